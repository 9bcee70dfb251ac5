/*
 * Holds round points data: three counters starting at zero and an endGame flag starting false.
 */
package com.talvemex.android.jeudetarot.TGame

class TGameShouldDisplayRoundPointsParams {
    var attPoints: Int = 0
    var defPoints: Int = 0
    var attOudlers: Int = 0
    var endGame: Boolean = false
}
