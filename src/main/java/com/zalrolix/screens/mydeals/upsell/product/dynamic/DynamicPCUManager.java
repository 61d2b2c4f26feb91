/*
 * Keeps the configuration of dynamic products and the working data for whichever one is selected,
 * all in a single lazily created shared instance. parseJSON fills a map of DynamicPCU objects
 * keyed by PCU key. setConfigPCUKey then picks a key, wipes per-key state with clean() and calls
 * intiPCUData, which loads that key's templates, grouped templates, overlays, UI cells, fonts,
 * colors, banners and carousel ids from DynamicTemplateManager and prepares the key's item map in
 * DynamicItemManager. Lookup methods then serve that data, and UTD-type templates supply their own
 * overlays, fonts and colors. The same instance also tracks the current template id, SKU key, item
 * id, tracking source, add-another flag and an overlay-to-product-id map.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.screens.mydeals.upsell.ItemInfo;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicPCUManager {
    private static DynamicPCUManager mInstance;
    /**
     * Parsed product configurations keyed by PCU key; rebuilt only by parseJSON and left intact by
     * clean().
     */
    private HashMap<String, DynamicPCU> dynamicPCUs = new HashMap<>();
    /**
     * Selects the dynamicPCUs entry and the DynamicTemplateManager data in use; it is blank after
     * clean() until setConfigPCUKey stores a non-empty key.
     */
    private String configPCUKey;
    /**
     * Template id to template for the current key, copied from DynamicTemplateManager so clearing
     * it here leaves the manager's map alone.
     */
    private HashMap<String, DynamicTemplate> dynamicTemplates = new HashMap<>();
    /**
     * Keyed as group name + "--" + size name, the form getSortedTemplateIds looks up.
     */
    private HashMap<String,DynamicTemplate> groupDynamicTemplates = new HashMap<>(); // UTD store group template
    private HashMap<String, DynamicOverlay> dynamicOverlays = new HashMap<>();
    private HashMap<String, DynamicUiCell> dynamicUiCells = new HashMap<>();
    private ArrayList<WDFont> fonts = new ArrayList<>();
    /**
     * Assigned the array DynamicTemplateManager returns, not a copy.
     */
    private int[] colors = {};
    /**
     * Holds the same map object DynamicTemplateManager returned, not a copy.
     */
    private HashMap<String,JSONObject> bannerJsons = new HashMap<>();
    private ArrayList<String> carouselIds = new ArrayList<>();
    private String templateId;
    private String skuKey;
    private String dynamicItemId;
    /**
     * Set to false by every intiPCUData and clean() call.
     */
    private boolean needCache = false;
    private String fromString;
    /**
     * Changed through setAddAnotherWorkflow so McDynamicDataHelperManager receives the same value.
     */
    private boolean isAddAnotherWorkflow = false;
    /**
     * Overlay key to product id; clean() does not reset it.
     */
    private HashMap<String,String> productIds = new HashMap<>();

    /**
     * String keys for other classes to use; none of these constants is read inside this class.
     */
    public static final String HOME_DYNAMIC_PAINTED = "home_dynamic_painted";
    public static final String HOME_DYNAMIC = "home_dynamic";
    public static final String TEMPLATE_DYNAMIC = "template_dynamic";
    public static final String DESIGN_DYNAMIC = "design_dynamic";
    public static final String DESIGN_DYNAMIC_SIZE = "design_dynamic_size";
    public static final String DESIGN_DYNAMIC_DEPTH = "design_dynamic_depth";
    public static final String CHANGE_LAYOUT_DYNAMIC = "change_layout_dynamic";
    public static final String CLICK_DRAWER_DYNAMIC = "click_drawer_dynamic";
    public static final String CLICK_ADD_ANOTHER_DYNAMIC = "click_add_another_dynamic";
    public static final String CLICK_DYNAMIC = "click_dynamic";
    public static final String CLICK_NORMAL_PRINT_OF_DYNAMIC = "click_normal_print_of_dynamic";
    public static final String CLICK_NORMAL_HOME = "click_normal_home";
    public static final String DYNAMIC_ORDER_SUMMARY = "dynamic_order_summary";
    public static final String DYNAMIC_FINALIZE_ORDER = "dynamic_finalize_order";
    public static final String PAYMENT_DYNAMIC = "payment_dynamic";
    public static final String CREATE_ADDRESS_DYNAMIC = "create_address_dynamic";

    //定义dynamic overturn key
    public static final String DYNAMIC_MC_SOCKS = "socks";
    public static final String DYNAMIC_MC_CANVAS = "canvas";

    /**
     * Creates the instance on first call without synchronization and returns the same object
     * afterwards.
     */
    public static DynamicPCUManager getInstance() {
        if (mInstance == null) {
            mInstance = new DynamicPCUManager();
        }
        return mInstance;
    }

    /**
     * Private so instances come only from getInstance; the fields start as empty collections and
     * an empty color array.
     */
    private DynamicPCUManager(){

    }

    /**
     * Loads in restore mode, keeping the stored item map as it is.
     */
    public void intiPCUData() {
        intiPCUData(true);
    }

    /**
     * Each category is replaced only when DynamicTemplateManager has an entry for the key. When it
     * has none, the field keeps its current value, which is empty when this runs from
     * setConfigPCUKey after clean(). With isRestore false, items whose quantity is zero or less
     * are removed from the added-order map.
     */
    public void intiPCUData(boolean isRestore) {
        // With no key there is nothing to look up, for example straight after clean().
        if (TextUtils.isEmpty(configPCUKey)) {
            return;
        }
        // init pcu data when any pcu is opened
        if (DynamicTemplateManager.getInstance().getAllDynamicTemplates().get(configPCUKey) != null) {
            // Copied into a new map so that clean()'s clear() affects only this copy.
            dynamicTemplates = new HashMap<>(Objects.requireNonNull(DynamicTemplateManager.getInstance().getAllDynamicTemplates().get(configPCUKey)));
        }

        if (DynamicTemplateManager.getInstance().getAllGroupedDynamicTemplates().get(configPCUKey) != null) {
            groupDynamicTemplates = new HashMap<>(DynamicTemplateManager.getInstance().getAllGroupedDynamicTemplates().get(configPCUKey));
        }

        if (DynamicTemplateManager.getInstance().getAllDynamicOverlays().get(configPCUKey) != null) {
            dynamicOverlays = new HashMap<>(Objects.requireNonNull(DynamicTemplateManager.getInstance().getAllDynamicOverlays().get(configPCUKey)));
        }

        if (DynamicTemplateManager.getInstance().getAllDynamicUis().get(configPCUKey) != null) {
            dynamicUiCells = new HashMap<>(Objects.requireNonNull(DynamicTemplateManager.getInstance().getAllDynamicUis().get(configPCUKey)));
        }

        if (DynamicTemplateManager.getInstance().getAllDynamicFonts().get(configPCUKey) != null) {
            fonts = new ArrayList<>(Objects.requireNonNull(DynamicTemplateManager.getInstance().getAllDynamicFonts().get(configPCUKey)));
        }

        if (DynamicTemplateManager.getInstance().getAllDynamicColors().get(configPCUKey) != null) {
            // Shared array; clean() replaces the reference rather than changing its contents.
            colors = DynamicTemplateManager.getInstance().getAllDynamicColors().get(configPCUKey);
        }

        if (DynamicTemplateManager.getInstance().getAllDynamicBanner().get(configPCUKey) != null) {
            bannerJsons = Objects.requireNonNull(DynamicTemplateManager.getInstance().getAllDynamicBanner().get(configPCUKey));
        }

        ArrayList<String> carouselIdArray = DynamicTemplateManager.getInstance().getAllDynamicCarouselIds().get(configPCUKey);
        if (carouselIdArray != null) {
            carouselIds = new ArrayList<>(carouselIdArray);
        }

        // Registers an empty item map for a new key so that setItemMap and resetItemMap have an
        // entry to work on.
        if( !DynamicItemManager.getInstance().getAllPCUItems().containsKey(configPCUKey) ) {
            HashMap<String, DynamicItem> dynamicItems = new HashMap<>();
            DynamicItemManager.getInstance().addPCUItems(configPCUKey, dynamicItems);
        }

        if (isRestore) {
            DynamicItemManager.getInstance().setItemMap(configPCUKey);
        }else {
            // remove item if quantity <= 0
            DynamicItemManager.getInstance().resetItemMap(configPCUKey);
            // Entries are removed through the iterator, because removing from the map during the
            // loop would throw ConcurrentModificationException.
            final Iterator<Map.Entry<String, DynamicItem>> iterator = DynamicItemManager.getInstance().getAddedOrderItems().entrySet().iterator();
            while(iterator.hasNext()){
                final DynamicItem next = iterator.next().getValue();
                if(next != null) {
                    // Each item's quantity is read for its own SKU key; entries with a null value
                    // are kept.
                    int quantity = next.getQuantity(next.getSkuKey());
                    if(quantity <= 0){
                        iterator.remove();
                    }
                }
            }
        }

        // Cleared on each load, so caching has to be asked for again after the key changes.
        setNeedCache(false);

        //Set templates min  size scale
        setPCUOverlaySizeScale();
    }

    public String getConfigPCUKey() {
        return configPCUKey;
    }

    /**
     * An empty key is ignored and the current key and data stay. Any non-empty key, even the
     * current one, triggers clean() and a full reload in restore mode.
     */
    public void setConfigPCUKey(String pcu) {
        if(TextUtils.isEmpty(pcu)){
            return;
        }

        // if pcu is diff with current pcu, need clear cache live banner
        if(!TextUtils.equals(pcu, configPCUKey)){
            // Must run before clean(), which blanks configPCUKey and would stop this comparison
            // from seeing the old key.
            cleanCacheLiveBanner();
        }

        //Note:
        //在改变PCUKey的时候，如果不clear，可能会使用到旧的数据
        clean();

        // Assigned after clean(), since clean() sets it to "".
        this.configPCUKey = pcu;

        //新建相关内容
        intiPCUData();
    }

    public void cleanCacheLiveBanner(){
        // Clears the banner map object obtained in intiPCUData.
        bannerJsons.clear();
    }

    /**
     * clean() does not reset bannerJsons, productIds or dynamicPCUs. Those
     * keep their values across key changes unless they are replaced elsewhere.
     */
    public void clean(){
        configPCUKey = "";
        dynamicTemplates.clear();
        groupDynamicTemplates.clear();
        dynamicOverlays.clear();
        dynamicUiCells.clear();
        fonts.clear();
        // A new empty array replaces the reference, so the array obtained from
        // DynamicTemplateManager is left untouched.
        colors = new int[]{};
        carouselIds.clear();
        templateId = "";
        skuKey = "";
        dynamicItemId = "";
        needCache = false;
        fromString = "";
        // Uses the setter so that McDynamicDataHelperManager's flag is reset too.
        setAddAnotherWorkflow(false);
    }

    /**
     * One product's configuration read from a JSON object, with public mutable fields; sizeScale
     * is filled in later by setPCUOverlaySizeScale.
     */
    public static class DynamicPCU {
        public String productName;
        public String productNamePlural;
        public String template;
        public DynamicTemplateManager.TemplateType templateType;
        public String overlay;
        public String ui;
        public String font;
        public String textColor;
        // not support
        @Deprecated
        public int selectTemplateSpace = Integer.MIN_VALUE;
        /**
         * 120 is also the value used when "ppi" is missing from the JSON.
         */
        public int PPI = 120;
        public String ctaButtonUrl;

        public float fgBlurRatio = 1.0f; // 前景图片模糊比例
        public boolean templateIsUTDFormat = false;
        public boolean templateIsUTDGetFromAPI = false;
        /**
         * Integer.MIN_VALUE means no slot color was given; it changes only when
         * default_photo_slot_color is non-empty.
         */
        public int defaultPhotoSlotColor = Integer.MIN_VALUE;
        public boolean isWarnBottomLeft = false;
        public boolean showQtyPricePicker = false;
        public boolean isStickerUpgrade = false;

        public boolean isFGStyle;
        public String fg_upload_package_url;
        public float horizonOverlayBlankMargin; // 横版中的左右margin
        /**
         * Stays 0 until setPCUOverlaySizeScale finds overlays; once it is positive, it is never
         * recomputed.
         */
        public float sizeScale; // width/height 最小值，在解析完后设置
        public boolean isAutoRotateLayout;
        public boolean notStartSlazzer = false;
        public boolean cartIsPbFormat;

        public String sizeItemBgBorderColor = null;
        public boolean productIsGetFromAPI = false;

        /**
         * Uses org.json opt accessors, so missing keys give defaults and not exceptions, and
         * optString gives "" for a missing string. A null PCUObject throws NullPointerException,
         * which parseJSON catches.
         */
        public DynamicPCU(JSONObject PCUObject){
            productName = PCUObject.optString("product_name_singular");
            productNamePlural = PCUObject.optString("product_name_plural");
            template = PCUObject.optString("template");
            // When "template_type" is absent, the string "dynamic_v1" is handed to
            // TemplateType.fromString.
            templateType = DynamicTemplateManager.TemplateType.fromString(PCUObject.optString("template_type", "dynamic_v1"));
            overlay = PCUObject.optString("overlay");
            ui = PCUObject.optString("ui");
            font = PCUObject.optString("font");
            textColor = PCUObject.optString("text_color");
            selectTemplateSpace = PCUObject.optInt("select_template_space", Integer.MIN_VALUE);
            ctaButtonUrl = PCUObject.optString("cta_button_url");
            fg_upload_package_url = PCUObject.optString("fg_upload_package_url");
            cartIsPbFormat = JSONUtil.optBoolean(PCUObject, "cart_is_pb_format", false);
            PPI = PCUObject.optInt("ppi", 120);

            fgBlurRatio = (float)PCUObject.optDouble("fg_blur_ratio", 1.0);
            isFGStyle = JSONUtil.optBoolean(PCUObject, "is_fg_style", false);
            horizonOverlayBlankMargin = (float) PCUObject.optDouble("overlay_blank_margin", 0);
            isAutoRotateLayout = JSONUtil.optBoolean(PCUObject, "is_rotate_img_layout", false);
            templateIsUTDFormat = JSONUtil.optBoolean(PCUObject, "template_is_utd_format", false);
            templateIsUTDGetFromAPI = JSONUtil.optBoolean(PCUObject, "template_is_get_from_api", false);
            productIsGetFromAPI = JSONUtil.optBoolean(PCUObject, "product_is_get_from_api", false);
            showQtyPricePicker = JSONUtil.optBoolean(PCUObject, "qty_price_picker_show", false);
            isWarnBottomLeft = JSONUtil.optBoolean(PCUObject, "is_warn_left_bottom", false);
            String photoSlotColor = PCUObject.optString("default_photo_slot_color");
            if(!TextUtils.isEmpty(photoSlotColor)){
                // Parsed from its hex string form by ColorUtil.
                defaultPhotoSlotColor = ColorUtil.colorWithHexString(photoSlotColor);
            }
            isStickerUpgrade = JSONUtil.optBoolean(PCUObject, "slazzer_photo_upgrade", false);
            notStartSlazzer = JSONUtil.optBoolean(PCUObject, "not_start_slazzer", false);
            // optString returns "" when the key is missing, so this ends up "" and not the null
            // given in the declaration.
            sizeItemBgBorderColor = PCUObject.optString("size_item_border_color");
        }
    }

    /**
     * Returns template ids ordered by sort_index, and an empty list when there are no templates.
     * The type of whichever entry the HashMap yields first decides the path for all entries. In
     * the UTD path, ungrouped templates add their own id and each group adds one id. For example,
     * A(group g, sort 1), B(g, 2) and C(no group, 3) with size "8x10", where grouped map key
     * "g--8x10" maps to T, give [T's id, C's id].
     */
    public ArrayList<String> getSortedTemplateIds() {
        ArrayList<String> results = new ArrayList<>();
        Map<String, DynamicTemplate> templateList = getTemplates();
        if (templateList.size() > 0) {
            List<Map.Entry<String, DynamicTemplate>> list_Data = new ArrayList<>(templateList.entrySet());
            // processed with UTD Template
            if (list_Data.get(0).getValue().getTemplateType() == DynamicTemplateManager.TemplateType.UTDTemplate) {
                // UTD Template need get size name
                String sizeName = null;
                // The size name comes from the first SKU's size entry whose SKU key equals that
                // SKU's key.
                MDProductFactory.MDSKUInfo skuInfo = MDUpsellManager.getInstance().getProductInfo().getFirstSku();
                if (skuInfo != null && skuInfo.getSizeInfos().size() > 0) {
                    final ItemInfo currentItem = CollectionsKt.firstOrNull(skuInfo.getSizeInfos(), sizeInfo -> skuInfo.getKey().equals(sizeInfo.getSkuKey()));
                    if (currentItem != null) {
                        sizeName = currentItem.getDes();
                    }
                }
                List<String> groups = new ArrayList<>();
                // List.sort is stable, so templates with equal sort_index keep the HashMap
                // iteration order.
                list_Data.sort(Comparator.comparingInt(templateData -> templateData.getValue().getSort_index()));
                Map<String,DynamicTemplate> resultMap = getGroupedTemplates();
                for (Map.Entry<String, DynamicTemplate> templateData: list_Data){
                    DynamicTemplate currentTemplate = templateData.getValue();
                    String templateId = templateData.getKey();
                    if (!TextUtils.isEmpty(currentTemplate.getGroup())){
                        // add group template if group is the template of use for display
                        if (!groups.contains(templateData.getValue().getGroup())){
                            // When sizeName is null, the key becomes group + "--null", and the
                            // next check falls back to this template anyway.
                            DynamicTemplate selectedTemplate = resultMap.get(currentTemplate.getGroup()+"--"+sizeName);
                            // sizeName is null or new group not contain same size, use previous group template
                            if (TextUtils.isEmpty(sizeName) || selectedTemplate == null){
                                selectedTemplate = templateData.getValue();
                            }
                            // Records the group so the group's later, higher-sorted members add
                            // nothing.
                            groups.add(selectedTemplate.getGroup());
                            results.add(selectedTemplate.getTemplateId());
                        }
                    }
                    else {
                        results.add(templateId);
                    }
                }
            }
            else {
                list_Data.sort(Comparator.comparingInt(templateData -> templateData.getValue().getSort_index()));
                for (Map.Entry<String, DynamicTemplate> templateData: list_Data){
                    results.add(templateData.getKey());
                }
            }
        }
        return results;
    }

    /**
     * Returns the stored templateId in place of the passed id when both templates exist, the
     * stored one is a UTD template with a non-empty group, and both templates share that group.
     * For example, with stored id "t2" and passed id "t5" both in group g, it returns "t2";
     * otherwise it returns the passed id.
     */
    public String getLastSelectedTemplateId(String selectedTemplateId){
        String lastSelectedTemplateId = DynamicPCUManager.getInstance().getTemplateId();
        // If last select template in same group, need display last select templte
        DynamicTemplate lastSelectedTemplate = DynamicPCUManager.getInstance().getTemplate(lastSelectedTemplateId);
        DynamicTemplate selectedTemplate = DynamicPCUManager.getInstance().getTemplate(selectedTemplateId);
        if (lastSelectedTemplate != null && selectedTemplate !=null){
            if (lastSelectedTemplate.getTemplateType() == DynamicTemplateManager.TemplateType.UTDTemplate && !TextUtils.isEmpty(lastSelectedTemplate.getGroup())){
                if (TextUtils.equals(lastSelectedTemplate.getGroup(), selectedTemplate.getGroup())){
                    return lastSelectedTemplateId;
                }
            }
        }
        return selectedTemplateId;
    }

    public HashMap<String, DynamicTemplate> getTemplates(){
        return dynamicTemplates;
    }

    public HashMap<String, DynamicTemplate> getGroupedTemplates(){
        return groupDynamicTemplates;
    }

    /**
     * Counts distinct group values over the non-null templates, counting null or empty once each.
     * For example, groups g, g and null give 2.
     */
    public int getTemplateGroupCount(){
        // get selected template group
        List<String> templateGroups = new ArrayList<>();
        if (this.dynamicTemplates != null && this.dynamicTemplates.size() > 0){
            for (Map.Entry<String,DynamicTemplate> template : this.dynamicTemplates.entrySet()){
                DynamicTemplate singleTemplate = template.getValue();
                if (singleTemplate != null && !templateGroups.contains(singleTemplate.getGroup())){
                    templateGroups.add(singleTemplate.getGroup());
                }
            }
        }
        return templateGroups.size();
    }

    public DynamicTemplate getTemplate(String key){
        // The field is never null unless reassigned, but a missing key still gives null.
        if(dynamicTemplates != null){
            return dynamicTemplates.get(key);
        }
        else{
            return null;
        }
    }

    public HashMap<String,JSONObject> getBannerJsons(){
        return bannerJsons;
    }

    /**
     * Scans the template's layouts for a matching layout id and returns null when the template or
     * the layout is missing.
     */
    public DynamicLayout getLayout(String templateKey, String layoutKey){
        DynamicTemplate template = getTemplate(templateKey);
        if(template == null){
            return null;
        }
        for (DynamicLayout layout: template.getLayouts()) {
            if(TextUtils.equals(layoutKey, layout.getLayoutId())){
                return layout;
            }
        }
        return null;
    }

    public HashMap<String, DynamicOverlay> getDynamicOverlays() {
        return dynamicOverlays;
    }

    /**
     * A UTD template provides its own overlays; for any other template, or for null, the PCU-level
     * overlay map is used.
     */
    public DynamicOverlay getOverlay(String key, DynamicTemplate template){
        // UTD template use template overlay, so need pass template
        if (template !=null && template.getTemplateType() == DynamicTemplateManager.TemplateType.UTDTemplate){
            return template.getOverlay(key);
        }
        if(dynamicOverlays != null){
            return dynamicOverlays.get(key);
        }
        else{
            return null;
        }
    }

    /**
     * Picks "portrait" when index is at most canvasH and "landscape" otherwise; for example, 800
     * with 600 gives landscape and 600 with 600 gives portrait.
     */
    public DynamicOverlay getOverlay(int index, int canvasH, DynamicTemplate template){
        // UTD template use template overlay, so need pass template
        if(dynamicOverlays == null && (template == null || template .getTemplateType() != DynamicTemplateManager.TemplateType.UTDTemplate)){
            return null;
        }
        if(index <= canvasH){
            return getOverlay("portrait", template);
        }
        return getOverlay("landscape", template);
    }

    public HashMap<String, DynamicUiCell> getDynamicUiCells() {
        return dynamicUiCells;
    }

    public DynamicUiCell getUiCell(String key){
        if(dynamicUiCells != null){
            return dynamicUiCells.get(key);
        }
        else{
            return null;
        }
    }

    /**
     * A UTD template returns its own font list; any other template returns the fonts loaded for
     * the current key.
     */
    public ArrayList<WDFont> getFonts(DynamicTemplate template) {
        // UTD template get font from template
        if (template != null && template.getTemplateType() == DynamicTemplateManager.TemplateType.UTDTemplate){
            return template.getFontList();
        }
        return fonts;
    }

    /**
     * Returns the first font whose name matches exactly, or null when none does.
     */
    public WDFont getFont(String fontName, DynamicTemplate template){
        for (WDFont font:getFonts(template)) {
            if(TextUtils.equals(font.getFont_name(), fontName)){
                return font;
            }
        }
        return null;
    }

    public WDFont getFont(String fontName, ArrayList<WDFont> fonts){
        // A null or empty list falls back to the fonts loaded for the current key.
        ArrayList<WDFont> listFonts = (fonts == null || fonts.isEmpty()) ? this.fonts : fonts;
        for (WDFont font:listFonts) {
            if(TextUtils.equals(font.getFont_name(), fontName)){
                return font;
            }
        }
        return null;
    }

    // UTD Template use template color
    public int[] getColors(DynamicTemplate template) {
        // A UTD template returns its own text colors in place of the key's shared array.
        if (template !=null && template.getTemplateType() == DynamicTemplateManager.TemplateType.UTDTemplate){
            return template.getTextColors();
        }
        return colors;
    }

    public ArrayList<String> getCarouselIds(){
        return carouselIds;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getSkuKey() {
        return skuKey;
    }

    /**
     * For the deluxe case, the SKU info for this key is also handed to McDynamicDataHelperManager.
     */
    public void setSkuKey(String skuKey) {
        this.skuKey = skuKey;
        if(McRibDeluxeDataHelper.getInstance().isDeluxe()){
            MDProductFactory.MDSKUInfo currentSkuInfo = MDProductFactory.getInstance().getSkuByKey(skuKey);
            McDynamicDataHelperManager.getInstance().setCurrentSkuInfo(currentSkuInfo);
        }
    }

    public String getDynamicItemId() {
        return dynamicItemId;
    }

    public void setDynamicItemId(String dynamicItemId) {
        this.dynamicItemId = dynamicItemId;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    /**
     * Stores the smallest width/height ratio across the key's overlays, for example 0.75 from
     * ratios 1.5 and 0.75. It does nothing without a current PCU or once sizeScale is positive.
     * With no overlays, sizeScale stays 0 and is tried again on the next load.
     */
    public void setPCUOverlaySizeScale() {
        DynamicPCU currentPCU = getDynamicPCU();
        if(currentPCU == null || currentPCU.sizeScale > 0){
            return;
        }
        float minSizeScale = 0;
        if(dynamicOverlays != null && !dynamicOverlays.isEmpty()){
            for (DynamicOverlay overlay:dynamicOverlays.values()){
                float overlayScale = overlay.width / overlay.height;

                // The first ratio seeds the minimum, since the start value 0 would otherwise
                // always be the smallest.
                if(minSizeScale <= 0){
                    minSizeScale = overlayScale;
                }

                if(overlayScale < minSizeScale){
                    minSizeScale = overlayScale;
                }
            }
            currentPCU.sizeScale = minSizeScale;
        }
    }

    /**
     * Returns true only when every entry parsed. The map is cleared first, so a failure leaves
     * only the entries parsed before it. An empty or null object fails, because org.json's names()
     * returns null for an empty object and the resulting exception is caught.
     */
    public synchronized boolean parseJSON(JSONObject pcuJson){
        //清空老数据
        if(dynamicPCUs == null){
            dynamicPCUs = new HashMap<>();
        }
        dynamicPCUs.clear();

        try {
            JSONArray keyArray = pcuJson.names();
            for (int i = 0; i < keyArray.length(); i++) {
                // optJSONObject returns null for a value that is not an object, and the
                // constructor then throws into the catch below.
                DynamicPCU pcu = new DynamicPCU(pcuJson.optJSONObject(keyArray.optString(i)));
                dynamicPCUs.put(keyArray.optString(i), pcu);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public String getFromString() {
        return fromString;
    }

    public void setFromString(String fromString) {
        this.fromString = fromString;
    }

    /**
     * Returns "" when there is no current PCU, and otherwise a JSON string with the product name
     * and source. An empty fromString is filled from the upsell manager's source and kept in the
     * field for later calls.
     */
    public String getDynamicTrackingParams(){
        String result = "";
        if (getDynamicPCU() == null) {
           return result;
        }

        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("dynamic_product_name", getDynamicPCU().productName);
            if (TextUtils.isEmpty(fromString)) {
                fromString = MDUpsellManager.getInstance().getMdUpsellFrom().toString();
            }
            paramJson.put("from", fromString); // {"dynamic_product_name":"acrylic","from":"GooglePhotos"}
        } catch (JSONException e) {
            e.printStackTrace();
        }

        result = paramJson.toString();
        return result;
    }

    public synchronized HashMap<String, DynamicPCU> getDynamicPCUs() {
        // Returns a new map so callers cannot add or remove entries in the internal one; the
        // DynamicPCU objects themselves are shared.
        return new HashMap<>(dynamicPCUs);
    }

    public synchronized DynamicPCU getDynamicPCU(){
        // Returns null when no key is selected or the key was not parsed.
        return dynamicPCUs.get(configPCUKey);
    }

    public synchronized DynamicTemplateManager.TemplateType getTemplateType() {
        return dynamicPCUs.get(configPCUKey).templateType;
    }

    // check if show select template page
    // 1. dynamic template count is not 1 (for UTD, group count is not 1)
    // 2. have UI key select template
    public boolean isShowSelectTemplatePage(){
        // Products other than DYNAMIC always return true.
        MD_UPSELL_TYPE productType = MDUpsellManager.getInstance().getProduct();
        boolean isShowSelectTemplate = true;
        if (productType == MD_UPSELL_TYPE.DYNAMIC){
            final DynamicPCU dynamicPCU = DynamicPCUManager.getInstance().getDynamicPCU();
            if (DynamicPCUManager.getInstance().getTemplates().size() == 1 || (dynamicPCU != null && dynamicPCU.templateIsUTDFormat && DynamicPCUManager.getInstance().getTemplateGroupCount() == 1) || DynamicPCUManager.getInstance().getUiCell("select_template") == null) {
                isShowSelectTemplate = false;
            }
        }
        return isShowSelectTemplate;
    }

    public boolean isAddAnotherWorkflow() {
        return isAddAnotherWorkflow;
    }

    public void setAddAnotherWorkflow(boolean addAnotherWorkflow) {
        // Keeps this flag and McDynamicDataHelperManager's flag equal.
        isAddAnotherWorkflow = addAnotherWorkflow;
        McDynamicDataHelperManager.getInstance().setAddAnotherWorkflow(addAnotherWorkflow);
    }

    public String getProductId(String overlayKey){
        if (productIds == null){
            return null;
        }

        // An empty key returns null even when a value was stored under it.
        if(TextUtils.isEmpty(overlayKey)){
            return null;
        }

        return productIds.get(overlayKey);
    }

    /**
     * The key is not checked here, so an empty key can be stored even though getProductId never
     * returns its value.
     */
    public void addProductId(String overlayKey, String productId){
        if (productIds == null){
            productIds = new HashMap<>();
        }

        productIds.put(overlayKey, productId);
    }
}
