// Stand-in for the React Native host (com.facebook.react): a JS callback handed to a module (the code only holds one).
package com.facebook.react.bridge;

public interface Callback {
}
