package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An explicit name which an element may have.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiName {
    /**
     * The declared name.
     *
     * @return the declared name
     */
    String name();
}
