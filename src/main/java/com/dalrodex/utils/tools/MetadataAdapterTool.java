package com.dalrodex.utils.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Converts objects to and from JSON (Gson) and Bundles (a reflective copy of their fields), and looks up resources by name.
 */
public class MetadataAdapterTool {

    private static final String BUNDLE_CLASS_KEY = "MetadataAdapterTool.class";

    private static final Gson sGson = new Gson();

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }

    /**
     * @return the object, or null when json is not valid JSON for type
     */
    public static <T> T toObject(String json, Class<T> type) {
        try {
            return sGson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * @return the id of the drawable resource of that name, 0 when there is none or name is null
     */
    public static int getDrawableResource(Context context, String name) {
        return name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int countOccurrencesOf(String text, char c) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                count++;
            }
        }
        return count;
    }

    /**
     * A set backed by map, as {@link Collections#newSetFromMap}; map must be empty and its values
     * are Booleans.
     */
    @SuppressWarnings("unchecked")
    public static <E, V> Set<E> newSetFromMap(Map<E, V> map) {
        return Collections.newSetFromMap((Map<E, Boolean>) map);
    }

    /**
     * Copies the object's instance fields into a Bundle, each under its name: Bundles,
     * CharSequences, Serializables and Parcelables as they are, any other object as a nested
     * Bundle made the same way; null fields are left out. The class name is kept too, so
     * {@link #objectFromBundle} can make the object back.
     */
    public static Bundle bundleFromObject(Object object) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_CLASS_KEY, object.getClass().getName());
        try {
            for (Field field : getInstanceFields(object.getClass())) {
                Object value = field.get(object);
                if (value == null) {
                    continue;
                } else if (value instanceof Bundle) {
                    bundle.putBundle(field.getName(), (Bundle) value);
                } else if (value instanceof CharSequence) {
                    bundle.putCharSequence(field.getName(), (CharSequence) value);
                } else if (value instanceof Serializable) {
                    bundle.putSerializable(field.getName(), (Serializable) value);
                } else if (value instanceof Parcelable) {
                    bundle.putParcelable(field.getName(), (Parcelable) value);
                } else {
                    bundle.putBundle(field.getName(), bundleFromObject(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot copy " + object.getClass().getName() + " into a Bundle", e);
        }
        return bundle;
    }

    /**
     * Makes back an object stored by {@link #bundleFromObject}: an instance is made through the
     * class's constructor with the fewest parameters (given null, 0 or false), then the fields
     * found in the bundle are set.
     */
    public static Object objectFromBundle(Bundle bundle) {
        String className = bundle.getString(BUNDLE_CLASS_KEY);
        try {
            Class<?> type = Class.forName(className);
            Object object = newInstance(type);
            for (Field field : getInstanceFields(type)) {
                if (bundle.containsKey(field.getName())) {
                    Object value = bundle.get(field.getName());
                    if (value instanceof Bundle && !Bundle.class.isAssignableFrom(field.getType())) {
                        value = objectFromBundle((Bundle) value);
                    }
                    field.set(object, value);
                }
            }
            return object;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot make " + className + " from a Bundle", e);
        }
    }

    private static List<Field> getInstanceFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object newInstance(Class<?> type) throws Exception {
        Constructor<?> constructor = null;
        for (Constructor<?> candidate : type.getDeclaredConstructors()) {
            if (constructor == null || candidate.getParameterTypes().length < constructor.getParameterTypes().length) {
                constructor = candidate;
            }
        }
        Class<?>[] parameterTypes = constructor.getParameterTypes();
        Object[] arguments = new Object[parameterTypes.length];
        for (int i = 0; i < parameterTypes.length; i++) {
            if (parameterTypes[i].isPrimitive()) {
                arguments[i] = Array.get(Array.newInstance(parameterTypes[i], 1), 0);
            }
        }
        constructor.setAccessible(true);
        return constructor.newInstance(arguments);
    }
}
