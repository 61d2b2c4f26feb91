/*
 * Shows a dialog whose body is a WebView loading a page that the subclass supplies through getUrl.
 * onCreate inflates the layout and sizes the frame to the screen. It then sets up the WebView:
 * JavaScript on, no scrollbars, a transparent background, and JavaScript alerts shown as native
 * dialogs. Next it wires up the ways to dismiss the dialog. Last, it loads the URL after
 * getFinalUrl swaps certain known remote promo addresses for bundled asset pages. getUrl is called
 * more than once during onCreate, for sizing and for loading, so a value that changes between
 * calls can size the dialog for one URL and load another.
 */
package com.zalrolix.views;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.zalrolix.mydeaslib.R;

public abstract class OverlayDialog extends Dialog  {
    /**
     * Margin in dp added on each side of the web area to get the size of contentLayout.
     */
    private final static int sMarginInDp = 12;
    /**
     * The web area keeps this 280:390 width-to-height ratio in adjustLayoutSize.
     */
    private final static int sImageWidthInDp = 280;
    private final static int sImageHeightInDp = 390;

    private ViewGroup contentLayout;
    protected WebView webView;
    private LinearLayout webViewLayout;
    private Activity mContext;
    /**
     * When true, a touch anywhere on the page closes the dialog. When false, onCreate makes the
     * dialog non-cancelable instead.
     */
    private boolean clickClose = true;
    private ImageView btnClose;
    private Object customObject;

    public void setCustomObject(Object object) {
        this.customObject = object;
    }

    public OverlayDialog(Activity context) {
        this(context, true);
    }
    /**
     * The dialog uses the WebViewDialog theme. The Activity is kept for building the native alert
     * boxes that stand in for JavaScript alerts.
     */
    public OverlayDialog(Activity context, boolean isClickClose) {
        super(context, R.style.WebViewDialog);
       this.mContext = context;
       clickClose = isClickClose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_dialog_promo_overlay);
        contentLayout = findViewById(R.id.content_layout);
        webView = (WebView) findViewById(R.id.fragment_webview_web);
        webViewLayout = (LinearLayout) findViewById(R.id.fragment_webview_layout);
        btnClose = findViewById(R.id.image_close);

        // This must come after the findViewById calls, because the sizing writes the layout params
        // of contentLayout, webViewLayout and btnClose.
        adjustLayoutSize();

        // Init java script
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();
        // Pages served over HTTPS may not load any HTTP subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Fully transparent background
        webView.setBackgroundColor(0x00FFFFFF);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // JavaScript alert() becomes a native alert with only an OK button. Because the
                // alert is non-cancelable, OK is the only way out, and it confirms the JsResult so
                // the page is not left waiting.
                new AlertDialog.Builder(mContext)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .show();
                // True tells the WebView this client has handled the alert, so no default dialog
                // is shown.
                return true;
            }
        });
        if(clickClose) {
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch event, including the first finger-down, dismisses the dialog.
                    // Returning false still passes the event on to the WebView.
                    dismiss();
                    // Return true to override, false not to
                    return false;
                }
            });
        } else {
            // Without tap-to-close, back presses and outside touches are ignored, so the close
            // button is the user's way out.
            this.setCancelable(false);
        }
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the onCloseClicked hook, so subclasses are called with the
                // dialog already dismissing.
                dismiss();
                onCloseClicked();
            }
        });

        String url = getFinalUrl();

        // The page loads last, after sizing and all listeners are in place.
        webView.loadUrl(url);

    }

    /**
     * Matching is a case-insensitive prefix test, so anything after a listed prefix still matches.
     * A null or empty URL, and any URL that matches no prefix, is returned unchanged.
     */
    private String getFinalUrl() {


        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            // Branches are tested in order and the first match wins.
            if (url.toLowerCase().startsWith("https://www.promo-us.example/promos/FREESHIP_031914.html?lang=en-US".toLowerCase())) {
                url = "file:///android_asset/localpo_en_US.htm";
            } else if (url.toLowerCase().startsWith("https://www.promo-us.example/promos/FREESHIP_031914.html?lang=es-US".toLowerCase())) {
                url = "file:///android_asset/localpo_es_US.htm";
            } else if (url.toLowerCase().startsWith("https://www.promo-uk.example/promos/2NEWSHIPUK.html".toLowerCase())) {
                url = "file:///android_asset/localpo_en_UK.htm";
            } else if (url.toLowerCase().startsWith("https://www.promo-ie.example/promos/1NEWSHIPIE.html".toLowerCase())) {
                url = "file:///android_asset/localpo_en_IE.htm";
            } else if (url.toLowerCase().startsWith("https://www.promo-de.example/promos/2NEWSHIPDE.html?lang=de-at".toLowerCase())) {
                // The de-at prefix is tested before the shorter prefix for the same page. In the
                // reverse order the shorter prefix would match first and the de_AT asset would
                // never be chosen.
                url = "file:///android_asset/localpo_de_AT.htm";
            } else if (url.toLowerCase().startsWith("https://www.promo-de.example/promos/2NEWSHIPDE.html".toLowerCase())) {
                url = "file:///android_asset/localpo_de_DE.htm";
            } else if (url.toLowerCase().startsWith("https://www.promo-us.example/promos/1NEWSHIPES.html".toLowerCase())) {
                url = "file:///android_asset/localpo_es_ES.htm";
            } else if (url.toLowerCase().startsWith("https://www.promo-fr.example/promos/2NEWSHIPFR.html".toLowerCase())) {
                url = "file:///android_asset/localpo_fr_FR.htm";
            } else if (url.toLowerCase().startsWith("https://www.promo-it.example/promos/2NEWSHIPIT.html".toLowerCase())) {
                url = "file:///android_asset/localpo_it_IT.htm";
            } else if (url.toLowerCase().startsWith("https://www.promo-nl.example/promos/1NEWSHIPNL.html".toLowerCase())) {
                url = "file:///android_asset/localpo_nl_NL.htm";
            } else if (url.toLowerCase().startsWith("https://www.promo-nl.example/promos/1NEWSHIPBE.html?lang=nl-BE".toLowerCase())) {
                url = "file:///android_asset/localpo_nl_BE.htm";
            } else if (url.toLowerCase().startsWith("https://www.promo-nl.example/promos/1NEWSHIPBE.html?lang=fr-BE".toLowerCase())) {
                url = "file:///android_asset/localpo_fr_BE.htm";
            } else if (url.toLowerCase().startsWith("https://www.promo-nl.example/promos/1NEWSHIPPL.html?lang=pl-PL".toLowerCase())) {
                url = "file:///android_asset/localpo_pl_PL.htm";
            }
        }
        return url;
    }

    /**
     * Supplies the page to show. It is called inside onCreate by both the sizing and loading
     * steps, so the value must be available before show() is called.
     */
    protected abstract String getUrl();

    /**
     * Fits the web area to the screen at the 280:390 ratio, leaving 22 dp on each side of the
     * limiting dimension, then adds the 12 dp margin around it for contentLayout. Example: a
     * 1080x1920 screen at density 3 has ratio 1.78, so webW = 1080 - 132 = 948, webH = 948*390/280
     * ≈ 1320.4, and the frame is 1020 x 1392 after truncation.
     */
    private void adjustLayoutSize() {


        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        float width = dm.widthPixels;
        float height = dm.heightPixels;
        float r = height / width;

        float webW = 0;
        float webH = 0;

        // 1.3928572 is 390/280. A screen taller than the image ratio is limited by width,
        // otherwise by height. For example, 1920x1080 landscape at density 3 gives webH = 1080 -
        // 132 = 948 and webW = 948*280/390 ≈ 680.6.
        if (r > 1.3928572f) { //H/W>390/280
            float screenWpx = dm.widthPixels;

            webW = screenWpx - dm.density * 2 * 22;
            webH = webW * sImageHeightInDp / sImageWidthInDp;
        } else {
            float screenHpx = dm.heightPixels;
            webH = screenHpx - dm.density * 2 * 22;
            webW = webH * sImageWidthInDp / sImageHeightInDp;
        }

        float layout2W = webW + 2 * dm.density * sMarginInDp;
        float layout2H = webH + 2 * dm.density * sMarginInDp;

        // The float sizes are truncated to whole pixels here.
        changeLayoutSize((int)layout2W, (int)layout2H, (int)webW, (int)webH);
    }

    /**
     * For URLs carrying the small-phone flag, sets only the web layout's width and leaves every
     * other size from the layout file. Otherwise sets both frames to the computed sizes.
     */
    private void changeLayoutSize(int layout2W, int layout2h, int webW, int webH) {
        String url = getUrl();
        if (url != null && url.contains("scu_phone_size=small")) { // Make it 80% width
            float screenWpx = getContext().getResources().getDisplayMetrics().widthPixels;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)webViewLayout.getLayoutParams();

            // Width is 80% of the screen, capped at the pixel value of 320 dp. For example, 1080
            // px at density 3 gives 864, which is under the 960 cap, so 864 stays.
            params.width = (int)(screenWpx * 0.8);
            if (params.width > CommonUtils.dipToPixels(getContext(), 320) ) // max width 320
                params.width = CommonUtils.dipToPixels(getContext(), 320);
            // The close button is made INVISIBLE, not GONE, so it still takes up its space in the
            // layout.
            webViewLayout.setLayoutParams(params);
            // Hide close button
            btnClose.setVisibility(View.INVISIBLE);
        } else {
            // Unlike the small-phone branch, this path sets both width and height, on
            // contentLayout and on the web layout.
            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
            params.width = layout2W;
            params.height = layout2h;
            contentLayout.setLayoutParams(params);
            params = webViewLayout.getLayoutParams();
            params.width = webW;
            params.height = webH;
            webViewLayout.setLayoutParams(params);
        }
    }

    /**
     * Extensions: called when close event is clicked
     */
    protected void onCloseClicked() {

    }

}
