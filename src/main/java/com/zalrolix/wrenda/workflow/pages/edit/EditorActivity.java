/*
 * Lets the user edit the photo in one slot of a photobook page and hands the edited page back.
 * onCreate reads the page, slot name and options from the launching intent, then hosts a page
 * preview fragment and a menu whose rotate, flip and filter actions are forwarded to that fragment
 * and mark the edit dirty. The dirty flag sets the save image's opacity and decides whether
 * leaving shows a save-or-discard dialog. Saving calls the static editorListener with the preview
 * fragment's result page and also returns that page in the activity result. Replacing a photo
 * opens WDReplacePhotoActivity, and its result goes to the preview fragment. The static
 * editorListener and SelectPhotoMainFragment's static updater are shared with other screens and
 * are set or cleared at set points in this lifecycle.
 */
package com.zalrolix.wrenda.workflow.pages.edit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.wrenda.commonlibrary.tools.AsyncTaskExucutor;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropboxThumbnailCacher;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FacebookGalleryProvider;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageDownloader;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.wrenda.CommonOperationManager;
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.facedetection.PBFaceDetectController;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;
import com.zalrolix.wrenda.mode.WDConstants;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDEditPhotoMenuView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDMenuManager;
import com.zalrolix.wrenda.workflow.pages.replacephoto.WDCommonPageViewFragment;
import com.zalrolix.wrenda.workflow.pages.replacephoto.WDReplacePhotoActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gets image-change callbacks from ImageTouchView and edit-menu callbacks from
 * WDEditPhotoMenuView, and turns both into dirty-state changes.
 */
public class EditorActivity extends FBYActivity implements ImageTouchView.ImageChangedListener, WDEditPhotoMenuView.OnPhotoEditListener {
    private static final String TAG = EditorActivity.class.getSimpleName();
    /**
     * Implemented outside this activity; saveCurrent calls it with the edited page and the
     * position taken from the "pageviewPosition" extra, or -1 when that extra is absent.
     */
    public interface EditorUpdate {
        void onPhotoEdited(WDPage page, int pageViewPosition);
    }
    /**
     * Static, so one listener is shared by every instance; saveCurrent does nothing when it is
     * null.
     */
    public static EditorUpdate editorListener;

    /**
     * Holds the last bitmap delivered by an image-loader callback; photoSelected sets it back to
     * null so that refresh loads again, and the Save menu item acts only while it is non-null.
     */
    private Bitmap bitmap = null;

    /**
     * Written only through setDirty, which also updates the save image; checkPhotoDirty reads it
     * to decide whether to ask before leaving.
     */
    private boolean isDirty = false;
	private static final int sPADDING_BORDER_PIXEL = 32;
	/**
	 * One density-independent pixel in real pixels, for example 2.0 on a density-2.0 screen.
	 */
	private float paddingWidth;
	/**
	 * Full screen size in pixels, passed to the image loader as the target decode size.
	 */
	private FPImageSize imageTargetSize;

    private Button saveBtn = null;
	private ImageView saveImg = null;
    /**
     * Photobook item for the current photo, looked up by item ID; it stays null if the photo has
     * no item ID or the lookup throws, and refresh then stops early.
     */
    private WDPhotoItem item;
	
	/**
	 * Posts the discard action from the save dialog so that it runs after the click handler
	 * returns.
	 */
	private Handler mHandler;
	
	private WDPage mPage;
	private WDPhoto photo;
	private ProgressDialog dlgProgress;
	private AlertDialog saveEditDialog;

	/**
	 * Read from the "slotname" extra and passed to the preview fragment as its photo slot.
	 */
	private String mSlotName;
    // Toolbar
    private ActionBar actionbar;
    private View view;

    /**
     * Only one download is tracked; loadGoogleDriveImage cancels the earlier task before it starts
     * another.
     */
    private DownloadImageTask downloadImageTask = null;

    private WDEditPhotoMenuView m_editPhotoMenuView = null;

    private WDCommonPageViewFragment templatePreviewFragment;
    private SelectPhotoMainFragment selectPhotoMainFragment;

    private boolean mCallbyChangeLayout = false;
    private boolean[] hasSetMenuKey;
    private Album mLatestAlbum;
    private Source mLatestSource;
    /**
     * Stays -1 unless the launching intent carries "pageviewPosition".
     */
    private int mPageViewPosition = -1;

    //standard use action bar
    private TextView actionBarTitle;

    @SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_editor_activity);
		setmToolbar(R.id.editor_actionbar);
        actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowHomeEnabled(false);
            actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionbar.setDisplayShowCustomEnabled(false);
            // With a mask, only the show-title flag is cleared; the other display options keep
            // their values.
            actionbar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
            recoverHomeAsUp();
			// The save views are looked up only when an action bar exists; setDirty checks saveImg
			// for null for this reason.
			saveImg = (ImageView) findViewById(R.id.editor_save_image);
            saveBtn = (Button) findViewById(R.id.editor_save_button);
			// Starts the save image at half opacity because nothing has been edited yet.
			setDirty(false);
            if (saveBtn != null) {
                saveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveEditAndGoBack();
                    }
                });
            }
            actionBarTitle = (TextView) findViewById(R.id.editor_bar_title);
            // The title view starts hidden, and tapping it acts like the back key.
            actionBarTitle.setVisibility(View.GONE);
            actionBarTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  onBackPressed();
                }
            });
        }
        // end action bar
		dlgProgress = new ProgressDialog(this);
		mHandler = new Handler();
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The launching intent must carry extras, because getExtras() is used here without a
		// check.
		mSlotName = extras.getString("slotname");

		try {           //获得传过来的page
			// If reading the parcel throws, the exception is printed and mPage stays null.
			mPage = intent.getParcelableExtra("page");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mPage != null) {
			// Links the received page to the photobook that the manager currently holds, so later
			// page calls reach that book.
			mPage.setParent(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
			// The key is spelled "layotmode" here; a mode is applied and saved only when the
			// string is non-empty.
			if (extras.containsKey("layotmode")) {
				String modeString = extras.getString("layotmode");
				if (modeString != null && !modeString.isEmpty()) {
					WDPage.LayoutMode newmode = WDPage.LayoutMode.fromString(modeString);
                    mPage.setLayout(newmode);
					mPage.doSave();
				}
			}
		}

        //获得photo，以及根据photo得到photoitem
        photo = mPage.getCurrentPhoto();

        if (photo != null) {
            try {
                if (photo.getItemID() != null) {
                    item = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getItemByItemID(photo.getItemID());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		paddingWidth = metrics.density * 1.0f;
		// For example, a 1080×1920 screen gives a 1080×1920 target size.
		imageTargetSize = new FPImageSize(metrics.widthPixels, metrics.heightPixels);

//UI
        templatePreviewFragment = new WDCommonPageViewFragment();
        templatePreviewFragment.setCurrentPage(mPage);
        selectPhotoMainFragment = new SelectPhotoMainFragment();
        // The selection fragment is built now but shown only when showReplacePhoto(true) runs.
        selectPhotoMainFragment.setRecentMode(true);
        if (intent != null) {
          if (intent.getExtras().containsKey("latestAlbum")) {
            mLatestAlbum = (Album)intent.getExtras().get("latestAlbum");

          }
          if (intent.getExtras().containsKey("latestSource")) {
            mLatestSource = (Source)intent.getExtras().get("latestSource");
          }
          if (intent.getExtras().containsKey("pageviewPosition")) {
            mPageViewPosition = extras.getInt("pageviewPosition");
          }
          templatePreviewFragment.setIsFromEditorActivity(true);
          // Two different extras feed the two fragments: "singlemode" goes to the selection
          // fragment and "halfscreenmode" goes to the preview fragment.
          selectPhotoMainFragment.setSingleSelectMode(extras.getBoolean("singlemode", false));
          templatePreviewFragment.setSingleSelectMode(extras.getBoolean("halfscreenmode", false));
          templatePreviewFragment.setPhotoSlot(mSlotName);
          // The preview fragment keeps a reference back to this activity; onDestroy and release
          // set it to null.
          templatePreviewFragment.setpageUpdateListener(this);
          selectPhotoMainFragment.setTips(intent.getStringExtra("tips"));
          // Static hook that sends photo picks from SelectPhotoMainFragment to this preview
          // fragment; back, save and destroy clear it.
          SelectPhotoMainFragment.setInternalSelectPhotoUpdater(templatePreviewFragment);
          if (extras.containsKey("changelayout")) {
            mCallbyChangeLayout = extras.getBoolean("changelayout");
          }
        }
        // Only the preview is placed at first; the edit menu is shown below it right away.
        showFragment(R.id.frame_replace_photo_preview, templatePreviewFragment);
        showEditMenu(true);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width greater than height means landscape, for example 1920×1080, and then the window
        // goes full screen.
        boolean isLandscape = dm.widthPixels > dm.heightPixels;
        if (isLandscape)
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

    @Override
    protected void onDestroy() {
      super.onDestroy();
      // Stops the fragment from calling back into an activity that is being destroyed.
      if (templatePreviewFragment != null) {
        templatePreviewFragment.setpageUpdateListener(null);
      }
      // Cleared only while it is still this screen's fragment: the screen below may already have
      // set its own in onResume.
      if (SelectPhotoMainFragment.internalSelectPhotoUpdater == templatePreviewFragment) {
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
      }
    }

  @Override
  protected void release() {
    if (templatePreviewFragment != null) {
      templatePreviewFragment.setpageUpdateListener(null);
    }
    // Also shuts down the shared Dropbox thumbnail cacher, which affects every user of that
    // controller.
    DropboxThumbnailCacher.sharedController().ShutDown();
  }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        // Menu items are matched by string resource IDs, not by menu item IDs.
        if (item.getItemId() == R.string.strSave) {
            // Saving needs a loaded bitmap; afterwards the dirty flag is cleared.
            if (bitmap != null) {
				saveCurrent();
				setDirty(false);
			}

		} else if (item.getItemId() == R.string.strDelete) {
			// Removes the photo from its parent, saves the whole photobook, and finishes with
			// RESULT_OK.
			photo.getParent().removePhoto(photo);
			WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();
            setResult(Activity.RESULT_OK);
			finish();

		} else if (item.getItemId() == R.string.TXT_MENU_REPLACEPHOTO) {
            // Only photoWillSelect, photoSelected and getPreviewList do real work; the other
            // callbacks do nothing or return fixed values.
            SelectPhotoPicker.SelectPhotoPickerListener listener = new SelectPhotoPicker.SelectPhotoPickerListener() {
              @Override
              public void LaunchLoginViewWithinFlowEvent(Activity fromlogin, Source to) {
              }

                    @Override
                    public void showSaveOrderDialog(Activity activity) {

                    }

                    @Override
                    public void pickerDismissed(Context activityContext) {

                    }

                    @Override
                    public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams params) {
                        //返回信号量
                        if (mPage.getPageType() == WDPage.PageType.CoverFront || mPage.getPageType() == WDPage.PageType.CoverRear) {
                            return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
                        }
                        // The size string is parsed as a long, so the value must be numeric; the
                        // limit is 1024×1024×50 = 52,428,800 bytes, so "60000000" is rejected and
                        // gets a dialog.
                        if (!TextUtils.isEmpty(photo.size)) {
                            Long l_size = Long.valueOf(photo.size);
                            if (l_size > 1024 * 1024 * 50) {
                                // Enum constants are single shared instances, so setDialog stores
                                // the text on this constant for all later uses.
                                SelectPhotoPicker.PhotoWillSelectReturnType r = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                                String s = FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO);
                                r.setDialog(FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE), s);
                                return r;
                            }
                        }
                        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
                    }

                    @Override
                    public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
                    }

                    @Override
                    public void photoSelected(String slotname, Photo photo, Album album, WDFaceResult facedetectResult) {
                        //进行选择图片后的处理
                        EditorActivity.this.photo.setUseFaceInfo(true);//使用FaceDetect结果
                        // The photobook (the parent of the photo's parent) attaches the picked
                        // photo to the slot and returns the new item, whose ID and the photo's
                        // size set up the slot's edit info.
                        WDPhotoItem freshItem = EditorActivity.this.photo.getParent().getParent().addPhotoForPhotoSlot(EditorActivity.this.photo, slotname, photo);
                        PBFaceDetectController.getInstance().saveFacesDataToPhotoItem(facedetectResult, photo);
                        EditorActivity.this.photo.getParent().initEditInfo(EditorActivity.this.photo.getSlotName(), EditorActivity.this.photo, new PhotoEditHelperBase.BitmapObject(freshItem.getItemID(), photo.width, photo.height));

                        // Clearing the bitmap makes refresh take the loading path for the new
                        // item.
                        bitmap = null;
                        try {
                            // The item is looked up again because the photo now points at the new
                            // item ID.
                            EditorActivity.this.item = EditorActivity.this.photo.getParent().getParent().getItemByItemID(EditorActivity.this.photo.getItemID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        EditorActivity.this.refresh();
                    }

                    @Override
                    public void photoUnselected(Photo photo) {

                    }

                    @Override
                    public void pickerCancelled() {

                    }

                    @Override
                    public void ProcessingNextOperation(final Fragment fragmentNeed2Show) {

                    }

                    @Override
                    public boolean enterMultiTilesWorkflow() {
                        return false;
                    }

                    @Override
                    public HashMap<String, String> getDialogMessages() {
                        return null;
                    }

                    @Override
                    public ArrayList<String> getPreviewList() {
                        // Collects each non-empty photo ID of the book's used items once, in
                        // first-seen order; for example IDs a, b, a, "" give [a, b].
                        List<WDPhotoItem> allItems = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getAllUsedPhotoItems();
                        ArrayList<String> previewList = new ArrayList<String>();
                        for (int i = 0; i < allItems.size(); i++) {
                            WDPhotoItem item = allItems.get(i);
                            item.getSource();
                            String photoId = item.getPhotoId();
                            if (!TextUtils.isEmpty(photoId)) {
                                if (!previewList.contains(photoId)) {
                                    previewList.add(photoId);
                                }
                            }
                        }
                        return previewList;
                    }

                    @Override
                    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int selectcount) {
                        return null;
                    }
                };

                //从相册选择图片
                SelectPhotoPicker.show(this, true, null, null, listener);

        } else if (item.getItemId() == R.string.done_legal) {
			// Unlike Save, this neither checks the bitmap nor clears the dirty flag.
			saveCurrent();

		} else {
			CommonOperationManager.CommangMenuOperation(this, this, 0, item);
		}

		// Returning true marks every item as handled, including those passed to
		// CommonOperationManager.
		return true;
	}

	
	@Override
	public void onBackPressed() {
	    // While the selection panel is visible, back is handled there first; the panel closes only
	    // when goBackIfNeeded returns true, and the activity stays open.
	    if (selectPhotoMainFragment.isVisible()) {
	        if (selectPhotoMainFragment.goBackIfNeeded()) {
                showReplacePhoto(false);
            }
	    } else {
            // The static updater is cleared before leaving so that picks no longer go to this
            // preview.
            SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
            // checkPhotoDirty returns true only when it has shown the dialog, and the dialog then
            // decides; when nothing is dirty, the activity finishes right away with
            // RESULT_CANCELED.
            if (!checkPhotoDirty(new Runnable() {
				@Override
				public void run() {
					setResult(RESULT_CANCELED);
					EditorActivity.this.finish();
				}
			})) {
            	setResult(RESULT_CANCELED);
            	EditorActivity.this.finish();
			}
        }
	}
	
	public void showHomeAsUp() {
        recoverHomeAsUp();
        invalidateOptionsMenu();
	}

	@Override
	public void imageChanged() {
		// Changes made while a photo swap is in progress do not mark the edit dirty, and nothing
		// changes while no page view exists.
		if (templatePreviewFragment != null
            && templatePreviewFragment.getPageView() != null) {
            if (!templatePreviewFragment.getPageView().isSwapPhoto()) {
                setDirty(true);
            }
        }
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         // Cancelled results are dropped before any handling, including forwarding to Facebook.
         if (resultCode == RESULT_CANCELED)
            return;
        if (data == null) {
             Log.e(TAG, "onActivityResult: data == null");
            return;
        }
        // replace photo request
        if (requestCode == WDConstants.REQUEST_CODE_EDITOR_SELECT_PHOTO) {
             Photo photo = (Photo) data
                    .getSerializableExtra("photo");
            String albumName = data.getStringExtra("albumName");
            Album album = null;
            if (data.getExtras().containsKey("latestAlbum")) {
                album = (Album) data.getSerializableExtra("latestAlbum");
                // When the result carries an album, it becomes the remembered album, and its
                // source becomes the remembered source.
                mLatestAlbum = album;
                mLatestSource = mLatestAlbum.from;
            }
            WDPhotoSlot photoslot = (WDPhotoSlot) data.getSerializableExtra("photoslot");
            // A non-empty slot name from the result is selected in the preview before the photo is
            // passed to the fragment.
            if (templatePreviewFragment != null && photoslot != null) {
                String nameOfPslot = photoslot.pslotName;
                if (!TextUtils.isEmpty(nameOfPslot))
                    templatePreviewFragment.setSelectedPhotoSlot(nameOfPslot);
            }
            if (templatePreviewFragment != null) {
                WDFaceResult result = data.getParcelableExtra("faceResult");
                templatePreviewFragment.internalPhotoSelected(null, albumName, photo, album, result);
            }
        } else if (requestCode == WDConstants.REQUEST_CODE_EASIER_EDITING) {
		    if (templatePreviewFragment != null) {
		        templatePreviewFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Runs after the branches above: request codes 101 and 3 go to the selection fragment and
        // all other codes go to Facebook's callback manager; a failed lookup or cast there is only
        // logged.
        if (requestCode != 101 && requestCode != 3)
          try {
            FacebookGalleryProvider facebookProvider = (FacebookGalleryProvider)selectPhotoMainFragment.getProviders().get(Source.Facebook);
            facebookProvider.callbackManager.onActivityResult(requestCode, resultCode, data);
          } catch (Exception ex) {
            MyLog.error(ex.toString());
          }
        else {
          selectPhotoMainFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
	
	public void showEditMenu(boolean show) {
        // The menu view is created once and reused by every later show or hide call.
        if(m_editPhotoMenuView == null) {
			m_editPhotoMenuView = WDEditPhotoMenuView.createInstance(this, this);
        }
		if (show) {
			WDMenuManager.WDMenuInfo menuInfo = new WDMenuManager.WDMenuInfo();
			menuInfo.setType(1);
			menuInfo.setMenuView(m_editPhotoMenuView);
			m_editPhotoMenuView.show(this, true);
		} else {
			m_editPhotoMenuView.dissMiss(true);
		}
    }

    @Override
    public void onRotatePhoto() {
        templatePreviewFragment.rotateRCCW90();
		setDirty(true);
    }

    @Override
    public void onReplacePhoto() {
        // Replacing goes through a separate activity, not the in-place selection panel.
        showReplacePhotoActivity();
    }

	@Override
	public void onFlipHorizontal() {
		templatePreviewFragment.FlipBitmapHorizontal();
		setDirty(true);
    }

	@Override
	public void onFlipVerical() {
		templatePreviewFragment.FlipVertical();
		setDirty(true);
    }

	@Override
	public void onFilterEffectPhoto() {
		templatePreviewFragment.filterEffectBitmap();
		setDirty(true);
	}

    /**
     * An album with a null id is dropped, but its source is kept; for example, an album with
     * source Local and no id leaves mLatestAlbum null and mLatestSource Local.
     */
    private void updatePhotoLastLocation() {
        mLatestAlbum = BaseGalleryProvider.getLatestAlbum();
        if (mLatestAlbum != null) {
            mLatestSource = mLatestAlbum.from;
            if (mLatestAlbum.id == null) {
                mLatestAlbum = null;
            }
        }
     }
    /**
     * Passes the current result page, its layout value, the selected slot and the remembered album
     * and source; the answer arrives in onActivityResult.
     */
    private void showReplacePhotoActivity() {
        updatePhotoLastLocation();
        Intent intent = new Intent(EditorActivity.this, WDReplacePhotoActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("singlemode", true);
		intent.putExtra("halfscreenmode", true);

        String selectedPhotoName = getSelectedPhotoSlotName();
        intent.putExtra("selectedphotoname", selectedPhotoName);
        intent.putExtra("page", templatePreviewFragment.getResultPage());
        intent.putExtra("layoutmode",templatePreviewFragment.getResultPage().getLayout().getValue());
        intent.putExtra("latestAlbum", mLatestAlbum);
        intent.putExtra("latestSource", mLatestSource);
        startActivityForResult(intent, WDConstants.REQUEST_CODE_EDITOR_SELECT_PHOTO);
        overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
    }
	private ImageTouchView getImageTouchView() {
	    return templatePreviewFragment.getImageTouchView();
    }

    /**
     * The selected slot name is stored as the image view's tag; the result is null when no image
     * view exists.
     */
    private String getSelectedPhotoSlotName() {
	    ImageTouchView imageView = getImageTouchView();
	    if (imageView != null) {
            String tag = (String)imageView.getTag();
            return tag;
        }
        return null;
    }
    /**
     * Switches between the selection panel (save button and edit menu hidden) and edit mode (both
     * shown again), and changes the title to match.
     */
    private void showReplacePhoto(boolean show) {
        if (show) {
            showFragment(R.id.frame_replace_photo_select, selectPhotoMainFragment);
            setTitle(R.id.editor_bar_center_title, R.string.TXT_MENU_REPLACEPHOTO);
            saveBtn.setVisibility(View.GONE);
            if (selectPhotoMainFragment != null) {
                selectPhotoMainFragment.setHalfScreenSelectMode(true);
            }
            showEditMenu(false);
            if (actionbar != null) {
                actionbar.setDisplayHomeAsUpEnabled(true);
                actionbar.setDisplayShowHomeEnabled(false);

            }
        } else {
            if (selectPhotoMainFragment != null) {
                hideFragment(R.id.frame_replace_photo_select, selectPhotoMainFragment);
            }
            setTitle(R.id.editor_bar_center_title, R.string.TITLE_CORP_ORIENTATION);
            saveBtn.setVisibility(View.VISIBLE);
            showEditMenu(true);
            if (actionbar != null) {
                actionbar.setDisplayHomeAsUpEnabled(false);
                actionbar.setDisplayShowHomeEnabled(false);
            }
        }
    }

    /**
     * Hides the fragment only if it is already added; an empty transaction is still committed.
     */
    private void hideFragment(int containerID, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment.isAdded()) {
            transaction.hide(fragment);
        }
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    private void showFragment(int containerID, Fragment fragment) {
        if (fragment == null) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // An added fragment is only shown again; otherwise it replaces what is in the container.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.replace(containerID, fragment);
        }
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

	private void loadImage(String uri, FPImageLoader imageLoader, boolean bDstImage) {
	    // Default options also cache on disk; the dst options, used for local sources, do not.
	    FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(FPImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FPSimpleBitmapDisplayer())
                .build();

        FPDisplayImageOptions dstOptions = new FPDisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .imageScaleType(FPImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FPSimpleBitmapDisplayer())
                .build();

		Uri.parse(uri);
		imageLoader.loadImage(uri, imageTargetSize,
		            bDstImage ? dstOptions : options, new FPSimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FPFailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							bitmap = loadedImage;
						}

					});
	}

	private void setDirty(boolean dirty) {
		try {
			isDirty = dirty;
			// Full opacity marks unsaved edits; half opacity means nothing to save.
			if (isDirty) {
				if (saveImg != null) {
					saveImg.setAlpha(1.0f);
				}
			} else {
				if (saveImg != null) {
					saveImg.setAlpha(0.5f);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads a remote image into the "gdrive" cache folder and returns the local path, or null
	 * when nothing was obtained.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String downloadUri = params[0];
			if (downloadUri == null) {
				return null;
			}
			String outputFile = null;
			String dir = String.format("%s/%s",
					FileUtil.getCacheDir(getApplicationContext())
							.getAbsolutePath(), "gdrive");
			String filePath = generateCachePath(downloadUri);
			File targetFile = new File(filePath);
			// A file already at the cache path is reused without downloading.
			if (targetFile.exists()) {
				outputFile = filePath;
			} else {
				new File(dir).mkdirs();
				// up to three download attempts
				for (int i = 0; i < 3; ++i) {
					try {
						// Each attempt downloads into a new temp file, so a failed attempt never
						// leaves a partial file at the cache path.
						targetFile = File.createTempFile("source", ".jpg",
								new File(dir));
						if (HttpHelper.pull(downloadUri,
								targetFile.getAbsolutePath())) {
							// If the rename fails, the temp file's path is returned instead, and
							// the next visit cannot find it under the cache path.
							if (targetFile.renameTo(new File(filePath))) {
								outputFile = filePath;
							} else {
								outputFile = targetFile.getAbsolutePath();
							}
							break;
						}
						// The temp file is deleted when the download fails and the next attempt
						// starts; after three failures outputFile is still null.
						targetFile.delete();
					} catch (IOException e) {
						e.printStackTrace();
						targetFile.delete();
						continue;
					}
				}
			}
			return outputFile;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result means no download, so nothing more is loaded.
			if (result != null) {
				loadImage(FPImageDownloader.Scheme.FILE.wrap(result),
						FPImageLoader.getInstance(), false);
			}
			super.onPostExecute(result);
		}

	}

	@SuppressWarnings("deprecation")
	private void initImageContainer(Bitmap bmp, PhotoEditHelperBase.ImageMeta imageMeta) {

	}

	/**
	 * The path depends only on the URI hash, so the same URI always gives the same file:
	 * <cache>/gdrive/<hash>.jpg.
	 */
	private String generateCachePath(String uri) {
		String dir = String.format("%s/%s",
				FileUtil.getCacheDir(getApplicationContext()).getAbsolutePath(),
				"gdrive");
		String prefix = FBYMD5Utils.getStringHash(uri);
		return dir + File.separator + prefix + ".jpg";
	}

	/**
	 * Loads the cached full image when one exists; otherwise it shows the preview first and, once
	 * that arrives, starts the full download.
	 */
	private void loadGoogleDriveImage() {
		String imagePath = generateCachePath(item.getUri());
		File file = new File(imagePath);
		if (file.exists()) {
			loadImage(FPImageDownloader.Scheme.FILE.wrap(imagePath), FPImageLoader.getInstance(), false);
		} else {
			FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
					.imageScaleType(FPImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.considerExifParams(true)
					.displayer(new FPSimpleBitmapDisplayer()).build();
			FPImageLoader.getInstance().loadImage(item.getPreview(),
                    imageTargetSize,
					options, new FPSimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
                                                    FPFailReason failReason) {
						}
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							bitmap = loadedImage;
							// A new preview result cancels any download still running before a new
							// one starts.
							if (downloadImageTask != null) {
								downloadImageTask.cancel(true);
							}
							downloadImageTask = new DownloadImageTask();
							AsyncTaskExucutor.execute(downloadImageTask, new String[]{item.getUri()});
						}

					});
		}
	}

	/**
	 * Only notifies the listener; the dirty flag and the activity result are handled by the
	 * callers.
	 */
	private void saveCurrent() {
	    if (EditorActivity.editorListener != null) {
		    EditorActivity.editorListener.onPhotoEdited(templatePreviewFragment.getResultPage(), mPageViewPosition);
        }
	}

	private boolean checkPhotoDirty(final Runnable action) {
		// The dialog is shown only when there are unsaved edits; the return value tells the caller
		// whether it appeared.
		if (isDirty) {
			AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this);
			builder.setMessage(R.string.strSaveEdit)
                    .setNegativeButton(R.string.strDonotSave, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mHandler != null) {
								// With no handler, the discard action never runs and the activity
								// stays open.
								mHandler.post(action);
							}
						}
					})
                    .setPositiveButton(R.string.strSave, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(android.content.DialogInterface dialog, int which) {
							// Saving from the dialog finishes the activity with RESULT_OK, not
							// RESULT_CANCELED.
							saveEditAndGoBack();
						}
					});
			saveEditDialog = builder.create();
			saveEditDialog.show();
			return true;
		}
		return false;
	}

    private void saveEditAndGoBack() {
        // Notifies the listener first, then takes the result page again for the intent, so the
        // listener and the caller get pages from the same fragment state.
        saveCurrent();
        setDirty(false);
        Intent intent = new Intent();
        mPage = templatePreviewFragment.getResultPage();
        intent.putExtra("page", mPage);
        intent.putExtra("templateID", mPage.getLayoutTemplate().getTemplateUID());
        setResult(RESULT_OK, intent);
        // The static updater is cleared before finishing, the same as the back path does.
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
        EditorActivity.this.finish();
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void refresh() {
		invalidateOptionsMenu();
		// The edit menu shows only while the selection panel is hidden.
		showEditMenu(!selectPhotoMainFragment.isVisible());
        if (bitmap != null) {
            initImageContainer(bitmap, null);
        } else {
            FPImageLoader imageLoader = FPImageLoader.getInstance();
            // Without an item, no image can be chosen to load, so refresh stops after logging.
            if(item==null){
              Log.e("EditorActivity", "refresh--->item is null!");
              return;
            }
            if (item.getSource() == Source.GoogleDrive) {
                loadGoogleDriveImage();
            } else {
				// Local sources use the options without disk caching; other sources use the cached
				// options with the preview URI.
				loadImage(item.getPreview(), imageLoader, item.getSource() == Source.Local);
            }
        }
	}

}
