/*
 * Carries a recommended handful; the lateinit field throws if read before it is set.
 */
package com.talvemex.android.jeudetarot.TGame

class THandfulReplyParams {
    lateinit var recommendedHandful: THandful
}
