// Stand-in for the Open Measurement SDK (com.iab.omid) built into the Mintegral ad SDK: media events of a
// measurement session; nothing is measured here.
package com.iab.omid.library.mmadbridge.adsession.media;

public class MediaEvents {

    /**
     * Does nothing here; the Open Measurement SDK reports the interaction to the ad session.
     */
    public void adUserInteraction(InteractionType type) {
    }
}
