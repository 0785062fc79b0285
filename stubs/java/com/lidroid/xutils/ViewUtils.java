// A small working replacement of xUtils 2's ViewUtils (not served by any registry): inject(Activity) only.
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {
    /** Sets every @ViewInject field of the activity's own classes (up to the android.* ones) by findViewById. */
    public static void inject(Activity activity) {
        for (Class<?> c = activity.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Only @ViewInject is handled, whereas xUtils 2 also wires event annotations such
                // as @OnClick.
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject != null) {
                    field.setAccessible(true);
                    try {
                        field.set(activity, activity.findViewById(inject.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
