// Stand-in for the old Dropbox SDK's com.dropbox.client2.android.AndroidAuthSession (the client2
// API is served by no registry). No Dropbox sign-in activity exists here, so no session ever comes
// back authenticated: the user is not signed in.
package com.dropbox.client2.android;

public class AndroidAuthSession {
    private String oauth2AccessToken;

    public AndroidAuthSession() {
    }

    public boolean authenticationSuccessful() {
        return false;
    }

    /**
     * Completes a successful authentication; without one there is nothing to complete.
     */
    public String finishAuthentication() throws IllegalStateException {
        if (!authenticationSuccessful())
            throw new IllegalStateException("Dropbox authentication was not successful.");
        return oauth2AccessToken;
    }

    public boolean isLinked() {
        return oauth2AccessToken != null;
    }

    public void unlink() {
        oauth2AccessToken = null;
    }
}
