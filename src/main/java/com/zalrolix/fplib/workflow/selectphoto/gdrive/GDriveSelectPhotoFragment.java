/*
 * Lets the user pick photos from Google Drive, handling sign-in and the OAuth redirect for the
 * photo grid. gotoLogin starts the token request and raises onLogin. onActivityResult lowers that
 * flag for RC_SIGN_IN and passes the result to GoogleAPIProvider. The nested WebViewClient watches
 * pages loaded during sign-in and hands any authorization code it finds to GoogleAPIProvider.
 */
package com.zalrolix.fplib.workflow.selectphoto.gdrive;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.workflow.selectphoto.DriveSelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class GDriveSelectPhotoFragment extends DriveSelectPhotoFragment {
    private AtomicBoolean onLogin = new AtomicBoolean(false);

    @Override
    protected void setupGridSourceOnResume(boolean useCachedData) {
        // For FPCards, InkCards and Postagram, a resume while the fragment is hidden skips grid
        // setup entirely. Every other app type sets up the grid on each resume.
        if ((FPLib.getInstance().getLibConfig().getAppType() == APP_NAME.FPCards ||
                FPLib.getInstance().getLibConfig().getAppType() == APP_NAME.InkCards ||
                FPLib.getInstance().getLibConfig().getAppType() == APP_NAME.Postagram) &&
                !isVisible()) {
            return;
        }
        setupGridSource(useCachedData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void gotoLogin() {
        // Starts at most one sign-in at a time. The flag stays set until onActivityResult sees
        // request RC_SIGN_IN.
        if (!onLogin.get()) {
            GoogleAPIProvider.getInstance().getAccessTokenByCode(this);
            onLogin.set(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GoogleAPIProvider.RC_SIGN_IN) {
            // The flag is cleared before the result is handled, whatever the outcome, so a later
            // gotoLogin can start a new sign-in.
            onLogin.set(false);
            GoogleAPIProvider.getInstance().handleGoogleSignInResult(requestCode, data, this);
        }
        // super runs for every request code, RC_SIGN_IN included.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected SelectPhotoFragment.WebViewClient getWebViewClient() {
        return new WebViewClient(this);
    }

    /**
     * Reaches the fragment only through the WeakReference in outer. When that fragment has been
     * collected or released, every URL loads normally.
     */
    static class WebViewClient extends com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment.WebViewClient {
        WebViewClient(GDriveSelectPhotoFragment fragment) {
            outer = new WeakReference<>(fragment);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            SelectPhotoFragment fragment = outer.get();
            if (null != fragment && !fragment.released) {
                // A redirect URL is always consumed (returns true) so the WebView never loads it,
                // even when it carries no "code" parameter.
                if (url.startsWith(GoogleAPIProvider.kGoogleRedirectURL)) {
                    String code = decodeUrl(url).getString("code");
                    if (code != null && !code.isEmpty()) {
                        GoogleAPIProvider.getInstance().getAccessTokenByCode(code, fragment);
                    }
                    return true;
                } else if (url.startsWith("https://accounts.google.com")) {
                    // Google account pages hide the progress indicator but still return false, so
                    // they load in the WebView.
                    fragment.hideProgress();
                }
            }
            return false;
        }
    };
}
