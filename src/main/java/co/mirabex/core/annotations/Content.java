/*
 * Runtime-retained type annotation holding a layout resource id, readable through reflection.
 */
package co.mirabex.core.annotations;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Usage: @Content(R.layout.application_content)
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Content {
    @LayoutRes int value();
    /**
     * Optional id resource; it defaults to 0 when omitted.
     */
    @IdRes int toolbar() default 0;
}
