package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import java.util.ArrayList
import java.util.EnumSet

class TStrategyPlayCardDefense(
    val strategyPlayCard: TStrategyPlayCard
) {
    val round: TRound get() = strategyPlayCard.round
    val game: TGame get() = strategyPlayCard.game
    val playerData: TStrategyPlayCardPlayerData get() = strategyPlayCard.playerData
    val playerSavedData: TStrategyPlayCardPlayerSavedData get() = strategyPlayCard.playerSavedData

    private var trickNumber = 0
    private var player = TPlayer.NoPosition.undefined
    private var allPlayers = ArrayList<TPlayer.NoPosition>()
    private var winnerPlayer = TPlayer.NoPosition.undefined
    private var roiAppelePlayer = TPlayer.NoPosition.undefined
    private var playerRemainingCards = ArrayList<TCard>()
    private var isCardPlayed = BooleanArray(0)

    /**
     * Returns whether this defender should give up small tricks quickly, judged from the trump
     * counts; always false once a strong hand on trumps is recorded.
     */
    private fun setMainFortePetitPasseRapidement(): Boolean {
        if (playerSavedData.isMainForteSurAtout) return false
        var bPlisAbandonnes = 0

        // signals given by the other defense players
        var signalMainForteSurAtout = 0
        var signalAdversaireSurJeuAttaquant = 0

        // defense players still holding trumps, and those of them cutting the taker's long suit
        var playersAtoutTenue = 0
        var playersAtoutCoupe = 0
        for (p in allPlayers) {
            if (p == player || playerData.joueurType[p.value] != JoueurType.defense) continue
            if (playerData.signalDefenseAnnonceMainForteSurAtout[p.value]) {
                signalMainForteSurAtout = 1
            } else {
                for (eColour in TCard.Suit.allColorValues())
                    if (playerData.signalDefenseSurJeuAttaquantDescendant[eColour.value][p.value] && p != player)
                        signalAdversaireSurJeuAttaquant = 1
            }
            if (!playerData.isAtoutsEpuises[p.value]) {
                playersAtoutTenue++
                if (playerData.nPreneurLongue != TCard.Suit.undefined &&
                    playerData.playerCoupe[playerData.nPreneurLongue.value][p.value]
                )
                    playersAtoutCoupe++
            }
            if (playerData.nePeutPasMonterSurAtout[p.value].value != TCard.Value.undefined) {
                playerData.nePeutPasMonterSurAtout[p.value].trumpRank.compareTo(TCard.TrumpRank.trump14)
            }
        }

        // Only in a four-player game, with no strong-hand or taker's-suit signal from a partner
        // and no handful from the taker.
        if (game.gameType == TGameType.players4 && !playerSavedData.isMainForteSurAtout &&
            signalMainForteSurAtout == 0 && signalAdversaireSurJeuAttaquant == 0 &&
            round.getHandful(round.declarer) == TDeclaredHandful.no
        ) {
            var numOfAtoutsToTake: Int = playerData.numOfAtouts
            // the dog trumps are known to the taker only below guard without
            if (round.declarerBid < TBid.guardWithout) numOfAtoutsToTake -= playerData.numOfChienAtoutCards

            var bPetitePasseSurAtouts =
                numOfAtoutsToTake >= 9 ||
                        numOfAtoutsToTake >= 8 && playerData.numOfAtoutsMajeurs >= 1 && playerData.numOfAtoutsMoyens >= 1 ||
                        numOfAtoutsToTake >= 7 && playerData.numOfAtoutsMajeurs >= 1 && playerData.numOfAtoutsMoyens >= 3 ||
                        numOfAtoutsToTake >= 6 && playerData.numOfAtoutsMajeurs >= 1 &&
                        round.getHandful(round.declarer) >= TDeclaredHandful.simple ||
                        numOfAtoutsToTake >= 5 && playerData.numOfAtoutsMajeurs >= 1 &&
                        round.getHandful(round.declarer) > TDeclaredHandful.double_
            if (bPetitePasseSurAtouts) {
                for (eColour in TCard.Suit.allColorValues()) {
                    // A suit led by the taker in which this hand is short gives up the quick small
                    // passes unless this player holds 7 trumps or more.
                    if (playerData.couleurEntameeParPreneur[eColour.value] &&
                        playerData.numOfCardsInCouleur[eColour.value] <= 1 &&
                        strategyPlayCard.numOfPlayerAtoutCards() < 7
                    ) {
                        bPetitePasseSurAtouts = false
                        break
                    }
                }
                // A taker who declared a handful of any size always cancels the quick small
                // passes.
                if (round.getHandful(round.declarer) >= TDeclaredHandful.simple)
                    bPetitePasseSurAtouts = false
            }
            if (!bPetitePasseSurAtouts) {
                // minimal number of trumps expected in the taker's hand
                var nbAtoutsAdversaireMin: Int = when (game.gameType) {
                    TGameType.players3 -> 11
                    else -> 8
                }

                // A trump in the dog raises the taker's expected trumps by one.
                if (playerData.numOfChienAtoutCards >= 1) ++nbAtoutsAdversaireMin

                // Each trick the taker has cut, and each defense lead on even trumps, is taken as
                // one trump fewer in his hand.
                nbAtoutsAdversaireMin -=
                    playerData.nNumOfTimePreneurACoupe + playerData.numOfTimesEntameDefenseAtoutPair

                // Clamped so the trump counts below never go negative.
                if (nbAtoutsAdversaireMin < 0) nbAtoutsAdversaireMin = 0

                // An excuse already played by the taker is counted back as one more trump in his
                // minimum.
                if (isCardPlayed[TCard.Value.excuse.value] &&
                    playerData.playerHasCard[round.declarer.value][TCard.Value.excuse.value]
                )
                    ++nbAtoutsAdversaireMin

                // trumps left to the defense
                var nbAtoutsRestants = playerData.numOfAtoutsCardsDehors - nbAtoutsAdversaireMin

                // At guard without or above, one trump outside is left out of the defense's share.
                if (round.declarerBid >= TBid.guardWithout) nbAtoutsRestants--
                if (nbAtoutsRestants < 0) nbAtoutsRestants = 0

                if (playersAtoutTenue >= 1) {
                    var nbAtoutsParPliAtoutVivant = nbAtoutsRestants / playersAtoutTenue
                    // With several defenders holding trumps, an odd remainder adds one; e.g. 7
                    // remaining over 2 holders gives 3, then 4.
                    if (playersAtoutTenue > 1 && nbAtoutsRestants % 2 != 0) nbAtoutsParPliAtoutVivant++

                    // the taker may have to use trumps on his long suit
                    if (playerData.nPreneurLongue != TCard.Suit.undefined) {
                        if (playersAtoutCoupe > 0) {
                            // The taker's minimal trumps are spread over the other players, since
                            // a defender who cuts his long suit forces him to trump; e.g. 8 trumps
                            // with 4 players lowers the share by 2.
                            val nAtoutsMoyensPreneur = nbAtoutsAdversaireMin / (round.numOfPlayers - 1)
                            nbAtoutsParPliAtoutVivant -= nAtoutsMoyensPreneur
                        } else if (nbAtoutsAdversaireMin >
                            playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value]
                        ) {
                            // Only the taker's trumps beyond the cards still out in his long suit
                            // are spread over the other players.
                            val nAtoutsMoyensPreneur = (nbAtoutsAdversaireMin -
                                    playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value]) /
                                    (round.numOfPlayers - 1)
                            nbAtoutsParPliAtoutVivant -= nAtoutsMoyensPreneur
                        }
                    }

                    if (nbAtoutsParPliAtoutVivant >= 0) bPlisAbandonnes = nbAtoutsParPliAtoutVivant

                    // Giving up small tricks pays only when the per-holder share covers at least
                    // the taker's minimal trumps and is at least 4.
                    if (bPlisAbandonnes >= nbAtoutsAdversaireMin && bPlisAbandonnes >= 4)
                        bPetitePasseSurAtouts = true
                }
            }

            // few trumps early in the game
            if (playerData.numOfAtouts <= 3 && playerData.numOfChienAtoutCards <= 1 && trickNumber <= 4)
                return true
            return bPetitePasseSurAtouts
        }
        return false
    }

    private fun playPlusBasseCard(): TCard {
        var basseCard = TCard(TCard.Value.undefined)
        // The hand is scanned in reverse and a lower rank replaces the pick, so an equal rank
        // keeps the card found first in that order.
        for (card in playerRemainingCards.reversed()) {
            if (!card.isTrump && (basseCard.value == TCard.Value.undefined || card.rank < basseCard.rank)) {
                basseCard = card
            }
        }
        // With no suit card left, the excuse is the fallback when it is still in hand; otherwise
        // the result keeps an undefined value.
        if (basseCard.value == TCard.Value.undefined && !isCardPlayed[TCard.Value.excuse.value])
            if (hasPlayerGotCard(TCard(TCard.Value.excuse)))
                basseCard = TCard(TCard.Value.excuse)
        return basseCard
    }

    private fun isPreneurMaitre(): Boolean {
        // In a five-player game the called king's holder counts as the taker's side.
        return if (game.gameType == TGameType.players5) winnerPlayer == round.declarer || winnerPlayer == roiAppelePlayer else winnerPlayer == round.declarer
    }

    private fun isAtoutCard(card: TCard): Boolean {
        return card.isTrump && card.value != TCard.Value.excuse
    }

    /**
     * True when every higher trump is played, held here, or held by a player already in the
     * current trick; the excuse never counts.
     */
    private fun isAtoutCardMaitreHorsMain(hisCard: TCard): Boolean {
        if (!hisCard.isTrump || hisCard.value == TCard.Value.excuse)
            return false
        val interValue = EnumSet.noneOf(TCard.TrumpRank::class.java)
        for (eAtoutMaitre in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            if (eAtoutMaitre < hisCard.trumpRank)
                break
            interValue.add(eAtoutMaitre)
        }
        for (eAtoutMaitre in interValue.reversed()) {
            val atoutCard = TCard(eAtoutMaitre)
            if (isCardPlayed[atoutCard.value.value] || hasPlayerGotCard(atoutCard))
                continue
            // the trump must be held by a player who has already played in this trick
            var isHeldByTrickPlayer = false
            // The scan stops at the first undefined card, which marks the end of the cards played
            // so far in this trick.
            for (card in round.tricks[trickNumber].cards) {
                if (card.value == TCard.Value.undefined)
                    break
                if (playerData.playerHasCard[card.noPosition.value][atoutCard.value.value]) {
                    isHeldByTrickPlayer = true
                    break
                }
            }
            if (!isHeldByTrickPlayer)
                return false
        }
        return true
    }

    /**
     * A suit card is master only when every higher rank in its suit has been played; a trump or
     * undefined card is never master.
     */
    private fun isCouleurCardMaitre(hisCard: TCard): Boolean {
        if (hisCard.isTrump || hisCard.value == TCard.Value.undefined)
            return false
        val interValue = EnumSet.noneOf(TCard.Rank::class.java)
        for (eCouleurMaitre in TCard.Rank.allDescendingValues()) {
            if (eCouleurMaitre < hisCard.rank)
                break
            interValue.add(eCouleurMaitre)
        }
        for (eRank in interValue.reversed()) {
            val couleurCard = TCard(hisCard.suit, eRank)
            if (!isCardPlayed[couleurCard.value.value])
                return false
        }
        return true
    }

    private fun defenseTenueAnnoncee(couleurCard: TCard.Suit): Boolean {
        for (p in allPlayers) {
            if (playerData.joueurType[p.value] == JoueurType.defense &&
                playerData.signalDefenseSurJeuAttaquantDescendant[couleurCard.value][p.value]
            )
                return true
        }
        return false
    }

    /**
     * Returns true when the low cards in this suit exceed the tricks left after keeping room for
     * the taker's outstanding trumps, and the lowest card is below a jack.
     */
    private fun defausseCarteBasseSurTenue(suitCard: TCard.Suit): Boolean {
        var nbAtoutsRestantsAPlacer = 0
        if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
            // trumps shown in the taker's handful and not played yet
            val hisAtouts = TCard.TrumpRank.allDescendingValues().map { TCard(it) }.filter {
                !isCardPlayed[it.value.value] && round.isCardInHandful(round.declarer, it.value)
            }
            nbAtoutsRestantsAPlacer = hisAtouts.size
        } else
            nbAtoutsRestantsAPlacer = if (!playerData.isAttaqueAtoutsEpuises) 1 else 0
        val numberCatsinColour = strategyPlayCard.numOfPlayerCartesBassesInCouleur(suitCard)

        // Tricks left are the hand size minus the trick number, minus the current trick, minus the
        // trumps still to place.
        if (numberCatsinColour > round.numOfCardsInHand - trickNumber - 1 - nbAtoutsRestantsAPlacer) {
            val couleurPlanCard: TCard = strategyPlayCard.playPlusBasseCouleurCard(suitCard)
            if (couleurPlanCard.value != TCard.Value.undefined && couleurPlanCard.rank < TCard.Rank.jack)
                return true
        }
        return false
    }

    private fun hasGoodChanceToBeMaitreEnAtout(margin: Int): Boolean {
        if (playerData.numOfAtoutsCardsDehors == 0) return true

        if (playerData.isDefenseAtoutsEpuises) return true

        var nbAtoutsDehors = playerData.numOfAtoutsCardsDehors
        // the excuse not in hand and not played yet counts as a trump outside
        if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value])
            ++nbAtoutsDehors

        // At guard without or above, one trump outside is dropped from the count.
        if (round.declarerBid >= TBid.guardWithout) nbAtoutsDehors--

        if (nbAtoutsDehors == 0) return true

        var numOfDefenseAtoutTenue = 0
        var numOfDefenseNePeutPasMonter = 0
        var numOfDefenseNePeutPasMonterHaut = 0
        for (p in allPlayers) {
            if (playerData.joueurType[p.value] == JoueurType.defense && !playerData.isAtoutsEpuises[p.value]) {
                ++numOfDefenseAtoutTenue
                if (playerData.nePeutPasMonterSurAtout[p.value].value != TCard.Value.undefined) {
                    ++numOfDefenseNePeutPasMonter
                    if (playerData.nePeutPasMonterSurAtout[p.value].trumpRank >= TCard.TrumpRank.trump13)
                        ++numOfDefenseNePeutPasMonterHaut
                }
            }
        }
        if (numOfDefenseAtoutTenue > 0) {
            // number of master trumps needed to draw the remaining trumps
            var numOfAtoutsMaitresRequis = nbAtoutsDehors / numOfDefenseAtoutTenue
            if (numOfAtoutsMaitresRequis > 1) {
                if (nbAtoutsDehors % numOfDefenseAtoutTenue > 1 ||
                    (if (numOfDefenseAtoutTenue == 2) numOfAtoutsMaitresRequis >= 3
                    else numOfDefenseAtoutTenue == 3 && numOfAtoutsMaitresRequis >= 2)
                )
                    ++numOfAtoutsMaitresRequis

                // From 3 master trumps upward, each defender unable to go over the 13 of trumps or
                // higher adds one.
                if (numOfAtoutsMaitresRequis >= 3) numOfAtoutsMaitresRequis += numOfDefenseNePeutPasMonterHaut
            } else if (numOfDefenseAtoutTenue == 3) {
                // With three holders and a share of 1 or less, a fixed table maps 2 trumps outside
                // to 1, 5 to 3, and anything else to 2.
                numOfAtoutsMaitresRequis = when (nbAtoutsDehors) {
                    2 -> 1
                    5 -> 3
                    else -> 2
                }
            } else if (nbAtoutsDehors % numOfDefenseAtoutTenue >= 1 || numOfDefenseNePeutPasMonter > 0) {
                numOfAtoutsMaitresRequis++
            }

            strategyPlayCard.numOfPlayerAtoutCards()
            if (playerData.hasPetit) {
                isCardPlayed[TCard.Value.trump1.value]
            }
            // The run of master trumps in hand must reach the required count plus the caller's
            // margin.
            if (playerData.numOfSuiteAtoutsMaitres >= numOfAtoutsMaitresRequis + margin)
                return true
        }
        return false
    }

    /**
     * Returns whether this hand can stay master in the suit; it is true when no card of the suit
     * is out, or none is left in this hand.
     */
    private fun hasGoodChanceToBeMaitreDansLaCouleur(suit: TCard.Suit, margin: Int): Boolean {
        if (playerData.numOfCardsInCouleurDehors[suit.value] == 0) return true
        if (this.strategyPlayCard.numOfPlayerCardsInCouleur(suit) == 0) return true

        if (!playerData.isMaitreDansLaCouleur[suit.value]) return false

        // defense players still following the suit
        var numOfDefenseNonCoupe = 0
        for (p in allPlayers) {
            if (playerData.joueurType[p.value] == JoueurType.defense && !playerData.playerCoupe[suit.value][p.value])
                ++numOfDefenseNonCoupe
        }
        if (numOfDefenseNonCoupe == 0) return true

        // Same sharing rule as for trumps, counted over defenders who still follow the suit.
        var numOfCartesMaitresRequises = playerData.numOfCardsInCouleurDehors[suit.value] / numOfDefenseNonCoupe

        if (numOfCartesMaitresRequises > 1) {
            if (playerData.numOfCardsInCouleurDehors[suit.value] % numOfDefenseNonCoupe > 1 ||
                (if (numOfDefenseNonCoupe == 2) numOfCartesMaitresRequises >= 3
                else numOfDefenseNonCoupe == 3 && numOfCartesMaitresRequises >= 2)
            )
                numOfCartesMaitresRequises++
        } else if (numOfDefenseNonCoupe == 3) {
            numOfCartesMaitresRequises = when (playerData.numOfCardsInCouleurDehors[suit.value]) {
                2 -> 1
                5 -> 3
                else -> 2
            }
        } else if (numOfCartesMaitresRequises % numOfDefenseNonCoupe >= 1) {
            numOfCartesMaitresRequises++
        }
        return playerData.numOfSuiteMaitresDansLaCouleur[suit.value] >= numOfCartesMaitresRequises + margin
    }

    /**
     * Every suit with cards both outside and in this hand must pass the mastery test; suits
     * without such a follower are skipped.
     */
    private fun hasGoodChanceToBeMaitreDansLesCouleurs(margin: Int): Boolean {
        for (couleur in TCard.Suit.allColorValues()) {
            if (playerData.numOfCardsInCouleurDehors[couleur.value] == 0 ||
                this.strategyPlayCard.numOfPlayerCardsInCouleur(couleur) == 0
            ) continue

            if (!playerData.isMaitreDansLaCouleur[couleur.value]) return false

            // defense players still following the suit
            var numOfDefenseNonCoupe = 0
            for (p in allPlayers) {
                if (playerData.joueurType[p.value] == JoueurType.defense && !playerData.playerCoupe[couleur.value][p.value])
                    ++numOfDefenseNonCoupe
            }
            if (numOfDefenseNonCoupe == 0) continue

            var numOfCartesMaitresRequises = playerData.numOfCardsInCouleurDehors[couleur.value] / numOfDefenseNonCoupe

            if (numOfCartesMaitresRequises > 1) {
                if (playerData.numOfCardsInCouleurDehors[couleur.value] % numOfDefenseNonCoupe > 1 ||
                    (if (numOfDefenseNonCoupe == 2) numOfCartesMaitresRequises >= 3
                    else numOfDefenseNonCoupe == 3 && numOfCartesMaitresRequises >= 2)
                )
                    numOfCartesMaitresRequises++
            } else if (numOfCartesMaitresRequises % numOfDefenseNonCoupe >= 1) {
                numOfCartesMaitresRequises++
            }
            if (playerData.numOfSuiteMaitresDansLaCouleur[couleur.value] < numOfCartesMaitresRequises + margin)
                return false
        }
        return true
    }

    /**
     * Returns the highest unplayed trump not held by the given player, or an undefined card when
     * there is none.
     */
    private fun getPlusHautAtoutCardDehors(noPlayerPosition: TPlayer.NoPosition): TCard {
        var plusHautsAtout = TCard(TCard.Value.undefined)
        for (hautAtout in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            val atoutCard = TCard(hautAtout)
            if (isCardPlayed[atoutCard.value.value] || hasPlayerGotCard(noPlayerPosition, atoutCard))
                continue
            plusHautsAtout = atoutCard
            break
        }
        return plusHautsAtout
    }

    /**
     * Returns the highest unplayed trump below the given one, wherever it is held.
     */
    private fun getAtoutInferieurCard(inferieurAtoutCard: TCard): TCard {
        var newAtoutCard = TCard(TCard.Value.undefined)
        for (hautAtout in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            val atout = TCard(hautAtout)
            if (!isCardPlayed[atout.value.value] && atout.trumpRank < inferieurAtoutCard.trumpRank) {
                newAtoutCard = atout
                break
            }
        }
        return newAtoutCard
    }

    /**
     * Counts the unplayed trumps above the given one not held by the given player; the descending
     * scan stops at the first one not above.
     */
    private fun getNumOfAtoutSuperieurCardsDehors(noPlayerPosition: TPlayer.NoPosition, superieurAtoutCard: TCard): Int {
        var nbAtoutSuperieur = 0
        for (hautAtout in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            val atout = TCard(hautAtout)
            if (!isCardPlayed[atout.value.value] && !hasPlayerGotCard(noPlayerPosition, atout)) {
                if (atout.trumpRank <= superieurAtoutCard.trumpRank)
                    break
                nbAtoutSuperieur++
            }
        }
        return nbAtoutSuperieur
    }

    /**
     * Returns the first even-valued trump above the given one in the reversed hand order, or an
     * undefined card.
     */
    private fun playAtoutImpairSuperieurCard(atoutCardSuperieur: TCard): TCard {
        var plusBassesAtout = TCard(TCard.Value.undefined)
        val playerRemainingCardsReverseIt = playerRemainingCards.reversed()
        for (hisCard in playerRemainingCardsReverseIt) {
            if (hisCard.isTrump && hisCard.trumpRank > atoutCardSuperieur.trumpRank && hisCard.value.value % 2 == 0) {
                plusBassesAtout = hisCard
                break
            }
        }
        return plusBassesAtout
    }

    /**
     * Returns the first odd-valued trump above the given one in the reversed hand order, or an
     * undefined card.
     */
    private fun playAtoutPairSuperieurCard(atoutCardSuperieur: TCard): TCard {
        var plusBassesAtout = TCard(TCard.Value.undefined)
        val playerRemainingCardsReverseIt = playerRemainingCards.reversed()
        for (hisCard in playerRemainingCardsReverseIt) {
            if (hisCard.isTrump && hisCard.trumpRank > atoutCardSuperieur.trumpRank && hisCard.value.value % 2 != 0) {
                plusBassesAtout = hisCard
                break
            }
        }
        return plusBassesAtout
    }

    /**
     * Leads the highest trump only while the opponents still hold trumps and this hand holds a
     * master run in trumps.
     */
    private fun playSuiteAtoutMaitreCard(): TCard {
        if (!playerData.isAdversaireAtoutsEpuises && playerData.isSuiteMaitreEnAtout) {
            val bestAtoutCard = strategyPlayCard.playPlusHautAtoutCard()
            if (bestAtoutCard.value != TCard.Value.undefined) return bestAtoutCard
        }

        return TCard(TCard.Value.undefined)
    }
}
