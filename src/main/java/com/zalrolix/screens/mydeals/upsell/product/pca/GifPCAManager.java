/*
 * Downloads a SKU's frame image into the app's files directory and then opens
 * MDGiftPCAGifActivity, with a progress dialog shown while the request runs. downloadGif chains
 * the network call into a flatMap that writes the body to disk on an io thread. Back on the main
 * thread it records the path, closes the dialog and starts the activity. A failed download still
 * opens the activity, but the saved path keeps its previous value. The single shared instance
 * exposes the last saved path through getSavedGifFilePath, and release cancels subscriptions still
 * in flight.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

public class GifPCAManager {
    /**
     * Created on first getInstance call and reused after that.
     */
    private static GifPCAManager instance = null;
    /**
     * Written only in onNext after a download finishes, so it stays null until the first success
     * and keeps the old path after a failure.
     */
    private String savedGifFilePath = null;
    /**
     * Collects each download subscription so release can cancel it.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private GifPCAManager() {

    }

    public static GifPCAManager getInstance() {

        if (null == instance) {

            // The second null check inside the lock means two threads that both pass the first
            // check still create only one instance.
            synchronized (GifPCAManager.class) {

                if (null == instance) {

                    instance = new GifPCAManager();
                }
            }
        }

        return instance;
    }

    /**
     * The file name is the URL's last path segment, so "img/a/x.gif" maps to filesDir + "/x.gif".
     * A URL with no slash is named by its hashCode plus ".gif", for example "-12345.gif". Two URLs
     * ending in the same segment share one file.
     */
    private String getPath(String url) {
        String name = null;
        if (url.lastIndexOf("/") != -1) {
            name = url.substring(url.lastIndexOf("/") + 1);
        } else {
            name = url.hashCode() + ".gif";
        }
        String path = AppInfo.getApplication().getFilesDir().getAbsolutePath();
        path = path + File.separator + name;
        return path;
    }

    public void downloadGif(Context context, MDProductFactory.MDSKUInfo skuInfo) {
        // With no SKU or no frame URL, nothing is downloaded and no dialog is shown; the activity
        // opens at once.
        if (skuInfo == null || TextUtils.isEmpty(skuInfo.getFramePUrl())) {
            jumpToGifPCA(context, skuInfo);
            return;
        }
        ProgressDialog dialog = this.showLoadingDialog(context);
        String url = skuInfo.getFramePUrl();
        String path = getPath(url);
        ApiClient.getService(ApiStores.class)
                .downloadFileWithDynamicUrlSync(url)
                .flatMap(new Function<ResponseBody, Observable<String>>() {
                    @Override
                    public Observable<String> apply(@io.reactivex.rxjava3.annotations.NonNull ResponseBody responseBody) throws Exception {
                        // A null body writes nothing, yet the path is still emitted, so onNext
                        // records it as the saved path.
                        if (responseBody != null) {
                            // Try-with-resources closes both the body and the file sink even when
                            // writeAll throws. The exception then reaches onError.
                            try (ResponseBody body = responseBody;
                                 BufferedSink sink = Okio.buffer(Okio.sink(new FileOutputStream(path)))) {
                                sink.writeAll(body.source());
                                sink.flush();
                            }
                        }
                        return Observable.just(path);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(String s) {
                        savedGifFilePath = s;
                        dismissLoadingDialog(dialog);
                        jumpToGifPCA(context, skuInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors lead to the same activity as success. Only savedGifFilePath is
                        // left unchanged.
                        dismissLoadingDialog(dialog);
                        jumpToGifPCA(context, skuInfo);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void jumpToGifPCA(Context context, MDProductFactory.MDSKUInfo skuInfo) {
        Intent intent = new Intent(context, MDGiftPCAGifActivity.class);
        if (skuInfo != null) {
            // The flag is true only when showCompleteMessage is exactly "1". With a null SKU no
            // extra is added, and the activity sees it as absent.
            intent.putExtra("INTENT_PARAM_SHOW_DIALOG", "1".equals(skuInfo.getShowCompleteMessage()));
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
    }

    private ProgressDialog showLoadingDialog(Context context) {

        ProgressDialog progressDialog = new ProgressDialog(context);

        progressDialog.setTitle(context.getString(R.string.TXT_LOADING) + "...");

        progressDialog.setMessage(context.getString(R.string.TXT_GETTING_HISTORY_MSG) + "...");

        progressDialog.show();

        return progressDialog;
    }

    private void dismissLoadingDialog(ProgressDialog progressDialog) {

        // The dialog is dismissed only while it is still showing, so a dialog that is already gone
        // is skipped.
        if (null != progressDialog && progressDialog.isShowing()) {

            progressDialog.dismiss();

        }

    }

    public String getSavedGifFilePath() {
        return savedGifFilePath;
    }

    /**
     * clear disposes pending downloads but leaves the container usable. A disposed download never
     * calls onNext or onError, so it neither records a path nor opens the activity.
     */
    public void release() {
        compositeDisposable.clear();
    }
}
