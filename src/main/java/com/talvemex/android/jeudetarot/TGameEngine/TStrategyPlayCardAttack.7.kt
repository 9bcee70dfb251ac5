package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TPlayer

/**
 * Lead choices for the attacking side. Every play method returns a card with value undefined when
 * nothing fits, so callers must check that value before using the result.
 */
class TStrategyPlayCardAttack {

    // Attaque
    private var playerRemainingCards = ArrayList<TCard>()

    private var pli: Int = 0
    private var isCardPlayed = BooleanArray(0)
    private var allPlayers = ArrayList<TPlayer.NoPosition>()

    private fun playAttaqueCouleurMaitreCard(always: Boolean, couleursNonOuvertes: Boolean): TCard {
        // Only considered in the last six tricks unless always is set. For example, with 18 cards
        // in hand this starts at pli 12.
        if (pli >= round.numOfCardsInHand - 6 || always) {
            var playCard = TCard(TCard.Value.undefined)
            // Masters are led only when more trumps are outside than the player holds, when the
            // attack is out of trumps, or when forced.
            if (playerData.numOfAtoutsCardsDehors > strategyPlayCard.numOfPlayerAtoutCards() || playerData.isAttaqueAtoutsEpuises || always) {
                for (suit in TCard.Suit.allColorValues()!!) {
                    if (isCouleurInterdite(suit) || !playerData.isMaitreDansLaCouleur[suit.value]) {
                        continue
                    }
                    var isCoupe = false
                    // The defender cut check is skipped only when no trumps are outside and the
                    // defense is known to be out of them.
                    if (!(playerData.numOfAtoutsCardsDehors == 0 && playerData.isDefenseAtoutsEpuises)) {
                        var position: TPlayer.NoPosition
                        var j = 0
                        while (true) {
                            if (j >= allPlayers.size) {
                                break
                            }
                            position = allPlayers[j]
                            // A defender counts as cutting only while still holding trumps.
                            // Declarers and players out of trumps are ignored.
                            if (playerData.joueurType[position.value] == JoueurType.defense && playerData.playerCoupe[suit.value][position.value] && !playerData.isAtoutsEpuises[position.value]) {
                                isCoupe = true
                                break
                            }
                            ++j
                        }
                    }
                    if (!isCoupe) {
                        // An unopened suit that is master but not a master sequence, with many
                        // cards outside, is treated as cut. For example, with 4 players that means
                        // at least 6 cards outside. This does not apply on the last trick or when
                        // couleursNonOuvertes is set.
                        if (!couleursNonOuvertes && (playerData.numOfPlisInCouleur[suit.value] == 0) && (playerData.isMaitreDansLaCouleur[suit.value] && !playerData.isSuiteMaitreDansLaCouleur[suit.value] && (playerData.numOfCardsInCouleurDehors[suit.value] >= (round.numOfPlayers - 1) * 2) && pli < round.numOfCardsInHand - 1)) {
                            // On considère la couleur comme coupée
                            isCoupe = true
                        }
                        if (!isCoupe) {
                            // While trumps may still fall, start from the highest card. Once
                            // trumps are gone, the lowest master card is enough.
                            if (!(playerData.numOfAtoutsCardsDehors == 0 || playerData.isAdversaireAtoutsEpuises)) {
                                playCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                if (playCard.value != TCard.Value.undefined) {
                                    var doChoix = false
                                    // doChoix can only become true before the last six tricks and
                                    // while the defense still has trumps. Otherwise the highest
                                    // card stands.
                                    if (!playerData.isDefenseAtoutsEpuises && (pli < round.numOfCardsInHand - 6)) {
                                        doChoix = false
                                        // il reste des atouts au fond > 6
                                        if ((playCard.rank == TCard.Rank.king) && (playerData.numOfCardsInCouleur[suit.value] >= 8)) {
                                            // On reste sur le R long.
                                            doChoix = true
                                        }
                                        if ((playCard.rank == TCard.Rank.queen) &&
                                                (playerData.numOfPlisInCouleur[suit.value] >= 1)) {
                                            if (playerData.numOfCardsInCouleurAvecEcart[suit.value] >= 7) {
                                                // On reste sur la D longue au début.
                                                doChoix = true
                                            }
                                            if ((playerData.numOfCardsInCouleurAvecEcart[suit.value] >= 6) && (playerData.score >= 720) && (playerData.numOfAtouts < 9)) {
                                                // On reste sur la D longue au début.
                                                doChoix = true
                                            }
                                            // The undefined check must come first because the rank
                                            // comparison alone would also accept undefined if it
                                            // sorts high.
                                            if (playerData.defenseMaxRangPreneurMaitreSurCouleur1erTour[suit.value] != TCard.Rank.undefined && playerData.defenseMaxRangPreneurMaitreSurCouleur1erTour[suit.value] >= TCard.Rank.eight) {
                                                doChoix = true
                                            }
                                            if (playerData.couleurEntameeParPreneur[suit.value]) {
                                                val cardK = TCard(suit, TCard.Rank.king)
                                                val cardC = TCard(suit, TCard.Rank.cavalier)
                                                // Roi tombé, cavalier pas encore sorti et pas au joueur
                                                if (isCardPlayed[cardK.value.value] && !isCardPlayed[cardC.value.value] && !hasPlayerGotCard(cardK)) {
                                                    doChoix = true
                                                }
                                            }
                                        }
                                        if ((playCard.rank == TCard.Rank.cavalier) &&
                                                (playerData.numOfPlisInCouleur[suit.value] >= 2)) {
                                            if (playerData.numOfCardsInCouleurAvecEcart[suit.value] >= 4) {
                                                // Cavalier longue au début.
                                                doChoix = true
                                            }
                                            if (playerData.couleurEntameeParPreneur[suit.value]) {
                                                val cardK = TCard(suit, TCard.Rank.king)
                                                val cardD = TCard(suit, TCard.Rank.queen)
                                                // Roi ou Dame pas encore tombés, ou au joueur
                                                if (!isCardPlayed[cardK.value.value] || hasPlayerGotCard(cardK) || !isCardPlayed[cardD.value.value] || hasPlayerGotCard(cardD)) {
                                                    // On garde le choix précédent
                                                } else {
                                                    // Roi et Dame tombés : on joue la plus basse
                                                    doChoix = true
                                                }
                                            }
                                        }
                                    }
                                    // doChoix swaps the highest card for the lowest card of the
                                    // suit.
                                    playCard = if (doChoix) {
                                        strategyPlayCard.playPlusBasseCouleurCard(suit)
                                    } else {
                                        // A highest card below jack means no honour is at risk, so
                                        // the lowest master card is preferred. If there is none,
                                        // the highest card is kept.
                                        if (playCard.rank < TCard.Rank.jack) {
                                            // Les honneurs n'auraient pas ete joués
                                            val c = strategyPlayCard.playPlusBasseCouleurMaitreCard(suit)
                                            if (c.value != TCard.Value.undefined) {
                                                // On préfère la plus basse carte maîtresse
                                                c
                                            } else {
                                                playCard
                                            }
                                        } else {
                                            playCard
                                        }
                                    }
                                }
                            } else {
                                playCard = strategyPlayCard.playPlusBasseCouleurMaitreCard(suit)
                            }
                            // An undefined result moves on to the next suit instead of returning.
                            if (playCard.value != TCard.Value.undefined) {
                                return playCard
                            }
                        }
                    }
                }
            }
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * Leads from a suit the player is not master in. Suits are sorted by their highest card, and
     * the long suit and forbidden suits are skipped.
     */
    private fun playAttaqueCouleurPerdanteCard(): TCard {
        val suits = TCard.Suit.allColorValues()
        suits!!.sortWith(sorterForSuitByLPlusHauteCarte())
        for (suit in suits) {
            if (isCouleurInterdite(suit) || playerData.isMaitreDansLaCouleur[suit.value] || suit == playerData.couleurLongue) {
                continue
            }
            // With queen and cavalier in a suit of at most 6 cards and the queen not yet played,
            // lead the cavalier under the queen.
            if (playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] && playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value] && (playerData.numOfCardsInCouleur[suit.value] <= 6)) {
                val card = TCard(suit, TCard.Rank.queen)
                if (!isCardPlayed[card.value.value]) {
                    val card = TCard(suit, TCard.Rank.cavalier)
                    if (!isCardPlayed[card.value.value]) {
                        return card
                    }
                }
            }
            // Same rule with queen and jack: the jack is led under the queen.
            if (playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] && playerData.hasCardInCouleur[suit.value][TCard.Rank.jack.value] && (playerData.numOfCardsInCouleur[suit.value] <= 6)) {
                val card = TCard(suit, TCard.Rank.queen)
                if (!isCardPlayed[card.value.value]) {
                    val card = TCard(suit, TCard.Rank.jack)
                    if (!isCardPlayed[card.value.value]) {
                        return card
                    }
                }
            }
            // The rules for leading under an unprotected honour apply only when the defense cannot
            // cut this suit.
            if (playerData.numOfAtoutsCardsDehors == 0 || playerData.isDefenseAtoutsEpuises || !(playerData.defenseCoupe[suit.value])) {
                // A queen held without the cavalier leads a card below the cavalier, keeping the
                // queen back.
                if (!playerData.isMaitreDansLaCouleur[suit.value] && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] && !isCardPlayed[TCard(suit, TCard.Rank.queen).value.value] && !playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]) {
                    val playCard = strategyPlayCard.playCouleurInferieurCard(TCard(suit, TCard.Rank.cavalier))
                    if (playCard.value != TCard.Value.undefined) {
                        return playCard
                    }
                }
                // A cavalier held without the jack leads a card below the jack.
                if (!playerData.isMaitreDansLaCouleur[suit.value] && playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value] && !isCardPlayed[TCard(suit, TCard.Rank.cavalier).value.value] && !playerData.hasCardInCouleur[suit.value][TCard.Rank.jack.value]) {
                    val playCard = strategyPlayCard.playCouleurInferieurCard(TCard(suit, TCard.Rank.jack))
                    if (playCard.value != TCard.Value.undefined) {
                        return playCard
                    }
                }
            }
            var playCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
            if (playCard.value != TCard.Value.undefined) {
                // Only a suit whose highest card is below jack gives its lowest card here. Suits
                // holding an honour fall through to the next suit.
                if (playCard.rank < TCard.Rank.jack) {
                    // Les honneurs n'auraient pas etre joués
                    playCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                    if (playCard.value != TCard.Value.undefined) {
                        return playCard
                    }
                }
            }
        }
        // The fallback pass no longer skips forbidden suits. Only master suits and the long suit
        // are excluded.
        for (suit in suits) {
            if (playerData.isMaitreDansLaCouleur[suit.value] || suit == playerData.couleurLongue) {
                continue
            }
            val card = playPlusBasseCouleurNonHonneurCard(suit)
            if (card.value != TCard.Value.undefined) {
                return card
            }
        }
        return TCard(TCard.Value.undefined)
    }


    /**
     * Plays a card carrying points. A card is chosen only if its scorePoints is strictly above 5.
     * Ties keep the earlier suit.
     */
    private fun playAttaqueCouleurChargeCard(couleursNonCoupees: Boolean): TCard {
        var maxCard = TCard(TCard.Value.undefined)
        var maxScorePoints = 5

        for (suit in TCard.Suit.allColorValues()!!) {
            // Phase 1 : On prend la couleur coupée par l'adversaire par la carte la plus chargée possible
            if (playerData.adversaireCoupe[suit.value]) {
                // Phase 1 looks only at suits the opponents are known to cut. Phase 2 runs only if
                // this finds nothing.
                val playCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                if (playCard.value != TCard.Value.undefined) {
                    if (playCard.scorePoints > maxScorePoints) {
                        maxScorePoints = playCard.scorePoints
                        maxCard = playCard
                    }
                }
            }
        }

        if (maxScorePoints > 5) {
            return maxCard
        }

        // Phase 2 : On prend la couleur non coupée par l'adversaire par la carte la plus forte possible (hors Roi)
        if (couleursNonCoupees) {
            for (suit in TCard.Suit.allColorValues()!!) {
                val playCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                if (playCard.value != TCard.Value.undefined) {
                    // The king is excluded from Phase 2, even when it has the most points.
                    if (playCard.scorePoints > maxScorePoints && playCard.rank != TCard.Rank.king) {
                        maxScorePoints = playCard.scorePoints
                        maxCard = playCard
                    }
                }
            }
            if (maxScorePoints > 5) {
                return maxCard
            }
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * Tries discard phases in a fixed order and returns the first hit. couleursTrieesParLongueur
     * runs longest suit first, and reversed() walks from shortest to longest.
     */
    private fun playAttaqueDefausseCard(): TCard {
        val couleursTrieesParLongueur = playerData.couleursTrieesParLongueur
        // Phase 1 : On joue la plus basse carte d'une couleur maîtresse non coupée par la défense
        for (suit in couleursTrieesParLongueur) {
            // The player needs at least two cards, and more cards than the master sequence, so a
            // low card can go without giving up a master.
            if (playerData.numOfCardsInCouleurDehors[suit.value] > 0 && !playerData.defenseCoupe[suit.value] && playerData.isMaitreDansLaCouleur[suit.value] && (strategyPlayCard.numOfPlayerCardsInCouleur(suit) >= 2) && strategyPlayCard.numOfPlayerCardsInCouleur(suit) > playerData.numOfSuiteMaitresDansLaCouleur[suit.value]) {
                val playCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                if (playCard.value != TCard.Value.undefined) {
                    if (playCard.rank < TCard.Rank.jack) {
                        return playCard
                    }
                }
            }
        }
        // Phase 1 : On prend la couleur non coupée par la défense par la carte la plus faible possible
        for (suit in playerData.couleursTrieesParLongueur) {
            if (playerData.numOfCardsInCouleurDehors[suit.value] > 0 && !playerData.defenseCoupe[suit.value]) {
                val playCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                if (playCard.value != TCard.Value.undefined) {
                    if (playCard.rank < TCard.Rank.jack) {
                        val numOfCouleurSuperieursCards = strategyPlayCard.getNumOfCouleurSuperieurCards(strategyPlayCard.playPlusHauteCouleurCard(suit))
                        // The low card is played only if at least as many higher cards are outside
                        // as the player holds in the suit. There must also be more than one such
                        // card, or a single one that is the king.
                        if (numOfCouleurSuperieursCards >= strategyPlayCard.numOfPlayerCardsInCouleur(suit)) {
                            if (numOfCouleurSuperieursCards > 1 || (numOfCouleurSuperieursCards > 0 && strategyPlayCard.getCouleurSuperieurCard(strategyPlayCard.playPlusHauteCouleurCard(suit)).rank == TCard.Rank.king)) {
                                return playCard
                            }
                        }
                    }
                }
            }
        }
        // Phase 2 : On prend une couleur avec des cartes supérieures dehors ou coupée par l'attaque, par la carte la plus faible possible
        for (suit in playerData.couleursTrieesParLongueur) {
            if (playerData.numOfCardsInCouleurDehors[suit.value] > 0) {
                val playCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                if (playCard.value != TCard.Value.undefined) {
                    if (playCard.rank < TCard.Rank.jack) {
                        val numOfCouleurSuperieursCards = strategyPlayCard.getNumOfCouleurSuperieurCards(strategyPlayCard.playPlusHauteCouleurCard(suit))
                        // Suits the attack cuts are accepted here even when no higher card is
                        // outside.
                        if (numOfCouleurSuperieursCards > 1 || (numOfCouleurSuperieursCards > 0 && strategyPlayCard.getCouleurSuperieurCard(strategyPlayCard.playPlusHauteCouleurCard(suit)).rank == TCard.Rank.king) || playerData.attaqueCoupe[suit.value]) {
                            return playCard
                        }
                    }
                }
            }
        }
        // Phase 3 : On prend une couleur non maîtresse non coupée par la défense, de la plus courte à la plus longue
        for (suit in playerData.couleursTrieesParLongueur.reversed()!!) {
            if (playerData.numOfCardsInCouleurDehors[suit.value] > 0 && !playerData.isMaitreDansLaCouleur[suit.value] && !playerData.defenseCoupe[suit.value]) {
                val playCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                if (playCard.value != TCard.Value.undefined) {
                    if (playCard.rank < TCard.Rank.jack) {
                        val qCard = strategyPlayCard.playCouleurSuperieurCard(TCard(suit, TCard.Rank.jack))
                        if (qCard.value != TCard.Value.undefined) {
                            var doChoix = false
                            // The lowest card goes only with enough small cards besides those
                            // above qCard. For example, 5 cards with 3 above qCard gives 5 > 4, so
                            // the card is played.
                            if (strategyPlayCard.numOfPlayerCardsInCouleur(suit) > strategyPlayCard.getNumOfCouleurSuperieurCards(qCard) + 1) {
                                // Le joueur a assez de petites cartes dans la couleur
                                doChoix = true
                            }
                            var chosenCard = TCard(TCard.Value.undefined)
                            if (doChoix) {
                                chosenCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                            }
                            if (chosenCard.value != TCard.Value.undefined) {
                                return chosenCard
                            }
                        } else {
                            // Force a choisir une couleur
                            val playCard2 = strategyPlayCard.playPlusBasseCouleurCard(suit)
                            if (playCard2.value != TCard.Value.undefined) {
                                return playCard2
                            }
                        }
                    }
                }
            }
        }

        // Phase 4 : On prend la carte la plus faible parmi les couleurs coupées par la défense ou sans cartes dehors
        var maxPlayCard = TCard(TCard.Value.undefined)
        // Keeps the lowest rank across all qualifying suits. On equal ranks, the first suit in
        // longest-first order wins.
        for (suit in playerData.couleursTrieesParLongueur) {
            if (playerData.defenseCoupe[suit.value] || playerData.numOfCardsInCouleurDehors[suit.value] == 0) {
                val playCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                if (playCard.value != TCard.Value.undefined) {
                    if (maxPlayCard.value == TCard.Value.undefined || playCard.rank < maxPlayCard.rank) {
                        maxPlayCard = playCard
                    }
                }
            }
        }
        if (maxPlayCard.value != TCard.Value.undefined) {
            return maxPlayCard
        }

        // Phase 5 : On prend la couleur la moins longue non maitresse par la carte la plus faible possible
        for (suit in playerData.couleursTrieesParLongueur.reversed()!!) {
            if (playerData.numOfCardsInCouleurDehors[suit.value] > 0 && !playerData.isMaitreDansLaCouleur[suit.value]) {
                val playCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                if (playCard.value != TCard.Value.undefined) {
                    if (playCard.rank < TCard.Rank.jack) {
                        return playCard
                    }
                }
            }
        }

        // Phase 6 : On prend la couleur la moins longue par la carte la plus faible possible
        for (suit in playerData.couleursTrieesParLongueur.reversed()!!) {
            if (playerData.numOfCardsInCouleurDehors[suit.value] > 0) {
                val playCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                if (playCard.value != TCard.Value.undefined) {
                    if (playCard.rank < TCard.Rank.jack) {
                        return playCard
                    }
                }
            }
        }
        // Undefined is returned when every suit's lowest card is an honour or no suit has cards
        // outside.
        return TCard(TCard.Value.undefined)
    }

    /**
     * Returns the lowest non-trump card in hand, or the excuse. Trumps are never returned, so a
     * hand of only trumps without the excuse gives undefined.
     */
    private fun playPlusBasseCard(): TCard {
        var maxCard = TCard(TCard.Value.undefined)
        val cardIterator = playerRemainingCards.reversed().iterator()
        while (cardIterator.hasNext()) {
            val c = cardIterator.next()
            if (!(c.isTrump)) {
                // The strict comparison keeps the first card met, and because the list is walked
                // reversed, ties go to the card later in playerRemainingCards.
                if (maxCard.value == TCard.Value.undefined || c.rank < maxCard.rank) {
                    maxCard = c
                }
            }
        }
        if (maxCard.value == TCard.Value.undefined) {
            // The excuse is used only when no non-trump card is left, it has not been played and
            // the player holds it.
            if ((!isCardPlayed[TCard(TCard.Value.excuse).value.value])) {
                if (hasPlayerGotCard(TCard(TCard.Value.excuse))) {
                    maxCard = TCard(TCard.Value.excuse)
                }
            }
        }
        return maxCard
    }

}
