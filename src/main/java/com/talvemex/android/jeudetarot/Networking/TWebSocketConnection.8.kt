package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TExportRound
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.THandful
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGameEngine.TStrategy
import com.talvemex.android.jeudetarot.TGameEngine.TStrategyPlayCardParams

class TWebSocketConnection {

    // back-end
    private var backEndGame: TGame? = null
    private var backEndStrategy: TStrategy? = null
    private var backEndGameState: BackEndState? = null
    private var backEndGameId: String? = null

    private fun backEndHandleTricks(): String? {
        var reply: String? = null
        val round = backEndGame!!.lastRound()

        // play trick
        if (backEndGame!!.playerCounter < backEndGame!!.numOfPlayers) {

            val player = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer) ?: return null

            // declare handful for computer, disconnected or waiting players
            if (round!!.getHandful(backEndGame!!.currentPlayer) === TDeclaredHandful.no && (round.tricks!!.size == 0 || round.tricks!!.size == 1 && round.tricks!![0].cards!!.size < round.numOfPlayers)) {

                val numOfTrumps = round.numOfTrumps(backEndGame!!.currentPlayer)
                if (round.getHandful(backEndGame!!.currentPlayer) === TDeclaredHandful.no && numOfTrumps >= TGameConsts.kNumOfHandfulTrumps[backEndGame!!.gameType.value][TDeclaredHandful.simple.value]) {

                    // TStrategy.instance is a shared global. The back-end strategy is swapped in
                    // for the call and the previous one restored straight after, so other users of
                    // the instance are not affected.
                    val savedStrategy = TStrategy.instance
                    TStrategy.instance = backEndStrategy!!
                    var hand = TStrategy.instance.declareHandful(backEndGame!!.currentPlayer, true, true)
                    TStrategy.instance = savedStrategy

                    // Only computer, disconnected or waiting players have their handful declared
                    // automatically. A connected human gets a recommendation in the card request
                    // instead.
                    val declare = (player.type === TPlayer.PlayerType.computer || !player.connected || player.waitingPlayer) && hand != null

                    if (declare && hand!!.value >= TDeclaredHandful.simple) {
                        if (round.setHandful(backEndGame!!.currentPlayer, hand.value, hand.cards)) {

                            // Declaring a handful sends its own message and returns, so the card
                            // for this turn is played on a later call once the display is ready.
                            backEndGameState = TWebSocketConnection.BackEndState.waitDisplayHandfulReady

                            reply = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"cur\":\"%s\",\"cnt\":%d", "dclrHandful", backEndGameId, player.endpointId, backEndGame!!.playerCounter)
                            reply = reply!! + ",\"handful\":"
                            reply = reply!! + String.format("{\"id\":\"%s\",\"val\":\"%s\",\"cards\":\"", player.endpointId, TExportRound.handfulText(hand.value))

                            var text = ""
                            for (card in hand.cards!!) {
                                if (text.length > 0) {
                                    text += " "
                                }
                                text += card.description()
                            }
                            reply = reply!! + text
                            reply = reply!! + "\""
                            reply = reply!! + "}"
                            reply = reply!! + "}"
                            return reply
                        }
                    }
                }
            }

            // play card
            var selectedCard: TCard? = null
            // Remote players are never asked for the last card, or for the second-to-last once the
            // trick before it is complete, because only one legal choice is left. The strategy
            // plays it for them.
            if (player.type === TPlayer.PlayerType.computer || !player.connected || player.waitingPlayer
                    || round.tricks!!.size == backEndGame!!.numOfCardsInHand || round.tricks!!.size == backEndGame!!.numOfCardsInHand - 1 && round.tricks!![backEndGame!!.numOfCardsInHand - 2].cards!!.size == round.numOfPlayers) {

                val savedStrategy = TStrategy.instance
                TStrategy.instance = backEndStrategy!!

                val params = TStrategyPlayCardParams()
                params.playerNo = backEndGame!!.currentPlayer
                params.resumePlay = true
                params.round = round
                params.game = backEndGame!!
                params.unfavorableCard = false
                params.printContext = false

                selectedCard = TStrategy.instance.playCard(params)
                // An undefined card means the strategy found no favorable card, so it retries
                // allowing an unfavorable one.
                if (selectedCard!!.value === TCard.Value.undefined) {
                    params.unfavorableCard = true
                    selectedCard = TStrategy.instance.playCard(params)
                }

                TStrategy.instance = savedStrategy

                // Turn and counter advance only when the card was accepted. On rejection the reply
                // stays null and state is unchanged, so the same player is handled again.
                if (round.addCardToTricks(backEndGame!!.currentPlayer, selectedCard!!.value, null)) {
                    reply = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"card\":\"%s\",\"cur\":\"%s\",\"cnt\":%d}", "playCard", backEndGameId, player.endpointId, selectedCard!!.description(), player.endpointId, backEndGame!!.playerCounter)
                    backEndGame!!.currentPlayer = TPlayer.NoPosition.nextNoPosition(backEndGame!!.currentPlayer, backEndGame!!.gameType)
                    backEndGame!!.playerCounter++
                    return reply
                }
            } else {
                // ask the remote player for a card
                backEndGameState = BackEndState.playCardWaitRemoteSelection

                var savedStrategy = TStrategy.instance
                TStrategy.instance = backEndStrategy!!

                val params = TStrategyPlayCardParams()
                params.playerNo = backEndGame!!.currentPlayer
                params.resumePlay = true
                params.round = round
                params.game = backEndGame!!
                params.unfavorableCard = false
                params.printContext = false

                selectedCard = TStrategy.instance.playCard(params)

                TStrategy.instance = savedStrategy

                reply = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"recoCard\":\"%s\",\"cnt\":%d", "cardReq", backEndGameId, player.endpointId, selectedCard!!.description(), backEndGame!!.playerCounter)

                if (round.tricks!!.size == 0) {
                    reply = reply!! + ",\"firstCard\":true"
                }

                if (round.getHandful(backEndGame!!.currentPlayer) === TDeclaredHandful.no && (round.tricks!!.size == 0 || round.tricks!!.size == 1 && round.tricks!![0].cards!!.size < round.numOfPlayers)) {
                    val numOfTrumps = round.numOfTrumps(backEndGame!!.currentPlayer)
                    if (round.getHandful(backEndGame!!.currentPlayer) === TDeclaredHandful.no && numOfTrumps >= TGameConsts.kNumOfHandfulTrumps[backEndGame!!.gameType.value][TDeclaredHandful.simple.value]) {

                        savedStrategy = TStrategy.instance
                        TStrategy.instance = backEndStrategy!!
                        val hand = TStrategy.instance.declareHandful(backEndGame!!.currentPlayer, false, true)
                        TStrategy.instance = savedStrategy

                        // Each flag tells the client which handful level the trump count allows,
                        // checked against the per-game-type thresholds.
                        val simple = if (numOfTrumps >= TGameConsts.kNumOfHandfulTrumps[backEndGame!!.gameType.value][TDeclaredHandful.simple.value]) true else false
                        val double_ = if (numOfTrumps >= TGameConsts.kNumOfHandfulTrumps[backEndGame!!.gameType.value][TDeclaredHandful.double_.value]) true else false
                        val triple = if (numOfTrumps >= TGameConsts.kNumOfHandfulTrumps[backEndGame!!.gameType.value][TDeclaredHandful.triple.value]) true else false

                        // When the strategy proposes nothing, an empty "no" handful is sent, so
                        // recoHandful always holds one entry.
                        var recoHand = THandful(backEndGame!!.gameType, backEndGame!!.currentPlayer, TDeclaredHandful.no, ArrayList())
                        if (hand != null) {
                            hand.sortCards()
                            recoHand = hand!!
                        }

                        reply = reply!! + String.format(",\"simple\":%s,\"double\":%s,\"triple\":%s", if (simple) "true" else "false", if (double_) "true" else "false", if (triple) "true" else "false")
                        reply = reply!! + ",\"recoHandful\":["
                        reply = reply!! + String.format("{\"id\":\"%s\",\"val\":\"%s\",\"cards\":\"", player.endpointId, TExportRound.handfulText(recoHand.value))

                        var text = ""
                        for (card1 in recoHand.cards!!) {
                            if (text.length > 0) {
                                text += " "
                            }
                            text += card1.description()
                        }
                        reply = reply!! + text
                        reply = reply!! + "\""
                        reply = reply!! + "}]"
                    }
                }

                reply = reply!! + "}"

                return reply
            }
        } else {
            // end of trick
            backEndGameState = BackEndState.waitTrickWinnerReady
            // With playerCounter at numOfPlayers the trick is complete. The winner leads next,
            // unless a slam is made on the last trick, in which case the declarer does.
            val lastTrick = round!!.tricks!!.lastOrNull() ?: return null
            backEndGame!!.currentPlayer = lastTrick.winner

            // Tricks are numbered from 1, so no == numOfCardsInHand marks the final trick of the
            // hand; only then can a slam be decided and the petit au bout be scored.
            if (lastTrick.no == round.numOfCardsInHand) {
                round.calcSlam()
                if (round.slam) {
                    backEndGame!!.currentPlayer = round.declarer
                }
            }

            // Points are saved before the trick is scored, so the reply only lists the players
            // whose totals changed.
            val prevPlayerPoints = arrayOfNulls<Int>(round.playerPoints!!.size)
            for (i in 0 until round.playerPoints!!.size) {
                prevPlayerPoints[i] = round.playerPoints!![i]
            }

            for (card in lastTrick.cards!!) {
                if (card.value === TCard.Value.excuse) {
                    if (lastTrick.no == round.numOfCardsInHand) {
                        // In the final trick the excuse itself goes to the trick winner, who gets
                        // all 45 points, instead of being kept by its owner.
                        round.playerPoints!![backEndGame!!.currentPlayer.value] += 45
                        if (backEndGame!!.currentPlayer === round.declarer) {
                            round.numOfOudlers++
                            if (round.slam && card.noPosition === backEndGame!!.currentPlayer && round.tricks!![round.numOfCardsInHand - 2].cards!![card.noPosition.value].value === TCard.Value.trump1) {
                                round.petitAuBout = true
                                round.petitAuBoutSucceeded = true
                                round.petitAuBoutPlayer = card.noPosition
                            }
                        }
                    } else {
                        // Before the last trick the excuse stays with its owner for 40 points, and
                        // the trick winner gets the 5-point card given back in exchange. The total
                        // is still 45.
                        round.playerPoints!![card.noPosition.value] += 40
                        round.playerPoints!![backEndGame!!.currentPlayer.value] += 5
                        if (card.noPosition === round.declarer) {
                            round.numOfOudlers++
                        }
                    }
                } else {
                    round.playerPoints!![backEndGame!!.currentPlayer.value] += card.scorePoints.toInt()
                }

                // Each trump21 or trump1 in a trick won by the declarer adds an oudler. The excuse
                // is counted separately above.
                if (backEndGame!!.currentPlayer === round.declarer) {
                    when (card.value!!) {
                        TCard.Value.trump21, TCard.Value.trump1 -> round.numOfOudlers++
                        else -> {}
                    }
                }

                // petit au bout
                if (lastTrick.no == round.numOfCardsInHand && card.value === TCard.Value.trump1) {
                    // With five players the declarer's partner is on the declarer's side, so the
                    // petit au bout succeeds when the trick stays within the team of whoever
                    // played trump1.
                    if (backEndGame!!.gameType === TGameType.players5) {
                        if (card.noPosition == round.declarer || card.noPosition == round.declarerPartner) {
                            val succeeded = backEndGame!!.currentPlayer == round.declarer || backEndGame!!.currentPlayer == round.declarerPartner
                            round.petitAuBout = true
                            round.petitAuBoutSucceeded = succeeded
                        } else {
                            val succeeded = backEndGame!!.currentPlayer != round.declarer && backEndGame!!.currentPlayer != round.declarerPartner
                            round.petitAuBout = true
                            round.petitAuBoutSucceeded = succeeded
                        }
                        round.petitAuBoutPlayer = card.noPosition
                    } else {
                        if (card.noPosition === round.declarer) {
                            val succeeded = backEndGame!!.currentPlayer === round.declarer
                            round.petitAuBout = true
                            round.petitAuBoutSucceeded = succeeded
                        } else {
                            val succeeded = backEndGame!!.currentPlayer !== round.declarer
                            round.petitAuBout = true
                            round.petitAuBoutSucceeded = succeeded
                        }
                        round.petitAuBoutPlayer = card.noPosition
                    }
                }
            }

            val player = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer)
            if (player != null) {
                var petitAuBoutPlayerId = ""
                if (round.petitAuBoutPlayer !== TPlayer.NoPosition.undefined) {
                    val p = backEndGame!!.playerAtNoPosition(round.petitAuBoutPlayer)
                    if (p != null) {
                        petitAuBoutPlayerId = p.endpointId
                    }
                }

                // The message carries the trick number, the winner, the oudler count, the petit au
                // bout and slam state, and a list of point changes per player.
                reply = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"no\":%d,\"plyrId\":\"%s\",\"oudlers\":%d,\"petitAuBout\":%s,\"petitAuBoutSucceeded\":%s,\"petitAuBoutPlayerId\":\"%s\",\"slam\":%s", "trckWinner", backEndGameId, lastTrick.no, player.endpointId, round.numOfOudlers, if (round.petitAuBout) "true" else "false", if (round.petitAuBoutSucceeded) "true" else "false", petitAuBoutPlayerId, if (round.slam) "true" else "false")
                reply = reply!! + ",\"plyrPts\":["

                var players = ""
                for (i in 0 until backEndGame!!.numOfPlayers) {
                    val p = backEndGame!!.playerAtNoPosition(TPlayer.NoPosition.from(i))
                    if (p != null) {
                        val pts = round.playerPoints!![i]
                        if (prevPlayerPoints[i] == null || pts != prevPlayerPoints[i]) {
                            if (players.length != 0) {
                                players += ","
                            }
                            players += "{\"id\":\"" + p.endpointId + "\",\"val\":" + String.format("%d", round.playerPoints!![i])
                            players += "}"
                        }
                    }
                }

                reply = reply!! + players
                reply = reply!! + "]}"
            }
        }

        return reply
    }

    private fun backEndPlayCardTimeOut(): String? {
        var reply: String? = null
        val player = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer)
        if (player != null) {

            // On a timeout the player is marked disconnected and play goes back to handleTricks,
            // so the next pass plays the card for them automatically.
            player.connected = false

            backEndGameState = TWebSocketConnection.BackEndState.handleTricks

            reply = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"reason\":\"%s\"}", "disconnect", backEndGameId, player.endpointId, TGameConsts.TextQuitReason.userTimeOutError.value)
        }
        return reply
    }

    private fun backEndTrickResults(): String? {
        var reply: String? = null
        val round = backEndGame!!.lastRound()!!

        // With no declarer there is nothing to collect and the state is not advanced.
        if (round.declarer === TPlayer.NoPosition.undefined) {
            return null
        }
        else {
            backEndGameState = TWebSocketConnection.BackEndState.nextTtrick

            val player = backEndGame!!.playerAtNoPosition(backEndGame!!.currentPlayer)
            if (player != null) {
                reply = String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\"}", "collectTrck", backEndGameId, player.endpointId)
            }
        }

        return reply
    }

}
