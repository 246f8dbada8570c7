/*
 * Shows the health web pages in a WebView owned by a fragment, above a native menu bar whose three
 * buttons each start another activity and finish this one. The activity creates the fragment on
 * first launch and finds it again after recreation. It forwards key presses to the fragment and
 * exposes hideMenu and showMenu to page scripts under the name "android". Back steps through
 * WebView history, except on pages listed in Commons.URL_SET, which return to a freshly built
 * index URL with the menu shown.
 */
package com.weldavel.healthapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.healthapp.R;
import com.weldavel.commons.Commons;

public class HealthActivity extends Activity {
	
	private PlaceholderFragment fg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health);
		// After recreation the framework restores the fragment itself, so adding another would
		// stack a second one in the container. Looking it up keeps fg pointing at the visible
		// instance.
		if (savedInstanceState == null) {
			fg = new PlaceholderFragment();
			getFragmentManager().beginTransaction()
					.add(R.id.container, fg).commit();
		} else {
			fg = (PlaceholderFragment) getFragmentManager().findFragmentById(R.id.container);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.health, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Every key goes to the fragment. Its result is discarded, and this method returns false
	 * without calling the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		fg.onKeyDown(keyCode, event);
		return false;
	}

	/**
	 * Page JavaScript calls this on a WebView background thread, so the visibility change is
	 * posted to the UI thread, the only thread that may touch views.
	 */
	@JavascriptInterface
	public void hideMenu() {
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				fg.rootView.findViewById(R.id.menuLayout).setVisibility(View.GONE);
			}});
		
	}

	@JavascriptInterface
	public void showMenu() {
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				fg.rootView.findViewById(R.id.menuLayout).setVisibility(View.VISIBLE);
			}});
		
		
	}
	
	/**
	 * Owns the WebView and the menu bar. rootView and webview are set in onCreateView, so
	 * onKeyDown and the activity's menu callbacks rely on the view already existing.
	 */
	public static class PlaceholderFragment extends Fragment {

		private View rootView;
		private WebView webview;

		public PlaceholderFragment() {
		}
		
		/** The health index with the user's profile, each value encoded for the query. */
		private static String indexUrl() {
			// Reads the profile at call time, so every reload reflects the current values in
			// Commons. The numeric id needs no encoding; a space in the name, for example, reaches
			// the query as %20.
			return Commons.URL_HEALTH_MAIN+"?nuserid="+Commons.USERID+"&realName="+Uri.encode(Commons.USERNAME)+"&sex="+Uri.encode(Commons.USERSEX)
					+"&birthday="+Uri.encode(Commons.USERBORN)+"&phoneNumber="+Uri.encode(Commons.USERMOBILE);
		}
		
		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_health, container,false);
			final TextView btn_sort = (TextView) rootView.findViewById(R.id.sort);
			btn_sort.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Activity activity = getActivity();
					intent.setClass(activity, SortActivity.class);
					startActivity(intent);
					// Finishing after the start leaves this screen out of the back stack beneath
					// the new one.
					activity.finish();
				}
				
			});
			final TextView btn_sports = (TextView) rootView.findViewById(R.id.sports);
			btn_sports.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Activity activity = getActivity();
					intent.setClass(activity, MainActivity.class);
					startActivity(intent);
					activity.finish();
				}
				
			});
			final TextView btn_person = (TextView) rootView.findViewById(R.id.person);
			btn_person.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					Activity activity = getActivity();
					intent.setClass(activity, PersonActivity.class);
					startActivity(intent);
					activity.finish();
				}
				
			});
			webview = (WebView)rootView.findViewById(R.id.web_health);
			WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webview.loadUrl(indexUrl());
			webview.setWebViewClient(new WebViewClient() {    
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {    
                	// keep navigation to the app's own site inside this WebView,
                	// other links open in the system browser
                	Uri target = Uri.parse(url);
                	String host = Uri.parse(Commons.URL).getHost();
                	String scheme = target.getScheme();
                	if (host != null && host.equalsIgnoreCase(target.getHost())
                			&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                		view.loadUrl(url);
                	} else {
                		try {
                			Intent intent = new Intent(Intent.ACTION_VIEW, target);
                			view.getContext().startActivity(intent);
                		} catch (ActivityNotFoundException e) {
                			// no application can open this link
                		}
                	}
                    // True in both branches tells the WebView not to load the URL itself.
                    return true;    
                }    
            }); 
			// The activity, not the fragment, is the bridge object, so page scripts call
			// android.hideMenu() and android.showMenu(), which are its @JavascriptInterface
			// methods.
			webview.addJavascriptInterface(getActivity(), "android");
			return rootView;
		}
		 public boolean onKeyDown(int keyCode, KeyEvent event) {
		        if(keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()){
		        	String url = webview.getUrl();
		        	// Splitting on ? drops the query, so caseList.htm?id=5 matches its URL_SET
		        	// entry. Such pages reload the index and show the menu instead of stepping
		        	// back; without history, back does nothing.
		        	if(Commons.URL_SET.contains(url.split("\\?")[0])){
		        		rootView.findViewById(R.id.menuLayout).setVisibility(View.VISIBLE);
		        		webview.loadUrl(indexUrl());
		        	} else {
		        		webview.goBack();			        		
		        	}
		                 
		        }
		        return true; 
		    }
	}

}
