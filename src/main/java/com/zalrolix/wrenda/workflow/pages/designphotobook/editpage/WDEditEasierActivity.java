/*
 * Lets the user adjust one photo in one slot of a photo book page by panning, zooming, rotating,
 * flipping, filtering or replacing it. onCreate reads the page index, slot geometry and photo from
 * the launching intent and keeps mPage.copy() for discarding. It then waits for the first global
 * layout before running updateLayout, which sizes the content area, then creates or refreshes an
 * ImageTouchView whose PhotoEditHelper holds the edit state. The border, overlay grid, mask views
 * and low-resolution badge are all placed from that helper's edge rect. Saving writes the helper's
 * relative meta into the page, puts the page into the current book at mPageIndex, saves the book
 * and returns RESULT_OK; discarding puts the kept copy back instead.
 */
package com.zalrolix.wrenda.workflow.pages.designphotobook.editpage;

import android.app.Activity;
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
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
import com.zalrolix.wrenda.FBYActivity;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.helper.DimensionHelper;
import com.zalrolix.wrenda.helper.PhotoEditHelperBase;
import com.zalrolix.wrenda.mode.WDConstants;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.mode.WDPhotoBookManager;
import com.zalrolix.wrenda.mode.WDPhotoItem;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.view.WDPageView;
import com.zalrolix.wrenda.workflow.pages.MenuBar.MenuBarViews.WDEditPhotoMenuView;
import com.zalrolix.wrenda.workflow.pages.changelayout.WDPageViewSlotProvider;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDMenuManager;
import com.zalrolix.wrenda.workflow.pages.designphotobook.WDPageViewProvider;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import com.zalrolix.fplib.workflow.edit.OverlayGridView;
import com.zalrolix.wrenda.workflow.pages.edit.PhotoEditHelper;
import com.zalrolix.wrenda.workflow.pages.replacephoto.WDReplacePhotoActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WDEditEasierActivity extends FBYActivity implements ImageTouchView.ImageChangedListener, WDEditPhotoMenuView.OnPhotoEditListener, ImageTouchView.OnImageTappedListener {

    protected boolean isLandscape = false;
    private boolean isLandScape;
    /**
     * Draws the frame around the helper's edge rect plus bleed; its frame rect then decides where
     * the overlay grid and mask views go, so it must be updated before them.
     */
    private EasierEditBorderView mBorder;
    private FrameLayout mContentContainer;
    private OverlayGridView mOverlayView;
    /**
     * Overlay image per graphic slot name; stays null unless the page's layout template is a mask
     * template.
     */
    private Map<String,ImageView>  mShapeMaskViews;
    /**
     * Pixel geometry recomputed by updateLayoutValues: content is the area between toolbar and
     * menu bar, page is the photo frame fitted into it with DISTANCE kept on each side.
     */
    private float screen_width, screen_height, page_width, page_height, content_width, content_height, margin_top, margin_top_bg;
    private WDPhoto m_photo;
    /**
     * These two give the aspect ratio used for fitting and the divisor for scaling bleeding; after
     * a template switch they are recomputed from the page view size times the slot's fractional
     * size.
     */
    private int m_image_width, m_image_height; // 表示一开始传进来的view尺寸，和压缩后的左下角的图片大小
    /**
     * m_real_bleeding is m_init_bleeding scaled to the fitted frame, and is null whenever
     * m_init_bleeding is null.
     */
    private RectF m_init_bleeding, m_real_bleeding; // bleeding是当前页面的尺寸对应的（以像素为单位），而m_init_bleeding是对应的pageview尺寸（以像素为单位)
    /**
     * Only read when a template switch needs the new slot's pixel size.
     */
    private int mPageViewWidth, mPageViewHeight; // pageview的尺寸
    private ImageTouchView m_imageTouchView;
    private WDPageViewProvider m_viewProvider;
    /**
     * Decides whether back or home shows the save prompt or just finishes.
     */
    private boolean m_isDirtyAfterEdit = false; // 是否编辑过比如旋转，fit等
    /**
     * mPageOriginal is what the do-not-save path writes back into the book.
     */
    private WDPage mPage = null, mPageOriginal = null;
    /**
     * Stays -1 when the intent lacks page_index; onCreate then finishes, and saveEditInfo finishes
     * without a result.
     */
    private int mPageIndex = -1;
    /**
     * Returned to the caller and used to look up the photo slot for the low-resolution check.
     */
    private String m_slotName;
    private FrameLayout m_pageView_container;
    private int heightActionBar = 0;
    /**
     * Read once from the system and cached after the first positive value.
     */
    private int heightStatusBar = 0;
    private ImageView m_warnImageView;

    /**
     * Margin kept between the fitted frame and each edge of the content area; converted from dp
     * once, when the class loads.
     */
    private static final float DISTANCE = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 25);
    /**
     * Frame line width; the overlay and masks are inset by half of it on each side.
     */
    private static final float BORDER_WIDTH = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 4);

    private static final String TAG = WDEditEasierActivity.class.getSimpleName();

    private WDEditPhotoMenuView m_editPhotoMenuView = null;
    protected ActionBar m_actionbar;
    protected Album mLatestAlbum;
    protected Source mLatestSource;

    /**
     * Both flags are reported back in the result intent so the caller knows the page changed
     * beyond a pan or zoom.
     */
    private boolean m_hasReplacePhoto = false, mHasChangedTemplate = false;

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "onConfigurationChanged--->Landscape!");
            isLandScape = true;
        } else {
            Log.d(TAG, "onConfigurationChanged--->portrait!");
            isLandScape = false;
        }
        // Recomputes all geometry for the new screen size; the existing ImageTouchView is kept and
        // its helper rebuilt through refreshImageTouchView, so edits made so far survive the
        // rotation.
        updateLayout();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.wd_activity_editeasier);

        m_actionbar = getSupportActionBar();

        m_viewProvider = WDPageViewProvider.instance();
        isLandScape = DeviceUtil.isScreenLandscape(this);
        setHomeAsUp(R.drawable.ic_action_tick, true);
        setTitle(R.string.TITLE_ADJUSTPHOTO);

        Intent intent = getIntent();
        try {
            mPageIndex = intent.getIntExtra("page_index", -1);
            // Without a page index or a current book there is nothing to edit, so the activity
            // finishes before any view is set up.
            if (mPageIndex == -1 || WDPhotoBookManager.getInstance().getCurrentPhotoBook() == null) {
                finish();
                return;
            }
            mPage = WDPhotoBookManager.getInstance().getCurrentPhotoBook().getPage(mPageIndex);
            // Taken before any change so that choosing not to save can restore the page exactly as
            // it was opened.
            mPageOriginal = mPage.copy();

            m_image_width = intent.getIntExtra("imageview_width", 0);
            m_image_height = intent.getIntExtra("imageview_height", 0);
            mPageViewWidth = intent.getIntExtra("pageview_width", 0);
            mPageViewHeight = intent.getIntExtra("pageview_height", 0);
            m_photo = (WDPhoto)intent.getParcelableExtra("photo");
            m_init_bleeding = (RectF)intent.getParcelableExtra("bleeding");
            m_slotName = intent.getStringExtra("slot_name");
            // Parent links let the photo and page reach their page and book when edit info is
            // computed and saved.
            m_photo.setParent(mPage);
            mPage.setParent(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
        } catch (Exception e) {
            Log.e(TAG, "There is a exception happened on getting page parameters.");
            e.printStackTrace();
        }

        mContentContainer = (FrameLayout) findViewById(R.id.content_container);

        mBorder = (EasierEditBorderView)findViewById(R.id.border);
        m_pageView_container = (FrameLayout)findViewById(R.id.pageview_container);

        mOverlayView = (OverlayGridView)findViewById(R.id.overlay);

        final FrameLayout rootLayout = (FrameLayout)findViewById(R.id.root_layout);
        // Geometry depends on the measured root layout, so the first updateLayout waits for a
        // global layout; the listener removes itself first so later layout passes don't rebuild
        // the view again.
        ViewTreeObserver.OnGlobalLayoutListener globalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                updateLayout();
            }
        };

        // Mask views must exist in the content container before updateBorder runs, because
        // updateBorder only positions and shows what is already in mShapeMaskViews.
        initMaskViews();

        // Gives the replace-photo screen a starting album and source.
        updateLatestAlbum();

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);

        showEditMenu(true);
    }

    /**
     * Loads a graphic slot's png into a mask view at 1.5 times the shorter screen side, e.g. a
     * 1080 px short side asks for 1620×1620; an empty png name loads nothing, and a failed load
     * leaves the view blank.
     */
    private void reloadPng(final ImageView iv, final WDGraphicSlot slot) {

        if (!TextUtils.isEmpty(slot.png)) {
            int reqSize = (int)((float)Utils.getScreenShorterSideSize() * 1.5f);
            FPImageSize imageSize = new FPImageSize(reqSize, reqSize);

            FPImageLoadingListener listener = new FPImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                    iv.setImageBitmap(loadedBitmap);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            };

            // Uses optionsPng, which caches in memory only and does not scale the decoded image
            // beyond what is safe.
            MDResourceHelper.getInstance().loadImageEnsureComplete("templatethumbnail:\\" + slot.png, imageSize, optionsPng, iv, listener);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        // Every back press goes through the save prompt, which finishes directly when nothing was
        // edited.
        alertToSave();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void release() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home or done saves without asking when dirty; when clean it falls through onBackPressed
        // to alertToSave, which just finishes. Any other item shows the prompt.
        if (item.getItemId() == R.string.done_legal || item.getItemId() == android.R.id.home)
        {
            if (m_isDirtyAfterEdit == true)
            {
                saveEditInfo();
            }
            else
                onBackPressed();
        }
        else
            alertToSave();

        return super.onOptionsItemSelected(item);
    }

    public void setDirty(boolean isDirty)
    {
        m_isDirtyAfterEdit = isDirty;
    }

    /**
     * With edits, asks whether to save; without edits it finishes without setting a result, so the
     * caller sees RESULT_CANCELED.
     */
    private void alertToSave()
    {
        if (m_isDirtyAfterEdit == true)
        {
            final AlertDialog alertDlg = new AlertDialog.Builder(this).create();
            alertDlg.setTitle(FPLocalize.getString(R.string.DLG_TITLE_UNSAVED_CHANGES));
            alertDlg.setMessage(FPLocalize.getString(R.string.DLG_TXT_ALERTTOSAVE));

            alertDlg.setButton(AlertDialog.BUTTON_POSITIVE, FPLocalize.getString(R.string.BTN_SAVE),
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {

                            saveEditInfo();

                            alertDlg.cancel();
                        }
                    });

            alertDlg.setButton(AlertDialog.BUTTON_NEGATIVE, FPLocalize.getString(R.string.BTN_DONOT_SAVE),
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Putting back the copy also undoes a replacement or template switch,
                            // since onActivityResult already saved those into mPage; if the copy
                            // or book is missing the activity still finishes.
                            if (mPageOriginal != null && WDPhotoBookManager.getInstance().getCurrentPhotoBook() != null) {
                                mPageOriginal.setParent(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
                                mPageOriginal.resetPhotoParent();
                                WDPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(mPageOriginal, mPageIndex);
                                WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(mPageOriginal);
                                WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();
                            }
                            finish();

                            alertDlg.cancel();
                        }
                    });

            alertDlg.show();
        }
        else
        {
            finish();
        }
    }

    /**
     * Without a touch view, a helper (set only once the image has loaded) or a page index, there
     * is no edit state to return, so the activity just finishes.
     */
    private void saveEditInfo()
    {
        if (m_imageTouchView == null || m_imageTouchView.getMaskHelper() == null || mPageIndex == -1)
        {
            finish();
        }
        else
        {
            Intent intent = new Intent();

            intent.putExtra("photoeditinfo", m_imageTouchView.getMaskHelper().getRelativeMeta());
            intent.putExtra("slot_name", m_slotName);
            intent.putExtra("has_replacephoto", m_hasReplacePhoto);
            intent.putExtra("has_changed_template", mHasChangedTemplate);
            // Album and source go back only after a replacement, so the caller can reopen the
            // picker where the user left it.
            if (m_hasReplacePhoto) {
                intent.putExtra("latestAlbum", mLatestAlbum);
                intent.putExtra("latestSource", mLatestSource);
            }

            // Looked up by m_photo's slot, which after a replacement is the new photo, so the meta
            // lands on the photo now in the page.
            WDPhoto photo = mPage.getPhoto(m_photo.getSlotName());
            if (m_imageTouchView.getMaskHelper() != null) {
                if (photo != null) {
                    photo.setEditInfo(m_imageTouchView.getMaskHelper().getRelativeMeta());
                }
            }

            // The edited page replaces the book's page at the same index, becomes current and is
            // saved before RESULT_OK is set, so the caller reads an already saved book.
            mPage.setParent(WDPhotoBookManager.getInstance().getCurrentPhotoBook());
            mPage.resetPhotoParent();
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().replaceWithNewPage(mPage, mPageIndex);
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().setCurrentPage(mPage);
            WDPhotoBookManager.getInstance().getCurrentPhotoBook().save();

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void updateLayout()
    {
        // Order matters: the container and image view read content_width, content_height, page
        // size and m_real_bleeding computed by the first step.
        updateLayoutValues();
        updatePageViewContainer();
        updateImageTouchView();
    }

    private void updateLayoutValues() {
        // Toolbar height is subtracted only when this is a BaseActivity; otherwise the content
        // starts at the top.
        if (this instanceof BaseActivity)
            heightActionBar = getmToolbarHeight();
        else
            heightActionBar = 0;

        Log.d(TAG, "updateLayout--->heightActionBar = " + heightActionBar);

        screen_width = DeviceUtil.getScreenWidth(this);
        screen_height = DeviceUtil.getScreenHeight(this);

        content_width = screen_width;
        content_height = page_width = page_height = margin_top = 0;

        if (heightStatusBar <= 0)
            heightStatusBar = CommonUtils.getStatusHeight(this);

        PurpleRainApp.setHeightStatusBar(heightStatusBar);
        int heightMenubar = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), WDEditPhotoMenuView.ViewHeight_DIP);
        // Float division: a zero height from a missing extra gives Infinity, or NaN when width is
        // also zero.
        float image_w_h_ratio = (float) m_image_width / m_image_height;

        // 本来计算的时候要考虑bleeding的，但是，这个计算图片宽高的方式出来的本身就是bleeding的大小,因此在这里就不用加了
        if (screen_width > screen_height)
        {
            content_height = screen_height - heightActionBar - heightMenubar;
            // Fits by the limiting side. Example: content 1080×1600 (ratio 0.675), image 400×300
            // (ratio 1.333) is wider, so with DISTANCE 75 px page_width = 930 and page_height =
            // 697.5.
            if (image_w_h_ratio > (content_width/content_height))
            {
                page_width = content_width - 2 * DISTANCE;
                page_height = page_width / image_w_h_ratio;
            }
            else
            {
                page_height = content_height - 2 * DISTANCE;
                page_width  = page_height * image_w_h_ratio;
            }

            margin_top = heightActionBar + (content_height - page_height)/2 - (2 * BORDER_WIDTH);
        }
        else
        {
            content_height = screen_height - heightStatusBar - heightActionBar - heightMenubar;
            if (image_w_h_ratio > (content_width/content_height))
            {
                page_width = content_width  - 2 * DISTANCE;
                page_height = page_width / image_w_h_ratio;
            }
            else
            {
                page_height = content_height - 2 * DISTANCE;
                page_width  = page_height * image_w_h_ratio;
            }

            margin_top = heightActionBar + (content_height - page_height)/2 - (2 * BORDER_WIDTH);
        }

        // 这里的bleeding有误差，因为它的宽高意味着：在给定的内容page的尺寸上的bleeding，所以：required_bleeding = old_bleeding * (page_width / old_page_width);
        m_real_bleeding = generateCurrentBleeding(m_init_bleeding);
    }

    private void updatePageViewContainer() {
        // 既设置父layout的宽高，也设置它的layoutParams
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams((int)content_width, (int)content_height);
        // content_width equals screen_width, so this margin comes out 0; the top margin keeps the
        // container below the toolbar.
        layoutParam.leftMargin = (int)((screen_width - content_width) / 2.0f);
        layoutParam.topMargin = heightActionBar;
        layoutParam.gravity = Gravity.TOP | Gravity.LEFT;

        mContentContainer.setLayoutParams(layoutParam);

        mContentContainer.invalidate();
    }

    private void updateImageTouchView()
    {
        // The touch view fills the whole content area at the container origin; the fitted frame
        // inside it comes from the helper, not from these params.
        final FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams((int)content_width, (int)content_height);
        layoutParam.leftMargin = 0;
        layoutParam.topMargin = 0;
        layoutParam.gravity = Gravity.TOP | Gravity.LEFT;
        if (m_imageTouchView == null)
        {
            // 根据page作为参数创建ImageTouchView的对象
            m_imageTouchView = new ImageTouchView(this);
            m_imageTouchView.setWDPage(mPage);

            // Clears the container on first creation so the touch view is its first child; the
            // warning badge is added later on top.
            if (m_pageView_container.getChildCount() > 0)
                m_pageView_container.removeAllViews();


            m_pageView_container.addView(m_imageTouchView, layoutParam);
            m_imageTouchView.setChangeCoverModeListener(new CoverModeHelper(mPage, m_imageTouchView));

            // Shows the grid at once while a pan or zoom is in progress and fades it out over 500
            // ms after it ends.
            m_imageTouchView.setTouchListener(new ImageTouchView.ImageGestureListener() {
                @Override
                public void onImageGestureChanged(boolean inGesture) {
                    if (inGesture) {
                        mOverlayView.animate().alpha(1.0f).setDuration(0).start();
                    } else {
                        mOverlayView.animate().alpha(0.0f).setDuration(500).start();
                    }
                }
            });

        }
        else
        {
            m_pageView_container.updateViewLayout(m_imageTouchView, layoutParam);
        }

        // No helper means no bitmap is set up yet, either on first layout or after
        // onActivityResult removed it for a new photo; otherwise the existing helper is rebuilt
        // for the new size.
        if (m_imageTouchView.getMaskHelper() == null)
        {
            m_imageTouchView.setPhoto(m_photo);
            m_imageTouchView.enableGesture(true);
            m_imageTouchView.setOnImageTappedListener(this);
            m_imageTouchView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            m_imageTouchView.addTouchSupport();
            m_imageTouchView.setImageChangeListener(this);

            // Decodes to a 1000×1000 target without binding the view, so the bitmap reaches the
            // view only through onLoadingComplete and resetImageTouchView.
            FPNonViewAware imageAware = new FPNonViewAware(new FPImageSize(1000, 1000), FPViewScaleType.fromImageView(m_imageTouchView));

            // Leaves the view without a helper; a later updateLayout takes this path again and
            // retries.
            if (m_photo.getSelectedPhoto() == null) {
                Log.e(TAG, "updateImageTouchView: selected photo == null");
                return;
            }

            // Local files use optionsLocal (memory cache, power-of-two sampling); remote previews
            // use options (disk and memory cache, exact scaling).
            boolean isLocalUrl = FileUtil.isLocalPath(m_photo.getSelectedPhoto().getPreview());

            FPImageLoader.getInstance().displayImage(m_photo.getSelectedPhoto().getPreview(), imageAware, isLocalUrl ? optionsLocal : options, new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);

                    // Placeholder only until a bitmap has switched the view to MATRIX. Its width
                    // is the smaller of half the view height and the drawable's width, e.g. height
                    // 100 gives 50; the height keeps the drawable's aspect.
                    if (m_imageTouchView.getScaleType() != ImageView.ScaleType.MATRIX) {
                        Drawable myDrawable = getResources().getDrawable(R.drawable.ic_action_load_photo_green);
                        Rect rect = new Rect();
                        rect.right = layoutParam.height / 2;
                        rect.right = rect.right > myDrawable.getIntrinsicWidth() ? myDrawable.getIntrinsicWidth() : rect.right; //for very small size, use a small bitmap drawable, otherwise use half of the min side
                        rect.bottom = rect.right * myDrawable.getIntrinsicHeight() / myDrawable.getIntrinsicWidth();
                        myDrawable.setBounds(rect);
                        m_imageTouchView.setImageDrawable(myDrawable);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    // A failed load keeps the placeholder and creates no helper, so menu actions
                    // and saving stay inert.
                    super.onLoadingFailed(imageUri, view, failReason);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Builds the helper for the decoded bitmap, then checks whether it prints at
                    // too low a resolution.
                    resetImageTouchView(m_imageTouchView, loadedImage);
                    refreshWarningBtn(mPage.getPhotoSlot(m_slotName));
                }
            });
        }
        else
        {
            refreshImageTouchView(m_imageTouchView);
            refreshWarningBtn(mPage.getPhotoSlot(m_slotName));
        }
    }

    /**
     * Only for mask templates: each cover graphic slot with a ref_slot gets a full-size hidden
     * overlay, shown later by updateBorder once the frame rect is known.
     */
    private void initMaskViews() {
        WDLayoutTemplate layout = mPage.getLayoutTemplate();
        List gSlots = layout.getLayoutTemplateCoverSlots(mPage.getLayout());
        if (layout.isMask()) {
            if (mShapeMaskViews == null) mShapeMaskViews = new HashMap<String, ImageView>();
            for (final WDGraphicSlot slot : (List<WDGraphicSlot>) gSlots) {
                //mask
                if (!TextUtils.isEmpty(slot.ref_slot)) {
                    ImageView mask = new ImageView(this);
                    mask.setVisibility(View.GONE);
                    mask.setScaleType(ImageView.ScaleType.FIT_XY);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.TOP | Gravity.LEFT;

                    mContentContainer.addView(mask, params);
                    reloadPng(mask, slot);
                    // Multiplying with black turns the png's colored pixels black while its
                    // transparent areas stay clear, so the shape reads as a dark 50% cover.
                    mask.setColorFilter(getResources().getColor(R.color.clrBlack), PorterDuff.Mode.MULTIPLY);
                    // 50% alpha
                    mask.setAlpha(0.5019608f);

                    mShapeMaskViews.put(slot.gslotName, mask);
                }
            }
        }
    }

    /**
     * Places the border around the helper's edge rect plus bleed, then fits the overlay grid and
     * masks inside the border line; bringToFront calls leave masks on top, grid below them and
     * border below both.
     */
    private void updateBorder(PhotoEditHelper photoHelper) {
        // update border to surround the present page
        RectF contentRect = photoHelper.getEdgeRect();
        mBorder.setContentRect(contentRect);
        mBorder.setBleed(m_real_bleeding);
        mBorder.preProcessAfterInit();
        mBorder.invalidate();
        mBorder.bringToFront();

        RectF frameRect = mBorder.getFrameRect();

        // Insets by half the border on each side: a 930 px wide frame with a 12 px border gives a
        // 918 px overlay at frame left plus 6.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (frameRect.width() - BORDER_WIDTH), (int) (frameRect.height() - BORDER_WIDTH));
        params.leftMargin = (int)(frameRect.left + BORDER_WIDTH/2);
        params.topMargin = (int)(frameRect.top + BORDER_WIDTH/2);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        mOverlayView.setLayoutParams(params);
        mOverlayView.bringToFront();
        mOverlayView.invalidate();

        // mask views
        if (mShapeMaskViews != null && mShapeMaskViews.size() > 0) {
            for (Map.Entry<String, ImageView> entry : mShapeMaskViews.entrySet()) {
                if (entry.getValue() != null) {
                    ImageView mask = entry.getValue();
                    mask.setLayoutParams(params);
                    mask.setVisibility(View.VISIBLE);
                    mask.bringToFront();
                }
            }
        }
    }

    /**
     * Switching to MATRIX stops the placeholder logic in onLoadingStarted. The helper gets the
     * view size, bleeding and fitted frame size, records the item id and decoded size, then takes
     * the photo's stored edit info.
     */
    private void resetImageTouchView(ImageTouchView m_imageTouchView, Bitmap bitmap) {

        m_imageTouchView.setScaleType(ImageView.ScaleType.MATRIX);

        WDPhotoSlot slot = m_imageTouchView.getPhotoSlot();

        PhotoEditHelper photoEditHelper = new PhotoEditHelper();
        setPhotoScaleOption(photoEditHelper);
        photoEditHelper.setWDPage(mPage);
        photoEditHelper.setViewSize(new SizeF(content_width, content_height));
        photoEditHelper.setBleeding(m_real_bleeding);
        photoEditHelper.setFrameSize(new SizeF(page_width, page_height));
        photoEditHelper.setPhotoFrame(false);

        WDPhoto photo = this.m_photo;

        m_imageTouchView.setImageBitmap(bitmap);
        if (bitmap != null) {
            photoEditHelper.setBitmap(new PhotoEditHelperBase.BitmapObject(photo.getItemID(), bitmap.getWidth(), bitmap.getHeight()));
        }
        photoEditHelper.setUrl(photo.getSelectedPhoto().getPreview());

        // 设置PhotoEditHelper的fitInit
        updatePhotoEditHelperFitInit(slot, photo, photoEditHelper);


        if (photo != null)
        {
            // relativeMeta
            if (photo.isUseFaceInfo())
                photoEditHelper.setRelativeMeta(photo.getEditInfo());
            else
                photoEditHelper.doSetRelativeMeta(photo.getEditInfo(), false, false);

            // Applied again after the meta so the cover's stored fit_init is the value left in the
            // helper.
            updatePhotoEditHelperFitInit(slot, photo, photoEditHelper);

            // Keeps the photo covering the frame after meta is applied, before the helper is
            // handed to the view.
            photoEditHelper.applyNoBlankLimit();

            m_imageTouchView.setInitialMaskHelper(photoEditHelper);
        }

        updateBorder(photoEditHelper);
    }

    /**
     * Rebuilds the helper for new geometry while reusing the old helper's bitmap object and
     * current relative meta, so the user's pan, zoom and rotation carry over; without an old
     * helper it does nothing.
     */
    private void refreshImageTouchView(ImageTouchView m_imageTouchView) {
        PhotoEditHelper old = m_imageTouchView.getMaskHelper(); //首先检查是否已经有mask的helper
        if (old == null ) return;

        WDPhotoSlot slot = m_imageTouchView.getPhotoSlot();

        PhotoEditHelper photoEditHelper = new PhotoEditHelper();
        setPhotoScaleOption(photoEditHelper);
        photoEditHelper.setWDPage(mPage);
        photoEditHelper.setViewSize(new SizeF(content_width, content_height));
        photoEditHelper.setBleeding(m_real_bleeding);
        photoEditHelper.setFrameSize(new SizeF(page_width, page_height));
        photoEditHelper.setPhotoFrame(false);

        WDPhoto photo = this.m_photo;

        photoEditHelper.setBitmap(old.getBitmap());
        photoEditHelper.setUrl(photo.getSelectedPhoto().getPreview());

        updatePhotoEditHelperFitInit(slot, photo, photoEditHelper);

        if (photo.isUseFaceInfo()) {
            photoEditHelper.setRelativeMeta(old.getRelativeMeta());
        } else {
            photoEditHelper.doSetRelativeMeta(old.getRelativeMeta(), false, false);
        }

        updatePhotoEditHelperFitInit(slot, photo, photoEditHelper);
        photoEditHelper.applyNoBlankLimit();

        m_imageTouchView.setInitialMaskHelper(photoEditHelper);

        updateBorder(photoEditHelper);
    }

    /**
     * Only front and rear covers with edit info take fit_init from the photo; other pages leave
     * the helper's own value, and a null slot or helper is logged and ignored.
     */
    public void updatePhotoEditHelperFitInit(WDPhotoSlot photoSlot, WDPhoto photo, PhotoEditHelper photoEditHelper)
    {
        if (photoSlot == null)
        {
            Log.e(TAG, "setWDPhotoFitInit--->photoSlot==null!");
            return;
        }

        if (photoEditHelper == null)
        {
            Log.e(TAG, "setWDPhotoFitInit--->photoEditHelper==null!");
            return;
        }

        // 设置PhotoEditHelper的fitInit, 如果是封面的话，从WDPhoto中重新获取fitInit
        if ((mPage.getPageType() == WDPage.PageType.CoverFront
                ||mPage.getPageType() == WDPage.PageType.CoverRear)
                && photo != null
                && photo.getEditInfo() != null)
            photoEditHelper.setFitInit(photo.getEditInfo().fit_init);
    }

    @Override
    public void imageChanged() {
        setDirty(true);
        refreshWarningBtn(mPage.getPhotoSlot(m_slotName));
    }

    @Override
    public boolean onImageSingleTapped(View view, boolean isdouble, boolean istouch) {
        return false;
    }

    @Override
    public boolean onImageDoubleTapped(View view) {
        return false;
    }

    @Override
    public boolean onImageLongPressed(View view) {
        return false;
    }

    /**
     * Creates the menu once; true shows it, false dismisses it.
     */
    public void showEditMenu(boolean needAnimation) {
        if (m_editPhotoMenuView == null) {
            m_editPhotoMenuView = WDEditPhotoMenuView.createInstance(this, this);
        }

        if (needAnimation) {
            WDMenuManager.WDMenuInfo info = new WDMenuManager.WDMenuInfo();
            info.setType(1);
            info.setMenuView(m_editPhotoMenuView);
            m_editPhotoMenuView.show(this, false);
        } else {
            m_editPhotoMenuView.dissMiss(false);
        }
    }

    @Override
    public void onRotatePhoto() {
        if (m_imageTouchView != null && m_imageTouchView.getMaskHelper() != null) {
            m_imageTouchView.rotateRCCW90();
            setDirty(true);
        }
    }

    @Override
    public void onReplacePhoto() {
        if (mPage == null) {
            Log.e(TAG, "onReplacePhoto: mPage == null");
            return;
        }
        WDPageViewSlotProvider.instance().InitPageViewProvider(mPage, mPageIndex);
        Intent intent = new Intent(this, WDReplacePhotoActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("singlemode", true);
        intent.putExtra("halfscreenmode", true);
        intent.putExtra("selectedphotoname", m_slotName);
        intent.putExtra("page_index", mPageIndex);
        intent.putExtra("layoutmode", mPage.getLayout().getValue());
        intent.putExtra("latestAlbum", mLatestAlbum);
        intent.putExtra("latestSource", mLatestSource);
        intent.putExtra("replacemode", 3);
        startActivityForResult(intent, WDConstants.REQUEST_CODE_EDITOR_SELECT_PHOTO);
        overridePendingTransition(R.anim.slide_in_down, R.anim.no_animation);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A successful replacement marks the edit dirty even when no data came back.
        if ((requestCode == WDConstants.REQUEST_CODE_EDITOR_SELECT_PHOTO) && (resultCode == Activity.RESULT_OK)) {

            setDirty(true);

            if (data == null) {
                return;
            }

            WDPhotoSlot oldSlot = (WDPhotoSlot) data.getSerializableExtra("photoslot");
            Photo currentPhoto = (Photo) data.getSerializableExtra("photo");
            String albumName = data.getStringExtra("albumName");

            if (data.getExtras().containsKey("latestAlbum")) {
                mLatestAlbum = (Album) data.getExtras().get("latestAlbum");
            }
            if (data.getExtras().containsKey("latestSource")) {
                mLatestSource = (Source) data.getExtras().get("latestSource");
            }

            if (mPage != null) {
                // The new photo is flagged to use face info, so resetImageTouchView will place it
                // through setRelativeMeta.
                WDPhoto new_photo = new WDPhoto();
                // 传递告诉edit activity需要face detection对其处理
                new_photo.setUseFaceInfo(true);

                String pslotName = null;
                ImageTouchView m_imageHelper = m_imageTouchView;

                // 处理之前的photoslot的信息，清空它的路径等
                if (oldSlot != null) {
                    pslotName = oldSlot.pslotName;

                    if (pslotName != null && pslotName.length() != 0) {
                        if (null != m_imageHelper) {
                            m_imageHelper.removeMaskHelper();
                            m_imageHelper.setImageBitmap(null);
                        }
                    }
                }

                WDPage oldPage = mPage;

                // Uses the replaced slot's name; without one, fills the next empty slot, e.g. 3
                // template slots with 1 photo picks the slot at index 1; with no free slot the
                // index stays unset.
                if (null != pslotName && pslotName.length() != 0)
                {
                    //处理新添加的照片所在的photoslot
                    new_photo.setSlotIndex(pslotName);
                }
                else
                {
                    if (mPage.getLayoutTemplate().getSlotCount() > oldPage.getAllPhotos().size()) {
                        List<WDPhotoSlot> slots = mPage.getLayoutTemplate().getLayoutTemplatePhotoSlots(oldPage.getLayout());

                        new_photo.setSlotIndex(slots.get(oldPage.getAllPhotos().size()).pslotName);
                    }
                }

                //生成WDPhotoItem并添加到相应的photobook类型中去
                WDPhotoItem newphoteItem = oldPage.getParent().addPhotoForPhotoSlot(new_photo, albumName, currentPhoto);
                new_photo.setItemID(newphoteItem.getItemID());

                //删除oldPage中原有的photo
                if (null != pslotName && pslotName.length() != 0) {
                    oldPage.removePhoto(oldPage.getPhoto(pslotName));
                }

                WDFaceResult facedetectionResult = (WDFaceResult) data.getParcelableExtra("faceResult");
                // Face data from the picker fills the item and photo only where they have none
                // yet.
                if ((newphoteItem.getTotalFace() == null) && (facedetectionResult != null)) {
                    newphoteItem.setTotalFace(facedetectionResult.getTotalFace());
                    newphoteItem.setEyeCenterX(facedetectionResult.getEyeCenter().x);
                    newphoteItem.setEyeCenterY(facedetectionResult.getEyeCenter().y);
                }

                if ((new_photo.getTotalFace() == null) && (facedetectionResult != null)) {
                    new_photo.setTotalFace(facedetectionResult.getTotalFace());
                    new_photo.setmEyeCenter(facedetectionResult.getEyeCenter());
                }

                //这个photo就是newly added photo
                oldPage.addPhoto(new_photo);
                oldPage.setCurrentPhoto(new_photo);

                boolean switchTemplate = false;
                WDLayoutTemplate template = oldPage.getLayoutTemplate();

                //当前如果是正长页，不能做模板切换的事情
                if (!(oldPage.getPageType() == WDPage.PageType.CoverFront && template != null && template.isLayoutOverlap()))
                {
                    switchTemplate = switchTemplateBetweenNormalAndSocial(oldPage, m_photo.getSelectedPhoto(), new_photo.getSelectedPhoto(), oldPage.getLayout());
                }

                Log.d("face_detect", "onActivityResult--->faceResult = " + newphoteItem.getTotalFace());

                // Edit info is built from the picked photo's original width and height, then the
                // page is saved before the view reloads.
                oldPage.initEditInfo(new_photo.getSlotName(), new_photo, new PhotoEditHelperBase.BitmapObject(newphoteItem.getItemID(), currentPhoto.width, currentPhoto.height));

                oldPage.doSave();

                /////////// Begin to use new photo instead.
                m_photo = new_photo;

                m_hasReplacePhoto = true;

                // A switched template changes the slot size, e.g. page view 1000×700 with slot
                // fractions 0.5×0.8 gives 500×560, so size and bleeding are recomputed before the
                // full updateLayout.
                if (switchTemplate) {
                    if (oldPage.getLayoutTemplate() != null && oldPage.getLayoutTemplate().isSocialTemplate()) {
                        oldPage.addSicialCaptions(new_photo, new_photo.getSelectedPhoto());
                    }

                    WDPhotoSlot photoSlot = oldPage.getPhotoSlot(pslotName);
                    if (photoSlot != null) {
                        m_image_width = (int) (mPageViewWidth * photoSlot.wslot);
                        m_image_height = (int) (mPageViewHeight * photoSlot.hslot);

                        m_init_bleeding = mPage.generateBleeding(photoSlot.pslotName, new SizeF(mPageViewWidth, mPageViewHeight), false);
                    }

                    // 因为这里我们认为模板改变时改变的只是样式，图片可依然认为还是原图（因为模板变化后模板库没有给我们预定义新图片的大小），只能通过坐标系统加以变换，所以不需要重新scale图片
                    updateLayout();
                    mHasChangedTemplate = true; //如果已经切换过模板，需要去阅读对应的图片
                } else {
                    // Same template keeps the geometry, so only the image view is updated.
                    updateImageTouchView();
                }
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED)
        {
            // A cancelled picker may have changed the latest album, so it is read again.
            updateLatestAlbum();
        }
    }

    /**
     * Only in a social book: with a new photo, asks the page to switch when the new photo is
     * social or when a previous photo exists and is social; two normal photos, or no previous
     * photo with a normal new one, return false.
     */
    protected boolean switchTemplateBetweenNormalAndSocial(WDPage targetPage, WDPhotoItem old_photoItem, WDPhotoItem current_photoItem, WDPage.LayoutMode mode)
    {
        WDPhotoBook currentPhotoBook = WDPhotoBookManager.getInstance().getCurrentPhotoBook();
        if (currentPhotoBook != null && currentPhotoBook.isSocialBook())
        {
            if (current_photoItem == null) {
                Log.e(TAG, "switchTemplateBetweenNormalAndSocial--->current_photoItem==null!");
                return false;
            }

            if ((old_photoItem == null && current_photoItem.isSocialPhoto()) || (old_photoItem != null && old_photoItem.isSocialPhoto() && current_photoItem.isSocialPhoto()) ||
                    old_photoItem != null && old_photoItem.isSocialPhoto() && !current_photoItem.isSocialPhoto() || old_photoItem != null && !old_photoItem.isSocialPhoto() && current_photoItem.isSocialPhoto())
                return targetPage.switchTemplateBetweenNormalAndSocial(current_photoItem, false, mode);
        }
        else
            Log.e(TAG, "switchTemplateBetweenNormalAndSocial--->not a Social Book!");

        return false;
    }

    /**
     * The source is kept from the latest album even when the album itself is dropped for having no
     * id.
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

    // 原始尺寸bleeding为oldsize的bleeding，生成当前尺寸为_page_w,_page_h的bleeding
    private RectF generateCurrentBleeding(RectF old_bleeding) {
        if (old_bleeding == null) {
            Log.e(TAG, "generateCurrentBleeding--->old_bleeding==null!");
            return old_bleeding;
        }

        // 这里只考虑宽度就可以了，因为高是同比例缩放的
        float factor = page_width / m_image_width;
        return new RectF(old_bleeding.left*factor, old_bleeding.top*factor, old_bleeding.right*factor, old_bleeding.bottom*factor);
    }

    /**
     * Returns false whenever something needed is missing: touch view, helper, bitmap, edit meta,
     * item, positive image size or slot, and for Dropbox items; otherwise delegates to
     * WDPageView.isLowResolution.
     */
    private boolean isLowResolutionPhotoSlot(WDPhotoSlot pslot)
    {
        if (m_imageTouchView== null)
            return false;

        // 必须取MaskHelper来做，因为是跟随着背景及手指的移动而及时动态变化的
        PhotoEditHelper slot_helper = m_imageTouchView.getMaskHelper();
        PhotoEditHelperBase.ImageMeta slot_editinfo = null;
        if (slot_helper == null)
        {
            slot_editinfo = m_photo.getEditInfo();
        }
        else // 有可能图片没有加载到
        {
            slot_editinfo = slot_helper.getRelativeMeta();

            if (slot_helper.getBitmap() == null)
                return false;

            if (slot_helper.getBitmap() == null)
                return false;
        }

        if (slot_editinfo == null)
            return false;

        WDPhotoItem pitem = m_photo.getSelectedPhoto();
        if (pitem == null)
            return false;

        if (pitem.getSource() == Source.Dropbox)
            return false;

        if (pitem == null || pitem.getImageWidth() <=0 || pitem.getImageHeight() <=0) {
            return false;
        }

        int origin_w = pitem.getImageWidth();
        int origin_h = pitem.getImageHeight();

        boolean under_rotate;

        // A rotation within about one degree of 90 or 270 counts as rotated, so width and height
        // swap for the check.
        if ((slot_editinfo != null && (slot_editinfo.rotate > 89 && slot_editinfo.rotate <= 91)) || (slot_editinfo != null && (slot_editinfo.rotate > 269 && slot_editinfo.rotate < 271)))
            under_rotate = true;
        else
            under_rotate = false;

        if (origin_w < 1 || origin_h < 1 || slot_helper == null || pslot == null)
            return false;

        // 目标打印区域，pslot.frame的尺寸本来是0-1之间的，需要将它转换成打印尺寸(inch)
        float _content_w = pslot.wslot * DimensionHelper.getInstance().getCurrentBookPrintPageWidth() * (11.5f / DimensionHelper.getInstance().getCurrentBookPrintPageWidth());
        float  _content_h = pslot.hslot * DimensionHelper.getInstance().getCurrentBookPrintPageHeight() * (8.5f / DimensionHelper.getInstance().getCurrentBookPrintPageHeight());

        PhotoEditHelperBase.ProperRectOption option = slot_helper.getCurrentOption();

        return WDPageView.isLowResolution(pitem.getSource(), origin_w, origin_h, slot_editinfo.zoom, under_rotate, option, new RectF(0, 0, _content_w, _content_h));
    }

    /**
     * Shows a 30 dp badge in the bottom-right of the helper's edge rect, inset 4 dp, e.g. at
     * density 3 its left edge is 102 px left of the rect's right edge. The view is created once
     * and reused; it is hidden when resolution is fine.
     */
    private void refreshWarningBtn(WDPhotoSlot pslot) {
        if(isLowResolutionPhotoSlot(pslot)) {
            if (m_imageTouchView == null)
                return;

            RectF frameRect = m_imageTouchView.getMaskHelper().getEdgeRect();

            // update position
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 30), CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 30));
            lp.leftMargin = (int)(frameRect.right - lp.width - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 4));
            lp.topMargin = (int)(frameRect.bottom - lp.height - CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 4));

            if(m_warnImageView!=null) {
                m_pageView_container.updateViewLayout(m_warnImageView, lp);
            } else {
                m_warnImageView = new ImageView(WDEditEasierActivity.this);

                m_pageView_container.addView(m_warnImageView, lp);
            }

            m_warnImageView.setPadding(CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2),
                            CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2),
                            CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2),
                                    CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 2));

            m_warnImageView.setVisibility(View.VISIBLE);
            m_warnImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            m_warnImageView.setImageResource(R.drawable.btn_low_resolution_warn);
            // Tapping the badge only shows an explanation with an OK button; it changes nothing.
            m_warnImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 弹框说明
                    AlertDialog.Builder builder = new AlertDialog.Builder(WDEditEasierActivity.this);

                    String title =  FPLocalize.getString(R.string.low_resolution_title);
                    String message = FPLocalize.getString(R.string.low_resolution_message);
                    // Add the buttons
                    builder
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // User clicked OK button
                                }
                            });

                    // Create and show the AlertDialog
                    builder.show();

                }
            });
            m_warnImageView.bringToFront();
            m_warnImageView.invalidate();
        } else {
            if (m_warnImageView!=null) {
                m_warnImageView.setVisibility(View.GONE);
            }
        }
    }

    private void setPhotoScaleOption(PhotoEditHelper photoHelper) {
    }

    /**
     * Remote previews: cached on disk and in memory and scaled exactly to the target size.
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
     * Mask pngs: memory cache only and NONE_SAFE scaling.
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
     * Local files: memory cache only, since they are already on the device, with power-of-two
     * sampling.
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
}
