/*
 * Holds the book shared by the page helpers and maps inner page numbers onto the book's page list
 * with an offset of two.
 */
package com.zalrolix.wrenda.mode;

class BookBaseFuncHelper {
    private static final String TAG = BookBaseFuncHelper.class.getSimpleName();

    protected WDPhotoBook photoBook;

    public BookBaseFuncHelper(WDPhotoBook photoBook) {
        this.photoBook = photoBook;
    }

    public WDPage getInternalPage(int index) {
        return photoBook.getAllPages().get(index + 2);
    }
}
