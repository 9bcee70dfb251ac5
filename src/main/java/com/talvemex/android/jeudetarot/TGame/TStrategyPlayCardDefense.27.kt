/*
 * Defender card-play helpers for a tarot round. commonInit copies the round into private fields:
 * the player's full hand and the cards they still hold, both sorted by value; copies of the chien
 * and aside cards; a played-card table indexed by card value; the seats before and after the
 * player in the current trick; and flags about defenders still to play. The other helpers read
 * those fields together with round, playerData, strategyPlayCard and game. So commonInit must run
 * after round, player, entamePlayer, lastPlayer and entameCard are set, and before any helper that
 * reads playerCards, playerRemainingCards or isCardPlayed.
 */
package com.talvemex.android.jeudetarot.TGame

class TStrategyPlayCardDefense {

    /**
     * Trick counter: pli == 0 marks the first trick, and numOfCardsInHand - pli is taken as the
     * number of cards still in hand.
     */
    private var pli = 0
    lateinit var round: TRound
    /**
     * These four flags describe defenders who play after this player in the current trick;
     * commonInit recomputes all of them on each call.
     */
    private var unDefenseurSuivant = false
    private var unDefenseurSuivantAtoutEpuise = false
    private var unDefenseurSuivantCoupe = false
    private var unDefenseurSuivantPretACouper = false
    /**
     * Seat being advised; entamePlayer led the trick and lastPlayer plays last in it, and
     * commonInit uses both to split the other seats.
     */
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var allPlayers = ArrayList<TPlayer.NoPosition>()
    /**
     * Seats from entamePlayer up to but not including player, in play order.
     */
    private var beforePlayers = ArrayList<TPlayer.NoPosition>()
    /**
     * Seats after player up to and including lastPlayer; empty when player is lastPlayer.
     */
    private var remainingPlayers = ArrayList<TPlayer.NoPosition>()
    private var entamePlayer:TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var lastPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var entameCard = TCard(TCard.Value.undefined)
    /**
     * Whole hand as held in round, rebuilt as new TCard objects by value, so it can include cards
     * already in tricks.
     */
    private var playerCards = ArrayList<TCard>()
    /**
     * Only the cards not yet in any trick, sorted by ascending card value.
     */
    private var playerRemainingCards = ArrayList<TCard>()
    private var chienCards = ArrayList<TCard>()
    private var asideCards = ArrayList<TCard>()
    /**
     * Indexed by card value.value and sized 78 by commonInit; it stays empty until then, so any
     * lookup before commonInit fails.
     */
    private var isCardPlayed = BooleanArray(0)

    /**
     * Starting from suitCard, returns the highest card of the player's unbroken run upward in that
     * suit. It returns an undefined card if the player lacks suitCard or it was already played.
     */
    private fun playPlusHauteSequenceCouleurCard(suitCard: TCard): TCard {
        var card = TCard(TCard.Value.undefined)

        if (hasPlayerGotCard(suitCard) && !isCardPlayed[suitCard.value.value]) {
            card = suitCard
            // Ranks already played are skipped and do not break the run; the first unplayed rank
            // the player lacks ends it. Example: holding 9, 10 and queen with the jack played and
            // the king still out, starting at 9 gives the queen.
            for (rank in TCard.Rank.allAscendingValues()) {
                val aCard = TCard(suitCard.suit,rank)
                if (aCard.rank >= suitCard.rank && !isCardPlayed[aCard.value.value]) {
                    if (!hasPlayerGotCard(aCard)) {
                        break
                    } else {
                        card = aCard
                    }
                }
            }
        }
        return card
    }

    private fun playPlusBasseCouleurNonHonneurCard(suit: TCard.Suit):TCard {

        // Keeps strategyPlayCard's lowest card in the suit only when it ranks ten or below, so an
        // honour is never returned.
        val card = strategyPlayCard.playPlusBasseCouleurCard(suit)
        if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.ten) {
            return card
        }
        return TCard(TCard.Value.undefined)
    }

    private fun playPlusBasseCouleurPaireCard(suit: TCard.Suit):TCard {

        // playerRemainingCards is in ascending value order, so the reversed walk returns the
        // matching card with the greatest value.
        for (card in playerRemainingCards.reversed()) {
            if (!card.isTrump && card.suit == suit && card.rank <= TCard.Rank.ten) {
                // Accepts only cards whose rank.value is odd; the twin method below accepts only
                // even ones.
                if (card.rank.value %2 != 0) {
                    return card
                }
            }
        }
        return TCard(TCard.Value.undefined)
    }

    private fun playPlusBasseCouleurImpaireCard(suit: TCard.Suit):TCard {

        for (card in playerRemainingCards.reversed()) {
            if (!card.isTrump && card.suit == suit && card.rank <= TCard.Rank.ten) {
                if (card.rank.value %2 == 0) {
                    return card
                }
            }
        }
        return TCard(TCard.Value.undefined)
    }

    private fun numOfPlayerAtoutCardsGlobal(noPosition: TPlayer.NoPosition): Int {
        // Counts that seat's trumps, not counting the excuse, that are not yet in a trick (trick
        // argument -1), read straight from round rather than from the commonInit copies.
        return round.playerCards[noPosition.value].cards.filter{!round.isCardInTricks(it, -1) && it.isTrump && it.value != TCard.Value.excuse }.size
    }

    private fun numOfTransfertsDeMainApresDebordement(): Int {
        var count = 0
        // Adds up how many times the lead could pass through this hand's weak suits. Nothing is
        // counted unless the player has fewer trumps than cards left in hand.
        val atoutsDefense = strategyPlayCard.numOfPlayerAtoutCards()

            if (atoutsDefense < round.numOfCardsInHand - pli) {
                val couleur = TCard.Suit.allColorValues()
                for (cardSuit in couleur) {
                    val card = strategyPlayCard.playPlusBasseCouleurCard(cardSuit)
                    if (card.value != TCard.Value.undefined) {
                        // When the attack cuts this suit, count only if the player is not both
                        // master and sequence master in it.
                        if (playerData.attaqueCoupe[cardSuit.value]) {
                            if (!playerData.isMaitreDansLaCouleur[cardSuit.value] || !playerData.isSuiteMaitreDansLaCouleur[cardSuit.value]) {
                                // Inside this branch the player is master but not sequence master;
                                // example: 3 cards in the suit with 1 master card in sequence adds
                                // 2.
                                if (playerData.isMaitreDansLaCouleur[cardSuit.value]) {
                                    count += strategyPlayCard.numOfPlayerCardsInCouleur(cardSuit) -
                                            playerData.numOfSuiteMaitresDansLaCouleur[cardSuit.value]
                                } else {
                                    // Not master: count the outside cards that beat the player's
                                    // highest card in the suit.
                                    val cardDehors = strategyPlayCard.playPlusHauteCouleurCard(cardSuit)
                                    if (cardDehors.value != TCard.Value.undefined) {
                                        count += getNumOfCouleurSuperieurCardsDehors(cardDehors)
                                    }
                                }
                            }
                        } else {
                            // The attack does not cut: count only after exactly one trick in the
                            // suit where the attacker followed, the player was not master and the
                            // taker did not take the lead.
                            if (playerData.numOfPlisInCouleur[cardSuit.value] == 1 &&
                                    playerData.attaquantAFournit[cardSuit.value] && !playerData.isMaitreDansLaCouleur[cardSuit.value] &&
                                    !playerData.preneurAPrisLaMainSurCouleur[cardSuit.value]) {

                                // Two or more cards in the suit add 2; a single card adds 1.
                                if (strategyPlayCard.numOfPlayerCardsInCouleur(cardSuit) >= 2) {
                                    count += 2
                                } else {
                                    count += 1
                                }
                            }
                        }
                    }
                }
            }
        return count
    }

    private fun isCouleurInterdite(suit: TCard.Suit): Boolean {
        // True only in a 5-player game with the called-suit rule on, during the first trick, for
        // the suit of the declarer's partner card.
        return game.gameType == TGameType.players5 && game.couleurAppeleeInterdite &&
        pli == 0 && suit == round.declarerPartnerCard.suit
    }

    private fun hasPlayerGotCard(playerNo:TPlayer.NoPosition, searchCard: TCard):Boolean {
        // comparison result is not used
        searchCard.value == TCard.Value.undefined
        // Matches by value over the whole hand in round, with no isCardInTricks filter, so played
        // cards still count as held.
        for (card in round.playerCards[playerNo.value].cards) {
            if (card.value == searchCard.value) {
                return true
            }
        }
        return false
    }
    private fun hasPlayerGotCard(searchCard: TCard):Boolean {
        // comparison result is not used
        searchCard.value == TCard.Value.undefined
        // Same check against playerCards, so it needs commonInit and also counts cards already
        // played.
        for (card in playerCards) {
            if (card.value == searchCard.value) {
                return true
            }
        }
        return false
    }
    private fun hasProtectionDuPetit(): Boolean {
        // Every nested test must pass for true: the petit is not held or is gone, the declarer has
        // never led trump, and the petit is not threatened by a declared handful.
        if (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value]) {
            if (playerData.numOfTimesAtoutEntame[round.declarer.value] == 0) {
                if (round.getHandful(round.declarer) < TDeclaredHandful.simple ||
                        strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) ||
                        isCardPlayed[TCard.Value.trump1.value]) {
                    val playerHighAtout = strategyPlayCard.playPlusHautAtoutCard()
                    // With exactly 4 trumps the top one must be at least 18; with 5 or more, at
                    // least 17. Either way the player needs at most one oudler. Example: 5 trumps
                    // topped by the 17 with one oudler gives true.
                    if (strategyPlayCard.numOfPlayerAtoutCards() >= 4) {
                        if (strategyPlayCard.numOfPlayerAtoutCards() == 4) {
                            if (playerHighAtout.trumpRank >= TCard.TrumpRank.trump18 && playerData.numOfOudlers <= 1) {
                                return true
                            }
                        } else {
                            if (playerHighAtout.trumpRank >= TCard.TrumpRank.trump17) {
                                if (playerData.numOfOudlers <= 1) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    private fun commonInit() {
        allPlayers.clear()
        var aPlayer = TPlayer.NoPosition.player1
        // Seat list in nextNoPosition order starting at player1, one entry per player in the
        // round.
        for (i in 0 until round.numOfPlayers) {
            allPlayers.add(aPlayer)
            aPlayer = TPlayer.NoPosition.nextNoPosition(aPlayer, game.gameType)
        }
        playerCards.clear()
        playerRemainingCards.clear()
        // Each card is copied into a new TCard, so sorting or editing these lists leaves round
        // untouched.
        for (card in round.playerCards[player.value].cards) {
            playerCards.add(TCard(card.value))
            if (!round.isCardInTricks(card, -1)) {
                playerRemainingCards.add(TCard(card.value))
            }
        }
        // Ascending value order; playPlusBasseCouleurPaireCard and playPlusBasseCouleurImpaireCard
        // rely on it when they walk the list reversed.
        playerCards.sortWith(sorterForCardByValue())
        playerRemainingCards.sortWith(sorterForCardByValue())
        chienCards.clear()
        for (card in round.chienCards) {
            chienCards.add(TCard(card.value))
        }
        asideCards.clear()
        for (card in round.asideCards) {
            asideCards.add(TCard(card.value))
        }
        // A fresh table on each call, so no played marks carry over from an earlier state.
        isCardPlayed = BooleanArray(78)
        if (round.tricks.size > 0) {
            // The loop variable shadows the pli field, which this loop does not change.
            for (pli in round.tricks) {
                for (pliCard in pli.cards) {
                    isCardPlayed[pliCard.value.value] = true
                }
            }
        }
        beforePlayers.clear()
        remainingPlayers.clear()
        aPlayer = entamePlayer
        var foundPlayer = false
        // Walks from the leader in play order: seats before player go to beforePlayers, seats
        // after it go to remainingPlayers. The walk stops once lastPlayer has been handled, so
        // lastPlayer is included.
        for (i in 0 until round.numOfPlayers) {
            if (aPlayer == player) {
                foundPlayer = true
            } else if (foundPlayer) {
                remainingPlayers.add(aPlayer)
            } else {
                beforePlayers.add(aPlayer)
            }
            if (aPlayer == lastPlayer) {
                break
            }
            aPlayer = TPlayer.NoPosition.nextNoPosition(aPlayer, game.gameType)
        }

        unDefenseurSuivant = false
        unDefenseurSuivantCoupe = false
        unDefenseurSuivantPretACouper = false
        // Starts true when no trumps remain outside. Otherwise it becomes true if any following
        // defender has run out of trumps.
        unDefenseurSuivantAtoutEpuise = playerData.numOfAtoutsCardsDehors == 0
        // When player plays last, no one follows, so the flags keep their initial values.
        if (player != lastPlayer) {
            for (aPlayer in remainingPlayers) {
                if (playerData.joueurType[aPlayer.value] == JoueurType.defense) {
                    unDefenseurSuivant = true
                    if (playerData.isAtoutsEpuises[aPlayer.value]) {
                        unDefenseurSuivantAtoutEpuise = true
                    }
                }
            }
            // Cut flags apply only when following a non-trump lead, and only for defenders who
            // still have trumps.
            if (player != entamePlayer && !entameCard.isTrump) {
                for (aPlayer in remainingPlayers) {
                    if (playerData.joueurType[aPlayer.value] == JoueurType.defense) {
                        if (playerData.playerCoupe[entameCard.suit.value][aPlayer.value] &&
                                !playerData.isAtoutsEpuises[aPlayer.value]) {
                            unDefenseurSuivantCoupe = true
                        }
                        if (playerData.playerPretACouper[entameCard.suit.value][aPlayer.value] &&
                                !playerData.isAtoutsEpuises[aPlayer.value]) {
                            unDefenseurSuivantPretACouper = true
                        }
                    }
                }
            }
        }
    }

    private fun sorterForSuitByNumOfCardsInCouleur(): Comparator<TCard.Suit> {
        // Ascending by playerData.numOfCardsInCouleur, ties broken by suit value, so suits never
        // compare equal unless identical.
        return Comparator { i: TCard.Suit, j: TCard.Suit ->
            when {
                playerData.numOfCardsInCouleur[i.value] > playerData.numOfCardsInCouleur[j.value] -> {
                    1
                }
                playerData.numOfCardsInCouleur[i.value] < playerData.numOfCardsInCouleur[j.value] -> {
                    -1
                }
                else -> {
                    when {
                        i.value > j.value -> {
                            1
                        }
                        i.value < j.value -> {
                            -1
                        }
                        else -> {
                            0
                        }
                    }
                }
            }
        }
    }

    private fun sorterForSuitByNumOfPlayerCardsInCouleur(): Comparator<TCard.Suit> {
        // Ascending by the player's own card count in the suit, ties broken by suit value.
        return Comparator { i: TCard.Suit, j: TCard.Suit ->
            when {
                strategyPlayCard.numOfPlayerCardsInCouleur(i) > strategyPlayCard.numOfPlayerCardsInCouleur(j) -> {
                    1
                }
                strategyPlayCard.numOfPlayerCardsInCouleur(i) < strategyPlayCard.numOfPlayerCardsInCouleur(j) -> {
                    -1
                }
                else -> {
                    when {
                        i.value > j.value -> {
                            1
                        }
                        i.value < j.value -> {
                            -1
                        }
                        else -> {
                            0
                        }
                    }
                }
            }
        }
    }

    private fun sorterForSuitByLPlusHauteCarte(): Comparator<TCard.Suit> {
        // Orders by the player's count in the suit, then by the rank of their lowest card in it
        // (undefined rank when void), then by suit value.
        return Comparator { i: TCard.Suit, j: TCard.Suit ->
            when {
                strategyPlayCard.numOfPlayerCardsInCouleur(i) > strategyPlayCard.numOfPlayerCardsInCouleur(j) -> {
                    1
                }
                strategyPlayCard.numOfPlayerCardsInCouleur(i) < strategyPlayCard.numOfPlayerCardsInCouleur(j) -> {
                    -1
                }
                else -> {
                    val plusHauteCarteCouleur1 = strategyPlayCard.playPlusBasseCouleurCard(i)
                    val plusHauteCarteCouleur2 = strategyPlayCard.playPlusBasseCouleurCard(j)
                    val Rank1 = if (plusHauteCarteCouleur1.value != TCard.Value.undefined) {
                        plusHauteCarteCouleur1.rank
                    } else {
                        TCard.Rank.undefined
                    }
                    val Rank2 = if (plusHauteCarteCouleur2.value != TCard.Value.undefined) {
                        plusHauteCarteCouleur2.rank
                    } else {
                        TCard.Rank.undefined
                    }
                    when {
                        Rank1 > Rank2 -> {
                            1
                        }
                        Rank1 < Rank2 -> {
                            -1
                        }
                        else -> {
                            when {
                                i.value > j.value -> {
                                    1
                                }
                                i.value < j.value -> {
                                    -1
                                }
                                else -> {
                                    0
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    private fun sorterForSuitByLPlusHauteCarte2(): Comparator<TCard.Suit> {
        // Orders first by the rank of the player's lowest card in each suit. For different suits
        // of equal rank, the result is built only from i's counts.
        return Comparator { i, j ->
                    val plusHauteCarteCouleur1 = strategyPlayCard.playPlusBasseCouleurCard(i)
                    val plusHauteCarteCouleur2 = strategyPlayCard.playPlusBasseCouleurCard(j)
                    val rank1 = if (plusHauteCarteCouleur1.value != TCard.Value.undefined) {
                        plusHauteCarteCouleur1.rank
                    } else {
                        TCard.Rank.undefined
                    }
                    val rank2 = if (plusHauteCarteCouleur2.value != TCard.Value.undefined) {
                        plusHauteCarteCouleur2.rank
                    } else {
                        TCard.Rank.undefined
                    }
                    when {
                        rank1 > rank2 -> {
                            1
                        }
                        rank1 < rank2 -> {
                            -1
                        }
                        else -> {
                            when {
                                i.value > j.value -> {
                                    strategyPlayCard.numOfPlayerCardsInCouleur(i) *
                                    playerData.numOfCardsInCouleur[i.value]
                                }
                                i.value < j.value -> {
                                    strategyPlayCard.numOfPlayerCardsInCouleur(i) *
                                            playerData.numOfCardsInCouleur[i.value]
                                }
                                else -> {
                                    0
                                }
                            }
                        }
                    }
                }

    }

    private fun sorterForCardByValue():Comparator<TCard> {
        // Ascending by the numeric card value; equal values compare as 0.
        return Comparator<TCard> { card1: TCard, card2: TCard ->
            when {
                card1.value.value > card2.value.value -> {
                    1
                }
                card1.value.value < card2.value.value -> {
                    -1
                }
                else -> {
                    0
                }
            }
        }
    }
}
