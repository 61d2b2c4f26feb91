package com.zalrolix.wrenda.workflow.pages.designphotobook.animation;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One page of the page-turn view as a grid of vertices. curl() wraps the part of the page beyond
 * the curl line around a cylinder lying on that line, so that part turns over onto the rest of
 * the page; the front of the page is drawn first and the turned-over part shows the back on top.
 */
public class CurlMesh {

    private final int mGrid;
    private final CurlPage mPage = new CurlPage();
    private final RectF mRect = new RectF();
    private boolean mFlipTexture = false;

    /** x, y per vertex, and the bend angle (radians) per vertex. */
    private final float[] mX;
    private final float[] mY;
    private final float[] mAngle;

    private int[] mTextureIds = null;
    private boolean mTexturesLoaded = false;
    private boolean mHasFrontTexture = false;
    private boolean mHasBackTexture = false;

    public CurlMesh(int gridSize) {
        mGrid = Math.max(1, gridSize);
        int count = (mGrid + 1) * (mGrid + 1);
        mX = new float[count];
        mY = new float[count];
        mAngle = new float[count];
    }

    public CurlPage getTexturePage() {
        return mPage;
    }

    /**
     * The page's rectangle in the renderer's view coordinates. The mesh goes flat.
     */
    public synchronized void setRect(RectF r) {
        mRect.set(r);
        reset();
    }

    /**
     * For a page on the left: its back is what faces the reader, so front and back swap.
     */
    public synchronized void setFlipTexture(boolean flipTexture) {
        mFlipTexture = flipTexture;
        mTexturesLoaded = false;
    }

    /**
     * Flat page, nothing turned over.
     */
    public synchronized void reset() {
        for (int row = 0; row <= mGrid; row++) {
            for (int col = 0; col <= mGrid; col++) {
                int i = row * (mGrid + 1) + col;
                mX[i] = mRect.left + mRect.width() * col / mGrid;
                mY[i] = mRect.top + mRect.height() * row / mGrid;
                mAngle[i] = 0;
            }
        }
    }

    /**
     * Turns over the part of the page that lies beyond curlPos in direction curlDir (a unit
     * vector), around a cylinder of the given radius.
     */
    public synchronized void curl(PointF curlPos, PointF curlDir, double radius) {
        reset();
        double r = Math.max(radius, 0.0001);
        for (int i = 0; i < mX.length; i++) {
            double dist = (mX[i] - curlPos.x) * curlDir.x + (mY[i] - curlPos.y) * curlDir.y;
            if (dist <= 0) {
                continue;
            }
            double along;
            double angle = dist / r;
            if (angle < Math.PI) {
                along = r * Math.sin(angle);
            } else {
                along = -(dist - Math.PI * r);
                angle = Math.PI;
            }
            mX[i] += (float) (curlDir.x * (along - dist));
            mY[i] += (float) (curlDir.y * (along - dist));
            mAngle[i] = (float) angle;
        }
    }

    /**
     * Called when the GL surface was created again: the textures have to be uploaded again.
     */
    public synchronized void resetTexture() {
        mTextureIds = null;
        mTexturesLoaded = false;
    }

    public synchronized void onDrawFrame(GL10 gl) {
        if (mTextureIds == null) {
            mTextureIds = new int[2];
            gl.glGenTextures(2, mTextureIds, 0);
            mTexturesLoaded = false;
        }
        if (!mTexturesLoaded || mPage.getTexturesChanged()) {
            Bitmap front = mPage.getTexture(mFlipTexture ? CurlPage.SIDE_BACK : CurlPage.SIDE_FRONT);
            Bitmap back = mPage.getTexture(mFlipTexture ? CurlPage.SIDE_FRONT : CurlPage.SIDE_BACK);
            mHasFrontTexture = loadTexture(gl, mTextureIds[0], front);
            mHasBackTexture = loadTexture(gl, mTextureIds[1], back);
            mPage.setTexturesChanged(false);
            mTexturesLoaded = true;
        }

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        drawSide(gl, false);
        drawSide(gl, true);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    private boolean loadTexture(GL10 gl, int id, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        return true;
    }

    /**
     * The front pass draws every cell; the back pass only the cells turned over past upright.
     */
    private void drawSide(GL10 gl, boolean back) {
        int cells = 0;
        float[] vtx = new float[mGrid * mGrid * 12];
        float[] tex = new float[mGrid * mGrid * 12];
        for (int row = 0; row < mGrid; row++) {
            for (int col = 0; col < mGrid; col++) {
                int i0 = row * (mGrid + 1) + col;
                int i1 = i0 + 1;
                int i2 = i0 + mGrid + 1;
                int i3 = i2 + 1;
                float bend = (mAngle[i0] + mAngle[i1] + mAngle[i2] + mAngle[i3]) / 4;
                if (back && bend <= Math.PI / 2) {
                    continue;
                }
                int[] order = {i0, i2, i1, i1, i2, i3};
                for (int k = 0; k < 6; k++) {
                    int v = order[k];
                    int vRow = v / (mGrid + 1);
                    int vCol = v % (mGrid + 1);
                    vtx[cells * 12 + k * 2] = mX[v];
                    vtx[cells * 12 + k * 2 + 1] = mY[v];
                    float u = (float) vCol / mGrid;
                    // The back is seen mirrored, and a left page's texture too.
                    if (back != mFlipTexture) {
                        u = 1 - u;
                    }
                    tex[cells * 12 + k * 2] = u;
                    tex[cells * 12 + k * 2 + 1] = (float) vRow / mGrid;
                }
                cells++;
            }
        }
        if (cells == 0) {
            return;
        }
        boolean textured = back ? mHasBackTexture : mHasFrontTexture;
        int color = mPage.getColor(back != mFlipTexture ? CurlPage.SIDE_BACK : CurlPage.SIDE_FRONT);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, toBuffer(vtx, cells * 12));
        if (textured) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureIds[back ? 1 : 0]);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, toBuffer(tex, cells * 12));
            gl.glColor4f(1f, 1f, 1f, 1f);
        } else {
            gl.glColor4f(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, 1f);
        }
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, cells * 6);
        if (textured) {
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
    }

    private static FloatBuffer toBuffer(float[] values, int count) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values, 0, count);
        buffer.position(0);
        return buffer;
    }
}
