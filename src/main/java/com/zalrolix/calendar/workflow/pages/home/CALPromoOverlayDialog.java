/*
 * Shows a promo web page in a dialog sized as a 280:390 card that fits the screen, and turns each
 * link the page follows into an app action instead of in-page navigation. Subclasses supply the
 * address through getUrl and may override the deep-link, Instagram-login and close hooks. onCreate
 * finds the views, sizes them, configures the WebView, installs the link handler and loads the
 * address after getFinalUrl has swapped known promo pages for bundled asset copies. The static
 * trackOverLayInfo reports overlay actions together with the current promo info.
 */
package com.zalrolix.calendar.workflow.pages.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.utilities.networking.CALPromoOverlayController;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class CALPromoOverlayDialog extends Dialog {

    /**
     * Gap in dp added on each side of the web view to get the content layout size; it is counted
     * twice again in the height budget on wide screens.
     */
    private static final int sMarginInDp = 12;

    /**
     * Only the ratio of these two sizes matters (390/280 ≈ 1.39); the web view takes this aspect,
     * scaled to the screen.
     */
    private static final int sImageWidthInDp = 280;
    private static final int sImageHeightInDp = 390;

    private ViewGroup contentLayout;
    private WebView webView;
    private ImageView btnClose;

    /**
     * The constructor's context is kept because the Dialog's own getContext() returns a theme
     * wrapper, which could not be cast to FragmentActivity below.
     */
    private Context mContext;

    public CALPromoOverlayDialog(Context context) {
        super(context);
        mContext = context;
    }

    public CALPromoOverlayDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    private boolean clickClose=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_dialog_promo_overlay);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        float roundness = metrics.density;
        int screenHeight = metrics.heightPixels;
        float roundness2 = metrics.density;

        contentLayout = findViewById(R.id.content_layout);
        webView= (WebView) findViewById(R.id.fragment_webview_web);
        btnClose= (ImageView) findViewById(R.id.image_close);
        // Must follow the findViewById calls, because sizing writes layout params on
        // contentLayout, webView and the web view's parent.
        adjustLayoutSize();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // A secure page loaded here may not pull in insecure http resources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Every branch of shouldOverrideUrlLoading returns true, so the WebView never navigates by
        // itself; each link goes to a hook, a photo selection screen, an outside app, or is
        // dropped.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // App-scheme links run the onDeepLink hook and close the dialog. The social-book
                // link is excluded here so that it reaches the next branch, and an app-scheme link
                // ending in login_instagram is also handled here rather than by the login branch.
                if ((url.startsWith("wrenda://") || url.startsWith("wrendaapp://") || url.startsWith("wrendaapp://"))
                        && !url.startsWith("wrenda://open?jump=social_book")) {
                    onDeepLink(url);
                    trackDimiss(url);
                    dismiss();
                } else if (url.startsWith("wrenda://open?jump=social_book")) {
                    if (mContext == null) {
                        return true;
                    }
                    // Social-book links leave the dialog open and start photo selection from
                    // Instagram when the URL mentions it, otherwise from Facebook; mContext must
                    // be a FragmentActivity for the cast.
                    if (url.contains("instagram")) {
                        CALHomeFragment.startSelectPhotoForSocialBook((FragmentActivity) mContext, Source.Instagram, null,null,null);
                    } else {
                        CALHomeFragment.startSelectPhotoForSocialBook((FragmentActivity) mContext, Source.Facebook, null,null,null);
                    }
                } else if (url.endsWith("jump=login_instagram")) {
                    onShowInstagramLogin();
                    trackDimiss(url);
                    dismiss();
                } else if (url.equalsIgnoreCase("freeprintsapp://exit")) {
                    trackDimiss(url);
                    dismiss();
                } else {
                    if (mContext == null) {
                        Log.e("CALOverlayDialog", "shouldOverrideUrlLoading--->mContext!");
                        return true;
                    }
                    // Any other link opens in an outside app through ACTION_VIEW unless it carries
                    // auto_redirect=1, in which case nothing happens. After the tap is tracked,
                    // auto_close=0 keeps the dialog open.
                    if (!url.contains("auto_redirect=1")) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(url));
                            mContext.startActivity(intent);
                            trackOverLayInfo("tap", url);
                            if (!url.contains("auto_close=0")) {
                                trackDimiss(url);
                                dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        if(clickClose) {
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return false;
                }
            });
        }
        // The onCloseClicked hook runs before dismiss, while the dialog is still showing.
        btnClose.setOnClickListener(v -> {
            onCloseClicked();
            dismiss();
        });
        String url = getFinalUrl();
        webView.loadUrl(url);

    }

    /**
     * Swaps known promo page addresses for bundled asset pages by case-insensitive prefix, and the
     * first matching prefix wins. For example, the US page with any query string appended loads
     * local_po_us.html. Any other address, and null or empty ones, are returned unchanged.
     */
    private String getFinalUrl() {
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            if (url
                    .toLowerCase()
                    .startsWith(
                            "https://promo-us.example/promos/FPPB/FREEBK57H_US_NEW.html"
                                    .toLowerCase())) {
                url = "file:///android_asset/local_po_us.html";
            } else if (url
                    .toLowerCase()
                    .startsWith(
                            "https://promo-uk.example/promos/FPPB/FREEBK57H_UK_NEW.html"
                                    .toLowerCase())) {
                url = "file:///android_asset/local_po_uk.html";
            } else if (url
                    .toLowerCase()
                    .startsWith(
                            "https://promo-ie.example/promos/FPPB/smallhardIE.html"
                                    .toLowerCase())) {
                url = "file:///android_asset/local_po_ie.html";
            } else if (url
                    .toLowerCase()
                    .startsWith(
                            "https://promo-nl.example/promos/FPPB/smallhardNL.html"
                                    .toLowerCase())) {
                url = "file:///android_asset/local_po_nl.html";
            } else if (url
                    .toLowerCase()
                    .startsWith(
                            "https://promo-it.example/promos/FPPB/smallhardIT.html"
                                    .toLowerCase())) {
                url = "file:///android_asset/local_po_it.html";
            } else if (url
                    .toLowerCase()
                    .startsWith(
                            "https://promo-fr.example/promos/FPPB/smallhardFR.html"
                                    .toLowerCase())) {
                url = "file:///android_asset/local_po_fr.html";
            } else if (url
                    .toLowerCase()
                    .startsWith(
                            "https://promo-es.example/promos/FPPB/smallhardES.html"
                                    .toLowerCase())) {
                url = "file:///android_asset/local_po_es.html";
            } else if (url
                    .toLowerCase()
                    .startsWith(
                            "https://promo-de.example/promos/FPPB/smallhardDE.html"
                                    .toLowerCase())) {
                url = "file:///android_asset/local_po_de.html";
            } else if (url
                    .toLowerCase()
                    .startsWith(
                            "https://promo-nl.example/promos/FPPB/smallhardAT.html"
                                    .toLowerCase())) {
                url = "file:///android_asset/local_po_at.html";
            } else if (url
                    .toLowerCase()
                    .startsWith(
                            "https://promo-pl.example/promos/FPPB/smallhardPL.html"
                                    .toLowerCase())) {
                url = "file:///android_asset/local_po_pl.html";
            }
        }
        return url;
    }

    /**
     * Page to load; getFinalUrl passes a null or empty value through to loadUrl as is.
     */
    protected abstract String getUrl();

    /**
     * Hook for app-scheme links, called before the dialog is dismissed; the default does nothing.
     */
    protected void onDeepLink(String url) {
    }

    /**
     * Hook for the Instagram login link, called before the dialog is dismissed; the default does
     * nothing.
     */
    protected void onShowInstagramLogin() {
    }

    private void trackDimiss(String url) {
    }

    protected void onCloseClicked() {

    }

    /**
     * Fits the card to the screen. On a screen taller than 390:280 it fills the width less 44 dp;
     * otherwise it fills the height less two margins and 55 dp for the close button. The other
     * side then comes from the ratio, and a 12 dp margin is added around it for the content
     * layout. This needs onCreate to have found the views first.
     */
    public void adjustLayoutSize(){
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        float screenWidth = metrics.widthPixels;
        float screenHeight = metrics.heightPixels;

        float webWidth = 0;
        float webHeight = 0;

        float screenRatio = screenHeight / screenWidth;
        float ratio = sImageHeightInDp / (float) sImageWidthInDp;
        // Example at 1080x2340 px, density 3: 2340/1080 ≈ 2.17 > 1.39, so the web view is 948 x
        // 1320 px and, after adding 72 px and truncating, the layout is 1020 x 1392. At 2340x1080
        // px the height is 1080 − 79·3 = 843 px and the width ≈ 605 px.
        if (screenRatio > ratio) {
            //full fill the whole screen width
            webWidth = screenWidth - metrics.density * 44;
            webHeight = webWidth * sImageHeightInDp / sImageWidthInDp;
        } else {
            //full fill the whole screen height
            //layout height = screen height - 2 * margin - close button height
            webHeight = screenHeight - (sMarginInDp * 2 + 55) * metrics.density;
            webWidth = webHeight * sImageWidthInDp / sImageHeightInDp;
        }
        changeLayoutSize((int) (webWidth + sMarginInDp * metrics.density * 2),
                (int) (webHeight + sMarginInDp * metrics.density * 2),
                (int) webWidth, (int) webHeight);
    }

    /**
     * The content layout gets the outer size; the web view and its parent, when it has one, both
     * get the inner size.
     */
    private void changeLayoutSize(int layoutWidth, int layoutHeight, int webViewWidth, int webViewHeight) {
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        layoutParams.width = layoutWidth;
        layoutParams.height = layoutHeight;
        contentLayout.setLayoutParams(layoutParams);

        ViewGroup warpLayout = (ViewGroup) webView.getParent();
        if (warpLayout != null) {
            ViewGroup.LayoutParams params = warpLayout.getLayoutParams();
            params.width = webViewWidth;
            params.height = webViewHeight;
            warpLayout.setLayoutParams(params);
        }

        layoutParams = webView.getLayoutParams();
        layoutParams.width = webViewWidth;
        layoutParams.height = webViewHeight;
        webView.setLayoutParams(layoutParams);
    }

    /**
     * Static, so it can be called without a dialog instance. It sends a promo_overlay event with
     * the action, the controller's raw promo info (or an empty string when there is none) and
     * tap_link only for a non-empty link. Success and failure responses are ignored.
     */
    public static void trackOverLayInfo(String event, String link) {
        HashMap<String, Object> customTypes = new HashMap<>();
        customTypes.put("action", event);
        if (CALPromoOverlayController.getInstance().getPromoRawInfo() != null) {
            customTypes.put("po_info", CALPromoOverlayController.getInstance().getPromoRawInfo());
        } else {
            customTypes.put("po_info", "");
        }
        if (!TextUtils.isEmpty(link)) {
            customTypes.put("tap_link", link);
        }
        CALPhotoBookAPI.getsInstance().trackEventWithCustomTypes("promo_overlay", customTypes, new CALPhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onFailed(JSONObject response) {
            }
        });
    }
}
