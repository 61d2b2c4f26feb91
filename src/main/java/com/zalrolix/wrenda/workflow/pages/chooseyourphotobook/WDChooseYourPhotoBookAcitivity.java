/*
 * Screen that shows the available book sizes as an auto-scrolling image pager beside a column of
 * per-size content views. In normal mode, tapping a size selects it. In isAddMoreSize mode, a
 * picker dialog sets a count for each size. Pager and column widths depend on the root view's
 * measured size, so size changes are deferred with post before refreshLayout runs, and
 * refreshLayout publishes the pager size through SelectSizeHelper.setViewSize. contentViews is
 * rebuilt to match bookSizeInfoList position for position; selection display, the count dialog and
 * cart updates all rely on that.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.DeveloperPreferences;
import com.zalrolix.wrenda.mode.PBCart;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.BookSizeInfo;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view.BookSizeContentView;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view.BookSizeImageView;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view.IndicatorView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.shoppingbasket.SizeAndCountPickerDialog;
import com.zalrolix.wrenda.workflow.pages.welcome.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class WDChooseYourPhotoBookAcitivity extends BaseSelectBookSizeActivity {
    protected int contentHeight;
    protected LinearLayout contentLayout;
    private LinearLayout contentSizeLayout;
    protected int contentWidth;
    private IndicatorView indicatorView;
    protected DeskRootView mRoot;
    private ScrollViewPager mViewPager;
    protected FrameLayout viewPagerLayout;
    /**
     * Rebuilt by refreshInfoUI; entry i always belongs to bookSizeInfoList entry i.
     */
    private List<BookSizeContentView> contentViews = new ArrayList();
    /**
     * Pager image taps select that size; in isAddMoreSize mode the adapter is given null instead
     * of this listener.
     */
    BookSizeImageView.ViewPagerItemListener viewPagerItemListener = new BookSizeImageView.ViewPagerItemListener() {
        public void onClickImage(BookSizeInfo bookSizeInfo) {
            WDChooseYourPhotoBookAcitivity.this.selectSize(bookSizeInfo);
        }
    };

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Views are looked up before initViewPager and onSizeChange because both dereference them;
        // the observer reruns layout every time the root view changes size.
        this.mRoot = (DeskRootView) findViewById(R.id.root);
        this.mRoot.setSizeChangedObserver(new DeskRootView.RootSizeChangedObserver() {
            public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
                WDChooseYourPhotoBookAcitivity.this.onSizeChange();
            }
        });
        this.mViewPager = (ScrollViewPager) findViewById(R.id.viewpager);
        this.contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        this.contentSizeLayout = (LinearLayout) findViewById(R.id.book_size_layout);
        this.viewPagerLayout = (FrameLayout) findViewById(R.id.viewpager_layout);
        this.indicatorView = (IndicatorView) findViewById(R.id.indicatorView);
        initViewPager();
        onSizeChange();
    }

    private void initViewPager() {
        // Any touch stops auto-scroll, and returning false still lets the pager handle the swipe;
        // scrolling only restarts when updateView runs again.
        this.mViewPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                WDChooseYourPhotoBookAcitivity.this.mViewPager.stopAutoScroll();
                return false;
            }
        });
    }

    /**
     * The layout is computed before the content views and adapter are rebuilt, and the indicator
     * is updated only after updateViewPager so it sees the new adapter.
     */
    public void updateView() {
        refreshLayout();
        refreshInfoUI();
        updateViewPager();
        this.indicatorView.updateView(this.mViewPager, this.bookSizeInfoList);
        startSliding();
    }

    private void startSliding() {
        this.mViewPager.setInterval(SelectSizeHelper.DEFAULT_INTERVAL);
        this.mViewPager.startAutoScroll();
    }

    protected void onStop() {
        super.onStop();
        this.mViewPager.stopAutoScroll();
    }

    /**
     * Content views are rebuilt immediately, while the layout waits for the posted pass, when the
     * new root size is known.
     */
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        refreshInfoUI();
        onSizeChange();
    }

    private void onSizeChange() {
        // Posting defers the work until after the pending layout pass, so mRoot reports its
        // measured width and height; nothing happens while no sizes are loaded yet, as on the
        // first call from onCreate.
        this.mRoot.post(new Runnable() {
            public void run() {
                if (WDChooseYourPhotoBookAcitivity.this.bookSizeInfoList.size() > 0) {
                    WDChooseYourPhotoBookAcitivity.this.refreshLayout();
                    WDChooseYourPhotoBookAcitivity.this.updateViewPager();
                }
            }
        });
    }

    private void updateViewPager() {
        if (!this.bookSizeInfoList.isEmpty()) {
            // A new adapter is created on each call, and the pager starts at its middle item, e.g.
            // count 3 gives item 1.
            BookSizePagerAdapter bookSizePagerAdapter = new BookSizePagerAdapter(this, this.bookSizeInfoList, this.photoBook, this.isAddMoreSize ? null : this.viewPagerItemListener);
            this.mViewPager.setAdapter(bookSizePagerAdapter);
            this.mViewPager.setCurrentItem(bookSizePagerAdapter.getCount() / 2);
        }
    }

    /**
     * Adds up the quantities of all content views, skipping null entries; any total above zero
     * means books were chosen.
     */
    public boolean hasSelectedBooks() {
        int i = 0;
        for (BookSizeContentView next : this.contentViews) {
            if (next != null) {
                i += next.getQuantity();
            }
        }
        if (i > 0) {
            return true;
        }
        return false;
    }

    private void refreshInfoUI() {
        try {
            // The view container and the list are cleared together so they stay aligned index for
            // index.
            this.contentSizeLayout.removeAllViews();
            this.contentViews.clear();
            int size = this.bookSizeInfoList.size();
            // The weight sum equals the number of sizes and each child has weight 1, so every size
            // gets an equal share of the layout.
            this.contentSizeLayout.setWeightSum((float) size);
            for (int i = 0; i < size; i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                BookSizeContentView bookSizeContentView = new BookSizeContentView(this);
                bookSizeContentView.initData(this.from, this.bookSizeInfoList.get(i), this.photoBook);
                if (this.isAddMoreSize) {
                    // Captured so the dialog result updates the content view at the same position.
                    final int index = i;
                    bookSizeContentView.setContentItemListener(new BookSizeContentView.ContentItemListener() {
                        public void onClickCount(View view, WDPhotoBook.PrintType printType, int count) {
                            SizeAndCountPickerDialog sizeAndCountPickerDialog = new SizeAndCountPickerDialog();
                            sizeAndCountPickerDialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                                public void onResult(int resultCount, WDPhotoBook.PrintType resultType) {
                                    // The count is kept unless the type does not support foil and
                                    // the foil alert was actually shown. mCounts is keyed by print
                                    // type, so the count survives the next rebuild of the views.
                                    if (!DeveloperPreferences.notSupportFoil(resultType) || !Utils.showFoilAlertDlg(WDChooseYourPhotoBookAcitivity.this, resultType, WDChooseYourPhotoBookAcitivity.this.photoBook.getUUID(), false, null, null)) {
                                        WDChooseYourPhotoBookAcitivity.this.mCounts.put(resultType, Integer.valueOf(resultCount));
                                        WDChooseYourPhotoBookAcitivity.this.contentViews.get(index).setQuantity(resultCount);
                                        WDChooseYourPhotoBookAcitivity.this.invalidateOptionsMenu();
                                    }
                                }
                            });
                            Bundle bundle = new Bundle();
                            bundle.putInt("count", count);
                            bundle.putString("size", printType.getValue());
                            bundle.putString("bookId", WDChooseYourPhotoBookAcitivity.this.org_bookID);
                            bundle.putBoolean("isAddMoreSize", true);
                            // Quantity already in the cart for this size, if any
                            if (WDChooseYourPhotoBookAcitivity.this.org_bookItem != null) {
                                if (printType == WDChooseYourPhotoBookAcitivity.this.org_bookItem.getPrintType()) {
                                    bundle.putInt("choseCount", WDChooseYourPhotoBookAcitivity.this.org_bookItem.getQuantity());
                                } else {
                                    // For other sizes the cart is searched for a related book with
                                    // this print type; its quantity is used if it exists,
                                    // otherwise 0.
                                    String findExistRelatedBook = WDChooseYourPhotoBookAcitivity.this.pbCart.findExistRelatedBook(WDChooseYourPhotoBookAcitivity.this.org_bookID, printType);
                                    if (!TextUtils.isEmpty(findExistRelatedBook)) {
                                        PBCart.BookItem bookItem = WDChooseYourPhotoBookAcitivity.this.pbCart.getBookItem(findExistRelatedBook);
                                        if (bookItem != null) {
                                            bundle.putInt("choseCount", bookItem.getQuantity());
                                        } else {
                                            bundle.putInt("choseCount", 0);
                                        }
                                    } else {
                                        bundle.putInt("choseCount", 0);
                                    }
                                }
                            } else {
                                bundle.putInt("choseCount", 0);
                            }
                            sizeAndCountPickerDialog.setArguments(bundle);
                            sizeAndCountPickerDialog.show(WDChooseYourPhotoBookAcitivity.this.getSupportFragmentManager(), "SizeAndCountPickerDialog");
                        }
                    });
                    bookSizeContentView.getPrintType();
                    // Restores counts set earlier in the dialog, since refreshInfoUI recreates
                    // every view, e.g. after a configuration change.
                    if (this.mCounts.get(bookSizeContentView.getPrintType()) != null) {
                        bookSizeContentView.setQuantity(this.mCounts.get(bookSizeContentView.getPrintType()).intValue());
                    }
                } else {
                    // In single-select mode, tapping the content view selects the matching size,
                    // just as tapping its pager image does.
                    final int position = i;
                    bookSizeContentView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            WDChooseYourPhotoBookAcitivity.this.selectSize(WDChooseYourPhotoBookAcitivity.this.bookSizeInfoList.get(position));
                        }
                    });
                }
                this.contentSizeLayout.addView(bookSizeContentView, layoutParams);
                this.contentViews.add(bookSizeContentView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row height is the root height minus the action bar, divided by getRow. The pager width
     * keeps the reference image's aspect ratio at that height, and the content column gets the
     * rest. Example in portrait: root 1920 tall with a 120 action bar gives 1800 / 3 = 600 per row
     * and a pager width of 935 × 600 / 875 ≈ 641, which is published as 641×600.
     */
    public void refreshLayout() {
        this.contentWidth = this.mRoot.getWidth();
        this.contentHeight = this.mRoot.getHeight();
        Size imageSize = SelectSizeHelper.getImageSize(this);
        float width = (float) imageSize.getWidth();
        float height = (float) imageSize.getHeight();
        float rootHeight = (float) this.contentHeight;
        float availableHeight = rootHeight - getResources().getDimension(R.dimen.actionBarHeight);
        float row = availableHeight / getRow();
        float pagerWidth = (width * row) / height;
        ((LinearLayout.LayoutParams) this.viewPagerLayout.getLayoutParams()).width = (int) pagerWidth;
        ((LinearLayout.LayoutParams) this.contentLayout.getLayoutParams()).width = (int) (((float) this.contentWidth) - pagerWidth);
        SelectSizeHelper.setViewSize(new Size((int) pagerWidth, (int) row));
    }

    public void selectSize(final BookSizeInfo bookSizeInfo) {
        // The size is selected when its type supports foil or when no foil alert was shown;
        // otherwise the previous selection stays, and the alert's positive button can open the
        // design screen. The empty listener is the alert's second action.
        if (!DeveloperPreferences.notSupportFoil(bookSizeInfo.getPrintType()) || !SelectSizeHelper.alertFoilAndJumpToSelectCover(this, this.photoBook.getUUID(), bookSizeInfo.getPrintType(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })) {
            // Clearing every flag first leaves exactly one size selected before the views redraw
            // and selectType is updated.
            SelectSizeHelper.restSelectStatus(this.bookSizeInfoList);
            bookSizeInfo.setSelect(true);
            updateSelectStatus();
            this.selectType = bookSizeInfo.getPrintType();
        }
    }

    protected void updateSelectStatus() {
        // Relies on contentViews and bookSizeInfoList having the same order and on contentViews
        // being no longer than the list.
        for (int i = 0; i < this.contentViews.size(); i++) {
            this.contentViews.get(i).selectedContentView(this.bookSizeInfoList.get(i).isSelect());
        }
    }

    protected void addBooksToShoppingCart() {
        // Every content view's quantity is written through updateBookItem, including zero
        // quantities.
        for (BookSizeContentView bookSizeContentView : this.contentViews) {
            if (bookSizeContentView != null) {
                updateBookItem(bookSizeContentView.getPrintType(), bookSizeContentView.getQuantity());
            }
        }
    }

    /**
     * True when any size other than small soft has a positive quantity; otherwise the base class
     * decides.
     */
    protected boolean hasSelectHardCoverBook() {
        for (BookSizeContentView next : this.contentViews) {
            if (next != null) {
                WDPhotoBook.PrintType printType = next.getPrintType();
                if (next.getQuantity() > 0 && !printType.isSmallSoft()) {
                    return true;
                }
            }
        }
        return super.hasSelectHardCoverBook();
    }

    public int getLayoutId() {
        return R.layout.activity_choose_your_photobook;
    }

    /**
     * Divisor used by refreshLayout to derive the row height; protected, so a subclass can change
     * the row count.
     */
    protected float getRow() {
        return 3.0f;
    }

    public void processPrintType() {
    }

    /**
     * After the base reset, selects the first size whose print type matches the book's own; this
     * goes through selectSize, so the foil check applies, and no size is selected when none match.
     */
    public void resetToOrgSelectedSize() {
        super.resetToOrgSelectedSize();
        for (int i = 0; i < this.bookSizeInfoList.size(); i++) {
            BookSizeInfo bookSizeInfo = this.bookSizeInfoList.get(i);
            if (bookSizeInfo.getPrintType() == this.photoBook.getPrintType()) {
                selectSize(bookSizeInfo);
                return;
            }
        }
    }

    public void goNext(WDPhotoBook book, Activity activity) {
        // A selection other than small soft with signature page info present opens the signature
        // pages; every other case goes to the sign-in and address flow.
        if (!WDPhotoBook.PrintType.isSmallSoft(this.selectType) && SignatureHelper.INSTANCE.getSignaturePageInfo() != null) {
            SignaturePagerActivity.Companion.show(activity);
        } else {
            SelectSizeHelper.checkAddressGoSelectOption(book, activity);
        }
    }

    @Override
    protected void release() {
    }
}
