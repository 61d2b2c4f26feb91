/*
 * Shows an order's gift message image, loaded from a link extra, and on long press saves it to the
 * device and opens it. After the user confirms, downloadInvoiceJPG fetches the same link through
 * the API client. A background thread writes the body to a file named from the order id, and
 * saveInMedia registers the file with the media store and opens a viewer. A progress dialog is
 * shown before the download. It is hidden when the request fails, when no file results, or once
 * saving finishes on the UI thread.
 */
package com.zalrolix.wrenda.workflow.pages.myprojects;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.DownloadUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.IntentUtils;
import com.zalrolix.wrenda.tools.MyLog;

import java.io.File;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.ResponseBody;
import retrofit2.Call;

public class ViewGiftMessageActivity extends FBYActivity {

    private AppCompatImageView imageView;
    private ProgressBar progressBar;

    private String link;
    private String orderId;

    private ProgressDialog dlgProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_gift_message);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.TXT_VIEW_GIFT_MESSAGE_TITLE);

        imageView = findViewById(R.id.imageView);
        progressBar = findViewById(R.id.progressBar);
        orderId = getIntent().getStringExtra("orderId");

        link = getIntent().getStringExtra("link");
        // With no link, no load starts and the image stays empty, but the long press still offers
        // saving.
        if (!TextUtils.isEmpty(link)) {
            progressBar.setVisibility(View.VISIBLE);
            // The spinner is hidden when the loader reports back, whether or not a bitmap arrived.
            MDResourceHelper.getInstance().loadImage(link, imageView, (imageUri, view, loadedImage) -> {
                progressBar.setVisibility(View.GONE);
                if (loadedImage != null) {
                    imageView.setImageBitmap(loadedImage);
                }
            });
        }
        imageView.setOnLongClickListener(view -> {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.TXT_SAVE_GIFT_MESSAGE)
                    .setPositiveButton(R.string.TXT_OK, (dialog, which) -> {
                        showProgress(null, FPLocalize.getString(R.string.TXT_GETTING_HISTORY_MSG));
                        downloadInvoiceJPG(link);
                    })
                    .setNegativeButton(R.string.TXT_CANCEL, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .create()
                    .show();
            // Returning true consumes the long press, so no regular click follows.
            return true;
        });
    }

    private void downloadInvoiceJPG(String url) {
        ApiStores apiService = ApiClient.getService(ApiStores.class);
        ApiCallback<ResponseBody> bodyApiCallback = new ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody model) {
                // Writing the body to disk runs off the UI thread; later UI work is posted back
                // through runOnUiThread.
                new Thread() {
                    public void run() {
                        super.run();

                        // The name depends only on the order id, so saving the same order again
                        // reuses one file name; for example, order 1234 gives
                        // 1234_gift_message.jpg.
                        String imageName = orderId + "_gift_message.jpg";
                        DownloadUtil.writeResponseBodyToDisk(url, model, imageName);
                        File file = DownloadUtil.getFileByName(imageName);
                        // 保存到相册中
                        if (file != null) {
                            saveInMedia(imageName, file);
                        } else {
                            runOnUiThread(() -> hideProgress());
                        }
                    }
                }.start();
            }

            @Override
            public void onFailure(String message) {
                hideProgress();
            }

            @Override
            public void onFinish() {

            }
        };
        Observable<ResponseBody> call = apiService.downloadFileWithDynamicUrlSync(url);
        ApiClient.request(call, bodyApiCallback);
    }

    private void saveInMedia(String imageName, File file) {
        try {
            // From Android 10 the file is also inserted into the media store as an image. The scan
            // broadcast below is sent on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), imageName, null);
            }
            Uri uri = Uri.fromFile(file);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            runOnUiThread(() -> {
                hideProgress();
                // The saved-to-album toast appears only on versions where the media store insert
                // ran.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Toast.makeText(this, FPLocalize.getString(R.string.SAVED_TO_ALBUM), Toast.LENGTH_SHORT).show();
                }
                IntentUtils.summonViewAction(ViewGiftMessageActivity.this, file.getPath(), "image/*");
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgress(final String titleString, final String content) {
        try {
            // One progress dialog is created lazily and reused. A null or empty title leaves any
            // earlier title in place.
            if (dlgProgress == null) {
                dlgProgress = new ProgressDialog(this);
            }
            if (!TextUtils.isEmpty(titleString)) {
                dlgProgress.setTitle(titleString);
            }
            dlgProgress.setMessage(content);
            dlgProgress.show();
        } catch (Exception e) {
            MyLog.error(e.toString());
        }
    }

    public void hideProgress() {
        try {
            if (dlgProgress != null) {
                dlgProgress.dismiss();
            }
        } catch (Exception e) {
            MyLog.error(e.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void release() {
    }
}
