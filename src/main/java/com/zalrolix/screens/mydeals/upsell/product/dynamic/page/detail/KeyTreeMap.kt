/*
 * Holds a map plus its keys in first-insertion order, so clearChild can drop every entry whose key
 * came after a given key.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

class KeyTreeMap<K, V>(val map: MutableMap<K, V> = HashMap()) {

    val keys = ArrayList<K>()

    fun put(key: K, value: V) {
        if (!keys.contains(key)) {
            keys.add(key)
        }
        map[key] = value
    }

    fun clearChild(key: String) {
        val index = keys.indexOf<Any?>(key)
        // Nothing is removed when the key is absent (index -1) or last; with keys [a, b, c],
        // clearChild(a) leaves only a.
        if (index in 0 until (keys.size - 1)) {
            val childIndex = index + 1
            for (i in childIndex until keys.size) {
                map.remove(keys[i])
            }
            val child = keys.subList(childIndex, keys.size)
            child.clear()
        }
    }
}
