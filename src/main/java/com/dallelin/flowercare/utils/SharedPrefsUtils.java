/*
 * Stores and reads single values in private SharedPreferences files, choosing the typed putter or
 * getter from the value's runtime type. Writes go through EditorApplier, which uses apply() when
 * it can be found and invoked, and commit() otherwise. put and get can target a named file or the
 * default "share_data" file. remove, clear, contains and getAll act only on the default file.
 */
package com.dallelin.flowercare.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * description SharedPreferences 工具类
 */

public class SharedPrefsUtils {


    public static final String FILE_NAME = "share_data";


    /**
     * String, Integer, Boolean, Float and Long keep their types. Anything else is saved as its
     * toString() text, and a null object throws NullPointerException.
     */
    private static void putValue(SharedPreferences sp, String key, Object object) {
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        EditorApplier.apply(editor);
    }


    public static void put(Context context, String fileName, String key, Object object) {
        SharedPreferences sp = getNamedPrefs(context, fileName);
        putValue(sp, key, object);
    }


    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = getDefaultPrefs(context);
        putValue(sp, key, object);
    }


    /**
     * The default's type decides which getter runs, so it must match the stored type, since
     * SharedPreferences throws ClassCastException on a mismatch. A default of any other type, or
     * null, returns null.
     */
    private static Object getValue(SharedPreferences sp, String key, Object defaultObject) {
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    public static Object get(Context context, String fileName, String key, Object defaultObject) {
        SharedPreferences sp = getNamedPrefs(context, fileName);
        return getValue(sp, key, defaultObject);
    }


    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getDefaultPrefs(context);
        return getValue(sp, key, defaultObject);
    }


    /**
     * Only the default file is edited, so a key put under a named file is not removed.
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        EditorApplier.apply(editor);
    }


    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        EditorApplier.apply(editor);
    }


    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }


    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getAll();
    }

    private static class EditorApplier {

        /**
         * Looked up once when the nested class loads; it is null if Editor has no public apply().
         */
        private static final Method applyMethod = findApplyMethod();


        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
                // fall through
            }
            return null;
        }

        /**
         * apply() writes to disk in the background. If the method is missing or invoking it
         * throws, commit() writes synchronously instead.
         */
        public static void apply(SharedPreferences.Editor editor) {
            if (applyMethod != null) {
                try {
                    applyMethod.invoke(editor);
                    return;
                } catch (IllegalArgumentException ignored) {
                    // fall through
                } catch (IllegalAccessException ignored) {
                    // fall through
                } catch (InvocationTargetException ignored) {
                    // fall through
                }
            }
            editor.commit();
        }
    }


    /**
     * Both helpers open their files in MODE_PRIVATE, so only this app can read them.
     */
    private static SharedPreferences getDefaultPrefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }


    private static SharedPreferences getNamedPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }


}
