/*
 * Keeps the working state of dynamic upsell items as a lazily created single instance. Items are
 * held per PCU key in allPCUItems; resetItemMap copies one key's entries into itemMap, which is
 * keyed by template id and lazily gains items that start on the first SKU of the current product.
 * Items added to an order are copied into an insertion-ordered map keyed by uid. Items can be
 * saved to and loaded from per-template JSON files in the cache folder under one shared lock, and
 * clearDynamicItems resets all of this, together with persisted flags.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class DynamicItemManager {
    public static final String TAG = "DynamicItemManager";
    public static final String CART_DYNAMIX_ITEM_UID = "cart_dynamic_item_uid";
    public static final String CART_DYNAMIX_ITEM_EDIT_UID = "cart_dynamic_item_edit_uid";

    /**
     * PCU key to a map of template id to item.
     */
    private HashMap<String, HashMap<String, DynamicItem>> allPCUItems = new HashMap<>();//for different pcu update

    private HashMap<String, DynamicItem> itemMap = new HashMap<>();// key means template id
    /**
     * Insertion-ordered, so iterating it gives order items in the order they were added; a
     * repeated uid replaces the value but keeps its first position.
     */
    private HashMap<String, DynamicItem> addedOrderItems = new LinkedHashMap<>();
    private DynamicItem mCurrentDynamicItem;
    private boolean isShopCartAddAnotherDynamic = false;
    private boolean dynamicItemNeedToRemoveWhenBack = false;
    private DynamicItem lastDynamicItem;
    protected final Lock lock = new ReentrantLock();
    private boolean isAddAnother = false;
    private boolean isShopCartAddAnother = false;
    /**
     * Read from persistent storage when the instance is created, so it survives restarts until it
     * is reset to 0.
     */
    protected long lastDisplayTimeStamp = PersistData.instance().getLong("dynamic_lastDisplayTimeStamp", 0L);

    // Single instance.
    private static DynamicItemManager mInstance = null;

    protected DynamicItemManager() {
    }

    public boolean shouldDisplayInDrawer() {
        return true;
    }

    public static DynamicItemManager getInstance() {
        if (mInstance == null) {
            mInstance = new DynamicItemManager();
        }
        return mInstance;
    }

    public void addToOrders(DynamicItem item) {
        if (item == null)
            return;
        DynamicTemplate dt = DynamicPCUManager.getInstance().getTemplate(item.getTemplateId());
        // Attaches a clone of the template, then stores a copy of the item rather than the item
        // itself, and remembers that stored copy as the last added item.
        item.setDynamicTemplate(dt.clone());
        addedOrderItems.put(item.getUid(), item.copy());
        lastDynamicItem = addedOrderItems.get(item.getUid());
    }

    public DynamicItem getLastAddToOrderItem() {
        // Returns the remembered item only while the map still holds it, so after it is removed or
        // the map is cleared this returns null.
        if (addedOrderItems.containsValue(lastDynamicItem)) {
            return lastDynamicItem;
        } else {
            return null;
        }
    }

    public void removeFromAddedOrderItems(DynamicItem item) {
        if (item == null)
            return;
        addedOrderItems.remove(item.getUid());
    }

    public void clearAddedOrderItems() {
        addedOrderItems.clear();
    }

    public HashMap<String, DynamicItem> getAddedOrderItems() {
        return addedOrderItems;
    }

    /**
     * Replaces an existing DynamicItem of the template with a new one using the first SKU.
     */
    public DynamicItem refreshDynamicItem(String templateId) {
        // Only replaces an entry that already exists; an unknown template id returns null and adds
        // nothing.
        if (itemMap.containsKey(templateId)) {
            DynamicItem item = new DynamicItem(templateId, MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getKey());
            itemMap.put(templateId, item);
            return item;
        }
        return null;
    }

    public DynamicItem getDynamicItemByTemplateId(String templateId) {
        if (TextUtils.isEmpty(templateId))
            return null;
        DynamicItem item = itemMap.get(templateId);
        if (item == null) {
            // Lazily creates and registers an item on the product's first SKU, so the product info
            // needs at least one SKU.
            item = new DynamicItem(templateId, MDUpsellManager.getInstance().getProductInfo().getSkus().get(0).getKey());
            addDynamicItem(templateId, item);
        }
        return item;
    }

    public HashMap<String, DynamicItem> getDynamicItems() {
        return itemMap;
    }

    public void setItemMap(String pcuKey) {
        resetItemMap(pcuKey);
        clearAddedOrderItems();
    }

    /**
     * itemMap is cleared and refilled rather than replaced, so it never becomes the stored per-PCU
     * map and later additions do not change that map; the items themselves are shared. Throws
     * NullPointerException if no map was added for this key.
     */
    public void resetItemMap(String pcuKey) {
        itemMap.clear();
        itemMap.putAll(Objects.requireNonNull(allPCUItems.get(pcuKey)));
    }

    public void addPCUItems(String pcuKey, HashMap<String, DynamicItem> items) {
        allPCUItems.put(pcuKey, items);
    }

    public HashMap<String, HashMap<String, DynamicItem>> getAllPCUItems() {
        return allPCUItems;
    }

    public void updateLastDisplayTimeStamp(long timeStamp) {
        lastDisplayTimeStamp = timeStamp;
        PersistData.instance().putLong("dynamic_lastDisplayTimeStamp", lastDisplayTimeStamp);
    }

    public void updateDeeplinkData(String data) {
        // A null value leaves the last stored data in place; the getter returns an empty string
        // when nothing was stored.
        if (data != null) {
            PersistData.instance().putString("dynamic_upsellData", data);
        }
    }

    public String getLastDeeplinkData() {
        return PersistData.instance().getString("dynamic_upsellData", "");
    }

    public void addDynamicItem(String templateId, DynamicItem item) {
        itemMap.put(templateId, item);
    }

    public boolean isDynamicItemNeedToRemoveWhenBack() {
        return dynamicItemNeedToRemoveWhenBack;
    }

    public void setDynamicItemNeedToRemoveWhenBack(boolean dynamicItemNeedToRemoveWhenBack) {
        this.dynamicItemNeedToRemoveWhenBack = dynamicItemNeedToRemoveWhenBack;
    }

    public void clearDynamicItems() {
        Log.i(TAG, "clearDynamicItems");
        // Drops only the config PCU key's entry; maps stored under other keys stay.
        allPCUItems.remove(DynamicPCUManager.getInstance().getConfigPCUKey());
        itemMap.clear();
        mCurrentDynamicItem = null;
        clearDynamicItemFile();
        clearAddedOrderItems();
        setAddAnother(false);
        setShopCartAddAnother(false);
        PersistData.instance().remove(CART_DYNAMIX_ITEM_UID);
        TemplateManager.getInstance().removeLastEditTemplateId(MD_UPSELL_TYPE.DYNAMIC.getValue());
        // Resets the display timestamp to 0 when the upsell source is the deeplink or the drawer.
        if (MDUpsellManager.getInstance().getMdUpsellFrom() != null && MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.PCU_FROM_DEEPLINK || MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.PCU_FROM_DRAWER) {
            updateLastDisplayTimeStamp(0);
        }
    }

    public int getDynamicCartItemCount() {
        return MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.DYNAMIC).size();
    }

    /**
     * Save DynamicItem to local disk
     */
    public boolean saveDynamicItemToFile(String templateId) {

        // Writes nothing and returns false when caching is off, the id is empty, or no item exists
        // for the id; errors are printed and also give false.
        if (!DynamicPCUManager.getInstance().isNeedCache())
            return false;

        if (TextUtils.isEmpty(templateId))
            return false;

        boolean ret = false;

        // The same lock guards save, load and delete, so file access from these methods does not
        // interleave.
        lock.lock();
        try {
            DynamicItem dynamicItem = itemMap.get(templateId);
            if (dynamicItem != null) {
                JSONObject jsonObject = dynamicItem.exportJSONObject();
                // The file name is the cache path with the template id and ".json" appended, e.g.
                // id "t1" gives the path followed by "t1.json".
                ret = FBYJsonParser.saveJSONToFile(MDCart.getDynamicCachePath(AppInfo.getApplication()) + templateId + ".json", jsonObject);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            lock.unlock();
        }

        return ret;
    }

    public DynamicItem loadDynamicItemFromFile(String templateId) {

        if (!DynamicPCUManager.getInstance().isNeedCache())
            return null;

        if (TextUtils.isEmpty(templateId))
            return null;

        DynamicItem ret = null;

        lock.lock();
        try {
            File dynamicCacheFile = new File(MDCart.getDynamicCachePath(AppInfo.getApplication()) + templateId + ".json");
            if (dynamicCacheFile.exists()) {
                JSONObject dynamicData = FBYJsonParser.getJSONFormFile(dynamicCacheFile + "");
                ret = new DynamicItem();
                ret.load(dynamicData);
                // The loaded item is registered in itemMap only after loading and cart recovery
                // succeed; an exception before that returns null and registers nothing.
                ret.recoverCartItem2Cart();
                addDynamicItem(templateId, ret);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = null;
        } finally {
            lock.unlock();
        }

        return ret;
    }

    public boolean clearDynamicItemFile() {
        lock.lock();
        try {
            String dynamicCachePath = MDCart.getDynamicCachePath(AppInfo.getApplication());
            File dynamicCacheFold = new File(dynamicCachePath);
            if (dynamicCacheFold.exists() && dynamicCacheFold.isDirectory()) {
                // Deletes only the ".json" files in the cache folder; each failed delete is logged
                // and the loop goes on.
                String[] list = dynamicCacheFold.list((dir, name) -> name.endsWith(".json"));
                for (String fileName : list) {
                    try {
                        if (!new File(dynamicCacheFold + "/" + fileName).delete()) {
                            Log.e(TAG, "Item delete failed by : " + fileName);
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "Item delete failed by : " + fileName);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            lock.unlock();
        }
        // Returns false whatever the deletes did.
        return false;
    }

    public boolean isAddAnother() {
        return isAddAnother;
    }

    public void setAddAnother(boolean addAnother) {
        isAddAnother = addAnother;
        // Also passes the flag on to the PCU manager.
        DynamicPCUManager.getInstance().setAddAnotherWorkflow(isAddAnother);
    }

    public boolean isShopCartAddAnother() {
        return isShopCartAddAnother;
    }

    public void setShopCartAddAnother(boolean shopCartAddAnother) {
        isShopCartAddAnother = shopCartAddAnother;
    }

}
