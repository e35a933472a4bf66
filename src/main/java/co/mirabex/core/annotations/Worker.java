package co.mirabex.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to provide the data source (model class) for a presenter
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Worker {
    /**
     * AbstractPresenter creates this class through a public constructor taking one Context
     * argument.
     */
    Class<?> value();
}
