package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TAside
import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TExportRound
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerLevel
import com.talvemex.android.jeudetarot.Utilities.GameSettings
import kotlin.random.Random

/**
 * Keeps a local back-end context and queues outgoing JSON action strings in backEndPlayerActions,
 * in the order the replies are handled.
 */
class TWebSocketConnection {

    // Back-end context:
    private var backEndGame: TGame? = null
    private var backEndPlayerId: String? = null // current player's id
    private var backEndPlayerElo: Float = 0F // current player's elo
    private var backEndPlayerGamesWon: Int = 0 // current player's games won

    private var backEndGameId: String? = null
    private var backEndGameState: BackEndState? = null
    private var backEndPlayerActions: ArrayList<String> = ArrayList()

    private fun backEndRankings(packet: AWSPacketRankings): String
    {
        // Rankings - generate random data:
        val start: Long
        val end: Long
        val count: Int

        start = packet.startRow
        end = packet.endRow
        // The reported total stays fixed whatever range is asked for.
        count = 1474

        // Build the JSON header for the specified range:
        var sqlJSON: String = String.format("{\"action\":\"%s\",\"id\":\"%s\",\"start\":%d,\"end\":%d,\"cnt\":%d", "rankings", backEndPlayerId, start.toInt(), end.toInt(), count)
        val sqlArrayName: String = "plyrs"
        var sqlJSONArray = String.format(",\"%s\":[", sqlArrayName)
        var isCurrentPlayerRecord = false

        // Add records - one for each requested rank:
        var i: Long
        var elo = 1900F
        var entry = ""
        i = 0L
        // The loop bound is inclusive, so end - start + 1 records are produced. For example, start
        // 0 and end 49 give 50 records ranked 1 to 50.
        while (i <= end - start)
        {
            // Each row loses between 1 and 9 elo points, starting just under 1900, so elo always
            // falls as rank rises.
            elo -= (Random.nextInt(1, 10)).toFloat()

            if (entry.isNotEmpty()) { entry += "," }
            entry += String.format("{\"rk\":%d", start.toInt() + i + 1)
            // Only the row with index 34 carries the current player's id and is marked selected. A
            // range shorter than 35 rows never reaches it.
            entry += String.format(",\"id\":\"%s\"", if (i == 34L) { backEndPlayerId } else { String.format("ID%d", start + 1) })
            entry += String.format(",\"clr\":0")
            entry += String.format(",\"name\":\"%s\"", String.format("Player %d", i + 1))
            entry += String.format(",\"cnty\":0")
            entry += String.format(",\"avtr\":%d", Random.nextInt(1, 10))
            entry += String.format(",\"elo\":%f", elo)
            entry += String.format(",\"lvl\":%d", TPlayerLevel.level1.value)
            entry += String.format(",\"won\":%d", Random.nextInt(0, 50))
            entry += String.format(",\"sel\":%s", if (i == 34L) { "true" } else { "false" })
            entry += "}"

            if (i == 34L) { isCurrentPlayerRecord = true }
            i += 1
        }

        // Append the current player if not already added:
        if (!isCurrentPlayerRecord)
        {
            val settings: GameSettings = GameSettings.getInstance(null)

            if (entry.isNotEmpty()) { entry += "," }
            entry += String.format("{\"rk\":%d", 34)
            entry += String.format(",\"id\":\"%s\"", backEndPlayerId)
            entry += String.format(",\"clr\":0")
            entry += String.format(",\"name\":\"%s\"", settings.mSouthPlayerName)
            entry += String.format(",\"cnty\":0")
            entry += String.format(",\"avtr\":%d", Random.nextInt(1, 10))
            entry += String.format(",\"elo\":%f", backEndPlayerElo)
            entry += String.format(",\"lvl\":%d", TPlayerLevel.level1.value)
            entry += String.format(",\"won\":%d", backEndPlayerGamesWon)
            entry += String.format(",\"sel\":%s", "true")
            entry += "}"
        }
        sqlJSONArray += entry
        sqlJSONArray += "]"

        // Complete the JSON:
        sqlJSON += sqlJSONArray
        sqlJSON += "}"
        return sqlJSON
    }

    private fun backEndBiddingReply(decleran: TPlayer.NoPosition, bid: TBid, declaredSlam: Boolean, disconnect: Boolean)
    {
        // Set the decleran's bid:
        val game = backEndGame!!
        val round = game.lastRound()!!
        var bid02: TBid = TBid.pass
        var declaredSlam02 = declaredSlam
        // Only a strictly higher bid takes over the declarer role. An equal or lower bid is
        // recorded as a pass, and its slam flag is dropped from the report.
        if (bid > round.declarerBid)
        {
            round.declarer = backEndGame!!.currentPlayer
            round.declarerBid = bid
            round.declaredSlam = declaredSlam
            bid02 = bid
        }
        else
        {
            declaredSlam02 = false
        }
        // The bid is stored under the current player before the turn advances. Advancing first
        // would store it for the next player.
        round.playerBids[backEndGame!!.currentPlayer.value] = bid02

        // Set the next player:
        game.currentPlayer = TPlayer.NoPosition.nextNoPosition(backEndGame!!.currentPlayer, backEndGame!!.gameType)

        // Request a declerran's bid:
        backEndGame!!.playerCounter = backEndGame!!.playerCounter + 1

        val declPlayer = backEndGame!!.playerAtNoPosition(decleran)
        var finalDeclarer: TPlayer? = null
        if (round.declarer != TPlayer.NoPosition.undefined)
        {
            finalDeclarer = backEndGame!!.playerAtNoPosition(round.declarer)
        }

        if (declPlayer != null)
        {
            // The reported bid is the one actually recorded, a pass for an outbid, not the bid
            // that was offered.
            val declPlayerBid = String.format("{\"playerId\":\"%s\",\"bid\":\"%s\"}", declPlayer.getEndpointId(), TExportRound.bidText(bid02, declaredSlam02))
            var finalDeclarerBid = "{}"
            if (finalDeclarer != null)
            {
                // When no one holds the declarer role yet, "declrBid" goes out as an empty object.
                finalDeclarerBid = String.format("{\"playerId\":\"%s\",\"bid\":\"%s\"}", finalDeclarer.getEndpointId(), TExportRound.bidText(round.declarerBid, round.declaredSlam))
            }
            val playerAction = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"declrBid\":%s,\"bid\":%s,\"cur\":\"%s\",\"cnt\":%d}", "declBid", backEndGameId, finalDeclarerBid, declPlayerBid, declPlayer.getEndpointId(), backEndGame!!.playerCounter)
            backEndPlayerActions.add(playerAction)
            // On a timeout, the pause action is queued right after the player's action, so clients
            // receive the action first.
            if (disconnect)
            {
                // Timed out - pause the player:
                declPlayer.isWaitingPlayer = true
                val action: String = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"playerId\":\"%s\"}", "pause", backEndGameId, declPlayer.getEndpointId())
                backEndPlayerActions.add(action)
            }
        }
    }

    private fun backEndCallKingReply(card: TCard, disconnect: Boolean)
    {
        // Refresh the round:
        val round = backEndGame!!.lastRound()!!

        // End if still undefined:
        if (round.declarer == TPlayer.NoPosition.undefined) { return }

        // Set the declarer card:
        round.declarerPartnerCard = card

        // Report the called card:
        val declPlayer = backEndGame!!.playerAtNoPosition(round.declarer)
        if (declPlayer != null)
        {
            // The card was assigned just above, so the forced read cannot find it null here.
            val playerAction = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"card\":\"%s\"}", "callKing", backEndGameId, declPlayer.getEndpointId(), round.declarerPartnerCard!!.description())
            backEndPlayerActions.add(playerAction)
            if (disconnect)
            {
                // Timed out - pause the player:
                declPlayer.isWaitingPlayer = true
                val action: String = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"playerId\":\"%s\"}", "pause", backEndGameId, declPlayer.getEndpointId())
                backEndPlayerActions.add(action)
            }
        }
    }

    private fun backEndMakeAsideReply(aside: TAside, declaredSlam: Boolean, disconnect: Boolean)
    {
        // Refresh the round:
        val round = backEndGame!!.lastRound()!!

        // End if still undefined:
        if (round.declarer == TPlayer.NoPosition.undefined) { return }

        // Set the aside:
        round.setAside(round.declarer, aside)
        // The slam flag given with the aside replaces any flag set during bidding.
        round.declaredSlam = declaredSlam

        val declPlayer = backEndGame!!.playerAtNoPosition(round.declarer)
        if (declPlayer != null)
        {
            // The aside is sent as one string of card descriptions joined by single spaces, in
            // group order. An empty aside gives an empty string.
            var strAside = ""
            for (cardGroup in aside.cardGroups)
            {
                for (card in cardGroup.cards)
                {
                    if (strAside.isNotEmpty()) { strAside += " " }
                    strAside += card.description()
                }
            }
            val playerAction = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"aside\":\"%s\",\"declaredSlam\":%s}", "setAside", backEndGameId, declPlayer.getEndpointId(), strAside, if (declaredSlam) { "true" } else { "false" })
            backEndPlayerActions.add(playerAction)
            if (disconnect)
            {
                // Timed out - pause the player:
                declPlayer.isWaitingPlayer = true
                val action: String = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"playerId\":\"%s\"}", "pause", backEndGameId, declPlayer.getEndpointId())
                backEndPlayerActions.add(action)
            }
        }
    }

    private fun backEndPlayCardReply(cardPlayer: TPlayer.NoPosition, card: TCard, disconnect: Boolean)
    {
        val round = backEndGame!!.lastRound()

        // Do not accept the played card unless it's a playable card:
        if (round == null) { return }
        // An unplayable card, or a missing round, returns before any state changes, so the trick,
        // turn and counter stay as they were.
        if (!round.isPlayableCard(cardPlayer, card, backEndGame!!.couleurAppeleeInterdite))
        {
           // CardPlayer has not chosen a playable card.
            return
        }

        backEndGameState = BackEndState.handleTricks

        // Add the card to the current trick:
        if (round.addCardToTricks(backEndGame!!.currentPlayer, card.value, null))
        {
            backEndGameState = BackEndState.handleTricks

            // Set the next player:
            backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(backEndGame!!.currentPlayer, backEndGame!!.gameType)

            // Refresh the state:
            backEndGame!!.playerCounter = backEndGame!!.playerCounter + 1

            // Request a card to be played:
            val cardPlayer2 = backEndGame!!.playerAtNoPosition(cardPlayer)

            if (cardPlayer2 != null)
            {
                var playerAction = ""

                playerAction += String.format("\"card\":\"%s\"", card.description())
                playerAction += String.format(",\"cur\":\"%s\",\"cnt\":%d", cardPlayer2.getEndpointId(), backEndGame!!.playerCounter)

                // The header with action, game and player id is put in front of the card fields to
                // form one JSON object.
                playerAction = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\"", "playCard", backEndGameId, cardPlayer2.getEndpointId()) + "," + playerAction
                playerAction += "}"

                backEndPlayerActions.add(playerAction)
                if (disconnect)
                {
                    // Timed out - pause the player:
                    cardPlayer2.isWaitingPlayer = true
                    val action: String = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"playerId\":\"%s\"}", "pause", backEndGameId, cardPlayer2.getEndpointId())
                    backEndPlayerActions.add(action)
                }
            }
        }
    }
}
