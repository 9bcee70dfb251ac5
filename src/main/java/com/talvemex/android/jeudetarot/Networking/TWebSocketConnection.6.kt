package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TExportRound
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGameEngine.TStrategy
import java.util.EnumSet

/**
 * Server-side state machine for an online tarot game: each handler advances backEndGameState and
 * returns a JSON message to broadcast, or null when nothing needs sending.
 */
class TWebSocketConnection {
    private var backEndGame: TGame? = null
    private var backEndStrategy: TStrategy? = null
    private var backEndGameId: String? = null
    private var backEndGameState: BackEndState? = null

    /**
     * One call handles one bidder; the caller repeats it until every player has bid or a guard
     * against is reached, then this settles the bidding result.
     */
    private fun backEndHandleBidding(): String? {

        var sMessage: String
        val round = backEndGame!!.lastRound()
        var proneslem = false
        var po = false
        var tr = false
        var gard = false
        var gardAgainst = false
        var sPlayerId = "{}"
        var declarer: TPlayer? = null

        // playerCounter counts players who have already bid this round, so bidding ends when it
        // reaches numOfPlayers.
        if (backEndGame!!.playerCounter < backEndGame!!.numOfPlayers) {
            // Guard against is the highest bid, so once someone makes it nobody can outbid and
            // bidding stops early.
            if (round!!.declarerBid < TBid.guardAgainst) {

                val player = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer)
                if (player == null) { return null }
                // Only a connected, active remote human is asked to choose; computers,
                // disconnected or waiting seats bid through the strategy.
                if ((player.type !== TPlayer.PlayerType.computer) && player.connected && !player.waitingPlayer) {
                    // Collects every bid from just above take up to the current declarer bid;
                    // allValues() must be in ascending order for the break to be valid.
                    var eligibleBids = EnumSet.noneOf(TBid::class.java)
                    po = true
                    tr = true
                    gard = true
                    gardAgainst = true
                    if (round.declarerBid >= TBid.take) {
                        for (bid in TBid.allValues()) {
                            // Take itself is never added here, so po is only cleared by
                            // priseInterdite; bidP is always sent as true.
                            if (bid > TBid.take) {
                                if (bid <= round.declarerBid) {
                                    eligibleBids.add(bid)
                                } else {
                                    break
                                }
                            }
                        }

                        // Bids already reached by the declarer are no longer offered
                        for (bid in eligibleBids) {
                            when(bid) {
                                TBid.take -> { po = false }
                                TBid.guard -> { tr = false }
                                TBid.guardWithout -> { gard = false }
                                TBid.guardAgainst -> { gardAgainst = false }
                                else -> {}
                            }
                        }

                    }
                    if (backEndGame!!.priseInterdite) {
                        po = false
                    }
                    // TStrategy.instance is global, so it is swapped to this game's strategy for
                    // the call and then restored.
                    val saveStrategy = TStrategy.instance
                    TStrategy.instance = backEndStrategy!!
                    val resultingBid = TStrategy.instance.bid(backEndGame!!.currentPlayer, false)
                    proneslem = TStrategy.instance.declareSlam(backEndGame!!.currentPlayer)
                    TStrategy.instance = saveStrategy

                    // The turn does not advance here; currentPlayer and playerCounter move on only
                    // once the remote choice arrives.
                    backEndGameState = BackEndState.biddingWaitRemoteSelection
                    // The recommended bid gives the remote client a suggested default.
                    sMessage = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"bidP\":true,\"bidT\":%s,\"bidG\":%s,\"bidGW\":%s,\"bidGA\":%s,\"recoBid\":\"%s\",\"cnt\":%d}", "bidReq", backEndGameId, player.endpointId,
                           if (po) { "true" } else { "false" },
                           if (tr) { "true" } else { "false" },
                           if (gard) { "true" } else { "false" },
                           if (gardAgainst) { "true" } else { "false" },
                           TExportRound.bidText(resultingBid, proneslem),
                           backEndGame!!.playerCounter)
                    return sMessage
                } else {
                    var resultingBid = TBid.pass
                    val saveStrategy = TStrategy.instance
                    TStrategy.instance = backEndStrategy!!
                    resultingBid = TStrategy.instance.bid(backEndGame!!.currentPlayer, false)
                    proneslem = TStrategy.instance.declareSlam(backEndGame!!.currentPlayer)
                    TStrategy.instance = saveStrategy

                    // When take is forbidden, a strategy take is turned into a pass rather than
                    // raised to a higher bid.
                    if (resultingBid == TBid.take) {
                        if (backEndGame!!.priseInterdite) {
                            resultingBid = TBid.pass
                        }
                    }
                    // A human who is disconnected or waiting always passes instead of using the
                    // strategy's bid.
                    if (player.type === TPlayer.PlayerType.human) {
                        if (!player.connected || player.waitingPlayer) {
                            resultingBid = TBid.pass
                        }
                    }
                    // A bid must strictly beat the current declarer bid. Equal or lower bids count
                    // as a pass and never replace the declarer.
                    if (resultingBid > round.declarerBid) {
                        if (resultingBid > TBid.pass) {
                            // New declarer
                            round.declarer = backEndGame!!.currentPlayer
                            round.declarerBid = resultingBid
                            round.declaredSlam = proneslem
                        } else {
                            // pass
                            resultingBid = TBid.pass
                            // Reached only when resultingBid is at or below pass while still above
                            // declarerBid, which means no real bid is being made.
                            proneslem = false
                        }
                    } else {
                        // pass
                        resultingBid = TBid.pass
                    }
                    round.playerBids[backEndGame!!.currentPlayer.value] = resultingBid

                    if (round.declarer != TPlayer.NoPosition.undefined) {
                        declarer = backEndGame!!.playerAtNoPosition(round.declarer)
                    }
                    // sPlayerId keeps the "{}" default when no declarer exists yet, which gives an
                    // empty declrBid object.
                    val sBid = String.format("{\"playerId\":\"%s\",\"bid\":\"%s\"}", player.endpointId, TExportRound.bidText(resultingBid, proneslem))
                    if (declarer != null) {
                        sPlayerId = String.format("{\"playerId\":\"%s\",\"bid\":\"%s\"}", declarer.endpointId, TExportRound.bidText(round.declarerBid, round.declaredSlam))
                    }
                    var bidResultSent = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"declrBid\":%s,\"bid\":%s,\"cur\":\"%s\",\"cnt\":%d}", "declBid", backEndGameId, sPlayerId, sBid, player.endpointId, backEndGame!!.playerCounter)
                    // The turn advances only after the bid is recorded, so "cur" in the message
                    // names the player who just bid.
                    backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(backEndGame!!.currentPlayer, backEndGame!!.gameType)
                    backEndGame!!.playerCounter++
                    return bidResultSent
                }
            }
        }
        backEndGameState = BackEndState.waitBiddingResultsReady
        // Reached once all players have bid or someone has bid guard against.
        if (round!!.declarerBid > TBid.pass) {
            // There is a declarer
            for (i in 0..(backEndGame!!.numOfPlayers-1)) {
                // Seats skipped because guard against ended bidding early are filled in as passes.
                if (round.playerBids[i] == TBid.undefined) {
                    round.playerBids[i] = TBid.pass
                }
            }
            // Play starts with the player after the dealer, and playerCounter is reset for the
            // trick phase.
            backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(round.dealer, backEndGame!!.gameType)
            backEndGame!!.playerCounter = 0
            // With guard without or guard against the dog is never shown. The strategy decides a
            // slam for any declarer who cannot answer, overriding what was recorded during
            // bidding.
            if (round.declarerBid >= TBid.guardWithout) {
                val player = backEndGame!!.playerAtNoPosition(round.declarer)
                if ((player != null) && ((player.type === TPlayer.PlayerType.computer) || !player.connected || player.waitingPlayer)) {
                    val saveStrategy = TStrategy.instance
                    TStrategy.instance = backEndStrategy!!
                    round.declaredSlam = TStrategy.instance.declareSlam(round.declarer)
                    TStrategy.instance = saveStrategy
                }
            }

            val player = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer)
            if (player != null) {
                if (round.declarer != TPlayer.NoPosition.undefined) {
                    declarer = backEndGame!!.playerAtNoPosition(round.declarer)
                }
                if (declarer != null) {
                    sPlayerId = String.format("{\"playerId\":\"%s\",\"bid\":\"%s\"}", declarer.endpointId, TExportRound.bidText(round.declarerBid, round.declaredSlam))
                }
                sMessage = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"declrBid\":%s,\"cur\":\"%s\",\"cnt\":%d}", "setDclr", backEndGameId, sPlayerId, player.endpointId, backEndGame!!.playerCounter)
                return sMessage
            }
        } else {
            // All players passed: the round is marked played so no tricks follow, and every
            // player's pass streak grows.
            round.declarer = TPlayer.NoPosition.undefined
            round.played = true // No declarer -> no play
            backEndGame!!.numOfConsecutivePasses++
            for (p in backEndGame!!.players) {
                backEndGame!!.numOfPlayerConsecutivePasses[p.noPosition.value]++
            }

            val player = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer)
            if (player != null) {
                sMessage = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"declrBid\":{},\"cur\":\"%s\",\"cnt\":%d}", "setDclr", backEndGameId, player.endpointId, backEndGame!!.playerCounter)
                return sMessage
            }
        }
        return null
    }

    private fun backEndBiddingResults(): String? {
        val round = backEndGame!!.lastRound()!!
        // A successful bid resets the table pass streak and the declarer's own streak. Every other
        // player's streak still increases.
        if (round.declarerBid > TBid.pass) {
            backEndGame!!.numOfConsecutivePasses = 0
            for (player in backEndGame!!.players) {
                if (player.noPosition == round.declarer) {
                    backEndGame!!.numOfPlayerConsecutivePasses[player.noPosition.value] = 0
                } else {
                    backEndGame!!.numOfPlayerConsecutivePasses[player.noPosition.value]++
                }
            }
            // Five-player games must call a king before the dog or tricks. Guard without and above
            // skip showing the dog.
            if (backEndGame!!.gameType == TGameType.players5) {
                backEndGameState = BackEndState.handleCallKing
            } else {
                if (round.declarerBid >= TBid.guardWithout) {
                    backEndGameState = BackEndState.initTricks
                } else {
                    backEndGameState = BackEndState.showDog
                }
            }
        } else {
            // An all-pass round goes back to initRound for a new deal.
            backEndGameState = BackEndState.initRound
        }

        return null
    }

    /**
     * A bidder who times out is marked disconnected and bidding is re-entered. The next pass
     * through the handler makes that seat pass automatically.
     */
    private fun backEndBiddingTimeOut(): String? {
        var sMessage: String

        val player = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer)
        if (player != null) {
            player.connected = false
            backEndGameState = BackEndState.handleBidding
            sMessage = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"reason\":\"%s\"}", "disconnect", backEndGameId, player.endpointId, TGameConsts.TextQuitReason.userTimeOutError.value)
            return sMessage
        }
        return null
    }

    private fun backEndHandleCallKing(): String? {
        var sMessage: String
        val round = backEndGame!!.lastRound()!!
        if (round.declarer == TPlayer.NoPosition.undefined) { return null }
        val player = backEndGame!!.playerAtNoPosition(round.declarer)
        if (player == null) { return null }
        // A seat that cannot answer gets the strategy's card right away. A remote human only
        // receives it as a recommendation.
        if ((player.type === TPlayer.PlayerType.computer) || !player.connected || player.waitingPlayer) {
            val saveStrategy = TStrategy.instance
            TStrategy.instance = backEndStrategy!!
            round.declarerPartnerCard = TStrategy.instance.callKing(round.declarer, false)
            TStrategy.instance = saveStrategy

            backEndGameState = BackEndState.waitCallKingResultsReady
            sMessage = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"card\":\"%s\"}", "callKing", backEndGameId, player.endpointId, round.declarerPartnerCard.description())
            return sMessage
        } else {
            val saveStrategy = TStrategy.instance
            TStrategy.instance = backEndStrategy!!
            val card = TStrategy.instance.callKing(round.declarer, false)
            TStrategy.instance = saveStrategy

            backEndGameState = BackEndState.callKingWaitRemoteSelection
            sMessage = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"recoCard\":\"%s\"}", "kingReq", backEndGameId, player.endpointId, card.description())
            return sMessage
        }
    }

    private fun backEndCallKingResults(): String? {
        val round = backEndGame!!.lastRound()!!
        // The same dog rule applies after the king call: guard without or above goes straight to
        // tricks.
        if (round.declarerBid >= TBid.guardWithout) {
            backEndGameState = BackEndState.initTricks
        } else {
            backEndGameState = BackEndState.showDog
        }
        return null
    }
}
