/*
 * Runs the slot editor in stages: onCreate reads the intent extras, onCreateView waits for the
 * root's first real size, updateLayout fits the frame and creates the touch view, loadPhoto
 * fetches the preview asynchronously, and resetImageTouchView builds a PhotoEditHelper from the
 * sizes, bleed and stored edit and gives it to the touch view. That helper holds the edit: while
 * getMaskHelper is null, rotate does nothing and Done finishes without a result. Picking a new
 * photo rewrites m_photo in place, removes the helper and reruns loadPhoto.
 */
package com.zalrolix.fplib.workflow.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.databinding.FplibFragmentPhotoEditBinding;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDPhoto;
import com.zalrolix.fplib.workflow.selectphoto.AddPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoHalfScreenActivity;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;

/**
 * The editor of PhotoEditActivity: the photo of a slot (the "photo" WDPhoto extra, the slot being
 * imageview_width x imageview_height with the "bleeding" rect) shown in its frame, where the user
 * moves and zooms it (ImageTouchView) and rotates it (menu). A photo picked in the picker below
 * replaces it, unless the caller replaces photos itself. Done hands back the edit ("photoeditinfo",
 * relative to the slot) with "slot_name", and, after a replacement, "has_replacephoto" and the new
 * "photo".
 */
public class PhotoEditFragment extends AddPhotoFragment implements ImageTouchView.ImageChangedListener {
    /**
     * Menu item ids shared by onCreateOptionsMenu, which adds them, and onOptionsItemSelected,
     * which dispatches on them.
     */
    public static final int MENU_DONE = 2001;
    public static final int MENU_ROTATE = 2002;
    public static final int MENU_REPLACE = 2003;

    /**
     * 25dp in pixels, computed once when the class loads, so FPLib must already hold its context
     * by then.
     */
    private static final float MARGIN_DISTANCE = CommonUtils.dipToPixels(FPLib.getInstance().getContext(), 25.0F);

    private FplibFragmentPhotoEditBinding mBinding;
    private ImageTouchView m_imageTouchView;
    private WDPhoto m_photo;
    private String m_slotName;
    private int m_image_width;
    private int m_image_height;
    /**
     * Bleed in slot units; stays an empty rect when the intent has no "bleeding" extra.
     */
    private RectF m_init_bleeding = new RectF(0, 0, 0, 0);
    private RectF m_real_bleeding;
    private boolean m_showDoneMenu = true;
    private boolean m_showRotate = true;
    private boolean m_notReplacePhotoByEdit = false;
    /**
     * Set once a picked photo replaces the original; decides whether Done returns "photo".
     */
    private boolean m_hasReplacePhoto = false;
    /**
     * Reported by isDirty; set by any touch change, rotation or replacement and never cleared.
     */
    private boolean m_isDirtyAfterEdit = false;
    /**
     * content_* is the editor area in pixels, page_* the frame fitted inside it with the slot's
     * aspect ratio.
     */
    private float content_width, content_height, page_width, page_height;

    private final FPDisplayImageOptions options = new FPDisplayImageOptions.Builder().resetViewBeforeLoading(true)
            .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
            .imageScaleType(FPImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer()).build();

    /**
     * Same as options but without disk caching, used for previews that are already local files.
     */
    private final FPDisplayImageOptions optionsLocal = new FPDisplayImageOptions.Builder().resetViewBeforeLoading(true)
            .cacheOnDisk(false).cacheInMemory(true).considerExifParams(true)
            .imageScaleType(FPImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer()).build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        if (intent != null) {
            m_image_width = intent.getIntExtra("imageview_width", 0);
            m_image_height = intent.getIntExtra("imageview_height", 0);
            m_photo = intent.getParcelableExtra("photo");
            if (intent.hasExtra("bleeding")) {
                // Read only when present, so the empty default survives; an extra that holds null
                // leaves null here.
                m_init_bleeding = intent.getParcelableExtra("bleeding");
            }
            m_slotName = intent.getStringExtra("slot_name");
            m_showDoneMenu = intent.getBooleanExtra("showDoneMenu", true);
            m_showRotate = intent.getBooleanExtra("showRotate", true);
            m_notReplacePhotoByEdit = intent.getBooleanExtra("notReplacePhotoByEdit", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FplibFragmentPhotoEditBinding.inflate(inflater, container, false);
        final FrameLayout rootLayout = mBinding.rootLayout;
        // The view has no size yet in onCreateView, so layout is deferred until the tree is
        // measured.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Passes with a zero size are skipped and the listener stays registered for the
                // next one.
                if (rootLayout.getWidth() <= 0 || rootLayout.getHeight() <= 0)
                    return;
                // Removed before updateLayout so the setup runs once; later layouts of the root do
                // not rebuild the editor.
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateLayout(rootLayout.getWidth(), rootLayout.getHeight());
            }
        });
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so loadPhoto's pending callback sees mBinding null or a different touch view and
        // drops its bitmap.
        mBinding = null;
        m_imageTouchView = null;
    }

    public ImageTouchView getImageTouchView() {
        return m_imageTouchView;
    }

    public boolean isDirty() {
        return m_isDirtyAfterEdit;
    }

    /**
     * Fits the slot (its aspect ratio) into the editor's area, less a margin on each side.
     */
    private void updateLayout(int width, int height) {
        // Without a photo or a positive slot size there is nothing to fit, and the ratio below
        // would divide by zero.
        if (m_photo == null || m_image_width <= 0 || m_image_height <= 0)
            return;
        content_width = width;
        content_height = height;
        float ratio = (float) m_image_width / m_image_height;
        // Wider than the area: fill the width. Example: slot 300x200 (1.5) in a 1080x1440 area
        // (0.75) with a 75 px margin gives a 930x620 frame; a 200x300 slot would instead fill the
        // height, 1290 tall and 860 wide.
        if (ratio > content_width / content_height) {
            page_width = content_width - 2 * MARGIN_DISTANCE;
            page_height = page_width / ratio;
        } else {
            page_height = content_height - 2 * MARGIN_DISTANCE;
            page_width = page_height * ratio;
        }
        m_real_bleeding = generateCurrentBleeding(m_init_bleeding);

        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) content_width, (int) content_height);
        layoutParam.gravity = Gravity.LEFT | Gravity.TOP;
        // The touch view is created once with gestures and the change listener attached; a later
        // call only resizes it.
        if (m_imageTouchView == null) {
            m_imageTouchView = new ImageTouchView(getContext());
            mBinding.pageviewContainer.removeAllViews();
            mBinding.pageviewContainer.addView(m_imageTouchView, layoutParam);
            m_imageTouchView.enableGesture(true);
            m_imageTouchView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            m_imageTouchView.addTouchSupport();
            m_imageTouchView.setImageChangeListener(this);
        } else {
            mBinding.pageviewContainer.updateViewLayout(m_imageTouchView, layoutParam);
        }
        loadPhoto();
    }

    private void loadPhoto() {
        final ImageTouchView touchView = m_imageTouchView;
        final String preview = m_photo.getPreview();
        mBinding.layoutLoading.setVisibility(View.VISIBLE);
        // Loads into no view, with a 1000x1000 target size and the touch view's scale type; the
        // bitmap arrives only through the listener.
        FPNonViewAware imageAware = new FPNonViewAware(new FPImageSize(1000, 1000), FPViewScaleType.fromImageView(touchView));
        FPImageLoader.getInstance().displayImage(preview, imageAware,
                FileUtil.isLocalPath(preview) ? optionsLocal : options, new FPSimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (mBinding == null || touchView != m_imageTouchView)
                            return;
                        mBinding.layoutLoading.setVisibility(View.GONE);
                        resetImageTouchView(touchView, loadedImage);
                    }
                });
    }

    /**
     * Shows the bitmap in the frame with the photo's edit (clamped so no blank shows).
     */
    void resetImageTouchView(ImageTouchView touchView, Bitmap loadBitmap) {
        // Switched from CENTER_INSIDE to MATRIX so the view's own fitting stops and the image
        // matrix positions the bitmap.
        touchView.setScaleType(ImageView.ScaleType.MATRIX);
        PhotoEditHelper helper = new PhotoEditHelper();
        helper.setViewSize(new SizeF(content_width, content_height));
        helper.setBleeding(m_real_bleeding);
        helper.setFrameSize(new SizeF(page_width, page_height));
        helper.setPhotoFrame(false);
        touchView.setImageBitmap(loadBitmap);
        helper.setBitmap(new PhotoEditHelperBase.BitmapObject(m_photo.getItemID(), loadBitmap.getWidth(), loadBitmap.getHeight()));
        helper.setUrl(m_photo.getPreview());
        // The stored edit is applied first and then limited, so a stored position that would leave
        // blank space is adjusted.
        helper.setRelativeMeta(m_photo.getEditInfo());
        helper.applyNoBlankLimit();
        // The helper goes to the touch view, where rotate and Done later reach it through
        // getMaskHelper.
        touchView.setInitialMaskHelper(helper);
        updateBorder(helper);
    }

    private void updateBorder(PhotoEditHelper helper) {
        // The edge rect and bleed are set before preProcessAfterInit, and the frame rect is read
        // only afterwards to place the overlay.
        mBinding.border.setContentRect(helper.getEdgeRect());
        mBinding.border.setBleed(m_real_bleeding);
        mBinding.border.preProcessAfterInit();
        mBinding.border.invalidate();
        mBinding.border.bringToFront();
        RectF borderRect = mBinding.border.getFrameRect();
        // The overlay is sized and offset to the border's frame rect, then raised above the
        // border.
        FrameLayout.LayoutParams overlayLayoutParam = new FrameLayout.LayoutParams((int) borderRect.width(), (int) borderRect.height());
        overlayLayoutParam.leftMargin = (int) borderRect.left;
        overlayLayoutParam.topMargin = (int) borderRect.top;
        overlayLayoutParam.gravity = Gravity.TOP | Gravity.LEFT;
        mBinding.overlay.setLayoutParams(overlayLayoutParam);
        mBinding.overlay.bringToFront();
    }

    /**
     * The bleed is given in the slot's units; the frame is page_width wide.
     */
    private RectF generateCurrentBleeding(RectF old_bleeding) {
        if (old_bleeding == null)
            return null;
        // One width-based factor serves all four sides, since the frame keeps the slot's aspect
        // ratio. Example: slot 300 wide, frame 930 wide, factor 3.1, so a 10-unit bleed becomes 31
        // px.
        float ratio = page_width / m_image_width;
        return new RectF(old_bleeding.left * ratio, old_bleeding.top * ratio, old_bleeding.right * ratio, old_bleeding.bottom * ratio);
    }

    @Override
    public void imageChanged(View view) {
        m_isDirtyAfterEdit = true;
    }

    public void onRotatePhoto() {
        // Before the photo is shown there is no helper and the tap is ignored.
        if (m_imageTouchView != null && m_imageTouchView.getMaskHelper() != null) {
            m_imageTouchView.rotateRCCW90();
            m_isDirtyAfterEdit = true;
        }
    }

    /**
     * Takes only a Menu, so it is not Fragment's two-argument menu callback; the host must call
     * it.
     */
    public void onCreateOptionsMenu(Menu menu) {
        // Each item is added only if missing, so repeated calls add no duplicates; Replace is
        // always offered.
        if (menu.findItem(MENU_REPLACE) == null) {
            menu.add(0, MENU_REPLACE, 0, R.string.TXT_REPLACE).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        if (m_showRotate && menu.findItem(MENU_ROTATE) == null) {
            menu.add(0, MENU_ROTATE, 0, R.string.TITLE_ADJUSTPHOTO).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        if (m_showDoneMenu && menu.findItem(MENU_DONE) == null) {
            MenuItem done = menu.add(0, MENU_DONE, 1, R.string.TXT_DONE);
            done.setIcon(R.drawable.ic_action_tick);
            done.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DONE) {
            saveEditInfo();
            return true;
        } else if (item.getItemId() == MENU_ROTATE) {
            onRotatePhoto();
            return true;
        } else if (item.getItemId() == MENU_REPLACE) {
            onReplacePhoto();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Up navigation is treated as back and cancels.
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * A caller that replaces photos itself ("notReplacePhotoByEdit") is told to ("onReplacePhoto");
     * otherwise the picker opens below the photo.
     */
    public void onReplacePhoto() {
        Activity activity = getActivity();
        if (activity == null)
            return;
        // The edit is not returned on this path, only the slot name and the flag; an activity that
        // is not SelectPhotoHalfScreenActivity gets neither this nor the picker.
        if (m_notReplacePhotoByEdit) {
            Intent intent = new Intent();
            intent.putExtra("slot_name", m_slotName);
            intent.putExtra("onReplacePhoto", true);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else if (activity instanceof SelectPhotoHalfScreenActivity) {
            ((SelectPhotoHalfScreenActivity) activity).showSelectPhoto();
        }
    }

    /**
     * Back leaves the editor without handing anything back.
     */
    public void onBackPressed() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    /**
     * Hands the edit back. Before the photo is shown there is no edit, and nothing is handed back.
     */
    public void saveEditInfo() {
        Activity activity = getActivity();
        if (activity == null)
            return;
        // The activity finishes either way; without a helper no result is set.
        if (m_imageTouchView != null && m_imageTouchView.getMaskHelper() != null) {
            Intent intent = new Intent();
            intent.putExtra("photoeditinfo", m_imageTouchView.getMaskHelper().getRelativeMeta());
            intent.putExtra("slot_name", m_slotName);
            intent.putExtra("has_replacephoto", m_hasReplacePhoto);
            // The photo goes back only after a replacement, carrying the new source and item id.
            if (m_hasReplacePhoto) {
                intent.putExtra("photo", m_photo);
            }
            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();
    }

    /**
     * The photo picked below replaces the one being edited, with no edit yet.
     */
    @Override
    public void internalPhotoSelected(View hostView, String albumName, Photo selectedPhoto, Album album, WDFaceResult result) {
        // Ignored without a pick or a photo to replace.
        if (selectedPhoto == null || m_photo == null)
            return;
        // m_photo is changed in place, so the next loadPhoto fetches the new preview and Done
        // returns this same object.
        m_photo.setPhoto(selectedPhoto);
        m_photo.setItemID(selectedPhoto.id);
        m_photo.clearEditInfo();
        m_hasReplacePhoto = true;
        m_isDirtyAfterEdit = true;
        if (getActivity() instanceof SelectPhotoHalfScreenActivity) {
            ((SelectPhotoHalfScreenActivity) getActivity()).dimissSelectPhoto();
        }
        // The old helper is removed before reloading; with no view yet, the reload is left to
        // updateLayout.
        if (mBinding != null && m_imageTouchView != null) {
            m_imageTouchView.removeMaskHelper();
            loadPhoto();
        }
    }

    /**
     * Left empty: opening or closing the picker needs no change in the editor.
     */
    public void onPickerOpened() {
    }

    public void onPickerClosed() {
    }
}
