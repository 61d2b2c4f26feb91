/*
 * Serves page views, page counts and page labels for the photo book that WDPhotoBookManager
 * currently holds, through one lazily created shared instance. Index-based calls go through
 * validatePage, which returns null when no book is current, and then ask the WDPage to build its
 * own view at the requested size. Titles are worked out from the index against getPageCount, so
 * they shift whenever the current book changes. generateThumbnailView instead looks up a book by
 * name and renders only its front cover.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.view.WDPageView;

public class WDPageViewProvider {
    /**
     * The single shared instance, created on the first call to instance() and reused on every
     * later call.
     */
    private static WDPageViewProvider mInstance;

    private static final String TAG = WDPageViewProvider.class.getSimpleName();

    public static WDPageViewProvider instance() {
        if (mInstance == null) {
            mInstance = new WDPageViewProvider();
        }
        return mInstance;
    }

    private WDPageViewProvider() {}

    public View getViewByIndex(Context context, int index,
                               int iWidth, int iHeight,
                               final WDPageView.PageLoadingListener listener,
                               final WDPageView.WDPageViewFlag flag) {
        // The index is resolved against the current book; a null page, including the no-book case
        // from validatePage, or a null context yields null instead of a view.
        WDPage page = validatePage(index);
        if (page == null || context == null) {
            Log.e(TAG,"getViewByIndex--->page==null!");
            return null;
        }

        return page.getPageView(context, iWidth, iHeight, listener, flag);
    }

    /**
     * Same as the index variant but for a page the caller already holds, so no current book is
     * consulted.
     */
    public View getViewByIndex(Context context, WDPage page,
                               int iWidth, int iHeight,
                               final WDPageView.PageLoadingListener listener,
                               final WDPageView.WDPageViewFlag flag) {
        if (page == null || context == null) {
            Log.e(TAG,"getViewByIndex--->page==null!");
            return null;
        }

        return page.getPageView(context, iWidth, iHeight, listener, flag);
    }

    /**
     * Counts UI pages of the current book, or 0 when none is loaded; the page-name methods compare
     * indexes against this value.
     */
    public int getPageCount() {
        int iPageCount = 0;

        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (book != null) {
            iPageCount = book.getAllUIPageCount();
        }

        return iPageCount;
    }

    /**
     * Like getPageCount but uses the book's count that includes blank pages; still 0 without a
     * book.
     */
    public int getPageCountWithBlankPage() {
        int iPageCount = 0;
        WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (book != null) {
            iPageCount = book.getAllUIPageCountWithBlankPage();
        }
        return iPageCount;
    }

    /**
     * Delegates the reorder straight to the current book, so a book must be loaded before calling.
     */
    public void movePage(int iFrom, int iTo) {
        WDPhotoBookManager.getInstance().getCurrentPhotoBook().movePage(iFrom, iTo);
    }

    public String getPageNameByIndex(int index) {
        String strEditPageTitle = FPLocalize.getString(R.string.TXT_TITLE_EDITPAGE);
        // The back check runs first, then front, then the two inside covers: with 10 pages index 9
        // is back, 0 front, 1 and 8 inside, and index 5 is formatted with 4; with a single page,
        // index 0 is labelled back.
        String text = index == getPageCount() - 1 ?
                FPLocalize.getString(R.string.TXT_PAGE_BACK) :
                (index == 0 ? FPLocalize.getString(R.string.TXT_PAGE_FRONT) :
                        (index == 1 ? FPLocalize.getString(R.string.TXT_PAGE_INSIDE) :
                                (index == getPageCount() - 2 ? FPLocalize.getString(R.string.TXT_PAGE_INSIDE) :
                                    String.format(strEditPageTitle, index - 1)
                        )));
        return  text;
    }

    public String getEditPageTitleByIndex(int pageIndex) {
        // Only the first and last indexes get cover-editing titles; every other index falls back
        // to getPageNameByIndex, so 1 and the second-to-last still read as inside.
        String pageTitle = pageIndex == 0 ? FPLocalize.getString(R.string.TXT_TITLE_EDITCOVER) :
                (pageIndex == getPageCount() - 1 ? FPLocalize.getString(R.string.TXT_TITLE_EDITBACKCOVER) :
                        getPageNameByIndex(pageIndex));

        return pageTitle;
    }

    public WDPage validatePage(int pageIndex) {
        WDPhotoBook photoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();

        if (photoBook == null) {
            Log.e(TAG,"validatePage--->photoBook==null!");
            return null;
        }

        return photoBook.getPage(pageIndex);
    }

    public WDPageView generateThumbnailView(Context context, int iWidth, String photoBookName) {
        if (TextUtils.isEmpty(photoBookName)) {
            return null;
        }

        WDPhotoBook book = WDPhotoBookManager.getInstance().getPhotoBook(photoBookName);
        if (book == null) {
            return null;
        }

        // Height follows the book's page ratio and is truncated to int: width 300 with ratio 1.5
        // gives 450.
        float ratio = DimensionHelper.getInstance().getPageRatio(book);
        int iHeight = (int) ((float) iWidth * ratio);
        // Foreground and add overlays are switched off and no loading listener is passed for the
        // thumbnail.
        WDPageView.WDPageViewFlag flag = new WDPageView.WDPageViewFlag();
        flag.setNeedShowForeground(false);
        flag.setNeedShowAdd(false);

        WDPageView view = book.getPageCoverFront().getPageView(context, iWidth, iHeight, null, flag);

        return view;
    }
}
