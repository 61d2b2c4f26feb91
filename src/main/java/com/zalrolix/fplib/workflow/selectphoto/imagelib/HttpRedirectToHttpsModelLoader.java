/*
 * Glide URL loader that rewrites plain http addresses to https and passes them to the wrapped
 * loader.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import java.io.InputStream;

public class HttpRedirectToHttpsModelLoader extends BaseGlideUrlLoader<GlideUrl> {

    protected HttpRedirectToHttpsModelLoader(ModelLoader<GlideUrl, InputStream> concreteLoader) {
        super(concreteLoader);
    }

    @Override
    protected String getUrl(GlideUrl model, int width, int height, Options options) {
        // Only a leading http: is replaced, anchored by ^, so an address starting with http: gains
        // an s and the rest of the text is unchanged.
        return model.toStringUrl().replaceFirst("^http:","https:");
    }

    @Override
    public boolean handles(GlideUrl model) {
        String urlString = model.toStringUrl();
        // Addresses with https or any other scheme are left to other loaders.
        if (!TextUtils.isEmpty(urlString) && urlString.startsWith("http:")) {
            return true;
        }

        return false;
    }
}
