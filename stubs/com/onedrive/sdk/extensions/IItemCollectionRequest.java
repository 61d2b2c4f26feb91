// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, served by no registry). No Microsoft
// account sign-in exists here: sign-in answers "not signed in" (a ClientException), so no client is
// ever built and no request is sent.
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.concurrency.ICallback;

public interface IItemCollectionRequest {
    IItemCollectionRequest expand(String value);

    void get(ICallback<IItemCollectionPage> callback);
}
