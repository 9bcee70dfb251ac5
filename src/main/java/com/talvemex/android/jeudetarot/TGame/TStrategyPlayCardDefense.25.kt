/*
 * Estimates what the declarer still holds, judges whether this defender's hand is strong in trumps
 * or in suits, and picks defence cards: the highest suit card of jack or better, or the lowest
 * non-trump card with the excuse as fallback. The private fields hold the current trick number,
 * this player, the seat list, this player's remaining cards and a played-card table indexed by
 * card value. All of them must hold the current round's state before any method runs. Results go
 * into playerData and playerSavedData, which other strategy code then reads. setMainForte only
 * ever sets its flags to true, and setMainFortePetitPasseRapidement only acts while
 * isMainForteSurAtout is still false.
 */
package com.talvemex.android.jeudetarot.TGame

// Works out the defending side's view of the remaining cards and main strength, and picks the defense card to play.
// Members used here and declared elsewhere in the class:
// val strategyPlayCard: TStrategyPlayCard
// val round: TRound
// val game: TGame
// val playerData: TStrategyPlayCardPlayerData
// val playerSavedData: TStrategyPlayCardPlayerSavedData
// fun hasPlayerGotCard(playerNo: TPlayer.NoPosition, searchCard: TCard): Boolean
// fun hasPlayerGotCard(searchCard: TCard): Boolean
// fun sorterForSuitByNumOfCardsInCouleur(): Comparator<TCard.Suit>
class TStrategyPlayCardDefense {
    // region PRIVATE VAR
    private var pli: Int = 0
    /**
     * The seat this strategy plays for; it is used to skip itself in the defender scan and to
     * index numOfTimesCouleurEntamee.
     */
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Every seat in the round, scanned to find the other defenders who may still hold trumps.
     */
    private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    /**
     * This player's unplayed cards, read from the last index to the first by playPlusBasseCard.
     */
    private var playerRemainingCards: ArrayList<TCard> = ArrayList()
    /**
     * Indexed by card.value.value, so before any method runs it must be replaced by an array
     * covering every card value; the empty initial array cannot be indexed.
     */
    private var isCardPlayed: BooleanArray = BooleanArray(0)
    // endregion
    // region USER CARDS OPERATION
    // ---------------------------------------------------------
    // TCard playDefensePlusHauteDefausseCard()
    // ---------------------------------------------------------
    private fun playDefensePlusHauteDefausseCard(): TCard {
        // Asks strategyPlayCard for the top card of each colour suit and keeps the best-ranked one
        // that is at least a jack. Because the comparison is strict, a later suit with an equal
        // rank does not replace an earlier one. Example: spades 10, hearts queen, clubs king and
        // no diamonds give the clubs king. If no suit offers a jack or better, the undefined card
        // is returned.
        var setCard: TCard
        var nHighestValueCard = TCard(TCard.Value.undefined)
        TCard.Suit.allColorValues().forEach { suit ->
            setCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
            if (setCard.value != TCard.Value.undefined) {
                // Cards below a jack are never chosen, even when they are the only suit cards
                // left, so callers must handle an undefined result.
                if ((setCard.rank >= TCard.Rank.jack)
                    &&
                    ((nHighestValueCard.value == TCard.Value.undefined)
                            ||
                     (setCard.rank > nHighestValueCard.rank))) {
                    nHighestValueCard = setCard
                }
            }
        }

        return nHighestValueCard
    }
    // endregion
    // region DATA STRATEGY
    // ---------------------------------------------------------
    // void reconstitutionMainDuPreneur()
    // ---------------------------------------------------------
    private fun reconstitutionMainDuPreneur() {
        var nNumOfRemainingCards: Int
        var setCard: TCard
        var bRechercheCarteDansCartesDesDefenseurs: Boolean
        var player2: TPlayer.NoPosition
        //
        playerData.cPreneurRemainingCards.clear()
        playerData.cPreneurExcludedRemainingCards.clear()
        //
        if (round.handfuls.size > 0) {
            // map is used only for its side effects and its result is discarded. Each handful
            // declared at simple level or above adds facts about the declarer's hand.
            round.handfuls.map { declaredHandful ->
                if (declaredHandful.value >= TDeclaredHandful.simple) {
                    // An attacker's shown cards that are still unplayed count as known remaining
                    // declarer cards.
                    if (playerData.joueurType[declaredHandful.playerNo.value] == JoueurType.attaque) {
                        declaredHandful.cards.forEach { card ->
                            if (!isCardPlayed[card.value.value]) {
                                playerData.cPreneurRemainingCards.add(TCard(card.value))
                            }
                        }
                        // When the attacker's handful includes the excuse, every unplayed trump
                        // not shown is recorded as excluded, so the shown trumps are treated as
                        // all the trumps that player has. The excuse itself fails the containsCard
                        // test and is never added.
                        if (declaredHandful.containsCard(TCard(TCard.Value.excuse))) {
                            TCard.TrumpRank.allDescendingValues().forEach { trumpRank ->
                                setCard = TCard(trumpRank)
                                if (!declaredHandful.containsCard(setCard)) {
                                    if (!isCardPlayed[setCard.value.value]) {
                                        playerData.cPreneurExcludedRemainingCards.add(TCard(setCard.value))
                                    }
                                }
                            }
                        }
                    } else if (playerData.joueurType[declaredHandful.playerNo.value] == JoueurType.defense) {
                        // Cards shown by a defender cannot be in the declarer's hand, so their
                        // unplayed ones go to the excluded list.
                        declaredHandful.cards.forEach { card ->
                            if (!isCardPlayed[card.value.value]) {
                                playerData.cPreneurExcludedRemainingCards.add(TCard(card.value))
                            }
                        }
                    }
                }
            }
        }
        //
        if (!isCardPlayed[TCard.Value.trump1.value]) {
            if (!hasPlayerGotCard(TCard(TCard.Value.trump1))) {
                if (!strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))) {
                    if (!playerData.isAtoutsEpuises[round.declarer.value]) {
                        if (playerSavedData.isDefensePetitDone) {
                            playerData.cPreneurRemainingCards.add(TCard(TCard.Value.trump1))
                        }
                    }
                }
            }
        }
        // The declarer holds one card per trick still to come. If the attack has already played in
        // this trick, one more card is gone. Example: with 18 cards in hand and pli 5, the count
        // is 12 after the attack has played and 13 before.
        if (playerData.attaqueDejaJoue) {
            nNumOfRemainingCards = round.numOfCardsInHand - pli - 1
        } else {
            nNumOfRemainingCards = round.numOfCardsInHand - pli
        }
        // Unknown cards of the declarer are padded with undefined placeholders
        if (playerData.cPreneurRemainingCards.size < nNumOfRemainingCards) {
            // The list is filled with undefined cards up to the expected count. Example: with 3
            // known cards and 12 expected, 9 placeholders are added. If more cards are known than
            // expected, nothing is removed.
            for (i in playerData.cPreneurRemainingCards.size .. (nNumOfRemainingCards - 1)) {
                playerData.cPreneurRemainingCards.add(TCard(TCard.Value.undefined))
            }
        }
        //
        playerData.bPreneurRemainingCardsOnlyAtouts = true
        // The flag stays true only if every entry is a defined trump, so a single placeholder or
        // suit card clears it. An empty list leaves it true.
        if (playerData.cPreneurRemainingCards.size > 0) {
            for (c in playerData.cPreneurRemainingCards) {
                if (c.value == TCard.Value.undefined) {
                    playerData.bPreneurRemainingCardsOnlyAtouts = false
                    break
                } else if (!c.isTrump) {
                    playerData.bPreneurRemainingCardsOnlyAtouts = false
                    break
                }
            }
        }
        // True when no other defender may still hold trumps
        bRechercheCarteDansCartesDesDefenseurs = true
        // Only defenders other than this player are checked. The first one not marked out of
        // trumps ends the scan.
        for (p in allPlayers) {
            player2 = p
            if (playerData.joueurType[player2.value] == JoueurType.defense) {
                if (player2 != player) {
                    if (!playerData.isAtoutsEpuises[player2.value]) {
                        bRechercheCarteDansCartesDesDefenseurs = false
                        break
                    }
                }
            }
        }
        //
        if (playerData.numOfAtoutsCardsDehors > 0) {
            if (playerData.cPreneurRemainingCards.size == playerData.numOfAtoutsCardsDehors) {
                if (bRechercheCarteDansCartesDesDefenseurs) {
                    if (!playerData.isAttaqueAtoutsEpuises) {
                        playerData.bPreneurRemainingCardsOnlyAtouts = true
                    }
                }
            }
        }
    }
    // ---------------------------------------------------------
    // void setMainForte()
    // ---------------------------------------------------------
    private fun setMainForte() {
        // Trump length comes from strategyPlayCard, and the dog's trumps are removed when the bid
        // is below guardWithout. Example: 9 trumps with 2 from the dog count as 7.
        var nNumOfPlayerAtoutCards: Int
        var nNumOfPlayerAtoutCardsMajeurs = 0
        var nNumOfPlayerAtoutCardsMajeursEtMoyens = 0

        nNumOfPlayerAtoutCards = strategyPlayCard.numOfPlayerAtoutCards()
        if (round.declarerBid < TBid.guardWithout) {
            nNumOfPlayerAtoutCards -= playerData.numOfChienAtoutCards
        }
        // Only unplayed trumps this player holds are counted, excuse excluded. Trump17 and up
        // count as major and also in the major-or-medium tally, while trump10 to trump16 count as
        // medium only. Example: holding 21, 18, 12 and 5 gives 2 majors and 3 major-or-medium.
        TCard.TrumpRank.allDescendingValuesNoExcuse().forEach { trumpRank ->
            val card = TCard(trumpRank)
            if (!isCardPlayed[card.value.value]) {
                if (hasPlayerGotCard(card)) {
                    if (card.trumpRank >= TCard.TrumpRank.trump17) {
                        nNumOfPlayerAtoutCardsMajeurs++
                        nNumOfPlayerAtoutCardsMajeursEtMoyens++
                    } else if (card.trumpRank >= TCard.TrumpRank.trump10) {
                        nNumOfPlayerAtoutCardsMajeursEtMoyens++
                    }
                }
            }
        }
        //
        when (game.gameType) {
            // In a five-player game neither strength flag is set here.
            TGameType.players5 -> {

            }
            TGameType.players3 -> {
                // Trump strength is judged only while this player has not yet led any of the four
                // colour suits.
                if (playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][player.value] == 0) {
                    if (playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][player.value] == 0) {
                        if (playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][player.value] == 0) {
                            if (playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][player.value] == 0) {
                                // With the Petit still unplayed, 12 or more trumps and one major
                                // are needed. Otherwise 9 or more trumps, one major and at least 4
                                // major-or-medium are needed.
                                if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                                    if (nNumOfPlayerAtoutCards >= 12) {
                                        if (nNumOfPlayerAtoutCardsMajeurs >= 1) {
                                            if (nNumOfPlayerAtoutCardsMajeursEtMoyens >= 1) {
                                                playerSavedData.isMainForteSurAtout = true
                                            }
                                        }
                                    }
                                } else {
                                    if (nNumOfPlayerAtoutCards >= 9) {
                                        if (nNumOfPlayerAtoutCardsMajeurs >= 1) {
                                            if (nNumOfPlayerAtoutCardsMajeursEtMoyens >= 4) {
                                                playerSavedData.isMainForteSurAtout = true
                                            }
                                        }
                                    }
                                }
                                // The flag is withdrawn if the declarer has led a suit where this
                                // player holds 2 cards or fewer and has under 9 trumps. It is also
                                // withdrawn whenever the declarer has shown any handful.
                                if (playerSavedData.isMainForteSurAtout) {
                                    for (suit in TCard.Suit.allColorValues()) {
                                        if (playerData.couleurEntameeParPreneur[suit.value]) {
                                            if (playerData.numOfCardsInCouleur[suit.value] <= 2) {
                                                if (nNumOfPlayerAtoutCards < 9) {
                                                    playerSavedData.isMainForteSurAtout = false
                                                    break
                                                }
                                            }
                                        }
                                    }
                                    if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                                        playerSavedData.isMainForteSurAtout = false
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // Every other game type uses a looser ladder, again only while this player has led
                // no colour suit.
                if (playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][player.value] == 0) {
                    if (playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][player.value] == 0) {
                        if (playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][player.value] == 0) {
                            if (playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][player.value] == 0) {
                                // Each extra trump lowers the need for high ones. Example: 8
                                // trumps, 1 major and 2 major-or-medium reach the third test,
                                // while 7 trumps need 4 major-or-medium.
                                if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                                    if (nNumOfPlayerAtoutCards >= 10) {
                                        if (nNumOfPlayerAtoutCardsMajeurs >= 1) {
                                            if (nNumOfPlayerAtoutCardsMajeursEtMoyens >= 1) {
                                                playerSavedData.isMainForteSurAtout = true
                                            }
                                        }
                                    }
                                } else if (nNumOfPlayerAtoutCards >= 9 && nNumOfPlayerAtoutCardsMajeurs >= 1) {
                                    playerSavedData.isMainForteSurAtout = true
                                } else if (nNumOfPlayerAtoutCards >= 8 && nNumOfPlayerAtoutCardsMajeurs >= 1
                                        && nNumOfPlayerAtoutCardsMajeursEtMoyens >= 2) {
                                    playerSavedData.isMainForteSurAtout = true
                                } else if (nNumOfPlayerAtoutCards >= 7 && nNumOfPlayerAtoutCardsMajeurs >= 1
                                        && nNumOfPlayerAtoutCardsMajeursEtMoyens >= 4) {
                                    playerSavedData.isMainForteSurAtout = true
                                } else if (nNumOfPlayerAtoutCards >= 6 && nNumOfPlayerAtoutCardsMajeurs >= 1
                                        && nNumOfPlayerAtoutCardsMajeursEtMoyens >= 1
                                        && round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                                    playerSavedData.isMainForteSurAtout = true
                                } else if (nNumOfPlayerAtoutCards >= 5 && nNumOfPlayerAtoutCardsMajeurs >= 1
                                        && nNumOfPlayerAtoutCardsMajeursEtMoyens >= 1
                                        && round.getHandful(round.declarer) > TDeclaredHandful.double_) {
                                    playerSavedData.isMainForteSurAtout = true
                                }
                                // The flag is withdrawn if the declarer led a suit where this
                                // player holds at most 1 card and has under 7 trumps, or if the
                                // declarer declared a handful.
                                if (playerSavedData.isMainForteSurAtout) {
                                    for (suit in TCard.Suit.allColorValues()) {
                                        if (playerData.couleurEntameeParPreneur[suit.value]) {
                                            if (playerData.numOfCardsInCouleur[suit.value] <= 1) {
                                                if (nNumOfPlayerAtoutCards < 7) {
                                                    playerSavedData.isMainForteSurAtout = false
                                                    break
                                                }
                                            }
                                        }
                                    }
                                    if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                                        playerSavedData.isMainForteSurAtout = false
                                    }
                                }
                            }
                        }
                    }
                }
                // Suit strength is considered only when trump strength was not found, and again
                // only before this player has led any colour suit.
                if (!playerSavedData.isMainForteSurAtout) {
                    if (playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][player.value] == 0) {
                        if (playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][player.value] == 0) {
                            if (playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][player.value] == 0) {
                                if (playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][player.value] == 0) {
                                    val suits = TCard.Suit.allColorValues()
                                    // Only the first suit in the order given by
                                    // sorterForSuitByNumOfCardsInCouleur is used as the reference
                                    // suit below.
                                    suits.sortWith(sorterForSuitByNumOfCardsInCouleur())
                                    // Seven or more trumps need one major or medium. Six trumps
                                    // also need at least 1 card in the reference suit. Five trumps
                                    // need 2 cards there plus one of several mixes of majors,
                                    // mediums, dog evaluation, kings and queens.
                                    if (nNumOfPlayerAtoutCards >= 7) {
                                        if (nNumOfPlayerAtoutCardsMajeursEtMoyens >= 1)
                                            playerSavedData.isMainForteSurCouleur = true
                                    } else if (nNumOfPlayerAtoutCards >= 6) {
                                        if (playerData.numOfCardsInCouleur[suits.first().value] >= 1) {
                                            if (nNumOfPlayerAtoutCardsMajeursEtMoyens >= 1) {
                                                playerSavedData.isMainForteSurCouleur = true
                                            }
                                        }
                                    } else if (nNumOfPlayerAtoutCards >= 5) {
                                        if (playerData.numOfCardsInCouleur[suits.first().value] >= 2) {
                                            if (nNumOfPlayerAtoutCardsMajeurs >= 2
                                                    && nNumOfPlayerAtoutCardsMajeursEtMoyens >= 1
                                                    && playerData.nEvaluationChien >= 130) {
                                                playerSavedData.isMainForteSurCouleur = true
                                            } else if (nNumOfPlayerAtoutCardsMajeurs >= 1
                                                    && nNumOfPlayerAtoutCardsMajeursEtMoyens >= 3
                                                    && playerData.nEvaluationChien >= 130) {
                                                playerSavedData.isMainForteSurCouleur = true
                                            } else if (nNumOfPlayerAtoutCardsMajeurs >= 2
                                                    && nNumOfPlayerAtoutCardsMajeursEtMoyens >= 3
                                                    && playerData.nEvaluationChien >= 110) {
                                                playerSavedData.isMainForteSurCouleur = true
                                            } else if (nNumOfPlayerAtoutCardsMajeurs >= 2
                                                    && nNumOfPlayerAtoutCardsMajeursEtMoyens >= 5) {
                                                playerSavedData.isMainForteSurCouleur = true
                                            } else if (nNumOfPlayerAtoutCardsMajeurs >= 1
                                                    && nNumOfPlayerAtoutCardsMajeursEtMoyens >= 3
                                                    && playerData.numOfRois >= 2) {
                                                playerSavedData.isMainForteSurCouleur = true
                                            } else if (nNumOfPlayerAtoutCardsMajeurs >= 1
                                                    && nNumOfPlayerAtoutCardsMajeursEtMoyens >= 3
                                                    && playerData.numOfRois >= 1
                                                    && playerData.numOfDames >= 2) {
                                                playerSavedData.isMainForteSurCouleur = true
                                            }
                                        }
                                    }
                                    // The flag is withdrawn if the declarer's long suit is known,
                                    // this player holds 2 cards or fewer in it and
                                    // playerData.numOfAtouts is under 7. That counter is separate
                                    // from the local trump count.
                                    if (playerSavedData.isMainForteSurCouleur) {
                                        if (playerData.nPreneurLongue != TCard.Suit.undefined) {
                                            if (playerData.numOfCardsInCouleur[playerData.nPreneurLongue.value] <= 2) {
                                                if (playerData.numOfAtouts < 7) {
                                                    playerSavedData.isMainForteSurCouleur = false
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    // ---------------------------------------------------------
    // Boolean setMainFortePetitPasseRapidement()
    // ---------------------------------------------------------
    private fun setMainFortePetitPasseRapidement(): Boolean {
        // Works only in four-player games where trump strength is not yet set and the declarer has
        // shown no handful. It returns true only when this call set the flag.
        var nNumOfAtouts: Int
        //
        if (game.gameType == TGameType.players4) {
            if (!playerSavedData.isMainForteSurAtout) {
                if (round.getHandful(round.declarer) == TDeclaredHandful.no) {
                    // Uses the trump totals kept in playerData rather than counting cards, and
                    // removes the dog's trumps below guardWithout as in setMainForte.
                    nNumOfAtouts = playerData.numOfAtouts
                    if (round.declarerBid < TBid.guardWithout) {
                        nNumOfAtouts -= playerData.numOfChienAtoutCards
                    }
                    // The lowest bar that is met decides. Example: 7 trumps with 1 major and 3
                    // mediums set the flag, while 7 trumps with only 2 mediums do not.
                    if (nNumOfAtouts >= 9) {
                        playerSavedData.isMainForteSurAtout = true
                    } else if (nNumOfAtouts >= 8) {
                        if (playerData.numOfAtoutsMajeurs >= 1) {
                            if (playerData.numOfAtoutsMoyens >= 1) {
                                playerSavedData.isMainForteSurAtout = true
                            }
                        }
                    } else if (nNumOfAtouts >= 7) {
                        if (playerData.numOfAtoutsMajeurs >= 1) {
                            if (playerData.numOfAtoutsMoyens >= 3) {
                                playerSavedData.isMainForteSurAtout = true
                            }
                        }
                    } else if (nNumOfAtouts >= 6) {
                        if (playerData.numOfAtoutsMajeurs >= 1) {
                            if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                                playerSavedData.isMainForteSurAtout = true
                            }
                        }
                    } else if (nNumOfAtouts >= 5) {
                        if (playerData.numOfAtoutsMajeurs >= 1) {
                            if (round.getHandful(round.declarer) > TDeclaredHandful.double_) {
                                playerSavedData.isMainForteSurAtout = true
                            }
                        }
                    }
                    // The revocation uses strategyPlayCard.numOfPlayerAtoutCards, with no dog
                    // adjustment, against the threshold of 7.
                    if (playerSavedData.isMainForteSurAtout) {
                        for (suit in TCard.Suit.allColorValues()) {
                            if (playerData.couleurEntameeParPreneur[suit.value]) {
                                if (playerData.numOfCardsInCouleur[suit.value] <= 1) {
                                    if (strategyPlayCard.numOfPlayerAtoutCards() < 7) {
                                        playerSavedData.isMainForteSurAtout = false
                                        break
                                    }
                                }
                            }
                        }
                        if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                            playerSavedData.isMainForteSurAtout = false
                        }
                    }
                    //
                    if (playerData.numOfAtouts <= 3) {
                        if (playerData.numOfChienAtoutCards <= 1) {
                            if (pli <= 4) {
                                playerSavedData.isMainForteSurAtout = true
                            }
                        }
                    }
                    if (playerSavedData.isMainForteSurAtout) {
                        return true
                    }
                }
            }
        }

        // Any other game type, an already set flag or a declared handful ends here with false.
        return false
    }
    // endregion
    // region PLAY CARD
    // ---------------------------------------------------------
    // TCard playPlusBasseCard()
    // ---------------------------------------------------------
    private fun playPlusBasseCard(): TCard {
        // Scans from the last card to the first and keeps the lowest-ranked non-trump. Because the
        // comparison is strict, a tie keeps the card nearer the end. Example: spades 3 at index 0
        // and hearts 3 at index 1 give the hearts 3.
        var nLowestValueCard = TCard(TCard.Value.undefined)

        (playerRemainingCards.size-1 downTo 0).forEach { cardNo ->
            val card = playerRemainingCards[cardNo]

            if (!card.isTrump) {
                if ((nLowestValueCard.value == TCard.Value.undefined) || (card.rank < nLowestValueCard.rank)) {
                    nLowestValueCard = card
                }
            }
        }
        //
        if (nLowestValueCard.value == TCard.Value.undefined) {
            if (!isCardPlayed[TCard.Value.excuse.value]) {
                if (hasPlayerGotCard(TCard(TCard.Value.excuse))) {
                    nLowestValueCard = TCard(TCard.Value.excuse)
                }
            }
        }

        return nLowestValueCard
    }
    // endregion
}
