/*
 * Shows a photo-book preview fragment in fl_content, and the intent extras decide which kind. A
 * purchased book is previewed from the web source using the "book" array of the JSON
 * "preview_book" extra. Otherwise a non-empty "uuid" extra selects the local source. With neither,
 * the empty view is shown and the activity finishes. After the fragment is placed, the window goes
 * fullscreen in landscape, the action bar gets an up arrow, and the up arrow and the next menu
 * item both close the screen.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.preview;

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
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALTrackerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CALPhotoBookPreviewActivity extends CALActivity {

    private static final String TAG = CALPhotoBookPreviewActivity.class.getSimpleName();

    private boolean isLandScape = false;
    private ActionBar actionBar = null;

    /* ************************** lifecycle ************************** */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, so the window is created with a
        // translucent pixel format.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_activity_photo_book_preview);

        Intent sourceIntent = getIntent();
        // The purchased check comes first, so a purchased intent never reaches the uuid checks; a
        // missing flag counts as false.
        if (sourceIntent != null && sourceIntent.getBooleanExtra("is_purchased",
                false)) {
            JSONObject pageData = null;
            // A parse failure leaves pageData null, and the check below then finishes the
            // activity.
            try {
                pageData = new JSONObject(sourceIntent.getStringExtra("preview_book"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (pageData == null) {
                Log.e(TAG, "onCreate: preview_book == null");
                finish();
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("preview_source", CALPhotoBookPreviewFragment.PreviewSource.WEB.getValue());
            // Only the "book" array of the parsed object is forwarded to the fragment, serialized
            // back to a JSON string.
            bundle.putString("preview_book", pageData.optJSONArray("book").toString());
            int pageCount = sourceIntent.getIntExtra("page_count", 0);
            // Zero or a missing extra (default 0) means the fragment gets no page_count key at
            // all.
            if (pageCount > 0) {
                bundle.putInt("page_count", pageCount);
            }
            bundle.putBoolean("is_purchased_book_square", sourceIntent.getBooleanExtra("is_purchased_book_square", false));
            CALPhotoBookPreviewFragment photoBookPreviewFragment = new CALPhotoBookPreviewFragment();
            photoBookPreviewFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, photoBookPreviewFragment).commit();
        } else if(sourceIntent == null || sourceIntent.getStringExtra("uuid") == null || sourceIntent.getStringExtra("uuid").isEmpty()) {
            ((FrameLayout)findViewById(R.id.fl_content)).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.tv_empty_view)).setVisibility(View.VISIBLE);

            Log.e(TAG, " the WDPhotoBook uuid should not be null");
            finish();

            return;
        } else {
            // Local preview: the fragment receives the uuid and cover type instead of page JSON.
            CALPhotoBookPreviewFragment photoBookPreviewFragment = new CALPhotoBookPreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("uuid", sourceIntent.getStringExtra("uuid"));
            bundle.putBoolean("is_soft_cover", sourceIntent.getBooleanExtra("is_soft_cover", false));
            bundle.putString("preview_source", CALPhotoBookPreviewFragment.PreviewSource.LOCAL.getValue());
            photoBookPreviewFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, photoBookPreviewFragment).commit();
        }

        // Orientation is read once at creation; fullscreen is added in landscape and explicitly
        // cleared in portrait.
        isLandScape = CommonUtils.isScreenLandScape(this);
        if(isLandScape) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setTitle(R.string.TXT_TITLE_PREVIEWBOOK);
    }

    @Override
    protected void release() {

    }

    /**
     * Swaps the content frame for the empty-state text, the same swap the missing-uuid path makes;
     * the error object is not read.
     */
    private void handleError(JSONObject error) {
        ((FrameLayout)findViewById(R.id.fl_content)).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.tv_empty_view)).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports this screen name to the tracker on every resume, not only on first creation.
        CALTrackerHelper.sendTaplyticsView(this, "DesignPhotoBook-PhotoBookPreview");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items just finish, and true is returned for any item, so no selection is
        // passed on to the superclass.
        if (item.getItemId() == R.id.navigate_next){
            Log.d(TAG,"on next clicked");

            finish();
        } else if(item.getItemId() == android.R.id.home){
            Log.d(TAG,"on home clicked");

            finish();
        }

        return true;
    }
}
