/*
 * Shows one photo slot inside a larger layout as a stack of children in a FrameLayout: a
 * touch-editable image view, an optional invisible companion image view, an add-image placeholder,
 * a low-resolution warning overlay and a loading spinner created on first use. init must run
 * before anything else; it stores the view parameters, works out the slot's visible rectangle from
 * the parent's geometry, builds the children and starts the first load. refreshPhoto either shows
 * the placeholder for an empty url or loads the image asynchronously, dropping stale callbacks
 * through a request counter. After a load it builds an edit helper for the bitmap and decides
 * whether to show the resolution warning, notifying loading and image-changed listeners along the
 * way.
 */
package com.zalrolix.views.pcuview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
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

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.GeometryUtils;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper.MDImageMeta;
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper;
import com.zalrolix.slazzer.ImageBorderHelper;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;

import java.util.Locale;

/**
 * Description View for PCU Photo
 *
 * @brief This view displays the photo view and all related operations.
 * - add photo
 * - photo edit
 * - view params
 * - warning view
 * - photo loading
 * - photo touches
 *
 */

public class PCUPhotoView extends FrameLayout {

    private static final String TAG = "PCUPhotoView";
    /**
     * Context passed to init, used for inflating layouts and building the warning dialog; it stays
     * null until init runs.
     */
    protected Context mContent;
    /**
     * mViewParams is replaced by every refreshPhoto call, while mParentViewParams is fixed by init
     * and supplies the parent size for source rects and draggable loads.
     */
    protected PCUView.ViewParams mViewParams, mParentViewParams;
    protected PCUView.ViewFlag mFlag;
    /**
     * mFakeImageView is created only for slazzerSlot slots and is added invisible, so it sits in
     * the stack without being drawn.
     */
    protected ImageTouchView mPhotoView, mFakeImageView;
    protected FrameLayout mLoadingView;

    protected LinearLayout mAddImageLayout;

    protected LinearLayout mWarningLayout;

    /** Listens for the photo loading status */
    protected IPhotoLoadingListener mLoadingListener;

    /** Listens for the photo changed */
    protected IPhotoChangedListener mIPhotoChangedListener;

    protected final com.zalrolix.imagelib.imageloader.FPDisplayImageOptions options = new com.zalrolix.imagelib.imageloader.FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .imageScaleType(com.zalrolix.imagelib.imageloader.FPImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer()).build();
    /**
     * Options used for non-local urls, caching both in memory and on disk.
     */
    protected final com.zalrolix.imagelib.imageloader.FPDisplayImageOptions imageOptions = new com.zalrolix.imagelib.imageloader.FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .imageScaleType(com.zalrolix.imagelib.imageloader.FPImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer()).build();
    /**
     * Options used when FileUtil reports a local path; disk caching is off and memory caching
     * stays on.
     */
    protected final com.zalrolix.imagelib.imageloader.FPDisplayImageOptions localImageOptions = new com.zalrolix.imagelib.imageloader.FPDisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
            .imageScaleType(com.zalrolix.imagelib.imageloader.FPImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new com.zalrolix.imagelib.imageloader.FPSimpleBitmapDisplayer()).build();

    /**
     * parentVisibleRect is the parent's visible area in parent pixels; visibleRect is this slot's
     * bounds in the same coordinates, clipped to that area, and every layout helper below sizes
     * the overlays from it.
     */
    private Rect parentVisibleRect, visibleRect;

    /**
     * When false, dispatchTouchEvent swallows every event before any child sees it.
     */
    protected boolean touchEnable = true;
    protected boolean isEditable = true;

    private ImageView mAddImageView;
    private ImageView mWarningImageView;
    private TextView addImageText;
    private ClickListener clickListener;
    /**
     * Bumped on each new load and each clear; a load callback acts only if the id it captured
     * still matches, so a late result for an earlier url cannot overwrite a newer state.
     */
    private int mLoadRequestId;

    public PCUPhotoView(Context context) {
        super(context);
    }

    public PCUPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LinearLayout getWarningView() {
        return mWarningLayout;
    }

    public PCUPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhotoChangedListener(IPhotoChangedListener l) {
        this.mIPhotoChangedListener = l;
    }

    /**
     * The visible rectangles must be computed before the getLP helpers run, because each of them
     * reads visibleRect and parentVisibleRect; initPhotoViewListener in turn needs mPhotoView to
     * exist.
     */
    public void init(Context context, PCUView.ViewParams viewParams, PCUView.ViewParams parentViewParams, PCUView.ViewFlag flag, IPhotoLoadingListener listener) {

        this.mContent = context;
        this.mViewParams = viewParams;
        this.mParentViewParams = parentViewParams;
        this.mFlag = flag;
        this.mLoadingListener = listener;
        RectF slotRect = parentViewParams.slotsRect;
        RectF visibleRect = parentViewParams.visibleRect;
        // Maps the parent's visible area from slot coordinates into parent pixels; for example
        // slotsRect (0,0,200,100), visibleRect (20,10,180,90) and a 1000x500 parent give left
        // 20/200*1000=100, top 10/100*500=50, right 900 and bottom 450.
        if (slotRect != null && !slotRect.isEmpty() && visibleRect != null && !visibleRect.isEmpty()) {
            this.parentVisibleRect = new Rect(
                    (int) ((visibleRect.left - slotRect.left) / slotRect.width() * mParentViewParams.width),
                    (int) ((visibleRect.top - slotRect.top) / slotRect.height() * mParentViewParams.height),
                    (int) ((visibleRect.right - slotRect.left) / slotRect.width() * mParentViewParams.width),
                    (int) ((visibleRect.bottom - slotRect.top) / slotRect.height() * mParentViewParams.height)
            );
        } else {
            // Without usable slot geometry, the whole parent counts as visible.
            this.parentVisibleRect = new Rect(0, 0, parentViewParams.width, parentViewParams.height);
        }
        this.visibleRect = new Rect(mViewParams.leftMargin, mViewParams.topMargin, mViewParams.width + mViewParams.leftMargin,
                mViewParams.height + mViewParams.topMargin);
        // Rect.intersect clips to the parent's visible area; if the two do not overlap it returns
        // false and leaves the rectangle unclipped, so the overlays are then sized from the full
        // slot bounds.
        this.visibleRect.intersect(this.parentVisibleRect);

        setLayoutParams(new LayoutParams(viewParams.width, viewParams.height));

        mPhotoView = new WDImageTouchView(mContent);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        mPhotoView.enableSkewMode(true);
        // The source rect defaults to the whole parent area when the slot gives no bounds.
        if (!mViewParams.bounds.isEmpty()) {
            mPhotoView.setSrcRect(mViewParams.bounds);
        } else {
            mPhotoView.setSrcRect(new RectF(0, 0, mParentViewParams.width, mParentViewParams.height));
        }
        mPhotoView.setDstMargins(mViewParams.margins);

        initPhotoViewListener();

        // Inflated without a root, so the XML root's layout params are ignored and the FrameLayout
        // params from getLPForAddImageLayout are supplied at addView.
        mAddImageLayout = (LinearLayout) LayoutInflater.from(mContent).inflate(R.layout.md_view_holidaycard_addimage, null);

        FrameLayout.LayoutParams flp = getLPForAddImageLayout();
        mAddImageView = (ImageView) mAddImageLayout.findViewById(R.id.add_image);
        mAddImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams linearlp = getLPForAddImageView();

        mAddImageView.setLayoutParams(linearlp);

        addImageText = (TextView) mAddImageLayout.findViewById(R.id.add_image_txt);
        // Integer.MIN_VALUE serves as the "not configured" marker for the icon resource, text
        // color and background color, leaving the layout's defaults in place.
        if (mViewParams.addImageIconResource != Integer.MIN_VALUE) {
            mAddImageView.setImageResource(mViewParams.addImageIconResource);
        }
        if (!TextUtils.isEmpty(mViewParams.addImageText)) {
            addImageText.setText(mViewParams.addImageText);
        }
        if (mViewParams.addImageTextColor != Integer.MIN_VALUE) {
            addImageText.setTextColor(mViewParams.addImageTextColor);
        }
        addImageText.setLayoutParams(getLPForAddImageText());

        // Warning layout
        mWarningLayout = (LinearLayout) LayoutInflater.from(mContent).inflate(R.layout.md_view_upsell_warning, null);
        mWarningLayout.setVisibility(View.GONE);
        FrameLayout.LayoutParams warningLp = getLpForWarningLayout();

        // Tapping the warning icon opens a dialog: Replace passes the slot name to clickListener
        // if one is set, otherwise it falls back to the photo view's image click listener; OK only
        // dismisses.
        mWarningLayout.findViewById(R.id.warning_view_image).setOnClickListener(view -> {
            AlertDialog.Builder alertBuilderDeleteItem = new AlertDialog.Builder(mContent);
            alertBuilderDeleteItem.setTitle(R.string.DLG_TITLE_WARNING_SMALL_PHOTO);
            AlertDialog alertDialogDeleteItem = alertBuilderDeleteItem.setMessage(R.string.low_resolution_message)
                    .setNegativeButton(R.string.TXT_REPLACE, (dialog, which) -> {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (clickListener != null) {
                            clickListener.onClickReplace(this.getSlotName());
                        } else if (mPhotoView != null && mPhotoView.getImageOnClickListener() != null) {
                            mPhotoView.getImageOnClickListener().onClick(mPhotoView);

                        }
                    }).setPositiveButton(R.string.TXT_OK, (dialog, which) -> {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).create();
            alertDialogDeleteItem.show();
            // AlertDialog buttons exist only after show(), so tinting both with colorPrimary has
            // to follow the show call.
            Button buttonPositive = alertDialogDeleteItem.getButton(AlertDialog.BUTTON_NEGATIVE);
            buttonPositive.setTextColor(getResources().getColor(R.color.colorPrimary));

            Button buttonNegative = alertDialogDeleteItem.getButton(AlertDialog.BUTTON_POSITIVE);
            buttonNegative.setTextColor(getResources().getColor(R.color.colorPrimary));
        });

        mWarningImageView = (ImageView) mWarningLayout.findViewById(R.id.warning_view_image);
        mWarningImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params = getLPForWarningImageView();

        mWarningImageView.setLayoutParams(params);
        // Add order sets the z-order from bottom to top: photo, optional fake view, add-image
        // placeholder, then warning; the loading view is added later by showProgress and raised
        // when shown.
        addView(this.mPhotoView, lp);
        if (mViewParams.slazzerSlot) addFakeImageView(lp);
        addView(mAddImageLayout, flp);
        addView(mWarningLayout, warningLp);
        mWarningLayout.setGravity(mViewParams.warningGravity);
        // Runs the first load with refresh set to true, so a non-empty url is fetched immediately.
        internalRefresh();
    }

    private void addFakeImageView(ViewGroup.LayoutParams lp) {
        // Reuses an existing fake view instead of building a second one.
        if (mFakeImageView == null) {
            mFakeImageView = new ImageTouchView(mContent);
        }
        addView(mFakeImageView, lp);
        mFakeImageView.setVisibility(View.INVISIBLE);
    }


    /**
     * Square warning icon; without a configured width the side is a third-and-a-half of the
     * shorter visible side with a floor of 150, e.g. min 700 gives 200 and min 350 gives 100,
     * raised to 150.
     */
    protected LinearLayout.LayoutParams getLPForWarningImageView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (mViewParams.warningImageWidth > 0) {
            params.width = mViewParams.warningImageWidth;
            params.height = mViewParams.warningImageWidth;
        } else {
            float min = Math.min(visibleRect.width(), visibleRect.height());
            params.width = (int) (Math.max(150, min / 3.5));
            params.height = (int) (Math.max(150, min / 3.5));
        }
        return params;
    }

    /**
     * Rotated or skewed slots get an overlay covering the whole view; otherwise the overlay is
     * shifted into the visible area, e.g. topMargin 20 against a visible top of 50 gives
     * 20-50=-30, so topMargin becomes 30. With an empty visibleRect the params stay WRAP_CONTENT.
     */
    protected FrameLayout.LayoutParams getLpForWarningLayout() {
        FrameLayout.LayoutParams warningLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mViewParams.rotate != 0 || GeometryUtils.INSTANCE.isSkew(mViewParams.margins)) {
            warningLp.width = mViewParams.width;
            warningLp.height = mViewParams.height;
        } else if (!visibleRect.isEmpty()) {
            warningLp.topMargin = mViewParams.topMargin - parentVisibleRect.top < 0 ? -(mViewParams.topMargin - parentVisibleRect.top) : 0;
            warningLp.leftMargin = mViewParams.leftMargin - parentVisibleRect.left < 0 ? -(mViewParams.leftMargin - parentVisibleRect.left) : 0;
            warningLp.width = visibleRect.width();
            warningLp.height = visibleRect.height();
        }
        // Gravity is set again here because refreshTipsView rebuilds these params after init.
        mWarningLayout.setGravity(mViewParams.warningGravity);
        return warningLp;
    }

    /**
     * A configured icon width is used only when it is positive and below min/3.5; with min 700 the
     * limit is 200, so 120 stays 120 while 250 falls back to 200.
     */
    protected LinearLayout.LayoutParams getLPForAddImageView() {
        LinearLayout.LayoutParams linearlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float min = Math.min(visibleRect.width(), visibleRect.height());
        if (mViewParams.addImageWidth > 0 && mViewParams.addImageWidth < min / 3.5) {
            linearlp.width = mViewParams.addImageWidth;
            linearlp.height = mViewParams.addImageWidth;
        } else {
            linearlp.width = (int) (min / 3.5);
            linearlp.height = (int) (min / 3.5);
        }
        return linearlp;
    }

    /**
     * Takes the same square size only in the cases where getLPForAddImageView falls back to it;
     * otherwise the text wraps its content.
     */
    protected LinearLayout.LayoutParams getLPForAddImageText() {
        LinearLayout.LayoutParams linearlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float min = Math.min(visibleRect.width(), visibleRect.height());
        if (mViewParams.addImageWidth <= 0 || mViewParams.addImageWidth >= min / 3.5) {
            linearlp.width = (int) (min / 3.5);
            linearlp.height = (int) (min / 3.5);
        }
        return linearlp;
    }

    /**
     * Same placement rules as the warning layout, except that the default is to fill the parent.
     */
    protected FrameLayout.LayoutParams getLPForAddImageLayout() {
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        if (mViewParams.rotate != 0 || GeometryUtils.INSTANCE.isSkew(mViewParams.margins)) {
            flp.width = mViewParams.width;
            flp.height = mViewParams.height;
        } else if (!visibleRect.isEmpty()) {
            flp.topMargin = mViewParams.topMargin - parentVisibleRect.top < 0 ? -(mViewParams.topMargin - parentVisibleRect.top) : 0;
            flp.leftMargin = mViewParams.leftMargin - parentVisibleRect.left < 0 ? -(mViewParams.leftMargin - parentVisibleRect.left) : 0;
            flp.width = visibleRect.width();
            flp.height = visibleRect.height();
        }
        return flp;
    }

    public ImageTouchView getImageTouchView() {
        return mPhotoView;
    }

    /**
     * Clears edit metadata on the photo view's current helper, if there is one.
     */
    public void resetEditInfo() {
        if (mPhotoView != null) {
            MDPhotoEditHelper helper = mPhotoView.getMaskHelper();
            if (helper != null) {
                helper.ResetMeta();
            }
        }
    }

    /**
     * The default background is applied first and then overridden by a configured color, before
     * reloading with refresh set to true.
     */
    private void internalRefresh() {
        setBackgroundResource(R.color.puc_view_background_color);
        if (mViewParams.backgroundColor != Integer.MIN_VALUE) {
            setBackgroundColor(mViewParams.backgroundColor);
        }
        refreshPhoto(mViewParams, true, mLoadingListener);
    }

    /**
     * If updateViewLayout throws, for instance because the view is not a child here, the view is
     * detached from any parent and re-added with the new params; a second failure is only printed.
     */
    protected void updateViewLayoutParams(View view, ViewGroup.LayoutParams lp) {
        try {
            updateViewLayout(view, lp);
        } catch (Exception e) {
            try {
                ViewParent p = view.getParent();
                if (p != null) {
                    ((ViewGroup) p).removeView(view);
                }
                addView(view, lp);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    protected FrameLayout.LayoutParams getPhotoLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mViewParams.width, mViewParams.height);
        lp.leftMargin = mViewParams.leftMargin;
        lp.topMargin = mViewParams.topMargin;
        return lp;
    }

    /**
     * For slazzerSlot slots with drawWhiteBorder, the bordered bitmap replaces the loaded one when
     * it is non-null; any exception keeps the original bitmap.
     */
    protected void resetImageTouchView(Bitmap bitmap) {
        if (this.mViewParams != null && this.mViewParams.slazzerSlot) {
            try {
                if (mViewParams.drawWhiteBorder) {
                    Bitmap borderThickBitmap = ImageBorderHelper.getSlazzerBitmap(bitmap);
                    if (borderThickBitmap != null) {
                        bitmap = borderThickBitmap;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        resetImageTouchView(mPhotoView, bitmap, this.mViewParams);
    }

    /**
     * Reads the bitmap's size first, so bitmap must be non-null. A new helper is built for every
     * bitmap: view and frame size equal the slot size because the bleeding is zero, and sizeType
     * is formatted as "WxH", e.g. "600x400". Saved metadata is restored only when both the cart
     * item and editInfo exist; otherwise the metadata is reset and face detection runs.
     */
    public void resetImageTouchView(ImageTouchView photoView, Bitmap bitmap, PCUView.ViewParams viewParams) {
        int dw = bitmap.getWidth();
        int dh = bitmap.getHeight();

        photoView.setImageBitmap(bitmap);

        FrameLayout.LayoutParams viewLP = new FrameLayout.LayoutParams(viewParams.width, viewParams.height);
        // Set application defined edit meta
        MDPhotoEditHelper helper = getMdPhotoEditHelper(viewParams);
        helper.setViewSize(new SizeF(viewLP.width, viewLP.height));
        RectF bleeding = new RectF(0, 0, 0, 0);
        helper.setBleeding(bleeding);
        helper.setFrameSize(new SizeF(viewLP.width + bleeding.left + bleeding.right,
                viewLP.height + bleeding.top + bleeding.bottom));
        helper.setSizeType(String.format(Locale.getDefault(), "%dx%d", viewLP.width, viewLP.height));
        helper.setBitmap(new MDPhotoEditHelper.BitmapObject(dw, dh));
        MDCartItem cartItem = MDCart.getInstance().getItemByItemID(viewParams.cartItemId);
        helper.initFaceInfo(cartItem);

        if (cartItem != null && viewParams.editInfo != null)
            helper.setRelativeMeta(viewParams.editInfo);
        else {
            helper.ResetMeta();
            helper.doFaceDetect();
        }
        // Runs after either branch has set the metadata, before the helper is handed to the photo
        // view.
        helper.applyNoBlankLimit();
        photoView.setInitialMaskHelper_AlwaysApplyFilter(helper);
    }

    /**
     * Anonymous helper capturing the given viewParams: combineType "fit" selects the VCenter
     * anchor and the Fit option, while every other value keeps the superclass choices.
     */
    protected MDPhotoEditHelper getMdPhotoEditHelper(final PCUView.ViewParams viewParams) {
        return new UpsellPhotoEditHelper() {
            @Override
            protected MDPhotoEditHelper.ProperRectAnchor getProperRectAnchor() {
                if ("fit".equals(viewParams.combineType)) {
                    return MDPhotoEditHelper.ProperRectAnchor.VCenter;
                }
                return super.getProperRectAnchor();
            }

            @Override
            protected MDPhotoEditHelper.ProperRectOption getCurrentOption() {
                if ("fit".equals(viewParams.combineType)) {
                    return MDPhotoEditHelper.ProperRectOption.Fit;
                }
                return super.getCurrentOption();
            }
        };
    }

    /**
     * Used when refreshPhoto is called without reloading: keeps the existing helper and bitmap,
     * re-applies saved metadata when the cart item and editInfo exist, then recomputes the warning
     * from the helper's current relative metadata.
     */
    protected void resetImageTouchViewEditHelper() {
        MDPhotoEditHelper helper = mPhotoView.getMaskHelper();
        if (helper == null) {
            Log.e(TAG, "resetImageTouchViewEditHelper--->photoEditHelper==null!");
            return;
        }
        MDCartItem cartItem = MDCart.getInstance().getItemByItemID(mViewParams.cartItemId);
        helper.initFaceInfo(cartItem);
        if (cartItem != null && mViewParams.editInfo != null) {
            helper.setRelativeMeta(mViewParams.editInfo);
        }
        mPhotoView.setInitialMaskHelper_AlwaysApplyFilter(helper);
        try {
            showWarning(getWarningMessagePhoto(mViewParams.size.x + "x" + mViewParams.size.y, cartItem, helper.getRelativeMeta()));
        } catch (NumberFormatException e) {
            showWarning(false);
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnable) return false;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does nothing before init has built the warning layout; the warning shows only when the flag
     * allows warnings, the slot has enableTouch set and show is true.
     */
    public void showWarning(boolean show) {
        if (mWarningLayout == null) return;
        if (mFlag.isWarning) {
            mWarningLayout.setVisibility((show && mViewParams.enableTouch) ? View.VISIBLE : View.GONE);
        } else {
            mWarningLayout.setVisibility(View.GONE);
        }
    }

    public void enableTouch(boolean b) {
        this.touchEnable = b;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean b) {
        this.isEditable = b;
    }

    public void refresh() {
        internalRefresh();
    }

    /**
     * Used after this view is moved or resized: optionally applies new params, rebuilds
     * visibleRect from them against the unchanged parentVisibleRect, then reapplies every
     * overlay's params. The cast requires FrameLayout params on this view.
     */
    public void refreshTipsView(FrameLayout.LayoutParams flp) {
        if (flp != null) {
            setLayoutParams(flp);
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.getLayoutParams();
        if (layoutParams == null) return;
        this.visibleRect = new Rect(layoutParams.leftMargin, layoutParams.topMargin,
                layoutParams.width + layoutParams.leftMargin,
                layoutParams.height + layoutParams.topMargin);
        visibleRect.intersect(parentVisibleRect);
        if (mAddImageLayout != null) {
            mAddImageLayout.setLayoutParams(getLPForAddImageLayout());
        }
        if (mAddImageView != null) {
            mAddImageView.setLayoutParams(getLPForAddImageView());
        }
        if (addImageText != null) {
            addImageText.setLayoutParams(getLPForAddImageText());
        }
        if (mWarningLayout != null) {
            mWarningLayout.setLayoutParams(getLpForWarningLayout());
        }

        if (mWarningImageView != null) {
            mWarningImageView.setLayoutParams(getLPForWarningImageView());
        }
    }

    private void refreshViewParams(PCUView.ViewParams viewParams) {
        this.mViewParams = viewParams;
    }

    /**
     * With refresh false and a non-empty url, no image is fetched and only the edit helper and
     * warning are refreshed.
     */
    public void refreshPhoto(PCUView.ViewParams viewParams, boolean refresh, final IPhotoLoadingListener listener) {
        refreshViewParams(viewParams);

        mPhotoView.setScaleType(ImageView.ScaleType.MATRIX);

        if (TextUtils.isEmpty(mViewParams.url)) {

            // Mirrored slots that are not mirror-editable never show the placeholder; others show
            // it only when the flag allows it and the slot has enableTouch set.
            if (!TextUtils.isEmpty(mViewParams.mirrorName) && !mViewParams.mirrorEditable) {
                mAddImageLayout.setVisibility(GONE);
            } else {
                mAddImageLayout.setVisibility((mFlag.isShowAddImage && mViewParams.enableTouch) ? VISIBLE : GONE);
            }
            // Bumping the id here discards any load still in flight for a previous url, and
            // completion is reported synchronously because nothing is loading.
            mLoadRequestId++;
            mPhotoView.setImageDrawable(null);
            if (listener != null) listener.onPhotoLoadingComplete(PCUPhotoView.this);
        } else {
            mAddImageLayout.setVisibility(GONE);
            mPhotoView.setVisibility(VISIBLE);
            if (refresh) {
                // A draggable parent needs the image at the parent's size
                FPImageSize targetSize;
                // A non-draggable slot uses the explicit target size when positive, otherwise the
                // slot size; a draggable one loads at the parent size.
                if (!mFlag.isDraggable) {
                    targetSize = new FPImageSize(
                            mViewParams.targetImageWidth > 0 ? mViewParams.targetImageWidth : mViewParams.width,
                            mViewParams.targetImageHeight > 0 ? mViewParams.targetImageHeight : mViewParams.height);
                } else {
                    targetSize = new FPImageSize(mParentViewParams.width, mParentViewParams.height);
                }

                com.zalrolix.imagelib.imageloader.FPDisplayImageOptions displayImageOptions = FileUtil.isLocalPath(mViewParams.url)
                        ? localImageOptions : imageOptions;

                // Load a square image whose side is the larger target dimension.
                int diagonalLen = Math.max(targetSize.getWidth(), targetSize.getHeight());
                // For example a 600x400 target requests a 600x600 image.
                FPImageSize diagonalSize = new FPImageSize(diagonalLen, diagonalLen);
                // Pre-increment so the captured id is the newest one; any later load or clear
                // invalidates this request.
                final int requestId = ++mLoadRequestId;
                doLoadImage(mViewParams.url, diagonalSize, displayImageOptions, new com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (requestId != mLoadRequestId) return;
                        // Without a mask the photo view is set up at once; otherwise the mask is
                        // loaded at slot size first and set before the photo view is initialized,
                        // and the request id is checked again because the mask arrives later.
                        if (TextUtils.isEmpty(mViewParams.maskUrl)) {
                            intiPhotoView(imageUri, loadedImage, listener);
                        } else {
                            MDResourceHelper.getInstance().loadImage(mViewParams.maskUrl, new FPImageSize(mViewParams.width, mViewParams.height), (uri, maskView, maskImage) -> {
                                if (requestId != mLoadRequestId) return;
                                mPhotoView.setMaskBitmap(maskImage);
                                intiPhotoView(imageUri, loadedImage, listener);
                                // postInvalidate may be called off the UI thread, so it works
                                // whichever thread delivers the mask.
                                mPhotoView.postInvalidate();
                            });
                        }
                    }


                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.zalrolix.imagelib.imageloader.FPFailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        // Stale failures are ignored so they cannot hide the spinner of a newer
                        // load.
                        if (requestId != mLoadRequestId) return;
                        showProgress(false);
                        if (listener != null)
                            listener.onPhotoLoadingFailed(PCUPhotoView.this);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        if (requestId != mLoadRequestId) return;
                        showProgress(true);
                        if (listener != null) listener.onPhotoLoadingStarted(PCUPhotoView.this);
                    }
                });
            } else {
                resetImageTouchViewEditHelper();
            }
        }
    }

    /**
     * Order matters: background and view mode first, then a fresh helper built for the bitmap,
     * then the spinner is hidden and listeners are notified; the warning is computed from the
     * saved editInfo, and any exception just hides it.
     */
    private void intiPhotoView(String imageUri, Bitmap loadedImage, IPhotoLoadingListener listener) {
        setPCUPhotoViewBg(imageUri);
        resetImageTouchView(loadedImage);
        showProgress(false);
        if (listener != null) listener.onPhotoLoadingComplete(PCUPhotoView.this);
        if (mIPhotoChangedListener != null) {
            mIPhotoChangedListener.imageChanged(this, mPhotoView.getMaskHelper());
        }
        try {
            MDImageMeta preferedMeta = mViewParams.editInfo;
            showWarning(getWarningMessagePhoto(mViewParams.size.x + "x" + mViewParams.size.y, MDCart.getInstance().getItemByItemID(mViewParams.cartItemId), preferedMeta));
        } catch (Exception e) {
            showWarning(false);
            e.printStackTrace();
        }
    }

    protected void setPCUPhotoViewBg(String imageUri) {
        // Without a mask the slot gets an opaque white or transparent background, and PNG images
        // use NORMAL_MODE while others use FRAME_MODE; with a mask the background is fully
        // transparent.
        if (TextUtils.isEmpty(mViewParams.maskUrl)) {
            setBackgroundResource(mViewParams.usingTransparentBackgroundColor ? android.R.color.transparent : android.R.color.white);
            mPhotoView.setCustomPhotoViewMode(ImageUtil.isPNG(imageUri)
                    ? CustomPhotoView.Mode.NORMAL_MODE
                    : CustomPhotoView.Mode.FRAME_MODE);
        } else {
            setBackgroundColor(0x0);
        }
    }

    private void setViewParams(View view, PCUView.ViewParams viewParams) {
        view.setTag(viewParams.url);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(viewParams.width,
                    viewParams.height);
        }
        lp.width = viewParams.width;
        lp.height = viewParams.height;
        lp.leftMargin = viewParams.leftMargin;
        lp.topMargin = viewParams.topMargin;
    }

    /**
     * A slot counts as filled whenever its url is non-empty, even before the image has finished
     * loading.
     */
    public boolean isPhotoAdded() {
        return !TextUtils.isEmpty(mViewParams.url);
    }


    /**
     * An empty url is logged and skipped. The image is not bound to a view: the request carries
     * only the target size and CROP scaling, and the result arrives through the listener.
     */
    protected void doLoadImage(String url, FPImageSize effectiveImageSize, com.zalrolix.imagelib.imageloader.FPDisplayImageOptions options, com.zalrolix.imagelib.imageloader.FPImageLoadingListener listener) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "doLoadImage--->uri==null!");
            return;
        }

        FPNonViewAware imageAware = new FPNonViewAware(effectiveImageSize, com.zalrolix.imagelib.imageloader.FPViewScaleType.CROP);
        FPImageLoader.getInstance().displayImage(url, imageAware, options, listener);
    }

    public void addPhotoClickListener(OnClickListener listener) {
        if (mPhotoView != null) {
            mPhotoView.setOnClickListener(listener);
        }
    }


    public void addPhotoClickListener(ImageTouchView.ImageOnClickListener listener) {
        if (mPhotoView != null) {
            mPhotoView.setImageOnClickListener(listener);
        }
    }


    /**
     * The spinner is inflated on first use at slot size and centered; later calls only update its
     * params. Showing it brings it above the warning and placeholder.
     */
    public void showProgress(boolean show) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mViewParams.width, mViewParams.height);
        lp.gravity = Gravity.CENTER;
        if (mLoadingView == null) {
            mLoadingView = (FrameLayout) LayoutInflater.from(mContent).inflate(R.layout.md_view_holidaycard_loading, null);
            addView(mLoadingView, lp);
        } else {
            updateViewLayoutParams(mLoadingView, lp);
        }

        if (mLoadingView != null) {
            mLoadingView.setVisibility(show ? VISIBLE : GONE);
            if (show) {
                mLoadingView.bringToFront();
            }
        }
    }

    /**
     * Returns true when the photo looks too small for the printed size. Dropbox sources, local
     * HEIC or HEIF files and an empty size return false, and any exception (such as a null cart
     * item or a size without "x") also returns false.
     */
    public boolean getWarningMessagePhoto(String size, MDCartItem cartItem, MDImageMeta editedMeta) {

        try {
            if (cartItem.getSelectedPhoto().kCartPhotoSource == Source.Dropbox ||
                    cartItem.getSelectedPhoto().kCartPhotoSource == Source.DropboxListAll) {
                return false;
            }
            if (cartItem.getSelectedPhoto().kCartPhotoSource == Source.Local) {
                if (!TextUtils.isEmpty(cartItem.getUri())) {
                    String lowUri = cartItem.getUri().toLowerCase();

                    if (lowUri.endsWith("heic") || lowUri.endsWith("heif")) {
                        return false;
                    }
                }
            }

            if (size.isEmpty()) return false;

            int imageWidth;
            int imageHeight;
            int rotation = 0;
            float zoom = 1;
            boolean isRotate = false;


            // Explicit edit metadata wins over the cart item's preferred metadata for this size.
            // The rotation is in radians, so π/2 gives 90 degrees, and a rotation under 0.01
            // counts as none.
            MDImageMeta meta = editedMeta;
            if (meta == null) meta = cartItem.getPreferedEditInfo(size);
            if (meta != null) {
                isRotate = (Math.abs(meta.rotate - 0) < 0.01f) ? false : true;
                rotation = ((int) Math.toDegrees(meta.rotate)) % 360;
                zoom = meta.zoom;
            }

            if (isRotate && (rotation == 90 || rotation == 270)) {
                imageHeight = cartItem.getImageHeight();
                imageWidth = cartItem.getImageWidth();
            } else {
                imageHeight = cartItem.getImageWidth();
                imageWidth = cartItem.getImageHeight();
            }

            // Missing or non-positive image dimensions mean nothing can be judged, so no warning
            // is shown.
            if (imageHeight == 0 || imageWidth == 0 || imageHeight < 1 || imageWidth < 1) {
                return false;
            }

            // Any prefix up to the first underscore is dropped, so "a_8x10" becomes "8x10", giving
            // width 8 and height 10.
            if (size.contains("_")) {
                size = size.substring(size.indexOf("_") + 1);
            }

            double width = Double.parseDouble(size.substring(0, size.indexOf("x")));
            double height = Double.parseDouble(size.substring(size.indexOf("x") + 1));

            // With PPI 300 and zoom 1, "8x10" needs 2400x3000 pixels; zoom scales the requirement,
            // so zooming in demands a larger source.
            int targetWidth = (int) (width * mViewParams.PPI * zoom);
            int targetHeight = (int) (height * mViewParams.PPI * zoom);
            if (imageHeight < targetWidth || imageWidth < targetHeight) {

                return true;
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Fires when the user changes the image in the photo view: face info is refreshed and the
     * changed listener runs only when the cart item exists, then the warning is recomputed from
     * the helper's live relative metadata.
     */
    public void initPhotoViewListener() {
        mPhotoView.setImageChangeListener((view -> {
            MDPhotoEditHelper helper = mPhotoView.getMaskHelper();
            if (helper != null) {

                MDImageMeta preferedMeta = mViewParams.editInfo;

                MDCartItem cartItem = MDCart.getInstance().getItemByItemID(mViewParams.cartItemId);
                helper.initFaceInfo(cartItem);
                if (cartItem != null) {
                    if (mIPhotoChangedListener != null)
                        mIPhotoChangedListener.imageChanged(PCUPhotoView.this, helper);
                }

                try {
                    showWarning(getWarningMessagePhoto(mViewParams.size.x + "x" + mViewParams.size.y, cartItem, helper.getRelativeMeta()));
                } catch (NumberFormatException e) {
                    showWarning(false);
                    e.printStackTrace();

                }
            }
        }));
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Loading is inferred from the spinner's visibility, so it reads false before showProgress has
     * ever run.
     */
    public boolean isLoading() {
        return mLoadingView != null && mLoadingView.getVisibility() == VISIBLE;
    }

    /**
     * Receives the slot name when Replace is chosen in the low-resolution dialog.
     */
    public interface ClickListener {
        void onClickReplace(String slotName);
    }

    /**
     * Notified by refreshPhoto; for an empty url only completion fires, synchronously, and stale
     * requests report nothing.
     */
    public interface IPhotoLoadingListener {

        public void onPhotoLoadingStarted(PCUPhotoView view);

        public void onPhotoLoadingComplete(PCUPhotoView view);

        public void onPhotoLoadingFailed(PCUPhotoView view);
    }

    /**
     * Called after a new bitmap is set up and after each user edit, with the helper holding the
     * current edit state.
     */
    public interface IPhotoChangedListener {
        public void imageChanged(PCUPhotoView photoView, MDPhotoEditHelper helper);
    }

    public PCUView.ViewParams getViewParams() {
        return mViewParams;
    }

    public String getSlotName() {
        return mViewParams.slotName;
    }


}
