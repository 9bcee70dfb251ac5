/*
 * Carries one screen position, undefined until the caller sets it.
 */
package com.talvemex.android.jeudetarot.TGame

class TResumeGameRequestParams {
    var playerPosition: TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined
}
