package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer

class TStrategyPlayCardDefense internal constructor(val strategyPlayCard: TStrategyPlayCard) {
    private var pli = 0
    private var player = TPlayer.NoPosition.undefined
    private var allPlayers = ArrayList<TPlayer.NoPosition>()
    private var isCardPlayed = BooleanArray(0)
    private var joueurDuFond = TPlayer.NoPosition.undefined

    // defense
    // jouer la carte de la plus haute couleur possedee par le joueur
    private fun playDefensePlusHauteDefausseCard(): TCard {
        // Stays undefined when no suit offers a jack or higher, so callers must check the value
        // before playing it.
        var plusHauteDefausseCard = TCard(TCard.Value.undefined)

        for (suit in TCard.Suit.allColorValues()) {
            val card = strategyPlayCard.playPlusHauteCouleurCard(suit)

            // Only face cards, jack and up, count as a high discard; lower cards are ignored even
            // if they are the top of their suit.
            if (card.value != TCard.Value.undefined && card.rank >= TCard.Rank.jack) {
                // Keeps the highest rank across suits; on a tie, the earlier suit in
                // allColorValues stays.
                if (plusHauteDefausseCard.value == TCard.Value.undefined || card.rank > plusHauteDefausseCard.rank) {
                    plusHauteDefausseCard = card
                }
            }
        }

        return plusHauteDefausseCard
    }

    // Reconstitution de la main du preneur
    private fun reconstitutionMainDuPreneur() {
        // Becomes the number of cards the declarer really has left, then sets how many unknown
        // placeholders are added.
        var i: Int

        // vider la main du preneur
        playerData.cPreneurRemainingCards.clear()
        playerData.cPreneurExcludedRemainingCards.clear()

        if (round.handfuls.isNotEmpty()) {
            for (handful in round.handfuls) {
                // poignee declaree ?
                if (handful.value >= TDeclaredHandful.simple) {
                    // An attack handful reveals cards the declarer still holds, while a defense
                    // handful below reveals cards the declarer cannot have.
                    if (playerData.joueurType[handful.playerNo.value] == JoueurType.attaque) {
                        // toutes les cartes non jouees a ce moment la
                        for (card in handful.cards) {
                            // Only cards still unplayed are kept; shown cards that have since
                            // fallen are no longer in the declarer's hand.
                            if (!isCardPlayed[card.value.value]) {
                                playerData.cPreneurRemainingCards.add(TCard(card.value))
                            }
                        }

                        // si l'excuse est montree a ce moment la alors il n'a pas les autres atouts
                        // (elles peuvent etre sorties apres)
                        if (handful.containsCard(TCard(TCard.Value.excuse))) {
                            // Showing the Excuse in a handful implies every trump was shown, so
                            // any trump missing from it and not yet played is marked as not held
                            // by the declarer.
                            for (rank in TCard.TrumpRank.allDescendingValues()) {
                                val card = TCard(rank)

                                // si pas dans la poignee et pas encore sorti
                                if (!handful.containsCard(card) && !isCardPlayed[card.value.value]) {
                                    // Adds to the excluded list, not the remaining list, because
                                    // these trumps are known to be absent from the declarer's
                                    // hand.
                                    playerData.cPreneurExcludedRemainingCards.add(TCard(card.value))
                                }
                            }
                        }
                    } else if (playerData.joueurType[handful.playerNo.value] == JoueurType.defense) {
                        // toutes les cartes non jouees a ce moment la
                        for (card in handful.cards) {
                            if (!isCardPlayed[card.value.value]) {
                                playerData.cPreneurExcludedRemainingCards.add(TCard(card.value))
                            }
                        }
                    }
                }
            }
        }

        // si PETIT pas sorti
        if (!isCardPlayed[TCard.Value.trump1.value]) {
            // je ne l'ai pas
            if (!hasPlayerGotCard(TCard(TCard.Value.trump1))) {
                // et il n'est pas dans la poignee du preneur
                if (!strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))) {
                    // et l'atout n'est pas épuisé chez le preneur
                    if (!playerData.isAtoutsEpuises[round.declarer.value]) {
                        // The Petit is only added once the defense Petit play has been done;
                        // before that it is not assumed to sit with the declarer.
                        if (playerSavedData.isDefensePetitDone) {
                            playerData.cPreneurRemainingCards.add(TCard(TCard.Value.trump1))
                        }
                    }
                }
            }
        }

        // nbr de cartes reellement dispos
        i = round.numOfCardsInHand - pli
        // attaque deja joue
        if (playerData.attaqueDejaJoue) {
            // une carte du preneur sera en plus
            if (i > 0) {
                // Guarded so the count never goes below zero on the last trick.
                --i
            }
        }

        // completer avec des cartes inconnues
        if (playerData.cPreneurRemainingCards.size < i) {
            // Pads with undefined cards up to the count actually left in the declarer's hand, so
            // the list size mirrors that hand. Example: 18 cards dealt, pli 5, attack already
            // played gives 12, so 3 known cards get 9 placeholders.
            for (j in playerData.cPreneurRemainingCards.size..i - 1) {
                playerData.cPreneurRemainingCards.add(TCard(TCard.Value.undefined))
            }
        }

        // contient juste des atouts
        playerData.bPreneurRemainingCardsOnlyAtouts = true

        // Unknown placeholders make this false at once, so the flag stays true only when every
        // remaining card is known and is a trump; an empty list keeps it true.
        if (playerData.cPreneurRemainingCards.size > 0) {
            for (card in playerData.cPreneurRemainingCards) {
                if (card.value == TCard.Value.undefined) {
                    // contient au moins une carte inconnue
                    playerData.bPreneurRemainingCardsOnlyAtouts = false
                    break
                }

                if (!card.isTrump) {
                    // contient au moins une couleur
                    playerData.bPreneurRemainingCardsOnlyAtouts = false
                    break
                }
            }
        }

        // les autres joueurs de la defense n'ont plus d'atout ?
        var bDefenseAtoutEpuises = true
        // Only partners in defense are checked; this player's own trumps do not count toward the
        // exhaustion test.
        for (playerNoPosition in allPlayers) {
            // on cherche les autres joueurs de la defense
            if (playerData.joueurType[playerNoPosition.value] == JoueurType.defense && playerNoPosition != player) {
                // a-t-il encore de l'atout ?
                if (!playerData.isAtoutsEpuises[playerNoPosition.value]) {
                    // oui
                    bDefenseAtoutEpuises = false

                    // One partner who still has trump is enough to rule out the only-trumps
                    // deduction.
                    break
                }
            }
        }

        // Overrides the unknown-card result above: when the declarer's remaining count equals the
        // trumps still out, no other defender holds trump, and the attack is not marked out of
        // trump, every remaining card must be a trump. Example: 3 trumps out, 3 cards left,
        // partners void, so the hand is all trumps.
        if (playerData.numOfAtoutsCardsDehors > 0 && playerData.cPreneurRemainingCards.size == playerData.numOfAtoutsCardsDehors && bDefenseAtoutEpuises) {
            if (!playerData.isAttaqueAtoutsEpuises) {
                // contient juste des atouts
                playerData.bPreneurRemainingCardsOnlyAtouts = true
            }
        }
    }

    /**
     * Sets the saved flags for a strong trump hand or a strong suit hand. It only ever sets them
     * after checking that the player has not yet led any suit.
     */
    private fun setMainForte() {
        // est ce une main forte sur l'atout ?
        var nbrDAtouts = strategyPlayCard.numOfPlayerAtoutCards()
        // sans les atouts du chien
        if (round.declarerBid < TBid.guardWithout) {
            // Below guard-without the dog's trumps were seen, so they are subtracted and only
            // trumps from the dealt hand are counted.
            nbrDAtouts -= playerData.numOfChienAtoutCards
        }

        var bu = 0
        var atou = 0

        // bu counts unplayed trumps of 17 or higher and atou counts those of 10 or higher, so
        // every bu is also an atou. Example: holding 21, 18, 12 and 5 gives bu 2 and atou 3.
        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            var card = TCard(trumpRank)

            // la carte ne doit pas deja etre sortie
            if (!isCardPlayed[card.value.value]) {
                // possede l'atout ?
                if (hasPlayerGotCard(card)) {
                    if (card.trumpRank >= TCard.TrumpRank.trump17) {
                        ++bu

                        ++atou
                    } else if (card.trumpRank >= TCard.TrumpRank.trump10) {
                        ++atou
                    }
                }
            }
        }

        // In five-player games no strong-hand flag is set here.
        when (game.gameType) {
            TGameType.players3 -> {
                // pas de couleur non entami
                if (playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][player.value] == 0 && playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value].get(player.value) == 0 && playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value].get(player.value) == 0 && playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value].get(player.value) == 0) {
                    // possession du PETIT
                    if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                        // avec 1 atout maitre
                        if (nbrDAtouts >= 12 && bu >= 1 && atou >= 1) {
                            // on y va
                            playerSavedData.isMainForteSurAtout = true
                        }
                    } else {
                        // avec 1 atout maitre
                        if (nbrDAtouts >= 9 && bu >= 1 && atou >= 4) {
                            // on y va
                            playerSavedData.isMainForteSurAtout = true
                        }
                    }

                    // le PETIT ou pas, on a une main forte
                    if (playerSavedData.isMainForteSurAtout) {
                        // A short holding in a suit the declarer has led cancels the strong trump
                        // hand unless the player holds at least 9 trumps.
                        for (suit in TCard.Suit.allColorValues()) {
                            // le preneur a entamé la couleur ?
                            if (playerData.couleurEntameeParPreneur[suit.value]) {
                                // peu de cartes dans la couleur ?
                                if (playerData.numOfCardsInCouleur[suit.value] <= 2) {
                                    // ne pas y aller !
                                    if (nbrDAtouts < 9) {
                                        // Breaks on the first such suit since the flag can only go
                                        // false.
                                        playerSavedData.isMainForteSurAtout = false

                                        break
                                    }
                                }
                            }
                        }

                        // si le preneur a declare une poignee
                        if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                            // prise trop risquée
                            playerSavedData.isMainForteSurAtout = false
                        }
                    }
                }
            }

            TGameType.players5 -> {
            }

            else -> {
                // pas de couleur non entami
                if (playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][player.value] == 0 && playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value].get(player.value) == 0 && playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value].get(player.value) == 0 && playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value].get(player.value) == 0) {
                    // possession du PETIT
                    if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                        // avec 1 atout maitre
                        if (nbrDAtouts >= 10 && bu >= 1 && atou >= 1) {
                            // on y va
                            playerSavedData.isMainForteSurAtout = true
                        } else {
                            // joueur du fond
                            if (nbrDAtouts >= 9 && bu >= 1 && strategyPlayCard.numOfPlayerAtoutCards() >= 10 && player == joueurDuFond) {
                                // on y va
                                playerSavedData.isMainForteSurAtout = true
                            } else {
                                // Weaker trump holdings are accepted with the Petit only for the
                                // last seat, joueurDuFond, and only with a larger total trump
                                // count that includes the dog.
                                if (nbrDAtouts >= 8 && bu >= 1 && atou >= 2 && strategyPlayCard.numOfPlayerAtoutCards() >= 9 && player == joueurDuFond) {
                                    playerSavedData.isMainForteSurAtout = true
                                } else {
                                    if (nbrDAtouts >= 7 && bu >= 1 && atou >= 4 && strategyPlayCard.numOfPlayerAtoutCards() >= 8 && player == joueurDuFond) {
                                        playerSavedData.isMainForteSurAtout = true
                                    }
                                }
                            }
                        }
                    } else {
                        // avec 1 atout maitre
                        if (nbrDAtouts >= 9 && bu >= 1) {
                            // on y va
                            playerSavedData.isMainForteSurAtout = true
                        } else {
                            // avec 2 atouts et 1 carte maitre
                            if (nbrDAtouts >= 8 && bu >= 1 && atou >= 2) {
                                // on y va
                                playerSavedData.isMainForteSurAtout = true
                            } else {
                                // avec 4 atouts et 1 carte maitre
                                if (nbrDAtouts >= 7 && bu >= 1 && atou >= 4) {
                                    // on y va
                                    playerSavedData.isMainForteSurAtout = true
                                } else {
                                    // le preneur a declare une poignee
                                    if (nbrDAtouts >= 6 && bu >= 1 && atou >= 1 && round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                                        // on y va
                                        playerSavedData.isMainForteSurAtout = true
                                    } else {
                                        // le preneur a declare une poignee plus forte que double
                                        if (nbrDAtouts >= 5 && bu >= 1 && atou >= 1 && round.getHandful(round.declarer) > TDeclaredHandful.double_) {

                                            // A declared handful stronger than double allows a
                                            // strong trump hand on as few as 5 trumps.
                                            playerSavedData.isMainForteSurAtout = true
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // le PETIT ou pas, on a une main forte
                    if (playerSavedData.isMainForteSurAtout) {
                        for (suit in TCard.Suit.allColorValues()) {
                            // le preneur a entamé la couleur ?
                            if (playerData.couleurEntameeParPreneur[suit.value]) {
                                // peu de cartes dans la couleur ?
                                if (playerData.numOfCardsInCouleur[suit.value] <= 1) {
                                    // ne pas y aller !
                                    if (nbrDAtouts < 7) {
                                        // In this branch a singleton or void in a suit the
                                        // declarer led needs 7 or more trumps to keep the strong
                                        // trump hand.
                                        playerSavedData.isMainForteSurAtout = false

                                        break
                                    }
                                }
                            }
                        }

                        // si le preneur a declare une poignee
                        if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                            // prise trop risquée
                            playerSavedData.isMainForteSurAtout = false
                        }

                        // possession du PETIT
                        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                            // With the Petit unplayed, a void suit lets the Petit be trumped out,
                            // so fewer than 8 trumps cancels the strong trump hand.
                            for (suit in TCard.Suit.allColorValues()) {
                                if (playerData.numOfCardsInCouleur[suit.value] == 0) {
                                    // ne pas y aller !
                                    if (nbrDAtouts < 8) {
                                        playerSavedData.isMainForteSurAtout = false

                                        break
                                    }
                                }
                            }
                        }
                    }
                }

                // si on n'a pas de main forte sur l'atout
                if (!playerSavedData.isMainForteSurAtout) {
                    // pas de couleur non entami
                    if (playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][player.value] == 0 && playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][player.value] == 0 && playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][player.value] == 0 && playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][player.value] == 0) {
                        // est ce une main forte sur une couleur ?
                        val suitList = TCard.Suit.allColorValues()
                        // Sorted so first() gives the suit the comparator puts first; the tests
                        // below read that suit's card count.
                        suitList.sortWith(sorterForSuitByNumOfCardsInCouleur())

                        // assez d'atouts
                        if (nbrDAtouts >= 7) {
                            // au moins un atout de 10 ou plus
                            if (atou >= 1) {
                                // OK !
                                playerSavedData.isMainForteSurCouleur = true
                            }
                        } else {
                            // Fewer trumps require a suit holding as well, and with 5 trumps also
                            // master trumps together with a dog evaluation or kings and queens.
                            if (nbrDAtouts >= 6) {
                                // possede une couleur en plus
                                if (playerData.numOfCardsInCouleur[suitList.first().value] >= 1) {
                                    // au moins un atout de 10 ou plus
                                    if (atou >= 1) {
                                        // OK !
                                        playerSavedData.isMainForteSurCouleur = true
                                    }
                                }
                            } else {
                                if (nbrDAtouts >= 5) {
                                    // possede une couleur en plus
                                    if (playerData.numOfCardsInCouleur[suitList.first().value] >= 2) {
                                        // The dog evaluation limits, 130 and 110, trade against
                                        // the bu and atou counts in each alternative.
                                        if (bu >= 2 && atou >= 1 && playerData.nEvaluationChien >= 130) {
                                            // OK !
                                            playerSavedData.isMainForteSurCouleur = true
                                        } else if (bu >= 1 && atou >= 3 && playerData.nEvaluationChien >= 130) {
                                            // OK !
                                            playerSavedData.isMainForteSurCouleur = true
                                        } else if (bu >= 2 && atou >= 3 && playerData.nEvaluationChien >= 110) {
                                            // OK !
                                            playerSavedData.isMainForteSurCouleur = true
                                        } else if (bu >= 2 && atou >= 5) {
                                            // OK !
                                            playerSavedData.isMainForteSurCouleur = true
                                            // au moins carte maitre et quelques atouts et quelques bonnes orthos
                                        } else if (bu >= 1 && atou >= 3 && playerData.numOfRois >= 2) {
                                            // OK !
                                            playerSavedData.isMainForteSurCouleur = true
                                        } else if (bu >= 1 && atou >= 3 && playerData.numOfRois >= 1 && playerData.numOfDames >= 2) {
                                            // OK !
                                            playerSavedData.isMainForteSurCouleur = true
                                        }
                                    }
                                }
                            }
                        }

                        if (playerSavedData.isMainForteSurCouleur) {
                            // peu de cartes dans la longue du preneur
                            if (playerData.nPreneurLongue != TCard.Suit.undefined && playerData.numOfCardsInCouleur[playerData.nPreneurLongue.value] <= 2) {
                                // ne pas y aller !
                                if (playerData.numOfAtouts < 7) {
                                    // A short holding in the declarer's long suit cancels the
                                    // strong suit hand when the player has fewer than 7 trumps.
                                    playerSavedData.isMainForteSurCouleur = false
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
