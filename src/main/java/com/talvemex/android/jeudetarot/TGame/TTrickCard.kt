/*
 * Pairs a card value with the seat that played it and optional comments; copy rebuilds all three.
 */
package com.talvemex.android.jeudetarot.TGame

import java.io.Serializable

class TTrickCard(position: TPlayer.NoPosition, val v: TCard.Value, val cmts: String?) : TCard(v), Serializable {

    var noPosition: TPlayer.NoPosition = position
    var comments: String? = cmts

    fun copy(): TTrickCard {
        return TTrickCard(noPosition, value, comments)
    }

}
