/*
 * Opens the look-house screen and hands its fragment the house preselected by the intent. When
 * "lp_name" is present, a HouseListObject with that name and the "lp_id" id goes into houseList.
 * Both lists, possibly empty, are passed to the fragment through setSelectedHouses.
 */
package com.ixrolin.program.activities;

import android.os.Bundle;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.fragment.LookHouseFrament;
import com.ixrolin.program.model.HouseListObject;

import java.util.ArrayList;
import java.util.List;

public class LookHouseActivity extends BaseActivity
{

	LookHouseFrament houseFragment;
	List<HouseListObject> houseList = new ArrayList<HouseListObject>();
	List<Integer> houseIds = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookhouse);
		houseFragment = (LookHouseFrament) getSupportFragmentManager().findFragmentById(R.id.lookhouse_frament);

		// intent
		if (getIntent().getStringExtra("lp_name") != null) {
			HouseListObject house = new HouseListObject();
			house.setName(getIntent().getStringExtra("lp_name"));
			house.setId(getIntent().getIntExtra("lp_id", 0));
			houseList.add(house);
		}
		// 0 is the default for a missing "lp_id", so only a real id is added to houseIds.
		if (getIntent().getIntExtra("lp_id", 0) != 0) {
			houseIds.add(getIntent().getIntExtra("lp_id", 0));
		}
		
		houseFragment.setSelectedHouses(houseList, houseIds);

	}
}
