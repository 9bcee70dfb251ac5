/*
 * Picks the card a defender leads in the middle of a deal by walking a fixed priority cascade and
 * returning the first candidate that is not TCard.Value.undefined. The cascade splits first on
 * playerData.nEvaluationChien, at 130 and at 70, and both of those tiers are skipped in 5-player
 * games. It then splits on trump strength from nEvaluationJeu and bMainForte, and on whether the
 * player lacks the Petit while the declarer's handful, if any, shows it. Candidates come from the
 * strategyPlayCard helpers and the numbered rule methods, and most suit leads pass through
 * playDefenseSignalisationEntameCard, which can swap the card or reject it with undefined. The
 * method itself assigns no shared state: it reads playerData, round and game, and strategyPlayCard
 * must be set before it runs.
 */
package com.talvemex.android.jeudetarot.TGame

import java.util.EnumSet

class TStrategyPlayCardDefense {
    /**
     * Must be assigned before the lead method runs, because most branches call it and reading an
     * unset lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var strategyPlayCard: TStrategyPlayCard

    /** =====> Défense > Entame du milieu : Prise de décision : Entame d'une carte. */
    private fun playDefensePJEntameDuMilieuCard(
        bMainForte: Boolean,
        playCardParams: TStrategyPlayCardParams
    ): TCard {
        // Tier selection, traced: nEvaluationChien 140 in a 4-player game takes the heavy-chien
        // tier, and 100 takes the medium tier. In a 5-player game both are skipped whatever the
        // chien, and the choice falls to trump strength: nEvaluationJeu under 210 without
        // bMainForte, or the strong-hand tier. Inside a tier, an undefined candidate means "try
        // the next rule", and the first defined card is returned at once. Reordering the rules
        // therefore changes which card is led.
        TCard(TCard.Value.undefined)

        //region Chien lourd.

        if (playerData.nEvaluationChien >= 130 && game.gameType != TGameType.players5) {

            //region Pas de petit
            // Je n'ai pas le Petit et, si le Preneur a montré une poignée, le Petit y figure.

            if (!playerData.hasPetit &&
                (round.getHandful(round.declarer) == TDeclaredHandful.no || strategyPlayCard.hasPreneurPoigneeGotCard(
                    TCard(TCard.Value.trump1)
                ))
            ) {

                //region Mauvaise Main d'Atouts.
                if (playerData.nEvaluationJeu < 210 && !bMainForte) {

                    //region Regle 3/3/A

                    // Entame d'une carte gagnante de Main en couleur.

                    val cardToPlay = playDefensePJRegle3EntameCard()
                    // Heavy chien, no Petit and weak trumps (nEvaluationJeu below 210 with
                    // bMainForte false). This tier has no split at 140, so any hand under 210
                    // lands here. The rule results are returned as they come, without
                    // signalisation.
                    if (cardToPlay.value != TCard.Value.undefined) {
                        return cardToPlay
                    }

                    //endregion
                    //region Regle 4/3/A

                    // Entame d'une carte gagnante de Main en atout (Atout de fin de partie).

                    val cardToPlay1 = playDefensePJRegle4EntameCard()
                    // Rule 4 is tried only after rule 3 gave undefined; the order of the calls is
                    // the order of priority.
                    if (cardToPlay1.value != TCard.Value.undefined) {
                        return cardToPlay1
                    }

                    //endregion
                    //region Singletons

                    // Entame d'un singleton plus petit que le Valet.

                    for (enumCouleur in TCard.Suit.allColorValues()) {
                        // numOfCardsInCouleur is indexed by the suit's value, so a count of 1
                        // marks a singleton. Suits are tried in allColorValues order, and the
                        // first one that qualifies wins.
                        if (playerData.numOfCardsInCouleur[enumCouleur.value] == 1) {
                            var troidixCard =
                                strategyPlayCard.playPlusHauteCouleurCard(enumCouleur)
                            // The singleton is led only when its rank is below the jack, so a
                            // singleton jack or any rank above it is kept and the loop moves on.
                            // No signalisation is applied to this lead.
                            if (troidixCard.value != TCard.Value.undefined && troidixCard.rank < TCard.Rank.jack) {
                                return troidixCard
                            }
                        }
                    }

                    //endregion
                    //region Petits Doublons Roi dans l'Attaque

                    for (cplmSDoublonCouleur in TCard.Suit.allColorValues()) {
                        // A doubleton holding the king qualifies when fewer than 3 cards of that
                        // suit are counted in the chien. The card from playPlusHauteCouleurCard is
                        // then led straight away, without signalisation.
                        if (playerData.numOfCardsInCouleur[cplmSDoublonCouleur.value] == 2 &&
                            playerData.hasCardInCouleur[cplmSDoublonCouleur.value][TCard.Rank.king.value]
                            && playerData.numOfChienCardsInCouleur[cplmSDoublonCouleur.value] < 3
                        ) {
                            var cplmSDoublonCard =
                                strategyPlayCard.playPlusHauteCouleurCard(cplmSDoublonCouleur)
                            if (cplmSDoublonCard.value != TCard.Value.undefined) {
                                return cplmSDoublonCard
                            }
                        }
                    }

                    //endregion
                    //region A défaut au Hasard.

                    // Entame de la plus basse carte de la 2eme couleur la plus longue.

                    val cplmSDoublonCouleur = playerData.couleursTrieesParLongueur[2]
                    // The fallback reads index 2 of couleursTrieesParLongueur, so that list needs
                    // at least three entries or the read throws IndexOutOfBoundsException.
                    var playCardTAttackByRandomLogic =
                        strategyPlayCard.playPlusBasseCouleurCard(cplmSDoublonCouleur)
                    if (playCardTAttackByRandomLogic.value != TCard.Value.undefined) {
                        // Signalisation has the last word: it may return another card, which is
                        // then led, or undefined. On undefined this tier ends and the method
                        // reaches the undefined return at the bottom.
                        playCardTAttackByRandomLogic = playDefenseSignalisationEntameCard(
                            playCardTAttackByRandomLogic,
                            playCardParams
                        )
                        if (playCardTAttackByRandomLogic.value != TCard.Value.undefined) {
                            return playCardTAttackByRandomLogic
                        }
                    }

                    //endregion
                } //endregion
                //region Bonne Main d'Atouts.
                else {

                    //region Regle 2/3/A

                    // Entame d'un Atout impair.

                    val atoutCardR2Imp =
                        playDefensePJRegle2EntameCard()
                    // Strong trumps with a heavy chien: rule 2 comes before rule 3 here, the
                    // reverse of the weak-hand order above, and rule 4 is not tried at all.
                    if (atoutCardR2Imp.value != TCard.Value.undefined) {
                        return atoutCardR2Imp
                    }

                    //endregion
                    //region Regle 3/3/A

                    // Entame d'une carte gagnante de Main en couleur.

                    val cardToPlay1 = playDefensePJRegle3EntameCard()
                    if (cardToPlay1.value != TCard.Value.undefined) {
                        return cardToPlay1
                    }

                    //endregion

                    // Entame de la plus haute (la Dame seulement en dernier recours) d'une couleur
                    // dont le Roi n'est pas au Chien.

                    val couleursTriees = playerData.couleursTrieesParLongueur.reversed()
                    // Suits are taken in reversed couleursTrieesParLongueur order. A suit is
                    // skipped if its king was in the chien, if 4 or more of its cards were in the
                    // chien, or if the player holds the king while the queen was in the chien.
                    // Worked: holding the king with the queen seen in the chien skips the suit,
                    // but without the king a queen in the chien does not matter.
                    for (illy in couleursTriees) {
                        if (!playerData.isCardInChien[illy.value][TCard.Rank.king.value] &&
                            (!playerData.hasCardInCouleur[illy.value][TCard.Rank.king.value] ||
                                    !playerData.isCardInChien[illy.value][TCard.Rank.queen.value]) &&
                            playerData.numOfChienCardsInCouleur[illy.value] < 4
                        ) {
                            var illyRetryCard =
                                strategyPlayCard.playPlusHauteCouleurCard(illy)
                            // Queen fallback chain: if the first helper returns the queen,
                            // playPlusBasHonneurCouleurCard is tried. If that also gives the
                            // queen, playPlusBasseCouleurCard is used. The queen is still led if
                            // that last helper returns it too.
                            if (illyRetryCard.value != TCard.Value.undefined && illyRetryCard.rank == TCard.Rank.queen) {
                                illyRetryCard =
                                    strategyPlayCard.playPlusBasHonneurCouleurCard(illy)
                                if (illyRetryCard.value != TCard.Value.undefined && illyRetryCard.rank == TCard.Rank.queen) {
                                    illyRetryCard =
                                        strategyPlayCard.playPlusBasseCouleurCard(illy)
                                }
                            }
                            // The candidate can still be undefined after the chain; the suit is
                            // then skipped without calling signalisation.
                            if (illyRetryCard.value != TCard.Value.undefined) {
                                // A rejection from signalisation only moves the loop to the next
                                // suit; it does not end the tier.
                                illyRetryCard = playDefenseSignalisationEntameCard(illyRetryCard, playCardParams)
                                if (illyRetryCard.value != TCard.Value.undefined) {
                                    return illyRetryCard
                                }
                            }
                        }
                    }
                } //endregion
            } //endregion

            //region Petit en main
            else {
                // Reached when the player holds the Petit, or when the declarer showed a handful
                // that does not contain it. With fewer than 6 trumps a singleton is led first;
                // from 6 trumps on, the singleton step is skipped.
                if (playerData.numOfAtouts < 6) {

                    // Si singleton >> je l'entame.

                    for (enumCouleur in TCard.Suit.allColorValues()) {
                        // Unlike the no-Petit tiers, this singleton check has no rank or chien
                        // limit, but its card does go through signalisation.
                        if (playerData.numOfCardsInCouleur[enumCouleur.value] == 1) {
                            var playCardPetit =
                                strategyPlayCard.playPlusHauteCouleurCard(enumCouleur)
                            if (playCardPetit.value != TCard.Value.undefined) {
                                playCardPetit = playDefenseSignalisationEntameCard(
                                    playCardPetit,
                                    playCardParams
                                )
                                if (playCardPetit.value != TCard.Value.undefined) {
                                    return playCardPetit
                                }
                            }
                        }
                    }
                }

                // Sinon entame de la plus basse d'une couleur peu chargée au Chien.

                val coulsPJTACoupePetit = playerData.couleursTrieesParLongueur.reversed()
                for (suit in coulsPJTACoupePetit) {
                    // Kotlin binds && tighter than ||, so the parenthesis reads: 5 or more trumps,
                    // or neither king nor queen of the suit in the chien. Worked: with 4 trumps
                    // and the king in the chien the suit is skipped. With 5 trumps it is accepted,
                    // provided fewer than 3 of its cards were in the chien.
                    if (playerData.numOfChienCardsInCouleur[suit.value] < 3 && (playerData.numOfAtouts >= 5 || !playerData.isCardInChien[suit.value][TCard.Rank.king.value] && !playerData.isCardInChien[suit.value][TCard.Rank.queen.value])) {
                        // An undefined result from playPlusBasseCouleurCard moves the loop on to
                        // the next suit.
                        var playCardPetit = strategyPlayCard.playPlusBasseCouleurCard(suit)
                        if (playCardPetit.value != TCard.Value.undefined) {
                            playCardPetit =
                                playDefenseSignalisationEntameCard(playCardPetit, playCardParams)
                            if (playCardPetit.value != TCard.Value.undefined) {
                                return playCardPetit
                            }
                        }
                    }
                }
            } //endregion
        } //endregion
        //region Chien Moyen

        else if (playerData.nEvaluationChien >= 70 && game.gameType != TGameType.players5) {

            //region Pas de petit
            // Je n'ai pas le Petit et, si le Preneur a montré une poignée, le Petit y figure.

            if (!playerData.hasPetit &&
                (round.getHandful(round.declarer) == TDeclaredHandful.no || strategyPlayCard.hasPreneurPoigneeGotCard(
                    TCard(TCard.Value.trump1)
                ))
            ) {

                // The medium-chien tier is reached only with nEvaluationChien from 70 to 129 in a
                // non-5-player game. Here bMainForte sends the hand to the strong branch whatever
                // nEvaluationJeu is. Otherwise 140 to 209 is the medium-trump path and below 140
                // the weak-trump path. Worked: 180 without bMainForte goes medium, 100 goes weak,
                // and 250 goes strong.
                if (playerData.nEvaluationJeu < 210 && !bMainForte) {
                    //region Moyenne Main d'Atouts.

                    if (playerData.nEvaluationJeu >= 140) {

                        //region Regle 2/3/A

                        // Entame d'un Atout impair de préférence.

                        val cardToPlay2 =
                            playDefensePJRegle2EntameCard()
                        // The medium-trump order is rule 2, rule 3, singletons, king doubletons,
                        // then rule 4, so here rule 4 comes after both suit-shape leads.
                        if (cardToPlay2.value != TCard.Value.undefined) {
                            return cardToPlay2
                        }

                        //endregion
                        //region Regle 3/3/A

                        // Entame d'une carte gagnante de Main en couleur.

                        val cardToPlay3 =
                            playDefensePJRegle3EntameCard()
                        if (cardToPlay3.value != TCard.Value.undefined) {
                            return cardToPlay3
                        }

                        //endregion
                        //region Singletons

                        // Si singleton (Roi pas au Chien) >> je l'entame.

                        for (enumCouleur1 in TCard.Suit.allColorValues()) {
                            // A singleton is led only when fewer than 3 of its suit's cards were
                            // in the chien and its king was not in the chien, and the card then
                            // passes through signalisation.
                            if (playerData.numOfCardsInCouleur[enumCouleur1.value] == 1 && playerData.numOfChienCardsInCouleur[enumCouleur1.value] < 3 && !playerData.isCardInChien[enumCouleur1.value][TCard.Rank.king.value]) {
                                var troidixCard =
                                    strategyPlayCard.playPlusHauteCouleurCard(enumCouleur1)
                                if (troidixCard.value != TCard.Value.undefined) {
                                    troidixCard = playDefenseSignalisationEntameCard(
                                        troidixCard,
                                        playCardParams
                                    )
                                    if (troidixCard.value != TCard.Value.undefined) {
                                        return troidixCard
                                    }
                                }
                            }
                        }

                        //endregion
                        //region Doublons Roi dans l'Attaque

                        for (enumCouleur in TCard.Suit.allColorValues()) {
                            // A doubleton with the king also needs fewer than 3 chien cards in the
                            // suit and the queen absent from the chien. It is led without
                            // signalisation.
                            if (playerData.numOfCardsInCouleur[enumCouleur.value] == 2 &&
                                playerData.hasCardInCouleur[enumCouleur.value][TCard.Rank.king.value]
                                && playerData.numOfChienCardsInCouleur[enumCouleur.value] < 3
                                && !playerData.isCardInChien[enumCouleur.value][TCard.Rank.queen.value]
                            ) {
                                var cplmSDoublonCard =
                                    strategyPlayCard.playPlusHauteCouleurCard(enumCouleur)
                                if (cplmSDoublonCard.value != TCard.Value.undefined) {
                                    return cplmSDoublonCard
                                }
                            }
                        }

                        //endregion
                        //region Regle 4/3/A

                        // Entame d'une carte gagnante de Main en atout (Atout de fin de partie).

                        val cardToPlay41 =
                            playDefensePJRegle4EntameCard()
                        // Rule 4 sits here, after the singleton and doubleton leads have found
                        // nothing.
                        if (cardToPlay41.value != TCard.Value.undefined) {
                            return cardToPlay41
                        }

                        //endregion

                        // Entame de la plus basse de la dernière couleur du tri par cartes.

                        val couleurPasInterdite = playerData.wCouleursTrieesParC.last()
                        // Only the last suit of wCouleursTrieesParC is tried, and only when fewer
                        // than 3 of its cards were in the chien. last() throws
                        // NoSuchElementException on an empty list.
                        if (playerData.numOfChienCardsInCouleur[couleurPasInterdite.value] < 3) {
                            var celteCard =
                                strategyPlayCard.playPlusBasseCouleurCard(couleurPasInterdite)
                            if (celteCard.value != TCard.Value.undefined) {
                                celteCard =
                                    playDefenseSignalisationEntameCard(celteCard, playCardParams)
                                if (celteCard.value != TCard.Value.undefined) {
                                    return celteCard
                                }
                            }
                        }

                        //region Regle 5/3/A

                        // Entame de la plus basse d'une couleur dont ni le Roi ni la Dame ne sont au Chien.

                        val couleursLongueuresTriees2 = playerData.couleursTrieesParLongueur.reversed()
                        // Rule 5 walks reversed couleursTrieesParLongueur and skips any suit whose
                        // king or queen was seen in the chien. The chien card count is not checked
                        // in this loop.
                        for (lL_idéalDoublonCouleur2 in couleursLongueuresTriees2) {
                            if (!playerData.isCardInChien[lL_idéalDoublonCouleur2.value][TCard.Rank.king.value] &&
                                !playerData.isCardInChien[lL_idéalDoublonCouleur2.value][TCard.Rank.queen.value]
                            ) {
                                var celteCard =
                                    strategyPlayCard.playPlusBasseCouleurCard(
                                        lL_idéalDoublonCouleur2
                                    )
                                if (celteCard.value != TCard.Value.undefined) {
                                    celteCard =
                                        playDefenseSignalisationEntameCard(celteCard, playCardParams)
                                    if (celteCard.value != TCard.Value.undefined) {
                                        return celteCard
                                    }
                                }
                            }
                        }

                        //endregion
                    } //endregion
                    //region Mauvaise Main d'Atouts.
                    else {

                        //region Regle 1/3/A

                        val atoutCardR1Imp =
                            playDefensePJRegle1EntameCard()
                        // Weak trumps (nEvaluationJeu below 140) with a medium chien start from
                        // rule 1. Besides this path, rule 1 is called only in the weak-trump path
                        // of the weak-chien tier.
                        if (atoutCardR1Imp.value != TCard.Value.undefined) {
                            return atoutCardR1Imp
                        }

                        //endregion
                        //region Regle 2/3/A

                        // Entame d'un Atout impair de préférence.

                        val atoutCardR2Imp =
                            playDefensePJRegle2EntameCard()
                        if (atoutCardR2Imp.value != TCard.Value.undefined) {
                            return atoutCardR2Imp
                        }

                        //endregion
                        //region Regle 3/3/A

                        // Entame d'une carte gagnante de Main en couleur.

                        val cardToPlay =
                            playDefensePJRegle3EntameCard()
                        if (cardToPlay.value != TCard.Value.undefined) {
                            return cardToPlay
                        }

                        //endregion
                        //region Singletons

                        // Si singleton (Roi pas au Chien) >> je l'entame.

                        for (enumCouleur in TCard.Suit.allColorValues()) {
                            // This uses the same singleton filter as the medium-trump path: fewer
                            // than 3 chien cards in the suit and its king not in the chien.
                            if (playerData.numOfCardsInCouleur[enumCouleur.value] == 1 && playerData.numOfChienCardsInCouleur[enumCouleur.value] < 3 && !playerData.isCardInChien[enumCouleur.value][TCard.Rank.king.value]) {
                                var troidixCard =
                                    strategyPlayCard.playPlusHauteCouleurCard(enumCouleur)
                                if (troidixCard.value != TCard.Value.undefined) {
                                    troidixCard = playDefenseSignalisationEntameCard(
                                        troidixCard,
                                        playCardParams
                                    )
                                    if (troidixCard.value != TCard.Value.undefined) {
                                        return troidixCard
                                    }
                                }
                            }
                        }

                        //endregion
                        //region Regle 4/3/A

                        // Entame d'une carte gagnante de Main en atout (Atout de fin de partie).

                        val cardToPlay4 =
                            playDefensePJRegle4EntameCard()
                        // Rule 4 is tried right after the singletons here, before the no-honours
                        // trump lead.
                        if (cardToPlay4.value != TCard.Value.undefined) {
                            return cardToPlay4
                        }

                        //endregion
                        //region Pas de Puretés

                        // Ni Roi ni Dame, et aucune couleur d'au moins 5 cartes : entame d'un atout pair.

                        if (playerData.numOfRois == 0 && playerData.numOfDames == 0) {
                            // Reached only with no king and no queen in hand. none{} is true when
                            // no suit reaches 5 cards. Worked: suits of 4, 3, 3 and 2 cards lead
                            // to a call to playAtoutPairSuperieurCard with the Petit as reference,
                            // while a single 5-card suit cancels it.
                            if (TCard.Suit.allColorValues().none { playerData.numOfCardsInCouleur[it.value] >= 5 }) {
                                val atoutRandomCard = playAtoutPairSuperieurCard(
                                    TCard(
                                        TCard.Value.trump1
                                    )
                                )
                                // An undefined trump falls through to the suit fallbacks below.
                                if (atoutRandomCard.value != TCard.Value.undefined) {
                                    return atoutRandomCard
                                }
                            }
                        }

                        //endregion
                        //region A défaut au Hasard.

                        // Entame de la plus basse carte de la 2eme couleur la plus longue.

                        val cplmSDoublonCouleur = playerData.couleursTrieesParLongueur[2]
                        // The index-2 suit is tried only with fewer than 3 chien cards and neither
                        // king nor queen in the chien.
                        if (playerData.numOfChienCardsInCouleur[cplmSDoublonCouleur.value] < 3 && !playerData.isCardInChien[cplmSDoublonCouleur.value][TCard.Rank.king.value] && !playerData.isCardInChien[cplmSDoublonCouleur.value][TCard.Rank.queen.value]
                        ) {
                            var playCardTAttackByRandomLogic =
                                strategyPlayCard.playPlusBasseCouleurCard(
                                    cplmSDoublonCouleur
                                )
                            if (playCardTAttackByRandomLogic.value != TCard.Value.undefined) {
                                playCardTAttackByRandomLogic =
                                    playDefenseSignalisationEntameCard(
                                        playCardTAttackByRandomLogic,
                                        playCardParams
                                    )
                                if (playCardTAttackByRandomLogic.value != TCard.Value.undefined) {
                                    return playCardTAttackByRandomLogic
                                }
                            }
                        }

                        // Last resort for this path: walk reversed couleursTrieesParLongueur, skip
                        // suits with the king or queen seen in the chien, and apply no chien count
                        // limit.
                        val reversed = playerData.couleursTrieesParLongueur.reversed()
                        for (painlojoelHasard in reversed) {
                            if (playerData.isCardInChien[painlojoelHasard.value][TCard.Rank.king.value] || playerData.isCardInChien[painlojoelHasard.value][TCard.Rank.queen.value]) {
                                continue
                            }
                            var celteCard =
                                strategyPlayCard.playPlusBasseCouleurCard(painlojoelHasard)
                            if (celteCard.value != TCard.Value.undefined) {
                                celteCard =
                                    playDefenseSignalisationEntameCard(celteCard, playCardParams)
                                if (celteCard.value != TCard.Value.undefined) {
                                    return celteCard
                                }
                            }
                        }

                        //endregion
                    } //endregion
                }
                //region Bonne Main d'Atouts.
                else {

                    //region Regle 2/3/A

                    // Entame d'un Atout impair de préférence.

                    val atoutCardR2Imp =
                        playDefensePJRegle2EntameCard()
                    // Strong trumps with a medium chien try rule 2 and then rule 3. After that, a
                    // count of high trumps decides whether to lead a trump before a suit.
                    if (atoutCardR2Imp.value != TCard.Value.undefined) {
                        return atoutCardR2Imp
                    }

                    //endregion
                    //region Regle 3/3/A

                    // Entame d'une carte gagnante de Main en couleur.

                    val cardToPlay =
                        playDefensePJRegle3EntameCard()
                    if (cardToPlay.value != TCard.Value.undefined) {
                        return cardToPlay
                    }

                    //endregion

                    // Nombre de mes atouts au-dessus du 15.

                    val rangsAtoutsMaitres = EnumSet.noneOf(TCard.TrumpRank::class.java)
                    // Walks allDescendingValuesNoExcuse and stops at the first rank at or below
                    // trump15. If the values come highest first, the set ends up holding every
                    // trump rank above 15.
                    for (rang in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                        if (rang <= TCard.TrumpRank.trump15) {
                            break
                        }
                        rangsAtoutsMaitres.add(rang)
                    }
                    var trumpCount = 0
                    // Counts how many of those ranks the hand holds through hasCardInAtout, which
                    // is indexed by trump rank value. Iteration order does not change the count.
                    // Worked: holding the 21, 19 and 16 gives 3.
                    for (rang in rangsAtoutsMaitres.reversed()) {
                        val atoutCardTrump15 = TCard(rang)
                        if (playerData.hasCardInAtout[atoutCardTrump15.trumpRank.value]) {
                            trumpCount++
                        }
                    }
                    // The trump lead needs more than 8 trumps and at least 3 above the 15. Worked:
                    // 9 trumps including the 21, 19 and 16 pass. 9 trumps with only the 21 and 20
                    // above the 15 fail, and the suit loop runs instead.
                    if (playerData.numOfAtouts > 8 && trumpCount > 2) {
                        val atoutCardImp =
                            playAtoutImpairSuperieurCard(TCard(TCard.Value.trump1))
                        // The trump from playAtoutImpairSuperieurCard is led only when it ranks
                        // below trump11; a higher one is not led, and the suit loop runs.
                        if (atoutCardImp.value != TCard.Value.undefined && atoutCardImp.trumpRank < TCard.TrumpRank.trump11) {
                            return atoutCardImp
                        }
                    }

                    // Entame de la plus basse d'une couleur peu chargée au Chien, sans Roi ni Dame au Chien.

                    val couleursTrieesLChC = playerData.wCouleursTrieesParLChC.reversed()
                    // Suits are taken in reversed wCouleursTrieesParLChC order. A suit qualifies
                    // with fewer than 3 chien cards and neither king nor queen seen in the chien.
                    for (ctJCouleur in couleursTrieesLChC) {
                        if (playerData.numOfChienCardsInCouleur[ctJCouleur.value] < 3 &&
                            !playerData.isCardInChien[ctJCouleur.value][TCard.Rank.king.value] &&
                            !playerData.isCardInChien[ctJCouleur.value][TCard.Rank.queen.value]
                        ) {
                            var ctJCartToPlay = strategyPlayCard.playPlusBasseCouleurCard(ctJCouleur)
                            if (ctJCartToPlay.value != TCard.Value.undefined) {
                                ctJCartToPlay = playDefenseSignalisationEntameCard(
                                    ctJCartToPlay,
                                    playCardParams
                                )
                                if (ctJCartToPlay.value != TCard.Value.undefined) {
                                    return ctJCartToPlay
                                }
                            }
                        }
                    }
                } //endregion
            } //endregion
            //region Petit en main

            else {

                // Si singleton dont la Dame est au Chien >> je l'entame.

                val couleursPetsCosSo = TCard.Suit.allColorValues()
                // With the Petit held and a medium chien, trump strength is not consulted. A
                // singleton whose queen lay in the chien is led at once, without signalisation.
                for (enumCouleurSCS in couleursPetsCosSo) {
                    if (playerData.numOfCardsInCouleur[enumCouleurSCS.value] == 1 &&
                        playerData.isCardInChien[enumCouleurSCS.value][TCard.Rank.queen.value]
                    ) {
                        val cardToPlay = strategyPlayCard.playPlusHauteCouleurCard(enumCouleurSCS)
                        if (cardToPlay.value != TCard.Value.undefined) {
                            return cardToPlay
                        }
                    }
                }

                // Otherwise the method leads the lowest card of the first suit, in reversed length
                // order, whose king and queen were both absent from the chien.
                val couleursTriees1 = playerData.couleursTrieesParLongueur.reversed()
                for (puaTestlL in couleursTriees1) {
                    if (playerData.isCardInChien[puaTestlL.value][TCard.Rank.king.value] || playerData.isCardInChien[puaTestlL.value][TCard.Rank.queen.value]) {
                        continue
                    }

                    var cardTest = strategyPlayCard.playPlusBasseCouleurCard(puaTestlL)
                    if (cardTest.value != TCard.Value.undefined) {
                        cardTest = playDefenseSignalisationEntameCard(cardTest, playCardParams)
                        if (cardTest.value != TCard.Value.undefined) {
                            return cardTest
                        }
                    }
                }
            } //endregion
        } //endregion
        //region Chien faible, Main d'Atouts pas forte.

        else if (playerData.nEvaluationJeu < 210 && !bMainForte) {
            //region Moyenne Main d'Atouts.

            if (playerData.nEvaluationJeu >= 140) {

                //region Pas de petit

                if (!playerData.hasPetit &&
                    (round.getHandful(round.declarer) == TDeclaredHandful.no || strategyPlayCard.hasPreneurPoigneeGotCard(
                        TCard(TCard.Value.trump1)
                    ))
                ) {

                    //region Regle 2/3/A

                    // Entame d'un Atout impair de préférence.

                    val cardToPlay2 =
                        playDefensePJRegle2EntameCard()
                    // This path is reached with a weak chien, or in any 5-player game, together
                    // with medium trumps and no Petit. Rules 2 and 3 come first.
                    if (cardToPlay2.value != TCard.Value.undefined) {
                        return cardToPlay2
                    }

                    //endregion
                    //region Regle 3/3/A

                    // Entame d'une carte gagnante de Main en couleur.

                    val cardToPlay3 =
                        playDefensePJRegle3EntameCard()
                    if (cardToPlay3.value != TCard.Value.undefined) {
                        return cardToPlay3
                    }

                    //endregion

                    // Nombre de mes atouts au-dessus du 15.

                    val rangsAtoutsMaitres = EnumSet.noneOf(TCard.TrumpRank::class.java)
                    // This is the same count of trump ranks above the 15 used in the strong
                    // medium-chien path.
                    for (rang in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                        if (rang <= TCard.TrumpRank.trump15) {
                            break
                        }
                        rangsAtoutsMaitres.add(rang)
                    }
                    var trumpCount = 0
                    for (rang in rangsAtoutsMaitres.reversed()) {
                        val atoutCardTrump15 = TCard(rang)
                        if (playerData.hasCardInAtout[atoutCardTrump15.trumpRank.value]) {
                            trumpCount++
                        }
                    }
                    // The bar is one trump lower than in the strong-hand path: more than 7 trumps,
                    // and at least 3 above the 15.
                    if (playerData.numOfAtouts > 7 && trumpCount > 2) {
                        val atoutCardR2Imp =
                            playAtoutImpairSuperieurCard(TCard(TCard.Value.trump1))
                        if (atoutCardR2Imp.value != TCard.Value.undefined && atoutCardR2Imp.trumpRank < TCard.TrumpRank.trump11) {
                            // Both chien tiers above require a non-5-player game, so
                            // nEvaluationChien of 130 or more can only be seen here in a 5-player
                            // game. In that case the trump lead waits on hasProtectionDuPetit.
                            if (playerData.nEvaluationChien >= 130) { // Chien Lourd : seulement si le Petit est protégé.
                                if (hasProtectionDuPetit()) {
                                    return atoutCardR2Imp
                                }
                            } else if (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0) { // Le Preneur n'a pas encore entamé atout.
                                // Below 130, the trump is led only while numOfTimesAtoutEntame for
                                // the declarer is still 0. A declarer who has led trumps once
                                // blocks this lead.
                                return atoutCardR2Imp
                            }
                        }
                    }

                    //region Entame de la longue à l'Atout le plus Bas.

                    val standByCard =
                        playerData.couleursTrieesParLongueur.last()
                    // The longest suit, taken as the last entry of couleursTrieesParLongueur, is
                    // used unless 4 or more of its cards were in the chien or isCouleurInterdite
                    // rejects it.
                    if (playerData.numOfChienCardsInCouleur[standByCard.value] < 4 &&
                        !isCouleurInterdite(standByCard)
                    ) {
                        var playCardBasseDesAtouts =
                            strategyPlayCard.playPlusBasseCouleurCard(standByCard)
                        if (playCardBasseDesAtouts.value != TCard.Value.undefined) {
                            playCardBasseDesAtouts =
                                playDefenseSignalisationEntameCard(playCardBasseDesAtouts, playCardParams)
                            if (playCardBasseDesAtouts.value != TCard.Value.undefined) {
                                return playCardBasseDesAtouts
                            }
                        }
                    }
                    //endregion
                    //region Regle 4/3/A

                    // Entame d'une carte gagnante de Main en atout (Atout de fin de partie).

                    val cardToPlay4 =
                        playDefensePJRegle4EntameCard()
                    // Rule 4 is tried only after the long-suit lead has failed.
                    if (cardToPlay4.value != TCard.Value.undefined) {
                        return cardToPlay4
                    }

                    //endregion
                    //region Entame de secours.

                    val cplmSDoublonCouleurMovR2 = playerData.couleursTrieesParLongueur[2]
                    // The emergency lead uses the index-2 suit and is skipped entirely if
                    // isCouleurInterdite flags that suit.
                    if (!isCouleurInterdite(cplmSDoublonCouleurMovR2)) {

                        // The reference card is the jack of that suit. If the result of
                        // playCouleurInferieurCard is the queen or the cavalier, the lowest card
                        // of the suit is taken instead.
                        var cplmSDoublonCardMovR5 = strategyPlayCard.playCouleurInferieurCard(
                            TCard(
                                cplmSDoublonCouleurMovR2,
                                TCard.Rank.jack
                            )
                        )
                        if (cplmSDoublonCardMovR5.value != TCard.Value.undefined) {
                            // Jamais la Dame ni le Cavalier : on joue alors la plus basse.

                            if (cplmSDoublonCardMovR5.rank == TCard.Rank.queen || cplmSDoublonCardMovR5.rank == TCard.Rank.cavalier) {
                                cplmSDoublonCardMovR5 =
                                    strategyPlayCard.playPlusBasseCouleurCard(cplmSDoublonCouleurMovR2)
                            }
                            if (cplmSDoublonCardMovR5.value != TCard.Value.undefined) {
                                cplmSDoublonCardMovR5 = playDefenseSignalisationEntameCard(
                                    cplmSDoublonCardMovR5,
                                    playCardParams
                                )
                                if (cplmSDoublonCardMovR5.value != TCard.Value.undefined) {
                                    return cplmSDoublonCardMovR5
                                }
                            }
                        }
                    }

                    //endregion
                } //endregion
                //region Petit en main

                else {
                    // With the Petit held, medium trumps and a weak chien, the singleton step
                    // again needs fewer than 6 trumps. It is also filtered here by
                    // isCouleurInterdite.
                    if (playerData.numOfAtouts < 6) {

                        // Si singleton >> je l'entame.

                        for (enumCouleur in TCard.Suit.allColorValues()) {
                            if (!isCouleurInterdite(enumCouleur) &&
                                playerData.numOfCardsInCouleur[enumCouleur.value] == 1
                            ) {
                                var troidixCard =
                                    strategyPlayCard.playPlusHauteCouleurCard(enumCouleur)
                                if (troidixCard.value != TCard.Value.undefined) {
                                    troidixCard =
                                        playDefenseSignalisationEntameCard(troidixCard, playCardParams)
                                    if (troidixCard.value != TCard.Value.undefined) {
                                        return troidixCard
                                    }
                                }
                            }
                        }
                    }

                    // The default suit is the longest, and 4 or more of its cards in the chien
                    // switch the choice to index 2. Worked: 3 chien cards keep the longest suit
                    // here, while the weak-trump Petit branch already switches at 3.
                    var cplmSDoublonCouleurMovR21 =
                        playerData.couleursTrieesParLongueur.last()
                    if (playerData.numOfChienCardsInCouleur[cplmSDoublonCouleurMovR21.value] >= 4) {
                        cplmSDoublonCouleurMovR21 = playerData.couleursTrieesParLongueur[2]
                    }
                    // Only this one suit is tried. If it is forbidden, or its lead is rejected,
                    // the tier ends and the method returns undefined.
                    if (!isCouleurInterdite(cplmSDoublonCouleurMovR21)) {
                        var cplmSDoublonCardMovR5 =
                            strategyPlayCard.playPlusBasseCouleurCard(cplmSDoublonCouleurMovR21)
                        if (cplmSDoublonCardMovR5.value != TCard.Value.undefined) {
                            cplmSDoublonCardMovR5 = playDefenseSignalisationEntameCard(
                                cplmSDoublonCardMovR5,
                                playCardParams
                            )
                            if (cplmSDoublonCardMovR5.value != TCard.Value.undefined) {
                                return cplmSDoublonCardMovR5
                            }
                        }
                    }
                } //endregion
            } //endregion
            //region Mauvaise Main d'Atouts.

            else {

                //region Pas de petit

                if (!playerData.hasPetit &&
                    (round.getHandful(round.declarer) == TDeclaredHandful.no || strategyPlayCard.hasPreneurPoigneeGotCard(
                        TCard(TCard.Value.trump1)
                    ))
                ) {

                    //region Regle 1/3/A

                    val cardToPlay =
                        playDefensePJRegle1EntameCard()
                    // Weak chien, weak trumps and no Petit: rules 1, 2 and 3 are tried in that
                    // order.
                    if (cardToPlay.value != TCard.Value.undefined) {
                        return cardToPlay
                    }

                    //endregion
                    //region Regle 2/3/A

                    // Entame d'un Atout impair de préférence.

                    val cardToPlay2 =
                        playDefensePJRegle2EntameCard()
                    if (cardToPlay2.value != TCard.Value.undefined) {
                        return cardToPlay2
                    }

                    //endregion
                    //region Regle 3/3/A

                    // Entame d'une carte gagnante de Main en couleur.

                    val cardToPlay3 =
                        playDefensePJRegle3EntameCard()
                    if (cardToPlay3.value != TCard.Value.undefined) {
                        return cardToPlay3
                    }

                    //endregion
                    //region Singletons

                    // Si singleton >> je l'entame.

                    for (enumCouleur in TCard.Suit.allColorValues()) {
                        // The singleton check here adds isCouleurInterdite and the
                        // fewer-than-3-chien-cards limit. The card is led without signalisation.
                        if (!isCouleurInterdite(enumCouleur) &&
                            playerData.numOfCardsInCouleur[enumCouleur.value] == 1 && playerData.numOfChienCardsInCouleur[enumCouleur.value] < 3
                        ) {
                            var troidixCard =
                                strategyPlayCard.playPlusHauteCouleurCard(enumCouleur)
                            if (troidixCard.value != TCard.Value.undefined) {
                                return troidixCard
                            }
                        }
                    }

                    //endregion
                    //region Regle 4/3/A

                    // Entame d'une carte gagnante de Main en atout (Atout de fin de partie).

                    val cardToPlay4 =
                        playDefensePJRegle4EntameCard()
                    if (cardToPlay4.value != TCard.Value.undefined) {
                        return cardToPlay4
                    }

                    //endregion

                    // Nombre de mes atouts au-dessus du 14.

                    val rangsAtoutsMaitres = EnumSet.noneOf(TCard.TrumpRank::class.java)
                    // The threshold is trump14 here, so the count covers ranks above 14.
                    for (rang in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                        if (rang <= TCard.TrumpRank.trump14) {
                            break
                        }
                        rangsAtoutsMaitres.add(rang)
                    }
                    var trumpCount = 0
                    for (rang in rangsAtoutsMaitres.reversed()) {
                        val atoutCardTrump14 = TCard(rang)
                        if (playerData.hasCardInAtout[atoutCardTrump14.trumpRank.value]) {
                            trumpCount++
                        }
                    }
                    // Two such trumps are enough, and no minimum trump length is required. Worked:
                    // holding the 21 and the 15 counts 2 and allows the even-trump lead, while the
                    // 21 alone does not.
                    if (trumpCount >= 2) {
                        val atoutCardTrump1 = TCard(TCard.Value.trump1)
                        val atoutCardPair = playAtoutPairSuperieurCard(atoutCardTrump1)
                        // The even trump must rank below trump11. The checks for a 5-player heavy
                        // chien and for the declarer's trump leads match the odd-trump case above.
                        if (atoutCardPair.value != TCard.Value.undefined && atoutCardPair.trumpRank < TCard.TrumpRank.trump11) {
                            if (playerData.nEvaluationChien >= 130) { // Chien Lourd : seulement si le Petit est protégé.
                                if (hasProtectionDuPetit()) {
                                    return atoutCardPair
                                }
                            } else if (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0) { // Le Preneur n'a pas encore entamé atout.
                                return atoutCardPair
                            }
                        }
                    }

                    //region Entame de la plus basse de la 2eme couleur la plus longue.

                    val cplmSDoublonCouleurMovR21 = playerData.couleursTrieesParLongueur[2]
                    // The index-2 suit must pass isCouleurInterdite and have neither its king nor
                    // its queen in the chien.
                    if (!isCouleurInterdite(cplmSDoublonCouleurMovR21) && !playerData.isCardInChien[cplmSDoublonCouleurMovR21.value][TCard.Rank.king.value] && !playerData.isCardInChien[cplmSDoublonCouleurMovR21.value][TCard.Rank.queen.value]
                    ) {
                        val cplmSDoublonCardMovR5 =
                            strategyPlayCard.playPlusBasseCouleurCard(cplmSDoublonCouleurMovR21)
                        if (cplmSDoublonCardMovR5.value != TCard.Value.undefined) {
                            val signaledCard = playDefenseSignalisationEntameCard(
                                cplmSDoublonCardMovR5,
                                playCardParams
                            )
                            // Unlike most branches, a rejection from signalisation does not skip
                            // the suit: the lowest card is returned without the signal.
                            if (signaledCard.value != TCard.Value.undefined) {
                                return signaledCard
                            }
                            return cplmSDoublonCardMovR5
                        }
                    }

                    //endregion
                    //region Entame d'une couleur sans Roi ni Dame au Chien.

                    val couleursLongueuresTriees = playerData.couleursTrieesParLongueur.reversed()
                    // Last resort: walk reversed length order and skip suits with the king or
                    // queen seen in the chien. The first suit that yields a card ends the method
                    // with the signalled card or, failing that, the raw one.
                    for (i in couleursLongueuresTriees) {
                        if (playerData.isCardInChien[i.value][TCard.Rank.king.value] || playerData.isCardInChien[i.value][TCard.Rank.queen.value]) {
                            continue
                        }
                        val celteCard = strategyPlayCard.playPlusBasseCouleurCard(i)
                        if (celteCard.value != TCard.Value.undefined) {
                            val signaledCelteCard = playDefenseSignalisationEntameCard(celteCard, playCardParams)
                            if (signaledCelteCard.value != TCard.Value.undefined) {
                                return signaledCelteCard
                            }
                            return celteCard
                        }
                    }

                    //endregion
                } //endregion

                //region Petit en main

                else {

                    // Si singleton dont la Dame est au Chien >> je l'entame.

                    for (enumCouleur in TCard.Suit.allColorValues()) {
                        // With the Petit held, weak trumps and a weak chien, a singleton whose
                        // queen was in the chien is led unless it is forbidden. It goes out
                        // without signalisation.
                        if (!isCouleurInterdite(enumCouleur) &&
                            playerData.numOfCardsInCouleur[enumCouleur.value] == 1 &&
                            playerData.isCardInChien[enumCouleur.value][TCard.Rank.queen.value]
                        ) {
                            var troidixCard = strategyPlayCard.playPlusHauteCouleurCard(enumCouleur)
                            if (troidixCard.value != TCard.Value.undefined) {
                                return troidixCard
                            }
                        }
                    }

                    var cplmSDoublonCouleurMovR21 =
                        playerData.couleursTrieesParLongueur.last()

                    // The switch to the index-2 suit happens from 3 chien cards on, one fewer than
                    // in the medium-trump Petit branch.
                    if (playerData.numOfChienCardsInCouleur[cplmSDoublonCouleurMovR21.value] >= 3) {
                        cplmSDoublonCouleurMovR21 = playerData.couleursTrieesParLongueur[2]
                    }
                    // If the chosen suit is forbidden, nothing else is tried in this path and the
                    // method returns undefined.
                    if (!isCouleurInterdite(cplmSDoublonCouleurMovR21)) {
                        var cplmSDoublonCardMovR5 =
                            strategyPlayCard.playPlusBasseCouleurCard(cplmSDoublonCouleurMovR21)
                        if (cplmSDoublonCardMovR5.value != TCard.Value.undefined) {
                            cplmSDoublonCardMovR5 = playDefenseSignalisationEntameCard(
                                cplmSDoublonCardMovR5,
                                playCardParams
                            )
                            if (cplmSDoublonCardMovR5.value != TCard.Value.undefined) {
                                return cplmSDoublonCardMovR5
                            }
                        }
                    }
                } //endregion
            } //endregion
        } //endregion
        //region Bonne Main d'Atouts.
        else {

            //region Regle 2/3/A

            // Entame d'un Atout impair de préférence.

            val cardToPlay2 = playDefensePJRegle2EntameCard()
            // Reached when neither chien tier was taken (chien below 70, or a 5-player game) and
            // the hand is strong, meaning nEvaluationJeu of 210 or more, or bMainForte. Rule 2 is
            // the only numbered rule tried.
            if (cardToPlay2.value != TCard.Value.undefined) {
                return cardToPlay2
            }

            //endregion

            // Entame sous le Valet d'une couleur peu chargée au Chien, sans Roi ni Dame au Chien,
            // et dont je n'ai le Roi qu'avec au moins 4 cartes.

            val reversed = playerData.wCouleursTrieesParC.reversed()
            // Suits are taken in reversed wCouleursTrieesParC order and pass three filters before
            // a lead is sought.
            for (buzzGlobal in reversed) {
                // A suit is skipped when the chien held its king or its queen, or 3 or more of its
                // cards.
                if (playerData.isCardInChien[buzzGlobal.value][TCard.Rank.king.value] || playerData.isCardInChien[buzzGlobal.value][TCard.Rank.queen.value] || playerData.numOfChienCardsInCouleur[buzzGlobal.value] >= 3) {
                    continue
                }
                // Holding the king in a suit of fewer than 4 cards skips it. Worked: the king with
                // 2 small cards is skipped, while the king with 3 small cards, 4 cards in all, is
                // kept.
                if (playerData.hasCardInCouleur[buzzGlobal.value][TCard.Rank.king.value] && playerData.numOfCardsInCouleur[buzzGlobal.value] < 4) {
                    continue
                }
                // A suit flagged by isCouleurInterdite is skipped even after passing the chien and
                // king checks.
                if (isCouleurInterdite(buzzGlobal)) {
                    continue
                }
                // This is the same jack-referenced lead as the emergency lead of the medium-trump
                // path.
                var celteCard = strategyPlayCard.playCouleurInferieurCard(
                    TCard(
                        buzzGlobal, TCard.Rank.jack
                    )
                )
                if (celteCard.value != TCard.Value.undefined) {
                    // Jamais la Dame ni le Cavalier : on joue alors la plus basse.

                    if (celteCard.rank == TCard.Rank.queen || celteCard.rank == TCard.Rank.cavalier) {
                        // A queen or cavalier result is replaced by the lowest card of the same
                        // suit before signalisation.
                        celteCard = strategyPlayCard.playPlusBasseCouleurCard(buzzGlobal)
                    }
                    if (celteCard.value != TCard.Value.undefined) {
                        celteCard = playDefenseSignalisationEntameCard(celteCard, playCardParams)
                        if (celteCard.value != TCard.Value.undefined) {
                            return celteCard
                        }
                    }
                }
            }
        } //endregion

        // Reached when no tier produced a card. The undefined card tells the caller that no lead
        // was found here.
        return TCard(TCard.Value.undefined)
    } // End of PlayDefensePJEntameDuMilieuCard.
}
