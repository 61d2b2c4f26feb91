// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, served by no registry). No Microsoft
// account sign-in exists here: sign-in answers "not signed in" (a ClientException), so no client is
// ever built and no request is sent.
package com.onedrive.sdk.authentication;

import com.onedrive.sdk.concurrency.ICallback;

public interface IAuthenticator {
    void loginSilent(ICallback<IAccountInfo> callback);

    void logout(ICallback<Void> callback);

    IAccountInfo getAccountInfo();
}
