// Stand-in for the OneDrive SDK for Android (com.onedrive.sdk, served by no registry). No Microsoft
// account sign-in exists here: sign-in answers "not signed in" (a ClientException), so no client is
// ever built and no request is sent.
package com.onedrive.sdk.core;

import android.os.Handler;
import android.os.Looper;

import com.onedrive.sdk.authentication.IAuthenticator;
import com.onedrive.sdk.concurrency.IExecutors;
import com.onedrive.sdk.http.IHttpProvider;
import com.onedrive.sdk.logger.ILogger;
import com.onedrive.sdk.logger.LoggerLevel;

public abstract class DefaultClientConfig implements IClientConfig {
    private final IExecutors executors = new IExecutors() {
        @Override
        public void performOnBackground(Runnable runnable) {
            new Thread(runnable).start();
        }

        @Override
        public void performOnForeground(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    };
    private final IHttpProvider httpProvider = new IHttpProvider() {
    };
    private final ILogger logger = new ILogger() {
        private LoggerLevel level = LoggerLevel.Error;

        @Override
        public void setLoggingLevel(LoggerLevel level) {
            this.level = level;
        }

        @Override
        public LoggerLevel getLoggingLevel() {
            return level;
        }
    };

    public static IClientConfig createWithAuthenticator(final IAuthenticator authenticator) {
        return new DefaultClientConfig() {
            @Override
            public IAuthenticator getAuthenticator() {
                return authenticator;
            }
        };
    }

    @Override
    public IExecutors getExecutors() {
        return executors;
    }

    @Override
    public IHttpProvider getHttpProvider() {
        return httpProvider;
    }

    @Override
    public ILogger getLogger() {
        return logger;
    }
}
