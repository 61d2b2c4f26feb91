/*
 * Turns the server's template configuration into per-key maps of templates, overlays, UI cells,
 * fonts, text colors, banners and carousel ids, all held by one lazily created shared instance.
 * parseJSON is the bulk path: it first hands the dynamic_pcu section to DynamicPCUManager, then,
 * for each PCU entry, looks up the template, overlay, font and color sections by the names that
 * PCU gives and stores the results under the PCU's key. fetchDynamicTemplateIfNeed and
 * getAndParseTemplate load templates for one SKU on demand. They request PCU templates, refresh
 * the product and PCU info, download and unzip a template package into app storage once, read each
 * JSON file in it and parse it by template type. Readers reach the results through getters that
 * return the live maps themselves.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import android.content.Context;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFontManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.screens.upload.conn.MDHttpHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class DynamicTemplateManager {
    public static final String kPortrait = "portrait";
    public static final String kLandscape = "landscape";

    public static final String kBannerNormal = "normal";
    public static final String kBannerFree = "free";

    /**
     * Section names inside a PCU's ui JSON; parseUiJson copies only these thirteen sections into
     * DynamicUiCell objects and ignores any other key.
     */
    public static final String kDynamicUiWelcome = "welcome";
    public static final String kDynamicUiSelectTemplate = "select_template";
    public static final String kDynamicUiDesigner = "designer";
    public static final String kDynamicUiSelectPhoto = "select_photo";
    public static final String kDynamicUiDesignerReveals = "designer_reveals";
    public static final String kDynamicUiEditText = "edit_text";
    public static final String kDynamicUiSelectSize = "select_size";
    public static final String kDynamicUiShoppingCart = "shopping_cart";
    public static final String kDynamicUiOrderSummary = "order_summary";
    public static final String kDynamicUiList = "list";
    public static final String kDynamicUiDetail = "detail";
    public static final String kDynamicUiEditPhoto = "edit_photo";
    public static final String kDynamicUiExitPage = "exit_page";

    private static DynamicTemplateManager mInstance;

    /**
     * Outer key is the configuration key (a PCU map key, which is also what
     * skuInfo.getConfiguration() returns). Inner key is the template id taken from the JSON keys
     * or from each package file's id field.
     */
    private HashMap<String, HashMap<String, DynamicTemplate>> allDynamicTemplates = new HashMap<>();
    /**
     * Keyed like allDynamicTemplates; parseJSON keeps only the outer entries whose PCU fetches its
     * templates from the API.
     */
    private HashMap<String, HashMap<String, DynamicTemplate>> allGroupedDynamicTemplates = new HashMap<>();
    /**
     * Inner key is the overlay name; each parse replaces the whole inner map for its configuration
     * key.
     */
    private HashMap<String, HashMap<String, DynamicOverlay>> allDynamicOverlays = new HashMap<>();
    /**
     * Inner map is keyed by the kDynamicUi* constants.
     */
    private HashMap<String, HashMap<String, DynamicUiCell>> allDynamicUis = new HashMap<>();
    /**
     * Parsed font lists are sorted ascending by their sort field; gift configurations instead get
     * a fixed list of bundled fonts.
     */
    private HashMap<String, ArrayList<WDFont>> allDynamicFonts = new HashMap<>();
    /**
     * One color per entry of the PCU's color array, in the same order as the array.
     */
    private HashMap<String, int[]> allDynamicColors = new HashMap<>();
    /**
     * parseJSON only makes sure an empty inner map exists for every PCU key and never clears this
     * map, so entries added by other code survive a reparse.
     */
    private HashMap<String, HashMap<String, JSONObject>> allDynamicBanner = new HashMap<>();
    /**
     * Subproduct ids in display order for each configuration key.
     */
    private HashMap<String, ArrayList<String>> allDynamicCarouselIds = new HashMap<>();

    /**
     * The last templates object accepted by parseJSON. It is set only after the PCU config parses,
     * so a rejected response leaves the previous value in place.
     */
    private JSONObject templatesCache = null;

    private DynamicTemplateManager() {
    }

    /**
     * Creates the instance on first call; every later call returns that same object.
     */
    public static DynamicTemplateManager getInstance() {
        if(mInstance == null) {
            mInstance = new DynamicTemplateManager();
        }
        return mInstance;
    }

    /**
     * These getters hand out the live maps rather than copies, so a later parseJSON or fetch
     * changes maps that callers already hold.
     */
    public HashMap<String, HashMap<String, DynamicTemplate>> getAllDynamicTemplates() {
        return allDynamicTemplates;
    }

    public HashMap<String, HashMap<String, DynamicOverlay>> getAllDynamicOverlays() {
        return allDynamicOverlays;
    }

    public HashMap<String, HashMap<String, DynamicTemplate>> getAllGroupedDynamicTemplates() {
        return allGroupedDynamicTemplates;
    }

    public HashMap<String, HashMap<String, DynamicUiCell>> getAllDynamicUis() {
        return allDynamicUis;
    }

    public HashMap<String, HashMap<String, JSONObject>> getAllDynamicBanner() {
        return allDynamicBanner;
    }

    public HashMap<String, ArrayList<WDFont>> getAllDynamicFonts() {
        return allDynamicFonts;
    }

    public HashMap<String, int[]> getAllDynamicColors() {
        return allDynamicColors;
    }

    public HashMap<String, ArrayList<String>> getAllDynamicCarouselIds() {
        return allDynamicCarouselIds;
    }

    public JSONObject getTemplatesCache() {
        return templatesCache;
    }

    /**
     * List.sort is stable, so fonts with equal sort values keep their style-key order. A style
     * without "sort" gets 0 from optInt and therefore goes first.
     */
    private void sortFonts(List<WDFont> wdFonts) {
        if (wdFonts == null || wdFonts.isEmpty()) {
            return;
        }
        wdFonts.sort(Comparator.comparingInt(WDFont::getSort));
    }

    /**
     * Needs both the templates and dynamic_pcu sections and a successful PCU parse; otherwise it
     * returns before touching any map, and the earlier state stays whole.
     */
    public void parseJSON(JSONObject response) {
        JSONObject templates = response.optJSONObject("templates");
        JSONObject dynamicPcuJson = response.optJSONObject("dynamic_pcu");
        if (templates == null || dynamicPcuJson == null) {
            return;
        }
        if (!DynamicPCUManager.getInstance().parseJSON(dynamicPcuJson)) {
            return;
        }
        templatesCache = templates;
        HashMap<String, DynamicPCUManager.DynamicPCU> dynamicPCUS = DynamicPCUManager.getInstance().getDynamicPCUs();
        // The maps are cleared only after the PCU config has parsed. Each key is then refilled
        // from the current PCU set, so keys that disappeared are dropped. The templates, groups and
        // carousel ids a PCU fetches from the API are not in the preference and can't be refilled
        // from it: they stay, or a refresh landing while a deal opens would leave its design empty.
        java.util.function.Predicate<String> notFromApi = key -> dynamicPCUS.get(key) == null || !dynamicPCUS.get(key).templateIsUTDGetFromAPI;
        // Worked case: a key whose PCU still exists with templateIsUTDGetFromAPI true keeps its
        // templates. A key that has left the PCU set makes dynamicPCUS.get return null, so its
        // entry is removed.
        allDynamicTemplates.keySet().removeIf(notFromApi);
        allGroupedDynamicTemplates.keySet().removeIf(notFromApi);
        // These four maps are rebuilt entirely from the PCU data below, so they are emptied
        // outright.
        allDynamicOverlays.clear();
        allDynamicUis.clear();
        allDynamicFonts.clear();
        allDynamicColors.clear();
        allDynamicCarouselIds.keySet().removeIf(notFromApi);
        for (Map.Entry<String, DynamicPCUManager.DynamicPCU> entry : dynamicPCUS.entrySet()) {
            DynamicPCUManager.DynamicPCU dynamicPCU = entry.getValue();
            // A PCU whose type string matched no TemplateType gets nothing at all: no templates,
            // UI, fonts, colors or banner entry.
            if (dynamicPCU.templateType == null) continue;

            // UTD configs only take overlays here, because their templates arrive through
            // getAndParseTemplate. Gift configs go through refreshGiftBlanketTemplates. V1 and V2
            // configs read both their template and overlay sections by name.
            switch (dynamicPCU.templateType) {
                case UTDTemplate:
                    JSONObject overlays = templates.optJSONObject(dynamicPCU.overlay);
                    if (overlays != null) {
                        parseOverlayJSON(overlays, entry.getKey());
                    }
                    break;
                case FGTemplate:
                    MDProductFactory.MDSKUInfo skuInfo = MDProductFactory.getInstance().getSkuByDynamicConfig(entry.getKey());
                    refreshGiftBlanketTemplates(templates, entry.getKey(), skuInfo, dynamicPCU);
                    break;
                default:
                    JSONObject tempTemplates = templates.optJSONObject(dynamicPCU.template);
                    if (tempTemplates != null) {
                        parseTemplateJSON(tempTemplates, entry.getKey(), dynamicPCU.templateType);
                    }
                    JSONObject tempOverlays = templates.optJSONObject(dynamicPCU.overlay);
                    if (tempOverlays != null) {
                        parseOverlayJSON(tempOverlays, entry.getKey());
                    }
                    break;
            }

            try {
                // A ui string that is not valid JSON is only logged. That key then has no UI
                // cells, since the map was cleared above, but its fonts and colors below still
                // parse.
                JSONObject dynamicUiJsonObject = new JSONObject(dynamicPCU.ui);
                parseUiJson(dynamicUiJsonObject, entry.getKey());
            }catch (JSONException e) {
                e.printStackTrace();
            }

            // Expected shape is {"style": {styleName: {...}}}. An exception inside one style skips
            // only that style.
            JSONObject fonts = templates.optJSONObject(dynamicPCU.font);
            if (fonts != null) {
                JSONObject styles = fonts.optJSONObject("style");
                if (styles != null) {
                    JSONArray styleKeys = styles.names();
                    if (styleKeys != null && styleKeys.length() > 0) {
                        ArrayList<WDFont> fontArrayList = new ArrayList<>();
                        for (int i = 0; i < styleKeys.length(); i++) {
                            try {
                                String styleName = styleKeys.get(i).toString();
                                JSONObject style = styles.optJSONObject(styleName);
                                if (style != null) {
                                    // Missing numeric fields fall back to the defaults given: text
                                    // scale 1, other spacing and offset values 0. The style's name
                                    // serves as both the display name and the export name.
                                    WDFont wdFont = new WDFont.Builder()
                                            .withFont_display_name(style.optString("name"))
                                            .withFont_export_name(style.optString("name"))
                                            .withFont_name(style.optString("face"))
                                            .withFace_url_s(style.optString("face_url_s"))
                                            .withText_tracking(style.optInt("text_tracking", 0))
                                            .withUrl(style.optString("face_url"))
                                            .withSortIndex(style.optInt("sort"))
                                            .withSize_scale((float) style.optDouble("text_scale_android", 1))
                                            .withTexttopoffset((float) style.optDouble("text_top_offset_android", 0))
                                            .withEditFontSize(style.optInt("edit_font_size_android"))
                                            .withLetterSpacing((float) style.optDouble("text_spacing_android", 0))
                                            .withMultiline_leading_and((float) style.optDouble("line_spacing_android", 0))
                                            .withTextPaddingScale((float) style.optDouble("text_padding_scale_android", 0))
                                            .withCodePointRange(style.optString("char_ranges"))
                                            .build();
                                    fontArrayList.add(wdFont);

                                    // Fonts that WDFont does not flag as system fonts start
                                    // downloading into the font cache as soon as they are parsed,
                                    // by face_url.
                                    if (!wdFont.isIs_system_font()) {
                                        MDFontCacheManager.getInstance().downloadAndCacheFont(wdFont.getUrl());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        sortFonts(fontArrayList);
                        // For gift configs this runs after refreshGiftBlanketTemplates, so a
                        // non-empty font section named by the PCU replaces the bundled font list.
                        allDynamicFonts.put(entry.getKey(), fontArrayList);
                    }
                }
            }

            // Each entry is a hex string converted by CommonUtils.colorWithHexString. For example,
            // ["#FF0000","#00FF00"] becomes a two-element array in that order. An absent or empty
            // array leaves no entry for the key.
            JSONArray dynamicColors = templates.optJSONArray(dynamicPCU.textColor);
            if (dynamicColors != null && dynamicColors.length() > 0) {
                int[] colors = new int[dynamicColors.length()];
                for (int i = 0, length = dynamicColors.length(); i < length; i++) {
                    colors[i] = CommonUtils.colorWithHexString(dynamicColors.optString(i));
                }
                allDynamicColors.put(entry.getKey(), colors);
            }

            // Created once per key and never replaced, so banner data stored earlier for a PCU is
            // kept.
            if (!allDynamicBanner.containsKey(entry.getKey())) {
                allDynamicBanner.put(entry.getKey(), new HashMap<>());
            }
        }
    }

    /**
     * Fills a gift configuration: templates go through
     * TemplateTransformHelper.parseFromFGTemplate, carousel ids come from subproduct_ids_carousel,
     * overlays are parsed as usual, and fonts are always the fixed bundled set, whatever the JSON
     * says.
     */
    public void refreshGiftBlanketTemplates(JSONObject templateJsons, String configKey, MDProductFactory.MDSKUInfo skuInfo, DynamicPCUManager.DynamicPCU dynamicPCU) {
        if (templateJsons == null) return;
        JSONObject giftTemplate = templateJsons.optJSONObject(dynamicPCU.template);
        if (giftTemplate != null) {
            TemplateTransformHelper.parseFromFGTemplate(giftTemplate, configKey, skuInfo);
            JSONArray carouselIds = giftTemplate.optJSONArray("subproduct_ids_carousel");
            // Ids are stored only for a non-empty array. Otherwise the key keeps whatever the
            // removeIf in parseJSON left for it.
            if (carouselIds != null && carouselIds.length() > 0) {
                ArrayList<String> ids = new ArrayList<>();
                for (int i = 0, length = carouselIds.length(); i < length; i++) {
                    ids.add(carouselIds.optString(i));
                }
                allDynamicCarouselIds.put(configKey, ids);
            }
        }

        JSONObject giftOverlay = templateJsons.optJSONObject(dynamicPCU.overlay);
        if (giftOverlay != null) {
            parseOverlayJSON(giftOverlay, configKey);
        }

        // A single try wraps every add, so if one font fails to build, the fonts added before it
        // are kept, the later ones are skipped, and the partial list is still stored.
        ArrayList<WDFont> fonts = new ArrayList<>();
        try {
            fonts.add(WDFontManager.createWDFontObject("Alata","Alata","Alata-Regular","fonts/Alata-Regular.ttf", "Alata-Regular.ttf"));
            fonts.add(WDFontManager.createWDFontObject("CantataOne","CantataOne","CantataOne-Regular","fonts/CantataOne-Regular.ttf", "CantataOne-Regular.ttf"));
            fonts.add(WDFontManager.createWDFontObject("GreatVibes","GreatVibes","GreatVibes-Regular","fonts/GreatVibes-Regular.ttf", "GreatVibes-Regular.ttf"));
            fonts.add(WDFontManager.createWDFontObject("IbarraRealNova","IbarraRealNova","IbarraRealNova-SemiBold","fonts/IbarraRealNova-SemiBold.ttf", "IbarraRealNova-SemiBold.ttf"));
            fonts.add(WDFontManager.createWDFontObject("PlayfairDisplay","PlayfairDisplay","PlayfairDisplay-Bold","fonts/PlayfairDisplay-Bold.ttf", "PlayfairDisplay-Bold.ttf"));
            fonts.add(WDFontManager.createWDFontObject("Kalam","Kalam","Kalam-Bold","fonts/Kalam-Bold.ttf", "Kalam-Bold.ttf"));
            fonts.add(WDFontManager.createWDFontObject("Rufina","Rufina","Rufina-Regular","fonts/Rufina-Regular.ttf", "Rufina-Regular.ttf"));
            fonts.add(WDFontManager.createWDFontObject("Sen","Sen","Sen-Bold","fonts/Sen-Bold.ttf", "Sen-Bold.ttf"));
            fonts.add(WDFontManager.createWDFontObject("Sen","Sen","Sen-Regular","fonts/Sen-Regular.ttf", "Sen-Regular.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        allDynamicFonts.put(configKey, fonts);
    }

    /**
     * Builds a fresh map and replaces the key's entry, so templates from an earlier parse for that
     * key are dropped. JSON null values are skipped. Every caption slot's face_url in every layout
     * starts a font download.
     */
    public void parseTemplateJSON(JSONObject templates, String key, TemplateType templateType) {
        HashMap<String, DynamicTemplate> dynamicTemplates = new HashMap<>();
        Iterator<String> iterator = templates.keys();
        while (iterator.hasNext()) {
            String templateId = iterator.next();
            if (!templates.isNull(templateId)) {
                DynamicTemplate dynamicTemplate = new DynamicTemplate(templates.optJSONObject(templateId), templateType);
                dynamicTemplate.setTemplateId(templateId);
                dynamicTemplates.put(templateId, dynamicTemplate);

                for (DynamicLayout layout : dynamicTemplate.getLayouts()) {
                    for (RichCaptionSlot captionSlot : layout.getCaptionSlots()) {
                        MDFontCacheManager.getInstance().downloadAndCacheFont(captionSlot.face_url);
                    }
                }
            }
        }
        allDynamicTemplates.put(key, dynamicTemplates);
    }

    /**
     * An empty overlays object has null names, so the loop does not run and an empty map is
     * stored. Values that are not JSON objects are skipped.
     */
    private void parseOverlayJSON(JSONObject overlays, String key) {
        JSONArray names = overlays.names();
        HashMap<String, DynamicOverlay> dynamicOverlays = new HashMap<>();
        for (int i = 0; names == null? false : i < names.length(); i++) {
            String overlayKey = names.optString(i);
            JSONObject overlayJson = overlays.optJSONObject(overlayKey);
            if (overlayJson != null) {
                DynamicOverlay dynamicOverlay = DynamicOverlay.fromJson(overlayJson);
                dynamicOverlays.put(overlayKey, dynamicOverlay);
            }
        }
        allDynamicOverlays.put(key, dynamicOverlays);
    }

    /**
     * Keeps only sections that are JSON objects and replaces the key's whole UI map. It is also
     * called from setupDynamicPcuInfo when a fetch returns a new PCU.
     */
    private void parseUiJson(JSONObject dynamicUiJsonObject, String key) {
        HashMap<String, DynamicUiCell> dynamicUiCellHashMap = new HashMap<>();
        if (dynamicUiJsonObject.has(kDynamicUiWelcome) && dynamicUiJsonObject.optJSONObject(kDynamicUiWelcome) != null) {
            dynamicUiCellHashMap.put(kDynamicUiWelcome, new DynamicUiCell(dynamicUiJsonObject.optJSONObject(kDynamicUiWelcome)));
        }
        if (dynamicUiJsonObject.has(kDynamicUiSelectTemplate) && dynamicUiJsonObject.optJSONObject(kDynamicUiSelectTemplate) != null) {
            dynamicUiCellHashMap.put(kDynamicUiSelectTemplate, new DynamicUiCell(dynamicUiJsonObject.optJSONObject(kDynamicUiSelectTemplate)));
        }
        if (dynamicUiJsonObject.has(kDynamicUiDesigner) && dynamicUiJsonObject.optJSONObject(kDynamicUiDesigner) != null) {
            dynamicUiCellHashMap.put(kDynamicUiDesigner, new DynamicUiCell(dynamicUiJsonObject.optJSONObject(kDynamicUiDesigner)));
        }
        if (dynamicUiJsonObject.has(kDynamicUiSelectPhoto) && dynamicUiJsonObject.optJSONObject(kDynamicUiSelectPhoto) != null) {
            dynamicUiCellHashMap.put(kDynamicUiSelectPhoto, new DynamicUiCell(dynamicUiJsonObject.optJSONObject(kDynamicUiSelectPhoto)));
        }
        if (dynamicUiJsonObject.has(kDynamicUiDesignerReveals) && dynamicUiJsonObject.optJSONObject(kDynamicUiDesignerReveals) != null) {
            dynamicUiCellHashMap.put(kDynamicUiDesignerReveals, new DynamicUiCell(dynamicUiJsonObject.optJSONObject(kDynamicUiDesignerReveals)));
        }
        if (dynamicUiJsonObject.has(kDynamicUiEditText) && dynamicUiJsonObject.optJSONObject(kDynamicUiEditText) != null) {
            dynamicUiCellHashMap.put(kDynamicUiEditText, new DynamicUiCell(dynamicUiJsonObject.optJSONObject(kDynamicUiEditText)));
        }
        if (dynamicUiJsonObject.has(kDynamicUiSelectSize) && dynamicUiJsonObject.optJSONObject(kDynamicUiSelectSize) != null) {
            dynamicUiCellHashMap.put(kDynamicUiSelectSize, new DynamicUiCell(dynamicUiJsonObject.optJSONObject(kDynamicUiSelectSize)));
        }
        if (dynamicUiJsonObject.has(kDynamicUiShoppingCart) && dynamicUiJsonObject.optJSONObject(kDynamicUiShoppingCart) != null) {
            dynamicUiCellHashMap.put(kDynamicUiShoppingCart, new DynamicUiCell(dynamicUiJsonObject.optJSONObject(kDynamicUiShoppingCart)));
        }
        if (dynamicUiJsonObject.has(kDynamicUiOrderSummary) && dynamicUiJsonObject.optJSONObject(kDynamicUiOrderSummary) != null) {
            dynamicUiCellHashMap.put(kDynamicUiOrderSummary, new DynamicUiCell(dynamicUiJsonObject.optJSONObject(kDynamicUiOrderSummary)));
        }
        if (dynamicUiJsonObject.has(kDynamicUiList) && dynamicUiJsonObject.optJSONObject(kDynamicUiList) != null) {
            dynamicUiCellHashMap.put(kDynamicUiList, new DynamicUiCell(dynamicUiJsonObject.optJSONObject(kDynamicUiList)));
        }
        if (dynamicUiJsonObject.has(kDynamicUiDetail) && dynamicUiJsonObject.optJSONObject(kDynamicUiDetail) != null) {
            dynamicUiCellHashMap.put(kDynamicUiDetail, new DynamicUiCell(dynamicUiJsonObject.optJSONObject(kDynamicUiDetail)));
        }
        if (dynamicUiJsonObject.has(kDynamicUiEditPhoto) && dynamicUiJsonObject.optJSONObject(kDynamicUiEditPhoto) != null) {
            dynamicUiCellHashMap.put(kDynamicUiEditPhoto, new DynamicUiCell(dynamicUiJsonObject.optJSONObject(kDynamicUiEditPhoto)));
        }
        if (dynamicUiJsonObject.has(kDynamicUiExitPage) && dynamicUiJsonObject.optJSONObject(kDynamicUiExitPage) != null) {
            dynamicUiCellHashMap.put(kDynamicUiExitPage, new DynamicUiCell(dynamicUiJsonObject.optJSONObject(kDynamicUiExitPage)));
        }
        allDynamicUis.put(key, dynamicUiCellHashMap);
    }

    /**
     * If templates are already cached for the SKU's configuration, the callback gets onSuccess
     * with {result: true} right away on the calling thread. Otherwise getAndParseTemplate runs on
     * the io scheduler and its events reach the callback on the main thread.
     */
    public static void fetchDynamicTemplateIfNeed(Context context, DynamicPCUManager.DynamicPCU dynamicPCU, MDProductFactory.MDSKUInfo skuInfo,  ApiCallback<JSONObject> callback) {
        // An empty map counts as a miss and triggers a fetch.
        HashMap<String, DynamicTemplate> templateHashMap = getInstance().getAllDynamicTemplates().get(skuInfo.getConfiguration());
        if (templateHashMap != null && templateHashMap.size() > 0) {
            JSONObject success = new JSONObject();
            try {
                success.put(MDHttpHelper.kResponseResult, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onSuccess(success);
            return;
        }

        getAndParseTemplate(dynamicPCU, skuInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    // The disposable is not kept, so the request cannot be cancelled through this
                    // method.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // The response object is not passed on; callers read the results from the
                        // manager's maps.
                        if (callback != null) {
                            callback.onNext(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });

    }

    /**
     * Returns a cold Observable. Everything inside flatMap, including the blocking package
     * download and file reads, runs on whatever scheduler the subscriber chooses, so it must be
     * subscribed off the main thread, as fetchDynamicTemplateIfNeed does. The original response is
     * emitted unchanged in every case that does not throw.
     */
    public static Observable<JSONObject> getAndParseTemplate(DynamicPCUManager.DynamicPCU dynamicPCU, MDProductFactory.MDSKUInfo skuInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pcu_type", dynamicPCU.template);
        // sku_key and source are sent only for PCUs whose product comes from the API.
        if (dynamicPCU.productIsGetFromAPI) {
            params.put("sku_key", skuInfo.getKey());
            params.put("source", MyDealsSDKManager.getInstance().getMyDealsType());
        }
        return ApiClient.getService(FPApiStores.class)
                .getPCUTemplates(params)
                .flatMap(jsonObject -> {
                    // When result is false or missing, nothing is parsed, but the response is
                    // still emitted.
                    if (JSONUtil.optBoolean(jsonObject, MDHttpHelper.kResponseResult, false)) {
                        // Product and PCU info are updated before the package is handled, so they
                        // stay updated even when a later download or unzip error ends the stream.
                        setupProductInfo(jsonObject);
                        setupDynamicPcuInfo(jsonObject);
                        String packageUrl = jsonObject.optString("package");
                        if (!TextUtils.isEmpty(packageUrl)) {
                            // Example: a package path ending in /b/pcu_123.zip gives lastSeparator
                            // just before "pcu_123.zip", so zipName is "pcu_123.zip" and
                            // zipDirName is "pcu_123".
                            int lastZipIndex = packageUrl.lastIndexOf(".zip");
                            int lastSeparator = packageUrl.lastIndexOf("/");
                            String zipName = packageUrl.substring(lastSeparator + 1, lastZipIndex + 4);
                            String zipDirName = zipName.replace(".zip", "");

                            // Each package name gets its own folder under filesDir/PCUTemplates. A
                            // package with a new name unpacks into a new folder, and earlier
                            // folders are left as they are.
                            File rootTemplateDir = new File(AppInfo.getApplication().getFilesDir().getAbsolutePath() + "/PCUTemplates/");
                            File destDir = new File(rootTemplateDir, zipDirName);
                            if (!destDir.exists()) {
                                destDir.mkdirs();
                            }
                            FilenameFilter jsonFileFilter = (dir, name) -> !TextUtils.isEmpty(name) && name.endsWith(".json");
                            String[] list = destDir.list(jsonFileFilter);
                            // The download happens only when the folder holds no .json file. An
                            // already unpacked package is reused without a network call, even if
                            // the server content behind the same name has changed.
                            if (list == null || list.length <= 0) {
                                File destZip = new File(rootTemplateDir,zipName);
                                if (destZip.exists()) {
                                    //删除已经下载的zip
                                    destZip.delete();
                                }

                                // execute() blocks, which is why this must run on a background
                                // scheduler.
                                Call<ResponseBody> responseBodyCall = ApiClient.getService(ApiStores.class).downloadFileSync(jsonObject.optString("package"));
                                if (responseBodyCall != null) {
                                    // With a null body no zip is written, so opening the ZipFile
                                    // below throws and the error reaches the observer.
                                    ResponseBody body = responseBodyCall.execute().body();
                                    if (body != null) {
                                        try (BufferedSource source = body.source();
                                             BufferedSink sink = Okio.buffer(Okio.sink(new FileOutputStream(destZip)))) {
                                            sink.writeAll(source);
                                            sink.flush();
                                        }
                                    }
                                }

                                // Unzips into destDir and then deletes the zip, so the extracted
                                // .json files alone mark the package as done.
                                try (ZipFile zipFile = new ZipFile(destZip)) {
                                    FileUtil.unZipFileToDir(zipFile, destDir.getAbsolutePath());
                                }

                                if (destZip.exists()) {
                                    //删除已经下载的zip
                                    destZip.delete();
                                }
                            }

                            //解析 json 数据
                            String[] templates = destDir.list(jsonFileFilter);

                            // Keyed by each file's id field. Files that share an id overwrite one
                            // another, and the later file in the directory listing wins.
                            JSONObject templateJson = new JSONObject();
                            if (templates != null && templates.length > 0) {
                                for (String name : templates) {
                                    File jsonFile = new File(destDir, name);
                                    String jsonContent;
                                    // A file that cannot be read throws and fails the whole
                                    // stream; malformed JSON is only logged, and that file is
                                    // skipped.
                                    try (FileInputStream inputStream = new FileInputStream(jsonFile)) {
                                        jsonContent = IOUtils.toString(inputStream);
                                    }
                                    try {
                                        JSONObject json = new JSONObject(jsonContent);
                                        templateJson.put(json.optString("id"), json);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // The type comes from DynamicPCUManager's current state, not from the
                            // dynamicPCU argument. A gift or null type parses nothing from the
                            // package.
                            TemplateType templateType = DynamicPCUManager.getInstance().getTemplateType();
                            if (templateType == TemplateType.UTDTemplate) {
                                // UTD packages go to TemplateTransformHelper along with the cdn
                                // base, the weight map and printSkuMap from the response.
                                TemplateTransformHelper.parseFromUTDTemplate(templateJson, skuInfo.getConfiguration(), jsonObject.optString("cdn"), jsonObject.optJSONObject("weight"), jsonObject.optJSONObject("printSkuMap"));
                            } else if (templateType == TemplateType.DynamicTemplateV1 || templateType == TemplateType.DynamicTemplateV2) {
                                // V1 and V2 packages replace the templates for the configuration,
                                // and the weight map sets the carousel order.
                                getInstance().parseTemplateJSON(templateJson, skuInfo.getConfiguration(), templateType);
                                ArrayList<String> carouselIds = new ArrayList<>();
                                JSONObject arrangeJson = jsonObject.optJSONObject("weight");
                                if (arrangeJson != null) {
                                    Iterator<String> arrangeIds = arrangeJson.keys();
                                    while (arrangeIds.hasNext()) {
                                        carouselIds.add(arrangeIds.next());
                                    }
                                    // Orders ids by ascending weight and breaks ties by numeric
                                    // id. For example, weights {"12":2,"7":2,"30":1} give
                                    // ["30","7","12"]. If a tie involves an id that is not
                                    // numeric, the exception is logged and the comparator returns
                                    // 0, so the stable sort keeps their key order.
                                    carouselIds.sort((id1, id2) -> {
                                        int weight1 = arrangeJson.optInt(id1, 0);
                                        int weight2 = arrangeJson.optInt(id2, 0);
                                        int result = weight1 - weight2;
                                        if (result == 0) {
                                            try {
                                                int id_1 = Integer.parseInt(id1);
                                                int id_2 = Integer.parseInt(id2);
                                                result = id_1 - id_2;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        return result;
                                    });
                                }
                                // Always stored, even as an empty list when weight is missing, and
                                // it replaces the previous carousel order.
                                getInstance().getAllDynamicCarouselIds().put(skuInfo.getConfiguration(), carouselIds);
                            }
                        }
                    }

                    return Observable.just(jsonObject);
                });
    }

    /**
     * A dynamicOption in the response replaces the PCU stored under the configured PCU key and
     * rebuilds its UI cells. If the PCU constructor throws, nothing changes. If only its ui string
     * is invalid, the new PCU is already stored but its UI cells are not rebuilt.
     */
    private static void setupDynamicPcuInfo(JSONObject jsonObject) {
        JSONObject dynamicPcuJson = jsonObject.optJSONObject("dynamicOption");
        if (dynamicPcuJson != null) {
            try {
                DynamicPCUManager.DynamicPCU dynamicPCU = new DynamicPCUManager.DynamicPCU(dynamicPcuJson);
                String key = DynamicPCUManager.getInstance().getConfigPCUKey();
                DynamicPCUManager.getInstance().getDynamicPCUs().put(key, dynamicPCU);
                DynamicTemplateManager.getInstance().parseUiJson(new JSONObject(dynamicPCU.ui), key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the shared product's SKU list only when skuInfo is non-empty, and sets the banner
     * URL only when one is given, so a sparse response leaves the existing values in place.
     */
    private static void setupProductInfo(JSONObject jsonObject) {
        MDProductFactory.MDProductInfo productInfo = MDUpsellManager.getInstance().getProductInfo();
        JSONObject skuInfo = jsonObject.optJSONObject("skuInfo");
        if (skuInfo != null && skuInfo.length() > 0) {
            productInfo.getSkus().clear();
            Iterator<String> skus = skuInfo.keys();
            while (skus.hasNext()) {
                String skuKey = skus.next();
                MDProductFactory.MDSKUInfo parsedSku = MDProductFactory.getInstance().jsonToSkuInfo(skuKey, skuInfo.optJSONObject(skuKey));
                productInfo.getSkus().add(parsedSku);
            }
        }
        String banner = jsonObject.optString("banner");
        if (!TextUtils.isEmpty(banner)) {
            productInfo.setBannerUrl(banner);
        }
    }

    /**
     * Each constant's value is the string the server uses for the template type.
     */
    public enum TemplateType {
        DynamicTemplateV1("dynamic_v1"),
        DynamicTemplateV2("dynamic_v2"),
        UTDTemplate("utd"),
        FGTemplate("gift");

        private final String value;

        TemplateType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Checks constants in declaration order and returns the first one that matches either
         * case-insensitively in full or as a case-sensitive prefix. For example, "UTD" gives
         * UTDTemplate, "dynamic_v2_beta" gives DynamicTemplateV2, and "GIFT_x" gives null. Null or
         * unknown text also returns null.
         */
        public static TemplateType fromString(String text) {
            if (text != null) {
                for (TemplateType type : TemplateType.values()) {
                    if (text.equalsIgnoreCase(type.value) || text.startsWith(type.value)) {
                        return type;
                    }
                }
            }
            return null;
        }
    }
}
