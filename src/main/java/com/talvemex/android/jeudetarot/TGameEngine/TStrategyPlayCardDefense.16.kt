package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TPlayer

class TStrategyPlayCardDefense {
    private var player = TPlayer.NoPosition.undefined
    private var allPlayers = ArrayList<TPlayer.NoPosition>()

    enum class TEntamePositionType(val value: Int) {
        devantPreneur(0),
        duMilieu(1),
        duFond(2)
    }

    private var defenseEntamePosition = TEntamePositionType.devantPreneur

    private var isCardPlayed = BooleanArray(0)

    private var joueurDevantPreneur = TPlayer.NoPosition.undefined
    private var joueurApresPreneur = TPlayer.NoPosition.undefined



    private fun playDefenseContinuationCard(
        bForceCouleur: Boolean,
        bCheckNePasJouerCouleurLiberee: Boolean,
        playCardParams: TStrategyPlayCardParams
    ): TCard {

        var card: TCard
        var nDefenseurContinuationCouleur: TCard.Suit
        var bSignalDefenseAnnonceHonneurMajeur: Boolean = false
        var joueurSeulCoupeEntameSurAtout: TPlayer.NoPosition
        var nNombreRoisEcartes: Int

        // Returning a card with an undefined value means this strategy declines to play, and the
        // caller is expected to try another one.
        if (playerData.nDefenseurContinuationCouleur == TCard.Suit.undefined) {
            return TCard(TCard.Value.undefined)
        }

        nDefenseurContinuationCouleur = playerData.nDefenseurContinuationCouleur
        nNombreRoisEcartes = 0
        // Count the other defenders who can still trump this suit
        for (joueurCoupeEntameSurAtout in allPlayers) {
            if (playerData.joueurType[joueurCoupeEntameSurAtout.value] == JoueurType.defense) {
                if (joueurCoupeEntameSurAtout != player) {
                    if (playerData.playerCoupe[nDefenseurContinuationCouleur.value][joueurCoupeEntameSurAtout.value] || playerData.numOfCardsInCouleurDehors[nDefenseurContinuationCouleur.value] == 0) {
                        if (!playerData.isAtoutsEpuises[joueurCoupeEntameSurAtout.value]) {
                            nNombreRoisEcartes++
                        }
                    }
                }
            }
        }
        // Reset here because the loop further down only assigns it when every trump-one condition
        // passes; otherwise it must read as undefined in the two later tests.
        joueurSeulCoupeEntameSurAtout = TPlayer.NoPosition.undefined
        bSignalDefenseAnnonceHonneurMajeur = false

        // The declarer's long suit is never continued, even when bForceCouleur is set.
        if (playerData.nPreneurLongue != TCard.Suit.undefined) {
            if (nDefenseurContinuationCouleur == playerData.nPreneurLongue) {
                return TCard(TCard.Value.undefined)
            }
        }

        // Most of the tests below only decline when bForceCouleur is false; a forced continuation
        // skips them and reaches the card selection at the end.
        if (playerData.couleurEntameeParPreneur[nDefenseurContinuationCouleur.value] == true) {
            if (!bForceCouleur) {
                return TCard(TCard.Value.undefined)
            }
        }

        if (nDefenseurContinuationCouleur == playerSavedData.nPreneurCouleurRestante) {
            if (!bForceCouleur) {
                return TCard(TCard.Value.undefined)
            }
        }

        // An attacker who trumps this suit makes continuing it pointless, and the force flag
        // cannot override that.
        if (playerData.attaqueCoupe[nDefenseurContinuationCouleur.value] == true) {
            return TCard(TCard.Value.undefined)
        }

        // These three first-round checks only apply after exactly one trick in the suit: king
        // gone, queen still out and no defender trumping.
        if (playerData.numOfPlisInCouleur[nDefenseurContinuationCouleur.value] == 1) {
            if (playerData.preneurAJoueCavalierAuPremierTour[nDefenseurContinuationCouleur.value] == true) {
                if (playerData.defenseCoupe[nDefenseurContinuationCouleur.value] == false) {
                    if (isCardPlayed[TCard(
                            nDefenseurContinuationCouleur,
                            TCard.Rank.queen
                        ).value.value] == false
                    ) {
                        if (isCardPlayed[TCard(
                                nDefenseurContinuationCouleur,
                                TCard.Rank.king
                            ).value.value] == true
                        ) {
                            return TCard(TCard.Value.undefined)
                        }
                    }
                }
            }
        }

        if (playerData.numOfPlisInCouleur[nDefenseurContinuationCouleur.value] == 1) {
            if (playerData.preneurAJoueRoiAuPremierTour[nDefenseurContinuationCouleur.value] == true) {
                if (playerData.defenseCoupe[nDefenseurContinuationCouleur.value] == false) {
                    if (isCardPlayed[TCard(
                            nDefenseurContinuationCouleur,
                            TCard.Rank.queen
                        ).value.value] == false
                    ) {
                        if (isCardPlayed[TCard(
                                nDefenseurContinuationCouleur,
                                TCard.Rank.king
                            ).value.value] == true
                        ) {
                            // The queen only counts as unsafe here when the declarer's chien is
                            // known to hold it.
                            if (strategyPlayCard.hasChienGotCard(
                                    TCard(
                                        nDefenseurContinuationCouleur,
                                        TCard.Rank.queen
                                    )
                                ) == true
                            ) {
                                return TCard(TCard.Value.undefined)
                            }
                        }
                    }
                }
            }
        }

        if (playerData.numOfPlisInCouleur[nDefenseurContinuationCouleur.value] == 1) {
            if (isCardPlayed[TCard.Value.excuse.value] == true) {
                if (playerData.preneurAJoueExcuseSurHonneur[nDefenseurContinuationCouleur.value] == true) {
                    if (playerData.defenseCoupe[nDefenseurContinuationCouleur.value] == false) {
                        if (isCardPlayed[TCard(
                                nDefenseurContinuationCouleur,
                                TCard.Rank.queen
                            ).value.value] == false
                        ) {
                            // The player must not hold the queen, otherwise the outstanding queen
                            // is in his own hand.
                            if (hasPlayerGotCard(
                                    TCard(
                                        nDefenseurContinuationCouleur,
                                        TCard.Rank.queen
                                    )
                                ) == false
                            ) {
                                if (isCardPlayed[TCard(
                                        nDefenseurContinuationCouleur,
                                        TCard.Rank.king
                                    ).value.value] == true
                                ) {
                                    return TCard(TCard.Value.undefined)
                                }
                            }
                        }
                    }
                }
            }
        }

        if (playerData.preneurAPrisLaMainSurCouleur[nDefenseurContinuationCouleur.value] == true) {
            if (defenseEntamePosition != TEntamePositionType.devantPreneur) {
                if (playerData.nPreneurLongue == TCard.Suit.undefined || nDefenseurContinuationCouleur == playerData.nPreneurLongue) {
                    if (!bForceCouleur) {
                        return TCard(TCard.Value.undefined)
                    }
                }
            }
        }

        if (playerData.preneurAPrisLaMainSurCouleur[nDefenseurContinuationCouleur.value] == true) {
            if (defenseEntamePosition != TEntamePositionType.devantPreneur) {
                // A missing long suit, or one already played twice, allows this check; a lone
                // master card with fewer than two master cards in sequence and more than three
                // cards is then kept back.
                if (playerData.nPreneurLongue == TCard.Suit.undefined || playerData.numOfPlisInCouleur[playerData.nPreneurLongue.value] >= 2) {
                    if (playerData.numOfPlisInCouleur[nDefenseurContinuationCouleur.value] == 1) {
                        if (playerData.isMaitreDansLaCouleur[nDefenseurContinuationCouleur.value]) {
                            if (playerData.numOfCardsInCouleur[nDefenseurContinuationCouleur.value] > 3) {
                                if (playerData.numOfSuiteMaitresDansLaCouleur[nDefenseurContinuationCouleur.value] < 2) {
                                    if (!bForceCouleur) {
                                        return TCard(TCard.Value.undefined)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // After more than three tricks in the suit, continuing it is declined unless forced.
        if (playerData.numOfPlisInCouleur[nDefenseurContinuationCouleur.value] > 3) {
            if (!bForceCouleur) {
                return TCard(TCard.Value.undefined)
            }
        }

        // If the strong-hand defender trumps this suit and still has trumps, the suit is left for
        // him instead of continuing.
        if (playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined) {
            if (playerData.playerCoupe[nDefenseurContinuationCouleur.value][playerData.nDefenseurMainForte.value]) {
                if (!playerData.isAtoutsEpuises[playerData.nDefenseurMainForte.value]) {
                    if (!bForceCouleur) {
                        return TCard(TCard.Value.undefined)
                    }
                }
            }
        }

        // More than one other defender able to trump makes continuation needless; a single one
        // still allows it.
        if (nNombreRoisEcartes > 1) {
            if (!bForceCouleur) {
                return TCard(TCard.Value.undefined)
            }
        }

        if (playerData.defenseCoupe[nDefenseurContinuationCouleur.value] == true) {
            // When a defender already trumps the suit, only the player leading from the back
            // continues it.
            if (defenseEntamePosition != TEntamePositionType.duFond) {
                if (!bForceCouleur) {
                    return TCard(TCard.Value.undefined)
                }
            }
        }

        // With no cards of the suit left outside, nothing can be gained by leading it, forced or
        // not.
        if (playerData.numOfCardsInCouleurDehors[nDefenseurContinuationCouleur.value] == 0) {
            return TCard(TCard.Value.undefined)
        }

        // A king known in the chien is only a reason to decline once the trump one has been
        // played.
        if (playerData.isCardInChien[nDefenseurContinuationCouleur.value][TCard.Rank.king.value] == true) {
            if (isCardPlayed[TCard.Value.trump1.value] == true) {
                if (!bForceCouleur) {
                    return TCard(TCard.Value.undefined)
                }
            }
        }

        if (playerData.preneurAJoueCavalierAuPremierTour[nDefenseurContinuationCouleur.value] == true) {
            if (isCardPlayed[TCard(
                    nDefenseurContinuationCouleur,
                    TCard.Rank.queen
                ).value.value] == false
            ) {
                if (isCardPlayed[TCard(
                        nDefenseurContinuationCouleur,
                        TCard.Rank.king
                    ).value.value] == true
                ) {
                    if (!bForceCouleur) {
                        return TCard(TCard.Value.undefined)
                    }
                }
            }
        }

        if (playerData.preneurAJoueDameAuPremierTour[nDefenseurContinuationCouleur.value] == true) {
            if (isCardPlayed[TCard(
                    nDefenseurContinuationCouleur,
                    TCard.Rank.cavalier
                ).value.value] == false
            ) {
                if (isCardPlayed[TCard(
                        nDefenseurContinuationCouleur,
                        TCard.Rank.king
                    ).value.value] == true
                ) {
                    if (!bForceCouleur) {
                        return TCard(TCard.Value.undefined)
                    }
                }
            }
        }

        // From the back seat, after one trick the declarer did not win, the player holds one of
        // king or queen while the other is already gone, so he keeps his honour back.
        if (playerData.numOfPlisInCouleur[nDefenseurContinuationCouleur.value] == 1) {
            if (defenseEntamePosition == TEntamePositionType.duFond) {
                if (playerData.preneurAPrisLaMainSurCouleur[nDefenseurContinuationCouleur.value] == false) {
                    if (isCardPlayed[TCard(
                            nDefenseurContinuationCouleur,
                            TCard.Rank.queen
                        ).value.value] == false || isCardPlayed[TCard(
                            nDefenseurContinuationCouleur,
                            TCard.Rank.king
                        ).value.value] == false
                    ) {
                        if ((playerData.hasCardInCouleur[nDefenseurContinuationCouleur.value][TCard.Rank.king.value] == true && isCardPlayed[TCard(
                                nDefenseurContinuationCouleur,
                                TCard.Rank.queen
                            ).value.value] == true) || (playerData.hasCardInCouleur[nDefenseurContinuationCouleur.value][TCard.Rank.queen.value] == true && isCardPlayed[TCard(
                                nDefenseurContinuationCouleur,
                                TCard.Rank.king
                            ).value.value] == true)
                        ) {
                            if (!bForceCouleur) {
                                return TCard(TCard.Value.undefined)
                            }
                        }
                    }
                }
            }
        }

        if (playerData.numOfPlisInCouleur[nDefenseurContinuationCouleur.value] == 1) {
            if (defenseEntamePosition == TEntamePositionType.duFond) {
                // The player in front of the declarer led the suit once without signalling a major
                // honour, so the king or queen may still be with the declarer.
                if (playerData.numOfTimesCouleurEntamee[nDefenseurContinuationCouleur.value][joueurDevantPreneur.value] == 1) {
                    if (playerData.signalDefenseAnnonceHonneurMajeur[nDefenseurContinuationCouleur.value][joueurDevantPreneur.value] == false) {
                        if (isCardPlayed[TCard(
                                nDefenseurContinuationCouleur,
                                TCard.Rank.queen
                            ).value.value] == false || isCardPlayed[TCard(
                                nDefenseurContinuationCouleur,
                                TCard.Rank.king
                            ).value.value] == false
                        ) {
                            if (!bForceCouleur) {
                                return TCard(TCard.Value.undefined)
                            }
                        }
                    }
                }
            }
        }

        // When not master, the highest outstanding card of the suit lying in the chien means the
        // declarer can win the trick.
        if (playerData.isMaitreDansLaCouleur[nDefenseurContinuationCouleur.value] == false) {
            if (playerData.attaquantAFournit[nDefenseurContinuationCouleur.value] == true) {
                if (playerData.attaqueCoupe[nDefenseurContinuationCouleur.value] == false) {
                    if (strategyPlayCard.getPlusHauteCouleurCard(
                            nDefenseurContinuationCouleur
                        ).value != TCard.Value.undefined
                    ) {
                        if (strategyPlayCard.hasChienGotCard(
                                strategyPlayCard.getPlusHauteCouleurCard(
                                    nDefenseurContinuationCouleur
                                )
                            ) == true
                        ) {
                            if (!bForceCouleur) {
                                return TCard(TCard.Value.undefined)
                            }
                        }
                    }
                }
            }
        }

        bSignalDefenseAnnonceHonneurMajeur = false
        // Set when any other defender has signalled a major honour in this suit; the first match
        // is enough.
        for (joueurDefenseurAnnonceHonneurMajeur in allPlayers) {
            if (playerData.joueurType[joueurDefenseurAnnonceHonneurMajeur.value] == JoueurType.defense) {
                if (joueurDefenseurAnnonceHonneurMajeur != player) {
                    if (playerData.signalDefenseAnnonceHonneurMajeur[nDefenseurContinuationCouleur.value][joueurDefenseurAnnonceHonneurMajeur.value] == true) {
                        bSignalDefenseAnnonceHonneurMajeur = true
                        break
                    }
                }
            }
        }

        // A missing queen with the king gone and no partner signal means the declarer likely holds
        // it.
        if (playerData.attaqueCoupe[nDefenseurContinuationCouleur.value] == false) {
            if (playerData.numOfPlisInCouleur[nDefenseurContinuationCouleur.value] == 1) {
                if (bSignalDefenseAnnonceHonneurMajeur == false) {
                    if (isCardPlayed[TCard(
                            nDefenseurContinuationCouleur,
                            TCard.Rank.king
                        ).value.value] == true
                    ) {
                        if (isCardPlayed[TCard(
                                nDefenseurContinuationCouleur,
                                TCard.Rank.queen
                            ).value.value] == false
                        ) {
                            if (playerData.hasCardInCouleur[nDefenseurContinuationCouleur.value][TCard.Rank.queen.value] == false) {
                                if (!bForceCouleur) {
                                    return TCard(TCard.Value.undefined)
                                }
                            }
                        }
                    }
                }
            }
        }

        joueurSeulCoupeEntameSurAtout = TPlayer.NoPosition.undefined
        if (isCardPlayed[TCard.Value.trump1.value] == false) {
            if (playerData.hasPetit == false) {
                if (playerData.isDefenseAtoutsEpuises == false) {
                    if (strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.TrumpRank.trump1)) == false) {
                        if (strategyPlayCard.hasChienGotCard(TCard(TCard.TrumpRank.trump1)) == false) {
                            // Keep the other defender only if he is the single one not done with the petit
                            for (joueurCoupeEntameSurAtout in allPlayers) {
                                if (playerData.joueurType[joueurCoupeEntameSurAtout.value] == JoueurType.defense) {
                                    if (joueurCoupeEntameSurAtout != player) {
                                        if (playerData.isDefensePetitPlayerDone[joueurCoupeEntameSurAtout.value] == false) {
                                            // The first defender found is kept; a second one
                                            // clears the value and stops the loop, so a
                                            // non-undefined result means exactly one candidate.
                                            if (joueurSeulCoupeEntameSurAtout == TPlayer.NoPosition.undefined) {
                                                joueurSeulCoupeEntameSurAtout = joueurCoupeEntameSurAtout
                                            } else {
                                                joueurSeulCoupeEntameSurAtout = TPlayer.NoPosition.undefined
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // This test is repeated verbatim at the later check; the trailing clause only holds when
        // exactly one other defender is still not done with the petit and that defender sits right
        // after the declarer, who has never led trump.
        if (isCardPlayed[TCard.Value.trump1.value] == true || playerSavedData.isDefensePetitDone == true || playerData.hasPetit == true || playerData.isDefenseAtoutsEpuises == true || strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.TrumpRank.trump1)) == true || strategyPlayCard.hasChienGotCard(TCard(TCard.TrumpRank.trump1)) == true || ((joueurSeulCoupeEntameSurAtout == joueurApresPreneur) && (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0)))
        {
            if (bSignalDefenseAnnonceHonneurMajeur == false) {
                if (playerData.attaquantAFournit[nDefenseurContinuationCouleur.value] == true) {
                    // The declarer is read as holding a long suit and exactly one void with no
                    // singleton, so continuing a suit he follows is declined outright.
                    if (playerData.nPreneurLongue != TCard.Suit.undefined) {
                        if (playerData.nPreneurCoupe1 != TCard.Suit.undefined) {
                            if (playerData.nPreneurCoupe2 == TCard.Suit.undefined) {
                                if (playerData.nPreneurSinglette == TCard.Suit.undefined) {
                                    return TCard(TCard.Value.undefined)
                                }
                            }
                        }
                    }
                }
            }
        }

        if (playerData.attaqueSExcuseSurCouleurAvecPoints[nDefenseurContinuationCouleur.value] == true) {
            if (!playerData.isMaitreDansLaCouleur[nDefenseurContinuationCouleur.value]) {
                if (!bForceCouleur) {
                    return TCard(TCard.Value.undefined)
                }
            }
        }
        // Same trump-one condition as above; this time only small contracts up to guard are
        // involved.
        if (isCardPlayed[TCard.Value.trump1.value] == true || playerSavedData.isDefensePetitDone == true || playerData.hasPetit == true || playerData.isDefenseAtoutsEpuises == true || strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.TrumpRank.trump1)) == true || strategyPlayCard.hasChienGotCard(TCard(TCard.TrumpRank.trump1)) == true || ((joueurSeulCoupeEntameSurAtout == joueurApresPreneur) && (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0)))
        {
            // Declines when no honour of the suit has been played yet and the player does not hold
            // the queen, unless forced.
            if ((round.declarerBid <= TBid.guard) && ((bSignalDefenseAnnonceHonneurMajeur == false) || (playerData.numOfPlisInCouleur[nDefenseurContinuationCouleur.value] >= 2)) && (playerData.numOfPlisInCouleur[nDefenseurContinuationCouleur.value] > 0) && (playerData.attaquantAFournit[nDefenseurContinuationCouleur.value] == true) && (isCardPlayed[TCard(
                    nDefenseurContinuationCouleur,
                    TCard.Rank.king
                ).value.value]) == false && (isCardPlayed[TCard(
                    nDefenseurContinuationCouleur,
                    TCard.Rank.queen
                ).value.value]) == false && (isCardPlayed[TCard(
                    nDefenseurContinuationCouleur,
                    TCard.Rank.cavalier
                ).value.value]) == false && (playerData.hasCardInCouleur[nDefenseurContinuationCouleur.value][TCard.Rank.queen.value] == false) && !bForceCouleur) {
                return TCard(TCard.Value.undefined)
            }
        }

        // After the declarer used the excuse on an honour in the first round, the master card is
        // played at once to cash it.
        if (playerData.isMaitreDansLaCouleur[nDefenseurContinuationCouleur.value]) {
            if (playerData.numOfPlisInCouleur[nDefenseurContinuationCouleur.value] == 1) {
                if (playerData.preneurAJoueExcuseAuPremierTour[nDefenseurContinuationCouleur.value] == true) {
                    if (playerData.preneurAJoueExcuseSurHonneur[nDefenseurContinuationCouleur.value] == true) {
                        card = strategyPlayCard.playPlusHauteCouleurCard(
                            nDefenseurContinuationCouleur
                        )
                        if (card.value != TCard.Value.undefined) {
                            // Only cards up to the jack go through signalling, since a signal card
                            // may replace them.
                            if (card.rank <= TCard.Rank.jack) {
                                val signalCard = playDefenseSignalisationEntameCard(
                                    card,
                                    playCardParams
                                )
                                if (signalCard.value != TCard.Value.undefined) {
                                    return signalCard
                                }
                            }
                            return card
                        }
                    }
                }
            }
        }

        // Master in the suit with at most five cards, and the suit not the declarer's probable
        // singleton.
        if (playerData.numOfPlisInCouleur[nDefenseurContinuationCouleur.value] > 0) {
            if (playerData.isMaitreDansLaCouleur[nDefenseurContinuationCouleur.value]) {
                if (playerData.attaquantAFournit[nDefenseurContinuationCouleur.value] == true || playerData.numOfCardsInCouleur[nDefenseurContinuationCouleur.value] <= 3) {
                    if (playerData.numOfCardsInCouleur[nDefenseurContinuationCouleur.value] <= 5 && ((playerData.nPreneurSingletteProbable == TCard.Suit.undefined) || (nDefenseurContinuationCouleur != playerData.nPreneurSingletteProbable))) {
                        // Holding one of king or queen while the other is gone, the lowest card is
                        // led so the partner can win the trick.
                        if (playerData.numOfPlisInCouleur[nDefenseurContinuationCouleur.value] == 1 && playerData.preneurAPrisLaMainSurCouleur[nDefenseurContinuationCouleur.value] == false && (isCardPlayed[TCard(
                                nDefenseurContinuationCouleur,
                                TCard.Rank.queen
                            ).value.value] == false || isCardPlayed[TCard(
                                nDefenseurContinuationCouleur,
                                TCard.Rank.king
                            ).value.value] == false) && playerData.nPreneurCoupe2 == TCard.Suit.undefined && playerData.nPreneurSinglette == TCard.Suit.undefined && ((playerData.hasCardInCouleur[nDefenseurContinuationCouleur.value][TCard.Rank.king.value] == true && isCardPlayed[TCard(
                                nDefenseurContinuationCouleur,
                                TCard.Rank.queen
                            ).value.value] == true) || (playerData.hasCardInCouleur[nDefenseurContinuationCouleur.value][TCard.Rank.queen.value] == true && isCardPlayed[TCard(
                                nDefenseurContinuationCouleur,
                                TCard.Rank.king
                            ).value.value] == true))
                        ) {
                            card = strategyPlayCard.playPlusBasseCouleurCard(
                                nDefenseurContinuationCouleur
                            )
                            if (card.value != TCard.Value.undefined) {
                                if (card.rank <= TCard.Rank.jack) {
                                    val signalCard = playDefenseSignalisationEntameCard(
                                        card,
                                        playCardParams
                                    )
                                    if (signalCard.value != TCard.Value.undefined) {
                                        return signalCard
                                    }
                                    // A low card above the jack here is not played; the code moves
                                    // on to later rules.
                                    return card
                                }
                            }
                        } else {
                            // In every other case the highest honour is cashed.
                            card = strategyPlayCard.playPlusHautHonneurCouleurCard(
                                nDefenseurContinuationCouleur
                            )
                            if (card.value != TCard.Value.undefined) {
                                return card
                            }
                        }
                    } else if (hasPlayerGotCard(
                            TCard(
                                nDefenseurContinuationCouleur,
                                TCard.Rank.king
                            )
                        )
                    ) {
                        if (hasPlayerGotCard(
                                TCard(
                                    nDefenseurContinuationCouleur,
                                    TCard.Rank.queen
                                )
                            )
                        ) {
                            if (hasPlayerGotCard(
                                    TCard(
                                        nDefenseurContinuationCouleur,
                                        TCard.Rank.cavalier
                                    )
                                )
                            ) {
                                card = strategyPlayCard.playPlusBasseCouleurCard(
                                    nDefenseurContinuationCouleur
                                )
                                if (card.value != TCard.Value.undefined) {
                                    if (card.rank <= TCard.Rank.jack) {
                                        val signalCard = playDefenseSignalisationEntameCard(
                                            card,
                                            playCardParams
                                        )
                                        if (signalCard.value != TCard.Value.undefined) {
                                            return signalCard
                                        }
                                        return card
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // When a partner has signalled a major honour and the suit is short enough, the highest
        // honour is played to support him.
        if (playerData.attaqueCoupe[nDefenseurContinuationCouleur.value] == false) {
            if (bSignalDefenseAnnonceHonneurMajeur == true) {
                if (playerData.numOfCardsInCouleur[nDefenseurContinuationCouleur.value] <= 5) {
                    card = strategyPlayCard.playPlusHautHonneurCouleurCard(nDefenseurContinuationCouleur)
                    if (card.value != TCard.Value.undefined) {
                        return card
                    }
                }
            }
        }

        // With the king still out and not held, the jack is led from cavalier-jack with three or
        // more cards.
        if (hasPlayerGotCard(
                TCard(
                    nDefenseurContinuationCouleur,
                    TCard.Rank.king
                )
            ) == false
        ) {
            if (isCardPlayed[TCard(
                    nDefenseurContinuationCouleur,
                    TCard.Rank.king
                ).value.value] == false
            ) {
                if (hasPlayerGotCard(
                        TCard(
                            nDefenseurContinuationCouleur,
                            TCard.Rank.cavalier
                        )
                    ) == true && hasPlayerGotCard(
                        TCard(
                            nDefenseurContinuationCouleur,
                            TCard.Rank.jack
                        )
                    ) == true
                ) {
                    if (playerData.numOfCardsInCouleur[nDefenseurContinuationCouleur.value] >= 3) {
                        card = TCard(nDefenseurContinuationCouleur, TCard.Rank.jack)
                        if (hasPlayerGotCard(card) == true) {
                            if (isCardPlayed[card.value.value] == false) {
                                return card
                            }
                        }
                    }
                } else if (hasPlayerGotCard(
                        TCard(
                            nDefenseurContinuationCouleur,
                            TCard.Rank.cavalier
                        )
                    ) == true || hasPlayerGotCard(
                        TCard(
                            nDefenseurContinuationCouleur,
                            TCard.Rank.jack
                        )
                    ) == true
                ) {
                    // With only one of cavalier or jack and at most three cards, the jack goes
                    // first, then the cavalier only when the jack is not held.
                    if (playerData.numOfCardsInCouleur[nDefenseurContinuationCouleur.value] <= 3) {
                        card = TCard(nDefenseurContinuationCouleur, TCard.Rank.jack)
                        if (hasPlayerGotCard(card) == true) {
                            if (isCardPlayed[card.value.value] == false) {
                                return card
                            }
                        }
                        card = TCard(nDefenseurContinuationCouleur, TCard.Rank.cavalier)
                        if (hasPlayerGotCard(card) == true) {
                            if (hasPlayerGotCard(
                                    TCard(
                                        nDefenseurContinuationCouleur,
                                        TCard.Rank.jack
                                    )
                                ) == false
                            ) {
                                if (isCardPlayed[card.value.value] == false) {
                                    return card
                                }
                            }
                        }
                    }
                }
            }
        }

        // A doubleton king is played while no opponent trumps the suit, so it is not left bare and
        // captured later.
        card = TCard(nDefenseurContinuationCouleur, TCard.Rank.king)
        if (playerData.numOfCardsInCouleur[nDefenseurContinuationCouleur.value] == 2) {
            if (hasPlayerGotCard(card) == true) {
                if (isCardPlayed[card.value.value] == false) {
                    if (playerData.adversaireCoupe[nDefenseurContinuationCouleur.value] == false) {
                        return card
                    }
                }
            }
        }

        // Default: the lowest card, possibly replaced by a signal card; a lowest card above the
        // jack is not played here.
        card = strategyPlayCard.playPlusBasseCouleurCard(nDefenseurContinuationCouleur)
        if (card.value != TCard.Value.undefined) {
            if (card.rank <= TCard.Rank.jack) {
                val signalCard = playDefenseSignalisationEntameCard(card, playCardParams)
                if (signalCard.value != TCard.Value.undefined) {
                    return signalCard
                }
                return card
            }
        }

        // No rule picked a card, so the strategy declines.
        return TCard(TCard.Value.undefined)
    }

}
