package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Read by reflection at run time, so retention must stay RUNTIME; only method parameters may carry
 * it.
 */
@Documented
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestParam {
  /**
   * The parameter name.
   *
   * @return The parameter name.
   */
  String value();

  /**
   * Specifies whether the argument value to the annotated method parameter is already encoded.
   *
   * @return The already encoded flag.
   */
  boolean encoded() default false;
}
