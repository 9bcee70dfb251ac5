/*
 * Carries a single file name, which stays empty until a caller assigns it.
 */
package com.talvemex.android.jeudetarot.TGame

internal class TGameShouldSendEmailParams {

    // FileName
    var fileName: String = ""

}
