/*
 * Keeps typed preference values in a concurrent map in memory only, so nothing outlives the
 * process or a low-memory clear. Getters cast the stored value to the asked type and fall back to
 * the default when the key is absent. A key stored under another type makes the cast throw. Null
 * strings and sets are ignored, leaving any earlier value in place.
 */
package com.zalrolix.wrenda.tools

import java.util.concurrent.ConcurrentHashMap

class InMemorySharedPreferences {

    private val preferenceValuesMap = ConcurrentHashMap<String, Any>()

    /**
     * Returns the live map itself, not a snapshot, so later puts and removals show through it.
     */
    val all: Map<String, Any>
        get() = preferenceValuesMap

    fun getString(key: String, defaultValue: String?): String? {
        val str = preferenceValuesMap[key] as String?
        return str ?: defaultValue
    }

    fun getStringSet(key: String, defaultValues: Set<String>?): Set<String>? {
        val s = preferenceValuesMap[key] as Set<String>?
        return s ?: defaultValues
    }

    fun getInt(key: String, defaultValue: Int): Int {
        val i = preferenceValuesMap[key] as Int?
        return i ?: defaultValue
    }

    fun getLong(key: String, defaultValue: Long): Long {
        val l = preferenceValuesMap[key] as Long?
        return l ?: defaultValue
    }

    fun getFloat(key: String, defaultValue: Float): Float {
        val f = preferenceValuesMap[key] as Float?
        return f ?: defaultValue
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        val b = preferenceValuesMap[key] as Boolean?
        return b ?: defaultValue
    }

    fun contains(s: String): Boolean {
        return preferenceValuesMap.containsKey(s)
    }

    fun putString(key: String, value: String?) {
        // ConcurrentHashMap rejects null values, so a null is skipped rather than stored, and the
        // key is not removed.
        if (value != null) {
            preferenceValuesMap[key] = value
        }
    }

    fun putStringSet(key: String, values: Set<String>?) {
        if (values != null) {
            preferenceValuesMap[key] = values
        }
    }

    fun putInt(key: String, value: Int) {
        preferenceValuesMap[key] = value
    }

    fun putLong(key: String, l: Long) {
        preferenceValuesMap[key] = l
    }

    fun putFloat(key: String, v: Float) {
        preferenceValuesMap[key] = v
    }

    fun putBoolean(key: String, b: Boolean) {
        preferenceValuesMap[key] = b
    }

    fun remove(key: String) {
        preferenceValuesMap.remove(key)
    }

    fun clear() {
        preferenceValuesMap.clear()
    }

    fun onLowMemory() {
        clear()
    }

}
