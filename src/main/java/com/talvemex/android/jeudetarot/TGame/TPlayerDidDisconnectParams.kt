/*
 * Bundles game, player and a quit reason; the lateinit fields throw if read unset.
 */
package com.talvemex.android.jeudetarot.TGame

class TPlayerDidDisconnectParams() {
    lateinit var game: TGame
    lateinit var player: TPlayer
    var reason: TGameConsts.QuitReason = TGameConsts.QuitReason.userQuit
}
