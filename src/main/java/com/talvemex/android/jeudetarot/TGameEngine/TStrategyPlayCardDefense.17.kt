package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TCard.Rank
import com.talvemex.android.jeudetarot.TGame.TCard.Suit
import com.talvemex.android.jeudetarot.TGame.TCard.Value
import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition

class TStrategyPlayCardDefense {
    enum class TEntamePositionType(val value: Int) {
        devantPreneur(0),
        duMilieu(1),
        duFond(2)
    }

    private var pli = 0
    private var remainingPlayers = ArrayList<NoPosition>()

    private var isCardPlayed = BooleanArray(0)

    private var defenseEntamePosition = TEntamePositionType.devantPreneur


    private fun playDefenseConfirmationCouleurCard(bCheckConfirmationRoiNonPose: Boolean, playCardParams: TStrategyPlayCardParams): TCard {

        //
        // If too late inthe game, abort
        //
        if (pli >= round.numOfCardsInHand - 6) {
            return TCard(Value.undefined)
        }

        //
        // The taker has only trumps left:
        // don't confirm a suit
        //
        if (playerData.bPreneurRemainingCardsOnlyAtouts) {
            return TCard(Value.undefined)
        }

        //
        // Count the suits still open that were already played, and keep
        // the last one where the king was laid by the attack without it leading
        //
        var joueurQueSeulDemandeEntame = Suit.undefined
        // Counts every open suit led at least once; only the last matching suit in iteration order
        // is kept when several qualify.
        var nbDemandeEntame = 0

        for (couleur in Suit.allColorValues()) {
            // couleur is already coupe, not avaialble
            if (playerData.attaqueCoupe[couleur.value]) {
                continue
            }
            if (playerData.numOfPlisInCouleur[couleur.value] == 0) {
                continue
            }
            nbDemandeEntame++
            if (TStrategy.instance.bDefenseCouleurPoseRoiAttaquantNonEntame[couleur.value]) {
                joueurQueSeulDemandeEntame = couleur
            }
        }

        // Fires only when exactly three suits are still open and have been led, and the suit whose
        // king the attack laid without leading it has been led exactly once.
        if (nbDemandeEntame == 3 && joueurQueSeulDemandeEntame != Suit.undefined && playerData.numOfPlisInCouleur[joueurQueSeulDemandeEntame.value] == 1) {
            // A queen in the chien or held by this player would mean the signal carries nothing,
            // so the lead is skipped in either case.
            if (!strategyPlayCard.hasChienGotCard(TCard(joueurQueSeulDemandeEntame, Rank.queen)) && !hasPlayerGotCard(TCard(joueurQueSeulDemandeEntame, Rank.queen))) {
                // Play !!!!
                var cardConfirmation = strategyPlayCard.playPlusBasseCouleurCard(joueurQueSeulDemandeEntame)
                // Only a card of jack rank or lower counts as a confirmation lead; an honour or an
                // undefined card falls through to the later checks.
                if (cardConfirmation.value != Value.undefined && cardConfirmation.rank <= Rank.jack) {
                    // The signalling step may still refuse the card; a refusal leaves later suits
                    // and branches to be tried.
                    cardConfirmation = playDefenseSignalisationEntameCard(cardConfirmation, playCardParams)
                    if (cardConfirmation.value != Value.undefined) return cardConfirmation
                }
            }
        }

        //
        // Leading in front of the taker
        //
        if (defenseEntamePosition == TEntamePositionType.devantPreneur) {
            for (couleur in Suit.allColorValues()) {
                // couleur is already coupe, not avaialble
                if (playerData.attaqueCoupe[couleur.value]) {
                    continue
                }
                // Only suits led exactly once are eligible; a suit with no trick or with more than
                // one is skipped.
                if (playerData.numOfPlisInCouleur[couleur.value] != 1) {
                    continue
                }
                if (playerData.couleurEntameeParPreneur[couleur.value]) {
                    continue
                }
                if (TStrategy.instance.bDefenseCouleurPoseRoiAttaquantNonEntame[couleur.value]) {
                    if (!strategyPlayCard.hasChienGotCard(TCard(couleur, Rank.queen)) && !hasPlayerGotCard(TCard(couleur, Rank.queen))) {
                        //
                        // The queen is neither in the chien nor with the other player checked
                        //
                        if (playerData.isMaitreDansLaCouleur[couleur.value]) {
                            continue
                        }

                        // Play !!!!
                        var cardConfirmation = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                        if (cardConfirmation.value != Value.undefined && cardConfirmation.rank <= Rank.jack) {
                            cardConfirmation = playDefenseSignalisationEntameCard(cardConfirmation, playCardParams)
                            if (cardConfirmation.value != Value.undefined) return cardConfirmation
                        }
                    }
                }
            }

            //////
            ////// Test confirmation roi non pose
            //////
            if (bCheckConfirmationRoiNonPose) {
                for (couleur in Suit.allColorValues()) {
                    // couleur is already coupe, not avaialble
                    if (playerData.attaqueCoupe[couleur.value]) {
                        continue
                    }
                    if (playerData.numOfPlisInCouleur[couleur.value] != 1) {
                        continue
                    }
                    if (playerData.couleurEntameeParPreneur[couleur.value]) {
                        continue
                    }

                    if (playerData.hasCardInCouleur[couleur.value][Rank.king.value]) {
                        continue
                    }

                    if (isCardPlayed[TCard(couleur, Rank.king).value.value]) {
                        continue
                    }

                    if (strategyPlayCard.hasChienGotCard(TCard(couleur, Rank.king))) {
                        continue
                    }

                    // Play !!!!
                    var cardConfirmation = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                    if (cardConfirmation.value != Value.undefined && cardConfirmation.rank <= Rank.jack) {
                        cardConfirmation = playDefenseSignalisationEntameCard(cardConfirmation, playCardParams)
                        if (cardConfirmation.value != Value.undefined) return cardConfirmation
                    }
                }
            }
        }


        //
        // Leading from another position
        //
        if (defenseEntamePosition != TEntamePositionType.devantPreneur) {
            for (couleur in Suit.allColorValues()) {
                // couleur is already coupe, not avaialble
                if (playerData.attaqueCoupe[couleur.value]) {
                    continue
                }
                if (playerData.numOfPlisInCouleur[couleur.value] != 1) {
                    continue
                }
                if (playerData.couleurEntameeParPreneur[couleur.value]) {
                    continue
                }


                //
                // Only defenders coming after a non-defender are considered
                //

                var isCheckedAdversaireTour = false
                for (position in remainingPlayers) {
                    if (playerData.joueurType[position.value] != JoueurType.defense) {
                        isCheckedAdversaireTour = true
                        continue
                    }

                    if (!isCheckedAdversaireTour) {
                        continue
                    }

                    //
                    //  Faire deux test de suite
                    //
                    if (playerData.signalDefenseAnnonceHonneurMajeur[couleur.value][position.value]) {
                        //
                        // Roi et dame deja joues
                        //
                        if (isCardPlayed[TCard(couleur, Rank.king).value.value]&&
                            isCardPlayed[TCard(couleur, Rank.queen).value.value]) {
                            continue
                        }

                        //
                        // Si le roi a deja ete joue
                        //
                        if (isCardPlayed[TCard(couleur, Rank.king).value.value]&&
                            !isCardPlayed[TCard(couleur, Rank.queen).value.value]
                        ) {
                            if (!strategyPlayCard.hasChienGotCard(TCard(couleur, Rank.queen)) && !hasPlayerGotCard(TCard(couleur, Rank.queen))) {
                                var cardConfirmation = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                if (cardConfirmation.value != Value.undefined && cardConfirmation.rank <= Rank.jack) {
                                    cardConfirmation =
                                        playDefenseSignalisationEntameCard(cardConfirmation, playCardParams)
                                    if (cardConfirmation.value != Value.undefined) {
                                        return cardConfirmation
                                    }
                                }
                            }
                        }

                        //
                        // Si la dame a deja ete jouee
                        //
                        if (!isCardPlayed[TCard(couleur, Rank.king).value.value]&&
                            isCardPlayed[TCard(couleur, Rank.queen).value.value]
                        ) {
                            if (!strategyPlayCard.hasChienGotCard(TCard(couleur, Rank.king)) && !hasPlayerGotCard(TCard(couleur, Rank.king))) {
                                var cardConfirmation = strategyPlayCard.playPlusBasseCouleurCard(couleur)
                                if (cardConfirmation.value != Value.undefined && cardConfirmation.rank <= Rank.jack) {
                                    cardConfirmation =
                                        playDefenseSignalisationEntameCard(cardConfirmation, playCardParams)
                                    if (cardConfirmation.value != Value.undefined) {
                                        return cardConfirmation
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        // An undefined card tells the caller that no confirmation lead applies, so another choice
        // must be made.
        return TCard(Value.undefined)
    }
}
