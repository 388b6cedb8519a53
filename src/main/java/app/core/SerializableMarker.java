/*
 * Marker interface with no members; implementing it makes a type Serializable.
 */
package app.core;

import java.io.Serializable;

public interface SerializableMarker extends Serializable {
}
