/*
 * Turns a grid of page thumbnails into a drag-and-drop editor. A long press lifts a translucent
 * snapshot of a page into the parent FrameLayout, and moving it can reorder pages, zoom an empty
 * slot for merging, or, when the book has more than 26 pages, delete a page dropped on the trash
 * bin in the last cell. dispatchTouchEvent records the down point, arms the long press and queues
 * delayed copies of the touch for the page under the finger. Because onInterceptTouchEvent claims
 * every event, onTouchEvent then measures finger speed and routes drag moves and releases. Each
 * move runs through onDragItem, onSwapItem and checkHitMode, which reorder the adapter and slide
 * shifted cells with animateReorder, while mScrollRunnable scrolls near the top or bottom fifth.
 * onStopDrag settles the drop as a merge, a trash-bin delete or a reorder, sharing mDragPosition,
 * mStartDragItemView, mDragImageView and the zoomed-index list with the other steps.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.view.VelocityTrackerCompat;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.ViewAnimation;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALEasyTouchListener;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Needs an adapter that is a CALDragGridBaseAdapter, and several methods further cast it to
 * CALDragAdapter. createDragImage casts the parent to FrameLayout and getStatusHeight casts the
 * constructing context to Activity, so the grid must sit directly in a FrameLayout inside an
 * Activity.
 */
public class CALDragGridViewNew extends GridView {

    /**
     * Distance in pixels on either axis from the down point. Moving farther cancels the pending
     * long press, and doing so within TOUCH_SLOP_ITE milliseconds also withdraws the delayed
     * copies meant for the page under the finger.
     */
    private static final long TOUCH_SLOP = 30; // 移动像素
    /**
     * Delay for multi-pointer copies sent to the page; zero lets them run on the next turn of the
     * message loop instead of after moveResponseMS.
     */
    private final int multiTouchResponseMS = 0;// 多点触摸。没有延迟
    /**
     * Single-pointer DOWN, MOVE and UP copies reach the page this many milliseconds late, which
     * leaves time for a fast move to remove the DOWN before the page sees it, so the grid can
     * scroll instead.
     */
    private final int moveResponseMS = 150;// 转发触摸事件给子View的延迟
    /**
     * Hold time before mLongClickRunnable starts a drag; the value is read when the runnable is
     * posted on ACTION_DOWN, so a change applies from the next press.
     */
    private long dragResponseMS = 500;// 长按时间（如果不滑动的话）,ms毫秒

    /**
     * Set by mLongClickRunnable and cleared in onTouchEvent on release or cancel and in
     * forceStopDrag; while it is true and a snapshot exists, moves drive the snapshot instead of
     * the grid.
     */
    private boolean isDrag = false;
    /**
     * Pixels per smoothScrollBy step; mScrollRunnable repeats every 25 ms, so the list scrolls
     * about 1200 px per second near an edge.
     */
    private static final int speed = 30;// 屏幕滚动速率
    private CALDragGridBaseAdapter mDragAdapter;

    /**
     * Column count used by animateReorder's row arithmetic; when it is AUTO_FIT, onMeasure
     * replaces it with the computed count.
     */
    private int mNumColumns;

    private int mColumnWidth;

    private int mHorizontalSpacing;

    /**
     * Down point in grid coordinates, set on every ACTION_DOWN. The moveX and moveY fields change
     * only in onTouchEvent during a drag, because dispatchTouchEvent uses locals of the same name,
     * so mScrollRunnable and the trash-bin test in onStopDrag read the last dragged position; upX
     * and upY hold the release point used by finishDelete.
     */
    private int mDownX, mDownY, moveX, moveY, upX, upY;

    /**
     * Distance from the cell's top edge to the finger; subtracting it keeps the snapshot under the
     * finger at the spot where it was grabbed.
     */
    private int mPoint2ItemTop;

    private int mPoint2ItemLeft;

    /**
     * Raw y minus local y of the down event, which is the grid's top on screen; adding it carries
     * grid coordinates over to the snapshot's placement.
     */
    private int mOffset2Top;

    private int mOffset2Left;

    /**
     * Snapshot added to m_parent by createDragImage. onTouchEvent routes moves and releases to
     * drag handling only while it is non-null, and removeDragImage nulls it in a posted task.
     */
    private ImageView mDragImageView;

    private WindowManager.LayoutParams mWindowLayoutParams;

    private Bitmap mDragBitmap;

    /**
     * Status bar height from getStatusHeight, subtracted from the hit-test y in onDragItem when
     * the grid does not have four columns.
     */
    private int mStatusHeight;

    private boolean isDragable = true;

    /**
     * Scroll borders recomputed on each ACTION_DOWN as one fifth and four fifths of the grid's
     * height. For a height of 1000 px, a drag above 200 scrolls up and one below 800 scrolls down.
     */
    private int mDownScrollBorder;

    private int mUpScrollBorder;

    /**
     * Becomes true once setNumColumns runs, which the GridView constructor may already have done
     * from XML attributes before this class's constructor body; only while it is false does the
     * constructor fall back to AUTO_FIT.
     */
    private boolean mNumColumnsSet;

    /**
     * Cell under the down point, replaced on every ACTION_DOWN and null when the touch misses all
     * cells; mHandler_DragItem forwards touch copies to it, and the drag takes its snapshot from
     * it.
     */
    private CALDragGridItemView mStartDragItemView = null;

    private DragGridViewSizeChangedObserver mSizeChangedObserver;

    /**
     * Wall-clock milliseconds of the last ACTION_DOWN, compared with TOUCH_SLOP_ITE to tell a fast
     * flick from a slow press.
     */
    private long mCurrentClickTime_ITE = 0l;

    /**
     * False while animateReorder's animation runs; onSwapItem starts no new reorder until it is
     * true again, so cells are not shifted twice mid-animation.
     */
    private boolean mAnimationEnd = true;

    /**
     * Receives drag start, end and trash-bin deletes; onStopDrag only tests for the trash bin when
     * it is set.
     */
    private IWDDragListener m_IWDDragListener;

    /**
     * Position where the current drag began, compared in finishDelete with the final mDragPosition
     * to correct the return offset when the column changed.
     */
    private int m_currentSelectPosition = -1;

    // 页数不超过此值时，不显示垃圾桶，也不允许删除页面
    private static final int DEFAULT_NUM_OF_PAGES = 26;

    /**
     * Outcome of a hit test: NONE leaves the grid alone, SWAP reorders the dragged page to the
     * result index, and MERGE zooms the hit cell so a drop there merges pages.
     */
    public enum HitMode {
        HITMODE_NONE, HITMODE_SWAP, HITMODE_MERGE
    }

    /**
     * Result of checkHitMode. The index starts as the hit position and can be moved one cell
     * forward or back so the dragged page lands after or before the hit cell.
     */
    public class HitResult {
        private HitMode hitMode = HitMode.HITMODE_NONE;
        private int     resultIndex = -1;

        public HitMode getHitMode() {
            return hitMode;
        }

        public void setHitMode(HitMode hitMode) {
            this.hitMode = hitMode;
        }

        public int getResultIndex() {
            return resultIndex;
        }

        public void setResultIndex(int resultIndex) {
            this.resultIndex = resultIndex;
        }
    }

    public CALDragGridViewNew(Context context) {
        this(context, null);
    }

    public CALDragGridViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Measures the status bar height once here, which requires the context to be an Activity
     * because getStatusHeight casts it.
     */
    public CALDragGridViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.setChildrenDrawingOrderEnabled(true);

        mStatusHeight = getStatusHeight(context);// 获取状态栏的高度

        TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });

        a.recycle();

        // Skipped when XML attributes already set a column count through the overridden
        // setNumColumns.
        if (!mNumColumnsSet) {
            mNumColumns = AUTO_FIT;
        }

    }

    /**
     * onBeginDrag fires once a long press has started a drag, onEndDrag when the snapshot's
     * closing animation ends or a merge is done, and onDeleteByTrashBin as soon as a page is
     * dropped on the bin, before its shrink animation ends.
     */
    public interface IWDDragListener {
        /**
         * Interface for listen drag status
         */
        void onBeginDrag(int position);

        void onEndDrag(int position);

        void onDeleteByTrashBin(int position);
    }

    public void setDragListener(IWDDragListener listener) {
        m_IWDDragListener = listener;
    }

    /**
     * Mirrors the count into mNumColumns and marks it as set, so the constructor keeps it and
     * animateReorder uses it.
     */
    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        mNumColumnsSet = true;
        this.mNumColumns = numColumns;
    }

    // 设置每列宽度
    @Override
    public void setColumnWidth(int columnWidth) {
        // Kept for onMeasure, which divides the available width by it when the column count is
        // AUTO_FIT.
        super.setColumnWidth(columnWidth);
        this.mColumnWidth = columnWidth;
    }

    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        super.setHorizontalSpacing(horizontalSpacing);
        // Kept for onMeasure, which adds it between fitted columns.
        this.mHorizontalSpacing = horizontalSpacing;
    }

    /**
     * With AUTO_FIT, fits as many columns of mColumnWidth as the padded width holds, then drops
     * columns until the spacing between them also fits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mNumColumns == AUTO_FIT) {
            int numFittedColumns = 1;
            // A zero or unset column width skips the fit and uses two columns.
            if (mColumnWidth > 0) {
                int gridWidth = Math
                    .max(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), 0);
                // A width narrower than one column leaves the count at 1.
                if (gridWidth / mColumnWidth > 0) {
                    numFittedColumns = gridWidth / mColumnWidth;
                    // Make sure there's space between the columns
                    while (numFittedColumns != 1) {
                        // Example: width 1000, column 300, spacing 60 gives 3 at first, but 3*300
                        // + 2*60 = 1020 exceeds 1000, so 2 remain; with spacing 50 the total is
                        // exactly 1000 and 3 stay.
                        if (numFittedColumns * mColumnWidth + (numFittedColumns - 1) * mHorizontalSpacing > gridWidth) {
                            numFittedColumns--;
                        } else {
                            break;
                        }
                    }
                }
            } else {
                // Set default
                numFittedColumns = 2;
            }

            mNumColumns = numFittedColumns;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // 设置响应拖拽的毫秒数，默认是500毫秒
    public void setDragResponseMS(long dragResponseMS) {
        this.dragResponseMS = dragResponseMS;
    }

    /**
     * Posts the long-press and auto-scroll runnables on the looper of the thread that built the
     * view.
     */
    private Handler mHandler = new Handler();

    private int     position = 0;

    /***
     * 是否可拖拽
     */
    public boolean isDragable() {
        return isDragable;
    }

    /**
     * 设置是否可拖拽
     *
     * @param isDragable
     */
    public void setIsDragable(boolean isDragable) {
        this.isDragable = isDragable;
    }

    public void setCurrentPosition(int position) {
        this.position = position;
    }

    /**
     * A null adapter also throws, since null is no instance of CALDragGridBaseAdapter.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        // if adapter do not instanceof DragAdapter
        if (!(adapter instanceof CALDragGridBaseAdapter)) {
            throw new IllegalStateException("the adapter must be implements DragGridAdapter");
        }
        mDragAdapter = (CALDragGridBaseAdapter) adapter;
    }

    /**
     * Adapter position of the dragged page: set from the down point, moved to the result index in
     * a pre-draw callback after each reorder, and used by onStopDrag for merges and listener
     * calls.
     */
    private int mDragPosition;

    /**
     * When false, ACTION_DOWN posts no long-press runnable, so no drag can start.
     */
    private boolean m_bEnableLongClick = true;

    /**
     * Starts a drag after the hold time. It skips fixed positions, notifies the listener, hides
     * the original cell when the saved transparency is under 100, shows the trash bin only for
     * books over 26 pages that are not self-service, snapshots the cell and places the snapshot at
     * the down point.
     */
    private Runnable mLongClickRunnable = new Runnable() {

        @Override
        public void run() {
            // Fixed positions and a non-draggable grid end here with no drag state changed.
            if (!canMovable(mDragPosition)) {
                return;
            }

            // Looked up again from the current first visible position; a cell no longer on screen
            // gives null, and no drag starts.
            mStartDragItemView = (CALDragGridItemView) getChildAt(mDragPosition - getFirstVisiblePosition());
            if (mStartDragItemView == null) {
                return;
            }

            if (m_IWDDragListener != null) {
                m_IWDDragListener.onBeginDrag(mDragPosition);
            }

            isDrag = true;
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            // Saved percentage, default 75; below 100 the original cell is hidden and the adapter
            // is told to hide it, so only the translucent snapshot shows the page.
            int transparency = CALPersistData.instance().getInt("page_dragging_transparency", 75);
            if (transparency < 100) {
                mStartDragItemView.setVisibility(View.INVISIBLE);
            }

            // hide the item text and warning icon
            setPageViewCtrlsVisible(mStartDragItemView, View.INVISIBLE);

            mDragAdapter.beginDrag();

            if (transparency < 100) {
                mDragAdapter.setHideItem(mDragPosition);
            }

            // Deletion is offered only above DEFAULT_NUM_OF_PAGES and outside self-service books;
            // for example 27 pages shows the bin and 26 hides it.
            if (((CALDragAdapter)mDragAdapter).getCount() > DEFAULT_NUM_OF_PAGES
                && CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null
                && !CALPhotoBookManager.getInstance().getCurrentPhotoBook().isSelfServiceBook()) {
                mDragAdapter.showTrashBin(true);
            }
            else {
                mDragAdapter.showTrashBin(false);
            }

            // The label and warning icon were hidden above, so they are hidden while the cache is
            // drawn; the bitmap is kept through createBitmap before destroyDrawingCache releases
            // the cache.
            mStartDragItemView.setDrawingCacheEnabled(true);
            Bitmap bm = mStartDragItemView.getDrawingCache();

            // A null cache leaves mDragBitmap as it was, normally null after the previous
            // removeDragImage, and the snapshot view is then made without an image.
            if (bm != null) {
                mDragBitmap = Bitmap.createBitmap(bm);
            }

            mStartDragItemView.destroyDrawingCache();

            // Remembered so finishDelete can compare the starting column with the final one.
            m_currentSelectPosition = mDragPosition;
            createDragImage(mDragBitmap, mDownX, mDownY);
        }
    };

    /**
     * The first two and last two positions are fixed; with 30 items, positions 0, 1, 28 and 29
     * return false, and any other position follows isDragable.
     */
    public boolean canMovable(int index) {
        if (index == 0 || index == 1 || index == ((CALDragAdapter) mDragAdapter).getCount() - 1
            || index == ((CALDragAdapter) mDragAdapter).getCount() - 2)
            return false;

        return isDragable;
    }

    /**
     * False for position 2, the last three positions, the add-new-page index and the one after it.
     * With 30 items and the add-new-page index at 27, positions 2, 27, 28 and 29 are excluded.
     */
    public boolean canEditable(int index) {
        if (index == 2
            || index == ((CALDragAdapter) mDragAdapter).getCount() - 2
            || index == ((CALDragAdapter) mDragAdapter).getCount() - 1
            || index == ((CALDragAdapter) mDragAdapter).getCount() - 3
            || index == ((CALDragAdapter) mDragAdapter).getIndexOfAddNewPage()
            || index == ((CALDragAdapter) mDragAdapter).getIndexOfAddNewPage() + 1) {
            return false;
        }
        return true;
    }

    public void enableLongClick(boolean bFlag) {
        m_bEnableLongClick = bFlag;
    }

    private Instrumentation inst = new Instrumentation();

    // 是否需要将touch传递给子View
    private boolean            m_isNeedPassTouchEventToChild = false;

    /**
     * Message ids: the first carries single-pointer copies from MotionEvent.obtain, the second
     * multi-pointer copies built by CALEasyTouchListener.
     */
    private final int           MSG_DISPATCHTOUCHEVENT        = 1101;
    private final int           MSG_DISPATCHMULTITOUCHEVENT   = 1102;
    /**
     * Delivers queued touch copies to mStartDragItemView, shifted by the cell's left and top so
     * the cell gets its own coordinates. A copy that arrives after a later ACTION_DOWN set the
     * view to null is dropped.
     */
    private Handler             mHandler_DragItem             = new Handler() {
                                                                  @Override
                                                                  public void handleMessage(Message msg) {
                                                                      switch (msg.what) {
                                                                          case MSG_DISPATCHTOUCHEVENT: {
                                                                              if (mStartDragItemView == null) {
                                                                                  Log.e("DragGridView",
                                                                                      "handleMessage--->mStartDragItemView==null!");
                                                                                  return;
                                                                              }

                                                                              System.out
                                                                                  .println("DragGridView - MSG_DISPATCHTOUCHEVENT--->>>");

                                                                              // The queued event was obtained in
                                                                              // dispatchTouchEvent for this message, so it is
                                                                              // recycled here once copied; the copy is recycled
                                                                              // after the cell has handled it.
                                                                              MotionEvent ev = (MotionEvent) msg.obj;
                                                                              MotionEvent ev2 = MotionEvent.obtain(ev);
                                                                              ev.recycle();
                                                                              // Example: a cell at left 200, top 400 receives grid
                                                                              // point (250, 430) as (50, 30).
                                                                              ev2.offsetLocation(
                                                                                  -mStartDragItemView.getLeft(),
                                                                                  -mStartDragItemView.getTop());

                                                                              // Marks that the cell has begun receiving this
                                                                              // gesture, which lets later MOVE copies through.
                                                                              m_isNeedPassTouchEventToChild = true;

                                                                              mStartDragItemView.setDisallowInterrupt(true);
                                                                              mStartDragItemView.dispatchTouchEvent(ev2);

                                                                              ev2.recycle();
                                                                          }
                                                                              break;
                                                                          case MSG_DISPATCHMULTITOUCHEVENT: {
                                                                              if (mStartDragItemView == null) {
                                                                                  Log.e("DragGridView",
                                                                                      "handleMessage--->mStartDragItemView==null!");
                                                                                  return;
                                                                              }

                                                                              System.out
                                                                                  .println("DragGridView - MSG_DISPATCHMULTITOUCHEVENT--->>>");

                                                                              MotionEvent ev = (MotionEvent) msg.obj;
                                                                              // The shifted multi-touch copy is kept in temp_ev
                                                                              // instead of being recycled after dispatch.
                                                                              temp_ev = MotionEvent.obtain(ev);
                                                                              temp_ev.offsetLocation(
                                                                                  -mStartDragItemView.getLeft(),
                                                                                  -mStartDragItemView.getTop());
                                                                              mStartDragItemView.setDisallowInterrupt(true);
                                                                              mStartDragItemView.dispatchTouchEvent(temp_ev);
                                                                          }
                                                                              break;
                                                                      }

                                                                      super.handleMessage(msg);
                                                                  }
                                                              };

    /**
     * Parent FrameLayout that hosts the snapshot, cached from getParent on the first drag.
     */
    private FrameLayout         m_parent                      = null;

    private boolean             m_isIntercept                 = false;

    private MotionEvent         temp_ev;

    /**
     * True from ACTION_POINTER_DOWN until ACTION_POINTER_UP or the next ACTION_DOWN; while it is
     * true, qualifying MOVE events go to the cell as multi-touch copies and the grid itself does
     * not get them.
     */
    private boolean             m_isMultiTouch                = false;

    /**
     * Lives from ACTION_DOWN to ACTION_UP or CANCEL in onTouchEvent; checkHitMode applies its
     * speed limit only while this is non-null.
     */
    private VelocityTracker     mVelocityTracker              = null;

    /**
     * Finger speed in pixels per second, the length of the x and y velocity vector; reset to 0 on
     * release.
     */
    private float               mVelocityDrag                 = 0;

    private boolean             m_isDuringAnimation           = false;

    /**
     * Grid's y in its window, read at drag start; together with mOffset2Top it cancels the grid's
     * own offset, leaving the window's screen offset in the snapshot's y.
     */
    private int                 m_heightTopbar                = 0;

    /**
     * Auto-scroll loop. While the last drag y is in the lower fifth it scrolls down 30 px and
     * reposts itself every 25 ms, in the upper fifth it scrolls up, and in between it stops
     * reposting. onDragItem posts it on every move, and each run removes pending copies before
     * reposting.
     */
    private Runnable            mScrollRunnable               = new Runnable() {

                                                                  @Override
                                                                  public void run() {
                                                                      int scrollY = 0;

                                                                      if (moveY > mUpScrollBorder) {
                                                                          scrollY = speed;
                                                                          Log.d("drag_log", "smoothScrollBy down, scrollY = " + scrollY);
                                                                          mHandler.removeCallbacks(mScrollRunnable);
                                                                          mHandler.postDelayed(mScrollRunnable, 25);
                                                                          // The merge zoom is kept while the first or last
                                                                          // item of the list is on screen and cleared
                                                                          // otherwise while scrolling.
                                                                          if (getFirstVisiblePosition() != 0 && getLastVisiblePosition() != getCount() - 1) {
                                                                              clearMergeAnimator();
                                                                          }
                                                                      } else if (moveY < mDownScrollBorder) {
                                                                          scrollY = -speed;
                                                                          Log.d("drag_log", "smoothScrollBy up, scrollY = " + scrollY);
                                                                          mHandler.removeCallbacks(mScrollRunnable);
                                                                          mHandler.postDelayed(mScrollRunnable, 25);
                                                                          if (getFirstVisiblePosition() != 0 && getLastVisiblePosition() != getCount() - 1) {
                                                                              clearMergeAnimator();
                                                                          }
                                                                      } else {

                                                                          scrollY = 0;
                                                                          mHandler.removeCallbacks(mScrollRunnable);
                                                                      }

                                                                      // Scrolling may lay out the dragged cell's view
                                                                      // again, so it is hidden again if it became visible
                                                                      // while a snapshot bitmap exists.
                                                                      if (moveY > mUpScrollBorder || moveY < mDownScrollBorder) {
                                                                          if (mStartDragItemView != null && mStartDragItemView.getVisibility() == View.VISIBLE && mDragBitmap != null) {
                                                                              mStartDragItemView.setVisibility(View.INVISIBLE);
                                                                              mDragAdapter.setHideItem(mDragPosition);
                                                                          }
                                                                      }

                                                                      Log.d("drag_log", "smoothScrollBy-----------------------------");
                                                                      // With scrollY 0 this call moves nothing.
                                                                      smoothScrollBy(scrollY, 10);

                                                                  }
                                                              };

    /**
     * Last reorder target and source; onSwapItem ignores a hit that repeats both, so hovering on
     * one cell does not reorder again. finishDelete resets both to -1.
     */
    private int                 m_last_tempPosition           = -1;

    private int                 m_last_dragPosition           = -1;

    /**
     * Positions zoomed for a merge. startMergeAnimator clears the list before adding, so it holds
     * at most one entry; when it is non-empty at the drop, onStopDrag merges instead of
     * reordering.
     */
    private ArrayList<Integer>  m_ary_ZoomedIndex             = new ArrayList<>();

    /**
     * Milliseconds after ACTION_DOWN within which a move beyond TOUCH_SLOP counts as a flick that
     * the grid keeps for itself.
     */
    private static final long   TOUCH_SLOP_ITE                = 150;

    /**
     * Runs before the intercepting onInterceptTouchEvent, so the cells get their input here: it
     * arms or cancels the long press and queues delayed synthetic copies of the touch for
     * mStartDragItemView. It returns true without passing on forwarded MOVE events, and otherwise
     * hands the event to GridView, which sends it to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_DOWN");
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                mCurrentClickTime_ITE = Calendar.getInstance().getTimeInMillis();

                // A miss gives INVALID_POSITION; getChildAt then receives a negative index and
                // returns null, so the grid handles the touch alone with no long press armed.
                mDragPosition = pointToPosition(mDownX, mDownY);

                mStartDragItemView = (CALDragGridItemView) getChildAt(mDragPosition - getFirstVisiblePosition());

                if (mDragPosition == INVALID_POSITION) {
                    return super.dispatchTouchEvent(ev);
                }
                if (m_bEnableLongClick) {
                    mHandler.postDelayed(mLongClickRunnable, dragResponseMS);
                }

                // Example: a down at (250, 430) in a cell at (200, 400) gives offsets 50 and 30,
                // and a raw y of 630 gives mOffset2Top 200.
                mPoint2ItemTop = mDownY - mStartDragItemView.getTop();
                mPoint2ItemLeft = mDownX - mStartDragItemView.getLeft();
                mOffset2Top = (int) (ev.getRawY() - mDownY);
                mOffset2Left = (int) (ev.getRawX() - mDownX);

                mDownScrollBorder = getHeight() / 5;
                mUpScrollBorder = getHeight() * 4 / 5;

                // A new gesture starts as single-pointer and discards multi-touch copies still
                // queued from the last one.
                m_isMultiTouch = false;
                mHandler_DragItem.removeMessages(MSG_DISPATCHMULTITOUCHEVENT);

                //--以下是二指外其他行为
                m_isNeedPassTouchEventToChild = false;
                // A fresh DOWN with the current uptime and only x and y stands in for the real
                // one. It waits moveResponseMS, so a fast move can still remove it before the cell
                // sees it.
                MotionEvent ev_down = MotionEvent
                    .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, ev.getX(),
                        ev.getY(), 0);
                Message msg_down = Message.obtain(mHandler_DragItem, MSG_DISPATCHTOUCHEVENT, ev_down);

                mHandler_DragItem.sendMessageDelayed(msg_down, moveResponseMS);

                break;
            case MotionEvent.ACTION_MOVE:
                // Locals that shadow the fields; they stay in scope for the rest of the switch,
                // and ACTION_UP below reuses them.
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();

                // 拖动item
                System.out
                    .println("DragGridView - isTouchInItem--->>>" + isTouchInItem(mStartDragItemView, moveX, moveY));
                // Example: a down at (100, 100) and a move to (135, 100) is 35 px away, past the
                // 30 px slop, so the long press is withdrawn.
                if (!isTouchInItem(mStartDragItemView, moveX, moveY) || (Math.abs(moveX - mDownX) > TOUCH_SLOP || Math
                    .abs(moveY - mDownY) > TOUCH_SLOP)) {
                    // 移出item或移动超过TOUCH_SLOP则不触发长按事件
                    if (m_bEnableLongClick) {
                        mHandler.removeCallbacks(mLongClickRunnable);
                    }

                }

                // With a saved transparency of 100 the long press leaves the cell visible; this
                // hides it once the finger has moved more than 10 px on either axis.
                if (mDownX - moveX > 10 || mDownY - moveY > 10 || mDownX - moveX < -10 || mDownY - moveY < -10) {
                    if (mStartDragItemView != null && mStartDragItemView.getVisibility() == View.VISIBLE
                        && mDragBitmap != null) {
                        mStartDragItemView.setVisibility(View.INVISIBLE);
                        mDragAdapter.setHideItem(mDragPosition);
                    }
                }

                // Forwarding goes on when TOUCH_SLOP_ITE ms have passed since the down or the
                // finger is still within the slop. Otherwise, for example after 80 ms and 50 px,
                // the move is a flick: the queued copies are removed so the cell never sees the
                // gesture, and the grid scrolls.
                if (Calendar.getInstance().getTimeInMillis() - mCurrentClickTime_ITE >= TOUCH_SLOP_ITE || (Math
                    .abs(moveX - mDownX) <= TOUCH_SLOP && Math.abs(moveY - mDownY) <= TOUCH_SLOP)) {

                    // Returning true keeps the grid from scrolling while two fingers act on the
                    // cell.
                    if (m_isMultiTouch) {
                        System.out.println(
                            "DragGridView - dispatchTouchEvent--->>>ACTION_POINTER_MOVE count = " + ev.getPointerCount());

                        // 获取MotionEvent： event
                        MotionEvent ev_pointer_move = CALEasyTouchListener.generateMutliTouchEvent(ev);
                        Message msg_pointer_move = Message
                            .obtain(mHandler_DragItem, MSG_DISPATCHMULTITOUCHEVENT, ev_pointer_move);
                        // 发送至主线程执行
                        mHandler_DragItem.sendMessageDelayed(msg_pointer_move, multiTouchResponseMS);

                        return true;
                    }
                    else {
                        System.out.println(
                            "DragGridView - dispatchTouchEvent--->>>ACTION_MOVE count = " + ev.getPointerCount());

                        // Single-finger moves reach the cell only after its DOWN copy has arrived
                        // and while no drag runs, and the grid itself gets none of them.
                        if (m_isNeedPassTouchEventToChild && !isDrag) {
                            //--以下是二指外其他行为
                            MotionEvent ev_moved = MotionEvent
                                .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                                    ev.getX(), ev.getY(), 0);
                            Message msg_moved = Message
                                .obtain(mHandler_DragItem, MSG_DISPATCHTOUCHEVENT, ev_moved);
                            mHandler_DragItem.sendMessageDelayed(msg_moved, moveResponseMS);

                            return true;
                        }
                    }

                }
                else {
                    mHandler_DragItem.removeMessages(MSG_DISPATCHTOUCHEVENT);

                    System.out.println("DragGridView - ACTION_MOVE--->>>moved!");
                }

                break;
            case MotionEvent.ACTION_UP:
                System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_UP");
                // These assign the locals declared under ACTION_MOVE, not the fields.
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();

                // A flick released within TOUCH_SLOP_ITE drops the queued copies. Any other
                // release queues an UP with the same delay as the earlier copies, so it reaches
                // the cell after them, and it stops the long press and auto-scroll.
                if (Calendar.getInstance().getTimeInMillis() - mCurrentClickTime_ITE < TOUCH_SLOP_ITE
                    && (Math.abs(moveX - mDownX) > TOUCH_SLOP || Math.abs(moveY - mDownY) > TOUCH_SLOP)) {

                    mHandler_DragItem.removeMessages(MSG_DISPATCHTOUCHEVENT);
                }
                else {
                    //--以下是二指外其他行为
                    MotionEvent ev_up = MotionEvent
                        .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, ev.getX(),
                            ev.getY(), 0);
                    Message msg_up = Message.obtain(mHandler_DragItem, MSG_DISPATCHTOUCHEVENT, ev_up);
                    mHandler_DragItem.sendMessageDelayed(msg_up, moveResponseMS);
                    if (m_bEnableLongClick) {
                        mHandler.removeCallbacks(mLongClickRunnable);
                    }

                    mHandler.removeCallbacks(mScrollRunnable);
                }
                break;
            // Only the long press is withdrawn; copies already queued still reach the cell.
            case MotionEvent.ACTION_CANCEL:
                System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_CANCEL count = " + ev.getPointerCount());
                if (m_bEnableLongClick) {
                    mHandler.removeCallbacks(mLongClickRunnable);
                }

                break;
            // A second finger turns the gesture into multi-touch: the long press and queued single
            // copies are dropped, and the new pointer state goes to the cell at once.
            case MotionEvent.ACTION_POINTER_DOWN:
                System.out.println(
                    "DragGridView - dispatchTouchEvent--->>>ACTION_POINTER_DOWN count = " + ev.getPointerCount());

                if (m_bEnableLongClick) {
                    mHandler.removeCallbacks(mLongClickRunnable);
                }
                mHandler_DragItem.removeMessages(MSG_DISPATCHTOUCHEVENT);

                m_isMultiTouch = true;
                // 获取MotionEvent： event
                MotionEvent ev_mutil_down = CALEasyTouchListener.generateMutliTouchEvent(ev);
                Message msg_mutil_down = Message.obtain(mHandler_DragItem, MSG_DISPATCHMULTITOUCHEVENT, ev_mutil_down);
                mHandler_DragItem.sendMessageDelayed(msg_mutil_down, multiTouchResponseMS);

                break;
            // The pointer-up copy is still sent, so the cell sees the finger leave.
            case MotionEvent.ACTION_POINTER_UP:
                System.out.println(
                    "DragGridView - dispatchTouchEvent--->>>ACTION_POINTER_UP count = " + ev.getPointerCount());
                m_isMultiTouch = false;
                // 获取MotionEvent： event
                MotionEvent ev_mutil_up = CALEasyTouchListener.generateMutliTouchEvent(ev);
                Message msg_mutil_up = Message.obtain(mHandler_DragItem, MSG_DISPATCHMULTITOUCHEVENT, ev_mutil_up);
                mHandler_DragItem.sendMessageDelayed(msg_mutil_up, 0);

                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Whether the point (x, y) lies within the bounds of the view.
     */
    private boolean isTouchInItem(View v, int x, int y) {
        // Edges count as inside; a null view is never hit.
        if (v == null) {
            return false;
        }

        int left = v.getLeft();
        int top = v.getTop();

        if (x >= left && x <= (left + v.getWidth()) && y >= top && y <= (top + v.getHeight())) {
            return true;
        }

        return false;
    }

    /***
     * Always intercepts, so that this view handles all touch events itself.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        System.out.println("DragGridView - onInterceptTouchEvent---------------->>>" + m_isIntercept);
        return true;
    }

    /**
     * First tracks finger speed for checkHitMode, then routes the event: while a snapshot exists,
     * moves drag it and a release ends the drag through onStopDrag; with no snapshot, GridView
     * scrolls and clicks as usual.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean bRet;

        // The velocity part runs inside try, so a MOVE with no tracker or a bad pointer index is
        // printed instead of thrown.
        try {
            int index = ev.getActionIndex();
            int pointerId = ev.getPointerId(index);

            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (mVelocityTracker == null) {
                        // Retrieve a new VelocityTracker object to watch the
                        // velocity of a motion.
                        mVelocityTracker = VelocityTracker.obtain();
                    }
                    else {
                        // Reset the velocity tracker back to its initial state.
                        mVelocityTracker.clear();
                    }
                    // Add a user's movement to the tracker.
                    mVelocityTracker.addMovement( ev );

                    break;
                case MotionEvent.ACTION_MOVE:
                    mVelocityTracker.addMovement( ev );

                    // When you want to determine the velocity, call
                    // computeCurrentVelocity(). Then call getXVelocity()
                    // and getYVelocity() to retrieve the velocity for each pointer ID.
                    mVelocityTracker.computeCurrentVelocity( 1000 );
                    // Log what the X and Y velocities are for the finger that pressed on the screen.
                    float xVelocity = VelocityTrackerCompat.getXVelocity( mVelocityTracker, pointerId );
                    float yVelocity = VelocityTrackerCompat.getYVelocity( mVelocityTracker, pointerId );
                    // Example: 300 and 400 px/s give 500, at or above checkHitMode's 400 limit, so
                    // swaps are held off.
                    mVelocityDrag = (float) Math.sqrt( xVelocity * xVelocity + yVelocity * yVelocity );
                    Log.d( "", "velocity: " + mVelocityDrag );

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Return a VelocityTracker object back to be re-used by others.
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }

                    mVelocityDrag = 0;
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (isDrag && mDragImageView != null) {
            bRet = true;
            // Compared unmasked, so secondary-pointer actions are not handled here.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                    // 拖动item
                    onDragItem(moveX, moveY);
                    break;
                // Cancel stops auto-scroll and then falls into the release case, so the drag still
                // ends through onStopDrag.
                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeCallbacks(mScrollRunnable);
                case MotionEvent.ACTION_UP:
                    upX = (int) ev.getX();
                    upY = (int) ev.getY();
                    onStopDrag();
                    isDrag = false;
                    break;
            }
        }
        else if (!isDrag && mDragImageView != null) {
            // The snapshot can outlive isDrag, since removeDragImage removes it in a posted task;
            // while it is still attached the grid consumes the touch, and a release runs
            // onStopDrag again.
            bRet = true;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:

                    break;
                case MotionEvent.ACTION_UP:
                    upX = (int) ev.getX();
                    upY = (int) ev.getY();
                    onStopDrag();
                    isDrag = false;
                    break;
            }
        }
        else {
            bRet = super.onTouchEvent( ev );
            System.out.println("DragGridView - onTouchEvent--->>>bRet = " + bRet);
        }

        return bRet;
    }

    /**
     * 创建拖动的图像
     *
     * @param bitmap
     * @param downX
     *            按下的点相对父控件的X坐标
     * @param downY
     *            按下的点相对父控件的Y坐标
     */
    private void createDragImage(Bitmap bitmap, int downX, int downY) {
        int[] topbarLocation = { 0, 0 };
        getLocationInWindow(topbarLocation);
        m_heightTopbar = topbarLocation[1];

        mWindowLayoutParams = new WindowManager.LayoutParams();
        // x is the cell's left plus the grid's screen x plus CALUtils.getViewLocation(this); for
        // example, down x 250 with grab offset 50 and screen offset 0 gives 200 plus that value.
        mWindowLayoutParams.x = downX - mPoint2ItemLeft + mOffset2Left + CALUtils.getViewLocation(this);
        if (getNumColumns() == 4) {
            // y reduces to the cell's top plus the gap between the grid's screen y and window y;
            // for example, 430 - 30 + 200 - 150 = 450.
            mWindowLayoutParams.y = downY - mPoint2ItemTop + mOffset2Top - m_heightTopbar;
        }
        else {
            mWindowLayoutParams.y = downY - mPoint2ItemTop + mOffset2Top - m_heightTopbar;
        }

        mWindowLayoutParams.width = mStartDragItemView.getMeasuredWidth();
        mWindowLayoutParams.height = mStartDragItemView.getMeasuredHeight();
        int transparency = CALPersistData.instance().getInt("page_dragging_transparency", 75);
        // 图片之外的其他地方透明
        mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowLayoutParams.alpha = (float) transparency / 100f; // 透明度

        // 构建mDragImageView
        mDragImageView = new ImageView(getContext());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWindowLayoutParams.width, mWindowLayoutParams.height);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = mWindowLayoutParams.x;
        params.topMargin = mWindowLayoutParams.y;

        mDragImageView.setAlpha( mWindowLayoutParams.alpha );
        mDragImageView.setImageBitmap(bitmap);
        if (m_parent == null) {
            m_parent = (FrameLayout) getParent();
        }

        // The snapshot is an ordinary child of the parent FrameLayout, moved by its margins;
        // mWindowLayoutParams only carries the computed numbers.
        m_parent.addView( mDragImageView, params );
        mDragImageView.animate().scaleXBy(0.08f).scaleYBy( 0.08f ).setInterpolator( new AccelerateDecelerateInterpolator() ).setDuration( 200 );
    }

    /**
     * 移除拖动的图像
     */
    private void removeDragImage() {
        // Removal runs in a task posted to a new Handler on the current thread, so it happens
        // after the calling callback returns, and mDragImageView stays non-null until then. The
        // bitmap is recycled before the view is removed.
        if (mDragImageView != null) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mDragBitmap != null) {
                            mDragBitmap.recycle();
                            mDragBitmap = null;
                        }
                        mDragImageView.setVisibility(View.GONE);

                        m_parent.removeView( mDragImageView );
                        mDragImageView = null;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Moves the snapshot with the finger using the same formula as createDragImage, then hit-tests
     * the finger for reordering and restarts auto-scroll; hit testing is skipped when the start
     * cell is null.
     */
    private void onDragItem(int moveX, int moveY) {
        mWindowLayoutParams.x = moveX - mPoint2ItemLeft + mOffset2Left + CALUtils.getViewLocation(this);
        if (getNumColumns() == 4) {
            mWindowLayoutParams.y = moveY - mPoint2ItemTop + mOffset2Top - m_heightTopbar;
        }
        else {
            mWindowLayoutParams.y = moveY - mPoint2ItemTop + mOffset2Top - m_heightTopbar;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDragImageView.getLayoutParams();
        layoutParams.leftMargin = mWindowLayoutParams.x;
        layoutParams.topMargin = mWindowLayoutParams.y;
        m_parent.updateViewLayout( mDragImageView, layoutParams );

        if( mStartDragItemView == null )
        {
            Log.e("DragGridViewNew", "onDragItem--->mStartDragItemView == null!" );
            return;
        }

        Log.d("drag_log", "onSwapItem" );
        // With four columns the hit test uses moveY unchanged; otherwise it is lifted by the
        // status bar height.
        if (getNumColumns() == 4) {
            onSwapItem( moveX, moveY - mStatusHeight + mStatusHeight );
        }
        else {
            onSwapItem(moveX, moveY - mStatusHeight);
        }
        // Posted on every move; the runnable decides from moveY whether to keep repeating.
        mHandler.post(mScrollRunnable);
    }

    /**
     * Turns the finger's cell into an action: a miss clears the merge zoom, a repeat of the last
     * reorder is ignored, and otherwise checkHitMode picks merge, nothing or swap. A swap reorders
     * the adapter at once and animates the shifted cells on the next pre-draw.
     */
    private void onSwapItem(int moveX, int moveY) {
        // 获取我们手指移动到的那个item position
        int tempPosition = pointToPosition(moveX, moveY);
        Log.d( "DragGridViewNew", "onSwapItem--->index = " + tempPosition + ", mDragPosition = " + mDragPosition );

        if( tempPosition == INVALID_POSITION ) {
            clearMergeAnimator();
            return;
        }

        if( tempPosition == m_last_tempPosition &&
            mDragPosition == m_last_dragPosition ) {
            Log.d( "DragGridViewNew", "reorderItems--->filtered! from = " + mDragPosition + ", to = " + tempPosition );
            return;
        }

        // Positions 1 and count-2 can only be merged into. With an empty cell there, a merge hit
        // zooms it and a swap hit only records the positions, and canMovable below then returns
        // false for these positions, so they are never reorder targets.
        if (tempPosition == 1 || tempPosition == getCount()-2) {
            CALDragGridItemView viewHit = (CALDragGridItemView) getChildAt(tempPosition - getFirstVisiblePosition());
            if( viewHit == null ) {
                clearMergeAnimator();
            } else {
                if( viewHit.hasPhotoAdded() == true ) {
                    clearMergeAnimator();
                } else {
                    if (tempPosition != mDragPosition && tempPosition != INVALID_POSITION && mAnimationEnd == true) {
                        Log.d("DragGridViewNew1", "onSwapItem_Merge--->index = " + tempPosition + ", mDragPosition = " + mDragPosition);

                        HitResult hitResult = checkHitMode(tempPosition, moveX, moveY);
                        if (hitResult.getHitMode() == HitMode.HITMODE_MERGE) { // --- Merge mode. Do not remove collage but zoom.
                            startMergeAnimator(tempPosition);
                            return;
                        }

                        clearMergeAnimator();

                        if (hitResult.getHitMode() == HitMode.HITMODE_NONE) {
                            Log.d("DragGridViewNew", "onSwapItem_Merge--->Hit Mode = None! index = " + tempPosition);
                            return;
                        }
                        else {
                            Log.d("DragGridViewNew1", "onSwapItem_Merge--->Hit Mode = Swap!" );
                        }

                        m_last_tempPosition = hitResult.getResultIndex();
                        m_last_dragPosition = mDragPosition;

                    }
                }
            }
        }
            // Also keeps position 0 and the last position from being reorder targets.
            if( canMovable(tempPosition) == false ) {
                return;
            }

            // 更换图层，如果当前移动到的那个item位置不等到自己的position就进行交换
            if( tempPosition != mDragPosition && tempPosition != INVALID_POSITION && mAnimationEnd == true ) {
                Log.d("DragGridViewNew", "onSwapItem_Merge--->index = " + tempPosition + ", mDragPosition = " + mDragPosition);

                HitResult hitResult = checkHitMode(tempPosition, moveX, moveY);
                if (hitResult.getHitMode() == HitMode.HITMODE_MERGE) { // --- Merge mode. Do not remove collage but zoom.
                    startMergeAnimator(tempPosition);
                    return;
                }

                clearMergeAnimator();

                if (hitResult.getHitMode() == HitMode.HITMODE_NONE) {
                    Log.d("DragGridViewNew", "onSwapItem_Merge--->Hit Mode = None! index = " + tempPosition );
                    return;
                } else {
                    Log.d("DragGridViewNew", "onSwapItem_Merge--->Hit Mode = Swap!" );
                }

                m_last_tempPosition = hitResult.getResultIndex();
                m_last_dragPosition = mDragPosition;

                // The adapter moves the dragged page to the result index, and that index is hidden
                // because it now holds the page under the snapshot.
                mDragAdapter.reorderItems(mDragPosition, hitResult.getResultIndex() );
                mDragAdapter.setHideItem(hitResult.getResultIndex());

                final int fresultPosition = hitResult.getResultIndex();

                // The listener runs once, after the grid lays out the reordered items, and then
                // removes itself; animateReorder needs the old mDragPosition, so the field is
                // updated only after it.
                final ViewTreeObserver observer = getViewTreeObserver();
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        Log.d("DragGridViewNew", "addOnPreDrawListener--->index = " + fresultPosition + ", mDragPosition = " + mDragPosition);
                        observer.removeOnPreDrawListener(this);
                        animateReorder(mDragPosition, fresultPosition);
                        mDragPosition = fresultPosition;
                        return true;
                    }
                });

            }
       }

    /**
     * Zooms a cell for a merge only at index 1 and only if it is not merging already, so repeated
     * moves over it do not restart the animation; any other index changes nothing.
     */
    private void startMergeAnimator(int index)
    {
        CALDragGridItemView viewHit = (CALDragGridItemView) getChildAt(index - getFirstVisiblePosition());
        if( index == 1 ) {
            if( viewHit != null && viewHit.isMerging() == false ) {
                Log.d("DragGridViewNew", "onSwapItem_Merge--->Hit Mode = Merge! index = " + index);

                // Only one item is zoomed at a time.
                clearMergeAnimator();

                viewHit.setMerging(true);
                m_ary_ZoomedIndex.add(Integer.valueOf(index));
                animateMerge(viewHit, true, null);
            }
        }
    }

    /**
     * Zooms every recorded cell back to normal size and empties the list. Cells scrolled off
     * screen give null and are skipped, but their entries are still removed.
     */
    private void clearMergeAnimator()
    {
        for( int i = 0; i < m_ary_ZoomedIndex.size(); i++ ) {
            final CALDragGridItemView animateView = (CALDragGridItemView) getChildAt(m_ary_ZoomedIndex.get(i).intValue() - getFirstVisiblePosition());
            if( animateView != null ) {
                animateView.setMerging(false);

                animateMerge(animateView, false, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animation.cancel();
                        animateView.clearAnimation();
                    }
                });
            }
        }

        m_ary_ZoomedIndex.clear();
    }

    /**
     * Scales the cell about its centre between 1.0 and 1.08 over 200 ms, outward when blZoomIn is
     * true and back otherwise.
     */
    private void animateMerge(CALDragGridItemView view, boolean blZoomIn, Animator.AnimatorListener listener)
    {
        int animationDuration = 200;
        float startScaleX = 1.0f; // No scale
        float startScaleY = 1.0f;
        float endScaleX = 1.08f; // 8% scale
        float endScaleY = 1.08f;

        if( blZoomIn == false ) {
            startScaleX = 1.08f; // 8% scale
            startScaleY = 1.08f;
            endScaleX = 1.0f; // No scale
            endScaleY = 1.0f;
        }

        ViewAnimation.doScaleAnimation(view, animationDuration, true,
                startScaleX, endScaleX, startScaleY, endScaleY,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                   new Animation.AnimationListener() {
                      @Override
                      public void onAnimationStart(Animation animation)
                      {

                      }
                      @Override
                      public void onAnimationEnd(Animation animation)
                      {

                      }
                      @Override
                      public void onAnimationRepeat(Animation animation)
                      {

                      }
                   }
         );
    }

    /**
     * Decides what hovering at (moveX, moveY) over the cell at tempPosition means, and missing
     * views give NONE. At positions 1 and count-2, only an empty cell plus a dragged page with a
     * photo and one slot, outside self-service books, reach the area test. Elsewhere a pair that
     * cannot merge, or a text-only page, returns SWAP at once, and merge candidates reach the area
     * test.
     */
    private HitResult checkHitMode( int tempPosition, int moveX, int moveY ) {
        HitResult hitResult = new HitResult();
        hitResult.setResultIndex( tempPosition );

        Log.d("DragGridViewNew", "onSwapItem_Merge--->index = " + tempPosition + ", mDragPosition = " + mDragPosition + ", [" + moveX + ", " + moveY + "]" );

        CALDragGridItemView viewHit = (CALDragGridItemView) getChildAt(tempPosition - getFirstVisiblePosition());
        CALDragGridItemView viewDrag = (CALDragGridItemView) getChildAt(mDragPosition - getFirstVisiblePosition());

        Log.d( "DragGridViewNew", "onSwapItem_Merge--->" + tempPosition + ": [" + viewHit.getLeft() + ", " + viewHit.getTop() + ", " + viewHit.getWidth() + ", " + viewHit.getHeight() + "]" );

        if( viewHit != null ) {
            viewHit.updateHitRect(tempPosition);

            // The dragged cell may be off screen; the view saved at drag start stands in for it.
            if( viewDrag == null ) {
                Log.e("DragGridViewNew", "onSwapItem_Merge--->viewDrag==null!" );
                viewDrag = mStartDragItemView;
            }

            if( viewDrag == null ) {
                Log.e("DragGridViewNew", "onSwapItem_Merge--->mStartDragItemView==null!" );
                return hitResult;
            }

            // NONE for a special slot that already has a photo, a dragged page without a photo or
            // with more than one slot, or a self-service book.
            if ((tempPosition == 1 || tempPosition == getCount()-2) &&
                (viewHit.hasPhotoAdded() == true || viewDrag.hasPhotoAdded() == false || viewDrag.getPhotoSlotCount() > 1 ||
                 CALPhotoBookManager.getInstance().getCurrentPhotoBook().isSelfServiceBook())) {
                return hitResult;
            }

            // Merging is possible only into an empty special slot, or between two pages with
            // photos whose slot counts add up to at most 6 outside self-service books. For
            // example, 2 + 3 = 5 goes on to the area test, while 4 + 3 = 7 is a plain SWAP.
            if (!((tempPosition == 1 && viewHit.hasPhotoAdded() == false ) ||
                (tempPosition == getCount()-2 && viewHit.hasPhotoAdded() == false ) ||
                (viewHit.hasPhotoAdded() == true && viewDrag.hasPhotoAdded() == true && viewHit.getPhotoSlotCount() + viewDrag.getPhotoSlotCount() <= 6 &&
                !CALPhotoBookManager.getInstance().getCurrentPhotoBook().isSelfServiceBook()))) {
                hitResult.setHitMode(HitMode.HITMODE_SWAP);
                return hitResult;
            }

            if( tempPosition != 1 && tempPosition != getCount()-2 ) {
                if( viewHit.isTextOnly() || viewDrag.isTextOnly() ) {
                    hitResult.setHitMode( HitMode.HITMODE_SWAP );
                    return hitResult;
                }
            }

            // Dragging backwards: in the same row the left area or centre swaps and the right area
            // does nothing. Onto a last-column cell of another row, either side swaps and the
            // centre merges. Onto other cells the right side puts the page after the hit cell (hit
            // 4 gives index 5), the left side puts it on the hit cell, and the centre merges.
            if (mDragPosition > tempPosition) {
                if (Math.abs(tempPosition - mDragPosition) < getNumColumns() && tempPosition / getNumColumns() == mDragPosition / getNumColumns()) {
                    // if within same row, only consider left and center side for swapping.
                    if( viewHit.checkHitArea(moveX, moveY) == CALDragGridItemView.HitArea.HIT_LEFT ||
                        viewHit.checkHitArea(moveX, moveY) == CALDragGridItemView.HitArea.HIT_CENTER ) {
                        hitResult.setHitMode( HitMode.HITMODE_SWAP );
                    } else if( viewHit.checkHitArea(moveX, moveY) == CALDragGridItemView.HitArea.HIT_CENTER ) {
                        hitResult.setHitMode( HitMode.HITMODE_MERGE );
                    }
                } else if(tempPosition%getNumColumns() == getNumColumns()-1) {
                    if( viewHit.checkHitArea(moveX, moveY) == CALDragGridItemView.HitArea.HIT_RIGHT ||
                        viewHit.checkHitArea(moveX, moveY) == CALDragGridItemView.HitArea.HIT_LEFT ) {
                        hitResult.setHitMode( HitMode.HITMODE_SWAP );
                    } else if( viewHit.checkHitArea(moveX, moveY) == CALDragGridItemView.HitArea.HIT_CENTER ) {
                        hitResult.setHitMode( HitMode.HITMODE_MERGE );
                    }
                } else if( tempPosition % getNumColumns() < getNumColumns()-1 ) {
                    // Hitting the right side drops the item after the hit item, the left side drops it onto the hit item.
                    if( viewHit.checkHitArea(moveX, moveY) == CALDragGridItemView.HitArea.HIT_RIGHT ) {
                        hitResult.setHitMode( HitMode.HITMODE_SWAP );
                        hitResult.setResultIndex( tempPosition+1 );
                    } else if( viewHit.checkHitArea(moveX, moveY) == CALDragGridItemView.HitArea.HIT_LEFT ) {
                        hitResult.setHitMode( HitMode.HITMODE_SWAP );
                    } else if( viewHit.checkHitArea(moveX, moveY) == CALDragGridItemView.HitArea.HIT_CENTER ) {
                        hitResult.setHitMode( HitMode.HITMODE_MERGE );
                    }
                }
            } else if( mDragPosition < tempPosition ) {
                // Dragging forwards mirrors this: in the same row the right area or centre swaps,
                // and onto a first-column cell either side swaps and the centre merges. Onto other
                // cells the left side puts the page before the hit cell (hit 6 gives 5), the right
                // side puts it on the hit cell, and the centre merges.
                if (Math.abs(tempPosition - mDragPosition) < getNumColumns() && tempPosition / getNumColumns() == mDragPosition / getNumColumns()) {
                    // if within same row, only consider right and center side for swapping.
                    if( viewHit.checkHitArea(moveX, moveY) == CALDragGridItemView.HitArea.HIT_RIGHT ||
                        viewHit.checkHitArea(moveX, moveY) == CALDragGridItemView.HitArea.HIT_CENTER ) {
                        hitResult.setHitMode( HitMode.HITMODE_SWAP );
                    } else if( viewHit.checkHitArea(moveX, moveY) == CALDragGridItemView.HitArea.HIT_CENTER ) {
                        hitResult.setHitMode( HitMode.HITMODE_MERGE );
                    }
                } else if(tempPosition%getNumColumns() == 0) {
                    if( viewHit.checkHitArea(moveX, moveY) == CALDragGridItemView.HitArea.HIT_RIGHT ||
                        viewHit.checkHitArea(moveX, moveY) == CALDragGridItemView.HitArea.HIT_LEFT ) {
                        hitResult.setHitMode( HitMode.HITMODE_SWAP );
                    } else if( viewHit.checkHitArea(moveX, moveY) == CALDragGridItemView.HitArea.HIT_CENTER ) {
                        hitResult.setHitMode( HitMode.HITMODE_MERGE );
                    }
                } else if( tempPosition % getNumColumns() > 0 ) {
                    // Hitting the left side drops the item before the hit item, the right side drops it onto the hit item.
                    if( viewHit.checkHitArea(moveX, moveY) == CALDragGridItemView.HitArea.HIT_LEFT ) {
                        hitResult.setHitMode( HitMode.HITMODE_SWAP );
                        hitResult.setResultIndex( tempPosition-1 );
                    } else if( viewHit.checkHitArea(moveX, moveY) == CALDragGridItemView.HitArea.HIT_RIGHT ) {
                        hitResult.setHitMode( HitMode.HITMODE_SWAP );
                    } else if( viewHit.checkHitArea(moveX, moveY) == CALDragGridItemView.HitArea.HIT_CENTER ) {
                        hitResult.setHitMode( HitMode.HITMODE_MERGE );
                    }
                }
            }

            // A finger moving at 400 px/s or more turns a swap into NONE, so sweeping over cells
            // does not reorder them; merges are kept.
            if( mVelocityTracker != null && mVelocityDrag >= 400 &&
                 hitResult.getHitMode() == HitMode.HITMODE_SWAP ) {
                hitResult.setHitMode(HitMode.HITMODE_NONE);
            }

            return hitResult;
        } else {
            Log.e("DragGridViewNew", "onSwapItem_Merge--->viewHit==null!" );
            return hitResult;
        }
    }

    /**
     * Scales both axes together; animatorDelete uses it to shrink the snapshot to nothing.
     */
    private AnimatorSet createScaleAnimations(View view, float startScaleX, float endScaleX, float startScaleY,
                                              float endScaleY) {
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(view, "scaleX", startScaleX, endScaleX);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(view, "scaleY", startScaleY, endScaleY);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animScaleX, animScaleY);
        return set;
    }

    /**
     * Moves both axes together; animateReorder passes start offsets and ends at 0, so a cell
     * slides from its old place into the one the layout already gave it.
     */
    private AnimatorSet createTranslationAnimations(View view, float startX, float endX, float startY, float endY) {
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(animX, animY);
        return animSetXY;
    }

    /**
     * 执行移动动画：按照移动的顺序, 后面的item移动到前一个item原来的位置上
     */
    private void animateReorder(int oldPosition, int newPosition)
    {
        // Runs after layout, so every shifted cell is already in its new place and starts offset
        // at its old one. Moving forward, cells from oldPosition to newPosition-1 came from one
        // place later: they start one width to the right or, at a row end, (cols-1) widths left
        // and one height down. Example with 4 columns: the cell at 3 starts at (-3w, +h).
        boolean isForward = newPosition > oldPosition;
        List<Animator> resultList = new LinkedList<Animator>();
        if (isForward)
        {
            for (int pos = oldPosition; pos < newPosition; pos++)
            {
                View view = getChildAt(pos - getFirstVisiblePosition());
                System.out.println( pos );

                if( view == null ) {
                    Log.e( "DragGridView", "animateReorder--->view==null!" );
                    continue;
                }

                if ((pos + 1) % mNumColumns == 0)
                {
                    resultList.add(createTranslationAnimations(view, -view.getWidth() * (mNumColumns - 1), 0, view.getHeight(), 0));
                }
                else
                {
                    resultList.add(createTranslationAnimations(view, view.getWidth(), 0, 0, 0));
                }
            }
        }
        else
        {
            // Moving backward, cells after newPosition up to oldPosition came from one place
            // earlier: they start one width to the left or, at a row start, (cols-1) widths right
            // and one height up.
            for (int pos = oldPosition; pos > newPosition; pos--)
            {
                View view = getChildAt(pos - getFirstVisiblePosition());

                if( view == null ) {
                    Log.e( "DragGridView", "animateReorder--->view==null!" );
                    continue;
                }

                // For non-negative positions this equals pos % mNumColumns, so it tests for the
                // first column.
                if ((pos + mNumColumns) % mNumColumns == 0)
                {
                    resultList.add(createTranslationAnimations(view, view.getWidth() * (mNumColumns - 1), 0, -view.getHeight(), 0));
                }
                else
                {
                    resultList.add(createTranslationAnimations(view, -view.getWidth(), 0, 0, 0));
                }
            }
        }

        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(resultList);
        resultSet.setDuration(200);
        resultSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // The flag keeps onSwapItem from starting another reorder until these 200 ms end.
        resultSet.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                mAnimationEnd = false;
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                mAnimationEnd = true;
            }
        });
        resultSet.start();

    }

    /**
     * 强制停止拖动。
     */
    public void forceStopDrag() {
        // Ends a running drag as if the finger were lifted at the release point held in upX and
        // upY; it does nothing when no drag runs.
        if (isDrag) {
            mHandler.removeCallbacks(mScrollRunnable);
            onStopDrag();
            isDrag = false;
        }
    }

    /**
     * 停止拖动。 1、删除页面 2、更换图片顺序 3、合并组合
     */
    private void onStopDrag() {
        // Settles a drop in one of three ways. A recorded zoom merges the dragged page into that
        // cell. With DEFAULT_NUM_OF_PAGES or fewer pages, the snapshot returns to the dragged cell
        // and the book is marked changed. Above that, a drop in the trash bin's middle third
        // deletes the page, and any other drop returns the snapshot.
        if (m_ary_ZoomedIndex.size() > 0) {
            Log.d("DragGridViewNew", "onStopDrag--->mergeItems, m_ary_ZoomedIndex size = " + m_ary_ZoomedIndex.size());
            for (int i = 0; i < m_ary_ZoomedIndex.size(); i++) {
                Log.d("DragGridViewNew", "onStopDrag--->mergeItems, index = " + String.valueOf( m_ary_ZoomedIndex.get(i)) + ", mDragPosition = " + mDragPosition);
                // Before merging, the dragged cell and every other visible cell are made visible
                // again, since the drag hid some of them.
                final View view = getChildAt(mDragPosition - getFirstVisiblePosition());
                if( view != null ) {
                    view.setVisibility( View.VISIBLE );

                    // show the item text and warning icon again
                    setPageViewCtrlsVisible(view, View.VISIBLE);
                }

                // Make sure every visible item is shown again.
                int startIdx = this.getFirstVisiblePosition();
                int endIdx = this.getLastVisiblePosition();
                for( int j = startIdx; j <= endIdx; j++ ) {
                    final View subView = getChildAt(j - startIdx);
                    if( subView != null && subView.getVisibility() != View.VISIBLE ) {
                        subView.setVisibility(View.VISIBLE);

                        // show the item text and warning icon again
                        setPageViewCtrlsVisible(subView, View.VISIBLE);
                    }
                }

                // Merges the dragged page with the zoomed cell, then clears the hidden item,
                // snapshot and trash bin and notifies the listener.
                mDragAdapter.mergeItems(mDragPosition, m_ary_ZoomedIndex.get(i));

                mDragAdapter.setHideItem(-1);
                removeDragImage();
                mDragAdapter.showTrashBin(false);

                if (m_IWDDragListener != null) {
                    m_IWDDragListener.onEndDrag(mDragPosition);
                }

                mDragAdapter.endDrag();
            }

            // Unzooms the merge target and empties the list.
            clearMergeAnimator();
            return;
        }
        else if (((CALDragAdapter) mDragAdapter).getCount() <= DEFAULT_NUM_OF_PAGES) {
            // 页数不超过DEFAULT_NUM_OF_PAGES时，不允许删除页面
            Log.e("DragGridViewNew", "onStopDrag--->count is minium! cannot delete page.");

            // finishDelete and the change bookkeeping run in a posted task, so endDrag below
            // reaches the adapter first.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finishDelete();

                    CALUndoRedoManager.INSTANCE.bookHasChanged( mDragPosition );

                    CALPhotoBookManager.getInstance().getCurrentPhotoBook().updateAllPageBg();// 更新所有页面背景
                }
            });

            mDragAdapter.endDrag();
            return;
        }

        Log.d( "DragGridViewNew", "onStopDrag--->index = " + (mDragPosition - getFirstVisiblePosition()) );

        if( this.m_IWDDragListener != null ) {
            // Uses the last dragged position, since the moveX and moveY fields are set only by
            // drag moves.
            int hitPosition = pointToPosition(moveX, moveY);
            // Only the last cell, where the trash bin sits, can delete, and not in self-service
            // books.
            if (hitPosition == ((CALDragAdapter) mDragAdapter).getCount() - 1 && !CALPhotoBookManager
                    .getInstance().getCurrentPhotoBook().isSelfServiceBook()) {
                CALDragGridItemView viewHit = (CALDragGridItemView) getChildAt(hitPosition - getFirstVisiblePosition());

                int velocityOffsetX = moveX - viewHit.getLeft();
                int velocityOffsetY = moveY - viewHit.getTop();
                int width = viewHit.getWidth();
                int height = viewHit.getHeight();

                // Only the middle third counts: for a cell 300 px wide the finger must be between
                // 100 and 200 px from its left edge, and likewise vertically.
                if (velocityOffsetX < width * 0.33333334f || velocityOffsetX > width * 0.6666667f
                    || velocityOffsetY < height * 0.33333334f || velocityOffsetY > height * 0.6666667f) {
                    Log.d("DragGridViewNew", "onStopDrag--->not in trashbin area");

                    finishDelete();
                    mDragAdapter.endDrag();
                    return;
                }

                AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        final View view = getChildAt(mDragPosition - getFirstVisiblePosition());
                        if( view != null ) {
                            view.setVisibility( View.VISIBLE );

                            // show the item text and warning icon again
                            setPageViewCtrlsVisible(view, View.VISIBLE);
                        }
                        mDragAdapter.setHideItem( -1 );
                        removeDragImage();
                        mDragAdapter.showTrashBin( false );

                        if( m_IWDDragListener != null ) {
                            m_IWDDragListener.onEndDrag(mDragPosition);
                        }

                        mDragAdapter.endDrag();
                    }
                };

                // The snapshot shrinks to nothing over 300 ms while the listener hears of the
                // delete at once; the end callback restores the cell and finishes the drag.
                animatorDelete(listener);
                m_IWDDragListener.onDeleteByTrashBin( mDragPosition );
                return;
            }
        }

        finishDelete();
        mDragAdapter.endDrag();
    }

    /**
     * Animates the drag image back onto the dragged item's position and ends the drag.
     */
    private void finishDelete() {
        // 结束动画拖动
        Log.d("DragGridViewNew", "finishDelete--->mDragPosition = " + mDragPosition + ", m_currentSelectPosition = " + m_currentSelectPosition );
        // The translation runs from the snapshot's centre at release to the dragged cell's centre
        // in the window. Example: a cell at window x 400 and 200 wide gives 500; a release x of
        // 450 with grab offset 50 and screen offset 0 gives 400 + 100 = 500, so endX is 0.
        View mDragView = getChildAt(mDragPosition - getFirstVisiblePosition());

        int endX = 0, endY = 0;

        // Without the cell, endX and endY stay 0 and the snapshot only shrinks back in place.
        if (mDragView == null) {
            Log.e("DragGridView", "finishDelete--->view==null!");
        }
        else {
            int viewX = 0, viewY = 0;
            int[] location = { 0, 0 };
            mDragView.getLocationInWindow(location);
            viewX = location[0] + mDragView.getWidth()/2;
            viewY = location[1] + mDragView.getHeight()/2;

            int upStartX = upX - mPoint2ItemLeft + mOffset2Left;
            int finalStartY = upY - mPoint2ItemTop + mOffset2Top;
            if (getNumColumns() == 4) {
                finalStartY = upY - mPoint2ItemTop + mOffset2Top;
            }
            else {
                finalStartY = upY - mPoint2ItemTop + mOffset2Top;
            }

            int viewOffsetX = mDragView.getWidth() / 2;
            int viewOffsetY = mDragView.getHeight() / 2;

            upStartX = upStartX + viewOffsetX;
            finalStartY = finalStartY + viewOffsetY;

            endX = viewX - upStartX;
            endY = viewY - finalStartY;

            // Adjust the target offset by the gap between the item view and its page view.
            int photoItemOffset = mDragView.getWidth() - mDragAdapter.getPageViewWidth();

            // photoItemOffset is the cell width minus the adapter's page view width. With four
            // columns, a move between columns 1 and 2 pushes endX that much farther from zero, and
            // any other change of column parity pulls it that much nearer; other layouts apply
            // only the second rule.
            if (getNumColumns() == 4) {
                // If we are dragging horizontally
                if( (m_currentSelectPosition%4 == 1 && mDragPosition%4 == 2) ||
                    (m_currentSelectPosition%4 == 2 && mDragPosition%4 == 1) ) {
                    if( endX > 0 ) {
                        endX = endX + photoItemOffset;
                    } else if( endX < 0 ) {
                        endX = endX - photoItemOffset;
                    }
                } else if( (m_currentSelectPosition%2 == 1 && mDragPosition%2 == 0) ||
                           (m_currentSelectPosition%2 == 0 && mDragPosition%2 == 1) ) {
                    if ( endX > 0 ) {
                        endX = endX - photoItemOffset;
                    } else if( endX < 0 ) {
                        endX = endX + photoItemOffset;
                    }
                }
            } else {
                if( (m_currentSelectPosition%2 == 1 && mDragPosition%2 == 0) ||
                    (m_currentSelectPosition%2 == 0 && mDragPosition%2 == 1) ) {
                    if ( endX > 0 ) {
                        endX = endX - photoItemOffset;
                    } else if( endX < 0 ) {
                        endX = endX + photoItemOffset;
                    }
                }
            }
        }

        // Clears the reorder filter so the next drag can reorder onto the same cells.
        m_last_dragPosition = -1;
        m_last_tempPosition = -1;
        if (mDragImageView == null) {
            Log.e("DragGridView", "finishDelete--->mDragImageView==null!");
            return;
        }

        // Removes the 8 % growth added by createDragImage while sliding the snapshot home; its end
        // restores the cell, removes the snapshot and notifies the listener, while endDrag is left
        // to the caller.
        mDragImageView.animate().scaleXBy( -0.08f ).scaleYBy( -0.08f ).translationX(endX).translationY(endY)
                .setInterpolator( new AccelerateDecelerateInterpolator() ).setDuration( 200 ).setListener( new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd( Animator animation) {
                final View view = getChildAt( mDragPosition - getFirstVisiblePosition());
                if( view != null ) {
                    view.setVisibility( View.VISIBLE );

                    // show the item text and warning icon again
                    setPageViewCtrlsVisible(view, View.VISIBLE);
                }
                mDragAdapter.setHideItem( -1);
                removeDragImage();
                mDragAdapter.showTrashBin( false );



                if( m_IWDDragListener != null ) {
                    m_IWDDragListener.onEndDrag(mDragPosition);
                }
            }
        });
    }

    private void animatorDelete(AnimatorListenerAdapter listener)
    {
        // Runs the shrink on the snapshot; the caller's listener does all of the cleanup.
        List<Animator> resultList = new LinkedList<Animator>();
        resultList.add(createScaleAnimations( mDragImageView, 1.0f, 0, 1.0f, 0));
        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(resultList);
        resultSet.setDuration(300);
        resultSet.setInterpolator(new AccelerateDecelerateInterpolator());
        resultSet.addListener( listener );
        resultSet.start();
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    private static int getStatusHeight(Context context) {

        // Takes the top of the window's visible frame. When that is 0, it reads the platform's
        // internal status_bar_height dimension by reflection, and any failure leaves 0. A context
        // that is not an Activity makes the cast throw.
        int statusHeight = 0;
        Rect visibleFrame = new Rect();
        ( (Activity) context ).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        statusHeight = visibleFrame.top;
        if (0 == statusHeight) {
            Class<?> dimenClass;
            try {
                dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimenInstance = dimenClass.newInstance();
                int statusBarHeightId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
                statusHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The observer hears of the new size before GridView's own handling.
        if (mSizeChangedObserver != null) {
            mSizeChangedObserver.onSizeChanged(w, h, oldw, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public interface DragGridViewSizeChangedObserver {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public void setSizeChangedObserver(DragGridViewSizeChangedObserver observer) {
        mSizeChangedObserver = observer;
    }



    public interface IWDGridViewListener
    {
        void onZoomed( int position );
    }

    private IWDGridViewListener m_IWDGridViewListener;
    public void setGridViewListener( IWDGridViewListener listener ) {
        m_IWDGridViewListener = listener;
    }

    private void setPageViewCtrlsVisible(View pageView, int visible)
    {
        // Shows or hides a cell's label and warning icon; a cell lacking either view keeps the
        // other as it is, and a null cell is only logged.
        if (pageView == null) {
            Log.e("DragGridViewNew", "setPageViewCtrlsVisible--->pageView==null!");
            return;
        }

        TextView itemText = (TextView) pageView.findViewById(R.id.item_text);
        if (itemText != null)
            itemText.setVisibility(visible);

        ImageView warningView = (ImageView) pageView.findViewById(R.id.design_book_warning);
        if (warningView != null)
            warningView.setVisibility(visible);

    }
}
