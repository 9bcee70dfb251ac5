/*
 * Chooses a low card for a defender to lead so that it signals a colour, or returns an undefined
 * card when no signal fits. Its one method tries four rules in a fixed order. The first card that
 * passes through playDefenseSignalisationEntameCard is returned. The rules read the per-colour
 * flags and counters in playerData and TStrategy.instance, plus this class's own trick counter,
 * lead position, played-card table and list of remaining players. An undefined result tells the
 * caller to pick a card some other way.
 */
package com.talvemex.android.jeudetarot.TGame

// Defence-side logic that chooses which low card to lead to signal a colour, and the
// enum that records the defender's position at the lead.
class TStrategyPlayCardDefense {
  /**
   * Trick counter. Once it reaches the hand size minus six, no signal card is chosen.
   */
  private var pli = 0
  /**
   * Scanned in order by the last rule. A defender only counts if a non-defence player appears
   * before it in this list.
   */
  private var remainingPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
  /**
   * Selects which rules run: devantPreneur enables the second and third rules, any other position
   * enables the fourth.
   */
  private var defenseEntamePosition: TEntamePositionType = TEntamePositionType.devantPreneur
  /**
   * Indexed by a card's value.value. It starts empty, so it must be sized to the card values
   * before the method runs.
   */
  private var isCardPlayed = BooleanArray(0)
  /**
   * Position of the defender at the lead, with values 0 to 2.
   */
  enum class TEntamePositionType(val value: Int) {
    devantPreneur(0),
    duMilieu(1),
    duFond(2)
  }



    /**
     * Returns the first defined card found by the four rules in turn, or
     * TCard(TCard.Value.undefined) when none applies. bCheckConfirmationRoiNonPose only enables
     * the third rule.
     */
    private fun playDefenseConfirmationCouleurCard(bCheckConfirmationRoiNonPose: Boolean, playCardParams: TStrategyPlayCardParams): TCard {

        // With a hand of 18 cards, signalling stops from trick 12 onward.
        if (pli >= round.getNumOfCardsInHand() - 6) {
            return TCard(TCard.Value.undefined)
        }
        if (playerData.bPreneurRemainingCardsOnlyAtouts) {
            return TCard(TCard.Value.undefined)
        }

        // Ends up as the last colour, in allColorValues order, flagged in
        // bDefenseCouleurPoseRoiAttaquantNonEntame.
        var signalisationCouleur = TCard.Suit.undefined

        // Counts colours the attack has not cut and that have been played in at least one trick.
        var couleurRestanteCount = 0
        for (couleur in TCard.Suit.allColorValues()) {
            if (playerData.attaqueCoupe[couleur.value] || playerData.numOfPlisInCouleur[couleur.value] == 0) {
                continue
            }
            couleurRestanteCount++
            if (TStrategy.instance.bDefenseCouleurPoseRoiAttaquantNonEntame[couleur.value]) {
                signalisationCouleur = couleur
            }
        }

        // First rule: it needs exactly three live colours, and the flagged one must have been
        // played in exactly one trick. The queen of that colour must be in neither the dog nor
        // this hand. With four colours, one cut by the attack and none unplayed, the count is 3
        // and the rule can fire.
        if (couleurRestanteCount == 3 && signalisationCouleur != TCard.Suit.undefined && playerData.numOfPlisInCouleur[signalisationCouleur.value] == 1 && !strategyPlayCard.hasChienGotCard(TCard(signalisationCouleur, TCard.Rank.queen)) && !hasPlayerGotCard(TCard(signalisationCouleur, TCard.Rank.queen))) {
            val c = strategyPlayCard.playPlusBasseCouleurCard(signalisationCouleur)
            if (c.value != TCard.Value.undefined) {
                // A card ranked above the jack is not offered as a signal here. The same check
                // guards every rule below.
                if (c.rank <= TCard.Rank.jack) {
                    // playDefenseSignalisationEntameCard can still refuse the card, and then the
                    // search goes on.
                    var signalisationCard = playDefenseSignalisationEntameCard(c, playCardParams)
                    if (signalisationCard.value != TCard.Value.undefined) {
                        return signalisationCard
                    }
                }
            }
        }

        // Second rule: this covers only colours played once, not led by the taker and not cut by
        // the attack.
        if (defenseEntamePosition == TEntamePositionType.devantPreneur) {
            // Appel du roi à proximité on joue une petite pour signaler la couleur
            for (couleur in TCard.Suit.allColorValues()) {
                if (!playerData.attaqueCoupe[couleur.value] && playerData.numOfPlisInCouleur[couleur.value] == 1 && !playerData.couleurEntameeParPreneur[couleur.value]) {
                    if (TStrategy.instance.bDefenseCouleurPoseRoiAttaquantNonEntame[couleur.value] && !strategyPlayCard.hasChienGotCard(TCard(couleur, TCard.Rank.queen)) && !hasPlayerGotCard(TCard(couleur, TCard.Rank.queen))) {
                        // If this hand is already master in the colour, there is nothing to
                        // signal, so the colour is skipped.
                        if (playerData.isMaitreDansLaCouleur[couleur.value]) {
                            continue
                        }

                        val c = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                        if (c.value != TCard.Value.undefined) {
                            if (c.rank <= TCard.Rank.jack) {
                                var signalisationCard = playDefenseSignalisationEntameCard(c, playCardParams)
                                if (signalisationCard.value != TCard.Value.undefined) {
                                    return signalisationCard
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Third rule: it signals a colour whose king is neither in this hand, nor already played,
        // nor in the dog.
        if (bCheckConfirmationRoiNonPose) {
            // Demande de confirmation d'absence de roi
            if (defenseEntamePosition == TEntamePositionType.devantPreneur) {
                for (couleur in TCard.Suit.allColorValues()) {
                    if (!playerData.attaqueCoupe[couleur.value] && playerData.numOfPlisInCouleur[couleur.value] == 1 && !playerData.couleurEntameeParPreneur[couleur.value]) {
                        // On ne signale que si pas Roi dans sa main
                        if (playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value]) {
                            continue
                        }
                        // The king is looked up in the played-card table through its value.value
                        // index.
                        if (isCardPlayed[TCard(couleur, TCard.Rank.king).value.value]) {
                            continue
                        }
                        if (strategyPlayCard.hasChienGotCard(TCard(couleur, TCard.Rank.king))) {
                            continue
                        }
                        val c = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                        if (c.value != TCard.Value.undefined) {
                            if (c.rank <= TCard.Rank.jack) {
                                var signalisationCard = playDefenseSignalisationEntameCard(c, playCardParams)
                                if (signalisationCard.value != TCard.Value.undefined) {
                                    return signalisationCard
                                }
                            }
                        }
                    }
                }
            }
        }

        // Fourth rule: it applies only when not leading in front of the taker. It depends on a
        // later defender having already signalled a major honour.
        if (defenseEntamePosition != TEntamePositionType.devantPreneur) {
            // Plus loin c'est conditionné au signal d'un défenseur placé après un attaquant
            for (couleur in TCard.Suit.allColorValues()) {
                if (!playerData.attaqueCoupe[couleur.value] && playerData.numOfPlisInCouleur[couleur.value] == 1 && !playerData.couleurEntameeParPreneur[couleur.value]) {
                    var bNextPlayerCanIntercept = false
                    // Example: with [defender A, attacker, defender B], A is skipped because
                    // nothing precedes it that could take the trick. The attacker sets the flag,
                    // so only B is checked.
                    for (player in remainingPlayers) {
                        if (playerData.joueurType[player.value] != JoueurType.defense) {
                            bNextPlayerCanIntercept = true
                            continue
                        }
                        if (!bNextPlayerCanIntercept) {
                            continue
                        }
                        // The defender must have announced a major honour in this colour, or no
                        // signal is returned for it.
                        if (!playerData.signalDefenseAnnonceHonneurMajeur[couleur.value][player.value]) {
                            // Pas de signal, on ne signale pas non plus
                            continue
                        }
                        // With both king and queen gone, nothing is left to confirm for this
                        // defender.
                        if (isCardPlayed[TCard(couleur, TCard.Rank.king).value.value] && isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value]) {
                            // Dame et roi déjà joués
                            continue
                        }
                        // King played but queen still out: the signal is made only if the queen is
                        // neither in the dog nor in this hand.
                        if (isCardPlayed[TCard(couleur, TCard.Rank.king).value.value] && !isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value]) {
                            // Roi déjà joué, Dame ni au chien ni dans notre main
                            if (!strategyPlayCard.hasChienGotCard(TCard(couleur, TCard.Rank.queen)) && !hasPlayerGotCard(TCard(couleur, TCard.Rank.queen))) {
                                val c = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                if (c.value != TCard.Value.undefined) {
                                    if (c.rank <= TCard.Rank.jack) {
                                        var signalisationCard = playDefenseSignalisationEntameCard(c, playCardParams)
                                        if (signalisationCard.value != TCard.Value.undefined) {
                                            return signalisationCard
                                        }
                                    }
                                }
                            }
                        }
                        // Queen played but king still out, with the same test applied to the king.
                        // If neither card has been played, this defender gives no signal.
                        if (!isCardPlayed[TCard(couleur, TCard.Rank.king).value.value] && isCardPlayed[TCard(couleur, TCard.Rank.queen).value.value]) {
                            // Dame déjà jouée, Roi ni au chien ni dans notre main
                            if (!strategyPlayCard.hasChienGotCard(TCard(couleur, TCard.Rank.king)) && !hasPlayerGotCard(TCard(couleur, TCard.Rank.king))) {
                                val c = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                if (c.value != TCard.Value.undefined) {
                                    if (c.rank <= TCard.Rank.jack) {
                                        val signalisationCard = playDefenseSignalisationEntameCard(c, playCardParams)
                                        if (signalisationCard.value != TCard.Value.undefined) {
                                            return signalisationCard
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // None of the rules produced a card, so the caller gets an undefined card.
        return TCard(TCard.Value.undefined)
    }
}
