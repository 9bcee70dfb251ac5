/*
 * Defense-side card logic for a tarot player. It tests whether a trump or suit card is master,
 * estimates whether the player's run of master cards can draw out the defenders, counts unplayed
 * cards above or below a card, and picks trumps or suit cards by value parity. Every method reads
 * shared state: the trick index pli, the played-card table isCardPlayed, the remaining hand, the
 * seat list, the trick winner, and the outside objects round, playerData and strategyPlayCard.
 * These fields must be filled before any method that indexes them is called.
 */
package com.talvemex.android.jeudetarot.TGame

import java.util.EnumSet

// Defense-side reasoning for choosing which card to play: checks on trump and
// suit mastery, counts of higher or lower cards still out, and the choice of
// a card to play.
class TStrategyPlayCardDefense {

    /**
     * Index of the current trick. It selects round.tricks[pli] and is subtracted from the hand
     * size when counting cards still to play.
     */
    private var pli = 0
    /**
     * Indexed by a card's value number, and true once that card has been played. It starts with
     * length zero, so it must be replaced before any lookup, or indexing throws.
     */
    private var isCardPlayed = BooleanArray(0)
    /**
     * Scanned in reverse by the play…Superieur helpers, so the last matching card in list order is
     * the one returned.
     */
    private var playerRemainingCards: ArrayList<TCard> = ArrayList()
    /**
     * Seats iterated when counting defense-type players.
     */
    private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList<TPlayer.NoPosition>()
    private var winnerPlayer = TPlayer.NoPosition.undefined
    /**
     * Read only in five-player games, where this seat counts alongside the declarer.
     */
    private var roiAppelePlayer = TPlayer.NoPosition.undefined

    /**
     * True when the current trick winner is the declarer or, in a five-player game, also when it
     * is roiAppelePlayer.
     */
    private fun isPreneurMaitre(): Boolean {
        return if (game.gameType == TGameType.players5)
            winnerPlayer == round.declarer || winnerPlayer == roiAppelePlayer
        else
            winnerPlayer == round.declarer
    }

    /**
     * The excuse is flagged as trump but is rejected here.
     */
    private fun isAtoutCard(card: TCard): Boolean {
        return card.isTrump && card.value !== TCard.Value.excuse
    }

    private fun isAtoutCardMaitreHorsMain(card: TCard): Boolean {

        if (card.isTrump && card.value !== TCard.Value.excuse) {

            // Collects the card's own rank and every rank above it, because the descending loop
            // stops at the first lower rank. For trump 19 the set holds 21, 20 and 19.
            val trumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)

            for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                if (rank < card.trumpRank)
                    break
                trumpRanks.add(rank)
            }

            // Only ranks that are unplayed and fail the hasPlayerGotCard check need an owner among
            // those who have already played to this trick; otherwise the card is not master.
            for (rank in trumpRanks.reversed()) {
                val aCard = TCard(rank)
                if (!isCardPlayed[aCard.value.value] && !hasPlayerGotCard(aCard)) {
                    // A higher trump still out must belong to a player who has already played in this trick
                    val trick = round.tricks[pli]
                    var isOwnerFound = false
                    for (tmpCard in trick.getCards()) {
                        // An undefined slot means a seat has not yet played to this trick, so any
                        // open seat makes the answer false.
                        if (tmpCard.value === TCard.Value.undefined)
                            return false
                        // playerHasCard is indexed first by the seat of the card's player and then
                        // by card value.
                        if (playerData.playerHasCard[tmpCard.getNoPosition().value][aCard.value.value]) {
                            isOwnerFound = true
                            break
                        }
                    }
                    if (!isOwnerFound)
                        return false
                }
            }

            return true
        } else
            return false
    }

    /**
     * Returns true only when every card of the suit at or above this rank is marked played,
     * including the card itself. Trumps and undefined cards give false.
     */
    private fun isCouleurCardMaitre(card: TCard): Boolean {

        if (!card.isTrump && card.value !== TCard.Value.undefined) {

            val ranks = EnumSet.noneOf(TCard.Rank::class.java)

            for (rank in TCard.Rank.allDescendingValues()) {
                if (rank < card.rank)
                    break
                ranks.add(rank)
            }

            for (rank in ranks.reversed()) {
                val aCard = TCard(card.suit, rank)
                if (!isCardPlayed[aCard.value.value]) {
                    return false
                }
            }

            return true
        } else
            return false
    }

    /**
     * True as soon as any defense-type seat has the descending-signal flag set for this suit.
     */
    private fun defenseTenueAnnoncee(suit: TCard.Suit): Boolean {
        for (no in allPlayers) {
            if (playerData.joueurType[no.getValue()] === JoueurType.defense)
                if (playerData.signalDefenseSurJeuAttaquantDescendant[suit.value][no.getValue()])
                    return true
        }
        return false
    }

    private fun defausseCarteBasseSurTenue(suit: TCard.Suit): Boolean {

        // Estimated trumps left to the declarer. With a declared handful of at least simple, it
        // counts the unplayed trumps shown in that handful; otherwise it is 1 while the attack's
        // trumps are not marked exhausted, and 0 after that.
        val nbAtoutInPreneurHand: Int

        if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {

            nbAtoutInPreneurHand = TCard.TrumpRank.allDescendingValues()
                    .map { TCard(it) }
                    .filter { !isCardPlayed[it.value.value] }
                    .count { round.isCardInHandful(round.declarer, it.value) }

        } else if (!playerData.isAttaqueAtoutsEpuises)
            nbAtoutInPreneurHand = 1
        else
            nbAtoutInPreneurHand = 0

        // Example: 15 cards in hand, pli 4, one declarer trump gives a limit of 15-4-1-1 = 9, so
        // ten or more low cards in the suit trigger the discard check.
        if (strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit) > round.getNumOfCardsInHand() - pli - 1 - nbAtoutInPreneurHand) {
            val card = strategyPlayCard.playPlusBasseCouleurCard(suit)
            // Succeeds only when a lowest suit card exists and ranks below the jack.
            if (card.value !== TCard.Value.undefined && card.rank < TCard.Rank.jack)
                return true
        }

        return false
    }

    private fun hasGoodChanceToBeMaitreEnAtout(nbSuiteAtoutExigeAdversaireDefense: Int): Boolean {

        if (playerData.numOfAtoutsCardsDehors == 0)
            return true

        if (playerData.isDefenseAtoutsEpuises)
            return true

        // The excuse is counted as outstanding when the player lacks it and it is unplayed. One is
        // removed when the bid is guardWithout or higher.
        var nbAtoutsDehors = playerData.numOfAtoutsCardsDehors
        if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value])
            nbAtoutsDehors++

        if (round.declarerBid >= TBid.guardWithout)
            nbAtoutsDehors--

        if (nbAtoutsDehors == 0)
            return true

        // nbAdvDefense counts defenders not out of trumps. nbAdvDefense2 counts those with a
        // recorded nePeutPasMonterSurAtout card, and nbAdvDefense3 those whose recorded card is
        // trump13 or higher.
        var nbAdvDefense = 0
        var nbAdvDefense2 = 0
        var nbAdvDefense3 = 0

        for (no in allPlayers) {
            if (playerData.joueurType[no.getValue()] === JoueurType.defense) {
                if (!playerData.isAtoutsEpuises[no.getValue()]) {
                    nbAdvDefense++
                    if (playerData.nePeutPasMonterSurAtout[no.getValue()].value !== TCard.Value.undefined) {
                        nbAdvDefense2++
                        if (playerData.nePeutPasMonterSurAtout[no.getValue()].trumpRank >= TCard.TrumpRank.trump13)
                            nbAdvDefense3++
                    }
                }
            }
        }

        if (nbAdvDefense > 0) {
            // Length of the run of master trumps needed to exhaust the defenders' trumps
            var nbSuiteAtoutExige = nbAtoutsDehors / nbAdvDefense
            // Example: 7 trumps out, 2 defenders gives 7/2 = 3. The remainder of 1 does not add,
            // but two defenders with 3 or more does, making 4, and nbAdvDefense3 is then added
            // because the value is at least 3.
            if (nbSuiteAtoutExige > 1) {
                if (nbAtoutsDehors % nbAdvDefense > 1 || if (nbAdvDefense != 2) nbAdvDefense == 3 && nbSuiteAtoutExige >= 2 else nbSuiteAtoutExige >= 3)
                    nbSuiteAtoutExige++
                if (nbSuiteAtoutExige >= 3)
                    nbSuiteAtoutExige += nbAdvDefense3
            } else {
                // With three defenders holding a trump each or fewer, the run is fixed at 3 for
                // five trumps out and at 2 otherwise.
                if (nbAdvDefense == 3) {
                    if (nbAtoutsDehors == 4)
                        nbSuiteAtoutExige = 2
                    else if (nbAtoutsDehors == 5)
                        nbSuiteAtoutExige = 3
                    else
                        nbSuiteAtoutExige = 2
                } else {
                    // Example: one defender and one trump out gives 1 with no remainder, which
                    // rises to 2 only if that defender has a recorded nePeutPasMonterSurAtout
                    // card.
                    if (nbAtoutsDehors % nbAdvDefense >= 1 || nbAdvDefense2 > 0)
                        nbSuiteAtoutExige++
                }
            }

            strategyPlayCard.numOfPlayerAtoutCards()
            val hasPetit = playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]

            // The caller's margin is added to the required run before comparing it with the
            // player's run of master trumps.
            if (playerData.numOfSuiteAtoutsMaitres >= nbSuiteAtoutExige + nbSuiteAtoutExigeAdversaireDefense)
                return true
        }

        return false
    }

    /**
     * Per-suit version of the trump test. It succeeds at once when no suit cards are out or the
     * player holds none, and fails at once when the player is not master in the suit.
     */
    private fun hasGoodChanceToBeMaitreDansLaCouleur(suit: TCard.Suit, nbSuiteCouleurExigeAdversaireDefense: Int): Boolean {

        if (playerData.numOfCardsInCouleurDehors[suit.value] == 0)
            return true

        if (strategyPlayCard.numOfPlayerCardsInCouleur(suit) == 0)
            return true

        if (!playerData.isMaitreDansLaCouleur[suit.value])
            return false

        // Counts defense seats not recorded as cutting this suit. With none left, the suit is
        // treated as won.
        var nbAdv = 0

        for (no in allPlayers) {
            if (playerData.joueurType[no.getValue()] === JoueurType.defense) {
                if (!playerData.playerCoupe[suit.value][no.getValue()])
                    nbAdv++
            }
        }

        if (nbAdv == 0)
            return true

        // Example: 5 cards out and 2 defenders gives 5/2 = 2. The remainder 1 is not above 1, and
        // two defenders need 3 or more to add, so the run stays 2.
        var nbSuiteCouleurExige = playerData.numOfCardsInCouleurDehors[suit.value] / nbAdv
        if (nbSuiteCouleurExige > 1) {
            if (playerData.numOfCardsInCouleurDehors[suit.value] % nbAdv > 1 || if (nbAdv != 2) nbAdv == 3 && nbSuiteCouleurExige >= 2 else nbSuiteCouleurExige >= 3)
                nbSuiteCouleurExige++
        } else {
            if (nbAdv == 3) {
                if (playerData.numOfCardsInCouleurDehors[suit.value] == 4)
                    nbSuiteCouleurExige = 2
                else if (playerData.numOfCardsInCouleurDehors[suit.value] == 5)
                    nbSuiteCouleurExige = 3
                else
                    nbSuiteCouleurExige = 2
            } else {
                if (nbSuiteCouleurExige % nbAdv >= 1)
                    nbSuiteCouleurExige++
            }
        }

        return playerData.numOfSuiteMaitresDansLaCouleur[suit.value] >= nbSuiteCouleurExige + nbSuiteCouleurExigeAdversaireDefense
    }

    /**
     * Applies the suit test to every colour suit, skipping suits with no cards out or none in
     * hand. One suit that is not master, or is too short, makes the whole result false.
     */
    private fun hasGoodChanceToBeMaitreDansLesCouleurs(nbSuiteCouleurExigeAdversaireDefense: Int): Boolean {

        for (suit in TCard.Suit.allColorValues()) {
            if (playerData.numOfCardsInCouleurDehors[suit.value] != 0 && strategyPlayCard.numOfPlayerCardsInCouleur(suit) != 0) {
                if (!playerData.isMaitreDansLaCouleur[suit.value])
                    return false

                var nbAdv = 0

                for (no in allPlayers) {
                    if (playerData.joueurType[no.getValue()] === JoueurType.defense) {
                        if (!playerData.playerCoupe[suit.value][no.getValue()])
                            nbAdv++
                    }
                }

                if (nbAdv == 0)
                    continue

                var nbSuiteCouleurExige = playerData.numOfCardsInCouleurDehors[suit.value] / nbAdv
                if (nbSuiteCouleurExige > 1) {
                    if (playerData.numOfCardsInCouleurDehors[suit.value] % nbAdv > 1 || if (nbAdv != 2) nbAdv == 3 && nbSuiteCouleurExige >= 2 else nbSuiteCouleurExige >= 3)
                        nbSuiteCouleurExige++
                } else if (nbSuiteCouleurExige % nbAdv >= 1)
                    nbSuiteCouleurExige++

                if (playerData.numOfSuiteMaitresDansLaCouleur[suit.value] >= nbSuiteCouleurExige + nbSuiteCouleurExigeAdversaireDefense)
                    continue
                else
                    return false
            }
        }

        return true
    }

    /**
     * Highest unplayed trump (excuse excluded) that fails hasPlayerGotCard for noSkip. Returns an
     * undefined card when there is none.
     */
    private fun getPlusHautAtoutCardDehors(noSkip: TPlayer.NoPosition): TCard {

        var nextAtoutCard = TCard(TCard.Value.undefined)

        for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            val card = TCard(rank)
            if (!isCardPlayed[card.value.value] && !hasPlayerGotCard(noSkip, card)) {
                nextAtoutCard = card
                break
            }
        }

        return nextAtoutCard
    }

    /**
     * Next unplayed trump strictly below the given one, or an undefined card when none remains.
     */
    private fun getAtoutInferieurCard(atoutCard: TCard): TCard {

        var nextAtoutCard = TCard(TCard.Value.undefined)

        for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            val card = TCard(rank)
            if (!isCardPlayed[card.value.value]) {
                if (card.trumpRank < atoutCard.trumpRank) {
                    nextAtoutCard = card
                    break
                }
            }
        }

        return nextAtoutCard
    }

    /**
     * Example: given trump 18, with 21 played and 20 and 19 outstanding, the count is 2. The loop
     * stops at the first qualifying trump that is not higher.
     */
    private fun getNumOfAtoutSuperieurCardsDehors(noSkip: TPlayer.NoPosition, atoutCard: TCard): Int {

        var nb = 0

        for (rank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            val card = TCard(rank)
            if (!isCardPlayed[card.value.value] && !hasPlayerGotCard(noSkip, card)) {
                if (card.trumpRank > atoutCard.trumpRank)
                    nb++
                else
                    break
            }
        }

        return nb
    }

    /**
     * Returns the last trump in the hand above atoutCard whose value number is even, or an
     * undefined card.
     */
    private fun playAtoutImpairSuperieurCard(atoutCard: TCard): TCard {

        for (card in playerRemainingCards.reversed()) {
            if (card.isTrump && card.trumpRank > atoutCard.trumpRank)
                if (card.value.value % 2 == 0)
                    return card
        }

        return TCard(TCard.Value.undefined)
    }

    /**
     * Same scan as the previous helper, but it keeps only odd value numbers.
     */
    private fun playAtoutPairSuperieurCard(atoutCard: TCard): TCard {

        for (card in playerRemainingCards.reversed()) {
            if (card.isTrump && card.trumpRank > atoutCard.trumpRank)
                if (card.value.value % 2 != 0)
                    return card
        }

        return TCard(TCard.Value.undefined)
    }

    /**
     * Plays the highest trump only while the opponents still have trumps and playerData reports a
     * master run in trumps.
     */
    private fun playSuiteAtoutMaitreCard(): TCard {

        if (!playerData.isAdversaireAtoutsEpuises && playerData.isSuiteMaitreEnAtout) {
            val card = strategyPlayCard.playPlusHautAtoutCard()
            if (card.value !== TCard.Value.undefined)
                return card
        }

        return TCard(TCard.Value.undefined)
    }

    /**
     * Takes the first colour suit, in allColorValues order, where the player is master and
     * opponents either are not cutting it or are out of trumps.
     */
    private fun playCouleurMaitre(): TCard {

        for (suit in TCard.Suit.allColorValues()) {
            if (playerData.isMaitreDansLaCouleur[suit.value] && (!playerData.adversaireCoupe[suit.value] || playerData.isAdversaireAtoutsEpuises)) {
                val card = strategyPlayCard.playPlusHauteCouleurCard(suit)
                if (card.value !== TCard.Value.undefined)
                    return card
            }
        }

        return TCard(TCard.Value.undefined)
    }

    /**
     * Suit counterpart of getPlusHautAtoutCardDehors: the highest unplayed card of the suit that
     * fails hasPlayerGotCard for noSkip.
     */
    private fun getPlusHauteCouleurCardDehorsGlobal(noSkip: TPlayer.NoPosition, suit: TCard.Suit): TCard {

        var nextCouleurCard = TCard(TCard.Value.undefined)

        for (rank in TCard.Rank.allDescendingValues()) {
            val card = TCard(suit, rank)
            if (!isCardPlayed[card.value.value] && !hasPlayerGotCard(noSkip, card)) {
                nextCouleurCard = card
                break
            }
        }

        return nextCouleurCard
    }

    /**
     * Next unplayed card of the same suit ranked strictly below suitCard, or an undefined card.
     */
    private fun getCouleurInferieurCard(suitCard: TCard): TCard {

        var nextCouleurCard = TCard(TCard.Value.undefined)

        for (rank in TCard.Rank.allDescendingValues()) {
            val card = TCard(suitCard.suit, rank)
            if (!isCardPlayed[card.value.value]) {
                if (card.rank < suitCard.rank) {
                    nextCouleurCard = card
                    break
                }
            }
        }

        return nextCouleurCard
    }

    /**
     * Counts unplayed higher cards of the suit not held by the player. It stops at the first
     * unplayed card that is not higher.
     */
    private fun getNumOfCouleurSuperieurCardsDehors(suitCard: TCard): Int {

        var nb = 0

        for (rank in TCard.Rank.allDescendingValues()) {
            val card = TCard(suitCard.suit, rank)
            if (!isCardPlayed[card.value.value]) {
                if (card.rank > suitCard.rank) {
                    if (!hasPlayerGotCard(card))
                        nb++
                } else
                    break
            }
        }

        return nb
    }

    /**
     * Mirror of the previous count, walking ranks upward and counting unplayed lower cards not
     * held.
     */
    private fun getNumOfCouleurInferieurCardsDehors(suitCard: TCard): Int {

        var nb = 0

        for (rank in TCard.Rank.allAscendingValues()) {
            val card = TCard(suitCard.suit, rank)
            if (!isCardPlayed[card.value.value]) {
                if (card.rank < suitCard.rank) {
                    if (!hasPlayerGotCard(card))
                        nb++
                } else
                    break
            }
        }

        return nb
    }

    /**
     * Picks a suit card above suitCard but no higher than ten, with an odd rank value.
     */
    private fun playCouleurSuperieurPaireCard(suitCard: TCard): TCard {

        for (card in playerRemainingCards.reversed()) {
            if (!card.isTrump && card.suit === suitCard.suit && card.rank > suitCard.rank && card.rank <= TCard.Rank.ten)
                if (card.rank.value % 2 != 0)
                    return card
        }

        return TCard(TCard.Value.undefined)
    }

    /**
     * Picks a suit card above suitCard but no higher than nine, with an even rank value.
     */
    private fun playCouleurSuperieurImpaireCard(suitCard: TCard): TCard {

        for (card in playerRemainingCards.reversed()) {
            if (!card.isTrump && card.suit === suitCard.suit && card.rank > suitCard.rank && card.rank <= TCard.Rank.nine)
                if (card.rank.value % 2 == 0)
                    return card
        }

        return TCard(TCard.Value.undefined)
    }
}
