/*
 * Chooses which colour card a defense seat gives in French tarot: playDefenseDefausseCard runs a
 * long cascade of per-suit tests, returning as soon as one step yields a card, or an undefined
 * card if none does. The private fields hold the trick context, while the shared playerData,
 * playerSavedData, round and strategyPlayCard supply counts, signals and card lookups. An optional
 * bDebordement pass runs first. Then one of two branches runs, split on whether the attack may
 * still hold trumps; each tries to give an honour when bPoserLesPoints is set before falling back
 * to basse cards. bIgnoreTenue lifts the defenseTenueAnnoncee filters, and bRecursive permits one
 * nested call.
 */
package com.talvemex.android.jeudetarot.TGame

class TStrategyPlayCardDefense
{
    // Trick index, always compared with round.numOfCardsInHand. numOfCardsInHand - pli - 1 is the
    // number of tricks after this one, and numOfCardsInHand - pli includes this one, so with 18
    // cards and pli 14 these are 3 and 4. pli equal to numOfCardsInHand - 2 marks the next-to-last
    // trick, which several steps treat specially.
    private var pli: Int = 0
    // Seat making the choice. It is left out whenever partners are counted, and it indexes this
    // seat's own entries in the signal tables.
    private var player = TPlayer.NoPosition.undefined
    // Every seat at the table. It is scanned to count defense seats that still hold trumps, that
    // signalled an honour, or that playerCoupe marks for a suit.
    private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    // Seats still to play in the current trick. It is only read to count the partners after this
    // seat that still hold trumps, and that count raises the trump thresholds for one or two
    // partners.
    private var remainingPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    // Seat that led the trick. The trump-lead analysis that can set bJouerMaitre runs only when
    // joueurType marks this seat as attaque.
    private var entamePlayer = TPlayer.NoPosition.undefined
    // Seat currently winning the trick, or undefined. On the next-to-last trick, if playerCoupe
    // marks this seat in a suit, that suit's haut honneur card is released without the
    // superieur-outside test.
    private var winnerPlayer = TPlayer.NoPosition.undefined
    // Card that led the trick. Its suit and trump status drive both the branch choice and the
    // bJouerMaitre analysis. An undefined lead card lets the main branch run just as a trump lead
    // does.
    private var entameCard = TCard(TCard.Value.undefined)
    // Cards still in hand. They are walked from the end to return a card of a chosen suit in the
    // step for two or more attaqueCoupe suits.
    private var playerRemainingCards: ArrayList<TCard> = ArrayList()
    // Played flags indexed by TCard value. The array starts with size zero, so it must be replaced
    // by one covering every card value before this method runs; otherwise the first lookup throws
    // ArrayIndexOutOfBoundsException.
    private var isCardPlayed = BooleanArray(0)

    /***************************** ******************************** *****************************************************/
    private fun playDefenseDefausseCard(bPoserLesPoints: Boolean, bIgnoreTenue: Boolean, bDebordement: Boolean, bRecursive: Boolean): TCard
    {
        // Check whether every playable suit is held only with masters
        var nSuitMaitre = TCard.Suit.undefined
        // The filter keeps suits with these properties: the hand still holds cards in them,
        // attaqueCoupe is not set, and the hand lacks either isMaitreDansLaCouleur or
        // isSuiteMaitreDansLaCouleur. The nPreneurCoupeProbable suit is skipped while
        // numOfPlisInCouleur is zero for it. Any kept suit that is not maitre clears bAllMaitres
        // and stops the scan. Example: hearts maitre without the suite and clubs not maitre gives
        // false, whatever suits come after.
        var bAllMaitres = true
        var nNoOfMaitreSuits = 0
        for (nCardSuit in TCard.Suit.allColorValues())
        {
            if (!playerData.attaqueCoupe[nCardSuit.value]
                && (strategyPlayCard.numOfPlayerCardsInCouleur(nCardSuit) != 0)
                && (!playerData.isMaitreDansLaCouleur[nCardSuit.value] || !playerData.isSuiteMaitreDansLaCouleur[nCardSuit.value])
                && ((playerData.numOfPlisInCouleur[nCardSuit.value] != 0)
                    || (playerData.nPreneurCoupeProbable == TCard.Suit.undefined)
                    || (playerData.nPreneurCoupeProbable != nCardSuit)))
            {
                if (!playerData.isMaitreDansLaCouleur[nCardSuit.value])
                {
                    bAllMaitres = false
                    break
                }
                // Reached only for suits that are maitre but lack the maitre suite. nSuitMaitre
                // ends on the last such suit in allColorValues order.
                nNoOfMaitreSuits += 1
                nSuitMaitre = nCardSuit
            }
        }

        // bAllMaitres is kept only when at most one suit was counted and isAdversaireAtoutsEpuises
        // holds; two such suits, or adversary trumps still out, clear it. With zero counted suits
        // it can stay true while nSuitMaitre is undefined, and the basse-card step that reads both
        // then does nothing.
        if (bAllMaitres && ((nNoOfMaitreSuits > 1) || !playerData.isAdversaireAtoutsEpuises))
        {
            bAllMaitres = false
        }

        // Counts the colour suits where playPlusBasseCouleurCard yields a card. When exactly one
        // suit does, the queen, cavalier and jack tests add one to the superieur-outside count.
        // Example: 1 basse card against 1 higher card outside fails (1 < 1), but becomes 1 < 2 and
        // the honour is given.
        var nNumOfSuitesWithBasseCard = 0
        for (nCardSuit in TCard.Suit.allColorValues())
        {
            if (strategyPlayCard.playPlusBasseCouleurCard(nCardSuit).value != TCard.Value.undefined)
            {
                nNumOfSuitesWithBasseCard += 1
            }
        }

        // Suits without honours, or short with small honours only
        var nNumOfSuitesWithoutBasseCard = 0
        // Counts suits that are not maitre where playPlusHauteCouleurCard gives nothing, or gives
        // a card below jack while numOfCardsInCouleur is at most 3. Example: a suit topped by a 9
        // counts with three cards but not with four. With two or more such suits, the king of a
        // king-queen in a suit of five or more is held back while pli is 7 or less. A zero count
        // lets a long non-maitre honour go.
        for (nCardSuit in TCard.Suit.allColorValues())
        {
            if (!playerData.isMaitreDansLaCouleur[nCardSuit.value])
            {
                val card1 = strategyPlayCard.playPlusHauteCouleurCard(nCardSuit)
                if ((card1.value == TCard.Value.undefined) || ((card1.rank < TCard.Rank.jack) && (playerData.numOfCardsInCouleur[nCardSuit.value] <= 3)))
                {
                    nNumOfSuitesWithoutBasseCard += 1
                }
            }
        }

        /* Defausse de debordement ...  */
        if (bDebordement)
        {
            // Gate for the bDebordement pass. A suit qualifies when attaqueCoupe is set or
            // numOfPlisInCouleur is zero, and getNumOfCouleurInferieurCardsDehors is positive for
            // its haute card. The three passes inside never read nCardSuit, and the break after
            // them ends the loop. So they run once for the first qualifying suit, and not at all
            // if no suit qualifies.
            for (nCardSuit in TCard.Suit.allColorValues())
            {
                if (!playerData.attaqueCoupe[nCardSuit.value] && (playerData.numOfPlisInCouleur[nCardSuit.value] != 0))
                {
                    continue
                }

                val card1 = strategyPlayCard.playPlusHauteCouleurCard(nCardSuit)
                if ((card1.value == TCard.Value.undefined) || (getNumOfCouleurInferieurCardsDehors(card1) <= 0))
                {
                    continue
                }

                var card2 = TCard(TCard.Value.undefined)
                // A fresh array, sorted with sorterForSuitByLPlusHauteCarte2 and walked in reverse
                // by all three passes, so the suit the sorter puts last is tried first. Each pass
                // replaces card2 only on strictly more scorePoints. On equal points, the suit met
                // first keeps its place.
                val sortedSuitArray = TCard.Suit.allColorValues()
                sortedSuitArray.sortWith(sorterForSuitByLPlusHauteCarte2())

                // First pass: only suits where attaqueCoupe is clear and attaquantAFournit is set.
                // It keeps, across suits, the candidate with the most scorePoints. card2 starts
                // undefined, so the first acceptable card wins by default.
                for (nSuit in sortedSuitArray.reversed())
                {
                    if (playerData.attaqueCoupe[nSuit.value] || !playerData.attaquantAFournit[nSuit.value])
                    {
                        continue
                    }

                    var card3: TCard
                    // Maitre without the maitre suite: the inferieur card of
                    // playPlusBasseCouleurMaitreCard is offered when it has more than 5
                    // scorePoints and beats card2. Failing that, the basse card is tried, but only
                    // if it ranks below that maitre card and still beats card2; otherwise the suit
                    // is skipped.
                    if (playerData.isMaitreDansLaCouleur[nSuit.value] && !playerData.isSuiteMaitreDansLaCouleur[nSuit.value])
                    {
                        val card4 = strategyPlayCard.playPlusBasseCouleurMaitreCard(nSuit)
                        if (card4.value == TCard.Value.undefined)
                        {
                            continue
                        }
                        card3 = strategyPlayCard.playCouleurInferieurCard(card4)
                        if ((card3.value == TCard.Value.undefined) || (card3.scorePoints <= 5)
                            || ((card2.value != TCard.Value.undefined) && (card3.scorePoints <= card2.scorePoints)))
                        {
                            // The fallback must rank strictly below the maitre card, so the maitre
                            // card itself is never given on this path.
                            card3 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                            if ((card3.value == TCard.Value.undefined) || (card3.rank >= card4.rank)
                                || ((card2.value != TCard.Value.undefined) && (card3.scorePoints <= card2.scorePoints)))
                            {
                                continue
                            }
                        }
                    }
                    else
                    {
                        // In this branch, maitre implies the maitre suite too. With the maitre,
                        // the inferieur card of playPlusHauteSequenceCouleurCard's card must score
                        // above 5 and beat card2, or the suit is skipped. Without the maitre, the
                        // haut honneur card is kept unless card2 already scores as much. In that
                        // case the basse card must beat card2 instead.
                        card3 = strategyPlayCard.playPlusHautHonneurCouleurCard(nSuit)
                        if (card3.value != TCard.Value.undefined)
                        {
                            if (playerData.isMaitreDansLaCouleur[nSuit.value])
                            {
                                val card4 = playPlusHauteSequenceCouleurCard(card3)
                                if (card4.value == TCard.Value.undefined)
                                {
                                    continue
                                }
                                card3 = strategyPlayCard.playCouleurInferieurCard(card4)
                                if ((card3.value == TCard.Value.undefined) || (card3.scorePoints <= 5)
                                    || ((card2.value != TCard.Value.undefined) && (card3.scorePoints <= card2.scorePoints)))
                                {
                                    continue
                                }
                            }
                            else if ((card2.value != TCard.Value.undefined) && (card3.scorePoints <= card2.scorePoints))
                            {
                                card3 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                                if ((card3.value == TCard.Value.undefined)
                                    || ((card2.value != TCard.Value.undefined) && (card3.scorePoints <= card2.scorePoints)))
                                {
                                    continue
                                }
                            }
                        }
                        else
                        {
                            // No haut honneur card in the suit: its basse card competes on
                            // scorePoints like the other candidates.
                            card3 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                            if ((card3.value == TCard.Value.undefined)
                                || ((card2.value != TCard.Value.undefined) && (card3.scorePoints <= card2.scorePoints)))
                            {
                                continue
                            }
                        }
                    }
                    // Reached only after the suit's checks. Each check demands more points than
                    // card2 whenever card2 is set, so card2 holds the best-scoring candidate met
                    // so far.
                    card2 = card3
                }

                // A first-pass result is returned at once. Otherwise card2 is still undefined when
                // the second pass starts.
                if (card2.value != TCard.Value.undefined)
                {
                    return card2
                }

                // Second pass: the same as the first, but without the attaquantAFournit condition,
                // so suits the attack has not followed count too. A card above 5 points under the
                // lowest maitre, or a non-maitre haut honneur card, is taken as soon as it beats
                // card2, without looking at the suit's basse card.
                for (nSuit in sortedSuitArray.reversed())
                {
                    if (playerData.attaqueCoupe[nSuit.value])
                    {
                        continue
                    }

                    var card3: TCard
                    if (playerData.isMaitreDansLaCouleur[nSuit.value] && !playerData.isSuiteMaitreDansLaCouleur[nSuit.value])
                    {
                        val card4 = strategyPlayCard.playPlusBasseCouleurMaitreCard(nSuit)
                        if (card4.value == TCard.Value.undefined)
                        {
                            continue
                        }
                        val card5 = strategyPlayCard.playCouleurInferieurCard(card4)
                        if ((card5.value != TCard.Value.undefined) && (card5.scorePoints > 5)
                            && ((card2.value == TCard.Value.undefined) || (card5.scorePoints > card2.scorePoints)))
                        {
                            card2 = card5
                            continue
                        }
                        // As in the first pass, the basse card must rank below the lowest maitre
                        // card and beat card2.
                        card3 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                        if ((card3.value == TCard.Value.undefined) || (card3.rank >= card4.rank)
                            || ((card2.value != TCard.Value.undefined) && (card3.scorePoints <= card2.scorePoints)))
                        {
                            continue
                        }
                    }
                    else
                    {
                        val card4 = strategyPlayCard.playPlusHautHonneurCouleurCard(nSuit)
                        if (card4.value != TCard.Value.undefined)
                        {
                            if (playerData.isMaitreDansLaCouleur[nSuit.value])
                            {
                                val card5 = playPlusHauteSequenceCouleurCard(card4)
                                if (card5.value == TCard.Value.undefined)
                                {
                                    continue
                                }
                                card3 = strategyPlayCard.playCouleurInferieurCard(card5)
                                if ((card3.value == TCard.Value.undefined) || (card3.scorePoints <= 5)
                                    || ((card2.value != TCard.Value.undefined) && (card3.scorePoints <= card2.scorePoints)))
                                {
                                    continue
                                }
                            }
                            else
                            {
                                // Non-maitre haut honneur card: it is taken when it outscores
                                // card2. Only otherwise does the basse card get its chance, and it
                                // must then beat card2 on its own.
                                if ((card2.value == TCard.Value.undefined) || (card4.scorePoints > card2.scorePoints))
                                {
                                    card2 = card4
                                    continue
                                }
                                card3 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                                if ((card3.value == TCard.Value.undefined)
                                    || ((card2.value != TCard.Value.undefined) && (card3.scorePoints <= card2.scorePoints)))
                                {
                                    continue
                                }
                            }
                        }
                        else
                        {
                            card3 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                            if ((card3.value == TCard.Value.undefined)
                                || ((card2.value != TCard.Value.undefined) && (card3.scorePoints <= card2.scorePoints)))
                            {
                                continue
                            }
                        }
                    }
                    card2 = card3
                }

                if (card2.value != TCard.Value.undefined)
                {
                    return card2
                }

                // Third pass over every suit, attaqueCoupe suits included. The haut honneur card
                // is a candidate when the hand holds no more cards in the suit than
                // getNumOfCouleurSuperieurCardsDehors gives for it, and when it beats card2.
                // Example: 2 cards held, topped by an honour with 3 higher cards outside, gives 2
                // <= 3, so the honour is kept.
                for (nSuit in sortedSuitArray.reversed())
                {
                    var card3 = strategyPlayCard.playPlusHautHonneurCouleurCard(nSuit)
                    if ((card3.value == TCard.Value.undefined)
                        || (strategyPlayCard.numOfPlayerCardsInCouleur(nSuit) > getNumOfCouleurSuperieurCardsDehors(card3))
                        || ((card2.value != TCard.Value.undefined) && (card3.scorePoints <= card2.scorePoints)))
                    {
                        // Basse-card fallback of the third pass. It needs exactly 5 scorePoints,
                        // more cards held than its own superieur-outside count (e.g. 3 held
                        // against 2), and more points than card2.
                        card3 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                        if ((card3.value == TCard.Value.undefined) || (card3.scorePoints != 5)
                            || (strategyPlayCard.numOfPlayerCardsInCouleur(nSuit) <= getNumOfCouleurSuperieurCardsDehors(card3))
                            || ((card2.value != TCard.Value.undefined) && (card3.scorePoints <= card2.scorePoints)))
                        {
                            continue
                        }
                    }
                    card2 = card3
                }

                if (card2.value != TCard.Value.undefined)
                {
                    return card2
                }

                // Stops after the first qualifying suit, whether or not a card was found. Every
                // later step then runs just as it would with bDebordement false.
                break
            }
        }

        // Main branch while isAttaqueAtoutsEpuises is false. The exception: exactly one trump is
        // outside, attaqueDejaJoue is false, and the lead is a defined card that isAtoutCard
        // rejects, in a suit marked attaqueCoupe. Example: one trump outside, a heart led and
        // attaqueCoupe set for hearts sends control to the else branch. With two trumps outside,
        // the main branch runs.
        if (!playerData.isAttaqueAtoutsEpuises
            && ((playerData.numOfAtoutsCardsDehors != 1) || playerData.attaqueDejaJoue || isAtoutCard(entameCard)
                || (entameCard.value == TCard.Value.undefined)
                || !playerData.attaqueCoupe[entameCard.suit.value]))
        {
            // When true, bJouerMaitre skips the whole honour-giving block, even if bPoserLesPoints
            // is set. It is analysed only when points are to be given, the lead came from an
            // attaque seat, and the lead card is not the excuse.
            var bJouerMaitre = false
            if (bPoserLesPoints && (playerData.joueurType[entamePlayer.value] == JoueurType.attaque)
                && (entameCard.value != TCard.Value.excuse))
            {
                // Partners of this seat in defense that still hold trumps; the seat itself is not
                // counted.
                var nNoOfDefenseurs = 0
                for (nTempPlayer in allPlayers)
                {
                    if ((playerData.joueurType[nTempPlayer.value] != JoueurType.defense) || (nTempPlayer == player)
                        || playerData.isAtoutsEpuises[nTempPlayer.value])
                    {
                        continue
                    }
                    nNoOfDefenseurs += 1
                }

                // Trump lead by the attack. With numOfAtoutsCardsDehors at zero, bJouerMaitre is
                // simply true. Otherwise it is true only in the narrow case below and false in
                // every other case.
                if (entameCard.isTrump())
                {
                    // Attaque joue atout
                    if (playerData.numOfAtoutsCardsDehors != 0)
                    {
                        var bCouleurCoupable = false
                        // Looks for a colour where attaqueCoupe is clear,
                        // numOfTimesAttaquantAFournit is non-zero, cards are still outside, and
                        // this hand holds none. The first such colour found is enough.
                        for (nTempSuit in TCard.Suit.allColorValues())
                        {
                            if (!playerData.attaqueCoupe[nTempSuit.value]
                                && (playerData.numOfTimesAttaquantAFournit[nTempSuit.value] != 0)
                                && (playerData.numOfCardsInCouleurDehors[nTempSuit.value] != 0)
                                && (strategyPlayCard.numOfPlayerCardsInCouleur(nTempSuit) <= 0))
                            {
                                bCouleurCoupable = true
                                break
                            }
                        }

                        // Also needs at most one partner with trumps, numOfAtoutsCardsDehors at
                        // most 6, and pli below numOfCardsInHand - 6, e.g. pli at most 11 with 18
                        // cards.
                        if (bCouleurCoupable && (nNoOfDefenseurs <= 1) && (playerData.numOfAtoutsCardsDehors <= 6)
                            && (pli < round.numOfCardsInHand - 6))
                        {
                            // Over the attaqueCoupe suits, adds up the hand's cards minus
                            // numOfPlayerCartesBassesInCouleur. Example: one such suit with 3
                            // cards, 2 of them counted as basses, gives 1.
                            var nNumOfHonneursCoupe = 0
                            for (nTempSuit in TCard.Suit.allColorValues())
                            {
                                if (playerData.attaqueCoupe[nTempSuit.value])
                                {
                                    nNumOfHonneursCoupe += strategyPlayCard.numOfPlayerCardsInCouleur(nTempSuit) -
                                        strategyPlayCard.numOfPlayerCartesBassesInCouleur(nTempSuit)
                                }
                            }
                            // A total of exactly 1 sets bJouerMaitre; zero, or two or more, leave
                            // it false.
                            bJouerMaitre = (nNumOfHonneursCoupe == 1) && bCouleurCoupable
                        }
                        else
                        {
                            bJouerMaitre = false
                        }
                    }
                    else
                    {
                        bJouerMaitre = true
                    }
                }
                else
                {
                    for (nTempSuit in TCard.Suit.allColorValues())
                    {
                        if ((nTempSuit != entameCard.suit) && !playerData.attaqueCoupe[nTempSuit.value]
                            && (playerData.numOfTimesAttaquantAFournit[nTempSuit.value] != 0)
                            && (playerData.numOfCardsInCouleurDehors[nTempSuit.value] != 0)
                            && (strategyPlayCard.numOfPlayerCardsInCouleur(nTempSuit) <= 0))
                        {
                            if ((nNoOfDefenseurs <= 1) && (playerData.numOfAtoutsCardsDehors <= 6))
                            {
                                var nNumOfHonneursCoupe = 0
                                for (nNewSuit in TCard.Suit.allColorValues())
                                {
                                    if ((nNewSuit != entameCard.suit) && playerData.attaqueCoupe[nNewSuit.value])
                                    {
                                        nNumOfHonneursCoupe += strategyPlayCard.numOfPlayerCardsInCouleur(nNewSuit) -
                                            strategyPlayCard.numOfPlayerCartesBassesInCouleur(nNewSuit)
                                    }
                                }

                                if (nNumOfHonneursCoupe == 1)
                                {
                                    for (nPlIndex in allPlayers)
                                    {
                                        if ((playerData.joueurType[nPlIndex.value] != JoueurType.defense) || (nPlIndex == player)
                                            || !playerData.playerCoupe[entameCard.suit.value][nPlIndex.value])
                                        {
                                            continue
                                        }
                                        val bAtoutsEpuises = playerData.isAtoutsEpuises[nPlIndex.value]
                                    }
                                }
                            }
                            break
                        }
                    }
                    // Every colour lead ends with bJouerMaitre false. So on such leads the
                    // honour-giving block runs whenever bPoserLesPoints is set.
                    bJouerMaitre = false
                }
            }

            // Honour-giving block. Most steps below look for a card of rank jack or above and
            // return it at once. When none is found, control falls through to the basse-card steps
            // after the block, and the order of the steps is their order of preference.
            if (bPoserLesPoints && !bJouerMaitre)
            {
                // Trumps credited to the declarer when no handful was shown:
                // numOfAtoutsCardsDehors when isDefenseAtoutsEpuises holds, otherwise 0.
                val nAtoutsDefense = if (playerData.isDefenseAtoutsEpuises) playerData.numOfAtoutsCardsDehors else 0
                var nAtoutsPreneur: Int
                // A handful of at least TDeclaredHandful.simple lets the declarer's trump count
                // come from the shown cards. This branch also releases honours from that count
                // before the steps shared with the no-handful case.
                if (round.getHandful(round.declarer) >= TDeclaredHandful.simple)
                {
                    // Trumps shown in the declarer's handful and not played yet
                    nAtoutsPreneur = 0
                    for (nTrumpRank in TCard.TrumpRank.allDescendingValues())
                    {
                        val card1 = TCard(nTrumpRank)
                        if (!isCardPlayed[card1.value.value] && round.isCardInHandful(round.declarer, card1.value))
                        {
                            nAtoutsPreneur += 1
                        }
                    }
                    // With the defense out of trumps, the count is raised to
                    // numOfAtoutsCardsDehors. Example: 2 unplayed handful trumps but 4 trumps
                    // outside gives 4.
                    if (playerData.isDefenseAtoutsEpuises && (nAtoutsPreneur < playerData.numOfAtoutsCardsDehors))
                    {
                        nAtoutsPreneur = playerData.numOfAtoutsCardsDehors
                    }

                    // Tricks after this one that those trumps do not cover. Example: 18 cards, pli
                    // 10 and 3 trumps give 18 - 10 - 1 - 3 = 4. The value is not clamped and may
                    // be negative.
                    val nPlisLibres = round.numOfCardsInHand - pli - 1 - nAtoutsPreneur
                    // When the tricks after this one are no more than the declarer's trumps, the
                    // highest haute card of jack or above across suits is returned at once. On
                    // equal ranks, the earlier suit in allColorValues stays.
                    if (round.numOfCardsInHand - pli - 1 <= nAtoutsPreneur)
                    {
                        var cardHonneur = TCard(TCard.Value.undefined)
                        for (nSuit in TCard.Suit.allColorValues())
                        {
                            val card1 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                            if ((card1.value != TCard.Value.undefined) && (card1.rank >= TCard.Rank.jack)
                                && ((cardHonneur.value == TCard.Value.undefined) || (card1.rank > cardHonneur.rank)))
                            {
                                cardHonneur = card1
                            }
                        }
                        if ((cardHonneur.value != TCard.Value.undefined) && (cardHonneur.rank >= TCard.Rank.jack))
                        {
                            return cardHonneur
                        }
                    }

                    // Candidate card2 comes from two sources. One is the highest haute card of
                    // jack or above in an attaqueCoupe suit. The other is a haute card of any rank
                    // in a suit where numOfSuiteMaitresDansLaCouleur exceeds nPlisLibres, e.g. 3
                    // maitres with nPlisLibres 2. A card below jack picked this way is dropped by
                    // the final rank test.
                    var card2 = TCard(TCard.Value.undefined)
                    for (nSuit in TCard.Suit.allColorValues())
                    {
                        if (playerData.attaqueCoupe[nSuit.value])
                        {
                            val card1 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                            if ((card1.value != TCard.Value.undefined) && (card1.rank >= TCard.Rank.jack)
                                && ((card2.value == TCard.Value.undefined) || (card1.rank > card2.rank)))
                            {
                                card2 = card1
                            }
                        }
                        if (playerData.isMaitreDansLaCouleur[nSuit.value]
                            && (playerData.numOfSuiteMaitresDansLaCouleur[nSuit.value] > nPlisLibres))
                        {
                            val card1 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                            if ((card1.value != TCard.Value.undefined)
                                && ((card2.value == TCard.Value.undefined) || (card1.rank > card2.rank)))
                            {
                                card2 = card1
                            }
                        }
                    }

                    // Before the last five tricks, if card2's suit still has basse cards, a suit
                    // with no basse cards may replace it. That suit is an attaqueCoupe suit, or
                    // nPreneurSingletteProbable, which can only qualify at exactly pli
                    // numOfCardsInHand - 6. The replacement needs rank cavalier or above and at
                    // least card2.rankAdvanced(-1). It may rank below card2 only when nPlisLibres
                    // is 5 or more.
                    if ((pli < round.numOfCardsInHand - 5) && (card2.value != TCard.Value.undefined)
                        && (card2.rank >= TCard.Rank.jack)
                        && (strategyPlayCard.numOfPlayerCartesBassesInCouleur(card2.suit) > 0))
                    {
                        for (nSuit in TCard.Suit.allColorValues())
                        {
                            if ((nSuit != card2.suit)
                                && (playerData.attaqueCoupe[nSuit.value]
                                    || ((nSuit == playerData.nPreneurSingletteProbable) && (pli >= round.numOfCardsInHand - 6)))
                                && (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) == 0))
                            {
                                val card1 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                                if ((card1.value != TCard.Value.undefined) && (card1.rank >= TCard.Rank.cavalier)
                                    && (card1.rank >= card2.rankAdvanced(-1))
                                    && ((card1.rank >= card2.rank) || (nPlisLibres >= 5)))
                                {
                                    card2 = card1
                                }
                            }
                        }
                    }

                    if ((card2.value != TCard.Value.undefined) && (card2.rank >= TCard.Rank.jack))
                    {
                        return card2
                    }
                }
                else
                {
                    // No handful: the count is nAtoutsDefense, so zero unless the defense is out
                    // of trumps. The steps from here on serve both cases.
                    nAtoutsPreneur = nAtoutsDefense
                }

                // Same count as in the trump-lead analysis: partners of this seat with trumps
                // left.
                var nNoOfDefenseurs = 0
                for (nTempPlayer in allPlayers)
                {
                    if ((playerData.joueurType[nTempPlayer.value] != JoueurType.defense) || (nTempPlayer == player)
                        || playerData.isAtoutsEpuises[nTempPlayer.value])
                    {
                        continue
                    }
                    nNoOfDefenseurs += 1
                }

                // Partners with trumps who still play in this trick. Each one adds one to the
                // threshold for one or two partners.
                var nNoOfDefenseursRestants = 0
                for (nTempPlayer in remainingPlayers)
                {
                    if ((playerData.joueurType[nTempPlayer.value] == JoueurType.defense) && (nTempPlayer != player)
                        && !playerData.isAtoutsEpuises[nTempPlayer.value])
                    {
                        nNoOfDefenseursRestants += 1
                    }
                }

                var nAtoutsDehors = playerData.numOfAtoutsCardsDehors
                // Applies on the next-to-last trick, before the attack has played, with hasExcuse
                // false, the excuse unplayed and isChelemPossible false. One more trump is then
                // assumed outside.
                if ((pli == round.numOfCardsInHand - 2) && !playerData.attaqueDejaJoue
                    && !playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]
                    && !playerData.isChelemPossible)
                {
                    nAtoutsDehors += 1
                }

                // One partner with trumps, no trump credited to the declarer, and 1 to 3 trumps
                // outside: the declarer is assumed to hold one. Any other count leaves it at zero.
                if ((nAtoutsPreneur == 0) && (nNoOfDefenseurs == 1))
                {
                    when (nAtoutsDehors)
                    {
                        1, 2, 3 -> nAtoutsPreneur = 1
                    }
                }

                // Enough trumps outside to overtrump every remaining trick
                val bAtoutsSuffisants = when (nNoOfDefenseurs)
                {
                    // Example: 18 cards, pli 14 and no partner still to play in this trick. With
                    // no partner, 2 trumps outside are needed; with one partner, 3 * 2 - 1 = 5;
                    // with two, 3 * 3 - 2 = 7. Any other partner count gives false.
                    0 -> nAtoutsDehors >= round.numOfCardsInHand - pli - 2
                    1 -> nAtoutsDehors >= (round.numOfCardsInHand - pli - 1) * 2 - 1 + nNoOfDefenseursRestants
                    2 -> nAtoutsDehors >= (round.numOfCardsInHand - pli - 1) * 3 - 2 + nNoOfDefenseursRestants
                    else -> false
                }

                // Enough trumps: the highest haute card of jack or above over all suits is
                // returned.
                if (bAtoutsSuffisants)
                {
                    var cardHonneur = TCard(TCard.Value.undefined)
                    for (nSuit in TCard.Suit.allColorValues())
                    {
                        val card1 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                        if ((card1.value != TCard.Value.undefined) && (card1.rank >= TCard.Rank.jack)
                            && ((cardHonneur.value == TCard.Value.undefined) || (card1.rank > cardHonneur.rank)))
                        {
                            cardHonneur = card1
                        }
                    }
                    if ((cardHonneur.value != TCard.Value.undefined) && (cardHonneur.rank >= TCard.Rank.jack))
                    {
                        return cardHonneur
                    }
                }

                // Picks the best haute card of jack or above, walking suits in
                // couleursTrieesParLongueur order. It comes from an attaqueCoupe suit, or from
                // nPreneurSingletteProbable once pli reaches numOfCardsInHand - 6, provided that
                // suit is not nPreneur4emeCouleur. Only a strictly higher rank replaces it, so the
                // earlier suit wins ties.
                var cardCoupe = TCard(TCard.Value.undefined)
                for (nSuit in playerData.couleursTrieesParLongueur)
                {
                    if (playerData.attaqueCoupe[nSuit.value]
                        || ((nSuit == playerData.nPreneurSingletteProbable) && (pli >= round.numOfCardsInHand - 6)
                            && (nSuit != playerData.nPreneur4emeCouleur)))
                    {
                        val card1 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                        if ((card1.value != TCard.Value.undefined) && (card1.rank >= TCard.Rank.jack)
                            && ((cardCoupe.value == TCard.Value.undefined) || (card1.rank > cardCoupe.rank)))
                        {
                            cardCoupe = card1
                        }
                    }
                }

                if ((cardCoupe.value != TCard.Value.undefined) && (cardCoupe.rank >= TCard.Rank.jack))
                {
                    // Before the last five tricks, if cardCoupe's suit still has basse cards, a
                    // suit with no basse cards can replace it. Its haute card must be cavalier or
                    // above and at least cardCoupe.rankAdvanced(-1). Each replacement becomes the
                    // reference for the next suit, so the last qualifying suit wins, and cardCoupe
                    // is then returned.
                    if ((pli < round.numOfCardsInHand - 5) && (strategyPlayCard.numOfPlayerCartesBassesInCouleur(cardCoupe.suit) > 0))
                    {
                        for (nSuit in TCard.Suit.allColorValues())
                        {
                            if ((nSuit != cardCoupe.suit)
                                && (playerData.attaqueCoupe[nSuit.value]
                                    || ((nSuit == playerData.nPreneurSingletteProbable) && (pli >= round.numOfCardsInHand - 6)))
                                && (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) == 0))
                            {
                                val card2 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                                if ((card2.value != TCard.Value.undefined) && (card2.rank >= TCard.Rank.cavalier)
                                    && (card2.rank >= cardCoupe.rankAdvanced(-1)))
                                {
                                    cardCoupe = card2
                                }
                            }
                        }
                    }
                    return cardCoupe
                }

                // The nPreneurCoupeProbable suit. After a bid of TBid.guardWithout or higher, with
                // this hand maitre there, the inferieur card of the haute card is given if it is
                // jack or above. Otherwise the haute card, jack or above, is given when not
                // maitre, or under the chien conditions below. A maitre suit failing the first
                // test falls through to the next step.
                if (playerData.nPreneurCoupeProbable != TCard.Suit.undefined)
                {
                    if (playerData.isMaitreDansLaCouleur[playerData.nPreneurCoupeProbable.value]
                        && (round.declarerBid >= TBid.guardWithout))
                    {
                        val card1 = strategyPlayCard.playPlusHauteCouleurCard(playerData.nPreneurCoupeProbable)
                        if ((card1.value != TCard.Value.undefined) && (card1.rank >= TCard.Rank.jack))
                        {
                            val card2 = strategyPlayCard.playCouleurInferieurCard(card1)
                            if ((card2.value != TCard.Value.undefined) && (card2.rank >= TCard.Rank.jack))
                            {
                                return card2
                            }
                        }
                    }
                    else
                    {
                        val card1 = strategyPlayCard.playPlusHauteCouleurCard(playerData.nPreneurCoupeProbable)
                        if ((card1.value != TCard.Value.undefined) && (card1.rank >= TCard.Rank.jack))
                        {
                            if (!playerData.isMaitreDansLaCouleur[playerData.nPreneurCoupeProbable.value])
                            {
                                return card1
                            }
                            // isCardInChien is indexed by suit and rank. The queen must not have
                            // been in the chien, and a cavalier in the chien blocks the card only
                            // while some card above the jack is still outside.
                            if (!playerData.isCardInChien[playerData.nPreneurCoupeProbable.value][TCard.Rank.queen.value]
                                && (!playerData.isCardInChien[playerData.nPreneurCoupeProbable.value][TCard.Rank.cavalier.value]
                                    || (getNumOfCouleurSuperieurCardsDehors(TCard(playerData.nPreneurCoupeProbable, TCard.Rank.jack)) == 0)))
                            {
                                return card1
                            }
                        }
                    }
                }

                // Same rule for nPreneurSingletteProbable. In the maitre case there is one more
                // condition: the suit must not be nPreneur4emeCouleur.
                if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined)
                {
                    if (playerData.isMaitreDansLaCouleur[playerData.nPreneurSingletteProbable.value]
                        && (round.declarerBid >= TBid.guardWithout))
                    {
                        val card1 = strategyPlayCard.playPlusHauteCouleurCard(playerData.nPreneurSingletteProbable)
                        if ((card1.value != TCard.Value.undefined) && (card1.rank >= TCard.Rank.jack))
                        {
                            val card2 = strategyPlayCard.playCouleurInferieurCard(card1)
                            if ((card2.value != TCard.Value.undefined) && (card2.rank >= TCard.Rank.jack))
                            {
                                return card2
                            }
                        }
                    }
                    else
                    {
                        val card1 = strategyPlayCard.playPlusHauteCouleurCard(playerData.nPreneurSingletteProbable)
                        if ((card1.value != TCard.Value.undefined) && (card1.rank >= TCard.Rank.jack))
                        {
                            if (!playerData.isMaitreDansLaCouleur[playerData.nPreneurSingletteProbable.value])
                            {
                                return card1
                            }
                            if (!playerData.isCardInChien[playerData.nPreneurSingletteProbable.value][TCard.Rank.queen.value]
                                && ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined)
                                    || (playerData.nPreneurSingletteProbable != playerData.nPreneur4emeCouleur))
                                && (!playerData.isCardInChien[playerData.nPreneurSingletteProbable.value][TCard.Rank.cavalier.value]
                                    || (getNumOfCouleurSuperieurCardsDehors(TCard(playerData.nPreneurSingletteProbable, TCard.Rank.jack)) == 0)))
                            {
                                return card1
                            }
                        }
                    }
                }

                // Unlike nNoOfDefenseurs, this counts every defense seat with trumps, this seat
                // included.
                var nNoOfDefenseursNonEpuises = 0
                for (nTempPlayer in allPlayers)
                {
                    if ((playerData.joueurType[nTempPlayer.value] == JoueurType.defense)
                        && !playerData.isAtoutsEpuises[nTempPlayer.value])
                    {
                        nNoOfDefenseursNonEpuises += 1
                    }
                }

                // Applies with a single defense seat holding trumps and numOfAtoutsCardsDehors at
                // least the tricks left including this one, e.g. 5 with 18 cards and pli 13. The
                // best haute card of jack or above then goes, from a suit with nothing outside or
                // one the declarer has not led.
                if ((nNoOfDefenseursNonEpuises == 1)
                    && (playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli))
                {
                    var cardHonneur = TCard(TCard.Value.undefined)
                    for (nSuit in TCard.Suit.allColorValues())
                    {
                        if ((playerData.numOfCardsInCouleurDehors[nSuit.value] <= 0)
                            || !playerData.couleurEntameeParPreneur[nSuit.value])
                        {
                            val card2 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                            if ((card2.value != TCard.Value.undefined) && (card2.rank >= TCard.Rank.jack)
                                && ((cardHonneur.value == TCard.Value.undefined) || (card2.rank > cardHonneur.rank)))
                            {
                                cardHonneur = card2
                            }
                        }
                    }
                    if ((cardHonneur.value != TCard.Value.undefined) && (cardHonneur.rank >= TCard.Rank.jack))
                    {
                        return cardHonneur
                    }
                }

                // Across suits, keeps the highest queen, cavalier or jack to give; each suit
                // offers its queen first, then its cavalier, then its jack. On the next-to-last
                // trick the haut honneur card is looked at first.
                var cardSelected = TCard(TCard.Value.undefined)
                for (nSuit in TCard.Suit.allColorValues())
                {
                    val cardQueen = TCard(nSuit, TCard.Rank.queen)
                    val cardCavalier = TCard(nSuit, TCard.Rank.cavalier)
                    val cardJack = TCard(nSuit, TCard.Rank.jack)
                    if (pli == round.numOfCardsInHand - 2)
                    {
                        // The winner is marked in playerCoupe for this suit, so its haut honneur
                        // card of jack or above is taken if it outranks the pick. The suit is then
                        // finished.
                        if ((winnerPlayer != TPlayer.NoPosition.undefined)
                            && playerData.playerCoupe[nSuit.value][winnerPlayer.value])
                        {
                            val card5 = strategyPlayCard.playPlusHautHonneurCouleurCard(nSuit)
                            if ((card5.value != TCard.Value.undefined) && (card5.rank >= TCard.Rank.jack)
                                && ((cardSelected.value == TCard.Value.undefined) || (card5.rank > cardSelected.rank)))
                            {
                                cardSelected = card5
                            }
                            continue
                        }

                        // Otherwise the haut honneur card is taken here only when its
                        // superieur-outside count is at least one. If it is not taken, the queen,
                        // cavalier and jack tests still run for the suit.
                        val card5 = strategyPlayCard.playPlusHautHonneurCouleurCard(nSuit)
                        if ((card5.value != TCard.Value.undefined) && (card5.rank >= TCard.Rank.jack)
                            && ((cardSelected.value == TCard.Value.undefined) || (card5.rank > cardSelected.rank))
                            && (getNumOfCouleurSuperieurCardsDehors(card5) >= 1))
                        {
                            cardSelected = card5
                            continue
                        }
                    }

                    // The queen goes when the cartes basses count is below its superieur-outside
                    // count, plus one if nNumOfSuitesWithBasseCard is 1. Example: 1 basse with the
                    // king outside fails (1 < 1), but passes (1 < 2) in that case. It also goes
                    // when at most one defense seat has trumps and numOfAtoutsCardsDehors covers
                    // every trick after this one.
                    if (hasPlayerGotCard(cardQueen) && !isCardPlayed[cardQueen.value.value])
                    {
                        var nSuperieursDehors = getNumOfCouleurSuperieurCardsDehors(cardQueen)
                        if (nNumOfSuitesWithBasseCard == 1)
                        {
                            nSuperieursDehors += 1
                        }
                        if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) < nSuperieursDehors)
                            && ((cardSelected.value == TCard.Value.undefined) || (cardQueen.rank > cardSelected.rank)))
                        {
                            cardSelected = cardQueen
                            continue
                        }
                        if ((nNoOfDefenseursNonEpuises <= 1)
                            && (playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1)
                            && ((cardSelected.value == TCard.Value.undefined) || (cardQueen.rank > cardSelected.rank)))
                        {
                            cardSelected = cardQueen
                            continue
                        }
                    }

                    // Same test for the cavalier, reached only when the queen was not chosen from
                    // this suit.
                    if (hasPlayerGotCard(cardCavalier) && !isCardPlayed[cardCavalier.value.value])
                    {
                        var nSuperieursDehors = getNumOfCouleurSuperieurCardsDehors(cardCavalier)
                        if (nNumOfSuitesWithBasseCard == 1)
                        {
                            nSuperieursDehors += 1
                        }
                        if (((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) < nSuperieursDehors)
                                && ((cardSelected.value == TCard.Value.undefined) || (cardCavalier.rank > cardSelected.rank)))
                            || ((nNoOfDefenseursNonEpuises <= 1)
                                && (playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1)
                                && ((cardSelected.value == TCard.Value.undefined) || (cardCavalier.rank > cardSelected.rank))))
                        {
                            cardSelected = cardCavalier
                            continue
                        }
                    }

                    // Same test for the jack. In the trump-cover case it also needs
                    // signalDefenseSurJeuAttaquantDescendant to be clear for this seat in the
                    // suit.
                    if (hasPlayerGotCard(cardJack) && !isCardPlayed[cardJack.value.value])
                    {
                        var nSuperieursDehors = getNumOfCouleurSuperieurCardsDehors(cardJack)
                        if (nNumOfSuitesWithBasseCard == 1)
                        {
                            nSuperieursDehors += 1
                        }
                        if (((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) < nSuperieursDehors)
                                && ((cardSelected.value == TCard.Value.undefined) || (cardJack.rank > cardSelected.rank)))
                            || ((nNoOfDefenseursNonEpuises <= 1)
                                && (playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1)
                                && ((cardSelected.value == TCard.Value.undefined) || (cardJack.rank > cardSelected.rank))
                                && !playerData.signalDefenseSurJeuAttaquantDescendant[nSuit.value][player.value]))
                        {
                            cardSelected = cardJack
                        }
                    }
                }

                if ((cardSelected.value != TCard.Value.undefined) && (cardSelected.rank >= TCard.Rank.jack))
                {
                    return cardSelected
                }

                // With nPreneurCouleurRestante known, the highest haute card of jack or above from
                // any other suit is returned.
                if (playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined)
                {
                    var card2 = TCard(TCard.Value.undefined)
                    for (nSuit in TCard.Suit.allColorValues())
                    {
                        if (nSuit != playerSavedData.nPreneurCouleurRestante)
                        {
                            val card3 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                            if ((card3.value != TCard.Value.undefined) && (card3.rank >= TCard.Rank.jack)
                                && ((card2.value == TCard.Value.undefined) || (card3.rank > card2.rank)))
                            {
                                card2 = card3
                            }
                        }
                    }
                    if ((card2.value != TCard.Value.undefined) && (card2.rank >= TCard.Rank.jack))
                    {
                        return card2
                    }
                }

                // Honour announced by a partner: give him the missing king or queen
                var cardSignal = TCard(TCard.Value.undefined)
                // For each partner with signalDefenseAnnonceHonneurMajeur in a suit, skipping
                // suits failing the tenue filter and nPreneur4emeCouleur: give the king, or
                // symmetrically the queen, when the other one is neither held, played nor in the
                // chien. The break leaves only the suit loop, so a later partner can still replace
                // a queen with a king.
                for (nDefenceur in allPlayers)
                {
                    if ((playerData.joueurType[nDefenceur.value] != JoueurType.defense) || (nDefenceur == player))
                    {
                        continue
                    }

                    for (nSuit in TCard.Suit.allColorValues())
                    {
                        if ((bIgnoreTenue || !defenseTenueAnnoncee(nSuit))
                            && ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (nSuit != playerData.nPreneur4emeCouleur)))
                        {
                            val cardKing = TCard(nSuit, TCard.Rank.king)
                            val cardQueen = TCard(nSuit, TCard.Rank.queen)
                            if (playerData.signalDefenseAnnonceHonneurMajeur[nSuit.value][nDefenceur.value])
                            {
                                // King: held and unplayed, with the queen not held, not played,
                                // and not found by hasChienGotCard.
                                if (hasPlayerGotCard(cardKing) && !isCardPlayed[cardKing.value.value]
                                    && !hasPlayerGotCard(cardQueen) && !isCardPlayed[cardQueen.value.value]
                                    && !strategyPlayCard.hasChienGotCard(cardQueen)
                                    && ((cardSignal.value == TCard.Value.undefined) || (cardKing.rank > cardSignal.rank)))
                                {
                                    cardSignal = cardKing
                                    break
                                }
                                if (hasPlayerGotCard(cardQueen) && !isCardPlayed[cardQueen.value.value]
                                    && !hasPlayerGotCard(cardKing) && !isCardPlayed[cardKing.value.value]
                                    && !strategyPlayCard.hasChienGotCard(cardKing)
                                    && ((cardSignal.value == TCard.Value.undefined) || (cardQueen.rank > cardSignal.rank)))
                                {
                                    cardSignal = cardQueen
                                    break
                                }
                            }
                        }
                    }
                }

                if ((cardSignal.value != TCard.Value.undefined) && (cardSignal.rank >= TCard.Rank.jack))
                {
                    return cardSignal
                }

                // Haute card of jack or above from a suit where numOfSuiteMaitresDansLaCouleur
                // exceeds the cards outside, e.g. 3 maitres with 2 outside. The highest rank over
                // all suits is returned.
                var card3 = TCard(TCard.Value.undefined)
                for (nSuit in TCard.Suit.allColorValues())
                {
                    if (playerData.isMaitreDansLaCouleur[nSuit.value]
                        && (playerData.numOfSuiteMaitresDansLaCouleur[nSuit.value] > playerData.numOfCardsInCouleurDehors[nSuit.value]))
                    {
                        val card4 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                        if ((card4.value != TCard.Value.undefined) && (card4.rank >= TCard.Rank.jack)
                            && ((card3.value == TCard.Value.undefined) || (card4.rank > card3.rank)))
                        {
                            card3 = card4
                        }
                    }
                }

                if ((card3.value != TCard.Value.undefined) && (card3.rank >= TCard.Rank.jack))
                {
                    return card3
                }

                // Counts the attaqueCoupe suits, leaving out nPreneurLongue.
                var nNoOfAttaqueCoupes = 0
                for (nSuit in TCard.Suit.allColorValues())
                {
                    if (playerData.attaqueCoupe[nSuit.value]
                        && ((playerData.nPreneurLongue == TCard.Suit.undefined) || (nSuit != playerData.nPreneurLongue)))
                    {
                        nNoOfAttaqueCoupes += 1
                    }
                }

                // Applies with two or more such suits and nPreneurCoupe2 undefined, in unplayed
                // suits other than nPreneurCouleurRestante and nPreneur4emeCouleur. The superieur
                // card of a jack, cavalier or queen is offered depending on trumps outside.
                // Example: 18 cards, pli 12: 3 trumps suffice for the jack; the cavalier needs 4,
                // or 3 once played; the queen needs 5, or 4 once played.
                if ((nNoOfAttaqueCoupes >= 2) && (playerData.nPreneurCoupe2 == TCard.Suit.undefined))
                {
                    var card4 = TCard(TCard.Value.undefined)
                    for (nSuit in TCard.Suit.allColorValues())
                    {
                        if ((nSuit != playerSavedData.nPreneurCouleurRestante)
                            && ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (nSuit != playerData.nPreneur4emeCouleur)))
                        {
                            val card5 = TCard(nSuit, TCard.Rank.queen)
                            val card6 = TCard(nSuit, TCard.Rank.cavalier)
                            val card7 = TCard(nSuit, TCard.Rank.jack)
                            if (playerData.numOfPlisInCouleur[nSuit.value] == 0)
                            {
                                if (playerData.numOfAtoutsCardsDehors + 3 >= round.numOfCardsInHand - pli)
                                {
                                    val card8 = strategyPlayCard.playCouleurSuperieurCard(card7)
                                    if ((card8.value != TCard.Value.undefined) && (card8.rank >= TCard.Rank.jack)
                                        && ((card4.value == TCard.Value.undefined) || (card8.rank > card4.rank)))
                                    {
                                        card4 = card8
                                    }
                                }
                                if ((playerData.numOfAtoutsCardsDehors + 2 >= round.numOfCardsInHand - pli)
                                    || ((playerData.numOfAtoutsCardsDehors + 3 >= round.numOfCardsInHand - pli)
                                        && isCardPlayed[card6.value.value]))
                                {
                                    val card8 = strategyPlayCard.playCouleurSuperieurCard(card6)
                                    if ((card8.value != TCard.Value.undefined) && (card8.rank >= TCard.Rank.jack)
                                        && ((card4.value == TCard.Value.undefined) || (card8.rank > card4.rank)))
                                    {
                                        card4 = card8
                                    }
                                }
                                if ((playerData.numOfAtoutsCardsDehors + 1 >= round.numOfCardsInHand - pli)
                                    || ((playerData.numOfAtoutsCardsDehors + 2 >= round.numOfCardsInHand - pli)
                                        && isCardPlayed[card5.value.value]))
                                {
                                    val card8 = strategyPlayCard.playCouleurSuperieurCard(card5)
                                    if ((card8.value != TCard.Value.undefined) && (card8.rank >= TCard.Rank.jack)
                                        && ((card4.value == TCard.Value.undefined) || (card8.rank > card4.rank)))
                                    {
                                        card4 = card8
                                    }
                                }
                            }
                        }
                    }

                    if ((card4.value != TCard.Value.undefined) && (card4.rank >= TCard.Rank.jack))
                    {
                        return card4
                    }
                }

                // Tricks after this one, minus the trumps credited to the declarer. The
                // nPreneurLongue step can lower it further, but clamps it at zero.
                var nPlisRestants = round.numOfCardsInHand - pli - 1 - nAtoutsPreneur
                // Applies to nPreneurLongue when it was followed at least three times and the bid
                // is below TBid.guardWithout. The best haute card of jack or above outside that
                // suit and nPreneurCouleurRestante becomes card4. It is returned when
                // nPlisRestants reaches 0, or when it is not maitre and has at least nPlisMin
                // higher cards outside.
                if ((playerData.nPreneurLongue != TCard.Suit.undefined)
                    && (playerData.numOfTimesAttaquantAFournit[playerData.nPreneurLongue.value] >= 3)
                    && (round.declarerBid < TBid.guardWithout))
                {
                    var card4 = TCard(TCard.Value.undefined)
                    for (nSuit in TCard.Suit.allColorValues())
                    {
                        if ((nSuit != playerSavedData.nPreneurCouleurRestante) && (nSuit != playerData.nPreneurLongue))
                        {
                            val card5 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                            if ((card5.value != TCard.Value.undefined) && (card5.rank >= TCard.Rank.jack)
                                && ((card4.value == TCard.Value.undefined) || (card5.rank > card4.rank)))
                            {
                                card4 = card5
                            }
                        }
                    }

                    if ((card4.value != TCard.Value.undefined) && (card4.rank >= TCard.Rank.jack))
                    {
                        var nDefenseurAnnonce = TPlayer.NoPosition.undefined
                        var bAnnonceHonneur = false
                        var nNoOfDefenseursCoupe = 0
                        // Over the defense seats: remembers the last one that signalled a major
                        // honour in nPreneurLongue, and counts the other ones marked in
                        // playerCoupe for it.
                        for (plyr in allPlayers)
                        {
                            if (playerData.joueurType[plyr.value] != JoueurType.defense)
                            {
                                continue
                            }
                            if (playerData.signalDefenseAnnonceHonneurMajeur[playerData.nPreneurLongue.value][plyr.value])
                            {
                                nDefenseurAnnonce = plyr
                                bAnnonceHonneur = true
                            }
                            if ((plyr == player) || !playerData.playerCoupe[playerData.nPreneurLongue.value][plyr.value])
                            {
                                continue
                            }
                            nNoOfDefenseursCoupe += 1
                        }

                        var nPlisLongue = nPlisRestants
                        // Applies when every other defender is marked (numOfPlayers - 2 of them,
                        // e.g. 2 with 4 players) or nothing of the suit is outside. The suit's
                        // cards outside minus this hand's are then taken from nPlisRestants.
                        // Example: 3 - 1 = 2 taken from 4 leaves 2.
                        if ((nNoOfDefenseursCoupe == round.numOfPlayers - 2)
                            || (playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value] == 0))
                        {
                            val nCartesDehors = playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value] -
                                strategyPlayCard.numOfPlayerCardsInCouleur(playerData.nPreneurLongue)
                            // A negative difference, meaning more of the suit here than outside,
                            // subtracts nothing.
                            nPlisRestants -= if (nCartesDehors < 0) 0 else nCartesDehors
                            if (nPlisRestants < 0)
                            {
                                nPlisRestants = 0
                            }
                        }
                        else if (nNoOfDefenseursCoupe == round.numOfPlayers - 3)
                        {
                            val nCartesDehors = playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value]
                            if (nCartesDehors >= nPlisRestants)
                            {
                                when (nCartesDehors)
                                {
                                    2, 3, 4 -> nPlisLongue = nPlisRestants - 1
                                }
                                if (nPlisLongue < 0)
                                {
                                    nPlisLongue = 0
                                }
                            }
                        }
                        else if (bAnnonceHonneur && (nDefenseurAnnonce != TPlayer.NoPosition.undefined))
                        {
                            val card5 = TCard(playerData.nPreneurLongue, TCard.Rank.king)
                            val card6 = TCard(playerData.nPreneurLongue, TCard.Rank.queen)
                            if ((playerData.playerHasCard[nDefenseurAnnonce.value][card5.value.value] && !isCardPlayed[card6.value.value])
                                || (playerData.playerHasCard[nDefenseurAnnonce.value][card6.value.value] && !isCardPlayed[card5.value.value])
                                || (!playerData.playerHasCard[nDefenseurAnnonce.value][card5.value.value]
                                    && !playerData.playerHasCard[nDefenseurAnnonce.value][card6.value.value]
                                    && !isCardPlayed[card5.value.value] && !isCardPlayed[card6.value.value]))
                            {
                                nPlisRestants -= 1
                            }
                            if (nPlisRestants < 0)
                            {
                                nPlisRestants = 0
                            }
                        }

                        // True when a queen or cavalier of nPreneurLongue is neither held nor
                        // played. Ranks are walked downward, the king is skipped, and the walk
                        // stops below the cavalier. nPlisLongue, not nPlisRestants, then sets the
                        // bar.
                        var bHonneurDehors = false
                        for (nCardRank in TCard.Rank.allDescendingValues())
                        {
                            if (nCardRank == TCard.Rank.king)
                            {
                                continue
                            }
                            if (nCardRank < TCard.Rank.cavalier)
                            {
                                break
                            }
                            val card5 = TCard(playerData.nPreneurLongue, nCardRank)
                            if (!hasPlayerGotCard(card5) && !isCardPlayed[card5.value.value])
                            {
                                bHonneurDehors = true
                            }
                        }

                        // Example: nPlisRestants 3, nPlisLongue 2 and a queen outside give
                        // nPlisMin 2, so a non-maitre card4 with 2 higher cards outside is
                        // returned. nPlisRestants 0 returns card4 even when it is maitre.
                        val nPlisMin = if (bHonneurDehors) nPlisLongue else nPlisRestants
                        if ((nPlisRestants == 0)
                            || (!playerData.isMaitreDansLaCouleur[card4.suit.value] && (getNumOfCouleurSuperieurCardsDehors(card4) >= nPlisMin)))
                        {
                            return card4
                        }
                    }
                }

                // Applies while the attack still has trumps and two or more attaqueCoupe suits.
                // Take the first suit in length order that passes the tenue filter, whose haute
                // card is jack or below, and that is attaqueCoupe or not maitre. The first card of
                // that suit met walking playerRemainingCards from its end is returned.
                if (!playerData.isAttaqueAtoutsEpuises && (nNoOfAttaqueCoupes >= 2))
                {
                    for (nSuit in playerData.couleursTrieesParLongueur)
                    {
                        if (bIgnoreTenue || !defenseTenueAnnoncee(nSuit))
                        {
                            val card4 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                            if ((card4.value != TCard.Value.undefined) && (card4.rank <= TCard.Rank.jack)
                                && (playerData.attaqueCoupe[nSuit.value] || !playerData.isMaitreDansLaCouleur[nSuit.value]))
                            {
                                for (card5 in playerRemainingCards.reversed())
                                {
                                    if (!card5.isTrump() && (card5.suit == nSuit))
                                    {
                                        return card5
                                    }
                                }
                            }
                        }
                    }
                }

                // Head of a sequence of honours
                for (nSuit in TCard.Suit.allColorValues())
                {
                    // Suits qualify when unplayed, passing the tenue filter, and with at most 2
                    // chien cards unless the bid is TBid.guardWithout or higher. They also need a
                    // sequence of 3 or more, or at least three cards holding king-queen,
                    // queen-cavalier or cavalier-jack. The first qualifying suit returns the head
                    // of its highest pair, or falls back to the sequence walk.
                    if ((bIgnoreTenue || !defenseTenueAnnoncee(nSuit))
                        && (playerData.numOfPlisInCouleur[nSuit.value] == 0)
                        && ((round.declarerBid >= TBid.guardWithout) || (playerData.numOfChienCardsInCouleur[nSuit.value] <= 2))
                        && ((playerData.sequenceMaxInCouleur[nSuit.value] >= 3)
                            || ((playerData.numOfCardsInCouleur[nSuit.value] >= 3)
                                && playerData.hasCardInCouleur[nSuit.value][TCard.Rank.king.value]
                                && playerData.hasCardInCouleur[nSuit.value][TCard.Rank.queen.value])
                            || ((playerData.numOfCardsInCouleur[nSuit.value] >= 3)
                                && playerData.hasCardInCouleur[nSuit.value][TCard.Rank.queen.value]
                                && playerData.hasCardInCouleur[nSuit.value][TCard.Rank.cavalier.value])
                            || ((playerData.numOfCardsInCouleur[nSuit.value] >= 3)
                                && playerData.hasCardInCouleur[nSuit.value][TCard.Rank.cavalier.value]
                                && playerData.hasCardInCouleur[nSuit.value][TCard.Rank.jack.value])))
                    {
                        val card4 = TCard(nSuit, TCard.Rank.king)
                        val card5 = TCard(nSuit, TCard.Rank.queen)
                        val card6 = TCard(nSuit, TCard.Rank.cavalier)
                        val card7 = TCard(nSuit, TCard.Rank.jack)
                        // The king of a king-queen is held back only with five or more cards, pli
                        // 7 or less, and nNumOfSuitesWithoutBasseCard at least 2. In that case the
                        // queen-cavalier test comes next.
                        if (playerData.hasCardInCouleur[nSuit.value][TCard.Rank.king.value]
                            && playerData.hasCardInCouleur[nSuit.value][TCard.Rank.queen.value]
                            && !isCardPlayed[card4.value.value]
                            && ((playerData.numOfCardsInCouleur[nSuit.value] < 5) || (pli > 7) || (nNumOfSuitesWithoutBasseCard < 2)))
                        {
                            return card4
                        }
                        if (playerData.hasCardInCouleur[nSuit.value][TCard.Rank.queen.value]
                            && playerData.hasCardInCouleur[nSuit.value][TCard.Rank.cavalier.value]
                            && !isCardPlayed[card5.value.value])
                        {
                            return card5
                        }
                        if (playerData.hasCardInCouleur[nSuit.value][TCard.Rank.cavalier.value]
                            && playerData.hasCardInCouleur[nSuit.value][TCard.Rank.jack.value]
                            && !isCardPlayed[card6.value.value])
                        {
                            return card6
                        }
                        if (playerData.hasCardInCouleur[nSuit.value][TCard.Rank.jack.value]
                            && playerData.hasCardInCouleur[nSuit.value][TCard.Rank.ten.value]
                            && !isCardPlayed[card7.value.value])
                        {
                            return card7
                        }
                        if (playerData.sequenceMaxInCouleur[nSuit.value] >= 3)
                        {
                            var card8 = strategyPlayCard.playPlusHautHonneurCouleurCard(nSuit)
                            if ((card8.value != TCard.Value.undefined) && (card8.rank >= TCard.Rank.jack))
                            {
                                // Each step moves to the inferieur card. An undefined result ends
                                // the walk, and the suit then offers nothing.
                                while (card8.rank > playerData.sequenceMaxRangInCouleur[nSuit.value])
                                {
                                    card8 = strategyPlayCard.playCouleurInferieurCard(card8)
                                    if (card8.value == TCard.Value.undefined)
                                    {
                                        break
                                    }
                                }
                                if ((card8.value != TCard.Value.undefined) && (card8.rank >= TCard.Rank.jack))
                                {
                                    return card8
                                }
                            }
                        }
                    }
                }

                // Applies to played suits with defenseCoupe set that pass the tenue filter, have
                // nothing outside or were not led by the declarer, and are not
                // nPreneur4emeCouleur. signalDefenseSurJeuAttaquantDescendant from this seat
                // blocks a suit unless nothing is outside. The highest haute card of jack or above
                // is returned, but never a king.
                var card4 = TCard(TCard.Value.undefined)
                for (nSuit in TCard.Suit.allColorValues())
                {
                    if ((playerData.numOfPlisInCouleur[nSuit.value] != 0) && playerData.defenseCoupe[nSuit.value]
                        && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit))
                        && ((playerData.numOfCardsInCouleurDehors[nSuit.value] <= 0) || !playerData.couleurEntameeParPreneur[nSuit.value])
                        && (!playerData.signalDefenseSurJeuAttaquantDescendant[nSuit.value][player.value]
                            || (playerData.numOfCardsInCouleurDehors[nSuit.value] <= 0))
                        && ((playerData.nPreneur4emeCouleur == TCard.Suit.undefined) || (nSuit != playerData.nPreneur4emeCouleur)))
                    {
                        val card5 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                        if ((card5.value != TCard.Value.undefined) && (card5.rank >= TCard.Rank.jack)
                            && ((card4.value == TCard.Value.undefined) || (card5.rank > card4.rank))
                            && (card5.rank != TCard.Rank.king))
                        {
                            card4 = card5
                        }
                    }
                }

                if ((card4.value != TCard.Value.undefined) && (card4.rank >= TCard.Rank.jack))
                {
                    return card4
                }

                // The sequence heads again, for any suit but nPreneurLongue, checked card by card
                // with hasPlayerGotCard and isCardPlayed. There is no played-suit or chien
                // condition, and the first suit with a pair returns its head.
                for (nSuit in TCard.Suit.allColorValues())
                {
                    if ((bIgnoreTenue || !defenseTenueAnnoncee(nSuit))
                        && ((playerData.nPreneurLongue == TCard.Suit.undefined) || (nSuit != playerData.nPreneurLongue)))
                    {
                        val card5 = TCard(nSuit, TCard.Rank.king)
                        val card6 = TCard(nSuit, TCard.Rank.queen)
                        // Pairs are tried in this order: king with queen, under the same length
                        // and timing limit as before; then queen with cavalier, cavalier with
                        // jack, and jack with ten.
                        if (hasPlayerGotCard(card5) && !isCardPlayed[card5.value.value]
                            && hasPlayerGotCard(card6) && !isCardPlayed[card6.value.value]
                            && ((playerData.numOfCardsInCouleur[nSuit.value] < 5) || (pli > 7) || (nNumOfSuitesWithoutBasseCard < 2)))
                        {
                            return card5
                        }
                        val card7 = TCard(nSuit, TCard.Rank.cavalier)
                        if (hasPlayerGotCard(card6) && !isCardPlayed[card6.value.value]
                            && hasPlayerGotCard(card7) && !isCardPlayed[card7.value.value])
                        {
                            return card6
                        }
                        val card8 = TCard(nSuit, TCard.Rank.jack)
                        if (hasPlayerGotCard(card7) && !isCardPlayed[card7.value.value]
                            && hasPlayerGotCard(card8) && !isCardPlayed[card8.value.value])
                        {
                            return card7
                        }
                        val card9 = TCard(nSuit, TCard.Rank.ten)
                        if (hasPlayerGotCard(card8) && !isCardPlayed[card8.value.value]
                            && hasPlayerGotCard(card9) && !isCardPlayed[card9.value.value])
                        {
                            return card8
                        }
                    }
                }

                // Picks by highest rank over unplayed suits that pass the tenue filter and are not
                // nPreneur4emeCouleur. Only a strictly higher rank replaces card5.
                var card5 = TCard(TCard.Value.undefined)
                for (nSuit in TCard.Suit.allColorValues())
                {
                    if (!(bIgnoreTenue || !defenseTenueAnnoncee(nSuit))
                        || (playerData.numOfPlisInCouleur[nSuit.value] != 0)
                        || ((playerData.nPreneur4emeCouleur != TCard.Suit.undefined) && (nSuit == playerData.nPreneur4emeCouleur)))
                    {
                        continue
                    }

                    var card6: TCard
                    // Suits of four or more cards with fewer than 3 in the chien. If not maitre,
                    // the haut honneur card goes with 7+ cards, pli 12+,
                    // nNumOfSuitesWithoutBasseCard 0, no partner with trumps, or at least as many
                    // higher cards outside as cards held. If maitre: nothing for 5+ cards, pli 7
                    // or less and two counted suits; else the inferieur card, jack or above.
                    if ((playerData.numOfCardsInCouleur[nSuit.value] > 3) && (playerData.numOfChienCardsInCouleur[nSuit.value] < 3))
                    {
                        if (!playerData.isMaitreDansLaCouleur[nSuit.value])
                        {
                            val card7 = strategyPlayCard.playPlusHautHonneurCouleurCard(nSuit)
                            if ((card7.value != TCard.Value.undefined)
                                && ((playerData.numOfCardsInCouleur[nSuit.value] >= 7) || (pli >= 12)
                                    || (nNumOfSuitesWithoutBasseCard == 0) || (nNoOfDefenseurs < 1)
                                    || (getNumOfCouleurSuperieurCardsDehors(card7) >= strategyPlayCard.numOfPlayerCardsInCouleur(nSuit)))
                                && ((card5.value == TCard.Value.undefined) || (card7.rank > card5.rank)))
                            {
                                card5 = card7
                            }
                            continue
                        }
                        if ((playerData.numOfCardsInCouleur[nSuit.value] >= 5) && (pli <= 7) && (nNumOfSuitesWithoutBasseCard >= 2))
                        {
                            continue
                        }
                        val card7 = strategyPlayCard.playPlusHautHonneurCouleurCard(nSuit)
                        if (card7.value == TCard.Value.undefined)
                        {
                            continue
                        }
                        card6 = strategyPlayCard.playCouleurInferieurCard(card7)
                        if ((card6.value == TCard.Value.undefined) || (card6.rank < TCard.Rank.jack)
                            || ((card5.value != TCard.Value.undefined) && (card6.rank <= card5.rank)))
                        {
                            continue
                        }
                    }
                    else if (playerData.isMaitreDansLaCouleur[nSuit.value])
                    {
                        val card7 = strategyPlayCard.playPlusHautHonneurCouleurCard(nSuit)
                        if (card7.value == TCard.Value.undefined)
                        {
                            continue
                        }
                        card6 = strategyPlayCard.playCouleurInferieurCard(card7)
                        if ((card6.value == TCard.Value.undefined) || (card6.rank < TCard.Rank.jack)
                            || (card6.rank >= TCard.Rank.queen)
                            || ((card5.value != TCard.Value.undefined) && (card6.rank <= card5.rank)))
                        {
                            continue
                        }
                    }
                    else
                    {
                        card6 = strategyPlayCard.playPlusHautHonneurCouleurCard(nSuit)
                        if ((card6.value == TCard.Value.undefined) || (card6.rank >= TCard.Rank.queen)
                            || ((card5.value != TCard.Value.undefined) && (card6.rank <= card5.rank)))
                        {
                            continue
                        }
                    }
                    card5 = card6
                }

                // The final rank test drops any card below jack the loop may have kept.
                if ((card5.value != TCard.Value.undefined) && (card5.rank >= TCard.Rank.jack))
                {
                    return card5
                }
            }

            // Basse-card phase of the main branch. The single nSuitMaitre suit found at the start
            // gives its basse card first, if that card is below jack.
            if (bAllMaitres && (nSuitMaitre != TCard.Suit.undefined))
            {
                val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuitMaitre)
                if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack))
                {
                    return card1
                }
            }

            // A last card of nPreneurCouleurRestante in a non-maitre suit, ranked below jack, is
            // given. This holds unless isDefenseAtoutsEpuises is set and every partner is marked
            // in playerCoupe for that suit.
            if (playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined)
            {
                val card1 = strategyPlayCard.playPlusBasseCouleurCard(playerSavedData.nPreneurCouleurRestante)
                if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack)
                    && !playerData.isMaitreDansLaCouleur[playerSavedData.nPreneurCouleurRestante.value]
                    && (strategyPlayCard.numOfPlayerCardsInCouleur(playerSavedData.nPreneurCouleurRestante) == 1))
                {
                    var bAllDefenseCoupe = true
                    for (nPlIndex in allPlayers)
                    {
                        if ((playerData.joueurType[nPlIndex.value] == JoueurType.defense) && (nPlIndex != player)
                            && !playerData.playerCoupe[playerSavedData.nPreneurCouleurRestante.value][nPlIndex.value])
                        {
                            bAllDefenseCoupe = false
                            break
                        }
                    }

                    if (!playerData.isDefenseAtoutsEpuises || !bAllDefenseCoupe)
                    {
                        return card1
                    }
                }
            }

            // nPreneurLongue held with at most three cards, haute card jack or lower, and no bas
            // honneur card. The basse card goes when the cartes basses count exceeds the cards
            // outside (e.g. 2 against 1). It also goes when that count is below the
            // superieur-outside count of the inferieur card of the jack. This step uses a strict
            // <; the loops below use <=.
            if ((playerData.nPreneurLongue != TCard.Suit.undefined)
                && (strategyPlayCard.numOfPlayerCardsInCouleur(playerData.nPreneurLongue) <= 3)
                && (playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value] > 0)
                && !playerData.attaqueCoupe[playerData.nPreneurLongue.value]
                && (bIgnoreTenue || !defenseTenueAnnoncee(playerData.nPreneurLongue) || defausseCarteBasseSurTenue(playerData.nPreneurLongue))
                && ((playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined)
                    || (playerData.nPreneurLongue != playerSavedData.nPreneurCouleurRestante)))
            {
                val card1 = strategyPlayCard.playPlusHauteCouleurCard(playerData.nPreneurLongue)
                if ((card1.value != TCard.Value.undefined) && (card1.rank <= TCard.Rank.jack))
                {
                    val card2 = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurLongue)
                    if ((card2.value != TCard.Value.undefined) && (card2.rank < TCard.Rank.jack)
                        && (strategyPlayCard.playPlusBasHonneurCouleurCard(playerData.nPreneurLongue).value == TCard.Value.undefined))
                    {
                        val card3 = strategyPlayCard.playCouleurInferieurCard(TCard(playerData.nPreneurLongue, TCard.Rank.jack))
                        if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(playerData.nPreneurLongue) >
                                    playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value])
                            || (strategyPlayCard.numOfPlayerCartesBassesInCouleur(playerData.nPreneurLongue) <
                                    getNumOfCouleurSuperieurCardsDehors(card3)))
                        {
                            return card2
                        }
                    }
                }
            }

            // Suit order shared by the later steps of this branch. Forward loops try the sorter's
            // first suit first; reversed loops try its last suit first.
            val sortedSuitArray = TCard.Suit.allColorValues()
            sortedSuitArray.sortWith(sorterForSuitByLPlusHauteCarte())
            // Short suits (three or fewer) the declarer led, not nPreneurCouleurRestante, not
            // maitre, with cards outside, not attaqueCoupe, with haute card jack or lower and no
            // bas honneur card. The basse card goes by the same count rule.
            for (nSuit in sortedSuitArray)
            {
                if ((strategyPlayCard.numOfPlayerCardsInCouleur(nSuit) <= 3)
                    && playerData.couleurEntameeParPreneur[nSuit.value]
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit) || defausseCarteBasseSurTenue(nSuit))
                    && ((playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined) || (nSuit != playerSavedData.nPreneurCouleurRestante))
                    && !playerData.isMaitreDansLaCouleur[nSuit.value]
                    && (playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && !playerData.attaqueCoupe[nSuit.value])
                {
                    val card1 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank <= TCard.Rank.jack))
                    {
                        val card2 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                        if ((card2.value != TCard.Value.undefined) && (card2.rank < TCard.Rank.jack)
                            && (strategyPlayCard.playPlusBasHonneurCouleurCard(nSuit).value == TCard.Value.undefined))
                        {
                            val card3 = strategyPlayCard.playCouleurInferieurCard(TCard(nSuit, TCard.Rank.jack))
                            if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) > playerData.numOfCardsInCouleurDehors[nSuit.value])
                                || (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) <= getNumOfCouleurSuperieurCardsDehors(card3)))
                            {
                                return card2
                            }
                        }
                    }
                }
            }

            // Same rule without requiring the declarer to have led the suit, or the haute card to
            // be jack or lower.
            for (nSuit in sortedSuitArray)
            {
                if ((strategyPlayCard.numOfPlayerCardsInCouleur(nSuit) <= 3)
                    && (playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && !playerData.attaqueCoupe[nSuit.value]
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit) || defausseCarteBasseSurTenue(nSuit))
                    && ((playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined) || (nSuit != playerSavedData.nPreneurCouleurRestante))
                    && !playerData.isMaitreDansLaCouleur[nSuit.value])
                {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack)
                        && (strategyPlayCard.playPlusBasHonneurCouleurCard(nSuit).value == TCard.Value.undefined))
                    {
                        val card2 = strategyPlayCard.playCouleurInferieurCard(TCard(nSuit, TCard.Rank.jack))
                        if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) > playerData.numOfCardsInCouleurDehors[nSuit.value])
                            || (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) <= getNumOfCouleurSuperieurCardsDehors(card2)))
                        {
                            return card1
                        }
                    }
                }
            }

            // Same again, with attaqueCoupe suits allowed.
            for (nSuit in sortedSuitArray)
            {
                if ((strategyPlayCard.numOfPlayerCardsInCouleur(nSuit) <= 3)
                    && (playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit) || defausseCarteBasseSurTenue(nSuit))
                    && ((playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined) || (nSuit != playerSavedData.nPreneurCouleurRestante))
                    && !playerData.isMaitreDansLaCouleur[nSuit.value])
                {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack)
                        && (strategyPlayCard.playPlusBasHonneurCouleurCard(nSuit).value == TCard.Value.undefined))
                    {
                        val card2 = strategyPlayCard.playCouleurInferieurCard(TCard(nSuit, TCard.Rank.jack))
                        if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) > playerData.numOfCardsInCouleurDehors[nSuit.value])
                            || (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) <= getNumOfCouleurSuperieurCardsDehors(card2)))
                        {
                            return card1
                        }
                    }
                }
            }

            for (nSuit in sortedSuitArray)
            {
                if ((strategyPlayCard.numOfPlayerCardsInCouleur(nSuit) <= 3)
                    && (playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit) || defausseCarteBasseSurTenue(nSuit))
                    && ((playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined) || (nSuit != playerSavedData.nPreneurCouleurRestante))
                    && !playerData.isMaitreDansLaCouleur[nSuit.value])
                {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack)
                        && (strategyPlayCard.playPlusBasHonneurCouleurCard(nSuit).value == TCard.Value.undefined))
                    {
                        val card2 = strategyPlayCard.playCouleurInferieurCard(TCard(nSuit, TCard.Rank.jack))
                        if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) > playerData.numOfCardsInCouleurDehors[nSuit.value])
                            || (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) <= getNumOfCouleurSuperieurCardsDehors(card2)))
                        {
                            return card1
                        }
                    }
                }
            }

            // Only when a discard would still be found while ignoring the tenues
            if (bRecursive && !playerData.isAttaqueAtoutsEpuises
                && (playDefenseDefausseCard(true, true, false, false).value != TCard.Value.undefined))
            {
                // The nested call has bRecursive and bDebordement false, so it cannot recurse
                // again; only whether it finds any card matters. A suit then qualifies with cards
                // outside, attaqueCoupe or equal to nPreneurCoupeProbable, numOfCardsInCouleur at
                // most 3, a haute card below jack, and not nPreneurCouleurRestante. The first such
                // suit gives its basse card.
                val sortedSuitArray2 = TCard.Suit.allColorValues()
                sortedSuitArray2.sortWith(sorterForSuitByLPlusHauteCarte())
                for (nSuit in sortedSuitArray2)
                {
                    if ((playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                        && (playerData.attaqueCoupe[nSuit.value]
                            || ((playerData.nPreneurCoupeProbable != TCard.Suit.undefined) && (nSuit == playerData.nPreneurCoupeProbable)))
                        && (playerData.numOfCardsInCouleur[nSuit.value] <= 3)
                        && ((playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined) || (nSuit != playerSavedData.nPreneurCouleurRestante)))
                    {
                        val card1 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                        if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack))
                        {
                            val card2 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                            if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack))
                            {
                                return card2
                            }
                        }
                    }
                }
            }

            // Declarer-led suits. Since couleurEntameeParPreneur is required and cards outside
            // must be positive, the three-way test comes down to not maitre. The basse card goes
            // when there is no bas honneur card, or when the cartes basses count exceeds that
            // honour's superieur-outside count, e.g. 3 against 2.
            for (nSuit in sortedSuitArray)
            {
                if (playerData.couleurEntameeParPreneur[nSuit.value]
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit) || defausseCarteBasseSurTenue(nSuit))
                    && ((playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined) || (nSuit != playerSavedData.nPreneurCouleurRestante))
                    && (!playerData.couleurEntameeParPreneur[nSuit.value] || !playerData.isMaitreDansLaCouleur[nSuit.value]
                        || (playerData.numOfCardsInCouleurDehors[nSuit.value] == 0))
                    && (playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && !playerData.attaqueCoupe[nSuit.value])
                {
                    val card1 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank <= TCard.Rank.jack))
                    {
                        val card2 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                        if ((card2.value != TCard.Value.undefined) && (card2.rank < TCard.Rank.jack)
                            && ((strategyPlayCard.playPlusBasHonneurCouleurCard(nSuit).value == TCard.Value.undefined)
                                || (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) >
                                        getNumOfCouleurSuperieurCardsDehors(strategyPlayCard.playPlusBasHonneurCouleurCard(nSuit)))))
                        {
                            return card2
                        }
                    }
                }
            }

            // Suits with cards outside, not attaqueCoupe, and not declarer-led maitre suits. The
            // first loop needs no bas honneur card; the reversed loop after it allows one when the
            // cartes basses outnumber its higher cards outside.
            for (nSuit in sortedSuitArray)
            {
                if ((playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && !playerData.attaqueCoupe[nSuit.value]
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit) || defausseCarteBasseSurTenue(nSuit))
                    && ((playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined) || (nSuit != playerSavedData.nPreneurCouleurRestante))
                    && (!playerData.couleurEntameeParPreneur[nSuit.value] || !playerData.isMaitreDansLaCouleur[nSuit.value]
                        || (playerData.numOfCardsInCouleurDehors[nSuit.value] == 0)))
                {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack)
                        && (strategyPlayCard.playPlusBasHonneurCouleurCard(nSuit).value == TCard.Value.undefined))
                    {
                        return card1
                    }
                }
            }

            for (nSuit in sortedSuitArray.reversed())
            {
                if ((playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && !playerData.attaqueCoupe[nSuit.value]
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit) || defausseCarteBasseSurTenue(nSuit))
                    && ((playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined) || (nSuit != playerSavedData.nPreneurCouleurRestante))
                    && (!playerData.couleurEntameeParPreneur[nSuit.value] || !playerData.isMaitreDansLaCouleur[nSuit.value]
                        || (playerData.numOfCardsInCouleurDehors[nSuit.value] == 0)))
                {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack)
                        && (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) >
                                getNumOfCouleurSuperieurCardsDehors(strategyPlayCard.playPlusBasHonneurCouleurCard(nSuit))))
                    {
                        return card1
                    }
                }
            }

            // Suits the declarer has not led, attaqueCoupe allowed. The basse card goes with no
            // bas honneur card first, then, in reverse order, with enough basse cards.
            for (nSuit in sortedSuitArray)
            {
                if ((playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit) || defausseCarteBasseSurTenue(nSuit))
                    && ((playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined) || (nSuit != playerSavedData.nPreneurCouleurRestante))
                    && !playerData.couleurEntameeParPreneur[nSuit.value])
                {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack)
                        && (strategyPlayCard.playPlusBasHonneurCouleurCard(nSuit).value == TCard.Value.undefined))
                    {
                        return card1
                    }
                }
            }

            for (nSuit in sortedSuitArray.reversed())
            {
                if ((playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit) || defausseCarteBasseSurTenue(nSuit))
                    && ((playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined) || (nSuit != playerSavedData.nPreneurCouleurRestante))
                    && !playerData.couleurEntameeParPreneur[nSuit.value])
                {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack)
                        && (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) >
                                getNumOfCouleurSuperieurCardsDehors(strategyPlayCard.playPlusBasHonneurCouleurCard(nSuit))))
                    {
                        return card1
                    }
                }
            }

            // Non-maitre suits of any kind, tried the same two ways.
            for (nSuit in sortedSuitArray)
            {
                if ((playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit) || defausseCarteBasseSurTenue(nSuit))
                    && ((playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined) || (nSuit != playerSavedData.nPreneurCouleurRestante))
                    && !playerData.isMaitreDansLaCouleur[nSuit.value])
                {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack)
                        && (strategyPlayCard.playPlusBasHonneurCouleurCard(nSuit).value == TCard.Value.undefined))
                    {
                        return card1
                    }
                }
            }

            for (nSuit in sortedSuitArray.reversed())
            {
                if ((playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit) || defausseCarteBasseSurTenue(nSuit))
                    && ((playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined) || (nSuit != playerSavedData.nPreneurCouleurRestante))
                    && !playerData.isMaitreDansLaCouleur[nSuit.value])
                {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack)
                        && (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) >
                                getNumOfCouleurSuperieurCardsDehors(strategyPlayCard.playPlusBasHonneurCouleurCard(nSuit))))
                    {
                        return card1
                    }
                }
            }

            // The declarer's trumps for the last fallbacks. It is the unplayed handful trumps if a
            // handful was shown; otherwise 1 while the attack may still have trumps, and 0 after
            // that.
            val nAtoutsPreneur: Int
            if (round.getHandful(round.declarer) >= TDeclaredHandful.simple)
            {
                var nAtoutsPoignee = 0
                for (nTrumpRank in TCard.TrumpRank.allDescendingValues())
                {
                    val card1 = TCard(nTrumpRank)
                    if (!isCardPlayed[card1.value.value] && round.isCardInHandful(round.declarer, card1.value))
                    {
                        nAtoutsPoignee += 1
                    }
                }
                nAtoutsPreneur = nAtoutsPoignee
            }
            else if (!playerData.isAttaqueAtoutsEpuises)
            {
                nAtoutsPreneur = 1
            }
            else
            {
                nAtoutsPreneur = 0
            }

            var nNoOfDefenseurs = 0
            for (nTempPlayer in allPlayers)
            {
                if ((playerData.joueurType[nTempPlayer.value] != JoueurType.defense) || (nTempPlayer == player)
                    || playerData.isAtoutsEpuises[nTempPlayer.value])
                {
                    continue
                }
                nNoOfDefenseurs += 1
            }

            // With one partner holding trumps, trumps outside beyond the tricks after this one are
            // credited to the attack, when that surplus is larger than nAtoutsPreneur. Example: 18
            // cards, pli 13 and 7 outside give 7 - 4 = 3, which is above 1, so the value is 3.
            val nAtoutsAttaque = if ((nNoOfDefenseurs == 1)
                && (playerData.numOfAtoutsCardsDehors > round.numOfCardsInHand - pli - 1)
                && (playerData.numOfAtoutsCardsDehors - (round.numOfCardsInHand - pli - 1) > nAtoutsPreneur))
                playerData.numOfAtoutsCardsDehors - (round.numOfCardsInHand - pli - 1)
            else
                nAtoutsPreneur
            // Example: 18 - 13 - 1 - 3 = 1. At 0, nPreneurCouleurRestante is allowed in the next
            // two loops.
            val nPlisLibres = round.numOfCardsInHand - pli - 1 - nAtoutsAttaque

            // In reverse order, allows suits with cards outside that pass the tenue or
            // defausseCarteBasseSurTenue filter. nPreneurCouleurRestante is allowed only when
            // nPlisLibres is 0; a declarer-led maitre suit only when held with more cards than
            // nPlisLibres. The first loop uses the honour count rule; the second takes any basse
            // card below jack.
            for (nSuit in sortedSuitArray.reversed())
            {
                if ((playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit) || defausseCarteBasseSurTenue(nSuit))
                    && ((playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined) || (nSuit != playerSavedData.nPreneurCouleurRestante)
                        || (nPlisLibres == 0))
                    && (!playerData.couleurEntameeParPreneur[nSuit.value] || !playerData.isMaitreDansLaCouleur[nSuit.value]
                        || (playerData.numOfCardsInCouleurDehors[nSuit.value] == 0)
                        || (strategyPlayCard.numOfPlayerCardsInCouleur(nSuit) > nPlisLibres)))
                {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack)
                        && ((strategyPlayCard.playPlusBasHonneurCouleurCard(nSuit).value == TCard.Value.undefined)
                            || (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) >
                                    getNumOfCouleurSuperieurCardsDehors(strategyPlayCard.playPlusBasHonneurCouleurCard(nSuit)))))
                    {
                        return card1
                    }
                }
            }

            for (nSuit in sortedSuitArray.reversed())
            {
                if ((playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit) || defausseCarteBasseSurTenue(nSuit))
                    && ((playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined) || (nSuit != playerSavedData.nPreneurCouleurRestante)
                        || (nPlisLibres == 0))
                    && (!playerData.couleurEntameeParPreneur[nSuit.value] || !playerData.isMaitreDansLaCouleur[nSuit.value]
                        || (playerData.numOfCardsInCouleurDehors[nSuit.value] == 0)
                        || (strategyPlayCard.numOfPlayerCardsInCouleur(nSuit) > nPlisLibres)))
                {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack))
                    {
                        return card1
                    }
                }
            }

            // nPreneurCouleurRestante itself, when held with more cards than nPlisLibres and at
            // least as many basse cards as other cards, e.g. 4 cards with 2 basses (2 >= 4 - 2).
            if ((playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined)
                && (strategyPlayCard.numOfPlayerCardsInCouleur(playerSavedData.nPreneurCouleurRestante) > nPlisLibres)
                && (strategyPlayCard.numOfPlayerCartesBassesInCouleur(playerSavedData.nPreneurCouleurRestante) >=
                        strategyPlayCard.numOfPlayerCardsInCouleur(playerSavedData.nPreneurCouleurRestante) -
                        strategyPlayCard.numOfPlayerCartesBassesInCouleur(playerSavedData.nPreneurCouleurRestante)))
            {
                val card1 = strategyPlayCard.playPlusBasseCouleurCard(playerSavedData.nPreneurCouleurRestante)
                if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack))
                {
                    return card1
                }
            }

            for (nTempPlayer in remainingPlayers)
            {
                if (playerData.joueurType[nTempPlayer.value] == JoueurType.defense)
                {
                    val bAtoutsEpuises = playerData.isAtoutsEpuises[nTempPlayer.value]
                }
            }

            // The thresholds use n = numOfCardsInHand - pli and are lower once the attack is out
            // of trumps. One partner needs n, or 2n - 1 otherwise; two partners need 2n - 1, or 3n
            // - 2. With n = 3 that is 3 or 5, and 5 or 7. No partner with trumps, or three or
            // more, gives false.
            val bAtoutsSuffisants = when (nNoOfDefenseurs)
            {
                1 -> if (playerData.isAttaqueAtoutsEpuises)
                         playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli
                     else
                         playerData.numOfAtoutsCardsDehors >= (round.numOfCardsInHand - pli) * 2 - 1
                2 -> if (playerData.isAttaqueAtoutsEpuises)
                         playerData.numOfAtoutsCardsDehors >= (round.numOfCardsInHand - pli) * 2 - 1
                     else
                         playerData.numOfAtoutsCardsDehors >= (round.numOfCardsInHand - pli) * 3 - 2
                else -> false
            }

            var cardSelected = TCard(TCard.Value.undefined)
            if (bAtoutsSuffisants)
            {
                // Enough trumps: the lowest-ranked basse card over all suits is returned, with no
                // rank cap. Ties keep the suit met first in reverse order.
                for (nSuit in sortedSuitArray.reversed())
                {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined)
                        && ((cardSelected.value == TCard.Value.undefined) || (card1.rank < cardSelected.rank)))
                    {
                        cardSelected = card1
                    }
                }
                if (cardSelected.value != TCard.Value.undefined)
                {
                    return cardSelected
                }
            }

            // Lowest-ranked basse card across all suits. nPreneurCouleurRestante contributes only
            // when it holds more cards than nCartesAGarder.
            if (playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined)
            {
                for (nSuit in sortedSuitArray.reversed())
                {
                    val card1: TCard
                    if (nSuit != playerSavedData.nPreneurCouleurRestante)
                    {
                        card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                        if ((card1.value == TCard.Value.undefined)
                            || ((cardSelected.value != TCard.Value.undefined) && (card1.rank >= cardSelected.rank)))
                        {
                            continue
                        }
                    }
                    else
                    {
                        // Keep enough cards to follow the declarer's remaining suit
                        var nCartesAGarder = round.numOfCardsInHand - pli - 1
                        // Example: 5 tricks after this one, with the defense out of trumps and 2
                        // trumps outside, gives 3. That is capped at the suit's cards outside, and
                        // holding 3 or fewer skips the suit.
                        if (playerData.isDefenseAtoutsEpuises)
                        {
                            nCartesAGarder -= playerData.numOfAtoutsCardsDehors
                        }
                        if (nCartesAGarder > playerData.numOfCardsInCouleurDehors[playerSavedData.nPreneurCouleurRestante.value])
                        {
                            nCartesAGarder = playerData.numOfCardsInCouleurDehors[playerSavedData.nPreneurCouleurRestante.value]
                        }
                        if (strategyPlayCard.numOfPlayerCardsInCouleur(playerSavedData.nPreneurCouleurRestante) <= nCartesAGarder)
                        {
                            continue
                        }
                        card1 = strategyPlayCard.playPlusBasseCouleurCard(playerSavedData.nPreneurCouleurRestante)
                        if ((card1.value == TCard.Value.undefined)
                            || ((cardSelected.value != TCard.Value.undefined) && (card1.rank >= cardSelected.rank)))
                        {
                            continue
                        }
                    }
                    cardSelected = card1
                }
                if (cardSelected.value != TCard.Value.undefined)
                {
                    return cardSelected
                }
            }

            // Final ranked pass; the lowest card wins. For non-attaqueCoupe suits with a haute
            // card of jack or above, nSuperieursDehors is its higher cards outside plus one. A
            // suit held with no more cards than that is skipped: a queen with the king outside
            // gives 2, so 2 cards skip it.
            for (nSuit in sortedSuitArray.reversed())
            {
                var nSuperieursDehors = 0
                if (!playerData.attaqueCoupe[nSuit.value])
                {
                    val card1 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank >= TCard.Rank.jack))
                    {
                        nSuperieursDehors = getNumOfCouleurSuperieurCardsDehors(card1) + 1
                    }
                }

                val card2: TCard
                // Suits that keep cards: those with defenseTenueAnnoncee (unless bIgnoreTenue) and
                // cards outside, and maitre suits the declarer led with cards outside. Both keep
                // nCartesAGarder as above.
                if ((!bIgnoreTenue && defenseTenueAnnoncee(nSuit) && (playerData.numOfCardsInCouleurDehors[nSuit.value] != 0))
                    || (playerData.couleurEntameeParPreneur[nSuit.value] && playerData.isMaitreDansLaCouleur[nSuit.value]
                        && (playerData.numOfCardsInCouleurDehors[nSuit.value] != 0)))
                {
                    var nCartesAGarder = round.numOfCardsInHand - pli - 1
                    if (playerData.isDefenseAtoutsEpuises)
                    {
                        nCartesAGarder -= playerData.numOfAtoutsCardsDehors
                    }
                    if (nCartesAGarder > playerData.numOfCardsInCouleurDehors[nSuit.value])
                    {
                        nCartesAGarder = playerData.numOfCardsInCouleurDehors[nSuit.value]
                    }
                    if (strategyPlayCard.numOfPlayerCardsInCouleur(nSuit) <= nCartesAGarder)
                    {
                        continue
                    }
                    card2 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card2.value == TCard.Value.undefined)
                        || ((nSuperieursDehors != 0) && (strategyPlayCard.numOfPlayerCardsInCouleur(nSuit) <= nSuperieursDehors))
                        || ((cardSelected.value != TCard.Value.undefined) && (card2.rank >= cardSelected.rank)))
                    {
                        continue
                    }
                }
                else
                {
                    card2 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card2.value == TCard.Value.undefined)
                        || ((nSuperieursDehors != 0) && (strategyPlayCard.numOfPlayerCardsInCouleur(nSuit) <= nSuperieursDehors))
                        || ((cardSelected.value != TCard.Value.undefined) && (card2.rank >= cardSelected.rank)))
                    {
                        continue
                    }
                }
                cardSelected = card2
            }

            if (cardSelected.value != TCard.Value.undefined)
            {
                return cardSelected
            }

            // Last resort: the lowest basse card of any suit, with no other condition.
            for (nSuit in sortedSuitArray.reversed())
            {
                val card2 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                if ((card2.value != TCard.Value.undefined)
                    && ((cardSelected.value == TCard.Value.undefined) || (card2.rank < cardSelected.rank)))
                {
                    cardSelected = card2
                }
            }

            if (cardSelected.value != TCard.Value.undefined)
            {
                return cardSelected
            }
        }
        else
        {
            // Reached when the attack is out of trumps, or in the single-trump attaqueCoupe lead
            // case. When points are to be given, an honour is sought first.
            if (bPoserLesPoints)
            {
                // bToutesMaitres stays true only when every suit still held is maitre;
                // nNoOfSuitesMaitre counts those suits.
                var bToutesMaitres = true
                var nNoOfSuitesMaitre = 0
                for (nSuit in TCard.Suit.allColorValues())
                {
                    if (strategyPlayCard.numOfPlayerCardsInCouleur(nSuit) != 0)
                    {
                        if (!playerData.isMaitreDansLaCouleur[nSuit.value])
                        {
                            bToutesMaitres = false
                        }
                        else
                        {
                            nNoOfSuitesMaitre += 1
                        }
                    }
                }

                // Skipped when every held suit is maitre, except from pli numOfCardsInHand - 2 on,
                // when it always runs.
                if (!bToutesMaitres || (pli >= round.numOfCardsInHand - 2))
                {
                    // Defense seats with trumps, this seat included.
                    var nNoOfDefenseursNonEpuises = 0
                    for (nTempPlayer in allPlayers)
                    {
                        if ((playerData.joueurType[nTempPlayer.value] == JoueurType.defense)
                            && !playerData.isAtoutsEpuises[nTempPlayer.value])
                        {
                            nNoOfDefenseursNonEpuises += 1
                        }
                    }

                    var cardSelected = TCard(TCard.Value.undefined)
                    for (nSuit in TCard.Suit.allColorValues())
                    {
                        // nPreneur4emeCouleur gets the main branch's queen, cavalier and jack
                        // test, with the jack lacking the descending-signal condition, and no
                        // other treatment.
                        if ((playerData.nPreneur4emeCouleur != TCard.Suit.undefined) && (nSuit == playerData.nPreneur4emeCouleur))
                        {
                            val cardQueen = TCard(nSuit, TCard.Rank.queen)
                            val cardCavalier = TCard(nSuit, TCard.Rank.cavalier)
                            val cardJack = TCard(nSuit, TCard.Rank.jack)
                            if (hasPlayerGotCard(cardQueen) && !isCardPlayed[cardQueen.value.value])
                            {
                                var nSuperieursDehors = getNumOfCouleurSuperieurCardsDehors(cardQueen)
                                if (nNumOfSuitesWithBasseCard == 1)
                                {
                                    nSuperieursDehors += 1
                                }
                                if (((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) < nSuperieursDehors)
                                        && ((cardSelected.value == TCard.Value.undefined) || (cardQueen.rank > cardSelected.rank)))
                                    || ((nNoOfDefenseursNonEpuises <= 1)
                                        && (playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1)
                                        && ((cardSelected.value == TCard.Value.undefined) || (cardQueen.rank > cardSelected.rank))))
                                {
                                    cardSelected = cardQueen
                                    continue
                                }
                            }
                            if (hasPlayerGotCard(cardCavalier) && !isCardPlayed[cardCavalier.value.value])
                            {
                                var nSuperieursDehors = getNumOfCouleurSuperieurCardsDehors(cardCavalier)
                                if (nNumOfSuitesWithBasseCard == 1)
                                {
                                    nSuperieursDehors += 1
                                }
                                if (((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) < nSuperieursDehors)
                                        && ((cardSelected.value == TCard.Value.undefined) || (cardCavalier.rank > cardSelected.rank)))
                                    || ((nNoOfDefenseursNonEpuises <= 1)
                                        && (playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1)
                                        && ((cardSelected.value == TCard.Value.undefined) || (cardCavalier.rank > cardSelected.rank))))
                                {
                                    cardSelected = cardCavalier
                                    continue
                                }
                            }
                            if (hasPlayerGotCard(cardJack) && !isCardPlayed[cardJack.value.value])
                            {
                                var nSuperieursDehors = getNumOfCouleurSuperieurCardsDehors(cardJack)
                                if (nNumOfSuitesWithBasseCard == 1)
                                {
                                    nSuperieursDehors += 1
                                }
                                if (((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) < nSuperieursDehors)
                                        && ((cardSelected.value == TCard.Value.undefined) || (cardJack.rank > cardSelected.rank)))
                                    || ((nNoOfDefenseursNonEpuises <= 1)
                                        && (playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1)
                                        && ((cardSelected.value == TCard.Value.undefined) || (cardJack.rank > cardSelected.rank))))
                                {
                                    cardSelected = cardJack
                                }
                            }
                            continue
                        }

                        // Suits the attack still follows, without attaqueCoupe. On the
                        // next-to-last trick the main branch's haut honneur rule applies; then
                        // comes the queen, cavalier and jack test.
                        if (!playerData.attaqueCoupe[nSuit.value] && playerData.attaquantAFournit[nSuit.value])
                        {
                            if (pli == round.numOfCardsInHand - 2)
                            {
                                if ((winnerPlayer != TPlayer.NoPosition.undefined)
                                    && playerData.playerCoupe[nSuit.value][winnerPlayer.value])
                                {
                                    val card3 = strategyPlayCard.playPlusHautHonneurCouleurCard(nSuit)
                                    if ((card3.value != TCard.Value.undefined) && (card3.rank >= TCard.Rank.jack)
                                        && ((cardSelected.value == TCard.Value.undefined) || (card3.rank > cardSelected.rank)))
                                    {
                                        cardSelected = card3
                                    }
                                    continue
                                }
                                val card3 = strategyPlayCard.playPlusHautHonneurCouleurCard(nSuit)
                                if ((card3.value != TCard.Value.undefined) && (card3.rank >= TCard.Rank.jack)
                                    && ((cardSelected.value == TCard.Value.undefined) || (card3.rank > cardSelected.rank))
                                    && (getNumOfCouleurSuperieurCardsDehors(card3) >= 1))
                                {
                                    cardSelected = card3
                                    continue
                                }
                            }

                            val cardQueen = TCard(nSuit, TCard.Rank.queen)
                            val cardCavalier = TCard(nSuit, TCard.Rank.cavalier)
                            val cardJack = TCard(nSuit, TCard.Rank.jack)
                            if (hasPlayerGotCard(cardQueen) && !isCardPlayed[cardQueen.value.value])
                            {
                                var nSuperieursDehors = getNumOfCouleurSuperieurCardsDehors(cardQueen)
                                if (nNumOfSuitesWithBasseCard == 1)
                                {
                                    nSuperieursDehors += 1
                                }
                                if (((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) < nSuperieursDehors)
                                        && ((cardSelected.value == TCard.Value.undefined) || (cardQueen.rank > cardSelected.rank)))
                                    || ((nNoOfDefenseursNonEpuises <= 1)
                                        && (playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1)
                                        && ((cardSelected.value == TCard.Value.undefined) || (cardQueen.rank > cardSelected.rank))))
                                {
                                    cardSelected = cardQueen
                                    continue
                                }
                            }
                            if (hasPlayerGotCard(cardCavalier) && !isCardPlayed[cardCavalier.value.value])
                            {
                                var nSuperieursDehors = getNumOfCouleurSuperieurCardsDehors(cardCavalier)
                                if (nNumOfSuitesWithBasseCard == 1)
                                {
                                    nSuperieursDehors += 1
                                }
                                if (((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) < nSuperieursDehors)
                                        && ((cardSelected.value == TCard.Value.undefined) || (cardCavalier.rank > cardSelected.rank)))
                                    || ((nNoOfDefenseursNonEpuises <= 1)
                                        && (playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1)
                                        && ((cardSelected.value == TCard.Value.undefined) || (cardCavalier.rank > cardSelected.rank))))
                                {
                                    cardSelected = cardCavalier
                                    continue
                                }
                            }
                            if (hasPlayerGotCard(cardJack) && !isCardPlayed[cardJack.value.value])
                            {
                                var nSuperieursDehors = getNumOfCouleurSuperieurCardsDehors(cardJack)
                                if (nNumOfSuitesWithBasseCard == 1)
                                {
                                    nSuperieursDehors += 1
                                }
                                if (((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) < nSuperieursDehors)
                                        && ((cardSelected.value == TCard.Value.undefined) || (cardJack.rank > cardSelected.rank)))
                                    || ((nNoOfDefenseursNonEpuises <= 1)
                                        && (playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1)
                                        && ((cardSelected.value == TCard.Value.undefined) || (cardJack.rank > cardSelected.rank))))
                                {
                                    cardSelected = cardJack
                                }
                            }
                            continue
                        }

                        var card3: TCard
                        // Other suits. A maitre suit gives its haute card when nNoOfSuitesMaitre
                        // is at most 1, which is what the compound condition reduces to. Otherwise
                        // it gives the inferieur card of that haute card. A non-maitre suit gives
                        // its haute card. Either card must be jack or above and outrank the
                        // current pick.
                        if (playerData.isMaitreDansLaCouleur[nSuit.value])
                        {
                            card3 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                            if (card3.value == TCard.Value.undefined)
                            {
                                continue
                            }
                            if ((((winnerPlayer != TPlayer.NoPosition.undefined) && playerData.playerCoupe[nSuit.value][winnerPlayer.value])
                                    || (playerData.numOfCardsInCouleurDehors[nSuit.value] == 0)
                                    || (pli >= round.numOfCardsInHand - 2) || (nNoOfSuitesMaitre <= 1))
                                && (nNoOfSuitesMaitre <= 1))
                            {
                                if ((card3.rank < TCard.Rank.jack)
                                    || ((cardSelected.value != TCard.Value.undefined) && (card3.rank <= cardSelected.rank)))
                                {
                                    continue
                                }
                            }
                            else
                            {
                                card3 = strategyPlayCard.playCouleurInferieurCard(card3)
                                if ((card3.value == TCard.Value.undefined) || (card3.rank < TCard.Rank.jack)
                                    || ((cardSelected.value != TCard.Value.undefined) && (card3.rank <= cardSelected.rank)))
                                {
                                    continue
                                }
                            }
                        }
                        else
                        {
                            card3 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                            if ((card3.value == TCard.Value.undefined) || (card3.rank < TCard.Rank.jack)
                                || ((cardSelected.value != TCard.Value.undefined) && (card3.rank <= cardSelected.rank)))
                            {
                                continue
                            }
                        }
                        cardSelected = card3
                    }

                    if ((cardSelected.value != TCard.Value.undefined) && (cardSelected.rank >= TCard.Rank.jack))
                    {
                        return cardSelected
                    }
                }
            }

            // Discard phase of this branch, in sorter order. A maitre suit gives its basse card
            // when it has cards outside, is not attaqueCoupe, passes the tenue filter, and is held
            // with at least 2 cards, more than its maitre suite (e.g. 4 cards with 2 maitres).
            val sortedSuitArray = TCard.Suit.allColorValues()
            sortedSuitArray.sortWith(sorterForSuitByLPlusHauteCarte())
            for (nSuit in sortedSuitArray)
            {
                if ((playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && !playerData.attaqueCoupe[nSuit.value]
                    && playerData.isMaitreDansLaCouleur[nSuit.value]
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit))
                    && (strategyPlayCard.numOfPlayerCardsInCouleur(nSuit) >= 2)
                    && (strategyPlayCard.numOfPlayerCardsInCouleur(nSuit) > playerData.numOfSuiteMaitresDansLaCouleur[nSuit.value]))
                {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack))
                    {
                        return card1
                    }
                }
            }

            // nPreneurLongue with a haute card of jack or lower. The basse card goes when the
            // cartes basses exceed the cards outside. It also goes when they are no more than the
            // superieur-outside count of the jack's inferieur card and, if a bas honneur card
            // exists, more than that honour's count.
            if ((playerData.nPreneurLongue != TCard.Suit.undefined)
                && (playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value] > 0)
                && !playerData.attaqueCoupe[playerData.nPreneurLongue.value]
                && (bIgnoreTenue || !defenseTenueAnnoncee(playerData.nPreneurLongue)))
            {
                val card1 = strategyPlayCard.playPlusHauteCouleurCard(playerData.nPreneurLongue)
                if ((card1.value != TCard.Value.undefined) && (card1.rank <= TCard.Rank.jack))
                {
                    val card2 = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurLongue)
                    if ((card2.value != TCard.Value.undefined) && (card2.rank < TCard.Rank.jack))
                    {
                        val card3 = strategyPlayCard.playPlusBasHonneurCouleurCard(playerData.nPreneurLongue)
                        val card4 = strategyPlayCard.playCouleurInferieurCard(TCard(playerData.nPreneurLongue, TCard.Rank.jack))
                        if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(playerData.nPreneurLongue) >
                                    playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value])
                            || ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(playerData.nPreneurLongue) <=
                                        getNumOfCouleurSuperieurCardsDehors(card4))
                                && ((card3.value == TCard.Value.undefined)
                                    || (strategyPlayCard.numOfPlayerCartesBassesInCouleur(playerData.nPreneurLongue) >
                                            getNumOfCouleurSuperieurCardsDehors(card3)))))
                        {
                            return card2
                        }
                    }
                }
            }

            // Same rule for suits the declarer led, in couleursTrieesParLongueur order.
            for (nSuit in playerData.couleursTrieesParLongueur)
            {
                if (playerData.couleurEntameeParPreneur[nSuit.value]
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit))
                    && (playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && !playerData.attaqueCoupe[nSuit.value])
                {
                    val card1 = strategyPlayCard.playPlusHauteCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank <= TCard.Rank.jack))
                    {
                        val card2 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                        if ((card2.value != TCard.Value.undefined) && (card2.rank < TCard.Rank.jack))
                        {
                            val card3 = strategyPlayCard.playPlusBasHonneurCouleurCard(nSuit)
                            val card4 = strategyPlayCard.playCouleurInferieurCard(TCard(nSuit, TCard.Rank.jack))
                            if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) > playerData.numOfCardsInCouleurDehors[nSuit.value])
                                || ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) <= getNumOfCouleurSuperieurCardsDehors(card4))
                                    && ((card3.value == TCard.Value.undefined)
                                        || (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) > getNumOfCouleurSuperieurCardsDehors(card3)))))
                            {
                                return card2
                            }
                        }
                    }
                }
            }

            // Same count rule for any suit that is not attaqueCoupe, without the haute-card limit.
            for (nSuit in playerData.couleursTrieesParLongueur)
            {
                if ((playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && !playerData.attaqueCoupe[nSuit.value]
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit)))
                {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack))
                    {
                        val card2 = strategyPlayCard.playPlusBasHonneurCouleurCard(nSuit)
                        val card3 = strategyPlayCard.playCouleurInferieurCard(TCard(nSuit, TCard.Rank.jack))
                        if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) > playerData.numOfCardsInCouleurDehors[nSuit.value])
                            || ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) <= getNumOfCouleurSuperieurCardsDehors(card3))
                                && ((card2.value == TCard.Value.undefined)
                                    || (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) > getNumOfCouleurSuperieurCardsDehors(card2)))))
                        {
                            return card1
                        }
                    }
                }
            }

            // attaqueCoupe suits are allowed here; the trailing attaqueCoupe clause returns their
            // basse card whatever the counts.
            for (nSuit in playerData.couleursTrieesParLongueur)
            {
                if ((playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit)))
                {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack))
                    {
                        val card2 = strategyPlayCard.playPlusBasHonneurCouleurCard(nSuit)
                        val card3 = strategyPlayCard.playCouleurInferieurCard(TCard(nSuit, TCard.Rank.jack))
                        if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) > playerData.numOfCardsInCouleurDehors[nSuit.value])
                            || ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) <= getNumOfCouleurSuperieurCardsDehors(card3))
                                && ((card2.value == TCard.Value.undefined)
                                    || (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) > getNumOfCouleurSuperieurCardsDehors(card2))))
                            || playerData.attaqueCoupe[nSuit.value])
                        {
                            return card1
                        }
                    }
                }
            }

            // Reverse length order, for non-maitre suits that are not attaqueCoupe and pass the
            // count rule. If playCouleurSuperieurCard of the jack finds a card, the basse card
            // goes only when the suit holds more than getNumOfCouleurSuperieurCards of it plus
            // one. Without such a card it goes at once.
            for (nSuit in playerData.couleursTrieesParLongueur.reversed())
            {
                if ((playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && !playerData.isMaitreDansLaCouleur[nSuit.value]
                    && !playerData.attaqueCoupe[nSuit.value]
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit)))
                {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack))
                    {
                        val card2 = strategyPlayCard.playPlusBasHonneurCouleurCard(nSuit)
                        val card3 = strategyPlayCard.playCouleurInferieurCard(TCard(nSuit, TCard.Rank.jack))
                        if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) > playerData.numOfCardsInCouleurDehors[nSuit.value])
                            || ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) <= getNumOfCouleurSuperieurCardsDehors(card3))
                                && ((card2.value == TCard.Value.undefined)
                                    || (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nSuit) > getNumOfCouleurSuperieurCardsDehors(card2)))))
                        {
                            val card4 = strategyPlayCard.playCouleurSuperieurCard(TCard(nSuit, TCard.Rank.jack))
                            if (card4.value != TCard.Value.undefined)
                            {
                                if (strategyPlayCard.numOfPlayerCardsInCouleur(nSuit) > strategyPlayCard.getNumOfCouleurSuperieurCards(card4) + 1)
                                {
                                    val card5 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                                    if (card5.value != TCard.Value.undefined)
                                    {
                                        return card5
                                    }
                                }
                            }
                            else
                            {
                                val card5 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                                if (card5.value != TCard.Value.undefined)
                                {
                                    return card5
                                }
                            }
                        }
                    }
                }
            }

            // Lowest basse card from suits that are attaqueCoupe or have nothing outside.
            var cardSelected = TCard(TCard.Value.undefined)
            for (nSuit in playerData.couleursTrieesParLongueur)
            {
                if (playerData.attaqueCoupe[nSuit.value] || (playerData.numOfCardsInCouleurDehors[nSuit.value] == 0))
                {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined)
                        && ((cardSelected.value == TCard.Value.undefined) || (card1.rank < cardSelected.rank)))
                    {
                        cardSelected = card1
                    }
                }
            }

            if (cardSelected.value != TCard.Value.undefined)
            {
                return cardSelected
            }

            // Then non-maitre suits with cards outside, in reverse length order, taking a basse
            // card below jack; the next loop drops the maitre condition.
            for (nSuit in playerData.couleursTrieesParLongueur.reversed())
            {
                if ((playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && !playerData.isMaitreDansLaCouleur[nSuit.value]
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit)))
                {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack))
                    {
                        return card1
                    }
                }
            }

            for (nSuit in playerData.couleursTrieesParLongueur.reversed())
            {
                if ((playerData.numOfCardsInCouleurDehors[nSuit.value] > 0)
                    && (bIgnoreTenue || !defenseTenueAnnoncee(nSuit)))
                {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(nSuit)
                    if ((card1.value != TCard.Value.undefined) && (card1.rank < TCard.Rank.jack))
                    {
                        return card1
                    }
                }
            }
        }

        // Undefined card when every step finds nothing. Callers must check its value against
        // TCard.Value.undefined before using it.
        return TCard(TCard.Value.undefined)
    }
}
