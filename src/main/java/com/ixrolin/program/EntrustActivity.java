/*
 * Shows two EntrustHandHouseFragment pages in a custom view pager, one with entrust type 2 and one
 * with type 3, both given the buy_sell extra as their source type, and lets a radio tab group
 * switch between them. The "type" extra picks the starting page: 2 selects page 0 and its radio, 3
 * selects page 1; any other value leaves the default page with no tab checked. The inherited back
 * button finishes the activity, and initData loads the entrust item list once the pager is built.
 */
package com.ixrolin.program;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolin.program.adapter.FragmentAdapter;
import com.ixrolin.program.fragment.EntrustHandHouseFragment;
import com.ixrolin.program.model.EntrustType;
import com.ixrolin.program.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class EntrustActivity extends EntrustIssueBaseActivity {

    RadioGroup tabGroup;
    RadioButton handHouseRadio;
    RadioButton rentHouseRadio;

    EntrustHandHouseFragment handHouseFragment;
    EntrustHandHouseFragment rentHouseFragment;

    MyViewPager viewPager;  //  自定义的ViewPager
    FragmentAdapter pagerAdapter;  //  Fragment的适配器
    /**
     * Read from the "buy_sell" extra, defaulting to 0, and handed to both fragments as their
     * source type.
     */
    private int buySell; //买卖标志

    /**
     * Read from the "type" extra, defaulting to 0; only 2 and 3 change the starting page.
     */
    private int entrustType;
    private boolean firstLoad = true;
    List<EntrustType> entrustTypes = new ArrayList<EntrustType>();
    List<RadioButton> radioButtons = new ArrayList<RadioButton>();
    ArrayList fragmentList = new ArrayList();

    /**
     * Overrides the base hook, so tapping the base error view also reloads through
     * getEntrustItemList.
     */
    @Override
    protected void initData() {
        getEntrustItemList();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes through BaseActivity.setContentView, so the placeholder views are bound before
        // anything below runs.
        setContentView(R.layout.activity_entrust);

        buySell = getIntent().getIntExtra("buy_sell",0);
        entrustType = getIntent().getIntExtra("type",0);

        layout_content = (RelativeLayout) findViewById(R.id.layout_content);
        hintLayout = (LinearLayout)findViewById(R.id.image_back);
        hintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_title=(TextView)findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.entrust_upload_refer_but_text));


        tabGroup = (RadioGroup)findViewById(R.id.layout_tab);
        handHouseRadio = (RadioButton)findViewById(R.id.but_handhouse);
        rentHouseRadio = (RadioButton)findViewById(R.id.but_renthouse);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Tab ids map to pages 0 and 1; only the tabs drive the pager here.
                switch (i) {
                    case R.id.but_handhouse:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.but_renthouse:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });

        handHouseFragment = new EntrustHandHouseFragment();
        // Type 2 marks the first page and type 3 the second, matching the values accepted from the
        // "type" extra.
        handHouseFragment.setEntrustType(2);
        handHouseFragment.setSourceType(buySell);
        rentHouseFragment = new EntrustHandHouseFragment();
        rentHouseFragment.setEntrustType(3);
        rentHouseFragment.setSourceType(buySell);

        viewPager = (MyViewPager) findViewById(R.id.view_pager);
        // 将要分页显示的Fragment装入数组中
        fragmentList.add(handHouseFragment);
        fragmentList.add(rentHouseFragment);

        pagerAdapter = new FragmentAdapter(fragmentList, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so switching tabs never recreates a fragment.
        viewPager.setOffscreenPageLimit(2);  //设置缓存页数（默认保留相邻页的缓存）
        if (entrustType == 2){
            viewPager.setCurrentItem(0);
            handHouseRadio.setChecked(true);
        }
        else if(entrustType == 3){
            viewPager.setCurrentItem(1);
            rentHouseRadio.setChecked(true);
        }


        // Runs last, after the pager and fragments exist.
        initData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
