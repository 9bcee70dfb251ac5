/*
 * Holds user progress data: a position, a Float progress starting at 0.0f, and an animated flag.
 */
package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGame.TPlayer.ScreenPosition

class TGameShouldDisplayUserProgressParams {
    var playerPosition: ScreenPosition = ScreenPosition.undefined
    var progress: Float = 0.0f
    var animated: Boolean = false
}
