/*
 * Shows a web page in a fragment whose layout also has a row of buttons switching to the app's
 * four main screens. The package-private constructor and newFragment let a subclass such as
 * PersonActivity pick the layout, menu and fragment; the fragment in turn takes its layout,
 * WebView id and start address through its own constructor. Key presses reach the activity, which
 * hands them to the fragment, whose WebView steps back through its history.
 */
package com.weldavel.healthapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.healthapp.R;
import com.weldavel.commons.Commons;

/**
 * The ranking page in a WebView. PersonActivity shows its own page the same way.
 */
public class SortActivity extends Activity {

	private final int layout;
	private final int menu;
	private PlaceholderFragment fg;

	public SortActivity() {
		this(R.layout.activity_sort, R.menu.sort);
	}

	/**
	 * Android creates activities through the public no-argument constructor, so a subclass needs
	 * one of its own that calls this, as PersonActivity does.
	 */
	SortActivity(int layout, int menu) {
		this.layout = layout;
		this.menu = menu;
	}

	PlaceholderFragment newFragment() {
		return new PlaceholderFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		if (savedInstanceState == null) {
			fg = newFragment();
			getFragmentManager().beginTransaction()
					.add(R.id.container, fg).commit();
		} else {
			// After a restore the framework has recreated the fragment, so it is looked up instead
			// of added again, which would stack a second one.
			fg = (PlaceholderFragment) getFragmentManager().findFragmentById(R.id.container);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(this.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is handed to the fragment, which acts only on Back; the fragment's result is
		// not used.
		fg.onKeyDown(keyCode, event);
		return false;
	}

	public static class PlaceholderFragment extends Fragment {

		/**
		 * Buttons and screens pair up by index, so both arrays must keep the same order and
		 * length.
		 */
		private static final int[] MENU_BUTTONS = { R.id.sports, R.id.sort, R.id.health, R.id.person };
		private static final Class<?>[] MENU_SCREENS = { MainActivity.class, SortActivity.class,
				HealthActivity.class, PersonActivity.class };

		private final int layout;
		private final int web;
		private final String page;
		WebView webview;

		public PlaceholderFragment() {
			this(R.layout.fragment_sort, R.id.web_sort, Commons.URL_SORT_MAIN);
		}

		PlaceholderFragment(int layout, int web, String page) {
			this.layout = layout;
			this.web = web;
			this.page = page;
		}

		/**
		 * USERID is read on each call, so with page P and USERID 1001 the result is
		 * P?nuserid=1001.
		 */
		final String pageUrl() {
			return page + "?nuserid=" + Commons.USERID;
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(layout, container, false);
			for (int i = 0; i < MENU_BUTTONS.length; i++) {
				View button = rootView.findViewById(MENU_BUTTONS[i]);
				// A layout without one of the buttons just skips it.
				if (button == null) {
					continue;
				}
				final Class<?> screen = MENU_SCREENS[i];
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Activity activity = getActivity();
						startActivity(new Intent(activity, screen));
						// finish makes the screens replace each other instead of piling up on the
						// back stack.
						activity.finish();
					}
				});
			}
			webview = (WebView) rootView.findViewById(web);
			webview.getSettings().setJavaScriptEnabled(true);
			// A plain WebViewClient keeps link navigation inside this WebView rather than handing
			// it to a browser.
			webview.setWebViewClient(new WebViewClient());
			webview.loadUrl(pageUrl());
			return rootView;
		}

		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back steps one page back when there is history; otherwise nothing happens, yet the
			// key is always reported as handled.
			if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
				webview.goBack();
			}
			return true;
		}
	}
}
