/*
 * A process-wide cache in front of a SecurePreferences store named "purlerain_perferences", which
 * it gets from the app instance. Each put writes both the in-memory layer and the secure store.
 * Each get answers from memory when the key is cached; otherwise it reads the store and caches the
 * result. remove and clear act on both layers, and contains checks both. onLowMemory is forwarded
 * only to the memory layer.
 */
package com.zalrolix.wrenda.tools;

import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.secure.SecurePreferences;

import java.util.Set;

/**persistent Data which used many times where this app
 * integrated  {@link android.content.SharedPreferences}
 * and {@link SecurePreferences} and InMemoryCache
 *
 */

public class PersistData  {
    private static PersistData m_spersistData;

    private SecurePreferences m_upgrad_preference = null;

    /**
     * Holds the same keys as the store; once a key is cached here, the getters answer from here
     * without reading the store.
     */
    private final InMemorySharedPreferences inMemorySharedPreferences = new InMemorySharedPreferences();
    private PersistData() {
        // Needs PurpleRainApp.getLastInstance() to return the app when instance() first runs.
        m_upgrad_preference = PurpleRainApp.getLastInstance().getSecureSharedPreferences("purlerain_perferences");

    }

    public static PersistData instance() {
        if (null == m_spersistData) {
            m_spersistData = new PersistData();
        }

        return m_spersistData;
    }


    public int getInt(String key, int defaultValue) {
        // On a miss the looked-up value is cached only when the secure store holds the key, so a
        // later call with a different default gets its own default. The other getters still cache
        // their default on a miss.
        if (inMemorySharedPreferences.contains(key)) return inMemorySharedPreferences.getInt(key, defaultValue);
        int value = m_upgrad_preference.getInt(key, defaultValue);
        if (m_upgrad_preference.contains(key)) inMemorySharedPreferences.putInt(key,value);
        return value;
    }

    /**
     * Memory is written before the store, so a get right after it answers from memory.
     */
    public void putInt(String key, int value) {
        inMemorySharedPreferences.putInt(key,value);
        m_upgrad_preference.putInt(key, value);


    }

    /**
     * Unlike getInt, a miss caches the default too: for a key absent from both layers,
     * getLong("k", 5) stores 5 in memory, and a later getLong("k", 7) returns 5.
     */
    public Long getLong(String key, long defaultValue) {

        if (inMemorySharedPreferences.contains(key)) return inMemorySharedPreferences.getLong(key, defaultValue);

        long value = m_upgrad_preference.getLong(key, defaultValue);
        inMemorySharedPreferences.putLong(key,value);
        return value;
    }

    public void putLong(String key, long value) {
        inMemorySharedPreferences.putLong(key,value);
        m_upgrad_preference.putLong(key, value);


    }

    /**
     * A miss caches the default, as in getLong.
     */
    public boolean getBoolean(String key, boolean defaultValue) {

        if (inMemorySharedPreferences.contains(key)) return inMemorySharedPreferences.getBoolean(key, defaultValue);
        boolean value = m_upgrad_preference.getBoolean(key, defaultValue);
        inMemorySharedPreferences.putBoolean(key,value);
        return value;
    }

    public void putBoolean(String key, boolean value) {
        inMemorySharedPreferences.putBoolean(key,value);
        m_upgrad_preference.putBoolean(key, value);


    }

    /**
     * A miss caches the default as well, including a null default.
     */
    public String getString(String key, String defaultValue) {
        if (inMemorySharedPreferences.contains(key)) return inMemorySharedPreferences.getString(key, defaultValue);
        String value = m_upgrad_preference.getString(key, defaultValue);
        inMemorySharedPreferences.putString(key,value);
        return value;
    }


    /**
     * Writes the store before memory, the reverse of the other setters.
     */
    public void putString(String key, String value) {
       m_upgrad_preference.putString(key, value);
       inMemorySharedPreferences.putString(key,value);

    }
    public void putFloat(String key, float value){
        inMemorySharedPreferences.putFloat(key,value);
        m_upgrad_preference.putFloat(key, value);
    }
    /**
     * A miss caches the default, as in getLong.
     */
    public float getFloat(String key,float defaultValue){
        if (inMemorySharedPreferences.contains(key)) return inMemorySharedPreferences.getFloat(key, defaultValue);

        float value = m_upgrad_preference.getFloat(key, defaultValue);
        inMemorySharedPreferences.putFloat(key,value);
        return value;
    }

    /**
     * A miss caches the default set in memory, as in getLong.
     */
    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        if (inMemorySharedPreferences.contains(key)) return inMemorySharedPreferences.getStringSet(key, defaultValues);
        Set<String> value = m_upgrad_preference.getStringSet(key, defaultValues);
        inMemorySharedPreferences.putStringSet(key,value);
        return value;
    }

    public void putStringSet(String key, Set<String> value) {
        inMemorySharedPreferences.putStringSet(key,value);
        m_upgrad_preference.putStringSet(key, value);
    }

    public void remove(String key) {
       inMemorySharedPreferences.remove(key);
       m_upgrad_preference.remove(key);
    }


    /**
     * True if either layer has the key, including defaults that a getter has cached.
     */
    public boolean contains(String key) {
        if (inMemorySharedPreferences.contains(key)) return true;
       return m_upgrad_preference.contains(key);
    }

    /**
     * Empties both layers, so every key in this store is lost, not just cached ones.
     */
    public void clear() {
        inMemorySharedPreferences.clear();
        m_upgrad_preference.clear();
    }


    /**
     * Leaves the secure store untouched.
     */
    public void onLowMemory(){
        inMemorySharedPreferences.onLowMemory();
    }

    /**
     * Writes known strings, ints and booleans, then reads each back with a default that differs
     * from the stored value, such as -200 for the ints, so a stored value that did not come back
     * throws RuntimeException. The sample keys are left in the store.
     */
    public static void  testResults() {


        {
            PersistData.instance().putString("1", "");
            PersistData.instance().putString("12", "1");
            PersistData.instance().putString("123456", "123456");
            PersistData.instance().putString("1fdsafkdaskfdsafkdsaf", "1fdsafkdaskfdsafkdsaf");
        }


        PersistData.instance().putInt("int1", -1);
        PersistData.instance().putInt("int2", 0);
        PersistData.instance().putInt("int3", 2);
        PersistData.instance().putInt("int4", 65536);


        PersistData.instance().putBoolean("bool1", true);
        PersistData.instance().putBoolean("bool2", false);


        {
            if (!PersistData.instance().getString("1", null).equals("")) throw new RuntimeException();
            if (!PersistData.instance().getString("12", null).equals("1")) throw new RuntimeException();
            if (!PersistData.instance().getString("123456", null).equals("123456")) throw new RuntimeException();
            if (!PersistData.instance().getString("1fdsafkdaskfdsafkdsaf", null).equals("1fdsafkdaskfdsafkdsaf")) throw new RuntimeException();
        }

        if (PersistData.instance().getInt("int1", -200) != -1) throw new RuntimeException();
        if (PersistData.instance().getInt("int2", -200) != 0) throw new RuntimeException();
        if (PersistData.instance().getInt("int3", -200) != 2) throw new RuntimeException();
        if (PersistData.instance().getInt("int4", -200) != 65536) throw new RuntimeException();

        if (!PersistData.instance().getBoolean("bool1", false)) throw new RuntimeException();
        if (PersistData.instance().getBoolean("bool2", true)) throw new RuntimeException();

    }
}
