package com.zalrolix.screens.mydeals.upsell.holidaycard.template;

import android.graphics.Color;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.screens.mydeals.upsell.base.holiday.MDBaseHolidayTemplate;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One greeting card design as the server's "designs" list gives it: its pictures, its photo and
 * text areas and the die cuts (shapes) it can be cut to.
 */
public class MDHolidayCardTemplate extends MDBaseHolidayTemplate {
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

    private static String SCAPTION = "caption";
    private static String SCATEGORYID = "category_id";
    private static String SPRODUCTNAME = "product_name";
    private static String PRINTW = "print_w";
    private static String PRINTH = "print_h";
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
    private static String MULTILINE = "multiline";

    protected HashMap<String, String> templatephotouriMap = new HashMap<String, String>();
    protected HashMap<String, String> templatephotoFronturiMap = new HashMap<String, String>();
    protected MDHolidayCardPhotoSlot photoSlot;
    protected MDHolidayCardCaptionSlot captionSlot;
    protected ArrayList<MDHolidayCardDieCut> diecuts = new ArrayList<>();
    protected int webH = 0;
    protected int webW = 0;
    private JSONObject original_layout = null;

    /**
     * @param object Template json
     */
    public MDHolidayCardTemplate(JSONObject object)
    {
        parseLayoutTemplateJson(object);
    }

    public MDHolidayCardPhotoSlot getHolidayCardTemplatePhotoSlot()
    {
        return photoSlot;
    }

    public MDHolidayCardCaptionSlot getHolidayCardTemplateCaptionSlot()
    {
        return captionSlot;
    }

    public String getHolidayCardTemplatePhotoURL()
    {
        if( templatephotouriMap.containsKey(layoutTemplateID) == false )
            return null;

        return templatephotouriMap.get(layoutTemplateID);
    }

    public String getHolidaCardTemplateFrontPhotoURL()
    {
        if( templatephotoFronturiMap.containsKey(layoutTemplateID) == false )
            return null;

        return templatephotoFronturiMap.get(layoutTemplateID);
    }

    public String getDefaultDiecutID()
    {
        return diecutID;
    }

    public ArrayList<MDHolidayCardDieCut> getDiecuts()
    {
        return diecuts;
    }

    /**
     * The die cut with this id, or null when the design has none by that id.
     */
    public MDHolidayCardDieCut getDiecut(String id)
    {
        if (TextUtils.isEmpty(id))
            return null;
        for (MDHolidayCardDieCut diecut : diecuts) {
            if (id.equals(diecut.diecutID))
                return diecut;
        }
        return null;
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

    public String toJSONString(){
        if(original_layout==null) return null;
        return original_layout.toString();
    }

    public JSONObject toJSON()
    {
        return original_layout;
    }

    private void parseLayoutTemplateJson(JSONObject card_layout)
    {
        try{
            templatephotouriMap.clear();
            original_layout = card_layout;
            if(card_layout.opt(LTID)!=null)
                layoutTemplateID = card_layout.getString(LTID);
            if(card_layout.opt(SCATEGORYID)!=null)
                categoryID = card_layout.getString(SCATEGORYID);
            if(card_layout.opt(SPRODUCTNAME)!=null)
                productName = card_layout.getString(SPRODUCTNAME);
            if(card_layout.opt(SCAPTION)!=null)
                templateCaption = card_layout.getString(SCAPTION);
            printW = card_layout.optInt(PRINTW);
            printH = card_layout.optInt(PRINTH);
            webH = card_layout.optInt(WEBH);
            webW = card_layout.optInt(WEBW);
            optionID = card_layout.optString(OPTIONID);
            _parseHelper(card_layout);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void _parseHelper(JSONObject card_layout){
        try {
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
            JSONArray diecutArray = card_layout.optJSONArray(SDIECUTS);
            if (diecutArray != null) {
                for (int i = 0; i < diecutArray.length(); i++) {
                    JSONObject diecutObject = diecutArray.optJSONObject(i);
                    if (diecutObject != null)
                        diecuts.add(MDHolidayCardDieCut.fromJSON(diecutObject));
                }
            }
            JSONObject photoObject = card_layout.optJSONObject(SPHOTO);
            if(photoObject!=null&&photoObject.length()>0) {
                MDHolidayCardPhotoSlot slot = new MDHolidayCardPhotoSlot();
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
            JSONObject textObject = card_layout.optJSONObject(STEXT);
            if(textObject!=null){
                MDHolidayCardCaptionSlot slot = new MDHolidayCardCaptionSlot();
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
                slot.fontName = textObject.optString(LTFONT);
                slot.align = textObject.optString(LTALIGN);
                slot.kerning = textObject.optString(LTKERNING);
                slot.leading = textObject.optString(LTLEADING);
                slot.isMultiLine = textObject.optBoolean(MULTILINE);
                slot.mustEdit = textObject.optInt(MUSTEDIT, 1) == 1;
                try{
                    slot.color = Color.parseColor("#"+textObject.optString(COLOR));
                }catch(Exception e){e.printStackTrace();}
                slot.size = textObject.optInt(SIZE);
                slot.optionsObject = textObject;
                captionSlot = slot;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
