/*
 * Shows a static about page. Its toolbar back button closes the activity, and tapping the website
 * text view opens that view's own text as a link in whatever app handles a view intent.
 */
package com.ixrolin.program.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.R;

/**
 * About page
 *
 */
public class AboutUsActivity extends BaseActivity {
	LinearLayout backButton;
	TextView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

	
		titleView = (TextView) findViewById(R.id.toolbar_title);
		titleView.setText(getResources().getString(R.string.about_us_title));
		backButton = (LinearLayout) findViewById(R.id.image_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		websiteView = (TextView) findViewById(R.id.text_3g);
		websiteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The address is read from the view's text at click time, so changing that text in
				// the layout changes the link that opens.
				Uri uri = Uri.parse(websiteView.getText().toString());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
	}

	TextView websiteView;
}
