/*
 * Turns one self-ink stamp template JSON object into fields when the object is constructed. These
 * include the template id, product data, print and web sizes, image URLs, a photo slot, a caption
 * slot and a list of field captions. The constructor calls parseLayoutTemplateJson, which reads
 * the top-level values and then hands the same object to _parseHelper for the slots and lists.
 * Both methods catch and only print exceptions, so a failure part-way leaves whatever was already
 * set. The JSON object passed in is kept and returned or saved by the toJSON methods. The getters
 * only read state the constructor filled in.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.template;

import android.graphics.Color;

import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayTemplate;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDFieldsCaptionItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDSelfInkTemplate extends MDBaseHolidayTemplate {
    protected int printW;
    protected int printH;
    public static String DEFAULTCAPTION = "txt";
    public static String LTID = "id";
    public static String LTX = "x";
    public static String LTY = "y";
    public static String LTALIGN = "align";
    public static String LTFONT = "font";
    public static String LTW = "w";
    public static String LTH = "h";
    public static String PANX = "pan_x";
    public static String PANY = "pan_y";
    public static String LTKERNING = "kerning";
    public static String LTLEADING = "leading";
    private static String WEBH = "web_h";
    private static String WEBW = "web_w";
    public static final String VARIANT_ID = "variant_id";
    public static final String ACTION = "action";

    private static String SORIENTATION = "orientation";
    private static String SCAPTION = "caption";
    private static String SCATEGORYID = "category_id";
    private static String SPRODUCTNAME = "product_name";
    private static String PRINTW = "print_w";
    private static String PRINTH = "print_h";
    public static String SDESIGNS = "designs";
    private static String SDIECUTS = "die_cuts";
    private static String SDIECUTID = "die_cut_id";
    private static String SPHOTO = "photo";
    private static String STEXT = "text";
    private static String SIMAGESRC = "image_src";
    private static String SIZE = "size";
    private static String COLOR = "color";
    private static String MUSTEDIT = "must_edit";
    private static String FIMAGESRC = "front_src";
    private static String OPTIONID = "option_id";
    private static String SOVERLAY = "overlay";
    private static String STHUMB = "web_icon";
    private static String MULTILINE = "multiline";
    private static String FIELDS = "fields_caption";

    /**
     * Both maps are keyed by layoutTemplateID as it stood when the URL was read, which is why
     * _parseHelper reads the id before any URL.
     */
    protected HashMap<String, String> templatephotouriMap = new HashMap<String, String>();
    protected HashMap<String, String> templatephotoFronturiMap = new HashMap<String, String>();
    protected MDSelfInkPhotoSlot photoSlot;
    protected MDSelfInkCaptionSlot captionSlot;
    protected int webH = 0;
    protected int webW = 0;
    protected String variant_id;
    protected String action;
    /**
     * Holds the very JSONObject given to the constructor, not a copy, so changes made through
     * toJSON() show up in toJSONString() and toJSONFile().
     */
    private JSONObject original_layout = null;
    /**
     * Gets one entry for each object element of "fields_caption", in array order.
     */
    private ArrayList<MDFieldsCaptionItem> fieldsList = new ArrayList<MDFieldsCaptionItem>();
    /**
     * Constructor
     * @param object Template json
     */
    public MDSelfInkTemplate(JSONObject object)
    {
        parseLayoutTemplateJson(object);
    }

    /**
     * Public instance methods
     */
    public MDSelfInkPhotoSlot getHolidayCardTemplatePhotoSlot()
    {
        return photoSlot;
    }

    public MDSelfInkCaptionSlot getHolidayCardTemplateCaptionSlot()
    {
        return captionSlot;
    }

    /**
     * Parsing creates slots only through these overridable factories, so an overriding subclass
     * decides which slot objects get filled.
     */
    protected MDSelfInkPhotoSlot newPhotoSlot()
    {
        return new MDSelfInkPhotoSlot();
    }

    protected MDSelfInkCaptionSlot newCaptionSlot()
    {
        return new MDSelfInkCaptionSlot();
    }

    /**
     * Returns null when no "image_src" was stored under the current layoutTemplateID, for example
     * when the template JSON has no such key.
     */
    public String getHolidayCardTemplatePhotoURL()
    {
        if( templatephotouriMap.containsKey(layoutTemplateID) == false )
            return null;

        return templatephotouriMap.get(layoutTemplateID);
    }

    /**
     * Same lookup against the "front_src" URLs, and null when that key was absent.
     */
    public String getHolidaCardTemplateFrontPhotoURL()
    {
        if( templatephotoFronturiMap.containsKey(layoutTemplateID) == false )
            return null;

        return templatephotoFronturiMap.get(layoutTemplateID);
    }

    /**
     * diecutID is only assigned when "die_cut_id" is present; otherwise this returns whatever the
     * base class holds.
     */
    public String getDefaultDiecutID()
    {
        return diecutID;
    }

    public int getWebH()
    {
        return webH;
    }

    public int getWebW()
    {
        return webW;
    }

    public void toJSONFile(String fileName)
    {
        FBYJsonParser.saveJSONToFile(fileName,original_layout);
    }

    /**
     * Returns null when the constructor got a null object, because original_layout is assigned
     * before the first dereference.
     */
    public String toJSONString(){
        if(original_layout==null) return null;
        return original_layout.toString();
    }
    public String getVariantId(){
        return variant_id;
    }
    public ArrayList<MDFieldsCaptionItem> getFieldsList() {
        return fieldsList;
    }

    public JSONObject toJSON()
    {
        return original_layout;
    }

    /**
     * Retrieve all of the data from the JSON layout
     * @param card_layout Layout
     */
    private void parseLayoutTemplateJson(JSONObject card_layout)
    {
        try{
        templatephotouriMap.clear();
        original_layout = card_layout;
        // opt returns null only for a missing key, so these guards keep the inherited value in
        // that case instead of throwing.
        if(card_layout.opt(LTID)!=null)
            layoutTemplateID = card_layout.getString(LTID);
        if(card_layout.opt(SCATEGORYID)!=null)
            categoryID = card_layout.getString(SCATEGORYID);
        if(card_layout.opt(SPRODUCTNAME)!=null)
            productName = card_layout.getString(SPRODUCTNAME);
        if(card_layout.opt(SCAPTION)!=null)
            templateCaption = card_layout.getString(SCAPTION);
        // optInt yields 0 for a missing or non-numeric value, so an absent "print_w" leaves printW
        // at 0; optString yields "" for a missing "option_id".
        printW = card_layout.optInt(PRINTW);
        printH = card_layout.optInt(PRINTH);
        webH = card_layout.optInt(WEBH);
        webW = card_layout.optInt(WEBW);
        optionID = card_layout.optString(OPTIONID);
        _parseHelper(card_layout);
        }catch (Exception e){
            // If an exception happens here (for example a null card_layout), _parseHelper never
            // runs, and all slots and lists stay empty.
            e.printStackTrace();
        }

    }

    /**
     * Steps run in order and one catch covers all of them, so an exception stops everything after
     * it. A bad "fields_caption" entry, for example, leaves action and variant_id null.
     */
    private void _parseHelper(JSONObject card_layout){
        try {
            if(card_layout.opt(LTID)!=null)
                layoutTemplateID = card_layout.getString(LTID);
            if(card_layout.opt(SIMAGESRC)!=null){
                String uri = card_layout.getString(SIMAGESRC);
                //Pre-cache the image
                MDResourceHelper.getInstance().downloadAndCacheImageWithUIL(uri);
                templatephotouriMap.put(layoutTemplateID, uri);
            }
            if(card_layout.opt(FIMAGESRC)!=null){
                String furi = card_layout.getString(FIMAGESRC);
                //Pre-cache the image
                MDResourceHelper.getInstance().downloadAndCacheImageWithUIL(furi);
                templatephotoFronturiMap.put(layoutTemplateID, furi);
            }
            if(card_layout.opt(SDIECUTID)!=null)
                diecutID = card_layout.getString(SDIECUTID);
            JSONObject photoObject = card_layout.optJSONObject(SPHOTO);
            // An empty "photo" object {} leaves photoSlot null, and any coordinate key that is
            // left out keeps its 0 default.
            if(photoObject!=null&&photoObject.length()>0) {
                MDSelfInkPhotoSlot slot = newPhotoSlot();
                if (photoObject.opt(LTX) != null)
                    slot.xslot = (float) photoObject.getDouble(LTX);
                if (photoObject.opt(LTY) != null)
                    slot.yslot = (float) photoObject.getDouble(LTY);
                if (photoObject.opt(LTW) != null)
                    slot.wslot = (float) photoObject.getDouble(LTW);
                if (photoObject.opt(LTH) != null)
                    slot.hslot = (float) photoObject.getDouble(LTH);
                if (photoObject.opt(PANX) != null)
                    slot.paint_x = (float) photoObject.getDouble(PANX);
                if (photoObject.opt(PANY) != null)
                    slot.paint_y = (float) photoObject.getDouble(PANY);
                photoSlot = slot;
            }
            // parse caption slot
            JSONObject textObject = card_layout.optJSONObject(STEXT);
            // Unlike the photo slot, any "text" object, even an empty one, creates a caption slot.
            if(textObject!=null){
                MDSelfInkCaptionSlot slot = newCaptionSlot();
                if(textObject.opt(LTX)!=null)
                    slot.xslot = (float)textObject.getDouble(LTX);
                if(textObject.opt(LTY)!=null)
                    slot.yslot = (float)textObject.getDouble(LTY);
                if(textObject.opt(LTW)!=null)
                    slot.wslot = (float)textObject.getDouble(LTW);
                if(textObject.opt(LTH)!=null)
                    slot.hslot = (float)textObject.getDouble(LTH);
                if(textObject.opt(DEFAULTCAPTION)!=null)
                    slot.caption = textObject.getString(DEFAULTCAPTION);
                // Absent align, kerning and leading keys keep the slot's "LEFT" and "0" defaults.
                slot.fontName = textObject.optString(LTFONT);
                slot.align = textObject.optString(LTALIGN, slot.align);
                slot.kerning = textObject.optString(LTKERNING, slot.kerning);
                slot.leading = textObject.optString(LTLEADING, slot.leading);
                // optBoolean gives false when "multiline" is absent.
                slot.isMultiLine = textObject.optBoolean(MULTILINE);
                // A missing "must_edit" counts as 1, so editing is required by default. Only the
                // value 1 gives true; 0 or 2 give false.
                slot.mustEdit = textObject.optInt(MUSTEDIT, 1) == 1;
                try{
                    // The value gets a "#" prefix, so "FF0000" becomes "#FF0000". An absent key
                    // gives just "#", which parseColor rejects, and the slot then stays white.
                    slot.color = Color.parseColor("#"+textObject.optString(COLOR));
                }catch(Exception e){e.printStackTrace();}
                // Absent size keeps the slot's default of 12.
                slot.size = textObject.optInt(SIZE, slot.size);
                // The whole text object is kept, so getOptionsMap also returns the keys already
                // parsed above, such as "x" and "size".
                slot.optionsObject = textObject;
                captionSlot = slot;
            }
            JSONArray fieldsArray = card_layout.optJSONArray(FIELDS);
            // Elements that are not objects are skipped. An object missing any of the eight keys,
            // or holding a value of the wrong type, makes getInt or getString throw, and that ends
            // all parsing.
            if(fieldsArray!=null) {
                int len = fieldsArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject fieldJson = fieldsArray.optJSONObject(i);
                    if(fieldJson!=null) {
                        MDFieldsCaptionItem item = new MDFieldsCaptionItem();
                        item.setId(fieldJson.getInt("id"));
                        item.setCaption(fieldJson.getString("caption"));
                        item.setDesign_id(fieldJson.getInt("design_id"));
                        item.setHint_text(fieldJson.getString("hint_text"));
                        item.setGroup_id(fieldJson.getInt("group_id"));
                        item.setMax_char_count(fieldJson.getInt("max_char_count"));
                        item.setSort(fieldJson.getInt("sort"));
                        item.setSort_order(fieldJson.getInt("sort_order"));
                        fieldsList.add(item);
                    }
                }
            }
            // Set to a fixed value and never read from the JSON; it is assigned only if every
            // earlier step succeeded.
            action = "rubberStamps";

            // getString throws when "variant_id" is missing, which leaves variant_id null. Because
            // this is the last step, everything parsed before it survives.
            variant_id = card_layout.getString("variant_id");

        }catch(Exception e){
            // The exception is only printed, so the caller gets a partly filled template with no
            // error signal.
            e.printStackTrace();
        }
    }
}
