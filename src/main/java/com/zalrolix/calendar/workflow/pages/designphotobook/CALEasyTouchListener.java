/*
 * Turns raw touch events on one view into gestures reported through IEasyTouchListener: single
 * tap, double tap, two long-press levels and horizontal page swipes. It also passes a filtered
 * stream of the raw events to onEasyTouch. onTouch first hands every event to
 * onProcSingleDoubleEvent, which holds back the initial down until the touch becomes a drag, a
 * second finger, a long press or a release; onTouch then runs its own long-press timers and swipe
 * test. Delayed handler messages carry state between events. A pending MSG_TAP marks a quick tap
 * still waiting for a possible second one, and MSG_LONG_S and MSG_LONG_L fire 600 and 1000 ms
 * after a one-finger down unless a move, release or cancel removes them.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.util.Calendar;

/**
 * Must be built on a thread with a Looper, since both Handler fields use the no-argument
 * constructor and bind to the constructing thread. The view passed in needs a parent for every
 * down, up and move it receives, because onTouch calls getParent() on it for those actions.
 */
@SuppressLint("NewApi")
public class CALEasyTouchListener implements View.OnTouchListener
{
  private static final String TAG = "CALEasyTouchListener";

  /**
   * Raw screen position of the latest event, refreshed at the start of every onTouch call so
   * isMoved can compare it with the down position.
   */
  private int mCurrentInScreenX;
  private int mCurrentInScreenY;

  /**
   * Screen position of the last down, used only by the slop test in isMoved. The in-view copy
   * below feeds the swipe test and the long-press runnables.
   */
  private int mDownInScreenX;
  private int mDownInScreenY;

  private int mDownInViewX;
  private int mDownInViewY;

  private int mClickCount = 0;

  private Handler mBaseHandler = new Handler();

  @SuppressWarnings("unused")
  private LongPressedThread_L mLongPressedThread_L;
  private LongPressedThread_S mLongPressedThread_S;

  private View m_view;

  private boolean mIsMouseUp = false;
  private boolean mIsMouseMoved = false;
  private boolean mFlag = true;  // default to true
  @SuppressWarnings("unused")
  private boolean m_enablePhotoEdit = false;
  private long mCurrentClickTime;

  private static final int MSG_TAP = 0;
  private static final int MSG_LONG_S = 1;
  private static final int MSG_LONG_L = 2;

  private static final long CLICK_SPACING_TIME = 140;
  private static final long SWIPE_SPEED = 800;//swipe threshold value
  private static final long SWIPE_DISTANCE = 100;//swipe distance

  private static final long LONG_PRESS_TIME_S = 600;
  private static final long LONG_PRESS_TIME_L = 1000;
  private static final long TOUCH_SLOP = 30;//move distance

  private IEasyTouchListener m_IEasyTouchListener;


  /**
   * Each case reads currentDownEvent, so gestures are reported at the position of the most recent
   * down, not at where the finger is when the message fires.
   */
  private Handler mSDHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      switch (msg.what)
      {

        case MSG_TAP:// single tap
        {
          if(currentDownEvent != null)
          {
            long currTime = System.currentTimeMillis();
            long tapInterval = currTime - lastTappedTime;
            // Drops a tap that comes within 600 ms of the last reported one. For example, with a
            // tap reported at t=1000 and the next at t=1400, the interval is 400 and the second is
            // dropped. lastTappedTime starts at 0, so the first tap always passes.
            if(tapInterval < 600) {
              return;
            }

            System.out.println("SingleClicked--->>>");

            if(m_IEasyTouchListener != null)
              m_IEasyTouchListener.onSingleTap((int)currentDownEvent.getX(), (int)currentDownEvent.getY());

            lastTappedTime = System.currentTimeMillis();
          }
        }
        break;
        case MSG_LONG_S://long press 600
        {

          if (m_IEasyTouchListener != null){
            // The held-back down is forwarded first, so the listener sees the gesture start before
            // the long press. Clearing needSimulateDownEvent then lets later small moves through
            // onProcSingleDoubleEvent.
            m_IEasyTouchListener.onEasyTouch(m_view, currentDownEvent);
            needSimulateDownEvent = false;
            m_IEasyTouchListener.onLongPress_S((int)currentDownEvent.getX(), (int)currentDownEvent.getY());
            // Removing the 1000 ms message here means a press that reaches the 600 ms level is not
            // also reported as onLongPress_L.
            if(hasMessages(MSG_LONG_L))
              removeMessages(MSG_LONG_L);
          }
        }break;
        case MSG_LONG_L:// long press 1000
        {
          if (m_IEasyTouchListener != null){
            m_IEasyTouchListener.onEasyTouch(m_view, currentDownEvent);
            needSimulateDownEvent = false;
            m_IEasyTouchListener.onLongPress_L((int)currentDownEvent.getX(), (int)currentDownEvent.getY());
          }
        }
        break;
      }
    }
  };

  public CALEasyTouchListener(View m_view, boolean m_enablePhotoEdit, IEasyTouchListener m_IEasyTouchListener)
  {
    this.m_view = m_view;
    this.m_enablePhotoEdit = m_enablePhotoEdit;
    this.m_IEasyTouchListener = m_IEasyTouchListener;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    mCurrentInScreenX = (int) event.getRawX();
    mCurrentInScreenY = (int) event.getRawY();


    System.out.println("EasyTouchListener - onTouch--->>> count = " + event.getPointerCount());

    // Tap detection and forwarding to onEasyTouch run first, for every action, before the
    // long-press and swipe logic below.
    onProcSingleDoubleEvent(v, event);

    int action = event.getAction();
    switch (action & MotionEvent.ACTION_MASK)
    {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN: // 触摸
      {
        m_view.getParent().requestDisallowInterceptTouchEvent(true);
        mIsMouseUp = false;
        mIsMouseMoved = false;
        mDownInScreenX = (int) event.getRawX();
        mDownInScreenY = (int) event.getRawY();

        mDownInViewX = (int) event.getX();
        mDownInViewY = (int) event.getY();

        mCurrentClickTime = Calendar.getInstance().getTimeInMillis();

        mClickCount++;

        // Any new finger cancels pending long presses, and only a first finger (ACTION_DOWN with
        // one pointer) schedules them again. A second finger therefore ends long-press detection
        // for the rest of the gesture.
        if(mSDHandler.hasMessages(MSG_LONG_S))
          mSDHandler.removeMessages(MSG_LONG_S);
        if(mSDHandler.hasMessages(MSG_LONG_L))
          mSDHandler.removeMessages(MSG_LONG_L);

        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && (event.getPointerCount() == 1))
        {

          mSDHandler.sendEmptyMessageDelayed(MSG_LONG_S, 600);
          mSDHandler.sendEmptyMessageDelayed(MSG_LONG_L, 1000);
        }


      }
      break;
      case MotionEvent.ACTION_POINTER_UP://up
      case MotionEvent.ACTION_UP:
      {
        m_view.getParent().requestDisallowInterceptTouchEvent(true);
        mIsMouseUp = true;
        long upTime = Calendar.getInstance().getTimeInMillis();
        long timeLen = upTime - mCurrentClickTime;
        // A release within 600 ms without movement cancels both timers before they fire. A moved
        // release cancels them whatever the duration.
        if (!isMoved())
        {
          if (timeLen <= 600)
          {
            if(mSDHandler.hasMessages(MSG_LONG_S))// remove small long press message
              mSDHandler.removeMessages(MSG_LONG_S);
            if(mSDHandler.hasMessages(MSG_LONG_L))
              mSDHandler.removeMessages(MSG_LONG_L);
          }
        } else{
          if(mSDHandler.hasMessages(MSG_LONG_S))
            mSDHandler.removeMessages(MSG_LONG_S);
          if(mSDHandler.hasMessages(MSG_LONG_L))
            mSDHandler.removeMessages(MSG_LONG_L);
        }
        float upX = event.getX();
        // Speed is in view pixels per second. For example, 200 px in 150 ms gives 1333, which is
        // over 800, and 200 is over 100, so a right swipe is reported. If timeLen is 0, any
        // nonzero distance gives infinite speed, and only the 100 px distance test decides.
        float velocityX = (upX - mDownInViewX) / timeLen * 1000;
        if (Math.abs(velocityX) > SWIPE_SPEED)
        {
          if (upX - mDownInViewX > SWIPE_DISTANCE)
          {
            if (m_IEasyTouchListener != null)
            {
              m_IEasyTouchListener.onPageRightSwipe();
            }
          }
          else if (mDownInViewX - upX > SWIPE_DISTANCE)
          {
            if (m_IEasyTouchListener != null)
            {
              m_IEasyTouchListener.onPageLeftSwipe();
            }
          }
        }
      }
      break;
      case MotionEvent.ACTION_MOVE:
      {
        m_view.getParent().requestDisallowInterceptTouchEvent(true);
        // Once the finger leaves the 30 px slop, long presses are cancelled and the click count is
        // reset. mIsMouseMoved stays true until the next down.
        if (isMoved())
        {
          mIsMouseMoved = true;
          if(mSDHandler.hasMessages(MSG_LONG_S))
            mSDHandler.removeMessages(MSG_LONG_S);
          if(mSDHandler.hasMessages(MSG_LONG_L))
            mSDHandler.removeMessages(MSG_LONG_L);

          mClickCount = 0;
        }
      }
      break;
      case MotionEvent.ACTION_CANCEL:
      {
        if (event != null)
        {
          System.out.println("EasyTouchListener - onTouch--->>>ACTION_CANCEL count = " + event.getPointerCount());
        }
        // Cancel removes both timers and lets the parent intercept touches again, undoing the
        // requests made on down, move and up.
        mSDHandler.removeMessages(MSG_LONG_S);
        mSDHandler.removeMessages(MSG_LONG_L);
        if(m_view.getParent() != null)
        {
          m_view.getParent().requestDisallowInterceptTouchEvent(false);
        }
      }
      break;
      default:
      {
        break;
      }
    }
    // Every event is consumed, so the view keeps receiving the rest of the gesture.
    return true;
  }

  // LongPress 1000
  public class LongPressedThread_L implements Runnable
  {

    /**
     * Reports the long press at the last down position in view coordinates and resets the click
     * count.
     */
    public void run()
    {
      System.out.println("LongPressed 1000--->>>");
      if (m_IEasyTouchListener != null)
      {
        m_IEasyTouchListener.onLongPress_L(mDownInViewX, mDownInViewY);
      }
      mClickCount = 0;
    }
  }

  // LongPress 150
  public class LongPressedThread_S implements Runnable
  {
    /**
     * Reports the short long press at the last down position, removes any pending long-press
     * runnable from mBaseHandler, and resets the click count.
     */
    public void run()
    {
      System.out.println("LongPressed 150--->>>");
      if (m_IEasyTouchListener != null)
      {
        m_IEasyTouchListener.onLongPress_S(mDownInViewX, mDownInViewY);
        mBaseHandler.removeCallbacks(mLongPressedThread_L);

      }
      mClickCount = 0;
    }
  }

  private boolean isMoved()
  {
    // Tests each axis on its own rather than the straight-line distance. For example, a drift of
    // 25 px on both axes is about 35 px diagonally but still counts as not moved.
    return (Math.abs(mDownInScreenX - mCurrentInScreenX) > TOUCH_SLOP)
      || (Math.abs(mDownInScreenY - mCurrentInScreenY) > TOUCH_SLOP);
  }

  /**
   * Builds a fresh two-pointer event from pointers 0 and 1 of the given event, so the caller
   * should pass an event with at least two pointers. The result comes from MotionEvent.obtain, so
   * the caller should recycle it; for down, up and other actions the method returns null.
   */
  public static MotionEvent generateMutliTouchEvent(MotionEvent event)
  {
    int type = event.getAction() & MotionEvent.ACTION_MASK;

    if ((type != MotionEvent.ACTION_POINTER_DOWN) && (type != MotionEvent.ACTION_POINTER_UP) && (type != MotionEvent.ACTION_MOVE)) return null;

    MotionEvent.PointerProperties[] property = new MotionEvent.PointerProperties[2];
    MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[2];

    try
    {
      MotionEvent.PointerProperties property1 = new MotionEvent.PointerProperties();
      MotionEvent.PointerProperties property2 = new MotionEvent.PointerProperties();
      property[0] = property1;
      property[1] = property2;
      event.getPointerProperties(0, property[0]);
      event.getPointerProperties(1, property[1]);

      MotionEvent.PointerCoords pointerCoords1 = new MotionEvent.PointerCoords();
      MotionEvent.PointerCoords pointerCoords2 = new MotionEvent.PointerCoords();
      pointerCoords[0] = pointerCoords1;
      pointerCoords[1] = pointerCoords2;
      event.getPointerCoords(0, pointerCoords[0]);
      event.getPointerCoords(1, pointerCoords[1]);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // The action keeps only the masked type, with no pointer-index bits, and both down time and
    // event time are set to the current uptime. Meta state, buttons, device, edge flags, source
    // and flags are 0, and both precisions are 1.
    MotionEvent event2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), type, 2, property, pointerCoords, 0, 0, 1, 1, 0, 0, 0, 0);

    return event2;
  }

  private boolean isConsideredDoubleTap(
    MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown)
  {
    // A second down counts only if it comes between 40 ms and the system double-tap timeout after
    // the first up, and lands within 100 px of the first down. For example, offsets of 60 and 80
    // give 3600 + 6400 = 10000, which is not below 10000, so it is rejected.
    final long deltaTime = secondDown.getEventTime() - firstUp.getEventTime();
    if (deltaTime > DOUBLE_TAP_TIMEOUT || deltaTime < DOUBLE_TAP_MIN_TIME)
    {
      return false;
    }
    int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
    int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
    return deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare;
  }


  private static final int DOUBLE_TAP_MIN_TIME = 40;
  /**
   * Read once when the class loads, from the system's default configuration.
   */
  private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
  private static final int TAP_TIMEOUT = 250;

  private MotionEvent currentDownEvent;
  private MotionEvent previousUpEvent;

  /**
   * Position and time of the last down, used by the up and move branches below. The time is zeroed
   * once a tap is handled or a second finger lands.
   */
  private long lastDownEventTime = 0;
  private float lastX = 0;
  private float lastY = 0;
  private boolean downPressed = false;

  private boolean considerDoubleTapped = false;
  private int mDoubleTapSlopSquare = 100 * 100;
  private long lastTappedTime = 0;

  public boolean onProcSingleDoubleEvent(View view, MotionEvent event)
  {
    int action = event.getAction() & MotionEvent.ACTION_MASK;

    // Keeps the parent from intercepting for the whole gesture and releases it only on cancel.
    if (m_view != null && m_view.getParent() != null)
    {
      switch (action)
      {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
        {
          m_view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        break;
        case MotionEvent.ACTION_MOVE:
        {
          m_view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        break;
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
        {
          m_view.getParent().requestDisallowInterceptTouchEvent(true);
        }
        break;
        case MotionEvent.ACTION_CANCEL:
        {
          m_view.getParent().requestDisallowInterceptTouchEvent(false);
        }
        break;
        default:
        {

        }
      }
    }

    if (action == MotionEvent.ACTION_DOWN){
      boolean topmsg = false;// whether a single-tap message is still pending
      // A pending MSG_TAP means the previous quick tap is still waiting. Removing it here stops
      // that single tap from being reported, because this down may be its double-tap partner.
      topmsg = mSDHandler.hasMessages(MSG_TAP);
      if (topmsg)
      {
        mSDHandler.removeMessages(MSG_TAP);
      }

      boolean isConsideredDoubleTap = currentDownEvent != null && previousUpEvent != null && topmsg && isConsideredDoubleTap(currentDownEvent, previousUpEvent, event);
      considerDoubleTapped = isConsideredDoubleTap;

      if (currentDownEvent != null)
      {
        currentDownEvent.recycle();
      }
      // A copy is stored because the framework may reuse the dispatched event after onTouch
      // returns. The previous copy is recycled first.
      currentDownEvent = MotionEvent.obtain(event);

      // The down is not forwarded to onEasyTouch yet. It is held until a move beyond 10 dp, a
      // second finger, a short long press or the first up.
      needSimulateDownEvent = true;
      lastDownEventTime = System.currentTimeMillis();
      lastX = event.getX();
      lastY = event.getY();
      downPressed = true;
      Log.d(TAG, String.format("Action:%s, downPressed:%s",(action == MotionEvent.ACTION_DOWN ? "down" : "up"), downPressed));
    }
    else if (action == MotionEvent.ACTION_UP && spacing(lastX, lastY, event.getX(), event.getY()) < CommonUtils.dipToPixels(AppInfo.getApplication(), 10))
    {
      // Reached for an up within 10 dp of the down point, converted to pixels by CommonUtils. The
      // copy kept here becomes previousUpEvent for the next double-tap test.
      MotionEvent upEvent = MotionEvent.obtain(event);

      // On a double tap, the gesture is reported at the second down's position and the up is
      // forwarded.
      if (considerDoubleTapped)
      {
        System.out.println("DoubleClicked--->>>");
        if (m_IEasyTouchListener != null)
        {
          m_IEasyTouchListener.onDoubleTap((int) lastX, (int) lastY);
          m_IEasyTouchListener.onEasyTouch(view, event);
        }
        Log.d(TAG, String.format("Action1:%s, downPressed:%s, ", (action == MotionEvent.ACTION_DOWN ? "down" : "up"), downPressed));
      }
      else if ((System.currentTimeMillis() - lastDownEventTime) <= TAP_TIMEOUT)
      {
        Message msg = Message.obtain();
        msg.what = MSG_TAP;

        upEvent.recycle();
        upEvent = MotionEvent.obtain(event);
        mSDHandler.removeMessages(MSG_TAP);
        // A release within 250 ms of the down schedules the single tap only after the double-tap
        // timeout; a new down in that window removes it. This up is not forwarded to onEasyTouch.
        mSDHandler.sendEmptyMessageDelayed(MSG_TAP, DOUBLE_TAP_TIMEOUT);

        lastDownEventTime = 0;
        downPressed = false;
        Log.d(TAG, String.format("Action2:%s, downPressed:%s", (action == MotionEvent.ACTION_DOWN ? "down" : "up"), downPressed));
      }
      else
      {
        // A release after more than 250 ms is treated as a plain touch and forwarded without a
        // tap.
        Log.d(TAG, String.format("Action4:%s, downPressed:%s", (action == MotionEvent.ACTION_DOWN ? "down" : "up"), downPressed));
        if (m_IEasyTouchListener != null)
        {
          m_IEasyTouchListener.onEasyTouch(view, event);
        }
      }

      if (previousUpEvent != null)
      {
        previousUpEvent.recycle();
      }
      // Each close-range up replaces the stored up, so the double-tap test always compares against
      // the latest release.
      previousUpEvent = upEvent;

      considerDoubleTapped = false;
      lastDownEventTime = 0;
      downPressed = false;
    }
    else if (action == MotionEvent.ACTION_MOVE && spacing(lastX, lastY, event.getX(), event.getY()) > CommonUtils.dipToPixels(AppInfo.getApplication(), 10))
    {
      // A move beyond 10 dp from the down point forwards the held-back down once, then forwards
      // the move itself.
      if (m_IEasyTouchListener != null)
      {
        if (needSimulateDownEvent)
        {
          m_IEasyTouchListener.onEasyTouch(view, currentDownEvent);
          needSimulateDownEvent = false;
        }

        m_IEasyTouchListener.onEasyTouch(view, event);
      }
    }
    else if (action == MotionEvent.ACTION_POINTER_DOWN)
    {
      // A second finger cancels tap timing, then forwards the stored down followed by the
      // pointer-down, so the listener sees both fingers.
      lastDownEventTime = 0;
      downPressed = false;
      needSimulateDownEvent = false;
      if (m_IEasyTouchListener != null)
      {
        m_IEasyTouchListener.onEasyTouch(view, currentDownEvent);
        m_IEasyTouchListener.onEasyTouch(view, event);
      }
    }
    else if (action == MotionEvent.ACTION_MOVE && needSimulateDownEvent)
    {
      // Small moves are held back until the stored down has been forwarded.
    }
    else
    {
      // Pointer-ups, cancels, far ups and small moves made after the down was forwarded all pass
      // straight through.
      if (m_IEasyTouchListener != null)
      {
        m_IEasyTouchListener.onEasyTouch(view, event);
      }
    }
    return true;
  }

  /**
   * True from a down until its stored copy has been forwarded to onEasyTouch. While true, small
   * moves are dropped.
   */
  private boolean needSimulateDownEvent = false;

  /**
   * Straight-line distance between two points. For example, (0,0) and (3,4) gives 5.
   */
  private float spacing(float lastX1, float lastY1, float lastX2, float lastY2)
  {
    float x = lastX2 - lastX1;
    float y = lastY2 - lastY1;
    return (float) Math.sqrt(x * x + y * y);
  }

  /**
   * The int coordinates passed to the tap and long-press callbacks are view-local pixels,
   * truncated from floats.
   */
  public interface IEasyTouchListener
  {
    boolean onEnterEditStatus(View v, MotionEvent event);

    void onLeaveEditStatus();

    boolean onEasyTouch(View v, MotionEvent event);

    void onSingleTap(int dx, int dy);

    void onDoubleTap(int dx, int dy);

    void onLongPress_L(int dx, int dy);

    void onLongPress_S(int dx, int dy);

    void onPageLeftSwipe();

    void onPageRightSwipe();
  }
}
