package com.zalrolix.wrenda.view;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.mode.WDCaptionSlot;
import com.zalrolix.wrenda.mode.WDGraphicSlot;
import com.zalrolix.wrenda.mode.WDLayoutTemplate;
import com.zalrolix.wrenda.mode.WDLogoSlot;
import com.zalrolix.wrenda.mode.WDPage;
import com.zalrolix.wrenda.mode.WDPhoto;
import com.zalrolix.wrenda.mode.WDPhotoSlot;
import com.zalrolix.wrenda.tools.PersistData;
import com.zalrolix.wrenda.tools.Utils;
import com.zalrolix.wrenda.view.pageview.BackgroundLoadCallback;
import com.zalrolix.wrenda.workflow.pages.edit.ImageTouchView;
import com.zalrolix.wrenda.workflow.pages.edit.text.PageTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WDPageView extends FrameLayout
        implements ImageTouchView.OnImageTappedListener, ImageTouchView.ImageChangedListener,
        ImageTouchView.PhotoEditListener {

    protected static final String TAG;

    protected WDPage page;
    protected int width;
    protected int height;

    protected HashMap<String, ImageView> photoSlotViews = new HashMap<>();
    protected HashMap<String, ImageView> graphicSlotViews = new HashMap<>();
    protected HashMap<String, PageTextView> captionSlotViews = new HashMap<>();
    protected HashMap<String, ImageView> logoSlotViews = new HashMap<>();
    protected HashMap<String, LinearLayout> captionWraperViews = new HashMap<>();
    /**
     * Load bookkeeping keyed by slot name: false means a load is pending and true means it has
     * finished, whether it succeeded or failed. onPhotoLoadComplete reads this map to decide when
     * the whole page is done.
     */
    protected HashMap<String, Boolean> photoLoadStates = new HashMap<>();
    protected PageLoadingListener pageLoadingListener;
    protected boolean needShowAdd = true;
    protected boolean needDeleteMode = false;
    protected boolean needGrayPhotoSlotBg = false;
    protected boolean needShowTextBorder = false;
    protected boolean needShowDebugTextBorder = false;
    protected WDPageViewFlag mFlag;

    protected ImageView foilView;

    protected void refreshFoilView() {
        // The foil entry is dropped first so that a template without foil, or one whose foil is
        // hidden, never leaves a pending entry that would stop onPhotoLoadComplete from firing.
        photoLoadStates.remove("foil_slot");

        WDLayoutTemplate template = page.getLayoutTemplate();
        if (template != null && template.isFoil()) {
            if (template.isFoilAlone() && foilView != null) {
                foilView.setVisibility(GONE);
                return;
            } else {
                foilView.setVisibility(VISIBLE);
            }
        } else {
            return;
        }
        ViewGroup.LayoutParams layoutParams = foilView.getLayoutParams();
        int width = layoutParams.width;
        int height = layoutParams.height;
        // The foil is registered as pending before the load starts. Both the failure and the
        // success callback mark it complete, so either outcome releases the page.
        photoLoadStates.put("foil_slot", false);
        FPImageSize targetSize = new FPImageSize(width, height);
        FPViewScaleType scaleType = FPViewScaleType.fromImageView(foilView);
        FPNonViewAware photoAware = new FPNonViewAware(targetSize, scaleType);
        String foilPNG = template.getFoilPNG();
        String foilPNGPath;
        foilPNGPath = "templatethumbnail:\\" + foilPNG;
        FPImageLoader.getInstance().displayImage(foilPNGPath, photoAware, optionFoil, new FPSimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                onPhotoLoadComplete("foil_slot");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                foilView.setImageBitmap(loadedImage);
                onPhotoLoadComplete("foil_slot");
            }
        });

    }

    /**
     * An empty path is reported straight away through onLoadingFailed with a null failReason, so
     * listeners must accept a null reason. The target is a square on the larger page side, so a
     * 1200x800 page decodes at 1200x1200. A null view falls back to FIT_INSIDE.
     */
    private void loadImageByPath(String imagePath, ImageView targetView,
            FPImageLoadingListener loadingListener) {
        if (TextUtils.isEmpty(imagePath)) {
            if (loadingListener != null)
                loadingListener.onLoadingFailed(imagePath, targetView, null);
            return;
        }
        FPImageSize targetSize = null;
        FPViewScaleType scaleType = targetView == null ? FPViewScaleType.FIT_INSIDE : FPViewScaleType.fromImageView(targetView);
        int max = Math.max(width, height);
        targetSize = new FPImageSize(max, max);

        FPNonViewAware pngAware = new FPNonViewAware(targetSize, scaleType);
        FPImageLoader.getInstance().displayImage(imagePath, pngAware, options, loadingListener);
    }

    protected void reloadPNG(ImageView backdropView, WDGraphicSlot pngSlot) {
        WDLayoutTemplate template = page.getLayoutTemplate();
        String pngName = pngSlot.png;
        if (pngSlot.isSentiment()) {
            // Sentiment slots take their PNG from the candidate picked by the page's candidate
            // selection. If no candidate matches, the slot's own png is kept.
            WDGraphicSlot.SentimentBean candidate = pngSlot.getCandidate(page.getCandidateSelection());
            if (candidate != null) {
                pngName = candidate.getPng();
            }
        }
        // With no PNG to show, the slot is marked complete at once and the cover is tinted with
        // the page background colour.
        if (TextUtils.isEmpty(pngName)) {
            onPhotoLoadComplete(pngSlot.gslotName);
            if (template != null) {
                int gcolor = page.getBgColor();
                setCoverPngColor(gcolor);
            }
            return;
        }
        String pngPath = "templatethumbnail:\\" + pngName;
        FPImageLoadingListener imageLoadingListener = new FPImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                onPhotoLoadComplete(pngSlot.gslotName);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                backdropView.setImageBitmap(loadedImage);
                // On success this listener does not mark the slot complete itself. That happens
                // inside refreshPngBackground on its flat-colour branch. The cover is first tinted
                // white; refreshPngBackground may then tint it again with the page colour.
                if (page.supportPngColor()) {
                    for (Map.Entry<String, ImageView> entry : photoSlotViews.entrySet()) {
                        if (entry == null || TextUtils.isEmpty(entry.getKey())) {
                            continue;
                        }
                        ImageView entryView = entry.getValue();
                        if (entryView instanceof ImageTouchView) {
                            entryView.setVisibility(View.VISIBLE);
                        }
                    }
                    setCoverPngColor(Color.WHITE);
                    refreshPngBackground(page, page.isBgPattern(), null,
                            page.getBgColor(), loadedImage, pngSlot, backdropView);

                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Log.d(TAG, "reloadPNG onLoadingCancelled: ");
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

        };
        loadImageByPath(pngPath, backdropView, imageLoadingListener);
    }

    private void refreshPngBackground(final WDPage page, final boolean isBgPattern,
            final Bitmap patternBitmap, final int bgColor, final Bitmap loadedImage,
            final WDGraphicSlot pngSlot, final ImageView backdropView) {
        if (pngSlot == null) {
            return;
        }
        // Raster elements, slots shown in their original colours and non-pattern backgrounds all
        // use the flat background colour, and the slot is marked complete here. Patterned
        // backgrounds reuse a bitmap that is passed in, or else load one asynchronously.
        if (pngSlot.isRasterElement() || pngSlot.isShowOriginal() || !isBgPattern) {
            setCoverPngColor(bgColor);
            onPhotoLoadComplete(pngSlot.gslotName);
        } else {
            if (patternBitmap == null) {
                loadBackground(page, new BackgroundLoadCallback() {
                    @Override
                    public void onComplete(boolean isPattern, int bgColor, final Bitmap bitmap) {
                        setPngBgDrawable(bitmap, loadedImage, pngSlot, backdropView);
                    }
                });

            } else {
                setPngBgDrawable(patternBitmap, loadedImage, pngSlot, backdropView);
            }

        }
    }

    protected TextView templateIdTextView;

    protected void showTemplateId(WDLayoutTemplate template) {
        // A debug overlay switched on by the persisted "showTemplateId" flag. It is created once
        // and then reused.
        boolean showTemplateId = PersistData.instance().getBoolean("showTemplateId", false);
        if (showTemplateId && template != null) {
            if (templateIdTextView == null) {
                templateIdTextView = new TextView(getContext());
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5);
                layoutParams.topMargin = CommonUtils.dipToPixels(PurpleRainApp.getLastInstance(), 5);
                addView(templateIdTextView, layoutParams);
            }

            templateIdTextView.setText(template.getTemplateUID());
            // Brought to the front so views added later do not cover it.
            templateIdTextView.bringToFront();
        }
    }

    protected void refreshProfileImage() {
        // The profile view is kept in photoSlotViews under "profile_id" so repeated refreshes
        // reposition it rather than add a second view.
        CircleImageView profileView = (CircleImageView) photoSlotViews.get("profile_id");
        FrameLayout.LayoutParams profile_slot_lp = calculateProfileLayoutParams();
        if (profileView != null) {
            updateViewLayout(profileView, profile_slot_lp);
        } else {
            profileView = new CircleImageView(getContext());
            addView(profileView, profile_slot_lp);
            photoSlotViews.put("profile_id", profileView);
        }

        if (page.isProfilePhotoShown()) {
            WDPhoto phProfile = page.getPhoto("profile_id");
            if (phProfile != null && phProfile.getSelectedPhoto() != null) {
                FPNonViewAware photoAware = new FPNonViewAware(getProperImageSize(),
                        FPViewScaleType.fromImageView(profileView));
                String photo_path = phProfile.getSelectedPhoto().getPreview();
                final CircleImageView profileImageView = profileView;
                FPImageLoader.getInstance().displayImage(photo_path, photoAware, options, new FPSimpleImageLoadingListener() {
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
                        // The bitmap is applied through postInMainQuery. A null bitmap leaves the
                        // current image as it is.
                        PurpleRainApp.getLastInstance().postInMainQuery(new Runnable() {
                            @Override
                            public void run() {
                                if (loadedImage != null) {
                                    profileImageView.setImageBitmap(loadedImage);
                                }
                            }
                        });

                    }

                });
            } else {
                profileView.setImageResource(R.drawable.com_facebook_profile_picture_blank_square);
            }
        } else {
            // Hiding the profile photo clears the image but keeps the view in place.
            profileView.setImageDrawable(null);
        }

    }

    private void refreshRearLogoAnDedication() {
        // Only the rear cover carries the logo and the dedication. The logo view is reused under
        // "fp_photobook_logo".
        if (page.isCoverRear()) {
            ImageView logoView = logoSlotViews.get("fp_photobook_logo");
            FrameLayout.LayoutParams layoutParams = calculateLogoLayoutParams();
            if (logoView != null) {
                updateViewLayout(logoView, layoutParams);
            } else {
                logoView = new ImageView(getContext());
                addView(logoView, layoutParams);
                logoSlotViews.put("fp_photobook_logo", logoView);
            }
            if (page.isLogoShown()) {
                // The shadowed dark logo goes on light backgrounds and the white variant on dark
                // ones.
                if (page.isBgLight()) {
                    logoView.setImageResource(R.drawable.logo_pashadow);
                } else {
                    logoView.setImageResource(R.drawable.logo_pashadow_w);
                }
            } else {
                logoView.setImageDrawable(null);
            }
            // The dedication is refreshed only when both its slot and its caption exist.
            if (page.getDedicationSlot() != null &&
                    page.getDedicationCaption() != null) {
                refreshCaption(page.getDedicationSlot());
            }
        }
    }

    /**
     * Marks the slot as loaded, then notifies the listener only when no entry in photoLoadStates
     * is still false. Slots that were never registered as pending do not hold completion back, and
     * an empty map counts as all loaded. For a text-only template with no photo slots, completion
     * also requires one caption view per template caption slot.
     */
    protected void onPhotoLoadComplete(String slotName) {
        photoLoadStates.put(slotName, true);
        boolean isAll = true;
        for (Map.Entry<String, Boolean> entry : photoLoadStates.entrySet()) {
            if (!entry.getValue()) {
                isAll = false;
                break;
            }
        }
        if (isAll && pageLoadingListener != null) {
            ArrayList<WDPhotoSlot> photoSlots = page.getLayoutTemplate().getLayoutTemplatePhotoSlots(page.getLayout());
            if (!(page.getLayoutTemplate() != null && page.getLayoutTemplate().isTextOnlyTemplate()
                    && (photoSlots == null || photoSlots.size() <= 0))) {
                Log.d(TAG, "onPhotoLoadComplete: photo load states " + photoLoadStates);
                pageLoadingListener.onPageLoadingComplete(this);
            } else {
                ArrayList<WDCaptionSlot> capSlot = page.getLayoutTemplate().getLayoutTemplateCaptionSlots(page.getLayout());
                if (captionSlotViews != null
                        && (capSlot != null && captionSlotViews.size() == capSlot.size())) {
                    Log.d(TAG, "onPhotoLoadComplete: photo load states " + photoLoadStates);
                    pageLoadingListener.onPageLoadingComplete(this);
                }
            }
        }
    }

    /**
     * Logo size and position are slot fractions of the page: wslot 0.2 on a 1000 px page gives 200
     * px. When the dedication is hidden, the logo moves midway between the dedication and logo y
     * positions: (0.7 + 0.9) / 2 * 1000 = 800.
     */
    protected LayoutParams calculateLogoLayoutParams() {
        WDLogoSlot logoSlotSess = page.getLogoSlot();
        LayoutParams logoLayoutParams;
        if (logoSlotSess != null) {
            WDCaptionSlot sSlot = page.getDedicationSlot();
            logoLayoutParams = new FrameLayout.LayoutParams(
                    CommonUtils.mathRound2Int(logoSlotSess.wslot * width),
                    CommonUtils.mathRound2Int(logoSlotSess.hslot * height));
            logoLayoutParams.leftMargin = CommonUtils
                    .mathRound2Int(logoSlotSess.xslot * width);

            logoLayoutParams.topMargin = CommonUtils.mathRound2Int(logoSlotSess.yslot * height);
            if (!page.isShowDediction() && sSlot != null) {

                logoLayoutParams.topMargin = CommonUtils.mathRound2Int(((sSlot.yslot + logoSlotSess.yslot) / 2.0f) * height);
            }
        } else {
            // Without a logo slot, the logo is 15% of the page width with a 633:195 aspect ratio.
            // A 1000x800 page gives 150x46, left 425, and a top of 720 - 23 = 697, so the logo is
            // centred at 90% of the height.
            float logo_width = .15f * width;
            float logo_height = logo_width * 195.0f / 633.0f;
            logoLayoutParams = new FrameLayout.LayoutParams(CommonUtils.mathRound2Int(logo_width),
                    CommonUtils.mathRound2Int(logo_height));
            logoLayoutParams.leftMargin = CommonUtils.mathRound2Int(.5f * width - logo_width / 2);
            logoLayoutParams.topMargin = CommonUtils.mathRound2Int(.9f * height - logo_height / 2);
        }
        return logoLayoutParams;

    }

    /**
     * A square 15% of the page width, centred on the page. A 1000x800 page gives 150x150 at left
     * 425, top 325.
     */
    protected LayoutParams calculateProfileLayoutParams() {
        float profile_width = .15f * width;
        FrameLayout.LayoutParams profile_slot_lp = new FrameLayout.LayoutParams(
                CommonUtils.mathRound2Int(profile_width),
                CommonUtils.mathRound2Int(profile_width));
        profile_slot_lp.leftMargin = CommonUtils.mathRound2Int(.5f * width - profile_width / 2);
        profile_slot_lp.topMargin = CommonUtils.mathRound2Int(.5f * height - profile_width / 2);
        return profile_slot_lp;

    }

    public WDPhotoSlot getPhotoOrCaptionSlot(String slotName) {
        if (TextUtils.isEmpty(slotName))
            return null;
        // A photo slot takes precedence over a caption slot with the same name. An empty name
        // returns null.
        WDPhotoSlot photoslot = getPhotoSlotBySlotName(slotName);
        if (photoslot != null) {
            return photoslot;
        } else {
            WDPhotoSlot captionSlot = getCaptionSlotBySlotName(slotName);
            return captionSlot;
        }
    }

    public void refreshSlotPartially(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            Log.e(TAG, "refreshSlotPartially: slotName is Empty");
            return;
        }
        WDPhotoSlot contentSlot = getPhotoOrCaptionSlot(slotName);
        if (contentSlot != null) {
            // A caption change refreshes every caption slot of the layout plus the dedication, not
            // just the named slot. A photo change refreshes only that slot.
            if (contentSlot instanceof WDCaptionSlot) {
                WDCaptionSlot captionSlot = (WDCaptionSlot) contentSlot;
                List<WDCaptionSlot> captionSlots = page.getLayoutTemplate()
                        .getLayoutTemplateCaptionSlots(page.getLayout());
                if (captionSlots != null && !captionSlots.isEmpty()) {
                    for (int i = 0; i < captionSlots.size(); i++) {
                        WDCaptionSlot wdCaptionSlot = captionSlots.get(i);
                        refreshCaption(wdCaptionSlot, true);
                    }

                }

                if (page.getDedicationCaption() != null && page.getDedicationSlot() != null) {
                    refreshCaption(page.getDedicationSlot(), true);
                }
            } else {
                refreshPhotoSlot(contentSlot, true);
            }
        }
    }

    public void refreshGraphicsPartially( ) {
        if (getWDPage() == null || getWDPage().getLayoutTemplate() == null) {
            return;
        }

        List<WDGraphicSlot> slots = getWDPage().getLayoutTemplate()
                .getLayoutTemplateCoverSlots(page.getLayout());
        if (slots != null) {
            for (WDGraphicSlot slot : slots) {
                if (slot != null) {
                    // Each graphic view is looked up by the slot's gslotName, which is the same
                    // key reloadPNG reports completion under.
                    ImageView slotView = graphicSlotViews.get(slot.gslotName);
                    reloadPNG(slotView, slot);
                }
            }

        }

    }

    public void refreshTextFocusBorderPartially(String focusSlotName) {
        if (captionWraperViews != null && captionWraperViews.size() > 0) {
            for (String slotKey : captionWraperViews.keySet()) {
                LinearLayout textWraper = captionWraperViews.get(slotKey);
                // The focused slot is matched case-insensitively and gets the dashed border. The
                // other slots show the solid border only when both border flags are set, and are
                // transparent otherwise. A null or empty focus leaves every slot unfocused.
                if (!TextUtils.isEmpty(focusSlotName) && slotKey.equalsIgnoreCase(focusSlotName)) {
                    textWraper.setBackgroundResource(R.drawable.border_dash_text_slot);
                } else if (needShowTextBorder && needShowDebugTextBorder) {
                    textWraper.setBackgroundResource(R.drawable.border_text_slot);
                } else {
                    textWraper.setBackgroundResource(android.R.color.transparent);
                }
            }

        } else {
            Log.e(TAG, "refreshTextFocusBorderPartially--->captionWraperViews == null!");
        }

    }
    public void refreshBackGroundColorPartially() {
        refreshBackGroundColorPartially(page, false);
    }


    public void refreshBackGroundColorPartially(final WDPage orignialPage, boolean fromPhotoBook) {
        // Nothing is drawn for a page without a parent.
        if (orignialPage == null || orignialPage.getParent() == null) {
            return;
        }

        if (orignialPage.isCoverRear()) {
            refreshRearLogoAnDedication();
        }
        // The background loads asynchronously. The placeholder pass over the photo slots below
        // runs without waiting for it.
        loadBackground(orignialPage, new BackgroundLoadCallback() {
            @Override
            public void onComplete(boolean isPattern, int bgColor, final Bitmap bitmap) {
                // Refresh background
                if (isPattern) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    WDPageView.this.setBackground(drawable);
                } else {
                    WDPageView.this.setBackgroundColor(orignialPage.getBgColor());
                }

                // Need change PNG color
                if (orignialPage.supportPngColor()) {
                    for (Map.Entry<String, ImageView> entry : graphicSlotViews.entrySet()) {
                        final ImageView graphicImage = entry.getValue();
                        final WDGraphicSlot graphicSlot = getGraphicSlotBySlotName(entry.getKey());
                        if (graphicSlot == null)
                            continue;
                        FPSimpleImageLoadingListener graphicListener = new FPSimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // The pattern bitmap already loaded for the page background is
                                // passed on, so refreshPngBackground does not load it a second
                                // time.
                                if (isPattern) {
                                    refreshPngBackground(orignialPage, orignialPage.isBgPattern(), bitmap,
                                            orignialPage.getBgColor(), loadedImage, graphicSlot, graphicImage);
                                } else {
                                    setCoverPngColor(orignialPage.getBgColor());
                                    graphicImage.setImageBitmap(loadedImage);
                                }
                            }
                        };
                        String pngPath = "templatethumbnail:\\" + graphicSlot.png;
                        loadImageByPath(pngPath, entry.getValue(), graphicListener);
                    }
                }
            }
        });

        if (photoSlotViews != null) {
            // Entries with an empty key are skipped. Only ImageTouchView slots are updated, so the
            // circular profile view stored under "profile_id" is left untouched.
            for (Map.Entry<String, ImageView> entry : photoSlotViews.entrySet()) {
                if (entry == null || TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                String key = entry.getKey();
                WDPhotoSlot slot = this.getPhotoSlotBySlotName(key);
                ImageView imageView = entry.getValue();
                WDPhoto photo;
                if (imageView instanceof ImageTouchView) {
                    ImageTouchView imageTouchView = (ImageTouchView) imageView;
                    // The background always comes from orignialPage. fromPhotoBook only chooses
                    // whether the photos come from this view's own page or from orignialPage.
                    if (fromPhotoBook) {
                        photo = page.getPhoto(key);
                    } else {
                        photo = orignialPage.getPhoto(key);
                    }
                    if (photo == null || photo.getSelectedPhoto() == null) {
                        // Empty slots show no add icon when adding is turned off or this view is a
                        // spine.
                        if (!needShowAdd || (mFlag != null && mFlag.isSpineView)) {
                            imageTouchView.setImageDrawable(null);
                        } else {
                            LayoutParams slot_lp = getLayoutParamsBySlot(slot);
                            BitmapDrawable btDrawable = null;
                            // Icon choice: gray in delete mode, white on a dark background or on
                            // the gray multi-slot background, and the default icon otherwise.
                            if (needDeleteMode) {
                                btDrawable = (BitmapDrawable) getContext().getResources()
                                        .getDrawable(R.drawable.ic_action_add_photo_gray);
                            } else {
                                if (!page.isBgLight() || (needGrayPhotoSlotBg && isMultiPhotoSlot()))
                                    btDrawable = (BitmapDrawable) getContext().getResources()
                                            .getDrawable(R.drawable.ic_action_add_photo_white);
                                else
                                    btDrawable = (BitmapDrawable) getContext().getResources()
                                            .getDrawable(R.drawable.ic_action_add_photo);

                            }
                            // The icon width is half the slot height, capped at the drawable's
                            // intrinsic width, and the height keeps the icon's aspect ratio. A 300
                            // px slot with a 96x96 icon gives 96x96. A 100 px slot gives 50x50.
                            // The integer division truncates.
                            Rect renctBound = new Rect();
                            renctBound.right = slot_lp.height / 2;
                            renctBound.right = renctBound.right > btDrawable.getIntrinsicWidth() ? btDrawable
                                    .getIntrinsicWidth() : renctBound.right;
                            renctBound.bottom = (renctBound.right * btDrawable.getIntrinsicHeight())
                                    / btDrawable.getIntrinsicWidth();
                            btDrawable.setBounds(renctBound);
                            imageTouchView.setImageDrawable(btDrawable);
                        }

                        // Only empty slots get this 2 dp padding here. Filled slots keep whatever
                        // padding they already have.
                        int padginPixex = Utils.dipToPixels(2);
                        imageTouchView.setPadding(padginPixex, padginPixex, padginPixex, padginPixex);

                        if (needGrayPhotoSlotBg && isMultiPhotoSlot()) {
                            imageTouchView.setBackgroundColor(getGrayBg());
                        } else {
                            updatePhotoSlotBackgroundColor(imageTouchView);
                        }

                    } else {
                        updatePhotoSlotBackgroundColor(imageTouchView);
                    }
                }

            }
        }

    }

}
