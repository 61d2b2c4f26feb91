/*
 * Hosts a half-screen page preview above a single-choice photo picker so the user can pick the
 * photo for one page of the current photo book. onCreate calls showFragments, which reads the page
 * index and options from the launching intent, sets up both fragments and registers this activity
 * as the picker's static updater. The picker then calls back here. internalPhotoSelected packs the
 * slot, photo, album, source and face result into a RESULT_OK intent and finishes. The static
 * registration is cleared on selection, on a back press that leaves, and in onDestroy if it still
 * points here.
 */
package com.zalrolix.wrenda.workflow.pages.replacephoto;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.tools.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WDReplacePhotoActivity extends FBYActivity implements SelectPhotoMainFragment.InternalSelectPhotoUpdater {
    private final static String TAG = "WDReplacePhotoActivity";

    private WDCommonPageViewFragment templatePreviewFragment;
    private SelectPhotoMainFragment selectPhotoFragment;

    private boolean isLandScape = false;
    /**
     * Stays -1 unless the intent carries page_index; at -1, showFragments finishes the activity.
     */
    private int mPageIndex = -1;
    /**
     * Together with mLatestAlbum, filled from the "latestSource" and "latestAlbum" intent extras
     * and handed back to the picker in onResume so it reopens where the caller last was.
     */
    private Source mLatestSource;
    private Album mLatestAlbum;
    private WDPage mPage;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_photo);
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        setTitle(R.string.TXT_MENU_REPLACEPHOTO);
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        showFragments();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // showFragments creates selectPhotoFragment before any early finish, so it is set here.
        // With neither source nor album known the picker starts at Source.Local; if only one is
        // known, the other is passed as null.
        if((mLatestSource == null) && (mLatestAlbum == null))
            selectPhotoFragment.setPreviousSourceLocation(Source.Local, null);
        else
            selectPhotoFragment.setPreviousSourceLocation(mLatestSource, mLatestAlbum);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Clears the static hook only if it still refers to this instance, so another instance
        // that registered itself later keeps its registration.
        if (SelectPhotoMainFragment.internalSelectPhotoUpdater == this) {
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
        }
        super.onDestroy();
    }

    @Override
    protected void release(){
        // Shuts down the shared Dropbox thumbnail cacher singleton rather than anything owned by
        // this activity.
        DropboxThumbnailCacher.sharedController().ShutDown();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing unless the picker is visible. When goBackIfNeeded returns false, the
        // press is consumed without leaving. When it returns true, the caller gets RESULT_CANCELED
        // and the static hook is cleared before the default back handling.
        if (selectPhotoFragment.isVisible()) {
            if (selectPhotoFragment.goBackIfNeeded()) {
                setResult(RESULT_CANCELED);
                SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // home has no break and falls into default, so every item, home included, is reported
            // as handled and super is never called.
            case android.R.id.home:
                onBackPressed();
            default:
                return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes 101 and 3 go to the picker's own result handling. Any other code goes to
        // the Facebook provider's callback manager. If that lookup or cast fails, the exception is
        // only logged.
        if (requestCode == 101 || requestCode == 3) {
            selectPhotoFragment.onActivityResult(requestCode, resultCode, intent);
        } else {
            try {
                ((FacebookGalleryProvider) selectPhotoFragment.getProviders().get(Source.Facebook)).callbackManager.onActivityResult(requestCode, resultCode, intent);
            } catch (Exception ee) {
                MyLog.error(ee.toString());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "onConfigurationChanged--->Landscape!");
            isLandScape = true;
        } else {
            Log.d(TAG, "onConfigurationChanged--->portrait!");
            isLandScape = false;
        }
    }

    /**
     * Creates the fragments lazily, applies the intent's options to the page and both fragments,
     * then attaches them in one transaction.
     */
    private void showFragments(){
        if (templatePreviewFragment == null) {
            templatePreviewFragment = new WDCommonPageViewFragment();
        }

        if(templatePreviewFragment == null) {
            return;
        }

        if (selectPhotoFragment == null) {
            selectPhotoFragment = new SelectPhotoMainFragment();
            selectPhotoFragment.setRecentMode(true);
        }

        if(selectPhotoFragment == null)
            return;

        Intent requestIntent = getIntent();
        if (requestIntent != null) {
            mPageIndex = requestIntent.getIntExtra("page_index", -1);
            // With no page index or no current photo book, the activity finishes before any
            // fragment transaction is built.
            if(mPageIndex == -1 || WDPhotoBookManager.getInstance().getCurrentPhotoBook() == null) {
                this.finish();
                return;
            }
            // getPage may give null. The parent and layout steps below then skip, but the preview
            // still receives the null page.
            mPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(mPageIndex);

            if(mPage != null){
                mPage.setParent(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
            }

            if(requestIntent.hasExtra("layoutmode")) {
                // A layoutmode extra overrides the page's layout and saves it at once, before any
                // photo is chosen.
                WDPage.LayoutMode layoutMode  = WDPage.LayoutMode.fromString(requestIntent.getStringExtra("layoutmode"));
                if(mPage != null) {
                    mPage.setLayout(layoutMode);
                    mPage.doSave();
                }
            }

            if(requestIntent.hasExtra("selectedphotoname")) {
                String selectedPhotoName = requestIntent.getStringExtra("selectedphotoname");
                // Preselects the slot in the preview; the preview's selected slot is later
                // returned as the "photoslot" extra.
                templatePreviewFragment.setPhotoSlot(selectedPhotoName);
            }

            if (requestIntent.getExtras() != null) {
                if (requestIntent.getExtras().containsKey("latestAlbum")){
                    mLatestAlbum = (Album) requestIntent.getExtras().get("latestAlbum");
                }
            }

            if (requestIntent.getExtras() != null) {
                if (requestIntent.getExtras().containsKey("latestSource")){
                    mLatestSource = (Source) requestIntent.getExtras().get("latestSource");
                }
            }

            templatePreviewFragment.setCurrentPage(mPage);
            // replacemode defaults to 1 when the intent does not carry it.
            templatePreviewFragment.setMode(requestIntent.getIntExtra("replacemode", 1), null);
            templatePreviewFragment.setbHalfScreenMode(true);

            selectPhotoFragment.setHalfScreenSelectMode(true);
            selectPhotoFragment.setSingleSelectMode(true);

            String tips = requestIntent.getStringExtra("tips");
            selectPhotoFragment.setTips(tips);
            selectPhotoFragment.setPickerMode(SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE);
            // This registration is what routes the picker's callbacks, such as
            // internalPhotoWillSelect, internalPhotoSelected and getPreviewList, to this activity.
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(this);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // On a repeat call a fragment that is already added is just shown; otherwise it replaces
        // whatever is in its container frame.
        if(templatePreviewFragment.isAdded())
            fragmentTransaction.show(templatePreviewFragment);
        else
            fragmentTransaction.replace(R.id.frame_replace_photo_preview, templatePreviewFragment);

        if(selectPhotoFragment.isAdded())
            fragmentTransaction.show(selectPhotoFragment);
        else
            fragmentTransaction.replace(R.id.frame_replace_photo_select, selectPhotoFragment);
        // commit throws IllegalStateException once the activity's state is saved. The exception is
        // printed and the fragments are then not attached.
        try
        {
            fragmentTransaction.commit();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType internalPhotoWillSelect(String ablumName, Photo photo, CustomParams customParams) {
        // Front and rear cover pages answer COVER_CAN_SELECT. Every other page, and a null page,
        // answers CAN_SELECT.
        if(mPage != null && (mPage.getPageType() == WDPage.PageType.CoverFront || mPage.getPageType() == WDPage.PageType.CoverRear))
        {
            return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
        }
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    @Override
    public void internalPhotoSelected(View v, String albumName, Photo photo, Album album, WDFaceResult faceResult) {
        if(faceResult != null && faceResult.getTotalFace() != null)
        {
            Log.d("face_detect", "internalPhotoSelected--->faceResult = " + faceResult.getTotalFace().toString());
        }
        Log.d("face_detect", "internalPhotoSelected--->selectPhoto = " + photo.eyeCenterX + ", " + photo.eyeCenterY);

        FPLib.getInstance().setSelectPhotoV2Mode(false);
        Intent backIntent = new Intent();
        // The caller reads these keys. photoslot, photo, albumName, faceResult and latestSource
        // are always put, and latestAlbum only when an album was given.
        backIntent.putExtra("photoslot", templatePreviewFragment.getSelectedPhotoSlot());
        backIntent.putExtra("photo", photo);
        backIntent.putExtra("albumName", albumName);
        backIntent.putExtra("faceResult", faceResult);
        // Reads the picker's current source before the hook is cleared and the activity finishes.
        Source latestSource = selectPhotoFragment.getCurrentSource();
        if (album != null) {
            backIntent.putExtra("latestAlbum", album);
        }

        if(SelectPhotoMainFragment.internalSelectPhotoUpdater != null) {
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
        }
        backIntent.putExtra("latestSource", latestSource);

        if(selectPhotoFragment != null) {
            // Has the picker store its current album before the activity closes.
            selectPhotoFragment.saveLatestAlbum();
        }

        setResult(RESULT_OK, backIntent);
        finish();
    }

    /**
     * This and the callbacks down to LaunchLoginViewWithinFlowEvent are empty or return null or
     * false. The picker therefore gets no title, dialog messages or multi-tile workflow from this
     * activity.
     */
    @Override
    public void internalPhotoUnselected(View v, String albumName, Photo photo) {
    }

    @Override
    public void cancelled() {
    }

    @Override
    public void dismissed(Activity activity) {

    }

    @Override
    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int photoSelectMax) {
        return null;
    }

    @Override
    public void ProcessingNextOperation(Fragment fragmentsSelectPhotoMain) {

    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType willDismissed() {
        return null;
    }

    @Override
    public void showSaveOrderDialog(Activity mActivity) {

    }

    @Override
    public boolean enterMultiTilesWorkflow() {
        return false;
    }

    @Override
    public void LaunchLoginViewWithinFlowEvent(final Activity activity, Source sourceIndex) {
        // Do nothing
    }

    @Override
    public HashMap<String, String> getDialogMessages() {
        return null;
    }

    /**
     * Lists the photos already on the page by photo id, or by URI when the id is empty, keeping
     * first-seen order and dropping repeats. For example, items with ids "a", "" (URI "u1") and
     * "a" give ["a", "u1"]. mPage must be non-null here.
     */
    @Override
    public ArrayList<String> getPreviewList() {
        List<WDPhotoItem> photoItems = mPage.getAllPhotoItems();
        ArrayList<String> previewList = new ArrayList<String>();
        for(int indexPhotoItem = 0; indexPhotoItem < photoItems.size(); indexPhotoItem++)
        {
            WDPhotoItem photoItem = photoItems.get(indexPhotoItem);
            String photoId = photoItem.getPhotoId();
            if(!TextUtils.isEmpty(photoId))
            {
                if(!previewList.contains(photoId))
                {
                    previewList.add(photoId);
                }
            }
            else
            {
                if(!previewList.contains(photoItem.getUri()))
                {
                    previewList.add(photoItem.getUri());
                }
            }
        }
        return previewList;
    }
}
