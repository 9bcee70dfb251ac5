package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TPlayer

/**
 * Picks the card a defender discards when it cannot follow suit. The fields hold the state of the
 * current trick: trick index, own seat, the players still to play, the leader and led card, the
 * current winner, own cards and the played-card flags.
 */
class TStrategyPlayCardDefense {
    private var pli = 0
    private var player = TPlayer.NoPosition.undefined
    private var allPlayers = arrayListOf<TPlayer.NoPosition>()
    private var remainingPlayers = arrayListOf<TPlayer.NoPosition>()
    private var entamePlayer = TPlayer.NoPosition.undefined
    private var winnerPlayer = TPlayer.NoPosition.undefined
    private var entameCard: TCard = TCard(TCard.Value.undefined)
    private var playerRemainingCards = arrayListOf<TCard>()
    private var isCardPlayed = BooleanArray(0)

    /*-----------------------------------------------------------------------
     ** Defense : choix de la carte a defausser
    **-----------------------------------------------------------------------*/
    private fun playDefenseDefausseCard(bPoserLesPoints: Boolean, bIgnoreTenue: Boolean, bDebordement: Boolean, bRecursive: Boolean): TCard {
        // Looks for a single suit, not cut by the attack, where this player is master without a
        // full master sequence. Step "MAITRE dans la couleur" only uses that suit if exactly one
        // qualifies and the opponents have no trumps left.
        var nMaitreAttaqueCoupe = TCard.Suit.undefined
        var nCouleurAttaquantNoCouleur = 0
        var bMaitreAttaqueCoupe = true
        var nCouleurAttaqueCoupe = 0
        for (nCoul in TCard.Suit.allColorValues()) {
            // Counted before any `continue`, so every suit the attack has never opened is
            // included. Step 2 later tests whether exactly one such suit remains.
            if (playerData.numOfPlisInCouleur[nCoul.value] == 0) {
                nCouleurAttaquantNoCouleur++
            }
            if (playerData.attaqueCoupe[nCoul.value]) {
                continue
            }
            if (strategyPlayCard.numOfPlayerCardsInCouleur(nCoul) == 0) {
                continue
            }
            if (playerData.isMaitreDansLaCouleur[nCoul.value] && playerData.isSuiteMaitreDansLaCouleur[nCoul.value]) {
                continue
            }
            if (playerData.numOfPlisInCouleur[nCoul.value] == 0
                && playerData.nPreneurCoupeProbable != TCard.Suit.undefined && playerData.nPreneurCoupeProbable == nCoul)
                continue
            // A suit where this player holds cards but is not master stops the scan and cancels
            // the candidate, even if a master suit was already found.
            if (playerData.isMaitreDansLaCouleur[nCoul.value]) {
                bMaitreAttaqueCoupe = true
                nMaitreAttaqueCoupe = nCoul
                nCouleurAttaqueCoupe++
            }
            else {
                bMaitreAttaqueCoupe = false
                break
            }
        }
        // Two or more candidate suits, or opponents still holding trumps, cancel the master-suit
        // discard.
        if (bMaitreAttaqueCoupe && (nCouleurAttaqueCoupe > 1 || !playerData.isAdversaireAtoutsEpuises)) {
            bMaitreAttaqueCoupe = false
        }

        // Counts the suits holding at least one card. When it is 1, the honour tests below raise
        // the needed cover by one, because this player then has no other suit to discard from.
        var nNbCouleurPlusBasseCarte = 0
        for (nCoul in TCard.Suit.allColorValues()) {
            if (strategyPlayCard.playPlusBasseCouleurCard(nCoul).value != TCard.Value.undefined) {
                nNbCouleurPlusBasseCarte++
            }
        }

        // Counts suits that cannot win a trick: void suits, or suits whose top card is below the
        // jack with at most 3 cards. A count of 2 or more keeps a long K-Q suit intact (see the `<
        // 2` tests).
        var nNbCouleurSansCarteForteAttaqueCoupe = 0
        for (nCoul in TCard.Suit.allColorValues()) {
            if (!playerData.isMaitreDansLaCouleur[nCoul.value]) {
                val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                if (playerGottenCard.value == TCard.Value.undefined)
                    nNbCouleurSansCarteForteAttaqueCoupe++
                else if (playerGottenCard.rank < TCard.Rank.jack && playerData.numOfCardsInCouleur[nCoul.value] <= 3) {
                    nNbCouleurSansCarteForteAttaqueCoupe++
                }
            }
        }

        //-----------------------------------------------------------------
        //-- 1. Debordement
        //-----------------------------------------------------------------
        if (bDebordement) {
            // Only the first suit that is cut by the attack or never played, where this player
            // still has cards lower than the top one outside, triggers the three passes below. The
            // `break` at the end stops the scan after that first attempt.
            for (nCoul in TCard.Suit.allColorValues()) {
                if (playerData.attaqueCoupe[nCoul.value] || playerData.numOfPlisInCouleur[nCoul.value] == 0) {
                    val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                    if (playerGottenCard.value != TCard.Value.undefined && getNumOfCouleurInferieurCardsDehors(playerGottenCard) > 0) {
                        //-- Il reste des inferieurs a ma plus haute carte dans la couleur
                        var cardToPlay = TCard(TCard.Value.undefined)
                        val allSuitsSorted = TCard.Suit.allColorValues()
                        // The suits are sorted by sorterForSuitByLPlusHauteCarte2 and walked in
                        // reverse. On a tie in the points comparison, the last suit visited wins.
                        allSuitsSorted.sortWith(sorterForSuitByLPlusHauteCarte2())
                        for (nCoulAttque in allSuitsSorted.reversed()) {
                            if (!playerData.attaqueCoupe[nCoulAttque.value] && playerData.attaquantAFournit[nCoulAttque.value]) {
                                var playerGottenCard = TCard(TCard.Value.undefined)
                                if (playerData.isMaitreDansLaCouleur[nCoulAttque.value] && !playerData.isSuiteMaitreDansLaCouleur[nCoulAttque.value]) {
                                    playerGottenCard = strategyPlayCard.playPlusBasseCouleurMaitreCard(nCoulAttque)
                                    if (playerGottenCard.value == TCard.Value.undefined)
                                        continue
                                    val gottenCard = strategyPlayCard.playCouleurInferieurCard(playerGottenCard)
                                    // Only a card worth more than 5 points replaces the current
                                    // choice, and only if it is worth strictly more than that
                                    // choice.
                                    if (gottenCard.value != TCard.Value.undefined && gottenCard.scorePoints > 5 && (cardToPlay.value == TCard.Value.undefined || gottenCard.scorePoints > cardToPlay.scorePoints)) {
                                        cardToPlay = gottenCard
                                        continue
                                    }
                                    val basseCard = strategyPlayCard.playPlusBasseCouleurCard(nCoulAttque)
                                    // The low card must rank below the lowest master card.
                                    // Otherwise discarding it would break the master holding.
                                    if (basseCard.value == TCard.Value.undefined || basseCard.rank >= playerGottenCard.rank || cardToPlay.value != TCard.Value.undefined && basseCard.scorePoints <= cardToPlay.scorePoints)
                                        continue
                                    playerGottenCard = basseCard
                                } else {
                                    //-- Je donne des honneurs sauf si maitre
                                    playerGottenCard = strategyPlayCard.playPlusHautHonneurCouleurCard(nCoulAttque)
                                    if (playerGottenCard.value != TCard.Value.undefined) {
                                        if (playerData.isMaitreDansLaCouleur[nCoulAttque.value]) {
                                            // When master, the discard goes below the top of the
                                            // master run. This keeps the winning cards in the
                                            // suit.
                                            val tmpCard = playPlusHauteSequenceCouleurCard(playerGottenCard)
                                            if (tmpCard.value == TCard.Value.undefined)
                                                continue
                                            val gottenCard = strategyPlayCard.playCouleurInferieurCard(tmpCard)
                                            if (gottenCard.value != TCard.Value.undefined && gottenCard.scorePoints > 5 && (cardToPlay.value == TCard.Value.undefined || (gottenCard.scorePoints > cardToPlay.scorePoints)))
                                                playerGottenCard = gottenCard
                                            else
                                                continue
                                        } else if (cardToPlay.value != TCard.Value.undefined && playerGottenCard.scorePoints <= cardToPlay.scorePoints) {
                                            playerGottenCard = strategyPlayCard.playPlusBasseCouleurCard(nCoulAttque)
                                            if (playerGottenCard.value == TCard.Value.undefined || (cardToPlay.value != TCard.Value.undefined && playerGottenCard.scorePoints <= cardToPlay.scorePoints))
                                                continue
                                        }
                                    } else {
                                        playerGottenCard = strategyPlayCard.playPlusBasseCouleurCard(nCoulAttque)
                                        if (playerGottenCard.value == TCard.Value.undefined || (cardToPlay.value != TCard.Value.undefined && playerGottenCard.scorePoints <= cardToPlay.scorePoints))
                                            continue
                                    }
                                }
                                cardToPlay = playerGottenCard
                            }
                        }
                        // The first pass covers suits the attacker has followed. The second pass
                        // drops that requirement. The third accepts a high honour or a 5-point low
                        // card. The first non-empty result is returned.
                        if (cardToPlay.value != TCard.Value.undefined)
                            return cardToPlay
                        for (nCoulAttqueNonCoupe in allSuitsSorted.reversed()) {
                            if (!playerData.attaqueCoupe[nCoulAttqueNonCoupe.value]) {
                                var playerGottenCard = TCard(TCard.Value.undefined)
                                if (playerData.isMaitreDansLaCouleur[nCoulAttqueNonCoupe.value] && !playerData.isSuiteMaitreDansLaCouleur[nCoulAttqueNonCoupe.value]) {
                                    playerGottenCard = strategyPlayCard.playPlusBasseCouleurMaitreCard(nCoulAttqueNonCoupe)
                                    if (playerGottenCard.value == TCard.Value.undefined)
                                        continue
                                    val gottenCard = strategyPlayCard.playCouleurInferieurCard(playerGottenCard)
                                    if (gottenCard.value != TCard.Value.undefined && gottenCard.scorePoints > 5 && (cardToPlay.value == TCard.Value.undefined || gottenCard.scorePoints > cardToPlay.scorePoints)) {
                                        cardToPlay = gottenCard
                                        continue
                                    }
                                    val basseCard = strategyPlayCard.playPlusBasseCouleurCard(nCoulAttqueNonCoupe)
                                    if (basseCard.value == TCard.Value.undefined || basseCard.rank >= playerGottenCard.rank || cardToPlay.value != TCard.Value.undefined && basseCard.scorePoints <= cardToPlay.scorePoints)
                                        continue
                                    playerGottenCard = basseCard
                                } else {
                                    //-- Je donne des honneurs sauf si maitre
                                    playerGottenCard = strategyPlayCard.playPlusHautHonneurCouleurCard(nCoulAttqueNonCoupe)
                                    if (playerGottenCard.value != TCard.Value.undefined) {
                                        if (playerData.isMaitreDansLaCouleur[nCoulAttqueNonCoupe.value]) {
                                            val tmpCard = playPlusHauteSequenceCouleurCard(playerGottenCard)
                                            if (tmpCard.value == TCard.Value.undefined)
                                                continue
                                            val gottenCard = strategyPlayCard.playCouleurInferieurCard(tmpCard)
                                            if (gottenCard.value != TCard.Value.undefined && gottenCard.scorePoints > 5 && (cardToPlay.value == TCard.Value.undefined || (gottenCard.scorePoints > cardToPlay.scorePoints)))
                                                playerGottenCard = gottenCard
                                            else
                                                continue
                                        } else if (cardToPlay.value != TCard.Value.undefined && playerGottenCard.scorePoints <= cardToPlay.scorePoints) {
                                            playerGottenCard = strategyPlayCard.playPlusBasseCouleurCard(nCoulAttqueNonCoupe)
                                            if (playerGottenCard.value == TCard.Value.undefined || (cardToPlay.value != TCard.Value.undefined && playerGottenCard.scorePoints <= cardToPlay.scorePoints))
                                                continue
                                        }
                                    } else {
                                        playerGottenCard = strategyPlayCard.playPlusBasseCouleurCard(nCoulAttqueNonCoupe)
                                        if (playerGottenCard.value == TCard.Value.undefined || (cardToPlay.value != TCard.Value.undefined && playerGottenCard.scorePoints <= cardToPlay.scorePoints))
                                            continue
                                    }
                                }
                                cardToPlay = playerGottenCard
                            }
                        }
                        if (cardToPlay.value != TCard.Value.undefined)
                            return cardToPlay
                        for (nCoulAttque in allSuitsSorted.reversed()) {
                            var playerGottenCard = strategyPlayCard.playPlusHautHonneurCouleurCard(nCoulAttque)
                            // The highest honour is skipped when this player holds more cards in
                            // the suit than there are higher cards outside, because the suit is
                            // then long enough to be kept.
                            if (playerGottenCard.value == TCard.Value.undefined || strategyPlayCard.numOfPlayerCardsInCouleur(nCoulAttque) > getNumOfCouleurSuperieurCardsDehors(playerGottenCard) || (cardToPlay.value != TCard.Value.undefined && playerGottenCard.scorePoints <= cardToPlay.scorePoints)) {
                                playerGottenCard = strategyPlayCard.playPlusBasseCouleurCard(nCoulAttque)
                                // In this fallback only a low card worth exactly 5 points
                                // qualifies.
                                if (playerGottenCard.value == TCard.Value.undefined || playerGottenCard.scorePoints != 5)
                                    continue
                                if ((strategyPlayCard.numOfPlayerCardsInCouleur(nCoulAttque) <= getNumOfCouleurSuperieurCardsDehors(playerGottenCard)) || (cardToPlay.value != TCard.Value.undefined && playerGottenCard.scorePoints <= cardToPlay.scorePoints))
                                    continue
                            }
                            cardToPlay = playerGottenCard
                        }
                        if (cardToPlay.value != TCard.Value.undefined)
                            return cardToPlay
                        break
                    }
                }
            }
        }
        //-----------------------------------------------------------------
        //-- 2. Attaque pas epuisee en atouts
        //-----------------------------------------------------------------
        if (!playerData.isAttaqueAtoutsEpuises
            && !(playerData.numOfAtoutsCardsDehors == 1
                    && !playerData.attaqueDejaJoue
                    && !isAtoutCard(entameCard)
                    && entameCard.value != TCard.Value.excuse
                    && entameCard.value != TCard.Value.undefined
                    && playerData.attaqueCoupe[entameCard.suit.value])
        ) {
            var bSauter = false
            // bSauter means the discard of points is skipped for this trick. It is only computed
            // when the attack led a non-excuse card.
            if (bPoserLesPoints
                    && playerData.joueurType[entamePlayer.value] == JoueurType.attaque
                    && entameCard.value != TCard.Value.excuse) {
                //-- Nombre de defenses qui ont encore des atouts
                var nNbDefenses = 0
                // Counts the other defenders who still hold trumps.
                for (nPly in allPlayers) {
                    if (playerData.joueurType[nPly.value] == JoueurType.defense && nPly != player && !playerData.isAtoutsEpuises[nPly.value]) {
                        nNbDefenses++
                    }
                }
                if (entameCard.isTrump()) {
                    //-- Atout entame
                    if (playerData.numOfAtoutsCardsDehors == 0) {
                        // A trump lead with no trumps left outside means all remaining trumps are
                        // in this trick or with this player. Points are then skipped.
                        bSauter = true
                    }
                    else {
                        // Skipping is considered when there is a suit the attacker has followed,
                        // that still has cards outside, and in which this player is void.
                        for (nCoul in TCard.Suit.allColorValues()) {
                            if (!playerData.attaqueCoupe[nCoul.value]
                                && playerData.numOfTimesAttaquantAFournit[nCoul.value] != 0
                                && playerData.numOfCardsInCouleurDehors[nCoul.value] != 0
                                && strategyPlayCard.numOfPlayerCardsInCouleur(nCoul) <= 0) {
                                bSauter = true
                                break
                            }
                        }
                        // Keeps the skip only with at most one other armed defender, at most 6
                        // trumps outside, and at least 7 tricks left. For example, with 18-card
                        // hands, pli must be below 12.
                        if (bSauter && nNbDefenses <= 1 && playerData.numOfAtoutsCardsDehors <= 6 && pli < round.numOfCardsInHand - 6) {
                            var nNbCardsToDump = 0
                            for (nCoul in TCard.Suit.allColorValues()) {
                                if (playerData.attaqueCoupe[nCoul.value]) {
                                    nNbCardsToDump += strategyPlayCard.numOfPlayerCardsInCouleur(nCoul) - strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul)
                                }
                            }
                            // The skip survives only if exactly one non-low card sits in the suits
                            // the attack cuts.
                            bSauter = nNbCardsToDump == 1 && bSauter
                        }
                        else {
                            bSauter = false
                        }
                        if (bSauter) {
                            // After two or more trump leads by the declarer following the Petit's
                            // exit, the skip is dropped.
                            if (playerData.numOfTimesAtoutEntameApresPetitSorti[round.declarer.value] >= 2)
                                bSauter = false
                        }
                    }
                }
                else {
                    for (nCoul in TCard.Suit.allColorValues()) {
                        if (nCoul != entameCard.suit && !playerData.attaqueCoupe[nCoul.value] && playerData.numOfTimesAttaquantAFournit[nCoul.value] != 0 && playerData.numOfCardsInCouleurDehors[nCoul.value] != 0) {
                            if (strategyPlayCard.numOfPlayerCardsInCouleur(nCoul) <= 0) {
                                if (nNbDefenses <= 1 && playerData.numOfAtoutsCardsDehors <= 6) {
                                    var nNbCardsToDump = 0
                                    for (nCoulCoupe in TCard.Suit.allColorValues()) {
                                        if (nCoulCoupe != entameCard.suit && playerData.attaqueCoupe[nCoulCoupe.value]) {
                                            nNbCardsToDump += strategyPlayCard.numOfPlayerCardsInCouleur(nCoulCoupe) - strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoulCoupe)
                                        }
                                    }
                                    if (nNbCardsToDump == 1) {
                                        for (nTmpPly in allPlayers) {
                                            if (playerData.joueurType[nTmpPly.value] == JoueurType.defense && nTmpPly != player) {
                                                if (playerData.playerCoupe[entameCard.suit.value][nTmpPly.value]) {
                                                    val bAtoutsEpuises = playerData.isAtoutsEpuises[nTmpPly.value]
                                                }
                                            }
                                        }
                                    }
                                }
                                break
                            }
                        }
                    }
                    bSauter = false
                }
            }
            else
                bSauter = false

            if (bPoserLesPoints && !bSauter) {
                // Trumps that can still beat a discarded honour: the cards outside count only when
                // the defense is out of trumps. Otherwise the value is 0 and the handful count
                // below replaces it.
                var nbTotalAtouts = if (playerData.isDefenseAtoutsEpuises) playerData.numOfAtoutsCardsDehors else 0

                if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                    //--Compter les atouts de la poignee du preneur pas encore joues
                    var nNbAtoutsTas = 0
                    // Counts the handful trumps of the declarer that have not been played yet.
                    // They are known to be in the declarer's hand.
                    for (nValAtout in TCard.TrumpRank.allDescendingValues()) {
                        val oAtout = TCard(nValAtout)
                        if (!isCardPlayed[oAtout.value.value]) {
                            if (round.isCardInHandful(round.declarer, oAtout.value)) {
                                nNbAtoutsTas++
                            }
                        }
                    }
                    // When the defense has no trumps, every trump outside is the declarer's, so
                    // the count is at least numOfAtoutsCardsDehors.
                    if (playerData.isDefenseAtoutsEpuises && nNbAtoutsTas < playerData.numOfAtoutsCardsDehors) {
                        nNbAtoutsTas = playerData.numOfAtoutsCardsDehors
                    }
                    nbTotalAtouts = nNbAtoutsTas
                    // numTrou is the number of remaining tricks, after this one, that the declarer
                    // cannot win with known trumps. For example, 18 cards, pli 10 and 3 handful
                    // trumps give 18-10-1-3 = 4.
                    val numTrou = round.numOfCardsInHand - pli - 1 - nNbAtoutsTas
                    val numTables = round.numOfCardsInHand - pli - 1
                    // If the declarer's known trumps cover every remaining trick, the best
                    // jack-or-higher colour card is thrown now, before it falls to a trump.
                    if (numTables <= nNbAtoutsTas) {
                        var cardToPlay = TCard(TCard.Value.undefined)
                        for (nCoul in TCard.Suit.allColorValues()) {
                            val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                            if (playerGottenCard.value != TCard.Value.undefined && playerGottenCard.rank >= TCard.Rank.jack
                                    && (cardToPlay.value == TCard.Value.undefined || playerGottenCard.rank > cardToPlay.rank)) {
                                cardToPlay = playerGottenCard
                            }
                        }
                        if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank >= TCard.Rank.jack)
                            return cardToPlay
                    }
                    var cardToPlay = TCard(TCard.Value.undefined)
                    for (nCoulMaitre in TCard.Suit.allColorValues()) {
                        if (playerData.attaqueCoupe[nCoulMaitre.value]) {
                            //--Couleur deja coupee
                            val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(nCoulMaitre)
                            if (
                                playerGottenCard.value != TCard.Value.undefined
                                && playerGottenCard.rank >= TCard.Rank.jack
                                && (cardToPlay.value == TCard.Value.undefined || playerGottenCard.rank > cardToPlay.rank)
                            ) {
                                cardToPlay = playerGottenCard
                            }
                        }
                        // A master run longer than numTrou cannot be cashed before the trumps take
                        // over, so its top card is discarded.
                        if (playerData.isMaitreDansLaCouleur[nCoulMaitre.value] && (playerData.numOfSuiteMaitresDansLaCouleur[nCoulMaitre.value] > numTrou)) {
                            val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(nCoulMaitre)
                            if (
                                playerGottenCard.value != TCard.Value.undefined
                                && (cardToPlay.value == TCard.Value.undefined || playerGottenCard.rank > cardToPlay.rank)
                            ) {
                                cardToPlay = playerGottenCard
                            }
                        }
                        // With one free trick left, a king in a suit the attack never opened is
                        // discarded.
                        if (numTrou == 1 && playerData.numOfPlisInCouleur[nCoulMaitre.value] == 0) {
                            val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(nCoulMaitre)
                            if (playerGottenCard.value != TCard.Value.undefined && playerGottenCard.rank == TCard.Rank.king && (cardToPlay.value == TCard.Value.undefined || playerGottenCard.rank > cardToPlay.rank)) {
                                cardToPlay = playerGottenCard
                            }
                        }
                    }
                    // With at least 6 tricks left and low guards still held in the chosen suit, a
                    // near-equal honour is preferred from a cut suit or a likely singleton that
                    // has no low guards. The guarded suit stays intact.
                    if (pli < round.numOfCardsInHand - 5 && cardToPlay.value != TCard.Value.undefined && cardToPlay.rank >= TCard.Rank.jack && strategyPlayCard.numOfPlayerCartesBassesInCouleur(cardToPlay.suit) > 0) {
                        for (nCoul in TCard.Suit.allColorValues()) {
                            if (nCoul != cardToPlay.suit && (playerData.attaqueCoupe[nCoul.value] || (nCoul == playerData.nPreneurSingletteProbable && pli >= round.numOfCardsInHand - 6))) {
                                if (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) == 0) {
                                    val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                                    if (
                                        playerGottenCard.value != TCard.Value.undefined
                                        && playerGottenCard.rank >= TCard.Rank.cavalier
                                        && playerGottenCard.rank >= cardToPlay.rankAdvanced(-1)
                                        && (playerGottenCard.rank >= cardToPlay.rank || numTrou >= 5)
                                    ) {
                                        cardToPlay = playerGottenCard
                                    }
                                }
                            }
                        }
                    }
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank >= TCard.Rank.jack) {
                        return cardToPlay
                    }
                }

                // Despite its name, this counts the other defenders who still hold trumps. The
                // next loop counts the same among the players still to play this trick.
                var nNbDefAtEpuise = 0
                for (nPly in allPlayers) {
                    if (playerData.joueurType[nPly.value] == JoueurType.defense && nPly != player && !playerData.isAtoutsEpuises[nPly.value]) {
                        nNbDefAtEpuise++
                    }
                }
                var nNbDefAtEpuiseRestant = 0
                for (nPly in remainingPlayers) {
                    if (playerData.joueurType[nPly.value] == JoueurType.defense && nPly != player && !playerData.isAtoutsEpuises[nPly.value]) {
                        nNbDefAtEpuiseRestant++
                    }
                }

                var nbAtoutsDehors = playerData.numOfAtoutsCardsDehors
                // At the second-to-last trick, an unseen excuse that this player does not hold
                // counts as one more card outside, unless a slam is still possible.
                if (pli == round.numOfCardsInHand - 2 && !playerData.attaqueDejaJoue && !playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value] && !playerData.isChelemPossible) {
                    nbAtoutsDehors++
                }
                // With no known declarer trumps and one armed partner, 1 to 3 trumps outside are
                // treated as one declarer trump.
                if (nbTotalAtouts == 0 && nNbDefAtEpuise == 1) {
                    when (nbAtoutsDehors) {
                        1, 2, 3 -> nbTotalAtouts = 1
                    }
                }
                // True when the trumps outside can take every remaining trick from this player's
                // honours. For example, with one armed partner still to play, 18 cards and pli 14,
                // the threshold is (18-14-1)*2-1+1 = 6 trumps.
                val bTasDeMesAtouts = when (nNbDefAtEpuise) {
                    0 -> nbAtoutsDehors >= round.numOfCardsInHand - pli - 2
                    1 -> nbAtoutsDehors >= (round.numOfCardsInHand - pli - 1) * 2 - 1 + nNbDefAtEpuiseRestant
                    2 -> nbAtoutsDehors >= (round.numOfCardsInHand - pli - 1) * 3 - 2 + nNbDefAtEpuiseRestant
                    else -> false
                }
                if (bTasDeMesAtouts) {
                    var cardToPlay = TCard(TCard.Value.undefined)
                    for (nCoul in TCard.Suit.allColorValues()) {
                        val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                        if (playerGottenCard.value != TCard.Value.undefined
                            && playerGottenCard.rank >= TCard.Rank.jack
                            && (cardToPlay.value == TCard.Value.undefined || playerGottenCard.rank > cardToPlay.rank)
                        ) {
                            cardToPlay = playerGottenCard
                        }
                    }
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank >= TCard.Rank.jack) {
                        return cardToPlay
                    }
                }

                //-- Couleurs coupees par l'attaque ou singlette probable du preneur
                var cardCoupe = TCard(TCard.Value.undefined)
                // Looks at suits cut by the attack, or, with at most 6 tricks left, the declarer's
                // likely singleton unless it is the fourth suit. The highest jack-or-better honour
                // is taken from them.
                for (nCoul in playerData.couleursTrieesParLongueur) {
                    if (playerData.attaqueCoupe[nCoul.value] || nCoul == playerData.nPreneurSingletteProbable
                            && pli >= round.numOfCardsInHand - 6
                            && nCoul != playerData.nPreneur4emeCouleur) {
                        val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                        if (playerGottenCard.value != TCard.Value.undefined && playerGottenCard.rank >= TCard.Rank.jack
                                && (cardCoupe.value == TCard.Value.undefined || playerGottenCard.rank > cardCoupe.rank)) {
                            cardCoupe = playerGottenCard
                        }
                    }
                }
                if (cardCoupe.value != TCard.Value.undefined && cardCoupe.rank >= TCard.Rank.jack) {
                    // Same rule as above: with a low guard behind it, the honour may be swapped
                    // for a near-equal one from a suit with no low guards.
                    if (pli < round.numOfCardsInHand - 5 && strategyPlayCard.numOfPlayerCartesBassesInCouleur(cardCoupe.suit) > 0) {
                        for (nCoul in TCard.Suit.allColorValues()) {
                            if (nCoul != cardCoupe.suit && (playerData.attaqueCoupe[nCoul.value] || nCoul == playerData.nPreneurSingletteProbable
                                            && pli >= round.numOfCardsInHand - 6)
                                    && strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) == 0) {
                                val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                                if (playerGottenCard.value != TCard.Value.undefined
                                        && playerGottenCard.rank >= TCard.Rank.cavalier
                                        && playerGottenCard.rank >= cardCoupe.rankAdvanced(-1)) {
                                    cardCoupe = playerGottenCard
                                }
                            }
                        }
                    }
                    return cardCoupe
                }

                //-- Couleur que le preneur coupe probablement
                if (playerData.nPreneurCoupeProbable != TCard.Suit.undefined) {
                    // With a bid of at least guardWithout, the card below the top in the
                    // declarer's probable cut suit is discarded, so the master stays in hand.
                    if (playerData.isMaitreDansLaCouleur[playerData.nPreneurCoupeProbable.value]
                            && round.declarerBid >= TBid.guardWithout) {
                        val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(playerData.nPreneurCoupeProbable)
                        if (playerGottenCard.value != TCard.Value.undefined && playerGottenCard.rank >= TCard.Rank.jack) {
                            val gottenCard = strategyPlayCard.playCouleurInferieurCard(playerGottenCard)
                            if (gottenCard.value != TCard.Value.undefined && gottenCard.rank >= TCard.Rank.jack) {
                                return gottenCard
                            }
                        }
                    } else {
                        val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(playerData.nPreneurCoupeProbable)
                        // Otherwise the top honour goes when this player is not master, or when
                        // the queen, and the cavalier unless no higher card than the jack is
                        // outside, are not in the chien.
                        if (playerGottenCard.value != TCard.Value.undefined && playerGottenCard.rank >= TCard.Rank.jack
                                && (!playerData.isMaitreDansLaCouleur[playerData.nPreneurCoupeProbable.value]
                                        || !playerData.isCardInChien[playerData.nPreneurCoupeProbable.value][TCard.Rank.queen.value]
                                        && (!playerData.isCardInChien[playerData.nPreneurCoupeProbable.value][TCard.Rank.cavalier.value]
                                        || getNumOfCouleurSuperieurCardsDehors(TCard(playerData.nPreneurCoupeProbable, TCard.Rank.jack)) == 0))) {
                            return playerGottenCard
                        }
                    }
                }
                //-- Singlette probable du preneur
                if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined) {
                    if (playerData.isMaitreDansLaCouleur[playerData.nPreneurSingletteProbable.value]
                            && round.declarerBid >= TBid.guardWithout) {
                        val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(playerData.nPreneurSingletteProbable)
                        if (playerGottenCard.value != TCard.Value.undefined && playerGottenCard.rank >= TCard.Rank.jack) {
                            val gottenCard = strategyPlayCard.playCouleurInferieurCard(playerGottenCard)
                            if (gottenCard.value != TCard.Value.undefined && gottenCard.rank >= TCard.Rank.jack) {
                                return gottenCard
                            }
                        }
                    } else {
                        val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(playerData.nPreneurSingletteProbable)
                        // Same test for the probable singleton, also excluding the declarer's
                        // fourth suit.
                        if (playerGottenCard.value != TCard.Value.undefined && playerGottenCard.rank >= TCard.Rank.jack
                                && (!playerData.isMaitreDansLaCouleur[playerData.nPreneurSingletteProbable.value]
                                        || !playerData.isCardInChien[playerData.nPreneurSingletteProbable.value][TCard.Rank.queen.value]
                                        && (playerData.nPreneur4emeCouleur == TCard.Suit.undefined || playerData.nPreneurSingletteProbable != playerData.nPreneur4emeCouleur)
                                        && (!playerData.isCardInChien[playerData.nPreneurSingletteProbable.value][TCard.Rank.cavalier.value]
                                        || getNumOfCouleurSuperieurCardsDehors(TCard(playerData.nPreneurSingletteProbable, TCard.Rank.jack)) == 0))) {
                            return playerGottenCard
                        }
                    }
                }

                // Counts every defender with trumps, this player included. The test that follows
                // runs only when this player is the sole one.
                var nbEnemies = 0
                for (nPly in allPlayers) {
                    if (playerData.joueurType[nPly.value] == JoueurType.defense && !playerData.isAtoutsEpuises[nPly.value]) {
                        nbEnemies++
                    }
                }
                // When the trumps outside match or exceed the tricks left, honours in suits the
                // declarer never led, or with no cards outside, are discarded at once.
                if (nbEnemies == 1 && playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli) {
                    var cardToPlay = TCard(TCard.Value.undefined)
                    for (nCoul in TCard.Suit.allColorValues()) {
                        if (playerData.numOfCardsInCouleurDehors[nCoul.value] <= 0 || !playerData.couleurEntameeParPreneur[nCoul.value]) {
                            val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                            if (playerGottenCard.value != TCard.Value.undefined && playerGottenCard.rank >= TCard.Rank.jack
                                    && (cardToPlay.value == TCard.Value.undefined || playerGottenCard.rank > cardToPlay.rank)) {
                                cardToPlay = playerGottenCard
                            }
                        }
                    }
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank >= TCard.Rank.jack) {
                        return cardToPlay
                    }
                }

                var cardHonneur = TCard(TCard.Value.undefined)
                for (nCoul in TCard.Suit.allColorValues()) {
                    val oThirdCard = TCard(nCoul, TCard.Rank.queen)
                    val oFourthCard = TCard(nCoul, TCard.Rank.cavalier)
                    val oFifthCard = TCard(nCoul, TCard.Rank.jack)
                    // At the second-to-last trick, the top honour goes if the current winner cuts
                    // the suit, or if a higher card is still outside and would capture it.
                    if (pli == round.numOfCardsInHand - 2) {
                        if (winnerPlayer != TPlayer.NoPosition.undefined && playerData.playerCoupe[nCoul.value][winnerPlayer.value]) {
                            val maitreCard = strategyPlayCard.playPlusHautHonneurCouleurCard(nCoul)
                            if (maitreCard.value != TCard.Value.undefined && maitreCard.rank >= TCard.Rank.jack
                                    && (cardHonneur.value == TCard.Value.undefined || maitreCard.rank > cardHonneur.rank)) {
                                cardHonneur = maitreCard
                            }
                            continue
                        }
                        val maitreCard = strategyPlayCard.playPlusHautHonneurCouleurCard(nCoul)
                        if (maitreCard.value != TCard.Value.undefined && maitreCard.rank >= TCard.Rank.jack
                                && (cardHonneur.value == TCard.Value.undefined || maitreCard.rank > cardHonneur.rank)
                                && getNumOfCouleurSuperieurCardsDehors(maitreCard) >= 1) {
                            cardHonneur = maitreCard
                            continue
                        }
                    }
                    // When exactly one suit is still unopened by the attack and the declarer's
                    // shape is a long suit plus one cut or one singleton, an honour from that
                    // unopened suit is placed. When master, the card below the master is used.
                    if (nCouleurAttaquantNoCouleur == 1 && playerData.numOfPlisInCouleur[nCoul.value] == 0
                            && (playerData.nPreneurLongue != TCard.Suit.undefined
                                    && playerData.nPreneurCoupe1 != TCard.Suit.undefined
                                    && playerData.nPreneurCoupe2 == TCard.Suit.undefined
                                    && playerData.nPreneurSinglette == TCard.Suit.undefined
                                    || playerData.nPreneurLongue != TCard.Suit.undefined
                                    && playerData.nPreneurCoupe1 == TCard.Suit.undefined
                                    && playerData.nPreneurCoupe2 == TCard.Suit.undefined
                                    && playerData.nPreneurSinglette != TCard.Suit.undefined)) {
                        val honneurCard = strategyPlayCard.playPlusHautHonneurCouleurCard(nCoul)
                        if (honneurCard.value != TCard.Value.undefined) {
                            if (playerData.isMaitreDansLaCouleur[nCoul.value]) {
                                val inferieurCard = strategyPlayCard.playCouleurInferieurCard(honneurCard)
                                if (inferieurCard.value != TCard.Value.undefined && inferieurCard.rank >= TCard.Rank.jack
                                        && (cardHonneur.value == TCard.Value.undefined || inferieurCard.rank > cardHonneur.rank)) {
                                    cardHonneur = inferieurCard
                                    continue
                                }
                            } else if (honneurCard.rank >= TCard.Rank.jack
                                    && (cardHonneur.value == TCard.Value.undefined || honneurCard.rank > cardHonneur.rank)) {
                                cardHonneur = honneurCard
                                continue
                            }
                        }
                    }
                    // A queen, cavalier or jack is discarded when the low cards cannot guard it
                    // against the higher cards outside. It is also discarded when this player is
                    // the sole armed defender and the trumps cover the tricks left.
                    if (hasPlayerGotCard(oThirdCard) && !isCardPlayed[oThirdCard.value.value]) {
                        var n = getNumOfCouleurSuperieurCardsDehors(oThirdCard)
                        if (nNbCouleurPlusBasseCarte == 1) n++
                        if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) < n && (cardHonneur.value == TCard.Value.undefined || oThirdCard.rank > cardHonneur.rank))
                                || (nbEnemies <= 1 && playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1 && (cardHonneur.value == TCard.Value.undefined || oThirdCard.rank > cardHonneur.rank))) {
                            cardHonneur = oThirdCard
                            continue
                        }
                    }
                    if (hasPlayerGotCard(oFourthCard) && !isCardPlayed[oFourthCard.value.value]) {
                        var n = getNumOfCouleurSuperieurCardsDehors(oFourthCard)
                        if (nNbCouleurPlusBasseCarte == 1) n++
                        if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) < n && (cardHonneur.value == TCard.Value.undefined || oFourthCard.rank > cardHonneur.rank))
                                || (nbEnemies <= 1 && playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1 && (cardHonneur.value == TCard.Value.undefined || oFourthCard.rank > cardHonneur.rank))) {
                            cardHonneur = oFourthCard
                            continue
                        }
                    }
                    if (hasPlayerGotCard(oFifthCard) && !isCardPlayed[oFifthCard.value.value]) {
                        var n = getNumOfCouleurSuperieurCardsDehors(oFifthCard)
                        if (nNbCouleurPlusBasseCarte == 1) n++
                        if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) < n && (cardHonneur.value == TCard.Value.undefined || oFifthCard.rank > cardHonneur.rank))
                                || (nbEnemies <= 1 && playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1 && (cardHonneur.value == TCard.Value.undefined || oFifthCard.rank > cardHonneur.rank)
                                        && !playerData.signalDefenseSurJeuAttaquantDescendant[nCoul.value][player.value])) {
                            cardHonneur = oFifthCard
                            continue
                        }
                    }
                }
                if (cardHonneur.value != TCard.Value.undefined && cardHonneur.rank >= TCard.Rank.jack) {
                    return cardHonneur
                }

                //-- Couleur restante du preneur : prendre dans les autres couleurs
                if (playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined) {
                    var cardToPlay = TCard(TCard.Value.undefined)
                    for (nCoul in TCard.Suit.allColorValues()) {
                        if (nCoul != playerSavedData.nPreneurCouleurRestante) {
                            val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                            if (playerGottenCard.value != TCard.Value.undefined && playerGottenCard.rank >= TCard.Rank.jack
                                    && (cardToPlay.value == TCard.Value.undefined || playerGottenCard.rank > cardToPlay.rank)) {
                                cardToPlay = playerGottenCard
                            }
                        }
                    }
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank >= TCard.Rank.jack) {
                        return cardToPlay
                    }
                }

                //-- Honneur majeur signale par un partenaire
                var cardSignal = TCard(TCard.Value.undefined)
                // A partner who signalled a major honour leads this player to discard its K (or Q)
                // when the other of the pair is unseen and not in the chien. That lets the
                // partner's honour become master.
                for (nPly in allPlayers) {
                    if (playerData.joueurType[nPly.value] != JoueurType.defense || nPly == player) {
                        continue
                    }
                    for (nCoul in TCard.Suit.allColorValues()) {
                        if ((bIgnoreTenue || !defenseTenueAnnoncee(nCoul)) && (playerData.nPreneur4emeCouleur == TCard.Suit.undefined || nCoul != playerData.nPreneur4emeCouleur)) {
                            val oKingCard = TCard(nCoul, TCard.Rank.king)
                            val oQueenCard = TCard(nCoul, TCard.Rank.queen)
                            if (playerData.signalDefenseAnnonceHonneurMajeur[nCoul.value][nPly.value]) {
                                if (hasPlayerGotCard(oKingCard) && !isCardPlayed[oKingCard.value.value]
                                        && !hasPlayerGotCard(oQueenCard) && !isCardPlayed[oQueenCard.value.value]
                                        && !strategyPlayCard.hasChienGotCard(oQueenCard)
                                        && (cardSignal.value == TCard.Value.undefined || oKingCard.rank > cardSignal.rank)) {
                                    cardSignal = oKingCard
                                    break
                                }
                                if (hasPlayerGotCard(oQueenCard) && !isCardPlayed[oQueenCard.value.value]
                                        && !hasPlayerGotCard(oKingCard) && !isCardPlayed[oKingCard.value.value]
                                        && !strategyPlayCard.hasChienGotCard(oKingCard)
                                        && (cardSignal.value == TCard.Value.undefined || oQueenCard.rank > cardSignal.rank)) {
                                    cardSignal = oQueenCard
                                    break
                                }
                            }
                        }
                    }
                }
                if (cardSignal.value != TCard.Value.undefined && cardSignal.rank >= TCard.Rank.jack) {
                    return cardSignal
                }

                //-- Suite maitre plus longue que les cartes dehors
                var cardSuite = TCard(TCard.Value.undefined)
                for (nCoul in TCard.Suit.allColorValues()) {
                    // A master run longer than the cards outside wins every round, so its top
                    // honour may be placed.
                    if (playerData.isMaitreDansLaCouleur[nCoul.value] && playerData.numOfSuiteMaitresDansLaCouleur[nCoul.value] > playerData.numOfCardsInCouleurDehors[nCoul.value]) {
                        val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                        if (playerGottenCard.value != TCard.Value.undefined && playerGottenCard.rank >= TCard.Rank.jack
                                && (cardSuite.value == TCard.Value.undefined || playerGottenCard.rank > cardSuite.rank)) {
                            cardSuite = playerGottenCard
                        }
                    }
                }
                if (cardSuite.value != TCard.Value.undefined && cardSuite.rank >= TCard.Rank.jack) {
                    return cardSuite
                }

                var nNbCouleursCoupees = 0
                for (nCoul in TCard.Suit.allColorValues()) {
                    // Counts the suits cut by the attack, not counting the declarer's long suit.
                    if (playerData.attaqueCoupe[nCoul.value] && (playerData.nPreneurLongue == TCard.Suit.undefined || nCoul != playerData.nPreneurLongue)) {
                        nNbCouleursCoupees++
                    }
                }
                if (nNbCouleursCoupees >= 2 && playerData.nPreneurCoupe2 == TCard.Suit.undefined) {
                    var cardToPlay = TCard(TCard.Value.undefined)
                    for (nCoul in TCard.Suit.allColorValues()) {
                        if (nCoul != playerSavedData.nPreneurCouleurRestante && (playerData.nPreneur4emeCouleur == TCard.Suit.undefined || nCoul != playerData.nPreneur4emeCouleur)) {
                            val oThirdCard = TCard(nCoul, TCard.Rank.queen)
                            val oFourthCard = TCard(nCoul, TCard.Rank.cavalier)
                            val oFifthCard = TCard(nCoul, TCard.Rank.jack)
                            if (playerData.numOfPlisInCouleur[nCoul.value] == 0) {
                                // The closer the trumps outside come to the tricks left, the lower
                                // the threshold honour that may be placed: above the jack at +3,
                                // above the cavalier at +2, above the queen at +1. Each threshold
                                // is relaxed by one when that card has already been played.
                                if (playerData.numOfAtoutsCardsDehors + 3 >= round.numOfCardsInHand - pli) {
                                    val gottenCard = strategyPlayCard.playCouleurSuperieurCard(oFifthCard)
                                    if (gottenCard.value != TCard.Value.undefined && gottenCard.rank >= TCard.Rank.jack
                                            && (cardToPlay.value == TCard.Value.undefined || gottenCard.rank > cardToPlay.rank)) {
                                        cardToPlay = gottenCard
                                    }
                                }
                                if (playerData.numOfAtoutsCardsDehors + 2 >= round.numOfCardsInHand - pli
                                        || playerData.numOfAtoutsCardsDehors + 3 >= round.numOfCardsInHand - pli && isCardPlayed[oFourthCard.value.value]) {
                                    val gottenCard = strategyPlayCard.playCouleurSuperieurCard(oFourthCard)
                                    if (gottenCard.value != TCard.Value.undefined && gottenCard.rank >= TCard.Rank.jack
                                            && (cardToPlay.value == TCard.Value.undefined || gottenCard.rank > cardToPlay.rank)) {
                                        cardToPlay = gottenCard
                                    }
                                }
                                if (playerData.numOfAtoutsCardsDehors + 1 >= round.numOfCardsInHand - pli
                                        || playerData.numOfAtoutsCardsDehors + 2 >= round.numOfCardsInHand - pli && isCardPlayed[oThirdCard.value.value]) {
                                    val gottenCard = strategyPlayCard.playCouleurSuperieurCard(oThirdCard)
                                    if (gottenCard.value != TCard.Value.undefined && gottenCard.rank >= TCard.Rank.jack
                                            && (cardToPlay.value == TCard.Value.undefined || gottenCard.rank > cardToPlay.rank)) {
                                        cardToPlay = gottenCard
                                    }
                                }
                            }
                        }
                    }
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank >= TCard.Rank.jack) {
                        return cardToPlay
                    }
                }

                // nbTables is the number of remaining tricks, after this one, not taken by the
                // declarer's counted trumps.
                var nbTables = round.numOfCardsInHand - pli - 1 - nbTotalAtouts
                // Once the declarer's long suit has been followed at least 3 times and the bid is
                // below guardWithout, an honour from another suit is placed if it cannot survive
                // the long suit's run.
                if (playerData.nPreneurLongue != TCard.Suit.undefined && playerData.numOfTimesAttaquantAFournit[playerData.nPreneurLongue.value] >= 3
                        && round.declarerBid < TBid.guardWithout) {
                    var cardLongue = TCard(TCard.Value.undefined)
                    for (nCoul in TCard.Suit.allColorValues()) {
                        if (nCoul != playerSavedData.nPreneurCouleurRestante && nCoul != playerData.nPreneurLongue) {
                            val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                            if (playerGottenCard.value != TCard.Value.undefined && playerGottenCard.rank >= TCard.Rank.jack
                                    && (cardLongue.value == TCard.Value.undefined || playerGottenCard.rank > cardLongue.rank)) {
                                cardLongue = playerGottenCard
                            }
                        }
                    }
                    if (cardLongue.value != TCard.Value.undefined && cardLongue.rank >= TCard.Rank.jack) {
                        var nPlySignal = TPlayer.NoPosition.undefined
                        var bSignal = false
                        var nNbDefCoupe = 0
                        for (nPly in allPlayers) {
                            if (playerData.joueurType[nPly.value] != JoueurType.defense) {
                                continue
                            }
                            if (playerData.signalDefenseAnnonceHonneurMajeur[playerData.nPreneurLongue.value][nPly.value]) {
                                nPlySignal = nPly
                                bSignal = true
                            }
                            if (nPly == player || !playerData.playerCoupe[playerData.nPreneurLongue.value][nPly.value]) {
                                continue
                            }
                            nNbDefCoupe++
                        }
                        val nbTablesMax: Int
                        // When every other defender cuts the long suit, or it has no cards
                        // outside, nbTables is reduced by the cards outside that this player does
                        // not hold. Otherwise the count depends on how many defenders cut the long
                        // suit and on a partner's honour signal.
                        if (nNbDefCoupe != round.numOfPlayers - 2 && playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value] != 0) {
                            if (nNbDefCoupe == round.numOfPlayers - 3) {
                                val nbDehorsLongue = playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value]
                                if (nbDehorsLongue >= nbTables) {
                                    var n = when (nbDehorsLongue) {
                                        // When 2 to 4 long-suit cards remain outside, one table is
                                        // subtracted. The result is never negative.
                                        2, 3, 4 -> nbTables - 1
                                        else -> nbTables
                                    }
                                    if (n < 0) {
                                        n = 0
                                    }
                                    nbTablesMax = n
                                } else {
                                    nbTablesMax = nbTables
                                }
                            } else if (!bSignal || nPlySignal == TPlayer.NoPosition.undefined) {
                                nbTablesMax = nbTables
                            } else {
                                val oKingCard = TCard(playerData.nPreneurLongue, TCard.Rank.king)
                                val oQueenCard = TCard(playerData.nPreneurLongue, TCard.Rank.queen)
                                val n = if (playerData.playerHasCard[nPlySignal.value][oKingCard.value.value] && !isCardPlayed[oQueenCard.value.value]
                                        || playerData.playerHasCard[nPlySignal.value][oQueenCard.value.value] && !isCardPlayed[oKingCard.value.value]
                                        || !playerData.playerHasCard[nPlySignal.value][oKingCard.value.value] && !playerData.playerHasCard[nPlySignal.value][oQueenCard.value.value]
                                        && !isCardPlayed[oKingCard.value.value] && !isCardPlayed[oQueenCard.value.value]) {
                                    nbTables - 1
                                } else {
                                    nbTables
                                }
                                nbTablesMax = nbTables
                                nbTables = if (n >= 0) n else 0
                            }
                        } else {
                            val nbExternes = playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value] - strategyPlayCard.numOfPlayerCardsInCouleur(playerData.nPreneurLongue)
                            val n = nbTables - (if (nbExternes < 0) 0 else nbExternes)
                            nbTablesMax = nbTables
                            nbTables = if (n >= 0) n else 0
                        }
                        var bHonneurDehors = false
                        // Checks whether a queen or cavalier of the long suit is still outside.
                        // The king is skipped, and the loop stops below the cavalier.
                        for (nRang in TCard.Rank.allDescendingValues()) {
                            if (nRang != TCard.Rank.king) {
                                if (nRang < TCard.Rank.cavalier) {
                                    break
                                }
                                val oCard = TCard(playerData.nPreneurLongue, nRang)
                                if (!hasPlayerGotCard(oCard) && !isCardPlayed[oCard.value.value]) {
                                    bHonneurDehors = true
                                }
                            }
                        }
                        // When no table is left, or this player is not master and the higher cards
                        // outside at least match the tables, the honour is placed.
                        if (nbTables == 0 || (if (!bHonneurDehors)
                                    !playerData.isMaitreDansLaCouleur[cardLongue.suit.value] && getNumOfCouleurSuperieurCardsDehors(cardLongue) >= nbTables
                                else
                                    !playerData.isMaitreDansLaCouleur[cardLongue.suit.value] && getNumOfCouleurSuperieurCardsDehors(cardLongue) >= nbTablesMax)) {
                            return cardLongue
                        }
                    }
                }

                // With 2 or more cut suits and trumps with the attack, a card of jack or below is
                // given from a suit that is cut or not mastered. It is the last such card in
                // playerRemainingCards.
                if (!playerData.isAttaqueAtoutsEpuises && nNbCouleursCoupees >= 2) {
                    for (nCoul in playerData.couleursTrieesParLongueur) {
                        if (bIgnoreTenue || !defenseTenueAnnoncee(nCoul)) {
                            val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                            if (playerGottenCard.value != TCard.Value.undefined && playerGottenCard.rank <= TCard.Rank.jack
                                    && (playerData.attaqueCoupe[nCoul.value] || !playerData.isMaitreDansLaCouleur[nCoul.value])) {
                                for (oCard in playerRemainingCards.reversed()) {
                                    if (!oCard.isTrump() && oCard.suit == nCoul) {
                                        return oCard
                                    }
                                }
                            }
                        }
                    }
                }

                //-- Couleurs jamais jouees ou j'ai une sequence d'honneurs
                for (nCoul in TCard.Suit.allColorValues()) {
                    // An unopened suit with a run of 3 or more, or 3 or more cards with two
                    // touching honours, gives up the top of the touching pair. A long K-Q suit is
                    // kept early on (see the `< 5 || pli > 7` test).
                    if ((bIgnoreTenue || !defenseTenueAnnoncee(nCoul))
                            && playerData.numOfPlisInCouleur[nCoul.value] == 0
                            && (round.declarerBid >= TBid.guardWithout || playerData.numOfChienCardsInCouleur[nCoul.value] <= 2)
                            && (playerData.sequenceMaxInCouleur[nCoul.value] >= 3
                                    || playerData.numOfCardsInCouleur[nCoul.value] >= 3
                                    && playerData.hasCardInCouleur[nCoul.value][TCard.Rank.king.value]
                                    && playerData.hasCardInCouleur[nCoul.value][TCard.Rank.queen.value]
                                    || playerData.numOfCardsInCouleur[nCoul.value] >= 3
                                    && playerData.hasCardInCouleur[nCoul.value][TCard.Rank.queen.value]
                                    && playerData.hasCardInCouleur[nCoul.value][TCard.Rank.cavalier.value]
                                    || playerData.numOfCardsInCouleur[nCoul.value] >= 3
                                    && playerData.hasCardInCouleur[nCoul.value][TCard.Rank.cavalier.value]
                                    && playerData.hasCardInCouleur[nCoul.value][TCard.Rank.jack.value])) {
                        val oKingCard = TCard(nCoul, TCard.Rank.king)
                        val oQueenCard = TCard(nCoul, TCard.Rank.queen)
                        val oCavalierCard = TCard(nCoul, TCard.Rank.cavalier)
                        val oJackCard = TCard(nCoul, TCard.Rank.jack)
                        if (playerData.hasCardInCouleur[nCoul.value][TCard.Rank.king.value]
                                && playerData.hasCardInCouleur[nCoul.value][TCard.Rank.queen.value]
                                && !isCardPlayed[oKingCard.value.value]
                                && (playerData.numOfCardsInCouleur[nCoul.value] < 5 || pli > 7 || nNbCouleurSansCarteForteAttaqueCoupe < 2)) {
                            return oKingCard
                        }
                        if (playerData.hasCardInCouleur[nCoul.value][TCard.Rank.queen.value]
                                && playerData.hasCardInCouleur[nCoul.value][TCard.Rank.cavalier.value]
                                && !isCardPlayed[oQueenCard.value.value]) {
                            return oQueenCard
                        }
                        if (playerData.hasCardInCouleur[nCoul.value][TCard.Rank.cavalier.value]
                                && playerData.hasCardInCouleur[nCoul.value][TCard.Rank.jack.value]
                                && !isCardPlayed[oCavalierCard.value.value]) {
                            return oCavalierCard
                        }
                        if (playerData.hasCardInCouleur[nCoul.value][TCard.Rank.jack.value]
                                && playerData.hasCardInCouleur[nCoul.value][TCard.Rank.ten.value]
                                && !isCardPlayed[oJackCard.value.value]) {
                            return oJackCard
                        }
                        if (playerData.sequenceMaxInCouleur[nCoul.value] >= 3) {
                            var sequenceCard = strategyPlayCard.playPlusHautHonneurCouleurCard(nCoul)
                            if (sequenceCard.value != TCard.Value.undefined && sequenceCard.rank >= TCard.Rank.jack) {
                                // Walks down from the top honour to the head of the longest run.
                                while (sequenceCard.rank > playerData.sequenceMaxRangInCouleur[nCoul.value]) {
                                    sequenceCard = strategyPlayCard.playCouleurInferieurCard(sequenceCard)
                                    if (sequenceCard.value == TCard.Value.undefined) {
                                        break
                                    }
                                }
                                if (sequenceCard.value != TCard.Value.undefined && sequenceCard.rank >= TCard.Rank.jack) {
                                    return sequenceCard
                                }
                            }
                        }
                    }
                }

                //-- Couleurs coupees par la defense
                var cardDefenseCoupe = TCard(TCard.Value.undefined)
                for (nCoul in TCard.Suit.allColorValues()) {
                    // Suits the defense cuts, already opened, not led by the declarer while cards
                    // are outside, and not the fourth suit. A king from these is never used.
                    if (playerData.numOfPlisInCouleur[nCoul.value] != 0
                            && playerData.defenseCoupe[nCoul.value]
                            && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul))
                            && (playerData.numOfCardsInCouleurDehors[nCoul.value] <= 0 || !playerData.couleurEntameeParPreneur[nCoul.value])
                            && (!playerData.signalDefenseSurJeuAttaquantDescendant[nCoul.value][player.value] || playerData.numOfCardsInCouleurDehors[nCoul.value] <= 0)
                            && (playerData.nPreneur4emeCouleur == TCard.Suit.undefined || nCoul != playerData.nPreneur4emeCouleur)) {
                        val playerGottenCard = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                        if (playerGottenCard.value != TCard.Value.undefined && playerGottenCard.rank >= TCard.Rank.jack
                                && (cardDefenseCoupe.value == TCard.Value.undefined || playerGottenCard.rank > cardDefenseCoupe.rank)
                                && playerGottenCard.rank != TCard.Rank.king) {
                            cardDefenseCoupe = playerGottenCard
                        }
                    }
                }
                if (cardDefenseCoupe.value != TCard.Value.undefined && cardDefenseCoupe.rank >= TCard.Rank.jack) {
                    return cardDefenseCoupe
                }

                // Touching honour pairs in any suit other than the declarer's long suit. The
                // higher card of each pair is given.
                for (nCoul in TCard.Suit.allColorValues()) {
                    if ((bIgnoreTenue || !defenseTenueAnnoncee(nCoul)) && (playerData.nPreneurLongue == TCard.Suit.undefined || nCoul != playerData.nPreneurLongue)) {
                        val oKingCard = TCard(nCoul, TCard.Rank.king)
                        val oQueenCard = TCard(nCoul, TCard.Rank.queen)
                        if (hasPlayerGotCard(oKingCard) && !isCardPlayed[oKingCard.value.value]
                                && hasPlayerGotCard(oQueenCard) && !isCardPlayed[oQueenCard.value.value]
                                && (playerData.numOfCardsInCouleur[nCoul.value] < 5 || pli > 7 || nNbCouleurSansCarteForteAttaqueCoupe < 2)) {
                            return oKingCard
                        }
                        val oCavalierCard = TCard(nCoul, TCard.Rank.cavalier)
                        if (hasPlayerGotCard(oQueenCard) && !isCardPlayed[oQueenCard.value.value]
                                && hasPlayerGotCard(oCavalierCard) && !isCardPlayed[oCavalierCard.value.value]) {
                            return oQueenCard
                        }
                        val oJackCard = TCard(nCoul, TCard.Rank.jack)
                        if (hasPlayerGotCard(oCavalierCard) && !isCardPlayed[oCavalierCard.value.value]
                                && hasPlayerGotCard(oJackCard) && !isCardPlayed[oJackCard.value.value]) {
                            return oCavalierCard
                        }
                        val oTenCard = TCard(nCoul, TCard.Rank.ten)
                        if (hasPlayerGotCard(oJackCard) && !isCardPlayed[oJackCard.value.value]
                                && hasPlayerGotCard(oTenCard) && !isCardPlayed[oTenCard.value.value]) {
                            return oJackCard
                        }
                    }
                }

                //-- Couleurs jamais jouees
                var cardOuverture = TCard(TCard.Value.undefined)
                for (nCoul in TCard.Suit.allColorValues()) {
                    if ((bIgnoreTenue || !defenseTenueAnnoncee(nCoul))
                            && playerData.numOfPlisInCouleur[nCoul.value] == 0
                            && (playerData.nPreneur4emeCouleur == TCard.Suit.undefined || nCoul != playerData.nPreneur4emeCouleur)) {
                        val honnorCard: TCard
                        // In an unopened suit with more than 3 cards, not master, the top honour
                        // is given only when the suit is very long (7 or more), it is late (pli 12
                        // or more), or the higher cards outside outnumber this player's cards. Two
                        // other conditions on the counts above can also allow it.
                        if (playerData.numOfCardsInCouleur[nCoul.value] > 3 && playerData.numOfChienCardsInCouleur[nCoul.value] < 3) {
                            if (!playerData.isMaitreDansLaCouleur[nCoul.value]) {
                                val maitreCard = strategyPlayCard.playPlusHautHonneurCouleurCard(nCoul)
                                if (maitreCard.value != TCard.Value.undefined
                                        && (playerData.numOfCardsInCouleur[nCoul.value] >= 7 || pli >= 12 || nNbCouleurSansCarteForteAttaqueCoupe == 0
                                                || nNbDefAtEpuise < 1 || getNumOfCouleurSuperieurCardsDehors(maitreCard) >= strategyPlayCard.numOfPlayerCardsInCouleur(nCoul))
                                        && (cardOuverture.value == TCard.Value.undefined || maitreCard.rank > cardOuverture.rank)) {
                                    cardOuverture = maitreCard
                                }
                                continue
                            }
                            if (playerData.numOfCardsInCouleur[nCoul.value] >= 5 && pli <= 7 && nNbCouleurSansCarteForteAttaqueCoupe >= 2) {
                                continue
                            }
                            val maitreCard = strategyPlayCard.playPlusHautHonneurCouleurCard(nCoul)
                            if (maitreCard.value == TCard.Value.undefined) {
                                continue
                            }
                            honnorCard = strategyPlayCard.playCouleurInferieurCard(maitreCard)
                            if (honnorCard.value == TCard.Value.undefined || honnorCard.rank < TCard.Rank.jack
                                    || cardOuverture.value != TCard.Value.undefined && honnorCard.rank <= cardOuverture.rank) {
                                continue
                            }
                        } else if (playerData.isMaitreDansLaCouleur[nCoul.value]) {
                            val maitreCard = strategyPlayCard.playPlusHautHonneurCouleurCard(nCoul)
                            if (maitreCard.value == TCard.Value.undefined) {
                                continue
                            }
                            honnorCard = strategyPlayCard.playCouleurInferieurCard(maitreCard)
                            // When master, only the card just below it is given, and only if it is
                            // a jack or a cavalier.
                            if (honnorCard.value == TCard.Value.undefined || honnorCard.rank < TCard.Rank.jack
                                    || honnorCard.rank >= TCard.Rank.queen
                                    || cardOuverture.value != TCard.Value.undefined && honnorCard.rank <= cardOuverture.rank) {
                                continue
                            }
                        } else {
                            honnorCard = strategyPlayCard.playPlusHautHonneurCouleurCard(nCoul)
                            if (honnorCard.value == TCard.Value.undefined || honnorCard.rank >= TCard.Rank.queen
                                    || cardOuverture.value != TCard.Value.undefined && honnorCard.rank <= cardOuverture.rank) {
                                continue
                            }
                        }
                        cardOuverture = honnorCard
                    }
                }
                if (cardOuverture.value != TCard.Value.undefined && cardOuverture.rank >= TCard.Rank.jack) {
                    return cardOuverture
                }
            }
            //-----------------------------------------------------------------
            //-- MAITRE dans la couleur
            //-----------------------------------------------------------------
            if (bMaitreAttaqueCoupe && nMaitreAttaqueCoupe != TCard.Suit.undefined) {
                val cardToPlay = strategyPlayCard.playPlusBasseCouleurCard(nMaitreAttaqueCoupe)
                if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank < TCard.Rank.jack)
                    return cardToPlay
            }
            //-----------------------------------------------------------------
            //-- Bruler la couleur restante du preneur
            //-----------------------------------------------------------------
            if (playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined) {
                val cardToPlay = strategyPlayCard.playPlusBasseCouleurCard(playerSavedData.nPreneurCouleurRestante)
                if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank < TCard.Rank.jack) {
                    var nbAtouts: Int
                    if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                        //--Compter les atouts de la poignee du preneur pas encore joues
                        nbAtouts = 0
                        for (nValAtout in TCard.TrumpRank.allDescendingValues()) {
                            val oAtout = TCard(nValAtout)
                            if (!isCardPlayed[oAtout.value.value]) {
                                if (round.isCardInHandful(round.declarer, oAtout.value)) {
                                    nbAtouts++
                                }
                            }
                        }
                    }
                    else if (!playerData.isAttaqueAtoutsEpuises) {
                        nbAtouts = 1
                    }
                    else {
                        nbAtouts = 0
                    }

                    var nNbDefAtEpuiseRestant = 0
                    for (nPly in allPlayers) {
                        if (playerData.joueurType[nPly.value] == JoueurType.defense && nPly != player && !playerData.isAtoutsEpuises[nPly.value]) {
                            nNbDefAtEpuiseRestant++
                        }
                    }
                    // When a single partner holds trumps, the trumps outside beyond the tricks
                    // left raise the declarer trump count.
                    var numTables = if (nNbDefAtEpuiseRestant == 1 && playerData.numOfAtoutsCardsDehors > (round.numOfCardsInHand - pli - 1) && (playerData.numOfAtoutsCardsDehors - (round.numOfCardsInHand - pli - 1) > nbAtouts)) {
                        playerData.numOfAtoutsCardsDehors - (round.numOfCardsInHand - pli - 1)
                    }
                    else {
                        nbAtouts
                    }
                    // Guards needed = tricks left after this one minus the declarer's trumps. For
                    // example, 18 cards, pli 12 and 2 trumps give 3.
                    numTables = round.numOfCardsInHand - pli - 1 - numTables
                    val numCarteCouleurRestante = strategyPlayCard.numOfPlayerCardsInCouleur(playerSavedData.nPreneurCouleurRestante)
                    val gottenCard = strategyPlayCard.playPlusBasHonneurCouleurCard(playerSavedData.nPreneurCouleurRestante)
                    if (gottenCard.value != TCard.Value.undefined) {
                        val nbPlus1 = getNumOfCouleurSuperieurCardsDehors(gottenCard) + 1
                        if (numTables < nbPlus1) {
                            numTables = nbPlus1
                        }
                    }
                    // When every card outside is above this player's top card, nothing needs
                    // guarding.
                    if (getNumOfCouleurSuperieurCardsDehors(strategyPlayCard.playPlusHauteCouleurCard(playerSavedData.nPreneurCouleurRestante)) == playerData.numOfCardsInCouleurDehors[playerSavedData.nPreneurCouleurRestante.value]) {
                        numTables = 0
                    }
                    // With a single card, not master, the card may be discarded only when every
                    // other defender cuts the suit and the defense is out of trumps.
                    if (!playerData.isMaitreDansLaCouleur[playerSavedData.nPreneurCouleurRestante.value] && strategyPlayCard.numOfPlayerCardsInCouleur(playerSavedData.nPreneurCouleurRestante) == 1) {
                        var bPartir = true
                        for (nPly in allPlayers) {
                            if (playerData.joueurType[nPly.value] == JoueurType.defense && nPly != player && !playerData.playerCoupe[playerSavedData.nPreneurCouleurRestante.value][nPly.value]) {
                                bPartir = false
                                break
                            }
                        }
                        if (!playerData.isDefenseAtoutsEpuises || !bPartir) {
                            numTables = 0
                        }
                    }

                    if (numCarteCouleurRestante > numTables) {
                        return cardToPlay
                    }
                }
            }
            //----------------------
            //-- Defausse dans la couleur longue du preneur
            //----------------------
            if (playerData.nPreneurLongue != TCard.Suit.undefined) {
                // Short (at most 3) holding in the declarer's long suit with no honour above the
                // jack. The low card goes if the low cards outnumber the cards outside, or are too
                // few to guard anyway.
                if (strategyPlayCard.numOfPlayerCardsInCouleur(playerData.nPreneurLongue) <= 3
                        && playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value] > 0
                        && !playerData.attaqueCoupe[playerData.nPreneurLongue.value] && (bIgnoreTenue || !defenseTenueAnnoncee(playerData.nPreneurLongue) || defausseCarteBasseSurTenue(playerData.nPreneurLongue)) && (playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined || (playerData.nPreneurLongue != playerSavedData.nPreneurCouleurRestante))) {
                    var cardToPlay = strategyPlayCard.playPlusHauteCouleurCard(playerData.nPreneurLongue)
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank <= TCard.Rank.jack) {
                        val basseCard = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurLongue)
                        if (basseCard.value != TCard.Value.undefined && basseCard.rank < TCard.Rank.jack) {
                            val gottenCard = strategyPlayCard.playPlusBasHonneurCouleurCard(playerData.nPreneurLongue)
                            if (gottenCard.value == TCard.Value.undefined) {
                                cardToPlay = strategyPlayCard.playCouleurInferieurCard(TCard(playerData.nPreneurLongue, TCard.Rank.jack))
                                if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(playerData.nPreneurLongue) > playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value])
                                    || (strategyPlayCard.numOfPlayerCartesBassesInCouleur(playerData.nPreneurLongue) < getNumOfCouleurSuperieurCardsDehors(cardToPlay))
                                ) {
                                    return basseCard
                                }
                            }
                        }
                    }
                }
            }
            //----------------------
            //-- Defausse dans les couleurs courtes (<=3)
            //----------------------
            val allSuitsSorted = TCard.Suit.allColorValues()
            // The suits are sorted by sorterForSuitByLPlusHauteCarte. The loops below prefer the
            // first suit in that order, and the reversed loops prefer the last.
            allSuitsSorted.sortWith(sorterForSuitByLPlusHauteCarte())
            //-- Couleurs entamees par le preneur d'abord
            for (nCoul in allSuitsSorted) {
                // Short suits the declarer has led come first.
                if (strategyPlayCard.numOfPlayerCardsInCouleur(nCoul) <= 3 && playerData.couleurEntameeParPreneur[nCoul.value] && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul) || defausseCarteBasseSurTenue(nCoul)) && (playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined || (nCoul != playerSavedData.nPreneurCouleurRestante)) && !playerData.isMaitreDansLaCouleur[nCoul.value] && playerData.numOfCardsInCouleurDehors[nCoul.value] > 0
                        && !playerData.attaqueCoupe[nCoul.value]) {
                    var cardToPlay = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank <= TCard.Rank.jack) {
                        val basseCard = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                        if (basseCard.value != TCard.Value.undefined && basseCard.rank < TCard.Rank.jack) {
                            cardToPlay = strategyPlayCard.playPlusBasHonneurCouleurCard(nCoul)
                            if (cardToPlay.value == TCard.Value.undefined) {
                                cardToPlay = strategyPlayCard.playCouleurInferieurCard(TCard(nCoul, TCard.Rank.jack))
                                if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) > playerData.numOfCardsInCouleurDehors[nCoul.value])
                                        || (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) <= getNumOfCouleurSuperieurCardsDehors(cardToPlay))
                                ) {
                                    return basseCard
                                }
                            }
                        }
                    }
                }
            }
            //-- Les autres
            for (nCoul in allSuitsSorted) {
                if (strategyPlayCard.numOfPlayerCardsInCouleur(nCoul) <= 3
                    && playerData.numOfCardsInCouleurDehors[nCoul.value] > 0
                    && !playerData.attaqueCoupe[nCoul.value] && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul) || defausseCarteBasseSurTenue(nCoul))
                    && (playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined || (nCoul != playerSavedData.nPreneurCouleurRestante))
                    && !playerData.isMaitreDansLaCouleur[nCoul.value]) {
                    val cardToPlay = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank < TCard.Rank.jack) {
                        val gottenCard = strategyPlayCard.playPlusBasHonneurCouleurCard(nCoul)
                        if (gottenCard.value == TCard.Value.undefined) {
                            val inferieurCard = strategyPlayCard.playCouleurInferieurCard(TCard(nCoul, TCard.Rank.jack))
                            if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) > playerData.numOfCardsInCouleurDehors[nCoul.value])
                                    || (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) <= getNumOfCouleurSuperieurCardsDehors(inferieurCard))
                            ) {
                                return cardToPlay
                            }
                        }
                    }
                }
            }
            for (nCoul in allSuitsSorted) {

                if (strategyPlayCard.numOfPlayerCardsInCouleur(nCoul) <= 3 && playerData.numOfCardsInCouleurDehors[nCoul.value] > 0
                        && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul) || defausseCarteBasseSurTenue(nCoul)) && (playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined || (nCoul != playerSavedData.nPreneurCouleurRestante))
                        && !playerData.isMaitreDansLaCouleur[nCoul.value]) {
                    val cardToPlay = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank < TCard.Rank.jack) {
                        val gottenCard = strategyPlayCard.playPlusBasHonneurCouleurCard(nCoul)
                        if (gottenCard.value == TCard.Value.undefined) {
                            val basseCard = strategyPlayCard.playCouleurInferieurCard(TCard(nCoul, TCard.Rank.jack))
                            if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) > playerData.numOfCardsInCouleurDehors[nCoul.value])
                                    || (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) <= getNumOfCouleurSuperieurCardsDehors(basseCard))
                            ) {
                                return cardToPlay
                            }
                        }
                    }
                }
            }
            //--------------------
            //--Fausse defausse de couleur coupee par l'attaque ou coupe probable du preneur
            //--------------------
            if (bRecursive && !playerData.isAttaqueAtoutsEpuises) {
                // The nested call disables recursion, so it runs at most one level deep. Its
                // result only decides whether the false discard below is tried; the card itself is
                // not used.
                val oCardRes = playDefenseDefausseCard(true, true, false, false)
                if (oCardRes.value != TCard.Value.undefined) {
                    val sortedColorLPHC = TCard.Suit.allColorValues()
                    sortedColorLPHC.sortWith(sorterForSuitByLPlusHauteCarte())
                    for (nCoul in sortedColorLPHC) {
                        // A low card from a short suit the attack cuts, or the declarer's probable
                        // cut suit, passes as a fake void.
                        if (playerData.numOfCardsInCouleurDehors[nCoul.value] > 0 && ((playerData.attaqueCoupe[nCoul.value] || (playerData.nPreneurCoupeProbable != TCard.Suit.undefined && nCoul == playerData.nPreneurCoupeProbable)) && playerData.numOfCardsInCouleur[nCoul.value] <= 3 && (playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined || (nCoul != playerSavedData.nPreneurCouleurRestante)))) {
                            val cardToPlay = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                            if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank < TCard.Rank.jack) {
                                val gottenCard = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                                if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank < TCard.Rank.jack) {
                                    return gottenCard
                                }
                            }
                        }
                    }
                }
            }
            //--------------------
            //--Fausse defausse de couleur entamee par le preneur
            //--------------------
            for (nCoul in allSuitsSorted) {
                if (playerData.couleurEntameeParPreneur[nCoul.value]
                        && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul) || defausseCarteBasseSurTenue(nCoul))
                        && (playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined || (nCoul != playerSavedData.nPreneurCouleurRestante))
                        && (!playerData.couleurEntameeParPreneur[nCoul.value] || (!playerData.isMaitreDansLaCouleur[nCoul.value] || playerData.numOfCardsInCouleurDehors[nCoul.value] == 0))
                        && playerData.numOfCardsInCouleurDehors[nCoul.value] > 0
                        && !playerData.attaqueCoupe[nCoul.value]) {
                    val cardToPlay = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank <= TCard.Rank.jack) {
                        val basseCard = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                        if (basseCard.value != TCard.Value.undefined && basseCard.rank < TCard.Rank.jack) {
                            val gottenCard = strategyPlayCard.playPlusBasHonneurCouleurCard(nCoul)
                            if (gottenCard.value == TCard.Value.undefined || strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) > getNumOfCouleurSuperieurCardsDehors(strategyPlayCard.playPlusBasHonneurCouleurCard(nCoul))) {
                                return basseCard
                            }
                        }
                    }
                }
            }
            for (nCoul in allSuitsSorted) {
                if (playerData.numOfCardsInCouleurDehors[nCoul.value] > 0
                        && !playerData.attaqueCoupe[nCoul.value] && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul) || defausseCarteBasseSurTenue(nCoul)) && (playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined || (nCoul != playerSavedData.nPreneurCouleurRestante)) && (!playerData.couleurEntameeParPreneur[nCoul.value] || (!playerData.isMaitreDansLaCouleur[nCoul.value] || playerData.numOfCardsInCouleurDehors[nCoul.value] == 0))) {
                    val cardToPlay = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank < TCard.Rank.jack) {
                        val gottenCard = strategyPlayCard.playPlusBasHonneurCouleurCard(nCoul)
                        if (gottenCard.value == TCard.Value.undefined) {
                            return cardToPlay
                        }
                    }
                }
            }
            for (nCoul in allSuitsSorted.reversed()) {
                if (playerData.numOfCardsInCouleurDehors[nCoul.value] > 0
                        && !playerData.attaqueCoupe[nCoul.value] && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul) || defausseCarteBasseSurTenue(nCoul)) && (playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined || (nCoul != playerSavedData.nPreneurCouleurRestante)) && (!playerData.couleurEntameeParPreneur[nCoul.value] || (!playerData.isMaitreDansLaCouleur[nCoul.value] || playerData.numOfCardsInCouleurDehors[nCoul.value] == 0))) {
                    val cardToPlay = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    // The card is discarded only when the low cards still outnumber the higher
                    // cards outside the lowest honour, so that honour stays guarded.
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank < TCard.Rank.jack && (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) > getNumOfCouleurSuperieurCardsDehors(strategyPlayCard.playPlusBasHonneurCouleurCard(nCoul)))) {
                        //-- Je peux garder une table
                        return cardToPlay
                    }
                }
            }
            //--------------------
            //--Defausser des petits
            //--------------------
            for (nCoul in allSuitsSorted) {
                if (playerData.numOfCardsInCouleurDehors[nCoul.value] > 0
                        && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul) || defausseCarteBasseSurTenue(nCoul)) && (playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined || (nCoul != playerSavedData.nPreneurCouleurRestante))
                        && !playerData.couleurEntameeParPreneur[nCoul.value]) {
                    val cardToPlay = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank < TCard.Rank.jack && (strategyPlayCard.playPlusBasHonneurCouleurCard(nCoul).value == TCard.Value.undefined)) {
                        return cardToPlay
                    }
                }
            }
            for (nCoul in allSuitsSorted.reversed()) {
                if (playerData.numOfCardsInCouleurDehors[nCoul.value] > 0
                        && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul) || defausseCarteBasseSurTenue(nCoul)) && (playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined || (nCoul != playerSavedData.nPreneurCouleurRestante))
                        && !playerData.couleurEntameeParPreneur[nCoul.value]) {
                    val cardToPlay = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank < TCard.Rank.jack && (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) > getNumOfCouleurSuperieurCardsDehors(strategyPlayCard.playPlusBasHonneurCouleurCard(nCoul)))) {
                        return cardToPlay
                    }
                }
            }
            for (nCoul in allSuitsSorted) {
                if (playerData.numOfCardsInCouleurDehors[nCoul.value] > 0
                        && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul) || defausseCarteBasseSurTenue(nCoul)) && (playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined || (nCoul != playerSavedData.nPreneurCouleurRestante))
                        && !playerData.isMaitreDansLaCouleur[nCoul.value]) {
                    val cardToPlay = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank < TCard.Rank.jack && (strategyPlayCard.playPlusBasHonneurCouleurCard(nCoul).value == TCard.Value.undefined)) {
                        return cardToPlay
                    }
                }
            }
            for (nCoul in allSuitsSorted.reversed()) {
                if (playerData.numOfCardsInCouleurDehors[nCoul.value] > 0
                        && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul) || defausseCarteBasseSurTenue(nCoul)) && (playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined || (nCoul != playerSavedData.nPreneurCouleurRestante))
                        && !playerData.isMaitreDansLaCouleur[nCoul.value]) {
                    val cardToPlay = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank < TCard.Rank.jack && (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) > getNumOfCouleurSuperieurCardsDehors(strategyPlayCard.playPlusBasHonneurCouleurCard(nCoul)))) {
                        return cardToPlay
                    }
                }
            }
            //-----------------------------------------------------------------
            //-- Nombre de tables restantes
            //-----------------------------------------------------------------
            var nbAtouts: Int
            // Same trump count as in the burning step above, recomputed because that block may not
            // have run.
            if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                //--Compter les atouts de la poignee du preneur pas encore joues
                nbAtouts = 0
                for (nValAtout in TCard.TrumpRank.allDescendingValues()) {
                    val oAtout = TCard(nValAtout)
                    if (!isCardPlayed[oAtout.value.value]) {
                        if (round.isCardInHandful(round.declarer, oAtout.value)) {
                            nbAtouts++
                        }
                    }
                }
            } else if (!playerData.isAttaqueAtoutsEpuises) {
                nbAtouts = 1
            } else {
                nbAtouts = 0
            }
            var nNbDefAtEpuiseRestant = 0
            for (nPly in allPlayers) {
                if (playerData.joueurType[nPly.value] == JoueurType.defense && nPly != player && !playerData.isAtoutsEpuises[nPly.value]) {
                    nNbDefAtEpuiseRestant++
                }
            }
            if (nNbDefAtEpuiseRestant == 1 && playerData.numOfAtoutsCardsDehors > round.numOfCardsInHand - pli - 1) {
                if (playerData.numOfAtoutsCardsDehors - (round.numOfCardsInHand - pli - 1) > nbAtouts) {
                    nbAtouts = playerData.numOfAtoutsCardsDehors - (round.numOfCardsInHand - pli - 1)
                }
            }
            // numTables: tricks left after this one that are not taken by declarer trumps.
            var numTables = round.numOfCardsInHand - pli - 1 - nbAtouts
            for (nCoul in allSuitsSorted.reversed()) {
                if (playerData.numOfCardsInCouleurDehors[nCoul.value] > 0
                        && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul) || defausseCarteBasseSurTenue(nCoul))
                        && (playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined || nCoul != playerSavedData.nPreneurCouleurRestante || numTables == 0)
                        && (!playerData.couleurEntameeParPreneur[nCoul.value] || !playerData.isMaitreDansLaCouleur[nCoul.value]
                                || playerData.numOfCardsInCouleurDehors[nCoul.value] == 0
                                || strategyPlayCard.numOfPlayerCardsInCouleur(nCoul) > numTables)) {
                    val cardToPlay = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank < TCard.Rank.jack
                            && (strategyPlayCard.playPlusBasHonneurCouleurCard(nCoul).value == TCard.Value.undefined
                                    || strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) > getNumOfCouleurSuperieurCardsDehors(strategyPlayCard.playPlusBasHonneurCouleurCard(nCoul)))) {
                        return cardToPlay
                    }
                }
            }
            for (nCoul in allSuitsSorted.reversed()) {
                if (playerData.numOfCardsInCouleurDehors[nCoul.value] > 0
                        && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul) || defausseCarteBasseSurTenue(nCoul))
                        && (playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined || nCoul != playerSavedData.nPreneurCouleurRestante || numTables == 0)
                        && (!playerData.couleurEntameeParPreneur[nCoul.value] || !playerData.isMaitreDansLaCouleur[nCoul.value]
                                || playerData.numOfCardsInCouleurDehors[nCoul.value] == 0
                                || strategyPlayCard.numOfPlayerCardsInCouleur(nCoul) > numTables)) {
                    val cardToPlay = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank < TCard.Rank.jack) {
                        return cardToPlay
                    }
                }
            }
            if (playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined) {
                val cardToPlay = strategyPlayCard.playPlusBasseCouleurCard(playerSavedData.nPreneurCouleurRestante)
                if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank < TCard.Rank.jack) {
                    var nNbDefNonCoupe = 0
                    for (nPly in allPlayers) {
                        if (playerData.joueurType[nPly.value] == JoueurType.defense && nPly != player && !playerData.playerCoupe[playerSavedData.nPreneurCouleurRestante.value][nPly.value]) {
                            nNbDefNonCoupe++
                        }
                    }
                    val numCarteCouleurRestante = strategyPlayCard.numOfPlayerCardsInCouleur(playerSavedData.nPreneurCouleurRestante)
                    val nbSuperieursDehors = getNumOfCouleurSuperieurCardsDehors(strategyPlayCard.playPlusHauteCouleurCard(playerSavedData.nPreneurCouleurRestante))
                    if (!playerData.isMaitreDansLaCouleur[playerSavedData.nPreneurCouleurRestante.value]) {
                        // Not master: the guards needed become (numTables-1) per non-cutting
                        // partner, minus the higher cards outside, plus one. For example, 2
                        // partners, 4 tables and 1 higher card give 2*3-1+1 = 6.
                        numTables--
                        numTables = nNbDefNonCoupe * numTables - nbSuperieursDehors + 1
                    }
                    //-- S'il a des basses cartes alors je rajoute la sequence de chez moi
                    val gottenCard = strategyPlayCard.playPlusBasHonneurCouleurCard(playerSavedData.nPreneurCouleurRestante)
                    if (gottenCard.value != TCard.Value.undefined) {
                        val nbPlus1 = getNumOfCouleurSuperieurCardsDehors(gottenCard) + 1
                        if (numTables < nbPlus1) {
                            numTables = nbPlus1
                        }
                    }
                    if (numCarteCouleurRestante > numTables) {
                        return cardToPlay
                    }
                }
            }
            for (nPly in remainingPlayers) {
                if (playerData.joueurType[nPly.value] == JoueurType.defense) {
                    val bAtoutsEpuises = playerData.isAtoutsEpuises[nPly.value]
                }
            }
            // True when the trumps outside cover every remaining round. For example, with one
            // armed partner, attack trumps left, 18 cards and pli 14, (18-14)*2-1 = 7 trumps are
            // needed.
            val bAssezAtouts = when (nNbDefAtEpuiseRestant) {
                1 -> if (playerData.isAttaqueAtoutsEpuises)
                        playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli
                    else
                        playerData.numOfAtoutsCardsDehors >= (round.numOfCardsInHand - pli) * 2 - 1
                2 -> if (playerData.isAttaqueAtoutsEpuises)
                        playerData.numOfAtoutsCardsDehors >= (round.numOfCardsInHand - pli) * 2 - 1
                    else
                        playerData.numOfAtoutsCardsDehors >= (round.numOfCardsInHand - pli) * 3 - 2
                else -> false
            }
            var cardToPlay = TCard(TCard.Value.undefined)
            // In that case, the lowest-ranked card over all suits is given, because no honour can
            // be saved anyway.
            if (bAssezAtouts) {
                for (nCoul in allSuitsSorted.reversed()) {
                    val gottenCard = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    if (gottenCard.value != TCard.Value.undefined && (cardToPlay.value == TCard.Value.undefined || gottenCard.rank < cardToPlay.rank)) {
                        cardToPlay = gottenCard
                    }
                }
                if (cardToPlay.value != TCard.Value.undefined) {
                    return cardToPlay
                }
            }
            if (playerSavedData.nPreneurCouleurRestante != TCard.Suit.undefined) {
                for (nCoul in allSuitsSorted.reversed()) {
                    val gottenCard: TCard
                    if (nCoul != playerSavedData.nPreneurCouleurRestante) {
                        gottenCard = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                        if (gottenCard.value == TCard.Value.undefined || cardToPlay.value != TCard.Value.undefined && gottenCard.rank >= cardToPlay.rank) {
                            continue
                        }
                    } else {
                        // Guards to keep in the remaining suit, capped at the cards outside. When
                        // the defense is out of trumps, the trumps outside are taken away first.
                        var nbGarde = round.numOfCardsInHand - pli - 1
                        if (playerData.isDefenseAtoutsEpuises) {
                            nbGarde -= playerData.numOfAtoutsCardsDehors
                        }
                        if (nbGarde > playerData.numOfCardsInCouleurDehors[playerSavedData.nPreneurCouleurRestante.value]) {
                            nbGarde = playerData.numOfCardsInCouleurDehors[playerSavedData.nPreneurCouleurRestante.value]
                        }
                        if (strategyPlayCard.numOfPlayerCardsInCouleur(playerSavedData.nPreneurCouleurRestante) <= nbGarde) {
                            continue
                        }
                        gottenCard = strategyPlayCard.playPlusBasseCouleurCard(playerSavedData.nPreneurCouleurRestante)
                        if (gottenCard.value == TCard.Value.undefined || cardToPlay.value != TCard.Value.undefined && gottenCard.rank >= cardToPlay.rank) {
                            continue
                        }
                    }
                    cardToPlay = gottenCard
                }
                if (cardToPlay.value != TCard.Value.undefined) {
                    return cardToPlay
                }
            }
            for (nCoul in allSuitsSorted.reversed()) {
                var nbGardeHonneur = 0
                if (!playerData.attaqueCoupe[nCoul.value]) {
                    val hauteCard = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                    if (hauteCard.value != TCard.Value.undefined && hauteCard.rank >= TCard.Rank.jack) {
                        // Keeping the top honour guarded needs the higher cards outside plus one.
                        nbGardeHonneur = getNumOfCouleurSuperieurCardsDehors(hauteCard) + 1
                    }
                }
                val gottenCard: TCard
                // An announced stop, or a master suit the declarer led, keeps its guards. Other
                // suits only protect the honour count.
                if (!bIgnoreTenue && defenseTenueAnnoncee(nCoul) && playerData.numOfCardsInCouleurDehors[nCoul.value] != 0
                        || playerData.couleurEntameeParPreneur[nCoul.value] && playerData.isMaitreDansLaCouleur[nCoul.value]
                        && playerData.numOfCardsInCouleurDehors[nCoul.value] != 0) {
                    var nbGarde = round.numOfCardsInHand - pli - 1
                    if (playerData.isDefenseAtoutsEpuises) {
                        nbGarde -= playerData.numOfAtoutsCardsDehors
                    }
                    if (nbGarde > playerData.numOfCardsInCouleurDehors[nCoul.value]) {
                        nbGarde = playerData.numOfCardsInCouleurDehors[nCoul.value]
                    }
                    if (strategyPlayCard.numOfPlayerCardsInCouleur(nCoul) <= nbGarde) {
                        continue
                    }
                    gottenCard = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    if (gottenCard.value == TCard.Value.undefined
                            || nbGardeHonneur != 0 && strategyPlayCard.numOfPlayerCardsInCouleur(nCoul) <= nbGardeHonneur
                            || cardToPlay.value != TCard.Value.undefined && gottenCard.rank >= cardToPlay.rank) {
                        continue
                    }
                } else {
                    gottenCard = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    if (gottenCard.value == TCard.Value.undefined
                            || nbGardeHonneur != 0 && strategyPlayCard.numOfPlayerCardsInCouleur(nCoul) <= nbGardeHonneur
                            || cardToPlay.value != TCard.Value.undefined && gottenCard.rank >= cardToPlay.rank) {
                        continue
                    }
                }
                cardToPlay = gottenCard
            }
            if (cardToPlay.value != TCard.Value.undefined) {
                return cardToPlay
            }
            // Last resort for this branch: the lowest card of any suit.
            var lastCard = cardToPlay
            for (nCoul in allSuitsSorted.reversed()) {
                val gottenCard = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                if (gottenCard.value != TCard.Value.undefined && (lastCard.value == TCard.Value.undefined || gottenCard.rank < lastCard.rank)) {
                    lastCard = gottenCard
                }
            }
            if (lastCard.value != TCard.Value.undefined) {
                return lastCard
            }
        }
        else {
            // Reached when the attack is out of trumps, or in the single-trump case excluded
            // above.
            if (bPoserLesPoints) {
                var nNbCouleurMaitre = 0
                var bToutMaitre = true
                for (nCoul in TCard.Suit.allColorValues()) {
                    if (strategyPlayCard.numOfPlayerCardsInCouleur(nCoul) != 0) {
                        if (!playerData.isMaitreDansLaCouleur[nCoul.value]) {
                            bToutMaitre = false
                        } else {
                            nNbCouleurMaitre++
                        }
                    }
                }
                // Honours are placed unless every held suit is master, except at the last two
                // tricks.
                if (!bToutMaitre || pli >= round.numOfCardsInHand - 2) {
                    var nbEnemies = 0
                    for (nPly in allPlayers) {
                        if (playerData.joueurType[nPly.value] == JoueurType.defense && !playerData.isAtoutsEpuises[nPly.value]) {
                            nbEnemies++
                        }
                    }
                    var cardToPlay = TCard(TCard.Value.undefined)
                    for (nCoul in TCard.Suit.allColorValues()) {
                        // In the declarer's fourth suit, a queen, cavalier or jack goes only under
                        // the same guard test used in step 2.
                        if (playerData.nPreneur4emeCouleur != TCard.Suit.undefined && nCoul == playerData.nPreneur4emeCouleur) {
                            val oThirdCard = TCard(nCoul, TCard.Rank.queen)
                            val oFourthCard = TCard(nCoul, TCard.Rank.cavalier)
                            val oFifthCard = TCard(nCoul, TCard.Rank.jack)
                            if (hasPlayerGotCard(oThirdCard) && !isCardPlayed[oThirdCard.value.value]) {
                                var n = getNumOfCouleurSuperieurCardsDehors(oThirdCard)
                                if (nNbCouleurPlusBasseCarte == 1) n++
                                if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) < n && (cardToPlay.value == TCard.Value.undefined || oThirdCard.rank > cardToPlay.rank)) || (nbEnemies <= 1 && playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1 && (cardToPlay.value == TCard.Value.undefined || oThirdCard.rank > cardToPlay.rank))) {
                                    cardToPlay = oThirdCard
                                    continue
                                }
                            }
                            if (hasPlayerGotCard(oFourthCard) && !isCardPlayed[oFourthCard.value.value]) {
                                var n = getNumOfCouleurSuperieurCardsDehors(oFourthCard)
                                if (nNbCouleurPlusBasseCarte == 1) n++
                                if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) < n &&
                                                (cardToPlay.value == TCard.Value.undefined || oFourthCard.rank > cardToPlay.rank))
                                        || (nbEnemies <= 1 && playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1 && (cardToPlay.value == TCard.Value.undefined || oFourthCard.rank > cardToPlay.rank))
                                ) {
                                    cardToPlay = oFourthCard
                                    continue
                                }
                            }
                            if (hasPlayerGotCard(oFifthCard) && !isCardPlayed[oFifthCard.value.value]) {
                                var n = getNumOfCouleurSuperieurCardsDehors(oFifthCard)
                                if (nNbCouleurPlusBasseCarte == 1) n++
                                if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) < n && (cardToPlay.value == TCard.Value.undefined || oFifthCard.rank > cardToPlay.rank))
                                        || (nbEnemies <= 1 && playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1 && (cardToPlay.value == TCard.Value.undefined || oFifthCard.rank > cardToPlay.rank))
                                ) {
                                    cardToPlay = oFifthCard
                                }
                            }
                            continue
                        }
                        if (!playerData.attaqueCoupe[nCoul.value] && playerData.attaquantAFournit[nCoul.value]) {
                            //--Couleur deja entamee
                            if (pli == round.numOfCardsInHand - 2) {
                                if (winnerPlayer != TPlayer.NoPosition.undefined && playerData.playerCoupe[nCoul.value][winnerPlayer.value]) {
                                    val maitreCard = strategyPlayCard.playPlusHautHonneurCouleurCard(nCoul)
                                    if (maitreCard.value != TCard.Value.undefined && maitreCard.rank >= TCard.Rank.jack
                                            && (cardToPlay.value == TCard.Value.undefined || maitreCard.rank > cardToPlay.rank)
                                    ) {
                                        cardToPlay = maitreCard
                                    }
                                    continue
                                }
                                val maitreCard = strategyPlayCard.playPlusHautHonneurCouleurCard(nCoul)
                                if (maitreCard.value != TCard.Value.undefined && maitreCard.rank >= TCard.Rank.jack
                                        && (cardToPlay.value == TCard.Value.undefined || maitreCard.rank > cardToPlay.rank)
                                        && getNumOfCouleurSuperieurCardsDehors(maitreCard) >= 1) {
                                    cardToPlay = maitreCard
                                    continue
                                }
                            }
                            val oThirdCard = TCard(nCoul, TCard.Rank.queen)
                            val oFourthCard = TCard(nCoul, TCard.Rank.cavalier)
                            val oFifthCard = TCard(nCoul, TCard.Rank.jack)
                            if (hasPlayerGotCard(oThirdCard) && !isCardPlayed[oThirdCard.value.value]) {
                                var n = getNumOfCouleurSuperieurCardsDehors(oThirdCard)
                                if (nNbCouleurPlusBasseCarte == 1) n++
                                if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) < n && (cardToPlay.value == TCard.Value.undefined || oThirdCard.rank > cardToPlay.rank)) || (nbEnemies <= 1 && playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1 && (cardToPlay.value == TCard.Value.undefined || oThirdCard.rank > cardToPlay.rank))) {
                                    cardToPlay = oThirdCard
                                    continue
                                }
                            }
                            if (hasPlayerGotCard(oFourthCard) && !isCardPlayed[oFourthCard.value.value]) {
                                var n = getNumOfCouleurSuperieurCardsDehors(oFourthCard)
                                if (nNbCouleurPlusBasseCarte == 1) n++
                                if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) < n && (cardToPlay.value == TCard.Value.undefined || oFourthCard.rank > cardToPlay.rank)) || (nbEnemies <= 1 && playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1 && (cardToPlay.value == TCard.Value.undefined || oFourthCard.rank > cardToPlay.rank))) {
                                    cardToPlay = oFourthCard
                                    continue
                                }
                            }
                            if (hasPlayerGotCard(oFifthCard) && !isCardPlayed[oFifthCard.value.value]) {
                                var n = getNumOfCouleurSuperieurCardsDehors(oFifthCard)
                                if (nNbCouleurPlusBasseCarte == 1) n++
                                if ((strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) < n && (cardToPlay.value == TCard.Value.undefined || oFifthCard.rank > cardToPlay.rank)) || (nbEnemies <= 1 && playerData.numOfAtoutsCardsDehors >= round.numOfCardsInHand - pli - 1 && (cardToPlay.value == TCard.Value.undefined || oFifthCard.rank > cardToPlay.rank))) {
                                    cardToPlay = oFifthCard
                                    continue
                                }
                            }
                            continue
                        }
                        if (playerData.isMaitreDansLaCouleur[nCoul.value]) {
                            var maitreCard = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                            if (maitreCard.value == TCard.Value.undefined)
                                continue
                            // Top card given only when the current winner cuts, nothing is
                            // outside, or the end is near, and at most one master suit is held.
                            // Otherwise the second-best card goes, keeping the master.
                            if (((winnerPlayer != TPlayer.NoPosition.undefined && playerData.playerCoupe[nCoul.value][winnerPlayer.value])
                                            || (playerData.numOfCardsInCouleurDehors[nCoul.value] == 0)
                                            || (pli >= round.numOfCardsInHand - 2)
                                            || (nNbCouleurMaitre <= 1))
                                    && nNbCouleurMaitre <= 1
                            ) {
                                //-- Je mets mon maitre
                                if (maitreCard.rank < TCard.Rank.jack || (cardToPlay.value != TCard.Value.undefined && maitreCard.rank <= cardToPlay.rank))
                                    continue
                            }
                            else {
                                //--Je mets le second max
                                maitreCard = strategyPlayCard.playCouleurInferieurCard(maitreCard)
                                if (maitreCard.value == TCard.Value.undefined || maitreCard.rank < TCard.Rank.jack
                                        || (cardToPlay.value != TCard.Value.undefined && maitreCard.rank <= cardToPlay.rank))
                                    continue
                            }
                            cardToPlay = maitreCard
                        }
                        else {
                            val hauteCard = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                            if (hauteCard.value == TCard.Value.undefined || hauteCard.rank < TCard.Rank.jack
                                    || (cardToPlay.value != TCard.Value.undefined && hauteCard.rank <= cardToPlay.rank))
                                continue
                            cardToPlay = hauteCard
                        }
                    }
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank >= TCard.Rank.jack) {
                        return cardToPlay
                    }
                }
            }

            val allSuitsSorted = TCard.Suit.allColorValues()
            allSuitsSorted.sortWith(sorterForSuitByLPlusHauteCarte())
            // A low card is discarded from a master suit that still has cards outside and more
            // cards than its master run.
            for (nCoul in allSuitsSorted) {
                if (playerData.numOfCardsInCouleurDehors[nCoul.value] > 0
                        && !playerData.attaqueCoupe[nCoul.value]
                        && playerData.isMaitreDansLaCouleur[nCoul.value]
                        && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul))
                        && strategyPlayCard.numOfPlayerCardsInCouleur(nCoul) >= 2
                        && strategyPlayCard.numOfPlayerCardsInCouleur(nCoul) > playerData.numOfSuiteMaitresDansLaCouleur[nCoul.value]) {
                    val cardToPlay = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank < TCard.Rank.jack) {
                        return cardToPlay
                    }
                }
            }
            if (playerData.nPreneurLongue != TCard.Suit.undefined && playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value] > 0
                    && !playerData.attaqueCoupe[playerData.nPreneurLongue.value]
                    && (bIgnoreTenue || !defenseTenueAnnoncee(playerData.nPreneurLongue))) {
                val cardToPlay = strategyPlayCard.playPlusHauteCouleurCard(playerData.nPreneurLongue)
                if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank <= TCard.Rank.jack) {
                    val basseCard = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurLongue)
                    if (basseCard.value != TCard.Value.undefined && basseCard.rank < TCard.Rank.jack) {
                        val gottenCard = strategyPlayCard.playPlusBasHonneurCouleurCard(playerData.nPreneurLongue)
                        val inferieurCard = strategyPlayCard.playCouleurInferieurCard(TCard(playerData.nPreneurLongue, TCard.Rank.jack))
                        if (strategyPlayCard.numOfPlayerCartesBassesInCouleur(playerData.nPreneurLongue) > playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value]
                                || strategyPlayCard.numOfPlayerCartesBassesInCouleur(playerData.nPreneurLongue) <= getNumOfCouleurSuperieurCardsDehors(inferieurCard)
                                && (gottenCard.value == TCard.Value.undefined || strategyPlayCard.numOfPlayerCartesBassesInCouleur(playerData.nPreneurLongue) > getNumOfCouleurSuperieurCardsDehors(gottenCard))) {
                            return basseCard
                        }
                    }
                }
            }
            for (nCoul in playerData.couleursTrieesParLongueur) {
                if (playerData.couleurEntameeParPreneur[nCoul.value]
                        && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul))
                        && playerData.numOfCardsInCouleurDehors[nCoul.value] > 0
                        && !playerData.attaqueCoupe[nCoul.value]) {
                    val cardToPlay = strategyPlayCard.playPlusHauteCouleurCard(nCoul)
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank <= TCard.Rank.jack) {
                        val basseCard = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                        if (basseCard.value != TCard.Value.undefined && basseCard.rank < TCard.Rank.jack) {
                            val gottenCard = strategyPlayCard.playPlusBasHonneurCouleurCard(nCoul)
                            val inferieurCard = strategyPlayCard.playCouleurInferieurCard(TCard(nCoul, TCard.Rank.jack))
                            if (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) > playerData.numOfCardsInCouleurDehors[nCoul.value]
                                    || strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) <= getNumOfCouleurSuperieurCardsDehors(inferieurCard)
                                    && (gottenCard.value == TCard.Value.undefined || strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) > getNumOfCouleurSuperieurCardsDehors(gottenCard))) {
                                return basseCard
                            }
                        }
                    }
                }
            }
            for (nCoul in playerData.couleursTrieesParLongueur) {
                if (playerData.numOfCardsInCouleurDehors[nCoul.value] > 0
                        && !playerData.attaqueCoupe[nCoul.value]
                        && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul))) {
                    val cardToPlay = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank < TCard.Rank.jack) {
                        val gottenCard = strategyPlayCard.playPlusBasHonneurCouleurCard(nCoul)
                        val inferieurCard = strategyPlayCard.playCouleurInferieurCard(TCard(nCoul, TCard.Rank.jack))
                        if (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) > playerData.numOfCardsInCouleurDehors[nCoul.value]
                                || strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) <= getNumOfCouleurSuperieurCardsDehors(inferieurCard)
                                && (gottenCard.value == TCard.Value.undefined || strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) > getNumOfCouleurSuperieurCardsDehors(gottenCard))) {
                            return cardToPlay
                        }
                    }
                }
            }
            for (nCoul in playerData.couleursTrieesParLongueur) {
                if (playerData.numOfCardsInCouleurDehors[nCoul.value] > 0
                        && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul))) {
                    val cardToPlay = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank < TCard.Rank.jack) {
                        val gottenCard = strategyPlayCard.playPlusBasHonneurCouleurCard(nCoul)
                        val inferieurCard = strategyPlayCard.playCouleurInferieurCard(TCard(nCoul, TCard.Rank.jack))
                        if (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) > playerData.numOfCardsInCouleurDehors[nCoul.value]
                                || strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) <= getNumOfCouleurSuperieurCardsDehors(inferieurCard)
                                && (gottenCard.value == TCard.Value.undefined || strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) > getNumOfCouleurSuperieurCardsDehors(gottenCard))
                                || playerData.attaqueCoupe[nCoul.value]) {
                            return cardToPlay
                        }
                    }
                }
            }
            for (nCoul in playerData.couleursTrieesParLongueur.reversed()) {
                if (playerData.numOfCardsInCouleurDehors[nCoul.value] > 0
                        && !playerData.isMaitreDansLaCouleur[nCoul.value]
                        && !playerData.attaqueCoupe[nCoul.value]
                        && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul))) {
                    val cardToPlay = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    if (cardToPlay.value != TCard.Value.undefined && cardToPlay.rank < TCard.Rank.jack) {
                        val gottenCard = strategyPlayCard.playPlusBasHonneurCouleurCard(nCoul)
                        val inferieurCard = strategyPlayCard.playCouleurInferieurCard(TCard(nCoul, TCard.Rank.jack))
                        if (strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) > playerData.numOfCardsInCouleurDehors[nCoul.value]
                                || strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) <= getNumOfCouleurSuperieurCardsDehors(inferieurCard)
                                && (gottenCard.value == TCard.Value.undefined || strategyPlayCard.numOfPlayerCartesBassesInCouleur(nCoul) > getNumOfCouleurSuperieurCardsDehors(gottenCard))) {
                            val superieurCard = strategyPlayCard.playCouleurSuperieurCard(TCard(nCoul, TCard.Rank.jack))
                            if (superieurCard.value != TCard.Value.undefined) {
                                // Keeps enough cards to guard the honour above the jack.
                                if (strategyPlayCard.numOfPlayerCardsInCouleur(nCoul) > strategyPlayCard.getNumOfCouleurSuperieurCards(superieurCard) + 1) {
                                    val basseCard = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                                    if (basseCard.value != TCard.Value.undefined) {
                                        return basseCard
                                    }
                                }
                            } else {
                                val basseCard = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                                if (basseCard.value != TCard.Value.undefined) {
                                    return basseCard
                                }
                            }
                        }
                    }
                }
            }
            var cardToPlay = TCard(TCard.Value.undefined)
            for (nCoul in playerData.couleursTrieesParLongueur) {
                // Suits cut by the attack or with no cards outside: their lowest card is given
                // first.
                if (playerData.attaqueCoupe[nCoul.value] || playerData.numOfCardsInCouleurDehors[nCoul.value] == 0) {
                    val gottenCard = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    if (gottenCard.value != TCard.Value.undefined && (cardToPlay.value == TCard.Value.undefined || gottenCard.rank < cardToPlay.rank)) {
                        cardToPlay = gottenCard
                    }
                }
            }
            if (cardToPlay.value != TCard.Value.undefined) {
                return cardToPlay
            }
            for (nCoul in playerData.couleursTrieesParLongueur.reversed()) {
                if (playerData.numOfCardsInCouleurDehors[nCoul.value] > 0 && !playerData.isMaitreDansLaCouleur[nCoul.value] && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul))) {
                    val gottenCard = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    if (gottenCard.value != TCard.Value.undefined && gottenCard.rank < TCard.Rank.jack) {
                        return gottenCard
                    }
                }
            }
            for (nCoul in playerData.couleursTrieesParLongueur.reversed()) {
                if (playerData.numOfCardsInCouleurDehors[nCoul.value] > 0 && (bIgnoreTenue || !defenseTenueAnnoncee(nCoul))) {
                    val gottenCard = strategyPlayCard.playPlusBasseCouleurCard(nCoul)
                    if (gottenCard.value != TCard.Value.undefined && gottenCard.rank < TCard.Rank.jack) {
                        return gottenCard
                    }
                }
            }
        }
        // Only reached if no rule produced a card, for example when every card held is an honour
        // above the thresholds.
        return TCard(TCard.Value.undefined)
    }
}
