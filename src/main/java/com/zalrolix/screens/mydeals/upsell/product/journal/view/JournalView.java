/*
 * Renders one page of a journal product preview. It first loads a background bitmap: the
 * template's mask layer when the item has a photo, is a pure-text template, or the flags force it,
 * and the sample or color thumbnail otherwise. Once that load completes, it stacks a photo view,
 * an add-image placeholder, a low-resolution warning icon, a caption and an optional caption
 * border on top, each placed from the template's default slots scaled to m_width by m_height. init
 * must run first, since it supplies the item, template, size and flags; refresh, refreshTemplate
 * and refreshAfterScreenRotate rerun the same pipeline. Every load is asynchronous, and each
 * callback compares its URI with the target view's tag so that results from a superseded request
 * are dropped. Crop, zoom and rotation metadata moves between the photo view's edit helper and the
 * item's default photo, and the warning is recomputed after every photo load or gesture.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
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
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.PhotoSlot;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.WDJournalTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalCaption;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalPhoto;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.MyTextView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

/**
 * Child views are created lazily, most of them inside image-load callbacks, so the photo, caption,
 * wrapper and warning fields stay null until the first background load for the page has completed.
 */
@SuppressLint("ClickableViewAccessibility")
public class JournalView extends FrameLayout
{
    private final static String TAG = JournalView.class.getSimpleName();

    /**
     * Computed once, when the class loads, from the application context. getCaptionLayoutParams
     * grows the caption view by this amount on every side of its slot. If it resolves to 40 px, a
     * 600x80 slot becomes a 680x160 view whose top-left corner is shifted 40 px up and to the
     * left.
     */
    public static float CAPTION_OFFSET = CommonUtils.dipToPixels(AppInfo.getApplication(), 20);

    /**
     * Zero, so the border wrapper covers exactly the caption slot; it is still added to each side
     * in getCaptionWrapperLayoutParams.
     */
    protected final int CAPTIONWRAPER_MARGIN = 0;

    protected Context m_context;
    /**
     * Page size in pixels. Every slot fraction (xslot, yslot, wslot, hslot) is multiplied by these
     * values, and they are also the target size for photo loads and the size of the loading
     * overlay.
     */
    protected int m_width;
    protected int m_height;

    /**
     * May be null. Only its first photo, first cart item and first caption are ever read by this
     * view.
     */
    protected JournalItem m_journalItem;
    protected JournalTemplate m_template;

    protected FrameLayout m_loadingView;
    protected LinearLayout m_addImageView, m_WarningView;
    protected ImageTouchView m_photoView;
    protected TextView m_captionView;
    /**
     * Shows the background or mask bitmap. Its tag holds the URI of the most recent background
     * request, so late callbacks for older URIs are ignored. bringViewsToFront stacks it above the
     * photo, and updateBack gives it a transparent background, so the photo shows only where the
     * bitmap itself is transparent.
     */
    protected ImageView bgView;
    /**
     * Bordered click target laid exactly over the caption slot. It exists only in wrapper mode,
     * where it takes caption clicks in place of the text view.
     */
    protected LinearLayout m_captionWraperView;

    protected ImageView m_warningBtn;

    /**
     * Notified from the photo view's change listener after the new metadata has been saved and the
     * warning recomputed.
     */
    protected IPhotoChangedListener m_IPhotoChangedListener;
    public void setPhotoChangedListener(IPhotoChangedListener _listener) {
        m_IPhotoChangedListener = _listener;
    }

    /**
     * Overwritten by init from the flag's isShowTextBorder. It decides whether the wrapper or the
     * caption view receives caption clicks, and whether refreshCaption re-applies the caption's
     * layout params.
     */
    protected boolean USE_CAPTIONWRAPER = true;// 标记是否开启 条框捆绑模式。

    /**
     * The constructors only build the FrameLayout. init must still be called to supply the
     * template, item, size and flags before any refresh or layout helper runs.
     */
    public JournalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public JournalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JournalView(Context context) {
        super(context);
    }

    /**
     * Stores every input, copies the text-border flag into wrapper mode, and starts the
     * asynchronous background load. The page listener then receives started, failed and complete
     * events for this view.
     */
    public void init(Context context, JournalItem journalItem, JournalTemplate journalTemplate, int width, int height, JournalViewFlag flags, PageLoadingListener pageLoadingListener) {
        m_context = context;
        m_journalItem = journalItem;
        m_template = journalTemplate;
        m_width = width;
        m_height = height;
        this.pageLoadingListener = pageLoadingListener;
        this.m_flag = flags;

        this.USE_CAPTIONWRAPER = this.m_flag.isShowTextBorder;      // 设置是否绑定捆绑模式

        internalRefresh();
    }
    public JournalItem getJournalItem() {
        return m_journalItem;
    }

    // 获取 photoView
    public ImageTouchView getImageTouchView() {
        return m_photoView;
    }

    // 获取 captionView
    public TextView getCaptionView() {
        return m_captionView;
    }

    /**
     * Clears only the state held by the photo view's edit helper; the edit info saved on the
     * item's photo is left as it is. Does nothing if the photo view or its helper has not been
     * created yet.
     */
    public void resetEditInfo() {
        if (m_photoView != null) {
            MDPhotoEditHelper photoEdit = m_photoView.getMaskHelper();
            if (photoEdit != null) {
                photoEdit.ResetMeta();
            }
        }
    }

    /**
     * The gray background stays until a photo load completes and switches it to white; a
     * background-only page keeps it.
     */
    protected void internalRefresh() {
        setBackgroundResource(android.R.color.darker_gray);
        // Created once and reused across refreshes. It is only attached to this layout by
        // updateBack, after a background bitmap arrives.
        if(bgView == null) {
            bgView =new ImageView(getContext());
        }

        final JournalItem journalItem = this.m_journalItem;
        // Java binds && before ||, so this reads as (item present and photo added) or flag set.
        // With isShowNoneSampleImage set, the real mask page is built even without an item or
        // photo. Pure-text templates count as having a photo, so they also take this branch.
        // Everything else shows the sample image.
        if(journalItem != null && isPhotoAdded() || this.m_flag.isShowNoneSampleImage) {

            // 无样例图
            String maskUri = this.m_template.getMaskLayer(this.m_flag.pos);
            // Only a change of URI clears the old bitmap and hides the children. A repeat refresh
            // for the same URI keeps the current content visible while it reloads.
            if(!maskUri.equals(bgView.getTag())) {
                bgView.setImageBitmap(null);
                this.hideView();
            }
            // Set after the comparison above; the completion callback checks against this value to
            // detect a newer request.
            bgView.setTag(maskUri);

            // The background is decoded at the template's own width and height, each truncated to
            // int, rather than at the page size.
            doLoadImage(maskUri,
                    new FPImageSize ((int)this.m_template.getWidth(), (int)this.m_template.getHeight()), options,
                    new FPSimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                            // On failure the spinner is hidden and the page listener is told; no
                            // child views are built for this refresh.
                            super.onLoadingFailed(imageUri, view, failReason);
                            showProgress(false);
                            if (pageLoadingListener != null){
                                pageLoadingListener.onImageLoadingFailed(JournalView.this);
                            }
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            showProgress(true);
                            if (pageLoadingListener != null){
                                pageLoadingListener.onImageLoadingStarted(JournalView.this);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String mastUri, View view, Bitmap mastBitmap) {
                            super.onLoadingComplete(mastUri, view, mastBitmap);
                            Log.d(TAG, "internalRefresh--->real mask, " + mastBitmap.getWidth() + ", " + mastBitmap.getHeight());
                            // A newer refresh has asked for a different mask, so this result is
                            // dropped without touching the layout, the spinner or the listener.
                            if (!mastUri.equals(bgView.getTag())) {
                                return;
                            }

                            // Applies m_width and m_height to this view's own layout params before
                            // the children are placed with slot fractions of the same size.
                            refreshJournalViewSize();

                            // pos == 1 时只显示背景， 不需要加图片
                            if(m_flag.pos == 1){
                                // Position 1 returns here, before any photo, placeholder, caption
                                // or warning view is created or updated.
                                updateBack(mastBitmap);
                                showProgress(false);
                                if (pageLoadingListener != null){
                                    pageLoadingListener.onImageLoadingComplete(JournalView.this);
                                }
                                return;
                            }

                            // 判断是否是纯文字模板，如果是纯文字模板，不需要放图片
                            if (!isPureCaptionTemplate()){
                                // The photo view is created with MATRIX scaling so that
                                // ImageTouchView can apply its own transforms. Its change listener
                                // is attached before it is added at the photo slot. On later
                                // refreshes the same instance is only moved to the current slot
                                // params.
                                if (null == m_photoView) {
                                    // 只有非纯文字模板才需要去创建photoView
                                    m_photoView = new ImageTouchView(m_context);
                                    m_photoView.setScaleType(ImageView.ScaleType.MATRIX);
                                    initPhotoViewListener();
                                    addView(m_photoView, getPhotoLayoutParams());
                                } else {
                                    updateViewLayoutParams(m_photoView, getPhotoLayoutParams());
                                }

                                // 判断照片是否已经添加了
                                if(journalItem != null && journalItem.getPhotos() != null && journalItem.getPhotos().size() > 0  ) {
                                    // 有照片， 不需要AddImage
                                    if (m_flag.isShowAddImage && (m_addImageView != null) && m_addImageView.getParent() != null) {
                                        // Detaches the placeholder but keeps the field;
                                        // initAddImageView and refreshPhoto rebuild it later
                                        // because its parent is then null.
                                        removeView(m_addImageView);
                                    }

                                    // 加载实际的图片
                                    MDCart.MDCartItem cartItem = m_journalItem.getCartItem(0);
                                    if (cartItem != null) {
                                        String photoUri = cartItem.getPreview();
                                        FPDisplayImageOptions displayOpts = options;

                                        // Local资源， 需要使用Uri， 同时控制不去缓存到disk
                                        if (cartItem.getSource() == Source.Local) {
                                            photoUri = cartItem.getUri();
                                            displayOpts = localImageOptions;
                                        }

                                        // The same stale-content rule as the mask: the old bitmap
                                        // is cleared only when the URI changes or is missing.
                                        if (photoUri == null || !photoUri.equals(m_photoView.getTag())) {
                                            m_photoView.setImageBitmap(null);
                                        }


                                        m_photoView.setTag(photoUri);
                                        // The photo is decoded toward the full page size with CROP
                                        // scaling, not toward the slot size. resetImageTouchView
                                        // then fits it into the slot.
                                        doLoadImage(photoUri,
                                                new FPImageSize (m_width, m_height), displayOpts,
                                                new FPSimpleImageLoadingListener () {

                                                    @Override
                                                    public void onLoadingStarted(String imageUri, View view) {
                                                        super.onLoadingStarted(imageUri, view);
                                                    }

                                                    @Override
                                                    public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                                                        super.onLoadingFailed(imageUri, view, failReason);
                                                        showProgress(false);
                                                        if (pageLoadingListener != null){
                                                            pageLoadingListener.onImageLoadingFailed(JournalView.this);
                                                        }
                                                    }

                                                    @Override
                                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                        super.onLoadingComplete(imageUri, view, loadedImage);

                                                        // A later refreshPhoto or refresh has retagged the
                                                        // photo view, so this bitmap is no longer wanted.
                                                        if(!imageUri.equals(m_photoView.getTag())) {
                                                            return;
                                                        }

                                                        // Undoes the INVISIBLE state that hideView sets when
                                                        // the mask URI changes, and switches the page
                                                        // background from gray to white.
                                                        m_photoView.setVisibility(View.VISIBLE);
                                                        setBackgroundResource(android.R.color.white);
                                                        // The mode is picked only from the URI: PNG images
                                                        // get NORMAL_MODE, all other images get FRAME_MODE.
                                                        if (CommonUtils.isPNG(imageUri)) {
                                                            m_photoView.setCustomPhotoViewMode(CustomPhotoView.Mode.NORMAL_MODE);
                                                        } else {
                                                            m_photoView.setCustomPhotoViewMode(CustomPhotoView.Mode.FRAME_MODE);
                                                        }
                                                        // Applies the bitmap and rebuilds the edit helper
                                                        // from saved metadata, or from face detection when
                                                        // none is saved.
                                                        resetImageTouchView(m_photoView, loadedImage);
                                                        showProgress(false);
                                                        if (pageLoadingListener != null){
                                                            pageLoadingListener.onImageLoadingComplete(JournalView.this);
                                                        }
                                                        if (journalItem.getPhotos() != null && journalItem.getPhotos().size() > 0) {
                                                            try {
                                                                MDPhotoEditHelper.MDImageMeta meta = journalItem.getPhotos().get(0).getEditInfo();
                                                                // Low-resolution check: the first SKU's width and
                                                                // height strings are halved and scaled by the first
                                                                // photo slot's fractions. Example: width "8" and
                                                                // height "10" with wslot 0.5 and hslot 1.0 give 4
                                                                // and 5, so sizeType becomes "2.0x5.0".
                                                                float wPixel = Float.parseFloat(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getSizeWidth()) / 2;
                                                                float hPixel = Float.parseFloat(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getSizeHeight()) / 2;
                                                                String sizeType = wPixel * m_template.getPhotoSlots().get(0).wslot + "x" + hPixel * m_template.getPhotoSlots().get(0).hslot;
                                                                boolean isShowWarnning = getWarningMessagePhoto(sizeType, getJournalItem().getCartItem(0), meta);
                                                                showWarnning(isShowWarnning);
                                                            } catch (NumberFormatException e) {
                                                                showWarnning(false);
                                                                e.printStackTrace();
                                                            }
                                                        } else  {
                                                            showWarnning(false);
                                                        }
                                                        // Run again here because this callback may have
                                                        // added or replaced children since the synchronous
                                                        // restack at the end of internalRefresh.
                                                        bringViewsToFront();
                                                    }
                                                });
                                    }
                                } else {
                                    // The item has no photos now, so any bitmap, face data and
                                    // warning left from an earlier photo are cleared from the
                                    // reused photo view.
                                    if (m_photoView != null) {
                                        m_photoView.setImageBitmap(null);
                                        m_photoView.resetFaceInfo();
                                        showWarnning(false);
                                    }
                                }
                            }

                            if( !isPureCaptionTemplate() ) {

                                // The no-photo case also needs the placeholder. It is built here,
                                // after the photo view exists, and uses the same slot params.
                                if (journalItem == null || journalItem.getPhotos() == null || journalItem.getPhotos().size() <= 0) {
                                    //  没有加图的情况下， 也要加载 加图icon
                                    initAddImageView();
                                    if(m_photoView != null) {
                                        m_photoView.setImageBitmap(null);
                                        m_photoView.resetFaceInfo();
                                        showWarnning(false);
                                    }
                                }
                            }

                            // On the first refresh bgView is added here, after the photo view, so
                            // it already sits above the photo before any restack.
                            updateBack(mastBitmap);

                            // 刷新 Texts
                            initCaption(journalItem);

                            // 初始化 警示语
                            initWarnView();
                            // With no photo there is no second load, so the spinner is hidden and
                            // completion is reported here.
                            if(journalItem == null || journalItem.getPhotos() == null || journalItem.getPhotos().size() <= 0)
                            {
                                showProgress(false);
                                if (pageLoadingListener != null){
                                    pageLoadingListener.onImageLoadingComplete(JournalView.this);
                                }
                            }
                        }
                    });

        } else {
            // Sample branch: the template's sample image, replaced by the color option's thumbnail
            // when the item has a color and the template offers color options.
            String mastUri = this.m_template.getSampleUrl();

            if (m_journalItem != null && !TextUtils.isEmpty(m_journalItem.getColor()) && m_template.hasColorOptions()) {
                mastUri = m_journalItem.getColorOption_Thumbnail(m_journalItem.getColor());
            }
            // Same tag rule as the mask branch: a changed URI clears the old image and hides the
            // children until the new one arrives.
            if(!mastUri.equals(bgView.getTag())) {
                bgView.setImageBitmap(null);
                this.hideView();
            }
            bgView.setTag(mastUri);

            doLoadImage(mastUri,
                    new FPImageSize ((int)this.m_template.getWidth(), (int)this.m_template.getHeight()), options,
                    new FPSimpleImageLoadingListener () {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            showProgress(false);
                            if (pageLoadingListener != null){
                                pageLoadingListener.onImageLoadingFailed(JournalView.this);
                            }
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            showProgress(true);
                            if (pageLoadingListener != null){
                                pageLoadingListener.onImageLoadingStarted(JournalView.this);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String mastUri, View view, Bitmap mastBitmap) {
                            super.onLoadingComplete(mastUri, view, mastBitmap);
                            Log.d(TAG, "internalRefresh--->sample mask, " + mastBitmap.getWidth() + ", " + mastBitmap.getHeight());
                            if (!mastUri.equals(bgView.getTag())) {
                                return;
                            }
                            // The sample page draws only the background; no photo, caption or
                            // warning view is created or updated in this branch.
                            refreshJournalViewSize();
                            updateBack(mastBitmap);
                            showProgress(false);


                            if (pageLoadingListener != null){
                                pageLoadingListener.onImageLoadingComplete(JournalView.this);
                            }
                        }
                    });
        }
        // Runs synchronously, before any load finishes, so it only restacks children that earlier
        // refreshes created.
        bringViewsToFront();
    }

    /**
     * Sizes bgView to the whole page. Its transparent background means only the bitmap's own
     * pixels cover the views beneath it.
     */
    private void updateBack(Bitmap mastBitmap) {
        ViewGroup.LayoutParams lp = bgView.getLayoutParams();
        // Both checks are needed: params alone do not show that bgView is still attached, and an
        // unattached view is added fresh at page size.
        if (lp != null && bgView.getParent() != null) {
            lp.width = m_width;
            lp.height = m_height;
            updateViewLayoutParams(bgView, lp);
        } else {
            lp = new ViewGroup.LayoutParams(m_width, m_height);
            addView(bgView, lp);
        }
        bgView.setBackgroundResource(android.R.color.transparent);
        bgView.setImageBitmap(mastBitmap);
    }

    /**
     * Runs only when the flags enable the placeholder. Because photo loads detach it, the detached
     * case rebuilds it from the inflated layout, filling the photo slot, instead of reusing the
     * old instance.
     */
    private void initAddImageView() {
        if (this.m_flag.isShowAddImage) {
            if (m_addImageView == null || m_addImageView.getParent() == null) {
                // add-图标
                m_addImageView = new LinearLayout(m_context);
                m_addImageView.setVisibility(View.VISIBLE);

                View addImg = LayoutInflater.from(m_context).inflate(R.layout.md_view_holidaycard_addimage, null);
                LinearLayout.LayoutParams addImgLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                addImgLayout.gravity = Gravity.CENTER;
                m_addImageView.addView(addImg, addImgLayout);
                LayoutParams addLayout = getPhotoLayoutParams();
                addView(m_addImageView, addLayout);
            } else {
                m_addImageView.setVisibility(View.VISIBLE);
                LayoutParams addLayout = getPhotoLayoutParams();
                updateViewLayoutParams(m_addImageView, addLayout);
            }
            // 按照片槽位的配置缩放加图图标
            PhotoSlot tempSlot = m_template.getDefaultPhotoSlot();
            // The slot's add_image_scale is applied to both axes around the view's default center
            // pivot; 0.5 would show the icon at half size, centered in the slot.
            m_addImageView.setScaleX(tempSlot.add_image_scale);
            m_addImageView.setScaleY(tempSlot.add_image_scale);
        }
    }

    /**
     * Built only once, centered on the page and hidden. showWarnning later toggles it. Tapping it
     * opens a dialog whose Replace button forwards to the photo view's image click listener and
     * whose OK button only dismisses.
     */
    private void initWarnView() {
        if (m_WarningView == null) {
            // 警示图标
            m_WarningView = (LinearLayout) LayoutInflater.from(m_context).inflate(R.layout.md_view_upsell_warning, null);
            LayoutParams warningLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            warningLayout.gravity = Gravity.CENTER;
            addView(m_WarningView, warningLayout);
            m_WarningView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(m_context);

                    alertDialogBuilder.setTitle(R.string.DLG_TITLE_WARNING_SMALL_PHOTO);
                    alertDialogBuilder
                            .setMessage(R.string.low_resolution_message)
                            .setNegativeButton(R.string.TXT_REPLACE, (di, which) ->
                            {
                                // A failing dismiss is printed and ignored, so the replace action
                                // below still runs.
                                try {
                                    di.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // 替换图片直接调用imageview的onclick
                                if (m_photoView != null && m_photoView.getImageOnClickListener() != null) {
                                    // Reuses whatever handler addPhotoClickListener installed on
                                    // the photo view; if none is set, Replace only closes the
                                    // dialog.
                                    m_photoView.getImageOnClickListener().onClick(m_photoView);
                                }
                            })
                            .setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    try {
                                        di.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.show();
                    // Button colors are set after show, since the dialog's buttons are only
                    // available once it has been shown.
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(JournalView.this.getResources().getColor(R.color.colorPrimary));
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(JournalView.this.getResources().getColor(R.color.colorPrimary));
                }
            });
            m_WarningView.setVisibility(View.GONE);
        }
    }

    /**
     * Wrapper mode creates the caption view without a click listener and puts a bordered wrapper
     * over the slot to take clicks. The other mode sets the listener on the caption view itself.
     * Either way the listener is read only when the view is first created.
     */
    private void initCaption(JournalItem journalItem) {
        //没有 CaptionSlot ，相当于 不显示 Text
        if (m_template.getCaptionSlots().size() > 0) {
            // 修改文字位置
            if (this.USE_CAPTIONWRAPER) {// 开启捆绑模式
                if (m_captionView == null) {
                    m_captionView = new MyTextView(m_context);
                    m_captionView.setVisibility(View.VISIBLE);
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
                    m_captionWraperView.setOnClickListener(captionClickListener);
                } else {
                    m_captionWraperView.setVisibility(View.VISIBLE);
                    updateViewLayoutParams(m_captionWraperView, getCaptionWrapperLayoutParams());
                }
                m_captionWraperView.setGravity(Gravity.TOP | Gravity.LEFT);// 设置为慨念上的左上角位置
                // Gives the wrapper its visible slot border; this is the only place wrapper mode
                // differs visually.
                m_captionWraperView.setBackgroundResource(R.drawable.border_text_slot);
            } else {
                if (m_captionView == null) {
                    m_captionView = new MyTextView(m_context);
                    m_captionView.setVisibility(View.VISIBLE);
                    m_captionView.setTag("editText");
                    addView(m_captionView, getCaptionLayoutParams());
                    m_captionView.setOnClickListener(captionClickListener);
                } else {
                    m_captionView.setVisibility(View.VISIBLE);
                    updateViewLayoutParams(m_captionView, getCaptionLayoutParams());
                }
            }
            // Text and font sizing are only applied when the item has at least one caption;
            // otherwise the caption view keeps its earlier content.
            if (journalItem != null && journalItem.getTexts() != null && journalItem.getTexts().size() > 0){
                refreshCaption();
            }
        }
    }

    /**
     * Each bringToFront moves a child to the top, so call order sets the final stack from bottom
     * to top: photo, placeholder, warning, mask, caption, wrapper. The mask therefore covers the
     * photo, placeholder and warning, while the caption and wrapper stay above it. Only
     * showProgress raises the loading overlay.
     */
    protected void bringViewsToFront() {
        // 把矩阵影响到photoView以后，都需要bringToFront一下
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
        if (m_captionWraperView != null && USE_CAPTIONWRAPER) {
            m_captionWraperView.bringToFront();
        }
    }

    /**
     * ViewGroup.updateViewLayout throws IllegalArgumentException when the view is not a child of
     * this layout. The fallback then detaches the view from any other parent and adds it here with
     * the params. If that also fails, the error is printed and the view is left as it is.
     */
    protected void updateViewLayoutParams(View view, ViewGroup.LayoutParams params) {
        try {
            updateViewLayout(view, params); // 做一下自我判断
        } catch (Exception e) {
            // 做一次自救，失败的话，也没办法
            try {
                ViewParent parent = view.getParent();
                if (parent != null) {
                    ((ViewGroup)parent).removeView(view);
                }
                addView(view, params);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * Example: a 1000x800 page with slot x 0.1, y 0.2, w 0.8, h 0.5 gives an 800x400 view at left
     * 100, top 160. Each value is truncated to int.
     */
    protected LayoutParams getPhotoLayoutParams() {
        PhotoSlot slot = m_template.getDefaultPhotoSlot();

        LayoutParams layoutParams = new LayoutParams((int)(m_width *  slot.wslot), (int)(m_height * slot.hslot));
        layoutParams.leftMargin = (int)(slot.xslot * m_width);
        layoutParams.topMargin = (int)(slot.yslot * m_height);

        return layoutParams;
    }

    /**
     * Example with an offset of 40 px: slot x 0.2, y 0.8, w 0.6, h 0.1 on 1000x800 gives 680x160
     * at left 160, top 600. A slot closer to the page edge than the offset gets negative margins.
     */
    protected LayoutParams getCaptionLayoutParams() {
        CaptionSlot slot = m_template.getDefaultCaptionSlot();

        LayoutParams layoutParams = new LayoutParams(
                (int)(m_width * slot.wslot + CAPTION_OFFSET * 2),
                (int)(m_height * slot.hslot + CAPTION_OFFSET * 2));
        layoutParams.leftMargin = (int)(slot.xslot * m_width - CAPTION_OFFSET);
        layoutParams.topMargin = (int)(slot.yslot * m_height - CAPTION_OFFSET);

        return layoutParams;
    }

    // 文字绑定添加
    protected LayoutParams getCaptionWrapperLayoutParams() {
        // The same slot as the caption, but without the offset. The example above gives 600x80 at
        // left 200, top 640.
        CaptionSlot slot = m_template.getDefaultCaptionSlot();

        LayoutParams layoutParams = new LayoutParams(
                (int)(m_width * slot.wslot + 2 * CAPTIONWRAPER_MARGIN),
                (int)(m_height * slot.hslot + 2 * CAPTIONWRAPER_MARGIN));
        layoutParams.leftMargin = (int)(slot.xslot * m_width - CAPTIONWRAPER_MARGIN);
        layoutParams.topMargin = (int)(slot.yslot * m_height - CAPTIONWRAPER_MARGIN);
        return layoutParams;
    }

    /**
     * Builds a fresh edit helper sized to the photo slot, with zero bleed and the frame equal to
     * the slot. Its size type is the slot's pixel size, as in "800x400", and it records the
     * bitmap's dimensions. Saved metadata from the item's default photo is reapplied. Without it,
     * the helper is reset, runs face detection and the no-blank limit, and writes the result back
     * so later refreshes reuse the same crop.
     */
    protected void resetImageTouchView(ImageTouchView view, Bitmap loadedImage)
    {
        view.setImageBitmap(loadedImage);

        LayoutParams layoutParams = getPhotoLayoutParams();

        MDPhotoEditHelper maskHelper = new UpsellPhotoEditHelper();

        SizeF viewSize = new SizeF(layoutParams.width, layoutParams.height);

        maskHelper.setViewSize(viewSize);
        maskHelper.setBleeding(new RectF(0, 0, 0, 0));
        maskHelper.setFrameSize(new SizeF(layoutParams.width, layoutParams.height));
        maskHelper.setSizeType(String.format(Locale.getDefault(), "%dx%d", layoutParams.width, layoutParams.height));
        maskHelper.setBitmap(new MDPhotoEditHelper.BitmapObject(loadedImage.getWidth(), loadedImage.getHeight()));
        // 根据cartItem中已保存的编辑信息来配置， 没有时重置并做人脸检测
        MDCart.MDCartItem cartItem = m_journalItem.getCartItem(0);
        // Face info comes from the cart item before the metadata is chosen, so face detection
        // below can use it.
        maskHelper.initFaceInfo(cartItem);

        if (cartItem != null && m_journalItem.getDefaultPhoto().getEditInfo() != null){
            maskHelper.setRelativeMeta(m_journalItem.getDefaultPhoto().getEditInfo());
        }else {
            maskHelper.ResetMeta();
            maskHelper.doFaceDetect();
            maskHelper.applyNoBlankLimit();
            // Persisting the computed crop means the next refresh takes the saved-metadata branch
            // instead of detecting faces again.
            m_journalItem.getDefaultPhoto().setEditInfo(maskHelper.getRelativeMeta());
        }

        // 初始化maskHelpProd
        view.setInitialMaskHelper_AlwaysApplyFilter(maskHelper);

        // Drag and pinch support is added only when the flags allow touch; otherwise the photo
        // stays at its computed crop.
        if(m_flag.touchEnable) {
            m_photoView.addTouchSupport();
            m_photoView.enableGesture(true);
        }
    }

    // 不重新加载图片， 只更新photoview上面的photoEditHelper
    protected void resetImageTouchViewEditHelper(ImageTouchView view) {
        // 初始化maskHelpProd
        if (view == null) {
            return;
        }
        try {
            MDPhotoEditHelper maskHelper = view.getMaskHelper();
            if (maskHelper == null) {
                Log.e(TAG, "resetImageTouchViewEditHelper--->photoEditHelper==null!");
            }
            MDCart.MDCartItem cartItem = m_journalItem.getCartItem(0);
            if (cartItem != null && m_journalItem.getDefaultPhoto().getEditInfo() != null) {
                maskHelper.setRelativeMeta(m_journalItem.getDefaultPhoto().getEditInfo());
            }

            if (null != maskHelper) {
                maskHelper.initFaceInfo(cartItem);
            }

            view.setInitialMaskHelper_AlwaysApplyFilter(maskHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(!m_flag.touchEnable)
            return false;
        return super.dispatchTouchEvent(event);
    }

    /**
     * Does nothing until initWarnView has created the icon. When the flags disable warnings the
     * icon is forced to GONE, whatever bShow says.
     */
    public void showWarnning(boolean bShow) {
        if (m_WarningView == null)
            return;

        if (m_flag.isWarnning)
            m_WarningView.setVisibility(bShow?View.VISIBLE:View.GONE);
        else
            m_WarningView.setVisibility(View.GONE);
    }

    public void refresh() {
        internalRefresh();
    }

    // 刷新模版， 切换另一个模版时， 使用这个
    public void refreshTemplate(String templete, JournalItem journalItem) {
        // Looks up the template by name and casts it to JournalTemplate. It replaces both template
        // and item, then rebuilds the page with the unchanged size and flags.
        JournalTemplate temp = ((JournalTemplate)TemplateManager.getInstance().getTemplate(templete));
        this.m_journalItem = journalItem;

        this.m_template = temp;
        refresh();
    }

    // 刷新照片， 添加完照片， 或照片修改时使用
    public void refreshPhoto(boolean refreshImage, PhotoLoadingListener listner) {
        MDCart.MDCartItem cartItem = m_journalItem.getCartItem(0);
        if (cartItem == null) {
            Log.e(TAG, "refreshPhoto--->cartItem==null!");
            return;
        }

        // 纯文字， 不需要加图
        if (this.isPureCaptionTemplate()) {
            return;
        }

        if(m_journalItem.getPhotos() != null && m_journalItem.getPhotos().size() > 0) {
            // 有照片， 不需要AddImage
            if (m_flag.isShowAddImage && m_addImageView != null && m_addImageView.getParent() != null) {
                removeView(m_addImageView);
            }

            if (refreshImage) {
                // 加载实际的图片
                String photoUri = cartItem.getPreview();
                FPDisplayImageOptions displayOpts = options;

                // Local资源， 需要使用Uri， 同时控制不去缓存到disk
                if (cartItem.getSource() == Source.Local) {
                    photoUri = cartItem.getUri();
                    displayOpts = localImageOptions;
                }

                if (m_photoView != null) {
                    // Retagging makes any still-pending photo load from internalRefresh drop its
                    // result in favor of this one.
                    m_photoView.setTag(photoUri);
                }
                doLoadImage(photoUri,
                        new FPImageSize (m_width, m_height), displayOpts,
                        new FPSimpleImageLoadingListener () {

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                showProgress(false);
                                if (listner != null){
                                    listner.onPhotoLoadingFailed(JournalView.this);
                                }
                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                                showProgress(true);
                                if (listner != null){
                                    listner.onPhotoLoadingStarted(JournalView.this);
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);

                                if (m_photoView != null && !imageUri.equals(m_photoView.getTag())) {
                                    return;
                                }

                                setBackgroundResource(android.R.color.white);
                                if (CommonUtils.isPNG(imageUri)) {
                                    m_photoView.setCustomPhotoViewMode(CustomPhotoView.Mode.NORMAL_MODE);
                                } else {
                                    m_photoView.setCustomPhotoViewMode(CustomPhotoView.Mode.FRAME_MODE);
                                }
                                resetImageTouchView(m_photoView, loadedImage);
                                showProgress(false);
                                if (listner != null){
                                    listner.onPhotoLoadingComplete(JournalView.this);
                                }
                                // The same SKU-based size type and warning check as in
                                // internalRefresh, run after the new bitmap has been applied.
                                if (m_journalItem.getPhotos() != null && m_journalItem.getPhotos().size() > 0) {
                                    try {
                                        MDPhotoEditHelper.MDImageMeta meta = m_journalItem.getPhotos().get(0).getEditInfo();
                                        float wPixel = Float.parseFloat(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getSizeWidth()) / 2;
                                        float hPixel = Float.parseFloat(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getSizeHeight()) / 2;
                                        String sizeType = wPixel * m_template.getPhotoSlots().get(0).wslot + "x" + hPixel * m_template.getPhotoSlots().get(0).hslot;
                                        boolean isShowWarnning = getWarningMessagePhoto(sizeType, getJournalItem().getCartItem(0), meta);
                                        showWarnning(isShowWarnning);
                                    } catch (NumberFormatException e) {
                                        showWarnning(false);
                                        e.printStackTrace();
                                    }
                                } else  {
                                    showWarnning(false);
                                }
                            }
                        });
            } else {
                resetImageTouchViewEditHelper(m_photoView);
            }

        } else {
            // 无图， 需要加载加图icon，并把之前的图片去掉
            if (m_flag.isShowAddImage) {
                if (m_addImageView != null && m_addImageView.getParent() != null) {
                    updateViewLayoutParams(m_addImageView, getPhotoLayoutParams());
                } else {
                    // add-图标
                    m_addImageView = new LinearLayout(m_context);

                    View addImg = LayoutInflater.from(m_context).inflate(R.layout.md_view_holidaycard_addimage, null);
                    LinearLayout.LayoutParams addImgLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    addImgLayout.gravity = Gravity.CENTER;
                    m_addImageView.addView(addImg, addImgLayout);
                    LayoutParams addLayout = getPhotoLayoutParams();
                    addView(m_addImageView, addLayout);
                }

                // 按照片槽位的配置缩放加图图标
                PhotoSlot tempSlot = m_template.getDefaultPhotoSlot();
                m_addImageView.setScaleX(tempSlot.add_image_scale);
                m_addImageView.setScaleY(tempSlot.add_image_scale);

                if (m_photoView != null)  {
                    m_photoView.setImageDrawable(null);
                }
            }
        }
    }

    // 刷新文字， 文字更新后， 需要使用这个来重新刷新整个文字
    public void refreshCaption() {
        // 当时不需要更新文字的, CaptionSlot size 等于零
        if (m_template.getCaptionSlots().size() <= 0) {
            return;
        }


        // Only the non-wrapper mode re-applies the caption params here; in wrapper mode
        // initCaption has already positioned both views.
        if (!this.USE_CAPTIONWRAPER) {// 没有开启捆绑模式时，需要初始化一下位置，这里只需调用updateViewLayout方法，
            LayoutParams captionLP = getCaptionLayoutParams();
            updateViewLayoutParams(m_captionView, captionLP);
        }

        m_captionView.setBackgroundDrawable(null);

        ArrayList<JournalCaption> captions = m_journalItem.getTexts();
        if (captions == null || captions.isEmpty()) {
            Log.e(TAG, "refreshCaption--->captions==null!");
            return;
        }

        JournalCaption caption = captions.get(0);

        if (m_captionView instanceof MyTextView) {
            // A caption that was never edited and is empty shows the slot's default_caption; an
            // edited empty caption stays empty.
            if (!caption.isLocalEdited() && TextUtils.isEmpty(caption.getContent())) {
                String defaultCaption = m_template.getDefaultCaptionSlot().default_caption;
                ((MyTextView)m_captionView).setText(defaultCaption);
            } else {
                ((MyTextView)m_captionView).setText(caption.getContent());
            }
            ((MyTextView)m_captionView).setSlot(m_template.getDefaultCaptionSlot());
            ((MyTextView)m_captionView).setFont(caption.getFont());
            // Loaded through the font cache manager from the slot's face_url, so every caption in
            // this slot shares the template's typeface.
            Typeface t = MDFontCacheManager.getInstance().loadTypeface(m_template.getDefaultCaptionSlot().face_url);
            m_captionView.setTypeface(t);

            // 颜色的热替换方法
            if (!TextUtils.isEmpty(m_journalItem.getColor()) && m_template.hasColorOptions()) {
                m_captionView.setTextColor(m_journalItem.getColorOption_FontColor(m_journalItem.getColor()));
            } else {
                m_captionView.setTextColor(CommonUtils.colorWithHexString(caption.getColor()));
            }

            ((MyTextView)m_captionView).setTextAlign(69632);
            m_captionView.setSingleLine(true);//清除僵尸换行
            // The calculator reads the text already set on the view, so the text above must be set
            // before this call. The returned size is applied in raw pixels.
            WDJournalTextFontSizeCalculator.TextFontParam textFontParam = refreshCaptionContentAndFontSize(m_template.getDefaultCaptionSlot(), caption, m_captionView);
            m_captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontParam.fontSize);
            // 已编辑过的文字与计算后的文字不一致时， 同步文字内容
            if (caption.isLocalEdited()&&!textFontParam.text.equalsIgnoreCase(caption.getContent())) {
                try {
                    caption.setContent(textFontParam.text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ((MyTextView)m_captionView).setText(textFontParam.text);
            ((MyTextView)m_captionView).contentSizeToFit(textFontParam.textBoundingRatio, caption.getFont(), false);
        }
    }

    /**
     * Returns null when any argument is null. A stored base page size makes the calculator work at
     * that size, and the font is then scaled by m_width over the base width only. With no stored
     * width, the current page is used and the scale stays 1.
     */
    protected WDJournalTextFontSizeCalculator.TextFontParam refreshCaptionContentAndFontSize(CaptionSlot slot, JournalCaption caption, TextView editText) {
        if (slot == null || caption == null || editText == null) {
            Log.e(TAG, "refreshCaptionFontSize--->slot==null || caption==null || editText==null!");
            return null;
        }

        if (m_textFontSizeCaulator == null) {
            m_textFontSizeCaulator = new WDJournalTextFontSizeCalculator();
        }

        // Missing keys read as 0, which the checks below treat as "no base size stored".
        int base_journal_w = PersistData.instance().getInt("journal_base_width", 0);
        int base_journal_h = PersistData.instance().getInt("journal_base_height", 0);
        float scale = 1.0f;
        if (0 == base_journal_w) {
            base_journal_w = m_width;
        } else {
            scale = (float) m_width / (float) base_journal_w;
        }
        if (0 == base_journal_h) {
            base_journal_h = m_height;
        }

        m_textFontSizeCaulator.slotKey = slot.pslotName; // 以slot的名字作为key
        m_textFontSizeCaulator.textContent = editText.getText() == null ? "" : editText.getText().toString() ;
        // set the text bounds.
        m_textFontSizeCaulator.textSlotBounds = new RectF(0, 0, base_journal_w * slot.wslot, base_journal_h * slot.hslot);
        m_textFontSizeCaulator.captionSlot = slot;
        m_textFontSizeCaulator.journalCaption = caption;
        m_textFontSizeCaulator.isInEditTextScreen = false;

        WDJournalTextFontSizeCalculator.TextFontParam fontParam = m_textFontSizeCaulator.run();
        // Example: base width 500 and m_width 1000 give a scale of 2, so a computed 12 px font
        // becomes 24 px. The exact compare skips the multiply when the widths match.
        if (Float.compare(scale, 1.0f) != 0) {
            fontParam.fontSize = scale * fontParam.fontSize;
        }
        return fontParam;
    }

    /**
     * The fields are package-private and set only through the constructors. touchEnable gates
     * touch dispatch and photo gestures, isShowAddImage the placeholder, isShowNoneSampleImage
     * forces the mask branch, isWarnning gates the warning icon, and isShowTextBorder selects
     * wrapper mode.
     */
    public static class JournalViewFlag {
        // 可以从外层控制，是否点击在容器上面的顶层的View,如photoView,citionView能够触发click、长按、并且放大缩小的可能
        boolean touchEnable, isShowAddImage, isShowNoneSampleImage, isWarnning, isShowTextBorder; // 是否开启文字捆绑模式
        /**
         * Passed to the template's getMaskLayer; the value 1 makes the page stop after drawing its
         * background.
         */
        int pos; // JournalView中所处
        public JournalViewFlag() {
            // The default is all false with position 0: no touch, no placeholder, no forced mask,
            // no warnings and no border.
            this(false, false, false, false, false, 0);
        }

        public JournalViewFlag(boolean touchEnable, boolean isShowAddImage, boolean isShowNoneSampleImage, boolean isWarnning, boolean isShowTextBorder, int pos) {
            this.touchEnable = touchEnable;
            this.isShowAddImage =isShowAddImage;
            this.isShowNoneSampleImage = isShowNoneSampleImage;
            this.isWarnning = isWarnning;
            this.isShowTextBorder = isShowTextBorder;
            this.pos = pos;
        }
    }

    /**
     * Initialized when the view is constructed, so a flag read before init sees the all-false
     * defaults rather than null.
     */
    protected JournalViewFlag m_flag = new JournalViewFlag();
    protected PageLoadingListener pageLoadingListener;

    // 判断模板是否需要加载照片，判断加载照片的地方有多处，确保正确统一
    public boolean isPhotoAdded() {
        if (m_journalItem == null) {
            return false;
        }

        // 纯文字，肯定不需要显示加图
        if (this.isPureCaptionTemplate()) {
            return true;
        }

        // 如果图片为空，不加载图片
        return !(m_journalItem.getPhotos() == null || m_journalItem.getPhotos().size() == 0);
    }

    /**
     * A null or empty photo-slot list marks the template as text-only; no photo view or
     * placeholder is then created.
     */
    public boolean isPureCaptionTemplate(){
        ArrayList<PhotoSlot> slots = m_template.getPhotoSlots();
        return slots == null || slots.size() <= 0;
    }

    /**
     * Resizes this view's own params right away, then reloads the template by name and rebuilds.
     * refreshJournalViewSize applies the same size again once the background arrives.
     */
    public void refreshAfterScreenRotate(int width, int height, String templateName, JournalItem journalItem) {

        m_width = width;
        m_height = height;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (null == lp) {
            lp = new ViewGroup.LayoutParams(m_width, m_height);
        } else {
            lp.width = m_width;
            lp.height = m_height;
        }
        setLayoutParams(lp);

        refreshTemplate(templateName, journalItem);
    }

    /**
     * A null or empty URI is logged and returns before the loader runs, so no listener callback
     * fires and the spinner is left as it was.
     */
    protected void doLoadImage(String uri, FPImageSize targetSize, FPDisplayImageOptions options, FPImageLoadingListener listener) {
        if ( TextUtils.isEmpty(uri) ) {
            Log.e(TAG, "doLoadImage--->uri==null!");
            return;
        }
        // 使用FPNonViewAware， 只按目标大小加载， 不依赖view
        FPNonViewAware imageAware = new FPNonViewAware(targetSize, FPViewScaleType.CROP);
        FPImageLoader.getInstance().displayImage(uri, imageAware, options, listener);

    }

    /**
     * Only stored here. Caption or wrapper views that already exist keep the listener they were
     * created with.
     */
    public void addCaptionClickListener(View.OnClickListener captionClickListener) {
        this.captionClickListener = captionClickListener;
    }

    public void addPhotoClickListener(View.OnClickListener photoClickListener) {
        // Has no effect until the first background load has created the photo view.
        if (m_photoView != null) {
            m_photoView.setOnClickListener(photoClickListener);
        }
    }

    public void addPhotoClickListener(ImageTouchView.ImageOnClickListener photoClickListener) {
        // Has no effect until the photo view exists. The warning dialog's Replace button also
        // calls this handler.
        if (m_photoView != null) {
            m_photoView.setImageOnClickListener(photoClickListener);
        }
    }

    /**
     * The overlay is inflated once, at page size and centered; each call resizes it to the current
     * page. It is raised above the other children only when shown.
     */
    public void showProgress(boolean bShow) {
        LayoutParams lp = new LayoutParams(m_width, m_height);
        lp.gravity = Gravity.CENTER;
        if (m_loadingView == null) {
            m_loadingView = (FrameLayout) LayoutInflater.from(m_context).inflate(R.layout.md_view_holidaycard_loading, null);
            addView(m_loadingView, lp);
        } else {
            updateViewLayoutParams(m_loadingView, lp);
        }

        if (m_loadingView != null) {
            m_loadingView.setVisibility(bShow ? VISIBLE : GONE);
            if (bShow) {
                m_loadingView.bringToFront();
            }
        }
    }

    /**
     * Snapshots the page into a bitmap. A view that was never measured is laid out at page size
     * first. The longer side is then capped at 400: a 1000x800 page gives a scale of 0.4 and a
     * 400x320 bitmap, while a 300x200 page keeps a scale of 1. RGB_565 has no alpha channel.
     */
    public Bitmap getCachedBmpOfView()
    {
        float scale = 1.0f;
        int w = m_width;
        int h = m_height;
        if(getMeasuredHeight() <= 0) {
            measure(m_width, m_height);
            layout(0, 0, m_width, m_height);
        }
        else {
            w = getLayoutParams().width;
            h = getLayoutParams().height;
        }

        int base_size = 400;
        if(w > base_size || h > base_size)
            scale = base_size * 1.0f / (w > h ? w : h);

        // Compound assignment on int truncates, so 800 * 0.4 becomes 320 and fractional pixels are
        // dropped.
        w *= scale;
        h *= scale;

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        canvas.scale(scale, scale);
        draw(canvas);

        return bmp;
    }

    /**
     * Returns true when the image's pixel size is below the size needed for the slot. Dropbox
     * sources, local HEIC or HEIF files, an empty size type, missing dimensions and any exception
     * all return false.
     */
    public boolean getWarningMessagePhoto(String sizeType, MDCart.MDCartItem cartItem, MDPhotoEditHelper.MDImageMeta meta) {
        boolean isShowWarnning = false;
        try {
            if(cartItem.getSelectedPhoto().kCartPhotoSource == Source.Dropbox || cartItem.getSelectedPhoto().kCartPhotoSource ==  Source.DropboxListAll) {
                //disable,not show red mark
                isShowWarnning =  false;
            }
            else if (cartItem.getSelectedPhoto().kCartPhotoSource == Source.Local && !TextUtils.isEmpty(cartItem.getUri()) && (cartItem.getUri().toLowerCase().endsWith("heic") || cartItem.getUri().toLowerCase().endsWith("heif"))) {
                isShowWarnning = false;
            }
            else {
                boolean bRotated = false;
                int degree = 0;
                float zoom = 1.0f;
                if (sizeType.isEmpty()) {
                    isShowWarnning = false;
                } else {
                    // Without metadata from the photo, the cart item's preferred edit info for
                    // this size type supplies the rotation and zoom.
                    if (meta == null) {
                        meta = cartItem.getPreferedEditInfo(sizeType);
                    }
                    if (meta != null) {
                        bRotated = Math.abs(meta.rotate - 0.0f) < 0.01f ? false : true;
                        // The rotation is converted with Math.toDegrees. A value of pi/2 gives 90,
                        // so width and height are swapped below to compare the rotated image
                        // against the slot.
                        degree = (int) Math.toDegrees(meta.rotate) % 360;

                        zoom = meta.zoom;
                    }
                    int w = bRotated && (degree == 90 || degree == 270) ? cartItem.getImageHeight() : cartItem.getImageWidth();
                    int h = bRotated && (degree == 90 || degree == 270) ? cartItem.getImageWidth() : cartItem.getImageHeight();
                    // Zero or negative dimensions mean the size is unknown, so no warning is
                    // raised.
                    if(h == 0 || w == 0) {
                        isShowWarnning =  false;
                    }
                    else if (h < 1 || w < 1) {
                        isShowWarnning = false;
                    }
                    else {
                        // Only the text after the first underscore is parsed, if there is one.
                        // Example: "2.0x5.0" at zoom 1 needs 240x600 pixels at 120 per unit, so a
                        // 300x1000 image passes. At zoom 1.5 it needs 360x900, and 300 < 360
                        // raises the warning.
                        String shortSide = sizeType.contains("_")?sizeType.substring(sizeType.indexOf("_") + 1):sizeType;
                        double photoWidth = Double.parseDouble(shortSide.substring(0, shortSide.indexOf("x")));
                        double photoHeight = Double.parseDouble(shortSide.substring(shortSide.indexOf("x") + 1));
                        final float dpi = 120.0f;
                        isShowWarnning = ((w < (int)(photoWidth * dpi * zoom)) || (h < (int)(photoHeight * dpi * zoom)));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            isShowWarnning = false;
        }
        return isShowWarnning;
    }

    /**
     * Creates plain params when the view has none yet; otherwise it edits the existing ones in
     * place. setLayoutParams then requests a new layout.
     */
    protected void refreshJournalViewSize() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (null == lp) {
            lp = new ViewGroup.LayoutParams(m_width, m_height);
        } else {
            lp.width = m_width;
            lp.height = m_height;
        }
        setLayoutParams(lp);
    }

    /**
     * Must be called after m_photoView exists. Each drag or pinch reads the helper's relative
     * metadata and saves it to the default photo when photos and a cart item exist. It then
     * refreshes face info, recomputes the warning from the new zoom and rotation, and finally
     * tells the external listener.
     */
    public void initPhotoViewListener() {
        m_photoView.setImageChangeListener(new ImageTouchView.ImageChangedListener() {

            @Override
            public void imageChanged(View view) {
                // 无论拖动还是捏合放大，都会调用此方法
                // save the meta data.
                MDPhotoEditHelper photoEditHelper = m_photoView.getMaskHelper();
                if (photoEditHelper != null) {
                    MDPhotoEditHelper.MDImageMeta meta = photoEditHelper.getRelativeMeta();
                    ArrayList<JournalPhoto> photos = m_journalItem.getPhotos();
                    if (photos != null && photos.size() > 0) {
                        MDCart.MDCartItem cartItem = m_journalItem.getCartItem(0);
                        photoEditHelper.initFaceInfo(cartItem);
                        if (cartItem != null) {
                            m_journalItem.getDefaultPhoto().setEditInfo(meta);
                        }
                    }
                    try {
                        float wPixel = Float.parseFloat(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getSizeWidth()) / 2;
                        float hPixel = Float.parseFloat(MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getSizeHeight()) / 2;
                        String sizeType = wPixel * m_template.getPhotoSlots().get(0).wslot + "x" + hPixel * m_template.getPhotoSlots().get(0).hslot;
                        boolean isShowWarnning = getWarningMessagePhoto(sizeType, getJournalItem().getCartItem(0), photoEditHelper.getRelativeMeta());
                        showWarnning(isShowWarnning);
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

    // 获取模板
    public JournalTemplate getTemplate() {
        return m_template;
    }

    /**
     * INVISIBLE keeps the children's layout space while a new background loads. The background
     * view and the loading overlay are left as they are.
     */
    protected void hideView() {
        if(m_photoView != null) {
            m_photoView.setImageBitmap(null);
            m_photoView.setVisibility(View.INVISIBLE);
        }
        if(m_addImageView != null) {
            m_addImageView.setVisibility(View.INVISIBLE);
        }
        if(m_captionWraperView != null) {
            m_captionWraperView.setVisibility(View.INVISIBLE);
        }
        if(m_captionView != null) {
            m_captionView.setVisibility(View.INVISIBLE);
        }
        if(m_WarningView != null) {
            m_WarningView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Read only when the caption view or the wrapper is first created; set it through
     * addCaptionClickListener before that happens.
     */
    private OnClickListener captionClickListener;  // 为文字添加点击事件


    // add for retain the best text font size
    protected WDJournalTextFontSizeCalculator m_textFontSizeCaulator = new WDJournalTextFontSizeCalculator();

    public static interface IPhotoChangedListener {
        void imageChanged(View view);
    }

    /**
     * Receives events for the background load and the first-photo load started by internalRefresh.
     */
    public static interface PageLoadingListener {
        void onImageLoadingStarted(JournalView view);
        void onImageLoadingFailed(JournalView view);
        void onImageLoadingComplete(JournalView view);
    }

    /**
     * Receives events only for photo reloads started by refreshPhoto.
     */
    public static interface PhotoLoadingListener {
        void onPhotoLoadingStarted(JournalView view);
        void onPhotoLoadingFailed(JournalView view);
        void onPhotoLoadingComplete(JournalView view);
    }


    /**
     * Used for background images and remote previews: cached in memory and on disk, decoded as
     * ARGB_8888 so transparency is kept.
     */
    final protected FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .bitmapConfig(Bitmap.Config.ARGB_8888)
    .build();

    /**
     * Used for photos whose source is local: cached in memory but never written to the disk cache.
     */
    final protected FPDisplayImageOptions localImageOptions = new FPDisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
}
