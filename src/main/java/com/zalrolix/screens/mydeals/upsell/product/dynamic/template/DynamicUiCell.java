/*
 * Turns one JSON object into per-element display settings for a screen: each top-level key whose
 * value is a JSON object becomes a ViewParam, stored in a map under that key. ViewParam copies
 * flags, colours, texts, an optional raw "addition" object and numeric sizing values from its
 * object, falling back to fixed defaults for missing keys. Five keys (title, banner, cta_button,
 * no_thanks, back) are also parsed into dedicated deprecated fields. All parsing happens in the
 * constructors, and nothing is re-read later.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

//dynamic ui cell =================================================================================
public class DynamicUiCell {

    /**
     * Top-level keys of the cell JSON; any other key with an object value still gets a ViewParam
     * in viewParams, so a new element needs no constant here to be parsed.
     */
    public static final String TITLE = "title";
    public static final String BANNER = "banner";
    public static final String CTA_BUTTON = "cta_button";
    public static final String NO_THANKS = "no_thanks";
    public static final String BACK = "back";
    public static final String COLOR_ROUND_BUTTONS_BY_CANDIDATES = "color_round_buttons_by_candidates";
    public static final String SENTIMENT_BY_CANDIDATES_EDIT_TEXT_LAYOUT = "sentiment_by_candidates_edit_text_layout";
    public static final String HORIZONTAL_COMPOSE = "horizontal_compose";
    public static final String COLOR_ROUND_BUTTONS = "color_round_buttons";
    public static final String SENTIMENT_EDIT_TEXT_LAYOUT = "sentiment_edit_text_layout";
    public static final String REVEALS_DESC = "reveals_desc";
    public static final String REVEALS_VIEW = "reveals_view";
    public static final String PAGE_STYLE = "page_style";
    public static final String FRONT_BACK_TOGGLE = "front_back_toggle";
    public static final String SIZE_SWITCH = "size_switch";
    public static final String SIZE_QTY = "size_qty";
    public static final String FONT_MENU = "font_menu";
    public static final String PAGE_BG = "page_bg";
    public static final String QTY_PICKER = "qty_picker";
    public static final String QTY_PICKER_SHOPPING_CART = "qty_picker_shopping_cart";
    public static final String CHANGE_LAYOUT = "change_layout";
    public static final String WARNING_SPACE_EDIT_VIEW = "warning_space_edit";
    public static final String WARNING_SPACE_EDIT_QTY = "warning_space_edit_qty";
    public static final String APPLY_ALL_PHOTO_SLOT_DIALOG = "apply_all_photo_slot_dialog";
    public static final String SOCKS_OVERLAY_DESC = "socks_overlay_desc";
    public static final String EDIT_BUTTON = "edit_button";
    public static final String ROTATE_BUTTON = "rotate_button";
    public static final String REMOVE_BACKGROUND_BUTTON = "remove_background_button";
    public static final String ADD_TEXT_BUTTON = "add_text_button";
    public static final String PREVIEW_SELECTED_PHOTO = "preview_selected_photo";
    public static final String LONG_TITLE_CHECK_BOX = "long_title_check_box";

    /**
     * Not referenced anywhere in this class; the constructor never looks these strings up as keys.
     */
    public static final String PAGE_STYLE_PT_PCA = "pt_pca";
    public static final String PAGE_STYLE_PT_PREVIEW = "pt_preview";
    public static final String ADD_OTHER_ORDER_CONFIRM = "add_another_order_confirm";
    public static final String ADD_OTHER_SHOPPING_CART = "add_another_shopping_cart";
    public static final String ADD_OTHER_PO = "add_another_po";

    /**
     * Each deprecated field holds its own ViewParam, separate from the one stored in viewParams
     * under the same key, so changing one leaves the other unchanged; it stays null when the key
     * is missing or not an object.
     */
    @Deprecated
    public ViewParam title;
    @Deprecated
    public ViewParam banner;
    @Deprecated
    public ViewParam ctaButton;
    @Deprecated
    public ViewParam noThanks;
    @Deprecated
    public ViewParam back;
    public HashMap<String, ViewParam> viewParams = new HashMap<>();

    /**
     * Settings for one element; every field is reassigned in the constructor, so most field
     * initializers only matter for code that reads a field before construction finishes.
     */
    public static class ViewParam {
        public boolean show;
        public boolean bar_is_white;
        public String color;
        public String type;
        public String text;
        public String text_preview;
        public String border_color;
        public JSONObject addition;
        /**
         * -1 means the JSON gave no usable "index".
         */
        public int index = -1;
        public String pca_design_banner;
        public String pca_exit_banner;
        /**
         * The constructor replaces these 0.0 initializers through optDouble without a fallback, so
         * a missing or non-numeric key yields NaN, not 0.0.
         */
        public Double buttonHeightScale = 0.0;
        public Double bottomPaddingScale = 0.0;
        public float weight = 1;
        public float add_more_btn_top;
        public float add_more_btn_width;
        public float add_more_btn_height;
        public float no_thanks_btn_top;
        public float no_thanks_btn_width;
        public float no_thanks_btn_height;

        public String qty_name_singular;
        public String qty_name_plural;
        public int showName = 1;

        /**
         * json must be non-null, or the first opt call throws a NullPointerException; numeric
         * values are read as double and narrowed to float where the field is float.
         */
        public ViewParam(JSONObject json) {
            show = CommonUtils.optBoolean(json, "show", false);
            bar_is_white = JSONUtil.optBoolean(json, "bar_is_white", false);
            color = json.optString("color", "");
            type = json.optString("type", "");
            text = json.optString("text", "");
            text_preview = json.optString("text_preview","");
            // Uses org.json's one-argument optString, which gives "" for a missing key, the same
            // result as the explicit fallback on the lines above.
            border_color = json.optString("border_color");
            String _banner = json.optString("pca_design_banner","");
            String _exit_banner = json.optString("pca_exit_banner", "");
            index = json.optInt("index", -1);
            addition = json.optJSONObject("addition");
            buttonHeightScale = json.optDouble("button_height_scale");
            bottomPaddingScale = json.optDouble("bottom_padding_scale");
            // A missing "weight" gives 1, matching the field initializer; 2.5 in JSON becomes
            // 2.5f.
            weight = (float)json.optDouble("weight", 1);


            // Every "{platform}" occurrence is replaced, e.g. "hdr_{platform}.png" becomes
            // "hdr_android.png"; a URL without it is kept unchanged, and a missing key gives "".
            if (_banner.contains("{platform}")) {
                pca_design_banner = _banner.replace("{platform}", "android");
            } else {
                pca_design_banner = _banner;
            }

            if (_exit_banner.contains("{platform}")) {
                pca_exit_banner = _exit_banner.replace("{platform}", "android");
            } else {
                pca_exit_banner = _exit_banner;
            }

            // The six button measurements default to 0 when absent.
            add_more_btn_top = (float) json.optDouble("add_more_btn_top", 0);
            add_more_btn_width = (float) json.optDouble("add_more_btn_width", 0);
            add_more_btn_height = (float) json.optDouble("add_more_btn_height", 0);
            no_thanks_btn_top = (float) json.optDouble("no_thanks_btn_top", 0);
            no_thanks_btn_width = (float) json.optDouble("no_thanks_btn_width", 0);
            no_thanks_btn_height = (float) json.optDouble("no_thanks_btn_height", 0);

            qty_name_singular = json.optString("qty_name_singular", "");
            qty_name_plural = json.optString("qty_name_plural", "");
            // A missing "show_name" keeps the default 1.
            showName = json.optInt("show_name",1);


        }
    }

    /**
     * Only top-level keys are examined; objects nested deeper stay inside their parent's JSON,
     * reachable only through addition.
     */
    public DynamicUiCell(JSONObject json) {
        // A legacy key whose value is not a JSON object is skipped, as if it were absent.
        if (json.optJSONObject(TITLE) != null) {
            title = new ViewParam(json.optJSONObject(TITLE));
        }
        if(json.optJSONObject(BANNER) != null){
            banner = new ViewParam(json.optJSONObject(BANNER));
        }
        if(json.optJSONObject(CTA_BUTTON) != null){
            ctaButton = new ViewParam(json.optJSONObject(CTA_BUTTON));
        }
        if(json.optJSONObject(NO_THANKS) != null){
            noThanks = new ViewParam(json.optJSONObject(NO_THANKS));
        }
        if(json.optJSONObject(BACK) != null){
            back = new ViewParam(json.optJSONObject(BACK));
        }
        // Every key whose value is a JSON object gets a ViewParam, including the five legacy ones;
        // other values are skipped. names() returns null for an empty object, and the loop guard
        // covers that case.
        viewParams.clear();
        JSONArray objNames = json.names();
        // The names array's order does not matter, since the results go into a map keyed by name.
        for (int i = 0; objNames != null && i < objNames.length(); i++) {
            JSONObject jsonObj = json.optJSONObject(objNames.optString(i));
            if (jsonObj == null) {
                continue;
            }
            ViewParam viewParam = new ViewParam(jsonObj);
            // Keys in a JSONObject are unique, so each put adds a new entry.
            viewParams.put(objNames.optString(i), viewParam);
        }
    }
}
