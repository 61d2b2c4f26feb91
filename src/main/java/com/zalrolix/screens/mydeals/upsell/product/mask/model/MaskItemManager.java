/*
 * Keeps the mask items being edited in a list that holds one entry per uid, in a map from template
 * id to the item last made current, and in a current-item field. A single lazily created instance
 * shares this state, together with two flags and a display timestamp. setCurrentMaskItem keeps the
 * map in step with the current item, and clearMaskItems resets the list, the map, the current item
 * and the mask type's last-edit template id. The display timestamp and the deeplink payload are
 * stored through PersistData under fixed keys, and the constructor reads the timestamp back once.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.model;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/***
 * Holds the edited mask items, keyed by uid and by template id, and the current mask item.
 */
public class MaskItemManager {

    /**
     * addMaskItem keeps at most one entry per uid here, and a replaced uid moves to the end.
     */
    protected List<MaskItem> mMaskItemList = new ArrayList<MaskItem>();
    protected final Lock lock = new ReentrantLock();
    public static final String TAG = "Mc_Mask";

    /**
     * Kept in step with the stored value because updateLastDisplayTimeStamp writes both the field
     * and the store.
     */
    protected long lastDisplayTimeStamp = 0L;
    private static MaskItemManager mInstance = null;
    private MaskItem mCurrentMaskItem;

    /**
     * Holds one item per template id: the item most recently passed to setCurrentMaskItem for that
     * template.
     */
    private Map<String, MaskItem> mMaskItemMap = new HashMap<>();

    private boolean isShopCartAddAnotherMask = false;
    private boolean maskItemNeedToRemoveWhenBack = false;

    protected MaskItemManager() {
        // Falls back to 0 when nothing has been stored yet.
        lastDisplayTimeStamp = PersistData.instance().getLong("mask_lastDisplayTimeStamp", 0);
    }

    /**
     * The first call creates the instance, and later calls return the same one, so every caller
     * shares the list, the map and the flags.
     */
    public static MaskItemManager getInstance() {
        if (null == mInstance) {
            mInstance = new MaskItemManager();
        }
        return mInstance;
    }

    public MaskItem getCurrentMaskItem() {
        Log.i(TAG, "getCurrentMaskItem  uid: " + (mCurrentMaskItem == null ? "null" : mCurrentMaskItem.getUid()));
        return mCurrentMaskItem;
    }

    /**
     * Checks only the map values, so items that are in the list but were never made current don't
     * count; returns true at the first edited item.
     */
    public boolean hasEditMask() {
        if (mMaskItemMap.isEmpty()) {
            return false;
        } else {
            Iterator iterator = mMaskItemMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, MaskItem> next = (Map.Entry<String, MaskItem>) iterator.next();
                if (next.getValue().isEdit()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns null if no item for this template has been made current, or if it was removed by a
     * null setCurrentMaskItem or by clearMaskItems.
     */
    public MaskItem getLastMaskItem(String templateId) {
        return mMaskItemMap.get(templateId);
    }

    /**
     * A non-null item replaces its template's map entry. A null item removes the entry of the
     * previous current item's template: with current A on template t1, passing null drops t1 from
     * the map.
     */
    public void setCurrentMaskItem(MaskItem mCurrentMaskItem) {
        if (null != mCurrentMaskItem) {
            mMaskItemMap.put(mCurrentMaskItem.getTemplateId(), mCurrentMaskItem);
        } else if (null != this.mCurrentMaskItem) {
            mMaskItemMap.remove(this.mCurrentMaskItem.getTemplateId());
        }

        this.mCurrentMaskItem = mCurrentMaskItem;
        Log.i(TAG, "getCurrentMaskItem  uid: " + (this.mCurrentMaskItem == null ? "null" : this.mCurrentMaskItem.getUid()));
    }

    /**
     * Sets the SKU key of every mask item to the key of the given SKU info.
     */
    public void updateAllItemSKU(MDProductFactory.MDSKUInfo mdskuInfo) {
        if (null == mdskuInfo || null == mMaskItemList) {
            return;
        }

        for (MaskItem item : mMaskItemList) {
            if (null != item) {
                item.setSkuKey(mdskuInfo.getKey());
            }
        }
    }

    public List<MaskItem> getMaskItemList() {
        return mMaskItemList;
    }

    /**
     * A linear scan that returns the first uid match; a null uid returns null without scanning.
     */
    public MaskItem getMaskItemByUid(String uid) {
        Log.i(TAG, "getMaskItemByUid  uid: " + uid);
        if (uid == null) {
            return null;
        }

        for (int i = 0; i < mMaskItemList.size(); i++) {
            if (uid.equals(mMaskItemList.get(i).getUid())) {
                return mMaskItemList.get(i);
            }
        }
        return null;
    }

    public void updateLastDisplayTimeStamp(long lastDisplayTimeStamp) {
        this.lastDisplayTimeStamp = lastDisplayTimeStamp;
        PersistData.instance().putLong("mask_lastDisplayTimeStamp", this.lastDisplayTimeStamp);
    }

    public void updateDeeplinkData(String upsellData) {
        // Ignoring null keeps the previously stored payload; getLastDeeplinkData falls back to an
        // empty string.
        if (null != upsellData) {
            PersistData.instance().putString("mask_upsellData", upsellData);
        }
    }

    public String getLastDeeplinkData() {
        return PersistData.instance().getString("mask_upsellData", "");
    }

    public void addMaskItem(MaskItem maskItem) {
        // The equals check makes re-adding the same item a no-op. Otherwise an entry with the same
        // uid is removed and the new item is appended: [a(u1), b(u2)] plus c(u1) gives [b, c].
        if (mMaskItemList.contains(maskItem)) {
            return;
        }
        int index = -1;
        for (int i = 0; i < mMaskItemList.size(); i++) {
            if (mMaskItemList.get(i).getUid().equals(maskItem.getUid())) {
                index = i;
            }
        }

        if (index != -1) {
            mMaskItemList.remove(index);
        }

        mMaskItemList.add(maskItem);
        Log.i(TAG, "addMaskItem  uid: " + maskItem.getUid());
    }

    public boolean isShopCartAddAnotherMask() {
        return isShopCartAddAnotherMask;
    }

    public void setShopCartAddAnotherMask(boolean shopCartAddAnotherMask) {
        isShopCartAddAnotherMask = shopCartAddAnotherMask;
    }

    public boolean isMaskItemNeedToRemoveWhenBack() {
        return maskItemNeedToRemoveWhenBack;
    }

    public void setMaskItemNeedToRemoveWhenBack(boolean maskItemNeedToRemoveWhenBack) {
        this.maskItemNeedToRemoveWhenBack = maskItemNeedToRemoveWhenBack;
    }

    public void clearMaskItems() {

        Log.i(TAG, "clearMaskItems");
        mMaskItemList.clear();
        mMaskItemMap.clear();
        mCurrentMaskItem = null;
        TemplateManager.getInstance().removeLastEditTemplateId(MD_UPSELL_TYPE.MASK.getValue());
        // Resets the stored timestamp to 0 only when the upsell was opened from a deeplink or from
        // the drawer.
        if (MDUpsellManager.getInstance().getMdUpsellFrom() != null && MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.PCU_FROM_DEEPLINK
                || MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.PCU_FROM_DRAWER) {
            updateLastDisplayTimeStamp(0);
        }
    }

    public Map<String, MaskItem> getMaskItemMap() {
        return mMaskItemMap;
    }

    public void setMaskItemMap(Map<String, MaskItem> mMaskItemMap) {
        // The given map is used directly from then on by setCurrentMaskItem, getLastMaskItem and
        // hasEditMask.
        this.mMaskItemMap = mMaskItemMap;
    }

    public int getMaskCartItemCount() {
        // Counts mask entries in the shared cart, not the items held in this manager.
        return MDCart.getInstance().getUpsellItems(MD_UPSELL_TYPE.MASK).size();
    }

    public boolean shouldDisplayInDrawer() {
        return true;
    }
}
