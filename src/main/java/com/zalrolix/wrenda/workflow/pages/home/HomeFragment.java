/*
 * Drives the home screen: a banner, an auto-scrolling welcome pager, a start tile that launches
 * photo selection, a continue tile that opens saved or premade books, and a cart badge.
 * onCreateView looks up the views, registers a badge broadcast receiver and a premade-books
 * listener, and starts loading the welcome pages. onResume re-registers the banner receiver and
 * reruns InitUI, the cart update and the badge refresh, while onPause stops scrolling and drops
 * that receiver. Public static methods such as startSelectPhoto and showChooseDialog take any
 * FragmentActivity and share static state with the instance: the loading dialog, the overlay
 * dialog and the premade book list. Both book-opening paths first wait on the layout-template
 * LiveData, with a loading dialog shown until it reports true.
 */
package com.zalrolix.wrenda.workflow.pages.home;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.jallator.CartManager;
import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.LiveText;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.PremadeBooksHelper;
import com.zalrolix.wrenda.helper.PremadeBooksHelper.IPremadeBooksListener;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.info.IDeveloperPreferencesListener;
import com.zalrolix.wrenda.info.WelcomePage;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoBookManager.PhotoBookDescription;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.tools.BookChooseActionDialog;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.OverlayDialog;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.utilities.networking.FBYNetTaskDispatcher;
import com.zalrolix.wrenda.utilities.networking.FBYSelfServiceUploadController;
import com.zalrolix.wrenda.utilities.networking.FBYUploadController;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.utilities.networking.PromoOverlayController;
import com.zalrolix.wrenda.workflow.pages.account.SigninActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.myprojects.WDMyProjectsActivity;
import com.zalrolix.wrenda.workflow.pages.selectphoto.SelectStyleActivity;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.WDShoppingBasketActivity;
import com.zalrolix.wrenda.workflow.pages.welcome.ScrollViewPager;
import com.zalrolix.wrenda.workflow.pages.welcome.WelcomePageIndicator;
import com.zalrolix.wrenda.workflow.pages.welcome.WelcomeResourceManager;
import com.zalrolix.wrenda.workflow.pages.welcome.WelcomeViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing IDeveloperPreferencesListener is what lets onGetPriceFailed pass this fragment to
 * DeveloperPreferences.update, with the outcome reported back through dataReadyNow.
 */
public class HomeFragment extends BaseHomeFragment implements IDeveloperPreferencesListener {

    private static final String TAG = "HomeFragment";
    /**
     * Emergency banner fed by showHomeBanner from persisted JSON; updateViewSize pins the pager
     * just below it.
     */
    private LiveText homeBanner;
    private DeskRootView layout_root;
    /**
     * Shared by the static loading helpers. showLoading reuses it only while its owner activity is
     * the one passed in, and dismissLoading sets it back to null.
     */
    private static ProgressDialog progressDialog;
    Button debuglogClearBtn;
    TextView debuglogView;
    RelativeLayout debuglogLayout;
    InviteAndEarnDialog m_iae;
    /**
     * Static, like overlayDialog, so onConfigurationChanged can rebuild the overlay opened by
     * showDialog; release clears only the dialog reference.
     */
    private static String overlayURL;
    private static OverlayDialog overlayDialog;

    /**
     * Public switch read by cartVisibleOrGone; false hides the cart container whatever the cart
     * holds.
     */
    public static boolean showShoppingCart = true;
    private FrameLayout  mCartContainer;
    private TextView mCartNumberText;
    private ImageView mShoppintCart;
    /**
     * Recomputed in onCreateView and onConfigurationChanged; updateViewSize and
     * updateMyBookTipText pick row heights and tip text sizes from it.
     */
    private boolean isLandScape = CommonUtils.isScreenLandScape(getActivity());

    private ScrollViewPager scrollViewPager;
    private WelcomeViewPagerAdapter welcomeViewPagerAdapter;
    /**
     * Backing list for the welcome pager. It is replaced only when the LiveData delivers a
     * non-empty list, so an empty update keeps the previous pages.
     */
    private List<WelcomePage> welcomeInfoList = new ArrayList<>();

    public static final String SELECT_PHOTO_FIRST_LAUNCH = "select_photo_first_launch";

    /**
     * Registered in onResume under the "showHomeBanner" action and unregistered in onPause, so
     * banner updates reach the view only while the fragment is resumed.
     */
    private final BroadcastReceiver mShowHomeBanner = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            showHomeBanner();
        }
    };

    /**
     * Created without a looper argument, so it is bound to the looper of the thread that
     * constructs the fragment; used for the 300 ms delays in onGetPriceFailed and dataReadyNow.
     */
    Handler handler = new Handler();

    /**
     * Continue tile; shown or hidden by InitUI, sized by updateViewSize and carrying the new-books
     * badge image.
     */
    private FrameLayout m_continueLL;
    private LinearLayout m_startLL;
    private TextView m_continue_tip;
    private LinearLayout m_startinfoLL;
    private ImageView m_image_new;

    /**
     * Static cache of the premade book list. It is refreshed from PremadeBooksHelper in
     * onCreateView, doContinueBook and refreshBadgeOfMybooks, and read by InitUI and
     * updateViewSize to decide whether the continue tile shows.
     */
    private static ArrayList<PhotoBookDescription> m_premade_books =  new ArrayList<PhotoBookDescription>();
    private ProgressDialog dlgProgress;

    /**
     * Holds the single pending cart-click observer so a second tap can remove the first before
     * registering a new one.
     */
    private Observer<DeveloperPreferences.PreferenceStatus> mPreferenceObserver;
    private WelcomePageIndicator m_indicator;
    private Context m_context;
    /**
     * Set in onPause and cleared in onResume; startSlideImages checks it so a pager rebuilt while
     * paused does not begin auto-scrolling.
     */
    private boolean isPause;
    private View m_deliverV;
    private TextView padContinutTip;
    private TextView startDesc;


    /**
     * Static guard so only one home_view status request is in flight across all instances; both
     * API callbacks reset it.
     */
    private static boolean bSendingHomeEvent = false;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Banner data and pager layout depend on orientation, so both are rebuilt on every
        // configuration change.
        showHomeBanner();
        updateWelcomeView();
        isLandScape = CommonUtils.isScreenLandScape(getActivity());

        // refresh may hand back a new dialog for the stored URL; a null result leaves the stored
        // reference as it was.
        OverlayDialog dialog = (OverlayDialog) OverlayDialog.refresh(overlayDialog, overlayURL, getContext());
        if(dialog != null) {
            HomeFragment.overlayDialog = dialog;
        }

        // Re-run once isLandScape has been updated, because the two-source tip picks its text size
        // from orientation.
        updateMyBookTipText(m_premade_books != null && m_premade_books.size() > 0);

    }

    @Override
    protected void release() {
        // Only the static overlay reference is cleared; the static loading dialog and premade list
        // are left as they are.
        overlayDialog = null;
    }

    private void initWelcomeInfo() {
        // The observer is bound to getViewLifecycleOwner, so deliveries stop once this fragment's
        // view is destroyed.
        WelcomeResourceManager.INSTANCE.getMuLiveDataPhotoList().observe(getViewLifecycleOwner(), new Observer<List<WelcomePage>>() {
            @Override
            public void onChanged(List<WelcomePage> welcomePages) {
                // An empty list is ignored, leaving the pages already on screen.
                if (welcomePages.isEmpty()){
                    return;
                }
                welcomeInfoList.clear();
                welcomeInfoList.addAll(welcomePages);
                updateWelcomeView();
            }
        });
        WelcomeResourceManager.INSTANCE.getData();
    }

    @Override
    public void doUIRefresh() {
        // Rebuilds the pager adapter from the current welcomeInfoList.
        updateWelcomeView();
    }


    private void updateWelcomeView() {
        // A fresh adapter is built on every call, then sizes are recomputed and auto-scroll
        // restarted through startPageScroll; before onCreateView, and after onDestroy, the pager
        // is null and nothing happens.
        if(scrollViewPager != null) {
            welcomeViewPagerAdapter = new WelcomeViewPagerAdapter(this, welcomeInfoList);
            scrollViewPager.setAdapter(welcomeViewPagerAdapter);
            updateViewSize();
            startPageScroll();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        m_context = getActivity();

        isLandScape = CommonUtils.isScreenLandScape(getActivity());
        // The receiver and listener added here are removed in onDestroy, and the listener also in
        // onDestroyView.
        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).registerReceiver(mRefreshHomeBadgeReceiver, new IntentFilter("refresh_premadebook_homebadge"));
        PremadeBooksHelper.getInstance().addPremadeBooksListener(m_IPremadeBooksListener);

        View view = inflater.inflate(R.layout.welcome_home_btest_fragment, container, false);


        debuglogLayout = (RelativeLayout) view.findViewById(R.id.debuglogLayout);
        // The debug log panel exists only in some layouts; when it is absent, the clear button and
        // log view stay null and openDebugWindow does nothing.
        if (debuglogLayout != null) {
            debuglogView = (TextView) view.findViewById(R.id.debuglogView);

            debuglogClearBtn = (Button) view.findViewById(R.id.debuglogClearBtn);
            debuglogClearBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Clears the stored screen log first, then shows what is left so the view
                    // matches the log.
                    Log.clearScreenLog();
                    debuglogView.setText(Log.getScreenLog());
                }
            });
        }

        openDebugWindow();

        homeBanner = (LiveText) view.findViewById(R.id.homeBanner);
        scrollViewPager = view.findViewById(R.id.welcome_fragment_viewpager);
        m_indicator = (WelcomePageIndicator) view.findViewById(R.id.indicator);
        m_startinfoLL = (LinearLayout) view.findViewById(R.id.startinfo);
        m_startLL = (LinearLayout) view.findViewById(R.id.getStarted);
        m_continueLL = (FrameLayout) view.findViewById(R.id.continueprebook);
        m_continue_tip = (TextView) view.findViewById(R.id.continue_tip);
        padContinutTip = (TextView) view.findViewById(R.id.pad_continue_tip);
        startDesc = (TextView) view.findViewById(R.id.tv_get_start_des);
        m_deliverV = view.findViewById(R.id.view1);
        // The cart container belongs to the host activity's layout, not to this fragment's
        // inflated view.
        mCartContainer = (FrameLayout) getActivity().findViewById(R.id.cart_container);
        m_image_new = (ImageView) view.findViewById(R.id.image_new);

        layout_root = (DeskRootView)view.findViewById(R.id.layout_root);
        // Size changes are handled in a posted runnable, so updateViewSize runs after the current
        // layout pass instead of inside onSizeChanged.
        layout_root.setSizeChangedObserver(new DeskRootView.RootSizeChangedObserver() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateViewSize();
                    }
                });
            }
        });

        m_premade_books = PremadeBooksHelper.getInstance().getPremadeBookList();
        // The badge starts hidden; refreshBadgeOfMybooks later decides whether it should show.
        updateMyBooksBadgeVisibility(false); //init with false
        updateMyBookTipText(m_premade_books != null && m_premade_books.size() > 0);

        initWelcomeInfo();
        // Called right away with whatever welcomeInfoList holds; updateViewSize returns early
        // while that list is empty, so real sizing waits for the first non-empty LiveData value.
        updateWelcomeView();
        InitUI();
        return view;
    }

    /**
     * Chooses between two home layouts. With no in-progress books and either no login or no
     * premade books, the continue tile is hidden and the whole info area starts photo selection;
     * otherwise the continue tile appears and only the start tile starts selection. It runs from
     * onCreateView, onResume, hideContinueInProgressBook and every badge refresh, and ends by
     * recomputing sizes.
     */
    private void InitUI() {
        List<PhotoBookDescription> inProgressBooks =
                WDPhotoBookManager.getInstance().allPhotoBooks();
        // Example: zero in-progress books, logged in, two premade books makes the second clause
        // false, so the continue branch is taken.
        if ( ((inProgressBooks == null) || (inProgressBooks.size() < 1))
                && (!Account.hasLogin() || (m_premade_books == null || m_premade_books.size() <= 0))) {
            if(m_continueLL != null)m_continueLL.setVisibility(View.GONE);
            if(m_startinfoLL != null) {
                m_startinfoLL.setBackground(getResources().getDrawable(R.drawable.linearlayout_click));
                m_startinfoLL.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                            startSelectPhoto(getActivity());
                    }
                });
            }
            if(m_startLL != null) {

                // With no continue tile beside it, the divider is made invisible rather than gone,
                // so it still keeps its space.
                if(m_deliverV != null) m_deliverV.setVisibility(View.INVISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_startLL.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                m_startLL.setLayoutParams(layoutParams);
            }
        } else {
            if(m_startLL != null) {
                m_startLL.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startSelectPhoto(getActivity());
                        AmplitudeValueHelper.homeScreenButtonTapped("Get Started");
                    }
                });
            }


            // This branch reads m_continueLL without the null check used for the other views.
            m_continueLL.setVisibility(View.VISIBLE);
            if(m_deliverV != null)m_deliverV.setVisibility(View.VISIBLE);
            if(m_startLL != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_startLL.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                m_startLL.setLayoutParams(layoutParams);


                m_continueLL.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Marks the My Books entry as visited under a persisted key that
                        // refreshBadgeOfMybooks reads.
                        PersistData.instance().putBoolean("has_click_mybooks", true);

                        AmplitudeValueHelper.homeScreenButtonTapped("My Books");

                        // Templates must be ready before the projects screen opens. If the
                        // LiveData holds null or false, a loading dialog shows and the observer
                        // waits for the first true value, observing with the activity as owner.
                        Boolean templateReady = WDLayoutTemplateManager.getInstance().getTemplateReadyLiveData().getValue();
                        if (templateReady == null || !templateReady){
                            showLoading(getActivity());
                            WDLayoutTemplateManager.getInstance().getTemplateReadyLiveData()
                                    .observe(getActivity(), new Observer<Boolean>() {
                                        @Override
                                        public void onChanged(Boolean toGetTemplate) {
                                            if(toGetTemplate != null && toGetTemplate){
                                                // The observer removes itself on the first true
                                                // value, so later true values do not reopen the
                                                // projects screen.
                                                WDLayoutTemplateManager.getInstance().getTemplateReadyLiveData().removeObserver(this);
                                                dismissLoading();
                                                doContinueBook(getActivity());
                                            }
                                        }
                                    });
                        }else {
                            doContinueBook(HomeFragment.this.getActivity());
                        }

                    }
                });
            }
        }
        updateViewSize();
    }

    /**
     * Shows a chooser for bookID with edit, duplicate, create and cancel. Edit loads the book as
     * current; duplicate copies it and makes the copy current. Both open the designer with
     * previousScreenName "premade" when the book has a premade ID, else "reorder" when it has a
     * reorder ID, else null, then run completeHandler if one was given. Create starts a new
     * selection and cancel does nothing; neither runs completeHandler.
     */
    public static void showChooseDialog(FragmentActivity activity, String bookID, Runnable completeHandler) {
        BookChooseActionDialog.show(activity, new BookChooseActionDialog.ActionListener() {

            @Override
            public void _handleEditChoice() {
                WDPhotoBook photoBook = WDPhotoBookManager.getInstance().loadCurrentPhotoBook(bookID);
                String previousScreenName = null;
                if(photoBook != null) {
                    String premadeBookID = photoBook.getPremadeBookID();
                    String reorderBookID = photoBook.getReorderBookID();
                    // The premade ID wins: a book that has both IDs is labelled "premade".
                    if(!TextUtils.isEmpty(premadeBookID)) {
                        previousScreenName = "premade";
                    } else if(!TextUtils.isEmpty(reorderBookID)) {
                        previousScreenName = "reorder";
                    }
                }
                WDDesignPhotoBookActivity.IntentParams params = new WDDesignPhotoBookActivity.IntentParams();
                params.previousScreenName = previousScreenName;
                WDDesignPhotoBookActivity.show(activity, params, false);
                if (completeHandler != null) {
                    completeHandler.run();
                }
            }

            @Override
            public void _handleDuplicateChoice() {
                WDPhotoBook photoBook = WDPhotoBookManager.getInstance().copyPhotoBook(bookID);
                WDPhotoBookManager.getInstance().setCurrentPhotoBook(photoBook);
                String previousScreenName = null;
                if(photoBook != null) {
                    String premadeBookID = photoBook.getPremadeBookID();
                    String reorderBookID = photoBook.getReorderBookID();
                    if(!TextUtils.isEmpty(premadeBookID)) {
                        previousScreenName = "premade";
                    } else if(!TextUtils.isEmpty(reorderBookID)) {
                        previousScreenName = "reorder";
                    }
                }
                WDDesignPhotoBookActivity.IntentParams params = new WDDesignPhotoBookActivity.IntentParams();
                params.previousScreenName = previousScreenName;
                WDDesignPhotoBookActivity.show(activity, params, false);
                if (completeHandler != null) {
                    completeHandler.run();
                }
            }

            @Override
            public void _handleCreateChoice() {
                startSelectPhoto(activity);
            }

            @Override
            public void _handleCancel() {

            }
        });
    }

    @Override
    public void hideContinueInProgressBook() {
        InitUI();
        refreshBadgeOfMybooks();
    }

    @Override
    public void onPause() {
        super.onPause();

        isPause = true;

        // Auto-scroll is stopped while paused; onResume restarts it after clearing isPause.
        stopSlideImages();
        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).unregisterReceiver(mShowHomeBanner);
    }

    @Override
    public void onResume() {
        super.onResume();

        // isPause must be cleared before startSlideImages, which refuses to scroll while it is
        // set.
        isPause = false;

        startSlideImages();

        trackHomeScreen();

        showHomeBanner();

        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance())
                .registerReceiver(mShowHomeBanner, new IntentFilter("showHomeBanner"));
        // The cart count may have changed on another screen, so the badge is recomputed on every
        // resume.
        cartVisibleOrGone(getActivity());
        openDebugWindow();
        InitUI();
        refreshBadgeOfMybooks();

        // A failure while showing the promo overlay is printed and ignored so the rest of the
        // resume steps still run.
        try {
            PromoOverlayController.getInstance().showPromoOverlayDialog(getActivity());
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Only after auto-login: a BaseStartActivity host requests its data batch, while any other
        // host only registers the device and fetches promos.
        if (PurpleRainApp.isAutoLoginDone) {
            if (getActivity() instanceof BaseStartActivity) {
                BaseStartActivity.requestMultiData(true);
            } else {
                PurpleRainApp.deviceRegisterAndGetPromo();
            }
        }

        // Runs only while attached, closing the soft keyboard for whichever view currently has
        // focus in the host activity.
        if (getActivity() != null) {
            CommonUtils.hideSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
        }
    }

    /**
     * Reads the banner JSON stored under "homeBanner". A missing value or one that fails to parse
     * hides the banner; a valid one is shown with the "emergency_banner" key and the current
     * orientation. The return inside the try is what keeps the valid case from reaching the hide
     * at the end.
     */
    public void showHomeBanner() {
        if (homeBanner == null)
            return;

        String s = PersistData.instance().getString("homeBanner", null);
        if (s != null) {
            try {
                homeBanner.setVisibility(View.VISIBLE);
                homeBanner.setData(
                        new JSONObject(s),
                        "emergency_banner",
                        CommonUtils.isScreenLandScape(getActivity()));
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        homeBanner.setVisibility(View.GONE);
    }

    @Override
    public void cartVisibleOrGone(Activity activity) {
        // Inside the designer activity the cart is always hidden, whatever showShoppingCart says.
        if (activity instanceof WDDesignPhotoBookActivity) {
            if (this.mCartContainer != null)  {
                this.mCartContainer.setVisibility(View.GONE);
            }
            return ;
        }
        if (showShoppingCart) {
            if (this.mCartContainer != null) {
                // The badge views come from the activity's layout and are looked up again on each
                // call.
                this.mCartNumberText = (TextView)activity.findViewById(R.id.cart_number);
                mShoppintCart = (ImageView)activity.findViewById(R.id.cart_home);
                int count = PBCart.getInstance().checkPhotoBookIsNull();
                if (count > 0) {
                    this.mCartContainer.setVisibility(View.VISIBLE);
                    mCartNumberText.setText(String.format(Locale.getDefault(), "%d", count));
                    mShoppintCart.setAlpha(1.0f);
                    mCartNumberText.setVisibility(View.VISIBLE);
                    float tmpTextSize;
                    final float baseRatio = 10f;
                    // The base for the shrinking below is the badge text's first size, kept in a
                    // tag, so repeated calls do not shrink it again.
                    if (!(mCartNumberText.getTag(R.id.cart_number) instanceof Float)) {
                        mCartNumberText.setTag(R.id.cart_number, mCartNumberText.getTextSize());
                    }
                    tmpTextSize = (Float) mCartNumberText.getTag(R.id.cart_number) * baseRatio / baseRatio;
                    mCartNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tmpTextSize);
                    // Example: a base size of 30 px with a count of 150 gives 30, then 27 after
                    // the >9 step, then 21.6 after the >99 step; a count of 5 stays at 30 px.
                    if (count > 9) {
                        tmpTextSize = mCartNumberText.getTextSize() * 9 / baseRatio;
                        mCartNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tmpTextSize);
                    }
                    if (count > 99) {
                        tmpTextSize = mCartNumberText.getTextSize() * 8 / baseRatio;
                        mCartNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tmpTextSize);
                    }

                    // The listener is replaced on each call. On tap it recounts the cart, so a
                    // cart emptied in the meantime does nothing.
                    this.mCartContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (null != PBCart.getInstance() && PBCart.getInstance().checkPhotoBookIsNull() > 0) {
                                DeveloperPreferences.PreferenceStatus status = DeveloperPreferences.getPreferenceStatus().getValue();
                                // While preferences are NotReady, a loading dialog shows and the
                                // basket opens on the first status other than NotReady. Any
                                // earlier pending observer is removed first, so repeated taps
                                // still lead to one navigation.
                                if (DeveloperPreferences.PreferenceStatus.NotReady == status){
                                    showLoading(getActivity());
                                    if (mPreferenceObserver != null) {
                                        DeveloperPreferences.getPreferenceStatus().removeObserver(mPreferenceObserver);
                                    }
                                    mPreferenceObserver = new Observer<DeveloperPreferences.PreferenceStatus>() {
                                        @Override
                                        public void onChanged(DeveloperPreferences.PreferenceStatus preferenceStatus) {
                                            if(DeveloperPreferences.PreferenceStatus.NotReady != preferenceStatus){
                                                DeveloperPreferences.getPreferenceStatus().removeObserver(this);
                                                mPreferenceObserver = null;
                                                dismissLoading();
                                                jumpToShoppingBasket();
                                            }
                                        }
                                    };
                                    // Observed with the view lifecycle, so a pending wait ends if
                                    // the view is destroyed before preferences are ready.
                                    DeveloperPreferences.getPreferenceStatus().observe(getViewLifecycleOwner(), mPreferenceObserver);
                                } else {
                                    jumpToShoppingBasket();
                                }
                            }
                        }
                    });

                } else {
                    // Empty cart: the container stays visible but the icon is dimmed to half
                    // opacity and the number is hidden.
                    this.mCartNumberText.setVisibility(View.GONE);
                    this.mCartContainer.setVisibility(View.VISIBLE );
                    mShoppintCart.setAlpha(0.5f);
                }
            }
        } else {
            if (this.mCartContainer != null) {
                // With showShoppingCart false the container is hidden whatever the cart holds.
                this.mCartContainer.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows the screen-log panel when Log.ShowLogWindow is set and hides it otherwise. Each log
     * change is posted through postInMainQuery, so the TextView is only updated on the main
     * thread.
     */
    public void openDebugWindow()
    {
        if(debuglogLayout != null) {
            if (Log.ShowLogWindow) {
                debuglogLayout.setVisibility(View.VISIBLE);
                debuglogView.setText(Log.getScreenLog());
                Log.addScreenLogObserver(new Log.ScreenLogObserver() {
                    @Override
                    public void onLogChanged() {
                        PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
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

    // =========================================================================
    // Select Photo / Style

    public static void startSelectPhoto(final FragmentActivity activity) {
        Boolean templateReady = WDLayoutTemplateManager.getInstance().getTemplateReadyLiveData().getValue();
        if (templateReady == null || !templateReady){
            showLoading(activity);
            WDLayoutTemplateManager.getInstance().getTemplateReadyLiveData()
                    .observe(activity, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean toGetTemplate) {
                            if(toGetTemplate != null && toGetTemplate){
                                WDLayoutTemplateManager.getInstance().getTemplateReadyLiveData().removeObserver(this);
                                dismissLoading();
                                startSelectPhotoInternal(activity);
                            }
                        }
                    });
        }else {
            startSelectPhotoInternal(activity);
        }
    }

    /**
     * Static and keyed to the activity: a dialog owned by a different activity is replaced, not
     * reused. Exceptions from creating or showing the dialog are printed and swallowed.
     */
    private static void showLoading(FragmentActivity activity) {
        try {
            if ( progressDialog == null || progressDialog.getOwnerActivity() != activity) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setOwnerActivity(activity);
                progressDialog.setMessage(activity.getString(R.string.TXT_GETTING_HISTORY_MSG));
            }
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls the reference after dismissing, so the next showLoading builds a fresh dialog.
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

    /**
     * Clears the remembered album and the root and selected albums before each new selection,
     * starts the network task dispatcher, then opens the picker with no preset source.
     */
    public static void startSelectPhotoInternal(final FragmentActivity activity) {
        if (activity instanceof BaseStartActivity) {
            ((BaseStartActivity) activity).unRegisterPromoOverlayReceiver();
        }
        BaseGalleryProvider.removeLastAlbumFromPersitData();

        BaseGalleryProvider._removeAllRootAlbums();
        BaseGalleryProvider._removeAllSelectedAlbums();

        FBYNetTaskDispatcher.sharedInstance().start();
        doStartSelectPhoto(activity, null);
    }

    /**
     * Same album reset as startSelectPhotoInternal but with a preset source, and without
     * unregistering the promo receiver or starting the dispatcher.
     */
    public static void startSelectPhotoForSocialBook(final FragmentActivity activity, Source source){
        BaseGalleryProvider.removeLastAlbumFromPersitData();
        BaseGalleryProvider._removeAllRootAlbums();
        BaseGalleryProvider._removeAllSelectedAlbums();
        doStartSelectPhoto(activity, source);
    }

    private static void doStartSelectPhoto(final FragmentActivity activity, Source source) {
        // Nothing happens at all while a promo overlay dialog is showing on home.
        if(PromoOverlayController.getInstance().isPODialogShowingOnHome())
            return;
        // With the square option on, a square book is created first; createPhotoBook(false) runs
        // in every case.
        if(PromoOverlayController.getInstance().isSquareBookOn()){
            WDPhotoBookManager.getInstance().createPhotoBook(true);
        }
        WDPhotoBookManager.getInstance().createPhotoBook(false);
        // The internal updater is reset only when no picker is already on screen.
        if (!SelectPhotoPicker.isShown()) {
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
        }

        SelectPhotoPicker.show(activity, false, false, source, null, true, new SelectPhotoPicker.SelectPhotoPickerListener() {

            boolean hasShownMiniPagesDialog = false;

            @Override
            public void showSaveOrderDialog(Activity activity) {
            }

            // Refuses a photo when the current book already holds exactly pageMaxNum items for its
            // shape, or when the photo's size string exceeds 50 MiB; otherwise allows it. A size
            // string that is not a number makes Long.valueOf throw NumberFormatException.
            // setDialog is called on the shared enum constant, so each refusal sets both title and
            // message.
            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
                WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                int maxTotalPhotoNumber;

                if( photoBook != null ){
                    List<WDPhotoItem> items = photoBook.getAllPhotoItems();
                    if ( items != null) {
                        maxTotalPhotoNumber   = DeveloperPreferences.pageMaxNum(photoBook.isSquare());
                        // Example: with a limit of 100 for the book's shape and 100 items already,
                        // the next photo is refused with the limit formatted into the message.
                        if ( items.size() == maxTotalPhotoNumber ) {
                            SelectPhotoPicker.PhotoWillSelectReturnType type = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                            type.setDialog(null, String.format(activity.getString(R.string.MAXIMUN_PAGE_MSG), DeveloperPreferences.pageMaxNum(photoBook.isSquare())));
                            return type;
                        }
                    }
                }

                if(!TextUtils.isEmpty(photo.size)){
                    long size = Long.valueOf(photo.size);
                    // 50 * 1024 * 1024 = 52,428,800 bytes; the product fits in an int before it is
                    // widened to long.
                    final long MAX_PHOTO_SIZE = 50 * 1024 * 1024;
                    if(size > MAX_PHOTO_SIZE){
                        SelectPhotoPicker.PhotoWillSelectReturnType type = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                        String msg = activity.getString(R.string.TXT_FILE_TOO_LARGE_INFO);
                        type.setDialog(activity.getString(R.string.TXT_FILE_TOO_LARGE_TITLE), msg);
                        return type;
                    }
                }


                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public void photoSelected(String sessionID, Photo photo, Album album, WDFaceResult faceResult) {
                if(WDPhotoBookManager.getInstance().getTempRectanglePhotoBook() != null
                        && WDPhotoBookManager.getInstance().getTempSquarePhotoBook() != null){
                    WDPhotoBookManager.getInstance().getTempRectanglePhotoBook().addNewPhoto(sessionID, photo);
                    WDPhotoBookManager.getInstance().getTempSquarePhotoBook().addNewPhoto(sessionID, photo);
                }else {
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().addNewPhoto(sessionID, photo);
                }
            }

            @Override
            public void photoUnselected(Photo photo) {
                if(WDPhotoBookManager.getInstance().getTempRectanglePhotoBook() != null
                        && WDPhotoBookManager.getInstance().getTempSquarePhotoBook() != null){
                    WDPhotoBook tempRectanglePhotoBook = WDPhotoBookManager.getInstance().getTempRectanglePhotoBook();
                    WDPhotoBook tempSquarePhotoBook = WDPhotoBookManager.getInstance().getTempSquarePhotoBook();
                    WDPhotoItem photoItem = tempRectanglePhotoBook.getItemByPhotoId(photo.id);
                    WDPhotoItem squarePhotoItem = tempSquarePhotoBook.getItemByPhotoId(photo.id);
                    if (photoItem != null) {
                        WDPhotoBookManager.getInstance().getTempRectanglePhotoBook().removePhotoItem(photoItem);
                        if (WDPhotoBookManager.getInstance().getTempRectanglePhotoBook().isSelfServiceBook())
                            FBYSelfServiceUploadController.sharedController().cancelTask(photoItem);
                        else
                            FBYUploadController.sharedController().cancelTask(photoItem);

                    }
                    if(squarePhotoItem != null){
                        WDPhotoBookManager.getInstance().getTempSquarePhotoBook().removePhotoItem(squarePhotoItem);
                        if (WDPhotoBookManager.getInstance().getTempSquarePhotoBook().isSelfServiceBook())
                            FBYSelfServiceUploadController.sharedController().cancelTask(squarePhotoItem);
                        else
                            FBYUploadController.sharedController().cancelTask(squarePhotoItem);
                    }
                }else {
                    WDPhotoItem photoItem = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getItemByPhotoId(photo.id);
                    if (photoItem != null) {
                        WDPhotoBookManager.getInstance().getCurrentPhotoBook().removePhotoItem(photoItem);
                        if (WDPhotoBookManager.getInstance().getCurrentPhotoBook().isSelfServiceBook())
                            FBYSelfServiceUploadController.sharedController().cancelTask(photoItem);
                        else
                            FBYUploadController.sharedController().cancelTask(photoItem);

                    }
                }

            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public void pickerCancelled() {
                 // Cancelling discards the book created for this selection.
                 WDPhotoBookManager.getInstance().deleteCurrentPhotoBook();
            }

            @Override
            public void pickerDismissed(Context context) {
                if(WDPhotoBookManager.getInstance().getTempRectanglePhotoBook() != null
                        && WDPhotoBookManager.getInstance().getTempSquarePhotoBook() != null){
                    WDPhotoBookManager.getInstance().getTempSquarePhotoBook().generateDefaultBook();
                    WDPhotoBookManager.getInstance().getTempRectanglePhotoBook().generateDefaultBook();
                    SelectStyleActivity.showSelectStyleActivity(activity);
                }else {
                    WDPhotoBookManager.getInstance().getCurrentPhotoBook().generateDefaultBook();
                    // We make this photoBook as the in progress one right now.
                    WDPhotoBookManager.getInstance().setPhotoBookTemporary(WDPhotoBookManager.getInstance().getCurrentPhotoBook(), false);
                    WDDesignPhotoBookActivity.show(activity, null, false);
                }

                // Stop dropbox thumbnail cache thread
                DropboxThumbnailCacher.sharedController().ShutDown();
            }

            @Override
            public void ProcessingNextOperation(Fragment fragment) {
            }

            @Override
            public boolean enterMultiTilesWorkflow() {
                return false;
            }

            @Override
            public ArrayList<String> getPreviewList() {
                ArrayList<String> nameList = new ArrayList<String>();
                List<WDPhotoItem> items = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getAllPhotoItems();
                for (int index=0; index < items.size(); index++){
                    WDPhotoItem item = items.get(index);
                    item.getSource();
                    String photoId = item.getPhotoId();
                    // skip items without a photo id and duplicates
                    if ( !TextUtils.isEmpty(photoId) ) {
                        if(!nameList.contains(photoId))
                            nameList.add(photoId);
                    }
                }
                return nameList;
            }

            @Override
            public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {

            }

            @Override
            public void showFirstBookSelectDialog(Activity activity) {
                // Delegates to showPBFirstBookDialog, which shows the hint at most once.
                showPBFirstBookDialog(activity);
            }

            @Override
            public HashMap<String, String> getDialogMessages() {
                return null;
            }

            @Override
            public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int requiredSelectMinimum) {
                return null;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            PremadeBooksHelper.getInstance().removePremadeBooksListener(m_IPremadeBooksListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the twenty-photos hint once: only while the first-launch flag is still true and the
     * book list is non-null and empty, after which the flag is cleared. A null book list leaves
     * isNoBooks false, so no dialog appears.
     */
    public static void showPBFirstBookDialog(Activity activity) {
        List<PhotoBookDescription> inProgressBooks = WDPhotoBookManager.getInstance().allPhotoBooks();
        boolean isNoBooks = false;
        if (inProgressBooks != null) {
            isNoBooks = inProgressBooks.isEmpty();
        }

        if (PersistData.instance().getBoolean(SELECT_PHOTO_FIRST_LAUNCH, true) && isNoBooks) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle(R.string.TITLE_SELECT_TWENTYPHOTOS)
                    .setMessage(R.string.TXT_SELECT_TWENTYPHOTOS)
                    .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.create().show();
            PersistData.instance().putBoolean(SELECT_PHOTO_FIRST_LAUNCH, false);
        }
    }

    /**
     * Returns early until the views exist and welcome pages have arrived. The row height depends
     * on orientation and device type; the start row gets that height, the info area twice it, and
     * the pager is pinned between the banner and the info area.
     */
    private void updateViewSize() {
        if (m_context == null || scrollViewPager == null ||
                m_startinfoLL == null || m_continueLL == null) {
            Log.e(TAG, "updateViewSize: view is not initialized yet");
            return;
        }

        if (welcomeInfoList.isEmpty()){
            Log.e(TAG, "updateViewSize: view is not initialized yet");
            return;
        }

        int fun_layout_height;

        ViewGroup.LayoutParams fun;
        // Landscape and 3x4 tablets use the mini dimension, 1x2 phones use the screen height
        // divided by 7.5, and every other device type uses 65 dp.
        if (isLandScape) {
            fun_layout_height =
                    (int) getResources().getDimension(R.dimen.home_start_info_mini_height);
        } else {
            if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PHONE_1x2) {
                // Example: a 2400 px tall 1x2 phone gives 2400 / 7.5 = 320 px, so the info area
                // becomes 640 px.
                fun_layout_height = (int) (DeviceUtil.getScreenHeight(getActivity()) / 7.5f);
            } else if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4){
                fun_layout_height = (int) getResources().getDimension(R.dimen.home_start_info_mini_height);
            } else {
                fun_layout_height = DeviceUtil.dp2px(65f);
            }
        }

        Log.i(TAG, "finalHeight = " + fun_layout_height);
        List<PhotoBookDescription> inProgressBooks =
                WDPhotoBookManager.getInstance(). allPhotoBooks();

        fun = m_startinfoLL.getLayoutParams();

        ViewGroup.LayoutParams startLLView = m_startLL.getLayoutParams();
        LinearLayout.LayoutParams startLLLL = (LinearLayout.LayoutParams)startLLView;
        startLLLL.height = fun_layout_height;


        ((RelativeLayout.LayoutParams)fun).height =  2 * fun_layout_height;

        // Unlike InitUI there is no login check here: any in-progress book or any cached premade
        // book sizes the continue tile and badge image; otherwise the info area content is
        // centred.
        if (!((inProgressBooks == null) || (inProgressBooks.size() < 1))
                || (m_premade_books != null && m_premade_books.size() > 0)) {
            ViewGroup.LayoutParams continuePrebookLLView = m_continueLL.getLayoutParams();
            continuePrebookLLView.height  = fun_layout_height;

            ViewGroup.LayoutParams imgNew = m_image_new.getLayoutParams();
            float px = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 60f);
            // The badge side is 60 dp clamped to the row height, then raised to at least 95% of
            // the row in landscape or 75% otherwise. Example: a 320 px row at density 3 gives
            // min(180, 320) = 180, then max(180, 240) = 240 px.
            int newImageLayoutHeight = (int) Math.max(Math.min(px, fun_layout_height), fun_layout_height * (isLandScape ? 0.95f : 0.75f));
            imgNew.height = newImageLayoutHeight;
            imgNew.width = newImageLayoutHeight;
            m_image_new.setLayoutParams(imgNew);

        } else {
            m_startinfoLL.setGravity(Gravity.CENTER);
        }
        // A new params object replaces the pager's, so any margins from the layout file are
        // dropped.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, homeBanner.getId());
        params.addRule(RelativeLayout.ABOVE, m_startinfoLL.getId());
        scrollViewPager.setLayoutParams(params);
    }

    /**
     * Pauses auto-scroll while the welcome info overlay is open and resumes it on dismiss; the URL
     * and dialog are kept in static fields so onConfigurationChanged can rebuild the overlay.
     */
    public void showDialog() {
        stopSlideImages();

        overlayURL = getString(R.string.LINK_WELCOME1_INFO);
        overlayDialog = new OverlayDialog(getActivity()) {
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
                startSlideImages();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dismisses the invite dialog if it is showing, then detaches the indicator and drops view
        // references; the badge receiver and premade listener registered in onCreateView are
        // removed here.
        if(m_iae != null && m_iae.isShowing()) {
            m_iae.dismiss();
        }

        MyLog.error("HomeFragment: onDestroy");
        super.onDestroy();

        if (m_indicator != null) {
            m_indicator.setOnPageChangeListener(null);
            m_indicator = null;
        }

        m_context = null;

        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).unregisterReceiver(mRefreshHomeBadgeReceiver);
        PremadeBooksHelper.getInstance().removePremadeBooksListener(m_IPremadeBooksListener);

        scrollViewPager = null;
        welcomeViewPagerAdapter = null;

    }

    @Override
    public void startSlideImages() {
        // Auto-scroll only makes sense with more than one page, and never while paused.
        if (scrollViewPager != null && welcomeInfoList.size() > 1 && !isPause) {
            scrollViewPager.startAutoScroll();
        }
    }

    @Override
    public void stopSlideImages() {
        if (scrollViewPager != null) {
            scrollViewPager.stopAutoScroll();
        }
    }

    /**
     * The indicator is given the real page count. With more than one page and the pager at item 0,
     * it jumps to the middle of the adapter's count, e.g. 500 for a count of 1000, so there are
     * items on both sides; a single page hides the indicator.
     */
    private void startPageScroll() {
        m_indicator.setViewPager(scrollViewPager);
        m_indicator.setRealSize(welcomeInfoList.size());
        if(welcomeInfoList.size() > 1) {
            int item_position = 0;
            if (scrollViewPager.getCurrentItem() == 0) {
                item_position = welcomeViewPagerAdapter.getCount()/2;
                scrollViewPager.setCurrentItem(item_position);
            }

            m_indicator.setVisibility(View.VISIBLE);
        }else {
            m_indicator.setVisibility(View.INVISIBLE);
        }
        startSlideImages();
    }

    /**
     * Keeps one progress dialog per fragment, only updating its title and message on each call;
     * errors are logged, not thrown.
     */
    public void showProgress(String title, String message) {
        try {
            if (dlgProgress == null)
                dlgProgress = new ProgressDialog(getActivity());
            dlgProgress.setTitle(title);
            dlgProgress.setMessage(message);
            dlgProgress.show();
        } catch (Exception exp) {
            MyLog.error(exp.toString());
        }
    }

    public void hideProgress() {
        try {
            if (dlgProgress != null) {
                dlgProgress.dismiss();
            }
        } catch (Exception exp) {
            MyLog.error(exp.toString());
        }
    }

    /**
     * The message depends on connectivity: a server error text when the network is available, a
     * network error text when it is not. "Later" only closes the dialog; "Again" waits 300 ms,
     * shows progress and calls DeveloperPreferences.update with this fragment, whose dataReadyNow
     * reports the outcome.
     */
    private void onGetPriceFailed() {
        try {

            String errorMessage = CommonUtils.isNetworkAvailable(PurpleRainApp.getLastInstance()) ?
                    getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR) : getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);

            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.strGetPriceErrorTitle)
                    .setMessage(errorMessage)
                    .setNegativeButton(R.string.strGetPriceErrorLater,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int btn) {
                                }
                            })
                    .setPositiveButton(R.string.strGetPriceErrorAgain,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int btn) {
                                    Runnable newRunnable = new Runnable() {
                                        public void run() {
                                            showProgress(getString(R.string.DLG_TITLE_CONNTECTING_TO_SERVER), getString(R.string.TXT_GETTING_HISTORY_MSG));
                                            DeveloperPreferences.update(HomeFragment.this);
                                        }
                                    };
                                    handler.postDelayed(newRunnable, 300);
                                }
                            }).create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 300 ms after the callback, progress is hidden and the basket opens if preferences are ready;
     * otherwise the retry dialog is shown again, so retries can repeat until success or "Later".
     */
    @Override
    public void dataReadyNow() {
        try {
            Runnable newRunnable = new Runnable() {
                public void run() {
                    hideProgress();
                    if (DeveloperPreferences.isReady()) {
                        jumpToShoppingBasket();
                    } else {
                        onGetPriceFailed();
                    }
                }
            };
            handler.postDelayed(newRunnable, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logged-in users without a stored address go through the address book first; with an address
     * they open the basket directly. Anyone else goes to sign-in with page number 1 and
     * ForwardPage set to the basket. In both cases the address book source is then set to "home".
     */
    private void jumpToShoppingBasket() {
        try {
            if (Account.hasLogin()) {
                if (CartManager.getInstance().getAddressObj() == null)
                    Account.getAddressBook().getAddressAndGoToShoppingCart(getActivity());
                else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WDShoppingBasketActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                }
            } else {
                PersistData.instance().putInt("CreateAccountSign_page_number", 1);
                Intent intent = new Intent(getActivity(), SigninActivity.class);

                intent.putExtra("ForwardPage", "WDShoppingBasketActivity");
                getActivity().startActivity(intent);
            }
            Account.getAddressBook().setSource("home");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Refreshes the static premade list, then picks the My Projects tab. The condition reduces to:
     * no new premade books and (no premade books, a null in-progress list, or at least one
     * in-progress book) opens "inprogress", showing the premade tab only if premade books exist;
     * everything else opens "freeprintsbooks" with the premade tab shown.
     */
    private static void doContinueBook(FragmentActivity activity) {
        boolean hasNewPremadeBook = PremadeBooksHelper.getInstance().hasNewPremadeBooks();
        m_premade_books = PremadeBooksHelper.getInstance().getPremadeBookList();
        Log.d(TAG, "doContinueBook--->hasNewPremadeBook = " + hasNewPremadeBook);

        List<WDPhotoBookManager.PhotoBookDescription> inProgressBooks = WDPhotoBookManager.getInstance().allPhotoBooks();
        // Example: no new premade books, three premade books and zero in-progress books make the
        // inner clause false, so "freeprintsbooks" opens.
        if (!hasNewPremadeBook && (hasNewPremadeBook || (m_premade_books == null || m_premade_books.size() <= 0 || inProgressBooks == null || inProgressBooks.size() > 0))) {
            Intent intent = new Intent(activity, WDMyProjectsActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("subjump", "inprogress");
            intent.putExtra("show_premadebook_tab", (m_premade_books != null && m_premade_books.size() > 0));
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        } else {
            Intent intent = new Intent(activity, WDMyProjectsActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("subjump", "freeprintsbooks");
            intent.putExtra("show_premadebook_tab", true);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        }
    }

    /**
     * Registered in onCreateView for the "refresh_premadebook_homebadge" action and unregistered
     * in onDestroy.
     */
    private final BroadcastReceiver mRefreshHomeBadgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            Log.d(TAG, "mRefreshHomeBadgeReceiver--->Successfully");
            refreshBadgeOfMybooks();
        }

    };

    @Override
    public void refreshBadgeOfMybooks(){
        if (Account.hasLogin()) {
            m_premade_books = PremadeBooksHelper.getInstance().getPremadeBookList();
            if (m_premade_books != null && m_premade_books.size() > 0) {
                boolean saveNeedShowBadge = !PersistData.instance().getBoolean("has_click_mybooks", false);
                for (PhotoBookDescription description : m_premade_books) {
                    // Example: statuses "done" then "NORMAL" end the loop on the second book with
                    // the badge shown.
                    if (!TextUtils.isEmpty(description.status) && description.status.equalsIgnoreCase("normal")) {
                        saveNeedShowBadge = true;
                        break;
                    } else {
                        saveNeedShowBadge = false;
                    }
                }
                InitUI();
                updateMyBooksBadgeVisibility(saveNeedShowBadge);
                updateMyBookTipText(true);
            } else {
                InitUI();
                updateMyBooksBadgeVisibility(false);
                updateMyBookTipText(false);
            }
        } else {
            InitUI();
            updateMyBooksBadgeVisibility(false);
            updateMyBookTipText(false);
        }
        // Applies the tip once more from the refreshed list, so the final text follows the list
        // whatever branch ran.
        updateMyBookTipText(m_premade_books != null && m_premade_books.size() > 0);
    }

    @Override
    public void queryBadgeOfMybooks() {
        // On success the badge is refreshed from the helper's list; a failure leaves the badge
        // unchanged.
        PremadeBooksHelper.getInstance().queryPremadeBooksList(new PremadeBooksHelper.IPremadeBooksListener() {
            @Override
            public void onSuccess(ArrayList<PhotoBookDescription> photoBookList) {
                refreshBadgeOfMybooks();
            }

            @Override
            public void onFailed(JSONObject errorDescription) {
            }
        }, true);
    }

    /**
     * Showing the badge also reports a home_view event once per account email, tracked by the
     * email plus "_premade_shown" flag; with no email known, nothing is reported.
     */
    private void updateMyBooksBadgeVisibility(boolean isVisible) {
        m_image_new.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        if (isVisible && Account.getEmail() != null && !PersistData.instance().getBoolean(Account.getEmail() + "_premade_shown", false)) {
            sendHomeViewEvent();
        }

    }

    /**
     * The shown flag is written only after the server call succeeds, so a failed call lets the
     * next visible badge try again.
     */
    private void sendHomeViewEvent(){
        if ( bSendingHomeEvent) {
            return;
        }
        bSendingHomeEvent = true;
        PhotoBookAPI.getsInstance().preMadeBookUpdateStatus(null, "home_view",
                new PhotoBookAPI.APICallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        PersistData.instance().putBoolean(Account.getEmail() + "_premade_shown", true);
                        bSendingHomeEvent = false;
                    }

                    @Override
                    public void onFailed(JSONObject errorDescription) {
                        bSendingHomeEvent = false;
                    }
                });
    }

    /**
     * When both sources have premade books (detected by comparing the returned text with that
     * resource string), the tip goes into the separate pad view: 80% of the regular tip size in
     * landscape or on 3x4 tablets, otherwise the start description's size. Single-source,
     * no-source and not-visible cases use the regular tip view.
     */
    private void updateMyBookTipText(boolean isVisible) {
        if(isVisible) {
            String premadeText = premadeContinueText();
            if(premadeText.equals(getString(R.string.TXT_PREMADE_FROM_JALLATOR_AND_INSTAGRAM))) {
                m_continue_tip.setVisibility(View.GONE);
                padContinutTip.setVisibility(View.VISIBLE);
                padContinutTip.setText(getString(R.string.TXT_PREMADE_FROM_JALLATOR_AND_INSTAGRAM));

                if(isLandScape || CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PAD_3x4) {
                    padContinutTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_continue_tip.getTextSize() * 0.8f);
                } else {
                    if(!isLandScape) {
                        padContinutTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, startDesc.getTextSize());
                    }
                }

            } else {
                padContinutTip.setVisibility(View.GONE);
                m_continue_tip.setVisibility(View.VISIBLE);
                m_continue_tip.setText(premadeText);
            }
        }  else {
            padContinutTip.setVisibility(View.GONE);
            m_continue_tip.setVisibility(View.VISIBLE);
            m_continue_tip.setText(getString(R.string.TXT_MY_BOOKS_TIP));
        }
    }

    /**
     * Example: counts 2 and 0 give the first source's text, 0 and 3 the second's, 2 and 3 the
     * combined text, and 0 and 0 the generic My Books tip.
     */
    private String premadeContinueText() {
        int jallatorPremadeCount = PremadeBooksHelper.getInstance().getJallaTorPremadeCount();
        int instagramPreMadeCount = PremadeBooksHelper.getInstance().getInstrgamPremadeCount();
        if(jallatorPremadeCount > 0 && instagramPreMadeCount > 0) {
            return getString(R.string.TXT_PREMADE_FROM_JALLATOR_AND_INSTAGRAM);
        } else if (jallatorPremadeCount <= 0 && instagramPreMadeCount > 0) {
            return getString(R.string.TXT_PREMADE_FROM_INSTAGRAM);
        } else if (jallatorPremadeCount > 0 && instagramPreMadeCount <= 0) {
            return getString(R.string.TXT_PREMADE_FROM_JALLATOR);
        } else {
            return getString(R.string.TXT_MY_BOOKS_TIP);
        }
    }

    /**
     * Registered with PremadeBooksHelper in onCreateView; each successful list update refreshes
     * the badge, and failures are ignored.
     */
    private IPremadeBooksListener m_IPremadeBooksListener = new IPremadeBooksListener() {
        @Override
        public void onSuccess(ArrayList<PhotoBookDescription> photoBookList) {
            refreshBadgeOfMybooks();
        }

        @Override
        public void onFailed(JSONObject errorDescription) {
        }
    };

    public void trackHomeScreen() {
        // Both screen names are tracked on every resume.
        trackEnterScreen("home");
        trackEnterScreen("home_view");
    }

    @Override
    public void onPageLayoutDeleted(ArrayList<WDPage> deletedPages) {

    }
}
