/*
 * Lazily creates one process-wide holder for the current McShamRockParam. Callers set or clear
 * that param and query it. The holder is created on first getInstance under a class lock.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug;

import com.zalrolix.screens.mydeals.upsell.mc.McUtils;

public class McShamRockDataHelper {
    private static McShamRockDataHelper sInstance;
    private McShamRockParam mMcShamRockParam = null;

    private McShamRockDataHelper() {
    }

    public static McShamRockDataHelper getInstance() {
        if (null == sInstance) {
            synchronized (McShamRockDataHelper.class) {
                if (null == sInstance) {
                    sInstance = new McShamRockDataHelper();
                }
            }
        }
        return sInstance;
    }

    public McShamRockParam getMcShamRockParam() {
        return mMcShamRockParam;
    }

    public void setMcShamRockParam(McShamRockParam mcShamRockParam) {
        mMcShamRockParam = mcShamRockParam;
    }

    public void clear() {
        mMcShamRockParam = null;
    }

    public boolean hasFrom() {
        return null != mMcShamRockParam && mMcShamRockParam.isHasFrom();
    }

    /**
     * True only when the global McUtils shamrock check passes and a param with hasFrom set is
     * stored. A null param yields false.
     */
    public boolean isMcShamRock() {
        return McUtils.isShamrock() && hasFrom();
    }
}
