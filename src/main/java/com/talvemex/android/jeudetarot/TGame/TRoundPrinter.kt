/*
 * Builds printable text for a round: exportText returns a title filled with the game name, round
 * count and current time, and cardRankDescription turns a card into a short rank label that
 * depends on the app language.
 */
package com.talvemex.android.jeudetarot.TGame

import android.content.Context
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import com.talvemex.android.jeudetarot.Utilities.Language
import java.text.AttributedString
import java.text.SimpleDateFormat
import java.util.Date

class TRoundPrinter
{
    fun exportText(round: TRound, game: TGame, positions: ArrayList<TPlayer.ScreenPosition>, context: Context) : AttributedString {
        val dateFormatter = SimpleDateFormat("dd/MM/yyyy HH:mm")
        val resultBuilder = AttributedString("\n")
        AttributedString(" ")
        val playerList = ArrayList<TPlayer.ScreenPosition>()
        // Three-player games get three seats, five-player games add northEast and northWest, and
        // every other type uses north.
        when (game.gameType) {
            TGameType.players3 -> { playerList.add(TPlayer.ScreenPosition.south); playerList.add(TPlayer.ScreenPosition.east); playerList.add(TPlayer.ScreenPosition.west) }
            TGameType.players5 -> { playerList.add(TPlayer.ScreenPosition.south); playerList.add(TPlayer.ScreenPosition.east); playerList.add(TPlayer.ScreenPosition.northEast); playerList.add(TPlayer.ScreenPosition.northWest); playerList.add(TPlayer.ScreenPosition.west) }
            else -> { playerList.add(TPlayer.ScreenPosition.south); playerList.add(TPlayer.ScreenPosition.east); playerList.add(TPlayer.ScreenPosition.north); playerList.add(TPlayer.ScreenPosition.west) }
        }
        var printTitle = context.getString(R.string.printroundtitle)
        // The template receives the game title, the size of game.rounds and the current time, in
        // that order.
        printTitle = String.format(printTitle, context.getString(R.string.gametitle), game.rounds.size, dateFormatter.format(
            Date()))
        return AttributedString(printTitle)
    }

    private fun cardRankDescription(card: TCard) : String {
        // Returns the label for the rank of a given card.
        if (card.value == TCard.Value.undefined)
            return " "
        if (card.suit == TCard.Suit.trumps) {
            // A trump prints its distance from trump1 plus one, so trump1 itself prints 1, and the
            // excuse prints Ex.
            return if (card.value == TCard.Value.excuse) "Ex" else String.format("%d", TCard.Value.trump1.value - card.value.value + 1)
        } else {
            // Ranks up to ten print their value plus one, so a rank valued 0 prints 1.
            if (card.rank <= TCard.Rank.ten)
                return String.format("%d", card.rank.value + 1)
            // The language is read from the shared GlobalVariables instance on each call, so face
            // letters follow the current setting, and any unmatched rank gives an empty string.
            val frenchLanguage = GlobalVariables.getInstance(null).gLanguage == Language.FRENCH
            return when (card.rank) {
                TCard.Rank.jack -> if (frenchLanguage) "V" else "J"
                TCard.Rank.cavalier -> "C"
                TCard.Rank.queen -> if (frenchLanguage) "D" else "Q"
                TCard.Rank.king -> if (frenchLanguage) "R" else "K"
                else -> ""
            }
        }
    }
}
