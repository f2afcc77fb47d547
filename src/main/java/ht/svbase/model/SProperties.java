/*
 * Provides a string key/value store backed by a LinkedHashMap, so keys iterate in first-insertion
 * order. getKeys and getProperties return the live key set and map, so changes made through them
 * alter this object.
 */
package ht.svbase.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SProperties {
    private Map<String, String> mProperties;

    public SProperties() {
        mProperties = new LinkedHashMap<String, String>();
    }

    /**
     * Existing keys are overwritten but keep their original iteration position.
     */
    public void AddProperties(Map<String, String> properties) {
        mProperties.putAll(properties);
    }

    public void AddProperty(String key, String value) {
        mProperties.put(key, value);
    }

    public void clear() {
        mProperties.clear();
    }

    public Set<String> getKeys() {
        return mProperties.keySet();
    }

    public Map<String, String> getProperties() {
        return this.mProperties;
    }

    /**
     * An absent key reads as an empty string, while a key stored with a null value returns null.
     */
    public String getProperty(String key) {
        String ret = "";
        if (mProperties.containsKey(key)) {
            ret = mProperties.get(key);
        }
        return ret;
    }

    public boolean isEmpty() {
        return mProperties.isEmpty();
    }

    public void removeProperty(String key) {
        if (mProperties.containsKey(key)) {
            mProperties.remove(key);
        }
    }
}
