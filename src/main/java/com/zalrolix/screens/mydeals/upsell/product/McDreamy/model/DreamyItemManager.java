/*
 * Keeps one DreamyItem per template ID in a process-wide instance, creating items on first
 * request, and remembers which template is current through a persisted string. getCurrentItem
 * resolves that persisted ID to a pillow template from PreferencesRepository and then to its item.
 * The photo-progress queries walk that template's photo slots and check the current item's photo
 * for each slot. updateAllItemSKU pushes one SKU key onto every cached item. clearDreamyItems
 * resets the current ID, empties the cache, deletes cached .json files under a lock and, for
 * deeplink or drawer entry, archives the pillow deeplink.
 */
package com.zalrolix.screens.mydeals.upsell.product.McDreamy.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDCart;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowPhoto;
import com.zalrolix.screens.mydeals.upsell.product.pillow.template.PillowPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.pillow.template.PillowTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DreamyItemManager {

	private static final String TAG = DreamyItemManager.class.getSimpleName();

    private static DreamyItemManager m_instance = null;

    public static DreamyItemManager getInstance() {
        if (m_instance == null) {
            m_instance = new DreamyItemManager();
        }
        return m_instance;
    }

    /**
     * Items keyed by template ID; within this class it is filled by getDreamyItem and
     * addDreamyItem and emptied only by clearDreamyItems.
     */
    protected HashMap<String, DreamyItem> m_items = new HashMap<>();
    /**
     * Held around the file deletion in clearDreamyItemFile.
     */
    protected final Lock _lock = new ReentrantLock();

    protected DreamyItemManager() {
    }

    public String getCurrentTemplateID() {
        // Shares its key with setCurrentTemplateID; gives null when nothing is stored or after
        // clearDreamyItems writes null.
        return PersistData.instance().getString("dreamy_current_template_id", null);
    }

    public void setCurrentTemplateID(String template_id) {
        PersistData.instance().putString("dreamy_current_template_id", template_id);
    }

    /**
     * Needs both a stored ID and a template that PreferencesRepository finds for it, otherwise
     * null. The item is then fetched by the template's own ID through getDreamyItem, which creates
     * one if none is cached.
     */
    public DreamyItem getCurrentItem() {
        String curTemplateId = getCurrentTemplateID();
        if (TextUtils.isEmpty(curTemplateId)) {
            return null;
        }
        PillowTemplate template = PreferencesRepository.getInstance().getPillowTemplate(curTemplateId);
        if (template == null) {
            return null;
        }
        return DreamyItemManager.getInstance().getDreamyItem(template.getTemplateId());
    }

    public void addDreamyItem(String template_id, DreamyItem item) {
        m_items.put(template_id, item);
    }

    public DreamyItem getDreamyItem(String template_id) {
        if (m_items == null || TextUtils.isEmpty(template_id)) {
            Log.e(TAG, "m_items == null || template_id==null!");
            return null;
        }

        // On a miss a new item is built, taking its SKU key from McDreamyDataHelper, and cached,
        // so later calls for the same ID return that same object.
        DreamyItem _item = m_items.get(template_id);
        if (_item == null) {
            _item = new DreamyItem(template_id);

            DreamyItemManager.getInstance().addDreamyItem(template_id, _item);
        }
        return _item;
    }

    public DreamyItem loadDreamyItemFromFile(String template_id) {
        return null;
    }

    public boolean saveDreamyItemToFile(String template_id) {
        return false;
    }

    /**
     * Sets the given SKU's key on every cached item; a null SKU leaves all items unchanged.
     */
    public void updateAllItemSKU(MDProductFactory.MDSKUInfo skuInfo) {
        if (skuInfo == null || m_items == null) {
            return;
        }
        Iterator iter = m_items.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            Object val = entry.getValue();
            if (val != null) {
                DreamyItem member = (DreamyItem)val;
                member.setSkuKey(skuInfo.getKey());
            }
        }
    }

    public void restoreItems(ArrayList<PillowTemplate> templates) {
        if (templates == null || templates.isEmpty()) {
            return;
        }

        for (PillowTemplate template : templates) {
            String template_id = template.getTemplateId();
            if (!TextUtils.isEmpty(template_id)) {
                DreamyItemManager.getInstance().loadDreamyItemFromFile(template_id);
            }
        }
    }

    public void clearDreamyItems() {
        // The persisted current ID is cleared first, so getCurrentItem returns null afterwards.
        setCurrentTemplateID(null);
        m_items.clear();
        clearDreamyItemFile();
        if (MDUpsellManager.getInstance().getMdUpsellFrom() != null
            && MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.PCU_FROM_DEEPLINK
            || MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.PCU_FROM_DRAWER) {
            MDUpsellManager.getInstance().archiveDeeplink(MD_UPSELL_TYPE.PILLOW);
        }
    }

    private boolean clearDreamyItemFile() {
        _lock.lock();
        boolean ret = false;
        try {
            String uniqueFolderKeyString = com.zalrolix.common.MDCart.getDreamyCachePath(AppInfo.getApplication());
            File dir = new File(uniqueFolderKeyString);
            if (dir.exists() && dir.isDirectory()) {
                // Only names ending in .json are listed, so other files in the cache folder are
                // kept.
                String[] children = dir.list((dir1, name) -> name.endsWith(".json"));
                for (String fnString : children) {
                    // Each deletion is tried on its own: a failure is logged and the loop moves on
                    // to the next file.
                    try {
                        File target = new File(dir + "/" + fnString);
                        if (!target.delete()) {
                            Log.e(TAG, "Item delete failed by : " + fnString);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "Item delete failed by : " + fnString);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Released in finally so an exception during the scan cannot leave the lock held.
            _lock.unlock();
        }
        return ret;
    }

    /**
     * True as soon as any slot of the current template has a photo with a non-empty itemID; false
     * when there is no current item or no such slot.
     */
    public boolean isAddedPhoto() {
        DreamyItem currentItem = getCurrentItem();
        if (currentItem == null) {
            return false;
        }
        String curTemplateId = getCurrentTemplateID();
        if (TextUtils.isEmpty(curTemplateId)) {
            return false;
        }
        PillowTemplate template = PreferencesRepository.getInstance().getPillowTemplate(curTemplateId);
        ArrayList<PillowPhotoSlot> photoSlots = template.getPhotoSlots();
        for (PillowPhotoSlot slot : photoSlots) {
            PillowPhoto photo = currentItem.getPhoto(slot.pslotName);
            if (photo != null && !TextUtils.isEmpty(photo.itemID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * All-or-nothing form of isAddedPhoto: the first slot with no photo, or with a photo lacking
     * an itemID, gives false, and a template with no slots gives true.
     */
    public boolean isAddedAllPhotos() {
        DreamyItem currentItem = getCurrentItem();
        if (currentItem == null) {
            return false;
        }
        String curTemplateId = getCurrentTemplateID();
        if (TextUtils.isEmpty(curTemplateId)) {
            return false;
        }
        PillowTemplate template = PreferencesRepository.getInstance().getPillowTemplate(curTemplateId);
        ArrayList<PillowPhotoSlot> photoSlots = template.getPhotoSlots();
        for (PillowPhotoSlot slot : photoSlots) {
            PillowPhoto photo = currentItem.getPhoto(slot.pslotName);
            if (photo == null) {
                return false;
            }
            if (TextUtils.isEmpty(photo.itemID)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts slots whose photo has a non-empty itemID, with -1 meaning there is no current item.
     * Example: three slots, two photos with item IDs and one empty slot give 2.
     */
    public int getAddedPhotosNum() {
        DreamyItem currentItem = getCurrentItem();
        if (currentItem == null) {
            return -1;
        }
        String curTemplateId = getCurrentTemplateID();
        if (TextUtils.isEmpty(curTemplateId)) {
            return -1;
        }
        int ret = 0;
        PillowTemplate template = PreferencesRepository.getInstance().getPillowTemplate(curTemplateId);
        ArrayList<PillowPhotoSlot> photoSlots = template.getPhotoSlots();
        for (PillowPhotoSlot slot : photoSlots) {
            PillowPhoto photo = currentItem.getPhoto(slot.pslotName);
            if (photo == null) {
                continue;
            }
            if (!TextUtils.isEmpty(photo.itemID)) {
                ret += 1;
            }
        }
        return ret;
    }
}
