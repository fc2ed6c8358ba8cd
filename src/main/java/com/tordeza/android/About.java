package com.tordeza.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * The About tab: the app's name, version and a short description.
 */
public class About extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
	}
}
