package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import java.util.EnumSet

/**
 * Chooses a defender's card in French tarot. Every pick returns a TCard, and TCard.Value.undefined
 * means "no such card", so each helper result is checked against undefined before it is used.
 */
class TStrategyPlayCardDefense {
    private var playerIndex = 0
    private var pli = 0
    lateinit var strategyPlayCard: TStrategyPlayCard
    private var unDefenseurSuivant = false
    private var unDefenseurSuivantCoupe = false
    private var unDefenseurSuivantPretACouper = false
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
    private var joueurDuFond = TPlayer.NoPosition.undefined

    // Picks the defender's card when the trick was not led by this player and the lead is not a trump.
    private fun playDefenseNonEntameCardEntameNonAtout(playCardParams: TStrategyPlayCardParams): TCard {
        if (entameCard.value == TCard.Value.excuse) {
            if (playerData.attaqueDejaJoue) {
                val cardToPlay = playDefenseDefausseCard(true, false, false, true)
                if (cardToPlay.value != TCard.Value.undefined) {
                    TStrategy.instance.defenseCouleurDefausse[player.value] = cardToPlay.suit
                    return cardToPlay
                }
            }
            return playDefenseEntameCard(playCardParams)
        } else if (playerSavedData.baieDesCochons && playerData.nPreneurCoupe1 != TCard.Suit.undefined && entameCard.suit == playerData.nPreneurCoupe1) {
            if (playerSavedData.nBaieDesCochonsCouleur != TCard.Suit.undefined && !playerData.attaqueCoupe[playerSavedData.nBaieDesCochonsCouleur.value]) {
                playerSavedData.baieDesCochons = false
                val cardHaute = strategyPlayCard.plusHautAtoutCard
                if (cardHaute.value == TCard.Value.undefined || !strategyPlayCard.hasPreneurPoigneeGotCard(cardHaute) && !strategyPlayCard.hasChienGotCard(cardHaute)) {
                    val cardToPlay = strategyPlayCard.playPlusHautHonneurCouleurCard(entameCard.suit)
                    if (cardToPlay.value != TCard.Value.undefined) {
                        return cardToPlay
                    }
                    val cardToPlay2 = strategyPlayCard.playPlusBasseCouleurCard(entameCard.suit)
                    if (cardToPlay2.value != TCard.Value.undefined) {
                        return cardToPlay2
                    }
                    if (playerData.isMaitreEnAtout && player != lastPlayer) {
                        val cardToPlay3 = strategyPlayCard.playPlusHautAtoutCard()
                        if (cardToPlay3.value != TCard.Value.undefined && cardToPlay3.value != TCard.Value.trump1) {
                            return cardToPlay3
                        }
                    }
                }
            }
        }
        // The defender may discard freely on the next-to-last trick only when the attack has not
        // played yet, no one has shown the excuse and no slam is possible. With an 18-card hand
        // this holds for trick 16.
        val bLastTrickDefausse = (pli == round.numOfCardsInHand - 2 && !playerData.attaqueDejaJoue && !playerData.hasExcuse
                && !isCardPlayed[TCard.Value.excuse.value] && !playerData.isChelemPossible)
        // Computed once here because every later discard call passes it along.
        val bDebordementPreneur = debordementPreneur(entameCard.suit)
        val cardToPlay = playDefenseCouleurCard(entameCard.suit, bDebordementPreneur, playCardParams)
        if (cardToPlay.value != TCard.Value.undefined) {
            // This check only applies to a defender who has never led any suit or trump and has
            // announced a strong hand. It also needs the attack to have played already and no
            // following defender trumping, so a higher card can still win.
            if (playerData.numOfTimesAtoutEntame[player.value] == 0
                && playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][player.value] == 0
                && playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][player.value] == 0
                && playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][player.value] == 0
                && playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][player.value] == 0
                && (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur)
                && playerData.attaqueDejaJoue && !winnerCard.isTrump && !unDefenseurSuivantCoupe) {
                // "Under the winner" means a plain card that cannot beat the current winner. The
                // honours checked are jack through king.
                val bSousLeGagnant = !cardToPlay.isTrump && cardToPlay.rank < winnerCard.rank
                val sliHonneurs = EnumSet.noneOf(TCard.Rank::class.java)
                for (nTempValue in TCard.Rank.allDescendingValues()) {
                    if (nTempValue < TCard.Rank.jack) {
                        break
                    }
                    sliHonneurs.add(nTempValue)
                }
                var bHonneurDehors = false
                // Scans the honours upward from the jack and stops at the first one that is
                // neither played nor held by this player, meaning that honour is still outside.
                for (nTempValue in sliHonneurs.reversed()) {
                    val cardTemp = TCard(entameCard.suit, nTempValue)
                    if (!isCardPlayed[cardTemp.value.value] && !hasPlayerGotCard(cardTemp)) {
                        bHonneurDehors = true
                        break
                    }
                }
                // The strong-hand overplay is skipped when a defender already wins with an honour
                // and an honour is still outside.
                if (bSousLeGagnant && !(playerData.joueurType[winnerPlayer.value] == JoueurType.defense
                            && winnerCard.rank >= TCard.Rank.jack && bHonneurDehors)) {
                    // As last player, the defender tries a card above the ten first. If that card
                    // is not above the winner, it falls back to the smallest card that beats the
                    // winner.
                    if (player == lastPlayer) {
                        val cardSuperieure = strategyPlayCard.playCouleurSuperieurCard(TCard(entameCard.suit, TCard.Rank.ten))
                        if (cardSuperieure.value != TCard.Value.undefined) {
                            if (cardSuperieure.rank > winnerCard.rank) {
                                return cardSuperieure
                            }
                            val cardSuperieure2 = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                            if (cardSuperieure2.value != TCard.Value.undefined) {
                                return cardSuperieure2
                            }
                        }
                    } else if (playerData.isMaitreDansLaCouleur[entameCard.suit.value] && playerSavedData.isMainForteSurCouleur
                        && !playerSavedData.isMainForteSurAtout) {
                        val cardHaute = strategyPlayCard.playPlusHauteCouleurCard(entameCard.suit)
                        if (cardHaute.value != TCard.Value.undefined) {
                            return cardHaute
                        }
                    } else {
                        val cardSuperieure = strategyPlayCard.playCouleurSuperieurCard(TCard(entameCard.suit, TCard.Rank.ten))
                        if (cardSuperieure.value != TCard.Value.undefined) {
                            if (cardSuperieure.rank > winnerCard.rank) {
                                return cardSuperieure
                            }
                            val cardSuperieure2 = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                            if (cardSuperieure2.value != TCard.Value.undefined) {
                                return cardSuperieure2
                            }
                        }
                    }
                }
            }
            // The signalling card may differ from the following card. The three clauses below each
            // allow the signal unless the taker wins with a card the signal would not beat. The
            // point threshold grows with the seat: playerIndex 1 gives 15 points and playerIndex 3
            // gives 25.
            var cardSignal = playDefenseSignalisationNonEntameCard(cardToPlay, playCardParams)
            if (cardSignal.value != cardToPlay.value) {
                if ((playerData.joueurType[winnerPlayer.value] == JoueurType.defense
                            || round.tricks[pli].scorePoints < (playerIndex - 1) * 5 + 15
                            || isAtoutCard(winnerCard) || cardSignal.value == TCard.Value.excuse
                            || cardSignal.rank >= winnerCard.rank
                            || cardToPlay.rank <= winnerCard.rank || unDefenseurSuivantCoupe)
                    && (playerData.joueurType[winnerPlayer.value] == JoueurType.defense
                            || player != lastPlayer || isAtoutCard(winnerCard) || cardSignal.value == TCard.Value.excuse
                            || cardSignal.rank >= winnerCard.rank
                            || cardToPlay.rank <= winnerCard.rank || unDefenseurSuivantCoupe)
                    && (playerData.joueurType[winnerPlayer.value] == JoueurType.defense
                            || playerIndex < round.numOfPlayers - 2
                            || playerData.numOfPlisInCouleur[entameCard.suit.value] < 1 || isAtoutCard(winnerCard)
                            || cardSignal.value == TCard.Value.excuse
                            || cardSignal.rank >= winnerCard.rank
                            || cardToPlay.rank <= winnerCard.rank || unDefenseurSuivantCoupe)) {
                    // When the taker wins with a plain card and the defense has not trumped this
                    // suit, the defender keeps the low follow card if a higher card within two
                    // ranks of the winner exists and no higher non-honour card would signal
                    // better.
                    if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense
                        && !isAtoutCard(winnerCard) && cardSignal.value != TCard.Value.excuse
                        && !playerData.defenseCoupe[entameCard.suit.value]) {
                        val cardSuperieure = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                        if (cardSuperieure.value != TCard.Value.undefined
                            && cardSuperieure.rank <= winnerCard.rankAdvanced(2)) {
                            val cardNonHonneur = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(entameCard.suit)
                            if (cardToPlay.rank <= TCard.Rank.ten && (cardNonHonneur.value == TCard.Value.undefined
                                        || cardNonHonneur.rank <= cardSignal.rank)) {
                                return cardToPlay
                            }
                        }
                    }
                    // Returns the signal unless the taker wins and this player either holds trump
                    // strength or is last behind the player after the taker.
                    if ((playerData.joueurType[winnerPlayer.value] == JoueurType.defense
                                || !playerSavedData.isMainForteSurAtout || isAtoutCard(winnerCard)
                                || cardSignal.value == TCard.Value.excuse
                                || cardSignal.rank >= winnerCard.rank
                                || cardToPlay.rank <= winnerCard.rank)
                        && (player != lastPlayer || winnerPlayer != joueurApresPreneur || isAtoutCard(winnerCard)
                                || cardSignal.value == TCard.Value.excuse
                                || cardSignal.rank >= winnerCard.rank
                                || cardToPlay.rank <= winnerCard.rank)) {
                        return cardSignal
                    }
                }
                return cardToPlay
            }
            // A 5-point signal is raised to the top of its sequence only after the taker has led
            // this suit more than once.
            if (cardSignal.scorePoints == 5 && playerData.numOfTimesCouleurEntamee[entameCard.suit.value][round.declarer.value] > 1) {
                val cardSequence = playPlusHauteSequenceCouleurCard(cardSignal)
                if (cardSequence.value != TCard.Value.undefined && cardSequence.scorePoints == 5) {
                    cardSignal = cardSequence
                }
            }
            // Only unblocks honours when no opponent trumps this suit, the excuse is not the
            // signal, and a descending signal was not already given here (or no cards of the suit
            // remain outside).
            if (!playerData.adversaireCoupe[entameCard.suit.value] && cardSignal.value != TCard.Value.excuse
                && (playerData.joueurType[winnerPlayer.value] == JoueurType.defense && playerData.attaqueDejaJoue
                        || !isAtoutCard(winnerCard) && cardSignal.rank > winnerCard.rank
                        && (playerData.attaqueDejaJoue || playerData.isMaitreDansLaCouleur[entameCard.suit.value]
                        && playerData.numOfPlisInCouleur[entameCard.suit.value] > 0
                        && entameCard.suit != playerData.nPreneurSingletteProbable))
                && (!playerData.signalDefenseSurJeuAttaquantDescendant[entameCard.suit.value][player.value]
                        || playerData.numOfCardsInCouleurDehors[entameCard.suit.value] == 0)) {
                val bEntameDefense = entamePlayer != round.declarer
                // Skipped on a first-round defense lead when the taker shows no void or singleton,
                // holds few trumps, and this player has five or more cards in the suit.
                if (bEntameDefense && !(!playerData.attaqueDejaJoue && playerData.nPreneurCoupe1 == TCard.Suit.undefined
                            && playerData.nPreneurSinglette == TCard.Suit.undefined
                            && playerData.numOfAtouts <= 4
                            && playerData.numOfCardsInCouleur[entameCard.suit.value] >= 5)) {
                    val sliHonneurs = EnumSet.noneOf(TCard.Rank::class.java)
                    for (nTempValue in TCard.Rank.allAscendingValues()) {
                        if (nTempValue >= TCard.Rank.jack) {
                            sliHonneurs.add(nTempValue)
                        }
                    }
                    // Walks the honours upward, skipping played ones. It stops at the first honour
                    // held elsewhere. Reaching the king means this player holds every live honour,
                    // so it plays the highest one.
                    for (nTempValue in sliHonneurs) {
                        val cardTemp = TCard(entameCard.suit, nTempValue)
                        if (isCardPlayed[cardTemp.value.value]) {
                            continue
                        }
                        if (!hasPlayerGotCard(cardTemp)) {
                            break
                        }
                        if (nTempValue == TCard.Rank.king) {
                            return strategyPlayCard.playPlusHautHonneurCouleurCard(entameCard.suit)
                        }
                    }
                    // Otherwise the signal is raised through this player's unbroken run of ranks
                    // above it. The raised card is returned only if it reaches jack or higher.
                    if (cardSignal.rank < TCard.Rank.king) {
                        val sliRangsSuperieurs = EnumSet.noneOf(TCard.Rank::class.java)
                        for (nTempValue in TCard.Rank.allAscendingValues()) {
                            if (nTempValue > cardSignal.rank) {
                                sliRangsSuperieurs.add(nTempValue)
                            }
                        }
                        var cardSequence = cardSignal
                        for (nTempValue in sliRangsSuperieurs) {
                            val cardTemp = TCard(entameCard.suit, nTempValue)
                            if (isCardPlayed[cardTemp.value.value]) {
                                continue
                            }
                            if (!hasPlayerGotCard(cardTemp)) {
                                break
                            }
                            cardSequence = TCard(cardTemp.value)
                            if (nTempValue == TCard.Rank.king) {
                                return cardTemp
                            }
                        }
                        if (hasPlayerGotCard(cardSequence) && !isCardPlayed[cardSequence.value.value]
                            && cardSequence.rank >= TCard.Rank.jack) {
                            return cardSequence
                        }
                        return cardSignal
                    }
                }
            }
            // Saves an honour from cavalier up that would fall under the taker's plain winning
            // card by playing the excuse instead.
            if (cardSignal.value != TCard.Value.excuse
                && playerData.joueurType[winnerPlayer.value] != JoueurType.defense
                && !isAtoutCard(winnerCard) && cardSignal.rank < winnerCard.rank
                && cardSignal.rank >= TCard.Rank.cavalier) {
                val cardExcuse = strategyPlayCard.playExcuseCard()
                if (cardExcuse.value != TCard.Value.undefined) {
                    return cardExcuse
                }
            }
            return cardSignal
        } else {
            // The player cannot produce a follow card by signal logic, so the lowest card in the
            // suit is taken as the base choice.
            var cardToPlay2 = strategyPlayCard.playPlusBasseCouleurCard(entameCard.suit)
            if (cardToPlay2.value != TCard.Value.undefined) {
                // Only honours above the jack (cavalier and up) reach here. bRefuseCour1 decides
                // whether to excuse rather than give the honour away. The later assignments
                // override the earlier ones, so their order matters.
                if (cardToPlay2.rank > TCard.Rank.jack) {
                    var bRefuseCour1 = playerData.attaqueCoupe[entameCard.suit.value]
                    if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense) {
                        if (isAtoutCard(winnerCard) || cardToPlay2.rank < winnerCard.rank) {
                            bRefuseCour1 = true
                        }
                    }
                    if (playerData.joueurType[entamePlayer.value] != JoueurType.defense && playerData.numOfPlisInCouleur[entameCard.suit.value] <= 1) {
                        bRefuseCour1 = false
                    }
                    if (playerData.numOfPlisInCouleur[entameCard.suit.value] <= 2 && strategyPlayCard.numOfPlayerAtoutCards() >= 2
                        && strategyPlayCard.numOfPlayerCardsInCouleurGlobal(player, entameCard.suit) == 1) {
                        bRefuseCour1 = false
                    }
                    if (playerData.numOfPlisInCouleur[entameCard.suit.value] == 1 && strategyPlayCard.numOfPlayerCardsInCouleur(entameCard.suit) == 3
                        && cardToPlay2.rank == TCard.Rank.cavalier) {
                        bRefuseCour1 = false
                    }
                    if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense) {
                        val cardHaute = strategyPlayCard.getPlusHauteCouleurCard(entameCard.suit)
                        if (cardToPlay2.value == cardHaute.value) {
                            bRefuseCour1 = true
                        }
                    }
                    // Holding an unplayed petit always cancels the refusal, whatever the earlier
                    // rules set.
                    if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                        bRefuseCour1 = false
                    }
                    var bRefuseCour = true
                    // Special case: a singleton cavalier under the taker's king on the first round
                    // of the suit. The refusal is kept only when the queen lies in the chien.
                    if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense && playerData.numOfPlisInCouleur[entameCard.suit.value] == 0
                        && playerData.numOfCardsInCouleur[entameCard.suit.value] == 1 && !winnerCard.isTrump
                        && winnerCard.rank == TCard.Rank.king && cardToPlay2.rank == TCard.Rank.cavalier
                        && (!playerData.hasPetit || strategyPlayCard.numOfPlayerAtoutCards() >= 5)) {
                        val cardDame = TCard(entameCard.suit, TCard.Rank.queen)
                        if (!hasPlayerGotCard(cardDame)
                            && strategyPlayCard.hasChienGotCard(cardDame)) {
                            bRefuseCour = bRefuseCour1
                        }
                    } else {
                        bRefuseCour = bRefuseCour1
                    }
                    // The excuse replaces the honour only while this player still holds it
                    // unplayed.
                    if (bRefuseCour && playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
                        cardToPlay2 = strategyPlayCard.playExcuseCard()
                        if (cardToPlay2.value != TCard.Value.undefined) {
                            return cardToPlay2
                        }
                    }
                }
                return cardToPlay2
            }
            // Only the defender sitting last behind the taker (joueurDuFond) evaluates odd-trump
            // play, and only under strict conditions on the taker's trumps and long suit.
            var bAtoutsImpairs = false
            if (player == joueurDuFond
                && playerData.numOfTimesAtoutEntame[round.declarer.value] == 0 && (playerData.numOfAtouts <= 5
                        || playerData.numOfAtouts <= 6 && playerData.hasExcuse) && playerData.numOfChienAtoutCards < 3
                && (round.getHandful(round.declarer) == TDeclaredHandful.no
                        || strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)))
                && (isCardPlayed[TCard.Value.trump1.value] || playerData.bPreneurAJoueLePetitRapidement)
                && playerData.nPreneurLongue != TCard.Suit.undefined && playerData.numOfCardsInCouleur[playerData.nPreneurLongue.value] < 2) {
                val numOfPlayerAtoutPairCards = strategyPlayCard.numOfPlayerAtoutPairCards()
                var nAttaquantPointsCouleurs = 0
                var nAttaquantPointsCouleursCoupables = 0
                // Adds up the taker's likely live honours in suits the taker has not followed or
                // has trumped: king 45, queen 35, cavalier 25. For example, a king and a queen
                // give 80. Honours in suits the taker trumps also count toward the second sum.
                for (nCouleur in TCard.Suit.allColorValues()) {
                    if ((!playerData.attaquantAFournit[nCouleur.value] || playerData.attaqueCoupe[nCouleur.value])) {
                        if (playerData.hasCardInCouleur[nCouleur.value][TCard.Rank.king.value] && !isCardPlayed[TCard(nCouleur, TCard.Rank.king).value.value]) {
                            nAttaquantPointsCouleurs += 45
                            if (playerData.attaqueCoupe[nCouleur.value]) {
                                nAttaquantPointsCouleursCoupables += 45
                            }
                        }
                        if (playerData.hasCardInCouleur[nCouleur.value][TCard.Rank.queen.value] && !isCardPlayed[TCard(nCouleur, TCard.Rank.queen).value.value]) {
                            nAttaquantPointsCouleurs += 35
                            if (playerData.attaqueCoupe[nCouleur.value]) {
                                nAttaquantPointsCouleursCoupables += 35
                            }
                        }
                        if (playerData.hasCardInCouleur[nCouleur.value][TCard.Rank.cavalier.value] && !isCardPlayed[TCard(nCouleur, TCard.Rank.cavalier).value.value]) {
                            nAttaquantPointsCouleurs += 25
                            if (playerData.attaqueCoupe[nCouleur.value]) {
                                nAttaquantPointsCouleursCoupables += 25
                            }
                        }
                    }
                }
                // Odd trumps are allowed with at least one even trump in hand and either 90 honour
                // points in total or 70 in suits the taker trumps.
                if (numOfPlayerAtoutPairCards >= 1 && (nAttaquantPointsCouleurs >= 90 || nAttaquantPointsCouleursCoupables >= 70)) {
                    bAtoutsImpairs = true
                }
            }
            // In the last 16 tricks, the plan to take the petit to the end is dropped when this
            // hand is too short in trumps against those outside, or when the next-to-last trick
            // faces exactly one trump outside.
            if (playerData.hasPetit && playerSavedData.menerPetitAuBout && pli >= round.numOfCardsInHand - 16) {
                var nPreneurPlayersNP = 0
                for (nTempPlayer in allPlayers) {
                    if (playerData.joueurType[nTempPlayer.value] == JoueurType.defense && nTempPlayer != player && !playerData.isAtoutsEpuises[nTempPlayer.value]) {
                        nPreneurPlayersNP++
                    }
                }
                // One trump outside is discounted when nearly all other defenders still hold
                // trumps.
                val nPreneurAtout = if (nPreneurPlayersNP >= round.numOfPlayers - 2) playerData.numOfAtoutsCardsDehors - 1 else playerData.numOfAtoutsCardsDehors
                val nMaxAtouts = if (playerIndex >= round.numOfPlayers - 2) 5 else 4
                if (strategyPlayCard.numOfPlayerAtoutCards() <= nMaxAtouts && nPreneurAtout >= strategyPlayCard.numOfPlayerAtoutCards() && !playerData.isSuiteMaitreEnAtout
                    && strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1) > 0 && !hasGoodChanceToBeMaitreDansLesCouleurs(0)) {
                    playerSavedData.menerPetitAuBout = false
                }
                if (pli == round.numOfCardsInHand - 2 && playerData.numOfAtoutsCardsDehors == 1 && !playerData.isAttaqueAtoutsEpuises) {
                    playerSavedData.menerPetitAuBout = false
                }
            }
            // Says whether any suit still holds a cavalier or better, which would be worth
            // discarding on a partner's trick.
            var bEcartePossibleAt5 = false
            for (nTempCouleur in TCard.Suit.allColorValues()) {
                val cardTemp = strategyPlayCard.playPlusHauteCouleurCard(nTempCouleur)
                if (cardTemp.value != TCard.Value.undefined && cardTemp.rank >= TCard.Rank.cavalier) {
                    bEcartePossibleAt5 = true
                    break
                }
            }
            // From here down, the lead suit is one this player cannot follow: first the case where
            // a real trump is already winning, then the case where no trump has been played.
            if (winnerCard.isTrump && winnerCard.value != TCard.Value.excuse) {
                // When the attack has not played yet but trumps this suit, the defender overtrumps
                // with its highest trump. It drops to the bottom of its top sequence if that card
                // still beats the winner.
                if (!playerData.attaqueDejaJoue && playerData.attaqueCoupe[entameCard.suit.value] && player != lastPlayer) {
                    var cardAtoutHaut = strategyPlayCard.playPlusHautAtoutCard()
                    if (cardAtoutHaut.value != TCard.Value.undefined && cardAtoutHaut.trumpRank > winnerCard.trumpRank) {
                        val card2toPlay2 = strategyPlayCard.playAtoutSequenceInferieurCard(cardAtoutHaut)
                        if (card2toPlay2.value != TCard.Value.undefined && card2toPlay2.trumpRank > winnerCard.trumpRank) {
                            cardAtoutHaut = card2toPlay2
                        }
                        return cardAtoutHaut
                    }
                }
                // When the petit is still out and may belong to a later defender, the defender
                // plays a trump of 17 or higher to cover a partner likely to slip the petit under
                // the taker.
                if (!playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))
                    && !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1)) && playerData.attaqueDejaJoue && !playerData.isDefenseAtoutsEpuises && !playerSavedData.isDefensePetitDone) {
                    var bValidationPetitSurPasse = true
                    if (playerData.numOfAtouts >= 7 && playerData.numOfAtoutsMajeurs >= 2) {
                        for (nTempCouleur in TCard.Suit.allColorValues()) {
                            if (playerData.isAttaquantCoupe[nTempCouleur.value]) {
                                bValidationPetitSurPasse = false
                                break
                            }
                        }
                    }
                    if (bValidationPetitSurPasse && player != lastPlayer) {
                        var bPreneurPeutProbablementPetit = false
                        for (nTempPreneur in remainingPlayers) {
                            if (playerData.joueurType[nTempPreneur.value] == JoueurType.defense && playerData.playerCoupe[entameCard.suit.value][nTempPreneur.value]
                                && !playerData.isDefensePetitPlayerDone[nTempPreneur.value] && playerData.signalDefenseRefusJeuAtout[nTempPreneur.value].value == TStrategyRefus.Value.surFourniture) {
                                bPreneurPeutProbablementPetit = true
                            }
                        }
                        if (bPreneurPeutProbablementPetit) {
                            val cardAtoutHaut = strategyPlayCard.playPlusHautAtoutCard()
                            if (cardAtoutHaut.value != TCard.Value.undefined && cardAtoutHaut.trumpRank >= TCard.TrumpRank.trump17 && cardAtoutHaut.trumpRank > winnerCard.trumpRank) {
                                return cardAtoutHaut
                            }
                        }
                    }
                }
                // The petit holder who cannot overtrump a defender's winning trump gives its
                // lowest trump to partner, which may be the petit.
                if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.menerPetitAuBout && playerData.attaqueDejaJoue
                    && playerData.joueurType[winnerPlayer.value] == JoueurType.defense && !playerData.isAttaqueAtoutsEpuises && strategyPlayCard.playAtoutSuperieurCard(winnerCard).value == TCard.Value.undefined) {
                    val cardAtoutBas = strategyPlayCard.playPlusBasAtoutCard(false)
                    if (cardAtoutBas.value != TCard.Value.undefined) {
                        return cardAtoutBas
                    }
                }
                // The same applies when the taker wins and a following defender is expected to
                // overtrump. The defender checks that it holds a trump above the winner before
                // giving its lowest one.
                if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.menerPetitAuBout && playerData.attaqueDejaJoue
                    && playerData.joueurType[winnerPlayer.value] != JoueurType.defense && !playerData.isAttaqueAtoutsEpuises && player != lastPlayer && strategyPlayCard.playAtoutSuperieurCard(winnerCard).value == TCard.Value.undefined) {
                    // A following defender can still trump over the taker
                    var bDefenseurPeutCouper = false
                    for (nTempPlayer in remainingPlayers) {
                        if (playerData.joueurType[nTempPlayer.value] == JoueurType.defense
                            && (playerData.numOfCardsInCouleurDehors[entameCard.suit.value] == 0 && !playerData.isAtoutsEpuises[nTempPlayer.value] && playerData.nePeutPasMonterSurAtout[nTempPlayer.value].value == TCard.Value.undefined
                                    || playerData.playerCoupe[entameCard.suit.value][nTempPlayer.value] && !playerData.isAtoutsEpuises[nTempPlayer.value] && playerData.nePeutPasMonterSurAtout[nTempPlayer.value].value == TCard.Value.undefined
                                    || playerData.playerPretACouper[entameCard.suit.value][nTempPlayer.value] && !playerData.isAtoutsEpuises[nTempPlayer.value] && playerData.nePeutPasMonterSurAtout[nTempPlayer.value].value == TCard.Value.undefined
                                    && strategyPlayCard.getPlusHauteCouleurCard(entameCard.suit).value != TCard.Value.undefined && playerData.playerPretACouperCard[entameCard.suit.value][nTempPlayer.value].value != TCard.Value.undefined
                                    && strategyPlayCard.getPlusHauteCouleurCard(entameCard.suit).rank < playerData.playerPretACouperCard[entameCard.suit.value][nTempPlayer.value].rank)
                        ) {
                            bDefenseurPeutCouper = true
                            break
                        }
                    }
                    if (bDefenseurPeutCouper) {
                        val cardHauteAtout = strategyPlayCard.plusHautAtoutCard
                        if (cardHauteAtout.value != TCard.Value.undefined && cardHauteAtout.trumpRank > winnerCard.trumpRank) {
                            val cardAtoutBas = strategyPlayCard.playPlusBasAtoutCard(false)
                            if (cardAtoutBas.value != TCard.Value.undefined) {
                                return cardAtoutBas
                            }
                        }
                    }
                }
                // When the petit holder has no trump strength, the highest trump other than the
                // petit is played to protect it. This is skipped if the taker holds six or more
                // trumps or at least two live majors of 17 and up.
                if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.menerPetitAuBout && !playerData.isDefenseAtoutsEpuises
                    && !playerSavedData.isDefensePetitDone && !playerData.isMaitreEnAtoutHorsPli && !playerSavedData.isMainForteSurAtout
                    && (player != joueurApresPreneur || playerData.numOfTimesEntamePreneur == 0 || playerData.numOfTimesAtoutEntame[round.declarer.value] > 0)) {
                    var bPreneurEstAMainForte = player == lastPlayer
                    if (!unDefenseurSuivantCoupe && strategyPlayCard.numOfPlayerAtoutCards() <= 4
                        || unDefenseurSuivantCoupe && playerData.numOfAtouts < 5 && playerData.numOfAtoutsMajeurs < 3 && strategyPlayCard.numOfPlayerAtoutCards() <= 3) {
                        bPreneurEstAMainForte = true
                    }
                    var bVeutEntamePetitPreneur = false
                    var nPreneurAtoutPairMajeurs = 0
                    val sliAtoutImpairPreneurMajeurs = EnumSet.noneOf(TCard.TrumpRank::class.java)
                    for (nTempAtoutValue in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                        if (nTempAtoutValue >= TCard.TrumpRank.trump17) {
                            sliAtoutImpairPreneurMajeurs.add(nTempAtoutValue)
                        } else {
                            break
                        }
                    }
                    for (nTempAtoutValue in sliAtoutImpairPreneurMajeurs.reversed()) {
                        val cardTemp = TCard(nTempAtoutValue)
                        if (!isCardPlayed[cardTemp.value.value] && hasPlayerGotCard(cardTemp)) {
                            nPreneurAtoutPairMajeurs++
                        }
                    }
                    if ((strategyPlayCard.numOfPlayerAtoutCards() >= 6 || nPreneurAtoutPairMajeurs >= 2 && playerData.numOfAtouts > 3)) {
                        bVeutEntamePetitPreneur = true
                    }
                    if (bPreneurEstAMainForte && !bVeutEntamePetitPreneur) {
                        val cardHauteAtout = strategyPlayCard.playPlusHautAtoutCard()
                        if (cardHauteAtout.value != TCard.Value.undefined && cardHauteAtout.value != TCard.Value.trump1) {
                            return cardHauteAtout
                        }
                    }
                }
                // The last two seats may excuse on a trump trick. The excuse is held back when a
                // strong discard exists: a bare queen with the king out, a bare honour in a suit
                // the taker trumps, or a lone small trump.
                if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value] && strategyPlayCard.numOfPlayerAtoutCards() != 0
                    && (playerIndex == round.numOfPlayers - 2 || playerIndex == round.numOfPlayers - 1)) {
                    if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense && isAtoutCard(winnerCard) && winnerCard.trumpRank >= TCard.TrumpRank.trump11) {
                        var bDefausseForte = false
                        for (nCouleur in TCard.Suit.allColorValues()) {
                            if (!playerData.attaqueCoupe[nCouleur.value]) {
                                if (strategyPlayCard.numOfPlayerCardsInCouleur(nCouleur) == 1
                                    && !isCardPlayed[TCard(nCouleur, TCard.Rank.king).value.value]) {
                                    val cardCour = strategyPlayCard.playPlusHauteCouleurCard(nCouleur)
                                    if (cardCour.value != TCard.Value.undefined && cardCour.rank == TCard.Rank.queen) {
                                        bDefausseForte = true
                                    }
                                }
                            } else if (strategyPlayCard.numOfPlayerCardsInCouleur(nCouleur) == 1) {
                                val cardCour = strategyPlayCard.playPlusHauteCouleurCard(nCouleur)
                                if (cardCour.value != TCard.Value.undefined && cardCour.rank >= TCard.Rank.cavalier) {
                                    bDefausseForte = true
                                }
                            }
                        }
                        val cardAtout = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                        if (cardAtout.value == TCard.Value.undefined && !playerData.attaqueDejaJoue) {
                            bDefausseForte = true
                        }
                        val cardAtoutAtoutCheck = strategyPlayCard.playPlusBasAtoutCard(true)
                        if (bEcartePossibleAt5 && strategyPlayCard.numOfPlayerAtoutCards() == 1
                            && cardAtout.value == TCard.Value.undefined && playerData.numOfAtoutsCardsDehors >= 5
                            && cardAtoutAtoutCheck.value != TCard.Value.undefined && cardAtoutAtoutCheck.trumpRank < TCard.TrumpRank.trump15) {
                            bDefausseForte = true
                        }
                        if (!bDefausseForte) {
                            return TCard(TCard.Value.excuse)
                        }
                    } else if (strategyPlayCard.playAtoutSuperieurCard(winnerCard).value == TCard.Value.undefined) {
                        var bDefausseForte = false
                        for (nCouleur in TCard.Suit.allColorValues()) {
                            if (!playerData.attaqueCoupe[nCouleur.value]) {
                                if (strategyPlayCard.numOfPlayerCardsInCouleur(nCouleur) == 1
                                    && !isCardPlayed[TCard(nCouleur, TCard.Rank.king).value.value]) {
                                    val cardCour = strategyPlayCard.playPlusHauteCouleurCard(nCouleur)
                                    if (cardCour.value != TCard.Value.undefined && cardCour.rank == TCard.Rank.queen) {
                                        bDefausseForte = true
                                    }
                                }
                            }
                        }
                        val cardAtout = strategyPlayCard.playPlusBasAtoutCard(true)
                        if (cardAtout.value != TCard.Value.undefined && cardAtout.trumpRank < TCard.TrumpRank.trump14) {
                            bDefausseForte = true
                        }
                        if (!bDefausseForte) {
                            return TCard(TCard.Value.excuse)
                        }
                    }
                }
                // As last player, the defender overtrumps with the cheapest trump that beats the
                // winner. With the petit still in hand, it first climbs from its lowest trump to
                // find that card.
                if (playerIndex == round.numOfPlayers - 1) {
                    var card2Play = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                    if (card2Play.value != TCard.Value.undefined) {
                        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.menerPetitAuBout && !playerData.isDefenseAtoutsEpuises && (player != joueurApresPreneur || playerData.numOfTimesAtoutEntame[round.declarer.value] > 0)) {
                            var cardCour = strategyPlayCard.playPlusBasAtoutCard(true)
                            var bAtoutSuperieurTrouve = false
                            if (cardCour.value != TCard.Value.undefined) {
                                while (true) {
                                    val card2ToPlay2 = strategyPlayCard.playAtoutSuperieurCard(cardCour)
                                    if (card2ToPlay2.value == TCard.Value.undefined) {
                                        break
                                    } else if (card2ToPlay2.trumpRank > winnerCard.trumpRank) {
                                        card2Play = card2ToPlay2
                                        bAtoutSuperieurTrouve = true
                                        break
                                    } else {
                                        cardCour = card2ToPlay2
                                    }
                                }
                            }
                            if (!bAtoutSuperieurTrouve) {
                                card2Play = cardCour
                            }
                            if (!playerData.isMaitreEnAtout) {
                                var nEntamePreneurPreneurPreneurAtoutMajeurs = 0
                                val sliTrumpCards = EnumSet.noneOf(TCard.TrumpRank::class.java)
                                for (nTempAtoutValue in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                                    if (nTempAtoutValue >= TCard.TrumpRank.trump17) {
                                        sliTrumpCards.add(nTempAtoutValue)
                                    } else {
                                        break
                                    }
                                }
                                for (nTempAtoutValue in sliTrumpCards.reversed()) {
                                    val cardTemp = TCard(nTempAtoutValue)
                                    if (!isCardPlayed[cardTemp.value.value] && hasPlayerGotCard(cardTemp)) {
                                        nEntamePreneurPreneurPreneurAtoutMajeurs++
                                    }
                                }
                                if (strategyPlayCard.numOfPlayerAtoutCards() < 6 && (nEntamePreneurPreneurPreneurAtoutMajeurs < 2 || playerData.numOfAtouts <= 3)) {
                                    card2Play = strategyPlayCard.playPlusHautAtoutCard()
                                }
                            }
                        }
                        // An odd overtrump is swapped for the next live even trump up to 12 that
                        // this player holds. For example, a 7 becomes an 8 when the defender holds
                        // the 8 and the gap below the 8 is closed. It stays odd when a gap of 2 or
                        // more is held by others, or when the higher card is above 10.
                        if (card2Play.value.value % 2 != 0 && player != joueurApresPreneur && card2Play.value != TCard.Value.trump21) {
                            val sliTrumpCards = EnumSet.noneOf(TCard.TrumpRank::class.java) //Liste des cartes atout supérieures
                            for (nTempAtoutValue in TCard.TrumpRank.allAscendingValuesNoExcuse()) {
                                if (nTempAtoutValue > card2Play.trumpRank) {
                                    if (nTempAtoutValue <= TCard.TrumpRank.trump12) {
                                        sliTrumpCards.add(nTempAtoutValue)
                                    } else {
                                        break
                                    }
                                }
                            }
                            for (nTempAtoutValue in sliTrumpCards) {
                                val cardTemp = TCard(nTempAtoutValue)
                                if (!isCardPlayed[cardTemp.value.value]) {
                                    if (!hasPlayerGotCard(cardTemp)) {
                                        if (card2Play.trumpRankDistance(cardTemp) >= 2 || cardTemp.trumpRank > TCard.TrumpRank.trump10) {
                                            return card2Play
                                        }
                                    } else {
                                        if (cardTemp.trumpRank > TCard.TrumpRank.trump12) {
                                            return card2Play
                                        } else if (cardTemp.value.value % 2 == 0) {
                                            return cardTemp
                                        }
                                    }
                                }
                            }
                            return card2Play
                        } else {
                            return card2Play
                        }
                    }
                }
                // The same even-trump swap applies when the taker does not hold the master and the
                // winning trump is master or the opponent has already played.
                if (!isPreneurMaitre() && (strategyPlayCard.isAtoutCardMaitre(winnerCard) || playerData.adversaireDejaJoue)) {
                    val card2Play = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                    if (card2Play.value != TCard.Value.undefined) {
                        if (card2Play.value.value % 2 != 0 && player != joueurApresPreneur && card2Play.value != TCard.Value.trump21) {
                            val trumpCards = EnumSet.noneOf(TCard.TrumpRank::class.java) //Liste des cartes atout supérieures
                            for (nTempAtoutValue in TCard.TrumpRank.allAscendingValuesNoExcuse()) {
                                if (nTempAtoutValue > card2Play.trumpRank) {
                                    if (nTempAtoutValue <= TCard.TrumpRank.trump12) {
                                        trumpCards.add(nTempAtoutValue)
                                    } else {
                                        break
                                    }
                                }
                            }
                            for (trumpCard in trumpCards) {
                                val atoutCard = TCard(trumpCard)
                                if (!isCardPlayed[atoutCard.value.value]) {
                                    if (!hasPlayerGotCard(atoutCard)) {
                                        if (card2Play.trumpRankDistance(atoutCard) >= 2 || atoutCard.trumpRank > TCard.TrumpRank.trump10) {
                                            return card2Play
                                        }
                                    } else {
                                        if (atoutCard.trumpRank > TCard.TrumpRank.trump12) {
                                            return card2Play
                                        } else if (atoutCard.value.value % 2 == 0) {
                                            return atoutCard
                                        }
                                    }
                                }
                            }
                            return card2Play
                        } else {
                            return card2Play
                        }
                    }
                    // The petit is in danger with one trump outside, or with two outside when the
                    // hand is short or is beaten by the top trump outside.
                    val bPetitEnDanger: Boolean = if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                        if (playerData.numOfAtoutsCardsDehors == 1) {
                            true
                        } else if (playerData.numOfAtoutsCardsDehors == 2) {
                            var bPetitMenace = strategyPlayCard.numOfPlayerAtoutCards() < 3
                            if (getPlusHautAtoutCardDehors(player).trumpRank > strategyPlayCard.playPlusHautAtoutCard().trumpRank && strategyPlayCard.numOfPlayerAtoutCards() < 4) {
                                bPetitMenace = true
                            }
                            bPetitMenace
                        } else false
                    } else false
                    if (playerSavedData.menerPetitAuBout && playerData.joueurType[winnerPlayer.value] == JoueurType.defense && !bPetitEnDanger) {
                        val cardAtout = strategyPlayCard.playPlusBasAtoutCard(true)
                        if (cardAtout.value != TCard.Value.undefined) {
                            return cardAtout
                        }
                    }
                    val cardAtout = strategyPlayCard.playPlusBasAtoutCard(false)
                    if (cardAtout.value != TCard.Value.undefined) {
                        return cardAtout
                    }
                }
                // With 30 or more points on the trick, before the opponent plays and after the
                // suit has gone round twice, the defender plays its lowest master trump.
                if (!playerData.adversaireDejaJoue && (round.tricks[pli].scorePoints >= 30 && playerData.numOfPlisInCouleur[entameCard.suit.value] > 1)) {
                    val card2Play = strategyPlayCard.playPlusBasAtoutMaitreCard()
                    if (card2Play.value != TCard.Value.undefined && card2Play.trumpRank > winnerCard.trumpRank) {
                        return card2Play
                    }
                }
                val card2Play = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                if (card2Play.value != TCard.Value.undefined) {
                    return card2Play
                }
                // Against a taker's handful with three or more trumps above 15, a 15-or-higher
                // trump other than this player's top trump is played, provided the player is void
                // in the taker's long suit.
                if (playerData.numOfAtouts <= 3 && round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                    var nPreneurAtoutPairMajeurs = 0
                    val sliAtoutImpairPreneurMajeurs = EnumSet.noneOf(TCard.TrumpRank::class.java)
                    for (nTempAtoutValue in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                        if (nTempAtoutValue > TCard.TrumpRank.trump15) {
                            sliAtoutImpairPreneurMajeurs.add(nTempAtoutValue)
                        }
                    }
                    for (nTempAtoutValue in sliAtoutImpairPreneurMajeurs.reversed()) {
                        val cardTemp = TCard(nTempAtoutValue)
                        if (strategyPlayCard.hasPreneurPoigneeGotCard(cardTemp)) {
                            nPreneurAtoutPairMajeurs++
                        }
                    }
                    if (nPreneurAtoutPairMajeurs >= 3 && playerData.nPreneurLongue != TCard.Suit.undefined && playerData.playerCoupe[playerData.nPreneurLongue.value][player.value]) {
                        val cardAtoutHaut = strategyPlayCard.playPlusHautAtoutCard()
                        if (cardAtoutHaut.value != TCard.Value.undefined && cardAtoutHaut.trumpRank >= TCard.TrumpRank.trump15
                            && cardAtoutHaut.value != strategyPlayCard.plusHautAtoutCard.value) {
                            return cardAtoutHaut
                        }
                    }
                }
                // The excuse is used when no discard is worth making and the player still holds a
                // trump.
                if (!bEcartePossibleAt5 && strategyPlayCard.playPlusBasAtoutCard(false).value != TCard.Value.undefined) {
                    val cardAtout = strategyPlayCard.playExcuseCard()
                    if (cardAtout.value != TCard.Value.undefined) {
                        return cardAtout
                    }
                }
                val card2ToPlay = strategyPlayCard.playPlusBasAtoutCard(true)
                if (card2ToPlay.value != TCard.Value.undefined) {
                    return card2ToPlay
                }
                if (bLastTrickDefausse && playerData.joueurType[winnerPlayer.value] == JoueurType.defense) {
                    val cardToPlay3 = playDefenseDefausseCard(true, false, bDebordementPreneur, true)
                    if (cardToPlay3.value != TCard.Value.undefined) {
                        TStrategy.instance.defenseCouleurDefausse[player.value] = cardToPlay3.suit
                        return cardToPlay3
                    }
                }
                if (!isPreneurMaitre() && playerData.adversaireDejaJoue) {
                    val cardToPlay3 = playDefenseDefausseCard(true, false, bDebordementPreneur, true)
                    if (cardToPlay3.value != TCard.Value.undefined) {
                        TStrategy.instance.defenseCouleurDefausse[player.value] = cardToPlay3.suit
                        return playDefenseSignalisationDefausseCard(cardToPlay3, playCardParams)
                    }
                }
                if (!isPreneurMaitre() && (strategyPlayCard.isAtoutCardMaitre(winnerCard) || playerData.adversaireDejaJoue)) {
                    val cardToPlay3 = playDefenseDefausseCard(true, false, bDebordementPreneur, true)
                    if (cardToPlay3.value != TCard.Value.undefined) {
                        TStrategy.instance.defenseCouleurDefausse[player.value] = cardToPlay3.suit
                        return playDefenseSignalisationDefausseCard(cardToPlay3, playCardParams)
                    }
                }
                // Discards when a later defender trumps this suit and can overtrump the winner,
                // but only for defenders seated after the taker has played.
                if (playerData.adversaireDejaJoue && strategyPlayCard.getAtoutSuperieurCard(winnerCard).value != TCard.Value.undefined) {
                    var bPreneurDejaJoue = playerData.preneurDejaJoue
                    for (nTempPlayer in remainingPlayers) {
                        if (playerData.joueurType[nTempPlayer.value] == JoueurType.defense && nTempPlayer != player && bPreneurDejaJoue) {
                            if (playerData.playerCoupe[entameCard.suit.value][nTempPlayer.value]
                                && !playerData.couleurEntameeParPreneur[entameCard.suit.value]
                                && !playerData.isAtoutsEpuises[nTempPlayer.value]
                                && (playerData.nePeutPasMonterSurAtout[nTempPlayer.value].value == TCard.Value.undefined
                                        || playerData.nePeutPasMonterSurAtout[nTempPlayer.value].trumpRank > winnerCard.trumpRank)) {
                                val cardToPlay3 = playDefenseDefausseCard(true, false, bDebordementPreneur, true)
                                if (cardToPlay3.value != TCard.Value.undefined) {
                                    TStrategy.instance.defenseCouleurDefausse[player.value] = cardToPlay3.suit
                                    return playDefenseSignalisationDefausseCard(cardToPlay3, playCardParams)
                                }
                            }
                            continue
                        }
                        if (playerData.joueurType[nTempPlayer.value] == JoueurType.attaque) {
                            bPreneurDejaJoue = true
                        }
                    }
                }
            } else {
                // No trump has been played here. The petit is saved by trumping with it once the
                // attack has played, or from the last seat.
                if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerData.isAttaqueAtoutsEpuises && (playerData.adversaireDejaJoue || playerIndex == round.numOfPlayers - 1) && !playerSavedData.menerPetitAuBout) {
                    return TCard(TCard.Value.trump1)
                }
                // A big trick (30 or more points, or 50 or more) before the opponent plays is won
                // with a master trump. If an honour is still outside and a defender follows, the
                // defender takes the top trump instead.
                if (!playerData.adversaireDejaJoue && player != lastPlayer && round.tricks[pli].scorePoints >= 30
                    && playerData.numOfPlisInCouleur[entameCard.suit.value] > 1 && (playerData.attaqueCoupe[entameCard.suit.value] || playerData.numOfPlisInCouleur[entameCard.suit.value] == 0
                            || playerData.numOfPlisInCouleur[entameCard.suit.value] > 3 || playerData.numOfCardsInCouleurDehors[entameCard.suit.value] == 0
                            || playerData.numOfPlisInCouleur[entameCard.suit.value] > 0 && playerData.numOfTimesAttaquantAFournit[entameCard.suit.value] < playerData.numOfPlisInCouleur[entameCard.suit.value]
                            || round.tricks[pli].scorePoints >= 50)) {
                    val sliCouleurCartes = EnumSet.noneOf(TCard.Rank::class.java)
                    for (nTempValue in TCard.Rank.allDescendingValues()) {
                        if (nTempValue <= TCard.Rank.jack) {
                            break
                        }
                        sliCouleurCartes.add(nTempValue)
                    }
                    var bHonneurDehors = false
                    for (nTempValue in sliCouleurCartes.reversed()) {
                        val cardTemp = TCard(entameCard.suit, nTempValue)
                        if (!hasPlayerGotCard(cardTemp) && !strategyPlayCard.hasEcartGotCard(cardTemp) && !isCardPlayed[cardTemp.value.value]) {
                            bHonneurDehors = true
                            break
                        }
                    }
                    if (playerData.isMaitreEnAtout && bHonneurDehors && unDefenseurSuivant && player != lastPlayer) {
                        val cardAtout = strategyPlayCard.playPlusHautAtoutCard()
                        if (cardAtout.value != TCard.Value.undefined) {
                            return cardAtout
                        }
                    }
                    val cardToPlay3 = strategyPlayCard.playPlusBasAtoutMaitreCard()
                    if (cardToPlay3.value != TCard.Value.undefined) {
                        return cardToPlay3
                    }
                }
                var bAtoutImpairSuItCouleur = playerData.nPreneurCoupeProbable != TCard.Suit.undefined && playerData.nPreneurCoupeProbable == entameCard.suit
                if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined && playerData.nPreneurSingletteProbable == entameCard.suit) {
                    bAtoutImpairSuItCouleur = true
                }
                // When the attack has yet to play and may trump, a non-last defender trumps high
                // enough to stay over the taker.
                if (!playerData.attaqueDejaJoue && (playerData.attaqueCoupe[entameCard.suit.value] || bAtoutImpairSuItCouleur
                            || playerData.numOfPlisInCouleur[entameCard.suit.value] > 0 && !playerData.attaquantAFournit[entameCard.suit.value])
                    && playerIndex != round.numOfPlayers - 1
                ) {
                    if (playerData.isMaitreEnAtout) {
                        var bAutreCouleurApprenable = false
                        val sliCouleurCartes = EnumSet.noneOf(TCard.Rank::class.java)
                        for (nTempValue in TCard.Rank.allDescendingValues()) {
                            if (nTempValue > TCard.Rank.jack) {
                                sliCouleurCartes.add(nTempValue)
                            } else {
                                break
                            }
                        }
                        for (nTempValue in sliCouleurCartes.reversed()) {
                            val cardTemp = TCard(entameCard.suit, nTempValue)
                            if (!hasPlayerGotCard(cardTemp) && !strategyPlayCard.hasEcartGotCard(cardTemp) && !isCardPlayed[cardTemp.value.value]) {
                                bAutreCouleurApprenable = true
                                break
                            }
                        }
                        if ((bAutreCouleurApprenable && playerIndex != round.numOfPlayers - 2 || playerData.numOfSuiteAtoutsMaitres >= 2)
                            && (playerData.hasExcuse || isCardPlayed[TCard.Value.excuse.value])) {
                            val cardAtout = strategyPlayCard.playPlusHautAtoutCard()
                            if (cardAtout.value != TCard.Value.undefined) {
                                return cardAtout
                            }
                        }
                        if (!bAutreCouleurApprenable || playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                            var cardAtout = strategyPlayCard.playPlusHautAtoutCard()
                            if (cardAtout.value != TCard.Value.undefined) {
                                val card2ToPlay = strategyPlayCard.playAtoutInferieurCard(cardAtout)
                                if (card2ToPlay.value != TCard.Value.undefined && card2ToPlay.value != TCard.Value.trump1) {
                                    cardAtout = card2ToPlay
                                }
                                if (cardAtout.value != TCard.Value.undefined) {
                                    return cardAtout
                                }
                            }
                        }
                        if (!unDefenseurSuivantCoupe) {
                            if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
                                var cardAtout = strategyPlayCard.playPlusHautAtoutCard()
                                if (cardAtout.value != TCard.Value.undefined) {
                                    val card2ToPlay = strategyPlayCard.playAtoutSequenceInferieurCard(cardAtout)
                                    if (card2ToPlay.value != TCard.Value.undefined && card2ToPlay.value != cardAtout.value) {
                                        cardAtout = card2ToPlay
                                    }
                                    val card2toPlay2 = strategyPlayCard.playAtoutInferieurCard(cardAtout)
                                    if (card2toPlay2.value != TCard.Value.undefined && card2toPlay2.trumpRank >= TCard.TrumpRank.trump14) {
                                        cardAtout = card2toPlay2
                                    }
                                    if (cardAtout.value != TCard.Value.trump1) {
                                        return cardAtout
                                    }
                                }
                            }
                            else {
                                var cardAtout = strategyPlayCard.playPlusHautAtoutCard()
                                if (cardAtout.value != TCard.Value.undefined) {
                                    val card2ToPlay = strategyPlayCard.playAtoutSequenceInferieurCard(cardAtout)
                                    if (card2ToPlay.value != TCard.Value.undefined && card2ToPlay.value != cardAtout.value) {
                                        cardAtout = card2ToPlay
                                    }
                                    val card2toPlay2 = strategyPlayCard.playAtoutInferieurCard(cardAtout)
                                    if (card2toPlay2.value != TCard.Value.undefined && card2toPlay2.trumpRank >= TCard.TrumpRank.trump14) {
                                        cardAtout = card2toPlay2
                                    }
                                    if (cardAtout.value != TCard.Value.trump1) {
                                        return cardAtout
                                    }
                                }
                            }
                        }
                        val cardToPlay3 = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1))
                        if (cardToPlay3.value != TCard.Value.undefined) {
                            return cardToPlay3
                        }
                    } else {
                        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.menerPetitAuBout) {
                            val cardToPlay3 = strategyPlayCard.playPlusHautAtoutCard()
                            if (cardToPlay3.value != TCard.Value.undefined && cardToPlay3.value != TCard.Value.trump1) {
                                return cardToPlay3
                            }
                        }
                        if (!unDefenseurSuivantCoupe) {
                            if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
                                var cardToPlay3 = strategyPlayCard.playPlusHautAtoutCard()
                                if (cardToPlay3.value != TCard.Value.undefined) {
                                    var card2ToPlay = strategyPlayCard.playAtoutSequenceInferieurCard(cardToPlay3)
                                    if (card2ToPlay.value != TCard.Value.undefined && card2ToPlay.value != cardToPlay3.value) {
                                        cardToPlay3 = card2ToPlay
                                    } else {
                                        card2ToPlay = strategyPlayCard.playAtoutInferieurCard(cardToPlay3)
                                        if (card2ToPlay.value != TCard.Value.undefined && getNumOfAtoutSuperieurCardsDehors(player, card2ToPlay) <= 3 && card2ToPlay.trumpRank >= TCard.TrumpRank.trump14) {
                                            cardToPlay3 = card2ToPlay
                                        }
                                    }
                                    if (cardToPlay3.value != TCard.Value.trump1) {
                                        return cardToPlay3
                                    }
                                }
                            } else {
                                var cardToPlay3 = strategyPlayCard.playPlusHautAtoutCard()
                                if (cardToPlay3.value != TCard.Value.undefined) {
                                    var card2ToPlay = strategyPlayCard.playAtoutSequenceInferieurCard(cardToPlay3)
                                    if (card2ToPlay.value != TCard.Value.undefined && card2ToPlay.value != cardToPlay3.value) {
                                        cardToPlay3 = card2ToPlay
                                    } else {
                                        card2ToPlay = strategyPlayCard.playAtoutInferieurCard(cardToPlay3)
                                        if (card2ToPlay.value != TCard.Value.undefined && card2ToPlay.trumpRankDistance(cardToPlay3) <= 3 && card2ToPlay.trumpRank >= TCard.TrumpRank.trump14) {
                                            cardToPlay3 = card2ToPlay
                                        }
                                    }
                                    if (cardToPlay3.isTrump && cardToPlay3.value != TCard.Value.excuse
                                        && round.getHandful(round.declarer) >= TDeclaredHandful.simple
                                    ) {
                                        // Counts the taker's shown handful trumps down to the first free trump
                                        var nPreneurAtoutPairMajeurs = 0
                                        var cardNonMaitreAsAtoutPreneur = TCard(TCard.Value.undefined)
                                        var bCardNonMaitreAsAtoutPreneur = false
                                        for (nTempAtoutValue in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                                            val cardTemp = TCard(nTempAtoutValue)
                                            if (!isCardPlayed[cardTemp.value.value]) {
                                                if (strategyPlayCard.hasPreneurPoigneeGotCard(cardTemp)) {
                                                    nPreneurAtoutPairMajeurs++
                                                } else if (bCardNonMaitreAsAtoutPreneur) {
                                                    break
                                                } else {
                                                    bCardNonMaitreAsAtoutPreneur = true
                                                    cardNonMaitreAsAtoutPreneur = cardTemp
                                                }
                                            }
                                        }
                                        // The top trump is dropped one step only when the taker's
                                        // handful shows at least four live majors, or at least one
                                        // third of the trumps outside minus one. Integer division
                                        // applies here: with 12 trumps outside and 4 players, that
                                        // is 12/4 - 1 = 2.
                                        if (!(nPreneurAtoutPairMajeurs < 4 && nPreneurAtoutPairMajeurs < playerData.numOfAtoutsCardsDehors / round.numOfPlayers - 1
                                                    || cardNonMaitreAsAtoutPreneur.value == TCard.Value.undefined
                                                    || cardToPlay3.value != cardNonMaitreAsAtoutPreneur.value)) {
                                            cardToPlay3 = strategyPlayCard.playPlusHautAtoutCard()
                                            if (cardToPlay3.value != TCard.Value.undefined) {
                                                card2ToPlay = strategyPlayCard.playAtoutInferieurCard(cardToPlay3)
                                                if (card2ToPlay.value != TCard.Value.undefined) {
                                                    cardToPlay3 = card2ToPlay
                                                }
                                            }
                                        }
                                    }
                                    if (cardToPlay3.value != TCard.Value.trump1) {
                                        return cardToPlay3
                                    }
                                }
                            }
                        }
                    }
                }
                if (playerData.joueurType[entamePlayer.value] != JoueurType.defense && player != joueurDevantPreneur) {
                    if (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value]) {
                        var bEnnemiPourMaitriser = true
                        if (playerData.numOfAtoutsCardsDehors > 0 && !playerData.isDefenseAtoutsEpuises) {
                            for (nTempPreneur in allPlayers) {
                                if (playerData.joueurType[nTempPreneur.value] == JoueurType.defense && nTempPreneur != player && !playerData.isAtoutsEpuises[nTempPreneur.value]) {
                                    bEnnemiPourMaitriser = false
                                    break
                                }
                            }
                        }
                        var nPreneurJeuDescendant = TCard(TCard.Value.undefined)
                        var bPreneurCoupePeutUtiliserPetit = false
                        for (nTempPreneur in remainingPlayers) {
                            if (playerData.joueurType[nTempPreneur.value] == JoueurType.defense && playerData.playerCoupe[entameCard.suit.value][nTempPreneur.value]
                                && !playerData.isDefensePetitPlayerDone[nTempPreneur.value] && playerData.signalDefenseRefusJeuAtout[nTempPreneur.value].value == TStrategyRefus.Value.surFourniture) {
                                if (nPreneurJeuDescendant.value == TCard.Value.undefined
                                    || (playerData.signalDefenseAtoutDescendant2emeTourCard[nTempPreneur.value].value != TCard.Value.undefined && playerData.signalDefenseAtoutDescendant2emeTourCard[nTempPreneur.value].trumpRank > nPreneurJeuDescendant.trumpRank)) {
                                    nPreneurJeuDescendant = playerData.signalDefenseAtoutDescendant2emeTourCard[nTempPreneur.value]
                                }
                                bPreneurCoupePeutUtiliserPetit = true
                            }
                        }
                        if (unDefenseurSuivantCoupe && !playerData.isMaitreEnAtout && !playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))
                            && !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1)) && !playerSavedData.isDefensePetitDone && bPreneurCoupePeutUtiliserPetit && player != lastPlayer) {
                            if (nPreneurJeuDescendant.value != TCard.Value.undefined) {
                                val cardToPlay3 = strategyPlayCard.playAtoutSuperieurCard(nPreneurJeuDescendant)
                                if (cardToPlay3.value != TCard.Value.undefined) {
                                    return cardToPlay3
                                }
                            }
                            val cardToPlay3 = strategyPlayCard.playPlusHautAtoutCard()
                            if (cardToPlay3.value != TCard.Value.undefined && cardToPlay3.trumpRank > TCard.TrumpRank.trump16) {
                                return cardToPlay3
                            }
                        }
                        if (playerData.numOfAtouts - strategyPlayCard.numOfPlayerAtoutCards() <= 2
                            && playerData.numOfPlisInCouleur[entameCard.suit.value] <= 2 && !unDefenseurSuivantCoupe && !unDefenseurSuivantPretACouper
                            && !bEnnemiPourMaitriser && player == joueurApresPreneur && playerIndex == 1 && !playerData.signalDefenseAnnonceMainForteSurAtout[player.value] && !playerSavedData.isMainForteSurAtout
                        ) {
                            if (bAtoutsImpairs && strategyPlayCard.numOfPlayerAtoutPairCards() < 2) {
                                val cardToPlay3 = playAtoutImpairSuperieurCard(TCard(TCard.Value.trump1))
                                if (cardToPlay3.value != TCard.Value.undefined && cardToPlay3.trumpRank <= TCard.TrumpRank.trump12) {
                                    return cardToPlay3
                                }
                            }
                            val cardHauteAtout = strategyPlayCard.plusHautAtoutCard
                            if (playerData.numOfPlisInCouleur[entameCard.suit.value] < 3) {
                                // Number of trumps to climb from the bottom: 3 minus the rounds
                                // already played in the suit, reset to 0 or 1 by the count
                                // outside, one less with three or more chien cards, and always 0
                                // with five players.
                                var nNumOfAtoutsSuperieursNecessaires = 3 - playerData.numOfPlisInCouleur[entameCard.suit.value]
                                when (playerData.numOfCardsInCouleurDehors[entameCard.suit.value]) {
                                    0, 1, 2, 3 -> nNumOfAtoutsSuperieursNecessaires = 0
                                    4, 5 -> nNumOfAtoutsSuperieursNecessaires = 1
                                }
                                if (playerData.numOfChienCardsInCouleur[entameCard.suit.value] >= 3) {
                                    nNumOfAtoutsSuperieursNecessaires--
                                }
                                if (game.gameType == TGameType.players5) {
                                    nNumOfAtoutsSuperieursNecessaires = 0
                                }
                                if (nNumOfAtoutsSuperieursNecessaires > 0) {
                                    var cardToPlay3 = strategyPlayCard.playPlusBasAtoutCard(true)
                                    if (cardToPlay3.value != TCard.Value.undefined) {
                                        if (nNumOfAtoutsSuperieursNecessaires - 1 >= 0) {
                                            var nHauteur = 0
                                            // Climbs one step per iteration but stops before the
                                            // top trump, before 18, or before anything above 16
                                            // when holding more than three trumps.
                                            while (true) {
                                                val card2ToPlay = strategyPlayCard.playAtoutSuperieurCard(cardToPlay3)
                                                if (card2ToPlay.value == TCard.Value.undefined || card2ToPlay.value == cardHauteAtout.value || card2ToPlay.trumpRank >= TCard.TrumpRank.trump18) {
                                                    break
                                                } else if (card2ToPlay.trumpRank > TCard.TrumpRank.trump16 && playerData.numOfAtouts > 3) {
                                                    break
                                                } else if (nHauteur == nNumOfAtoutsSuperieursNecessaires - 1) {
                                                    cardToPlay3 = card2ToPlay
                                                    break
                                                }
                                                nHauteur++
                                                cardToPlay3 = card2ToPlay
                                            }
                                        }
                                        return strategyPlayCard.playAtoutSequenceInferieurCard(cardToPlay3)
                                    }
                                }
                            }
                        }
                    }
                }
                // When a partner wins, the petit can be given by the cheapest trump in several
                // safe situations: the attack excused a point card on the first round, the king is
                // in the chien, a strong trump behind protects it, or the taker is short in
                // trumps.
                if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense) {
                    if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.menerPetitAuBout
                        && playerData.numOfCardsInCouleurDehors[entameCard.suit.value] > 0) {
                        if (!playerData.attaqueCoupe[entameCard.suit.value] && playerData.attaqueSExcuseSurCouleurAvecPoints[entameCard.suit.value]
                            && playerData.numOfPlisInCouleur[entameCard.suit.value] == 0) {
                            val cardAtout = strategyPlayCard.playPlusBasAtoutCard(false)
                            if (cardAtout.value != TCard.Value.undefined) {
                                return cardAtout
                            }
                        }
                        if (!playerData.attaqueCoupe[entameCard.suit.value] && playerData.numOfPlisInCouleur[entameCard.suit.value] == 0 && strategyPlayCard.hasChienGotCard(TCard(entameCard.suit, TCard.Rank.king))) {
                            val cardAtout = strategyPlayCard.playPlusBasAtoutCard(false)
                            if (cardAtout.value != TCard.Value.undefined) {
                                return cardAtout
                            }
                        }
                        if (!playerData.attaqueCoupe[entameCard.suit.value] && playerData.numOfPlisInCouleur[entameCard.suit.value] == 0
                            && playerData.numOfAtouts <= 4 && strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump16)).value != TCard.Value.undefined && player != joueurDuFond) {
                            val cardAtout = strategyPlayCard.playPlusBasAtoutCard(false)
                            if (cardAtout.value != TCard.Value.undefined) {
                                return cardAtout
                            }
                        }
                        if (!playerData.attaqueCoupe[entameCard.suit.value] && !playerData.adversairePretACouper[entameCard.suit.value] && (playerData.couleurEntameeParPreneur[entameCard.suit.value] && playerData.numOfPlisInCouleur[entameCard.suit.value] <= 1)
                            && playerData.numOfAtoutsCardsDehors > 0 && !playerData.isAttaqueAtoutsEpuises) {
                            val cardAtout = strategyPlayCard.playPlusBasAtoutCard(false)
                            if (cardAtout.value != TCard.Value.undefined) {
                                return cardAtout
                            }
                        }
                        if (!playerData.attaqueCoupe[entameCard.suit.value] && !playerData.adversairePretACouper[entameCard.suit.value]
                            && playerData.numOfChienCardsInCouleur[entameCard.suit.value] > playerData.numOfPlisInCouleur[entameCard.suit.value] && playerData.numOfPlisInCouleur[entameCard.suit.value] > 0
                            && playerData.numOfAtoutsCardsDehors > 0 && !playerData.isAttaqueAtoutsEpuises) {
                            val cardAtout = strategyPlayCard.playPlusBasAtoutCard(strategyPlayCard.numOfPlayerAtoutCards() >= 5)
                            if (cardAtout.value != TCard.Value.undefined) {
                                return cardAtout
                            }
                        }
                        // Counts suits already played in which the taker followed.
                        var nTranchesCourt = 0
                        for (nTempCouleur in TCard.Suit.allColorValues()) {
                            if (playerData.numOfPlisInCouleur[nTempCouleur.value] != 0 && playerData.attaquantAFournit[nTempCouleur.value]) {
                                nTranchesCourt++
                            }
                        }
                        if (nTranchesCourt < 3 && !playerData.attaqueCoupe[entameCard.suit.value] && !playerData.adversairePretACouper[entameCard.suit.value] && playerData.numOfPlisInCouleur[entameCard.suit.value] == 0
                            && playerData.numOfAtoutsCardsDehors > 0 && !playerData.isAttaqueAtoutsEpuises && strategyPlayCard.numOfPlayerAtoutCards() <= 3
                            && (playerData.numOfAtoutsCardsDehors >= strategyPlayCard.numOfPlayerAtoutCards() - 1 || round.getHandful(round.declarer) >= TDeclaredHandful.simple)
                        ) {
                            val cardAtout = strategyPlayCard.playPlusBasAtoutCard(false)
                            if (cardAtout.value != TCard.Value.undefined) {
                                return cardAtout
                            }
                        }
                        // Petit-giving under minority is allowed only when no side suit is short
                        // enough for the taker to trump soon, unless the king in the chien or
                        // earlier trump leads say otherwise.
                        var bMinorityAtoutAttaque = true
                        for (nTempCouleur in TCard.Suit.allColorValues()) {
                            if (nTempCouleur != entameCard.suit && (playerData.numOfPlisInCouleur[nTempCouleur.value] == 1 && playerData.attaquantAFournit[nTempCouleur.value] && !playerData.attaqueCoupe[nTempCouleur.value] && strategyPlayCard.numOfPlayerCardsInCouleur(nTempCouleur) == 0
                                        || playerData.numOfPlisInCouleur[nTempCouleur.value] == 0 && !playerData.attaqueCoupe[nTempCouleur.value] && strategyPlayCard.numOfPlayerCardsInCouleur(nTempCouleur) <= 1)
                            ) {
                                bMinorityAtoutAttaque = false
                                break
                            }
                        }
                        if (playerData.numOfAtouts >= 7 || strategyPlayCard.numOfPlayerAtoutCards() >= 5) {
                            bMinorityAtoutAttaque = false
                        }
                        if (strategyPlayCard.numOfPlayerAtoutCards() <= 2 && playerData.numOfPlisInCouleur[entameCard.suit.value] > 0) {
                            if (playerData.numOfTimesAtoutEntame[round.declarer.value] > 0
                                || strategyPlayCard.hasChienGotCard(TCard(entameCard.suit, TCard.Rank.king)) && !isCardPlayed[TCard(entameCard.suit, TCard.Rank.king).value.value]) {
                                bMinorityAtoutAttaque = true
                            }
                        }
                        if (playerData.numOfAtouts <= 4 && strategyPlayCard.hasChienGotCard(TCard(entameCard.suit, TCard.Rank.king))
                            && !isCardPlayed[TCard(entameCard.suit, TCard.Rank.king).value.value]) {
                            bMinorityAtoutAttaque = true
                        }
                        if (bMinorityAtoutAttaque && !playerData.attaqueCoupe[entameCard.suit.value] && !playerData.adversairePretACouper[entameCard.suit.value] && playerData.numOfPlisInCouleur[entameCard.suit.value] == 1
                            && playerData.numOfAtoutsCardsDehors > 0 && !playerData.isAttaqueAtoutsEpuises) {
                            val cardAtout = strategyPlayCard.playPlusBasAtoutCard(false)
                            if (cardAtout.value != TCard.Value.undefined) {
                                return cardAtout
                            }
                        }
                        if (bMinorityAtoutAttaque && !playerData.attaqueCoupe[entameCard.suit.value] && playerData.numOfTimesAttaquantAFournit[entameCard.suit.value] > 0
                            && !playerData.adversairePretACouper[entameCard.suit.value]
                            && (playerData.numOfTimesAtoutEntame[round.declarer.value] > 0 || entameCard.suit == playerData.nDefenseurSignalPetitEnDangerCouleur)
                            && strategyPlayCard.numOfPlayerAtoutCards() <= 4 && playerData.numOfAtoutsCardsDehors > 0 && !playerData.isAttaqueAtoutsEpuises
                        ) {
                            val cardAtout = strategyPlayCard.playPlusBasAtoutCard(false)
                            if (cardAtout.value != TCard.Value.undefined) {
                                return cardAtout
                            }
                        }
                    }
                    // Once the attack has played, a high low trump is saved by playing the excuse
                    // instead.
                    if (playerData.attaqueDejaJoue) {
                        var cardAtout = strategyPlayCard.playPlusBasAtoutCard(false)
                        if (cardAtout.value != TCard.Value.undefined
                            && (cardAtout.trumpRank >= TCard.TrumpRank.trump15 && playerData.numOfAtoutsHorsExcuse >= 5
                                    || playerData.isMaitreEnAtout
                                    || playerData.isAttaqueAtoutsEpuises
                                    || playerSavedData.isMainForteSurAtout)
                        ) {
                            cardAtout = strategyPlayCard.playExcuseCard()
                            if (cardAtout.value != TCard.Value.undefined) {
                                return cardAtout
                            }
                        }
                    }
                }
                // Excuses in preference to a small trump on a partner's or a weak trick, except in
                // front of the taker on an early lead of the taker's suit.
                val cardAtout = strategyPlayCard.playPlusBasAtoutCard(false)
                if (cardAtout.value != TCard.Value.undefined
                    && (!bEcartePossibleAt5 || playerData.numOfAtoutsHorsExcuse >= 5
                            || playerData.isMaitreEnAtout
                            || playerData.isAttaqueAtoutsEpuises
                            || playerSavedData.isMainForteSurAtout)
                    && (playerData.joueurType[winnerPlayer.value] == JoueurType.defense || (playerIndex <= 1 && winnerCard.rank < TCard.Rank.jack)
                            || unDefenseurSuivantCoupe)
                    && (playerData.attaqueCoupe[entameCard.suit.value] || playerData.numOfPlisInCouleur[entameCard.suit.value] > 0)
                ) {
                    var bEntameSignalHautCouleurEchoue = false
                    for (nTempCouleur in TCard.Suit.allColorValues()) {
                        if (playerData.attaqueCoupe[nTempCouleur.value]) {
                            bEntameSignalHautCouleurEchoue = true
                            break
                        }
                    }
                    if ((player != joueurDevantPreneur || bEntameSignalHautCouleurEchoue)
                        && (entamePlayer != round.declarer || playerData.numOfTimesCouleurEntamee[entameCard.suit.value][round.declarer.value] > 1)) {
                        val cardToPlayTemp = strategyPlayCard.playExcuseCard()
                        if (cardToPlayTemp.value != TCard.Value.undefined) {
                            return cardToPlayTemp
                        }
                    }
                }
                // The petit is given by trumping low when it is about to be caught: few trumps
                // outside and no suit the taker trumps to escape to, or the player has announced
                // strength.
                if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerData.isAttaqueAtoutsEpuises
                    && (!playerData.attaqueCoupe[entameCard.suit.value] || playerData.adversaireDejaJoue)) {
                    var bCouleurJouable = false
                    for (nCouleur in TCard.Suit.allColorValues()) {
                        if (playerData.attaqueCoupe[nCouleur.value] && strategyPlayCard.playPlusBasseCouleurCard(nCouleur).value != TCard.Value.undefined) {
                            bCouleurJouable = true
                            break
                        }
                    }
                    var bHighDefense = false
                    if (playerData.numOfAtoutsCardsDehors == 1 && !bCouleurJouable && strategyPlayCard.numOfPlayerAtoutCards() < 3) {
                        bHighDefense = true
                    } else if (playerData.numOfAtoutsCardsDehors == 2 && !bCouleurJouable) {
                        bHighDefense = strategyPlayCard.numOfPlayerAtoutCards() < 3
                        if (getPlusHautAtoutCardDehors(player).trumpRank > strategyPlayCard.playPlusHautAtoutCard().trumpRank && strategyPlayCard.numOfPlayerAtoutCards() < 4) {
                            bHighDefense = true
                        }
                    }
                    if (playerData.signalDefenseAnnonceMainForteSurAtout[player.value]) {
                        bHighDefense = true
                    } else if (playerSavedData.isMainForteSurAtout) {
                        bHighDefense = true
                    }
                    if (bHighDefense) {
                        val cardAtoutBas = strategyPlayCard.playPlusBasAtoutCard(false)
                        if (cardAtoutBas.value != TCard.Value.undefined) {
                            return cardAtoutBas
                        }
                    }
                }
                // A short trump hand above 19 plays its top trump when the taker's handful holds
                // no trump between 16 and that card.
                if (playerData.numOfAtoutsHorsExcuse <= 3) {
                    if (strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump19)).value != TCard.Value.undefined
                        && playerData.isMaitreEnAtout == false && player != joueurDevantPreneur && round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                        val cardToPlayTemp = strategyPlayCard.playPlusHautAtoutCard()
                        if (cardToPlayTemp.value != TCard.Value.undefined) {
                            val sliAtoutImpairPreneurMajeurs = EnumSet.noneOf(TCard.TrumpRank::class.java)
                            for (nTempAtoutValue in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                                if (nTempAtoutValue >= TCard.TrumpRank.trump16) {
                                    sliAtoutImpairPreneurMajeurs.add(nTempAtoutValue)
                                } else {
                                    break
                                }
                            }
                            var nPreneurAtoutPairMajeurs = 0
                            for (nTempAtoutValue in sliAtoutImpairPreneurMajeurs.reversed()) {
                                val cardTemp = TCard(nTempAtoutValue)
                                if (cardTemp.trumpRank <= cardToPlayTemp.trumpRank) {
                                    break
                                }
                                if (strategyPlayCard.hasPreneurPoigneeGotCard(cardTemp)) {
                                    nPreneurAtoutPairMajeurs++
                                }
                            }
                            if (nPreneurAtoutPairMajeurs == 0) {
                                return cardToPlayTemp
                            }
                        }
                    }
                }
                // On the taker's lead the defender trumps a few steps above its lowest trump, with
                // the same climbing rule as above.
                if (entamePlayer == round.declarer
                    && player != lastPlayer && !unDefenseurSuivantCoupe && !unDefenseurSuivantPretACouper && !playerData.signalDefenseAnnonceMainForteSurAtout[player.value] && !playerSavedData.isMainForteSurAtout) {
                    if (bAtoutsImpairs && strategyPlayCard.numOfPlayerAtoutPairCards() < 2) {
                        val cardToPlayTemp = playAtoutImpairSuperieurCard(TCard(TCard.Value.trump1))
                        if (cardToPlayTemp.value != TCard.Value.undefined && cardToPlayTemp.trumpRank <= TCard.TrumpRank.trump12) {
                            return cardToPlayTemp
                        }
                    }
                    val cardHauteAtout = strategyPlayCard.plusHautAtoutCard
                    if (playerData.numOfPlisInCouleur[entameCard.suit.value] < 3) {
                        var nNumOfAtoutsSuperieursNecessaires = 3 - playerData.numOfPlisInCouleur[entameCard.suit.value]
                        when (playerData.numOfCardsInCouleurDehors[entameCard.suit.value]) {
                            0, 1, 2, 3 -> nNumOfAtoutsSuperieursNecessaires = 0
                            4, 5 -> nNumOfAtoutsSuperieursNecessaires = 1
                        }
                        if (playerData.numOfChienCardsInCouleur[entameCard.suit.value] >= 3) {
                            nNumOfAtoutsSuperieursNecessaires--
                        }
                        if (game.gameType == TGameType.players5) {
                            nNumOfAtoutsSuperieursNecessaires = 0
                        }
                        if (nNumOfAtoutsSuperieursNecessaires > 0) {
                            var cardToPlayTemp = strategyPlayCard.playPlusBasAtoutCard(true)
                            if (cardToPlayTemp.value != TCard.Value.undefined && cardToPlayTemp.value != TCard.Value.excuse) {
                                if (nNumOfAtoutsSuperieursNecessaires - 1 >= 0) {
                                    var nHauteur = 0
                                    while (true) {
                                        val cardToPlayTemp2 = strategyPlayCard.playAtoutSuperieurCard(cardToPlayTemp)
                                        if (cardToPlayTemp2.value == TCard.Value.undefined || cardToPlayTemp2.value == cardHauteAtout.value || cardToPlayTemp2.trumpRank >= TCard.TrumpRank.trump18) {
                                            break
                                        } else if (cardToPlayTemp2.trumpRank > TCard.TrumpRank.trump16 && playerData.numOfAtouts > 3) {
                                            break
                                        } else if (nHauteur == nNumOfAtoutsSuperieursNecessaires - 1) {
                                            cardToPlayTemp = cardToPlayTemp2
                                            break
                                        }
                                        nHauteur++
                                        cardToPlayTemp = cardToPlayTemp2
                                    }
                                }
                                return strategyPlayCard.playAtoutSequenceInferieurCard(cardToPlayTemp)
                            }
                        }
                    }
                }
                val card2ToPlay = strategyPlayCard.playPlusBasAtoutCard(true)
                if (card2ToPlay.value != TCard.Value.undefined) {
                    // A strong hand that has not led trump yet, with the petit already gone early,
                    // prefers its next even trump up to 12 over its lowest even one.
                    if (playerSavedData.isMainForteSurAtout && playerData.numOfTimesAtoutEntame[player.value] == 0
                        && isCardPlayed[TCard.Value.trump1.value] && playerData.bPreneurAJoueLePetitRapidement
                        && card2ToPlay.value.value % 2 == 0 && card2ToPlay.value != TCard.Value.trump21) {
                        val sliAtoutSuIt = EnumSet.noneOf(TCard.TrumpRank::class.java)
                        for (nTempAtoutValue in TCard.TrumpRank.allAscendingValuesNoExcuse()) {
                            if (nTempAtoutValue > card2ToPlay.trumpRank) {
                                if (nTempAtoutValue <= TCard.TrumpRank.trump12) {
                                    sliAtoutSuIt.add(nTempAtoutValue)
                                } else {
                                    break
                                }
                            }
                        }
                        for (nTempAtoutValue in sliAtoutSuIt) {
                            val card2toPlayTemp = TCard(nTempAtoutValue)
                            if (!isCardPlayed[card2toPlayTemp.value.value]) {
                                if (!hasPlayerGotCard(card2toPlayTemp)) {
                                    if (card2toPlayTemp.trumpRank > TCard.TrumpRank.trump11) {
                                        break
                                    }
                                } else {
                                    if (card2toPlayTemp.trumpRank > TCard.TrumpRank.trump12) {
                                        break
                                    } else {
                                        return card2toPlayTemp
                                    }
                                }
                            }
                        }
                    }
                    // An odd lowest trump is raised to the next held trump up to 20. It stays put
                    // when a live card above 10 (or above 12 if held) would be wasted and more
                    // than three trumps remain.
                    if (!unDefenseurSuivantCoupe && playerData.numOfPlisInCouleur[entameCard.suit.value] < 3 && card2ToPlay.value.value % 2 != 0 && player != joueurApresPreneur
                        && card2ToPlay.value != TCard.Value.trump21
                        && (playDefense2Pour1Card(false, playCardParams).value != TCard.Value.undefined || playerData.numOfAtouts <= 3 || playerData.nPreneurCoupe1 == TCard.Suit.undefined
                                || bAtoutsImpairs)) {
                        val trumpCards = EnumSet.noneOf(TCard.TrumpRank::class.java) //Liste des cartes atout supérieures
                        for (nTempAtoutValue in TCard.TrumpRank.allAscendingValuesNoExcuse()) {
                            if (nTempAtoutValue > card2ToPlay.trumpRank) {
                                if (nTempAtoutValue <= TCard.TrumpRank.trump20) {
                                    trumpCards.add(nTempAtoutValue)
                                } else {
                                    break
                                }
                            }
                        }
                        for (trumpCard in trumpCards) {
                            val atoutCard = TCard(trumpCard)
                            if (!isCardPlayed[atoutCard.value.value]) {
                                if (!hasPlayerGotCard(atoutCard)) {
                                    if (atoutCard.trumpRank > TCard.TrumpRank.trump10 && playerData.numOfAtouts > 3) {
                                        return card2ToPlay
                                    }
                                } else {
                                    if (atoutCard.trumpRank > TCard.TrumpRank.trump12 && playerData.numOfAtouts > 3) {
                                        return card2ToPlay
                                    } else {
                                        return atoutCard
                                    }
                                }
                            }
                        }
                        return card2ToPlay
                    } else {
                        return card2ToPlay
                    }
                }
                if (bLastTrickDefausse && playerData.joueurType[winnerPlayer.value] == JoueurType.defense) {
                    val cardToPlay3 = playDefenseDefausseCard(true, false, false, true)
                    if (cardToPlay3.value != TCard.Value.undefined) {
                        TStrategy.instance.defenseCouleurDefausse[player.value] = cardToPlay3.suit
                        return cardToPlay3
                    }
                }
                // Otherwise the defender discards when the taker is not master, or when a later
                // defender is likely to trump or overtrump.
                if (!isPreneurMaitre() && playerData.adversaireDejaJoue) {
                    val cardToPlay3 = playDefenseDefausseCard(true, false, bDebordementPreneur, true)
                    if (cardToPlay3.value != TCard.Value.undefined) {
                        TStrategy.instance.defenseCouleurDefausse[player.value] = cardToPlay3.suit
                        return playDefenseSignalisationDefausseCard(cardToPlay3, playCardParams)
                    }
                } else {
                    if (game.gameType == TGameType.players5) {
                        val bCouleurSuperieureDehors = !winnerCard.isTrump
                                && playerData.numOfCardsInCouleurDehors[entameCard.suit.value] > 0 && getNumOfCouleurSuperieurCardsMaxEnDefenseDehors(winnerCard) > 0
                        if (playerData.joueurType[entamePlayer.value] == JoueurType.attaque
                            && (!isPreneurMaitre() || bCouleurSuperieureDehors) && player != lastPlayer
                            && round.declarerPartner != TPlayer.NoPosition.undefined && playerData.playerCoupe[entameCard.suit.value][round.declarerPartner.value]
                            && playerData.isAtoutsEpuises[round.declarerPartner.value]) {
                            val cardToPlay3 = playDefenseDefausseCard(true, false, bDebordementPreneur, true)
                            if (cardToPlay3.value != TCard.Value.undefined) {
                                TStrategy.instance.defenseCouleurDefausse[player.value] = cardToPlay3.suit
                                return playDefenseSignalisationDefausseCard(cardToPlay3, playCardParams)
                            }
                        }
                    }
                    if (player != lastPlayer) {
                        if (!playerData.isAttaqueAtoutsEpuises && !playerData.isDefenseAtoutsEpuises && playerData.attaqueCoupe[entameCard.suit.value]
                            && playerData.nePeutPasMonterSurAtout[round.declarer.value].value != TCard.Value.undefined && playerData.nePeutPasMonterSurAtout[round.declarer.value].trumpRank < strategyPlayCard.plusHautAtoutCard.trumpRank) {
                            for (nPreneurSignal in remainingPlayers) {
                                if (playerData.joueurType[nPreneurSignal.value] == JoueurType.defense && playerData.playerCoupe[entameCard.suit.value][nPreneurSignal.value] && !playerData.isAtoutsEpuises[nPreneurSignal.value]) {
                                    val cardToPlay3 = playDefenseDefausseCard(true, false, bDebordementPreneur, true)
                                    if (cardToPlay3.value != TCard.Value.undefined) {
                                        TStrategy.instance.defenseCouleurDefausse[player.value] = cardToPlay3.suit
                                        return playDefenseSignalisationDefausseCard(cardToPlay3, playCardParams)
                                    }
                                }
                            }
                        }
                        val bCouleurSuperieureDehors = (playerData.numOfCardsInCouleurDehors[entameCard.suit.value] > 0 && getNumOfCouleurSuperieurCardsMaxEnDefenseDehors(winnerCard) > 0)
                        var bPreneurPeutProbablementPeutCouper = false
                        for (nPreneurSignal in remainingPlayers) {
                            if (playerData.joueurType[nPreneurSignal.value] != JoueurType.defense) {
                                continue
                            }
                            if (playerData.signalDefenseSurJeuAttaquantDescendant[entameCard.suit.value][nPreneurSignal.value] && bCouleurSuperieureDehors) {
                                bPreneurPeutProbablementPeutCouper = true
                            }
                            if ((playerData.playerCoupe[entameCard.suit.value][nPreneurSignal.value] && !playerData.isDefenseAtoutsEpuises && !playerData.isAtoutsEpuises[nPreneurSignal.value]) && (playerData.nePeutPasMonterSurAtout[nPreneurSignal.value].value == TCard.Value.undefined || playerData.adversaireDejaJoue || playerData.nePeutPasMonterSurAtout[nPreneurSignal.value].trumpRank >= TCard.TrumpRank.trump14) && (playerData.numOfAtoutsCardsDehors > 1 || playerData.isAttaqueAtoutsEpuises) && (playerData.adversaireDejaJoue || playerData.isAttaqueAtoutsEpuises || !playerData.adversaireCoupe[entameCard.suit.value])) {
                                bPreneurPeutProbablementPeutCouper = true
                            }
                            if (bCouleurSuperieureDehors && !playerData.playerCoupe[entameCard.suit.value][nPreneurSignal.value] && playerData.adversaireDejaJoue) {
                                bPreneurPeutProbablementPeutCouper = true
                            }
                            if ((playerData.numOfCardsInCouleurDehors[entameCard.suit.value] == 0 && !playerData.isDefenseAtoutsEpuises)
                                && (!playerData.isAtoutsEpuises[nPreneurSignal.value] && (playerData.nePeutPasMonterSurAtout[nPreneurSignal.value].value == TCard.Value.undefined || playerData.nePeutPasMonterSurAtout[nPreneurSignal.value].trumpRank >= TCard.TrumpRank.trump14) && (playerData.numOfAtoutsCardsDehors > 1 || playerData.isAttaqueAtoutsEpuises) && round.declarer != lastPlayer)
                            ) {
                                bPreneurPeutProbablementPeutCouper = true
                            }
                            if (playerData.playerCoupe[entameCard.suit.value][nPreneurSignal.value] && !playerData.isDefenseAtoutsEpuises
                                && (!playerData.isAtoutsEpuises[nPreneurSignal.value] && (playerData.adversaireDejaJoue && playerData.numOfAtoutsCardsDehors == 1))
                                && pli == round.numOfCardsInHand - 2) {
                                bPreneurPeutProbablementPeutCouper = true
                            }
                            if (!bPreneurPeutProbablementPeutCouper || !(playerData.attaqueDejaJoue || playerData.isAttaqueAtoutsEpuises || !playerData.adversaireCoupe[entameCard.suit.value])) {
                                continue
                            }
                            val cardToPlay3 = playDefenseDefausseCard(true, false, bDebordementPreneur, true)
                            if (cardToPlay3.value != TCard.Value.undefined) {
                                TStrategy.instance.defenseCouleurDefausse[player.value] = cardToPlay3.suit
                                return playDefenseSignalisationDefausseCard(cardToPlay3, playCardParams)
                            }
                            break
                        }
                        if ((playerData.attaqueDejaJoue) && bPreneurPeutProbablementPeutCouper) {
                            val cardToPlay3 = playDefenseDefausseCard(true, false, bDebordementPreneur, true)
                            if (cardToPlay3.value != TCard.Value.undefined) {
                                TStrategy.instance.defenseCouleurDefausse[player.value] = cardToPlay3.suit
                                return playDefenseSignalisationDefausseCard(cardToPlay3, playCardParams)
                            }
                        }
                        if (!playerData.attaqueDejaJoue && playerData.joueurType[winnerPlayer.value] == JoueurType.defense
                            && !bCouleurSuperieureDehors && playerData.numOfPlisInCouleur[entameCard.suit.value] > 0 && (!playerData.attaqueCoupe[entameCard.suit.value] || playerData.isAttaqueAtoutsEpuises) && playerData.attaquantAFournit[entameCard.suit.value]
                            && (playerData.numOfCardsInCouleurDehors[entameCard.suit.value] > 0)) {
                            // The taker is treated as out of trumps when the attack is exhausted
                            // or its only remaining suit is this one. That guess is dropped early
                            // in the deal once the suit has gone round three times or this hand
                            // has no trump.
                            val bPreneurSansAtouts: Boolean = if (playerData.isAttaqueAtoutsEpuises) {
                                true
                            } else {
                                var bPrtSansAtout =
                                    playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined || playerSavedData.nPreneurCouleurRestante == entameCard.suit
                                if (playerData.bPreneurRemainingCardsOnlyAtouts) {
                                    bPrtSansAtout = false
                                }
                                if (pli < round.numOfCardsInHand - 6 && (playerData.numOfPlisInCouleur[entameCard.suit.value] >= 3 || strategyPlayCard.numOfPlayerAtoutCards() == 0)) {
                                    bPrtSansAtout = false
                                }
                                bPrtSansAtout
                            }
                            if (bPreneurSansAtouts) {
                                val cardToPlay3 = playDefenseDefausseCard(true, false, bDebordementPreneur, true)
                                if (cardToPlay3.value != TCard.Value.undefined) {
                                    TStrategy.instance.defenseCouleurDefausse[player.value] = cardToPlay3.suit
                                    return playDefenseSignalisationDefausseCard(cardToPlay3, playCardParams)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Final fallbacks. On the next-to-last trick with the attack out of trumps, the defender
        // discards freely onto a partner's secure trick.
        if (pli == round.numOfCardsInHand - 2 && playerData.isAttaqueAtoutsEpuises && playerData.joueurType[winnerPlayer.value] == JoueurType.defense
            && (playerData.attaqueDejaJoue || playerData.attaqueCoupe[entameCard.suit.value] || isAtoutCard(winnerCard) || isCouleurCardMaitre(winnerCard))) {
            val cardDefausse = playDefenseDefausseCard(true, false, false, true)
            if (cardDefausse.value != TCard.Value.undefined) {
                TStrategy.instance.defenseCouleurDefausse[player.value] = cardDefausse.suit
                return cardDefausse
            }
        }
        val bLastTrickExcuseDefausse = pli == round.numOfCardsInHand - 2 && !playerData.attaqueDejaJoue && !playerData.hasExcuse
                && !isCardPlayed[TCard.Value.excuse.value] && strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.excuse)) && !playerData.isChelemPossible
        // Point cards (5 points) and the excuse are discarded first. Then the excuse alone, then
        // any discard, then the lowest card.
        var cardDefausse = playDefenseDefausseCard(bLastTrickExcuseDefausse, false, false, true)
        if (cardDefausse.value != TCard.Value.undefined) {
            if (cardDefausse.scorePoints == 5 || cardDefausse.value == TCard.Value.excuse) {
                TStrategy.instance.defenseCouleurDefausse[player.value] = cardDefausse.suit
                return playDefenseSignalisationDefausseCard(cardDefausse, playCardParams)
            }
        }
        cardDefausse = strategyPlayCard.playExcuseCard()
        if (cardDefausse.value != TCard.Value.undefined) {
            return cardDefausse
        }
        cardDefausse = playDefenseDefausseCard(false, false, false, true)
        if (cardDefausse.value != TCard.Value.undefined) {
            TStrategy.instance.defenseCouleurDefausse[player.value] = cardDefausse.suit
            return playDefenseSignalisationDefausseCard(cardDefausse, playCardParams)
        }
        cardDefausse = strategyPlayCard.playPlusBasseCouleurCard(TCard.Suit.undefined)
        if (cardDefausse.value != TCard.Value.undefined) {
            if (cardDefausse.scorePoints == 5 || cardDefausse.value == TCard.Value.excuse) {
                return cardDefausse
            }
        }
        if (playerData.isAttaqueAtoutsEpuises && playerData.isDefenseAtoutsEpuises) {
            cardDefausse = playDefenseDefausseCard(false, false, false, true)
            if (cardDefausse.value != TCard.Value.undefined && cardDefausse.scorePoints <= 15) {
                TStrategy.instance.defenseCouleurDefausse[player.value] = cardDefausse.suit
                return playDefenseSignalisationDefausseCard(cardDefausse, playCardParams)
            }
            cardDefausse = playPlusBasseCard()
            if (cardDefausse.value != TCard.Value.undefined) {
                if (playerData.attaqueCoupe[cardDefausse.suit.value] || !playerData.isMaitreDansLaCouleur[cardDefausse.suit.value]) {
                    return cardDefausse
                }
            }
        }
        return playPlusBasseCard()
    }

}
