/*
 * Shows one photo-book page as an enlarged WDPageView inside an inflated DeskRootView, and moves
 * it when a bottom menu changes height. setPageView builds the enlarged copy from a smaller page
 * view and places it with top-left margins. pageMenuPopupAnimator slides the page by a computed
 * offset for 300 ms; when the slide ends, a Handler message clears the animation and calls
 * updateLayout, which anchors the page by a bottom margin at the position the slide reached. Root
 * size changes also call updateLayout through RootSizeChangedObserver, unless
 * m_bFilterSizeChangeEvent asks for one event to be skipped. setFragment must first be given a
 * WDArrangePageFragment hosted in an AppCompatActivity, because the animation and relayout paths
 * cast it and ask its support action bar whether it is showing.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.view.ViewAnimation;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDConstants;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.IWDPhotoBookListener;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageViewProvider;

import java.util.List;

public class WDSinglePageView extends LinearLayout{	
	private final static String TAG = WDSinglePageView.class.getSimpleName();

	private Context m_context;
	private Fragment mFragment;	
	private DeskRootView m_rootView = null;
	private WDPageView m_pageView;
	private FrameLayout.LayoutParams m_lp_pageview;
	private WDPageView menu_PageView;
	private View menu_View;
	private List<WDConstants.MenuType> menu_List;
	
	private WDPageViewProvider m_viewProvider;
	private boolean isLandscape = false;
	boolean bNeedInitRealView = false;
	private int mViewWidth = 0;
	private int mViewHeight = 0;
	
	private RectF m_slot_CurlPage_Margin = new RectF();
	private float m_leftrightgap = 0.0f;		/**< 左右页间距 */
	
	private boolean m_bIsSinglePageMode = false;
	
	/**
	 * When true, the next root size change is dropped and the flag is cleared.
	 * setPageViewLayoutParams sets it; an orientation flip and the end of a menu slide clear it.
	 */
	private boolean m_bFilterSizeChangeEvent = false;
	
	/**
	 * Menu heights before and after the latest change. getMenuDelta returns previous minus
	 * current, so 0 then 300 gives -300.
	 */
	private int m_previousMenuH = 0;
	private int m_currentMenuH = 0;
	
	private final int MSG_ANIMATOR_MENU = 1001;
	
	private int heightStatusBar;
	private int newheightActionBar;
	
	/**
	 * Built without a Looper argument, so it handles messages on the thread that constructs this
	 * view. For MSG_ANIMATOR_MENU it clears the finished slide, fixes the page in its layout
	 * through updateLayout, and tells the fragment that the animation is over.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what==MSG_ANIMATOR_MENU){
				m_pageView.clearAnimation();
				
				MSGOBJ_MENUPOPUP msgobj_menupopup = (MSGOBJ_MENUPOPUP)msg.obj;
				updateLayout(msgobj_menupopup);
				
				((WDArrangePageFragment)mFragment).notifyCustomAnimationEnd();
			}
			super.handleMessage(msg);
		};
	};
	
	public WDSinglePageView(Context context) {
		super(context);	
		m_context = context;
		initView();
	}
	public WDSinglePageView(Context context, AttributeSet attrs) {
		super(context, attrs);		
		m_context = context;
		initView();
	}	
	
	public void setPreviousMenuHeight(int previousMenuHeight) {
		m_previousMenuH = previousMenuHeight;
	}
	
	public void setCurrentMenuHeight(int menuHeight) {
		m_currentMenuH = menuHeight;
	}
	
	private void initView() {
		if ( m_rootView == null)
		{
			 // Inflated without a parent, so addView gives the root default LinearLayout params.
			 // These are then widened to fill this view.
			 m_rootView = (DeskRootView)LayoutInflater.from(m_context).inflate(R.layout.wd_arrangepage_singlepage, null);
			 m_rootView.setSizeChangedObserver(new RootSizeChangedObserver());
		     this.addView(m_rootView);
		     
		     ViewGroup.LayoutParams param = m_rootView.getLayoutParams();
		     param.width = ViewGroup.LayoutParams.MATCH_PARENT;
		     param.height = ViewGroup.LayoutParams.MATCH_PARENT;
		     m_rootView.setLayoutParams(param);
		}
		
		// Reads the theme's action bar height, or 0 if the theme has none. Later top margins and
		// fit checks subtract or add it.
		TypedArray actionbarSizeTypedArray = m_context.obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
		newheightActionBar = (int) actionbarSizeTypedArray.getDimension(0, 0);
		actionbarSizeTypedArray.recycle();

		 m_viewProvider = WDPageViewProvider.instance();
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		boolean bLandscape;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			Log.d(TAG, "onConfigurationChanged--->Landscape!");
			bLandscape = true;
		}
		else
		{
			Log.d(TAG, "onConfigurationChanged--->portrait!");
			bLandscape = false;
		}

		// Only a real change between portrait and landscape marks the page for rebuilding and
		// re-enables size-change handling. A repeated report of the same orientation changes
		// neither.
		if (bLandscape != isLandscape)
		{
			bNeedInitRealView = true;
			
			m_bFilterSizeChangeEvent = false;
		}
		
		isLandscape = bLandscape;
		
		super.onConfigurationChanged(newConfig);
	}
	
	public void setFragment(Fragment frag) {
		mFragment = frag;
	}
	
	public void setLeftRightGap(float gap) {
		m_leftrightgap = gap;
	}
	
	public void setPageViewLayoutParams(FrameLayout.LayoutParams lp) {
		// Ignored until setPageView has created a page. Otherwise it sets the filter so that the
		// size change this may cause does not override the given params.
		if (null != m_pageView)
		{
			m_bFilterSizeChangeEvent = true;
			m_lp_pageview = lp;
			m_pageView.setLayoutParams(m_lp_pageview);
		}
	}

	public void setPageView(WDPageView oldpageView){
		if(oldpageView!=null){
			// Only the index and size of the given view are used; the page shown is a new view
			// from the provider.
			int index = oldpageView.getPageIndex();
			Log.d(TAG, "setPageView--->index = "+ index);
			
	    	if ((null != m_pageView))
	    	{
	    		// Clears any running slide before the old page leaves the root, so its animation
	    		// state does not carry over.
	    		m_pageView.clearAnimation();		// clear 之前的animation
	    		m_rootView.removeView(m_pageView);
	    		m_pageView = null;
	    	}

	    	// The enlarged size is the source size times SCALE_VALUE, kept as floats. It is
	    	// truncated to int only when the view is requested and sized.
	    	pageW = oldpageView.getWidth()*(WDArrangePageFragment.SCALE_VALUE);
	    	pageH = oldpageView.getHeight()*(WDArrangePageFragment.SCALE_VALUE);
	    	
			WDPageView.WDPageViewFlag flag = new WDPageView.WDPageViewFlag();
			// Asks the provider for a page that shows its add controls, and replaces the click
			// handling with this class's listener.
			flag.setNeedShowAdd( true);
			
	    	m_pageView = (WDPageView) m_viewProvider.getViewByIndex(m_context, index, (int)pageW, (int)pageH,null,flag);
	    	m_rootView.addView(m_pageView);
	    	
	    	m_pageView.setPhotoBookListener(new WDPhotoBookListener());
	    	m_pageView.removeOnClickSupport();
	    	
	    	Display display = ((WindowManager)m_context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    	int screenW = display.getWidth();
	    	int screenH = display.getHeight();	    	
	    	// deskH excludes the status bar, so setStatusBarHeight should come before this call;
	    	// otherwise the height counts as 0.
	    	deskW = screenW;
	    	deskH = screenH-heightStatusBar;
	    	
	    	FrameLayout.LayoutParams lp_pageview = (FrameLayout.LayoutParams) m_pageView.getLayoutParams();
	    	lp_pageview.gravity = Gravity.LEFT|Gravity.TOP;
	    	// Centres horizontally and vertically on the full screen, then moves down by the
	    	// action bar height. For example, with a 1080x1920 screen and an 800x1000 page,
	    	// leftMargin is 140 and topMargin is 460 plus the action bar.
	    	lp_pageview.leftMargin = (int) ((deskW-pageW)/2);
	    	lp_pageview.topMargin = (int) ((screenH-pageH)/2+newheightActionBar);
	    	lp_pageview.width = (int)pageW;
			lp_pageview.height = (int)pageH;
			m_pageView.setLayoutParams(lp_pageview);
			
		}
	}
	
	public WDPageView getPageView() {
		return m_pageView;
	}
	
	public void setStatusBarHeight(int heightStatusBar) {
		this.heightStatusBar = heightStatusBar;
	}
	
	/**
	 * 书贴边判断，书页即将超出屏幕
	 * @return true，边界贴边了; false,边界未贴边
	 */
	private boolean isBeyondScreen(int newMenuHeight) {
		// Uses the current laid-out heights. For example, root 1800, page 1200, menu 300 and
		// action bar 168 leave 132 pixels, so the page is not beyond. With 700 or more left over
		// it returns false, and at exactly 0 it returns true.
		int screenH = m_rootView.getHeight();
		int pageH = m_pageView.getHeight();

		// Before layout either height is 0; the page then counts as fitting.
		if (screenH > 0 && pageH > 0)
		{	
			if (((AppCompatActivity)mFragment.getActivity()).getSupportActionBar().isShowing())
			{
				if (screenH - pageH - newMenuHeight - newheightActionBar > 0)
					return false;
				else return true;
			}
			else
			{
				if (screenH - pageH - newMenuHeight > 0)
					return false;
				else return true;
			}
		} else
		{
			Log.e(TAG, "isBeyondScreen--->screenH<=0 || pageH<=0");
			return false;  
		}
	}
	
	private int getMenuDelta() {
		return (m_previousMenuH - m_currentMenuH);
	}

	/**
	 * State for the menu slide. bIsMenuPopupAnimation is true from the animation's start to its
	 * end, and m_yDelta and m_menuDelta keep the last computed offset and height change.
	 */
	boolean bIsMenuPopupAnimation = false;
	float m_yDelta = 0.0f;
	float SCREEN_DELTA_LAND = 0.0f, SCREEN_DELTA_PORT = 0.0f;
	int m_menuDelta = 0;
	/**
	 * page menu popup animation
	 * 
	 * @param newMenuHeight
	 * @param oldMenuHeight
	 */
	public void pageMenuPopupAnimator(final int newMenuHeight, final int oldMenuHeight) {
		// Refuses to start while a slide is running or before any page exists.
		if (m_pageView == null || bIsMenuPopupAnimation == true)
		{
			Log.e(TAG,"pageMenuPopupAnimator return--->mRealView==null || bIsMenuPopupAnimation = "+bIsMenuPopupAnimation);
			return;    		
		}
		
		boolean bSinglePage = false;
		boolean bBeyondScreen = false;

		/**< 相等，啥都不用管 */
		if (newMenuHeight == oldMenuHeight) {
			Log.e(TAG,"pageMenuPopupAnimator return--->yDelta==0");
			m_yDelta = 0.0f;
			m_menuDelta = 0;
			return;
		}
		
		/**< 总需要知道book是单页还是双页 */
		Log.d(TAG,"pageMenuPopupAnimator--->newMenuHeight = " + newMenuHeight + ", oldMenuHeight = " + oldMenuHeight);
		bSinglePage = isSinglePage();
		// Positive when the menu shrinks. For example, old 0 and new 300 give -300.
		m_menuDelta = oldMenuHeight - newMenuHeight;

		int iscreenH = (int) deskH;
		int ipageH = (int) pageH;
		// The bottom margin is read from the page's current params. After setPageView these use
		// top gravity; after updateLayout they use bottom gravity.
		int ibottomMargin = ((FrameLayout.LayoutParams)m_pageView.getLayoutParams()).bottomMargin;
		if (((AppCompatActivity)mFragment.getActivity()).getSupportActionBar().isShowing())
		{
			// The page fits above the menu. Its new bottom margin becomes ibottomMargin minus
			// m_yDelta, which is the same margin updateLayout later sets. If it is not flush, it
			// moves by half the height change, using integer division: -300 moves it up 150.
			if (iscreenH - ipageH - newMenuHeight - newheightActionBar  > 0) {
				bBeyondScreen = false;

				/**< 底边界是否贴边 */
				if (ipageH + ibottomMargin> deskH) {
					/**< page向下推 */
					m_yDelta = ibottomMargin - (iscreenH - ipageH - newMenuHeight - newheightActionBar)/2 - newMenuHeight;
				} else {
					/**< 直接使用m_menuDelta的一半平移Page */
					m_yDelta = m_menuDelta/2;
				}
			} else {
				bBeyondScreen = true;
				// The 90 equals BOTTOM_GAP, so after the slide the page's bottom sits
				// newMenuHeight plus 90 above the root bottom. This matches updateLayout's flush
				// case.
				m_yDelta = -newMenuHeight - 90 + ibottomMargin;
			}
		}
		else
		{
			if (iscreenH - ipageH - newMenuHeight > 0) {
				bBeyondScreen = false;

				/**< 底边界是否贴边 */
				if (ipageH + ibottomMargin> deskH) {
					/**< page向下推 */
					m_yDelta = ibottomMargin - (iscreenH - ipageH - newMenuHeight)/2 - newMenuHeight;
				} else {
					/**< 直接使用m_menuDelta的一半平移Page */
					m_yDelta = m_menuDelta/2;
				}
			} else {
				bBeyondScreen = true;
				m_yDelta = -newMenuHeight - 90 + ibottomMargin;
			}
		}
		
		
		// The one shared message object is refilled here. The Handler reads it after the slide, so
		// it holds whichever call last filled it.
		m_msg_menupopup.reset();
		m_msg_menupopup.bBeyondScreeen = bBeyondScreen;
		m_msg_menupopup.bSinglePage = bSinglePage;
		m_msg_menupopup.menuDelta = m_menuDelta;
		m_msg_menupopup.yDelta = m_yDelta;
		m_msg_menupopup.newMenuHeight = newMenuHeight;
		m_msg_menupopup.oldMenuHeight = oldMenuHeight;
	
		// Slides only on the y axis, from 0 to m_yDelta, over 300 ms. Positive values move the
		// page down.
		ViewAnimation.doTranslateAnimation(m_pageView, 300, false, 0.0f, 0.0f, 0.0f, m_yDelta, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				bIsMenuPopupAnimation = true;
				((WDArrangePageFragment)mFragment).notifyCustomAnimationStart();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {

				Log.d(TAG, "pageMenuPopupAnimator--->onAnimationEnd");
				// Relayout is deferred to a Handler message instead of happening inside this
				// callback. The busy flag and filter are cleared right after the message is
				// queued.
				Message msg = Message.obtain(mHandler, MSG_ANIMATOR_MENU, 0, 0, m_msg_menupopup);
				mHandler.sendMessage(msg);
				
				bIsMenuPopupAnimation = false;
				
				m_bFilterSizeChangeEvent = false;
			}
		});
	}
	
	/**
	 * Rebuilds the page's params from the root's current size and the fragment's single-page size.
	 * It anchors the page at the bottom-left, centred horizontally, with the bottom margin chosen
	 * by msgPopup.
	 */
	private void updateLayout(MSGOBJ_MENUPOPUP msgPopup) {	
		
		pageW = 0.0f;
		pageH = 0.0f;
		deskW = m_rootView.getWidth();		
		deskH = m_rootView.getHeight();
		
		// Before the root has been laid out, this returns with pageW and pageH left at 0 and
		// mViewWidth unchanged.
		if (Float.compare(deskW, 0.0f) == 0 && Float.compare(deskH, 0.0f) == 0) {
			Log.e(TAG, "-------------------------updateLayout---return-----------------------------");  
			return;
		}
		
		// With no stored landscape or portrait sizes, orientation is taken from the root's shape.
		// For example, 2000x1200 counts as landscape.
		if (Float.compare(pageW_land, 0.0f) == 0 && Float.compare(pageH_land, 0.0f) == 0 &&
				Float.compare(pageW_port, 0.0f) == 0 && Float.compare(pageH_port, 0.0f) == 0 )
		{	
			/**< 横竖比较的正确性判断 */
			isLandscape = (deskW>deskH)?true:false;		
		} 
		
		if ( isLandscape ) 
		{
			Log.i(TAG, "-------------------------updateLayout---Landscape-----------------------------");  
			
			pageW = ((WDArrangePageFragment)mFragment).getSinglePageWidth();
			pageH = ((WDArrangePageFragment)mFragment).getSinglePageHeight();
			
			/**< 左右margin */
			margin_right = margin_left = (deskW - pageW)/2;

			/**< 上下margin */
			if (((AppCompatActivity)mFragment.getActivity()).getSupportActionBar().isShowing())
			{				
				// Flush case: the page sits BOTTOM_GAP above the menu. Otherwise it is centred in
				// the space between the menu and the top, which also excludes the action bar while
				// that bar shows.
				if (msgPopup.bBeyondScreeen) 
					margin_bottom = msgPopup.newMenuHeight + BOTTOM_GAP;			/**< 贴边 */
				else
					margin_bottom = msgPopup.newMenuHeight+ (deskH - msgPopup.newMenuHeight - pageH - newheightActionBar)/2;
			}
			else
			{
				if (msgPopup.bBeyondScreeen) 
					margin_bottom = msgPopup.newMenuHeight + BOTTOM_GAP;			/**< 贴边 */
				else
					margin_bottom = msgPopup.newMenuHeight + (deskH - msgPopup.newMenuHeight - pageH)/2;
			}

			// Landscape and portrait use the same rules. Left margins are truncated to int, and
			// bottom margins go through CommonUtils.mathRound2Int.
			FrameLayout.LayoutParams lp_page = new FrameLayout.LayoutParams((int)pageW, (int)pageH);
			lp_page.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp_page.leftMargin = (int)margin_left;
			lp_page.bottomMargin = CommonUtils.mathRound2Int(margin_bottom);
			m_rootView.updateViewLayout(m_pageView, lp_page);
		}
		else
		{
			Log.i(TAG, "-------------------------updateLayout---Portrait-----------------------------");  
			pageW = ((WDArrangePageFragment)mFragment).getSinglePageWidth();
			pageH = ((WDArrangePageFragment)mFragment).getSinglePageHeight();
			
			margin_right = margin_left = (deskW - pageW)/2;
			
			/**< 上下margin */
			if (((AppCompatActivity)mFragment.getActivity()).getSupportActionBar().isShowing())
			{	
				if (msgPopup.bBeyondScreeen){ 
					
					margin_bottom = msgPopup.newMenuHeight + BOTTOM_GAP;			/**< 贴边 */
				}
				else{
					margin_bottom = msgPopup.newMenuHeight+ (deskH - msgPopup.newMenuHeight - pageH - newheightActionBar)/2;
				}
			}
			else
			{	
				if (msgPopup.bBeyondScreeen){ 
					margin_bottom = msgPopup.newMenuHeight + BOTTOM_GAP;			/**< 贴边 */
					
				}
				else{	
					margin_bottom = msgPopup.newMenuHeight + (deskH - msgPopup.newMenuHeight - pageH)/2;
				}
			}
			FrameLayout.LayoutParams lp_page = new FrameLayout.LayoutParams((int)pageW, (int)pageH);
			lp_page.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp_page.leftMargin =(int)(margin_left);  	//	page start pos
			lp_page.bottomMargin = CommonUtils.mathRound2Int(margin_bottom);
			m_rootView.updateViewLayout(m_pageView, lp_page);
		}
		
		// Records the size just applied.
		mViewWidth = (int)pageW;
		mViewHeight = (int)pageH;
	}

	private static final float MARGIN_LEFT = 0.10f;
	private static final float MARGIN_RIGHT = 0.10f;
	private static final float MARGIN_TOP = 0.02f;
	private static final float MARGIN_BOTTOM = 0.02f;
	
	private static final int BOTTOM_GAP = 90;		/**< contentpage贴边时距离底边的间距 */
	
    /**
     * deskW and deskH hold either the screen size from setPageView or the root size from
     * updateLayout, whichever ran last. pageMenuPopupAnimator uses whichever is stored.
     */
    float deskW, deskH, pageW, pageH;
    float deskW_land, deskH_land, pageW_land, pageH_land;
	float deskW_port, deskH_port, pageW_port, pageH_port;
	float margin_left, margin_right, margin_top, margin_bottom;

	/**
	 * Always true, so every message records a single page.
	 */
	private boolean isSinglePage() {
		return true;
	}
	
	/**
	 * Carries one relayout request: the slide offset, the menu height change, the flush flag and
	 * both menu heights. reset zeroes them before each refill.
	 */
	class MSGOBJ_MENUPOPUP{
		MSGOBJ_MENUPOPUP(){
			 yDelta = 0;
			 menuDelta = 0;
			 bSinglePage = false;
			 bBeyondScreeen = false;
			 newMenuHeight = 0;
			 oldMenuHeight = 0;
		}
		public void reset() {
			 yDelta = 0;
			 menuDelta = 0;
			 bSinglePage = false;
			 bBeyondScreeen = false;
			 newMenuHeight = 0;
			 oldMenuHeight = 0;
		}
		
		public float yDelta;
		public int menuDelta;
		public boolean bSinglePage;
		public boolean bBeyondScreeen;
		public int newMenuHeight;
		public int oldMenuHeight;
	};
	private MSGOBJ_MENUPOPUP m_msg_menupopup = new MSGOBJ_MENUPOPUP();
	
	private class RootSizeChangedObserver implements DeskRootView.RootSizeChangedObserver {

		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			
			// Drops exactly one event after the flag is set, then handles later events normally.
			if (m_bFilterSizeChangeEvent)
			{
				Log.e(TAG, "RootSizeChangedObserver--->onSizeChanged, m_bFilterSizeChangeEvent = true");
				m_bFilterSizeChangeEvent = false;
				return;
			}
			
			
			m_msg_menupopup.reset();
			// A size-driven relayout uses the stored current and previous menu heights, with no
			// slide offset.
			m_msg_menupopup.bBeyondScreeen = isBeyondScreen(m_currentMenuH);
			m_msg_menupopup.bSinglePage = isSinglePage();
			m_msg_menupopup.menuDelta = getMenuDelta();
			m_msg_menupopup.yDelta = 0.0f;
			m_msg_menupopup.newMenuHeight = m_currentMenuH;
			m_msg_menupopup.oldMenuHeight = m_previousMenuH;
			
			updateLayout(m_msg_menupopup);
		}
		
	}

	/**
	 * Only menu requests do anything here. Click and caption callbacks return false, and the rest
	 * are empty.
	 */
	private class WDPhotoBookListener implements IWDPhotoBookListener{
		@Override
		public boolean onSentimentClicked(WDPageView view, View clickedView,
				WDGraphicSlot sentiment) {
			
			return false;
		}

		@Override
		public void onShowMenuItems(WDPageView view, View clickedView,
				List<WDConstants.MenuType> menuItems) {
			
			// Keeps the page, the clicked view and the offered items in fields, then opens the
			// root's context menu.
			menu_PageView = view;
			menu_View = clickedView;
			menu_List = menuItems;
			
			m_rootView.showContextMenu();
		}

		@Override
		public void onPhotoBookChanged(int key) {
			
		}

		@Override
		public void onPageChanged(WDPageView view) {
			
		}

		@Override
		public void onPhotoSlotImageDeleted(WDPageView view, View cuView) {
			
		}

		@Override
		public void onPageClicked(WDPageView view, View cuView, boolean bSingleTap, boolean bCtrlHeld) {
			
		}

		@Override
		public void onPageDoubleClicked(WDPageView view, View cuView) {
			
		}

		@Override
		public void onPageLongPressed(WDPageView view, View cuView) {
			
		}

		@Override
		public void onPageLeftSwipe(WDPageView view) {
			
		}

		@Override
		public void onPageRightSwipe(WDPageView view) {
			
		}

		@Override
		public boolean onCaptionClicked(WDPageView wdPageView, View view, WDCaptionSlot caption) {
			return false;
		}

		@Override
		public boolean onShowMaximumWarningDialog(WDPageView pageView) {
			return false;
		}
		
		@Override
		public void setDirty(boolean isDirty) {
			
		}
	}
	
}
