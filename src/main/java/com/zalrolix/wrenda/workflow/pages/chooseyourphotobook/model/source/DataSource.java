/*
 * Supplies the book size list through a callback instead of returning it.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.source;

public interface DataSource {

    void getBookSizeList (BookSizeCallBack callBack);
}
