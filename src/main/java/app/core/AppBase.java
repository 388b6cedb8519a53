/*
 * An empty subclass of BaseModel that adds no members of its own.
 */
package app.core;

public class AppBase extends BaseModel {
}
