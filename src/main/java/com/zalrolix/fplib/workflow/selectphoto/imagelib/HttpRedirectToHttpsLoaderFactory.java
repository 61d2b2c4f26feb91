/*
 * Glide factory that wraps whatever GlideUrl-to-InputStream loader Glide has registered in an
 * HttpRedirectToHttpsModelLoader.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class HttpRedirectToHttpsLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

    @Override
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
        // The wrapped loader does the actual fetching; the wrapper only rewrites the URL.
        return new HttpRedirectToHttpsModelLoader(multiFactory.build(GlideUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {
    }

}
