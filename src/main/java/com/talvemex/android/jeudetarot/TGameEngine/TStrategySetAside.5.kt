package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TPlayer

class TStrategySetAside {

    // Les variables issues des paramètres fournis en entrée
    private var playerNo             : TPlayer.NoPosition = TPlayer.NoPosition.undefined

    // Les variables de travail
    private var playerCards          : ArrayList<TCard> = ArrayList<TCard>()
    private var chienCards           : ArrayList<TCard> = ArrayList<TCard>()
    private var entamePlayer         : TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var joueurSuivantPreneur : TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Indexed by TCard.Suit.value and must be sized for every suit before any suit comparator
     * runs.
     */
    private var numOfCardsInCouleur  : IntArray = intArrayOf()      // nombre de cartes dans la couleur
    /**
     * First index is the suit value, second the rank value.
     */
    private var hasCardInCouleur     : Array<BooleanArray> = arrayOf()     // = true si la carte de rang [rang] de la [couleur] est possédée
    private var numOfCardsInChien    : IntArray = intArrayOf()      // nombre de cartes de la couleur dans le chien
    private var numOfHonneursPointsInCouleur : IntArray = intArrayOf()      // nombre de points d'honneur dans la [couleur]
//<editor-fold desc="MISE EN PLACE DES REGLES DE CHOIX DE L'ECART">
    /*----------------------------------------------------------------*/
    /* Initialisation commune pour le choix de l'écart                */
    /*----------------------------------------------------------------*/
    private fun commonInit() {
        // 1ère phase : préparation des variables de calcul
        with (playerCards)  {
            // Cleared first because the same instance can be reused; otherwise a second call would
            // stack two hands.
            clear()
            // constitution des cartes du joueur et du chien
            getRound().playerInitialCards[playerNo.value].cards.forEach { card -> add(TCard(card.value)) }
            // The chien is added to the player's hand, so playerCards holds the whole pool the
            // set-aside is taken from, not only the dealt hand.
            getRound().chienCards.forEach                               { card -> add(TCard(card.value)) }
            sortWith(sorterForCardByValue())
        }
        with(chienCards)    {
            clear()
            // Also kept apart, so rules can tell which cards came from the chien after the merge
            // above.
            getRound().chienCards.forEach { card -> add(TCard(card.value)) }
            sortWith(sorterForCardByValue())
        }

        // Récupération du joueur suivant le donneur et du joueur suivant le preneur
        entamePlayer = TPlayer.NoPosition.nextNoPosition(from = getRound().dealer, withGameType = getRound().gameType)
        // Seat after the declarer, computed the same way.
        joueurSuivantPreneur = TPlayer.NoPosition.nextNoPosition(from = getRound().declarer, withGameType = getRound().gameType)
    }

    // Comparateurs utilisés dans les règles de choix de l'écart

    // Les couleurs sont ordonnées avec le nombre croissant de cartes du joueur
    // en cas d'égalité, dans l'ordre croissant du chien
    // en cas d'égalité, dans l'ordre croissant des couleurs
    private fun sorterForSuitByNumOfCards() : Comparator<TCard.Suit> {

            // The three keys end with the suit value, so two distinct suits never compare equal
            // and the order is total and stable. The per-suit arrays are indexed by Suit.value, so
            // they must be filled for every suit before this comparator is used.
            return Comparator { suit1, suit2 ->
                when {
                    numOfCardsInCouleur[suit1.value] > numOfCardsInCouleur[suit2.value] -> 1
                    numOfCardsInCouleur[suit1.value] < numOfCardsInCouleur[suit2.value] -> -1
                    else -> when {
                    // Only reached when the player holds the same number of cards in both suits.
                    numOfCardsInChien[suit1.value] > numOfCardsInChien[suit2.value] -> 1
                    numOfCardsInChien[suit1.value] < numOfCardsInChien[suit2.value] -> -1
                    else -> when {
                        suit1.value > suit2.value -> 1
                        suit1.value < suit2.value -> -1
                        else -> 0
                    }
                }
                }
            }
        }

    // Les couleurs sont ordonnées avec le nombre croissant de cartes du chien
    // en cas d'égalité, dans l'ordre décroissant du nombre de points d'honneur
    // en cas d'égalité, dans l'ordre croissant des couleurs
    private fun sorterForSuitByNumOfCardsInChien() : Comparator<TCard.Suit> {

        return Comparator { suit1, suit2 ->
            when {
                numOfCardsInChien[suit1.value] > numOfCardsInChien[suit2.value] -> 1
                numOfCardsInChien[suit1.value] < numOfCardsInChien[suit2.value] -> -1
                else -> when {
                // Reversed on purpose: on equal chien counts, the suit with more honour points
                // sorts first.
                numOfHonneursPointsInCouleur[suit1.value] < numOfHonneursPointsInCouleur[suit2.value] -> 1
                numOfHonneursPointsInCouleur[suit1.value] > numOfHonneursPointsInCouleur[suit2.value] -> -1
                else -> when {
                    suit1.value > suit2.value -> 1
                    suit1.value < suit2.value -> -1
                    else -> 0
                }
            }
            }
        }
    }

    // Les couleurs sont ordonnées avec le nombre croissant la valeur en points d'honneur
    // en cas d'égalité, dans l'ordre décroissant du nombre de cartes du chien
    // en cas d'égalité dans l'ordre croissant des couleurs
    private fun sorterForSuitByHonneursPoints() : Comparator<TCard.Suit> {

        return Comparator { suit1, suit2 ->
            when {
                numOfHonneursPointsInCouleur[suit1.value] > numOfHonneursPointsInCouleur[suit2.value] -> 1
                numOfHonneursPointsInCouleur[suit1.value] < numOfHonneursPointsInCouleur[suit2.value] -> -1
                else -> when {
                // Reversed: on equal honour points, the suit with more cards in the chien sorts
                // first.
                numOfCardsInChien[suit1.value] < numOfCardsInChien[suit2.value] -> 1
                numOfCardsInChien[suit1.value] > numOfCardsInChien[suit2.value] -> -1
                else -> when {
                    suit1.value > suit2.value -> 1
                    suit1.value < suit2.value -> -1
                    else -> 0
                }
            }
            }
        }
    }

    // Les couleurs sont ordonnées avec le nombre croissant la valeur en points d'honneur hors Roi
    // en cas d'égalité, dans l'ordre croissant du nombre de cartes du chien
    // en cas d'égalité dans l'ordre croissant des couleurs
    private fun sorterForSuitByHonneursPointsHorsRoi() : Comparator<TCard.Suit> {

        return Comparator { suit1, suit2 ->
            val honneurs1 = numOfHonneursPointsInCouleur[suit1.value] - (if (hasCardInCouleur[suit1.value][TCard.Rank.king.value]) 450 else 0)
            val honneurs2 = numOfHonneursPointsInCouleur[suit2.value] - (if (hasCardInCouleur[suit2.value][TCard.Rank.king.value]) 450 else 0)
            when {
                honneurs1 > honneurs2 -> 1
                honneurs1 < honneurs2 -> -1
                else -> when {
                // Unlike its header comment, which says increasing, this tie-break on chien cards
                // is ascending, not descending as in sorterForSuitByHonneursPoints.
                numOfCardsInChien[suit1.value] > numOfCardsInChien[suit2.value] -> 1
                numOfCardsInChien[suit1.value] < numOfCardsInChien[suit2.value] -> -1
                else -> when {
                    suit1.value > suit2.value -> 1
                    suit1.value < suit2.value -> -1
                    else -> 0
                }
            }
            }
        }
    }
    // Les couleurs sont ordonnées avec le nombre croissant de cartes du joueur
    // en cas d'égalité, dans l'ordre croissant de la valeur en points d'honneur
    // en cas d'égalité dans l'ordre croissant des couleurs
    private fun sorterForSuitByLC() : Comparator<TCard.Suit> {

        // Shortest suits first, then the lower honour value, then suit order.
        return Comparator { suit1, suit2 ->
            when {
                numOfCardsInCouleur[suit1.value] > numOfCardsInCouleur[suit2.value] -> 1
                numOfCardsInCouleur[suit1.value] < numOfCardsInCouleur[suit2.value] -> -1
                else -> when {
                numOfHonneursPointsInCouleur[suit1.value] > numOfHonneursPointsInCouleur[suit2.value] -> 1
                numOfHonneursPointsInCouleur[suit1.value] < numOfHonneursPointsInCouleur[suit2.value] -> -1
                else -> when {
                    suit1.value > suit2.value -> 1
                    suit1.value < suit2.value -> -1
                    else -> 0
                }
            }
            }
        }
    }

    // Les cartes sont ordonnées dans l'ordre croissant de leurs valeurs
    private fun sorterForCardByValue() : Comparator<TCard> {

        // Compares the card's underlying value; cards with equal values compare as 0, and sortWith
        // keeps their current order.
        return Comparator { card1, card2 ->
            when {
                card1.value.value > card2.value.value -> 1
                card1.value.value < card2.value.value -> -1
                else -> 0
            }
        }
    }
//</editor-fold desc="MISE EN PLACE DES REGLES DE CHOIX DE L'ECART">
}
