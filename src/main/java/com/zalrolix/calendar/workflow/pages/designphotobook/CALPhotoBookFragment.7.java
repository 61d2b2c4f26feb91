package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALMenuViewBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALBackgroundThemesView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.CALLayoutMenuTabView;
import com.zalrolix.calendar.workflow.pages.designphotobook.addremovepage.CALPageNumberDialog;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlView;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.ICALCurlPageListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CALPhotoBookFragment extends CALPageBaseFragment implements CALLayoutMenuTabView.OnLayoutChangedListener,CALBackgroundThemesView.BackgroundColorMenuListener,CALPageNumberDialog.IQuantityUpdate{

	public final static String TAG;

	private CALPageView 			mPageLeftObj;
	private CALPageView 			mPageRightObj;

	private CALPageView				menu_PageView;//current cal page view

	private int 				mScreenMode = 2;// landscape: 0; portrait: 1 (left page) or 2 (right page)
	private int                 mDisplayMode_Portrait = 0;

	private CALCurlView      		mCurlView;

	private LinearLayout mSpineLayout;

	// image for curl view

	private View[] mCurlViews = new View[6];
	private Bitmap[] mCurlDatas = new Bitmap[6];

	// count of book
	private int m_PB_count = 0;
	// current page number
	private int m_PB_curIndex = 0;
	// last page number
	private int m_PB_lastIndex = 0;

	private View m_rootView;

	/* backgrounds of the left page, the right page and both pages */
	private ImageView               m_bg_page_left;  // background for left page
	private ImageView               m_bg_page_right; // background for right page
	private ImageView               m_bg_cover;      // background for both page

	private boolean m_bFirstLaunch = true;

	public void notifyDataUpdated(){
		if( mPageLeftObj != null ){
			mPageLeftObj.notifyPhotoBookUpdated();
		}else if( mPageRightObj != null ){
			mPageRightObj.notifyPhotoBookUpdated();
		}
	}

	@Override
	public void onPageLayoutDeleted(ArrayList<CALPage> arrayDeletedPages){
			// A null or empty list changes nothing. Otherwise it flips to the index of the first
			// deleted page.
			if( arrayDeletedPages != null && arrayDeletedPages.size() > 0 ){
				doUIRefresh();
				notifyFlipToPageByIndex(CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPageIndex(arrayDeletedPages.get(0)));
			}
	}
	/**
	 * Each book index spans two page views, so index 3 maps to page view 6.
	 */
	public int getPageViewIndex(){return m_PB_curIndex*2;}
	/**
	 * shows or hides the backgrounds of the left and right pages
	 * @param show
	 */
	private boolean m_bHideBG = true;
	private void showPageBG( boolean show ){
		// Page backgrounds become visible only when show is true and m_bHideBG is false, and are
		// hidden in every other case.
		if(show && !m_bHideBG)
		{
			if( m_bg_page_left != null )
				m_bg_page_left.setVisibility(View.VISIBLE);
			if( m_bg_page_right != null )
				m_bg_page_right.setVisibility(View.VISIBLE);
		}
		else
		{
			if( m_bg_page_left != null )
				m_bg_page_left.setVisibility(View.INVISIBLE);
			if( m_bg_page_right != null )
				m_bg_page_right.setVisibility(View.INVISIBLE);
		}
	}

	public void setFirstLaunchFlag(boolean isFirstLaunch){
		m_bFirstLaunch = isFirstLaunch;
	}


	boolean 				m_isFlipToRear = false;


	private boolean					m_isBookCentered = true;

	private boolean isBookCenterInScreen(){
		return m_isBookCentered;
	}

	class MSGOBJ_MENUPOPUP_AFTERMAGNIFER{
		//show menu view after magnifier
		public CALMenuViewBase menuView = null;
		public boolean  bshowActionBar = true;

		public MSGOBJ_MENUPOPUP_AFTERMAGNIFER(){
			reset();
		}
		public void reset(){
			menuView = null;
			bshowActionBar = true;
		}
	};
	public static class MSGOBJ_MENUPOPUP{
		public float yDelta = 0.0f;
		public int   menuDelta = 0;
		//single page flag
		public boolean bSinglePage = false;
		public boolean bBeyondScreeen = false;
		public int     newMenuHeight = 0;
		public int     oldMenuHeight = 0;

		public void reset(){
			yDelta = 0.0f;
			menuDelta = 0;
			bSinglePage = false;
			bBeyondScreeen = false;
			newMenuHeight = 0;
			oldMenuHeight = 0;
		}
	}


	/**
	 * Holds the fragment only weakly so queued animation messages do not keep a closed fragment
	 * alive. Messages that arrive after it is collected are dropped, and only what == 1001 is
	 * acted on.
	 */
	private static class PhotoBookFragmentAnimationHandler extends Handler {
		private final WeakReference<CALPhotoBookFragment> m_fragment;
		public PhotoBookFragmentAnimationHandler(CALPhotoBookFragment fragment){
			m_fragment = new WeakReference<>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			CALPhotoBookFragment fragment = m_fragment.get();
			if( fragment != null ) {
				// page scroll animator message
				if (msg.what == 1001) {
					fragment.do_PROC_MSG_ANIMATOR_SCROLL(msg);
				}
				super.handleMessage(msg);
			}
		}
	};

	private class RootSizeChangedObserver implements CALDeskRootView.RootSizeChangedObserver{
		@Override
		public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
			// Size changes are ignored while paused and while a flip is showing, since layout is
			// rebuilt from the real views only.
			if( isFragmentPaused ){
				return;
			}
			if( mCurlView.getVisibility() != View.VISIBLE ){
				isLandscape = isLandscape();
				// A size whose shape disagrees with the reported orientation is treated as
				// transient and skipped.
				if( (isLandscape && width < height) || (!isLandscape && width > height) ){
					Log.e(TAG, "RootSizeChangedObserver--->Filter onSizeChanged, cause it is not real landscape");
					return;
				}
				getActionBarHeight();
				if( isLandscape ){
					isLandscape = true;
					mScreenMode = 0;
				}else{
					isLandscape = false;
					// If menu_PageView matches neither page, mScreenMode keeps its previous
					// portrait value.
					if( menu_PageView == mPageLeftObj ){
						mScreenMode = 1;
					}else if( menu_PageView == mPageRightObj ){
						mScreenMode = 2;
					}
				}
				// The index is clamped before relayout so updateLayout never sees a spread beyond
				// the book.
				if( m_PB_curIndex > m_PB_count ){
					Log.e(TAG, "RootSizeChangedObserver--->m_PB_curIndex > m_PB_count! m_PB_curIndex = " + m_PB_curIndex + ", m_PB_count = " + m_PB_count);
					setIndexOfBook(0);
				}
				updateLayout();
				doUIRefresh();
			}
		}
	}

	public class CurlPageLoadingListener implements CALPageView.PageLoadingListener{

		@Override
		public void onPageLoadingComplete(final CALPageView pageView) {
			// The raster colour is computed only when the page needs detection or has overlapping
			// slots, and has no colour yet.
			if (null != pageView.getWDPage()
					&& (pageView.getWDPage().shouldDetectColorForRaster() || pageView.getWDPage().isSomeSlotOverlap())
					&& !pageView.getWDPage().hasOverlappedRasterColor()) {
				CALPageView.getProperRasterColorForCoverPage(pageView, pageView.getWDPage());
			}

			// mCurlDatas[i] caches the bitmap of mCurlViews[i] once that page finishes loading.
			for( int i = 0; i < mCurlViews.length; i++ ){
				if( pageView == mCurlViews[i] ){
					mCurlDatas[i] = pageView.getCachedBmpOfView();
					break;
				}
			}
		}

		@Override
		public void onImageLoadingStarted(CALPageView pagePreview, CALPhotoSlot photoSlot) {
		}

		@Override
		public void onImageLoadingFailed(CALPageView pagePreview, CALPhotoSlot photoSlot) {
		}

		@Override
		public void onImageLoadingComplete(Bitmap loadedImage, CALPageView pagePreview, CALPhotoSlot photoSlot) {
		}
	}

	/**
	 * 响应mCurlView中的变化，如翻页结束等
	 * */
	private class CurlPageObserver implements ICALCurlPageListener{
		@Override
		public void onCurlPageChanged(int pageIndex) {

			// The curl view may report from another thread, so all index and view changes run on
			// the UI thread.
			CALPhotoBookFragment.this.m_context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("bugtest", "onCurlPageChanged--->m_PB_curIndex  = " + m_PB_curIndex + ", m_PB_lastIndex = " + m_PB_lastIndex);
					Log.d("pagination", "onCurlPageChanged--->m_PB_curIndex  = " + m_PB_curIndex + ", m_PB_lastIndex = " + m_PB_lastIndex);
					//auto adjust m_PB_curIndex
					if (pageIndex < 0)
					{
							setIndexOfBook(0);
					} else if (pageIndex > m_PB_count) {
							setIndexOfBook(m_PB_count);
					}

					// An unchanged index means the flip ended on the spread it started from. The
					// real view is restored and touch is re-enabled, having been turned off when
					// the curl animation started.
					if (m_PB_curIndex == m_PB_lastIndex) {
						Log.e(TAG, "onCurlPageChanged--->m_PB_curIndex==m_PB_lastIndex");

						updateTitleByPageIndex(m_PB_curIndex);
						hideCurlView(true);
						hideRealView(false);
						// The cover background shows on the first spread and on the last one. The
						// last spread is m_PB_count - 1 when the page count is odd and m_PB_count
						// when it is even.
						if(m_PB_curIndex == 0 || ((m_PB_curIndex == m_PB_count - 1 && CALPageViewProvider.instance().getPageCount()%2 == 1)||(m_PB_curIndex == m_PB_count && CALPageViewProvider.instance().getPageCount()%2 ==0))){
							m_bg_cover.setVisibility(View.VISIBLE);
							if( isShowSpine(m_PB_curIndex) ){
								mSpineLayout.setVisibility( View.VISIBLE );
							}
						}else{
							m_bg_cover.setVisibility(View.INVISIBLE);
							mSpineLayout.setVisibility( View.GONE );

						}

						mCurlView.setEnableTouch(true);
						return;
					} else {
						// update real view
						initRealView(m_rootView);
						// In landscape or portrait mode 1, entering or leaving the first or last
						// spread shifts the book by 0.25 in opposite directions. m_isBookCentered
						// tracks which way it currently sits.
						if (!m_isFlipToRear) {
							if( isLandscape || (!isLandscape && mDisplayMode_Portrait == 1) ) {
								if ((m_PB_curIndex == 0 && m_PB_lastIndex != m_PB_curIndex)
										|| (m_PB_curIndex == m_PB_count && m_PB_lastIndex != m_PB_curIndex)
										|| m_PB_lastIndex == m_PB_count
										|| m_PB_lastIndex == 0) {
									if( m_PB_curIndex != 0 && m_PB_curIndex != m_PB_count ) {
										if (m_isBookCentered) {
											m_isBookCentered = false;
										}
									}else {
										if(!m_isBookCentered ) {
											m_isBookCentered = true;
										}
									}
									// This Handler is created on the UI thread, so the scroll and
									// doCurlPageChanged run after the current UI task finishes.
									new Handler().post(new Runnable() {
										@Override
										public void run() {
											if (m_PB_curIndex == 0
													&& m_PB_lastIndex != m_PB_curIndex) {
												if (isBookCenterInScreen()) {
													pageScrollAnimator(-0.25f);
													m_isBookCentered = !m_isBookCentered;
												}
											}else if (m_PB_curIndex == m_PB_count
													&& m_PB_lastIndex != m_PB_curIndex) {
												if(isBookCenterInScreen() ) {
													pageScrollAnimator(0.25f);
													m_isBookCentered = !m_isBookCentered;
												}
											}else if (m_PB_lastIndex == m_PB_count){
												if (!isBookCenterInScreen()){
													pageScrollAnimator(-0.25f);
													m_isBookCentered = !m_isBookCentered;
												}
											}else if (m_PB_lastIndex == 0){
												if (!isBookCenterInScreen()){
													pageScrollAnimator(0.25f);
													m_isBookCentered = !m_isBookCentered;
												}
											}
											doCurlPageChanged();
										}
									});
								} else {
									doCurlPageChanged();
								}
							} else {
								doCurlPageChanged();
							}
						}else{
								doCurlPageChanged();
						}
					}
				}
			});
		}
		@Override
		public void onCurlPageStartCurl(int from_index, int to_index){
			Log.d(TAG, "onCurlPageStartCurl--->page = " + from_index + ", m_PB_curIndex = "  + m_PB_curIndex);

			// At these start positions the neighbour pages are not drawn during the curl.
			if( (from_index == 1 && m_PB_curIndex == 1)
					|| (from_index == 2 && m_PB_curIndex == (m_PB_count-1))
					|| (from_index == 1 && m_PB_curIndex == 0)){
				Log.e(TAG, "onCurlPageStartCurl--->disable DrawFrontRearNeighbourFlag");
				mCurlView.setDrawNeighbourPageFlag(false);
			}

			// The curl view replaces the real pages for the whole flip. onCurlPageChanged swaps
			// them back.
			hideCurlView(false);
			hideRealView(true);
		}
		@Override
		public void onCurlPageStartCurlAnimation(int index){
			Log.d("bugtest", "onCurlPageStartCurlAnimation--->index = " + index);
			mCurlView.setEnableTouch(false);
		};

		@Override
		public void onCurlPageIndexPlus(){
			// Keeps the index at or below m_PB_count. The pre-increment already stores the new
			// value, and setIndexOfBook forwards it to the curl view.
			if( m_PB_curIndex < m_PB_count){
				setIndexOfBook(++m_PB_curIndex);
			}
		}

		@Override
		public void onCurlPageIndexMinus(){
			// Keeps the index at or above 0.
			if( m_PB_curIndex > 0 ){
				setIndexOfBook(--m_PB_curIndex);
			}
		}
	}

	protected void doShowBackCoverLogo(boolean show){
		// Without a current page view the request is logged and ignored.
		if( menu_PageView == null ){
			Log.e(TAG, "doShowBackCoverLogo--->menu_PageView==null!");
			return;
		}
		if( show ){
			Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_SHOW");
			menu_PageView.doShowLogo(true);
		}else{
			Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_HIDE");
			menu_PageView.doShowLogo(false);
		}
	}

	/**
	 * The field is updated even when the curl view does not exist yet, and only the forwarding is
	 * skipped.
	 */
	public void setIndexOfBook(int pageIndex){
		m_PB_curIndex = pageIndex;
		if( mCurlView == null ){
			Log.e(TAG, "setIndexOfBook--->mCurlView==null!");
			return;
		}
		mCurlView.setIndexOfBook(pageIndex);
	};
	public void setCountOfBook(int pageCount){
		m_PB_count = pageCount;
		if( mCurlView == null ){
			Log.e(TAG, "setCountOfBook--->mCurlView==null!");
			return;
		}
		mCurlView.setCountOfBook(pageCount);};

	private float getPageRatio(){
		return CALDimensionHelper.getInstance().getCurrentBookPageRatio();
	}

	private boolean isSquareBook(){
		CALPhotoBook photobook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
		if( photobook != null ){
			if( photobook.isSquare() ){
				return true;
			}
		}
		return false;
	}

	private boolean isShowSpine(int index){
		return false;
	}
}
