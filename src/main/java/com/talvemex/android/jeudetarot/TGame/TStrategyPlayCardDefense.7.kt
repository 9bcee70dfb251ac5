/*
 * Chooses the card a defender plays, when not leading, in a trick where the lead and the card to
 * beat (winnerCard) are judged by trump rank. One method runs an ordered cascade of cases: the
 * Petit (trump1), strong-trump signals, a high trump played for a partner, the Excuse, a plain
 * overtrump, following with a low trump, and finally a discard once no trump comes back. Each case
 * returns as soon as a strategyPlayCard helper yields a defined card, and TCard.Value.undefined
 * means "no such card", so control falls through to the next case. The instance fields describing
 * the trick must be filled before the call; the method also reads playerData and round, and writes
 * playerSavedData.isDefensePetitDone and TStrategy.instance.defenseCouleurDefausse.
 */
package com.talvemex.android.jeudetarot.TGame

import java.util.EnumSet

/**
 * Keeps the state of the current trick as seen by the deciding defender. The decision method reads
 * these fields but never assigns them, so each one keeps its default until it is set.
 */
class TStrategyPlayCardDefense {
    /**
     * Must be assigned before any decision runs, because reading an unassigned lateinit property
     * throws UninitializedPropertyAccessException. Every query on the hand, and every play*Card
     * choice, goes through this object.
     */
    lateinit var strategyPlayCard: TStrategyPlayCard

    /**
     * Zero-based place of this player in the playing order of the trick: 1 is second to play, and
     * round.numOfPlayers - 1 is last. The method compares it with 1, 2, numOfPlayers - 2 and
     * numOfPlayers - 1.
     */
    private var playerIndex: Int = 0
    /**
     * Zero-based index of the current trick into round.tricks. With 18 cards in hand, pli ==
     * numOfCardsInHand - 2 is 16, which is the second-to-last trick.
     */
    private var pli: Int = 0
    /**
     * Only read here. When true, it blocks the Excuse choices at the "Petit et Excuse" case and at
     * the later override that favours the Excuse with seven or more trumps.
     */
    private var unDefenseurSuivantAtoutEpuise: Boolean = false
    /**
     * Seat of the deciding defender. It is compared by identity with lastPlayer, prevPlayer and
     * the seat after the declarer to tell where it sits.
     */
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Every seat in the game. The scans over other defenders use it to cover seats whether or not
     * they have already played in this trick.
     */
    private var allPlayers: ArrayList<TPlayer.NoPosition> = arrayListOf()
    /**
     * Seats that play after this one in the current trick. Only these can still overtake
     * winnerCard.
     */
    private var remainingPlayers: ArrayList<TPlayer.NoPosition> = arrayListOf()
    /**
     * Seat that led the trick. Its joueurType decides many branches, for example whether the
     * attack or a defender led.
     */
    private var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Seat that plays the final card of the trick. player === lastPlayer means nobody can play
     * after this defender.
     */
    private var lastPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Seat that currently holds the trick with winnerCard.
     */
    private var winnerPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Card that opened the trick. Only the parity of its numeric value is tested, in the case of a
     * trump lead by the defender seated after the declarer.
     */
    private var entameCard: TCard = TCard(TCard.Value.undefined)
    /**
     * Card currently winning the trick. Nearly every overtrump test compares a candidate's
     * trumpRank against it.
     */
    private var winnerCard: TCard = TCard(TCard.Value.undefined)
    /**
     * Indexed by TCard.Value.value, and true once that card has been played. The default array has
     * length 0, so any lookup before it is replaced throws ArrayIndexOutOfBoundsException.
     */
    private var isCardPlayed: BooleanArray = BooleanArray(0)

    /**
     * Always returns some card; the last resort is playPlusBasseCard(). The cases are tried in a
     * fixed order and the first defined card wins, so moving a block changes which rule takes
     * priority. playCardParams is used only when a discard is passed to
     * playDefenseSignalisationDefausseCard.
     */
    private fun playDefenseNonEntameCardEntameAtout(playCardParams: TStrategyPlayCardParams): TCard {

        // Scratch variable that many cases reuse. A case overwrites it before testing it, so a
        // value left over from a failed case is never returned without a fresh test.
        var card = TCard(TCard.Value.undefined)

        // Plus d'atout chez l'attaque parmi les joueurs qui restent a jouer
        var bAucunAttaqueAtout = true
        // bAucunAttaqueAtout stays true only if no later seat is an attacker holding trumps.
        // Because && binds tighter than ||, the five-player condition applies only to
        // attaquePartenaire, while an attaque seat counts in any game type.
        for (playerNo in remainingPlayers) {
            if ((playerData.joueurType[playerNo.value] === JoueurType.attaque || game.gameType === TGameType.players5 && playerData.joueurType[playerNo.value] === JoueurType.attaquePartenaire) && !playerData.isAtoutsEpuises[playerNo.value]) {
                bAucunAttaqueAtout = false
                break
            }
        }

        // Pas d'atout restant pour les autres défenseurs
        var bAucunDefenseAtout = true
        // Unlike the loop above, this one scans every seat, including those that already played.
        // It is true when no other defender has trumps left, and it is used only in the Petit case
        // on the second-to-last trick.
        for (playerNo in allPlayers) {
            if (playerData.joueurType[playerNo.value] === JoueurType.defense && playerNo !== player && !playerData.isAtoutsEpuises[playerNo.value]) {
                bAucunDefenseAtout = false
                break
            }
        }

        // Le defenseur qui a entame reste maitre du pli
        if (winnerPlayer === entamePlayer && playerData.joueurType[winnerPlayer.value] === JoueurType.defense) {
            // When getAtoutSuperieurCard finds nothing above the winning card of the leading
            // defender, the saved flag is set. This method sets the flag and never clears it, and
            // the flag later blocks the "play high for the partner" case and the Petit-request
            // case.
            if (strategyPlayCard.getAtoutSuperieurCard(winnerCard).value === TCard.Value.undefined) {
                playerSavedData.isDefensePetitDone = true
            }
        }

        // Pli charge en points
        if (round.tricks[pli].scorePoints >= 45) {
            // The attack has already played, so only the winner matters. A trump is played over it
            // only when the winner is not a defender; when a defender is winning, nothing is added
            // here.
            if (playerData.attaqueDejaJoue) {
                if (playerData.joueurType[winnerPlayer.value] !== JoueurType.defense) {
                    card = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                    if (card.value !== TCard.Value.undefined) {
                        return card
                    }
                }
            } else {
                // The attack still has to play. When this player is master in trump, is not last,
                // and some later attacker still has trumps, it plays its top trump if that beats
                // winnerCard, otherwise the smallest overtrump.
                if (playerData.isMaitreEnAtout && playerIndex != round.numOfPlayers - 1 && !playerData.isAttaqueAtoutsEpuises && !bAucunAttaqueAtout) {
                    card = strategyPlayCard.playPlusHautAtoutCard()
                    if (card.value !== TCard.Value.undefined && card.trumpRank > winnerCard.trumpRank) {
                        return card
                    }
                    card = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                    if (card.value !== TCard.Value.undefined) {
                        return card
                    }
                }

                // L'Excuse est dans la poignee du Preneur : monter au-dessus du plus haut atout non joue de sa poignee
                if (strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.excuse)) && playerIndex != round.numOfPlayers - 1 && !playerData.isAttaqueAtoutsEpuises && !bAucunAttaqueAtout) {
                    card = strategyPlayCard.playPlusHautAtoutCard()
                    if (card.value !== TCard.Value.undefined) {
                        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                            val checkTrumpCard = TCard(trumpRank)
                            if (strategyPlayCard.hasPreneurPoigneeGotCard(checkTrumpCard) && !isCardPlayed[checkTrumpCard.value.value]) {
                                if (card.trumpRank > checkTrumpCard.trumpRank) {
                                    return card
                                }
                                break
                            }
                        }
                    }
                }
            }
        }

        // Jouer le Petit quand on ne peut pas monter
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.menerPetitAuBout && strategyPlayCard.playAtoutSuperieurCard(winnerCard).value === TCard.Value.undefined) {
            // isPreneurMaitre() is false, and either the winning trump is master or the attack has
            // already played, so the Petit is played at once.
            if (!isPreneurMaitre() && (strategyPlayCard.isAtoutCardMaitre(winnerCard) || playerData.attaqueDejaJoue)) {
                return TCard(TCard.Value.trump1)
            }
            // The declarer's side is master and has already played. The Petit goes out only if a
            // later partner can plausibly rescue it, which the scans below work out.
            if (isPreneurMaitre() && playerData.attaqueDejaJoue) {

                // Un defenseur suivant a encore de l'atout ; peut-il monter sur le gagnant ?
                var bDefenseurSuivant = false
                var bDefenseurPeutMonter = false
                for (playerNo in remainingPlayers) {
                    if (playerData.joueurType[playerNo.value] !== JoueurType.defense || playerData.isAtoutsEpuises[playerNo.value]) {
                        continue
                    }
                    bDefenseurSuivant = true
                    if (playerData.nePeutPasMonterSurAtout[playerNo.value].value === TCard.Value.undefined || playerData.nePeutPasMonterSurAtout[playerNo.value].trumpRank > winnerCard.trumpRank) {
                        bDefenseurPeutMonter = true
                        break
                    }
                }

                // Atouts superieurs au gagnant encore en jeu, hors Chien et hors poignee
                var nbAtoutsEnJeuSuperieur = 0
                if (bDefenseurSuivant) {
                    for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                        val checkTrumpCard = TCard(trumpRank)
                        if (checkTrumpCard.trumpRank <= winnerCard.trumpRank) {
                            break
                        }
                        if (!isCardPlayed[checkTrumpCard.value.value] && !playerData.isAtoutCardInChien[checkTrumpCard.trumpRank.value] && !strategyPlayCard.hasPreneurPoigneeGotCard(checkTrumpCard)) {
                            nbAtoutsEnJeuSuperieur++
                        }
                    }
                }

                // All three must hold: a higher trump may still be outside, this player is not
                // last, and a later defender can climb. Each test below that passes plays the
                // Petit.
                if (nbAtoutsEnJeuSuperieur > 0 && playerIndex != round.numOfPlayers - 1 && bDefenseurPeutMonter) {
                    // Counts the other defenders who still have trumps, across all seats. The +1
                    // in the division below adds this player.
                    var nbDefenseursAvecAtout = 0
                    for (playerNo in allPlayers) {
                        if (playerData.joueurType[playerNo.value] !== JoueurType.defense || playerNo === player || playerData.isAtoutsEpuises[playerNo.value]) {
                            continue
                        }
                        nbDefenseursAvecAtout++
                    }
                    // Counts the trumps above winnerCard that have already been played, in any
                    // trick.
                    var nbAtoutsSuperieursJoues = 0
                    for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                        val checkTrumpCard = TCard(trumpRank)
                        if (checkTrumpCard.trumpRank > winnerCard.trumpRank && isCardPlayed[checkTrumpCard.value.value]) {
                            nbAtoutsSuperieursJoues++
                        }
                    }
                    // Integer division. Example: 7 trumps outside and 2 other defenders holding
                    // trumps give 7 / 3 + 1 = 3. Holding 3 trumps with at least 4 higher trumps
                    // already played, the Petit is played.
                    if (nbAtoutsSuperieursJoues > strategyPlayCard.numOfPlayerAtoutCards() && playerData.numOfAtoutsCardsDehors / (nbDefenseursAvecAtout + 1) + 1 >= strategyPlayCard.numOfPlayerAtoutCards()) {
                        return TCard(TCard.Value.trump1)
                    }
                    // Any winning trump at rank 15 or below is enough to release the Petit on this
                    // path.
                    if (winnerCard.trumpRank <= TCard.TrumpRank.trump15) {
                        return TCard(TCard.Value.trump1)
                    }
                    if (winnerCard.trumpRank <= TCard.TrumpRank.trump15 && strategyPlayCard.playPlusHautAtoutCard().trumpRank <= TCard.TrumpRank.trump10) {
                        return TCard(TCard.Value.trump1)
                    }
                    // The declarer announced at least a simple handful.
                    if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                        return TCard(TCard.Value.trump1)
                    }
                    // Two or fewer trumps left means the Petit would soon be forced out anyway.
                    if (strategyPlayCard.numOfPlayerAtoutCards() <= 2) {
                        return TCard(TCard.Value.trump1)
                    }
                } else if (nbAtoutsEnJeuSuperieur == 0 && strategyPlayCard.numOfPlayerAtoutCards() == 2 && playerData.isMaitreEnAtoutHorsPli && playerData.numOfAtoutsCardsDehors >= 2 && pli > round.numOfCardsInHand - 6) {
                    var bGarderPetit = false
                    // Looks at the highest unplayed trump below our top trump, and only that one,
                    // because of the break. If that trump is not in the handful while the handful
                    // shows the Excuse, the Petit is kept; otherwise it is played.
                    card = strategyPlayCard.playPlusHautAtoutCard()
                    if (card.value !== TCard.Value.undefined) {
                        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                            val checkTrumpCard = TCard(trumpRank)
                            if (checkTrumpCard.trumpRank >= card.trumpRank || isCardPlayed[checkTrumpCard.value.value]) {
                                continue
                            }
                            if (!strategyPlayCard.hasPreneurPoigneeGotCard(checkTrumpCard) && strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.excuse))) {
                                bGarderPetit = true
                            }
                            break
                        }
                    }
                    if (!bGarderPetit) {
                        return TCard(TCard.Value.trump1)
                    }
                }
            }
        }

        // Computed here and read only in the discard test near the end: the second-to-last trick,
        // the attack not yet played, and the Excuse neither held nor played.
        val bAvantDernierPliSansExcuse = pli == round.numOfCardsInHand - 2 && !playerData.attaqueDejaJoue && !playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value] && !playerData.isChelemPossible

        // Petit et Excuse en main, second a jouer derriere l'attaque
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value] && playerIndex == 1 && playerData.attaqueDejaJoue) {
            card = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
            if (card.value !== TCard.Value.undefined && card.isTrump && card.trumpRank >= TCard.TrumpRank.trump15 && playerData.numOfAtouts > 3 && !unDefenseurSuivantAtoutEpuise) {
                val excuseCard = strategyPlayCard.playExcuseCard()
                if (excuseCard.value !== TCard.Value.undefined) {
                    return excuseCard
                }
            }
        }

        // Petit en main avec peu d'atouts
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.menerPetitAuBout && playerData.numOfAtouts < 5 &&
                playerData.numOfAtoutsMajeurs < 3) {
            card = strategyPlayCard.playPlusHautAtoutCard()
            if (card.value !== TCard.Value.undefined) {

                // The handful and partner tests below apply only when the top trump is above 10.
                if (card.trumpRank > TCard.TrumpRank.trump10) {

                    // Poignee du Preneur : reste-t-il un atout superieur ni joue ni montre ?
                    var bEparpille = false
                    // The filter keeps ranks strictly above our top trump. It looks for any rank
                    // neither shown in the handful nor played. A top trump of 21 is excluded
                    // because nothing ranks above it.
                    if (round.getHandful(round.declarer) >= TDeclaredHandful.simple && card.trumpRank < TCard.TrumpRank.trump21) {

                        for (trumpRank in TCard.TrumpRank.allAscendingValuesNoExcuse().filter { it > card.trumpRank }) {
                            val checkTrumpCard = TCard(trumpRank)
                            if (!strategyPlayCard.hasPreneurPoigneeGotCard(checkTrumpCard) && !isCardPlayed[checkTrumpCard.value.value]) {
                                bEparpille = true
                                break
                            }
                        }
                    }
                    // The declarer has a handful and a higher trump is still hidden somewhere, so
                    // the top trump is played.
                    if (round.getHandful(round.declarer) >= TDeclaredHandful.simple && bEparpille) {
                        return card
                    }

                    // A defender is winning, this player is master outside the trick and cannot
                    // overtrump, so it follows with its lowest trump. The false argument differs
                    // from the true used elsewhere in this case.
                    val bMaitreEnAtoutHorsPli = playerData.isMaitreEnAtoutHorsPli
                    if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense && bMaitreEnAtoutHorsPli && strategyPlayCard.playAtoutSuperieurCard(
                                    winnerCard).value === TCard.Value.undefined) {
                        card = strategyPlayCard.playPlusBasAtoutCard(false)
                        if (card.value !== TCard.Value.undefined) {
                            return card
                        }
                    }
                }

                // Only when numOfPlayerAtoutCards() agrees with playerData.numOfAtouts.
                if (strategyPlayCard.numOfPlayerAtoutCards() == playerData.numOfAtouts) {
                    if (strategyPlayCard.playAtoutSuperieurCard(winnerCard).value !== TCard.Value.undefined) {

                        // Climbs from the lowest trump, each step taking what
                        // playAtoutSuperieurCard returns above the current card, and stops at the
                        // first card above winnerCard or when nothing higher comes back. Example:
                        // lowest 3, then 8, then 12 against a winning 10 gives 12.
                        card = strategyPlayCard.playPlusBasAtoutCard(true)
                        if (card.value !== TCard.Value.undefined) {
                            var getTrumpCard: TCard

                            // Monter les atouts jusqu'a depasser le gagnant
                            while (true) {
                                getTrumpCard = strategyPlayCard.playAtoutSuperieurCard(card)
                                if (getTrumpCard.value === TCard.Value.undefined) {
                                    break
                                }
                                if (getTrumpCard.trumpRank > winnerCard.trumpRank) {
                                    card = getTrumpCard
                                    break
                                }
                                card = getTrumpCard
                            }
                        }

                        // The attack has not played and this player is second to last, so the
                        // climbed card is discarded in favour of the top trump.
                        if (!playerData.attaqueDejaJoue && playerIndex == round.numOfPlayers - 2) {
                            card = strategyPlayCard.playPlusHautAtoutCard()
                        }

                        // Dernier a jouer sans etre maitre en atout
                        else if (player === lastPlayer && !playerData.isMaitreEnAtout) {
                            // Collects ranks 17 and above. When exactly one of them is unplayed
                            // and passes hasPlayerGotCard, the top trump replaces the climbed
                            // card.
                            val trumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)
                            for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                                if (trumpRank < TCard.TrumpRank.trump17) {
                                    break
                                }
                                trumpRanks.add(trumpRank)
                            }
                            var nbAtoutsPresents = 0
                            for (trumpRank in trumpRanks.reversed()) {
                                val checkTrumpCard = TCard(trumpRank)
                                if (!isCardPlayed[checkTrumpCard.value.value] && hasPlayerGotCard(
                                                checkTrumpCard)) {
                                    nbAtoutsPresents++
                                }
                            }
                            if (nbAtoutsPresents == 1) {
                                card = strategyPlayCard.playPlusHautAtoutCard()
                            }
                        }
                        return card
                    }
                    // The winner cannot be overtrumped here, so the top trump is returned whenever
                    // one exists.
                    card = strategyPlayCard.playPlusHautAtoutCard()
                    if (card.value !== TCard.Value.undefined) {
                        return card
                    }
                }
            }
        }

        // Entame atout impaire du defenseur place apres le Preneur
        val nextPlayer = TPlayer.NoPosition.nextNoPosition(round.declarer, game.gameType)
        // Needs all of these: no trump trick counted yet, the defender after the declarer led, the
        // attack has not played, at most one trump in the Chien, and a lead card whose numeric
        // value is odd.
        if (playerData.numOfPlisAtout == 0 && playerData.joueurType[entamePlayer.value] === JoueurType.defense && entamePlayer === nextPlayer && !playerData.attaqueDejaJoue && playerData.numOfChienAtoutCards <= 1 && entameCard.value.value % 2 != 0) {
            // Holding 21, the trump below 21 is played if it ranks above 17 and beats winnerCard.
            // Holding 20 instead, the trump below 20 must rank above 16.
            if (hasPlayerGotCard(TCard(TCard.TrumpRank.trump21))) {
                card = strategyPlayCard.playAtoutInferieurCard(TCard(TCard.TrumpRank.trump21))
                if (card.value !== TCard.Value.undefined && card.trumpRank > TCard.TrumpRank.trump17 && card.trumpRank > winnerCard.trumpRank) {
                    return card
                }
            } else if (hasPlayerGotCard(TCard(TCard.TrumpRank.trump20))) {
                card = strategyPlayCard.playAtoutInferieurCard(TCard(TCard.TrumpRank.trump20))
                if (card.value !== TCard.Value.undefined && card.trumpRank > TCard.TrumpRank.trump16 && card.trumpRank > winnerCard.trumpRank) {
                    return card
                }
            }

            // Fallback for this lead: the top trump, if it ranks above 17 and beats winnerCard.
            card = strategyPlayCard.playPlusHautAtoutCard()
            if (card.value !== TCard.Value.undefined && card.trumpRank > TCard.TrumpRank.trump17 && card.trumpRank > winnerCard.trumpRank) {
                return card
            }
        }

        // Aucun defenseur suivant ne peut monter librement : prendre le pli au plus juste
        val prevPlayer = TPlayer.NoPosition.prevNoPosition(round.declarer, game.gameType)
        // The attack still has to play and winnerCard is not master.
        if (!playerData.attaqueDejaJoue && !strategyPlayCard.isAtoutCardMaitre(winnerCard)) {
            var bFinassage = false
            // bFinassage is true if a later defender with trumps has no recorded limit on
            // climbing.
            for (playerNo in remainingPlayers) {
                if (playerData.joueurType[playerNo.value] == JoueurType.defense && !playerData.isAtoutsEpuises[playerNo.value] && playerData.nePeutPasMonterSurAtout[playerNo.value].value === TCard.Value.undefined) {
                    bFinassage = true
                    break
                }
            }

            // No such partner, so the trick is taken as cheaply as possible. Start from the top
            // trump, drop to the lowest card of its sequence, then, if the Excuse is still outside
            // and not ours, drop one more trump. Each step is kept only if it still beats
            // winnerCard.
            if (!bFinassage) {
                card = strategyPlayCard.playPlusHautAtoutCard()
                if (card.value !== TCard.Value.undefined && card.trumpRank > winnerCard.trumpRank) {
                    val sequenceCard = strategyPlayCard.playAtoutSequenceInferieurCard(card)
                    if (sequenceCard.value !== TCard.Value.undefined && sequenceCard.trumpRank > winnerCard.trumpRank) {
                        card = sequenceCard
                    }

                    if (!isCardPlayed[TCard.Value.excuse.value] && !playerData.hasExcuse) {
                        val inferieurCard = strategyPlayCard.playAtoutInferieurCard(card)
                        if (inferieurCard.value !== TCard.Value.undefined && inferieurCard.trumpRank > winnerCard.trumpRank) {
                            card = inferieurCard
                        }
                    }

                    return card
                }
            }
        }

        // Petit en main et tous les atouts du joueur
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.menerPetitAuBout && strategyPlayCard.numOfPlayerAtoutCards() == playerData.numOfAtouts && playerData.numOfAtouts < 7) {
            // Cannot overtrump: plays the trump one step above the lowest, keeping the lowest
            // back.
            if (strategyPlayCard.playAtoutSuperieurCard(winnerCard).value === TCard.Value.undefined) {
                card = strategyPlayCard.playPlusBasAtoutCard(true)
                if (card.value !== TCard.Value.undefined) {
                    val getTrumpCard = strategyPlayCard.playAtoutSuperieurCard(card)
                    if (getTrumpCard.value !== TCard.Value.undefined) {
                        card = getTrumpCard
                    }
                }
            } else if (player === TPlayer.NoPosition.nextNoPosition(round.declarer, game.gameType)) {
                card = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                if (card.value !== TCard.Value.undefined) {
                    val getTrumpCard = strategyPlayCard.playAtoutSuperieurCard(card)
                    return if (getTrumpCard.value !== TCard.Value.undefined && getTrumpCard.trumpRank < TCard.TrumpRank.trump10) getTrumpCard else card
                }
            } else {
                card = strategyPlayCard.playPlusBasAtoutCard(true)
                if (card.value !== TCard.Value.undefined) {
                    // Seat before the declarer, with an attacker who both led and is winning: the
                    // cheapest overtrump is played at once.
                    if (player === prevPlayer && playerData.joueurType[entamePlayer.value] === JoueurType.attaque && playerData.joueurType[winnerPlayer.value] === JoueurType.attaque) {
                        val getTrumpCard = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                        if (getTrumpCard.value !== TCard.Value.undefined) {
                            return getTrumpCard
                        }
                    }

                    // Monter les atouts jusqu'a depasser le gagnant
                    while (true) {
                        val getTrumpCard = strategyPlayCard.playAtoutSuperieurCard(card)
                        if (getTrumpCard.value === TCard.Value.undefined) {
                            break
                        }
                        if (getTrumpCard.trumpRank > winnerCard.trumpRank) {
                            card = getTrumpCard
                            break
                        }
                        card = getTrumpCard
                    }

                    // Puis au-dessus du 16
                    while (card.trumpRank <= TCard.TrumpRank.trump16) {
                        val getTrumpCard = strategyPlayCard.playAtoutSuperieurCard(card)
                        if (getTrumpCard.value === TCard.Value.undefined) {
                            return card
                        }
                        card = getTrumpCard
                    }
                    return card
                }
            }
            return card
        }

        // Signal de main forte a l'atout d'un defenseur
        if (!playerData.hasExcuse || isCardPlayed[TCard.Value.excuse.value] || playerData.joueurType[winnerPlayer.value] !== JoueurType.defense) {
            for (playerNo in allPlayers) {
                // Runs for each defender, this player included, who announced a strong trump hand.
                if (playerData.joueurType[playerNo.value] === JoueurType.defense && playerData.signalDefenseAnnonceMainForteSurAtout[playerNo.value]) {
                    if (playerData.isMaitreEnAtout) {
                        val bPetitNonMontre = playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))
                        // A master in trump with at most 2 trumps leads out the top trump, unless
                        // it holds a Petit that is unplayed and not shown in the handful.
                        if (!bPetitNonMontre && strategyPlayCard.numOfPlayerAtoutCards() <= 2) {
                            card = strategyPlayCard.playPlusHautAtoutCard()
                            if (card.value !== TCard.Value.undefined) {
                                return card
                            }
                        }
                    }

                    for (suit in TCard.Suit.allColorValues()) {
                        // A descending signal by another defender counts as given. For this
                        // player, it needs at least 2 cards of the suit still outside. A matching
                        // global signal recorded in TStrategy.instance also sets it.
                        var bSignalDescendant = playerData.signalDefenseSurJeuAttaquantDescendant[suit.value][playerNo.value] && (playerNo !== player || playerData.numOfCardsInCouleurDehors[suit.value] >= 2)
                        if (TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value] && player === TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[suit.value]) {
                            bSignalDescendant = true
                        }

                        // Petit ni montre dans la poignee du Preneur ni joue
                        val bPetitCache = round.getHandful(round.declarer) !== TDeclaredHandful.no && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) && !isCardPlayed[TCard.Value.trump1.value]
                        // The suit is skipped unless one of two holds: a descending signal without
                        // a hidden Petit, or a saved strong-trump hand where this player has
                        // already led trump.
                        if (!(!bPetitCache && bSignalDescendant) && (!playerSavedData.isMainForteSurAtout || playerData.numOfTimesAtoutEntame[player.value] == 0)) {
                            continue
                        }

                        // Applies only once the Petit is not in this hand. The top trump is played
                        // by a master holding at most 2 trumps, except when a partner refuses on
                        // sur-fourniture, or a stop-trump signal applies, while the Petit is still
                        // hidden.
                        if (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value]) {
                            val bArretAtoutImperatif = playerData.signalDefenseArretAtoutImperatif && !isCardPlayed[TCard.Value.trump1.value]
                            val bRefusSurFourniture = allPlayers.any { it !== player && playerData.joueurType[it.value] === JoueurType.defense && playerData.signalDefenseRefusJeuAtout[it.value].value === TStrategyRefus.Value.surFourniture }
                            if (!((bRefusSurFourniture || bArretAtoutImperatif) && !isCardPlayed[TCard.Value.trump1.value] && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)))) {
                                if (playerData.isMaitreEnAtout && (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value]) && strategyPlayCard.numOfPlayerAtoutCards() <= 2) {
                                    card = strategyPlayCard.playPlusHautAtoutCard()
                                    if (card.value !== TCard.Value.undefined) {
                                        return card
                                    }
                                }
                            }
                        }
                    }

                    // The attack has not played, this player sits before the declarer and is third
                    // to play. It plays the top trump, or the lowest of its sequence, if that
                    // still beats winnerCard.
                    if (!playerData.attaqueDejaJoue && player === prevPlayer && playerIndex == 2) {
                        card = strategyPlayCard.playPlusHautAtoutCard()
                        if (card.value !== TCard.Value.undefined && card.trumpRank > winnerCard.trumpRank) {
                            val sequenceCard = strategyPlayCard.playAtoutSequenceInferieurCard(card)
                            return if (sequenceCard.value !== TCard.Value.undefined && sequenceCard.trumpRank > winnerCard.trumpRank) sequenceCard else card
                        }
                    }
                    // Last to play with at most 3 trumps: the trump below 19 is played if it beats
                    // winnerCard.
                    if (playerData.numOfAtouts <= 3 && player === lastPlayer) {
                        card = strategyPlayCard.playAtoutInferieurCard(TCard(TCard.Value.trump19))
                        if (card.value !== TCard.Value.undefined && card.trumpRank > winnerCard.trumpRank) {
                            return card
                        }
                    }
                    // Holding the Petit with at most 6 trumps: the top trump is played if it beats
                    // winnerCard.
                    if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && playerData.numOfAtouts <= 6) {
                        card = strategyPlayCard.playPlusHautAtoutCard()
                        if (card.value !== TCard.Value.undefined && card.trumpRank > winnerCard.trumpRank) {
                            return card
                        }
                    }
                }
            }
        }

        // Le Petit est dehors : faut-il jouer un gros atout pour le partenaire ?
        var bPlusHautAtoutImperatif = false
        if (!playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) && playerData.attaqueDejaJoue && !playerData.isDefenseAtoutsEpuises && !playerSavedData.isDefensePetitDone && player !== lastPlayer) {

            // First trigger: a later defender with trumps who has not yet handled the Petit and
            // who signalled a refusal on sur-fourniture.
            bPlusHautAtoutImperatif = remainingPlayers
                    .any { playerData.joueurType[it.value] == JoueurType.defense && !playerData.isAtoutsEpuises[it.value] && !playerData.isDefensePetitPlayerDone[it.value] && playerData.signalDefenseRefusJeuAtout[it.value].value === TStrategyRefus.Value.surFourniture }
            // Second trigger, checked only if no defender anywhere made that refusal. An attacker
            // led trump at most once, and a later defender's first-round descending trump signal
            // was 17 or higher.
            if (!bPlusHautAtoutImperatif && allPlayers.none { playerData.joueurType[it.value] == JoueurType.defense && !playerData.isAtoutsEpuises[it.value] && !playerData.isDefensePetitPlayerDone[it.value] && playerData.signalDefenseRefusJeuAtout[it.value].value === TStrategyRefus.Value.surFourniture }) {
                bPlusHautAtoutImperatif = remainingPlayers
                        .any { playerData.joueurType[it.value] == JoueurType.defense && !playerData.isAtoutsEpuises[it.value] && !playerData.isDefensePetitPlayerDone[it.value] && playerData.joueurType[entamePlayer.value] === JoueurType.attaque && playerData.numOfTimesAtoutEntame[entamePlayer.value] <= 1 && playerData.signalDefenseAtoutDescendant1erTourCard[it.value].value !== TCard.Value.undefined && playerData.signalDefenseAtoutDescendant1erTourCard[it.value].trumpRank >= TCard.TrumpRank.trump17 }
            }

            // When the declarer has a handful, a raised flag is reset. It stays set only if some
            // rank from 15 up, above our top trump, is neither played nor shown in the handful.
            if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                if (bPlusHautAtoutImperatif) {
                    card = strategyPlayCard.playPlusHautAtoutCard()
                    if (card.value !== TCard.Value.undefined) {
                        val trumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)
                        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                            if (trumpRank < TCard.TrumpRank.trump15) {
                                break
                            }
                            trumpRanks.add(trumpRank)
                        }

                        // Un atout majeur superieur ni joue ni montre dans la poignee
                        bPlusHautAtoutImperatif = false
                        for (trumpRank in trumpRanks.reversed()) {
                            val checkTrumpCard = TCard(trumpRank)
                            if (isCardPlayed[checkTrumpCard.value.value] || strategyPlayCard.hasPreneurPoigneeGotCard(checkTrumpCard) || checkTrumpCard.trumpRank <= card.trumpRank) {
                                continue
                            }
                            bPlusHautAtoutImperatif = true
                            break
                        }
                    }
                }
                // If the flag is still clear and our top trump is at least 15, ranks above 15 are
                // walked in the set's reversed order. Played ranks and our card are skipped, and
                // the walk stops at the first rank not shown in the handful. Three or more shown
                // ranks set the flag.
                if (!bPlusHautAtoutImperatif) {
                    card = strategyPlayCard.playPlusHautAtoutCard()
                    if (card.value !== TCard.Value.undefined && card.trumpRank >= TCard.TrumpRank.trump15) {
                        val trumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)
                        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                            if (trumpRank <= TCard.TrumpRank.trump15) {
                                break
                            }
                            trumpRanks.add(trumpRank)
                        }
                        var nbAtoutsSup = 0
                        for (trumpRank in trumpRanks.reversed()) {
                            val checkTrumpCard = TCard(trumpRank)
                            if (isCardPlayed[checkTrumpCard.value.value] || checkTrumpCard.value === card.value) {
                                continue
                            }

                            if (!strategyPlayCard.hasPreneurPoigneeGotCard(
                                            checkTrumpCard)) {
                                break
                            }
                            nbAtoutsSup++
                        }

                        if (nbAtoutsSup >= 3) {
                            bPlusHautAtoutImperatif = true
                        }
                    }
                }
            } else {
                val trumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)
                for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                    if (trumpRank < TCard.TrumpRank.trump17) {
                        break
                    }
                    trumpRanks.add(trumpRank)
                }
                var nbAtoutsEnJeuSupMain = 0
                for (trumpRank in trumpRanks.reversed()) {
                    val checkTrumpCard = TCard(trumpRank)
                    if (!isCardPlayed[checkTrumpCard.value.value] && hasPlayerGotCard(checkTrumpCard)) {
                        nbAtoutsEnJeuSupMain++
                        if (nbAtoutsEnJeuSupMain >= 2) {
                            bPlusHautAtoutImperatif = false
                            break
                        }
                    }
                }
                if (bPlusHautAtoutImperatif && nbAtoutsEnJeuSupMain == 0) {
                    bPlusHautAtoutImperatif = false
                }
                if (bPlusHautAtoutImperatif) {
                    card = strategyPlayCard.playPlusHautAtoutCard()
                    if (card.value !== TCard.Value.undefined && (22 - card.trumpRank.value) < strategyPlayCard.numOfPlayerAtoutCards()) {
                        bPlusHautAtoutImperatif = false
                    }
                }

                // When an attacker led and this player is second, the flag is set by a top trump
                // of 18 or more. The trump count, plus one for an unplayed Excuse, minus one, must
                // not exceed getNumOfAtoutSuperieurCards of that card.
                if (playerData.joueurType[entamePlayer.value] === JoueurType.attaque && playerIndex == 1) {
                    card = strategyPlayCard.playPlusHautAtoutCard()
                    if (card.value !== TCard.Value.undefined && card.trumpRank >= TCard.TrumpRank.trump18) {
                        val numOfPlayerAtoutCards = strategyPlayCard.numOfPlayerAtoutCards()
                        if ((if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) numOfPlayerAtoutCards + 1 else numOfPlayerAtoutCards) - 1 <= strategyPlayCard.getNumOfAtoutSuperieurCards(card)) {
                            bPlusHautAtoutImperatif = true
                        }
                    }
                }
            }

            // Last chance to set the flag. It needs exactly one held trump of 17 or more, an
            // attacker who led trump at most once, and the next lower held trump at least 5 ranks
            // below it.
            if (!bPlusHautAtoutImperatif) {
                val trumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)
                for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                    if (trumpRank < TCard.TrumpRank.trump17) {
                        break
                    }
                    trumpRanks.add(trumpRank)
                }
                var nbAtoutsEnJeuSupMain = 0
                for (trumpRank in trumpRanks.reversed()) {
                    val checkTrumpCard = TCard(trumpRank)
                    if (!isCardPlayed[checkTrumpCard.value.value] && hasPlayerGotCard(checkTrumpCard)) {
                        nbAtoutsEnJeuSupMain++
                        if (nbAtoutsEnJeuSupMain >= 2) {
                            bPlusHautAtoutImperatif = false
                            break
                        }
                    }
                }

                // Un seul atout majeur en main, bien detache de l'atout suivant
                if (nbAtoutsEnJeuSupMain == 1 && playerData.joueurType[entamePlayer.value] === JoueurType.attaque && playerData.numOfTimesAtoutEntame[entamePlayer.value] <= 1) {
                    card = strategyPlayCard.playPlusHautAtoutCard()
                    if (card.value !== TCard.Value.undefined) {
                        val inferieurCard = strategyPlayCard.playAtoutInferieurCard(card)
                        if (inferieurCard.value !== TCard.Value.undefined && inferieurCard.trumpRankDistance(card) >= 5) {
                            bPlusHautAtoutImperatif = true
                        }
                    }
                }
            }
        }

        // The high trump is played only while winnerCard ranks 15 or lower.
        if (bPlusHautAtoutImperatif && winnerCard.trumpRank <= TCard.TrumpRank.trump15) {
            // With the Excuse and at least 4 trumps, the Excuse may be played first. This depends
            // on the trump below plusHautAtoutCard, through getAtoutInferieurCard, and on mastery.
            if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value] && strategyPlayCard.numOfPlayerAtoutCards() >= 4) {
                val plusHautAtoutCard = strategyPlayCard.plusHautAtoutCard
                if (plusHautAtoutCard.value !== TCard.Value.undefined) {
                    val atoutInferieurCard = getAtoutInferieurCard(plusHautAtoutCard)
                    if (atoutInferieurCard.value !== TCard.Value.undefined && (playerData.isMaitreEnAtout || atoutInferieurCard.value === strategyPlayCard.playPlusHautAtoutCard().value)) {
                        card = strategyPlayCard.playExcuseCard()
                        if (card.value !== TCard.Value.undefined) {
                            return card
                        }
                    }
                }
            }

            // Plus haut atout encore dehors, hors main et hors poignee
            card = TCard(TCard.Value.undefined)
            for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                val checkTrumpCard = TCard(trumpRank)
                if (!isCardPlayed[checkTrumpCard.value.value] && !hasPlayerGotCard(checkTrumpCard) && !strategyPlayCard.hasPreneurPoigneeGotCard(checkTrumpCard)) {
                    card = checkTrumpCard
                    break
                }
            }
            if (card.value !== TCard.Value.undefined) {
                var getTrumpCard = strategyPlayCard.playAtoutSuperieurCard(card)
                if (getTrumpCard.value !== TCard.Value.undefined) {
                    if (getTrumpCard.trumpRank > winnerCard.trumpRank) {
                        return getTrumpCard
                    }
                    getTrumpCard = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                    if (getTrumpCard.value !== TCard.Value.undefined) {
                        return getTrumpCard
                    }
                }
                // Nothing above that trump is held, so the top trump is used. It must be 17 or
                // more, and it must either beat winnerCard or face a winner who is not a defender.
                if (getTrumpCard.value === TCard.Value.undefined) {
                    val highCard = strategyPlayCard.playPlusHautAtoutCard()
                    if (highCard.value !== TCard.Value.undefined && highCard.trumpRank >= TCard.TrumpRank.trump17 && (highCard.trumpRank > winnerCard.trumpRank || playerData.joueurType[winnerPlayer.value] !== JoueurType.defense)) {
                        return highCard
                    }
                }
            }
        }

        // Si le partenaire demande le Petit, monter au-dessus de l'atout demande
        if (!playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.isDefensePetitDone && playerData.demandeDefensePetit && playerData.demandeDefensePetitAtoutCard.value !== TCard.Value.undefined && player !== lastPlayer) {
            card = strategyPlayCard.playAtoutSuperieurCard(playerData.demandeDefensePetitAtoutCard)
            if (card.value !== TCard.Value.undefined && (card.trumpRank > winnerCard.trumpRank || strategyPlayCard.playAtoutSuperieurCard(winnerCard).value === TCard.Value.undefined) && card.value !== strategyPlayCard.playPlusHautAtoutCard().value) {
                playerSavedData.isDefensePetitDone = true
                return card
            }
        }

        // Un honneur (cavalier ou plus) dans une couleur
        var bHonneurCouleur = false
        for (suit in TCard.Suit.allColorValues()) {
            card = strategyPlayCard.playPlusHauteCouleurCard(suit)
            if (card.value !== TCard.Value.undefined && card.rank >= TCard.Rank.cavalier) {
                bHonneurCouleur = true
                break
            }
        }

        // Jouer l'Excuse ?
        if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
            var bJouerExcuse: Boolean
            // The Excuse is considered when a trump trick has been counted, the winner is 12 or
            // higher, or the attack led. Otherwise it is kept.
            if (playerData.numOfPlisAtout != 0 || winnerCard.trumpRank >= TCard.TrumpRank.trump12 || playerData.joueurType[entamePlayer.value] !== JoueurType.defense) {
                if (playerData.attaqueDejaJoue) {
                    if (playerData.joueurType[winnerPlayer.value] === JoueurType.defense) {
                        val numOfPlayerAtoutCards = strategyPlayCard.numOfPlayerAtoutCards()
                        card = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                        bJouerExcuse = winnerCard.trumpRank > TCard.TrumpRank.trump12
                        if (playerData.numOfPlisAtout > 0) {
                            bJouerExcuse = true
                        }
                        if (card.value !== TCard.Value.undefined && card.value === strategyPlayCard.playPlusHautAtoutCard().value) {
                            bJouerExcuse = true
                        }
                        if (player === lastPlayer && card.value !== TCard.Value.undefined && card.trumpRank < TCard.TrumpRank.trump16 && (!playerData.isMaitreEnAtout || card.value !== strategyPlayCard.playPlusHautAtoutCard().value)) {
                            bJouerExcuse = false
                        }
                        // Precedence groups this as (2 trumps and the Petit held) or exactly 1
                        // trump. Zero trumps forces false.
                        if (numOfPlayerAtoutCards == 2 && playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] || numOfPlayerAtoutCards == 1) {
                            bJouerExcuse = true
                        } else if (numOfPlayerAtoutCards == 0) {
                            bJouerExcuse = false
                        }
                        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && card.value !== TCard.Value.undefined && card.trumpRank > TCard.TrumpRank.trump17) {
                            bJouerExcuse = true
                        }
                        if (playerData.numOfAtouts <= 4) {
                            bJouerExcuse = false
                        }
                        if (playerData.numOfAtouts <= 5 && numOfPlayerAtoutCards <= 3 && bHonneurCouleur) {
                            bJouerExcuse = false
                        }
                    } else {
                        // The attack is winning. The Excuse is played only if no overtrump exists,
                        // a lowest trump exists, the winner is at least 14, and more than 4 trumps
                        // are held.
                        bJouerExcuse = !(strategyPlayCard.playAtoutSuperieurCard(winnerCard).value !== TCard.Value.undefined
                                || strategyPlayCard.playPlusBasAtoutCard(true).value === TCard.Value.undefined
                                || winnerCard.trumpRank < TCard.TrumpRank.trump14
                                || playerData.numOfAtouts <= 4)
                    }
                } else {
                    // The attack has not played yet. The Excuse is played only if an overtrump
                    // exists, the winner is at least 16, and more than 3 trumps are held.
                    bJouerExcuse = !(strategyPlayCard.playAtoutSuperieurCard(winnerCard).value === TCard.Value.undefined
                            || winnerCard.trumpRank < TCard.TrumpRank.trump16
                            || playerData.numOfAtouts <= 3)
                }
            } else {
                bJouerExcuse = false
            }
            // This override sets true after every earlier test. It needs 7 or more trumps, a
            // counted trump trick, no exhausted following defender, and either not being last or a
            // defender winning.
            if (strategyPlayCard.playPlusBasAtoutCard(true).value !== TCard.Value.undefined && !unDefenseurSuivantAtoutEpuise && playerData.numOfPlisAtout != 0 && playerData.numOfAtouts >= 7 && (player !== lastPlayer || playerData.joueurType[winnerPlayer.value] === JoueurType.defense)) {
                bJouerExcuse = true
            }
            card = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
            // Second to play, with a cheapest overtrump above 15, the high-trump flag off, and the
            // Petit held or already gone: the Excuse is preferred.
            if (card.value !== TCard.Value.undefined && playerIndex == 1 && card.trumpRank > TCard.TrumpRank.trump15 && !bPlusHautAtoutImperatif && (playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value])) {
                bJouerExcuse = true
            }
            if (bJouerExcuse) {
                // Garder l'Excuse si beaucoup d'atouts et pas de quoi monter
                val bGarderExcuse = strategyPlayCard.numOfPlayerAtoutCards() >= 5 && strategyPlayCard.playAtoutSuperieurCard(winnerCard).value === TCard.Value.undefined && strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1)).trumpRank <= TCard.TrumpRank.trump7
                if (!bGarderExcuse) {
                    val excuseCard = strategyPlayCard.playExcuseCard()
                    if (excuseCard.value !== TCard.Value.undefined) {
                        return excuseCard
                    }
                }
            }
        }

        // Default follow: the cheapest trump that beats winnerCard.
        card = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
        if (card.value !== TCard.Value.undefined) {
            return card
        }

        // On the second-to-last trick with trumps still outside, the argument is true only if
        // exactly one is outside and another defender with trumps has no climbing limit. On any
        // other trick it is true. Example: pli = numOfCardsInHand - 2 with 2 trumps outside gives
        // false.
        val bPlusBasAtoutParam = if (pli == round.numOfCardsInHand - 2 && playerData.numOfAtoutsCardsDehors >= 1) {
            playerData.numOfAtoutsCardsDehors == 1 && allPlayers.any { playerData.joueurType[it.value] === JoueurType.defense && it !== player && !playerData.isAtoutsEpuises[it.value] && playerData.nePeutPasMonterSurAtout[it.value].value === TCard.Value.undefined }
        } else {
            true
        }

        // On the second-to-last trick, with one trump outside and no other defender holding
        // trumps, the lowest trump is played with argument false.
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && pli == round.numOfCardsInHand - 2 && playerData.numOfAtoutsCardsDehors == 1 && bAucunDefenseAtout) {
            card = strategyPlayCard.playPlusBasAtoutCard(false)
            if (card.value !== TCard.Value.undefined) {
                return card
            }
        }

        card = strategyPlayCard.playPlusBasAtoutCard(bPlusBasAtoutParam)
        if (card.value !== TCard.Value.undefined) {
            // A defender led, and this player holds 2 of at most 5 trumps with 2 or more outside.
            // If a partner announced a strong trump hand, the top trump replaces the low one when
            // no higher trump is outside.
            if (playerData.joueurType[entamePlayer.value] === JoueurType.defense && playerData.numOfAtouts <= 5 && strategyPlayCard.numOfPlayerAtoutCards() == 2 && playerData.numOfAtoutsCardsDehors >= 2) {
                if (allPlayers.any { playerData.joueurType[it.value] === JoueurType.defense && it !== player && playerData.signalDefenseAnnonceMainForteSurAtout[it.value] }) {
                    val highCard = strategyPlayCard.playPlusHautAtoutCard()
                    if (highCard.value !== TCard.Value.undefined && getNumOfAtoutSuperieurCardsDehors(player, highCard) == 0) {
                        card = highCard
                    }
                }
            }
            return card
        }

        // Plus d'atout : defausse
        if (!isPreneurMaitre() && (playerData.attaqueDejaJoue || strategyPlayCard.isAtoutCardMaitre(winnerCard) || playerIndex == round.numOfPlayers - 1 || bAvantDernierPliSansExcuse || playerData.isAdversaireAtoutsEpuises)) {
            card = playDefenseDefausseCard(true, true, playerData.bDefenseuAtoutMaitreAscendantSurEntame, true)
            if (card.value !== TCard.Value.undefined) {
                TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
                return playDefenseSignalisationDefausseCard(card, playCardParams)
            }
        }

        // Un defenseur suivant peut-il encore prendre le pli a l'atout ?
        var bPartenairePeutMonter = false
        var nbPartenairesPeutMonter = 0
        if (playerData.numOfAtoutsCardsDehors > 0) {
            for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                val checkTrumpCard = TCard(trumpRank)
                if (!isCardPlayed[checkTrumpCard.value.value] && checkTrumpCard.trumpRank > winnerCard.trumpRank && !strategyPlayCard.hasPreneurPoigneeGotCard(checkTrumpCard) && !strategyPlayCard.hasChienGotCard(checkTrumpCard)) {
                    for (playerNo in remainingPlayers) {
                        if (playerData.joueurType[playerNo.value] === JoueurType.defense && playerNo !== player && !playerData.isAtoutsEpuises[playerNo.value]) {
                            // A partner with a limit above winnerCard can still climb if a trump
                            // below that limit and above winnerCard is still possible. The scan
                            // stops at or below the partner's probable lowest trump,
                            // cPlusPetitAtoutProbable.
                            if (playerData.nePeutPasMonterSurAtout[playerNo.value].value === TCard.Value.undefined) {
                                nbPartenairesPeutMonter++
                                bPartenairePeutMonter = true
                                continue
                            }
                            if (playerData.nePeutPasMonterSurAtout[playerNo.value].trumpRank > winnerCard.trumpRank) {
                                val trumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)
                                for (trumpRank2 in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                                    if (trumpRank2 < playerData.nePeutPasMonterSurAtout[playerNo.value].trumpRank) {
                                        trumpRanks.add(trumpRank2)
                                    }
                                }
                                for (trumpRank2 in trumpRanks.reversed()) {
                                    val partnerTrumpCard = TCard(trumpRank2)
                                    if (!isCardPlayed[partnerTrumpCard.value.value] && partnerTrumpCard.trumpRank > winnerCard.trumpRank && !strategyPlayCard.hasPreneurPoigneeGotCard(partnerTrumpCard) && !strategyPlayCard.hasChienGotCard(partnerTrumpCard)) {
                                        if (playerData.cPlusPetitAtoutProbable[playerNo.value].value !== TCard.Value.undefined && partnerTrumpCard.trumpRank <= playerData.cPlusPetitAtoutProbable[playerNo.value].trumpRank) {
                                            break
                                        }
                                        bPartenairePeutMonter = true
                                        break
                                    }
                                    if (partnerTrumpCard.trumpRank <= winnerCard.trumpRank) {
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
                // The outer scan ends at the first rank not above winnerCard.
                if (checkTrumpCard.trumpRank <= winnerCard.trumpRank) {
                    break
                }
            }
        }

        // A partner can climb, and at least one of these holds: the game is late, more than one
        // partner-rank pair exists, or the winner is below 17. This player is also not last and
        // the attack has played, so it discards and leaves the trick to the partner.
        if (bPartenairePeutMonter && (pli > round.numOfCardsInHand - 4 || nbPartenairesPeutMonter > 1 || winnerCard.trumpRank < TCard.TrumpRank.trump17) && player !== lastPlayer && playerData.attaqueDejaJoue) {
            card = playDefenseDefausseCard(true, false, false, true)
            if (card.value !== TCard.Value.undefined) {
                TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
                return playDefenseSignalisationDefausseCard(card, playCardParams)
            }
        }

        // This discard is kept only if its scorePoints is 5 or it is the Excuse. Otherwise the
        // Excuse itself and then a plain discard are tried.
        card = playDefenseDefausseCard(false, false, false, true)
        if (card.value !== TCard.Value.undefined && (card.scorePoints == 5 || card.value === TCard.Value.excuse)) {
            TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
            return playDefenseSignalisationDefausseCard(card, playCardParams)
        }

        card = strategyPlayCard.playExcuseCard()
        if (card.value !== TCard.Value.undefined) {
            return card
        }

        card = playDefenseDefausseCard(false, false, false, true)
        if (card.value !== TCard.Value.undefined) {
            TStrategy.instance.defenseCouleurDefausse[player.value] = card.suit
            return playDefenseSignalisationDefausseCard(card, playCardParams)
        }

        // Last fallbacks: the lowest card of any suit, but only if it scores 5 or is the Excuse.
        // Failing that, playPlusBasseCard() always supplies the result.
        card = strategyPlayCard.playPlusBasseCouleurCard(TCard.Suit.undefined)
        if (card.value !== TCard.Value.undefined && (card.scorePoints == 5 || card.value === TCard.Value.excuse)) {
            return card
        }

        return playPlusBasseCard()
    }

}
