/*
 * Fills rows of viewing-track entries, where each entry wraps a house. A row shows the house name,
 * a region-and-status line, the entry date, a cover image, an optional sale tag and a price with
 * its unit. A display flag decides between unit price and total price; otherwise the price is
 * hidden and the unit text marks it as undetermined. Subviews are looked up once per inflated row
 * and reused through a holder in the tag.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.model.LookHouseTrackListObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LookHouseTrackAdapter extends BaseAdapter {

	private Context context;
	private List<LookHouseTrackListObject> tracks;

	public LookHouseTrackAdapter(Context context, List<LookHouseTrackListObject> tracks) {
		this.context = context;
		this.tracks = tracks;
	}

	@Override
	public int getCount() {
		if (tracks != null && tracks.size() > 0) {
			return tracks.size();
		}

		return 0;
	}

	@Override
	public Object getItem(int position) {
		return tracks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LookHouseTrackHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_lookhouse_track_item, null);
			holder = new LookHouseTrackHolder();
			holder.houseNameView = (TextView) convertView.findViewById(R.id.house_name);
			holder.descriptionView = (TextView) convertView.findViewById(R.id.description1);
			holder.timeView = (TextView) convertView.findViewById(R.id.text_time);
			holder.houseImageView = (ImageView) convertView.findViewById(R.id.module_list_image);
			holder.typeTagView = (TextView) convertView.findViewById(R.id.type_tag);
			holder.priceView = (TextView) convertView.findViewById(R.id.price_text);
			holder.priceUnitView = (TextView) convertView.findViewById(R.id.price_unit);
			convertView.setTag(holder);
		} else {
			holder = (LookHouseTrackHolder) convertView.getTag();
		}

		// Every field below is read through getHouse(), so each entry must carry a house object.
		LookHouseTrackListObject trackObject = tracks.get(position);
		holder.houseNameView.setText(trackObject.getHouse().getName());
		// Region name and house status are joined with two spaces.
		holder.descriptionView
				.setText(trackObject.getHouse().getRegionName() + "  " + trackObject.getHouse().getHouseStatusName());
		// Only the date part of the entry time is shown.
		holder.timeView.setText(AppUtils.formatTimestamp(trackObject.getTime(), "yyyy-MM-dd"));

		// A missing cover name passes a null URI, so a recycled row does not keep the previous
		// house's picture.
		if (trackObject.getHouse().getFm() == null || trackObject.getHouse().getFm().equals("")) {
			ImageLoader.getInstance().displayImage(null, holder.houseImageView);
		} else {
			String imgPath = "http://img.houses.example/" + trackObject.getHouse().getFm();
			ImageLoader.getInstance().displayImage(imgPath, holder.houseImageView);
		}

		// Only null hides the tag; an empty string still shows the tag, with no text.
		if (trackObject.getHouse().getSaleStatusName() == null) {
			holder.typeTagView.setVisibility(View.GONE);
		} else {
			holder.typeTagView.setVisibility(View.VISIBLE);
			holder.typeTagView.setText(trackObject.getHouse().getSaleStatusName());
		}

		// The font is loaded from the bundled asset on every getView call and is applied only in
		// the branches that show a price.
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "GeorgiaBoldItalic.ttf");
		// Flag 0 with a non-null price shows that price with the unit_price_centiare text. Flag 1
		// with a non-null total shows the total with the unit_price_hand_house text. For example,
		// flag 1 with a null total falls through to the last branch.
		if (trackObject.getHouse().getIsShowTotalPrice() != null
				&& trackObject.getHouse().getIsShowTotalPrice() == 0 && trackObject.getHouse().getPrice() != null) {
			holder.priceView.setVisibility(View.VISIBLE);
			holder.priceUnitView.setText(context.getResources().getString(R.string.unit_price_centiare));
			holder.priceView.setText(trackObject.getHouse().getPrice().toString());
			holder.priceView.setTypeface(typeFace);
		} else if (trackObject.getHouse().getIsShowTotalPrice() != null
				&& trackObject.getHouse().getIsShowTotalPrice() == 1 && trackObject.getHouse().getTotalPrice() != null) {
			holder.priceView.setVisibility(View.VISIBLE);
			holder.priceUnitView.setText(context.getResources().getString(R.string.unit_price_hand_house));
			holder.priceView.setText(trackObject.getHouse().getTotalPrice().toString());
			holder.priceView.setTypeface(typeFace);
		} else {
			// The number is hidden, but the unit view stays visible and shows the undetermined
			// text.
			holder.priceView.setVisibility(View.GONE);
			holder.priceUnitView.setText(context.getResources().getString(R.string.unit_price_undetermined));
		}

		return convertView;
	}

	public static class LookHouseTrackHolder {
		private TextView houseNameView;
		private TextView descriptionView;
		private TextView timeView;
		private TextView typeTagView;
		private TextView priceView;
		private TextView priceUnitView;
		private ImageView houseImageView;
	}
}
