/*
 * Builds page views and page labels for the photo book that CALPhotoBookManager reports as
 * current, through a lazily created singleton. The index-based methods resolve a page with
 * validatePage and then hand view creation to that page's getPageView. Each of them logs and
 * returns null when the book, the page or the context is missing. Page counts fall back to 0 when
 * no book is current. Thumbnails come from a book looked up by id, not the current one, and show
 * that book's front cover.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.view.CALPageView;

public class CALPageViewProvider {
    
    private static final String TAG = CALPageViewProvider.class.getSimpleName();
    private static CALPageViewProvider mInstance;
    
    /**
     * Creates the single instance on the first call; every later call returns the same object.
     */
    public static CALPageViewProvider instance() {
        if (mInstance == null) {
            mInstance = new CALPageViewProvider();
        }
        return mInstance;
    }
    
    private CALPageViewProvider() {

    }

    /**
     * Looks up the page at index in the current book, then asks it for a view sized width by
     * height and configured by flag; listener receives the page's loading callbacks.
     */
    public View getViewByIndex(Context context, int index, int width, int height, CALPageView.PageLoadingListener listener, CALPageView.WDPageViewFlag flag) {
        CALPage page = validatePage(index);
        if (page == null || context == null) {
            Log.e(TAG, "getViewByIndex--->page==null!");
            return null;
        }
        return page.getPageView(context, width, height, listener, flag);
    }

    /**
     * Works like the index form, but takes a page the caller already holds, so the current book is
     * never consulted.
     */
    public View getViewByIndex(Context context, CALPage page, int width, int height, CALPageView.PageLoadingListener listener, CALPageView.WDPageViewFlag flag) {
        if (page == null || context == null) {
            Log.e(TAG, "getViewByIndex--->page==null!");
            return null;
        }
        return page.getPageView(context, width, height, listener, flag);
    }

    @Deprecated
    public View getViewByIndex(Context context, int index, int width, int height, boolean needFrame) {
        CALPage page = validatePage(index);
        if (page == null || context == null) {
            Log.e(TAG, "getViewByIndex--->page==null!");
            return null;
        }

        return page.getPageView(context, width, height, null, needFrame);
    }

    @Deprecated
    public View getViewByIndex(Context context, int index, int width, int height, CALPageView.PageLoadingListener listener, boolean needFrame) {
        CALPage page = validatePage(index);
        if (page == null || context == null) {
            Log.e(TAG, "getViewByIndex--->page==null!");
            return null;
        }

        return page.getPageView(context, width, height, listener, needFrame);
    }

    @Deprecated
    public View getViewByIndex(Context context, int index, int width, int height, boolean needFrame, boolean canClick) {
        CALPage page = validatePage(index);
        if (page == null || context == null) {
            Log.e(TAG, "getViewByIndex--->page==null!");
            return null;
        }

        return page.getPageView(context, width, height, null, needFrame, canClick);
    }

    @Deprecated
    public View getViewByIndex(Context context, int index, int width, int height, CALPageView.PageLoadingListener listener, boolean needFrame, boolean canClick) {
        CALPage page = validatePage(index);
        if (page == null || context == null) {
            Log.e(TAG, "getViewByIndex--->page==null!");
            return null;
        }

        // Forwards to the seven-argument getPageView with false placed between needFrame and
        // canClick.
        return page.getPageView(context, width, height, listener, needFrame, false, canClick);
    }

    @Deprecated
    public View getViewByIndex(Context context, int index, int width, int height, CALPageView.PageLoadingListener listener, boolean needFrame, boolean canClick, boolean needHandleTouchEvent) {
        CALPage page = validatePage(index);
        if (page == null || context == null) {
            Log.e(TAG, "getViewByIndex--->page==null!");
            return null;
        }

        // Forwards to the eight-argument getPageView with true placed between canClick and
        // needHandleTouchEvent.
        return page.getPageView(context, width, height, listener, needFrame, canClick, true, needHandleTouchEvent);
    }

    /**
     * Counts the UI pages of the current book, or returns 0 when there is none, so index checks
     * against count - 1 become -1.
     */
    public int getPageCount() {
        if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
            return CALPhotoBookManager.getInstance().getCurrentPhotoBook().getAllUIPageCount();
        }
        return 0;
    }
    
    /**
     * Same fallback as getPageCount, but the count comes from the book's variant that includes
     * blank pages.
     */
    public int getPageCountWithBlankPage() {
        if (CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
            return CALPhotoBookManager.getInstance().getCurrentPhotoBook().getAllUIPageCountWithBlankPage();
        }
        return 0;
    }
    
    public void movePage(int fromIndex,int toIndex){
        CALPhotoBookManager.getInstance().getCurrentPhotoBook().movePage(fromIndex,toIndex);
    }
    
    /**
     * The last index is checked before index 0, so in a one-page book index 0 is labelled as the
     * back. Middle pages are the months, numbered by index: index 1 is Month 1.
     */
    public String getPageNameByIndex(int index) {
        String pageNumberLabel = "";
        if (index == mInstance.getPageCount() - 1) {
            pageNumberLabel = CALFPLocalize.getString(R.string.TXT_PAGE_BACK);
        } else if (index == 0) {
            pageNumberLabel = CALFPLocalize.getString(R.string.TXT_PAGE_FRONT);
        } else {
            pageNumberLabel = String.format(CALFPLocalize.getString(R.string.TXT_TITLE_EDITMONTH), index);
        }
        return pageNumberLabel;
    }
    
    /**
     * Index 0 is tested before the last index here, so in a one-page book index 0 gets the cover
     * edit title, while getPageNameByIndex calls it the back. In a 14-page book, index 13 gets the
     * back-cover title and index 4 falls through to the Month 4 label.
     */
    public String getEditPageTitleByIndex(int index) {
        if (index == 0) {
            return CALFPLocalize.getString(R.string.TXT_TITLE_EDITCOVER);
        } else if (index == mInstance.getPageCount() - 1) {
            return CALFPLocalize.getString(R.string.TXT_TITLE_EDITBACKCOVER);
        }
        return getPageNameByIndex(index);
    }
    
    /**
     * Returns null when no book is current; otherwise it returns whatever the book's getPage gives
     * for index, with no range check here.
     */
    public CALPage validatePage(int index) {
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (photoBook == null) {
            Log.e(TAG, "validatePage--->photoBook==null!");
            return null;
        }
        return photoBook.getPage(index);
    }
    
    public CALPageView generateThumbnailView(Context context, int thumbnailWidth, String photoBookId) {
        if (TextUtils.isEmpty(photoBookId))
            return null;
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getPhotoBook(photoBookId);
        if (photoBook == null)
            return null;
        // Height keeps the book's page ratio, and the cast truncates; for example, width 300 with
        // ratio 0.75 gives 225.
        int thumbnailHeight = (int) (thumbnailWidth * CALDimensionHelper.getInstance().getPageRatio(photoBook));

        // The cover is drawn without its foreground and made unclickable, with no long clicks and
        // no add prompt, then refreshed so it renders at once.
        CALPageView.WDPageViewFlag flag = new CALPageView.WDPageViewFlag();
        flag.setNeedShowForeground(false);
        CALPageView subPage = photoBook.getPageCoverFront().getPageView(context, thumbnailWidth, thumbnailHeight, null, flag);
        subPage.setClickable(false);
        subPage.setLongClickable(false);
        subPage.setEnabled(true);
        subPage.enableShowAdd(false);
        subPage.refresh();
        return subPage;
    }
    
}
