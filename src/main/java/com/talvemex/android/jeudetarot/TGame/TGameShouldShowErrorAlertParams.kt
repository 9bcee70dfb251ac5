/*
 * Carries one error message, which stays noError unless a caller replaces it.
 */
package com.talvemex.android.jeudetarot.TGame

internal class TGameShouldShowErrorAlertParams {

    // Error message
    var message: TGameConsts.ErrorMessage = TGameConsts.ErrorMessage.noError

}
