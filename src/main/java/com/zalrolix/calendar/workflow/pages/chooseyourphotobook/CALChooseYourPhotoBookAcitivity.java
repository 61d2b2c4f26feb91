/*
 * Lets the user pick a print size for a photo book from three rows and then either check out or
 * add more copies to the cart. onCreate resolves the book from the intent, lays out a three-page
 * looping pager and shows an optional promo overlay. Each onResume fetches size and price data
 * asynchronously; the callback then builds one indicator view and one content view per row and
 * starts auto-sliding. When opened from the shopping basket, rows carry count pickers whose counts
 * the Add item writes into the cart. Otherwise one row is selected into selectType, and the Next
 * item checks out. The fields selectType, contentViews, indicatorViews, booksizepricelist and
 * mCounts are shared by all of these paths.
 */
package com.zalrolix.calendar.workflow.pages.chooseyourphotobook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.calendar.CALCartManager;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.FixedSpeedScroller;
import com.alnoro.wrenda.commonlibrary.tools.LoopViewPager;
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.CALDeepLinkController;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALAorBTestHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALAccount;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALFPABTestNormal;
import com.zalrolix.calendar.info.CALPrice;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALOverlayDialog;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.utilities.networking.CALNotificationPromoManager;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.utilities.networking.CALPromoOverlayController;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager;
import com.zalrolix.calendar.workflow.pages.shoppingbasket.CALShoppingBasketActivity;
import com.zalrolix.calendar.workflow.pages.shoppingbasket.CALSizeAndCountPickerDialog;
import com.zalrolix.utils.LoadingHandler;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CALChooseYourPhotoBookAcitivity extends CALActivity {
	public static final String TAG = "CALChooseYourPhotoBookAcitivity";

	/** 用于循环的数据源 */
	private int[] mImageIds1 = { R.drawable.cal_ic_empty, R.drawable.cal_ic_empty, R.drawable.cal_ic_empty };
	/**
	 * Square and landscape variants of the first image set; the pager adapter picks one set per
	 * page by shape and orientation.
	 */
	private int[] mImageIds1Square = { R.drawable.cal_ic_empty, R.drawable.cal_ic_empty, R.drawable.cal_ic_empty };
	private int[] mImageIds1Land = { R.drawable.cal_ic_empty, R.drawable.cal_ic_empty, R.drawable.cal_ic_empty };
	private int[] mImageIds1LandSquare =  { R.drawable.cal_ic_empty, R.drawable.cal_ic_empty, R.drawable.cal_ic_empty };
	private int[] mImageIds2 = { R.drawable.cal_ic_empty, R.drawable.cal_ic_empty, R.drawable.cal_ic_empty };
	private int[] mImageIds2Square = { R.drawable.cal_ic_empty, R.drawable.cal_ic_empty, R.drawable.cal_ic_empty };
	private int[] mImageIds3 = { R.drawable.cal_ic_empty, R.drawable.cal_ic_empty, R.drawable.cal_ic_empty };
	private int[] mImageIds3Square = { R.drawable.cal_ic_empty, R.drawable.cal_ic_empty, R.drawable.cal_ic_empty };
	/**
	 * Replaced as a whole by the price callback; refreshInfoUI reads indexes 0 to ROW_NUM-1, and
	 * setSelectTypeIfFree reads 0 and 1.
	 */
	private ArrayList<CALBookSizeInfomation> booksizepricelist = new ArrayList<CALBookSizeInfomation>();
	/**
	 * Delay in milliseconds between automatic pager moves.
	 */
	public static final long SLIDE_ANIMATION_GAP = 3000;
	/**
	 * Size rows on screen; it also sizes the indicator and content view arrays, which are indexed
	 * in step with booksizepricelist.
	 */
	public static final int ROW_NUM = 3;
	private CirclePageIndicator[] indicators = new CirclePageIndicator[ROW_NUM];
	private CALChooseYourPhotoBookSizeView[] indicatorViews = new CALChooseYourPhotoBookSizeView[ROW_NUM];;
	private CALChooseYourPhotoBookSizeView[] contentViews = new CALChooseYourPhotoBookSizeView[ROW_NUM];
	private FBBookSizePagerAdapter sizeAdapter = null;
	/**
	 * Auto-slide step counter; it is reset to 2 on touch, stop and rotation, and that value is
	 * treated as the starting state by the slide runnable.
	 */
	private int currentPage = 2;
	private String from;
	private String org_bookID;
	private CALDeskRootView mRoot;
	private LoopViewPager mViewPager;
	private LinearLayout indicatorLayout;
	private LinearLayout contentLayout;
	private FrameLayout viewPagerLayout;
	/**
	 * Counts chosen per print type in add-more-size mode, kept so refreshInfoUI can restore
	 * quantities when it rebuilds the rows.
	 */
	private Map<CALPhotoBook.PrintType,Integer> mCounts  = new HashMap<CALPhotoBook.PrintType,Integer>();
	private ProgressDialog progressDialog = null;
	private CALPhotoBook photoBook;
	private CALPBCart pbCart;
	/**
	 * Size chosen in normal mode; it stays null while nothing is chosen, and Next then shows a
	 * dialog instead of checking out.
	 */
	private CALPhotoBook.PrintType selectType;
	private CALPBCart.BookItem org_bookItem;

	/** auto sliding */
	private Handler mHandler;
	private Runnable mRunnable;

	/** dialog */
	private CALOverlayDialog overlayDialog;
	private String overlayURL;

	private CALOverlayDialog overlayDialog_LargeHardUpgrade;
	/**
	 * Static, so the large-hard promo URL already shown is remembered across instances for as long
	 * as the process lives.
	 */
	private static String overlayURL_LargeHardUpgradeShown; // disable promotion in this session
	private String overlayURL_LargeHardUpgrade;

	/* modify ViewPager Seamlessly Transite */
	private Scroller org_Scroller;
	/**
	 * Reflective handle to ViewPager's private scroller, used to swap between the original and the
	 * fixed-speed scroller.
	 */
	private Field field_mScroller;
	/**
	 * Installed for automatic slides with a 400 ms duration; a touch puts org_Scroller back so
	 * manual swipes use the pager's own timing.
	 */
	private FixedSpeedScroller new_Scroller;
	private boolean m_isSendToFriends = false;
	private boolean m_isFromOtherLocale = false;
	private boolean mIsSquare = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cart is fetched first because the book item lookup and every cart write below go
		// through it.
		pbCart = CALCartManager.getInstance().getPBCart();
		CALUndoRedoManager.INSTANCE.removeBackups();
		setContentView(R.layout.cal_activity_choose_your_photobook);
		mRoot = (CALDeskRootView) findViewById(R.id.root);
		// refreshLayout needs real root dimensions, so each size change of the root redoes the
		// layout.
		mRoot.setSizeChangedObserver(new CALDeskRootView.RootSizeChangedObserver() {

			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				onSizeChange();
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		if (null != intent) {
			from = intent.getStringExtra("from");
			org_bookID = intent.getStringExtra("bookID");
			// This local shadows the field: the field keeps the "from" extra (screen of origin),
			// while only "action_from" sets the send-to-friends and other-locale flags.
			String from = intent.getStringExtra("action_from");
			if (!TextUtils.isEmpty(from)) {
				if (from.equals("send_to_friends")) {
					m_isSendToFriends = true;
				} else if (from.equals("from_other_locale")) {
					m_isFromOtherLocale = true;
				}
			}
		}

		photoBook = getPhotoBook(org_bookID);
		// Without a book there is nothing to price or show, so the activity closes before any view
		// is set up.
		if (photoBook == null) {
			finish();
			return;
		}
		// With no id passed, the current book's UUID is used so later cart lookups and relations
		// have a key.
		if (TextUtils.isEmpty(org_bookID)) {
			org_bookID = photoBook.getUUID();
		}
		org_bookItem = pbCart.getBookItem(org_bookID);
		mIsSquare = photoBook.isSquare();
		// Opened from the shopping basket, the screen works in add-more-size mode; the same test
		// switches menus, row types and listeners below.
		if (CALShoppingBasketActivity.TAG.equals(from)) {
			setTitle(R.string.TXT_TITLE_ADDMORESIZE);
		} else {
			setTitle(R.string.TXT_TITLE_SELECTBOOK);
		}
		CALAorBTestHelper.sharedInstance().checkRunningExperiments();

		mViewPager = (LoopViewPager) findViewById(R.id.viewpager);

		indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		viewPagerLayout = (FrameLayout) findViewById(R.id.viewpager_layout);
		int configuration = getResources().getConfiguration().orientation;
		// Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE. The root may not be measured
		// yet at this point, which is why onSizeChange at the end reruns the layout after a layout
		// pass.
		refreshLayout(2 == configuration);
		initViewPager();

		if (CALAccount.SELECT_BOOK_PO_URL != null) {
			// The overlay is shown only when its URL differs from the one last recorded as
			// displayed, so each distinct promo URL appears once.
			if (CALAccount.SELECT_BOOK_PO_URL_DISPLAYED == null || !CALAccount.SELECT_BOOK_PO_URL_DISPLAYED.equals(CALAccount.SELECT_BOOK_PO_URL)) {
				overlayURL = CALAccount.SELECT_BOOK_PO_URL;
				overlayDialog = new CALOverlayDialog(this) {
					@Override
					protected String getUrl() {
						return overlayURL;
					}
				};
				overlayDialog.setCancelable(true);
				overlayDialog.show();
				CALAccount.SELECT_BOOK_PO_URL_DISPLAYED = CALAccount.SELECT_BOOK_PO_URL;
			}
		}
		onSizeChange();
	}

	private void initViewPager() {
		// The pager adapter is created here and recreated on every size or orientation change.
		sizeAdapter = new FBBookSizePagerAdapter();
		mViewPager.setAdapter(sizeAdapter);
		// Posted so the pager's size is logged after it has been laid out.
		mViewPager.post(new Runnable() {

			@Override
			public void run() {
				Log.e(mViewPager.getWidth() + "", mViewPager.getHeight() + "");

			}
		});
		try {
			// Replaces ViewPager's private mScroller with a fixed-speed scroller so programmatic
			// smooth scrolls take 400 ms; if reflection fails, the pager keeps its default
			// scroller.
			field_mScroller = ViewPager.class.getDeclaredField("mScroller");
			field_mScroller.setAccessible(true);
			Context viewContext = mViewPager.getContext();
			new_Scroller = new FixedSpeedScroller(viewContext, new AccelerateInterpolator());
			org_Scroller = (Scroller) field_mScroller.get(mViewPager);
			field_mScroller.set(mViewPager, new_Scroller);
			new_Scroller.setmDuration(400);
		} catch (Exception e) {
			e.getStackTrace();
		}

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// One pager drives all three row indicators, so every page event is passed to each
				// indicator that exists.
				for (int i = 0; i < ROW_NUM; i++) {
					if (indicators[i] != null)
						indicators[i].onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < ROW_NUM; i++) {
					if (indicators[i] != null)
						indicators[i].onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				for (int i = 0; i < ROW_NUM; i++) {
					if (indicators[i] != null)
						indicators[i].onPageScrollStateChanged(state);
				}
			}
		});

		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Before sliding has started there is no handler and the touch changes nothing;
				// afterwards a touch stops auto-sliding and restores the native scroller.
				if (null != mHandler && null != mViewPager) {
					try {
						field_mScroller.set(mViewPager, org_Scroller);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mHandler.removeCallbacks(mRunnable);
					currentPage = 2;
				}
				// Returning false lets the pager still handle the touch as a normal swipe.
				return false;
			}
		});
	}

	private void initLargeHardPo() {
		// The promo URL is looked up for the large hard type matching the book's shape.
		overlayURL_LargeHardUpgrade = CALPrice.getPrintBookAdvertiseUrl(photoBook.isSquare() ? CALPhotoBook.PrintType.SquareLargeHard : CALPhotoBook.PrintType.LargeHard);
		Log.d(TAG, "overlayURL_LargeHardUpgrade = " + overlayURL_LargeHardUpgrade);
		if (!TextUtils.isEmpty(overlayURL_LargeHardUpgrade)) {
			// Shown only for a URL not already shown in this process, tracked through the static
			// field.
			if (TextUtils.isEmpty(overlayURL_LargeHardUpgradeShown) || !overlayURL_LargeHardUpgradeShown.equals(overlayURL_LargeHardUpgrade)) {
				overlayDialog_LargeHardUpgrade = new CALOverlayDialog(this) {
					@Override
					protected String getUrl() {
						return overlayURL_LargeHardUpgrade;
					}
				};
				overlayDialog_LargeHardUpgrade.setCancelable(true);
				overlayDialog_LargeHardUpgrade.show();
				overlayURL_LargeHardUpgradeShown = overlayURL_LargeHardUpgrade;
			}
		}
	}

	private void initContentData() {

		// Reset from the book on every resume, so a selection made before leaving the screen is
		// replaced by the book's stored type.
		selectType = photoBook.getPrintType();
		try {
			LoadingHandler.showLoadingDialog("", CALFPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG), true, this);
			// The loading dialog stays up until the price callback runs; every row build waits for
			// this data.
			CALPrice.getAllBookSizeInformation(photoBook, new CALPrice.BookSizeCallBack() {
				@Override
				public void onGetBookSizeInformation(List<CALBookSizeInfomation> result) {
					LoadingHandler.dismissProgress(CALChooseYourPhotoBookAcitivity.this);
					initLargeHardPo();
					booksizepricelist.clear();
					// The list must be filled before refreshInfoUI, which indexes it per row.
					booksizepricelist.addAll(result);
					setSelectTypeIfFree();
					refreshInfoUI();
					if (CALShoppingBasketActivity.TAG.equals(from)) {
						updateNewStickerInAddMoreSize();
					}
					// Sliding starts only once rows and indicators exist for the page events to
					// reach.
					startSliding();
					trackPriceTableLog();
				}
			});
		} catch (Exception e) {
			TrackRepository.getInstance().trackException(e, "CALChooseYourPhotoBookAcitivity_initContentData", null);
			e.printStackTrace();
		}
	}

	/**
	 * Only when no type is chosen yet. Index 0 is checked before index 1, so if both prices are 0,
	 * the small hard type wins; for example, prices [0, 0, 25] give SmallHard, or SquareSmallHard
	 * for a square book.
	 */
	private void setSelectTypeIfFree(){
		if(selectType == null){
			if(Float.compare(booksizepricelist.get(0).bookPrice, 0) == 0) {
				selectType = photoBook.isSquare() ? CALPhotoBook.PrintType.SquareSmallSoft : CALPhotoBook.PrintType.SmallSoft;
			}
			if(Float.compare(booksizepricelist.get(1).bookPrice, 0) == 0) {
				selectType = photoBook.isSquare() ? CALPhotoBook.PrintType.SquareSmallHard : CALPhotoBook.PrintType.SmallHard;
			}
		}
	}

	/**
	 * Gathers shape, cart items, free count and promo state into a map, turns it into one JSON
	 * string with Gson and sends it under a single key; any exception is caught so logging cannot
	 * interrupt the screen.
	 */
	private void trackPriceTableLog(){
		// print Price Table Log
		try {
			HashMap<String, Object> logObject = new HashMap<String, Object>();
			logObject.put("isSquare", mIsSquare);
			List<CALPBCart.BookItem> bookItems = CALPBCart.getInstance().getBookItemList();
			List bookItemList = new ArrayList();
			for(int i=0; i<bookItems.size(); i++){
				CALPBCart.BookItem item = bookItems.get(i);
				HashMap<String, Object> bookItem = new HashMap<String, Object>();
				bookItem.put("id", item.getBookId());
				bookItem.put("quantity", item.getQuantity());
				// A null print type is logged as null rather than calling getValue on it.
				bookItem.put("printType", item.getPrintType() == null ? null : item.getPrintType().getValue());
				bookItemList.add(bookItem);
			}
			logObject.put("bookItem", bookItemList);
			logObject.put("freeNumber", CALAccount.getFreeCount());
			logObject.put("isActiveForApply", CALPromoOverlayController.getInstance().isActiveForApply());
			logObject.put("hasAppliedCurrentPromoOverlay", CALPromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay());
			logObject.put("hasAppliedPromoOverlayOnCurrentLaunch", CALPromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch());
			logObject.put("hasActiveDeepLink", CALDeepLinkController.sharedController().hasActiveDeepLink());
			logObject.put("hasActivePromoCode", CALNotificationPromoManager.sharedController().hasActivePromoCode());
			logObject.put("priceTableKey", CALPromoOverlayController.getInstance().getPriceTableKey());
			logObject.put("extraPriceTableKey", CALPromoOverlayController.getInstance().getExtraPriceTableKey());
			List<String> supportSizes = CALPromoOverlayController.getInstance().getSupportSizes();
			// The support sizes key is left out entirely when the controller returns null.
			if (null != supportSizes){
				logObject.put("supportSizes", supportSizes);
			}

			HashMap<String, Object> event = new HashMap<String, Object>();
			String eventLog = GSONUtil.getGsonInstance().toJson(logObject);
			event.put("androidPriceTableLog", eventLog);
			TrackRepository.getInstance().trackLog(event, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Prices are fetched again on every resume, which also rebuilds the rows and restarts
		// sliding from the callback.
		initContentData();
		invalidateOptionsMenu();
		trackEnterScreen("select_book");
		CALTrackerHelper.sendTaplyticsView(CALChooseYourPhotoBookAcitivity.this, "ChooseYourPhotoBook");
		// Select Book Size
		CALTrackerHelper.sendView(this, "sc_select_book_size");
		CALTrackerHelper.sendView(this, "and_select_book_size");
		CALTrackerHelper.sendView(this, "com_select_book_size");

		// Square and rectangular books are tracked under different screen labels.
		if (photoBook.isSquare()) {
			CALPhotoBookAPI.getsInstance().trackEvent("enter_screen", "select_book_size", null);
		} else {
			CALPhotoBookAPI.getsInstance().trackEvent("enter_screen", "select_book_size_rectangle", null);
		}


	}

	/**
	 * 开启动画处理
	 */
	private void startSliding() {
		// The first call creates the handler and runnable. Later calls remove the pending run and
		// post it again, so only one slide chain is ever scheduled.
		if (mHandler == null) {
			mHandler = new Handler();
			if (mRunnable == null) {
				mRunnable = new Runnable() {

					@Override
					public void run() {
						// 如果是最后一页
						if (currentPage != 2 && LoopViewPager.toRealPosition(currentPage, 4) == 0) {
							// When the counter has moved off its starting value 2 and maps to real
							// position 0 for a count of 4, the next run is posted with no delay,
							// so that step is followed at once by another.
							mHandler.postDelayed(this, 0);
						} else {
							mHandler.postDelayed(this, SLIDE_ANIMATION_GAP);
						}
						// Each run schedules its successor before moving, and the post-increment
						// moves to the page for the old counter value.
						mViewPager.setCurrentItem(LoopViewPager.toRealPosition(currentPage++, 4), true);
					}
				};
			}
			mHandler.post(mRunnable);
		} else {
			mHandler.removeCallbacks(mRunnable);
			mHandler.post(mRunnable);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears every pending callback and puts the pager back on page 0 with the counter at 2,
		// so the next resume starts sliding from the beginning.
		if (null != mHandler) {
			mHandler.removeCallbacks(mRunnable);
			mHandler.removeCallbacksAndMessages(null);
			currentPage = 2;
			mViewPager.setCurrentItem(0);
		}
		// The select-book price flag in CALPrice is switched off whenever the screen leaves view.
		CALPrice.setUseSelectBookPrice(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu item ids are string resource ids, matched again in onOptionsItemSelected.
		menu.clear();
		if (CALShoppingBasketActivity.TAG.equals(from)) {
			// Basket mode shows only Add; normal mode shows live chat and Next.
			menu.add(0, R.string.add, 0, getResources().getString(R.string.add)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			super.addLiveChatToOptionMenu(menu);
			menu.add(0, R.string.navigate_next, 0, getResources().getString(R.string.navigate_next)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if (item.getItemId() == R.string.add) {
			if (CALShoppingBasketActivity.TAG.equals(from)) {
				addBooksToShoppingCart();
			}
		} else if (item.getItemId() == R.string.navigate_next) {
			// Next with no size chosen shows an explanatory dialog instead of checking out.
			if (selectType != null) {

				checkOutOperationOfSelectSize();
			} else {
				showCancelDlg();
			}
		} else if (item.getItemId() == 10001) {
			super.startLiveChatActivity();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The activity handles rotation itself, so the layout, pager pages and rows are all
		// rebuilt here from the cached price list without fetching again.
		super.onConfigurationChanged(newConfig);
		int configuration = newConfig.orientation;
		refreshLayout(2 == configuration);
		if (mViewPager != null) {
			// A new adapter is needed because page 0 uses a different image set per orientation.
			mViewPager.removeAllViews();
			sizeAdapter = new FBBookSizePagerAdapter();
			mViewPager.setAdapter(sizeAdapter);
			currentPage = 2;
		}
		contentLayout.removeAllViews();
		indicatorLayout.removeAllViews();
		refreshInfoUI();
		CALOverlayDialog refreshedDialog = (CALOverlayDialog) CALOverlayDialog.refresh(overlayDialog, overlayURL, this);
		// A non-null result from refresh replaces the held dialog, so later rotations refresh the
		// current instance.
		if (refreshedDialog != null) {
			overlayDialog = refreshedDialog;
		}
		CALOverlayDialog refreshedUpgradeDialog = (CALOverlayDialog) CALOverlayDialog.refresh(overlayDialog_LargeHardUpgrade, overlayURL_LargeHardUpgrade, this);
		if (refreshedUpgradeDialog != null) {
			overlayDialog_LargeHardUpgrade = refreshedUpgradeDialog;
		}
		onSizeChange();
	}

	@Override
	public void onBackPressed() {
		// The book removed here is the manager's current book, not the one this screen resolved.
		super.onBackPressed();

		// For books arriving from another locale, leaving the screen deletes the book from the
		// cart.
		if (m_isFromOtherLocale) {
			CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
			String bookId = photoBook.getUUID();
			if (!TextUtils.isEmpty(bookId)) {
				pbCart.deletePhotoBook(bookId);
			}
		}
	}

	private void onSizeChange() {
		// Posted to the root so the work runs after layout, when the root's size is known.
		mRoot.post(new Runnable() {

			@Override
			public void run() {
				refreshLayout(CALUtils.isScreenLandscape(CALChooseYourPhotoBookAcitivity.this));
				int index = 0;
				// The current page is read before the adapter is replaced and set again
				// afterwards, so a resize keeps the visible page.
				if (mViewPager != null)
					index = mViewPager.getCurrentItem();
				// A fresh adapter makes the pages pick up the new view sizes that refreshLayout
				// just stored.
				sizeAdapter = new FBBookSizePagerAdapter();
				mViewPager.setAdapter(sizeAdapter);
				mViewPager.setCurrentItem(index);
				if (CALShoppingBasketActivity.TAG.equals(from)) {
					updateNewStickerInAddMoreSize();
				}
			}
		});
	}

	/**
	 * Serves three pager pages, each built from one image set; arrayIds maps page position to that
	 * set.
	 */
	private class FBBookSizePagerAdapter extends PagerAdapter {

		SparseArray<int[]> arrayIds;

		public FBBookSizePagerAdapter() {

			arrayIds = new SparseArray<int[]>();
			int[] imageIds;
			int[] imageIdsLand;
			if(mIsSquare) {
				imageIds = mImageIds1Square;
				imageIdsLand = mImageIds1LandSquare;
				// Only page 0 changes with orientation; pages 1 and 2 use the same set in both.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					arrayIds.put(0, mImageIds1LandSquare);
				} else {
					arrayIds.put(0, mImageIds1Square);
				}
				arrayIds.put(1, mImageIds2Square);
				arrayIds.put(2, mImageIds3Square);
			} else {
				imageIds = mImageIds1;
				imageIdsLand = mImageIds1Land;
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					arrayIds.put(0, mImageIds1Land);
				} else {
					arrayIds.put(0, mImageIds1);
				}
				arrayIds.put(1, mImageIds2);
				arrayIds.put(2, mImageIds3);
			}
			// The static image sizes are measured once, while realWidth is still 0, by decoding
			// the first portrait and landscape drawables; later adapters reuse those values even
			// if the shape differs.
			if (CALChooseYourPhotoBookSizeView.ChoosePhotoBookImageParam.realWidth == 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageIds[0]);
				Bitmap bitmap_land = BitmapFactory.decodeResource(getResources(), imageIdsLand[0]);
				CALChooseYourPhotoBookSizeView.ChoosePhotoBookImageParam.realWidth = bitmap.getWidth();
				CALChooseYourPhotoBookSizeView.ChoosePhotoBookImageParam.realHeight = bitmap.getHeight();
				CALChooseYourPhotoBookSizeView.ChoosePhotoBookImageParam.realWidth_land = bitmap_land.getWidth();
				CALChooseYourPhotoBookSizeView.ChoosePhotoBookImageParam.realHeight_land = bitmap_land.getHeight();
				// The bitmaps exist only to read their sizes and are released at once.
				bitmap.recycle();
				bitmap_land.recycle();
				System.gc();
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Fixed at three to match the three image sets in arrayIds.
			return 3;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			HashMap params = new HashMap();
			// Each newInstance call here uses its own integer key: 1 for pager images, 2 and 5 for
			// indicator rows, 3 and 4 for content rows in normal and basket mode.
			params.put(1, arrayIds.valueAt(position));
			CALChooseYourPhotoBookSizeView view = CALChooseYourPhotoBookSizeView.newInstance(CALChooseYourPhotoBookAcitivity.this, params, org_bookID, position, mIsSquare);
			// Tapping a page image selects a size only in normal mode; basket mode leaves pages
			// without a listener.
			if (!CALShoppingBasketActivity.TAG.equals(from)) {
				view.setViewPagerListener(new CALChooseYourPhotoBookSizeView.ViewPagerItemListener() {

					@Override
					public void onClickImage(CALPhotoBook.PrintType printType) {
						if (CALDeveloperPreferences.notSupportFoil(printType)) {
							DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							};
							// If the foil alert is shown, the tap does not change the selection.
							if (alertFoilAndJumpToSelectCover(printType, onCancelListener)) {
								return;
							}
						}
						// The selection is applied by matching print type, so the row with the
						// tapped type is highlighted and every other row is cleared.
						for (CALChooseYourPhotoBookSizeView contentView : contentViews) {
							if (null != contentView) {
								boolean isPrintType = (contentView.getPrintType() == printType);
								contentView.selectedContentView(isPrintType);
							}
						}
						selectType = printType;
						updateNewSticker(selectType);
					}
				});
			}
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * The dialog shown when Next is pressed with no size chosen; it only has an OK button that
	 * dismisses it.
	 */
	private void showCancelDlg() {
		try {
			new AlertDialog.Builder(this).setTitle(R.string.select_book_dialog_title)
					// 对话框标题
					.setMessage(R.string.select_book_dialog_body)
					// 提示消息
					.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshInfoUI() {
		try {
			// Both layouts are emptied first, because rows are rebuilt on every resume and
			// rotation and would otherwise pile up.
			indicatorLayout.removeAllViews();
			contentLayout.removeAllViews();
			for (int i = 0; i < ROW_NUM; i++) {
				HashMap indicatorParams = new HashMap();
				if (CALShoppingBasketActivity.TAG.equals(from)) {
					indicatorParams.put(5, booksizepricelist.get(i));
				} else {
					indicatorParams.put(2, booksizepricelist.get(i));
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
				CALChooseYourPhotoBookSizeView indicatorView = CALChooseYourPhotoBookSizeView.newInstance(CALChooseYourPhotoBookAcitivity.this, indicatorParams, org_bookID, -1, mIsSquare);
				indicatorLayout.addView(indicatorView, params);
				indicatorViews[i] = indicatorView;
				// Each row's indicator is bound to the one shared pager and stored so the page
				// listener can pass events to it.
				CirclePageIndicator indicator = indicatorView.setIndicator(mViewPager);
				indicators[i] = indicator;
				HashMap contentParams = new HashMap();
				// Captured so the listeners below know which row they belong to.
				final int index = i;
				if (CALShoppingBasketActivity.TAG.equals(from)) {
					contentParams.put(4, booksizepricelist.get(i));
					CALChooseYourPhotoBookSizeView selectView = CALChooseYourPhotoBookSizeView.newInstance(CALChooseYourPhotoBookAcitivity.this, contentParams, org_bookID, -1, mIsSquare);
					selectView.setContentItemListener(new CALChooseYourPhotoBookSizeView.ContentItemListener() {
						@Override
						public void onClickCount(View view, CALPhotoBook.PrintType type, int count) {
							// The picker reports a count and type; a foil alert cancels the
							// update, otherwise the count is stored in mCounts and shown on this
							// row.
							CALSizeAndCountPickerDialog picker = new CALSizeAndCountPickerDialog();
							picker.setResultListener(new CALSizeAndCountPickerDialog.ResultListener() {
								@Override
								public void onResult(int num, CALPhotoBook.PrintType printType) {
									if (CALDeveloperPreferences.notSupportFoil(printType)) {
										if (CALUtils.showFoilAlertDlg(CALChooseYourPhotoBookAcitivity.this, printType, photoBook.getUUID(), false, null, null)) {
											return;
										}
									}
									mCounts.put(printType, num);
									if (contentViews.length > index) {
										if (contentViews[index] != null) {
											contentViews[index].setQuantity(num);
										}
									}
									updateNewStickerInAddMoreSize();
								}
							});
							Bundle args = new Bundle();
							args.putInt("count", count);
							args.putString("size", type.getValue());
							args.putString("bookId", org_bookID);
							args.putBoolean("isAddMoreSize", true);
							// The picker starts from what the cart already holds for this type:
							// the original item's quantity if the type matches, otherwise the
							// related book's quantity, otherwise 0.
							if (org_bookItem != null) {
								if (type == org_bookItem.getPrintType()) {
									args.putInt("choseCount", org_bookItem.getQuantity());
								} else {
									String relatedId = pbCart.findExistRelatedBook(org_bookID, type);
									if (!TextUtils.isEmpty(relatedId)) {
										CALPBCart.BookItem relatedItem = pbCart.getBookItem(relatedId);
										if (relatedItem != null) {
											args.putInt("choseCount", relatedItem.getQuantity());
										} else {
											args.putInt("choseCount", 0);
										}
									} else {
										args.putInt("choseCount", 0);
									}
								}
							} else {
								args.putInt("choseCount", 0);
							}
							picker.setArguments(args);
							picker.show(getSupportFragmentManager(), "SizeAndCountPickerDialog");
						}
					});
					// Restores a previously picked count after a rebuild, keyed by the row's print
					// type.
					if (null != selectView.getPrintType() && null != mCounts.get(selectView.getPrintType())) {
						selectView.setQuantity(mCounts.get(selectView.getPrintType()));
					}
					contentLayout.addView(selectView, params);
					contentViews[i] = selectView;
				} else {
					contentParams.put(3, booksizepricelist.get(i));
					CALChooseYourPhotoBookSizeView selectView = CALChooseYourPhotoBookSizeView.newInstance(CALChooseYourPhotoBookAcitivity.this, contentParams, org_bookID, -1, mIsSquare);
					// The row whose type matches selectType is pre-selected.
					if (selectType == booksizepricelist.get(i).bookType) {
						selectView.selectedContentView(true);
					}
					updateNewSticker(selectType);
					selectView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CALChooseYourPhotoBookSizeView view = (CALChooseYourPhotoBookSizeView) v;
							CALPhotoBook.PrintType printType = view.getPrintType();
							// If the foil alert is shown, the click leaves the selection
							// unchanged.
							if (CALDeveloperPreferences.notSupportFoil(printType)) {
								DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								};
								if (alertFoilAndJumpToSelectCover(printType, onCancelListener)) {
									return;
								}
							}
							view.selectedContentView(true);
							// Rows are cleared by index, so every row except this one is
							// deselected.
							for (int j = 0; j < contentViews.length; j++) {
								if (j != index) {
									contentViews[j].selectedContentView(false);
								}
							}
							selectType = view.getPrintType();
							updateNewSticker(selectType);
						}
					});
					contentLayout.addView(selectView, params);
					contentViews[i] = selectView;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns what showFoilAlertDlg returns; callers treat true as "stop the selection".
	 * Continuing opens the design screen with CLEAR_TOP and the isJumpFromFoilAlert extra.
	 */
	private boolean alertFoilAndJumpToSelectCover(CALPhotoBook.PrintType printType, DialogInterface.OnClickListener onCancelListener){
		DialogInterface.OnClickListener onContinueListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(CALChooseYourPhotoBookAcitivity.this, CALDesignPhotoBookActivity.class);
				intent.putExtra("isJumpFromFoilAlert", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		};
		return CALUtils.showFoilAlertDlg(CALChooseYourPhotoBookAcitivity.this, printType, photoBook.getUUID(), true, onContinueListener, onCancelListener);
	}

	/**
	 * Reset the layout
	 * @param isLandscape True the screen is landscape, otherwise portrait
	 */
	public void refreshLayout(boolean isLandscape) {
		// Before the root is measured, both sizes are 0; onSizeChange reruns this once real sizes
		// exist.
		int rootWidth = mRoot.getWidth(), rootHeight = mRoot.getHeight();
		PointF origin = CALChooseYourPhotoBookSizeView.getsOriginalDrawable(isLandscape, mIsSquare);
		float drawableW = origin.x;
		float drawableH = origin.y;
		float actionH = getResources().getDimension(R.dimen.actionBarHeight);
		// Each of the three rows takes an equal share of the height left after the action bar.
		// With a root of 1080x1800, an action bar of 168 and a 400x600 drawable: rH = 544, w1 =
		// 400*544/600 ≈ 362.7, so the pager gets 362 and the content gets 1080-362.7 ≈ 717.
		float rH = (rootHeight - actionH) / ROW_NUM;
		float w2 = drawableW * rH / drawableH;
		float w1 = w2;
		float w3 = rootWidth - w1;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPagerLayout.getLayoutParams();
		lp.width = (int) w1;
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
		lp2.width = (int) w3;
		// The same sizes are published to static fields, which new pager views read when built.
		CALChooseYourPhotoBookSizeView.ChoosePhotoBookImageParam.viewWidth = w1;
		CALChooseYourPhotoBookSizeView.ChoosePhotoBookImageParam.viewHeight = rH;
	}

	public void checkOutOperationOfSelectSize() {
		try {
			// A true result from haveDeletedLayout stops the checkout here.
			if (CALPhotoBookManager.haveDeletedLayout(null, false)) {
				return;
			}
			CALPhotoBook book = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
			int count = 1;
			// The quantity defaults to 1 when there is no book or its quantity is 0.
			if (book != null && book.getPrintQuantity() != 0) {
				count = book.getPrintQuantity();
			}
			// For books from another locale, the cart is cleared first so only this book remains
			// in it.
			if (m_isFromOtherLocale) {
				pbCart.clearBookItems();
			}
			pbCart.setPhotoBookSizeAndCount(CALPhotoBookManager.getInstance().getCurrentPhotoBook().getUUID(), selectType, count);
			if (null != book && book.isReorderBook()) {
				ArrayList<String> upsellingDatas = book.getUpsellings();
				if (null != upsellingDatas) {
					// The upselling list is copied before it is iterated, and each entry is added
					// to the cart for this book.
					ArrayList<String> new_upselling = new ArrayList<String>(upsellingDatas);
					for (String data : new_upselling) {
						pbCart.addPhotoBookUpsellingData(book.getUUID(), data);
					}
				}
			}
			Bundle params = new Bundle();
			// Navigation happens only for logged-in users. The send-to-friends path navigates by
			// itself and returns true, which skips the branch below. Without a stored address, the
			// address flow runs instead of the basket.
			if (CALAccount.hasLogin() && !doCheckAddressFromSendToFriends()) {
				if (CALCartManager.getInstance().getAddressObj() == null) {
					CALAccount.getAddressBook().getAddressAndGoToShoppingCart(this);
				} else {
					Intent intent = new Intent();
					intent.setClass(this, CALShoppingBasketActivity.class);
					if (m_isFromOtherLocale) {
						intent.putExtra("fromWhere", 2);
					}
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);

				}
			}
		} catch (Exception e) {
			CALMyLog.sendExceptionToGA(e);
		}
	}

	/**
	 * Returns false outside send-to-friends mode. Otherwise it opens the add-address flow or the
	 * basket and returns true, so the caller does not navigate twice.
	 */
	private boolean doCheckAddressFromSendToFriends() {
		if (!m_isSendToFriends) {
			return false;
		}
		if (CALCartManager.getInstance().getAddressObj() == null) {
			CALAccount.getAddressBook().addAddressAndGoToShoppingCart(this);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, CALShoppingBasketActivity.class);
			if (m_isFromOtherLocale) {
				intent.putExtra("fromWhere", 2);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
		}
		return true;
	}

	private void addBooksToShoppingCart() {

		// Rows with count 0 are skipped. A count is added onto the original book when the type
		// matches, onto an existing related book if there is one, and otherwise onto a new copy
		// linked to the original.
		for (CALChooseYourPhotoBookSizeView view : contentViews) {
			if (view == null) {
				continue;
			}
			CALPhotoBook.PrintType printType = view.getPrintType();
			int chosenCount = view.getQuantity();
			if (chosenCount != 0) {
				// org_bookItem is dereferenced here, so a nonzero count needs the original book to
				// be in the cart. For example, an original SmallSoft with quantity 2 and a pick of
				// 3 becomes 5.
				if (org_bookItem.getPrintType() == view.getPrintType()) {
					pbCart.setPhotoBookSizeAndCount(org_bookID, printType, org_bookItem.getQuantity() + chosenCount);
				} else {
					boolean flag = false;
					String relatedId = pbCart.findExistRelatedBook(org_bookID, view.getPrintType());
					if (!TextUtils.isEmpty(relatedId)) {
						CALPBCart.BookItem bookitem = pbCart.getBookItem(relatedId);
						if (bookitem != null) {
							flag = true;
							pbCart.setPhotoBookSizeAndCount(relatedId, printType, chosenCount + bookitem.getQuantity());
						}
					}
					if (!flag) {
						// With no related book for this type, the book is copied, given the chosen
						// count and linked to the original, and the original's upselling data is
						// copied onto it.
						CALPhotoBook book = CALPhotoBookManager.getInstance().copyPhotoBook(org_bookID);
						pbCart.setPhotoBookSizeAndCount(book.getUUID(), printType, chosenCount);
						pbCart.addBookRelationShip(org_bookID, book.getUUID());
						ArrayList<String> datas = org_bookItem.getUpsellingData();
						if (null != datas) {
							ArrayList<String> new_data = new ArrayList<String>(datas);
							for (String _data : new_data) {
								pbCart.addPhotoBookUpsellingData(book.getUUID(), _data);
							}
						}
					}

				}
			}
		}
		Intent intent = new Intent(this, CALShoppingBasketActivity.class);
		if (m_isFromOtherLocale) {
			intent.putExtra("fromWhere", 2);
		}
		// CLEAR_TOP returns to the basket screen, and finish removes this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void release() {
		// Dropping the handler and runnable means a later startSliding call builds a fresh chain.
		mHandler = null;
		mRunnable = null;
		sizeAdapter = null;
	}

	private CALPhotoBook getPhotoBook(String bookId) {
		CALPhotoBook photoBook = null;
		// A null or empty id falls back to the manager's current book.
		if (null != bookId && !"".equals(bookId)) {
			photoBook = CALPhotoBookManager.getInstance().getPhotoBook(bookId);
		} else {
			photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
		}
		return photoBook;
	}

	private void updateNewSticker(CALPhotoBook.PrintType type) {
		// The sticker logic is skipped while a large-hard promotion or price overlay is active, or
		// for the baseline variation of the named experiment.
		if (null == indicatorViews || indicatorViews.length <= 0 || CALPrice.isLargeHardPromotionOn() || CALPrice.hasAvailablePricePO() || CALFPABTestNormal.isVariationBaseline("return_select_book_1910"))
			return;
		// The sticker goes on row 1 unless the type is SmallHard or LargeHard, in which case it
		// moves to row 2. Square types are not among the compared values, so they take the first
		// branch.
		if (type != CALPhotoBook.PrintType.SmallHard && type != CALPhotoBook.PrintType.LargeHard) {
			if (null != indicatorViews[0])
				indicatorViews[0].updateNewSticker(false);
			if (null != indicatorViews[1])
				indicatorViews[1].updateNewSticker(true);
			if (null != indicatorViews[2])
				indicatorViews[2].updateNewSticker(false);
		} else {
			if (null != indicatorViews[0])
				indicatorViews[0].updateNewSticker(false);
			if (null != indicatorViews[1])
				indicatorViews[1].updateNewSticker(false);
			if (null != indicatorViews[2])
				indicatorViews[2].updateNewSticker(true);
		}
	}

	private void updateNewStickerInAddMoreSize() {
		// All three content rows must exist, since their quantities are read directly; the same
		// promotion and experiment checks as updateNewSticker apply.
		if (null == contentViews || contentViews.length <= 0 || null == indicatorViews || indicatorViews.length <= 0 || contentViews[0] == null || contentViews[1] == null || contentViews[2] == null || CALPrice.isLargeHardPromotionOn() || CALPrice.hasAvailablePricePO() || CALFPABTestNormal.isVariationBaseline("return_select_book_1910"))
			return;
		int SST = contentViews[0].getQuantity();
		int SHT = contentViews[1].getQuantity();
		int LHT = contentViews[2].getQuantity();
		// A count above 0 on row 1 or row 2 moves the sticker to row 2. For example, counts (1, 0,
		// 0) leave it on row 1, while (0, 2, 0) put it on row 2.
		if (SHT > 0 || LHT > 0) {
			if (null != indicatorViews[0])
				indicatorViews[0].updateNewSticker(false);
			if (null != indicatorViews[1])
				indicatorViews[1].updateNewSticker(false);
			if (null != indicatorViews[2])
				indicatorViews[2].updateNewSticker(true);
		} else {
			if (null != indicatorViews[0])
				indicatorViews[0].updateNewSticker(false);
			if (null != indicatorViews[1])
				indicatorViews[1].updateNewSticker(true);
			if (null != indicatorViews[2])
				indicatorViews[2].updateNewSticker(false);
		}
	}

}
