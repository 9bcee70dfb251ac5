/*
 * Chooses, for a defender in a tarot-style card game, which card to lead so as to keep playing a
 * suit already recorded as the one to continue, or returns an undefined card to refuse.
 * playDefenseContinuationCard reads shared game state (playerData, playerSavedData, round, game)
 * and the class fields. It first runs a long series of veto rules, each returning the undefined
 * card. When bForceCouleur is true, most vetoes are skipped, but not all. After the vetoes it
 * picks a concrete card, either through strategyPlayCard helpers or by building TCard values and
 * checking hasPlayerGotCard and isCardPlayed.
 */
package com.talvemex.android.jeudetarot.TGame

import java.util.ArrayList

class TStrategyPlayCardDefense {
    /**
     * The seat this strategy plays for; the loops skip it so that only the other defenders are
     * counted or checked for signals.
     */
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Seats walked by both loops in playDefenseContinuationCard; a seat missing from this list is
     * never counted as a defender who can ruff or signal.
     */
    private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    /**
     * Compared with the enum constants in several rules. With the default devantPreneur, the rules
     * that require a position other than devantPreneur never fire, and the duFond-only rules never
     * fire either.
     */
    private var defenseEntamePosition: TEntamePositionType = TEntamePositionType.devantPreneur
    private var isCardPlayed = BooleanArray(0) //any card played

    /**
     * playDefenseContinuationCard compares these constants directly and never reads their value.
     */
    enum class TEntamePositionType(val value: Int) {
        devantPreneur(0),
        duMilieu(1),
        duFond(2)
    }

    //
    // private methods
    //

    // carte jouée par le défenseur pour continuer la couleur, ou carte indéfinie si on ne la continue pas
    private fun playDefenseContinuationCard(bForceCouleur: Boolean, bCheckNePasJouerCouleurLiberee: Boolean,
                                            playCardParams: TStrategyPlayCardParams): TCard {

        // This single undefined card is the result of every refusal path, so callers must test
        // value against TCard.Value.undefined rather than expect null.
        val card = TCard(TCard.Value.undefined)
        var nJoueurSeul = 0
        val nCouleurContinuation: TCard.Suit  //couleur à continuer

        // No continuation suit is recorded, so there is nothing to continue.
        if (playerData.nDefenseurContinuationCouleur == TCard.Suit.undefined) {
            return card //il n'y a pas lieu de continuer
        }

        nCouleurContinuation = playerData.nDefenseurContinuationCouleur

        // Counts the other defenders who can ruff the suit: those marked in playerCoupe for it, or
        // every defender once numOfCardsInCouleurDehors is 0, provided isAtoutsEpuises is false
        // for them. For example, two partners both marked as cutting, with trumps left, give
        // nJoueurSeul = 2.
        for (joueurNo in allPlayers) {
            if (playerData.joueurType[joueurNo.value] == JoueurType.defense) {
                if (joueurNo != player          //joueur différent de lui-même
                    && (playerData.playerCoupe[nCouleurContinuation.value][joueurNo.value] == true
                            || (playerData.numOfCardsInCouleurDehors[nCouleurContinuation.value] == 0)) //le joueur n'a plus de couleur dans le jeu
                    && playerData.isAtoutsEpuises[joueurNo.value] == false) {  //le joueur a encore des atouts

                    nJoueurSeul += 1
                }
            }
        }

        //
        //on ne continue pas la couleur si c'est la couleur longue du preneur
        //
        if (playerData.nPreneurLongue != TCard.Suit.undefined) {
            // This veto has no bForceCouleur check, so it refuses even when the caller forces the
            // suit.
            if (nCouleurContinuation == playerData.nPreneurLongue) {
                return card
            }
        }

        //
        //on ne continue pas la couleur si le preneur l'a entamee
        //
        if (playerData.couleurEntameeParPreneur[nCouleurContinuation.value] ) {
            // The first of many soft vetoes: each returns the undefined card only when
            // bForceCouleur is false, and otherwise falls through to the next rule.
            if (bForceCouleur == false) {
                return card
            }
        }

        // The same soft veto, but keyed on nPreneurCouleurRestante from playerSavedData rather
        // than playerData.
        if (nCouleurContinuation == playerSavedData.nPreneurCouleurRestante) {
            if (bForceCouleur == false) {
                return card
            }
        }

        // A hard veto: once attaqueCoupe is set for the suit, even forcing does not lead it.
        if (playerData.attaqueCoupe[nCouleurContinuation.value] ) {
            return card
        }

        // Applies only when the defense is not leading from devantPreneur. Any suit equal to
        // nPreneurLongue has already returned at the earlier check, so in practice this rule
        // refuses when no nPreneurLongue is recorded.
        if (playerData.preneurAPrisLaMainSurCouleur[nCouleurContinuation.value]
            && defenseEntamePosition != TEntamePositionType.devantPreneur) {
            if (playerData.nPreneurLongue == TCard.Suit.undefined || nCouleurContinuation == playerData.nPreneurLongue) {
                if (bForceCouleur == false) {
                    return card
                }
            }
        }

        if (playerData.preneurAPrisLaMainSurCouleur[nCouleurContinuation.value]
            && defenseEntamePosition != TEntamePositionType.devantPreneur) {

            // Example: two tricks taken in nPreneurLongue, and one trick taken in this suit where
            // the defender is master with 4 cards but fewer than 2 master cards in sequence. The
            // lead is then refused unless forced.
            if (playerData.nPreneurLongue == TCard.Suit.undefined || playerData.numOfPlisInCouleur[playerData.nPreneurLongue.value] >= 2) {
                if (playerData.numOfPlisInCouleur[nCouleurContinuation.value] == 1
                    && playerData.isMaitreDansLaCouleur[nCouleurContinuation.value]
                    && playerData.numOfCardsInCouleur[nCouleurContinuation.value] > 3
                    && playerData.numOfSuiteMaitresDansLaCouleur[nCouleurContinuation.value] < 2) {
                    if (bForceCouleur == false) {
                        return card  //ne pas signaler à l'attaque
                    }
                }
            }
        }

        // Refuses from the fourth trick in the suit onward, since the test is more than 3.
        if (playerData.numOfPlisInCouleur[nCouleurContinuation.value] > 3) {   //on a beaucoup pris
            if (bForceCouleur == false) {
                return card
            }
        }

        // nDefenseurMainForte must be defined before it is used as an index; the rule refuses when
        // that defender is void in the suit but still holds trumps.
        if (playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined
            && playerData.playerCoupe[nCouleurContinuation.value][playerData.nDefenseurMainForte.value]
            && !playerData.isAtoutsEpuises[playerData.nDefenseurMainForte.value]) { //le defenseur main forte n'a plus de couleur mais encore des atouts
            if (bForceCouleur == false) {
                return card
            }
        }

        // Uses the count from the opening loop: two or more other defenders able to ruff cause a
        // refusal.
        if (nJoueurSeul > 1) {
            if (bForceCouleur == false) {
                return card
            }
        }

        // defenseCoupe refuses only when the position is not duFond, so a defender leading from
        // duFond keeps the suit despite the ruff.
        if (playerData.defenseCoupe[nCouleurContinuation.value]  //le defenseur a coupe
            && defenseEntamePosition != TEntamePositionType.duFond) {   //...et le defenseur n'est pas en dernier, alors on ne force pas
            if (bForceCouleur == false) {
                return card
            }
        }

        // A hard veto: with no cards of the suit left outside, nobody could follow, and forcing
        // does not override it.
        if (playerData.numOfCardsInCouleurDehors[nCouleurContinuation.value] == 0) {
            return card
        }

        // Refuses when the suit's king is recorded in the chien and card trump1 has already been
        // played.
        if (playerData.isCardInChien[nCouleurContinuation.value][TCard.Rank.king.value]
            && isCardPlayed[TCard.Value.trump1.value]) {
            if (bForceCouleur == false) {
                return card
            }
        }

        // This rule and the next one mirror each other: a cavalier played on the first round with
        // the queen still out and the king down, or a queen played with the cavalier out and the
        // king down, refuses the lead.
        if (playerData.preneurAJoueCavalierAuPremierTour[nCouleurContinuation.value]
            && isCardPlayed[TCard(nCouleurContinuation, TCard.Rank.queen).value.value] == false
            && isCardPlayed[TCard(nCouleurContinuation, TCard.Rank.king).value.value]) {
            if (bForceCouleur == false) {
                return card
            }
        }

        if (playerData.preneurAJoueDameAuPremierTour[nCouleurContinuation.value]
            && isCardPlayed[TCard(nCouleurContinuation, TCard.Rank.cavalier).value.value] == false
            && isCardPlayed[TCard(nCouleurContinuation, TCard.Rank.king).value.value]) {
            if (bForceCouleur == false) {
                return card
            }
        }

        // Applies to the first trick in the suit, led from duFond, when
        // preneurAPrisLaMainSurCouleur is false. It refuses while the king or queen is still out
        // and the defender holds the other of the two, that other one having fallen.
        if (playerData.numOfPlisInCouleur[nCouleurContinuation.value] == 1
            && defenseEntamePosition == TEntamePositionType.duFond
            && playerData.preneurAPrisLaMainSurCouleur[nCouleurContinuation.value] == false) {

            if ((isCardPlayed[TCard(nCouleurContinuation, TCard.Rank.queen).value.value] == false
                        || isCardPlayed[TCard(nCouleurContinuation, TCard.Rank.king).value.value] == false)) {

                if ((playerData.hasCardInCouleur[nCouleurContinuation.value][TCard.Rank.king.value]
                            && isCardPlayed[TCard(nCouleurContinuation, TCard.Rank.queen).value.value])
                    || (playerData.hasCardInCouleur[nCouleurContinuation.value][TCard.Rank.queen.value]
                            && isCardPlayed[TCard(nCouleurContinuation, TCard.Rank.king).value.value])) {

                    if (bForceCouleur == false) {
                        return card
                    }
                }
            }
        }

        // precedentJoueur is the seat that TPlayer.NoPosition.prevNoPosition returns for
        // round.declarer under the current game type. Its lead count and honour signal in this
        // suit gate the refusal below.
        val precedentJoueur = TPlayer.NoPosition.prevNoPosition(round.declarer, game.gameType)
        if (playerData.numOfPlisInCouleur[nCouleurContinuation.value] == 1
            && defenseEntamePosition == TEntamePositionType.duFond
            && playerData.numOfTimesCouleurEntamee[nCouleurContinuation.value][precedentJoueur.value] == 1
            && playerData.signalDefenseAnnonceHonneurMajeur[nCouleurContinuation.value][precedentJoueur.value] == false) {
            if ((isCardPlayed[TCard(nCouleurContinuation, TCard.Rank.queen).value.value] == false
                        || isCardPlayed[TCard(nCouleurContinuation, TCard.Rank.king).value.value] == false)) {
                if (bForceCouleur == false) {
                    return card
                }
            }
        }

        //
        // pas maître et l'attaquant a fourni la couleur : on ne continue pas si la plus haute carte de la couleur est au chien
        //
        if ((playerData.isMaitreDansLaCouleur[nCouleurContinuation.value] == false)) {
            if (playerData.attaquantAFournit[nCouleurContinuation.value]
                && playerData.attaqueCoupe[nCouleurContinuation.value]  == false) {
                if (strategyPlayCard.getPlusHauteCouleurCard(nCouleurContinuation).value != TCard.Value.undefined) {
                    if (strategyPlayCard.hasChienGotCard(strategyPlayCard.getPlusHauteCouleurCard(nCouleurContinuation))) {
                        if (bForceCouleur == false) {
                            return card
                        }
                    }

                }
            }
        }

        // Set true as soon as any other defender's signalDefenseAnnonceHonneurMajeur is set for
        // this suit; the break stops at the first match, because one signal is enough.
        var bMainForteSignalisationHonneurs = false

        for (joueurNo in allPlayers) {
            if (playerData.joueurType[joueurNo.value] == JoueurType.defense) {
                if (joueurNo != player) {   //joueur: différent de lui-même
                    if (playerData.signalDefenseAnnonceHonneurMajeur[nCouleurContinuation.value][joueurNo.value]) {
                        bMainForteSignalisationHonneurs = true
                        break
                    }
                }
            }
        }

        // On the first trick of an unruffed suit with no partner signal, refuses when the king has
        // fallen, the queen is still out and the defender lacks the queen.
        if (playerData.attaqueCoupe[nCouleurContinuation.value] == false
            && playerData.numOfPlisInCouleur[nCouleurContinuation.value] == 1
            && bMainForteSignalisationHonneurs == false) {
            if (isCardPlayed[TCard(nCouleurContinuation, TCard.Rank.king).value.value] == true) {       //le roi est tombé
                if (isCardPlayed[TCard(nCouleurContinuation, TCard.Rank.queen).value.value] == false) {
                    if (playerData.hasCardInCouleur[nCouleurContinuation.value][TCard.Rank.queen.value]
                        == false) {  //le defenseur n'a pas la dame
                        if (bForceCouleur == false) {
                            return card
                        }
                    }
                }
            }
        }

        // The attaqueSExcuseSurCouleurAvecPoints flag refuses only a defender who is not master in
        // the suit.
        if (playerData.attaqueSExcuseSurCouleurAvecPoints[nCouleurContinuation.value] ) {
            if (playerData.isMaitreDansLaCouleur[nCouleurContinuation.value] == false) {
                if (bForceCouleur == false) {
                    return card
                }
            }
        }

        //maître dans la couleur
        if (playerData.numOfPlisInCouleur[nCouleurContinuation.value] > 0
            && playerData.isMaitreDansLaCouleur[nCouleurContinuation.value]
            && (playerData.attaquantAFournit[nCouleurContinuation.value]
                    || playerData.numOfCardsInCouleur[nCouleurContinuation.value] <= 3)) {
            // At most 5 cards, and the suit is not nPreneurSingletteProbable. When the first-trick
            // conditions below all hold, a low card is led; otherwise the highest honour is led.
            if (playerData.numOfCardsInCouleur[nCouleurContinuation.value] <= 5
                && ((playerData.nPreneurSingletteProbable == TCard.Suit.undefined) || (nCouleurContinuation != playerData.nPreneurSingletteProbable))) {
                if (playerData.numOfPlisInCouleur[nCouleurContinuation.value] == 1
                    && playerData.preneurAPrisLaMainSurCouleur[nCouleurContinuation.value] == false
                    && (isCardPlayed[TCard(nCouleurContinuation, TCard.Rank.queen).value.value] == false
                            || isCardPlayed[TCard(nCouleurContinuation, TCard.Rank.king).value.value] == false)
                    && playerData.nPreneurCoupe2 == TCard.Suit.undefined  //pas de coupe possible à double
                    && playerData.nPreneurSinglette == TCard.Suit.undefined     //pas de singleton possible
                    && (playerData.hasCardInCouleur[nCouleurContinuation.value][TCard.Rank.king.value]
                            && isCardPlayed[TCard(nCouleurContinuation, TCard.Rank.queen).value.value]
                            || (playerData.hasCardInCouleur[nCouleurContinuation.value][TCard.Rank.queen.value]
                            && isCardPlayed[TCard(nCouleurContinuation, TCard.Rank.king).value.value]))) {

                    // This local card hides the outer undefined one. If the lowest card ranks
                    // above jack, nothing is returned here and control moves on to the later
                    // rules.
                    val card: TCard =
                        strategyPlayCard.playPlusBasseCouleurCard(nCouleurContinuation)
                    if (card.value != TCard.Value.undefined) {
                        if (card.rank <= TCard.Rank.jack) {
                            // A signalling card from playDefenseSignalisationEntameCard, when
                            // defined, replaces the plain low card.
                            val card2: TCard =
                                playDefenseSignalisationEntameCard(card, playCardParams)
                            if (card2.value != TCard.Value.undefined) {
                                return card2
                            }

                            return card
                        }
                    }
                } else {
                    val card: TCard = strategyPlayCard.playPlusHautHonneurCouleurCard(nCouleurContinuation)
                    if  (card.value != TCard.Value.undefined) {
                        return card
                    }
                }
            } else if (hasPlayerGotCard(TCard(nCouleurContinuation, TCard.Rank.king))
                && hasPlayerGotCard(TCard(nCouleurContinuation, TCard.Rank.queen))
                && hasPlayerGotCard(TCard(nCouleurContinuation, TCard.Rank.cavalier))) {   //roi, dame et cavalier en main

                val card: TCard =
                    strategyPlayCard.playPlusBasseCouleurCard(nCouleurContinuation)
                if (card.value != TCard.Value.undefined) {
                    if (card.rank <= TCard.Rank.jack) {
                        val card2: TCard =
                            playDefenseSignalisationEntameCard(card, playCardParams)
                        if (card2.value != TCard.Value.undefined) {
                            return card2
                        }

                        return card
                    }
                }
            }
        }

        //un autre défenseur a signalé un honneur majeur dans la couleur
        if (playerData.attaqueCoupe[nCouleurContinuation.value] == false
            && bMainForteSignalisationHonneurs
            && playerData.numOfCardsInCouleur[nCouleurContinuation.value] <= 5) {

            val card: TCard = strategyPlayCard.playPlusHautHonneurCouleurCard(nCouleurContinuation)
            if (card.value != TCard.Value.undefined) {
                return card
            }
        }

        //le roi n'est ni en main ni tombé
        if (hasPlayerGotCard(TCard(nCouleurContinuation, TCard.Rank.king)) == false
            && isCardPlayed[TCard(nCouleurContinuation, TCard.Rank.king).value.value] == false) {
            if (hasPlayerGotCard(TCard(nCouleurContinuation, TCard.Rank.cavalier))
                && hasPlayerGotCard(TCard(nCouleurContinuation, TCard.Rank.jack))) {
                if (playerData.numOfCardsInCouleur[nCouleurContinuation.value] >= 3) {
                    val card = TCard(nCouleurContinuation, TCard.Rank.jack)
                    if (hasPlayerGotCard(card) && isCardPlayed[card.value.value] == false) {
                        return card
                    }
                }
            } else if ((hasPlayerGotCard(TCard(nCouleurContinuation, TCard.Rank.cavalier))
                        || hasPlayerGotCard(TCard(nCouleurContinuation, TCard.Rank.jack)))
                && playerData.numOfCardsInCouleur[nCouleurContinuation.value] <= 3) {
                val card = TCard(nCouleurContinuation, TCard.Rank.jack)
                if (hasPlayerGotCard(card) && isCardPlayed[card.value.value] == false) {
                    return card
                }
                val card1 = TCard(nCouleurContinuation, TCard.Rank.cavalier)
                if (hasPlayerGotCard(card1)
                    && hasPlayerGotCard(TCard(nCouleurContinuation, TCard.Rank.jack)) == false
                    && isCardPlayed[card1.value.value] == false) {
                    return card1
                }
            }
        }

        //roi second
        val cardRoi = TCard(nCouleurContinuation, TCard.Rank.king)
        // Leads the king from exactly two cards, provided the king is unplayed and adversaireCoupe
        // is false for the suit.
        if (playerData.numOfCardsInCouleur[nCouleurContinuation.value] == 2
            && hasPlayerGotCard(cardRoi)
            && isCardPlayed[cardRoi.value.value] == false
            && playerData.adversaireCoupe[nCouleurContinuation.value] == false) {
            return cardRoi
        }

        // Fallback: the lowest card is led only if it ranks at most jack, and a signalling card,
        // when defined, takes its place. A higher lowest card leaves the undefined result.
        val cardBasse: TCard = strategyPlayCard.playPlusBasseCouleurCard(nCouleurContinuation)
        if (cardBasse.value != TCard.Value.undefined && cardBasse.rank <= TCard.Rank.jack) {
            val cardSignal: TCard = playDefenseSignalisationEntameCard(cardBasse, playCardParams)
            if (cardSignal.value != TCard.Value.undefined) {
                return cardSignal
            }

            return cardBasse
        }

        return card
    }
}
