/*
 * Shows each photobook in the cart as a row with its cover, size and count, price and optional
 * upsell switches, followed by one row holding the add-book and checkout buttons. Every visit and
 * every user change asks the server for a new order summary through AskPriceHelper. While the
 * answer is pending, hold(true) disables the adapter's controls and shows spinners.
 * afterQueryOrderInfo then stores the summary, lines the local upsell keys up with it and rebinds
 * the rows. The rows come from the upsell manager when the PCU flag is set and from the cart
 * otherwise, and most edits branch on that flag. Checkout runs in order through the cover, foil,
 * Fitinit, network and hard-cover checks, then saves thumbnails and routes to upload progress or
 * the cart.
 */
package com.zalrolix.wrenda.workflow.pages.shoppingbasket;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallator.shippingaddress.ShippingAddressManager;
import com.alnoro.jallator.CartManager;
import com.alnoro.jallator.workflow.pages.home.BaseStartActivity;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.html.HtmlTagFormatter;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.helper.AorBTestHelper;
import com.zalrolix.wrenda.helper.AskPriceHelper;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.SelfServiceCart;
import com.zalrolix.wrenda.mode.WDFontManager;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDLayoutTemplateManager;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.tools.DistortViewDialog;
import com.zalrolix.wrenda.tools.MarketCollectTracker;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.NCClearButton;
import com.zalrolix.wrenda.tools.OverlayDialog;
import com.zalrolix.wrenda.tools.SelfServiceUtil;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.utilities.networking.PromoCodeStrategy;
import com.zalrolix.wrenda.utilities.networking.PromoOverlayController;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.BaseSelectBookSizeActivity;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.From;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDDesignPhotoBookActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageViewProvider;
import com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage.DragAdapter;
import com.zalrolix.wrenda.workflow.pages.designphotobook.editpage.WDTextFontSizeCalculator;
import com.zalrolix.wrenda.workflow.pages.designphotobook.preview.WDPhotoBookPreviewActivity;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.payment.PaymentActivity;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummary;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummaryBook;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.CartSummaryItem;
import com.zalrolix.wrenda.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.zalrolix.wrenda.workflow.pages.uploading.FBYUploadingProgressActivity;
import com.zalrolix.wrenda.workflow.pages.upsell.UpsellManager;
import com.zalrolix.wrenda.workflow.pages.upsell.UpsellShoppingCartActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Holds the screen state that the adapter and the dialogs share: the book list, the latest server
 * summary, the PCU and other-locale flags, and the checkout parameters. Those parameters arrive as
 * intent extras and are passed on to the upsell cart. The price helper's listener calls
 * preQueryOrderInfo, onQueryOrderInfoCompleted and onQueryOrderInfoFailed, so subclasses can
 * override them.
 */
public class WDShoppingBasketActivity extends FBYActivity {

    //*********************************************************************
    public static final String TAG = "WDShoppingBasketActivity";
    public static final int READ_PERMISSION_REQUEST_CODE = 101;

    //*********************************************************************
    private static boolean isShowBucketPO;
    /**
     * Cart singleton, captured in onCreate; every non-PCU edit (delete, size and count, upsell
     * keys) goes through it.
     */
    private PBCart pbCart;
    RecyclerView.LayoutManager mLayoutManager = null;
    private MyAdapter mAdapter;
    private AskPriceHelper m_AskPriceHelper = new AskPriceHelper();
    /**
     * Latest summary from the price helper, set in update after a successful query. It stays null
     * until then, so rows show no price, size or upsell details before the first answer.
     */
    protected CartSummary mOrderInfo = null;
    /**
     * Rows of the list: the upsell manager's books when the PCU flag is set, the cart's books
     * otherwise. It is reassigned after a delete, and each adapter position below its size maps to
     * one entry.
     */
    private List<PBCart.BookItem> mDatas;
    protected boolean m_bLostConnection = false; // 防止网络断开时反复报错

    /**
     * Kept beside the dialog so onConfigurationChanged can rebuild the overlay with the same page.
     */
    private String overlayURL; // 遮罩弹框URL
    private OverlayDialog overlayDialog, POOverlayDialog; // 遮罩对话框
    /**
     * URL of the bucket promo overlay, kept so it can be rebuilt after a configuration change.
     */
    private String POOverlayURL;

    //添加更多book
    protected String originalId;
    /**
     * Created the first time the price helper asks for it and reused by every later query.
     */
    private PromoCodeStrategy promoCodeStrategy;

    //长按删除按钮
    private boolean removeBtnMode = false;
    /**
     * NCClearButton that is armed for removal; dispatchTouchEvent resets it when a touch lands
     * outside its parent.
     */
    private View removeBtnView = null;

    /**
     * Defaults for the normal cart; onCreate overwrites them from intent extras, and
     * gotoUpsellShoppingCartPage passes them on unchanged.
     */
    protected ProductCheckoutManager.PRODUCT product = ProductCheckoutManager.PRODUCT.NORMAL_CART;
    protected ProductCheckoutManager.CHECKOUT checkout = ProductCheckoutManager.CHECKOUT.NORMAL;
    protected PaymentMethod _paymentMethod = PaymentMethod.CREDIT_CARD;
    protected boolean isUpsellProceededAsNewOrder = false;

    /**
     * True when the first cart book found locally has a locale other than the current one; the
     * view holders then hide editing and the add-book button.
     */
    private boolean isOtherLocaleBook = false;

    private boolean isFromMoreBookPCU = false;//是否是more book 的pcu

    private WDPhotoBook orgPhotoBook = null;//用于记录PCU前的Book

    /**
     * Index of the first book that checkout() still has to inspect. checkCover resets it to 0, and
     * it moves past a book whose empty cover the user chose to accept.
     */
    private int mCheckIndex = 0;

    private DistortViewDialog mSendFriendDialog;
    /**
     * Limits the send-to-friend dialog to one showing per activity instance, although every
     * successful price query would otherwise open it.
     */
    private boolean mSendFriendDialogHasShow = false;

    /**
     * Reads the PCU flag before initData and before any view holder exists, because the data
     * source and several views depend on it. If neither the cart nor the address book has a
     * shipping address, the add-address flow starts and this activity finishes before the list is
     * built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shoppingbasket);

        pbCart = CartManager.getInstance().getPBCart();

        AorBTestHelper.sharedInstance().checkRunningExperiments();

        MarketCollectTracker.getInstance().trackScreen(MarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX.INDEX_SHOPPINGCART);

        // Must be set before initData and before the adapter creates view holders, since both read
        // it.
        isFromMoreBookPCU = UpsellManager.getInstance().isFromMoreBookPCU();

        // Get data from bundle if present
        Intent intent = getIntent();
        if (null != intent) {
            Bundle b = intent.getExtras();
            if (null != b) {
                // Each extra is optional; a missing one leaves the field's default in place.
                Object extra = b.getSerializable("INTENT_PARAM_PRODUCT");
                if (extra != null) {
                    product = (ProductCheckoutManager.PRODUCT) extra;
                }

                originalId = b.getString("INTENT_PARAM_ORDER_ID");

                extra = b.getSerializable("INTENT_PARAM_CHECKOUT_WAY");
                if (extra != null) {
                    checkout = (ProductCheckoutManager.CHECKOUT) extra;
                }

                isUpsellProceededAsNewOrder = b.getBoolean("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", false);

                extra = b.getSerializable("PayMethod");
                if (extra != null) {
                    _paymentMethod = (PaymentMethod) extra;
                }

            }
        }

        // check shipping address
        if (checkEmptyShippingAddress()) {
            // The add-address flow has already been started, so this screen closes here.
            finish();
            return;
        }

        // Cleared here and set again while binding if any row shows the upgrade_giftbox upsell.
        PBCart.getInstance().putGiftBoxSCUShown(false);

        m_bLostConnection = false;
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME); // hide home icon
        }
        findViewById(R.id.welcome_drawer_layout).setVisibility(View.GONE);
        this.setTitle(FPLocalize.getString(R.string.TXT_SELECT_OPTIONS));
        invalidateOptionsMenu();

        // Remembered so onBackPressed can restore the book that was current on entry, since
        // preview, edit and delete here change the current book.
        orgPhotoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();

        // Must run before the adapter is attached, because getItemCount reads mDatas.
        initData();
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        // 为RecyclerView添加一个布局管理器
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MyAdapter();
        // 为RecyclerView设置适配器对象
        recyclerView.setAdapter(mAdapter);

        TextView txtBanner = findViewById(R.id.txt_banner);
        txtBanner.setTypeface(WDFontManager.getInstance().getFont("Slabo").getTypeface(), Typeface.NORMAL);

        if (isFromMoreBookPCU) {
            txtBanner.setVisibility(View.GONE);
        } else {
            txtBanner.setVisibility(View.VISIBLE);
        }

        // Registers the listener before onResume runs forceUpdatePrice, so the first price answer
        // reaches afterQueryOrderInfo.
        initAskPriceHelper();

        // Posted to the main thread's queue so the foil check, which may open a dialog, runs after
        // onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                checkBookFoilSize();
            }
        });

        // Only books holding file-path photos need this. Once read access is present or granted,
        // the manager rewrites those paths to URIs; a denial leaves them as they are.
        if (WDPhotoBookManager.getInstance().hasFilePhoto()) {
            PermissionUtil.checkPhotoPermission(this, true, new PermissionUtil.checkPhotoPermissionListener() {
                @Override
                public void onPermissionPass() {
                    WDPhotoBookManager.getInstance().setBookFilePathToUri();
                }

                @Override
                public void onPermissionIsGranted() {
                    WDPhotoBookManager.getInstance().setBookFilePathToUri();
                }

                @Override
                public void onPermissionNoGranted() {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void release() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the hidden event sent in onStop.
        AmplitudeValueHelper.selectOptionsScreenDisplayed();
    }

    @Override
    protected void onStop() {
        AmplitudeValueHelper.selectOptionsScreenHidden();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu();
        // Each return to this screen asks for new prices, so changes made in the editor or other
        // screens are priced again; the buttons stay disabled until the answer arrives.
        forceUpdatePrice();//ask server calc every time come into this screen.
        trackEnterScreen("shoppingbasket");
    }

    /**
     * Rebinds the rows for the new size and rebuilds any overlay dialog. OverlayDialog.refresh
     * returns a replacement only when it rebuilt one; otherwise the stored dialog is kept.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mAdapter.notifyDataSetChanged();
        OverlayDialog newDlg = (OverlayDialog) OverlayDialog.refresh(overlayDialog, overlayURL, this);
        if (newDlg != null) {
            overlayDialog = newDlg;
        }
        newDlg = (OverlayDialog) OverlayDialog.refresh(POOverlayDialog, POOverlayURL, this);
        if (newDlg != null) {
            POOverlayDialog = newDlg;
        }

        if (mSendFriendDialog != null && mSendFriendDialog.isShowing()) {
            mSendFriendDialog.adjustLayoutSize();
        }
    }

    /**
     * The next action uses the string resource id R.string.navigate_next as its menu item id,
     * which onOptionsItemSelected matches. DE and AT label it with the checkout text.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.addLiveChatToOptionMenu(menu);
        MenuItem menuItem;
        if (FPLocalize.isDE() || FPLocalize.isAT()) {
            menuItem = menu.add(Menu.NONE, R.string.navigate_next, 0, getResources().getString(R.string.TXT_CHECKOUT));
        } else {
            menuItem = menu.add(Menu.NONE, R.string.navigate_next, 0, getResources().getString(R.string.navigate_next));
        }
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up goes through onBackPressed so the current photobook is restored. The next item runs the
     * same checkCover chain as the checkout button in the list.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.string.navigate_next) {
            checkCover();
            return true;
        } else if (item.getItemId() == FBYBaseFragment.OPTIONMENU_LIVECHAT) {
            // live chat menu item
            super.startLiveChatActivity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Also sets isOtherLocaleBook from the first listed book that WDPhotoBookManager can find.
     * Later books are not checked, and if none is found the flag stays false.
     */
    protected void initData() {
        if (isFromMoreBookPCU) {
            mDatas = UpsellManager.getInstance().getBookItemList();
        } else {
            mDatas = pbCart.getBookItemList();
        }
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                PBCart.BookItem bookItem = mDatas.get(i);
                WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getPhotoBook(bookItem.getBookId());
                if (photoBook != null) {
                    isOtherLocaleBook = !SelfServiceUtil.getInstance().equalsBookLocale(photoBook.getBookLocale());
                    break;
                }
            }
        }
    }

    /**
     * Connects the price helper's callbacks to this activity. Query hooks and results are
     * forwarded, connection changes update m_bLostConnection, and the shipping-upgrade and
     * promo-error callbacks are ignored.
     */
    private void initAskPriceHelper() {
        m_AskPriceHelper.setAskPriceListener(new AskPriceHelper.IAskPriceListener() {
            @Override
            public void preQueryOrderInfo() {
                WDShoppingBasketActivity.this.preQueryOrderInfo();
            }

            @Override
            public void afterQueryOrderInfo(boolean success, int result, String extra, final String msg, boolean show_sent_to_friend_overlay) {
                WDShoppingBasketActivity.this.afterQueryOrderInfo(success, result, msg, show_sent_to_friend_overlay);
            }

            @Override
            public void onConnectionChanged(boolean bLostConnection) {
                // Remembered so continueOperation asks for prices again instead of moving on after
                // a connection loss.
                m_bLostConnection = bLostConnection;
            }

            @Override
            public PromoCodeStrategy getPromoCodeStrategy() {
                if (promoCodeStrategy == null) {
                    promoCodeStrategy = new PromoCodeStrategy();
                }
                return promoCodeStrategy;
            }

            @Override
            public void freeUpgradeExpShippingResult(int result) {

            }

            @Override
            public void onPromoCodeError() {

            }

            @Override
            public void onQueryOrderInfoCompleted() {
                WDShoppingBasketActivity.this.onQueryOrderInfoCompleted();
            }

            @Override
            public void onQueryOrderInfoFailed(int errorCode) {
                WDShoppingBasketActivity.this.onQueryOrderInfoFailed(errorCode);
            }
        });
    }

    /**
     * Empty hook called before each price query.
     */
    protected void preQueryOrderInfo() {
    }

    /**
     * Turns a single tap on an upsell row into one of two actions, chosen by the tap's x position
     * alone. The icon, title or discount column opens the info link; the price or switch column
     * toggles the upsell. The tap's y is ignored.
     */
    private static class UpsellingGestureListener extends GestureDetector.SimpleOnGestureListener {
        private ImageView ivIcon;
        private TextView tvTitle, tvPrice;
        private final TextView tvUpsellDiscount;
        private SwitchCompat switchCheck;
        private OnUpcellingClickListener listener;
        private final ViewGroup upSellItem;

        public UpsellingGestureListener(ViewGroup upSellItem, ImageView ivIcon, TextView tvTitle,
                                        TextView tvUpsellDiscount, TextView tvPrice, SwitchCompat switchCheck,
                                        OnUpcellingClickListener listener) {
            this.ivIcon = ivIcon;
            this.tvTitle = tvTitle;
            this.tvPrice = tvPrice;
            this.switchCheck = switchCheck;
            this.upSellItem = upSellItem;
            this.tvUpsellDiscount = tvUpsellDiscount;
            this.listener = listener;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Without the discount view, row or listener there is nothing to dispatch, but the tap
            // is still consumed.
            if (tvUpsellDiscount == null || upSellItem == null || listener == null)
                return true;

            // Bounds are in the row's coordinates, the same space as the event's x, because the
            // detector gets the row's own touch events.
            Rect rectIcon = getViewBounds(upSellItem, ivIcon);
            Rect rectTitle = getViewBounds(upSellItem, tvTitle);
            Rect rectDiscount = getViewBounds(upSellItem, tvUpsellDiscount);
            Rect rectPrice = getViewBounds(upSellItem, tvPrice);
            Rect rectCheck = getViewBounds(upSellItem, switchCheck);

            if (listener != null) {
                // The title group is tested first, so where its columns overlap the price columns,
                // the link action wins. A tap between the columns does nothing.
                if ((e.getX() >= rectIcon.left && e.getX() <= rectIcon.right) ||
                        (e.getX() >= rectTitle.left && e.getX() <= rectTitle.right) ||
                        (e.getX() >= rectDiscount.left && e.getX() <= rectDiscount.right)) {
                    Log.d(TAG, "in title, onSingleTapConfirmed: e " + e);
                    listener.onTitleClick(upSellItem, e);

                } else if ((e.getX() >= rectPrice.left && e.getX() <= rectPrice.right) ||
                        (e.getX() >= rectCheck.left && e.getX() <= rectCheck.right)) {
                    Log.d(TAG, "out title, onSingleTapConfirmed: e " + e);
                    listener.onUpCellCheckClick(upSellItem, e);
                }
            }

            return true;
        }

        /**
         * offsetDescendantRectToMyCoords moves the empty rect to the child's top-left in parent
         * coordinates, and the measured size gives the right and bottom edges. Example: a child at
         * x 40 measured 200 wide gives left 40 and right 240.
         */
        private Rect getViewBounds(ViewGroup parent, View view) {
            Rect rect = new Rect();
            parent.offsetDescendantRectToMyCoords(view, rect);
            rect.set(rect.left,
                    rect.top,
                    rect.left + view.getMeasuredWidth(),
                    rect.top + view.getMeasuredHeight());
            return rect;
        }

        /**
         * Returning true for the down event makes the detector report it as handled, so the row
         * keeps getting the rest of the gesture and a single tap can be confirmed.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * Callbacks for the two tap regions; both get the row view and the original event.
         */
        public interface OnUpcellingClickListener {
            void onTitleClick(View clickedView, MotionEvent e);

            void onUpCellCheckClick(View clickedView, MotionEvent e);
        }
    }

    /**
     * Binds one row per book plus a trailing buttons row. Its _enabled flag is false while a price
     * answer is pending. During that time spinners replace the size, page and price text, the
     * buttons and the remove control are disabled, and the upsell switches show the user's last
     * choice without reacting to taps.
     */
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // 为ITEM布局类型定义两个静态常量，分别为普通项和按钮项对应的键值
        public static final int ITEMTYPE_NORMAL = 0;
        public static final int ITEMTYPE_BUTTON = 1;

        /**
         * Adapter position whose switch states mCheckInfo holds; -1 means none.
         */
        private int _pos = -1;
        private boolean _enabled = false;
        /**
         * Toggled states of the upsell switches of row _pos, one slot per upsell cell. It stays
         * null until a switch is toggled or a size or count change resets it.
         */
        private boolean[] mCheckInfo = null;

        /**
         * Switch states keyed by the position joined to the upsell key; position 2 and key
         * upgrade_giftbox give 2upgrade_giftbox. Used to show the user's choice while the adapter
         * is disabled.
         */
        private HashMap<String, Boolean> userCheckInfo = new HashMap<>();

        @Override
        public int getItemViewType(int position) {
            // 当position到达最后一个时，说明到了底部，故此时需要显示一个按钮
            if (getItemCount() - 1 == position) {
                return ITEMTYPE_BUTTON;
            } else {
                return ITEMTYPE_NORMAL;
            }
        }

        /**
         * With no books there are zero rows, so the buttons row goes too; otherwise one extra
         * position is appended. Example: 3 books give 4 rows, where positions 0 to 2 are books and
         * 3 holds the buttons.
         */
        @Override
        public int getItemCount() {

            if (mDatas.size() == 0) {
                return 0;
            }

            // one extra row for the buttons
            return mDatas.size() + 1;
        }

        /**
         * Picks the layout from getItemViewType. Each holder's constructor sets control visibility
         * once, from the product, PCU and locale flags.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == ITEMTYPE_BUTTON) {
                View holdView = LayoutInflater.from(WDShoppingBasketActivity.this).inflate(R.layout.item_shoppingbasket_buttons, parent, false);
                return new MyButtonHolder(holdView);
            } else {
                View holdView = LayoutInflater.from(WDShoppingBasketActivity.this).inflate(R.layout.item_shoppingbasket, parent, false);
                // 真正的控件对象在这个ViewHolder中，并且RecyclerView自动重用了它
                return new MyViewHolder(holdView);
            }
        }

        /**
         * The last position binds the buttons. Every other position binds the book at the same
         * index in mDatas, joining local photobook data with the matching CartSummaryBook when a
         * summary exists.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder hd, final int cPos) {
            if (cPos == getItemCount() - 1) {
                final MyButtonHolder holder = (MyButtonHolder) hd;
                // 加新书
                holder.btn_new.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adding a book is blocked while any cart book has a foil cover that its
                        // size cannot print; checkBookFoilSize shows the foil dialog instead.
                        if (checkBookFoilSize()) {
                            // goto the home page and ask customer to choose new photobook
                            BaseStartActivity.forceToHome = true;
                            // With forceToHome set and the back stack above the start activity
                            // cleared, the user returns to the start screen to pick photos for a
                            // new book.
                            Intent intent = new Intent(WDShoppingBasketActivity.this, BaseStartActivity.getWorkingStartActivity());
                            intent.putExtra("startSelectPhoto", true);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            WDShoppingBasketActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                });
                // checkout
                holder.btn_checkout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkCover();
                    }
                });

                // Both buttons stay disabled while a price answer is pending.
                holder.btn_new.setEnabled(_enabled);
                holder.btn_checkout.setEnabled(_enabled);
                CommonUtils.setContentWidth(holder.checkout_layout, WDShoppingBasketActivity.this);
            } else {
                final PBCart.BookItem bookItem = mDatas.get(cPos);
                final MyViewHolder holder = (MyViewHolder) hd;

                CommonUtils.setContentWidth(holder.photobook_info_layout, WDShoppingBasketActivity.this);
                CommonUtils.setContentWidth(holder.layout_buttons, WDShoppingBasketActivity.this);

                // Finds the server's entry for this book by id. It stays null before the first
                // summary or when the summary lacks the book, and then the cover, price and upsell
                // part below is skipped.
                CartSummaryBook bookObj = null;
                if (mOrderInfo != null && mOrderInfo.books_map != null && mOrderInfo.books_map.size() > 0) {
                    bookObj = mOrderInfo.books_map.get(bookItem.getBookId());
                }
                int num = 0;
                WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getPhotoBook(bookItem.getBookId());
                if (photoBook != null) {
                    holder.txt_title.setText(photoBook.getName());
                    // Page count used below to decide whether the extra-page caption and its
                    // spinner are shown.
                    num = photoBook.getInternalPageCount();
                } else {
                    Log.e(TAG, "onBindViewHolder--->photoBook==null! position = " + cPos);
                }
                // The NCClearButton ignores clicks itself; the surrounding layout drives its two
                // modes, so the whole area can be tapped.
                holder.btn_remove.setClickable(false);
                // A first tap arms the button and records it for dispatchTouchEvent. A second tap
                // deletes the book named by the layout's tag and reloads the list. It then either
                // asks for new prices or leaves the screen when nothing is left.
                holder.layout_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mode 0: show the remove animation, mode 1: remove the book
                        if (holder.btn_remove.getMode() == 0) {
                            holder.btn_remove.animator();
                            removeBtnMode = true;
                            removeBtnView = holder.btn_remove;
                        } else if (holder.btn_remove.getMode() == 1) {
                            Log.d(TAG, "onRemove! position = " + cPos);
                            holder.btn_remove.reset();
                            // The tag is set to the book id after this listener and read at click
                            // time, so a recycled holder deletes the book it currently shows.
                            if ((String) holder.layout_remove.getTag() != null && !TextUtils.isEmpty((String) holder.layout_remove.getTag())) {
                                if (isFromMoreBookPCU) {
                                    UpsellManager.getInstance().deletePhotoBook((String) holder.layout_remove.getTag());
                                } else {
                                    pbCart.deletePhotoBook((String) holder.layout_remove.getTag());
                                }

                                // Keeps the summary's book list in step with mDatas until the next
                                // price answer replaces it; cPos is the position captured when the
                                // row was bound.
                                if (null != mOrderInfo && null != mOrderInfo.listCartSummaryBooks) {
                                    mOrderInfo.listCartSummaryBooks.remove(cPos);
                                }
                                if (isFromMoreBookPCU) {
                                    mDatas = UpsellManager.getInstance().getBookItemList();
                                } else {
                                    // In the normal cart the first remaining book becomes current;
                                    // when the cart is empty, the stored shipping address is
                                    // dropped too.
                                    mDatas = pbCart.getBookItemList();
                                    if (mDatas != null && mDatas.size() > 0) {
                                        PBCart.BookItem bookItem = mDatas.get(0);
                                        WDPhotoBook photoBook = PBCart.getInstance().getPhotoBook(bookItem.getBookId());
                                        if (photoBook != null) {
                                            WDPhotoBookManager.getInstance().setCurrentPhotoBook(photoBook);
                                        }
                                    } else {
                                        PBCart.getInstance().removeShippingAddress();
                                    }
                                }
                                notifyDataSetChanged();
                            }
                            // An empty list after a delete leaves nothing to price. The PCU flow
                            // returns to its caller, the holiday gifting products open the
                            // confirmation of a stored order if there is one, and every other case
                            // goes back to the start screen.
                            if (mDatas.size() > 0) {
                                forceUpdatePrice();
                            } else {
                                if (isFromMoreBookPCU) {
                                    gotoUpsellAddMoreSizesPage();
                                } else {
                                    if (UpsellManager.getInstance().getProduct() == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING || UpsellManager.getInstance().getProduct() == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE) {
                                        String shippingMethod = CartManager.getInstance().getShippingMethod();

                                        // The first entry of the stored order list supplies the
                                        // confirmation screen's extras; a null or empty list falls
                                        // back to the start screen.
                                        List<CartManager.LastNormalCartOrderInfo> orderInfoList = CartManager.getInstance().getOrderInfoList();
                                        if (orderInfoList != null && orderInfoList.size() > 0) {
                                            CartManager.LastNormalCartOrderInfo lastOrderInfo = orderInfoList.get(0);
                                            Intent toOrderDone = new Intent(WDShoppingBasketActivity.this, OrderConfirmActivity.class);
                                            toOrderDone.putExtra("orderInfo", lastOrderInfo.getResult());
                                            toOrderDone.putExtra("OrderSummary", lastOrderInfo.getOrderinfo());
                                            toOrderDone.putExtra("ShippingMethod", shippingMethod);
                                            toOrderDone.putExtra("PayMethod", lastOrderInfo.getPaymethod());
                                            toOrderDone.addCategory(Intent.CATEGORY_DEFAULT);
                                            startActivity(toOrderDone);
                                            WDShoppingBasketActivity.this.overridePendingTransition(R.anim.slide_in_right,
                                                    R.anim.no_animation);
                                        } else {
                                            // goto the home page and ask customer to choose new photobook
                                            BaseStartActivity.forceToHome = true;
                                            Intent intent = new Intent(WDShoppingBasketActivity.this, BaseStartActivity.getWorkingStartActivity());
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            WDShoppingBasketActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        }
                                    } else {
                                        BaseStartActivity.forceToHome = true;
                                        Intent intent = new Intent(WDShoppingBasketActivity.this, BaseStartActivity.getWorkingStartActivity());
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        WDShoppingBasketActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    }
                                }
                            }
                        }
                    }
                });
                holder.layout_remove.setTag(bookItem.getBookId());
                // Cover, preview and upsell details need the server entry. Without it, only the
                // remove control and the spinner handling at the end of this method are set up.
                if (bookObj != null) {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);

                    // The thumbnail width is 260/720 of the shorter screen side. Example: a 1080 x
                    // 2340 screen gives 1080 * 260 / 720 = 390 px, and a page ratio of 0.75 gives
                    // a height of 292 px after truncation.
                    int bookImageWidth = Math.min(dm.widthPixels, dm.heightPixels) * 260 / 720;
                    float ratio = DimensionHelper.getInstance().getPageRatio(photoBook);
                    int bookImageHeight = (int) (bookImageWidth * ratio);
                    // Must run before getDrawableID, which picks the background drawable for the
                    // same width and square flag.
                    DimensionHelper.getInstance().updateBGValue(bookItem.isSquare(), bookImageWidth);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bookImageWidth, bookImageHeight);
                    // The shadow frame grows by the cover background margins on each side, so the
                    // cover keeps its size inside the shadow.
                    params.width = bookImageWidth + DragAdapter.COVER_BG_FRONT_LEFTMARGIN + DragAdapter.COVER_BG_FRONT_RIGHTMARGIN;
                    params.height = bookImageHeight + DragAdapter.COVER_BG_FRONT_TOPMARGIN + DragAdapter.COVER_BG_FRONT_BOTTOMMARGIN;
                    holder.bookShadowed.setLayoutParams(params);
                    holder.bookShadowed.setBackgroundResource(DimensionHelper.getInstance().getDrawableID(WDShoppingBasketActivity.this, "page_cover_front_bg", bookImageWidth, bookItem.isSquare()));

                    // Purpose: Click on thumbview to open preview
                    holder.bookShadowed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the preview with the book's uuid; the soft-cover flag comes
                            // from the cart item's print type.
                            Intent intent = new Intent(WDShoppingBasketActivity.this, WDPhotoBookPreviewActivity.class);
                            boolean isSoftCover = (bookItem.getPrintType() != null && bookItem.getPrintType().isSmallSoft());
                            intent.putExtra("is_soft_cover", isSoftCover);
                            if (null != photoBook) {
                                intent.putExtra("uuid", photoBook.getUUID());
                            }
                            startActivity(intent);
                        }
                    });
                    // Rows are recycled, so a cover view left from another book is removed before
                    // the new thumbnail is added; a null thumbnail leaves the container empty.
                    holder.bookcover.removeAllViews();
                    final WDPageView coverPageView = WDPageViewProvider.instance().generateThumbnailView(
                            WDShoppingBasketActivity.this, bookImageWidth, bookObj.getBookID());
                    if (coverPageView != null) {
                        holder.bookcover.addView(coverPageView);
                    }
                    holder.bookcover.setVisibility(View.VISIBLE);
                    holder.bookcoverWeb.setVisibility(View.GONE);

                    // Init pagetype, items, price info
                    holder.wheel_bookcover.setVisibility(View.GONE);

                    // Summary items carry this book's caption and price lines, and upsell cells
                    // are the optional extras. Everything up to the edit section needs at least
                    // one item.
                    ArrayList<CartSummaryItem> bookItems = bookObj.getItems();
                    ArrayList<CartSummary.UpSellingCell> upSellingCells = bookObj.getUpsellings();
                    if (bookItems != null && bookItems.size() > 0) {

                        // Outside US, UK and IE, captions may wrap to two lines.
                        if (!FPLocalize.isUS() && !FPLocalize.isUK() && !FPLocalize.isIE()) {
                            holder.tv_size.setMaxLines(2);
                        }
                        String txt = bookItems.get(0).item_caption;
                        if (txt != null) {
                            // Turns literal backslash-r-backslash-n sequences in the caption into
                            // real line breaks.
                            txt = txt.replace("\\r\\n", "\r\n");
                        }
                        holder.tv_size.setText(txt);
                        holder.tv_size.setVisibility(View.VISIBLE);

                        holder.btn_cart_info.setVisibility(View.VISIBLE);
                        holder.btn_cart_info.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stores the URL before creating the dialog so a configuration
                                // change can rebuild it through OverlayDialog.refresh.
                                overlayURL = PurpleRainApp.getLastInstance().getString(R.string.LINK_WELCOME1_INFO);
                                overlayDialog = new OverlayDialog(WDShoppingBasketActivity.this) {
                                    @Override
                                    protected String getUrl() {
                                        return overlayURL;
                                    }
                                };
                                overlayDialog.setCancelable(true);
                                overlayDialog.show();
                            }
                        });

                        // Add page
                        if (num <= DeveloperPreferences.pageMinNum() || bookItems.size() < 2) {
                            // The extra-page caption shows only when the book has more than the
                            // minimum page count, the summary has at least two items, and one item
                            // has a non-empty cart caption.
                            holder.tv_addpage.setVisibility(View.GONE);
                        } else {
                            String addPageCaption = getAditionalPageCaption(bookItems);
                            if (TextUtils.isEmpty(addPageCaption)) {
                                holder.tv_addpage.setVisibility(View.GONE);
                            } else {
                                holder.tv_addpage.setText(addPageCaption);
                                holder.tv_addpage.setVisibility(View.VISIBLE);
                                holder.wheel_addpage.setVisibility(View.GONE);
                            }
                        }

                        // Item price
                        float price = 0;
                        // The row price is the sum of all item amounts. Example: amounts 29.99 and
                        // 5.00 show 34.99 in the region's format. A total of zero or less shows
                        // the free text in the accent color.
                        for (int itemIndex = 0; itemIndex < bookItems.size(); itemIndex++) {
                            CartSummaryItem cartSummaryItem = bookItems.get(itemIndex);
                            price += cartSummaryItem.item_amount;
                        }
                        if (price <= 0) {
                            holder.tv_price.setText(getResources().getText(R.string.TXT_FREE));
                            holder.tv_price.setTextColor(ContextCompat.getColor(WDShoppingBasketActivity.this, R.color.colorAccent));
                        } else {
                            holder.tv_price.setText(FPLocalize.getRegionPrice(price));
                            // Takes the size caption's colors, replacing the accent color a
                            // recycled free row may have set.
                            holder.tv_price.setTextColor(holder.tv_size.getTextColors());
                        }
                        holder.tv_price.setVisibility(View.VISIBLE);
                        holder.tv_count.setText(String.valueOf(bookItem.getQuantity()));
                        holder.tv_count.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the size and count picker, seeded with the book's current
                                // count, print type value, id and product.
                                SizeAndCountPickerDialog sizeAndCountPickerDialog = new SizeAndCountPickerDialog();
                                sizeAndCountPickerDialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                                    @Override
                                    public void onResult(final int count, final WDPhotoBook.PrintType type) {

                                        // If the chosen size cannot print this book's foil cover
                                        // and the foil alert is shown, the choice is dropped.
                                        if (photoBook != null && DeveloperPreferences.notSupportFoil(type) && Utils.showFoilAlertDlg(WDShoppingBasketActivity.this, type, photoBook.getUUID(), false, null, null)) {
                                            return;
                                        }
                                        if (photoBook != null) {
                                            // In the PCU flow the change goes to the upsell
                                            // manager; in the normal cart a hard-cover block may
                                            // apply first.
                                            if (isFromMoreBookPCU) {
                                                UpsellManager.getInstance().setPhotoBookSizeAndCount(photoBook.getUUID(),type,count);
                                            } else {
                                                // When blocking is on and the chosen type is not
                                                // small soft, or the address book's source is
                                                // self_mixed_order, the change waits for the block
                                                // callback. That callback closes the address manager
                                                // and then applies the change.
                                                if (Account.getAddressBook().enableBlockHardCover() && ((type != null && !type.isSmallSoft()) || "self_mixed_order".equals(Account.getAddressBook().getSource()))) {
                                                    Account.getAddressBook().blockHardCoverBooksForAddMore(WDShoppingBasketActivity.this, photoBook.getUUID(), () -> {
                                                        ShippingAddressManager.getInstance().close(WDShoppingBasketActivity.this);

                                                        pbCart.setPhotoBookSizeAndCount(photoBook.getUUID(), type, count);
                                                        holder.tv_count.setText(String.valueOf(count));
                                                        // Ends the same way as the direct path: fresh switch
                                                        // states for this row and a new price query.
                                                        MyAdapter.this.mCheckInfo = upSellingCells != null ? new boolean[upSellingCells.size()] : null;
                                                        MyAdapter.this._pos = upSellingCells != null ? cPos : -1;
                                                        forceUpdatePrice();
                                                    });
                                                    return;
                                                }

                                                pbCart.setPhotoBookSizeAndCount(photoBook.getUUID(), type, count);
                                            }
                                        }
                                        holder.tv_count.setText(String.valueOf(count));
                                        // A size or count change makes the saved switch states
                                        // stale. A fresh array sized to the row's upsell cells is
                                        // tied to this position, or none when the row has no
                                        // upsells.
                                        MyAdapter.this.mCheckInfo = upSellingCells != null ? new boolean[upSellingCells.size()] : null;
                                        MyAdapter.this._pos = upSellingCells != null ? cPos : -1;
                                        forceUpdatePrice();
                                    }
                                });
                                Bundle bundle = new Bundle();
                                bundle.putInt("count", bookItem.getQuantity());
                                bundle.putString("size", bookItem.getPrintType().getValue());
                                bundle.putString("bookId", bookItem.getBookId());
                                bundle.putSerializable("product_type", UpsellManager.getInstance().getProduct());
                                sizeAndCountPickerDialog.setArguments(bundle);
                                sizeAndCountPickerDialog.show(getSupportFragmentManager(), "SizeAndCountPickerDialog");
                            }
                        });

                        if (!FPLocalize.isUS() && !FPLocalize.isUK() && !FPLocalize.isIE()) {
                            holder.tv_addmoresize.setMaxLines(2);
                        }
                        // In the PCU flow, adding a size ends this activity with RESULT_OK;
                        // otherwise the size picker opens in add-more-size mode for this book.
                        holder.tv_addmoresize.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isFromMoreBookPCU) {
                                    gotoUpsellAddMoreSizesPage();
                                } else {
                                    BaseSelectBookSizeActivity.show(WDShoppingBasketActivity.this, From.ADD_MORE_SIZE, bookItem.getBookId(), false);
                                }
                            }
                        });

                        // Upsell rows are rebuilt on every bind, so no switch listener from an
                        // earlier bind remains.
                        holder.upsellLayout.removeAllViews();
                        boolean isUpgradeGiftBox = false;
                        if (upSellingCells != null && upSellingCells.size() > 0) {
                            // An existing array is resized when the server now returns a different
                            // number of upsell cells.
                            if (mCheckInfo != null && mCheckInfo.length > 0 && upSellingCells.size() != mCheckInfo.length) {
                                mCheckInfo = new boolean[upSellingCells.size()];
                            }
                            int showUpcellingCnt = 0;
                            for (int i = 0; i < upSellingCells.size(); i++) {
                                final CartSummary.UpSellingCell itemObj = upSellingCells.get(i);
                                final int index = i;
                                // Cells the server marks as not selectable get no view, so the
                                // count stored in the layout's tag can be smaller than the list.
                                if (!itemObj.selectable) {
                                    continue;
                                }

                                LinearLayout layout_upsell = (LinearLayout) createUpsellingItemView(photoBook, itemObj, upSellingCells.size(), index, holder, cPos);
                                holder.upsellLayout.addView(layout_upsell);

                                int screen_width = dm.widthPixels;
                                String title = itemObj.title;
                                // After layout, checks whether the title needs more than one line
                                // at 14sp in the available width. If it does, it sets 14sp and a
                                // 60dp right margin. The listener removes itself on its first
                                // call.
                                holder.upsellLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                                        new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                holder.upsellLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                // Any exception while measuring is caught and
                                                // printed, and the title is left as it is.
                                                try {
                                                    // Available width is the screen minus 32dp, then
                                                    // four fifths of that, then minus 30dp. Example at
                                                    // density 3 on a 1080 px screen: 1080 - 96 = 984,
                                                    // 984 * 4 / 5 = 787, and 787 - 90 = 697 px.
                                                    int viewWidth = screen_width - DeviceUtil.dp2px(32f);
                                                    viewWidth = viewWidth * 4 / 5;
                                                    viewWidth -= DeviceUtil.dp2px(30f);

                                                    TextPaint paint = new TextPaint();
                                                    paint.setTextSize(DeviceUtil.sp2px(14));
                                                    paint.setAntiAlias(true);
                                                    paint.setStyle(Paint.Style.STROKE);
                                                    TextView txtView = layout_upsell.findViewById(R.id.txtUpsellTitle);
                                                    int lines = 2;

                                                    WDTextFontSizeCalculator.MultiLineParam multiLineParam = new WDTextFontSizeCalculator.MultiLineParam();
                                                    multiLineParam.paint = paint;
                                                    multiLineParam.width = viewWidth;
                                                    multiLineParam.height = txtView.getMeasuredHeight();
                                                    multiLineParam.maxLineCount = lines;
                                                    multiLineParam.lineSpace = 0;
                                                    WDTextFontSizeCalculator.MultiLineTextParam result = WDTextFontSizeCalculator.validateComments(title, multiLineParam);
                                                    if (result != null && result.maxLineCount > 1) {
                                                        txtView.setTextSize(14);
                                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txtView.getLayoutParams();
                                                        params.rightMargin = DeviceUtil.dp2px(60f);
                                                        txtView.setLayoutParams(params);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                ++showUpcellingCnt;

                                // If any row shows the upgrade_giftbox upsell, the cart's
                                // gift-box-shown flag is set; onCreate cleared it.
                                if (itemObj.key.equalsIgnoreCase("upgrade_giftbox")) {
                                    isUpgradeGiftBox = true;
                                }
                            }
                            // Stores how many upsell rows were actually added.
                            holder.upsellLayout.setTag(Integer.valueOf(showUpcellingCnt));
                        }

                        if (isUpgradeGiftBox) {
                            PBCart.getInstance().putGiftBoxSCUShown(true);
                        }
                    }
                    // Edit and preview
                    holder.txtLayout.setVisibility(View.VISIBLE);

                    // Self-service carts hide both preview and edit; the PCU flow keeps preview
                    // but hides edit.
                    if (SelfServiceCart.INSTANCE.isSelfService()) {
                        holder.tv_preview.setVisibility(View.GONE);
                        holder.tv_edit.setVisibility(View.GONE);
                    } else {
                        holder.tv_preview.setVisibility(View.VISIBLE);
                        if (isFromMoreBookPCU) {
                            // Hide edit button for selling more books and sizes
                            holder.tv_edit.setVisibility(View.GONE);
                        } else {
                            holder.tv_edit.setVisibility(View.VISIBLE);
                        }
                    }
                    holder.tv_preview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (photoBook != null) {
                                // The book is made current first so the preview shows it.
                                WDPhotoBookManager.getInstance().setCurrentPhotoBook(photoBook);

                                Intent intent = new Intent(WDShoppingBasketActivity.this, WDPhotoBookPreviewActivity.class);
                                boolean isSoftCover = (bookItem.getPrintType() != null && bookItem.getPrintType().isSmallSoft());
                                intent.putExtra("is_soft_cover", isSoftCover);
                                intent.putExtra("uuid", photoBook.getUUID());
                                startActivity(intent);
                            }
                        }
                    });
                    holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Creates the cover spine if the book has none before opening the
                            // editor from the cart.
                            if (photoBook.getCoverSpine() == null) {
                                photoBook.newCoverSpine();
                            }

                            WDPhotoBookManager.getInstance().setCurrentPhotoBook(photoBook);
                            WDDesignPhotoBookActivity.IntentParams intentParam = new WDDesignPhotoBookActivity.IntentParams();
                            intentParam.isJumpFromShoppingCart = true;
                            WDDesignPhotoBookActivity.show(WDShoppingBasketActivity.this, intentParam, true);
                        }
                    });
                }

                // This tail runs for every book row, with or without a summary. It swaps spinners
                // and text by _enabled and disables the remove control while waiting.
                if (num <= DeveloperPreferences.pageMinNum()) {
                    holder.wheel_addpage.setVisibility(View.GONE);
                } else {
                    holder.wheel_addpage.setVisibility(_enabled ? View.INVISIBLE : View.VISIBLE);
                    holder.tv_addpage.setVisibility(_enabled ? View.VISIBLE : View.INVISIBLE);
                }
                holder.wheel_price.setVisibility(_enabled ? View.INVISIBLE : View.VISIBLE);
                holder.tv_price.setVisibility(_enabled ? View.VISIBLE : View.INVISIBLE);
                holder.layout_remove.setEnabled(_enabled);
                holder.btn_cart_info.setVisibility(_enabled ? View.VISIBLE : View.INVISIBLE);

                holder.wheel_size.setVisibility(_enabled ? View.INVISIBLE : View.VISIBLE);
                holder.tv_size.setVisibility(_enabled ? View.VISIBLE : View.INVISIBLE);

                // While waiting, the size text is cleared and, outside US, UK and IE, its width is
                // set to zero. Once enabled, the width is 140dp on PHONE_1x2 devices and 150dp
                // otherwise.
                if (!FPLocalize.isUS() && !FPLocalize.isUK() && !FPLocalize.isIE()) {
                    holder.tv_size.setMaxLines(2);
                    if (!_enabled) {
                        holder.tv_size.setWidth(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 0));
                    } else {
                        holder.tv_size.setWidth(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(),
                                CommonUtils.checkDeviceType(PurpleRainApp.getLastInstance()) == CommonUtils.DeviceType.PHONE_1x2 ? 140 : 150));
                    }

                }

                if (!_enabled) {
                    holder.tv_size.setText("");
                }
            }
        }

        /**
         * Returns the first non-empty cart caption among the items, or an empty string, which the
         * caller treats as no caption.
         */
        private String getAditionalPageCaption(ArrayList<CartSummaryItem> bookItems) {
            String additionalPageCaption = "";
            for (CartSummaryItem cartSummaryItem : bookItems) {
                if (!TextUtils.isEmpty(cartSummaryItem.item_caption_cart)) {
                    additionalPageCaption = cartSummaryItem.item_caption_cart;
                    break;
                }
            }

            return additionalPageCaption;
        }

        /**
         * Only stores the flag; callers rebind with notifyDataSetChanged for it to take effect.
         */
        public void enableButtons(boolean enabled) {
            _enabled = enabled;
        }


        /**
         * Holds the row's views. The product and flow flags are checked only when the holder is
         * created, so a recycled holder keeps that visibility unless onBindViewHolder sets it
         * again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            // 声明布局中的控件对象
            View view;

            TextView txt_title;
            NCClearButton btn_remove;
            LinearLayout layout_remove;
            TextView tv_size;
            ImageButton btn_cart_info;
            TextView tv_addpage;
            TextView tv_price;

            TextView tv_count;
            TextView tv_preview;
            TextView tv_edit;
            TextView tv_addmoresize;
            LinearLayout upsellLayout;

            LinearLayout layout_buttons;
            LinearLayout txtLayout;
            FrameLayout bookShadowed;
            RelativeLayout photobook_info_layout;
            RelativeLayout photobook_image;
            LinearLayout bookcover;
            ImageView bookcoverWeb;

            ProgressBar wheel_addpage;
            ProgressBar wheel_size;
            ProgressBar wheel_price;
            ProgressBar wheel_bookcover;

            //************************************************************
            //************************************************************

            public MyViewHolder(View view) {
                super(view);

                this.view = view;

                txt_title = (TextView) view.findViewById(R.id.txt_title);
                btn_remove = view.findViewById(R.id.btn_remove);
                layout_remove = view.findViewById(R.id.layout_remove);
                tv_size = (TextView) view.findViewById(R.id.photobook_size);
                btn_cart_info = (ImageButton) view.findViewById(R.id.cart_info);
                tv_addpage = (TextView) view.findViewById(R.id.photobook_addpage);
                tv_price = (TextView) view.findViewById(R.id.photobook_price);
                tv_count = (TextView) view.findViewById(R.id.photobook_count);
                tv_preview = (TextView) view.findViewById(R.id.txtPreview);
                tv_edit = (TextView) view.findViewById(R.id.txtEdit);
                tv_addmoresize = (TextView) view.findViewById(R.id.photobook_addmoresize);
                upsellLayout = (LinearLayout) view.findViewById(R.id.upsellLayout);

                layout_buttons = (LinearLayout) view.findViewById(R.id.layout_buttons);
                txtLayout = (LinearLayout) view.findViewById(R.id.txtLayout);
                bookShadowed = view.findViewById(R.id.bookshadowed);
                photobook_info_layout = (RelativeLayout) view.findViewById(R.id.photobook_info);
                photobook_image = (RelativeLayout) view.findViewById(R.id.photobook_image);
                bookcover = (LinearLayout) view.findViewById(R.id.bookcover);
                bookcoverWeb = (ImageView) view.findViewById(R.id.bookcoverWeb);

                wheel_addpage = (ProgressBar) view.findViewById(R.id.wheel_addpage);
                wheel_size = (ProgressBar) view.findViewById(R.id.wheel_size);
                wheel_price = (ProgressBar) view.findViewById(R.id.wheel_price);
                wheel_bookcover = (ProgressBar) view.findViewById(R.id.wheel_bookcover);

                if (!FPLocalize.isUS() && !FPLocalize.isUK() && !FPLocalize.isIE()) {
                    tv_addmoresize.setMaxLines(2);
                    tv_size.setMaxLines(2);
                }

                // Holiday gifting hides edit, add-size and the divider; the PCU flow or a book
                // from another locale hides only edit and the divider.
                if (UpsellManager.getInstance().getProduct() == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING
                        || UpsellManager.getInstance().getProduct() == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE) {
                    tv_edit.setVisibility(View.INVISIBLE);
                    tv_addmoresize.setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.line_divide).setVisibility(View.INVISIBLE);
                } else if (isFromMoreBookPCU || isOtherLocaleBook) {
                    tv_edit.setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.line_divide).setVisibility(View.INVISIBLE);
                } else {
                    tv_edit.setVisibility(View.VISIBLE);
                    tv_addmoresize.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.line_divide).setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Holder for the trailing row with the add-book and checkout buttons.
         */
        class MyButtonHolder extends RecyclerView.ViewHolder {
            Button btn_new;
            Button btn_checkout;

            LinearLayout buttons_layout;
            LinearLayout checkout_layout;

            public MyButtonHolder(View view) {
                super(view);

                btn_new = view.findViewById(R.id.btn_new);
                btn_checkout = view.findViewById(R.id.btn_checkout);
                buttons_layout = view.findViewById(R.id.buttons_layout);
                checkout_layout = view.findViewById(R.id.checkout_layout);

                // Add-book is hidden for holiday gifting, the PCU flow, self-service carts and
                // books from another locale.
                if (UpsellManager.getInstance().getProduct() == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING
                        || UpsellManager.getInstance().getProduct() == ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE) {
                    btn_new.setVisibility(View.GONE);
                } else if (isFromMoreBookPCU) {
                    btn_new.setVisibility(View.GONE);
                } else if (SelfServiceCart.INSTANCE.isSelfService() || isOtherLocaleBook) {
                    btn_new.setVisibility(View.GONE);
                } else {
                    btn_new.setVisibility(View.VISIBLE);

                }
            }
        }

        /**
         * Inflates one upsell row for a cell: thumbnail, title, discount, price line and switch.
         * While the adapter is enabled, it also writes the server's selection into the local
         * upsell data. That keeps the cart or upsell manager in line with the summary just
         * received.
         */
        private ViewGroup createUpsellingItemView(WDPhotoBook photoBook, CartSummary.UpSellingCell itemObj, final int upcellingNum, final int upcellingIndex, MyViewHolder holder, int cPos) {
            LayoutInflater inflater = getLayoutInflater();
            LinearLayout layout_upsell = (LinearLayout) inflater.inflate(R.layout.upsell_item_view, holder.upsellLayout, false);

            TextView txtUpsellTitle = (TextView) layout_upsell.findViewById(R.id.txtUpsellTitle);
            ImageView imageView_thumbnail = (ImageView) layout_upsell.findViewById(R.id.ImageView_Thumbnail);
            // The thumbnail is loaded with memory caching on.
            FPImageLoader.getInstance().displayImage(itemObj.thumbnail, imageView_thumbnail,
                    new FPDisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .build());
            txtUpsellTitle.setText(itemObj.title);
            TextView txtUpsellDiscount = (TextView) layout_upsell.findViewById(R.id.txtdiscount);
            txtUpsellDiscount.setText(itemObj.discount);
            // Discount text is red when the cell has no info link; a server color, when given,
            // overrides it.
            if (TextUtils.isEmpty(itemObj.link)) {
                txtUpsellDiscount.setTextColor(ContextCompat.getColor(WDShoppingBasketActivity.this, R.color.clrRed));
            }

            if (!TextUtils.isEmpty(itemObj.descriptionColor)) {
                txtUpsellDiscount.setTextColor(CommonUtils.colorWithHexString(itemObj.descriptionColor));
            }

            TextView txtUpsellPrice = (TextView) layout_upsell.findViewById(R.id.txtUpsellPrice);

            // The price line tries these in order. First comes rich text, with the platform HTML
            // parser as fallback if the formatter throws. Next, a positive price with its
            // description prefix, the per-item wording for quantities above one, or the plain
            // amount. Otherwise the free text shows in red.
            if (!TextUtils.isEmpty(itemObj.priceDescRichText)) {
                try {
                    HtmlTagFormatter htmlTagFormatter = new HtmlTagFormatter();
                    CharSequence charSequence = htmlTagFormatter.handlerHtmlContent(PurpleRainApp.getLastInstance(), itemObj.priceDescRichText);
                    txtUpsellPrice.setText(charSequence);
                } catch (Exception ex) {
                    txtUpsellPrice.setText(HtmlCompat.fromHtml(itemObj.priceDescRichText, HtmlCompat.FROM_HTML_MODE_LEGACY));
                }
            } else if (itemObj.price > 0) {
                if (!TextUtils.isEmpty(itemObj.priceDescription)) {
                    txtUpsellPrice.setText(String.format(Locale.getDefault(), "%s%s",
                            itemObj.priceDescription,
                            FPLocalize.getRegionPrice_EvendollarToInt(itemObj.price)));
                } else if (mDatas.get(cPos).getQuantity() > 1) {
                    // mDatas.get(cPos) is the book this row belongs to.
                    txtUpsellPrice.setText(getString(R.string.TXT_CART_ADD_EACH, FPLocalize.getRegionPrice_EvendollarToInt(itemObj.price)));
                } else {
                    txtUpsellPrice.setText(getString(R.string.TXT_CART_ADD_AMOUNT, FPLocalize.getRegionPrice_EvendollarToInt(itemObj.price)));
                }
            } else {
                txtUpsellPrice.setText(getString(R.string.TXT_FREE));
                txtUpsellPrice.setTextColor(ContextCompat.getColor(WDShoppingBasketActivity.this, R.color.clrRed));
            }

            // A server price color overrides any color set above.
            if (!TextUtils.isEmpty(itemObj.priceColor)) {
                txtUpsellPrice.setTextColor(CommonUtils.colorWithHexString(itemObj.priceColor));
            }
            TextView textView_Free = (TextView) layout_upsell.findViewById(R.id.text_free_flag);
            textView_Free.setVisibility(itemObj.isNew ? View.VISIBLE : View.GONE);

            final SwitchCompat upsellSwitch = layout_upsell.findViewById(R.id.upsell_switch);

            // When enabled, the switch shows the server's selection and records it as the user's
            // choice. While waiting, it shows the user's last recorded choice, so a toggle does
            // not flip back before the new summary arrives.
            upsellSwitch.setEnabled(_enabled);
            if (_enabled) {
                upsellSwitch.setChecked(itemObj.selected);
                userCheckInfo.put(cPos + itemObj.key, itemObj.selected);
            } else {
                if (userCheckInfo.get(cPos + itemObj.key) != null) {
                    upsellSwitch.setChecked(userCheckInfo.get(cPos + itemObj.key));
                } else {
                    upsellSwitch.setChecked(itemObj.selected);
                }
            }


            // Sync the local upselling data with the server selection
            if (_enabled == true) {
                // Only after a fresh summary are local upsell keys added or removed to match the
                // server's selected flag.
                if (itemObj.selected) {
                    if (isFromMoreBookPCU) {
                        UpsellManager.getInstance().addPhotoBookUpsellingData(photoBook.getUUID(), itemObj.key);
                    } else {
                        pbCart.addPhotoBookUpsellingData(photoBook.getUUID(), itemObj.key);
                    }
                } else {
                    if (isFromMoreBookPCU) {
                        UpsellManager.getInstance().removePhotoBookUpsellingData(photoBook.getUUID(), itemObj.key);
                    } else {
                        pbCart.removePhotoBookUpsellingData(photoBook.getUUID(), itemObj.key);
                    }
                }
            }
            // Clickability follows _enabled, and the enabled state set last follows the cell's
            // disabled flag.
            upsellSwitch.setClickable(_enabled);
            upsellSwitch.setEnabled(!itemObj.disabled);
            // The listener is attached only when enabled, and after setChecked, so setting the
            // initial state does not call onCheckChanged.
            upsellSwitch.setOnCheckedChangeListener(!_enabled ? null : new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    userCheckInfo.put(cPos + itemObj.key, isChecked);
                    onCheckChanged(itemObj, photoBook, cPos, upcellingNum, upcellingIndex);
                }
            });

            // Taps on the row body are routed by column. The title group opens the cell's link, if
            // there is one; the price or switch column toggles the upsell through onCheckChanged.
            UpsellingGestureListener gestureListener = new UpsellingGestureListener(layout_upsell, imageView_thumbnail, txtUpsellTitle, txtUpsellDiscount, txtUpsellPrice, upsellSwitch, new UpsellingGestureListener.OnUpcellingClickListener() {
                @Override
                public void onTitleClick(View clickedView, MotionEvent e) {
                    if (TextUtils.isEmpty(itemObj.link)) {
                        return;
                    }
                    overlayURL = itemObj.link;
                    overlayDialog = new OverlayDialog(WDShoppingBasketActivity.this) {
                        @Override
                        protected String getUrl() {
                            return itemObj.link;
                        }
                    };
                    overlayDialog.setCancelable(true);
                    overlayDialog.show();
                }

                @Override
                public void onUpCellCheckClick(View clickedView, MotionEvent e) {
                    onCheckChanged(itemObj, photoBook, cPos, upcellingNum, upcellingIndex);
                }
            });

            final GestureDetector gestureDetector = new GestureDetector(WDShoppingBasketActivity.this, gestureListener);
            // While waiting, the row has no touch listener, so the detector gets no taps.
            layout_upsell.setOnTouchListener(!_enabled ? null : new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
            return layout_upsell;
        }

        /**
         * Flips the upsell against the server's last selected flag, not the switch's current
         * state: a selected cell is removed from the local data and an unselected one added. The
         * new state goes into mCheckInfo and is sent as the upsell result. A price query then
         * starts, which disables the adapter until the answer arrives.
         */
        private void onCheckChanged(CartSummary.UpSellingCell itemObj, WDPhotoBook photoBook, int cPos, final int upcellingNum, final int upcellingIndex) {
            if (itemObj.selected) {
                if (isFromMoreBookPCU) {
                    UpsellManager.getInstance().removePhotoBookUpsellingData(photoBook.getUUID(), itemObj.key);
                } else {
                    pbCart.removePhotoBookUpsellingData(photoBook.getUUID(), itemObj.key);
                }
            } else {
                if (isFromMoreBookPCU) {
                    UpsellManager.getInstance().addPhotoBookUpsellingData(photoBook.getUUID(), itemObj.key);
                } else {
                    pbCart.addPhotoBookUpsellingData(photoBook.getUUID(), itemObj.key);
                }
            }
            // Save the checked info of the upsell switches
            if (_pos != cPos) {
                // Toggling in another row discards the previous row's states.
                mCheckInfo = new boolean[upcellingNum];
                _pos = cPos;
            }
            // Also reallocated when the row's upsell count differs from the array length.
            if (mCheckInfo != null && mCheckInfo.length > 0 && upcellingNum != mCheckInfo.length) {
                mCheckInfo = new boolean[upcellingNum];
            }
            try {
                // Stores the toggled value, the opposite of the server's selection.
                mCheckInfo[upcellingIndex] = !itemObj.selected;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isFromMoreBookPCU) {
                UpsellManager.getInstance().setPhotoBookUpsellingResult(photoBook.getUUID(), itemObj.key, mCheckInfo[upcellingIndex]);
            } else {
                pbCart.setPhotoBookUpsellingResult(photoBook.getUUID(), itemObj.key, mCheckInfo[upcellingIndex]);
            }
            forceUpdatePrice();
        }
    }

    /**
     * Only error code 5 opens the promo overlay; any other code is ignored here.
     */
    protected void onQueryOrderInfoFailed(int error) {
        if (11 != error && error == 5) {
            final PromoOverlayController promoOverlayController = PromoOverlayController.getInstance();
            promoOverlayController.showPromoOverlayDialog(this);
        }
    }

    /**
     * 展示弹层
     *
     * @param success
     * @param result
     * @param msg
     * @param show_sent_to_friend_overlay
     */
    protected void afterQueryOrderInfo(boolean success, int result, final String msg, boolean show_sent_to_friend_overlay) {
        // Re-enables the adapter first. On success it stores the new summary, clears the
        // connection-loss flag and shows any message. Result code 46 takes the signature upsell
        // off the book that was current on entry and asks for prices again. Any other failure
        // disables the buttons again. Afterwards the bucket promo overlay and send-to-friend
        // dialog may open and the rows are rebound. Exceptions are caught and logged.
        try {
            hold(false);
            if (success) {
                update();
                if (m_bLostConnection) {
                    m_bLostConnection = false;
                }
                if (msg != null && !msg.isEmpty()) {
                    SafeToast.makeText(WDShoppingBasketActivity.this, msg, Toast.LENGTH_LONG).show();
                }

            } else if (46 == result) {
                // For result code 46, the signature upsell of orgPhotoBook is turned off, prices
                // are requested again, and the server message is shown in a dialog.
                pbCart.updateSignatureUpselling(orgPhotoBook, false);

                forceUpdatePrice();

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(msg).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                // Other failures leave the buttons disabled until a later price query succeeds.
                hold(true);
                if (msg != null && !msg.isEmpty()) {
                    SafeToast.makeText(WDShoppingBasketActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }
            // need show Overlay
            if (!TextUtils.isEmpty(mOrderInfo.bucketPromoOverlay) && !isShowBucketPO) {
                // isShowBucketPO is static, so the bucket promo overlay appears at most once per
                // process, across instances of this screen.
                POOverlayURL = mOrderInfo.bucketPromoOverlay;
                POOverlayDialog = new OverlayDialog(this) {
                    @Override
                    protected String getUrl() {
                        return mOrderInfo.bucketPromoOverlay;
                    }
                };
                POOverlayDialog.show();
                isShowBucketPO = true;
            }
            //update listview refresh item size.
            mAdapter.notifyDataSetChanged();

            // The send-to-friend dialog opens only while the activity is alive, at most once per
            // instance, and only when the summary carries that data.
            if (!isDestroyed() && !isFinishing() && !mSendFriendDialogHasShow && mOrderInfo.sendToFriend != null) {
                showSendFriendDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
            MyLog.log(TAG, e.toString());
        }
    }

    /**
     * Queries with the upsell source in the PCU flow and the shopping cart source otherwise.
     */
    public void askForServerCalc() {
        m_AskPriceHelper.askForServerCalc(true,isFromMoreBookPCU? PhotoBookAPI.FROM_WHERE.UPSELL :PhotoBookAPI.FROM_WHERE.SHOPPING_CART, false);
    }

    /**
     * Disables the rows, rebinds so the spinners show, then starts the server query;
     * afterQueryOrderInfo enables them again.
     */
    public void forceUpdatePrice() {
        hold(true);
        mAdapter.notifyDataSetChanged();
        askForServerCalc();
    }

    /**
     * When price is not updated, all buttons should be disabled, and wheels are started. When price is updated, all
     * buttons should be enabled, wheels are stoped.
     *
     * @param holdOn true-disable buttons; false-enable buttons
     */
    protected void hold(boolean holdOn) {
        try {
            // holdOn true disables the adapter's controls; a rebind is needed for the change to
            // show.
            mAdapter.enableButtons(!holdOn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /////////Purpose: override  onQueryOrderInfoCompleted
    protected void onQueryOrderInfoCompleted() {

    }

    /**
     * Last gate before leaving for the cart. No network shows an error and marks the connection as
     * lost, and an earlier loss asks for prices again instead of moving on. A book with deleted
     * layouts stops here, and a hard-cover block hands gotoShoppingCart to its callback.
     */
    protected void continueOperation() {
        if (!CommonUtils.isNetworkAvailable(PurpleRainApp.getLastInstance())) {
            m_bLostConnection = true;
            SafeToast.makeText(this, R.string.DLG_TEXT_NETWORK_ERROR, Toast.LENGTH_LONG).show();
        } else if (m_bLostConnection) {
            forceUpdatePrice();
        } else {
            // check missing photos
            if (WDPhotoBookManager.haveDeletedLayout(null, false)) {
                return;
            }

            // Applies when blocking is on and the cart has a hard-cover book or the address book's
            // source is self_mixed_order.
            if (Account.getAddressBook().enableBlockHardCover() && (PBCart.getInstance().hasHardCoverBook() || "self_mixed_order".equals(Account.getAddressBook().getSource()))) {
                String bookId = PBCart.getInstance().getHardCoverBookId();
                Account.getAddressBook().blockHardCoverBooksForAddMore(this, bookId, () -> gotoShoppingCart());
                return;
            }

            gotoShoppingCart();
        }
    }

    /**
     * For each book, sends the confirmed-options analytics and starts rendering thumbnails of the
     * cover and chosen pages, then routes the user. The renders report through listeners, and the
     * routing below does not wait for them.
     */
    private void gotoShoppingCart() {
        for (int i = 0; i < mDatas.size(); i++) {
            PBCart.BookItem bookItem = mDatas.get(i);
            WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getPhotoBook(bookItem.getBookId());

            AmplitudeValueHelper.selectOptionsScreenOptionsConfirmed(photoBook.getPrintQuantity(), bookItem.hasMatteCoverUpsell(),
                    bookItem.hasLayflatPagesUpsell(), bookItem.hasGiftBoxUpsell(), bookItem.hasHighGlossyPagesUpsell(), photoBook.getInternalPageCount());

            // The cover is page index 0 and is saved under the book's UUID.
            saveCoverForPhotoBookPCU(photoBook, 0);

            // Page 11 is saved if it has photos. Page 12 is tried too, and pages 2 and 3 are saved
            // only when page 12 has none.
            savePageForPhotoBookPCU(photoBook, 11);

            if (!savePageForPhotoBookPCU(photoBook, 12)) {
                savePageForPhotoBookPCU(photoBook, 2);
                savePageForPhotoBookPCU(photoBook,3);
            }

        }

        // Pending uploads go to the progress screen first, and a logged-in user goes to the cart
        // with the summary. Otherwise the cart is told to forward to the payment screen, named by
        // its class name without the package prefix.
        if (!CartManager.getInstance().isUploadAllDone()) {
            Intent intent = new Intent();
            intent.setClass(this, FBYUploadingProgressActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
        } else if (Account.hasLogin()) {
            Intent intent = new Intent(WDShoppingBasketActivity.this, ShoppingCartActivity.class);
            intent.putExtra("OrderSummary", mOrderInfo);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);

            overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("SelectPage", 1);
            Intent intent = new Intent(WDShoppingBasketActivity.this, ShoppingCartActivity.class);
            intent.putExtra("ForwardPage", PaymentActivity.class.getName().replace("com.zalrolix.wrenda.", ""));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);

            overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        }
    }

    //convert Page to PageView,Draw to bitmap in pagemodel.
    private void saveCoverForPhotoBookPCU(final WDPhotoBook photoBook, final int pageIdx) {
        // Saves the rendered cover bitmap under the book's UUID once the page view loads with a
        // cached bitmap; the image loading callbacks are ignored.
        Utils.getPageViewByWDPageForPCU(this, photoBook.getPage(pageIdx), new WDPageView.PageLoadingListener() {
            @Override
            public void onPageLoadingComplete(WDPageView pageView) {
                if (null != pageView) {
                    Bitmap bmp = pageView.getCachedBmpOfView();
                    if (null != bmp) {
                        photoBook.saveCoverThumbnail(bmp, photoBook.getUUID());
                    }
                }
            }

            @Override
            public void onImageLoadingComplete(Bitmap bitmap, WDPageView pageView, WDPhotoSlot photoSlot) {

            }

            @Override
            public void onImageLoadingFailed(WDPageView pageView, WDPhotoSlot photoSlot) {

            }

            @Override
            public void onImageLoadingStarted(WDPageView pageView, WDPhotoSlot photoSlot) {

            }
        });
    }

    //convert Page to PageView,Draw to bitmap in pagemodel.
    private boolean savePageForPhotoBookPCU(final WDPhotoBook photoBook, final int pageIdx) {
        // Returns true when the page exists and has photos, which means a render was started, not
        // that a bitmap was saved. The page is copied before the default template and enlarge
        // layout are applied, so the book's own page stays unchanged.
        WDPage page = photoBook.getPage(pageIdx);
        if (page != null && page.getAllPhotoItems().size() > 0) {
            WDPage pageCloned = page.copy();
            pageCloned.setLayoutTemplate(WDLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(photoBook.isSquare()));
            pageCloned.setLayout(WDPage.LayoutMode.ModeEnlarge);
            Utils.getPageViewByWDPageForPCU(this, pageCloned, new WDPageView.PageLoadingListener() {
                @Override
                public void onPageLoadingComplete(WDPageView pageView) {
                    if (null != pageView) {
                        Bitmap bmp = pageView.getCachedBmpOfView();
                        if (null != bmp) {
                            // Saved under the UUID plus an underscore and the index, for example
                            // uuid_11.
                            String bookId = photoBook.getUUID() + "_" + pageIdx;
                            photoBook.saveCoverThumbnail(bmp, bookId);
                        }
                    }
                }

                @Override
                public void onImageLoadingComplete(Bitmap bitmap, WDPageView wdPageView, WDPhotoSlot wdPhotoSlot) {

                }

                @Override
                public void onImageLoadingFailed(WDPageView wdPageView, WDPhotoSlot wdPhotoSlot) {

                }

                @Override
                public void onImageLoadingStarted(WDPageView wdPageView, WDPhotoSlot wdPhotoSlot) {

                }
            });

            return true;
        }

        return false;
    }

    /**
     * The summary must be stored before the final results are recorded and the local upsell keys
     * trimmed.
     */
    protected void update() {
        mOrderInfo = m_AskPriceHelper.getOrderInfo();
        recordUpsellingFinalResult();
        checkUpsellOptions();
    }

    /**
     * Writes each book's server flags (selected, selectable, disabled, modified) per upsell key
     * into the upsell manager or the cart. Null books, lists and cells are skipped.
     */
    private void recordUpsellingFinalResult() {
        if (mOrderInfo == null || mOrderInfo.books_map == null) {
            return;
        }

        HashMap books_map = mOrderInfo.books_map;
        Set<String> key = books_map.keySet();
        for (String kk : key) {
            CartSummaryBook book = (CartSummaryBook) books_map.get(kk);
            if (book == null || book.getUpsellings() == null)
                continue;

            for (CartSummary.UpSellingCell uc : book.getUpsellings()) {
                if (uc == null)
                    continue;

                if (isFromMoreBookPCU) {
                    UpsellManager.getInstance().setPhotoBookUpsellingFinalResult(book.getBookID(), uc.key, uc.selected, uc.selectable, uc.disabled, uc.modified);
                } else {
                    pbCart.setPhotoBookUpsellingFinalResult(book.getBookID(), uc.key, uc.selected, uc.selectable, uc.disabled, uc.modified);
                }
            }
        }
    }

    /**
     * A local key is removed when its server cell is missing or not selectable; keys are dropped
     * only when a summary is present.
     */
    private void checkUpsellOptions() {
        //本地选中的upsell和server端返回的数据做验证，
        //如果发现有对应不上的，把选中去掉。

        List<PBCart.BookItem> itemList = new ArrayList<PBCart.BookItem>();

        if (isFromMoreBookPCU) {
            itemList = UpsellManager.getInstance().getBookItemList();
        } else {
            itemList = pbCart.getBookItemList();
        }

        for (PBCart.BookItem item : itemList) {
            if (item == null || item.getUpsellingData() == null) {
                continue;
            }
            // Loops over a copy so removals during the loop cannot disturb it.
            List<String> upsellKeyList = new ArrayList<String>(item.getUpsellingData());
            for (String upsellKey : upsellKeyList) {
                if (mOrderInfo == null || mOrderInfo.books_map == null) {
                    continue;
                }
                CartSummaryBook book = mOrderInfo.books_map.get(item.getBookId());
                boolean hasShow = false;
                if (book != null && book.getUpsellings() != null) {
                    for (CartSummary.UpSellingCell uc : book.getUpsellings()) {
                        if (uc != null && uc.key.equals(upsellKey)) {
                            if (uc.selectable) {
                                hasShow = true;
                                break;
                            }
                        }
                    }
                }

                if (!hasShow) {
                    if (isFromMoreBookPCU) {
                        UpsellManager.getInstance().removePhotoBookUpsellingData(item.getBookId(), upsellKey);
                    } else {
                        pbCart.removePhotoBookUpsellingData(item.getBookId(), upsellKey);
                    }
                }
            }
        }
    }

    /**
     * 检查Cover是否已经编辑
     */
    private void checkCover() {
        // The PCU flow skips the cover check; the normal cart starts checking from the first book.
        if (isFromMoreBookPCU) {
            goNext();
        } else {
            mCheckIndex = 0;
            checkout();
        }
    }

    /**
     * Walks the books from mCheckIndex. The first whose front cover has no photos and no text-only
     * template stops the walk with a dialog. Choosing checkout resumes after that book: with three
     * books and book 1 empty, mCheckIndex becomes 2 and only book 2 is checked next. Choosing
     * review opens the editor. When no book stops the walk, goNext runs.
     */
    private void checkout() {
        for (int i = 0; i < mDatas.size(); i++) {
            if (mCheckIndex <= i) {
                PBCart.BookItem bookItem = mDatas.get(i);
                final WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getPhotoBook(bookItem.getBookId());
                if (photoBook != null) {
                    // 封面
                    WDPage pageCover = photoBook.getPageCoverFront();
                    WDLayoutTemplate layoutTemplate = pageCover.getLayoutTemplate();
                    if ((pageCover.getAllPhotoItems() == null || pageCover.getAllPhotoItems().size() < 1)
                        && (!layoutTemplate.isTextOnlyTemplate())) {
                        String errorMsg = getResources().getString(R.string.TXT_CUSTOMIZE_PHOTO_COVER);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.TITLE_CUSTOMIZE_FRONT_COVER);
                        builder.setMessage(errorMsg);
                        final int nextIndex = i + 1;
                        builder.setNegativeButton(R.string.common_checkout, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                mCheckIndex = nextIndex;
                                checkout();
                            }
                        });
                        builder.setPositiveButton(R.string.TXT_BTN_REVIEW, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                WDPhotoBookManager.getInstance().setCurrentPhotoBook(photoBook);
                                WDDesignPhotoBookActivity.IntentParams intentParam = new WDDesignPhotoBookActivity.IntentParams();
                                intentParam.isJumpFromShoppingCart = true;
                                WDDesignPhotoBookActivity.show(WDShoppingBasketActivity.this, intentParam, true);
                            }
                        });
                        AlertDialog alertCover = builder.create();
                        alertCover.setCanceledOnTouchOutside(true);
                        alertCover.show();
                        return;
                    }
                }
            }
        }

        goNext();
    }

    /**
     * Normal cart: the foil check, then the Fitinit cover check, which leads on to
     * continueOperation.
     */
    private void goNext() {
        if (isFromMoreBookPCU) {
            gotoUpsellShoppingCartPage();
        } else {
            if (checkBookFoilSize()) {
                checkFitinitOfCover();
            }
        }
    }

    /**
     * While a remove button is armed, a touch outside its parent's on-screen bounds resets it,
     * unless its animation is running. The event is passed on in every case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (removeBtnMode) {
            if (removeBtnView != null) {
                boolean isAnimating = ((NCClearButton) removeBtnView).isM_doingAnimation();
                int x = (int) ev.getRawX();
                int y = (int) ev.getRawY();
                View parent = (View) removeBtnView.getParent();
                if (parent != null) {
                    int[] pos = new int[2];
                    int[] winPos = new int[2];
                    // On-screen coordinates match getRawX and getRawY used for the touch.
                    parent.getLocationOnScreen(pos);
                    parent.getLocationInWindow(winPos);
                    int w = parent.getWidth();
                    int h = parent.getHeight();
                    int x1 = pos[0];
                    int x2 = pos[0] + w;
                    int y1 = pos[1];
                    int y2 = pos[1] + h;
                    // 触摸到删除按钮外部且不在动画中时，复位删除按钮
                    if (!(x > x1 && x < x2 && y > y1 && y < y2) && !isAnimating) {
                        ((NCClearButton) removeBtnView).reset();
                        removeBtnMode = false;
                        removeBtnView = null;
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Finds the first cart book whose cover lacks Fitinit; if there is none, it continues straight
     * on. Otherwise a warning offers two choices. Review clears that book's cover edit info and
     * opens the editor; checkout continues anyway.
     */
    private void checkFitinitOfCover() {
        List<PBCart.BookItem> itemList = new ArrayList<PBCart.BookItem>();

        itemList = pbCart.getBookItemList();

        WDPhotoBook book = null;
        boolean isFitinitMissingInCover = false;
        for (PBCart.BookItem item : itemList) {
            String bookId = item.getBookId();
            book = WDPhotoBookManager.getInstance().getPhotoBook(bookId);
            if (book == null) {
                continue;
            }
            isFitinitMissingInCover = isFitinitMissingInCover(book);
            if (isFitinitMissingInCover) {
                break;
            }
        }

        if (!isFitinitMissingInCover) {
            continueOperation();
        } else {
            final WDPhotoBook photoBook = book;
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.DLG_TITLE_WARNING_SMALL_PHOTO)
                    .setMessage(R.string.DLG_TXT_ERRORCOVER_WARN_MSG)
                    .setPositiveButton(R.string.TXT_REVIEW, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            WDPhotoBookManager.getInstance().setCurrentPhotoBook(photoBook);
                            resetCoverEditInfo(photoBook);
                            WDDesignPhotoBookActivity.show(WDShoppingBasketActivity.this, null, true);
                        }
                    }).setNegativeButton(R.string.TXT_CHECKOUT, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            continueOperation();
                        }
                    }).create();
            dialog.show();
        }
    }

    /**
     * A null book counts as not missing, so it never raises the warning.
     */
    private boolean isFitinitMissingInCover(WDPhotoBook photoBook) {
        if (photoBook == null) {
            Log.e(TAG, "isFitinitMissing--->photoBook == null!");
            return false;
        }
        return !photoBook.isHasFitInitForCover();
    }

    /**
     * Only a front cover page of type CoverFront is touched: each photo's edit info is cleared,
     * then the book is saved once.
     */
    private void resetCoverEditInfo(WDPhotoBook photoBook) {
        if (photoBook == null) {
            Log.e(TAG, "resetCoverEditInfo--->photoBook == null!");
            return;
        }
        WDPage page = photoBook.getPageCoverFront();
        if(page == null) {
            Log.e(TAG, "resetCoverEditInfo--->page == null!");
            return;
        }
        WDPage.PageType pageType = page.getPageType();
        if (pageType == WDPage.PageType.CoverFront) {
            List<WDPhoto> photos = page.getAllPhotos();
            if (photos == null) {
                Log.e(TAG, "resetCoverEditInfo--->photos == null!");
                return;
            }
            for (WDPhoto photo : photos) {
                photo.clearEditInfo();
            }
            photoBook.save();
        }
    }

    /**
     * First copies each book's foil and foil-text flags from its front cover template, saving on
     * each change. At the first book with a foil flag whose print type cannot take foil, it shows
     * a dialog the user cannot dismiss without choosing and returns false. True means no book
     * blocks, and callers stop their action on false.
     */
    private boolean checkBookFoilSize() {
        for (PBCart.BookItem item : mDatas) {
            WDPhotoBook book = WDPhotoBookManager.getInstance().getPhotoBook(item.getBookId());
            if (book != null) {
                WDPage pageCover = book.getPageCoverFront();
                WDLayoutTemplate layoutTemplate = null;
                if (null != pageCover && pageCover.getPageType() == WDPage.PageType.CoverFront) {
                    layoutTemplate = pageCover.getLayoutTemplate();
                    if (null != layoutTemplate && layoutTemplate.isFoil() != book.isFoilCover()) {
                        book.setFoilCover(layoutTemplate.isFoil());
                        book.save();
                    }
                    if (null != layoutTemplate && layoutTemplate.isFoilText() != book.isFoilTextCover()) {

                        book.setFoilTextCover(layoutTemplate.isFoilText());
                        book.save();
                    }
                }
            }

            // Check if book supports foil
            if (book != null && (book.isFoilCover() || book.isFoilTextCover()) && DeveloperPreferences.notSupportFoil(item.getPrintType())) {
                // If book size not support foil, prompt message and wait user for future steps
                try {
                    final WDPhotoBook photoBook = book;
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setTitle(R.string.DLG_TITLE_FOIL_ALERT)
                            .setMessage(getFoilAlertContent(photoBook.getPrintType()))
                            .setCancelable(false)
                            .setPositiveButton(R.string.DLG_BTN_FOIL_SELECTNEWCOVER, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Go to cover select cover page
                                    WDPhotoBookManager.getInstance().setCurrentPhotoBook(photoBook);
                                    WDDesignPhotoBookActivity.IntentParams intentParam = new WDDesignPhotoBookActivity.IntentParams();
                                    intentParam.isJumpFromFoilAlert = true;
                                    WDDesignPhotoBookActivity.show(WDShoppingBasketActivity.this, intentParam, true);
                                }
                            })
                            .setNegativeButton(R.string.DLG_BTN_FOIL_SELECTNEWBOOK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Goto photo book size select page
                                    WDPhotoBookManager.getInstance().setCurrentPhotoBook(photoBook);
                                    // Choosing a new book size opens the size picker for this book
                                    // and closes this screen.
                                    BaseSelectBookSizeActivity.show(WDShoppingBasketActivity.this, From.NORMAL, photoBook.getUUID(), true);
                                    finish();
                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Picks the message by print type: LargeHard and SquareLargeHard have their own text, and
     * every other type, null included, gets the square soft text.
     */
    public static int getFoilAlertContent(WDPhotoBook.PrintType printType) {
        int contentMsg = R.string.DLG_TXT_FOIL_ALERT_SHOPPINGBASKET_SQUARE_SOFT; // Default values, to avoid null exception
        if (printType == WDPhotoBook.PrintType.LargeHard) {
            contentMsg = R.string.DLG_TXT_FOIL_ALERT_SHOPPINGBASKET;
        } else if (printType == WDPhotoBook.PrintType.SquareLargeHard) {
            contentMsg = R.string.DLG_TXT_FOIL_ALERT_SHOPPINGBASKET_SQUARE;
        }
        return contentMsg;
    }

    /**
     * This step is for PCU flow
     */
    public final void gotoUpsellShoppingCartPage() {
        // Passes the intent parameters received in onCreate unchanged to the upsell cart.
        AmplitudeValueHelper.selectOptionsScreenNextButtonTapped();

        Intent i = new Intent(this, UpsellShoppingCartActivity.class);
        i.putExtra("INTENT_PARAM_PRODUCT", product);
        i.putExtra("INTENT_PARAM_ORDER_ID", originalId);
        i.putExtra("INTENT_PARAM_CHECKOUT_WAY", checkout);
        i.putExtra("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", isUpsellProceededAsNewOrder);
        i.putExtra("PayMethod", _paymentMethod);
        startActivity(i);
    }

    private final void gotoUpsellAddMoreSizesPage() {
        // Returns RESULT_OK to the caller that started this screen in the PCU flow.
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Restores the book that was current on entry. In the normal cart, a source of home is
        // cleared and the home flow forced before the default back handling. The back event is
        // tracked in both flows.
        if (orgPhotoBook != null) {
            WDPhotoBookManager.getInstance().setCurrentPhotoBook(orgPhotoBook);
        }

        if (isFromMoreBookPCU) {
            gotoUpsellAddMoreSizesPage();
        } else {
            if("home".equals(Account.getAddressBook().getSource())){
                Account.getAddressBook().setSource(null);
                SelfServiceUtil.getInstance().forceToHome(this);
            }
            super.onBackPressed();
        }

        AmplitudeValueHelper.selectOptionsScreenBackButtonTapped();
    }

    /**
     * Returns true only when neither the cart nor the address book has an address, after starting
     * the add-address flow. Otherwise it copies the selected address into the cart if the cart
     * lacks one and returns false.
     */
    private boolean checkEmptyShippingAddress() {
        if (CartManager.getInstance().getAddressObj() == null) {
            if (Account.getAddressBook().getSelectedAddress() == null) {
                Account.getAddressBook().addAddressAndGoToShoppingCart(this);
                return true;
            } else {
                CartManager.getInstance().putShippingAddress(Account.getAddressBook().getSelectedAddress());
            }
        }
        return false;
    }

    /**
     * Shows the dialog built from the summary's sendToFriend data and tracks a view event with the
     * last stored order's id, when there is one.
     */
    private void showSendFriendDialog() {
        mSendFriendDialog = new DistortViewDialog(this, mOrderInfo.sendToFriend);
        mSendFriendDialog.show();
        mSendFriendDialogHasShow = true;

        HashMap<String, Object> extra = new HashMap<>();
        CartSummary cartSummary = getLastOrderInfo();
        if (null != cartSummary) {
            extra.put("ref_order_id", cartSummary.orderId);
        }
        extra.put("order_from", WDPhotoBook.ReOrderFrom.OrderSummary.value);
        PhotoBookAPI.getsInstance().trackEventWithCustomTypes("reorder_po_view", extra, null);
    }

    /**
     * Returns the summary of the last entry in the stored order list, or null when the list is
     * empty.
     */
    private CartSummary getLastOrderInfo() {
        LinkedList<CartManager.LastNormalCartOrderInfo> orderInfoList = CartManager.getInstance().getOrderInfoList();
        if (orderInfoList.size() > 0) {
            CartManager.LastNormalCartOrderInfo lastOrderInfo = orderInfoList.getLast();
            return lastOrderInfo.getOrderinfo();
        } else {
            return null;
        }
    }
}
