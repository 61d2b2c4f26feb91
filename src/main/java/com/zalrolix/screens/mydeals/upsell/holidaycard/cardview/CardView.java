/*
 * Renders one holiday-card preview as a stack of child views: the template image, an optional
 * movable photo, a caption image, a die-cut overlay, and hidden warning and loading overlays. init
 * stores the template and target size, then internalRefresh reads the card's entry from the shared
 * MDHolidayCardCart singleton by template ID and loads the template image asynchronously. The load
 * callback first fits m_width and m_height to the template's web aspect ratio. It then creates or
 * resizes each child in a fixed order, so later children draw on top. The other refresh methods,
 * the caption layout and the low-resolution check all re-read the same cart entry and depend on
 * the m_width and m_height that the callback last set.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.cardview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.zalrolix.fplib.workflow.edit.OverlayGridView;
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
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardDieCut;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.views.ImageTouchView;

import java.util.Locale;

/**
 * init must run before refresh, refreshPhoto, refreshCaption, isPhotoAdded or the slot layout
 * helpers, because each of them dereferences m_template without a null check.
 */
public class CardView extends FrameLayout {
    private final static String TAG = "CardView";

    /**
     * Created lazily in the front-image callback, and only when the template has a photo slot; for
     * pure-caption templates it stays null, which is why refreshPhoto and addPhotoClickListenner
     * test it before use.
     */
    private ImageTouchView m_photoView;
    /**
     * Inflated on the first completed template load; until then showProgress has nothing to
     * toggle.
     */
    private FrameLayout m_loadingView; // 加载Loading

    /**
     * Sized like the photo slot and kept at alpha 0; the photo view's gesture listener fades it in
     * and out when touch is enabled.
     */
    private OverlayGridView m_overlaygridview;

    /**
     * Built once and kept hidden; showWarnning toggles it, and a click on it opens the
     * low-resolution dialog.
     */
    private LinearLayout m_WarningView;
    /**
     * Placeholder put into the photo slot when the cart entry has no photo and isShowAddImage is
     * set; it is removed once a photo exists.
     */
    private LinearLayout m_addImageView;
    /**
     * Transparent touch target that extends CAPTIONWRAPER_MARGIN pixels past every side of the
     * caption slot; addCaptionClickListener attaches to it.
     */
    private LinearLayout m_captionWraperView;
    private ImageView m_captionView;
    /**
     * Created even when no template is set; it holds the sample or front template bitmap, and
     * refreshCaption reads that bitmap's size as a fallback for the web dimensions.
     */
    private ImageView bgView;
    /**
     * Full-card FIT_XY image that is added after the photo and caption views, so it draws above
     * them.
     */
    private ImageView diecutView;
    private IPhotoChangedListener photoChangedListener;

    private ReplacePhotoListener replacePhotoListener;
    /**
     * Read only while the front-image callback sets up the photo view, so enableTouch must be
     * called before init or refresh for it to take effect.
     */
    private boolean touchEnable = false; //是否支持点击
    /**
     * Only stored and returned by this view; nothing here branches on it.
     */
    private boolean isEditable = false;//是否支持编辑
    private boolean isShowAddImage = false;
    /**
     * When true, the front-image path is taken even if the cart has no photo, so the sample image
     * is never shown.
     */
    private boolean isShowNoneSampleImage = false;

    private MDHolidayCardTemplate m_template;
    /**
     * Start as the size passed to init or refreshAfterScreenRotate; refreshCardViewSize then
     * shrinks one of them to match the template aspect ratio, and every slot rectangle is derived
     * from the result.
     */
    private int m_width; // 宽
    private int m_height; // 高
    private Context m_context;
    /**
     * Pixels added on each side of the caption slot when the wrapper rectangle is built.
     */
    private final int CAPTIONWRAPER_MARGIN = 50;
    private final boolean USE_CAPTIONWRAPER = true;
    private PageLoadingListener pageLoadingListener;

    /**
     * Each constructor builds the same three option sets, because final fields must be assigned on
     * every constructor path.
     */
    public CardView(Context context) {
        super(context);
        // IN_SAMPLE_INT scaling with disk caching; used only for die-cut images.
        options = new FPDisplayImageOptions.Builder()
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .imageScaleType(FPImageScaleType.IN_SAMPLE_INT)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new FPSimpleBitmapDisplayer())
                        .build();
        // NONE_SAFE scaling with disk caching; used for template images and for non-local photo
        // previews.
        imageOptions = new FPDisplayImageOptions.Builder()
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .imageScaleType(FPImageScaleType.NONE_SAFE)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new FPSimpleBitmapDisplayer())
                        .build();
        // Caching is off in memory and on disk; used when a photo comes from a local source and is
        // loaded by its uri.
        localImageOptions = new FPDisplayImageOptions.Builder()
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(false)
                        .cacheOnDisk(false)
                        .considerExifParams(true)//把EXIF信息附加到URI.
                        .imageScaleType(FPImageScaleType.NONE_SAFE)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new FPSimpleBitmapDisplayer())
                        .build();
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        options = new FPDisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(FPImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FPSimpleBitmapDisplayer())
                .build();
        imageOptions = new FPDisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(FPImageScaleType.NONE_SAFE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FPSimpleBitmapDisplayer())
                .build();
        localImageOptions = new FPDisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)//把EXIF信息附加到URI.
                .imageScaleType(FPImageScaleType.NONE_SAFE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FPSimpleBitmapDisplayer())
                .build();
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        options = new FPDisplayImageOptions.Builder()
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .imageScaleType(FPImageScaleType.IN_SAMPLE_INT)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new FPSimpleBitmapDisplayer())
                        .build();
        imageOptions = new FPDisplayImageOptions.Builder()
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .imageScaleType(FPImageScaleType.NONE_SAFE)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new FPSimpleBitmapDisplayer())
                        .build();
        localImageOptions = new FPDisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)//把EXIF信息附加到URI.
                .imageScaleType(FPImageScaleType.NONE_SAFE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new FPSimpleBitmapDisplayer())
                .build();
    }

    /**
     * Stores the inputs and rebuilds the whole card at once. width and height act as bounds: after
     * the template image loads, one of them may be reduced to keep the template's aspect ratio.
     */
    public void init(Context context, MDHolidayCardTemplate template, int width, int height, boolean isShowSample, boolean isShowAdd, PageLoadingListener pageLoadingListener) {
        m_context = context;
        m_template = template;
        m_width = width;
        m_height = height;
        isShowNoneSampleImage = isShowSample;
        isShowAddImage = isShowAdd;
        this.pageLoadingListener = pageLoadingListener;

        internalRefresh();
    }

    /**
     * Returns null until a front-image load has completed for a template with a photo slot.
     */
    public ImageTouchView getImageTouchView() {
        return m_photoView;
    }

    public ImageView getCaptionView() {
        return m_captionView;
    }

    /**
     * Resets the meta on the photo view's current edit helper only; the edit info saved in the
     * cart entry is left untouched.
     */
    public void resetEditInfo() {
        if (m_photoView != null) {
            MDPhotoEditHelper photoEditHelper = m_photoView.getMaskHelper();
            if (photoEditHelper != null)
                photoEditHelper.ResetMeta();
        }
    }

    private final FPDisplayImageOptions options;
    private final FPDisplayImageOptions imageOptions;
    private final FPDisplayImageOptions localImageOptions;

    public IPhotoChangedListener getPhotoChangedListener() {
        return photoChangedListener;
    }

    /**
     * Fired from the photo view's image-change listener, before the resolution warning is
     * recomputed.
     */
    public void setPhotoChangedListener(IPhotoChangedListener photoChangedListener) {
        this.photoChangedListener = photoChangedListener;
    }

    /**
     * Called when the user picks Replace in the low-resolution dialog.
     */
    public void setReplacePhotoListener(ReplacePhotoListener replacePhotoListener) {
        this.replacePhotoListener = replacePhotoListener;
    }

    /**
     * 刷新卡片.
     */
    private void internalRefresh() {
        // The gray background shows through until a template bitmap is set on bgView.
        setBackgroundResource(android.R.color.darker_gray);

        if (bgView == null)
            bgView = new ImageView(getContext());
        // With no template nothing is loaded and the card stays gray; bgView is created before
        // this return so later calls can rely on it.
        if (m_template == null)
            return;
        // The cart entry is read once here and captured by the callbacks, so changes to the cart
        // made while an image loads are not seen by them. The sample image is used when there is
        // no entry, or no photo, and isShowNoneSampleImage is false; otherwise the front image is
        // used. Both are requested at twice the view size.
        final MDHolidayCardCart.CardItem cartItem = MDHolidayCardCart.getInstance().getItemByTemplateID(m_template.getTemplateID());
        // 没有卡片或未添加照片时显示模板的sample图
        if ((cartItem == null || (cartItem != null && !isPhotoAdded())) && !isShowNoneSampleImage) {
            // logo
            doLoadImage(m_template.getHolidayCardTemplatePhotoURL(), new FPImageSize(m_width * 2, m_height * 2), imageOptions, new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);

                    // The page listener gets the start event from the template image; in the
                    // success path, completion is reported later by the die-cut load.
                    if (pageLoadingListener != null)
                        pageLoadingListener.onImageLoadingStarted(CardView.this);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    super.onLoadingComplete(imageUri, view, bitmap);
                    
                    // Must run before any child is sized, because the slot and overlay rectangles
                    // below are computed from the adjusted m_width and m_height.
                    refreshCardViewSize(bitmap);


                    // 刷新卡片背景...
                    ViewGroup.LayoutParams logoParams = bgView.getLayoutParams();
                    // Adds bgView when it has no params or no parent; otherwise resizes it in
                    // place to the new card size.
                    if (logoParams == null || (bgView.getParent() == null)) {
                        logoParams = new ViewGroup.LayoutParams(m_width, m_height);
                        addView(bgView, logoParams);
                    } else {
                        logoParams.width = m_width;
                        logoParams.height = m_height;
                        updateViewLayoutParams(bgView, logoParams);
                    }
                    bgView.setBackgroundResource(android.R.color.transparent);
                    bgView.setImageBitmap(bitmap);

                    // 3. 刷新DieCut
                    if (diecutView == null) {
                        // The die cut takes this card's own layout params, which
                        // refreshCardViewSize has just set, so it covers the whole card.
                        diecutView = new ImageView(m_context);
                        diecutView.setScaleType(ImageView.ScaleType.FIT_XY);
                        addView(diecutView, getLayoutParams());
                    } else {
                        updateViewLayoutParams(diecutView, getLayoutParams());
                    }
                    // 3.1 diecutID
                    if (cartItem == null) {
                        // With no cart entry the template's default die cut is used. refreshDiecut
                        // loads asynchronously and reports onImageLoadingComplete when it
                        // finishes.
                        refreshDiecut(m_template.getDefaultDiecutID(), false, pageLoadingListener);
                    } else {
                        refreshDiecut(cartItem.getDieCutId(), false, pageLoadingListener);
                    }

                    // The loading overlay fills the card; it is added after the die cut so it
                    // draws above it.
                    FrameLayout.LayoutParams wrapper = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    if (m_loadingView == null) {
                        // 5.2 loading
                        m_loadingView = (FrameLayout) LayoutInflater.from(m_context).inflate(R.layout.md_view_holidaycard_loading, null);
                        addView(m_loadingView, wrapper);
                    } else {
                        updateViewLayoutParams(m_loadingView, wrapper);
                    }

                    // The sample path never shows the spinner once the template image is in.
                    showProgress(false);

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);

                    // On failure no child views are built, and the page listener receives only
                    // this failure.
                    if (pageLoadingListener != null)
                        pageLoadingListener.onImageLoadingFailed(CardView.this);
                }

            });
        } else {
            doLoadImage(m_template.getHolidaCardTemplateFrontPhotoURL(), new FPImageSize(m_width * 2, m_height * 2), imageOptions, new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Entered when the cart has a photo, or has an entry for a pure-caption
                    // template (isPhotoAdded returns true for those), or when
                    // isShowNoneSampleImage is set.
                    super.onLoadingStarted(imageUri, view);

                    if (pageLoadingListener != null)
                        pageLoadingListener.onImageLoadingStarted(CardView.this);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    super.onLoadingComplete(imageUri, view, bitmap);

                    refreshCardViewSize(bitmap);

                    // 2.1 If is pure caption left the photo box is empty
                    if (!isPureCaptionTemplate()) {
                        // The photo view and its overlay grid are created together once; on later
                        // passes only m_photoView is given the current slot params.
                        if (m_photoView == null) {
                            m_photoView = new ImageTouchView(m_context);
                            m_photoView.setScaleType(ImageView.ScaleType.MATRIX);
                            addView(m_photoView, getPhotoLayoutParams());

                            m_overlaygridview = new OverlayGridView(m_context);
                            addView(m_overlaygridview, getPhotoLayoutParams());
                            // bringToFront only raises the grid above the children present now;
                            // views added later in this callback draw above it.
                            m_overlaygridview.setAlpha(0);
                            m_overlaygridview.bringToFront();
                            m_overlaygridview.invalidate();
                        } else
                            updateViewLayoutParams(m_photoView, getPhotoLayoutParams());

                        // Safe here because m_photoView was just created or already existed.
                        initPhotoViewListener();

                        if (touchEnable) {
                            m_photoView.addTouchSupport();

                            // Shows the grid instantly when the gesture starts and fades it out
                            // over 500 ms when it ends.
                            m_photoView.setGestureListener(isShow -> {
                                if (isShow)
                                    m_overlaygridview.animate().alpha(1).setDuration(0).start();
                                else
                                    m_overlaygridview.animate().alpha(0).setDuration(500).start();
                            });
                        }

                        // When a photo exists, the add-image placeholder is removed and the photo
                        // is loaded into the photo view.
                        if (cartItem != null && cartItem.getPhotoItem() != null) {
                            // ADD IMAGE
                            if (isShowAddImage && m_addImageView != null && m_addImageView.getParent() != null)
                                removeView(m_addImageView);

                            // 2.3.1 image
                            if (cartItem.getPhotoItem() != null) {
                                // By default the remote preview URL is loaded with cached options;
                                // a Local source switches to the photo's uri and the uncached
                                // local options.
                                String imageUrl = cartItem.getPhotoItem().preview;
                                FPDisplayImageOptions currentOptions = imageOptions;
                                if (cartItem.getPhotoItem().getSource() == Source.Local) {
                                    imageUrl = cartItem.getPhotoItem().uri;
                                    currentOptions = localImageOptions;
                                }

                                // This is a nested asynchronous load, so the photo can arrive
                                // after the rest of the card has been laid out. Failures are
                                // ignored here and the photo view simply stays empty.
                                doLoadImage(imageUrl, new FPImageSize(m_width * 2, m_height * 2), currentOptions, new FPSimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        super.onLoadingStarted(imageUri, view);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                        super.onLoadingComplete(imageUri, view, bitmap);

                                        // Builds a fresh edit helper and either restores or
                                        // creates the placement saved in the cart.
                                        resetImageTouchView(m_photoView, bitmap);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                                        super.onLoadingFailed(imageUri, view, failReason);
                                    }

                                });
                            }
                        }
                    }

                    // 刷新卡片背景...
                    ViewGroup.LayoutParams logoParams = bgView.getLayoutParams();
                    // In this path bgView is added after the photo view, so the front template
                    // image draws above the photo.
                    if (logoParams == null) {
                        logoParams = new ViewGroup.LayoutParams(m_width, m_height);
                        addView(bgView, logoParams);
                    } else {
                        logoParams.width = m_width;
                        logoParams.height = m_height;
                        updateViewLayoutParams(bgView, logoParams);
                    }
                    bgView.setBackgroundResource(android.R.color.transparent);
                    bgView.setImageBitmap(bitmap);

                    // 2.2 create captionView & captionWraperView & set it in hierarchy
                    if (m_captionView == null) {
                        // Created at the slot rectangle; refreshCaption later resizes and moves it
                        // to fit the rendered text image.
                        m_captionView = new ImageView(m_context);
                        m_captionView.setScaleType(ImageView.ScaleType.FIT_XY);
                        addView(m_captionView, getCaptionLayoutParams());
                    } else {
                        updateViewLayoutParams(m_captionView, getCaptionLayoutParams());
                    }

                    if (USE_CAPTIONWRAPER) {
                        // 2.3 create captionWraperView
                        if (m_captionWraperView == null) {
                            m_captionWraperView = new LinearLayout(m_context);
                            m_captionWraperView.setContentDescription("m_captionWraperView");
                            // Added after the caption view, so the transparent wrapper is the view
                            // that receives touches over the caption area.
                            addView(m_captionWraperView, getCaptionWrapperLayoutParams());
                        } else {
                            updateViewLayoutParams(m_captionWraperView, getCaptionWrapperLayoutParams());
                        }
                        m_captionWraperView.setGravity(Gravity.TOP | Gravity.LEFT);
                        m_captionWraperView.setBackgroundResource(android.R.color.transparent);
                    }

                    // 2.4 caption
                    if (cartItem != null && cartItem.getText() != null) {
                        // An in-memory text image is laid out directly. Otherwise a cached file is
                        // looked up by text, font, size, colour, kerning, leading and alignment;
                        // if one is found it is loaded back into the cart before the layout. If
                        // none is found the caption view keeps its current image.
                        if (cartItem.getTextImage() != null) {
                            refreshCaption();
                        } else {
                            // 使用已缓存的文字图片
                            String capFilePath = MDCardCacheManager.getCachedTextImage(cartItem.getText(), m_template.getHolidayCardTemplateCaptionSlot().fontName, cartItem.getFontSize(), cartItem.getFontColor(),
                                    m_template.getHolidayCardTemplateCaptionSlot().kerning, m_template.getHolidayCardTemplateCaptionSlot().leading, m_template.getHolidayCardTemplateCaptionSlot().align);

                            if (!TextUtils.isEmpty(capFilePath)) {
                                MDHolidayCardCart.getInstance().reloadTextImage(m_template.getTemplateID(), capFilePath);
                                refreshCaption();
                            }
                        }
                    }

                    // 2.5 addImage
                    if (!isPureCaptionTemplate()) {
                        // The placeholder is shown only for templates with a photo slot, when
                        // there is no photo and isShowAddImage is true. An existing attached
                        // placeholder is resized; otherwise a new one is inflated and added.
                        if ((cartItem == null || cartItem.getPhotoItem() == null) && isShowAddImage) {
                            if (m_addImageView != null && m_addImageView.getParent() != null)
                                updateViewLayoutParams(m_addImageView, getPhotoLayoutParams());
                            else {
                                m_addImageView = new LinearLayout(m_context);
                                // Inflated without a root; the LinearLayout params below supply
                                // its size and centring.
                                View addImage = LayoutInflater.from(m_context).inflate(R.layout.md_view_holidaycard_addimage, null);

                                LinearLayout.LayoutParams layoutParameter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                layoutParameter.gravity = Gravity.CENTER;
                                m_addImageView.addView(addImage, layoutParameter);
                                addView(m_addImageView, getPhotoLayoutParams());
                            }
                        }
                    }

                    // 5.1 create warning view
                    if (m_WarningView == null) {
                        m_WarningView = (LinearLayout) LayoutInflater.from(m_context).inflate(R.layout.md_view_holidaycard_warning, null);
                        try {
                            // If the inflated layout has fewer than two children, getChildAt
                            // returns null and the resulting exception is printed instead of
                            // propagating.
                            m_WarningView.getChildAt(1).setVisibility(GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Wrap-content and centred, so the warning sits in the middle of the card
                        // above the views added so far.
                        FrameLayout.LayoutParams wrapper = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        wrapper.gravity = Gravity.CENTER;
                        addView(m_WarningView, wrapper);

                        m_WarningView.setOnClickListener(v -> {
                            AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
                            builder.setTitle(R.string.DLG_TITLE_WARNING_SMALL_PHOTO);
                            builder.setMessage(R.string.low_resolution_message)
                                    .setNegativeButton(R.string.TXT_REPLACE, (dialog, which) -> {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (replacePhotoListener != null) {
                                            replacePhotoListener.replacePhoto(CardView.this);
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
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            // AlertDialog returns its buttons only after the dialog is shown, so
                            // the colours are set after show().
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                        });


                        // Hidden until initPhotoViewListener or a caller passes true to
                        // showWarnning.
                        m_WarningView.setVisibility(GONE);
                    }

                    // 3. 刷新DieCut
                    if (diecutView == null) {
                        // Added after the caption, placeholder and warning views, so in this path
                        // the die cut draws above all of them.
                        diecutView = new ImageView(m_context);
                        diecutView.setScaleType(ImageView.ScaleType.FIT_XY);
                        addView(diecutView, getLayoutParams());
                    } else {
                        updateViewLayoutParams(diecutView, getLayoutParams());
                    }
                    // 3.1 diecutID
                    if (cartItem == null) {
                        // Same choice as the sample path: the template default without a cart
                        // entry, otherwise the cart's die cut; the page listener's completion
                        // comes from this load.
                        refreshDiecut(m_template.getDefaultDiecutID(), false, pageLoadingListener);
                    } else {
                        refreshDiecut(cartItem.getDieCutId(), false, pageLoadingListener);
                    }

                    // Added last, so when it is visible the loading overlay covers every other
                    // child.
                    FrameLayout.LayoutParams wrapper = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    if (m_loadingView == null) {
                        // 5.2 loading
                        m_loadingView = (FrameLayout) LayoutInflater.from(m_context).inflate(R.layout.md_view_holidaycard_loading, null);
                        addView(m_loadingView, wrapper);
                    } else {
                        updateViewLayoutParams(m_loadingView, wrapper);
                    }

                    boolean showLoading = false;
                    showProgress(showLoading);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);

                    // As in the sample path, a failed front image leaves the card with no children
                    // built in this pass.
                    if (pageLoadingListener != null)
                        pageLoadingListener.onImageLoadingFailed(CardView.this);
                }

            });
        }
    }

    /**
     * updateViewLayout throws when the view is not a child of this layout or the params type is
     * rejected. The fallback then detaches the view from any parent and adds it here, which also
     * places it last in child order so it draws on top.
     */
    private void updateViewLayoutParams(View view, ViewGroup.LayoutParams params) {
        try {
            updateViewLayout(view, params);
        } catch (Exception e) {
            try {
                ViewParent parent = view.getParent();
                if (parent != null)
                    ((ViewGroup) parent).removeView(view);
                addView(view, params);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }


    // -------- label 1.3. helper method 帮助方法 ----------
    private FrameLayout.LayoutParams getPhotoLayoutParams() {
        // Slot fractions scale the card size. For example, wslot 0.8, hslot 0.5, xslot 0.1 on a
        // 500x700 card give 400x350 at left 50. The template must have a photo slot, so callers
        // check isPureCaptionTemplate first.
        MDHolidayCardPhotoSlot holidayCardTemplatePhotoSlot = m_template.getHolidayCardTemplatePhotoSlot();
        FrameLayout.LayoutParams photoParams = new FrameLayout.LayoutParams((int) (m_width * holidayCardTemplatePhotoSlot.wslot), (int) (m_height * holidayCardTemplatePhotoSlot.hslot));
        // Offsets smaller than 0.01 in magnitude are treated as exactly zero.
        photoParams.leftMargin = (int) (Math.abs(holidayCardTemplatePhotoSlot.xslot) < 0.01 ? 0 : (holidayCardTemplatePhotoSlot.xslot * m_width));
        photoParams.topMargin = (int) (Math.abs(holidayCardTemplatePhotoSlot.yslot) < 0.01 ? 0 : (holidayCardTemplatePhotoSlot.yslot * m_height));
        return photoParams;
    }

    private FrameLayout.LayoutParams getCaptionLayoutParams() {
        // Same scaling as the photo slot, but without snapping small offsets to zero.
        MDHolidayCardCaptionSlot holidayCardTemplateCaptionSlot = m_template.getHolidayCardTemplateCaptionSlot();
        FrameLayout.LayoutParams captionParams = new FrameLayout.LayoutParams((int) (m_width * holidayCardTemplateCaptionSlot.wslot), (int) (m_height * holidayCardTemplateCaptionSlot.hslot));
        captionParams.leftMargin = (int) (holidayCardTemplateCaptionSlot.xslot * m_width);
        captionParams.topMargin = (int) (holidayCardTemplateCaptionSlot.yslot * m_height);

        return captionParams;
    }

    private FrameLayout.LayoutParams getCaptionWrapperLayoutParams() {
        MDHolidayCardCaptionSlot holidayCardTemplateCaptionSlot = m_template.getHolidayCardTemplateCaptionSlot();
        // Grows the caption rectangle by the margin on every side: a 400x100 slot at (50, 60)
        // becomes 500x200 at (0, -40).
        FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams((int) (m_width * holidayCardTemplateCaptionSlot.wslot + 2 * CAPTIONWRAPER_MARGIN), (int) (m_height * holidayCardTemplateCaptionSlot.hslot + 2 * CAPTIONWRAPER_MARGIN));
        wrapperParams.leftMargin = (int) (holidayCardTemplateCaptionSlot.xslot * m_width - CAPTIONWRAPER_MARGIN);
        wrapperParams.topMargin = (int) (holidayCardTemplateCaptionSlot.yslot * m_height - CAPTIONWRAPER_MARGIN);

        return wrapperParams;
    }

    private void resetImageTouchView(ImageTouchView photoView, Bitmap bitmap) {
        // Sizes a new UpsellPhotoEditHelper to the photo slot, with no bleed and a size type text
        // such as "400x350", and gives it the bitmap's pixel dimensions.
        photoView.setImageBitmap(bitmap);

        FrameLayout.LayoutParams imageLayout = getPhotoLayoutParams();
        MDPhotoEditHelper photoEditHelper = new UpsellPhotoEditHelper();
        photoEditHelper.setViewSize(new SizeF(imageLayout.width, imageLayout.height));
        photoEditHelper.setBleeding(new RectF(0, 0, 0, 0));
        photoEditHelper.setFrameSize(new SizeF(imageLayout.width, imageLayout.height));
        photoEditHelper.setSizeType(String.format(Locale.getDefault(),"%dx%d", imageLayout.width, imageLayout.height));
        photoEditHelper.setBitmap(new MDPhotoEditHelper.BitmapObject(bitmap.getWidth(), bitmap.getHeight()));

        MDHolidayCardCart.CardItem cartItem = MDHolidayCardCart.getInstance().getItemByTemplateID(m_template.getTemplateID());
        photoEditHelper.initFaceInfo(cartItem);
        // On the first load there is no saved edit info, so the helper resets, runs face
        // detection, applies the no-blank limit and writes its relative meta back to the cart
        // entry. Later loads restore that saved meta instead, which keeps the user's placement.
        if (cartItem == null || cartItem.getEditInfo() == null) {
            photoEditHelper.ResetMeta();
            photoEditHelper.doFaceDetect();
            photoEditHelper.applyNoBlankLimit();
            if (cartItem != null)
                cartItem.setEditInfo(photoEditHelper.getRelativeMeta());
        } else
            photoEditHelper.setRelativeMeta(cartItem.getEditInfo());
        // Hands the configured helper to the photo view, which uses it to place the bitmap.
        photoView.setInitialMaskHelper_AlwaysApplyFilter(photoEditHelper);
    }

    private void resetImageTouchViewEditHelper(ImageTouchView photoView) {
        // Used when the photo itself has not changed: it keeps the view's existing helper and only
        // reapplies the cart's saved edit info and face info. A missing helper is logged and
        // passed on as null.
        MDPhotoEditHelper photoEditHelper = photoView.getMaskHelper();
        if (photoEditHelper == null)
            Log.e(TAG, "resetImageTouchViewEditHelper--->photoEditHelper==null!");

        MDHolidayCardCart.CardItem cartItem = MDHolidayCardCart.getInstance().getItemByTemplateID(m_template.getTemplateID());
        if (cartItem != null && cartItem.getEditInfo() != null && photoEditHelper != null) {
            photoEditHelper.setRelativeMeta(cartItem.getEditInfo());
        }
        if (photoEditHelper != null)
            photoEditHelper.initFaceInfo(cartItem);
        photoView.setInitialMaskHelper_AlwaysApplyFilter(photoEditHelper);
    }

    /**
     * 显示警告.
     */
    public void showWarnning(boolean isShow) {
        // Does nothing until the front-image callback has created the warning view.
        if (m_WarningView != null)
            m_WarningView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void enableTouch(boolean isEnable) {
        // Stored only; it affects the photo view the next time the front-image callback runs.
        touchEnable = isEnable;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    /**
     * 外部统一调用刷新本卡片所有
     */
    public void refresh() {
        // Full rebuild: both the template image and any cart photo are loaded again.
        internalRefresh();
    }

    /**
     * 设置切刀.
     */
    private void refreshDiecut(String diecutID, boolean synchronous, PageLoadingListener pageLoadingListener) {
        // Looks up the die cut by ID on the template and loads it at card size rather than twice
        // the size. An unknown ID is logged and still reported as complete, so a page waiting on
        // completion is not left waiting.
        MDHolidayCardDieCut holidayCardDieCut = m_template.getDiecut(diecutID);
        if (holidayCardDieCut != null) {
            if (synchronous) {
                // The synchronous branch blocks the calling thread until the bitmap is loaded.
                Bitmap bitmap = FPImageLoader.getInstance().loadImageSync(holidayCardDieCut.diecutURL, new FPImageSize(m_width, m_height), options);
                diecutView.setImageBitmap(bitmap);
            } else {
                doLoadImage(holidayCardDieCut.diecutURL, new FPImageSize(m_width, m_height), options, new FPSimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        super.onLoadingComplete(imageUri, view, bitmap);
                        // The page listener's completion for a card is sent from here, after the
                        // die cut is set.
                        diecutView.setImageBitmap(bitmap);

                        if (pageLoadingListener != null)
                            pageLoadingListener.onImageLoadingComplete(CardView.this);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);

                        if (pageLoadingListener != null)
                            pageLoadingListener.onImageLoadingFailed(CardView.this);
                    }

                });
            }
        } else {
            Log.e(TAG, "refreshDiecut--->holidayCardDieCut==null! diecutID = " + diecutID);

            // Error callback
            if (pageLoadingListener != null)
                pageLoadingListener.onImageLoadingComplete(CardView.this);
        }
    }

    /**
     * Asynchronous, with no page listener; it expects diecutView to exist already.
     */
    public void refreshDiecut(String diecutID) {
        refreshDiecut(diecutID, false, null);
    }

    /**
     * 刷新照片
     */
    public void refreshPhoto(boolean onPhotoChange, PhotoLoadingListener listner) {
        // Does nothing without a cart entry or for pure-caption templates. With a photo and
        // onPhotoChange set, the image is reloaded; without onPhotoChange only the saved edit info
        // is reapplied. Without a photo it shows the placeholder and clears the photo view, but
        // only when isShowAddImage is set.
        MDHolidayCardCart.CardItem cartItem = MDHolidayCardCart.getInstance().getItemByTemplateID(m_template.getTemplateID());
        if (cartItem == null) {
            Log.e(TAG, "refreshPhoto--->cartItem==null!");
            return;
        }

        if (isPureCaptionTemplate()) // 纯文字
            return;

        if (cartItem != null && cartItem.getPhotoItem() != null) {
            // ADD IMAGE
            if (isShowAddImage && m_addImageView != null && m_addImageView.getParent() != null)
                removeView(m_addImageView);

            // Callers pass false when only the placement or cart metadata changed, which avoids a
            // network or disk load.
            if (onPhotoChange) {
                // 2.3.1 image
                if (cartItem.getPhotoItem() != null) {
                    String imageUrl = cartItem.getPhotoItem().preview;
                    FPDisplayImageOptions currentOptions = imageOptions;
                    if (cartItem.getPhotoItem().getSource() == Source.Local) {
                        imageUrl = cartItem.getPhotoItem().uri;
                        currentOptions = localImageOptions;
                    }

                    doLoadImage(imageUrl, new FPImageSize(m_width * 2, m_height * 2), currentOptions, new FPSimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            // The spinner and the PhotoLoadingListener events are used only on
                            // this reload path.
                            showProgress(true);

                            if (listner != null)
                                listner.onPhotoLoadingStarted(CardView.this);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            super.onLoadingComplete(imageUri, view, bitmap);
                            // If the template callback has not built the photo view yet, a full
                            // refresh builds it, and that refresh loads the photo again itself.
                            if (m_photoView == null)
                                internalRefresh();
                            else
                                resetImageTouchView(m_photoView, bitmap);
                            showProgress(false);

                            if (listner != null)
                                listner.onPhotoLoadingComplete(CardView.this);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            showProgress(false);

                            if (listner != null)
                                listner.onPhotoLoadingFailed(CardView.this);
                        }

                    });
                }
            } else if (m_photoView == null) {
                // Without onPhotoChange and without a photo view, a full rebuild is the only way
                // to create the view.
                internalRefresh();
            } else {
                resetImageTouchViewEditHelper(m_photoView);
            }
        } else {
            if (isShowAddImage) {
                if (m_addImageView != null && m_addImageView.getParent() != null)
                    updateViewLayoutParams(m_addImageView, getPhotoLayoutParams());
                else {
                    m_addImageView = new LinearLayout(m_context);
                    View view = LayoutInflater.from(m_context).inflate(R.layout.md_view_holidaycard_addimage, null);

                    LinearLayout.LayoutParams layoutParameter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParameter.gravity = Gravity.CENTER;
                    m_addImageView.addView(view, layoutParameter);
                    addView(m_addImageView, getPhotoLayoutParams());
                }
                if (m_photoView != null) {
                    // Clears the old photo so that only the placeholder is visible in the slot.
                    m_photoView.setImageDrawable(null);
                }
            }
        }
    }

    /**
     * 刷新CAPTION.
     */
    public void refreshCaption() {
        // Must run after the front-image callback has created m_captionView, which both branches
        // dereference. When the template has no web size, the web dimensions fall back to the
        // template bitmap currently in bgView.
        int web_w = m_template.getWebW();
        int web_h = m_template.getWebH();
        Bitmap bgBitmap = bgView != null && bgView.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) bgView.getDrawable()).getBitmap() : null;
        if (web_w <= 0 && bgBitmap != null)
            web_w = bgBitmap.getWidth();
        if (web_h <= 0 && bgBitmap != null)
            web_h = bgBitmap.getHeight();
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        int xCaptionSlot = (int) (m_template.getHolidayCardTemplateCaptionSlot().xslot * m_width + 0.5f);
        int yCaptionSlot = (int) (m_template.getHolidayCardTemplateCaptionSlot().yslot * m_height + 0.5f);
        int capSlotWidth = (int) (m_template.getHolidayCardTemplateCaptionSlot().wslot * m_width + 0.5f);
        String align = m_template.getHolidayCardTemplateCaptionSlot().align;
        MDHolidayCardCart.CardItem cartItem = MDHolidayCardCart.getInstance().getItemByTemplateID(m_template.getTemplateID());
        if (cartItem != null && cartItem.getTextImage() != null) {
            FrameLayout.LayoutParams captionParams = (FrameLayout.LayoutParams) m_captionView.getLayoutParams();
            int capImgWidth = cartItem.getTextImage().getWidth();
            int capImgHeight = cartItem.getTextImage().getHeight();

            // Scales the text image from web pixels to view pixels: with a 500-wide card and web_w
            // 1000 the ratio is 0.5, so a 300x80 text image becomes 150x40.
            float ratio = (float) m_width / web_w;
            captionParams.width = (int) (capImgWidth * ratio + 0.5f);
            captionParams.height = (int) (capImgHeight * ratio + 0.5f);

            int xImg = xCaptionSlot;
            int yImg = yCaptionSlot;
            // A null, LEFT or unrecognised alignment keeps the slot's left edge. With slot x 50
            // and width 400 and a 150-wide image, CENTER gives 50+200-75=175 and RIGHT gives
            // 450-150=300.
            if (align != null && !align.equalsIgnoreCase("LEFT")) {
                int xImgMax = xCaptionSlot + capSlotWidth;
                if (align.equalsIgnoreCase("CENTER")) {
                    xImg = (xCaptionSlot + capSlotWidth / 2 - captionParams.width / 2);
                } else if (align.equalsIgnoreCase("RIGHT")) {
                    xImg = (xImgMax - captionParams.width);
                }
            }
            captionParams.topMargin = yImg;
            captionParams.leftMargin = xImg;

            m_captionView.setLayoutParams(captionParams);
            // Converts the view offset back to web coordinates with integer arithmetic:
            // 175*1000/500 gives 350. The cart stores this value together with the text image
            // width.
            cartItem.setTextOffset(captionParams.leftMargin * web_w / m_width, captionParams.topMargin * web_h / m_height, capImgWidth);
            m_captionView.setImageBitmap(cartItem.getTextImage());
        } else {
            // Without a rendered text image the caption view is cleared.
            m_captionView.setImageDrawable(null);
        }
    }

    /**
     * Returns false without a cart entry. A pure-caption template with an entry counts as having a
     * photo; otherwise the result depends on whether the entry holds a photo item.
     */
    public boolean isPhotoAdded() {
        MDHolidayCardCart.CardItem cartItem = MDHolidayCardCart.getInstance().getItemByTemplateID(m_template.getTemplateID());
        if (cartItem == null)
            return false;

        // If is pure caption left the photo box is empty so return true
        if (isPureCaptionTemplate())
            return true;
        else
            return cartItem.getPhotoItem() != null;
    }

    /**
     * A template without a photo slot is treated as caption-only throughout this view.
     */
    public boolean isPureCaptionTemplate() {
        return m_template.getHolidayCardTemplatePhotoSlot() == null;
    }

    /**
     * Replaces the size bounds and rebuilds the card; the template aspect ratio is applied again
     * after the image loads.
     */
    public void refreshAfterScreenRotate(int width, int height) {
        m_width = width;
        m_height = height;
        internalRefresh();
    }

    /**
     * An empty URL is logged and dropped without calling the listener, so no start, complete or
     * failure event follows. FPNonViewAware loads with no target view; each listener applies the
     * bitmap itself.
     */
    private void doLoadImage(String url, FPImageSize imageSize, FPDisplayImageOptions options, FPImageLoadingListener listener) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "doLoadImage--->uri==null!");
            return;
        }

        FPNonViewAware imageAware = new FPNonViewAware(imageSize, FPViewScaleType.CROP);
        FPImageLoader.getInstance().displayImage(url, imageAware, options, listener);
    }

    /**
     * 添加文字
     */
    public void addCaptionClickListener(View.OnClickListener listener) {
        // Has no effect until the front-image callback has created the wrapper, so it must be
        // called after that load completes.
        if (m_captionWraperView != null)
            m_captionWraperView.setOnClickListener(listener);
    }

    /**
     * 添加图片
     */
    public void addPhotoClickListenner(View.OnClickListener listener) {
        // The listener goes on bgView, not the photo view, and only when a photo view exists.
        if (m_photoView != null && bgView != null) {
            bgView.setOnClickListener(listener);
        }
    }

    public void initPhotoViewListener() {
        // Fires whenever the photo view's image changes: it notifies photoChangedListener first,
        // then recomputes the resolution warning from the helper's current relative meta.
        m_photoView.setImageChangeListener(sv -> {
            if (photoChangedListener != null)
                photoChangedListener.imageChanged();

            MDPhotoEditHelper photoEditHelper = m_photoView.getMaskHelper();
            if (photoEditHelper == null || m_template == null)
                return;

            MDHolidayCardCart.CardItem item = MDHolidayCardCart.getInstance().getItemByTemplateID(m_template.getTemplateID());
            photoEditHelper.initFaceInfo(item);
            showWarnning(getWarningMessagePhoto(item, photoEditHelper.getRelativeMeta()));
        });
    }

    /**
     * 显示进度条.
     */
    public void showProgress(boolean isShow) {
        // bringToFront is used only when showing, so the overlay ends up above any views added
        // after it.
        if (m_loadingView != null) {
            m_loadingView.setVisibility(isShow ? VISIBLE : GONE);
            if (isShow)
                m_loadingView.bringToFront();
        }
    }

    /**
     * If the view has not been measured yet it is measured and laid out at m_width x m_height;
     * otherwise its layout params give the size.
     */
    public Bitmap getCachedBmpOfView() {
        int width = m_width;
        int height = m_height;

        if (getMeasuredHeight() <= 0) {
            measure(m_width, m_height);
            layout(0, 0, m_width, m_height);
        } else {
            width = getLayoutParams().width;
            height = getLayoutParams().height;
        }

        float ratio = 1f;
        int thumbSize = 400; //固定下最大边长为400吧
        // The longer side is capped at 400 pixels: an 800x600 card gives a ratio of 0.5 and a
        // 400x300 bitmap.
        if (width > thumbSize || height > thumbSize) {
            ratio = (float) thumbSize / (float) (width > height ? width : height);
        }

        // RGB_565 has no alpha channel, and the canvas is scaled so the full-size drawing fits the
        // smaller bitmap.
        Bitmap b = Bitmap.createBitmap((int) (width * ratio), (int) (height * ratio), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        c.scale(ratio,ratio);
        draw(c);
        return b;
    }

    /**
     * Returns true when the photo's pixel size is below the size-type edge lengths times the PPI
     * and the zoom. It returns false for no photo, a Dropbox source, a local .heic or .heif uri, a
     * non-positive dimension, or any exception, such as a null item or a missing size type.
     */
    public boolean getWarningMessagePhoto(MDHolidayCardCart.CardItem item, MDPhotoEditHelper.MDImageMeta imageMeta) {
        try {
            MDHolidayCardCart.PhotoItem photoItem = item.getPhotoItem();
            if (photoItem == null)
                return false;
            // Square photos use "5x5"; every other photo uses "5x7".
            String sizeType = "5x7";
            if(item.getPhotoItem() != null && item.getPhotoItem().isSquare()){
                sizeType = "5x5";
            }

            // // 如果来源是dropbox,隐藏分辨率警告信息(因为无法获取原图)
            if (photoItem.getSource() == Source.Dropbox)
                return false;

            // 如果是.heic .heif无法处理.不再判断
            if (photoItem.getSource() == Source.Local && !TextUtils.isEmpty(photoItem.uri)) {
                String downCaseStr = photoItem.uri.toLowerCase();
                if (downCaseStr.endsWith("heic") || downCaseStr.endsWith("heif"))
                    return false;
            }

            if (sizeType.isEmpty())
                return false;

            // Without explicit meta the cart's saved edit info is used; with neither, rotation is
            // taken as none and zoom as 1.
            if (imageMeta == null)
                imageMeta = item.getEditInfo();
            boolean rotated = false;
            float scale = 1.0f;
            if (imageMeta != null) {
                // Any rotation of 0.01 or more in magnitude counts as rotated.
                rotated = !(Math.abs(0.0f - (imageMeta.rotate)) < 0.01f);
                scale = imageMeta.zoom;
            }

            int originalWidth, originalHeight;
            originalWidth = photoItem.imageWidth;
            originalHeight = photoItem.imageHeight;


            if (originalWidth == 0 || originalHeight == 0 || originalWidth < 1 || originalHeight < 1)
                return false;

            int originalSmall = Math.min(originalWidth, originalHeight);
            int originalLarge = Math.max(originalWidth, originalHeight);

            MDSizeTypesHelper mdSizeTypesHelper = MDSizeTypesHelper.sharedController();
            // A null description makes the PPI access below throw, and the catch turns that into
            // false.
            MDSizeTypesHelper.SizeTypeDescription typeDescription = mdSizeTypesHelper.findSizeTypeDescription(sizeType);

            // Drops any prefix up to an underscore; the "5x7" and "5x5" values have none, so they
            // pass through unchanged.
            if (sizeType.contains("_")) sizeType = sizeType.substring(sizeType.indexOf("_") + 1);

            String largeEdge1 = sizeType.substring(0, sizeType.indexOf("x"));
            String smallEdge1 = sizeType.substring(sizeType.indexOf("x") + 1);

            int edge1 = StringUtil.stringToInt(largeEdge1);
            int edge2 = StringUtil.stringToInt(smallEdge1);
            // For "5x7", edge1 is 5 and edge2 is 7. With a PPI of 100 and zoom 1, pxLarge is 500
            // and pxSmall is 700.
            int pxLarge = (int) (edge1 * typeDescription.SizeTypePPI * scale);
            int pxSmall = (int) (edge2 * typeDescription.SizeTypePPI * scale);

            // A square photo at zoom about 1 is checked only on its short side against pxLarge.
            if (photoItem.imageWidth == photoItem.imageHeight && Math.abs(scale - 1.0) < 0.01) {
                if (originalSmall < pxLarge) {
                    return true;
                }
            } else {
                // && binds tighter than ||. A rotated photo fails only if its short side is below
                // pxSmall; an unrotated one fails if its short side is below pxLarge or its long
                // side is below pxSmall. With the numbers above, a 4000x3000 unrotated photo
                // passes, since 3000 is at least 500 and 4000 is at least 700.
                if (rotated && originalSmall < pxSmall || !rotated && (originalSmall < pxLarge || originalLarge < pxSmall)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 刷新卡片尺寸参考WEB视图
     */
    private void refreshCardViewSize(Bitmap bitmap) {
        // Zero web sizes fall back to the loaded bitmap's size. The card then fits the template
        // ratio inside the current bounds: web 1000x1400 in a 600x600 box gives a ratio of 0.714,
        // so the width becomes 428 and the height stays 600.
        float web_w = m_template.getWebW();
        if (web_w < 0.001f && bitmap != null) {
            web_w = bitmap.getWidth();
            Log.d(TAG, "internalRefresh--->web_w = null, width = " + web_w);
        }
        float web_h = m_template.getWebH();
        if (web_h < 0.001f && bitmap != null) {
            web_h = bitmap.getHeight();
            Log.d(TAG, "internalRefresh--->web_h = null, height = " + web_h);
        }
        float WHCardRatio = web_w / web_h;
        float WHScreenRatio = (float) m_width / m_height;
        // When the card is relatively wider than the box, the width is kept and the height
        // reduced; otherwise the height is kept and the width reduced.
        if (WHCardRatio > WHScreenRatio) {
            m_height = (int) (web_h / web_w * m_width);
        } else {
            m_width = (int) (WHCardRatio * m_height);
        }

        // 按照Web视图刷新尺寸
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without existing params, new ones are created, so the card can be sized before it has
        // been added to a parent.
        if (params == null) {
            params = new ViewGroup.LayoutParams(m_width, m_height);
        } else {
            params.width = m_width;
            params.height = m_height;
        }
        setLayoutParams(params);
    }

    /**
     * 检测是否编辑过文字.
     */
    private boolean isCaptionEdited() {
        // True when the cart entry has text that is not marked as the server's default text.
        MDHolidayCardCart.CardItem cardItem = MDHolidayCardCart.getInstance().getItemByTemplateID(m_template.getTemplateID());
        return cardItem.getText() != null && !cardItem.isDefaultTextForServer();
    }

    //-------- label 4. 委托/回调/监听 ------------

    /**
     * 加载loading回调.
     */
    public interface PageLoadingListener {
        /**
         * 加载开始回调.
         */
        void onImageLoadingStarted(CardView v);

        /**
         * 加载结束回调.
         */
        void onImageLoadingComplete(CardView v);

        /**
         * 加载错误回调.
         */
        void onImageLoadingFailed(CardView v);
    }

    /**
     * Used only by refreshPhoto, and only when onPhotoChange triggers a new image load.
     */
    public interface PhotoLoadingListener {
        void onPhotoLoadingStarted(CardView v);
        void onPhotoLoadingComplete(CardView v);
        void onPhotoLoadingFailed(CardView v);
    }

    /**
     * Invoked from the Replace button of the low-resolution dialog.
     */
    public interface ReplacePhotoListener {
        void replacePhoto(CardView v);
    }

    /**
     * Called each time the photo view reports an image change, before the resolution warning is
     * updated.
     */
    public interface IPhotoChangedListener{
        void imageChanged();
    }

    /**
     * 返回模板.
     */
    public MDHolidayCardTemplate getTemplate() {
        // Returns null until init has been called.
        return m_template;
    }
}
