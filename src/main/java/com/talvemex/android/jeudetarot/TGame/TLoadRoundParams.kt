/*
 * Holds the file name of a round to load, plus a playRound flag.
 */
package com.talvemex.android.jeudetarot.TGame

class TLoadRoundParams {
    var playRound = false
    lateinit var fileName: String
}
