/*
 * Shows one page view inside an inflated desk root and moves it vertically when a popup menu's
 * height changes. setPageView gets a view from the shared provider, sizes it by SCALE_VALUE and
 * centres it against the display. pageMenuPopupAnimator computes a vertical offset and runs a
 * translate animation. When the animation ends, it posts a message whose handler clears the
 * animation and calls updateLayout, which sets the final bottom-gravity layout params. Root size
 * changes also call updateLayout, unless m_bFilterSizeChangeEvent is set; setPageViewLayoutParams
 * sets it so that its own resize is skipped once. The fragment must be a CALArrangePageFragment
 * inside an AppCompatActivity with a support action bar, because both are cast and queried.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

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
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener;

import java.util.List;

public class CALSinglePageView extends LinearLayout
{
	private static final String	TAG = "CALSinglePageView";
	/**
	 * Set through setStatusBarHeight and subtracted from the display height in setPageView, so it
	 * must be set before setPageView is called or deskH will include the status bar.
	 */
	private int heightStatusBar;
	
	/**
	 * Cast to CALArrangePageFragment in the handler, the animator and updateLayout, so setFragment
	 * must run before any menu animation or root resize.
	 */
	private Fragment m_fragment;

	//margin
	private static final float MARGIN_LEFT = 0.10f;
	private static final float MARGIN_RIGHT =0.10f;
	private static final float MARGIN_TOP = 0.02f;
	private static final float MARGIN_BOTTOM = 0.02f;
	/**
	 * Pixel gap kept between the page's bottom edge and the menu when the page cannot fit above
	 * the menu; it is used both in the animation offset and in margin_bottom.
	 */
	private static final int BOTTOM_GAP = 90;
	float margin_left;
	float margin_right;
	float margin_top;
	float margin_bottom;
	//size
	float deskW;
	/**
	 * deskW and deskH are first set from the display in setPageView and later overwritten with the
	 * root's size in updateLayout; pageMenuPopupAnimator reads deskH as the screen height, so its
	 * value depends on which of the two ran last.
	 */
	float deskH;
	float pageW;
	float pageH;

	//LAND
	float pageW_land;
	float pageH_land;
	float deskW_land;
	float deskH_land;
	//PORT
	float pageW_port;
	float pageH_port;
	float deskW_port;
	float deskH_port;

	//Layout relation var
	private boolean isLandscape = false;
	/**
	 * Set to true in onConfigurationChanged only when the orientation actually flips.
	 */
	boolean bNeedInitRealView = false;

	//Context
	private Context m_context;
	private CALPageViewProvider m_viewProvider;
	
	//real view
	private CALDeskRootView m_rootView;
	private CALPageView m_pageView;
	//自定义的ContextMenu
	private View menu_View;
	private CALPageView menu_PageView;
    private List<CALConstants.MenuType> menu_List;

	private FrameLayout.LayoutParams m_lp_pageview;
	/**
	 * Holds the integer page size written at the end of updateLayout; the fractional part is
	 * truncated.
	 */
	private int mViewWidth = 0;
	private int mViewHeight = 0;

	// distance offset between top and template img
	private int newheightActionBar;
	//one times CurlPage top/left/right/bottom margin.
	private RectF m_slot_CurlPage_Margin = new RectF();
	private float m_leftrightgap = 0f;

	private boolean m_bIsSinglePageMode = false;
	
	//for MenuPopup Animator
	private boolean m_bFilterSizeChangeEvent = false;
	/**
	 * Both menu heights are pushed in from outside through the setters; onSizeChanged reads them
	 * for the beyond-screen test and the delta, so they must be current before the root resizes.
	 */
	private int m_previousMenuH = 0;
	private int m_currentMenuH = 0;

	//类成员使用注意保持同步性，在使用时为啥不写成局部变量.
	private final int MSG_ANIMATOR_MENU = 1001;
	/**
	 * Created with the default constructor, so it is bound to the looper of the thread that built
	 * the view; the animation end posts here, so the layout change runs after the animation
	 * callback returns.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_ANIMATOR_MENU:
					//reset to default value
					m_pageView.clearAnimation();

					// msg.obj is the shared m_msg_menupopup instance, not a copy, so a reset or
					// rebuild between sending and handling changes what updateLayout receives.
					MSGOBJ_MENUPOPUP msgObj_MenuPopup = (MSGOBJ_MENUPOPUP) msg.obj;
					updateLayout(msgObj_MenuPopup);
					((CALArrangePageFragment)m_fragment).notifyCustomAnimationEnd();
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Carries one layout request; updateLayout reads only bBeyondScreeen and newMenuHeight, and
	 * the other fields are filled only for the record.
	 */
	class MSGOBJ_MENUPOPUP
	{
		public float yDelta = 0f;
		public int menuDelta = 0;
		public boolean bSinglePage = false;
		public boolean bBeyondScreeen = false;
		public int newMenuHeight = 0;
		public int oldMenuHeight = 0;

		public void reset()
		{
			yDelta = 0f;
			menuDelta = 0;
			bSinglePage = false;
			bBeyondScreeen = false;
			newMenuHeight = 0;
			oldMenuHeight = 0;
		}
	};

	/**
	 * One instance is reused by both the size-change path and the animation path, so each call
	 * resets it before filling it.
	 */
	private MSGOBJ_MENUPOPUP m_msg_menupopup = new MSGOBJ_MENUPOPUP();
	float m_yDelta = 0f;
	int m_menuDelta = 0;
	boolean bIsMenuPopupAnimation = false;
	float SCREEN_DELTA_LAND = 0.0f;
	float SCREEN_DELTA_PORT = 0.0f;

	
	public void setPreviousMenuHeight(int h)
	{
		this.m_previousMenuH = h;
	}
	
	public void setCurrentMenuHeight(int h)
	{
		this.m_currentMenuH = h;
	}

	public CALSinglePageView(Context context)
	{
		super(context);		
		this.m_context = context;

		initView();
	}

	public CALSinglePageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.m_context = context;
	
		initView();
	}

	/**
	 * Inflates the root only once. addView gives the root the parent's default params, which are
	 * then widened to MATCH_PARENT. The action bar height comes from the theme's actionBarSize and
	 * is 0 if the theme does not define it.
	 */
	private void initView()
	{
		if(null == m_rootView){
			m_rootView = (CALDeskRootView) LayoutInflater.from(m_context).inflate(R.layout.cal_wd_arrangepage_singlepage, null);
			m_rootView.setSizeChangedObserver(new RootSizeChangedObserver());
			this.addView(m_rootView);
			ViewGroup.LayoutParams lp = m_rootView.getLayoutParams();
			lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
			lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
			m_rootView.setLayoutParams(lp);
		}
		//action bar height
		TypedArray actionbarSizeTypedArray = m_context.obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
        newheightActionBar = (int) actionbarSizeTypedArray.getDimension(0, 0);
        actionbarSizeTypedArray.recycle();
        m_viewProvider = CALPageViewProvider.instance();
	}
	
	/**
	 * The filter flag is cleared only on a real orientation flip, so the root resize that follows
	 * is laid out instead of swallowed.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) 
	{
		boolean landscape;
		if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			Log.d(TAG, "onConfigurationChanged--->Landscape!");
			landscape = true;
		}
		else
		{
			Log.d(TAG, "onConfigurationChanged--->portrait!");
			landscape = false;
		}
		
		if( landscape != isLandscape )
		{
			bNeedInitRealView = true;
			m_bFilterSizeChangeEvent = false;
		}

		isLandscape = landscape;
		
		super.onConfigurationChanged(newConfig);
	}
	
	public void setFragment(Fragment fragment)
	{
		this.m_fragment = fragment;
	}
	
	public void setLeftRightGap(float vLeftRightGap)
	{
		m_leftrightgap = vLeftRightGap;
	}
	
	/**
	 * Sets the filter flag so the resize that this call causes is ignored once by
	 * RootSizeChangedObserver; it does nothing while no page view exists.
	 */
	public void setPageViewLayoutParams(FrameLayout.LayoutParams lp)
	{
		if( null!=m_pageView )
		{
			m_bFilterSizeChangeEvent = true;
			m_lp_pageview = lp;
			m_pageView.setLayoutParams(lp);
		}
	}

	/**
	 * A null argument is ignored. Any previous page has its animation cleared and is removed
	 * first. A source view that has not been measured yet reports a width and height of 0, giving
	 * a zero-size page. Example with a 1080x1920 display, a 400x300 page and a 144 action bar:
	 * leftMargin = (1080-400)/2 = 340 and topMargin = (1920-300)/2+144 = 954. The top margin uses
	 * the full screen height, not deskH.
	 */
	public void setPageView(CALPageView pageView)
	{
		if( null == pageView ){
			return;
		}

		int index = pageView.getPageIndex();
		Log.d(TAG, "setPageView--->index = " + index);

		if( m_pageView != null )
		{
			m_pageView.clearAnimation();
			m_rootView.removeView(m_pageView);
			m_pageView = null;
		}

		pageW = pageView.getWidth() * CALArrangePageFragment.SCALE_VALUE;
		pageH = pageView.getHeight() * CALArrangePageFragment.SCALE_VALUE;

		m_pageView = (CALPageView) m_viewProvider.getViewByIndex(m_context, index, (int)pageW, (int)pageH, true);
		m_rootView.addView(m_pageView);
		m_pageView.setPhotoBookListener(new WDPhotoBookListener());
		m_pageView.removeOnClickSupport();

		Display display = ((WindowManager)m_context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int screenW = display.getWidth();
		int screenH = display.getHeight();
		deskW = screenW;
		deskH = screenH - heightStatusBar;
		FrameLayout.LayoutParams lp_page;
		lp_page = (FrameLayout.LayoutParams) m_pageView.getLayoutParams();
		lp_page.gravity = Gravity.LEFT|Gravity.TOP;
		lp_page.leftMargin =  (int)( (deskW - pageW) / 2);
		lp_page.topMargin =  (int)( (screenH - pageH) / 2 + newheightActionBar);
		lp_page.width = (int) pageW;
		lp_page.height = (int) pageH;
		m_pageView.setLayoutParams(lp_page);

	}
	
	public CALPageView getPageView()
	{
		return m_pageView;
	}

	/**
	 *  设置状态栏高度
	 * @param statusbarheight
	 */
	public void setStatusBarHeight(int statusbarheight) {
		this.heightStatusBar = statusbarheight;
	}

	/**
	 * Every callback here is empty or returns false except onShowMenuItems, which stores the page,
	 * the anchor view and the menu types, then asks the root to show its context menu.
	 */
	private class WDPhotoBookListener implements ICALPhotoBookListener
	{
		@Override
		public void onPageLongPressed(CALPageView pageImageView, View view){}

		@Override
		public void onPageDoubleClicked(CALPageView pageImageView, View view) {}

		@Override
		public void onPageChanged(CALPageView pageImageView) {}

		@Override
		public void onPageClicked(CALPageView pageImageView, View view, boolean flag, boolean otherFlag) {}

		@Override
		public boolean onCaptionClicked(CALPageView pageImageView, View view, CALCaptionSlot caption){
			return false;
		}

		@Override
		public boolean onSentimentClicked(CALPageView pageImageView, View view, CALGraphicSlot sentiment){
			return false;
		}

		@Override
		public void onPhotoBookChanged(int changeType) {}

		@Override
		public void setDirty(boolean isDirty) {}

		@Override
		public void onPhotoSlotImageDeleted(CALPageView pageImageView, View view) {}

		@Override
		public boolean onShowMaximumWarningDialog(CALPageView pageImageView) {
			return false;
		}

		@Override
		public void onPageLeftSwipe(CALPageView pageImageView) {}

		@Override
		public void onPageRightSwipe(CALPageView pageImageView) {}

		//方法回调至自定义的ContextMenu
		@Override
		public void onShowMenuItems(CALPageView pageImageView, View view,
				List<CALConstants.MenuType> menutype) {
			menu_PageView = pageImageView;
			menu_View = view;
			menu_List = menutype;
			//显示自定义的Menu
			m_rootView.showContextMenu();
		}

	}
	
	/**
	 * Swallows exactly one resize after the filter flag was set. Otherwise it rebuilds the shared
	 * message with yDelta 0 from the current and previous menu heights and lays out at once,
	 * without animating.
	 */
	private class RootSizeChangedObserver implements CALDeskRootView.RootSizeChangedObserver
	{
		@Override
		public void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
		{
			if( m_bFilterSizeChangeEvent )
			{
				Log.e(TAG, "RootSizeChangedObserver--->onSizeChanged, m_bFilterSizeChangeEvent = true");
				m_bFilterSizeChangeEvent = false;
				return;
			}

			m_msg_menupopup.reset();
			m_msg_menupopup.bBeyondScreeen = isBeyondScreen(m_currentMenuH);
			m_msg_menupopup.bSinglePage = isSinglePage();
			m_msg_menupopup.menuDelta = getMenuDelta();
			m_msg_menupopup.yDelta = 0f;
			m_msg_menupopup.newMenuHeight = m_currentMenuH;
			m_msg_menupopup.oldMenuHeight = m_previousMenuH;

			updateLayout(m_msg_menupopup);
		}
	}

	/**
	 * Returns false while either height is still unknown (0 or less). Example: root 1000, page
	 * 700, menu 200 and a visible 144 action bar give 1000-700-200-144 = -44, so the result is
	 * true; with the action bar hidden, 100 remains and the result is false.
	 */
	private boolean isBeyondScreen(int menuH)
	{
		int screenH = m_rootView.getHeight();
		int pageViewH = m_pageView.getHeight();

		if( screenH<=0 || pageViewH<=0 )
		{
			Log.e(TAG, "isBeyondScreen--->screenH<=0 || pageH<=0");
			return false;
		}


		boolean bBeyondScreeen = false;
		if( ((AppCompatActivity) m_fragment.getActivity()).getSupportActionBar().isShowing() )
		{
			//以物理键菜单为例，避免位图最后编辑控件被遮挡
			//如果状态栏被隐藏，状态栏不占据布局空间
			//如果actionbar显示，actionbar占据布局空间
			if( screenH-pageViewH-menuH-newheightActionBar<=0 )
			{
				bBeyondScreeen = true;
			}
		}
		else
		{
			if( screenH-pageViewH-menuH<=0 )
			{
				bBeyondScreeen = true;
			}
		}

		return bBeyondScreeen;
	}

	/**
	 * The result is positive when the menu shrinks, for example 200 to 120 gives 80.
	 */
	private int getMenuDelta()
	{
		int delta = 0;

		delta = m_previousMenuH - m_currentMenuH;
		 
		return delta;
	}

	/**
	 * Always true, so every message and every animation is treated as single-page.
	 */
	private boolean isSinglePage()
	{
		return true;
	}

	/**
	 * Ignored while an animation is running or no page exists. Equal heights zero the stored
	 * deltas and return without animating. Sizes come from the deskH and pageH fields, not from
	 * the live view.
	 */
	public void pageMenuPopupAnimator(int newMenuHeight, int oldMenuHeight)
	{
		if( bIsMenuPopupAnimation || null == m_pageView )
		{
			Log.e(TAG, "pageMenuPopupAnimator return--->mRealView==null || bIsMenuPopupAnimation = " + bIsMenuPopupAnimation);
			return;
		}

		if( newMenuHeight == oldMenuHeight )
		{
			Log.e(TAG, "pageMenuPopupAnimator return--->yDelta==0");
			m_menuDelta = 0;
			m_yDelta = 0;
			return;
		}

		Log.d(TAG, "pageMenuPopupAnimator--->newMenuHeight = " + newMenuHeight + ", oldMenuHeight = " + oldMenuHeight);
		
		boolean bSinglePage = isSinglePage();
		m_menuDelta = oldMenuHeight-newMenuHeight;
		
		float yDelta = 0;

		int screenH = (int)deskH;
		int pageViewH = (int)pageH;
		int pageView_oldBottomMargin = ((FrameLayout.LayoutParams)m_pageView.getLayoutParams()).bottomMargin;
				
		boolean bBeyondScreeen = false;

		if( ((AppCompatActivity) m_fragment.getActivity()).getSupportActionBar().isShowing() )
		{
			if( screenH-pageViewH-newMenuHeight-newheightActionBar>0 )
			{
				if( pageViewH+pageView_oldBottomMargin>deskH )//pageViewHa工具栏已经被遮盖了
				{
					//默认被物理菜单键MenuHeight遮盖了MenuHeight像素的高度
					yDelta = pageView_oldBottomMargin+(-(screenH-pageViewH-newMenuHeight-newheightActionBar)/2)-newMenuHeight;
				}
				else
				{
					// Integer halving truncates toward zero: a menu growing from 100 to 301 gives
					// m_menuDelta -201 and yDelta -100, moving the page up.
					yDelta = m_menuDelta/2;
				}
			}
			else
			{
				// The page no longer fits above the menu, so it is marked beyond screen and
				// moved to sit BOTTOM_GAP above the menu instead of being centred.
				yDelta = pageView_oldBottomMargin-newMenuHeight-BOTTOM_GAP;
				bBeyondScreeen = true;
			}
		}
		else
		{
			if( screenH-pageViewH-newMenuHeight>0 )
			{
				if( pageViewH+pageView_oldBottomMargin>deskH )//pageViewHa工具栏已经被遮盖了
				{
					//默认被物理菜单键MenuHeight遮盖了MenuHeight像素的高度
					yDelta = pageView_oldBottomMargin+(-(screenH-pageViewH-newMenuHeight)/2)-newMenuHeight;
				}
				else
				{
					yDelta = m_menuDelta/2;
				}
			}
			else
			{
				yDelta = pageView_oldBottomMargin-newMenuHeight-BOTTOM_GAP;
				bBeyondScreeen = true;
			}
		}

		// The offset and heights are stored in the shared message before the animation starts,
		// because the end handler lays out from that message rather than from this method's
		// locals.
		m_yDelta = yDelta;


		m_msg_menupopup.reset();
		m_msg_menupopup.bBeyondScreeen = bBeyondScreeen;
		m_msg_menupopup.bSinglePage = bSinglePage;
		m_msg_menupopup.menuDelta = m_menuDelta;
		m_msg_menupopup.yDelta = m_yDelta;
		m_msg_menupopup.newMenuHeight = newMenuHeight;
		m_msg_menupopup.oldMenuHeight = oldMenuHeight;
		
		Animation.AnimationListener aniListener = new Animation.AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animation)
			{
				Log.d(TAG, "pageMenuPopupAnimator--->onAnimationEnd");
				// The message only queues the layout; the flags below are cleared right away,
				// before the handler has run.
				Message menuMessage = Message.obtain(mHandler, MSG_ANIMATOR_MENU, 0, 0, m_msg_menupopup);
				mHandler.sendMessage(menuMessage);
				
				bIsMenuPopupAnimation = false;
				// Cleared so the next real root resize is handled rather than skipped.
				m_bFilterSizeChangeEvent = false;
			}
			@Override
			public void onAnimationRepeat(Animation animation)
			{}
			@Override
			public void onAnimationStart(Animation animation)
			{
				bIsMenuPopupAnimation = true;
				
				((CALArrangePageFragment)m_fragment).notifyCustomAnimationStart();
			}
		};
		ViewAnimation.doTranslateAnimation(m_pageView, 300, false, 0, 0, 0, yDelta, aniListener);
	}

	/**
	 * The page size comes from the fragment and the page is centred horizontally with bottom
	 * gravity. Example: root 1080x1800, page 900x1200, menu 200, fitting, no action bar:
	 * leftMargin 90, bottomMargin 200+(1800-200-1200)/2 = 400. With a 144 action bar the result is
	 * 328, and when beyond the screen it is 200+90 = 290. The landscape and portrait branches
	 * compute the same values; only their log lines differ.
	 */
	private void updateLayout(MSGOBJ_MENUPOPUP msgObj_MenuPopup)
	{			
		pageW = 0f;
		pageH = 0f;
		deskW = m_rootView.getWidth();
		deskH = m_rootView.getHeight();

		// Returns only when both sizes are zero; a root with just one zero dimension still gets
		// laid out.
		if(0 == Float.compare(deskW, 0f) && 0 == Float.compare(deskH, 0f) )
		{
			Log.e(TAG, "-------------------------updateLayout---return-----------------------------");
			return;
		}		
		
		/**
		 * 计算横屏和竖屏的模板大小和位置
		 */
		if( 0 == Float.compare(pageW_land, 0f) && 0 == Float.compare(pageH_land, 0f) &&
				0 == Float.compare(pageW_port, 0f) && 0 == Float.compare(pageH_port, 0f) )
		{
			// Runs only while all four stored land and port page sizes are zero; orientation is
			// then taken from the root's shape, so 1920x1080 counts as landscape.
			isLandscape = deskW>deskH;
		}

		if(isLandscape)
		{
			Log.i(TAG, "-------------------------updateLayout---Landscape-----------------------------");
			pageW = ((CALArrangePageFragment)m_fragment).getSinglePageWidth();
			pageH = ((CALArrangePageFragment)m_fragment).getSinglePageHeight();

			margin_left = (deskW-pageW)/2;
			margin_right = margin_left;

			if( ((AppCompatActivity) m_fragment.getActivity()).getSupportActionBar().isShowing() )
			{
				if( msgObj_MenuPopup.bBeyondScreeen )
				{
					margin_bottom = msgObj_MenuPopup.newMenuHeight + BOTTOM_GAP;
				}
				else
				{
					//padding有三处：
					//1.标题栏
					//2.底边部分
					//3.物理菜单键
					//既可能被遮盖，也可能被剩余空间填充
					//actionBar也是View的一部分.
					margin_bottom = msgObj_MenuPopup.newMenuHeight+(deskH-msgObj_MenuPopup.newMenuHeight-pageH-newheightActionBar)/2;
				}
			}
			else
			{
				if( msgObj_MenuPopup.bBeyondScreeen )
				{
					margin_bottom = msgObj_MenuPopup.newMenuHeight + BOTTOM_GAP;
				}
				else
				{
					margin_bottom = msgObj_MenuPopup.newMenuHeight+(deskH-msgObj_MenuPopup.newMenuHeight-pageH)/2;
				}
			}

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)pageW, (int)pageH);
			lp.gravity = Gravity.LEFT|Gravity.BOTTOM;
			lp.leftMargin = (int) margin_left;
			lp.bottomMargin = CommonUtils.mathRound2Int( margin_bottom );
			m_rootView.updateViewLayout(m_pageView, lp);
		}
		else
		{
			Log.i(TAG, "-------------------------updateLayout---Portrait-----------------------------");
			pageW = ((CALArrangePageFragment)m_fragment).getSinglePageWidth();
			pageH = ((CALArrangePageFragment)m_fragment).getSinglePageHeight();

			margin_left = (deskW-pageW)/2;
			margin_right = margin_left;

			if( ((AppCompatActivity) m_fragment.getActivity()).getSupportActionBar().isShowing() )
			{
				if( msgObj_MenuPopup.bBeyondScreeen )
				{
					margin_bottom = msgObj_MenuPopup.newMenuHeight + BOTTOM_GAP;
				}
				else
				{
					//padding有三处：
					//1.标题栏
					//2.底边部分
					//3.物理菜单键
					//既可能被遮盖，也可能被剩余空间填充
					//actionBar也是View的一部分.
					margin_bottom = msgObj_MenuPopup.newMenuHeight+(deskH-msgObj_MenuPopup.newMenuHeight-pageH-newheightActionBar)/2;
				}
			}
			else
			{
				if( msgObj_MenuPopup.bBeyondScreeen )
				{
					margin_bottom = msgObj_MenuPopup.newMenuHeight + BOTTOM_GAP;
				}
				else
				{
					margin_bottom = msgObj_MenuPopup.newMenuHeight+(deskH-msgObj_MenuPopup.newMenuHeight-pageH)/2;
				}
			}

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)pageW, (int)pageH);
			lp.gravity = Gravity.LEFT|Gravity.BOTTOM;
			lp.leftMargin = (int) margin_left;
			lp.bottomMargin = CommonUtils.mathRound2Int( margin_bottom );
			m_rootView.updateViewLayout(m_pageView, lp);
		}

		mViewWidth = (int)pageW;
    	mViewHeight = (int)pageH;

	}
}
