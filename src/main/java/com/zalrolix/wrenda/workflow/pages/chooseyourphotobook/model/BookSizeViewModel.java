/*
 * Exposes the list of book sizes as LiveData. Each call to getBookSizeLiveData asks the DataSource
 * for the list again, and a successful result is written into the same MediatorLiveData, so
 * observers of the returned object see every reload. The nested factory passes the DataSource into
 * the view model, because ViewModelProvider cannot supply constructor arguments on its own.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.source.BookSizeCallBack;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.model.source.DataSource;

import java.util.List;

public class BookSizeViewModel extends ViewModel {

    private MediatorLiveData<List<BookSizeInfo>> bookSizeLiveData;
    private DataSource dataSource;

    public BookSizeViewModel(DataSource dataSource){
        this.bookSizeLiveData = new MediatorLiveData<>();
        this.dataSource = dataSource;
    }

    public LiveData<List<BookSizeInfo>> getBookSizeLiveData(){
        dataSource.getBookSizeList(new BookSizeCallBack() {
            @Override
            public void onGetBookSize(List<BookSizeInfo> list) {
                // LiveData.setValue must run on the main thread, so the data source's success
                // callback has to arrive there.
                bookSizeLiveData.setValue(list);
            }

            @Override
            public void onFail(String msg) {

            }
        });
        return bookSizeLiveData;
    }

    public static class MyViewModelFactory implements ViewModelProvider.Factory {

        private DataSource dataSource;

        public MyViewModelFactory(DataSource dataSource) {
            this.dataSource = dataSource;
        }

        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new BookSizeViewModel(dataSource);
        }
    }
}
