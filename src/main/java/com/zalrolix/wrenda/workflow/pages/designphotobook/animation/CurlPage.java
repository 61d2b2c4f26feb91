package com.zalrolix.wrenda.workflow.pages.designphotobook.animation;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The two sides of one page of the page-turn view: each side shows a bitmap, or a plain colour
 * when it has none. The mesh reads the changes once and uploads them as textures.
 */
public class CurlPage {

    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;
    public static final int SIDE_BOTH = 3;

    private int mColorFront = Color.WHITE;
    private int mColorBack = Color.WHITE;
    private Bitmap mTextureFront;
    private Bitmap mTextureBack;
    private boolean mTexturesChanged;

    public CurlPage() {
        reset();
    }

    /**
     * The bitmap is shown on the given side; null shows the side's colour instead.
     */
    public void setTexture(Bitmap texture, int side) {
        if ((side & SIDE_FRONT) != 0) {
            mTextureFront = texture;
        }
        if ((side & SIDE_BACK) != 0) {
            mTextureBack = texture;
        }
        mTexturesChanged = true;
    }

    /**
     * Clears the side's bitmap, so the side shows this colour.
     */
    public void setColor(int color, int side) {
        if ((side & SIDE_FRONT) != 0) {
            mColorFront = color;
            mTextureFront = null;
        }
        if ((side & SIDE_BACK) != 0) {
            mColorBack = color;
            mTextureBack = null;
        }
        mTexturesChanged = true;
    }

    public int getColor(int side) {
        return side == SIDE_BACK ? mColorBack : mColorFront;
    }

    public Bitmap getTexture(int side) {
        return side == SIDE_BACK ? mTextureBack : mTextureFront;
    }

    public boolean hasBackTexture() {
        return mTextureBack != null;
    }

    public boolean getTexturesChanged() {
        return mTexturesChanged;
    }

    public void setTexturesChanged(boolean changed) {
        mTexturesChanged = changed;
    }

    /**
     * Both sides white without bitmaps. The bitmaps belong to the provider and are not recycled.
     */
    public void reset() {
        mColorFront = Color.WHITE;
        mColorBack = Color.WHITE;
        mTextureFront = null;
        mTextureBack = null;
        mTexturesChanged = true;
    }
}
