/*
 * Holds one text string, which stays empty until set.
 */
package com.talvemex.android.jeudetarot.TGame

class TToastParams {
    var text = ""
}
