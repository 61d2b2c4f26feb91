/*
 * Pairs one preview picture with the rectangle it is drawn into. The picture comes from a URL or
 * from a resource id, depending on which constructor was used, and the unused source stays null or
 * 0.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model;

import android.graphics.RectF;

/**
 * 绘制book case的image
 *   也可能是网络图片
 */
public class SizeImage {
    private String url;
    private int resId ;
    private RectF rectF;

    public SizeImage(String url, RectF rectF) {
        this.url = url;
        this.rectF = rectF;
    }

    public SizeImage(int resId, RectF rectF) {
        this.resId = resId;
        this.rectF = rectF;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RectF getRectF() {
        return rectF;
    }

    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
