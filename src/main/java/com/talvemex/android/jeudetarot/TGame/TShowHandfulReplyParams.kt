/*
 * Pairs a handful, which must be assigned before reading, with a position.
 */
package com.talvemex.android.jeudetarot.TGame

class TShowHandfulReplyParams {
    lateinit var replyHandful: THandful
    var noPosition = TPlayer.NoPosition.undefined
}
