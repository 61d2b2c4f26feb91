/*
 * Carries the result of loading book sizes: a list on success, or a message on failure.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.source;

import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.BookSizeInfo;

import java.util.List;

public interface BookSizeCallBack {
    void onGetBookSize (List<BookSizeInfo> list);
    void onFail (String msg);
}
