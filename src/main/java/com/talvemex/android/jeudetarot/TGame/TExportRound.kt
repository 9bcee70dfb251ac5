/*
 * Converts a TRound to and from a compact JSON text in which players are named by screen-position
 * letters and cards by their descriptions. save writes dealer, hands, dog and bids, and once a
 * declarer exists it also writes the contract, aside, handfuls, tricks and a results summary. load
 * reads the same keys back, replays the tricks through the round, recomputes points, oudlers and
 * petit au bout, and lets checkRound accept or reject the result. Both go through the positions
 * list filled by calcPositions, which must run for the round's game type before any player index
 * is turned into a letter or back. The companion object holds stateless enum-to-text conversions,
 * several of which are not called in this file.
 */
package com.talvemex.android.jeudetarot.TGame

import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps the positions list between calls, so save and load on one instance each rebuild it first;
 * the instance carries no other state.
 */
class TExportRound {

    /**
     * Returns the JSON object text for the round, leaving out keys that would be empty or default:
     * players is written only when it is not 4, bids only when at least one bid is defined, and
     * everything from declarer onward only when a declarer is set, so an undeclared round yields
     * just dealer, hands and dog.
     */
    fun save(round: TRound): String {
        val jsonObject = JSONObject()
        // numOfPlayers
        if (round.numOfPlayers != 4) {
            // Leaving out 4 is what lets load fall back to players4 when optInt returns 0 for the
            // missing key.
            jsonObject.put("players", round.numOfPlayers)
        }

        // Positions
        calcPositions(round.gameType)

        // dealer
        val dealerScreenPosition = positions[round.dealer.value]
        // calcPositions has just filled positions for this game type, which every lookup below
        // needs; it is indexed by player value, e.g. in a five-player round dealer value 2 is
        // northEast and is written as NE.
        jsonObject.put("dealer", screenPositionText(dealerScreenPosition))

        // Player cards
        var jHands = JSONArray()
        // Hands are exported from the initial cards rather than the cards left after play, so load
        // can rebuild the deal before replaying the tricks.
        for (playerCards in round.playerInitialCards) {
            val screenPosition = positions[playerCards.playerNo.value]
            val exportHand = TExportHand(screenPosition, playerCards)
            val jHand = exportHand.save(round)
            jHands.put(jHand)
        }
        jsonObject.put("hands", jHands)

        // Chien
        var chienText = ""
        // Descriptions are joined with single spaces, the form cardsFromText reads back by
        // matching each description next to a space.
        for (card in round.chienCards) {
            if (chienText.length != 0) {
                chienText += " "
            }
            chienText += TCard.description(card.value)
        }
        jsonObject.put("dog", chienText)


        // Bids
        val jBids = JSONArray()
        var count = 0
        // Bidding starts with the player after the dealer and walks numOfPlayers seats, so bids
        // are listed in speaking order; seats whose bid is still undefined are skipped and not
        // counted.
        var playerNo = TPlayer.NoPosition.nextNoPosition(round.dealer, round.gameType)
        for (iPlayer in 0 until round.numOfPlayers) {
            if (round.playerBids[playerNo.value] != TBid.undefined) {
                val playerScreenPosition = positions[playerNo.value]
                val exportBid = TExportBid(playerScreenPosition, round.playerBids[playerNo.value], false)
                jBids.put(exportBid.save(round))
                count += 1
            }
            playerNo = TPlayer.NoPosition.nextNoPosition(playerNo, round.gameType)
        }
        // count keeps an empty bids array out of the output.
        if (count > 0) {
            jsonObject.put("bids", jBids)
        }

        // Contract
        if (round.declarer != TPlayer.NoPosition.undefined) {
            val declarerScreenPosition = positions[round.declarer.value]
            jsonObject.put("declarer", screenPositionText(declarerScreenPosition))
            // bidText gives the contract letters plus " (S)" when a slam was declared, e.g. guard
            // without with a slam becomes "GW (S)".
            jsonObject.put("contract", bidText(round.declarerBid, round.declaredSlam))

            // calledKing
            if (round.gameType == TGameType.players5) {
                // Only five-player rounds write a called king; load parses this description with
                // TCard.cardFromText.
                jsonObject.put(
                    "calledKing",
                    TCard.description(round.declarerPartnerCard.value)
                )
            }
            // Aside
            if (round.declarerBid <= TBid.guard) {
                // save the aside cards
                var asideText = ""
                // The aside is written only for bids that compare at or below guard in TBid order;
                // load applies the same test before requiring the aside key.
                for (card in round.asideCards) {
                    if (asideText.length != 0) {
                        asideText += " "
                    }
                    asideText += TCard.description(card.value)
                }
                jsonObject.put("aside", asideText)
            }

            // Handfuls
            if (round.handfuls.size > 0) {
                val jHandfuls = JSONArray()
                for (handful in round.handfuls) {
                    // Each handful is tagged with its owner's screen position, which load turns
                    // back into a player through the same positions layout.
                    val playerScreenPosition = positions[handful.playerNo.value]
                    val exportHandful = TExportHandful(playerScreenPosition, handful)
                    jHandfuls.put(exportHandful.save(round))
                }
                jsonObject.put("handfuls", jHandfuls)
            }

            // Tricks
            if (round.tricks.size > 0) {
                val jTricks = JSONArray()
                for (trick in round.tricks) {
                    // The trick exporter gets the whole positions list, since one trick holds
                    // cards from several players.
                    val exportTrick = TExportTrick(positions, trick)
                    jTricks.put(exportTrick.save(round))
                }
                jsonObject.put("tricks", jTricks)
            }

            // Results
            if (round.isPlayed) {
                // Save the game results (useful to check if load was right)
                val results = String.format(
                    "%d/%d (%d oudlers)",
                    round.declarerPoints / 10,
                    round.declarerContractPoints / 10,
                    round.numOfOudlers
                )


                // Both values are divided by 10 with integer division, so declarerPoints 475 and
                // contract points 560 with 2 oudlers give "47/56 (2 oudlers)"; load rebuilds this
                // string and compares it.
                jsonObject.put("results", results)
            }
        }

        // The output is a single JSON object; load also accepts text that surrounds one.
        return jsonObject.toString()
    }

    /**
     * Returns a rebuilt round, or null when no braces are found, a required key is missing or has
     * the wrong type, the round rejects the aside or a trick card, or checkRound fails. dealer,
     * hands and dog are always required; contract, and in the matching cases calledKing and aside,
     * are required once a declarer is present, while players, bids, declarer, handfuls, tricks and
     * results are optional.
     */
    fun load(jsonData: String): TRound? {
        // Taking the span from the first { to the last } lets any text before or after the object
        // be ignored.
        val start: Int = jsonData.indexOf("{")
        val end: Int = jsonData.lastIndexOf("}")
        // No opening brace, or a closing brace only before it, means there is no object to parse.
        if (start < 0 || end < start) {
            return null
        }
        val jsonSub = jsonData.substring(start, end+1)
        var round: TRound? = null
        try {
            // get JSONObject from JSON file
            val jsonObject = JSONObject(jsonSub)
            // Number of players
            var nbCardsInHand = 6
            // nbCardsInHand is the size later passed to TAside: 3 in a five-player round, 6
            // otherwise.
            var gameType = TGameType.players4
            // optInt returns 0 when players is absent, as save does for four players, so any value
            // other than 5 or 3 gives players4.
            val nbPlayers = jsonObject.optInt("players")
            if (nbPlayers == 5) {
                gameType = TGameType.players5
                nbCardsInHand = 3
            } else if (nbPlayers == 3) {
                gameType = TGameType.players3
            }

            // Positions
            calcPositions(gameType)

            // dealer
            var dealer: TPlayer.NoPosition
            val dealerText = jsonObject.getString("dealer")
            // positions was filled for gameType just above, which this lookup needs; an unknown
            // dealer letter gives NoPosition.undefined here rather than an exception.
            dealer = playerFromScreenPositionText(dealerText)

            // Create round
            round = TRound(
                dlr = dealer,
                type = gameType
            )

            // Player cards
            val jHands = jsonObject.getJSONArray("hands")
            for (jHandIndex in 0 until jHands.length()) {
                val jHand = jHands.getJSONObject(jHandIndex)
                // player
                val playerPosition = jHand.getString("player")
                val playerCardsText = jHand.getString("cards")
                val playerNo = playerFromScreenPositionText(playerPosition)
                // cards
                val playerCards = TPlayerCards(playerNo)
                // cardsFromText returns the cards in card-value order, not in the order of the
                // text.
                playerCards.cards = cardsFromText(playerCardsText)
                round.setPlayerInitialCards(playerCards)
            }

            // Chien
            val dogText = jsonObject.getString("dog")
            round.setChien(cardsFromText(dogText))
            // Init all bids to pass
            for (i in 0 until nbPlayers) {
                round.playerBids[i] = TBid.pass
            }

            // Bids
            val jBids = jsonObject.optJSONArray("bids")
            // Bids are optional; listed bids overwrite the pass defaults by player index, and the
            // contract block below overwrites them again when a declarer exists.
            if (jBids != null) {
                for (idBid in 0 until jBids.length()) {
                    val jBid = jBids.getJSONObject(idBid)
                    // player
                    val playerPosition = jBid.getString("player")
                    val bidText = jBid.getString("bid")
                    val playerNo = playerFromScreenPositionText(playerPosition)
                    // bid
                    round.playerBids[playerNo.value] = bidFromText(bidText)
                }
            }

            // Contract
            var jsonNotDefined = jsonObject.optString("declarer")
            // optString returns an empty string for a missing declarer, which maps to
            // NoPosition.undefined and skips the whole contract and scoring section, so isPlayed
            // is not set here.
            round.declarer = playerFromScreenPositionText(jsonNotDefined)
            if (round.declarer != TPlayer.NoPosition.undefined) {
                // calledKing
                if (round.gameType == TGameType.players5) {
                    val calledKingText = jsonObject.getString("calledKing")
                    // An unreadable called-king text leaves declarerPartnerCard as the round
                    // already had it, instead of failing the load.
                    val card = TCard.cardFromText(calledKingText)
                    if (card != null) {
                        round.declarerPartnerCard = card
                    }
                }
                val contractText = jsonObject.getString("contract")
                // The same contract text feeds both parsers, e.g. "GW (S)" gives guardWithout and
                // a declared slam.
                round.declarerBid = bidFromText(contractText)
                round.declaredSlam = slamFromText(contractText)
                // Set bids
                for (i in 0 until round.numOfPlayers) {
                    // Only the declarer keeps a bid and every other seat passes, whatever the bids
                    // array said.
                    val bid = if (i == round.declarer.value) round.declarerBid else TBid.pass
                    round.playerBids[i] = bid
                }

                // Aside
                if (round.declarerBid <= TBid.guard) {
                    // For these bids the aside key is required; a missing key throws and load
                    // returns null.
                    val asideText = jsonObject.getString("aside")
                    val cards = cardsFromText(asideText)
                    // Set in the aside
                    val aside = TAside(nbCardsInHand)
                    // All aside cards go into one unnamed group before the round accepts or
                    // rejects the aside for the declarer.
                    val groupId = aside.addGroup("")
                    for (card in cards) {
                        aside.addCard(card, groupId)
                    }
                    // A rejected aside ends the load with null rather than returning a partial
                    // round.
                    if (!round.setAside(round.declarer, aside)) {
                        return null
                    }

                }
                // Handfuls
                val jOptHandfuls =
                    jsonObject.optJSONArray("handfuls")
                if (jOptHandfuls != null) {
                    for (jHandfulIndex in 0 until jOptHandfuls.length()) {
                        val jHandful = jOptHandfuls.getJSONObject(jHandfulIndex)
                        // player
                        val playerPosition = jHandful.getString("player")
                        val declHandful = jHandful.getString("value")
                        val cards = jHandful.getString("cards")
                        // handfulFromText maps "S", "D" and "T" to simple, double and triple, the
                        // letters handfulText writes.
                        val handful = THandful(
                            gmeType = round.gameType,
                            no = playerFromScreenPositionText(playerPosition),
                            handfulValue = handfulFromText(declHandful),
                            handfulCards = cardsFromText(
                                cards
                            )
                        )
                        round.handfuls.add(handful)
                    }
                }



                // Tricks
                val jTricks = jsonObject.optJSONArray("tricks")
                if (jTricks != null) {
                    for (jTrickIndex in 0 until jTricks.length()) {
                        val jTrick = jTricks.getJSONObject(jTrickIndex)
                        // items
                        val trickNo = jTrick.getInt("no")
                        val jCards = jTrick.optJSONArray("cards")
                        // A trick without a cards array adds nothing to the round.
                        if (jCards != null) {


                            val trick = TTrick(trickNo)
                            for (jCardIndex in 0 until jCards.length()) {
                                val jCard = jCards.getJSONObject(jCardIndex)

                                val playerText = jCard.getString("player")
                                val cardText = jCard.getString("card")
                                // optString gives an empty string when a card has no comments.
                                val comments = jCard.optString("comments")

                                val card = TCard.cardFromText(cardText)
                                if (card != null) {
                                    val playerNo =
                                        playerFromScreenPositionText(playerText)
                                    // Cards are replayed through the round in saved order; a card
                                    // the round rejects aborts the load with null.
                                    val ok = round.addCardToTricks(
                                        playerNo,
                                        card.value,
                                        comments
                                    )
                                    if (!ok) {
                                        return null
                                    }

                                } else {
                                    // An unreadable card stops reading this trick's cards, keeps
                                    // the cards already added and moves on to the next trick.
                                    break
                                }
                            }
                        }
                    }
                }
                // Results
                val resultsText = jsonObject.optString("results")
                // Check if right
                round.calcSlam()

                // Scoring runs only when at least one trick was replayed; without tricks the round
                // is returned with no points counted and isPlayed not set here.
                if (round.tricks.size > 0) {
                    // Each card of each trick is scored once: the trick winner takes its
                    // scorePoints, except for the excuse, whose handling depends on whether its
                    // trick is the last one.
                    for (trick in round.tricks) {
                        for (card in trick.cards) {
                            if (card.value == TCard.Value.excuse) {
                                // trick.no equal to numOfCardsInHand marks the last trick, where
                                // the excuse goes to the winner like any other card.
                                if (trick.no == round.numOfCardsInHand) {
                                    // give the excuse points tp the trick winner
                                    round.playerPoints[trick.winner.value] += card.scorePoints
                                    // Player has the excuse (oudler)
                                    if (trick.winner == round.declarer) {
                                        // There the excuse counts as a declarer oudler only when
                                        // the declarer won that last trick.
                                        round.numOfOudlers += 1
                                        // Petit au bout
                                        if (round.slam && card.noPosition == round.declarer) {
                                            // In a slam where the declarer played the excuse in
                                            // the last trick, a trump1 the declarer played in the
                                            // trick before is recorded as a successful petit au
                                            // bout.
                                            val lastCard =
                                                round.getTrickCard(card.noPosition, trick.no - 1)
                                            if (lastCard.value == TCard.Value.trump1) {
                                                round.petitAuBout = true
                                                round.petitAuBoutSucceeded = true
                                                round.petitAuBoutPlayer = card.noPosition
                                            }
                                        }
                                    }
                                } else {
                                    // The excuse stays with its owner, who gives a half point to the trick winner
                                    round.playerPoints[card.noPosition.value] += card.scorePoints - 5
                                    // With the line above, points are kept in tenths, as the /10
                                    // in the results string shows: if the excuse's scorePoints
                                    // were 45, its owner would keep 40 and the trick winner would
                                    // get 5.
                                    round.playerPoints[trick.winner.value] += 5
                                    // Outside the last trick the excuse counts for the declarer
                                    // whenever the declarer played it, whoever won the trick.
                                    if (card.noPosition == round.declarer) {
                                        round.numOfOudlers += 1
                                    }
                                }
                            } else {
                                // Give the trick winner his points
                                round.playerPoints[trick.winner.value] += card.scorePoints
                            }

                            // Count oudlers
                            if (trick.winner == round.declarer) {
                                // trump1 and trump21 count as declarer oudlers only in tricks the
                                // declarer won; the excuse is counted in the branches above
                                // instead.
                                when (card.value) {
                                    TCard.Value.trump1 -> round.numOfOudlers += 1
                                    TCard.Value.trump21 -> round.numOfOudlers += 1
                                    else -> {}
                                }
                            }
                            // Petit au bout
                            if (trick.no == round.numOfCardsInHand) {
                                // Only a trump1 in the last trick is a petit au bout, and it
                                // succeeds when the side that played it also won that trick.
                                if (card.value == TCard.Value.trump1) {
                                    // In five-player rounds the attacking side is declarer plus
                                    // declarerPartner, so either of them playing or winning the
                                    // card counts for the attack.
                                    if (round.gameType == TGameType.players5) {
                                        // five players: declarer and partner
                                        if (card.noPosition == round.declarer || card.noPosition == round.declarerPartner  ) {
                                            round.petitAuBout = true
                                            round.petitAuBoutSucceeded = (trick.winner == round.declarer || trick.winner == round.declarerPartner)
                                        } else {
                                            round.petitAuBout = true
                                            // A defender's trump1 succeeds when neither declarer
                                            // nor partner wins the trick.
                                            round.petitAuBoutSucceeded = round.declarer != trick.winner && round.declarerPartner != trick.winner
                                        }

                                    } else {
                                        // four/three plyers
                                        if (card.noPosition == round.declarer  ) {
                                            round.petitAuBout = true
                                            round.petitAuBoutSucceeded = (trick.winner == round.declarer)
                                        } else {
                                            round.petitAuBout = true
                                            round.petitAuBoutSucceeded = round.declarer != trick.winner
                                        }
                                    }
                                    // Records who played trump1, whether attacker or defender.
                                    round.petitAuBoutPlayer = card.noPosition
                                }
                            }
                        }
                    }

                    // Points of the declarer
                    round.declarerPoints = round.playerPoints[round.declarer.value]

                    // declarerPoints starts as the declarer's own points; five-player rounds then
                    // add the partner's side, first treating a called king found in the dog as the
                    // declarer playing alone, then adding a distinct partner's points and oudlers.
                    if (round.gameType == TGameType.players5) {
                        // Five players and no partner
                        if (round.declarerPartner == TPlayer.NoPosition.undefined && round.declarerBid >= TBid.guardWithout) {
                            // Called king in the dog: the declarer plays alone
                            for( card in round.chienCards) {
                                // This search runs only when no partner is set and the bid
                                // compares at or above guardWithout; a dog card with the called
                                // king's value makes the declarer his own partner, which then
                                // skips both partner blocks below.
                                if (card.value == round.declarerPartnerCard.value) {
                                    round.declarerPartner = round.declarer
                                    break
                                }
                            }
                        }

                        // Requiring a partner distinct from the declarer keeps the declarer's
                        // points from being added twice.
                        if (round.declarerPartner != TPlayer.NoPosition.undefined && round.declarerPartner != round.declarer) {
                            // Add the partner's points
                            round.declarerPoints += round.playerPoints[round.declarerPartner.value]
                        }
                        // trump1 and trump21 count in tricks the partner won; in other tricks only
                        // an excuse the partner played counts, mirroring the declarer's excuse
                        // rule above.
                        if (round.declarerPartner != TPlayer.NoPosition.undefined && round.declarerPartner != round.declarer) {
                            // Count oudlers
                            for (trick in round.tricks) {
                                if (trick.winner == round.declarerPartner) {
                                    for (card in trick.cards) {
                                        when (card.value) {
                                            TCard.Value.trump1 -> round.numOfOudlers += 1
                                            TCard.Value.trump21 -> round.numOfOudlers += 1
                                            else -> {}
                                        }
                                    }
                                } else {
                                    for (card in trick.cards) {
                                        when (card.value) {
                                            // Count the excuse if partner does not win the trick
                                            TCard.Value.excuse -> {
                                                if (card.noPosition == round.declarerPartner) {
                                                    round.numOfOudlers += 1
                                                }
                                            }
                                            else -> {}
                                        }
                                    }
                                }

                            }
                        }


                    }

                    // Called after all trick points and declarerPoints are in place and before
                    // calcBoardScores works from them.
                    round.addAsidePoints()

                    // Calculate scores
                    round.calcBoardScores()

                    // Player scores
                    for (iPlayer in 0 until round.numOfPlayers) {
                        // Each player's score is taken from the marque row of the board scores
                        // computed just above.
                        round.playerScores[iPlayer] = round.playerBoardScores[TBoardScore.marque.value][iPlayer]
                    }

                    // Compare with the saved game results
                    val results = String.format(
                        "%d/%d (%d oudlers)",
                        round.declarerPoints / 10,
                        round.declarerContractPoints / 10,
                        round.numOfOudlers
                    )


                    // A mismatch with the saved results, including an empty string when the key
                    // was missing, is only logged under the tag TGameTest; the round still loads
                    // and is marked played.
                    if (results != resultsText) {
                        val message = String.format("Results error %s (%s)", results, resultsText)
                        Log.i("TGameTest", message)
                    }

                    round.isPlayed = true

                }

            }


        } catch (e: JSONException) {


            // Any JSON error, such as a missing required key or a value of the wrong type, clears
            // round so the method returns null.
            e.printStackTrace()
            round = null
        }
        // checkRound has the final say on every round that parsed, including rounds with no
        // declarer.
        if ((round != null) && round.checkRound()) {
            return round
        } else {
            return null
        }
    }

    // Helpers
    var positions = ArrayList<TPlayer.ScreenPosition>()

    /**
     * Unlike the companion overload that takes a game type, this one goes through positions and
     * returns NoPosition.undefined for an unknown letter instead of player1.
     */
    private fun playerFromScreenPositionText(text: String): TPlayer.NoPosition {
        val screenPosition = screenPositionFromText(text)
        if (screenPosition == TPlayer.ScreenPosition.undefined) {
            return TPlayer.NoPosition.undefined
        }
        return playerAtScreenPositionP(screenPosition)
    }

    /**
     * Returns the index of the first match in positions as a player number, so it depends on
     * calcPositions having run; a letter outside the current layout, such as N in a five-player
     * round, gives undefined.
     */
    private fun playerAtScreenPositionP(screenPosition: TPlayer.ScreenPosition): TPlayer.NoPosition {
        for (i in positions.indices) {
            if (positions[i] == screenPosition) {
                return TPlayer.NoPosition.from(i)
            }
        }
        return TPlayer.NoPosition.undefined
    }

    // Internal functions

    private fun calcPositions(gameType: TGameType) {
        // Clearing first lets one instance handle rounds of different game types; index i holds
        // the seat of player value i, e.g. in four-player rounds index 2 is north.
        positions.clear()
        when (gameType) {
            TGameType.players3 -> {
                positions.add(TPlayer.ScreenPosition.south)
                positions.add(TPlayer.ScreenPosition.east)
                positions.add(TPlayer.ScreenPosition.west)
            }
            TGameType.players5 -> {
                positions.add(TPlayer.ScreenPosition.south)
                positions.add(TPlayer.ScreenPosition.east)
                positions.add(TPlayer.ScreenPosition.northEast)
                positions.add(TPlayer.ScreenPosition.northWest)
                positions.add(TPlayer.ScreenPosition.west)
            }
            else -> {
                // Any game type other than players3 or players5 gets this four-seat layout.
                positions.add(TPlayer.ScreenPosition.south)
                positions.add(TPlayer.ScreenPosition.east)
                positions.add(TPlayer.ScreenPosition.north)
                positions.add(TPlayer.ScreenPosition.west)
            }
        }
    }

    /**
     * Stateless text conversions; the fixed tables in playerAtScreenPosition and the player-number
     * screenPositionText follow the same seat order that calcPositions builds, without needing
     * positions to be filled.
     */
    companion object {
        /*
        JSON Save from Tests
         [
            { "jsonString":
                {
                "dealer": "S",
                "hands": [
                    { "player": "S", "cards": "Granel Tetes Trefle R Tefle C Carreau 10 Carreau Â°" },
                    ....
                 ],
                "dog": "Carreau V Carreau 8 Carreau 3 Pique D Pique 6 Excuse",
                "bids": [ { "player": "S", "bid": "GW" } ],
                "declarer": "S",
                "contract": "GW",
                "handfuls": [{ "player": "E", "value": "S", "cards": "Atout R Atout 21 Atout 20 Atout 2 Cor R Cor C Coeur 10 Coeur V Coeur 6 Pique R Pique C Pique D Pique 8 Atout 18 Coeur 5" }],
                "results": "47/36 (6 oudlers)"
            }},
        ...
        ]
         */

        // Enum convertions to/from text

        fun gameTypeText(gameType: TGameType): String {
            // Any type other than players5 or players3 is written as 4-players, which
            // gameTypeFromText maps back.
            return when (gameType) {
                TGameType.players5 -> {
                    "5-players"
                }
                TGameType.players3 -> {
                    "3-players"
                }
                else -> {
                    "4-players"
                }
            }
        }

        /**
         * Any text that does not exactly match the five- or three-player text, including an empty
         * string, gives players4.
         */
        fun gameTypeFromText(text: String): TGameType {
            if (text == "5-players") {
                return TGameType.players5
            } else if (text == "3-players") {
                return TGameType.players3
            }

            return TGameType.players4
        }

        fun gameModeFromText(text: String): TGameMode {
            // Matches are exact and case-sensitive, so only the all-lowercase remotequickgame
            // selects remoteQuickGame; unknown text gives randomHands.
            return when (text) {
                "remoteRandomHands" -> {
                    TGameMode.remoteRandomHands
                }
                "remotequickgame" -> {
                    TGameMode.remoteQuickGame
                }
                "duplicate" -> {
                    TGameMode.duplicate
                }
                else -> {
                    TGameMode.randomHands
                }
            }
        }

        fun aiLevelText(level: TAILevel): String {
            // easy and hard have their own words, and every other level is written as normal.
            return when (level) {
                TAILevel.easy -> {
                    "beginner"
                }
                TAILevel.hard -> {
                    "expert"
                }
                else -> {
                    "normal"
                }
            }
        }

        fun aiLevelFromText(text: String): TAILevel {
            // Unknown text falls back to normal, so easy, normal and hard survive a round trip
            // through aiLevelText and this function.
            return when (text) {
                "beginner" -> {
                    TAILevel.easy
                }
                "expert" -> {
                    TAILevel.hard
                }
                else -> {
                    TAILevel.normal
                }
            }
        }

        fun agressivityFromText(text: String): TAgressivity {
            // "normal" maps to TAgressivity.normal, while unknown or empty text gives standard,
            // which is a separate value.
            return when (text) {
                "low" -> {
                    TAgressivity.low
                }
                "normal" -> {
                    TAgressivity.normal
                }
                "high" -> {
                    TAgressivity.high
                }
                else -> {
                    TAgressivity.standard
                }
            }
        }

        fun signalingText(signaling: TSignaling): String {
            // Every signaling other than none and oddeven is written as fft.
            return when (signaling) {
                TSignaling.none -> {
                    "none"
                }
                TSignaling.oddeven -> {
                    "oddeven"
                }
                else -> {
                    "fft"
                }
            }
        }

        fun signalingFromText(text: String): TSignaling {
            // Unknown text gives fft, the same value signalingText uses as its default.
            return when (text) {
                "none" -> {
                    TSignaling.none
                }
                "oddeven" -> {
                    TSignaling.oddeven
                }
                else -> {
                    TSignaling.fft
                }
            }
        }

        fun tournamentTypeFromText(text: String): TTournamentType {
            // Unknown text gives libre.
            return when (text) {
                "attack" -> {
                    TTournamentType.attaque
                }
                "attackdefense" -> {
                    TTournamentType.attaqueDefense
                }
                "attackwbidding" -> {
                    TTournamentType.attaqueSurcontrats
                }
                "papayou" -> {
                    TTournamentType.attaquePapayou
                }
                "defense" -> {
                    TTournamentType.defense
                }
                else -> {
                    TTournamentType.libre
                }
            }
        }


        fun playerTypeText(playerType: TPlayer.PlayerType): String {
            // Only computer is written as bot; every other player type is written as human.
            return if (playerType == TPlayer.PlayerType.computer) {
                "bot"
            } else {
                "human"
            }
        }

        fun playerTypeFromText(text: String): TPlayer.PlayerType {
            // Only the exact text bot means a computer player; anything else is human.
            return if (text == "bot") {
                TPlayer.PlayerType.computer
            } else {
                TPlayer.PlayerType.human
            }
        }

        /**
         * Goes through the fixed table in playerAtScreenPosition, so an unknown letter gives
         * screen position undefined, which falls to the default branch and yields player1 rather
         * than undefined.
         */
        fun playerFromScreenPositionText(text: String, gameType: TGameType): TPlayer.NoPosition {
            val screenPosistion = screenPositionFromText(text)
            return playerAtScreenPosition(screenPosistion, gameType)
        }

        /**
         * Letters are exact and case-sensitive; anything else, including the empty string that
         * screenPositionText writes for undefined, gives undefined.
         */
        fun screenPositionFromText(text: String): TPlayer.ScreenPosition {
            if (text == "S") {
                return TPlayer.ScreenPosition.south
            } else if (text == "E") {
                return TPlayer.ScreenPosition.east
            } else if (text == "NE") {
                return TPlayer.ScreenPosition.northEast
            } else if (text == "N") {
                return TPlayer.ScreenPosition.north
            } else if (text == "NW") {
                return TPlayer.ScreenPosition.northWest
            } else if (text == "W") {
                return TPlayer.ScreenPosition.west
            }
            return TPlayer.ScreenPosition.undefined
        }

        fun playerAtScreenPosition(position: TPlayer.ScreenPosition, gameType: TGameType) : TPlayer.NoPosition {
            // Positions outside the game type's layout, and undefined, fall to player1; e.g. north
            // in a five-player round gives player1.
            when (gameType) {
                TGameType.players3 -> {
                    when (position) {
                        TPlayer.ScreenPosition.east -> {
                            return TPlayer.NoPosition.player2
                        }
                        TPlayer.ScreenPosition.west -> {
                            return TPlayer.NoPosition.player3
                        }
                        else -> {
                            return TPlayer.NoPosition.player1
                        }
                    }
                }
                TGameType.players5 -> {
                    when (position) {
                        TPlayer.ScreenPosition.east -> {
                            return TPlayer.NoPosition.player2
                        }
                        TPlayer.ScreenPosition.northEast -> {
                            return TPlayer.NoPosition.player3
                        }
                        TPlayer.ScreenPosition.northWest -> {
                            return TPlayer.NoPosition.player4
                        }
                        TPlayer.ScreenPosition.west -> {
                            return TPlayer.NoPosition.player5
                        }
                        else -> {
                            return TPlayer.NoPosition.player1
                        }
                    }
                }
                else -> {
                    when (position) {
                        TPlayer.ScreenPosition.east -> {
                            return TPlayer.NoPosition.player2
                        }
                        TPlayer.ScreenPosition.north -> {
                            return TPlayer.NoPosition.player3
                        }
                        TPlayer.ScreenPosition.west -> {
                            return TPlayer.NoPosition.player4
                        }
                        else -> {
                            return TPlayer.NoPosition.player1
                        }
                    }
                }
            }
        }

        /**
         * Maps a player number to its letter, the inverse of playerAtScreenPosition despite the
         * parameter's name; player1 and anything unlisted, including undefined, print as S.
         */
        fun screenPositionText(screenPosition: TPlayer.NoPosition, gameType: TGameType): String {
            when (gameType) {
                TGameType.players3 -> {
                    when (screenPosition) {
                        TPlayer.NoPosition.player2 -> {
                            return "E"
                        }
                        TPlayer.NoPosition.player3 -> {
                            return "W"
                        }
                        else -> {
                            return "S"
                        }
                    }
                }
                TGameType.players5 -> {
                    when (screenPosition) {
                        TPlayer.NoPosition.player2 -> {
                            return "E"
                        }
                        TPlayer.NoPosition.player3 -> {
                            return "NE"
                        }
                        TPlayer.NoPosition.player4 -> {
                            return "NW"
                        }
                        TPlayer.NoPosition.player5 -> {
                            return "W"
                        }
                        else -> {
                            return "S"
                        }
                    }
                }
                else -> {
                    when (screenPosition) {
                        TPlayer.NoPosition.player2 -> {
                            return "E"
                        }
                        TPlayer.NoPosition.player3 -> {
                            return "N"
                        }
                        TPlayer.NoPosition.player4 -> {
                            return "W"
                        }
                        else-> {
                            return "S"
                        }
                    }
                }
            }

        }

        /**
         * Unlike the player-number overload, undefined gives an empty string rather than S.
         */
        fun screenPositionText(screenPosition: TPlayer.ScreenPosition): String {
            when (screenPosition) {
                TPlayer.ScreenPosition.south -> {
                    return "S"
                }
                TPlayer.ScreenPosition.east -> {
                    return "E"
                }
                TPlayer.ScreenPosition.west -> {
                    return "W"
                }
                TPlayer.ScreenPosition.northEast -> {
                    return "NE"
                }
                TPlayer.ScreenPosition.northWest -> {
                    return "NW"
                }
                TPlayer.ScreenPosition.north -> {
                    return "N"
                }
                else -> {
                    return ""
                }
            }
        }

        fun bidFromText(text: String): TBid {
            // The tests run in this order because contains is a substring test: GA and GW also
            // contain G, and the slam suffix " (S)" adds no G, T or P, so "GA (S)" still gives
            // guardAgainst; text with none of the letters gives undefined.
            when {
                text.contains("GA") -> {
                    return TBid.guardAgainst
                }
                text.contains("GW") -> {
                    return TBid.guardWithout
                }
                text.contains("G") -> {
                    return TBid.guard
                }
                text.contains("T") -> {
                    return TBid.take
                }
                text.contains("P") -> {
                    return TBid.pass
                }
                else -> {
                    return TBid.undefined
                }
            }

        }

        fun slamFromText(text: String): Boolean {
            // Detects the suffix that bidText appends for a declared slam.
            return text.contains("(S)")
        }

        fun bidText(bid: TBid, slam: Boolean): String {
            // Pass and any unlisted bid, including undefined, are written as P, which bidFromText
            // reads back as pass.
            var text = "P"
            when (bid) {
                TBid.guard -> {
                    text = "G"
                }
                TBid.take -> {
                    text = "T"
                }
                TBid.guardAgainst -> {
                    text = "GA"
                }
                TBid.guardWithout -> {
                    text = "GW"
                }
                else -> {
                }
            }
            if (slam) {
                // e.g. take with a declared slam gives "T (S)", which bidFromText and slamFromText
                // split back into take and true.
                text += " (S)"
            }
            return text
        }



        fun handfulText(handful: TDeclaredHandful): String {
            // Any other handful, including no, gives an empty string, which handfulFromText maps
            // back to no.
            return when (handful) {
                TDeclaredHandful.simple -> {
                    "S"
                }
                TDeclaredHandful.double -> {
                    "D"
                }
                TDeclaredHandful.triple -> {
                    "T"
                }
                else -> {
                    ""
                }
            }
        }

        fun cardsFromText(text: String): ArrayList<TCard> {
            // Scans all 78 card values in order, so the result follows card-value order, holds
            // each value at most once however often it appears, and is empty for empty text.
            var cards = ArrayList<TCard>()

            // A description counts when it is followed by a space anywhere or preceded by a space
            // at the very end, so in a saved text "A B C" the first two match on their trailing
            // space and C on its leading one.
            for (i in 0..77) {
                val card = TCard(TCard.Value.from(i))
                if (text.contains(card.description() + " ") || text.endsWith(" " + card.description())) {
                    val newCard= TCard(card.value)
                    cards.add(newCard)
                }
            }

            return cards
        }

        fun handfulFromText(text: String): TDeclaredHandful {
            // Order matters only for text holding several of S, D and T, where the first one
            // tested wins; text with none of them gives no.
            when {
                text.contains("S") -> {
                    return TDeclaredHandful.simple
                }
                text.contains("D") -> {
                    return TDeclaredHandful.double
                }
                text.contains("T") -> {
                    return TDeclaredHandful.triple
                }
                else -> {
                    return TDeclaredHandful.no
                }
            }
        }
    }
}
