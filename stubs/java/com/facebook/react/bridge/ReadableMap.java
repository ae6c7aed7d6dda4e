// Stand-in for the React Native host (com.facebook.react): a map of values coming from JS.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    /** The string under key, null when there is none. */
    String getString(String key);

    /** All values, for the host to read. */
    HashMap<String, Object> toHashMap();
}
