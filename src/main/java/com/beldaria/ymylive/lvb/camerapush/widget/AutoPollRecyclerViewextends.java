/*
 * Declares an empty public class with no fields or methods.
 */
package com.beldaria.ymylive.lvb.camerapush.widget;

public class AutoPollRecyclerViewextends {}
