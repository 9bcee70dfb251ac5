package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer

/**
 * Attack-side card-play heuristics: decides whether the attacker can draw the defence's trumps and
 * be master in the suits. Methods return a card whose value is TCard.Value.undefined when no card
 * is chosen.
 */
class TStrategyPlayCardAttack {

    private var player = TPlayer.NoPosition.undefined
    private var allPlayers = ArrayList<TPlayer.NoPosition>()
    private var winnerPlayer = TPlayer.NoPosition.undefined
    private var roiAppelePlayer = TPlayer.NoPosition.undefined
    private var isCardPlayed = BooleanArray(0)

    /**
     * Picks a trump to lead so the defence runs out of trumps. qualiteMargin is extra master
     * trumps demanded beyond the estimate. Returns an undefined card when trumps should not be
     * led.
     */
    private fun playAttaqueControleAtoutCard(qualiteMargin: Int): TCard {
        // controle des atouts
        val card = TCard(TCard.Value.undefined)
        // Nothing to draw if every trump is played or the defence is known to have none left.
        if (playerData.numOfAtoutsCardsDehors != 0 && !playerData.isDefenseAtoutsEpuises) {
            var atoutsNeeded: Int
            var numOfAtoutsCardsDehors = playerData.numOfAtoutsCardsDehors
            if (!playerData.hasExcuse) {
                // l'excuse non jouée est aussi dehors
                if (!isCardPlayed[TCard.Value.excuse.value]) {
                    ++numOfAtoutsCardsDehors
                }
            }
            // The declarerBid comparison relies on TBid being ordered with the higher guards after
            // guardWithout.
            if (round.declarerBid >= TBid.guardWithout) {
                // un atout de moins dehors en garde sans ou garde contre
                --numOfAtoutsCardsDehors
            }
            // The Excuse and guard adjustments can bring the count back to zero, so test it again
            // here.
            if (numOfAtoutsCardsDehors != 0) {
                // il reste des atouts dehors
                var numOfDefensePlayers = 0
                var numOfDefensePlayersWithAtouts = 0
                var numOfDefensePlayersWithWeakAtouts = 0
                for (thisPlayer in allPlayers) {
                    // Only defenders still holding trumps share the trumps out, so they alone are
                    // the divisor.
                    if (playerData.joueurType[thisPlayer.value] == JoueurType.defense) {
                        if (!playerData.isAtoutsEpuises[thisPlayer.value]) {
                            // on ne prend en compte que les défenseurs qui ont encore des atouts
                            ++numOfDefensePlayers
                            // A defender with a recorded "cannot overtrump" card is known to hold
                            // trumps. If that card is at or below the 13, their trumps also count
                            // as weak.
                            if (playerData.nePeutPasMonterSurAtout[thisPlayer.value].value != TCard.Value.undefined) {
                                ++numOfDefensePlayersWithAtouts
                                if (playerData.nePeutPasMonterSurAtout[thisPlayer.value].trumpRank <= TCard.TrumpRank.trump13) {
                                    ++numOfDefensePlayersWithWeakAtouts
                                }
                            }
                        }
                    }
                }
                // Guards the division. If every defender is known void, the outer else returns an
                // undefined card.
                if (numOfDefensePlayers > 0) {
                    // Estimate of the longest defensive trump holding. Example: 7 out, 2 defenders
                    // gives 7/2 = 3 and 7%2 = 1, so the 2-defender branch raises it to 4. It then
                    // becomes 4 plus the number of weak holders.
                    atoutsNeeded = numOfAtoutsCardsDehors / numOfDefensePlayers
                    if (atoutsNeeded > 1) {
                        if (numOfAtoutsCardsDehors % numOfDefensePlayers > 1) {
                            ++atoutsNeeded
                        } else {
                            when (numOfDefensePlayers) {
                                2 -> {
                                    if (atoutsNeeded >= 3) {
                                        ++atoutsNeeded
                                    }
                                }
                                3 -> {
                                    if (atoutsNeeded >= 2) {
                                        ++atoutsNeeded
                                    }
                                }
                                else -> Unit
                            }
                        }
                        if (atoutsNeeded >= 3) {
                            atoutsNeeded += numOfDefensePlayersWithWeakAtouts
                        }
                    } else {
                        // When the split is at most one each, the 3-defender case uses a fixed
                        // table on the count out, e.g. 5 out needs 3.
                        when (numOfDefensePlayers) {
                            2 -> {
                                if (numOfAtoutsCardsDehors == 2) {
                                    if (numOfDefensePlayersWithAtouts > 0 && strategyPlayCard.numOfPlayerAtoutCards() < 3) {
                                        ++atoutsNeeded
                                    }
                                } else if (numOfAtoutsCardsDehors % numOfDefensePlayers >= 1 || numOfDefensePlayersWithAtouts > 0) {
                                    ++atoutsNeeded
                                }
                            }
                            3 -> {
                                atoutsNeeded = when (numOfAtoutsCardsDehors) {
                                    2 -> 1
                                    3, 4 -> 2
                                    5 -> 3
                                    else -> 2
                                }
                            }
                            else -> {
                                if (numOfAtoutsCardsDehors % numOfDefensePlayers >= 1 || numOfDefensePlayersWithAtouts > 0) {
                                    ++atoutsNeeded
                                }
                            }
                        }
                    }
                    // Trumps that can win tricks. An unplayed Petit is left out so it is not
                    // sacrificed while drawing.
                    var playerAtoutsCards = strategyPlayCard.numOfPlayerAtoutCards()
                    if (playerData.hasPetit) {
                        if (!isCardPlayed[TCard.Value.trump1.value]) {
                            // je ne peux pas prendre avec le petit
                            --playerAtoutsCards
                        }
                    }
                    // Enough top trumps in a row: start drawing from the top of the master
                    // sequence.
                    if (playerData.numOfSuiteAtoutsMaitres >= atoutsNeeded + qualiteMargin) {
                        // on a assez d'atouts maitres: on joue le plus haut atout
                        val cardPlusHaut = strategyPlayCard.playPlusHautAtoutCard()
                        if (cardPlusHaut.value != TCard.Value.undefined) {
                            // retourner la plus basse carte de la séquence
                            return strategyPlayCard.playAtoutSequenceInferieurCard(cardPlusHaut)
                        }
                    }
                    // simule le tour adverse en croisant maitres et cartes dehors
                    var atoutsDehorsCount = 0
                    var plusHauteCount = 0
                    var firstFoundAtout = false
                    var firstFoundNotOut = false
                    for (value in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                        val currentCard = TCard(value)
                        if (!isCardPlayed[currentCard.value.value]) {
                            // carte dehors
                            if (!playerData.hasCardInAtout[currentCard.trumpRank.value]) {
                                // l'adversaire a cet atout
                                if (firstFoundAtout) {
                                    // le petit compte si au moins 2 atouts adverses sont au-dessus
                                    val playerAtoutsCardsAvecPetit =
                                        if (atoutsDehorsCount >= 2 && playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                                            playerAtoutsCards + 1
                                        } else {
                                            playerAtoutsCards
                                        }
                                    if (playerData.numOfSuiteAtoutsMaitres + plusHauteCount > atoutsDehorsCount
                                        && atoutsDehorsCount <= 2
                                        && playerAtoutsCardsAvecPetit >= atoutsNeeded + atoutsDehorsCount + qualiteMargin) {
                                        var meilleurAtoutSequence = strategyPlayCard.playPlusHautAtoutCard()
                                        if (meilleurAtoutSequence.value != TCard.Value.undefined) {
                                            // Number of steps down from my highest trump. Example:
                                            // 2 master trumps and 1 opponent trump above give
                                            // lastIndex 2, so three steps down.
                                            val lastIndex = playerData.numOfSuiteAtoutsMaitres + atoutsDehorsCount - 1
                                            if (lastIndex >= 0) {
                                                // descendre d'autant d'atouts en conservant le petit
                                                var i = 0
                                                // Steps down lastIndex + 1 times. Reaching the Petit
                                                // or running out gives an undefined card, so the
                                                // Petit is never led this way.
                                                while (true) {
                                                    meilleurAtoutSequence = strategyPlayCard.playAtoutInferieurCard(meilleurAtoutSequence)
                                                    if (meilleurAtoutSequence.value == TCard.Value.undefined
                                                        || meilleurAtoutSequence.trumpRank <= TCard.TrumpRank.trump1) {
                                                        return TCard(TCard.Value.undefined)
                                                    }
                                                    if (i == lastIndex) {
                                                        break
                                                    }
                                                    ++i
                                                }
                                            }
                                        }
                                        return meilleurAtoutSequence
                                    }
                                    // Only the first opponent trump below my group is judged. Past
                                    // it no lead is chosen.
                                    break
                                }
                                ++atoutsDehorsCount
                                firstFoundNotOut = true
                            } else if (firstFoundNotOut) {
                                // mes atouts sous les atouts adverses
                                ++plusHauteCount
                                firstFoundAtout = true
                            }
                        }
                    }
                } else {
                    // pas de défense en jeu
                    return card
                }
            }
        }
        return card
    }

    /**
     * True when the current trick winner is on the attacking side. In the 5-player game the
     * partner called by the king counts too.
     */
    private val isPreneurMaitre: Boolean
        get() = if (game.gameType == TGameType.players5) {
            winnerPlayer == round.declarer || winnerPlayer == roiAppelePlayer
        } else {
            winnerPlayer == round.declarer
        }

    /**
     * The Excuse is a trump here but never wins a trick, so it is excluded.
     */
    private fun isAtoutCard(currentCard: TCard): Boolean {
        return currentCard.isTrump && currentCard.value != TCard.Value.excuse
    }

    /**
     * Same estimate as playAttaqueControleAtoutCard, but it only answers yes or no.
     * atoutMaitreMargin applies to the master run and qualiteMargin to the total trump count.
     * deeplySearch enables the descending scan.
     */
    private fun hasGoodChanceToBeMaitreEnAtout(
        qualiteMargin: Int,
        atoutMaitreMargin: Int,
        deeplySearch: Boolean
    ): Boolean {
        if (playerData.numOfAtoutsCardsDehors == 0) {
            // plus d'atouts dehors => ok
            return true
        }
        if (playerData.isDefenseAtoutsEpuises) {
            // la défense n'a plus d'atouts => ok
            return true
        }
        var atoutsNeeded: Int
        var numOfAtoutsCardsDehors = playerData.numOfAtoutsCardsDehors
        if (!playerData.hasExcuse) {
            // l'excuse non jouée est aussi dehors
            if (!isCardPlayed[TCard.Value.excuse.value]) {
                ++numOfAtoutsCardsDehors
            }
        }
        if (round.declarerBid >= TBid.guardWithout) {
            // un atout de moins dehors en garde sans ou garde contre
            --numOfAtoutsCardsDehors
        }
        if (numOfAtoutsCardsDehors == 0) {
            // plus d'atouts dehors => ok
            return true
        }
        var numOfDefensePlayers = 0
        var numOfDefensePlayersWithAtouts = 0
        var numOfDefensePlayersWithWeakAtouts = 0
        for (thisPlayer in allPlayers) {
            if (playerData.joueurType[thisPlayer.value] == JoueurType.defense) {
                if (!playerData.isAtoutsEpuises[thisPlayer.value]) {
                    // on ne prend en compte que les défenseurs qui ont encore des atouts
                    ++numOfDefensePlayers
                    if (playerData.nePeutPasMonterSurAtout[thisPlayer.value].value != TCard.Value.undefined) {
                        ++numOfDefensePlayersWithAtouts
                        if (playerData.nePeutPasMonterSurAtout[thisPlayer.value].trumpRank <= TCard.TrumpRank.trump13) {
                            ++numOfDefensePlayersWithWeakAtouts
                        }
                    }
                }
            }
        }
        if (numOfDefensePlayers > 0) {
            atoutsNeeded = numOfAtoutsCardsDehors / numOfDefensePlayers
            if (atoutsNeeded > 1) {
                if (numOfAtoutsCardsDehors % numOfDefensePlayers > 1) {
                    ++atoutsNeeded
                } else {
                    // With 2 defenders, 3 or 4 out needs 2 and 5 out needs 3. Larger counts add
                    // one once the share reaches 3.
                    when (numOfDefensePlayers) {
                        2 -> {
                            when (numOfAtoutsCardsDehors) {
                                3, 4 -> atoutsNeeded = 2
                                5 -> atoutsNeeded = 3
                                else -> {
                                    if (atoutsNeeded >= 3) {
                                        ++atoutsNeeded
                                    }
                                }
                            }
                        }
                        3 -> {
                            if (atoutsNeeded >= 2) {
                                ++atoutsNeeded
                            }
                            // With 3 defenders, this table overrides the increment above, e.g. 10
                            // out needs 5.
                            when (numOfAtoutsCardsDehors) {
                                6, 7 -> atoutsNeeded = 3
                                8, 9 -> atoutsNeeded = 4
                                10, 11, 12 -> atoutsNeeded = 5
                                13, 14, 15 -> atoutsNeeded = 6
                                16 -> atoutsNeeded = 7
                            }
                        }
                    }
                }
                if (atoutsNeeded >= 3) {
                    atoutsNeeded += numOfDefensePlayersWithWeakAtouts
                }
            } else {
                when (numOfDefensePlayers) {
                    2 -> {
                        if (numOfAtoutsCardsDehors == 2) {
                            // Here only weak holders raise the estimate when exactly 2 trumps are
                            // out.
                            if (numOfDefensePlayersWithWeakAtouts > 0) {
                                if (strategyPlayCard.numOfPlayerAtoutCards() < 3) {
                                    ++atoutsNeeded
                                }
                            }
                        } else if (numOfAtoutsCardsDehors % numOfDefensePlayers >= 1 || numOfDefensePlayersWithAtouts > 0) {
                            ++atoutsNeeded
                        }
                    }
                    3 -> {
                        atoutsNeeded = when (numOfAtoutsCardsDehors) {
                            2 -> 1
                            3, 4 -> 2
                            5 -> 3
                            else -> 2
                        }
                    }
                    else -> {
                        if (numOfAtoutsCardsDehors % numOfDefensePlayers >= 1 || numOfDefensePlayersWithAtouts > 0) {
                            ++atoutsNeeded
                        }
                    }
                }
            }
            var playerAtoutsCards = strategyPlayCard.numOfPlayerAtoutCards()
            if (playerData.hasPetit) {
                if (!isCardPlayed[TCard.Value.trump1.value]) {
                    // je ne peux pas prendre avec le petit
                    --playerAtoutsCards
                }
            }
            // Direct case: a long enough master run and enough usable trumps.
            if (playerData.numOfSuiteAtoutsMaitres >= atoutsNeeded + atoutMaitreMargin && playerAtoutsCards >= atoutsNeeded + qualiteMargin) {
                // j'ai assez d'atouts et ils sont maitres
                return true
            }
            if (deeplySearch) {
                // simule le tour adverse en croisant maitres et cartes dehors
                var atoutsDehorsCount = 0
                var plusBasseCount = 0
                var firstFoundAtout = false
                var firstFoundNotOut = false
                // Same top-down scan as in the lead choice. The answer is decided at the first
                // opponent trump below my group. A scan that never reaches one gives false.
                for (value in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                    val currentCard = TCard(value)
                    if (!isCardPlayed[currentCard.value.value]) {
                        // carte dehors
                        if (!playerData.hasCardInAtout[currentCard.trumpRank.value]) {
                            // l'adversaire a cet atout
                            if (firstFoundAtout) {
                                // le petit compte si au moins 2 atouts adverses sont au-dessus
                                val playerAtoutsCardsAvecPetit =
                                    if (atoutsDehorsCount >= 2 && playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                                        playerAtoutsCards + 1
                                    } else {
                                        playerAtoutsCards
                                    }
                                return playerData.numOfSuiteAtoutsMaitres + plusBasseCount > atoutsDehorsCount
                                        && atoutsDehorsCount <= 2
                                        && playerAtoutsCardsAvecPetit >= atoutsNeeded + atoutsDehorsCount + qualiteMargin
                            }
                            ++atoutsDehorsCount
                            firstFoundNotOut = true
                        } else if (firstFoundNotOut) {
                            // mes atouts sous les atouts adverses
                            ++plusBasseCount
                            firstFoundAtout = true
                        }
                    }
                }
            }
        }
        return false
    }

    private fun hasGoodChanceToBeMaitreDansLaCouleur(couleurCardSuit: TCard.Suit, qualiteMargin: Int): Boolean {
        if (playerData.numOfCardsInCouleurDehors[couleurCardSuit.value] == 0) {
            // plus de cartes de la couleur dehors => ok
            return true
        }
        if (strategyPlayCard.numOfPlayerCardsInCouleur(couleurCardSuit) == 0) {
            // je n'ai plus de cartes de cette couleur
            return true
        }

        // Without the master card, nothing else can make the suit safe.
        if (!playerData.isMaitreDansLaCouleur[couleurCardSuit.value]) {
            // la kontre n'est pas assurée
            return false
        }

        // lister tous les défenseurs qui ne coupent pas cette couleur
        var numOfDefensePlayers = 0
        for (thisPlayer in allPlayers) {
            if (playerData.joueurType[thisPlayer.value] == JoueurType.defense) {
                // Defenders who ruff the suit take no share of its length, so they are left out of
                // the divisor.
                if (!playerData.playerCoupe[couleurCardSuit.value][thisPlayer.value]) {
                    ++numOfDefensePlayers
                }
            }
        }
        if (numOfDefensePlayers == 0) {
            // tous les défenseurs coupent la couleur => ok
            return true
        }
        // Example: 7 cards out among 2 defenders gives 7/2 = 3 and 7%2 = 1, so 3 becomes 4. The
        // result is 4 + qualiteMargin masters.
        var couleurNeeded = playerData.numOfCardsInCouleurDehors[couleurCardSuit.value] / numOfDefensePlayers
        if (couleurNeeded > 1) {
            if (playerData.numOfCardsInCouleurDehors[couleurCardSuit.value] % numOfDefensePlayers > 1) {
                ++couleurNeeded
            } else {
                when (numOfDefensePlayers) {
                    2 -> {
                        if (couleurNeeded >= 3) {
                            ++couleurNeeded
                        }
                    }
                    3 -> {
                        if (couleurNeeded >= 2) {
                            ++couleurNeeded
                        }
                    }
                    else -> Unit
                }
            }
        } else {
            when (numOfDefensePlayers) {
                3 -> {
                    when (playerData.numOfCardsInCouleurDehors[couleurCardSuit.value]) {
                        2 -> couleurNeeded = 1
                        3, 4 -> couleurNeeded = 2
                        5 -> couleurNeeded = 3
                        else -> couleurNeeded = 2
                    }
                }
                else -> {
                    // This tests the quotient (0 or 1), not the card count. A quotient of 1 with 2
                    // defenders gives 2.
                    if (couleurNeeded % numOfDefensePlayers >= 1) {
                        ++couleurNeeded
                    }
                }
            }
        }
        return playerData.numOfSuiteMaitresDansLaCouleur[couleurCardSuit.value] >= couleurNeeded + qualiteMargin
    }

    private fun hasGoodChanceToBeMaitreDansLesCouleurs(couleurMargin: Int): Boolean {
        val allCouleurSuit = TCard.Suit.allColorValues()

        // tester chaque couleur
        for (couleurSuit in allCouleurSuit) {
            if (playerData.numOfCardsInCouleurDehors[couleurSuit.value] != 0) {
                // il reste des cartes de cette couleur dehors
                if (strategyPlayCard.numOfPlayerCardsInCouleur(couleurSuit) != 0) {
                    // le joueur actuel a encore des cartes de cette couleur
                    if (!playerData.isMaitreDansLaCouleur[couleurSuit.value]) {
                        // la kontre n'est pas assurée
                        return false
                    }

                    // lister tous les défenseurs qui ne coupent pas cette couleur
                    var numOfDefensePlayers = 0
                    for (thisPlayer in allPlayers) {
                        if (playerData.joueurType[thisPlayer.value] == JoueurType.defense) {
                            if (!playerData.playerCoupe[couleurSuit.value][thisPlayer.value]) {
                                ++numOfDefensePlayers
                            }
                        }
                    }
                    if (numOfDefensePlayers != 0) {
                        var couleurNeeded = playerData.numOfCardsInCouleurDehors[couleurSuit.value] / numOfDefensePlayers
                        if (couleurNeeded > 1) {
                            if (playerData.numOfCardsInCouleurDehors[couleurSuit.value] % numOfDefensePlayers > 1) {
                                ++couleurNeeded
                            } else {
                                when (numOfDefensePlayers) {
                                    2 -> {
                                        if (couleurNeeded >= 3) {
                                            ++couleurNeeded
                                        }
                                    }
                                    3 -> {
                                        if (couleurNeeded >= 2) {
                                            ++couleurNeeded
                                        }
                                    }
                                    else -> Unit
                                }
                            }
                        } else {
                            // The 3-defender table used in the single-suit test is not applied
                            // here.
                            if (couleurNeeded % numOfDefensePlayers >= 1) {
                                ++couleurNeeded
                            }
                        }
                        if (playerData.numOfSuiteMaitresDansLaCouleur[couleurSuit.value] < couleurNeeded + couleurMargin) {
                            // la kontre n'est pas assurée
                            return false
                        }
                    }
                }
            }
        }

        // maitre dans toutes les couleurs
        return true
    }

    /**
     * Only ranks up to the cavalier count, so the roi is never a low card. An undefined suit gives
     * 0.
     */
    private fun numOfCartesBassesInCouleur(cardSuit: TCard.Suit): Int {
        // compte les cartes non jouées du joueur jusqu'au cavalier dans la couleur
        if (cardSuit == TCard.Suit.undefined) {
            return 0
        }
        var n = 0
        for (currentCardRank in TCard.Rank.allDescendingValues()) {
            val currentCard = TCard(cardSuit, currentCardRank)
            if (hasPlayerGotCard(currentCard)) {
                if (!isCardPlayed[currentCard.value.value]) {
                    if (currentCard.rank <= TCard.Rank.cavalier) {
                        ++n
                    }
                }
            }
        }
        return n
    }

    /**
     * Highest unplayed trump (Excuse excluded) not held by playerNo. Returns an undefined card if
     * all are played or held.
     */
    private fun getPlusHautAtoutCardDehors(playerNo: TPlayer.NoPosition): TCard {
        val card = TCard(TCard.Value.undefined)
        val allTrumpRanks = TCard.TrumpRank.allDescendingValuesNoExcuse()
        for (trumpRank in allTrumpRanks) {
            val currentCard = TCard(trumpRank)
            if (!isCardPlayed[currentCard.value.value]) {
                if (!hasPlayerGotCard(playerNo, currentCard)) {
                    return currentCard
                }
            }
        }

        return card
    }

    /**
     * Highest unplayed card of the suit not held by playerNo, or an undefined card.
     */
    private fun getPlusHauteCouleurCardDehorsGlobal(playerNo: TPlayer.NoPosition,
                                                    cardSuit: TCard.Suit): TCard {
        val card = TCard(TCard.Value.undefined)
        val ranks = TCard.Rank.allDescendingValues()

        // recherche la carte dehors la plus haute de la couleur
        for (rank in ranks) {
            val currentCard = TCard(cardSuit, rank)
            if (!isCardPlayed[currentCard.value.value]) {
                if (!hasPlayerGotCard(playerNo, currentCard)) {
                    return currentCard
                }
            }
        }
        return card
    }

    private fun getNumOfCouleurSuperieurCardsDehors(suiteCard: TCard): Int {
        var count = 0
        // itération des valeurs dans l'ordre décroissant
        val ranks = TCard.Rank.allDescendingValues()
        for (rank in ranks) {
            val currentCard = TCard(suiteCard.suit, rank)
            if (!isCardPlayed[currentCard.value.value]) {
                if (player != round.declarer || round.declarerBid > TBid.guard ||
                        !playerData.isCardInEcart[currentCard.suit.value][currentCard.rank.value]) {
                    // les cartes de l'écart du preneur sont ignorées jusqu'à la garde
                    if (currentCard.rank <= suiteCard.rank) {
                        // inutile de continuer
                        return count
                    }
                    if (!hasPlayerGotCard(currentCard)) {
                        // ok dehors
                        ++count
                    }
                }
            }
        }
        return count
    }

    /**
     * Mirror of the above for cards below suiteCard, scanning upward.
     */
    private fun getNumOfCouleurInferieurCardsDehors(suiteCard: TCard): Int {
        var count = 0
        // itération des valeurs dans l'ordre croissant
        val ranks = TCard.Rank.allAscendingValues()
        for (rank in ranks) {
            val currentCard = TCard(suiteCard.suit, rank)
            if (!isCardPlayed[currentCard.value.value]) {
                if (player != round.declarer || round.declarerBid > TBid.guard ||
                        !playerData.isCardInEcart[currentCard.suit.value][currentCard.rank.value]) {
                    // les cartes de l'écart du preneur sont ignorées jusqu'à la garde
                    if (currentCard.rank >= suiteCard.rank) {
                        // inutile de continuer
                        return count
                    }
                    if (!hasPlayerGotCard(currentCard)) {
                        // ok dehors
                        ++count
                    }
                }
            }
        }
        return count
    }

    /**
     * Leads the lowest card of the suit only if it is ten or lower, so an honour is never given
     * away. Otherwise returns an undefined card.
     */
    private fun playPlusBasseCouleurNonHonneurCard(cardSuit: TCard.Suit): TCard {
        // jouer la plus petite carte
        val card = strategyPlayCard.playPlusBasseCouleurCard(cardSuit)
        if (card.value != TCard.Value.undefined) {
            if (card.rank <= TCard.Rank.ten) {
                return card
            }
        }
        return TCard(TCard.Value.undefined)
    }

    private fun playPlusHauteSequenceCouleurNonHonneurCard(cardSuit: TCard): TCard {
        // vérification
        var retCard = TCard(TCard.Value.undefined)
        if (!hasPlayerGotCard(cardSuit)) {
            return retCard
        }
        if (isCardPlayed[cardSuit.value.value]) {
            return retCard
        }
        retCard = cardSuit

        // rechercher la plus haute carte non honneur de la séquence commençant à cardSuit
        // itération dans l'ordre croissant de valeurs
        val allRanks = TCard.Rank.allAscendingValues()
        for (rank in allRanks) {
            val currentCard = TCard(cardSuit.suit, rank)
            if (currentCard.rank >= cardSuit.rank) {
                if (!isCardPlayed[currentCard.value.value]) {
                    if (!hasPlayerGotCard(currentCard) || currentCard.rank >= TCard.Rank.jack) {
                        // fini la sequence
                        return retCard
                    } else {
                        retCard = currentCard
                    }
                }
            }
        }
        return retCard
    }

    /**
     * Total of my cards in the four colours, trumps and Excuse excluded.
     */
    private fun numOfPlayerCardsInCouleurs(): Int {
        var count = 0
        for (suit in TCard.Suit.allColorValues()) {
            count += strategyPlayCard.numOfPlayerCardsInCouleur(suit)
        }
        return count
    }
}
