/*
 * First-launch guide. It shows the guide images in a ViewPager, and when the user lifts a finger
 * on the last page without having dragged rightwards, it stores the first-open mark and opens
 * MainActivity. On later launches the mark is present, and onCreate forwards straight to
 * MainActivity before any layout is inflated.
 */
package com.ixrolin.program;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrolin.program.adapter.GuidePagerAdapter;
import com.ixrolin.program.session.LocalStorage;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    /**
     * Page order of the guide; the array length sets the page count, the last-page check and the
     * offscreen limit.
     */
    private static final int[] guideImageResIds = {
            R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03, R.drawable.guide_04
    };

    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    private List<View> guideViews = new ArrayList<>();


    /**
     * X position of the latest ACTION_DOWN on the last page, kept in a field because DOWN and UP
     * arrive in separate calls.
     */
    float touchDownX = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any non-null flag counts as already seen. The return keeps onCreate from inflating the
        // guide behind the finishing activity.
        if (LocalStorage.getFirstOpenFlag(mcontext) != null) {
            startActivity(new Intent(mcontext, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_guide);
        showSystemUI(0);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (viewPager.getCurrentItem() == guideImageResIds.length - 1) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = event.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            // Example: down at 300 and up at 120 gives 300 >= 120, so the guide
                            // ends. A tap with no movement ends it too, since the values are
                            // equal. Up at 400 is a rightward drag and falls through, so the pager
                            // can go back a page.
                            if (touchDownX >= event.getX()) {
                                // 跳转到主页
                                LocalStorage.markFirstOpen(mcontext);
                                Intent intent = new Intent(mcontext, MainActivity.class);
                                startActivity(intent);
                                finish();
                                return true;
                            }
                            break;
                    }
                }
                // Returning false hands the event on to the ViewPager, so normal swiping keeps
                // working on every page.
                return false;
            }
        });

        for (int i = 0; i < guideImageResIds.length; i++) {
            ImageView guideImage = new ImageView(this);

            guideImage.setLayoutParams(lp);
            guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
            guideImage.setImageResource(guideImageResIds[i]);
            guideViews.add(guideImage);
        }

        pagerAdapter = new GuidePagerAdapter(guideViews);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so every guide page stays attached instead of being
        // recreated while swiping.
        viewPager.setOffscreenPageLimit(guideImageResIds.length);
    }


}
