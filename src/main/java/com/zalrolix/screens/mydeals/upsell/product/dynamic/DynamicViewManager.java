/*
 * Builds PCUView instances for dynamic templates and works out the size, position and image url of
 * each layer those views draw. The shared instance reads the item from DynamicItemManager and
 * reads templates, layouts, overlays, UI cells and the global template type from
 * DynamicPCUManager. getViewParamsMap fills a map keyed by "overlay", "overlay_layout", "sample",
 * "mask_layer", "background", "foreground" and each png and photo slot name, the same map type
 * that initView takes. The caption slot name stored by setSelectCaptionSlotName reaches only the
 * next PCUView that initView creates. The padding helpers turn overlay proportions into horizontal
 * insets in parent pixels.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicBackground;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPngSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.collections.CollectionsKt;

/**
 * 单例模式，用于生成动态pcu的子view。
 */
public class DynamicViewManager
{
    // private member data ---------------------------------------------------
    private static final String TAG = "DynamicViewManager";
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static DynamicViewManager m_instance;
    /**
     * Handed to the next PCUView that either initView overload creates, then cleared, so a
     * selection applies to one view only.
     */
    private String curEditSlotName;

    /**
     * Must be called before initView for the name to reach a view; a second call before then
     * replaces the earlier name.
     */
    public void setSelectCaptionSlotName(String slotName) {
        curEditSlotName = slotName;
    }

    // Constructors ---------------------------------------------------------
    /**
     * The constructor.
     */
    protected DynamicViewManager() {
    }

    /**
     * Creates the instance on first use; later calls return the same object.
     */
    public static DynamicViewManager getInstance() {
        if(m_instance == null) {
            m_instance = new DynamicViewManager();
        }
        return m_instance;
    }

    /**
     * Returns null for an empty template id or when no item matches it. Otherwise it picks z-order
     * or plain initialization from the global template type and writes that choice into the
     * caller's viewFlag.
     */
    public PCUView initView(Context context, String templateId, HashMap<String, PCUView.ViewParams>viewParamsMap, ArrayList<String>
            frontLayersList, ArrayList<String> backLayersList, PCUView.ViewFlag viewFlag,
            PCUView.IPageListener pcuViewListener)
    {
        if (TextUtils.isEmpty(templateId)) {
            Log.e(TAG, "template id == null!");
            return null;
        }

        DynamicItemManager itemManager = DynamicItemManager.getInstance();
        DynamicItem item = itemManager.getDynamicItemByTemplateId(templateId);
        if (item == null) {
            return null;
        }

        // Here the z-order comes from the template, whereas the DynamicItem overload reads it from
        // the item's layout.
        DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(item.getTemplateId());

        PCUView view = new PCUView(context);
        view.setEditSlotName(curEditSlotName);
        // Cleared right after use so a later view does not inherit the selection.
        curEditSlotName = null;
        view.setItem(item);
        // The template type is global state in DynamicPCUManager, not a property read from this
        // item.
        switch (DynamicPCUManager.getInstance().getTemplateType()) {
            case FGTemplate:
            case DynamicTemplateV2:
            case UTDTemplate:
                // Mutates the caller's flag object, so after the call it tells which init path
                // ran.
                viewFlag.isZOrderMode = true;
                view.initByZOder(context, viewParamsMap, template.getZOrder(),
                        getPngSlotIdList(item.getTemplateId(), item.getLayoutId()),
                        frontLayersList, backLayersList,
                        viewFlag, pcuViewListener);
                break;
            default:
                viewFlag.isZOrderMode = false;
                view.init(context, viewParamsMap, frontLayersList, backLayersList,
                        viewFlag, pcuViewListener);
                break;
        }

        return view;
    }

    /**
     * Same flow as the template-id overload, but for an item the caller already holds; the z-order
     * comes from the item's layout rather than the template.
     */
    public PCUView initView(Context context, DynamicItem item, HashMap<String, PCUView.ViewParams>viewParamsMap, ArrayList<String>
            frontLayersList, ArrayList<String> backLayersList, PCUView.ViewFlag viewFlag,
                            PCUView.IPageListener pcuViewListener)
    {
        if (item == null) {
            return null;
        }
        PCUView view = new PCUView(context);
        view.setEditSlotName(curEditSlotName);
        curEditSlotName = null;
        view.setItem(item);
        switch (DynamicPCUManager.getInstance().getTemplateType()) {
            case FGTemplate:
            case DynamicTemplateV2:
            case UTDTemplate:
                viewFlag.isZOrderMode = true;
                view.initByZOder(context, viewParamsMap, item.getLayout().getZOrder(),
                        getPngSlotIdList(item.getTemplateId(), item.getLayoutId()),
                        frontLayersList, backLayersList,
                        viewFlag, pcuViewListener);
                break;
            default:
                viewFlag.isZOrderMode = false;
                view.init(context, viewParamsMap, frontLayersList, backLayersList,
                        viewFlag, pcuViewListener);
                break;
        }
        return view;
    }

    /**
     * 配置View的参数map, 根据template id和给定的PCUView width和height等创建.
     * @param templateId
     * @param maskUrl
     * @param viewWidth
     * @param viewHeight
     * @param maskTemplate
     * @return
     */
    public HashMap<String, PCUView.ViewParams> getViewParamsMap(String templateId, String maskUrl, int viewWidth,
            int viewHeight, PhotoFrameTemplate maskTemplate) {
        // Resolves the item from the template id and delegates; returns null when no item matches.
        DynamicItemManager itemManager = DynamicItemManager.getInstance();
        DynamicItem item = itemManager.getDynamicItemByTemplateId(templateId);

        if (item == null) {
            return null;
        }
        return getViewParamsMap(item, maskUrl, viewWidth, viewHeight, maskTemplate);
    }

    /**
     * Get viewParamsMap by dynamicItem
     * @param item
     * @param viewWidth
     * @param viewHeight
     * @return
     */
    public HashMap<String, PCUView.ViewParams> getViewParamsMapForDynamicItem(DynamicItem item, int viewWidth,
            int viewHeight) {
        // Instead of taking the mask url and mask template from the caller, it derives both from
        // the layout's overlay and then delegates to getViewParamsMap.
        if(item == null){
            return null;
        }
        // Falls back to the template's default layout when the item's layout id is not found.
        DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(item.getTemplateId(), item.getLayoutId());
        DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(item.getTemplateId());
        if(layout == null){
            layout = template.getLayoutById(template.getDefaultLayoutId());
        }
        int width = template.getWidth();
        int height = template.getHeight();
        DynamicOverlay overlay;
        // Uses the overlay the layout names; if it names none, one is looked up by the template's
        // width and height.
        if (!TextUtils.isEmpty(layout.getOverlay())) {
            overlay = DynamicPCUManager.getInstance().getOverlay(layout.getOverlay(), template);
        } else {
            overlay = DynamicPCUManager.getInstance().getOverlay(width, height, template);
        }
        String maskUrl = overlay.url;

        PhotoFrameTemplate maskTemplate = new PhotoFrameTemplate();

        // The int casts drop any fractional part of the overlay's width and height.
        maskTemplate.originalWidth = (int) overlay.width;
        maskTemplate.originalHeight = (int) overlay.height;
        maskTemplate.originalDrawableRect = new RectF(overlay.left, overlay.top, overlay.right, overlay.bottom);
        maskTemplate.originalMargins = overlay.margins;
        // A new list, so later changes to maskTemplate.marginsList do not alter the overlay's
        // freeTransforms list.
        maskTemplate.marginsList = new ArrayList<>(overlay.freeTransforms);

        return getViewParamsMap(item, maskUrl, viewWidth, viewHeight, maskTemplate);
    }

    /**
     * Main builder. Every rect is first worked out in overlay coordinates and then multiplied by
     * the scale wf into view pixels. Photo slots also get a physical size, taken from the pcu's
     * needed size or from the SKU dimensions.
     */
    public HashMap<String, PCUView.ViewParams> getViewParamsMap(DynamicItem item, String maskUrl, int viewWidth, int viewHeight, PhotoFrameTemplate maskTemplate) {
        if(item == null){
            return null;
        }

        // May be null; each later use of pcu checks for that.
        DynamicPCUManager.DynamicPCU pcu = DynamicPCUManager.getInstance().getDynamicPCU();

        // Same default-layout fallback as getViewParamsMapForDynamicItem.
        DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(item.getTemplateId(), item.getLayoutId());
        if (layout == null) {
            DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(item.getTemplateId());
            layout = template.getLayoutById(template.getDefaultLayoutId());
        }

        // When this is null, the background and foreground layers keep a null url.
        DynamicBackground background = layout.getBackground(item.getBackgroundId());

        // Supplies the "page_bg" setting that decides, at the end of each photo slot, whether that
        // slot gets a transparent background.
        DynamicUiCell uiCell = DynamicPCUManager.getInstance().getUiCell("designer");

        // Generate the view params map.
        HashMap<String, PCUView.ViewParams> viewParamsMap = new HashMap<String, PCUView.ViewParams>();

        float paddingW = 0;
        float paddingH = 0;

        // Full-bleed layouts grow the content area by 36/420 of the drawable rect's size. For
        // example, a rect 420 wide gives paddingW 36, so the layer grows by 36 and starts 18
        // further left.
        if(layout.isFullBleedTemplate()){
            paddingW = maskTemplate.originalDrawableRect.width() * (36f / 420);
        }

        if(layout.isFullBleedTemplate()){
            paddingH = maskTemplate.originalDrawableRect.height() * (36f / 420);
        }
        // Calculate the rects.
        RectF contentRect = new RectF(maskTemplate.originalDrawableRect);

        // Check condition of fitting width/height.
        float wf = CommonUtils.getScaleForFitCenter(viewWidth, viewHeight, maskTemplate.originalWidth,
                maskTemplate.originalHeight);

        PCUView.ViewParams viewParams;

        // Mask/Border.
        viewParams = new PCUView.ViewParams();
        // The overlay layer fills the PCUView; size keeps the overlay's unscaled pixel size.
        viewParams.width = LayoutParams.MATCH_PARENT;
        viewParams.height = LayoutParams.MATCH_PARENT;
        viewParams.leftMargin = 0;
        viewParams.topMargin = 0;
        viewParams.url = maskUrl;
        viewParams.size = new PointF(maskTemplate.originalWidth, maskTemplate.originalHeight);
        viewParamsMap.put("overlay", viewParams);

        // True only for DynamicTemplateV2 and UTDTemplate, not for FGTemplate as in initView. It
        // decides whether the sample layer receives the product print size.
        boolean orderZMode = false;
        switch (DynamicPCUManager.getInstance().getTemplateType()) {
            case DynamicTemplateV2:
            case UTDTemplate:
                orderZMode = true;
                break;
            default:
                break;
        }

        // Overlay Layout
        viewParams = new PCUView.ViewParams();
        // wf turns overlay coordinates into view pixels. The layer is one pixel smaller than the
        // scaled overlay and centred. For example, a view of 1000x800, an overlay of 2000x1000 and
        // wf 0.5 give 999x499 with leftMargin 0 and topMargin 150. paddingTop holds the horizontal
        // offset and paddingLeft the vertical one.
        viewParams.width = (int) (maskTemplate.originalWidth * wf) - 1;
        viewParams.height = (int) (maskTemplate.originalHeight * wf) - 1;
        int paddingTop = (viewWidth - viewParams.width) / 2;
        int paddingLeft = (viewHeight - viewParams.height) / 2;
        viewParams.leftMargin = paddingTop;
        viewParams.topMargin = paddingLeft;
        // Same length as the overlay margins, each scaled by wf.
        viewParams.margins = new float[maskTemplate.originalMargins.length];
        for (int i = 0; i < maskTemplate.originalMargins.length; i++) {
            viewParams.margins[i] = maskTemplate.originalMargins[i] * wf;
        }
        // Linked maps keep the free transforms in list order; each scaled area is the key for its
        // vertices and, if it has slot ids, for those too.
        viewParams.freeMarginsMap = new LinkedHashMap<>();
        viewParams.slotsIdMap = new LinkedHashMap<>();
        Iterator<?> iter = maskTemplate.marginsList.iterator();
        while (iter.hasNext()) {
            Object object = iter.next();
            // List entries that are not FreeTransform objects are skipped.
            if (object instanceof DynamicOverlay.FreeTransform) {
                DynamicOverlay.FreeTransform freeMargin = (DynamicOverlay.FreeTransform) object;

                RectF hollowArea = new RectF(freeMargin.area.left * wf, freeMargin.area.top * wf,
                        freeMargin.area.right * wf, freeMargin.area.bottom * wf);

                // Always eight floats; entries beyond the length of freeMargin.margins stay 0.
                float [] vertices = new float[8];
                for(int i = 0; i < freeMargin.margins.length; i++){
                    vertices[i] = freeMargin.margins[i] * wf;
                }

                viewParams.freeMarginsMap.put(hollowArea, vertices);

                // Only areas tied to slot ids get an entry, keyed by a separate RectF copy of the
                // area.
                if(freeMargin.slotIds != null && !freeMargin.slotIds.isEmpty()){
                    viewParams.slotsIdMap.put(new RectF(hollowArea), new ArrayList<>(freeMargin.slotIds));
                }
            }
        }
        viewParams.isSamePhotoMode = item.isSamePhotoMode();
        viewParamsMap.put("overlay_layout", viewParams);

        // Sample.
        viewParams = new PCUView.ViewParams();
        // The content rect is widened by the padding and shifted left and up by half of it, then
        // scaled. For example, left 100, width 420, paddingW 36 and wf 1 give width 456 and
        // leftMargin 82. The mask, background and foreground layers use the same rect.
        viewParams.width = (int) ((contentRect.width() + paddingW) * wf);
        viewParams.height = (int) ((contentRect.height() + paddingH) * wf);
        viewParams.leftMargin = (int) ((contentRect.left - paddingW / 2) * wf);
        viewParams.topMargin = (int) ((contentRect.top - paddingH / 2) * wf);
        viewParams.url = layout.getSampleUrl();
        viewParamsMap.put("sample", viewParams);
        // Kept because png and photo slot geometry is stored as fractions of the sample size, and
        // because the z-order branch below may set its size.
        PCUView.ViewParams sampleParams = viewParams;

        // Mask layer.
        viewParams = new PCUView.ViewParams();
        viewParams.width = (int) ((contentRect.width() + paddingW) * wf);
        viewParams.height = (int) ((contentRect.height() + paddingH) * wf);

        viewParams.leftMargin = (int) ((contentRect.left - paddingW / 2) * wf);
        viewParams.topMargin = (int) ((contentRect.top - paddingH / 2) * wf);

        viewParams.url = layout.getMaskLayer();

        viewParamsMap.put("mask_layer", viewParams);

        // Background.
        viewParams = new PCUView.ViewParams();
        viewParams.width = (int) ((contentRect.width() + paddingW) * wf);
        viewParams.height = (int) ((contentRect.height() + paddingH) * wf);
        viewParams.leftMargin = (int) ((contentRect.left - paddingW / 2) * wf);
        viewParams.topMargin = (int) ((contentRect.top - paddingH / 2) * wf);
        // Without a background the url stays null.
        if (background != null) {
            viewParams.url = background.background;
        }
        viewParamsMap.put("background", viewParams);

        // Foreground.
        viewParams = new PCUView.ViewParams();
        viewParams.width = (int) ((contentRect.width() + paddingW) * wf);
        viewParams.height = (int) ((contentRect.height() + paddingH) * wf);
        viewParams.leftMargin = (int) ((contentRect.left - paddingW / 2) * wf);
        viewParams.topMargin = (int) ((contentRect.top - paddingH / 2) * wf);
        if(background != null) {
            viewParams.url = background.foreground;
        }
        viewParamsMap.put("foreground", viewParams);

        // PNG sticker layers.
        for (DynamicPngSlot pngSlot : layout.getPngSlots()) {
            viewParams = new PCUView.ViewParams();
            viewParams.width = (int) Math.ceil(sampleParams.width * pngSlot.w);
            viewParams.height = (int) Math.ceil(sampleParams.height * pngSlot.h);
            viewParams.leftMargin = (int) (pngSlot.x * sampleParams.width);
            viewParams.topMargin = (int) (pngSlot.y * sampleParams.height);
            // Url precedence is the item's chosen candidate, then the slot's own url, then the
            // first candidate.
            if (TextUtils.isEmpty(pngSlot.url)) {
                if(pngSlot.candidates != null && !pngSlot.candidates.isEmpty()) {
                    viewParams.url = pngSlot.candidates.get(0).url;
                }
            } else {
                viewParams.url = pngSlot.url;
            }
            // A candidate name stored on the item overrides the default url when one of the slot's
            // candidates has that name.
            if (item.getCandidateByName(pngSlot.name) != null){
                for (DynamicPngSlot.Candidates slotCandidate : pngSlot.candidates){
                    if (TextUtils.equals(slotCandidate.name, item.getCandidateByName(pngSlot.name))){
                        viewParams.url = slotCandidate.url;
                        break;
                    }
                }
            }
            // Keyed by slot name, so a later slot with the same name replaces an earlier one.
            viewParamsMap.put(pngSlot.name, viewParams);
        }

        // Photo slots.
        for (DynamicPhotoSlot pslot : layout.getPhotoSlots()) {
            String slotName;
            // A non-editable mirror slot shows the photo of the slot it mirrors; an editable
            // mirror looks up its own name.
            if(!TextUtils.isEmpty(pslot.mirror_name) && !pslot.mirror_editable) {
                slotName = pslot.mirror_name;
            }else {
                slotName = pslot.pslotName;
            }

            viewParams = new PCUView.ViewParams();
            // Marks a slazzer slot unless notDrawStroke is set; this value drives the white border
            // below.
            viewParams.slazzerSlot = pslot.slazzer_photo && !pslot.notDrawStroke;

            // Uses the first photo whose slot name matches; the url is the cart item's preview,
            // when a cart item exists.
            for (DynamicPhoto photo : item.getPhotos()) {
                // Set image url for this Photo Slot.
                if(TextUtils.equals(slotName, photo.getSlotName())) {
                    MDCart.MDCartItem cartItem = item.getCartItem(slotName);
                    if(cartItem != null) {
                        viewParams.url = cartItem.getPreview();
                        viewParams.cartItemId = cartItem.getItemID();
                    }

                    viewParams.editInfo = photo.getEditInfo();
                    // A fake image never gets the white border; otherwise the border follows
                    // slazzerSlot.
                    if (photo.isShowFakeImage()) {
                        viewParams.drawWhiteBorder = false;
                    } else {
                        viewParams.drawWhiteBorder = viewParams.slazzerSlot;
                    }
                    break;
                }
            }

            // The item's own photo slot with the same name overrides the layout's geometry;
            // otherwise the layout slot's fractions are used.
            DynamicPhotoSlot photoSlot = CollectionsKt.firstOrNull(item.getPhotoSlots(), (it) -> pslot.pslotName.equals(it.pslotName));
            if (photoSlot != null) {
                viewParams.width = (int) Math.ceil(sampleParams.width * photoSlot.wslot);
                viewParams.height = (int) Math.ceil(sampleParams.height * photoSlot.hslot);
                viewParams.leftMargin = (int) (photoSlot.xslot * sampleParams.width);
                viewParams.topMargin = (int) (photoSlot.yslot * sampleParams.height);
            } else {
                viewParams.width = (int) Math.ceil(sampleParams.width * pslot.wslot);
                viewParams.height = (int) Math.ceil(sampleParams.height * pslot.hslot);
                viewParams.leftMargin = (int) (pslot.xslot * sampleParams.width);
                viewParams.topMargin = (int) (pslot.yslot * sampleParams.height);

            }
            // The margin count comes from the layout slot, and each value is scaled by wf in the
            // loop below.
            viewParams.margins = new float[pslot.margins.length];
            viewParams.slotName = pslot.pslotName;
            viewParams.rotate = pslot.slot_rotate;

            viewParams.maskUrl = pslot.mask_url;
            viewParams.mirrorName = pslot.mirror_name;
            viewParams.mirrorEditable = pslot.mirror_editable;
            viewParams.combineType = pslot.combine_type;
            // When no url was found, the border again follows slazzerSlot, even if a fake image
            // had turned it off.
            if(TextUtils.isEmpty(viewParams.url)) {
                viewParams.drawWhiteBorder = viewParams.slazzerSlot;
            }

            for (int i = 0; i < pslot.margins.length; i++) {
                viewParams.margins[i] = pslot.margins[i] * wf;
            }

            // PPI is copied only when it is positive; otherwise viewParams keeps its default.
            if(pcu != null && pcu.PPI > 0) {
                viewParams.PPI = pcu.PPI;
            }

            // When the slot sets an explicit need size, PPI becomes 1 and the size is that need
            // size times fgBlurRatio. Otherwise the size comes from the SKU dimensions.
            if(pcu != null && pslot.needWidth > 0 && pslot.needHeight > 0) {
                viewParams.PPI = 1;
                viewParams.size = new PointF(pslot.needWidth*pcu.fgBlurRatio, pslot.needHeight*pcu.fgBlurRatio);
            }else {
                MDProductFactory.MDSKUInfo skuInfo = item.getSkuInfo();
                if (skuInfo != null) {
                    float skuWidth = StringUtil.stringToFloat(skuInfo.getSizeWidth());
                    float skuHeight = StringUtil.stringToFloat(skuInfo.getSizeHeight());
                    float productSize_w, productSize_h;
                    // Orients the SKU dimensions to the drawable rect. For example, a SKU of 8 by
                    // 10 on a wider rect gives width 10 and height 8, and a wslot of 0.5 then
                    // gives 5.
                    if(maskTemplate.originalDrawableRect.width() > maskTemplate.originalDrawableRect.height()){
                        productSize_w = Math.max(skuWidth, skuHeight);
                        productSize_h = Math.min(skuWidth, skuHeight);
                    }else {
                        productSize_w = Math.min(skuWidth, skuHeight);
                        productSize_h = Math.max(skuWidth, skuHeight);
                    }
                    // In V2 and UTD mode the sample layer gets the whole product size, before it
                    // is scaled by the slot fractions.
                    if (orderZMode) {
                        sampleParams.size = new PointF(productSize_w, productSize_h);
                    }
                    productSize_w = productSize_w * pslot.wslot;
                    productSize_h = productSize_h * pslot.hslot;

                    // Multiplies by fgBlurRatio only when it differs from 1; a ratio of exactly 1
                    // would leave the size unchanged anyway.
                    if (pcu != null && Float.compare (pcu.fgBlurRatio, 1) != 0 ) {
                        viewParams.size = new PointF(productSize_w * pcu.fgBlurRatio,
                                productSize_h * pcu.fgBlurRatio);
                    }else {
                        viewParams.size = new PointF(productSize_w, productSize_h);
                    }
                }
            }

            // The add-photo image is 60dp wide on PAD_3x4 devices and 40dp wide on all others.
            float textSize = DeviceUtil.checkDeviceType(AppInfo.getApplication()) == CommonUtils.DeviceType.PAD_3x4 ? 60f : 40f;
            viewParams.addImageWidth = DeviceUtil.dp2px(textSize);
            viewParams.warningImageWidth = DeviceUtil.dp2px(50f);
            viewParams.warningGravity = Gravity.CENTER;
            viewParams.addImageText = AppInfo.getApplication().getString(R.string.TXT_ADD_PHOTO);
            viewParams.addImageTextColor = ContextCompat.getColor(AppInfo.getApplication(), R.color.pcu_add_image_txt_color);
            // Integer.MIN_VALUE means no colour is set, and the app's default add-image background
            // colour is used.
            if(pcu != null && pcu.defaultPhotoSlotColor != Integer.MIN_VALUE) {
                viewParams.backgroundColor = pcu.defaultPhotoSlotColor;
            }else {
                viewParams.backgroundColor = ContextCompat.getColor(AppInfo.getApplication(), R.color.pcu_add_image_background_color);
            }
            // FG-style pcus get their own add-photo icon; otherwise the icon resource is left at
            // its default.
            if(pcu != null && pcu.isFGStyle) {
                viewParams.addImageIconResource = R.drawable.pcu_fg_addphoto;
            }

            // A filled slot on a shown page background gets a transparent background.
            if(uiCell != null) {
                DynamicUiCell.ViewParam param = uiCell.viewParams.get("page_bg");
                if(param != null && param.show && !TextUtils.isEmpty(param.color) && !TextUtils.isEmpty(viewParams.url)) {
                    viewParams.usingTransparentBackgroundColor = true;
                    viewParams.backgroundColor = ContextCompat.getColor(AppInfo.getApplication(), R.color.transparent);
                }
            }

            // Keyed by pslotName, even when the photo itself was looked up through the mirror
            // name.
            viewParamsMap.put(pslot.pslotName, viewParams);
        }

        return viewParamsMap;
    }

    /**
     * Returns png slot names in layout order. It returns null when the layout is not found,
     * because it does not fall back to the default layout.
     */
    public ArrayList<String> getPngSlotIdList(String templateId, String layoutId){
        DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(templateId, layoutId);
        if(layout == null) {
            return null;
        }
        ArrayList<String> pngSlotsIdList = new ArrayList<>();
        for (DynamicPngSlot pngSlot : layout.getPngSlots()) {
            pngSlotsIdList.add(pngSlot.name);
        }
        return pngSlotsIdList;
    }

    /**
     * Returns photo slot names in layout order, or null when the layout is not found.
     */
    public ArrayList<String> getPhotoSlotIdList(String templateId, String layoutId){
        DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(templateId, layoutId);
        if(layout == null){
            return null;
        }
        ArrayList<String> photoSlotsIdList = new ArrayList<>();
        for (DynamicPhotoSlot photoSlot : layout.getPhotoSlots()) {
            photoSlotsIdList.add(photoSlot.pslotName);
        }
        return photoSlotsIdList;
    }

    /**
     * Returns caption slot names in layout order, or null when the layout is not found.
     */
    public ArrayList<String> getCaptionSlotIdList(String templateId, String layoutId){
        DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(templateId, layoutId);
        if(layout == null){
            return null;
        }
        ArrayList<String> captionSlotsList = new ArrayList<>();
        for(RichCaptionSlot captionSlot : layout.getCaptionSlots()){
            captionSlotsList.add(captionSlot.pslotName);
        }
        return captionSlotsList;
    }

    /**
     * PCUView 里面包含了Overlay、Picture Slots 等图层，根据物料设定，这些图层一般都会在左右
     * 各有一个关联的间距，此方法用于获取 PCUView 中 Picture Slots 距离边缘的间距。
     * @param item
     * @return
     */
    public int getOverlayPaddingToContent(DynamicItem item, int parentWidth){
        // Scales the overlay's visible left edge, as a fraction of the overlay width, to
        // parentWidth. For example, visibleRect.left 50, width 1000 and parent 800 give 40. It
        // returns 0 when the template or overlay is missing.
        DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(item.getTemplateId());
        if(template == null) {
            return 0;
        }

        DynamicOverlay overlay = DynamicPCUManager.getInstance().getOverlay(item.getLayout().getOverlay(), template);
        if(overlay == null){
            return 0;
        }
        return (int) ((((double)overlay.visibleRect.left) / overlay.width) * parentWidth);
    }

    /**
     * 此方法用于获取 PCUView 距离父控件边缘的间距值，比如横向留白时，需要计算 PCUView 距离左边或
     * 右边的间距，来实现 PCUView 的中心效果
     * @param item
     * @return
     */
    public int getPCUViewPaddingToOverlay(DynamicItem item, int parentWidth, int parentHeight){
        // Returns 0 when the overlay is relatively wider than the parent, so it fills the full
        // width. Otherwise the height fits and the leftover width is split. For example, a parent
        // of 1000x800 with a square overlay shows 800 wide and returns 100.
        DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(item.getTemplateId());
        if(template == null) {
            return 0;
        }

        DynamicOverlay overlay = DynamicPCUManager.getInstance().getOverlay(item.getLayout().getOverlay(), template);
        if(overlay == null){
            return 0;
        }
        double parentRatio = (double)parentHeight / parentWidth;
        double overlayRatio = (double) overlay.height / overlay.width;

        if(overlayRatio < parentRatio){
            return 0;
        }
        double showWidth = parentHeight / overlayRatio;
        return (int)((parentWidth - showWidth) / 2);
    }

    /**
     * Adds the side inset to the overlay's content inset, which is measured within the width left
     * after both insets. For example, an inset of 100, an inner width of 800 and 50/1000 visible
     * give 40, so the result is 140.
     */
    public int getPCUViewContentPadding(DynamicItem item, int parentWidth, int parentHeight) {
        int paddingToOverlay = getPCUViewPaddingToOverlay(item,parentWidth,parentHeight);
        return getOverlayPaddingToContent(item,parentWidth - 2 * paddingToOverlay) + paddingToOverlay;
    }
}
