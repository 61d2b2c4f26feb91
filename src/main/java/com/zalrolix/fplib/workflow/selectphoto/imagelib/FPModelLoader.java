package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;

import java.io.InputStream;

/**
 * Glide loader for the prefixed string models that FPDataFetcher opens. The raw model string is
 * the cache key.
 */
public class FPModelLoader implements ModelLoader<String, InputStream> {
    private Context context;

    public FPModelLoader(Context context) {
        this.context = context;
    }

    @Override
    public LoadData<InputStream> buildLoadData(String s, int i, int i1, Options options) {
        return new LoadData<>(new ObjectKey(s), new FPDataFetcher(s,context));
    }

    @Override
    public boolean handles(String s) {
        // Must accept the same prefixes that FPDataFetcher.loadData branches on. Any other model
        // would fail there.
        if (!TextUtils.isEmpty(s) && (s.startsWith("dropboxthumbnail:\\") || s.startsWith("https://db.tt") || s.startsWith("clouddrivethumbnail:\\") || s.startsWith("templatethumbnail:\\") || s.startsWith("drawable://") || FileUtil.isFilePath(s) || FileUtil.isContentPath(s))) {
            return true;
        } else {
            return false;
        }
    }
}
