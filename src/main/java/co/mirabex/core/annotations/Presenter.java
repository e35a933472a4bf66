/*
 * Runtime-retained type annotation holding a single raw Class value, readable through reflection
 * at runtime.
 */
package co.mirabex.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Presenter  {
    Class value();
}
