/*
 * Keeps, for each seat, that seat's own view of the card play in a tarot round: the camp of every
 * seat, whether it holds the top remaining trump or top card of each suit, how many trumps and
 * suit cards are still outside its hand, which other seats are marked as cutting each suit, and
 * which camps have already played to the current trick. actualizeData visits each seat. For each
 * one it rebuilds roles with setPlayersType, then derives the rest from round, isCardPlayed and
 * the seat's records in TStrategy.instance, and finally calls actualizeCoupesEtAtouts. Results are
 * written into those shared per-seat records, not returned, so round and isCardPlayed must be
 * filled before any call.
 */
package com.talvemex.android.jeudetarot.TGame

/**
 * Holds no results of its own. Every derived value goes into the TStrategyPlayCardPlayerData and
 * saved-data records kept per seat in TStrategy.instance, indexed by seat number.
 */
class TStrategyPlayCard {

    /**
     * Must be assigned before any method runs; reading this lateinit property earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var round: TRound

    /**
     * Only read in the handful check: when it is 0, handful cards are also recorded on trick 1,
     * not just on trick 0.
     */
    private var playerIndex = 0
    private var allPlayers = ArrayList<TPlayer.NoPosition>()
    private var remainingPlayers = ArrayList<TPlayer.NoPosition>()

    /**
     * Stays undefined until the holder of the called card is known. While it is undefined,
     * 5-player roles are worked out per seat from that seat's own hand.
     */
    private var roiAppelePlayer = TPlayer.NoPosition.undefined

    /**
     * Indexed by card.value.value. It starts empty, so it must be resized to cover every card
     * before actualizeData runs; otherwise indexing throws ArrayIndexOutOfBoundsException.
     */
    private var isCardPlayed = BooleanArray(0)

    /**
     * Rewrites joueurType in seat noIndex's record for every position in allPlayers. In a 5-player
     * game with roiAppelePlayer known, the declarer is attaque, that seat is attaquePartenaire and
     * all others are defense. Without it, only seat noIndex can be recognised as partner, by
     * holding declarerPartnerCard, and every other non-declarer seat is taken as defense from its
     * view. In other game types the declarer is attaque and the rest are defense.
     */
    private fun setPlayersType(noIndex: Int) {

        val playCardPlayerData =
            TStrategy.instance.playCardPlayerData[noIndex] as TStrategyPlayCardPlayerData

        for (noPosition in allPlayers) {

            if (game.gameType == TGameType.players5) {
                if (roiAppelePlayer != TPlayer.NoPosition.undefined) {
                    if (noPosition == round.declarer) {
                        playCardPlayerData.joueurType[noPosition.value] = JoueurType.attaque
                    } else if (noPosition == roiAppelePlayer) {
                        playCardPlayerData.joueurType[noPosition.value] = JoueurType.attaquePartenaire
                    } else {
                        playCardPlayerData.joueurType[noPosition.value] = JoueurType.defense
                    }
                } else {
                    if (noPosition == round.declarer) {
                        playCardPlayerData.joueurType[noPosition.value] = JoueurType.attaque
                    } else if (noPosition.value == noIndex && playCardPlayerData.hasCardInCouleur[round.declarerPartnerCard.suit.value][round.declarerPartnerCard.rank.value]) {
                        playCardPlayerData.joueurType[noPosition.value] = JoueurType.attaquePartenaire
                    } else {
                        playCardPlayerData.joueurType[noPosition.value] = JoueurType.defense
                    }
                }
            } else {
                if (noPosition == round.declarer) {
                    playCardPlayerData.joueurType[noPosition.value] = JoueurType.attaque
                } else {
                    playCardPlayerData.joueurType[noPosition.value] = JoueurType.defense
                }
            }
        }
    }

    /**
     * Refreshes each seat in turn; each pass writes only into that seat's own records.
     */
    private fun actualizeData(trickIndex: Int, cardIndex: Int) {

        for (player in 0..game.numOfPlayers - 1) {
            actualizeData(player, trickIndex, cardIndex)
        }
    }

    /**
     * cardIndex limits how much of trick trickIndex counts: slots up to and including cardIndex,
     * or the whole trick when it is -1.
     */
    private fun actualizeData(actualizePlayerIndex: Int, trickIndex: Int, cardIndex: Int) {

        val actualizePlayerNoPosition = TPlayer.NoPosition.from(actualizePlayerIndex)

        // Roles must be rebuilt first, because the petit, cutting and already-played checks below
        // all branch on joueurType.
        setPlayersType(actualizePlayerIndex)

        val playCardPlayerData =
            TStrategy.instance.playCardPlayerData[actualizePlayerIndex] as TStrategyPlayCardPlayerData

        val playCardPlayerSavedData =
            TStrategy.instance.playCardPlayerSavedData[actualizePlayerIndex] as TStrategyPlayCardPlayerSavedData

        // Cards shown in a handful of simple or higher are public, so they are marked as held by
        // the declaring seat in this seat's view.
        if ((trickIndex == 0 || (trickIndex == 1 && playerIndex == 0)) && round.handfuls.size > 0) {
            for (handful in round.handfuls) {
                if (handful.value >= TDeclaredHandful.simple) {
                    for (card in handful.cards) {
                        playCardPlayerData.playerHasCard[handful.playerNo.value][card.value.value] = true
                    }
                }
            }
        }

        // Saved data persists across calls, so once this flag is set the scan is skipped on later
        // calls.
        if (!playCardPlayerSavedData.isDefensePetitDone) {

            for (noPosition in allPlayers) {
                if (round.getHandful(noPosition) >= TDeclaredHandful.simple) {

                    // Both branches test the same thing from opposite sides. If a seat in the
                    // other camp from this viewer shows trump1 in its handful, the petit check is
                    // marked done and every defense seat is flagged.
                    if (playCardPlayerData.joueurType[actualizePlayerIndex] == JoueurType.defense) {
                        if (round.isCardInHandful(noPosition, TCard.Value.trump1)) {
                            if (playCardPlayerData.joueurType[noPosition.value] != JoueurType.defense) {

                                playCardPlayerSavedData.isDefensePetitDone = true

                                for (joueurNoPosition in allPlayers) {
                                    if (playCardPlayerData.joueurType[joueurNoPosition.value] == JoueurType.defense) {
                                        playCardPlayerData.isDefensePetitPlayerDone[joueurNoPosition.value] = true
                                    }
                                }
                            }
                        }
                    } else {
                        if (round.isCardInHandful(noPosition, TCard.Value.trump1)) {
                            if (playCardPlayerData.joueurType[noPosition.value] == JoueurType.defense) {

                                playCardPlayerSavedData.isDefensePetitDone = true

                                for (joueurNoPosition in allPlayers) {
                                    if (playCardPlayerData.joueurType[joueurNoPosition.value] == JoueurType.defense) {
                                        playCardPlayerData.isDefensePetitPlayerDone[joueurNoPosition.value] = true
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (game.gameType == TGameType.players5) {
            for (noPosition in allPlayers) {
                if (roiAppelePlayer != TPlayer.NoPosition.undefined) {
                    if (noPosition != round.declarer) {
                        if (noPosition == roiAppelePlayer) {
                            playCardPlayerData.joueurType[noPosition.value] =
                                JoueurType.attaquePartenaire
                        }
                    }
                }
            }
        }

        // Finds the highest trump, excuse excluded, that is not in isCardPlayed; the seat is
        // master in trump only if it holds that card. The HorsPli copy keeps that answer, while
        // the main flag is cleared when a higher trump already sits in the current trick within
        // cardIndex. The outer loop always stops at the first unplayed trump.
        playCardPlayerData.isMaitreEnAtout = false

        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {

            val card = TCard(trumpRank)

            if (!isCardPlayed[card.value.value]) {

                playCardPlayerData.isMaitreEnAtout =
                    playCardPlayerData.hasCardInAtout[card.trumpRank.value]

                playCardPlayerData.isMaitreEnAtoutHorsPli = playCardPlayerData.isMaitreEnAtout

                if (playCardPlayerData.isMaitreEnAtout) {
                    if (round.tricks.size >= trickIndex + 1) {
                        val trick = round.tricks[trickIndex] as TTrick
                        for (cardIndex1 in 0..trick.cards.size - 1) {
                            val trickCard1 = trick.cards[cardIndex1] as TTrickCard
                            // An undefined value marks the first empty slot, so later slots are
                            // not read.
                            if (trickCard1.value == TCard.Value.undefined) break
                            if (cardIndex == -1 || cardIndex1 <= cardIndex) {
                                if (trickCard1.isTrump) {
                                    if (trickCard1.trumpRank > card.trumpRank) {
                                        playCardPlayerData.isMaitreEnAtout = false
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
                break
            }
        }

        playCardPlayerData.numOfNotPlayedAtoutsCards = 0
        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {

            val card = TCard(trumpRank)

            if (!isCardPlayed[card.value.value]) {
                playCardPlayerData.numOfNotPlayedAtoutsCards++
            }
        }

        // Example: 12 unplayed trumps with 4 in this seat's hand leaves 8 outside. With a bid from
        // take to guard, numOfEcartAtoutCards is subtracted as well.
        playCardPlayerData.numOfAtoutsCardsDehors =
            playCardPlayerData.numOfNotPlayedAtoutsCards - numOfPlayerAtoutCardsGlobal(
                actualizePlayerNoPosition
            )

        if (round.declarerBid >= TBid.take && round.declarerBid <= TBid.guard) {
            playCardPlayerData.numOfAtoutsCardsDehors -= playCardPlayerData.numOfEcartAtoutCards
        }

        // Counts the unbroken run of held trumps, starting from the top unplayed one. At the first
        // unplayed trump the seat lacks, the run counts as a master sequence only if it is at
        // least as long as the trumps outside. Example: holding 21, 20 and 19, with 18 elsewhere
        // and 2 trumps outside, gives a run of 3, so the flag stays true.
        playCardPlayerData.isSuiteMaitreEnAtout = false
        playCardPlayerData.numOfSuiteAtoutsMaitres = 0
        if (playCardPlayerData.isMaitreEnAtout) {

            playCardPlayerData.isSuiteMaitreEnAtout = true

            for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {

                val card = TCard(trumpRank)

                if (!isCardPlayed[card.value.value]) {

                    if (playCardPlayerData.hasCardInAtout[card.trumpRank.value]) {
                        playCardPlayerData.numOfSuiteAtoutsMaitres++
                    } else {
                        if (playCardPlayerData.numOfSuiteAtoutsMaitres < playCardPlayerData.numOfAtoutsCardsDehors) {
                            playCardPlayerData.isSuiteMaitreEnAtout = false
                        }
                        break
                    }
                }
            }
        }

        // Each colour suit is handled on its own; later steps in the same iteration reuse the
        // flags set earlier in it.
        for (suit in TCard.Suit.allColorValues()) {

            // Works as for trumps: the highest rank that is neither played nor in this seat's
            // known discard decides mastery. A higher card of the suit already in the current
            // trick clears the main flag but not the HorsPli copy.
            playCardPlayerData.isMaitreDansLaCouleur[suit.value] = false

            var breakfor = false
            for (rank in TCard.Rank.allDescendingValues()) {

                val card = TCard(suit, rank)

                if (!playCardPlayerData.isCardInEcart[suit.value][rank.value] && !isCardPlayed[card.value.value]) {

                    playCardPlayerData.isMaitreDansLaCouleur[suit.value] =
                        hasPlayerGotCard(actualizePlayerNoPosition, card)

                    playCardPlayerData.isMaitreDansLaCouleurHorsPli[suit.value] =
                        playCardPlayerData.isMaitreDansLaCouleur[suit.value]

                    if (playCardPlayerData.isMaitreDansLaCouleur[suit.value]) {
                        if (round.tricks.size >= trickIndex + 1) {
                            val trick = round.tricks[trickIndex] as TTrick
                            for (cardIndex1 in 0..trick.cards.size - 1) {
                                val trickCard1 = trick.cards[cardIndex1] as TTrickCard
                                if (trickCard1.value == TCard.Value.undefined) break
                                if (cardIndex == -1 || cardIndex1 <= cardIndex) {
                                    if (!trickCard1.isTrump) {
                                        if (trickCard1.suit == suit) {
                                            if (trickCard1.rank > rank) {
                                                playCardPlayerData.isMaitreDansLaCouleur[suit.value] =
                                                    false
                                                breakfor = true
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            // breakfor carries the inner break out of the rank loop; the
                            // unconditional break after it ends the scan at the first eligible
                            // card in either case.
                            if (breakfor) break
                        }
                    }
                    break
                }
            }

            // Counts every unplayed rank of the suit, discarded ones included, then subtracts this
            // seat's own cards. Only when this seat is the declarer with a bid from take to guard
            // are its discarded cards of the suit also removed.
            playCardPlayerData.numOfNotPlayedCardsInCouleur[suit.value] = 0
            for (rank in TCard.Rank.allDescendingValues()) {

                val card = TCard(suit, rank)

                if (!isCardPlayed[card.value.value]) {
                    playCardPlayerData.numOfNotPlayedCardsInCouleur[suit.value]++
                }
            }

            playCardPlayerData.numOfCardsInCouleurDehors[suit.value] =
                playCardPlayerData.numOfNotPlayedCardsInCouleur[suit.value] - numOfPlayerCardsInCouleurGlobal(
                    actualizePlayerNoPosition,
                    suit
                )

            if (actualizePlayerNoPosition == round.declarer && round.declarerBid >= TBid.take && round.declarerBid <= TBid.guard) {
                playCardPlayerData.numOfCardsInCouleurDehors[suit.value] -= playCardPlayerData.numOfEcartCardsInCouleur[suit.value]
            }

            if (playCardPlayerData.numOfCardsInCouleurDehors[suit.value] != 0) {

                // An unplayed card held neither by this player nor by the chien is still out,
                // so no defender can be marked as cutting this suit
                var cardDehors = false
                for (rank in TCard.Rank.allDescendingValues()) {

                    val card = TCard(suit, rank)

                    if (!isCardPlayed[card.value.value]) {

                        if (!hasPlayerGotCard(actualizePlayerNoPosition, card)) {

                            if (!hasChienGotCard(card)) {
                                cardDehors = true
                                break
                            }
                        }
                    }
                }
                // Every remaining card is in this seat's hand or the chien, so each other defense
                // seat is marked as cutting the suit.
                if (!cardDehors) {
                    for (noPosition in allPlayers) {
                        if (noPosition == actualizePlayerNoPosition) continue
                        if (playCardPlayerData.joueurType[noPosition.value] == JoueurType.defense) {
                            playCardPlayerData.playerCoupe[suit.value][noPosition.value] = true
                            playCardPlayerData.defenseCoupe[suit.value] = true
                        }
                    }
                }
            } else {
                // No card of the suit is outside this seat's hand, so every other seat is marked
                // as cutting and the camp flag is set from its role. These flags are only ever set
                // true in this method, so marks from earlier calls remain.
                for (noPosition in allPlayers) {
                    if (noPosition == actualizePlayerNoPosition) continue
                    playCardPlayerData.playerCoupe[suit.value][noPosition.value] = true
                    if (playCardPlayerData.joueurType[noPosition.value] == JoueurType.defense) {
                        playCardPlayerData.defenseCoupe[suit.value] = true
                    } else {
                        playCardPlayerData.attaqueCoupe[suit.value] = true
                    }
                }
            }

            // Counts the held run from the top eligible rank downwards. Reaching the seat's whole
            // holding in the suit ends the scan with the flag still true; for example, a seat
            // whose only cards in the suit are the two top eligible ranks stops at a count of 2.
            // At the first rank it lacks, a run shorter than the cards outside clears the flag.
            playCardPlayerData.isSuiteMaitreDansLaCouleur[suit.value] = false
            playCardPlayerData.numOfSuiteMaitresDansLaCouleur[suit.value] = 0

            if (playCardPlayerData.isMaitreDansLaCouleur[suit.value]) {

                playCardPlayerData.isSuiteMaitreDansLaCouleur[suit.value] = true

                for (rank in TCard.Rank.allDescendingValues()) {

                    val card = TCard(suit, rank)

                    if (!isCardPlayed[card.value.value] && !playCardPlayerData.isCardInEcart[suit.value][card.rank.value]) {

                        if (playCardPlayerData.hasCardInCouleur[suit.value][card.rank.value]) {

                            playCardPlayerData.numOfSuiteMaitresDansLaCouleur[suit.value]++
                            if (playCardPlayerData.numOfSuiteMaitresDansLaCouleur[suit.value] >= numOfPlayerCardsInCouleurGlobal(
                                    actualizePlayerNoPosition,
                                    suit
                                )
                            ) {
                                break
                            }
                        } else {
                            if (playCardPlayerData.numOfSuiteMaitresDansLaCouleur[suit.value] < playCardPlayerData.numOfCardsInCouleurDehors[suit.value]) {
                                playCardPlayerData.isSuiteMaitreDansLaCouleur[suit.value] = false
                            }
                            break
                        }
                    }
                }
            }
        }

        // Reset first, so that all three read false when there is no trick at trickIndex.
        playCardPlayerData.preneurDejaJoue = false
        playCardPlayerData.attaqueDejaJoue = false
        playCardPlayerData.defenseDejaJoue = false

        if (trickIndex < round.tricks.size) {

            playCardPlayerData.preneurDejaJoue = false
            val trick = round.tricks[trickIndex] as TTrick
            var finded = false
            // Reads slots up to and including cardIndex (all of them when it is -1), noting
            // whether the declarer appears and, in a 5-player game with a known declarerPartner,
            // whether the partner does.
            for (cardIndex1 in 0..trick.cards.size - 1) {
                val trickCard1 = trick.cards[cardIndex1] as TTrickCard
                if (cardIndex != -1 && cardIndex1 > cardIndex) break
                if (trickCard1.noPosition == round.declarer) {
                    playCardPlayerData.preneurDejaJoue = true
                }
                if (game.gameType == TGameType.players5) {
                    if (round.declarerPartner != TPlayer.NoPosition.undefined) {
                        if (trickCard1.noPosition == round.declarerPartner) {
                            finded = true
                        }
                    }
                }
            }
            // In a 5-player game the attack counts as having played only once both declarer and
            // partner appear, so the flag stays false while declarerPartner is undefined.
            if (game.gameType == TGameType.players5) {
                playCardPlayerData.attaqueDejaJoue =
                    playCardPlayerData.preneurDejaJoue && finded
            } else {
                playCardPlayerData.attaqueDejaJoue = playCardPlayerData.preneurDejaJoue
            }
            // The defense counts as having played unless some position in remainingPlayers is
            // defense in this seat's view.
            playCardPlayerData.defenseDejaJoue = true
            for (noPosition1 in remainingPlayers) {
                if (playCardPlayerData.joueurType[noPosition1.value] != JoueurType.defense) continue
                playCardPlayerData.defenseDejaJoue = false
                break
            }
        }

        // An attaquePartenaire seat takes the else branch, so like the declarer it checks whether
        // the defense has played.
        if (playCardPlayerData.joueurType[actualizePlayerIndex] == JoueurType.defense) {
            playCardPlayerData.adversaireDejaJoue = playCardPlayerData.attaqueDejaJoue
        } else {
            playCardPlayerData.adversaireDejaJoue = playCardPlayerData.defenseDejaJoue
        }

        // Runs last, after every value above has been refreshed for this seat.
        actualizeCoupesEtAtouts(actualizePlayerIndex, trickIndex, cardIndex)
    }

    /**
     * Same per-seat loop as actualizeData, calling the two-argument overload for each seat.
     */
    private fun actualizeTrickData(trickIndex: Int) {

        for (player in 0..game.numOfPlayers - 1) {
            actualizeTrickData(player, trickIndex)
        }
    }

}
