// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, served by no registry). No Microsoft
// account sign-in exists here: sign-in answers "not signed in" (a ClientException), so no client is
// ever built and no request is sent.
package com.onedrive.sdk.core;

import com.onedrive.sdk.authentication.IAuthenticator;
import com.onedrive.sdk.concurrency.IExecutors;
import com.onedrive.sdk.http.IHttpProvider;
import com.onedrive.sdk.logger.ILogger;

public interface IClientConfig {
    IAuthenticator getAuthenticator();

    IExecutors getExecutors();

    IHttpProvider getHttpProvider();

    ILogger getLogger();
}
