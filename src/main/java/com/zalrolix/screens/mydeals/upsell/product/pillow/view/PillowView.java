/*
 * Draws a pillow product preview as a stack of child views in a FrameLayout: a photo view in the
 * template's default photo slot, a background mask or sample image, an optional caption with a
 * bordered wrapper, a low-resolution warning badge, a loading overlay and a die-cut overlay. init
 * stores the item, template, size and flags, then internalRefresh loads the background through
 * doLoadImage. That load's completion callback creates or resizes each child, starts the cart
 * photo load, applies the caption and fixes the drawing order. Every layout helper reads the
 * shared item, template, width and height fields, so these must be set by init, refreshTemplate or
 * refreshAfterScreenRotate before any refresh runs. Page loads report to a PageLoadingListener and
 * photo reloads report to a PhotoLoadingListener.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDFontCacheManager;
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
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemManager;
import com.zalrolix.screens.mydeals.upsell.product.pillow.WDPillowTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItem;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItemManager;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowPhoto;
import com.zalrolix.screens.mydeals.upsell.product.pillow.template.PillowCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.pillow.template.PillowPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.pillow.template.PillowTemplate;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.MyTextView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

/**
 * Touches reach the children only after enableTouch(true), and gesture support is attached to the
 * photo view only if touch is already enabled when a background load completes.
 */
public class PillowView extends FrameLayout {

    private static final String TAG = PillowView.class.getSimpleName();
    protected final String SIZE_MUG = "size_pillow";
    /**
     * Added to the wrapper's size and subtracted from its margins, so at 0 the wrapper covers
     * exactly the caption slot.
     */
    protected final int CAPTIONWRAPER_MARGIN = 0;
    /**
     * init overwrites this from flag.isShowTextBorder. When true, the caption also gets a bordered
     * LinearLayout wrapper, and refreshCaption leaves the caption's layout to internalRefresh.
     */
    protected boolean USE_CAPTIONWRAPER = true;


    /**
     * A static value computed once at class initialization from the application context. The
     * caption view is padded by it on every side: with an offset of 40px, a 600px-wide slot gives
     * a 680px view shifted 40px left.
     */
    public static float CAPTION_OFFSET = CommonUtils.dipToPixels(AppInfo.getApplication(), 20f);

    /**
     * All flags are false until init replaces this object with the caller's flags.
     */
    protected PillowViewFlag m_flag = new PillowViewFlag();
    protected PillowTemplate m_template;
    /**
     * Target pixel size of the whole view. Slot fractions from the template are multiplied by
     * these to place the children.
     */
    protected int m_width, m_height;
    protected PillowItem m_pillowItem;
    protected Context m_context;
    protected boolean touchEnable = false; // by default touch is not enabled.
    protected boolean isEditable = false; // by default, pillow view not allowed to edit.
    /**
     * One calculator is reused for every caption refresh; refreshCaptionContentAndFontSize
     * overwrites its input fields before each run.
     */
    protected WDPillowTextFontSizeCalculator m_textFontSizeCaulator = new WDPillowTextFontSizeCalculator();

    /**
     * Child views are created lazily inside image-load callbacks and reused across refreshes, so
     * any of them can still be null before the first background load completes.
     */
    protected ImageView diecutView;
    protected FrameLayout m_loadingView;
    protected ImageView bgView;
    protected ImageTouchView m_photoView;
    protected LinearLayout m_addImageView;
    protected LinearLayout m_captionWraperView;
    protected TextView m_captionView;
    /**
     * Told when a page image load starts, completes or fails, both from internalRefresh and from
     * refreshDiecut.
     */
    protected PageLoadingListener pageLoadingListener;
    protected LinearLayout m_WarningView;
    protected IPhotoChangedListener m_IPhotoChangedListener;
    protected ImageView m_warningBtn;

    /**
     * Used for the template mask, the sample image and the die-cut image.
     */
    protected final FPDisplayImageOptions options = new FPDisplayImageOptions.Builder().
            resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).
            imageScaleType(FPImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FPSimpleBitmapDisplayer()).build();

    /**
     * Used for a cart photo loaded from its remote preview.
     */
    protected final FPDisplayImageOptions imageOptions = new FPDisplayImageOptions.Builder().
            resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).
            imageScaleType(FPImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FPSimpleBitmapDisplayer()).build();

    /**
     * Same as the remote photo options but with disk caching off; used when the cart item's source
     * is Local and its own URI is loaded.
     */
    protected final FPDisplayImageOptions localImageOptions =
            new FPDisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true)
                    .cacheOnDisk(false).considerExifParams(true).imageScaleType(FPImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FPSimpleBitmapDisplayer()).build();

    /**
     * Display switches passed to init. isShowAddImage shows the add-image placeholder when there
     * is no photo. isShowNoneSampleImage forces the mask path even without a photo. isWarnning
     * lets the low-resolution badge appear. isShowTextBorder selects the caption wrapper.
     */
    public static class PillowViewFlag{
        boolean isShowAddImage;
        boolean isShowNoneSampleImage;
        boolean isWarnning;
        boolean isShowTextBorder;
        /**
         * Every switch defaults to false.
         */
        public PillowViewFlag(){
            this(false, false, false, false);
        }
        public PillowViewFlag(boolean isShowAddImage, boolean isShowNoneSampleImage, boolean isWarnning,
                              boolean isShowTextBorder){
            this.isShowAddImage = isShowAddImage;
            this.isShowNoneSampleImage = isShowNoneSampleImage;
            this.isWarnning = isWarnning;
            this.isShowTextBorder = isShowTextBorder;
        }
    }

    /**
     * Called from the photo view's change listener, after the new edit meta has been saved and the
     * warning badge rechecked.
     */
    public interface IPhotoChangedListener {
        void imageChanged(View view);
    }

    /**
     * The constructors build no children; init must be called before the view shows anything.
     */
    public PillowView(Context context) {
        super(context);
    }

    public PillowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PillowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setPhotoChangedListener(IPhotoChangedListener listener) {
        m_IPhotoChangedListener = listener;
    }
    /**
     * Must be called before any refresh. flag must be non-null because its isShowTextBorder is
     * read directly. internalRefresh runs at once, so loading begins here. m_context, not the
     * View's own context, is used when most children are created.
     */
    public void init(Context context, PillowItem pillowItem, PillowTemplate template, int width, int height, PillowViewFlag flag, PageLoadingListener listener) {
        m_context = context;
        m_pillowItem = pillowItem;
        m_template = template;
        m_width = width;
        m_height = height;
        this.pageLoadingListener = listener;

        this.m_flag = flag;
        USE_CAPTIONWRAPER = flag.isShowTextBorder;
        internalRefresh();
    }

    public PillowItem getPillowItem(){
        return m_pillowItem;
    }

    public ImageTouchView getImageTouchView() {
        return m_photoView;
    }

    public TextView getCaptionView() {
        return m_captionView;
    }

    /**
     * Clears the edit info (rotation, crop, adjust) of the photo.
     */
    public void resetEditInfo() {
        // Does nothing until the photo view exists and has a mask helper, which happens only after
        // a photo load completes.
        if (m_photoView != null) {
            MDPhotoEditHelper photoEditHelper = m_photoView.getMaskHelper();
            if (photoEditHelper != null) {
                photoEditHelper.ResetMeta();
            }
        }
    }

    /**
     * Takes one of two paths. The mask path runs when the item has a photo, or a caption edit
     * (which isCaptionEdited here always reports as false), or when isShowNoneSampleImage forces
     * it. Because isPhotoAdded returns true for a pure caption template, an item on such a
     * template also takes the mask path. In every other case the template's sample image is shown
     * instead.
     */
    protected void internalRefresh() {
        // Gray shows while images load; the photo completion callback switches the background to
        // white.
        setBackgroundResource(android.R.color.darker_gray);
        // bgView is created once, but it is added to the hierarchy only inside a load callback.
        if (bgView == null) {
            bgView = new ImageView(getContext());
        }
        // A final snapshot of the item at call time, which the callbacks test for null and for
        // photos.
        final PillowItem pillowItem = m_pillowItem;
        // load background mask
        if ((pillowItem != null && (isPhotoAdded() || isCaptionEdited())) || m_flag.isShowNoneSampleImage) {
            String maskUri = m_template.getMaskLayer();
            // When the item has a color and the template offers color options, that color's mask
            // layer replaces the template's default mask. maskUri must be non-null for the equals
            // call below.
            if (!TextUtils.isEmpty(m_pillowItem.getColor()) && m_template.hasColorOptions()) {
                maskUri = m_pillowItem.getColorOption_MaskLayer(m_pillowItem.getColor());
            }

            // The old bitmap is cleared and the children hidden only when the URI changes.
            // Refreshing with the same mask keeps the current content visible while it reloads.
            if (!maskUri.equals(bgView.getTag())) {
                bgView.setImageBitmap(null);
                hideView();
            }
            // The tag records the most recently requested URI; the callback compares against it to
            // drop results for a URI that has since been replaced.
            bgView.setTag(maskUri);
            // The mask is requested at the template's own size, truncated to int, not at the view
            // size.
            doLoadImage(maskUri, new FPImageSize((int) m_template.getWidth(), (int) m_template.getHeight()), options, new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    Log.d(TAG, "internalRefresh--->real mask, " + loadedImage.getWidth() + ", " + loadedImage.getHeight());
                    if (!imageUri.equals(bgView.getTag())) return;
                    // set PillowView size
                    refreshPillowViewSize(loadedImage);
                    // Only templates with at least one photo slot get a photo view.
                    if (!isPureCaptionTemplate()) {
                        if (m_photoView == null) {
                            // MATRIX scale type lets ImageTouchView place the bitmap through its
                            // image matrix. The change listener is attached as soon as the view is
                            // created so that edits are saved back to the item.
                            m_photoView = new ImageTouchView(m_context);
                            m_photoView.setScaleType(ImageView.ScaleType.MATRIX);
                            initPhotoViewListener();
                            addView(m_photoView, getPhotoLayoutParams());
                        } else {
                            updateViewLayoutParams(m_photoView, getPhotoLayoutParams());
                        }

                        // Support is only added here and never removed, so later disabling touch
                        // is enforced by dispatchTouchEvent alone.
                        if (touchEnable) {
                            m_photoView.addTouchSupport();
                            m_photoView.enableGesture(true);
                        }
                        // No photo on the item: clear the bitmap and any face info, and hide the
                        // warning.
                        if (pillowItem == null || pillowItem.getPhotos() == null || pillowItem.getPhotos().size() <= 0) {
                            if (m_photoView != null) {
                                m_photoView.setImageBitmap(null);
                                m_photoView.resetFaceInfo();
                                showWarnning(false);
                            }
                        } else {
                            // A photo exists, so the add-image placeholder is taken out of the
                            // hierarchy.
                            if (m_flag.isShowAddImage) {
                                if (m_addImageView != null && m_addImageView.getParent() != null) {
                                    removeView(m_addImageView);
                                }
                            }
                            // Only the first cart item is shown. A remote item loads its preview
                            // with disk caching, while a Local item loads its own URI without it.
                            MDCart.MDCartItem cartItem = m_pillowItem.getCartItem(0);
                            if (cartItem != null) {
                                String uri = cartItem.getPreview();
                                FPDisplayImageOptions options = imageOptions;
                                if (cartItem.getSource() == Source.Local) {
                                    uri = cartItem.getUri();
                                    options = localImageOptions;
                                }
                                // The bitmap is cleared only when the URI changes, which avoids a
                                // blank flash when the same photo reloads.
                                if (uri == null || !uri.equals(m_photoView.getTag())) {
                                    m_photoView.setImageBitmap(null);
                                }
                                m_photoView.setTag(uri);
                                // The photo is decoded for the full view size, not the slot size;
                                // resetImageTouchView then fits it to the slot.
                                doLoadImage(uri, new FPImageSize(m_width, m_height), options, new FPSimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        super.onLoadingComplete(s, view, bitmap);

                                        // Drops a result whose URI is no longer the one tagged on
                                        // the photo view.
                                        if (!s.equals(m_photoView.getTag())) return;
                                        m_photoView.setVisibility(View.VISIBLE);
                                        setBackgroundResource(android.R.color.white);
                                        // PNG sources use normal mode and all other formats use
                                        // frame mode.
                                        m_photoView.setCustomPhotoViewMode(CommonUtils.isPNG(s)
                                                ? CustomPhotoView.Mode.NORMAL_MODE : CustomPhotoView.Mode.FRAME_MODE);
                                        resetImageTouchView(m_photoView, bitmap);
                                        showProgress(false);
                                        if (pageLoadingListener != null) {
                                            // In the photo case, page completion is reported here,
                                            // after the photo is shown. Without a photo it is
                                            // reported at the end of the background callback
                                            // instead.
                                            pageLoadingListener.onImageLoadingComplete(PillowView.this);
                                        }
                                        if (pillowItem.getPhotos() != null && pillowItem.getPhotos().size() > 0) {
                                            try {
                                                MDPhotoEditHelper.MDImageMeta metaData = pillowItem.getPhotos().get(0).getEditInfo();
                                                // The recommended print size is half of the first
                                                // SKU's width and height, scaled by the first photo
                                                // slot. For a 16×16 SKU and a 0.5×0.5 slot this
                                                // gives "4.0x4.0". A SKU size that fails to parse
                                                // hides the warning.
                                                float sizeWidth = Float.parseFloat(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getSizeWidth()) / 2f;
                                                float sizeHeight = Float.parseFloat(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getSizeHeight()) / 2f;
                                                String recString = sizeWidth * (m_template.getPhotoSlots().get(0)).wslot + "x" + sizeHeight * m_template.getPhotoSlots().get(0).hslot;
                                                boolean isShow = getWarningMessagePhoto(recString, getPillowItem().getCartItem(0), metaData);
                                                showWarnning(isShow);
                                            } catch (NumberFormatException e) {
                                                showWarnning(false);
                                                e.printStackTrace();
                                            }
                                        } else {
                                            showWarnning(false);
                                        }
                                        // The photo arrives after the background callback has
                                        // added other children, so the drawing order is fixed
                                        // again here.
                                        bringViewsToFront();
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                                        super.onLoadingFailed(imageUri, view, failReason);
                                        // A failed photo load removes the spinner and reports
                                        // failure, but leaves the warning and placeholder as they
                                        // were.
                                        showProgress(false);
                                        if (pageLoadingListener != null) {
                                            pageLoadingListener.onImageLoadingFailed(PillowView.this);
                                        }
                                    }

                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                        super.onLoadingStarted(s, view);
                                    }
                                });

                            }

                        }
                    }
                    // Without a photo, the placeholder is shown or re-created over the photo slot,
                    // but only when isShowAddImage is set.
                    if (!isPureCaptionTemplate()){
                        if (pillowItem == null || pillowItem.getPhotos() == null || pillowItem.getPhotos().size() <= 0) {
                            if (m_flag.isShowAddImage) {
                                if (m_addImageView != null && m_addImageView.getParent() != null) {
                                    m_addImageView.setVisibility(View.VISIBLE);
                                    updateViewLayoutParams(m_addImageView, getPhotoLayoutParams());
                                } else {
                                    // The inflated placeholder layout fills a LinearLayout that is
                                    // itself sized to the photo slot.
                                    m_addImageView = new LinearLayout(m_context);
                                    m_addImageView.setVisibility(View.VISIBLE);
                                    View layout = LayoutInflater.from(m_context).inflate(R.layout.md_view_holidaycard_addimage, null);
                                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                    layoutParam.gravity = Gravity.CENTER;
                                    m_addImageView.addView(layout, layoutParam);
                                    addView(m_addImageView, getPhotoLayoutParams());
                                }
                                PillowPhotoSlot defaultPhotoSlot = m_template.getDefaultPhotoSlot();
                                // Scaled by the slot's add_image_scale around the view's default
                                // pivot, which is its center.
                                m_addImageView.setScaleX(defaultPhotoSlot.add_image_scale);
                                m_addImageView.setScaleY(defaultPhotoSlot.add_image_scale);

                            }
                            if (m_photoView != null) {
                                ((ImageView)m_photoView).setImageBitmap(null);
                                m_photoView.resetFaceInfo();
                                showWarnning(false);
                            }
                        }
                    }
                    // The background is added at full view size on the first completion and only
                    // resized on later ones.
                    ViewGroup.LayoutParams bgParam = bgView.getLayoutParams();
                    if (bgParam == null) {
                        bgParam = new ViewGroup.LayoutParams(m_width, m_height);
                        addView(bgView, bgParam);
                    } else {
                        bgParam.width = m_width;
                        bgParam.height = m_height;
                        updateViewLayoutParams(bgView, bgParam);
                    }
                    // A transparent background lets any area the mask bitmap leaves uncovered show
                    // the layers beneath it.
                    bgView.setBackgroundResource(android.R.color.transparent);
                    bgView.setImageBitmap(loadedImage);

                    // Caption views are built only when the template has at least one caption
                    // slot.
                    if (m_template.getCaptionSlots().size() > 0) {
                        if (USE_CAPTIONWRAPER) {
                            if (m_captionView == null) {
                                m_captionView = new MyTextView(m_context);
                                m_captionView.setVisibility(View.VISIBLE);
                                // The caption view carries the "editText" tag.
                                m_captionView.setTag("editText");
                                addView(m_captionView, getCaptionLayoutParams());
                            } else {
                                m_captionView.setVisibility(View.VISIBLE);
                                updateViewLayoutParams(m_captionView, getCaptionLayoutParams());
                            }
                            if (m_captionWraperView == null) {
                                m_captionWraperView = new LinearLayout(m_context);
                                m_captionWraperView.setContentDescription("m_captionWraperView");
                                m_captionWraperView.setVisibility(View.VISIBLE);
                                addView(m_captionWraperView, getCaptionWrapperLayoutParams());
                            } else {
                                m_captionWraperView.setVisibility(View.VISIBLE);
                                updateViewLayoutParams(m_captionWraperView, getCaptionWrapperLayoutParams());
                            }
                            // The wrapper has no children here. It only draws the slot border,
                            // sized exactly to the slot, while the caption view around it is
                            // padded by CAPTION_OFFSET.
                            m_captionWraperView.setGravity(Gravity.TOP | Gravity.LEFT);
                            m_captionWraperView.setBackgroundResource(R.drawable.border_text_slot);
                        } else {
                            if (m_captionView == null) {
                                m_captionView = new MyTextView(m_context);
                                m_captionView.setVisibility(View.VISIBLE);
                                m_captionView.setTag("editText");
                                addView(m_captionView, getCaptionLayoutParams());
                            } else {
                                m_captionView.setVisibility(View.VISIBLE);
                                updateViewLayoutParams(m_captionView, getCaptionLayoutParams());
                            }
                        }
                        // Text is applied only when the item has at least one caption; otherwise
                        // the caption view keeps whatever text it had.
                        if (pillowItem == null || pillowItem.getTexts() == null || pillowItem.getTexts().size() <= 0) {
                        } else {
                            refreshCaption();
                        }
                    }
                    // The warning badge is inflated once, centered and hidden. showWarnning
                    // toggles it later, and tapping it opens a dialog.
                    if (m_WarningView == null){
                        m_WarningView = (LinearLayout) LayoutInflater.from(m_context).inflate(R.layout.md_view_upsell_warning, null);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER;
                        addView(m_WarningView, layoutParams);
                        m_WarningView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
                                builder.setTitle(R.string.DLG_TITLE_WARNING_SMALL_PHOTO);
                                builder.setMessage(R.string.low_resolution_message)
                                        .setNegativeButton(R.string.TXT_REPLACE, (dialog, which) -> {
                                            try {
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (m_photoView != null && m_photoView.getImageOnClickListener() != null){
                                                m_photoView.getImageOnClickListener().onClick(m_photoView);
                                            }
                                        })
                                        .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    dialog.dismiss();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();

                                // AlertDialog buttons exist only after show(), so their colors can
                                // only be set after that call.
                                Button cancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                cancel.setTextColor(getResources().getColor(R.color.colorPrimary));

                                Button ok = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                ok.setTextColor(getResources().getColor(R.color.colorPrimary));
                            }
                        });
                        m_WarningView.setVisibility(GONE);
                    }
                    // The die-cut overlay uses this view's own layout params, which
                    // refreshPillowViewSize has just set to the full size. It stays hidden here;
                    // refreshDiecut fills its bitmap.
                    if (diecutView == null) {
                        diecutView = new ImageView(m_context);
                        diecutView.setScaleType(ImageView.ScaleType.FIT_XY);
                        addView(diecutView, getLayoutParams());
                    } else {
                        updateViewLayoutParams(diecutView, getLayoutParams());
                    }
                    diecutView.setVisibility(View.GONE);
                    // With no photo there is no second load to wait for, so the page is reported
                    // complete as soon as the background is in place.
                    if (pillowItem == null || pillowItem.getPhotos() == null || pillowItem.getPhotos().size() <= 0) {
                        showProgress(false);
                        if (pageLoadingListener != null) {
                            pageLoadingListener.onImageLoadingComplete(PillowView.this);
                        }
                    }
                }



                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    // A failed background load stops the spinner and reports failure without
                    // creating any children.
                    super.onLoadingFailed(imageUri, view, failReason);
                    showProgress(false);
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onImageLoadingFailed(PillowView.this);
                    }
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    // The spinner overlay covers the whole view until a completion or failure
                    // callback hides it.
                    showProgress(true);
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onImageLoadingStarted(PillowView.this);
                    }
                }

            });

        } else {
            // no photo yet: show the template's sample image
            String sampleUrl = m_template.getSampleUrl();
            // A color-specific thumbnail replaces the sample image when the item has a color and
            // the template offers color options.
            if (m_pillowItem != null && !TextUtils.isEmpty(m_pillowItem.getColor()) && m_template.hasColorOptions()) {
                sampleUrl = m_pillowItem.getColorOption_Thumbnail(m_pillowItem.getColor());
            }
            // As on the mask path, the children are hidden only when the sample URI changes.
            if (!sampleUrl.equals(bgView.getTag())) {
                bgView.setImageBitmap(null);
                hideView();
            }
            bgView.setTag(sampleUrl);
            doLoadImage(sampleUrl, new FPImageSize((int) m_template.getWidth(), (int) m_template.getHeight()), options, new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    Log.d(TAG, "internalRefresh--->sample mask, " + loadedImage.getWidth() + ", " + loadedImage.getHeight());
                    if (!imageUri.equals(bgView.getTag())) return;
                    // set PillowView size
                    refreshPillowViewSize(loadedImage);
                    ViewGroup.LayoutParams bgParam = bgView.getLayoutParams();
                    // The background is also re-added when it has been detached from this view,
                    // even if it still holds layout params.
                    if (bgParam == null || bgView.getParent() == null) {
                        bgParam = new ViewGroup.LayoutParams(m_width, m_height);
                        addView(bgView, bgParam);

                    } else {
                        bgParam.width = m_width;
                        bgParam.height = m_height;
                        updateViewLayoutParams(bgView, bgParam);
                    }
                    bgView.setBackgroundResource(android.R.color.transparent);
                    bgView.setImageBitmap(loadedImage);
                    if (diecutView == null) {
                        diecutView = new ImageView(m_context);
                        diecutView.setScaleType(ImageView.ScaleType.FIT_XY);
                        addView(diecutView, getLayoutParams());
                    } else {
                        updateViewLayoutParams(diecutView, getLayoutParams());
                    }
                    diecutView.setVisibility(View.GONE);
                    // The sample path has no photo to load, so the page is reported complete right
                    // after the background is shown.
                    showProgress(false);
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onImageLoadingComplete(PillowView.this);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    showProgress(false);
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onImageLoadingFailed(PillowView.this);
                    }
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    showProgress(true);
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onImageLoadingStarted(PillowView.this);
                    }
                }

            });

        }
        // This runs right after the loads are started; children that the callbacks add later get
        // reordered only when a photo load completes.
        bringViewsToFront();
    }

    /**
     * Each bringToFront moves a child to the top, so the final order from bottom to top is photo,
     * placeholder, warning, background, caption, wrapper and die-cut. When shown, the loading
     * overlay is raised above all of these by showProgress.
     */
    protected void bringViewsToFront() {
        if (m_photoView != null) {
            m_photoView.bringToFront();
        }
        if (m_addImageView != null) {
            m_addImageView.bringToFront();
        }
        if (m_WarningView != null){
            m_WarningView.bringToFront();
        }
        if (bgView != null) {
            bgView.bringToFront();
        }
        if (m_captionView != null) {
            m_captionView.bringToFront();
        }
        // The wrapper is raised only while the border is enabled.
        if (m_captionWraperView != null && USE_CAPTIONWRAPER) {
            m_captionWraperView.bringToFront();
        }
        if (diecutView != null) {
            diecutView.bringToFront();
        }

    }

    /**
     * updateViewLayout throws if the view is not a child of this layout. The fallback then
     * detaches the view from any other parent and adds it here with the given params. A failure in
     * the fallback is printed and swallowed.
     */
    protected void updateViewLayoutParams(View view, ViewGroup.LayoutParams layout) {
        try {
            updateViewLayout(view, layout);
        } catch (Exception e) {
            try {
                ViewParent parent = view.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(view);
                }
                addView(view, layout);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Turns the slot's fractions into pixels. With m_width 1000, xslot 0.1 and wslot 0.8, the
     * photo is 800px wide with a 100px left margin. An offset under 0.01 in magnitude, for example
     * 0.005, becomes a margin of 0.
     */
    protected FrameLayout.LayoutParams getPhotoLayoutParams() {
        PillowPhotoSlot slot = m_template.getDefaultPhotoSlot();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (m_width * slot.wslot),
                (int) (m_height * slot.hslot));
        params.leftMargin = (Math.abs(slot.xslot) < 0.01 ? 0 : (int) (slot.xslot * m_width));
        params.topMargin = (Math.abs(slot.yslot) < 0.01 ? 0 : (int) (slot.yslot * m_height));
        return params;
    }

    /**
     * The slot is grown by CAPTION_OFFSET on each side and shifted up and left by the same amount.
     * A slot closer to the edge than the offset therefore gets a negative margin.
     */
    protected FrameLayout.LayoutParams getCaptionLayoutParams() {
        PillowCaptionSlot slot = m_template.getDefaultCaptionSlot();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (m_width * slot.wslot + CAPTION_OFFSET * 2),
                (int) (m_height * slot.hslot + CAPTION_OFFSET * 2));
        params.leftMargin = (int) (slot.xslot * m_width - CAPTION_OFFSET);
        params.topMargin = (int) (slot.yslot * m_height - CAPTION_OFFSET);
        return params;
    }

    /**
     * Same slot rectangle as the caption but without the offset, so the border hugs the slot.
     */
    protected FrameLayout.LayoutParams getCaptionWrapperLayoutParams() {
        PillowCaptionSlot slot = m_template.getDefaultCaptionSlot();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (m_width * slot.wslot + CAPTIONWRAPER_MARGIN),
                (int) (m_height * slot.hslot + CAPTIONWRAPER_MARGIN));
        params.leftMargin = (int) (slot.xslot * m_width - CAPTIONWRAPER_MARGIN);
        params.topMargin = (int) (slot.yslot * m_height - CAPTIONWRAPER_MARGIN);
        return params;
    }

    /**
     * Builds a new edit helper sized to the photo slot, with zero bleed and the frame equal to the
     * view. The helper knows both the decoded bitmap size and the cart item's original size. Saved
     * edit info is restored when present. Otherwise the crop is reset, faces are detected, the
     * no-blank limit is applied and the result is stored on the photo, so the next refresh
     * restores it. m_pillowItem must be non-null.
     */
    protected void resetImageTouchView(ImageTouchView imageTouchView, Bitmap bitmap) {
        imageTouchView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams param = getPhotoLayoutParams();
        MDPhotoEditHelper photoEditHelper = new UpsellPhotoEditHelper();
        photoEditHelper.setViewSize(new SizeF(param.width, param.height));
        photoEditHelper.setBleeding(new RectF(0, 0, 0, 0));
        photoEditHelper.setFrameSize(new SizeF((param.width), param.height));
        // The size type is the slot size in pixels, such as "800x600".
        photoEditHelper.setSizeType(String.format(Locale.getDefault(), "%dx%d", (param.width), (param.height)));
        MDCart.MDCartItem cartItem = m_pillowItem.getCartItem(0);
        photoEditHelper.setBitmap(new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()));
        if (cartItem != null) {
            photoEditHelper.setBitmapOrgSize(new SizeF((float) cartItem.getImageWidth(), (float) cartItem.getImageHeight()));
        }
        photoEditHelper.initFaceInfo(cartItem);
        PillowPhoto photo = m_pillowItem.getDefaultPhoto();
        if (cartItem != null && photo != null && photo.getEditInfo() != null) {
            photoEditHelper.setRelativeMeta(photo.getEditInfo());
        } else {
            // set default crop rect
            photoEditHelper.ResetMeta();
            photoEditHelper.doFaceDetect();
            photoEditHelper.applyNoBlankLimit();

            if (photo != null) {
                photo.setEditInfo(photoEditHelper.getRelativeMeta());
            }

        }
        imageTouchView.setInitialMaskHelper_AlwaysApplyFilter(photoEditHelper);
    }

    /**
     * Reapplies the saved edit meta to the photo view's existing helper without reloading the
     * bitmap. A missing helper is logged, and any exception raised while reapplying is printed and
     * swallowed.
     */
    protected void resetImageTouchViewEditHelper(ImageTouchView imageTouchView) {
        if (null == imageTouchView) {
            return;
        }
        try {
            MDPhotoEditHelper photoEditHelper = imageTouchView.getMaskHelper();
            if (photoEditHelper == null){
                Log.e(TAG, "resetImageTouchViewEditHelper--->photoEditHelper==null!");
            }
            MDCart.MDCartItem cartItem = m_pillowItem.getCartItem(0);
            if (cartItem != null && m_pillowItem.getDefaultPhoto().getEditInfo() != null) {
                photoEditHelper.setRelativeMeta(m_pillowItem.getDefaultPhoto().getEditInfo());
            }

            if (photoEditHelper != null){
                photoEditHelper.initFaceInfo(cartItem);
            }

            imageTouchView.setInitialMaskHelper_AlwaysApplyFilter(photoEditHelper);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnable) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does nothing before the warning view exists. The badge can appear only when the isWarnning
     * flag is set; otherwise it is always hidden.
     */
    public void showWarnning(boolean ifShow) {
        if (m_WarningView == null){
            return;
        }
        if (m_flag.isWarnning){
            m_WarningView.setVisibility(ifShow ? VISIBLE : GONE);
        }else {
            m_WarningView.setVisibility(GONE);
        }
    }

    public void enableTouch(boolean flag) {
        touchEnable = flag;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    /**
     * Re-runs the full load with the current item, template and size.
     */
    public void refresh() {
        internalRefresh();
    }

    /**
     * The item normally comes from PillowItemManager, but in McDreamy mode DreamyItemManager
     * supplies it. The template comes from PreferencesRepository for the same id. Both fields are
     * replaced before the full refresh.
     */
    public void refreshTemplate(String colorStyledId) {
        PillowItem pillowItem = PillowItemManager.getInstance().getPillowItem(colorStyledId);
        if (McDreamyDataHelper.getInstance().isMcDreamy()){
            pillowItem = DreamyItemManager.getInstance().getDreamyItem(colorStyledId);
        }
        PillowTemplate pillowTemplate = PreferencesRepository.getInstance().getPillowTemplate(colorStyledId);

        m_pillowItem = pillowItem;
        m_template = pillowTemplate;
        refresh();
    }

    /**
     * Just refresh Diecut , not refresh CaptionText or others.
     */
    protected void refreshDiecut(String maskLayer, final PageLoadingListener pageLoadingListener) {
        // Loads only the die-cut bitmap at view size. diecutView must already exist, which means a
        // background load has completed. The result is not checked against a tag, and the view's
        // visibility is not changed here.
        if (TextUtils.isEmpty(maskLayer)){
            Log.e(TAG, "refreshDiecut--->maskLayer==null!");
            return;
        }
        doLoadImage(maskLayer, new FPImageSize(m_width, m_height), options, new FPSimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);

                diecutView.setImageBitmap(loadedImage);
                if (pageLoadingListener != null) {
                    pageLoadingListener.onImageLoadingComplete(PillowView.this);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FPFailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if (pageLoadingListener != null) {
                    pageLoadingListener.onImageLoadingFailed(PillowView.this);
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                if (pageLoadingListener != null) {
                    pageLoadingListener.onImageLoadingStarted(PillowView.this);
                }
            }

        });
    }


    /**
     * Reports the three stages of a page image load, for both internalRefresh and refreshDiecut.
     */
    public interface PageLoadingListener {
        void onImageLoadingComplete(PillowView view);

        void onImageLoadingFailed(PillowView view);

        void onImageLoadingStarted(PillowView view);
    }

    /**
     * Reports the stages of the photo reload started by refreshPhoto.
     */
    public interface PhotoLoadingListener {
        void onPhotoLoadingComplete(PillowView view);

        void onPhotoLoadingFailed(PillowView view);

        void onPhotoLoadingStarted(PillowView view);
    }

    /**
     * @param needGoBackPage true to reload the photo, false to only reset the edit helper.
     */
    public void refreshPhoto(boolean needGoBackPage, final PhotoLoadingListener listner) {
        // m_pillowItem must be non-null. Nothing happens when there is no first cart item or when
        // the template has no photo slots.
        final MDCart.MDCartItem cartItem = m_pillowItem.getCartItem(0);
        if (cartItem == null) {
            Log.e(TAG, "refreshPhoto--->cartItem==null!");
            return;
        }
        if (isPureCaptionTemplate()) {
            return;
        }
        if (m_pillowItem.getPhotos() != null && m_pillowItem.getPhotos().size() > 0) {
            if (m_flag.isShowAddImage) {
                if (m_addImageView != null && m_addImageView.getParent() != null) {
                    removeView(m_addImageView);
                }
            }
            // The reload does not set or check the photo view's tag, and m_photoView must already
            // have been created by a background load.
            if (needGoBackPage) {
                String uri = cartItem.getPreview();
                FPDisplayImageOptions options = imageOptions;
                if (cartItem.getSource() == Source.Local) {
                    uri = cartItem.getUri();
                    options = localImageOptions;
                }
                doLoadImage(uri, new FPImageSize(m_width, m_height), options, new FPSimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        super.onLoadingComplete(s, view, bitmap);
                        setBackgroundResource(android.R.color.white);
                        m_photoView.setCustomPhotoViewMode(CommonUtils.isPNG(s)
                                ? CustomPhotoView.Mode.NORMAL_MODE : CustomPhotoView.Mode.FRAME_MODE);
                        resetImageTouchView(m_photoView, bitmap);
                        showProgress(false);
                        if (listner != null) {
                            listner.onPhotoLoadingComplete(PillowView.this);
                        }
                        // The warning is recomputed from the saved edit info exactly as in
                        // internalRefresh.
                        if (m_pillowItem == null || m_pillowItem.getPhotos() == null || m_pillowItem.getPhotos().size() <= 0) {
                            showWarnning(false);
                        }else {
                            try {
                                MDPhotoEditHelper.MDImageMeta metaData = m_pillowItem.getPhotos().get(0).getEditInfo();
                                float sizeWidth = Float.parseFloat(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getSizeWidth()) / 2f;
                                float sizeHeight = Float.parseFloat(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getSizeHeight()) / 2f;
                                String recString = sizeWidth * (m_template.getPhotoSlots().get(0)).wslot + "x" + sizeHeight * m_template.getPhotoSlots().get(0).hslot;
                                boolean isShow = getWarningMessagePhoto(recString, getPillowItem().getCartItem(0), metaData);
                                showWarnning(isShow);

                            } catch (NumberFormatException e) {
                                showWarnning(false);
                                e.printStackTrace();
                            }

                        }

                    }


                    @Override
                    public void onLoadingFailed(String s, View view, FPFailReason failReason) {
                        super.onLoadingFailed(s, view, failReason);
                        showProgress(false);
                        if (listner != null) {
                            listner.onPhotoLoadingFailed(PillowView.this);
                        }
                    }

                    @Override
                    public void onLoadingStarted(String s, View view) {
                        super.onLoadingStarted(s, view);
                        showProgress(true);
                        if (listner != null) {
                            listner.onPhotoLoadingStarted(PillowView.this);
                        }
                    }
                });
            } else {
                // Keeps the current bitmap and only reapplies the saved edit meta and face info.
                resetImageTouchViewEditHelper(m_photoView);
            }
        } else {
            // Without photos, the placeholder is shown and the photo cleared, but only when
            // isShowAddImage is set.
            if (m_flag.isShowAddImage) {
                if (m_addImageView != null && m_addImageView.getParent() != null) {
                    updateViewLayoutParams(m_addImageView, getPhotoLayoutParams());
                } else {
                    m_addImageView = new LinearLayout(m_context);
                    View layout = LayoutInflater.from(m_context).inflate(R.layout.md_view_holidaycard_addimage, null);
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    layoutParam.gravity = Gravity.CENTER;
                    m_addImageView.addView(layout, layoutParam);
                    addView(m_addImageView, getPhotoLayoutParams());
                }
                PillowPhotoSlot defaultPhotoSlot = m_template.getDefaultPhotoSlot();
                m_addImageView.setScaleX(defaultPhotoSlot.add_image_scale);
                m_addImageView.setScaleY(defaultPhotoSlot.add_image_scale);
                if (m_photoView != null) {
                    m_photoView.setImageDrawable(null);
                }
            }
        }
    }

    /** Updates the caption text, font and color. **/
    public void refreshCaption() {
        // Returns early when the template has no caption slots.
        if (m_template.getCaptionSlots().size() <= 0) {
            return;
        }
        // Without a wrapper, the caption is laid out again on every call. With a wrapper, the
        // caption keeps the layout that internalRefresh gave it.
        if (!USE_CAPTIONWRAPER) {
            FrameLayout.LayoutParams captionLayoutParams = getCaptionLayoutParams();
            updateViewLayoutParams(m_captionView, captionLayoutParams);
        }
        if (m_captionView != null) {
            // Removes any background drawable from the caption view.
            m_captionView.setBackgroundDrawable(null);
        }
        ArrayList<PillowCaption> captions = m_pillowItem.getTexts();
        if (captions == null || captions.isEmpty()) {
            Log.e(TAG, "refreshCaption--->captions==null!");
            return;
        }
        // Only the first caption is shown.
        PillowCaption caption = captions.get(0);
        if (m_captionView instanceof MyTextView) {
            // The slot's default caption appears only for text that has never been edited locally
            // and is empty. Edited text that is empty stays empty.
            if (!caption.isLocalEdited() && TextUtils.isEmpty(caption.getContent())) {
                String defaultStr = m_template.getDefaultCaptionSlot().default_caption;
                ((MyTextView) m_captionView).setText(defaultStr);
            } else {
                ((MyTextView) m_captionView).setText(caption.getContent());
            }
            ((MyTextView) m_captionView).setSlot(m_template.getDefaultCaptionSlot());
            ((MyTextView) m_captionView).setFont(caption.getFont());
            // The typeface comes from the slot's face_url through the font cache, not from the
            // caption's own font.
            m_captionView.setTypeface(MDFontCacheManager.getInstance().loadTypeface(m_template.getDefaultCaptionSlot().face_url));

            // A color option's font color overrides the caption's own hex color.
            if (!TextUtils.isEmpty(m_pillowItem.getColor()) && m_template.hasColorOptions()) {
                m_captionView.setTextColor(m_pillowItem.getColorOption_FontColor(m_pillowItem.getColor()));
            } else {
                m_captionView.setTextColor(CommonUtils.colorWithHexString(caption.getColor()));
            }
            ((MyTextView) m_captionView).setTextAlign(69632);
            m_captionView.setSingleLine(true);
            // The calculator reads the text currently set on the view, so the setText calls above
            // must come first.
            WDPillowTextFontSizeCalculator.TextFontParam TFParam = refreshCaptionContentAndFontSize(m_template.getDefaultCaptionSlot(), caption, m_captionView);
            m_captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TFParam.fontSize);
            // For locally edited text, the calculator's text is written back into the caption
            // whenever it differs, ignoring case. A JSONException from that write is printed and
            // swallowed.
            if (caption.isLocalEdited()) {
                if (!TFParam.text.equalsIgnoreCase(caption.getContent())) {
                    try {
                        caption.setContent(TFParam.text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            ((MyTextView) m_captionView).setText(TFParam.text);
            ((MyTextView) m_captionView).contentSizeToFit(TFParam.textBoundingRatio, caption.getFont(), false);
        }
    }

    /**
     * Computes the font size against a stored base size, then scales it to the current width. With
     * a base width of 800 and m_width 1000, the ratio is 1.25 and a 40px result becomes 50px. A
     * missing base, read as 0, falls back to the current size with ratio 1. Base height affects
     * only the slot bounds, never the ratio. Returns null if slot, caption or view is null.
     */
    protected WDPillowTextFontSizeCalculator.TextFontParam refreshCaptionContentAndFontSize(PillowCaptionSlot slot, PillowCaption caption, TextView editText) {
        WDPillowTextFontSizeCalculator.TextFontParam captionParam = null;
        if (slot == null || caption == null || editText == null) {
            Log.e(TAG, "refreshCaptionFontSize--->slot==null || caption==null || editText==null!");
            return captionParam;
        }
        if (m_textFontSizeCaulator == null) {
            m_textFontSizeCaulator = new WDPillowTextFontSizeCalculator();
        }
        // font size is computed against the stored base size and scaled to the current width
        int basewidth = PersistData.instance().getInt("pillow_base_width", 0);
        int baseheight = PersistData.instance().getInt("pillow_base_height", 0);
        float ratio = 1.0f;
        if (basewidth == 0) {
            basewidth = m_width;
        } else {
            ratio = (float) m_width / (float) basewidth;
        }
        if (baseheight == 0) {
            baseheight = m_height;
        }
        m_textFontSizeCaulator.slotKey = slot.pslotName;
        // A null view text is passed on as an empty string.
        m_textFontSizeCaulator.textContent = (editText.getText() == null ? "" : editText.getText().toString());
        m_textFontSizeCaulator.textSlotBounds = new RectF(0, 0, basewidth * slot.wslot, baseheight * slot.hslot);
        m_textFontSizeCaulator.pillowCaptionSlot = slot;
        m_textFontSizeCaulator.pillowCaption = caption;
        // The calculator is told it is not running inside the text editing screen.
        m_textFontSizeCaulator.isInEditTextScreen = false;
        captionParam = m_textFontSizeCaulator.run();
        if (Float.compare(ratio, 1.0f) != 0) {
            captionParam.fontSize = captionParam.fontSize * ratio;
        }
        return captionParam;
    }

    /**
     * A missing item counts as no photo. An item on a pure caption template counts as having one,
     * which is what sends it down the mask path in internalRefresh.
     */
    public boolean isPhotoAdded() {
        if (null == m_pillowItem) {
            return false;
        } else if (isPureCaptionTemplate()) {
            return true;
        } else {

            return null != m_pillowItem.getPhotos() && m_pillowItem.getPhotos().size() > 0;
        }


    }

    /**
     * A null or empty list of photo slots means a caption-only template. m_template must be
     * non-null.
     */
    public boolean isPureCaptionTemplate() {
        ArrayList<PillowPhotoSlot> photoSlots = m_template.getPhotoSlots();
        return photoSlots == null || photoSlots.size() <= 0;
    }

    /**
     * Applies the new size to the view's layout and reloads the template.
     *
     * @param width
     * @param height
     * @param colorStyledId
     */
    public void refreshAfterScreenRotate(int width, int height, String colorStyledId) {
        // The new size is applied to this view's params before refreshTemplate reloads the item
        // and template and redraws.
        m_width = width;
        m_height = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(m_width, m_height);
        } else {
            params.width = m_width;
            params.height = m_height;
        }
        setLayoutParams(params);
        refreshTemplate(colorStyledId);
    }

    /**
     * An empty URI is logged and the method returns without invoking any listener callback, so no
     * started, complete or failed event is reported. Images are decoded for targetSize without
     * being bound to a view; the callbacks place the bitmap themselves.
     */
    protected void doLoadImage(String uri, FPImageSize targetSize, FPDisplayImageOptions options, FPImageLoadingListener listener) {
        if (TextUtils.isEmpty(uri)){
            Log.e(TAG, "doLoadImage--->uri==null!");
            return;
        }
        FPNonViewAware imageAware = new FPNonViewAware(
                targetSize, FPViewScaleType.CROP);
        FPImageLoader.getInstance().displayImage(uri, imageAware, options, listener);
    }


    /**
     * Has an effect only after the caption views exist. The wrapper gets the same listener as the
     * caption, but only while the border is enabled.
     */
    public void addCaptionClickListener(View.OnClickListener onClickListener) {
        if (USE_CAPTIONWRAPER) {
            if (m_captionWraperView != null) {
                m_captionWraperView.setOnClickListener(onClickListener);
            }
        }
        if (m_captionView != null) {
            m_captionView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Has an effect only after the photo view has been created by a background load.
     */
    public void addPhotoClickListener(View.OnClickListener onClickListener) {
        if (m_photoView != null) {
            m_photoView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Sets the image click listener on the photo view; the warning dialog's Replace button fires
     * this same listener.
     */
    public void addPhotoClickListener(ImageTouchView.ImageOnClickListener imageOnClickListener) {
        if (m_photoView != null) {
            m_photoView.setImageOnClickListener(imageOnClickListener);
        }
    }

    /**
     * The loading overlay is full-size and centered. It is inflated on the first call and resized
     * on every later call, so it follows size changes. It is raised above all children only when
     * shown.
     */
    public void showProgress(boolean flag) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(m_width, m_height);
        layoutParams.gravity = Gravity.CENTER;
        if (m_loadingView == null) {
            m_loadingView = (FrameLayout) LayoutInflater.from(m_context).inflate(
                    R.layout.md_view_holidaycard_loading, null);
            addView(m_loadingView, layoutParams);
        } else {
            updateViewLayoutParams(m_loadingView, layoutParams);
        }
        if (m_loadingView != null) {
            m_loadingView.setVisibility((flag ? View.VISIBLE : View.GONE));
            if (flag) m_loadingView.bringToFront();
        }
    }

    /**
     * Renders the view into a thumbnail whose longer side is capped at 400px. At 1000×800 the
     * scale is 0.4, which gives a 400×320 RGB_565 bitmap without alpha.
     */
    public Bitmap getCachedBmpOfView() {
        int w = m_width;
        int h = m_height;
        // need call measure first
        if (getMeasuredHeight() <= 0) {
            measure(m_width, m_height);
            layout(0, 0, m_width, m_height);
        } else {
            w = getLayoutParams().width;
            h = getLayoutParams().height;
        }
        float scaleRate = 1.0f;
        if (w > 400 || h > 400) {
            scaleRate = 400f / (w > h ? w : h);
        }
        Bitmap bitmap = Bitmap.createBitmap((int) (w * scaleRate), (int) (h * scaleRate), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scaleRate, scaleRate);
        draw(canvas);

        return bitmap;
    }

    /**
     * sizeRect is "WxH", optionally preceded by a prefix and "_". Dropbox sources, local HEIC or
     * HEIF files, an empty rect and zero image sizes never warn. The edit meta is metaData if
     * given, otherwise the cart item's preferred info for sizeRect. Any exception returns false.
     */
    protected boolean getWarningMessagePhoto(String sizeRect, MDCart.MDCartItem cartItem, MDPhotoEditHelper.MDImageMeta metaData) {
        try {
            if (cartItem.getSelectedPhoto().kCartPhotoSource == Source.Dropbox ||cartItem.getSelectedPhoto().kCartPhotoSource == Source.DropboxListAll)
                return false;
            if (cartItem.getSelectedPhoto().kCartPhotoSource == Source.Local && !TextUtils.isEmpty(cartItem.getUri())) {
                String path = cartItem.getUri().toLowerCase();
                if (path.endsWith("heic") || path.endsWith("heif"))
                    return false;
            }
            if (sizeRect.isEmpty())
                return false;
            MDPhotoEditHelper.MDImageMeta mdImageMeta = null;
            if (metaData != null) {
                mdImageMeta = metaData;
            } else {
                mdImageMeta = cartItem.getPreferedEditInfo(sizeRect);
            }
            boolean isRotate = false;
            float zoom = 1f;
            if (mdImageMeta != null) {
                // A rotation of at least 0.01 counts as rotated; zoom scales both requirements.
                isRotate = !(Math.abs(mdImageMeta.rotate - 0) < 0.01);
                zoom = mdImageMeta.zoom;
            }
            int imageWidth = cartItem.getImageWidth();
            int imageHeight = cartItem.getImageHeight();
            if (imageWidth == 0 || imageHeight == 0)
                return false;
            if (imageWidth < 1 || imageHeight < 1)
                return false;
            int minRect = Math.min(imageWidth, imageHeight);
            int maxRect = Math.max(imageWidth, imageHeight);


            // Only the text after the first "_" is kept, so "A_4x6" becomes "4x6".
            if (sizeRect.contains("_")) {
                sizeRect = sizeRect.substring(sizeRect.indexOf("_") + 1);
            }
            double maxWidth = StringUtil.stringToDouble(sizeRect.substring(0, sizeRect.indexOf("x")));
            double maxHeight = StringUtil.stringToDouble(sizeRect.substring(sizeRect.indexOf("x") + 1));

            // Each unit of the rect requires 120 pixels, scaled by zoom. With "4.0x6.0" and zoom
            // 1.5, the requirements are 720 and 1080.
            double ZOOM_RATIO = 60 * 2;
            int requireMinRect = (int) (maxWidth * ZOOM_RATIO * zoom);
            int requireMaxRect = (int) (maxHeight * ZOOM_RATIO * zoom);
            // A square image at zoom near 1 is checked only against the width requirement. A
            // rotated image compares its short side with the height requirement. Any other image
            // warns if its short side is below the width requirement or its long side is below the
            // height requirement: 800×1000 against 720 and 1080 warns because 1000 < 1080.
            if ((cartItem.getImageWidth() == (cartItem.getImageHeight()) && (Math.abs(zoom - 1) < 0.01))) {
                return (minRect < requireMinRect) ? true : false;
            } else if (isRotate) {
                return (minRect < requireMaxRect) ? true : false;
            } else {
                return (minRect < requireMinRect || maxRect < requireMaxRect) ? true : false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sets this view to m_width×m_height, creating plain ViewGroup params if it has none yet.
     */
    protected void refreshPillowViewSize(Bitmap loadedImage) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(m_width, m_height);
        } else {
            params.width = m_width;
            params.height = m_height;
        }
        setLayoutParams(params);
    }


    public PillowTemplate getTemplate(){
        return m_template;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the children keep their layout space while the new image
     * loads. The photo bitmap is also cleared.
     */
    protected void hideView(){
        if (m_photoView != null) {
            m_photoView.setImageBitmap(null);
            m_photoView.setVisibility(View.INVISIBLE);
        }
        if (null != m_addImageView) {
            m_addImageView.setVisibility(View.INVISIBLE);
        }
        if (m_captionWraperView != null) {
            m_captionWraperView.setVisibility(View.INVISIBLE);
        }
        if (m_captionView != null) {
            m_captionView.setVisibility(View.INVISIBLE);
        }
        if (m_WarningView != null) {
            m_WarningView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * m_photoView must be set before this is called. On each change, the helper's relative meta is
     * saved as the default photo's edit info, provided the item has photos and a first cart item.
     * Face info is refreshed, the warning is recomputed from the new meta, and
     * IPhotoChangedListener is notified last.
     */
    public void initPhotoViewListener(){
        m_photoView.setImageChangeListener(new ImageTouchView.ImageChangedListener() {
            @Override
            public void imageChanged(View view) {
                MDPhotoEditHelper photoEditHelper = m_photoView.getMaskHelper();
                if (photoEditHelper != null) {
                    MDPhotoEditHelper.MDImageMeta metaData = photoEditHelper.getRelativeMeta();
                    ArrayList<PillowPhoto> photos = m_pillowItem.getPhotos();
                    if (photos != null && photos.size() > 0) {
                        MDCart.MDCartItem cartItem = m_pillowItem.getCartItem(0);
                        photoEditHelper.initFaceInfo(cartItem);
                        if (cartItem != null) {
                            m_pillowItem.getDefaultPhoto().setEditInfo(metaData);
                        }
                    }
                    try {
                        float sizeWidth = Float.parseFloat(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getSizeWidth()) / 2f;
                        float sizeHeight = Float.parseFloat(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getSizeHeight()) / 2f;
                        String recString = sizeWidth * (m_template.getPhotoSlots().get(0)).wslot + "x" + sizeHeight * m_template.getPhotoSlots().get(0).hslot;
                        boolean isShow = getWarningMessagePhoto(recString, getPillowItem().getCartItem(0), photoEditHelper.getRelativeMeta());
                        showWarnning(isShow);
                    } catch (NumberFormatException e) {
                        showWarnning(false);
                        e.printStackTrace();
                    }

                    if (m_IPhotoChangedListener != null) {
                        m_IPhotoChangedListener.imageChanged(view);
                    }
                }
            }
        });
    }

    /**
     * Always false here. As a protected method it can be overridden, and returning true sends an
     * item down the mask path in internalRefresh.
     */
    protected boolean isCaptionEdited(){
        return false;
    }
}
