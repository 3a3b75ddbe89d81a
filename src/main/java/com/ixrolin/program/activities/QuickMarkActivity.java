/*
 * Shows the activity_quickmark screen with a toolbar titled from quick_mark_title and a back
 * button that closes it.
 */
package com.ixrolin.program.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolin.program.R;

public class QuickMarkActivity extends Activity {

    TextView  toolbarTitle;
    LinearLayout imageBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickmark);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.quick_mark_title));
        imageBack = (LinearLayout) findViewById(R.id.image_back);
        // The back view is a LinearLayout with a plain click listener, and finish returns to the
        // previous screen.
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
