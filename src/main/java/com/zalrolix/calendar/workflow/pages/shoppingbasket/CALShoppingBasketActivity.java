/*
 * Shows the photo books in the cart, or in the upsell list when launched in upsell mode, as one
 * row per book followed by a footer row with New and Checkout buttons. Each row shows a cover
 * thumbnail, size, extra-page caption, price, quantity and upsell switches. Those values come from
 * a server price calculation run through CALAskPriceHelper: forceUpdatePrice disables the rows and
 * asks for a new calculation, and afterQueryOrderInfo re-enables them, loads the new
 * CALCartSummary through update and redraws. Removing a book, changing size or quantity, and
 * toggling an upsell all write to either CALUpsellManager or the cart, chosen by fromWhere, and
 * then reprice. Checkout runs checkCover, checkout, goNext, checkFitinitOfCover and
 * continueOperation in that order; the last saves thumbnails and then hands off to the upload
 * progress screen or to CALStatusManager.
 */
package com.zalrolix.calendar.workflow.pages.shoppingbasket;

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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.calendar.CALCartManager;
import com.alnoro.calendar.workflow.pages.home.CALBaseStartActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.html.HtmlTagFormatter;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALAorBTestHelper;
import com.zalrolix.calendar.helper.CALAskPriceHelper;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALAccount;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALFontManagerForPage;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.tools.CALMarketCollectTracker;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALNCClearButton;
import com.zalrolix.calendar.tools.CALOverlayDialog;
import com.zalrolix.calendar.tools.CALSelfServiceUtil;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.utilities.networking.CALPromoCodeStrategy;
import com.zalrolix.calendar.utilities.networking.CALPromoOverlayController;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.chooseyourphotobook.CALChooseYourPhotoBookAcitivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator;
import com.zalrolix.calendar.workflow.pages.designphotobook.preview.CALPhotoBookPreviewActivity;
import com.zalrolix.calendar.workflow.pages.payment.sub.CALProductCheckoutManager;
import com.zalrolix.calendar.libcallback.CALStatusManager;
import com.zalrolix.calendar.workflow.pages.uploading.CALUploadingProgressActivity;
import com.zalrolix.calendar.workflow.pages.shoppingcart.CALCartSummary;
import com.zalrolix.calendar.workflow.pages.shoppingcart.CALCartSummaryBook;
import com.zalrolix.calendar.workflow.pages.shoppingcart.CALCartSummaryItem;
import com.zalrolix.calendar.workflow.pages.upsell.CALUpsellManager;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The screen's behaviour is chosen by the "fromWhere" intent extra. In FROM_UPSELL mode, book
 * lists and upsell changes go to CALUpsellManager instead of the cart, and back, home and emptying
 * the list all finish with RESULT_OK rather than returning to the start screen.
 */
public class CALShoppingBasketActivity extends CALActivity {

    public final static String TAG = "CALShoppingBasketActivity";
    /**
     * Values accepted for the "fromWhere" extra; FROM_DEFAULT is also used when the extra is
     * absent.
     */
    public final static int FROM_DEFAULT = 0;
    public final static int FROM_UPSELL = 1;
    public final static int FROM_OTHERLOCALE = 2;

    private MyAdapter mAdapter;
    /**
     * Keys are book ids. References are weak so the activity does not keep recycled row views in
     * memory; continueOperation checks each reference again and acts only while it still holds a
     * CALPageView or ImageView.
     */
    private HashMap<String, WeakReference<View>> cachedPageViews = new HashMap<String, WeakReference<View>>();//Cached page views, used to save cover thumbnails on checkout
    /**
     * Backs the book rows, one BookItem per row in display order. It is reloaded from the cart or
     * the upsell manager after a removal, and getItemCount and checkout read its size directly.
     */
    private List<CALPBCart.BookItem> mDatas;
    private CALPBCart pbCart;
    /**
     * The main overlay and the bucket-promo overlay are kept together with their URLs so
     * onConfigurationChanged can rebuild them after rotation.
     */
    private CALOverlayDialog overlayDialog;
    private String overlayURL;
    private CALOverlayDialog POOverlayDialog;
    private String POOverlayURL;
    /**
     * Static, so once the bucket promo overlay has been shown it is not shown again by later
     * instances of this activity in the same process.
     */
    private static boolean isShowBucketPO = false;

    protected String originalId;
    /**
     * Read from the intent in onCreate before initData, so every method that branches on it sees
     * the final mode.
     */
    private int fromWhere = FROM_DEFAULT;
    protected CALProductCheckoutManager.PRODUCT product = CALProductCheckoutManager.PRODUCT.NORMAL_CART;
    protected CALProductCheckoutManager.CHECKOUT checkout = CALProductCheckoutManager.CHECKOUT.NORMAL;
    protected CALProductCheckoutManager.PAYMENTMETHOD _paymentMethod = CALProductCheckoutManager.PAYMENTMETHOD.CREDIT_CARD;
    protected boolean isUpsellProceededAsNewOrder = false;
    /**
     * Set by initData from the first book the photo book manager can resolve; true hides the New
     * button, and the row holder hides the edit action when it is created.
     */
    private boolean isOtherLocaleBook = false;

    /**
     * Order matters: fromWhere is read before the address check and initData because both the data
     * source and the row layouts depend on it, and initData must run before the adapter is
     * attached, since getItemCount reads mDatas.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.cal_activity_shoppingbasket);

        pbCart = CALCartManager.getInstance().getPBCart();
        CALAorBTestHelper.sharedInstance().checkRunningExperiments();
        CALMarketCollectTracker.getInstance().trackScreen(
                CALMarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX.INDEX_SHOPPINGCART);

        fromWhere = getIntent().getIntExtra("fromWhere", FROM_DEFAULT);

        // Returns true only after it has sent the user to add a new address, so the activity
        // closes without building any views.
        if (checkEmptyShippingAddress()) {
            finish();
            return;
        }

        // Cleared on every create; rows set it back to true when they bind a gift box upsell.
        CALPBCart.getInstance().putGiftBoxSCUShown(false);
        m_bLostConnection = false;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // With a mask of DISPLAY_SHOW_HOME and no bits set, only the home icon is hidden while
            // the up arrow enabled above stays.
            actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
        }

        View drawerLayout = findViewById(R.id.welcome_drawer_layout);
        drawerLayout.setVisibility(View.GONE);

        setTitle(CALFPLocalize.getString(R.string.TXT_SELECT_OPTIONS));
        invalidateOptionsMenu();

        // Remembered so back and home can restore it: preview, edit and remove all change the
        // manager's current book while this screen is open.
        orgPhotoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();

        initData();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The layout manager is also kept in the mLayoutManager field declared further down.
        recyclerView.setLayoutManager(mLayoutManager = new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter = new MyAdapter());

        TextView txtBanner = findViewById(R.id.txt_banner);
        txtBanner.setTypeface(CALFontManagerForPage.getInstance().getFont("Slabo").getTypeface(), Typeface.NORMAL);
        // The banner is hidden only in upsell mode; every other mode shows it.
        if(fromWhere == FROM_UPSELL){
            txtBanner.setVisibility(View.GONE);
        }else {
            txtBanner.setVisibility(View.VISIBLE);
        }
        initAskPriceHelper();

        // Posting defers the foil check until after onCreate returns, so any foil alert dialog it
        // raises is shown on a window that already exists.
        final Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                checkBookFoilSize();
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each resume asks for a new price, so returning from the editor, the size picker or the book
     * chooser always shows server totals for the current cart state.
     */
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu();
        forceUpdatePrice();

        trackEnterScreen("shoppingbasket");
        CALTrackerHelper.sendTaplyticsView(this, "ShoppingCart");
        CALTrackerHelper.sendView(this, "sc_shopping_cart");
        CALTrackerHelper.sendView(this, "and_pb_shopping_cart");
		CALTrackerHelper.sendView(this, "com_pb_shopping_cart");
    }

    protected void release() {

    }

    /**
     * Rows are rebound because thumbnail and upsell sizes are derived from the current display
     * metrics. CALOverlayDialog.refresh may return null, in which case the existing dialog
     * reference is left as it is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mAdapter.notifyDataSetChanged();
        CALOverlayDialog refreshedOverlay = (CALOverlayDialog) CALOverlayDialog.refresh(overlayDialog,overlayURL,this);
        if (refreshedOverlay != null) {
            overlayDialog = refreshedOverlay;
        }
        CALOverlayDialog refreshedPOOverlay = (CALOverlayDialog) CALOverlayDialog.refresh(POOverlayDialog,POOverlayURL,this);
        if (refreshedPOOverlay != null) {
            POOverlayDialog = refreshedPOOverlay;
        }
	}

    /**
     * The string resource navigate_next doubles as the menu item id, which onOptionsItemSelected
     * matches; DE and AT locales get the checkout caption under the same id.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.addLiveChatToOptionMenu(menu);
        MenuItem nextItem;
        if (!CALFPLocalize.isDE() && !CALFPLocalize.isAT()) {
            nextItem = menu.add(0, R.string.navigate_next, 0, getResources().getString(R.string.navigate_next));
        } else {
            nextItem = menu.add(0, R.string.navigate_next, 0, getResources().getString(R.string.TXT_CHECKOUT));
        }
        nextItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home restores the original current book before leaving; the next item starts the checkout
     * chain from the first book, and id 10001 is the live chat item added by the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (orgPhotoBook != null) {
                CALPhotoBookManager.getInstance().setCurrentPhotoBook(orgPhotoBook);
            }
            if (fromWhere == FROM_UPSELL) {
                gotoUpsellAddMoreSizesPage();
            } else {
                finish();
            }
            return true;
        }
        if (item.getItemId() == R.string.navigate_next) {
            checkCover();
            return true;
        }
        // live chat menu item
        if (item.getItemId() == 10001) {
            super.startLiveChatActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the views of one book row. The visibility of the edit and add-more-size actions is
     * decided once, when the holder is created, from the upsell product and the screen mode;
     * binding later overrides the edit action whenever a price summary exists.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView txt_title;
        CALNCClearButton btn_remove;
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

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            txt_title = view.findViewById(R.id.txt_title);
            btn_remove = view.findViewById(R.id.btn_remove);
            layout_remove = view.findViewById(R.id.layout_remove);
            tv_size = view.findViewById(R.id.photobook_size);
            btn_cart_info = view.findViewById(R.id.cart_info);
            tv_addpage = view.findViewById(R.id.photobook_addpage);
            tv_price = view.findViewById(R.id.photobook_price);
            tv_count = view.findViewById(R.id.photobook_count);
            tv_preview = view.findViewById(R.id.txtPreview);
            tv_edit = view.findViewById(R.id.txtEdit);
            tv_addmoresize = view.findViewById(R.id.photobook_addmoresize);
            upsellLayout = view.findViewById(R.id.upsellLayout);
            layout_buttons = view.findViewById(R.id.layout_buttons);
            txtLayout = view.findViewById(R.id.txtLayout);
            bookShadowed = view.findViewById(R.id.bookshadowed);
            photobook_info_layout = view.findViewById(R.id.photobook_info);
            photobook_image = view.findViewById(R.id.photobook_image);
            bookcover = view.findViewById(R.id.bookcover);
            bookcoverWeb = view.findViewById(R.id.bookcoverWeb);
            wheel_addpage = view.findViewById(R.id.wheel_addpage);
            wheel_size = view.findViewById(R.id.wheel_size);
            wheel_price = view.findViewById(R.id.wheel_price);
            wheel_bookcover = view.findViewById(R.id.wheel_bookcover);

            // Outside US, UK and IE the size and add-more-size captions may wrap to two lines.
            if (!CALFPLocalize.isUS() && !CALFPLocalize.isUK() && !CALFPLocalize.isIE()) {
                tv_addmoresize.setMaxLines(2);
                tv_size.setMaxLines(2);
            }
            // Holiday gifting hides edit, add-more-size and the divider; the default mode with a
            // same-locale book shows all three; upsell or other-locale mode hides edit and the
            // divider but leaves add-more-size as inflated.
            if(CALProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING == CALUpsellManager.getInstance().getProduct()){
                tv_edit.setVisibility(View.INVISIBLE);
                tv_addmoresize.setVisibility(View.INVISIBLE);
                view.findViewById(R.id.line_divide).setVisibility(View.INVISIBLE);
            }else if(fromWhere != FROM_UPSELL && fromWhere != FROM_OTHERLOCALE && !isOtherLocaleBook) {
                tv_edit.setVisibility(View.VISIBLE);
                tv_addmoresize.setVisibility(View.VISIBLE);
                view.findViewById(R.id.line_divide).setVisibility(View.VISIBLE);
            }else{
                tv_edit.setVisibility(View.INVISIBLE);
                view.findViewById(R.id.line_divide).setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Holds the footer row. The New button is shown only outside holiday gifting, outside upsell
     * mode and for same-locale books.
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

            // Same product and mode tests as the book row holder, except that FROM_OTHERLOCALE
            // alone does not hide the button here; only the isOtherLocaleBook flag does.
            if(CALProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING != CALUpsellManager.getInstance().getProduct() && fromWhere != FROM_UPSELL && !isOtherLocaleBook){
                btn_new.setVisibility(View.VISIBLE);
            } else {
                btn_new.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows one row per BookItem plus a final footer row. _enabled mirrors the pricing state set
     * by hold, and rows show progress wheels while it is false. mCheckInfo and _pos remember the
     * switch states of the one row whose upsells were last changed, and userCheckInfo remembers
     * each switch value so it survives the disabled repricing pass.
     */
    class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public static final int ITEMTYPE_NORMAL = 0;
        public static final int ITEMTYPE_BUTTON = 1;

        /**
         * Position of the row that mCheckInfo belongs to; -1 means no row.
         */
        private int _pos = -1;
        /**
         * Starts false, so the first bind shows wheels until the first successful price response
         * calls hold(false).
         */
        private boolean _enabled = false;
        private boolean[] mCheckInfo = null;
        /**
         * Keys are the row position concatenated with the upsell key, so for example position 0
         * with key upgrade_giftbox becomes "0upgrade_giftbox".
         */
        private HashMap<String, Boolean> userCheckInfo = new HashMap<>();

        @Override
        public int getItemViewType(final int position) {

            // The footer is always the last position: with three books the count is 4, so position
            // 3 is the button row and positions 0 to 2 are books.
            if (getItemCount() - 1 == position) {

                return ITEMTYPE_BUTTON;
            } else {

                return ITEMTYPE_NORMAL;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

            RecyclerView.ViewHolder holder;

            if (viewType == ITEMTYPE_BUTTON) {

                holder = new MyButtonHolder(LayoutInflater.from(CALShoppingBasketActivity.this).inflate(R.layout.cal_item_shoppingbasket_buttons, parent, false));

            } else {

                holder = new MyViewHolder(LayoutInflater.from(CALShoppingBasketActivity.this).inflate(R.layout.cal_item_shoppingbasket, parent, false));
            }

            return holder;
        }

        /**
         * Footer and book rows share this method; the footer branch only wires buttons, while the
         * book branch fills in the summary data only when the server summary has an entry for the
         * book, then applies the enabled or pending visibility last so it overrides anything set
         * before.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holdert, final int cPos) {
            if (cPos == getItemCount() - 1) {

                final MyButtonHolder holder = (MyButtonHolder) holdert;

                holder.btn_new.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // New goes on only if no foil-cover conflict is found; CLEAR_TOP with
                        // forceToHome returns to the working start activity, and the
                        // startSelectPhoto extra is set to true.
                        if(checkBookFoilSize()){
                            CALBaseStartActivity.forceToHome = true;
                            Intent intent = new Intent(CALShoppingBasketActivity.this, CALBaseStartActivity.getWorkingStartActivity());
                            intent.putExtra("startSelectPhoto", true);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                });

                holder.btn_checkout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkCover();
                    }
                });
                // Both footer buttons are disabled while a price calculation is pending.
                holder.btn_new.setEnabled(_enabled);
                holder.btn_checkout.setEnabled(_enabled);
                CommonUtils.setContentWidth(holder.checkout_layout, CALShoppingBasketActivity.this);
            } else {

                // A book row; orderInfo stays null until the server summary contains this book id,
                // and in that case the whole summary block below is skipped.
                CALPBCart.BookItem item = mDatas.get(cPos);
                CALCartSummaryBook orderInfo = null;

                final MyViewHolder holder = (MyViewHolder) holdert;

                CommonUtils.setContentWidth(holder.photobook_info_layout, CALShoppingBasketActivity.this);
                CommonUtils.setContentWidth(holder.layout_buttons, CALShoppingBasketActivity.this);
                // set up cart summary value and photobook value
                if ((mOrderInfo != null) && (mOrderInfo.books_map != null) && (mOrderInfo.books_map.size() > 0)) {
                    // The summary's books_map is keyed by the same book id as the cart item.
                    orderInfo = mOrderInfo.books_map.get(item.getBookId());
                }
                int nPageCount = 0;
                // When the book cannot be resolved, the title is not set and nPageCount stays 0,
                // so the extra-page caption and its wheel are hidden.
                final CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getPhotoBook(item.getBookId());
                if(photoBook != null){
                    holder.txt_title.setText(photoBook.getName());
                    nPageCount = photoBook.getInternalPageCount();
                }else {
                    Log.e(TAG, "onBindViewHolder--->photoBook==null! position = " + cPos);
                }

                // The clear button itself ignores taps; the surrounding layout drives a two-step
                // removal. Mode 0 plays the confirm animation and records the button so
                // dispatchTouchEvent can cancel it on an outside touch; mode 1 performs the
                // removal.
                holder.btn_remove.setClickable(false);
                holder.layout_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.btn_remove.getMode() == 0) {
                            holder.btn_remove.animator();
                            removeBtnMode = true;
                            removeBtnView = holder.btn_remove;
                        } else if (holder.btn_remove.getMode() == 1) {
                            Log.d(TAG, "onRemove! position = " + cPos);
                            holder.btn_remove.reset();
                            // The tag holds the book id, set on this layout after the listener is
                            // attached.
                            String uuid = (String) holder.layout_remove.getTag();
                            if (uuid != null && !TextUtils.isEmpty(uuid)) {
                                if (fromWhere == FROM_UPSELL) {
                                    CALUpsellManager.getInstance().deletePhotoBook(uuid);
                                } else {
                                    pbCart.deletePhotoBook(uuid);
                                }
                                // The summary list is trimmed at the same position so it stays
                                // aligned with the row order.
                                if (mOrderInfo != null && mOrderInfo.listCartSummaryBooks != null) {
                                    mOrderInfo.listCartSummaryBooks.remove(cPos);
                                }
                                if (fromWhere == FROM_UPSELL) {
                                    // After a removal the list is fetched again from its store
                                    // instead of being edited in place, so the rows show exactly
                                    // what the store now holds.
                                    mDatas = CALUpsellManager.getInstance().getBookItemList();
                                } else {
                                    mDatas = pbCart.getBookItemList();
                                    //Make the first remaining photobook the current one.
                                    if (mDatas != null && mDatas.size() > 0) {
                                        // In cart mode the first remaining book becomes the
                                        // current one; when none is left, the cart's shipping
                                        // address is removed.
                                        CALPBCart.BookItem firstItem = mDatas.get(0);
                                        CALPhotoBook firstBook = CALPBCart.getInstance().getPhotoBook(firstItem.getBookId());
                                        if (firstBook != null){
                                            CALPhotoBookManager.getInstance().setCurrentPhotoBook(firstBook);
                                        }
                                    } else {
                                        // All photobook have been deleted.
                                        CALPBCart.getInstance().removeShippingAddress();
                                    }
                                }
                                MyAdapter.this.notifyDataSetChanged();
                            }
                            // With no rows left, upsell mode finishes with RESULT_OK. Holiday
                            // gifting stays on this screen when the order info list still has
                            // entries, and otherwise both cases return to the start activity; when
                            // rows remain, the cart is repriced.
                            if (mDatas.size() <= 0) {
                                if(fromWhere == FROM_UPSELL){
                                    gotoUpsellAddMoreSizesPage();
                                }else {
                                    List<?> orderList;
                                    if (CALProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING == CALUpsellManager.getInstance().getProduct()) {
                                        CALCartManager.getInstance().getShippingMethod();
                                        orderList = CALCartManager.getInstance().getOrderInfoList();
                                        if ((orderList != null && orderList.size() > 0)) {
                                            return;
                                        }
                                        CALBaseStartActivity.forceToHome = true;
                                        Intent intent = new Intent(CALShoppingBasketActivity.this, CALBaseStartActivity.getWorkingStartActivity());
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    } else {
                                        CALBaseStartActivity.forceToHome = true;
                                        Intent intent = new Intent(CALShoppingBasketActivity.this, CALBaseStartActivity.getWorkingStartActivity());
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    }
                                }
                            } else {
                                forceUpdatePrice();
                            }
                        }
                    }
                });
                holder.layout_remove.setTag(item.getBookId());

                // order summary
                if (orderInfo != null) {
                    // The thumbnail width is 260/720 of the shorter screen side, multiplied before
                    // dividing to keep integer precision. Example: a 1080 x 2340 portrait screen
                    // gives 1080 * 260 / 720 = 390 px, and the height is 390 times the book's page
                    // ratio.
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    int nPhotoBookWidth = 0;
                    int nPhotoBookHeight = 0;
                    if (metrics.widthPixels > metrics.heightPixels) {
                        nPhotoBookWidth = metrics.heightPixels * 260 / 720;
                    } else {
                        nPhotoBookWidth = metrics.widthPixels * 260 / 720;
                    }
                    nPhotoBookHeight = (int) (nPhotoBookWidth * CALDimensionHelper.getInstance().getPageRatio(photoBook));
                    // The square flag and the computed width are passed to the dimension helper
                    // before the background drawable is looked up with the same width.
                    CALDimensionHelper.getInstance().updateBGValue(item.isSquare(), nPhotoBookWidth, "1.3");
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(nPhotoBookWidth, nPhotoBookHeight);
                    // The frame is enlarged by the front cover background margins on every side,
                    // so the shadow drawable surrounds the page instead of covering it.
                    params.width = nPhotoBookWidth + CALDragAdapter.COVER_BG_FRONT_LEFTMARGIN + CALDragAdapter.COVER_BG_FRONT_RIGHTMARGIN;
                    params.height = nPhotoBookHeight + CALDragAdapter.COVER_BG_FRONT_TOPMARGIN + CALDragAdapter.COVER_BG_FRONT_BOTTOMMARGIN;
                    holder.bookShadowed.setLayoutParams(params);
                    holder.bookShadowed.setBackgroundResource(CALDimensionHelper.getInstance().getDrawableID(CALShoppingBasketActivity.this, "page_cover_front_bg", nPhotoBookWidth, item.isSquare()));
                    // Tapping the cover opens the preview; a missing print type counts as not soft
                    // cover.
                    holder.bookShadowed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CALShoppingBasketActivity.this, CALPhotoBookPreviewActivity.class);
                            intent.putExtra("is_soft_cover", item.getPrintType() == null ? false : item.getPrintType().isSmallSoft());
                            if (photoBook != null) {
                                intent.putExtra("uuid", photoBook.getUUID());
                            }
                            startActivity(intent);
                        }
                    });

                    // Old thumbnails are cleared first because holders are recycled. The new view
                    // is also cached weakly, so continueOperation can tell later whether a
                    // rendered cover for this book is still alive.
                    holder.bookcover.removeAllViews();
                    CALPageView v = CALPageViewProvider.instance().generateThumbnailView(CALShoppingBasketActivity.this, nPhotoBookWidth, orderInfo.getBookID());
                    if (v != null) {
                        holder.bookcover.addView(v);
                        cachedPageViews.put(item.getBookId(), new WeakReference<View>(v));
                    }
                    holder.bookcover.setVisibility(View.VISIBLE);
                    holder.bookcoverWeb.setVisibility(View.GONE);
                    holder.wheel_bookcover.setVisibility(View.GONE);

                    final ArrayList<CALCartSummaryItem> items = orderInfo.getItems();
                    final ArrayList<CALCartSummary.UpSellingCell> upsellings = orderInfo.getUpsellings();

                    if (items != null && items.size() > 0) {

                        if(!CALFPLocalize.isUS() && !CALFPLocalize.isUK() && !CALFPLocalize.isIE()) {
                            holder.tv_size.setMaxLines(2);

                        }

                        // The first summary item's caption is the size text. Literal
                        // backslash-r-backslash-n sequences in the server text become a real line
                        // break.
                        String size = items.get(0).item_caption;
                        if (size != null) {//handle the \n.
                            size = size.replace("\\r\\n", "\r\n");
                        }
                        holder.tv_size.setText(size);
                        holder.tv_size.setVisibility(View.VISIBLE);
                        holder.btn_cart_info.setVisibility(View.VISIBLE);
                        // The info overlay URL and dialog are stored in fields so a rotation can
                        // rebuild them.
                        holder.btn_cart_info.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                overlayURL = AppInfo.getApplication().getString(R.string.LINK_WELCOME1_INFO);
                                overlayDialog = new CALOverlayDialog(CALShoppingBasketActivity.this) {

                                    @Override
                                    protected String getUrl() {
                                        return overlayURL;
                                    }
                                };
                                overlayDialog.setCancelable(true);
                                overlayDialog.show();
                            }
                        });

                        // The extra-page caption appears only when the book has more pages than
                        // the minimum and the summary has at least two items; its text is the
                        // first non-empty cart caption among the items.
                        if (nPageCount > CALDeveloperPreferences.pageMinNum() && items.size() >= 2) {
                            String addpage = getAditionalPageCaption(items);
                            if (TextUtils.isEmpty(addpage)) {
                                holder.tv_addpage.setVisibility(View.GONE);
                            } else {
                                holder.tv_addpage.setText(addpage);
                                holder.tv_addpage.setVisibility(View.VISIBLE);
                                holder.wheel_addpage.setVisibility(View.GONE);
                            }
                        } else {
                            holder.tv_addpage.setVisibility(View.GONE);
                        }

                        String price_value;
                        // The row price is the float sum of all item amounts. Example: 29.99 +
                        // 5.00 gives 34.99, shown in the region's price format; a sum of zero or
                        // less shows the free label in the accent color.
                        float bookTotal = 0;
                        for (int i = 0; i < items.size(); i++) {
                            bookTotal += items.get(i).item_amount;
                        }
                        if (bookTotal <= 0) {
                            holder.tv_price.setText(getResources().getText(R.string.TXT_FREE));
                            holder.tv_price.setTextColor(ContextCompat.getColor(CALShoppingBasketActivity.this, R.color.colorAccent));
                        } else {
                            price_value = CALFPLocalize.getRegionPrice(bookTotal);
                            holder.tv_price.setText(price_value);
                            // The size caption's colors are copied back so a recycled row that
                            // earlier showed the accent color for free returns to normal.
                            holder.tv_price.setTextColor(holder.tv_size.getTextColors());
                        }

                        holder.tv_price.setVisibility(View.VISIBLE);
                        holder.tv_count.setText(String.valueOf(item.getQuantity()));
                        // The picker opens with the current count, size, book id and product. On a
                        // result, a size that does not support foil may show a foil alert; if
                        // showFoilAlertDlg returns true the change is dropped. Otherwise size and
                        // count are saved, mCheckInfo is reset for this row's upsells, and the
                        // cart is repriced.
                        holder.tv_count.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CALSizeAndCountPickerDialog sc = new CALSizeAndCountPickerDialog();
                                sc.setResultListener(new CALSizeAndCountPickerDialog.ResultListener() {
                                    @Override
                                    public void onResult(int count, CALPhotoBook.PrintType prod_size) {
                                        if (photoBook != null && CALDeveloperPreferences.notSupportFoil(prod_size)) {
                                            if (CALUtils.showFoilAlertDlg(CALShoppingBasketActivity.this, prod_size, photoBook.getUUID(), false, null, null)) {
                                                return;
                                            }
                                        }
                                        if (photoBook != null) {
                                            if(fromWhere == FROM_UPSELL){
                                                CALUpsellManager.getInstance().setPhotoBookSizeAndCount(photoBook.getUUID(), prod_size, count);
                                            }else {
                                                pbCart.setPhotoBookSizeAndCount(photoBook.getUUID(), prod_size, count);
                                            }
                                        }

                                        holder.tv_count.setText(String.valueOf(count));
                                        mCheckInfo = upsellings != null ? new boolean[upsellings.size()] : null;
                                        _pos = upsellings != null ? cPos : -1;
                                        forceUpdatePrice();
                                    }
                                });

                                Bundle args = new Bundle();
                                args.putInt("count", item.getQuantity());
                                args.putString("size", item.getPrintType().getValue());
                                args.putString("bookId", item.getBookId());
                                args.putSerializable("product_type", CALUpsellManager.getInstance().getProduct());
                                sc.setArguments(args);
                                sc.show(getSupportFragmentManager(), "SizeAndCountPickerDialog");
                            }
                        });

                        if(!CALFPLocalize.isUS() && !CALFPLocalize.isUK() && !CALFPLocalize.isIE()) {
                            holder.tv_addmoresize.setMaxLines(2);
                        }

                        // In upsell mode this finishes with RESULT_OK; otherwise it opens the book
                        // chooser for this book with NO_HISTORY, so the chooser is not kept on the
                        // back stack.
                        holder.tv_addmoresize.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(fromWhere == FROM_UPSELL){//if fromWhere == FROM_UPSELL,then goto UpsellAddMoreSizes page and finish shoppingcart page.
                                    gotoUpsellAddMoreSizesPage();
                                }else {//else goto ChooseYourPhotoBook page.

                                    Intent intent = new Intent(CALShoppingBasketActivity.this, CALChooseYourPhotoBookAcitivity.class);
                                    intent.putExtra("from", TAG);
                                    intent.putExtra("bookID", item.getBookId());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivity(intent);
                                }
                            }
                        });

                        // Upsell views are rebuilt on every bind. Only selectable cells get a
                        // view, and their count is stored as the layout's tag.
                        holder.upsellLayout.removeAllViews();
                        boolean isGiftBox = false;
                        int checkedNum = 0;
                        if (upsellings != null && upsellings.size() > 0) {
                            // A saved state array of a different length than this row's upsell
                            // list is replaced with a fresh one, dropping the earlier states.
                            if (mCheckInfo != null && mCheckInfo.length > 0 && upsellings.size() != mCheckInfo.length) {
                                mCheckInfo = new boolean[upsellings.size()];
                            }
                            for (int i = 0; i < upsellings.size(); i++) {
                                final CALCartSummary.UpSellingCell itemObj = upsellings.get(i);
                                if (itemObj.selectable) {
                                    final LinearLayout layout_upsell = (LinearLayout) createUpsellingItemView(photoBook,itemObj, upsellings.size(), i, holder, cPos);
                                    holder.upsellLayout.addView(layout_upsell);
                                    final int screen_width = metrics.widthPixels;
                                    final String upsellTitle = itemObj.title;
                                    // A one-shot layout pass: the listener removes itself first so
                                    // it runs once. The title width is estimated as (screen width
                                    // - 32dp) * 4/5 - 30dp; for a 1080 px screen at density 3 that
                                    // is (1080 - 96) * 4/5 - 90 = 697 px. When the calculator
                                    // reports more than one line at 14sp, the title is set to 14sp
                                    // and given a 60dp right margin.
                                    holder.upsellLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                                        @Override
                                        public void onGlobalLayout() {
                                            holder.upsellLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            try {
                                                int width = (screen_width - DeviceUtil.dp2px(32)) * 4 / 5;
                                                width = width - DeviceUtil.dp2px(30);
                                                TextPaint paint = new TextPaint();
                                                paint.setTextSize(DeviceUtil.sp2px(14));
                                                paint.setAntiAlias(true);
                                                paint.setStyle(Paint.Style.STROKE);
                                                TextView tvUpsellTitle = (TextView) layout_upsell.findViewById(R.id.txtUpsellTitle);
                                                CALTextFontSizeCalculator.MultiLineParam param = new CALTextFontSizeCalculator.MultiLineParam();
                                                param.paint = paint;
                                                param.width = width;
                                                param.height = tvUpsellTitle.getMeasuredHeight();
                                                param.maxLineCount = 2;
                                                param.lineSpace = 0f;
                                                CALTextFontSizeCalculator.MultiLineTextParam mltp = CALTextFontSizeCalculator.validateComments(upsellTitle, param);
                                                if (mltp != null && mltp.maxLineCount > 1) {
                                                    tvUpsellTitle.setTextSize(14);
                                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvUpsellTitle.getLayoutParams();
                                                    layoutParams.rightMargin = DeviceUtil.dp2px(60);
                                                    tvUpsellTitle.setLayoutParams(layoutParams);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    ++checkedNum;
                                    // Seeing the upgrade_giftbox key marks the gift box as shown
                                    // in the cart after the loop.
                                    if (itemObj.key.equalsIgnoreCase("upgrade_giftbox")) {
                                        isGiftBox = true;
                                    }
                                }
                            }
                            holder.upsellLayout.setTag(checkedNum);
                        }
                        if (isGiftBox) {
                            CALPBCart.getInstance().putGiftBoxSCUShown(true);
                        }
                    }

                    holder.txtLayout.setVisibility(View.VISIBLE);
                    holder.tv_preview.setVisibility(View.VISIBLE);
                    // This overrides the visibility chosen when the holder was created, based on
                    // upsell mode alone.
                    if(fromWhere == FROM_UPSELL) {//Do not show edit button, in Upsell.
                        holder.tv_edit.setVisibility(View.GONE);
                    } else {
                        holder.tv_edit.setVisibility(View.VISIBLE);
                    }
                    holder.tv_preview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (photoBook != null) {
                                CALPhotoBookManager.getInstance().setCurrentPhotoBook(photoBook);
                                Intent intent = new Intent(CALShoppingBasketActivity.this, CALPhotoBookPreviewActivity.class);
                                intent.putExtra("is_soft_cover", item.getPrintType() == null ? false : item.getPrintType().isSmallSoft());
                                intent.putExtra("uuid", photoBook.getUUID());
                                startActivity(intent);
                            }
                        }
                    });
                    // The editor needs a cover spine, so one is created if missing before the book
                    // becomes current and the designer opens with the isJumpFromShoppingCart
                    // extra.
                    holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View v) {
                                                              if (photoBook.getCoverSpine() == null) {
                                                                  photoBook.newCoverSpine();
                                                              }
                                                              CALPhotoBookManager.getInstance().setCurrentPhotoBook(photoBook);
                                                              Intent intent = new Intent(CALShoppingBasketActivity.this, CALDesignPhotoBookActivity.class);
                                                              intent.putExtra("isJumpFromShoppingCart", true);
                                                              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                              startActivity(intent);
                                                          }
                                                      }

                    );

                }   // if (orderInfo != null)
                // These run after the summary block so the pending state always wins: while a
                // price is pending, wheels are shown, captions and the info button are hidden and
                // removal is disabled.
                if (nPageCount > CALDeveloperPreferences.pageMinNum()) {
                    holder.wheel_addpage.setVisibility(_enabled ? View.INVISIBLE : View.VISIBLE);
                    holder.tv_addpage.setVisibility(_enabled ? View.VISIBLE : View.INVISIBLE);
                } else {
                    holder.wheel_addpage.setVisibility(View.GONE);
                }

                holder.wheel_price.setVisibility(_enabled ? View.INVISIBLE : View.VISIBLE);
                holder.tv_price.setVisibility(_enabled ? View.VISIBLE : View.INVISIBLE);
                holder.layout_remove.setEnabled(_enabled);
                holder.btn_cart_info.setVisibility(_enabled ? View.VISIBLE : View.INVISIBLE);
                holder.wheel_size.setVisibility(_enabled ? View.INVISIBLE : View.VISIBLE);
                holder.tv_size.setVisibility(_enabled ? View.VISIBLE : View.INVISIBLE);
	
                // Outside US, UK and IE the size caption is 0 wide while pending and 140dp on
                // PHONE_1x2 devices or 150dp on others once prices are back.
                if(!CALFPLocalize.isUS() && !CALFPLocalize.isUK() && !CALFPLocalize.isIE()) {
                    holder.tv_size.setMaxLines(2);
                    if (!_enabled) {
                        holder.tv_size.setWidth(CommonUtils.dipToPixels((AppInfo.getApplication()),0));
                    } else {
                        holder.tv_size.setWidth(CommonUtils.dipToPixels((AppInfo.getApplication()),
                                CommonUtils.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PHONE_1x2 ? 140.00f : 150.00f));
                    }
                }
                // Clears the size text while pending so stale text is not left in a recycled row.
                if (_enabled == false) {
                    holder.tv_size.setText("");
                }
            }
        }

        /**
         * Returns the first non-empty cart caption among the summary items, or an empty string
         * when there is none, which hides the caption.
         */
        private String getAditionalPageCaption(ArrayList<CALCartSummaryItem> items) {
            for (CALCartSummaryItem item : items
                    ) {
                if (!TextUtils.isEmpty(item.item_caption_cart)) {
                    return item.item_caption_cart;
                }
            }
            return "";
        }

        /**
         * An empty list returns 0 so the footer row is not shown either; otherwise one extra
         * position is added for the footer.
         */
        @Override
        public int getItemCount() {

            if (mDatas.size() == 0) {

                return 0;
            } else {

                return mDatas.size() + 1;
            }
        }

        /**
         * @param enabled true: enable the cart list
         *                false: disable the cart list
         */
        public void enableButtons(boolean enabled) {
            // Only stores the flag; rows change only when a later notifyDataSetChanged rebinds
            // them, as hold's callers do.
            _enabled = enabled;
        }

        /**
         * Create an upsell item view
         *
         * @param itemObj
         * @return UpSellingItem view
         */
        private ViewGroup createUpsellingItemView(final CALPhotoBook photoBook,final CALCartSummary.UpSellingCell itemObj, int count, final int index, MyViewHolder holder, final int cPos) {
            // When the summary's selectOptionUpsellUI equals "B" (ignoring case), an alternate
            // layout is inflated and several size, text and price rules below switch with it. The
            // returned view carries the switch, its listeners and a tap gesture detector bound to
            // this row and index.
            int res = R.layout.cal_upsell_item_view;
            if ("B".equalsIgnoreCase(mOrderInfo.selectOptionUpsellUI)) {
                res = R.layout.cal_pb_layout_upsell_item_view;
            }

            LinearLayout layout_upsell = (LinearLayout) getLayoutInflater().inflate(res, holder.upsellLayout, false);
            final TextView txtUpsellTitle = (TextView) layout_upsell.findViewById(R.id.txtUpsellTitle);
            ImageView imageView_Thumbnail = (ImageView) layout_upsell.findViewById(R.id.ImageView_Thumbnail);
            if ("B".equalsIgnoreCase(mOrderInfo.selectOptionUpsellUI)) {
                // The B thumbnail width uses the portrait width (screen height in landscape),
                // capped at 600dp, halved, minus 26dp, with height at 186/250 of that. Example:
                // 1080 px wide at density 3 gives 1080 / 2 - 78 = 462 px wide and 462 * 186 / 250
                // = 343 px high.
                int widthOfDevice;
                int heightOfDevice;
                if (DeviceUtil.isScreenLandscape(CALShoppingBasketActivity.this)) {
                    widthOfDevice = DeviceUtil.getScreenHeight(CALShoppingBasketActivity.this);
                } else {
                    widthOfDevice = DeviceUtil.getScreenWidth(CALShoppingBasketActivity.this);
                }
                final int MAX_WIDTH = DeviceUtil.dp2px(600);
                if (widthOfDevice > MAX_WIDTH) {
                    widthOfDevice = MAX_WIDTH;
                }
                final int OFFSET_WIDTH = DeviceUtil.dp2px(26);

                widthOfDevice = (widthOfDevice / 2 - OFFSET_WIDTH);
                heightOfDevice = widthOfDevice * 186 / 250;
                ViewGroup.LayoutParams layoutParams = imageView_Thumbnail.getLayoutParams();
                layoutParams.width = widthOfDevice;
                layoutParams.height = heightOfDevice;
                imageView_Thumbnail.setLayoutParams(layoutParams);
            }
            // The thumbnail is loaded asynchronously and kept in the memory cache.
            FPImageLoader.getInstance().displayImage(
                    itemObj.thumbnail,
                    imageView_Thumbnail,
                    new FPDisplayImageOptions.Builder().cacheInMemory(true).build()
            );
            // The B layout first tries a two-line split of the title and sets the plain title only
            // when the split does not apply.
            if ("B".equalsIgnoreCase(mOrderInfo.selectOptionUpsellUI)) {
                boolean vertically = setSplitUpsellTitle(itemObj.title, txtUpsellTitle);
                if (!vertically) {
                    txtUpsellTitle.setText(itemObj.title);
                }
            } else {
                txtUpsellTitle.setText(itemObj.title);
            }

            // The discount text is red when there is no link; in the B layout a linked discount is
            // underlined instead. A server descriptionColor overrides either color.
            TextView text_disount = (TextView) layout_upsell.findViewById(R.id.txtdiscount);
            text_disount.setText(itemObj.discount);
            if (TextUtils.isEmpty(itemObj.link)) {
                text_disount.setTextColor(ContextCompat.getColor(CALShoppingBasketActivity.this, R.color.clrRed));
            } else if ("B".equalsIgnoreCase(mOrderInfo.selectOptionUpsellUI)) {
                text_disount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//add underline
                text_disount.getPaint().setAntiAlias(true);
            }
            if (!TextUtils.isEmpty(itemObj.descriptionColor)) {
                text_disount.setTextColor(CommonUtils.colorWithHexString(itemObj.descriptionColor));
            }
            TextView text_price = (TextView) layout_upsell.findViewById(R.id.txtUpsellPrice);

            // B layouts on PAD_3x4 devices get larger price and discount text and 18dp side
            // margins on the button area.
            if ("B".equalsIgnoreCase(mOrderInfo.selectOptionUpsellUI)
                    && DeviceUtil.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4) {
                text_price.setTextSize(16);
                text_disount.setTextSize(15);
                int paddingHorizontal = DeviceUtil.dp2px(18);
                View layout_btn = layout_upsell.findViewById(R.id.layout_btn);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout_btn.getLayoutParams();
                layoutParams.leftMargin = paddingHorizontal;
                layoutParams.rightMargin = paddingHorizontal;
                layout_btn.setLayoutParams(layoutParams);
            }
            // Price text precedence: server rich text, rendered by HtmlTagFormatter with a
            // fallback to legacy HtmlCompat parsing if that throws; then a positive price, as
            // description plus price, a per-copy caption when quantity exceeds one, "+ price" in
            // B, or an add-amount caption; otherwise the free label in red. priceColor overrides
            // the color last.
            if (!TextUtils.isEmpty(itemObj.priceDescRichText)) {
                try {
                    HtmlTagFormatter formatter = new HtmlTagFormatter();
                    CharSequence csText = formatter.handlerHtmlContent(AppInfo.getApplication(), itemObj.priceDescRichText);
                    text_price.setText(csText);
                } catch (Exception e) {
                    text_price.setText(HtmlCompat.fromHtml(itemObj.priceDescRichText, HtmlCompat.FROM_HTML_MODE_LEGACY));
                }
            } else if (itemObj.price > 0) {
                if (!TextUtils.isEmpty(itemObj.priceDescription)) {
                    text_price.setText(String.format(Locale.getDefault(), "%s%s", itemObj.priceDescription, CALFPLocalize.getRegionPrice_EvendollarToInt(itemObj.price)));
                } else {
                    if (mDatas.get(cPos).getQuantity() > 1) {
                        text_price.setText(getString(R.string.TXT_CART_ADD_EACH, CALFPLocalize.getRegionPrice_EvendollarToInt(itemObj.price)));
                    } else {
                        if ("B".equalsIgnoreCase(mOrderInfo.selectOptionUpsellUI)) {
                            text_price.setText("+ " + CALFPLocalize.getRegionPrice_EvendollarToInt(itemObj.price));
                        } else {
                            text_price.setText(getString(R.string.TXT_CART_ADD_AMOUNT, CALFPLocalize.getRegionPrice_EvendollarToInt(itemObj.price)));
                        }
                    }
                }
            } else {
                text_price.setText(getString(R.string.TXT_FREE));
                text_price.setTextColor(ContextCompat.getColor(CALShoppingBasketActivity.this, R.color.clrRed));
            }
            if (!TextUtils.isEmpty(itemObj.priceColor)) {
                text_price.setTextColor(CommonUtils.colorWithHexString(itemObj.priceColor));
            }

            TextView tvFreeFlag = (TextView) layout_upsell.findViewById(R.id.text_free_flag);
            tvFreeFlag.setVisibility(itemObj.isNew ? View.VISIBLE : View.GONE);

            // Enabled state is set twice; the later call driven by itemObj.disabled decides it,
            // while clickability follows _enabled.
            SwitchCompat upsellSwitch = (SwitchCompat) layout_upsell.findViewById(R.id.upsell_switch);
            upsellSwitch.setEnabled(_enabled);

            // With fresh server data the switch mirrors the server's selected flag and that value
            // is recorded; during a pending reprice it shows the user's last recorded choice, so a
            // toggle does not snap back while waiting for the server.
            if (_enabled) {
                upsellSwitch.setChecked(itemObj.selected);
                userCheckInfo.put(cPos+itemObj.key, itemObj.selected);
            } else {
                if (userCheckInfo.get(cPos+itemObj.key) != null) {
                    upsellSwitch.setChecked(userCheckInfo.get(cPos+itemObj.key));
                } else {
                    upsellSwitch.setChecked(itemObj.selected);
                }
            }

            // With fresh server data, the stored upsell keys for this book are brought in line
            // with the server's selected flag on every bind.
            if (_enabled) {
                if (itemObj.selected) {
                    if(fromWhere == FROM_UPSELL){
                        CALUpsellManager.getInstance().addPhotoBookUpsellingData(photoBook.getUUID(), itemObj.key);
                    }else {
                        pbCart.addPhotoBookUpsellingData(photoBook.getUUID(), itemObj.key);
                    }
                }else {
                    if(fromWhere == FROM_UPSELL){
                        CALUpsellManager.getInstance().removePhotoBookUpsellingData(photoBook.getUUID(), itemObj.key);
                    }else {
                        pbCart.removePhotoBookUpsellingData(photoBook.getUUID(), itemObj.key);
                    }
                }
            }
            upsellSwitch.setClickable(_enabled);
            upsellSwitch.setEnabled(!itemObj.disabled);
            // The view is freshly inflated, so no listener is attached when setChecked runs above
            // and restoring state does not trigger onCheckChanged; while pending no listener is
            // set at all.
            upsellSwitch.setOnCheckedChangeListener(_enabled ? new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                    userCheckInfo.put(cPos+itemObj.key, checked);
                    onCheckChanged(itemObj, photoBook, cPos, count, index);
                }
            } : null);

            // Taps on the row are sorted by horizontal position: the icon, title or discount
            // column opens the link overlay when a link exists, and the price or switch column
            // toggles the upsell, as the switch listener does.
            UpsellingGestureListener upsellingGestureListener = new UpsellingGestureListener(layout_upsell,
                    imageView_Thumbnail, txtUpsellTitle,
                    text_disount,
                    text_price,
                    upsellSwitch,
                    new UpsellingGestureListener.OnUpcellingClickListener() {
                        @Override
                        public void onTitleClick(View view, MotionEvent e) {
                            if (TextUtils.isEmpty(itemObj.link)) {
                                return;
                            }
                            overlayURL = itemObj.link;
                            overlayDialog = new CALOverlayDialog(CALShoppingBasketActivity.this) {

                                @Override
                                protected String getUrl() {
                                    return itemObj.link;
                                }
                            };
                            overlayDialog.setCancelable(true);
                            overlayDialog.show();
                        }

                        @Override
                        public void onUpCellCheckClick(View v, MotionEvent e) {
                            onCheckChanged(itemObj, photoBook, cPos, count, index);
                        }
                    });
            GestureDetector gestureDetector = new GestureDetector(CALShoppingBasketActivity.this, upsellingGestureListener);
            // The touch listener is attached only while enabled, so taps on a pending row neither
            // open overlays nor toggle.
            layout_upsell.setOnTouchListener(_enabled ? new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            } : null);
            return layout_upsell;
        }

        /**
         * With three or more words the title is broken at its second space. Example: "Add Gift Box
         * Wrap" has spaces at 3, 8 and 12; the search starts at 4 and finds 8, giving "Add Gift"
         * and "Box Wrap". Returns false for shorter titles or on any exception, and the caller
         * then sets the title as is.
         */
        private boolean setSplitUpsellTitle(String title, TextView textView) {
            try {
                if (!TextUtils.isEmpty(title)) {
                    String[] strArray = title.split(" ");
                    if (strArray.length > 2) {
                        int index = title.indexOf(" ", strArray[0].length() + 1);
                        if (index > 0) {
                            String line1 = title.substring(0, index);
                            String line2 = title.substring(index + 1);
                            textView.setText(line1 + "\n" + line2);
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * The toggle is computed from itemObj.selected as the server sent it at bind time, not
         * from the switch state: a selected key is removed, otherwise it is added. The new value
         * is recorded in mCheckInfo, passed to the store as the result, and the cart is repriced.
         */
        private void onCheckChanged(CALCartSummary.UpSellingCell itemObj, CALPhotoBook coverPhotoBook, int cPos, int count, int index) {
            if (itemObj.selected) {
                if (fromWhere == FROM_UPSELL) {
                    CALUpsellManager.getInstance().removePhotoBookUpsellingData(coverPhotoBook.getUUID(), itemObj.key);
                } else {
                    pbCart.removePhotoBookUpsellingData(coverPhotoBook.getUUID(), itemObj.key);
                }
            } else {
                if (fromWhere == FROM_UPSELL) {
                    CALUpsellManager.getInstance().addPhotoBookUpsellingData(coverPhotoBook.getUUID(), itemObj.key);
                } else {
                    pbCart.addPhotoBookUpsellingData(coverPhotoBook.getUUID(), itemObj.key);
                }
            }
            // State belongs to one row; toggling in a different row starts a fresh array. Example:
            // row 2 with three upsells, index 1 off at bind, gives new boolean[3] with index 1 set
            // to true.
            if (_pos != cPos) {
                mCheckInfo = new boolean[count];
                _pos = cPos;
            }
            if (mCheckInfo != null && mCheckInfo.length > 0 && count != mCheckInfo.length) {
                mCheckInfo = new boolean[count];
            }
            try {
                mCheckInfo[index] = !itemObj.selected;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (fromWhere == FROM_UPSELL) {
                CALUpsellManager.getInstance().setPhotoBookUpsellingResult(coverPhotoBook.getUUID(), itemObj.key, mCheckInfo[index]);
            } else {
                pbCart.setPhotoBookUpsellingResult(coverPhotoBook.getUUID(), itemObj.key, mCheckInfo[index]);
            }

            forceUpdatePrice();
        }
    }

    RecyclerView.LayoutManager mLayoutManager = null;

    /**
     * Static, so it holds only the views passed in and keeps no reference to the activity. It
     * compares tap positions against the measured bounds of the row's children.
     */
    private static class UpsellingGestureListener extends GestureDetector.SimpleOnGestureListener {
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvPrice;
        private SwitchCompat switchCheck;
        private final ViewGroup upSellItem;
        private final TextView tvUpsellDiscount;
        private OnUpcellingClickListener listener;

        public UpsellingGestureListener(ViewGroup upSellItem, ImageView
                ivIcon, TextView tvTitle, TextView tvUpsellDiscount, TextView tvPrice, SwitchCompat switchCheck, OnUpcellingClickListener listener) {
            this.ivIcon = ivIcon;
            this.tvTitle = tvTitle;
            this.tvPrice = tvPrice;
            this.switchCheck = switchCheck;
            this.upSellItem = upSellItem;
            this.tvUpsellDiscount = tvUpsellDiscount;
            this.listener = listener;
        }

        public interface OnUpcellingClickListener {
            void onTitleClick(View v, MotionEvent e);

            void onUpCellCheckClick(View v, MotionEvent e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A missing discount view, row or listener consumes the tap without acting.
            if (tvUpsellDiscount == null || upSellItem == null || listener == null) {
                return true;
            }
            // Only x ranges are compared, so each child acts as a full-height column, and the
            // title test runs first, so a tap inside both groups counts as a title tap.
            Rect rectIcon = getViewBounds(upSellItem, ivIcon);
            Rect rectTitle = getViewBounds(upSellItem, tvTitle);
            Rect rectUpsell = getViewBounds(upSellItem, tvUpsellDiscount);
            Rect rectSwitch = getViewBounds(upSellItem, tvPrice);
            Rect rectCheck = getViewBounds(upSellItem, switchCheck);

            if (listener == null) {
                return true;
            }

            if ((e.getX() >= rectIcon.left && e.getX() <= rectIcon.right) ||
                    (e.getX() >= rectTitle.left && e.getX() <= rectTitle.right) ||
                    (e.getX() >= rectUpsell.left && e.getX() <= rectUpsell.right)) {
                Log.d(TAG, "in title, onSingleTapConfirmed: e " + e);
                listener.onTitleClick(upSellItem, e);
            } else if (((e.getX() >= rectSwitch.left && e.getX() <= rectSwitch.right) ||
                    (e.getX() >= rectCheck.left && e.getX() <= rectCheck.right))) {
                Log.d(TAG, "out title, onSingleTapConfirmed: e " + e);
                listener.onUpCellCheckClick(upSellItem, e);
            }
            return true;
        }

        /**
         * Starting from an empty rect, the offset call gives the child's top-left corner in the
         * parent's coordinates; the measured width and height are then added to form the full
         * bounds.
         */
        private Rect getViewBounds(ViewGroup parentView, View childView) {
            Rect bounds = new Rect();
            parentView.offsetDescendantRectToMyCoords(childView, bounds);
            bounds.set(bounds.left,
                    bounds.top,
                    bounds.left + childView.getMeasuredWidth(),
                    bounds.top + childView.getMeasuredHeight());
            return bounds;
        }

        /**
         * Returning true here lets the detector keep the gesture so onSingleTapConfirmed can fire.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

    /**
     * Set by the first tap on a row's remove control and cleared by dispatchTouchEvent or a
     * confirmed removal.
     */
    private boolean removeBtnMode = false;
    private View removeBtnView = null;

    /**
     * While a remove control waits for confirmation, a touch whose raw screen point lies outside
     * its parent's on-screen bounds, with edges counting as outside, resets the control once its
     * animation has stopped. The event is still dispatched normally in every case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (removeBtnMode && removeBtnView != null) {
            boolean m_doingAnimation = ((CALNCClearButton) removeBtnView).isM_doingAnimation();

            int downCoordX = (int) ev.getRawX();
            int downCoordY = (int) ev.getRawY();

            View targetView = (View) removeBtnView.getParent();
            if (targetView != null) {
                int[] windowLocation = new int[2];
                int[] screenLocation = new int[2];
                targetView.getLocationOnScreen(screenLocation);
                targetView.getLocationInWindow(windowLocation);
                int viewWidth = targetView.getWidth();
                int viewHeight = targetView.getHeight();

                int viewLeftCoordX = screenLocation[0];
                int viewRightCoordX = screenLocation[0] + viewWidth;
                int viewTopCoordY = screenLocation[1];
                int viewBottomCoordY = screenLocation[1] + viewHeight;

                if ((downCoordX <= viewLeftCoordX || downCoordX >= viewRightCoordX || downCoordY <= viewTopCoordY || downCoordY >= viewBottomCoordY) && m_doingAnimation == false) {
                    ((CALNCClearButton) removeBtnView).reset();
                    removeBtnMode = false;
                    removeBtnView = null;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The last server summary; null until the first successful price response reaches update.
     */
    protected CALCartSummary mOrderInfo = null;
    /**
     * Set by the price helper's connection callback or by continueOperation when offline; while
     * set, the next checkout attempt reprices instead of checking out.
     */
    protected boolean m_bLostConnection = false;

    private CALPromoCodeStrategy promoCodeStrategy;

    /**
     * Chooses the list source by mode; the locale flag comes from the first book the manager can
     * resolve, and later books are not checked.
     */
    protected void initData() {
        if(fromWhere == FROM_UPSELL) {
            mDatas = CALUpsellManager.getInstance().getBookItemList();
        }else {
            mDatas = pbCart.getBookItemList();
        }
        CALPhotoBook coverPhotoBook = null;
        if(mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                CALPBCart.BookItem item = mDatas.get(i);
                coverPhotoBook = CALPhotoBookManager.getInstance().getPhotoBook(item.getBookId());
                if (coverPhotoBook != null) {
                    isOtherLocaleBook = !CALSelfServiceUtil.getInstance().equalsBookLocale(coverPhotoBook.getBookLocale());
                    break;
                }
            }
        }
    }

    private CALAskPriceHelper m_AskPriceHelper = new CALAskPriceHelper();


    /**
     * Routes the helper's callbacks to this activity's hooks, dropping type_id for
     * afterQueryOrderInfo. The promo code strategy is created on first request and then reused.
     */
    private void initAskPriceHelper(){
        m_AskPriceHelper.setAskPriceListener(new CALAskPriceHelper.IAskPriceListener() {
            @Override
            public void preQueryOrderInfo() {
                CALShoppingBasketActivity.this.preQueryOrderInfo();
            }

            @Override
            public void onQueryOrderInfoCompleted() {
                CALShoppingBasketActivity.this.onQueryOrderInfoCompleted();
            }

            @Override
            public void afterQueryOrderInfo(boolean result_error_code, int type_id, String unique_id, String message, boolean checkForEmpty) {
                CALShoppingBasketActivity.this.afterQueryOrderInfo(result_error_code, unique_id, message, checkForEmpty);
            }

            @Override
            public void onQueryOrderInfoFailed(int type_id) {
                CALShoppingBasketActivity.this.onQueryOrderInfoFailed(type_id);
            }

            @Override
            public void onConnectionChanged(boolean lostConnection) {
                m_bLostConnection = lostConnection;
            }

            @Override
            public CALPromoCodeStrategy getPromoCodeStrategy() {
                if (promoCodeStrategy == null) {
                    promoCodeStrategy = new CALPromoCodeStrategy();
                }
                return promoCodeStrategy;
            }

            @Override
            public void freeUpgradeExpShippingResult(int type_id) {
            }

            @Override
            public void onPromoCodeError() {

            }
        });
    }

    /**
     * Both are empty hooks in this class, called before the query and when it completes.
     */
    protected void preQueryOrderInfo() {

    }

    protected void onQueryOrderInfoCompleted() {

    }

    /**
     * Only failure type 5 shows the promo overlay; other failure types do nothing here.
     */
    protected void onQueryOrderInfoFailed(int type_id){
        if(type_id == 5){
            CALPromoOverlayController.getInstance().showPromoOverlayDialog(this);
        }
    }

    /**
     * On success the rows are enabled and update loads the new summary before any redraw; on
     * failure the rows stay disabled. A server message is shown as a toast in both cases, the
     * bucket promo overlay is shown at most once, and any exception is printed and logged through
     * CALMyLog.
     */
    protected void afterQueryOrderInfo(boolean result_error_code, String unique_id, String message,final boolean checkForEmpty) {
        try {
            if (result_error_code) { //set listview data
                hold(false);
                update();

                if (m_bLostConnection) {
                    m_bLostConnection = false;
                }

                if (message != null && !message.isEmpty()) {
                    SafeToast.makeText(CALShoppingBasketActivity.this, message, Toast.LENGTH_LONG).show();
                }
            } else {
                hold(true);
                if (message != null && !message.isEmpty()) {
                    SafeToast.makeText(CALShoppingBasketActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
            if(!TextUtils.isEmpty(mOrderInfo.bucketPromoOverlay) && !isShowBucketPO){
                POOverlayURL = mOrderInfo.bucketPromoOverlay;
                POOverlayDialog = new CALOverlayDialog(this) {

                    @Override
                    protected String getUrl() {
                        return  mOrderInfo.bucketPromoOverlay;
                    }
                };
                POOverlayDialog.show();
                isShowBucketPO = true;
            }

            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            CALMyLog.log(TAG, e.toString());
        }
    }

    /**
     * Tells the helper whether the call comes from the upsell flow or the shopping cart, taken
     * from fromWhere.
     */
    public void askForServerCalc() {
        m_AskPriceHelper.askForServerCalc(true, fromWhere == FROM_UPSELL ? CALPhotoBookAPI.FROM_WHERE.UPSELL : CALPhotoBookAPI.FROM_WHERE.SHOPPING_CART,false);
    }

    // if something changed in cart, we should force re-update pricing
    public void forceUpdatePrice() {
        // Disabling and redrawing before the request makes every row show its wheels while the
        // calculation runs.
        hold(true);
        mAdapter.notifyDataSetChanged();
        askForServerCalc();
    }

    // hold==true disables the buttons of the cart list
    protected void hold(boolean yesOrNo) {
        // Exceptions from the adapter are printed and ignored.
        try {
            mAdapter.enableButtons(!yesOrNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // save the thumbnails of the cart books before checkout
    protected void continueOperation() {
        // Offline or after a lost connection, checkout does not continue: the first case marks the
        // loss and shows a toast, the second reprices. A deleted layout also stops it. Otherwise
        // each book's front cover is rendered and saved, and books whose cached thumbnail view is
        // still alive also save pages 11 and 12, or pages 2 and 3 when page 12 has no photos.
        if (!CommonUtils.isNetworkAvailable(AppInfo.getApplication())) {
            m_bLostConnection = true;
            SafeToast.makeText(CALShoppingBasketActivity.this, R.string.DLG_TEXT_NETWORK_ERROR, Toast.LENGTH_LONG).show();
            return;
        }
        if (m_bLostConnection) {
            forceUpdatePrice();
        } else {
            if (CALPhotoBookManager.haveDeletedLayout(null, false)) {
                return;
            }
            for (int i = 0; i < mDatas.size(); i++) {
                CALPBCart.BookItem item = mDatas.get(i);
                CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getPhotoBook(item.getBookId());
                if(photoBook != null){
                    saveCoverForPhotoBookPCU(photoBook, 0);//save cover thumbnail.
                }

                if(cachedPageViews.containsKey(item.getBookId())) {
                    WeakReference<View> bcView = cachedPageViews.get(item.getBookId());
                    WeakReference<View> cachedPageView = null;
                    if (bcView != null && bcView.get() != null && bcView.get() instanceof CALPageView) {
                        cachedPageView = bcView;
                        // The result of page 11 is not checked; only page 12 decides whether pages
                        // 2 and 3 are saved.
                        if ((CALPageView) cachedPageView.get() != null && photoBook != null) {
                            //save left and right thumbnail.
                            savePageForPhotoBookPCU(photoBook, 11);
                            boolean ret = savePageForPhotoBookPCU(photoBook, 12);
                            if (!ret) {//page 12 has no photos
                                savePageForPhotoBookPCU(photoBook, 2);
                                savePageForPhotoBookPCU(photoBook, 3);
                            }
                        }
                    }else if (bcView != null && bcView.get() != null && bcView.get() instanceof ImageView) {
                        ImageView imageView = (ImageView) bcView.get();
                        if (imageView != null) {
                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            int nPhotoBookWidth;
                            if (metrics.widthPixels > metrics.heightPixels) {
                                nPhotoBookWidth = metrics.heightPixels * 260 / 720;
                            } else {
                                nPhotoBookWidth = metrics.widthPixels * 260 / 720;
                            }
                            int nPhotoBookHeight = (int) (nPhotoBookWidth *CALDimensionHelper.getInstance().getPageRatio(photoBook));

                            // The bitmap is rendered at the same size as in onBindViewHolder; a
                            // null bitmap or a book no longer known to the manager skips this
                            // book's page saves.
                            Bitmap bookCoverPageBitmap = CommonUtils.getCachedBmpOfView(imageView, nPhotoBookWidth, nPhotoBookHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
                            if (bookCoverPageBitmap == null || CALPhotoBookManager.getInstance().getPhotoBook(item.getBookId()) == null) {
                                continue;
                            }

                            //save left and right thumbnail.
                            savePageForPhotoBookPCU(photoBook, 11);
                            boolean ret = savePageForPhotoBookPCU(photoBook, 12);
                            if (!ret) {//page 12 has no photos
                                savePageForPhotoBookPCU(photoBook, 2);
                                savePageForPhotoBookPCU(photoBook, 3);
                            }
                        }
                    }
                }
            }

            // Unfinished uploads go to the progress screen first, which checks out when they are
            // done; otherwise checkout goes on through the calendar's status callback.
            if(!CALCartManager.getInstance().isUploadAllDone()) {
                startActivity(new Intent(CALShoppingBasketActivity.this, CALUploadingProgressActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
                return;
            }
            CALStatusManager.checkout(CALShoppingBasketActivity.this);
        }
    }

    /**
     * Asynchronous: the front cover (page 0) is rendered off-screen, and its bitmap is saved under
     * the book's UUID when loading completes; the other loading callbacks are ignored.
     */
    private void saveCoverForPhotoBookPCU(final CALPhotoBook coverPhotoBook, final int index) {
        CALPage coverPage = coverPhotoBook.getPage(index);
        CALUtils.getPageViewByWDPageForPCU(CALShoppingBasketActivity.this, coverPage,  new CALPageView.PageLoadingListener() {
            @Override
            public void onPageLoadingComplete(CALPageView pageView) {
                if (pageView != null) {
                    Bitmap bitmap = pageView.getCachedBmpOfView();
                    if (bitmap != null) {
                        coverPhotoBook.saveCoverThumbnail(bitmap, coverPhotoBook.getUUID());
                    }
                }
            }

            @Override
            public void onImageLoadingStarted(CALPageView view, CALPhotoSlot photoSlot) {

            }

            @Override
            public void onImageLoadingComplete(Bitmap photoThumbnail, CALPageView view, CALPhotoSlot photoSlot) {

            }

            @Override
            public void onImageLoadingFailed(CALPageView view, CALPhotoSlot photoSlot) {

            }
        });
    }

    /**
     * Returns false at once when the page has no photo items; otherwise a copy of the page, so the
     * book's own page is not changed, is given the default square or non-square template in
     * enlarge mode and rendered. The bitmap is saved under the UUID followed by "_" and the index.
     * True means the render was requested, not that it was saved.
     */
    private boolean savePageForPhotoBookPCU(final CALPhotoBook coverPhotoBook, final int index) {
        CALPage page = coverPhotoBook.getPage(index);
        if (page.getAllPhotoItems().size() <= 0) {
            return false;
        }
        final CALPage Page = page.copy();
        Page.setLayoutTemplate(CALLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(coverPhotoBook.isSquare()));
        Page.setLayout(CALPage.LayoutMode.ModeEnlarge);

        CALUtils.getPageViewByWDPageForPCU(CALShoppingBasketActivity.this, Page, new CALPageView.PageLoadingListener() {
                @Override
                public void onPageLoadingComplete(CALPageView pageView) {
                    if (pageView != null) {
                        Bitmap bitmap = pageView.getCachedBmpOfView();
                        if (bitmap != null) {
                            coverPhotoBook.saveCoverThumbnail(bitmap, coverPhotoBook.getUUID() + "_" + index);
                        }
                    }
                }

                @Override
                public void onImageLoadingStarted(CALPageView view, CALPhotoSlot photoSlot) {

                }

                @Override
                public void onImageLoadingComplete(Bitmap photoThumbnail, CALPageView view, CALPhotoSlot photoSlot) {

                }

                @Override
                public void onImageLoadingFailed(CALPageView view, CALPhotoSlot photoSlot) {

                }
            });
        return true;
    }

    /**
     * Order matters: the summary must be loaded before the final results are recorded, and stale
     * keys are pruned only after that.
     */
    protected void update() {

        mOrderInfo = m_AskPriceHelper.getOrderInfo();

        recordUpsellingFinalResult();

        checkUpsellOptions();
    }

    /**
     * Copies every non-null upsell cell's selected, selectable, disabled and modified flags from
     * the summary into the store that fromWhere chooses.
     */
    private void recordUpsellingFinalResult(){
        if(mOrderInfo != null && mOrderInfo.books_map != null){
            HashMap<String, CALCartSummaryBook> map = mOrderInfo.books_map;
            Set<String> keys = map.keySet();
            for(String bookId : keys){
                CALCartSummaryBook book = map.get(bookId);
                if(book != null && book.getUpsellings() != null){
                    ArrayList<CALCartSummary.UpSellingCell> upsellings = book.getUpsellings();
                    for(CALCartSummary.UpSellingCell cell : upsellings){
                        if(cell != null) {
                            if(fromWhere == FROM_UPSELL){
                                CALUpsellManager.getInstance().setPhotoBookUpsellingFinalResult(book.getBookID(), cell.key, cell.selected, cell.selectable, cell.disabled, cell.modified);
                            }else {
                                pbCart.setPhotoBookUpsellingFinalResult(book.getBookID(), cell.key, cell.selected, cell.selectable, cell.disabled, cell.modified);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes stored upsell keys that the server no longer lists as selectable for that book. A
     * book missing from books_map loses all its keys, while a null summary removes nothing.
     */
    private void checkUpsellOptions() {
        List<String> holiday = new ArrayList<>();
        List<CALPBCart.BookItem> bookItemList = new ArrayList<>();
        if(fromWhere == FROM_UPSELL){
            bookItemList = CALUpsellManager.getInstance().getBookItemList();
        }else {
            bookItemList = pbCart.getBookItemList();
        }
        for(CALPBCart.BookItem item : bookItemList){
            if(item != null && item.getUpsellingData() != null){
                List<String> upsellingData = item.getUpsellingData();
                // The loop removes keys from the store while it runs, so iterating the original
                // list could fail with a concurrent modification.
                upsellingData = new ArrayList<>(upsellingData);//Must copy the upsellingData, Avoid ConcurrentModificationException.
                for(String upsellKey : upsellingData){
                    boolean find = false;
                    if(mOrderInfo != null && mOrderInfo.books_map != null){
                        CALCartSummaryBook book = mOrderInfo.books_map.get(item.getBookId());
                        if(book != null && book.getUpsellings() != null) {
                            ArrayList<CALCartSummary.UpSellingCell> upsellings = book.getUpsellings();
                            for (CALCartSummary.UpSellingCell cell : upsellings) {
                                if (cell != null && cell.key.equals(upsellKey) && cell.selectable) {
                                    find = true;
                                    break;
                                }
                            }
                        }

                        if(!find){
                            if(fromWhere == FROM_UPSELL){
                                CALUpsellManager.getInstance().removePhotoBookUpsellingData(item.getBookId(), upsellKey);
                            }else {
                                pbCart.removePhotoBookUpsellingData(item.getBookId(), upsellKey);
                            }
                        }
                    }
                }
            }
        }
    }

    private CALPhotoBook orgPhotoBook = null;

    /**
     * Index of the first book checkout still has to inspect; the dialog's checkout button moves it
     * past the book that was just warned about.
     */
    private int mCheckIndex = 0;

    /**
     * Every new checkout attempt inspects all books from the first.
     */
    private void checkCover() {
        mCheckIndex = 0;
        checkout();
    }

    /**
     * Scans books from mCheckIndex. The first book whose front cover has no photo items and whose
     * template is not text-only gets a dialog and the scan stops. Choosing checkout resumes from
     * the next book; choosing review opens the designer. Example: with three books and book 1
     * empty, checkout continues from index 2. When no book needs a warning, goNext runs.
     */
    private void checkout() {
        for(int i=0;i<mDatas.size();i++) {
            if(mCheckIndex <= i) {
                CALPBCart.BookItem item = mDatas.get(i);

                final CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getPhotoBook(item.getBookId());
                if(photoBook != null) {
                    CALPage coverPage = photoBook.getPageCoverFront();
                    CALLayoutTemplate ct = coverPage.getLayoutTemplate();
                    if((coverPage.getAllPhotoItems() == null || coverPage.getAllPhotoItems().size() < 1) && !ct.isTextOnlyTemplate()) {
                        String COVER_MSG = getResources().getString(R.string.TXT_CUSTOMIZE_PHOTO_COVER);
                        AlertDialog.Builder builder = new AlertDialog.Builder(CALShoppingBasketActivity.this);
                        builder.setTitle(R.string.TITLE_CUSTOMIZE_FRONT_COVER);
                        builder.setMessage(COVER_MSG);
                        final int nextIndex = i + 1;
                        builder.setNegativeButton(R.string.common_checkout, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface sys_dialog, int which) {
                                sys_dialog.cancel();
                                mCheckIndex = nextIndex;
                                checkout();
                            }
                        });
                        builder.setPositiveButton(R.string.TXT_BTN_REVIEW, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface sys_dialog, int which) {
                                sys_dialog.cancel();
                                CALPhotoBookManager.getInstance().setCurrentPhotoBook(photoBook);
                                Intent intent = new Intent(CALShoppingBasketActivity.this, CALDesignPhotoBookActivity.class);
                                intent.putExtra("isJumpFromShoppingCart", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                        AlertDialog dlg = builder.create();
                        // Dismissing by touching outside leaves the flow without checking out or
                        // editing.
                        dlg.setCanceledOnTouchOutside(true);
                        dlg.show();
                        return;
                    }
                }
            }
        }
        goNext();
    }

    /**
     * Upsell mode goes to its own cart step; otherwise a foil conflict stops checkout before the
     * fit check.
     */
    private void goNext() {
        if(fromWhere == FROM_UPSELL){
            gotoUpsellShoppingCartPage();
        }else {
            if (checkBookFoilSize()){
                checkFitinitOfCover();
            }
        }
    }

    public final void gotoUpsellShoppingCartPage() {

    }

    /**
     * Scans the cart list, not the upsell list, and stops at the first resolvable book whose cover
     * lacks fit-init data. Without one, checkout continues directly. Otherwise a warning offers
     * review, which clears the cover photos' edit info and opens the designer, or checkout, which
     * goes on anyway; both choices send a tracking event.
     */
    private void checkFitinitOfCover() {
        List<String> holiday = new ArrayList<>();
        String error_bookid = "";
        CALPhotoBook coverPhotoBook = null;
        boolean isMissingFit = false;
        List<CALPBCart.BookItem> bookItemList = pbCart.getBookItemList();
        for (CALPBCart.BookItem item : bookItemList) {
            error_bookid  = item.getBookId();
            coverPhotoBook = CALPhotoBookManager.getInstance().getPhotoBook(error_bookid);
            if (coverPhotoBook == null) {
                continue;
            }
            isMissingFit = isFitinitMissingInCover(coverPhotoBook);
            if (isMissingFit) {
                break;
            }
        }

        if (!isMissingFit) {
            continueOperation();
            return;
        }

        // After the break, coverPhotoBook and error_bookid both refer to the book that stopped the
        // scan.
        final CALPhotoBook f_photoBook = coverPhotoBook;
        final String f_photoBookId = error_bookid;
        AlertDialog.Builder builder = new AlertDialog.Builder(CALShoppingBasketActivity.this);
        builder.setTitle(R.string.DLG_TITLE_WARNING_SMALL_PHOTO);
        builder.setMessage(R.string.DLG_TXT_ERRORCOVER_WARN_MSG);//show review and checkout button
        builder.setPositiveButton(R.string.TXT_REVIEW, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface sys_dialog, int which) {
                sys_dialog.dismiss();
                CALPhotoBookManager.getInstance().setCurrentPhotoBook(f_photoBook);

                resetCoverEditInfo(f_photoBook);//Need to reset the frontCover'view for redraw.

                CALTrackerHelper.sendEvent(CALShoppingBasketActivity.this, "Error Cover", "Review", "error bookid = " + f_photoBookId + ", Account = " + CALPreference.getInstallID(), 1L);

                Intent intent = new Intent();
                intent.setClass(CALShoppingBasketActivity.this, CALDesignPhotoBookActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.TXT_CHECKOUT, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface sys_dialog, int which) {
                CALTrackerHelper.sendEvent(CALShoppingBasketActivity.this, "Error Cover", "Continue", "Account = " + CALPreference.getInstallID(), 1L);
                continueOperation();
                return;
            }
        });
        builder.create().show();
    }

    /**
     * A null book counts as not missing, so it never blocks checkout.
     */
    private boolean isFitinitMissingInCover(CALPhotoBook pb) {
        if (pb == null) {
            Log.e(TAG, "isFitinitMissing--->photoBook == null!");
            return false;
        }
        return !pb.isHasFitInitForCover();
    }

    /**
     * Only a page typed CoverFront is reset; each of its photos loses its edit info and the book
     * is saved, so the designer draws the cover again from the original photos.
     */
    private void resetCoverEditInfo(CALPhotoBook photoBook) {
        if (photoBook == null) {
            Log.e(TAG, "resetCoverEditInfo--->photoBook == null!");
            return;
        }
        CALPage page = photoBook.getPageCoverFront();
        if (page == null) {
            Log.e(TAG, "resetCoverEditInfo--->page == null!");
            return;
        }
        if (page.getPageType() == CALPage.PageType.CoverFront) {
            List<CALPhoto> photos = page.getAllPhotos();
            if (photos == null) {
                Log.e(TAG, "resetCoverEditInfo--->photos == null!");
                return;
            }
            Iterator<CALPhoto> iter = photos.iterator();
            while (iter.hasNext()) {
                CALPhoto photo = iter.next();
                photo.clearEditInfo();
            }
            photoBook.save();
        }
    }

    /**
     * Returns true when no cart book has a foil cover on a print type that cannot take foil. It is
     * called after onCreate, by the New button and by goNext. At the first conflict it shows a
     * non-cancelable alert and returns false: one choice opens the designer with
     * isJumpFromFoilAlert, the other opens the book chooser and finishes this screen.
     */
    private boolean checkBookFoilSize() {
        for (CALPBCart.BookItem item : mDatas) {
            CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getPhotoBook(item.getBookId());

            // This first step runs for every book up to the first conflict, and the save persists
            // the change even when no alert follows.
            if(photoBook != null) {
                CALPage pageCoverFront = photoBook.getPageCoverFront();
                if(pageCoverFront != null && pageCoverFront.getPageType() == CALPage.PageType.CoverFront){
                    CALLayoutTemplate ct = pageCoverFront.getLayoutTemplate();
                    if(ct != null && ct.isFoil() != photoBook.isFoilCover()){ // keep the book's foil flag in sync with its cover template
                        photoBook.setFoilCover(ct.isFoil());
                        photoBook.save();
                    }
                }
            }

            if (photoBook != null && photoBook.isFoilCover() && CALDeveloperPreferences.notSupportFoil(item.getPrintType())) {
                try {
                    new AlertDialog.Builder(this).setTitle(R.string.DLG_TITLE_FOIL_ALERT).setMessage(getFoilAlertContent(photoBook.getPrintType())).setCancelable(false).setPositiveButton(R.string.DLG_BTN_FOIL_SELECTNEWCOVER, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface sys_dialog, int which) {
                            sys_dialog.dismiss();
                            CALPhotoBookManager.getInstance().setCurrentPhotoBook(photoBook);
                            Intent intent = new Intent(CALShoppingBasketActivity.this, CALDesignPhotoBookActivity.class);
                            intent.putExtra("isJumpFromFoilAlert", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }).setNegativeButton(R.string.DLG_BTN_FOIL_SELECTNEWBOOK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface sys_dialog, int which) {
                            sys_dialog.dismiss();
                            CALPhotoBookManager.getInstance().setCurrentPhotoBook(photoBook);
                            Intent intent = new Intent(CALShoppingBasketActivity.this, CALChooseYourPhotoBookAcitivity.class);
                            intent.putExtra("bookID", photoBook.getUUID());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                            finish();
                        }
                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * LargeHard and SquareLargeHard get their own texts; every other print type, including null,
     * gets the square soft text.
     */
    public static int getFoilAlertContent(CALPhotoBook.PrintType size){
        if(size == CALPhotoBook.PrintType.LargeHard){
            return R.string.DLG_TXT_FOIL_ALERT_SHOPPINGBASKET;
        }else if(size == CALPhotoBook.PrintType.SquareLargeHard){
            return R.string.DLG_TXT_FOIL_ALERT_SHOPPINGBASKET_SQUARE;
        }else{
            return R.string.DLG_TXT_FOIL_ALERT_SHOPPINGBASKET_SQUARE_SOFT;
        }
    }

    /**
     * Returns RESULT_OK to the caller; used for upsell-mode back, home, add-more-size and an
     * emptied list.
     */
    private final void gotoUpsellAddMoreSizesPage(){
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Restores the book that was current when the screen opened before leaving, as the home button
     * does.
     */
    @Override
    public void onBackPressed() {
        if(orgPhotoBook != null) {
            CALPhotoBookManager.getInstance().setCurrentPhotoBook(orgPhotoBook);
        }
        if(fromWhere == FROM_UPSELL) {
            gotoUpsellAddMoreSizesPage();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Acts only when the cart has no address. With no selected address in the address book, it
     * opens the add-address flow and returns true so onCreate finishes; otherwise it copies the
     * selected address into the cart and returns false. Each tracking call is wrapped so a
     * tracking failure does not stop the check.
     */
    private boolean checkEmptyShippingAddress() {
        //Make sure shipping address is not empty.
        if (CALCartManager.getInstance().getAddressObj() == null) {
            try {
                CALTrackerHelper.sendEvent(AppInfo.getApplication(), "WDShoppingBasketActivity Empty address", "Enter", CALPreference.getInstallID(), 1L, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (CALAccount.getAddressBook().getSelectedAddress() == null) {
                CALAccount.getAddressBook().addAddressAndGoToShoppingCart(CALShoppingBasketActivity.this);
                try {
                    CALTrackerHelper.sendEvent(AppInfo.getApplication(), "WDShoppingBasketActivity Empty address", "Jump to New Address", CALPreference.getInstallID(), 1L, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                CALCartManager.getInstance().putShippingAddress(CALAccount.getAddressBook().getSelectedAddress());
                try {
                    CALTrackerHelper.sendEvent(AppInfo.getApplication(), "WDShoppingBasketActivity Empty address", "Get selected address: " + CALAccount.getAddressBook().getSelectedAddress().toString(), CALPreference.getInstallID(), 1L, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
