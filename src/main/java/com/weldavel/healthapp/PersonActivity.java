/*
 * Shows the personal centre web page by reusing SortActivity with its own layout and menu, and a
 * fragment that gets its own layout, WebView id and start address through the parent's
 * constructor.
 */
package com.weldavel.healthapp;

import android.view.KeyEvent;

import com.example.healthapp.R;
import com.weldavel.commons.Commons;

/**
 * The personal centre page; a page of PERSON_URL_SET goes back to the personal index.
 */
public class PersonActivity extends SortActivity {

	public PersonActivity() {
		super(R.layout.activity_person, R.menu.person);
	}

	@Override
	SortActivity.PlaceholderFragment newFragment() {
		return new PlaceholderFragment();
	}

	public static class PlaceholderFragment extends SortActivity.PlaceholderFragment {

		public PlaceholderFragment() {
			super(R.layout.fragment_person, R.id.web_person, Commons.URLPERSONALADDRESS);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back on a page whose address, without its query, is in PERSON_URL_SET reloads the
			// start page with the user id instead of stepping back one page; any other key or page
			// goes to SortActivity's handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()
					&& Commons.PERSON_URL_SET.contains(webview.getUrl().split("\\?")[0])) {
				webview.loadUrl(pageUrl());
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	}
}
