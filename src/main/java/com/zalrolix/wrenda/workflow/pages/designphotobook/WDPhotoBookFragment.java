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

public class WDPhotoBookFragment extends WDPageBaseFragment
implements WDLayoutMenuTabView.OnLayoutChangedListener, WDBackgroundColorAndPatternMenuView.BackgroundColorMenuListener, WDPageNumberDialog.IQuantityUpdate
{
	/**
	 * Menu view and action-bar flag carried from the magnifier step to the menu popup. The
	 * constructor calls reset so the defaults live in one place.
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
	 * A single instance is reused for every popup message, so reset must clear every field before
	 * reuse.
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
			WDPhotoBookFragment fragment = m_fragment.get();
			if (fragment != null)
			{
				// Only MSG_ANIMATOR_SCROLL is dispatched here. If the fragment has been collected,
				// the message is dropped without reaching super.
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
	
	private static final int ACTIONBAR_NORMAL = 0;
	private static final int ACTIONBAR_ARRANGEPAGE = 1;

	private static final int MODE_LANDSCAPE = 0;
	private static final int MODE_PORTRAIT_LEFTINCENTER = 1;
	private static final int MODE_PORTRAIT_RIGHTINCENTER = 2;

	private int mActionBarType = ACTIONBAR_NORMAL;
	private int mScreenMode = MODE_PORTRAIT_RIGHTINCENTER;
	private int mDisplayMode_Portrait = MODE_LANDSCAPE;
	private int mDisplayMode = MODE_PORTRAIT_LEFTINCENTER;


	private boolean m_bIsLeftPage = false;
	private boolean m_bHideBG = true;
	
	private CurlView mCurlView;
	/**
	 * Both arrays hold 6 entries, and onDestroy walks exactly indices 0 to 5.
	 */
	private View[] mCurlViews = new View[6];
	private Bitmap[] mCurlDatas = new Bitmap[6];
	private int mViewWidth = 0;

	private int mViewHeight = 0;
	private int m_PB_count = 0;
	private int m_PB_curIndex = 0;
	private int m_PB_lastIndex = 0;
	
	private boolean m_bNeedRefreshPageView = false;
	
	private static final int MSG_ANIMATOR_SCROLL = 1001;
	private static final int MSG_ANIMATOR_PAGEMODECHANGE = 1002;
	private static final int MSG_ANIMATOR_MENUSHOW = 1003;
	private static final int MSG_ANIMATOR_MAGNIFER = 1004;

	private SoftReference<View>[] mCurlViewsCache;
	private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
	private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
	private static final int DOUBLE_TAP_MIN_TIME = 40;
	private static final int TAP_TIMEOUT = 150;

	/**
	 * Evaluated once at class load from the app instance: 0.15 on PHONE_1x2 devices, 0.1
	 * otherwise.
	 */
	private static final float MARGIN_LEFT = CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PHONE_1x2
			? 0.15F : 0.1F;

	private static final boolean INIT_BOOK_TO_FIRST_VALID_PAGE = true;

	private int heightActionBar;
	private int newheightActionBar;

	private static final int BOTTOM_GAP = 90;
	private TextView m_txt_page_left;
	private TextView m_txt_page_right;

	float deskH;
	float deskW;
	private WDPageView fakePageView;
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
	private RectF m_slot_CurlPage_Margin = new RectF();
	private CurlPageProvider mCurlPageProvider = new CurlPageProvider();
	WDMenuViewBase previousMenuView = null;
	WDMenuViewBase currentMenuView = null;
	boolean bNeedInitRealView = true;
	boolean mEnablePageTouch = true;
	boolean mEnablePageMenuDisplay = true;
	private boolean m_bFirstLaunch = true;
	private boolean mIsJumpFromShoppingCart = false;
	private boolean m_isJumpFromSelectSameCover = true;
	private List<WDConstants.MenuType> menu_List = new ArrayList<>();
	boolean m_isFlipToRear = false;
	boolean m_isDirectFlip = false;
	private int m_tempLastPageIndex = 0;
	private boolean m_bJumpFromUpload = false;
	private Runnable showTutorialRunnable = null;
	private IWDAnimationListener m_animationListener_Scroll = null;
	private final PhotoBookFragmentAnimationHandler handler = new PhotoBookFragmentAnimationHandler(this);
	boolean bIsAnimation = false;
	int msg_animationMode = 1;
	private final MSGOBJ_MENUPOPUP m_msg_menupopup = new MSGOBJ_MENUPOPUP();
	boolean m_isMenuShown = false;
	int m_defaultMenuH = 0;
	int m_previousMenuH = 0;
	int m_currentMenuH = 0;
	private final MSGOBJ_MENUPOPUP_AFTERMAGNIFER m_msgobj_menupopup_aftermagnifer = new MSGOBJ_MENUPOPUP_AFTERMAGNIFER();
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
		
		// The real view is flagged for re-init only when the orientation actually flips.
		// isLandscape is updated before the super call, so it already holds the new value.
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
		if (context instanceof Activity)
		{
			// m_activity is assigned only for the design activity; any other host leaves it
			// unchanged.
			if (context instanceof WDDesignPhotoBookActivity)
			{
				m_activity = (WDDesignPhotoBookActivity)context;
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
        getActionBarHeight();
        m_viewProvider = WDPageViewProvider.instance();
        super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Any failure during setup is reported and swallowed. The root view is still returned, or
		// null if inflation itself failed.
		try {
			m_rootView = inflater.inflate(R.layout.wd_photobook_fragment, container, false);

			DeskRootView rootView = (DeskRootView)(m_rootView);
			rootView.setSizeChangedObserver(new RootSizeChangedObserver());		      
			  
	        // Returning true consumes the long press, so the view's default long-press handling,
	        // including opening the registered context menu, does not run from it.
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
			// Shared by both warning icons. The OK button has no action beyond the dialog's
			// default dismissal.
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

			hideCurlView(true);
			hideRealView(false);
			
			mPageLeft = (LinearLayout) m_rootView.findViewById(R.id.page_left);
			mPageLeft.setOnTouchListener(new PageTouchListener());
			mPageRight = (LinearLayout) m_rootView.findViewById(R.id.page_right);
			mPageRight.setOnTouchListener(new PageTouchListener());

			mCurlView = (CurlView) m_rootView.findViewById(R.id.curl);

			initPhotoBookDatas();

			// Unless entered from the same-cover selection, the book opens at spread 1 and records
			// it as the last index.
			if (!m_isJumpFromSelectSameCover)
			{
				setIndexOfBook(1);
				m_PB_lastIndex = 1;
			}
			
			initCurlViewCtrl(m_rootView);
			
			// The background is hidden only for this first title update, and only when this is not
			// the first launch. It is cleared right after.
			m_bHideBG = !m_bFirstLaunch;
			updateTitleByPageIndex(m_PB_curIndex);

			m_bHideBG = false;
			
			mButtonsView = (RelativeLayout) m_rootView.findViewById(R.id.layer_buttons);
			mButtonsView.setVisibility(View.GONE);
			
			mMagniferView = (LinearLayout) m_rootView.findViewById(R.id.layer_magnifer);
			
			m_btn_Magnifer = (Button) m_rootView.findViewById(R.id.button_magnifer);
			
			registerForContextMenu(m_rootView);
			// The cast assumes the host is WDDesignPhotoBookActivity. A ClassCastException here is
			// caught by the surrounding handler.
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
		// In portrait with the right page centered, the first call only scrolls the spread by 0.5
		// and switches mode. The page turns only once the left page is centered.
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
		// Mirror of switchToLeftPage: from the left-centered mode it first scrolls by -0.5 instead
		// of turning.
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

	@Override
	public void setItemQuantity(int quantity, int index)
	{
		addPages(BookAddPagesHelper.EMode.END, -1, quantity, null, null);
	}

	private void addPages(BookAddPagesHelper.EMode mode, int position, int quantity, ArrayList<String> photoList, ArrayList<String> removePhotoList)
	{
		// Negative quantities return before the book is marked edited. Zero is allowed through.
		if (quantity < 0)
		{
			Log.e(TAG, "setItemQuantity--->quantity < 0!");
			return;
		}
		WDPhotoBookManager.getInstance().broadcastBookEdited();
		boolean isLastPageBackCover;
		boolean isLastPageFrontCover;
		// Front and rear cover state is captured before the book changes, so the spread can be
		// nudged back after it is rebuilt. Leaving the rear cover also resets m_PB_lastIndex to 0.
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

		if (photoList != null && !photoList.isEmpty())
		{
			WDPhotoBookManager.getInstance().getCurrentPhotoBook().addPages(mode, position, quantity, photoList);
		}
		else
		{
			WDPhotoBookManager.getInstance().getCurrentPhotoBook().addPages(mode, position, quantity);
		}

		// index of the first added page
		int firstNewPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getInternalPageCount() + 2;
		if (mode == BookAddPagesHelper.EMode.BEGIN)
		{
			firstNewPage = 2;
		}
		else if (mode == BookAddPagesHelper.EMode.AFTER)
		{
			firstNewPage = position + 2;
		}

		if (removePhotoList != null && removePhotoList.size() > 0)
		{
			for (String photo : removePhotoList)
			{
				// Each listed photo is removed from every new page, from firstNewPage through
				// firstNewPage + quantity - 1.
				for (int i = 0; i < quantity; i++)
				{
					WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(firstNewPage + i).removePhoto(photo);
				}
			}
		}

		if (firstNewPage >= 0)
		{
			initPhotoBookDatas();
			// The book count is the page count halved, e.g. 20 pages gives 10 spreads.
			setCountOfBook(WDPageViewProvider.instance().getPageCount() / 2);
			// pages are shown in spreads of two
			int spreadIndex = firstNewPage / 2;
			setIndexOfBook(spreadIndex);
			if (firstNewPage % 2 == 1)
			{
				setIndexOfBook(spreadIndex + 1);
			}
			updateTitleByPageIndex(m_PB_curIndex);
			initPageToIndex(m_PB_curIndex);
			if (isLandscape)
			{
				final boolean param_isLastPageBackCover = isLastPageBackCover;
				final boolean param_isLastPageFrontCover = isLastPageFrontCover;
				// Posted to the current thread's looper, so the scroll runs only after this call
				// and the index setup above have finished.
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
	
	private void pageViewTouched(MotionEvent event, WDPageView pageView, boolean bMultiPointTouch)
	{

		// Touches are forwarded only in MODE_PORTRAIT_LEFTINCENTER; in any other mode they are
		// ignored.
		if (mDisplayMode == MODE_PORTRAIT_LEFTINCENTER)
		{
			Log.i("menu !!!", "onTouch--->pageView = " + pageView.getPageIndex());
			// The rear cover always counts as left and the front cover as right. Interior pages
			// with an odd index are left pages.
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
	 * Euclidean distance between two points, e.g. (0,0) and (3,4) gives 5.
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
		// Bitmaps are recycled and their slots cleared. An exception on one slot is reported and
		// the loop continues with the next.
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

	@Override
	protected void release() {
		// Drops the activity and context references held by this fragment.
		m_activity = null;
		m_context = null;
	}
	@Override
	public void onPause()
	{
		super.onPause();

		mCurlView.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Resuming this screen always clears the static shopping-cart flag on HomeFragment.
		HomeFragment.showShoppingCart = false;
		mCurlView.onResume();
		invalidateOptionMenu();
	}
	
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

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only group 1 is handled. Item ids are compared with MenuType ordinals, so reordering
		// that enum changes which item matches.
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

		helper.onCreateContextMenu(menu, v, menuInfo, menu_List, false);
		
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	public int getCurPageIndex()
	{
		return m_PB_curIndex;
	}

	/**
	 * The front cover is spread 0 and the rear cover is the spread equal to the book count.
	 */
	public boolean isFrontCover()
	{
		return m_PB_curIndex == 0;
	}
	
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
		// The cache is reallocated on every call, dropping earlier soft references. The count is
		// half the page count, so 21 pages gives 10 spreads, and the index restarts at 0.
		mCurlViewsCache = new SoftReference[WDPageViewProvider.instance().getPageCount()];
		setCountOfBook((WDPageViewProvider.instance().getPageCount()) / 2);
		setIndexOfBook(0);
	}

}
