/*
 * Lets the user adjust one photo in one slot of a calendar page, then writes the result back into
 * the current photo book. onCreate reads the page index, photo, slot name, slot image size, page
 * view size and bleed rect from the launching intent, and keeps a copy of the page so edits can be
 * discarded. updateLayout fits the slot image into the screen area between the toolbar and the
 * edit menu. It then builds a CALPhotoEditHelper for the touch view, and that helper's edge rect
 * places the border, grid overlay, mask images and low-resolution warning icon. Menu callbacks
 * rotate, flip, filter or replace the photo and mark the page dirty. Leaving either saves through
 * saveEditInfo or, after a prompt, puts the original copy back into the book.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALPhotoEditHelperBase;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALEditPhotoMenuView;
import com.zalrolix.calendar.workflow.pages.changelayout.CALPageViewSlotProvider;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALMenuManager;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.calendar.workflow.pages.edit.CALOverlayGridView;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;
import com.zalrolix.calendar.workflow.pages.replacephoto.CALReplacePhotoActivity;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CALEditEasierActivity extends CALActivity implements CALImageTouchView.ImageChangedListener, CALEditPhotoMenuView.OnPhotoEditListener, CALImageTouchView.OnImageTappedListener{

    private final static String TAG = "CALEditEasierActivity";
    /**
     * A 25dp gap applied on both sides of the page's limiting dimension, so the fitted page never
     * touches the content edges; at density 2 this is 50px per side.
     */
    private final static float DISTANCE = CommonUtils.dipToPixels(AppInfo.getApplication(), 25);
    /**
     * A 4dp border stroke. updateBorder insets the grid overlay and masks by half of it on each
     * side, and margin_top subtracts it twice.
     */
    private final static float BORDER_WIDTH = CommonUtils.dipToPixels(AppInfo.getApplication(), 4);
    protected DisplayMetrics metrics;
    protected boolean isLandscape = false;
    /**
     * Set from width > height in onCreate and from the new orientation in onConfigurationChanged.
     * updateLayoutValues chooses its branch by comparing the screen size directly instead.
     */
    private boolean isLandScape;
    /**
     * Set by imageChanged, the rotate, flip and filter callbacks, and a replace result. When
     * false, leaving just finishes; when true, the done button saves and back prompts.
     */
    private boolean m_isDirtyAfterEdit = false;
    protected Album mLatestAlbum;
    protected Source mLatestSource;
    private CALPage mPage = null;
    private ImageView m_warnImageView;
    // Page原始数据
    private CALPage mPageOriginal = null;
    /**
     * -1 means no page was given; onCreate finishes at once and saveEditInfo finishes without a
     * result.
     */
    private int mPageIndex = -1;
    private int heightActionBar=0;
    /**
     * Fetched once and then reused, as long as the first lookup returned a positive height.
     */
    private int heightStatusBar=0;
    private CALEasierEditBorderView mBorder;
    private FrameLayout mContentContainer;
    private FrameLayout m_pageView_container;
    private CALOverlayGridView mOverlayView=null;
    protected ActionBar m_actionbar;
    // Layout 参数
    private float screen_width;
    private float screen_height;
    private float content_width;
    private float content_height;
    private float page_width;
    private float page_height;
    private float margin_top;
    private float margin_top_bg;

    /**
     * Photo being adjusted; onActivityResult replaces it with the newly chosen photo after a
     * replace.
     */
    private CALPhoto m_photo;
    private String m_slotName;

    // Page view 参数
    private CALEditPhotoMenuView m_editPhotoMenuView = null;
    private CALPageViewProvider m_viewProvider;

    // Mask 参数
    private Map<String, ImageView> mShapeMaskViews;

    // 图像 参数
    private CALImageTouchView m_imageTouchView;
    /**
     * Slot image size in pixels from the intent. It gives the page aspect ratio and the scale for
     * the bleed rect, and is recomputed after a template switch.
     */
    private int m_image_width;
    private int m_image_height;
    /**
     * Page view size from the intent, multiplied by the new slot's size fractions when a template
     * switch changes the slot.
     */
    private int mPageViewHeight;
    private int mPageViewWidth;
    /**
     * Both flags are sent back in the result intent so the caller knows whether the photo or the
     * page template changed.
     */
    private boolean m_hasReplacePhoto = false;
    private boolean mHasChangedTemplate = false;

    // 出血区域 参数
    private RectF m_init_bleeding;
    private RectF m_real_bleeding;

    /**
     * Used for non-local previews: disk and memory cache, decoded to the exact target size.
     */
    private final FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();

    /**
     * Used for template mask PNGs: memory cache only and NONE_SAFE scaling.
     */
    private final FPDisplayImageOptions optionsPng = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheOnDisk(false)
            .cacheInMemory(true)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.NONE_SAFE)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();
    /**
     * Used when the preview is a local file path: no disk cache, decoded with power-of-two
     * subsampling.
     */
    private final FPDisplayImageOptions optionsLocal = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheOnDisk(false)
            .cacheInMemory(true)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();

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
        updateLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_wd_activity_editeasier);
        m_actionbar = getSupportActionBar();
        m_viewProvider = CALPageViewProvider.instance();

        // Initial metrics decide the first orientation flag, before any configuration change
        // arrives.
        metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(metrics);


        int width = metrics.widthPixels;
        int height = metrics.heightPixels;


        isLandScape = width > height;


        setHomeAsUp(R.drawable.cal_ic_action_tick,true);
        setTitle(R.string.TITLE_ADJUSTPHOTO);

        // Any exception while reading extras is only logged, so view setup below still runs with
        // whatever fields were filled.
        Intent intent = getIntent();
        try {
            mPageIndex = intent.getIntExtra("page_index", -1);
            // Without a page index or a current book there is nothing to edit, so the activity
            // closes before touching views.
            if (mPageIndex == -1 || CALPhotoBookManager.getInstance().getCurrentPhotoBook() == null) {
                finish();
                return;
            }
            mPage = CALPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(mPageIndex);
            // Copy taken before any change, so that "don't save" can restore the exact page state.
            mPageOriginal = mPage.copy();
            m_image_width = intent.getIntExtra("imageview_width", 0);
            m_image_height = intent.getIntExtra("imageview_height", 0);
            mPageViewWidth = intent.getIntExtra("pageview_width", 0);
            mPageViewHeight = intent.getIntExtra("pageview_height", 0);
            m_photo = intent.getParcelableExtra("photo");
            m_init_bleeding = intent.getParcelableExtra("bleeding");

            m_slotName = intent.getStringExtra("slot_name");
            // Links the photo to the page and the page to the book, which later calls such as
            // mPage.getParent().addPhotoForPhotoSlot depend on.
            m_photo.setParent(mPage);
            mPage.setParent(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
        } catch (Exception e) {
            Log.e(TAG, "There is a exception happened on getting page parameters.");
            e.printStackTrace();
        }

        mContentContainer = (FrameLayout) findViewById(R.id.content_container);
        mBorder = (CALEasierEditBorderView) findViewById(R.id.border);
        m_pageView_container = (FrameLayout) findViewById(R.id.pageview_container);
        mOverlayView = (CALOverlayGridView) findViewById(R.id.overlay);

        final FrameLayout rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        ViewTreeObserver observe = rootLayout.getViewTreeObserver();
        // The listener removes itself, so updateLayout runs only once after the first layout pass,
        // when the toolbar height and views are measured. Later relayouts come from configuration
        // changes and replace results.
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateLayout();
            }
        };

        // Mask views are added to mContentContainer here but stay hidden until updateBorder sizes
        // them over the frame.
        initMaskViews();

        updateLatestAlbum();
        observe.addOnGlobalLayoutListener(layoutListener);

        // The edit menu is shown straight away; its buttons call back into the OnPhotoEditListener
        // methods below.
        showEditMenu(true);
    }

    // 重新载入板块图片
    private void reloadPng(final ImageView imageView, CALGraphicSlot mslot) {
        if (!TextUtils.isEmpty(mslot.png)) {
            // The request is square at 1.5 times the shorter screen side; for example, 1080 gives
            // 1620×1620.
            int maskSize = (int) (CALUtils.getScreenShorterSideSize() * 1.5f);
            FPImageSize mImageSize = new FPImageSize(maskSize, maskSize); // 为蒙版设置area size
            FPImageLoadingListener listener = new FPImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageView.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            };
            // 预览图的imageUri以templatethumbnail:为前缀
            String uri = "templatethumbnail:\\" + mslot.png;
            MDResourceHelper.getInstance().loadImageEnsureComplete(uri, mImageSize, optionsPng, imageView, listener);
        }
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
        alertToSave();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == R.string.done_legal || item.getItemId() == android.R.id.home) {
            if (m_isDirtyAfterEdit) {
                saveEditInfo();
            } else {
                onBackPressed();
            }
        } else {
            alertToSave();
        }
        // super is called after every branch, including after finish has been requested.
        return super.onOptionsItemSelected(item);
    }

    public void setDirty(boolean dirtyAfterEdit) {
        m_isDirtyAfterEdit = dirtyAfterEdit;
    }

    /**
     * Asks to save only when dirty; otherwise it closes with no result set.
     */
    private void alertToSave() {
        if (m_isDirtyAfterEdit) {
            AlertDialog alertDialog = new AlertDialog.Builder(CALEditEasierActivity.this).create();
            alertDialog.setTitle(CALFPLocalize.getString(R.string.DLG_TITLE_UNSAVED_CHANGES));
            alertDialog.setMessage(CALFPLocalize.getString(R.string.DLG_TXT_ALERTTOSAVE));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, CALFPLocalize.getString(R.string.BTN_SAVE), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    saveEditInfo();
                    dialog.cancel();
                }
            });
            // "Don't save" re-parents the original copy, swaps it into the book at mPageIndex and
            // makes it current. This replaces the edited mPage, which onActivityResult may already
            // have changed in place, and then saves the book.
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, CALFPLocalize.getString(R.string.BTN_DONOT_SAVE), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (mPageOriginal != null && CALPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
                        mPageOriginal.setParent(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
                        mPageOriginal.resetPhotoParent();
                        CALPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(mPageOriginal, mPageIndex);
                        // 将编辑的这一页设为当前编辑页
                        CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(mPageOriginal);
                        CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();
                    }
                    finish();
                    dialog.cancel();
                }
            });
            alertDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Writes the current edit into the page, puts the page back into the book and returns
     * RESULT_OK with the edit data.
     */
    private void saveEditInfo() {

        // Before the photo has loaded there is no helper and so no edit data, so it finishes
        // without setting a result.
        if (m_imageTouchView == null || m_imageTouchView.getMaskHelper() == null || mPageIndex == -1) {
            finish();
            return;
        }

        // The caller receives the helper's relative meta, the slot name and the two change flags.
        Intent intent = new Intent();
        intent.putExtra("photoeditinfo", m_imageTouchView.getMaskHelper().getRelativeMeta());
        intent.putExtra("slot_name", m_slotName);
        intent.putExtra("has_replacephoto", m_hasReplacePhoto);
        intent.putExtra("has_changed_template", mHasChangedTemplate);

        // Album and source are sent only after a replace, so the caller can reopen the picker
        // where the user left it.
        if (m_hasReplacePhoto) {
            intent.putExtra("latestAlbum", mLatestAlbum);
            intent.putExtra("latestSource", mLatestSource);
        }

        // The edit info is stored on the page's photo found by m_photo's slot name; after a
        // replace this is the new photo.
        CALPhoto en_photo = mPage.getPhoto(m_photo.getSlotName());
        if (m_imageTouchView.getMaskHelper() != null && en_photo != null) {
            en_photo.setEditInfo(m_imageTouchView.getMaskHelper().getRelativeMeta());
        }

        // Re-parenting and resetting photo parents before the swap keeps the page and its photos
        // linked to the current book.
        mPage.setParent(CALPhotoBookManager.getInstance().getCurrentPhotoBook());
        mPage.resetPhotoParent();
        CALPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(mPage, mPageIndex);
        // 将编辑的这一页设为当前编辑页
        CALPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(mPage);

        CALPhotoBookManager.getInstance().getCurrentPhotoBook().save();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Scales the bleed rect from slot image pixels to displayed page units; a null input is logged
     * and returned unchanged.
     */
    private RectF generateCurrentBleeding(RectF old_bleeding) {

        if (old_bleeding == null) {
            Log.e(TAG, "generateCurrentBleeding--->old_bleeding==null!");
            return old_bleeding;
        }

        float page_view_width = page_width;
        float photo_layer_size = m_image_width;
        // Example: m_image_width 500 and page_width 1000 give a ratio of 2, so a bleed left of 10
        // becomes 20.
        float ratio = page_view_width / photo_layer_size;

        RectF new_bleeding = new RectF(
                old_bleeding.left * ratio,
                old_bleeding.top * ratio,
                old_bleeding.right * ratio,
                old_bleeding.bottom * ratio);

        return new_bleeding;
    }

    /**
     * Order matters: the container and the touch view both read the content_*, page_* and bleed
     * values that updateLayoutValues computes first.
     */
    private void updateLayout() {

        updateLayoutValues();

        updatePageViewContainer();

        updateImageTouchView();

    }

    // 仅更新布局相关参数
    private void updateLayoutValues() {
        // Step 1.计算actionbar的高度
        if (this instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) this;
            heightActionBar = baseActivity.getmToolbarHeight();
        } else {
            heightActionBar = 0;
        }
        Log.d(TAG, "updateLayout--->heightActionBar = " + heightActionBar);

        // Step 2.计算页面相关尺寸
        WindowManager manager= (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Read at each call, so after a rotation the width/height comparison below picks the other
        // branch.
        screen_width = manager.getDefaultDisplay().getWidth();
        screen_height = manager.getDefaultDisplay().getHeight();
        content_width = screen_width;
        content_height = 0;
        page_width = 0;
        page_height = 0;
        margin_top = 0;

        if (heightStatusBar <= 0) {
            heightStatusBar = CommonUtils.getStatusHeight(this);
        }



        int heightMenu= CommonUtils.dipToPixels(AppInfo.getApplication(), CALEditPhotoMenuView.ViewHeight_DIP);

        // 页面长宽比
        float page_ratio;

        // Example: a 400×300 slot image gives a page_ratio of 1.333.
        page_ratio = (float)m_image_width / (float)m_image_height;

        // Each branch compares the page ratio with the content area's ratio. A wider page fills
        // the width less 2×DISTANCE; otherwise it fills the height less 2×DISTANCE. Only the
        // portrait branch also subtracts the status bar height.
        if (screen_width > screen_height) //横屏
        {
            content_height = screen_height - heightActionBar-heightMenu;
            if (page_ratio > content_width / content_height) {
                // 页面比容器"更宽"，则页面显示宽度取最大值
                page_width = screen_width-DISTANCE*2;
                page_height = page_width / page_ratio;
            } else {
                // 页面比容器"更长"，则页面显示高度取最大值
                page_height = content_height-DISTANCE*2;
                page_width = page_height * page_ratio;
            }
            // Centers the page vertically within the content area below the toolbar, then moves it
            // up by two border widths.
            margin_top = heightActionBar+ (content_height - page_height) / 2-BORDER_WIDTH*2;
        } else //竖屏
        {
            content_height = screen_height - heightStatusBar-heightActionBar-heightMenu;
            // Example in portrait: screen 1080×1920, status bar 60, toolbar 140 and menu 200 give
            // content_height 1520. Then 1.333 > 1080/1520, so with DISTANCE 50 page_width is 980
            // and page_height is 735.
            if (page_ratio > content_width / content_height) {
                // 页面比容器"更宽"，则页面显示宽度取最大值
                page_width = screen_width;
                page_width = page_width-DISTANCE*2;
                page_height = page_width / page_ratio;
            } else {
                // 页面比容器"更长"，则页面显示高度取最大值
                page_height = content_height- DISTANCE*2;
                page_width = page_height * page_ratio;
            }
            margin_top = heightActionBar + (content_height - page_height) / 2-BORDER_WIDTH*2;

        }

        // 计算当前出血区域
        m_real_bleeding = generateCurrentBleeding(m_init_bleeding);
    }

    /**
     * Sizes the content container to the content area placed under the toolbar. The left margin
     * works out to 0 because content_width equals screen_width.
     */
    private void updatePageViewContainer() {
        // 设置页面容器视图布局参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) content_width, (int) content_height);
        // The top margin is heightActionBar, so the container starts right under the toolbar.
        params.setMargins((int) ((screen_width - content_width) / 2), heightActionBar, 0, 0);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // 设置Page容器
        mContentContainer.setLayoutParams(params);
        mContentContainer.invalidate();
    }


    /**
     * Creates the touch view on the first call and only updates its layout afterward. Whenever the
     * view has no helper, it reloads the photo; otherwise it rebuilds the helper for the new
     * sizes.
     */
    private void updateImageTouchView() {
        FrameLayout.LayoutParams lpImageView = new FrameLayout.LayoutParams((int) content_width, (int) content_height);
        lpImageView.setMargins(0, 0, 0, 0);
        lpImageView.gravity = Gravity.LEFT | Gravity.TOP;

        if (m_imageTouchView == null) {
            m_imageTouchView = new CALImageTouchView(this);
            m_imageTouchView.setWDPage(mPage);
            // Clears the container before adding the touch view, so it is the first child; the
            // warning icon is added after it later.
            if (m_pageView_container.getChildCount()>0){
                m_pageView_container.removeAllViews();
            }
            m_pageView_container.addView(m_imageTouchView, lpImageView);

            // set changeCoverModeListener
            CALCoverModeHelper helper = new CALCoverModeHelper(mPage, m_imageTouchView);
            // Cover-mode changes from the touch view go to a helper built from this page and view.
            m_imageTouchView.setChangeCoverModeListener(helper);



            // The grid overlay appears instantly while a gesture is in progress and fades out over
            // 500ms when it ends.
            m_imageTouchView.setTouchListener(new CALImageTouchView.ImageGestureListener() {
                @Override
                public void onImageGestureChanged(boolean gestureInProgress) {
                    if (gestureInProgress) {
                        mOverlayView.animate().alpha(1).setDuration(0).start();

                    } else {
                       mOverlayView.animate().alpha(0).setDuration(500).start();
                    }
                }
            });
        } else {
            m_pageView_container.updateViewLayout(m_imageTouchView, lpImageView);
        }

        // No helper means the photo is new or was just replaced (onActivityResult removes the
        // helper), so it goes through a full load. Otherwise the existing helper's edit state is
        // carried over.
        if (m_imageTouchView.getMaskHelper() == null) {
            m_imageTouchView.setPhoto(m_photo);
            m_imageTouchView.enableGesture(true);
            m_imageTouchView.setOnImageTappedListener(this);
            m_imageTouchView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            m_imageTouchView.addTouchSupport();

            m_imageTouchView.setImageChangeListener(this);
            // A non-view target with a 1000×1000 size lets the loader decode without binding to
            // the touch view. The bitmap arrives in onLoadingComplete.
            FPNonViewAware nonViewAware = new FPNonViewAware(new FPImageSize(1000, 1000), FPViewScaleType.fromImageView(m_imageTouchView));

            // With no selected photo nothing loads and no helper is created, so edit callbacks
            // return early and saving finishes without a result.
            if (m_photo.getSelectedPhoto() == null) {
                Log.e(TAG, "updateImageTouchView: selected photo == null" );
                return;
            }

            // Chooses the local-file options for local paths and the cached options for everything
            // else.
            boolean isLocalPath = FileUtil.isLocalPath(m_photo.getSelectedPhoto().getPreview());

            FPImageLoader.getInstance().displayImage(m_photo.getSelectedPhoto().getPreview(), nonViewAware, isLocalPath ? optionsLocal : options, new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    // The placeholder is only drawn before resetImageTouchView has switched the
                    // view to MATRIX, so a reload never covers a photo that is already shown.
                    if (m_imageTouchView.getScaleType() != ImageView.ScaleType.MATRIX) {
                        final Drawable loading_photo = getResources().getDrawable(R.drawable.cal_ic_action_load_photo_green);
                        // The placeholder width is half the view height, capped at the icon's own
                        // width; its height keeps the icon's aspect ratio. For example, a height
                        // of 1520 gives 760, capped to an icon width of 96.
                        Rect rect = new Rect();
                        rect.right = lpImageView.height / 2;
                        rect.right = rect.right > loading_photo.getIntrinsicWidth() ? loading_photo.getIntrinsicWidth() : rect.right;
                        rect.bottom = rect.right * loading_photo.getIntrinsicHeight() / loading_photo.getIntrinsicWidth();
                        loading_photo.setBounds(rect);
                        m_imageTouchView.setImageDrawable(loading_photo);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Builds the first helper from the bitmap, then checks whether the current
                    // zoom prints at low resolution.
                    resetImageTouchView(m_imageTouchView, loadedImage);
                    refreshWarningBtn(mPage.getPhotoSlot(m_slotName));
                }
            });
        } else {
            refreshImageTouchView(m_imageTouchView);
            refreshWarningBtn(mPage.getPhotoSlot(m_slotName));
        }

    }

    /**
     * For mask templates only, adds one hidden, darkened PNG view per cover slot that has a
     * ref_slot.
     */
    private void initMaskViews() {
        CALLayoutTemplate templateTmp = mPage.getLayoutTemplate();
        List<CALGraphicSlot> coverSlotTmpList = templateTmp.getLayoutTemplateCoverSlots(mPage.getLayout());


        // Non-mask templates leave mShapeMaskViews null, and updateBorder skips that null map.
        if (templateTmp.isMask()) {
            if (mShapeMaskViews == null) {
                mShapeMaskViews = new HashMap<String, ImageView>();
            }


            // 设置图片参数
            for (CALGraphicSlot mslot : coverSlotTmpList) {
                if (!TextUtils.isEmpty(mslot.ref_slot)) {
                    ImageView maskviewTmp = new ImageView(this);
                    maskviewTmp.setVisibility(View.GONE);
                    maskviewTmp.setScaleType(ImageView.ScaleType.FIT_XY);
                    FrameLayout.LayoutParams lpImageView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    lpImageView.gravity = Gravity.LEFT | Gravity.TOP;
                    mContentContainer.addView(maskviewTmp, lpImageView);
                    reloadPng(maskviewTmp, mslot);
                    // A black MULTIPLY filter at an alpha of 128/255, about 0.5, shows the mask as
                    // a half-dark shape.
                    maskviewTmp.setColorFilter(getResources().getColor(R.color.clrBlack), PorterDuff.Mode.MULTIPLY);
                    maskviewTmp.setAlpha(128f / 255f);

                    // A repeated slot name overwrites the map entry, but the earlier view stays in
                    // the container, hidden.
                    mShapeMaskViews.put(mslot.gslotName, maskviewTmp);
                }
            }
        }

    }


    /**
     * Pushes the helper's edge rect and the bleed into the border, then reads the border's frame
     * rect back to place the overlay and masks. Each item is brought to front in turn, so the
     * masks end up on top, then the overlay, then the border.
     */
    private void updateBorder(CALPhotoEditHelper editHelper){
        RectF rectF=editHelper.getEdgeRect();
        mBorder.setContentRect(rectF);
        mBorder.setBleed(m_real_bleeding);
        mBorder.preProcessAfterInit();
        mBorder.invalidate();
        mBorder.bringToFront();


        // Must be read after preProcessAfterInit, which receives the content rect and bleed set
        // just above.
        RectF rectFrame=mBorder.getFrameRect();


        // Inset by half a border on each side: a frame 980 wide at left 50 with BORDER_WIDTH 8
        // gives an overlay 972 wide at left 54.
        FrameLayout.LayoutParams lpOverlay = new FrameLayout.LayoutParams((int) (rectFrame.width()-BORDER_WIDTH), (int) (rectFrame.height()-BORDER_WIDTH));
        lpOverlay.setMargins((int) (rectFrame.left+BORDER_WIDTH/2), (int) (rectFrame.top+BORDER_WIDTH/2), 0, 0);
        lpOverlay.gravity = Gravity.LEFT | Gravity.TOP;
        mOverlayView.setLayoutParams(lpOverlay);
        mOverlayView.bringToFront();
        mOverlayView.invalidate();


        // mask
        if (mShapeMaskViews != null && mShapeMaskViews.size() > 0) {
            // Every mask shares the overlay's bounds and becomes visible only here, once a frame
            // exists.
            Set<Map.Entry<String, ImageView>> entrySet = mShapeMaskViews.entrySet();
            for (Map.Entry<String, ImageView> entryTmp : entrySet) {
                if (entryTmp.getValue() != null) {
                    ImageView imageviewTmp = entryTmp.getValue();
                    imageviewTmp.setLayoutParams(lpOverlay);
                    imageviewTmp.setVisibility(View.VISIBLE);
                    imageviewTmp.bringToFront();
                }
            }
        }
    }

    /**
     * Builds the first helper for a freshly loaded bitmap, using the current view size, bleed and
     * fitted page size, then installs it and places the border.
     */
    private void resetImageTouchView(CALImageTouchView imageView, Bitmap bitmap) {
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        CALPhotoSlot photoSlotTmp = imageView.getPhotoSlot();
        CALPhotoEditHelper maskHelper = new CALPhotoEditHelper();
        setPhotoScaleOption(maskHelper);
        maskHelper.setWDPage(mPage);
        maskHelper.setViewSize(new SizeF(content_width, content_height));
        maskHelper.setBleeding(m_real_bleeding);
        maskHelper.setFrameSize(new SizeF(page_width, page_height));
        maskHelper.setPhotoFrame(false);

        CALPhoto photo = m_photo;

        imageView.setImageBitmap(bitmap);
        // A null bitmap still sets an empty image, but no bitmap size reaches the helper.
        if (bitmap != null) {
            maskHelper.setBitmap(new CALPhotoEditHelperBase.BitmapObject(photo.getItemID(), bitmap.getWidth(), bitmap.getHeight()));
        }
        maskHelper.setUrl(photo.getSelectedPhoto().getPreview());

        // Cover fit_init is applied both before and after the relative meta is set.
        updatePhotoEditHelperFitInit(photoSlotTmp, photo, maskHelper);

        // 设置相对参数
        if (photo != null) {
            // 是用面部识别，还是用以前的参数
            if (photo.isUseFaceInfo()) {
                // Photos marked to use face info go through setRelativeMeta; others use
                // doSetRelativeMeta with both flags false.
                maskHelper.setRelativeMeta(photo.getEditInfo());
            } else {
                maskHelper.doSetRelativeMeta(photo.getEditInfo(), false, false);
            }

            updatePhotoEditHelperFitInit(photoSlotTmp, photo, maskHelper);

            // applyNoBlankLimit runs last, after fit_init and the meta are final, and before the
            // helper goes to the view.
            maskHelper.applyNoBlankLimit();
            imageView.setInitialMaskHelper(maskHelper);
        }
        updateBorder(maskHelper);
    }

    /**
     * Rebuilds the helper for new layout sizes after rotation or relayout, reusing the old
     * helper's bitmap object and relative meta so position and zoom survive. It does nothing
     * without a helper.
     */
    private void refreshImageTouchView(CALImageTouchView imageView) {
        CALPhotoEditHelper maskHelper = imageView.getMaskHelper();
        if (maskHelper == null) {
            return;
        }
        CALPhotoSlot photoSlotTmp = imageView.getPhotoSlot();
        CALPhotoEditHelper editHelperNew = new CALPhotoEditHelper();
        setPhotoScaleOption(editHelperNew);
        editHelperNew.setWDPage(mPage);

        // Same setup as resetImageTouchView, but the current content_* and page_* values come from
        // the latest layout.
        editHelperNew.setViewSize(new SizeF(content_width, content_height));
        editHelperNew.setBleeding(m_real_bleeding);
        editHelperNew.setFrameSize(new SizeF(page_width, page_height));
        editHelperNew.setPhotoFrame(false);

        CALPhoto photo = m_photo;
        editHelperNew.setBitmap(maskHelper.getBitmap());
        editHelperNew.setUrl(photo.getSelectedPhoto().getPreview());

        updatePhotoEditHelperFitInit(photoSlotTmp, photo, editHelperNew);


        // The same face-info split as in resetImageTouchView, with the old helper's meta as the
        // source.
        if (photo.isUseFaceInfo()) {
            editHelperNew.setRelativeMeta(maskHelper.getRelativeMeta());
        } else {
            editHelperNew.doSetRelativeMeta(maskHelper.getRelativeMeta(), false, false);
        }

        // fit_init is applied again after the meta, as in resetImageTouchView, and then the
        // no-blank limit.
        updatePhotoEditHelperFitInit(photoSlotTmp, photo, editHelperNew);
        editHelperNew.applyNoBlankLimit();

        imageView.setInitialMaskHelper(editHelperNew);
        updateBorder(editHelperNew);

    }


    @Override
    protected void release() {

    }

    /**
     * Sets fit_init for front and rear cover pages.
     *
     * @param slot
     * @param photo
     * @param editHelper
     */
    public void updatePhotoEditHelperFitInit(CALPhotoSlot slot, CALPhoto photo, CALPhotoEditHelper editHelper) {
        if (slot == null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoSlot==null!");
            return;
        }

        if (editHelper == null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoEditHelper==null!");
            return;
        }

        // Only front and rear cover pages whose photo has edit info take the stored fit_init;
        // other pages keep the helper's own value.
        if ((mPage.getPageType() == CALPage.PageType.CoverFront || mPage.getPageType() == CALPage.PageType.CoverRear) && photo != null && photo.getEditInfo() != null) {
            // The fit_init for WDPageTypeCover or WDPageTypeCoverRear is different from that of normal page
            editHelper.setFitInit(photo.getEditInfo().fit_init);
        }
    }

    private void setPhotoScaleOption(CALPhotoEditHelper pPhotoEditHelper) {
    }

    @Override
    public void imageChanged() {
        setDirty(true);
        refreshWarningBtn(mPage.getPhotoSlot(m_slotName));
    }

    @Override
    public boolean onImageDoubleTapped(View v) {
        return false;
    }

    @Override
    public boolean onImageLongPressed(View v) {
        return false;
    }

    @Override
    public boolean onImageSingleTapped(View v, boolean isTapped, boolean isSelected) {
        return false;
    }

    /**
     * The menu view is created once with this activity as its listener; show and dismiss both pass
     * false.
     */
    public void showEditMenu(boolean show) {


        if (m_editPhotoMenuView == null) {
            m_editPhotoMenuView = CALEditPhotoMenuView.createInstance(this, this);
        }
        // The menu info object is filled in but not passed on.
        if (show) {
            CALMenuManager.WDMenuInfo info = new CALMenuManager.WDMenuInfo();
            info.setType(1);
            info.setMenuView(m_editPhotoMenuView);
            m_editPhotoMenuView.show(CALEditEasierActivity.this, false);
        } else {
            m_editPhotoMenuView.dissMiss(false);
        }
    }

    @Override
    public void onRotatePhoto() {
        if (m_imageTouchView == null || m_imageTouchView.getMaskHelper() == null) {
            return;
        }
        m_imageTouchView.rotateRCCW90();
        setDirty(true);
    }

    @Override
    public void onReplacePhoto() {

        if (mPage == null) {
            Log.e(TAG, "onReplacePhoto: mPage == null" );
            return;
        }
        // 初始化PageView数据提供者
        CALPageViewSlotProvider.instance().InitPageViewProvider(mPage, mPageIndex);

        Intent intent = new Intent(CALEditEasierActivity.this, CALReplacePhotoActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra("singlemode", true);
        intent.putExtra("halfscreenmode", true);

        intent.putExtra("selectedphotoname", m_slotName);
        intent.putExtra("page_index", mPageIndex);
        intent.putExtra("layoutmode", mPage.getLayout().getValue());
        intent.putExtra("latestAlbum", mLatestAlbum);
        intent.putExtra("latestSource", mLatestSource);
        // Replace mode 3 together with single and half-screen mode; the slot's size fractions are
        // sent only when the slot exists.
        intent.putExtra("replacemode", 3);

        CALPhotoSlot photoSlotTmp = mPage.getPhotoSlot(m_slotName);
        if(photoSlotTmp!=null){
            intent.putExtra("slot_width",photoSlotTmp.wslot);
            intent.putExtra("slot_height",photoSlotTmp.hslot);
        }

        startActivityForResult(intent, CALConstants.REQUEST_CODE_EDITOR_SELECT_PHOTO);
        overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
    }

    @Override
    public void onFlipHorizontal() {
        if (m_imageTouchView == null || m_imageTouchView.getMaskHelper() == null) {
            return;
        }
        m_imageTouchView.flipBitmapH();
        setDirty(true);
    }

    @Override
    public void onFlipVerical() {
        if (m_imageTouchView == null || m_imageTouchView.getMaskHelper() == null) {
            return;
        }
        m_imageTouchView.flipBitmapV();
        setDirty(true);
    }

    @Override
    public void onFilterEffectPhoto() {
        if (m_imageTouchView == null || m_imageTouchView.getMaskHelper() == null) {
            return;
        }
        m_imageTouchView.filterEffectBitmap();
        setDirty(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CALConstants.REQUEST_CODE_EDITOR_SELECT_PHOTO && resultCode == RESULT_OK) {
            // Marks the page dirty before the null check, so a successful result with no data
            // still counts as an edit.
            setDirty(true);
            if(data==null){
                return;
            }

            // Retrieve data from intent.
            CALPhotoSlot photoSlot = (CALPhotoSlot)data.getSerializableExtra("photoslot");
            Photo photo = (Photo)data.getSerializableExtra("photo");
            String albumName = data.getStringExtra("albumName");

            // The latest album and source are overwritten only when the result carries them.
            if (data.getExtras().containsKey("latestAlbum")) {
                mLatestAlbum = (Album)data.getExtras().get("latestAlbum");
            }
            if (data.getExtras().containsKey("latestSource")) {
                mLatestSource = (Source)data.getExtras().get("latestSource");
            }

            // 在已修改的页面WDPage中更新Photo编辑数据，首先要清除原来的图片，然后根据具体的换图策略，设置换图后的页面
            if (mPage == null) return;

            // The new photo uses face info, so resetImageTouchView later takes the setRelativeMeta
            // path.
            CALPhoto new_photo = new CALPhoto();
            new_photo.setUseFaceInfo(true);

            CALImageTouchView mask_touch_view = m_imageTouchView;

            String currentSlotName = null;

            //要替换的Slot的信息是从photoSlot传回的pslotName。
            if (photoSlot != null) {
                // Dropping the helper and the bitmap forces updateImageTouchView to reload the new
                // photo instead of refreshing the old one.
                currentSlotName = photoSlot.pslotName;
                if(!TextUtils.isEmpty(currentSlotName)&&mask_touch_view!=null){
                    mask_touch_view.removeMaskHelper();
                    mask_touch_view.setImageBitmap(null);
                }
            }

            CALPage editPage = mPage;

            //初始化slot名称
            if (currentSlotName != null && currentSlotName.length() != 0) {
                // Takes the returned slot name, or else the first empty photo slot, indexed by
                // photo count; for example, 3 slots and 1 photo picks index 1.
                new_photo.setSlotIndex(currentSlotName);
            } else if (mPage.getLayoutTemplate().getSlotCount() > editPage.getAllPhotos().size()) {
                //照片slot有剩余位置，取第一个空位的slot名
                new_photo.setSlotIndex(editPage.getLayoutTemplate().getLayoutTemplatePhotoSlots(editPage.getLayout()).get(editPage.getAllPhotos().size()).pslotName);
            }

            // The old photo is removed only when a slot name came back.
            if (currentSlotName != null && currentSlotName.length() != 0) {
                //删除旧图
                editPage.removePhoto(editPage.getPhoto(currentSlotName));
            }

            //加新图
            CALPhotoItem newPhotoItem = mPage.getParent().addPhotoForPhotoSlot(new_photo, albumName, photo);

            //给新图设置相关属性
            new_photo.setItemID(newPhotoItem.getItemID());

            // set keyface if exist.
            WDFaceResult faceResult = data.getParcelableExtra("faceResult");
            // Face data is copied to the book's item, and then to the page photo, only where none
            // is set yet.
            if (newPhotoItem.getTotalFace() == null && faceResult != null) {
                newPhotoItem.setTotalFace(faceResult.getTotalFace());
                newPhotoItem.setEyeCenterX(faceResult.getEyeCenter().x);
                newPhotoItem.setEyeCenterY(faceResult.getEyeCenter().y);
            }

            // 给新图设置人脸特征数据
            if (new_photo.getTotalFace() == null && faceResult != null) {
                // 修改总人脸个数
                new_photo.setTotalFace(faceResult.getTotalFace());
                // 设置眼睛中心位置
                new_photo.setmEyeCenter(faceResult.getEyeCenter());
            }

            //加新图
            editPage.addPhoto(new_photo);
            // The new photo becomes the page's current photo.
            editPage.setCurrentPhoto(new_photo);

            CALLayoutTemplate layoutTemplate = editPage.getLayoutTemplate();
            boolean template_switched = false;
            // An overlap front cover keeps its template; every other page may switch between
            // normal and social.
            if (editPage.getPageType() == CALPage.PageType.CoverFront && layoutTemplate != null && layoutTemplate.isLayoutOverlap()) {
                // Overlap的正面封面页不用做普通模板和社交模板的切换。
            } else {
                //此处作用为切换普通模板和Social模板
                template_switched = switchTemplateBetweenNormalAndSocial(editPage, m_photo.getSelectedPhoto(), new_photo.getSelectedPhoto(), editPage.getLayout());
            }

            Log.d("face_detect", "onActivityResult--->faceResult = " + newPhotoItem.getTotalFace());


            // 设置恢复数据
            editPage.initEditInfo(new_photo.getSlotName(), new_photo, new CALPhotoEditHelperBase.BitmapObject(newPhotoItem.getItemID(), photo.width, photo.height));

            // The page is saved right after its edit info is initialised from the returned photo's
            // pixel size.
            editPage.doSave();
            // Later reloads and the save use the new photo.
            m_photo = new_photo;

            m_hasReplacePhoto = true;
            // A template switch changes the slot geometry, so the full layout is recomputed;
            // otherwise only the touch view reloads.
            if (template_switched) {
                // generate caption and color format if need.
                if (editPage.getLayoutTemplate() != null && editPage.getLayoutTemplate().isSocialTemplate()) {
                    // Social captions are added only when the page's template is now a social one.
                    editPage.addSicialCaptions(new_photo, new_photo.getSelectedPhoto());
                }
                // 重新生成图片显示容器参数
                CALPhotoSlot new_slot = editPage.getPhotoSlot(currentSlotName);
                if (new_slot != null) {
                    // Example: a page view of 1000×800 and slot fractions of 0.5×0.4 give a
                    // 500×320 slot image.
                    m_image_width = (int) (this.mPageViewWidth * new_slot.wslot);
                    m_image_height = (int) (this.mPageViewHeight * new_slot.hslot);
                    // 重新生成bleeding
                    m_init_bleeding = editPage.generateBleeding(new_slot.pslotName, new SizeF(this.mPageViewWidth, this.mPageViewHeight), false);
                }
                updateLayout();
                mHasChangedTemplate = true;
            } else {
                updateImageTouchView();
            }

        }
        // A cancelled result of any request refreshes the latest album from the gallery provider.
        if (resultCode == RESULT_CANCELED) {
            updateLatestAlbum();
        }
    }


    /**
     * Returns true only if the page reports a template switch. It is only attempted in social
     * books.
     */
    protected boolean switchTemplateBetweenNormalAndSocial(CALPage page, CALPhotoItem old_photoItem, CALPhotoItem current_photoItem, CALPage.LayoutMode mode) {
        CALPhotoBook photoBook = CALPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (photoBook != null && photoBook.isSocialBook()) {
            if (current_photoItem == null) {
                Log.e(TAG, "switchTemplateBetweenNormalAndSocial--->current_photoItem==null!");
                return false;
            }

            // The page is asked to switch whenever either photo is social. For example, old normal
            // with new social tries to switch, while old normal or none with new normal returns
            // false.
            if (
                (old_photoItem == null && current_photoItem.isSocialPhoto())
                    || (old_photoItem != null && old_photoItem.isSocialPhoto() && current_photoItem.isSocialPhoto())
                    || (old_photoItem != null && old_photoItem.isSocialPhoto() && !current_photoItem.isSocialPhoto())
                    || (old_photoItem != null && !old_photoItem.isSocialPhoto() && current_photoItem.isSocialPhoto())
                ) {
                return page.switchTemplateBetweenNormalAndSocial(current_photoItem, false, mode);
            } else {
                return false;
            }
        } else {
            Log.e(TAG, "switchTemplateBetweenNormalAndSocial--->not a Social Book!");
            return false;
        }
    }

    /**
     * An album without an id is dropped but its source is kept. When there is no album, the last
     * source stays unchanged.
     */
    private void updateLatestAlbum() {
        mLatestAlbum = BaseGalleryProvider.getLatestAlbum();
        if (mLatestAlbum != null) {
            mLatestSource = mLatestAlbum.from;
            if (mLatestAlbum.id == null) {
                mLatestAlbum = null;
            }
        }
    }
    /**
     * Returns false when it cannot judge: no view, no helper bitmap, no meta, a Dropbox source,
     * unknown image size, no helper, or no slot. Otherwise it delegates to
     * CALPageView.isLowResolution.
     */
    private boolean isLowResolutionPhotoSlot(CALPhotoSlot pPhotoSlot) {
        if(null == m_imageTouchView){
            return false;
        }

        CALPhotoEditHelperBase.ImageMeta tmpRelativeMeta;

        final CALImageTouchView tmpImageTouchView = m_imageTouchView;
        final CALPhotoEditHelper tmpMasHHelper = tmpImageTouchView.getMaskHelper();
        // Before a helper exists it falls back to the photo's stored edit info.
        if(null == tmpMasHHelper){
            tmpRelativeMeta = m_photo.getEditInfo();
        } else {
            tmpRelativeMeta = tmpMasHHelper.getRelativeMeta();

            final CALPhotoEditHelper.BitmapObject tmpBitmap = tmpMasHHelper.getBitmap();
            if(null == tmpBitmap){
                return false;
            }

            if(null == tmpMasHHelper.getBitmap()){
                return false;
            }
        }

        if(null == tmpRelativeMeta){
            return false;
        }

        final CALPhotoItem tmpPhotoItem = m_photo.getSelectedPhoto();
        if(null != tmpPhotoItem && Source.Dropbox == tmpPhotoItem.getSource()){
            return false;
        }

        if(null != tmpPhotoItem && tmpPhotoItem.getImageWidth() > 0 && tmpPhotoItem.getImageHeight() > 0){
            int tmpImageWidth = tmpPhotoItem.getImageWidth();
            int tmpImageHeight = tmpPhotoItem.getImageHeight();

            // A rotation in (89, 91] or (269, 271) counts as vertical.
            boolean tmpIsVertical = (null != tmpRelativeMeta) && ((tmpRelativeMeta.rotate > 89.0f && tmpRelativeMeta.rotate <= 91.0f) || (tmpRelativeMeta.rotate > 269.0f && tmpRelativeMeta.rotate < 271.0f));
            if(tmpImageWidth < 1){
                return false;
            }

            if(tmpImageHeight < 1){
                return false;
            }

            if(tmpMasHHelper == null)
            {
                return false;
            }

            if(pPhotoSlot == null)
            {
                return false;
            }

            // The print size is the slot fraction times the print page size; for example, 0.5 ×
            // 3000 gives 1500.
            float tmpPrintPageSlotWidth = pPhotoSlot.wslot * CALDimensionHelper.getInstance().getCurrentBookPrintPageWidth();
            float tmpPrintPageSlotHeight = pPhotoSlot.hslot * CALDimensionHelper.getInstance().getCurrentBookPrintPageHeight();

            RectF tmpPhotoSlotRectF = new RectF(0,0, tmpPrintPageSlotWidth, tmpPrintPageSlotHeight);
            CALPhotoEditHelperBase.ProperRectOption tmpProperRectOption = tmpMasHHelper.getCurrentOption();

            return CALPageView.isLowResolution(tmpPhotoItem.getSource(), tmpImageWidth, tmpImageHeight, tmpRelativeMeta.zoom, tmpIsVertical, tmpProperRectOption, tmpPhotoSlotRectF);
        }
        return false;
    }

    /**
     * Shows a 30dp warning icon at the bottom-right of the helper's edge rect while the slot
     * prints at low resolution, and hides it otherwise.
     */
    private void refreshWarningBtn(CALPhotoSlot pPhotoSlot) {
        if(isLowResolutionPhotoSlot(pPhotoSlot)){
            if(null == m_imageTouchView){
                return ;
            }
            final RectF tmpContentRect = m_imageTouchView.getMaskHelper().getEdgeRect();

            FrameLayout.LayoutParams lpWarnImage = new FrameLayout.LayoutParams(CommonUtils.dipToPixels(AppInfo.getApplication(), 30)
                    , CommonUtils.dipToPixels(AppInfo.getApplication(), 30));
            // Inset 4dp from the edge: an edge right of 1030 with a 60px icon and an 8px inset
            // gives a left margin of 962.
            lpWarnImage.setMargins((int) (tmpContentRect.right - lpWarnImage.width - CommonUtils.dipToPixels(AppInfo.getApplication(), 4)), (int) (tmpContentRect.bottom - lpWarnImage.height - CommonUtils.dipToPixels(AppInfo.getApplication(), 4)), 0, 0);

            // The icon view is created once and then repositioned on later calls.
            if(null != m_warnImageView){
                m_pageView_container.updateViewLayout(m_warnImageView, lpWarnImage);
            } else {
                m_warnImageView = new ImageView(this);
                m_pageView_container.addView(m_warnImageView, lpWarnImage);
            }
            final ImageView tmpImageView = m_warnImageView;
            tmpImageView.setPadding(CommonUtils.dipToPixels(AppInfo.getApplication(), 2), CommonUtils.dipToPixels(AppInfo.getApplication(), 2), CommonUtils.dipToPixels(AppInfo.getApplication(), 2), CommonUtils.dipToPixels(AppInfo.getApplication(), 2));

            tmpImageView.setVisibility(View.VISIBLE);
            tmpImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            tmpImageView.setImageResource(R.drawable.cal_btn_low_resolution_warn);
            // Tapping the icon shows an explanation dialog whose OK button only closes it.
            tmpImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CALEditEasierActivity.this);
                    String title = CALFPLocalize.getString(R.string.low_resolution_title);
                    String message = CALFPLocalize.getString(R.string.low_resolution_message);
                    alertDialog.setTitle(title).setMessage(message).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                }
            });

            tmpImageView.bringToFront();
            tmpImageView.invalidate();

        } else {
            // The icon is hidden, not removed, so it can reappear at a new position on a later
            // check.
            if(null != m_warnImageView){
                m_warnImageView.setVisibility(View.GONE);
            }
        }
    }
}
