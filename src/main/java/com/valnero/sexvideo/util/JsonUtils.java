/*
 * Maps JSON text onto plain Java objects by reflection. fromJson creates the target with its
 * no-argument constructor, then walks the fields of its class and superclasses and reads each one
 * by its field name. Primitives and String use the org.json opt getters, List fields go through
 * listFromJson, and any other type recurses into fromJson with the nested object's text.
 * listFromJson does the same for each element of an array. Any parse or reflection failure is
 * printed and yields null.
 */
package com.valnero.sexvideo.util;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils {

    @SuppressWarnings("unchecked")
    public static final <T> T fromJson(String jsonStr, Class<T> clazz) {
        try {
            // Leading whitespace fails this brace test, so fromJsonBytes trims the text before
            // calling.
            if (TextUtils.isEmpty(jsonStr) || null == clazz || !jsonStr.startsWith("{") || !jsonStr.endsWith("}")) {
                return null;
            }
            // Needs an accessible no-argument constructor; otherwise the exception makes the call
            // return null.
            Object obj = clazz.newInstance();
            List<Field> fields = getAllFields(obj);
            if (null == fields) {
                return (T) obj;
            }
            // With no fields, the text is never parsed.
            if (fields.isEmpty()) {
                return (T) obj;
            }
            JSONObject jsonObj = new JSONObject(jsonStr);
            for (Field field : fields) {
                // Static fields, such as a serialVersionUID, are not part of the object.
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                String fieldName = field.getName();
                Class<?> type = field.getType();
                Object fieldVal = null;
                // Missing keys get the opt defaults: 0, false, NaN for double and float, and ""
                // for String.
                if (type.isPrimitive() || type.getName().startsWith("java.lang")) {
                    switch (field.getType().getSimpleName()) {
                        case "int":
                            fieldVal = jsonObj.optInt(fieldName);
                            break;
                        case "short":
                            fieldVal = (short) jsonObj.optInt(fieldName);
                            break;
                        case "byte":
                            // Narrowing keeps only the low bits, so 300 becomes 44 as a byte.
                            fieldVal = (byte) jsonObj.optInt(fieldName);
                            break;
                        case "long":
                            fieldVal = jsonObj.optLong(fieldName);
                            break;
                        case "double":
                            fieldVal = jsonObj.optDouble(fieldName);
                            break;
                        case "float":
                            fieldVal = (float) jsonObj.optDouble(fieldName);
                            break;
                        case "boolean":
                            fieldVal = jsonObj.optBoolean(fieldName);
                            break;
                        case "String":
                            fieldVal = jsonObj.optString(fieldName);
                            break;
                        // Boxed types such as Integer have simple names that match no case, so
                        // those fields keep their constructed value.
                        default:
                            continue;
                    }
                } else if (type.isAssignableFrom(List.class)) {
                    fieldVal = listFromJson(jsonObj.optString(fieldName), (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0]);
                } else {
                    // optString returns a nested object as its JSON text, which passes the brace
                    // test; a missing key gives "" and so a null field.
                    fieldVal = fromJson(jsonObj.optString(fieldName), field.getType());
                }
                field.set(obj, fieldVal);
            }
            return (T) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes with the platform default charset and trims surrounding whitespace.
     */
    public static final <T> T fromJsonBytes(byte[] bytes, Class<T> clazz) {
        if (null != bytes && null != clazz) {
            String jsonString = new String(bytes).trim();
            return fromJson(jsonString, clazz);
        }
        return null;
    }

    private static final <T> List<Field> getAllFields(T t) {
        if (null == t) {
            return null;
        }
        List<Field> fieldList = new ArrayList<>();
        Class<?> tempClass = t.getClass();

        // Collects fields from the concrete class upward and stops before Object. A name declared
        // in both a subclass and a superclass appears twice, and both fields are set from the same
        // key.
        while (null != tempClass && tempClass != Object.class) {
            fieldList.addAll(Arrays.asList(tempClass.getDeclaredFields()));
            tempClass = tempClass.getSuperclass();
        }
        return fieldList;
    }

    public static final <T> List<T> listFromJson(String jsonArrayStr, Class<T> clazz) {
        try {
            if (TextUtils.isEmpty(jsonArrayStr) || !jsonArrayStr.startsWith("[") || !jsonArrayStr.endsWith("]")) {
                return null;
            }
            if (null == clazz) {
                return null;
            }
            List<T> list = new ArrayList<>();
            JSONArray array = new JSONArray(jsonArrayStr);
            int arrayLen = array.length();
            for (int i = 0; i < arrayLen; i += 1) {
                // getString gives each element's JSON text. Only object elements produce
                // instances; strings, numbers and other values fail the brace test and add null.
                T t = fromJson(array.getString(i), clazz);
                list.add(t);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
