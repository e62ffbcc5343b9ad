/*
 * Loads the build.prop file from the system root directory once into a Properties object, and
 * every read method here delegates to that snapshot. Instances come only from newInstance, which
 * throws IOException when the file cannot be opened or read.
 */
package com.dallelin.flowercare.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BuildPropReader {
    private final Properties properties = new Properties();

    /**
     * The stream is closed in finally, so it is released even when load throws.
     */
    private BuildPropReader() throws IOException {
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    public boolean containsKey(Object key) {
        return this.properties.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return this.properties.containsValue(value);
    }

    /**
     * These are the live views of the loaded Properties, so edits made through them change what
     * later lookups return.
     */
    public Set<Map.Entry<Object, Object>> entrySet() {
        return this.properties.entrySet();
    }

    /**
     * Returns null for a missing key; the two-argument overload returns defaultValue instead.
     */
    public String getProperty(String name) {
        return this.properties.getProperty(name);
    }

    public String getProperty(String name, String defaultValue) {
        return this.properties.getProperty(name, defaultValue);
    }

    public boolean isEmpty() {
        return this.properties.isEmpty();
    }

    public Enumeration<Object> keys() {
        return this.properties.keys();
    }

    public Set<Object> keySet() {
        return this.properties.keySet();
    }

    public int size() {
        return this.properties.size();
    }

    public Collection<Object> values() {
        return this.properties.values();
    }

    public static BuildPropReader newInstance() throws IOException {
        return new BuildPropReader();
    }
}
