package app.core;

import java.io.Serializable;

/**
 * Common parent of the app's plain data models, so they can be passed in bundles and intents.
 */
public class BaseModel implements Serializable {
}
