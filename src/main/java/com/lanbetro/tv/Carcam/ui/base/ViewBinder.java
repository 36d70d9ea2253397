/*
 * Sets each field marked with BindView to the view found under its id in the given root, by
 * reflection.
 */
package com.lanbetro.tv.Carcam.ui.base;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the {@link BindView} fields of a screen from its root view.
 */
public class ViewBinder {

    public static void bind(Object target, View root) {
        // Walks up from the runtime class to just below Object, so BindView fields declared in
        // base classes such as WebPageActivity are bound too.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // findViewById returns null for an id that is not in the layout, and the field
                    // is then set to null without error.
                    field.set(target, root.findViewById(bind.id()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot bind " + field.getName(), e);
                }
            }
        }
    }
}
