/*
 * Holds one readyToStart flag for hiding game info, false by default.
 */
package com.talvemex.android.jeudetarot.TGame

class TGameShouldHideGameInfoParams {
    var readyToStart: Boolean = false
}
