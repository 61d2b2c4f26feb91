/*
 * Builds the layered preview of a blanket product: it checks that a template id maps to a known
 * blanket item, then computes layout parameters for every layer. The layers are a full-size
 * overlay, a sample image and mask sharing one rectangle, an overlay layout with scaled
 * free-transform margins, and one entry per photo slot. Photo slots get their picture from the
 * cart and a print density chosen from the SKU size. getViewParamsMap and getPhotoSlotIdList
 * produce the maps and lists that initView hands to PCUView.init. A template id is resolved to its
 * group through BlanketTemplateManager, and BlanketItemManager looks up the blanket item for that
 * group.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket.view;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItem;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItemManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class BlanketViewManager {

    private static final String TAG = "BlanketViewManager";

    private static BlanketViewManager m_instance = null;

    protected BlanketViewManager() {}

    /**
     * Creates the single shared instance on the first call and returns that same instance on every
     * later call.
     */
    public static BlanketViewManager getInstance() {
        if (m_instance == null)
        {
            m_instance = new BlanketViewManager();
        }
        return m_instance;
    }
    /**
     * Returns null when the template id is empty or no blanket item exists for its group;
     * otherwise it creates a PCUView and initialises it with the caller's maps and slot lists.
     */
    public PCUView initView (Context context, String templateId, HashMap<String, PCUView.ViewParams> viewsParams, 
            ArrayList<String> photoSlotIdList, ArrayList<String> captionSlotIdList,
            PCUView.ViewFlag viewFlag, PCUView.IPageListener listener) {
        if (TextUtils.isEmpty(templateId)) {
            Log.e(TAG, "template id == null!");
            return null;
        }
        String groupId = getTemplateGroupId(templateId);
        BlanketItem blanketItem = BlanketItemManager.getInstance().getBlanketItem(groupId);
        if (blanketItem == null) {
            return null;
        }
        PCUView view = new PCUView(context);
        view.init(context, viewsParams, photoSlotIdList, captionSlotIdList, viewFlag, listener);
        return view;
    }
    
    /**
     * Keys in the result are "overlay", "sample", "mask_layer", "overlay_layout" and each photo
     * slot name; null is returned when the template's group has no blanket item.
     */
    public HashMap<String, PCUView.ViewParams> getViewParamsMap (String templateId, String overlayPath, int width, int height, PhotoFrameTemplate mTemplate) {
        String groupId = getTemplateGroupId(templateId);
        BlanketItem blanketItem = BlanketItemManager.getInstance().getBlanketItem(groupId);
        if (blanketItem == null) {
            return null;
        }
        BlanketTemplate blanketTemplate = BlanketTemplateManager.getInstance().get(templateId);
        HashMap<String, PCUView.ViewParams> viewParamsMap = new HashMap<String, PCUView.ViewParams>();

        // full-bleed templates extend the drawable area by a fixed fraction of its size
        float bleedWidth = 0;
        float bleedHeight = 0;
        // For a full-bleed template with a drawable rect 700 wide, bleedWidth is 700 * 0.08571429,
        // about 60; non-full-bleed templates keep both bleeds at 0.
        if (blanketTemplate.isFullBleedTemplate()) {
            bleedWidth = mTemplate.originalDrawableRect.width() * 0.08571429F;
        }
        if (blanketTemplate.isFullBleedTemplate()) {
            bleedHeight = mTemplate.originalDrawableRect.height() * 0.08571429F;
        }

        RectF showRect = new RectF(mTemplate.originalDrawableRect);

        // The margins center the scaled template in the view: with width 1080, scale 0.5 and
        // originalWidth 2000, viewLeftMargin is (1080 - 1000) / 2 = 40.
        float scale = CommonUtils.getScaleForFitCenter(width, height, mTemplate.originalWidth, mTemplate.originalHeight);
        int viewLeftMargin = (int) ((width - scale * mTemplate.originalWidth) / 2);
        int viewTopMargin = (int) ((height - scale * mTemplate.originalHeight) / 2);

        // The overlay fills its parent, and its size carries the template's unscaled dimensions
        // rather than pixel values.
        PCUView.ViewParams overlayParams = new PCUView.ViewParams();
        overlayParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        overlayParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        overlayParams.leftMargin = 0;
        overlayParams.topMargin = 0;
        overlayParams.url =  overlayPath;
        overlayParams.size = new PointF(mTemplate.originalWidth, mTemplate.originalHeight);
        viewParamsMap.put("overlay", overlayParams);

        // The sample and mask layers use identical geometry: the drawable rect enlarged by the
        // bleed and multiplied by scale.
        PCUView.ViewParams sampleParams = new PCUView.ViewParams();
        sampleParams.width = (int) ((showRect.width() + bleedWidth) * scale );
        sampleParams.height = (int) ((showRect.height() + bleedHeight) * scale );
        // Subtracting half the bleed moves the layer left so the extra area splits evenly; with a
        // bleed of 60 the left edge moves 30 template units before scaling.
        sampleParams.leftMargin = (int) ((showRect.left - bleedWidth / 2) * scale) ;
        sampleParams.topMargin = (int) ((showRect.top - bleedHeight / 2) * scale );
        sampleParams.url =  blanketTemplate.getSampleUrl();
        viewParamsMap.put("sample", sampleParams);


        PCUView.ViewParams maskParams = new PCUView.ViewParams();
        maskParams.width = (int) ((showRect.width() + bleedWidth) * scale);
        maskParams.height = (int) ((showRect.height() + bleedHeight) * scale);
        maskParams.leftMargin = (int) ((showRect.left - bleedWidth / 2) * scale);
        maskParams.topMargin = (int) ((showRect.top - bleedHeight / 2) * scale);
        maskParams.url =  blanketTemplate.getMaskLayer();
        viewParamsMap.put("mask_layer", maskParams);

        // This layer takes the fit-center size and the centering margins, unlike the sample and
        // mask layers, whose margins are only scaled template coordinates.
        PCUView.ViewParams overlayLayoutParams = new PCUView.ViewParams();
        overlayLayoutParams.width = (int) (mTemplate.originalWidth * scale);
        overlayLayoutParams.height = (int) (mTemplate.originalHeight * scale);
        overlayLayoutParams.leftMargin = viewLeftMargin;
        overlayLayoutParams.topMargin = viewTopMargin;
        // Each template margin is multiplied by the same scale, so the array has the same length
        // as originalMargins.
        overlayLayoutParams.margins = new float[mTemplate.originalMargins.length];
        for (int i = 0; i < mTemplate.originalMargins.length; i++) {
            overlayLayoutParams.margins[i] = scale * mTemplate.originalMargins[i];
        }
        overlayLayoutParams.freeMarginsMap = new LinkedHashMap<>();
        overlayLayoutParams.slotsIdMap = new LinkedHashMap<>();
        // Only FreeTransform entries in marginsList contribute; any other object type is skipped.
        for (Object child : mTemplate.marginsList) {
            if (child instanceof DynamicOverlay.FreeTransform) {
                DynamicOverlay.FreeTransform free = (DynamicOverlay.FreeTransform) child;
                RectF outsideBorder = new RectF(free.area.left * scale, free.area.top * scale,
                        free.area.right * scale, free.area.bottom * scale);
                // The array always has eight entries; positions past free.margins' length stay 0.
                float[] margins = new float[8];
                for (int i = 0; i < free.margins.length; i++) {
                    margins[i] = scale * free.margins[i];
                }
                overlayLayoutParams.freeMarginsMap.put(outsideBorder, margins);
                // Slot ids are recorded only when the list is non-empty, so slotsIdMap can hold
                // fewer rectangles than freeMarginsMap.
                if (free.slotIds != null && !free.slotIds.isEmpty()) {
                    overlayLayoutParams.slotsIdMap.put(new RectF(outsideBorder), new ArrayList<>(free.slotIds));
                }
            }
        }

        viewParamsMap.put("overlay_layout", overlayLayoutParams);
        List<BlanketPhotoSlot> photoSlots = blanketTemplate.getPhotoSlots();
        for (BlanketPhotoSlot photoSlot : photoSlots) {
            String key = photoSlot.pslotName;
            PCUView.ViewParams photoParams = new PCUView.ViewParams();
            // The first photo whose slot name matches is used. url and cartItemId are set only
            // when the cart still holds that item, while editInfo is copied whenever a photo
            // matches; a slot with no photo gets geometry alone.
            for (BlanketPhoto photo : blanketItem.getPhotos()) {
                if (key.equals(photo.getSlotName())) {
                    MDCart.MDCartItem mdCartItem = MDCart.getInstance().getItemByItemID(photo.getItemID());
                    if (mdCartItem != null) {
                        photoParams.url = mdCartItem.getPreview();
                        photoParams.cartItemId = mdCartItem.getItemID();
                    }
                    photoParams.editInfo = photo.getEditInfo();
                    break;
                }
            }
            // Slot fractions apply to the scaled sample size: with a sample width of 900, wslot
            // 0.5 gives 450 and xslot 0.25 gives a left margin of 225. Widths round up, but
            // margins truncate.
            photoParams.width = (int) Math.ceil(sampleParams.width * (photoSlot.wslot));
            photoParams.height = (int) Math.ceil(sampleParams.height * (photoSlot.hslot));
            photoParams.leftMargin = (int) (sampleParams.width * photoSlot.xslot);
            photoParams.topMargin = (int) (sampleParams.height * photoSlot.yslot);

            MDProductFactory.MDSKUInfo skuInfo = blanketItem.getSkuInfo();
            if (skuInfo != null) {
                // The SKU sizes must be integer strings, or Integer.parseInt throws
                // NumberFormatException. The 30x40 ratio uses 150 PPI, 60x80 and 50x60 use 100,
                // and all others use 120.
                BlanketTemplateManager.ETYPE_RATIO eType = BlanketTemplateManager.getRatioType(Integer.parseInt(skuInfo.getSizeWidth()), Integer.parseInt(skuInfo.getSizeHeight()));
                switch (eType) {
                    case ratio_30x40: {
                        photoParams.PPI = 150;
                        break;
                    }
                    case ratio_60x80:
                    case ratio_50x60: {
                        photoParams.PPI = 100;
                        break;
                    }
                    default:
                        photoParams.PPI = 120;
                        break;
                }
                // The size is in SKU units, not pixels: a width of "60" with wslot 0.5 yields 30.
                float slotWidth = Float.parseFloat(skuInfo.getSizeWidth()) * photoSlot.wslot;
                float slotHeight = Float.parseFloat(skuInfo.getSizeHeight()) * photoSlot.hslot;
                photoParams.size = new PointF(slotWidth, slotHeight);
            }
            viewParamsMap.put(key, photoParams);
        }
        return viewParamsMap;
    }

    /**
     * Returns null for an unknown template; otherwise it returns the slot names in the template's
     * slot order.
     */
    public ArrayList<String> getPhotoSlotIdList(String templateId) {
        BlanketTemplate templateData = BlanketTemplateManager.getInstance().get(templateId);
        if (templateData == null) {
            return null;
        }

        ArrayList<String> photoSlotIdList = new ArrayList<>();
        List<BlanketPhotoSlot> photoSlots = templateData.getPhotoSlots();
        for (BlanketPhotoSlot slot : photoSlots) {
            photoSlotIdList.add(slot.pslotName);
        }
        return photoSlotIdList;
    }

    /**
     * Always returns a new empty list, whatever the template id.
     */
    public ArrayList<String> getCaptionSlotIdList(String templateId) {
        return new ArrayList<>();
    }

    /**
     * Returns "" for an empty id or an unknown template, so callers then look up a blanket item
     * with an empty group id.
     */
    private String getTemplateGroupId (String templateId) {
        if (TextUtils.isEmpty(templateId))
        {
            return "";
        }
        BlanketTemplate templateData = BlanketTemplateManager.getInstance().get(templateId);
        if (templateData == null)
        {
            return "";
        }
        return templateData.getGroupIdentifer();
    }
}
