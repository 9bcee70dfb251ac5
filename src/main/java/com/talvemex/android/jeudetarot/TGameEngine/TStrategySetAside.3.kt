package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TAside
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TCardGroup
import com.talvemex.android.jeudetarot.TGame.TPlayer
import java.util.EnumSet

/**
 * Builds the set-aside (écart) for the taker: gathers hand and chien statistics into per-suit
 * arrays, then fills a TAside grouped by reason. Suit arrays are indexed by suit value (4 colours)
 * and rank value (14 slots); trump arrays by trumpRank value (22 slots).
 */
class TStrategySetAside protected constructor(val game: TGame, strategy: TStrategy) {
    private var instance: TStrategy
    private var vectorFailed: IntArray
    var round: TRound
        private set
    private var isSmallgame: Boolean
    private var isSet21: Boolean
    private var playerCards: ArrayList<TCard> = ArrayList()
    private var chienCards: ArrayList<TCard> = ArrayList()
    private var aside: TAside = TAside(6)
    var numOfOudlers: Int = 0
        private set

    // force de la main
    private var hasPetit: Boolean = false
    private var hasExcuse: Boolean = false
    private var numOfAtouts: Int = 0
    private var numOfAtoutsHorsExcuse: Int = 0
    private var numOfAtoutsMajeurs: Int = 0
    private var numOfAtoutsSup15: Int = 0
    private var numOfAtoutsMoyens: Int = 0
    private var numOfAtoutsInChien: Int = 0
    private var numOfCouleursBlanches: Int = 0
    private var numOfCouleursBlanchesHorsSingleton: Int = 0
    private var numOfReprisesDeMainInAtout: Int = 0
    private var numOfRois: Int = 0
    private var numOfDC: Int = 0
    private var numOfDamesInChien: Int = 0
    private var numOfCardsInCouleur: IntArray = IntArray(0)
    private var numOfCartesBassesInCouleur: IntArray = IntArray(0)
    private var hasRepriseDeMainInCouleur: BooleanArray = BooleanArray(0)
    private var isCouleurBlanche: BooleanArray = BooleanArray(0)
    private var hasCardInAtout: BooleanArray = BooleanArray(0)
    private var hasCardInCouleur: Array<BooleanArray> = arrayOf()
    private var numOfCardsInChien: IntArray = IntArray(0)
    private var isCardInChien: Array<BooleanArray> = arrayOf()
    private var isRepriseDeMain: Array<BooleanArray> = arrayOf()
    private var numOfHonneursPointsInCouleur: IntArray = IntArray(0)
    private var numOfSequencesInCouleur: IntArray = IntArray(0)
    private var sequenceMaxInCouleur: IntArray = IntArray(0)
    private var sequenceMaxRangInCouleur: Array<TCard.Rank> = arrayOf()
    private var numOfReprisesDeMainInCouleur: IntArray = IntArray(0)
    private var numOfReprisesDeMainInCouleurs: Int = 0
    private var plusBasseCarteInCouleurRang: Array<TCard.Rank> = arrayOf()
    private var couleurTraitee: BooleanArray = BooleanArray(0)
    private var couleurEcartee: BooleanArray = BooleanArray(0)
    private var couleursTrieesParLongueur: Array<TCard.Suit> = arrayOf()
    private var couleursTrieesParLongueurDuChien: Array<TCard.Suit> = arrayOf()
    private var couleursTrieesHonneursPointsInCouleur: Array<TCard.Suit> = arrayOf()
    private var couleursTrieesHonneursPointsHorsRoiInCouleur: Array<TCard.Suit> = arrayOf()
    /**
     * Fallback set-aside: walks the hand from the end, first taking any non-trump that is not a
     * king, then, if still short, trumps other than the three oudlers. Stops as soon as
     * game.numOfCardsInAside cards are collected. If the hand cannot supply enough, the aside is
     * finalised with fewer cards.
     */
    fun setUnfavorableAside(no: TPlayer.NoPosition): TAside {
        // The aside is rebuilt sized for the round, so earlier contents are discarded.
        aside = TAside(round.numOfCardsInAside)
        var group = aside.addGroup("Ecart défavorable")
        for (tCard in playerCards.reversed()) {
            // Kings and all trumps are never put aside in this first pass.
            if (!tCard.isTrump && tCard.rank != TCard.Rank.king) {
                aside.addCard(TCard(tCard.value), group)
            }
            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(false, TCard.Suit.undefined)
            }
        }
        // Second pass only runs when the non-trump pass did not fill the aside.
        for (tCard in playerCards.reversed()) {
            if (tCard.isTrump &&
                tCard.trumpRank != TCard.TrumpRank.trump21 && tCard.trumpRank != TCard.TrumpRank.trump1 && tCard.trumpRank != TCard.TrumpRank.excuse
            ) {
                aside.addCard(TCard(tCard.value), group)
            }
            if (aside.count >= game.numOfCardsInAside) {
                return setAsidePostFlight(false, TCard.Suit.undefined)
            }
        }
        return setAsidePostFlight(false, TCard.Suit.undefined)
    }

    /**
     * Wraps aside.addCard so the verbose trace prints only when the card was actually accepted;
     * returns the aside's own result.
     */
    private fun addCardToAside(card: TCard, group: TCardGroup): Boolean {
        if (aside.addCard(card, group)) {
            if (TStrategy.instance.verbose_setaside) {
                println("Strategy: ajout à l'écart = " + card.description() + " (" + group.assistance + ")")
            }
            return true
        }
        return false
    }

    /**
     * Same as addCardToAside for removal: trace only on success.
     */
    private fun removeCardFromAside(card: TCard): Boolean {
        if (aside.removeCard(card)) {
            if (TStrategy.instance.verbose_setaside) {
                println("Strategy: retrait de l'écart = " + card.description())
            }
            return true
        }
        return false
    }

    /**
     * Resets every counter and reallocates every array before a new analysis, so calcForceDeLaMain
     * can use ++ and += without leftovers from a previous hand. Must run before calcForceDeLaMain.
     */
    private fun initData() {
        numOfOudlers = 0
        hasPetit = false
        hasExcuse = false
        numOfAtouts = 0
        numOfAtoutsHorsExcuse = 0
        numOfAtoutsMajeurs = 0
        numOfAtoutsSup15 = 0
        numOfAtoutsMoyens = 0
        numOfAtoutsInChien = 0
        numOfReprisesDeMainInAtout = 0
        numOfReprisesDeMainInCouleurs = 0
        numOfRois = 0
        numOfDC = 0
        numOfDamesInChien = 0
        numOfCouleursBlanches = 0
        numOfCouleursBlanchesHorsSingleton = 0
        numOfCardsInCouleur = IntArray(4)
        numOfCartesBassesInCouleur = IntArray(4)
        hasRepriseDeMainInCouleur = BooleanArray(4)
        // Every suit starts as void and is cleared only when a king, queen or cavalier of that
        // suit is seen.
        isCouleurBlanche = BooleanArray(4) { true }
        hasCardInAtout = BooleanArray(22)
        hasCardInCouleur = Array(4) { BooleanArray(14) }
        numOfCardsInChien = IntArray(4)
        isCardInChien = Array(4) { BooleanArray(14) }
        isRepriseDeMain = Array(4) { BooleanArray(14) }
        numOfHonneursPointsInCouleur = IntArray(4)
        numOfSequencesInCouleur = IntArray(4)
        sequenceMaxInCouleur = IntArray(4)
        sequenceMaxRangInCouleur = Array(4) { TCard.Rank.undefined }
        numOfReprisesDeMainInCouleur = IntArray(4)
        plusBasseCarteInCouleurRang = Array(4) { TCard.Rank.undefined }
        couleurTraitee = BooleanArray(4)
        couleurEcartee = BooleanArray(4)
        aside.clear(round.numOfCardsInAside)
    }

    /**
     * Computes the hand-strength statistics used to pick the aside. Expects initData to have run,
     * and expects playerCards to be grouped by suit with ranks ascending, since the sequence scan
     * below relies on consecutive cards of one suit.
     */
    private fun calcForceDeLaMain() {
        for (tCard in playerCards) {
            when (tCard.value) {
                // Oudlers are counted both as oudlers and as trumps; the 21 also counts as a
                // major, a 15+ and a middle trump.
                TCard.Value.trump21, TCard.Value.trump1, TCard.Value.excuse -> {
                    ++numOfOudlers
                    hasCardInAtout[tCard.trumpRank.value] = true
                    ++numOfAtouts
                    if (tCard.value == TCard.Value.trump21) {
                        ++numOfAtoutsMajeurs
                        ++numOfAtoutsSup15
                        ++numOfAtoutsMoyens
                    } else if (tCard.value == TCard.Value.trump1) {
                        hasPetit = true
                    } else if (tCard.value == TCard.Value.excuse) hasExcuse = true
                }
                else -> {
                    if (!tCard.isTrump) {
                        ++numOfCardsInCouleur[tCard.suit.value]
                        // Ranks up to ten count as low cards.
                        if (tCard.rank <= TCard.Rank.ten) {
                            ++numOfCartesBassesInCouleur[tCard.suit.value]
                        }
                        hasCardInCouleur[tCard.suit.value][tCard.rank.value] = true
                        when (tCard.rank) {
                            // A suit holding any of the three top honours is not counted as
                            // blanche, even if it has low cards.
                            TCard.Rank.king, TCard.Rank.queen, TCard.Rank.cavalier -> {
                                isCouleurBlanche[tCard.suit.value] = false
                                hasRepriseDeMainInCouleur[tCard.suit.value] = true
                            }
                            else -> {}
                        }
                        // trouvé un atout
                    } else {
                        ++numOfAtouts
                        if (tCard.trumpRank >= TCard.TrumpRank.trump17) {
                            ++numOfAtoutsMajeurs
                            ++numOfAtoutsSup15
                            ++numOfAtoutsMoyens
                        } else if (tCard.trumpRank >= TCard.TrumpRank.trump15) {
                            ++numOfAtoutsSup15
                            ++numOfAtoutsMoyens
                        } else if (tCard.trumpRank >= TCard.TrumpRank.trump10) {
                            ++numOfAtoutsMoyens
                        }
                        hasCardInAtout[tCard.trumpRank.value] = false
                    }
                }
            }
        }
        // Excuse is subtracted because it cannot win a trick.
        numOfAtoutsHorsExcuse = numOfAtouts
        if (hasExcuse) numOfAtoutsHorsExcuse = numOfAtouts - 1
        // The chien is counted separately per suit; trumps there are counted except the Excuse.
        for (tCard in chienCards) {
            if (!tCard.isTrump) {
                isCardInChien[tCard.suit.value][tCard.rank.value] = true
                ++numOfCardsInChien[tCard.suit.value]
                if (tCard.rank == TCard.Rank.queen) {
                    ++numOfDamesInChien
                }
            } else if (tCard.value != TCard.Value.excuse) {
                ++numOfAtoutsInChien
            }
        }
        for (suit in TCard.Suit.allColorValues()) {
            if (isCouleurBlanche[suit.value]) {
                ++numOfCouleursBlanches
                // A blanche suit with more than one card is also counted excluding singletons.
                if (numOfCardsInCouleur[suit.value] > 1) ++numOfCouleursBlanchesHorsSingleton
            }
        }
        var lastCarteTour = TCard.Suit.undefined
        var firstCardOfSequence = TCard.Rank.undefined
        var sequenceSize = 0
        // Second pass: lowest rank per suit, runs of consecutive ranks and reprises de main (cards
        // expected to regain the lead).
        for (tCard in playerCards) {
            if (!tCard.isTrump) {
                if (plusBasseCarteInCouleurRang[tCard.suit.value] === TCard.Rank.undefined ||
                    tCard.rank < plusBasseCarteInCouleurRang[tCard.suit.value]
                ) {
                    plusBasseCarteInCouleurRang[tCard.suit.value] = tCard.rank
                }
                // On a change of suit the run just finished for the previous suit is recorded if
                // it had at least two cards, then counting restarts.
                if (lastCarteTour === TCard.Suit.undefined || lastCarteTour !== tCard.suit) {
                    if (lastCarteTour !== TCard.Suit.undefined) {
                        if (sequenceSize > 1) {
                            ++numOfSequencesInCouleur[lastCarteTour.value]
                            if (sequenceSize > sequenceMaxInCouleur[lastCarteTour.value]) {
                                sequenceMaxInCouleur[lastCarteTour.value] = sequenceSize
                                sequenceMaxRangInCouleur[lastCarteTour.value] = firstCardOfSequence
                            }
                        }
                    }
                    lastCarteTour = tCard.suit
                    sequenceSize = 0
                }
                if (sequenceSize == 0) {
                    firstCardOfSequence = tCard.rank
                    sequenceSize++
                }
                when (tCard.rank) {
                    TCard.Rank.king -> {
                        ++numOfReprisesDeMainInCouleur[tCard.suit.value]
                        isRepriseDeMain[tCard.suit.value][tCard.rank.value] = true
                    }
                    else -> {
                        // A run continues while the next higher rank of the same suit is also
                        // held; the king needs no lookup because nothing ranks above it.
                        if (hasCardInCouleur[tCard.suit.value][tCard.rank.value + 1]) {
                            sequenceSize++
                        } else {
                            if (sequenceSize > 1) {
                                ++numOfSequencesInCouleur[lastCarteTour.value]
                                if (sequenceSize > sequenceMaxInCouleur[lastCarteTour.value]) {
                                    sequenceMaxInCouleur[lastCarteTour.value] = sequenceSize
                                    sequenceMaxRangInCouleur[lastCarteTour.value] = firstCardOfSequence
                                }
                                sequenceSize = 0
                            } else {
                                firstCardOfSequence = tCard.rank
                            }
                        }
                        // Collects the ranks from queen down to the current card's rank, so the
                        // next loop can check the honours above this card.
                        val reprises = EnumSet.noneOf(TCard.Rank::class.java)
                        for (r in TCard.Rank.allDescendingValues()) {
                            if (r <= TCard.Rank.queen) {
                                if (r < tCard.rank) {
                                    break
                                }
                                reprises.add(r)
                            }
                        }
                        // Scanning upward from the current rank, any missing honour between it and
                        // the queen stops the search. The card itself counts as a reprise if the
                        // king is held, or if the suit is long enough: with 4 cards and 1 reprise
                        // already counted, 4 >= 1 + 2 adds another.
                        for (r in reprises.reversed()) {
                            if (r === tCard.rank) {
                                if (hasCardInCouleur[tCard.suit.value][TCard.Rank.king.value]) {
                                    ++numOfReprisesDeMainInCouleur[tCard.suit.value]
                                    isRepriseDeMain[tCard.suit.value][tCard.rank.value] = true
                                } else if (numOfCardsInCouleur[tCard.suit.value] >= numOfReprisesDeMainInCouleur[tCard.suit.value] + 2
                                ) {
                                    ++numOfReprisesDeMainInCouleur[tCard.suit.value]
                                    isRepriseDeMain[tCard.suit.value][tCard.rank.value] = true
                                }
                            } else if (!hasCardInCouleur[tCard.suit.value][r.value]) {
                                break
                            }
                        }
                        if (!isRepriseDeMain[tCard.suit.value][tCard.rank.value]) {
                            when (tCard.rank) {
                                // A cavalier not yet counted is flagged, without counting, when
                                // the king is held and the suit has at least 3 cards, or 2 cards
                                // plus the Excuse.
                                TCard.Rank.cavalier -> if (hasCardInCouleur[tCard.suit.value][TCard.Rank.king.value] &&
                                    (numOfCardsInCouleur[tCard.suit.value] >= 3 ||
                                            numOfCardsInCouleur[tCard.suit.value] == 2 && hasExcuse)
                                ) {
                                    isRepriseDeMain[tCard.suit.value][tCard.rank.value] = true
                                }
                                else -> {}
                            }
                        }
                    }
                }
            } else if (tCard.value != TCard.Value.excuse) {
                // atouts
                val reprises = EnumSet.noneOf(TCard.TrumpRank::class.java)
                // Collects trump ranks from the highest down to the current trump for the reprise
                // count below.
                for (r in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                    if (r < tCard.trumpRank) {
                        break
                    }
                    reprises.add(r)
                }
                for (r in reprises.reversed().reversed()) {
                    if (hasCardInAtout[tCard.trumpRank.value]) {
                        if (r === tCard.trumpRank) {
                            ++numOfReprisesDeMainInAtout
                        }
                    } else
                        break
                }
            }
        }
        // A suit is counted as a king or as a queen-cavalier pair, never both.
        numOfDC = 0
        numOfRois = 0
        for (suit in TCard.Suit.allColorValues()) {
            if (hasCardInCouleur[suit.value][TCard.Rank.king.value]) {
                ++numOfRois
            } else if (hasCardInCouleur[suit.value][TCard.Rank.queen.value] &&
                hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]
            ) {
                ++numOfDC
            }
        }
        // Suit orderings are recomputed from the fresh counts; the sorters read the arrays filled
        // above, so these sorts must follow them.
        couleursTrieesParLongueur = TCard.Suit.allColorValues()
        couleursTrieesParLongueur.sortWith(sorterForSuitByNumOfCards())
        // Honour points weight a suit's top cards. Example: king, queen and jack give 450 + 35 +
        // 15 = 500; queen and cavalier without king give 400.
        for (suit in TCard.Suit.allColorValues()) {
            if (hasCardInCouleur[suit.value][TCard.Rank.king.value]) {
                numOfHonneursPointsInCouleur[suit.value] += 450
                if (hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                    numOfHonneursPointsInCouleur[suit.value] += 35
                }
                if (hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]) {
                    numOfHonneursPointsInCouleur[suit.value] += 25
                }
                if (hasCardInCouleur[suit.value][TCard.Rank.jack.value]) {
                    numOfHonneursPointsInCouleur[suit.value] += 15
                }
            } else {
                if (hasCardInCouleur[suit.value][TCard.Rank.queen.value] &&
                    hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]
                ) {
                    numOfHonneursPointsInCouleur[suit.value] += 400
                    if (hasCardInCouleur[suit.value][TCard.Rank.jack.value]) {
                        numOfHonneursPointsInCouleur[suit.value] += 15
                    }
                } else if (hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                    numOfHonneursPointsInCouleur[suit.value] += 350
                } else if (hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]) {
                    numOfHonneursPointsInCouleur[suit.value] += 250
                    if (hasCardInCouleur[suit.value][TCard.Rank.jack.value]) {
                        numOfHonneursPointsInCouleur[suit.value] += 15
                    }
                } else if (hasCardInCouleur[suit.value][TCard.Rank.jack.value]) {
                    numOfHonneursPointsInCouleur[suit.value] += 150
                }
            }
        }
        // Total reprises across the four suits, summed after all per-suit counts are final.
        for (suit in TCard.Suit.allColorValues()) {
            numOfReprisesDeMainInCouleurs += numOfReprisesDeMainInCouleur[suit.value]
        }
        couleursTrieesParLongueurDuChien = TCard.Suit.allColorValues()
        couleursTrieesParLongueurDuChien.sortWith(sorterForSuitByNumOfCardsInChien())
        couleursTrieesHonneursPointsInCouleur = TCard.Suit.allColorValues()
        couleursTrieesHonneursPointsInCouleur.sortWith(sorterForSuitByHonneursPoints())
        couleursTrieesHonneursPointsHorsRoiInCouleur = TCard.Suit.allColorValues()
        couleursTrieesHonneursPointsHorsRoiInCouleur.sortWith(sorterForSuitByHonneursPointsHorsRoi())
    }

    companion object {
        const val debugFakeAsideMode = false
    }

    /**
     * Takes the round from the strategy; round must be non-null here or construction fails.
     */
    init {
        instance = strategy
        vectorFailed = IntArray(1)
        round = strategy.round!!
        isSmallgame = strategy.isSmallgame
        isSet21 = strategy.isSet21
    }
}
