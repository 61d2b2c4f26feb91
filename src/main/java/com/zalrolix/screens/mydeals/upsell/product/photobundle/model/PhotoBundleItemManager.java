/*
 * A registry of PhotoBundleItems by id, shared through a lazily created instance.
 * getPhotoBundleItem returns the stored item, or creates, stores and returns an empty one.
 * Repeated lookups of an id therefore get the same instance until clearPhotoBundleItems empties
 * the map.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.util.HashMap;

public class PhotoBundleItemManager {
    private static final String TAG = "PhotoBundleItemManager";
    // The single instance for this class.
    private static PhotoBundleItemManager m_instance = null;

    /**
     * Stores PhotoBundleItems created so far.
     */
    protected HashMap<String, PhotoBundleItem> m_photoBundleItems = new HashMap<String, PhotoBundleItem>();

    public static PhotoBundleItemManager getInstance() {
        if (m_instance == null) {
            m_instance = new PhotoBundleItemManager();
        }
        return m_instance;
    }

    protected PhotoBundleItemManager() {

    }

    /**
     * An item already stored under key is replaced.
     */
    public void addPhotoBundleItem(String key, PhotoBundleItem photoBundleItem) {
        m_photoBundleItems.put(key, photoBundleItem);
    }

    /**
     * Gets the PhotoBundleItem specified by the id.
     *
     * @param id The PhotoBundleItem name.
     * @return The PhotoBundleItem.
     */
    public PhotoBundleItem getPhotoBundleItem(String id) {
        // A null or empty id logs an error and returns null without creating an item.
        if (m_photoBundleItems == null || TextUtils.isEmpty(id)) {
            Log.e(TAG, "m_photoBundleItems == null || group_id==null!");
            return null;
        }

        PhotoBundleItem retval = m_photoBundleItems.get(id);
        if (retval == null) {
            // The new item is stored before it is returned, so the next lookup of this id finds
            // it.
            retval = new PhotoBundleItem(id);
            getInstance().addPhotoBundleItem(id, retval);
        }

        return retval;
    }

    public void clearPhotoBundleItems(){
        m_photoBundleItems.clear();
    }

}
