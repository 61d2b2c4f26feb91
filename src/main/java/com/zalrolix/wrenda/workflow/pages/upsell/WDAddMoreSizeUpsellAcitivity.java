/*
 * Shows an upsell screen where the user picks quantities of extra sizes for the books listed by
 * UpsellManager. onCreate copies the more-size book ids and builds a view model whose data source
 * is based on the first id. Each onResume seeds per-print-type counts from the upsell cart and
 * observes the size list; each emission resizes the layout, rebuilds one row per size and restarts
 * the auto-scrolling pager. Row i pairs bookSizeInfoList entry i with moreSizeBookIds entry i, and
 * quantities chosen in a picker dialog are written back to UpsellManager. The total quantity over
 * all rows decides which action-bar item appears.
 */
package com.zalrolix.wrenda.workflow.pages.upsell;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Size;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alnoro.jallator.CartManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.BookSizePagerAdapter;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.From;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.SelectSizeHelper;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.BookSizeInfo;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.BookSizeViewModel;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.source.DataSource;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.source.LocalDataSource;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view.BookSizeContentView;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view.IndicatorView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.zalrolix.wrenda.workflow.pages.payment.sub.ProductCheckoutManager;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.SizeAndCountPickerDialog;
import com.zalrolix.wrenda.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.zalrolix.wrenda.workflow.pages.welcome.ScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WDAddMoreSizeUpsellAcitivity extends BaseUpsellPaymentActivity {
    public static final String TAG = "WDAddMoreSizeUpsellAcitivity";

    private LinearLayout contentLayout;
    private FrameLayout viewPagerLayout;

    private IndicatorView indicatorView;
    private DeskRootView mRoot;

    private BookSizeViewModel bookSizeViewModel;
    private ScrollViewPager mViewPager;
    /**
     * Filled only by the LiveData observer; refreshLayout divides by its size, so callers guard
     * against an empty list where the layout is re-run after a size change.
     */
    private ArrayList<BookSizeInfo> bookSizeInfoList = new ArrayList<>();
    /**
     * Rebuilt by refreshInfoUI in the same order as bookSizeInfoList; a picker result updates the
     * row at its captured index, and hasSelectedBooks sums the quantities of these rows.
     */
    private List<BookSizeContentView> contentViews = new ArrayList<>();
    private BookSizePagerAdapter sizeAdapter = null;
    private ProgressDialog progressDialog = null;
    public static final int REQUEST_CODE_SHOPPINGBASKET = 1001;
    /**
     * Quantity per print type, kept outside the rows so rebuilt rows get their quantity back; if
     * two cart items share a print type, the later item's quantity wins.
     */
    private Map<WDPhotoBook.PrintType, Integer> mCounts = new HashMap();
    /**
     * Copied from UpsellManager once in onCreate; it must hold at least as many ids as there are
     * sizes, because rows and the pager index into it by position.
     */
    private List<String> moreSizeBookIds = new ArrayList<>();

    /**
     * When true, every row starts at zero and the "no thanks" action is never offered.
     */
    private boolean isFromUpsellShoppingBasket = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_your_photobook);
        Intent intent = getIntent();
        if(intent != null)
        {
            Bundle bundle = intent.getExtras();
            if(bundle != null)
            {
                // Missing extras leave the flag false, which is the plain upsell entry path.
                isFromUpsellShoppingBasket = bundle.getBoolean("INTENT_PARAM_FROM_UPSELL_SHOPPINGBASKET", false);
            }
        }

        mRoot = (DeskRootView) findViewById(R.id.root);
        // The pager and row widths depend on the root's measured size, so they are recomputed
        // whenever it changes.
        mRoot.setSizeChangedObserver(new DeskRootView.RootSizeChangedObserver() {
            @Override
            public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
                onSizeChange();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.TXT_TITLE_ADDMORESIZE);

        // The ids must be loaded before the view model is created, because getDataSource reads
        // element 0 and an empty list would throw IndexOutOfBoundsException.
        moreSizeBookIds.clear();
        moreSizeBookIds.addAll(UpsellManager.getInstance().getMoreSizeBooks());
        bookSizeViewModel =
                new ViewModelProvider(this, new BookSizeViewModel.MyViewModelFactory(getDataSource()))
                        .get(BookSizeViewModel.class);

        mViewPager = findViewById(R.id.viewpager);
        contentLayout = findViewById(R.id.content_layout);

        indicatorView = findViewById(R.id.indicatorView);
        viewPagerLayout = findViewById(R.id.viewpager_layout);

        initViewPager();
        // The data is not loaded yet, so the posted runnable finds an empty list and does nothing;
        // the real layout happens when the observer fires after onResume.
        onSizeChange();
    }


    private void initViewPager()
    {
        // Returning false lets the pager still handle the gesture; scrolling stays stopped until
        // the next updateView calls startSliding.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mViewPager.stopAutoScroll();
                return false;
            }
        });
    }

    protected DataSource getDataSource() {
        WDPhotoBook electedBook = WDPhotoBookManager.getInstance().getPhotoBook(moreSizeBookIds.get(0));

        return new LocalDataSource(electedBook, From.ADD_MORE_SIZE);
    }

    private void initContentData() {
        try {
            // Cleared so counts from an earlier resume do not outlive a change in the upsell cart.
            mCounts.clear();
            //refresh counts
            List<PBCart.BookItem> bookItems = UpsellManager.getInstance().getBookItemList();

            for(PBCart.BookItem item : bookItems)
            {
                if(isFromUpsellShoppingBasket)
                    mCounts.put(item.getPrintType(), 0);
                else
                    mCounts.put(item.getPrintType(), item.getQuantity());
            }
            showLoading(WDAddMoreSizeUpsellAcitivity.this);
            // Each emission dismisses the loading dialog, replaces the list and rebuilds the whole
            // screen through updateView.
            bookSizeViewModel.getBookSizeLiveData().observe(WDAddMoreSizeUpsellAcitivity.this, new Observer<List<BookSizeInfo>>() {

                @Override
                public void onChanged(List<BookSizeInfo> bookSizeInfos) {
                    dismissLoading();
                    bookSizeInfoList.clear();
                    bookSizeInfoList.addAll(bookSizeInfos);
                    updateView();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showLoading(FragmentActivity activity) {
        try {
            // The dialog is created once and reused for every later show.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
            }
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void dismissLoading() {
        try {
            // Null when showLoading never ran or failed before creating the dialog.
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void updateView() {
        // refreshLayout sizes the containers from the list count before refreshInfoUI rebuilds the
        // rows, and the menu is invalidated last because hasSelectedBooks reads the rebuilt rows.
        refreshLayout();
        refreshInfoUI();
        updateViewPager();
        indicatorView.updateView(mViewPager, bookSizeInfoList);
        startSliding();
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initContentData();
        trackEnterScreen("pcu");

        // An empty upsell cart means no row can have a quantity, so the menu is rebuilt to drop a
        // stale "next" item.
        if(UpsellManager.getInstance().getBookItemList().size() == 0)
        {
            invalidateOptionsMenu();//refresh menu items
        }
    }

    private void startSliding() {
        // Pages advance every 4000 ms until a touch or onStop stops them.
        mViewPager.setInterval(4000);
        mViewPager.startAutoScroll();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mViewPager.stopAutoScroll();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Any row with a quantity above zero shows "next"; otherwise "no thanks" appears only on
        // the upsell entry path, so the shopping-basket path with nothing selected shows neither
        // item.
        if (hasSelectedBooks()) {
            menu.add(0,
                    R.string.navigate_next, 0,
                    this.getResources().getString(R.string.navigate_next))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        else {
            if(!isFromUpsellShoppingBasket)//enter from upsell
            {
                menu.add(0,
                        R.string.TXT_NO_THANKS, 0,
                        this.getResources().getString(R.string.TXT_NO_THANKS))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        // For the two holiday-gifting products, remaining PCUs mean upsell mode is left and the
        // server notified; with none left the user goes straight to order confirmation. Every
        // other product just leaves upsell mode.
        if (item.getItemId() == R.string.TXT_NO_THANKS)
        {
            //only for Holiday Gifting, direct go to OC
            if(ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING == UpsellManager.getInstance().getProduct()
            || ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE == UpsellManager.getInstance().getProduct())
            {
                if (UpsellManager.getInstance().hasRemainPCUs())
                {
                    UpsellManager.getInstance().leaveUpsellModeAndNotifyServer(this);
                }
                else
                    gotoOrderConfirmation();
            }
            else
            {
                UpsellManager.getInstance().leaveUpsellModeAndNotifyServer(this);
            }

            return true;
        }

        if (item.getItemId() == R.string.navigate_next) {

            // Holiday gifting saves the current book items, then goes through the address book to
            // the shopping cart; other products open the upsell shopping basket.
            if(ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING == UpsellManager.getInstance().getProduct()
                    || ProductCheckoutManager.PRODUCT.UPSELL_HOLIDAY_GIFTING_SQUARE == UpsellManager.getInstance().getProduct())
            {
                //cache current book items
                PBCart.getInstance().saveLastBookItemsForNormalOrder();
                Account.getAddressBook().getAddressAndGoToShoppingCart(this);
            }
            else
                gotoUpsellShoppingBasketPage();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The rows are rebuilt right away, while the pager sizing is posted so it uses the new
        // measured root size.
        refreshInfoUI();
        onSizeChange();
    }

    private void refreshInfoUI() {
        contentLayout.removeAllViews();
        contentViews.clear();

        int count = bookSizeInfoList.size();
        // The weight sum equals the row count and each row has weight 1, so rows share the height
        // equally; with 3 sizes each gets one third.
        contentLayout.setWeightSum(count);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            BookSizeContentView item = new BookSizeContentView(this);
            // Row i takes size info i and book id i, which ties both lists together by position.
            item.initData(From.ADD_MORE_SIZE, bookSizeInfoList.get(i), WDPhotoBookManager.getInstance().getPhotoBook(moreSizeBookIds.get(i)));

            // Captured so the dialog callback updates the row and book it was opened from, even
            // though the loop variable keeps changing.
            final int index = i;
            item.setContentItemListener(new BookSizeContentView.ContentItemListener() {
                @Override
                public void onClickCount(View view, WDPhotoBook.PrintType printType, int quantity) {
                    SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                    dialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                        @Override
                        public void onResult(int quantity, WDPhotoBook.PrintType printType) {

                            //stop here if the size doesn't support foil and the alert is shown
                            WDPhotoBook targetBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                            // If the chosen print type does not support foil and the alert is
                            // shown, the result is dropped and the row, counts and cart stay as
                            // they were; the check uses the current photo book, not the row's
                            // book.
                            if (DeveloperPreferences.notSupportFoil(printType) && Utils.showFoilAlertDlg(WDAddMoreSizeUpsellAcitivity.this, printType, targetBook.getUUID(), false, null, null)) {
                                return;
                            }

                            // Stored by print type so the quantity survives the next refreshInfoUI
                            // rebuild.
                            mCounts.put(printType, quantity);
                            contentViews.get(index).setQuantity(quantity);

                            // A zero quantity removes the book from the upsell cart instead of
                            // storing a count of zero.
                            if(quantity != 0)
                            {
                                UpsellManager.getInstance().setPhotoBookSizeAndCount(moreSizeBookIds.get(index), printType, quantity);
                            }
                            else
                            {
                                UpsellManager.getInstance().deletePhotoBook(moreSizeBookIds.get(index));
                            }

                            //refresh menu items
                            invalidateOptionsMenu();
                        }
                    });

                    String targetBookId =  moreSizeBookIds.get(index);

                    // Passes the row's current count, size value and book id to the picker, marked
                    // as coming from the add-more-size flow.
                    Bundle bundle = new Bundle();
                    bundle.putInt("count", quantity);
                    bundle.putString("size", printType.getValue());
                    bundle.putString("bookId", targetBookId);
                    bundle.putBoolean("isAddMoreSize", true);

                    dialog.setArguments(bundle);
                    dialog.show(getSupportFragmentManager(), "SizeAndCountPickerDialog");
                }
            });


            WDPhotoBook.PrintType printTypeInItem = item.getPrintType();
            // Rows whose print type has no stored count keep whatever quantity BookSizeContentView
            // starts with.
            if(mCounts.get(printTypeInItem)!=null)
                item.setQuantity(mCounts.get(printTypeInItem));
            contentLayout.addView(item, contentLayoutParams);
            contentViews.add(item);
        }

    }

    private void onSizeChange() {
        // Posting defers the work until after the next layout pass so mRoot reports its measured
        // width and height; the empty check avoids dividing by a zero size count in refreshLayout.
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                if (bookSizeInfoList.size() > 0) {
                    refreshLayout();
                    updateViewPager();
                }
            }
        });
    }

    private void updateViewPager() {
        if (!bookSizeInfoList.isEmpty()) {
            // A new adapter is built on each call, always from the first more-size book, and the
            // pager opens on the middle page, so a count of 10 opens on page 5.
            sizeAdapter = new BookSizePagerAdapter(this, bookSizeInfoList, WDPhotoBookManager.getInstance().getPhotoBook(moreSizeBookIds.get(0)), null);

            mViewPager.setAdapter(sizeAdapter);
            mViewPager.setCurrentItem(sizeAdapter.getCount() / 2);

            indicatorView.updateView(mViewPager, bookSizeInfoList);
        }
    }

    public void refreshLayout() {
        int fullScreenWidth = mRoot.getWidth();
        int fullScreenHeight = mRoot.getHeight();

        Size imageSize = SelectSizeHelper.getImageSize(WDAddMoreSizeUpsellAcitivity.this);
        float originSourceWidth = imageSize.getWidth();
        float originSourceHeight = imageSize.getHeight();

        // The height left below the action bar is split per size, and the width keeps the image's
        // aspect ratio. Example: a root of 1080×1200, an action bar of 112 and 2 sizes give a
        // height of 544; a 300×400 image gives a width of 408, and the content column gets 1080 −
        // 408 = 672.
        float resizedHeight = (fullScreenHeight - getResources().getDimension(R.dimen.actionBarHeight)) / bookSizeInfoList.size();
        float resizedWidth = originSourceWidth * resizedHeight / originSourceHeight;

        LinearLayout.LayoutParams vpLayoutParams = (LinearLayout.LayoutParams) viewPagerLayout.getLayoutParams();
        vpLayoutParams.width = (int) resizedWidth;
        int viewPagerWidth = vpLayoutParams.width;

        LinearLayout.LayoutParams rightInfoLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        rightInfoLayoutParams.width = (int) (fullScreenWidth - resizedWidth);

        // Hands the computed pager page size (408×544 in the example above) to SelectSizeHelper.
        SelectSizeHelper.setViewSize(new Size(viewPagerWidth, (int) resizedHeight));
    }

    /**
     * True when the quantities of all rows add up to more than zero; null rows are skipped, and
     * with no rows the result is false.
     */
    private boolean hasSelectedBooks() {
        boolean bFlag = false;
        int count = 0;

        if (contentViews != null) {
            for (BookSizeContentView content : contentViews) {
                if (content != null) {
                    count = count + content.getQuantity();
                }
            }
        }

        if (count > 0) {
            bFlag = true;
        }

        return bFlag;
    }

    private void  gotoOrderConfirmation()
    {
        try {
            String shippingMethod = CartManager.getInstance().getShippingMethod();
            List ls = CartManager.getInstance().getOrderInfoList();
            // Nothing happens when there is no saved order info. With MyDeals data the user goes
            // to MyDeals and upsell mode is left without an activity; otherwise the first entry's
            // result, summary and pay method plus the shipping method open OrderConfirmActivity,
            // and this screen finishes.
            if (ls != null && ls.size() > 0) {
                if(MyDealsSDKManager.getInstance().hasMyDealsData())
                {
                    MyDealsHelper.getInstance().gotoMyDeals(this);
                    //leave upsell mode
                    UpsellManager.getInstance().leaveUpsellModeAndNotifyServer(null);
                }
                else
                {
                    CartManager.LastNormalCartOrderInfo info = (CartManager.LastNormalCartOrderInfo) ls.get(0);
                    Intent intent = new Intent(this, OrderConfirmActivity.class);
                    intent.putExtra("orderInfo", info.getResult());
                    intent.putExtra("OrderSummary", info.getOrderinfo());
                    intent.putExtra("ShippingMethod", shippingMethod);
                    intent.putExtra("PayMethod", info.getPaymethod());
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    finish();
                }
            }
        }
        catch (Exception e)
        {
            // Any failure here, including a failed cast of the first entry, is reported through
            // MyLog and the user stays on this screen.
            MyLog.sendExceptionToGA(e);
        }
    }

    @Override
    protected void release() {

    }
}
