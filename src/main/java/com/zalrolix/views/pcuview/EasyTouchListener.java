/*
 * Turns the raw touch stream of one view into gestures (single tap, double tap, two long-press
 * stages, long-press release, left and right swipes) and passes them to every registered
 * IEasyTouchListener. onTouch first lets the drag helper take the event, then runs
 * onProcSingleDoubleEvent for tap detection and event forwarding, then arms or cancels the
 * long-press timers and checks for a swipe on release. Timed gestures are delayed messages on a
 * Handler that holds this object weakly. A second down finds a still-pending tap message and uses
 * it to recognise a double tap. Events that stay within 10 dp of the down are held back, and the
 * stored down is replayed once movement starts.
 */
package com.zalrolix.views.pcuview;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EasyTouchListener implements View.OnTouchListener {

	private static final String TAG = "EasyTouchListener";

	/**
	 * MSG_TAP is 0, and onProcSingleDoubleEvent refers to it by the literal 0 in hasMessages and
	 * removeMessages, so the two must stay equal.
	 */
	private static final int MSG_TAP = 0;
	private static final int MSG_LONG_S = 1;
	private static final int MSG_LONG_L = 2;

	/**
	 * The up must come within this many wall-clock milliseconds of the down, or no single tap is
	 * scheduled.
	 */
	private static final int TAP_TIMEOUT = 250;
	private static final int DOUBLE_TAP_MIN_TIME = 40;
	/**
	 * Used twice: as the delay before a pending single tap fires, and as the longest gap between a
	 * first up and a second down that still counts as a double tap.
	 */
	private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
	
	private static final long LONG_PRESS_TIME_S = 600L;
	private static final long LONG_PRESS_TIME_L = 1000L;
	private static final long CLICK_SPACING_TIME = 140L;
	/**
	 * Raw screen pixels on either axis. This only cancels long presses; tap and move forwarding
	 * use a separate 10 dp radius.
	 */
	private static final long TOUCH_SLOP = 30L;
	/**
	 * A release counts as a swipe only if horizontal travel exceeds this and the mean speed
	 * exceeds SWIPE_SPEED.
	 */
	private static final long SWIPE_DISTANCE = 100;			// pixels
	private static final long SWIPE_SPEED = 800;			// pixels per second
	
	private int mCurrentInScreenX; // current screen x
	private int mCurrentInScreenY; // current screen y

	private int mDownInScreenX; // first touch screen x
	private int mDownInScreenY; // first touch screen y
	private int mDownInViewX; // first touch view X

	/**
	 * Wall-clock time of the latest down, used to get the press duration on up.
	 */
	private long mCurrentClickTime; // first touch time

	private View m_view;
	private boolean hasMoved =false;
	private boolean needOriginalEvent=false;
	/**
	 * A private copy of the latest ACTION_DOWN, recycled when the next down replaces it. It is
	 * also handed to onSingleTap and to the long-press callbacks.
	 */
	private MotionEvent currentDownEvent;
	/**
	 * Ensures the held-back down reaches onEasyTouch at most once per gesture. It is reset on each
	 * ACTION_DOWN.
	 */
	private boolean sentCurrentDown=false;
	private boolean isOnLongPressing;
	
	/**
	 * onEasyTouch receives the forwarded raw events. The other callbacks each report one
	 * recognised gesture.
	 */
	public interface IEasyTouchListener{
		abstract  public boolean onEasyTouch(View view,MotionEvent event);
		abstract public void onLongPressUp(MotionEvent event);
		abstract public void onLongPress_S(MotionEvent event);
		abstract public void onLongPress_L(MotionEvent event);
		abstract public void onPageLeftSwipe();
		abstract public void onPageRightSwipe();
		abstract public void onSingleTap(MotionEvent currentDownEvent);
		abstract public void onDoubleTap(int lastDownX, int lastDownY);
	}

	/**
	 * Callbacks run in insertion order, and a listener added twice is called twice.
	 */
	private  List<IEasyTouchListener> mIEasyTouchListener=new ArrayList<IEasyTouchListener>();
	private EasyTouchDragHelper dragHelper = new EasyTouchDragHelper();
	/**
	 * Constructor of EasyTouchListener
	 */
	public EasyTouchListener(View view) {
		this.m_view = view;
	}

	/**
	 * add a EasyTouchListener
	 * @param listener
	 */
	public void addListener(IEasyTouchListener listener) {
		mIEasyTouchListener.add(listener);
	}
	
	public void setPcuView(PCUView pcuView){
		if (dragHelper != null) {
			dragHelper.setPcuView(pcuView);
		}
	}


	/**
	 * Always returns true, so the view consumes every event, including ones the drag helper has
	 * already handled.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Drag layout case
		if (dragHelper.onTouch((ViewGroup)v, event)) {
			return true;
		}
		mCurrentInScreenX = (int) event.getRawX();
		mCurrentInScreenY = (int) event.getRawY();

		// Double touch check
				onProcSingleDoubleEvent(v, event);
				
		// Long-press timers are armed only for a first finger. A second finger, or movement past
		// TOUCH_SLOP, clears them.
		int masked = event.getAction() & MotionEvent.ACTION_MASK;
		switch (masked) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// Stops the parent from intercepting the gesture while it is under way. This is
			// released again only on ACTION_CANCEL.
			m_view.getParent().requestDisallowInterceptTouchEvent(true);
			mDownInScreenX = (int) event.getRawX();
			mDownInScreenY = (int) event.getRawY();
			mDownInViewX = (int) event.getX();
			mCurrentClickTime = Calendar.getInstance().getTimeInMillis();

			if (mSDHandler.hasMessages(MSG_LONG_S))
				mSDHandler.removeMessages(MSG_LONG_S);
			if (mSDHandler.hasMessages(MSG_LONG_L))
				mSDHandler.removeMessages(MSG_LONG_L);

			if(masked==MotionEvent.ACTION_DOWN&&event.getPointerCount()==1){
				mSDHandler.sendEmptyMessageDelayed(MSG_LONG_S, LONG_PRESS_TIME_S);
				mSDHandler.sendEmptyMessageDelayed(MSG_LONG_L, LONG_PRESS_TIME_L);
		}

		break;
		case MotionEvent.ACTION_MOVE:
			m_view.getParent().requestDisallowInterceptTouchEvent(true);
			if (isMoved()) {
				if (mSDHandler.hasMessages(MSG_LONG_S))
					mSDHandler.removeMessages(MSG_LONG_S);
				if (mSDHandler.hasMessages(MSG_LONG_L))
					mSDHandler.removeMessages(MSG_LONG_L);
				break;
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		{
			m_view.getParent().requestDisallowInterceptTouchEvent(true);
			// Duration is measured in wall-clock milliseconds from the last down, so a second
			// pointer going down resets it.
			long duration = Calendar.getInstance().getTimeInMillis() - mCurrentClickTime;
			if (!isMoved()) {
				// short press: cancel pending long press messages
				if (duration <= LONG_PRESS_TIME_S) {
					if (mSDHandler.hasMessages(MSG_LONG_S))
						mSDHandler.removeMessages(MSG_LONG_S);
					if (mSDHandler.hasMessages(MSG_LONG_L))
						mSDHandler.removeMessages(MSG_LONG_L);
				}
			} else {
				if (mSDHandler.hasMessages(MSG_LONG_S))
					mSDHandler.removeMessages(MSG_LONG_S);
				if (mSDHandler.hasMessages(MSG_LONG_L))
					mSDHandler.removeMessages(MSG_LONG_L);
			}

			// swipe detection
			float upX = event.getX();
			float deltaX = mDownInViewX - upX;
			// The speed is deltaX over duration, scaled to px/s. Example: down at x=400 and up at
			// x=250 after 150 ms give deltaX=150 and 1000 px/s, which is above 800, and 150 > 100,
			// so left swipe. A zero duration with nonzero travel gives an infinite speed and
			// passes; zero travel gives NaN and fails.
			if (Math.abs(deltaX / duration * 1000f) > SWIPE_SPEED) {
				if (deltaX > SWIPE_DISTANCE) {
					for (IEasyTouchListener listener : mIEasyTouchListener) {
						listener.onPageLeftSwipe();
					}
				}
				if (upX - mDownInViewX > SWIPE_DISTANCE) {
					for (IEasyTouchListener listener : mIEasyTouchListener) {
						listener.onPageRightSwipe();
					}
				}
			}
		}
		break;

		case MotionEvent.ACTION_CANCEL:
		{
			if (event != null && m_view.getParent() != null)
				m_view.getParent().requestDisallowInterceptTouchEvent(false);
		}
		break;
		}

		return true;
	}

	/**
	 * Compares the latest raw position with the down position. Each axis is checked on its own
	 * against the 30 px slop.
	 */
	private boolean isMoved() {
		if (Math.abs(mDownInScreenX - mCurrentInScreenX) > TOUCH_SLOP
				|| Math.abs(mDownInScreenY - mCurrentInScreenY) > TOUCH_SLOP) {
			return true;
		}
		return false;
	}

	/**
	 * Generate a MultiTouchEvent
	 * @param event
	 * @return new MutiTouch MotionEvent
	 */
	public static MotionEvent generateMutliTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action != MotionEvent.ACTION_POINTER_DOWN &&
				action != MotionEvent.ACTION_POINTER_UP &&
				action != MotionEvent.ACTION_MOVE)
			return null;

		MotionEvent.PointerProperties[] ps = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[2];

		try {
			MotionEvent.PointerProperties pointProp1 = new MotionEvent.PointerProperties();
			MotionEvent.PointerProperties pointProp2 = new MotionEvent.PointerProperties();

			ps[0] = pointProp1;
			ps[1] = pointProp2;

			event.getPointerProperties(0, ps[0]);
			event.getPointerProperties(1, ps[1]);

			MotionEvent.PointerCoords pointCod1 = new MotionEvent.PointerCoords();
			MotionEvent.PointerCoords pointCod2 = new MotionEvent.PointerCoords();

			pc[0] = pointCod1;
			pc[1] = pointCod2;

			event.getPointerCoords(0, pc[0]);
			event.getPointerCoords(1, pc[1]);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				action, 2, ps, pc, 0, 0, 1f, 1f, 0, 0, 0, 0);
	}

	private MotionEvent previousUpEvent;
	/**
	 * Needs a gap between DOUBLE_TAP_MIN_TIME and DOUBLE_TAP_TIMEOUT, and two down points less
	 * than 100 px apart. Example: downs at (200,300) and (260,380) give 60²+80² = 10000, which is
	 * not below 10000, so the answer is false.
	 */
	private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {

		final long deltaTime = secondDown.getEventTime() - firstUp.getEventTime();

		if (deltaTime > DOUBLE_TAP_TIMEOUT ||
				deltaTime < DOUBLE_TAP_MIN_TIME) {
			return false;
		}

		int deltaX = ((int) firstDown.getX()) - (int) secondDown.getX();
		int deltaY = ((int) firstDown.getY()) - (int) secondDown.getY();
		return (deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare);
	}
	
	private boolean considerDoubleTapped = false;
	private long lastDownEventTime=0;
	private float lastDownX=0;
	private float lastDownY=0;
	private  int mDoubleTapSlopSquare=100*100;
	private  long lastTappedTime=0;
	/**
	 * Handles tap, double tap and long-press release, and decides which raw events reach
	 * onEasyTouch. Movement of 10 dp or less from the down is swallowed, and larger movement first
	 * replays the stored down.
	 */
	public boolean onProcSingleDoubleEvent(View v, MotionEvent event) {

		final int masked = event.getAction() & MotionEvent.ACTION_MASK;
		if(m_view != null && m_view.getParent() != null){
			if(masked==MotionEvent.ACTION_DOWN||masked==MotionEvent.ACTION_POINTER_DOWN
					||masked==MotionEvent.ACTION_MOVE||masked==MotionEvent.ACTION_UP
					|| masked==MotionEvent.ACTION_POINTER_UP
				){
				m_view.getParent().requestDisallowInterceptTouchEvent(true);
			}else if(masked==MotionEvent.ACTION_CANCEL){
				m_view.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		if(masked== MotionEvent.ACTION_DOWN){
			sentCurrentDown=false;
			// double touch check
			final boolean hadTapMessage = mSDHandler.hasMessages(0);
			final boolean needClearHandler = hadTapMessage;
			if (needClearHandler) {
				mSDHandler.removeMessages(0);
			}

			if (currentDownEvent != null
					&& previousUpEvent != null && hadTapMessage
					&& isConsideredDoubleTap(currentDownEvent, previousUpEvent, event)) {
				considerDoubleTapped = true;
			} else {
				considerDoubleTapped = false;
			}

			// double touch check
			if (currentDownEvent != null)
			{
				currentDownEvent.recycle();
			}
			currentDownEvent=MotionEvent.obtain(event);
			hasMoved =false;
			isOnLongPressing=false;

			lastDownEventTime=System.currentTimeMillis();
			lastDownX=event.getX();
			lastDownY=event.getY();
			if(needOriginalEvent){
				postEasyEvent(v,event);
				sendCurrentDown(v);
			}
		}else if(masked==MotionEvent.ACTION_UP){
			//ENDS double touch check
			MotionEvent currentUpEvent = (MotionEvent.obtain(event));
			// Only a release within 10 dp of its down can be a tap or a double tap. Any other up
			// is forwarded as a raw event.
			if(spacing(lastDownX, lastDownY, event.getX(), event.getY())
					< CommonUtils.dipToPixels(AppInfo.getApplication(), 10f)){
				if(considerDoubleTapped){
					Log.d(TAG,"onDoubleTag");
					for (IEasyTouchListener listener : mIEasyTouchListener) {
						listener.onDoubleTap((int)lastDownX,(int)lastDownY);
					}
				}else{
					// lastDownEventTime is zeroed by a second finger, so the difference becomes
					// huge and no single tap is scheduled after a multi-finger touch.
					if(System.currentTimeMillis()-lastDownEventTime<=TAP_TIMEOUT){
						Message m = Message.obtain();
						m.what=MSG_TAP;
						currentUpEvent.recycle();
						currentUpEvent =  (MotionEvent.obtain(event));
						mSDHandler.removeMessages(MSG_TAP);

						// The delay leaves room for a second down to cancel this message and turn
						// the pair into a double tap.
						mSDHandler.sendEmptyMessageDelayed(MSG_TAP, DOUBLE_TAP_TIMEOUT);

						lastDownEventTime=0;
					} 
				//end singleTag
				}
				//begin longPres
				if(isOnLongPressing&&!hasMoved){
					Log.d(TAG,"onLongPressUp");
					isOnLongPressing=false;
					for (IEasyTouchListener listener : mIEasyTouchListener) {
						listener.onLongPressUp(event);
					}
				}
				boolean isHandled = false;
				// A moved gesture has already sent its down and moves, so its up is forwarded to
				// close the sequence.
				if(hasMoved){
					postEasyEvent(v,event);
					hasMoved =false;
					isHandled = true;
				}

				if (needOriginalEvent && !isHandled) {
					postEasyEvent(v,event);
				}
			}else{
				postEasyEvent(v,event);
			}
			considerDoubleTapped = false;
			if (previousUpEvent != null) {
				previousUpEvent.recycle();
			}
			// Kept for the double-tap check on the next down. The earlier copy is recycled so that
			// only one stored up exists.
			previousUpEvent = currentUpEvent;	//new MotionEvent  recyle

			lastDownEventTime=0;
		}else if(masked==MotionEvent.ACTION_MOVE){
			// Each move beyond 10 dp is forwarded, preceded once by the stored down.
			if(spacing(lastDownX, lastDownY, event.getX(), event.getY())>CommonUtils.dipToPixels(AppInfo.getApplication(), 10f)){
				sendCurrentDown(v);
				hasMoved = true;
				
				postEasyEvent(v,event);
			}
		}else if(masked==MotionEvent.ACTION_POINTER_DOWN){
			// Zeroing the down time stops a later up from scheduling a single tap.
			lastDownEventTime = 0;
			sendCurrentDown(v);
			postEasyEvent(v,event);
		}else if(masked==MotionEvent.ACTION_CANCEL){
			if(mSDHandler.hasMessages(MSG_LONG_S)){
				mSDHandler.removeMessages(MSG_LONG_S);
			}
			if(mSDHandler.hasMessages(MSG_LONG_L)){
				mSDHandler.removeMessages(MSG_LONG_L);
			}
			if(mSDHandler.hasMessages(MSG_TAP)){
				mSDHandler.removeMessages(MSG_TAP);
			}
			// A cancel is forwarded only if listeners were already given this gesture's down
			// through movement.
			if(hasMoved){
				postEasyEvent(v,event);
			}
		}else{
			postEasyEvent(v,event);
		}
		return true;
	}
	private float spacing(float x1, float y1, float x2, float y2) {
		float x = x2 - x1;
		float y =y2-y1;
		return (float) Math.sqrt(x*x+y*y);
	}
	private void postEasyEvent(View v,MotionEvent event){
		Log.d(TAG,event.toString());
		for (IEasyTouchListener listener : mIEasyTouchListener) {
			listener.onEasyTouch(v, event);
		}
	}
	/**
	 * Replays the stored down copy, not the live event. It does nothing once sent or before any
	 * down.
	 */
	private void sendCurrentDown(View view){
		if(!sentCurrentDown && currentDownEvent!=null){
			for (IEasyTouchListener listener : mIEasyTouchListener) {
				listener.onEasyTouch(view, currentDownEvent);
			}
			sentCurrentDown=true;
		}
	}


	/**
	 * Holds the listener weakly, so a pending delayed message does not keep it alive. Messages
	 * that arrive after it is collected are dropped.
	 */
	private static class MyHanlder extends Handler {
		WeakReference<EasyTouchListener> outer;
		MyHanlder(EasyTouchListener pcuViewAlbum) {
			outer = new WeakReference<EasyTouchListener>(pcuViewAlbum);
		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (outer.get() == null) {
				return;
			}
			try {
				EasyTouchListener be = outer.get();
				switch (message.what) {
					case MSG_TAP:
					{
						if (be.currentDownEvent != null) {

							long nowTime = System.currentTimeMillis();
							long deltaTime = nowTime - be.lastTappedTime;

							// Throttles single taps. A tap within 600 ms of the last one that
							// fired is dropped, for example a second tap whose message runs 500 ms
							// later.
							if (deltaTime < LONG_PRESS_TIME_S) {
								return;
							}

							Log.d(TAG, "onSingleTag");
							for (IEasyTouchListener listener : be.mIEasyTouchListener) {
								listener.onSingleTap(be.currentDownEvent);
							}

							be.lastTappedTime = System.currentTimeMillis();
						}
					}
					break;
					case MSG_LONG_S:
					Log.d(TAG,"onLongPress_S");

					for (IEasyTouchListener listener : be.mIEasyTouchListener) {
						listener.onLongPress_S(be.currentDownEvent);
					}

					be.isOnLongPressing = true;

					// Once the short long press fires, the pending long-stage message is removed.
					if (hasMessages(MSG_LONG_L)) {
						removeMessages(MSG_LONG_L);
					}

					break;

					case MSG_LONG_L:
					Log.d(TAG,"onLongPress_L");

					for (IEasyTouchListener listener : be.mIEasyTouchListener) {
						listener.onLongPress_L(be.currentDownEvent);
					}
					be.isOnLongPressing = true;

					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Built with the no-argument Handler constructor during construction, so delayed messages run
	 * on the Looper of the constructing thread.
	 */
	private Handler mSDHandler =new MyHanlder(this);

	/**
	 * Removes only the listeners. Messages still pending afterwards run against an empty list.
	 */
	public void clear() {
		mIEasyTouchListener.clear();
	}
}
