/*
 * Shows one photo in an adjustable frame so the user can pan, zoom, rotate, flip or filter it,
 * then returns the resulting edit metadata to the caller. onCreate reads the target image-view
 * size, photo, bleed and slot name from the intent and registers a one-shot layout listener that
 * runs updateLayout once the root view has been laid out. updateLayout fits a page of the image's
 * aspect ratio into the area between toolbar and edit menu, then creates the ImageTouchView and
 * starts loading the photo's preview. When the bitmap arrives, a PhotoEditHelper is seeded from
 * the photo's saved edit info and drives the border and overlay placement. Every edit marks the
 * screen dirty, and Done, home or back then either save through a result intent or ask the user
 * first.
 */
package com.zalrolix.fplib.workflow.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.FBYActivity;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.mode.WDPhoto;
import com.zalrolix.fplib.workflow.MenuBar.MenuBarViews.WDEditPhotoMenuView;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;

import java.util.Map;

/**
 * 一个公用的Activity，包括照片编辑功能：主要功能 1.
 * 根据给定的参数显示图像 2.用户可以编辑该图片，包括缩放、平移、旋转、翻转
 */
public class WDEditEasierActivity extends FBYActivity implements ImageTouchView.ImageChangedListener,
        WDEditPhotoMenuView.OnPhotoEditListener {

    private static final String TAG = "WDEditEasierActivity";
    /**
     * 25dp converted to pixels once, when the class loads; the gap kept on each side of the page
     * when it is fitted into the content area.
     */
    private static final float MARGIN_DISTANCE = CommonUtils.dipToPixels(FPLib.getInstance().getContext(), 25.0F);
    /**
     * 4dp in pixels; the overlay is shrunk by this much and shifted by half of it so that it sits
     * inside the border stroke.
     */
    private static final float BORDER_WIDTH = CommonUtils.dipToPixels(FPLib.getInstance().getContext(), 4.0F);

    protected ActionBar m_actionbar;

    // 编辑完成后是否有过修改的标记
    private boolean m_isDirtyAfterEdit = false;

    /**
     * Keyed mask views; updateBorder gives each non-null entry the overlay's layout params and
     * places it above the overlay.
     */
    private Map<String, ImageView> mShapeMaskViews;
    /**
     * Draws the frame around the photo's edge rect plus the bleed; its frame rect decides where
     * the overlay goes.
     */
    private EasierEditBorderView mBorder;
    private FrameLayout mContentContainer;

    /* layout相关属性 */
    private int mPageIndex = -1;
    /**
     * Holds only the ImageTouchView; it is emptied before the first add.
     */
    private FrameLayout m_pageView_container;

    private OverlayGridView mOverlayView;
    // 屏幕宽，高
    private float screen_width, screen_height;

    /**
     * Page size is the image aspect fitted into the content area minus the margins; it becomes the
     * helper's frame size and the scale base for the bleed.
     */
    private float page_height, page_width; // 中间Page的宽高
    private float margin_top;// 中间page的margin
    /**
     * Content area spans the full screen width and the height left over after the status bar,
     * toolbar and edit menu.
     */
    private float content_width, content_height;
    // 图像的宽高
    private int m_image_width;
    private int m_image_height;
    private int heightActionBar = 0;
    /**
     * Filled on the first layout and kept while it is positive.
     */
    private int heightStatusBar = 0;
    /**
     * Bleed in the caller's image-view units, from the "bleeding" extra; it stays an empty rect
     * when that extra is absent.
     */
    private RectF m_init_bleeding = new RectF(0, 0, 0, 0);
    /**
     * The same bleed scaled to on-screen page pixels by generateCurrentBleeding.
     */
    private RectF m_real_bleeding = new RectF(0, 0, 0, 0);

    /**
     * Created lazily by showEditMenu and then reused.
     */
    private WDEditPhotoMenuView m_editPhotoMenuView = null;
    protected Source mLatestSource;
    protected Album mLatestAlbum;
    /**
     * Sent back as has_replacephoto; when true, the latest album and source are attached as well.
     */
    private boolean m_hasReplacePhoto = false;
    private ImageView m_warnImageView;
    /**
     * Its preview URI is what gets loaded, and its edit info seeds the helper's starting state.
     */
    private WDPhoto m_photo;
    private String m_slotName;

    private boolean mHasChangedTemplate = false;

    /**
     * Created on the first layout; its mask helper exists only after the bitmap has loaded, which
     * is why the edit handlers check both for null.
     */
    private ImageTouchView m_imageTouchView;
    private float margin_top_bg;

    /**
     * Options for remote URIs: cached in memory and on disk, EXIF orientation honoured, stretched
     * to the exact target size, decoded as ARGB_8888.
     */
    private final FPDisplayImageOptions options = new FPDisplayImageOptions.Builder().resetViewBeforeLoading(true)
            .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
            .imageScaleType(FPImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer()).build();

    /**
     * Same as options but without the disk cache, because the file is already local.
     */
    private final FPDisplayImageOptions optionsLocal = new FPDisplayImageOptions.Builder().resetViewBeforeLoading(true)
            .cacheOnDisk(false).cacheInMemory(true).considerExifParams(true)
            .imageScaleType(FPImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer()).build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fplib_wd_activity_editeasier);
        m_actionbar = getSupportActionBar();
        setHomeAsUp(R.drawable.ic_action_tick, true);
        setTitle(R.string.TITLE_ADJUSTPHOTO);
        Intent intent = getIntent();
        // 获取参数
        try {
            // get image parameters
            m_image_width = intent.getIntExtra("imageview_width", 0);
            m_image_height = intent.getIntExtra("imageview_height", 0);
            m_photo = intent.getParcelableExtra("photo");
            if (intent.hasExtra("bleeding")) {
                m_init_bleeding = intent.getParcelableExtra("bleeding");
            }

            m_slotName = intent.getStringExtra("slot_name");
        } catch (Exception e) {
            // On failure the fields keep the values read so far, or their defaults.
            Log.e(TAG, "There is a exception happened on getting page parameters.");
            e.printStackTrace();
        }
        mContentContainer = (FrameLayout) findViewById(R.id.content_container);
        mBorder = (EasierEditBorderView) findViewById(R.id.border);
        m_pageView_container = (FrameLayout) findViewById(R.id.pageview_container);
        mOverlayView = (OverlayGridView) findViewById(R.id.overlay);

        final FrameLayout rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        // Removes itself before calling updateLayout, so sizing runs once after the first layout
        // pass; otherwise the layout-param changes made by updateLayout would trigger it again and
        // again.
        ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateLayout();
            }
        };

        // Caches the latest album before any edit can send it back.
        updateLatestAlbum();

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        // The edit menu is opened straight away, with no user action.
        showEditMenu(true);
    }


    @Override
    protected void release() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Every back press goes through the unsaved-changes check.
        alertToSave();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Before Lollipop an explicit Done item is added; its item id is the string resource id,
        // which onOptionsItemSelected matches.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            MenuItem menuItem = menu.add(1, R.string.TXT_DONE, 0, R.string.TXT_DONE);
            menuItem.setIcon(R.drawable.ic_action_tick);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Done and home save when dirty; otherwise they go back through alertToSave, which just
        // finishes, so the caller gets the default cancelled result.
        if ((itemId == R.string.TXT_DONE) || (itemId == android.R.id.home)) {

            if (m_isDirtyAfterEdit) {
                saveEditInfo();
            } else {
                onBackPressed();
            }

        } else {
            // Any other item also takes the save-or-discard path.
            alertToSave();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Set true by imageChanged and by each edit action that succeeds; nothing shown resets it.
     */
    public void setDirty(boolean dirty) {
        m_isDirtyAfterEdit = dirty;
    }

    /**
     * When dirty, asks the user: Save returns the result, Don't Save finishes without one. When
     * clean, it finishes at once.
     */
    private void alertToSave() {
        if (m_isDirtyAfterEdit) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(FPLocalize.getString(R.string.DLG_TITLE_UNSAVED_CHANGES));
            dialog.setMessage(FPLocalize.getString(R.string.DLG_TXT_ALERTTOSAVE));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, FPLocalize.getString(R.string.BTN_SAVE),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveEditInfo();
                            dialog.cancel();
                        }
                    });

            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, FPLocalize.getString(R.string.BTN_DONOT_SAVE),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.cancel();
                        }
                    });
            dialog.show();
        } else {
            finish();
        }
    }

    // 将编辑过后的照片的meta数据传回
    private void saveEditInfo() {
        // With no helper, meaning the image never loaded, it finishes without setting a result.
        if (m_imageTouchView != null && m_imageTouchView.getMaskHelper() != null) {
            Intent intent = new Intent();
            // The helper's relative meta carries the edit state that resetImageTouchView seeded
            // from the photo's edit info and that the gestures and menu actions changed since.
            intent.putExtra("photoeditinfo", m_imageTouchView.getMaskHelper().getRelativeMeta());
            intent.putExtra("slot_name", m_slotName);
            intent.putExtra("has_replacephoto", m_hasReplacePhoto);
            intent.putExtra("has_changed_template", mHasChangedTemplate);
            if (m_hasReplacePhoto) {
                intent.putExtra("latestAlbum", mLatestAlbum);
                intent.putExtra("latestSource", mLatestSource);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Order matters: the values must be computed before the container and the touch view read
     * content and page sizes from them.
     */
    private void updateLayout() {
        updateLayoutValues();
        updatePageViewContainer();
        updateImageTouchView();
    }

    private void updateLayoutValues() {
        if (this instanceof FBYActivity) {
            heightActionBar = ((FBYActivity) this).getmToolbarHeight();
        } else {
            heightActionBar = 0;
        }
        Log.d(TAG, "updateLayout--->heightActionBar = " + heightActionBar);
        screen_width = DeviceUtil.getScreenWidth(this);
        screen_height = DeviceUtil.getScreenHeight(this);

        content_width = screen_width;
        content_height = 0;
        page_width = 0;
        page_height = 0;
        margin_top = 0;

        // Height of the edit menu in pixels, kept free below the content area.
        int heightThm = CommonUtils.dipToPixels(FPLib.getInstance().getContext(), WDEditPhotoMenuView.ViewHeight_DIP);
        // 获取Margin及Rect属性,默认所有Margin值为0；
        float ratio = (float) m_image_width / m_image_height;
        if (heightStatusBar <= 0) {
            heightStatusBar = CommonUtils.getStatusHeight(this);
        }
        // Landscape leaves the status bar out of the height; both branches then fit the page the
        // same way.
        if (screen_width > screen_height) {// Landscape
            content_height = screen_height - heightActionBar - heightThm;
            if (ratio > content_width / content_height) {
                page_width = screen_width - 2 * MARGIN_DISTANCE;// 保证width小于content_width
                page_height = page_width / ratio;
            } else {
                page_height = content_height - 2 * MARGIN_DISTANCE;// 保证height小于content_height
                page_width = page_height * ratio;
            }
            margin_top = (content_height - page_height) / 2 + heightActionBar - 2 * BORDER_WIDTH;
        } else {// Portrait
            // Example: a 1080x1920 screen with a 60px status bar, a 150px toolbar and a 200px menu
            // gives content 1080x1510, an aspect of about 0.715.
            content_height = screen_height - heightStatusBar - heightActionBar - heightThm;
            // A wider image is width-bound: for 600x400 (ratio 1.5 > 0.715) and a 75px margin,
            // page_width = 1080 - 150 = 930 and page_height = 620. A narrower image is
            // height-bound instead.
            if (ratio > content_width / content_height) {
                page_width = screen_width - 2 * MARGIN_DISTANCE;// 保证width小于content_width
                page_height = page_width / ratio;
            } else {
                page_height = content_height - 2 * MARGIN_DISTANCE;// 保证height小于content_height
                page_width = page_height * ratio;
            }
            margin_top = (content_height - page_height) / 2 + heightActionBar - 2 * BORDER_WIDTH;
        }
        // Must run after page_width is known, because it is the scale factor's numerator.
        m_real_bleeding = generateCurrentBleeding(m_init_bleeding);
    }

    // 装载整个子界面的容器
    private void updatePageViewContainer() {
        FrameLayout.LayoutParams pageLayoutParam = new FrameLayout.LayoutParams((int) content_width, (int) content_height);
        // Because content_width equals screen_width, this left margin works out to 0; the
        // container sits directly below the toolbar.
        pageLayoutParam.leftMargin = (int) ((screen_width - content_width) / 2);
        pageLayoutParam.topMargin = heightActionBar;
        pageLayoutParam.gravity = Gravity.LEFT | Gravity.TOP;
        mContentContainer.setLayoutParams(pageLayoutParam);
        mContentContainer.invalidate();
    }

    private void updateImageTouchView() {
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) content_width, (int) content_height);
        layoutParam.leftMargin = 0;
        layoutParam.topMargin = 0;
        layoutParam.gravity = Gravity.LEFT | Gravity.TOP;

        // The view is created once; later layouts only resize it.
        if (m_imageTouchView == null) {
            m_imageTouchView = new ImageTouchView(this);
            if (m_pageView_container.getChildCount() > 0) {
                m_pageView_container.removeAllViews();
            }
            m_pageView_container.addView(m_imageTouchView, layoutParam);
        } else {
            m_pageView_container.updateViewLayout(m_imageTouchView, layoutParam);
        }
        // A null helper means the image has not loaded yet, so gestures are set up and loading
        // starts. Otherwise the helper is rebuilt for the new sizes.
        if (m_imageTouchView.getMaskHelper() == null) {
            m_imageTouchView.enableGesture(true);
            m_imageTouchView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            m_imageTouchView.addTouchSupport();
            m_imageTouchView.setImageChangeListener(this);
            // Decodes to a 1000x1000 target; the bitmap reaches the view only through
            // onLoadingComplete.
            FPNonViewAware imageAware = new FPNonViewAware(new FPImageSize(1000, 1000), FPViewScaleType.fromImageView(m_imageTouchView));
            boolean isLocalPath = FileUtil.isLocalPath(m_photo.getPreview());
            FPImageLoader.getInstance().displayImage(m_photo.getPreview(), imageAware,
                    isLocalPath ? optionsLocal : options, new FPSimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            // The placeholder is shown only until resetImageTouchView has switched
                            // the view to MATRIX mode.
                            if (m_imageTouchView.getScaleType() != ImageView.ScaleType.MATRIX) {
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_action_load_photo_green);
                                Rect rect = new Rect();
                                rect.right = layoutParam.height / 2;
                                // The icon's width is capped at half the view height and its
                                // height keeps the icon's aspect; with a 1510px view and a 96x96
                                // icon, the bounds are 96x96.
                                rect.right = rect.right > drawable.getIntrinsicWidth() ? drawable.getIntrinsicWidth() : rect.right;
                                rect.bottom = rect.right * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                                drawable.setBounds(rect);

                                m_imageTouchView.setImageDrawable(drawable);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Hands the decoded bitmap over to build the edit helper and border.
                            resetImageTouchView(m_imageTouchView, loadedImage);
                        }
                    });
        } else {
            refreshImageTouchView(m_imageTouchView);
        }
    }

    /**
     * Places the border from the helper's real photo edge and the page bleed, then fits the
     * overlay and the masks inside the border's frame.
     */
    private void updateBorder(PhotoEditHelper helper) {
        RectF photoRect = helper.getEdgeRect();// 此为照片真实edge
        // Border
        mBorder.setContentRect(photoRect);
        mBorder.setBleed(m_real_bleeding);
        mBorder.preProcessAfterInit();
        mBorder.invalidate();
        mBorder.bringToFront();
        RectF borderRect = mBorder.getFrameRect();

        // 调整OverLayView的大小和位置(待调整的长宽减去border的宽度)
        FrameLayout.LayoutParams overlayLayoutParam = null;
        // Example: with BORDER_WIDTH 12px and a frame from 100 to 1000 wide, the overlay is 888px
        // wide with a left margin of 106.
        overlayLayoutParam = new FrameLayout.LayoutParams(
                (int) (borderRect.width() - BORDER_WIDTH), (int) (borderRect.height() - BORDER_WIDTH));
        overlayLayoutParam.leftMargin = (int) (borderRect.left + BORDER_WIDTH / 2);
        overlayLayoutParam.topMargin = (int) (borderRect.top + BORDER_WIDTH / 2);
        overlayLayoutParam.gravity = Gravity.TOP | Gravity.LEFT;
        mOverlayView.setLayoutParams(overlayLayoutParam);
        // The border is raised first, then the overlay, then the masks, so the masks end up on
        // top.
        mOverlayView.bringToFront();
        mOverlayView.invalidate();

        // 调整shapeMastView
        if (mShapeMaskViews != null && mShapeMaskViews.size() > 0) {
            for (Map.Entry<String, ImageView> entry : mShapeMaskViews.entrySet()) {
                if (entry.getValue() != null) {
                    ImageView view = entry.getValue();
                    view.setLayoutParams(overlayLayoutParam);
                    view.setVisibility(View.VISIBLE);
                    view.bringToFront();
                }
            }
        }

    }

    /**
     * Switches to MATRIX mode, which also stops the placeholder from being shown again. It then
     * builds a helper from the content size, bleed, page frame, bitmap id and size, URL and saved
     * edit info, installs it and updates the border.
     */
    private void resetImageTouchView(ImageTouchView touchView, Bitmap loadBitmap) {
        touchView.setScaleType(ImageView.ScaleType.MATRIX);
        PhotoEditHelper prePhotoEditHelper = new PhotoEditHelper();
        setPhotoScaleOption(prePhotoEditHelper);
        prePhotoEditHelper.setViewSize(new SizeF(content_width, content_height));
        prePhotoEditHelper.setBleeding(m_real_bleeding);
        prePhotoEditHelper.setFrameSize(new SizeF(page_width, page_height));
        prePhotoEditHelper.setPhotoFrame(false);
        WDPhoto wdPhoto = m_photo;
        touchView.setImageBitmap(loadBitmap);

        prePhotoEditHelper
                .setBitmap(new PhotoEditHelperBase.BitmapObject(wdPhoto.getItemID(), loadBitmap.getWidth(), loadBitmap.getHeight()));
        prePhotoEditHelper.setUrl(wdPhoto.getPreview());
        if (wdPhoto != null) {
            prePhotoEditHelper.setRelativeMeta(wdPhoto.getEditInfo());
            // Runs after the saved meta is applied, so it acts on the restored state.
            prePhotoEditHelper.applyNoBlankLimit();
            touchView.setInitialMaskHelper(prePhotoEditHelper);
        }
        updateBorder(prePhotoEditHelper);
    }

    /**
     * Used on re-layout: reuses the old helper's bitmap object and current relative meta with the
     * new sizes, so the user's edits survive. It returns early when no image has loaded yet.
     */
    private void refreshImageTouchView(ImageTouchView touchView) {
        PhotoEditHelper prePhotoEditHelper = touchView.getMaskHelper();
        if (prePhotoEditHelper == null) {
            return;
        }
        PhotoEditHelper photoEditHelper = new PhotoEditHelper();
        setPhotoScaleOption(photoEditHelper);
        photoEditHelper.setViewSize(new SizeF(content_width, content_height));
        photoEditHelper.setBleeding(m_real_bleeding);
        photoEditHelper.setFrameSize(new SizeF(page_width, page_height));
        photoEditHelper.setPhotoFrame(false);
        WDPhoto wdPhoto = m_photo;
        photoEditHelper.setBitmap(prePhotoEditHelper.getBitmap());
        photoEditHelper.setUrl(wdPhoto.getPreview());
        photoEditHelper.setRelativeMeta(prePhotoEditHelper.getRelativeMeta());
        photoEditHelper.applyNoBlankLimit();
        touchView.setInitialMaskHelper(photoEditHelper);
        updateBorder(photoEditHelper);
    }

    private void setPhotoScaleOption(PhotoEditHelper prePhotoEditHelper) {

    }

    @Override
    public void imageChanged(View view) {
        // Called by the touch view this activity registered as its listener, whenever the image
        // changes.
        setDirty(true);
    }

    @Override
    public void onReplacePhoto() {
    }

    /**
     * 是否展开编辑按钮布局
     *
     * @param isOpen 打开=true,关闭=false
     */
    public void showEditMenu(boolean isOpen) {
        // Built once, with the filter entry hidden; later calls only show or dismiss it.
        if (m_editPhotoMenuView == null) {
            WDEditPhotoMenuView.MenuShowInfo mi = new WDEditPhotoMenuView.MenuShowInfo();
            mi.showFilter = false;
            m_editPhotoMenuView = WDEditPhotoMenuView.createInstance(this, mi, this);
        }

        if (isOpen) {
            m_editPhotoMenuView.show(this, false);
        } else {
            m_editPhotoMenuView.dissMiss(false);
        }
    }

    /*
     * EditPhoto Menu ItemClick =====================Start============================================
     */
    @Override
    public void onRotatePhoto() {
        // Ignored until the image has loaded and a helper exists; the dirty flag is set only when
        // the action runs.
        if (m_imageTouchView != null && m_imageTouchView.getMaskHelper() != null) {
            m_imageTouchView.rotateRCCW90();
            setDirty(true);
        }
    }

    @Override
    public void onFlipHorizontal() {
        if (m_imageTouchView != null && m_imageTouchView.getMaskHelper() != null) {
            m_imageTouchView.flipBitmapH();
            setDirty(true);
        }
    }

    @Override
    public void onFlipVerical() {
        if (m_imageTouchView != null && m_imageTouchView.getMaskHelper() != null) {
            m_imageTouchView.flipBitmapV();
            setDirty(true);
        }
    }

    @Override
    public void onFilterEffectPhoto() {
        if (m_imageTouchView != null && m_imageTouchView.getMaskHelper() != null) {
            m_imageTouchView.filterEffectBitmap();
            setDirty(true);
        }
    }
    /*
     * EditPhoto Menu ItemClick =====================End==============================================
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result refreshes the album cache; other results are not handled here.
        if (resultCode == Activity.RESULT_CANCELED) {
            // 取消返回时，需要重新更新最新的相册数据
            updateLatestAlbum();
        }
    }

    private void updateLatestAlbum() {
        mLatestAlbum = BaseGalleryProvider.getLatestAlbum();
        // An album with a null id is dropped, but its source is still kept as mLatestSource.
        if ((mLatestAlbum != null)) {
            mLatestSource = mLatestAlbum.from;
            if (mLatestAlbum.id == null) {
                mLatestAlbum = null;
            }
        }
    }

    /**
     * Converts the bleed from image-view units to page pixels. For example, with m_image_width 600
     * and page_width 930 the ratio is 1.55, so a left bleed of 10 becomes 15.5. A null input is
     * logged and returned as null.
     */
    private RectF generateCurrentBleeding(RectF old_bleeding) {
        RectF currrent_bleeding_rect = old_bleeding;
        if (old_bleeding == null) {
            Log.e(TAG, "generateCurrentBleeding--->old_bleeding==null!");
            return currrent_bleeding_rect;
        }
        float ratio = page_width / m_image_width;
        currrent_bleeding_rect = new RectF(old_bleeding.left * ratio, old_bleeding.top * ratio, old_bleeding.right
                * ratio, old_bleeding.bottom * ratio);
        return currrent_bleeding_rect;
    }
}
