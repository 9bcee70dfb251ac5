package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer

class TStrategyPlayCardDefense {
    private var player = TPlayer.NoPosition.undefined
    private var allPlayers = arrayListOf<TPlayer.NoPosition>()

    private var isCardPlayed = BooleanArray(0)
    private var defenseEntamePosition : TEntamePositionType = TEntamePositionType.devantPreneur

    enum class TEntamePositionType(val value: Int) {
        devantPreneur(0),
        duMilieu(1),
        duFond(2)
    }

    private fun playDefenseChercheSinglettePreneurCard(playCardParams: TStrategyPlayCardParams): TCard {
        // A known singleton of the taker is not hunted here; only the probable singleton and the
        // colors below are tried. The result is always undefined or, except for the master honour
        // leads, a card no higher than the Jack.
        if (playerData.NPreneurSinglette != TCard.Suit.undefined)
            return TCard(TCard.Value.undefined)
        if (playerData.NPreneurSingletteProbable != TCard.Suit.undefined) {
            // The probable singleton is led only if the taker never led that color.
            if (!playerData.CouleurEntameeParPreneur[playerData.NPreneurSingletteProbable.value]) {
                var tmpCard = strategyPlayCard.playPlusBasseCouleurCard(playerData.NPreneurSingletteProbable) // le petit

                // Lead signalling is skipped with 5 players. If signalling gives nothing and the
                // position is in front of the taker, the lowest card is used again.
                if ((getGame().GameType != TGameType.players5) && tmpCard.value != TCard.Value.undefined) {
                    tmpCard = playDefenseSignalisationEntameCard(tmpCard, playCardParams)

                    // Le plus bas si pas de signalétique
                    if ((tmpCard.value == TCard.Value.undefined) && (defenseEntamePosition == TEntamePositionType.devantPreneur)) {
                        tmpCard = strategyPlayCard.playPlusBasseCouleurCard(playerData.NPreneurSingletteProbable) // le petit
                    }
                }

                // Cards above the Jack are never returned from this lead, so an honour is not
                // given away.
                if ((tmpCard.value != TCard.Value.undefined) && (tmpCard.rank <= TCard.Rank.jack))
                    return tmpCard
            }
        }

        // Couleurs déjà jouées une seule fois, sans la Dame au chien
        for (tmpColor in playerData.CouleursTrieesParLongueur.reversed()) {
            if (!isCouleurInterdite(tmpColor) && playerData.NumOfPlisInCouleur[tmpColor.value] != 0) {
                if (playerData.NumOfPlisInCouleur[tmpColor.value] <= 1) {
                    if (!playerData.CouleurEntameeParPreneur[tmpColor.value] && !playerData.AttaqueCoupe[tmpColor.value])  {
                        // From the back position, a color where the King is held is skipped.
                        if (!((playerData.HasCardInCouleur[tmpColor.value][TCard.Rank.king.value]) && (defenseEntamePosition == TEntamePositionType.duFond))) {
                            if (!playerData.isCardInChien[tmpColor.value][TCard.Rank.queen.value]) {
                                // If the taker played the Cavalier on the first round while the
                                // Queen is still out, the color is avoided, and likewise the Dame
                                // case when the Cavalier is still out.
                                if (!(playerData.PreneurAJoueCavalierAuPremierTour[tmpColor.value] && !isCardPlayed[TCard(tmpColor, TCard.Rank.queen).value.value])) {
                                    if (!(playerData.PreneurAJoueDameAuPremierTour[tmpColor.value] && !isCardPlayed[TCard(tmpColor, TCard.Rank.cavalier).value.value])) {
                                        var tmpCard : TCard
                                        tmpCard = strategyPlayCard.playPlusBasseCouleurCard(tmpColor) // le petit

                                        if ((getGame().GameType != TGameType.players5) && tmpCard.value != TCard.Value.undefined) {
                                            tmpCard = playDefenseSignalisationEntameCard(tmpCard, playCardParams)

                                            // Le plus bas si pas de signalétique
                                            if ((tmpCard.value == TCard.Value.undefined) && (defenseEntamePosition == TEntamePositionType.devantPreneur)) {
                                                tmpCard = strategyPlayCard.playPlusBasseCouleurCard(tmpColor) // le petit
                                            }
                                        }

                                        if ((tmpCard.value != TCard.Value.undefined) && (tmpCard.rank <= TCard.Rank.jack))
                                            return tmpCard
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Couleurs jouées au plus une fois, sans le Roi au chien
        for (tmpColor in playerData.CouleursTrieesParLongueur.reversed()) {
            if (!isCouleurInterdite(tmpColor) && playerData.NumOfPlisInCouleur[tmpColor.value] <= 1) {
                if (!playerData.CouleurEntameeParPreneur[tmpColor.value] && !playerData.AttaqueCoupe[tmpColor.value] && !playerData.isCardInChien[tmpColor.value][TCard.Rank.king.value]) {
                    if (!((playerData.HasCardInCouleur[tmpColor.value][TCard.Rank.king.value]) && (defenseEntamePosition == TEntamePositionType.duFond))) {

                        if (playerData.PreneurAJoueCavalierAuPremierTour[tmpColor.value] && !isCardPlayed[TCard(tmpColor, TCard.Rank.queen).value.value]) {
                            continue
                        }

                        if (playerData.PreneurAJoueDameAuPremierTour[tmpColor.value] && !isCardPlayed[TCard(tmpColor, TCard.Rank.cavalier).value.value]) {
                            continue
                        }

                        // A color never played, with a master honour and at most 3 cards, leads
                        // that honour at once. A color already played once is skipped when the
                        // Queen went to the chien.
                        if (playerData.NumOfPlisInCouleur[tmpColor.value] == 0) {
                            // Couleur vide et honneur maitre
                            if (playerData.isMaitreDansLaCouleur[tmpColor.value] && (playerData.NumOfCardsInCouleur[tmpColor.value] <= 3)) {
                                val tmpcard = strategyPlayCard.playPlusHauteCouleurCard(tmpColor)
                                if (tmpcard.value != TCard.Value.undefined)
                                    return tmpcard
                            }
                        }
                        else {
                            if (playerData.isCardInChien[tmpColor.value][TCard.Rank.queen.value])
                                continue
                        }
                        var tmpCard: TCard
                        tmpCard = strategyPlayCard.playPlusBasseCouleurCard(tmpColor) // le petit

                        if ((getGame().GameType != TGameType.players5) && tmpCard.value != TCard.Value.undefined) {
                            tmpCard = playDefenseSignalisationEntameCard(tmpCard, playCardParams)

                            // Le plus bas si pas de signalétique
                            if ((tmpCard.value == TCard.Value.undefined) && (defenseEntamePosition == TEntamePositionType.devantPreneur)) {
                                tmpCard = strategyPlayCard.playPlusBasseCouleurCard(tmpColor) // le petit
                            }
                        }

                        if ((tmpCard.value != TCard.Value.undefined) && (tmpCard.rank <= TCard.Rank.jack))
                            return tmpCard
                    }
                }
            }
        }

        // Dernier recours : toute couleur jouée au plus une fois
        for (tmpColor in playerData.CouleursTrieesParLongueur.reversed()) {
            if (!isCouleurInterdite(tmpColor) && playerData.NumOfPlisInCouleur[tmpColor.value] <= 1) {
                if (!playerData.CouleurEntameeParPreneur[tmpColor.value] && !playerData.AttaqueCoupe[tmpColor.value]) {
                    if (!((playerData.HasCardInCouleur[tmpColor.value][TCard.Rank.king.value]) && (defenseEntamePosition == TEntamePositionType.duFond))) {
                        if (!(playerData.PreneurAJoueCavalierAuPremierTour[tmpColor.value] && !isCardPlayed[TCard(tmpColor, TCard.Rank.queen).value.value])) {
                            if (!(playerData.PreneurAJoueDameAuPremierTour[tmpColor.value] && !isCardPlayed[TCard(tmpColor, TCard.Rank.cavalier).value.value])) {
                                if (playerData.NumOfPlisInCouleur[tmpColor.value] == 0) {
                                    // Couleur vide et honneur maitre
                                    if (playerData.isMaitreDansLaCouleur[tmpColor.value] && (playerData.NumOfCardsInCouleur[tmpColor.value] <= 3)) {
                                        val tmpcard = strategyPlayCard.playPlusHauteCouleurCard(tmpColor)
                                        if (tmpcard.value != TCard.Value.undefined)
                                            return tmpcard
                                    }
                                }
                                var tmpCard: TCard
                                tmpCard = strategyPlayCard.playPlusBasseCouleurCard(tmpColor) // le petit

                                if ((getGame().GameType != TGameType.players5) && tmpCard.value != TCard.Value.undefined) {
                                    tmpCard = playDefenseSignalisationEntameCard(tmpCard, playCardParams)

                                    // Le plus bas si pas de signalétique
                                    if ((tmpCard.value == TCard.Value.undefined) && (defenseEntamePosition == TEntamePositionType.devantPreneur)) {
                                        tmpCard = strategyPlayCard.playPlusBasseCouleurCard(tmpColor) // le petit
                                    }
                                }

                                if ((tmpCard.value != TCard.Value.undefined) && (tmpCard.rank <= TCard.Rank.jack))
                                    return tmpCard
                            }
                        }
                    }
                }
            }
        }

        return TCard(TCard.Value.undefined)
    }

    private fun playDefenseSingletteProbablePreneurCard(forceSinglette : Boolean, playCardParams: TStrategyPlayCardParams): TCard {
        if ((playerData.NPreneurSingletteProbable != TCard.Suit.undefined)
            && !playerData.AttaqueCoupe[playerData.NPreneurSingletteProbable.value]
            && ((playerData.NumOfCardsInCouleur[playerData.NPreneurSingletteProbable.value] >= 3) || (defenseEntamePosition == TEntamePositionType.devantPreneur) || (forceSinglette))) {
            // When the probable singleton is also the taker's fourth color, no lead is made.
            if (playerData.NPreneur4emeCouleur != TCard.Suit.undefined) {
                if (playerData.NPreneurSingletteProbable == playerData.NPreneur4emeCouleur)
                    return TCard(TCard.Value.undefined)
            }

            // After one trick in the color, with the King gone and the Queen still out and not
            // held, the lead is given up unless a partner signalled a major honour there.
            if (!playerData.AttaqueCoupe[playerData.NPreneurSingletteProbable.value] && (playerData.NumOfPlisInCouleur[playerData.NPreneurSingletteProbable.value] == 1)) {
                // Un partenaire de la défense a-t-il signalé un honneur majeur dans cette couleur ?
                var hasPartnerSignaledHonneur = false
                for (tmpPlayer in allPlayers) {
                    if (playerData.JoueurType[tmpPlayer.value] == JoueurType.defense)
                        if (tmpPlayer != player) {
                            if (playerData.SignalDefenseAnnonceHonneurMajeur[playerData.NPreneurSingletteProbable.value][tmpPlayer.value]) {
                                hasPartnerSignaledHonneur = true
                                break
                            }
                        }
                }

                if (!hasPartnerSignaledHonneur) {
                    if (isCardPlayed[TCard(playerData.NPreneurSingletteProbable, TCard.Rank.king).value.value] && (!isCardPlayed[TCard(playerData.NPreneurSingletteProbable, TCard.Rank.queen).value.value])) {
                        if (!playerData.HasCardInCouleur[playerData.NPreneurSingletteProbable.value][TCard.Rank.queen.value])
                            return TCard(TCard.Value.undefined)
                    }
                }
            }

            // A King in the chien that is still unplayed is with the taker, so the color is not
            // led.
            if (strategyPlayCard.hasChienGotCard(TCard(playerData.NPreneurSingletteProbable, TCard.Rank.king)))
                if (!isCardPlayed[TCard(playerData.NPreneurSingletteProbable, TCard.Rank.king).value.value])
                    return TCard(TCard.Value.undefined)

            // In front of the taker, with the color unplayed, the master card is not led while
            // higher cards of the color remain outside.
            if ((defenseEntamePosition == TEntamePositionType.devantPreneur) && (playerData.NumOfPlisInCouleur[playerData.NPreneurSingletteProbable.value] == 0) && (playerData.isMaitreDansLaCouleur[playerData.NPreneurSingletteProbable.value])) {
                if (getNumOfCouleurSuperieurCardsDehors(strategyPlayCard.playPlusHauteCouleurCard(playerData.NPreneurSingletteProbable)) > 0) {
                    return TCard(TCard.Value.undefined)
                }
            }

            if (playerData.isMaitreDansLaCouleur[playerData.NPreneurSingletteProbable.value]) {
                if (playerData.NumOfCardsInCouleur[playerData.NPreneurSingletteProbable.value] <= 4) {
                    // With at most 4 master-holding cards, the top honour is led, except on an
                    // unplayed color unless forceSinglette is set.
                    if ((playerData.NumOfPlisInCouleur[playerData.NPreneurSingletteProbable.value] == 0) && !forceSinglette)
                        return TCard(TCard.Value.undefined)
                    val tmpCard = strategyPlayCard.playPlusHautHonneurCouleurCard(playerData.NPreneurSingletteProbable)
                    if (tmpCard.value != TCard.Value.undefined)
                        return tmpCard
                }
            }

            // Without the King, and the King not yet played, holding Cavalier and Jack with 3 or
            // more cards leads the Jack. With just one of the two and at most 3 cards, the Jack is
            // preferred, and the Cavalier is led only when the Jack is not held.
            if (!hasPlayerGotCard(TCard(playerData.NPreneurSingletteProbable, TCard.Rank.king)) && !isCardPlayed[TCard(playerData.NPreneurSingletteProbable, TCard.Rank.king).value.value]) {
                if (hasPlayerGotCard(TCard(playerData.NPreneurSingletteProbable, TCard.Rank.cavalier)) && hasPlayerGotCard(TCard(playerData.NPreneurSingletteProbable, TCard.Rank.jack))) {
                    if (playerData.NumOfCardsInCouleur[playerData.NPreneurSingletteProbable.value] >= 3) {
                        val tmpCard = TCard(playerData.NPreneurSingletteProbable, TCard.Rank.jack)
                        if (hasPlayerGotCard(tmpCard) && !isCardPlayed[tmpCard.value.value]) {
                            return tmpCard
                        }
                    }
                }
                else if ((hasPlayerGotCard(TCard(playerData.NPreneurSingletteProbable, TCard.Rank.cavalier))) || (hasPlayerGotCard(TCard(playerData.NPreneurSingletteProbable, TCard.Rank.jack)))) {
                    if (playerData.NumOfCardsInCouleur[playerData.NPreneurSingletteProbable.value] <= 3) {
                        var tmpCard = TCard(playerData.NPreneurSingletteProbable, TCard.Rank.jack)
                        if (hasPlayerGotCard(tmpCard) && !isCardPlayed[tmpCard.value.value]) {
                            return tmpCard
                        }
                        tmpCard = TCard(playerData.NPreneurSingletteProbable, TCard.Rank.cavalier)
                        if (hasPlayerGotCard(tmpCard) && (!hasPlayerGotCard(TCard(playerData.NPreneurSingletteProbable, TCard.Rank.jack))) && !isCardPlayed[tmpCard.value.value]) {
                            return tmpCard
                        }
                    }
                }
            }

            val tmpCard = strategyPlayCard.playPlusBasseCouleurCard(playerData.NPreneurSingletteProbable) // le petit
            if ((tmpCard.value != TCard.Value.undefined) && (tmpCard.rank <= TCard.Rank.jack)) {
                // The signal card is preferred when there is one; otherwise the lowest card at or
                // below the Jack is led.
                val tmpSignalCard = playDefenseSignalisationEntameCard(tmpCard, playCardParams)
                if (tmpSignalCard.value != TCard.Value.undefined)
                    return tmpSignalCard

                return tmpCard
            }
        }

        return TCard(TCard.Value.undefined)
    }

    private fun playDefenseMainForteAtoutCard(playCardParams: TStrategyPlayCardParams): TCard {
        val nPlayerNumOfAtouts = strategyPlayCard.numOfPlayerAtoutCards()

        // No trump lead is possible or useful with an empty trump hand, an attack already out of
        // trumps, or no trumps left outside.
        if (nPlayerNumOfAtouts == 0 || playerData.isAttaqueAtoutsEpuises || (playerData.NumOfAtoutsCardsDehors == 0)) {
            return TCard(TCard.Value.undefined)
        }

        var tmpNumOfAtoutsDehors = playerData.NumOfAtoutsCardsDehors
        // The Excuse is counted as an outstanding trump when it is neither played nor held, so
        // every later comparison against tmpNumOfAtoutsDehors includes it.
        if (!isCardPlayed[TCard.Value.excuse.value] && !playerData.HasExcuse)
            tmpNumOfAtoutsDehors++

        val signalDefenseArretAtoutImperatif = playerData.SignalDefenseArretAtoutImperatif

        var tmpHasDefenseePartRefusNecessaire = false
        for (tmpPlayer in allPlayers) {
            if ((tmpPlayer != player) && (playerData.JoueurType[tmpPlayer.value] == JoueurType.defense) && (playerData.SignalDefenseRefusJeuAtout[tmpPlayer.value].value == TStrategyRefus.Value.surFourniture)) {
                tmpHasDefenseePartRefusNecessaire = true
                break
            }
        }
        // Arrêt de l'atout demandé tant que le petit n'est pas tombé
        if (signalDefenseArretAtoutImperatif || tmpHasDefenseePartRefusNecessaire) {
            // The stop only holds while the trump 1 is unplayed and is not known to sit in the
            // taker's poignée or the chien; once its location is known, trump play continues.
            if (!isCardPlayed[TCard.Value.trump1.value]) {
                if (!strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)))
                    if (!strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1))) {
                        return TCard(TCard.Value.undefined)
                    }
            }
        }

        // Partenaires de la défense qui ont encore des atouts
        var tmpNumOfAtoutsCardsInOtherSides = 0
        for (tmpPlayer in allPlayers) {
            if (playerData.JoueurType[tmpPlayer.value] == JoueurType.defense) {
                if (tmpPlayer != player) {
                    if (!playerData.isAtoutsEpuises[tmpPlayer.value]) {
                        tmpNumOfAtoutsCardsInOtherSides++
                    }
                }
            }
        }

        // A single trump is kept when no defense partner still has trumps and the player is not
        // master, since leading it would only feed the attack.
        if ((nPlayerNumOfAtouts == 1) && !playerData.isAttaqueAtoutsEpuises && (tmpNumOfAtoutsDehors >= 1) && (tmpNumOfAtoutsCardsInOtherSides == 0) && !playerData.isMaitreEnAtout) {
            return TCard(TCard.Value.undefined)
        }

        // Du plus fort au plus faible, on compte ses atouts de tête en tolérant un seul trou
        var tmpCard = TCard(TCard.Value.undefined)
        val enumerationValues = TCard.TrumpRank.allDescendingValuesNoExcuse()
        var nNumOfTopAtouts = 0
        var bHoleFound = false
        // Walks trumps from highest to lowest, skipping played ones. Each held card counts as a
        // top trump, the first missing one is tolerated, and the second missing one stops the
        // walk. tmpCard ends on the lowest unplayed trump reached, so it can be a card the player
        // does not hold.
        for (rank in enumerationValues) {
            val tmpTestCard = TCard(rank)
            if (!isCardPlayed[tmpTestCard.value.value]) {
                if (!playerData.HasCardInAtout[tmpTestCard.trumpRank.value]) {
                    if (bHoleFound)
                        break
                    bHoleFound = true
                }
                else {
                    nNumOfTopAtouts++
                }
                tmpCard = tmpTestCard
            }
        }

        if (tmpNumOfAtoutsCardsInOtherSides > 0) {
            // With defense partners still holding trumps, only a lone partner, a hand not master
            // in trump, at least half of the outstanding trumps counted as top trumps, and a
            // defined hole card fall through to returning that card; for example, 5 trumps outside
            // need 3 top trumps ((5 + 1) / 2 = 3).
            if (playerData.isMaitreEnAtout || (tmpNumOfAtoutsCardsInOtherSides != 1) || (nNumOfTopAtouts < (tmpNumOfAtoutsDehors + 1) / 2) || (tmpCard.value == TCard.Value.undefined)) {
                // Master without an unbroken master run, but every trump held is a master trump,
                // so the highest one is led.
                if (playerData.isMaitreEnAtout && !playerData.isSuiteMaitreEnAtout && (nPlayerNumOfAtouts == playerData.NumOfSuiteAtoutsMaitres)) {
                    return strategyPlayCard.playPlusHautAtoutCard()
                }
                return strategyPlayCard.playPlusBasAtoutCard(true)
            }
        }
        else {
            if (playerData.isMaitreEnAtout) {
                if (playerData.isSuiteMaitreEnAtout) {
                    return strategyPlayCard.playPlusBasAtoutMaitreCard()
                }

                // Cartes que je possède dans les couleurs coupées par l'attaque
                var nNumOfCardsInCoupes = 0
                for (tmpColor in TCard.Suit.allColorValues()) {
                    if (playerData.AttaqueCoupe[tmpColor.value]) {
                        nNumOfCardsInCoupes += strategyPlayCard.numOfPlayerCardsInCouleur(tmpColor)
                    }
                }

                if (nPlayerNumOfAtouts >= tmpNumOfAtoutsDehors) {
                    return strategyPlayCard.playPlusHautAtoutCard()
                }
                val nNumOfMissingAtouts = tmpNumOfAtoutsDehors - nPlayerNumOfAtouts
                // Plays high only if the player's void-suit cards and master run can each absorb
                // every missing trump; for example, 6 outside against 4 held leaves 2 missing, so
                // both counts must be at least 2.
                if ((nNumOfCardsInCoupes >= nNumOfMissingAtouts) && (playerData.NumOfSuiteAtoutsMaitres >= nNumOfMissingAtouts)) {
                    return strategyPlayCard.playPlusHautAtoutCard()
                }
                return strategyPlayCard.playPlusBasAtoutCard(true)
            }
            // When alone in defense and not master, leading a high trump needs more top trumps
            // than trumps outside; for example, 4 outside (Excuse included) needs 5 top trumps,
            // otherwise the lowest trump is played.
            if ((nNumOfTopAtouts < tmpNumOfAtoutsDehors + 1) || (tmpCard.value == TCard.Value.undefined)) {
                return strategyPlayCard.playPlusBasAtoutCard(true)
            }
        }

        return tmpCard
    }
}
