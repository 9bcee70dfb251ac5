/*
 * Carries one screen position, which stays undefined until a caller sets it.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TPlayer

class TGameShouldUpdatePlayerParams {
    var playerPosition:TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined
}
