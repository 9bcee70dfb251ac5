package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGameType
import kotlin.Pair

/**
 * Holds per-hand counts and per-suit arrays indexed by TCard.Suit.value; calcCouleurLongue and
 * calcNumOfCoupesMax only read them, so they must be filled for the current hand before either is
 * called.
 */
internal class TStrategySetAside
{
    // Description du jeu
    private var numOfAtouts = 0							// nombre d'atouts
    private var numOfAtoutsHorsExcuse = 0				// nombre d'atouts sans l'excuse
    private var numOfAtoutsInChien = 0					// nombre d'atouts au chien
    private var numOfAtoutsMajeurs = 0					// nombre d'atouts majeurs
    private var numOfAtoutsMoyens = 0					// nombre d'atouts moyens
    private var numOfDC = 0								// nombre de DC
    private var numOfRois = 0							// nombre de rois
    private var numOfCouleursBlanches = 0				// nombre de couleurs blanches
    private var numOfCouleursBlanchesHorsSingleton = 0	// nombre de couleurs blanches hors singleton
    private var hasExcuse = false							// a l'excuse
    private var hasPetit = false							// a le petit
    private var numOfReprisesDeMainInCouleurs = 0		// nombre de reprises de main dans les couleurs
    private var numOfReprisesDeMainInCouleur = IntArray(0)
    private var numOfCardsInCouleur = IntArray(0)
    private var numOfCartesBassesInCouleur = IntArray(0)
    private var hasCardInCouleur = arrayOf<BooleanArray>()
    private var numOfCardsInChien = IntArray(0)
    private var numOfHonneursPointsInCouleur = IntArray(0)
    private var numOfSequencesInCouleur = IntArray(0)
    private var sequenceMaxInCouleur = IntArray(0)
    private var sequenceMaxRangInCouleur = arrayOf<TCard.Rank>()

    // Walks the colour suits in allColorValues order and keeps a running best; a later suit
    // replaces the current one only when a rule below prefers it, so on a full tie the first suit
    // seen stays.
    private fun calcCouleurLongue(numOfLonguesDeMemeLongeur: Int): TCard.Suit
    {
        var couleurLongue = TCard.Suit.undefined	// couleur longue

        TCard.Suit.allColorValues().forEach {   val suit = it

            // Longueur
            if (couleurLongue == TCard.Suit.undefined)
            {
                // The first suit visited always becomes the candidate, so the result is undefined
                // only if allColorValues yields no suit.
                couleurLongue = suit
            }
            else if (numOfCardsInCouleur[suit.value] < numOfCardsInCouleur[couleurLongue.value])
            {
                // NOP
            }
            else if (numOfCardsInCouleur[suit.value] > numOfCardsInCouleur[couleurLongue.value])
            {
                // Beaucoup d'atouts : la couleur plus longue n'est retenue qu'avec des honneurs
                if (numOfAtoutsHorsExcuse < 12 || numOfHonneursPointsInCouleur[suit.value] > 0)
                {
                    // With 12 or more trumps outside the excuse, a strictly longer suit without
                    // honour points does not displace the current one; e.g. 13 trumps, a 4-card
                    // suit with no honours does not replace a 3-card suit.
                    couleurLongue = suit
                }
            }
            else if (numOfLonguesDeMemeLongeur < 3 && numOfAtoutsInChien == 1 && numOfAtoutsHorsExcuse <= 7 && numOfHonneursPointsInCouleur[couleurLongue.value] >= 250 && numOfHonneursPointsInCouleur[suit.value] < 450 ||
                    numOfLonguesDeMemeLongeur < 3 && numOfAtoutsInChien == 0 && numOfAtoutsHorsExcuse <= 8 && numOfHonneursPointsInCouleur[couleurLongue.value] >= 250 && numOfHonneursPointsInCouleur[suit.value] < 450)
            {
                // Honneurs dans la nouvelle couleur
                if (numOfHonneursPointsInCouleur[suit.value] > numOfHonneursPointsInCouleur[couleurLongue.value] ||
                        hasCardInCouleur[couleurLongue.value][TCard.Rank.king.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value] && numOfCardsInCouleur[couleurLongue.value] >= 6)
                {
                    // Sans modification de la couleur longue
                }
                else if (numOfHonneursPointsInCouleur[suit.value] == numOfHonneursPointsInCouleur[couleurLongue.value])
                {
                    // Séquence majeure
                    if (numOfSequencesInCouleur[couleurLongue.value] == 0 || sequenceMaxInCouleur[couleurLongue.value] < 3 || sequenceMaxRangInCouleur[couleurLongue.value] < TCard.Rank.ten)
                    {
                        // Equal honours and no strong sequence in the current suit: the tie goes
                        // to the suit with fewer cards in the chien.
                        if (numOfCardsInChien[suit.value] < numOfCardsInChien[couleurLongue.value])
                        {
                            // Assignment happens only inside the forEach lambda on the captured
                            // var, so each iteration compares against the suit chosen so far, not
                            // the first one.
                            couleurLongue = suit
                        }
                    }
                    else if (numOfSequencesInCouleur[suit.value] < numOfSequencesInCouleur[couleurLongue.value])
                    {
                        // Sans modification de la couleur longue
                    }
                    else if (numOfSequencesInCouleur[suit.value] > numOfSequencesInCouleur[couleurLongue.value])
                    {
                        couleurLongue = suit
                    }
                    else if (sequenceMaxInCouleur[suit.value] < sequenceMaxInCouleur[couleurLongue.value])
                    {
                        // Sans modification de la couleur longue
                    }
                    else if (sequenceMaxInCouleur[suit.value] > sequenceMaxInCouleur[couleurLongue.value])
                    {
                        // A longer top sequence alone is not enough; it must also have fewer cards
                        // in the chien to win.
                        if (numOfCardsInChien[suit.value] < numOfCardsInChien[couleurLongue.value])
                        {
                            couleurLongue = suit
                        }
                    }
                    else if (sequenceMaxRangInCouleur[suit.value] > sequenceMaxRangInCouleur[couleurLongue.value])
                    {
                        couleurLongue = suit
                    }
                }
                else
                {
                    // Reached when the new suit has fewer honour points than the current one,
                    // which then yields to it; this is the opposite of the equal-length branch
                    // further down.
                    couleurLongue = suit
                }
            }
            else
            {
                // Honneurs dans la nouvelle couleur
                if (numOfHonneursPointsInCouleur[suit.value] < numOfHonneursPointsInCouleur[couleurLongue.value] && numOfHonneursPointsInCouleur[couleurLongue.value] > 150)
                {
                    // Sans modification de la couleur longue
                }
                else if (numOfHonneursPointsInCouleur[suit.value] == numOfHonneursPointsInCouleur[couleurLongue.value])
                {
                    // Séquence majeure
                    if (numOfSequencesInCouleur[couleurLongue.value] == 0 || sequenceMaxInCouleur[couleurLongue.value] < 3 || sequenceMaxRangInCouleur[couleurLongue.value] < TCard.Rank.ten)
                    {
                        // Same tie-breaking ladder as the special equal-length branch above:
                        // sequence count, then longest sequence, then its top rank, with chien
                        // count deciding when the current suit has no sequence of 3 reaching at
                        // least ten.
                        if (numOfCardsInChien[suit.value] < numOfCardsInChien[couleurLongue.value])
                        {
                            couleurLongue = suit
                        }
                    }
                    else if (numOfSequencesInCouleur[suit.value] < numOfSequencesInCouleur[couleurLongue.value])
                    {
                        // Sans modification de la couleur longue
                    }
                    else if (numOfSequencesInCouleur[suit.value] > numOfSequencesInCouleur[couleurLongue.value])
                    {
                        couleurLongue = suit
                    }
                    else if (sequenceMaxInCouleur[suit.value] < sequenceMaxInCouleur[couleurLongue.value])
                    {
                        // Sans modification de la couleur longue
                    }
                    else if (sequenceMaxInCouleur[suit.value] > sequenceMaxInCouleur[couleurLongue.value])
                    {
                        if (numOfCardsInChien[suit.value] < numOfCardsInChien[couleurLongue.value])
                        {
                            couleurLongue = suit
                        }
                    }
                    else if (sequenceMaxRangInCouleur[suit.value] > sequenceMaxRangInCouleur[couleurLongue.value])
                    {
                        couleurLongue = suit
                    }
                }
                else
                {
                    // Equal length with more honour points, or with fewer while the current suit
                    // holds 150 points or less, moves the choice to the new suit.
                    couleurLongue = suit
                }
            }
        }

        return couleurLongue
    }

    // Returns the maximum number of cuts (0 to 3) together with whether trumps are judged
    // sufficient; the bool is set on every path, so it is always initialised when returned.
    private fun calcNumOfCoupesMax(couleurLongue: TCard.Suit, numOfCoupes: Int, numOfLonguesDeMemeLongeur: Int): Pair<Int, Boolean>
    {
        // Starting value; every branch of the when overwrites it before the return.
        var numOfCoupesMax = 3
        var atoutsSuffisants: Boolean

        when (game.gameType)
        {
            TGameType.players3 ->   // Jeu à 3
            {
                atoutsSuffisants = numOfAtouts >= 10 && numOfAtoutsMajeurs >= 3 && numOfAtoutsMoyens >= 6
                // Three-player rule: sufficient needs 10+ trumps with 3 majors and 6 middle; then
                // 15+ trumps gives 3, otherwise 2; insufficient always gives 1.
                numOfCoupesMax = if (atoutsSuffisants && numOfAtouts >= 15) 3 else if (atoutsSuffisants && numOfAtouts >= 10) 2 else 1
            }

            TGameType.players5 ->   // Jeu à 5
            {
                atoutsSuffisants = numOfAtouts >= 6 && numOfAtoutsMajeurs >= 2 && numOfAtoutsMoyens >= 2
                // Five-player rule: 6+ trumps with 2 majors and 2 middle is sufficient; 10+ then
                // gives 3 cuts, else 2; insufficient gives 1.
                numOfCoupesMax = if (atoutsSuffisants && numOfAtouts >= 10) 3 else if (atoutsSuffisants && numOfAtouts >= 6) 2 else 1
            }

            else ->
            {
                // Assez d'atouts selon leur nombre, leur force et la longueur de la couleur longue
                if (numOfAtouts >= 11)
                {
                    // The later ifs only ever raise atoutsSuffisants to true, so a longer
                    // couleurLongue relaxes the majeurs/moyens requirement; e.g. 11 trumps, 1
                    // major, 1 middle and 7 cards in the long suit count as sufficient.
                    atoutsSuffisants = numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 3
                    if (numOfCardsInCouleur[couleurLongue.value] >= 5 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 2)
                        atoutsSuffisants = true
                    if (numOfCardsInCouleur[couleurLongue.value] >= 7 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 1)
                        atoutsSuffisants = true
                }
                else if (numOfAtouts >= 10)
                {
                    atoutsSuffisants = numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 4
                    if (numOfCardsInCouleur[couleurLongue.value] >= 6 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 2)
                        atoutsSuffisants = true
                    if (numOfCardsInCouleur[couleurLongue.value] >= 8 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 1)
                        atoutsSuffisants = true
                }
                else if (numOfAtouts > 8)
                {
                    atoutsSuffisants = numOfAtoutsMajeurs >= 2 && numOfAtoutsMoyens >= 4
                    if (numOfCardsInCouleur[couleurLongue.value] >= 7 && numOfAtoutsMajeurs >= 1 && numOfCartesBassesInCouleur[couleurLongue.value] >= 6)
                        atoutsSuffisants = true
                    if (numOfCardsInCouleur[couleurLongue.value] >= 7 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 2)
                        atoutsSuffisants = true
                    if (numOfCardsInCouleur[couleurLongue.value] >= 9 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 1)
                        atoutsSuffisants = true
                }
                else
                {
                    // This branch covers 8 trumps or fewer; the first checks need exactly 8, while
                    // a 9+ or 11+ card long suit can still make fewer trumps sufficient.
                    atoutsSuffisants = numOfAtouts == 8 && numOfAtoutsMajeurs >= 3 && numOfAtoutsMoyens >= 4
                    if (numOfAtouts == 8 && numOfAtoutsMajeurs >= 3 && numOfAtoutsMoyens >= 3)
                    {
                        if (numOfRois >= 2 || numOfRois == 1 && numOfDC >= 1)
                            atoutsSuffisants = true
                    }
                    if (numOfAtouts == 8 && numOfAtoutsMajeurs >= 2 && numOfCardsInCouleur[couleurLongue.value] >= 7 && numOfCartesBassesInCouleur[couleurLongue.value] >= 6)
                        atoutsSuffisants = true
                    if (numOfCardsInCouleur[couleurLongue.value] >= 9 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 2)
                        atoutsSuffisants = true
                    if (numOfCardsInCouleur[couleurLongue.value] >= 11 && numOfAtoutsMajeurs >= 1 && numOfAtoutsMoyens >= 1)
                        atoutsSuffisants = true
                }

                var numOfCoupesAtouts: Int
                if (atoutsSuffisants)
                {
                    // Three cuts only with 12+ trumps, 11+ with a 7-card long suit, or 10+ with an
                    // 8-card long suit.
                    if (numOfAtouts < 12 && (numOfAtouts < 11 || numOfCardsInCouleur[couleurLongue.value] < 7) && (numOfAtouts < 10 || numOfCardsInCouleur[couleurLongue.value] < 8))
                    {
                        // With 11 trumps, any reprise in the long suit or 6+ cards in it goes
                        // straight to 2 cuts.
                        if (numOfAtouts < 11 || numOfReprisesDeMainInCouleur[couleurLongue.value] < 1 && numOfCardsInCouleur[couleurLongue.value] < 6)
                        {
                            if (numOfAtouts >= 10 &&
                                    (numOfReprisesDeMainInCouleur[couleurLongue.value] >= 1 && !hasPetit ||
                                    numOfReprisesDeMainInCouleur[couleurLongue.value] >= 2 && hasPetit ||
                                    numOfCardsInCouleur[couleurLongue.value] >= 7 ||
                                    numOfReprisesDeMainInCouleur[couleurLongue.value] == 1 && hasPetit && numOfCartesBassesInCouleur[couleurLongue.value] >= 5 ||
                                    numOfAtoutsMajeurs >= 3 && numOfAtoutsMoyens >= 7 ||
                                    numOfAtoutsMajeurs >= 3 && numOfAtoutsMoyens >= 6 && !hasPetit))
                            {
                                numOfCoupesAtouts = 2
                            }
                            else if ((numOfAtouts < 9 || (numOfReprisesDeMainInCouleur[couleurLongue.value] != 1 || numOfAtoutsMoyens < 6) &&
                                            (numOfReprisesDeMainInCouleur[couleurLongue.value] <= 1 || numOfAtoutsMoyens < 5) &&
                                            numOfCardsInCouleur[couleurLongue.value] < 8) &&
                                    (numOfAtouts < 8 || (numOfReprisesDeMainInCouleur[couleurLongue.value] != 1 || numOfAtoutsMoyens < 6 || hasPetit) &&
                                            (numOfReprisesDeMainInCouleur[couleurLongue.value] <= 1 || numOfAtoutsMoyens < 5 || hasPetit) &&
                                            (numOfReprisesDeMainInCouleur[couleurLongue.value] <= 1 || numOfReprisesDeMainInCouleurs < 3 || numOfAtoutsMoyens < 5) &&
                                            numOfCardsInCouleur[couleurLongue.value] < 8 &&
                                            (numOfCardsInCouleur[couleurLongue.value] < 7 || numOfAtoutsMajeurs < 2 || numOfAtoutsMoyens < 3 || hasPetit && hasExcuse)) &&
                                    (numOfAtouts < 7 || (numOfReprisesDeMainInCouleur[couleurLongue.value] < 2 || numOfAtoutsMoyens < 5 || hasPetit) &&
                                            numOfCardsInCouleur[couleurLongue.value] < 9) &&
                                    (numOfAtouts < 8 || numOfAtoutsHorsExcuse - numOfAtoutsMoyens < 4))
                            {
                                numOfCoupesAtouts = 1
                            }
                            else
                            {
                                numOfCoupesAtouts = 2
                            }
                        }
                        else
                        {
                            numOfCoupesAtouts = 2
                        }
                    }
                    else
                    {
                        numOfCoupesAtouts = 3
                    }

                    // Le petit sans roi ni DC
                    if (hasPetit && numOfRois + numOfDC == 0)
                    {
                        if (numOfAtouts == 10 && (numOfAtoutsMajeurs < 2 || numOfAtoutsMoyens < 5) ||
                                numOfAtouts == 9 && hasExcuse && (numOfAtoutsMajeurs < 2 || numOfAtoutsMoyens < 5) ||
                                numOfAtouts == 9 && !hasExcuse)
                        {
                            // The petit without any king or DC, with 9 or 10 trumps lacking
                            // strength, allows no cut at all, overriding the count chosen above.
                            numOfCoupesAtouts = 0
                        }
                    }
                }
                else if (numOfCoupes == 0)
                {
                    if (hasPetit)
                    {
                        numOfCoupesAtouts = 1
                    }
                    else
                    {
                        // Répartition des rois et des dames sans cavalier
                        var roi = 0
                        var dame = 0

                        TCard.Suit.allColorValues().forEach {
                            // when(true) picks the first true case: a suit with the king counts
                            // only as roi; dame counts a queen without king or cavalier.
                            when (true)
                            {
                                hasCardInCouleur[it.value][TCard.Rank.king.value] -> ++roi
                                !hasCardInCouleur[it.value][TCard.Rank.king.value] && hasCardInCouleur[it.value][TCard.Rank.queen.value] && !hasCardInCouleur[it.value][TCard.Rank.cavalier.value] -> ++dame
                            }
                        }

                        // Bare queens with no king and 7+ trumps allow 2 cuts; e.g. roi 0, dame 2,
                        // 7 trumps gives 2, otherwise 1.
                        numOfCoupesAtouts = if (roi == 0 && dame >= 2 && numOfAtouts >= 7) 2 else 1
                        if (roi == 2 && numOfCardsInCouleur[couleurLongue.value] >= 5 && numOfReprisesDeMainInCouleur[couleurLongue.value] >= 1 && numOfLonguesDeMemeLongeur >= 3 && numOfAtouts >= 8)
                        {
                            numOfCoupesAtouts = 2
                        }
                    }
                }
                else
                {
                    if (numOfAtouts < 13 && (numOfAtouts < 11 || numOfReprisesDeMainInCouleur[couleurLongue.value] < 1) && (numOfAtouts <= 9 || numOfReprisesDeMainInCouleur[couleurLongue.value] < 2))
                    {
                        // Here numOfAtouts includes the excuse, unlike numOfAtoutsHorsExcuse -
                        // numOfAtoutsMoyens used elsewhere; exactly 7 or 8 trumps with 4+
                        // non-middle trumps gives 2.
                        numOfCoupesAtouts = if (numOfAtouts > 8 || numOfAtouts - numOfAtoutsMoyens < 4 || numOfAtouts < 7) 1 else 2
                    }
                    else
                    {
                        numOfCoupesAtouts = 2
                    }
                }

                // Couleurs blanches
                when (numOfCouleursBlanches)
                {
                    1 ->
                    {
                        if (!atoutsSuffisants && numOfAtouts >= 8 && numOfAtoutsHorsExcuse - numOfAtoutsMoyens >= 4 &&
                                numOfCardsInCouleur[couleurLongue.value] >= 5 && numOfCouleursBlanchesHorsSingleton == 1)
                        {
                            numOfCoupesAtouts = 2
                        }
                    }

                    2 ->
                    {
                        if (numOfAtouts < 10 && (numOfAtouts >= 9 && !hasPetit ||
                                        numOfAtouts >= 8 && !hasPetit && numOfAtoutsMajeurs >= 2 && numOfAtoutsMoyens >= 5 ||
                                        numOfAtouts >= 8 && numOfAtoutsHorsExcuse - numOfAtoutsMoyens >= 4 && numOfCardsInCouleur[couleurLongue.value] >= 6 && numOfCouleursBlanchesHorsSingleton >= 1))
                        {
                            numOfCoupesAtouts = 2
                        }
                    }

                    3 ->
                    {
                        if (hasCardInCouleur[couleurLongue.value][TCard.Rank.king.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value] &&
                                hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.jack.value])
                        {
                            // With three void suits and king, queen, cavalier and jack in the long
                            // suit, the maximum is 0; this value is carried into numOfCoupesAtouts
                            // just below.
                            numOfCoupesMax = 0
                        }
                        else if ((numOfAtouts < 11 || numOfCardsInCouleur[couleurLongue.value] < 7) && (numOfAtouts < 10 || numOfCardsInCouleur[couleurLongue.value] < 8))
                        {
                            if (numOfAtouts < 12)
                            {
                                // Inside this branch numOfCoupesMax still holds the earlier
                                // game-type value (3) unless set here, so 12+ trumps keeps 3.
                                numOfCoupesMax = if (numOfAtouts >= 10) 2 else numOfCoupesAtouts
                            }
                        }

                        if (atoutsSuffisants || numOfAtouts < 8 || numOfAtoutsMajeurs > 1 || numOfAtoutsMoyens > 4 || hasPetit || numOfCardsInCouleur[couleurLongue.value] < 6)
                        {
                            numOfCoupesAtouts = numOfCoupesMax
                        }
                        else
                        {
                            numOfCoupesAtouts = 2
                        }
                    }
                }

                // Le petit avec peu d'atouts majeurs et une couleur longue
                if ((numOfAtouts <= 10 && hasExcuse || numOfAtouts < 10) && numOfAtoutsMajeurs <= 2 && hasPetit && numOfCardsInCouleur[couleurLongue.value] >= 5)
                {
                    // Counts other 4-card suits lacking the king and not holding both queen and
                    // cavalier; two of them, 2+ reprises and fewer than 2 voids force no cut.
                    var numOfCouleursDe4 = 0

                    TCard.Suit.allColorValues().forEach {
                        if (it != couleurLongue && !hasCardInCouleur[it.value][TCard.Rank.king.value] &&
                                (!hasCardInCouleur[it.value][TCard.Rank.queen.value] || !hasCardInCouleur[it.value][TCard.Rank.cavalier.value]) &&
                                numOfCardsInCouleur[it.value] == 4)
                        {
                            ++numOfCouleursDe4
                        }
                    }

                    numOfCoupesMax = if (numOfCouleursDe4 == 2 && numOfReprisesDeMainInCouleurs >= 2 && numOfCouleursBlanches < 2) 0 else numOfCoupesAtouts
                }
                else
                {
                    // From here numOfCoupesMax mirrors numOfCoupesAtouts, so the void-suit value
                    // set for three voids is overwritten by this assignment.
                    numOfCoupesMax = numOfCoupesAtouts
                }

                // Couleur longue courte mais bien garnie en honneurs
                if (numOfAtouts <= 11 && numOfCardsInCouleur[couleurLongue.value] <= 4 &&
                        (hasCardInCouleur[couleurLongue.value][TCard.Rank.king.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value] ||
                        hasCardInCouleur[couleurLongue.value][TCard.Rank.king.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value] && hasCardInCouleur[couleurLongue.value][TCard.Rank.jack.value]))
                {
                    // A long suit of 4 cards or fewer with K-Q-C or K-C-J and 11 trumps or fewer
                    // caps the result at 1, applied last so it wins over every earlier rule.
                    numOfCoupesMax = 1
                }
            }
        }

        return Pair(numOfCoupesMax, atoutsSuffisants)
    }
}
