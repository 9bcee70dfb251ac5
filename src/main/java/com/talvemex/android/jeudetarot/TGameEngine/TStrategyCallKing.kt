/*
 * Chooses the card, almost always a king, that a seat calls, working from that seat's initial hand
 * in the round. callKing stores the seat, round and game, copies the hand through commonInit, then
 * counts suit lengths, weighted honours and trumps. These counts live in fields because
 * sorterForSuitByNumOfCards reads them during each comparison, so they must be filled in before
 * any sort. A fixed cascade of rules then returns at the first match and ends in fallbacks.
 */
package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerCards
import com.talvemex.android.jeudetarot.TGame.TRound

class TStrategyCallKing {

    /**
     * Assigned only in callKing; reading round before then throws.
     */
    lateinit var round : TRound
    lateinit var game : TGame

    var playerNo = TPlayer.NoPosition.undefined
    var playerCards = ArrayList<TCard>()

    /**
     * Both arrays are indexed by suit value and rebuilt on every callKing.
     */
    var numOfCardsInCouleur = IntArray(4) // nombre de cartes dans chaque couleur
    var numOfHonneursPointsInCouleur = IntArray(4) // points d'honneurs dans chaque couleur

    fun callKing(no: TPlayer.NoPosition, unfavorableKing: Boolean, rnd: TRound, gme: TGame): TCard {
        playerNo = no
        round = rnd
        game = gme

        commonInit()

        // Without fresh arrays, counts from an earlier call on the same object would add to this
        // hand's counts.
        numOfCardsInCouleur = IntArray(4) // nombre de cartes dans chaque couleur
        numOfHonneursPointsInCouleur = IntArray(4) // points d'honneurs dans chaque couleur

        val hasRoi = BooleanArray(4) { false }
        val hasDame = BooleanArray(4) { false }
        val hasCavalier = BooleanArray(4) { false }
        val hasValet = BooleanArray(4) { false }

        var numOfPoints = 0
        var numOfAtouts = 0 // atouts hors excuse
        var numOfHonneurs = 0 // bouts (21, petit, excuse)

        // Every card adds its scorePoints to numOfPoints, the excuse included. trump21 and trump1
        // count both as trumps and as honneurs, while the excuse counts only as an honneur. In a
        // suit, each card adds one to the length, and kings, queens, cavaliers and jacks add 450,
        // 350, 250 and 150 to its weight; king, queen and a low card give length 3 and weight 800.
        for (c in playerCards) {
            numOfPoints += c.scorePoints
            if (c.isTrump) {
                when (c.value) {
                    TCard.Value.trump21 -> { numOfHonneurs++; numOfAtouts++ }
                    TCard.Value.trump1 -> { numOfHonneurs++; numOfAtouts++ }
                    TCard.Value.excuse -> numOfHonneurs++
                    else -> numOfAtouts++
                }
            } else {
                when (c.rank) {
                    TCard.Rank.king -> {
                        numOfCardsInCouleur[c.suit.value]++
                        numOfHonneursPointsInCouleur[c.suit.value] += 450
                        hasRoi[c.suit.value] = true
                    }
                    TCard.Rank.queen -> {
                        numOfCardsInCouleur[c.suit.value]++
                        numOfHonneursPointsInCouleur[c.suit.value] += 350
                        hasDame[c.suit.value] = true
                    }
                    TCard.Rank.cavalier -> {
                        numOfCardsInCouleur[c.suit.value]++
                        numOfHonneursPointsInCouleur[c.suit.value] += 250
                        hasCavalier[c.suit.value] = true
                    }
                    TCard.Rank.jack -> {
                        numOfCardsInCouleur[c.suit.value]++
                        numOfHonneursPointsInCouleur[c.suit.value] += 150
                        hasValet[c.suit.value] = true
                    }
                    else -> numOfCardsInCouleur[c.suit.value]++
                }
            }
        }

        // Calls the first king held, in allColorValues order. Failing that, it calls the king of
        // the longest suit; because the ascending sort is reversed, ties go to the lighter weight
        // and then to the higher suit value.
        if (unfavorableKing) {
            // demander un roi deja maitre
            for (c in TCard.Suit.allColorValues()) {
                if (hasRoi[c.value])
                    return TCard(c, TCard.Rank.king)
            }

            // demander un roi d'une couleur choisie en fonction du nombre de cartes dans cette couleur (le plus de cartes en premier)
            val sortedCouleur = TCard.Suit.allColorValues()
            sortedCouleur.sortWith(sorterForSuitByNumOfCards())
            val listDescending = sortedCouleur.reversed()
            if (listDescending.isNullOrEmpty().not()) {
                val couleur = listDescending[0]
                return TCard(couleur, TCard.Rank.king)
            }
        }


        TCard.Suit.allColorValues().forEach {
            val numOfCards = numOfCardsInCouleur[it.value]
        }
        // Sorted by ascending length; at equal length the heavier weight comes first. For two
        // 3-card suits, one with a king (450) and one with queen and cavalier (600), the second
        // comes first. The rules below scan this order, so shorter suits are tried first.
        val sortedCouleur = TCard.Suit.allColorValues()
        sortedCouleur.sortWith(sorterForSuitByNumOfCards())

        // en garde sans ou contre avec peu d'atouts, demander le roi d'une couleur vide
        if (round.declarerBid >= TBid.guardWithout && numOfAtouts <= 4) {
            for (couleur in sortedCouleur) {
                if (numOfCardsInCouleur[couleur.value] == 0) {
                    return TCard(couleur, TCard.Rank.king)
                }
            }
        }
        for (couleur in sortedCouleur) {
            // A length of 2 with both queen and cavalier means the suit is exactly queen and
            // cavalier.
            if ((numOfCardsInCouleur[couleur.value] == 2) && !hasRoi[couleur.value] && hasDame[couleur.value] && hasCavalier[couleur.value]) {
                return TCard(couleur, TCard.Rank.king)
            }
        }
        for (couleur in sortedCouleur) {
            // A singleton queen or cavalier.
            if ((numOfCardsInCouleur[couleur.value] == 1) && !hasRoi[couleur.value] && (hasDame[couleur.value] || hasCavalier[couleur.value])) {
                return TCard(couleur, TCard.Rank.king)
            }
        }

        // demander un roi que l'on possede, si l'on a suffisament de points
        if (numOfPoints >= ((TGameConsts.kContratPoints[numOfHonneurs] * 90) / 100)) {
            for (couleur in sortedCouleur) {
                if (hasRoi[couleur.value])
                    return TCard(couleur, TCard.Rank.king)
            }
        }


        // These two rules apply only to bids at or below guard.
        if (round.declarerBid <= TBid.guard) {
            if (numOfAtouts >= 4) {
                // demander le roi d'une couleur sans roi, la plus longue en premier,
                // si sa longueur reste acceptable pour le nombre d'atouts
                for (couleur in sortedCouleur.reversed()) {
                    if (!hasRoi[couleur.value]) {
                        if ((numOfCardsInCouleur[couleur.value] <= 8) && (numOfAtouts >= 10)) {
                            return TCard(couleur, TCard.Rank.king)
                        } else if ((numOfCardsInCouleur[couleur.value] <= 7) && (numOfAtouts >= 7)) {
                            return TCard(couleur, TCard.Rank.king)
                        } else if ((numOfCardsInCouleur[couleur.value] <= 6) && (numOfAtouts >= 6)) {
                            return TCard(couleur, TCard.Rank.king)
                        } else if ((numOfCardsInCouleur[couleur.value] <= 5) && (numOfAtouts >= 5)) {
                            return TCard(couleur, TCard.Rank.king)
                        } else if ((numOfCardsInCouleur[couleur.value] <= 4)) {
                            return TCard(couleur, TCard.Rank.king)
                        }
                    }
                }
            }

            // demander un roi pour une couleur de deux cartes
            for (couleur in sortedCouleur) {
                if ((numOfCardsInCouleur[couleur.value] == 2) && !hasRoi[couleur.value]) {
                    return TCard(couleur, TCard.Rank.king)
                }
            }
        }


        // demander le roi d'une couleur de 1 a 3 cartes sans roi
        for (couleur in sortedCouleur) {
            if ((numOfCardsInCouleur[couleur.value] > 0) && (numOfCardsInCouleur[couleur.value] <= 3) && !hasRoi[couleur.value]) {
                return  TCard(couleur, TCard.Rank.king)
            }
        }

        // demander un roi pour une couleur vide
        for (couleur in sortedCouleur) {
            if (numOfCardsInCouleur[couleur.value] == 0) {
                return TCard(couleur, TCard.Rank.king)
            }
        }

        // demander n'importe quel roi que l'on n'a pas
        for (couleur in sortedCouleur) {
            if (!hasRoi[couleur.value]) {
                return TCard(couleur, TCard.Rank.king)
            }
        }

        // demander une dame d'une couleur ou l'on a des cartes mais pas la dame
        for (couleur in sortedCouleur) {
            if ((numOfCardsInCouleur[couleur.value] > 0) && !hasDame[couleur.value]) {
                return TCard(couleur, TCard.Rank.queen)
            }
        }

        // demander le roi de la couleur la plus courte
        if (sortedCouleur.size > 0) {
            val couleur = sortedCouleur[0]
            return TCard(couleur, TCard.Rank.king)
        }

        // Reached only when allColorValues yields no suits.
        return TCard(TCard.Suit.spades, TCard.Rank.king)
    }

    /**
     * Needs round and playerNo, which callKing sets first. clear drops cards left from an earlier
     * call, and new TCard objects keep the round's list untouched.
     */
    private fun commonInit() {
        playerCards.clear()
        for (c in round.playerInitialCards[playerNo.value].cards) {
            playerCards.add(TCard(c.value))
        }
        playerCards.sortWith(sorterForCardByValue())
    }

    // Tri par nombre de cartes croissant
    fun sorterForSuitByNumOfCards(): Comparator<TCard.Suit> {
        return Comparator { t1, t2 ->
            if (numOfCardsInCouleur[t1.value] > numOfCardsInCouleur[t2.value]) {
                return@Comparator 1
            } else if (numOfCardsInCouleur[t1.value] < numOfCardsInCouleur[t2.value]) {
                return@Comparator -1
            } else {
                // At equal length, the suit with more honour weight sorts first.
                if (numOfHonneursPointsInCouleur[t1.value] < numOfHonneursPointsInCouleur[t2.value]) {
                    return@Comparator 1
                } else if (numOfHonneursPointsInCouleur[t1.value] > numOfHonneursPointsInCouleur[t2.value]) {
                    return@Comparator -1
                } else {
                    // Since false sorts below true, this gives 1, -1 or 0, which orders the suits
                    // by ascending suit value.
                    return@Comparator (t1.value > t2.value).compareTo(t1.value < t2.value)
                }
            }
        }
    }

    /**
     * Orders cards by the integer of their Value, ascending; equal values compare as 0.
     */
    fun sorterForCardByValue(): Comparator<TCard> {
        return Comparator { t1, t2 ->
            if (t1.value.value > t2.value.value) {
                return@Comparator 1
            } else if (t1.value.value < t2.value.value) {
                return@Comparator -1
            } else {
                return@Comparator 0
            }
        }
    }


}
