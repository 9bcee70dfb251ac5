package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TPlayer
import java.util.EnumSet

class TStrategyPlayCard {
    private var pli = 0
    private var player = TPlayer.NoPosition.undefined
    private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    private var entamePlayer = TPlayer.NoPosition.undefined
    private var playerRemainingCards: ArrayList<TCard> = ArrayList()
    private var chienCards: ArrayList<TCard> = ArrayList()
    private var asideCards: ArrayList<TCard> = ArrayList()
    private var isCardPlayed = BooleanArray(0)

    fun playPlusBasseCouleurCard(suit: TCard.Suit): TCard {
        val playCardPlayerData = TStrategy.instance.playCardPlayerData[player.value]
        var cardFound = TCard(TCard.Value.undefined)

        if (suit == TCard.Suit.undefined) {
            if (((playCardPlayerData.joueurType[player.value] == JoueurType.defense))
                && (TStrategy.instance.defenseCouleurDefausse[player.value] != TCard.Suit.undefined)) {
                for (card in playerRemainingCards.reversed()) {
                    if ((card.suit == TStrategy.instance.defenseCouleurDefausse[player.value]) && !card.isTrump) {
                        // Inside this branch suit is always undefined, so the early-return path
                        // never fires; the loop keeps the lowest-ranked card of the remembered
                        // discard suit.
                        if ((suit != TCard.Suit.undefined) || (cardFound.value == TCard.Value.undefined) || (card.rank < cardFound.rank)) {
                            cardFound = TCard(card.value)
                            if (suit != TCard.Suit.undefined)
                                return cardFound
                        }
                    }
                }

                // Stick with the remembered discard suit only while its lowest card is a jack or
                // below; a higher card would give away an honour.
                if ((cardFound.value != TCard.Value.undefined) && (cardFound.rank <= TCard.Rank.jack))
                    return cardFound
            }
        }

        if (suit == TCard.Suit.undefined) {
            // First choice: the longest suit not yet played in any trick whose highest held card
            // is at most a jack, so nothing of value is exposed.
            suitLoop@ for (suitTri in playCardPlayerData.couleursTrieesParLongueur) {

                if (isCouleurInterdite(suitTri))
                    continue

                // The opening player avoids suits the taker has already led, and suits whose king
                // was seen in the chien.
                if ((player == entamePlayer) && (playCardPlayerData.couleurEntameeParPreneur[suitTri.value]))
                    continue

                if (playCardPlayerData.numOfPlisInCouleur[suitTri.value] != 0)
                    continue

                if ((player == entamePlayer) && playCardPlayerData.isCardInChien[suitTri.value][TCard.Rank.king.value])
                    continue

                // Despite its name this result is used as the highest card held in suitTri;
                // anything above a jack marks the suit as one to keep.
                val rmfcardPlus = playPlusHauteCouleurCard(suitTri)
                if ((rmfcardPlus.value == TCard.Value.undefined) || (rmfcardPlus.rank > TCard.Rank.jack))
                    continue

                // playerRemainingCards is walked in reverse so the first match found is taken as
                // the lowest card of that suit.
                for (card in playerRemainingCards.reversed()) {
                    if ((card.suit == suitTri) && !card.isTrump) {

                        // Remember the suit chosen so later discards by this player can keep
                        // emptying it.
                        TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
                        return card
                    }
                }
            }

            // Only the first non-trump card worth more than 5 in scorePoints triggers the suit
            // search below; the break after the inner loop stops the scan whether or not a card
            // was returned.
            playLoop@ for (card in playerRemainingCards.reversed()) {
                if (!card.isTrump) {

                    if (card.scorePoints <= 5)
                        continue

                    suitLoop@ for (suitTri in playCardPlayerData.couleursTrieesParLongueur) {
                        if (isCouleurInterdite(suitTri))
                            continue@suitLoop

                        val rmfcardPlus = playPlusHauteCouleurCard(suitTri)

                        if ((rmfcardPlus.value == TCard.Value.undefined) || (rmfcardPlus.rank > TCard.Rank.jack))
                            continue@suitLoop

                        // A suit where this player is master is kept for winning tricks rather
                        // than thrown away.
                        if (playCardPlayerData.isMaitreDansLaCouleur[suitTri.value])
                            continue

                        if (playCardPlayerData.couleurEntameeParPreneur[suitTri.value])
                            continue@suitLoop

                        if ((player == entamePlayer) &&
                                playCardPlayerData.isCardInChien[suitTri.value][TCard.Rank.king.value])
                            continue@suitLoop

                        for (cardInSuit in playerRemainingCards.reversed())
                            if ((cardInSuit.suit == suitTri) && !cardInSuit.isTrump) {
                                TStrategy.instance.defenseCouleurDefausse[player.value] = cardInSuit.suit
                                return cardInSuit
                            }
                    }
                    break@playLoop

                }
            }

            // Next preference: a low suit in which an opponent is known to trump, since its cards
            // would be lost to a ruff anyway.
            for (suitTri in playCardPlayerData.couleursTrieesParLongueur) {
                if (isCouleurInterdite(suitTri))
                    continue

                val rmfcardPlus = playPlusHauteCouleurCard(suitTri)

                if ((rmfcardPlus.value == TCard.Value.undefined) || (rmfcardPlus.rank > TCard.Rank.jack))
                    continue

                if (playCardPlayerData.adversaireCoupe[suitTri.value]) {
                    for (card in playerRemainingCards.reversed()) {
                        if ((card.suit == suitTri) && !card.isTrump) {
                            TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
                            return card
                        }
                    }
                }
            }

            // Shortest suits first here, to empty a suit quickly; only cards of jack or lower are
            // given.
            for (suitTri in playCardPlayerData.couleursTrieesParLongueur.reversed()) {

                if (isCouleurInterdite(suitTri))
                    continue

                if ((player != entamePlayer) || !playCardPlayerData.couleurEntameeParPreneur[suitTri.value]) {

                    for (card in playerRemainingCards.reversed()) {
                        if ((card.suit == suitTri) && (card.rank <= TCard.Rank.jack) && !card.isTrump) {

                            // suit is always undefined inside this outer branch, so the else path
                            // below is never reached.
                            if (suit == TCard.Suit.undefined) {
                                TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
                                return card
                            } else {
                                if (card.suit == suit) {
                                    TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
                                    return card
                                }
                            }
                        }
                    }

                }

            }
        } else {
            // A suit was requested: return the lowest non-trump card of it, or fall through with
            // undefined when none is held.
            for (card in playerRemainingCards.reversed()) {
                if (!card.isTrump && (card.suit == suit))
                    return card
            }
        }


        if (suit == TCard.Suit.undefined) {

            // Once the opponents have no trumps left, a ruffed suit where this player is not
            // master is the next discard.
            if (playCardPlayerData.isAdversaireAtoutsEpuises) {
                for (suitTri in playCardPlayerData.couleursTrieesParLongueur) {
                    if (isCouleurInterdite(suitTri))
                        continue

                    val rmfcardPlus = playPlusHauteCouleurCard(suitTri)

                    if ((rmfcardPlus.value == TCard.Value.undefined) || (rmfcardPlus.rank > TCard.Rank.jack))
                        continue

                    if (playCardPlayerData.adversaireCoupe[suitTri.value])
                        if (!playCardPlayerData.isMaitreDansLaCouleur[suitTri.value])
                            for (card in playerRemainingCards.reversed()) {
                                if ((card.suit == suitTri) && !card.isTrump) {
                                    TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
                                    return card
                                }
                            }
                }
            }

            // Last resort: any ruffed suit regardless of rank, or a short honour that cannot
            // become master.
            for (suitTri in playCardPlayerData.couleursTrieesParLongueur) {
                if (isCouleurInterdite(suitTri))
                    continue

                val rmfcardPlus = playPlusHauteCouleurCard(suitTri)

                if (rmfcardPlus.value == TCard.Value.undefined)
                    continue

                if (playCardPlayerData.adversaireCoupe[suitTri.value]) {
                    for (card in playerRemainingCards.reversed()) {
                        if ((card.suit == suitTri) && !card.isTrump) {
                            TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
                            return card
                        }
                    }
                } else if (!playCardPlayerData.isMaitreDansLaCouleur[suitTri.value]
                        && !playCardPlayerData.isMaitreDansLaCouleurHorsPli[suitTri.value]) {

                    // Give up a short queen or cavalier while the higher honours are still out
                    var discardSuit = false
                    when (rmfcardPlus.rank) {
                        TCard.Rank.queen -> {
                            if (!isCardPlayed[TCard(suitTri, TCard.Rank.king).value.value]
                                    && (numOfPlayerCardsInCouleur(suitTri) < 2))
                                discardSuit = true
                        }
                        TCard.Rank.cavalier -> {
                            // A cavalier survives with both king and queen out only in a long suit
                            // (4 or more); with one of them out it needs at least 2 cards.
                            if (!isCardPlayed[TCard(suitTri, TCard.Rank.king).value.value]
                                    && !isCardPlayed[TCard(suitTri, TCard.Rank.queen).value.value]
                                    && (numOfPlayerCardsInCouleur(suitTri) < 4))
                                discardSuit = true
                            if (isCardPlayed[TCard(suitTri, TCard.Rank.king).value.value]
                                    && !isCardPlayed[TCard(suitTri, TCard.Rank.queen).value.value]
                                    && (numOfPlayerCardsInCouleur(suitTri) < 2))
                                discardSuit = true
                            if (!isCardPlayed[TCard(suitTri, TCard.Rank.king).value.value]
                                    && isCardPlayed[TCard(suitTri, TCard.Rank.queen).value.value]
                                    && (numOfPlayerCardsInCouleur(suitTri) < 2))
                                discardSuit = true
                        }
                        else -> {
                        }
                    }

                    if (discardSuit) {
                        for (card in playerRemainingCards.reversed()) {
                            if ((card.suit == suitTri) && !card.isTrump) {
                                TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
                                return card
                            }
                        }
                    }
                }
            }
        }

        // Undefined when no rule matched; callers must check before playing it.
        return cardFound
    }

    /**
     * Same choice as playPlusBasseCouleurCard but rejects any result above a ten, returning
     * undefined instead.
     */
    private fun playPlusBasseCouleurNonHonneurCard(suit: TCard.Suit): TCard {
        val cardFound = playPlusBasseCouleurCard(suit)
        if ((cardFound.value != TCard.Value.undefined) && (cardFound.rank <= TCard.Rank.ten))
            return cardFound
        else
            return TCard(TCard.Value.undefined)
    }

    /**
     * Lowest-ranked non-trump card still held; the excuse is offered only when no such card
     * remains.
     */
    private fun playPlusBasseCard(): TCard {
        var cardFound = TCard(TCard.Value.undefined)

        for (card in playerRemainingCards.reversed()) {
            if (isCardPlayed[card.value.value])
                continue

            if (card.isTrump)
                continue

            if ((cardFound.value == TCard.Value.undefined) || (card.rank < cardFound.rank)) {
                cardFound = card
            }
        }

        if ((cardFound.value == TCard.Value.undefined) &&
                TStrategy.instance.playCardPlayerData[player.value].hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
            cardFound = playExcuseCard()
        }

        return cardFound
    }

    /**
     * True only when every higher trump is already played or, in the current trick, each player
     * who has not yet played is known to hold it. The excuse is never master.
     */
    fun isAtoutCardMaitre(card: TCard): Boolean {
        if (card.isTrump && (card.value != TCard.Value.excuse)) {
            val higherTrumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)
            // Collect every trump strictly above the card; for the 21 the set stays empty and the
            // result is true.
            for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                if (trumpRank <= card.trumpRank)
                    break
                higherTrumpRanks.add(trumpRank)
            }

            rankLoop@ for (trumpRankLoop in higherTrumpRanks.reversed()) {
                val rmfcard = TCard(trumpRankLoop)

                if (!isCardPlayed[rmfcard.value.value]) {
                    // With no current trick to inspect, an unplayed higher trump cannot be ruled
                    // out.
                    if (pli < round.tricks.size) {
                        for (cardPlayed in round.tricks[pli].cards) {
                            // A player still to play in this trick may hold the higher trump
                            if (cardPlayed.value == TCard.Value.undefined)
                                return false

                            if (TStrategy.instance.playCardPlayerData[player.value].playerHasCard[cardPlayed.noPosition.value][rmfcard.value.value]) {
                                continue@rankLoop
                            }
                        }
                        // No player in the trick was known to hold this higher trump, so the card
                        // may be beaten.
                        return false
                    } else {
                        return false
                    }
                }
            }

            return true
        } else {
            return false
        }
    }

    private fun isAtoutCard(atoutCard: TCard): Boolean {
        return atoutCard.isTrump && (atoutCard.value != TCard.Value.excuse)
    }

    /**
     * Counts unplayed trumps, excuse excluded, in the full hand dealt to noPosition.
     */
    private fun numOfPlayerAtoutCardsGlobal(noPosition: TPlayer.NoPosition): Int {
        var nbAtout = 0
        for (cardTri in round.playerCards[noPosition.value].cards)
            if (!isCardPlayed[cardTri.value.value]) {
                if (cardTri.isTrump && (cardTri.value != TCard.Value.excuse)) {
                    nbAtout += 1
                }
            }

        return nbAtout
    }

    fun numOfPlayerAtoutCards(): Int {
        var nbAtout = 0
        for (card in playerRemainingCards)
            if (card.isTrump && (card.value != TCard.Value.excuse)) {
                nbAtout += 1
            }

        return nbAtout
    }

    /**
     * Counts trumps whose card value is odd; the excuse is excluded.
     */
    fun numOfPlayerAtoutPairCards(): Int {
        var nbAtout = 0
        for (card in playerRemainingCards)
            if (card.isTrump && (card.value != TCard.Value.excuse)
                    && (card.value.value % 2) != 0) {
                nbAtout += 1
            }

        return nbAtout
    }

    fun numOfPlayerCardsInCouleur(suit: TCard.Suit): Int {
        var nbCard = 0
        for (card in playerRemainingCards)
            if (!card.isTrump && (card.suit == suit)) {
                nbCard += 1
            }

        return nbCard
    }

    fun numOfPlayerCardsInCouleurGlobal(noPosition: TPlayer.NoPosition, suit: TCard.Suit): Int {

        var nbCard = 0
        for (cardTri in round.playerCards[noPosition.value].cards)
            if (!isCardPlayed[cardTri.value.value]) {
                if (!cardTri.isTrump && (cardTri.suit == suit)) {
                    nbCard += 1
                }
            }

        return nbCard
    }

    /**
     * Number of held cards below suitCard in its own suit; trumps never count.
     */
    fun numOfPlayerCardsInferieurInCouleur(suitCard: TCard): Int {
        var nbPlayerCard = 0
        for (cardTri in playerRemainingCards)
            if (!cardTri.isTrump && (cardTri.suit == suitCard.suit) && (cardTri.rank < suitCard.rank)) {
                nbPlayerCard += 1
            }

        return nbPlayerCard
    }

    /**
     * For each colour suit, walks the ranks from the top over cards still outside (not played, not
     * in this player's discard) and counts those this player does not hold, up to as many cards as
     * the player has in the suit. depth -1 means no further limit; otherwise at most depth cards
     * are checked per suit.
     */
    fun numOfPlayerCouleurCardsNonMaitresses(depth: Int): Int {
        val playCardPlayerData = TStrategy.instance.playCardPlayerData[player.value]
        var nbPlayerCard = 0

        for (rmfcardSuitLoop in TCard.Suit.allColorValues()) {
            var nbCardsChecked = 0
            for (rmfcardRankLoop in TCard.Rank.allDescendingValues()) {

                if (nbCardsChecked >= numOfPlayerCardsInCouleur(rmfcardSuitLoop))
                    break

                val card = TCard(rmfcardSuitLoop, rmfcardRankLoop)

                if ((isCardPlayed[card.value.value]) || (hasEcartGotCard(card))) {
                    continue
                } else if (playCardPlayerData.numOfCardsInCouleurDehors[rmfcardSuitLoop.value] > nbCardsChecked) {
                    nbCardsChecked++

                    if (!playCardPlayerData.hasCardInCouleur[rmfcardSuitLoop.value][rmfcardRankLoop.value])
                        nbPlayerCard++

                    if ((depth != -1) && (nbCardsChecked >= depth))
                        break

                } else {
                    break
                }
            }
        }

        return nbPlayerCard
    }


    private fun hasPlayerGotCard(noPosition: TPlayer.NoPosition, searchCard: TCard): Boolean {
        for (cardTri in round.playerCards[noPosition.value].cards) {
            if (cardTri.value == searchCard.value)
                return true
        }

        return false
    }

    private fun hasPlayerGotCard(searchCard: TCard): Boolean {
        for (cardTri in playerRemainingCards) {
            if (cardTri.value == searchCard.value)
                return true
        }

        return false
    }

    /**
     * The chien is unknown when no one took, and with guard without or guard against it is never
     * seen, so the answer is false.
     */
    fun hasChienGotCard(searchCard: TCard): Boolean {
        if (round.declarer == TPlayer.NoPosition.undefined)
            return false
        if (round.declarerBid >= TBid.guardWithout)
            return false

        for (cardTri in chienCards)
            if (cardTri.value == searchCard.value)
                return true

        return false
    }

    /**
     * Only the taker knows its own discard, and only in bids below guard without, where it made
     * one.
     */
    fun hasEcartGotCard(searchCard: TCard): Boolean {
        if (round.declarer == TPlayer.NoPosition.undefined)
            return false
        if (player != round.declarer)
            return false
        if (round.declarerBid >= TBid.guardWithout)
            return false

        for (cardTri in asideCards)
            if (cardTri.value == searchCard.value)
                return true

        return false
    }

    /**
     * False when no one took or the taker showed no handful; otherwise asks whether the card was
     * shown.
     */
    fun hasPreneurPoigneeGotCard(atoutCard: TCard): Boolean {
        if (round.declarer == TPlayer.NoPosition.undefined)
            return false

        if (round.getHandful(round.declarer) == TDeclaredHandful.no)
            return false

        return round.isCardInHandful(round.declarer, atoutCard.value)
    }

    /**
     * True if any player this player sees as a defender showed the card in a handful.
     */
    fun hasDefenseursPoigneeGotCard(atoutCard: TCard): Boolean {
        val playCardPlayerData = TStrategy.instance.playCardPlayerData[player.value]
        for (i in allPlayers) {
            if ((playCardPlayerData.joueurType[i.value] == JoueurType.defense)
                    && (hasDefenseurPoigneeGotCard(i, atoutCard)))
                return true
        }

        return false
    }

}
