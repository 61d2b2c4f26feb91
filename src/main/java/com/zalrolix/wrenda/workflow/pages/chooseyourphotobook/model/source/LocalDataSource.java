/*
 * A DataSource bound at construction to one photo book and one From value. Each request passes
 * both, together with the caller's callback, to Price.getAllBookSizeInformation, which reports
 * back through that callback.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.source;

import com.zalrolix.wrenda.info.Price;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.From;

public class LocalDataSource implements DataSource {

    private From from;
    private WDPhotoBook photoBook;

    public LocalDataSource(WDPhotoBook photoBook,From from) {
        this.photoBook = photoBook;
        this.from = from;
    }

    @Override
    public void getBookSizeList(BookSizeCallBack callBack) {
        Price.getAllBookSizeInformation(photoBook,from,callBack);
    }
}
