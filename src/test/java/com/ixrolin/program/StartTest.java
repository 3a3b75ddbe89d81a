package com.ixrolin.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.ixrolin.program.session.LocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void firstStartShowsTheGuidesFourPages() throws Exception {
        Activity first = launch();

        assertTrue(first instanceof GuideActivity);
        assertEquals(4, ((ViewPager) first.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void laterStartsGoStraightToTheMainScreen() throws Exception {
        LocalStorage.markFirstOpen(app());

        assertTrue(launch() instanceof MainActivity);
    }
}
