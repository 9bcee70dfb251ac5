/*
 * Holds the analysis of one player's hand and the chien for choosing the cards to set aside. It
 * tracks trump counts, per-suit tallies indexed by suit value, and several suit orderings. The
 * private comparators read the per-suit arrays, so those arrays must be sized to cover every suit
 * value before any comparator runs. Each comparator ends its tie-breaks on suit value, so two
 * distinct suits never compare equal and sorting is deterministic.
 */
package com.talvemex.android.jeudetarot.TGame

class TStrategySetAside {

    lateinit var game: TGame
    lateinit var round: TRound

    /**
     * Stays undefined until assigned, like the two position fields below.
     */
    var playerNo: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var playerCards: ArrayList<TCard> = ArrayList()

    //p chien
    var chienCards: ArrayList<TCard> = ArrayList()
    var aside: TAside = TAside(6)

    var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    var joueurSuivantPreneur: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    //p atout
    var numOfAtouts: Int = 0
    var hasExcuse: Boolean = false
    var hasPetit: Boolean = false
    var numOfOudlers: Int = 0

    var numOfAtoutsSup15: Int = 0
    var numOfAtoutsMoyens: Int = 0
    var numOfAtoutsMajeurs: Int = 0
    var numOfAtoutsHorsExcuse: Int = 0

    var numOfAtoutsInChien: Int = 0
    var numOfReprisesDeMainInAtout: Int = 0

    //p couleur
    var numOfCardsInCouleur: IntArray = IntArray(0)
    var hasRepriseDeMainInCouleur: BooleanArray = BooleanArray(0)

    var isCouleurBlanche: BooleanArray = BooleanArray(0)
    var hasCardInAtout: BooleanArray = BooleanArray(0)
    /**
     * Two-level arrays are indexed [suit value][rank value], as the king lookup in
     * sorterForSuitByHonneursPointsHorsRoi shows.
     */
    var hasCardInCouleur: Array<BooleanArray> = Array(0) { _ -> BooleanArray(0) }
    var isCardInChien: Array<BooleanArray> = Array(0) { _ -> BooleanArray(0) }
    var isRepriseDeMain: Array<BooleanArray> = Array(0) { _ -> BooleanArray(0) }

    var numOfHonneursPointsInCouleur: IntArray = IntArray(0)
    var numOfSequencesInCouleur: IntArray = IntArray(0)
    var sequenceMaxInCouleur: IntArray = IntArray(0)
    var sequenceMaxRangInCouleur: Array<TCard.Rank> = arrayOf<TCard.Rank>()
    var numOfCardsInChien: IntArray = IntArray(0)
    var numOfReprisesDeMainInCouleur: IntArray = IntArray(0)
    var plusBasseCarteInCouleurRang: Array<TCard.Rank> = arrayOf<TCard.Rank>()
    var couleurTraitee: BooleanArray = BooleanArray(0)

    var numOfCouleursBlanches: Int = 0
    var numOfReprisesDeMainInCouleurs: Int = 0
    var numOfRois: Int = 0
    var numOfDC: Int = 0
    var numOfDamesInChien: Int = 0

    var couleurEcartee: BooleanArray = BooleanArray(0)

    var couleursTrieesParLongueur: Array<TCard.Suit> = arrayOf<TCard.Suit>()
    var couleursTrieesParLongueurDuChien: Array<TCard.Suit> = arrayOf<TCard.Suit>()
    var couleursTrieesHonneursPointsInCouleur: Array<TCard.Suit> = arrayOf<TCard.Suit>()
    var couleursTrieesHonneursPointsHorsRoiInCouleur: Array<TCard.Suit> = arrayOf<TCard.Suit>()

    /**
     * Orders suits by chien card count, fewest first. For example, a suit with 2 chien cards
     * against one with 1 returns 1, so the suit with 1 card sorts earlier.
     */
    private fun sorterForSuitByNumOfCardsInChien(): Comparator<TCard.Suit> {

        return Comparator { suit1, suit2 ->
            (if ((numOfCardsInChien[suit1.value] > numOfCardsInChien[suit2.value]))
                1
            else if ((numOfCardsInChien[suit1.value] < numOfCardsInChien[suit2.value])) -1
            else if (suit1.value > suit2.value) 1
            else if (suit1.value < suit2.value) -1
            else
                0)
        }
    }

    /**
     * Orders suits by honneurs points, lowest first. On equal points the chien comparison is
     * reversed: a suit with more chien cards sorts earlier. For example, with both at 10 points
     * and chien counts 0 against 2, the result is 1, so the suit with 2 chien cards comes first.
     */
    private fun sorterForSuitByHonneursPoints(): Comparator<TCard.Suit> {

        return Comparator { suit1, suit2 ->
            (if ((numOfHonneursPointsInCouleur[suit1.value] > numOfHonneursPointsInCouleur[suit2.value]))
                1
            else if ((numOfHonneursPointsInCouleur[suit1.value] < numOfHonneursPointsInCouleur[suit2.value])) -1
            else if ((numOfCardsInChien[suit1.value] < numOfCardsInChien[suit2.value])) 1
            else if ((numOfCardsInChien[suit1.value] > numOfCardsInChien[suit2.value])) -1
            else if (suit1.value > suit2.value) 1
            else if (suit1.value < suit2.value) -1
            else
                0)
        }
    }

    /**
     * Like the honneurs-points order, but a held king takes 450 off that suit's points before
     * comparing. Unlike sorterForSuitByHonneursPoints, equal points then put fewer chien cards
     * first.
     */
    private fun sorterForSuitByHonneursPointsHorsRoi(): Comparator<TCard.Suit> {

        return Comparator { couleur1, couleur2 ->

            var honneurPoint1 = numOfHonneursPointsInCouleur[couleur1.value]
            // For example, 500 points with the king becomes 50, so this suit sorts before a
            // kingless suit holding 100 points.
            if (hasCardInCouleur[couleur1.value][TCard.Rank.king.value]) honneurPoint1 -= 450

            var honneurPoint2 = numOfHonneursPointsInCouleur[couleur2.value]
            if (hasCardInCouleur[couleur2.value][TCard.Rank.king.value]) honneurPoint2 -= 450


            (if (honneurPoint1 > honneurPoint2)
                1
            else if (honneurPoint1 < honneurPoint2) -1
            else if ((numOfCardsInChien[couleur1.value] > numOfCardsInChien[couleur2.value])) 1
            else if ((numOfCardsInChien[couleur1.value] < numOfCardsInChien[couleur2.value])) -1
            else if (couleur1.value > couleur2.value) 1
            else if (couleur1.value < couleur2.value) -1
            else
                0)
        }
    }

    /**
     * Orders suits by card count in hand, shortest first. Equal lengths fall back to honneurs
     * points, then to suit value.
     */
    private fun sorterForSuitByLC(): Comparator<TCard.Suit> {

        return Comparator { suit1, suit2 ->
            (if ((numOfCardsInCouleur[suit1.value] > numOfCardsInCouleur[suit2.value]))
                1
            else if ((numOfCardsInCouleur[suit1.value] < numOfCardsInCouleur[suit2.value])) -1
            else if (numOfHonneursPointsInCouleur[suit1.value] > numOfHonneursPointsInCouleur[suit2.value]) 1
            else if (numOfHonneursPointsInCouleur[suit1.value] < numOfHonneursPointsInCouleur[suit2.value]) -1
            else if (suit1.value > suit2.value) 1
            else if (suit1.value < suit2.value) -1
            else
                0)
        }
    }

    /**
     * Orders cards by ascending value. Cards of equal value compare as 0, so their relative order
     * comes from the sort itself.
     */
    private fun sorterForCardByValue(): Comparator<TCard> {

        return Comparator { card1, card2 ->
            (if (card1.value > card2.value)
                1
            else if (card1.value < card2.value) -1
            else
                0)
        }
    }


}
