/*
 * Shows the provider's pages on three meshes and turns them with a drag or a timed animation. The
 * pixel page size comes from the renderer through onPageSizeChanged, and until it is positive
 * updatePages adds no meshes. A turn goes startCurl, then updateCurl on each move, then animateTo,
 * then onDrawFrame on the GL thread moving mCurlPos each frame, then finishCurl, which changes the
 * index and rebuilds the static meshes. mCurlState, mCurlPos and mAnimate are shared by the touch
 * handling and the per-frame callback.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * Page-turn view (OpenGL). The pages come from a PageProvider; the view keeps its own index into
 * them (the page shown on the right), while the book's index and count, set by the owner, decide
 * whether a page may be turned at all. A drag from the right page turns it to the left (next), a
 * drag from the left page turns it back (previous); released past the middle the turn completes,
 * otherwise it falls back.
 */
public class CurlView extends GLSurfaceView implements View.OnTouchListener, CurlRenderer.Observer {

    public interface PageProvider {
        int getPageCount();

        /**
         * Every index this view passes lies in 0 to getPageCount() - 1, and the page has been
         * reset to white sides without bitmaps first.
         */
        void updatePage(CurlPage page, int width, int height, int index);

        void updateLeftPage(CurlPage page, Bitmap textureBitmap, int width, int height, int index);

        void updateRightPage(CurlPage page, Bitmap textureBitmap, int width, int height, int index);
    }

    /**
     * Receives the view's own size in pixels from onSizeChanged, not the page size.
     */
    public interface SizeChangedObserver {
        void onSizeChanged(int width, int height);
    }

    public static final int SHOW_ONE_PAGE = CurlRenderer.SHOW_ONE_PAGE;
    public static final int SHOW_TWO_PAGES = CurlRenderer.SHOW_TWO_PAGES;

    /**
     * CURL_RIGHT is the right page turning left (next page); CURL_LEFT is the left page turning
     * right (previous page).
     */
    private static final int CURL_NONE = 0;
    private static final int CURL_LEFT = 1;
    private static final int CURL_RIGHT = 2;
    /**
     * Milliseconds, compared against differences of SystemClock.uptimeMillis().
     */
    private static final long ANIMATION_DURATION = 300;

    private final CurlRenderer mRenderer;
    /**
     * Each mesh is a 10 by 10 cell grid. The left mesh is flipped once in the constructor; the
     * curl mesh's flip is set again on every turn.
     */
    private final CurlMesh mPageLeft = new CurlMesh(10);
    private final CurlMesh mPageRight = new CurlMesh(10);
    private final CurlMesh mPageCurl = new CurlMesh(10);

    private PageProvider mPageProvider;
    private SizeChangedObserver mSizeChangedObserver;
    private ICurlPageListener mCurlPageListener;

    private int mViewMode = SHOW_ONE_PAGE;
    /**
     * The page drawn on the right. It may equal the page count, in which case no right page is
     * drawn.
     */
    private int mCurrentIndex = 0;
    /**
     * The view only reads these two; they gate canCurl and the book index is passed to
     * onCurlPageChanged.
     */
    private int mIndexOfBook = 0;
    private int mCountOfBook = 0;
    /**
     * Stays -1 until the renderer reports a page size, and updatePages does nothing until then.
     */
    private int mPageBitmapWidth = -1;
    private int mPageBitmapHeight = -1;
    private boolean mEnableTouch = true;
    private boolean mDrawNeighbourPage = true;
    private float mDensity = 1f;

    /**
     * mCurlPos is in the renderer's view coordinates, with y growing upward. While mAnimate is
     * true, touches and new turns are refused.
     */
    private int mCurlState = CURL_NONE;
    private final PointF mCurlPos = new PointF();
    private boolean mAnimate = false;
    private long mAnimationStartTime;
    private final PointF mAnimationSource = new PointF();
    private final PointF mAnimationTarget = new PointF();
    private boolean mAnimationCompletes;

    public CurlView(Context context) {
        this(context, null);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new CurlRenderer(this);
        // The layout editor has no GL surface, so the renderer is only attached at runtime. In
        // when-dirty mode a frame is drawn only after requestRender.
        if (!isInEditMode()) {
            setRenderer(mRenderer);
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
        setOnTouchListener(this);
        mPageLeft.setFlipTexture(true);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    // ------------------------------------------------------------------ settings

    public void setPageProvider(PageProvider pageProvider) {
        mPageProvider = pageProvider;
        // If the page size is not known yet, the pages appear later through onPageSizeChanged.
        mCurrentIndex = 0;
        updatePages();
        requestRender();
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        mSizeChangedObserver = observer;
    }

    public void setCurlPageListener(ICurlPageListener listener) {
        mCurlPageListener = listener;
    }

    public void setViewMode(int viewMode) {
        mViewMode = viewMode;
        mRenderer.setViewMode(viewMode);
        updatePages();
        requestRender();
    }

    public void setMargins(float left, float top, float right, float bottom) {
        // The renderer recomputes its page rects and calls back onPageSizeChanged, which rebuilds
        // the pages, so no updatePages call is needed here.
        mRenderer.setMargins(left, top, right, bottom);
    }

    public void setPageTitles(String leftTitle, String rightTitle) {
        mRenderer.setPageTitles(leftTitle, rightTitle);
        requestRender();
    }

    public void setClearColor(int color) {
        mRenderer.setBackgroundColor(color);
        requestRender();
    }

    @Override
    public void setBackgroundColor(int color) {
        setClearColor(color);
    }

    public void setDisplayMetrix(DisplayMetrics metrics) {
        if (metrics != null) {
            mDensity = metrics.density;
        }
    }

    public void setEnableTouch(boolean enable) {
        mEnableTouch = enable;
    }

    /**
     * When false, only the page being turned is drawn, not the pages lying under it.
     */
    public void setDrawNeighbourPageFlag(boolean draw) {
        mDrawNeighbourPage = draw;
    }

    public void setIndexOfBook(int index) {
        mIndexOfBook = index;
    }

    public void setCountOfBook(int count) {
        mCountOfBook = count;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int index) {
        setCurrentIndexNotRender(index);
        updatePages();
        requestRender();
    }

    public void setCurrentIndexNotRender(int index) {
        int count = mPageProvider == null ? 0 : mPageProvider.getPageCount();
        // Clamped to 0 through count; with count 5, an index of 9 gives 5 and -2 gives 0. Without
        // a provider the index is always 0.
        mCurrentIndex = Math.max(0, Math.min(index, count));
    }

    public void Render() {
        requestRender();
    }

    // ------------------------------------------------------------------ page turns

    public void nextPage() {
        if (!canCurl(CURL_RIGHT)) {
            return;
        }
        RectF right = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT);
        // Starts as if grabbed at the right edge, so the curl line is on the edge and the page is
        // still flat; animateTo(true) then runs the full turn.
        startCurl(CURL_RIGHT, right.right, right.centerY());
        animateTo(true);
    }

    public void prevPage() {
        if (!canCurl(CURL_LEFT)) {
            return;
        }
        RectF left = mRenderer.getPageRect(CurlRenderer.PAGE_LEFT);
        startCurl(CURL_LEFT, left.left, left.centerY());
        animateTo(true);
    }

    private boolean canCurl(int state) {
        if (mPageProvider == null || mAnimate) {
            return false;
        }
        if (state == CURL_RIGHT) {
            // Both the view's own index and the book's index have to allow the turn.
            return mCurrentIndex < mPageProvider.getPageCount() && mIndexOfBook < mCountOfBook;
        }
        return mCurrentIndex > 0 && mIndexOfBook > 0;
    }

    private void startCurl(int state, float x, float y) {
        mCurlState = state;
        // Turning the left page back brings page mCurrentIndex - 1 over.
        int index = state == CURL_RIGHT ? mCurrentIndex : mCurrentIndex - 1;
        updatePage(mPageCurl.getTexturePage(), index);
        mPageCurl.setFlipTexture(state == CURL_LEFT);
        mPageCurl.setRect(mRenderer.getPageRect(state == CURL_RIGHT ? CurlRenderer.PAGE_RIGHT : CurlRenderer.PAGE_LEFT));
        // The page under the one being turned shows through.
        if (state == CURL_RIGHT) {
            // The page under the right page is mCurrentIndex + 1; on the last page nothing lies
            // under it.
            if (mCurrentIndex + 1 < mPageProvider.getPageCount()) {
                updatePage(mPageRight.getTexturePage(), mCurrentIndex + 1);
                mRenderer.addCurlMesh(mPageRight);
            } else {
                mRenderer.removeCurlMesh(mPageRight);
            }
        } else {
            // In one-page mode nothing is drawn under a page turned back.
            if (mViewMode == SHOW_TWO_PAGES && mCurrentIndex - 2 >= 0) {
                updatePage(mPageLeft.getTexturePage(), mCurrentIndex - 2);
                mRenderer.addCurlMesh(mPageLeft);
            } else {
                mRenderer.removeCurlMesh(mPageLeft);
            }
        }
        if (!mDrawNeighbourPage) {
            mRenderer.removeCurlMesh(mPageLeft);
            mRenderer.removeCurlMesh(mPageRight);
        }
        // Added last, so it is drawn after the neighbours and paints over them.
        mRenderer.addCurlMesh(mPageCurl);
        mCurlPos.set(x, y);
        updateCurl();
        if (mCurlPageListener != null) {
            // Passes mCurrentIndex + 1 for a forward turn and mCurrentIndex for a backward one.
            mCurlPageListener.onCurlPageStartCurl(state == CURL_RIGHT ? mCurrentIndex + 1 : mCurrentIndex, state);
        }
    }

    /**
     * The curl line sits halfway between the grabbed edge and the finger.
     */
    private void updateCurl() {
        RectF rect = mRenderer.getPageRect(mCurlState == CURL_RIGHT ? CurlRenderer.PAGE_RIGHT : CurlRenderer.PAGE_LEFT);
        float edge = mCurlState == CURL_RIGHT ? rect.right : rect.left;
        PointF dir = new PointF(mCurlState == CURL_RIGHT ? 1 : -1, 0);
        // For example, right edge 1.0 and finger at 0.2 give a line at 0.6, and the strip from 0.6
        // to 1.0 turns over. A finger on the edge leaves the page flat.
        float lineX = (edge + mCurlPos.x) / 2;
        // One twelfth of the page width, at least 0.01; a page 1.125 wide gives about 0.094.
        double radius = Math.max(rect.width() / 12, 0.01);
        mPageCurl.curl(new PointF(lineX, mCurlPos.y), dir, radius);
        requestRender();
    }

    private void animateTo(boolean complete) {
        RectF rect = mRenderer.getPageRect(mCurlState == CURL_RIGHT ? CurlRenderer.PAGE_RIGHT : CurlRenderer.PAGE_LEFT);
        mAnimationSource.set(mCurlPos);
        float target;
        if (mCurlState == CURL_RIGHT) {
            // With edge at rect.right and target rect.left - width, the curl line ends at (right +
            // left - width) / 2 = rect.left, so the whole page has turned. Falling back, the
            // target is the edge itself and the page ends flat. The left case mirrors this and
            // ends at rect.right.
            target = complete ? rect.left - rect.width() : rect.right;
        } else {
            target = complete ? rect.right + rect.width() : rect.left;
        }
        mAnimationTarget.set(target, mCurlPos.y);
        mAnimationCompletes = complete;
        mAnimationStartTime = SystemClock.uptimeMillis();
        mAnimate = true;
        if (mCurlPageListener != null) {
            mCurlPageListener.onCurlPageStartCurlAnimation(mCurrentIndex);
        }
        requestRender();
    }

    private void finishCurl() {
        mAnimate = false;
        // The static meshes are rebuilt for the new index by updatePages below.
        mRenderer.removeCurlMesh(mPageCurl);
        if (mAnimationCompletes) {
            if (mCurlState == CURL_RIGHT) {
                mCurrentIndex++;
                if (mCurlPageListener != null) {
                    mCurlPageListener.onCurlPageIndexPlus();
                }
            } else {
                mCurrentIndex--;
                if (mCurlPageListener != null) {
                    mCurlPageListener.onCurlPageIndexMinus();
                }
            }
        }
        mCurlState = CURL_NONE;
        updatePages();
        if (mCurlPageListener != null) {
            mCurlPageListener.onCurlPageChanged(mIndexOfBook);
        }
        requestRender();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the event unconsumed, so nothing here tracks the gesture.
        if (!mEnableTouch || mAnimate || mPageProvider == null) {
            return false;
        }
        PointF pos = new PointF(event.getX(), event.getY());
        mRenderer.translate(pos);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                RectF right = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT);
                RectF left = mRenderer.getPageRect(CurlRenderer.PAGE_LEFT);
                // A forward turn starts on the right half of the right page. A backward turn
                // starts on the left half of the left page in two-page mode, or on the left
                // quarter of the right page in one-page mode.
                if (pos.x >= right.centerX() && canCurl(CURL_RIGHT)) {
                    startCurl(CURL_RIGHT, pos.x, pos.y);
                } else if (pos.x <= (mViewMode == SHOW_TWO_PAGES ? left.centerX() : right.left + right.width() / 4) && canCurl(CURL_LEFT)) {
                    startCurl(CURL_LEFT, pos.x, pos.y);
                }
                // True even when no turn started, so later events of the gesture still arrive;
                // moves are then ignored while the state is CURL_NONE.
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mCurlState != CURL_NONE) {
                    mCurlPos.set(pos);
                    updateCurl();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurlState != CURL_NONE) {
                    RectF right = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT);
                    // A forward turn completes when released left of the right page's centre, a
                    // backward one when released right of the right page's left edge. A cancel
                    // always falls back.
                    boolean complete = mCurlState == CURL_RIGHT ? pos.x < right.centerX() : pos.x > right.left;
                    animateTo(complete && event.getAction() == MotionEvent.ACTION_UP);
                }
                return true;
            default:
                return true;
        }
    }

    // ------------------------------------------------------------------ renderer callbacks

    @Override
    public void onDrawFrame() {
        // Called by the renderer on the GL thread before it clears, so a curl moved here shows in
        // the same frame.
        if (!mAnimate) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - mAnimationStartTime;
        if (elapsed >= ANIMATION_DURATION) {
            finishCurl();
            return;
        }
        float t = 1f - (float) elapsed / ANIMATION_DURATION;
        // Easing with s = 1 - elapsed / duration and t = 1 - s^3(3 - 2s): 75 ms gives t about
        // 0.37, 150 ms gives 0.75, 225 ms gives about 0.96, so the curl moves fast at first and
        // slows at the end.
        t = 1f - t * t * t * (3 - 2 * t);
        mCurlPos.set(mAnimationSource.x + (mAnimationTarget.x - mAnimationSource.x) * t,
                mAnimationSource.y + (mAnimationTarget.y - mAnimationSource.y) * t);
        // updateCurl requests another render, which keeps frames coming in when-dirty mode until
        // finishCurl.
        updateCurl();
    }

    @Override
    public void onPageSizeChanged(int width, int height) {
        mPageBitmapWidth = width;
        mPageBitmapHeight = height;
        updatePages();
        requestRender();
    }

    @Override
    public void onSurfaceCreated() {
        // A new GL context has lost the old textures, so each mesh uploads its textures again on
        // its next draw.
        mPageLeft.resetTexture();
        mPageRight.resetTexture();
        mPageCurl.resetTexture();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        requestRender();
        if (mSizeChangedObserver != null) {
            mSizeChangedObserver.onSizeChanged(w, h);
        }
    }

    // ------------------------------------------------------------------ pages

    private void updatePage(CurlPage page, int index) {
        // Reset first, so any side the provider does not set stays white without a bitmap.
        page.reset();
        if (mPageProvider != null) {
            mPageProvider.updatePage(page, mPageBitmapWidth, mPageBitmapHeight, index);
        }
    }

    /**
     * Puts the provider's pages on the static left and right meshes for the current index.
     */
    public void updatePages() {
        if (mPageProvider == null || mPageBitmapWidth <= 0 || mPageBitmapHeight <= 0) {
            return;
        }
        mRenderer.removeCurlMesh(mPageLeft);
        mRenderer.removeCurlMesh(mPageRight);
        // The curl mesh is dropped too, so a turn in progress stops being drawn.
        mRenderer.removeCurlMesh(mPageCurl);

        int count = mPageProvider.getPageCount();
        if (mCurrentIndex >= 0 && mCurrentIndex < count) {
            updatePage(mPageRight.getTexturePage(), mCurrentIndex);
            mPageRight.setRect(mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT));
            mRenderer.addCurlMesh(mPageRight);
        }
        // The second check matters when mCurrentIndex equals the count: with 5 pages and index 5,
        // no right page is drawn and the left shows page 4.
        if (mViewMode == SHOW_TWO_PAGES && mCurrentIndex > 0 && mCurrentIndex - 1 < count) {
            updatePage(mPageLeft.getTexturePage(), mCurrentIndex - 1);
            mPageLeft.setRect(mRenderer.getPageRect(CurlRenderer.PAGE_LEFT));
            mRenderer.addCurlMesh(mPageLeft);
        }
    }
}
