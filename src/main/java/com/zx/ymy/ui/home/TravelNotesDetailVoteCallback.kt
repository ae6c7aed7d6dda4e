package com.zx.ymy.ui.home

/**
 * Callback for a vote request that ignores its result string, null or not.
 */
class TravelNotesDetailVoteCallback() : ((String?) -> Unit) {
    override fun invoke(p1: String?) {
        // The vote response is not used.
    }
}
