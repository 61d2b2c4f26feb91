/*
 * Lets the user choose a print size for a photo book, starting from the From mode, book id and
 * source passed in the intent by show(). onCreate loads the book and the shared PBCart, creates a
 * BookSizeViewModel over getDataSource() and may show a promotional overlay. Each onResume
 * observes the view model's size list. When the list arrives it is copied into bookSizeInfoList,
 * selectType is chosen, the matching entry is marked and the subclass's updateView runs. Next
 * writes the chosen size and quantity into the cart and calls goNext. Add, shown only in
 * add-more-size mode, runs subclass hooks and then opens the shopping basket.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.jallator.CartManager;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FBYBaseFragment;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.AmplitudeValueHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.Price;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.OverlayDialog;
import com.zalrolix.wrenda.tools.SelfServiceUtil;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.BookSizeInfo;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.BookSizeViewModel;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.source.DataSource;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.source.LocalDataSource;
import com.zalrolix.wrenda.workflow.pages.designphotobook.UndoRedoManager;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.WDShoppingBasketActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the layout, draw bookSizeInfoList in updateView, adjust the book in
 * processPrintType and navigate in goNext. The empty hooks below return false or do nothing here,
 * so add-more-size behaviour depends on overrides.
 */
public abstract class BaseSelectBookSizeActivity extends FBYActivity {
    public static final String TAG = "BaseSelectBookSizeActivity";
    public static final String SELECT_SIZE_FROM = "select_size_from";
    public static final String BOOK_ID = "book_id";
    public static final String SOURCE = "source";
    /**
     * Id taken from the intent; when it is empty, onCreate replaces it with the loaded book's
     * UUID, so later cart lookups always have an id.
     */
    protected String org_bookID;
    protected WDPhotoBook photoBook;
    /**
     * Currently chosen print type. Null means nothing is chosen, and then Next shows the cancel
     * dialog instead of checking out.
     */
    protected WDPhotoBook.PrintType selectType;
    protected PBCart.BookItem org_bookItem;
    protected ArrayList<BookSizeInfo> bookSizeInfoList = new ArrayList<>();
    protected Map<WDPhotoBook.PrintType, Integer> mCounts = new HashMap<>();
    protected PBCart pbCart;
    protected boolean mIsFromOtherLocale = false;
    protected boolean mIsSquare = false;
    protected From from;
    protected boolean isAddMoreSize = false;
    /**
     * Created lazily on the first showLoading and reused afterwards, so repeated resumes do not
     * stack dialogs.
     */
    private ProgressDialog progressDialog = null;
    private OverlayDialog overlayDialog;
    private String overlayURL;

    /**
     * Static, so it is shared by every instance of this screen in the process rather than reset
     * when the activity is recreated.
     */
    private static boolean largeHardUpgradeShown = false; // should only show one time in one application launch.
    private OverlayDialog overlayDialog_LargeHardUpgrade;
    private String overlayURL_LargeHardUpgrade;

    private BookSizeViewModel bookSizeViewModel;
    protected String source;

    public static void show(Context context, From from, String bookId, boolean isClearBasket) {
        show(context, from, bookId, isClearBasket, null);
    }

    /**
     * Always opens WDChooseYourPhotoBookAcitivity, whichever class calls it. When isClearBasket is
     * true, FLAG_ACTIVITY_NO_HISTORY keeps the screen out of the back stack once the user leaves
     * it.
     */
    public static void show(Context context, From from, String bookId, boolean isClearBasket, String source) {
        Intent intent = new Intent();
        intent.setClass(context, WDChooseYourPhotoBookAcitivity.class);
        intent.putExtra(SELECT_SIZE_FROM, from);
        intent.putExtra(BOOK_ID, bookId);
        intent.putExtra(SOURCE, source);
        if (isClearBasket) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        context.startActivity(intent);
    }

    public abstract void updateView();
    public abstract int getLayoutId();
    public abstract void goNext(WDPhotoBook photoBook, Activity activity);
    public abstract void processPrintType();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The subclass layout must be set before the action bar and views are used.
        setContentView(getLayoutId());

        pbCart = CartManager.getInstance().getPBCart();

        // Undo/redo backups from an earlier design session are dropped on entering size selection.
        UndoRedoManager.INSTANCE.removeBackups();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        this.from = (From) intent.getSerializableExtra(SELECT_SIZE_FROM);
        this.org_bookID = intent.getStringExtra(BOOK_ID);
        this.source = intent.getStringExtra(SOURCE);
        // Only ADD_MORE_SIZE enables the Add menu; a null or NORMAL mode uses the Next flow.
        isAddMoreSize = (from == From.ADD_MORE_SIZE);

        photoBook = SelectSizeHelper.getPhotoBook(org_bookID);
        // Without a book there is nothing to size, so the screen closes and the rest of setup is
        // skipped. Later methods dereference photoBook without checks.
        if (photoBook == null) {
            finish();
            return;
        }

        // init ViewModel
        bookSizeViewModel = new ViewModelProvider(this, new BookSizeViewModel.MyViewModelFactory(getDataSource()))
                .get(BookSizeViewModel.class);

        /**
         * When the photo book locale is not the same as the app locale, the cart is cleared
         * on checkout and the current book is removed from it on back.
         */
        mIsFromOtherLocale = !SelfServiceUtil.getInstance().equalsBookLocale(photoBook.getBookLocale());

        if (TextUtils.isEmpty(this.org_bookID)) {
            this.org_bookID = photoBook.getUUID();
        }
        // Looked up after the id fallback so that an empty intent id still finds the cart entry of
        // the loaded book.
        this.org_bookItem = pbCart.getBookItem(this.org_bookID);
        this.mIsSquare = photoBook.isSquare();

        if (isAddMoreSize)
            setTitle(R.string.TXT_TITLE_ADDMORESIZE);
        else
            setTitle(R.string.TXT_TITLE_SELECTBOOK);
        initSelectBookPO();
    }

    /**
     * Shows the select-book promotional overlay once per distinct URL. The shown URL is recorded
     * in Account, so the same URL appears again only after it changes. A PO type of "square" or
     * "rectangle" limits the overlay to books of that shape. Any other type shows it for every
     * book.
     */
    private void initSelectBookPO() {
        if (Account.SELECT_BOOK_PO_URL != null) {
            if (Account.SELECT_BOOK_PO_URL_DISPLAYED == null || !Account.SELECT_BOOK_PO_URL_DISPLAYED.equals(Account.SELECT_BOOK_PO_URL)) {
                this.overlayURL = Account.SELECT_BOOK_PO_URL;
                String poType = Account.SELECT_BOOK_PO_TYPE;
                if ("square".equals(poType) && !photoBook.isSquare()) {
                    return;
                }
                if ("rectangle".equals(poType) && photoBook.isSquare()) {
                    return;
                }

                overlayDialog = new OverlayDialog(this) {
                    @Override
                    protected String getUrl() {
                        return overlayURL;
                    }
                };
                overlayDialog.setCancelable(true);
                overlayDialog.show();
                Account.SELECT_BOOK_PO_URL_DISPLAYED = Account.SELECT_BOOK_PO_URL;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the size list and selection are rebuilt after returning from
        // another screen.
        initContentData();
        invalidateOptionsMenu();
        trackEnterScreen("select_book");
        if (photoBook.isSquare()) {
            PhotoBookAPI.getsInstance().trackEvent("enter_screen", "select_book_size", null);
        } else {
            PhotoBookAPI.getsInstance().trackEvent("enter_screen", "select_book_size_rectangle", null);
        }
    }

    // Amplitude
    @Override
    protected void onStart() {
        super.onStart();
        AmplitudeValueHelper.selectBookScreenDisplayed(mIsSquare);
    }

    // Amplitude
    @Override
    protected void onStop() {
        super.onStop();
        AmplitudeValueHelper.selectBookScreenHidden(mIsSquare);
        Price.setUseSelectBookPrice(false); // always reset static Price.useSelectBookPrice when this screen is stopped.
    }

    /**
     * Picks the large hardcover type that matches the book's shape and shows its advertising
     * overlay only if a URL exists and no such overlay has been shown yet in this process.
     */
    private void initLargeHardPo() {
        WDPhotoBook.PrintType largeHard = null;
        if (photoBook.isSquare())
            largeHard = WDPhotoBook.PrintType.SquareLargeHard;
        else
            largeHard = WDPhotoBook.PrintType.LargeHard;
        overlayURL_LargeHardUpgrade = Price.getPrintBookAdvertiseUrl(largeHard);

        Log.d(TAG, "overlayURL_LargeHardUpgrade = " + overlayURL_LargeHardUpgrade);
        if (!TextUtils.isEmpty(overlayURL_LargeHardUpgrade) && !largeHardUpgradeShown) {
            overlayDialog_LargeHardUpgrade = new OverlayDialog(this) {
                @Override
                protected String getUrl() {
                    return overlayURL_LargeHardUpgrade;
                }
            };
            overlayDialog_LargeHardUpgrade.setCancelable(true);
            overlayDialog_LargeHardUpgrade.show();

            largeHardUpgradeShown = true;
        }
    }

    /**
     * Shows the loading dialog and waits for the view model's list. The work in onChanged runs in
     * order: the list is replaced, then selectType is chosen from it, then the matching entry is
     * flagged, then the view is redrawn. Each step needs the previous one. Failures while
     * subscribing are reported to TrackRepository and the screen stays up.
     */
    protected void initContentData() {
        try {
            showLoading(this);
            bookSizeViewModel.getBookSizeLiveData().observe(this, new Observer<List<BookSizeInfo>>() {
                @Override
                public void onChanged(List<BookSizeInfo> bookSizeInfos) {
                    dismissLoading();
                    initLargeHardPo();
                    // The list is cleared before refilling, so a redelivered list replaces the old
                    // entries instead of appending duplicates.
                    bookSizeInfoList.clear();
                    bookSizeInfoList.addAll(bookSizeInfos);
                    setSelectType();
                    initSelectStatus();
                    updateView();
                    SelectSizeHelper.trackPriceTableLog(mIsSquare);
                }
            });
        } catch (Exception e) {
            TrackRepository.getInstance().trackException(e, "BaseSelectBookSizeActivity_initContentData", null);
            e.printStackTrace();
        }
    }

    /**
     * Called in onCreate before the view model exists. Subclasses may return a different source;
     * by default the sizes are built locally from the book and the mode.
     */
    protected DataSource getDataSource() {
        return new LocalDataSource(photoBook, from);
    }

    protected void showLoading(FragmentActivity activity) {
        try {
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
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the book's existing print type. If it has none, the entry priced exactly 0 is
     * preselected, checking index 1 before index 0. For example, prices [0, 0] select entry 1, [0,
     * 9.99] select entry 0, and [5, 9.99] leave selectType null.
     */
    protected void setSelectType() {
        selectType = photoBook.getPrintType();
        if (selectType == null) {
            // preselect the free size, if any
            if (Float.compare(bookSizeInfoList.get(1).getPrice(), 0) == 0) {
                selectType = bookSizeInfoList.get(1).getPrintType();
            } else if (Float.compare(bookSizeInfoList.get(0).getPrice(), 0) == 0) {
                selectType = bookSizeInfoList.get(0).getPrintType();
            }
        }
    }

    /**
     * Flags only the first entry whose type equals selectType. Flags already set on other entries
     * are not cleared here.
     */
    private void initSelectStatus() {
        for (int i = 0; i < bookSizeInfoList.size(); i++) {
            if (bookSizeInfoList.get(i).getPrintType() == selectType) {
                bookSizeInfoList.get(i).setSelect(true);
                break;
            }
        }
    }

    /**
     * The menu is cleared first because invalidateOptionsMenu rebuilds it on each resume. In
     * add-more-size mode a single Add item is shown, grey and disabled until hasSelectedBooks is
     * true. Otherwise live chat and Next are added. Item ids reuse string resource ids so that
     * onOptionsItemSelected can match them.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        if (isAddMoreSize) {
            boolean canAdd = hasSelectedBooks();
            int color = getResources().getColor(canAdd ? R.color.clrWhite : R.color.btn_gray);
            SpannableString ss = new SpannableString(getResources().getString(R.string.add));
            ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(), 0);
            MenuItem item = menu.add(0,
                    R.string.add, 0, ss);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setEnabled(canAdd);
        } else {
            super.addLiveChatToOptionMenu(menu);

            MenuItem next = menu.add(0,
                    R.string.navigate_next, 0, getResources().getString(R.string.navigate_next));
            next.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.string.add) {
            if (isAddMoreSize) {
                // When hardcover blocking is on and either a hardcover is selected or the address
                // source is a self mixed order, adding goes through blockHardCoverBooksForAddMore.
                // Its callback performs the add and the navigation, and the early return skips the
                // direct path.
                if (Account.getAddressBook().enableBlockHardCover()
                        && (hasSelectHardCoverBook()
                        || "self_mixed_order".equals(Account.getAddressBook().getSource()))) {
                    Account.getAddressBook().blockHardCoverBooksForAddMore(this, "", () -> {
                        addBooksToShoppingCart();
                        goSelectOptions();
                    });
                    return super.onOptionsItemSelected(item);
                }
                addBooksToShoppingCart();
                goSelectOptions();
            }
        } else if (item.getItemId() == R.string.navigate_next) {
            AmplitudeValueHelper.selectBookScreenNextButtonTapped(mIsSquare);
            // Confirming with no size shows the cancel dialog and leaves the cart untouched.
            if (selectType != null) {
                checkOutOperationOfSelectSize();
                AmplitudeValueHelper.selectBookScreenBookSizeConfirmed(selectType.name(), mIsSquare);
            } else {
                SelectSizeHelper.showCancelDlg(this);
            }
        } else if (item.getItemId() == FBYBaseFragment.OPTIONMENU_LIVECHAT) { // live chat menu item
            super.startLiveChatActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Base default, which keeps the Add item disabled.
     */
    protected boolean hasSelectedBooks() {
        return false;
    }

    /**
     * for add more size
     */
    protected boolean hasSelectHardCoverBook() {
        return false;
    }

    protected void addBooksToShoppingCart() {
    }

    /**
     * Rebuilds both overlays for the new configuration. A non-null result from refresh replaces
     * the stored dialog; otherwise the old reference is kept.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        OverlayDialog dialog_new = (OverlayDialog) OverlayDialog.refresh(
                overlayDialog, overlayURL, this);
        if (dialog_new != null) {
            overlayDialog = dialog_new;
        }

        dialog_new = (OverlayDialog) OverlayDialog.refresh(
                overlayDialog_LargeHardUpgrade, overlayURL_LargeHardUpgrade, this);
        if (dialog_new != null) {
            overlayDialog_LargeHardUpgrade = dialog_new;
        }
    }

    /**
     * CLEAR_TOP brings back an existing basket and drops activities above it; finish() then
     * removes this screen as well.
     */
    protected void goSelectOptions() {
        Intent i = new Intent(this, WDShoppingBasketActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Adds count books of the given size for the original book; a count of 0 does nothing. If the
     * type matches the original item, its quantity grows, for example 2 + 3 = 5. Otherwise an
     * existing related item of that type is increased. If there is none, the book is copied, and
     * the copy gets the type and count, is linked to the original and inherits its upselling data.
     * org_bookItem must be non-null here.
     */
    protected void updateBookItem(WDPhotoBook.PrintType type, int count) {
        if (count == 0) return;

        if (this.org_bookItem.getPrintType() == type) {
            // the same book item just increase quantity
            pbCart.setPhotoBookSizeAndCount(this.org_bookID, type, (org_bookItem.getQuantity() + count));
            return;
        }
        String related_id = pbCart.findExistRelatedBook(this.org_bookID, type);
        boolean find = false;
        if (!TextUtils.isEmpty(related_id)) {
            PBCart.BookItem existItem = pbCart.getBookItem(related_id);
            if (existItem != null) {
                pbCart.setPhotoBookSizeAndCount(related_id, type,
                        (existItem.getQuantity() + count));
                find = true;
            }
        }
        if (!find) {
            // add a new related item with selected print type & count
            WDPhotoBook name_photoBook = WDPhotoBookManager.getInstance()
                    .copyPhotoBook(this.org_bookID);

            pbCart.setPhotoBookSizeAndCount(name_photoBook.getUUID(), type, count);

            pbCart.addBookRelationShip(this.org_bookID,
                    name_photoBook.getUUID());

            // see if this book has a up selling info
            ArrayList<String> info = org_bookItem.getUpsellingData();
            if (info != null) {
                // The loop runs over a copy of the upselling list rather than the list held by the
                // cart item.
                ArrayList<String> data_copy = new ArrayList<String>(info);

                for (String info_single : data_copy) {
                    pbCart.addPhotoBookUpsellingData(name_photoBook.getUUID(),
                            info_single);
                }
            }
        }
    }

    /**
     * Stops without changing the cart if haveDeletedLayout reports true. Otherwise the cart is
     * emptied first for a book from another locale, then the subclass adjusts the print type, then
     * the size and quantity are stored and reorder upsellings are added before goNext. Exceptions
     * are sent to analytics rather than thrown, so a failure leaves the user on this screen.
     */
    public void checkOutOperationOfSelectSize() {
        try {
            if (WDPhotoBookManager.haveDeletedLayout(null, false)) {
                return;
            }
            if (this.mIsFromOtherLocale) {
                pbCart.clearBookItems();
            }

            processPrintType();

            int count = photoBook.getPrintQuantity();
            // A book with no print quantity yet is checked out as a single copy.
            if (count == 0) {
                count = 1;
            }
            pbCart.setPhotoBookSizeAndCount(photoBook.getUUID(), selectType, count);
            addUpsellingsForReorder();
            goNext(photoBook, this);
        } catch (Exception e) {
            MyLog.sendExceptionToGA(e);
        }
    }

    /**
     * Only reorder books carry upsellings over, and the list is copied before iteration, as in
     * updateBookItem.
     */
    private void addUpsellingsForReorder() {
        if (photoBook != null && photoBook.isReorderBook()) {
            ArrayList<String> info = photoBook.getUpsellings();
            if (info != null) {
                ArrayList<String> data_copy = new ArrayList<String>(info);
                for (String info_single : data_copy) {
                    pbCart.addPhotoBookUpsellingData(photoBook.getUUID(), info_single);
                }
            }
        }
    }

    protected void updateSelectStatus() {
    }

    /**
     * Clears both the chosen type and the per-entry flags, then lets the subclass refresh its
     * view.
     */
    public void clearSelectStatus() {
        selectType = null;
        SelectSizeHelper.restSelectStatus(bookSizeInfoList);
        updateSelectStatus();
    }

    public void resetToOrgSelectedSize() {
    }

    /**
     * When the user arrives from the shopping cart with hardcover blocking active, and either the
     * order is a self mixed order or the cart holds a hardcover, a prison shipping address blocks
     * leaving. A dialog is shown, the subclass restores the original size, and the back press is
     * consumed.
     */
    @Override
    public void onBackPressed() {
        // handle the scenario back from shopping cart
        if ("shopping_cart".equals(source) && Account.getAddressBook().enableBlockHardCover()
                && ("self_mixed_order".equals(Account.getAddressBook().getSource())
                || PBCart.getInstance().hasHardCoverBook())) {
            ShippingAddress addr = CartManager.getInstance().getAddressObj();
            if (addr != null && addr.isPrisonAddress) {
                Account.getAddressBook().showPrisonAddressDialog(this, false, "", null);
                resetToOrgSelectedSize();
                return;
            }
        }
        super.onBackPressed();

        AmplitudeValueHelper.selectBookScreenBackButtonTapped(mIsSquare);
        if (this.mIsFromOtherLocale) {
            // delete current book in PBCart
            String id = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getUUID();
            if (!TextUtils.isEmpty(id)) {
                pbCart.deletePhotoBook(id);
            }
        }
    }
}
