/*
 * Process-wide registry of blanket templates, built from two JSON payloads. parseTemplateJSON
 * turns each keyed entry into a BlanketTemplate and indexes it three ways: by template id, by
 * group identifier, and by ratio into three lists sorted by sort index. parseTemplateOverlayJSON
 * maps orientation keys to overlay strings. Lookups by size go through getRatioType or
 * getOverlayType, which turn physical dimensions into enum values. Each parse clears its own maps
 * first, so it replaces earlier data, and lookups made before parsing find nothing and return
 * null.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket.template;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlanketTemplateManager {
    public enum ETYPE_RATIO {ratio_30x40("30x40"), ratio_50x60("50x60"), ratio_60x80("60x80");
        private String value;
        ETYPE_RATIO(String s){ value = s;}
        public String getValue(){return value;} }

    /**
     * Unlike the ratio, the overlay depends on orientation: 30x40 and 60x80 share overlay_3x4,
     * while their landscape forms share overlay_4x3.
     */
    public enum ETYPE_OVERLAY  {overlay_3x4, overlay_4x3, overlay_5x6, overlay_6x5}

    private static BlanketTemplateManager instance;
    private static final String TAG = "BlanketTemplateManager";


    private HashMap<ETYPE_RATIO, ArrayList<BlanketTemplate>> templateMap = new HashMap<ETYPE_RATIO,ArrayList<BlanketTemplate>>();
    private HashMap<ETYPE_OVERLAY, String> overlayMap = new HashMap<ETYPE_OVERLAY,String>();

    // We have two situation when search a blanket template: 1, group identifer, 2 Template Id.
    // when search by template id, we not know the ratio at first, so we keep all blanket
    // templates with identify of template id in here.
    private HashMap<String, BlanketTemplate> allTemplateMap = new HashMap<String, BlanketTemplate>();

    // only for search
    private HashMap<String, ArrayList<BlanketTemplate>> templateGroupMap = new HashMap<String,ArrayList<BlanketTemplate>>();

    private BlanketTemplateManager(){}

    /**
     * Creates the instance on first call and returns that same object afterwards, so every caller
     * sees the maps filled by the last parse.
     */
    public static BlanketTemplateManager getInstance()
    {
        if(instance==null){
            instance = new BlanketTemplateManager();
        }
        return instance;
    }

    /**
     * Ignores orientation: 30x40 and 40x30 both give ratio_30x40. The side 60 appears in two
     * ratios and is told apart by the other side (60x50 gives 50x60, 60x80 gives 60x80). Any other
     * pair gives null.
     */
    static public ETYPE_RATIO getRatioType(int width, int height){
        if((width==30&&height==40)||(width==40&&height==30))
            return ETYPE_RATIO.ratio_30x40;
        else if((width==50 && height==60)||(width==60&&height==50))
            return  ETYPE_RATIO.ratio_50x60;
        else if((width==60&&height==80)||(width==80&&height==60))
            return  ETYPE_RATIO.ratio_60x80;
        else
            return null;
    }

    /**
     * Depends on orientation: 80x60 gives overlay_4x3, 60x50 gives overlay_6x5. Sizes outside the
     * six listed pairs give null.
     */
    static public ETYPE_OVERLAY getOverlayType(int width, int height){
        if((width==30&&height==40)||(width==60&&height==80))
            return ETYPE_OVERLAY.overlay_3x4;
        else if((width==40&&height==30)||(width==80&&height==60))
            return  ETYPE_OVERLAY.overlay_4x3;
        else if(width==50 && height==60)
            return  ETYPE_OVERLAY.overlay_5x6;
        else if(width==60&&height==50)
            return  ETYPE_OVERLAY.overlay_6x5;
        else
            return null;
    }

    /**
     * Each top-level key is a template id and its value is that template's layout object.
     */
    public void parseTemplateJSON(JSONObject jsonObject) {
        allTemplateMap.clear();
        templateGroupMap.clear();

        templateMap.clear();
        final  ArrayList<BlanketTemplate> mc30x40 = new ArrayList<BlanketTemplate>();
        final ArrayList<BlanketTemplate> mc50x60 = new ArrayList<BlanketTemplate>();
        final ArrayList<BlanketTemplate> mc60x80 = new ArrayList<BlanketTemplate>();

        templateMap.put(ETYPE_RATIO.ratio_30x40,mc30x40);
        templateMap.put(ETYPE_RATIO.ratio_50x60,mc50x60);
        templateMap.put(ETYPE_RATIO.ratio_60x80,mc60x80);


        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String tmpId = iterator.next();
            // Explicit JSON nulls are skipped. A value that is not an object reaches the
            // constructor as null, and the resulting zero-size template is still indexed by id and
            // group.
            if(!jsonObject.isNull(tmpId)){
                Log.d("BlanketTemplate",String.format("template id--->%s",tmpId));
                BlanketTemplate template = new BlanketTemplate(jsonObject.optJSONObject(tmpId));
                template.setTemplateId(tmpId);

                allTemplateMap.put(tmpId,template);

                // A template whose size matches none of the three ratios is indexed only by id and
                // group, not in any ratio list.
                ETYPE_RATIO ratio =  getRatioType(template.width,template.height);
                if(ratio == ETYPE_RATIO.ratio_30x40){
                    mc30x40.add(template);
                }else if(ratio == ETYPE_RATIO.ratio_50x60){
                    mc50x60.add(template);
                }else if(ratio == ETYPE_RATIO.ratio_60x80){
                    mc60x80.add(template);
                }

                // A group's list is created the first time the group appears. Templates without
                // group_identifier all land under "", because optString returns an empty string
                // for a missing key.
                ArrayList<BlanketTemplate> tg = null;
                String groupIdentifer =  template.getGroupIdentifer();
                if(templateGroupMap.containsKey(groupIdentifer)){
                    tg = templateGroupMap.get(groupIdentifer);
                }else{
                    tg = new ArrayList<BlanketTemplate>();
                    templateGroupMap.put(groupIdentifer,tg);
                }
                tg.add(template);

            }
        }

        // Only the ratio lists are sorted, after all inserts; the group lists keep key-iteration
        // order.
        sortTemplates(mc30x40);
        sortTemplates(mc50x60);
        sortTemplates(mc60x80);
    }

    /**
     * Keys are matched without regard to case, so "Portrait_34" maps to overlay_3x4.
     */
    public void parseTemplateOverlayJSON(JSONObject jsonObject){
        overlayMap.clear();

        JSONArray keys = jsonObject.names();
        for(int i=0;keys!=null&&i<keys.length();i++){
            String key = "";
            try {
                key = keys.get(i).toString();
                String val = jsonObject.optString(key);
                ETYPE_OVERLAY type = null;
                if(key.equalsIgnoreCase("portrait_34"))
                    type = ETYPE_OVERLAY.overlay_3x4;
                else if(key.equalsIgnoreCase("landscape_34"))
                    type = ETYPE_OVERLAY.overlay_4x3;
                else if(key.equalsIgnoreCase("portrait_56"))
                    type = ETYPE_OVERLAY.overlay_5x6;
                else if(key.equalsIgnoreCase("landscape_56"))
                    type = ETYPE_OVERLAY.overlay_6x5;
                // An unrecognised key leaves type null, and HashMap stores its value under the
                // null key. Size lookups never reach that entry, because getOverlayType returning
                // null stops at the early return.
                overlayMap.put(type,val);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Returns the first template in the group's list whose ratio matches. For example, ("g", 40,
     * 30) resolves to ratio_30x40 and returns the earliest ratio_30x40 template parsed for "g".
     */
    public BlanketTemplate get(String groupIdentifer, int width, int height){
        if(TextUtils.isEmpty(groupIdentifer))
            return null;
        ETYPE_RATIO ratio =   getRatioType(width, height);
        ArrayList<BlanketTemplate> tmp = templateGroupMap.get(groupIdentifer);

        if(groupIdentifer==null||ratio==null||tmp==null)
            return null;
        for (BlanketTemplate tm:tmp
                ) {
            if(tm.getRatioType()==ratio)
                return tm;
        }
        return null;
    }

    /**
     * Returns null for an empty id, before any parse, or for an unknown id.
     */
    public BlanketTemplate get(String templateId){
        if(TextUtils.isEmpty(templateId)||allTemplateMap==null||allTemplateMap.isEmpty())
            return null;
        return allTemplateMap.get(templateId);
    }

    public ArrayList<BlanketTemplate> getTemplates(String groupIdentifer){
        if(templateGroupMap==null)
            return null;
        return templateGroupMap.get(groupIdentifer);
    }

    /**
     * Resolves the id to its group and returns every template in that group, including the one
     * asked for.
     */
    public ArrayList<BlanketTemplate> getTemplatesByTemplateId(String templateId){
        BlanketTemplate blanketTemplate = get(templateId);
        if(blanketTemplate==null)
            return null;
        return getTemplates(blanketTemplate.getGroupIdentifer());
    }

    public ArrayList<BlanketTemplate> getTemplates(ETYPE_RATIO ratio){
        if(templateMap==null)
            return null;
        return templateMap.get(ratio);
    }

    /**
     * For example, 80x60 maps to ratio_60x80 and returns that sorted list. The list is the
     * manager's own instance, so changes made to it by a caller alter the index.
     */
    public ArrayList<BlanketTemplate> getTemplates(int width, int height){
        if(templateMap==null)
            return null;
        ETYPE_RATIO ratio = getRatioType(width,height);
        if(ratio==null)
            return null;
        return templateMap.get(ratio);
    }

    /**
     * Sorts ascending by sort index in place. Templates missing sort_index parse to 0 and come
     * first, and ties keep their insertion order because List.sort is stable.
     */
    private void sortTemplates(ArrayList<BlanketTemplate> teamplates){
        if(teamplates==null||teamplates.isEmpty())
            return;
        teamplates.sort(Comparator.comparingInt(BlanketTemplate::getSortIndex));
    }

    /**
     * For example, 60x80 maps to overlay_3x4 and returns the string parsed from "portrait_34", or
     * null if that key never appeared.
     */
    public String getOverlay(int width, int height){
        if(overlayMap==null)
            return null;
        ETYPE_OVERLAY type = getOverlayType(width,height);
        if(type==null)
            return null;
        return overlayMap.get(type);
    }
}
