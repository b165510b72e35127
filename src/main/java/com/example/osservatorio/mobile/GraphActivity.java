/*
 * Loads one address into the screen's WebView and keeps no state of its own, so everything about
 * the page is decided by whoever builds the intent.
 */
package com.example.osservatorio.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the plot page whose address comes in the "URL" extra, as SensorActivity and SelectDate
 * build it. The page draws its chart with JavaScript.
 */
public class GraphActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_graph);

		WebView webView = (WebView) findViewById(R.id.webView);
		// Set before loadUrl so that scripts can run on the first load.
		webView.getSettings().setJavaScriptEnabled(true);
		// The intent must carry extras: getExtras() is null for an intent without any, and this
		// line would then throw.
		webView.loadUrl(getIntent().getExtras().getString("URL"));
	}
}
