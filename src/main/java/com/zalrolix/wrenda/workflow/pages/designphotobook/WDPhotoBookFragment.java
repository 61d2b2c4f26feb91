package com.zalrolix.wrenda.workflow.pages.designphotobook;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.BookAddPagesHelper;
import com.zalrolix.wrenda.mode.WDConstants;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.LayoutMenu.WDLayoutMenuTabView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorAndPatternMenuView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDMenuViewBase;
import com.zalrolix.wrenda.workflow.pages.designphotobook.addremovepage.WDPageNumberDialog;
import com.zalrolix.wrenda.workflow.pages.designphotobook.animation.CurlView;
import com.zalrolix.wrenda.workflow.pages.home.HomeFragment;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import android.view.Gravity;
import android.widget.FrameLayout;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.DragAdapter;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDEditPageFragment;
import android.content.Intent;
import android.graphics.Point;
import android.view.animation.Animation;
import com.alnoro.wrenda.commonlibrary.view.ViewAnimation;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDBackgroundColorMenuView;
import android.view.Menu;
import android.view.MenuInflater;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.workflow.pages.MenuBar.WDBackgroundBase;
import com.zalrolix.wrenda.workflow.pages.bottomsheet.AddPagesDialog;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDChangeLayoutActivity;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDPageViewSlotProvider;
import com.zalrolix.wrenda.workflow.pages.designphotobook.addremovepage.WDAddRemovePageActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.WDArrangePageActivity;
import com.zalrolix.wrenda.workflow.pages.social.SelectMetadataActivity;
import java.util.Locale;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.workflow.pages.designphotobook.animation.ICurlPageListener;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.workflow.pages.designphotobook.animation.CurlPage;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;

/**
 * Besides the page base fragment behaviour, it receives layout template changes, background colour
 * picks and the page quantity chosen in WDPageNumberDialog, and it applies each of them to the
 * current book and its views.
 */
public class WDPhotoBookFragment extends WDPageBaseFragment
implements WDLayoutMenuTabView.OnLayoutChangedListener, WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, WDPageNumberDialog.IQuantityUpdate
{
	/**
	 * Holds the menu to pop up and the action bar flag together. The constructor goes through
	 * reset so the defaults, no menu and action bar shown, are defined in one place.
	 */
	static class MSGOBJ_MENUPOPUP_AFTERMAGNIFER
	{
		public WDMenuViewBase menuView = null;
		public boolean bshowActionBar = true;

		public MSGOBJ_MENUPOPUP_AFTERMAGNIFER()
		{
			reset();
		}

		public void reset()
		{
			menuView = null;
			bshowActionBar = true;
		}
	}

	/**
	 * Layout request passed to updateLayout(MSGOBJ_MENUPOPUP). Of these fields, updateLayout reads
	 * only bBeyondScreeen and newMenuHeight. The fragment keeps one shared instance and resets it
	 * before each fill, so values from an earlier request never leak into the next one.
	 */
	public static class MSGOBJ_MENUPOPUP
	{
		public float yDelta = 0.0F;
		public int menuDelta = 0;
		public boolean bSinglePage = false;
		public boolean bBeyondScreeen = false;
		public int newMenuHeight = 0;
		public int oldMenuHeight = 0;

		public void reset()
		{
			yDelta = 0.0F;
			menuDelta = 0;
			bSinglePage = false;
			bBeyondScreeen = false;
			newMenuHeight = 0;
			oldMenuHeight = 0;
		}
	}

	// Holds the fragment weakly so pending animation messages do not leak it.
	private static class PhotoBookFragmentAnimationHandler extends Handler
	{
		private final WeakReference<WDPhotoBookFragment> m_fragment;

		public PhotoBookFragmentAnimationHandler(WDPhotoBookFragment fragment)
		{
			m_fragment = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message message)
		{
			// If the fragment has already been collected, the message is dropped without being
			// handled.
			WDPhotoBookFragment fragment = m_fragment.get();
			if (fragment != null)
			{
				// Only the scroll code is routed to the fragment; every other code goes straight
				// to the base Handler.
				if (message.what == MSG_ANIMATOR_SCROLL)
				{
					fragment.do_PROC_MSG_ANIMATOR_SCROLL(message);
				}
				super.handleMessage(message);
			}
		}
	}

	public static final String TAG = "WDPhotoBookFragment";
	public static final String WD_PHOTO_BOOK_FRAGMENT = "WDPhotoBookFragment";
	
	/**
	 * Action bar mode: in ACTIONBAR_ARRANGEPAGE the options menu shows only a Done item, and the
	 * home button leaves that mode instead of going back.
	 */
	private static final int ACTIONBAR_NORMAL = 0;
	private static final int ACTIONBAR_ARRANGEPAGE = 1;

	/**
	 * Screen modes stored in mScreenMode. updateLayout and the size observers assign the same
	 * values as the bare numbers 0, 1 and 2, where 1 puts the left page of the spread in the
	 * centre and 2 the right page.
	 */
	private static final int MODE_LANDSCAPE = 0;
	private static final int MODE_PORTRAIT_LEFTINCENTER = 1;
	private static final int MODE_PORTRAIT_RIGHTINCENTER = 2;

	/**
	 * Read by onCreateOptionsMenu and onOptionsItemSelected to pick between the normal items and
	 * the single Done item.
	 */
	private int mActionBarType = ACTIONBAR_NORMAL;
	private int mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;
	/**
	 * Compared only against 1: every value other than 1 sends portrait layout down the single-page
	 * curl path, in which the real view is hidden and the curl view shows the book. The initial
	 * MODE_LANDSCAPE value (0) therefore selects that path.
	 */
	private int mDisplayMode_Portrait = MODE_LANDSCAPE;
	/**
	 * Touch forwarding in PageTouchListener and the side detection in pageViewTouched both run
	 * only while this holds MODE_PORTRAIT_LEFTINCENTER.
	 */
	private int mDisplayMode = MODE_PORTRAIT_LEFTINCENTER;


	/**
	 * Which side of the spread was last touched or scrolled toward. updateLayout uses it to choose
	 * the portrait screen mode and the landscape half-page offset, and the custom animation
	 * callback uses it to pick the page to edit.
	 */
	private boolean m_bIsLeftPage = false;
	/**
	 * While true, showPageBG keeps both page background images invisible even when it is asked to
	 * show them.
	 */
	private boolean m_bHideBG = true;
	
	/**
	 * The six slots hold the page views and bitmaps around the current spread, filled by
	 * getCurlViewsByIndex: for an inner spread c they are pages 2c-3 up to 2c+2, so spread 3 holds
	 * pages 3 to 8. CurlPageProvider reads only the bitmaps.
	 */
	private CurlView mCurlView;
	private View[] mCurlViews = new View[6];
	private Bitmap[] mCurlDatas = new Bitmap[6];
	/**
	 * Page size in pixels from the last updateLayout; bitmaps and page views are rendered at this
	 * size.
	 */
	private int mViewWidth = 0;

	private int mViewHeight = 0;
	/**
	 * m_PB_count is the number of spreads (page count / 2), m_PB_curIndex the spread on screen,
	 * and m_PB_lastIndex the spread before the last completed page turn, which onCurlPageChanged
	 * compares with the new one.
	 */
	private int m_PB_count = 0;
	private int m_PB_curIndex = 0;
	private int m_PB_lastIndex = 0;
	
	/**
	 * While true, doGetViewByIndex calls refresh() on cached page views instead of only rescaling
	 * them; it is set only around full rebuilds.
	 */
	private boolean m_bNeedRefreshPageView = false;
	
	/**
	 * Message codes for the animation handler; of these, only MSG_ANIMATOR_SCROLL is acted on.
	 */
	private static final int MSG_ANIMATOR_SCROLL = 1001;
	private static final int MSG_ANIMATOR_PAGEMODECHANGE = 1002;
	private static final int MSG_ANIMATOR_MENUSHOW = 1003;
	private static final int MSG_ANIMATOR_MAGNIFER = 1004;

	/**
	 * Page views cached by page index. Soft references let the views be reclaimed under memory
	 * pressure; the array is reallocated whenever the page count may have changed, which also
	 * drops every cached view.
	 */
	private SoftReference<View>[] mCurlViewsCache;
	/**
	 * DOUBLE_TAP_MIN_TIME and TAP_TIMEOUT hold the same values that isConsideredDoubleTap (40 ms)
	 * and the tap branch of onTouch (150 ms) use as literals.
	 */
	private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
	private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
	private static final int DOUBLE_TAP_MIN_TIME = 40;
	private static final int TAP_TIMEOUT = 150;

	/**
	 * Side margin as a fraction of the desk width: 0.15 on the PHONE_1x2 device type, 0.1
	 * otherwise. In portrait, a 1080 px desk with 0.1 gives 108 px per side and a page 864 px
	 * wide.
	 */
	private static final float MARGIN_LEFT = CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PHONE_1x2
			? 0.15F : 0.1F;

	private static final boolean INIT_BOOK_TO_FIRST_VALID_PAGE = true;

	/**
	 * getActionBarHeight is the only method that sets these, and it sets both to 0, so the action
	 * bar terms in updateLayout and isBeyondScreen currently add nothing.
	 */
	private int heightActionBar;
	private int newheightActionBar;

	/**
	 * Same value as the literal 90 that updateLayout adds above the menu when the book does not
	 * fit on screen.
	 */
	private static final int BOTTOM_GAP = 90;
	private TextView m_txt_page_left;
	private TextView m_txt_page_right;

	/**
	 * Width and height of the root view, read at the start of each updateLayout.
	 */
	float deskH;
	float deskW;
	/**
	 * Copy of the front cover page drawn with the spine flag; it lives in mSpineLayout only while
	 * the front cover spread is shown.
	 */
	private WDPageView fakePageView;
	/**
	 * Blank layer used to hide the curl view: hideCurlView toggles this layer, not the curl view
	 * itself.
	 */
	private LinearLayout mBlankView;
	private RelativeLayout mButtonsView;
	private LinearLayout mMagniferView;
	private LinearLayout mPageLeft;
	private LinearLayout mPageRight;
	private LinearLayout mRealView;
	IWDAnimationListener m_OnAnimationListener;
	private Button m_btn_Magnifer;
	private View m_rootView;
	private WDPageViewProvider m_viewProvider;
	/**
	 * Page sizes and margins from the last layout. The _land and _port copies are kept per
	 * orientation; all four being zero means no layout has run yet.
	 */
	int magniferViewH;
	float margin_bottom;
	float margin_left;
	float margin_right;
	float margin_top;
	private WDPageView menu_PageView;
	float pageH;
	float pageH_land;
	float pageH_port;
	float pageW;
	float pageW_land;
	float pageW_port;
	/**
	 * Only logged in doCurlPageChanged.
	 */
	private RectF m_slot_CurlPage_Margin = new RectF();
	private CurlPageProvider mCurlPageProvider = new CurlPageProvider();
	/**
	 * Menu views tracked by updateLayoutByMenuSwitch: the new menu becomes current and the old one
	 * previous.
	 */
	WDMenuViewBase previousMenuView = null;
	WDMenuViewBase currentMenuView = null;
	/**
	 * Set when the orientation flips; updateLayout consumes it once to rebuild the live page views
	 * at the new size.
	 */
	boolean bNeedInitRealView = true;
	/**
	 * mEnablePageTouch gates all page touches; mEnablePageMenuDisplay gates taps and double taps,
	 * and while it is false a down event also reveals the curl view.
	 */
	boolean mEnablePageTouch = true;
	boolean mEnablePageMenuDisplay = true;
	/**
	 * While m_bFirstLaunch is true, the first updateLayout schedules the initial jump: to the
	 * cover when m_isJumpFromSelectSameCover is set, otherwise to spread 1.
	 */
	private boolean m_bFirstLaunch = true;
	private boolean mIsJumpFromShoppingCart = false;
	private boolean m_isJumpFromSelectSameCover = true;
	/**
	 * Context menu items for the selected page, filled by onShowMenuItems and read by
	 * onCreateContextMenu.
	 */
	private List<WDConstants.MenuType> menu_List = new ArrayList<>();
	/**
	 * m_isFlipToRear is set by doFlipToRear and cleared by doFlipToFront; while set,
	 * onCurlPageChanged skips the cover re-centering scroll. m_isDirectFlip makes the next
	 * landscape updateLayout skip the half-page cover offset, and that layout clears it.
	 */
	boolean m_isFlipToRear = false;
	boolean m_isDirectFlip = false;
	/**
	 * Spread for which getCurlViewsByIndex last gathered views; a change releases the old views'
	 * loading listeners.
	 */
	private int m_tempLastPageIndex = 0;
	/**
	 * Set while a jump from notifyFlipToPageByIndex or setCurrentPageIndexFromPortrait is pending.
	 * It stops the first-launch jump to spread 1 and is cleared once the delayed jump runs.
	 */
	private boolean m_bJumpFromUpload = false;
	private Runnable showTutorialRunnable = null;
	/**
	 * Caller's listener for the scroll animation in progress; it is called once when the scroll
	 * ends and then cleared.
	 */
	private IWDAnimationListener m_animationListener_Scroll = null;
	private final PhotoBookFragmentAnimationHandler handler = new PhotoBookFragmentAnimationHandler(this);
	/**
	 * bIsAnimation blocks a new scroll while one runs. msg_animationMode is the direction of the
	 * last scroll, 0 toward the left page and 1 toward the right; landscape layout sets it to -1
	 * so the next scroll in either direction is not skipped.
	 */
	boolean bIsAnimation = false;
	int msg_animationMode = 1;
	private final MSGOBJ_MENUPOPUP m_msg_menupopup = new MSGOBJ_MENUPOPUP();
	/**
	 * Menu heights in pixels; getMenuDelta is previous minus current, so switching from a 300 px
	 * menu to a 200 px menu gives 100.
	 */
	boolean m_isMenuShown = false;
	int m_defaultMenuH = 0;
	int m_previousMenuH = 0;
	int m_currentMenuH = 0;
	private final MSGOBJ_MENUPOPUP_AFTERMAGNIFER m_msgobj_menupopup_aftermagnifer = new MSGOBJ_MENUPOPUP_AFTERMAGNIFER();
	/**
	 * True while the landscape book sits centred for an inner spread, false while it is shifted
	 * half a page for a cover. onCurlPageChanged reads it to decide whether a re-centering scroll
	 * is needed.
	 */
	private boolean m_isBookCentered = true;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		boolean landscape;
		
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
	        Log.d(TAG, "onConfigurationChanged--->Landscape!");
	        landscape = true;
		}
		else
		{
	        Log.d(TAG, "onConfigurationChanged--->portrait!");
	        landscape = false;
		}
		
		// Only a real change of orientation forces a rebuild of the live views; a configuration
		// change that keeps the orientation leaves them in place.
		if (landscape != isLandscape)
		{
			bNeedInitRealView = true;
		}
		isLandscape = landscape;
		
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The activity is kept only when it is the design activity; any other host leaves
		// m_activity unchanged.
		if (context instanceof Activity)
		{
			if (context instanceof WDDesignPhotoBookActivity)
			{
				m_activity = (WDDesignPhotoBookActivity)context;
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
        // Sets the action bar heights before the base onCreate runs, so they are 0 from the first
        // layout on.
        getActionBarHeight();
        m_viewProvider = WDPageViewProvider.instance();
        super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		try {
			m_rootView = inflater.inflate(R.layout.wd_photobook_fragment, container, false);

			// The layout root must be a DeskRootView; its size callback drives relayout whenever
			// the curl view is not visible.
			DeskRootView rootView = (DeskRootView)(m_rootView);
			rootView.setSizeChangedObserver(new RootSizeChangedObserver());		      
			  
	        // Consuming the long click stops the registered context menu from opening on a plain
	        // long press; the menu opens only through showContextMenu in onShowMenuItems.
	        m_rootView.setOnLongClickListener(new View.OnLongClickListener()
			{
				
				@Override
				public boolean onLongClick(View v)
				{
					return true;
				}
			});
			
			mBlankView = (LinearLayout) m_rootView.findViewById(R.id.layer_blank);
			mRealView = (LinearLayout) m_rootView.findViewById(R.id.layer_real_view);

			mSpineLayout = (LinearLayout) m_rootView.findViewById(R.id.layout_spine);
			

			m_bg_cover = (ImageView)m_rootView.findViewById(R.id.cover_bg);
			m_bg_page_left = (ImageView)m_rootView.findViewById(R.id.bg_page_left);
			
			m_bg_page_right = (ImageView)m_rootView.findViewById(R.id.bg_page_right);
			m_txt_page_left = (TextView)m_rootView.findViewById(R.id.txt_page_left);
			m_txt_page_right = (TextView)m_rootView.findViewById(R.id.txt_page_right);
			// Shared by both low-resolution warning icons; the dialog's OK button only dismisses
			// it.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					final Resources resources = getContext().getResources();
					final String title = resources.getString(R.string.low_resolution_title);
					final String message = resources.getString(R.string.low_resolution_message);
					builder.setTitle(title).setMessage(message).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

					builder.show();
				}
			};
			mLeftWarning = (ImageView)m_rootView.findViewById(R.id.left_warning);
			mRightWarning = (ImageView)m_rootView.findViewById(R.id.right_warning);
			mLeftWarning.setOnClickListener(listener);
			mRightWarning.setOnClickListener(listener);

			// Starts with the curl view covered and the live pages shown.
			hideCurlView(true);
			hideRealView(false);
			
			mPageLeft = (LinearLayout) m_rootView.findViewById(R.id.page_left);
			// Each page container gets its own PageTouchListener, so the tap, double-tap and
			// long-click state is kept separately per side.
			mPageLeft.setOnTouchListener(new PageTouchListener());
			mPageRight = (LinearLayout) m_rootView.findViewById(R.id.page_right);
			mPageRight.setOnTouchListener(new PageTouchListener());

			mCurlView = (CurlView) m_rootView.findViewById(R.id.curl);

			// Runs after mCurlView is found so the spread count and index reach the curl view; it
			// leaves the book at spread 0.
			initPhotoBookDatas();

			// Without the same-cover jump, the book opens at spread 1 and treats that as the last
			// shown spread.
			if (!m_isJumpFromSelectSameCover)
			{
				setIndexOfBook(1);
				m_PB_lastIndex = 1;
			}
			
			initCurlViewCtrl(m_rootView);
			
			// On a first launch the page backgrounds may show; on a re-created view they stay
			// hidden during this first title update, after which the flag is cleared.
			m_bHideBG = !m_bFirstLaunch;
			updateTitleByPageIndex(m_PB_curIndex);

			m_bHideBG = false;
			
			mButtonsView = (RelativeLayout) m_rootView.findViewById(R.id.layer_buttons);
			mButtonsView.setVisibility(View.GONE);
			
			mMagniferView = (LinearLayout) m_rootView.findViewById(R.id.layer_magnifer);
			
			m_btn_Magnifer = (Button) m_rootView.findViewById(R.id.button_magnifer);
			
			registerForContextMenu(m_rootView);
			// The host is cast to the design activity without a check; any exception thrown in
			// this block is reported and swallowed, and the possibly half-wired root is still
			// returned.
			if (((WDDesignPhotoBookActivity)getActivity()).isNeedShowBack()) {
				((WDDesignPhotoBookActivity)getActivity()).showHomeAsUp();
			}
			enablePageTouchable(true);
		}catch (Exception e){
			//发送异常到GA
			MyLog.sendExceptionToGA(e);
			e.printStackTrace();
		}
		return m_rootView;
	}

	private void switchToLeftPage()
	{
		if (mCurlView == null)
		{
			Log.e(TAG, "m_btn_Left--->mCurlView==null!");
			return;
		}
		// In single-page portrait, moving from the right page to the left page of the same spread
		// is a half-width slide of the real view, not a page turn.
		if (mScreenMode == MODE_PORTRAIT_RIGHTINCENTER)
		{
			pageScrollAnimator(0.5F);
			mScreenMode = MODE_PORTRAIT_LEFTINCENTER;
		}
		else
		{
			mCurlView.prevPage();
		}
	}

	private void switchToRightPage()
	{
		if (mCurlView == null)
		{
			Log.e(TAG, "m_btn_Left--->mCurlView==null!");
			return;
		}
		// Mirror of switchToLeftPage: slides to the right page first and turns to the next spread
		// only when the right page is already centred.
		if (mScreenMode == MODE_PORTRAIT_LEFTINCENTER)
		{
			pageScrollAnimator(-0.5F);
			mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;
		}
		else
		{
			mCurlView.nextPage();
		}
	}

	/**
	 * Called by the page number dialog; the index is ignored and the pages are always added at the
	 * end of the book.
	 */
	@Override
	public void setItemQuantity(int quantity, int index)
	{
		addPages(BookAddPagesHelper.EMode.END, -1, quantity, null, null);
	}

	/**
	 * Adds pages to the current book, optionally filling them from photoList and removing the
	 * photos in removePhotoList from the new pages, then rebuilds the spreads and jumps to the
	 * spread holding the first new page. A negative quantity is rejected before anything changes.
	 */
	private void addPages(BookAddPagesHelper.EMode mode, int position, int quantity, ArrayList<String> photoList, ArrayList<String> removePhotoList)
	{
		if (quantity < 0)
		{
			Log.e(TAG, "setItemQuantity--->quantity < 0!");
			return;
		}
		WDPhotoBookManager.getInstance().broadcastBookEdited();
		boolean isLastPageBackCover;
		boolean isLastPageFrontCover;
		// In landscape, records whether the book was last at a cover so it can slide back to
		// centre once it lands on an inner spread; a rear cover also resets m_PB_lastIndex to 0.
		if (isLandscape)
		{
			if (m_PB_lastIndex == 0)
			{
				isLastPageBackCover = false;
				isLastPageFrontCover = true;
			}
			else if (m_PB_lastIndex == m_PB_count)
			{
				m_PB_lastIndex = 0;
				isLastPageFrontCover = false;
				isLastPageBackCover = true;
			}
			else
			{
				isLastPageFrontCover = false;
				isLastPageBackCover = false;
			}
		}
		else
		{
			isLastPageFrontCover = false;
			isLastPageBackCover = false;
		}

		// The count is taken before adding so that the END case can find the first new page.
		int pageCountBeforeAdd = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount();
		// Photos are passed only when there are some; an empty list takes the plain add path.
		if (photoList != null && !photoList.isEmpty())
		{
			WDPhotoBookManager.getInstance().getCurrentPhotoBook().addPages(mode, position, quantity, photoList);
		}
		else
		{
			WDPhotoBookManager.getInstance().getCurrentPhotoBook().addPages(mode, position, quantity);
		}

		// index of the first added page
		int firstNewPage = pageCountBeforeAdd + 2;
		// Page index of the first new page: END gives internal count + 2 (20 internal pages give
		// 22), BEGIN gives 2, AFTER position p gives p + 2.
		if (mode == BookAddPagesHelper.EMode.BEGIN)
		{
			firstNewPage = 2;
		}
		else if (mode == BookAddPagesHelper.EMode.AFTER)
		{
			firstNewPage = position + 2;
		}

		// Each listed photo is removed from each of the quantity new pages, starting at
		// firstNewPage.
		if (removePhotoList != null && removePhotoList.size() > 0)
		{
			for (String photo : removePhotoList)
			{
				for (int i = 0; i < quantity; i++)
				{
					WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(firstNewPage + i).removePhoto(photo);
				}
			}
		}

		if (firstNewPage >= 0)
		{
			// initPhotoBookDatas drops the cached views and resets the spread to 0, so the index
			// is set again right after.
			initPhotoBookDatas();
			setCountOfBook(WDPageViewProvider.instance().getPageCount() / 2);
			// pages are shown in spreads of two
			int spreadIndex = firstNewPage / 2;
			// Page to spread: p / 2, plus one when p is odd, because spread c holds pages 2c-1 and
			// 2c. Page 22 gives spread 11, and page 5 gives 2 then 3.
			setIndexOfBook(spreadIndex);
			if (firstNewPage % 2 == 1)
			{
				setIndexOfBook(spreadIndex + 1);
			}
			updateTitleByPageIndex(m_PB_curIndex);
			initPageToIndex(m_PB_curIndex);
			// Posted so that the quarter slide runs after the relayout: coming from the rear cover
			// it slides left (-0.25), from the front cover right (0.25).
			if (isLandscape)
			{
				final boolean param_isLastPageBackCover = isLastPageBackCover;
				final boolean param_isLastPageFrontCover = isLastPageFrontCover;
				new Handler().post(new Runnable()
				{
					@Override
					public void run()
					{
						if (param_isLastPageBackCover)
						{
							pageScrollAnimator(-0.25F);
						}
						else if (param_isLastPageFrontCover)
						{
							pageScrollAnimator(0.25F);
						}
					}
				});
			}
		}
	}

	/**
	 * Marks the book as edited, then refreshes the given page view, or the live pages when none is
	 * given.
	 */
	@Override
	public void doUpdateAfterEnlargeShrink(WDPageView pageView, int index)
	{
		WDPhotoBookManager.getInstance().broadcastBookEdited();
		if (pageView == null)
		{
			notifyDataUpdated();
		}
		else
		{
			pageView.notifyPhotoBookUpdated();
		}
	}
	
	private WDPageView mPageLeftObj;
	private WDPageView mPageRightObj;
	private ImageView m_bg_page_left;
	private ImageView m_bg_cover;
	private ImageView m_bg_page_right;
	private LinearLayout mSpineLayout;
	private ImageView mLeftWarning;
	private ImageView mRightWarning;
	private static final int ANIMATION_R2L = 1;
	private static final int ANIMATION_L2R = 0;
	
	/**
	 * Acts only in MODE_PORTRAIT_LEFTINCENTER. It records which side was touched and hands the
	 * event to the page view after leaving any edit state.
	 */
	private void pageViewTouched(MotionEvent event, WDPageView pageView, boolean bMultiPointTouch)
	{

		if (mDisplayMode == MODE_PORTRAIT_LEFTINCENTER)
		{
			Log.i("menu !!!", "onTouch--->pageView = " + pageView.getPageIndex());
			// On the rear cover the only page is on the left, on the front cover it is on the
			// right; in between an odd page index is the left page, so in spread 3 page 5 is left
			// and page 6 right.
			if (m_PB_curIndex == m_PB_count)
			{
				Log.d(TAG, "onPageTouched--->click, rear cover!");
				m_bIsLeftPage = true;
			}
			else if (m_PB_curIndex == 0)
			{
				Log.d(TAG, "onPageTouched--->click, front cover!");
				m_bIsLeftPage = false;
			}
			else
			{
				m_bIsLeftPage = (pageView.getPageIndex()%2 == 1);
				Log.d(TAG, "onPageTouched--->m_bIsLeftPage = " + m_bIsLeftPage);
			}
			
			pageView.leaveEditStatus();
			pageView.onPageTouched(event, bMultiPointTouch);
		}
	}
	
	/**
	 * Straight-line distance between two points; from (0,0) to (3,4) it is 5.
	 */
	private static float spacing(float x0, float y0, float x1, float y1)
	{
	    float x = x0 - x1;
	    float y = y0 - y1;
	    return (float) Math.sqrt(x * x + y * y);
	}

	
	@Override
	public void onDestroy()
	{
		// Recycles each curl bitmap that is still alive; a failure on one slot is reported and the
		// loop goes on with the next.
		for (int i = 0; i < 6; i++)
		{
			try
			{
				if (mCurlDatas[i] != null && !mCurlDatas[i].isRecycled())
				{
					mCurlDatas[i].recycle();
					mCurlDatas[i] = null;
				}
			}
			catch (Exception e)
			{
				//发送异常到GA
				MyLog.sendExceptionToGA(e);
				e.printStackTrace();
			}
		}
		System.gc();
		if (m_rootView != null)
		{
			unregisterForContextMenu(m_rootView);
		}
		super.onDestroy();
	}

	/**
	 * Drops the activity and context references held by the fragment.
	 */
	@Override
	protected void release() {
		m_activity = null;
		m_context = null;
	}
	@Override
	public void onPause()
	{
		super.onPause();

		// Pause and resume are passed on to the curl view so it stops and restarts together with
		// the fragment.
		mCurlView.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Clears the static shopping cart flag held by HomeFragment each time this fragment
		// resumes.
		HomeFragment.showShoppingCart = false;
		mCurlView.onResume();
		invalidateOptionMenu();
	}
	
	/**
	 * Deprecated overload kept in step with the Context one; it stores the activity as m_context.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		m_context = activity;
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		m_context = null;
	}

	/**
	 * Handles only group 1, where item ids are MenuType ordinals; everything else returns false to
	 * the framework.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getGroupId() == 1) {
			if (WDConstants.MenuType.MENU_REAR_LOGO_SHOW.ordinal() == item.getItemId())
			{
				Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_SHOW");
				menu_PageView.doShowLogo(true);
				return true;
			}
			else if (WDConstants.MenuType.MENU_REAR_LOGO_HIDE.ordinal() == item.getItemId())
			{
				Log.d(TAG, "onContextItemSelected--->MENU_REAR_LOGO_HIDE");
				menu_PageView.doShowLogo(false);
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		WDContextMenuHelper helper = WDContextMenuHelper.instance();

		// The helper builds the menu from menu_List, which onShowMenuItems filled just before
		// showContextMenu.
		helper.onCreateContextMenu(menu, v, menuInfo, menu_List, false);
		
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	public int getCurPageIndex()
	{
		return m_PB_curIndex;
	}

	public boolean isFrontCover()
	{
		return m_PB_curIndex == 0;
	}
	
	/**
	 * The rear cover is the spread whose index equals the spread count.
	 */
	public boolean isRearCover()
	{
		return m_PB_curIndex == m_PB_count;
	}
	
	public int getPageCount()
	{
		return m_PB_count;
	}

	public WDPageView getLeftPageViewObj()
	{
		return mPageLeftObj;
	}
	
	public WDPageView getRightPageViewObj()
	{
		return mPageRightObj;
	}

	public LinearLayout getPageRight() {
		return mPageRight;
	}
	
	@SuppressWarnings("unchecked")
	private void initPhotoBookDatas()
	{
		// Reallocating the cache drops every cached page view; the count uses integer division, so
		// 23 pages give 11 spreads.
		mCurlViewsCache = new SoftReference[WDPageViewProvider.instance().getPageCount()];
		setCountOfBook((WDPageViewProvider.instance().getPageCount()) / 2);
		// Always resets to the front cover; callers that need another spread set it afterwards.
		setIndexOfBook(0);
	}

    /**
     * Rebuilds the two live page containers for m_PB_curIndex: the front cover fills only the
     * right side (page 0), the rear cover only the left (page 2c-1), and an inner spread fills
     * page 2c-1 on the left and 2c on the right, so spread 4 shows pages 7 and 8. It also
     * refreshes the spine, the warnings, the page listeners and menu_PageView.
     */
    private void initRealView(View v) {
        /*
         * 首页,末页只显示单面.
         */
        if (m_PB_curIndex < 0 || m_PB_curIndex > m_PB_count) {
            Log.d(TAG, "initRealView--->m_PB_curIndex>m_PB_count! m_PB_curIndex = " + m_PB_curIndex);
            return;
        }

        // A fragment that is not attached has no context to build views with, so nothing is
        // rebuilt.
        if (!isAdded()) {
            Log.e(TAG, "initRealView: is not attached to activity");
            return;
        }
        Log.d("pagination", "initRealView--->m_PB_curIndex = " + m_PB_curIndex);
        // 释放旧资源,设置新资源
        mPageLeft.removeAllViews();
        // Old views are removed first so each container ends up holding exactly one page view.
        mPageRight.removeAllViews();

        // Warnings start hidden and are shown again only by the posted checks below.
        mLeftWarning.setVisibility(View.GONE);
        mRightWarning.setVisibility(View.GONE);

        View vleft = null, vright = null;

        if (m_PB_curIndex == 0) {
            // 显示封面(只显示右面)
            mPageLeft.setBackgroundColor(Color.TRANSPARENT);

            vright = getRealViewByIndex(m_PB_curIndex);
            mPageRight.addView(vright);

            //show fake spine with the newly added page
            if (isShowSpine(m_PB_curIndex)) {
                // The spine copy uses the cover's WDPage with the add, multi-preview and spine
                // flags, at the current page size.
                WDPageView.WDPageViewFlag flag = new WDPageView.WDPageViewFlag();
                flag.setNeedShowAdd(true);
                flag.setMultiPreviewMode(true);
                flag.setSpineView(true);
                fakePageView = (WDPageView) WDPageViewProvider.instance().getViewByIndex(m_context, ((WDPageView) vright).getWDPage(), (int) pageW, (int) pageH, null, flag);
                try {
                    // The view is detached from any earlier parent before addView, because Android
                    // throws if a view that still has a parent is added again.
                    if (mSpineLayout.getChildCount() > 0) {
                        mSpineLayout.removeAllViews();
                    }
                    if (fakePageView.getParent() != null) {
                        ((ViewGroup) fakePageView.getParent()).removeView(fakePageView);
                    }
                    mSpineLayout.addView(fakePageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On a cover spread the single page becomes the page that menus and context actions
            // act on.
            if (vright != null) {
                menu_PageView = ((WDPageView) (vright));
            }

            // The low-resolution check is posted to run after the current pass, once the page view
            // has been added.
            final View param_vright = vright;
            // 更新低分辨率警告
            Runnable update = new Runnable() {
                @Override
                public void run() {
                    if (param_vright instanceof WDPageView && ((WDPageView) param_vright).hasLowResolutionPhotoSlot()) {
                        mRightWarning.setVisibility(View.VISIBLE);
                    }
                }
            };
            new Handler().post(update);
        } else if (m_PB_curIndex == m_PB_count) {
            // 显示封底(只显示左面)
            vleft = getRealViewByIndex(m_PB_curIndex * 2 - 1);
            // On the rear cover only the left page is added; the right container is made
            // transparent.
            mPageLeft.addView(vleft);
            mPageRight.setBackgroundColor(Color.TRANSPARENT);

            if (vleft != null) {
                menu_PageView = ((WDPageView) (vleft));
            }
        } else {
            // 左页
            vleft = getRealViewByIndex(m_PB_curIndex * 2 - 1);
            // For inner spreads each container also takes its page's background colour, as long as
            // a current book exists.
            mPageLeft.addView(vleft);

            final View param_vleft = vleft;
            // 更新低分辨率警告
            Runnable update = new Runnable() {
                @Override
                public void run() {
                    if (param_vleft instanceof WDPageView && ((WDPageView) param_vleft).hasLowResolutionPhotoSlot()) {
                        mLeftWarning.setVisibility(View.VISIBLE);
                    }
                }
            };
            new Handler().post(update);
            if (null != WDPhotoBookManager.getInstance().getCurrentPhotoBook()) {
                mPageLeft.setBackgroundColor(((WDPageView) vleft).getWDPage().getBgColor());
            }

            // 右页
            vright = getRealViewByIndex(m_PB_curIndex * 2);
            mPageRight.addView(vright);

            final View param_vright = vright;
            // 更新低分辨率警告
            Runnable updater = new Runnable() {
                @Override
                public void run() {
                    if (param_vright instanceof WDPageView && ((WDPageView) param_vright).hasLowResolutionPhotoSlot()) {
                        mRightWarning.setVisibility(View.VISIBLE);
                    }
                }
            };
            new Handler().post(updater);
            if (null != WDPhotoBookManager.getInstance().getCurrentPhotoBook()) {
                mPageRight.setBackgroundColor(((WDPageView) vright).getWDPage().getBgColor());
            }
        }

        Log.d("pagination", "initRealView--->vleft = " + vleft + ", vright = " + vright);

        // Builds a log line with the page indices actually placed.
        String strInfo = "";
        if (vleft != null) {
            strInfo = strInfo + "l = " + ((WDPageView) vleft).getPageIndex() + ", ";
        }
        if (vright != null) {
            strInfo = strInfo + "r = " + ((WDPageView) vright).getPageIndex() + ", ";
        }
        Log.d(TAG, "RealViews : " + strInfo);

        // One listener instance serves both pages; a view that is not a WDPageView throws here,
        // and the exception is only logged.
        try {
            WDPhotoBookListener listener = new WDPhotoBookListener();
            mPageLeftObj = (WDPageView) vleft;
            if (mPageLeftObj != null)
                mPageLeftObj.setPhotoBookListener(listener);
            mPageRightObj = (WDPageView) vright;
            if (mPageRightObj != null)
                mPageRightObj.setPhotoBookListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the book data through a fresh listener and lands on spread 0.
     */
    private void notifyPhotoBookChanged() {
        new WDPhotoBookListener().onPhotoBookChanged(0);
    }

    // 刷新当前页面(仅横屏模式)
    public void doUIRefresh(boolean isNeedRefreshContinue) {
        // Only landscape refreshes here; in portrait the call just logs.
        if (isLandscape()) {
            doUIRefresh(m_PB_curIndex, isNeedRefreshContinue);
        } else {
            Log.e(TAG, "doUIRefresh--->Portrait mode!");
        }

    }

    /**
     * Full refresh that also rebuilds the view cache and the spread count.
     */
    @Override
    public void doUIRefresh() {
        doUIRefresh(true);
    }

    // 重设图书页码
    public void doUIRefresh(final int index, boolean isNeedRefreshContinue) {
        // The flag makes cached page views refresh their content during the rebuild below and is
        // cleared before returning.
        m_bNeedRefreshPageView = true;

        // When continuing, the cache and count are rebuilt, so every view is created fresh at the
        // current page count.
        if (isNeedRefreshContinue) {
            mCurlViewsCache = new SoftReference[WDPageViewProvider.instance().getPageCount()];
            setCountOfBook(WDPageViewProvider.instance().getPageCount() / 2);
        }

        // 初始化PhotoBook view
        initRealView(m_rootView);

        updateTitleByPageIndex(index);

        // 初始化CurlView
        initCurlViews(index);

        // 在下一帧强制选中index
        Handler h = new Handler();
        // Posted so that it runs after the curl views are rebuilt: the curl view's current sheet
        // is 0 on the front cover and 2 on every other spread.
        h.post(new Runnable() {

            @Override
            public void run() {
                if (index == 0) {
                    mCurlView.setCurrentIndex(0);
                } else {
                    mCurlView.setCurrentIndex(2);
                }

            }

        });

        m_bNeedRefreshPageView = false;
    }

    /**
     * If the background colour menu is open, closes it and brings back the common menu.
     */
    private void forceCloseBackgroundColorMenu() {
        if (getActivity() != null
            && getActivity() instanceof WDDesignPhotoBookActivity
            && ((WDDesignPhotoBookActivity) getActivity()).isBackgroundColorMenuPresent()) {
            ((WDDesignPhotoBookActivity) getActivity()).showBackgroundcolorMenu(false);
            ((WDDesignPhotoBookActivity) getActivity()).showCommonMenu(true, null);
        }
    }

    // 页面变化后的回调
    private void doCurlPageChanged() {
        // Runs after a completed page turn: rebuilds the curl bitmaps for the new spread, records
        // it as the last spread, updates the titles and returns from the curl view to the live
        // pages.
        Log.d(TAG, "onCurlPageChanged--->" + m_slot_CurlPage_Margin);

        initCurlViews(m_PB_curIndex);

        if (m_PB_curIndex == 0) {
            mCurlView.setCurrentIndex(0);
        } else {
            mCurlView.setCurrentIndex(2);
        }
        // Set only after the curl data is rebuilt, so onCurlPageChanged compares each later turn
        // against this spread.
        m_PB_lastIndex = m_PB_curIndex;
        Log.d(TAG, "onCurlPageChanged--->2 m_PB_lastIndex = " + m_PB_lastIndex + ", m_PB_curIndex = " + m_PB_curIndex);

        updateTitleByPageIndex(m_PB_curIndex);
        // 隐藏CurlView
        hideCurlView(true);
        // 渲染常规View
        hideRealView(false);

        // 允许点击CurlView
        mCurlView.setEnableTouch(true);
    }

    /**
     * 初始化CurlView构件.
     */
    private void initCurlViewCtrl(View vRoot) {
        // Find the CurlView ui element
        if (mCurlView == null) {
            mCurlView = (CurlView) vRoot.findViewById(R.id.curl);
        }

        // Bind the page listener, page provider and size observer
        mCurlView.setCurlPageListener(new CurlPageObserver());
        // The provider must be bound before the current index is set, so that the curl view can
        // ask for pages.
        mCurlView.setPageProvider(mCurlPageProvider);
        mCurlView.setSizeChangedObserver(new SizeChangedObserver());

        // Sheet 0 is the front cover; on every other spread the current right page is sheet 2.
        mCurlView.setCurrentIndex(m_PB_curIndex == 0 ? 0 : 2);
        mCurlView.setClearColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke));
        mCurlView.setDisplayMetrix(metrics);

    }

    /**
     * 动态更新CurlView的背景色.
     */
    public void updateCurlViewBackgroundColor(final int iBackColor) {
        // Does nothing until the curl view exists; otherwise it sets both the background outside
        // the book and the clear colour of empty page areas.
        if (mCurlView != null) {
            // 图书外边背景色
            mCurlView.setBackgroundColor(iBackColor);

            // 图书内页空出部分
            mCurlView.setClearColor(iBackColor);
        }
    }

    private Bitmap getCachedBmpOfView(View v) {
        if (null == v) {
            Log.e(TAG, "getCachedBmpOfView--->v==null!");
            return null;
        }

        // Uses the same size rule as doGetViewByIndex: the desk page size, or the portrait page
        // size when mDisplayMode_Portrait is 1 in portrait.
        int globalWidth = mViewWidth;
        int globalHeight = mViewHeight;

        if (!isLandscape && mDisplayMode_Portrait == 1) {
            globalWidth = (int) pageW_port;
            globalHeight = (int) pageH_port;
        }

        // The page's background colour is passed when the view has a page and a book is open;
        // otherwise -2 is passed unchanged.
        int iBgColor = -2;
        if ((v instanceof WDPageView) && WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
            iBgColor = ((WDPageView) v).getWDPage() != null ? ((WDPageView) v).getWDPage().getBgColor() : -2;
        }

        return CommonUtils.getCachedBmpOfView(v, globalWidth, globalHeight, iBgColor);
    }

    /**
     * Mirrored copy of a page bitmap, used on the back face of each curl sheet.
     */
    private Bitmap getBitmapFlipper(Bitmap originBitmap) {

        return CommonUtils.getBitmapFlipper(originBitmap);
    }

    /**
     * 生成翻页效果所需的视图位图(mCurlView无关联,它会自动生成)
     */
    private void initCurlViews(final int index) {
        // Gathers the six page views for the spread, then renders each into its curl bitmap.
        Log.d(TAG, "initCurlViews--->index = " + index);
        // 初始化翻页动画及内部的view.
        getCurlViewsByIndex(index);

        for (int i = 0; i < 6; i++) {
            try {
                if (mCurlViews[i] == null) {
                    Log.e(TAG, "initCurlViews--->index = " + index + ", i = " + i);
                }

                // A null slot gives a null bitmap, which the provider draws as a plain page
                // colour; if rendering throws, the slot keeps its earlier bitmap.
                mCurlDatas[i] = getCachedBmpOfView(mCurlViews[i]);
            } catch (Exception e) {
                Log.e(TAG, "initCurlViews--->Exception");
            }

        }

    }

    // 直接切换到指向页面
    private void initPageToIndex(int index) {
        Log.e(TAG, "initPageToIndex--->index = " + index);
        // Every spread but the front cover counts as centred, matching the layout offsets.
        m_isBookCentered = index > 0;
        setIndexOfBook(index);
        initRealView(m_rootView);
        initCurlViews(m_PB_curIndex);
        // Selects sheet 0 on the front cover and sheet 2 elsewhere, as in doUIRefresh.
        mCurlView.setCurrentIndex(m_PB_curIndex == 0 ? 0 : 2);
    }

    // 翻到头部(index==0)
    public void flipToFront() {
        // In landscape a rear cover is shifted half a page, so the book first slides back (-0.25)
        // and flips only when that slide ends; on the front cover already there is nothing to do.
        if (isLandscape) {
            if (m_PB_curIndex == 0) {
                return;
            }
            if (m_PB_curIndex == m_PB_count) {
                hideCurlView(false);
                hideRealView(true);

                m_isDirectFlip = true;
                pageScrollAnimator(-0.25f, new IWDAnimationListener() {

                    @Override
                    public void OnAnimationStart() {

                    }

                    @Override
                    public void OnAnimationEnd() {
                        doFlipToFront();
                    }

                });
                return;
            }
        }
        // In portrait, or from an inner spread, flips straight away.
        doFlipToFront();
    }

    /**
     * Animates a jump to the front cover from any spread: the curl view is loaded with an empty
     * slot 0 and the cover in slot 1, so that one backward turn lands on the cover. The book data
     * is then reset to spread 0.
     */
    private void doFlipToFront() {
        if (m_PB_curIndex <= 0) {
            Log.e(TAG, "flipToFront--->index<=0");
            return;
        }

        Log.e(TAG, "flipToFront");

        m_bIsLeftPage = false;
        m_isFlipToRear = false;

        // 显示CurlView,隐藏常规View
        hideCurlView(false);
        hideRealView(true);

        // Two sheets are enough from the rear cover; from an inner spread four are used.
        mCurlPageProvider.setPageCount(m_PB_curIndex == m_PB_count ? 2 : 4);

        mCurlViews[0] = null;
        mCurlViews[1] = getCurlViewByIndex(0);

        mCurlDatas[0] = getCachedBmpOfView(mCurlViews[0]);
        mCurlDatas[1] = getCachedBmpOfView(mCurlViews[1]);

        // The curl view re-reads the pages after both bitmaps are in place.
        mCurlView.updatePages();

        initPhotoBookDatas();
        setIndexOfBook(0);

        Handler handler = new Handler();
        // After 500 ms the backward turn starts and the provider is set to the two-sheet cover
        // layout at sheet 0, without an extra render.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mCurlView.prevPage();
                mCurlPageProvider.setPageCount(2);
                mCurlView.setCurrentIndexNotRender(0);

            }

        }, 500);
    }

    public void flipToRear(final int lastPageIndex) {
        if (isLandscape) {
            // From the front cover, the book slides a quarter to the right before flipping; from
            // the rear cover it slides left. Either way the real flip runs in the slide's end
            // callback.
            if (m_PB_curIndex == 0) {

                hideCurlView(false);
                hideRealView(true);

                m_isDirectFlip = true;
                pageScrollAnimator(0.25f, new IWDAnimationListener() {

                    @Override
                    public void OnAnimationStart() {

                    }

                    @Override
                    public void OnAnimationEnd() {
                        doFlipToRear(lastPageIndex);
                    }

                });

                return;
            }
            if (m_PB_curIndex == m_PB_count) {
                hideCurlView(false);
                hideRealView(true);

                m_isDirectFlip = true;
                pageScrollAnimator(-0.25f, new IWDAnimationListener() {

                    @Override
                    public void OnAnimationStart() {

                    }

                    @Override
                    public void OnAnimationEnd() {
                        doFlipToRear(lastPageIndex);
                    }

                });
                return;
            }
            // On the spread just before the rear cover no flip is needed, only a full refresh.
            if (m_PB_curIndex == m_PB_count - 1) {
                doUIRefresh(true);
                return;
            }

        }
        doFlipToRear(lastPageIndex);
    }

    // 翻到尾部
    private void doFlipToRear(final int lastPageIndex) {
        // Animates a jump toward the end of the book: it loads the curl view with the current
        // pages and the last inner pages, then turns forward after 500 ms and sets the spread near
        // the end.
        if (m_PB_curIndex > m_PB_count) {
            Log.e(TAG, "flipToRear--->index>m_PB_count");
            return;
        }
        Log.e(TAG, "flipToRear--->lastPageIndex = " + lastPageIndex);
        m_isFlipToRear = true;
        // 获得目前页面总数
        int allUIPageSize = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getAllUIPageCount();

        // Rebuilt first so that the page indices used below are valid for the current page count.
        mCurlViewsCache = new SoftReference[WDPageViewProvider.instance().getPageCount()];
        setCountOfBook(WDPageViewProvider.instance().getPageCount() / 2);

        // This branch is taken when already at the end: the rear cover when the page count is
        // even, or the spread before it when the count is odd.
        if ((m_PB_curIndex == m_PB_count && !isPageCountOddNumber())
            || (m_PB_curIndex == (m_PB_count - 1) && isPageCountOddNumber())) {
            if (isPageCountOddNumber()) {
                mCurlViewsCache = new SoftReference[WDPageViewProvider.instance().getPageCount()];
                mCurlPageProvider.setPageCount(2);

                // With an odd count the curl view is loaded with pages size-5, size-4 and size-1
                // and turned back once, on two sheets.
                mCurlViews[0] = getCurlViewByIndex(allUIPageSize - 5);
                mCurlViews[1] = getCurlViewByIndex(allUIPageSize - 4);
                mCurlViews[2] = getCurlViewByIndex(allUIPageSize - 1);

                mCurlDatas[0] = getCachedBmpOfView(mCurlViews[0]);
                mCurlDatas[1] = getCachedBmpOfView(mCurlViews[1]);
                mCurlDatas[2] = getCachedBmpOfView(mCurlViews[2]);

                mCurlView.updatePages();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mCurlView.prevPage();
                        mCurlPageProvider.setPageCount(2);
                        mCurlView.setCurrentIndexNotRender(0);
                    }

                }, 500);
            } else {
                mCurlView.prevPage();
            }

            hideCurlView(false);
            hideRealView(true);
        } else {
            // 显示CurlView,隐藏常规View
            hideCurlView(false);
            hideRealView(true);

            // From the front cover, only the cover sits in slot 3, with empty slots before it, so
            // the forward turn starts from the cover.
            if (m_PB_curIndex == 0) {
                mCurlPageProvider.setPageCount(4);

                mCurlViews[0] = null;
                mCurlViews[1] = null;
                mCurlViews[2] = null;

                mCurlViews[3] = getCurlViewByIndex(0);

                mCurlDatas[0] = getCachedBmpOfView(mCurlViews[0]);
                mCurlDatas[1] = getCachedBmpOfView(mCurlViews[1]);
                mCurlDatas[2] = getCachedBmpOfView(mCurlViews[2]);
                mCurlDatas[3] = getCachedBmpOfView(mCurlViews[3]);

            }

            // The target pages go in slots 4 and 5: size-3 and size-2 for an even count (a size of
            // 24 gives pages 21 and 22), size-5 and size-4 for an odd count.
            if (isPageCountOddNumber()) {
                mCurlViews[4] = getCurlViewByIndex(allUIPageSize - 5);
                mCurlViews[5] = getCurlViewByIndex(allUIPageSize - 4);
            } else {
                mCurlViews[4] = getCurlViewByIndex(allUIPageSize - 3);
                mCurlViews[5] = getCurlViewByIndex(allUIPageSize - 2);
            }

            mCurlDatas[4] = getCachedBmpOfView(mCurlViews[4]);
            mCurlDatas[5] = getCachedBmpOfView(mCurlViews[5]);

            mCurlView.setCurrentIndex(2);

            Handler handler = new Handler();
            // After 500 ms the forward turn starts. The spread becomes m_PB_count-1 when starting
            // from the rear cover, otherwise m_PB_count-2, or m_PB_count-3 for an odd count.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mCurlView.nextPage();

                    if (m_PB_curIndex == m_PB_count) {
                        setIndexOfBook(m_PB_count - 1);
                    } else {
                        if (isPageCountOddNumber()) {
                            setIndexOfBook(m_PB_count - 3);
                        } else {
                            setIndexOfBook(m_PB_count - 2);
                        }
                    }

                    mCurlPageProvider.setPageCount(4);
                    mCurlView.setCurrentIndexNotRender(2);
                }

            }, 500);
        }

    }

    /**
     * Curl views get a loading listener so their bitmap slot is updated once their images finish
     * loading; live views get none.
     */
    private View getCurlViewByIndex(int index){
        return doGetViewByIndex(index, new CurlPageLoadingListener());
    }

    private View getRealViewByIndex(int index){
        return doGetViewByIndex(index, null);
    }

    /**
     * Returns the page view for a page index from the soft cache, creating it when the slot is
     * empty or its reference was cleared. A cached view is refreshed during full rebuilds and
     * otherwise only rescaled to the current page size.
     */
    private View doGetViewByIndex(int index, CurlPageLoadingListener pageLoadingListener){
        // Clearing the edited-outside flag first means a page edited elsewhere is saved once
        // before it is shown.
        resetEditOutsideFlag(index);
        int width, height;

        if( isLandscape || mDisplayMode_Portrait != 1 ){
            width = mViewWidth;
            height = mViewHeight;
        }else{
            width = (int)pageW_port;
            height = (int)pageH_port;
        }

        // A slot counts as missing when it was never filled or when its soft reference was
        // cleared.
        if( mCurlViewsCache.length>0 && mCurlViewsCache[index]==null
                || mCurlViewsCache[ index].get()==null){

            // m_context may have been cleared by onDetach or release; the current activity is used
            // in its place.
            if(m_context == null)
                m_context = getActivity();

            // set the flag to show the add-page button
            WDPageView.WDPageViewFlag flag = new WDPageView.WDPageViewFlag();
            flag.setNeedShowAdd(true);
            // New views always carry the add-page flag and are sized as chosen above.
            View view = WDPageViewProvider.instance().getViewByIndex(m_context,
                    index, width, height, pageLoadingListener, flag);
            mCurlViewsCache[ index] = new SoftReference<View>(view);
            return view;
        }

        // During full rebuilds cached views reload their content; otherwise they are only resized,
        // keeping their content.
        if( m_bNeedRefreshPageView ){
            ((WDPageView)mCurlViewsCache[ index].get()).refresh();
        }else {
            ((WDPageView) mCurlViewsCache[index].get()).refreshSizeScaled(
                    mViewWidth, mViewHeight, pageLoadingListener);
        }

        return  mCurlViewsCache[ index].get();
    }

    // clears the page's "edited outside" flag and saves the page
    private void resetEditOutsideFlag(int index){
        // Saves only when the flag was set, so pages that were not edited elsewhere are not
        // written again.
        WDPhotoBook photobook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if(photobook != null){
            WDPage page = photobook.getPage(index);
            if(page != null && page.isPhotoEditedOutside()){
                page.setPhotoEditedOutside(false);
                page.doSave();
            }
        }
    }

    private View[] getCurlViewsByIndex(int cIndex) {

        // Leaving a spread releases the loading listeners of the views gathered for it, so late
        // image loads cannot write into slots that now belong to other pages. Nothing is released
        // when the previous spread was 0.
        if (m_tempLastPageIndex != cIndex) {
            if (m_tempLastPageIndex != 0) {
                resetCurlViews();
            }
        }
        m_tempLastPageIndex = cIndex;

        // Page index of the current spread's right page; spread 3 gives 6, so the slots hold pages
        // 3 to 8.
        int index = cIndex * 2;

        // Front cover: two sheets built from pages 0, 1 and 2.
        if( cIndex == 0 ){//the first page
            mCurlPageProvider.setPageCount(2);
            mCurlViews[ 0] = getCurlViewByIndex(0);
            mCurlViews[ 1] = getCurlViewByIndex(1);
            mCurlViews[ 2] = getCurlViewByIndex(2);
            mCurlViews[ 3] = null;
            mCurlViews[ 4] = null;
            mCurlViews[ 5] = null;
        }else if( cIndex == 1 ){
            // Spread 1: slot 0 stays empty because there is no page before the cover, and slots 1
            // to 5 hold pages 0 to 4.
            mCurlPageProvider.setPageCount(4);
            mCurlViews[ 0] = null;
            mCurlViews[ 1] = getCurlViewByIndex(0);
            mCurlViews[ 2] = getCurlViewByIndex(1);
            mCurlViews[ 3] = getCurlViewByIndex(index);
            mCurlViews[ 4] = getCurlViewByIndex(index+1);
            mCurlViews[ 5] = getCurlViewByIndex(index+2);
        }else if (cIndex == (m_PB_count-1)){//the last page
            // The last inner spread has no page after its neighbour, so slot 5 stays empty. This
            // test comes before the rear cover test, so it wins on a book where the two coincide.
            mCurlPageProvider.setPageCount(4);
            mCurlViews[ 0] = getCurlViewByIndex(index-3);
            mCurlViews[ 1] = getCurlViewByIndex(index-2);
            mCurlViews[ 2] = getCurlViewByIndex(index-1);
            mCurlViews[ 3] = getCurlViewByIndex(index);
            mCurlViews[ 4] = getCurlViewByIndex(index+1);
            mCurlViews[ 5] = null;
        }else if( cIndex == m_PB_count){
            // Rear cover: two sheets from the three pages before and including it, which are pages
            // 21, 22 and 23 when the count is 12.
            mCurlPageProvider.setPageCount(2);
            mCurlViews[ 0] = getCurlViewByIndex(index-3);
            mCurlViews[ 1] = getCurlViewByIndex(index-2);
            mCurlViews[ 2] = getCurlViewByIndex(index-1);
            mCurlViews[ 3] = null;
            mCurlViews[ 4] = null;
            mCurlViews[ 5] = null;
        }else {//the rest pages
            // Inner spreads use four sheets and all six slots.
            mCurlPageProvider.setPageCount(4);
            mCurlViews[ 0] = getCurlViewByIndex(index-3);
            mCurlViews[ 1] = getCurlViewByIndex(index-2);
            mCurlViews[ 2] = getCurlViewByIndex(index-1);
            mCurlViews[ 3] = getCurlViewByIndex(index);
            mCurlViews[ 4] = getCurlViewByIndex(index+1);
            mCurlViews[ 5] = getCurlViewByIndex(index+2);
        }

        return mCurlViews;
    }

    private void resetCurlViews(){
        for( int len = 0; len < 6; ++len){
            // Only filled slots are released; each loses its loading listener before being
            // cleared.
            if( mCurlViews[ len] != null){
                ((WDPageView)mCurlViews[ len]).setPageLoadingListener(null);
                mCurlViews[ len] = null;
            }
        }
    }

    /**
     * Rebuilds the layout request from the current menu heights and selected menu; it does nothing
     * until the root view and a book both exist.
     */
    public void updateLayout(){
        if(m_rootView !=null && WDPhotoBookManager.getInstance()
                .getCurrentPhotoBook() != null){
            m_msg_menupopup.reset();
            m_msg_menupopup.bBeyondScreeen = false;
            m_msg_menupopup.bSinglePage = isSinglePage();
            m_msg_menupopup.menuDelta = getMenuDelta();
            m_msg_menupopup.yDelta = 0;
            m_msg_menupopup.newMenuHeight = m_currentMenuH;
            m_msg_menupopup.oldMenuHeight = m_previousMenuH;
            updateLayout( m_msg_menupopup);
        }
    }

    /**
     * Stores the cached bitmap of a loaded curl page view and re-renders the curl view.
     * Does nothing if the view is not one of the current curl views.
     * @param Page the page view that finished loading
     */
    private void refreshCurlView(WDPageView Page) {
        // The loop leaves i equal to the array length when no slot matches, and the following
        // check uses that.
        int i;
        for (i = 0; i < mCurlViews.length; i++) {
            if (Page != null && Page == mCurlViews[i]) {
                break;
            }
        }
        if (i >= mCurlViews.length) {
            return;
        }

        mCurlDatas[i] = Page.getCachedBmpOfView();
        Log.d(TAG, "LoadingComplete--->pageindex = " + ((WDPageView) mCurlViews[i]).getPageIndex()+", i = "+i);
        // Pushes the new bitmap into the curl view and draws it at once.
        mCurlView.updatePages();
        mCurlView.Render();
    }

    private void updateLayout(final MSGOBJ_MENUPOPUP infos) {
        // Page size is cleared first and set again below from the current desk size.
        pageW = 0; pageH = 0;
        deskW = m_rootView.getWidth();
        deskH = m_rootView.getHeight();

        //[assert
        if (Float.compare(deskW, 0) == 0 && Float.compare(deskH, 0) == 0) {
            // Before the first layout pass both sizes are zero and nothing can be placed yet.
            Log.e(TAG, "-------------------------updateLayout---return-----------------------------");
            return;
        }

        //portrait or landscape
        if (Float.compare(pageW_land, 0) == 0 && Float.compare(pageH_land, 0) == 0 &&
                Float.compare(pageW_port, 0) == 0 && Float.compare(pageH_port, 0) == 0) {
            // Only on the very first layout, when no page size is cached, is the orientation taken
            // from the desk aspect ratio.
            isLandscape = deskW > deskH ? true : false;
        }

        //get default menu height
        if (m_defaultMenuH <= 0 && m_commonMenuView != null) {
            // The default menu height is read from the common menu once, the first time it is
            // needed.
            m_defaultMenuH = m_commonMenuView.getMenuTotalHeightInPixels();
        }

        //portrait, page view use single page flip
        if (!isLandscape && mDisplayMode_Portrait != 1) {
            // In single-page portrait the curl view shows the book, so the live views are hidden;
            // otherwise they are shown.
            hideRealView(true);
        } else {
            hideRealView(false);
        }

        //[portrait
        if (!isLandscape && mDisplayMode_Portrait != 1)
        {
            // Portrait: page width is the desk width less MARGIN_LEFT on each side, and height
            // follows the book's ratio, where the ratio is height divided by width. A 1080 px desk
            // at 0.1 gives 108 px margins and an 864 px page.
            Log.i(TAG, "-------------------------updateLayout---Portrait-----------------------------");

            pageW = deskW - deskW * MARGIN_LEFT - deskW * MARGIN_LEFT;

            float newMarginLeft = deskW * MARGIN_LEFT;
            margin_left = newMarginLeft;
            margin_right = newMarginLeft;
            pageH = pageW * DimensionHelper.getInstance().getCurrentBookPageRatio();
            pageW_port = pageW;
            pageH_port = pageH;

            //landscape -> portrait
            if (mScreenMode == 0) {
                // Coming from landscape (mode 0), centres the side that was last touched.
                if (m_bIsLeftPage) {
                    mScreenMode = 1;
                } else {
                    mScreenMode = 2;
                }
            }
            //bottom margin = menu + (desk height - menu - page height)/2
            if (m_activity.getSupportActionBar().isShowing()) {
                // Beyond the screen the page sits 90 px above the menu; otherwise it is centred in
                // the space above the menu. With a 1800 px desk, a 300 px menu and a 1000 px page:
                // 300 + (1800 - 300 - 1000) / 2 = 550.
                if (infos.bBeyondScreeen == true) {
                    margin_bottom = infos.newMenuHeight + 90;
                } else {
                    margin_bottom = infos.newMenuHeight
                            + (deskH - infos.newMenuHeight - pageH - newheightActionBar) / 2;
                }
            } else {
                if (infos.bBeyondScreeen == true) {
                    margin_bottom = infos.newMenuHeight + 90;
                } else {
                    margin_bottom = infos.newMenuHeight + (deskH - infos.newMenuHeight - pageH) / 2;
                }
            }

            int top = 0;
            //real view between top and menu
            if (m_activity.getSupportActionBar().isShowing()) {
                // Top margin of the curl view; the curl view spans two pages, and a negative side
                // margin pushes the unused page off screen.
                top = CommonUtils.mathRound2Int(margin_bottom - infos.newMenuHeight + newheightActionBar);

                int realViewHeight = (int) (deskH - infos.newMenuHeight - newheightActionBar);
                FrameLayout.LayoutParams realViewParam = new FrameLayout.LayoutParams((int) (pageW * 2 + margin_left + margin_right), realViewHeight);
                realViewParam.gravity = Gravity.BOTTOM;

                int left = 0, right = 0;
                // With the right page centred (mode 2), the left margin is margin_left - pageW:
                // 108 - 864 = -756, which moves the left page off screen.
                if (mScreenMode == 2) {
                    right = (int) (margin_right);
                    left = (int) (margin_left - pageW);
                } else if (mScreenMode == 1) {
                    left = (int) (margin_left);
                    right = (int) (margin_left - pageW);
                }
                mCurlView.setMargins(left, top,right, CommonUtils.mathRound2Int(margin_bottom));
            } else {
                top = CommonUtils.mathRound2Int(margin_bottom - infos.newMenuHeight);

                int realViewHeight = (int) (deskH - infos.newMenuHeight);
                FrameLayout.LayoutParams realViewParam = new FrameLayout.LayoutParams((int) (pageW * 2 + margin_left + margin_right), realViewHeight);
                realViewParam.gravity = Gravity.BOTTOM;

                int left = 0, right = 0;
                if (mScreenMode == 2) {
                    right = (int) (margin_right);
                    left = (int) (margin_left - pageW);
                } else if (mScreenMode == 1) {
                    left = (int) (margin_left);
                    right = (int) (margin_left - pageW);
                }
                mCurlView.setMargins(left, top,right, CommonUtils.mathRound2Int(margin_bottom));
            }

            //real view
            FrameLayout.LayoutParams realViewParam = new FrameLayout.LayoutParams((int)(pageW*2), (int) pageH);
            // The real view is two pages wide and one page tall, anchored to the bottom at
            // margin_bottom.
            realViewParam.gravity = Gravity.BOTTOM;

            int left = 0, right = 0;
            // In mode 2 the negative left margin hides the left page; in mode 1 the right margin
            // of margin_left + pageW keeps the right page past the screen edge.
            if (mScreenMode == 2) {
                right = (int) (margin_right);
                left = (int) (margin_left - pageW);
                realViewParam.rightMargin = right;
                realViewParam.leftMargin = left;
            } else if (mScreenMode == 1) {
                left = (int) (margin_left);
                right = (int) (margin_left + pageW);
                realViewParam.leftMargin = left;
                realViewParam.rightMargin = right;
            }

            realViewParam.bottomMargin = CommonUtils.mathRound2Int(margin_bottom);
            ((ViewGroup) m_rootView).updateViewLayout(mRealView, realViewParam);
        }

        //[ landscape
        else {
            Log.i("bugtest", "-------------------------updateLayout---Landscape-----------------------------");
            // -1 never equals a scroll direction, so the next pageScrollAnimator call is not
            // skipped; landscape always uses screen mode 0.
            msg_animationMode = -1;
            mScreenMode = 0;

            // Height reserved for each page caption: the caption text plus 10 dp.
            int captionH = m_txt_page_left.getMeasuredHeight() + CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10);

            //根据页面高度，计算页面宽度
            float left2HeightModulus = DimensionHelper.getInstance().getCurrentBookPageRatio();
            // Landscape: the side margin is the larger of the default fraction and half the width
            // left over after two pages sized to fit the height. With a 1920x1080 desk, 60 px
            // captions, a 200 px menu and ratio 0.75, the fitted height is 760, each page 1013
            // wide, the leftover is -106, so the 192 px default wins.
            float pageHeight = (deskH - captionH * 2 - infos.newMenuHeight);
            float pageW_by_H = (pageHeight / left2HeightModulus);
            float pageW_default = deskW * MARGIN_LEFT;
            float pageW_resolve = deskW - pageW_by_H * 2;
            //按平均值计算
            float newMarginLeft = Math.max(pageW_default, pageW_resolve / 2.0f);
            margin_left = newMarginLeft;
            margin_right = newMarginLeft;

            // Then each page takes half of what the margins leave: (1920 - 384) / 2 = 768 wide and
            // 576 tall.
            float newPageW = (deskW - margin_left - margin_right) / 2.0f;
            pageW = newPageW;
            pageH = pageW * DimensionHelper.getInstance().getCurrentBookPageRatio();
            pageW_land = pageW;
            pageH_land = pageH;

            // In MODE_LANDSCAPE display mode the book shifts half a page toward the touched side.
            if (m_bIsLeftPage) {
                if (mDisplayMode == MODE_LANDSCAPE) {
                    margin_left = (int) (margin_left) + pageW/2.0f;
                    margin_right = (int) (margin_right) - pageW/2.0f;
                }
            } else {
                if (mDisplayMode == MODE_LANDSCAPE) {
                    margin_left = (int) (margin_left) - pageW/2.0f;
                    margin_right = (int) (margin_right) + pageW/2.0f;
                }
            }

            //bottom off real view
            if (m_activity.getSupportActionBar() != null && m_activity.getSupportActionBar().isShowing()) {
                if (infos.bBeyondScreeen == true) {
                    margin_bottom = infos.newMenuHeight + 90;
                } else {
                    margin_bottom = infos.newMenuHeight
                            + (deskH - infos.newMenuHeight - pageH - newheightActionBar) / 2;
                }
            } else {
                if (infos.bBeyondScreeen == true) {
                    margin_bottom = infos.newMenuHeight + 90;
                } else {
                    margin_bottom = infos.newMenuHeight + (deskH - infos.newMenuHeight - pageH) / 2;
                }
            }

            //根据当前页码设置边位
            if (!m_isDirectFlip) {
                // A cover shows one page, so the book moves half a page to centre it: left for the
                // front cover, right for the rear; with 768 px pages that is 384 px. A direct flip
                // skips this once.
                if (m_PB_curIndex == 0) {
                    margin_left = margin_left - newPageW / 2.0f;
                    margin_right = margin_right + newPageW / 2.0f;
                } else if (m_PB_curIndex == m_PB_count) {
                    margin_left = margin_left + newPageW / 2.0f;
                    margin_right = margin_right - newPageW / 2.0f;
                }
            }

            // Cleared here so only the one layout that follows a direct flip skips the cover
            // offset.
            if (m_isDirectFlip) {
                m_isDirectFlip = false;
            }

            //curlview height
            if (m_activity.getSupportActionBar().isShowing()) {
                // Places the curl view on the full desk width between the top and the bottom
                // margin, with the same side margins as the book.
                int realViewHeight = (int) (deskH - infos.newMenuHeight - newheightActionBar);
                FrameLayout.LayoutParams curlviewParam = new FrameLayout.LayoutParams((int) (deskW), realViewHeight);
                curlviewParam.gravity = Gravity.LEFT | Gravity.BOTTOM;

                int top = CommonUtils.mathRound2Int(margin_bottom - infos.newMenuHeight
                        + newheightActionBar);
                mCurlView.setMargins(margin_left, top, margin_right, CommonUtils.mathRound2Int(margin_bottom));
            } else {
                int menuH = (int) (deskH - infos.newMenuHeight - newheightActionBar);
                FrameLayout.LayoutParams curlviewParam = new FrameLayout.LayoutParams((int) (deskW), menuH);
                curlviewParam.gravity = Gravity.LEFT | Gravity.BOTTOM;

                int top = CommonUtils.mathRound2Int(margin_bottom - infos.newMenuHeight);
                mCurlView.setMargins(margin_left, top, margin_right, CommonUtils.mathRound2Int(margin_bottom));
            }

            //map view of real view
            int captionTextH = m_txt_page_left.getMeasuredHeight();
            int scaledPageW = (int)(pageW*0.88f);
            int pageWithCaptionH = (int)(pageH + captionTextH);
            final int realviewHeight4Layout = Math.max(scaledPageW, pageWithCaptionH);
            int menuBarMarginBottom = scaledPageW > pageWithCaptionH ? (int)(scaledPageW - pageH) : captionTextH;
            final int realviewWidth4Layout = (int)(pageW * 2);

            FrameLayout.LayoutParams realViewParam = new FrameLayout.LayoutParams(realviewWidth4Layout, realviewHeight4Layout);
            // Width and height are rounded down to even numbers, so the two halves split on a
            // whole pixel.
            if (realViewParam.width%2 == 1) {
                realViewParam.width = realViewParam.width-1;
            }
            if (realViewParam.height%2 == 1) {
                realViewParam.height = realViewParam.height-1;
            }
            realViewParam.gravity = Gravity.LEFT| Gravity.BOTTOM;
            realViewParam.leftMargin = (int) margin_left;
            realViewParam.bottomMargin = CommonUtils.mathRound2Int(margin_bottom) - menuBarMarginBottom;
            ((ViewGroup) m_rootView).updateViewLayout(mRealView, realViewParam);

            //show tutorial ui
            if (m_activity != null && m_activity.isShowTutorial()) {
                // The tutorial is pointed at the real view placed just above.
                m_activity.showTutorialBg();
                showTutorial(realViewParam);
            }

            //spine
            if (isShowSpine(m_PB_curIndex) && fakePageView != null) {
                //spine view
                if (mSpineLayout.getChildCount() > 0) {
                    // The spine copy is re-attached on every layout so it always sits in the
                    // freshly sized spine container.
                    mSpineLayout.removeAllViews();
                }
                if (fakePageView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) fakePageView.getParent();
                    parent.removeView(fakePageView);
                }
                // Spine geometry is scaled from the DragAdapter reference slot width to the
                // current page width, with separate constants for square books.
                if (isSquareBook()) {
                    float scale = pageW / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
                    FrameLayout.LayoutParams spineLayoutParams = (FrameLayout.LayoutParams) mSpineLayout.getLayoutParams();
                    spineLayoutParams.width = (int)pageW;
                    spineLayoutParams.height = (int)pageH;

                    spineLayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                    spineLayoutParams.leftMargin = (int)(-(DragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER_SQUARE + 25) * scale);
                    // The two constant terms cancel, so this equals margin_bottom rounded.
                    spineLayoutParams.bottomMargin = CommonUtils.mathRound2Int(margin_bottom - DragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE + DragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE);
                    mSpineLayout.setLayoutParams(spineLayoutParams);
                } else {
                    DimensionHelper.getInstance().updateBGValue(false, (int)pageW, false);
                    float scale = pageW / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH;
                    FrameLayout.LayoutParams spineLayoutParams = (FrameLayout.LayoutParams) mSpineLayout.getLayoutParams();
                    spineLayoutParams.width = (int)pageW;
                    spineLayoutParams.height = (int)pageH;
                    spineLayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                    spineLayoutParams.leftMargin = (int)(4-(DragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER + 24) * scale);
                    spineLayoutParams.bottomMargin = CommonUtils.mathRound2Int(margin_bottom - DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN + DragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN);
                    mSpineLayout.setLayoutParams(spineLayoutParams);
                }
                mSpineLayout.addView(fakePageView);

                //spine click event
                mSpineLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "onSpineClicked!");
                        // Tapping the spine on an empty cover opens the cover photo picker; on a
                        // cover that has content it opens the page editor at the cover with
                        // caption editing and the spine_slot slot.
                        WDPage pageCoverFront = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageCoverFront();
                        if (pageCoverFront != null && !pageCoverFront.hasPhotoOrCaptionAdded()) {
                            WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(pageCoverFront);
                            pickPhotosForCover(WDPhotoBookManager.getInstance().getCurrentPhotoBook().getCurrentPage());
                        } else {
                            WDEditPageFragment.WDParamPageViewInfo viewInfo = new WDEditPageFragment.WDParamPageViewInfo();
                            viewInfo.pageIndex = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getCoverFrontPageIndex();
                            viewInfo.jumpToEditCaption = true;
                            viewInfo.autoShowSlotName = "spine_slot";
                            viewInfo.startPos = null;//spine slot
                            m_activity.showEditPageFragment(viewInfo);
                        }
                    }
                });
            }

            //log current book info
            String book_name = null, book_dimension_engname = null;
            // Reads the book only for logging; the background lookups below use it again.
            WDPhotoBook book = null;
            try {
                book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                book_dimension_engname = book.getDimensionVersion();
                book_name = book.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "book name = " + book_name + ", dimensionVersion = " + book_dimension_engname);
            DimensionHelper.getInstance().updateBGValue(isSquareBook(), (int) pageW);
            float pageRateio = getPageRatio();
            //封面图
            if (m_PB_curIndex == 0) {
                // Front cover: the cover background and the spine are shown, and both page
                // backgrounds are collapsed to 0x0.
                m_bg_cover.setVisibility(View.VISIBLE);
                if (isShowSpine(m_PB_curIndex)) {
                    mSpineLayout.setVisibility(View.VISIBLE);
                }

                if (isShowSpine(m_PB_curIndex)) {
                    if (isSquareBook()) {
                        m_bg_cover.setImageResource(R.drawable.page_cover_front_bg_withspine_square);
                        float scale = pageW / DragAdapter.COVER_BG_FRONT_SPINE_SLOTWIDTH_SQUARE;
                        float width = (int)(pageW + (DragAdapter.COVER_BG_FRONT_SPINE_LEFTMARGIN_SQUARE + DragAdapter.COVER_BG_FRONT_SPINE_RIGHTMARGIN_SQUARE) * scale);
                        float height = (int)(pageW*pageRateio + (DragAdapter.COVER_BG_FRONT_SPINE_TOPMARGIN_SQUARE + DragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE) * scale);
                        FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams((int)width, (int)height);
                        bgLayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                        bgLayoutParams.leftMargin = (int)(-DragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER_SQUARE*scale);
                        bgLayoutParams.bottomMargin = CommonUtils.mathRound2Int(margin_bottom - DragAdapter.COVER_BG_FRONT_SPINE_BOTTOMMARGIN_SQUARE*scale);
                        m_bg_cover.setLayoutParams(bgLayoutParams);
                    } else {
                        DimensionHelper.getInstance().updateBGValue(false, (int)pageW, false);
                        m_bg_cover.setImageResource(R.drawable.page_cover_front_bg_withspine);
                        float scale = pageW / DragAdapter.COVER_BG_FRONT_SLOTWIDTH;
                        float width = (int)((DragAdapter.COVER_BG_FRONT_WIDTH + DragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN +DragAdapter. COVER_BG_FRONT_DIFF_RIGHTMARGIN) * scale);
                        float height = (int)((DragAdapter.COVER_BG_FRONT_HEIGHT) * scale);
                        FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams((int)width, (int)height);
                        bgLayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                        bgLayoutParams.leftMargin = (int)(4-(DragAdapter.COVER_BG_FRONT_DIFF_LEFTMARGIN_ALIGNCENTER)*scale);
                        bgLayoutParams.bottomMargin = CommonUtils.mathRound2Int(margin_bottom - (DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN)*scale);
                        m_bg_cover.setLayoutParams(bgLayoutParams);
                    }
                }

                else {
                    m_bg_cover.setImageResource(DimensionHelper.getInstance().getDrawableID(m_context, "page_cover_front_bg", (int) pageW, book.isSquare()));
                    int bg_width = (int) (pageW + DragAdapter.COVER_BG_FRONT_LEFTMARGIN + DragAdapter.COVER_BG_FRONT_RIGHTMARGIN);
                    int bg_height = (int) (pageW * pageRateio + DragAdapter.COVER_BG_FRONT_TOPMARGIN + DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);
                    FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams(bg_width, bg_height);
                    bgLayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                    bgLayoutParams.leftMargin = 4;
                    bgLayoutParams.bottomMargin = CommonUtils.mathRound2Int(margin_bottom - DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);
                    m_bg_cover.setLayoutParams(bgLayoutParams);
                }

                FrameLayout.LayoutParams leftPageBGLayoutParams = new FrameLayout.LayoutParams(0, 0);
                m_bg_page_left.setLayoutParams(leftPageBGLayoutParams);
                m_bg_page_right.setLayoutParams(leftPageBGLayoutParams);
            }
            //rear cover
            else if ((m_PB_curIndex == (m_PB_count - 1) && WDPageViewProvider.instance().getPageCount()%2 == 1)
                    || (m_PB_curIndex == (m_PB_count) && WDPageViewProvider.instance().getPageCount()%2 == 0)) {
                // The rear cover background depends on the parity of the page count: with 25 pages
                // (12 spreads) it shows on spread 11, with 24 pages on spread 12.
                m_bg_cover.setVisibility(View.VISIBLE);
                mSpineLayout.setVisibility(View.GONE);

                m_bg_cover.setImageResource(DimensionHelper.getInstance().getDrawableID(m_context, "page_cover_rear_bg", (int) pageW, book.isSquare()));
                int bg_width = (int) (pageW + DragAdapter.COVER_BG_FRONT_LEFTMARGIN + DragAdapter.COVER_BG_FRONT_RIGHTMARGIN);
                int bg_height = (int) (pageW * pageRateio + DragAdapter.COVER_BG_FRONT_TOPMARGIN + DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN);
                FrameLayout.LayoutParams bgLayoutParams = new FrameLayout.LayoutParams(bg_width, bg_height);
                bgLayoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                bgLayoutParams.bottomMargin = CommonUtils.mathRound2Int(margin_bottom - DragAdapter.COVER_BG_REAR_BOTTOMMARGIN);
                m_bg_cover.setLayoutParams(bgLayoutParams);
            }
            //inner page
            else {
                // Inner spread: cover background and spine are hidden, and both page backgrounds
                // are sized to the page plus the DragAdapter bottom margin.
                m_bg_cover.setVisibility(View.GONE);
                mSpineLayout.setVisibility(View.GONE);

                // The backgrounds sit 1 dp lower, and 2 dp more on screens of density 1.5 or less
                // or on tablets larger than 7 inches.
                int extraOffset = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 1);
                if (metrics.density <= 1.5f || (PurpleRainApp.getLastInstance().isPossibleTabletDevice() && PurpleRainApp.getLastInstance().getTabletScreenSize() > 7.0d)) {
                    extraOffset += CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2);
                }

                // The bottom margin is the negative of how far the background extends past the
                // page and the space under it, so the background aligns with the page bottom.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)pageW, (int)(pageW * pageRateio + DragAdapter.PAGE_BG_BOTTOMMARGIN));
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.bottomMargin = (CommonUtils.mathRound2Int(pageW*pageRateio + DragAdapter.PAGE_BG_BOTTOMMARGIN) - CommonUtils.mathRound2Int(pageH) - menuBarMarginBottom)*-1 + extraOffset;
                m_bg_page_left.setLayoutParams(layoutParams);
                m_bg_page_left.setImageResource(DimensionHelper.getInstance().getDrawableID(m_context, "page_bg_left", (int)pageW, book.isSquare()));

                layoutParams = new FrameLayout.LayoutParams((int)pageW, (int)(pageW * pageRateio + DragAdapter.PAGE_BG_BOTTOMMARGIN));
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.bottomMargin = (CommonUtils.mathRound2Int(pageW*pageRateio + DragAdapter.PAGE_BG_BOTTOMMARGIN) - CommonUtils.mathRound2Int(pageH) - menuBarMarginBottom)*-1 + extraOffset;
                m_bg_page_right.setLayoutParams(layoutParams);
                m_bg_page_right.setImageResource(DimensionHelper.getInstance().getDrawableID(m_context, "page_bg_right", (int)pageW, book.isSquare()));
            }
        }

        //update others
        mViewWidth = (int)pageW;
        // The new page size is recorded before the curl bitmaps are rebuilt, so they are rendered
        // at the size just computed.
        mViewHeight = (int)pageH;

        //curl view
        initCurlViews(m_PB_curIndex);

        // Live views are rebuilt only after an orientation change, and only once.
        if (bNeedInitRealView) {
            initRealView(m_rootView);
            bNeedInitRealView = false;
        }

        //Magnifer view portrait
        if (!isLandscape && mDisplayMode_Portrait != 1) {
            // In single-page portrait the magnifier band fills the space between the menu and the
            // bottom of the page.
            magniferViewH = (int) (margin_bottom-infos.newMenuHeight);
            FrameLayout.LayoutParams magniferParams = (FrameLayout.LayoutParams) mMagniferView.getLayoutParams();
            magniferParams.gravity = Gravity.LEFT | Gravity.BOTTOM;

            magniferParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            magniferParams.height = magniferViewH;
            magniferParams.bottomMargin = infos.newMenuHeight;
            mMagniferView.setLayoutParams(magniferParams);
        }

        //first view
        if (m_bFirstLaunch) {
            // The first jump waits 200 ms after layout: to the cover after a same-cover selection,
            // otherwise to spread 1 unless a jump from notifyFlipToPageByIndex is already pending.
            if (m_isJumpFromSelectSameCover) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initPageToIndex(0);
                        //如果键盘是打开状态，需要让其自动关闭
                        if (getActivity() != null)
                            hideSoftKeyboard(getActivity().getCurrentFocus());
                    }
                }, 200);
            } else if (!m_bJumpFromUpload) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initPageToIndex(1);
                    }
                }, 200);
            }
            if (m_bFirstLaunch) {
                m_bFirstLaunch = false;
            }
        }
        // Coming from the shopping cart, the book is reloaded and moved to page 0 once, after 200
        // ms.
        if (mIsJumpFromShoppingCart) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyPhotoBookChanged();
                    notifyFlipToPageByIndex(0);
                }
            }, 200);
            mIsJumpFromShoppingCart =false;
        }

    }

    public boolean ismIsJumpFromShoppingCart() {
        return mIsJumpFromShoppingCart;
    }

    public void setmIsJumpFromShoppingCart(boolean mIsJumpFromShoppingCart) {
        this.mIsJumpFromShoppingCart = mIsJumpFromShoppingCart;
    }

    /*********************开始翻书********************************/
    public void notifyFlipToPageByIndex(int updateIndex) {
        // Maps a page index to its spread, p / 2 plus one when p is odd (page 7 gives spread 4),
        // and falls back to spread 0 when that is past the end.
        Log.d(TAG, "notifyFlipToPageByIndex--->index = " + updateIndex);
        m_isBookCentered = (updateIndex > 0);
        m_bJumpFromUpload = true;
        setCountOfBook(WDPageViewProvider.instance().getPageCount() / 2);
        setIndexOfBook(updateIndex / 2);
        if (updateIndex % 2 == 1) {
            setIndexOfBook(updateIndex / 2 + 1);
        }
        if (m_PB_curIndex > m_PB_count) {
            Log.e(TAG, "notifyFlipToPageByIndex--->m_PB_curIndex > m_PB_count! m_PB_curIndex = " + m_PB_curIndex + ", m_PB_count = " + m_PB_count);
            setIndexOfBook(0);
        }
        // The target is captured now, because the spread may change before the delayed jump runs.
        final int tempIndex = m_PB_curIndex;

        updateTitleByPageIndex(tempIndex);

        final long delay = 200;

        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs only if no other jump consumed the flag; it relayouts, refreshes the given
                // spread, then clears the first-launch and upload flags.
                if (m_bJumpFromUpload) {
                    Log.d(TAG, "notifyFlipToPageByIndex--->m_PB_curIndex = " + m_PB_curIndex + ", m_PB_lastIndex = " + m_PB_lastIndex);

                    setIndexOfBook(tempIndex);
                    m_PB_lastIndex = tempIndex;
                    try {
                        if (getActivity() != null) {
                            updateLayout();
                            doUIRefresh(m_PB_curIndex, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    m_bFirstLaunch = false;
                    m_bJumpFromUpload = false;
                }
            }

        }, delay);

    }
    /**
     * Sets the spread with the same page mapping but no layout; the upload flag stops the first
     * launch from moving to spread 1.
     */
    public void setCurrentPageIndexFromPortrait(int updateIndex) {
        Log.d(TAG, "setCurrentPageIndexFromPortrait--->index = " + updateIndex);
        m_bJumpFromUpload = true;
        setIndexOfBook(updateIndex / 2);
        if (updateIndex % 2 == 1) {
            setIndexOfBook(updateIndex / 2 + 1);
        }
    }

    /*********************tutorial********************************/
    private void showTutorial(final FrameLayout.LayoutParams layoutParam) {
        // The runnable is created once and reused, so repeated calls poll with the same object.
        if (showTutorialRunnable == null) {
            showTutorialRunnable = new Runnable() {
                @Override
                public void run() {
                    if (m_activity == null) {
                        Log.e(TAG, "m_activity == null");
                        return;
                    }
                    // Ready when the real view has reached the requested size and is visible, the
                    // menu is full height, full width and at the bottom of the content area, and
                    // the right page's default image has been placed.
                    boolean bIsRealViewOK = (mRealView != null) && (mRealView.getWidth() == layoutParam.width) && (mRealView.getHeight() == layoutParam.height) && (mRealView.getVisibility() == View.VISIBLE);
                    boolean bIsMenuOK = (m_commonMenuView != null) && (m_commonMenuView.getHeight() == m_commonMenuView.getMenuTotalHeightInPixels()) &&
                            (m_commonMenuView.getWidth() == deskW);
                    if (bIsMenuOK) {
                        View activityRootView = m_activity.getWindow().getDecorView();
                        if (activityRootView != null) {
                            Point pt = Utils.getLocationInAncestor((ViewGroup) activityRootView.findViewById(android.R.id.content), m_commonMenuView);
                            bIsMenuOK = (pt.x == 0) && (pt.y == deskH + m_activity.getmToolbarHeight() - m_commonMenuView.getMenuTotalHeightInPixels());
                        } else {
                            bIsMenuOK = false;
                        }
                    }
                    boolean bIsPageOK = false;
                    if (mPageRightObj != null && mPageRightObj.getDefaultImageLayoutParam() != null) {
                        FrameLayout.LayoutParams params = mPageRightObj.getDefaultImageLayoutParam();
                        bIsPageOK = !(params.leftMargin == 0 && params.topMargin == 0);
                    }
                    Log.d(TAG, "tutorial ui status : " + bIsRealViewOK + " " + bIsMenuOK + " " + bIsPageOK);
                    if (bIsRealViewOK && bIsMenuOK && bIsPageOK && m_activity != null) {
                        // The highlight is centred on the real view horizontally; its top is deskH
                        // minus the bottom margin and height, with half the view's width and pageH
                        // as its size.
                        m_activity.showTutorial(null, null,
                                (int)(layoutParam.leftMargin + layoutParam.width / 2.0f),
                                (int)(deskH - layoutParam.bottomMargin - layoutParam.height),
                                layoutParam.width / 2.0f,
                                pageH);
                    } else if (m_activity != null && m_activity.isShowTutorial()) {
                        // Layout not settled yet; check again shortly
                        handler.postDelayed(this, 50);
                    }
                }
            };
        }
        handler.postDelayed(showTutorialRunnable, 50);
    }

    /* 处理滚动动画 */
    private void do_PROC_MSG_ANIMATOR_SCROLL(Message msg) {
        // Finishes a scroll: direction 1 centres the right page (mode 2) and 0 the left page (mode
        // 1). The layout is redone for that mode and the animation cleared, so the view stays at
        // its new laid-out place.
        if (msg_animationMode == 1) {
            mScreenMode = 2;
        } else if (msg_animationMode == 0) {
            mScreenMode = 1;
        }
        updateLayout();
        mRealView.clearAnimation();
        enablePageTouchable(true);

        mCurlView.setEnableTouch(true);
        // The caller's listener is called once and then dropped.
        if (m_animationListener_Scroll != null) {
            m_animationListener_Scroll.OnAnimationEnd();
            m_animationListener_Scroll = null;
        }
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }
    public int getScreenMode() {
        return mScreenMode;
    }

    /*点击页面，左右滚动动画*/
    private void pageScrollAnimator(float scroll, IWDAnimationListener animationListener) {
        // A scroll that starts while another one runs is ignored.
        if (bIsAnimation) {
            Log.e(TAG, "pageScrollAnimator return--->bIsAnimation = " + bIsAnimation + ", isLandscape = " + isLandscape);
            return;
        }

        // A positive scroll moves toward the left page. If the direction equals the last one,
        // nothing animates and the given listener is not called.
        int next_msg_animationMode = (scroll > 0) ? 0 : 1;
        m_bIsLeftPage = (scroll > 0);
        if (next_msg_animationMode == msg_animationMode) {
            Log.e(TAG, "pageScrollAnimator--->need not animation!");
            return;
        }
        msg_animationMode = next_msg_animationMode;
        m_animationListener_Scroll = animationListener;
        // Translates the real view by the given fraction of its own width over 200 ms; -0.5 moves
        // it left by one page, since it is two pages wide.
        ViewAnimation.doTranslateAnimation(mRealView, 200, true, Animation.RELATIVE_TO_SELF, 0F ,Animation.RELATIVE_TO_SELF, scroll, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F, new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d(TAG, "pageScrollAnimator--->onAnimationEnd");
                // The message is built and handled directly on this thread rather than queued.
                Message msg = Message.obtain(handler, 1001, msg_animationMode, 0);
                do_PROC_MSG_ANIMATOR_SCROLL(msg);
                bIsAnimation = false;
                if (null != mPageRightObj) {
                    mPageRightObj.enableTouch(true);
                }
                if (null != mPageLeftObj) {
                    mPageLeftObj.enableTouch(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // During the slide the curl view is hidden and all page and curl touches are
                // disabled; they come back when it ends.
                bIsAnimation = true;
                hideCurlView(true);
                enablePageTouchable(false);
                mCurlView.setEnableTouch(false);
                if (null != mPageRightObj) {
                    mPageRightObj.enableTouch(false);
                }
                if (null != mPageLeftObj) {
                    mPageLeftObj.enableTouch(false);
                }

                if (m_animationListener_Scroll != null) {
                    m_animationListener_Scroll.OnAnimationStart();
                }
            }});

    }

    private void pageScrollAnimator(float scroll) {
        pageScrollAnimator(scroll, null);
    }

    /**
     * True when the page plus extra_h and the action bar leaves no free height; false when either
     * size is still zero or on any exception.
     */
    private boolean isBeyondScreen(int extra_h) {
        int screenH = m_rootView.getHeight();
        int pageH = mRealView.getHeight();
        if (screenH > 0 && pageH > 0) {
            try {
                if (m_activity.getSupportActionBar().isShowing()) {
                    return (screenH - pageH - extra_h - newheightActionBar > 0) ? false : true;
                } else {
                    return (screenH - pageH - extra_h > 0) ? false : true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }


        } else {
            Log.e(TAG, "isBeyondScreen--->screenH<=0 || pageH<=0");
            return false;
        }

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = null;
        if(data!=null){
            bundle = data.getExtras();
        }
        // After a cancelled layout pick, the jumptoeditpage key is removed from the local bundle
        // so later checks do not open the editor, and the persisted flag is cleared.
        if((bundle!=null  && bundle.containsKey("jumptoeditpage")) || resultCode == Activity.RESULT_CANCELED){
            if(PersistData.instance().getBoolean("isCancelSelectLayout",false)){
                if(bundle!=null){
                    bundle.remove("jumptoeditpage");
                }
                PersistData.instance().remove("isCancelSelectLayout");
            }
        }

        // Request 1002: refreshes the selected page, or the whole book when none is selected.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {

            if (menu_PageView != null) {
                menu_PageView.notifyPhotoBookUpdated();
            } else {
                doUIRefresh(false);
            }
        } else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            // Request 1003 comes from gotoChangeLayout: the returned page is put into the selected
            // page view, the editor opens if asked, the selection is cleared and the layout
            // redone. The album and source are kept for the next picker.
            if (bundle != null) {
                int page_index = data.getIntExtra("page_index", 0);
                WDPage wdPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(page_index);
                if(data.getExtras().containsKey("latestAlbum")) {
                    mLatestAlbum = (Album) data.getExtras().get("latestAlbum");
                }
                if(data.getExtras().containsKey("latestSource")) {
                    mLatestSource = (Source) data.getExtras().get("latestSource");
                }
                if (wdPage != null) {
                    if(menu_PageView == null) {
                        return;
                    }
                    menu_PageView.setWDPage(wdPage);
                    if (menu_PageView != null) {
                        menu_PageView.notifyPhotoBookUpdated();
                        if (bundle.containsKey("jumptoeditpage")) {
                            jumpToEditPage(menu_PageView);
                        }
                    }
                    menu_PageView = null;
                    updateLayout();

                }

            }
        } else if (requestCode == 1001) {
            // Request 1001 comes from the arrange screen; a full refresh happens only when the
            // order changed.
            if (data != null && data.getBooleanExtra("isOrderChanged", false)) {
                doUIRefresh(true);
            }
        } else if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
            // Request 1006: the returned page goes into the selected view, which the foil flags
            // redirect to the front cover view (page 0), and then its layout is applied.
            if (data != null) {
                if(bundle!=null && !bundle.getBoolean("undo_from_merge_page",false)) {
                    int page_index = data.getIntExtra("page_index", 0);
                    WDPage wdPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(page_index);
                    if (wdPage != null) {
                        if(bundle.containsKey("isJumpFromFoilAlert") && data.getBooleanExtra("isJumpFromFoilAlert",false)){
                            this.menu_PageView = (WDPageView) getRealViewByIndex(0);
                        }
                        if(bundle.containsKey("isOnlyShowFoilCover") && data.getBooleanExtra("isOnlyShowFoilCover",false)) {
                            this.menu_PageView = (WDPageView) getRealViewByIndex(0);
                        }
                        if(this.menu_PageView == null) {
                            return;
                        }
                        this.menu_PageView.setWDPage(wdPage);
                    }
                    WDLayoutTemplate layout = WDLayoutTemplateManager.getInstance().getLayoutTemplate(wdPage.getLayoutTemplate().getTemplateUID());


                    // use default back cover layout.
                        if(this.menu_PageView.getPageType() == WDPage.PageType.CoverRear
                                && wdPage.getPageType() == WDPage.PageType.Page) {
                            // A normal page layout picked for the rear cover view is replaced with
                            // the default back cover layout.
                            try {
                                layout = WDLayoutTemplateManager.getInstance().getDefaultBackCoverLayout(WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSquare());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }



                    onLayoutChanged(layout);
                    if (bundle.containsKey("jumptoeditpage")) {
                        if(this.menu_PageView != null){
                            if (m_activity != null) {
                                m_activity.setDirty(true);
                            }
                            jumpToEditPage(this.menu_PageView, bundle.getBoolean("auto_show_edit_caption"));
                        }
                    }
                    if(bundle.containsKey("isOnlyShowFoilCover") && data.getBooleanExtra("isOnlyShowFoilCover",false)) {
                        doUIRefresh(true);
                    }
                } else {
                    if (bundle != null && bundle.getBoolean("undo_from_merge_page", false)) {
                        doUIRefresh(true);
                    }
                }
            }
        } else if (requestCode == WDConstants.REQUEST_CODE_ADDDELETE_PAGE) {
            // After adding or deleting pages the spread count is recomputed and the spread clamped
            // to it, then the book is refreshed and the undo snapshot updated.
            WDDesignPhotoBookActivity.isNeedRefreshOnResume = false;
            if (resultCode == Activity.RESULT_OK) {
                setCountOfBook(WDPageViewProvider.instance().getPageCount() / 2);
                if(m_PB_curIndex>m_PB_count){
                    setIndexOfBook(m_PB_count);
                    m_PB_lastIndex = m_PB_count;
                }
                doUIRefresh(true);
                UndoRedoManager.INSTANCE.updateLatelySavedFile();
                if (isShowSpine(m_PB_curIndex)) {
                    updateLayout();
                }
            }
        } else if (requestCode == WDConstants.REQUEST_CODE_METADATA && resultCode == Activity.RESULT_OK) {
            // Refreshes only when the metadata handler reports a change; caption views are cleared
            // first so they are rebuilt with the new metadata.
            if(doREQUEST_CODE_METADATA(data,requestCode)) {
                if (menu_PageView != null) {
                	menu_PageView.clearAllCaptionViews();
                }
                doUIRefresh(true);
            }
        } else if (requestCode == 1012 && resultCode == Activity.RESULT_OK) {
            // Request 1012: full refresh on success.
            doUIRefresh(true);
        }

    }

    public void setPreviousMenuHeight(int h) {
        m_previousMenuH = h;
    }

    public void setCurrentMenuHeight(int h) {
        m_currentMenuH = h;
        // Fall back to the common menu's height when no height is given
        if (h == 0 && m_commonMenuView != null) {
            m_currentMenuH = m_commonMenuView.getMenuTotalHeightInPixels();
        }
    }

    public void setDefaultMenuHeight(int h) {
        m_defaultMenuH = h;
    }

    /**
     * Positive when the menu shrank: 300 to 200 gives 100.
     */
    private int getMenuDelta() {
        return m_previousMenuH - m_currentMenuH;
    }

    /*** 切换菜单动画 ***/
    public void updateLayoutByMenuStatus(boolean isShow) {
        // Relayouts for the common menu's current height after it was shown or hidden.
        m_isMenuShown = isShow;
        setCurrentMenuHeight(m_commonMenuView.getMenuTotalHeightInPixels());
        updateLayout();
    }

    /**
     * Records the old and new menu heights, makes the new menu current and relayouts. If measuring
     * fails, the new height and menu are still recorded without relayout.
     */
    public void updateLayoutByMenuSwitch(WDMenuViewBase newMenu) {
        if (newMenu == null) {
            Log.e(TAG, "updateLayoutByMenuSwitch--->newMenu==null!");
            return;
        }
        if (currentMenuView == null) {
            Log.e(TAG, "updateLayoutByMenuSwitch--->currentMenuView==null!");
            currentMenuView = m_commonMenuView;
        }
        int newHeight = 0;
        try {
            newHeight = newMenu.getMenuTotalHeightInPixels();
            int oldHeight = currentMenuView.getMenuTotalHeightInPixels();
            setCurrentMenuHeight(newHeight);
            setPreviousMenuHeight(oldHeight);
            previousMenuView = currentMenuView;
            currentMenuView = newMenu;

            updateLayout();
        } catch (Exception e) {
            e.printStackTrace();
            setCurrentMenuHeight(newHeight);
            currentMenuView = newMenu;
        }

        // Going back to the common menu turns off caption editing on the selected page.
        if(newMenu == m_commonMenuView) {
            if(menu_PageView != null) {
                menu_PageView.setCaptionEditable(false);
            }
        }
    }

    /**
     * True while a menu other than the common one is current, except the background colour menu,
     * which gives false.
     */
    private boolean isSinglePage() {
        boolean v = m_commonMenuView != currentMenuView;
        if (currentMenuView == null || currentMenuView instanceof WDBackgroundColorMenuView == false) {
            return v;
        }

        return false;
    }

	/**
	 * Opens the arrange screen in mode 3 through the activity with request 1001.
	 */
	@Override
	public void onClickArrangePage() {
		super.onClickArrangePage();
		if (getActivity() != null) {
			Intent intent = new Intent(getActivity(), WDArrangePageActivity.class);
			intent.putExtra("mode", 3);
			getActivity().startActivityForResult(intent, 1001);
		}
	}

	@Override
	public void onClickBackground() {
		super.onClickBackground();
		if (m_activity != null) {
			m_activity.showBackgroundcolorMenu(true);
			m_activity.showCommonMenu(true, null);
		}
	}

	@Override
	public void onClickAddPage() {
		super.onClickAddPage();
		WDPhotoBook curPB = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
		// The page limit depends on whether the book is square; the dialog is offered only below
		// it.
		final int pageMaxNum = DeveloperPreferences.pageMaxNum(curPB != null && curPB.isSquare());
		if (curPB == null || curPB.getInternalPageCount() < pageMaxNum) {
			AddPagesDialog sheet =
					AddPagesDialog.newInstance(getString(R.string.TXT_MENU_ADDPAGES), BookAddPagesHelper.EMode.END, pageMaxNum
							- WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount(), 1,
							WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount(), 1);

			// The dialog's choice goes through addPages, and the undo snapshot is updated
			// afterwards.
			sheet.setDialogListener(new AddPagesDialog.OnAddPagesDialogListener() {

				@Override
				public void onPick(BookAddPagesHelper.EMode mode, int quantity, int location, ArrayList<String> paths,
						ArrayList<String> thumbs) {
					addPages(mode, quantity, location, paths, thumbs);
					UndoRedoManager.INSTANCE.updateLatelySavedFile();
				}
			});
			sheet.show(getActivity().getSupportFragmentManager(), "AddPagesDialog");
		} else {
			WDPhotoBook.showMaximumWarningDialog(getActivity(), curPB.isSquare());
		}

	}

	@Override
	public void onClickDeletePage() {
		super.onClickDeletePage();
		if (getActivity() == null) {
			Log.e(TAG, "onClickDeletePage: getActivity() == null");
			return;
		}
		Intent intent = new Intent(getActivity(), WDAddRemovePageActivity.class);
		intent.putExtra("mode", 2);
		// Starts the delete screen at the current spread's right page index, spread*2.
		int startIndex = m_PB_curIndex * 2;
		intent.putExtra("startindex", startIndex);
		startActivityForResult(intent, WDConstants.REQUEST_CODE_ADDDELETE_PAGE);
	}

	@Override
	public void onClickMetadata() {
		if (getActivity() == null || WDPhotoBookManager.getInstance().getCurrentPhotoBook() == null) {
			Log.e(TAG, "onClickMetadata--->getActivity()==null || CurrentPhotoBook==null!");
			return;
		}
		super.onClickMetadata();

		// Passes the book's current social metadata flags so the screen opens with them selected.
		Intent toSelectMetatadata = new Intent(getActivity(), SelectMetadataActivity.class);
		WDPhotoBook curPB = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
		toSelectMetatadata.putExtra("metadata_likes", curPB.isSocialMetaLikes());
		toSelectMetatadata.putExtra("metadata_caption", curPB.isSocialMetaCaption());
		toSelectMetatadata.putExtra("metadata_location", curPB.isSocialMetaLocation());
		toSelectMetatadata.putExtra("metadata_date", curPB.isSocialMetaDate());
		getActivity().startActivityForResult(toSelectMetatadata, WDConstants.REQUEST_CODE_METADATA);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();

		// Arrange mode shows only the Done item.
		if (mActionBarType == ACTIONBAR_ARRANGEPAGE) {
			CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, R.drawable.ic_action_tick);
			super.onCreateOptionsMenu(menu, inflater);
		} else {

			// menu type 2 has no live chat entry
			if (((WDDesignPhotoBookActivity) getActivity()).getMenuManager().getCurMenuType() != 2) {
				// Menu type 2 gets no live chat item.
				super.addLiveChatToOptionMenu(menu);
			}

			// When the activity shows its own OK button, no submit item is added.
			if (m_activity != null && m_activity.isNeedShowOK()) {
				return;
			}
			// Self-service books show a submit item, others checkout; the string id doubles as the
			// item id that onOptionsItemSelected matches.
			final int submitString =
					(WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null && WDPhotoBookManager
							.getInstance().getCurrentPhotoBook().isSelfServiceBook()) ? R.string.SS_SELF_SERVICE_SUBMIT
							: R.string.TXT_CHECKOUT;
			menu.add(Menu.NONE, submitString, 0, getString(submitString)).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);

			super.onCreateOptionsMenu(menu, inflater);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home goes back unless the edit fragment is shown, in which case it returns false; in
		// arrange mode it leaves that mode and re-shows the common menu if hidden.
		if (item.getItemId() == android.R.id.home) {

			if (((WDDesignPhotoBookActivity) getActivity()).isNeedShowBack()) {
				if (getActivity() != null && (getActivity() instanceof WDDesignPhotoBookActivity)) {
					if (((WDDesignPhotoBookActivity) getActivity()).isEditFragmentShown()) {
						return false;
					} else {
						((WDDesignPhotoBookActivity) getActivity()).performBackPressed();
					}
				} else {
					((WDDesignPhotoBookActivity) getActivity()).performBackPressed();
				}
			} else {
				// ACTIONBAR_ARRANGEPAGE is the Done mode; home leaves it and brings the common menu
				// back if it is hidden.
				if (mActionBarType == ACTIONBAR_ARRANGEPAGE) {
					mActionBarType = ACTIONBAR_NORMAL;
					WDMenuViewBase menu = this.m_commonMenuView;
					if (menu != null && !menu.isMenuViewPresented()) {
						menu.show(m_context, true);
					}
				} else {
					if (((WDDesignPhotoBookActivity) getActivity()).isEditFragmentShown()) {
						return false;
					} else {
						((WDDesignPhotoBookActivity) getActivity()).performBackPressed();
					}
				}
			}

		} else if (item.getItemId() == R.string.SS_SELF_SERVICE_SUBMIT) {
			if (mActionBarType != ACTIONBAR_ARRANGEPAGE) {
				m_activity.coverPhotoAndCaptionAlert();
			}
		} else if (item.getItemId() == R.string.TXT_CHECKOUT) {
			if (mActionBarType != ACTIONBAR_ARRANGEPAGE) {
				m_activity.coverPhotoAndCaptionAlert();
			}
		} else if (item.getItemId() == OPTIONMENU_LIVECHAT) {
			// live chat menu item
			if (mActionBarType != ACTIONBAR_ARRANGEPAGE) {
				if (((WDDesignPhotoBookActivity) getActivity()).isEditFragmentShown())
					PersistData.instance().putString("livechat_track_param", "WDEditPageFragment");
				super.startLiveChatActivity("WDPhotoBookFragment");
			}
		} else {
			// Any item not handled here restores the home-as-up button and is passed on.
			refreshActionBar(null);
			return false;
		}
		return true;
	}

	/**
	 * The view argument is ignored; only the home-as-up button is shown again.
	 */
	private void refreshActionBar(View editmenu) {

		if (m_activity != null) {
			m_activity.showHomeAsUp();
		}
	}

	@Override
	public void onLayoutChanged(WDLayoutTemplate layoutInfo) {
		// Applies the template to the selected page and saves it; with no selected page nothing
		// happens.
		if (menu_PageView != null) {
			menu_PageView.changeLayout(layoutInfo);
			if (menu_PageView.getWDPage() != null) {
				menu_PageView.getWDPage().doSave();
			}
		}
	}

	@Override
	public void onBackgroundColorSelected(WDBackgroundBase backgroundInfo) {
		if (m_activity != null) {
			m_activity.setDirty(true);
		}
		WDPhotoBookManager.getInstance().broadcastBookEdited();
		this.mSelectedBgColor = backgroundInfo;
		if (getActivity() instanceof WDDesignPhotoBookActivity) {
			((WDDesignPhotoBookActivity) getActivity()).updateBackgroundColorInAllFragment(mSelectedBgColor);
		}
		WDPhotoBookManager.getInstance().getCurrentPhotoBook().setBookBg(backgroundInfo);
		// Refreshes once now and again when the page views report their new background; the spine
		// copy is refreshed each time too.
		WDPhotoBookManager.getInstance().getCurrentPhotoBook()
				.changeBackgroundForPageViews(new WDPhotoBook.RefreshBgListener() {

					@Override
					public void onBgRefreshed() {
						if (isShowSpine(m_PB_curIndex) && fakePageView != null) {
							// force refresh fake page view for spine
							fakePageView.refresh();
						}
						doUIRefresh(false);
					}
				});
		doUIRefresh(false);
		if (isShowSpine(m_PB_curIndex) && fakePageView != null) {
			// force refresh fake page view for spine
			fakePageView.refresh();
		}
	}

	@Override
	public void onBackgroundColorMenuDismissed() {
		enablePageMenuDisplay(true);
	}

	private void updatePhotoLastLocation() {
		// A latest album without an id is dropped, but the source read from it is kept.
		mLatestAlbum = BaseGalleryProvider.getLatestAlbum();
		if (mLatestAlbum != null) {
			mLatestSource = mLatestAlbum.from;
			if (mLatestAlbum.id == null) {
				mLatestAlbum = null;
			}
		}
	}

	public void gotoChangeLayout(WDPageView pageView) {

		/*************** Update GalleryLocation *************************/
		updatePhotoLastLocation();
		/*************** Update GalleryLocation *************************/

		menu_PageView = pageView;
		// The slot provider is primed with the page before the change layout screen opens, which
		// returns with request 1003.
		WDPageViewSlotProvider.instance().InitPageViewProvider(menu_PageView.getWDPage(), menu_PageView.getPageIndex());
		Intent intent = new Intent(getActivity(), WDChangeLayoutActivity.class);
		intent.putExtra("slot", menu_PageView.getM_gesture_imageView().getPhotoSlot());
		intent.putExtra("halfscreenmode", true);
		intent.putExtra("singlemode", false);
		intent.putExtra("page_index", pageView.getPageIndex());
		intent.putExtra("latestAlbum", mLatestAlbum);
		intent.putExtra("latestSource", mLatestSource);
		getActivity().startActivityForResult(intent, 1003);
		getActivity().overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);

	}

	private void setOnAnimationListener(IWDAnimationListener callBack) {
		m_OnAnimationListener = callBack;
	}

	/**
	 * A null callback is ignored, so this cannot clear the current listener.
	 */
	public void setCustomAnimationListener(IWDAnimationListener callBack) {
		if (callBack != null) {
			setOnAnimationListener(callBack);
		}
	}

	public void enablePageTouchable(boolean enable) {
		mEnablePageTouch = enable;
	}

	@Override
	public void enablePageMenuDisplay(boolean enable) {
		mEnablePageMenuDisplay = enable;
	}

	/**
	 * Both heights are set to 0; this is the only place they are set.
	 */
	private void getActionBarHeight() {
		heightActionBar = 0;
		newheightActionBar = 0;
		Log.d(TAG, "getActionBarHeight--->Actionbar h = " + heightActionBar);
	}

	private void hideCurlView(boolean hide) {
		Log.d("bugtest", "hide CurlView--->" + hide);
		if (hide) {
			mBlankView.setVisibility(View.VISIBLE);
		} else {
			mBlankView.setVisibility(View.GONE);
		}
	}

	/**
	 * Hiding also hides the cover, spine and page backgrounds; showing restores only the real
	 * view, and the layout and curl callbacks bring the rest back.
	 */
	private void hideRealView(boolean hide) {
		Log.d("bugtest", "hide RealView--->" + hide);
		if (hide) {
			mRealView.setVisibility(View.GONE);
			m_bg_cover.setVisibility(View.GONE);
			mSpineLayout.setVisibility(View.GONE);
			m_bg_page_left.setVisibility(View.GONE);
			m_bg_page_right.setVisibility(View.GONE);
		} else {
			mRealView.setVisibility(View.VISIBLE);
		}
	}

	private IWDAnimationListener getCustomAnimationCallBack() {
		return new IWDAnimationListener() {

			@Override
			public void OnAnimationStart() {
			}

			// After the animation the page on the last touched side becomes editable and gets the
			// keyboard, on its default caption if it has one.
			@Override
			public void OnAnimationEnd() {
				setOnAnimationListener(null);
				if (m_bIsLeftPage) {
					menu_PageView = mPageLeftObj;
				} else {
					menu_PageView = mPageRightObj;
				}
				menu_PageView.setCaptionEditable(true);
				if (menu_PageView.getDefaultOneCaptionEditView() != null) {
					showSoftKeyboard(menu_PageView.getDefaultOneCaptionEditView());
				} else {
					showSoftKeyboard(menu_PageView);
				}
			}
		};
	}

	/**
	 * Sets the spread titles, which are numbered one lower than page view indices because view 1
	 * is the inside cover: spread 4 shows views 7 and 8 labelled Page 6 and Page 7.
	 */
	private void updateTitleByPageIndex(int pageIndex) {
		if (m_rootView != null && m_txt_page_left == null) {
			m_txt_page_left = (TextView) m_rootView.findViewById(R.id.txt_page_left);
		}
		if (m_txt_page_left == null) {
			return;
		}

		if (m_rootView != null && m_txt_page_right == null) {
			m_txt_page_right = (TextView) m_rootView.findViewById(R.id.txt_page_right);
		}
		if (m_txt_page_right == null) {
			return;
		}
		// Front cover: no left title, and the page backgrounds are hidden.
		if (pageIndex == 0) {// cover_front
			showPageBG(false);
			m_txt_page_left.setText("");
			m_txt_page_left.setVisibility(View.INVISIBLE);
			m_txt_page_right.setText(getString(R.string.TXT_PAGE_FRONT));
			m_txt_page_right.setVisibility(View.VISIBLE);
			mCurlView.setPageTitles("", getString(R.string.TXT_PAGE_FRONT));
		} else if (pageIndex == 1) {// cover_inside
			showPageBG(true);
			m_txt_page_left.setText(getString(R.string.TXT_PAGE_INSIDE));
			m_txt_page_left.setVisibility(View.VISIBLE);
			int y = pageIndex * 2 - 1;
			String rightTitle = String.format(Locale.getDefault(), "%s %d", getString(R.string.TXT_PAGE), y);
			m_txt_page_right.setText(rightTitle);
			m_txt_page_right.setVisibility(View.VISIBLE);
			mCurlView.setPageTitles(getString(R.string.TXT_PAGE_INSIDE), getString(R.string.TXT_PAGE) + " " + y);
		} else if (pageIndex == m_PB_count - 1) {
			// get Inside childCount or not
			boolean isOddNumberChildNum = WDPhotoBookManager.getInstance().getCurrentPhotoBook()
					.getPageAddPageIndex() % 2 == 1;
			// The spread before the rear cover: its right page is the inside cover, and its left
			// page is untitled when the added-page index is odd, otherwise Page 2c-2 (20 on spread
			// 11).
			if (isOddNumberChildNum) {
				showPageBG(true);
				m_txt_page_left.setText("");
				m_txt_page_left.setVisibility(View.VISIBLE);
				m_txt_page_right.setText(getString(R.string.TXT_PAGE_INSIDE));
				m_txt_page_right.setVisibility(View.VISIBLE);
				mCurlView.setPageTitles("", getString(R.string.TXT_PAGE_INSIDE));
			} else {
				showPageBG(true);
				int y = pageIndex * 2 - 2;
				String leftTitle = String.format(Locale.getDefault(), "%s %d", getString(R.string.TXT_PAGE), y);
				m_txt_page_left.setText(leftTitle);
				m_txt_page_left.setVisibility(View.VISIBLE);
				m_txt_page_right.setText(getString(R.string.TXT_PAGE_INSIDE));
				m_txt_page_right.setVisibility(View.VISIBLE);
				mCurlView.setPageTitles(getString(R.string.TXT_PAGE) + " " + y, getString(R.string.TXT_PAGE_INSIDE));
			}
		} else {
			// Rear cover: only a left title.
			if (pageIndex == m_PB_count) {// cover_back
				showPageBG(false);
				m_txt_page_left.setText(getString(R.string.TXT_PAGE_BACK));
				m_txt_page_left.setVisibility(View.VISIBLE);
				m_txt_page_right.setText("");
				m_txt_page_right.setVisibility(View.VISIBLE);
				mCurlView.setPageTitles(getString(R.string.TXT_PAGE_BACK), "");
			} else {
				try {
					showPageBG(true);
					// Inner spread: Page 2c-2 on the left and Page 2c-1 on the right.
					int x = pageIndex * 2 - 2;
					String leftTitle = String.format(Locale.getDefault(), "%s %d", getString(R.string.TXT_PAGE), x);
					m_txt_page_left.setText(leftTitle);
					m_txt_page_left.setVisibility(View.VISIBLE);
					int y = pageIndex * 2 - 1;
					String rightTitle = String.format(Locale.getDefault(), "%s %d", getString(R.string.TXT_PAGE), y);
					m_txt_page_right.setText(rightTitle);
					m_txt_page_right.setVisibility(View.VISIBLE);
					mCurlView.setPageTitles(getString(R.string.TXT_PAGE) + " " + x, getString(R.string.TXT_PAGE) + " "
							+ y);
				} catch (Exception e) {
					e.printStackTrace();
					MyLog.sendExceptionToGA(e);
				}
			}
		}
	}

	private void showPageBG(boolean show) {
		// Shown only when asked for and not suppressed by m_bHideBG; otherwise INVISIBLE, so they
		// still take up layout space.
		if (show && !m_bHideBG) {
			if (m_bg_page_left != null)
				m_bg_page_left.setVisibility(View.VISIBLE);
			if (m_bg_page_right != null)
				m_bg_page_right.setVisibility(View.VISIBLE);
		} else {
			if (m_bg_page_left != null)
				m_bg_page_left.setVisibility(View.INVISIBLE);
			if (m_bg_page_right != null)
				m_bg_page_right.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPageLayoutDeleted(ArrayList<WDPage> applyPageList) {
		// Refreshes the book, then moves to the spread of the first page the change applied to.
		if (applyPageList != null && applyPageList.size() > 0) {
			doUIRefresh();
			int applyPageIndex = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPageIndex(applyPageList.get(0));
			notifyFlipToPageByIndex(applyPageIndex);
		}
	}

    public void notifyDataUpdated(){
        // Only one page is notified: the left page if present, otherwise the right one.
        if(mPageLeftObj!=null){
            mPageLeftObj.notifyPhotoBookUpdated();
        }
        else if(mPageRightObj!=null){
            mPageRightObj.notifyPhotoBookUpdated();
        }
    }


    private float getPageRatio() {
        return DimensionHelper.getInstance().getCurrentBookPageRatio();
    }

    /**
     * 判断水平方向翻页本中间的空白部分是否渲染出来
     */
    private boolean isBookCenterInScreen() {
        // Reads the flag kept by initPageToIndex, notifyFlipToPageByIndex and onCurlPageChanged;
        // it is not measured from the views.
        return m_isBookCentered;
    }

    private boolean isSquareBook() {
        WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        return photoBook != null && photoBook.isSquare();
    }

    /**
     * Only the front cover spread shows the spine.
     */
    private boolean isShowSpine(int index) {
        return index == 0;
    }

    /**
     * Page view index of the current spread's right page; spread 4 gives 8.
     */
    public int getPageViewIndex(){
        return m_PB_curIndex *2;
    }

    public void setFirstLaunchFlag(boolean bFirstLaunch){
        m_bFirstLaunch = bFirstLaunch;
    }

    @Override
    protected void doShowBackCoverLogo(boolean bShow) {
        if(menu_PageView==null){
            Log.e(TAG,"doShowBackCoverLogo--->menu_PageView==null!");
            return;
        }
        if(bShow){
            Log.d(TAG,"onContextItemSelected--->MENU_REAR_LOGO_SHOW");
            menu_PageView.doShowLogo(true);
        }else{
            Log.d(TAG,"onContextItemSelected--->MENU_REAR_LOGO_HIDE");
            menu_PageView.doShowLogo(false);
        }
    }

    /**
     * The fragment's index is always updated; the curl view's copy only once it exists.
     */
    public void setIndexOfBook(int index) {
        m_PB_curIndex = index;
        if(mCurlView == null) {
            Log.e(TAG, "setIndexOfBook--->mCurlView==null!");
        }else{
            mCurlView.setIndexOfBook(m_PB_curIndex);
        }
    }

    public void setCountOfBook(int count) {
        m_PB_count = count;
        if(mCurlView == null){
            Log.e(TAG,"setCountOfBook--->mCurlView==null!");
        }else{
            mCurlView.setCountOfBook(m_PB_count);
        }
    }

    private class SizeChangedObserver implements CurlView.SizeChangedObserver {
        @Override
        public void onSizeChanged(int w, int h) {
            // Ignored while paused, and when the reported size contradicts the orientation, which
            // happens during rotation.
            if(isFragmentPaused){
                return;
            }
            isLandscape = isLandscape();
            if (isLandscape && w < h || !isLandscape && w > h) {
                Log.e(TAG, "CurlSizeChangedObserver--->Filtered, cause it is not real landscape");
                return;
            }
            getActionBarHeight();
            // Landscape uses mode 0. In portrait the front cover centres the right page, the
            // spread before the rear cover the left page, and other spreads the side last touched.
            if (isLandscape) {
                mScreenMode = 0;
            } else {
                if (m_PB_curIndex == 0) {
                    mScreenMode = 2;
                } else if (m_PB_curIndex == m_PB_count-1){
                    mScreenMode = 1;
                } else {
                    if (m_bIsLeftPage)
                        mScreenMode = 1;
                    else
                        mScreenMode = 2;
                }
            }
            // An index past the end, for example after pages were removed, falls back to spread 0.
            if (m_PB_curIndex > m_PB_count) {
                Log.e(TAG, "SizeChangedObserver--->m_PB_curIndex > m_PB_count! m_PB_curIndex = " + m_PB_curIndex + ", m_PB_count = " + m_PB_count);
                setIndexOfBook(0);
            }
            updateLayout();

            doUIRefresh();
            mCurlView.setViewMode(2);

            // In landscape a second layout and refresh are posted so they run with the settled
            // sizes.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (isLandscape()) {
                        updateLayout();

                        doUIRefresh();
                    }
                }
            });
        }
    }

    private class RootSizeChangedObserver implements DeskRootView.RootSizeChangedObserver {

        @Override
        public void onSizeChanged(int w, int h, int oldW, int oldH) {
            if(isFragmentPaused){
                return;
            }
            // Acts only while the curl view is hidden, centring the side whose page is selected.
            if (mCurlView.getVisibility() != View.VISIBLE) {
                isLandscape = isLandscape();
                if (isLandscape && w < h || !isLandscape && w > h) {
                    Log.e(TAG, "RootSizeChangedObserver--->Filter onSizeChanged, cause it is not real landscape");
                    return;
                }

                getActionBarHeight();
                if (isLandscape) {
                    mScreenMode = 0;
                } else {
                    if (menu_PageView == mPageLeftObj) {
                        mScreenMode = 1;
                    }
                    else if(menu_PageView == mPageRightObj){
                        mScreenMode = 2;
                    }
                }

                if (m_PB_curIndex > m_PB_count) {
                    Log.e(TAG, "RootSizeChangedObserver--->m_PB_curIndex > m_PB_count! m_PB_curIndex = " + m_PB_curIndex
                                    + ", m_PB_count = " + m_PB_count);
                    setIndexOfBook(0);
                }

                updateLayout();

                doUIRefresh();
            }

        }
    }

    /**
     * Keeps the curl bitmaps in step with pages whose images finish loading after the view was
     * built.
     */
    public class CurlPageLoadingListener implements WDPageView.PageLoadingListener {
        @Override
        public void onImageLoadingStarted(WDPageView page,WDPhotoSlot slot) {
        }

        @Override
        public void onImageLoadingFailed(WDPageView page,WDPhotoSlot slot) {

        }

        @Override
        public void onPageLoadingComplete(WDPageView page) {
            // Cover pages that need a raster colour get one computed once, when none is stored
            // yet.
            if(page.getWDPage() != null &&(page.getWDPage().shouldDetectColorForRaster() || page.getWDPage().isSomeSlotOverlap()) && !page.getWDPage().hasOverlappedRasterColor()) {
                WDPageView.getProperRasterColorForCoverPage(page, page.getWDPage());
            }
            // The fresh bitmap replaces the one in the matching slot; a page no longer in the
            // slots is ignored. No render is forced here.
            for (int i=0;i<mCurlViews.length;i++){
                if (page == mCurlViews[i]){
                    mCurlDatas[i] = page.getCachedBmpOfView();
                    break;
                }
            }
        }

        @Override
        public void onImageLoadingComplete(Bitmap loadedImage, WDPageView page,WDPhotoSlot slot) {
        }

    }

    private class CurlPageObserver implements ICurlPageListener {

        @Override
        public void onCurlPageChanged(final int index) {
            // Curl callbacks may arrive off the UI thread, so the work is posted to it.
            m_context.runOnUiThread(new Runnable() {
                public void run() {
                    Log.d("bugtest","onCurlPageChanged--->m_PB_curIndex  = " + m_PB_curIndex+", m_PB_lastIndex = "+m_PB_lastIndex);
                    Log.d("pagination","onCurlPageChanged--->m_PB_curIndex  = " + m_PB_curIndex+", m_PB_lastIndex = "+m_PB_lastIndex);
                    // The reported index is used only to clamp: below 0 gives spread 0, above the
                    // count gives the rear cover. The spread itself was moved by the plus and
                    // minus callbacks.
                    if (index < 0) {
                        setIndexOfBook(0);
                    }
                    else if (index > m_PB_count) {
                        setIndexOfBook(m_PB_count);
                    }
                    // Same spread as before means the curl was let go without turning: the live
                    // view and the cover backgrounds come back and nothing is rebuilt.
                    if (m_PB_curIndex == m_PB_lastIndex) {
                        Log.e(TAG, "onCurlPageChanged--->m_PB_curIndex==m_PB_lastIndex");
                        updateTitleByPageIndex(m_PB_curIndex);
                        hideCurlView(true);
                        hideRealView(false);

                        if (m_PB_curIndex == 0 ||
                                (m_PB_curIndex == m_PB_count-1 && WDPageViewProvider.instance().getPageCount() % 2 == 1) ||
                                (m_PB_curIndex == m_PB_count&& WDPageViewProvider.instance().getPageCount() % 2 == 0)) {
                            m_bg_cover.setVisibility(View.VISIBLE);

                            if(isShowSpine(m_PB_curIndex)){
                                mSpineLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            m_bg_cover.setVisibility(View.INVISIBLE);
                            mSpineLayout.setVisibility(View.GONE);
                        }

                        mCurlView.setEnableTouch(true);
                        return;
                    }
                    // A real turn: the live pages are rebuilt first, then the curl data, through
                    // doCurlPageChanged.
                    initRealView(m_rootView);
                    // Flips to the rear and single-page portrait finish directly, without any
                    // centering slide.
                    if (m_isFlipToRear || (!isLandscape
                            && mDisplayMode_Portrait != 1)) {
                        doCurlPageChanged();
                    }
                    else if ((m_PB_curIndex == 0 && m_PB_lastIndex != m_PB_curIndex) ||
                            (m_PB_curIndex == m_PB_count && m_PB_lastIndex != m_PB_curIndex) ||
                            (m_PB_lastIndex == m_PB_count) ||
                            (m_PB_lastIndex == 0)) {
                        // The flag is forced so the posted check slides: moving to a cover sets it
                        // true, and the runnable slides by -0.25 or 0.25 and clears it. Leaving a
                        // cover sets it false, and the runnable slides back and sets it true.
                        if ((m_PB_curIndex != 0) && (m_PB_curIndex !=m_PB_count)) {
                            if (m_isBookCentered) {
                                m_isBookCentered = false;
                            }
                        }
                        else {//翻到第一页或者最后一页
                            if (!m_isBookCentered) {
                                m_isBookCentered = true;
                            }
                        }
                        Handler handler = new Handler();
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (m_PB_curIndex == 0 && m_PB_lastIndex != m_PB_curIndex) {
                                    if (isBookCenterInScreen()) {
                                        pageScrollAnimator(-0.25f);
                                        m_isBookCentered = false;
                                    }
                                }
                                else
                                if (m_PB_curIndex == m_PB_count && m_PB_lastIndex != m_PB_curIndex) {
                                    if (isBookCenterInScreen()) {
                                        pageScrollAnimator(0.25f);
                                        m_isBookCentered = false;
                                    }
                                }
                                else
                                if (m_PB_lastIndex == m_PB_count) {
                                    if (!isBookCenterInScreen()) {
                                        pageScrollAnimator(-0.25f);
                                        m_isBookCentered = true;
                                    }
                                }
                                else
                                if(m_PB_lastIndex == 0) {
                                    if (!isBookCenterInScreen()) {
                                        pageScrollAnimator(0.25f);
                                        m_isBookCentered = true;
                                    }
                                }

                                // Finishes the turn after any slide has started.
                                doCurlPageChanged();
                            }
                        });
                    }
                    else {
                        doCurlPageChanged();
                    }
                }
            });
        }

        @Override
        public void onCurlPageStartCurl(int startDraggingPageIndex, int direct) {
            Log.d(TAG, "onCurlPageStartCurl--->page = " + startDraggingPageIndex +
                    ", m_PB_curIndex = " + m_PB_curIndex );
            // At these edges, spread 1, the spread before the rear cover and the front cover, the
            // curl view stops drawing neighbour pages.
            if((startDraggingPageIndex == 1 && m_PB_curIndex == 1)
                    ||(startDraggingPageIndex == 2 && m_PB_curIndex == m_PB_count-1)  //最后两页
                    ||(startDraggingPageIndex == 1 && m_PB_curIndex == 0)){//首页
                Log.e(TAG, "onCurlPageStartCurl--->disable DrawFrontRearNeighbourFlag");
                mCurlView.setDrawNeighbourPageFlag(false);
            }

            // The curl view takes over from the live pages as soon as dragging starts.
            hideCurlView(false);
            hideRealView(true);
        }

        @Override
        public void onCurlPageStartCurlAnimation(int index){
            Log.d("bugtest","onCurlPageStartCurlAnimation--->index = "+index);

            // Touch stays off until doCurlPageChanged or a cancelled turn turns it on again.
            mCurlView.setEnableTouch(false);
        }

        @Override
        public void onCurlPageIndexPlus() {
            // Each completed forward step moves one spread, never past the rear cover; the minus
            // step never goes below 0.
            if (m_PB_curIndex < m_PB_count) {
                setIndexOfBook(m_PB_curIndex+1);
            }
        }

        @Override
        public void onCurlPageIndexMinus() {
            if (m_PB_curIndex > 0) {
                setIndexOfBook(m_PB_curIndex-1);
            }
        }

    }

    /**
     * Serves textures to the curl view. Each curl page is a sheet with side 1 as its front and
     * side 2 as its mirrored back, drawn from mCurlDatas; an empty slot is drawn in the
     * clr_white_smoke colour.
     */
    private class CurlPageProvider implements CurlView.PageProvider
    {
        /**
         * 2 for the cover spreads, 4 for the others, set wherever the slots are filled.
         */
        private int pageCount = 0;

        public void setPageCount(int count) { pageCount = count; }

        @Override
        public int getPageCount()
        {
            return pageCount;
        }

        @Override
        public void updateLeftPage(CurlPage page, Bitmap bitmap, int width, int height, int currentIndex)
        {
        }

        @Override
        public void updateRightPage(CurlPage page, Bitmap bitmap, int width, int height, int currentIndex)
        {
        }

        @Override
        public void updatePage(CurlPage page, int width, int height, int index)
        {
            Log.i(TAG, "CurlPageProvider--->updatePage, count = " + this.pageCount + ", index = " + index + ", [" + width + ", " + height + "]");

            // Two-sheet cover layout. At the front cover, sheet 0 is the cover backed by page 1,
            // and sheet 1 is page 2 with a blank back. At the rear, sheet 0 has a blank front and
            // slot 0 on its back, and sheet 1 is slot 1 backed by slot 2, which is pages 22 and 23
            // when the count is 12.
            if(this.pageCount == 2)
            {
                if(m_PB_curIndex == 0)
                {
                    switch(index)
                    {
                        case 0:
                            if(mCurlDatas[0] != null) {
                                page.setTexture(mCurlDatas[0], 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0, " + mCurlDatas[0]);
                            }
                            else {
                                page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0---");
                            }
                            if(mCurlDatas[1] != null) {
                                page.setTexture(getBitmapFlipper(mCurlDatas[1]), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 1, " + mCurlDatas[1]);
                            }
                            else {
                                page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 1---");
                            }
                            break;
                        case 1:
                            if(mCurlDatas[2] != null) {
                                page.setTexture(mCurlDatas[2], 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2, " + mCurlDatas[2]);
                            }
                            else {
                                page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 1);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2---");
                            }
                            page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 2);
                            break;
                    }
                }
                else if(m_PB_curIndex == m_PB_count)
                {
                    switch(index)
                    {
                        case 0:
                            page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 1);
                            if(mCurlDatas[0] != null) {
                                page.setTexture(getBitmapFlipper(mCurlDatas[0]), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0, " + mCurlDatas[0]);
                            }
                            else {
                                page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 0---");
                            }
                            break;
                        case 1:
                            if(mCurlDatas[1] != null) {
                                page.setTexture(mCurlDatas[1], 1);
                                Log.i(TAG, "CurlPageProvider--->3-updatePage, 1, " + mCurlDatas[1]);
                            }
                            else {
                                page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 1);
                                Log.i(TAG, "CurlPageProvider--->3-updatePage, 1---");
                            }
                            if(mCurlDatas[2] != null) {
                                page.setTexture(getBitmapFlipper(mCurlDatas[2]), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2, " + mCurlDatas[2]);
                            }
                            else {
                                page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 2);
                                Log.i(TAG, "CurlPageProvider--->2-updatePage, 2---");
                            }
                            break;
                    }
                }
                // With two sheets on any spread other than a cover, nothing is drawn.
                return;
            }

            // Four-sheet layout for spread 3 (pages 3 to 8): sheet 0 is blank with page 3 on its
            // back, sheet 1 is page 4 backed by 5, sheet 2 is page 6 backed by 7, and sheet 3 is
            // page 8. The spread shows 5 and 6, so the current sheet is 2.
            switch(index)
            {
                case 0:
                    page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 1);
                    if(mCurlDatas[0] != null) {
                        page.setTexture(getBitmapFlipper(mCurlDatas[0]), 2);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 0");
                    }
                    else
                    {
                        page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 2);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 0---");
                    }
                    break;
                case 1:
                    if(mCurlDatas[1] != null) {
                        page.setTexture(mCurlDatas[1], 1);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 1");
                    }
                    else
                    {
                        page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 1);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 1---");
                    }
                    if(mCurlDatas[2] != null) {
                        page.setTexture(getBitmapFlipper(mCurlDatas[2]), 2);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 2");
                    }
                    else
                    {
                        page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 2);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 2---");
                    }
                    break;
                case 2:
                    if(mCurlDatas[3] != null) {
                        page.setTexture(mCurlDatas[3], 1);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 3");
                    }
                    else
                    {
                        page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 1);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 3---");
                    }
                    if(mCurlDatas[4] != null) {
                        page.setTexture(getBitmapFlipper(mCurlDatas[4]), 2);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 4");
                    }
                    else
                    {
                        page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 2);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 4---");
                    }
                    break;
                case 3:
                    if(mCurlDatas[5] != null) {
                        page.setTexture(mCurlDatas[5], 1);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 5");
                    }
                    else
                    {
                        page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 1);
                        Log.i(TAG, "CurlPageProvider--->updatePage, 5---");
                    }
                    page.setColor(ContextCompat.getColor(m_context, R.color.clr_white_smoke), 2);
                    break;
            }
        }
    }

    /**
     * Receives the page view callbacks for clicks, edits and loading, and routes them to the
     * editors, pickers and refreshes of the fragment.
     */
    private class WDPhotoBookListener implements IWDPhotoBookListener
    {

        @Override
        public void onPhotoBookChanged(int curPageIndex)
        {
            // Reloads the book data and jumps to the spread holding curPageIndex, using the same
            // page to spread mapping as elsewhere (page 7 gives spread 4).
            m_bNeedRefreshPageView = true;//init or refresh
            initPhotoBookDatas();
            int size = curPageIndex/2;
            setIndexOfBook(size);
            if (curPageIndex%2 == 1) setIndexOfBook(size+1);
            initRealView(m_rootView);
            initCurlViews(m_PB_curIndex);
            mCurlView.setCurrentIndex(m_PB_curIndex==0?0:2);
            m_bNeedRefreshPageView = false;
        }

        @Override
        public void setDirty(boolean isDirty)
        {

        }

        /**
         * refreshCurlView tolerates null, so it runs before the null check; the warning side
         * follows the page parity, where odd pages are on the left.
         */
        @Override
        public void onPageChanged(WDPageView pageView)
        {
            //refresh curlview
            refreshCurlView(pageView);
            if(pageView == null)
            {
                Log.e(TAG, "onPageChanged--->pageView==null!");
                return;
            }
            boolean isLeft = pageView.getPageIndex() % 2 == 1;
            if (pageView.hasLowResolutionPhotoSlot()) {
                if (isLeft) {
                    mLeftWarning.setVisibility(View.VISIBLE);
                } else {
                    mRightWarning.setVisibility(View.VISIBLE);
                }
            } else {
                if (isLeft) {
                    mLeftWarning.setVisibility(View.GONE);
                } else {
                    mRightWarning.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Selects the clicked page and sends it to the editor, the layout chooser, the cover photo
         * picker or an alert, depending on page type and content.
         */
        @Override
        public void onPageClicked(WDPageView pageView, View slotView, boolean selectedByParent, boolean multipleSelect) {
            forceCloseBackgroundColorMenu();
            menu_PageView = pageView;
            String tag = null;
            // The slot's tag names the photo slot, used below to ask whether it is selected.
            if(slotView != null)
            {
                ImageTouchView touchView = (ImageTouchView)slotView;
                tag = (String)touchView.getTag();
            }
            if (getActivity() != null && getActivity() instanceof WDDesignPhotoBookActivity) {
                ((WDDesignPhotoBookActivity)getActivity()).rememberLastClickedPageIndex(pageView.getPageIndex());
            }

            WDPage pg = pageView.getWDPage();
            if(pageView.getPageType() == WDPage.PageType.Page)
            {
                // A plain page with content opens the editor and an empty one opens the layout
                // chooser. In multi-select, a page that still has an empty add slot and is not
                // multi-slot goes to the layout chooser, and so does a slot that is not selected.
                if (pageView.isSelectedPhotoSlotAdded(tag) || !multipleSelect){
                    if (pageView.isSlotAdd() && !pageView.isMultiPhotoSlot() && multipleSelect) {
                        gotoChangeLayout(pageView);
                    } else {
                        if (pg.hasPhotoOrCaptionAdded()) {
                            jumpToEditPage(pageView);
                        } else {
                            gotoChangeLayout(pageView);
                        }
                    }
                } else {
                    gotoChangeLayout(pageView);
                }
            }
            else if(pageView.getPageType() == WDPage.PageType.CoverFront)
            {
                // An empty front cover opens the photo picker, one with content opens the editor.
                if(pg.hasPhotoOrCaptionAdded())
                {
                    jumpToEditPage(pageView);
                }
                else
                {
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(pageView.getWDPage());
                    pickPhotosForCover(WDPhotoBookManager.getInstance().getCurrentPhotoBook().getCurrentPage());
                }

            }
            else if(pageView.getPageType() == WDPage.PageType.CoverRear)
            {
                // Remembers that the rear cover was opened; social books always open the editor.
                if(!PersistData.instance().getBoolean(WDConstants.getKeyRearCoverBadgeClicked(), false))
                    PersistData.instance().putBoolean(WDConstants.getKeyRearCoverBadgeClicked(), true);

                menu_List.clear();
                if(isSocialBook()) {
                    jumpToEditPage(pageView);
                } else {
                    if (pg.hasPhotoOrCaptionAdded()) {
                        jumpToEditPage(pageView);
                    } else {
                        WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(pageView.getWDPage());
                        pickPhotosForCover(WDPhotoBookManager.getInstance().getCurrentPhotoBook().getCurrentPage());
                    }
                }
            }
            else if(pageView.getPageType() == WDPage.PageType.CoverFrontBack || pageView.getPageType() == WDPage.PageType.CoverRearBack)
            {
                // Inside covers cannot be edited; only an alert is shown.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.TXT_TITLE_ALERTINSIDECOVER).setMessage(R.string.DLG_TXT_ALERTINSIDECOVER).
                        setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();

                alertDialog.show();
            }
        }

        @Override
        public void onPageDoubleClicked(WDPageView pageView, View slotView)
        {
            forceCloseBackgroundColorMenu();
            // Covers with several photo slots do not enlarge or shrink.
            if((pageView.getPageType() == WDPage.PageType.CoverFront || pageView.getPageType() == WDPage.PageType.CoverRear))
            {
                if(pageView.isMultiPhotoSlot())
                {
                    Log.e(TAG, "onPageDoubleClicked--->return by multislot cover!");
                    return;
                }
            }

            doEnlargeShrink(pageView, m_IEnlargeShrinkListener);
        }

        @Override
        public boolean onCaptionClicked(WDPageView pageView, View slotView, WDCaptionSlot captionSlot)
        {
            forceCloseBackgroundColorMenu();
            return false;
        }

        @Override
        public boolean onSentimentClicked(WDPageView pageView, View slotView, WDGraphicSlot graphicSlot)
        {
            return false;
        }

        @Override
        public void onPageLeftSwipe(WDPageView pageView) {}

        @Override
        public void onPageRightSwipe(WDPageView pageView) {}

        /**
         * Shows the warning and returns true when the book is at its page limit.
         */
        @Override
        public boolean onShowMaximumWarningDialog(WDPageView pageView) {
            WDPhotoBook pb = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
            if(pb.getInternalPageCount() >= DeveloperPreferences.pageMaxNum(pb.isSquare()))
            {
                WDPhotoBook.showMaximumWarningDialog(getActivity(), pb.isSquare());
                return true;
            }
            return false;
        }

        @Override
        public void onPhotoSlotImageDeleted(WDPageView pageView, View slotView)
        {

        }

        /**
         * A long press on the rear cover offers to toggle its logo.
         */
        @Override
        public void onPageLongPressed(WDPageView pageView, View slotView)
        {
            forceCloseBackgroundColorMenu();
            menu_List.clear();
            if(pageView.getPageType() == WDPage.PageType.CoverRear)
            {
                AlertBackCoverLogo(!pageView.getWDPage().isLogoShown());
            }

        }

        /**
         * Stores the page and items before opening the context menu, which onCreateContextMenu
         * reads.
         */
        @Override
        public void onShowMenuItems(WDPageView pageView, View slotView, List<WDConstants.MenuType> menuList)
        {
            Log.i("menu !!!", "onShowMenuItems--->menu_PageView = " + pageView.getPageIndex());
            menu_PageView = pageView;
            menu_List = menuList;
            m_rootView.showContextMenu();
        }
    }

	/**
	 * Turns raw touches on a page container into taps, double taps and long clicks sent as delayed
	 * messages to itself, and forwards drags to the curl view so the page can be curled by hand.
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
       * Double taps must land within 100 px of each other (compared as squares, without a square
       * root).
       */
      private int mDoubleTapSlopSquare = 100 *  100;

		/**
		 * Set once a move goes beyond 10 dp from the down point; it makes the up event go on to
		 * the curl view.
		 */
		private boolean isLongMoving = false;

		public PageTouchListener()
		{
         detector = new GestureDetector( WDPhotoBookFragment.this.getActivity(), new MyGestureListener());
		}

      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case MSG_TAP:
               if (currentPageView != null && currentDownEvent != null) {
                  // Both tap and long click are ignored within 600 ms of the last one handled; a
                  // long click is passed as a multi-point touch.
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
       * A second down counts as a double tap when it follows the first up by 40 ms up to the
       * double-tap timeout and lands within 100 px: offsets of 30 and 40 px give 2500, under
       * 10000.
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
			// Returning false leaves the event to other handlers.
			if (!mEnablePageTouch) { // disable page touch
				Log.e(TAG, "page onTouch--->mEnablePageTouch is false.");
				return false;
			}
			// While page menus are off, a down reveals the curl view at once.
			if (!mEnablePageMenuDisplay && e.getAction() == MotionEvent.ACTION_DOWN) {
				hideCurlView(false);
			}

			Log.e(TAG, "page onTouch");
         ViewGroup group = (ViewGroup)v;
         // A second finger cancels the pending press and is consumed.
         if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            lastDownEventTime = 0;
            downPressed = false;
            return true;
         }
			if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            // A pending tap means the previous up was a quick tap, which is what makes this down a
            // double tap candidate.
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
            // The down event is copied, since the framework reuses the original; the old copy is
            // recycled first.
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
            // A long click fires after the long-press timeout unless an up or a drag cancels it
            // first.
            sendEmptyMessageDelayed(MSG_LONGCLICK, LONGPRESS_TIMEOUT);

            Log.d(TAG, String.format("Action:%s, downPressed:%s", "down", downPressed));

			} else if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
          && spacing(lastX, lastY, e.getX(), e.getY()) < CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10 )) {
            // Only an up within 10 dp of the down point is treated as a tap.
            MotionEvent tempEvent = MotionEvent.obtain(e);

            Log.d(TAG, "touchtest : ACTION_UP");
            if (!isLongMoving) {
               Log.d(TAG, "touchtest : ACTION_UP--->not isLongMoving");
               WDPageView pageView = (WDPageView) group.getChildAt(0);
               if (pageView != null && mEnablePageMenuDisplay) {
                  // A double tap cancels the long click and enlarges or shrinks the page.
                  if (considerDoubleTapped) {
                     pageView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK);
                     removeMessages(MSG_LONGCLICK);
                     forceCloseBackgroundColorMenu();
                     doEnlargeShrink(pageView, m_IEnlargeShrinkListener);
                     Log.d(TAG, String.format("Action1:%s, downPressed:%s, ", "up", downPressed));
                  } else if (( System.currentTimeMillis() - lastDownEventTime ) >  150) {
                     // A press longer than 150 ms is not a tap; the long-click message from the
                     // down stays pending on this path.
                     Log.d(TAG, String.format("Action4:%s, downPressed:%s", "up", downPressed));
                  } else {
                     // A quick tap waits for the double-tap timeout, so a second down can cancel
                     // it.
                     Message message = Message.obtain();
                     message.what = MSG_TAP;
                     currentPageView = pageView;
                     tempEvent = MotionEvent.obtain(e);

                     if (hasMessages(MSG_TAP)) removeMessages(MSG_TAP);
                     if (hasMessages(MSG_LONGCLICK)) removeMessages(MSG_LONGCLICK);

                     sendEmptyMessageDelayed(MSG_TAP, DOUBLE_TAP_TIMEOUT);
                     lastDownEventTime = 0;
                     downPressed = false;
                     Log.d(TAG, String.format("Action2:%s, downPressed:%s", "up", downPressed));
                  }
               }
            }
            // The earlier up is recycled and replaced; the next down compares against this one.
            if (previousUpEvent != null) {
               previousUpEvent.recycle();
            }

            // Remember for the next up
            previousUpEvent = tempEvent;
            considerDoubleTapped = false;
            lastDownEventTime = 0;
            downPressed = false;
            // A tap ends here; after a drag, the up goes on to the curl view.
            if (!isLongMoving) return true;
            Log.d(TAG, "touchtest : ACTION_UP--->isLongMoving");
            isLongMoving = false;
			} else if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE 
			  && spacing(lastX, lastY, e.getX(), e.getY()) > CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10)) {
            // A drag cancels any pending tap or long click.
            isLongMoving = true;
            if (hasMessages(MSG_TAP)) {
               removeMessages(MSG_TAP);
            }
            if (hasMessages(MSG_LONGCLICK)) {
               removeMessages(MSG_LONGCLICK);
            }
			}

          // While the finger stays within 10 dp of the down point, events are consumed and not
          // forwarded.
          if (downPressed
                  && spacing(lastX, lastY, e.getX(), e.getY()) < CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 10)) {
              Log.d(TAG, "touchtest : onTouch--->return");
              return true;
          }

			// Forwarding applies only in MODE_PORTRAIT_LEFTINCENTER display mode.
			if (mDisplayMode == MODE_PORTRAIT_LEFTINCENTER) {
            MotionEvent tempEvent = MotionEvent.obtain(e);
            int[] curlLocation = new int[2];
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            mCurlView.getLocationOnScreen(curlLocation);
            // Converts to curl view coordinates: a container at screen x 540, the curl view at 0
            // and a touch at 100 give 640.
            float x = location[0] - curlLocation[0] + tempEvent.getX();
            float y = location[1] - curlLocation[1] + tempEvent.getY();
            tempEvent.setLocation(x,y);
            // The real down was swallowed, so a synthetic down at the same point starts the curl
            // before the first forwarded move.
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

   /**
    * Declines every gesture: taps and flings return false and a long press does nothing.
    */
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
