package com.zalrolix.calendar.workflow.pages.designphotobook;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundThemesView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALPageNumberDialog;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlView;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import java.util.ArrayList;
import java.util.List;

public class CALPhotoBookFragment extends CALPageBaseFragment implements CALLayoutMenuTabView.OnLayoutChangedListener, CALBackgroundThemesView.BackgroundColorMenuListener, CALPageNumberDialog.IQuantityUpdate {
	public static final String TAG;
	private static final int LONGPRESS_TIMEOUT;
	private static final int DOUBLE_TAP_TIMEOUT;

	private CALCurlView mCurlView;
	private ImageView mLeftWarning, mRightWarning;
    private View m_rootView;
	private CALPageView menu_PageView;
	private int mDisplayMode = 1;
	private boolean m_bIsLeftPage = false;
	private int m_PB_curIndex = 0;
	boolean mEnablePageTouch = true;
	boolean mEnablePageMenuDisplay = true;
	private List<CALConstants.MenuType> menu_List = new ArrayList<>();
	private boolean m_bNeedRefreshPageView = false;

    private class WDPhotoBookListener implements ICALPhotoBookListener {
		@Override
		public void onPhotoBookChanged(int iStartPageIndex) {
			// This flag is true only while the book is rebuilt below. It is cleared once the curl
			// views are rebuilt.
			m_bNeedRefreshPageView = true;
			initPhotoBookDatas();
            // Page indices map to spreads of two: odd indices are left pages and move to the next
            // spread. For example, page 4 gives spread 2, and page 5 gives spread 3.
            setIndexOfBook(iStartPageIndex / 2);
            if(iStartPageIndex % 2 == 1){
                setIndexOfBook((iStartPageIndex / 2) + 1);
            }

            initRealView(m_rootView);
            initCurlViews(m_PB_curIndex);
            mCurlView.setCurrentIndex(m_PB_curIndex == 0 ? 0 : 2);

			m_bNeedRefreshPageView = false;
		}

		@Override
		public boolean onShowMaximumWarningDialog(CALPageView pageView) {
			CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
			// Returns true only when the book already holds the maximum page count for its shape.
			// The caller then knows the warning was shown.
			if (book.getInternalPageCount() >= CALDeveloperPreferences.pageMaxNum(book.isSquare())) {
				CALPhotoBook.showMaximumWarningDialog(getActivity(), book.isSquare());
				return true;
			}

			return false;
		}

		@Override
		public void setDirty(boolean dirty) {
		}

		@Override
		public void onShowMenuItems(CALPageView menu_PageView, View slotView, List<CALConstants.MenuType> menuList) {
			Log.i("menu !!!", "onShowMenuItems--->menu_PageView = " + menu_PageView.getPageIndex());
			CALPhotoBookFragment.this.menu_PageView = menu_PageView;
			CALPhotoBookFragment.this.menu_List = menuList;
			m_rootView.showContextMenu();
		}

		@Override
		public void onPageChanged(CALPageView pageView) {
			// The curl view is refreshed before the null check, so it also runs for a null page
			// view.
			refreshCurlView(pageView);
			if (pageView == null)
			{
				Log.e(TAG, "onPageChanged--->pageView==null!");
				return;
			}

			// An odd page index is a left page and an even one is a right page. This matches the
			// spread mapping in onPhotoBookChanged.
			boolean isLeft = pageView.getPageIndex() % 2 == 1;
			if (pageView.hasLowResolutionPhotoSlot()) {
				if (isLeft)
					mLeftWarning.setVisibility(View.VISIBLE);
				else
					mRightWarning.setVisibility(View.VISIBLE);
			} else {
				if (isLeft)
					mLeftWarning.setVisibility(View.GONE);
				else
					mRightWarning.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageClicked(CALPageView menu_PageView, View view, boolean bShouldTurnPage, boolean bCanJumpToEditPage) {
			forceCloseBackgroundColorMenu();
			CALPhotoBookFragment.this.menu_PageView = menu_PageView;
			
			String slot_tag = null;
			if (view!=null){
				// A non-null view must be a CALImageTouchView; any other type throws
				// ClassCastException here.
				CALImageTouchView touchView=(CALImageTouchView)view;
				slot_tag=(String)touchView.getTag();
			}

			if (getActivity() != null  && getActivity() instanceof CALDesignPhotoBookActivity)
			{
				((CALDesignPhotoBookActivity)getActivity()).rememberLastClickedPageIndex(menu_PageView.getPageIndex());
			}

			// The order matters. An empty selected slot or a single-photo slot-add page goes to
			// layout change only when editing is allowed. Otherwise a page with content opens the
			// editor and an empty page falls back to layout change.
			if (menu_PageView.getPageType() == CALPage.PageType.Page) {
				if (!menu_PageView.isSelectedPhotoSlotAdded(slot_tag) && bCanJumpToEditPage) {
					gotoChangeLayout(menu_PageView);
				} else if (menu_PageView.isSlotAdd() && !menu_PageView.isMultiPhotoSlot() && bCanJumpToEditPage) {
					gotoChangeLayout(menu_PageView);
				} else if (menu_PageView.getWDPage().hasPhotoOrCaptionAdded()) {
					jumpToEditPage(menu_PageView);
				} else {
					gotoChangeLayout(menu_PageView);
				}


			} else if (menu_PageView.getPageType() == CALPage.PageType.CoverFront) {
				// Add Photo to CoverFront
				if (menu_PageView.getWDPage().hasPhotoOrCaptionAdded()) {
					jumpToEditPage(menu_PageView);
				} else {
					CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(menu_PageView.getWDPage());
					pickPhotosForCover(view, CALPhotoBookManager.getInstance().getCurrentPhotoBook().getCurrentPage());
				}
			} else if (menu_PageView.getPageType() == CALPage.PageType.CoverRear) {
				// Add Photo to Back Cover
				if (!CALPersistData.instance().getBoolean(CALConstants.getKeyRearCoverBadgeClicked(), false)) {
					CALPersistData.instance().putBoolean(CALConstants.getKeyRearCoverBadgeClicked(), true);
				}

				// Clearing drops items left over from an earlier context menu so they are not
				// shown again.
				menu_List.clear();
				if (isSocialBook()) {
					jumpToEditPage(menu_PageView);
				} else if (menu_PageView.getWDPage().hasPhotoOrCaptionAdded()) {
					jumpToEditPage(menu_PageView);
				} else {
					CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(menu_PageView.getWDPage());
					pickPhotosForCover(view, CALPhotoBookManager.getInstance().getCurrentPhotoBook().getCurrentPage());
				}
			} else if (menu_PageView.getPageType() == CALPage.PageType.CoverFrontBack || menu_PageView.getPageType() == CALPage.PageType.CoverRearBack) {
				// Pop warning dialog for front inside cover or rear inside cover
				AlertDialog dialog = new AlertDialog.Builder(getActivity())
						.setTitle(R.string.TXT_TITLE_ALERTINSIDECOVER)
						.setMessage(R.string.DLG_TXT_ALERTINSIDECOVER)
						.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialoginterface, int i) {

							}
						}).create();
				dialog.show();
			}
		}

		@Override
		public boolean onCaptionClicked(CALPageView pageView, View slotView, CALCaptionSlot slot) {
			forceCloseBackgroundColorMenu();
			return false;
		}

		@Override
		public boolean onSentimentClicked(CALPageView pageView, View wdImageView, CALGraphicSlot slot) {

			return false;
		}

		@Override
		public void onPageDoubleClicked(CALPageView pageView, View imageView) {

			forceCloseBackgroundColorMenu();
			// do not enlarge/shrink cover with multi photo slot
			if ((pageView.getPageType() == CALPage.PageType.CoverFront || pageView.getPageType() == CALPage.PageType.CoverRear) && pageView.isMultiPhotoSlot()) {
				Log.e(TAG, "onPageDoubleClicked--->return by multislot cover!");
				return;
			}

			doEnlargeShrink(pageView, m_IEnlargeShrinkListener);


		}

		@Override
		public void onPageLongPressed(CALPageView pageView, View imageView) {

			forceCloseBackgroundColorMenu();

			menu_List.clear();
		}

        @Override
        public void onPageLeftSwipe(CALPageView pageView) {

        }

        @Override
        public void onPageRightSwipe(CALPageView pageView) {

        }

        @Override
		public void onPhotoSlotImageDeleted(CALPageView pageView, View slotView) {

		}
	}

	/**
	 * Taps and long presses are delayed messages on this Handler. MSG_TAP waits DOUBLE_TAP_TIMEOUT
	 * so that a second down can cancel it and become a double tap. MSG_LONGCLICK waits
	 * LONGPRESS_TIMEOUT after the down.
	 */
	private class PageTouchListener extends Handler implements View.OnTouchListener {
		private final static int MSG_TAP = 0;
	    private final static int MSG_LONGCLICK = 1;
	    private long lastDownEventTime = 0;
	    private float lastX = 0;
	    private float lastY = 0;
	    private MotionEvent previousUpEvent;
	    
		private GestureDetector detector;
		/**
		 * Squared slop is compared with a squared distance, so no square root is needed. The
		 * radius is 100 raw pixels, not dp.
		 */
		private int mDoubleTapSlopSquare = 100*100;
		private CALPageView currentPageView;
		private MotionEvent currentDownEvent;
	    private boolean downPressed = false;
		private boolean considerDoubleTapped = false;
		private boolean isLongMoving = false;
		private long lastTappedTime = 0;

		public PageTouchListener() {
			detector = new GestureDetector(getActivity(), new MyGestureListener());
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_TAP:
				if (currentPageView != null && currentDownEvent != null) {
					// A tap or long click within 600 ms of the last handled one is dropped, which
					// stops one touch from firing twice.
					if (System.currentTimeMillis()-lastTappedTime<600)
					{
						return;
					}
					pageViewTouched(currentDownEvent, currentPageView, false);
					lastTappedTime = System.currentTimeMillis();
				}
				break;
			case MSG_LONGCLICK:
				if (currentPageView != null && currentDownEvent != null) {
					if (System.currentTimeMillis()-lastTappedTime<600)
					{
						return;
					}
					pageViewTouched(currentDownEvent, currentPageView, true);
					lastTappedTime = System.currentTimeMillis();
				}
				break;
			default:
				break;
			}			
		}
		private boolean isConsideredDoubleTap(MotionEvent firstDown,
				  MotionEvent firstUp, MotionEvent secondDown) {
			boolean isDoubleTap= true;
			long deltaTime= secondDown.getEventTime()-firstUp.getEventTime();
			// The gap between the first up and the second down must lie between 40 ms and
			// DOUBLE_TAP_TIMEOUT.
			if (deltaTime>DOUBLE_TAP_TIMEOUT || deltaTime<40) {
				isDoubleTap=false;
			}else{
				// Coordinates are truncated to int first. Downs at (10,10) and (70,90) give
				// 60²+80² = 10000, which is not below the slop, so exactly 100 px already fails.
				int deltaX=(int)firstDown.getX()-(int)secondDown.getX();
				int deltaY=(int)firstDown.getY()-(int)secondDown.getY();
				int distance=(deltaX*deltaX+deltaY*deltaY);			
				if ( distance>=mDoubleTapSlopSquare)
					isDoubleTap=false;				
			}
			return isDoubleTap;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			// Returning false lets other listeners receive the event while page touch is off.
			if (!mEnablePageTouch)
			{
				Log.e(TAG, "page onTouch--->mEnablePageTouch is false.");
				return false;
			}

			if (!mEnablePageMenuDisplay)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					hideCurlView(false);
				}
			}

			Log.e(TAG, "page onTouch");
			ViewGroup child = (ViewGroup) view;
			// A second finger clears the pending down, so the gesture is no longer treated as a
			// tap and its events go to the curl view.
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
				lastDownEventTime = 0;
				downPressed = false;
				return true;
			}
			
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN){
				// A double tap is only possible while the first tap's message is still pending.
				// Whether one was pending is recorded here, before it is removed.
				boolean hasTap=hasMessages(MSG_TAP);
				if (hasTap)				
					removeMessages(MSG_TAP);
				
				 boolean isDoubleTapping = false;
	                if ((currentDownEvent != null) && (previousUpEvent != null) && hasTap) {
	                    isDoubleTapping = isConsideredDoubleTap(currentDownEvent, previousUpEvent, event);
	                }
	                considerDoubleTapped=isDoubleTapping;
				
				// Held copies from MotionEvent.obtain must be recycled before they are replaced.
				if (currentDownEvent!=null)
					currentDownEvent.recycle();

				currentDownEvent = MotionEvent.obtain(event);	
				lastDownEventTime = System.currentTimeMillis();
				lastX = event.getX();
				lastY = event.getY();
				downPressed = true; //点下的时刻代表碰过屏幕了
				CALPageView v=(CALPageView)child.getChildAt(0);
				Message tempMsg =  Message.obtain();
				tempMsg.what = MSG_LONGCLICK;
				currentPageView=v;
				if (hasMessages(MSG_TAP))
					removeMessages(MSG_TAP);
				
				if (hasMessages(MSG_LONGCLICK))
					removeMessages(MSG_LONGCLICK);	
				sendEmptyMessageDelayed(MSG_LONGCLICK, LONGPRESS_TIMEOUT);
				
				Log.d(TAG, String.format("Action:%s, downPressed:%s", "down", downPressed) );
			}else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
					&& spacing(lastX, lastY, event.getX(), event.getY()) < CommonUtils.dipToPixels(AppInfo.getApplication(), 10)){
						MotionEvent currentUp = MotionEvent.obtain(event);
						Log.d(TAG, "touchtest : ACTION_UP");
						if (!isLongMoving)
						{
							Log.d(TAG, "touchtest : ACTION_UP--->not isLongMoving");
							
							CALPageView v = (CALPageView) child.getChildAt(0);
							if (v != null && mEnablePageMenuDisplay) {
								if (considerDoubleTapped) {
									v.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
										removeMessages(MSG_LONGCLICK);
										forceCloseBackgroundColorMenu();
										doEnlargeShrink(v, m_IEnlargeShrinkListener);
										Log.d(TAG, String.format("Action1:%s, downPressed:%s, ", "up", downPressed) );
								} else  if (System.currentTimeMillis() - lastDownEventTime <= 150) {
									Message tempMsg = Message.obtain();
									tempMsg.what = MSG_TAP;
									currentPageView=v;
									currentUp = MotionEvent.obtain(event);
									if (hasMessages(MSG_TAP))
										removeMessages(MSG_TAP);
									
									if (hasMessages(MSG_LONGCLICK))
										removeMessages(MSG_LONGCLICK);
									sendEmptyMessageDelayed(MSG_TAP, DOUBLE_TAP_TIMEOUT);								
									lastDownEventTime = 0;
									downPressed = false;
									Log.d(TAG, String.format("Action2:%s, downPressed:%s", "up", downPressed)  );
								} else {							
									Log.d(TAG, String.format("Action4:%s, downPressed:%s", "up", downPressed) );
								}
							}
						} 
				          if (previousUpEvent != null) {
				                previousUpEvent.recycle();
				            }
				          
				            // This up is kept so the next down can test for a double tap.
				            previousUpEvent = currentUp;				           
						considerDoubleTapped=false;
						lastDownEventTime = 0;
						downPressed = false;
						// A still up is consumed here. After a drag, isLongMoving is reset and the
						// up is forwarded so the curl gesture can finish.
						if (!isLongMoving)
							return true;
						else
						{
							Log.d(TAG, "touchtest : ACTION_UP--->isLongMoving");
							isLongMoving =false;
						}
				
			}else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE
					&& spacing(lastX, lastY, event.getX(), event.getY()) > CommonUtils.dipToPixels(AppInfo.getApplication(), 10)){//设置防止手抖动
					isLongMoving = true;
					if (hasMessages(MSG_TAP))
						removeMessages(MSG_TAP);
					
					if (hasMessages(MSG_LONGCLICK))
						removeMessages(MSG_LONGCLICK);
			}
			
			float lastPX = lastX;
			float lastPY = lastY;
			float moveX = event.getX();
			float moveY = event.getY();
			float moveDist = spacing(lastPX, lastPY, moveX, moveY);
			// While the finger is down and within 10 dp, events are swallowed so small jitter
			// never starts a page curl.
			if (downPressed && moveDist<CommonUtils.dipToPixels(AppInfo.getApplication(), 10))//设置防止手抖动
	   	    {
				Log.d(TAG, "touchtest : onTouch--->return");
	   			return true;
	   	    }
			if (mDisplayMode == 1) {
				MotionEvent copyEvent = MotionEvent.obtain(event);
		        int[] location = new int[2];
		        int[] curllocation = new int[2];
		        view.getLocationOnScreen(location);
		        mCurlView.getLocationOnScreen(curllocation);
		        // Page view coordinates are shifted into curl view coordinates. With the page at
		        // screen x 300, the curl view at 0 and a touch at 50, the result is 350.
		        float offsetx = location[0] - curllocation[0] + copyEvent.getX();
		        float offsety = location[1] - curllocation[1] + copyEvent.getY();
		        copyEvent.setLocation(offsetx, offsety);
		        // The real down was swallowed above, so a synthetic ACTION_DOWN is sent first to
		        // start the curl gesture. Clearing downPressed makes this happen once per touch.
		        if (downPressed) {
		        	hideCurlView(false);
		        	MotionEvent dEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 1, MotionEvent.ACTION_DOWN, offsetx, offsety, 0);
		        	mCurlView.dispatchTouchEvent(dEvent);
		        	dEvent.recycle();
		        	downPressed = false;
		        	Log.d(TAG, "onTouch--->action down! m_bIsLeftPage = "+m_bIsLeftPage);
		        }
		        Log.d(TAG, String.format("touchtest :%s, downPressed:%s", event.getAction() & MotionEvent.ACTION_MASK, downPressed) );
		        mCurlView.dispatchTouchEvent(copyEvent);
		        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
		        	isLongMoving = false;
			}
			return true;
		}
	}
	
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
	    private static final String DEBUG_TAG = "Gestures";

	    @Override
	    public boolean onSingleTapUp(MotionEvent e) {
	    	return false;

	    }
	    
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	    	return false;
	    }

	    @Override
	    public void onLongPress(MotionEvent e) {

	    }
	}
}
