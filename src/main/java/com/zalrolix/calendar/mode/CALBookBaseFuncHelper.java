/*
 * Holds the photo book for page helpers and maps an inner page index to getAllPages() by adding
 * one; for example, 0 gives entry 1.
 */
package com.zalrolix.calendar.mode;

class CALBookBaseFuncHelper {

    private static final String TAG = CALBookBaseFuncHelper.class.getSimpleName();

    protected CALPhotoBook photoBook;
    public CALBookBaseFuncHelper(CALPhotoBook photoBook) {
        this.photoBook = photoBook;
    }

    public CALPage getInternalPage(int index) {
        return photoBook.getAllPages().get(index + 1);
    }
}
