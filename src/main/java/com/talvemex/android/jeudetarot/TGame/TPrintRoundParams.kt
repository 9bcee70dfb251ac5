/*
 * Holds an AttributedString for printing a round; reading it before assignment throws.
 */
package com.talvemex.android.jeudetarot.TGame

import java.text.AttributedString

class TPrintRoundParams() {
    lateinit var attrString: AttributedString
}
