/*
 * Holds the background choices for a bundle product in one shared instance. init rebuilds the list
 * from scratch: first a default entry whose thumbnail is the first item's preview, then the SKU's
 * own backgrounds, and it selects the first entry. The selected and previous entries are plain
 * references that callers set and read. Neither setter checks that its value is in the list.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle;

import com.zalrolix.screens.mydeals.upsell.MDProductFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Background Manager for Bundle Product
 */
public class BackgroundManager {
    private static final BackgroundManager backgroundManager = new BackgroundManager();

    private BackgroundManager() {

    }

    public static BackgroundManager getInstance() {
        return backgroundManager;
    }

    private MDProductFactory.MDSKUInfo.BackgroundInfo selectBackgroundInfo;
    /**
     * init never resets this, so it keeps its value across calls to init.
     */
    private MDProductFactory.MDSKUInfo.BackgroundInfo preBackgroundInfo;
    /**
     * getBackgroundInfoList returns this same list, so callers share it and see each rebuild by
     * init.
     */
    List<MDProductFactory.MDSKUInfo.BackgroundInfo> backgroundInfoList = new ArrayList<>();

    public void init(MDProductFactory.MDSKUInfo mdskuInfo, String firstItemPreview) {
        // Clearing first makes each init replace the earlier backgrounds instead of adding to
        // them.
        backgroundInfoList.clear();
        //添加默认背景项
        MDProductFactory.MDSKUInfo.BackgroundInfo defaultInfo = new MDProductFactory.MDSKUInfo.BackgroundInfo();
        defaultInfo.backgroundId = "";
        defaultInfo.thumbnail = firstItemPreview;
        backgroundInfoList.add(defaultInfo);
        if (mdskuInfo.getBackgroundInfoList() != null && mdskuInfo.getBackgroundInfoList().size() > 0) {
            backgroundInfoList.addAll(mdskuInfo.getBackgroundInfoList());
            // This loop runs only when the SKU has backgrounds. addAll adds the SKU's own objects,
            // so clearing isSelect here changes those shared objects too.
            for (MDProductFactory.MDSKUInfo.BackgroundInfo info : backgroundInfoList) {
                info.isSelect = false;
            }
        }
        // Index 0 always exists because the default entry was added just above, even when the SKU
        // has no backgrounds.
        selectBackgroundInfo = backgroundInfoList.get(0);
        selectBackgroundInfo.isSelect = true;
    }

    public MDProductFactory.MDSKUInfo.BackgroundInfo getSelectBackgroundInfo() {
        return selectBackgroundInfo;
    }

    public void setSelectBackgroundInfo(MDProductFactory.MDSKUInfo.BackgroundInfo selectBackgroundInfo) {
        this.selectBackgroundInfo = selectBackgroundInfo;
    }

    public List<MDProductFactory.MDSKUInfo.BackgroundInfo> getBackgroundInfoList() {
        return backgroundInfoList;
    }

    public MDProductFactory.MDSKUInfo.BackgroundInfo getPreBackgroundInfo() {
        return preBackgroundInfo;
    }

    public void setPreBackgroundInfo(MDProductFactory.MDSKUInfo.BackgroundInfo preBackgroundInfo) {
        this.preBackgroundInfo = preBackgroundInfo;
    }
}
