/*
 * Bundles game, player and a reconnect flag; the lateinit fields throw if read before they are
 * set.
 */
package com.talvemex.android.jeudetarot.TGame

class TPlayerDidConnectParams() {
    lateinit var game: TGame
    lateinit var player: TPlayer
    var reconnect: Boolean = false
}
