// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, served by no registry). No Microsoft
// account sign-in exists here: sign-in answers "not signed in" (a ClientException), so no client is
// ever built and no request is sent.
package com.onedrive.sdk.authentication;

import android.app.Activity;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.concurrency.IExecutors;
import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.http.IHttpProvider;
import com.onedrive.sdk.logger.ILogger;

public abstract class MSAAuthenticator implements IAuthenticator {
    private boolean initialized = false;

    public abstract String getClientId();

    public abstract String[] getScopes();

    public synchronized void init(IExecutors executors, IHttpProvider httpProvider, Activity activity, ILogger logger) {
        initialized = true;
    }

    /** There is no stored account, so a silent sign-in always fails. */
    @Override
    public void loginSilent(ICallback<IAccountInfo> callback) {
        callback.failure(new ClientException("Not signed in to a Microsoft account.", null));
    }

    /** Signing out of no account succeeds at once. */
    @Override
    public void logout(ICallback<Void> callback) {
        callback.success(null);
    }

    @Override
    public IAccountInfo getAccountInfo() {
        return null;
    }
}
