/*
 * A grid view whose items can be long-pressed and dragged as a translucent floating copy, then
 * dropped to reorder them, to merge one into another, or onto a trash bin shown in the last item
 * to delete it. dispatchTouchEvent records the press, schedules mLongClickRunnable and forwards
 * delayed synthetic events to the touched DragGridItemView through mHandler_DragItem. Once the
 * runnable has created the floating image, onTouchEvent moves it through onDragItem, which
 * hit-tests with onSwapItem and checkHitMode and keeps the autoscroll runnable going. On release,
 * onStopDrag merges, deletes or animates the image back through finishDelete. The adapter must be
 * a DragGridBaseAdapter that several paths also cast to DragAdapter, and the parent must be a
 * FrameLayout.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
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
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewAnimation;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.designphotobook.EasyTouchListener;
import com.zalrolix.wrenda.workflow.pages.designphotobook.UndoRedoManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Most drag state lives in fields shared by the touch handlers, the posted runnables and the
 * animation callbacks, so all of it is expected to run on the thread that created the view.
 */
public class DragGridViewNew extends GridView
{
	/**
	 * Result of checkHitMode. NONE also serves as "do nothing" when a swap is cancelled for a fast
	 * finger, so callers must treat it as a valid, non-error answer.
	 */
	public enum HitMode
	{
		HITMODE_NONE,	//Invalid
		HITMODE_SWAP,	//Switch location with the hit one
		HITMODE_MERGE	//Merge into hit one 
	}
	/**
	 * Container that holds the floating drag image. It is filled lazily from getParent() on the
	 * first createDragImage, so a parent that is not a FrameLayout fails with a ClassCastException
	 * there.
	 */
	private FrameLayout m_parent;
	/**
	 * Receives onBeginDrag from the long-press runnable, onEndDrag after every drop path that
	 * finishes, and onDeleteByTrashBin when dropped on the trash area. Every call is null-checked,
	 * so leaving it unset is allowed.
	 */
	private IWDDragListener m_IWDDragListener;
	public void setDragListener(IWDDragListener pDragListener)
	{
		m_IWDDragListener = pDragListener;
	}
	/**
	 * With zero delay, multi-touch messages are still posted, so they reach the child on a later
	 * turn of the message loop, never inside the current dispatch.
	 */
	private final int multiTouchResponseMS = 0; //Custom duration from the multi touch to response the startMove event
	/**
	 * Used both as the delay for each forwarded single-touch event and as the window after
	 * ACTION_DOWN in which a move past TOUCH_SLOP counts as a scroll and cancels the pending
	 * forward.
	 */
	private final int moveResponseMS = 150; //The duration from ACTION_MOVE to response the startDrag event(When there is not obvious move.)
	/**
	 * Delay between ACTION_DOWN and the start of a drag by mLongClickRunnable. It can be changed
	 * through setDragResponseMS.
	 */
	private long dragResponseMS = 500; //Custom duration from holding time to detecting the startDrag event
	/**
	 * Compared against the absolute x or y distance from the down point separately, not the
	 * diagonal, so 31 px along one axis is enough.
	 */
	private static final long TOUCH_SLOP = 30;//Move distance in pixels beyond which the touch is no longer treated as a click or long click.
	/**
	 * Pixels passed to smoothScrollBy on each autoscroll step, repeated every 25 ms while the
	 * finger stays in a scroll band.
	 */
	private static final int speed = 30;
	/**
	 * Local copies of the column settings, because onMeasure and animateReorder need them. They
	 * are written only by the overridden setters and onMeasure.
	 */
	private int mColumnWidth;
	private int mHorizontalSpacing;
	private int mNumColumns;
	/**
	 * True from the moment mLongClickRunnable starts a drag until the drop is handled. It decides
	 * whether onTouchEvent moves the floating image or falls back to normal grid handling.
	 */
	private boolean isDrag = false;
	/**
	 * Returned by canMovable for any position that is not one of the fixed positions, so setting
	 * it false blocks every drag and every reorder.
	 */
	private boolean isDragable = true;
	/**
	 * Wall-clock milliseconds at ACTION_DOWN. Moves and ups compare against it to tell a quick
	 * flick (within moveResponseMS) from a press meant for the child.
	 */
	private long mCurrentClickTime_ITE;
	/**
	 * Child view under the down point. It receives the forwarded events, is the source of the drag
	 * snapshot and is hidden while dragging. It is null when the press missed every item.
	 */
	private DragGridItemView mStartDragItemView = null;
	/**
	 * The tracker exists only between ACTION_DOWN and ACTION_UP/CANCEL. mVelocityDrag is the
	 * finger speed in px/s and is reset to 0 on release.
	 */
	private VelocityTracker mVelocityTracker = null;
	private float mVelocityDrag = 0;
	/**
	 * False while a reorder animation from animateReorder is running. onSwapItem ignores new
	 * targets until it is true again, so swaps cannot stack mid-animation.
	 */
	private boolean mAnimationEnd = true;
	private boolean mNumColumnsSet;
	/**
	 * Floating ImageView that follows the finger. While it is non-null, onTouchEvent consumes
	 * every event instead of letting the grid scroll.
	 */
	private ImageView mDragImageView;

	private boolean m_bEnableLongClick = true;
	/**
	 * Adapter position of the item being dragged. After each swap it is moved to the new slot, but
	 * only once the pre-draw listener in onSwapItem has run.
	 */
	private int mDragPosition;
	/**
	 * Position where the current drag began, set by mLongClickRunnable. finishDelete compares its
	 * column parity with mDragPosition to adjust the return path.
	 */
	private int m_currentSelectPosition = -1;
	private int position = 0;
	public void setCurrentPosition(int position)
	{
		this.position = position;
	}
	/**
	 * All coordinates here are in this view's local space. moveY is also read by mScrollRunnable
	 * to decide whether to autoscroll.
	 */
	private int mDownX;
	private int mDownY;
	private int moveX;
	private int moveY;
	private int upX;
	private int upY;

	/**
	 * Autoscroll bands recomputed on each ACTION_DOWN: above mDownScrollBorder scrolls up and
	 * below mUpScrollBorder scrolls down. For a height of 1000 they are 200 and 800.
	 */
	private int mDownScrollBorder;
	private int mUpScrollBorder;

	/**
	 * mPoint2Item* is the touch point relative to the item's top-left corner, and mOffset2* is raw
	 * minus local coordinates, i.e. where this view sits on screen. Together they keep the grabbed
	 * spot of the floating image under the finger.
	 */
	private int mPoint2ItemTop;
	private int mPoint2ItemLeft;
	private int mOffset2Top;
	private int mOffset2Left;

	/**
	 * Used only as a holder for the computed x, y, size and alpha. The image itself is placed
	 * through FrameLayout margins in m_parent, not through the WindowManager.
	 */
	private WindowManager.LayoutParams mWindowLayoutParams;
	/**
	 * Copy of the item's drawing cache shown in the floating image. Being non-null also gates
	 * hiding the original item on move, and removeDragImage recycles it.
	 */
	private Bitmap mDragBitmap;

	/**
	 * Runs mLongClickRunnable and mScrollRunnable, so removeCallbacks on it is how a pending long
	 * press or autoscroll is cancelled.
	 */
	private Handler mHandler = new Handler();
	private DragGridBaseAdapter mDragAdapter;
	private Instrumentation inst = new Instrumentation();
	/**
	 * Subtracted from the finger's y before hit testing in onDragItem, except when the grid has 4
	 * columns.
	 */
	private int mStatusHeight;
	public boolean isDragable()
	{
		return isDragable;
	}
	public void setIsDragable(boolean isDragable)
	{
		this.isDragable = isDragable;
	}	

	public DragGridViewNew(Context context)
	{
		this(context, null);
	}

	public DragGridViewNew(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * Child drawing order is enabled here, and the status bar height is cached for the hit-test
	 * correction in onDragItem.
	 */
	public DragGridViewNew(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setChildrenDrawingOrderEnabled(true);
		mStatusHeight = DeviceUtil.getStatusHeight(context);
		context.obtainStyledAttributes(new int[] { android.R.attr.actionBarSize }).recycle();
		// mNumColumnsSet and mNumColumns have no field initializers. If the superclass constructor
		// calls the overridden setNumColumns, those values survive, and only when nothing was set
		// does the count fall back to AUTO_FIT for onMeasure to resolve.
		if (!mNumColumnsSet)
		{
			mNumColumns = AUTO_FIT;
		}
	}
	/**
	 * Any adapter that is not a DragGridBaseAdapter throws IllegalStateException after being
	 * passed to the superclass. mDragAdapter is the typed handle every drag step calls into.
	 */
	@Override
	public void setAdapter(ListAdapter adapter)
	{

		super.setAdapter(adapter);

		if (adapter instanceof DragGridBaseAdapter) {
			mDragAdapter = (DragGridBaseAdapter)adapter;
		} 
		else 
		{
			throw new IllegalStateException("the adapter must be implements DragGridAdapter");
		}
	}
	/**
	 * Records that a column count was chosen explicitly, so onMeasure stops computing one itself.
	 */
	@Override
    public void setNumColumns(int numColumns) 
	{
        super.setNumColumns(numColumns);
        mNumColumnsSet = true;
        mNumColumns = numColumns;
    }
	@Override
	public void setColumnWidth(int columnWidth) 
	{
        super.setColumnWidth(columnWidth);
        mColumnWidth = columnWidth;
	}
	
	@Override
	public void setHorizontalSpacing(int horizontalSpacing) 
	{
        super.setHorizontalSpacing(horizontalSpacing);
        mHorizontalSpacing = horizontalSpacing;
    }
	
	/**
	 * For AUTO_FIT, the column count is first taken as the available width divided by
	 * mColumnWidth, then lowered while the spacing-adjusted width falls below mColumnWidth.
	 * Example: 1000 px, width 300, spacing 60 gives 3, and (1000-120)/3=293 is below 300, so 2
	 * columns, since (1000-60)/2=470. The result replaces AUTO_FIT in mNumColumns, so later
	 * measures skip this, and without a column width it is 2.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
        if (mNumColumns == AUTO_FIT) 
        {
            int numFittedColumns;
            if (mColumnWidth > 0) {
                int maxColumns;
                int availableSpace =
                        Math.max(0, MeasureSpec.getSize(widthMeasureSpec) -
                                getPaddingLeft() - getPaddingRight());
                maxColumns = availableSpace / mColumnWidth;
                numFittedColumns = 1;
                if (maxColumns > 0) 
                {
                    numFittedColumns = maxColumns;
                    // Reduce the column count until the columns fit in the available space
                    int colWidth;
                    while (numFittedColumns != 1) 
                    {
                        colWidth = (availableSpace - (numFittedColumns - 1) * mHorizontalSpacing) /
                                numFittedColumns;
                        if (colWidth >= mColumnWidth) 
                        {
                            break;
                        }
                        numFittedColumns--;
                    }
                }
            } 
            else 
            {
                numFittedColumns = 2;
            }
            mNumColumns = numFittedColumns;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
	
	/**
	 * Set the time of long click
	 * @param dragResponseMS
	 */
	public void setDragResponseMS(long dragResponseMS)
	{
		this.dragResponseMS = dragResponseMS;
	}

	
	/**
	 * Delivers delayed synthetic events to mStartDragItemView. Events carry grid coordinates, so
	 * each is shifted by the child's left and top into the child's own space before dispatch.
	 */
	private Handler mHandler_DragItem = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case MSG_DISPATCHTOUCHEVENT:
				// The press may have missed every item, leaving no child to receive the event.
				if(mStartDragItemView == null)
				{
					Log.e("DragGridView", "handleMessage--->mStartDragItemView==null!");
					return;
				}
				System.out.println("DragGridView - MSG_DISPATCHTOUCHEVENT--->>>");
				MotionEvent ev_onClick = (MotionEvent)msg.obj;
				MotionEvent itemEvent = MotionEvent.obtain(ev_onClick);
				// The event carried by the message is recycled after copying, so each message
				// needs its own freshly obtained event.
				ev_onClick.recycle();
	            itemEvent.offsetLocation(-mStartDragItemView.getLeft(), -mStartDragItemView.getTop());
	            // Once the delayed down has reached the child, later single-finger moves are
	            // forwarded as well (see the ACTION_MOVE branch).
	            m_isNeedPassTouchEventToChild = true;
	            mStartDragItemView.setDisallowInterrupt(true);
	            mStartDragItemView.dispatchTouchEvent(itemEvent);
	            itemEvent.recycle();
				break;
			case MSG_DISPATCHMULTITOUCHEVENT:
				if(mStartDragItemView == null)
				{
					Log.e("DragGridView", "handleMessage--->mStartDragItemView==null!");
					return;
				}
				System.out.println("DragGridView - MSG_DISPATCHMULTITOUCHEVENT--->>>");
				MotionEvent ev_onMultiTouch = (MotionEvent)msg.obj;
				// The copy is kept in temp_ev rather than a local, and the message's own event is
				// not recycled in this branch.
				temp_ev = MotionEvent.obtain(ev_onMultiTouch);
				temp_ev.offsetLocation(-mStartDragItemView.getLeft(), -mStartDragItemView.getTop());
				mStartDragItemView.setDisallowInterrupt(true);
				mStartDragItemView.dispatchTouchEvent(temp_ev);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private MotionEvent temp_ev;
	/**
	 * Splits each gesture between the grid and the touched child. Quick flicks go to the grid for
	 * scrolling, slower presses are replayed to the child after moveResponseMS, and a long press
	 * starts a drag. Forwarded moves return true early, while every other action also reaches
	 * super.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		int nIndex = ev.getAction();
		switch (nIndex & MotionEvent.ACTION_MASK) 
		{
		case MotionEvent.ACTION_DOWN:System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_DOWN");
			mDownX = (int)ev.getX();
			mDownY = (int)ev.getY();
			mCurrentClickTime_ITE = Calendar.getInstance().getTimeInMillis();
			mDragPosition = pointToPosition(mDownX, mDownY);
			// For a press outside any item, INVALID_POSITION minus the first visible position
			// gives a negative index, so getChildAt returns null here.
			mStartDragItemView = (DragGridItemView)getChildAt(mDragPosition - getFirstVisiblePosition());
			if(mDragPosition == INVALID_POSITION)
			{
				return super.dispatchTouchEvent(ev);
			}
			// The long press is only armed after an item was hit. Later moves, ups, cancels and
			// second fingers remove it if it has not fired yet.
			if(m_bEnableLongClick == true)
				mHandler.postDelayed( mLongClickRunnable, dragResponseMS);			
			mPoint2ItemTop = mDownY - mStartDragItemView.getTop();
			mPoint2ItemLeft = mDownX - mStartDragItemView.getLeft();

			mOffset2Top = (int)(ev.getRawY() - mDownY);
			mOffset2Left = (int)(ev.getRawX() - mDownX);

			// The bands depend on the current height, so they are refreshed on every new gesture.
			mDownScrollBorder = getHeight() / 5;
			mUpScrollBorder = getHeight() * 4 / 5;
			
			// A new gesture starts in single-touch mode, and any multi-touch forward left from the
			// previous gesture is dropped.
			m_isMultiTouch = false;
			mHandler_DragItem.removeMessages(MSG_DISPATCHMULTITOUCHEVENT);
			//Send the ACTION_DOWN MotionEvent to child DragGridItemView.
			m_isNeedPassTouchEventToChild = false;
			// A fresh ACTION_DOWN is built at the current uptime with grid coordinates and posted
			// with moveResponseMS delay. For example, if the finger travels more than 30 px within
			// 150 ms, the pending message is removed and the child never sees the press.
			MotionEvent ev_onClick = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, ev.getX(), ev.getY(), 0);
			Message msg = Message.obtain(mHandler_DragItem, MSG_DISPATCHTOUCHEVENT, ev_onClick);
			mHandler_DragItem.sendMessageDelayed(msg, moveResponseMS);
			
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX_ITE = (int)ev.getX();
			int moveY_ITE = (int)ev.getY();
			System.out.println("DragGridView - isTouchInItem--->>>" + isTouchInItem(mStartDragItemView, moveX_ITE, moveY_ITE));
			// Leaving the item's bounds or passing TOUCH_SLOP on either axis cancels a long press
			// that has not yet started a drag.
			if( (isTouchInItem(mStartDragItemView, moveX_ITE, moveY_ITE) == false || Math.abs(moveX_ITE - mDownX) > TOUCH_SLOP || Math.abs(moveY_ITE - mDownY) > TOUCH_SLOP) && m_bEnableLongClick == true )
			{
				mHandler.removeCallbacks(mLongClickRunnable);
			}
			// The 10 px threshold is separate from TOUCH_SLOP. Since mDragBitmap exists only after
			// a drag started, this hides the original item on the first real move, and the
			// visibility check makes it happen once.
			if (Math.abs(moveX_ITE - mDownX) > 10 || Math.abs(moveY_ITE - mDownY) > 10) 
			{
				if (mStartDragItemView != null) 
				{
					if (mStartDragItemView.getVisibility() == View.VISIBLE && mDragBitmap != null) 
					{
						mStartDragItemView.setVisibility(View.INVISIBLE);
						mDragAdapter.setHideItem(mDragPosition);
					}
				}
			}
			// A move past the slop within moveResponseMS counts as a scroll. The pending forward
			// to the child is removed and the event falls through to super, so the grid scrolls.
			if( Calendar.getInstance().getTimeInMillis() - mCurrentClickTime_ITE < moveResponseMS && ( Math.abs(moveX_ITE - mDownX) > TOUCH_SLOP || Math.abs(moveY_ITE - mDownY) > TOUCH_SLOP) )
			{
				mHandler_DragItem.removeMessages(MSG_DISPATCHTOUCHEVENT);
				System.out.println("DragGridView - ACTION_MOVE--->>>moved!");
			}
			else
			{
				// While two or more fingers are down, each move becomes a multi-touch event for
				// the child and is consumed, so the grid does not scroll.
				if( m_isMultiTouch == true )
				{
					System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_POINTER_MOVE count = " + ev.getPointerCount());
					//Send the MotionEvent(POINTER_MOVE instead) to child DragGridItemView.
					MotionEvent ev_onMultiTouch = EasyTouchListener.generateMutliTouchEvent(ev);
					Message msg_multiTouch = Message.obtain(mHandler_DragItem, MSG_DISPATCHMULTITOUCHEVENT, ev_onMultiTouch);
					mHandler_DragItem.sendMessageDelayed(msg_multiTouch, multiTouchResponseMS);
					return true;
				}
				else
				{
					System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_MOVE count = " + ev.getPointerCount());
					// Moves are forwarded only after the child has received its delayed down and
					// while no drag is running. Consuming them keeps the grid still while the
					// child handles the gesture.
					if( m_isNeedPassTouchEventToChild == true && isDrag == false )
					{
						//Send the ACTION_MOVE MotionEvent to child DragGridItemView.
						MotionEvent ev_onClick2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, ev.getX(), ev.getY(), 0);
						Message msg2 = Message.obtain(mHandler_DragItem, MSG_DISPATCHTOUCHEVENT, ev_onClick2);
						mHandler_DragItem.sendMessageDelayed(msg2, moveResponseMS);
						return true;
					}
				}
			}
			
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		case MotionEvent.ACTION_UP:System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_UP");
			int upX_ITE = (int)ev.getX();
			int upY_ITE = (int)ev.getY();
			//When the time interval micro than from mCurrentClickTime_ITE to ACTION_UP, regarded as a click event.
			if( Calendar.getInstance().getTimeInMillis() - mCurrentClickTime_ITE < moveResponseMS && ( Math.abs(upX_ITE - mDownX) > TOUCH_SLOP || Math.abs(upY_ITE - mDownY) > TOUCH_SLOP) )
			{
				mHandler_DragItem.removeMessages(MSG_DISPATCHTOUCHEVENT);
			}
			else
			{
				MotionEvent ev_onClick3 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, ev.getX(), ev.getY(), 0);
				Message msg3 = Message.obtain(mHandler_DragItem, MSG_DISPATCHTOUCHEVENT, ev_onClick3);
				mHandler_DragItem.sendMessageDelayed(msg3, moveResponseMS);
				
				if( m_bEnableLongClick == true )
					mHandler.removeCallbacks(mLongClickRunnable);
				mHandler.removeCallbacks(mScrollRunnable);
			}
			break;
		// Only the long press is cancelled here. A drag in progress is ended by onTouchEvent,
		// which also sees ACTION_CANCEL.
		case MotionEvent.ACTION_CANCEL:System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_CANCEL count = " + ev.getPointerCount());
			if( m_bEnableLongClick == true )
				mHandler.removeCallbacks(mLongClickRunnable);
			break;
		// A second finger cancels the long press and the pending single-touch forward, then
		// switches to multi-touch forwarding for the rest of the gesture.
		case MotionEvent.ACTION_POINTER_DOWN:System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_POINTER_DOWN count = " + ev.getPointerCount());
			if( m_bEnableLongClick == true )
				mHandler.removeCallbacks(mLongClickRunnable);
			mHandler_DragItem.removeMessages(MSG_DISPATCHTOUCHEVENT);
			m_isMultiTouch = true;
			//Send the ACTION_POINTER_DOWN MotionEvent(POINTER_DOWN instead) to child DragGridItemView.
			MotionEvent ev_onMultiTouchDown = EasyTouchListener.generateMutliTouchEvent(ev);
			Message msg_multiTouchDown = Message.obtain(mHandler_DragItem, MSG_DISPATCHMULTITOUCHEVENT, ev_onMultiTouchDown);
			mHandler_DragItem.sendMessageDelayed(msg_multiTouchDown, multiTouchResponseMS);
			break;
		case MotionEvent.ACTION_POINTER_UP:System.out.println("DragGridView - dispatchTouchEvent--->>>ACTION_POINTER_UP count = " + ev.getPointerCount());
			// Leaving multi-touch mode sends later single-finger moves back through the normal
			// forwarding rules.
			m_isMultiTouch = false;
			MotionEvent ev_onMultiTouchUp = EasyTouchListener.generateMutliTouchEvent(ev);
			Message msg_multiTouchUp = Message.obtain(mHandler_DragItem, MSG_DISPATCHMULTITOUCHEVENT, ev_onMultiTouchUp);
			mHandler_DragItem.sendMessageDelayed(msg_multiTouchUp, multiTouchResponseMS);
			break;
		default:
			break;
		}
		
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Bounds are in grid coordinates and inclusive on all sides. With left 100 and width 200, x
	 * from 100 to 300 counts as inside. A null view is never hit.
	 */
	private boolean isTouchInItem(View dragView, int x, int y) 
	{
		if(dragView == null)
	    {
			return false;
	    }
	    int leftOffset = dragView.getLeft();
	    int topOffset = dragView.getTop();
	    if(x < leftOffset || x > leftOffset + dragView.getWidth() )
	    {
	    	return false;
	    }
	    if(y < topOffset || y > topOffset + dragView.getHeight())
	    {
	    	return false;
	    }
	    return true;
	}
	
	/**
	 * Set once the delayed down reaches the child. From then on, non-drag moves are forwarded and
	 * consumed in dispatchTouchEvent.
	 */
	private boolean m_isNeedPassTouchEventToChild = false;
	/**
	 * The message codes are compared in mHandler_DragItem and used with removeMessages to cancel
	 * pending forwards.
	 */
	private final int MSG_DISPATCHTOUCHEVENT = 1101;
	private final int MSG_DISPATCHMULTITOUCHEVENT = 1102;
	private boolean m_isIntercept = false;
	/**
	 * Always returns true, so every gesture, including those starting over children, is handled by
	 * this view's onTouchEvent. Children only receive the synthetic events posted through
	 * mHandler_DragItem.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		System.out.println("DragGridView - onInterceptTouchEvent---------------->>>" + m_isIntercept);
		super.onInterceptTouchEvent(ev);
		return true;
	}
	
	private boolean m_isMultiTouch = false;
	
	private int m_heightTopbar = 0;
	private boolean m_isDuringAnimation = false;
	/**
	 * The first block tracks finger speed for checkHitMode. The second moves or drops the floating
	 * image while one exists, and only when there is none does normal GridView touch handling run.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		try {
			int pointerIndex = ev.getActionIndex();
	        // Despite its name, this local holds the masked action that the switch tests.
	        int activePointerId = ev.getActionMasked();
	        int pointerId = ev.getPointerId(pointerIndex);
			
			switch (activePointerId) 
			{
			case MotionEvent.ACTION_DOWN:
				if(mVelocityTracker == null) 
				{
					mVelocityTracker = VelocityTracker.obtain();
				}
				else
				{
					mVelocityTracker.clear();
				}
				mVelocityTracker.addMovement(ev);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(mVelocityTracker != null) 
				{
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				mVelocityDrag = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				mVelocityTracker.addMovement(ev);
				// 1000 provides pixels per second
				mVelocityTracker.computeCurrentVelocity(1000);

				float xVelocity = VelocityTrackerCompat.getXVelocity(mVelocityTracker, pointerId);
				float yVelocity = VelocityTrackerCompat.getYVelocity(mVelocityTracker, pointerId);
				// Speed is the length of the velocity vector. For vx 300 and vy 400 it is 500
				// px/s, which reaches the 400 threshold in checkHitMode and turns swaps into
				// no-ops.
				mVelocityDrag = (float)Math.sqrt(xVelocity * xVelocity + yVelocity * yVelocity);
			
				Log.d("", "velocity: " + mVelocityDrag);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(isDrag && mDragImageView != null)
		{
			int action = ev.getAction(); 
			switch (action) 
			{
			// Cancel also stops autoscroll, then falls through to the ACTION_UP case, so both end
			// the drag the same way using the last coordinates.
			case MotionEvent.ACTION_CANCEL:
				mHandler.removeCallbacks(mScrollRunnable);
			case MotionEvent.ACTION_UP:
				upX = (int)ev.getX();
				upY = (int)ev.getY();
				onStopDrag();
				isDrag = false;
				break;
			case MotionEvent.ACTION_MOVE:
				moveX = (int)ev.getX();
				moveY = (int)ev.getY(); 
				onDragItem(moveX, moveY);
				break;
			}			
			return true;
		}
		else if(isDrag == false && mDragImageView != null)
		{
			if( ev.getAction() == MotionEvent.ACTION_UP)
			{
				upX = (int)ev.getX();
				upY = (int)ev.getY();
				onStopDrag();
				isDrag = false;
			}
			return true;
		}
		boolean bRet = super.onTouchEvent(ev);
		System.out.println("DragGridView - onTouchEvent--->>>bRet = " + bRet);
		return bRet;
	}

	/**
	 * Places a snapshot-sized ImageView in m_parent so that the grabbed point stays under the
	 * finger, using the grid's window y (m_heightTopbar) to turn screen offsets into parent
	 * margins. Example: downY 500, mPoint2ItemTop 40, mOffset2Top 300 and m_heightTopbar 250 give
	 * a top margin of 510. Alpha comes from the stored "page_dragging_transparency" setting, 75 by
	 * default, giving 0.75.
	 */
	private void createDragImage(Bitmap bitmap, int downX, int downY)
	{
		int[] location = {0 , 0};
		getLocationInWindow(location);
		m_heightTopbar = location[1];
		mWindowLayoutParams = new WindowManager.LayoutParams();		
		mWindowLayoutParams.x = downX - mPoint2ItemLeft + mOffset2Left + Utils.getViewLocation(this);
		if(getNumColumns() == 4)
		{
			mWindowLayoutParams.y = downY - mPoint2ItemTop + mOffset2Top - m_heightTopbar;
		}
		else
		{
			mWindowLayoutParams.y = downY - mPoint2ItemTop + mOffset2Top - m_heightTopbar;
		}
		mWindowLayoutParams.width = mStartDragItemView.getMeasuredWidth();
		mWindowLayoutParams.height = mStartDragItemView.getMeasuredHeight();
		
	    float fDraggedTransparency_ITE = (float)PersistData.instance().getInt("page_dragging_transparency", 75);
	    //透明背景。
	    mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
        mWindowLayoutParams.alpha = fDraggedTransparency_ITE/100.0f;
		mDragImageView = new ImageView(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mWindowLayoutParams.width, mWindowLayoutParams.height);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.leftMargin = mWindowLayoutParams.x;
        lp.topMargin = mWindowLayoutParams.y;
        
        mDragImageView.setAlpha(mWindowLayoutParams.alpha);
		mDragImageView.setImageBitmap(bitmap);
        if( m_parent==null )
        	m_parent = (FrameLayout)getParent();
		m_parent.addView(mDragImageView, lp);
		// scaleXBy adds to the current scale, so the image grows from 1.0 to 1.08 over 200 ms.
		// finishDelete undoes this with -0.08.
		mDragImageView.animate().scaleXBy( 0.08f ).scaleYBy( 0.08f ).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200);
	}

	/**
	 * Removal is posted instead of done at once, so it runs after the current touch or animation
	 * callback returns. The bitmap is recycled before the view is removed, and any exception is
	 * printed and swallowed.
	 */
	private void removeDragImage()
	{
		if(mDragImageView != null) 
		{
			new Handler().post(new Runnable() {
				
				@Override
				public void run() 
				{
					try {
						if( mDragBitmap != null )
						{
							mDragBitmap.recycle();
							mDragBitmap = null;
						}
						mDragImageView.setVisibility(View.GONE);
						m_parent.removeView(mDragImageView);
						mDragImageView = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	//移动Drag时处理
	private void onDragItem(int moveX, int moveY)
	{
		mWindowLayoutParams.x = moveX - mPoint2ItemLeft + mOffset2Left + Utils.getViewLocation(this);
		if(getNumColumns() == 4)
		{
			mWindowLayoutParams.y = moveY - mPoint2ItemTop + mOffset2Top - m_heightTopbar;
		}
		else
		{
			mWindowLayoutParams.y = moveY - mPoint2ItemTop + mOffset2Top - m_heightTopbar;
		}

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mDragImageView.getLayoutParams();
        lp.leftMargin = mWindowLayoutParams.x;
        lp.topMargin = mWindowLayoutParams.y;
	    m_parent.updateViewLayout(mDragImageView, lp);
		
		if( mStartDragItemView == null )
		{
			Log.e("DragGridViewNew", "onDragItem--->mStartDragItemView == null!");
			return;
		}
		
		Log.d("drag_log", "onSwapItem");
		// With 4 columns, the status height is added back, so the hit test uses the raw y.
		int tempPosition = moveY - mStatusHeight;
		if(getNumColumns() == 4)
			tempPosition = tempPosition + mStatusHeight;
		onSwapItem(moveX, tempPosition);

		mHandler.post(mScrollRunnable);
	}
	/**
	 * The last target and drag position acted on. onSwapItem ignores a repeat of the same pair,
	 * and finishDelete resets both to -1 for the next drag.
	 */
	private int m_last_tempPosition = -1;
	private int m_last_dragPosition = -1;
	/**
	 * Decides what a drop on tempPosition would do. A result of NONE means the target is not
	 * allowed, SWAP is chosen by which side of the hit item the finger is on, and MERGE by its
	 * centre. The result index starts as tempPosition and may move by one toward the dragged item,
	 * so the gap opens on the side the finger approaches.
	 */
	private HitResult checkHitMode(int tempPosition, int x, int y)
	{
		HitResult hitResult = new HitResult();
		hitResult.setResultIndex(tempPosition);
		//---check can merge
		Log.d("DragGridViewNew", "onSwapItem_Merge--->index = " + tempPosition + ", mDragPosition = " + mDragPosition + ", [" + x + ", " + y + "]");
		DragGridItemView viewHit = (DragGridItemView)getChildAt(tempPosition - getFirstVisiblePosition());
		DragGridItemView viewDrag = (DragGridItemView)getChildAt(mDragPosition - getFirstVisiblePosition());
		Log.d("DragGridViewNew", "onSwapItem_Merge--->" + tempPosition + ": [" + viewHit.getLeft() + ", " + viewHit.getTop() + ", " + viewHit.getWidth() + ", " + viewHit.getHeight() + "]");
		if( viewHit != null )
		{
			viewHit.updateHitRect(tempPosition);
			
			if( viewDrag == null )
			{
				Log.e("DragGridViewNew", "onSwapItem_Merge--->viewDrag==null!");
				viewDrag = mStartDragItemView;
			}
			if( viewDrag == null )
			{
				Log.e("DragGridViewNew", "onSwapItem_Merge--->mStartDragItemView==null!");
				return hitResult;
			}
				
			//On the first and the last page only an empty page can take a single photo slot.
			if( (tempPosition != 1 && tempPosition != getCount() - 2) || 
					(viewHit.hasPhotoAdded() == false && 
					viewDrag.hasPhotoAdded() == true && 
					viewDrag.getPhotoSlotCount() <= 1 && 
					WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSelfServiceBook() == false) )
			{
				// Merging needs either an empty slot at position 1 or count-2, or two items that
				// both have photos with at most 6 photo slots combined, outside a self-service
				// book. Every other allowed case becomes a plain swap.
				if( (tempPosition == 1 && viewHit.hasPhotoAdded() == false) || 
					(tempPosition == getCount() - 2 && viewHit.hasPhotoAdded() == false) || 
							(viewHit.hasPhotoAdded() == true && viewDrag.hasPhotoAdded() == true && 
							(viewHit.getPhotoSlotCount() + viewDrag.getPhotoSlotCount()) <= 6 && 
							WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSelfServiceBook() == false) )
				{
					if( tempPosition != 1 && tempPosition != getCount() - 2 && (viewHit.isTextOnly() || viewDrag.isTextOnly()) )
					{
						hitResult.setHitMode(HitMode.HITMODE_SWAP);
						return hitResult;
					}
					// Example with 4 columns, dragging from 10 to target 5: different rows, and
					// 5%4=1 is not the last column. A hit on the right side swaps into 6, the left
					// swaps into 5 and the centre merges.
					if(mDragPosition > tempPosition)
					{
						// In the same row, only the side facing away from the dragged item swaps.
						// The facing side leaves NONE, so the finger must pass the centre first.
						if( Math.abs(tempPosition - mDragPosition) < getNumColumns() && (tempPosition / getNumColumns() == mDragPosition / getNumColumns()) )
						{
							if(viewHit.checkHitArea(x, y) == DragGridItemView.HitArea.HIT_LEFT)
							{
								hitResult.setHitMode(HitMode.HITMODE_SWAP);
							}
							else if(viewHit.checkHitArea(x, y) == DragGridItemView.HitArea.HIT_CENTER)
							{
								hitResult.setHitMode(HitMode.HITMODE_MERGE);
							}
						}
						//the position to translate is near to the drag item index
						else if(tempPosition % getNumColumns() == getNumColumns() - 1)
						{
							if( viewHit.checkHitArea(x, y) == DragGridItemView.HitArea.HIT_RIGHT || 
									viewHit.checkHitArea(x, y) == DragGridItemView.HitArea.HIT_LEFT )
							{
								hitResult.setHitMode(HitMode.HITMODE_SWAP);
							}
							else if(viewHit.checkHitArea(x, y) == DragGridItemView.HitArea.HIT_CENTER)
							{
								hitResult.setHitMode(HitMode.HITMODE_MERGE);
							}
						}
						else if (tempPosition % getNumColumns() < getNumColumns() - 1)
				        {
							if(viewHit.checkHitArea(x, y) == DragGridItemView.HitArea.HIT_RIGHT)
							{
								hitResult.setHitMode(HitMode.HITMODE_SWAP);
								hitResult.setResultIndex(tempPosition + 1);
							}
							else if(viewHit.checkHitArea(x, y) == DragGridItemView.HitArea.HIT_LEFT)
							{
								hitResult.setHitMode(HitMode.HITMODE_SWAP);
							}
							else if(viewHit.checkHitArea(x, y) == DragGridItemView.HitArea.HIT_CENTER)
							{
								hitResult.setHitMode(HitMode.HITMODE_MERGE);
							}
				        }
					}
					else if(mDragPosition < tempPosition)
					{
						// Mirror of the case above for a target after the dragged item. A
						// left-side hit on a non-first column swaps into tempPosition-1.
						if( Math.abs(tempPosition - mDragPosition) < getNumColumns() && (tempPosition / getNumColumns() == mDragPosition / getNumColumns()) )
						{
							if(viewHit.checkHitArea(x, y) == DragGridItemView.HitArea.HIT_RIGHT)
							{
								hitResult.setHitMode(HitMode.HITMODE_SWAP);
							}
							else if(viewHit.checkHitArea(x, y) == DragGridItemView.HitArea.HIT_CENTER)
							{
								hitResult.setHitMode(HitMode.HITMODE_MERGE);
							}
						}
						//the position to translate is near to the drag item index
						else if(tempPosition % getNumColumns() == 0)
						{
							if( viewHit.checkHitArea(x, y) == DragGridItemView.HitArea.HIT_RIGHT || 
									viewHit.checkHitArea(x, y) == DragGridItemView.HitArea.HIT_LEFT )
							{
								hitResult.setHitMode(HitMode.HITMODE_SWAP);
							}
							else if(viewHit.checkHitArea(x, y) == DragGridItemView.HitArea.HIT_CENTER)
							{
								hitResult.setHitMode(HitMode.HITMODE_MERGE);
							}
						}
						else if (tempPosition % getNumColumns() > 0)
				        {
							if(viewHit.checkHitArea(x, y) == DragGridItemView.HitArea.HIT_LEFT)
							{
								hitResult.setHitMode(HitMode.HITMODE_SWAP);
								hitResult.setResultIndex(tempPosition - 1);
							}
							else if(viewHit.checkHitArea(x, y) == DragGridItemView.HitArea.HIT_RIGHT)
							{
								hitResult.setHitMode(HitMode.HITMODE_SWAP);
							}
							else if(viewHit.checkHitArea(x, y) == DragGridItemView.HitArea.HIT_CENTER)
							{
								hitResult.setHitMode(HitMode.HITMODE_MERGE);
							}
				        }
					}
					
					//Cancel the swap operator, when the animation is enable and velocity is large than a threshold.
					if( mVelocityTracker != null && mVelocityDrag >= 400 )
					{
						// Only swaps are dropped at high speed. A merge found at the same time is
						// kept.
						if( hitResult.getHitMode() == HitMode.HITMODE_SWAP )
							hitResult.setHitMode(HitMode.HITMODE_NONE);
					}
					return hitResult;
				}
				hitResult.setHitMode(HitMode.HITMODE_SWAP);
			}
			return hitResult;
		}
		Log.e("DragGridViewNew", "onSwapItem_Merge--->viewHit==null!");
		return hitResult;
		//end check can merge
	}

	//从第一个可见item坐标到最后一个可见item坐标之间移动时 会有数据交换
	private void onSwapItem(int moveX, int moveY)
	{
		//获取我们手指移动到的那个item position  
		int tempPosition = pointToPosition(moveX, moveY);
		Log.d("DragGridViewNew", "onSwapItem--->index = " + tempPosition + ", mDragPosition = " + mDragPosition);
		// Outside every item nothing can be merged, so any zoomed target is shrunk back.
		if(tempPosition == -1)
		{
			clearMergeAnimator();
			return;	
		}
		//Ignore the same target already handled for the current drag position.
		if( tempPosition == m_last_tempPosition && mDragPosition == m_last_dragPosition )
		{
			Log.d("DragGridViewNew", "reorderItems--->filtered! from = " + mDragPosition + ", to = " + tempPosition);
			return;
		}
		// Positions 1 and count-2 can only receive a merge when empty. A swap result there only
		// updates m_last_*, because canMovable below rejects those positions before any reorder.
		if(tempPosition == 1 || tempPosition == getCount() - 2)
		{
			DragGridItemView viewHit = (DragGridItemView)getChildAt(tempPosition - getFirstVisiblePosition());
			if(viewHit == null || viewHit.hasPhotoAdded() == true)
			{
				clearMergeAnimator();
			}
			else
			{
				if(tempPosition != mDragPosition && tempPosition != -1 && mAnimationEnd)
				{
					Log.d("DragGridViewNew1", "onSwapItem_Merge--->index = " + tempPosition + ", mDragPosition = " + mDragPosition);
					HitResult result = checkHitMode(tempPosition, moveX, moveY);
					if(result.getHitMode() == HitMode.HITMODE_MERGE)
	        		{
						startMergeAnimator(tempPosition);
		        		return;
	        		}
					else
					{
						clearMergeAnimator();
						if(result.getHitMode() == HitMode.HITMODE_NONE)
						{
							Log.d("DragGridViewNew", "onSwapItem_Merge--->Hit Mode = None! index = " + tempPosition);
							return;
						}
						else
						{
							Log.d("DragGridViewNew1", "onSwapItem_Merge--->Hit Mode = Swap!");
			        		m_last_tempPosition = result.getResultIndex();
				            m_last_dragPosition = mDragPosition;
						}
					}
				}
			}
		}
		// Fixed positions (see canMovable) and a view with dragging switched off never reorder, so
		// no swap is done for them.
		if( canMovable(tempPosition) == false )
			return;
		
		if( tempPosition != mDragPosition && tempPosition != INVALID_POSITION && mAnimationEnd)
		{
			Log.d("DragGridViewNew", "onSwapItem_Merge--->index = " + tempPosition + ", mDragPosition = " + mDragPosition);
			HitResult result = checkHitMode(tempPosition, moveX, moveY);
			if(result.getHitMode() == HitMode.HITMODE_MERGE)
    		{
				startMergeAnimator(tempPosition);
        		return;
    		}
			else
			{
				clearMergeAnimator();
				if(result.getHitMode() == HitMode.HITMODE_NONE)
				{
					Log.d("DragGridViewNew", "onSwapItem_Merge--->Hit Mode = None! index = " + tempPosition);
					return;
				}
				else
				{
					Log.d("DragGridViewNew", "onSwapItem_Merge--->Hit Mode = Swap!");
	        		m_last_tempPosition = result.getResultIndex();
		            m_last_dragPosition = mDragPosition;
	        		// The adapter is reordered and the new slot hidden first. The views are
	        		// rebound on the next layout, so the shift animation is started in a one-shot
	        		// pre-draw listener, before that frame is drawn. mDragPosition only follows
	        		// the item at that point.
	        		mDragAdapter.reorderItems(m_last_dragPosition, m_last_tempPosition);
	            	mDragAdapter.setHideItem(m_last_tempPosition);
	            	final int fresultPosition = result.getResultIndex();
	            	final ViewTreeObserver observer = getViewTreeObserver();
	            	observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					
						@Override
						public boolean onPreDraw() 
						{
							Log.d("DragGridViewNew", "addOnPreDrawListener--->index = " + fresultPosition + ", mDragPosition = " + mDragPosition);
							observer.removeOnPreDrawListener(this);
							animateReorder(mDragPosition, fresultPosition);
							mDragPosition = fresultPosition;
							return true;
						}
					});
				}
			}
		}
	}
	/**
	 * At most one target is highlighted: earlier ones are cleared first. A target already marked
	 * as merging is left alone, so hovering over its centre does not restart the zoom.
	 */
	private void startMergeAnimator(int tempPosition)
	{
		//Get the hit item view, start animation operator of a merge operator.
		DragGridItemView viewMerge = (DragGridItemView)getChildAt(tempPosition - getFirstVisiblePosition());
		if(viewMerge != null)
		{
			if(viewMerge.isMerging() == false)
			{
				Log.d("DragGridViewNew", "onSwapItem_Merge--->Hit Mode = Merge! index = " + tempPosition);
				clearMergeAnimator();
				viewMerge.setMerging(true);
				m_ary_ZoomedIndex.add(tempPosition);
				animateMerge(viewMerge, true, null);
			}
		}
	}
	
	/**
	 * Each recorded target that is still on screen is unmarked and scaled back. The list is
	 * emptied even for targets that have scrolled away, which simply lose their record.
	 */
	private void clearMergeAnimator()
	{
		for(int i=0; i<m_ary_ZoomedIndex.size(); i++)
		{
			final DragGridItemView animateView = (DragGridItemView)getChildAt(m_ary_ZoomedIndex.get(i) - getFirstVisiblePosition());
			if(animateView != null)
			{
				animateView.setMerging(false);
				animateMerge(animateView, false, new Animator.AnimatorListener() 
				{
					@Override
					public void onAnimationStart(Animator animation) {
						
					}
					@Override
					public void onAnimationRepeat(Animator animation) {
						
					}
					@Override
					public void onAnimationEnd(Animator animation) {
						animation.cancel();
						animateView.clearAnimation();
					}
					@Override
					public void onAnimationCancel(Animator animation) {
						
					}
				});
			}
		}
		m_ary_ZoomedIndex.clear();
	}
	
	public static interface IWDGridViewListener
	{
		void onZoomed(int mergeIndex);
	}
	private IWDGridViewListener m_IWDGridViewListener;
	/**
	 * Positions currently zoomed as merge targets. onStopDrag treats a non-empty list as a request
	 * to merge the dragged item into them.
	 */
	private ArrayList<Integer> m_ary_ZoomedIndex = new ArrayList<>();
	/**
	 * Scales between 1.0 and 1.08 around the view's centre over 200 ms, growing when isZoom is
	 * true and shrinking otherwise.
	 */
	private void animateMerge(DragGridItemView mergeView, boolean isZoom, Animator.AnimatorListener listener)
	{
		float fFrom = 1.0f;
		float fTo = 1.08f;
		if(!isZoom)
		{
			fFrom = 1.08f;
			fTo = 1.0f;
		}
		ViewAnimation.doScaleAnimation(mergeView, 200, true, fFrom, fTo, fFrom, fTo, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) 
			{
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) 
			{
				
			}
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				
			}
		});
	}
	/**
	 * Autoscroll step driven by the last moveY. Example with height 1000: moveY 850 is below the
	 * 800 border, so it scrolls down 30 px and re-posts itself every 25 ms until the finger leaves
	 * the band. Removing before re-posting keeps only one chain alive.
	 */
	private Runnable mScrollRunnable = new Runnable()
	{
		@Override
		public void run() 
		{
			int scrollY=0;
			if (moveY > mUpScrollBorder) 
			{
				scrollY = speed;
				Log.d("drag_log", "smoothScrollBy down, scrollY = " + scrollY);
				mHandler.removeCallbacks(mScrollRunnable);
				mHandler.postDelayed(mScrollRunnable, 25);
				// Zoom highlights are cleared only while the list is actually scrolling past the
				// middle, because the zoomed positions no longer sit under the finger there.
				if(getFirstVisiblePosition() != 0 && getLastVisiblePosition() != getCount() - 1 )
				{
					clearMergeAnimator();
				}
			}
			else if(moveY < mDownScrollBorder) 
			{
				scrollY = -speed;
				Log.d("drag_log", "smoothScrollBy up, scrollY = " + scrollY);
				mHandler.removeCallbacks(mScrollRunnable);
				mHandler.postDelayed(mScrollRunnable, 25);
				if(getFirstVisiblePosition() != 0 && getLastVisiblePosition() != getCount() - 1 )
				{
					clearMergeAnimator();
				}
			} 
			else 
			{
				scrollY = 0;
				mHandler.removeCallbacks(mScrollRunnable);
			}
			// Scrolling rebinds views, so the original item is hidden again whenever it has become
			// visible during a scroll step.
			if( (moveY > mUpScrollBorder || moveY < mDownScrollBorder) && mStartDragItemView != null )
			{
				if (mStartDragItemView.getVisibility() == View.VISIBLE && mDragBitmap != null) 
				{
					mStartDragItemView.setVisibility(View.INVISIBLE);
					mDragAdapter.setHideItem(mDragPosition);
				}
			}
			Log.d("drag_log", "smoothScrollBy-----------------------------");
			smoothScrollBy(scrollY, 10);
		}
	};
	
	/**
	 * Both helpers return a set that runs the x and y animations together. Callers set duration
	 * and interpolator on the enclosing set.
	 */
	private AnimatorSet createScaleAnimations(View view, float fScaleX1, float fScaleX2, float fScaleY1, float fScaleY2)
	{
		ObjectAnimator scaleAnim1 = ObjectAnimator.ofFloat(view, "scaleX", fScaleX1, fScaleX2);
        ObjectAnimator scaleAnim2 = ObjectAnimator.ofFloat(view, "scaleY", fScaleY1, fScaleY2);

        AnimatorSet animatiorSet = new AnimatorSet();
        animatiorSet.playTogether(scaleAnim1, scaleAnim2);
        return animatiorSet;
	}
	private AnimatorSet createTranslationAnimations(View view, float startX, float endX, float startY, float endY)
	{
		ObjectAnimator translationAnim1 = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
        ObjectAnimator translationAnim2 = ObjectAnimator.ofFloat(view, "translationY", startY, endY);

        AnimatorSet animatiorSet = new AnimatorSet();
        animatiorSet.playTogether(translationAnim1, translationAnim2);
		return animatiorSet;
	}
	/**
	 * After the adapter reorder, each view between the two positions shows its neighbour's
	 * content, so it is started one cell back, where that content was, and animated to rest.
	 * Example with 4 columns, from 2 to 5: views 2 and 4 start one width to the right, and view 3
	 * starts three widths left and one row down, where position 4 was. mNumColumns must hold the
	 * real column count.
	 */
	private void animateReorder(int postFrom, int postTo) 
	{
		boolean isForward = postTo > postFrom;
		List<Animator> resultList = new LinkedList<Animator>();
		if (isForward) 
		{
			for (int pos = postFrom; pos < postTo; pos++) 
			{
				View view = getChildAt(pos-getFirstVisiblePosition());
				System.out.println(pos);
				if( view == null )
				{
					Log.e("DragGridView", "animateReorder--->view==null!");
					continue;
				}
				if ((pos+1) % mNumColumns == 0) 
				{
                    resultList.add(createTranslationAnimations(view, 
                            -view.getWidth()*(mNumColumns-1), 0, view.getHeight(), 0));
                } 
				else 
				{
                    resultList.add(createTranslationAnimations(view, view.getWidth(), 0, 0, 0));
                }
			}
		} 
		else 
		{
			for (int pos = postFrom; pos > postTo; pos--) 
			{
				View view = getChildAt(pos-getFirstVisiblePosition());
				if( view == null )
				{
					Log.e("DragGridView", "animateReorder--->view==null!");
					continue;
				}
				if ((pos+mNumColumns)%mNumColumns == 0) 
				{
					resultList.add(createTranslationAnimations(view, view.getWidth()*(mNumColumns-1), 0,  -view.getHeight(), 0));
                } 
				else 
				{
                    resultList.add(createTranslationAnimations(view, -view.getWidth(), 0,  0, 0));
                }
			}
		}
		// The 200 ms set toggles mAnimationEnd, which blocks onSwapItem while items are still
		// moving.
		AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(resultList);
        resultSet.setDuration(200);
        resultSet.setInterpolator(new AccelerateDecelerateInterpolator());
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
	 * 停止拖动
	 */
	public void forceStopDrag() 
	{
		// Only acts during a drag. It stops autoscroll and runs the same drop handling as a finger
		// release.
		if (isDrag) {
			mHandler.removeCallbacks(mScrollRunnable);
			onStopDrag();
			isDrag = false;
		}
	}
	/**
	 * Handles the drop. Zoomed targets mean a merge. With 26 or fewer items the image just returns
	 * to its slot. Otherwise, a release over the centre third of the last item in a book that is
	 * not self-service deletes the page through the trash bin, and anything else returns the image
	 * to its slot.
	 */
	private void onStopDrag() 
	{			
		if(m_ary_ZoomedIndex.size() > 0)
		{
			Log.d("DragGridViewNew", "onStopDrag--->mergeItems, m_ary_ZoomedIndex size = " + m_ary_ZoomedIndex.size());
			// Each recorded target is merged, and all visible children are made visible again
			// first. startMergeAnimator keeps at most one entry, so this normally runs once.
			for(int i=0; i<m_ary_ZoomedIndex.size(); i++)
			{
				Log.d("DragGridViewNew", "onStopDrag--->mergeItems, index = " + m_ary_ZoomedIndex.get(i) + ", mDragPosition = " + mDragPosition);
				View view = getChildAt(mDragPosition - getFirstVisiblePosition());
				if( view != null )
				{
					view.setVisibility(View.VISIBLE);
					setPageViewCtrlsVisible(view, View.VISIBLE);
				}
				int first = getFirstVisiblePosition();
				int last = getLastVisiblePosition();
				for(int viewIndex=first; viewIndex<=last; viewIndex++)
				{
					View viewTemp = getChildAt(viewIndex - first);
					if (viewTemp != null && viewTemp.getVisibility() != View.VISIBLE) 
					{
						viewTemp.setVisibility(View.VISIBLE);
						setPageViewCtrlsVisible(viewTemp, View.VISIBLE);
					}
				}
				mDragAdapter.mergeItems(mDragPosition, m_ary_ZoomedIndex.get(i));
				mDragAdapter.setHideItem(-1);
				removeDragImage();
				
				mDragAdapter.showTrashBin(false);
				if (m_IWDDragListener != null) 
				{
					m_IWDDragListener.onEndDrag(mDragPosition);
				}
				mDragAdapter.endDrag();	
			}
			clearMergeAnimator();
			return;
		}
		//At the minimum page count no page can be deleted.
		if(((DragAdapter)mDragAdapter).getCount() <= 26)
		{
			Log.e("DragGridViewNew", "onStopDrag--->count is minium! cannot delete page.");
			// Besides the return animation, this path reports the change to UndoRedoManager and
			// refreshes page backgrounds, posted so it runs after the current event.
			new Handler().post(new Runnable() {
				
				@Override
				public void run() 
				{
					finishDelete();
					UndoRedoManager.INSTANCE.bookHasChanged(mDragPosition);
					WDPhotoBookManager.getInstance().getCurrentPhotoBook().updateAllPageBg();
				}
			});
			mDragAdapter.endDrag();
			return;
		}
		
		Log.d("DragGridViewNew", "onStopDrag--->index = " + (mDragPosition - getFirstVisiblePosition()));
		if(m_IWDDragListener != null)
		{
			int currentIndex = pointToPosition(moveX, moveY);
			if(currentIndex == ((DragAdapter)mDragAdapter).getCount() - 1 
					&& WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSelfServiceBook() == false)
			{
				DragGridItemView viewItem = (DragGridItemView)getChildAt(currentIndex - getFirstVisiblePosition());
				int relativeY = moveY - viewItem.getTop();
				int relativeX = moveX - viewItem.getLeft();
				int itemWidth = viewItem.getWidth();
				int itemHeight = viewItem.getHeight();
				//the area show trash bin
				if(relativeX >= (1.0f / 3.0f) * itemWidth && relativeX <= (2.0f / 3.0f) * itemWidth )
				{
					if( relativeY >= (1.0f / 3.0f) * itemHeight && relativeY <= (2.0f / 3.0f) * itemHeight )
					{
						//delete the items 
						animatorDelete(new AnimatorListenerAdapter() 
				        {
				            @Override
				            public void onAnimationStart(Animator animation) 
				            {
				            }

				            @Override
				            public void onAnimationEnd(Animator animation) 
				            {
				                View view = getChildAt(mDragPosition - getFirstVisiblePosition());
				                if( view != null )
				                {
				                	view.setVisibility(View.VISIBLE);
				                	setPageViewCtrlsVisible(view, View.VISIBLE);
				                }
								mDragAdapter.setHideItem(-1);
								removeDragImage();
								mDragAdapter.showTrashBin(false);
								if (m_IWDDragListener != null) 
								{
									m_IWDDragListener.onEndDrag(mDragPosition);
								}
								mDragAdapter.endDrag();	
				            }
				        });
						// The listener is told right away, while the shrink animation is still
						// running. Cleanup and onEndDrag happen in the animation's end callback.
						m_IWDDragListener.onDeleteByTrashBin(mDragPosition);
						return;
					}
				}
				Log.d("DragGridViewNew", "onStopDrag--->not in trashbin area");
				finishDelete();
				mDragAdapter.endDrag();	
			}
			else
			{
				finishDelete();
				mDragAdapter.endDrag();	
			}
		}
		else
		{
			finishDelete();
			mDragAdapter.endDrag();	
		}
	}

	/**
	 * Sends the floating image back to the dragged item's current slot and then restores
	 * everything. The move is the item's centre in the window minus the image's centre at release.
	 * Example: item at (400,600), 200 wide, gives centre x 500, while upX 320, mPoint2ItemLeft 50
	 * and mOffset2Left 0 give 270+100=370, so xDiff is 130.
	 */
	private void finishDelete()
	{
		Log.d("DragGridViewNew", "finishDelete--->mDragPosition = " + mDragPosition + ", m_currentSelectPosition = " + m_currentSelectPosition);
		///End Drag animation
		int xDiff=0;
		int yDiff=0;
		View view = getChildAt(mDragPosition - getFirstVisiblePosition());
		if( view == null )
		{
			Log.e("DragGridView", "finishDelete--->view==null!");
		}
		else
		{
			int[] xyLocation = new int[2]; 
			view.getLocationInWindow(xyLocation);
			int windowX = xyLocation[0] + view.getWidth()/2;
			int windowY = xyLocation[1] + view.getHeight()/2;
			int xStart = upX - mPoint2ItemLeft + mOffset2Left;
			int yStart = 0;
			if(getNumColumns() == 4)
			{
				yStart = upY - mPoint2ItemTop + mOffset2Top;
			}
			else
			{
				yStart = upY - mPoint2ItemTop + mOffset2Top;
			}
			int pageW = view.getWidth();
			int pageH = view.getHeight();
			xStart += pageW/2;
			yStart += pageH/2;
			xDiff = (windowX - xStart);
			yDiff = (windowY - yStart);
			// deltaW is the cell width minus the adapter's page width. When the start and current
			// positions differ in column parity, it widens or narrows the horizontal move in the
			// direction of travel, with the 4-column layout treating remainders 1 and 2
			// separately.
			int deltaW = (view.getWidth() - mDragAdapter.getPageViewWidth());
			//优化非横竖在一列时的处理。
			if(getNumColumns() == 4)
			{
				if((m_currentSelectPosition % 4 == 1 && mDragPosition % 4 == 2) || 
						(m_currentSelectPosition % 4 == 2 && mDragPosition % 4 == 1) )
				{
		            if( xDiff > 0 )
				   	{
				   		xDiff = xDiff + (deltaW);
				   	}
				   	else if( xDiff < 0 )
				   	{
				   		xDiff = xDiff - (deltaW);
				   	}
				}
				else if((m_currentSelectPosition % 2 == 1 && mDragPosition % 2 == 0) || 
						(m_currentSelectPosition % 2 == 0 && mDragPosition % 2 == 1) )
				{
					if( xDiff > 0 )
				   	{
				   		xDiff = xDiff - (deltaW);
				   	}
				   	else if( xDiff < 0 )
				   	{
				   		xDiff = xDiff + (deltaW);
				   	}
				}
			}
			else
			{
				if((m_currentSelectPosition % 2 == 1 && mDragPosition % 2 == 0) || 
						(m_currentSelectPosition % 2 == 0 && mDragPosition % 2 == 1) )
				{
					if( xDiff > 0 )
				   	{
				   		xDiff = xDiff - (deltaW);
				   	}
				   	else if( xDiff < 0 )
				   	{
				   		xDiff = xDiff + (deltaW);
				   	}
				}
			}
		}
		// The swap filter is reset here, so the next drag does not ignore its first target.
		m_last_dragPosition = -1;
		m_last_tempPosition = -1;
		// Without a floating image, this returns before the end callback, so onEndDrag and the
		// trash bin reset are skipped.
		if( mDragImageView == null )
		{
			Log.e("DragGridView", "finishDelete--->mDragImageView==null!");
			return;
		}
		// Undoes the 0.08 zoom while translating. The end callback makes the item and its controls
		// visible again, clears the hidden item, removes the image, hides the trash bin and
		// reports onEndDrag.
		mDragImageView.animate().scaleXBy(-0.08f).scaleYBy(-0.08f).translationX(xDiff).translationY(yDiff).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200).setListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) 
			{
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) 
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) 
			{
				View view = getChildAt(mDragPosition - getFirstVisiblePosition());
				if( view != null )
				{
					view.setVisibility(View.VISIBLE);
					setPageViewCtrlsVisible(view, View.VISIBLE);
				}
				mDragAdapter.setHideItem(-1);
				removeDragImage();
				
				mDragAdapter.showTrashBin(false);
				if (m_IWDDragListener != null) 
				{
					m_IWDDragListener.onEndDrag(mDragPosition);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) 
			{
				
			}
		});
	}
	/**
	 * Shrinks the floating image from full size to zero over 300 ms. All cleanup is left to the
	 * caller's listener.
	 */
	private void animatorDelete(AnimatorListenerAdapter listener)
	{
		
		List<Animator> resultList_delete = new LinkedList<Animator>();
		resultList_delete.add(createScaleAnimations( mDragImageView, 1, 0, 1, 0 ));
		AnimatorSet resultSet_delete = new AnimatorSet();
		resultSet_delete.playTogether(resultList_delete);
		resultSet_delete.setDuration(300);
		resultSet_delete.setInterpolator(new AccelerateDecelerateInterpolator());
		
		resultSet_delete.addListener(listener);
        resultSet_delete.start();
	}
	/**
	 * The observer is notified before the superclass handles the new size.
	 */
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if(mSizeChangedObserver!=null)
			mSizeChangedObserver.onSizeChanged(w, h, oldw, oldh);
		super.onSizeChanged(w, h, oldw, oldh);
	}
	public static interface DragGridViewSizeChangedObserver
	{
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}
	private DragGridViewSizeChangedObserver mSizeChangedObserver;
	
	public void setSizeChangedObserver(DragGridViewSizeChangedObserver observer)
	{
		mSizeChangedObserver = observer;
	}
	public static interface IWDDragListener
	{
		void onBeginDrag(int dragPosition);
		void onEndDrag(int dragPosition);
		
		void onDeleteByTrashBin(int dragPosition);
	}
	/**
	 * Positions 0, 1 and 2, the last three positions, the add-new-page index and the one after it
	 * can never be dragged or reordered. Example: with 30 items, 27, 28 and 29 are fixed. Any
	 * other position follows isDragable.
	 */
	public boolean canMovable(int position)
	{
		if(position == 0 ||
				position == 1 ||
				position == 2 ||
				position == ((DragAdapter)mDragAdapter).getCount() - 2 ||
				position == ((DragAdapter)mDragAdapter).getCount() - 1 ||
				position == ((DragAdapter)mDragAdapter).getCount() - 3 ||
				position == ((DragAdapter)mDragAdapter).getIndexOfAddNewPage() ||
				position == ((DragAdapter)mDragAdapter).getIndexOfAddNewPage() + 1)
		{
			return false;
		}
		return isDragable;
	}
	/**
	 * Same fixed set as canMovable except positions 0 and 1, and it ignores isDragable.
	 */
	public boolean canEditable(int position)
	{
		if(position == 2 ||
				position == ((DragAdapter)mDragAdapter).getCount() - 2 ||
				position == ((DragAdapter)mDragAdapter).getCount() - 1 ||
				position == ((DragAdapter)mDragAdapter).getCount() - 3 ||
				position == ((DragAdapter)mDragAdapter).getIndexOfAddNewPage() ||
				position == ((DragAdapter)mDragAdapter).getIndexOfAddNewPage() + 1)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * When false, no long press is ever scheduled, so drags cannot start. The cancel calls in
	 * dispatchTouchEvent are skipped as well.
	 */
	public void enableLongClick(boolean isEnableLongClick)
	{
		m_bEnableLongClick = isEnableLongClick;
	}
	public void setGridViewListener(IWDGridViewListener gridViewListener)
	{
		m_IWDGridViewListener = gridViewListener;
	}
	/**
	 * Starts a drag. The child is looked up again because the list may have scrolled since the
	 * press. The original is hidden only when the stored transparency is below 100, so at 100 it
	 * stays visible under the copy. The trash bin shows only when there are more than 26 items and
	 * the current book is not self-service.
	 */
	private Runnable mLongClickRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if(canMovable(mDragPosition) == false)
				return;
			mStartDragItemView = (DragGridItemView)getChildAt(mDragPosition - getFirstVisiblePosition());
			if(mStartDragItemView == null)
			{
				return;
			}
			{
				if (m_IWDDragListener !=  null) 
				{
					m_IWDDragListener.onBeginDrag(mDragPosition);
				}
			}
			isDrag = true;
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			float fDraggedTransparency_ITE = (float)PersistData.instance().getInt("page_dragging_transparency", 75);
			if(fDraggedTransparency_ITE < 100)
			{
				mStartDragItemView.setVisibility(View.INVISIBLE);
			}
			setPageViewCtrlsVisible(mStartDragItemView, View.INVISIBLE);
			mDragAdapter.beginDrag();
			if(fDraggedTransparency_ITE < 100)
			{
				mDragAdapter.setHideItem(mDragPosition);
			}
			{
				if(((DragAdapter)mDragAdapter).getCount() > 26 && WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null 
						&& WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSelfServiceBook() == false)
					mDragAdapter.showTrashBin(true);
				else 
					mDragAdapter.showTrashBin(false);
			}
			mStartDragItemView.setDrawingCacheEnabled(true);
			Bitmap bm = mStartDragItemView.getDrawingCache();
			if(bm != null)
			{
				// The drawing cache is copied because destroyDrawingCache releases the cached
				// bitmap right after.
				mDragBitmap = Bitmap.createBitmap(bm);
			}
			mStartDragItemView.destroyDrawingCache();
			m_currentSelectPosition = mDragPosition;
			createDragImage(mDragBitmap, mDownX, mDownY);
		}
	};
	/**
	 * Toggles the title text and warning icon inside an item, if present, so they hide while the
	 * item is dragged and return afterwards.
	 */
	private void setPageViewCtrlsVisible(View pageView, int nVisible)
	{
		if( pageView == null )
		{
			Log.e("DragGridViewNew", "setPageViewCtrlsVisible--->pageView==null!");
			return;
		}
		TextView title = (TextView)pageView.findViewById(R.id.item_text);
		if(title != null)
		{
			title.setVisibility(nVisible);
		}
		ImageView imgWarning = (ImageView)pageView.findViewById(R.id.design_book_warning);
		if(imgWarning != null)
		{
			imgWarning.setVisibility(nVisible);
		}
	}
	
	/**
	 * Answer from checkHitMode: the chosen mode and the adapter position to swap into. It starts
	 * as NONE with index -1, but checkHitMode sets the index at once.
	 */
	public class HitResult
	{
		private HitMode hitMode = HitMode.HITMODE_NONE;
		private int resultIndex = -1;
		public HitMode getHitMode() 
		{
			return hitMode;
		}
		public void setHitMode(HitMode hitMode) 
		{
			this.hitMode = hitMode;
		}
		public int getResultIndex() 
		{
			return resultIndex;
		}
		public void setResultIndex(int resultIndex) 
		{
			this.resultIndex = resultIndex;
		}
	};
}
