// Stand-in for the React Native host (com.facebook.react): makes maps for JS; they hold their values in a HashMap.
package com.facebook.react.bridge;

import java.util.HashMap;

public final class Arguments {

    private Arguments() {
    }

    public static WritableMap createMap() {
        return new HashMapValues();
    }

    private static final class HashMapValues implements WritableMap {
        private final HashMap<String, Object> values = new HashMap<>();

        @Override
        public String getString(String key) {
            // Any stored value is turned into text here (an int 5 gives "5"), where React Native
            // throws for a value that is not a string.
            Object value = values.get(key);
            return value == null ? null : value.toString();
        }

        @Override
        public HashMap<String, Object> toHashMap() {
            return new HashMap<>(values);
        }

        @Override
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            values.put(key, value);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            values.put(key, value);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
