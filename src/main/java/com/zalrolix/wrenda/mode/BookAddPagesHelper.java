/*
 * Inserts new pages into a photo book's page list, then saves the book. Each method allocates
 * pages through BookCommonHelper.allocWDPage, adds them to the list from photoBook.getAllPages()
 * and sets the book as their parent. Inner pages are counted from list index 2, matching
 * getInternalPage. End-relative inserts go before the last three entries.
 */
package com.zalrolix.wrenda.mode;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;

import java.util.ArrayList;

public class BookAddPagesHelper extends BookBaseFuncHelper {
    public static final int PARAM_UNUSED = -1;

    /**
     * Insert position for addPages: BEGIN is list index 2, END is the list size minus 3, and AFTER
     * is 2 plus the given index.
     */
    public enum EMode {
        BEGIN,
        END,
        AFTER
    }

    private static final String TAG = BookAddPagesHelper.class.getSimpleName();

    public BookAddPagesHelper(WDPhotoBook photoBook) {
        super(photoBook);
    }

    /**
     * Each new page is added at the same index, so the new pages form one contiguous block
     * starting at indexResult. For example, with 10 pages END gives 7, and three new pages fill
     * positions 7 to 9. The index argument is read only for AFTER, and no upper bound is checked.
     */
    public void addPages(EMode mode, int index, int numPages, boolean needDefaultTheme) {
        ArrayList<WDPage> pages = photoBook.getAllPages();
        if (pages.isEmpty()) {
            Log.e(TAG, "addPages--->pages.isEmpty");
            return;
        }

        int indexResult = 2;
        switch(mode) {
            case BEGIN:
                indexResult = 2;
                break;
            default: // END
                indexResult = pages.size() - 3;
                break;
            case AFTER:
                indexResult = 2 + index;
                break;
        }

        // This rejects END on a list of three or fewer pages (3 - 3 = 0), and AFTER with an index
        // of -2 or lower.
        if (indexResult <= 0) {
            Log.e(TAG, "addPages--->indexResult <= 0");
            return;
        }

        for (int i = 0; i < numPages; ++i) {
            WDPage newPage = BookCommonHelper.allocWDPage(WDPage.PageType.Page, needDefaultTheme);
            pages.add(indexResult, newPage);
            newPage.setParent(photoBook);
        }
        photoBook.updateAllPageBg();
        photoBook.save();
    }

    /**
     * Photos are added after the pages are inserted, and item i goes to pages.get(indexResult +
     * i). If there are more IDs than numPages, the extra photos spill onto the pages after the new
     * block. An empty ID list falls back to plain insertion.
     */
    public void addPages(EMode mode, int index, int numPages, ArrayList<String> itemIDS, boolean needDefaultTheme) {
        if (itemIDS.isEmpty()) {
            addPages(mode, index, numPages, needDefaultTheme);
            return;
        }

        ArrayList<WDPage> pages = photoBook.getAllPages();
        if (pages.isEmpty()) {
            Log.e(TAG, "addPages--->pages.isEmpty");
            return;
        }

        int indexResult = 2;
        switch(mode) {
            case BEGIN:
                indexResult = 2;
                break;
            default: // END
                indexResult = pages.size() - 3;
                break;
            case AFTER:
                indexResult = 2 + index;
                break;
        }

        if (indexResult <= 0) {
            Log.e(TAG, "addPages--->indexResult <= 0");
            return;
        }

        for (int i = 0; i < numPages; ++i) {
            WDPage newPage = BookCommonHelper.allocWDPage(WDPage.PageType.Page, needDefaultTheme);
            pages.add(indexResult, newPage);
            newPage.setParent(photoBook);
        }
        photoBook.updateAllPageBg();
        applyPhotoWithPage(indexResult, itemIDS);
        photoBook.save();
    }

    /**
     * Subtracting 2 here cancels the +2 that getInternalPage adds. The photo takes the name of the
     * first photo slot in the page's layout template; without a template, slotName stays unset.
     */
    private void applyPhotoWithPage(int index, ArrayList<String> itemIDS) {
        int innerPageIndex = index - 2;
        for (int i = 0; i < itemIDS.size(); ++i) {
            WDPhotoItem photoItem = photoBook.getItemByItemID(itemIDS.get(i));
            WDPage page = getInternalPage(innerPageIndex + i);
            WDPhoto photo = new WDPhoto();
            photo.setParent(page);
            WDLayoutTemplate layoutTemplate = page.getLayoutTemplate();
            if (layoutTemplate != null) {
                WDPhotoSlot slot = layoutTemplate.getLayoutTemplatePhotoSlots(page.getLayout()).get(0);
                photo.slotName = slot.pslotName;
            }
            photo.itemID = photoItem.getItemID();
            photo.setUseFaceInfo(true);
            page.addPhoto(photo);
            page.initEditInfo(photo.slotName, photo, new PhotoEditHelperBase.BitmapObject(photoItem.getItemID(), photoItem.getImageWidth(), photoItem.getImageHeight()));
        }
    }

    /**
     * Inserts at the same position END uses, and gives the page the book background directly. With
     * fewer than three pages it returns null and changes nothing.
     */
    public WDPage addPage(WDPage newPage) {
        ArrayList<WDPage> pages = photoBook.getAllPages();
        if (pages.isEmpty()) {
            Log.e(TAG, "addPages--->pages.isEmpty");
            return null;
        }

        if (pages.size() < 3) {
            Log.e(TAG, "addPage--->pages.size() < 3");
            return null;
        }

        pages.add(pages.size() - 3, newPage);
        newPage.setParent(photoBook);
        newPage.setPageBg(photoBook.getBookBg());
        photoBook.save();
        return newPage;
    }

    public WDPage addPageWithType(WDPage.PageType pageType, boolean needDefaultTheme) {
        return addPage(BookCommonHelper.allocWDPage(pageType, needDefaultTheme));
    }

    /**
     * Allows an index from 0 to the list size minus 3 and inserts at index + 1. For example, with
     * 10 pages the highest allowed index is 7, which places the page at position 8.
     */
    public WDPage addPageWithType(int index, WDPage.PageType pageType, boolean needDefaultTheme) {
        ArrayList<WDPage> pages = photoBook.getAllPages();
        if (pages.isEmpty()) {
            Log.e(TAG, "addPages--->pages.isEmpty");
            return null;
        }

        if (index < 0 || index > pages.size() - 3) {
            Log.e(TAG, "addPageWithType--->index is out of bounds! index = " + index);
            return null;
        }

        WDPage newPage = BookCommonHelper.allocWDPage(pageType, needDefaultTheme);
        pages.add(index + 1, newPage);
        newPage.setParent(photoBook);
        newPage.setPageBg(photoBook.getBookBg());
        photoBook.save();
        return newPage;
    }

    /**
     * Appends after the last entry and does not call save, leaving that to the caller. Only a null
     * list is rejected; an empty list is accepted.
     */
    public WDPage doAddPageWithType(WDPage.PageType pageType, boolean needDefaultTheme) {
        ArrayList<WDPage> pages = photoBook.getAllPages();
        if (pages == null) {
            Log.e(TAG, "addPages--->pages.isEmpty");
            return null;
        }

        WDPage newPage = BookCommonHelper.allocWDPage(pageType, needDefaultTheme);
        pages.add(newPage);
        newPage.setParent(photoBook);
        newPage.setPageBg(photoBook.getBookBg());
        return newPage;
    }
}
