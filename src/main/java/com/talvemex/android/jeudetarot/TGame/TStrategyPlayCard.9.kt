/*
 * Chooses which card a tarot player should play, mostly the lowest card it can afford to lose, and
 * answers the questions that choice needs about trumps, suit lengths and where a card lies. The
 * class works from its own fields (trick index, the player, their remaining hand, chien and aside
 * cards, played-card flags) together with per-player data on TStrategy.instance and the round's
 * tricks and hands. playPlusBasseCouleurCard tries a fixed series of rules and returns at the
 * first one that yields a card. Most rules also store the chosen suit in defenseCouleurDefausse so
 * later leads keep discarding in it. The fields start empty, so they must be filled before any
 * lookup, since indexing an empty isCardPlayed throws.
 */
package com.talvemex.android.jeudetarot.TGame

import java.util.EnumSet

class TStrategyPlayCard {
    /**
     * Index of the current trick; isAtoutCardMaitre only inspects round.tricks while this is below
     * its size.
     */
    private var pli: Int = 0
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    private var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Loops walk this list reversed to reach the lowest card first, so they rely on it being
     * ordered from high to low.
     */
    private var playerRemainingCards: ArrayList<TCard> = ArrayList()
    private var chienCards: ArrayList<TCard> = ArrayList()
    private var asideCards: ArrayList<TCard> = ArrayList()
    /**
     * Indexed by TCard.Value.value, so it must hold an entry for every card value that gets looked
     * up.
     */
    private var isCardPlayed: BooleanArray = BooleanArray(0)

    /**
     * Picks a low card; suit undefined means the player leads, otherwise the card must follow that
     * suit. Each rule block returns as soon as it finds a card, so the order of the blocks sets
     * the priority. An undefined TCard comes back when no rule applies.
     */
    fun playPlusBasseCouleurCard (suit: TCard.Suit): TCard {
        var card: TCard
        // The !! throws if no strategy data was stored for this player.
        val playerData = TStrategy.instance.playCardPlayerData[player.value]!!
        // Stays undefined unless the remembered-discard block below assigns it, and it is what the
        // method returns when no later rule fires.
        card = TCard(TCard.Value.undefined)

        /* Defense: keep playing the lowest card of the suit already chosen for discarding */
        if ((suit == TCard.Suit.undefined) && (playerData.joueurType[player.value] == JoueurType.defense) &&
                (TStrategy.instance.defenseCouleurDefausse[player.value] != TCard.Suit.undefined)) {
            // Keeps the lowest-ranked non-trump card of the remembered discard suit, comparing
            // ranks explicitly rather than trusting list order.
            for (currentCard in playerRemainingCards.reversed()) { // Start with lowest card
                if ((currentCard.suit == TStrategy.instance.defenseCouleurDefausse[player.value]) &&
                        (!currentCard.isTrump)) { // should play from remaining cards
                    if (suit != TCard.Suit.undefined) {
                        return TCard(currentCard.value)
                    } else {
                        if ((card.value == TCard.Value.undefined) || (currentCard.rank < card.rank)) { // should play lowest card from remaining cards
                            card = TCard(currentCard.value)
                        }
                    }
                }
            }
            // A card above a jack is not returned here. For example, if the lowest card left in
            // the discard suit is a queen, the later rules run, but card keeps that queen as the
            // final fallback.
            if ((card.value != TCard.Value.undefined) && (card.rank <= TCard.Rank.jack)) {
                return card
            }
        }

        if (suit == TCard.Suit.undefined) { // no suit to follow
            /* Open a suit with no trick played yet whose highest card is at most a jack */
            for (currentSuit in playerData.couleursTrieesParLongueur) {
                // A suit is skipped if it is forbidden, if it has already had a trick, or, when
                // this player leads the trick, if the declarer opened it or its king lies in the
                // chien.
                if ((isCouleurInterdite(currentSuit)) ||
                        ((player == entamePlayer) && playerData.couleurEntameeParPreneur[currentSuit.value]) ||
                        (playerData.numOfPlisInCouleur[currentSuit.value] != 0) ||
                        ((player == entamePlayer) && (playerData.isCardInChien[currentSuit.value][TCard.Rank.king.value]))) {
                    continue
                }
                // The suit qualifies only when the card returned is a real card ranked jack or
                // lower, so the lead gives away nothing high.
                val highestCard = playPlusHauteCouleurCard(currentSuit)
                if ((highestCard.value != TCard.Value.undefined) && highestCard.rank <= TCard.Rank.jack) {
                    for (currentCard in playerRemainingCards.reversed()) {
                        if ((currentCard.suit == currentSuit) && (!currentCard.isTrump)) {
                            TStrategy.instance.defenseCouleurDefausse[player.value] = currentCard.suit
                            // Storing the suit makes the first block of later calls keep
                            // discarding in it.
                            return currentCard // remember this suit for discarding
                        }
                    }
                }
            }

            /* When holding a scoring card, play low in a weak suit */
            for (currentCard in playerRemainingCards.reversed()) {
                // The suit scan starts only once a non-trump card worth more than 5 points turns
                // up from the low end of the hand. That card itself is not played.
                if ((currentCard.isTrump) || (currentCard.scorePoints <= 5)) {
                    continue
                }
                for (currentSuit in playerData.couleursTrieesParLongueur) {
                    if (isCouleurInterdite(currentSuit)) {
                        continue
                    }
                    val highestCard = playPlusHauteCouleurCard(currentSuit)
                    if (highestCard.value != TCard.Value.undefined) {
                        if (highestCard.rank <= TCard.Rank.jack) {
                            // The suit is led only if the player is not master in it, the declarer
                            // has not opened it, and, when this player leads, its king is not in
                            // the chien.
                            if (!playerData.isMaitreDansLaCouleur[currentSuit.value] &&
                                    !playerData.couleurEntameeParPreneur[currentSuit.value] &&
                                    ((player != entamePlayer) ||
                                            !(playerData.isCardInChien[currentSuit.value][TCard.Rank.king.value])
                                            )) {
                                for (currentCard1 in playerRemainingCards.reversed()) {
                                    if ((currentCard1.suit == currentSuit) && (!currentCard1.isTrump)) {
                                        TStrategy.instance.defenseCouleurDefausse[player.value] = currentCard1.suit
                                        return currentCard1 // remember this suit for discarding
                                    }
                                }
                            }
                        }
                    }
                }
                // Ends the outer loop after the first scoring card, so the suit scan runs at most
                // once.
                break
            }

            /* Play low card when opponent cuts */
            for (currentSuit in playerData.couleursTrieesParLongueur) {
                if (isCouleurInterdite(currentSuit)) {
                    continue
                }
                val highestCard = playPlusHauteCouleurCard(currentSuit)
                if (highestCard.value != TCard.Value.undefined) {
                    if (highestCard.rank <= TCard.Rank.jack) {
                        // Leads low in a suit where adversaireCoupe is set for that suit.
                        if (playerData.adversaireCoupe[currentSuit.value]) {
                            for (currentCard in playerRemainingCards.reversed()) {
                                if ((currentCard.suit == currentSuit) && (!currentCard.isTrump)) {
                                    TStrategy.instance.defenseCouleurDefausse[player.value] = currentCard.suit
                                    return currentCard // play low card where opponent cuts
                                }
                            }
                        }
                    }
                }
            }

            /* Play a low card, at most a jack */
            for (currentSuit in playerData.couleursTrieesParLongueur.reversed()) {
                if (isCouleurInterdite(currentSuit)) {
                    continue
                }
                // As leader, suits the declarer opened are avoided.
                if ((player != entamePlayer) ||
                        !(playerData.couleurEntameeParPreneur[currentSuit.value])) {
                    for (currentCard in playerRemainingCards.reversed()) { // Start with lowest card
                        if (currentCard.suit == currentSuit) {
                            if (currentCard.rank <= TCard.Rank.jack) {
                                if (!currentCard.isTrump) { // should play from remaining cards
                                    if (suit != TCard.Suit.undefined) { // should play same suit as opponent
                                        if (currentCard.suit == suit) {
                                            TStrategy.instance.defenseCouleurDefausse[player.value] = currentCard.suit
                                            return currentCard
                                        }
                                    } else {
                                        TStrategy.instance.defenseCouleurDefausse[player.value] = currentCard.suit
                                        return currentCard
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else { // there is a suit to follow
            // Following: the lowest non-trump card of the led suit. With none, every later block
            // is skipped because they require suit undefined, so the undefined card is returned.
            for (currentCard in playerRemainingCards.reversed()) { // Start with lowest card
                if ((!currentCard.isTrump) && (currentCard.suit == suit)) { // should play from remaining cards of the same suit as opponent
                    return currentCard
                }
            }
        }

        /* Special rule : Play small non-trump suits when opponents are out of trumps */
        if ((suit == TCard.Suit.undefined) && playerData.isAdversaireAtoutsEpuises) {
            // Applies only once isAdversaireAtoutsEpuises is set. It picks a suit whose card from
            // playPlusHauteCouleurCard is at most a jack, where adversaireCoupe is set and the
            // player is not master.
            for (currentSuit in playerData.couleursTrieesParLongueur) {
                if (isCouleurInterdite(currentSuit)) {
                    continue
                }
                val highestCard = playPlusHauteCouleurCard(currentSuit)
                if (highestCard.value != TCard.Value.undefined) {
                    if (highestCard.rank <= TCard.Rank.jack) {
                        if (playerData.adversaireCoupe[currentSuit.value] && !playerData.isMaitreDansLaCouleur[currentSuit.value]) {
                            for (currentCard in playerRemainingCards.reversed()) {
                                if ((currentCard.suit == currentSuit) && (!currentCard.isTrump)) {
                                    TStrategy.instance.defenseCouleurDefausse[player.value] = currentCard.suit
                                    return currentCard // play low card where opponent cuts
                                }
                            }
                        }
                    }
                }
            }
        }

        /* Play lowest non-master cards */
        if (suit == TCard.Suit.undefined) {
            // Final pass. Suits with adversaireCoupe set get a low lead. Otherwise, if the player
            // is master in neither sense, the choice depends on the rank of the card
            // playPlusHauteCouleurCard returns.
            for (currentSuit in playerData.couleursTrieesParLongueur) {
                if (isCouleurInterdite(currentSuit)) {
                    continue
                }
                val highestCard = playPlusHauteCouleurCard(currentSuit)
                if (highestCard.value != TCard.Value.undefined) {
                    if (playerData.adversaireCoupe[currentSuit.value]) {
                        for (currentCard in playerRemainingCards.reversed()) {
                            if ((currentCard.suit == currentSuit) && (!currentCard.isTrump)) {
                                TStrategy.instance.defenseCouleurDefausse[player.value] = currentCard.suit
                                return currentCard // play low card where opponent cuts
                            }
                        }
                    } else if (!playerData.isMaitreDansLaCouleur[currentSuit.value] &&
                            !playerData.isMaitreDansLaCouleurHorsPli[currentSuit.value]) {
                        when (highestCard.rank) {
                            // Queen case: the suit is led only while that suit's king is unplayed
                            // and the player holds fewer than 2 cards in it. Holding the queen
                            // alone means leading the queen.
                            TCard.Rank.queen -> if (!isCardPlayed[TCard(
                                            currentSuit,
                                            TCard.Rank.king
                                    ).value.value] &&
                                    (numOfPlayerCardsInCouleur(currentSuit) < 2)) {
                                for (currentCard in playerRemainingCards.reversed()) {
                                    if ((currentCard.suit == currentSuit) && (!currentCard.isTrump)) {
                                        TStrategy.instance.defenseCouleurDefausse[player.value] =
                                                currentCard.suit
                                        return currentCard // play low card
                                    }
                                }
                            }
                            // Cavalier case: the suit is led when king and queen are both unplayed
                            // and the player holds fewer than 4 cards, or when exactly one of them
                            // is played and the player holds fewer than 2. For example, with
                            // cavalier, 7 and 3 and both honours out, 3 < 4, so the 3 is led.
                            TCard.Rank.cavalier -> {
                                var skipSuit = true
                                if (!isCardPlayed[TCard(
                                                currentSuit,
                                                TCard.Rank.king
                                        ).value.value] &&
                                        !isCardPlayed[TCard(
                                                currentSuit,
                                                TCard.Rank.queen
                                        ).value.value] &&
                                        (numOfPlayerCardsInCouleur(currentSuit) < 4)) {
                                    skipSuit = false
                                }
                                if (isCardPlayed[TCard(
                                                currentSuit,
                                                TCard.Rank.king
                                        ).value.value] &&
                                        !isCardPlayed[TCard(
                                                currentSuit,
                                                TCard.Rank.queen
                                        ).value.value] &&
                                        (numOfPlayerCardsInCouleur(currentSuit) < 2)) {
                                    skipSuit = false
                                }
                                if ((!isCardPlayed[TCard(
                                                currentSuit,
                                                TCard.Rank.king
                                        ).value.value] &&
                                                isCardPlayed[TCard(
                                                        currentSuit,
                                                        TCard.Rank.queen
                                                ).value.value] &&
                                                (numOfPlayerCardsInCouleur(currentSuit) < 2)) || !skipSuit) {
                                    for (currentCard in playerRemainingCards.reversed()) {
                                        if ((currentCard.suit == currentSuit) && (!currentCard.isTrump)) {
                                            TStrategy.instance.defenseCouleurDefausse[player.value] =
                                                    currentCard.suit
                                            return currentCard // play low card
                                        }
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        }

        // This is either the undefined card or the above-jack card kept by the first block.
        return card
    }

    /**
     * Same as playPlusBasseCouleurCard, but anything above a ten becomes undefined. For example,
     * if the lowest card that method gives is a jack, the undefined card is returned.
     */
    private fun playPlusBasseCouleurNonHonneurCard (color: TCard.Suit) : TCard {
        val card = playPlusBasseCouleurCard(color)
        if ((card.value == TCard.Value.undefined) || (card.rank > TCard.Rank.ten)) {
            return TCard(TCard.Value.undefined)
        }
        return card
    }

    /**
     * Lowest non-trump card across all suits. The loop skips cards already flagged as played and
     * keeps a card only if its rank is strictly lower, so among equal ranks the first one met from
     * the low end wins.
     */
    private fun playPlusBasseCard (): TCard {
        var card: TCard = TCard(TCard.Value.undefined)

        /* Simply play low cards from remaining cards */
        for (currentCard in playerRemainingCards.reversed()) {
            if (isCardPlayed[currentCard.value.value]) {
                continue // this card has already been played
            }
            // isTrump also covers the excuse, as isAtoutCard shows, so the excuse is reached only
            // through the fallback below.
            if (currentCard.isTrump) {
                continue // trumps are not considered
            }
            if ((card.value != TCard.Value.undefined) && (currentCard.rank >= card.rank)) {
                continue // already have a lower card
            }
            card = currentCard
        }
        // With no plain card left, the excuse is played if the player holds it and it is not yet
        // flagged as played.
        if ((card.value == TCard.Value.undefined) &&
                (TStrategy.instance.playCardPlayerData[player.value]!!.hasExcuse) &&
                !isCardPlayed[TCard.Value.excuse.value]) {
            card = playExcuseCard()
        }
        return card
    }

    /**
     * Tells whether a trump wins against every higher trump still at large. It returns false for
     * plain cards and the excuse. Every higher trump must be either played or held by a player who
     * has already put a card in the current trick. For example, with 19 asked, 20 played and 21
     * held by someone already in the trick, the result is true.
     */
    fun isAtoutCardMaitre (card: TCard): Boolean {
        if (!(card).isTrump || (card.value == TCard.Value.excuse)) {
            return false
        }
        val cardsHigh = EnumSet.noneOf(TCard.TrumpRank::class.java)
        // Ranks come in descending order, so the loop stops at the first rank not above the card's
        // and collects only the strictly higher trumps.
        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            if (trumpRank <= card.trumpRank) {
                break
            }
            cardsHigh.add(trumpRank)
        }
        for (trumpRank in cardsHigh.reversed()) {
            val currentCard = TCard(trumpRank)
            if (isCardPlayed[currentCard.value.value]) {
                continue // already played
            }
            // a higher trump is harmless only if a player who already played in the current trick holds it
            if (pli < round.tricks.size) {
                var isHeldByPlayedPlayer = false
                // playerHasCard is this player's knowledge table, indexed by seat and card value.
                // The card's noPosition gives the seat that played it.
                for (currentTurn in round.tricks[pli]!!.cards) { // Search the holder among players of the current trick
                    if (currentTurn.value == TCard.Value.undefined) { // can't know yet
                        return false
                    }
                    if (TStrategy.instance.playCardPlayerData[player.value]!!.playerHasCard[(currentTurn).noPosition.value][currentCard.value.value]) {
                        isHeldByPlayedPlayer = true
                        break
                    }
                }
                if (!isHeldByPlayedPlayer) {
                    return false // high trump may belong to a player still to play
                }
                continue
            }
            // When pli has no recorded trick, any unplayed higher trump makes the card non-master.
            return false
        }
        return true
    }

    /**
     * True for the numbered trumps only, never for the excuse.
     */
    private fun isAtoutCard (card: TCard): Boolean {
        if (card.isTrump && !(card.value == TCard.Value.excuse)) {
            return true
        }
        return false
    }

    /**
     * Counts trumps other than the excuse in any player's dealt hand from round.playerCards,
     * subtracting those flagged as played.
     */
    private fun numOfPlayerAtoutCardsGlobal (playerNo: TPlayer.NoPosition): Int {
        var numOfAtoutCards = 0

        val rounds = round.playerCards[playerNo.value]!!

        // Count remaining trump cards
        for (currentCard in rounds.cards) {
            if (isCardPlayed[currentCard.value.value]) {
                continue // this card has already been played
            }
            if (!currentCard.isTrump || (currentCard.value == TCard.Value.excuse)) {
                continue // not concerned by a non trump card
            }
            numOfAtoutCards++
        }
        return numOfAtoutCards
    }

    /**
     * Counts this player's trumps other than the excuse straight from playerRemainingCards, with
     * no played-card check, so the list must be current.
     */
    fun numOfPlayerAtoutCards (): Int {
        var numOfAtoutCards = 0

        // Count remaining trump cards
        for (currentCard in playerRemainingCards) {
            if (!(currentCard).isTrump || (currentCard.value == TCard.Value.excuse)) {
                continue // not concerned by a non trump card
            }
            numOfAtoutCards++
        }
        return numOfAtoutCards
    }

    /**
     * Number of non-trump cards of the given suit in this player's remaining hand.
     */
    fun numOfPlayerCardsInCouleur (suit: TCard.Suit): Int {
        var numOfCardsInCouleur = 0

        // Count remaining cards in this suit
        for (currentCard in playerRemainingCards) {
            if ((currentCard).isTrump) {
                continue // not concerned by a trump card
            }
            if ((currentCard).suit != suit) {
                continue // not concerned by a different color
            }
            numOfCardsInCouleur++
        }
        return numOfCardsInCouleur
    }

    /**
     * Same count as numOfPlayerCardsInCouleur, but for any seat, taken from the dealt hand minus
     * cards flagged as played.
     */
    fun numOfPlayerCardsInCouleurGlobal (noPosition: TPlayer.NoPosition,
                                         suit: TCard.Suit): Int {
        var numOfCardsInCouleur = 0

        val rounds = round.playerCards[noPosition.value]!!

        // Count global cards in this color
        for (currentCard in rounds.cards) {
            if (isCardPlayed[currentCard.value.value]) {
                continue // this card has already been played
            }
            if ((currentCard).isTrump) {
                continue // not concerned by a trump card
            }
            if ((currentCard).suit != suit) {
                continue // not concerned by a different color
            }
            numOfCardsInCouleur++
        }
        return numOfCardsInCouleur
    }

    /**
     * Counts same-suit non-trump cards of strictly lower rank. For example, holding 3, 7 and king
     * and asking about the king gives 2. A card of equal rank is not counted.
     */
    fun numOfPlayerCardsInferieurInCouleur (suitCard: TCard): Int {
        var numOfCardsInferieurInCouleur = 0

        // Count remaining lower cards in this suit
        for (currentCard in playerRemainingCards) {
            if ((currentCard).isTrump) {
                continue // not concerned by a trump card
            }
            if (currentCard.suit != suitCard.suit) {
                continue // not concerned by a different color
            }
            if (currentCard.rank >= suitCard.rank) {
                continue // not concerned by a higher card
            }
            numOfCardsInferieurInCouleur++
        }
        return numOfCardsInferieurInCouleur
    }

    /**
     * Per suit, walks unplayed ranks from high to low, skipping cards in the ecart. It stops after
     * as many ranks as the player holds in the suit, as numOfCardsInCouleurDehors, or as depth (-1
     * means no limit). Among those ranks it counts the ones missing from hasCardInCouleur. For
     * example, holding king and 7 with king, queen and cavalier unplayed gives 1, for the queen.
     */
    fun numOfPlayerCouleurCardsNonMaitresses (depth: Int): Int {
        var numOfCardsNonMaitresses = 0
        val data = TStrategy.instance.playCardPlayerData[player.value]!!

        for (color in TCard.Suit.allColorValues()) {
            // check how many cards we keep in this color
            var lastCardPlayed = 0
            for (itCrdRnk in TCard.Rank.allDescendingValues()) {
                if (lastCardPlayed >= numOfPlayerCardsInCouleur(color)) {
                    break
                }
                val currentCard = TCard(color, itCrdRnk)
                if (isCardPlayed[currentCard.value.value]) {
                    continue // card since played already
                }
                if (hasEcartGotCard(currentCard)) {
                    continue // card is in ecart
                }
                // Once as many ranks have been counted as the data gives for
                // numOfCardsInCouleurDehors, the suit is done.
                if ((data.numOfCardsInCouleurDehors[color.value]) <= lastCardPlayed) {
                    break // consider only cards still out
                }
                lastCardPlayed++
                if (!data.hasCardInCouleur[color.value][itCrdRnk.value]) {
                    numOfCardsNonMaitresses++ // player lacks this card
                }
                if ((depth != -1) && (lastCardPlayed >= depth)) {
                    break // only look at the given number of cards
                }
            }
        }
        return numOfCardsNonMaitresses
    }

    /**
     * Searches the seat's full dealt hand, so a card already played still counts as held.
     */
    private fun hasPlayerGotCard (playerNo: TPlayer.NoPosition,
                                  searchCard: TCard): Boolean {
        val rounds = round.playerCards[playerNo.value]!!
        for (currentCard in rounds.cards) {
            if (currentCard.value == searchCard.value) {
                return true
            }
        }
        return false
    }

    /**
     * Searches only this player's remaining cards.
     */
    private fun  hasPlayerGotCard (searchCard: TCard): Boolean {
        for (currentCard in playerRemainingCards) {
            if (currentCard.value == searchCard.value) {
                return true
            }
        }
        return false
    }

    /**
     * False when there is no declarer or the bid is guardWithout or higher; otherwise searches
     * chienCards.
     */
    fun hasChienGotCard (searchCard: TCard): Boolean {
        if (round.declarer == TPlayer.NoPosition.undefined)
        {
            return false // Card can't be in empty chien
        }

        if (round.declarerBid >= TBid.guardWithout)
        {
            return false
        }

        // Find the card
        for (chienCard in chienCards) {
            if (chienCard.value == searchCard.value) {
                return true
            }
        }
        return false
    }

    /**
     * Only the declarer's own view can answer true. Defenders, rounds without a declarer and bids
     * of guardWithout or higher all give false before asideCards is searched.
     */
    fun hasEcartGotCard(searchCard: TCard): Boolean {
        if (round.declarer == TPlayer.NoPosition.undefined)
        {
            return false // Card can't be in empty ecart
        }

        if (player != round.declarer)
        {
            return false // Card can't be in declarer ecart if player is defense
        }

        if (round.declarerBid >= TBid.guardWithout)
        {
            return false
        }

        // Find the card
        for (ecartCard in asideCards) {
            if (ecartCard.value == searchCard.value) {
                return true
            }
        }
        return false
    }

    /**
     * True only when the declarer declared a handful and the round reports this card inside it.
     */
    fun hasPreneurPoigneeGotCard (atoutCard: TCard): Boolean {
        if (round.declarer == TPlayer.NoPosition.undefined) {
            return false // No declarer in this call
        }
        if (round.getHandful(round.declarer) == TDeclaredHandful.no) {
            return false // No trump handful in this call
        }
        return round.isCardInHandful(round.declarer, atoutCard.value) == true
    }

    /**
     * Checks each seat in allPlayers that this player's joueurType table marks as defense,
     * stopping at the first whose handful holds the card. An empty allPlayers gives false.
     */
    fun hasDefenseursPoigneeGotCard(atoutCard: TCard): Boolean {
        val data = TStrategy.instance.playCardPlayerData[player.value]!!
        for (playerNo in allPlayers) {
            if (data.joueurType[playerNo.value] == JoueurType.defense) {
                if (hasDefenseurPoigneeGotCard (playerNo, atoutCard)) {
                    return true // a defender's handful holds this card
                }
            }
        }
        return false
    }

}
