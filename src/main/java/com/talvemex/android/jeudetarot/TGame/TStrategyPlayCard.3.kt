/*
 * Adjusts a card that a tarot AI player has already chosen, and lets the declarer hunt the petit
 * by delegating to TStrategyPlayCardAttack. chasserPetit and updatePlayCardContext store the seat,
 * round and game, then call commonInit. playCardPostFlight reads per-seat knowledge from
 * TStrategy.instance.playCardPlayerData, along with the trick fields held on this object: leader,
 * last player, winner, winning card and trick index. It works in stages: strategic tweaks when
 * adjustCard is set and the AI level is not easy, a petit decision on the second-to-last trick,
 * follow-suit and ruffing corrections for a non-leader, and a first-trick called-suit correction
 * for a 5-player leader. A final check keeps the result only if it is still an unplayed card of
 * the hand.
 */
package com.talvemex.android.jeudetarot.TGame

import java.util.ArrayList
import java.util.EnumSet

class TStrategyPlayCard {

    /**
     * Trick index; it is compared with 0 for the 5-player first-trick rule and with
     * numOfCardsInHand - 2 for the second-to-last trick.
     */
    private var pli: Int = 0
    /**
     * Attack strategy that chasserPetit delegates to, passing this object and a params bundle.
     */
    private val strategyPlayCardAttack = TStrategyPlayCardAttack()
    private var playerNo: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Seat whose data drives every playCardPlayerData lookup in playCardPostFlight; it is distinct
     * from playerNo.
     */
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Walked to count defenders with no trumps left.
     */
    private var allPlayers = ArrayList<TPlayer.NoPosition>()
    /**
     * Walked to count defenders that can still ruff the led suit.
     */
    private var remainingPlayers = ArrayList<TPlayer.NoPosition>()

    /**
     * Seat that led the trick; player == entamePlayer selects the leader branches of
     * playCardPostFlight.
     */
    private var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var lastPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var winnerPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined;
    /**
     * An undefined value here means no lead yet, and the petit logic then skips the ruff check.
     */
    private var entameCard = TCard(TCard.Value.undefined)
    private var winnerCard = TCard(TCard.Value.undefined)
    /**
     * The hand that playCardPostFlight checks its returned card against.
     */
    private var playerRemainingCards = ArrayList<TCard>()
    /**
     * Indexed by card.value.value. Until it is replaced by an array sized for every card value,
     * any lookup throws ArrayIndexOutOfBoundsException.
     */
    private var isCardPlayed = BooleanArray(0)
    /**
     * Reading round or game before chasserPetit or updatePlayCardContext has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var round: TRound
    private lateinit var game: TGame

    /**
     * Returns an undefined card when there is no declarer or when no is not the declarer, so only
     * the declarer ever gets a real card from here.
     */
    fun chasserPetit(no: TPlayer.NoPosition, rnd: TRound, gme: TGame): TCard {
        playerNo = no
        round = rnd
        game = gme

        // seul le preneur chasse le petit
        if (round.declarer != TPlayer.NoPosition.undefined) {
            if (playerNo != round.declarer) {
                return TCard(TCard.Value.undefined)
            }
        } else {
            return TCard(TCard.Value.undefined)
        }

        // Per-seat saved data is initialised once, guarded by initPlayCardDone, before commonInit
        // runs for this seat.
        if (!TStrategy.instance.playCardPlayerSavedData[playerNo.value].initPlayCardDone) {
            initPlayerSavedData(playerNo.value)
            TStrategy.instance.playCardPlayerSavedData[playerNo.value].initPlayCardDone = true
        }

        commonInit(playerNo, false, false)

        // la stratégie d'attaque peut modifier cet indicateur : on le restaure ensuite
        val chasserPetit = TStrategy.instance.playCardPlayerSavedData[playerNo.value].chasserPetit

        val params = TStrategyPlayCardParams()
        params.playerNo = playerNo
        params.round = round
        params.game = game
        // The attack strategy receives this object as well as params, so it can call back into it.
        // The chasserPetit flag it may change is written back on the next line.
        val bestCard = strategyPlayCardAttack.chasserPetit(this, params)
        TStrategy.instance.playCardPlayerSavedData[playerNo.value].chasserPetit = chasserPetit
        return bestCard
    }

    /////////////////
    /**
     * on mémorise le contexte du jeu de la carte
      */
    /////////////////

    fun updatePlayCardContext(
        no: TPlayer.NoPosition,
        resumePlay: Boolean,
        rnd: TRound,
        gme: TGame
    ) {
        playerNo = no
        round = rnd
        game = gme

        // Unlike chasserPetit, which passes false, false, this passes resumePlay through and true
        // as the last argument.
        commonInit(playerNo, resumePlay, true)
    }
    fun playCardPostFlight(
        playerNo: TPlayer.NoPosition,
        playedCard: TCard,
        adjustCard: Boolean,
        round: TRound,
        game: TGame

    ): TCard {
        // Every stage below may overwrite this local copy. The original choice stays in effect
        // wherever a helper yields an undefined card.
        var playedCard = playedCard

        var playCard: TCard
        var card: TCard
        var back: TCard

        // When adjustCard is false, both the strategic tweaks and the petit decision are skipped,
        // but the legality corrections further down still apply.
        if (adjustCard) {
            if (game.aiLevel != TAILevel.easy) {
                // Follower branch. It applies only to a defender, or to the last player, once the
                // attack has already played to the trick, and never to the excuse.
                if (player != entamePlayer) {
                    // la défense, ou le dernier joueur, une fois que l'attaque a joué
                    if ((playedCard.value != TCard.Value.excuse) &&
                        ((TStrategy.instance.playCardPlayerData[player.value].joueurType[player.value] == JoueurType.defense) ||
                                (player == lastPlayer)) &&
                        TStrategy.instance.playCardPlayerData[player.value].attaqueDejaJoue
                    ) {
                        // Judged from player's point of view: true when the seat currently winning
                        // the trick is a defender.
                        val winnerIsDefense =
                            (TStrategy.instance.playCardPlayerData[player.value].joueurType[winnerPlayer.value] == JoueurType.defense)
                        // The card must win in the winner's plain suit, or a defender must already
                        // be winning. Trumps and the excuse are never raised here.
                        if (((!isAtoutCard(winnerCard) && (playedCard.suit == winnerCard.suit) && (playedCard.rank > winnerCard.rank)) ||
                                    winnerIsDefense) &&
                            !playedCard.isTrump &&
                            (playedCard.value != TCard.Value.excuse)
                        ) {
                            // Cards of this suit are still out in other hands. Otherwise the else
                            // branch below swaps in the player's highest card of the suit.
                            if (TStrategy.instance.playCardPlayerData[player.value].numOfCardsInCouleurDehors[playedCard.suit.value] != 0) {
                                // A king is never raised. Raising also needs more than one trick
                                // already played in the suit, a trump lead, or a card off the led
                                // suit.
                                if ((playedCard.rank < TCard.Rank.king) &&
                                    ((player == entamePlayer) ||
                                            (TStrategy.instance.playCardPlayerData[player.value].numOfPlisInCouleur[playedCard.suit.value] > 1) ||
                                            isAtoutCard(entameCard) ||
                                            (playedCard.suit != entameCard.suit))
                                ) {
                                    // monter sur la plus haute carte (valet ou plus) de la séquence tenue
                                    val rangs = EnumSet.noneOf(TCard.Rank::class.java)
                                    // Collects every rank strictly above the played card. The
                                    // EnumSet then iterates them in enum order, which is what the
                                    // walk below relies on.
                                    for (rang in TCard.Rank.allAscendingValues()) {
                                        if (rang > playedCard.rank) {
                                            rangs.add(rang)
                                        }
                                    }
                                    var sequenceCard = playedCard
                                    for (rang in rangs) {
                                        val nextCard = TCard(playedCard.suit, rang)
                                        // Cards already played or lying in the discard cannot be
                                        // captured, so they do not break the held sequence.
                                        if (isCardPlayed[nextCard.value.value] || hasEcartGotCard(nextCard)) {
                                            continue
                                        }
                                        // The first rank that is neither gone nor held ends the
                                        // sequence. Example: holding 9, 10 and jack, with the rank
                                        // above the jack still out, the 9 is replaced by the jack.
                                        if (!hasPlayerGotCard(nextCard)) {
                                            break
                                        }
                                        // Only ranks from jack upward are recorded, so a sequence
                                        // like 8-9-10 leaves the played card unchanged.
                                        if (nextCard.rank >= TCard.Rank.jack) {
                                            sequenceCard = nextCard
                                        }
                                    }
                                    playedCard = sequenceCard
                                }
                            } else {
                                // plus aucune carte de cette couleur dehors
                                card = playPlusHauteCouleurCard(playedCard.suit)
                                // Only a real card of jack or above replaces the choice; lower
                                // cards keep the original.
                                if ((card.value != TCard.Value.undefined) && (card.rank >= TCard.Rank.jack)) {
                                    playedCard = card
                                }
                            }
                        }
                    }
                } else if ((TStrategy.instance.playCardPlayerData[player.value].joueurType[player.value] == JoueurType.attaque) &&
                    playedCard.isTrump &&
                    (playedCard.value != TCard.Value.excuse) &&
                    (playedCard.value != TCard.Value.trump1)
                ) {
                    // l'attaque entame en atout : monter dans la séquence
                    card = playAtoutSequenceSuperieurCard(playedCard)
                    // The higher trump of the sequence is taken unless player is master in trumps
                    // and that card is player's own highest trump, which is kept back.
                    if ((card.value != playedCard.value) &&
                        (!TStrategy.instance.playCardPlayerData[player.value].isMaitreEnAtout ||
                                (card.value != playPlusHautAtoutCard().value))
                    ) {
                        playedCard = card
                    }
                }
            }

            /////////////////
            //
            // avant-dernier pli : faut-il jouer le petit ?
            //
            /////////////////

            if (pli == round.numOfCardsInHand - 2) {
                // le joueur a le petit, non joué, et des atouts restent dehors
                if ((TStrategy.instance.playCardPlayerData[player.value].hasPetit != false) &&
                    (isCardPlayed[TCard.Value.trump1.value] != true) &&
                    (TStrategy.instance.playCardPlayerData[player.value].isAdversaireAtoutsEpuises == false) &&
                    (TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors > 0)) {

                    // nb de défenseurs à n'avoir plus d'atouts
                    var numBisPartnerWithoutAtout = 0
                    // Counts, over all seats, the defenders that player's data marks as out of
                    // trumps.
                    for (p in allPlayers) {
                        // seuls les défenseurs comptent
                        if (TStrategy.instance.playCardPlayerData[player.value].joueurType[p.value] != JoueurType.defense) {
                            continue;
                        }
                        if (TStrategy.instance.playCardPlayerData[player.value].isAtoutsEpuises[p.value]) {
                            numBisPartnerWithoutAtout++
                        }
                    }

                    // The leader starts out allowed only if at least numOfPlayers trumps are still
                    // out. Example: 4 players and 3 trumps out gives false. A follower always
                    // starts at true.
                    var canBringPetit =
                        (TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors >= round.numOfPlayers)
                    if (player != entamePlayer) {
                        canBringPetit = true;
                    }

                    val numOfPlayerAtoutCards = numOfPlayerAtoutCards()
                    // These branches can only set canBringPetit to true, never false. With one
                    // trump left, the threshold drops from numOfPlayers trumps out to 2 once the
                    // count of trumpless defenders equals numOfPlayers - 2.
                    if (numOfPlayerAtoutCards == 1) {
                        if (numBisPartnerWithoutAtout == round.numOfPlayers - 2) {
                            if (TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors >= 2) {
                                canBringPetit = true
                            }
                        } else {
                            if (TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors >= round.numOfPlayers) {
                                canBringPetit = true
                            }
                        }
                    } else if (numOfPlayerAtoutCards == 2) {
                        // With two trumps, the same rule applies whether or not player is master
                        // in trumps.
                        if (TStrategy.instance.playCardPlayerData[player.value].isMaitreEnAtout) {
                            if ((numBisPartnerWithoutAtout == round.numOfPlayers - 2) &&
                                (TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors >= 2)
                            ) {
                                canBringPetit = true
                            }
                        } else {
                            if ((numBisPartnerWithoutAtout == round.numOfPlayers - 2) &&
                                (TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors >= 2)
                            ) {
                                canBringPetit = true
                            }
                        }
                        // il ne reste qu'un atout dehors et l'entame est dans une couleur
                        // on contrôle :
                        // - si un adversaire a déjà coupé dans cette couleur
                        // - si l'attaque est longue dans cette couleur
                        if ((TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors == 1) &&
                            (TStrategy.instance.playCardPlayerData[player.value].adversaireDejaJoue == false) &&
                            (player != entamePlayer) &&
                            (entameCard.isTrump == false) &&
                            (entameCard.value != TCard.Value.excuse)
                        ) {
                            // un adversaire a déjà coupé dans cette couleur
                            if (TStrategy.instance.playCardPlayerData[player.value].adversaireCoupe[entameCard.suit.value] != false) {
                                // An opponent has already ruffed the led suit. With only one trump
                                // out, that ruff could take the petit.
                                canBringPetit = false
                            }
                            if (TStrategy.instance.playCardPlayerData[player.value].joueurType[player.value] == JoueurType.attaque) {
                                // An attacker holding 4 or more cards of the led suit, counting
                                // the discard, after more than one trick in it, also withholds the
                                // petit.
                                if (TStrategy.instance.playCardPlayerData[player.value].numOfCardsInCouleurAvecEcart[entameCard.suit.value] >= 4) {
                                    if (TStrategy.instance.playCardPlayerData[player.value].numOfPlisInCouleur[entameCard.suit.value] > 1) {
                                        canBringPetit = false
                                    }
                                }
                            }
                        }
                    }

                    // Without a plain-suit lead (no lead yet, a trump lead or the excuse), nobody
                    // can ruff, so this check is skipped.
                    if (entameCard.value == TCard.Value.undefined || isAtoutCard(
                            entameCard
                        ) || (entameCard.value == TCard.Value.excuse)
                    ) {
                        // rien à faire
                    } else {
                        // défenseurs restant à jouer qui peuvent couper la couleur entamée
                        var count = 0
                        // Counts defenders that still hold trumps and are flagged as able to ruff
                        // the led suit.
                        for (p in remainingPlayers) {
                            // l'adversaire n'a plus d'atouts
                            if (TStrategy.instance.playCardPlayerData[player.value].isAtoutsEpuises[p.value]) {
                                continue
                            }
                            if (TStrategy.instance.playCardPlayerData[player.value].joueurType[p.value] != JoueurType.defense) {
                                continue
                            }
                            // l'adversaire peut couper
                            if (TStrategy.instance.playCardPlayerData[player.value].playerCoupe[entameCard.suit.value][p.value]) {
                                count++
                            }
                        }
                        // If those ruffers can absorb every trump still out, the petit is
                        // withheld. Example: 2 trumps out and 2 such defenders gives false.
                        if (TStrategy.instance.playCardPlayerData[player.value].numOfAtoutsCardsDehors <= count) {
                            canBringPetit = false
                        }
                    }

                    // à l'entame, ou en atout sur un pli encore sans atout
                    if (canBringPetit && ((player == entamePlayer) ||
                                (isAtoutCard(playedCard) && !isAtoutCard(winnerCard)))
                    ) {
                        // The petit is played only by the leader, or by a follower who was already
                        // playing a trump on a trick that no trump is yet winning.
                        val trump = TCard(TCard.Value.trump1)
                        playedCard = trump
                    }
                }
            }
        }

        /////////////////
        /**
        // complément pour un joueur qui n'entame pas
        /////////////////
        */
        if (player != entamePlayer) {
            // hors excuse, la carte ajustée doit respecter la couleur demandée
            if (playedCard.value != TCard.Value.excuse) {
                ////////////////
                /**
                //
                // l'entame
                //
                //// */////////////
                if (isAtoutCard(entameCard)) {
                    // Trump led. A trump that would not beat the winner is swapped for a higher
                    // one when one exists, otherwise it is kept.
                    if (isAtoutCard(playedCard)) {
                        if (playedCard.trumpRank < winnerCard.trumpRank) {
                            card = playAtoutSuperieurCardWithAdjustPlusHautAtout(winnerCard, false)
                            if (card.value != TCard.Value.undefined) {
                                playedCard = card
                                TStrategy.instance.setSaveRound(true)
                            }
                        }
                    } else {
                        // A non-trump on a trump lead is replaced by a higher trump if possible,
                        // else by the lowest trump. If neither exists, the card stands.
                        playCard = playAtoutSuperieurCardWithAdjustPlusHautAtout(winnerCard, false)
                        if (playCard.value == TCard.Value.undefined) {
                            playCard = playPlusBasAtoutCard(false)
                            if (playCard.value != TCard.Value.undefined) {
                                playedCard = playCard
                                TStrategy.instance.setSaveRound(true)
                            }
                        } else {
                            playedCard = playCard
                            TStrategy.instance.setSaveRound(true)
                        }
                    }

                } else if (!entameCard.isTrump) {
                    // Plain-suit lead with a non-trump card: an off-suit card is swapped for the
                    // lowest card of the led suit.
                    if (!isAtoutCard(playedCard)) {
                        if (playedCard.suit != entameCard.suit) {
                            playCard = playPlusBasseCouleurCard(entameCard.suit)
                            if (playCard.value != TCard.Value.undefined) {
                                playedCard = playCard
                                TStrategy.instance.setSaveRound(true)
                            }
                            // plus de carte dans la couleur entamée : il faut couper
                            else {
                                // déjà coupé ?
                                if (isAtoutCard(winnerCard)) {
                                    // Void in the led suit on a trick already ruffed: overtrump if
                                    // possible, else play the lowest trump.
                                    back = playAtoutSuperieurCardWithAdjustPlusHautAtout(
                                        winnerCard,
                                        false
                                    )
                                    if (back.value == TCard.Value.undefined) {
                                        back = playPlusBasAtoutCard(false)
                                        if (back.value != TCard.Value.undefined) {
                                            playedCard = back
                                            TStrategy.instance.setSaveRound(true)
                                        }
                                    } else {
                                        playedCard = back
                                        TStrategy.instance.setSaveRound(true)
                                    }
                                } else {
                                    back = playPlusBasAtoutCard(false)
                                    if (back.value != TCard.Value.undefined) {
                                        playedCard = back
                                        TStrategy.instance.setSaveRound(true)
                                    }
                                }
                            }
                        }
                    } else {
                        // A trump played while still holding the led suit is replaced by the
                        // lowest card of that suit. A void player's trump is only raised if it
                        // would lose to a trump already winning.
                        playCard = playPlusBasseCouleurCard(entameCard.suit)
                        if (playCard.value == TCard.Value.undefined) {
                            if (isAtoutCard(winnerCard)) {
                                if ((playedCard.trumpRank < winnerCard.trumpRank)) {
                                    back = playAtoutSuperieurCardWithAdjustPlusHautAtout(
                                        winnerCard,
                                        false
                                    )
                                    if (back.value != TCard.Value.undefined) {
                                        playedCard = back
                                        TStrategy.instance.setSaveRound(true)
                                    }
                                }
                            }
                        } else {
                            playedCard = playCard
                            TStrategy.instance.setSaveRound(true)
                        }
                    }
                }
            }
        }
        //
        // à 5 joueurs, la couleur appelée est interdite au premier pli,
        // sauf la carte appelée elle-même
        //
        else
            if ((game.gameType == TGameType.players5) &&
                game.couleurAppeleeInterdite &&
                (pli == 0) &&
                (playedCard.value != TCard.Value.excuse) &&
                (!isAtoutCard(playedCard)) &&
                (playedCard.suit == round.declarerPartnerCard.suit) &&
                (playedCard.value != round.declarerPartnerCard.value)
            ) {
                // The save flag is set before any replacement is known, so it is set even if no
                // other card is found.
                TStrategy.instance.setSaveRound(true)
                card = TCard(TCard.Value.undefined)
                // Picks the lowest-ranked lowest card among all other plain suits. Ties keep the
                // first suit visited.
                for (suit in TCard.Suit.allColorValues()) {
                    if (suit == round.declarerPartnerCard.suit) {
                        continue
                    }
                    playCard = playPlusBasseCouleurCard(suit)
                    if (playCard.value != TCard.Value.undefined) {
                        if (card.value == TCard.Value.undefined) {
                            card = playCard
                        } else {
                            if (playCard.rank < card.rank) {
                                card = playCard
                            }
                        }
                    }
                }
                // aucune autre couleur que la couleur appelée ?
                if (card.value == TCard.Value.undefined) {
                    // When no other suit is held, the lowest trump is tried, and after that the
                    // lowest card of any suit.
                    playCard = playPlusBasAtoutCard(true)
                    if (playCard.value == TCard.Value.undefined) {
                        card = playPlusBasseCouleurCard(TCard.Suit.undefined)
                        if (card.value != TCard.Value.undefined) {
                            playedCard = card
                        }
                    } else {
                        playedCard = playCard
                    }
                } else {
                    playedCard = card
                }
            }

        // The result is returned only if it matches a hand card not yet marked as played.
        // Otherwise the caller gets an undefined card, whichever stage produced it.
        val playedCardValue = playedCard.value
        for (card in playerRemainingCards) {
            if (isCardPlayed[card.value.value] == true) {
                continue
            }
            if (card.value == playedCardValue) {
                return playedCard
            }
        }

        return TCard(TCard.Value.undefined)
    }
}
