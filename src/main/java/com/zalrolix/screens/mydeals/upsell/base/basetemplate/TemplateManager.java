/*
 * Keeps the upsell product templates in one eagerly created singleton, filled from a server result
 * and read by the editing screens. updateTemplates parses the journal section of a JSON result
 * into a static map and starts a font download for each caption slot. configParam then copies that
 * map into the instance's mTemplates only when the current product type is JOURNAL, and loads the
 * last edited template id stored under a key prefixed by the product type value. So
 * updateTemplates has to run before configParam for journal templates to be visible.
 * cacheAllImageAssets gathers sample, mask-layer, colour and overlay URLs from every product
 * source into one JSON array for MDResourceHelper.
 */
package com.zalrolix.screens.mydeals.upsell.base.basetemplate;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskColorBg;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugTemplate;
import com.zalrolix.screens.mydeals.upsell.product.pillow.template.PillowTemplate;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateManager {

    public static final int FRONT = 0;
    public static final int BACK = 1;

    private static TemplateManager mInstance = new TemplateManager();

    public static TemplateManager getInstance(){
        return mInstance;
    }
    private TemplateManager() {}

    //template
    private static String kTemplates = "templates";

    private static String kTemplatesJournal = "journal";

    //Journal
    private static HashMap<String, JournalTemplate> m_journal_templates = new HashMap<String,JournalTemplate>();

    /**
     * Values are stored as Object, so callers pick the element type through the unchecked casts in
     * getTemplates and getTemplate. configParam replaces the contents only for JOURNAL, so for
     * other product types the map keeps whatever it held before.
     */
    private HashMap<String,Object> mTemplates = new HashMap<>();

    private HashMap<String,String> mOverlays = new HashMap<>();

    /**
     * Stays empty until configParam reads the persisted value, and is not refreshed by
     * saveLastEditTemplateId.
     */
    private String lastEditTemplateId = "";

    /**
     * Does nothing when there is no product info, leaving both mTemplates and lastEditTemplateId
     * unchanged.
     */
    public void configParam(){
        if (MDUpsellManager.getInstance().getProductInfo()!=null){
            if (MDUpsellManager.getInstance().getProductInfo().getType() == MD_UPSELL_TYPE.JOURNAL){
                mTemplates.clear();
                mTemplates.putAll(m_journal_templates);
            }
            // The key is the product type's value followed by "_last_edit_template_id"; a missing
            // entry yields the empty string.
            lastEditTemplateId = PersistData.instance().getString(MDUpsellManager.getInstance().getProductInfo().getType().getValue()+"_last_edit_template_id", "");
        }
    }

    public String getLastEditTemplateId(){
        return lastEditTemplateId;
    }

    /**
     * Needs non-null product info, or the chained call throws. Only the stored preference changes;
     * getLastEditTemplateId returns the new id after the next configParam.
     */
    public void saveLastEditTemplateId(String id){
        PersistData.instance().putString(MDUpsellManager.getInstance().getProductInfo().getType().getValue()+"_last_edit_template_id", id);
    }

    /**
     * The key is built from the argument itself, so this removes a saved entry only when the
     * argument equals the product type value used as the prefix in saveLastEditTemplateId.
     */
    public void removeLastEditTemplateId(String id){
        PersistData.instance().remove(id+"_last_edit_template_id");
    }

    /**
     * Returns the live map, not a copy. A wrong T only fails with ClassCastException where an
     * element is used.
     */
    public <T> HashMap<String,T> getTemplates(){
        return (HashMap<String, T>) mTemplates;
    }

    /**
     * Returns null for an empty id, an empty map or an unknown id.
     */
    public <T> T getTemplate(String templateId){
        if (!TextUtils.isEmpty(templateId) && mTemplates != null && mTemplates.size()>0){
            return (T) mTemplates.get(templateId);
        }
        return null;
    }

    public HashMap<String,String> getOverlays(){
        return mOverlays;
    }

    //更新模板信息,全部数据
    public static void updateTemplates(JSONObject result) {
        // With no "templates" object, the existing journal map is left as it was.
        JSONObject templates = result.optJSONObject(kTemplates);
        if (templates == null){
            return;
        }


        JSONObject journal_templates = templates.optJSONObject(kTemplatesJournal);
        // The journal map is cleared only when a journal section is present, so a result without
        // one keeps the earlier templates.
        if (journal_templates != null){
            m_journal_templates.clear();

            Iterator<String> keys = journal_templates.keys();
            String key = "";
            JSONObject template = null;
            while (keys.hasNext()) {
                key = keys.next();
                // Keys whose value is JSON null are skipped and do not appear in the map.
                if (journal_templates.isNull(key)) {
                    continue;
                }

                Log.d("JournalTemplate",String.format("template id--->%s",key));

                template = journal_templates.optJSONObject(key);
                JournalTemplate journal_template = new JournalTemplate(template);
                // The template id is the JSON key, not a field inside the template object.
                journal_template.setTemplateId(key);

                m_journal_templates.put(key, journal_template);

                // Starts one font download per caption slot of every parsed template.
                for (CaptionSlot captionSlot:  journal_template.getCaptionSlots()){
                    MDFontCacheManager.getInstance().downloadAndCacheFont(captionSlot.face_url);
                }
            }
        }
    }


    /**
     * 缓存所有模板数据
     */
    public void cacheAllImageAssets(){
        // Collects URLs from all product types into a single array, in the order mugs, mug
        // overlays, pillows, pillow overlays, journals, masks, mask overlays.
        JSONArray array = new JSONArray();

        Map<String,MugTemplate> mugTemplates = PreferencesRepository.getInstance().getMugTemplates();
        if (mugTemplates != null && mugTemplates .size()>0){
            for (MugTemplate template : mugTemplates.values()){
                array.put(template.getSampleUrl());
                array.put(template.getMaskLayer());
            }
        }

        Map<String,String> mugs_overlays = PreferencesRepository.getInstance().getMugOverlays();
        if (mugs_overlays != null && mugs_overlays .size()>0){
            for (String overlayUrl : mugs_overlays.values()){
                array.put(overlayUrl);
            }
        }

        Map<String,PillowTemplate> pillows = PreferencesRepository.getInstance().getPillowTemplates();
        if (pillows != null && pillows .size()>0){
            for (PillowTemplate template : pillows.values()){
                array.put(template.getSampleUrl());
                array.put(template.getMaskLayer());
            }
        }

        Map<String,String> pillows_overlays = PreferencesRepository.getInstance().getPillowOverlays();
        if (pillows_overlays != null && pillows_overlays .size()>0){
            for (String overlayUrl : pillows_overlays.values()){
                array.put(overlayUrl);
            }
        }

        if (m_journal_templates != null && m_journal_templates .size()>0){
            for (JournalTemplate template : m_journal_templates.values()){
                array.put(template.getSampleUrl());
                array.put(template.getMaskLayer());
            }
        }

        Map<String,MaskTemplate> masks  = MaskTemplateManager.getMaskTemplates();
        if (masks != null && masks .size()>0){
            for (MaskTemplate template : masks.values()){
                array.put(template.getSampleUrl());
                array.put(template.getMaskLayer());

                // Each mask colour background adds two entries, foreground then background.
                if (template.getMaskColorBgs().size()>0) {

                    for (MaskColorBg color : template.getMaskColorBgs()) {
                        array.put(color.foreground);
                        array.put(color.background);
                    }

                }

            }
        }

        HashMap<String,String> masks_overlays  = MaskTemplateManager.getMaskOverlays();
        if (masks_overlays != null && masks_overlays .size()>0){
            for (String overlayUrl : masks_overlays.values()){
                array.put(overlayUrl);
            }
        }

        // Hands the whole collected list to the resource helper in one call.
        MDResourceHelper.getInstance().initPicMap(array);
    }

}
