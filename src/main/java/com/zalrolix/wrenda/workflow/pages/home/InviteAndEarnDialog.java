/*
 * A dialog that loads one static web page about inviting and earning, keeping the page hidden
 * until it finishes loading. The page chosen depends on the account's variation and the locale.
 * Taps on links inside the page do not navigate away.
 */
package com.zalrolix.wrenda.workflow.pages.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PBLocaleManager;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.tools.TLSCompatibleWebViewClient;

public class InviteAndEarnDialog extends Dialog {

    private LinearLayout layout;
    private WebView      webView;

    public InviteAndEarnDialog(Context context) {
        super(context);
    }

    public InviteAndEarnDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_webview);
        PBLocaleManager.sharedManager().RetainCurrentAppLanguage();

        layout = (LinearLayout) findViewById(R.id.fragment_webview_layout);
        // Kept invisible until onPageFinished shows it, so a half-loaded page is never displayed.
        layout.setVisibility(View.INVISIBLE);

        webView = (WebView) findViewById(R.id.fragment_webview_web);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new TLSCompatibleWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading any tapped link, so the dialog
                // stays on its one page.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                layout.setVisibility(View.VISIBLE);
            }
        });

        // The info page is loaded for the baseline variation or for any locale other than US and
        // UK; the other page is loaded otherwise.
        if (Account.isVariationBaseline("invite_earn") || (!FPLocalize.isUS() && !FPLocalize.isUK())) {
            webView.loadUrl(Preference.urlForStaticPage("invite_earn_info.php"));
        } else {
            webView.loadUrl(Preference.urlForStaticPage("invite_earn_info_free_8_10.php"));
        }
    }

}
