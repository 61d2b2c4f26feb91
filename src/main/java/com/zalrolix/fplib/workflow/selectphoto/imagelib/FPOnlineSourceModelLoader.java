/*
 * Glide model loader that routes String URLs from either of two hosts that also carry size and
 * orientation text to FPOnlineSourceFetcher. A nested factory supplies the shared OkHttp call
 * factory.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

import okhttp3.Call;

public class FPOnlineSourceModelLoader implements ModelLoader<String, InputStream> {

    private Call.Factory client;

    public FPOnlineSourceModelLoader(Call.Factory client) {
        this.client = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(String model, int width, int height, Options options) {
        // Keyed by the full URL string, so the same address loaded at a different width or height
        // shares one cache key.
        return new LoadData<>(new ObjectKey(model), new FPOnlineSourceFetcher(model, client));
    }

    /**
     * Every check is a substring match anywhere in the URL, so size also matches inside a word
     * such as resize.
     */
    @Override
    public boolean handles(String model) {
        // the image address must contain the keywords 'size' and 'orientation'
        if (!TextUtils.isEmpty(model) &&
                (model.contains(".imagehost.example") || model.contains(".printshop.example"))
                && model.contains("size")
                && model.contains("orientation")) {
            return true;
        }

        return false;
    }

    /**
     * Creates a new loader on each build call, all sharing the call factory given here.
     */
    public static class Factory implements ModelLoaderFactory<String, InputStream> {

        private Call.Factory client;

        public Factory(Call.Factory client) {
            this.client = client;
        }

        @Override
        public ModelLoader<String, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new FPOnlineSourceModelLoader(client);
        }

        @Override
        public void teardown() {
        }
    }
}
