// Stand-in for the old Dropbox SDK's com.dropbox.client2.DropboxAPI (the client2 API is served by
// no registry): the API object around a session.
package com.dropbox.client2;

public class DropboxAPI<SESS_T> {
    protected final SESS_T session;

    public DropboxAPI(SESS_T session) {
        if (session == null)
            throw new IllegalArgumentException("Session must not be null.");
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }
}
