/*
 * Marker interface that adds nothing beyond Serializable.
 */
package app.core;

import java.io.Serializable;

public interface SerializableTag extends Serializable {
}
