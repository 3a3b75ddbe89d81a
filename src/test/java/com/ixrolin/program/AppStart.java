package com.ixrolin.program;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs the app in Robolectric from its launcher, with the backend
 * stand-in answering, and prints what the first screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Activity first = launch();
        System.out.println("Backend stand-in on 127.0.0.1:" + backend.port());
        System.out.println("Screen: " + first.getClass().getName());
        for (String text : visibleTexts(first.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
