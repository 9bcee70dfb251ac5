package com.talvemex.android.jeudetarot.TGame

import java.util.EnumSet

class TStrategyPlayCardDefense {
    lateinit var strategyPlayCard: TStrategyPlayCard
    private var player = TPlayer.NoPosition.undefined
    private var pli = 0
    private var entamePlayer = TPlayer.NoPosition.undefined
    private var allPlayers = arrayListOf<TPlayer.NoPosition>()
    private var lastPlayer = TPlayer.NoPosition.undefined
    private var isCardPlayed = BooleanArray(0)
    private var defenseEntamePosition = TEntamePositionType.devantPreneur

    enum class TEntamePositionType(val value: Int) {
        devantPreneur(0), duMilieu(1), duFond(2);
    }

    /**
     * Returns an undefined card to mean "do not ruff". A real card comes back only from the final
     * search, and only when it is a trump no higher than the 12. Every earlier guard ends the
     * method with the undefined card, so the order of the guards only decides which rule fires
     * first, not the result.
     */
    private fun playDefense2Pour1Card (bCheckLastPlayer: Boolean, playCardParams: TStrategyPlayCardParams): TCard {
        var returnValue: TCard? = null

        // Si le preneur joue en dernier, ne pas couper
        if (bCheckLastPlayer && lastPlayer === round.declarer) return TCard(TCard.Value.undefined)

        // Si je suis le maitre de l'atout, ne pas couper
        if (playerSavedData.isMainForteSurAtout) return TCard(TCard.Value.undefined)

        // Si la couleur de main forte du défenseur n'est pas celle coupée par le preneur, ne pas couper
        if (playerSavedData.isMainForteSurCouleur && playerData.nPreneurCoupe1 != TCard.Suit.undefined && playerData.nDefenseurMainForteCouleur != TCard.Suit.undefined && playerData.nDefenseurMainForteCouleur != playerData.nPreneurCoupe1) return TCard(TCard.Value.undefined)

        // Si en fin de donne, ne pas couper
        if (pli > round.numOfCardsInHand - 6) return TCard(TCard.Value.undefined)

        // Si le preneur a une longue importante, ne pas couper
        if (playerData.nPreneurLongue != TCard.Suit.undefined && playerData.bPreneurLongueImportante) return TCard(TCard.Value.undefined)

        // Si je suis fort à l'atout et que le preneur a une poignée ou au moins deux atouts au chien, ne pas couper
        if (playerData.numOfAtouts >= 6 && playerData.numOfAtoutsMajeurs >= 1 && playerData.numOfAtoutsMoyens >= 1 && (round.getHandful(round.declarer) >= TDeclaredHandful.simple || playerData.numOfChienAtoutCards >= 2)) return TCard(TCard.Value.undefined)

        // Si je suis fort à l'atout et que le preneur a déclaré plus qu'une double poignée, ne pas couper
        if (playerData.numOfAtouts >= 5 && playerData.numOfAtoutsMajeurs >= 1 && playerData.numOfAtoutsMoyens >= 1 && round.getHandful(round.declarer) > TDeclaredHandful.double) return TCard(TCard.Value.undefined)

        // Si un autre défenseur a entamé atout au pli précédent, ne pas couper
        if (pli > 0) {
            // The first card of the previous trick is its lead.
            val card1 = round.tricks[pli - 1].cards.first()
            if (isAtoutCard(TCard(card1.value)) && playerData.joueurType[card1.noPosition.value] === JoueurType.defense) {
                // My own trump lead does not block the ruff. Only another defender's does.
                if (card1.noPosition != player) return TCard(TCard.Value.undefined)
            }
        }
        if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
            // Le preneur a déclaré une poignée
            // Si elle montre au moins deux atouts du 18 au 21 sans l'excuse et que j'ai cinq atouts ou plus, ne pas couper
            val atoutsMajeurs = EnumSet.noneOf(TCard.TrumpRank::class.java)
            // The ranks come in descending order, so the loop stops at the first rank below the 18
            // and the set holds the 18 to the 21 only.
            for (rang in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                if (rang < TCard.TrumpRank.trump18) break
                atoutsMajeurs.add(rang)
            }
            var nomberOfAtoutMajeur = 0
            // The order of this loop does not matter, since it only counts cards shown in the
            // declarer's handful.
            for (nAtoutMajeur in atoutsMajeurs.reversed()) {
                val cardAtoutMajeur = TCard((nAtoutMajeur))
                if (strategyPlayCard.hasPreneurPoigneeGotCard(cardAtoutMajeur)) nomberOfAtoutMajeur++
            }
            if (nomberOfAtoutMajeur >= 2 && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.excuse)) && playerData.numOfAtouts >= 5) return TCard(TCard.Value.undefined)

            // Si la poignée montre les deux plus hauts atouts restants, ne pas couper
            if (playerData.numOfAtouts >= 5) {
                val cardBAtout = strategyPlayCard.plusHautAtoutCard
                if (cardBAtout.value != TCard.Value.undefined && strategyPlayCard.hasPreneurPoigneeGotCard(cardBAtout)) {
                    val cardSAtout = getAtoutInferieurCard(cardBAtout)
                    if (cardSAtout.value != TCard.Value.undefined && strategyPlayCard.hasPreneurPoigneeGotCard(cardSAtout)) return TCard(TCard.Value.undefined)
                }
            }
        } else if (playerData.numOfChienAtoutCards >= 2 && strategyPlayCard.numOfPlayerAtoutCards() > 2) {
            // Si le chien contenait un atout du 18 au 21, ne pas couper
            val atoutsMajeurs = EnumSet.noneOf(TCard.TrumpRank::class.java)
            for (rang in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                if (rang < TCard.TrumpRank.trump18) break
                atoutsMajeurs.add(rang)
            }
            var nomberOfStrongAtout = 0
            for (nAtoutMajeur in atoutsMajeurs.reversed()) {
                val cardAtoutMajeur = TCard((nAtoutMajeur))
                if (strategyPlayCard.hasChienGotCard(cardAtoutMajeur)) nomberOfStrongAtout++
            }
            if (nomberOfStrongAtout >= 1) return TCard(TCard.Value.undefined)
        }
        // Ne pas couper si l'excuse n'est pas joué à la fin du jeu
        if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) if (pli > round.numOfCardsInHand * 2 / 3) return TCard(TCard.Value.undefined)

        // Ne pas couper si le preneur a entamé une couleur où j'ai au plus une carte
        if (playerData.numOfAtouts >= 5) for (nCouleur in TCard.Suit.allColorValues()) if (playerData.couleurEntameeParPreneur[nCouleur.value] && playerData.numOfCardsInCouleur[nCouleur.value] <= 1) {
            if (strategyPlayCard.numOfPlayerAtoutCards() > 2) return TCard(TCard.Value.undefined)
        }

        // Avec le petit non joué et peu d'atouts ou moins de deux atouts majeurs, ne pas couper
        if (playerData.hasPetit) {
            if (!isCardPlayed[TCard.Value.trump1.value]) if (strategyPlayCard.numOfPlayerAtoutCards() < 6 || playerData.numOfAtoutsMajeurs < 2) return TCard(TCard.Value.undefined)
        } else {
            // Si le petit n'est ni joué, ni dans la poignée du preneur, ni au chien, ne pas couper
            if (!isCardPlayed[TCard.Value.trump1.value]) if (!strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) && !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1))) if (!playerSavedData.isDefensePetitDone) if (playerData.numOfAtouts > 3 || playerData.numOfTimesAtoutEntame[round.declarer.value] > 0 || round.getHandful(round.declarer) >= TDeclaredHandful.simple) return TCard(TCard.Value.undefined)
        }

        // Si le preneur a déjà entamé deux fois atout et que j'ai plus de trois atouts alors ne pas couper
        if (playerData.numOfTimesAtoutEntame[round.declarer.value] > 1) if (playerData.numOfAtouts > 3) return TCard(TCard.Value.undefined)
        // Walks the seats from the trick's leader up to lastPlayer, for at most numOfPlayers
        // steps. A defender is counted only once an attacker has been seen earlier in the walk, so
        // only defenders who play after the attack are counted.
        var joueurs = entamePlayer
        var bAtttaque = false
        var nNombredeDefenseurImpasse = 0
        var nNombredeDefenseurServi = 0
        // Calcul le nombre de défenseurs impasse et servi, joués après l'attaque
        var i = 0
        while (i <= round.numOfPlayers - 1) {
            if (playerData.joueurType[joueurs.value] === JoueurType.attaque) {
                bAtttaque = true
            } else {
                if (playerData.joueurType[joueurs.value] === JoueurType.defense && bAtttaque) {
                    // Calculer le nombre de défenseurs impasse de l'atout
                    if (numOfPlayerAtoutCardsGlobal(joueurs) != 0) ++nNombredeDefenseurServi
                    ++nNombredeDefenseurImpasse
                    // Keeps the lowest of the known ceilings (nePeutPasMonterSurAtout) among those
                    // defenders whose trumps are not exhausted. It stays null if none of them has
                    // a ceiling.
                    if (!playerData.isAtoutsEpuises[joueurs.value] && playerData.nePeutPasMonterSurAtout[joueurs.value].value != TCard.Value.undefined) if (returnValue == null || playerData.nePeutPasMonterSurAtout[joueurs.value].trumpRank < returnValue.trumpRank) returnValue = playerData.nePeutPasMonterSurAtout[joueurs.value]
                }
            }
            // Stops once lastPlayer has been handled. The check on i below stops the walk anyway
            // after one full turn.
            if (joueurs == lastPlayer) break
            joueurs = TPlayer.NoPosition.nextNoPosition(joueurs, game.gameType)
            if (i == round.numOfPlayers - 1) break
            i++
        }
        // Goes on only if at least one later defender still has trumps. With exactly one such
        // defender, it also needs that no ceiling is known or that the ceiling is at least the 18.
        if (nNombredeDefenseurServi != 0 && (nNombredeDefenseurServi != 1 || returnValue == null || returnValue.trumpRank >= TCard.TrumpRank.trump18)) {
            // Trop peu d'atouts dehors : ne pas couper
            when (defenseEntamePosition) {
                // When leading in front of the declarer, ruffing is allowed with one trump fewer
                // outside (more than 5) than from the middle or the back (more than 6).
                TEntamePositionType.devantPreneur -> if (playerData.numOfAtoutsCardsDehors <= 5) return TCard(TCard.Value.undefined)
                else -> if (playerData.numOfAtoutsCardsDehors <= 6) return TCard(TCard.Value.undefined)
            }

            // playerCoupeur is the seat right after the declarer, and playerCoupeur2 is the seat
            // after that one.
            val playerCoupeur = TPlayer.NoPosition.nextNoPosition(round.declarer, game.gameType)
            val playerCoupeur2 = TPlayer.NoPosition.nextNoPosition(playerCoupeur, game.gameType)

            for (nCouleurEntame in TCard.Suit.allColorValues()) if (playerData.attaqueCoupe[nCouleurEntame.value]) {
                // After more than two tricks in the suit, a card above the cavalier still out
                // means the suit is skipped.
                if (playerData.numOfPlisInCouleur[nCouleurEntame.value] > 2 && getNumOfCouleurSuperieurCardsDehors(TCard(nCouleurEntame, TCard.Rank.cavalier)) != 0) continue
                // Needs at most three tricks played in the suit and at least one outstanding card
                // of it for each defender counted in the impasse.
                if (playerData.numOfPlisInCouleur[nCouleurEntame.value] <= 3 && playerData.numOfCardsInCouleurDehors[nCouleurEntame.value] >= nNombredeDefenseurImpasse) {
                    var bImpasseOK = true
                    for (nPlayer in allPlayers) {
                        // Un autre défenseur a déjà fait défaut dans cette couleur
                        if (playerData.joueurType[nPlayer.value] === JoueurType.defense && nPlayer != player) if (playerData.nPlayerRefus[nCouleurEntame.value][nPlayer.value].value != TStrategyRefus.Value.sans) {
                            bImpasseOK = false
                            break
                        }
                    }
                    if (!bImpasseOK) continue
                    // Which seat must not already be ruffing this suit depends on where the
                    // defense leads from: the second seat after the declarer when in front of it,
                    // otherwise the first.
                    if (defenseEntamePosition == TEntamePositionType.devantPreneur) {
                        if (playerData.playerCoupe[nCouleurEntame.value][playerCoupeur2.value]) continue
                    } else {
                        if (playerData.playerCoupe[nCouleurEntame.value][playerCoupeur.value]) continue
                    }

                    // Si le roi, la dame ou le cavalier de la couleur est encore dehors, jouer un petit atout
                    if (!isCardPlayed[TCard(nCouleurEntame, TCard.Rank.king).value.value] && !strategyPlayCard.hasChienGotCard(TCard(nCouleurEntame, TCard.Rank.king)) || !isCardPlayed[TCard(nCouleurEntame, TCard.Rank.queen).value.value] && !strategyPlayCard.hasChienGotCard(TCard(nCouleurEntame, TCard.Rank.queen)) || !isCardPlayed[TCard(nCouleurEntame, TCard.Rank.cavalier).value.value] && !strategyPlayCard.hasChienGotCard(TCard(nCouleurEntame, TCard.Rank.cavalier))) {
                        val cardBAtout = playAtoutPairSuperieurCard(TCard(TCard.Value.trump1))
                        // Only a low trump, the 12 or below, is played to ruff. Anything higher
                        // falls through to the next suit.
                        if (cardBAtout.value != TCard.Value.undefined && cardBAtout.trumpRank <= TCard.TrumpRank.trump12) return cardBAtout
                    }
                }
            }
        }
        // Reached when no suit passed the checks, so the answer is still "do not ruff".
        return TCard(TCard.Value.undefined)
    }
}
