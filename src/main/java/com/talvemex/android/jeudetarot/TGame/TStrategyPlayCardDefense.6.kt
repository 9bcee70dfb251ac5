/*
 * Picks the card a defender plays when another player has led the trick. A base card comes from
 * one of two helpers, chosen by whether the lead is a trump other than the excuse. That card then
 * passes through a fixed series of rules, and each rule may replace it with a defined candidate
 * from the strategy helpers. Because later rules read the suit and points of the card chosen so
 * far, the order of the rules decides the result. Before the call, the fields must describe the
 * current trick: its index, the lead, the winner so far, the players and which cards are gone.
 */
package com.talvemex.android.jeudetarot.TGame

/**
 * Keeps the state of the trick in progress so that the card-choice rules can read it without
 * passing it around.
 */
class TStrategyPlayCardDefense {
    /**
     * Index of the current trick. It is compared with getNumOfCardsInHand() minus 2 or 3 to detect
     * the last tricks, and it indexes round.getTricks().
     */
    private var pli: Int = 0
    /**
     * The defender choosing the card. Loops use it to exclude this player from counts of other
     * players.
     */
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Position of this player in the trick's order of play; only the value 1 is tested, in the
     * second-to-last trick rule.
     */
    private var playerIndex: Int = 0
    /**
     * Every player at the table; the trump-counting loops walk this list.
     */
    private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    /**
     * The card that led the trick. An excuse lead is treated as a non-trump lead throughout.
     */
    private var entameCard: TCard = TCard(TCard.Value.undefined)
    /**
     * Player whose card currently wins the trick; indexes joueurType to tell whether the defense
     * or the attack is winning.
     */
    private var winnerPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Card currently winning the trick; its rank is the bar a following card must exceed.
     */
    private var winnerCard: TCard = TCard(TCard.Value.undefined)
    /**
     * Indexed by card.value.value. It starts empty, so it must be sized to cover every card before
     * the method runs.
     */
    private var isCardPlayed: BooleanArray = booleanArrayOf()

    // Chooses the card a defender plays in a trick led by another player
    private fun playDefenseNonEntameCard(playCardParams: TStrategyPlayCardParams): TCard {

        // Starts undefined; every later rule only overwrites it with a candidate whose value is
        // defined.
        var card: TCard = TCard(TCard.Value.undefined)
        // The excuse also reports isTrump, so it is excluded explicitly and an excuse lead takes
        // the non-trump branch.
        if (this.entameCard.isTrump && this.entameCard.value != TCard.Value.excuse) {
            card = this.playDefenseNonEntameCardEntameAtout(playCardParams)
        } else {
            card = this.playDefenseNonEntameCardEntameNonAtout(playCardParams)
            // once the attack has played, play the highest card of the sequence
            if (this.playerData.attaqueDejaJoue) {
                // Applies only to a plain suit card that either lands on a defense win or beats
                // the current non-trump winner in its own suit.
                if (!card.isTrump && card.value != TCard.Value.excuse &&
                    (this.playerData.joueurType[this.winnerPlayer.value] ==
                            JoueurType.defense ||
                            (!this.isAtoutCard(this.winnerCard) &&
                                    card.suit == this.winnerCard.suit &&
                                    (card.rank > this.winnerCard.rank)))
                ) {
                    // The replacement must be a defined card of jack rank or higher and different
                    // from the base card; otherwise the base card stays.
                    val tmpCard: TCard = this.playPlusHauteSequenceCouleurCard(card)
                    if (tmpCard.value != TCard.Value.undefined &&
                        tmpCard.rank >= TCard.Rank.jack &&
                        tmpCard.value != card.value
                    ) {
                        card = tmpCard
                    }
                }
            }

            // the preneur probably ruffs this suit: play a card below the jack instead of an honour
            val suitCard:TCard.Suit = card.suit
            // All conditions must hold: the attack still has trumps, the bid is below
            // guardWithout, the attack has not played, and the card is a jack or higher in the
            // suit the preneur probably ruffs. The player must also hold at least three cards of
            // that suit, plus either a fourth or at most two trumps. Example: three cards with two
            // trumps swaps; three cards with four trumps keeps the honour.
            if (!this.playerData.isAttaqueAtoutsEpuises &&
                this.round.getDeclarerBid() < TBid.guardWithout &&
                !this.playerData.attaqueDejaJoue &&
                !card.isTrump &&
                this.playerData.nPreneurCoupeProbable != TCard.Suit.undefined &&
                suitCard == this.playerData.nPreneurCoupeProbable &&
                card.rank >= TCard.Rank.jack &&
                (this.playerData.numOfCardsInCouleur[suitCard.value] >= 3) &&
                (this.playerData.numOfCardsInCouleur[suitCard.value] > 3 ||
                        this.strategyPlayCard.numOfPlayerAtoutCards() <= 2)
            ) {
                // Asks for a card of the suit below the jack; if the player has none, the honour
                // stays.
                var tmpCard: TCard = this.strategyPlayCard.playCouleurInferieurCard(
                    TCard(suitCard, TCard.Rank.jack))
                if (tmpCard.value != TCard.Value.undefined) {
                    card = tmpCard
                }
            }

        }
        // An undefined base card is returned at once, because the rules below read its suit and
        // points.
        if (card.value == TCard.Value.undefined) {
            return card
        }

        // Three tricks from the end, when the preneur still holds non-trump cards, discard from another suit
        // to keep the guard of a suit led by the preneur
        if (this.pli == this.round.getNumOfCardsInHand() - 3 &&
            this.playerData.attaqueDejaJoue &&
            this.playerData.joueurType[this.winnerPlayer.value] ==
                JoueurType.attaque &&
            !this.playerData.bPreneurRemainingCardsOnlyAtouts
        ) {
            // True when the lead is a plain suit and the chosen card is of another suit, meaning
            // the player is not following.
            val differentColorsActuallyPlayed: Boolean = (!this.entameCard.isTrump &&
                    card.suit != this.entameCard.suit)
            // Runs only when the player is not following: a trump lead answered with a non-trump,
            // or a suit lead answered with another suit.
            if ((this.entameCard.isTrump && this.entameCard.value != TCard.Value.excuse &&
                        !card.isTrump) ||
                differentColorsActuallyPlayed
            ) {
                for (suit: TCard.Suit in TCard.Suit.allColorValues()) {
                    // A suit is skipped if no cards of it are out, the attack has ruffed it, the
                    // preneur never led it, this player is already master in it, or the player
                    // holds fewer than two cards of it.
                    if (this.playerData.numOfCardsInCouleurDehors[suit.value] == 0 ||
                        this.playerData.attaqueCoupe[suit.value] ||
                        !this.playerData.couleurEntameeParPreneur[suit.value] ||
                        this.playerData.isMaitreDansLaCouleur[suit.value] ||
                        this.strategyPlayCard.numOfPlayerCardsInCouleur(suit) < 2
                    )
                        continue
                    var tmpCard: TCard = TCard(TCard.Value.undefined)
                    var maitreCard: TCard = TCard(TCard.Value.undefined)
                    // Takes the highest card of the suit, then the card just below it; holding
                    // that unplayed card is what marks the guard.
                    maitreCard = this.strategyPlayCard.getPlusHauteCouleurCard(suit)
                    if (maitreCard.value != TCard.Value.undefined) {
                        tmpCard = this.getCouleurInferieurCard(maitreCard)
                    }
                    if (tmpCard.value != TCard.Value.undefined &&
                        this.hasPlayerGotCard(tmpCard) &&
                        !this.isCardPlayed[tmpCard.value.value]
                    ) {
                        // Discards the lowest card of the first other suit, in allColorValues()
                        // order, that returns a defined card.
                        for (tempSuit: TCard.Suit in TCard.Suit.allColorValues()) {
                            if (tempSuit == suit)
                                continue
                            tmpCard = this.strategyPlayCard.playPlusBasseCouleurCard(tempSuit)
                            if (tmpCard.value != TCard.Value.undefined) {
                                card = tmpCard
                                break
                            }
                        }
                        // Stops after the first guarded suit even if no discard was found, so only
                        // one suit is ever protected.
                        break
                    }
                }
            }
        }

        // Following the led suit after the attack has played: play the honours before the trumps still out are used
        val sameSuitAsEntame: Boolean = (!this.entameCard.isTrump &&
                !card.isTrump &&
                card.suit == this.entameCard.suit)
        // Applies when the attack still has trumps, the card follows the suit led, and the attack
        // has already played.
        if (!this.playerData.isAttaqueAtoutsEpuises && sameSuitAsEntame &&
            this.playerData.attaqueDejaJoue
        ) {
            // How many other players are defense and still have atouts ?
            var numOfRemainingDefensePlayersWithNotNullAtoutCards: Int = 0
            // Counts the defenders other than this player who are not out of trumps; they share
            // the task of absorbing the trumps still out.
            for (player: TPlayer.NoPosition in this.allPlayers) {
                if (this.playerData.joueurType[player.value] == JoueurType.defense &&
                    player != this.player &&
                    !this.playerData.isAtoutsEpuises[player.value]
                ) {
                    numOfRemainingDefensePlayersWithNotNullAtoutCards++
                }
            }
            // By default, every trick left after this one is reserved. Example: 18 cards in hand
            // at trick 10 leaves 7.
            var numOfPliesReserved: Int = this.round.getNumOfCardsInHand() - this.pli - 1

            // share the trumps still out among the other defenders who still have some
            if (numOfRemainingDefensePlayersWithNotNullAtoutCards == 0) {
                // With 18 cards, trick 10 and 5 trumps out, the reserve is 18-10-5-1 = 2. The
                // trumps are split between this player and one other ((5+1)/2 = 3, giving 4) or
                // two others ((5+1)/3 = 2, giving 5). With three or more others, the reserve stays
                // at 7.
                numOfPliesReserved = this.round.getNumOfCardsInHand() - this.pli -
                        this.playerData.numOfAtoutsCardsDehors - 1
            } else if (numOfRemainingDefensePlayersWithNotNullAtoutCards == 1) {
                    numOfPliesReserved = this.round.getNumOfCardsInHand() - this.pli -
                            (this.playerData.numOfAtoutsCardsDehors + 1) / 2 - 1
            } else if (numOfRemainingDefensePlayersWithNotNullAtoutCards == 2) {
                numOfPliesReserved = this.round.getNumOfCardsInHand() - this.pli -
                        (this.playerData.numOfAtoutsCardsDehors + 1) / 3 - 1
            }

            // handful declared by the preneur: count the unplayed trumps known to be in the chien or in the handful
            if (this.round.getHandful(this.round.getDeclarer()) >=
                TDeclaredHandful.simple) {
                // Counts unplayed trumps, excuse excluded, that are known to lie in the chien or
                // in the preneur's declared handful.
                var trumpsInChienAndPoigneePreneur: Int = 0
                val allAtouts: Array<TCard.TrumpRank> =
                    TCard.TrumpRank.allDescendingValuesNoExcuse()
                for (trumpEnum: TCard.TrumpRank in allAtouts) {
                    val atout: TCard =
                        TCard(trumpEnum)
                    if (!this.isCardPlayed[atout.value.value] &&
                        (this.playerData.isAtoutCardInChien[atout.trumpRank.value] ||
                                this.strategyPlayCard.hasPreneurPoigneeGotCard(atout))
                    ) {
                        trumpsInChienAndPoigneePreneur++
                    }
                }
                // Can only lower the reserve. Example: 18 cards, trick 10, 3 known trumps gives 4,
                // so a reserve of 5 drops to 4.
                if (trumpsInChienAndPoigneePreneur > 0 &&
                    (this.round.getNumOfCardsInHand() - this.pli - trumpsInChienAndPoigneePreneur - 1) <
                    numOfPliesReserved
                ) {
                    numOfPliesReserved = this.round.getNumOfCardsInHand() - this.pli -
                            trumpsInChienAndPoigneePreneur - 1
                }
            }
            // A large count of trumps out can drive the reserve negative; it is floored at zero so
            // the comparison below stays meaningful.
            if (numOfPliesReserved < 0)
                numOfPliesReserved = 0

            // enough cards in the suit besides the low ones for the reserved plies: play the highest honour
            if ((this.strategyPlayCard.numOfPlayerCardsInCouleur(card.suit) -
                        this.strategyPlayCard.numOfPlayerCartesBassesInCouleur(card.suit) - 1) >= numOfPliesReserved
            ) {
                // Only an honour that lands on a defense win or beats a non-trump winner's rank is
                // considered.
                val tmpCard: TCard =
                    this.strategyPlayCard.playPlusHautHonneurCouleurCard(card.suit)
                if (tmpCard.value != TCard.Value.undefined &&
                    (this.playerData.joueurType[this.winnerPlayer.value] ==
                            JoueurType.defense ||
                            (!this.isAtoutCard(this.winnerCard) &&
                                    tmpCard.rank > this.winnerCard.rank))
                ) {
                    // The honour is played only if the reserve is below the number of higher cards
                    // of its suit still out plus one. Example: with one higher card out, the
                    // reserve must be 0 or 1.
                    if (numOfPliesReserved <
                        this.getNumOfCouleurSuperieurCardsDehors(tmpCard) + 1) {
                        card = tmpCard
                    }
                }
            } else {  // fewer such cards than reserved plies
                // Too few spare cards: an honour is still played when exactly one trick is
                // reserved and the suit has not yet been played in any trick.
                if (numOfPliesReserved == 1 &&
                    this.playerData.numOfPlisInCouleur[card.suit.value] == 0
                ) {
                    val tmpCard: TCard =
                        this.strategyPlayCard.playPlusHautHonneurCouleurCard(card.suit)
                    if (tmpCard.value != TCard.Value.undefined &&
                        (this.playerData.joueurType[this.winnerPlayer.value] ==
                                JoueurType.defense ||
                                (!this.isAtoutCard(this.winnerCard) &&
                                        tmpCard.rank > this.winnerCard.rank))
                    ) {
                        card = tmpCard
                    }
                }
            }
        }
        // the defense has no trumps left
        if (!this.isAtoutCard(card) &&
            this.playerData.isDefenseAtoutsEpuises
        ) {
            // With both sides out of trumps, no non-master suit cards held, and the card following
            // a suit lead that a plain card is winning, the player tries to overtake the winner in
            // that suit.
            if (this.playerData.isAttaqueAtoutsEpuises &&
                this.strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1) == 0 &&
                !this.entameCard.isTrump &&  // so its couleur
                card.suit == this.entameCard.suit &&
                !this.winnerCard.isTrump
            ) {
                val tmpCard: TCard =
                    this.strategyPlayCard.playCouleurSuperieurCard(this.winnerCard)
                if (tmpCard.value != TCard.Value.undefined) {
                    card = tmpCard
                }
            }
            // at least as many trumps out as tricks left after this one
            if (this.playerData.numOfAtoutsCardsDehors >=
                (this.round.getNumOfCardsInHand() - this.pli - 1)) {
                // The rule needs at least as many trumps out as tricks left after this one; which
                // action follows depends on whether the lead is a trump other than the excuse.
                var tmpCard: TCard = TCard(TCard.Value.undefined)
                if (this.entameCard.isTrump &&
                    this.entameCard.value != TCard.Value.excuse
                ) {
                    // discard high when the defense is winning and the attack has played
                    if (this.playerData.joueurType[this.winnerPlayer.value] ==
                        JoueurType.defense
                        && this.playerData.attaqueDejaJoue
                    ) {
                        // On a trump lead with the defense winning after the attack has played,
                        // the player discards its highest card.
                        tmpCard = this.playDefensePlusHauteDefausseCard()
                        if (tmpCard.value != TCard.Value.undefined) {
                            card = tmpCard
                        }
                    }
                } else {// entame is couleur
                    // When following the suit led, the highest honour is played if the attack has
                    // played and the honour lands on a defense win or beats the current winner.
                    if (card.suit == this.entameCard.suit) {
                        tmpCard = this.strategyPlayCard.playPlusHautHonneurCouleurCard(
                            this.entameCard.suit)
                        if (tmpCard.value != TCard.Value.undefined &&
                            this.playerData.attaqueDejaJoue &&
                            (this.playerData.joueurType[this.winnerPlayer.value] ==
                                    JoueurType.defense ||
                                    (!this.isAtoutCard(this.winnerCard) &&
                                            tmpCard.rank > this.winnerCard.rank))
                        ) {
                            card = tmpCard
                        }
                    } else {
                        // Not following the suit led, and either the attack is winning or it has
                        // not yet played.
                        if (this.playerData.joueurType[this.winnerPlayer.value] !=
                            JoueurType.defense ||
                            !this.playerData.attaqueDejaJoue
                        ) {
                            // is an unplayed card of the entame suit, not in the chien, above the winner card?
                            if (this.playerData.attaqueDejaJoue &&
                                !this.winnerCard.isTrump &&
                                this.playerData.numOfCardsInCouleurDehors[
                                        this.entameCard.suit.value] > 0
                            ) {
                                // Ranks are scanned from the top. The first unplayed card not in
                                // the chien that ranks above the winner triggers the action, then
                                // the loop stops. A played or chien card at or below the winner's
                                // rank ends the scan.
                                for (courtRank: TCard.Rank in TCard.Rank.allDescendingValues()) {
                                    val courtCard: TCard =
                                        TCard(this.entameCard.suit, courtRank)
                                    if (!this.isCardPlayed[courtCard.value.value] &&
                                        !this.strategyPlayCard.hasChienGotCard(courtCard)
                                    ) {
                                        if (courtCard.rank > this.winnerCard.rank) {
                                            // If the player still holds the suit led, it plays its
                                            // highest card there when that card is a jack or
                                            // higher; otherwise it discards its highest card.
                                            if (!this.isAtoutCard(this.entameCard) &&
                                                this.strategyPlayCard.playPlusBasseCouleurCard(
                                                    this.entameCard.suit).value !=
                                                TCard.Value.undefined
                                            ) {
                                                tmpCard = this.strategyPlayCard.playPlusHauteCouleurCard(
                                                    this.entameCard.suit)
                                                if (tmpCard.value != TCard.Value.undefined &&
                                                    tmpCard.rank >= TCard.Rank.jack
                                                ) {
                                                    card = tmpCard
                                                }
                                            } else {
                                                tmpCard = this.playDefensePlusHauteDefausseCard()
                                                if (tmpCard.value != TCard.Value.undefined) {
                                                    card = tmpCard
                                                }
                                            }
                                            break
                                        }
                                    } else {
                                        if (courtRank <= this.winnerCard.rank)
                                            break
                                    }
                                }
                            }
                        } else {
                            // Defense winning after the attack played: same choice, so the highest
                            // card of the suit led (jack or better) goes on the partner's trick,
                            // otherwise a high discard.
                            if (!this.isAtoutCard(this.entameCard) &&
                                this.strategyPlayCard.playPlusBasseCouleurCard(
                                    this.entameCard.suit).value != TCard.Value.undefined
                            ) {
                                tmpCard = this.strategyPlayCard.playPlusHauteCouleurCard(
                                    this.entameCard.suit)
                                if (tmpCard.value != TCard.Value.undefined &&
                                    tmpCard.rank >= TCard.Rank.jack
                                ) {
                                    card = tmpCard
                                }
                            } else
                            {
                                tmpCard = this.playDefensePlusHauteDefausseCard()
                                if (tmpCard.value != TCard.Value.undefined) {
                                    card = tmpCard
                                }
                            }
                        }
                    }
                }
            }
        }

        // last two tricks with a single trump still out
        if (!this.isAtoutCard(card) &&
            !this.playerData.isAttaqueAtoutsEpuises &&
            this.playerData.numOfAtoutsCardsDehors == 1 &&
            this.pli >= this.round.getNumOfCardsInHand() - 2
        ) {
            // Applies in the last two tricks when the attack still has trumps and exactly one
            // trump is out; the card chosen here is not a trump.
            var tmpCard: TCard
            if (this.entameCard.isTrump &&
                this.entameCard.value != TCard.Value.excuse
            ) {
                // On a trump lead, a high discard is made only on a defense win after the attack
                // has played.
                if (this.playerData.joueurType[this.winnerPlayer.value] ==
                    JoueurType.defense &&
                    this.playerData.attaqueDejaJoue
                ) {
                    tmpCard = this.playDefensePlusHauteDefausseCard()
                    if (tmpCard.value != TCard.Value.undefined) {
                        card = tmpCard
                    }
                }
            } else { //entame not atout
                if (card.suit == this.entameCard.suit) {
                    // same suit as entame, play highest honour
                    tmpCard = this.strategyPlayCard.playPlusHautHonneurCouleurCard(
                        this.entameCard.suit)
                    // When following the suit led, the highest honour is played if it lands on a
                    // defense win or beats the current plain winner.
                    if (tmpCard.value != TCard.Value.undefined &&
                        (this.playerData.joueurType[this.winnerPlayer.value] ==
                                JoueurType.defense ||
                                (!this.isAtoutCard(this.winnerCard) &&
                                        tmpCard.rank > this.winnerCard.rank))
                    ) {
                        card = tmpCard
                    }
                } else {
                    // When not following, a high discard is made only on a defense win after the
                    // attack has played.
                    if (this.playerData.joueurType[this.winnerPlayer.value] ==
                        JoueurType.defense &&
                        this.playerData.attaqueDejaJoue
                    ) {
                        tmpCard = this.playDefensePlusHauteDefausseCard()
                        if (tmpCard.value != TCard.Value.undefined) {
                            card = tmpCard
                        }
                    }
                }
            }
        }
        // second-to-last trick with trumps still out
        if (!this.isAtoutCard(card) &&
            this.playerData.numOfAtoutsCardsDehors >= 1 &&
            this.pli == this.round.getNumOfCardsInHand() - 2
        ) {
            // On a trump lead in the second-to-last trick, the rule acts only on a defense win
            // that is held by the master trump or comes after the attack has played.
            if (this.entameCard.isTrump &&
                this.entameCard.value != TCard.Value.excuse
            ) {
                if (this.playerData.joueurType[this.winnerPlayer.value] ==
                    JoueurType.defense &&
                    (this.strategyPlayCard.isAtoutCardMaitre(this.winnerCard) ||
                            this.playerData.attaqueDejaJoue)
                ) {
                    // Starts from the trumps out and subtracts one for each defender, this player
                    // included, who is not out of trumps.
                    var numberOfRemainingCardsAtoutINACHIEN: Int =
                        this.playerData.numOfAtoutsCardsDehors
                    // one trump less for each defender who still has some
                    for (player: TPlayer.NoPosition in this.allPlayers) {
                        if (this.playerData.joueurType[player.value] != JoueurType.defense)
                            continue
                        if (!this.playerData.isAtoutsEpuises[player.value])
                            numberOfRemainingCardsAtoutINACHIEN--
                    }
                    var tmpCard: TCard
                    // A positive remainder means more trumps are out than defenders can hold one
                    // each, so the player discards its highest card.
                    if (numberOfRemainingCardsAtoutINACHIEN > 0) {
                        tmpCard = this.playDefensePlusHauteDefausseCard()
                        if (tmpCard.value != TCard.Value.undefined) {
                            card = tmpCard
                        }
                    } else {
                        // Otherwise it counts the other players still holding trumps; a high
                        // discard is made only when all of them do and playerIndex is 1.
                        var numOfOtherPlayersWithAtouts: Int = 0
                        for (player: TPlayer.NoPosition in this.allPlayers) {
                            if (player == this.player ||
                                this.playerData.isAtoutsEpuises[player.value])
                                continue
                            numOfOtherPlayersWithAtouts++
                        }
                        if ((numOfOtherPlayersWithAtouts == (this.round.getNumOfPlayers() -1)) &&
                            (this.playerIndex == 1) &&
                            (numberOfRemainingCardsAtoutINACHIEN == 0)
                        ) {
                            tmpCard = this.playDefensePlusHauteDefausseCard()
                            if (tmpCard.value != TCard.Value.undefined) {
                                card = tmpCard
                            }
                        }
                    }
                }
                // a 5-point card on a defense win: prefer a high card in a suit the winner has ruffed
                if (((card.scorePoints == 5) &&
                            (this.playerData.joueurType[this.winnerPlayer.value] ==
                                    JoueurType.defense)
                            ) &&
                    (this.strategyPlayCard.isAtoutCardMaitre(this.winnerCard) ||
                            this.playerData.attaqueDejaJoue)
                ) {
                    // For a card worth 5 points on a defense win, the player looks for a better
                    // discard among the suits the winner has ruffed.
                    var tmpCard: TCard = TCard(TCard.Value.undefined)
                    for (suit: TCard.Suit in TCard.Suit.allColorValues()) {
                        // playerCoupe is indexed by suit, then by player; only the suits the
                        // current winner has ruffed qualify.
                        if (!this.playerData.playerCoupe[suit.value][this.winnerPlayer.value])
                            continue
                        val currentCard: TCard = this.strategyPlayCard.playPlusHauteCouleurCard(
                            suit)
                        // Keeps the jack-or-higher candidate with the most scorePoints; on a tie,
                        // the suit found first in allColorValues() order is kept.
                        if ((currentCard.value != TCard.Value.undefined) &&
                            (currentCard.rank >= TCard.Rank.jack) &&
                            ((tmpCard.value == TCard.Value.undefined) ||
                                    (currentCard.scorePoints > tmpCard.scorePoints))
                        ) {
                            tmpCard = currentCard
                        }
                    }
                    if (tmpCard.value != TCard.Value.undefined)
                        card = tmpCard
                }
            }
            // the attack wins with the master trump: keep points back when trumps are still out
            if (this.playerData.joueurType[this.winnerPlayer.value] ==
                JoueurType.attaque &&
                this.isAtoutCard(this.winnerCard) &&
                this.strategyPlayCard.isAtoutCardMaitre(this.winnerCard) &&
                this.playerData.attaqueDejaJoue &&
                this.entameCard.isTrump &&
                this.entameCard.value != TCard.Value.excuse
            ) {
                // Trumps out minus one for each defender still holding trumps; a positive result
                // means trumps the defense cannot account for.
                var numOfRemainingAtouts: Int = this.playerData.numOfAtoutsCardsDehors
                for (player: TPlayer.NoPosition in this.allPlayers) {
                    if ((this.playerData.joueurType[player.value] ==
                                JoueurType.defense) &&
                        !this.playerData.isAtoutsEpuises[player.value]
                    )
                        numOfRemainingAtouts--
                }
                // Only a card worth more than 5 points is swapped, for the lowest card that
                // playPlusBasseCouleurCard returns for Suit.undefined.
                if ((numOfRemainingAtouts > 0) &&
                    (card.scorePoints > 5)
                ) {
                    val tmpCard =
                        this.strategyPlayCard.playPlusBasseCouleurCard(TCard.Suit.undefined)
                    if (tmpCard.value != TCard.Value.undefined) {
                        card = tmpCard
                    }
                }
            }
        }
        // near the end, play the excuse instead of a card worth 5 points
        if ((this.pli >= this.round.getNumOfCardsInHand() - 3) &&
            (card.scorePoints == 5) &&
            ((this.pli >= this.round.getNumOfCardsInHand() - 2) ||
                    (this.round.getTricks()[this.pli].scorePoints < 45))
        ) {
            // Applies when the card is worth 5 points. In the last two tricks it always applies;
            // three tricks from the end, it applies only if the current trick's scorePoints is
            // below 45. Example: with 18 cards, trick 15 needs the low total, while tricks 16 and
            // 17 do not.
            val tmpCard: TCard = this.strategyPlayCard.playExcuseCard()
            if (tmpCard.value != TCard.Value.undefined) {
                card = tmpCard
            }
        }
        // The card returned is the one left by the last rule that replaced it, or the base card if
        // no rule did.
        return card
    }
}
