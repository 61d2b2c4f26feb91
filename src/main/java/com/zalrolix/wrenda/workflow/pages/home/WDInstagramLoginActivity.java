/*
 * Shows the Instagram OAuth login page in a WebView and picks up the authorization code from the
 * redirect. onCreate prepares the WebView through initAuth and then posts showInstagramLogin, so
 * the page load starts after creation has finished. getLoginURL builds a URL only when no token is
 * stored; without a URL the activity finishes at once. The WebViewClient checks each finished
 * page, and a redirect carrying "?code=" is passed to InstagramGalleryProvider.sGetToken, followed
 * by an alert whose OK button closes the screen. release nulls the WebView and sets m_released,
 * after which the client callbacks return without acting.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.zalrolix.fplib.workflow.selectphoto.instagram.InstagramGalleryProvider;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class WDInstagramLoginActivity extends FBYActivity {
	private ProgressBar m_progressIndicator;	
	private WebView m_web;
	/**
	 * Set by release; the WebView callbacks check it first and then do nothing.
	 */
	private boolean m_released = false;
	
	private static final String TAG = "WDInstagramLoginActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram_login);
        
        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
        	actionBar.setHomeButtonEnabled(true);
        	actionBar.setDisplayHomeAsUpEnabled(true);
        	actionBar.setDisplayShowHomeEnabled(true);
        }
        
        setTitle(FPLocalize.getString(R.string.TXT_LOGIN));
        
        initAuth();
        
        // Posted to the handler so the login page loads only after onCreate has returned.
        new Handler().post(new Runnable()
        {
			@Override
			public void run() 
			{
				showInstagramLogin();
			}	
        });
    }
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onBackPressed() 
	{
	    super.onBackPressed();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{ 
	   // The Up button acts like Back, and the item is still passed on to the superclass.
	   if (item.getItemId() == android.R.id.home) 
	   {
		     onBackPressed();
	   }
	   return super.onOptionsItemSelected(item);
	}
    
    @Override
	protected void release()
    {
    	m_web = null;
    	
    	m_released = true;
    }
    
    public void showInstagramLogin()
    {
		// Does nothing after release, because m_web is null by then.
		if (m_web != null)
		{
        	showProgress(FPLocalize.getString(R.string.TXT_LOGIN) +"...", FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
			m_web.requestFocus(View.FOCUS_DOWN);
			String loginUrl = getLoginURL();
			// A null or empty URL, meaning a token is already stored or encoding failed, hides the
			// progress indicator and finishes the activity.
			if (loginUrl != null && loginUrl.length() > 0)
				m_web.loadUrl(loginUrl);
			else
			{
				hideProgress();
				hideInstagramLogin();
			}
			m_web.requestFocus(View.FOCUS_DOWN);
		}
    }
    
    /** callback for after logged in */
    private void hideInstagramLogin()
    {
    	finish();
    }
    
    @SuppressLint("SetJavaScriptEnabled") 
	private void initAuth()
    {
    	m_progressIndicator = (ProgressBar)findViewById(R.id.progressIndicator);
    	
    	m_web = (WebView)findViewById(R.id.web);
    	m_web.getSettings().setUseWideViewPort(true);
        m_web.getSettings().setJavaScriptEnabled(true);
        m_web.getSettings().setSavePassword(false);
    	m_web.setWebViewClient(new WebViewClient()
        {   
    		@Override
      	   	public boolean shouldOverrideUrlLoading(WebView view, String url) 
        	{
    			// Returning false lets the WebView load every URL itself; the indicator is hidden
    			// as soon as an Instagram OAuth or Google accounts page starts loading.
    			if (m_released)
    				return false;
    			
    			if (url.startsWith("https://instagram.com/oauth") ||
    					url.startsWith("https://accounts.google.com"))
    				hideProgress();
    					
      	        return false;
      	   	}
    		
    		@Override
            public void onPageFinished(WebView view, String url) 
    		{
    			if (m_released)
    				return;
    			
    			super.onPageFinished(view, url);

    			hideProgress();
    			
    			String urlDecoded = "";
    			try
    			{
    				// The URL is decoded as UTF-8 before matching; if decoding throws, urlDecoded
    				// stays empty and neither redirect check matches.
    				urlDecoded = URLDecoder.decode(url, "UTF-8");
    			} catch (UnsupportedEncodingException e)
    			{
    				e.printStackTrace();
    			}
    			// Only a decoded URL that contains the redirect URL followed directly by "?code="
    			// counts as a successful login.
    			if (urlDecoded.contains(InstagramGalleryProvider.cRedirectURL + "?code="))
    			{
    				InstagramGalleryProvider.sGetToken(urlDecoded);
    				showInstagramBookGenerationAlert();
    			}
    			else if (urlDecoded.startsWith(InstagramGalleryProvider.cRedirectURL))
    			{
    				urlDecoded.indexOf("error");
    			}
    		}
    	});
    }
    
    private void showInstagramBookGenerationAlert()
    {
    	// The alert cannot be cancelled, so its OK button is the only way to close it, and
    	// pressing it finishes the activity.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(R.string.TXT_PREMADEBOOK_INSTAGRAM_AUTH_TITLE)
    	.setMessage(R.string.TXT_PREMADEBOOK_INSTAGRAM_BOOKGENERATION)
    	.setCancelable(false)
    	.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() 
    	{
    		@Override
    		public void onClick(DialogInterface dialog, int id) 
    		{
    			hideInstagramLogin();	
    		}
    	});
    	builder.show();
    }
    
    public String getLoginURL()
    {
    	String token = InstagramGalleryProvider.readToken();
    	String loginUrl = null;
    	// A login URL is built only when no token is stored, by filling the format with the app
    	// id, the UTF-8-encoded redirect URL and the scope.
    	if (token == null || token.length() <= 0)
		{
    		try
    		{
    			loginUrl = String.format(InstagramGalleryProvider.cLoginURLFormat, InstagramGalleryProvider.cAppID, URLEncoder.encode(InstagramGalleryProvider.cRedirectURL, "UTF-8"), InstagramGalleryProvider.cScope);
    		} catch (UnsupportedEncodingException e)
    		{
    			e.printStackTrace();
    		}
		}

    	
    	return loginUrl;
    }

    private void showProgress()
    {
    	if (m_progressIndicator != null)
    	{
			if (m_progressIndicator.getVisibility() != View.VISIBLE)
				m_progressIndicator.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * Both showProgress variants only make the indicator visible; hideProgress sets it to GONE,
     * which also frees its layout space.
     */
    private void showProgress(String title, String message)
    {
    	if (m_progressIndicator != null)
    	{
			if (m_progressIndicator.getVisibility() != View.VISIBLE)
				m_progressIndicator.setVisibility(View.VISIBLE);
    	}
    }
    
    private void hideProgress()
    {
    	if (m_progressIndicator != null)
    	{
			if (m_progressIndicator.getVisibility() == View.VISIBLE)
				m_progressIndicator.setVisibility(View.GONE);
    	}
    }
	
}
