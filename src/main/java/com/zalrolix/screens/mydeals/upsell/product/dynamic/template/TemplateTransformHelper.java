/*
 * Builds DynamicTemplate objects from two JSON template formats and stores them in the
 * DynamicTemplateManager singleton, keyed by configuration, instead of returning them. For the FG
 * format, parseFromFGTemplate makes one template per subproduct and hands each one to
 * parseSubProductJson. That method builds a single layout and calls parseMediaJson for each media
 * area, which turns pixel positions into fractions of the template's width and height. For the UTD
 * format, parseFromUTDTemplate reads a keyed object of templates with overlays, colors, fonts,
 * sizes, prints and per-layout slots, and fills both a main map and a group-plus-size map.
 * refreshGiftBlanketTemplatesIfEmpty asks the manager to rebuild gift blanket templates from its
 * PCU data when none are stored, and parseLayoutJson refills an existing layout's png slots and
 * backgrounds. Because every parse writes into shared singleton maps, a later call for the same
 * configuration replaces the earlier entry.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.CaptionMaxArea;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless static helpers: every result is written into DynamicTemplateManager's maps rather than
 * returned, so callers read templates back from the manager.
 */
public class TemplateTransformHelper {

    /**
     * giftblanket的template为空时，根据PCU重新生成template
     */
    public static void refreshGiftBlanketTemplatesIfEmpty(MDProductFactory.MDProductInfo productInfo) {

        // Only the first SKU is consulted, so the product must have at least one SKU. Its
        // configuration string doubles as the product id key into both the template map and the
        // PCU map.
        MDProductFactory.MDSKUInfo skuInfo = productInfo.getSkus().get(0);
        String productId = skuInfo.getConfiguration();
        if (!"giftblanket".equals(productId)) {
            return;
        }


        // A missing entry and an empty map are treated the same, so both lead to a rebuild
        // attempt.
        HashMap<String, DynamicTemplate> templateHashMap = DynamicTemplateManager.getInstance().getAllDynamicTemplates().get(productId);
        if (templateHashMap == null || templateHashMap.isEmpty()) {

            // Without a PCU for this product there is nothing to rebuild from, and the templates
            // stay empty.
            DynamicPCUManager.DynamicPCU pcu = DynamicPCUManager.getInstance().getDynamicPCUs().get(productId);
            if (pcu == null) {
                return;
            }


            // The rebuild runs only in the empty branch, so templates that are already present are
            // never replaced here. It uses the manager's template cache, the first SKU and the
            // PCU.
            DynamicTemplateManager.getInstance().refreshGiftBlanketTemplates(DynamicTemplateManager.getInstance().getTemplatesCache(),
                                                                             productId,
                                                                             skuInfo,
                                                                             pcu);

        }

    }


    /**
     * One variant entry of an FG template. Later code reads only image_width_px and
     * image_height_px, to size the template; the string fields start as empty strings so unset
     * values are never null.
     */
    public static class Variant {
        public  String photo_url   = "";
        public  String id          = "";
        public  String sku         = "";
        public  String variant_id  = "";
        public  String identifier  = "";
        public  int    image_width_px;
        public  int    image_height_px;
    }

    /**
     * Creates one FGTemplate per subproduct and stores them as a map from subproduct id to
     * template under configuration. Pixel dimensions come from skuInfo when it is given; otherwise
     * they come from the variant named by the subproduct's default_variant_identifier.
     */
    public static void parseFromFGTemplate(JSONObject template, String configuration, MDProductFactory.MDSKUInfo skuInfo) {
        if (template == null) {
            return;
        }

        // 获取variant
        JSONArray subproducts = template.optJSONArray("subproducts");
        // With no subproducts nothing is stored, so any entry the manager already holds for this
        // configuration is left untouched.
        if (subproducts != null && subproducts.length() > 0) {
            JSONArray variants = template.optJSONArray("variants");
            HashMap<String, Variant> variantHashMap = new HashMap<>();
            if (variants != null && variants.length() > 0) {
                for (int i = 0; i < variants.length(); i++) {
                    JSONObject variantWrap = variants.optJSONObject(i);
                    Variant variant = new Variant();

                    variant.id = variantWrap.optString("id");
                    variant.sku = variantWrap.optString("sku");
                    variant.variant_id = variantWrap.optString("variant_id");
                    variant.identifier = variantWrap.optString("identifier");
                    variant.photo_url = variantWrap.optString("photo_url");
                    variant.image_width_px = variantWrap.optInt("image_width_px");
                    variant.image_height_px = variantWrap.optInt("image_height_px");

                    // Variants are keyed by identifier, so entries sharing an identifier overwrite
                    // each other and the last one in the array wins.
                    variantHashMap.put(variant.identifier, variant);
                }
            }
            // A size source is required, either the SKU or at least one variant. Returning here
            // also guarantees that the fallback below always has a non-empty map to draw from.
            if (skuInfo == null && variantHashMap.isEmpty()) {
                return;
            }


            // 获取template
            HashMap<String, DynamicTemplate> subProductDynamicTemplates = new HashMap<>();
            for (int i = 0; i < subproducts.length(); i++) {
                JSONObject subproduct = subproducts.optJSONObject(i);
                String subProductId = subproduct.optString("subproduct_id");
                String variant_identifier = subproduct.optString("default_variant_identifier");
                Variant variant = null;
                // SKU sizes take precedence over every variant. The synthetic Variant carries only
                // width and height; for example, size width "30" and height "40" give 30 by 40
                // pixels.
                if (skuInfo!=null){
                    variant = new Variant();
                        //根据实际的skuinfo来计算出具体的width和height
                    variant.image_width_px = StringUtil.stringToInt(skuInfo.getSizeWidth());
                    variant.image_height_px = StringUtil.stringToInt(skuInfo.getSizeHeight());

                }else {
                    variant = variantHashMap.get(variant_identifier);
                    if (variant == null) {
                        // When the default identifier has no match, an arbitrary variant is used,
                        // chosen by HashMap iteration order. The emptiness check above ensures one
                        // exists in this branch.
                        variant = variantHashMap.values().iterator().next();
                    }
                }

                // The template id is the subproduct id, and it is also reused as the default
                // layout id, the layout id and the mask slot name.
                DynamicTemplate dynamicTemplate = new DynamicTemplate(DynamicTemplateManager.TemplateType.FGTemplate);
                dynamicTemplate.setTemplateId(subProductId);

                // The template enters the map before parsing, so it is kept even if
                // parseSubProductJson stops partway through. A repeated subproduct id replaces the
                // earlier template.
                subProductDynamicTemplates.put(subProductId, dynamicTemplate);
                parseSubProductJson(dynamicTemplate, subproduct, variant);
            }

            // Replaces whatever the manager held for this configuration with the newly built
            // subproduct map.
            DynamicTemplateManager.getInstance().getAllDynamicTemplates().put(configuration, subProductDynamicTemplates);
        }
    }

    /**
     * Resets one FG template from a subproduct JSON object. Scalar fields are always copied, with
     * missing keys giving 0 or an empty string. A layout is built only when media_areas is
     * non-empty; in that case the template gets pixel width and height and exactly one layout. The
     * order in which slot names are appended to the template zOrder is: image slots in media
     * order, then the mask slot, then text slots.
     */
    public static void parseSubProductJson(DynamicTemplate dynamicTemplate, JSONObject jsonObject, Variant variant) {
        try {
            dynamicTemplate.original_layout = jsonObject;
            dynamicTemplate.colorDefault = "";

            dynamicTemplate.mask_type = jsonObject.optInt(DynamicTemplate.MASK_TYPE);
            dynamicTemplate.setLayer(jsonObject.optInt("layer"));
            dynamicTemplate.setCombine_type(jsonObject.optString("combine_type"));
            dynamicTemplate.sort_index = jsonObject.optInt("sort");

            // The default layout id equals the template id, which is also the id given to the
            // single layout built below, so that layout is the default.
            dynamicTemplate.setDefaultLayoutId(dynamicTemplate.templateId);
            // Clearing first means repeated parsing of the same template leaves at most one
            // layout.
            dynamicTemplate.getLayouts().clear();

            JSONArray media_areas = jsonObject.optJSONArray("media_areas");
            if (media_areas != null && media_areas.length() > 0) {
                // Only the first style is used, both for the mask url and for caption text colour.
                JSONArray styles = jsonObject.optJSONArray("styles");
                JSONObject style = null;
                if (styles != null && styles.length() > 0) {
                    style = styles.optJSONObject(0);
                }

                boolean portrait = JSONUtil.optBoolean(jsonObject, "portrait", false);
                // Orientation picks which side is width, regardless of how the variant lists its
                // sides. For a 3000 by 4000 variant, portrait gives width 3000 and height 4000,
                // while landscape gives width 4000 and height 3000.
                int width = portrait ? Math.min(variant.image_height_px, variant.image_width_px) :
                        Math.max(variant.image_height_px, variant.image_width_px); //width用于计算各种宽度的时候
                int height = portrait ? Math.max(variant.image_height_px, variant.image_width_px) :
                        Math.min(variant.image_height_px, variant.image_width_px);//height用于计算各种高度的时候


                // parseMediaJson reads these values back as divisors, so they must be set before
                // the media loop runs.
                dynamicTemplate.setWidth(width);
                dynamicTemplate.setHeight(height);


                DynamicLayout dynamicLayout = new DynamicLayout();
                dynamicLayout.layoutId = dynamicTemplate.templateId;

                if (style != null) {
                    // The customize_url becomes the layout's mask layer and, below, also a png
                    // slot covering the whole area.
                    dynamicLayout.maskLayer = style.optString("customize_url");
                }
                dynamicLayout.sampleUrl = jsonObject.optString("preview_url");
                // The overlay name depends only on orientation, not on the template.
                dynamicLayout.overlay = portrait ? "overlay_30x40_portrait" : "overlay_30x40_landscape";

                dynamicTemplate.getLayouts().add(dynamicLayout);

                // 获取zOrder
                List<String> zOrders = new ArrayList<>();

                for (int i = 0; i < media_areas.length(); i++) {
                    // parseMediaJson adds image slot names to the template zOrder itself and
                    // returns only caption ids. Captions are therefore collected here and appended
                    // after the mask.
                    String slotId = parseMediaJson(dynamicTemplate, dynamicLayout, media_areas.optJSONObject(i), style, portrait);
                    if (!TextUtils.isEmpty(slotId)) {
                        zOrders.add(slotId);
                    }
                }

                if (style != null) {
                    // 如果有mask，再将mask放入DynamicPngSlot
                    String url = style.optString("customize_url");
                    if (!TextUtils.isEmpty(url)) {
                        // 如果有mask就将之前的png slot清空
                        dynamicLayout.pngSlots.clear();

                        // The mask becomes the layout's only png slot. It is named after the
                        // template id so that zOrder can refer to it.
                        DynamicPngSlot dynamicPngSlot = new DynamicPngSlot();
                        dynamicPngSlot.name = dynamicTemplate.templateId;
                        dynamicPngSlot.url = url;
                        // Coordinates are fractions of the template size, so x 0, y 0, w 1 and h 1
                        // span the full area.
                        dynamicPngSlot.x = 0;
                        dynamicPngSlot.y = 0;
                        dynamicPngSlot.w = 1.f;
                        dynamicPngSlot.h = 1.f;
                        dynamicLayout.pngSlots.add(dynamicPngSlot);
                        // 再将pngSlots的name放到zOrder
                        dynamicTemplate.getZOrder().add(dynamicPngSlot.name);
                    }
                }

                // 获取到zOrder，放入dynamicTemplate
                if (zOrders.size() > 0) {
                    // Text slots are appended last, after image slots and the mask.
                    dynamicTemplate.getZOrder().addAll(zOrders);
                }

            }

        } catch (Exception e) {
            // Any exception ends parsing with whatever fields and slots were already filled. The
            // caller still keeps the template in its map.
            e.printStackTrace();
        }
    }

    /**
     * Turns one media area into a slot on the layout, dividing pixel values by the template's
     * width and height. It returns the caption id for a non-flex text area. It returns null for
     * images, flex text, other types or any failure; image slots are recorded in the template
     * zOrder directly instead.
     */
    protected static String parseMediaJson(DynamicTemplate dynamicTemplate, DynamicLayout dynamicLayout, JSONObject mediaJson, JSONObject style, boolean portrait){
        String slotName = null;
        try {

                int width = dynamicTemplate.width;
                int height = dynamicTemplate.height;

                String type = mediaJson.optString("type");
                if ("image".equals(type)) {
                    DynamicPhotoSlot photoSlot = new DynamicPhotoSlot();
                    photoSlot.pslotName = mediaJson.optString("id");
                    // Pixel values become fractions; for example, position_x 600 with template
                    // width 3000 gives xslot 0.2.
                    photoSlot.xslot = ((float) mediaJson.optDouble("position_x", 0.0f)) / width;
                    photoSlot.yslot = ((float) mediaJson.optDouble("position_y", 0.0f)) / height;
                    photoSlot.wslot = ((float) mediaJson.optDouble("width", 0.0f)) / width;
                    photoSlot.hslot = ((float) mediaJson.optDouble("height", 0.0f)) / height;
                    // The image scale defaults to 1.0 when the key is absent.
                    photoSlot.add_image_scale = (float) mediaJson.optDouble(DynamicTemplate.ADDIMAGESCALE, 1.0);
                    photoSlot.mirror_name = mediaJson.optString("mirror_name");
                    dynamicLayout.getPhotoSlots().add(photoSlot);
                    // The image slot name goes straight into the template zOrder here, which is
                    // why slotName stays null for images.
                    dynamicTemplate.getZOrder().add(photoSlot.pslotName);
                } else if ("text".equals(type)) {
                    RichCaptionSlot captionSlot = new RichCaptionSlot();
                    captionSlot.pslotName = mediaJson.optString("id");
                    captionSlot.max_count = mediaJson.optInt("max_char_length");
                    captionSlot.max_h = 1;
                    captionSlot.face = mediaJson.optString("font");
                    // Both the face and the face_url take the same font value.
                    captionSlot.face_url = mediaJson.optString("font");

                    captionSlot.default_caption = mediaJson.optString("replacement_text");
                    //这里也需要根据width进行计算，进行slot里textspacing转率定
                        captionSlot.textspacing = (float) mediaJson.optDouble("letter_spacing", 0.0) / (float)width;
                    if (style != null) {
                        try {
                            // A colour that fails to parse is caught here, so the slot is still
                            // built, only without that colour.
                            captionSlot.color = ColorUtil.colorWithHexString(style.optString("text_color"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    captionSlot.useDefaultColor = true;
                    captionSlot.useSlotTextSpacing = true;

                    // 处理对齐方式，0左对齐，1居中，2右对齐
                    int alignMode = mediaJson.optInt("alignment", 1);
                    // A missing alignment defaults to 1, which is center. Values other than 0, 1
                    // or 2 leave align at whatever RichCaptionSlot already holds.
                    switch(alignMode) {
                        case 0:
                            captionSlot.align = "left";
                            break;
                        case 1:
                            captionSlot.align = "center";
                            break;
                        case 2:
                            captionSlot.align = "right";
                            break;
                    }
                    CaptionMaxArea maxArea = new CaptionMaxArea();
                    float x = (float) mediaJson.optDouble("position_x", 0);
                    float y = (float) mediaJson.optDouble("position_y", 0);
                    // A missing width or height defaults to the full template size, so the area's
                    // wslot or hslot becomes 1.
                    float w = (float) mediaJson.optDouble("width", width);
                    float h = (float) mediaJson.optDouble("height", height);

                    boolean flex = "flex".equals(mediaJson.optString("special"));
                    // Returning here skips adding the slot, so flex text areas appear neither in
                    // the layout nor in zOrder.
                    if (flex) {
                        // flex类型暂不处理
                        return  null;
                    } else {
                        // A missing number_of_lines gives 0.
                        captionSlot.max_line = mediaJson.optInt("number_of_lines");

                        maxArea.xslot = x / width;
                        maxArea.yslot = y / height;
                        maxArea.wslot = w / width;
                        maxArea.hslot = h / height;
                        captionSlot.maxArea = maxArea;

                        // The slot first covers the whole max area; the font-size step below may
                        // shrink and re-centre it vertically.
                        captionSlot.xslot = maxArea.xslot;
                        captionSlot.yslot = maxArea.yslot;
                        captionSlot.wslot = maxArea.wslot;
                        captionSlot.hslot = maxArea.hslot;
                        captionSlot.isFlexText = false;

                        // When size is missing, the font size equals the area height h. That makes
                        // lineHeight exceed h, which selects the else branch.
                        float fontSize = (float) mediaJson.optDouble("size", h);
                        float lineHeight = fontSize * 1.204F;
                        if (fontSize > 0.f && lineHeight < h) {
                            // 行高小于区域高度时，按行高重新计算hslot，并将y值下移使文字在区域内垂直居中
                            captionSlot.hslot = lineHeight / height;
                            // Example: size 100, h 200 and height 4000 give lineHeight 120.4 and
                            // hslot 0.0301. yslot then moves down by (200 - 120.4) / 2 / 4000,
                            // about 0.00995.
                            captionSlot.yslot = maxArea.yslot + (h - lineHeight) / 2.f / height;
                            captionSlot.top_spacing = 0.01f;
                            captionSlot.line_height = 0.98f;
                        } else {
                            // 否则采用默认行高1
                            captionSlot.line_height = 1;
                        }
                    }

                    // Only non-flex text areas reach this point and are added to the layout.
                    dynamicLayout.getCaptionSlots().add(captionSlot);
                    slotName = captionSlot.pslotName;
                }

        } catch (Exception e) {
            // An exception raised before slotName is assigned leaves it null, so the caller adds
            // nothing to zOrder for this area.
            e.printStackTrace();
        }
        return slotName;
    }
    /**
     * Maps a flex text area into normalized slot values. When the area's shape disagrees with the
     * orientation flag, meaning a wide area in portrait or a tall one in landscape, x and y are
     * swapped, and so are w and h. For example, portrait with w 1000 and h 200 gives wslot
     * 200/width and hslot 1000/height. The slot height then comes from the font size times 1.1,
     * and the slot is centred inside the max area in normalized units. With no size key, the font
     * size is h/6.
     */
    private static void setFlexTextSlot(JSONObject mediaJson, RichCaptionSlot captionSlot, CaptionMaxArea maxArea, boolean portrait, int width, int height, float x, float y, float w, float h) {
        // flex text进行的一系列转换
        if (portrait && w > h || !portrait && w < h) {
            maxArea.xslot = y / width;
            maxArea.yslot = x / height;
            maxArea.wslot = h / width;
            maxArea.hslot = w / height;
        } else {
            maxArea.xslot = x / width;
            maxArea.yslot = y / height;
            maxArea.wslot = w / width;
            maxArea.hslot = h / height;
        }

        captionSlot.maxArea = maxArea;
        captionSlot.xslot = maxArea.xslot;
        captionSlot.wslot = maxArea.wslot;

        float fontSize = (float) mediaJson.optDouble("size", h/6.0F);
        captionSlot.hslot = fontSize * 1.1F / height;
        captionSlot.yslot = maxArea.yslot + (maxArea.hslot - captionSlot.hslot) / 2.0F;
        captionSlot.line_height = 1.0F;
        captionSlot.line_spacing = 0.1F;

        // flex text居中对齐
        captionSlot.align = "center";
    }

    /**
     * Rebuilds an existing layout's png slots and backgrounds from a layout JSON. Both lists are
     * cleared before refilling, so repeated calls do not accumulate entries. Non-object array
     * entries are skipped, and an exception leaves whatever was added before it.
     */
    protected static void parseLayoutJson(DynamicLayout dynamicLayout, JSONObject layoutJson) {
        try {
            dynamicLayout.pngSlots.clear();
            JSONArray png_slots = layoutJson.optJSONArray(DynamicTemplate.PNG_SLOT);
            if (png_slots != null) {
                for (int j = 0; j < png_slots.length(); j++) {
                    JSONObject png_slot_temp = png_slots.optJSONObject(j);
                    if (png_slot_temp != null) {
                        DynamicPngSlot slot = new DynamicPngSlot();
                        slot.name = png_slot_temp.optString("name");
                        slot.url = png_slot_temp.optString("url");
                        // Coordinates are fractions, defaulting to a full-area slot when keys are
                        // missing: x and y 0, w and h 1.
                        slot.x = (float) png_slot_temp.optDouble("x", 0);
                        slot.y = (float) png_slot_temp.optDouble("y", 0);
                        slot.w = (float) png_slot_temp.optDouble("w", 1);
                        slot.h = (float) png_slot_temp.optDouble("h", 1);

                        JSONArray candidates_temp = png_slot_temp.optJSONArray("candidates");
                        if (candidates_temp != null) {
                            // Candidates keep the array order here; unlike the UTD path, they are
                            // not sorted by index.
                            for (int k = 0; k < candidates_temp.length(); k++) {
                                JSONObject candidate_temp = candidates_temp.optJSONObject(k);
                                if (candidate_temp != null) {
                                    DynamicPngSlot.Candidates candidate = new DynamicPngSlot.Candidates();
                                    candidate.url = candidate_temp.optString("url");
                                    candidate.title = candidate_temp.optString("title");
                                    candidate.name = candidate_temp.optString("name");
                                    candidate.text_color = candidate_temp.optString("text_color");
                                    // is_default defaults to false when absent.
                                    candidate.is_default = JSONUtil.optBoolean(candidate_temp, "is_default", false);

                                    slot.candidates.add(candidate);
                                }
                            }
                        }

                        dynamicLayout.pngSlots.add(slot);
                    }
                }
            }

            // Backgrounds are cleared and refilled only from kMaskBgList, keeping name and color
            // strings as given.
            dynamicLayout.getBackgrounds().clear();
            JSONArray kMaskBgList = layoutJson.optJSONArray(DynamicTemplate.kMaskBgList);
            if (kMaskBgList != null) {
                for (int i = 0; i < kMaskBgList.length(); i++) {
                    JSONObject background = kMaskBgList.optJSONObject(i);
                    if (background != null) {
                        DynamicBackground dynamicBackground = new DynamicBackground();
                        dynamicBackground.name = background.optString("name");
                        dynamicBackground.color = background.optString("color");
                        dynamicLayout.getBackgrounds().add(dynamicBackground);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a keyed object of UTD templates. It stores a map from JSON key to template, and a map
     * from group plus "--" plus size to template, both under configuration. When group_order is
     * given, it overrides each template's sort index and drops templates whose JSON key it does
     * not list. Prints get a cart sku from skusMap when that map names their print sku.
     */
    public static void parseFromUTDTemplate(JSONObject jsonObject, String configuration, String cdn, JSONObject group_order, JSONObject skusMap) {
        HashMap<String, DynamicTemplate> dynamicTemplateHashMap = new HashMap<>();
        HashMap<String, DynamicTemplate> dynamicTemplateSizeGroupHashMap = new HashMap<>();
        // The callback receives each value as a JSON object together with its key, and null values
        // are skipped. The key, not the template id, is what the final map uses.
        JSONUtil.iteratorJSON(jsonObject, (original_layout,  key) -> {
            if (original_layout != null) {
                DynamicTemplate dynamicTemplate = new DynamicTemplate(DynamicTemplateManager.TemplateType.UTDTemplate);
                dynamicTemplate.setTemplateId(original_layout.optString("id"));
                dynamicTemplate.setVersion(original_layout.optString("ver"));
                dynamicTemplate.setSupportDrag(original_layout.optBoolean("support_drag_slot"));
                dynamicTemplate.setSupportChangeLayout(original_layout.optBoolean("support_change_layout"));
                dynamicTemplate.setChooseLayoutTitle(original_layout.optString("choose_layout_title"));
                dynamicTemplate.setAutoRotateLayout(JSONUtil.optBoolean(original_layout, "is_auto_rotate_layout", false));
                dynamicTemplate.setDefaultLayoutId(original_layout.optString("default_layout_id"));
                dynamicTemplate.setSortIndex(original_layout.optInt("sort_index"));
                // 处理排序
                if (group_order != null) {
                    // The override looks up by template id, while the filtering below checks the
                    // JSON key. For example, key "k1" holding id "t1" takes its sort index from
                    // group_order["t1"] but is kept only if group_order has "k1". An id absent
                    // from group_order gets sort index 0.
                    dynamicTemplate.setSortIndex(group_order.optInt(dynamicTemplate.getTemplateId()));
                }
                dynamicTemplate.setGroup(original_layout.optString(DynamicTemplate.GROUP));

                JSONObject overlays = original_layout.optJSONObject("overlays");
                // Each overlay is keyed by its name. Its parser also receives the whole template
                // JSON and the cdn.
                if (overlays != null && overlays.length() > 0) {
                    HashMap<String, DynamicOverlay> dynamicOverlays = new HashMap<>();
                    JSONArray names = overlays.names();
                    for (int i = 0; i < names.length(); i++) {
                        String name= names.optString(i);
                        JSONObject overlay = overlays.optJSONObject(name);

                        if (overlay != null) {
                            dynamicOverlays.put(name, DynamicOverlay.fromJson(overlay, original_layout, cdn));
                        }
                    }

                    dynamicTemplate.setOverlayMap(dynamicOverlays);
                }

                JSONArray text_colors = original_layout.optJSONArray("text_colors");
                if (text_colors != null) {
                    // The colours array matches text_colors in length and order, with each hex
                    // string parsed into an int.
                    int[] textColors = new int[text_colors.length()];
                    for (int i = 0; i < text_colors.length(); i++) {
                        textColors[i] = ColorUtil.colorWithHexString(text_colors.optString(i));
                    }

                    dynamicTemplate.setTextColors(textColors);
                }

                JSONObject fonts = original_layout.optJSONObject("fonts");
                if (fonts != null) {
                    JSONArray names = fonts.names();
                    if (names != null && names.length() > 0) {
                        ArrayList<WDFont> fontList = new ArrayList<>();
                        for (int i = 0; i < names.length(); i++) {
                            // Each font sits in its own try block, so one bad font entry skips
                            // only that font. Both the display name and the export name come from
                            // the same "name" key.
                            try {
                                JSONObject font = fonts.optJSONObject(names.get(i).toString());
                                if (font != null) {
                                    WDFont.Builder fontBuilder = new WDFont.Builder()
                                            .withFont_display_name(font.optString("name"))
                                            .withFont_export_name(font.optString("name"))
                                            .withFont_name(font.optString("face"))
                                            .withFace_url_s(font.optString("face_url_s"))
                                            .withText_tracking(font.optInt("text_tracking", 0))
                                            .withUrl(font.optString("face_url"))
                                            .withSortIndex(font.optInt("sort"))
                                            .withSize_scale((float)font.optDouble("text_scale_android", 1))
                                            .withTexttopoffset((float)font.optDouble("text_top_offset_android", 0))
                                            .withEditFontSize(font.optInt("edit_font_size_android"))
                                            .withLetterSpacing((float)font.optDouble("text_spacing_android", 0))
                                            .withMultiline_leading_and((float)font.optDouble("line_spacing_android", 0))
                                            .withTextPaddingScale((float)font.optDouble("text_padding_scale_android", 0))
                                            .withCodePointRange(font.optString("char_ranges"));


                                    WDFont wdFont = fontBuilder.build();
                                    fontList.add(wdFont);
                                    // Fonts that are not system fonts start a download into
                                    // MDFontCacheManager while parsing. This also happens for
                                    // templates that group_order later drops.
                                    if (!wdFont.isIs_system_font()) {
                                        MDFontCacheManager.getInstance().downloadAndCacheFont(wdFont.getUrl());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The font list is set only when fonts has at least one name. If every
                        // entry fails, the list can end up empty.
                        dynamicTemplate.setFontList(fontList);

                    }
                }




                JSONArray sizes = original_layout.optJSONArray("sizes");
                if (sizes != null) {
                    List<DynamicTemplateSize> dynamicTemplateSizes = new ArrayList<>();
                    for (int i = 0; i < sizes.length(); i++) {
                        JSONObject size = sizes.optJSONObject(i);
                        DynamicTemplateSize dynamicTemplateSize = GSONUtil.getGsonInstance().fromJson(size.toString(), DynamicTemplateSize.class);
                        // The key is group plus "--" plus size; for example, group "A" and size
                        // "8x10" give "A--8x10". Templates sharing a group and size overwrite each
                        // other. When group_order is given, only templates whose JSON key it
                        // lists are added, matching the main map.
                        if (group_order == null || group_order.has(key)) {
                            dynamicTemplateSizeGroupHashMap.put(dynamicTemplate.getGroup() + "--" + dynamicTemplateSize.getSize(), dynamicTemplate);
                        }
                        // Every size is kept on the template itself, even when the group map skips
                        // it.
                        dynamicTemplateSizes.add(dynamicTemplateSize);
                    }

                    dynamicTemplate.setSizes(dynamicTemplateSizes);
                }

                JSONArray binding_prints = original_layout.optJSONArray("binding_prints");
                if (binding_prints != null) {
                    ArrayList<DynamicPrint> dynamicPrints = new ArrayList<>();

                    for (int i = 0; i < binding_prints.length(); i++) {
                        DynamicPrint print = new DynamicPrint(binding_prints.optJSONObject(i));
                        // The cart sku is set only when skusMap has an entry for the print sku;
                        // otherwise the print keeps what its constructor set.
                        if (skusMap != null && skusMap.has(print.getPrintSku())) {
                            print.setCartSku(skusMap.optString(print.getPrintSku()));
                        }
                        dynamicPrints.add(print);
                    }

                    dynamicTemplate.setPrints(dynamicPrints);
                }




                JSONObject layoutsObj = original_layout.optJSONObject("layouts");
                ArrayList<DynamicLayout> layouts = new ArrayList<>();
                JSONUtil.iteratorJSON(layoutsObj, (layout, layoutId) -> {
                    if (layout != null) {
                        DynamicLayout dynamicLayout = new DynamicLayout();
                        // The thumbnail url follows cdn/utd/id/ver/thumbnail. For example, cdn
                        // "C", id "t1", ver "3" and thumbnail "a.png" give "C/utd/t1/3/a.png".
                        dynamicLayout.sampleUrl = String.format("%s/utd/%s/%s/%s", cdn, original_layout.optString("id"), original_layout.optString("ver"), layout.optString("thumbnail"));
                        dynamicLayout.overlay = layout.optString("overlay");

                        dynamicLayout.layoutId = layoutId;
                        dynamicLayout.color = layout.optString("color");
                        dynamicLayout.sort = layout.optInt("sort", 0);
                        // Index 0 holds the landscape margin and index 1 the portrait margin, both
                        // defaulting to 0.
                        dynamicLayout.slotGaps[0] = (float) layout.optDouble("landscape_margin", 0);
                        dynamicLayout.slotGaps[1] = (float) layout.optDouble("protrait_margin", 0);

                        JSONObject photoSlots = layout.optJSONObject("photoslots");
                        ArrayList<DynamicPhotoSlot> photo = new ArrayList<>();
                        JSONUtil.iteratorJSON(photoSlots, (photoslot ,pslotName) -> {
                            if (photoslot != null) {
                                // The slot is built by the DynamicPhotoSlot constructor, with its
                                // name taken from the JSON key.
                                photo.add(new DynamicPhotoSlot(photoslot, pslotName));
                            }
                        });
                        dynamicLayout.photoSlots = photo;


                        JSONObject captionSlots = layout.optJSONObject("textslots");
                        ArrayList<RichCaptionSlot> caption = new ArrayList<>();
                        JSONUtil.iteratorJSON(captionSlots, (textslot, pslotName) -> {
                            if (textslot != null) {
                                RichCaptionSlot captionSlot = new RichCaptionSlot();
                                // UTD text slot coordinates are already fractions, defaulting to
                                // the full area 0, 0, 1, 1. The FG path, by contrast, divides
                                // pixel values.
                                captionSlot.xslot = (float) textslot.optDouble("x", 0);
                                captionSlot.yslot = (float) textslot.optDouble("y", 0);
                                captionSlot.wslot = (float) textslot.optDouble("w", 1);
                                captionSlot.hslot = (float) textslot.optDouble("h", 1);
                                captionSlot.pslotName = pslotName;

                                captionSlot.caption = textslot.optString("str");
                                captionSlot.face = textslot.optString("face");
                                captionSlot.face_url = textslot.optString("face_url");
                                captionSlot.max_h = (float) textslot.optDouble("max_h", 1);
                                captionSlot.rotate = (float) textslot.optDouble("rotate", 0);
                                captionSlot.ref = textslot.optString("ref");
                                captionSlot.default_caption = textslot.optString("place_holder");
                                // align is set only when the key exists; otherwise
                                // RichCaptionSlot's default stays.
                                if (textslot.has("align")) {
                                    captionSlot.align = textslot.optString("align");
                                }
                                captionSlot.color = ColorUtil.colorWithHexString(textslot.optString("color"));
                                captionSlot.useDefaultColor = true;
                                // max_count is -1 when absent, while max_line defaults to 0.
                                captionSlot.max_count = textslot.optInt("max_count", -1);
                                captionSlot.max_line = textslot.optInt("max_line");
                                // line_height starts from max_h and is replaced when a line_height
                                // key exists. For example, max_h 0.8 with no line_height gives
                                // 0.8.
                                captionSlot.line_height = (float) textslot.optDouble("max_h", 1);
                                if (textslot.has("line_height")) {
                                    captionSlot.line_height = (float) textslot.optDouble("line_height", 1);
                                }
                                // line_spacing comes from leading unless a line_spacing key
                                // exists, which then takes precedence.
                                captionSlot.line_spacing = (float) textslot.optDouble("leading", 0);
                                if (textslot.has("line_spacing")) {
                                    captionSlot.line_spacing = (float) textslot.optDouble("line_spacing", 0);
                                }
                                captionSlot.top_spacing = (float) textslot.optDouble("top_spacing", 0);

                                captionSlot.isFlexText = JSONUtil.optBoolean(textslot,"is_flex_text", false);

                                // 文本字距
                                captionSlot.textspacing = (float)textslot.optDouble("text_spacing_android1", 0.01f);
                                captionSlot.useSlotTextSpacing = JSONUtil.optBoolean(textslot,"use_slot_text_spacing", false);

                                JSONObject max_area = textslot.optJSONObject("max_area");
                                // A max area is attached only when max_area is present, unlike the
                                // FG path, which always sets one.
                                if (max_area != null) {
                                    CaptionMaxArea maxArea = new CaptionMaxArea();
                                    maxArea.xslot = (float) max_area.optDouble("x", 0);
                                    maxArea.yslot = (float) max_area.optDouble("y", 0);
                                    maxArea.wslot = (float) max_area.optDouble("w", 1);
                                    maxArea.hslot = (float) max_area.optDouble("h", 1);
                                    captionSlot.maxArea = maxArea;
                                }

                                caption.add(captionSlot);
                            }
                        });
                        dynamicLayout.captionSlots = caption;


                        JSONObject pngSlots = layout.optJSONObject("pngslots");
                        ArrayList<DynamicPngSlot> pngslots = new ArrayList<>();
                        JSONUtil.iteratorJSON(pngSlots, (pngslot, name) -> {
                            if (pngslot != null) {
                                DynamicPngSlot dynamicPngSlot = new DynamicPngSlot();
                                dynamicPngSlot.x = (float)pngslot.optDouble("x", 0);
                                dynamicPngSlot.y = (float)pngslot.optDouble("y", 0);
                                dynamicPngSlot.w = (float)pngslot.optDouble("w", 1);
                                dynamicPngSlot.h = (float)pngslot.optDouble("h", 1);
                                dynamicPngSlot.name = name;
                                dynamicPngSlot.view_type = pngslot.optString("view_type");

                                String png = pngslot.optString("png");
                                // A url is built only for a non-empty png name, following
                                // cdn/utd/templateId/ver/thumb_png.
                                if (!TextUtils.isEmpty(png)) {
                                    dynamicPngSlot.url = String.format("%s/utd/%s/%s/thumb_%s", cdn, dynamicTemplate.getTemplateId(), original_layout.optString("ver"), png);
                                }

                                JSONObject candidates = pngslot.optJSONObject("candidates");
                                ArrayList<DynamicPngSlot.Candidates> candidatesList = new ArrayList<>();
                                JSONUtil.iteratorJSON(candidates, (candidate, cname) -> {
                                    if (candidate != null) {
                                        DynamicPngSlot.Candidates can = new DynamicPngSlot.Candidates();
                                        can.name = cname;
                                        can.url = String.format("%s/utd/%s/%s/thumb_%s", cdn, dynamicTemplate.getTemplateId(), original_layout.optString("ver"), candidate.optString("png"));
                                        can.title = candidate.optString("name");
                                        can.is_default = candidate.optBoolean("is_default");
                                        can.text_color = candidate.optString("text_color");
                                        can.index = candidate.optInt("index");

                                        candidatesList.add(can);
                                    }
                                });
                                // Candidates are sorted by ascending index, with a missing index
                                // counting as 0. The sort is stable, so equal indexes keep their
                                // iteration order.
                                candidatesList.sort(Comparator.comparingInt(temp -> temp.index));
                                dynamicPngSlot.candidates = candidatesList;

                                pngslots.add(dynamicPngSlot);
                            }
                        });
                        dynamicLayout.pngSlots = pngslots;


                        // zOrder is replaced only by a non-empty z_order array; otherwise the
                        // layout keeps its default.
                        JSONArray zOrders = layout.optJSONArray("z_order");
                        if (zOrders != null && zOrders.length() > 0) {
                            ArrayList<String> zOrder = new ArrayList<>();
                            for (int i = 0; i < zOrders.length(); i++) {
                                zOrder.add(zOrders.optString(i));
                            }
                            dynamicLayout.zOrder = zOrder;
                        }

                        layouts.add(dynamicLayout);
                    }
                });
                // Layouts are kept in the iteration order of the layouts object. The sort field is
                // stored on each layout but not applied here.
                dynamicTemplate.layouts = layouts;

                dynamicTemplate.original_layout = original_layout;
                // The template is stored first and removed again when group_order lacks its key.
                // Filtered templates are therefore fully parsed, but only listed ones remain.
                dynamicTemplateHashMap.put(key, dynamicTemplate);

                if (group_order != null) {
                    // 不在group_order中的template不保留
                    if (!group_order.has(key)) {
                        dynamicTemplateHashMap.remove(key);
                    }
                }
            }
        });

        // Both maps replace the manager's entries for this configuration. The group map includes
        // only templates that passed the group_order filter.
        DynamicTemplateManager.getInstance().getAllDynamicTemplates().put(configuration, dynamicTemplateHashMap);
        DynamicTemplateManager.getInstance().getAllGroupedDynamicTemplates().put(configuration, dynamicTemplateSizeGroupHashMap);
    }
}
