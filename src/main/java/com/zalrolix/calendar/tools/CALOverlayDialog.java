/*
 * Shows a dialog whose WebView loads the page from the subclass's getUrl(), sized to a 280:390 box
 * that fits the screen. onCreate inflates the layout, finds the views, sizes them, sets up the
 * WebView and only then loads the URL. Links tapped in the page are routed by prefix to the
 * subclass hooks, to photo selection or to an outside app, and several of these routes dismiss the
 * dialog. refresh swaps a showing dialog for a new one at another URL.
 */
package com.zalrolix.calendar.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.home.CALHomeFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

public abstract class CALOverlayDialog extends Dialog {
  /**
   * Used to start activities and cast to FragmentActivity for social book links, so it must be a
   * FragmentActivity whenever such a link is tapped.
   */
  private Context mContext;
  private ViewGroup contentLayout;
  private WebView webView;
  private ImageView btnClose;

  private static final int sMarginInDp = 12;
  private static final int sImageWidthInDp = 280;
  private static final int sImageHeightInDp = 390;

  public CALOverlayDialog(Context context) {
    super(context, R.style.WebViewDialog);
    this.mContext = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cal_dialog_promo_overlay);

    contentLayout = (ViewGroup) findViewById(R.id.content_layout);
    webView = (WebView) findViewById(R.id.fragment_webview_web);
    btnClose = (ImageView) findViewById(R.id.image_close);

    // Must follow the lookups above, since changeLayoutSize writes the layout params of
    // contentLayout and webView.
    adjustLayoutSize();

    webView.clearCache(true); // clear cache
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);
    webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    webView.setBackgroundColor(Color.TRANSPARENT);
    webView.setWebViewClient(
        new WebViewClient() {
          @Override
          public void onPageFinished(WebView view, String url) {}

          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // go deep url
            if ((url.startsWith("wrenda://")
                    && !url.startsWith("wrenda://open?jump=social_book"))
                || url.startsWith("wrendaapp://")
                || url.startsWith("wrendaapp://")) {
              onDeepLink(url);
              dismiss();
            } else if (url.startsWith("wrenda://open?jump=social_book")) {
              if (mContext != null) {
                if (url.contains("instagram")) {
                  // jump to add instagram photo to add to cart
                  CALHomeFragment.startSelectPhotoForSocialBook(
                      (FragmentActivity) mContext, Source.Instagram, null, null, null);

                } else {
                  // jump to add facebook photo to add to cart
                  CALHomeFragment.startSelectPhotoForSocialBook(
                      (FragmentActivity) mContext, Source.Facebook, null, null, null);
                }
              }
            }
            // check instagram sign url
            else if (url.endsWith("jump=login_instagram")) {
              // action for instagram login
              onShowInstagramLogin();

              dismiss();
            } else {
              if (mContext != null) {
                // Such a link loads inside the WebView instead of leaving the app.
                if (url.contains("auto_redirect=1")) {
                  return false;
                }
                // If no app can open the URL, startActivity throws, the error is printed and
                // dismiss is skipped, so the dialog stays open.
                try {
                  Intent intent = new Intent(Intent.ACTION_VIEW);
                  intent.setData(Uri.parse(url));
                  mContext.startActivity(intent);
                  dismiss();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } else {
                Log.e("CALOverlayDialog", "shouldOverrideUrlLoading--->mContext!");
              }
            }

            return true;
          }
        });

    btnClose.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            onCloseClicked();

            dismiss();
          }
        });

    webView.loadUrl(getUrl());

    // Back presses and outside taps won't close it; only the close button or a handled link does.
    setCancelable(false);
  }

  /**
   * Fits the largest 280:390 box on screen, then adds 12 dp on each side for the outer layout.
   * Example at 1080x1920 px, density 3: screenScale 1.78 exceeds 1.39, so width limits, giving a
   * 948 x 1320 web area (1080 - 44*3, then 948*390/280) and a 1020 x 1392 layout. Relatively wider
   * screens are limited by height less 79 dp instead.
   */
  public void adjustLayoutSize() {
    DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
    float screenW = dm.widthPixels;
    float screenH = dm.heightPixels;

    float size1Width;
    float size1Height;
    float imageScale = (float) sImageHeightInDp / sImageWidthInDp;
    float screenScale = screenH / screenW;
    // fit the image ratio into the screen, leaving a fixed border around it
    if (screenScale > imageScale) {
      size1Width = screenW - dm.density * 44;
      size1Height = size1Width * sImageHeightInDp / sImageWidthInDp;
    } else {
      size1Height = screenH - dm.density * 79;
      size1Width = size1Height * sImageWidthInDp / sImageHeightInDp;
    }

    int lWidth = (int) (size1Width + dm.density * sMarginInDp * 2);
    int lHeight = (int) (size1Height + dm.density * sMarginInDp * 2);
    int wWidth = (int) size1Width;
    int wHeight = (int) size1Height;
    changeLayoutSize(lWidth, lHeight, wWidth, wHeight);
  }

  private void changeLayoutSize(int lWidth, int lHeight, int wWidth, int wHeight) {
    ViewGroup.LayoutParams rl = contentLayout.getLayoutParams();
    rl.width = lWidth;
    rl.height = lHeight;
    contentLayout.setLayoutParams(rl);

    ViewGroup wrapper = (ViewGroup) webView.getParent();
    if (wrapper != null) {
      ViewGroup.LayoutParams wrapperLp = wrapper.getLayoutParams();
      wrapperLp.width = wWidth;
      wrapperLp.height = wHeight;
      wrapper.setLayoutParams(wrapperLp);
    }

    ViewGroup.LayoutParams lp = webView.getLayoutParams();
    lp.width = wWidth;
    lp.height = wHeight;
    webView.setLayoutParams(lp);
  }

  /**
   * Acts only when preDialog is non-null and showing: it cancels it, then shows and returns a new
   * dialog loading url; otherwise it returns null. The new dialog keeps the empty hooks, so
   * overrides made in preDialog's subclass do not carry over.
   */
  public static Dialog refresh(CALOverlayDialog preDialog, String url, Context context) {
    if (preDialog != null && preDialog.isShowing()) {
      preDialog.cancel();

      CALOverlayDialog dialog =
          new CALOverlayDialog(context) {
            @Override
            protected String getUrl() {
              return url;
            }
          };
      dialog.setCancelable(false);
      dialog.show();
      return dialog;
    }
    return null;
  }

  protected abstract String getUrl();

  protected void onDeepLink(String url) {}

  protected void onShowInstagramLogin() {}

  protected void onCloseClicked() {}

  /**
   * Public access to the protected getUrl, called anew each time.
   */
  public String getLoadUrl() {
    return getUrl();
  }
}
