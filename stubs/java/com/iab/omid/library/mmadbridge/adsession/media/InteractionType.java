// Stand-in for the Open Measurement SDK (com.iab.omid) built into the Mintegral ad SDK: a user interaction kind.
package com.iab.omid.library.mmadbridge.adsession.media;

public enum InteractionType {
    CLICK
}
