/*
 * Shows a photo book preview by placing a WDPhotoBookPreviewFragment in fl_content, set up from
 * the launching intent's extras. There are two paths. A purchased book is parsed from a JSON extra
 * and previewed as a web source. Any other book is identified by a uuid and previewed as a local
 * source. If either path's input is unusable, the activity finishes at once. After the fragment is
 * committed, the window goes fullscreen in landscape, the action bar gets an up arrow and the
 * title is set. Both handled menu actions close the screen.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.preview;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WDPhotoBookPreviewActivity extends FBYActivity {
    private static final String TAG = "WDPhotoBookPreviewActivity";
    private boolean isLandScape = false;
    private ActionBar actionBar = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window pixel format is set before super.onCreate and setContentView, so the window
        // is created with transparency.
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_book_preview);
        Intent intent = getIntent();
        // A missing is_purchased extra defaults to false, so the purchased path runs only when the
        // flag was explicitly set to true.
        if (intent != null && intent.getBooleanExtra("is_purchased",false)){

            JSONObject preview_book = null;
            try {
                // If the preview_book extra fails to parse, preview_book stays null and the
                // activity finishes at the check below.
                preview_book = new JSONObject(intent.getStringExtra("preview_book"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (preview_book == null){
                Log.e(TAG,"onCreate: preview_book == null");

                finish();
                return;
            }
            WDPhotoBookPreviewFragment photoBookPreview = new WDPhotoBookPreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("preview_source", WDPhotoBookPreviewFragment.PreviewSource.WEB.getValue());
            // Only the "book" array is forwarded, re-serialized as a string; any other keys in the
            // JSON are dropped.
            bundle.putString("preview_book", preview_book.optJSONArray("book").toString());
            // The page count is forwarded only when positive, so a missing extra or 0 leaves the
            // key absent from the fragment's arguments.
            int page_count = intent.getIntExtra("page_count",0);
            if(page_count > 0){
                bundle.putInt("page_count", page_count);
            }
            bundle.putBoolean("is_purchased_book_square",intent.getBooleanExtra("is_purchased_book_square",false));
            photoBookPreview.setArguments(bundle);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_content, photoBookPreview)
                    .commit();

        }else {

            // The local path needs a non-empty uuid; the empty view is shown before the activity
            // finishes.
            if (intent == null || intent.getStringExtra("uuid") == null || intent.getStringExtra("uuid").isEmpty()) {
                ((FrameLayout) findViewById(R.id.fl_content)).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_empty_view)).setVisibility(View.VISIBLE);

                Log.e(TAG, " the WDPhotoBook uuid should not be null");
                finish();
                return;
            }

            WDPhotoBookPreviewFragment photoBookPreview = new WDPhotoBookPreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("uuid", intent.getStringExtra("uuid"));
            bundle.putBoolean("is_soft_cover", intent.getBooleanExtra("is_soft_cover", false));
            bundle.putString("preview_source", WDPhotoBookPreviewFragment.PreviewSource.LOCAL.getValue());
            photoBookPreview.setArguments(bundle);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_content, photoBookPreview)
                    .commit();

        }

        // Landscape adds FLAG_FULLSCREEN and portrait clears it, so the window flag always matches
        // the current orientation.
        isLandScape = CommonUtils.isScreenLandScape(this);
        if (isLandScape) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.setTitle(R.string.TXT_TITLE_PREVIEWBOOK);

    }

    private void handleError(JSONObject error){
        ((FrameLayout) findViewById(R.id.fl_content)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_empty_view)).setVisibility(View.VISIBLE);
    }

    @Override
    protected void release() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Next and home both just close the activity, and true is returned for every item,
        // including ones neither branch handles.
        if (item.getItemId() == R.id.navigate_next) {
            Log.d(TAG, "on next clicked");

            finish();
        } else if (item.getItemId() == android.R.id.home) {
            Log.d(TAG, "on home clicked");

            finish();
        }
        return true;
    }
}
