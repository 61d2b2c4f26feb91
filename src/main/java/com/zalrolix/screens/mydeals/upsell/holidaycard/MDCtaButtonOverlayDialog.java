/*
 * Shows a web page in a fixed-aspect frame, with a close icon, an "add" button and a "no thanks"
 * text laid over it, and leaves the page address and the button reactions to subclasses. onCreate
 * binds the views and sizes the frame from the screen metrics through adjustLayoutSize and
 * changeLayoutSize. It then configures the WebView, wires the controls and loads the address from
 * getFinalUrl. That method swaps a set of known promo addresses for bundled asset pages. getUrl is
 * read both for sizing and for loading, so a subclass must be able to answer it by the time
 * onCreate runs.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.mydeaslib.R;

/**
 *  Dialog showing a web page with call-to-action buttons laid over it.
 */
public abstract class MDCtaButtonOverlayDialog extends Dialog {
	/**
	 * Protected so that subclasses can reach the page after onCreate has bound it.
	 */
	protected WebView webView;
	private ImageView btnClose;
	private Object customObject;
	private Button btnAddReturningAddressEnvelope;
	private TextView txtNoThanks;
	
	private LinearLayout webViewLayout;
	private ViewGroup contentLayout;
	private Activity mContext;
	private LinearLayout linControlContainer;

	private static final int sImageWidthInDp = 280;
	private static final int sImageHeightInDp = 390;
	private static final int sMarginInDp = 12;
	
	/**
	 * When true, any touch on the page dismisses the dialog.
	 */
	private boolean clickClose;

	/**
	 * Defaults to touch-to-dismiss.
	 */
	public MDCtaButtonOverlayDialog(Activity context) {
		this(context, true);
	}

	public MDCtaButtonOverlayDialog(Activity context, boolean click) {
		super(context, R.style.WebViewDialog);
		mContext = context;
		clickClose = click;
	}

	/**
	 * Set a custom object for certain use case.
	 * @param obj
	 */
	public void setCustomObject(Object obj) {
		customObject = obj;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every view lookup below depends on this layout; the button, the text and the control
		// container are null-checked later because the layout may omit them.
		setContentView(R.layout.md_dialog_returning_address_promo_overlay);
		contentLayout = (ViewGroup) findViewById(R.id.content_layout);
		webView = (WebView) findViewById(R.id.fragment_webview_web);
		webViewLayout = (LinearLayout) findViewById(R.id.fragment_webview_layout);
		btnClose = (ImageView) findViewById(R.id.image_close);
		btnAddReturningAddressEnvelope = (Button) findViewById(R.id.button_make_envelope);
		txtNoThanks = (TextView) findViewById(R.id.txt_nothanks);
		linControlContainer = (LinearLayout) findViewById(R.id.layout_ctrls);

		// Runs before the page loads so the first render already uses the final frame size.
		adjustLayoutSize();

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		// transparent white
		webView.setBackgroundColor(0x00FFFFFF);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		// Replaces the default alert with a non-cancelable app dialog, so the page's JsResult is
		// confirmed only through OK; returning true tells the WebView the alert has been handled.
		webView.setWebChromeClient(new WebChromeClient() {
	        @Override
	        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
	          new AlertDialog.Builder(mContext).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		              result.confirm();
		            }
	          }).setCancelable(false).show();
	          return true;
	        };
	      });
		
		if(clickClose) {
			// Returning false lets the WebView still receive the touch while the dialog is
			// closing.
			webView.setOnTouchListener(new View.OnTouchListener() {
	
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					dismiss();
					return false;
				}
			});
		} else {
			setCancelable(false);
		}

		// The close icon dismisses first and then notifies the subclass, whereas the two
		// call-to-action controls notify first and dismiss afterwards.
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onCloseClicked();
			}
		});
		
		if(linControlContainer != null) {
			// Raises the controls above the WebView in their parent's drawing order so they stay
			// visible and tappable over the page.
			linControlContainer.bringToFront();
		}
		if(btnAddReturningAddressEnvelope != null) {
			btnAddReturningAddressEnvelope.bringToFront();
			btnAddReturningAddressEnvelope.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAddOrderClick();
					dismiss();
				}
			});
		}
		
		if(txtNoThanks != null) {
			txtNoThanks.bringToFront();
			txtNoThanks.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onNoThanksClick();
					dismiss();
				}
			});
		}

		// Loaded last, after the settings and chrome client are in place, so they apply to the
		// first page.
		webView.loadUrl(getFinalUrl());

		// Turns off back-key and outside-touch cancelling whatever clickClose is, leaving the
		// controls (or touch-to-dismiss) as the only ways out.
		setCancelable(false);
	}

	/**
	 * Maps known promo pages to their local asset copies.
	 */
	private String getFinalUrl() {
		// Comparisons are case-insensitive prefix matches, so query strings and other suffixes
		// after a known prefix still match; an address that matches nothing is returned as is.
		String url = getUrl();
		if (!TextUtils.isEmpty(url)) {
			if (url.toLowerCase().startsWith("https://www.demo-store-us.example/promos/FREESHIP_031914.html?lang=en-US".toLowerCase())) {
				url="file:///android_asset/localpo_en_US.htm";
			} else if (url.toLowerCase().startsWith("https://www.demo-store-us.example/promos/FREESHIP_031914.html?lang=es-US".toLowerCase())) {
				url="file:///android_asset/localpo_es_US.htm";
			} else if (url.toLowerCase().startsWith("https://www.demo-store-uk.example/promos/2NEWSHIPUK.html".toLowerCase())) {
				url="file:///android_asset/localpo_en_UK.htm";
			} else if (url.toLowerCase().startsWith("https://www.demo-store-ie.example/promos/1NEWSHIPIE.html".toLowerCase())) {
				url="file:///android_asset/localpo_en_IE.htm";
			} else if (url.toLowerCase().startsWith("https://www.demo-store-de.example/promos/2NEWSHIPDE.html?lang=de-at".toLowerCase())) {
				url="file:///android_asset/localpo_de_AT.htm";
			} else if (url.toLowerCase().startsWith("https://www.demo-store-de.example/promos/2NEWSHIPDE.html".toLowerCase())) {
				url="file:///android_asset/localpo_de_DE.htm";
			} else if (url.toLowerCase().startsWith("https://www.demo-store-us.example/promos/1NEWSHIPES.html".toLowerCase())) {
				url="file:///android_asset/localpo_es_ES.htm";
			} else if (url.toLowerCase().startsWith("https://www.demo-store-fr.example/promos/2NEWSHIPFR.html".toLowerCase())) {
				url="file:///android_asset/localpo_fr_FR.htm";
			} else if (url.toLowerCase().startsWith("https://www.demo-store-it.example/promos/2NEWSHIPIT.html".toLowerCase())) {
				url="file:///android_asset/localpo_it_IT.htm";
			} else if (url.toLowerCase().startsWith("https://www.demo-store-nl.example/promos/1NEWSHIPNL.html".toLowerCase())) {
				url="file:///android_asset/localpo_nl_NL.htm";
			} else if (url.toLowerCase().startsWith("https://www.demo-store-nl.example/promos/1NEWSHIPBE.html?lang=nl-BE".toLowerCase())) {
				url="file:///android_asset/localpo_nl_BE.htm";
			} else if (url.toLowerCase().startsWith("https://www.demo-store-nl.example/promos/1NEWSHIPBE.html?lang=fr-BE".toLowerCase())) {
				url="file:///android_asset/localpo_fr_BE.htm";
			} else if (url.toLowerCase().startsWith("https://www.demo-store-nl.example/promos/1NEWSHIPPL.html?lang=pl-PL".toLowerCase())) {
				url="file:///android_asset/localpo_pl_PL.htm";
			}
		}
		return url;
	}

	private void adjustLayoutSize() {
		// Fits a 280×390 dp-proportioned frame inside the screen minus 44 dp, then adds a 12 dp
		// margin on each side. Example: a 1080×2340 px screen at density 3 gives 2340/1080 = 2.17
		// > 1.39, so the frame is width-bound: width 1080 − 132 = 948, height 390·948/280 ≈ 1320.
		// With 36 px of padding, the content is 1020×1392.
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		float screenWidth = metrics.widthPixels;
		float screenHeight = metrics.heightPixels;
		final float ratio = 1.3928572f;// image's ratio is 390 / 280

		float width;
		float height;

		float wr = screenHeight / screenWidth;
		// A screen taller than the image ratio is limited by its width; otherwise the height
		// limits it and the width follows from it.
		if (wr > ratio) {
			width = screenWidth - 44 * metrics.density;
			height = sImageHeightInDp * width / sImageWidthInDp;
		} else {
			height = screenHeight - 44 * metrics.density;
			width = sImageWidthInDp * height / sImageHeightInDp;
		}
		float padding = sMarginInDp * metrics.density;
		float contentWidth = width + 2 * padding;
		float contentheight = height + 2 * padding;

		// Fractions are truncated when the sizes are cast to pixels.
		changeLayoutSize((int) contentWidth, (int) contentheight, (int) width, (int) height);
	}

	private void changeLayoutSize(int contentLayoutWidth, int contentLayoutHeight, int webviewlayoutWidth, int webviewLayoutHeight) {

		// For addresses carrying the small-phone marker, the computed sizes are ignored. Only the
		// page frame's width changes, to 80% of the screen width capped at 320 dp; its height and
		// the content layout keep their XML values.
		if (getUrl() != null && getUrl().contains("scu_phone_size=small")) {
			int width = getContext().getResources().getDisplayMetrics().widthPixels;

			// This cast requires the page frame's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams webviewLayoutParams = (RelativeLayout.LayoutParams) webViewLayout.getLayoutParams();
			webviewLayoutParams.width = (int) (width * 0.8);
			if (webviewLayoutParams.width > CommonUtils.dipToPixels(getContext(), 320)) {
				webviewLayoutParams.width = CommonUtils.dipToPixels(getContext(), 320);
			}
			webViewLayout.setLayoutParams(webviewLayoutParams);
			// INVISIBLE hides the close icon but keeps the space it takes in the layout.
			btnClose.setVisibility(View.INVISIBLE);
		} else {
			// Change the content layout size
			ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
			contentParams.width = contentLayoutWidth;
			contentParams.height = contentLayoutHeight;
			contentLayout.setLayoutParams(contentParams);

			// Change the webview layout size
			ViewGroup.LayoutParams params = webViewLayout.getLayoutParams();
			params.width = webviewlayoutWidth;
			params.height = webviewLayoutHeight;
			webViewLayout.setLayoutParams(params);
		}
	}

	protected void onCloseClicked() {
	}

	protected abstract void onNoThanksClick();

	protected abstract void onAddOrderClick();

	/**
	 * Called during onCreate, at least once for loading and up to twice more for sizing.
	 */
	protected abstract String getUrl();

}
