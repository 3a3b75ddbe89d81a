/*
 * Checks, under Robolectric, that once LocalStorage has recorded the app's first open, the
 * activity returned by launch() is a MainActivity.
 */
package com.ixrolin.program;

import static org.junit.Assert.assertTrue;

import com.ixrolin.program.session.LocalStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void laterStartsGoStraightToTheMainScreen() throws Exception {
        LocalStorage.markFirstOpen(app());

        assertTrue(launch() instanceof MainActivity);
    }
}
