/*
 * Reads an object's fields by reflection into a map from field name to text.
 */
package com.ralbetec.jalnoren.ad.strategy.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class BeanMapUtil {

    /**
     * The bean's fields by name as text, leaving out static fields and null values.
     */
    public static Map<String, String> toMap(Object bean) {
        Map<String, String> map = new HashMap<>();
        // getDeclaredFields covers only the bean's own class, not fields inherited from
        // superclasses, and the result is a HashMap, so its order is not the field order.
        for (Field field : bean.getClass().getDeclaredFields()) {
            // Synthetic fields, such as an inner class's reference to its outer instance, are
            // skipped as well.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(bean);
                if (value != null) {
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return map;
    }
}
