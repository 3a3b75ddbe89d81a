/*
 * Fragment for searching houses. It shows a list whose top filter bar slides out of view as the
 * user scrolls down and slides back in on scrolling up. Two buttons route through onClick to
 * full-screen popups for price and area, each anchored below the pressed button. The area popup
 * fills its list with fixed sample names and highlights the tapped row, reapplying the highlight
 * on scroll because ListView recycles row views. Dismissing either popup resets the activity
 * window's alpha to fully opaque.
 */
package com.ixrolin.program.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrolin.program.MainActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.FindHouseAreaListAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class FindHouseFragment extends BaseFragment implements OnClickListener {
    Context context;// 上下文
    Activity activity;
    TextView areaButton;// 查询区域
    TextView priceButton;// 查询价格
    ListView areaList;//区域列表
    FindHouseAreaListAdapter areaAdapter;//区域列表适配器
    /**
     * Adapter position of the highlighted area, or -1 for none; it is reset to -1 each time the
     * area popup opens.
     */
    private int selectedArea = -1;//选中的区域位置
    LinearLayout topContainer;//顶部区域
    ListView houseList; //列表
    private AnimatorSet showTopAnimator; // 动画
    private AnimatorSet hideTopAnimator; // 动画
    /**
     * First visible row recorded at the last direction change; the next first row is compared with
     * it to tell the scroll direction.
     */
    private int	scrollPosition = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_find_house, container,
                false);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        activity = (MainActivity) getActivity();
        context = activity.getBaseContext();
        priceButton = (TextView) v.findViewById(R.id.but_price);
        priceButton.setOnClickListener(this);

        areaButton = (TextView) v.findViewById(R.id.but_area);
        areaButton.setOnClickListener(this);

        // 模拟数据
        List<String> list = new ArrayList();
        list.add("不限");
        list.add("金水区");
        list.add("惠及区");
        list.add("中原区");
        list.add("管城回族区");
        list.add("郑东新区");
        list.add("郑东新区");
        list.add("郑东新区");
        list.add("郑东新区");
        list.add("郑东新区");
        list.add("郑东新区");
        houseList = (ListView) v.findViewById(R.id.find_house_list);
        houseList.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(
                    AbsListView view, int scrollState) {

            }
            // Only changes in the first visible row count. For example, moving from row 3 to 5
            // records 5 and hides the bar, and moving back to 4 records 4 and shows it; an
            // unchanged row does nothing.
            @Override
            public void onScroll(
                    AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // 向下滚动时隐藏顶部区域，向上滚动时显示
                if(scrollPosition<firstVisibleItem){
                    scrollPosition = firstVisibleItem;
                    hideTopContainer();
                }
                if(scrollPosition>firstVisibleItem){
                    scrollPosition = firstVisibleItem;
                    showTopContainer();
                }
            }});
        topContainer = (LinearLayout) v.findViewById(R.id.mTopContainer);

        // Both animators move the top container along translationY between -250 and 0 pixels over
        // 300 ms; the show and hide helpers read translationY to decide whether one may start.
        showTopAnimator = new AnimatorSet();
        showTopAnimator.playTogether(ObjectAnimator.ofFloat(
                topContainer,
                "translationY",
                -250.0F,0.0F));
        showTopAnimator.setDuration(300L);

        hideTopAnimator = new AnimatorSet();
        hideTopAnimator.playTogether(ObjectAnimator.ofFloat(
                topContainer,
                "translationY",
                0.0F,-250.0F));
        hideTopAnimator.setDuration(300L);

        return v;
    }

    /**
     * 顶部动画-显示
     */
    private void showTopContainer(){
        // Starts only when the bar sits above its home position and is not already sliding in, so
        // repeated upward scroll events don't restart the animation.
        if(ViewHelper.getTranslationY(topContainer) < 0){
            if(!showTopAnimator.isRunning()){
                showTopAnimator.start();
            }
        }
    }

    /**
     * 顶部动画-消失
     */
    private void hideTopContainer(){
        // Requires translationY to be exactly 0, so a hide request is ignored while the bar is
        // partly moved, for example midway through the show animation.
        if(ViewHelper.getTranslationY(topContainer) == 0){
            if(!hideTopAnimator.isRunning()){
                hideTopAnimator.start();
            }
        }
    }

    // 展示价格搜索
    private void showPriceFilter(View parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_find_condition_price, null);
        // 申明Popwindow，将要显示的页面菜单，宽高，焦点管理
        final PopupWindow window = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // 设置可触摸
        window.setTouchable(true);
        // Returning false lets every touch go on to the popup's normal handling, including the tap
        // that closes it.
        window.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // The shared dismiss listener resets window alpha to 1 whenever this popup closes, by any
        // route.
        window.setOnDismissListener(new DismissListener());

        //整个屏幕区域
        LinearLayout below = (LinearLayout) view.findViewById(R.id.below);
        below.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        // 为弹出窗口实现设置空的背景，这样点击外面区域才可以关闭
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // 显示popwindow,基于某个view
        window.showAsDropDown(parent);
    }

    /**
     * Sets the host window's alpha, where 1f is fully opaque. Within this class only the dismiss
     * listener calls it, always with 1f.
     */
    public void setWindowAlpha(float f) {
        WindowManager.LayoutParams params = activity.getWindow()
                .getAttributes();
        params.alpha = f;
        activity.getWindow().setAttributes(params);
    }

    class DismissListener implements PopupWindow.OnDismissListener {

        // 如果取消弹出，恢复屏幕亮度
        @Override
        public void onDismiss() {
            setWindowAlpha(1f);
        }
    }




    /**
     * A new popup, list and adapter are built on every call, so an earlier highlight is lost and
     * selectedArea restarts at -1.
     */
    private void showAreaFilter(View parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_find_condition_area, null);
        // 申明Popwindow，将要显示的页面菜单，宽高，焦点管理
        final PopupWindow window = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // 设置可触摸
        window.setTouchable(true);
        window.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        window.setOnDismissListener(new DismissListener());

        //整个屏幕区域
        LinearLayout below = (LinearLayout) view.findViewById(R.id.below);
        below.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        // 在这模拟数据
        List<String> list = new ArrayList();
        list.add("不限");
        list.add("金水区");
        list.add("惠及区");
        list.add("中原区");
        list.add("管城回族区");
        list.add("郑东新区");
        list.add("荥阳");
        list.add("航空港区");


        // areaList and areaAdapter are replaced on each open and always point at the latest
        // popup's list, which markSelectedArea relies on.
        areaList = (ListView) view.findViewById(R.id.area_list1);
        // 初始化适配器
        areaAdapter = new FindHouseAreaListAdapter(getActivity(), list);
        areaList.setAdapter(areaAdapter);
        selectedArea = -1;
        areaList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // The selection is visual only; no area value is passed on.
                selectedArea = position;
                markSelectedArea();
            }
        });
        areaList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Scrolling reuses row views for other positions, so the highlight is recomputed
                // for every visible row on each scroll callback.
                markSelectedArea();
            }
        });

        // 为弹出窗口实现设置空的背景，这样点击外面区域才可以关闭
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // 显示popwindow,基于某个view
        window.showAsDropDown(parent);

    }

    private void markSelectedArea() {
        // Child i shows adapter position first + i. For example, with first = 3 and selectedArea =
        // 5, only child 2 is marked selected and every other visible row is cleared.
        int first = areaList.getFirstVisiblePosition();
        for (int i = 0; i < areaList.getChildCount(); i++) {
            areaList.getChildAt(i).setSelected(first + i == selectedArea);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each popup drops down from the button that opened it, and other
        // ids are ignored.
        switch (v.getId()) {
            case R.id.but_price:
                showPriceFilter(priceButton);
                break;
            case R.id.but_area:
                showAreaFilter(areaButton);
                break;

            default:
                break;
        }
    }

}
