package com.talvemex.android.jeudetarot.TGame

class TStrategy {
    private var playCardPlayerData = ArrayList<TStrategyPlayCardPlayerData>()

    class TCouleurCTriee {
        var wEvaluation = 0
        var wCouleur: TCard.Suit = TCard.Suit.undefined
    }

    class TCouleurLCTriee {
        var wEvaluation = 0
        var wNumOfCards = 0
        var wCouleur: TCard.Suit = TCard.Suit.undefined
    }

    /**
     * Computes the hand score nEvaluationJeu, the per-suit strength wEvaluationCouleur and three
     * suit orderings for player noIndex. It first calls calcPJEvaluationsChienCouleurs, so
     * nEvaluationChien is ready too. Each field is reset or fully rewritten here, so calling it
     * again for the same player gives the same result.
     */
    private fun calcPJEvaluationsJeuChienCouleurs(noIndex: Int) {
        // Calcul des évaluations de la couleur de jeu
        calcPJEvaluationsChienCouleurs(noIndex)
        // Reset before accumulating, because every later step only adds to this total.
        playCardPlayerData[noIndex].nEvaluationJeu = 0

        // ajout des points de jeu
        for (rank in TCard.TrumpRank.allDescendingValues()) {
            if (playCardPlayerData[noIndex].hasCardInAtout[rank.value]) {
                when (rank) {
                    TCard.TrumpRank.trump21 -> playCardPlayerData[noIndex].nEvaluationJeu += 70 // Le 21
                    TCard.TrumpRank.trump1 -> playCardPlayerData[noIndex].nEvaluationJeu += 40  // Le 1
                    TCard.TrumpRank.excuse -> playCardPlayerData[noIndex].nEvaluationJeu += 20  // L'excuse
                    else -> {
                        // Honours 15 to 20 score 30 and the rest score 20; the 21, the 1 and the
                        // excuse are handled above.
                        if (rank > TCard.TrumpRank.trump14)
                            playCardPlayerData[noIndex].nEvaluationJeu += 30  // Atout du 15 au 20
                        else
                            playCardPlayerData[noIndex].nEvaluationJeu += 20  // Atout du 2 au 14
                    }
                }
            }
        }
        for (color in TCard.Suit.allColorValues()) {
            for (rank in TCard.Rank.allDescendingValues()) {
                if (playCardPlayerData[noIndex].hasCardInCouleur[color.value][rank.value]) {
                    when (rank) {
                        TCard.Rank.king -> playCardPlayerData[noIndex].nEvaluationJeu += 50    // Le roi
                        TCard.Rank.queen -> playCardPlayerData[noIndex].nEvaluationJeu += 30    // La dame
                        TCard.Rank.cavalier -> playCardPlayerData[noIndex].nEvaluationJeu += 10
                        TCard.Rank.jack -> playCardPlayerData[noIndex].nEvaluationJeu += 10
                        else -> {}
                    }
                }
            }
        }

        // Ajout des points de l'atout maître en fonction du nb d'Atout
        if (playCardPlayerData[noIndex].numOfAtouts >= 6)
            // Trump count of 6 or more adds a flat 40 once, not per trump.
            playCardPlayerData[noIndex].nEvaluationJeu += 40
        for (color in TCard.Suit.allColorValues()) {
            // ajout des points de la dulle
            if (playCardPlayerData[noIndex].numOfCardsInCouleur[color.value] >= 5)
            {
                // A suit of 5 or more cards with the king or the queen adds 20. It can also earn
                // the 4-card bonus below, so a 5-card suit holding king and queen gets 30.
                if ((playCardPlayerData[noIndex].hasCardInCouleur[color.value][TCard.Rank.king.value]
                     || (playCardPlayerData[noIndex].hasCardInCouleur[color.value][TCard.Rank.queen.value])))
                    playCardPlayerData[noIndex].nEvaluationJeu += 20
            }
            // Of the two 4-card bonuses, at most one applies per suit because of the else: king
            // and queen, or else queen and cavalier, adds 10.
            if (playCardPlayerData[noIndex].numOfCardsInCouleur[color.value] >= 4
                && (playCardPlayerData[noIndex].hasCardInCouleur[color.value][TCard.Rank.king.value]
                    && playCardPlayerData[noIndex].hasCardInCouleur[color.value][TCard.Rank.queen.value]))
                playCardPlayerData[noIndex].nEvaluationJeu += 10
            else if (playCardPlayerData[noIndex].numOfCardsInCouleur[color.value] >= 4
                && (playCardPlayerData[noIndex].hasCardInCouleur[color.value][TCard.Rank.queen.value]
                    && playCardPlayerData[noIndex].hasCardInCouleur[color.value][TCard.Rank.cavalier.value]))
                playCardPlayerData[noIndex].nEvaluationJeu += 10
        }
        // ajout des points des atouts dans la même main
        if (playCardPlayerData[noIndex].hasCardInAtout[TCard.TrumpRank.trump20.value]
            && playCardPlayerData[noIndex].hasCardInAtout[TCard.TrumpRank.trump19.value])
            // The pairs are exclusive, so holding 20, 19 and 18 together still adds only 20.
            playCardPlayerData[noIndex].nEvaluationJeu += 20
        else if (playCardPlayerData[noIndex].hasCardInAtout[TCard.TrumpRank.trump20.value]
            && playCardPlayerData[noIndex].hasCardInAtout[TCard.TrumpRank.trump18.value])
            playCardPlayerData[noIndex].nEvaluationJeu += 20
        else if (playCardPlayerData[noIndex].hasCardInAtout[TCard.TrumpRank.trump19.value]
            && playCardPlayerData[noIndex].hasCardInAtout[TCard.TrumpRank.trump18.value])
            playCardPlayerData[noIndex].nEvaluationJeu += 20

        // calcul du nb de points de la force de chaque couleur
        for (color in TCard.Suit.allColorValues()) {
            // Suit strength is reset here because the loop below only adds to it. Example: king,
            // jack and nine give 40 + 15 + 5 = 60.
            playCardPlayerData[noIndex].wEvaluationCouleur[color.value] = 0
            for (rank in TCard.Rank.allDescendingValues()) {
                if (playCardPlayerData[noIndex].hasCardInCouleur[color.value][rank.value]) {
                    when (rank) {
                        TCard.Rank.king -> playCardPlayerData[noIndex].wEvaluationCouleur[color.value] += 40
                        TCard.Rank.queen ->
                            playCardPlayerData[noIndex].wEvaluationCouleur[color.value] += 30
                        TCard.Rank.cavalier ->
                            playCardPlayerData[noIndex].wEvaluationCouleur[color.value] += 25
                        TCard.Rank.jack ->
                            playCardPlayerData[noIndex].wEvaluationCouleur[color.value] += 15
                        TCard.Rank.ten ->
                            playCardPlayerData[noIndex].wEvaluationCouleur[color.value] += 10
                        TCard.Rank.nine, TCard.Rank.eight ->
                            playCardPlayerData[noIndex].wEvaluationCouleur[color.value] += 5
                        else -> {}
                    }
                }
            }
        }

        // Trie des couleurs par évaluation
        // et remplissage du tableau wCouleursTrieesParC
        var couleurCTriee = Array(4) { TCouleurCTriee() }
        for (color in TCard.Suit.allColorValues()) {
            couleurCTriee[color.value].wCouleur = color
            couleurCTriee[color.value].wEvaluation =
                playCardPlayerData[noIndex].wEvaluationCouleur[color.value]
        }
        // Only the order after sorting matters; sorterForSuitByC decides it, and the next loop
        // reads the sorted array back by position, so slot 0 of wCouleursTrieesParC holds the
        // first suit in that order rather than the suit whose value is 0.
        couleurCTriee.sortWith(sorterForSuitByC())
        for (color in TCard.Suit.allColorValues()) {
            playCardPlayerData[noIndex].wCouleursTrieesParC[color.value] =
                couleurCTriee[color.value].wCouleur
        }

        // Trie des couleurs par évaluation et nb de cartes
        // et remplissage du tableau wCouleursTrieesParLC
        var couleurLCTriee = Array(4) { TCouleurLCTriee() }
        for (color in TCard.Suit.allColorValues()) {
            couleurLCTriee[color.value].wCouleur = color
            couleurLCTriee[color.value].wNumOfCards =
                playCardPlayerData[noIndex].numOfCardsInCouleur[color.value]
            couleurLCTriee[color.value].wEvaluation =
                playCardPlayerData[noIndex].wEvaluationCouleur[color.value]
        }
        // Same read-back by position as above, with the ordering taken from sorterForSuitByLC,
        // which also sees the card count.
        couleurLCTriee.sortWith(sorterForSuitByLC())
        for (color in TCard.Suit.allColorValues()) {
            playCardPlayerData[noIndex].wCouleursTrieesParLC[color.value] =
                couleurLCTriee[color.value].wCouleur
        }

        // Trie des couleurs par évaluation, nb de cartes et nb de cartes du chien
        // et remplissage du tableau wCouleursTrieesParLChC
        var couleurLChCTriee = Array(4) { TCouleurLChCTriee() }
        for (color in TCard.Suit.allColorValues()) {
            couleurLChCTriee[color.value].wCouleur = color
            couleurLChCTriee[color.value].wNumOfCards =
                playCardPlayerData[noIndex].numOfCardsInCouleur[color.value]
            // From guardWithout upward the dog is not used by the declarer, so -1 replaces the dog
            // card count and keeps every suit distinct from one that merely has zero dog cards.
            if (round.declarerBid < TBid.guardWithout)
                couleurLChCTriee[color.value].nNumOfChienCards =
                    playCardPlayerData[noIndex].numOfChienCardsInCouleur[color.value]
            else
                couleurLChCTriee[color.value].nNumOfChienCards = -1
            couleurLChCTriee[color.value].wEvaluation =
                playCardPlayerData[noIndex].wEvaluationCouleur[color.value]
        }
        couleurLChCTriee.sortWith(sorterForSuitByLChC())
        for (color in TCard.Suit.allColorValues()) {
            playCardPlayerData[noIndex].wCouleursTrieesParLChC[color.value] =
                couleurLChCTriee[color.value].wCouleur
        }
    }

    /**
     * Sets nEvaluationChien for player noIndex. When the dog is not seen, the score is a fixed
     * default of 70.
     */
    private fun calcPJEvaluationsChienCouleurs(noIndex: Int) {
        // Calcul des évaluations du chien et des couleurs

        // Valeur par défaut quand le chien n'est pas vu
        playCardPlayerData[noIndex].nEvaluationChien = 70
        // Si l'enchère est inférieure à la garde sans
        if (round.declarerBid < TBid.guardWithout) {
            // calcul du nb de points du chien
            playCardPlayerData[noIndex].nEvaluationChien = 0

            // ajout des points du chien
            for (rank in TCard.TrumpRank.allDescendingValues()) {
                if (playCardPlayerData[noIndex].isAtoutCardInChien[rank.value]) {
                    when (rank) {
                        // Dog weights are set higher than the matching hand weights in
                        // calcPJEvaluationsJeuChienCouleurs: 120 against 70 for the 21, 110
                        // against 40 for the 1, and 90 against 20 for the excuse.
                        TCard.TrumpRank.trump21 -> playCardPlayerData[noIndex].nEvaluationChien += 120 // Le 21 dans le chien
                        TCard.TrumpRank.trump1 -> playCardPlayerData[noIndex].nEvaluationChien += 110 // Le 1 dans le chien
                        TCard.TrumpRank.excuse -> playCardPlayerData[noIndex].nEvaluationChien += 90 // L'excuse dans le chien
                        else -> {
                            if (rank > TCard.TrumpRank.trump14)
                                playCardPlayerData[noIndex].nEvaluationChien += 30  // Atout dans le chien du 15 au 20
                            else
                                playCardPlayerData[noIndex].nEvaluationChien += 20  // Atout dans le chien du 2 au 14
                        }
                    }
                }
            }

            // Ajout des points en fonction du nb d'Atout dans le chien
            if (playCardPlayerData[noIndex].numOfChienAtoutCards >= 2)
                // Two or more trumps in the dog add 20 once.
                playCardPlayerData[noIndex].nEvaluationChien += 20
            for (color in TCard.Suit.allColorValues()) {
                for (rank in TCard.Rank.allDescendingValues()) {
                    if (playCardPlayerData[noIndex].isCardInChien[color.value][rank.value]) {
                        when (rank) {
                            TCard.Rank.king -> playCardPlayerData[noIndex].nEvaluationChien += 60
                            TCard.Rank.queen -> playCardPlayerData[noIndex].nEvaluationChien += 40
                            TCard.Rank.cavalier -> playCardPlayerData[noIndex].nEvaluationChien += 20
                            TCard.Rank.jack -> playCardPlayerData[noIndex].nEvaluationChien += 10
                            else -> {}
                        }
                    }
                }
            }
            for (color in TCard.Suit.allColorValues()) {
                // Per suit, 4 or more dog cards add 30, and 3 cards add 10 instead, not both.
                // Example: 3 hearts and 1 spade in the dog add 10.
                if (playCardPlayerData[noIndex].numOfChienCardsInCouleur[color.value] >= 4)
                    playCardPlayerData[noIndex].nEvaluationChien += 30
                else if (playCardPlayerData[noIndex].numOfChienCardsInCouleur[color.value] >= 3)
                    playCardPlayerData[noIndex].nEvaluationChien += 10
            }
        }
    }

}
