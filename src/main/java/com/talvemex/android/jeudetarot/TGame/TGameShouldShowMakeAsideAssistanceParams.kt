/*
 * Wraps one recommended aside, which must be assigned before it is read.
 */
package com.talvemex.android.jeudetarot.TGame

internal class TGameShouldShowMakeAsideAssistanceParams {

    // Recommended aside
    lateinit var recommendedAside: TAside

}
