package com.zalrolix.calendar.view;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.mode.CALSpineSlot;
import com.zalrolix.calendar.mode.CALTemplateMatcher;
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CALPageView extends FrameLayout  implements CALImageTouchView.OnImageTappedListener,
        CALImageTouchView.ImageChangedListener,
        CALImageTouchView.PhotoEditListener {
    final static protected String TAG = CALPageView.class.getSimpleName();
    protected CALMonthView calMonthView;
    protected CALSlotBorderView borderView;

    protected HashMap<String, LinearLayout> captionWraperViews = new HashMap<String, LinearLayout>();
    protected CALPage page;
    protected CALPhotoBook photoBook;

    protected ICALPhotoBookListener photoBookListener;

    protected WDPageViewFlag mFlag;

    protected HashMap<String, ImageView> photoSlotViews = new HashMap<String, ImageView>();
    protected HashMap<String, ImageView> photoSlotWarningViews = new HashMap<String, ImageView>();

    protected HashMap<String, ImageView> graphicSlotViews = new HashMap<String, ImageView>();
    protected HashMap<String, TextView> captionSlotViews = new HashMap<String, TextView>();
    protected TextView dedicationSlotView = null;

    protected HashMap<String, ImageView> lineSlotViews = new HashMap<String, ImageView>();


    protected HashMap<String, ImageView> textWrapViews = new HashMap<String, ImageView>();
    protected HashMap<String, ImageView> logoSlotViews = new HashMap<String, ImageView>();
    protected HashMap<String, TextView> spineSlotViews = new HashMap<String, TextView>();

    protected ImageView foregroundView;
    protected ImageView foilView;
    protected ImageView bgView;
    protected ImageView ivAddAuthor;
    protected HashMap<String, RelativeLayout> photoSlotDeleteViews = new HashMap<String, RelativeLayout>();
    protected boolean isSlotAdd = true;

    protected boolean needShowWarnBtn = false;
    protected boolean needDeleteMode = false;

    protected boolean needGrayPhotoSlotBg = false;

    protected boolean needShowTextBorder = false;

    protected boolean m_bEnableDeleteImageButton = true;

    CALImageTouchView m_gesture_imageView =null;

    /**
     * This only runs when the current template has at least two slots. Every exit path, early or
     * normal, sets m_bEnableDeleteImageButton back to true.
     */
    protected void changeLayoutByRemoveImage(CALPhotoSlot photoSlot) {
        CALLayoutTemplate oldLayoutTemplate = page.getLayoutTemplate();
        if (oldLayoutTemplate == null || oldLayoutTemplate.getSlotCount() < 2) {
            Log.e(TAG, "changeLayoutByRemoveImage--->return!");
            m_bEnableDeleteImageButton = true;
            return;
        }

        // match best Template
        CALTemplateMatcher layoutTemplateMatcher = new CALTemplateMatcher();

        CALTemplateMatcher.WDTemplateMatcherResult wdMatcherResult = layoutTemplateMatcher
                .getTemplateResult_removeSlotWithSlotName(
                        photoSlot.pslotName, this.page,photoBook.isSquare());

        // get result & save
        CALLayoutTemplate newLayoutTemplate = wdMatcherResult
                .getLayoutTemplate();

        if (newLayoutTemplate == null) {
            Log.e(TAG, "changeLayoutByRemoveImage--->newTemplate==null");
            m_bEnableDeleteImageButton = true;
            return;
        }
        Log.d(TAG, "changeLayoutByRemoveImage--->old template = "
                + oldLayoutTemplate.getTemplateUID() + ", new template = "
                + newLayoutTemplate.getTemplateUID());

        // The old template's slot list must be read before the match result is applied and the
        // layout changed. Its slot names are what find the delete buttons to remove.
        List<CALPhotoSlot> allPhotoSlots = oldLayoutTemplate
                .getLayoutTemplatePhotoSlots(this.page.getLayout());

        RelativeLayout deleteBtnV;
        for (CALPhotoSlot subPhotoSlot : allPhotoSlots) {
            deleteBtnV = photoSlotDeleteViews.get(subPhotoSlot.pslotName);
            if (deleteBtnV != null) {
                deleteBtnV.setVisibility(View.GONE);
                removeView(deleteBtnV);
                photoSlotDeleteViews.remove(subPhotoSlot.pslotName);
            }
        }

        layoutTemplateMatcher.applyMatchResultForRemove();
        // change template
        changeLayout(newLayoutTemplate);

        page.resetAdjustSlots();

        // a page left with a single social photo switches to the social template
        ArrayList<CALPhotoItem> photoItems = (ArrayList<CALPhotoItem>) page.getAllPhotoItems();
        boolean isSwitch = false;
        // The switch happens only in a social book, when exactly one photo item is left and it is
        // a social photo.
        if (photoBook.isSocialBook() && photoItems != null && photoItems.size() == 1) {
            CALPhotoItem item = photoItems.get(0);
            if (item != null && item.isSocialPhoto()) {
                isSwitch = page.switchTemplateBetweenNormalAndSocial(photoItems.get(0), false, page.getLayout());
            }
            if (isSwitch) {
                // After a switch, the caption views of the previous template are dropped. Wrappers
                // exist only when needShowTextBorder is set, so they are cleared only then.
                if (captionSlotViews != null && captionSlotViews.size() > 0) {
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

                // A switch replaces the page template, so the delete buttons below are rebuilt for
                // the template the page really ends up with.
                newLayoutTemplate = page.getLayoutTemplate();
            }
        }
        // update face
        page.updateAllPhotoFaceDetectEditInfo_IgnoreOffset();
        page.doSave();

        // replace page

        CALPhotoBook currPhotoBook = page.getParent();
        // The index is taken before the refresh, so the page is replaced at the same position in
        // the book.
        int pageIndex = getPageIndex();
        m_gesture_imageView = null;
        m_gesture_imageView = getM_gesture_imageView();

        // The refresh receives the match result and the old template, since the page already holds
        // the new one.
        internalRefresh(false,false,wdMatcherResult,oldLayoutTemplate);

        if (currPhotoBook != null) {
            currPhotoBook.replaceWithNewPage(page, pageIndex);
        } else {
            Log.e(TAG, "changeLayoutByRemoveImage--->photoBook==null!");
        }
        notifyPageUpdated(false);
        notifyPhotoBookUpdated();

        List<CALPhotoSlot> slots = newLayoutTemplate
                .getLayoutTemplatePhotoSlots(this.page.getLayout());
        for (CALPhotoSlot slot : slots) {
            refreshDeleteImage(slot);
        }

        //make enable
        m_bEnableDeleteImageButton = true;
    }


    /**
     * A null slot does nothing. needSave decides whether the book is refreshed and notified at the
     * end.
     */
    protected void _removeImage(final CALPhotoSlot photoSlot, View referenceBtn,
                                boolean needSave) {
        if (photoSlot == null)
            return;
        CALImageTouchView imageTouchView = (CALImageTouchView) photoSlotViews
                .get(photoSlot.pslotName);
        if (imageTouchView != null) {
            // Cover images stay in the layout, only emptied, so the slot remains on screen. On
            // other pages the view is hidden and then removed below.
            if (getPageType() != CALPage.PageType.CoverFront
                    && getPageType() != CALPage.PageType.CoverRear) {
                imageTouchView
                        .setVisibility(View.GONE);
            }
            // Only multi-slot pages with the gray flag set get the gray background; all others use
            // the normal slot background.
            if (needGrayPhotoSlotBg && isMultiPhotoSlot()) {
                imageTouchView.setBackgroundColor(getGrayBg());
            } else {
                updatePhotoSlotBackgroundColor(imageTouchView);
            }
            imageTouchView.setImageBitmap(null);
        }

        if (getPageType() != CALPage.PageType.CoverFront
                && getPageType() != CALPage.PageType.CoverRear) {
            removeView(photoSlotViews.get(photoSlot.pslotName));
            photoSlotViews.remove(photoSlot.pslotName);
        } else {
            if (imageTouchView != null) {
                imageTouchView.removeMaskHelper();
                imageTouchView.resetPhotoInfo();
                imageTouchView.invalidate();
            }
        }
        isSlotAdd = true;

        View deleteBtnV;

        // A button passed in is hidden in place of the stored one. The stored button is removed
        // from the view and the map either way.
        if (referenceBtn == null) {
            deleteBtnV = photoSlotDeleteViews.get(photoSlot.pslotName);
        } else {
            deleteBtnV = referenceBtn;
        }
        // use deleteBtnV instead of referenceBtn
        if (deleteBtnV != null) {
            deleteBtnV.setVisibility(View.GONE);
        }
        removeView(photoSlotDeleteViews.get(photoSlot.pslotName));
        photoSlotDeleteViews.remove(photoSlot.pslotName);

        // remove photo from page
        CALPhoto photo = page.getPhoto(photoSlot.pslotName);
        page.removePhoto(photo);
        if (page.getCurrentPhoto() != null && page.getCurrentPhoto().getItemID().equalsIgnoreCase(photo.getItemID())) {
            page.setCurrentPhoto(null);
        }
        resetPhotoEditInfo(photoSlot.pslotName);

        // page.getPhoto may return null for the slot, so edit info is cleared only on a real
        // photo.
        if (photo != null) {
            photo.clearEditInfo();
        }

        refreshWarningBtn();

        if (photoBookListener != null) {
            photoBookListener.onPhotoSlotImageDeleted(this, imageTouchView);
        }

        if (page.getPageType() != CALPage.PageType.CoverFront
                && page.getPageType() != CALPage.PageType.CoverRear) {
            if (page.getPageType() == CALPage.PageType.Page) {
                // A plain page with no photo or caption left falls back to the first typed
                // template. If none is found it uses the default template for the book's shape.
                if (!page.hasPhotoOrCaptionAdded()) {

                    boolean isP400 = photoBook != null
                            && photoBook.isSquare();
                    List<CALLayoutTemplate> templates = CALLayoutTemplateManager
                            .getInstance().getTypedTemplatesBy(
                                    isP400 ? 1 : 0, 0, 1, page.getLayout());

                    CALLayoutTemplate template = null;
                    if (templates != null && templates.size() > 0) {
                        template = templates.get(0);
                    } else {
                        template = CALLayoutTemplateManager.getInstance()
                                .getDefaultLayoutTemplate(photoBook.isSquare());
                    }

                    changeLayout(template);

                    List<CALPhotoSlot> slots = template
                            .getLayoutTemplatePhotoSlots(page.getLayout());

                    if (slots != null && slots.size() > 0) {
                        CALPhotoSlot newPhotoSlot = slots.get(0);
                        refreshDeleteImage(newPhotoSlot);
                    }

                    // Enlarged and caption layout modes do not apply to an empty page, so they
                    // revert to ModeDefault.
                    if (page.getLayout() == CALPage.LayoutMode.ModeDefaultCP
                            || page.getLayout() == CALPage.LayoutMode.ModeEnlargeCP
                            || page.getLayout() == CALPage.LayoutMode.ModeEnlarge) {
                        changeLayoutMode(CALPage.LayoutMode.ModeDefault);
                    }

                    page.resetAdjustSlots();
                    page.doSave();
                    refreshWarningBtn();
                    notifyPageUpdated(false);

                    if (needSave)
                        notifyPhotoBookUpdated();
                }
            } else {
                // Other non-cover pages are only refreshed and saved to the book when needSave is
                // set.
                if (needSave) {
                    refresh();
                    notifyPhotoBookUpdated();
                }
            }

        } else {
            // An emptied front cover returns to ModeEnlarge and the rear cover to ModeDefault,
            // both with the default template and no captions.
            if (!page.hasPhotoOrCaptionAdded()) {
                CALPage.LayoutMode layoutMode = CALPage.LayoutMode.ModeEnlarge;
                if (page.getPageType() == CALPage.PageType.CoverRear) {
                    layoutMode = CALPage.LayoutMode.ModeDefault;
                }
                CALLayoutTemplate oldLayoutTemplate = page.getLayoutTemplate();

                if (oldLayoutTemplate != null && oldLayoutTemplate.isFoil()) {
                    if (foilView != null)
                        foilView.setVisibility(View.GONE);
                }

                page.removeCaptions();

                CALLayoutTemplate defaultCalendarlayoutTemplate = CALLayoutTemplateManager
                        .getInstance().getDefaultLayoutTemplate(page,photoBook.isSquare());
                page.setLayoutTemplate(defaultCalendarlayoutTemplate);

                page.setLayout(layoutMode);
                // Resetting a cover also clears the cover spine flag on the current book.
                if (CALPhotoBookManager.getInstance().getCurrentPhotoBook().isCoverSpineSet()) {
                    CALPhotoBookManager.getInstance().getCurrentPhotoBook().setIsCoverSpineSet(false);
                }

                // When the old template is linked to a rear cover id, the rear cover is reset too,
                // keeping both covers consistent.
                if (oldLayoutTemplate != null
                        && oldLayoutTemplate.hasRearCoverId()) {
                    CALPhotoBook photoBook1 = CALPhotoBookManager.getInstance()
                            .getCurrentPhotoBook();
                    photoBook1.getPageCoverRear().resetToDefaultLayout();

                }

                page.doSave();
                if (needSave) {
                    refresh();
                    notifyPhotoBookUpdated();
                }

            }
        }
    }

    /**
     * The book is always saved and notified, then a book-edited broadcast is sent.
     */
    public void removeImage(CALPhotoSlot photoSlot, View referenceBtn) {
        _removeImage(photoSlot, referenceBtn, true);
        CALPhotoBookManager.getInstance().broadcastBookEdited();
    }

    /***
     * Refresh the warning buttons of all photo slots in z order
     */
    protected void refreshWarningBtn() {
        CALLayoutTemplate template = this.page.getLayoutTemplate();
        ArrayList<CALPhotoSlot> photoSlots = this.page.getPhotoSlotList();

        ArrayList<String> zOrders = template
                .getZOrderWithLayoutMode(this.page.getLayout());
        for (int index = 0; index < zOrders.size(); index++) {
            if (photoSlots != null) {
                for (CALPhotoSlot subPhotoSlot : photoSlots) {
                    if (subPhotoSlot.pslotName.equals(zOrders.get(index))) {
                        refreshWarningBtn(subPhotoSlot);
                        break;
                    }
                }
            }

        }
    }


    /***
     * change the index(z order) of view
     */

   protected void bringViewsToFront() {
        CALLayoutTemplate template = page.getLayoutTemplate();
        
        if (null == template)
            return;

        ArrayList<String> zOrders = template
                .getZOrderWithLayoutMode(page.getLayout());
        int graphcnt = zOrders == null ? 0 : zOrders.size();
        int textWrapGraphicCnt = textWrapViews == null ? 0 : textWrapViews
                .size();
        int photoSlotCnt = photoSlotViews == null ? 0 : photoSlotViews.size();

        int custCliCnt = graphicSlotViews == null ? 0 : graphicSlotViews
                .size();
        int captionCnt = captionSlotViews == null ? 0 : captionSlotViews.size();
        boolean borderRised = false;
        boolean hasRaisedPhotoSlot = false;
        boolean hasRaisedGraphic = false;
        boolean hasRaisedLine = false;
        // The counters only go down when a view's name is found in zOrders. Any text-wrap, photo
        // or graphic view whose name is missing from zOrders keeps its counter above zero, so the
        // border, delete, warning and line views are then never raised inside this loop.
        for (int index = 0; index < graphcnt; index++) {
            if (textWrapViews != null
                    && textWrapViews.get(zOrders.get(index)) != null) {
                textWrapViews.get(zOrders.get(index)).bringToFront();
                textWrapGraphicCnt -= 1;
            }

            if (photoSlotViews != null && photoSlotViews.get(zOrders.get(index)) != null) {
                photoSlotViews.get(zOrders.get(index)).bringToFront();
                photoSlotCnt -= 1;
            }

            // The border is raised once, right after the last text-wrap and photo view. This keeps
            // it above the photos but below the graphics and captions raised in later iterations.
            if (textWrapGraphicCnt <= 0 && photoSlotCnt <= 0 && !borderRised) {

                if (null != borderView) {
                    borderView.bringToFront();
                    borderRised = true;
                }

            }

            // In mask mode the delete buttons sit directly above the photos and below the
            // graphics. In non-mask mode they are raised near the very top further down.
            if (textWrapGraphicCnt <= 0 && photoSlotCnt <= 0
                    && !hasRaisedPhotoSlot && page.isMaskMode() && needDeleteMode) {
                try {
                    Set<String> btns = photoSlotDeleteViews.keySet();
                    Iterator<String> itr = btns.iterator();
                    while (itr.hasNext()) {
                        String key = (String) itr.next();
                        View btn = photoSlotDeleteViews.get(key);
                        btn.bringToFront();
                    }
                } catch (Exception ex) {
                }
                hasRaisedPhotoSlot = true;


            }


            if (graphicSlotViews != null
                    && graphicSlotViews.get(zOrders.get(index)) != null) {
                graphicSlotViews.get(zOrders.get(index)).bringToFront();
                custCliCnt -= 1;
            }

            // Warning buttons and lines are raised once, after every text-wrap, photo and graphic
            // view has been raised, so they cover all of those.
            if (textWrapGraphicCnt <= 0 && photoSlotCnt <= 0 && custCliCnt <= 0
                    && !hasRaisedGraphic) {
                try {
                    Set<String> btns = photoSlotWarningViews.keySet();
                    Iterator<String> itr = btns.iterator();
                    while (itr.hasNext()) {
                        String key = (String) itr.next();
                        View btn = photoSlotWarningViews.get(key);
                        btn.bringToFront();
                    }
                } catch (Exception ex) {
                }
                hasRaisedGraphic = true;

            }
            if (textWrapGraphicCnt <= 0 && photoSlotCnt <= 0 && custCliCnt <= 0
                    && !hasRaisedLine) {
                try {
                    Set<String> btns = lineSlotViews.keySet();
                    Iterator<String> itr = btns.iterator();
                    while (itr.hasNext()) {
                        String key = (String) itr.next();
                        View btn = lineSlotViews.get(key);
                        btn.bringToFront();
                    }
                } catch (Exception ex) {
                }
                hasRaisedLine = true;

            }

            if (captionSlotViews != null
                    && captionSlotViews.get(zOrders.get(index)) !=null) {
                captionSlotViews.get(zOrders.get(index)).bringToFront();
                if(needShowTextBorder)
                captionWraperViews.get(zOrders.get(index)).bringToFront();


            }


        } // for
        // 显示logo slot
        try {
            Set<String> btns = logoSlotViews.keySet();
            Iterator<String> itr = btns.iterator();
            while (itr.hasNext()) {
                String key = (String) itr.next();
                View btn = logoSlotViews.get(key);
                btn.bringToFront();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A second pass lifts every caption wrapper above everything raised in the first loop. The
        // first failure stops the pass, so later wrappers are left where they were.
        for (int index = 0; zOrders != null && index < zOrders.size(); index++)
        {
            try {
                // Wrappers are only present when the text border is shown.
                if(needShowTextBorder)
                if (captionWraperViews.get(zOrders.get(index)) != null) {
                    captionWraperViews.get(zOrders.get(index)).bringToFront();

                } // if
            }catch (Exception ex){
                ex.printStackTrace();
                break;
            }
        } // for
        try {
            if(dedicationSlotView!=null)
            dedicationSlotView.bringToFront();

            if (captionWraperViews.get("dedication") != null) {
                captionWraperViews.get("dedication").bringToFront();

            } // if

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
           if(page.getLayoutTemplate().isFoil())
               if(foilView!=null)
                    foilView.bringToFront();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // spine slot
        try {
            if(spineSlotViews!=null)
            if (mFlag != null && mFlag.isSpineView) {

                CALSpineSlot spineSlot = CALDimensionHelper.getInstance()
                        .getSpineSlot();
                spineSlotViews.get(spineSlot.pslotName).bringToFront();
                if(needShowTextBorder)
                    captionWraperViews.get(spineSlot.pslotName).bringToFront();

            } // if
        } catch (Exception e) {
            e.printStackTrace();
        }

        // foremost draw
        try {
            if (null != bgView)
                bgView.bringToFront();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (null != foregroundView)
                foregroundView.bringToFront();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // 月历的日期展示
        if (calMonthView != null) {
            calMonthView.bringToFront();
        }

        if (!page.isMaskMode() && needDeleteMode) {
            try {
                Set<String> btns = photoSlotDeleteViews.keySet();
                Iterator<String> itr = btns.iterator();
                while (itr.hasNext()) {
                    String key = (String) itr.next();
                    View btn = photoSlotDeleteViews.get(key);
                    btn.bringToFront();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The add-author view is raised only while it is visible.
        if (null != ivAddAuthor && View.VISIBLE == ivAddAuthor.getVisibility()) {
            ivAddAuthor.bringToFront();
        } // if

        // The warning buttons are refreshed last and only outside delete mode, so they end up on
        // top.
        if (!needDeleteMode && needShowWarnBtn)
            refreshWarningBtn();
    }

}
