/*
 * Holds a single mutable Long, tempo, which starts at zero.
 */
package com.talvemex.android.jeudetarot.TGame

class TWaitPlayerTapParams {
    var tempo : Long = 0
}
