/*
 * Callback for adding a new size for a book, given its ID, image number, size string and index.
 */
package com.zalrolix.wrenda.workflow.pages.shoppingcart;

public interface IItemNewSize {
    public void addItemNewSize(String bookID, int imgnum, String itemsize, int index);
}
