/*
 * Glide model loader that accepts String models with the prefixes and path forms FPDataFetcher
 * dispatches on, and builds a new FPDataFetcher holding the stored context for each load.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;

import java.io.InputStream;

public class FPModelLoader implements ModelLoader<String, InputStream> {
    private Context context;

    public FPModelLoader(Context context) {
        this.context = context;
    }

    @Override
    public LoadData<InputStream> buildLoadData(String model, int width, int height, Options options) {
        // The cache key is the model string alone, so width, height and options do not change it.
        return new LoadData<>(new ObjectKey(model), new FPDataFetcher(model,context));
    }

    @Override
    public boolean handles(String model) {
        // Any one of these tests is enough; an empty or null model is rejected before they run.
        if (!TextUtils.isEmpty(model) && (model.startsWith("dropboxthumbnail:\\") || model.startsWith("https://db.tt") || model.startsWith("clouddrivethumbnail:\\") || model.startsWith("templatethumbnail:\\") || model.startsWith("drawable://") || FileUtil.isFilePath(model) || FileUtil.isContentPath(model))) {
            return true;
        } else {
            return false;
        }
    }
}
