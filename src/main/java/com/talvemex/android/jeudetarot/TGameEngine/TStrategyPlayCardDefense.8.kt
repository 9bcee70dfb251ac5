package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer

/**
 * Chooses a defender's card when the trick was led with trump and this player is not the leader.
 * Each state field is read here and must be set for the current trick before the method is called.
 */
class TStrategyPlayCardDefense {

    private var playerIndex = 0
    private var pli = 0
    lateinit var strategyPlayCard: TStrategyPlayCard
    private var unDefenseurSuivantAtoutEpuise = false
    private var player = TPlayer.NoPosition.undefined
    private var allPlayers = ArrayList<TPlayer.NoPosition>()
    private var remainingPlayers = ArrayList<TPlayer.NoPosition>()
    private var entamePlayer = TPlayer.NoPosition.undefined
    private var lastPlayer = TPlayer.NoPosition.undefined
    private var winnerPlayer = TPlayer.NoPosition.undefined
    private var entameCard = TCard(TCard.Value.undefined)
    private var winnerCard = TCard(TCard.Value.undefined)
    private var isCardPlayed = BooleanArray(0)
    private var joueurDevantPreneur = TPlayer.NoPosition.undefined
    private var joueurApresPreneur = TPlayer.NoPosition.undefined

    /**
     * Tries the rules in a fixed priority order and returns the first card any rule yields. A
     * helper result of TCard.Value.undefined always means "no such card", so the method falls
     * through to the next rule. Reordering the blocks changes which card wins when several rules
     * apply.
     */
    private fun playDefenseNonEntameCardEntameAtout(playCardParams: TStrategyPlayCardParams): TCard {
        var card: TCard
        var cardInferieur: TCard
        var cardPlusHautAtout = TCard(TCard.Value.undefined)
        var cpt: Int
        var cpt2: Int
        var requested: Boolean
        var bAttaquantsAtoutsEpuises = true
        // Checks whether every attacker still to play after this seat has run out of trumps. In a
        // five-player game the declarer's partner counts as an attacker too. With an empty
        // remainingPlayers the flag stays true.
        for (playerNo in remainingPlayers) {
            if ((playerData.joueurType[playerNo.value] === JoueurType.attaque || game.gameType === TGameType.players5 && playerData.joueurType[playerNo.value] === JoueurType.attaquePartenaire) && !playerData.isAtoutsEpuises[playerNo.value]) {
                bAttaquantsAtoutsEpuises = false
                break
            }
        }
        var bTousAtoutsEpuisesSansLeJoueurEnCours = true
        // Checks whether every other defender at the table is out of trumps, whether or not they
        // have already played. The current player is excluded on purpose. The flag is only used at
        // line 689, to keep the Petit as the last trump standing.
        for (playerNo in allPlayers) {
            if (playerData.joueurType[playerNo.value] === JoueurType.defense && playerNo !== player && !playerData.isAtoutsEpuises[playerNo.value]) {
                bTousAtoutsEpuisesSansLeJoueurEnCours = false
                break
            }
        }
        // If a defender led and cannot be beaten by any trump this player holds, the
        // Petit-protection task is marked done. This is recorded before any card is returned, so
        // it persists even when a later rule returns early.
        if (winnerPlayer === entamePlayer && playerData.joueurType[winnerPlayer.value] === JoueurType.defense && strategyPlayCard.getAtoutSuperieurCard(
                winnerCard
            ).value === TCard.Value.undefined
        ) playerSavedData.isDefensePetitDone = true
        // On a trick already worth 45 or more points, the first priority is to win it.
        if (round.tricks[pli].scorePoints >= 45) {
            if (playerData.attaqueDejaJoue) {
                // Atout superieur au preneur
                if (playerData.joueurType[winnerPlayer.value] !== JoueurType.defense) {
                    // Any trump above the winner is taken, because an attacker currently holds the
                    // trick.
                    card = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                    if (card.value !== TCard.Value.undefined) return card
                }
            } else {
                // Atouts majeur
                if (playerData.isMaitreEnAtout && playerIndex != round.numOfPlayers - 1 && !playerData.isAttaqueAtoutsEpuises && !bAttaquantsAtoutsEpuises
                ) {
                    card = strategyPlayCard.playPlusHautAtoutCard()
                    // The highest trump is only useful if it beats the current winner. Otherwise
                    // the code falls back to the cheapest trump that does.
                    if (card.value !== TCard.Value.undefined && card.trumpRank > winnerCard.trumpRank) return card
                    card = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                    if (card.value !== TCard.Value.undefined) return card
                }

                // Maitre Poignee
                if (strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.excuse))
                    && playerIndex != round.numOfPlayers - 1 && !playerData.isAttaqueAtoutsEpuises && !bAttaquantsAtoutsEpuises
                ) {
                    card = strategyPlayCard.playPlusHautAtoutCard()
                    // Walks trumps from the top down to the first one that is shown in the
                    // declarer's handful and not yet played. The player's highest trump is
                    // returned only if it outranks that card; otherwise the loop stops at the
                    // first match.
                    if (card.value !== TCard.Value.undefined) for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse(
                        )) {
                        cardPlusHautAtout = TCard(trumpRank)
                        if (strategyPlayCard.hasPreneurPoigneeGotCard(cardPlusHautAtout) && !isCardPlayed[cardPlusHautAtout.value.value]) {
                            if (card.trumpRank > cardPlusHautAtout.trumpRank) return card else break
                        }
                    }
                }
            }
        }
        // Petit rules. They apply while this player still holds the trump 1 and has not decided to
        // keep it for the last trick.
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.menerPetitAuBout) {
            // These rules are reached only when the player cannot beat the current winner, so
            // throwing the Petit cannot lose a trump that might have won.
            if (strategyPlayCard.playAtoutSuperieurCard(winnerCard).value === TCard.Value.undefined) {
                // Safe to drop the Petit when the declarer is not master and either the winning
                // trump is master or the attack has already played.
                if (!isPreneurMaitre() && (strategyPlayCard.isAtoutCardMaitre(
                        winnerCard
                    ) || playerData.attaqueDejaJoue)
                ) {
                    return TCard(TCard.Value.trump1)
                }
                if (isPreneurMaitre() && playerData.attaqueDejaJoue) {
                    // cpt becomes 1 if some later defender can still overtrump the winner. A
                    // defender counts when no ceiling is recorded for them, or when their recorded
                    // ceiling is above the winning trump. cpt2 becomes 1 if any later defender
                    // still has trumps.
                    cpt = 0
                    cpt2 = 0
                    for (nextPlayer in remainingPlayers) {
                        if (playerData.joueurType[nextPlayer.value] === JoueurType.defense && !playerData.isAtoutsEpuises[nextPlayer.value]) {
                            cpt2 = 1
                            if (playerData.nePeutPasMonterSurAtout[nextPlayer.value].value === TCard.Value.undefined || playerData.nePeutPasMonterSurAtout[nextPlayer.value].trumpRank > winnerCard.trumpRank
                            ) {
                                cpt = 1
                                break
                            }
                        }
                    }
                    if (cpt2 == 0) cpt2 = 0 else {
                        cpt2 = 0
                        // cpt2 is recounted as the number of unplayed trumps above the winner that
                        // are neither known in the dog nor shown in the declarer's handful. These
                        // trumps could still sit with the defence.
                        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                            card = TCard(trumpRank)
                            if (card.trumpRank > winnerCard.trumpRank) {
                                if (!isCardPlayed[card.value.value] && !playerData.isAtoutCardInChien[card.trumpRank.value] && !strategyPlayCard.hasPreneurPoigneeGotCard(
                                        card
                                    )) ++cpt2
                            }
                        }
                    }
                    if (cpt2 > 0 && playerIndex != round.numOfPlayers - 1 && cpt == 1) {
                        cpt = 0
                        // cpt counts the other defenders who still have trumps. It serves as the
                        // divisor when the outstanding trumps are shared out.
                        for (nextPlayer in allPlayers) if (playerData.joueurType[nextPlayer.value] === JoueurType.defense) {
                            if (nextPlayer !== player && !playerData.isAtoutsEpuises[nextPlayer.value]) ++cpt
                        }
                        cpt2 = 0
                        // cpt2 now counts trumps above the winner that have already been played.
                        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                            card = TCard(trumpRank)
                            if (card.trumpRank > winnerCard.trumpRank) {
                                if (isCardPlayed[card.value.value]) ++cpt2
                            }
                        }
                        // Worked example: with 6 trumps out and 2 other defenders, 6/(2+1)+1 = 3.
                        // If this player holds at most 3 trumps and more than that many higher
                        // trumps are gone, the Petit is given now.
                        if (cpt2 > strategyPlayCard.numOfPlayerAtoutCards() && playerData.numOfAtoutsCardsDehors / (cpt + 1) + 1 >= strategyPlayCard.numOfPlayerAtoutCards()) return TCard(
                            TCard.Value.trump1
                        )
                        if (winnerCard.trumpRank <= TCard.TrumpRank.trump15) return TCard(TCard.Value.trump1)
                        if (winnerCard.trumpRank <= TCard.TrumpRank.trump15 && strategyPlayCard.playPlusHautAtoutCard(
                            )
                                .trumpRank <= TCard.TrumpRank.trump10
                        ) return TCard(TCard.Value.trump1)
                        // A declared handful from the declarer makes holding the Petit riskier, so
                        // it is released.
                        if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                            return TCard(TCard.Value.trump1)
                        }
                        if (strategyPlayCard.numOfPlayerAtoutCards() <= 2) return TCard(TCard.Value.trump1)
                        if (playerData.numOfAtouts <= 3) return TCard(TCard.Value.trump1)
                    } else {
                        // Late in the hand (pli above numOfCardsInHand - 6) with exactly two
                        // trumps and master outside the trick, the Petit is released. This rule
                        // applies only when no later defender holds trumps.
                        if (cpt2 == 0 && strategyPlayCard.numOfPlayerAtoutCards() == 2 && playerData.isMaitreEnAtoutHorsPli && playerData.numOfAtoutsCardsDehors >= 2 && pli > round.numOfCardsInHand - 6
                        ) {
                            card = strategyPlayCard.playPlusHautAtoutCard()
                            requested = true
                            if (card.value !== TCard.Value.undefined) {
                                for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                                    cardPlusHautAtout = TCard(trumpRank)
                                    // Looks at the first unplayed trump below the player's
                                    // highest. If the declarer shows the Excuse but not that
                                    // trump, the Petit is kept.
                                    if (cardPlusHautAtout.trumpRank < card.trumpRank && !isCardPlayed[cardPlusHautAtout.value.value]) {
                                        if (!strategyPlayCard.hasPreneurPoigneeGotCard(
                                                cardPlusHautAtout
                                            ) && strategyPlayCard.hasPreneurPoigneeGotCard(
                                                TCard(TCard.Value.excuse)
                                            )
                                        ) requested = false
                                        break
                                    }
                                }
                            }
                            if (requested) return TCard(TCard.Value.trump1)
                        }
                    }
                }
            }
        }
        // True on the second-to-last trick when no one has played the Excuse, this player lacks
        // it, and no slam is possible. This flag later permits a discard at line 735.
        val responseJeuAtoutCardInferieurDemandee: Boolean = pli == round.numOfCardsInHand - 2 && !playerData.attaqueDejaJoue && !playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value] && !playerData.isChelemPossible
        // As second to play, holding both the Petit and the Excuse, behind an attacker who already
        // played: if the player could overtrump with a trump of 15 or higher, the Excuse is played
        // instead. This keeps the big trumps for later.
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value] && playerIndex == 1 && playerData.attaqueDejaJoue
        ) {
            card = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
            if (card.value !== TCard.Value.undefined && card.isTrump && card.trumpRank >= TCard.TrumpRank.trump15 && playerData.numOfAtouts > 3) {
                if (!unDefenseurSuivantAtoutEpuise) {
                    cardInferieur = strategyPlayCard.playExcuseCard()
                    if (cardInferieur.value !== TCard.Value.undefined) return cardInferieur
                }
            }
        }
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.menerPetitAuBout) {
            // With few trumps (under 5) and few major trumps (under 3), the Petit is hard to bring
            // home. These rules try to win or shed trumps around it.
            if (playerData.numOfAtouts < 5 && playerData.numOfAtoutsMajeurs < 3) {
                // Suraccumulee mais pas trop accumulee
                card = strategyPlayCard.playPlusHautAtoutCard()
                if (card.value !== TCard.Value.undefined) {
                    if (card.trumpRank > TCard.TrumpRank.trump10) {
                        // cpt2 stays 1 only when every trump above the player's highest is either
                        // played or shown in the declarer's handful, which makes that card
                        // effectively master. Trump 21 skips the scan because nothing ranks above
                        // it.
                        if (round.getHandful(round.declarer) >= TDeclaredHandful.simple && card.trumpRank < TCard.TrumpRank.trump21) {
                            cpt2 = 1
                            for (trumpRank in TCard.TrumpRank.allAscendingValuesNoExcuse(
                                )) {
                                cardPlusHautAtout = TCard(trumpRank)
                                if (cardPlusHautAtout.trumpRank <= card.trumpRank) continue
                                if (!strategyPlayCard.hasPreneurPoigneeGotCard(
                                        cardPlusHautAtout
                                    ) && !isCardPlayed[cardPlusHautAtout.value.value]
                                ) {
                                    cpt2 = 0
                                    break
                                }
                            }
                        } else cpt2 = 1
                        if (round.getHandful(round.declarer) >= TDeclaredHandful.simple && cpt2 == 0) return card
                        // A defender holds the trick and this player is master outside the trick
                        // but cannot overtrump, so the lowest trump is played with the Petit
                        // allowed.
                        if ((if (playerData.joueurType[winnerPlayer.value] === JoueurType.defense) playerData.isMaitreEnAtoutHorsPli else false)
                            && strategyPlayCard.playAtoutSuperieurCard(winnerCard).value === TCard.Value.undefined
                        ) {
                            cardInferieur = strategyPlayCard.playPlusBasAtoutCard(false)
                            if (cardInferieur.value !== TCard.Value.undefined) return cardInferieur
                        }
                    }
                    // Only trumps remain in hand (the trump count equals the hand's trump count).
                    // Here the lowest trump, Petit excluded, is climbed one step at a time until
                    // it first beats the winner. If nothing beats the winner, it stops at the
                    // highest held.
                    if (strategyPlayCard.numOfPlayerAtoutCards() == playerData.numOfAtouts) {
                        if (strategyPlayCard.playAtoutSuperieurCard(winnerCard).value !== TCard.Value.undefined) {
                            cardInferieur = strategyPlayCard.playPlusBasAtoutCard(true)
                            if (cardInferieur.value !== TCard.Value.undefined) {
                                while (true) {
                                    card = strategyPlayCard.playAtoutSuperieurCard(cardInferieur)
                                    if (card.value === TCard.Value.undefined) break
                                    cardInferieur = card
                                    if (card.trumpRank > winnerCard.trumpRank) break
                                }
                            }
                            // Second-to-last seat before the attack has played: the highest trump
                            // is led to force the declarer.
                            if (!playerData.attaqueDejaJoue && playerIndex == round.numOfPlayers - 2) {
                                return strategyPlayCard.playPlusHautAtoutCard()
                            }
                            if (player === lastPlayer && !playerData.isMaitreEnAtout) {
                                cpt2 = 0
                                // Counts the player's own unplayed trumps from 21 down to 17. If
                                // the player is last and holds exactly one of them, that one is
                                // played.
                                for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                                    if (trumpRank < TCard.TrumpRank.trump17) break
                                    cardPlusHautAtout = TCard(trumpRank)
                                    if (!isCardPlayed[cardPlusHautAtout.value.value] && hasPlayerGotCard(
                                            cardPlusHautAtout
                                        )
                                    ) ++cpt2
                                }
                                if (cpt2 == 1) return strategyPlayCard.playPlusHautAtoutCard()
                            }
                            return cardInferieur
                        }
                        card = strategyPlayCard.playPlusHautAtoutCard()
                        if (card.value !== TCard.Value.undefined) return card
                    }
                }
            }
        }

        // First trump trick, led by the defender seated right after the declarer, before the
        // attack plays. An odd card value is read here as a signal from the leader.
        if (playerData.numOfPlisAtout == 0 && playerData.joueurType[entamePlayer.value] === JoueurType.defense && entamePlayer === joueurApresPreneur && !playerData.attaqueDejaJoue) {
            if (playerData.numOfChienAtoutCards <= 1 && entameCard.value.value % 2 != 0) {
                // Plays just under the 21 or the 20 when the next lower trump is still high (above
                // 17 or above 16) and beats the winner. Otherwise the highest trump is played if
                // it is above 17.
                if (hasPlayerGotCard(TCard(TCard.TrumpRank.trump21))) {
                    card = strategyPlayCard.playAtoutInferieurCard(TCard(TCard.TrumpRank.trump21))
                    if (card.value !== TCard.Value.undefined && card.trumpRank > TCard.TrumpRank.trump17 && card.trumpRank > winnerCard.trumpRank) return card
                } else if (hasPlayerGotCard(TCard(TCard.TrumpRank.trump20))) {
                    card = strategyPlayCard.playAtoutInferieurCard(TCard(TCard.TrumpRank.trump20))
                    if (card.value !== TCard.Value.undefined && card.trumpRank > TCard.TrumpRank.trump16 && card.trumpRank > winnerCard.trumpRank) return card
                }
                card = strategyPlayCard.playPlusHautAtoutCard()
                if (card.value !== TCard.Value.undefined && card.trumpRank > TCard.TrumpRank.trump17 && card.trumpRank > winnerCard.trumpRank) return card
            }
        }
        // The attack has not played yet and the winner can still be beaten. If no later defender
        // can overtrump, this player must win the trick.
        if (!playerData.attaqueDejaJoue && !strategyPlayCard.isAtoutCardMaitre(winnerCard)) {
            // Un partenaire suivant peut encore monter sur l'atout
            var bPartenaireSuivantPeutMonter = false
            for (nextPlayer in remainingPlayers) {
                if (playerData.joueurType[nextPlayer.value] === JoueurType.defense && !playerData.isAtoutsEpuises[nextPlayer.value] && playerData.nePeutPasMonterSurAtout[nextPlayer.value].value === TCard.Value.undefined) {
                    bPartenaireSuivantPeutMonter = true
                    break
                }
            }
            if (!bPartenaireSuivantPeutMonter) {
                card = strategyPlayCard.playPlusHautAtoutCard()
                if (card.value !== TCard.Value.undefined && card.trumpRank > winnerCard.trumpRank) {
                    // Drops to the lowest trump of the top sequence, which wins equally well. If
                    // the Excuse is still out and this player does not hold it, the player tries
                    // one step lower.
                    cardInferieur = strategyPlayCard.playAtoutSequenceInferieurCard(card)
                    if (cardInferieur.value !== TCard.Value.undefined && cardInferieur.trumpRank > winnerCard.trumpRank) card =
                        cardInferieur
                    if (!isCardPlayed[TCard.Value.excuse.value] && !playerData.hasExcuse) {
                        cardInferieur = strategyPlayCard.playAtoutInferieurCard(card)
                        if (cardInferieur.value !== TCard.Value.undefined && cardInferieur.trumpRank > winnerCard.trumpRank
                        ) return cardInferieur
                    }
                    return card
                }
            }
        }

        // Holding the Petit with an all-trump hand of fewer than 7 trumps.
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.menerPetitAuBout && strategyPlayCard.numOfPlayerAtoutCards() == playerData.numOfAtouts && playerData.numOfAtouts < 7
        ) {
            // When the player cannot win, the second-lowest trump is played so the Petit is kept.
            // If that is the only trump, it is played alone.
            if (strategyPlayCard.playAtoutSuperieurCard(winnerCard).value === TCard.Value.undefined) {
                cardInferieur = strategyPlayCard.playPlusBasAtoutCard(true)
                if (cardInferieur.value !== TCard.Value.undefined) {
                    card = strategyPlayCard.playAtoutSuperieurCard(cardInferieur)
                    if (card.value !== TCard.Value.undefined) return card
                }
                return cardInferieur
            }
            // Seated right after the declarer: overtrump, but use the next trump up if that one is
            // below 10, to avoid wasting a stronger card.
            if (player === joueurApresPreneur) {
                card = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                if (card.value !== TCard.Value.undefined) {
                    cardInferieur = strategyPlayCard.playAtoutSuperieurCard(card)
                    if (cardInferieur.value !== TCard.Value.undefined && cardInferieur.trumpRank < TCard.TrumpRank.trump10
                    ) return cardInferieur
                }
                return card
            } else {
                cardInferieur = strategyPlayCard.playPlusBasAtoutCard(true)
                if (cardInferieur.value !== TCard.Value.undefined) {
                    // Seated in front of the declarer, behind an attacker's lead and win:
                    // overtrump directly.
                    if (player === joueurDevantPreneur && playerData.joueurType[entamePlayer.value] === JoueurType.attaque && playerData.joueurType[winnerPlayer.value] === JoueurType.attaque
                    ) {
                        card = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                        if (card.value !== TCard.Value.undefined) return card
                    }
                    // Climbs to the first trump that beats the winner, then keeps climbing while
                    // at 16 or lower. This gives the last player a trump above 16.
                    while (true) {
                        card = strategyPlayCard.playAtoutSuperieurCard(cardInferieur)
                        if (card.value === TCard.Value.undefined) break
                        cardInferieur = card
                        if (card.trumpRank > winnerCard.trumpRank) break
                    }
                    while (cardInferieur.trumpRank <= TCard.TrumpRank.trump16) {
                        card = strategyPlayCard.playAtoutSuperieurCard(cardInferieur)
                        if (card.value === TCard.Value.undefined) break
                        cardInferieur = card
                    }
                    return cardInferieur
                }
                return cardInferieur
            }
        }

        // Main forte annoncee sur l'atout par la defense
        if (!playerData.hasExcuse || isCardPlayed[TCard.Value.excuse.value] || playerData.joueurType[winnerPlayer.value] !== JoueurType.defense) {
            for (nextPlayer in allPlayers) {
                if (playerData.joueurType[nextPlayer.value] === JoueurType.defense) {
                    if (playerData.signalDefenseAnnonceMainForteSurAtout[nextPlayer.value]) {
                        if (playerData.isMaitreEnAtout) {
                            if (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value] || strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))) {
                                if (strategyPlayCard.numOfPlayerAtoutCards() <= 2) {
                                    card = strategyPlayCard.playPlusHautAtoutCard()
                                    if (card.value !== TCard.Value.undefined) return card
                                }
                            }
                        }
                        for (suit in TCard.Suit.allColorValues()) {
                            // A descending signal counts for this player only when at least two
                            // cards of that suit remain outside.
                            var bSignalDescendant = playerData.signalDefenseSurJeuAttaquantDescendant[suit.value][nextPlayer.value] && (nextPlayer !== player || playerData.numOfCardsInCouleurDehors[suit.value] >= 2)
                            // The shared strategy state can force the signal for the player it
                            // names.
                            if (TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value] && player === TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[suit.value]) bSignalDescendant = true
                            val bPetitJoueHorsPoignee = round.getHandful(round.declarer) !== TDeclaredHandful.no && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) && isCardPlayed[TCard.Value.trump1.value]
                            if ((bSignalDescendant || playerSavedData.isMainForteSurAtout && playerData.numOfTimesAtoutEntame[player.value] != 0) && (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value])) {
                                // A stop signal, or a partner refusing trumps by overtrumping,
                                // means the Petit is not to be hunted while it could still be in
                                // play.
                                var bArretAtout = playerData.signalDefenseArretAtoutImperatif && !isCardPlayed[TCard.Value.trump1.value]
                                for (otherPlayer in allPlayers) {
                                    if (otherPlayer !== player && playerData.joueurType[otherPlayer.value] === JoueurType.defense && playerData.signalDefenseRefusJeuAtout[otherPlayer.value].value === TStrategyRefus.Value.surFourniture) {
                                        bArretAtout = true
                                        break
                                    }
                                }
                                if (bArretAtout && !isCardPlayed[TCard.Value.trump1.value] && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) && !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1))) continue
                                if (playerData.isMaitreEnAtout && (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value]) && strategyPlayCard.numOfPlayerAtoutCards() <= 2) {
                                    card = strategyPlayCard.playPlusHautAtoutCard()
                                    if (card.value !== TCard.Value.undefined) return card
                                }
                            }
                        }
                        // Third to play, in front of the declarer, before the attack plays: this
                        // player takes the trick with the lowest card of the top sequence.
                        if (!playerData.attaqueDejaJoue && player === joueurDevantPreneur && playerIndex == 2) {
                            card = strategyPlayCard.playPlusHautAtoutCard()
                            if (card.value !== TCard.Value.undefined && card.trumpRank > winnerCard.trumpRank) {
                                cardInferieur = strategyPlayCard.playAtoutSequenceInferieurCard(card)
                                if (cardInferieur.value !== TCard.Value.undefined && cardInferieur.trumpRank > winnerCard.trumpRank) return cardInferieur
                                return card
                            }
                        }
                        // Last seat with at most 3 trumps: the card just below trump 19 is played
                        // if it beats the winner.
                        if (strategyPlayCard.numOfPlayerAtoutCards() <= 3 && player === lastPlayer) {
                            card = strategyPlayCard.playAtoutInferieurCard(TCard(TCard.Value.trump19))
                            if (card.value !== TCard.Value.undefined && card.trumpRank > winnerCard.trumpRank) return card
                        }
                        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && playerData.numOfAtouts <= 6) {
                            card = strategyPlayCard.playPlusHautAtoutCard()
                            if (card.value !== TCard.Value.undefined && card.trumpRank > winnerCard.trumpRank) return card
                        }
                    }
                    for (suit in TCard.Suit.allColorValues()) {
                        var bSignalDescendant = playerData.signalDefenseSurJeuAttaquantDescendant[suit.value][nextPlayer.value] && (nextPlayer !== player || playerData.numOfCardsInCouleurDehors[suit.value] >= 2)
                        if (TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value] && player === TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[suit.value]) bSignalDescendant = true
                        if (bSignalDescendant && strategyPlayCard.numOfPlayerAtoutCards() <= 3 && player === lastPlayer) {
                            card = strategyPlayCard.playAtoutInferieurCard(TCard(TCard.Value.trump19))
                            if (card.value !== TCard.Value.undefined && card.trumpRank > winnerCard.trumpRank) return card
                        }
                    }
                }
            }
        }

        // Defense du Petit
        if (!playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
            if (!strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) && playerData.attaqueDejaJoue && !playerData.isDefenseAtoutsEpuises && !playerSavedData.isDefensePetitDone && player !== lastPlayer
            ) {
                cpt2 = 0
                // If a later partner who still has trumps signals a refusal by overtrumping, cpt2
                // becomes 1.
                for (nextPlayer in remainingPlayers) if (playerData.joueurType[nextPlayer.value] === JoueurType.defense && !playerData.isAtoutsEpuises[nextPlayer.value] && !playerData.isDefensePetitPlayerDone[nextPlayer.value]) {
                    if (playerData.signalDefenseRefusJeuAtout[nextPlayer.value].value === TStrategyRefus.Value.surFourniture
                    ) {
                        cpt2 = 1
                        break
                    }
                }
                if (cpt2 == 0) {
                    var bRefusSurFourniture = false
                    for (nextPlayer in allPlayers) if (playerData.joueurType[nextPlayer.value] === JoueurType.defense && !playerData.isAtoutsEpuises[nextPlayer.value] && !playerData.isDefensePetitPlayerDone[nextPlayer.value]) {
                        if (playerData.signalDefenseRefusJeuAtout[nextPlayer.value].value === TStrategyRefus.Value.surFourniture
                        ) {
                            bRefusSurFourniture = true
                            break
                        }
                    }
                    if (!bRefusSurFourniture) {
                        for (nextPlayer in remainingPlayers) {
                            // A later partner's descending first-round trump signal of 17 or
                            // higher, on an attacker's first or second trump lead, also sets cpt2.
                            if (playerData.joueurType[nextPlayer.value] === JoueurType.defense && !playerData.isAtoutsEpuises[nextPlayer.value] && !playerData.isDefensePetitPlayerDone[nextPlayer.value] && playerData.joueurType[entamePlayer.value] === JoueurType.attaque && playerData.numOfTimesAtoutEntame[entamePlayer.value] <= 1 && playerData.signalDefenseAtoutDescendant1erTourCard[nextPlayer.value].value !== TCard.Value.undefined && playerData.signalDefenseAtoutDescendant1erTourCard[nextPlayer.value].trumpRank >= TCard.TrumpRank.trump17
                            ) {
                                cpt2 = 1
                                break
                            }
                        }
                    }
                }
                // Against a declared handful, the highest trump is not played when an unplayed
                // trump of 15 or higher outside the handful outranks it.
                if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                    if (cpt2 == 1) {
                        card = strategyPlayCard.playPlusHautAtoutCard()
                        if (card.value !== TCard.Value.undefined) {
                            cpt2 = 0
                            for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                                if (trumpRank < TCard.TrumpRank.trump15) break
                                cardPlusHautAtout = TCard(trumpRank)
                                if (!isCardPlayed[cardPlusHautAtout.value.value] && !strategyPlayCard.hasPreneurPoigneeGotCard(
                                        cardPlusHautAtout
                                    ) && cardPlusHautAtout.trumpRank > card.trumpRank
                                ) {
                                    cpt2 = 1
                                    break
                                }
                            }
                        }
                    }
                    if (cpt2 == 0) {
                        card = strategyPlayCard.playPlusHautAtoutCard()
                        if (card.value !== TCard.Value.undefined && card.trumpRank >= TCard.TrumpRank.trump15) {
                            cpt = 0
                            for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                                // Requires at least three unplayed trumps above 15, apart from the
                                // player's own, that all appear in the handful, with none missing
                                // between them.
                                if (trumpRank <= TCard.TrumpRank.trump15) break
                                cardPlusHautAtout = TCard(trumpRank)
                                if (!isCardPlayed[cardPlusHautAtout.value.value] && cardPlusHautAtout.value !== card.value) {
                                    if (strategyPlayCard.hasPreneurPoigneeGotCard(
                                            cardPlusHautAtout
                                        )
                                    ) ++cpt else break
                                }
                            }
                            if (cpt >= 3) cpt2 = 1
                        }
                    }
                } else {
                    cpt = 0
                    // Holding two or more unplayed trumps of 17 or higher cancels the protection.
                    // Holding none of them also cancels it.
                    for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                        if (trumpRank < TCard.TrumpRank.trump17) break
                        cardPlusHautAtout = TCard(trumpRank)
                        if (!isCardPlayed[cardPlusHautAtout.value.value] && hasPlayerGotCard(
                                cardPlusHautAtout
                            )
                        ) {
                            ++cpt
                            if (cpt >= 2) {
                                cpt2 = 0
                                break
                            }
                        }
                    }
                    if (cpt2 == 1 && cpt == 0) cpt2 = 0
                    if (cpt2 == 1) {
                        card = strategyPlayCard.playPlusHautAtoutCard()
                        // Worked example: a highest trump of 18 gives 22 - 18 = 4. If the player
                        // holds more than 4 trumps, the protection is dropped.
                        if (card.value !== TCard.Value.undefined) if (22 - card.trumpRank.value < strategyPlayCard.numOfPlayerAtoutCards()
                        ) {
                            cpt2 = 0
                        }
                    }
                    if (playerData.joueurType[entamePlayer.value] === JoueurType.attaque && playerIndex == 1) {
                        card = strategyPlayCard.playPlusHautAtoutCard()
                        if (card.value !== TCard.Value.undefined && card.trumpRank >= TCard.TrumpRank.trump18) {
                            // The trumps held (plus the Excuse, minus one) are compared with the
                            // count of trumps above the highest held.
                            cpt = strategyPlayCard.numOfPlayerAtoutCards()
                            if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) ++cpt
                            --cpt
                            if (cpt <= strategyPlayCard.getNumOfAtoutSuperieurCards(card)) cpt2 = 1
                        }
                    }
                }
                if (cpt2 == 0) {
                    cpt = 0
                    for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                        if (trumpRank < TCard.TrumpRank.trump17) break
                        cardPlusHautAtout = TCard(trumpRank)
                        if (!isCardPlayed[cardPlusHautAtout.value.value] && hasPlayerGotCard(
                                cardPlusHautAtout
                            )
                        ) {
                            ++cpt
                            if (cpt >= 2) {
                                cpt2 = 0
                                break
                            }
                        }
                    }
                    if (cpt == 1 && playerData.joueurType[entamePlayer.value] === JoueurType.attaque && playerData.numOfTimesAtoutEntame[entamePlayer.value] <= 1
                    ) {
                        card = strategyPlayCard.playPlusHautAtoutCard()
                        if (card.value !== TCard.Value.undefined) {
                            cardInferieur = strategyPlayCard.playAtoutInferieurCard(card)
                            // The protection is applied when there is a gap of at least 5 ranks
                            // between the top two trumps.
                            if (cardInferieur.value !== TCard.Value.undefined) if (cardInferieur.trumpRankDistance(
                                    card
                                ) >= 5
                            ) {
                                cpt2 = 1
                            }
                        }
                    }
                }
            } else cpt2 = 0
        } else cpt2 = 0
        // The protection applies only when the winner is 15 or lower.
        if (cpt2 == 1 && winnerCard.trumpRank <= TCard.TrumpRank.trump15) {
            // Demande passe par l'excuse
            if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value] && strategyPlayCard.numOfPlayerAtoutCards() >= 4
            ) {
                cardPlusHautAtout = strategyPlayCard.getPlusHautAtoutCard()
                if (cardPlusHautAtout.value !== TCard.Value.undefined) {
                    cardInferieur = getAtoutInferieurCard(cardPlusHautAtout)
                    if (cardInferieur.value !== TCard.Value.undefined) if (playerData.isMaitreEnAtout || cardInferieur.value === strategyPlayCard.playPlusHautAtoutCard(
                            ).value
                    ) {
                        cardInferieur = strategyPlayCard.playExcuseCard()
                        if (cardInferieur.value !== TCard.Value.undefined) return cardInferieur
                    }
                }
            }

            card = TCard(TCard.Value.undefined)
            // Finds the highest unplayed trump held by neither this player nor the declarer's
            // handful, then plays just above it. If that is impossible, the player plays just
            // above the winner.
            for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                cardPlusHautAtout = TCard(trumpRank)
                if (!isCardPlayed[cardPlusHautAtout.value.value] && !hasPlayerGotCard(cardPlusHautAtout) && !strategyPlayCard.hasPreneurPoigneeGotCard(
                        cardPlusHautAtout
                    )
                ) {
                    card = cardPlusHautAtout
                    break
                }
            }
            if (card.value !== TCard.Value.undefined) {
                cardInferieur = strategyPlayCard.playAtoutSuperieurCard(card)
                if (cardInferieur.value !== TCard.Value.undefined) {
                    if (cardInferieur.trumpRank > winnerCard.trumpRank) return cardInferieur else {
                        cardInferieur = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                        if (cardInferieur.value !== TCard.Value.undefined) return cardInferieur
                    }
                }
                if (cardInferieur.value === TCard.Value.undefined) {
                    card = strategyPlayCard.playPlusHautAtoutCard()
                    if (card.value !== TCard.Value.undefined && card.trumpRank >= TCard.TrumpRank.trump17) {
                        if (card.trumpRank > winnerCard.trumpRank || playerData.joueurType[winnerPlayer.value] !== JoueurType.defense
                        ) return card
                    }
                }
            }
        }

        // Indication
        if (!playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.isDefensePetitDone && playerData.demandeDefensePetit && playerData.demandeDefensePetitAtoutCard.value !== TCard.Value.undefined && player !== lastPlayer
        ) {
            card = strategyPlayCard.playAtoutSuperieurCard(playerData.demandeDefensePetitAtoutCard)
            if (card.value !== TCard.Value.undefined) {
                if (card.trumpRank > winnerCard.trumpRank || strategyPlayCard.playAtoutSuperieurCard(
                        winnerCard
                    ).value === TCard.Value.undefined
                ) {
                    if (card.value !== strategyPlayCard.playPlusHautAtoutCard().value) {
                        playerSavedData.isDefensePetitDone = true
                        return card
                    }
                }
            }
        }

        // Une couleur contient au moins un cavalier
        var atoutMajeurs = false
        // atoutMajeurs is true when some suit holds a knight or higher. It only limits the Excuse
        // choice at line 608.
        for (suit in TCard.Suit.allColorValues()) {
            card = strategyPlayCard.playPlusHauteCouleurCard(suit)
            if (card.value !== TCard.Value.undefined && card.rank >= TCard.Rank.cavalier
            ) {
                atoutMajeurs = true
                break
            }
        }
        if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
            requested = false
            // Decides whether to play the Excuse. Each assignment below overrides earlier ones, so
            // their order sets the priority.
            if (playerData.numOfPlisAtout == 0 && winnerCard.trumpRank < TCard.TrumpRank.trump12 && playerData.joueurType[entamePlayer.value] === JoueurType.defense
            ) requested = false else if (playerData.attaqueDejaJoue) {
                if (playerData.joueurType[winnerPlayer.value] === JoueurType.defense) {
                    cpt = strategyPlayCard.numOfPlayerAtoutCards()
                    card = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                    if (winnerCard.trumpRank > TCard.TrumpRank.trump12) requested = true
                    if (playerData.numOfPlisAtout > 0) requested = true
                    if (card.value !== TCard.Value.undefined && card.value === strategyPlayCard.playPlusHautAtoutCard(
                        ).value
                    ) requested = true
                    if (player === lastPlayer && card.value !== TCard.Value.undefined && card.trumpRank < TCard.TrumpRank.trump16) if (!playerData.isMaitreEnAtout || card.value !== strategyPlayCard.playPlusHautAtoutCard(
                            ).value
                    ) requested =
                        false
                    // Operator precedence groups this as (cpt == 2 && has Petit) || cpt == 1.
                    if (cpt == 2 && (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) || cpt == 1) requested =
                        true else if (cpt == 0) requested = false
                    if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) if (card.value !== TCard.Value.undefined && card.trumpRank > TCard.TrumpRank.trump17) requested =
                        true
                    if (playerData.numOfAtouts <= 4) requested = false
                    if (playerData.numOfAtouts <= 5 && cpt <= 3) if (atoutMajeurs) requested = false
                    if (card.value !== TCard.Value.undefined && playerData.isMaitreEnAtoutHorsPli) requested = true
                } else {
                    cpt = 0
                    if (strategyPlayCard.playAtoutSuperieurCard(winnerCard).value === TCard.Value.undefined) {
                        cardInferieur = strategyPlayCard.playPlusBasAtoutCard(true)
                        if (cardInferieur.value !== TCard.Value.undefined && winnerCard.trumpRank >= TCard.TrumpRank.trump14 && playerData.numOfAtouts > 4
                        ) cpt = 1
                        if (cardInferieur.value !== TCard.Value.undefined) {
                            if (playerData.isMaitreEnAtoutHorsPli) cpt = 1
                            if (playerData.numOfAtoutsCardsDehors <= 2) cpt = 1
                        }
                    }
                    requested = if (cpt == 1) true else false
                }
            } else requested = strategyPlayCard.playAtoutSuperieurCard(winnerCard).value !== TCard.Value.undefined && winnerCard.trumpRank >= TCard.TrumpRank.trump16 && playerData.numOfAtouts > 3
            // A long trump hand of 7 or more after trump tricks: the Excuse is preferred while it
            // is still held.
            if (strategyPlayCard.playPlusBasAtoutCard(true).value !== TCard.Value.undefined &&
                (
                    !unDefenseurSuivantAtoutEpuise &&
                        playerData.numOfPlisAtout != 0 &&
                        playerData.numOfAtouts >= 7 &&
                        (
                            player !== lastPlayer ||
                                playerData.joueurType[winnerPlayer.value] === JoueurType.defense
                            )
                    )
            ) requested = true
            card = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
            if (
                card.value !== TCard.Value.undefined &&
                playerIndex == 1 &&
                card.trumpRank > TCard.TrumpRank.trump15 &&
                cpt2 == 0 &&
                (playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value])
            ) requested = true
            // Atout sur le premier tour de l'attaque (Excuse interdit)
            if (winnerCard.isTrump && playerData.joueurType[entamePlayer.value] === JoueurType.attaque && playerData.numOfTimesAtoutEntame[round.declarer.value] == 0 && pli < round.numOfCardsInHand - 6
            ) if (strategyPlayCard.playAtoutSuperieurCard(winnerCard).value === TCard.Value.undefined) requested =
                false
            if (requested) {
                if (strategyPlayCard.numOfPlayerAtoutCards() >= 5) {
                    cpt2 = 1
                    // With 5 or more trumps and no overtrump, the Excuse is kept when the trump
                    // above the 1 is 7 or lower.
                    if (cpt2 == 1 && strategyPlayCard.playAtoutSuperieurCard(winnerCard).value === TCard.Value.undefined
                    ) if (strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1)).trumpRank <= TCard.TrumpRank.trump7
                    ) cpt2 = 0
                    if (cpt2 == 0) requested =
                        false
                }
                if (requested) {
                    cardInferieur = strategyPlayCard.playExcuseCard()
                    if (cardInferieur.value !== TCard.Value.undefined) {
                        if (winnerCard.isTrump && playerData.joueurType[entamePlayer.value] === JoueurType.attaque && playerData.numOfTimesAtoutEntame[round.declarer.value] == 0 && strategyPlayCard.playAtoutSuperieurCard(
                                winnerCard
                            ).value !== TCard.Value.undefined && pli < round.numOfCardsInHand - 6
                        ) {
                            // Explains to the user that the Excuse promises a higher trump.
                            if (TStrategy.instance.language === TStrategy.TLanguage.french) playCardParams.assistance =
                                "L'Excuse au premier tour d'atout du preneur promet un atout sup\u00E9rieur" else playCardParams.assistance =
                                "Excuse on declarer\'s first trump trick promises a superior trump"
                        }
                        return cardInferieur
                    }
                }
            }
        }

        // Force a poser
        card = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
        if (card.value !== TCard.Value.undefined) {
            return card
        }
        var bTestImpasse = true
        // On the second-to-last trick, the lowest-trump search skips the test unless one trump is
        // out and a partner could still overtrump.
        if (pli == round.numOfCardsInHand - 2 && playerData.numOfAtoutsCardsDehors >= 1) {
            bTestImpasse = false
            if (playerData.numOfAtoutsCardsDehors == 1) {
                for (nextPlayer in allPlayers) if (playerData.joueurType[nextPlayer.value] === JoueurType.defense && nextPlayer !== player && !playerData.isAtoutsEpuises[nextPlayer.value] && playerData.nePeutPasMonterSurAtout[nextPlayer.value].value === TCard.Value.undefined
                ) {
                    bTestImpasse = true
                    break
                }
            }
        }
        // Every other defender is out, one trump remains outside, and this is the second-to-last
        // trick: the Petit may be played now.
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && pli == round.numOfCardsInHand - 2 && playerData.numOfAtoutsCardsDehors == 1 && bTousAtoutsEpuisesSansLeJoueurEnCours
        ) {
            cardInferieur = strategyPlayCard.playPlusBasAtoutCard(false)
            if (cardInferieur.value !== TCard.Value.undefined) return cardInferieur
        }

        // Force a poser (car 3 cartes restantes)
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerData.isAttaqueAtoutsEpuises && playerData.attaqueDejaJoue && pli >= round.numOfCardsInHand - 3 && playerData.numOfAtoutsCardsDehors == 1 && playerData.joueurType[winnerPlayer.value] === JoueurType.defense
        ) {
            cpt2 = 0
            // cpt2 marks a suit the declarer trumps and the winner does not, still outside and
            // held by this player. Without one, the lowest trump is played.
            for (suit in TCard.Suit.allColorValues()) {
                if (playerData.numOfCardsInCouleurDehors[suit.value] > 0
                    && playerData.playerCoupe[suit.value][round.declarer.value] && !playerData.playerCoupe[suit.value][winnerPlayer.value] && strategyPlayCard.numOfPlayerCardsInCouleur(
                        suit
                    ) > 0
                ) cpt2 = 1
            }
            if (cpt2 != 0) cpt2 = 0 else {
                cpt2 = 0
                cardInferieur = strategyPlayCard.playPlusBasAtoutCard(false)
                if (cardInferieur.value !== TCard.Value.undefined) return cardInferieur
            }
        }
        cardInferieur = strategyPlayCard.playPlusBasAtoutCard(bTestImpasse)
        if (cardInferieur.value !== TCard.Value.undefined) {
            // With two trumps, after a defender's lead, a partner announcing strength gets the
            // highest trump when no higher one remains outside.
            if (playerData.joueurType[entamePlayer.value] === JoueurType.defense && playerData.numOfAtouts <= 5 && strategyPlayCard.numOfPlayerAtoutCards(
                ) == 2 && playerData.numOfAtoutsCardsDehors >= 2
            ) {
                cpt2 = 0
                for (nextPlayer in allPlayers) if (playerData.joueurType[nextPlayer.value] === JoueurType.defense && nextPlayer !== player) if (playerData.signalDefenseAnnonceMainForteSurAtout[nextPlayer.value]) {
                    cpt2 = 1
                    break
                }
                if (cpt2 == 1) {
                    card = strategyPlayCard.playPlusHautAtoutCard()
                    if (card.value !== TCard.Value.undefined && getNumOfAtoutSuperieurCardsDehors(
                            player,
                            card
                        ) == 0
                    ) return card
                }
                return cardInferieur
            }
            return cardInferieur
        }

        // Defausse
        if (!isPreneurMaitre() && (playerData.attaqueDejaJoue || strategyPlayCard.isAtoutCardMaitre(
                winnerCard
            ) ||
                    playerIndex == round.numOfPlayers - 1 || responseJeuAtoutCardInferieurDemandee || playerData.isAdversaireAtoutsEpuises)
        ) {
            card = playDefenseDefausseCard(
                true,
                true,
                debordementPreneur(TCard.Suit.undefined),
                true
            )
            if (card.value !== TCard.Value.undefined) {
                TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
                return playDefenseSignalisationDefausseCard(
                    card,
                    playCardParams
                )
            }
        }

        // Un partenaire suivant peut encore monter sur l'atout gagnant
        cpt2 = 0
        var cptAdversaire = 0
        // Checks whether a later partner could still beat the winner. cptAdversaire counts
        // partners with no known ceiling. Trumps in the handful or the dog are excluded.
        if (playerData.numOfAtoutsCardsDehors > 0) {
            for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                card = TCard(trumpRank)
                if (!isCardPlayed[card.value.value]) {
                    if (card.trumpRank > winnerCard.trumpRank) {
                        if (!strategyPlayCard.hasPreneurPoigneeGotCard(card) && !strategyPlayCard.hasChienGotCard(
                                card
                            )
                        ) {
                            for (nextPlayer in remainingPlayers) {
                                if (playerData.joueurType[nextPlayer.value] == JoueurType.defense && nextPlayer !== player && !playerData.isAtoutsEpuises[nextPlayer.value]
                                ) {
                                    if (playerData.nePeutPasMonterSurAtout[nextPlayer.value].value === TCard.Value.undefined
                                    ) {
                                        ++cptAdversaire
                                        cpt2 = 1
                                    } else {
                                        if (playerData.nePeutPasMonterSurAtout[nextPlayer.value].trumpRank > winnerCard.trumpRank
                                        ) for (trumpRank1 in TCard.TrumpRank.allDescendingValuesNoExcuse(
                                            )) {
                                            cardPlusHautAtout = TCard(trumpRank1)
                                            if (cardPlusHautAtout.trumpRank < playerData.nePeutPasMonterSurAtout[nextPlayer.value].trumpRank
                                            ) {
                                                if (!isCardPlayed[cardPlusHautAtout.value.value] && cardPlusHautAtout.trumpRank > winnerCard.trumpRank
                                                ) if (!strategyPlayCard.hasPreneurPoigneeGotCard(
                                                        cardPlusHautAtout
                                                    ) && !strategyPlayCard.hasChienGotCard(cardPlusHautAtout)
                                                ) {
                                                    // The search stops at the partner's probable lowest
                                                    // trump.
                                                    if (playerData.cPlusPetitAtoutProbable[nextPlayer.value].value !== TCard.Value.undefined) {
                                                        if (cardPlusHautAtout.trumpRank <= playerData.cPlusPetitAtoutProbable[nextPlayer.value].trumpRank
                                                        ) break
                                                    }
                                                    cpt2 = 1
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else break
                }
            }
        }

        // Un atout superieur au gagnant hors poignee du preneur
        var bAtoutHorsPoignee = false
        // For a declared handful, bAtoutHorsPoignee is set when an unplayed trump above the winner
        // lies outside the handful.
        if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse(
            )) {
            cardPlusHautAtout = TCard(trumpRank)
            if (cardPlusHautAtout.trumpRank <= winnerCard.trumpRank) break
            if (!isCardPlayed[cardPlusHautAtout.value.value] && !strategyPlayCard.hasPreneurPoigneeGotCard(cardPlusHautAtout)
            ) {
                bAtoutHorsPoignee = true
                break
            }
        }
        if (cpt2 == 1) {
            // A partner may win, so a point-keeping discard is made.
            if (pli > round.numOfCardsInHand - 4 || cptAdversaire > 1 || winnerCard.trumpRank < TCard.TrumpRank.trump17 || playerData.numOfChienAtoutCards >= 3 || bAtoutHorsPoignee) {
                if (player !== lastPlayer) {
                    if (playerData.attaqueDejaJoue) {
                        if (playerData.numOfTimesAtoutEntame[round.declarer.value] >= 3) {
                            cpt2 = 0
                            for (suit in TCard.Suit.allColorValues()) {
                                if (playerData.couleurEntameeParPreneur[suit.value]) ++cpt2
                            }
                            if (cpt2 != 0) bAtoutHorsPoignee = true
                        } else bAtoutHorsPoignee = true
                        if (bAtoutHorsPoignee) {
                            card = playDefenseDefausseCard(
                                true,
                                false,
                                debordementPreneur(TCard.Suit.undefined),
                                true
                            )
                            if (card.value !== TCard.Value.undefined) {
                                TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
                                return playDefenseSignalisationDefausseCard(
                                    card,
                                    playCardParams
                                )
                            }
                        }
                    }
                }
            }
        }

        card = playDefenseDefausseCard(false, false, false, true)
        if (card.value !== TCard.Value.undefined) {
            // Only high-scoring cards or the Excuse are accepted from this discard pass.
            if (card.scorePoints == 5 || card.value === TCard.Value.excuse) {
                TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
                return playDefenseSignalisationDefausseCard(
                    card,
                    playCardParams
                )
            }
        }

        card = strategyPlayCard.playExcuseCard()
        if (card.value !== TCard.Value.undefined) {
            return card
        }

        // Defaussage simple
        card = playDefenseDefausseCard(false, false, false, true)
        if (card.value !== TCard.Value.undefined) {
            TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
            return playDefenseSignalisationDefausseCard(
                card,
                playCardParams
            )
        }

        card = strategyPlayCard.playPlusBasseCouleurCard(TCard.Suit.undefined)
        if (card.value !== TCard.Value.undefined) {
            if (card.scorePoints == 5 || card.value === TCard.Value.excuse) {
                return card
            }
        }

        // Joue la plus basse
        return playPlusBasseCard()
    }

}
