package com.zalrolix.wrenda.workflow.pages.designphotobook;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.addremovepage.WDPageNumberDialog;
import com.zalrolix.wrenda.workflow.pages.designphotobook.animation.CurlView;

public class WDPhotoBookFragment extends WDPageBaseFragment implements WDLayoutMenuTabView.OnLayoutChangedListener, WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, WDPageNumberDialog.IQuantityUpdate {

	public static final String TAG;

	private int mDisplayMode = 1;
	private CurlView mCurlView;   // anim view
	private boolean m_bIsLeftPage = false;
	boolean mEnablePageTouch = true;
	boolean mEnablePageMenuDisplay = true;

   private static final int LONGPRESS_TIMEOUT;
   private static final int DOUBLE_TAP_TIMEOUT;

	/**
	 * Handler and touch listener in one: short taps, double taps and long presses are handled
	 * here, and drags are forwarded to mCurlView. Taps and long presses run as delayed messages so
	 * that a later event can still cancel them.
	 */
	private class PageTouchListener extends Handler implements View.OnTouchListener
	{
      private static final int MSG_TAP = 0;
      private static final int MSG_LONGCLICK= 1;
      private long lastDownEventTime = 0;
      private long              lastTappedTime            = 0;
      private float lastX = 0;
      private float lastY = 0;

      private MotionEvent currentDownEvent;
      private MotionEvent previousUpEvent;
      private GestureDetector detector = null;
      private WDPageView currentPageView;

      private boolean downPressed = false;
      private boolean considerDoubleTapped = false;
      /**
       * Kept squared so the distance check needs no square root.
       */
      private int mDoubleTapSlopSquare = 100 *  100;

		private boolean isLongMoving = false;

		public PageTouchListener()
		{
         detector = new GestureDetector( WDPhotoBookFragment.this.getActivity(), new MyGestureListener());
		}

      @Override
      public void handleMessage(Message msg) {
         // Tap and long click share lastTappedTime, so any dispatch within 600 ms of the previous
         // one is dropped.
         switch (msg.what) {
            case MSG_TAP:
               if (currentPageView != null && currentDownEvent != null) {
                  if (System.currentTimeMillis() - lastTappedTime < 600) {
                     return;
                  }
                  pageViewTouched( currentDownEvent, currentPageView, false );
                  lastTappedTime = System.currentTimeMillis();
               }
               break;
            case MSG_LONGCLICK:
               if (currentPageView != null && currentDownEvent != null) {
                  if (System.currentTimeMillis() - lastTappedTime < 600) {
                     return;
                  }
                  pageViewTouched(currentDownEvent, currentPageView, true);
                  lastTappedTime = System.currentTimeMillis();
               }
               break;
         }
      }

      /**
       * A double tap needs a gap of 40 ms to DOUBLE_TAP_TIMEOUT between the first up and the
       * second down, and the two downs within 100 px. For example, deltas of 60 and 70 give 3600 +
       * 4900 = 8500, under 10000, so it counts.
       */
      private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
         if (secondDown.getEventTime() - firstUp.getEventTime() > DOUBLE_TAP_TIMEOUT
                 || secondDown.getEventTime() - firstUp.getEventTime() < 40) {
            return false;
         }
         int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
         int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
         return (deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare);
      }

		@Override
		public boolean onTouch(View v, MotionEvent e)
		{
			// Returning false leaves the event unconsumed.
			if (!mEnablePageTouch) { // disable page touch
				Log.e(TAG, "page onTouch--->mEnablePageTouch is false.");
				return false;
			}
			if (!mEnablePageMenuDisplay && e.getAction() == MotionEvent.ACTION_DOWN) {
				hideCurlView(false);
			}

			Log.e(TAG, "page onTouch");
         ViewGroup group = (ViewGroup)v;
         // A second finger clears the pending press and is consumed without reaching the curl
         // view.
         if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            lastDownEventTime = 0;
            downPressed = false;
            return true;
         }
			if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            // Read before removal. A tap still pending means the previous up was recent enough for
            // a double tap.
            boolean isTapSet = hasMessages(MSG_TAP);
				if (isTapSet) {
					removeMessages(MSG_TAP);
				}
            considerDoubleTapped = (currentDownEvent != null)
                    && (previousUpEvent != null)
                    && isTapSet
                    && isConsideredDoubleTap(currentDownEvent, previousUpEvent, e);
            if (currentDownEvent != null) {
               currentDownEvent.recycle();
            }
            // Our own copy, recycled on the next down.
            currentDownEvent = MotionEvent.obtain(e);
				lastDownEventTime = System.currentTimeMillis();
            lastX = e.getX();
            lastY = e.getY();
            downPressed = true;

            currentPageView = (WDPageView)group.getChildAt(0);
            Message message = Message.obtain();
            message.what = MSG_LONGCLICK;

            if (hasMessages(MSG_TAP)) removeMessages(MSG_TAP);
            if (hasMessages(MSG_LONGCLICK)) removeMessages(MSG_LONGCLICK);
            // Fires unless an up, a move past 10 dp or a new down removes it first.
            sendEmptyMessageDelayed(MSG_LONGCLICK, LONGPRESS_TIMEOUT);

            Log.d(TAG, String.format("Action:%s, downPressed:%s", "down", downPressed));

			} else if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
          && spacing(lastX, lastY, e.getX(), e.getY()) < CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10 )) {
            MotionEvent tempEvent = MotionEvent.obtain(e);

            Log.d(TAG, "touchtest : ACTION_UP");
            if (!isLongMoving) {
               Log.d(TAG, "touchtest : ACTION_UP--->not isLongMoving");
               WDPageView pageView = (WDPageView) group.getChildAt(0);
               if (pageView != null && mEnablePageMenuDisplay) {
                  if (considerDoubleTapped) {
                     pageView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                     removeMessages(MSG_LONGCLICK);
                     forceCloseBackgroundColorMenu();
                     doEnlargeShrink(pageView, m_IEnlargeShrinkListener);
                     Log.d(TAG, String.format("Action1:%s, downPressed:%s, ", "up", downPressed));
                  } else if (( System.currentTimeMillis() - lastDownEventTime ) >  150) {
                     Log.d(TAG, String.format("Action4:%s, downPressed:%s", "up", downPressed));
                  } else {
                     Message message = Message.obtain();
                     message.what = MSG_TAP;
                     currentPageView = pageView;
                     tempEvent = MotionEvent.obtain(e);

                     if (hasMessages(MSG_TAP)) removeMessages(MSG_TAP);
                     if (hasMessages(MSG_LONGCLICK)) removeMessages(MSG_LONGCLICK);

                     // Delayed by the double-tap window so that a following down can cancel it and
                     // become a double tap.
                     sendEmptyMessageDelayed(MSG_TAP, DOUBLE_TAP_TIMEOUT);
                     lastDownEventTime = 0;
                     downPressed = false;
                     Log.d(TAG, String.format("Action2:%s, downPressed:%s", "up", downPressed));
                  }
               }
            }
            if (previousUpEvent != null) {
               previousUpEvent.recycle();
            }

            // Remember for the next up
            previousUpEvent = tempEvent;
            considerDoubleTapped = false;
            lastDownEventTime = 0;
            downPressed = false;
            // A tap-style up ends here and never reaches the curl view.
            if (!isLongMoving) return true;
            Log.d(TAG, "touchtest : ACTION_UP--->isLongMoving");
            isLongMoving = false;
			} else if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE 
			  && spacing(lastX, lastY, e.getX(), e.getY()) > CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10)) {
            isLongMoving = true;
            if (hasMessages(MSG_TAP)) {
               removeMessages(MSG_TAP);
            }
            if (hasMessages(MSG_LONGCLICK)) {
               removeMessages(MSG_LONGCLICK);
            }
			}

          // While the finger stays within 10 dp of the down, nothing is forwarded, so the curl
          // only starts once the slop is exceeded.
          if (downPressed
                  && spacing(lastX, lastY, e.getX(), e.getY()) < CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10)) {
              Log.d(TAG, "touchtest : onTouch--->return");
              return true;
          }

			if (mDisplayMode == 1) {
            // Moves the event from v's coordinates into mCurlView's via screen positions. For
            // example, v at (100,200), curl at (0,50) and a touch at (30,40) give (130,190).
            MotionEvent tempEvent = MotionEvent.obtain(e);
            int[] location2 = new int[2];
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            mCurlView.getLocationOnScreen(location2);
            float x = location[0] - location2[0] + tempEvent.getX();
            float y = location[1] - location2[1] + tempEvent.getY();
            tempEvent.setLocation(x,y);
            // The curl view never received the real down, so one is synthesized at the first
            // forwarded point. Clearing downPressed keeps this to once per gesture.
            if (downPressed) {
               hideCurlView(false);
               MotionEvent downEvent =
                       MotionEvent.obtain(SystemClock.uptimeMillis(),
                               SystemClock.uptimeMillis() + 1,
                               MotionEvent.ACTION_DOWN,
                               x,
                               y,
                               0);
               mCurlView.dispatchTouchEvent(downEvent);
               downEvent.recycle();

               downPressed = false;
               Log.d(TAG, "onTouch--->action down! m_bIsLeftPage = " + m_bIsLeftPage);
            }
				Log.d(TAG, String.format("touchtest :%s, downPressed:%s", e.getAction() & MotionEvent.ACTION_MASK, downPressed));
				mCurlView.dispatchTouchEvent(tempEvent);

				if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
              isLongMoving = false;
				}
			}
			
         return true;
		}
	}

   static class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

      private static final String DEBUG_TAG = "Gestures";

      @Override
      public boolean onSingleTapUp(MotionEvent e) {
         return false;
      }

      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                             float velocityY) {
         return false;
      }
      @Override
      public void onLongPress(MotionEvent e) {
      }
   }
}
