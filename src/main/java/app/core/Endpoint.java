/*
 * Runtime-retained method annotation describing an HTTP endpoint: the HTTP method is required,
 * while path defaults to empty and hasBody to false.
 */
package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Endpoint
{
    String path() default "";
    String method();
    boolean hasBody() default false;
}
