package com.zalrolix.calendar.view;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.common.collect.Sets;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.helper.CALTrackerHelper;
import com.zalrolix.calendar.info.CALBackCoverConfig;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALLineSlot;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.mode.CALSpineSlot;
import com.zalrolix.calendar.mode.CALTemplateMatcher;
import com.zalrolix.calendar.mode.CALTextWrapSlot;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDesignPhotoBookActivity;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This view represents a WDPage. It shows the contents of one page of a photo book.
 */
public class CALPageView extends FrameLayout implements CALImageTouchView.OnImageTappedListener,
        CALImageTouchView.ImageChangedListener,
        CALImageTouchView.PhotoEditListener {
    protected static final String TAG;

    /**
     * callback of page loading.
     */
    public interface PageLoadingListener {
        /**
         * Called when the page is fully shown; text-only covers without photo slots report it
         * directly from internalRefresh.
         */
        public void onPageLoadingComplete(CALPageView page);

        public void onImageLoadingStarted(CALPageView pageView, CALPhotoSlot photoSlot);

        public void onImageLoadingComplete(Bitmap bitmap, CALPageView pageView, CALPhotoSlot photoSlot);

        public void onImageLoadingFailed(CALPageView pageView, CALPhotoSlot photoSlot);

    }

    /**
     * Taken from the template's default margins on each refresh that has a template; null until
     * then.
     */
    protected RectF m_rt_DefaultLayoutMargins = null;
    protected CALPage page;
    protected CALPhotoBook photoBook;

    protected int width; //width of this view
    /**
     * Used as the full height of this view when sizing the foil, border and mask views.
     */
    protected int halfHeight; // height of this view

    protected PageLoadingListener pageLoadingListener;

    // Views keyed by slot name
    // photoslotviews: photo preview
    // graphicSlotViews: graphic images
    // captionSlotViews: caption text
    // photoSlotWarningViews: warning indicator per photo slot
    // photoSlotDeletedViews: delete control per photo slot
    protected HashMap<String, ImageView> photoSlotViews = new HashMap<>();
    protected HashMap<String, ImageView> photoSlotWarningViews = new HashMap<>();
    protected HashMap<String, ImageView> graphicSlotViews = new HashMap<>();
    protected HashMap<String, TextView> captionSlotViews = new HashMap<>();
    protected TextView dedicationSlotView = null;
    protected HashMap<String, ImageView> lineSlotViews = new HashMap<>();
    protected HashMap<String, ImageView> textWrapViews = new HashMap<>();
    protected HashMap<String, RelativeLayout> photoSlotDeleteViews = new HashMap<>();
    protected HashMap<String, LinearLayout> captionWraperViews = new HashMap<>();

    // for spine slot views
    protected WDPageViewFlag mFlag;
    protected HashMap<String, TextView> spineSlotViews = new HashMap<>();

    // masking-foil pattern image.
    protected ImageView foilView;

    // mask view used for userphoto
    protected CALSlotBorderView borderView;

    protected ImageView ivAddAuthor;

    /**
     * Slot name to loaded flag, rebuilt on every refresh.
     */
    protected HashMap<String, Boolean> photoLoadStates = new HashMap<>();

    protected boolean clickSupported = false;

    protected boolean needShowDebugTextBorder = false;
    protected boolean needShowTextBorder = false;
    protected boolean isShowThumbnail = false;

    /**
     * Rebuilds the child views from the page's template in z-order. Along the way it may change
     * and save the page's layout mode, template, captions and photos, so it must run on a page
     * with a parent book set up.
     */
    protected void internalRefresh(boolean forceUpdate, boolean forceUpdateTemplate, CALTemplateMatcher.WDTemplateMatcherResult matchResult, CALLayoutTemplate curTempate) {
        refreshFgAndBg();

        refreshMonthView();

        // In the spine view, spine text views are always discarded and rebuilt from the current
        // spine slot.
        if (mFlag != null && mFlag.isSpineView) {
            CALSpineSlot spineSlot = CALDimensionHelper.getInstance().getSpineSlot();
            if (spineSlotViews != null && spineSlotViews.size() > 0) {
                Iterator iter = spineSlotViews.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, TextView> entry = (Map.Entry<String, TextView>) iter.next();
                    TextView slotView = (TextView) entry.getValue();
                    removeView(slotView);
                }
                spineSlotViews.clear();
            }
            refreshSpine(spineSlot);
        }

        // Inner cover sides and AddPage pages stop after background, month and spine refresh. No
        // slot views are built and no load callback is sent for them.
        if (page.getPageType() == CALPage.PageType.CoverFrontBack ||
                page.getPageType() == CALPage.PageType.CoverRearBack) {
            Log.d("pagination", "internalRefresh--->return 1");
            return;
        }

        // deal with empty page, skip them.
        if (page.getPageType() == CALPage.PageType.AddPage) {
            Log.d("pagination", "internalRefresh--->return 2");
            return;
        }

        boolean bIsTextOnlyCover = false;
        CALLayoutTemplate layoutTemplate = page.getLayoutTemplate();
        // A text-only front or rear cover keeps its captions and layout mode even when nothing has
        // been added yet.
        if (layoutTemplate != null && layoutTemplate.isTextOnlyTemplate() && (page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear)) {
            bIsTextOnlyCover = true;
        }

        // remove caption views
        if (page.hasPhotoOrCaptionAdded() || bIsTextOnlyCover) {
        } else {
            // nothing added yet: leave the caption layout modes for their no-caption counterparts
            if(page.getLayout() == CALPage.LayoutMode.ModeDefaultCP || page.getLayout() == CALPage.LayoutMode.ModeEnlargeCP) {
                // Only the two CP modes are changed; every other layout mode is left as it is.
                page.changeToNoCaptionLayoutMode();
            }

            if (captionSlotViews != null && captionSlotViews.size() > 0) {
                Iterator iter = captionSlotViews.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, TextView> entry = (Map.Entry<String, TextView>) iter.next();
                    TextView slotView = (TextView) entry.getValue();
                    removeView(slotView);
                }
                captionSlotViews.clear();
                if (needShowTextBorder) {
                    Iterator iterDebug = captionWraperViews.entrySet().iterator();
                    while (iterDebug.hasNext()) {
                        Map.Entry<String, LinearLayout> entry = (Map.Entry<String, LinearLayout>) iterDebug.next();
                        LinearLayout slotView = (LinearLayout) entry.getValue();
                        removeView(slotView);
                    }
                    captionWraperViews.clear();
                }
                // The captions are removed from the page model as well as from the view, and only
                // when caption views existed.
                page.removeCaptions();
            }
            // This reset and save run on every refresh of a page that has nothing added, even when
            // no caption views were present.
            page.resetAdjustSlots();
            page.doSave();
        }

        ArrayList<CALLineSlot> t_lineSlotsList = null;

        ArrayList<CALTextWrapSlot> t_textWrapSlotList = null;
        ArrayList<CALGraphicSlot> t_graphicSlotsList = null;
        ArrayList<CALCaptionSlot> t_captionSlotsList = null;
        ArrayList<CALPhotoSlot> t_photoSlotList = null;
        ArrayList<String> t_zOrder = null;
        if (layoutTemplate != null) {
            // a cover whose template is not text-only but which has no photo slots falls back to a default cover template
            t_photoSlotList = page.getPhotoSlotList();
            // dx1000 : if is special template, but not add any photo or caption
            boolean isDXTemplate1000 = layoutTemplate.isTextOnlyTemplate();
            // A cover whose template is not text-only and has no photo slots is moved to a typed
            // cover template. The first match is used, with the default template as fallback.
            // Front covers get ModeEnlarge and rear covers get ModeDefault. Captions are dropped
            // first.
            if (!isDXTemplate1000 && (t_photoSlotList == null || t_photoSlotList.size() <= 0) && (page.getPageType() == CALPage.PageType.CoverFront || page.getPageType() == CALPage.PageType.CoverRear)) {
                page.removeCaptions();
                page.setLayout(page.getPageType() == CALPage.PageType.CoverFront ? CALPage.LayoutMode.ModeEnlarge : CALPage.LayoutMode.ModeDefault);

                boolean isSquare = photoBook != null && photoBook.isSquare();
                List<CALLayoutTemplate> templateList = CALLayoutTemplateManager.getInstance().getTypedTemplatesBy(
                        isSquare ? 1 : 0,
                        page.getPageType() == CALPage.PageType.CoverFront ? 1 : 2,
                        1,
                        CALPage.LayoutMode.ModeEnlarge
                );

                CALLayoutTemplate defaultTemplate = null;
                //如果没有指定的模板，取默认的
                if (templateList != null && templateList.size() > 0) {
                    defaultTemplate = templateList.get(0);
                } else {
                    defaultTemplate = CALLayoutTemplateManager.getInstance().getDefaultLayoutTemplate(photoBook.isSquare());
                }

                // Tracking runs inside try so that a failed report never stops the template
                // replacement below it.
                try {
                    if (t_photoSlotList != null && t_photoSlotList.size() > 0) {
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing", "WDPageView-template error!", "template=" + defaultTemplate.getTemplateUID() + "." + defaultTemplate.getCurrentVersion() + ", book=" + photoBook.getUUID() + ", " + CALPreference.getInstallID(), Long.valueOf(1));
                    } else {
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing", "WDPageView-template error-photoSlots null!", "template=" + defaultTemplate.getTemplateUID() + "." + defaultTemplate.getCurrentVersion() + ", book=" + photoBook.getUUID() + ", " + CALPreference.getInstallID(), Long.valueOf(1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                page.setLayoutTemplate(defaultTemplate);
                page.doSave();
                // Read back from the page so every later step works on the replacement template
                // and its slots.
                layoutTemplate = page.getLayoutTemplate();
                t_photoSlotList = page.getPhotoSlotList();
            }

            // A rear cover of a non-social book whose template UID starts with "99999" is switched
            // to the first typed rear template whose UID does not. getRearLayoutTemplate is used
            // when no such template exists.
            if (photoBook != null && !photoBook.isSocialBook() && page.getPageType() == CALPage.PageType.CoverRear && layoutTemplate.getTemplateUID().startsWith("99999")) {
                boolean isSquare = photoBook.isSquare();
                List<CALLayoutTemplate> templateList = CALLayoutTemplateManager.getInstance().getTypedTemplatesBy(
                        isSquare ? 1 : 0,
                        2,
                        1,
                        CALPage.LayoutMode.ModeDefault
                );

                CALLayoutTemplate defaultTemplate = null;
                //如果没有指定的模板，取默认的
                if (templateList != null && templateList.size() > 0) {
                    for (CALLayoutTemplate lt : templateList) {
                        if (lt.getTemplateUID() != null && !lt.getTemplateUID().startsWith("99999")) {
                            defaultTemplate = lt;
                            break;
                        }
                    }
                    if (defaultTemplate == null) {
                        defaultTemplate = CALLayoutTemplateManager.getInstance().getRearLayoutTemplate();
                    }
                } else {
                    defaultTemplate = CALLayoutTemplateManager.getInstance().getRearLayoutTemplate();
                }
                try {
                    if (t_photoSlotList != null && t_photoSlotList.size() > 0) {
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Rear Cover Losing", "WDPageView-template error!", "template=" + defaultTemplate.getTemplateUID() + "." + defaultTemplate.getCurrentVersion() + ", book=" + photoBook.getUUID() + ", " + CALPreference.getInstallID(), Long.valueOf(1));
                    } else {
                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Rear Cover Losing", "WDPageView-template error-photoSlots null!", "template=" + defaultTemplate.getTemplateUID() + "." + defaultTemplate.getCurrentVersion() + ", book=" + photoBook.getUUID() + ", " + CALPreference.getInstallID(), Long.valueOf(1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (defaultTemplate != null) {
                    page.setLayout(CALPage.LayoutMode.ModeDefault);
                    page.setLayoutTemplate(defaultTemplate);
                    // Adjusted slots belong to the old template, so they are reset before saving.
                    page.resetAdjustSlots();
                    page.doSave();
                    layoutTemplate = page.getLayoutTemplate();
                    t_photoSlotList = page.getPhotoSlotList();
                }
            }

            // The z-order depends on the layout mode, so it is read only after every layout change
            // above.
            t_zOrder = layoutTemplate.getZOrderWithLayoutMode(page.getLayout());

            boolean isDXTemplate = layoutTemplate.isTextOnlyTemplate();
            // A text-only front cover with no photo slots and an empty z-order moves to the CP
            // variant of its layout, ModeDefault to ModeDefaultCP and ModeEnlarge to
            // ModeEnlargeCP. The z-order is then read again. Other layout modes are left as they
            // are.
            if (isDXTemplate && page.getPageType() == CALPage.PageType.CoverFront && (t_photoSlotList == null || t_photoSlotList.size() <= 0) && (t_zOrder == null || t_zOrder.size() <= 0)) {
                if (page.getLayout() == CALPage.LayoutMode.ModeDefault) {
                    page.setLayout(CALPage.LayoutMode.ModeDefaultCP);
                    page.doSave();
                } else if (page.getLayout() == CALPage.LayoutMode.ModeEnlarge) {
                    page.setLayout(CALPage.LayoutMode.ModeEnlargeCP);
                    page.doSave();
                }
                t_zOrder = layoutTemplate.getZOrderWithLayoutMode(page.getLayout());

                try {
                    CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing", "WDPageView-template error 2!", "book=" + photoBook.getUUID() + ", " + CALPreference.getInstallID(), Long.valueOf(1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Local photos whose file no longer exists are removed from their slot. This only
            // happens inside CALDesignPhotoBookActivity and only for Source.Local photos on a
            // local path. filePath2 is used only in the tracking event.
            if (t_zOrder != null && t_photoSlotList != null) {
                // Local photo files may have been deleted since they were picked: remove photos whose file is gone.
                for (CALPhotoSlot temp_photoSlot : t_photoSlotList) {
                    CALPhoto temp_Photo = page.getPhoto(temp_photoSlot.pslotName);
                    if (temp_Photo != null && temp_Photo.getSelectedPhoto() != null) {
                        String temp_filePath = isShowThumbnail ? temp_Photo.getSelectedPhoto().getThumbnail() : temp_Photo.getSelectedPhoto().getPreview();
                        boolean temp_isFileExists = FileUtil.isLocalPath(temp_filePath);
                        boolean isDesignPhotoBookActi = getContext() instanceof CALDesignPhotoBookActivity;

                        if (temp_isFileExists && isDesignPhotoBookActi && temp_Photo.getSelectedPhoto().getSource() == Source.Local) {
                            String filePath2 = null;
                            try {
                                String filePath = temp_Photo.getSelectedPhoto().getUri();
                                filePath2 = FileUtil.convertFilePathToUri(filePath);
                                if (!FileUtil.exists(filePath)) {
                                    _removeImage(temp_photoSlot, null, false);
                                    try {
                                        CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Cover Losing", "WDPageView-file exist error!", "filepath=" + filePath2 + ", book=" + photoBook.getUUID() + ", " + CALPreference.getInstallID(), Long.valueOf(1));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        }
                    }
                }
                // Removing an image may change the page, so the template and slot list are read
                // again before the slot lists below are taken from them.
                layoutTemplate = page.getLayoutTemplate();
                t_photoSlotList = page.getPhotoSlotList();
            }

            t_captionSlotsList = layoutTemplate.getLayoutTemplateCaptionSlots(page.getLayout());
            t_graphicSlotsList = layoutTemplate.getLayoutTemplateCoverSlots(page.getLayout());
            t_lineSlotsList = layoutTemplate.getLayoutTemplateLineSlots(page.getLayout());
            t_textWrapSlotList = layoutTemplate.getLayoutTemplateTextWrapSlots(page.getLayout());
            // dx1000: margin control
            m_rt_DefaultLayoutMargins = layoutTemplate.getDefaultLayoutMargins();
        }

        // try to remove old photoslot image views
        Iterator<String> iter = photoSlotViews.keySet().iterator();
        while (iter.hasNext()) {
            String pslotName = iter.next();
            boolean needRemove = true;
            if (t_photoSlotList != null) {
                for (int i = 0; i < t_photoSlotList.size(); i++) {
                    CALPhotoSlot temp_slot = t_photoSlotList.get(i);
                    if (temp_slot.pslotName.equals(pslotName)) {
                        needRemove = false;
                        break;
                    }
                }
            }

            if (needRemove) {
                removeView(photoSlotViews.get(pslotName));
                photoSlotViews.remove(pslotName);
                ImageView warningView = photoSlotWarningViews.remove(pslotName);
                if (warningView != null) {
                    warningView.setVisibility(GONE);
                }
                photoSlotDeleteViews.remove(pslotName);

                // reset iter, the map has changed
                Set<String> keySet = photoSlotViews.keySet();
                // Restart from the beginning over the live key set, because the old iterator would
                // throw ConcurrentModificationException after the map changed. Keys already kept
                // are checked again and kept again, so the restart ends.
                iter = (Iterator<String>) keySet.iterator();
            }
        }

        // try to remove old caption views
        if (captionSlotViews != null && captionSlotViews.size() > 0 &&
                (t_captionSlotsList == null || t_captionSlotsList.size() == 0 || (t_captionSlotsList != null && t_captionSlotsList.size() > 0 && captionSlotViews.size() != t_captionSlotsList.size()))
                ) {
            // Caption views are discarded as a whole when the template has no caption slots or a
            // different number of them. With the same count they are kept, even if the slot names
            // differ.
            for (String pslotName : captionSlotViews.keySet()) {
                removeView(captionSlotViews.get(pslotName));
                if (needShowTextBorder) {
                    removeView(captionWraperViews.get(pslotName));
                }
            }
            captionSlotViews.clear();
            if (needShowTextBorder) {
                captionWraperViews.clear();
            }
        }
        // The dedication view is hidden on every refresh before the slot views are rebuilt.
        if (dedicationSlotView != null && dedicationSlotView.getParent().equals(this)) {
            dedicationSlotView.setVisibility(GONE);
        }

        // try to remove old textwrap views
        if (textWrapViews != null && textWrapViews.size() > 0 &&
                (t_textWrapSlotList == null || t_textWrapSlotList.size() == 0)
                ) {
            // Text wrap and line views are removed only when the template has none of them;
            // otherwise existing views are reused by name.
            for (String pslotName : textWrapViews.keySet()) {
                removeView(textWrapViews.get(pslotName));
            }
            textWrapViews.clear();
        }

        // try to remove old lineslot views
        if (lineSlotViews != null && lineSlotViews.size() > 0 &&
                (t_lineSlotsList == null || t_lineSlotsList.size() == 0)
                ) {
            for (String pslotName : lineSlotViews.keySet()) {
                removeView(lineSlotViews.get(pslotName));
            }
            lineSlotViews.clear();
        }

        // try to remove old graphic views
        if (graphicSlotViews != null && graphicSlotViews.size() > 0) {
            if (t_graphicSlotsList == null || t_graphicSlotsList.size() == 0) {
                for (String pslotName : graphicSlotViews.keySet()) {
                    removeView(graphicSlotViews.get(pslotName));
                }
                graphicSlotViews.clear();
            } else {
                Set<String> to_be_added = Sets.newHashSet();

                for (CALGraphicSlot slot : t_graphicSlotsList) {
                    to_be_added.add(slot.gslotName);
                }

                if (!to_be_added.containsAll(graphicSlotViews.keySet()) || !graphicSlotViews.keySet().containsAll(to_be_added)) {
                    // Sets.union(A, A minus B) is A itself, so to_be_added stays exactly the
                    // template's graphic slot names. Only views whose names the template lacks are
                    // removed here; missing views are created later in the z-order loop. For
                    // example, template {g1, g2} with views {g1, g3} removes g3 and leaves g2 to
                    // be added.
                    to_be_added = Sets.union(to_be_added, Sets.difference(to_be_added, graphicSlotViews.keySet()));

                    Set<String> to_be_removed = new HashSet<String>(graphicSlotViews.keySet());
                    for (String pslotName : to_be_removed) {
                        if (!to_be_added.contains(pslotName)) {
                            removeView(graphicSlotViews.get(pslotName));
                            graphicSlotViews.remove(pslotName);
                        }
                    }
                }
            }
        }

        // Every tracked slot starts unloaded (false). Keys are plain slot names, so a photo slot,
        // a graphic slot and a foil caption sharing a name share one entry.
        photoLoadStates.clear();
        if (t_photoSlotList != null) {
            for (CALPhotoSlot slot : t_photoSlotList) {
                photoLoadStates.put(slot.pslotName, false);
            }
        }
        if (t_graphicSlotsList != null) {
            for (CALGraphicSlot slot : t_graphicSlotsList) {
                photoLoadStates.put(slot.gslotName, false);
            }
        }
        final boolean removeFoil = t_captionSlotsList != null;
        if (removeFoil) {
            for (CALCaptionSlot slot : t_captionSlotsList) {
                if (!TextUtils.isEmpty(slot.foilTextPatternName)) {
                    photoLoadStates.put(slot.pslotName, false);
                }
            }
        }
        Log.d(TAG, "internal refresh: photo load states " + photoLoadStates);

        // refresh zorder
        if (t_zOrder != null) {
            // Equal to 1 only for the rear cover; it selects the logo, dedication and profile
            // refresh below.
            int tmp_iDX_Temp = (page.getPageType() == CALPage.PageType.CoverRear ? 1 : 0);
            int iDX_Temp = tmp_iDX_Temp;
            CALPage.PageType tmp_iGC_Temp3 = page.getPageType();
            int iGC_Temp3 = (tmp_iGC_Temp3 == CALPage.PageType.CoverFront ? 1 : 0);
            for (String name : t_zOrder) {
                // dx1000: zorder of title
                if (layoutTemplate.isTextOnlyTemplate() && iDX_Temp == 1) {
                    if (t_photoSlotList == null || t_photoSlotList.size() <= 0) {
                        refreshRearLogoAnDedication();
                    }
                }

                if (t_photoSlotList != null) {
                    if (t_textWrapSlotList != null && t_textWrapSlotList.size() > 0) {
                        for (CALTextWrapSlot slot : t_textWrapSlotList) {
                            if (slot.wslotName.equals(name)) {
                                refreshTextWrap(slot);
                            }
                        }
                    }

                    for (CALPhotoSlot slot : t_photoSlotList) {
                        if (slot.pslotName.equals(name)) {
                            // dx1000: zorder of title
                            if (iDX_Temp == 1) {
                                refreshRearLogoAnDedication();
                                refreshProfileImage();
                                if (layoutTemplate.getTemplateUID().startsWith("99999")) {
                                    break;
                                }
                            }

                            // True only when this slot had no view before refreshPhotoSlot. On a
                            // plain Page in mask mode, every CALImageTouchView photo view is then
                            // hidden, not just the new one.
                            boolean needTransform = (photoSlotViews.get(slot.pslotName) == null);
                            // refresh photoslot
                            refreshPhotoSlot(slot, forceUpdate, matchResult, forceUpdateTemplate, curTempate, false);
                            if (needTransform && page.getPageType() == CALPage.PageType.Page && page.isMaskMode()) {
                                Iterator<Map.Entry<String, ImageView>> iter2 = photoSlotViews.entrySet().iterator();
                                while (iter2.hasNext()) {
                                    Map.Entry<String, ImageView> entry = iter2.next();
                                    if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                                        String slotKey = entry.getKey();
                                        ImageView slotImageView = entry.getValue();
                                        if (slotImageView instanceof CALImageTouchView) {
                                            slotImageView.setVisibility(INVISIBLE);
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                }

                if (t_captionSlotsList != null && t_captionSlotsList.size() > 0) {
                    if (layoutTemplate != null) {
                        ArrayList<CALCaptionSlot> temp_captionSlots = layoutTemplate.getLayoutTemplateCaptionSlots(page.getLayout());
                        if (temp_captionSlots == null || temp_captionSlots.size() <= 0) {
                            Log.e(TAG, "temp_captionSlots==null!");
                            // This return ends the whole refresh, leaving the rest of the z-order,
                            // the foil, the badge, bringViewsToFront and the load-complete
                            // callback undone.
                            return;
                        }
                    }
                    // refresh caption
                    for (CALCaptionSlot slot : t_captionSlotsList) {
                        if (slot.pslotName.equals(name)) {
                            refreshCaption(slot);
                            break;
                        }
                    }
                }

                // Every line slot with this name is refreshed, unlike captions and graphics, which
                // stop at the first match.
                if (t_lineSlotsList != null && t_lineSlotsList.size() > 0) {
                    for (CALLineSlot slot : t_lineSlotsList) {
                        if (slot.pslotName.equals(name)) {
                            refreshLine(slot);
                        }
                    }
                }

                if (t_graphicSlotsList != null && t_graphicSlotsList.size() > 0) {
                    for (CALGraphicSlot slot : t_graphicSlotsList) {
                        if (slot.gslotName.equals(name)) {
                            // graphics hidden in the spine view are skipped
                            if (mFlag != null && mFlag.isSpineView && !slot.is_show_in_spine()) {
                                continue;
                            }
                            // refresh graphic
                            ImageView view = graphicSlotViews.get(slot.gslotName);
                            // A graphic with ref_slot takes the frame of the referenced photo slot
                            // instead of its own.
                            FrameLayout.LayoutParams params = TextUtils.isEmpty(slot.ref_slot) ? getLayoutParamsGraphicBySlot(slot) : getLayoutParamsBySlot(page.getPhotoSlot(slot.ref_slot));
                            if (needShowTextBorder) {
                                // Graphic border wrappers share captionWraperViews with captions
                                // and are keyed by graphic name, so names must not collide with
                                // caption slot names.
                                LinearLayout borderView = captionWraperViews.get(slot.gslotName);
                                if (borderView == null) {
                                    borderView = new LinearLayout(getContext());
                                    borderView.setContentDescription("m_SentimentWraperView");
                                    borderView.setVisibility(VISIBLE);
                                    addView(borderView, params);
                                } else {
                                    borderView.setVisibility(VISIBLE);
                                    updateViewLayout(borderView, params);
                                }
                                borderView.setGravity(Gravity.LEFT | Gravity.TOP);

                                if (needShowDebugTextBorder) {
                                    borderView.setBackgroundResource(R.drawable.cal_border_text_slot);
                                }
                                captionWraperViews.put(slot.gslotName, borderView);
                            }
                            if (view == null) {
                                view = new ImageView(getContext());
                                view.setScaleType(ImageView.ScaleType.FIT_XY);
                                addView(view, params);
                                graphicSlotViews.put(slot.gslotName, view);

                                reloadPNG(view, slot);
                            } else {
                                updateViewLayout(view, params);
                                // Existing views are moved to the top so the stacking follows the
                                // z-order loop, just as addView places new views on top.
                                view.bringToFront();
                                view.getTag();
                                new PngTag(slot.png, new SizeF(width, halfHeight), page.getTemplateId(), this.page.getParent() == null ? -1 : page.getParent().getPageIndex(page));
                                reloadPNG(view, slot);
                            }
                            break;
                        }
                    }
                }
            }
            // dx1000: margin control
            if (t_captionSlotsList != null && t_captionSlotsList.size() > 0) {
                // Cover caption positions and social controls are checked only after all captions
                // of this pass are placed.
                checkCoverCaptionPosition();
                refreshSocialCtrlsPosition();
            }

            if (t_lineSlotsList != null && t_lineSlotsList.size() > 0) {
                refreshLineSlotVisibility();
            }

            // The border view is created once, sized to width by halfHeight, and reused on later
            // refreshes.
            if (t_photoSlotList != null && t_photoSlotList.size() > 0) {
                // init mask view for further usage.
                if (borderView == null) {
                    borderView = new CALSlotBorderView(getContext());
                    borderView.init(width, halfHeight);

                    FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(width, halfHeight);
                    addView(borderView, maskParams);
                } else {
                    FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(width, halfHeight);
                    updateViewLayout(borderView, maskParams);
                }
            }
        }

        if (layoutTemplate != null) {
            if (layoutTemplate.isFoil()) {
                if (foilView == null) {
                    foilView = new ImageView(getContext());
                    foilView.setScaleType(ImageView.ScaleType.FIT_XY);

                    FrameLayout.LayoutParams foilParams = new FrameLayout.LayoutParams(width, halfHeight);
                    addView(foilView, foilParams);
                } else {
                    FrameLayout.LayoutParams foilParams = new FrameLayout.LayoutParams(width, halfHeight);
                    updateViewLayout(foilView, foilParams);
                }

                // The foil joins the load states only when it is not alone, and it starts unloaded
                // like the slots.
                if (!layoutTemplate.isFoilAlone()) {
                    photoLoadStates.put("foil_slot", false);
                }
                refreshFoilView();
            } else {
                // Templates without foil only hide an existing foil view; it stays attached for
                // later reuse.
                if (foilView != null && foilView.getVisibility() == VISIBLE) {
                    foilView.setVisibility(GONE);
                }
            }
        }

        // The rear cover badge shows only in landscape inside CALDesignPhotoBookActivity with its
        // photo book fragment shown. It also needs a configured snipe image and must not have been
        // clicked before. It is 65 dp square at the top right.
        CALBackCoverConfig config = CALDeveloperPreferences.getBackCoverPreference();
        if (page.isCoverRear() && config != null &&
                !TextUtils.isEmpty(config.getSnipe()) &&
                !CALPersistData.instance().getBoolean(CALConstants.getKeyRearCoverBadgeClicked(), false) &&
                CALUtils.isScreenLandscape(getContext()) &&
                getContext() instanceof CALDesignPhotoBookActivity &&
                ((CALDesignPhotoBookActivity) getContext()).isPhotoBookFragmentShown()
                ) {
            int size = CommonUtils.dipToPixels(AppInfo.getApplication(), 65.0f);
            FrameLayout.LayoutParams ivAddAuthorParams = new FrameLayout.LayoutParams(size, size);
            ivAddAuthorParams.gravity = Gravity.RIGHT | Gravity.TOP;
            if (ivAddAuthor != null) {
                updateViewLayout(ivAddAuthor, ivAddAuthorParams);
            } else {
                ivAddAuthor = new ImageView(getContext());
                addView(ivAddAuthor, ivAddAuthorParams);
            }
            FPImageLoader.getInstance().displayImage(config.getSnipe(), ivAddAuthor);
            ivAddAuthor.setVisibility(VISIBLE);
        } else if (ivAddAuthor != null) {
            ivAddAuthor.setVisibility(GONE);
        }

        // This runs after all slot views are added or moved, so the views it raises end above
        // them.
        bringViewsToFront();
        if(clickSupported){
            addOnClickSupport();
        }

        // A text-only cover without photo slots gets no image loading callback,
        // so report the page as loaded here.
        if ((page.isCoverFront() || page.isCoverRear()) && layoutTemplate != null)
        {
            // 如果是文字封面
            if (layoutTemplate.isTextOnlyTemplate()) {
                if (t_photoSlotList == null || t_photoSlotList.size() <= 0) {
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onPageLoadingComplete(this);
                    }
                }
            }
        }

        showTemplateId(layoutTemplate);
        invalidate();
    }
}
