// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, served by no registry). No Microsoft
// account sign-in exists here: sign-in answers "not signed in" (a ClientException), so no client is
// ever built and no request is sent.
package com.onedrive.sdk.extensions;

import android.app.Activity;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.core.IClientConfig;

public class OneDriveClient {
    public static class Builder {
        private IClientConfig config;

        public Builder fromConfig(IClientConfig config) {
            this.config = config;
            return this;
        }

        /**
         * Signs in (silently, as no interactive sign-in exists here) and builds the client; the
         * sign-in fails, so the callback hears "not signed in".
         */
        public void loginAndBuildClient(Activity activity, final ICallback<IOneDriveClient> callback) {
            if (config == null) {
                callback.failure(new ClientException("No client configuration.", null));
                return;
            }
            callback.failure(new ClientException("Not signed in to a Microsoft account.", null));
        }
    }
}
