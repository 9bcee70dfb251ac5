/*
 * Holds tic-tac sound data: a lateinit gameManager and a volume starting at 0.0f.
 */
package com.talvemex.android.jeudetarot.TGame

class TGameShouldPlayTicTacSound {
    lateinit var gameManager: TGameManager
    var volume: Float = 0.0f
}
