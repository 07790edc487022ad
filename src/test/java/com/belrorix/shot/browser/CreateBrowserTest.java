/*
 * Tests the in-app browser: text typed in the address box is loaded into the WebView after light
 * normalising, page events from the WebView client update the address box and the loading bar, and
 * the create menu passes the page now shown, not the typed text, to CreatePreferences.
 * Robolectric's WebView shadow records loaded URLs and stands in for page navigation.
 */
package com.belrorix.shot.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.belrorix.shot.activities.preferences.CreatePreferences;
import com.belrorix.shot.core.TestApp;
import com.belrorix.shot.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CreateBrowserTest {

	@Before
	public void setUp() {
		// Resets singletons; this screen needs no app context set.
		TestApp.reset();
	}

	@Test
	public void typedAddressLoadsAndCreateTakesThePageShown() {
		CreateBrowser b = Robolectric.buildActivity(CreateBrowser.class).setup().get();
		EditText address = (EditText) b.findViewById(R.id.editText);
		WebView web = (WebView) b.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(web);

		// A blank address loads nothing, so Create does nothing.
		address.setText("  ");
		// The `GO` editor action triggers loading, as the keyboard's go key would.
		address.onEditorAction(EditorInfo.IME_ACTION_GO);
		shadowOf(b).clickMenuItem(R.id.create);
		assertNull(shadowOf(b).getNextStartedActivity());

		address.setText(" 127.0.0.1/news ");
		address.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals("http://127.0.0.1/news", shadow.getLastLoadedUrl());
		address.setText("https://127.0.0.1/a");
		address.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals("https://127.0.0.1/a", shadow.getLastLoadedUrl());

		// The page reports where it went; the loading bar shows while it loads.
		shadow.pushEntryToHistory("http://127.0.0.1/b");
		// Firing `onPageStarted` by hand shows the loading bar and copies the page's URL into the
		// address box.
		shadow.getWebViewClient().onPageStarted(web, "http://127.0.0.1/b", null);
		assertEquals(View.VISIBLE, b.findViewById(R.id.loading).getVisibility());
		assertEquals("http://127.0.0.1/b", address.getText().toString());
		// `onPageFinished` hides the loading bar again.
		shadow.getWebViewClient().onPageFinished(web, "http://127.0.0.1/b");
		assertEquals(View.GONE, b.findViewById(R.id.loading).getVisibility());

		shadowOf(b).clickMenuItem(R.id.create);
		Intent create = shadowOf(b).getNextStartedActivity();
		assertEquals(CreatePreferences.class.getName(), create.getComponent().getClassName());
		assertEquals(Intent.ACTION_SEND, create.getAction());
		// Create takes the WebView's current URL, page b, not the `https` address typed before it,
		// and the page title as the subject.
		assertEquals(web.getUrl(), create.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://127.0.0.1/b", create.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(web.getTitle(), create.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
