/*
 * Draws the page-turn view with OpenGL ES 1.x in a 2D orthographic space whose y runs from -1 to 1
 * and whose x range scales with the aspect ratio. It lays out one or two page rectangles inside
 * pixel margins. Each frame it clears to the background colour, draws any page titles as textured
 * quads, then draws the registered meshes in list order. The Observer hears when the surface is
 * created, at the start of every frame, and when the page size in pixels changes. Page rectangles
 * are updated in place whenever the surface, margins or view mode change.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.animation;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.tools.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CurlRenderer implements GLSurfaceView.Renderer {

    private static final String TAG = "CurlRenderer";

    public static final int PAGE_LEFT = 1;

    public static final int PAGE_RIGHT = 2;
    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;
    private static final boolean USE_PERSPECTIVE_PROJECTION = false;
    /**
     * Margins in screen pixels; updatePageRects turns each into view units against the viewport
     * size.
     */
    private RectF mMargins = new RectF();
    private Observer mObserver;
    private Vector<CurlMesh> mCurlMeshes;
    private int mViewMode = SHOW_ONE_PAGE;
    /**
     * View rect in GL units: top is 1 and bottom -1, so RectF.height() is -2, and the margin,
     * translate and title maths depend on that sign.
     */
    private RectF mViewRect = new RectF();
    private RectF mPageRectLeft;
    private RectF mPageRectRight;
    /**
     * Last accepted surface size in pixels; zero until the first onSurfaceChanged passes the
     * orientation check.
     */
    private int mViewportWidth, mViewportHeight;
    /** Page titles. May be null. */
    private String mLeftPageTitle;
    private String mRightPageTitle;
    private float mFontSize = 13;
    /**
     * Holds the single texture name for a page title; drawPageText deletes and recreates it on
     * every call.
     */
    private int[] mTextureIds = null;
    /**
     * Defaults to 0, which clears to transparent black until setBackgroundColor is called.
     */
    private int mBackgroundColor;

    public CurlRenderer(Observer observer) {
        mObserver = observer;
        mCurlMeshes = new Vector<>();
        mPageRectLeft = new RectF();
        mPageRectRight = new RectF();
    }

    /**
     * Removing first keeps each mesh in the list at most once and moves a re-added mesh to the
     * end, so it is drawn last and lies on top.
     */
    public synchronized void addCurlMesh(CurlMesh mesh) {
        removeCurlMesh(mesh);
        mCurlMeshes.add(mesh);
    }

    /**
     * Returns the renderer's own RectF, not a copy, so the caller sees later updates from
     * updatePageRects; any index other than PAGE_LEFT or PAGE_RIGHT gives null.
     */
    public RectF getPageRect(int index) {
        if (index == PAGE_LEFT) {
            return mPageRectLeft;
        } else if (index == PAGE_RIGHT) {
            return mPageRectRight;
        }
        return null;
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        // Every frame asks the system for available memory and logs it in mebibytes (availMem
        // divided by 1048576).
        ActivityManager activityManager = (ActivityManager) AppInfo.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo( memoryInfo);
        Log.d("Sys memory free", memoryInfo.availMem / 1048576 + " M");


        // The observer runs before anything is drawn, so mesh or page changes it makes show in
        // this frame; it runs under this renderer's lock, which the synchronized setters share.
        mObserver.onDrawFrame();
        // Clear screen.
        gl.glClearColor((float) Color.red(mBackgroundColor) / 0xff,
                (float) Color.green(mBackgroundColor) / 0xff,
                (float) Color.blue(mBackgroundColor) / 0xff,
                (float) Color.alpha(mBackgroundColor) / 0xff);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // Resets the modelview matrix that onSurfaceChanged left selected.
        gl.glLoadIdentity();

        // Draw page titles if defined.
        if (mLeftPageTitle != null && mLeftPageTitle.length() > 0) {
            // Titles are drawn before the meshes, so a page that covers a title's area hides it.
            drawPageText(gl, mLeftPageTitle, PAGE_LEFT);
        }
        if (mRightPageTitle != null && mRightPageTitle.length() > 0) {
            drawPageText(gl, mRightPageTitle, PAGE_RIGHT);
        }


        // Draw meshes.
        for (int i = 0; i < mCurlMeshes.size(); ++i) {
            // Depth testing is off, so meshes are painted in list order and later ones cover
            // earlier ones.
            mCurlMeshes.get(i).onDrawFrame(gl);
        }
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {

        // A size whose orientation disagrees with the display's current metrics is dropped and the
        // previous viewport kept, for example a 1080 by 1920 surface while the display reports
        // 1920 by 1080.
        if ((isLandscape() && w < h) || (!isLandscape() && w > h)) {
            Log.e(TAG, "onSurfaceChanged--->Filtered, cause it is not real landscape");
            return;
        }
        // Adjust viewport based on geometry changes,
        // such as screen rotation.
        gl.glViewport(0, 0, w, h);
        mViewportWidth = w;
        mViewportHeight = h;

        // Setup the view rect in the coordinate system of the view
        // (keeps the correct width/height ratio).
        float ratio = (float) w / h;
        // Worked example: w 1600 and h 800 give ratio 2, so the view spans x from -2 to 2 and y
        // from -1 at the bottom to 1 at the top.
        mViewRect.top = 1.0f;
        mViewRect.bottom = -1.0f;
        mViewRect.left = -ratio;
        mViewRect.right = ratio;

        // Page rects depend on both the view rect and the viewport size, so they are recomputed
        // only after both are set.
        updatePageRects();


        // Init projection matrix.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();


        // Use orthogonal projection.
        GLU.gluOrtho2D(gl, mViewRect.left, mViewRect.right, mViewRect.bottom, mViewRect.top);
        // Init model matrix.
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();


    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Set the background color to black ( rgba ).

        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // Enable Smooth Shading.
        gl.glShadeModel(GL10.GL_SMOOTH);
        // Sets the perspective correction and smoothing hints to nicest.
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);


        // Enable antialiasing.
        gl.glEnable(GL10.GL_LINE_SMOOTH);
        // Disable depth test and face culling for the "2D"
        // -view.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_CULL_FACE);


        // The observer is told only after the GL state above is in place.
        mObserver.onSurfaceCreated();
    }

    public synchronized void removeCurlMesh(CurlMesh mesh) {
        // Loops because Vector.remove drops only the first match; it ends once no copy is left.
        while (mCurlMeshes.remove(mesh)) {
        }
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    /**
     * Set background/page margins. Margins are overlapping, e.g. left : 10 means 10 pixels from
     * left, not 10 pixels more to left.
     *
     * @param left margin in pixels.
     * @param top margin in pixels.
     * @param right margin in pixels.
     * @param bottom margin in pixels.
     */
    public synchronized void setMargins(float left, float top, float right, float bottom) {
        // Stored in pixels and converted to view units only when the page rects are recomputed.
        mMargins.left = left;
        mMargins.top = top;
        mMargins.right = right;
        mMargins.bottom = bottom;
        updatePageRects();
    }

    public synchronized void setViewMode(int viewMode) {
        // Values other than SHOW_ONE_PAGE and SHOW_TWO_PAGES are ignored and leave the mode
        // unchanged.
        if (viewMode == SHOW_ONE_PAGE) {
            mViewMode = viewMode;
            updatePageRects();
        } else if (viewMode == SHOW_TWO_PAGES) {
            mViewMode = viewMode;
            updatePageRects();
        }
    }

    /**
     * Translates screen coordinates into view rect coordinates.
     */
    public void translate(PointF pt) {
        // Maps pixels to view units: on a 1600 by 800 viewport, x 1200 becomes -2 + 4 * 1200 /
        // 1600 = 1.
        pt.x = mViewRect.left + (mViewRect.width() * pt.x / mViewportWidth);
        // Since the view height is -2, this is 1 - 2 * y / height: screen y 0 maps to 1 at the top
        // and y 800 to -1 at the bottom, which flips the axis for GL.
        pt.y = mViewRect.top - (-mViewRect.height() * pt.y / mViewportHeight);
    }

    /**
     * Update/recalculate page rects.
     */
    private synchronized void updatePageRects() {
        // Before the first accepted onSurfaceChanged the view rect is empty, so setMargins and
        // setViewMode only store their values until then.
        if (mViewRect.width() == 0 || mViewRect.height() == 0) {
            return;
        }

        // The same orientation filter as in onSurfaceChanged; on a mismatch the previous rects
        // stay and the observer is not called.
        if ((isLandscape() && mViewportWidth < mViewportHeight) || (!isLandscape() && mViewportWidth > mViewportHeight)) {
            Log.e(TAG, "updatePageRects--->Filtered, cause it is not real landscape");
            return;
        }


        if (mViewMode == SHOW_ONE_PAGE) {
            mPageRectRight.set(mViewRect);
            // Margins move the edges inward. The view height is negative, so adding to top lowers
            // it and subtracting from bottom raises it. On a 1600 by 800 viewport, an 80 pixel
            // left margin moves left from -2 to -2 + 4 * 80 / 1600 = -1.8.
            mPageRectRight.left += mViewRect.width() * (mMargins.left / mViewportWidth);
            mPageRectRight.right -= mViewRect.width() * (mMargins.right / mViewportWidth);
            mPageRectRight.top += mViewRect.height() * (mMargins.top / mViewportHeight);
            mPageRectRight.bottom -= mViewRect.height() * (mMargins.bottom / mViewportHeight);

            mPageRectLeft.set(mPageRectRight);
            // In one-page mode the left rect is the right rect moved by its own width, so it lies
            // just beyond the right rect's left edge.
            mPageRectLeft.offset(-mPageRectRight.width(), 0);

            // Converts the right page back to pixels, where the negative heights cancel; zero
            // margins on a 1600 by 800 viewport give 1600 by 800.
            int pageWidth = (int) (mPageRectRight.width() * mViewportWidth / mViewRect.width());
            int pageHeight = (int) (mPageRectRight.height() * mViewportHeight / mViewRect.height());

            mObserver.onPageSizeChanged(pageWidth, pageHeight);
        } else if (mViewMode == SHOW_TWO_PAGES) {
            mPageRectRight.set(mViewRect);
            mPageRectRight.left += mViewRect.width() * (mMargins.left / mViewportWidth);
            mPageRectRight.right -= mViewRect.width() * (mMargins.right / mViewportWidth);
            mPageRectRight.top += mViewRect.height() * (mMargins.top / mViewportHeight);
            mPageRectRight.bottom -= mViewRect.height() * (mMargins.bottom / mViewportHeight);

            mPageRectLeft.set(mPageRectRight);
            // Splits the area at its horizontal midpoint; with zero margins on 1600 by 800 each
            // page is 2 view units wide, so 800 by 800 pixels are reported.
            mPageRectLeft.right = (mPageRectLeft.right + mPageRectLeft.left) / 2;
            mPageRectRight.left = mPageRectLeft.right;
            int pageWidth = (int) (mPageRectRight.width() * mViewportWidth / mViewRect.width());
            int pageHeight = (int) (mPageRectRight.height() * mViewportHeight / mViewRect.height());

            // Both pages have the same size, so the right page's size stands for each.
            mObserver.onPageSizeChanged(pageWidth, pageHeight);
        }
    }

    /**
     * Reads the default display's metrics on every call; a square display counts as portrait.
     */
    public boolean isLandscape() {
        DisplayMetrics dm = new DisplayMetrics();
        Display d = ((WindowManager) AppInfo.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        d.getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        return (widthPixels > heightPixels);
    }


    private void drawPageText(GL10 gl, String text, int page) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // Only one title texture is kept: the previous one is deleted and a new one generated on
        // every call, so each title is uploaded again every frame.
        int textureIds[] = this.mTextureIds;
        if (textureIds != null) {
            gl.glDeleteTextures(1, this.mTextureIds, 0);
        }
        this.mTextureIds = new int[1];
        gl.glGenTextures(1, this.mTextureIds, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.mTextureIds[0]);
        // Nearest filtering keeps the text texels unsmoothed.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        // The font size is in sp and converted on each call, so a setFontSize change shows from
        // the next frame.
        Bitmap bitmap = Utils.getFontBitmap(AppInfo.getApplication(), CommonUtils.sp2px(AppInfo.getApplication(), mFontSize), text, Color.WHITE, Color.parseColor("#424545"));
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        // The pixels are already uploaded to the texture, so the bitmap is recycled at once.
        bitmap.recycle();

        float w = bitmap.getWidth();
        float textWidth = this.mViewRect.width() * (w / (mViewportWidth));
        float h = bitmap.getHeight();
        // Places the title's lower edge 30 dp below the page bottom. The offset is the gap above
        // the text, 30 dp minus the bitmap height, in view units. Because the view height is
        // negative, both offset and textHeight are negative, so the quad extends downwards from
        // the page bottom.
        float offset = CommonUtils.dipToPixels(AppInfo.getApplication(), 30.0f) - h;
        offset = this.mViewRect.height() * (offset / this.mViewportHeight);
        float textHeight = this.mViewRect.height() * (h / mViewportHeight);
        float vtx[] = null;
        if (page == PAGE_LEFT) {
            // The quad is centred horizontally in the page rect; its first vertex pair is the
            // upper edge and matches texture row 0, the bitmap's top row, so the text appears
            // upright.
            vtx = new float[]{
                this.mPageRectLeft.left + (this.mPageRectLeft.width() - textWidth) / 2,
                this.mPageRectLeft.bottom + offset,
                this.mPageRectLeft.right - (this.mPageRectLeft.width() - textWidth) / 2,
                this.mPageRectLeft.bottom + offset,

                this.mPageRectLeft.left + (this.mPageRectLeft.width() - textWidth) / 2,
                this.mPageRectLeft.bottom + textHeight + offset,
                this.mPageRectLeft.right - (this.mPageRectLeft.width() - textWidth) / 2,
                this.mPageRectLeft.bottom + textHeight + offset
            };
        } else if (page == PAGE_RIGHT) {
            vtx = new float[]{
                this.mPageRectRight.left + (this.mPageRectRight.width() - textWidth) / 2,
                this.mPageRectRight.bottom + offset,
                this.mPageRectRight.right - (this.mPageRectRight.width() - textWidth) / 2,
                this.mPageRectRight.bottom + offset,

                this.mPageRectRight.left + (this.mPageRectRight.width() - textWidth) / 2,
                this.mPageRectRight.bottom + textHeight + offset,
                this.mPageRectRight.right - (this.mPageRectRight.width() - textWidth) / 2,
                this.mPageRectRight.bottom + textHeight + offset

            };
        }

        // Texture corners listed in the same strip order as the vertices.
        float texCoords[] = new float[]{
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f
        };

        FloatBuffer mTextureBuffer = bufferUtil(texCoords);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);

        FloatBuffer mFVertexBuffer = bufferUtil(vtx);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mFVertexBuffer);
        // Four vertices drawn as a strip form the quad's two triangles.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glDisable(GL10.GL_TEXTURE_2D);

    }

    /**
     * GL reads client arrays from native memory, so the buffer is direct and in native byte order;
     * the position is reset to 0 so GL reads from the first value.
     */
    public FloatBuffer bufferUtil(float[] arr) {

        FloatBuffer mBuffer;
        ByteBuffer qbb = ByteBuffer.allocateDirect(arr.length * 4);
        qbb.order(ByteOrder.nativeOrder());
        mBuffer = qbb.asFloatBuffer();
        mBuffer.put(arr);
        mBuffer.position(0);

        return mBuffer;
    }

    /**
     * A null or empty title is not drawn; the change shows on the next frame.
     */
    public void setPageTitles(String leftTitle, String rightTitle) {
        Log.d(TAG, "setPageTitles--->left = " + leftTitle + ", right = " + rightTitle);
        mLeftPageTitle = leftTitle;
        mRightPageTitle = rightTitle;
    }

    public void setFontSize(float size) {
        mFontSize = size;
    }
    /**
     * onSurfaceCreated fires after the initial GL state is set, onDrawFrame at the start of each
     * frame before clearing, and onPageSizeChanged each time updatePageRects lays out the pages.
     */
    public interface Observer {

        void onPageSizeChanged(int width, int height); // size in pixels

        void onSurfaceCreated();

        void onDrawFrame();

    }
}
