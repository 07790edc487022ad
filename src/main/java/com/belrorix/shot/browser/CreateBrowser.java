/*
 * Wires an address field, a WebView and a loading view together. Submitting the field loads a URL.
 * The WebViewClient then shows the loading view and writes each page's URL back into the field, so
 * redirects and followed links keep it current, and it hides the view when the page finishes. The
 * Create menu item reads the WebView's current URL and title, not the field's text.
 */
package com.belrorix.shot.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorix.shot.activities.preferences.CreatePreferences;
import com.belrorix.shot.core.ActivityHelper;
import com.belrorix.shot.free.R;

/**
 * A small browser for choosing a site of one's own: type an address, browse inside the WebView,
 * then Create opens CreatePreferences for the page shown.
 */
public class CreateBrowser extends Activity implements TextView.OnEditorActionListener {

	WebView webView;
	View loading;
	EditText address;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		ActivityHelper.setupActionBar(getActionBar()).setTitle("Your own site");
		setContentView(R.layout.activity_browser);
		loading = findViewById(R.id.loading);
		address = (EditText) findViewById(R.id.editText);
		address.setOnEditorActionListener(this);
		webView = (WebView) findViewById(R.id.webView);
		// Pages that need JavaScript run it here too.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loading.setVisibility(View.VISIBLE);
				address.setText(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The address field's go or enter key loads the address typed, as http when no scheme is given.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String url = v.getText().toString().trim();
		// Empty input still consumes the action but loads nothing.
		if (url.isEmpty()) return true;
		webView.loadUrl(url.contains("://") ? url : "http://" + url);
		// Returns true for every action id, so the action always counts as handled here.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_browser, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Before any page has loaded getUrl is null, so Create is ignored and the item goes to the
		// default handling.
		if (item.getItemId() == R.id.create && webView.getUrl() != null) {
			Intent create = new Intent(this, CreatePreferences.class);
			create.setAction(Intent.ACTION_SEND);
			create.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
			create.putExtra(Intent.EXTRA_SUBJECT, webView.getTitle());
			startActivity(create);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
