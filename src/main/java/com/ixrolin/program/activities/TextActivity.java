/*
 * Shows a title and body passed in as the "title" and "data" string extras, with a back button
 * that closes the screen.
 */
package com.ixrolin.program.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.R;

public class TextActivity extends BaseActivity {
    TextView toolbarTitle, contentText;
    LinearLayout layoutBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
        // A missing extra gives null, which TextView shows as empty text.
        toolbarTitle.setText(getIntent().getStringExtra("title"));

        layoutBack = (LinearLayout)findViewById(R.id.image_back);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });
        contentText = (TextView)findViewById(R.id.textview);
        contentText.setText(getIntent().getStringExtra("data"));
    }
}
