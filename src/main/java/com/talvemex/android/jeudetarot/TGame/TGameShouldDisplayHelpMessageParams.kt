/*
 * Holds help-message data. An untouched instance pairs an undefined position with the noMessage
 * value, so both must be assigned to mean anything else.
 */
package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGame.TGameConsts.HelpMessage
import com.talvemex.android.jeudetarot.TGame.TPlayer.ScreenPosition

class TGameShouldDisplayHelpMessageParams {
    var playerPosition: ScreenPosition = ScreenPosition.undefined
    var message: HelpMessage = HelpMessage.noMessage
}
