/*
 * Keeps one PillowItem per template id in memory for the pillow upsell and creates items on
 * demand. It also stores two values through PersistData: the last display time stamp and the last
 * deeplink payload. clearPillowItems resets the flow: it empties the map, deletes the cached .json
 * files under a lock, and clears the pillow entry from the cart and the last edited template id.
 * For deeplink or drawer entry points it also resets the time stamp. A single shared instance is
 * reached through getInstance.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PillowItemManager {
    private static final String TAG = "PillowItemManager";
    private static PillowItemManager m_instance;

    protected HashMap<String, PillowItem> m_pillowItems = new HashMap<>();
    /**
     * Read from storage in the constructor and written back in updateLastDisplayTimeStamp, so the
     * field and the stored value stay equal.
     */
    protected long lastDisplayTimeStamp = 0L;

    /**
     * Held while clearPillowItemFile scans and deletes files in the cache directory.
     */
    protected final Lock _lock = new ReentrantLock();

    protected PillowItemManager() {
        lastDisplayTimeStamp = PersistData.instance().getLong("pillow_lastDisplayTimeStamp", 0L);
    }

    public static PillowItemManager getInstance() {
        if (m_instance == null) {
            m_instance = new PillowItemManager();
        }
        return m_instance;
    }

    public void updateLastDisplayTimeStamp(long stamp) {
        lastDisplayTimeStamp = stamp;
        PersistData.instance().putLong("pillow_lastDisplayTimeStamp", stamp);
    }

    /**
     * A null payload is ignored and the last stored one stays. getLastDeeplinkData returns "" when
     * nothing was ever stored.
     */
    public void updateDeeplinkData(String upsellData) {
        if (upsellData != null) {
            PersistData.instance().putString("pillow_upsellData", upsellData);
        }
    }

    public String getLastDeeplinkData() {
        return PersistData.instance().getString("pillow_upsellData", "");
    }

    public boolean savePillowItemToFile(String templateId) {
        return false;
    }

    public PillowItem loadPillowItemFromFile(String templateId) {
        PillowItem ret = null;

        return ret;
    }

    /**
     * Replaces any item already stored under the same id.
     */
    public void addPillowItem(String templateId, PillowItem item) {
        m_pillowItems.put(templateId, item);
    }

    /**
     * For an empty or null id this logs and returns null. Otherwise a fresh PillowItem is created
     * and stored on the first request, so later calls with the same id return that same instance.
     */
    public PillowItem getPillowItem(String templateId) {
        PillowItem ret = null;

        if (TextUtils.isEmpty(templateId)) {
            Log.e(TAG, "templateId==null!");
        }
        else {
            PillowItem item = m_pillowItems.get(templateId);
            if (item == null) {
                addPillowItem(templateId, new PillowItem(templateId));
            }
            ret = m_pillowItems.get(templateId);
        }
        return ret;
    }

    public void clearPillowItems() {
        m_pillowItems.clear();
        clearPillowItemFile();

        MDCart.getInstance().clearPillowItem();
        TemplateManager.getInstance().removeLastEditTemplateId(MD_UPSELL_TYPE.PILLOW.getValue());

        // Because && binds before ||, the condition is true when the source is the deeplink or the
        // drawer. Any other source, including null, keeps the time stamp.
        if (MDUpsellManager.getInstance().getMdUpsellFrom() != null && MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.PCU_FROM_DEEPLINK
                || MDUpsellManager.getInstance().getMdUpsellFrom() == MDUpsellFrom.PCU_FROM_DRAWER) {
            updateLastDisplayTimeStamp(0L);
        }
    }

    /**
     * Returns false only when an existing directory cannot be listed. A missing directory counts
     * as success. A failed deletion is logged without changing the result, and an exception is
     * printed while true is still returned. Only names ending in .json are touched.
     */
    public boolean clearPillowItemFile() {
        boolean ret = true;
        _lock.lock();
        try {
            String path = MDCart.getPillowCachePath(AppInfo.getApplication());
            File directory = new File(path);
            if (directory.exists() && directory.isDirectory()) {
                FilenameFilter filter = new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".json");
                    }
                };
                String[] children = directory.list(filter);
                if (children != null) {
                    for (String filename : children) {
                        try {
                            File f = new File(directory+"/"+filename);
                            if (!f.delete())
                                Log.e(TAG, "Item delete failed by : " + filename);
                        } catch (Exception e) {
                            Log.e(TAG, "Item delete failed by : " + filename);
                        }
                    }
                } else {
                    // The directory could not be listed.
                    ret = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            _lock.unlock();
        }
        return ret;
    }
}
