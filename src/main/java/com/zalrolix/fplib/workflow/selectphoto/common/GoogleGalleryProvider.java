package com.zalrolix.fplib.workflow.selectphoto.common;

import java.lang.ref.WeakReference;

/**
 * Base of the Google sources (Drive and Photos): they share the Google sign-in of
 * GoogleAPIProvider, which happens in the Google sign-in activity, not in a web page.
 */
public abstract class GoogleGalleryProvider extends BaseGalleryProvider {

    public GoogleGalleryProvider(IGalleryReceiver receiver) {
        this.receiver = new WeakReference<>(receiver);
    }

    @Override
    public boolean didLogin() {
        return GoogleAPIProvider.getSignStatus();
    }

    @Override
    public String getLoginURL() {
        return GoogleAPIProvider.getInstance().getLoginURL();
    }

    @Override
    public void pageFinished(String url) {
    }
}
