package com.talvemex.android.jeudetarot.Networking

import android.app.Activity
import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound
import com.talvemex.android.jeudetarot.TGameEngine.TStrategy
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader

class TWebSocketConnection {

    // ------------------ *UI client side* dialog message handling -------------------------
    private var uiActivity: Activity? = null

    // ------------------ *back-end server side* dialog message handling -------------------------
    private var backEndGame: TGame? = null
    private var backEndStrategy: TStrategy? = null
    private var backEndGameId: String? = null
    private var backEndGameState: BackEndState = BackEndState.none

    private fun backEndInitRound(): String? {
        val lGame = backEndGame!!
        for (lPlayer in lGame.players) {
            lPlayer.waitingPlayer = false
        }
        // With no previous round, a 4- or 5-player game loads a fixed deal from a file in the
        // activity's private storage; otherwise the dealer rotates to the next position. Any other
        // game type keeps the last round as is.
        var lRound = lGame.lastRound()
        if (backEndGame!!.gameType == TGameType.players4) {
            // sans donne precedente, la donne est chargee depuis un fichier
            if (lRound == null) {
                var lData: String? = null
                try {
                    val getput = uiActivity!!.openFileInput("TRound10048.jdT")
                    // je lis le contenu du fichier
                    val inputStreamReader = InputStreamReader(getput)
                    // The buffer is sized by available(), and a single read() call fills it, so
                    // the whole file is expected to arrive in one read.
                    val tampon = CharArray(getput.available())
                    inputStreamReader.read(tampon)
                    lData = String(tampon)
                    inputStreamReader.close()
                    getput.close()
                } catch (exsom: FileNotFoundException) {
                    exsom.printStackTrace()
                } catch (ioexsom: IOException) {
                }
                if (lData != null) {
                    var lFixedRound = TRound.load(lData)
                    // A file that is present but fails to parse aborts the round with null. A
                    // missing or unreadable file leaves lData null and skips adding a round.
                    if (lFixedRound == null) return null
                    lRound = backEndGame!!.addRound(
                        lFixedRound,
                        lFixedRound.dealer,
                        backEndGame!!.gameType,
                        false
                    )
                }
            } else {
                val lDealer = TPlayer.NoPosition.nextNoPosition(lRound!!.dealer, backEndGame!!.gameType)
                lRound = backEndGame!!.addRound(
                    null,
                    lDealer,
                    backEndGame!!.gameType,
                    false
                )
                lRound!!.initRound(
                    TPlayer.NoPosition.undefined,
                    TBid.undefined,
                    true,
                    true,
                    false,
                    false
                )
            }
        } else if (backEndGame!!.gameType == TGameType.players5) {
            // sans donne precedente, la donne est chargee depuis un fichier
            if (lRound == null) {
                var lData: String? = null
                try {
                    val getput = uiActivity!!.openFileInput("Donne bug score 5.jdT")
                    // je lis le contenu du fichier
                    val inputStreamReader = InputStreamReader(getput)
                    val tampon = CharArray(getput.available())
                    inputStreamReader.read(tampon)
                    lData = String(tampon)
                    inputStreamReader.close()
                    getput.close()
                } catch (exsom: FileNotFoundException) {
                    exsom.printStackTrace()
                } catch (ioexsom: IOException) {
                }
                if (lData != null) {
                    val lFixedRound = TRound.load(lData)
                    if (lFixedRound == null) return null
                    lRound = backEndGame!!.addRound(
                        lFixedRound,
                        lFixedRound.dealer,
                        backEndGame!!.gameType,
                        false
                    )
                }
            } else {
                val lDealer = TPlayer.NoPosition.nextNoPosition(lRound!!.dealer, backEndGame!!.gameType)
                lRound = backEndGame!!.addRound(
                    null,
                    lDealer,
                    backEndGame!!.gameType,
                    false
                )
                lRound!!.initRound(
                    TPlayer.NoPosition.undefined,
                    TBid.undefined,
                    true,
                    true,
                    false,
                    false
                )
            }
        }
        // This throws if no round exists, for example when the fixed-deal file was missing on the
        // first round.
        lRound = lRound!!
        // A round that fails checkRound() yields null, and the back-end state stays unchanged.
        if (!lRound.checkRound()) return null
        //  sauvegarde la strategie en cours ...
        val lSavedStrategy = TStrategy.instance
        // ... puis définie l'instance singleton de strategie
        TStrategy.instance = backEndStrategy!!
        //  prenons le temps de debuter une nouvelle donne ...
        TStrategy.instance.newRound(lRound)
        // ... restaure la strategie precedente
        TStrategy.instance = lSavedStrategy
        // The state changes before the dealer lookup, so a null return below still leaves the back
        // end waiting for the deal.
        backEndGameState = BackEndState.waitDealCardsReady
        val lDealer: TPlayer = backEndGame!!.playerAtNoPosition(lRound.dealer) ?: return null
        val lDlrId: String? = lDealer.endpointId
        val lGameType: String = when (backEndGame!!.gameType) {
            TGameType.players3 -> "3-players"
            TGameType.players5 -> "5-players"
            else -> "4-players"
        }
        // The JSON is built by hand with no escaping, so ids and card descriptions must not
        // contain quotes. A null id is written as the text null.
        var lMsgToSend: String = String.format(
            "{\"action\":\"%s\",\"gameId\":\"%s\",\"gameType\":\"%s\",\"dlrId\":\"%s\"",
            "newRound",
            backEndGameId,
            lGameType,
            lDlrId
        )
        lMsgToSend += ",\"hands\":["
        // There is one hand entry per seat, in player index order, and playerInitialCards[i] must
        // line up with players[i].
        for (i in 0 .. backEndGame!!.numOfPlayers - 1) {
            if (i > 0) lMsgToSend += ","
            lMsgToSend += "{\"id\":\""
            lMsgToSend += backEndGame!!.players[i].endpointId
            lMsgToSend += "\",\"cards\":\""
            var lCardsDescription = ""
            // Cards are joined with single spaces, for example "c1 c2 c3", with no leading or
            // trailing space.
            for (lCard in lRound.playerInitialCards[i].cards) {
                if (lCardsDescription.length > 0) lCardsDescription += " "
                lCardsDescription += lCard.description()
            }
            lMsgToSend += lCardsDescription
            lMsgToSend += "\""
            lMsgToSend += "}"
        }
        lMsgToSend += "]"
        // The dog (chien) is encoded the same way as the hands and may be an empty string.
        var lChienDescription = ""
        lMsgToSend += ",\"dog\":\""
        for (lCard in lRound.chienCards) {
            if (lChienDescription.length > 0) lChienDescription += " "
            lChienDescription += lCard.description()
        }
        lMsgToSend += lChienDescription
        lMsgToSend += "\""
        lMsgToSend += "}"
        return lMsgToSend
    }

    /**
     * Bidding starts with the player after the dealer, and the counter is reset for the new
     * bidding pass. This assumes a round already exists, and the method always returns null.
     */
    private fun backEndInitBidding(): String? {
        val lGame = backEndGame!!
        val lRound = lGame.lastRound()
        val lCurrentPlayer = TPlayer.NoPosition.nextNoPosition(lRound!!.dealer, backEndGame!!.gameType)
        lGame.currentPlayer = lCurrentPlayer
        backEndGame!!.playerCounter = 0
        backEndGameState = BackEndState.handleBidding
        return null
    }
}
