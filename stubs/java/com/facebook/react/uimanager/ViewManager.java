// Stand-in for the React Native host (com.facebook.react): a native view type offered to JS (named as a type only).
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
