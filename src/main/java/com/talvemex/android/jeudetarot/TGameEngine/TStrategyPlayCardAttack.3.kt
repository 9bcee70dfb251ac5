package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import java.util.EnumSet

class TStrategyPlayCardAttack {
    lateinit var strategyPlayCard: TStrategyPlayCard  // reference des fn et donn√©es valables pour tous les cas

    // Properties
    private var pli = 0

    private var playerIndex = 0

    private var player = TPlayer.NoPosition.undefined

    private var allPlayers = ArrayList<TPlayer.NoPosition>()

    private var remainingPlayers = ArrayList<TPlayer.NoPosition>()

    private var entamePlayer = TPlayer.NoPosition.undefined

    private var lastPlayer = TPlayer.NoPosition.undefined

    private var winnerPlayer = TPlayer.NoPosition.undefined

    private var entameCard = TCard(TCard.Value.undefined)

    private var winnerCard = TCard(TCard.Value.undefined)

    private var roiAppelePlayer = TPlayer.NoPosition.undefined

    private var isCardPlayed = BooleanArray(0)

    private var joueurDevantPreneur = TPlayer.NoPosition.undefined

    private var joueurApresPreneur = TPlayer.NoPosition.undefined

    // attaque, le joueur courant n'est pas a l'entame et l'entame est a l'atout
    private fun playAttaqueNonEntameCardEntameAtout(playCardParams: TStrategyPlayCardParams): TCard {
        // le petit est dans le pli : essayer de le prendre
        if (playerData.pliHasPetit && playerData.isMaitreEnAtout) {
            val atoutMaitre: TCard = strategyPlayCard.playRandomAtoutMaitreCard()
            if (atoutMaitre.value != TCard.Value.undefined && atoutMaitre.trumpRank > winnerCard.trumpRank) {
                return atoutMaitre
            }
            val atoutPlusHaut: TCard = strategyPlayCard.playPlusHautAtoutCard()
            if (atoutPlusHaut.value != TCard.Value.undefined && atoutPlusHaut.trumpRank > winnerCard.trumpRank) {
                return atoutPlusHaut
            }
        } else if (playerData.pliHasPetit) {
            val atoutPlusHaut: TCard = strategyPlayCard.playPlusHautAtoutCard()
            if (atoutPlusHaut.value != TCard.Value.undefined && atoutPlusHaut.trumpRank > winnerCard.trumpRank) {
                return atoutPlusHaut
            }
        }
        // True only when every defence player other than the leader has run out of trumps, so no
        // defender left to play can over-trump the Petit.
        var defenseAutreQueEntame = true
        for (player in allPlayers) {
            if (playerData.joueurType[player.value] == JoueurType.defense && player != entamePlayer && !playerData.isAtoutsEpuises[player.value]) {
                defenseAutreQueEntame = false
                break
            }
        }
        // Ends true when the scan reaches lastPlayer before meeting a defender with trumps, even
        // if that defender was already flagged; it only means no defender still to play holds
        // trumps.
        var pasDefenseRestante = true
        for (player in remainingPlayers) {
            if (playerData.joueurType[player.value] == JoueurType.defense && !playerData.isAtoutsEpuises[player.value]) {
                pasDefenseRestante = false
                break
            }
            if (player == lastPlayer) {
                pasDefenseRestante = true
                break
            }
        }

        // Only when holding more trumps than remain outside, and the master run covers all of them
        // (at most 4), can the player pull the outside trumps by cashing masters.
        if (strategyPlayCard.numOfPlayerAtoutCards() >= playerData.numOfAtoutsCardsDehors + 1) {
            if (playerData.isMaitreEnAtout && playerData.numOfSuiteAtoutsMaitres >= playerData.numOfAtoutsCardsDehors && playerData.numOfAtoutsCardsDehors <= 4 && player != lastPlayer) {
                for (player in remainingPlayers) {
                    if (playerData.joueurType[player.value] == JoueurType.defense) {
                        if (!playerData.isAtoutsEpuises[player.value] &&
                            (playerData.nePeutPasMonterSurAtout[player.value].value == TCard.Value.undefined || (
                                strategyPlayCard.playAtoutSuperieurCard(winnerCard).value != TCard.Value.undefined &&
                                    playerData.nePeutPasMonterSurAtout[player.value].trumpRank > winnerCard.trumpRank))) {
                            // ma plus grande est la dernir atout que peut jouer la defense
                            val atoutMaitre: TCard = strategyPlayCard.playRandomAtoutMaitreCard()
                            if (atoutMaitre.value != TCard.Value.undefined && atoutMaitre.trumpRank > winnerCard.trumpRank) {
                                return atoutMaitre
                            }
                            break
                        }
                        if (player == lastPlayer) {
                            break
                        }
                    }
                }
            }
        }
        // dernier a jouer : monter avec le plus haut atout s'il suffit
        var carte: TCard = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
        // Last to play and the only trump able to top the winner is the highest one held: spend it
        // only if it is at most the 18, the Petit is not at risk, and at least one trump stays
        // behind.
        if (player == lastPlayer && carte.value != TCard.Value.undefined && carte.value == strategyPlayCard.playPlusHautAtoutCard().value) {
            if (carte.trumpRank <= TCard.TrumpRank.trump18) {
                if (!playerData.hasPetit || playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value]) {
                    if (strategyPlayCard.numOfPlayerAtoutCards() >= 2) {
                        return carte
                    }
                }
            }
        }
        // pas d'atout superieur au gagnant du pli
        var carteAtoutSuperieur: TCard = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
        // No trump can top the winner, so the choice is between keeping the Petit, playing the
        // Excuse, or underplaying.
        if (carteAtoutSuperieur.value == TCard.Value.undefined) {
            // In the 5-player game, when this hand holds the called card and the declarer is
            // master of the trick, a low trump is given up so the Petit is not thrown away.
            if (game.gameType == TGameType.players5 && playerData.hasCardInCouleur[round.declarerPartnerCard.suit.value][round.declarerPartnerCard.rank.value] && (isPreneurMaitre() && (playerData.adversaireDejaJoue || strategyPlayCard.isAtoutCardMaitre(winnerCard) || player == lastPlayer))) {
                if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                    if (!playerSavedData.menerPetitAuBout && !defenseAutreQueEntame) {
                        // le preneur est maitre : jouer le plus bas atout
                        val carteBasse: TCard = strategyPlayCard.playPlusBasAtoutCard(false)
                        if (carteBasse.value != TCard.Value.undefined) {
                            return carteBasse
                        }
                    }
                }
            }
            // The Excuse is released once a trump trick has been played, in the last four tricks
            // of the hand, or when 11 or more trumps are already out.
            if (playerData.numOfPlisAtout > 0 || pli > round.numOfCardsInHand - 5 || playerData.numOfAtouts >= 11) { // derniers plis ou atouts deja joues : l'excuse
                carteAtoutSuperieur = strategyPlayCard.playExcuseCard()
                if (carteAtoutSuperieur.value != TCard.Value.undefined) {
                    return carteAtoutSuperieur
                }
            }
            // When master in trump outside the trick and the top trump has a gap of 2 or more to
            // the next lower one in the hand, the Excuse is played instead of breaking that
            // holding.
            if (playerData.isMaitreEnAtoutHorsPli) {
                val carteBasse: TCard
                val carteExcuse: TCard
                if (strategyPlayCard.playPlusHautAtoutCard().also { carteBasse = it }.value != TCard.Value.undefined) {
                    val carteSequence: TCard = strategyPlayCard.playAtoutSequenceInferieurCard(carteBasse)
                    if (carteSequence.value != TCard.Value.undefined && carteSequence.trumpRankDistance(carteBasse) >= 2) {
                        if (strategyPlayCard.playExcuseCard().also { carteExcuse = it }.value != TCard.Value.undefined) {
                            return carteExcuse
                        }
                    }
                }
            }
        } else {
            val numOfCarteJoueur = strategyPlayCard.numOfPlayerAtoutCards()
            var nbCouleursNonMaitrisees = 0
            // Counts suits in hand where the player is not master; zero lets a strong trump hand
            // keep its trumps by playing the Excuse.
            for (couleur in TCard.Suit.allColorValues()) {
                if (strategyPlayCard.numOfPlayerCardsInCouleur(couleur) > 0 && !playerData.isMaitreDansLaCouleur[couleur.value]) {
                    nbCouleursNonMaitrisees++
                }
            }
            // decider s'il vaut mieux jouer l'excuse que monter
            var utiliserExcuse = carteAtoutSuperieur.trumpRank > TCard.TrumpRank.trump14
            if (playerData.numOfPlisAtout > 0) {
                utiliserExcuse = true
            }
            if (carteAtoutSuperieur.value == strategyPlayCard.playPlusHautAtoutCard().value) {
                utiliserExcuse = true
            }
            if (playerData.numOfAtouts >= 12) {
                utiliserExcuse = true
            }
            if (playerData.numOfAtouts <= 6) {
                utiliserExcuse = true
            }
            if (playerData.numOfAtouts <= 7 && numOfCarteJoueur <= 5) {
                utiliserExcuse = true
            }
            if (playerData.numOfAtouts >= 10 && playerData.numOfAtoutsMajeurs >= 2) {
                utiliserExcuse = true
            }
            if (playerData.numOfAtouts >= 9 && playerData.numOfAtoutsMajeurs >= 3) {
                utiliserExcuse = true
            }
            if (playerData.numOfAtouts >= 8 && playerData.numOfAtoutsMajeurs >= 4) {
                utiliserExcuse = true
            }
            if (playerData.numOfAtouts >= 8 && playerData.numOfAtoutsMajeurs >= 2 && nbCouleursNonMaitrisees == 0) {
                utiliserExcuse = true
            }
            if (playerData.numOfAtouts >= 10 && playerData.couleurLongue != TCard.Suit.undefined &&
                    playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 6) {
                utiliserExcuse = true
            }
            // Last to play over the player sitting before the taker: overtake cheaply with a
            // non-top trump instead of spending the Excuse.
            if (player == lastPlayer && winnerPlayer == joueurDevantPreneur) {
                if (carteAtoutSuperieur.value != strategyPlayCard.plusHautAtoutCard.value &&
                        (carteAtoutSuperieur.trumpRank < TCard.TrumpRank.trump18 ||
                                playerData.numOfAtoutsMajeurs > 3 ||
                                playerData.numOfAtoutsMoyens > playerData.numOfAtoutsMajeurs)) {
                    utiliserExcuse = false
                }
            }
            // With one trump left, or two including an unplayed Petit, the Excuse goes now; with
            // no trumps it cannot be used as a trump reply.
            if (numOfCarteJoueur == 2 && playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] || numOfCarteJoueur == 1) {
                utiliserExcuse = true
            } else if (numOfCarteJoueur == 0) {
                utiliserExcuse = false
            }
            if (utiliserExcuse) {
                carteAtoutSuperieur = strategyPlayCard.playExcuseCard()
                if (carteAtoutSuperieur.value != TCard.Value.undefined) {
                    return carteAtoutSuperieur
                }
            }
        }
        // Every trump still outside is in the defence and matches the remaining tricks minus one,
        // so the Petit cannot be saved by holding it; play the lowest trump now.
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]
                && strategyPlayCard.playAtoutSuperieurCard(winnerCard).value == TCard.Value.undefined && defenseAutreQueEntame && playerData.numOfAtoutsCardsDehors == round.numOfCardsInHand - pli - 1) {
            val carteBasse: TCard = strategyPlayCard.playPlusBasAtoutCard(false)
            if (carteBasse.value != TCard.Value.undefined) {
                return carteBasse
            }
        }
        // premier atout non joue que le joueur possede, et nombre d'atouts non joues au-dessus
        carte = TCard(TCard.Value.undefined)
        // Walks trumps from the top, counting unplayed ones held by others until the first one in
        // this hand; carte ends as that trump. Example: 21 and 20 played, 19 and 18 outside, 17
        // held gives carteJoue 2 and carte 17.
        var carteJoue = 0
        for (rang in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            carte = TCard(rang)
            if (!isCardPlayed[carte.value.value]) {
                if (!hasPlayerGotCard(carte)) {
                    carteJoue++
                } else {
                    break
                }
            }
        }
        // Not master, at most two outside trumps above the best held, a defender still to play
        // with trumps and the winner not master: overtake with the lower end of the top sequence
        // so as not to waste a high trump.
        if (!(playerData.isMaitreEnAtout || playerData.isMaitreEnAtoutHorsPli) && carteJoue <= 2
            && player != lastPlayer && !strategyPlayCard.isAtoutCardMaitre(winnerCard) && !pasDefenseRestante
        ) {
            val cartesNonJouees = EnumSet.noneOf(TCard.TrumpRank::class.java)
            for (rang in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                if (rang < carte.trumpRank) {
                    cartesNonJouees.add(rang)
                }
            }
            if (!playerData.hasPetit || playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value]) {
                var nbCarteEnMain = 0
                // Counts held trumps from the lowest upward, skipping played ones, until one held
                // elsewhere breaks the run.
                for (rang in cartesNonJouees.reversed()) {
                    carte = TCard(rang)
                    if (isCardPlayed[carte.value.value]) {
                        continue
                    }
                    if (!hasPlayerGotCard(carte)) {
                        break
                    }
                    nbCarteEnMain++
                }
                if (nbCarteEnMain >= 1) {
                    var carteHauteAtout: TCard = strategyPlayCard.playPlusHautAtoutCard()
                    // se serait bete de couper avec le 12 une 9
                    if (carteHauteAtout.value != TCard.Value.undefined &&
                            carteHauteAtout.trumpRank > winnerCard.trumpRank) {
                        val carteAtoutCoupe: TCard = strategyPlayCard.playAtoutSequenceInferieurCard(carteHauteAtout)
                        if (carteAtoutCoupe.value != TCard.Value.undefined &&
                                carteAtoutCoupe.trumpRank > winnerCard.trumpRank) {
                            carteHauteAtout = carteAtoutCoupe
                        }
                        if (carteHauteAtout.value != TCard.Value.undefined) {
                            return carteHauteAtout
                        }
                    }
                }
            }
        }
        var carteJouer: TCard
        if (playerData.numOfSuiteAtoutsMaitres < 3) {
            if (!playerData.isDefenseAtoutsEpuises && player != lastPlayer) {
                // Second to play with a defender behind still holding trumps: push with a middle
                // trump above the 11 and below the 15 that is not the top one.
                if (playerIndex == 1) {
                    // une defense peut encore monter : jouer un atout moyen au-dessus du 11
                    for (player in remainingPlayers) {
                        if (playerData.joueurType[player.value] == JoueurType.defense) {
                            if (!playerData.isAtoutsEpuises[player.value]) {
                                carteAtoutSuperieur = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump11))
                                if (carteAtoutSuperieur.value != TCard.Value.undefined && carteAtoutSuperieur.trumpRank > winnerCard.trumpRank && carteAtoutSuperieur.trumpRank < TCard.TrumpRank.trump15 && carteAtoutSuperieur.value != strategyPlayCard.playPlusHautAtoutCard().value) {
                                    return carteAtoutSuperieur
                                }
                                break
                            }
                            if (player == lastPlayer) {
                                break
                            }
                        }
                    }
                }
            }
        }
        // entame par un petit atout impair
        if (isAtoutCard(entameCard) && entameCard.value.value % 2 != 0) {
            if (entameCard.trumpRank <= TCard.TrumpRank.trump12 && entamePlayer != joueurApresPreneur && pli < round.numOfCardsInHand - 6) {
                var nbCouleursCoupees = 0
                for (couleur in TCard.Suit.allColorValues()) {
                    if ((playerData.attaqueCoupe)[couleur.value]) {
                        nbCouleursCoupees++
                    }
                }
                if (nbCouleursCoupees > 0 && playerData.isMaitreEnAtout) {
                    // une defense restante peut encore monter sur l'atout
                    var resultat = false
                    for (player in remainingPlayers) {
                        if (playerData.joueurType[player.value] == JoueurType.defense) {
                            if (!playerData.isAtoutsEpuises[player.value] && playerData.nePeutPasMonterSurAtout[player.value].value == TCard.Value.undefined) {
                                resultat = true
                                break
                            }
                            if (player == lastPlayer) {
                                break
                            }
                        }
                    }
                    if (resultat) {
                        if (playerData.numOfSuiteAtoutsMaitres >= 2 && (!playerData.hasPetit || playerData.hasPetit && isCardPlayed[TCard.Value.trump1.value])) {
                            carteJouer = strategyPlayCard.playRandomAtoutMaitreCard()
                            if (carteJouer.value != TCard.Value.undefined && carteJouer.trumpRank > winnerCard.trumpRank) {
                                return carteJouer
                            }
                        } else {
                            if (carteAtoutSuperieur.value != TCard.Value.undefined && carteAtoutSuperieur.trumpRank > winnerCard.trumpRank) {
                                carteJouer = strategyPlayCard.playAtoutInferieurCard(carteAtoutSuperieur)
                                if (carteJouer.value != TCard.Value.undefined && carteJouer.trumpRank > winnerCard.trumpRank) {
                                    carteAtoutSuperieur = carteJouer
                                }
                                if (carteAtoutSuperieur.value != TCard.Value.undefined) {
                                    return carteAtoutSuperieur
                                }
                            }
                        }
                    }
                }
            }
        }
        if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
            // Second to last in play while master with two or more masters in a run: the Excuse
            // costs nothing here.
            if (playerIndex == round.numOfPlayers - 2) {
                if (playerData.isMaitreEnAtout && playerData.numOfSuiteAtoutsMaitres >= 2) {
                    return TCard(TCard.Value.excuse)
                }
            }
        }

        // Without the Petit and while it is still out, a master trump may force it down; the run
        // must be long enough to share across the other players.
        if (!playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && player != lastPlayer) {
            if (playerData.isSuiteMaitreEnAtout) {
                val carteMaitre: TCard = strategyPlayCard.playRandomAtoutMaitreCard()
                if (carteMaitre.value != TCard.Value.undefined) {
                    if (carteMaitre.trumpRank > winnerCard.trumpRank) {
                        return carteMaitre
                    }
                }
            } else if (playerData.numOfSuiteAtoutsMaitres >= playerData.numOfAtoutsCardsDehors / (round.numOfPlayers - 1) && playerData.isMaitreEnAtout && pli < round.numOfCardsInHand - 2 &&
                    (strategyPlayCard.numOfPlayerAtoutCards() >= 7 || pli >= 3)) {
                val carteMaitre: TCard = strategyPlayCard.playRandomAtoutMaitreCard()
                if (carteMaitre.value != TCard.Value.undefined && carteMaitre.trumpRank > winnerCard.trumpRank) {
                    return carteMaitre
                }
            }
        }
        val carteSuperieur = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
        if (carteSuperieur.value != TCard.Value.undefined) {
            // When the lowest card that tops the winner is already the lowest master, any master
            // wins as well, so a random one is chosen.
            if (carteSuperieur.value == strategyPlayCard.playPlusBasAtoutMaitreCard().value) {
                carte = strategyPlayCard.playRandomAtoutMaitreCard()
                if (carte.value != TCard.Value.undefined) {
                    return carte
                }
            }
            return carteSuperieur
        }
        if (player == lastPlayer && (playerData.numOfAtouts >= 9 || pli > round.numOfCardsInHand - 5)) {
            carte = strategyPlayCard.playExcuseCard()
            if (carte.value != TCard.Value.undefined) {
                return carte
            }
        }
        if (playerData.numOfAtouts >= 8 && playerData.numOfAtoutsMajeurs >= 3) {
            carte = strategyPlayCard.playExcuseCard()
            if (carte.value != TCard.Value.undefined) {
                return carte
            }
        }
        // Cover is not needed when the declarer is master and the winner is a master trump or this
        // is the last card of the trick.
        val couvrir = !(isPreneurMaitre() && (strategyPlayCard.isAtoutCardMaitre(winnerCard) || player == lastPlayer))
        if (couvrir && playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
            if (strategyPlayCard.numOfPlayerAtoutCards() <= 3 && playerIndex == 1) {
                return TCard(TCard.Value.excuse)
            }
        }
        carte = strategyPlayCard.playPlusBasAtoutCard(couvrir)
        if (carte.value != TCard.Value.undefined) {
            // variante aleatoire dans la sequence de cet atout
            val carteRecommande: TCard = strategyPlayCard.playRandomAtoutSequenceCard(carte)
            return if (carteRecommande.value != TCard.Value.undefined && carteRecommande.value != carte.value) {
                carteRecommande
            } else carte
        }
        // No trump left: in the 5-player game with a called king, load points onto a trick the
        // declarer is winning.
        if (game.gameType == TGameType.players5 && roiAppelePlayer != TPlayer.NoPosition.undefined &&
                (isPreneurMaitre() && (playerData.adversaireDejaJoue || strategyPlayCard.isAtoutCardMaitre(winnerCard) || player == lastPlayer))) {
            carte = playAttaqueCouleurChargeCard(false)
            if (carte.value != TCard.Value.undefined) {
                return carte
            }
            carte = playAttaqueCouleurChargeCard(true)
            if (carte.value != TCard.Value.undefined) {
                return carte
            }
        }
        carte = playAttaqueDefausseCard()
        if (carte.value != TCard.Value.undefined) {
            // The discarded suit is recorded for this position so the defence strategy can read it
            // later.
            TStrategy.instance.defenseCouleurDefausse[player.value] = carte.suit
            return carte
        }
        carte = playPlusBasseCouleurNonHonneurCard(TCard.Suit.undefined)
        if (carte.value != TCard.Value.undefined) {
            return carte
        }
        carte = strategyPlayCard.playExcuseCard()
        if (carte.value != TCard.Value.undefined) {
            return carte
        }
        carte = playPlusBasseCard()
        return if (carte.value != TCard.Value.undefined) {
            carte
        } else TCard(TCard.Value.undefined)
    }
}
