package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TPlayer

class TStrategyPlayCardDefense {
    private var playerIndex: Int = 0
    private var pli: Int = 0
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    private var winnerPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var entameCard: TCard = TCard(TCard.Value.undefined)
    private var winnerCard: TCard = TCard(TCard.Value.undefined)
    private var isCardPlayed: BooleanArray = BooleanArray(0)

    // Choisit la carte d'un joueur de la defense qui n'entame pas le pli
    private fun playDefenseNonEntameCard(playCardParams: TStrategyPlayCardParams): TCard {
        // Each step below may replace this card, and every replacement is taken only when the
        // helper returns a defined card, so a later rule can override an earlier one and the order
        // of the blocks decides which wins.
        var card = TCard(TCard.Value.undefined)
        // The excuse counts as a trump card but is excluded here, so a trick led with the excuse
        // follows the non-trump branch and keeps its suit logic.
        if (entameCard.isTrump && entameCard.value != TCard.Value.excuse) {
            card = playDefenseNonEntameCardEntameAtout(playCardParams)
        } else {
            card = playDefenseNonEntameCardEntameNonAtout(playCardParams)
            // La couleur entamee est differente de l'atout

            if (playerData.attaqueDejaJoue &&
                !card.isTrump && card.value != TCard.Value.excuse &&
                (playerData.joueurType[winnerPlayer.value] == JoueurType.defense || // Le pli est a la defense
                        isAtoutCard(winnerCard) == false && card.suit == winnerCard.suit && card.rank > winnerCard.rank)
            ) {
                // Jouer la plus haute carte de la sequence, si c'est au moins un valet
                val tempCard = playPlusHauteSequenceCouleurCard(card)
                // The sequence card replaces the chosen card only when it is defined, at least a
                // jack and actually different, so a sequence that is just the chosen card changes
                // nothing.
                if (tempCard.value != TCard.Value.undefined && tempCard.rank >= TCard.Rank.jack && tempCard.value != card.value) {
                    card = tempCard
                }
            }
            val cardSuit = card.suit
            // Coupe probable du preneur dans la couleur
            if (!playerData.isAttaqueAtoutsEpuises && round.declarerBid < TBid.guardWithout &&
                !playerData.attaqueDejaJoue && card.isTrump == false &&
                playerData.nPreneurCoupeProbable != TCard.Suit.undefined && cardSuit === playerData.nPreneurCoupeProbable && card.rank >= TCard.Rank.jack &&
                playerData.numOfCardsInCouleur[cardSuit.value] >= 3 &&
                (playerData.numOfCardsInCouleur[cardSuit.value] > 3 || strategyPlayCard.numOfPlayerAtoutCards() <= 2)
            ) {
                val valet = TCard(cardSuit, TCard.Rank.jack)
                val tempCard = strategyPlayCard.playCouleurInferieurCard(valet)
                if (tempCard.value != TCard.Value.undefined) {
                    card = tempCard
                }
            }
        }
        // An undefined card means no legal choice was found, so it is returned at once and none of
        // the later rules touches it.
        if (card.value == TCard.Value.undefined) {
            return card
        }

        // Avant-dernier pli, l'attaque a deja joue et gagne le pli
        if (pli == round.numOfCardsInHand - 3 && playerData.attaqueDejaJoue && playerData.joueurType[winnerPlayer.value] == JoueurType.attaque &&
            playerData.bPreneurRemainingCardsOnlyAtouts == false
        ) {
            // True when the player cannot follow a non-trump lead, so any card of another suit is
            // a discard.
            val bMaitresseDejaJouemandatory =
                !entameCard.isTrump && card.suit != entameCard.suit
            // True when trump was led and the player plays a non-trump, which means the player has
            // no trump left.
            val bMaitresseEntameepossible = entameCard.isTrump && entameCard.value != TCard.Value.excuse && !card.isTrump
            if (bMaitresseDejaJouemandatory || bMaitresseEntameepossible) {
                // Verifier les couleurs dehors
                for (cardColor in TCard.Suit.allColorValues()) {
                    if (playerData.numOfCardsInCouleurDehors[cardColor.value] != 0) // Couleur non-vide
                    {
                        if (!playerData.attaqueCoupe[cardColor.value] && // Preneur n'a pas coupe
                            playerData.couleurEntameeParPreneur[cardColor.value] && // Preneur a entame la couleur
                            !playerData.isMaitreDansLaCouleur[cardColor.value] && // Pas maitre dans la couleur
                            strategyPlayCard.numOfPlayerCardsInCouleur(cardColor) >= 2 // Au moins deux cartes dans la couleur
                        ) {
                            var maitre = TCard(TCard.Value.undefined)

                            val carTemp = strategyPlayCard.getPlusHauteCouleurCard(cardColor)
                            if (carTemp.value != TCard.Value.undefined) {
                                maitre = getCouleurInferieurCard(carTemp)
                            }
                            // The computed card must be held by this player and not yet played,
                            // otherwise there is nothing to keep in that suit.
                            if (maitre.value != TCard.Value.undefined && hasPlayerGotCard(maitre) && !isCardPlayed[maitre.value.value]) {
                                // Defausser la plus basse carte d'une autre couleur
                                for (cardColorToPlay in TCard.Suit.allColorValues()) {
                                    if (cardColorToPlay !== cardColor) {
                                        val carTemp2 = strategyPlayCard.playPlusBasseCouleurCard(cardColorToPlay)
                                        if (carTemp2.value != TCard.Value.undefined) {
                                            card = carTemp2
                                            break
                                        }
                                    }
                                }
                                // Only the first suit that matches is handled; the outer loop
                                // stops even when no discard in another suit was found.
                                break
                            }
                        }
                    }
                }
            }
        }

        // Voir si, vu le nombre d'atouts restants, l'on peut jouer un honneur dans la couleur entamee
        if (!playerData.isAttaqueAtoutsEpuises && !entameCard.isTrump && card.isTrump == false &&
            card.suit == entameCard.suit && playerData.attaqueDejaJoue
        ) {
            // Counts defenders other than this player who may still hold trumps, since they can
            // overtrump the declarer for this player's honour.
            var numOfAtoutsPlayersDebout = 0
            for (player in allPlayers) {
                if (playerData.joueurType[player.value] == JoueurType.defense) {
                    if (player != this.player) {
                        if (playerData.isAtoutsEpuises[player.value] == false) {
                            numOfAtoutsPlayersDebout++
                        }
                    }
                }
            }
            // This is the number of tricks left after this one; with an 18-card hand and pli 10 it
            // is 7. The when below lowers it by the trumps outside shared among the defenders
            // still holding any.
            var numOfTrumps = round.numOfCardsInHand - pli - 1
            when (numOfAtoutsPlayersDebout) {
                0 -> numOfTrumps = round.numOfCardsInHand - pli - playerData.numOfAtoutsCardsDehors - 1
                // With one other defender holding trumps, the outside trumps are split by two,
                // rounded up: with 5 outside and 7 left this gives 7 - 3 = 4.
                1 -> numOfTrumps = round.numOfCardsInHand - pli - ((playerData.numOfAtoutsCardsDehors + 1) / 2) - 1
                // With two such defenders the split is by three: with 5 outside this removes (5 +
                // 1) / 3 = 2.
                2 -> numOfTrumps = round.numOfCardsInHand - pli - ((playerData.numOfAtoutsCardsDehors + 1) / 3) - 1
            }

            // Tenir compte des atouts connus du preneur (chien, poignee)
            var numOfTrickstolen = 0
            // Trumps known from the dog or a declared handful can be counted only once a handful
            // was declared, so without one this estimate is skipped.
            if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                for (preneurAtoutRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                    val atoutTemp = TCard(preneurAtoutRank)
                    if (isCardPlayed[atoutTemp.value.value] == false) {
                        if (playerData.isAtoutCardInChien[atoutTemp.trumpRank.value] ||
                            strategyPlayCard.hasPreneurPoigneeGotCard(atoutTemp)
                        ) {
                            numOfTrickstolen++
                        }
                    }
                }
                // When the defence has no trumps left, every trump outside is held by the attack,
                // so the count is raised to at least that many.
                if (playerData.isDefenseAtoutsEpuises) {
                    if (numOfTrickstolen < playerData.numOfAtoutsCardsDehors) {
                        numOfTrickstolen = playerData.numOfAtoutsCardsDehors
                    }
                }
                if (numOfTrickstolen > 0) {
                    val temp = round.numOfCardsInHand - pli - numOfTrickstolen - 1
                    // Only the smaller of the two estimates is kept.
                    if (temp < numOfTrumps) {
                        numOfTrumps = temp
                    }
                }
            }
            // The subtractions can go below zero late in the deal, so the value is clamped.
            if (numOfTrumps < 0) {
                numOfTrumps = 0
            }
            val numOfCardsCouleurSuperior =
                strategyPlayCard.numOfPlayerCardsInCouleur(card.suit) - strategyPlayCard.numOfPlayerCartesBassesInCouleur(card.suit)
            // The player plays an honour only when the number of high cards left in the suit,
            // minus the one played now, covers the remaining trumps estimate.
            if (numOfCardsCouleurSuperior - 1 >= numOfTrumps)
            {
                val carTemp = strategyPlayCard.playPlusHautHonneurCouleurCard(card.suit)
                if (carTemp.value != TCard.Value.undefined &&
                    (playerData.joueurType[winnerPlayer.value] == JoueurType.defense || // Le pli est a la defense
                            isAtoutCard(winnerCard) == false && carTemp.rank > winnerCard.rank)
                ) {
                    val numOfHonneurssupperieurs = getNumOfCouleurSuperieurCardsDehors(carTemp)
                    // The honour is played only when the estimate is below the number of higher
                    // cards of the suit still outside plus one.
                    if (numOfTrumps < numOfHonneurssupperieurs + 1) {
                        card = carTemp
                    }
                }
            } else if (numOfTrumps == 1 && playerData.numOfPlisInCouleur[card.suit.value] == 0)
            {
                val carTemp = strategyPlayCard.playPlusHautHonneurCouleurCard(card.suit)
                // This branch checks its condition but leaves the card unchanged.
                if (carTemp.value != TCard.Value.undefined && playerData.joueurType[winnerPlayer.value] != JoueurType.defense &&
                    isAtoutCard(winnerCard) == false && carTemp.rank > winnerCard.rank
                ) {
                }
            }
        }
        // Once the defence is out of trumps, the rules below depend only on the suit cards left.
        if (!isAtoutCard(card) && playerData.isDefenseAtoutsEpuises) {
            if (playerData.isAttaqueAtoutsEpuises) {
                // With the attack also out of trumps and only master cards left in the suits, the
                // player beats the winning card in the led suit.
                if (strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1) == 0 // Plus de cartes non maitresses dans les couleurs
                    && !entameCard.isTrump && card.suit == entameCard.suit && // Couleur entamee
                    !winnerCard.isTrump
                ) {
                    val card2 = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                    if (card2.value != TCard.Value.undefined) {
                        card = card2
                    }
                }
            }
            // The empty first branch makes the rest of this chain run only when the trumps outside
            // number at least the tricks left after this one.
            if (!(playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1)) {
            } else if (entameCard.isTrump && entameCard.value != TCard.Value.excuse) {
                if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense && playerData.attaqueDejaJoue) {
                    val card2 = playDefensePlusHauteDefausseCard()
                    if (card2.value != TCard.Value.undefined) {
                        card = card2
                    }
                }
            } else if (card.suit == entameCard.suit) {
                val card2 = strategyPlayCard.playPlusHautHonneurCouleurCard(entameCard.suit)
                if (card2.value != TCard.Value.undefined && playerData.attaqueDejaJoue) {
                    if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense || // Le pli est a la defense
                        isAtoutCard(winnerCard) == false && card2.rank > winnerCard.rank
                    ) {
                        card = card2
                    }
                }
            } else if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense && playerData.attaqueDejaJoue) {
                // A trump lead, or having no card in the led suit, means this player is
                // discarding, so the highest discard goes to the defender who holds the trick.
                if (isAtoutCard(entameCard) || strategyPlayCard.playPlusBasseCouleurCard(entameCard.suit).value == TCard.Value.undefined)
                {
                    val card2 = playDefensePlusHauteDefausseCard()
                    if (card2.value != TCard.Value.undefined) {
                        card = card2
                    }
                } else {
                    val card2 = strategyPlayCard.playPlusHauteCouleurCard(entameCard.suit)
                    if (card2.value != TCard.Value.undefined && card2.rank >= TCard.Rank.jack) {
                        card = card2
                    }
                }
            } else if (playerData.attaqueDejaJoue && !winnerCard.isTrump) {
                // Verifier qu'une carte plus haute que la carte gagnante peut encore etre dehors
                var isMaitrePossibleDehors = false
                // Scans the led suit from the top down and stops at the winning card's rank,
                // looking for a higher card that is neither played nor in the dog.
                if (playerData.numOfCardsInCouleurDehors[entameCard.suit.value] > 0) {
                    for (cardrank in TCard.Rank.allDescendingValues()) {
                        val possibleCard = TCard(entameCard.suit, cardrank)
                        if (isCardPlayed[possibleCard.value.value] == false && strategyPlayCard.hasChienGotCard(possibleCard) == false) {
                            if (possibleCard.rank > winnerCard.rank) {
                                isMaitrePossibleDehors = true
                                break
                            }
                        }
                        if (possibleCard.rank <= winnerCard.rank)
                        {
                            break
                        }
                    }
                }
                if (isMaitrePossibleDehors) {
                    if (isAtoutCard(entameCard) || strategyPlayCard.playPlusBasseCouleurCard(entameCard.suit).value == TCard.Value.undefined) {
                        val card2 = playDefensePlusHauteDefausseCard()
                        if (card2.value != TCard.Value.undefined) {
                            card = card2
                        }
                    } else {
                        val card2 = strategyPlayCard.playPlusHauteCouleurCard(entameCard.suit)
                        if (card2.value != TCard.Value.undefined && card2.rank >= TCard.Rank.jack) {
                            card = card2
                        }
                    }
                }
            }
        }

        // Un seul atout dehors en fin de donne
        if (isAtoutCard(card) == false && playerData.isAttaqueAtoutsEpuises == false &&
            playerData.numOfAtoutsCardsDehors == 1 && pli >= round.numOfCardsInHand - 2
        ) {
            if (entameCard.isTrump && entameCard.value != TCard.Value.excuse) {
                if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense && playerData.attaqueDejaJoue) {
                    val card2 = playDefensePlusHauteDefausseCard()
                    if (card2.value != TCard.Value.undefined) {
                        card = card2
                    }
                }
            } else if (card.suit == entameCard.suit) {
                // Entame la couleur
                val card2 = strategyPlayCard.playPlusHautHonneurCouleurCard(entameCard.suit)
                if (card2.value != TCard.Value.undefined) {
                    if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense || // Le pli est a la defense
                        isAtoutCard(winnerCard) == false && card2.rank > winnerCard.rank
                    ) {
                        card = card2
                    }
                }
            } else if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense &&
                playerData.attaqueDejaJoue
            ) {
                val card2 = playDefensePlusHauteDefausseCard()
                if (card2.value != TCard.Value.undefined) {
                    card = card2
                }
            }
        }

        // Avant-dernier pli avec des atouts dehors
        if (isAtoutCard(card) == false && playerData.numOfAtoutsCardsDehors >= 1 && pli == round.numOfCardsInHand - 2) {
            if (entameCard.isTrump && entameCard.value != TCard.Value.excuse) {
                if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense) {
                    if (strategyPlayCard.isAtoutCardMaitre(winnerCard) || playerData.attaqueDejaJoue) {
                        // Starts from the trumps outside and takes one away for each defender
                        // still holding trumps; a positive result suggests the attack holds some
                        // of them.
                        var numOfAtoutsPlayersDebout = playerData.numOfAtoutsCardsDehors
                        for (player in allPlayers) {
                            if (playerData.joueurType[player.value] == JoueurType.defense) {
                                if (playerData.isAtoutsEpuises[player.value] == false) {
                                    numOfAtoutsPlayersDebout--
                                }
                            }
                        }
                        if (numOfAtoutsPlayersDebout > 0) {
                            val card2 = playDefensePlusHauteDefausseCard()
                            if (card2.value != TCard.Value.undefined) {
                                card = card2
                            }
                        } else {
                            var numOfAllPlayersDebout = 0
                            for (player in allPlayers) {
                                if (player != this.player) {
                                    if (playerData.isAtoutsEpuises[player.value] == false) {
                                        numOfAllPlayersDebout++
                                    }
                                }
                            }
                            // Here every other player may still hold trumps and this player is
                            // second to play.
                            if (numOfAllPlayersDebout == round.numOfPlayers - 1 && playerIndex == 1 && numOfAtoutsPlayersDebout == 0) {
                                val card2 = playDefensePlusHauteDefausseCard()
                                if (card2.value != TCard.Value.undefined) {
                                    card = card2
                                }
                            }
                        }
                    }
                }
                // Cards worth five points go to a partner who is winning, preferring a jack or
                // higher in a suit the winner has already trumped, the highest scoring one first.
                if (card.scorePoints == 5 &&
                    playerData.joueurType[winnerPlayer.value] == JoueurType.defense &&
                    (strategyPlayCard.isAtoutCardMaitre(winnerCard) || playerData.attaqueDejaJoue)
                ) {
                    // Chercher la plus haute carte, au moins un valet, d'une couleur coupee par le gagnant du pli
                    var carteX = TCard(TCard.Value.undefined)
                    for (cardcolor in TCard.Suit.allColorValues()) {
                        if (playerData.playerCoupe[cardcolor.value][winnerPlayer.value]) {
                            val carteY = strategyPlayCard.playPlusHauteCouleurCard(cardcolor)
                            if (carteY.value != TCard.Value.undefined && carteY.rank >= TCard.Rank.jack) {
                                if (carteX.value == TCard.Value.undefined || carteY.scorePoints > carteX.scorePoints) {
                                    carteX = carteY
                                }
                            }
                        }
                    }
                    if (carteX.value != TCard.Value.undefined) {
                        card = carteX
                    }
                }
            }

            // L'attaque gagne avec l'atout maitre: ne pas lui donner de points
            if (playerData.joueurType[winnerPlayer.value] == JoueurType.attaque &&
                isAtoutCard(winnerCard) && strategyPlayCard.isAtoutCardMaitre(winnerCard) &&
                playerData.attaqueDejaJoue &&
                entameCard.isTrump && entameCard.value != TCard.Value.excuse
            ) {
                // When the attack wins with the master trump and trumps remain with the attack, a
                // card worth more than five points is swapped for the lowest suit card.
                var numOfAtoutsPlayersDebout = playerData.numOfAtoutsCardsDehors
                for (player in allPlayers) {
                    if (playerData.joueurType[player.value] == JoueurType.defense) {
                        if (playerData.isAtoutsEpuises[player.value] == false) {
                            numOfAtoutsPlayersDebout--
                        }
                    }
                }
                if (numOfAtoutsPlayersDebout > 0) {
                    if (card.scorePoints > 5) {
                        val card2 = strategyPlayCard.playPlusBasseCouleurCard(TCard.Suit.undefined)
                        if (card2.value != TCard.Value.undefined) {
                            card = card2
                        }
                    }
                }
            }
        }

        // En fin de donne, jouer l'excuse plutot qu'une carte a 5 points
        if (pli >= round.numOfCardsInHand - 3 &&
            card.scorePoints == 5 &&
            ((pli >= round.numOfCardsInHand - 2) || round.tricks[pli].scorePoints < 45)
        ) {
            val card2 = strategyPlayCard.playExcuseCard()
            if (card2.value != TCard.Value.undefined) {
                card = card2
            }
        }
        return card
    }

}
