/*
 * Runs the calendar app's home screen and the static entry points that start a new calendar. The
 * fragment sizes its start and continue panels by orientation and device type, shows a banner from
 * persisted JSON and shows a cart badge with an item count. onCreateView registers the badge
 * receiver, which onDestroy removes; onResume registers the banner receiver, which onPause
 * removes. The static methods create or reuse the current photo book and open the photo picker
 * with a listener that enforces the page limit, a file-size limit and an optional upgrade to a
 * larger SKU, then hands over to the design activity. The overlay dialog, its URL, the loading
 * dialog and the premade-book list are static, so every instance shares them.
 */
package com.zalrolix.calendar.workflow.pages.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.calendar.workflow.pages.home.CALBaseStartActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.LiveText;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALAccount;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALIDeveloperPreferencesListener;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALOverlayDialog;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.utilities.networking.CALNetTaskDispatcher;
import com.zalrolix.calendar.utilities.networking.CALPromoOverlayController;
import com.zalrolix.calendar.utilities.networking.CALUploadController;
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CALIDeveloperPreferencesListener so that onGetPriceFailed can pass this fragment to
 * CALDeveloperPreferences.update and get dataReadyNow back.
 */
public class CALHomeFragment extends CALBaseHomeFragment implements CALIDeveloperPreferencesListener {
	/**
	 * Global switch read by cartVisibleOrGone: when false, the cart container is hidden on every
	 * activity.
	 */
	public static boolean showShoppingCart = true;
	private static final String TAG = CALHomeFragment.class.getSimpleName();

	/**
	 * Set in onCreateView and cleared in onDestroy; updateViewSize treats null as "view not built
	 * yet" and only logs.
	 */
	private Context m_context;

	private ImageView m_image_new;

	private LinearLayout m_startinfoLL;

	private LinearLayout m_startLL;

	private FrameLayout m_continueLL;

	private View m_deliverV;

	/**
	 * Re-read in onCreateView and onConfigurationChanged; updateViewSize and updateMyBookTipText
	 * use it to choose heights and text sizes.
	 */
	private boolean isLandScape = CommonUtils.isScreenLandScape(getActivity());

	private LiveText homeBanner;

	/**
	 * Registered in onResume and unregistered in onPause, so a "showHomeBanner" broadcast re-reads
	 * the banner only while the screen is in the foreground.
	 */
	private final BroadcastReceiver mShowHomeBanner = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showHomeBanner();
		}
	};

	/**
	 * Shows the banner with the JSON stored under "homeBanner", using its "emergency_banner" data
	 * and the current orientation. A missing key or malformed JSON hides the banner. It returns
	 * early before onCreateView has bound the view.
	 */
	public void showHomeBanner() {
		if (homeBanner == null) {
			return;
		}
		String json = CALPersistData.instance().getString("homeBanner", null);
		if (json != null) {
			try {
				// The banner is made visible before parsing; if parsing throws, control falls
				// through to the GONE below, which undoes this.
				homeBanner.setVisibility(View.VISIBLE);
				JSONObject homeBannerObj = new JSONObject(json);
				homeBanner.setData(homeBannerObj, "emergency_banner",
						CommonUtils.isScreenLandScape(getActivity()));
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		homeBanner.setVisibility(View.GONE);
	}

	/**
	 * Delays the retry and data-ready runnables by 300 ms; it is bound to the looper of the thread
	 * that constructs the fragment.
	 */
	Handler handler = new Handler();

	private FrameLayout mCartContainer;

	private TextView mCartNumberText;

	private ImageView mShoppintCart;

	/**
	 * Holds at most one pending wait on the preference status, so repeated cart taps before the
	 * preferences load do not stack observers.
	 */
	private Observer<CALDeveloperPreferences.PreferenceStatus> mPreferenceObserver;

	/**
	 * Has four outcomes. In the design activity the cart is hidden. With the cart enabled and
	 * items present, it shows the count on an opaque icon. With the cart enabled and no items, it
	 * shows a dimmed icon without a count. When the cart is disabled or the container is missing,
	 * it is hidden. The count views are looked up in the activity on every call.
	 */
	@Override
	public void cartVisibleOrGone(Activity activity) {
		if (activity instanceof CALDesignPhotoBookActivity) {
			if (mCartContainer != null) {
				mCartContainer.setVisibility(View.GONE);
			}
			return;
		}
		if (showShoppingCart && mCartContainer != null) {
			mCartNumberText = (TextView) activity.findViewById(R.id.cart_number);
			mShoppintCart = (ImageView) activity.findViewById(R.id.cart_home);
			int PODCount = CALPBCart.getInstance().checkPhotoBookIsNull();
			if (PODCount > 0) {
				mCartContainer.setVisibility(View.VISIBLE);
				mCartNumberText.setText(String.format(Locale.getDefault(), "%d", PODCount));
				mShoppintCart.setAlpha(1f);
				mCartNumberText.setVisibility(View.VISIBLE);
				// Caches the original text size once in a view tag, so each call scales from that
				// base instead of compounding earlier shrinks.
				if (!(mCartNumberText.getTag(R.id.cart_number) instanceof Float)) {
					mCartNumberText.setTag(R.id.cart_number, mCartNumberText.getTextSize());
				}
				// Resets to the cached base size (times 10/10, so unchanged). Example with a 30px
				// base: 12 items gives 27px; 150 items passes both checks and gives 27 × 0.8 =
				// 21.6px.
				mCartNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) mCartNumberText.getTag(R.id.cart_number) * 10 / 10.f);
				if (PODCount > 9) {
					mCartNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCartNumberText.getTextSize() * 9 / 10.f);
				}
				if (PODCount > 99) {
					mCartNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCartNumberText.getTextSize() * 8 / 10.f);
				}
				mCartContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Re-checks the cart at tap time, because the listener stays attached even
						// after the count later drops to zero.
						if (CALPBCart.getInstance() == null || CALPBCart.getInstance().checkPhotoBookIsNull() <= 0) {
							return;
						}
						// If preferences are still loading, it shows the loading dialog and waits
						// for the status LiveData to leave NotReady. The observer is tied to the
						// view lifecycle, so it is dropped if the view is destroyed first.
						if (CALDeveloperPreferences.PreferenceStatus.NotReady
								== CALDeveloperPreferences.getPreferenceStatus().getValue()) {
							showLoading(getActivity());
							if (mPreferenceObserver != null) {
								CALDeveloperPreferences.getPreferenceStatus().removeObserver(mPreferenceObserver);
							}
							mPreferenceObserver = new Observer<CALDeveloperPreferences.PreferenceStatus>() {
								@Override
								public void onChanged(CALDeveloperPreferences.PreferenceStatus preference) {
									// Any status other than NotReady ends the wait. The observer
									// removes itself before jumping, so the jump happens once.
									if (CALDeveloperPreferences.PreferenceStatus.NotReady != preference) {
										CALDeveloperPreferences.getPreferenceStatus().removeObserver(this);
										mPreferenceObserver = null;
										dismissLoading();
										jumpToShoppingBasket();
									}
								}
							};
							CALDeveloperPreferences.getPreferenceStatus().observe(getViewLifecycleOwner(),
									mPreferenceObserver);
						} else {
							jumpToShoppingBasket();
						}
					}
				});
			} else {
				// An empty cart still shows the container but sets no new listener; a listener
				// from an earlier call stays and returns early through its count guard.
				mCartNumberText.setVisibility(View.GONE);
				mCartContainer.setVisibility(View.VISIBLE);
				mShoppintCart.setAlpha(0.5f);
			}

		} else {
			if (mCartContainer != null) {
				mCartContainer.setVisibility(View.GONE);
			}
		}
	}

	private TextView m_continue_tip;

	private TextView padContinutTip;

	private TextView startDesc;

	private CALDeskRootView layout_root;

	/**
	 * Static so the overlay survives fragment recreation; onConfigurationChanged rebuilds it from
	 * overlayURL, and release drops the reference.
	 */
	private static CALOverlayDialog overlayDialog;

	private static String overlayURL;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		showHomeBanner();
		updateWelcomeView();
		isLandScape = CommonUtils.isScreenLandScape(getActivity());
		CALOverlayDialog od = (CALOverlayDialog) CALOverlayDialog.refresh(overlayDialog, overlayURL, getContext());
		if (null != od) {
			overlayDialog = od;
		}
		updateMyBookTipText(CALHomeFragment.m_premade_books != null && CALHomeFragment.m_premade_books.size() > 0);
	}

	@Override
	public void doUIRefresh() {
		updateWelcomeView();
	}

	public CALHomeFragment() {
	}

	/**
	 * Derives one base height and applies it: the start row gets the base and the start-info block
	 * gets twice the base. In landscape, and on 3x4 tablets, the base is a dimension resource; on
	 * 1x2 phones it is screen height / 7.5, for example 1600px gives 213 and the block 426;
	 * otherwise it is 65dp.
	 */
	private void updateViewSize() {

		if (m_context != null && m_startinfoLL != null && m_continueLL != null) {
			int finalHeight;
			if (isLandScape) {
				finalHeight = (int) getResources().getDimension(R.dimen.home_start_info_mini_height);
			} else {
				if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2) {
					finalHeight = (int) (DeviceUtil.getScreenHeight(getActivity()) / 7.5f);
				} else if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
					finalHeight = (int) getResources().getDimension(R.dimen.home_start_info_mini_height);
				} else {
					finalHeight = DeviceUtil.dp2px(65);
				}
			}
			Log.i(TAG, "finalHeight = " + finalHeight);

			List<CALPhotoBookManager.PhotoBookDescription> photoBookDescriptions = CALPhotoBookManager.getInstance()
					.allPhotoBooks();

			RelativeLayout.LayoutParams startinfoLLLayouParams = (RelativeLayout.LayoutParams) this.m_startinfoLL
					.getLayoutParams();
			LinearLayout.LayoutParams startLLLayouParams = (LinearLayout.LayoutParams) this.m_startLL
					.getLayoutParams();
			startLLLayouParams.height = finalHeight;

			startinfoLLLayouParams.height = finalHeight * 2;

			// no progress in mybooks
			if ((photoBookDescriptions == null || photoBookDescriptions.size() < 1)
					&& (CALHomeFragment.m_premade_books == null || CALHomeFragment.m_premade_books.size() <= 0)) {
				// center align the start info when no mybook item
				m_startinfoLL.setGravity(Gravity.CENTER);
			} else {
				// With books present, the continue panel matches the base height and the image is
				// square. Its side is max(min(60dp, base), base × 0.75 in portrait or 0.95 in
				// landscape). Example: base 213px at density 3, 60dp = 180 gives max(180, 159.75)
				// = 180px.
				ViewGroup.LayoutParams progressLayoutParams = m_continueLL.getLayoutParams();
				progressLayoutParams.height = finalHeight;
				ViewGroup.LayoutParams params = m_image_new.getLayoutParams();
				params.height = (int) Math.max(
						Math.min(CommonUtils.dipToPixels(AppInfo.getApplication(), 60f), finalHeight),
						finalHeight * (isLandScape ? 0.95f : 0.75f));
				params.width = params.height;
				m_image_new.setLayoutParams(params);
			}

		} else {
			Log.e(TAG, "updateViewSize: view is not initialized yet");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters here. The badge receiver is registered first and stays until onDestroy,
		// not onDestroyView. Views are bound next, then the tip text and the InitUI layout run,
		// and these need m_continue_tip, padContinutTip and startDesc to be bound.
		setHasOptionsMenu(true);

		m_context = getActivity();
		isLandScape = CommonUtils.isScreenLandScape(getActivity());
		// Receive broadcast
		LocalBroadcastManager.getInstance(AppInfo.getApplication())
				.registerReceiver(mRefreshHomeBadgeReceiver, new IntentFilter("refresh_premadebook_homebadge"));
		View view = inflater.inflate(R.layout.cal_welcome_home_btest_fragment, container, false);

		// The debug log panel is optional in the layout; the clear button empties the on-screen
		// log and shows the emptied text.
		debuglogLayout = (RelativeLayout) view.findViewById(R.id.debuglogLayout);
		if (debuglogLayout != null) {
			debuglogView = (TextView) view.findViewById(R.id.debuglogView);
			debuglogClearBtn = (Button) view.findViewById(R.id.debuglogClearBtn);
			debuglogClearBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Log.clearScreenLog();
					debuglogView.setText(Log.getScreenLog());
				}

			});
		}
		openDebugWindow();

		homeBanner = (LiveText) view.findViewById(R.id.homeBanner);
		m_startinfoLL = (LinearLayout) view.findViewById(R.id.startinfo);
		m_startLL = (LinearLayout) view.findViewById(R.id.getStarted);
		m_continueLL = (FrameLayout) view.findViewById(R.id.continueprebook);
		m_continue_tip = (TextView) view.findViewById(R.id.continue_tip);
		padContinutTip = (TextView) view.findViewById(R.id.pad_continue_tip);
		startDesc = (TextView) view.findViewById(R.id.tv_get_start_des);

		m_deliverV = view.findViewById(R.id.view1);
		// Taken from the activity rather than this fragment's view, because the cart belongs to
		// the host activity's layout.
		mCartContainer = getActivity().findViewById(R.id.cart_container);
		m_image_new = (ImageView) view.findViewById(R.id.image_new);
		layout_root = view.findViewById(R.id.layout_root);
		// The resize work is posted rather than run inside the size-change callback, so
		// updateViewSize runs on a later message after the root has reported its new size.
		layout_root.setSizeChangedObserver((w, h, oldw, oldh) ->
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						updateViewSize();
					}
				}));
		updateMyBooksBadgeVisibility(false);
		updateMyBookTipText(CALHomeFragment.m_premade_books != null && CALHomeFragment.m_premade_books.size() > 0);

		initWelcomeInfo();
		updateWelcomeView();
		InitUI();
		return view;
	}

	/**
	 * Picks one of two layouts. The first applies when there are no saved photo books and either
	 * the user is logged out or there are no premade books. It hides the continue panel, makes the
	 * whole start-info area open the calendar-size screen and hides the divider. Otherwise only
	 * the start row opens that screen, and the continue panel and divider are shown. Both layouts
	 * end with updateViewSize.
	 */
	private void InitUI() {
		List<CALPhotoBookManager.PhotoBookDescription> photoBookDescriptions = CALPhotoBookManager.getInstance()
				.allPhotoBooks();
		// no progress in mybooks

		if ((photoBookDescriptions == null || photoBookDescriptions.size() < 1)
				&& (!CALAccount.hasLogin() || CALHomeFragment.m_premade_books == null
						|| CALHomeFragment.m_premade_books.size() <= 0)) {
			if (null != m_continueLL) {
				m_continueLL.setVisibility(View.GONE);
			}
			if (null != m_startinfoLL) {
				m_startinfoLL.setBackground(getResources().getDrawable(R.drawable.cal_linearlayout_click));
				m_startinfoLL.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CALCalendarSizeActivity.start(getActivity());
					}
				});
			}
			if (null != m_startLL) {
				if (null != m_deliverV) {
					m_deliverV.setVisibility(View.INVISIBLE);
				}

				LinearLayout.LayoutParams startLLLayouParams = (LinearLayout.LayoutParams) this.m_startLL
						.getLayoutParams();
				startLLLayouParams.gravity = Gravity.CENTER_VERTICAL;
				this.m_startLL.setLayoutParams(startLLLayouParams);
			}
		} else {
			if (null != m_startLL) {
				m_startLL.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						CALCalendarSizeActivity.start(getActivity());
					}
				});
			}
			m_continueLL.setVisibility(View.VISIBLE);
			if (null != m_deliverV) {
				m_deliverV.setVisibility(View.VISIBLE);
			}

			if (null != m_startLL) {
				LinearLayout.LayoutParams startLLLayouParams = (LinearLayout.LayoutParams) this.m_startLL
						.getLayoutParams();
				startLLLayouParams.gravity = Gravity.CENTER_VERTICAL;
				this.m_startLL.setLayoutParams(startLLLayouParams);
				// The empty listener makes the continue panel clickable, so it takes taps itself.
				this.m_continueLL.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});

			}
		}
		updateViewSize();
	}

	private static void doContinueBook(FragmentActivity activity) {

	}

	@Override
	public void hideContinueInProgressBook() {
		InitUI();
		refreshBadgeOfMybooks();

	}

	@Override
	public void onPageLayoutDeleted(ArrayList<CALPage> pageLayouts) {

	}

	@Override
	public void queryBadgeOfMybooks() {

	}

	@Override
	public void startSlideImages() {

	}

	@Override
	public void stopSlideImages() {

	}

	@Override
	public void onPause() {
		stopSlideImages();
		LocalBroadcastManager.getInstance(AppInfo.getApplication()).unregisterReceiver(mShowHomeBanner);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		trackHomeScreen();
		showHomeBanner();

		LocalBroadcastManager.getInstance(AppInfo.getApplication())
				.registerReceiver(mShowHomeBanner, new IntentFilter("showHomeBanner"));

		cartVisibleOrGone(getActivity());

		openDebugWindow();
		InitUI();
		refreshBadgeOfMybooks();
		try {
			CALPromoOverlayController.getInstance().showPromoOverlayDialog(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (getActivity() != null) {
			CommonUtils.hideSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
		}
	}

	@Override
	protected void release() {
		overlayDialog = null;
	}

	private void sendHomeViewEvent() {

	}

	TextView debuglogView;

	RelativeLayout debuglogLayout;

	Button debuglogClearBtn;

	/**
	 * When the log window flag is set, shows the panel and adds an observer that posts each text
	 * update through postInMainQuery. When the flag is not set, the panel is hidden.
	 */
	public void openDebugWindow() {
		if (debuglogLayout != null) {
			// Show log window
			if (Log.ShowLogWindow) {
				debuglogLayout.setVisibility(View.VISIBLE);
				debuglogView.setText(Log.getScreenLog());
				Log.addScreenLogObserver(new Log.ScreenLogObserver() {
					@Override
					public void onLogChanged() {
						AppInfo.getApplication().postInMainQuery(new Runnable() {
							@Override
							public void run() {
								debuglogView.setText(Log.getScreenLog());
							}
						});
					}
				});
			} else {
				debuglogLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Used as the overlay dialog's dismiss action to resume the slides.
	 */
	private void startPageScroll() {

		startSlideImages();
	}

	/**
	 * Records two screen events, "home" and "home_view", each time the fragment resumes.
	 */
	public void trackHomeScreen() {
		trackEnterScreen("home");
		trackEnterScreen("home_view");
	}

	/**
	 * Public entry point; delegates to startSelectPhotoInternal, which clears gallery state before
	 * opening the picker.
	 */
	public static void startSelectPhoto(final FragmentActivity activity, final CALSKU calSku,
			final CALStartDate cStartDate, JSONObject specInfo) {
		startSelectPhotoInternal(activity, calSku, cStartDate, specInfo);
	}

	/**
	 * Prepares the photo book and opens the picker. It does nothing while the promo dialog is
	 * showing on home. An existing current book is reused and given the new SKU, start date and
	 * spec data, and such a book marks the selection as coming from design. With no current book,
	 * a new one is created.
	 */
	private static void doStartSelectPhoto(final FragmentActivity activity, final Source source,
			final CALSKU calSku, final CALStartDate cStartDate, JSONObject spiData
	) {
		if (CALPromoOverlayController.getInstance().isPODialogShowingOnHome()) {
			return;
		}

		CALPhotoBook[] theBook = new CALPhotoBook[1];
		if (CALPromoOverlayController.getInstance().isSquareBookOn()) {
			CALPhotoBookManager.getInstance().createPhotoBook(true, true, calSku, cStartDate, spiData);
		}

		boolean isFromDesign = false;
		theBook[0] = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
		if (theBook[0] == null) {
			CALPhotoBookManager.getInstance().createPhotoBook(true, false, calSku, cStartDate, spiData);
		} else {
			isFromDesign = true;
			theBook[0].setCalendarSku(calSku);
			theBook[0].setCalendarStartDate(cStartDate);
			theBook[0].setSpiData(spiData);
		}
		boolean isSelectPhotoFromDesign = isFromDesign;
		// The picker's updater is cleared only when no picker is on screen, so an open picker
		// keeps its updater.
		if (!SelectPhotoPicker.isShown()) {
			SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
		}

		// The first preference SKU is the current offer and the second, if any, is the upgrade;
		// with fewer than two SKUs no upgrade prompt ever appears.
		List<CALSKU> skus = CALDeveloperPreferences.getSkus();
		CALSKU currentSKU = null;
		CALSKU upgradeSKU = null;
		if (skus != null && skus.size() > 0) {
			currentSKU = skus.get(0);
			if (skus.size() > 1) {
				upgradeSKU = skus.get(1);
			}
		}

		// True when the requested SKU has the same month count as the current offer, for example
		// 12 and 12. It enables the downgrade check on dismiss and the current-SKU counts in the
		// title.
		boolean matchUpgrade = calSku != null && currentSKU != null
				&& calSku.getCalendarMonthCount() == currentSKU.getCalendarMonthCount();
		CALSKU finalCurrentSKU = currentSKU;
		CALSKU finalUpgradeSKU = upgradeSKU;
		// The anonymous listener holds one upgrade dialog and one "no more pages" dialog, each
		// built lazily and reused for the whole picker session.
		SelectPhotoPicker.show(activity, false, false, source, null, true,
				new SelectPhotoPicker.SelectPhotoPickerListener() {

					AlertDialog noMoreDialog;

					AlertDialog upgradeDialog;

					@Override
					public void bindSelectPhoto(SelectPhotoMainFragment fragment) {
						selectPhotoMainFragment = fragment;
					}

					SelectPhotoMainFragment selectPhotoMainFragment;

					@Override
					public void photoSelected(String photoId, Photo photo, Album album, WDFaceResult faceResult) {
						if (CALPhotoBookManager.getInstance().getTempRectanglePhotoBook() != null
								&& CALPhotoBookManager.getInstance().getTempSquarePhotoBook() != null) {
							CALPhotoBookManager.getInstance().getTempRectanglePhotoBook().addNewPhoto(photoId, photo);
							CALPhotoBookManager.getInstance().getTempSquarePhotoBook().addNewPhoto(photoId, photo);
						} else {
							CALPhotoBookManager.getInstance().getCurrentPhotoBook()
									.addNewPhoto(photoId, photo, isSelectPhotoFromDesign);
						}
						CALPhotoBook currentPhotoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
						if (finalUpgradeSKU != null
								&& currentPhotoBook.getAllPhotoItemsPreview().size() == finalCurrentSKU.getCalendarMonthCount()
								&& currentPhotoBook.getInternalPageCount() == finalCurrentSKU.getCalendarMonthCount()) {
							FPLib.getInstance().postInMainQuery(() -> {
								if (upgradeDialog == null) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											selectPhotoMainFragment.requireActivity());
									// The prompt shows the price difference, for example 24.99 -
									// 19.99 = 5.00; a difference of 0.001 or less is shown as the
									// free text by getPriceText.
									float customerTotal =
											finalUpgradeSKU.getPrice() - finalCurrentSKU.getPrice();
									builder.setMessage(String.format(CALFPLocalize.getString(R.string.TXT_ALERT_UPGRADE),
											finalUpgradeSKU.getCalendarMonthCount(),
											getPriceText(selectPhotoMainFragment.requireActivity(), customerTotal)));
									builder.setPositiveButton(R.string.TXT_YES,
											(s, i) -> currentPhotoBook.setCalendarSku(finalUpgradeSKU));
									builder.setNegativeButton(R.string.TXT_NO, (s, i) -> {
										if (selectPhotoMainFragment != null) {
											selectPhotoMainFragment.onNextPressed();
										}
									});
									upgradeDialog = builder.create();
								}
								if (!upgradeDialog.isShowing()) {
									upgradeDialog.show();
									upgradeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
											selectPhotoMainFragment.getResources().getColor(R.color.colorPrimary));
									upgradeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
											selectPhotoMainFragment.getResources().getColor(R.color.colorPrimary));
								}
							});
						}

					}

					@Override
					public void photoUnselected(Photo photo) {
						if (CALPhotoBookManager.getInstance().getTempRectanglePhotoBook() != null
								&& CALPhotoBookManager.getInstance().getTempSquarePhotoBook() != null) {
							CALPhotoBook rectangleBook
									= CALPhotoBookManager.getInstance().getTempRectanglePhotoBook();
							CALPhotoBook squareBook = CALPhotoBookManager.getInstance().getTempSquarePhotoBook();
							CALPhotoItem item = rectangleBook.getItemByPhotoId(photo.id);
							CALPhotoItem squareItem = squareBook.getItemByPhotoId(photo.id);
							if (item != null) {
								CALPhotoBookManager.getInstance().getTempRectanglePhotoBook().removePhotoItem(item);
								CALUploadController.sharedController().cancelTask(item);
							}
							if (squareItem != null) {
								CALPhotoBookManager.getInstance().getTempSquarePhotoBook().removePhotoItem(squareItem);
								CALUploadController.sharedController().cancelTask(squareItem);
							}
						} else {
							CALPhotoItem photoItem = CALPhotoBookManager.getInstance().getCurrentPhotoBook()
									.getItemByPhotoId(photo.id);
							if (photoItem != null) {
								CALPhotoBookManager.getInstance().getCurrentPhotoBook().removePhotoItem(photoItem);
								CALUploadController.sharedController().cancelTask(photoItem);
							}
						}
					}

					@Override
					public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo,
							CustomParams customParams
					) {
						CALPhotoBook currentPhotoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();

						if (finalUpgradeSKU != null && currentPhotoBook != null
								&& currentPhotoBook.getAllPhotoItemsPreview().size() == finalCurrentSKU.getCalendarMonthCount()
								&& currentPhotoBook.getInternalPageCount() == finalCurrentSKU.getCalendarMonthCount()) {
							// A tap returns ASK_CONFIRM_SELECT, which carries the upgrade message
							// and an OK listener that switches the SKU. Other selections get the
							// app's own upgrade dialog and are refused.
							if (customParams.isFromClick()) {
								SelectPhotoPicker.PhotoWillSelectReturnType type =
										SelectPhotoPicker.PhotoWillSelectReturnType.ASK_CONFIRM_SELECT;
								float customerTotal =
										finalUpgradeSKU.getPrice() - finalCurrentSKU.getPrice();
								String message =
										String.format(CALFPLocalize.getString(R.string.TXT_ALERT_UPGRADE),
										finalUpgradeSKU.getCalendarMonthCount(),
										getPriceText(selectPhotoMainFragment.requireActivity(), customerTotal));
								type.setDialog(null, message);
								type.noClickToNext = false;
								type.okListener = (dialog, which) -> currentPhotoBook.setCalendarSku(finalUpgradeSKU);
								return type;
							} else {
								FPLib.getInstance().postInMainQuery(new Runnable() {
									@Override
									public void run() {
										if (upgradeDialog == null) {
											float customerTotal =
													finalUpgradeSKU.getPrice() - finalCurrentSKU.getPrice();
											AlertDialog.Builder builder = new AlertDialog.Builder(
													selectPhotoMainFragment.requireActivity());
											builder.setMessage(String.format(
													CALFPLocalize.getString(R.string.TXT_ALERT_UPGRADE),
													finalUpgradeSKU.getCalendarMonthCount(),
													getPriceText(selectPhotoMainFragment.requireActivity(),
															customerTotal)));
											builder.setPositiveButton(R.string.TXT_YES,
													(s, i) -> currentPhotoBook.setCalendarSku(finalUpgradeSKU));
											builder.setNegativeButton(R.string.TXT_NO, (s, i) -> {
												if (selectPhotoMainFragment != null) {
													selectPhotoMainFragment.onNextPressed();
												}
											});
											upgradeDialog = builder.create();
										}
										if (!upgradeDialog.isShowing()) {
											upgradeDialog.show();
											upgradeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
													selectPhotoMainFragment.getResources().getColor(R.color.colorPrimary));
											upgradeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
													selectPhotoMainFragment.getResources().getColor(R.color.colorPrimary));
										}
									}
								});
								return SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT;
							}
						}

						// The book is full when its preview photo count reaches its page count.
						// The app intercepts the selection, interrupts select-all and shows its
						// own single reusable dialog with the page count.
						if (currentPhotoBook != null && currentPhotoBook.getAllPhotoItemsPreview() != null
								&& currentPhotoBook.getAllPhotoItemsPreview().size() >= currentPhotoBook.getInternalPageCount()) {
							SelectPhotoPicker.PhotoWillSelectReturnType type =
									SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
							String message = String.format(CALFPLocalize.getString(R.string.CAL_MAXIMUN_PAGE_MSG),
									currentPhotoBook.getInternalPageCount());
							type.setDialog(null, message);
							type.interceptByApp = true;
							type.interruptSelectAll = true;

							if (selectPhotoMainFragment != null) {
								FPLib.getInstance().postInMainQuery(new Runnable() {
									@Override
									public void run() {
										if (noMoreDialog == null) {
											AlertDialog.Builder builder = new AlertDialog.Builder(
													selectPhotoMainFragment.requireActivity());
											builder.setMessage(message);
											builder.setNegativeButton(R.string.ok,(dialog, which) -> dialog.dismiss());
											noMoreDialog = builder.create();
										}
										if (!noMoreDialog.isShowing()) {
											noMoreDialog.show();
										}
									}
								});
							}
							type.selectStatus = BorderImageView.BORDER_IMAGE_STATUS.NO_CHANGES;
							return type;
						}
						// files larger than 50 MB cannot be selected
						if (!TextUtils.isEmpty(photo.size)
								&& Long.valueOf(photo.size) > 52428800L) {
							SelectPhotoPicker.PhotoWillSelectReturnType type =
									SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
							String message = CALFPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO);
							type.setDialog(CALFPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE), message);
							// Unlike the full-book case, the app does not intercept or interrupt
							// select-all here; the title and message travel only in the returned
							// type.
							type.interceptByApp = false;
							type.interruptSelectAll = false;
							type.selectStatus = BorderImageView.BORDER_IMAGE_STATUS.NO_CHANGES;
							return type;
						}
						return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
					}

					@Override
					public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
						return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
					}

					@Override
					public void pickerCancelled() {
						if(CALDeveloperPreferences.isHidePDP()) {
							CALPhotoBookManager.getInstance().closeCurrentPhotoBook();
						}
					}

					@Override
					public void pickerDismissed(Context context) {
						if (matchUpgrade && finalUpgradeSKU != null) {
							checkIfNeedDowngrade(finalCurrentSKU, finalUpgradeSKU);
						}
						CALPhotoBookManager.getInstance().getCurrentPhotoBook().generateDefaultBook();
						CALPhotoBookManager.getInstance().setPhotoBookTemporary(CALPhotoBookManager.getInstance().getCurrentPhotoBook(),
								false);
						Intent i;

						i = new Intent(activity, CALDesignPhotoBookActivity.class);
						i.addCategory(Intent.CATEGORY_DEFAULT);
						activity.startActivity(i);
						activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);

						DropboxThumbnailCacher.sharedController().ShutDown();
					}

					@Override
					public void ProcessingNextOperation(Fragment fragment) {

					}

					@Override
					public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {
					}

					@Override
					public HashMap<String, String> getDialogMessages() {
						return null;
					}

					@Override
					public void showSaveOrderDialog(Activity activity) {
					}

					@Override
					public ArrayList<String> getPreviewList() {
						ArrayList<String> previewList = new ArrayList<>();
						CALPhotoBook photoBook = CALPhotoBookManager.getInstance()
								.getCurrentPhotoBook();
						if (photoBook != null) {
							List<CALPhotoItem> photoItems = photoBook.getAllPhotoItemsPreview();
							for (int i = 0; i < photoItems.size(); i++) {
								CALPhotoItem photoItem = photoItems.get(i);
								photoItem.getSource();
								String photoId = photoItem.getPhotoId();
								if (!TextUtils.isEmpty(photoId) && !previewList.contains(photoId)) {
									previewList.add(photoId);
								}
							}
						}
						return previewList;
					}

					@Override
					public boolean enterMultiTilesWorkflow() {
						return false;
					}

					@Override
					public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int selectedPhotoCount) {
						CALPhotoBook currentPhotoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();

						if (currentPhotoBook == null) {
							return String.format(CALFPLocalize.getString(R.string.TXT_CAL_SELECT_PHOTOS_TITLE),
									12);
						} else if (currentPhotoBook.getAllPhotoItemsPreview().size() == 0) {
							if (matchUpgrade &&
									currentPhotoBook.getAllPhotoItemsPreview().size() <= finalCurrentSKU.getCalendarMonthCount()) {
								return String.format(CALFPLocalize.getString(R.string.TXT_CAL_SELECT_PHOTOS_TITLE),
										finalCurrentSKU.getCalendarMonthCount());
							}
							return String.format(CALFPLocalize.getString(R.string.TXT_CAL_SELECT_PHOTOS_TITLE),
									currentPhotoBook.getCalendarSize());
						} else {
							int minCount = currentPhotoBook.getInternalPageCount();
							int photoSize = currentPhotoBook.getAllPhotoItemsPreview().size();
							if (matchUpgrade && photoSize <= finalCurrentSKU.getCalendarMonthCount()) {
								minCount = finalCurrentSKU.getCalendarMonthCount();
							}
							return AppInfo.getResource().getQuantityString(R.plurals.TXT_CAL_SELECTED_PHOTOS_TITLE,
									photoSize, photoSize, minCount);
						}
					}
				});
	}

	/**
	 * Reverts an upgraded book when it holds no more photos than the current SKU needs. Example:
	 * upgrade 24 months, current 12, a 24-month book with 12 photos is set back to the 12-month
	 * SKU.
	 */
	private static void checkIfNeedDowngrade(CALSKU currentSKU, CALSKU upgradeSKU) {
		CALPhotoBook currentPhotoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
		if (currentPhotoBook != null &&
				currentPhotoBook.getCalendarSize() == upgradeSKU.getCalendarMonthCount() &&
				currentPhotoBook.getAllPhotoItemsPreview().size() <= currentSKU.getCalendarMonthCount()) {
			currentPhotoBook.setCalendarSku(currentSKU);
		}
	}

	/**
	 * Before opening the picker it unregisters the start activity's promo receiver. It clears the
	 * persisted last album and the root and selected album lists so the gallery starts fresh, then
	 * starts the network dispatcher. It opens the picker with no preset source.
	 */
	public static void startSelectPhotoInternal(final FragmentActivity activity, final CALSKU calSku,
			final CALStartDate cStartDate, JSONObject spiData) {
		if (activity instanceof CALBaseStartActivity) {
			((CALBaseStartActivity) activity).unRegisterPromoOverlayReceiver();
		}
		BaseGalleryProvider.removeLastAlbumFromPersitData();
		BaseGalleryProvider._removeAllRootAlbums();
		BaseGalleryProvider._removeAllSelectedAlbums();
		CALNetTaskDispatcher.sharedInstance().start();
		doStartSelectPhoto(activity, null, calSku, cStartDate, spiData);
	}

	/**
	 * Same album reset as startSelectPhotoInternal but opens the picker on the given source; it
	 * neither unregisters the promo receiver nor starts the dispatcher.
	 */
	public static void startSelectPhotoForSocialBook(final FragmentActivity activity, final Source source,
			final CALSKU calSku, final CALStartDate cStartDate,
			JSONObject spiData) {
		BaseGalleryProvider.removeLastAlbumFromPersitData();
		BaseGalleryProvider._removeAllRootAlbums();
		BaseGalleryProvider._removeAllSelectedAlbums();
		doStartSelectPhoto(activity, source, calSku, cStartDate, spiData);
	}

	/**
	 * Any value at or below 0.001, including a negative difference when the upgrade is cheaper, is
	 * shown as free; other values go through the regional price formatter.
	 */
	public static String getPriceText(Context activity, float priceValue) {
		boolean diffPrice = priceValue <= 0.001f;
		if (diffPrice)
			return activity.getResources().getString(R.string.TXT_FREE);
		else
			return CALFPLocalize.getRegionPrice(priceValue, true);
	}

	private void initWelcomeInfo() {

	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

	}

	private void updateWelcomeView() {

	}

	@Override
	public void onDestroy() {
		CALMyLog.error("HomeFragment: onDestroy");
		super.onDestroy();
		m_context = null;
		// Unregister receiver
		LocalBroadcastManager.getInstance(AppInfo.getApplication()).unregisterReceiver(mRefreshHomeBadgeReceiver);
	}


	/**
	 * Stores the welcome-info URL in the static field that the dialog's getUrl reads, so
	 * onConfigurationChanged can rebuild the dialog from it. The dialog is cancelable, and
	 * dismissing it restarts the slides that were stopped here.
	 */
	public void showDialog() {
		stopSlideImages();
		overlayURL = AppInfo.getApplication().getString(R.string.LINK_WELCOME1_INFO);
		overlayDialog = new CALOverlayDialog(getActivity()) {
			@Override
			protected String getUrl() {
				return overlayURL;
			}
		};

		overlayDialog.setCancelable(true);
		overlayDialog.show();
		overlayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				startPageScroll();
			}
		});
	}

	@Override
	public void refreshBadgeOfMybooks() {
		if (CALAccount.hasLogin()) {
			InitUI();
			updateMyBooksBadgeVisibility(false);
			updateMyBookTipText(false);
		} else {
			InitUI();
			updateMyBooksBadgeVisibility(false);
			updateMyBookTipText(false);
		}
		updateMyBookTipText(CALHomeFragment.m_premade_books != null && CALHomeFragment.m_premade_books.size() > 0);
	}

	/**
	 * update mybook tip text
	 *
	 * @param couldContinue true if there are premade books
	 */
	private void updateMyBookTipText(boolean couldContinue) {
		String continueText;
		// premadeContinueText returns the my-books tip, so this branch shows the tablet tip only
		// when that string equals the premade-from string.
		if (couldContinue) {
			continueText = premadeContinueText();
			if (continueText.equals(CALFPLocalize.getString(R.string.TXT_PREMADE_FROM_JALLATOR_AND_INSTAGRAM))) {
				m_continue_tip.setVisibility(View.GONE);
				padContinutTip.setVisibility(View.VISIBLE);
				padContinutTip.setText(CALFPLocalize.getString(R.string.TXT_PREMADE_FROM_JALLATOR_AND_INSTAGRAM));
				// In landscape or on 3x4 tablets the tablet tip is 80% of the phone tip's size,
				// for example 40px becomes 32px; in portrait on other devices it matches the start
				// description.
				if (isLandScape || CommonUtils.checkDeviceType(AppInfo.getApplication())
						== CommonUtils.DeviceType.PAD_3x4) {
					padContinutTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_continue_tip.getTextSize() * 0.8f);
				} else if (!isLandScape) {
					padContinutTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, startDesc.getTextSize());
				}
			} else {
				m_continue_tip.setText(continueText);
			}
		} else {
			continueText = CALFPLocalize.getString(R.string.TXT_MY_BOOKS_TIP);
			m_continue_tip.setText(continueText);
		}
	}

	/**
	 * Returns the same my-books tip whatever the state.
	 */
	private String premadeContinueText() {
		return CALFPLocalize.getString(R.string.TXT_MY_BOOKS_TIP);
	}

	/**
	 * Shared by the cart-wait flow; showLoading creates it and dismissLoading clears it.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * One progress dialog is kept for the whole class. It is created for the calling activity and
	 * reused while that activity calls again; dismissing drops it. Exceptions from showing it are
	 * swallowed.
	 */
	private static void showLoading(FragmentActivity activity) {
		try {
			// A dialog built for an earlier activity is replaced, because its window belongs to
			// that activity.
			if (progressDialog == null || progressDialog.getOwnerActivity() != activity) {
				progressDialog = new ProgressDialog(activity);
				progressDialog.setOwnerActivity(activity);
				progressDialog.setMessage(CALFPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
			}
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jumpToShoppingBasket() {

	}

	private void updateMyBooksBadgeVisibility(boolean visible) {

	}

	/**
	 * Clearing the field after dismissing makes the next showLoading build a fresh dialog;
	 * exceptions from dismissing are swallowed.
	 */
	private static void dismissLoading() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean bSendingHomeEvent = false;
	/**
	 * Registered in onCreateView for "refresh_premadebook_homebadge"; each broadcast rebuilds the
	 * layout and tip text through refreshBadgeOfMybooks.
	 */
	private final BroadcastReceiver mRefreshHomeBadgeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "mRefreshHomeBadgeReceiver--->Successfully");

			refreshBadgeOfMybooks();
		}
	};
	/**
	 * Per-instance progress dialog, built lazily for the current activity and reused; showProgress
	 * replaces its title and message each time.
	 */
	private ProgressDialog dlgProgress;
	public void showProgress(final String title, final String msg) {
		try {
			if (dlgProgress == null)
				dlgProgress = new ProgressDialog(getActivity());
			dlgProgress.setTitle(title);
			dlgProgress.setMessage(msg);
			dlgProgress.show();
		} catch (Exception ex) {
			CALMyLog.error(ex.toString());
		}
	}

    /**
     * Dismisses without clearing the field, so showProgress reuses the same dialog.
     */
    public void hideProgress() {
		try {
			if (dlgProgress != null)
				dlgProgress.dismiss();
		} catch (Exception e) {
			CALMyLog.error(e.toString());
		}
	}

    /**
     * Chooses the message by network availability. "Later" only closes the dialog. "Again" waits
     * 300 ms, shows the progress dialog and calls CALDeveloperPreferences.update with this
     * fragment as listener, and dataReadyNow handles the result.
     */
    private void onGetPriceFailed() {
		try {
			String msg;
			if (!CommonUtils.isNetworkAvailable(AppInfo.getApplication()))
				msg = CALFPLocalize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
			else
				msg = CALFPLocalize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR);
			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getActivity());
			dlgBuilder.setTitle(R.string.strGetPriceErrorTitle).setMessage(msg).setNegativeButton(
					R.string.strGetPriceErrorLater, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setPositiveButton(R.string.strGetPriceErrorAgain,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Runnable showSelector = new Runnable() {
								@Override
								public void run() {
									showProgress(CALFPLocalize.getString(
											R.string.DLG_TITLE_CONNTECTING_TO_SERVER),
											CALFPLocalize.getString(
													R.string.TXT_GETTING_HISTORY_MSG));
									CALDeveloperPreferences.update(
											CALHomeFragment.this);
								}
							};
							handler.postDelayed(showSelector, 300);
						}
					});
			AlertDialog dialog = dlgBuilder.create();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dataReadyNow() {
		try {
			Runnable showSelector = new Runnable() {
				@Override
				public void run() {
					hideProgress();
					if (CALDeveloperPreferences.isReady())
						jumpToShoppingBasket();
					else {
						onGetPriceFailed();
					}
				}
			};
			handler.postDelayed(showSelector, 300);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static and shared by every instance; while it is empty, every premade-book check in this
	 * class treats the user as having none.
	 */
	private static ArrayList<CALPhotoBookManager.PhotoBookDescription> m_premade_books = new ArrayList<>();
}
