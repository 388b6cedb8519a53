package app.core;

import java.util.HashMap;

/** Request parameters by wire name. */
public class ParamMap extends HashMap<String, Object> {
}
