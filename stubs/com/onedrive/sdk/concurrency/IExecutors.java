// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, served by no registry). No Microsoft
// account sign-in exists here: sign-in answers "not signed in" (a ClientException), so no client is
// ever built and no request is sent.
package com.onedrive.sdk.concurrency;

public interface IExecutors {
    void performOnBackground(Runnable runnable);

    void performOnForeground(Runnable runnable);
}
