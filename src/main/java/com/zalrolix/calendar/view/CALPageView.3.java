package com.zalrolix.calendar.view;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLogoSlot;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A FrameLayout that draws one CALPage. It keeps one view per slot name and a per-slot load flag
 * in photoLoadStates. pageLoadingListener is told when every recorded flag is true.
 */
public class CALPageView extends FrameLayout implements CALImageTouchView.OnImageTappedListener,
        CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {
    protected final static String TAG;

    protected CALPage page;

    protected int width;

    protected int halfHeight;

    protected HashMap<String, ImageView> photoSlotViews = new HashMap<String, ImageView>();

    protected HashMap<String, ImageView> graphicSlotViews = new HashMap<String, ImageView>();

    protected HashMap<String, TextView> captionSlotViews = new HashMap<String, TextView>();

    protected HashMap<String, ImageView> logoSlotViews = new HashMap<String, ImageView>();

    protected HashMap<String, Boolean> photoLoadStates = new HashMap<>();

    protected PageLoadingListener pageLoadingListener;

    protected ImageView foilView;

    protected TextView templateIdTextView;

    protected void refreshFoilView() {
        final CALLayoutTemplate template = page.getLayoutTemplate();
        if (template != null && template.isFoil()) {
            // A foil-alone template hides the foil view and starts no load, so "foil_slot" is not
            // marked from here.
            if (template.isFoilAlone()) {
                if (foilView != null) {
                    foilView.setVisibility(GONE);
                    return;
                }
            }
            foilView.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = foilView.getLayoutParams();
            // The foil is decoded at 1.5 times its view's layout size. For example, 200 x 100
            // requests 300 x 150.
            int foilWidth = CommonUtils.mathRound2Int(params.width * 1.5f);
            int foilHeight = CommonUtils.mathRound2Int(params.height * 1.5f);
            FPNonViewAware aware = new FPNonViewAware(new FPImageSize(foilWidth, foilHeight),
                    FPViewScaleType.fromImageView(foilView));
            FPImageLoader.getInstance().displayImage("templatethumbnail:\\" + template.getFoilPNG(), aware,
                    optionFoil, new FPImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                            // Failure marks "foil_slot" done just like success, so a missing foil
                            // does not stall page completion.
                            onPhotoLoadComplete("foil_slot");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            foilView.setImageBitmap(loadedImage);
                            onPhotoLoadComplete("foil_slot");
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }
    }

    private void loadImageByPath(String p, ImageView imageView, FPImageLoadingListener listener) {
        loadImageByPath(p, imageView, listener, false);
    }

    private void loadImageByPath(String p, ImageView imageView, FPImageLoadingListener listener, boolean highRes) {
        // An empty path still reports a failure to the listener, with a null reason, so the slot's
        // load flag can be settled. Tracking runs after that, and its exceptions are swallowed so
        // the page keeps rendering.
        if (TextUtils.isEmpty(p)) {
            if (listener != null) {
                listener.onLoadingFailed(p, imageView, null);
            }

            try {
                CALBackgroundBase bgObj = page.getBgObj();
                CALTrackerHelper.sendEvent(
                        AppInfo.getApplication(),
                        "BG issues",
                        "generateKey null!",
                        "templateid=" + page.getLayoutTemplate().getTemplateUID() + ", pageIndex="
                                + getPageIndex() + ", bgType=" + bgObj.getType() + ", bgName="
                                + page.getBgPatternName()
                                + ", flag="
                                + String.format("[%b,%b,%b,%b,%b,%b]",
                                page.isShouldShowDefaultBackground(), page.haveDefaultBackground(),
                                page.isInSelectCoverMode(), page.getParent().isBgColorCoverManuallySet(),
                                page.getParent().isBgColorCoverSet(), page.isShouldFilterBgBlacklist())
                                + ", " + CALPreference.getInstallID(), 1L);

                CALTrackerHelper.sendEvent(AppInfo.getApplication(), "BG issues", "generateKey null! - JSON",
                        "pageIndex=" + getPageIndex()
                                + ", json=" + page.getPattern() + ", " + CALPreference.getInstallID(), 1L);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Nothing is handed to the image loader for an empty path.
            return;
        }

        FPViewScaleType scaleType = null;
        // With no target view, the image is scaled to fit inside the decode size.
        if (imageView == null) {
            scaleType = FPViewScaleType.FIT_INSIDE;
        } else {
            scaleType = FPViewScaleType.fromImageView(imageView);
        }

        // High-res decode size is 1.5 times the shorter screen side, as a square. For example,
        // 1080 gives 1620 x 1620. Other loads decode at 512 x 512.
        int maxSideSize = CommonUtils.mathRound2Int(CALUtils.getScreenShorterSideSize() * 1.5f);
        FPNonViewAware aware = null;
        if (highRes) {
            aware = new FPNonViewAware(new FPImageSize(maxSideSize, maxSideSize), scaleType);
        } else {
            aware = new FPNonViewAware(new FPImageSize(512, 512), scaleType);
        }

        FPImageLoader.getInstance().displayImage(p, aware, highRes ? optionsGraphicLayer : options, listener);
    }

    protected void reloadPNG(final ImageView imageView, final CALGraphicSlot graphicSlot) {
        final CALLayoutTemplate template = page.getLayoutTemplate();
        String p = graphicSlot.png;
        // Sentiment slots swap in the PNG of the candidate chosen by the page's candidate
        // selection. They keep the slot's own PNG when no candidate is returned.
        if (graphicSlot.isSentiment() && graphicSlot != null) {
            CALGraphicSlot.SentimentBean candidate = graphicSlot.getCandidate(page.getCandidateSelection());
            p = candidate != null ? candidate.getPng() : p;
        }
        if (!TextUtils.isEmpty(p)) {
            final String fPngUrl = p;
            FPImageLoadingListener listener = new FPImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    onPhotoLoadComplete(graphicSlot.gslotName);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageView.setImageBitmap(loadedImage);
                    // Only front and rear covers, and pages in mask mode, get post-load work. For
                    // any other page, success just sets the bitmap and does not mark the slot.
                    if (page.getPageType() == CALPage.PageType.CoverFront
                            || page.getPageType() == CALPage.PageType.CoverRear) {
                        if (template != null && template.isFoil()) {
                            for (Map.Entry<String, ImageView> entry : photoSlotViews.entrySet()) {
                                if (entry == null || TextUtils.isEmpty(entry.getKey())) {
                                    continue;
                                }
                                String k = entry.getKey();
                                ImageView v = entry.getValue();
                                if (v instanceof CALImageTouchView) {
                                    v.setVisibility(VISIBLE);
                                }
                            }
                        }
                        // White is applied first. refreshPngBackground may then replace it with
                        // the page background color.
                        setCoverPngColor(Color.WHITE);
                        refreshPngBackground(page, page.isBgPattern(), page.getPatternFile(), page.getBgColor(),
                                loadedImage, graphicSlot, imageView);

                        ImageView target = imageView;
                        // The tag records the PNG URL, the page size, the template id and the page
                        // index. The index is -1 when the page has no parent.
                        target.setTag(new PngTag(fPngUrl, new SizeF(width, halfHeight), page.getTemplateId(),
                                page.getParent() != null ? page.getParent().getPageIndex(page) : -1));
                        // With a background pattern, marking is left to refreshPngBackground and
                        // the pattern drawable path.
                        if (!page.isBgPattern()) {
                            onPhotoLoadComplete(graphicSlot.gslotName);
                        }
                    } else if (page.getPageType() == CALPage.PageType.Page && page.isMaskMode()) {
                        refreshPngBackground(page, page.isBgPattern(), page.getPatternFile(), page.getBgColor(),
                                loadedImage, graphicSlot, imageView);
                        for (Map.Entry<String, ImageView> entry : photoSlotViews.entrySet()) {
                            if (entry == null || TextUtils.isEmpty(entry.getKey())) {
                                continue;
                            }
                            String k = entry.getKey();
                            ImageView v = entry.getValue();
                            if (v instanceof CALImageTouchView) {
                                v.setVisibility(VISIBLE);
                            }
                        }
                        ImageView target = imageView;
                        target.setTag(new PngTag(fPngUrl, new SizeF(width, halfHeight), page.getTemplateId(),
                                page.getParent() != null ? page.getParent().getPageIndex(page) : -1));
                        if (!page.isBgPattern()) {
                            onPhotoLoadComplete(graphicSlot.gslotName);
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    Log.d(TAG, "reloadPNG onLoadingCancelled: ");
                }
            };
            loadImageByPath("templatethumbnail:\\" + p, imageView, listener, graphicSlot.useHighResImage());
        } else {
            // An empty PNG path counts as loaded right away, and the cover color falls back to the
            // page background color.
            onPhotoLoadComplete(graphicSlot.gslotName);
            if (template != null) {
                setCoverPngColor(page.getBgColor());
            }
        }
    }

    private void refreshPngBackground(CALPage page, boolean isBgPattern, String patternFile, int bgColor,
                                      Bitmap pngBitmap, CALGraphicSlot graphicSlot, ImageView imageView) {
        if (graphicSlot != null) {
            // A pattern fill is used only for non-raster graphics not shown as original, and only
            // while a pattern is active. Every other case gets a flat background color and is
            // marked loaded here.
            if (!graphicSlot.isRasterElement() && !graphicSlot.isShowOriginal() && isBgPattern) {
                setPngBgDrawable(page, patternFile, pngBitmap, graphicSlot, imageView);
            } else {
                setCoverPngColor(bgColor);
                onPhotoLoadComplete(graphicSlot.gslotName);
            }
        }
    }

    protected void showTemplateId(final CALLayoutTemplate template) {
        // This overlay appears only when the persisted "showTemplateId" flag is set. The view is
        // created once and reused. bringToFront keeps it above slot views added later.
        if (CALPersistData.instance()
                .getBoolean("showTemplateId", false)) {
            if (template != null) {
                if (templateIdTextView == null) {
                    templateIdTextView = new TextView(this.getContext());
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.leftMargin = CommonUtils.dipToPixels(AppInfo.getApplication(), 5);
                    params.topMargin = CommonUtils.dipToPixels(AppInfo.getApplication(), 5);
                    this.addView(templateIdTextView, params);
                }
                if (template != null) {
                    templateIdTextView.setText(template.getTemplateUID());
                }
                templateIdTextView.bringToFront();
            }
        }
    }

    protected void refreshProfileImage() {

        // The profile view lives in photoSlotViews under "profile_id", so that key must only ever
        // hold the CircleImageView created here.
        CircleImageView civ = (CircleImageView)photoSlotViews.get("profile_id");
        LayoutParams layoutParams = calculateProfileLayoutParams();

         // The view is created once, and later calls only move or resize it.
         if (civ != null) {
            updateViewLayout(civ, layoutParams);
         } else {
             civ = new CircleImageView(getContext());
             addView(civ, layoutParams);
             photoSlotViews.put("profile_id", civ);
         }

         if (page.isProfilePhotoShown()) {
             CALPhoto photo = page.getPhoto("profile_id");
             if (photo != null && photo.getSelectedPhoto() != null) {
                 FPNonViewAware aware = new FPNonViewAware(getProperImageSize(), FPViewScaleType.fromImageView(civ));
                 final String imageUrl = photo.getSelectedPhoto().getPreview();
                 final CircleImageView imageView = civ;
                 FPImageLoader.getInstance().displayImage(imageUrl, aware, options,
                         new FPSimpleImageLoadingListener() {
                             @Override
                             public void onLoadingStarted(String imageUri, View view) {
                                 super.onLoadingStarted(imageUri, view);
                             }

                             @Override
                             public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                                 super.onLoadingFailed(imageUri, view, failReason);
                             }

                             @Override
                             public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

                                 // The bitmap is set through postInMainQuery, which is the only
                                 // way this listener touches the view.
                                 AppInfo.getApplication().postInMainQuery(new Runnable() {
                                     @Override
                                     public void run() {
                                         if (loadedImage != null) {
                                             imageView.setImageBitmap(loadedImage);
                                         }
                                     }
                                 });

                             }
                         });
             } else {
                 // With no selected photo, a blank placeholder is shown. When the profile photo is
                 // hidden, the drawable is cleared but the view stays.
                 civ.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
             }
         } else {
             civ.setImageDrawable(null);
         }
    }

    private void refreshRearLogoAnDedication() {
        // Logo and dedication are handled on the rear cover only. The logo view is created once
        // and kept under "fp_calendar_logo".
        if (page.isCoverRear()) {
            ImageView imageView = logoSlotViews.get("fp_calendar_logo");
            ViewGroup.LayoutParams layoutParams = calculateLogoLayoutParams();
            if (imageView != null) {
                updateViewLayout(imageView, layoutParams);
            } else {
                imageView = new ImageView(getContext());
                addView(imageView, layoutParams);
                logoSlotViews.put("fp_calendar_logo", imageView);
            }

            if (page.isLogoShown()) {
                // A light background gets cal_logo_pashadow, and any other background gets the _w
                // variant.
                if (page.isBgLight()) {
                    imageView.setImageResource(R.drawable.cal_logo_pashadow);
                } else {
                    imageView.setImageResource(R.drawable.cal_logo_pashadow_w);
                }
            } else {
                imageView.setImageDrawable(null);
            }

            if ((page.getDedicationSlot() != null) && (page.getDedicationCaption() != null)) {
                refreshCaption(page.getDedicationSlot() );
            }
        }
    }

    /**
     * Marks the slot done and fires the listener only if no recorded slot is still false. Slots
     * never put into photoLoadStates cannot hold completion back. Repeated calls for the same key
     * only overwrite the flag. Every call made while all flags are true fires the listener again.
     */
    protected void onPhotoLoadComplete(String slotKey) {
        photoLoadStates.put(slotKey, true);
        boolean isLoadComplete = true;
        for (Map.Entry<String, Boolean> entry : photoLoadStates.entrySet()) {
            if(!entry.getValue()){
                isLoadComplete = false;
                break;
            }
        }

        if (isLoadComplete && (pageLoadingListener != null)) {
            ArrayList<CALPhotoSlot> photoslots = page.getLayoutTemplate().getLayoutTemplatePhotoSlots(page.getLayout());
            // Text-only templates with no photo slots wait until a view exists for every caption
            // slot of the layout. Until then, completion is not reported even when all flags are
            // true.
            if (page.getLayoutTemplate() != null && page.getLayoutTemplate().isTextOnlyTemplate()
                    && (photoslots == null || (photoslots != null && photoslots.size() <= 0))) {
                ArrayList<CALCaptionSlot> captionSlots = page.getLayoutTemplate().getLayoutTemplateCaptionSlots(page.getLayout());
                if ((captionSlotViews != null) && (captionSlots != null) && (captionSlotViews.size() == captionSlots.size())) {
                    Log.d(TAG, "onPhotoLoadComplete: photo load states " + photoLoadStates);
                    pageLoadingListener.onPageLoadingComplete(this);
                }
            } else {
                Log.d(TAG, "onPhotoLoadComplete: photo load states " + photoLoadStates);
                pageLoadingListener.onPageLoadingComplete(this);
            }
        }
    }

    /**
     * Slot fractions map x and width to the page width, and y and height to halfHeight. For
     * example, with width 1000, halfHeight 800, wslot 0.2 and yslot 0.8, the logo is 200 px wide
     * and its top margin is 640.
     */
    protected LayoutParams calculateLogoLayoutParams() {
        LayoutParams res = null;

        CALPage p = page;
        CALLogoSlot slot = p.getLogoSlot();
        if (slot != null) {
            CALCaptionSlot captionSlot = p.getDedicationSlot();
            int width = CommonUtils.mathRound2Int(slot.wslot * this.width);
            int height = CommonUtils.mathRound2Int(slot.hslot * this.halfHeight);
            LayoutParams params = new LayoutParams(width, height);
            params.leftMargin = CommonUtils.mathRound2Int(slot.xslot * this.width);
            params.topMargin = CommonUtils.mathRound2Int(slot.yslot * this.halfHeight);
            // With the dedication hidden, the logo's top moves to the midpoint of the two slots'
            // y. For example, 0.8 and 0.9 give 0.85 x 800 = 680.
            if (!p.isShowDediction() && (captionSlot != null)) {
                float centerY = (captionSlot.yslot + slot.yslot) / 2f;
                params.topMargin = CommonUtils.mathRound2Int(centerY * this.halfHeight);
            }
            res = params;
        } else {
            // With no logo slot, the logo is 15% of the page width and keeps a 633:195 aspect. It
            // is centered horizontally, with its vertical center at 90% of halfHeight. For width
            // 1000 and halfHeight 800, that is 150 x 46, left 425, top 697.
            float width = this.width * 0.15f;

            float height = 195 * width / 633;
            LayoutParams params = new LayoutParams(CommonUtils.mathRound2Int(width), CommonUtils.mathRound2Int(height));
            params.leftMargin = CommonUtils.mathRound2Int(this.width / (float) 2 - width / (float) 2);
            params.topMargin = CommonUtils.mathRound2Int(this.halfHeight * 0.9f - height / (float) 2);
            res = params;
        }

        return res;
    }

    protected LayoutParams calculateProfileLayoutParams() {
        // The profile view is a square 15% of the width, centered on (width/2, halfHeight/2). For
        // width 1000 and halfHeight 800, that is 150 px, left 425, top 325.
        float handleSize = width * 0.15f;
        LayoutParams layoutParams = new LayoutParams(CommonUtils.mathRound2Int(handleSize),
                CommonUtils.mathRound2Int(handleSize));
        layoutParams.leftMargin = CommonUtils.mathRound2Int(width / 2f - handleSize / 2f);
        layoutParams.topMargin = CommonUtils.mathRound2Int(this.halfHeight / 2f - handleSize / 2f);

        return layoutParams;
    }

    /**
     * A photo slot wins over a caption slot with the same name. An empty name returns null.
     */
    public CALPhotoSlot getPhotoOrCaptionSlot(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            return null;
        }

        CALPhotoSlot slot = getPhotoSlotBySlotName(slotName);
        if (slot != null) {
            return slot;
        }

        CALCaptionSlot caption = getCaptionSlotBySlotName(slotName);
        if (caption != null) {
            return caption;
        }

        return null;
    }

    public void refreshSlotPartially(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            Log.e(TAG, "refreshSlotPartially: slotName is Empty");
            return;
        }

        CALPhotoSlot slot = getPhotoOrCaptionSlot(slotName);
        if (slot != null) {
            // A caption name refreshes every caption slot of the layout plus the dedication, not
            // just the named caption.
            if (slot instanceof CALCaptionSlot) {
                CALCaptionSlot caption = (CALCaptionSlot) slot;
                ArrayList<CALCaptionSlot> captionSlotList =
                        this.page.getLayoutTemplate().getLayoutTemplateCaptionSlots(page.getLayout());
                if (captionSlotList != null && !captionSlotList.isEmpty()) {
                    for (int i = 0; i < captionSlotList.size(); i++) {
                        refreshCaption(captionSlotList.get(i), true);
                    }
                }
                if (this.page.getDedicationCaption() != null && this.page.getDedicationSlot() != null) {
                    refreshCaption(this.page.getDedicationSlot(), true);
                }
            } else {
                // A photo slot is refreshed on its own.
                refreshPhotoSlot(slot, false, null, false, null, true);
            }
        }
    }

    public void refreshGraphicsPartially() {
        CALLayoutTemplate template = null;
        if (getWDPage() != null && getWDPage().getLayoutTemplate() != null) {
            template = getWDPage().getLayoutTemplate();
            // Graphics come from the template's cover slots for the current layout, and each is
            // reloaded into the view stored under its slot name.
            List<CALGraphicSlot> graphicSlots = template.getLayoutTemplateCoverSlots(page.getLayout());

            if (graphicSlots != null) {
                for (CALGraphicSlot graphicSlot : graphicSlots) {
                    if (graphicSlot != null) {
                        ImageView imageView = graphicSlotViews.get(graphicSlot.gslotName);
                        reloadPNG(imageView, graphicSlot);
                    }
                }
            }
        }
    }
}
