/*
 * Holds one info text; reading it before it is assigned throws an exception.
 */
package com.talvemex.android.jeudetarot.TGame

internal class TGameShouldShowGameInfoParams {

    // Information text
    lateinit var infoText: TGameConsts.InfoText

}
