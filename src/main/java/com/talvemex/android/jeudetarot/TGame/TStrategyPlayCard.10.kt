/*
 * Holds card-play queries for one tarot player: which trumps and suit cards are still live, which
 * the player holds, which lie in the aside, and which a declared handful showed. The caller fills
 * pli, player, playerRemainingCards, asideCards and isCardPlayed first, and every query reads
 * those fields together with the round and game from getRound() and getGame(). Per-player analysis
 * comes from TStrategy.instance.playCardPlayerData[player.value], cast to
 * TStrategyPlayCardPlayerData. Lookups that find nothing return a TCard built with
 * TCard.Value.undefined. The sequence pickers walk trump or suit ranks up or down from a card and
 * stop at the first live card the player lacks.
 */
package com.talvemex.android.jeudetarot.TGame

import java.util.EnumSet

class TStrategyPlayCard {
    /**
     * Index of the current trick, counted from 0: hasPliGotCard looks for the trick numbered pli +
     * 1, and isCouleurInterdite treats 0 as the first trick.
     */
    var pli = 0
    var player = TPlayer.NoPosition.undefined
    /**
     * Scanned in list order, so the "first match" helpers return the highest card only if this
     * list is kept in descending order.
     */
    var playerRemainingCards = ArrayList<TCard>()
    var asideCards = ArrayList<TCard>()
    /**
     * Indexed by card.value.value and starts empty, so it must be replaced with an array covering
     * every card value before any query runs, or the first lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    var isCardPlayed = BooleanArray(0)

    /**
     * Returns false when the player declared no handful; otherwise the answer depends only on
     * whether that card's value was in the shown handful.
     */
    fun hasDefenseurPoigneeGotCard(playerNo: TPlayer.NoPosition, atoutCard: TCard): Boolean {
        if (getRound().getHandful(playerNo) == TDeclaredHandful.no) {
            return false
        }
        return getRound().isCardInHandful(playerNo, atoutCard.value)
    }

    /**
     * Scans every trick in the round, but only the one whose no equals pli + 1 is checked,
     * comparing cards by value; with no such trick the result is false.
     */
    fun hasPliGotCard(searchCard: TCard): Boolean {
        if (getRound().tricks.count() > 0) {
            getRound().tricks.forEach { trick ->
                if (trick.no == (pli + 1)) {
                    trick.cards.forEach { card ->
                        if (card.value == searchCard.value) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Walks trumps from the top, excuse excluded, and returns the first one not yet played,
     * whoever holds it; if all are played it returns an undefined card.
     */
    fun getPlusHautAtoutCard(): TCard {
        TCard.TrumpRank.allDescendingValuesNoExcuse().forEach { trumpRank ->
            val card = TCard(trumpRank)
            if (!isCardPlayed[card.value.value]) {
                return card
            }
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * Counts live trumps that outrank atoutCard, skipping played ones. The walk is descending, so
     * the first live trump not above atoutCard ends the count. Example: atoutCard 18, 21 played,
     * 20 and 19 live gives 2.
     */
    fun getNumOfAtoutSuperieurCards(atoutCard: TCard): Int {
        var numOfAtoutCards = 0
        TCard.TrumpRank.allDescendingValuesNoExcuse().forEach { trumpRank ->
            val card = TCard(trumpRank)
            if (!isCardPlayed[card.value.value]) {
                if (card.trumpRank > atoutCard.trumpRank) {
                    numOfAtoutCards++
                } else {
                    return numOfAtoutCards
                }
            }
        }
        return numOfAtoutCards
    }

    /**
     * Returns the first non-excuse trump in playerRemainingCards order, or an undefined card when
     * the hand has none.
     */
    fun playPlusHautAtoutCard(): TCard {
        if (playerRemainingCards.isNotEmpty()) {
            playerRemainingCards.forEach { card ->
                if (card.isTrump() && card.value != TCard.Value.excuse) {
                    return card
                }
            }
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * EnumSet iterates in enum declaration order, which is also the order the > and < comparisons
     * use. So this loop walks upward from atoutCard, and ranks ordered before trump2 are left out.
     */
    fun playAtoutSequenceSuperieurCard(atoutCard: TCard): TCard {
        val trumpRanks = EnumSet.noneOf<TCard.TrumpRank>(TCard.TrumpRank::class.java)
        TCard.TrumpRank.allAscendingValuesNoExcuse().forEach { trumpRank ->
            if (trumpRank >= TCard.TrumpRank.trump2) {
                trumpRanks.add(trumpRank)
            }
        }

        // Climbs through live trumps the player holds and stops at the first live trump they lack.
        // Played trumps are skipped, so gaps do not break the run. Example: from 10, with 11
        // played, 12 and 13 held and 14 live elsewhere, the result is 13.
        var atoutCardToPlay = atoutCard
        trumpRanks.forEach { trumpRank ->
            val card = TCard(trumpRank)
            if (card.trumpRank > atoutCard.trumpRank && !isCardPlayed[card.value.value]) {
                if (hasPlayerGotCard(card)) {
                    atoutCardToPlay = card
                } else {
                    return atoutCardToPlay
                }
            }
        }
        return atoutCardToPlay
    }

    /**
     * Mirror of the upward walk. return@forEach only skips a rank and does not stop the loop, so
     * the set still holds every rank from trump2 up.
     */
    fun playAtoutSequenceInferieurCard(atoutCard: TCard): TCard {
        val trumpRanks = EnumSet.noneOf<TCard.TrumpRank>(TCard.TrumpRank::class.java)
        TCard.TrumpRank.allDescendingValuesNoExcuse().forEach { trumpRank ->
            if (trumpRank >= TCard.TrumpRank.trump2) {
                trumpRanks.add(trumpRank)
            } else {
                return@forEach
            }
        }

        var atoutCardToPlay = atoutCard
        // reversed() turns the set into descending order, so this descends from atoutCard to the
        // lowest trump of the held run.
        trumpRanks.reversed().forEach { trumpRank ->
            val card = TCard(trumpRank)
            if (card.trumpRank < atoutCard.trumpRank && !isCardPlayed[card.value.value]) {
                if (hasPlayerGotCard(card)) {
                    atoutCardToPlay = card
                } else {
                    return atoutCardToPlay
                }
            }
        }
        return atoutCardToPlay
    }

    /**
     * The excuse is returned unchanged. Otherwise the top and bottom of the run around atoutCard
     * are found, and the middle card of that run is chosen. The choice is fully deterministic.
     */
    fun playRandomAtoutSequenceCard(atoutCard: TCard): TCard {
        if (atoutCard.value == TCard.Value.excuse) {
            return atoutCard
        }

        val atoutCardSuperieur = playAtoutSequenceSuperieurCard(atoutCard)
        val atoutCardInferieur = playAtoutSequenceInferieurCard(atoutCard)
        // Both sequence helpers return atoutCard or a trump they found, so this only fails when
        // atoutCard itself is undefined.
        if (atoutCardSuperieur.value != TCard.Value.undefined && atoutCardInferieur.value != TCard.Value.undefined) {
            var atoutCardToPlay = atoutCard
            var randomAtoutCardIndex = 0
            val trumpRanks = EnumSet.noneOf<TCard.TrumpRank>(TCard.TrumpRank::class.java)
            TCard.TrumpRank.allDescendingValuesNoExcuse().forEach { trumpRank ->
                if (trumpRank >= TCard.TrumpRank.trump2) {
                    trumpRanks.add(trumpRank)
                } else {
                    return@forEach
                }
            }
            // Counts the held live trumps from the top of the run down to its bottom, stopping at
            // a live trump the player lacks or once the walk drops below the run.
            for (trumpRank in trumpRanks.reversed()) {
                val card = TCard(trumpRank)
                if (card.trumpRank <= atoutCardSuperieur.trumpRank) {
                    if (card.trumpRank >= atoutCardInferieur.trumpRank) {
                        if (!isCardPlayed[card.value.value]) {
                            if (hasPlayerGotCard(card)) {
                                randomAtoutCardIndex++
                            } else {
                                break
                            }
                        }
                    } else {
                        break
                    }
                }
            }
            // With a count of 2 or more, the second walk returns the card at descending index
            // count / 2. Example: held run 13, 12, 11 gives count 3 and index 1, so 12. A count of
            // 0 or 1 falls through to return atoutCard.
            if (randomAtoutCardIndex > 1) {
                var atoutCardIndex = 0
                trumpRanks.reversed().forEach { trumpRank ->
                    val card = TCard(trumpRank)
                    if (card.trumpRank <= atoutCardSuperieur.trumpRank) {
                        if (card.trumpRank >= atoutCardInferieur.trumpRank) {
                            if (!isCardPlayed[card.value.value]) {
                                if (hasPlayerGotCard(card)) {
                                    if (atoutCardIndex == (randomAtoutCardIndex / 2)) {
                                        atoutCardToPlay = card
                                        return atoutCardToPlay
                                    }
                                    atoutCardIndex++
                                    atoutCardToPlay = card
                                } else {
                                    return atoutCardToPlay
                                }
                            }
                        } else {
                            return atoutCardToPlay
                        }
                    }
                }
            }
            return atoutCardToPlay
        }
        return atoutCard
    }

    /**
     * Looks at the run of master trumps, meaning those held from the highest live trump downward
     * until the first live trump the player lacks, and picks its middle card.
     */
    fun playRandomAtoutMaitreCard(): TCard {
        val playCardPlayerData = TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        var atoutCardToPlay = TCard(TCard.Value.undefined)
        var randomAtoutCardIndex = 0
        val trumpRanks = EnumSet.noneOf<TCard.TrumpRank>(TCard.TrumpRank::class.java)
        TCard.TrumpRank.allDescendingValuesNoExcuse().forEach { trumpRank ->
            if (trumpRank >= TCard.TrumpRank.trump2) {
                trumpRanks.add(trumpRank)
            } else {
                return@forEach
            }
        }

        for (trumpRank in trumpRanks.reversed()) {
            val card = TCard(trumpRank)
            if (!isCardPlayed[card.value.value]) {
                if (hasPlayerGotCard(card)) {
                    // Every held card is counted unless the player is typed attaque and the
                    // declarer showed at least a simple handful. In that case only cards that were
                    // in that handful count, and the others are skipped without ending the run.
                    if (playCardPlayerData.joueurType[player.value] != JoueurType.attaque || getRound().getHandful(getRound().declarer) < TDeclaredHandful.simple || getRound().isCardInHandful(getRound().declarer, card.value)) {
                        randomAtoutCardIndex++
                    }
                } else {
                    break
                }
            }
        }

        // The same middle-index rule as playRandomAtoutSequenceCard applies here. With fewer than
        // two counted cards the choice is delegated to playPlusBasAtoutMaitreCard.
        if (randomAtoutCardIndex > 1) {
            var atoutCardIndex = 0
            trumpRanks.reversed().forEach { trumpRank ->
                val card = TCard(trumpRank)
                if (!isCardPlayed[card.value.value]) {
                    if (hasPlayerGotCard(card)) {
                        if (playCardPlayerData.joueurType[player.value] != JoueurType.attaque || getRound().getHandful(getRound().declarer) < TDeclaredHandful.simple || getRound().isCardInHandful(getRound().declarer, card.value)) {
                            if (atoutCardIndex == (randomAtoutCardIndex / 2)) {
                                atoutCardToPlay = card
                                return atoutCardToPlay
                            }
                            atoutCardIndex++
                            atoutCardToPlay = card
                        }
                    } else {
                        return atoutCardToPlay
                    }
                }
            }
        } else {
            atoutCardToPlay = playPlusBasAtoutMaitreCard()
        }
        return atoutCardToPlay
    }

    /**
     * Counts the player's non-trump cards of the suit ranked ten or lower, where ten is the bound.
     */
    fun numOfPlayerCartesBassesInCouleur(suit: TCard.Suit): Int {
        var numOfCartes = 0
        playerRemainingCards.forEach { card ->
            if (!card.isTrump() && card.suit == suit && card.rank <= TCard.Rank.ten) {
                numOfCartes++
            }
        }
        return numOfCartes
    }

    /**
     * Adds the aside's non-trump cards of the suit to the player's own count in that suit.
     */
    fun numOfPlayerCardsAvecEcartInCouleur(suit: TCard.Suit): Int {
        var numOfCartes = numOfPlayerCardsInCouleur(suit)
        asideCards.forEach { card ->
            if (!card.isTrump() && card.suit == suit) {
                numOfCartes++
            }
        }
        return numOfCartes
    }

    /**
     * Counts suits where cards remain outside and the player holds some, but the player either is
     * not master or has fewer master cards in a row than cards held. Example: 3 hearts held with a
     * master run of 2 counts as 1.
     */
    fun numOfPlayerCouleursNonMaitresses(): Int {
        val playCardPlayerData = TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData

        var numOfColors = 0
        TCard.Suit.allColorValues().forEach { couleur ->
            if (playCardPlayerData.numOfCardsInCouleurDehors[couleur.value] != 0) {
                val numOfPlayerCards = numOfPlayerCardsInCouleur(couleur)
                if (numOfPlayerCards != 0) {
                    if (!playCardPlayerData.isMaitreDansLaCouleur[couleur.value] || playCardPlayerData.numOfSuiteMaitresDansLaCouleur[couleur.value] < numOfPlayerCards) {
                        numOfColors++
                    }
                }
            }
        }
        return numOfColors
    }

    /**
     * Takes the live cards of the suit from the top that are not in the aside, up to as many as
     * the player holds, and counts those whose hasCardInCouleur entry is false. A depth of -1
     * means no limit.
     */
    fun numOfPlayerCardsNonMaitressesInCouleur(suit: TCard.Suit, depth: Int): Int {
        val playCardPlayerData = TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData

        var numOfCards = 0
        var numOfNonMaitresCards = 0
        TCard.Rank.allDescendingValues().forEach { rank ->
            if (numOfCards < numOfPlayerCardsInCouleur(suit)) {
                val card = TCard(suit, rank)
                if (!isCardPlayed[card.value.value] && !hasEcartGotCard(card)) {
                    // The walk ends once as many cards have been taken as remain outside in that
                    // suit.
                    if (playCardPlayerData.numOfCardsInCouleurDehors[suit.value] <= numOfCards) {
                        // no cards of this suit left outside
                        return numOfNonMaitresCards
                    }
                    numOfCards++
                    if (!playCardPlayerData.hasCardInCouleur[suit.value][rank.value]) {
                        numOfNonMaitresCards++
                    }
                    if (depth != -1 && (numOfCards >= depth)) {
                        return numOfNonMaitresCards
                    }
                }
            }
        }
        return numOfNonMaitresCards
    }

    /**
     * Applies the same per-suit count as numOfPlayerCardsNonMaitressesInCouleur to every color
     * except excludedSuit and sums the results. Each break only ends the current suit.
     */
    fun numOfPlayerCouleurCardsNonMaitressesHorsCouleur(
        excludedSuit: TCard.Suit,
        depth: Int
    ): Int {
        val playCardPlayerData = TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData

        var numOfNonMaitresCards = 0
        TCard.Suit.allColorValues().forEach { couleur ->
            if (couleur != excludedSuit) {
                var numOfCards = 0
                for (rank in TCard.Rank.allDescendingValues()) {
                    if (numOfCards < numOfPlayerCardsInCouleur(couleur)) {
                        val card = TCard(couleur, rank)
                        if (!isCardPlayed[card.value.value] && !hasEcartGotCard(card)) {
                            if (playCardPlayerData.numOfCardsInCouleurDehors[couleur.value] <= numOfCards) {
                                // no cards of this suit left outside
                                break
                            }
                            numOfCards++
                            if (!playCardPlayerData.hasCardInCouleur[couleur.value][rank.value]) {
                                numOfNonMaitresCards++
                            }
                            if (depth != -1 && (numOfCards >= depth)) {
                                break
                            }
                        }
                    } else {
                        break
                    }
                }
            }
        }
        return numOfNonMaitresCards
    }

    /**
     * Returns the highest unplayed card of the suit, whoever holds it, or an undefined card once
     * all are played.
     */
    fun getPlusHauteCouleurCard(suit: TCard.Suit): TCard {
        TCard.Rank.allDescendingValues().forEach { rank ->
            val card = TCard(suit, rank)
            if (!isCardPlayed[card.value.value]) {
                return card
            }
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * Walks ranks upward and returns the lowest live card of the same suit that beats suitCard.
     * Example: against a jack with the knight played, it returns the queen.
     */
    fun getCouleurSuperieurCard(suitCard: TCard): TCard {
        TCard.Rank.allAscendingValues().forEach { rank ->
            val card = TCard(suitCard.suit, rank)
            if (!isCardPlayed[card.value.value] && card.rank > suitCard.rank) {
                return card
            }
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * Returns the first card in hand order of the same suit below suitCard, which is the lowest
     * only if the hand is sorted ascending.
     */
    fun playCouleurInferieurCard(suitCard: TCard): TCard {
        if (playerRemainingCards.isNotEmpty()) {
            playerRemainingCards.forEach { card ->
                if (!card.isTrump() && card.suit == suitCard.suit && card.rank < suitCard.rank) {
                    return card
                }
            }
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * Gives an undefined card unless the player is master in the suit. Otherwise it descends from
     * the top live card and keeps the last held card before the first live card the player lacks,
     * so it returns the lowest card of the master run.
     */
    fun playPlusBasseCouleurMaitreCard(suit: TCard.Suit): TCard {
        val playCardPlayerData = TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        var cardToPlay = TCard(TCard.Value.undefined)
        if (playCardPlayerData.isMaitreDansLaCouleur[suit.value]) {
            TCard.Rank.allDescendingValues().forEach { rank ->
                val card = TCard(suit, rank)
                if (!isCardPlayed[card.value.value]) {
                    // For an attaque player under a bid below guardWithout, aside cards are
                    // skipped as if absent, so they neither extend nor break the run.
                    if (playCardPlayerData.joueurType[player.value] == JoueurType.attaque && getRound().declarerBid < TBid.guardWithout && hasEcartGotCard(card)) {
                        return@forEach
                    }

                    if (hasPlayerGotCard(card)) {
                        cardToPlay = card
                    } else {
                        return cardToPlay
                    }
                }
            }
        }
        return cardToPlay
    }

    /**
     * Gives an undefined card unless suitCard is live and held. Otherwise it descends from
     * suitCard and returns the lowest card of the held run below it. Example: holding K and 10
     * with Q and J played and 9 live elsewhere, from K it returns 10.
     */
    fun playPlusBasseSequenceCouleurCard(suitCard: TCard): TCard {
        val playCardPlayerData = TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        var cardToPlay = TCard(TCard.Value.undefined)
        if (hasPlayerGotCard(suitCard) && !isCardPlayed[suitCard.value.value]) {
            var cardToPlay2 = suitCard
            TCard.Rank.allDescendingValues().forEach { rank ->
                val card = TCard(suitCard.suit, rank)
                if (card.rank <= suitCard.rank && !isCardPlayed[card.value.value]) {
                    if (playCardPlayerData.joueurType[player.value] == JoueurType.attaque && getRound().declarerBid < TBid.guardWithout && hasEcartGotCard(card)) {
                        return@forEach
                    }

                    if (hasPlayerGotCard(card)) {
                        cardToPlay2 = card
                    } else {
                        return cardToPlay2
                    }
                }
            }
            cardToPlay = cardToPlay2
        }
        return cardToPlay
    }

    /**
     * True only in a five-player game with couleurAppeleeInterdite set, on the first trick, for
     * the suit of the declarer partner card.
     */
    private fun isCouleurInterdite(suit: TCard.Suit): Boolean {
        return (getGame().gameType == TGameType.players5) && getGame().couleurAppeleeInterdite && (pli == 0) && (suit == getRound().declarerPartnerCard.suit)
    }
}
