package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import java.util.EnumSet

class TStrategyPlayCard {

    private var pli = 0
    private var player = TPlayer.NoPosition.undefined
    private var playerRemainingCards = ArrayList<TCard>()
    private var asideCards = ArrayList<TCard>()
    private var isCardPlayed = BooleanArray(0)

    fun hasDefenseurPoigneeGotCard(playerNo: TPlayer.NoPosition, atoutCard: TCard): Boolean {
        return if (round.getHandful(playerNo) == TDeclaredHandful.no) false else round.isCardInHandful(playerNo, atoutCard.value)
    }

    /**
     * Trick numbers are one-based while pli is zero-based, so this searches only the trick in
     * progress.
     */
    fun hasPliGotCard(searchCard: TCard): Boolean {
        for (trick in round.tricks) {
            if (trick.no == pli + 1) {
                for (trickCard in trick.cards) {
                    if (trickCard.value == searchCard.value) return true
                }
            }
        }
        return false
    }

    /**
     * Returns the highest unplayed trump, or an undefined card when every trump is played.
     */
    fun getPlusHautAtoutCard(): TCard {
        var atoutCard = TCard(TCard.Value.undefined)
        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            val card = TCard(trumpRank)
            if (!isCardPlayed[card.value.value]) {
                atoutCard = card
                break
            }
        }
        return atoutCard
    }

    /**
     * Counts unplayed trumps that rank above atoutCard. The walk is descending, so it stops at the
     * first unplayed trump that is not higher.
     */
    fun getNumOfAtoutSuperieurCards(atoutCard: TCard): Int {
        var cardsNb = 0
        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            val card = TCard(trumpRank)
            if (isCardPlayed[card.value.value]) continue
            if (card.trumpRank > atoutCard.trumpRank) cardsNb++ else break
        }
        return cardsNb
    }

    /**
     * Returns the first non-Excuse trump in hand order, so the result relies on how
     * playerRemainingCards is sorted.
     */
    fun playPlusHautAtoutCard(): TCard {
        for (card in playerRemainingCards) {
            if (card.isTrump && card.value != TCard.Value.excuse) {
                return card
            }
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * Returns the top of the unbroken run of held trumps just above atoutCard, skipping played
     * trumps. Returns atoutCard itself when the next unplayed trump is not in hand.
     */
    fun playAtoutSequenceSuperieurCard(atoutCard: TCard): TCard {
        var card: TCard
        var cardFound = atoutCard
        val trumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)
        for (trumpRank in TCard.TrumpRank.allAscendingValuesNoExcuse()) {
            if (trumpRank >= TCard.TrumpRank.trump2) trumpRanks.add(trumpRank)
        }
        for (trumpRank in trumpRanks) {
            card = TCard(trumpRank)
            if (card.trumpRank <= atoutCard.trumpRank) continue
            if (isCardPlayed[card.value.value]) continue
            if (hasPlayerGotCard(card)) cardFound = card else break
        }
        return cardFound
    }

    /**
     * Mirror of playAtoutSequenceSuperieurCard. Returns the bottom of the held run just below
     * atoutCard.
     */
    fun playAtoutSequenceInferieurCard(atoutCard: TCard): TCard {
        var card: TCard
        var cardFound = atoutCard
        val trumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)
        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            if (trumpRank < TCard.TrumpRank.trump2) break
            trumpRanks.add(trumpRank)
        }
        val trumpRanks2 = trumpRanks.reversed()
        for (trumpRank: TCard.TrumpRank in trumpRanks2) {
            card = TCard(trumpRank)
            if (card.trumpRank >= atoutCard.trumpRank) continue
            if (isCardPlayed[card.value.value]) continue
            if (hasPlayerGotCard(card)) cardFound = card else break
        }
        return cardFound
    }

    /**
     * Returns a trump drawn from the middle of the player's run of consecutive trumps around
     * atoutCard, so the exact card held is harder to read. The Excuse is returned unchanged
     * because it has no trump rank.
     */
    fun playRandomAtoutSequenceCard(atoutCard: TCard): TCard {
        var atoutCard: TCard = atoutCard
        if (atoutCard.value == TCard.Value.excuse) return atoutCard
        val superieurCard = playAtoutSequenceSuperieurCard(atoutCard)
        val inferieurCard = playAtoutSequenceInferieurCard(atoutCard)
        // The run is bounded by the highest and lowest trumps that extend atoutCard through
        // unplayed cards the player holds.
        if (superieurCard.value == TCard.Value.undefined || inferieurCard.value == TCard.Value.undefined) return atoutCard
        // EnumSet iterates in enum declaration order whatever the insertion order, so the reversed
        // copy fixes the walking direction.
        val trumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)
        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            if (trumpRank >= TCard.TrumpRank.trump2) trumpRanks.add(trumpRank) else break
        }
        val trumpRanks2 = trumpRanks.reversed()
        var randomDeep = 0
        // Counts the held cards from the bottom of the run upward. Played trumps are skipped and
        // do not break the run.
        for (trumpRank: TCard.TrumpRank in trumpRanks2) {
            val card1 = TCard(trumpRank)
            if (card1.trumpRank > superieurCard.trumpRank) continue
            if (card1.trumpRank < inferieurCard.trumpRank) break
            if (isCardPlayed[card1.value.value]) continue
            if (hasPlayerGotCard(card1)) randomDeep++ else break
        }
        // With a single card in the run there is no choice, and atoutCard is kept.
        if (randomDeep > 1) {
            // Picks the middle card, counting from zero. For a held run of 5, 6, 7 and 8,
            // randomDeep is 4 and randomNo is 2, so the 7 is returned.
            val randomNo = randomDeep / 2
            randomDeep = 0
            for (trumpRank: TCard.TrumpRank in trumpRanks2) {
                val card1 = TCard(trumpRank)
                if (card1.trumpRank > superieurCard.trumpRank) continue
                if (card1.trumpRank < inferieurCard.trumpRank) break
                if (isCardPlayed[card1.value.value]) continue
                if (hasPlayerGotCard(card1)) {
                    if (randomDeep == randomNo) {
                        atoutCard = card1
                        break
                    }
                    atoutCard = card1
                    randomDeep++
                } else {
                    return atoutCard
                }
            }
        }
        return atoutCard
    }

    /**
     * Picks a trump from the middle of the player's lowest run of held trumps, counted from trump2
     * upward past played ones. With fewer than two candidates, playPlusBasAtoutMaitreCard decides
     * instead.
     */
    fun playRandomAtoutMaitreCard(): TCard {
        val strategyPlayCardPlayerData = TStrategy.getInstance().playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        var atoutCard = TCard(TCard.Value.undefined)
        val trumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)
        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            if (trumpRank >= TCard.TrumpRank.trump2) trumpRanks.add(trumpRank) else break
        }
        val trumpRanks2 = trumpRanks.reversed()
        var randomNo = 0
        for (trumpRank: TCard.TrumpRank in trumpRanks2) {
            val card1 = TCard(trumpRank)
            if (isCardPlayed[card1.value.value]) continue
            if (hasPlayerGotCard(card1)) randomNo++ else break
            // For an attacker whose declarer showed a handful, trumps missing from that handful
            // are not counted. This makes randomNo match the second pass, which skips those same
            // cards.
            if (strategyPlayCardPlayerData.joueurType[player.value] == JoueurType.attaque) {
                if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                    if (!round.isCardInHandful(round.declarer, card1.value)) randomNo--
                }
            }
        }
        if (randomNo > 1) {
            // Same middle choice as in playRandomAtoutSequenceCard. A count of 4 selects the third
            // counted trump.
            val randomNo1 = randomNo / 2
            randomNo = 0
            for (trumpRank: TCard.TrumpRank in trumpRanks2) {
                val card1 = TCard(trumpRank)
                if (isCardPlayed[card1.value.value]) continue
                if (!hasPlayerGotCard(card1)) break
                if (strategyPlayCardPlayerData.joueurType[player.value] == JoueurType.attaque) {
                    if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                        if (!round.isCardInHandful(round.declarer, card1.value)) continue
                    }
                }
                if (randomNo == randomNo1) {
                    atoutCard = card1
                    break
                }
                atoutCard = card1
                randomNo++
            }
        } else {
            atoutCard = playPlusBasAtoutMaitreCard()
        }
        return atoutCard
    }

    /**
     * Low cards are those ranked ten or below.
     */
    fun numOfPlayerCartesBassesInCouleur(suit: TCard.Suit): Int {
        var cartesBassesNb = 0
        for (card in playerRemainingCards) {
            if (!card.isTrump) {
                if (card.suit == suit && card.rank <= TCard.Rank.ten) cartesBassesNb++
            }
        }
        return cartesBassesNb
    }

    /**
     * Adds the aside pile's cards of the suit to the player's own. Trumps in the aside pile are
     * ignored.
     */
    fun numOfPlayerCardsAvecEcartInCouleur(suit: TCard.Suit): Int {
        var cardsNb = numOfPlayerCardsInCouleur(suit)
        for (card in asideCards) {
            if (!card.isTrump) {
                if (card.suit == suit) cardsNb++
            }
        }
        return cardsNb
    }

    /**
     * A suit is counted when cards of it remain outside, the player holds some, and the player's
     * master sequence does not cover every card held in it.
     */
    fun numOfPlayerCouleursNonMaitresses(): Int {
        var couleursNonMaitressesNb = 0
        val strategyPlayCardPlayerData = TStrategy.getInstance().playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        for (suit in TCard.Suit.allColorValues()) {
            if (strategyPlayCardPlayerData.numOfCardsInCouleurDehors[suit.value] == 0) continue
            val cardsInCouleurNb = numOfPlayerCardsInCouleur(suit)
            if (cardsInCouleurNb == 0) continue
            if (strategyPlayCardPlayerData.isMaitreDansLaCouleur[suit.value] && strategyPlayCardPlayerData.numOfSuiteMaitresDansLaCouleur[suit.value] >= cardsInCouleurNb) continue
            couleursNonMaitressesNb++
        }
        return couleursNonMaitressesNb
    }

    /**
     * Walks the suit from the King down over cards that are neither played nor in the aside pile.
     * A card is counted only while more cards remain outside than have been walked, and never
     * beyond the number the player holds. depth of -1 removes the depth limit. Otherwise the walk
     * stops after depth such cards. It returns how many walked cards the player does not hold.
     */
    fun numOfPlayerCardsNonMaitressesInCouleur(suit: TCard.Suit, depth: Int): Int {
        var nonMaitressesNb = 0
        val strategyPlayCardPlayerData = TStrategy.getInstance().playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        var cartesNb = 0
        for (rank in TCard.Rank.allDescendingValues()) {
            if (cartesNb >= numOfPlayerCardsInCouleur(suit)) break
            val card = TCard(suit, rank)
            if (!isCardPlayed[card.value.value] && !hasEcartGotCard(card)) {
                if (strategyPlayCardPlayerData.numOfCardsInCouleurDehors[suit.value] > cartesNb) {
                    cartesNb++
                    if (strategyPlayCardPlayerData.hasCardInCouleur[suit.value][rank.value] == false) nonMaitressesNb++
                    if (depth == -1 || cartesNb < depth) continue
                    break
                }
                break
            }
        }
        return nonMaitressesNb
    }

    /**
     * Same count as numOfPlayerCardsNonMaitressesInCouleur, summed over every colour suit except
     * excludedSuit.
     */
    fun numOfPlayerCouleurCardsNonMaitressesHorsCouleur(excludedSuit: TCard.Suit, depth: Int): Int {
        var nonMaitressesNb = 0
        val strategyPlayCardPlayerData = TStrategy.getInstance().playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        for (suit in TCard.Suit.allColorValues()) {
            if (suit == excludedSuit) continue
            var cartesNb = 0
            for (rank in TCard.Rank.allDescendingValues()) {
                if (cartesNb >= numOfPlayerCardsInCouleur(suit)) break
                val card = TCard(suit, rank)
                if (!isCardPlayed[card.value.value] && !hasEcartGotCard(card)) {
                    if (strategyPlayCardPlayerData.numOfCardsInCouleurDehors[suit.value] > cartesNb) {
                        cartesNb++
                        if (strategyPlayCardPlayerData.hasCardInCouleur[suit.value][rank.value] == false) nonMaitressesNb++
                        if (depth == -1 || cartesNb < depth) continue
                        break
                    }
                    break
                }
            }
        }
        return nonMaitressesNb
    }

    fun getPlusHauteCouleurCard(suit: TCard.Suit): TCard {
        var couleurHautCard = TCard(TCard.Value.undefined)
        for (rank in TCard.Rank.allDescendingValues()) {
            val card = TCard(suit, rank)
            if (isCardPlayed[card.value.value]) continue
            couleurHautCard = card
            break
        }
        return couleurHautCard
    }

    /**
     * Returns the lowest unplayed card of the suit that ranks above suitCard, or an undefined
     * card.
     */
    fun getCouleurSuperieurCard(suitCard: TCard): TCard {
        var couleurSuperieurCard = TCard(TCard.Value.undefined)
        for (rank in TCard.Rank.allAscendingValues()) {
            val card = TCard(suitCard.suit, rank)
            if (isCardPlayed[card.value.value]) continue
            if (card.rank > suitCard.rank) {
                couleurSuperieurCard = card
                break
            }
        }
        return couleurSuperieurCard
    }

    /**
     * Returns the first lower card of the suit in hand order.
     */
    fun playCouleurInferieurCard(suitCard: TCard): TCard {
        for (card in playerRemainingCards) {
            if (!card.isTrump && card.suit == suitCard.suit)  {
                if (card.rank < suitCard.rank) return card
            }
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * Walks down from the King and returns the lowest card of the player's unbroken run of top
     * cards. An empty result means the player is not master in the suit.
     */
    fun playPlusBasseCouleurMaitreCard(suit: TCard.Suit): TCard {
        val strategyPlayCardPlayerData = TStrategy.getInstance().playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        var cardMaitreAFournir = TCard(TCard.Value.undefined)
        if (!strategyPlayCardPlayerData.isMaitreDansLaCouleur[suit.value]) return cardMaitreAFournir
        for (rank in TCard.Rank.allDescendingValues()) {
            val card = TCard(suit, rank)
            if (isCardPlayed[card.value.value]) continue
            // Below a guard without, the attacker's aside cards count as known, so they neither
            // break nor end the run.
            if (strategyPlayCardPlayerData.joueurType[player.value] == JoueurType.attaque) {
                if (round.declarerBid < TBid.guardWithout) {
                    if (hasEcartGotCard(card)) continue
                }
            }
            if (hasPlayerGotCard(card)) {
                cardMaitreAFournir = card
            } else {
                break
            }
        }
        return cardMaitreAFournir
    }

    /**
     * Returns the lowest card of the held sequence that starts at suitCard and runs down past
     * played cards. It is undefined if suitCard is not held or is already played.
     */
    fun playPlusBasseSequenceCouleurCard(suitCard: TCard): TCard {
        val strategyPlayCardPlayerData = TStrategy.getInstance().playCardPlayerData[player.value] as TStrategyPlayCardPlayerData
        val cardAFournir = TCard(TCard.Value.undefined)
        if (hasPlayerGotCard(suitCard) == false || isCardPlayed[suitCard.value.value]) return cardAFournir
        var cardAFournir1 = suitCard
        for (rank in TCard.Rank.allDescendingValues()) {
            val card = TCard(suitCard.suit, rank)
            if (card.rank > suitCard.rank) continue
            if (isCardPlayed[card.value.value]) continue
            if (strategyPlayCardPlayerData.joueurType[player.value] == JoueurType.attaque) {
                if (round.declarerBid < TBid.guardWithout) {
                    if (hasEcartGotCard(card)) continue
                }
            }
            if (hasPlayerGotCard(card)) cardAFournir1 = card else break
        }
        return cardAFournir1
    }

    // In a 5-player game with the rule enabled, the called suit is forbidden on the first trick
    private fun isCouleurInterdite(suit: TCard.Suit): Boolean {
        return game.gameType == TGameType.players5 && game.couleurAppeleeInterdite && pli == 0 &&
                suit == round.declarerPartnerCard.suit
    }

}
