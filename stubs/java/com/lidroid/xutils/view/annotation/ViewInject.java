// A small working replacement of xUtils 2's @ViewInject (not served by any registry).
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The view id that ViewUtils.inject puts into the annotated field. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    /**
     * xUtils 2 also has parentId, which is missing here.
     */
    int value();
}
