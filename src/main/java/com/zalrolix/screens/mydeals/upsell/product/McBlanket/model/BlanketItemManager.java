/*
 * Keeps one BlanketItem per template group identifier in memory, and persists the current template
 * ID through PersistData. getCurrentItem follows current template ID, then template, then group
 * identifier, then item, creating the item on first use. The photo-count queries compare the
 * current template's slots with the current item's photos. clearBlanketItems resets the current ID
 * and the map, and deletes cached .json files under a lock. For deeplink or drawer upsell sources
 * it also archives the blanket deeplink.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket.model;

import android.content.Context;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplateManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BlanketItemManager {
    private static BlanketItemManager m_instance = null;
    /**
     * Taken only in clearBlanketItemFile; the item map is not guarded by it.
     */
    protected final Lock _lock = new ReentrantLock();

    // key: group identifier, value: BlanketItem
    protected HashMap<String, BlanketItem> m_blanketItems = new HashMap<>();

    protected BlanketItemManager() {
    }
    public static BlanketItemManager getInstance() {
        if (m_instance == null) {
            m_instance = new BlanketItemManager();
        }
        return m_instance;
    }

    public String getCurrentTemplateID() {
        // Same key as setCurrentTemplateID; a null result means no current template is chosen.
        return PersistData.instance().getString("blanket_current_template_id", null);
    }

    public void setCurrentTemplateID(String template_id) {
        PersistData.instance().putString("blanket_current_template_id", template_id);
    }

    /**
     * Returns null when no ID is stored or BlanketTemplateManager does not know the template.
     * Templates with the same group identifier resolve to one shared item.
     */
    public BlanketItem getCurrentItem() {
        String template_id = getCurrentTemplateID();
        if (TextUtils.isEmpty(template_id)) {
            return null;
        }

        BlanketTemplate template = BlanketTemplateManager.getInstance().get(template_id);
        if(template==null)
            return null;
        String key = template.getGroupIdentifer();
        return BlanketItemManager.getInstance().getBlanketItem(key);
    }

    public void addBlanketItem(String key, BlanketItem blanketItem) {
        m_blanketItems.put(key, blanketItem);
    }


    private static final String TAG = BlanketItemManager.class.getSimpleName();

    /**
     * Creates and registers an item on first request, so null comes back only for an empty group
     * ID. A new item takes the group ID as its template ID, along with the constructor defaults:
     * quantity 1 and the current or default SKU.
     */
    public BlanketItem getBlanketItem(String group_id) {
        if (m_blanketItems == null || TextUtils.isEmpty(group_id)) {
            Log.e(TAG, "m_blanketItems == null || group_id==null!");
            return null;
        }

        BlanketItem blanket =  m_blanketItems.get(group_id);
        if(blanket == null) {
            blanket = new BlanketItem(group_id);
            BlanketItemManager.getInstance().addBlanketItem(group_id, blanket);
        }

        return blanket;
    }


    /**
     * Sets the same SKU key on every item already in the map. Items created later take their SKU
     * from the constructor instead.
     */
    public void updateAllItemSKU(MDProductFactory.MDSKUInfo skuInfo) {
        if (skuInfo == null || m_blanketItems == null)
            return;
        for (Map.Entry<String, BlanketItem> vv : m_blanketItems.entrySet()) {
            BlanketItem item = vv.getValue();
            if (item != null) {
                item.setSkuKey(skuInfo.getKey());
            }
        }
    }


    /**
     * Calls loadBlanketItemFromFile once for each template with a non-empty group ID and does not
     * use the returned item.
     */
    public void restoreItems(ArrayList<BlanketTemplate> layoutTemplates) {

        if (layoutTemplates == null || layoutTemplates.isEmpty())
            return;

        for (BlanketTemplate template: layoutTemplates) {
            String groupID = template.getGroupIdentifer();
            if(!TextUtils.isEmpty(groupID)) {
                BlanketItemManager.getInstance().loadBlanketItemFromFile(groupID);
            }
        }

    }

    /**
     * Clearing the current template ID first makes getCurrentItem return null before the map and
     * cache files are emptied. The deeplink archive step runs only when the upsell source is
     * deeplink or drawer.
     */
    public void clearBlanketItems() {
        BlanketItemManager.getInstance().setCurrentTemplateID(null);
        m_blanketItems.clear();
        clearBlanketItemFile();

        if (MDUpsellManager.getInstance().getMdUpsellFrom() != null
                && (MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.PCU_FROM_DEEPLINK
                || MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.PCU_FROM_DRAWER)) {
            MDUpsellManager.getInstance().archiveDeeplink(MD_UPSELL_TYPE.BLANKET);
        }
    }


    private BlanketItem loadBlanketItemFromFile(String group_id) {
        return null;
    }

    public boolean saveBlanketItemToFile(String group_id) {
        return false;
    }


    /**
     * Deletes only names ending in .json inside the blanket cache directory. A failed delete is
     * logged and the loop moves on to the next file.
     */
    private boolean clearBlanketItemFile() {
        _lock.lock();
        try {
            Context context = AppInfo.getApplication();
            String cachePath = MDCart.getBlanketCachePath(context);
            File cacheDir = new File(cachePath);
            if (cacheDir == null || !cacheDir.exists() || !cacheDir.isDirectory())
                return false;

            String[] jsons = cacheDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".json");
                }
            });

            // If list returns null, this loop throws, the outer catch prints it, and finally still
            // releases the lock.
            for (String json : jsons) {
                try {
                    File thisFile = new File(cacheDir + "/" + json);
                    boolean isDeleted = thisFile.delete();
                    if (!isDeleted) {
                        Log.e(TAG, "Item delete failed by : " + json);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "Item delete failed by : " + json);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            _lock.unlock();
        }

        return false;
    }

    /**
     * Returns true on the first slot of the current template whose photo has a non-empty item ID.
     * Slots are matched to photos by slot name.
     */
    public boolean isAddedPhoto() {

        BlanketItem item = this.getCurrentItem();
        if (item == null) return false;

        String template_id = getCurrentTemplateID();
        if(TextUtils.isEmpty(template_id))
            return false;

        BlanketTemplate template = BlanketTemplateManager.getInstance().get(template_id);

        ArrayList<BlanketPhotoSlot> slots = template.getPhotoSlots();

        boolean photos_added = false;
        for(BlanketPhotoSlot slot: slots){
            String slot_id = slot.pslotName;
            BlanketPhoto bphoto = item.getPhoto(slot_id);
            if(bphoto==null || TextUtils.isEmpty(bphoto.itemID))
                continue;
            //now photo is added
            photos_added = true;
            break;
        }

        return photos_added;
    }


    /**
     * Needs every slot to have a photo with a non-empty item ID. A template with no slots yields
     * true, while a missing current item yields false.
     */
    public boolean isAddedAllPhotos() {

        BlanketItem item = this.getCurrentItem();
        if (item == null) return false;

        String template_id = getCurrentTemplateID();
        if(TextUtils.isEmpty(template_id))
            return false;

        BlanketTemplate template = BlanketTemplateManager.getInstance().get(template_id);

        ArrayList<BlanketPhotoSlot> slots = template.getPhotoSlots();

        boolean photos_added = true;
        for(BlanketPhotoSlot slot: slots){
            String slot_id = slot.pslotName;
            BlanketPhoto bphoto = item.getPhoto(slot_id);
            if(bphoto==null){
                photos_added = false;
                break;
            }
            if(TextUtils.isEmpty(bphoto.itemID)){
                photos_added = false;
                break;
            }

        }

        return photos_added;

    }

    /**
     * -1 means there is no current item, which is distinct from 0 filled slots. Example: with
     * three slots, where two photos have item IDs and one photo has an empty item ID, the result
     * is 2.
     */
    public int getAddedPhotosNum() {

        BlanketItem item = this.getCurrentItem();
        if (item == null) return -1;

        String template_id = getCurrentTemplateID();
        if(TextUtils.isEmpty(template_id))
            return -1;

        BlanketTemplate template = BlanketTemplateManager.getInstance().get(template_id);

        ArrayList<BlanketPhotoSlot> slots = template.getPhotoSlots();

        int got_photos_num = 0;
        for(BlanketPhotoSlot slot: slots){
            String slot_id = slot.pslotName;
            BlanketPhoto bphoto = item.getPhoto(slot_id);
            if(bphoto==null){
                continue;
            }
            if(TextUtils.isEmpty(bphoto.itemID)){
                continue;
            }

            got_photos_num++;

        }

        return got_photos_num;

    }


}
