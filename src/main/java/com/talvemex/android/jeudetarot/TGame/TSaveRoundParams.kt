/*
 * Holds a file name, which stays empty until the caller fills it in.
 */
package com.talvemex.android.jeudetarot.TGame

class TSaveRoundParams {
    var fileName = ""
}
