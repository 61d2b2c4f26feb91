/*
 * Shows a promotional web page inside a dialog sized to the screen, and turns taps on the page's
 * links into app actions. onCreate inflates the layout, sizes it through adjustLayoutSize,
 * configures the WebView and installs a client that takes over every navigation, then loads the
 * address from getFinalUrl. getFinalUrl may swap some remote addresses for bundled asset pages.
 * Subclasses supply the address through getUrl and can react through the overridable hooks. Link
 * taps are reported by the static trackOverLayInfo, which reads promo data shared through the
 * PromoOverlayController singleton.
 */
package com.zalrolix.wrenda.workflow.pages.home;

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
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.TLSCompatibleWebViewClient;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.utilities.networking.PromoOverlayController;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Subclasses must implement getUrl; the close, deep-link and login hooks default to doing nothing,
 * so overriding them is optional.
 */
public abstract class PromoOverlayDialog extends Dialog {
    /**
     * Each side of the content gets a 12dp margin, so the background ends up 24dp wider and taller
     * than the web view.
     */
    private static final int sMarginInDp = 12;
    /**
     * Only the 390:280 ratio of these two values (about 1.393) is used, to keep the page's
     * proportions while it scales to fit the screen.
     */
    private static final int sImageWidthInDp = 280;
    private static final int sImageHeightInDp = 390;

    /**
     * When true, onCreate adds a touch listener so that any touch on the page closes the dialog.
     */
    private boolean clickClose;
    private ViewGroup layout;
    private ImageView btnClose;
    private WebView webView;
    /**
     * Kept for starting activities from link taps; the social-book route casts it to
     * FragmentActivity, so that route needs a FragmentActivity context.
     */
    private Context mContext;
    public PromoOverlayDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public PromoOverlayDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_promo_overlay);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        float d = dm.density;
        int h_screen = dm.heightPixels;
        float dd = dm.density;

        layout = (ViewGroup) findViewById(R.id.content_layout);
        webView = (WebView) findViewById(R.id.fragment_webview_web);
        btnClose = (ImageView) findViewById(R.id.image_close);
        // Must come after the three findViewById calls, because changeLayoutSize reads layout and
        // webView.
        adjustLayoutSize();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With this mode, an https page cannot load http subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // This will also disable the hardware acceleration in this view
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new TLSCompatibleWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Every branch returns true, so the WebView never navigates itself; each link is
                // handled only here. App-scheme links go to onDeepLink and close the dialog,
                // except the social-book route, which the next branch catches.
                if ((url.startsWith("wrenda://") || url.startsWith("wrendaapp://") || url.startsWith("wrendaapp://"))
                        && !url.startsWith("wrenda://open?jump=social_book")) {
                    onDeepLink(url);
                    trackDimiss(url);
                    dismiss();
                } else if (url.startsWith("wrenda://open?jump=social_book")) {
                    if (mContext != null) {
                        if(url.contains("instagram")) {
                            HomeFragment.startSelectPhotoForSocialBook((FragmentActivity) mContext, Source.Instagram);
                        } else {
                            HomeFragment.startSelectPhotoForSocialBook((FragmentActivity) mContext, Source.Facebook);
                        }
                    }
                } else if (url.endsWith("jump=login_instagram")) {
                    onShowInstagramLogin();
                    trackDimiss(url);
                    dismiss();
                } else if (url.equalsIgnoreCase("freeprintsapp://exit")) {
                    trackDimiss(url);
                    dismiss();
                } else {
                    // For any other link: a URL containing auto_redirect=1 is ignored, and the
                    // dialog stays open. Otherwise the URL opens in an external activity, the tap
                    // is tracked, and the dialog closes unless the URL contains auto_close=0.
                    if (mContext != null) {
                        if (!url.contains("auto_redirect=1")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                mContext.startActivity(intent);
                                trackOverLayInfo("tap", url);
                                if(!url.contains("auto_close=0")) {
                                    trackDimiss(url);
                                    dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Log.e("OverlayDialog", "shouldOverrideUrlLoading--->mContext!");
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

        });
        if (clickClose) {
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    // Returning false lets the touch still reach the WebView after dismiss is
                    // called.
                    return false;
                }
            });
        }
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hook runs before dismiss, so subclasses see the dialog while it is still
                // showing.
                onCloseClicked();
                dismiss();
            }
        });

        webView.loadUrl(getFinalUrl());

    }

    private String getFinalUrl() {
        String url = getUrl();

        if (!TextUtils.isEmpty(url)) {
            if (url.toLowerCase().startsWith("https://www.promos-host.example/promos/FPPB/FREEBK57H_SQ.html?lang=en-US".toLowerCase())) {
                url = "file:///android_asset/local_po_us.html";
            } else if (url.toLowerCase().startsWith("https://www.promos-host.example/promos/FPPB/FREEBK57SHIP_US.html".toLowerCase())) {
                url = "file:///android_asset/local_po_us_b.html";
            } else if(url.toLowerCase().startsWith("https://www.promos-host.example/promos/FPPB/FREEBK57H_SQ.html?lang=en-GB".toLowerCase())) {
                url = "file:///android_asset/local_po_uk.html";
            } else if(url.toLowerCase().startsWith("https://www.promos-host.example/promos/FPPB/FREEBK57H_SQ.html?lang=en-IE".toLowerCase())) {
                url = "file:///android_asset/local_po_ie.html";
            } else if(url.toLowerCase().startsWith("https://www.promos-host.example/promos/FPPB/FREEBK57H_SQ.html?lang=nl-NL".toLowerCase())) {
                url = "file:///android_asset/local_po_nl.html";
            } else if(url.toLowerCase().startsWith("https://www.promos-host.example/promos/FPPB/FREEBK57H_SQ.html?lang=it-IT".toLowerCase())) {
                url = "file:///android_asset/local_po_it.html";
            } else if(url.toLowerCase().startsWith("https://www.promos-host.example/promos/FPPB/FREEBK57H_SQ.html?lang=fr-FR".toLowerCase())) {
                url = "file:///android_asset/local_po_fr.html";
            } else if(url.toLowerCase().startsWith("https://www.promos-host.example/promos/FPPB/FREEBK57H_SQ.html?lang=es-ES".toLowerCase())) {
                url = "file:///android_asset/local_po_es.html";
            } else if(url.toLowerCase().startsWith("https://www.promos-host.example/promos/FPPB/FREEBK57H_SQ.html?lang=de-DE".toLowerCase())) {
                url = "file:///android_asset/local_po_de.html";
            } else if(url.toLowerCase().startsWith("https://www.promos-host.example/promos/FPPB/FREEBK57H_SQ.html?lang=de-AT".toLowerCase())) {
                url = "file:///android_asset/local_po_at.html";
            } else if(url.toLowerCase().startsWith("https://www.promos-host.example/promos/FPPB/FREEBK57H_SQ.html?lang=pl-PL".toLowerCase())) {
                url = "file:///android_asset/local_po_pl.html";
            } else if (url.toLowerCase().startsWith("https://www.promos-host.example/promos/FPPB/FREEBK57H_SQ.html?lang=nl-BE".toLowerCase())) {
                url = "file:///android_asset/local_po_nl_be.html";
            } else if (url.toLowerCase().startsWith("https://www.promos-host.example/promos/FPPB/FREEBK57H_SQ.html?lang=fr-BE".toLowerCase())) {
                url = "file:///android_asset/local_po_fr_be.html";
            } else if (!url.toLowerCase().contains("screen=info") && url.toLowerCase().contains("/services/inapp/promo_overlay/sweep_stakes_v1.php".toLowerCase())) {
                if (url.toLowerCase().contains("fp=0&pb=1&pt=0&sc=0".toLowerCase())) {
                    url = "file:///android_asset/sweep_stakes_0100.html";
                } else if (url.toLowerCase().contains("fp=0&pb=1&pt=0&sc=1".toLowerCase())) {
                    url = "file:///android_asset/sweep_stakes_0101.html";
                } else if (url.toLowerCase().contains("fp=0&pb=1&pt=1&sc=0".toLowerCase())) {
                    url = "file:///android_asset/sweep_stakes_0110.html";
                } else if (url.toLowerCase().contains("fp=0&pb=1&pt=1&sc=1".toLowerCase())) {
                    url = "file:///android_asset/sweep_stakes_0111.html";
                } else if (url.toLowerCase().contains("fp=1&pb=1&pt=0&sc=0".toLowerCase())) {
                    url = "file:///android_asset/sweep_stakes_1100.html";
                } else if (url.toLowerCase().contains("fp=1&pb=1&pt=0&sc=1".toLowerCase())) {
                    url = "file:///android_asset/sweep_stakes_1101.html";
                } else if (url.toLowerCase().contains("fp=1&pb=1&pt=1&sc=0".toLowerCase())) {
                    url = "file:///android_asset/sweep_stakes_1110.html";
                } else if (url.toLowerCase().contains("fp=1&pb=1&pt=1&sc=1".toLowerCase())) {
                    url = "file:///android_asset/sweep_stakes_1111.html";
                }
            }
        }

        return url;
    }

    /**
     * Called once, when onCreate loads the page; the result goes through getFinalUrl before
     * loading.
     */
    abstract protected String getUrl();

    protected void onCloseClicked() {
    }

    /**
     * Receives the raw app-scheme URL before the dialog is dismissed.
     */
    protected void onDeepLink(String url) {

    }

    protected void onShowInstagramLogin() {

    }
    private void trackDimiss(String url) {

    }

    /**
     * Fits the 280:390 page to the screen. Taller screens are sized from the width minus 44dp,
     * others from the height minus 79dp. Example: 1080x2340 at density 3 gives k≈2.17, which is
     * over 1.393, so the width is 1080−132=948 and the height is 390·948/280≈1320.4. The
     * background is then 1020x1392 after truncation. A 2560x1600 screen at density 2 takes the
     * other branch: the height is 1600−158=1442 and the width is 280·1442/390≈1035.3.
     */
    public void adjustLayoutSize () {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        float w_screen = dm.widthPixels;
        float h_screen = dm.heightPixels;
        final float k = h_screen / w_screen;

        float wImage;
        float hImage;
        if (k > (float)sImageHeightInDp / (float)sImageWidthInDp) {
            // When k is large, the width of screen is the standard.
            wImage = w_screen - dm.density * 44.0f;
            hImage = (float)sImageHeightInDp * wImage / (float)sImageWidthInDp;
        } else {
            hImage = h_screen - dm.density * 79.0f;
            wImage = (float)sImageWidthInDp * hImage / (float)sImageHeightInDp;
        }

        // The int casts truncate, so the background and the image sizes each drop their fractions
        // on their own.
        int wBackground = (int) (dm.density * sMarginInDp * 2 + wImage);
        int hBackground = (int) (dm.density * sMarginInDp * 2 + hImage);

        changeLayoutSize(wBackground, hBackground, (int) wImage, (int) hImage);
    }

    /**
     * Sets three sizes: the outer container, the web view's direct parent (when it has one), and
     * the web view itself. Each view's existing LayoutParams are changed and set back, so they
     * must already exist from the inflated layout.
     */
    private void changeLayoutSize (int wBackground, int hBackground,
                                   int wImage, int hImage) {
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.width = wBackground;
        layoutParams.height = hBackground;
        layout.setLayoutParams(layoutParams);

        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            ViewGroup.LayoutParams parentParams = parent.getLayoutParams();
            parentParams.width = wImage;
            parentParams.height = hImage;
            parent.setLayoutParams(parentParams);
        }

        ViewGroup.LayoutParams imageLayoutParams = webView.getLayoutParams();
        imageLayoutParams.width = wImage;
        imageLayoutParams.height = hImage;
        webView.setLayoutParams(imageLayoutParams);
    }

    /**
     * Sends a "promo_overlay" event. po_info falls back to an empty string when the controller
     * holds no raw info, and tap_link is left out when it is null or empty. Both callbacks ignore
     * the response, so a failed send has no effect on the caller.
     */
    public static void trackOverLayInfo(String action, String tap_link) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("action", action);
        if (PromoOverlayController.getInstance().getPromoRawInfo() != null) {
            parameters.put("po_info", PromoOverlayController.getInstance().getPromoRawInfo());
        } else {
            parameters.put("po_info", "");
        }
        if (!TextUtils.isEmpty(tap_link)) {
            parameters.put("tap_link", tap_link);
        }
        PhotoBookAPI.getsInstance().trackEventWithCustomTypes("promo_overlay", parameters, new JallaTorAPI.APICallBack() {
            @Override
            public void onFailed(JSONObject jsonObject) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {

            }
        });
    }
}
