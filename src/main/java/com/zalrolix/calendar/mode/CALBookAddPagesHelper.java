/*
 * Inserts new pages into a photo book's page list and saves the book. It can add runs of blank
 * pages at a position chosen by a mode, or single pages at fixed offsets, and it can give each
 * newly added page one photo. Positions are indices into getAllPages(). doAddPageWithType differs
 * from the rest: it appends at the very end and does not save.
 */
package com.zalrolix.calendar.mode;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;

import java.util.ArrayList;

public class CALBookAddPagesHelper extends CALBookBaseFuncHelper {

    public static final int PARAM_UNUSED = -1;

    private static final String TAG = CALBookAddPagesHelper.class.getSimpleName();

    public CALBookAddPagesHelper(CALPhotoBook book) {
        super(book);
    }

    public static enum EMode {
        BEGIN, END, AFTER
    }

    /**
     * Picks the insert position from the mode: BEGIN gives 2, AFTER gives 2 + index, and END gives
     * one before the last entry (size 10 gives 9). index is read only for AFTER, so PARAM_UNUSED
     * fits the other modes. A position of 0 or less is rejected, and a position beyond the list
     * size makes add throw.
     */
    public void addPages(EMode eMode, int index, int count, boolean autoLayout) {
        ArrayList<CALPage> pages = photoBook.getAllPages();
        if (pages.isEmpty()) {
            Log.e(TAG, "addPages--->pages.isEmpty");
            return;
        }
        int indexResult = 0;
        switch (eMode) {
            case BEGIN:
                indexResult = 2;
                break;
            case AFTER:
                indexResult = 2 + index;
                break;
            case END:
            default:
                indexResult = pages.size() - 1;
                break;
        }
        if (indexResult <= 0) {
            Log.e(TAG, "addPages--->indexResult <= 0");
            return;
        }
        // All count pages are inserted at the same position, each pushing the previous one back,
        // so the new pages form one run starting at indexResult.
        for(int i=0; i<count; i++){
            CALPage page = CALBookCommonHelper.allocWDPage(CALPage.PageType.Page, autoLayout);
            pages.add(indexResult, page);
            page.setParent(photoBook);
        }
        photoBook.updateAllPageBg();
        photoBook.save();

        return;
    }

    /**
     * Works like the blank variant, except that END inserts two before the end (size 10 gives 8),
     * and the new pages then receive the listed photos in order. An empty imageList falls back to
     * the blank variant. When there are more images than count, the extra photos go onto the
     * existing pages after the new ones.
     */
    public void addPages(EMode eMode, int index, int count, ArrayList<String> imageList, boolean autoLayout) {
        if (imageList.isEmpty()) {
            addPages(eMode, index, count, autoLayout);
            return;
        }
        ArrayList<CALPage> pages = photoBook.getAllPages();
        if (pages.isEmpty()) {
            Log.e(TAG, "addPages--->pages.isEmpty");
            return;
        }

        int indexResult = 0;
        switch (eMode) {
            case BEGIN:
                indexResult = 2;
                break;
            case AFTER:
                indexResult = 2 + index;
                break;
            case END:
            default:
                indexResult = pages.size() - 2;
                break;
        }
        if (indexResult <= 0) {
            Log.e(TAG, "addPages--->indexResult <= 0");
            return;
        }
        for(int i=0; i<count; i++){
            CALPage page = CALBookCommonHelper.allocWDPage(CALPage.PageType.Page, autoLayout);
            pages.add(indexResult, page);
            page.setParent(photoBook);
        }
        photoBook.updateAllPageBg();

        // now it's time to apply photos to pages.
        applyPhotoWithPage(indexResult, imageList);
        photoBook.save();
        return ;
    }

    // Places each given photo on the newly added pages, one photo per page, in the page's first slot.
    private void applyPhotoWithPage(int indexResult, ArrayList<String> imageList){
        // getInternalPage adds 1, so photo i goes to getAllPages() position indexResult + i.
        // For example, indexResult 2 gives positions 2, 3 and so on.
        int iPageidx = indexResult - 1;
        for(int i=0; i<imageList.size(); i++){
            CALPhotoItem photo = photoBook.getItemByItemID(imageList.get(i));
            CALPage toPage = getInternalPage(iPageidx + i);
            CALPhoto wdPhoto = new CALPhoto();
            wdPhoto.setParent(toPage);
            // Without a layout template, slotName keeps its default. With a template, the page's
            // layout must yield at least one slot.
            CALLayoutTemplate layout = toPage.getLayoutTemplate();
            if(layout != null){
                ArrayList<CALPhotoSlot> slots = layout.getLayoutTemplatePhotoSlots(toPage.getLayout());
                wdPhoto.slotName = slots.get(0).pslotName;
            }
            wdPhoto.itemID = photo.getItemID();
            wdPhoto.setUseFaceInfo(true);

            toPage.addPhoto(wdPhoto);
            // Edit info is set up from the item's stored width and height, after the photo has
            // been attached to the page.
            CALPhotoEditHelperBase.BitmapObject bmpObj = new CALPhotoEditHelperBase.BitmapObject(photo.getItemID(),photo.getImageWidth(), photo.getImageHeight());
            toPage.initEditInfo(wdPhoto.slotName, wdPhoto, bmpObj);
        }
    }

    /**
     * Inserts before the last three entries; for example, size 10 gives position 7. With fewer
     * than three entries, add throws. The page takes the book background, and the book is saved.
     */
    public CALPage addPage(CALPage page){
        ArrayList<CALPage> pages = photoBook.getAllPages();
        if (pages.isEmpty()) {
            Log.e(TAG, "addPages--->pages.isEmpty");
            return null;
        }
        pages.add(pages.size() - 3, page);
        page.setParent(photoBook);
        page.setPageBg(photoBook.getBookBg());
        photoBook.save();
        return page;
    }

    public CALPage addPageWithType(CALPage.PageType pageType, boolean autoLayout){
        CALPage page = CALBookCommonHelper.allocWDPage(pageType, autoLayout);
        return addPage(page);
    }

    /**
     * index counts from the entry after the first, as getInternalPage does. Values 0 to size - 2
     * place the page at index + 1; for example, 0 gives position 1.
     */
    public CALPage addPageWithType(int index, CALPage.PageType pageType, boolean autoLayout){
        ArrayList<CALPage> pages = photoBook.getAllPages();
        if (pages.isEmpty()) {
            Log.e(TAG, "addPages--->pages.isEmpty");
            return null;
        }

        if(index < 0 || index > pages.size()-2)
        {
            Log.e(TAG, "addPageWithType--->index is out of bounds! index = " + index);
            return null;
        }

        CALPage page = CALBookCommonHelper.allocWDPage(pageType, autoLayout);

        pages.add(index+1, page);
        page.setParent(photoBook);
        page.setPageBg(photoBook.getBookBg());
        photoBook.save();
        return page;
    }

    /**
     * Appends at the very end with no position check. It checks only for a null list, not an empty
     * one, and it does not save, so the caller controls when the book is saved.
     */
    public CALPage doAddPageWithType(CALPage.PageType pageType, boolean autoLayout)
    {
        ArrayList<CALPage> pages = photoBook.getAllPages();
        if (pages == null)
        {
            Log.e(TAG, "addPages--->pages.isEmpty");
            return null;
        }
        CALPage page = CALBookCommonHelper.allocWDPage(pageType, autoLayout);
        pages.add(page);
        page.setParent(photoBook);
        page.setPageBg(photoBook.getBookBg());

        return page;
    }
}
