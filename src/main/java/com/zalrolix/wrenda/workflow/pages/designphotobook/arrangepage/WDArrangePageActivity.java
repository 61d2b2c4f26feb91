/*
 * A landscape-only screen that hosts WDArrangePageFragment for reordering photo book pages and
 * returns an "isOrderChanged" flag to its caller. It ends itself on back or on rotation to
 * portrait. Undo and redo go through the UndoRedoManager singleton. Button taps restore the
 * previous or next book snapshot, save it, make it the current book and refresh the fragment. The
 * manager's callback drives the button state, and shaking the device shows the controls. A
 * "dialog_enlarge_shrink" local broadcast refreshes one page. The photo picker flow launches
 * WDSelectCoverActivity, whose result, like two other request codes, is handed to the fragment.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.arrangepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.facedetection.PBFaceDetectController;
import com.zalrolix.wrenda.helper.SensorManageHelper;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.view.UndoRedoView;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDSelectCoverActivity;
import com.zalrolix.wrenda.workflow.pages.designphotobook.UndoRedoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WDArrangePageActivity extends FBYActivity {
    private static final String TAG = "WDArrangePageActivity";
    private WDArrangePageFragment m_WDArrangePageFragment;
    /**
     * Set from outside through setOrderChanged. It is put in the result intent on back or portrait
     * rotation, then reset to false.
     */
    private boolean m_isOrderChanged = false;

    private SensorManageHelper mSensorHelper;
    private Source mLatestSource;
    private Album mLatestAlbum;
    private UndoRedoView undoRedoView;

    @Override
    protected void release() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wd_activity_arrangepage);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(FPLocalize.getString(R.string.TXT_TITLE_ARRANGEPAGES));

        // The source is kept even when the album has no id; in that case the fragment receives a
        // null album with that source.
        mLatestAlbum = BaseGalleryProvider.getLatestAlbum();
        if (mLatestAlbum != null) {
            mLatestSource = mLatestAlbum.from;
            if (mLatestAlbum.id == null) {
                mLatestAlbum = null;
            }
        }

        m_WDArrangePageFragment = new WDArrangePageFragment();
        m_WDArrangePageFragment.setSelectedAlbum(mLatestAlbum, mLatestSource);
        // The fragment is told it starts in landscape, because a switch to portrait closes this
        // screen.
        m_WDArrangePageFragment.setInitIsLandscape(true);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, m_WDArrangePageFragment);
        transaction.commit();

        // make full screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Registered on the application instance's broadcast manager. It is removed in onDestroy
        // and re-registered after every activity result.
        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).registerReceiver(mDialogEnlargeShrinkReceiver,
                new IntentFilter("dialog_enlarge_shrink"));
        undoRedoView = findViewById(R.id.btnUndo);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) undoRedoView.getLayoutParams();
        // 20 dp converted to pixels for the undo/redo button's bottom margin.
        layoutParams.bottomMargin = CommonUtils.dipToPixels(this, 20.0F);

        undoRedoView.setRedoUnoCallBack(new UndoRedoView.RedoUnoCallBack() {
            @Override
            public void onClick(int type) {
                // Type 1 steps back to the previous book snapshot; any other value steps forward.
                // In both branches the restored book is saved, made current, and the fragment
                // jumps to the book's stored page index and redraws. Nothing happens when the
                // manager returns null.
                if (type == 1) {
                    WDPhotoBook loadPreviousBook = UndoRedoManager.INSTANCE.loadPreviousBook();
                    if (loadPreviousBook != null) {
                        loadPreviousBook.save();
                        WDPhotoBookManager.getInstance().setCurrentPhotoBook(loadPreviousBook);
                        if (m_WDArrangePageFragment != null) {
                            m_WDArrangePageFragment.setSelection(loadPreviousBook.getCurrentPageIndex());
                            m_WDArrangePageFragment.notifyDataUpdated();
                        }
                    }
                } else {
                    WDPhotoBook loadNextBook = UndoRedoManager.INSTANCE.loadNextBook();
                    if (loadNextBook != null) {
                        loadNextBook.save();
                        WDPhotoBookManager.getInstance().setCurrentPhotoBook(loadNextBook);
                        m_WDArrangePageFragment.setSelection(loadNextBook.getCurrentPageIndex());
                        if (m_WDArrangePageFragment != null) {
                            m_WDArrangePageFragment.notifyDataUpdated();
                        }

                    }
                }

            }
        });

        UndoRedoManager.INSTANCE.setSaveCallBack(new UndoRedoManager.SaveCallBack() {
            @Override
            public void onBookStatusChange(boolean unDoEnable, boolean reDoEnable) {
                Log.i("UndoRedoManager", "unDoEnable= " + unDoEnable + "  reDoEnable=  " + reDoEnable);
                // When neither undo nor redo is possible the view is reset; otherwise its buttons
                // are updated and it is shown.
                if (!unDoEnable && !reDoEnable) {
                    undoRedoView.resetView();
                } else {
                    undoRedoView.updateViewStatus(unDoEnable, reDoEnable);
                    undoRedoView.show();
                }
            }
        });
        // Listening starts in onResume and stops in onPause, so shakes only count while the screen
        // is in front.
        mSensorHelper = new SensorManageHelper(this);

        mSensorHelper.setOnShakeListener(new SensorManageHelper.OnShakeListener() {
            @Override
            public void onShake() {
                UndoRedoManager.INSTANCE.showUndoRedo();
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape is the only orientation this screen keeps. Turning to portrait returns the
        // same result as back and finishes.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "onConfigurationChanged--->Landscape!");
        } else {
            Log.d(TAG, "onConfigurationChanged--->portrait!");
            Intent returnIntent = new Intent();
            returnIntent.putExtra("isOrderChanged", m_isOrderChanged);
            setResult(RESULT_OK, returnIntent);
            m_isOrderChanged = false;
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSensorHelper != null) {
            mSensorHelper.start();
        }
        // Records the current book state with the fragment's page index on every resume. This
        // relies on the fragment created in onCreate.
        UndoRedoManager.INSTANCE.bookHasChanged(m_WDArrangePageFragment.getPageViewIndex());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onPause() {
        // The current book is saved before the pause proceeds, so edits persist when leaving the
        // screen. This assumes a current book is set.
        WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();
        super.onPause();
        if (mSensorHelper != null) {
            mSensorHelper.stop();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).unregisterReceiver(mDialogEnlargeShrinkReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these request codes reach the fragment; 1006 is the one launched from photoSelected
        // below.
        if (requestCode == 1003 || requestCode == 1005 || requestCode == 1006) {
            m_WDArrangePageFragment.onActivityResult(requestCode, resultCode, data);
        }

        // Runs for every result, whatever the request code. Unregistering first keeps a single
        // registration, so each broadcast reaches the receiver once.
        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).unregisterReceiver(mDialogEnlargeShrinkReceiver);
        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).registerReceiver(mDialogEnlargeShrinkReceiver,
                new IntentFilter("dialog_enlarge_shrink"));
    }

    @Override
    public void onBackPressed() {
        // Same result as a portrait rotation: the flag is returned, then cleared.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("isOrderChanged", m_isOrderChanged);
        setResult(RESULT_OK, returnIntent);
        m_isOrderChanged = false;

        super.onBackPressed();
    }
    
    public void setOrderChanged(boolean isOrderChanged) {
        this.m_isOrderChanged = isOrderChanged;
    }

    /**
     * Opens the photo picker for one page. The listener checks each candidate, handles the chosen
     * photo and supplies the IDs already on the page.
     */
    public void doPopupSelectPhotoPicker(WDPage page) {
        SelectPhotoPicker.show(this, true, null, null, new SelectPhotoPicker.SelectPhotoPickerListener() {

            @Override
            public void LaunchLoginViewWithinFlowEvent(Activity activity,
                                                       Source source) {
                
            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo e,
                                                             CustomParams customParam) {
                /* 1.设置照片大小 2.是否为封面 */
                if (page.getPageType() == WDPage.PageType.CoverFront
                        || page.getPageType() == WDPage.PageType.CoverRear) {
                    return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
                } else {
                    if (!TextUtils.isEmpty(e.size) && Long.valueOf(e.size) > 52428800L) {
                        SelectPhotoPicker.PhotoWillSelectReturnType returnType = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                        String message = FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO);
                        returnType.setDialog(FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE), message);
                        return returnType;

                    }
                    return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
                }
            }

            @Override
            public void photoSelected(String filePath, Photo photo, Album album,
                                      WDFaceResult wdFaceResult) {
                // The new photo is attached to the page, stored in a photo slot through the page's
                // parent, and given the resulting item's ID. Detected faces are saved before the
                // edit screen opens.
                WDPhoto wdPhoto = new WDPhoto();
                wdPhoto.setParent(page);
                wdPhoto.setUseFaceInfo(true);
                WDPhotoItem photoItem = page.getParent().addPhotoForPhotoSlot(wdPhoto,
                        filePath, photo);
                wdPhoto.setItemID(photoItem.getItemID());
                PBFaceDetectController.getInstance().saveFacesDataToPhotoItem(wdFaceResult, photo);

                // Opens the layout/edit screen for this page with its index, layout value and
                // photo. Request code 1006 routes the result back through onActivityResult to the
                // fragment.
                Intent intent = new Intent(WDArrangePageActivity.this, WDSelectCoverActivity.class);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                WDPhotoBook book = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
                int indexOfPage = book.getPageIndex(page);
                intent.putExtra("page_index", indexOfPage);
                intent.putExtra("layoutmode", page.getLayout().getValue());
                intent.putExtra("photo", wdPhoto);
                intent.putExtra("jumptoeditpage", true);
                startActivityForResult(intent, 1006);
                overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public void photoUnselected(Photo photo) {
               
            }

            @Override
            public void pickerDismissed(Context context) {

            }

            @Override
            public void pickerCancelled() {

            }
            
            @Override
            public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int maxSelectionCount) {
                return null;
            }

            @Override
            public ArrayList<String> getPreviewList() {
                // Works on a copy of the page and collects the non-empty photo IDs in item order
                // without repeats. For example, items with IDs A, "", A, B give [A, B].
                WDPage currentPhotoBook = page.copy();
                List<WDPhotoItem> photoList = currentPhotoBook.getAllPhotoItems();
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < photoList.size(); i++) {
                    WDPhotoItem photoItem = photoList.get(i);
                    photoItem.getSource();
                    String photoId = photoItem.getPhotoId();
                    if (!TextUtils.isEmpty(photoId)) { // 去除掉重复
                        if (!list.contains(photoId)) {
                            list.add(photoId);
                        }
                    }
                }
                return list;
            }

            @Override
            public HashMap<String, String> getDialogMessages() {
                return null;
            }

            @Override
            public void ProcessingNextOperation(Fragment fragment) {
            }

            @Override
            public boolean enterMultiTilesWorkflow() {
                return false;
            }

            @Override
            public void showSaveOrderDialog(Activity activity) {
                
            }
        });
    }

    private final BroadcastReceiver mDialogEnlargeShrinkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, so broadcasts without a page index are ignored.
            int pageIndex = intent.getIntExtra("page_index", -1);
            if (pageIndex >= 0) {
                doUpdateAfterEnlargeShrink(pageIndex);
            }
        }
    };

    /**
     * Forwards only while the fragment is attached, passing null as the first argument with the
     * page index.
     */
    public void doUpdateAfterEnlargeShrink(int pageIndex) {
        if (m_WDArrangePageFragment != null && m_WDArrangePageFragment.isAdded()) {

            m_WDArrangePageFragment.doUpdateAfterEnlargeShrink(null, pageIndex);
        }
    }
}
