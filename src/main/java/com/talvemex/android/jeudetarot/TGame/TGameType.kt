/*
 * Lists three game types with integer codes: players3 is 0, players4 is 1 and players5 is 2.
 */
package com.talvemex.android.jeudetarot.TGame

enum class TGameType(val value: Int) {
    players3(0),
    players4(1),
    players5(2);
}
