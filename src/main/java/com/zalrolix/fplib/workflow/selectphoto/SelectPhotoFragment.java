/*
 * Shows one photo source's albums and photos in a grid, and turns taps, long presses, drags and
 * select-all or clear-all into selection calls on the parent SelectPhotoMainFragment, which owns
 * the selected-photo lists and decides what may be selected. The grid adapter and the gallery
 * provider are not held here: each is looked up in the parent's maps by this page's Source, so the
 * parent must fill those maps before the view is built. The provider enumerates asynchronously and
 * pushes results back through gotAlbum, gotPhoto, gotThumb, gotCover and finishGotAlbum, which add
 * rows, switch the empty view and restore the scroll position. A page is either in the Login
 * state, where a web view loads the provider's login URL, or in the PhotoList state, where the
 * grid shows, and changeViewStateTo moves between them. The full-screen browser is opened with
 * this fragment registered as its select-status manager, and it calls back by URL to query, select
 * and deselect items.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.fplib.FBYBaseFragment;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.databinding.FplibFragmentSelectphotoBinding;
import com.zalrolix.fplib.event.SelectPhotoFullScreenEvent;
import com.zalrolix.fplib.event.SelectPhotoHalfScreenEvent;
import com.zalrolix.fplib.tools.CameraUtil;
import com.zalrolix.fplib.tools.EventBus;
import com.zalrolix.fplib.tools.PersistData;
import com.zalrolix.fplib.tools.ToastUtil;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PhotoWillSelectReturnType;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.CusGridLayoutManager;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.GridLayoutCustomRecyclerView;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.ISelectPhotoInterface;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.fplib.workflow.selectphoto.common.MyImageView;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.PhotoAlbumRecycleViewAdapter;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.common.SpacesItemDecoration;
import com.zalrolix.fplib.workflow.selectphoto.dropbox.DropBoxSelectPhotoInternalFragment;
import com.zalrolix.fplib.workflow.selectphoto.facebook.FaceBookSelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.jallator.FreePrintSelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.gdrive.GDriveSelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.instagram.InstagramSelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.local.LocalSelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.onedrive.OneDriveSelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.picasa.PicasaSelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.recentvirtual.RecentSelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.snapfish.SnapFishSelectPhotoFragment;
import com.zalrolix.imagelib.imageloader.FPImageLoader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Instances are normally built through newInstance, which picks a source-specific subclass;
 * parentActivity is set there and set again from the parent fragment in onCreateView, so most
 * methods assume it is non-null once the view exists.
 */
public class SelectPhotoFragment extends FBYBaseFragment implements IGalleryReceiver, ISelectStatusUpdate,
        MyImageView.IMyImageViewDelegate, ISelectPhotoInterface {
    protected static final String TAG = "SelectPhotoFragment";
    /**
     * Request code passed to CameraUtil.openCamera and matched in onActivityResult; it is distinct
     * from CAMERA_REQUEST_CODE, which identifies the runtime permission request rather than the
     * camera activity result.
     */
    protected static final int REQUEST_CODE_CAMERA = 868;
    /**
     * Permission request code for the CAMERA permission; onRequestPermissionsResult reacts only to
     * this code and opens the camera once the grant arrives.
     */
    protected static final int CAMERA_REQUEST_CODE = 156;
    protected static final int PHOTO_PERMISSION_REQUEST_CODE = 1;
    protected static final int MEDIA_LOCATION_PERMISSION_REQUEST_CODE = 101;
    /**
     * Local broadcast action registered in onCreateView; on receipt the grid is re-enumerated with
     * isUpdate set to true.
     */
    public static final String UPDATE_DATE_FROMCART = "cart_date_updated";
    protected static final String UTF8 = "UTF-8";
    public static final String[] PHOTO_PERMISSION = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
    /**
     * Column count of the grid, also returned as the row length to the drag-select listener. It is
     * static, so the value written by whichever page last ran initRecyclerView or updateLayout
     * applies to every page: 8 in landscape, 3 in portrait in V2 mode, otherwise 4.
     */
    protected static int cPreferredThumbCount = 3;
    protected static final String HAVE_SHOWED_PERMISSION_REQUEST = "have_showed_permission_request";
    public static final boolean IS_NEW_SELECTPHOTO = false;
    /**
     * Snapshot of the parent's selected-photo count taken when the view is created; in
     * single-select mode the click handler compares the current count against it so that only one
     * new photo can be added.
     */
    protected int mPreviousPhotoCount;
    /**
     * Cancel flag for the bulk loops (select all, clear all, unselect matches, all-selected
     * checks). Each bulk operation resets it to false at its start; it is set by
     * stopSelectAll(true) from the progress dialog's cancel and by onSelectPhotoItem when a result
     * asks to interrupt select-all.
     */
    protected boolean stopSelectAll;
    protected RelativeLayout emptyFolderView;
    protected CusGridLayoutManager mLayoutManager;
    protected ViewGroup root;

    /**
     * Output path returned by CameraUtil.openCamera; it is handed to the parent's procCameraPhoto
     * when the camera activity returns RESULT_OK.
     */
    protected String mCameraResultPath ="";
    /**
     * Pending restore target set by setPreviousSourceLocation; transmitToOtherSource clears this
     * and mLatestAlbum and asks the parent to continue the restore when the target belongs to
     * another source.
     */
    protected Source mLatestSource;
    protected Album mLatestAlbum;
    protected boolean noPNG;
    protected boolean isSupportSquarePhoto;

    /**
     * Walks only the photo rows, which sit after the album rows in the adapter: with 2 albums and
     * 5 photos it checks positions 2 to 6. In the no-duplicate pop mode a photo counts as selected
     * if its id is in either the photo or the book-photo data source; in other modes only the
     * photo data source counts. The first unselected photo ends the walk.
     */
    @Override
    public boolean IsCurAlbumAllSelected() {
        int album_size = getRecyclerViewAdapter().getAlbumCount();
        int photo_size = getRecyclerViewAdapter().getPhotoCount();

        boolean allSelected = true;
        for (int i = 0; i < photo_size; i++) {
            // A stopped bulk operation or a missing parent or adapter map reports true, which
            // makes the bottom bar show the delete-all text.
            if (stopSelectAll || parentActivity == null || parentActivity.mixRecycleAdapters == null) {
                return true;
            }
            Photo photo = getRecyclerViewAdapter().getItem(album_size+i);
            if (photo != null) {
                if (parentActivity.getPickerMode() == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_POP_NODUPLICATE) {
                    if (CollectionsKt.firstOrNull(parentActivity.getPhotoDataSource(),id -> photo.id.equals(id)) == null
                            && CollectionsKt.firstOrNull(parentActivity.getBookPhotoDataSource(),id -> photo.id.equals(id)) == null){
                        allSelected = false;
                        break;
                    }
                }
                else {
                    if (CollectionsKt.firstOrNull(parentActivity.getPhotoDataSource(),id -> photo.id.equals(id)) == null){
                        allSelected = false;
                        break;
                    }
                }
            }
        }
        //If the interface has a limit on the number of photos it contains, when the outer limit is reached, it will be treated as "Select all".
        if (!allSelected && FPLib.getInstance().getSelectPhotoPhotoBookInterface() != null) {
            // Example: with 12 items already placed and a page maximum of 12, the album is
            // reported as all selected even if some of its photos are not.
            if (FPLib.getInstance().getSelectPhotoPhotoBookInterface().getAllPhotoItemSize()
                    >= FPLib.getInstance().getSelectPhotoPhotoBookInterface().getPageMaxPhotoNum()) {
                return true;
            }
        }
        return allSelected;
    }
    /**
     * Converts the album's last selected adapter position into a photo index by removing the album
     * rows, clamped at 0. Example: last selected position 7 with 3 album rows gives 4; -1 (nothing
     * selected) gives 0. The result indexes the album-free URL list built by getPhotoUrls.
     */
    public int getLatestSelectedPhotoPosition() {
        int res = 0;
        if (currentAlbum.lastSelectedPhotoPosition != -1) {
            res = currentAlbum.lastSelectedPhotoPosition - getRecyclerViewAdapter().getAlbumCount();
            if (res<0) {
                res = 0;
            }
        }
        return res;
    }
    /**
     * Unselects the other photo selected on the current page, so that only one stays selected.
     */
    private void _processSingleSelection(Photo photo)
    {
        int album_size = getRecyclerViewAdapter().getAlbumCount();
        int photo_size = getRecyclerViewAdapter().getPhotoCount();

        int latestPosition = -1;
        Photo latestPhoto = null;
        for (int i = 0; i < photo_size; i++) {
            if (stopSelectAll || parentActivity == null || parentActivity.mixRecycleAdapters == null) {
                break;
            }
            latestPhoto = getRecyclerViewAdapter().getItem(album_size+i);
            if (latestPhoto != null && !latestPhoto.id.equals(photo.id)){
                if (parentActivity.isSelectedPhoto(latestPhoto) != BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED &&
                        parentActivity.isSelectedPhoto(latestPhoto) != BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED){
                    latestPosition = getRecyclerViewAdapter().getPositionFromPhoto(latestPhoto);
                    break;
                }
            }
        }
        if (latestPosition != -1 &&
                parentActivity.isSelectedPhoto(latestPhoto) == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED &&
                parentActivity.isSelectedPhoto(photo) == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED) {
            setUnselected(latestPosition);
        }
    }
    protected GridLayoutCustomRecyclerView mRecyclerView;
    protected ProgressBar progressIndicator;
    protected WebView web;
    /**
     * Owner of the selection state, the adapter map (mixRecycleAdapters) and the provider map
     * (providers); nearly every method reads through it.
     */
    public SelectPhotoMainFragment parentActivity;
    /**
     * Login while the web view login page is shown, PhotoList while the grid is shown, Unknown
     * until onPageScrolled or a login callback sets one; setupGridSourceOnResume and the
     * back-navigation methods act only in PhotoList.
     */
    public ViewState state;
    protected Source source;
    protected ImageView mFullScreenView;
    protected boolean mIsSingleSelecting;
    protected TextView mEmptyInfoBottom;
    protected TextView mEmptyPhotoViewTxtTitle;
    protected FplibFragmentSelectphotoBinding mBinding;

    protected View mSelectPhotoBottomBar;
    /**
     * Set only for the PhotoBooks and Gifts apps; every use is null-guarded, so other apps skip
     * its banner, bind and new-book handling.
     */
    protected SelectPhotoPBHelper pbHelper;

    protected TextView mSelectAllPhotos;
    /**
     * Album whose contents are listed. It starts as the provider's root album, is replaced by
     * album clicks, back navigation and restores, and gotPhoto and finishGotAlbum compare incoming
     * albums against it to decide which results belong on screen.
     */
    protected Album currentAlbum;
    /**
     * Set by release(); provider callbacks and the web view client check it and drop results once
     * the page has been released.
     */
    public boolean released = false;

    protected Bundle mSavedInstanceState = null; // save the state of the fragment

    /**
     * Maps each Source to its subclass, with both Dropbox variants sharing one and unknown sources
     * falling back to this base class. noPNG and isSupportSquarePhoto travel in the arguments
     * bundle, which the framework keeps across recreation, while parentActivity, source and state
     * are plain fields that onCreateView must recover from the parent fragment and the saved
     * state.
     */
    public static SelectPhotoFragment newInstance(SelectPhotoMainFragment parent, Source source, boolean noPNG, boolean isSupportSquarePhoto) {
        SelectPhotoFragment fragment;
        switch (source) {
            case Local:
                fragment = new LocalSelectPhotoFragment();
                break;
            case Instagram:
                fragment = new InstagramSelectPhotoFragment();
                break;
            case Facebook:
                fragment = new FaceBookSelectPhotoFragment();
                break;
            case Picasa:
                fragment = new PicasaSelectPhotoFragment();
                break;
            case OneDrive:
                fragment = new OneDriveSelectPhotoFragment();
                break;
            case GoogleDrive:
                fragment = new GDriveSelectPhotoFragment();
                break;
            case JallaTor:
                fragment =new FreePrintSelectPhotoFragment();
                break;
            case RecentPhotos:
                fragment = new RecentSelectPhotoFragment();
                break;
            case SnapFish:
                fragment = new SnapFishSelectPhotoFragment();
                break;
            case Dropbox:
            case DropboxListAll:
                fragment = new DropBoxSelectPhotoInternalFragment();
                break;

            default:
                fragment = new SelectPhotoFragment();
                break;
        }
        fragment.parentActivity = parent;
        fragment.source = source;
        fragment.state = ViewState.Unknown;
        if (AppInfo.getAppName().equals(APP_NAME.PhotoBooks) || AppInfo.getAppName().equals(APP_NAME.Gifts)) {
            fragment.pbHelper = SelectPhotoPBHelper.Companion.newInstance(source);
        }
        Bundle bundle = new Bundle();

        bundle.putBoolean("noPNG", noPNG);
        bundle.putBoolean("isSupportSquarePhoto", isSupportSquarePhoto);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (source!=null) {
            outState.putInt("source", source.ordinal());
        }
        if (state!=null) {
            outState.putInt("state", state.ordinal());
        }
        outState.putSerializable("album", currentAlbum);
        super.onSaveInstanceState(outState);
    }
    /**
     * Theme id forwarded to the full-screen browser as the "otherStyle" extra; -1 when never set.
     */
    private int themeId = -1;

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: parentActivity = " + this.parentActivity + "  source = " + this.source + "this = " + this);
        try {
            this.parentActivity = findMainFragment();
            if (this.parentActivity==null) {
                getActivity().finish();
                return null;
            }
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        this.mSavedInstanceState = savedInstanceState;
        // Inflates with the hosting SelectPhotoActivity's theme when there is one, otherwise with
        // the library's select-photos theme, so the layout resolves its theme attributes either
        // way.
        LayoutInflater layoutInflater = inflater.cloneInContext((getActivity() instanceof SelectPhotoActivity)?
                ((SelectPhotoActivity)getActivity()).getContextTheme()
                : new ContextThemeWrapper(getActivity(), R.style.Theme_VPI_SelectPhotos));
        this.mBinding = FplibFragmentSelectphotoBinding.inflate(layoutInflater, container, false);
        this.root = this.mBinding.getRoot();

        if (pbHelper != null)
        {
            pbHelper.bind(this.mBinding, parentActivity);
        }

        if (AppInfo.getLocaleManager() != null) {
            AppInfo.getLocaleManager().RetainCurrentAppLanguage();
        }
        // Size changes are posted to the next main-loop turn before updateLayout recomputes the
        // column count and width, so the new span count is applied outside the current layout
        // pass.
        this.mBinding.selectphotoRootView.setSizeChangedObserver(new SelectPhotoRootView.RootSizeChangedObserver() {
            @Override
            public void onSizeChanged(int width, int height, int oldw, int oldh) {
                (new Handler()).post(new Runnable() {
                    @Override
                    public void run() {
                        updateLayout(width, height);
                    }
                });
            }
        });

        if (getArguments() != null) {
            noPNG = getArguments().getBoolean("noPNG", false);
            // Square photo support defaults to true and noPNG to false when the arguments lack the
            // keys.
            isSupportSquarePhoto = getArguments().getBoolean("isSupportSquarePhoto", true);
        }
        try {
            if (parentActivity == null) {
                parentActivity = (SelectPhotoMainFragment)getParentFragment();
            }

            // After process recreation the fields set by newInstance are gone; source and state
            // are recovered from the bundle only when still null, so values already set on a live
            // instance win. A missing key reads as 0, the first enum constant.
            if (mSavedInstanceState!=null) {
                if (source == null) {
                    int ordinal = mSavedInstanceState.getInt("source");
                    this.source = Source.values()[ordinal];
                }

                if (state == null) {
                    int ordinal = mSavedInstanceState.getInt("state");
                    this.state = ViewState.values()[ordinal];
                }
                // The saved album replaces the current one only when the provider reports the
                // current album as the root, so a deeper album already set, for example by
                // setPreviousSourceLocation, is kept.
                if (getProvider().isRootAlbum(currentAlbum)) {
                    Object savedAlbum = mSavedInstanceState.getSerializable("album");
                    if (savedAlbum!=null) {
                        this.currentAlbum = (Album)savedAlbum;
                    }
                }
            }
            if (currentAlbum == null) {
                this.currentAlbum = getProvider().getRootAlbum();
            }

            // --------------- init views -----------------------
            if (pbHelper!=null) {
                pbHelper.initLayoutBannerVisible();
            }
            this.web = this.mBinding.web;
            // The login page runs in this web view, so JavaScript and wide-viewport layout are
            // turned on and password saving is turned off.
            this.web.getSettings().setUseWideViewPort(true);
            this.web.getSettings().setJavaScriptEnabled(true);
            this.web.getSettings().setSavePassword(false);

            this.progressIndicator = this.mBinding.progressIndicator;

            // --------------- init recycler view -----------------------
            initRecyclerView(root);

            this.web.setWebViewClient(getWebViewClient());
            this.emptyFolderView = this.mBinding.emptyPhotoView;
            // Local always loads at once; another source loads here only if it is the parent's
            // last used source, and every other page waits until onPageScrolled is called for it.
            if (this.source==Source.Local) {
                onPageScrolled();
            }
            if (this.source!=Source.Local && this.source == parentActivity.getLastSource()) {
                onPageScrolled();
            }
            //初始化按钮事件
            this.mSelectAllPhotos = this.mBinding.photosSelectAll;
            // One button serves both actions: the text decides, and TXT_DELETE_ALL means clear.
            // The button is disabled only while the call runs; both actions hand the work to a
            // background task, so it is re-enabled right away and the progress dialog covers the
            // wait.
            mSelectAllPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectAllPhotos.setEnabled(false);
                    if (getString(R.string.TXT_DELETE_ALL).equals(mSelectAllPhotos.getText().toString())) {
                        OnClearAllFromCurrentAlbum();
                    } else {
                        OnSelectAllFromCurrentAlbum();
                    }
                    mSelectAllPhotos.setEnabled(true);
                }
            });

            this.mSelectPhotoBottomBar = this.mBinding.selectPhotoBottomBar;
            this.mSelectPhotoBottomBar.setOnClickListener(null);

            this.mFullScreenView = this.mBinding.fullScreenView;
            this.mFullScreenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GotoFullScreenPreview();
                }
            });
            this.mEmptyInfoBottom = this.mBinding.emptyPhotoViewTxtInfo;
            this.mEmptyPhotoViewTxtTitle = this.mBinding.emptyPhotoViewTxtTitle;
            // Taken after parentActivity is confirmed, so single-select clicks measure new
            // selections from the moment the view was built.
            mPreviousPhotoCount = this.parentActivity.getPhotoDataSource().size();

            if (this.parentActivity.isSelectPhotoV2Mode()) {
                showBottomBarWithCamera();

                View takePhotoBtn = this.mBinding.takePhoto;
                if (takePhotoBtn != null) {
                    // Without the CAMERA permission the request is raised and the camera is opened
                    // later from onRequestPermissionsResult; with it the camera opens at once and
                    // its output path is kept for onActivityResult.
                    takePhotoBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getContext() != null) {
                                if (ContextCompat.checkSelfPermission(getContext(),Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[] {Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                                } else {
                                    mCameraResultPath = CameraUtil.openCamera(SelectPhotoFragment.this, getString(R.string.app_product_name), getString(R.string.app_package_name), REQUEST_CODE_CAMERA);
                                }
                            }
                        }
                    });
                }
            }
            if (parentActivity.getActivity() != null) {
                // Registered against the parent's activity; onDestroyView unregisters with that
                // same activity's LocalBroadcastManager.
                LocalBroadcastManager.getInstance(parentActivity.getActivity()).registerReceiver(
                        updateNotification,
                        new IntentFilter(UPDATE_DATE_FROMCART)
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return root;
    }
    /**
     * Fired when returning from the cart; re-enumerates the current album with isUpdate set to
     * true, and any failure is only logged.
     */
    BroadcastReceiver updateNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                //Refresh on return from cart
                setupGridSource(true);
             } catch (Exception e) {
                 Log.e(TAG, e.toString());
            }
        }
    };

    /**
     * Static defaults for every page: resume forces a full re-enumeration, while opening an album
     * enumerates with isUpdate set to false.
     */
    private static boolean refreshOnResume = true;
    private static boolean refreshOnClickAlbum = false;

    protected int longScreenSlide = 0;
    protected int shortScreenSlide = 0;
    /**
     * Adapter position of the last long-pressed photo, reset to -1 by a normal tap;
     * refreshBackFromFullScreen uses it to pick where to scroll after the preview closes.
     */
    protected int longClickPos = -1;
    /**
     * Anchor of the current drag-select and whether the anchor photo was PAGE_SELECTED when the
     * drag began; both reset half a second after the drag ends, and long presses are ignored while
     * the anchor is set.
     */
    protected int swipeBeginPosition = -1;
    protected boolean swipeBeginStatus = false;
    protected boolean haveShowedPermissionRequest = false;

    /**
     * Chooses the column count from the display orientation, then attaches the layout manager,
     * recycled-view pool sizes, spacing and adapter, and registers tap, long-press and drag
     * handlers. The one-shot global layout listener recomputes the column width once the grid has
     * real dimensions.
     */
    protected void initRecyclerView(View v) {
        this.mRecyclerView = this.mBinding.recycleview;

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.widthPixels > dm.heightPixels) {
            longScreenSlide=dm.widthPixels;
            shortScreenSlide = dm.heightPixels;
            cPreferredThumbCount = 8;
        }
        else {
            longScreenSlide=dm.heightPixels;
            shortScreenSlide = dm.widthPixels;

            if (parentActivity.isSelectPhotoV2Mode()) {
                cPreferredThumbCount = 3;
            } else {
                cPreferredThumbCount = 4;
            }
        }
        if (this.mRecyclerView!=null) {
            mLayoutManager = getLayoutManager(mRecyclerView);
            // Raises the number of recycled holders kept per adapter view type, so scrolling
            // through many thumbnails reuses holders instead of inflating new rows.
            this.mRecyclerView.getRecycledViewPool().setMaxRecycledViews(4, 30);
            this.mRecyclerView.getRecycledViewPool().setMaxRecycledViews(1, 30);
            this.mRecyclerView.getRecycledViewPool().setMaxRecycledViews(3, 30);
            this.mRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
            this.mRecyclerView.getRecycledViewPool().setMaxRecycledViews(2, 20);
            this.mRecyclerView.getRecycledViewPool().setMaxRecycledViews(7, 1);
            this.mRecyclerView.setLayoutManager(mLayoutManager);
            this.mRecyclerView.addItemDecoration(new SpacesItemDecoration(0));
            this.mRecyclerView.setAdapter(getRecyclerViewAdapter());
        }

        this.mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(recycleViewLayoutChangeListener);
        initRecyclerViewListener();

        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(final RecyclerView recyclerView, final int position, final View itemView) {
                Log.d(TAG, "click on "+position);
                longClickPos = -1;
                Photo photo = getRecyclerViewAdapter().getItem(position);
                if (photo == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (itemView != null) {
                            Photo photo = getRecyclerViewAdapter().getItem(position);
                            if (photo == null) {
                                Log.e(TAG, "photo = null");
                                return;
                            }
                            //In single select mode, ignore clicks while a selection is in progress
                            if (parentActivity.isSingleSelectMode() && mIsSingleSelecting) {
                                return;
                            }
                            //In single select mode, only one new photo can be selected
                            if (parentActivity.isSingleSelectMode() && parentActivity.getPhotoDataSource().size() - mPreviousPhotoCount >= 1) {
                                return;
                            }
                            //In single select mode, lock to prevent multiple selection
                            if (parentActivity.isSingleSelectMode()) {
                                mIsSingleSelecting = true;
                            }
                            BorderImageView image = (BorderImageView) itemView.findViewById(R.id.photoThumb);
                            if (image != null) {
                                // The lock is released before returning, otherwise a refused photo
                                // would block all further taps in single-select mode.
                                if (!image.canSelected()) {//When you cannot select, you will not be able to click.
                                    mIsSingleSelecting = false;
                                    return;
                                }
                            }
                            if (checkAlbum(photo, position)) {
                                onClickAlbum(photo);
                            } else {
                                if (currentAlbum == null) {
                                    return;
                                }
                                onClickPhoto(photo, image);
                            }

                            // Only photo taps are remembered as the album's latest position and
                            // stored with the provider; album taps replace currentAlbum instead.
                            if (!photo.isAlbum()) {
                                currentAlbum.latestPosition = position;
                                currentAlbum.from = getSource();
                                parentActivity.setLatestPosition(currentAlbum);
                            }
                            parentActivity.setenableSelectAll(true);
                            parentActivity.updateTitleText();
                            //Reset filter text on onclick
                            parentActivity.updateFilterText();
                            if (photo != null) {
                                getRecyclerViewAdapter().invalidateDateTitle(photo.dateTitle);
                            }
                            //update menu
                            parentActivity.getActivity().invalidateOptionsMenu();
                            if (!photo.isAlbum()) {
                                getProvider().setOperatedPosition(currentAlbum, source, position);
                            }
                            //In single select mode, unlock after selection
                            if (parentActivity.isSingleSelectMode()) {
                                mIsSingleSelecting = false;
                            }
                            getRecyclerViewAdapter().notifyItemChanged(position);
                        }
                    }
                });
            }
        });

        // Traditional longclick interface
        ItemClickSupport.addTo(mRecyclerView).setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClicked(RecyclerView recyclerView, int position, View view) {

                if (!mRecyclerView.ismDragSelectActive() && swipeBeginPosition ==-1) {
                    if (position == -1){
                        int p = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                        //Skip album items to find the first photo
                        while (getRecyclerViewAdapter().getItem(p).isAlbum()) {
                            p++;
                        }
                        position = p;
                    }
                    Photo remotePhoto = getRecyclerViewAdapter().getItem(position);

                    if (remotePhoto != null && !remotePhoto.isAlbum()) {
                        longClickPos = position;
                        position =reCorrectPositionFromPhoto(remotePhoto);
                        gotoFullScreenPreview(position);
                    }
                }
                return false;
            }
        });

        // ------------------------------------------------------------------------Drag to select photos-------------------------------------------------------------------------------

        if (parentActivity.isSingleSelectMode() || parentActivity.isChangeLayout() ) {
            this.mRecyclerView.setEnableSwipeMove(false);
        }
        else {
            this.mRecyclerView.setEnableSwipeMove(!parentActivity.enterMultiTilesWorkflow());
        }
    }

    /**
     * Starts loading the low-res thumbnail, then hands the click to the parent with zoom set to
     * true, which toggles the photo. For single-choice no-duplicate mode and the multi-tile
     * workflow, another photo selected on this page is then redrawn by _processSingleSelection.
     */
    protected void onClickPhoto(Photo photo,BorderImageView image)
    {
        boolean isLocalPath = FileUtil.isLocalPath(photo.lowResPath);
        FPImageLoader.getInstance().loadImage(photo.lowResPath, FPLib.getThumbnailDisplayOptions(isLocalPath), null);
        parentActivity.onPhotoIsClicked(currentAlbum.name, photo, currentAlbum, image, true);

        if (parentActivity.getPickerMode() == SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE || parentActivity.enterMultiTilesWorkflow()) {
            _processSingleSelection(photo);
        }
    }
    /**
     * The tapped album becomes currentAlbum and is reported to the parent as the latest position;
     * the grid is then rebuilt for it with the static refreshOnClickAlbum flag.
     */
    protected void onClickAlbum(Photo photo)
    {
        currentAlbum = (Album) photo;
        if (!photo.isAlbum()) {
            getProvider().setOperatedPosition(currentAlbum, source, 0);
        }
        if (parentActivity != null) {
            parentActivity.setLatestPosition(currentAlbum);
        }
        setupGridSource(refreshOnClickAlbum);
    }

    private void initRecyclerViewListener() {
        mRecyclerView.setSwipeMoveListener(new GridLayoutCustomRecyclerView.OnSwipeMoveListener() {
            @Override
            public void onSelectRange(int begin, int to, int min, int max) {
                Log.d(TAG + "swipe", "from is: " + begin + " to is:" + to);

                //begin and end at the same item
                if (begin == to) {
                    // The drag came back onto the anchor, so everything touched except the anchor
                    // returns to the anchor's state.
                    for (int i = min; i <= max; i++) {
                        if (i != begin) {
                            //Restore the items outside the range to the begin status
                            setSelected(i, swipeBeginStatus);
                        }
                    }
                } else if (to < begin) {
                    // Drag moving backwards. Example: anchor 9, now at 6, earlier min 4: positions
                    // 6 to 9 are inverted, 4 and 5 are restored, and any positions above 9 up to
                    // max are restored too.
                    if (swipeBeginPosition != begin) {
                        Photo beginPhotoItem = getRecyclerViewAdapter().getItem(begin);
                        int begin_plus=begin;
                        // Steps forward from the anchor until a non-null item exists, so the
                        // recorded state comes from a real photo.
                        while (beginPhotoItem == null) {
                            Log.e(TAG, "photo = null");
                            begin_plus++;
                            beginPhotoItem = getRecyclerViewAdapter().getItem(begin_plus);
                        }
                        //record begin selected status
                        if (parentActivity.isSelectedPhoto(beginPhotoItem) == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED) {
                            // The flag is only ever set to true here and reset to false in
                            // cancelSelectRange, so within one drag it keeps the first recorded
                            // value.
                            swipeBeginStatus = true;
                        }
                        Log.d(TAG + "swipe", "begin is: " + begin + " select status is:" + swipeBeginStatus);

                        swipeBeginPosition = begin;
                    }

                    for (int i = to; i <= begin; i++) {
                        //Perform an inverse operation in the current range
                        setSelected(i, !swipeBeginStatus);
                    }

                    if (min > -1 && min < to) {
                        for (int i = min; i < to; i++) {
                            if (i != begin) {
                                //Restore the items outside the range to the begin status
                                setSelected(i, swipeBeginStatus);
                            }
                        }
                    }

                    if (max > -1) {
                        for (int i = begin + 1; i <= max; i++) {
                            //Restore the items outside the range to the begin status
                            setSelected(i, swipeBeginStatus);
                        }
                    }
                } else {
                    if (swipeBeginPosition != begin) {
                        Photo beginPhotoItem = getRecyclerViewAdapter().getItem(begin);
                        int begin_plus=begin;
                        while (beginPhotoItem == null) {
                            Log.e(TAG, "photo = null");
                            begin_plus++;
                            beginPhotoItem = getRecyclerViewAdapter().getItem(begin_plus);
                        }
                        //record begin selected status
                        if (parentActivity.isSelectedPhoto(beginPhotoItem) == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED) {
                            swipeBeginStatus = true;
                        }
                        Log.d(TAG + "swipe", "begin is: " + begin + " select status is:" + swipeBeginStatus);
                        swipeBeginPosition = begin;
                    }
                    for (int i = begin; i <= to; i++) {
                        //Perform an inverse operation in the current range
                        setSelected(i, !swipeBeginStatus);
                    }

                    if (max > -1 && max > to) {
                        Log.d(TAG + "swipe", "Unselect items: ");
                        for (int i = to + 1; i <= max; i++) {
                            if (i != begin) {
                                //Restore the items outside the range to the begin status
                                setSelected(i, swipeBeginStatus);
                            }
                        }
                    }

                    if (min > -1) {
                        Log.d(TAG + "swipe", "min > -1: ");
                        for (int i = min; i < begin; i++) {
                            //Restore the items outside the range to the begin status
                            setSelected(i, swipeBeginStatus);
                        }
                    }
                }
            }

            // The anchor is cleared 500 ms after the drag ends; during that window the long-press
            // handler, which needs swipeBeginPosition to be -1, ignores presses, so the end of a
            // drag does not open the preview.
            @Override
            public void cancelSelectRange() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeBeginPosition = -1;
                        swipeBeginStatus = false;
                        Log.d(TAG + "swipe", "_swipeBeginPosition set to -1");
                    }
                }, 500);
            }

            @Override
            public int getLatestPosition() {
                if (currentAlbum != null) {
                    return currentAlbum.latestPosition;
                } else {
                    return -1;
                }
            }

            // The drag view uses the column count to turn touch points into positions, so it must
            // match the layout manager's span count.
            @Override
            public int getRowCount() {
                return cPreferredThumbCount;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
    }

    protected CusGridLayoutManager getLayoutManager(RecyclerView recyclerView) {

        // Album rows take the full width and photos take one column each. Example with 3 columns
        // and 2 albums: positions 0 and 1 each fill a row, and photos from position 2 run three
        // per row. Any failure, such as a missing adapter, falls back to a single column.
        CusGridLayoutManager mLayoutManager = new CusGridLayoutManager(recyclerView.getContext(), cPreferredThumbCount, GridLayoutManager.VERTICAL, false);


        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {

                    if (position < getRecyclerViewAdapter().getAlbumCount()) {
                        return mLayoutManager.getSpanCount();
                    }
                }
                catch (Exception e) {
                    // do nothing
                }
                return 1;
            }
        });
        return mLayoutManager;
    }

    /**
     * PAGE_SELECTED shows a blue check, OTHER_PAGE_SELECTED a grey check, NONE_SELECTED an empty
     * circle; NO_CHANGES leaves the view as it is, and any other value hides it.
     */
    protected void setImageSelectStatus(ImageView imageView, BorderImageView.BORDER_IMAGE_STATUS status) {
        if (imageView != null) {
            if (BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED == status) {
                imageView.setImageResource(R.drawable.ic_checkbox_marked_blue);
                imageView.setVisibility(View.VISIBLE);
            } else if (BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED == status) {
                imageView.setImageResource(R.drawable.ic_checkbox_marked_grey);
                imageView.setVisibility(View.VISIBLE);
            } else if (BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED == status) {
                imageView.setImageResource(R.drawable.ic_checkbox_circle_white);
                imageView.setVisibility(View.VISIBLE);
            } else if (BorderImageView.BORDER_IMAGE_STATUS.NO_CHANGES == status) {

            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only redraws a visible, non-album row; rows off screen are skipped because the grid binds
     * their current state when they scroll back into view. The selection itself must already be
     * changed in the parent.
     */
    protected void setUnselected(final int position) {

            Photo photo = getRecyclerViewAdapter().getItem(position);
            if (photo == null) {
                Log.e(TAG, "photo = null");
                return;
            }
                // check for current visibility on screen first

                View view = mLayoutManager.findViewByPosition(position);
                if (view == null ) {
                    return;
                }

                if (!checkAlbum(photo, position) ) {//Avoid unnecessary repaints and callbacks
                    getRecyclerViewAdapter().notifyItemChanged(position);
                }
    }

    /**
     * Drives one position of a drag toward a target state. Off-screen rows are changed directly
     * through onSelectPhotoItem or onClearSelectionPhotoItem. Visible rows go through the parent's
     * click handler, which toggles, so the earlier checks must have established that the current
     * state differs from the target.
     */
    protected void setSelected(final int position, final boolean isSelected){
        Log.d(TAG,"position:" + position + "is selected:" + isSelected);
        if (currentAlbum != null) {

            Photo photo = getRecyclerViewAdapter().getItem(position);
            if (photo == null) {
                Log.e(TAG, "photo = null");
                return;
            }
            // Example: a photo selected only on another page reports OTHER_PAGE_SELECTED; with
            // isSelected false the comparison is false == false, so the call returns and dragging
            // never clears selections that belong to other pages.
            if ((parentActivity.isSelectedPhoto(photo) == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED) == isSelected){//Avoid duplicate calculations
                return;
            }

            // check for current visibility on screen first
            View view = mLayoutManager.findViewByPosition(position);
            if (view == null ) {
                Log.d(TAG,"setSelected position:" + position + "is null\ufffd\ufffd");
                if (isSelected) {
                    onSelectPhotoItem(position, parentActivity.getActivity(), currentAlbum, false);
                }
                else {
                    onClearSelectionPhotoItem(position);
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getRecyclerViewAdapter().notifyItemChanged(position);
                    }
                });
                return;
            }
            BorderImageView image;
            image = (BorderImageView)view.findViewById(R.id.photoThumb);
            if (image!=null) {
                // A row locked against selection is unlocked first, so a drag can still select it.
                if (!image.canSelected()) {
                    image.setCanSelected(true);
                }
                // Both checked states count as selected here, so a visible photo selected on
                // another page is not selected again for this page.
                if ((image.getSelectedStatus() == BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED)
                        || (image.getSelectedStatus() == BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED)) {
                    if (isSelected) {
                        return;
                    }
                }
                if (image.getSelectedStatus() == BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED) {
                    if (!isSelected) {
                        return;
                    }
                }
                // Same zoom-false click path as a tap but without the single-selection pass; the
                // position is stored with the provider and parent and the bottom bar is recomputed
                // before the row redraw is posted.
                if (!checkAlbum(photo, position) ){//Avoid unnecessary repaints and callbacks
                    boolean isLocalPath = FileUtil.isLocalPath(photo.lowResPath);
                    FPImageLoader.getInstance().loadImage(photo.lowResPath, FPLib.getInstance().getThumbnailDisplayOptions(isLocalPath), null);
                    parentActivity.onPhotoIsClicked(currentAlbum.name, photo, currentAlbum, image,false);
                    getProvider().setOperatedPosition(currentAlbum, source, position);
                    currentAlbum.latestPosition = position;
                    parentActivity.setLatestPosition(currentAlbum);
                    setBottomBar2();

                    Activity activity = (getActivity());
                    activity.runOnUiThread(() -> getRecyclerViewAdapter().notifyItemChanged(position));
                }
                parentActivity.setenableSelectAll(true);
                parentActivity.updateTitleText();
                //update menu
                parentActivity.getActivity().invalidateOptionsMenu();
            }
            // Runs for both the visible and the missing-thumbnail cases, keeping the latest
            // position and the date header in step with the drag.
            currentAlbum.latestPosition = position;
            getProvider().setOperatedPosition(currentAlbum, source, position);
            getRecyclerViewAdapter().invalidateDateTitle(photo.dateTitle);
        }
    }

    @Override
    public Album getCurrentAlbum() {
        return currentAlbum;
    }

    @Override
    public void setPreviousSourceLocation(Source source,Album album) {
        this.mLatestSource = source;
        this.mLatestAlbum = album;

        if (needRestore()) {
            currentAlbum = mLatestAlbum;
        }
    }


    /**
     * Splits on '&' and then '=', URL-decoding each side as UTF-8. A key without '=' maps to an
     * empty string, and a part holding more than one '=' is dropped. Example: "a=1&b&c=x=y" gives
     * a="1" and b="". A null string gives an empty bundle, and a part whose decoding throws is
     * logged and skipped.
     */
    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        if (s != null) {
            String array[] = s.split("&");
            for (String parameter : array) {
                String v[] = parameter.split("=");
                try {
                    if (v.length == 2) {
                        params.putString(URLDecoder.decode(v[0], UTF8), URLDecoder.decode(v[1], UTF8));
                    } else if (v.length == 1) {
                        params.putString(URLDecoder.decode(v[0], UTF8), "");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    /**
     * In the base class only the item's own album flag matters; the position is available to
     * subclasses that override the check.
     */
    protected boolean checkAlbum(Photo photo,int position) {
        if (photo==null)
            return false;
        return photo.isAlbum();
    }

    @Override
    public void onDestroyView() {
        // The layout listener is removed only while the activity is still alive. mBinding is
        // nulled last, and gotPhoto, finishGotAlbum and setBottomBar2 test it to ignore results
        // that arrive after the view is gone.
        if ( this.parentActivity!=null && getActivity()!=null && !getActivity().isFinishing() ) {
            if ( this.mRecyclerView!=null ) {
                this.mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener( recycleViewLayoutChangeListener );
            }
        }
        if ( this.parentActivity != null && this.parentActivity.getActivity() != null) {
            LocalBroadcastManager.getInstance(this.parentActivity.getActivity()).unregisterReceiver( this.updateNotification );
        }

        super.onDestroyView();
        mBinding = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach: source = " + (this.source) + " this = " + this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: source = " + (this.source) + " this = " + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: source = " + (this.source) + " this = " + this);
        // Restore soft input mode setting.
        updateParentActivitySoftInputMode( false );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: source = " + (this.source) + " this = " + this);
        // Frees the PhotoBooks helper with the fragment itself, not with its view.
        if (pbHelper!=null) {
            pbHelper.onClear();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach() called with:   source = " + (this.source) + " this = " + this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful camera result is forwarded; a cancelled capture leaves the stored path
        // unused.
        if (requestCode ==REQUEST_CODE_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                procCameraPhoto(mCameraResultPath);
            }
        }
    }

    private void procCameraPhoto(String path) {
        if (parentActivity != null) {
            parentActivity.procCameraPhoto(path);
        }
    }

    @Override
    public void release() {
        Log.d(TAG, "release() called with:   source = " + (this.source) + " this = " + this);
        this.web = null;
        released = true;
        if ( this.mRecyclerView != null )
        {
            ItemClickSupport.removeFrom(this.mRecyclerView);
            this.mRecyclerView.setAdapter(null);
        }
    }

    @Override
    public boolean onPageScrolled() {
        //providers may not be initialized yet
        if (parentActivity.providers == null) {
            Log.e(TAG, "onPageScrolled--->providers==null!");
            return false;
        }
        if (!isAdded()) {
            return false;
        }

        boolean loggedIn = getProvider().didLogin();
        if (loggedIn) {
            showProgress(getString(R.string.TXT_FETCHING),
                    getString(R.string.TXT_GETTING_HISTORY_MSG));
            changeViewStateTo(ViewState.PhotoList);
            setupGridSource(false);
        } else if (web != null) {
            EventBus.getDefault().post(new SelectPhotoFullScreenEvent());
            changeViewStateTo(ViewState.Login);
            showProgress(getString(R.string.TXT_FETCHING),
                    getString(R.string.TXT_GETTING_HISTORY_MSG));
            this.currentAlbum = getProvider().getRootAlbum();
            gotoLogin();
        }
        return loggedIn;
    }

    protected void gotoLogin() {
        // An empty login URL leaves the web view as it is.
        web.requestFocus(View.FOCUS_DOWN);
        String loginURL = getProvider().getLoginURL();
        if (!TextUtils.isEmpty(loginURL)) {
            loadUrlInMainThread(loginURL);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        doOnResume();
    }

    /**
     * Returning from the full-screen preview outside V2 mode takes the lighter refresh path, which
     * also consumes the preview's static back flag; every other resume refreshes the grid and
     * scrolls to the last clicked item. Positions -1 and 0 are skipped, so a first run stays at
     * the top.
     */
    protected void doOnResume() {
        try {
            if (this.parentActivity.isSelectPhotoV2Mode() || !FullScreenPhotoBrowserActivity.isFullScreenBack) {
                setupGridSourceOnResume(refreshOnResume);
                // Scroll to last clicked image, but not for the first run
                if (this.currentAlbum!=null && this.currentAlbum.latestPosition!=-1 && this.currentAlbum.latestPosition!=0) {
                    mRecyclerView.scrollToPosition(this.currentAlbum.latestPosition);
                }
            } else {
                refreshBackFromFullScreen();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a page already showing photos is refreshed; when forced it re-enumerates with isUpdate
     * set to true, otherwise it only redraws the existing rows.
     */
    protected void setupGridSourceOnResume( boolean force ) {
        if (state == ViewState.PhotoList) {
            if ( force ) {
                setupGridSource( true );
            } else {
                getRecyclerViewAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Only the page of the current source consumes the preview's back flag, so a second page does
     * not scroll as well. The scroll target is the preview's offset plus the long-pressed
     * position, or plus the last selected position when no long press started it. Example: offset
     * 2 and long-pressed position 10 scroll to 12.
     */
    protected void refreshBackFromFullScreen() {
        if(parentActivity.mixRecycleAdapters!= null){
            if (FullScreenPhotoBrowserActivity.isFullScreenBack && parentActivity.getCurrentSource() == source) {
                refreshGrid();
                FullScreenPhotoBrowserActivity.isFullScreenBack = false;
                if (longClickPos != -1) {
                    currentAlbum.latestPosition = FullScreenPhotoBrowserActivity._offsetpos+longClickPos;
                } else {
                    currentAlbum.latestPosition = FullScreenPhotoBrowserActivity._offsetpos + currentAlbum.lastSelectedPhotoPosition;
                }
                mRecyclerView.scrollToPosition(currentAlbum.latestPosition);
            } else {
                Log.d(this.getClass().getSimpleName(),"onResume refreshGridSource()");
                refreshGridSource();
            }
        }
    }

    //return true when it went back to the root album
    @Override
    public boolean goBackToRoot() {
        // Returns false when already at the root or not in PhotoList. The pending restore album is
        // dropped so a later restore does not reopen the album just left.
        boolean wentBack = false;
        if (state != ViewState.Login && this.state == ViewState.PhotoList) {
            if (getProvider().isRootAlbum(currentAlbum)){
                return false;
            }
            this.currentAlbum = getProvider().getRootAlbum();
            mLatestAlbum = null;
            refreshGrid();
            setupGridSource(false);
            wentBack = true;
        }
        return wentBack;
    }

    //return true when it went back to the parent album
    @Override
    public boolean goBackIfNeeded() {
        // Same as goBackToRoot but moves one level up through the provider's parent lookup.
        boolean wentBack = false;
        if (state != ViewState.Login && this.state == ViewState.PhotoList) {
            if (getProvider().isRootAlbum(currentAlbum)){
                return false;
            }
            this.currentAlbum = getProvider().getParentAlbum(currentAlbum);
            mLatestAlbum = null;
            refreshGrid();
            setupGridSource(false);
            wentBack = true;
        }
        return wentBack;
    }

    public void showProgress() {
        if (progressIndicator != null && progressIndicator.getVisibility() != View.VISIBLE) {
            progressIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same effect as the no-argument overload: only the inline indicator is shown.
     */
    public void showProgress(String title, String subtitle) {
        if (progressIndicator != null && progressIndicator.getVisibility() != View.VISIBLE) {
            progressIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        // INVISIBLE keeps the indicator's space in the layout, so hiding it does not shift other
        // views.
        if (progressIndicator != null && progressIndicator.getVisibility() == View.VISIBLE) {
            progressIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The web view is visible only in Login, where select-all is turned off. In V2 mode, Login
     * also switches the window to resize for the keyboard and the previous mode is restored on any
     * other state, and the top bar shows the albums label only in PhotoList. setBottomBar2 runs
     * after the state is stored, so it sees the new state.
     */
    public void changeViewStateTo(ViewState state) {
        try {
            if (web != null) {
                web.setVisibility(ViewState.Login == state ? View.VISIBLE : View.INVISIBLE);
                if (ViewState.Login == state) {
                    parentActivity.setenableSelectAll(false);
                    web.requestFocus(View.FOCUS_DOWN);
                }
            }
            this.state = state;
            setBottomBar2();
            if (parentActivity.isSelectPhotoV2Mode()) {
                if (state == ViewState.Login) {
                    updateParentActivitySoftInputMode( true );
                } else {
                    updateParentActivitySoftInputMode( false );
                }
                if (ViewState.PhotoList == state) {
                    parentActivity.updateTopBarLeftText(getString(R.string.TXT_ALBUMS));
                } else {
                    parentActivity.updateTopBarLeftText(null);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Updates the bottom bar for the current album
    protected boolean setBottomBar2() {
        if (mBinding == null) {
            return false;
        }
        if (parentActivity.isFPHideBottomBar() && mSelectPhotoBottomBar != null) {
            mSelectPhotoBottomBar.setVisibility(View.GONE);
            return true;
        }
        mSelectPhotoBottomBar = mBinding.selectPhotoBottomBar;
        if ( getRecyclerViewAdapter().getPhotoCount() > 0 ) {
            if (FPLib.getInstance().getLibConfig().isSAApp() && (pbHelper==null || !pbHelper.isCreateNewBook()) ) {
                showBottomBarWithCamera();
                return true;
            }

            mSelectPhotoBottomBar.setVisibility(View.VISIBLE);
            if ( parentActivity.isSingleSelectMode() || parentActivity.isChangeLayout() || parentActivity.isSelectPhotoAddPagesMode()) {
                mSelectAllPhotos.setVisibility(View.GONE);
            }
            else {

                mSelectAllPhotos.setVisibility(View.VISIBLE);
                if (IsCurAlbumAllSelected()) {
                    mSelectAllPhotos.setText(getString(R.string.TXT_DELETE_ALL));
                    if (isCurAlbumAllPreviousSelected()) {
                        mSelectAllPhotos.setText(getString(R.string.TXT_SELECT_ALL));
                    }
                }
                else {
                    mSelectAllPhotos.setText(getString(R.string.TXT_SELECT_ALL));
                }
            }

        } else {
            mSelectPhotoBottomBar.setVisibility(View.GONE);
        }
        return true;
    }
    public void updateDeleteAll() {
        // Delete all is only offered while this page has a photo selected for the current page; a
        // photo selected only on another page does not count, and without one the button is
        // hidden, disabled and greyed.
        mSelectAllPhotos.setText(getString(R.string.TXT_DELETE_ALL));
        //Only when there is a photo selected in the current photo list, can the Delete All button is shown
        if (IsCurAlbumExistSelectedPhoto()) {
            mSelectAllPhotos.setVisibility(View.VISIBLE);
            mSelectAllPhotos.setEnabled(true);
            mSelectAllPhotos.setTextColor(getResources().getColor(R.color.clrWhite));
        } else {
            mSelectAllPhotos.setVisibility(View.INVISIBLE);
            mSelectAllPhotos.setEnabled(false);
            mSelectAllPhotos.setTextColor(getResources().getColor(R.color.bg_gray));
        }
    }

    /**
     * Turns the bottom bar into a camera bar: it is hidden when the parent hides it or outside V2
     * mode, and hidden for Source.Dropbox and Source.DropboxListAll. Select-all and preview are
     * hidden and the camera button is shown, except for Source.Instagram, where the whole bar is
     * hidden again after being made visible.
     */
    public void showBottomBarWithCamera() {
        if (mSelectPhotoBottomBar != null) {
            if (parentActivity != null && (parentActivity.isHideBottomBar() || !parentActivity.isSelectPhotoV2Mode())) {
                mSelectPhotoBottomBar.setVisibility(View.GONE);
            } else {
                if (source == Source.Dropbox || source == Source.DropboxListAll) {
                    mSelectPhotoBottomBar.setVisibility(View.GONE);
                } else {
                    mSelectPhotoBottomBar.setVisibility(View.VISIBLE);
                }
                mSelectPhotoBottomBar.setBackgroundResource(R.color.clrWhite);
                View selectAll = mSelectPhotoBottomBar.findViewById(R.id.photos_select_all);
                if (selectAll != null) {
                    selectAll.setVisibility(View.GONE);
                }
                View previewButton = mSelectPhotoBottomBar.findViewById(R.id.full_screen_view);
                if (previewButton != null) {
                    previewButton.setVisibility(View.GONE);
                }

                View takePhotoBtn = mSelectPhotoBottomBar.findViewById(R.id.take_photo);
                if (takePhotoBtn != null) {
                    if (source == Source.Instagram) {
                        mSelectPhotoBottomBar.setVisibility(View.GONE);
                    }
                    else {
                        takePhotoBtn.setVisibility(View.VISIBLE);
                    }
                }

                View cutLine = mSelectPhotoBottomBar.findViewById(R.id.LinearLayout_seperator_line);
                if (cutLine != null) {
                    cutLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * If the adapter already holds items they are reattached and redrawn without a reload; an
     * empty or missing adapter triggers a fresh enumeration.
     */
    public void refreshGridSource() {
        if (parentActivity == null) {
            Log.e(TAG, "refreshGridSource: parentActivity = null");
            return;
        }

        PhotoAlbumRecycleViewAdapter photoAlbumRecycleViewAdapter = getRecyclerViewAdapter();

        if (photoAlbumRecycleViewAdapter != null && photoAlbumRecycleViewAdapter.getItemCount() > 0 ) {
            mRecyclerView.setAdapter(getRecyclerViewAdapter());
            getRecyclerViewAdapter().notifyDataSetChanged();
        } else
        {
            setupGridSource(false);
        }

    }

    @Override
    public void setupGridSource(boolean isUpdate) {
        Log.d("CloudDriveGalleryProvider", "setupGridSource--->"+state.toString()+", "+(this.currentAlbum!=null ? this.currentAlbum.id :"null"));
        showProgress();
        if (mRecyclerView != null && getRecyclerViewAdapter() != null && !getProvider().isEnumeratingPhotos()) {
            setupPhotoListGridSource(isUpdate);
        }
    }

    /**
     * The adapter is reattached and emptied before enumPhotos, since the provider's callbacks
     * start adding rows to it; noPNG and square support are passed to the provider first so this
     * enumeration uses them. Failures are logged and leave the grid empty.
     */
    protected void setupPhotoListGridSource(boolean isUpdate) {
        try {
            mRecyclerView.setVerticalScrollBarEnabled(true);
            mRecyclerView.setAdapter(getRecyclerViewAdapter());
            getRecyclerViewAdapter().clear();

            mRecyclerView.removeAllViews();
            mRecyclerView.setVisibility(View.VISIBLE);

            getProvider().setNoPNG(this.noPNG);
            getProvider().setSupportSquarePhoto(this.isSupportSquarePhoto);
            getProvider().enumPhotos(currentAlbum, isUpdate);

        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "SelectPhotoFragment->setupGridSource->PhotoList:");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The flag is stored for every permission result, whatever the request code. After a
        // camera grant, the updater decides first: CAN_SELECT opens the camera,
        // CANNOT_SELECT_DIALOG shows the parent's dialog, and any other answer, or a missing
        // updater, does nothing. A denial shows a toast.
        PersistData.instance().putBoolean(HAVE_SHOWED_PERMISSION_REQUEST, true);
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null) {
                    SelectPhotoPicker.PhotoWillSelectReturnType can_take_photo = SelectPhotoMainFragment.internalSelectPhotoUpdater.willTakePhoto();
                    if (can_take_photo == SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT) {
                        mCameraResultPath = CameraUtil.openCamera(this, getString(R.string.app_product_name), getString(R.string.app_package_name), REQUEST_CODE_CAMERA);
                    }
                    else if (can_take_photo == SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG) {
                        parentActivity.showCannotSelectDialog(can_take_photo, getActivity());
                    }
                }

            } else {
                ToastUtil.showLong(getContext(), getString(R.string.camera_permission_denied_toast));
            }
        }
    }

    @Override
    public void loginSuccess() {
        if (released)
            return;
        parentActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new SelectPhotoHalfScreenEvent());

                hideProgress();
                showProgress(getString(R.string.TXT_FETCHING),
                        getString(R.string.TXT_GETTING_HISTORY_MSG));
                changeViewStateTo(ViewState.PhotoList);
                DeviceUtil.hideSoftKeyboard(getActivity(), SelectPhotoFragment.this.web);
                //Avoid restoring to the previous location after relog-in
                if ( SelectPhotoFragment.this.currentAlbum == null ||
                        SelectPhotoFragment.this.currentAlbum.path == null ||
                        SelectPhotoFragment.this.currentAlbum.path.isEmpty() ) {
                    currentAlbum = getProvider().getRootAlbum();
                }
                setupGridSource(false);
            }
        });
    }

    @Override
    public void loginFailed() {
        if (released)
            return;

        FPLib.getInstance().postInMainQueryDelay(new Runnable() {
            @Override
            public void run() {
                refreshUIWhenLoginFailed();
            }
        }, 200);
    }
    protected void refreshUIWhenLoginFailed() {
        if (!CommonUtils.isNetworkAvailable(getContext()) && getActivity() != null) {
            SafeToast.makeText(getActivity(),R.string.DLG_TEXT_NETWORK_ERROR,Toast.LENGTH_SHORT).show();
        }
        try {
            parentActivity.gotoLocalGallery();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void relogin() {
        if (parentActivity != null && parentActivity.getCurrentSource() == source) {
            changeViewStateTo(ViewState.Login);
            onPageScrolled();
        }
    }

    @Override
    public void gotAlbum(Album album) {
        if(released) {
            transmitToOtherSource();
            return;
        }

        if (isAInB(album, currentAlbum)) {
            if (parentActivity.mixRecycleAdapters!= null) {
                if (album != null) {
                    getRecyclerViewAdapter().AddAlbum(album);
                } else {
                    getRecyclerViewAdapter().notifyDataSetChanged();
                }
            }
        }
        hideProgress();
        transmitToOtherSource();

    }
    /**
     * Runs only while a restore target from another source is pending; clearing both fields before
     * calling the parent stops repeated calls from this and later callbacks.
     */
    protected void transmitToOtherSource() {
        if (mLatestSource != null && mLatestSource!=source ) {
            if (parentActivity!=null){
                //Clear first to avoid repeated calls
                mLatestSource = null;
                mLatestAlbum = null;
                parentActivity._setPreviousSourceLocation();
            }
        }
    }

    /**
     * True when a's parent is b, compared by id; with b null the parent must be the provider's
     * root. A null parent with a non-null b gives false.
     */
    boolean isAInB(Album a, Album b) {
        Album parent = getProvider().getParentAlbum(a);
        if (b == null) {
            return getProvider().isRootAlbum(parent);
        } else if (parent != null) {
            return TextUtils.equals(b.id, parent.id);
        }
        return false;
    }

    @Override
    public void gotCover(Album album, Bitmap bmp) {
        // Cover bitmaps are drawn by the adapter, so a non-null bitmap only triggers a redraw.
        if(released)
            return;

        if (bmp != null)
        getRecyclerViewAdapter().notifyDataSetChanged();

        hideProgress();
    }
    /**
     * The count includes album rows, so an album holding only sub-albums is not shown as empty.
     */
    void changeEmptyState() {
        if (getRecyclerViewAdapter().getItemCount() <= 0) {
            showEmptyView();
        }
        else {
            showPhotoList();
        }
    }

    @Override
    public void gotPhoto(Album album, Photo photo) {
        if (photo==null  ||parentActivity == null  )
            return;
        //The view has been destroyed, return directly
        if (mBinding == null) {
            return;
        }
        try {
            Log.d(TAG, "gotPhoto start -- timestamp: "+photo.timestamp);
            if(released) {
                Log.d(TAG, "gotPhoto end for released!");
                return;
            }
            if (source!=Source.RecentPhotos && photo.from != source) {
                return;
            }
            try {
                if (isMatchCurrentAlbum(currentAlbum,album)) {
                    if (this.emptyFolderView!=null && this.emptyFolderView.getVisibility() == View.VISIBLE){
                        this.emptyFolderView.setVisibility(View.INVISIBLE);
                        this.mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if (photo.isAlbum()) {
                        getRecyclerViewAdapter().AddAlbum((Album) photo);
                    }
                    else {
                        currentAlbum._hasPhotos =  true ;
                        photo.currentBorderState = parentActivity.isSelectedPhoto(photo);
                        getRecyclerViewAdapter().AddPhoto(photo);
                    }
                }
                else {
                    getRecyclerViewAdapter().notifyDataSetChanged();
                }
                //If the current page hasPhotos, unlock the select all button
                if (isMatchCurrentAlbum(currentAlbum,album) && album._hasPhotos ) {
                    if (SelectPhotoMainFragment.internalSelectPhotoUpdater != null && !SelectPhotoMainFragment.internalSelectPhotoUpdater.enterMultiTilesWorkflow()) {
                        parentActivity.setenableSelectAll(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "gotPhoto end");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * A null album to check stands for the root, so it matches only when the current album is the
     * root, and the reverse holds when the current album is null. Otherwise ids are compared; two
     * null ids count as equal.
     */
    private boolean isMatchCurrentAlbum(Album curAlbum, Album albumToCheck) {
        if (albumToCheck == null) {
            return getProvider().isRootAlbum(curAlbum);
        }
        else if (curAlbum == null) {
            return getProvider().isRootAlbum(albumToCheck);
        } else {
            return TextUtils.equals(curAlbum.id, albumToCheck.id);
        }
    }

    /**
     * Shows the empty view with this source's message, adjusts the text layout for the grid
     * height, hides the grid and progress, and disables select-all because there is nothing to
     * select.
     */
    protected void showEmptyView() {
        if (mEmptyInfoBottom!=null) {
            mEmptyInfoBottom.setText(getEmptyFolderInfoString());
        }
        emptyFolderView.setVisibility(View.VISIBLE);
        updateEmptyPhotoView();
        this.mRecyclerView.setVisibility(View.INVISIBLE);
        hideProgress();
        parentActivity.setenableSelectAll(false);//no photo show
    }

    protected void showPhotoList() {
        emptyFolderView.setVisibility(View.INVISIBLE);
        mEmptyPhotoViewTxtTitle.setVisibility(View.INVISIBLE);
        this.mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void gotThumb(Album album, Photo photo, Bitmap bmp) {
        if(released)
            return;

        // A thumbnail for an album is applied by adding the album row again once its bitmap
        // exists.
        if (bmp!=null)
        getRecyclerViewAdapter().AddAlbum(album);
    }

    @Override
    public void refreshGrid() {
        try {
            //Hide the empty folder view and show the grid again
            if (this.emptyFolderView!=null && this.emptyFolderView.getVisibility() == View.VISIBLE)
            {
                this.emptyFolderView.setVisibility(View.INVISIBLE);
                this.mRecyclerView.setVisibility(View.VISIBLE);
            }
            getRecyclerViewAdapter().notifyDataSetChanged();
        }catch (Exception e) {
           e.printStackTrace();
        }
    }
    protected String getEmptyFolderInfoString() {
        return getString(R.string.TXT_EMPTY_FOLDER);
    }

    @Override
    public void stopSelectAll(boolean isStop) {
        stopSelectAll = isStop;
    }

    /**
     * Redraws each listed position; it bails out when the parent or adapter map is gone, since the
     * rows could not be resolved.
     */
    protected void animatorsTogether2(final ArrayList<Integer> positionlist, BorderImageView.BORDER_IMAGE_STATUS selectstatus, ArrayList<Integer> updateAlbumdatelist) {
        if( parentActivity == null || parentActivity.mixRecycleAdapters == null )
        {
            Log.e(TAG, "AnimatorsTogether: parent activity is null");
            return;
        }
        for (int i = 0; i < positionlist.size(); i++) {
            int position = positionlist.get(i);
            getRecyclerViewAdapter().notifyItemChanged(position);
        }
    }

    @Override
    public void unselectPhotoFromRootAlbum(final Photo photo) {
        if (photo == null) {
            return;
        }
        stopSelectAll = false;
        final ArrayList<Integer> positionlist = new ArrayList<>();
        final ArrayList<Integer> updateAlbumdatelist = new ArrayList<>();
        int selectedCount = parentActivity.getPhotoDataSource().size();

        int photo_size = getRecyclerViewAdapter().getPhotoCount();
        int album_size = getRecyclerViewAdapter().getAlbumCount();
        ArrayList<Photo> photoList = getRecyclerViewAdapter().getPhotoList();
        for (int i = 0; i < photo_size && !stopSelectAll; i++) {
            Photo p;
            p = photoList.get(i);
            if (p != null) {
                if ((TextUtils.isEmpty(p.id)||TextUtils.isEmpty(photo.id) || p.id.equalsIgnoreCase(photo.id)) && (TextUtils.isEmpty(p.path)||TextUtils.isEmpty(photo.path) || p.path.equalsIgnoreCase(photo.path))) {
                    int pos = i + album_size;
                    boolean isSelected = onClearSelectionPhotoItem(pos);
                    if (isSelected) {
                        selectedCount--;
                    }
                    positionlist.add(pos);
                    //Stop when no selected photos remain
                    if (selectedCount == 0) {
                        break;
                    }
                }
            }
        }
        // Row redraws, the bottom bar and the menu are updated on the UI thread, since this may be
        // called from another thread.
        if (parentActivity != null) {
            parentActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    animatorsTogether2(positionlist, BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED, updateAlbumdatelist);
                    setBottomBar2();
                    //update menu

                    parentActivity.getActivity().invalidateOptionsMenu();
                }
            });
        }
    }

    @Override
    public void unselectPhotoFromCurrentAlbum(final Photo photo) {
        if (photo == null) {
            return;
        }
        stopSelectAll = false;
        final ArrayList<Integer> positionlist = new ArrayList<>();
        final ArrayList<Integer> updateAlbumdatelist = new ArrayList<>();
        int selectedCount = parentActivity.getPhotoDataSource().size();

        int photo_size = getRecyclerViewAdapter().getPhotoCount();
        int album_size = getRecyclerViewAdapter().getAlbumCount();

        for (int i = 0; i < photo_size && !stopSelectAll; i++) {

            Photo pItem;
            pItem = getRecyclerViewAdapter().getItem(i + album_size);
            if (pItem != null) {
                if ((TextUtils.isEmpty(pItem.id)||TextUtils.isEmpty(photo.id) || pItem.id.equalsIgnoreCase(photo.id)) && (TextUtils.isEmpty(pItem.path)||TextUtils.isEmpty(photo.path) || pItem.path.equalsIgnoreCase(photo.path))) {
                    int pos = i + album_size;
                    boolean isSelected = onClearSelectionPhotoItem(pos);
                    if (isSelected) {
                        selectedCount--;
                    }
                    positionlist.add(pos);
                    //Stop when no selected photos remain
                    if (selectedCount == 0) {
                        break;
                    }
                }
            }
        }
        if (parentActivity != null) {
            parentActivity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    animatorsTogether2(positionlist, BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED, updateAlbumdatelist);
                    setBottomBar2();
                    //update menu
                    parentActivity.getActivity().invalidateOptionsMenu();
                }
            });
        }
    }

    @Override
    public void onPhotoSelectChanged(Photo photo, boolean selected, int lastSelectedPhotoPosition, boolean checkZoomBox) {
        getActivity().runOnUiThread(() -> {
            if (checkZoomBox) {
               setBottomBar2();
                if (lastSelectedPhotoPosition != -1) {
                    getRecyclerViewAdapter().notifyItemChanged(lastSelectedPhotoPosition);
                }
                else {
                    getRecyclerViewAdapter().notifyDataSetChanged();
                }
            }

            if (selected) {
                currentAlbum.lastSelectedPhotoPosition = lastSelectedPhotoPosition;
            }
        });
    }
    /**
     * Runs on an io thread from startClearAllTask. It clears each photo row, stops early once the
     * parent has no selections left or the flag is set, and posts the row redraws to the main
     * thread.
     */
    private boolean clearAllFromCurrentAlbum() {
        this.stopSelectAll = false;
        final ArrayList<Integer> positionlist = new ArrayList<>();
        final ArrayList<Integer> updateAlbumdatelist = new ArrayList<>();
        int selectedCount = this.parentActivity.getPhotoDataSource().size();

        int photo_size = getRecyclerViewAdapter().getPhotoCount();
        int album_size = getRecyclerViewAdapter().getAlbumCount();

        for (int i = 0; i < photo_size && !this.stopSelectAll; i++) {
            if (getRecyclerViewAdapter().getItem(i)!=null) {
                int pos = i + album_size;
                boolean isSelected = this.onClearSelectionPhotoItem(pos);
                if (isSelected) {
                    selectedCount--;
                }
                positionlist.add(pos);
                //Stop when no selected photos remain
                if (selectedCount == 0) {
                    break;
                }
            }
        }
        notifyUpdateClearTitle(positionlist, updateAlbumdatelist);
        return true;
    }

    @Override
    public void OnClearAllFromCurrentAlbum() {
        this.startClearAllTask();
    }

    @Override
    public void OnClearLastSelectPhoto() {
        if (parentActivity == null) {
            return;
        }
        Photo photo= parentActivity.getLastSelectedPhotoInRadioMode();
        Album album = parentActivity.getLastSelectedAlbumInRadioMode();
        if (photo != null && album != null)
        {
            parentActivity.onPhotoIsUnselected(album.name, photo, album, false);
            parentActivity.updateTitleText();
        }

    }

    //Returns true when the photo at the position has been unselected
    protected boolean onClearSelectionPhotoItem(int i) {
        boolean unselected = false;
        try {
            if (parentActivity == null || parentActivity.mixRecycleAdapters == null) {
                return false;
            }
            Photo photo = getRecyclerViewAdapter().getItem(i);
            if (photo != null) {
                unselected = parentActivity.onPhotoIsUnselected(currentAlbum.name, photo, currentAlbum, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unselected;
    }

    /**
     * True as soon as any listed photo's id is in the parent's book-photo data source.
     */
    boolean hasPreSelectedPhotoInCurrentAlbum() {
        for (Photo photo : getRecyclerViewAdapter().getPhotoList()) {
            if (CollectionsKt.firstOrNull(parentActivity.getBookPhotoDataSource(), id -> photo.id.equals(id)) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void OnSelectAllFromCurrentAlbum() {
        this.startSelectAllTask();
    }
    /**
     * Runs on an io thread from startSelectAllTask. Each photo row goes through onSelectPhotoItem
     * with zoom false, so no confirmation dialog is shown. Accepted rows become the album's latest
     * position, and the flag can stop the loop part-way when a result interrupts select-all or the
     * progress dialog is cancelled.
     */
    private boolean selectAllFromCurrentAlbum() {
        this.stopSelectAll = false;
        final ArrayList<Integer> positionlist = new ArrayList<>();
        final ArrayList<Integer> updateAlbumdatelist = new ArrayList<>();
        int photo_size = getRecyclerViewAdapter().getPhotoCount();
        int album_size = getRecyclerViewAdapter().getAlbumCount();

        for (int i = 0; i < photo_size && !this.stopSelectAll; i++) {
            if (getRecyclerViewAdapter().getItem(i)!=null) {
                int pos = album_size+i;
                PhotoWillSelectReturnType type = this.onSelectPhotoItem(pos, parentActivity.getActivity(), this.currentAlbum, false);
                if (type!=null && type.isSelectable()) {
                    if (this.currentAlbum != null) {
                        positionlist.add(pos);
                        this.currentAlbum.latestPosition = pos;
                        this.currentAlbum.from = this.getSource();
                        this.getProvider().setOperatedPosition(currentAlbum, source, currentAlbum.latestPosition);
                        this.parentActivity.setLatestPosition(currentAlbum);
                    }
                }
            }
        }
        notifyUpdateSelectTitle(positionlist, updateAlbumdatelist);
        return true;
    }

    /**
     * The parent first checks whether the photo may be added, and the result is returned. A
     * selectable photo already chosen on another page, when zoom is true and the result is not a
     * cover, gets a confirmation dialog; CANNOT_SELECT is returned at once and the selection
     * happens in the dialog callback. In single-select mode outside V2, selecting finishes the
     * activity and runs onFinished.
     */
    protected PhotoWillSelectReturnType onSelectPhotoItem(int i, Activity activity,Album album, boolean zoom)
    {
        try {
            if (parentActivity == null || parentActivity.mixRecycleAdapters == null || album == null) {
                return PhotoWillSelectReturnType.CANNOT_SELECT;
            }
            Photo photo = getRecyclerViewAdapter().getItem(i);
            if (photo!=null) {
                PhotoWillSelectReturnType type = parentActivity.checkPhotoAddValid(currentAlbum.name, photo, activity, new CustomParams(zoom));
                if (type.interruptSelectAll) {
                    stopSelectAll = true;
                }
                if (type.isSelectable()) {
                    //A photo selected only on another page asks for confirmation when clicked
                    if (type != PhotoWillSelectReturnType.COVER_CAN_SELECT
                            && parentActivity.isSelectedPhoto(photo) == BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED && zoom) {
                        parentActivity.alertAlreadySelectMessageByContext(activity, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                parentActivity.onPhotoSelected(album.name, photo, album, photo.id, null, zoom);
                                activity.invalidateOptionsMenu();

                                if (parentActivity.isSingleSelectMode() && !parentActivity.isSelectPhotoV2Mode()) {
                                    activity.finish();
                                    onFinished();
                                }
                                try {
                                    if(activity instanceof FullScreenPhotoBrowserActivity) {
                                        ((FullScreenPhotoBrowserActivity)activity).increaseCurrentSelects();
                                    }
                                }catch (Exception e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                        });
                        return PhotoWillSelectReturnType.CANNOT_SELECT;
                    }
                    parentActivity.onPhotoSelected( album.name,photo, album, photo.id, null, zoom);
                    if (parentActivity.isSingleSelectMode() && !parentActivity.isSelectPhotoV2Mode()) {
                        activity.finish();
                        onFinished();
                    }
                }
                return type;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return PhotoWillSelectReturnType.CANNOT_SELECT;
    }
    @Override
    public Source getSource() {
        return source;
    }
    @Override
    public ViewState getState() {
        return state;
    }
    @Override
    public void setenableSelectAll(boolean enable) {
        parentActivity.setenableSelectAll(enable);
    }

    @Override
    public boolean finishGotAlbum(Album album) {
        hideProgress();
        if (released){
            transmitToOtherSource();
            return false;
        }
        if (parentActivity ==null || parentActivity.providers ==null ){
            transmitToOtherSource();
            return false;
        }
        //The view has been destroyed, return directly
        if (mBinding == null) {
            return false;
        }
        if (isMatchCurrentAlbum(currentAlbum,album)) {
            parentActivity.setenableSelectAll(getRecyclerViewAdapter().getPhotoCount() > 0 );
        }
        setBottomBar2();
        changeEmptyState();
        // Positions recorded in the parent's selected albums are copied back for recent mode, apps
        // other than PhotoBooks, and add-pages mode.
        if (parentActivity.isRecentMode() || AppInfo.getAppName() != APP_NAME.PhotoBooks || parentActivity.getPickerMode() == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES ) {
            //Restore the positions recorded for the current album
            for (Album item : parentActivity.getSelectedAlbums()) {
                if (isMatchCurrentAlbum(currentAlbum,item)) {
                    currentAlbum.latestPosition = item.latestPosition;
                    currentAlbum.lastSelectedPhotoPosition = item.lastSelectedPhotoPosition;
                    break;
                }
            }
        }
        int latestPosition = this.getProvider().getLastPosition(currentAlbum, source);
        if (latestPosition == -1 && (currentAlbum == null || currentAlbum.latestPosition == -1 || currentAlbum.latestPosition == 0)) {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(0);
            }
            if (currentAlbum != null) {
                currentAlbum.latestPosition = 0;
            }
        } else {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(latestPosition == -1 ? currentAlbum.latestPosition : latestPosition);
            }
        }
        if (parentActivity != null) {
            parentActivity.setLatestPosition(currentAlbum);
        }
        if (currentAlbum==null){
            return false;
        } else {
            transmitToOtherSource();
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getRecyclerViewAdapter().notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        }
        return false;
    }


    /**
     * Counts both lists, so photos selected for the current page and photos already in the book
     * are reported together to the preview.
     */
    protected int getAllSelectedCount() {
        return parentActivity.getPhotoDataSource().size() + parentActivity.getBookPhotoDataSource().size();
    }

    @Override
    public boolean isSameTitleAllSelected(String title) {

        int photo_size = getRecyclerViewAdapter().getPhotoCount();
        int album_size = getRecyclerViewAdapter().getAlbumCount();

        boolean bRet = true;
        for (int i = 0; i < photo_size && !stopSelectAll; i++) {
            if (parentActivity == null || parentActivity.mixRecycleAdapters == null) {
                break;
            }
            int pos = 0;
            pos = i + album_size;

            Photo p;
            p = getRecyclerViewAdapter().getItem(pos);

            if (p != null && !TextUtils.isEmpty(p.dateTitle) && p.dateTitle.equalsIgnoreCase(title)) {
                //check if each item has been selected
                bRet = (parentActivity.isSelectedPhoto(p) != BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED);
                if (!bRet) {
                    break;
                }
            }
        }

        return bRet;

    }

    @Override
    public boolean EnableImageView() {
        return false;
    }

    @Override
    public void IMyImageViewScrollPosition(int position) {
    }

    protected void computeScrollBarPosition(int x, int y) {

    }

    protected boolean needRestore() {
        return true;
    }

    /**
     * True when every photo row is in the book-photo data source; an album without photos, or a
     * stopped check, also gives true.
     */
    public boolean isCurAlbumAllPreviousSelected() {
        int album_size = getRecyclerViewAdapter().getAlbumCount();
        int photo_size = getRecyclerViewAdapter().getPhotoCount();

        for (int i = 0; i < photo_size && !stopSelectAll; i++)
        {
            if (parentActivity == null || parentActivity.mixRecycleAdapters == null) {
                break;
            }
            Photo photo = getRecyclerViewAdapter().getItem(album_size+i);
            if (photo != null)
            {
                if (CollectionsKt.firstOrNull(parentActivity.getBookPhotoDataSource(),id -> photo.id.equals(id)) == null){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only a selection for the current page counts; photos selected on other pages are ignored.
     */
    public boolean IsCurAlbumExistSelectedPhoto() {
        int photo_size = getRecyclerViewAdapter().getPhotoCount();
        boolean bRet = false;
        Photo p ;
        for (int i = 0; i < photo_size && !stopSelectAll; i++) {
            if (parentActivity == null || parentActivity.mixRecycleAdapters == null) {
                break;
            }
            p = getRecyclerViewAdapter().getItem(getRecyclerViewAdapter().getAlbumCount() + i);
            if (p != null) {

                bRet = (parentActivity.isSelectedPhoto(p) != BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED && parentActivity.isSelectedPhoto(p) != BorderImageView.BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED);
                if (bRet) {
                    break;
                }
            }
        }
        return bRet;
    }

    /**
     * Opens the preview at the last selected photo's index; failures are logged and false is
     * always returned.
     */
    public boolean GotoFullScreenPreview() {
        try{
            gotoFullScreenPreview(getLatestSelectedPhotoPosition());
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Not available in V2 mode. The URL list is stored in fullScreenUrls, which the browser reads
     * back through getImageUrls; with no photos nothing opens. The extras carry the photo index,
     * the total selected count, the picker mode ordinal and the mode flags, and this fragment is
     * registered statically as the browser's select-status manager, which the browser calls back
     * by URL.
     */
    public boolean gotoFullScreenPreview(int pos ) {
        try{
            if (parentActivity.isSelectPhotoV2Mode()) {
                return false;
            }
            fullScreenUrls = getPhotoUrls();
            if (fullScreenUrls != null && fullScreenUrls.size() > 0) {
                Intent intent = new Intent(parentActivity.getActivity(), FullScreenPhotoBrowserActivity.class);

                Bundle bundle = new Bundle();

                bundle.putBoolean("isFromHalfScreenSelectPhoto", parentActivity.isHalfScreenSelectMode());
                bundle.putBoolean("isFromSingleModeSelectPhoto", parentActivity.isSingleSelectMode());

                bundle.putInt("CurrentPosition", pos);
                bundle.putInt("SelectedItems", getAllSelectedCount());
                bundle.putBoolean("singlemode", parentActivity.isSingleSelectMode());

                bundle.putInt("mode", parentActivity.getPickerMode().ordinal() );
                bundle.putBoolean("forceEnableSelectMode", parentActivity.isForceEnableSelectMode() );
                bundle.putBoolean("IsLocalPhotoPreview", getSource() == Source.Local);

                intent.putExtras(bundle);
                intent.putExtra("otherStyle",themeId);
                intent.addCategory("android.intent.category.DEFAULT");

                FullScreenPhotoBrowserActivity.setSelectStatusManager(this);

                parentActivity.getActivity().startActivity(intent);
                parentActivity.getActivity().overridePendingTransition(R.anim.fade_in_short, R.anim.no_animation);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    //[Pull out to make it easy to rewrite and add new content]
    protected ArrayList<String> getPhotoUrls() {
        ArrayList<String> urlList = new ArrayList<>();
        if (getRecyclerViewAdapter()!=null) {
            List<Photo> photoList = getRecyclerViewAdapter().getPhotoList();
            if (photoList!=null) {
                for (Photo photo : photoList) {
                    if (!photo.isAlbum()) {
                        urlList.add(getFullScreenPreviewUrl(photo));
                    }
                }
            }
        }
        return urlList;
    }
    /**
     * The low-res path is the preview URL. isUrlMatchPhoto compares against the same value, so a
     * subclass that changes it here keeps URL lookups consistent.
     */
    protected String getFullScreenPreviewUrl(Photo photo) {
        String url= null;
        if (photo!=null) {
            url = photo.lowResPath;
        }
        return url;
    }

    //if item has been selected, return true
    @Override
    public boolean isItemSelected(String filePath) {
        if (parentActivity == null ||parentActivity.mixRecycleAdapters == null )
            return false;

        int index = this._getItemPositionFromUrl(filePath);
        if (index == -1)
            return false;
        else{
            Photo photo = getRecyclerViewAdapter().getItem(index);
            if(photo!=null && parentActivity.isSelectedPhoto(photo) != BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED){
                return true;
            }else{
                return false;
            }
        }
    }
    @Override
    public boolean isCurrentPageSelected(String filePath) {
        if (parentActivity == null ||parentActivity.mixRecycleAdapters == null )
            return false;

        int index = this._getItemPositionFromUrl(filePath);

        //If it is a camera, return true (cannot do page deselection)
        if (index == -1)
            return true;
        else{
            Photo photo = getRecyclerViewAdapter().getItem(index);
            if(photo!=null && parentActivity.isSelectedPhoto(photo)== BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED){
                return true;
            }else{
                return false;
            }
        }
    }


    @Override
    public PhotoWillSelectReturnType selectItem(final String filePath,Activity activity) {

        int index = this._getItemPositionFromUrl(filePath);

        // File is taken from camera
        if (index == -1)
            return PhotoWillSelectReturnType.CANNOT_SELECT;
        PhotoWillSelectReturnType type = this.onSelectPhotoItem(index, activity, this.currentAlbum, true);
        type.isSelectable();

        if (this.currentAlbum!=null && parentActivity!=null) {
            currentAlbum.latestPosition = index;
            currentAlbum.from = getSource();
            try {
                getProvider().setOperatedPosition(currentAlbum, source, currentAlbum.latestPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
            parentActivity.setLatestPosition(currentAlbum);
        }
        return type;
    }
    @Override
    public boolean deSelectItem(String filePath) {
        int index = this._getItemPositionFromUrl(filePath);
        // File is taken from camera
        if( index == -1 )
            return false;
        this.onClearSelectionPhotoItem(index);
        if (this.currentAlbum != null && parentActivity != null) {
            this.currentAlbum.latestPosition = index;
            this.getProvider().setOperatedPosition(this.currentAlbum, source, currentAlbum.latestPosition);
            parentActivity.setLatestPosition(this.currentAlbum);
        }
        return false;
    }

    @Override
    public boolean onFinished() {
        if ( parentActivity.isSingleSelectMode()) {
            if( this.parentActivity.getPickerMode() != SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES ) {
                this.parentActivity.dismiss();
            }
        } else if ( parentActivity.isHalfScreenSelectMode()) {
            parentActivity.getActivity().finish();
        } else{
            this.parentActivity.onNextPressedDefault();//PhotoBook/Gift
        }
        return true;
    }

    protected ArrayList<String> fullScreenUrls = new ArrayList<>();

    @Override
    public ArrayList<String> getImageUrls() {
        return fullScreenUrls;
    }

    //Finds the adapter position of the photo matching the url
    protected int _getItemPositionFromUrl(String filePath) {
        if (parentActivity == null || parentActivity.mixRecycleAdapters == null)
            return 0;

        if (filePath == null) {
            return -1;
        }
        int index = -1;
        try {
            int album_size = getRecyclerViewAdapter().getAlbumCount();
            int photo_size = getRecyclerViewAdapter().getPhotoCount();
            for (int i = 0; i < photo_size; i++) {
                int pos = i + album_size;

                Photo p = getRecyclerViewAdapter().getItem(pos);
                if (p!=null && !p.isAlbum() && isUrlMatchPhoto(filePath,p)) {
                    index = pos;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return index;
    }

    /**
     * Case-insensitive comparison against the preview URL; an empty path never matches.
     */
    protected boolean isUrlMatchPhoto(String filePath, Photo p) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return filePath.equalsIgnoreCase( getFullScreenPreviewUrl(p) );
    }

    /**
     * Counts the rows before the matching photo within the photo range, cancelling the step for
     * any album row, so the result indexes getPhotoUrls. Example: 2 album rows and a match at
     * position 5 give 3. Without a match it returns the number of rows scanned, less album rows.
     */
    protected int reCorrectPositionFromPhoto( Photo photo ) {
        int offset = 0;

        int album_size = getRecyclerViewAdapter().getAlbumCount();
        int photo_size = getRecyclerViewAdapter().getPhotoCount();

        for (int i = album_size; i < photo_size+album_size; i++)
        {
            Photo p = getRecyclerViewAdapter().getItem(i);
            if(p != null)
            {
                if( p.isAlbum() ) {
                    offset --;
                }
                else if (isPhotoMatch(p,photo)){
                    break;
                }
            }
            offset++;
        }
        return offset;
    }

    //Two photos match when their paths or low-res paths are equal
    protected boolean isPhotoMatch(Photo p1, Photo p2) {
        if( p1 != null && p2 != null ) {
            if (!TextUtils.isEmpty(p1.path)&& !TextUtils.isEmpty(p2.path)
                    && p1.path.equalsIgnoreCase(p2.path))
            {
                return true;
            }
            if(!TextUtils.isEmpty(p1.lowResPath)&&!TextUtils.isEmpty(p2.lowResPath)
                    &&p1.lowResPath.equalsIgnoreCase(p2.lowResPath)  )
            {
                return true;
            }
        }
        return false;
    }

    public boolean isLandscape(){
        return DeviceUtil.isScreenLandscape(getActivity());
    }
    public void setBottomBarVisible() {
    }

    @Override
    public void setIsCreateNewBook(boolean isCreateNew) {

        if (pbHelper!=null) {
            pbHelper.setCreateNewBook(isCreateNew);
        }
    }

    /**
     * Sets the column count from the orientation and reports the column width to the parent.
     * Landscape divides the full width by 8; portrait subtracts the column count from the short
     * side first. Example: portrait 1080 px wide with 3 columns gives (1080 - 3) / 3 = 359 px;
     * landscape 2340 px wide gives 292 px.
     */
    private void updateLayout( int width ,int height) {
        if( mRecyclerView != null && getActivity() != null ) {
            int slice=width;
            if (isLandscape()) {
                this.longScreenSlide =width;
                this.shortScreenSlide = height;
                cPreferredThumbCount = 8;
            }
            else {
                this.longScreenSlide =height;
                this.shortScreenSlide = width;
                if (parentActivity.isSelectPhotoV2Mode()) {
                    cPreferredThumbCount = 3;
                } else {
                    cPreferredThumbCount = 4;
                }
                slice = this.shortScreenSlide - cPreferredThumbCount;
            }
            this.mLayoutManager.setSpanCount(cPreferredThumbCount);
            int columnWidth = slice / cPreferredThumbCount;

            if (parentActivity!=null) {
                parentActivity.setPhotoSourceSize(columnWidth, columnWidth);
            }
            updateEmptyPhotoView();
        }
    }

    /**
     * In landscape, when the grid has a height under 120 dp or the short screen side is under 120
     * dp, the info line is hidden and the title centred; otherwise the title sits above the info
     * line, which is shown. A grid not yet measured has height 0 and takes the last branch.
     */
    private void updateEmptyPhotoView(){
        this.mEmptyPhotoViewTxtTitle.setVisibility(View.VISIBLE);
        if(  mRecyclerView.getHeight()>0 && (mRecyclerView.getHeight() < CommonUtils.dipToPixels(getContext(), 120)
                || this.shortScreenSlide < CommonUtils.dipToPixels(getContext(), 120)) && isLandscape()) {
            if (this.mEmptyInfoBottom!=null) {
                this.mEmptyInfoBottom.setVisibility(View.INVISIBLE);
            }
            if (this.mEmptyPhotoViewTxtTitle!=null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mEmptyPhotoViewTxtTitle.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ABOVE, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,1);
                this.mEmptyPhotoViewTxtTitle.setLayoutParams(layoutParams);
            }
        }
        //hide empty folder text and change position to above bottom info text.
        else if (mRecyclerView.getHeight() >= CommonUtils.dipToPixels(getContext(), 120) && !isLandscape()) {
            if (this.mEmptyPhotoViewTxtTitle!=null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mEmptyPhotoViewTxtTitle.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,0);
                layoutParams.addRule(RelativeLayout.ABOVE,R.id.emptyPhotoViewTxtInfo);
                this.mEmptyPhotoViewTxtTitle.setLayoutParams(layoutParams);
            }
            if (this.mEmptyInfoBottom!=null) {
                this.mEmptyInfoBottom.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.mEmptyPhotoViewTxtTitle!=null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mEmptyPhotoViewTxtTitle.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,0);
                layoutParams.addRule(RelativeLayout.ABOVE,R.id.emptyPhotoViewTxtInfo);
                this.mEmptyPhotoViewTxtTitle.setLayoutParams(layoutParams);
            }
            if (this.mEmptyInfoBottom!=null) {
                this.mEmptyInfoBottom.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Removes itself before doing anything, so it runs only for the first layout pass that gives
     * the grid real dimensions, then sizes the columns from the display metrics; any failure
     * leaves the first layout in place.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener recycleViewLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        @Override
        public void onGlobalLayout()
        {
            mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            try {
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity)getActivity()).getWindowManager().getDefaultDisplay().getMetrics(dm);
                updateLayout(dm.widthPixels, dm.heightPixels);
            }
            catch (Exception ex) {
                //
            }
        }
    };

    /**
     * Skips loading when the activity is gone or finishing, since the web view would be torn down
     * with it.
     */
    protected void loadUrlInMainThread(final String url ) {
        final Activity activity = this.getActivity();
        if (activity != null && !activity.isFinishing())
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    web.loadUrl(url);
                }
            });
        }
    }

    /**
     * The cast fails when the parent fragment is another type; onCreateView catches that and
     * returns no view. Subclasses can override how the parent is found.
     */
    protected SelectPhotoMainFragment findMainFragment() {
        return (SelectPhotoMainFragment) getParentFragment();
    }

    /**
     * -1 means no original soft-input mode is saved; hasSetSoftInputMode tells whether this
     * fragment currently owns the window's mode.
     */
    protected int lastSoftInputMode = -1;
    protected boolean hasSetSoftInputMode = false;

    /**
     * The original mode is captured only when none is saved, so repeated Login transitions do not
     * overwrite it with the resize mode. Restoring happens only if this fragment changed the mode,
     * and clears the saved value.
     */
    private void updateParentActivitySoftInputMode(boolean isChange) {
        if (isChange) {
            if (getActivity() != null) {
                if (lastSoftInputMode < 0) {
                    lastSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
                }
                getActivity().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
                hasSetSoftInputMode = true;
            }
        } else {
            if (getActivity() != null && hasSetSoftInputMode && lastSoftInputMode >= 0) {
                getActivity().getWindow().setSoftInputMode(lastSoftInputMode);
                hasSetSoftInputMode = false;
                lastSoftInputMode = -1;
            }
        }
    }


    /**
     * The adapter belongs to the parent and is looked up by source on every call; it is null when
     * the parent has no adapter for this source, which is why many callers first check that
     * mixRecycleAdapters exists.
     */
    protected PhotoAlbumRecycleViewAdapter getRecyclerViewAdapter() {
        return parentActivity.mixRecycleAdapters.get(source);
    }

    /**
     * A missing provider finishes the host activity but null is still returned, so the caller's
     * next dereference can still fail.
     */
    protected BaseGalleryProvider getProvider() {
        BaseGalleryProvider provider = (BaseGalleryProvider) parentActivity.providers.get(source);
        if( provider == null ) {
            try {
                getActivity().finish();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return provider;
    }

    @Override
    public void processError() {

    }
    /**
     * Subclasses override this to supply their own client for the login page.
     */
    protected WebViewClient getWebViewClient() {
        return new WebViewClient(this);
    }

    /**
     * Holds the fragment through a WeakReference, so the web view does not keep a released
     * fragment reachable.
     */
    public static class WebViewClient extends android.webkit.WebViewClient {
        protected WeakReference<SelectPhotoFragment> outer;

        WebViewClient( SelectPhotoFragment photoFragment) {
            if(photoFragment != null) {
                this.outer = new WeakReference<>(photoFragment);
            }
        }

        public WebViewClient() {

        }

        /**
         * Acts only for a live, unreleased fragment: hides progress and passes the finished URL to
         * the provider.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            SelectPhotoFragment photoFragment = outer.get();
            if (photoFragment!=null && !photoFragment.released ) {
                super.onPageFinished(view, url);
                photoFragment.hideProgress();
                photoFragment.getProvider().pageFinished(url);
            }
        }

        /**
         * Returning false lets the web view load every URL itself, including redirects during
         * login.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    /**
     * selectAllFromCurrentAlbum runs on an io thread and the result arrives on the main thread.
     * onSubscribe runs on the subscribing thread before the work and shows a cancelable dialog
     * whose cancel sets the stop flag. onNext re-enables select-all and refreshes title, menu,
     * bottom bar and grid; errors are ignored.
     */
    public void startSelectAllTask() {
        Observable.just(true)
                .map(any -> selectAllFromCurrentAlbum())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        parentActivity.showProgress(getString(R.string.TXT_TITLE_SELECT_ALL_WAITING), getString(R.string.TXT_GETTING_HISTORY_MSG));
                        parentActivity.dlgProgress.setCancelable(true);
                        parentActivity.dlgProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                stopSelectAll(true);
                                parentActivity.hideProgress();
                            }
                        });
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        try {
                            setenableSelectAll(true);
                            // for title change event
                            if (parentActivity!=null) {
                                parentActivity.updateTitleText();
                                parentActivity.hideProgress();
                                if( parentActivity.getActivity() != null ) {
                                    parentActivity.getActivity().invalidateOptionsMenu();
                                }
                            }
                            setBottomBar2();
                            getRecyclerViewAdapter().notifyDataSetChanged();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Called from the io thread, so the row redraws are posted to the main thread.
     */
    private void notifyUpdateSelectTitle(ArrayList<Integer> positionlist,ArrayList<Integer> updateAlbumdatelist) {
        AppInfo.getApplication().postInMainQuery(
                new Runnable() {
                    @Override
                    public void run() {
                        animatorsTogether2(positionlist, BorderImageView.BORDER_IMAGE_STATUS.PAGE_SELECTED, updateAlbumdatelist);
                    }
                }
        );
    }


    /**
     * Same pipeline as startSelectAllTask, but the progress dialog cannot be cancelled, so a
     * clear-all always runs to its own stop condition.
     */
    public void startClearAllTask() {
        Observable.just(true)
                .map(any -> clearAllFromCurrentAlbum())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        parentActivity.showProgress(getString(R.string.TXT_TITLE_CLEAR_ALL_WAITING), getString(R.string.TXT_GETTING_HISTORY_MSG));
                        parentActivity.dlgProgress.setCancelable(false);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        try {

                            // for title change event
                            if (parentActivity != null) {
                                parentActivity.setenableSelectAll(true);
                                parentActivity.updateTitleText();
                                parentActivity.hideProgress();
                                if( parentActivity.getActivity() != null ) {
                                    parentActivity.getActivity().invalidateOptionsMenu();
                                }
                            }
                            if( getActivity() != null )
                                getActivity().invalidateOptionsMenu();
                            setBottomBar2();
                            getRecyclerViewAdapter().notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Called from the io thread, so the row redraws are posted to the main thread.
     */
    private void notifyUpdateClearTitle(ArrayList<Integer> positionlist,ArrayList<Integer> updateAlbumdatelist) {
        AppInfo.getApplication().postInMainQuery(
                new Runnable() {
                    @Override
                    public void run() {
                        animatorsTogether2(positionlist, BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED, updateAlbumdatelist);
                    }
                }
        );
    }
}
