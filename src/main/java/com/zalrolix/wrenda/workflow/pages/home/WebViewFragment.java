/*
 * Shows one web page inside a fragment. The factory packs the URL and menu flag into the
 * arguments, onCreate reads them back, and onCreateView builds the WebView and starts loading that
 * URL. The page stays hidden behind a progress bar until the URL client reports it finished. That
 * client keeps some links in the view, sends privacy links to a privacy handler when one is set,
 * and hands all other links to an outside app. Full-screen content from the chrome client takes
 * the WebView's place in a separate frame until it is hidden again.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.TLSCompatibleWebViewClient;

public class WebViewFragment extends FBYBaseFragment {

	public Context m_context;
	public int m_currentPosition;
	/**
	 * When this is null, privacy links load in this view; when set, they go to it together with
	 * m_currentPosition and the view does not load them.
	 */
	public IPrivacyTermsManager m_privacyTermsManager;

	WebView m_WebView;
	private ProgressBar m_progressbar;
	private String m_url;
	
	// container for full-screen custom views (e.g. video) shown by the chrome client
	private FrameLayout mVideoView;
	private CustomChromeClient mWebChromeClient;

	private boolean m_hasOwnMenu;

	@Override
	protected void release() {

	}
	
	public static WebViewFragment newInstacne(Context context,  int bgImageId, String url)
	{
		return newInstacne(context, bgImageId, url, true);
	}

	/**
	 * The context is set straight on the new instance, not through the arguments Bundle.
	 */
	public static WebViewFragment newInstacne(Context context,  int bgImageId, String url, boolean hasMenu)
	{
		WebViewFragment f = new WebViewFragment();

		Bundle args = new Bundle();
		args.putInt("BackgroundResourceID", bgImageId);
		args.putString("WebData", url);
		args.putBoolean("HasOwnMenu", hasMenu);
		f.setArguments(args);

		f.m_context = context;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	  
		View v = inflater.inflate(R.layout.fragment_webview, container, false);

		m_progressbar = (ProgressBar)v.findViewById(R.id.fragemnt_webivew_indicator);
		m_progressbar.setVisibility(View.VISIBLE);
		

		m_WebView = (WebView)v.findViewById(R.id.fragment_webview_web);
        // Kept hidden until onPageFinished, so only the progress bar shows while the first page
        // loads.
        m_WebView.setVisibility(View.GONE);
        
        mVideoView = (FrameLayout) v.findViewById(R.id.video_view);
        
        // m_hasOwnMenu is already filled in here because onCreate, which reads it from the
        // arguments, runs before onCreateView.
        super.setHasOptionsMenu(m_hasOwnMenu);
		if (m_WebView != null)
		{
			m_WebView.setWebViewClient(new CustomizedWebViewClient());
			
			mWebChromeClient = new CustomChromeClient();
	        m_WebView.setWebChromeClient(mWebChromeClient);
	        // HTTPS pages may not pull in plain HTTP sub-resources.
	        m_WebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
	        m_WebView.getSettings().setJavaScriptEnabled(true);
	        
		    m_WebView.loadUrl(m_url);

		}

		return v;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	      
	      if (m_WebView != null) {
	    		// Reloads the current page after a configuration change such as rotation.
	    		m_WebView.reload();
	      }

	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		// With no arguments, m_url stays null and m_hasOwnMenu stays false.
		Bundle args = getArguments();
		if (args != null) {
			m_url = args.getString("WebData");
			m_hasOwnMenu = args.getBoolean("HasOwnMenu");
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	public boolean checkGoback() {
		// Returns false in every case.
		return false;
	}

	private class CustomizedWebViewClient extends TLSCompatibleWebViewClient{

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Returning false lets the WebView load the URL itself.
			if(url.startsWith("authorize")){
				
				return false;
				
			}
			else if (url.contains("mobile_client_internal_jump=privacy")) {

				if (m_privacyTermsManager == null) {
					// Just load in this view and return.

					try {
						// m_url follows the privacy page, and the activity title is changed; a
						// failure is only printed and the page still loads.
						m_url = url;

						getActivity().setTitle(FPLocalize.getString(R.string.TXT_TAB_PRIVACY));

					} catch (Exception e) {
						e.printStackTrace();
					}

					return false;
				}
				else
				{
					// Control then reaches the final return true, so the WebView does not load the
					// link.
					m_privacyTermsManager.NavigateToPrivacy(m_currentPosition);
				}

			} else {
				try {		

					// Any other link opens in an outside app by a view intent; a bad URI or a
					// missing handler is caught and printed.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));

					FragmentActivity activity = getActivity();
					if(activity != null){
						activity.startActivity(i);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return true;

		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Swaps the progress bar for the page once loading ends; the view is left invisible
			// rather than gone, so layout does not shift.
			m_progressbar.setVisibility(View.INVISIBLE);
			m_WebView.setVisibility(View.VISIBLE);
		}

	}
	
	private class CustomChromeClient extends WebChromeClient{
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback)
		{
             super.onShowCustomView(view, callback);
             // Clearing the frame first keeps it to a single custom view, and the WebView is
             // hidden while that view shows.
             mVideoView.removeAllViews();
             mVideoView.addView(view);
             mVideoView.setVisibility(View.VISIBLE);
             m_WebView.setVisibility(View.GONE);
		}
		@Override
		public void onHideCustomView()
		{
			super.onHideCustomView();
			mVideoView.removeAllViews();
			mVideoView.setVisibility(View.GONE);
			m_WebView.setVisibility(View.VISIBLE);
		}
		

	}

}
