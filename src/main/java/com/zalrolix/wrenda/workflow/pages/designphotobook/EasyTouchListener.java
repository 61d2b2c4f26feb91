/*
 * Turns the raw touch stream of one view into gesture callbacks on IEasyTouchListener: single tap,
 * double tap, two long-press stages, and left or right swipes. It also forwards selected raw
 * events to onEasyTouch. onTouch first hands every event to onProcSingleDoubleEvent, which decides
 * taps and what to forward. It then runs its own switch, which schedules or cancels the long-press
 * messages and detects swipes. Both share the stored down event, the down coordinates and
 * mSDHandler, whose delayed messages deliver single taps and long presses on the Looper of the
 * thread that built the listener. A press is not forwarded when it happens; it is replayed later,
 * once the finger moves more than 10 dp, a second finger lands, or a long press fires.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;

import java.util.Calendar;

public class EasyTouchListener implements View.OnTouchListener {
	private final static String TAG = EasyTouchListener.class.getSimpleName();
	/**
	 * What codes for mSDHandler: MSG_TAP reports a delayed single tap, and MSG_LONG_S and
	 * MSG_LONG_L report the two long-press stages.
	 */
	private static final int MSG_TAP = 0, MSG_LONG_S = 1, MSG_LONG_L = 2;
	/**
	 * Pixels per second, compared on release against horizontal distance divided by elapsed
	 * milliseconds, times 1000.
	 */
	private static final long SWIPE_SPEED = 800;
	private static final long SWIPE_DISTANCE = 100;
	/**
	 * Delays in milliseconds from a single-finger down to the two long-press messages.
	 */
	private static final long LONG_PRESS_TIME_S = 600;
	private static final long LONG_PRESS_TIME_L = 1000;
	/**
	 * Per-axis pixel limit in screen coordinates used by isMoved.
	 */
	private static final long TOUCH_SLOP = 30;
	private static final long CLICK_SPACING_TIME = 140;
	/**
	 * A gap under 40 ms between the first release and the second press is not a double tap.
	 */
	private static final int DOUBLE_TAP_MIN_TIME = 40;
	/**
	 * Also the delay before a single tap is reported, which leaves room for a second press to
	 * cancel it.
	 */
	private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
	/**
	 * Longest press, in milliseconds, whose small-move release still schedules a single tap;
	 * longer presses have their release forwarded instead.
	 */
	private static final int TAP_TIMEOUT = 250;
	
	/*
	 * 当前点击坐标
	 */
	private long mCurrentClickTime;
	private int mCurrentInScreenX;
	private int mCurrentInScreenY;
	private boolean mIsMouseUp = false;
	private boolean mIsMouseMoved = false;
	private boolean mFlag = true;
	
	private int mClickCount = 0;
	private Handler mBaseHandler = new Handler();
	private LongPressedThread_L mLongPressedThread_L;
	private LongPressedThread_S mLongPressedThread_S;
	
	private boolean m_enablePhotoEdit = false;
	
	private View m_view;
	
	private IEasyTouchListener m_IEasyTouchListener;
	
	public interface IEasyTouchListener {
		public boolean onEasyTouch(View view, MotionEvent event);
		public boolean onEnterEditStatus(View view, MotionEvent event);
		public void onLeaveEditStatus();
		public void onLongPress_S(int x, int y);
		public void onLongPress_L(int x, int y);
		public void onPageLeftSwipe();
		public void onPageRightSwipe();
		public void onDoubleTap(int x, int y);
		public void onSingleTap(int x, int y);
	}
	
	public class LongPressedThread_L implements Runnable {
        @Override
        public void run() {
        	System.out.println("LongPressed 1000--->>>");
            if ( m_IEasyTouchListener != null ) {
            	m_IEasyTouchListener.onLongPress_L(mDownInViewX, mDownInViewY);
            }

            mClickCount = 0;

        }
    }

    /**
     * Besides reporting the short stage, it removes any pending long-stage runnable from
     * mBaseHandler, so one press reports one stage.
     */
    public class LongPressedThread_S implements Runnable {
        @Override
        public void run() {
        	System.out.println("LongPressed 150--->>>");
        	if ( m_IEasyTouchListener != null ) {
            	m_IEasyTouchListener.onLongPress_S(mDownInViewX, mDownInViewY);
                mBaseHandler.removeCallbacks(mLongPressedThread_L);
            }

            mClickCount = 0;

        }
    }
    
    private Handler mSDHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_TAP:
            	// A tap arriving within 600 ms of the last reported tap is dropped, and
            	// lastTappedTime stays unchanged; for example, a tap reported at t=1000 makes a
            	// MSG_TAP at t=1400 return early.
            	if ( currentDownEvent != null ) {
            		if ( System.currentTimeMillis() - lastTappedTime < LONG_PRESS_TIME_S ) {
            			return ;
            		}
            		System.out.println("SingleClicked--->>>");
                    if ( m_IEasyTouchListener != null ) {
                    	m_IEasyTouchListener.onSingleTap((int)currentDownEvent.getX(), (int)currentDownEvent.getY());
                    }
            		lastTappedTime = System.currentTimeMillis();
            	}
                break;
            case MSG_LONG_S:
            	if ( m_IEasyTouchListener != null ) {
                	// The stored down is replayed before the long press, and needSimulateDownEvent
                	// is cleared so the move path does not replay it again.
                	m_IEasyTouchListener.onEasyTouch(m_view, currentDownEvent);
                	needSimulateDownEvent = false;
                	m_IEasyTouchListener.onLongPress_S((int)currentDownEvent.getX(), (int)currentDownEvent.getY());

                    // Removing the pending long stage here means a press held past 1000 ms with a
                    // listener set reports only the short stage.
                    if (hasMessages(MSG_LONG_L)) {
                        removeMessages(MSG_LONG_L);
                    }
                }
                break;
            case MSG_LONG_L:
            	if ( m_IEasyTouchListener != null ) {
            		m_IEasyTouchListener.onEasyTouch(m_view, currentDownEvent);
            		needSimulateDownEvent = false;
            		m_IEasyTouchListener.onLongPress_L((int)currentDownEvent.getX(), (int)currentDownEvent.getY());
                }
                break;
            default:
                break;
            }
        }
    };
	
	/**
	 * Copy of the latest ACTION_DOWN, owned here and recycled when replaced; it supplies tap
	 * coordinates and the replayed press.
	 */
	private MotionEvent currentDownEvent;
	/**
	 * Copy of the last small-move release, owned and recycled on replacement; it is paired with
	 * currentDownEvent in the double-tap test.
	 */
	private MotionEvent previousUpEvent;
	private long lastDownEventTime = 0;
	private float lastX = 0;
	private float lastY = 0;
	private boolean downPressed = false;
	private boolean considerDoubleTapped = false;
	/**
	 * Kept squared so isConsideredDoubleTap compares without a square root: the second press must
	 * land under 100 px from the first.
	 */
	private int mDoubleTapSlopSquare = 100 * 100;
    private long lastTappedTime = 0;
    /**
     * True from ACTION_DOWN until the stored down is forwarded by a long press, a large move or a
     * second finger.
     */
    private boolean needSimulateDownEvent = false;

	/**
	 * view must be non-null: onTouch calls getParent on it for down, move and up without a null
	 * check. The listener may be null, because every callback is guarded.
	 */
	public EasyTouchListener(View view, boolean enable, IEasyTouchListener l) {
		m_view = view;
		m_enablePhotoEdit = enable;
		m_IEasyTouchListener = l;
	}
	
	/**
	 * Always returns true, so the view keeps receiving the rest of each gesture.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		/*
         * 记录当前点击的坐标
         */
		mCurrentInScreenX = (int) event.getRawX();
        mCurrentInScreenY = (int) event.getRawY();
        System.out.println("EasyTouchListener - onTouch--->>> count = " + event.getPointerCount());

		onProcSingleDoubleEvent(v, event);
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN: {
            // Stops the parent from intercepting the gesture while a finger is down.
            m_view.getParent().requestDisallowInterceptTouchEvent(true);
            
            mIsMouseUp = false;
            mIsMouseMoved = false;
            /*
             * 点击的时候，记录mDownInScreenX和mDownInScreenY
             */
            mDownInScreenX = (int) event.getRawX();
            mDownInScreenY = (int) event.getRawY();
            // 获取相对坐标并保存
            mDownInViewX = (int) event.getX();
            mDownInViewY = (int) event.getY();
            //保存当前的时间
            mCurrentClickTime = Calendar.getInstance().getTimeInMillis();
            
            mClickCount++;
            // Clears long-press messages left from an earlier press before scheduling new ones.
            mSDHandler.removeMessages(MSG_LONG_S);
            mSDHandler.removeMessages(MSG_LONG_L);

            // Only a single-finger first press schedules long presses; a second finger's
            // POINTER_DOWN just cancels them.
            if (action == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
                mSDHandler.sendEmptyMessageDelayed(MSG_LONG_S, LONG_PRESS_TIME_S);
                mSDHandler.sendEmptyMessageDelayed(MSG_LONG_L, LONG_PRESS_TIME_L);
            }

        }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
        {
            m_view.getParent().requestDisallowInterceptTouchEvent(true);
            
            mIsMouseUp = true;
            long mTimeInterval = Calendar.getInstance().getTimeInMillis() - mCurrentClickTime;
            // A release within 600 ms without movement cancels both messages. A moved release
            // always cancels them. A still release after 600 ms leaves them alone, since the short
            // stage is due by then.
            if (!isMoved()) {
                if (mTimeInterval <= LONG_PRESS_TIME_S) {
                    mSDHandler.removeMessages(MSG_LONG_S);
                    mSDHandler.removeMessages(MSG_LONG_L);
                }
            } else {
                mSDHandler.removeMessages(MSG_LONG_S);
                mSDHandler.removeMessages(MSG_LONG_L);
            }
            
            /** 判定滑动操作，至少移动100才触发滑动效果 **/
            float mSwipeDistance = mDownInViewX - event.getX();
            float mSwipeSpeed = Math.abs((mSwipeDistance / mTimeInterval) * 1000);
            if (mSwipeSpeed > SWIPE_SPEED) {
                if (mSwipeDistance > SWIPE_DISTANCE && null != m_IEasyTouchListener) {
                    m_IEasyTouchListener.onPageLeftSwipe();
                }

                if (-mSwipeDistance > SWIPE_DISTANCE && null != m_IEasyTouchListener) {
                    m_IEasyTouchListener.onPageRightSwipe();
                    return true;
                }
            }
            
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            m_view.getParent().requestDisallowInterceptTouchEvent(true);
            
            /**
             * 触屏移动，只移动还是资源，其他操作不进行
             */
            if (isMoved()) {
                mIsMouseMoved = true;
                mSDHandler.removeMessages(MSG_LONG_S);
                mSDHandler.removeMessages(MSG_LONG_L);

                mClickCount = 0;
            }
            
            break;
        }
        case MotionEvent.ACTION_CANCEL: {
            if ( event != null ) {
            	System.out.println("EasyTouchListener - onTouch--->>>ACTION_CANCEL count = " + event.getPointerCount());
            }
            mSDHandler.removeMessages(MSG_LONG_S);
            mSDHandler.removeMessages(MSG_LONG_L);
            
            if ( m_view.getParent() != null ) {
            	// On cancel the parent may intercept again.
            	m_view.getParent().requestDisallowInterceptTouchEvent(false);
            }
            
            break;
        }
        default:
            break;
		}
		return true;
	}

	/**
	 * View coordinates of the last press or added finger, read by the swipe test and the
	 * long-press runnables.
	 */
	private int mDownInViewX;
	private int mDownInViewY;

	/**
     * 通过按下和弹起的坐标相差的距离来进行判定，
     * 待优化：可以加上时间来算速度，这样容易触发手滑操作
     *
     * @return 如果为true，表示按下和弹起的坐标相差超过一定的距离，不触发点击事件
     */
    private boolean isMoved() {
        // Tests each axis separately rather than the straight-line distance: dx=25 and dy=25 is
        // not moved, although the distance is about 35.
        return Math.abs(mDownInScreenX - mCurrentInScreenX) > TOUCH_SLOP ||
                Math.abs(mDownInScreenY - mCurrentInScreenY) > TOUCH_SLOP;
    }
	
	/**
	 * Screen coordinates of the last press; a POINTER_DOWN also resets them, which moves the slop
	 * origin.
	 */
	private int mDownInScreenX;
	private int mDownInScreenY;
	
	/**
	 * Builds a new two-pointer event from the first two pointers of event, stamped with the
	 * current uptime; it returns null for any action except POINTER_DOWN, POINTER_UP or MOVE. The
	 * masked action drops the pointer index bits, so the copy refers to pointer 0. The returned
	 * event comes from MotionEvent.obtain, so the caller owns it.
	 */
	public static MotionEvent generateMutliTouchEvent(MotionEvent event) {
    	int action = event.getAction() & MotionEvent.ACTION_MASK;
    	if ( action != MotionEvent.ACTION_POINTER_DOWN 
    			&& action != MotionEvent.ACTION_POINTER_UP
    			&& action != MotionEvent.ACTION_MOVE ) {
    		return null;
    	}
    	
    	MotionEvent.PointerProperties pointerProperties[] = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords pointerCoords[] = new MotionEvent.PointerCoords[2];
        try {
	        MotionEvent.PointerProperties point0 = new MotionEvent.PointerProperties();
	        MotionEvent.PointerProperties point1 = new MotionEvent.PointerProperties();
	        pointerProperties[0] = point0;
	        pointerProperties[1] = point1;
	        
			event.getPointerProperties(0, pointerProperties[0]);
			event.getPointerProperties(1, pointerProperties[1]);
	        
	        MotionEvent.PointerCoords coord0 = new MotionEvent.PointerCoords();
	        MotionEvent.PointerCoords coord1 = new MotionEvent.PointerCoords();
	        
	        pointerCoords[0] = coord0;
	        pointerCoords[1] = coord1;
	        
			event.getPointerCoords(0, pointerCoords[0]);
			event.getPointerCoords(1, pointerCoords[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // The arguments after the coordinates are metaState 0, buttonState 0, precision 1 on each
        // axis, deviceId 0, edgeFlags 0, source 0 and flags 0.
        MotionEvent motionEvent = MotionEvent.obtain(
        		SystemClock.uptimeMillis(), 
        		SystemClock.uptimeMillis(), 
        		action,
        		2,
        		pointerProperties,
        		pointerCoords,
        		0, 
        		0, 
        		1,
        		1,
        		0, 
        		0,
        		0, 0);
  
        return motionEvent;
    }
	
	/**
	 * The second press must follow the first release by 40 ms up to DOUBLE_TAP_TIMEOUT and lie
	 * under 100 px from the first press. For example, (100,100) then (160,170) gives
	 * 3600+4900=8500, under 10000, so it is a double tap.
	 */
	private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp,
            MotionEvent secondDown) {
        final long deltaTime = secondDown.getEventTime() - firstUp.getEventTime();
        if (deltaTime > DOUBLE_TAP_TIMEOUT || deltaTime < DOUBLE_TAP_MIN_TIME) {
            return false;
        }

        int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
        int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
        return (deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare);
    }
	
	/**
	 * Detects single and double taps and forwards the touch events to the listener.
	 */
	public boolean onProcSingleDoubleEvent(View view, MotionEvent event) {

        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (m_view != null && m_view.getParent() != null) {
            if (action == MotionEvent.ACTION_DOWN
                    || action == MotionEvent.ACTION_POINTER_DOWN
                    || action == MotionEvent.ACTION_MOVE
                    || action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_POINTER_UP) {
                m_view.getParent().requestDisallowInterceptTouchEvent(true);
            }
            else if(action == MotionEvent.ACTION_CANCEL){
                m_view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

		if ( action == MotionEvent.ACTION_DOWN ) {
			// A pending MSG_TAP means the previous quick tap is still waiting. This new press
			// cancels it even if it does not qualify as a double tap, and the double-tap test only
			// runs when one was pending.
			boolean hasDTMsg = mSDHandler.hasMessages(MSG_TAP);
			if ( hasDTMsg ) {
				mSDHandler.removeMessages(MSG_TAP);
			}
			
			considerDoubleTapped = (currentDownEvent != null && previousUpEvent != null && hasDTMsg && isConsideredDoubleTap(currentDownEvent,
					previousUpEvent, event));
			
			if ( currentDownEvent != null ) {
				currentDownEvent.recycle();
			}
			// Copied because the framework reuses the event passed to the listener after dispatch.
			currentDownEvent = MotionEvent.obtain(event);
			needSimulateDownEvent = true;
			lastDownEventTime = System.currentTimeMillis();
			lastX = event.getX();
			lastY = event.getY();
			downPressed = true;
			
			Log.d(TAG, String.format("Action:%s, downPressed:%s", "down", true));
		}
		else if ( action == MotionEvent.ACTION_UP && spacing(lastX, lastY, event.getX(), event.getY()) < CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10) ) {
				// In all three branches below, this copy becomes previousUpEvent.
				MotionEvent actionEvent = MotionEvent.obtain(event);
				if ( considerDoubleTapped ) {
					System.out.println("DoubleClicked--->>>");
					if ( m_IEasyTouchListener != null ) {
						m_IEasyTouchListener.onDoubleTap((int)lastX, (int)lastY);
						m_IEasyTouchListener.onEasyTouch(view, event);
					}
					
					Log.d(TAG, String.format("Action1:%s, downPressed:%s, ", "up", downPressed));
				}
				else if	( System.currentTimeMillis() - lastDownEventTime <= TAP_TIMEOUT ){
		            Message m = Message.obtain();
		            m.what = MSG_TAP;

		            actionEvent.recycle();
		            actionEvent = MotionEvent.obtain(event);
		            
		            mSDHandler.removeMessages(MSG_TAP);
					mSDHandler.sendEmptyMessageDelayed(MSG_TAP, DOUBLE_TAP_TIMEOUT);
					
					lastDownEventTime = 0;
					downPressed = false;
					
					Log.d(TAG, String.format("Action2:%s, downPressed:%s", "up", false));
				}
				else {
					// Held too long to be a tap, so the release goes to the listener as a raw
					// event.
					Log.d(TAG, String.format("Action4:%s, downPressed:%s", "up", downPressed));
					
					if ( m_IEasyTouchListener != null ) {
						m_IEasyTouchListener.onEasyTouch(view, event);
					}
				}
				
				if ( previousUpEvent != null ) {
					previousUpEvent.recycle();
				}
				
				previousUpEvent = actionEvent;
				considerDoubleTapped = false;
				
				lastDownEventTime = 0;
				downPressed = false;
		}
		else {
			// Once the finger is more than 10 dp from the press, the stored down is replayed once,
			// then each such move is forwarded.
			if ( action == MotionEvent.ACTION_MOVE && spacing(lastX, lastY, event.getX(), event.getY()) > CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10) ) {
				if ( m_IEasyTouchListener != null ) {
					if ( needSimulateDownEvent ) {
						m_IEasyTouchListener.onEasyTouch(view, currentDownEvent);
						
						needSimulateDownEvent = false;
					}
					
					m_IEasyTouchListener.onEasyTouch(view, event);
				}
			}
			
			else if ( action == MotionEvent.ACTION_POINTER_DOWN ) {
				
				// A second finger ends tap timing and always forwards the stored down before the
				// pointer-down, even if the down was already replayed.
				lastDownEventTime = 0;
				downPressed = false;
				
				needSimulateDownEvent = false;
				
				if ( m_IEasyTouchListener != null ) {
					m_IEasyTouchListener.onEasyTouch(view, currentDownEvent);
					
					
					m_IEasyTouchListener.onEasyTouch(view, event);
				}
			}
			else if ( action == MotionEvent.ACTION_MOVE && needSimulateDownEvent ) {
				// Small moves are held back until the stored press has been replayed.
			}
			else {
				// Reached by pointer-up, cancel, far releases and small moves after the down was
				// replayed.
				if ( m_IEasyTouchListener != null ) {
					m_IEasyTouchListener.onEasyTouch(view, event);
				}
			}
		}
		
		return true;
	}
	
	/** Determine the distance between two points */
	private float spacing(float yy1, float xx1, float yy2, float xx2) {
		float x = yy2 - yy1;
		float y = xx2 - xx1;
		return (float) Math.sqrt(x * x + y * y);
	}

}
