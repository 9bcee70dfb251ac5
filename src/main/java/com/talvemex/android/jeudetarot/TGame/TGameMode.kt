/*
 * Four game modes with integer codes 0 to 3.
 */
package com.talvemex.android.jeudetarot.TGame

enum class TGameMode(val value: Int) {
    randomHands(0),
    duplicate(1),
    remoteRandomHands(2),
    remoteQuickGame(3),
}
