/*
 * Holds one player position, undefined by default, and per-round dealer and declarer position
 * arrays that start empty.
 */
package com.talvemex.android.jeudetarot.TGame

class TInitDuplicateModeDataParams {
    var playerNo = TPlayer.NoPosition.undefined
    var duplicateRoundDealer: Array<TPlayer.NoPosition> = emptyArray()
    var duplicateRoundDeclarer: Array<TPlayer.NoPosition> = emptyArray()
}
