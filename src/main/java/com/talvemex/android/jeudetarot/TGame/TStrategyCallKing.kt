package com.talvemex.android.jeudetarot.TGame

class TStrategyCallKing {

    lateinit var game: TGame
    lateinit var round: TRound

    var playerNo = TPlayer.NoPosition.undefined
    var playerCards: java.util.ArrayList<TCard> = java.util.ArrayList()

    // tableau de 4 entiers
    var numOfCardsInCouleur: IntArray = IntArray(4)

    /**
     * Choice order: an owned king with a strong hand, then the king of the shortest suit held,
     * then the king of a void suit, then a queen, and finally the king of spades.
     */
    fun callKing(no: TPlayer.NoPosition, rnd: TRound, gme: TGame): TCard {

        playerNo = no
        round = rnd
        game = gme

        commonInit()

        // initialisations
        numOfCardsInCouleur = IntArray(4) // pour compter les nombres de carte dans les couleur
        // tableau de 4 booléens
        val hasKing = BooleanArray(4)
        val hasQueen = BooleanArray(4)
        var evaluationJeu = 0
        var numOfOudlers = 0
        // Kings and queens are left out of numOfCardsInCouleur, so a suit holding only its king
        // counts as 0 cards and can be picked as a void suit.
        for (card in playerCards) {
            evaluationJeu += card.getScorePoints()
            if (card.isTrump()) {
                when (card.getValue()) {
                    TCard.Value.trump21, TCard.Value.trump1, TCard.Value.excuse -> {
                        numOfOudlers++
                    }
                    else -> {
                    }
                }
            } else {
                when (card.getRank()) {
                    TCard.Rank.king -> {
                        hasKing[card.getSuit().value] = true
                    }
                    TCard.Rank.queen -> {
                        hasQueen[card.getSuit().value] = true
                    }
                    else -> {
                        numOfCardsInCouleur[card.getSuit().value]++
                    }
                }
            }
        }
        //--------------------------------------------------------------------
        // 1ere chance : appeler un roi que l'on possede dans une couleur si on a un "bon jeu"
        //--------------------------------------------------------------------
        // evaluation du jeu
        if (evaluationJeu >= TGameConsts.kContratPoints[numOfOudlers] * 90 / 100) {
            // on choisit la premiere couleur avec un roi
            for (suit in TCard.Suit.allColorValues()) {
                if (hasKing[suit.value]) {
                    return TCard(suit, TCard.Rank.king)
                }
            }
        }

        // on tri les 4 couleurs par nombre de cartes
        val listOfColor = TCard.Suit.allColorValues()
        // Shortest suits come first; ties go to the lower suit value, so the order is always the
        // same for the same hand.
        listOfColor.sortWith(sorterForSuitByNumOfCards())

        //--------------------------------------------------------------------
        // 2eme chance : appeler un roi d'une couleur que l'on possede
        //--------------------------------------------------------------------
        for (suit in listOfColor) {
            // hasKing is checked even though kings are not counted, so a suit where the king is
            // held is never chosen here.
            if (numOfCardsInCouleur[suit.value] > 0 && !hasKing[suit.value]) {
                return TCard(suit, TCard.Rank.king)
            }
        }

        //--------------------------------------------------------------------
        // 3eme chance : appeler un roi d'une couleur qu'on ne possede pas
        //--------------------------------------------------------------------
        for (suit in listOfColor) {
            if (numOfCardsInCouleur[suit.value] == 0) {
                return TCard(suit, TCard.Rank.king)
            }
        }

        //--------------------------------------------------------------------
        // 4eme chance : appeler une reine d'une couleur  (au moins la 2eme si possible ...)
        //--------------------------------------------------------------------
        for (suit in listOfColor) {
            if (numOfCardsInCouleur[suit.value] > 0 && !hasQueen[suit.value]) {
                return TCard(suit, TCard.Rank.queen)
            }
        }

        // sinon : pique roi (genre "je joue tout seul")
        return TCard(TCard.Suit.spades, TCard.Rank.king)
    }

    private fun commonInit() {

        playerCards.clear()
        // The cards are copied, so sorting here never reorders the round's own hand.
        for (card in (round.playerInitialCards[playerNo.value] as TPlayerCards).getCards()) {
            playerCards.add(TCard(card.getValue()))
        }

        // sort
        playerCards.sortWith(sorterForCardByValue())
    }

    fun sorterForSuitByNumOfCards(): Comparator<TCard.Suit> {
        return object : Comparator<TCard.Suit> {
            override fun compare(o1: TCard.Suit, o2: TCard.Suit): Int {
                // Compares card counts first and suit values second, which makes the comparator a
                // strict total order.
                return if (numOfCardsInCouleur[o1.value] > numOfCardsInCouleur[o2.value]) 1
                else if (numOfCardsInCouleur[o1.value] < numOfCardsInCouleur[o2.value]) -1
                else if (o1.value > o2.value) 1
                else if (o1.value < o2.value) -1
                else 0
            }
        }
    }

    fun sorterForCardByValue(): Comparator<TCard> {
        return object : Comparator<TCard> {
            override fun compare(o1: TCard, o2: TCard): Int {
                return if (o1.getValue().value > o2.getValue().value) 1 else if (o1.getValue().value < o2.getValue().value) -1 else 0
            }
        }
    }

}
