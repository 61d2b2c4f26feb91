/*
 * Lets the user pick one photo to replace a slot on a page of the current photo book, with a page
 * preview fragment shown beside a single-choice photo picker fragment. showFragments, run from
 * onCreate, reads the launching intent, sets up both fragments and registers this activity as the
 * picker's static callback. The picker then calls the interface methods at the bottom.
 * internalPhotoSelected packs the chosen photo, the preview's slot, the album and the source into
 * a result intent and finishes with RESULT_OK. The static callback is cleared on selection, on
 * back and on destroy.
 */
package com.zalrolix.calendar.workflow.pages.replacephoto;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CALReplacePhotoActivity extends CALActivity implements SelectPhotoMainFragment.InternalSelectPhotoUpdater {
    private static final String TAG = "CALReplacePhotoActivity";

    private SelectPhotoMainFragment selectPhotoFragment;
    private CALCommonPageViewFragment templatePreviewFragment;
    private CALPage mPage;

    private boolean isLandScape = false;
    /**
     * Stays -1 when the intent lacks page_index; showFragments finishes the activity in that case.
     */
    private int mPageIndex = -1;

    /**
     * Taken from the intent extras and handed back to the picker in onResume, so it reopens where
     * the previous pick was made.
     */
    private Source mLatestSource;
    private Album mLatestAlbum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cal_activity_replace_photo);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
        setTitle(R.string.TXT_MENU_REPLACEPHOTO);

        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        showFragments();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        CALTrackerHelper.sendTaplyticsView(this, "DesignBook-ReplacePhoto");

        // With neither extra the picker starts on the local source; otherwise the saved pair is
        // passed as is, even if one half is null.
        if (mLatestSource == null && mLatestAlbum == null) {
            selectPhotoFragment.setPreviousSourceLocation(Source.Local, null);
        } else {
            selectPhotoFragment.setPreviousSourceLocation(mLatestSource, mLatestAlbum);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the static updater only if it still points at this instance, so an updater
        // registered by another instance is left in place.
        if (SelectPhotoMainFragment.internalSelectPhotoUpdater == this) {
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
        }
        super.onDestroy();
    }

    @Override
    protected void release() {
        // Shuts down the shared Dropbox thumbnail cacher obtained from sharedController().
        DropboxThumbnailCacher.sharedController().ShutDown();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when the picker is visible and goBackIfNeeded returns true;
        // otherwise the press is absorbed (for example while the picker steps back inside its own
        // album navigation).
        if (selectPhotoFragment.isVisible()) {
            if (selectPhotoFragment.goBackIfNeeded()) {
                setResult(Activity.RESULT_CANCELED);
                SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes through onBackPressed so it gets the same picker-first handling; the method
        // returns true for every item, marking all as handled.
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            break;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Requests 101 and 3 are forwarded to the picker fragment.
        if (requestCode == 101 || requestCode == 3) {
            selectPhotoFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            // Other results go to the Facebook login callback
            try {
                // If no Facebook provider is registered, get returns null and the field access
                // throws; that and a failed cast are only logged.
                FacebookGalleryProvider fgp = (FacebookGalleryProvider) selectPhotoFragment.getProviders().get(Source.Facebook);
                fgp.callbackManager.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                CALMyLog.error(e.toString());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Records the orientation only; the screen is not rebuilt here.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "onConfigurationChanged--->Landscape!");
            isLandScape = true;
        } else {
            Log.d(TAG, "onConfigurationChanged--->portrait!");
            isLandScape = false;
        }
    }

    /**
     * Builds both fragments, configures them from the intent extras and attaches them in one
     * transaction.
     */
    private void showFragments() {

        if (templatePreviewFragment == null) {
            templatePreviewFragment = new CALCommonPageViewFragment();
        }

        if (templatePreviewFragment == null)
            return;

        if (selectPhotoFragment == null) {
            selectPhotoFragment = new SelectPhotoMainFragment();
            selectPhotoFragment.setRecentMode(false);
        }

        if (selectPhotoFragment == null)
            return;

        Intent intent = getIntent();

        if (intent != null) {

            mPageIndex = intent.getIntExtra("page_index", -1);
            // A missing page index or no open photo book ends the activity before any fragment is
            // attached.
            if (mPageIndex == -1 || CALPhotoBookManager.getInstance().getCurrentPhotoBook() == null) {
                finish();
                return;
            }

            // getPage may give null; later steps guard on mPage before using it.
            mPage = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(mPageIndex);
            if (mPage != null) {
                mPage.setParent(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
            }

            if (intent.hasExtra("layoutmode")) {
                // A requested layout is applied and saved right away, so the preview shows the
                // page in that layout.
                CALPage.LayoutMode mode = CALPage.LayoutMode.fromString(intent.getStringExtra("layoutmode"));
                if (mPage != null) {
                    mPage.setLayout(mode);

                    mPage.doSave();
                }
            }

            if (intent.hasExtra("selectedphotoname")) {
                String name = intent.getStringExtra("selectedphotoname");
                if (templatePreviewFragment != null) {
                    // Tells the preview which slot is being replaced; getSelectedPhotoSlot returns
                    // it later in the result intent.
                    templatePreviewFragment.setPhotoSlot(name);
                }
            }

            if (intent.getExtras() != null) {
                if (intent.getExtras().containsKey("latestAlbum"))
                    mLatestAlbum = (Album) intent.getExtras().get("latestAlbum");
            }

            if (intent.getExtras() != null) {
                if (intent.getExtras().containsKey("latestSource"))
                    mLatestSource = (Source) intent.getExtras().get("latestSource");
            }

            templatePreviewFragment.setCurrentPage(mPage);

            // replacemode falls back to 1 when absent.
            templatePreviewFragment.setMode(intent.getIntExtra("replacemode", 1), null);
            templatePreviewFragment.setbHalfScreenMode(true);
            selectPhotoFragment.setHalfScreenSelectMode(true);
            selectPhotoFragment.setSingleSelectMode(true);
            selectPhotoFragment.setTips(intent.getStringExtra("tips"));
            // Half-screen, single-choice mode with no duplicates: one tap picks one photo and ends
            // the flow through internalPhotoSelected.
            selectPhotoFragment.setPickerMode(SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE);

            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(this);
        }

        SelectPhotoMainFragment.ResolutionParam resolutionParam = new SelectPhotoMainFragment.ResolutionParam();
        // The picker checks resolution before accepting a photo, using separate PPI thresholds for
        // local and online photos.
        resolutionParam.checkLowResolutionBeforeSelect = true;
        resolutionParam.message = FPLocalize.getString(R.string.low_resolution_new_message);
        resolutionParam.ppiLocal = CALDeveloperPreferences.narmailPhotoPPI();
        resolutionParam.ppiOnline = CALDeveloperPreferences.onlinePhotoPPI();
        // The slot extras are fractions of the printed page; for example 0.5 of a 2000-wide print
        // page gives a slot 1000 wide. Without both extras no slot size is set.
        if (intent.hasExtra("slot_width") && intent.hasExtra("slot_height")) {
            float wpercent = intent.getFloatExtra("slot_width", 0);
            float hpercent = intent.getFloatExtra("slot_height", 0);

            float w = wpercent * CALDimensionHelper.getInstance().getCurrentBookPrintPageWidth();
            float h = hpercent * CALDimensionHelper.getInstance().getCurrentBookPrintPageHeight();

            resolutionParam.slotSize = new PointF(w, h);
        }
        selectPhotoFragment.setResolutionParam(resolutionParam);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Fragments already attached are only shown; otherwise they are put into their containers
        // with replace.
        if (templatePreviewFragment.isAdded()) {
            ft.show(templatePreviewFragment);
        } else {
            ft.replace(R.id.frame_replace_photo_preview, templatePreviewFragment);
        }

        if (selectPhotoFragment.isAdded()) {
            ft.show(selectPhotoFragment);
        } else {
            ft.replace(R.id.frame_replace_photo_select, selectPhotoFragment);
        }
        try {
            // commit throws IllegalStateException once the activity state has been saved; the
            // exception is printed and the screen continues without the fragments.
            ft.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * These callbacks do nothing or return null/false; the picker's flow here is handled by
     * internalPhotoWillSelect, internalPhotoSelected, getPreviewList and getSelectPhotoTitle.
     */
    @Override
    public HashMap<String, String> getDialogMessages() {
        return null;
    }

    @Override
    public boolean enterMultiTilesWorkflow() {
        return false;
    }

    @Override
    public void cancelled() {
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType willDismissed() {
        return null;
    }

    @Override
    public void dismissed(Activity context) {
    }

    @Override
    public void showSaveOrderDialog(Activity context) {
    }

    @Override
    public void LaunchLoginViewWithinFlowEvent(Activity contextActivity, Source source) {
    }

    @Override
    public void ProcessingNextOperation(Fragment viewContext) {
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType internalPhotoWillSelect(String selectTitle, Photo selectPhoto, CustomParams params) {
        // Front and rear cover pages answer COVER_CAN_SELECT; any other page, or a null page,
        // answers CAN_SELECT.
        if (mPage != null && (mPage.getPageType() == CALPage.PageType.CoverFront || mPage.getPageType() == CALPage.PageType.CoverRear)) {
            return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
        }

        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    @Override
    public void internalPhotoSelected(View view, String albumName, Photo selectedPhoto, Album selectedAlbum, WDFaceResult faceResult) {

        try {
            // A photo with an empty id is reported as a tracking event with the install id, the
            // cart guid and the photo path; the try block stops a tracking failure from blocking
            // the selection.
            if (TextUtils.isEmpty(selectedPhoto.id)) {
                CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Empty photo id", "WDReplacePhotoActivity", "account=" + CALPreference.getInstallID() + ", cartID=" + CALPBCart.getInstance().getGuid() + ", " + selectedPhoto.path, 1L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (faceResult != null && faceResult.getTotalFace() != null) {
            Log.d("face_detect", "internalPhotoSelected--->faceResult = " + faceResult.getTotalFace().toString());
        }
        Log.d("face_detect", "internalPhotoSelected--->selectPhoto = " + selectedPhoto.eyeCenterX + ", " + selectedPhoto.eyeCenterY);
        FPLib.getInstance().setSelectPhotoV2Mode(false);
        Intent intent = new Intent();
        // The caller gets the slot, the photo, the album name and the face result, plus the album
        // and source used to reopen the picker next time.
        intent.putExtra("photoslot", templatePreviewFragment.getSelectedPhotoSlot());
        intent.putExtra("photo", selectedPhoto);
        intent.putExtra("albumName", albumName);
        intent.putExtra("faceResult", faceResult);

        // The current source is read before the callback is cleared and the activity finishes.
        Source latestSource = selectPhotoFragment.getCurrentSource();

        if (selectedAlbum != null) {
            intent.putExtra("latestAlbum", selectedAlbum);
        }

        // Unregistering here means the picker no longer calls into this activity while it
        // finishes.
        if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null) {
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
        }

        intent.putExtra("latestSource", latestSource);

        if (selectPhotoFragment != null) {
            // Saves the picker's latest album before the activity finishes.
            selectPhotoFragment.saveLatestAlbum();
        }

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void internalPhotoUnselected(View view, String albumName, Photo unselectedPhoto) {
    }

    @Override
    public ArrayList<String> getPreviewList() {
        // Lists each photo already used in the current book once, keyed by photo id, or by URI
        // when the id is empty. For items with id a, empty id with URI u, and id a again, the
        // result is [a, u]. It expects a current photo book to exist.
        List<CALPhotoItem> items = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getAllUsedPhotoItems();
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < items.size(); ++i) {
            CALPhotoItem item = items.get(i);
            String photoID = item.getPhotoId();
            if (TextUtils.isEmpty(photoID)) {
                if (!list.contains(item.getUri())) {
                    list.add(item.getUri());
                }
            } else {
                if (!list.contains(photoID)) {
                    list.add(photoID);
                }
            }
        }
        return list;
    }

    @Override
    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int currentCount) {
        // The title is the same for every picker mode and count.
        return AppInfo.getResource().getString(R.string.TXT_SELECT_A_PHOTO);
    }
}
