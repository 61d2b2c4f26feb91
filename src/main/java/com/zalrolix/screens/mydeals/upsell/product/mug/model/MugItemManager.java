/*
 * Keeps one in-memory MugItem per template id in a process-wide instance, creating items on first
 * request. Clearing wipes the map, deletes cached .json files, removes mug entries from the cart,
 * drops the last-edited mug template id and, for deeplink or drawer entry points, archives the
 * deeplink. The lock guards file deletion only; the map is not locked.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MugItemManager {
    private static final String TAG = "MugItemManager";

    private static MugItemManager m_instance = null;
    protected final Lock _lock = new ReentrantLock();
    /**
     * Keyed by template id; entries live until clearMugItems.
     */
    protected HashMap<String, MugItem> m_mugItems = new HashMap();

    protected MugItemManager() {
    }

    public static MugItemManager getInstance() {
        if (m_instance == null) {
            m_instance = new MugItemManager();
        }
        return m_instance;
    }

    public void addMugItem(String tid, MugItem item) {
        m_mugItems.put(tid, item);
    }

    /**
     * An empty id is logged and yields null. Otherwise a new MugItem is created the first time, so
     * repeated calls with the same id return the same instance.
     */
    public MugItem getMugItem(String tid) {
        if (TextUtils.isEmpty(tid)) {
            Log.e(TAG, "templateId==null!");
            return null;
        }
        if (m_mugItems.get(tid) == null) {
            addMugItem(tid, new MugItem(tid));
        }
        return m_mugItems.get(tid);
    }

    public MugItem loadMugItemFromFile(String name) {
        return null;
    }

    public boolean saveMugItemToFile(String name) {
        return false;
    }

    public void clearMugItems() {
        m_mugItems.clear();
        clearMugItemFile();
        // 同步购车车
        MDCart.getInstance().clearMugItem();
        TemplateManager.getInstance().removeLastEditTemplateId(MD_UPSELL_TYPE.MUG.getValue());
        // Archives only when the upsell came from a deeplink or the drawer; other sources, or
        // none, skip it.
        if ((MDUpsellManager.getInstance().getMdUpsellFrom() != null && MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.PCU_FROM_DEEPLINK)
                || MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.PCU_FROM_DRAWER) {
            MDUpsellManager.getInstance().archiveDeeplink( MD_UPSELL_TYPE.MUG);
        }
    }

    /**
     * Deletes only files ending in .json directly inside the mug cache directory. A failed delete
     * is logged and the loop moves on to the next file. The result is false whatever happens.
     */
    public boolean clearMugItemFile() {
        _lock.lock();
        try {
            String itemDir = MDCart.getMugCachePath(AppInfo.getApplication());
            File path = new File(itemDir);
            if (path.exists() && path.isDirectory()) {
                String[] fileNameComponents;
                fileNameComponents = path.list((dir, name) -> name.endsWith(".json"));
                for (String component : fileNameComponents) {
                    try {
                        if (!new File(path + "/" + component).delete()) {
                            Log.e(TAG, "Item delete failed by : " + component);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Item delete failed by : " + component);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            _lock.unlock();
        }
        return false;
    }
}
