/*
 * AutoValue-annotated abstract value type with no properties.
 */
package app.core;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class EmptyValue {
}
