/*
 * Re-issues an existing entrust listing. It reads the MyHouseListObject passed as "listObject" and
 * hosts a single EntrustHandHouseFragment in a view pager. It sets isReIssue before asking the
 * base class to load the entrust item list. When house info has loaded, entrustHouseInfoLoaded has
 * the fragment fill in its form.
 */
package com.ixrolin.program.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrolin.program.EntrustIssueBaseActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.FragmentAdapter;
import com.ixrolin.program.common.popupwindow.LoadingPopup;
import com.ixrolin.program.fragment.EntrustHandHouseFragment;
import com.ixrolin.program.model.MyHouseListObject;
import com.ixrolin.program.view.MyViewPager;

import java.util.ArrayList;

public class EntrustIssueReActivity extends EntrustIssueBaseActivity{
    FragmentAdapter pagerAdapter;
    EntrustHandHouseFragment houseFragment;
    ArrayList fragments = new ArrayList();
    @BindView(R.id.image_back)
    LinearLayout image_back;
    @BindView(R.id.view_pager)
    MyViewPager view_pager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_issue_re);
        ButterKnife.bind(this);
        mloadinghintwindow = new LoadingPopup(mcontext);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(mcontext.getResources().getString(R.string.refer_entrust_title));
        // The extra must be present: its type and flag are read right away to configure the
        // fragment, so a missing extra throws here.
        listObject = (MyHouseListObject) this.getIntent().getSerializableExtra("listObject");
        layout_content = (RelativeLayout) findViewById(R.id.layout_content);
        houseFragment = new EntrustHandHouseFragment();
        houseFragment.setEntrustType(listObject.getType());
        houseFragment.setSourceType(listObject.getFlag());
        fragments.add(houseFragment);
        pagerAdapter = new FragmentAdapter(fragments, getSupportFragmentManager());
        view_pager.setAdapter(pagerAdapter);
        // Set before initData, so getEntrustItemList runs with the re-issue flag already on.
        isReIssue = true;
        initData();
    }
    @Override
    public void entrustHouseInfoLoaded() {
        houseFragment.fillHouseInfo();
    }

    @Override
    protected void initData() {
        getEntrustItemList();
    }

    /**
     * Only the back button is bound here, and it closes the screen.
     */
    @OnClick({R.id.image_back})
    public void onMainTabClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
        }
    }
}
