/*
 * Draws an editable mug preview as a stack of child views over one background image. init stores
 * the item, template, size and flags, then internalRefresh loads either the template's mask layer
 * (once a photo or caption edit exists, or when a flag forces it) or a sample image. It builds the
 * photo, placeholder, caption, warning and die-cut views inside the load callbacks, sizing each
 * one from template slot fractions times m_width and m_height. View tags hold the last requested
 * URI so that late results are dropped. init must run before any other call, because almost every
 * method reads m_template and m_mugItem.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.view;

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
import com.zalrolix.screens.mydeals.upsell.product.mug.WDTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItem;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugPhoto;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugTemplate;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.MyTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

/**
 * Children are plain FrameLayout children placed by left and top margins. Their stacking depends
 * on insertion order and on bringViewsToFront, so any new layer must also be added there to keep
 * its place.
 */
public class MugView extends FrameLayout {
    protected final String SIZE_MUG = "size_mug";
    protected MugTemplate m_template;
    /**
     * Set once per class load by the static block below. Caption boxes grow by this many pixels on
     * every side of their slot, so text and its border can extend past the slot edge.
     */
    public static float CAPTION_OFFSET;
    private static final String TAG = "MugView";
    protected ImageTouchView m_photoView;
    protected IPhotoChangedListener m_IPhotoChangedListener;
    protected LinearLayout m_addImageView;
    protected TextView m_captionView;
    /**
     * Zero, so a wrapper's bounds match its caption slot exactly. Caption views are widened by
     * CAPTION_OFFSET instead.
     */
    protected final int CAPTIONWRAPER_MARGIN = 0;
    protected LinearLayout m_captionWraperView;
    protected MugItem m_mugItem;
    protected int m_width;
    protected int m_height;
    protected Context m_context;
    protected ImageView bgView;
    protected ImageView diecutView;
    /**
     * Overwritten by init from flag.isShowTextBorder. It picks whether captions get a clickable
     * LinearLayout wrapper and a drawn border.
     */
    protected boolean USE_CAPTIONWRAPER = true;
    protected ImageView m_warningBtn;
    protected LinearLayout m_WarningView;
    protected FrameLayout m_loadingView;
    /**
     * Set by init and told when the background and photo loads start, fail or complete. It may be
     * null, and every call site checks for that.
     */
    protected PageLoadingListener pageLoadingListener;

    static {
        // CommonUtils.dipToPixels is given the application context and the value 20. The resulting
        // pixel offset is shared by every MugView.
        CAPTION_OFFSET = CommonUtils.dipToPixels(AppInfo.getApplication(), 20);
    }
    
    // used for multi captions
    protected HashMap<String, LinearLayout> mCaptionWraperViewMap = new HashMap<>();
    /**
     * Returns the field itself, so a caller that edits the map also changes which wrappers
     * hideView and bringViewsToFront act on.
     */
    public HashMap<String, LinearLayout> getCaptionWraperViewMap() {
        return mCaptionWraperViewMap;
    }
    
    /**
     * Defaults to false, so dispatchTouchEvent drops all touches until enableTouch(true). Gesture
     * support is only added to the photo view if this is already true when the background load
     * completes, so call enableTouch before init or refresh.
     */
    protected boolean touchEnable = false;
    protected boolean isEditable = false;
    public ImageTouchView getImageTouchView() {
        return m_photoView;
    }

    /**
     * Keyed by caption slot pslotName. It is only filled by initCaptionMap for text-only
     * templates, and the single-caption layouts use m_captionView instead.
     */
    protected HashMap<String, MyTextView> mCaptionViewMap = new HashMap<>();
    public TextView getCaptionView() {
        return m_captionView;
    }

    /**
     * None of the constructors set the template, item or size, so init must be called before
     * refresh, showProgress or any click-listener method.
     */
    public MugView(Context context) {
        super(context);
    }

    public MugView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MugView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Starts with all four flags false. init replaces it with the caller's flags.
     */
    protected MugView.MugViewFlag m_flag = new MugViewFlag();

    public void setPhotoChangedListener(IPhotoChangedListener imagePhotoChangedListener) {
        m_IPhotoChangedListener = imagePhotoChangedListener;
    }

    public MugItem getMugItem() {
        return m_mugItem;
    }

    /**
     * Stores all inputs and then rebuilds at once. USE_CAPTIONWRAPER is copied from the flag here,
     * so changing flag.isShowTextBorder later has no effect until init runs again. width and
     * height become the basis of every child's layout params.
     */
    public void init(Context context, MugItem mugItem, MugTemplate theTemplate, int width, int height, MugViewFlag flag, PageLoadingListener iPageLoadingListener) {
        m_context = context;
        m_mugItem = mugItem;
        m_template = theTemplate;
        m_width = width;
        m_height = height;
        pageLoadingListener = iPageLoadingListener;
        m_flag = flag;
        USE_CAPTIONWRAPER = flag.isShowTextBorder;
        internalRefresh();
    }

    /**
     * One calculator is reused for every caption slot. refreshCaptionContentAndFontSize overwrites
     * all its input fields before each run, so there is no carry-over between slots.
     */
    protected WDTextFontSizeCalculator m_textFontSizeCaulator = new WDTextFontSizeCalculator();

    /**
     * Picks the background URI, tags bgView with it and starts an asynchronous load. All child
     * creation and re-layout happens in the completion callback. The loader decides when that
     * callback runs, so the method returns before any photo or caption view exists on a first
     * call.
     */
    protected void internalRefresh() {
        // Gray shows until a photo finishes loading, and the photo callback then switches the
        // background to white.
        this.setBackgroundResource(android.R.color.darker_gray);
        if (bgView == null) {
            bgView = new ImageView(getContext());
        }

        // Captured for the callbacks' photo checks. Other callback lines read m_mugItem directly,
        // and refreshTemplate can replace that field before a load finishes.
        final MugItem mugItem = m_mugItem;

        String maskImg;
        // && binds tighter than ||, so the mask branch runs when the item exists and has a photo
        // or an edited caption, or whenever isShowNoneSampleImage is set, even with a null item.
        if (m_mugItem != null && (isPhotoAdded() || isCaptionEdited()) || m_flag.isShowNoneSampleImage) {
            maskImg = m_template.getMaskLayer();

            // When the item has a colour and the template offers colour options, the
            // colour-specific mask replaces the template's default one.
            if (!TextUtils.isEmpty(m_mugItem.getColor()) && m_template.hasColorOptions()) {
                maskImg = m_mugItem.getColorOption_MaskLayer(m_mugItem.getColor());
            }
            // A different mask is coming. The old bitmap is cleared and the overlay views are made
            // invisible, so stale photos and captions do not sit over the new background while it
            // loads.
            if (!TextUtils.isEmpty(maskImg) && !maskImg.equals(bgView.getTag())) {
                bgView.setImageBitmap(null);
                hideView();
            }
            // The tag is the key for discarding stale loads. The completion callback compares the
            // URI it receives with this tag and ignores any result that a newer refresh has
            // superseded.
            bgView.setTag(maskImg);

            String finalPhotoPath = maskImg;

            // The background is decoded at the template's own pixel size, truncated to int, not at
            // the view size. It is stretched to m_width by m_height when it is placed.
            FPImageSize targetSize = new FPImageSize((int) m_template.getWidth(), (int) m_template.getHeight());
            doLoadImage(finalPhotoPath, targetSize, options, new FPSimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    Log.d(TAG, "internalRefresh--->real mask, " + loadedImage.getWidth() + ", " + loadedImage.getHeight());
                    // If refresh ran again with a different mask before this load finished, the
                    // tag no longer matches, and this older result is ignored.
                    if (!imageUri.equals(bgView.getTag())) {
                        return;
                    }
                    // Resizes this view to m_width by m_height before any child params are
                    // computed. The die-cut layer later reuses these params.
                    refreshMugViewSize(loadedImage);

                    // Templates without photo slots skip the photo view entirely. The photo view
                    // is created once and re-laid out on later refreshes, so its listeners and tag
                    // survive.
                    if (!isPureCaptionTemplate()) {
                        if (m_photoView == null) {
                            m_photoView = new ImageTouchView(m_context);
                            m_photoView.setScaleType(ImageView.ScaleType.MATRIX);
                            initPhotoViewListener();
                            MugView.this.addView(m_photoView, getPhotoLayoutParams());
                        } else {
                            updateViewLayoutParams(m_photoView, getPhotoLayoutParams());
                        }

                        // Touch support is added only in this pass. If touchEnable becomes true
                        // after the mask has loaded, gestures stay off until the next refresh.
                        if (touchEnable) {
                            m_photoView.addTouchSupport();
                            m_photoView.enableGesture(true);
                        }

                        // Only the first cart item is shown. A mug holds at most one rendered
                        // photo here, whatever the photo list size.
                        if (mugItem != null && mugItem.getPhotos() != null && mugItem.getPhotos().size() > 0) {
                            // already have photo
                            if (m_flag.isShowAddImage && m_addImageView != null && m_addImageView.getParent() != null) {
                                MugView.this.removeView(m_addImageView);
                            }
                            MDCart.MDCartItem cartItem = m_mugItem.getCartItem(0);
                            if (cartItem != null) {
                                String uri = cartItem.getPreview();
                                // Source.Local items load their original URI with
                                // localImageOptions, which skip the disk cache. Other sources load
                                // the preview URI with imageOptions.
                                FPDisplayImageOptions simpleOption = imageOptions;
                                if (cartItem.getSource() == Source.Local) {
                                    simpleOption = localImageOptions;
                                    uri = cartItem.getUri();
                                }
                                // The bitmap is cleared only when the URI changes, so a refresh
                                // with the same photo keeps its old image showing until the new
                                // decode arrives.
                                if (uri == null || !uri.equals(m_photoView.getTag())) {
                                    m_photoView.setImageBitmap(null);
                                }
                                m_photoView.setTag(uri);
                                // The photo is decoded at the full mug size, not at the slot size.
                                // resetImageTouchView then fits it to the slot through the edit
                                // helper.
                                doLoadImage(uri, new FPImageSize(m_width, m_height), simpleOption, new FPSimpleImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        super.onLoadingStarted(imageUri, view);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                                        super.onLoadingFailed(imageUri, view, failReason);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                        // Same stale-result guard as the background: only the URI
                                        // most recently tagged onto m_photoView is applied.
                                        if (!imageUri.equals(m_photoView.getTag())) {
                                            return;
                                        }
                                        // hideView may have made it INVISIBLE when the mask
                                        // changed, so it is shown again here.
                                        m_photoView.setVisibility(View.VISIBLE);

                                        MugView.this.setBackgroundResource(android.R.color.white);
                                        // PNG photos use NORMAL_MODE and all other formats
                                        // FRAME_MODE, judged by CommonUtils.isPNG on the URI.
                                        m_photoView.setCustomPhotoViewMode(CommonUtils.isPNG(imageUri) ? CustomPhotoView.Mode.NORMAL_MODE : CustomPhotoView.Mode.FRAME_MODE);
                                        // Applies the bitmap and either the saved crop or a
                                        // freshly computed one. This must come before the warning
                                        // check below, because it can create the edit info that
                                        // the check reads.
                                        resetImageTouchView(m_photoView, loadedImage);
                                        MugView.this.showProgress(false);
                                        if (pageLoadingListener != null) {
                                            pageLoadingListener.onImageLoadingComplete(MugView.this);
                                        }
                                        if (mugItem.getPhotos() != null && mugItem.getPhotos().size() > 0) {
                                            try {
                                                MDPhotoEditHelper.MDImageMeta meta = mugItem.getPhotos().get(0).getEditInfo();
                                                // The first SKU's size strings are halved and scaled
                                                // by the first photo slot's fractions. For example,
                                                // width "8" gives 4, and 4 times a wslot of 0.5
                                                // gives 2.0. With a height of "6" and an hslot of
                                                // 0.5 the key is "2.0x1.5".
                                                float width = Float.parseFloat(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getSizeWidth()) / 2;
                                                float height = Float.parseFloat(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getSizeHeight()) / 2;
                                                String key = width * m_template.getPhotoSlots().get(0).wslot + "x" + height * m_template.getPhotoSlots().get(0).hslot;
                                                boolean isWarning = getWarningMessagePhoto(key, getMugItem().getCartItem(0), meta);

                                                showWarnning(isWarning);
                                            } catch (NumberFormatException e){
                                                showWarnning(false);
                                                e.printStackTrace();
                                            }
                                        } else {
                                            showWarnning(false);
                                        }
                                        // Restores the stacking order after this late callback, so
                                        // the mask, captions and die-cut stay above the photo.
                                        MugView.this.bringViewsToFront();
                                    }
                                });
                            }
                        } else {
                            // Photo view exists but the item has no photos: the image and face
                            // data are cleared and the warning is hidden.
                            if (m_photoView != null) {
                                m_photoView.setImageBitmap(null);
                                m_photoView.resetFaceInfo();
                                showWarnning(false);
                            }
                        }
                    } else {
                        // Pure-caption templates detach any image-change, touch and click
                        // listeners from a photo view left over from an earlier template.
                        removePhotoViewListener();
                    }
                    if (!isPureCaptionTemplate()) {
                        if (mugItem == null || mugItem.getPhotos() == null || mugItem.getPhotos().size() <= 0) {
                            // no photo, add image icon should be showed
                            if (m_flag.isShowAddImage) {
                                if (m_addImageView != null && m_addImageView.getParent() != null) {
                                    m_addImageView.setVisibility(View.VISIBLE);
                                    updateViewLayoutParams(m_addImageView, getPhotoLayoutParams());
                                } else {
                                    m_addImageView = new LinearLayout(m_context);
                                    m_addImageView.setVisibility(View.VISIBLE);
                                    View addView = LayoutInflater.from(m_context).inflate(R.layout.md_view_holidaycard_addimage, null);
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    lp.gravity = Gravity.CENTER;
                                    m_addImageView.addView(addView, lp);
                                    MugView.this.addView(m_addImageView, getPhotoLayoutParams());
                                }
                                // The placeholder is scaled by the default photo slot's
                                // add_image_scale about its centre. For example, 0.5 draws it at
                                // half the slot size.
                                MugPhotoSlot photoSlot = m_template.getDefaultPhotoSlot();
                                m_addImageView.setScaleX(photoSlot.add_image_scale);
                                m_addImageView.setScaleY(photoSlot.add_image_scale);

                            }
                            if (m_photoView != null) {
                                m_photoView.setImageBitmap(null);
                                m_photoView.resetFaceInfo();
                                showWarnning(false);
                            }
                        }
                    }
                    // On the first load bgView has no params and is added now, at the top. Later
                    // loads resize it in place.
                    ViewGroup.LayoutParams bgViewLp = bgView.getLayoutParams();
                    if (bgViewLp == null) {
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(m_width, m_height);
                        MugView.this.addView(bgView, lp);
                    } else {
                        bgViewLp.width = m_width;
                        bgViewLp.height = m_height;
                        updateViewLayoutParams(bgView, bgViewLp);
                    }

                    // Its background is made transparent, so the mask bitmap alone decides what
                    // covers the photo beneath it.
                    bgView.setBackgroundResource(android.R.color.transparent);
                    bgView.setImageBitmap(loadedImage);

                    // Three caption layouts are used. Text-only templates get one view and wrapper
                    // per slot. Otherwise a single caption view is used, with a bordered wrapper
                    // when USE_CAPTIONWRAPER is set and without one when it is not.
                    if (m_template.getCaptionSlots().size() > 0) {
                        if (m_template.isTextOnly()) {
                            // Removes and rebuilds every per-slot view, so slot views are
                            // recreated on each background load.
                            initCaptionMap();
                        } else if (USE_CAPTIONWRAPER) {
                            if (m_captionView == null) {
                                m_captionView = new MyTextView(m_context);
                                m_captionView.setVisibility(View.VISIBLE);
                                m_captionView.setTag("editText");
                                MugView.this.addView(m_captionView, getCaptionLayoutParams());
                            } else {
                                m_captionView.setVisibility(View.VISIBLE);
                                updateViewLayoutParams(m_captionView, getCaptionLayoutParams());
                            }

                            if (m_captionWraperView == null) {
                                m_captionWraperView = new LinearLayout(m_context);
                                m_captionWraperView.setContentDescription("m_captionWraperView");
                                m_captionWraperView.setVisibility(View.VISIBLE);
                                MugView.this.addView(m_captionWraperView, getCaptionWrapperLayoutParams());
                            } else {
                                m_captionWraperView.setVisibility(View.VISIBLE);
                                updateViewLayoutParams(m_captionWraperView, getCaptionWrapperLayoutParams());
                            }
                            m_captionWraperView.setGravity(Gravity.TOP | Gravity.LEFT);
                            // Wrapper mode draws the caption border, and the no-wrapper branch
                            // below turns it off.
                            if (m_captionView instanceof MyTextView) {
                                ((MyTextView) m_captionView).setBorderValidate(true);
                            }
                        } else {
                            if (m_captionView == null) {
                                m_captionView = new MyTextView(m_context);
                                m_captionView.setVisibility(View.VISIBLE);
                                m_captionView.setTag("editText");
                                MugView.this.addView(m_captionView, getCaptionLayoutParams());
                            } else {
                                m_captionView.setVisibility(View.VISIBLE);
                                updateViewLayoutParams(m_captionView, getCaptionLayoutParams());
                            }
                            if (m_captionView instanceof MyTextView) {
                                ((MyTextView) m_captionView).setBorderValidate(false);
                            }
                        }
                        // Caption text and font size are only applied when the item has texts.
                        // Otherwise the views keep whatever text they had.
                        if (mugItem != null && mugItem.getTexts() != null && mugItem.getTexts().size() > 0) {
                            refreshCaption();
                        }
                        // Pure-caption templates have no photo load to finish, so loading is
                        // reported complete here.
                        if (isPureCaptionTemplate()) {
                            showProgress(false);
                            if (pageLoadingListener != null) {
                                pageLoadingListener.onImageLoadingComplete(MugView.this);
                            }
                        }
                    }

                    // Created once, centred and hidden. showWarnning toggles it later. Before this
                    // point showWarnning returns without doing anything, because m_WarningView is
                    // still null.
                    if(m_WarningView == null){
                        m_WarningView = (LinearLayout) LayoutInflater.from(m_context).inflate(R.layout.md_view_upsell_warning, null);
                        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.CENTER;
                        MugView.this.addView(m_WarningView, lp);
                        m_WarningView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
                                builder.setTitle(R.string.DLG_TITLE_WARNING_SMALL_PHOTO);
                                builder.setMessage(R.string.low_resolution_message)
                                        .setNegativeButton(R.string.TXT_REPLACE, ((dialog, which) -> {
                                            try {
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (m_photoView != null && m_photoView.getImageOnClickListener() != null) {
                                                m_photoView.getImageOnClickListener().onClick(m_photoView);
                                            }
                                        }))
                                        .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) { try {
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                    }});
                                AlertDialog dialog = builder.create();
                                dialog.show();
                                // AlertDialog.getButton returns the buttons only after show, so
                                // the colours are set after the dialog is shown.
                                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                            }
                        });
                        m_WarningView.setVisibility(View.GONE);
                    }

                    // The die-cut view takes this view's own layout params, just set to m_width by
                    // m_height, so it covers the whole mug. It stays GONE until something else
                    // shows it.
                    if (diecutView == null) {
                        diecutView = new ImageView(m_context);
                        diecutView.setScaleType(ImageView.ScaleType.FIT_XY);
                        MugView.this.addView(diecutView, getLayoutParams());
                    } else {
                        updateViewLayoutParams(diecutView, getLayoutParams());
                    }
                    diecutView.setVisibility(View.GONE);
                    // With no photo there is no photo callback to report completion, so loading is
                    // reported finished now.
                    if (mugItem == null || mugItem.getPhotos() == null || mugItem.getPhotos().size() <= 0) {
                        // no photo, hide progress
                        MugView.this.showProgress(false);
                        if (pageLoadingListener != null) {
                            pageLoadingListener.onImageLoadingComplete(MugView.this);
                        }
                    }
                }

                // A failed background load hides the progress and reports failure. No child views
                // are built or updated.
                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    MugView.this.showProgress(false);
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onImageLoadingFailed(MugView.this);
                    }

                }

                // The progress overlay appears as soon as the background load starts, and each
                // completion or failure path hides it again.
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    MugView.this.showProgress(true);
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onImageLoadingStarted(MugView.this);
                    }
                }
            });
        } else {
            // using the sample url if there are no photos in the mug
            String finalSamplePhotoUrl = m_template.getSampleUrl();
            // The colour option's thumbnail replaces the template sample when the item has a
            // colour and the template supports colours.
            if (!TextUtils.isEmpty(m_mugItem.getColor()) && m_template.hasColorOptions()) {
                finalSamplePhotoUrl = m_mugItem.getColorOption_Thumbnail(m_mugItem.getColor());
            }
            if (!finalSamplePhotoUrl.equals(bgView.getTag())) {
                bgView.setImageBitmap(null);
                hideView();
            }
            bgView.setTag(finalSamplePhotoUrl);
            FPImageSize targetSize = new FPImageSize((int) m_template.getWidth(), (int) m_template.getHeight());
            // The sample branch only places the background and die-cut layer. No photo,
            // placeholder or caption views are touched, so those views keep the state hideView
            // left them in.
            doLoadImage(finalSamplePhotoUrl, targetSize, options, new FPSimpleImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    MugView.this.showProgress(true);
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onImageLoadingStarted(MugView.this);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    MugView.this.showProgress(false);
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onImageLoadingFailed(MugView.this);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    Log.d(TAG, "internalRefresh--->sample mask, " + loadedImage.getWidth() + ", " + loadedImage.getHeight());
                    // Same stale guard as the mask branch: a sample result is ignored once a newer
                    // refresh has re-tagged bgView.
                    if (!imageUri.equals(bgView.getTag())) {
                        return;
                    }
                    refreshMugViewSize(loadedImage);

                    ViewGroup.LayoutParams params = bgView.getLayoutParams();
                    // The parent is checked as well as the params, so a bgView that has params but
                    // has been detached is added back instead of being updated in place.
                    if (params == null || bgView.getParent() == null) {
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(m_width, m_height);
                        MugView.this.addView(bgView, lp);
                    } else {
                        params.width = m_width;
                        params.height = m_height;
                        updateViewLayoutParams(bgView, params);
                    }

                    bgView.setBackgroundResource(android.R.color.transparent);
                    bgView.setImageBitmap(loadedImage);

                    if (diecutView == null) {
                        diecutView = new ImageView(m_context);
                        diecutView.setScaleType(ImageView.ScaleType.FIT_XY);
                        MugView.this.addView(diecutView, getLayoutParams());
                    } else {
                        updateViewLayoutParams(diecutView, getLayoutParams());
                    }
                    diecutView.setVisibility(View.GONE);

                    MugView.this.showProgress(false);
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onImageLoadingComplete(MugView.this);
                    }
                }
            });
        }
        // Runs right away, before either load finishes, so it orders only the views that already
        // exist. New views added in the callbacks go on top, and the photo callback reorders
        // again.
        bringViewsToFront();
    }

    /**
     * Each bringToFront moves a view to the top, so the final order from bottom to top is photo,
     * placeholder, warning, mask, captions, wrappers, die-cut. The photo is visible only through
     * transparent parts of the mask, and m_loadingView is raised separately by showProgress.
     */
    protected void bringViewsToFront() {
        if (m_photoView != null) {
            m_photoView.bringToFront();
        }

        if (m_addImageView != null) {
            m_addImageView.bringToFront();
        }
        if (m_WarningView != null) {
            m_WarningView.bringToFront();
        }
        if (bgView != null) {
            bgView.bringToFront();
        }
        if (m_captionView != null) {
            m_captionView.bringToFront();
        }
        if (mCaptionViewMap != null && !mCaptionViewMap.isEmpty()) {
            for (HashMap.Entry<String, MyTextView> entry : mCaptionViewMap.entrySet()) {
                entry.getValue().bringToFront();
            }
        }
        if (m_captionWraperView != null && USE_CAPTIONWRAPER) {
            m_captionWraperView.bringToFront();
        }

        if (mCaptionWraperViewMap != null && !mCaptionWraperViewMap.isEmpty()) {
            for (HashMap.Entry<String, LinearLayout> entry : mCaptionWraperViewMap.entrySet()) {
                entry.getValue().bringToFront();
            }
        }

        if (diecutView != null) {
            diecutView.bringToFront();
        }
    }

    /**
     * ViewGroup.updateViewLayout throws when the view is not a child of this layout or when the
     * params fail the FrameLayout check, for example plain ViewGroup.LayoutParams. In that case
     * the view is detached from any parent and added here with the given params. A failure there
     * is only logged.
     */
    protected void updateViewLayoutParams(View view, ViewGroup.LayoutParams layoutParams) {
        try {
            updateViewLayout(view, layoutParams);
        } catch (Exception e) {
            try {
                ViewParent parent = view.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(view);
                }
                addView(view, layoutParams);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Sizes and places the default photo slot from its fractions. For example, m_width 800, wslot
     * 0.5 and xslot 0.25 give width 400 and leftMargin 200. Positions within 0.01 of zero snap to
     * a margin of 0.
     */
    protected LayoutParams getPhotoLayoutParams() {
        MugPhotoSlot firstSlot = m_template.getDefaultPhotoSlot();
        LayoutParams params = new LayoutParams((int) (m_width * firstSlot.wslot), (int) (m_height * firstSlot.hslot));
        params.leftMargin = (Math.abs(firstSlot.xslot) < 0.01) ? 0 : (int) (firstSlot.xslot * m_width);
        params.topMargin = (Math.abs(firstSlot.yslot) < 0.01) ? 0 : (int) (firstSlot.yslot * m_height);
        return params;
    }

    /**
     * Uses the default caption slot, grown by CAPTION_OFFSET on each side. For example, with
     * m_width 1000, wslot 0.6 and xslot 0.2, the width is 600 plus twice the offset and leftMargin
     * is 200 minus the offset, so the box is centred on the slot.
     */
    protected LayoutParams getCaptionLayoutParams() {
        MugCaptionSlot firstSlot = m_template.getDefaultCaptionSlot();
        LayoutParams params = new LayoutParams((int) (m_width * firstSlot.wslot + CAPTION_OFFSET * 2), (int) (m_height * firstSlot.hslot + CAPTION_OFFSET * 2));
        params.leftMargin = (int) ((firstSlot.xslot * m_width) - CAPTION_OFFSET);
        params.topMargin = (int) (firstSlot.yslot * m_height - CAPTION_OFFSET);

        return params;
    }

    /**
     * Same sizing as the default-slot version, applied to the given slot. Used for per-slot
     * caption views in text-only templates.
     */
    protected LayoutParams getCaptionLayoutParams(MugCaptionSlot slot) {
        LayoutParams params = new LayoutParams((int) (m_width * slot.wslot + CAPTION_OFFSET * 2), (int) (m_height * slot.hslot + CAPTION_OFFSET * 2));
        params.leftMargin = (int) ((slot.xslot * m_width) - CAPTION_OFFSET);
        params.topMargin = (int) (slot.yslot * m_height - CAPTION_OFFSET);

        return params;
    }

    /**
     * Wrapper bounds equal the default caption slot exactly, since CAPTIONWRAPER_MARGIN is 0. Taps
     * register on the slot area, not on the offset border.
     */
    protected LayoutParams getCaptionWrapperLayoutParams() {
        MugCaptionSlot firstSlot = m_template.getDefaultCaptionSlot();
        LayoutParams params = new LayoutParams((int) (m_width * firstSlot.wslot + CAPTIONWRAPER_MARGIN), (int) (m_height * firstSlot.hslot + CAPTIONWRAPER_MARGIN));
        params.leftMargin = (int) ((firstSlot.xslot * m_width) - CAPTIONWRAPER_MARGIN);
        params.topMargin = (int) (firstSlot.yslot * m_height - CAPTIONWRAPER_MARGIN);
        return params;
    }

    protected LayoutParams getCaptionWrapperLayoutParams(MugCaptionSlot slot) {
        LayoutParams params = new LayoutParams((int) (m_width * slot.wslot + CAPTIONWRAPER_MARGIN), (int) (m_height * slot.hslot + CAPTIONWRAPER_MARGIN));
        params.leftMargin = (int) ((slot.xslot * m_width) - CAPTIONWRAPER_MARGIN);
        params.topMargin = (int) (slot.yslot * m_height - CAPTIONWRAPER_MARGIN);
        return params;
    }

    /**
     * Builds a fresh edit helper sized to the photo slot, with zero bleeding and a size key such
     * as "400x300". It is initialised from the bitmap's dimensions and the first cart item's face
     * info.
     */
    protected void resetImageTouchView(ImageTouchView touchView, Bitmap firstBitmap) {
        touchView.setImageBitmap(firstBitmap);
        ViewGroup.LayoutParams params = getPhotoLayoutParams();
        MDPhotoEditHelper photoEditHelper = new UpsellPhotoEditHelper();
        photoEditHelper.setViewSize(new SizeF(params.width, params.height));
        photoEditHelper.setBleeding(new RectF(0, 0, 0, 0));
        photoEditHelper.setFrameSize(new SizeF(params.width, params.height));
        photoEditHelper.setSizeType(String.format(Locale.getDefault(), "%dx%d", params.width, params.height));
        photoEditHelper.setBitmap(new MDPhotoEditHelper.BitmapObject(firstBitmap.getWidth(), firstBitmap.getHeight()));
        MDCart.MDCartItem cartItem = m_mugItem.getCartItem(0);
        photoEditHelper.initFaceInfo(cartItem);
        // With no cart item or no saved crop, the helper computes one from scratch: reset, face
        // detection, then the no-blank limit. The result is stored on the default photo, so later
        // refreshes reapply the same crop instead of recomputing it.
        if (cartItem == null || m_mugItem.getDefaultPhoto().getEditInfo() == null) {
            photoEditHelper.ResetMeta();
            photoEditHelper.doFaceDetect();
            photoEditHelper.applyNoBlankLimit();
            m_mugItem.getDefaultPhoto().setEditInfo(photoEditHelper.getRelativeMeta());
        } else {
            photoEditHelper.setRelativeMeta(m_mugItem.getDefaultPhoto().getEditInfo());
        }

        // Hands the finished helper to the touch view, which applies it as the photo's initial
        // crop.
        touchView.setInitialMaskHelper_AlwaysApplyFilter(photoEditHelper);
    }

    /**
     * Reuses the helper already attached to the touch view and only reapplies the saved crop and
     * face info. Any exception is printed and swallowed, leaving the view as it was.
     */
    protected void resetImageTouchViewEditHelper(ImageTouchView touchView) {
        if (touchView == null) {
            return;
        }
        try {
            MDPhotoEditHelper photoEditHelper = touchView.getMaskHelper();
            if (photoEditHelper == null) {
                Log.e(TAG, "resetImageTouchViewEditHelper--->photoEditHelper==null!");
            }
            MDCart.MDCartItem cartItem = m_mugItem.getCartItem(0);
            if (cartItem != null && m_mugItem.getDefaultPhoto().getEditInfo() != null) {
                photoEditHelper.setRelativeMeta(m_mugItem.getDefaultPhoto().getEditInfo());
            }

            if (photoEditHelper != null) {
                photoEditHelper.initFaceInfo(cartItem);
            }
            touchView.setInitialMaskHelper_AlwaysApplyFilter(photoEditHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false without calling super means no child sees the event, and the parent is told
     * it was not consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnable) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does nothing until the warning view exists. When the isWarnning flag is off the badge is
     * forced GONE whatever the argument is.
     */
    public void showWarnning(boolean isWarnning) {
        if (m_WarningView == null) {
            return;
        }
        if (!m_flag.isWarnning) {
            m_WarningView.setVisibility(View.GONE);
        } else {
            m_WarningView.setVisibility(isWarnning ? VISIBLE : GONE);
        }

    }

    /**
     * Only stores the value. Touches are gated at once, but photo gestures are added only on the
     * next background load.
     */
    public void enableTouch(boolean enable) {
        touchEnable = enable;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    /**
     * Public entry point for a full rebuild with the current item, template and size.
     */
    public void refresh() {
        internalRefresh();
    }

    /**
     * Looks up the item and template for id from their singletons, replaces both and rebuilds. The
     * size and flags stay as they were.
     */
    public void refreshTemplate(String id) {
        MugItem mugItem = MugItemManager.getInstance().getMugItem(id);
        MugTemplate template = PreferencesRepository.getInstance().getMugTemplate(id);
        m_mugItem = mugItem;
        m_template = template;
        refresh();
    }

    /**
     * Loads into diecutView, which exists only after a background load has completed. The path is
     * decoded at the mug size, and an empty path only logs, without notifying the listener.
     */
    protected void refreshDiecut(String diecutPath, final PageLoadingListener listener) {
        if (TextUtils.isEmpty(diecutPath)) {
            Log.e(TAG, "refreshDiecut--->maskLayer==null!");
            return;
        }

        doLoadImage(diecutPath, new FPImageSize(m_width, m_height), options, new FPSimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
                super.onLoadingComplete(imageUri, view, bmp);
                diecutView.setImageBitmap(bmp);
                if (listener != null) {
                    listener.onImageLoadingComplete(MugView.this);
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                if (listener != null) {
                    listener.onImageLoadingStarted(MugView.this);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if (listener != null) {
                    listener.onImageLoadingFailed(MugView.this);
                }
            }
        });
    }

    /**
     * With no first cart item, or for a pure-caption template, the method returns with no listener
     * calls. isRefresh true reloads the bitmap, while false only reapplies the saved crop to the
     * bitmap already shown.
     */
    public void refreshPhoto(boolean isRefresh, PhotoLoadingListener listner) {
        MDCart.MDCartItem cartItem = m_mugItem.getCartItem(0);
        if (cartItem == null) {
            Log.e(TAG, "refreshPhoto--->cartItem==null!");
            return;
        }
        if (isPureCaptionTemplate()) {
            return;
        }
        if (m_mugItem.getPhotos() != null && m_mugItem.getPhotos().size() > 0) {
            // already have one photo

            // hide add image view
            if (m_flag.isShowAddImage && m_addImageView != null && m_addImageView.getParent() != null) {
                MugView.this.removeView(m_addImageView);
            }

            // Chooses the URI and options the same way as internalRefresh: local sources use the
            // original URI with no disk cache, and others use the preview.
            if (isRefresh) {
                String uri = cartItem.getPreview();

                FPDisplayImageOptions simpleOption = imageOptions;
                if (cartItem.getSource() == Source.Local) {
                    simpleOption = localImageOptions;
                    uri = cartItem.getUri();
                }
                doLoadImage(uri, new FPImageSize(m_width, m_height), simpleOption, new FPSimpleImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        MugView.this.showProgress(true);
                        if (listner != null) {
                            listner.onPhotoLoadingStarted(MugView.this);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        MugView.this.showProgress(false);
                        if (listner != null) {
                            listner.onPhotoLoadingFailed(MugView.this);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        MugView.this.setBackgroundResource(android.R.color.white);
                        m_photoView.setCustomPhotoViewMode(CommonUtils.isPNG(imageUri) ? CustomPhotoView.Mode.NORMAL_MODE : CustomPhotoView.Mode.FRAME_MODE);
                        resetImageTouchView(m_photoView, loadedImage);
                        MugView.this.showProgress(false);
                        if (listner != null) {
                            listner.onPhotoLoadingComplete(MugView.this);
                        }
                        if (m_mugItem.getPhotos() != null && m_mugItem.getPhotos().size() > 0) {
                            try {
                                MDPhotoEditHelper.MDImageMeta meta = m_mugItem.getPhotos().get(0).getEditInfo();
                                float width = Float.parseFloat(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getSizeWidth()) / 2;
                                float height = Float.parseFloat(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getSizeHeight()) / 2;
                                String key = width * m_template.getPhotoSlots().get(0).wslot + "x" + height * m_template.getPhotoSlots().get(0).hslot;
                                boolean isWarning = getWarningMessagePhoto(key, getMugItem().getCartItem(0), meta);

                                showWarnning(isWarning);
                            } catch (NumberFormatException e){
                                showWarnning(false);
                                e.printStackTrace();
                            }
                        } else {
                            showWarnning(false);
                        }
                    }
                });
            } else {
                // Used when only the crop or face data changed, such as after an edit elsewhere,
                // without decoding the photo again.
                resetImageTouchViewEditHelper(m_photoView);
            }
        } else {
            // no photo, show add image view
            if (m_flag.isShowAddImage) {
                if (m_addImageView != null && m_addImageView.getParent() != null) {
                    updateViewLayoutParams(m_addImageView, getPhotoLayoutParams());
                } else {
                    m_addImageView = new LinearLayout(m_context);
                    View addView = LayoutInflater.from(m_context).inflate(R.layout.md_view_holidaycard_addimage, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER;
                    m_addImageView.addView(addView, lp);
                    MugView.this.addView(m_addImageView, getPhotoLayoutParams());
                }

                MugPhotoSlot photoSlot = m_template.getDefaultPhotoSlot();
                m_addImageView.setScaleX(photoSlot.add_image_scale);
                m_addImageView.setScaleY(photoSlot.add_image_scale);
                if (m_photoView != null) {
                    m_photoView.setImageDrawable(null);
                }
            }

        }
    }

    /**
     * Drops every per-slot caption and wrapper view and creates new ones from the template's
     * caption slots, keyed by pslotName. Slots with the same name share one map entry.
     */
    private void initCaptionMap() {
        if (USE_CAPTIONWRAPER) {
            for (MyTextView value : mCaptionViewMap.values()) {
                if (value != null) {
                    removeView(value);
                }
            }
            mCaptionViewMap.clear();
            for (MugCaptionSlot slot : m_template.getCaptionSlots()) {
                MyTextView captionView = new MyTextView(m_context);
                captionView.setVisibility(View.VISIBLE);
                // In wrapper mode a slot's border follows its editable flag, so only editable
                // slots show an outline. Without wrappers, borders are always off.
                captionView.setBorderValidate(slot.editable);
                mCaptionViewMap.put(slot.pslotName, captionView);
                addView(captionView, getCaptionLayoutParams(slot));
            }


            for (LinearLayout value : mCaptionWraperViewMap.values()) {
                if (value != null) {
                    removeView(value);
                }
            }
            mCaptionWraperViewMap.clear();

            // Wrappers are added after all caption views, so they stack above them and receive the
            // taps.
            for (MugCaptionSlot slot : m_template.getCaptionSlots()) {
                LinearLayout mCaptionWraperView = new LinearLayout(m_context);
                mCaptionWraperView.setContentDescription(slot.pslotName + "_m_captionWraperView");
                mCaptionWraperView.setVisibility(View.VISIBLE);
                mCaptionWraperView.setGravity(Gravity.TOP | Gravity.LEFT);
                mCaptionWraperViewMap.put(slot.pslotName, mCaptionWraperView);
                addView(mCaptionWraperView, getCaptionWrapperLayoutParams(slot));
            }
        } else {
            for (MyTextView value : mCaptionViewMap.values()) {
                if (value != null) {
                    removeView(value);
                }
            }
            mCaptionViewMap.clear();
            for (MugCaptionSlot slot : m_template.getCaptionSlots()) {
                MyTextView captionView = new MyTextView(m_context);
                captionView.setVisibility(View.VISIBLE);
                captionView.setBorderValidate(false);
                mCaptionViewMap.put(slot.pslotName, captionView);
                addView(captionView, getCaptionLayoutParams(slot));
            }
        }
    }

    /**
     * Without wrappers, each caption view is re-laid to its slot first. With wrappers, the layout
     * from initCaptionMap is kept.
     */
    private void refreshCaptionMap() {
        if (!USE_CAPTIONWRAPER) {
            for (HashMap.Entry<String, MyTextView> item : mCaptionViewMap.entrySet()) {
                updateViewLayoutParams(item.getValue(), getCaptionLayoutParams(m_template.getCaptionSlot(item.getKey())));
            }
        }
        for (HashMap.Entry<String, MyTextView> item : mCaptionViewMap.entrySet()) {
            String key = item.getKey();
            MugCaptionSlot slot = m_template.getCaptionSlot(key);
            MyTextView captionView = item.getValue();
            MugCaption theCaption = m_mugItem.getCaption(key);
            // A locally edited caption shows its content even when that content is empty. An
            // unedited caption shows its content if it has any, and otherwise the slot's default
            // caption.
            if (theCaption.isLocalEdited() || !TextUtils.isEmpty(theCaption.getContent())) {
                captionView.setText(theCaption.getContent());
            } else {
                captionView.setText(slot.default_caption);
            }
            
            // A slot with content_ref "second_text:first_char" mirrors the upper-cased first
            // letter of the second_text caption. For example, "blue" gives "B", and an empty
            // string gives empty text. This only happens once second_text has been locally edited,
            // and the slot is then marked as edited too.
            if (TextUtils.equals("second_text:first_char",slot.content_ref)) {
                MugCaption secondTextCaption = m_mugItem.getCaption("second_text");
                if (secondTextCaption.isLocalEdited()) {
                    if (TextUtils.isEmpty(secondTextCaption.getContent())) {
                        captionView.setText("");
                    } else {
                        captionView.setText(("" + secondTextCaption.getContent().charAt(0)).toUpperCase());
                    }
                    try {
                        theCaption.setIsLocalEdited(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
            }

            // generate date text
            if(TextUtils.equals(slot.type,"date")) {
                if (!theCaption.isLocalEdited()) {
                    try {
                        Date date = new Date();
                        captionView.setText(new SimpleDateFormat(slot.default_caption).format(date));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            captionView.setBackground(null);
            captionView.setSlot(slot);
            captionView.setFont(theCaption.getFont());
            captionView.setTypeface(MDFontCacheManager.getInstance().loadTypeface(slot.face_url));
            // A colour option's per-slot font colour overrides the caption's own hex colour when
            // the item has a colour and the template supports options.
            if (!TextUtils.isEmpty(m_mugItem.getColor()) && m_template.hasColorOptions()) {
                captionView.setTextColor(m_mugItem.getColorOptionFontColor(m_mugItem.getColor(), slot.pslotName));
            } else {
                captionView.setTextColor(CommonUtils.colorWithHexString(theCaption.getColor()));
            }
            // Same alignment value and single-line mode as the single-caption path in
            // refreshCaption.
            captionView.setTextAlign(69632);
            captionView.setSingleLine(true);
            captionView.setBorderColor(slot.text_border_color);
            // The calculator reads the text just set on the view, so the text steps above must run
            // first. It returns both the fitted text and the font size in pixels.
            WDTextFontSizeCalculator.TextFontParam textFontParam = refreshCaptionContentAndFontSize(slot, theCaption, captionView);
            captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontParam.fontSize);
            // If fitting changed a user-edited text, for example by trimming it, the stored
            // content is updated. A difference only in letter case does not count.
            if (theCaption.isLocalEdited() && !textFontParam.text.equalsIgnoreCase(theCaption.getContent())) {
                try {
                    theCaption.setContent(textFontParam.text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Only editable slots show the calculator's fitted text. Fixed slots keep the text
            // chosen above.
            if(slot.editable) {
                captionView.setText(textFontParam.text);
            }
            captionView.contentSizeToFit(textFontParam.textBoundingRatio, theCaption.getFont(), false);
        }
    }

    /**
     * Does nothing for templates without caption slots. In the single-caption path it needs
     * m_captionView, which exists only after a background load completes, and it uses only the
     * first caption.
     */
    public void refreshCaption() {
        if (m_template.getCaptionSlots().size() <= 0) {
            return;
        }
        if (m_template.isTextOnly()) {
            refreshCaptionMap();
        } else {
            // Without wrappers the caption view is re-laid to the default slot. With wrappers its
            // layout from internalRefresh is kept.
            if (!USE_CAPTIONWRAPER) {
                ViewGroup.LayoutParams params = getCaptionLayoutParams();
                updateViewLayoutParams(m_captionView, params);
            }
            m_captionView.setBackgroundDrawable(null);
            ArrayList<MugCaption> captions = m_mugItem.getTexts();
            if(captions == null || captions.isEmpty()) {
                Log.e(TAG, "refreshCaption--->captions==null!");
                return;
            }
            MugCaption theCaption = captions.get(0);
            if (m_captionView instanceof MyTextView) {
                if (theCaption.isLocalEdited() || !TextUtils.isEmpty(theCaption.getContent())) {
                    ((MyTextView) m_captionView).setText(theCaption.getContent());
                } else {
                    String s = m_template.getDefaultCaptionSlot().default_caption;
                    ((MyTextView) m_captionView).setText(s);
                }
                ((MyTextView) m_captionView).setSlot(m_template.getDefaultCaptionSlot());
                ((MyTextView) m_captionView).setFont(theCaption.getFont());
                m_captionView.setTypeface(MDFontCacheManager.getInstance().loadTypeface(m_template.getDefaultCaptionSlot().face_url));
                if (!TextUtils.isEmpty(m_mugItem.getColor()) && m_template.hasColorOptions()) {
                    m_captionView.setTextColor(m_mugItem.getColorOption_FontColor(m_mugItem.getColor()));
                } else {
                    m_captionView.setTextColor(CommonUtils.colorWithHexString(theCaption.getColor()));
                }
                ((MyTextView) m_captionView).setTextAlign(69632);
                m_captionView.setSingleLine(true);

                // Fits the first caption into the default slot. The fitted text is then set back
                // on the view, unlike the per-slot path, where that happens only for editable
                // slots.
                WDTextFontSizeCalculator.TextFontParam textFontParam = refreshCaptionContentAndFontSize(m_template.getDefaultCaptionSlot(), theCaption, m_captionView);

                m_captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontParam.fontSize);

                if (theCaption.isLocalEdited() && !textFontParam.text.equalsIgnoreCase(theCaption.getContent())) {
                    try {
                        theCaption.setContent(textFontParam.text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                ((MyTextView) m_captionView).setText(textFontParam.text);

                ((MyTextView) m_captionView).contentSizeToFit(textFontParam.textBoundingRatio, theCaption.getFont(), false);
            }
        }
    }
    
    /**
     * Returns null when any argument is missing. Otherwise it configures the shared calculator
     * with the view's current text and the slot bounds, and returns its result.
     */
    protected WDTextFontSizeCalculator.TextFontParam refreshCaptionContentAndFontSize(MugCaptionSlot slot, MugCaption caption, TextView textview) {
        if (slot == null || caption == null || textview == null) {
            Log.e(TAG, "refreshCaptionFontSize--->slot==null || caption==null || editText==null!");
            return null;
        }

        if (m_textFontSizeCaulator == null) {
            m_textFontSizeCaulator = new WDTextFontSizeCalculator();
        }
        // Optional persisted base size for the mug. A stored 0, the default, means none is set.
        int template_base_width = PersistData.instance().getInt("mug_base_width", 0);
        int template_base_height = PersistData.instance().getInt("mug_base_height", 0);
        float scale = 1.0f;
        if (template_base_width == 0) {// no base width configured: size the font for the current mug
            template_base_width = m_width;
        } else {
            // Only the width ratio scales the font. For example, a base width of 600 with m_width
            // 900 gives a scale of 1.5, so a calculated 20 px font becomes 30 px.
            scale = (float) m_width / (float) template_base_width;
        }
        if (template_base_height == 0) {// no base height configured: size the font for the current mug
            template_base_height = m_height;
        }

        m_textFontSizeCaulator.slotKey = slot.pslotName;
        m_textFontSizeCaulator.textContent = textview.getText() != null ? textview.getText().toString() : "";
        // Bounds are the slot fractions of the base size, or of the view size when no base is
        // stored.
        m_textFontSizeCaulator.textSlotBounds = new RectF(0f, 0f, template_base_width * slot.wslot, template_base_height * slot.hslot);
        m_textFontSizeCaulator.mugCaptionSlot = slot;
        m_textFontSizeCaulator.mugCaption = caption;
        m_textFontSizeCaulator.isInEditTextScreen = false;
        // The scale is applied after the calculation, so the calculator always works in base-size
        // units.
        WDTextFontSizeCalculator.TextFontParam textFontSize = m_textFontSizeCaulator.run();
        if (Float.compare(scale, 1.0f) != 0) {
            textFontSize.fontSize *= scale;
        }
        return textFontSize;
    }

    /**
     * False for a null item and for text-only templates, even if photos exist. Otherwise true when
     * the photo list is non-empty.
     */
    public boolean isPhotoAdded() {
        return m_mugItem == null ? false : (m_template != null && m_template.isTextOnly()) ? false : m_mugItem.getPhotos() != null && m_mugItem.getPhotos().size() > 0;
    }

    /**
     * True when the template's photo slot list is null or empty. Photo view creation, refreshPhoto
     * and the warning logic are skipped for such templates.
     */
    public boolean isPureCaptionTemplate() {
        ArrayList<MugPhotoSlot> photoSlots = m_template.getPhotoSlots();
        return photoSlots == null || photoSlots.size() <= 0;
    }

    /**
     * Stores the new size and rebuilds, so every slot-derived layout is recalculated from it.
     */
    public void refreshAfterScreenRotate(int width, int height) {
        m_width = width;
        m_height = height;
        internalRefresh();
    }

    /**
     * An empty URL logs and returns without calling any listener, so callers get no started,
     * failed or complete callback for it.
     */
    protected void doLoadImage(String url, FPImageSize targetSize, FPDisplayImageOptions options, FPImageLoadingListener listner) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "doLoadImage--->uri==null!");
            return;
        }

        // The target is not tied to a view, so the decoded bitmap reaches the screen only through
        // the listener, which places it itself.
        FPNonViewAware imageAware = new FPNonViewAware(targetSize, FPViewScaleType.CROP);

        FPImageLoader.getInstance().displayImage(url, imageAware, options, listner);
    }

    /**
     * options and imageOptions have identical settings: memory and disk caching, EXIF orientation,
     * an exact scale and ARGB_8888 bitmaps.
     */
    protected final FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();
    protected final FPDisplayImageOptions imageOptions = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();
    /**
     * Same as imageOptions except that it skips the disk cache. It is used for Source.Local
     * photos.
     */
    protected final FPDisplayImageOptions localImageOptions = new FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .imageScaleType(FPImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new FPSimpleBitmapDisplayer())
            .build();

    /**
     * Attaches the listener to the views that exist at call time, so call it after a load has
     * completed. In text-only templates each view is tagged with its slot name, so the listener
     * can tell slots apart. Only editable slots get the listener, and the editable flag is read
     * from the item's layout template.
     */
    public void addCaptionClickListener(View.OnClickListener clickListener) {
        if (USE_CAPTIONWRAPER) {
            if (m_template.isTextOnly()) {
                if (mCaptionWraperViewMap != null && !mCaptionWraperViewMap.isEmpty()) {
                    for (HashMap.Entry<String, LinearLayout> entry : mCaptionWraperViewMap.entrySet()) {
                        entry.getValue().setTag(entry.getKey());
                        if (m_mugItem.getLayoutTemplate().getCaptionSlot(entry.getKey()).editable) {
                            entry.getValue().setOnClickListener(clickListener);
                        }
                    }
                }
            } else {
                if (m_captionWraperView != null) {
                    m_captionWraperView.setOnClickListener(clickListener);
                }
            }
        }

        // The caption views themselves get the listener too, whether or not wrappers exist.
        if (m_template.isTextOnly()) {
            if (mCaptionViewMap != null && !mCaptionViewMap.isEmpty()) {
                for (HashMap.Entry<String, MyTextView> entry : mCaptionViewMap.entrySet()) {
                    entry.getValue().setTag(entry.getKey());
                    if (m_mugItem.getLayoutTemplate().getCaptionSlot(entry.getKey()).editable) {
                        entry.getValue().setOnClickListener(clickListener);
                    }
                }
            }
        } else {
            if (m_captionView != null) {
                m_captionView.setOnClickListener(clickListener);
            }
        }
    }

    public void addPhotoClickListener(View.OnClickListener clickListener) {
        if (m_photoView != null) {
            m_photoView.setOnClickListener(clickListener);
        }
    }

    /**
     * This listener is also what the warning dialog's Replace button calls.
     */
    public void addPhotoClickListener(ImageTouchView.ImageOnClickListener clickListener) {
        if (m_photoView != null) {
            m_photoView.setImageOnClickListener(clickListener);
        }
    }

    /**
     * Creates the overlay on first use and otherwise re-lays it to m_width by m_height, centred.
     * It is brought to front only when shown, because bringViewsToFront leaves it out.
     */
    public void showProgress(boolean show) {
        LayoutParams params = new LayoutParams(m_width, m_height);
        params.gravity = Gravity.CENTER;
        if (m_loadingView == null) {
            m_loadingView = (FrameLayout) LayoutInflater.from(m_context).inflate(R.layout.md_view_holidaycard_loading, null);
            MugView.this.addView(m_loadingView, params);
        } else {
            updateViewLayoutParams(m_loadingView, params);
        }

        if (m_loadingView != null) {
            m_loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                m_loadingView.bringToFront();
            }
        }
    }

    /**
     * Used by internalRefresh and refreshDiecut to report background and die-cut loads. The
     * complete call can come from the photo path, the no-photo path or the caption path.
     */
    public interface PageLoadingListener {
        void onImageLoadingStarted(MugView holidayCoffeeView);

        void onImageLoadingFailed(MugView holidayCoffeeView);

        void onImageLoadingComplete(MugView holidayCoffeeView);
    }

    /**
     * Used only by refreshPhoto when isRefresh is true.
     */
    public interface PhotoLoadingListener {
        void onPhotoLoadingStarted(MugView self);

        void onPhotoLoadingFailed(MugView self);

        void onPhotoLoadingComplete(MugView self);
    }

    public MugTemplate getTemplate() {
        return m_template;
    }

    /**
     * Renders the view into a bitmap no larger than 400 px on its longer side. When nothing has
     * been measured yet, it first measures and lays out at m_width by m_height.
     */
    public Bitmap getCachedBmpOfView() {
        int w = m_width;
        int h = m_height;
        if (getMeasuredHeight() <= 0) {
            measure(m_width, m_height);
            layout(0, 0, m_width, m_height);
        } else {
            w = getLayoutParams().width;
            h = getLayoutParams().height;
        }
        float scale = 1;
        // For a 1000 by 800 view, the longer side 1000 gives a scale of 0.4, so the bitmap is 400
        // by 320. Views of 400 px or less are kept at scale 1.
        int maxSize = 400;
        if (w > maxSize || h > maxSize) {
            float maxS = w > h ? w : h;
            scale = maxSize / maxS;
        }
        // RGB_565 has no alpha channel, so transparent areas come out opaque.
        Bitmap bmpCache = Bitmap.createBitmap((int) (w * scale), (int) (h * scale), Bitmap.Config.RGB_565);
        Canvas canvasCache = new Canvas(bmpCache);
        canvasCache.scale(scale, scale);
        draw(canvasCache);
        return bmpCache;
    }

    /**
     * Returns true when the photo is too small for the print size in sizeType. Sources and formats
     * that cannot be checked return false, and so does any exception.
     */
    protected boolean getWarningMessagePhoto(String sizeType, MDCart.MDCartItem cartItem, MDPhotoEditHelper.MDImageMeta relativeMeta) {
        try {
            // Photos from Source.Dropbox or Source.DropboxListAll never trigger the warning.
            if (cartItem.getSelectedPhoto().kCartPhotoSource == Source.Dropbox || cartItem.getSelectedPhoto().kCartPhotoSource == Source.DropboxListAll) {
                return false;
            }

            // Local HEIC or HEIF files, matched case-insensitively by URI suffix, are exempt.
            if (cartItem.getSelectedPhoto().kCartPhotoSource == Source.Local) {
                if (!TextUtils.isEmpty(cartItem.getUri())) {
                    String path = cartItem.getUri().toLowerCase();
                    if (path.endsWith("heic") || path.endsWith("heif")) {
                        return false;
                    }
                }
            }

            if (sizeType.isEmpty()) {
                return false;
            }

            // The caller's crop meta is used first, and the cart item's preferred edit info for
            // this size only when that is null. Without any meta there is no rotation and zoom
            // stays 1.
            MDPhotoEditHelper.MDImageMeta meta;
            if (relativeMeta != null) {
                meta = relativeMeta;
            } else {
                meta = cartItem.getPreferedEditInfo(sizeType);
            }
            boolean isRotate = false;
            float zoom = 1;
            if (meta != null) {
                // Any rotation of 0.01 or more counts as rotated, whatever the angle.
                isRotate = !(Math.abs(meta.rotate - 0.0f) < 0.01f);
                zoom = meta.zoom;
            }

            int width = cartItem.getImageWidth();
            int height = cartItem.getImageHeight();

            // An unknown width or height (0) returns false. Negative values return false in the
            // check just below.
            if (width != 0 && height != 0) {
                if (width < 1 || height < 1) {
                    return false;
                }
                int minWidth = Math.min(width, height);
                int maxHeight = Math.max(width, height);
                // Any prefix up to the first underscore is dropped, so "mug_2.0x1.5" becomes
                // "2.0x1.5". The first number becomes minSize and the second maxSize, whichever is
                // larger.
                String size = sizeType.contains("_") ? sizeType.substring(sizeType.indexOf("_") + 1) : sizeType;
                double minSize = StringUtil.stringToDouble(size.substring(0, size.indexOf("x")));
                double maxSize = StringUtil.stringToDouble(size.substring(size.indexOf("x") + 1));
                // With the key "2.0x1.5" and zoom 1, minEdge is 240 and maxEdge is 180. A zoom of
                // 2 doubles both values.
                int minEdge = (int) (minSize * 120 * zoom);
                int maxEdge = (int) (maxSize * 120 * zoom);
                if (cartItem.getImageWidth() == cartItem.getImageHeight() && Math.abs(zoom - (double) 1) < 0.01) {
                    // When the image is square and zoom is within 0.01 of 1, only the image's
                    // shorter side is compared, against A.
                    return minWidth < minEdge;
                } else {
                    // Otherwise, a rotated photo compares its shorter side against B, and an
                    // unrotated one fails if either side is below its edge.
                    if (isRotate) {
                        return minWidth < maxEdge;
                    } else {
                        // Example: a 1000 by 800 image has a shorter side of 800 and a longer side
                        // of 1000, so 800 < 240 or 1000 < 180 is false and no warning is shown. A
                        // 200 by 150 image warns, because 150 < 240.
                        return (minWidth < minEdge || maxHeight < maxEdge);
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets this view's own size to m_width by m_height, creating params if none exist yet. The
     * bitmap's size plays no part.
     */
    protected void refreshMugViewSize(Bitmap loadedImage) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(m_width, m_height);
        } else {
            layoutParams.width = m_width;
            layoutParams.height = m_height;
        }
        setLayoutParams(layoutParams);
    }

    /**
     * True only for text-only templates in which at least one caption is locally edited. An edit
     * lets internalRefresh show the real mask instead of the sample image.
     */
    protected boolean isCaptionEdited() {
        if (m_template.isTextOnly()) {
            for (MugCaption caption : m_mugItem.getTexts()) {
                if (caption.isLocalEdited()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Display options, all false by default. isShowTextBorder enables caption wrappers, isWarnning
     * allows the low-resolution badge, isShowAddImage allows the placeholder, and
     * isShowNoneSampleImage forces the mask over the sample image.
     */
    public static class MugViewFlag {
        boolean isShowAddImage;
        boolean isShowNoneSampleImage;
        boolean isWarnning;
        boolean isShowTextBorder;

        public MugViewFlag() {
            this(false, false, false, false);
        }

        public MugViewFlag(boolean showAddImage, boolean showNoneSampleImage, boolean showWarningView, boolean isShowTextBorder) {
            isShowAddImage = showAddImage;
            isShowNoneSampleImage = showNoneSampleImage;
            isWarnning = showWarningView;
            this.isShowTextBorder = isShowTextBorder;
        }
    }

    /**
     * Called with the photo view after each user edit to the photo, once the new crop has been
     * saved and the warning updated.
     */
    public interface IPhotoChangedListener {
        void imageChanged(View mugView);
    }

    /**
     * INVISIBLE keeps each view's layout space while it is hidden, so showing it again needs no
     * re-layout. The photo bitmap is also cleared here.
     */
    protected void hideView() {
        if (m_photoView != null) {
            m_photoView.setImageBitmap(null);
            m_photoView.setVisibility(View.INVISIBLE);
        }
        if (m_addImageView != null) {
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

        for (HashMap.Entry<String, LinearLayout> item : mCaptionWraperViewMap.entrySet()) {
            item.getValue().setVisibility(View.INVISIBLE);
        }

        for (HashMap.Entry<String, MyTextView> item : mCaptionViewMap.entrySet()) {
            item.getValue().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requires m_photoView to exist. internalRefresh calls this once, right after creating the
     * photo view.
     */
    public void initPhotoViewListener() {

        m_photoView.setImageChangeListener(new ImageTouchView.ImageChangedListener() {
            @Override
            public void imageChanged(View view) {
                // Without an edit helper there is nothing to save, so the change is ignored and
                // the outer listener is not told.
                MDPhotoEditHelper phx = m_photoView.getMaskHelper();
                if (phx != null) {
                    MDPhotoEditHelper.MDImageMeta meta = phx.getRelativeMeta();
                    ArrayList<MugPhoto> mugPhotos = m_mugItem.getPhotos();
                    if (mugPhotos != null && mugPhotos.size() > 0) {
                        MDCart.MDCartItem cartItem = m_mugItem.getCartItem(0);
                        phx.initFaceInfo(cartItem);
                        if (cartItem != null) {
                            m_mugItem.getDefaultPhoto().setEditInfo(meta);
                        }
                    }
                    // The warning is checked again with the crop just edited, so zooming or
                    // rotating can show or hide the badge at once.
                    try {
                        float width = Float.parseFloat(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getSizeWidth()) / 2;
                        float height = Float.parseFloat(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getSizeHeight()) / 2;
                        String key = width * m_template.getPhotoSlots().get(0).wslot + "x" + height * m_template.getPhotoSlots().get(0).hslot;
                        boolean isWarning = getWarningMessagePhoto(key, getMugItem().getCartItem(0), phx.getRelativeMeta());
                        showWarnning(isWarning);
                    } catch (NumberFormatException e){
                        showWarnning(false);
                        e.printStackTrace();
                    }

                    // The outer listener is told only after the crop has been saved and the
                    // warning refreshed.
                    if (m_IPhotoChangedListener != null) {
                        m_IPhotoChangedListener.imageChanged(view);
                    }
                }
            }
        });
    }

    /**
     * Clears the image-change, touch and click listeners so that a leftover photo view stops
     * reacting when the template has no photo slots.
     */
    private void removePhotoViewListener() {
        if (m_photoView != null) {
            m_photoView.setImageChangeListener(null);
            m_photoView.setOnTouchListener(null);
            m_photoView.setImageOnClickListener(null);
        }
    }
}
