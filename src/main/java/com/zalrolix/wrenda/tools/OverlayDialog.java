/*
 * Shows a dialog that the user cannot dismiss with back or an outside tap; it hosts a WebView that
 * loads the page a subclass supplies through getUrl. onCreate inflates the layout and sizes it
 * with adjustLayoutSize and changeLayoutSize so the web content keeps a 280 by 390 shape that fits
 * the screen. It then configures the WebView and routes the links the page navigates to.
 * App-scheme links go to the onDeepLink hook, social-book links start photo selection, and an
 * Instagram-login link goes to onShowInstagramLogin. Other links open in an outside app through an
 * ACTION_VIEW intent, and most branches dismiss the dialog afterwards.
 */
package com.zalrolix.wrenda.tools;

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
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.PBLocaleManager;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.home.HomeFragment;

public abstract class OverlayDialog extends Dialog {
  /**
   * Padding in dp added on each side of the web content to get the outer container size.
   */
  private static final int sMarginInDp    = 12;
  /**
   * Together with the height below this fixes the 280:390 width-to-height shape that
   * adjustLayoutSize compares with the screen's shape.
   */
  private static final int sImageWidthInDp = 280;
  private static final int sImageHeightInDp = 390;
  private WebView webView;
  private ViewGroup layout;
  private ImageView btnClose;
  /**
   * Kept from the constructor for starting activities; the social-book branch casts it to
   * FragmentActivity, so that case needs the dialog built with a FragmentActivity context.
   */
  private Context mContext;

  public OverlayDialog(Context context) {
    super(context, R.style.WebViewDialog);
    mContext = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_promo_overlay);
    PBLocaleManager.sharedManager().RetainCurrentAppLanguage();

    layout = (ViewGroup) findViewById(R.id.content_layout);
    webView = (WebView) findViewById(R.id.fragment_webview_web);
    btnClose = (ImageView) findViewById(R.id.image_close);

    // Must follow the findViewById calls, because changeLayoutSize writes layout params on layout
    // and webView.
    adjustLayoutSize();

    // Passing true also drops cached disk files, so each creation fetches the page again.
    webView.clearCache(true);
    // Enable javascript
    webView.getSettings().setJavaScriptEnabled(true);

    // An HTTPS page may not load HTTP subresources.
    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);
    webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
    // Lets the dialog's own background show wherever the page draws nothing.
    webView.setBackgroundColor(Color.TRANSPARENT);

    // Set web view client
    webView.setWebViewClient(new TLSCompatibleWebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if((url.startsWith("wrenda://") && !url.startsWith("wrenda://open?jump=social_book"))
            || url.startsWith("wrendaapp://") || url.startsWith("wrendaapp://")) {
          onDeepLink(url);
          dismiss();
        } else if (url.startsWith("wrenda://open?jump=social_book")) {
          // This branch leaves the dialog open; a URL containing instagram anywhere selects the
          // Instagram source, any other selects Facebook.
          if (mContext != null) {
            if (url.contains("instagram")) {
              HomeFragment.startSelectPhotoForSocialBook((FragmentActivity) mContext, Source.Instagram);
            } else {
              HomeFragment.startSelectPhotoForSocialBook((FragmentActivity) mContext, Source.Facebook);
            }
          }
        } else if (url.endsWith("jump=login_instagram")) {
          // Matches only when the URL ends with this parameter; with anything after it the URL
          // falls to the generic branch.
          onShowInstagramLogin();
          dismiss();
        } else {
          if (mContext != null) {
            if (url.contains("auto_redirect=1")) { // Loading auto redirect url, don't call start activity again.
              // Returning false lets the WebView follow this URL itself inside the dialog.
              return false;
            }

            // If no app can handle the URL, startActivity throws, the exception is caught below
            // and the dialog stays open.
            try {
              Intent intent = new Intent(Intent.ACTION_VIEW);
              intent.setData(Uri.parse(url));
              mContext.startActivity(intent);


              // Close this page.
              dismiss();
            } catch (Exception e) {
              e.printStackTrace();
              // Unable to start the url by clicked system.
            }
          } else {
            Log.e("OverlayDialog", "shouldOverrideUrlLoading--->mContext!");
          }
        }

        // True tells the WebView the URL was handled here, so it does not navigate to it.
        return true;
      }
    });

    // Back and outside taps are turned off below, so this button is the user's way to close the
    // dialog; onCloseClicked runs before the dismissal.
    btnClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onCloseClicked();
        dismiss();
      }
    });

    // Loaded only after the client is set, so links on this page go through the routing above.
    webView.loadUrl(getUrl());
    // Disables cancel by back press and outside taps; dismiss calls still close the dialog.
    this.setCancelable(false);
  }

  /**
   * Returns the address the WebView loads once per onCreate.
   */
  protected abstract String getUrl();

  public String getLoadUrl() {
    return getUrl();
  }

  /**
   * Fills the screen width when the screen is taller in shape than 280:390, otherwise fills the
   * height. Example: 1080x2340 px at density 3 gives a ratio of 2.17, above 1.39, so the width is
   * 1080 - 44*3 = 948 and the height is 390*948/280 = 1320.4. The container gets 12 dp on each
   * side: 1020 by 1392.
   */
  public void adjustLayoutSize() {
    DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
    float screenWidthInPixel = metrics.widthPixels;
    float screenHeightInPixel = metrics.heightPixels;
    float imageWidthInPixel;
    float imageHeightInPixel;

    if ((screenHeightInPixel / screenWidthInPixel) > ((float) sImageHeightInDp / (float) sImageWidthInDp)) {
      imageWidthInPixel     = screenWidthInPixel - metrics.density * (44);
      imageHeightInPixel    = sImageHeightInDp * imageWidthInPixel / sImageWidthInDp;
    } else {
      // In the height-bound case 24 + 55 dp is reserved; for example 2340x1080 at density 3 gives
      // a height of 1080 - 237 = 843 and a width of 280*843/390 = 605.2.
      imageHeightInPixel    = screenHeightInPixel - metrics.density * (24 + 55);
      imageWidthInPixel     = sImageWidthInDp * imageHeightInPixel / sImageHeightInDp;
    }

    // The int casts truncate, so 1320.4 becomes 1320.
    int imageWidthWithoutMargin = (int) (imageWidthInPixel);
    int imageHeightWithoutMargin = (int) (imageHeightInPixel);

    int imageWidth = (int) (imageWidthInPixel + metrics.density * sMarginInDp * 2);
    int imageHeight = (int) (imageHeightInPixel + metrics.density * sMarginInDp * 2);

    changeLayoutSize(imageWidth, imageHeight, imageWidthWithoutMargin, imageHeightWithoutMargin);
  }

  /**
   * Gives the outer layout the padded size, and gives the WebView and its direct parent the
   * unpadded content size.
   */
  private void changeLayoutSize(int layoutWidth, int layoutHeight, int webContentWidth, int webContentHeight) {
    ViewGroup.LayoutParams lp = layout.getLayoutParams();
    lp.width = layoutWidth;
    lp.height = layoutHeight;
    layout.setLayoutParams(lp);

    ViewGroup webContent = (ViewGroup) webView.getParent();
    if (webContent != null) {
      ViewGroup.LayoutParams contentParams = webContent.getLayoutParams();
      contentParams.width = webContentWidth;
      contentParams.height = webContentHeight;
      webContent.setLayoutParams(contentParams);
    }

    ViewGroup.LayoutParams webParams = webView.getLayoutParams();
    webParams.width = webContentWidth;
    webParams.height = webContentHeight;
    webView.setLayoutParams(webParams);
  }

  /**
   * Acts only when the given dialog is showing: it cancels that dialog and shows a new one for
   * url. Otherwise it shows nothing and returns null. The replacement keeps the empty default
   * hooks, not those of the dialog it replaces.
   */
  public static Dialog refresh(OverlayDialog dialog, final String url, Context context) {
    if(dialog != null && dialog.isShowing()) {
      dialog.cancel();
      dialog = new OverlayDialog(context) {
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

  /**
   * Receives the raw URL before the dialog dismisses; the default does nothing.
   */
  protected void onDeepLink(String deepLink) {
  }

  /**
   * Runs just before the dismissal for the Instagram-login link; the default does nothing.
   */
  protected void onShowInstagramLogin() {
  }

  /**
   * Runs on the close button before dismissal; the default does nothing.
   */
  protected void onCloseClicked() {
  }
}
