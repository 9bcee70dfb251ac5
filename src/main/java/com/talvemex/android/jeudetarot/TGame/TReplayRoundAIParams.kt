/*
 * Holds one Boolean option, sameAside, which starts false until set.
 */
package com.talvemex.android.jeudetarot.TGame

class TReplayRoundAIParams {
    var sameAside: Boolean = false
}
