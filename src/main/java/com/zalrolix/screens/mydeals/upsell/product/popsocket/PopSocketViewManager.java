/*
 * Prepares the layout for a pop-socket preview built on PCUView. getViewParamsMap turns a
 * template's drawable rect, bleed and photo slots into named layout entries scaled to the target
 * view. getPhotoSlotIdList and getCaptionSlotIdList supply the slot id lists. initView then passes
 * the map and lists to PCUView.init. Both initView and getViewParamsMap return null unless
 * PopSocketItemManager already holds an item for the template id, and the same shared instance is
 * returned on each getInstance call.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItem;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;

public class PopSocketViewManager {

    private static PopSocketViewManager m_instance;

    private final static String TAG = PopSocketViewManager.class.getSimpleName();

    protected PopSocketViewManager() {}

    public static PopSocketViewManager getInstance() {
        if (null == m_instance) {
            m_instance = new PopSocketViewManager();
        }

        return m_instance;
    }

    /**
     * The item is only checked for existence and is not passed on; all layout comes from the
     * supplied viewParamsMap, normally built by getViewParamsMap.
     */
    public PCUView initView(Context context, String templateId,
                                     HashMap<String, PCUView.ViewParams> viewParamsMap,
                                     ArrayList<String> photoSlotIdList,
                                     ArrayList<String> captionSlotIdList,
                                     PCUView.ViewFlag viewFlag,
                                     PCUView.IPageListener listener) {

        if (TextUtils.isEmpty(templateId)) {
            Log.e(TAG, "template id == null!");
            return null;
        }

        PopSocketItem item = PopSocketItemManager.getInstance().getPopSocketItem(templateId);
        if (item == null) {
            return null;
        }

        PCUView view = new PCUView(context);
        view.init(context, viewParamsMap, photoSlotIdList, captionSlotIdList, viewFlag, listener);

        return view;
    }



    /**
     * template supplies the pixel geometry and t supplies the slots, URLs and full-bleed flag.
     * Entries are keyed "overlay", "overlay_layout", "sample", "mask_layer", then one per photo
     * slot name. A slot with one of those names would overwrite that entry, and duplicate slot
     * names keep the last slot.
     */
    public HashMap<String, PCUView.ViewParams> getViewParamsMap(String templateId, String sampleUrl, int viewWidth, int viewHeight, PhotoFrameTemplate template) {
        PopSocketItem item = PopSocketItemManager.getInstance().getPopSocketItem(templateId);
        if (item == null) {
            return null;
        }
        PopSocketTemplate t = PopSocketTemplateManager.getInstance().getTemplate(templateId);

        HashMap<String, PCUView.ViewParams> viewParamsMap = new HashMap<>();

        float bleedWidth = 0;
        float bleedHeight = 0;
        // Full-bleed templates grow the drawable rect by a fixed fraction of its size. For
        // example, a 700 px wide rect gets a bleedWidth of 700 * 0.08571429 = 60, applied as 30 on
        // each side below.
        if (t.isFullBleedTemplate()) {
            bleedWidth = template.originalDrawableRect.width() * 0.08571429f;
        }

        if (t.isFullBleedTemplate()) {
            bleedHeight = template.originalDrawableRect.height() * 0.08571429f;
        }

        RectF originalDrawableRectWithBleed = new RectF(template.originalDrawableRect);

        // One scale is used for both axes, so the template keeps its aspect ratio. The leftover
        // space is split evenly to centre it. For example, with a 1000 x 800 view, a 2000 x 1000
        // template and a scale of 0.5, the scaled size is 1000 x 500, heightDifference is 300 and
        // offsetY is 150.
        float wScaleRatio = CommonUtils.getScaleForFitCenter(viewWidth, viewHeight, template.originalWidth, template.originalHeight);
        float hScaleRatio = wScaleRatio;
        float widthDifference = viewWidth - template.originalWidth * wScaleRatio;
        float heightDifference = viewHeight - template.originalHeight * hScaleRatio;
        int offsetX = (int) (widthDifference/2);
        int offsetY = (int) (heightDifference/2);

        // The overlay fills the parent and shows the caller's sampleUrl. Its size keeps the
        // unscaled template dimensions.
        PCUView.ViewParams overlayViewParams = new PCUView.ViewParams();
        overlayViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        overlayViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        overlayViewParams.leftMargin = 0;
        overlayViewParams.topMargin = 0;
        overlayViewParams.url = sampleUrl;
        overlayViewParams.size = new PointF(template.originalWidth, template.originalHeight);
        viewParamsMap.put("overlay", overlayViewParams);

        // This entry is the scaled template rect placed at the centring offsets.
        PCUView.ViewParams overlayLayoutViewParams = new PCUView.ViewParams();
        overlayLayoutViewParams.width = (int)(template.originalWidth * wScaleRatio);
        overlayLayoutViewParams.height = (int)(template.originalHeight * hScaleRatio);
        overlayLayoutViewParams.leftMargin = offsetX;
        overlayLayoutViewParams.topMargin = offsetY;
        viewParamsMap.put("overlay_layout", overlayLayoutViewParams);

        // The sample and mask layer share the same geometry: the drawable rect plus bleed, shifted
        // left and up by half the bleed, then scaled. Their margins do not include offsetX or
        // offsetY.
        PCUView.ViewParams sampleViewParams = new PCUView.ViewParams();
        sampleViewParams.width = (int) ((originalDrawableRectWithBleed.width() + bleedWidth) * wScaleRatio);
        sampleViewParams.height = (int) ((originalDrawableRectWithBleed.height() + bleedHeight) * hScaleRatio);
        sampleViewParams.leftMargin = (int) (( originalDrawableRectWithBleed.left - bleedWidth/2) * wScaleRatio);
        sampleViewParams.topMargin = (int) (( originalDrawableRectWithBleed.top - bleedHeight/2) * hScaleRatio);
        sampleViewParams.url = t.getSampleUrl();
        viewParamsMap.put("sample", sampleViewParams);


        PCUView.ViewParams maskLayerViewParams = new PCUView.ViewParams();
        maskLayerViewParams.width = (int) ((originalDrawableRectWithBleed.width() + bleedWidth) * wScaleRatio);
        maskLayerViewParams.height = (int) ((originalDrawableRectWithBleed.height() + bleedHeight) * hScaleRatio);
        maskLayerViewParams.leftMargin = (int) (( originalDrawableRectWithBleed.left - bleedWidth/2) * wScaleRatio);
        maskLayerViewParams.topMargin = (int) (( originalDrawableRectWithBleed.top - bleedHeight/2) * hScaleRatio);
        maskLayerViewParams.url = t.getMaskLayer();
        viewParamsMap.put("mask_layer", maskLayerViewParams);

        // Photo slot geometry is taken as fractions of the scaled mask layer. Sizes are rounded up
        // and margins truncated. For example, with a mask width of 300, wslot 0.5 gives a width of
        // 150 and xslot 0.25 gives a left margin of 75.
        for (PopSocketPhotoSlot slot : t.getPhotoSlots()) {
            PCUView.ViewParams photoParams = new PCUView.ViewParams();
            // Only the first photo whose slot name matches is used. The url and cartItemId come
            // from the currently selected cart item, not from the photo. When no photo matches,
            // the slot gets no url or editInfo.
            for (PopSocketPhoto photo : item.getPhotos()) {

                if (!slot.pslotName.equals(photo.getSlotName())) {
                    continue;
                }
                MDCart.MDCartItem cartItem = MDUpsellManager.getInstance().getSelectedCartItem();
                if (null != cartItem) {
                    photoParams.url = cartItem.getPreview();
                    photoParams.cartItemId = cartItem.getItemID();
                }

                photoParams.editInfo= photo.getEditInfo();
                break;

            }

            photoParams.width = (int) Math.ceil(maskLayerViewParams.width * slot.wslot);
            photoParams.height =  (int) Math.ceil(maskLayerViewParams.height * slot.hslot);
            photoParams.leftMargin = (int) (slot.xslot * maskLayerViewParams.width);
            photoParams.topMargin = (int) (slot.yslot * maskLayerViewParams.height);

            photoParams.margins = new float[slot.margins.length];

            // Slot margins are scaled by the same fit-centre ratio as the rest of the layout.
            for (int i = 0; i < slot.margins.length; i++) {
                photoParams.margins[i] = slot.margins[i] * wScaleRatio;
            }

            // The SKU size strings are parsed as floats, so a non-numeric value throws
            // NumberFormatException. The size is then cut to the slot's share; for example, a 10 x
            // 10 SKU with wslot 0.5 and hslot 1 gives 5 x 10.
            MDProductFactory.MDSKUInfo skuInfo = item.getSkuInfo();
            if (null != skuInfo) {
                float wInternal = Float.parseFloat(skuInfo.getSizeWidth());
                float hInternal = Float.parseFloat(skuInfo.getSizeHeight());

                wInternal *= slot.wslot;
                hInternal *= slot.hslot;

                photoParams.size = new PointF(wInternal, hInternal);
            }

            // Sizes of the add-photo and warning images are given in dp and converted to pixels
            // for the application's display.
            photoParams.addImageWidth = CommonUtils.dipToPixels(AppInfo.getApplication(), 40);
            photoParams.addImageText = AppInfo.getApplication().getString(R.string.TXT_ADD_PHOTO);
            photoParams.addImageTextColor = ContextCompat.getColor(AppInfo.getApplication(), R.color.pcu_add_image_txt_color);

            photoParams.warningImageWidth = CommonUtils.dipToPixels(AppInfo.getApplication(), 60);


            photoParams.backgroundColor = ContextCompat.getColor(AppInfo.getApplication(), R.color.pcu_add_image_background_color);

            viewParamsMap.put(slot.pslotName, photoParams);
        }

        return viewParamsMap;
    }

    /**
     * Returns null when no template is found; otherwise it returns the slot names in the
     * template's slot order.
     */
    public ArrayList<String> getPhotoSlotIdList(String templateId) {
        PopSocketTemplate template = PopSocketTemplateManager.getInstance().getTemplate(templateId);
        if (null == template) {
            return null;
        }

        ArrayList<String> photoSlotIdList = new ArrayList<>();
        for (PopSocketPhotoSlot photoSlot : template.getPhotoSlots()) {
            photoSlotIdList.add(photoSlot.pslotName);
        }

        return photoSlotIdList;
    }

    /**
     * templateId is not used; each call returns a new empty list.
     */
    public ArrayList<String> getCaptionSlotIdList(String templateId) {
        ArrayList<String> captionSlotIdList = new ArrayList<>();

        return captionSlotIdList;
    }
}
