package com.talvemex.android.jeudetarot.TGame

import java.util.EnumSet

class TStrategy {
    private var player = TPlayer.NoPosition.undefined
    private var playerCards = ArrayList<TCard>()
    private var chienCards = ArrayList<TCard>()
    private var asideCards = ArrayList<TCard>()

    private var playCardPlayerData = ArrayList<TStrategyPlayCardPlayerData>()

    // remplit les données de stratégie d'un joueur à partir de sa main, du chien et de l'écart
    private fun initPlayerData(noIndex: Int) {
        // recherche des cartes du joueur dans sa main
        for (card in playerCards) {
            // Cards in the hand are marked as known for this player.
            playCardPlayerData[noIndex].playerHasCard[player.value][card.value.value] = true
        }
        if (round.declarer != TPlayer.NoPosition.undefined) {
            // The chien is recorded as the declarer's cards only for bids strictly between pass
            // and guardWithout.
            if (round.declarerBid > TBid.pass && round.declarerBid < TBid.guardWithout) {
                // seul le preneur connait son écart
                if (player == round.declarer) {
                    // playerInitialCards of the declarer is read here as the ecart, which only the
                    // declarer knows.
                    for (card in round.playerInitialCards[player.value].cards) {
                        playCardPlayerData[noIndex].playerHasCard[player.value][card.value.value] = true
                    }
                }
                // dans tous les cas le preneur connait son chien
                for (card in chienCards) {
                    playCardPlayerData[noIndex].playerHasCard[round.declarer.value][card.value.value] = true
                }
            }
        }
        // analyse des cartes de la main du joueur
        for (i: Int in 0 until playerCards.size) {
            val card = playerCards[i]
            when (card.value) {
                TCard.Value.trump21 -> {
                    // mise à jour des données d'atouts
                    playCardPlayerData[noIndex].hasCardInAtout[TCard.TrumpRank.trump21.value] = true
                    // The 21 counts as an oudler, as a major trump and as a medium trump. Holding
                    // it makes the player master in trumps.
                    playCardPlayerData[noIndex].numOfOudlers++
                    playCardPlayerData[noIndex].numOfAtouts++
                    playCardPlayerData[noIndex].numOfAtoutsMajeurs++
                    playCardPlayerData[noIndex].numOfAtoutsMoyens++
                    playCardPlayerData[noIndex].isMaitreEnAtout = true
                    playCardPlayerData[noIndex].isMaitreEnAtoutHorsPli = true
                    playCardPlayerData[noIndex].has21 = true
                }
                TCard.Value.trump1 -> {
                    // mise à jour des données d'atouts
                    playCardPlayerData[noIndex].hasCardInAtout[TCard.TrumpRank.trump1.value] = true
                    playCardPlayerData[noIndex].numOfOudlers++
                    playCardPlayerData[noIndex].numOfAtouts++
                    playCardPlayerData[noIndex].hasPetit = true
                }
                TCard.Value.excuse -> {
                    // mise à jour des données d'atouts
                    playCardPlayerData[noIndex].hasCardInAtout[TCard.TrumpRank.excuse.value] = true
                    playCardPlayerData[noIndex].numOfOudlers++
                    playCardPlayerData[noIndex].numOfAtouts++
                    playCardPlayerData[noIndex].hasExcuse = true
                }
                TCard.Value.spadesKing,
                TCard.Value.heartsKing,
                TCard.Value.clubsKing,
                TCard.Value.diamondsKing -> {
                    // mise à jour des données de la couleur
                    playCardPlayerData[noIndex].numOfCardsInCouleur[card.suit.value]++
                    playCardPlayerData[noIndex].hasCardInCouleur[card.suit.value][card.rank.value] = true
                    // mise à jour des données de rois
                    playCardPlayerData[noIndex].numOfRois++
                    // mise à jour des données honneurs
                    playCardPlayerData[noIndex].numOfHonneursPoints += card.scorePoints
                    playCardPlayerData[noIndex].numOfHonneursPointsInCouleur[card.suit.value] += card.scorePoints
                    // détection des maitres
                    playCardPlayerData[noIndex].isMaitreDansLaCouleur[card.suit.value] = true
                    playCardPlayerData[noIndex].isMaitreDansLaCouleurHorsPli[card.suit.value] = true
                }
                TCard.Value.spadesQueen,
                TCard.Value.heartsQueen,
                TCard.Value.clubsQueen,
                TCard.Value.diamondsQueen -> {
                    // mise à jour des données de la couleur
                    playCardPlayerData[noIndex].numOfCardsInCouleur[card.suit.value]++
                    playCardPlayerData[noIndex].hasCardInCouleur[card.suit.value][card.rank.value] = true
                    // mise à jour des données de dames
                    playCardPlayerData[noIndex].numOfDames++
                    // mise à jour des données honneurs
                    playCardPlayerData[noIndex].numOfHonneursPoints += card.scorePoints
                    playCardPlayerData[noIndex].numOfHonneursPointsInCouleur[card.suit.value] += card.scorePoints
                }
                TCard.Value.spadesCavalier,
                TCard.Value.heartsCavalier,
                TCard.Value.clubsCavalier,
                TCard.Value.diamondsCavalier -> {
                    // mise à jour des données de la couleur
                    playCardPlayerData[noIndex].numOfCardsInCouleur[card.suit.value]++
                    playCardPlayerData[noIndex].hasCardInCouleur[card.suit.value][card.rank.value] = true
                    // mise à jour des données de cavaliers
                    playCardPlayerData[noIndex].numOfCavaliers++
                    // mise à jour des données honneurs
                    playCardPlayerData[noIndex].numOfHonneursPoints += card.scorePoints
                    playCardPlayerData[noIndex].numOfHonneursPointsInCouleur[card.suit.value] += card.scorePoints
                }
                TCard.Value.spadesJack,
                TCard.Value.heartsJack,
                TCard.Value.clubsJack,
                TCard.Value.diamondsJack -> {
                    // mise à jour des données de la couleur
                    playCardPlayerData[noIndex].numOfCardsInCouleur[card.suit.value]++
                    playCardPlayerData[noIndex].hasCardInCouleur[card.suit.value][card.rank.value] = true
                    // mise à jour des données honneurs
                    playCardPlayerData[noIndex].numOfHonneursPoints += card.scorePoints
                    playCardPlayerData[noIndex].numOfHonneursPointsInCouleur[card.suit.value] += card.scorePoints
                }
                else -> {
                    if (card.isTrump) {
                        // mise à jour des données d'atouts
                        playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value] = true
                        playCardPlayerData[noIndex].numOfAtouts++
                        if ((card.trumpRank >= TCard.TrumpRank.trump17)) {
                            // Trumps from 17 up are counted as both major and medium. Trumps from
                            // 10 to 16 are counted as medium only.
                            playCardPlayerData[noIndex].numOfAtoutsMajeurs++
                            playCardPlayerData[noIndex].numOfAtoutsMoyens++
                        } else {
                            if ((card.trumpRank >= TCard.TrumpRank.trump10)) {
                                playCardPlayerData[noIndex].numOfAtoutsMoyens++
                            }
                        }
                        // For a trump of rank 16 or above, the card just before it in the hand has
                        // its trump rank shifted by -1. This changes a card of the player's hand
                        // in place, so later reads of that card see the shifted rank.
                        if ((card.trumpRank >= TCard.TrumpRank.trump16) && (i > 0)) {
                            playerCards[i - 1].trumpRankAdvanced(-1)
                        }
                    } else {
                        // mise à jour des données de la couleur
                        playCardPlayerData[noIndex].numOfCardsInCouleur[card.suit.value]++
                        playCardPlayerData[noIndex].hasCardInCouleur[card.suit.value][card.rank.value] = true
                    }
                }
            }
        }
        // The excuse is counted in numOfAtouts, so it is taken off here. For example, 8 trumps
        // including the excuse give 7.
        playCardPlayerData[noIndex].numOfAtoutsHorsExcuse = playCardPlayerData[noIndex].numOfAtouts
        if (playCardPlayerData[noIndex].hasExcuse) {
            playCardPlayerData[noIndex].numOfAtoutsHorsExcuse = playCardPlayerData[noIndex].numOfAtouts - 1
        }
        // on récupère les informations sur les cartes du chien (non atout)
        for (card in chienCards) {
            if (!card.isTrump) {
                playCardPlayerData[noIndex].isCardInChien[card.suit.value][card.rank.value] = true
                playCardPlayerData[noIndex].numOfChienCardsInCouleur[card.suit.value]++
                if ((playCardPlayerData[noIndex].chienCouleurLongue == TCard.Suit.undefined) ||
                    (playCardPlayerData[noIndex].numOfChienCardsInCouleur[card.suit.value] > playCardPlayerData[noIndex].numOfChienCardsInCouleur[playCardPlayerData[noIndex].chienCouleurLongue.value])
                ) {
                    playCardPlayerData[noIndex].chienCouleurLongue = card.suit
                }
            } else {
                // comptage des atouts du chien
                playCardPlayerData[noIndex].isAtoutCardInChien[card.trumpRank.value] = true
                playCardPlayerData[noIndex].numOfChienAtoutCards++
            }
        }
        // Only the declarer reads the ecart, and only for bids below guardWithout. For other
        // players, the counts with the ecart stay equal to the hand counts.
        if ((round.declarerBid < TBid.guardWithout) && (player == round.declarer)) {
            // on récupère les informations sur les cartes de l'écart (non atout)
            for (card in asideCards) {
                if (!card.isTrump) {
                    playCardPlayerData[noIndex].isCardInEcart[card.suit.value][card.rank.value] = true
                    playCardPlayerData[noIndex].numOfEcartCardsInCouleur[card.suit.value]++
                }
            }
        }
        for (suit in TCard.Suit.allColorValues()) {
            // An empty suit counts as a void. A suit with exactly one card counts as a singleton.
            if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] == 0) {
                playCardPlayerData[noIndex].numOfCoupes++
            } else {
                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] == 1) {
                    playCardPlayerData[noIndex].numOfSingletons++
                }
            }
            // This value must be set after the ecart counts above, or the ecart would be left out.
            playCardPlayerData[noIndex].numOfCardsInCouleurAvecEcart[suit.value] =
                playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] +
                playCardPlayerData[noIndex].numOfEcartCardsInCouleur[suit.value]

        }
        for (suit in TCard.Suit.allColorValues()) {
            // Each array starts out indexed by suit and is then reordered by the sorters below.
            // After sorting, the position no longer matches suit.value.
            playCardPlayerData[noIndex].couleursTrieesParLongueur[suit.value] = suit
            playCardPlayerData[noIndex].couleursAvecEcartTrieesParLongueur[suit.value] = suit
            playCardPlayerData[noIndex].couleursChienTrieesParLongueur[suit.value] = suit
            playCardPlayerData[noIndex].wEvaluationCouleur[suit.value] = 0
            val honorsSet = EnumSet.noneOf(TCard.Rank::class.java)
            for (rank in TCard.Rank.allDescendingValues()) {
                if (rank >= TCard.Rank.two) {
                    honorsSet.add(rank)
                } else {
                    break
                }
            }
            // Ranks from two upward are scored from lowest to highest, but only ace down to nine
            // add weight: ace 40, king 30, queen 25, cavalier 15, jack 10, ten and nine 5 each.
            // For example, ace, queen and ten in one suit give 40 + 25 + 5 = 70.
            for (rank in honorsSet.reversed()) {
                if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][rank.value]) {
                    when (rank) {
                        TCard.Rank.ace -> playCardPlayerData[noIndex].wEvaluationCouleur[suit.value] += 40
                        TCard.Rank.king -> playCardPlayerData[noIndex].wEvaluationCouleur[suit.value] += 30
                        TCard.Rank.queen -> playCardPlayerData[noIndex].wEvaluationCouleur[suit.value] += 25
                        TCard.Rank.cavalier -> playCardPlayerData[noIndex].wEvaluationCouleur[suit.value] += 15
                        TCard.Rank.jack -> playCardPlayerData[noIndex].wEvaluationCouleur[suit.value] += 10
                        TCard.Rank.ten, TCard.Rank.nine -> playCardPlayerData[noIndex].wEvaluationCouleur[suit.value] += 5
                        else -> {}
                    }
                }
            }
        }
        // tri des couleurs
        playCardPlayerData[noIndex].couleursTrieesParLongueur.sortWith(sorterForSuitByNumOfCards())
        playCardPlayerData[noIndex].couleursAvecEcartTrieesParLongueur.sortWith(sorterForSuitByNumOfCardsWithAside())
        playCardPlayerData[noIndex].couleursChienTrieesParLongueur.sortWith(sorterForSuitByNumOfCardsInChien())
        // rechercher des reprises de main potentielles (suite de cartes en main)
        var sequenceSuit = TCard.Suit.undefined
        var sequenceRank = TCard.Rank.undefined
        var sequenceLength =0
        for (card in playerCards) {
            if (!card.isTrump) {
                // reinitialisation du compteur de la suite si on change de couleur
                if ((sequenceSuit == TCard.Suit.undefined) || (sequenceSuit != card.suit)) {
                    // When the suit changes, a run of two or more cards still open in the previous
                    // suit is counted before the counters are reset. Without this step, a run that
                    // ends a suit would be lost.
                    if ((sequenceSuit != TCard.Suit.undefined) && (sequenceLength>1)) {
                        playCardPlayerData[noIndex].numOfSequencesInCouleur[sequenceSuit.value]++
                        if (sequenceLength > playCardPlayerData[noIndex].sequenceMaxInCouleur[sequenceSuit.value]) {
                            playCardPlayerData[noIndex].sequenceMaxInCouleur[sequenceSuit.value] = sequenceLength
                            playCardPlayerData[noIndex].sequenceMaxRangInCouleur[sequenceSuit.value] = sequenceRank
                        }
                    }
                    sequenceSuit=card.suit
                    sequenceLength=0
                }
                if (sequenceLength==0) {
                    sequenceRank=card.rank
                    sequenceLength=1
                }
                when (card.rank) {
                    TCard.Rank.king -> {
                        //les rois sont forcément repris
                        playCardPlayerData[noIndex].numOfReprisesDeMainInCouleur[card.suit.value]++
                        playCardPlayerData[noIndex].numOfReprisesDeMainInCouleurs++
                        playCardPlayerData[noIndex].isRepriseDeMain[card.suit.value][card.rank.value] = true
                    }
                    else -> {
                        // A run goes on while the card one rank higher in the same suit is also
                        // held. With 8, 9 and 10 held, looking at the 8 and the 9 raises the
                        // length to 3.
                        if (playCardPlayerData[noIndex].hasCardInCouleur[card.suit.value][card.rankAdvanced(1).value]) {
                            //suite en cours
                            sequenceLength++
                        } else {
                            if (sequenceLength>1) {
                                //une suite de longueur supérieure ou égale à 2 vient de se terminer
                                playCardPlayerData[noIndex].numOfSequencesInCouleur[sequenceSuit.value]++
                                if (sequenceLength > playCardPlayerData[noIndex].sequenceMaxInCouleur[sequenceSuit.value]) {
                                    playCardPlayerData[noIndex].sequenceMaxInCouleur[sequenceSuit.value] = sequenceLength
                                    playCardPlayerData[noIndex].sequenceMaxRangInCouleur[sequenceSuit.value] = sequenceRank
                                }
                                // After a run is counted the length is set to 0, so the next card
                                // starts a new run at length 1 with its own rank.
                                sequenceLength = 0
                            } else {
                                sequenceRank = card.rank
                            }
                        }
                        val repriseSet = EnumSet.noneOf(TCard.Rank::class.java)
                        for (testedRank in TCard.Rank.allDescendingValues()) {
                            if (testedRank <= TCard.Rank.queen) {
                                // This collects the ranks from the card's rank up to the queen.
                                // The king is left out because it is handled in its own branch.
                                if (testedRank >= card.rank) {
                                    repriseSet.add(testedRank)
                                } else {
                                    break
                                }
                            }
                        }
                        // Ranks are tested from the card upward. The first higher rank that is not
                        // held stops the search, so it works like a gap check above the card.
                        for (testedRank in repriseSet.reversed()) {
                            if (testedRank == card.rank) {
                                if (playCardPlayerData[noIndex].hasCardInCouleur[card.suit.value][TCard.Rank.king.value]) {
                                    playCardPlayerData[noIndex].numOfReprisesDeMainInCouleur[card.suit.value]++
                                    playCardPlayerData[noIndex].numOfReprisesDeMainInCouleurs++
                                    playCardPlayerData[noIndex].isRepriseDeMain[card.suit.value][card.rank.value] = true
                                } else {
                                    // Without the king, a card counts as a way to take back the
                                    // lead only if the suit has at least two more cards than the
                                    // count found so far. For example, 4 cards with 1 already
                                    // counted (4 >= 3) adds a second one, but 3 cards with 2
                                    // already counted does not.
                                    if (playCardPlayerData[noIndex].numOfCardsInCouleur[card.suit.value] >=
                                        (playCardPlayerData[noIndex].numOfReprisesDeMainInCouleur[card.suit.value] + 2)) {
                                        playCardPlayerData[noIndex].numOfReprisesDeMainInCouleur[card.suit.value]++
                                        playCardPlayerData[noIndex].numOfReprisesDeMainInCouleurs++
                                        playCardPlayerData[noIndex].isRepriseDeMain[card.suit.value][card.rank.value] = true
                                    }
                                }
                            } else {
                                if (!playCardPlayerData[noIndex].hasCardInCouleur[card.suit.value][testedRank.value]) {
                                    break
                                }
                            }
                        }
                    }
                }
            } else {
                // on exclut l'excuse qui n'est pas une carte de reprise
                if (card.value != TCard.Value.excuse) {
                    // on recherche toutes les cartes immédiatement supérieures aux atouts en main
                    val trumpRankSet = EnumSet.noneOf(TCard.TrumpRank::class.java)
                    // This collects the trumps from the 21 down to this card's rank, with the
                    // excuse excluded. They are then checked from the card upward.
                    for (testedTrumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                        if (testedTrumpRank >= card.trumpRank) {
                            trumpRankSet.add(testedTrumpRank)
                        } else {
                            break
                        }
                    }
                    // on parcourt les atouts à partir du plus haut tant qu'ils sont dans la main du joueur
                    for (testedTrumpRank in trumpRankSet.reversed()) {
                        val testedCard = TCard(testedTrumpRank)
                        if (!playCardPlayerData[noIndex].hasCardInAtout[testedTrumpRank.value]) {
                            // un atout supérieur manque : la carte d'origine n'est pas une reprise
                            break
                        }
                        // tous les atouts supérieurs sont en main : la carte d'origine constitue une reprise
                        if (testedCard.value == card.value) {
                            playCardPlayerData[noIndex].numOfReprisesDeMainInAtout++
                        }
                    }
                }
            }
        }
        playCardPlayerData[noIndex].couleurLongue = TCard.Suit.undefined
        val playerSuitSet = TCard.Suit.allColorValues()
        var tmpMaxNumOfCardsInSuitWithAside = 0
        var tmpNumOfCardsInSuit = 0
        for (suit in playerSuitSet) {
            // The first suit visited becomes the starting long suit, and each later suit must beat
            // it. The stored maxima are updated only when a suit replaces the current one.
            if (playCardPlayerData[noIndex].couleurLongue == TCard.Suit.undefined) {
                tmpMaxNumOfCardsInSuitWithAside = playCardPlayerData[noIndex].numOfCardsInCouleurAvecEcart[suit.value]
                tmpNumOfCardsInSuit = playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value]
                playCardPlayerData[noIndex].couleurLongue = suit
                continue
            }
            // la couleur ayant le plus grand nombre de cartes avec l'écart est la plus longue
            if (playCardPlayerData[noIndex].numOfCardsInCouleurAvecEcart[suit.value] < tmpMaxNumOfCardsInSuitWithAside) {
                continue
            }
            if (playCardPlayerData[noIndex].numOfCardsInCouleurAvecEcart[suit.value] == tmpMaxNumOfCardsInSuitWithAside) {
                // à égalité on prend celle avec le plus grand nombre de cartes sans l'écart
                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] < tmpNumOfCardsInSuit) {
                    continue
                }
                if ((playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] == tmpNumOfCardsInSuit)) {
                    // On a full tie in length, the rule used depends on the hand. With no trump in
                    // the chien and at most 7 trumps (excuse not counted), the suit with the
                    // fewest honour points wins. Otherwise, when the current long suit has a run
                    // of 3 or more reaching at least ten, runs decide. In all other cases, the
                    // number of cards that take back the lead decides, and then the fewest cards
                    // in the chien.
                    if (playCardPlayerData[noIndex].numOfChienAtoutCards == 0 && playCardPlayerData[noIndex].numOfAtoutsHorsExcuse <= 7) {
                        // pas d'atout au chien et au plus 7 atouts en main : on prend la couleur avec le moins de points d'honneurs
                        if (playCardPlayerData[noIndex].numOfHonneursPointsInCouleur[suit.value] >= playCardPlayerData[noIndex].numOfHonneursPointsInCouleur[playCardPlayerData[noIndex].couleurLongue.value]) {
                            continue
                        }
                    } else if ((playCardPlayerData[noIndex].numOfSequencesInCouleur[playCardPlayerData[noIndex].couleurLongue.value] != 0)
                        && (playCardPlayerData[noIndex].sequenceMaxInCouleur[playCardPlayerData[noIndex].couleurLongue.value] >= 3)
                        && (playCardPlayerData[noIndex].sequenceMaxRangInCouleur[playCardPlayerData[noIndex].couleurLongue.value] >= TCard.Rank.ten)
                    ) {
                        // le joueur a une suite d'au moins 3 cartes à partir du dix dans la couleur longue pré-définie
                        if (playCardPlayerData[noIndex].numOfSequencesInCouleur[suit.value] < playCardPlayerData[noIndex].numOfSequencesInCouleur[playCardPlayerData[noIndex].couleurLongue.value]) {
                            continue
                        }
                        if (playCardPlayerData[noIndex].numOfSequencesInCouleur[suit.value] == playCardPlayerData[noIndex].numOfSequencesInCouleur[playCardPlayerData[noIndex].couleurLongue.value]) {
                            if (playCardPlayerData[noIndex].sequenceMaxInCouleur[suit.value] < playCardPlayerData[noIndex].sequenceMaxInCouleur[playCardPlayerData[noIndex].couleurLongue.value]) {
                                continue
                            }
                            if (playCardPlayerData[noIndex].sequenceMaxInCouleur[suit.value] == playCardPlayerData[noIndex].sequenceMaxInCouleur[playCardPlayerData[noIndex].couleurLongue.value]) {
                                if (playCardPlayerData[noIndex].sequenceMaxRangInCouleur[suit.value] <= playCardPlayerData[noIndex].sequenceMaxRangInCouleur[playCardPlayerData[noIndex].couleurLongue.value]) {
                                    continue
                                }
                            }
                        }
                    } else {
                        if (playCardPlayerData[noIndex].numOfReprisesDeMainInCouleur[suit.value] < playCardPlayerData[noIndex].numOfReprisesDeMainInCouleur[playCardPlayerData[noIndex].couleurLongue.value]) {
                            continue
                        }
                        if (playCardPlayerData[noIndex].numOfReprisesDeMainInCouleur[suit.value] == playCardPlayerData[noIndex].numOfReprisesDeMainInCouleur[playCardPlayerData[noIndex].couleurLongue.value]) {
                            if (playCardPlayerData[noIndex].numOfChienCardsInCouleur[suit.value] >=
                                playCardPlayerData[noIndex].numOfChienCardsInCouleur[playCardPlayerData[noIndex].couleurLongue.value]) {
                                continue
                            }
                        }
                    }
                }
            }
            tmpMaxNumOfCardsInSuitWithAside=playCardPlayerData[noIndex].numOfCardsInCouleurAvecEcart[suit.value]
            tmpNumOfCardsInSuit=playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value]
            playCardPlayerData[noIndex].couleurLongue=suit
        }
        // nombre d'atouts maîtres consécutifs à partir du 21
        playCardPlayerData[noIndex].numOfSuiteInitialeAtoutsMaitres = 0
        // Trumps are counted from the 21 downward until the first one not held. Holding 21, 20 and
        // 18 gives 2.
        for (testedTrumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            val testedCard = TCard(testedTrumpRank)
            if (playCardPlayerData[noIndex].hasCardInAtout[testedCard.trumpRank.value]) {
                playCardPlayerData[noIndex].numOfSuiteInitialeAtoutsMaitres++
            } else {
                break
            }
        }
        // calcul du nombre de cartes non jouées (dehors) de chaque couleur
        for (suit in TCard.Suit.allColorValues()) {
            // This gives the cards still outside the player's hand. It is the cards not yet played
            // minus those the player holds. For example, 10 unplayed hearts with 4 held gives 6
            // outside.
            playCardPlayerData[noIndex].numOfCardsInCouleurDehors[suit.value] =
                playCardPlayerData[noIndex].numOfNotPlayedCardsInCouleur[suit.value] - numOfPlayerCardsInCouleurGlobal(player,suit)
        }
        playCardPlayerData[noIndex].numOfAtoutsCardsDehors =
            playCardPlayerData[noIndex].numOfNotPlayedAtoutsCards - numOfPlayerAtoutCards()
    }

}
