package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerDeckCards
import com.talvemex.android.jeudetarot.TGame.TRound
import com.talvemex.android.jeudetarot.TGame.TSignaling

// Defence-side card strategy helpers: searching for the master or next-higher card
// in a suit, counting cards still outside, and deciding on overtaking by the defence.
class TStrategyPlayCardDefense {
    private var pli = 0
    lateinit var round: TRound
    private var player = TPlayer.NoPosition.undefined
    private var allPlayers = arrayListOf<TPlayer.NoPosition>()
    private var playerCards = arrayListOf<TCard>()
    private var playerRemainingCards = arrayListOf<TCard>()
    private var isCardPlayed = booleanArrayOf()

    private fun playCouleurMaitre(): TCard {
        // objectif :
        // - débordement jusqu'au maitre

        var card: TCard
        val suits = TCard.Suit.allColorValues()
        for (suit in suits) {
            // Only suits flagged as master are tried; the first one that yields a playable top
            // card is returned.
            if (!playerData.isMaitreDansLaCouleur[suit.value]) {
                continue
            }

            // A suit the opponent trumps is skipped while the opponent still has trumps, since the
            // master card could be trumped.
            if (playerData.adversaireCoupe[suit.value] && !playerData.isAdversaireAtoutsEpuises) {
                continue
            }

            card = strategyPlayCard.playPlusHauteCouleurCard(suit)
            if (card.value != TCard.Value.undefined) {
                return card
            }
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * Returns the highest unplayed card of the suit that noPosition does not hold, or undefined
     * when every remaining card is either played or theirs.
     */
    private fun getPlusHauteCouleurCardDehorsGlobal(noPosition: TPlayer.NoPosition, suit: TCard.Suit): TCard {
        var card: TCard
        var card2 = TCard(TCard.Value.undefined)

        val ranks = TCard.Rank.allDescendingValues()
        for (rank in ranks) {
            card = TCard(suit, rank)
            if (isCardPlayed[card.value.value]) {
                continue
            }
            if (hasPlayerGotCard(noPosition, card)) {
                continue
            }
            card2 = card
            break
        }
        return card2
    }

    /**
     * Ownership is not checked, so the result is the next unplayed card below suitCard whoever
     * holds it, or undefined when none remain.
     */
    private fun getCouleurInferieurCard(suitCard: TCard): TCard {
        var card: TCard
        var card2 = TCard(TCard.Value.undefined)

        val ranks = TCard.Rank.allDescendingValues()
        for (rank in ranks) {
            card = TCard(suitCard.suit, rank)
            if (isCardPlayed[card.value.value]) {
                continue
            }
            if (card.rank >= suitCard.rank) {
                continue
            }

            card2 = card
            break
        }
        return card2
    }

    private fun getNumOfCouleurSuperieurCardsDehors(suitCard: TCard): Int {
        var card: TCard
        var numOfCouleurSuperieurCardsDehors = 0

        val ranks = TCard.Rank.allDescendingValues()
        for (rank in ranks) {
            card = TCard(suitCard.suit, rank)
            if (isCardPlayed[card.value.value]) {
                continue
            }
            // Ranks are walked in descending order, so reaching suitCard's rank ends the count of
            // higher cards.
            if (card.rank <= suitCard.rank) {
                break
            }

            if (!hasPlayerGotCard(card)) {
                numOfCouleurSuperieurCardsDehors++
            }
        }
        return numOfCouleurSuperieurCardsDehors
    }

    private fun getNumOfCouleurSuperieurCardsMaxEnDefenseDehors(suitCard: TCard): Int {
        var card: TCard
        var numOfCouleurSuperieurCardsMaxEnDefenseDehors = 0

        val ranks = TCard.Rank.allDescendingValues()
        for (rank in ranks) {
            card = TCard(suitCard.suit, rank)
            if (isCardPlayed[card.value.value]) {
                continue
            }
            // jusqu'à la garde, les cartes du chien ne sont pas dehors
            if (round.declarerBid <= TBid.guard && playerData.isCardInChien[card.suit.value][card.rank.value]) {
                continue
            }
            if (card.rank <= suitCard.rank) {
                break
            }

            if (!hasPlayerGotCard(card)) {
                numOfCouleurSuperieurCardsMaxEnDefenseDehors++
            }
        }
        return numOfCouleurSuperieurCardsMaxEnDefenseDehors
    }

    private fun getNumOfCouleurInferieurCardsDehors(suitCard: TCard): Int {
        var card: TCard
        var numOfCouleurInferieurCardsDehors = 0

        val ranks = TCard.Rank.allAscendingValues()
        for (rank in ranks) {
            card = TCard(suitCard.suit, rank)
            if (isCardPlayed[card.value.value]) {
                continue
            }
            if (card.rank >= suitCard.rank) {
                // Ascending walk, so reaching suitCard's rank ends the count of lower cards.
                break
            }

            if (!hasPlayerGotCard(card)) {
                numOfCouleurInferieurCardsDehors++
            }
        }
        return numOfCouleurInferieurCardsDehors
    }

    private fun playCouleurSuperieurPaireCard(suitCard: TCard): TCard {
        // carte « paire » de la couleur, supérieure à suitCard, au plus le 10

        var card: TCard

        for (card2 in playerRemainingCards.reversed()) {
            card = card2

            if (card.isTrump) {
                continue
            }

            if (card.suit != suitCard.suit) {
                continue
            }

            if (card.rank <= suitCard.rank) {
                continue
            }

            if (card.rank > TCard.Rank.ten) {
                continue
            }

            // Keeps only cards whose rank value is odd, from just above suitCard up to the ten.
            // The scan starts from the end of the hand, so the first match from the end is
            // returned.
            if (card.rank.value % 2 == 0) {
                continue
            }

            return card
        }
        return TCard(TCard.Value.undefined)
    }

    private fun playCouleurSuperieurImpaireCard(suitCard: TCard): TCard {
        var card: TCard

        for (card2 in playerRemainingCards.reversed()) {
            card = card2

            if (card.isTrump) {
                continue
            }

            if (card.suit != suitCard.suit) {
                continue
            }

            if (card.rank <= suitCard.rank) {
                continue
            }

            if (card.rank > TCard.Rank.nine) {
                continue
            }

            // This variant keeps only even rank values and caps them at the nine.
            if (card.rank.value % 2 != 0) {
                continue
            }

            return card
        }
        return TCard(TCard.Value.undefined)
    }

    /**
     * Climbs upward from suitCard and skips played cards. It stops at the first unplayed card not
     * in hand, so the result is the top of the run held from suitCard. Example: holding 7, 8 and 9
     * with 10 played and the jack outside returns 9.
     */
    private fun playPlusHauteSequenceCouleurCard(suitCard: TCard): TCard {
        var card: TCard
        val card0 = TCard(TCard.Value.undefined)
        var card2: TCard

        // Undefined is returned unless suitCard is both held and still unplayed.
        if (!hasPlayerGotCard(suitCard)) {
            return card0
        }

        if (isCardPlayed[suitCard.value.value]) {
            return card0
        }

        card2 = suitCard

        val ranks = TCard.Rank.allAscendingValues()
        for (rank in ranks) {
            card = TCard(suitCard.suit, rank)
            if (card.rank < suitCard.rank) {
                continue
            }
            if (isCardPlayed[card.value.value]) {
                continue
            }
            if (!hasPlayerGotCard(card)) {
                break
            }

            card2 = card
        }
        return card2
    }

    private fun playPlusBasseCouleurNonHonneurCard(suit: TCard.Suit): TCard {
        var card: TCard

        card = strategyPlayCard.playPlusBasseCouleurCard(suit)
        if (card.value == TCard.Value.undefined) {
            return TCard(TCard.Value.undefined)
        }

        // Anything above the ten counts as an honour here, and undefined is returned so the honour
        // is kept.
        if (card.rank > TCard.Rank.ten) {
            return TCard(TCard.Value.undefined)
        }

        return card
    }

    private fun playPlusBasseCouleurPaireCard(suit: TCard.Suit): TCard {
        var card: TCard

        for (card2 in playerRemainingCards.reversed()) {
            card = card2

            if (card.isTrump) {
                continue
            }

            if (card.suit != suit) {
                continue
            }
            if (card.rank > TCard.Rank.ten) {
                continue
            }

            // As above but with no lower bound, from the end of the hand, capped at the ten.
            if (card.rank.value % 2 == 0) {
                continue
            }

            return card
        }
        return TCard(TCard.Value.undefined)
    }

    private fun playPlusBasseCouleurImpaireCard(suit: TCard.Suit): TCard {
        var card: TCard

        for (card2 in playerRemainingCards.reversed()) {
            card = card2

            if (card.isTrump) {
                continue
            }

            if (card.suit != suit) {
                continue
            }
            if (card.rank > TCard.Rank.ten) {
                continue
            }

            if (card.rank.value % 2 != 0) {
                continue
            }

            return card
        }
        return TCard(TCard.Value.undefined)
    }

    private fun numOfPlayerAtoutCardsGlobal(noPosition: TPlayer.NoPosition): Int {
        var num = 0
        val cardsList =
            (round.playerCards[noPosition.value] as TPlayerDeckCards).cards
        for (card in cardsList) {
            // Cards already in tricks are ignored, and the excuse is not counted as a trump here.
            if (round.isCardInTricks(card, -1)) {
                continue
            }

            if (!card.isTrump) {
                continue
            }

            if (card.value == TCard.Value.excuse) {
                continue
            }

            num ++
        }
        return num
    }

    private fun numOfTransfertsDeMainApresDebordement(): Int {
        val numOfPlayerAtoutCards = strategyPlayCard.numOfPlayerAtoutCards()
        val numOfCardsInHand = round.numOfCardsInHand

        // When every card left in hand (hand size minus tricks played) is a trump, no suit can be
        // led, so there is no hand transfer. Example: 18 cards with pli 10 leaves 8, so 8 or more
        // trumps returns 0.
        if (numOfPlayerAtoutCards >= (numOfCardsInHand - pli)) {
            return 0
        }

        var numOfTransfertsDeMain = 0

        val suits = TCard.Suit.allColorValues()
        for (suit in suits) {
            if (strategyPlayCard.playPlusBasseCouleurCard(suit).value
                == TCard.Value.undefined) {
                continue
            }
            if (playerData.attaqueCoupe[suit.value]) {
                // l'attaque a coupé la couleur

                if (playerData.isMaitreDansLaCouleur[suit.value]) {
                    // mon maitre est déjà joué

                    if (playerData.isSuiteMaitreDansLaCouleur[suit.value]) {
                        // je me suis deja débarrassé de mes suites de maitres
                        continue
                    }
                    // j'ai des suites de maitres à fournir

                    numOfTransfertsDeMain +=
                        strategyPlayCard.numOfPlayerCardsInCouleur(suit) -
                            playerData.numOfSuiteMaitresDansLaCouleur[suit.value]
                    continue
                }
                // j'ai mon maitre

                val plusHauteCouleurCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                if (plusHauteCouleurCard.value != TCard.Value.undefined) {
                    // je fournis mon maitre : il y aura transfert de main
                    numOfTransfertsDeMain +=
                        getNumOfCouleurSuperieurCardsDehors(plusHauteCouleurCard)
                }
                continue
            }

            if (playerData.numOfPlisInCouleur[suit.value] == 1 && playerData.attaquantAFournit[suit.value]) {
                if (playerData.isMaitreDansLaCouleur[suit.value]) {
                    continue
                }
                if (playerData.preneurAPrisLaMainSurCouleur[suit.value]) {
                    continue
                }

                numOfTransfertsDeMain++

                if (strategyPlayCard.numOfPlayerCardsInCouleur(suit) >= 2) {
                    numOfTransfertsDeMain++
                }
            }
        }

        return numOfTransfertsDeMain
    }

    private fun debordementPreneur(entameCouleur: TCard.Suit): Boolean {
        // défenseur maitre atout ascendant sur l'entame ?

        var bDefenseuAtoutMaitreAscendantSurEntame = playerData.bDefenseuAtoutMaitreAscendantSurEntame

        var bDefensePremierAPrendreToutesLesCouleurs = false
        val suits = TCard.Suit.allColorValues()
        for (suit in suits) {
            // A suit not yet played, other than the suit led, settles the question straight away.
            // When the lead suit is undefined, every unplayed suit qualifies.
            if (playerData.numOfPlisInCouleur[suit.value] == 0 && (entameCouleur == TCard.Suit.undefined || suit != entameCouleur)) {
                // couleur pas encore jouée
                bDefensePremierAPrendreToutesLesCouleurs = true
                break
            }
            if (playerData.attaqueCoupe[suit.value]) {
                continue
            }
            if (!playerData.attaquantAFournit[suit.value]) {
                continue
            }
            if (playerData.numOfCardsInCouleurDehors[suit.value] <= 0) {
                continue
            }
            if (entameCouleur != TCard.Suit.undefined && suit == entameCouleur) {
                continue
            }
            bDefensePremierAPrendreToutesLesCouleurs = true
            break
        }
        // In a 5-player game the result ignores the inherited flag and the signal analysis below.
        if (round.gameType == TGameType.players5) {
            // jeu à 5
            return bDefensePremierAPrendreToutesLesCouleurs && playerData.isAttaqueAtoutsEpuises
        }

        if (bDefensePremierAPrendreToutesLesCouleurs) {
            var annonceSequence: Boolean
            var annonceSequence15OddEven : Boolean
            var annoncePlayerID = TPlayer.NoPosition.undefined
            annonceSequence = false
            annonceSequence15OddEven = false

            val allPlayersID = allPlayers.iterator()
            var player: TPlayer.NoPosition
            while (allPlayersID.hasNext()) {
                player = allPlayersID.next()
                if (playerData.joueurType[player.value] != JoueurType.defense) {
                    continue
                }
                if (player == this.player) {
                    continue
                }
                if (!playerData.signalDefenseAnnonceMainForteSurAtout[player.value]) {
                    continue
                }

                // un autre défenseur a annoncé une main forte à l'atout
                val allCouleurs2ID = TCard.Suit.allColorValues().iterator()
                while (allCouleurs2ID.hasNext()) {
                    val suit = allCouleurs2ID.next()
                    val allPlayers2ID = allPlayers.iterator()
                    while (allPlayers2ID.hasNext()) {
                        val player2 = allPlayers2ID.next()
                        if (player2 == this.player) {
                            continue
                        }
                        if (playerData.signalDefenseSurJeuAttaquantDescendant[suit.value][player2.value]) {
                            annonceSequence = true
                            break
                        }
                    }
                    if (annonceSequence) {
                        break
                    }
                    if (TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value]) {
                        // mon partenaire
                        if (this.player == TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[suit.value]) {
                            annonceSequence = true
                            break
                        }
                    }
                }
                if (!annonceSequence) {
                    // je cherche l'entame de ce défenseur pour voir s'il a fait une annonce de signalisation sur le 15
                    for (pli in round.tricks) {
                        // Tricks with no cards are skipped. The loop stops at this defender's
                        // first lead, so only their first lead is ever examined.
                        if (pli.cards.size > 0) {
                            val pliCard = pli.cards.first()
                            if (pliCard.noPosition == player && !annonceSequence15OddEven) {
                                // trouvé l'entame du défenseur
                                if (pliCard.isTrump) {
                                    if (pliCard.trumpRank <= TCard.TrumpRank.trump15 && pliCard.trumpRank >= TCard.TrumpRank.trump2) {
                                        when (game.signaling) {
                                            TSignaling.fft, TSignaling.oddeven -> {
                                                if (game.gameType != TGameType.players5) {
                                                    // signalisation par la parité de l'atout d'entame
                                                    annonceSequence15OddEven = (pliCard.value.value % 2 == 0)
                                                    annoncePlayerID = player
                                                }
                                            }
                                            else -> {}
                                        }
                                    }
                                }
                                break
                            }
                        }
                    }
                }
            }

            if (annonceSequence15OddEven || playerData.numOfAtoutsCardsDehors <= 1) {
                // plus ancien pli depuis lequel il reste au plus 3 atouts dehors
                var pliID = -1
                val numOfPlis = round.tricks.size
                // Walks back from the latest trick and skips entries below zero. It stops at the
                // first trick with more than 3 trumps out, so pliID ends as the earliest trick of
                // the unbroken recent run with 3 or fewer trumps out.
                for (nextPliID in numOfPlis - 1 downTo 0) {
                    if (playerData.numOfAtoutsCardsDehorsAtPli[nextPliID] < 0) {
                        continue
                    }
                    if (playerData.numOfAtoutsCardsDehorsAtPli[nextPliID] > 3) {
                        break
                    }

                    pliID = nextPliID
                }
                // Uses the oldest trick found above, which must be early enough for the number of
                // trumps still out at that time. Example: 18 cards in hand with 2 trumps out at
                // that trick means pliID must be below 11.
                if (pliID >= 0 && pliID < round.numOfCardsInHand - 5 - playerData.numOfAtoutsCardsDehorsAtPli[pliID]) {
                    bDefenseuAtoutMaitreAscendantSurEntame = true
                }
                if (bDefenseuAtoutMaitreAscendantSurEntame) {
                    if (annoncePlayerID != TPlayer.NoPosition.undefined) {
                        val trumpRanks = TCard.TrumpRank.allDescendingValuesNoExcuse()
                        var numOfAtoutsDuPreneur = 0
                        var card: TCard
                        for (trumpRankID in trumpRanks) {
                            card = TCard(trumpRankID)
                            if (playerData.playerHasCard[annoncePlayerID.value][card.value.value]) {
                                numOfAtoutsDuPreneur++
                            }
                        }
                        // Counts the trumps from 21 down to 1 that the signalling defender is
                        // recorded as holding. The signal is overruled when that count, or that
                        // count plus the trumps still out, stays below 7 while the attack still
                        // has trumps.
                        if ((playerData.isAtoutsEpuises[annoncePlayerID.value] &&
                                numOfAtoutsDuPreneur < 7 &&
                                !playerData.isAttaqueAtoutsEpuises) ||
                            (numOfAtoutsDuPreneur + playerData.numOfAtoutsCardsDehors < 7 &&
                                !playerData.isAttaqueAtoutsEpuises)
                        ) {
                            bDefenseuAtoutMaitreAscendantSurEntame = false
                        }
                    }
                }
                if (bDefenseuAtoutMaitreAscendantSurEntame) {
                    if (!playerData.isAttaqueAtoutsEpuises
                        && playerData.isDefenseAtoutsEpuises
                        && playerData.numOfAtoutsCardsDehors == 1
                    ) {
                        // je cherche une couleur coupée par le preneur où j'ai une petite carte « paire »
                        run breaking@ {
                            var pairePlusBasseCouleurCard: TCard
                            // return@breaking leaves the run block at the first suit the declarer
                            // trumps where a low card with an odd rank value (below the cavalier)
                            // is held. Line 567 runs only when no suit qualifies.
                            suits.forEach { suit ->
                                if (playerData.playerCoupe[suit.value][round.declarer.value]) {
                                    pairePlusBasseCouleurCard = playPlusBasseCouleurPaireCard(suit)
                                    if (pairePlusBasseCouleurCard.value != TCard.Value.undefined &&
                                        pairePlusBasseCouleurCard.rank < TCard.Rank.cavalier
                                    ) {
                                        bDefenseuAtoutMaitreAscendantSurEntame = true
                                        return@breaking
                                    }
                                }
                            }
                            bDefenseuAtoutMaitreAscendantSurEntame = false
                        }
                    }
                }
            }
            if (bDefenseuAtoutMaitreAscendantSurEntame) {
                if (annonceSequence15OddEven) {
                    if (annoncePlayerID != TPlayer.NoPosition.undefined) {
                        if (playerData.isAtoutsEpuises[annoncePlayerID.value] &&
                            !playerData.isAttaqueAtoutsEpuises
                        ) {
                            if (playerData.numOfAtoutsCardsDehors >= 2) {
                                // l'attaquant peut faire deux coupes
                                bDefenseuAtoutMaitreAscendantSurEntame = false
                            }
                        }
                    }
                }
            }
        }
        // This last check applies on every path, including the 4-player case where the inherited
        // flag was never re-examined. Two or more trumps out with the defence void of trumps
        // cancels the overtake.
        if (bDefenseuAtoutMaitreAscendantSurEntame) {
            if (playerData.isDefenseAtoutsEpuises &&
                playerData.numOfAtoutsCardsDehors >= 2
            ) {
                bDefenseuAtoutMaitreAscendantSurEntame = false
            }
        }

        return bDefenseuAtoutMaitreAscendantSurEntame
    }

    private fun isCouleurInterdite(suit: TCard.Suit): Boolean {
        if (game.gameType != TGameType.players5 || !game.couleurAppeleeInterdite) {
            // je n'ai pas interdit la couleur appelée
            return false
        }
        // The called-suit restriction only applies on the first trick.
        if (pli != 0) {
            // corps de la donne
            return false
        }

        // On that first trick, only the called card's suit is forbidden.
        if (suit == round.declarerPartnerCard.suit) {
            return true
        }

        return false
    }

    private fun hasChienGotCavDame3eme(suit: TCard.Suit): Boolean {
        // preneur à la garde sans
        if (round.declarerBid > TBid.guard) {
            return false
        }

        // CVDx(3e)
        if (playerData.numOfChienCardsInCouleur[suit.value] < 3) {
            return false
        }
        if (!playerData.isCardInChien[suit.value][TCard.Rank.queen.value]) {
            return false
        }
        return playerData.isCardInChien[suit.value][TCard.Rank.cavalier.value]
    }

    private fun hasPlayerGotCard(playerNo: TPlayer.NoPosition, searchCard: TCard): Boolean {
        var card: TCard

        val cardsList =
            (round.playerCards[playerNo.value] as TPlayerDeckCards).cards

        for (element in cardsList) {
            card = element
            if (card.value == searchCard.value) {
                return true
            }
        }
        return false
    }

    private fun hasPlayerGotCard(searchCard: TCard): Boolean {
        var card: TCard

        for (element in playerCards) {
            card = element
            if (card.value == searchCard.value) {
                // Compares by card value against this player's own cards only; the other overload
                // reads the given player's cards from the round.
                return true
            }
        }
        return false
    }

    private fun hasProtectionDuPetit(): Boolean {
        // Holding the Petit while it is still unplayed means there is no protection to offer.
        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
            // j'ai le Petit et il n'est pas encore joué
            return false
        }

        // Any trump lead by the declarer rules out the protection.
        if (playerData.numOfTimesAtoutEntame[round.declarer.value] != 0) {
            // Attaquant a entamé à l'atout
            return false
        }

        // nb atouts insuffisant
        val plusHautAtoutCard = strategyPlayCard.playPlusHautAtoutCard()
        if (strategyPlayCard.numOfPlayerAtoutCards() < 4) {
            return false
        }
        // With exactly 4 trumps, the top one must be at least the 18 and at most one oudler may be
        // held. With more than 4, the top must reach the 17.
        if (strategyPlayCard.numOfPlayerAtoutCards() == 4) {
            if (plusHautAtoutCard.trumpRank < TCard.TrumpRank.trump18 || playerData.numOfOudlers > 1) {
                return false
            }
        }
        if (strategyPlayCard.numOfPlayerAtoutCards() > 4) {
            if (plusHautAtoutCard.trumpRank < TCard.TrumpRank.trump17) {
                return false
            }
        }

        if (playerData.numOfOudlers > 1) {
            return false
        }
        // Without a declared handful the answer is yes. With one, the declarer must show the Petit
        // or it must already be played.
        return if (round.getHandful(round.declarer) < TDeclaredHandful.simple) {
            // pas de poignée
            true
        } else {
            // Idem mais contrôle du Petit par Preneur
            strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))
            || isCardPlayed[TCard.Value.trump1.value]
        }
    }
}
