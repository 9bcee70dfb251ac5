/*
 * Picks the card a defender plays when someone else led the trick with a card that is not a trump.
 * The private fields hold the trick context: who led, who is winning, which cards are gone and
 * which players are still to play. The method only reads them, so they must be filled before each
 * call, and strategyPlayCard, which answers every hand query, must be set first. The method works
 * through a fixed order of choices: an Excuse lead first, then following suit through
 * playDefenseCouleurCard and signalling, then, when no suit card comes out, overtrumping,
 * undertrumping or the Excuse, and finally discards. Along the way it may clear plan flags in
 * playerSavedData, and it records each discarded suit in TStrategy's defenseCouleurDefausse table.
 */
package com.talvemex.android.jeudetarot.TGame

import java.util.EnumSet

class TStrategyPlayCardDefense {
    /**
     * Compared with round.numOfPlayers - 1, round.numOfPlayers - 2 and 1 to gate several plays by
     * seat, and used in the points threshold (playerIndex - 1) * 5 + 15. It is read here but never
     * written.
     */
    private var playerIndex: Int = 0
    /**
     * Index into round.tricks for the current trick. Comparing it with round.numOfCardsInHand - 2
     * singles out the next-to-last trick, for example pli 16 when hands hold 18 cards.
     */
    private var pli: Int = 0
    /**
     * Every path calls into this object, so reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var strategyPlayCard: TStrategyPlayCard
    /**
     * Consulted only in the high-points branch of the not-trumped path, together with
     * isMaitreEnAtout, before the top trump is played there.
     */
    private var unDefenseurSuivant: Boolean = false
    /**
     * Read in many places: it blocks keeping the original card after signalling, tightens the
     * trump-count limit in the Petit check, enables the partner-overtrump sacrifice, and stops the
     * trump climbs and parity raises.
     */
    private var unDefenseurSuivantCoupe: Boolean = false
    /**
     * Used only together with unDefenseurSuivantCoupe to block the two climbing undertrump
     * routines.
     */
    private var unDefenseurSuivantPretACouper: Boolean = false
    /**
     * Its value indexes every per-player array in playerData, such as numOfTimesAtoutEntame and
     * defenseCouleurDefausse.
     */
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Scanned to count or detect other defenders who still hold trumps. The loops skip this player
     * and non-defenders explicitly.
     */
    private var allPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    /**
     * Scanned for following defenders who cut, signal or may overtrump. In the discard loop at the
     * end of the trumped branch its order matters, because preneurDejaJoue turns true only once an
     * attacker has been passed.
     */
    private var remainingPlayers: ArrayList<TPlayer.NoPosition> = ArrayList()
    private var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Many branches change when player equals lastPlayer: some plays are only allowed there,
     * others only away from it.
     */
    private var lastPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var winnerPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var entameCard: TCard = TCard(TCard.Value.undefined)
    /**
     * Its isTrump decides the two main void branches. When it is the Excuse, the hand is handled
     * as if no trump were winning.
     */
    private var winnerCard: TCard = TCard(TCard.Value.undefined)
    /**
     * Indexed by TCard.Value.value. The default is empty, so any read before the field is replaced
     * throws ArrayIndexOutOfBoundsException.
     */
    private var isCardPlayed: BooleanArray = BooleanArray(0)

    /**
     * Card played by a defender who does not lead the trick, when the lead is not a trump.
     */
    private fun playDefenseNonEntameCardEntameNonAtout(playCardParams: TStrategyPlayCardParams): TCard {
        // An Excuse lead sets no suit. Once the attack has played, this defender may simply
        // discard; if that gives no card, or the attack has not played, playDefenseEntameCard
        // picks the card as if this player were leading.
        if (entameCard.value == TCard.Value.excuse) {
            if (playerData.attaqueDejaJoue) {
                val card = playDefenseDefausseCard(true, false, false, true)
                if (card.value != TCard.Value.undefined) {
                    // Each discard that is returned first records its suit for this defender in
                    // the TStrategy singleton. An undefined discard leaves the table untouched and
                    // the code falls through.
                    TStrategy.getInstance().defenseCouleurDefausse[player.value] = card.suit
                    return card
                }
            }
            return playDefenseEntameCard(playCardParams)
        }
        val suit = entameCard.suit
        // One-shot plan kept in playerSavedData. It fires only when the taker's first known cut
        // suit is the led suit, a target suit was saved, and the attack has not yet cut that saved
        // suit. The flag is cleared before any card is chosen, so the plan is dropped even when
        // none of the plays below returns.
        if (playerSavedData.baieDesCochons && playerData.nPreneurCoupe1 != TCard.Suit.undefined
            && suit == playerData.nPreneurCoupe1
            && playerSavedData.nBaieDesCochonsCouleur != TCard.Suit.undefined
            && !playerData.attaqueCoupe[playerSavedData.nBaieDesCochonsCouleur.value]
        ) {
            playerSavedData.baieDesCochons = false
            // With mixed && and || precedence, the block runs when there is no top trump, or when
            // that trump is shown neither in the taker's handful nor in the chien.
            val plusHautAtoutCard = strategyPlayCard.getPlusHautAtoutCard()
            if (plusHautAtoutCard.value == TCard.Value.undefined
                || !strategyPlayCard.hasPreneurPoigneeGotCard(plusHautAtoutCard)
                && !strategyPlayCard.hasChienGotCard(plusHautAtoutCard)
            ) {
                // Order of preference: the highest honour of the led suit, then its lowest card.
                // With no card in the suit, the top trump is played if this hand is master in
                // trumps and player is not lastPlayer; the Petit is never returned here.
                val card = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                if (card.value != TCard.Value.undefined) {
                    return card
                }
                val card1 = strategyPlayCard.playPlusBasseCouleurCard(suit)
                if (card1.value != TCard.Value.undefined) {
                    return card1
                }
                if (playerData.isMaitreEnAtout && player != lastPlayer) {
                    val card2 = strategyPlayCard.playPlusHautAtoutCard()
                    if (card2.value != TCard.Value.undefined && card2.value != TCard.Value.trump1) {
                        return card2
                    }
                }
            }
        }
        // Next to last trick: the Excuse may still be in the taker's hand
        val bDefausseAvantDernierPli = (pli == round.numOfCardsInHand - 2 && !playerData.attaqueDejaJoue
                && !playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]
                && !playerData.isChelemPossible)

        // Main following path. A defined card from playDefenseCouleurCard is refined by everything
        // up to its matching return. An undefined result falls to the direct lowest-card attempt
        // further down.
        val card = playDefenseCouleurCard(suit, playerData.bDefenseuAtoutMaitreAscendantSurEntame, playCardParams)
        if (card.value != TCard.Value.undefined) {
            // Exception for a strong hand that has never led anything: all five per-player lead
            // counters must be zero, the attack must already have played, the winner must not be
            // trumped and no following defender may cut.
            if (playerData.numOfTimesAtoutEntame[player.value] == 0
                && playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][player.value] == 0
                && playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][player.value] == 0
                && playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][player.value] == 0
                && playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][player.value] == 0
                && (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur)
                && playerData.attaqueDejaJoue && !winnerCard.isTrump && !unDefenseurSuivantCoupe
            ) {
                val bInferieur = !card.isTrump && card.rank < winnerCard.rank
                // Collects jack and above. EnumSet iteration and the < test both follow the enum's
                // declaration order, so the descending loop stops at the first rank below jack.
                val rangs = EnumSet.noneOf(TCard.Rank::class.java)
                for (rang in TCard.Rank.allDescendingValues()) {
                    if (rang < TCard.Rank.jack) {
                        break
                    }
                    rangs.add(rang)
                }
                // An honour of the suit is still held by another player
                var bHonneurDehors = false
                for (rang in rangs.reversed()) {
                    val card1 = TCard(suit, rang)
                    // A card counts as outside when it is neither played nor in this hand. The
                    // first hit ends the scan, so the set's order does not change the result.
                    if (!isCardPlayed[card1.value.value] && !hasPlayerGotCard(card1)) {
                        bHonneurDehors = true
                        break
                    }
                }
                // Tries to win only when the chosen card would lose and one of three holds: the
                // winner is not a defender, a defender wins below jack, or no honour is outside.
                // Example: a partner winning with the queen while the king is still out keeps the
                // lower card.
                if (bInferieur && (playerData.joueurType[winnerPlayer.value] != JoueurType.defense
                            || winnerCard.rank < TCard.Rank.jack || !bHonneurDehors)
                ) {
                    // With player as lastPlayer, ask for a card above the ten and play it if it
                    // beats the winner; otherwise ask for one above the winning card itself. If
                    // neither is defined, the signalling step below still runs.
                    if (player == lastPlayer) {
                        val card1 = strategyPlayCard.playCouleurSuperieurCard(TCard(suit, TCard.Rank.ten))
                        if (card1.value != TCard.Value.undefined) {
                            if (card1.rank > winnerCard.rank) {
                                return card1
                            }
                            val card2 = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                            if (card2.value != TCard.Value.undefined) {
                                return card2
                            }
                        }
                    } else if (playerData.isMaitreDansLaCouleur[suit.value]
                        && playerSavedData.isMainForteSurCouleur
                        && !playerSavedData.isMainForteSurAtout
                    ) {
                        val card1 = strategyPlayCard.playPlusHauteCouleurCard(suit)
                        if (card1.value != TCard.Value.undefined) {
                            return card1
                        }
                    } else {
                        // Any other seat uses the same two-step search as lastPlayer does.
                        val card1 = strategyPlayCard.playCouleurSuperieurCard(TCard(suit, TCard.Rank.ten))
                        if (card1.value != TCard.Value.undefined) {
                            if (card1.rank > winnerCard.rank) {
                                return card1
                            }
                            val card2 = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                            if (card2.value != TCard.Value.undefined) {
                                return card2
                            }
                        }
                    }
                }
            }
            // Signalling may swap the chosen card for another card of the suit. When it does, the
            // guards below fall back to the original in one main case: an attacker wins without a
            // trump, the original would beat it and the signal card would lose. Each guard adds
            // its own extra requirement.
            var card1 = playDefenseSignalisationNonEntameCard(card, playCardParams)
            if (card1.value != card.value) {
                // The points threshold grows with seat. Worked through: playerIndex 1 needs 15
                // points already in the trick, 2 needs 20 and 3 needs 25 before the winning
                // original is kept.
                if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense
                    && round.tricks[pli].scorePoints >= (playerIndex - 1) * 5 + 15
                    && !isAtoutCard(winnerCard) && card1.value != TCard.Value.excuse
                    && card1.rank < winnerCard.rank
                    && card.rank > winnerCard.rank && !unDefenseurSuivantCoupe
                ) {
                    return card
                }
                if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense
                    && player == lastPlayer && !isAtoutCard(winnerCard) && card1.value != TCard.Value.excuse
                    && card1.rank < winnerCard.rank
                    && card.rank > winnerCard.rank && !unDefenseurSuivantCoupe
                ) {
                    return card
                }
                // Late seats, with playerIndex at least round.numOfPlayers - 2, keep the winning
                // original once the suit has been played at least once.
                if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense
                    && playerIndex >= round.numOfPlayers - 2
                    && playerData.numOfPlisInCouleur[suit.value] >= 1 && !isAtoutCard(winnerCard)
                    && card1.value != TCard.Value.excuse
                    && card1.rank < winnerCard.rank
                    && card.rank > winnerCard.rank && !unDefenseurSuivantCoupe
                ) {
                    return card
                }
                // Keeps the original card when an attacker wins outside trumps and no defender is
                // known void in the suit, and three things hold: a card above the winner lies at
                // most two ranks higher (rankAdvanced(2)), the original is a ten or lower, and no
                // higher non-honour card outranks the signal card.
                if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense
                    && !isAtoutCard(winnerCard) && card1.value != TCard.Value.excuse
                    && !playerData.defenseCoupe[suit.value]
                ) {
                    val card2 = strategyPlayCard.playCouleurSuperieurCard(winnerCard)
                    if (card2.value != TCard.Value.undefined
                        && card2.rank <= winnerCard.rankAdvanced(2)
                    ) {
                        val card3 = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(suit)
                        if (card.rank <= TCard.Rank.ten && (card3.value == TCard.Value.undefined
                                    || card3.rank <= card1.rank)
                        ) {
                            return card
                        }
                    }
                }
                // With a strong trump hand, a winning original is always kept over a losing signal
                // card.
                if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense
                    && playerSavedData.isMainForteSurAtout && !isAtoutCard(winnerCard)
                    && card1.value != TCard.Value.excuse
                    && card1.rank < winnerCard.rank
                    && card.rank > winnerCard.rank
                ) {
                    return card
                }
                // The seat after the declarer comes from nextNoPosition with the game type. When
                // player is lastPlayer and that seat is winning, the winning original is kept.
                val nextPreneur = TPlayer.NoPosition.nextNoPosition(round.declarer, game.gameType)
                if (player == lastPlayer && winnerPlayer == nextPreneur && !isAtoutCard(winnerCard)
                    && card1.value != TCard.Value.excuse
                    && card1.rank < winnerCard.rank
                    && card.rank > winnerCard.rank
                ) {
                    return card
                }
                // No guard matched, so the signal card is played.
                return card1
            }
            // Here signalling left the card unchanged. If it scores 5 points and the declarer has
            // led this suit more than once, playPlusHauteSequenceCouleurCard may replace it, but
            // only with a card that also scores 5.
            if (card1.scorePoints == 5
                && playerData.numOfTimesCouleurEntamee[suit.value][round.declarer.value] > 1
            ) {
                val card2 = playPlusHauteSequenceCouleurCard(card1)
                if (card2.value != TCard.Value.undefined && card2.scorePoints == 5) {
                    card1 = card2
                }
            }
            // With its precedence, this reads as one of two cases. First: a defender wins and the
            // attack has played. Second: the winner is not a trump, card1 beats it, and either the
            // attack has played or this hand is master with the suit already played and not the
            // taker's probable singleton. Also, no opponent may cut the suit, and a descending
            // signal on the attack's game blocks the branch unless no cards of the suit remain
            // outside.
            if (!playerData.adversaireCoupe[suit.value] && card1.value != TCard.Value.excuse
                && (playerData.joueurType[winnerPlayer.value] == JoueurType.defense
                        && playerData.attaqueDejaJoue || !isAtoutCard(winnerCard)
                        && card1.rank > winnerCard.rank && (playerData.attaqueDejaJoue
                        || playerData.isMaitreDansLaCouleur[suit.value]
                        && playerData.numOfPlisInCouleur[suit.value] > 0
                        && suit != playerData.nPreneurSingletteProbable))
                && (!playerData.signalDefenseSurJeuAttaquantDescendant[suit.value][player.value]
                        || playerData.numOfCardsInCouleurDehors[suit.value] == 0)
            ) {
                // Extra gate, on a lead not made by the declarer: any one of these suffices: the
                // attack already played, a known taker cut or singleton, more than four trumps, or
                // fewer than five cards in the suit.
                if ((playerData.attaqueDejaJoue || playerData.nPreneurCoupe1 != TCard.Suit.undefined
                            || playerData.nPreneurSinglette != TCard.Suit.undefined
                            || playerData.numOfAtouts > 4
                            || playerData.numOfCardsInCouleur[suit.value] < 5)
                    && entamePlayer != round.declarer
                ) {
                    // Walks the honours from jack upward, skipping played ones; the first unplayed
                    // honour held elsewhere stops the walk. Reaching a held king means every
                    // unplayed honour is here, so the top honour is played.
                    val rangs = EnumSet.noneOf(TCard.Rank::class.java)
                    for (rang in TCard.Rank.allAscendingValues()) {
                        if (rang >= TCard.Rank.jack) {
                            rangs.add(rang)
                        }
                    }
                    for (rang in rangs) {
                        val card2 = TCard(suit, rang)
                        if (isCardPlayed[card2.value.value]) {
                            continue
                        }
                        if (!hasPlayerGotCard(card2)) {
                            break
                        }
                        if (rang == TCard.Rank.king) {
                            return strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                        }
                    }
                    // Below the king, climbs from card1 through unplayed cards this hand holds,
                    // stopping at one held elsewhere. card2 keeps the highest card reached, and a
                    // held king is returned at once. Example: card1 a ten, jack and cavalier held,
                    // queen elsewhere: card2 ends on the cavalier, which is returned since it is
                    // jack or higher. With card1 a seven, the eight played, the nine held and the
                    // ten elsewhere, card2 is the nine, so card1 is played.
                    if (card1.rank < TCard.Rank.king) {
                        val rangs1 = EnumSet.noneOf(TCard.Rank::class.java)
                        for (rang in TCard.Rank.allAscendingValues()) {
                            if (rang > card1.rank) {
                                rangs1.add(rang)
                            }
                        }
                        var card2 = card1
                        for (rang in rangs1) {
                            val card3 = TCard(suit, rang)
                            if (isCardPlayed[card3.value.value]) {
                                continue
                            }
                            if (!hasPlayerGotCard(card3)) {
                                break
                            }
                            card2 = TCard(card3.value)
                            if (rang == TCard.Rank.king) {
                                return card3
                            }
                        }
                        if (hasPlayerGotCard(card2) && !isCardPlayed[card2.value.value]
                            && card2.rank >= TCard.Rank.jack
                        ) {
                            return card2
                        }
                        return card1
                    }
                }
            }
            // A cavalier or higher that would lose to a non-trump attacking winner is replaced by
            // the Excuse when playExcuseCard finds one.
            if (card1.value != TCard.Value.excuse
                && playerData.joueurType[winnerPlayer.value] != JoueurType.defense
                && !isAtoutCard(winnerCard) && card1.rank < winnerCard.rank
                && card1.rank >= TCard.Rank.cavalier
            ) {
                val card2 = strategyPlayCard.playExcuseCard()
                if (card2.value != TCard.Value.undefined) {
                    return card2
                }
            }
            return card1
        }
        // No card came from playDefenseCouleurCard, so the lowest card of the suit is tried
        // directly. The Excuse is weighed only when that card is above a jack. The assignments
        // below run in sequence, so a later rule overrides an earlier one.
        var card1 = strategyPlayCard.playPlusBasseCouleurCard(suit)
        if (card1.value != TCard.Value.undefined) {
            if (card1.rank > TCard.Rank.jack) {
                // Starts from whether the attack cuts the suit. Then it is set when an attacker
                // wins and card1 cannot beat it, and cleared when an attacker led and the suit has
                // been played at most once. It is cleared early in the suit with two or more
                // trumps and one card left, set again when card1 is also the highest card here and
                // an attacker wins, and finally cleared whenever the Petit (trump1) is held and
                // unplayed.
                var bExcuse = playerData.attaqueCoupe[suit.value]
                if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense
                    && (isAtoutCard(winnerCard) || card1.rank < winnerCard.rank)
                ) {
                    bExcuse = true
                }
                if (playerData.joueurType[entamePlayer.value] != JoueurType.defense
                    && playerData.numOfPlisInCouleur[suit.value] <= 1
                ) {
                    bExcuse = false
                }
                if (playerData.numOfPlisInCouleur[suit.value] <= 2
                    && strategyPlayCard.numOfPlayerAtoutCards() >= 2
                    && strategyPlayCard.numOfPlayerCardsInCouleurGlobal(player, suit) == 1
                ) {
                    bExcuse = false
                }
                if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense
                    && card1.value == strategyPlayCard.getPlusHauteCouleurCard(suit).value
                ) {
                    bExcuse = true
                }
                if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                    bExcuse = false
                }
                // Cavalier against the attack's king in the suit's first round, with a lone
                // cavalier and either no Petit or at least five trumps. The flag is set when the
                // queen is in this hand or not known to be in the chien.
                var bCavalierSurRoi = false
                if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense
                    && playerData.numOfPlisInCouleur[suit.value] == 0
                    && playerData.numOfCardsInCouleur[suit.value] == 1 && !winnerCard.isTrump
                    && winnerCard.rank == TCard.Rank.king && card1.rank == TCard.Rank.cavalier
                    && (!playerData.hasPetit || strategyPlayCard.numOfPlayerAtoutCards() >= 5)
                ) {
                    val card2 = TCard(suit, TCard.Rank.queen)
                    if (hasPlayerGotCard(card2) || !strategyPlayCard.hasChienGotCard(card2)) {
                        bCavalierSurRoi = true
                    }
                }
                // With neither flag set, the lowest card is played. Otherwise the Excuse replaces
                // it only if it is held and unplayed; if not, card1 is kept.
                if (!bCavalierSurRoi && !bExcuse) {
                    return card1
                }
                if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
                    card1 = strategyPlayCard.playExcuseCard()
                }
            }
            return card1
        }
        // From here no card of the led suit was found. The plan to take the Petit to the last
        // trick is reassessed from trick numOfCardsInHand - 16 on, which is trick 2 with 18-card
        // hands.
        if (playerData.hasPetit && playerSavedData.menerPetitAuBout
            && pli >= round.numOfCardsInHand - 16
        ) {
            // Counts the other defenders not known to be out of trumps.
            var numOfDefenseursAvecAtouts = 0
            for (autrePlayer in allPlayers) {
                if (playerData.joueurType[autrePlayer.value] != JoueurType.defense || autrePlayer == player
                    || playerData.isAtoutsEpuises[autrePlayer.value]
                ) {
                    continue
                }
                numOfDefenseursAvecAtouts++
            }
            val numOfAtoutsCardsDehors = playerData.numOfAtoutsCardsDehors
            // When that count reaches round.numOfPlayers - 2, one outside trump is discounted; for
            // example, with four players, two such defenders and six trumps outside give five. The
            // plan is dropped when all of these hold: this hand has at most maxAtouts trumps (5 in
            // the last two seats, else 4), the adverse count at least matches them, there is no
            // master sequence, some suit card is not master, and there is little chance of
            // mastering the suits.
            val numOfAtoutsAdverses = if (numOfDefenseursAvecAtouts >= round.numOfPlayers - 2)
                numOfAtoutsCardsDehors - 1 else numOfAtoutsCardsDehors
            val maxAtouts = if (playerIndex >= round.numOfPlayers - 2) 5 else 4
            if (strategyPlayCard.numOfPlayerAtoutCards() <= maxAtouts
                && numOfAtoutsAdverses >= strategyPlayCard.numOfPlayerAtoutCards() && !playerData.isSuiteMaitreEnAtout
                && strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(-1) > 0
                && !hasGoodChanceToBeMaitreDansLesCouleurs(0)
            ) {
                playerSavedData.menerPetitAuBout = false
            }
            // The plan is also dropped on the next-to-last trick when a single trump is left
            // outside and the attack still has trumps.
            if (pli == round.numOfCardsInHand - 2 && playerData.numOfAtoutsCardsDehors == 1
                && !playerData.isAttaqueAtoutsEpuises
            ) {
                playerSavedData.menerPetitAuBout = false
            }
        }
        // Some suit still holds a cavalier or higher in hand
        var bHonneurEnMain = false
        // Uses the highest card of each colour suit, so one cavalier, queen or king anywhere is
        // enough. The flag later steers Excuse plays in both void branches.
        for (suit1 in TCard.Suit.allColorValues()) {
            val card2 = strategyPlayCard.playPlusHauteCouleurCard(suit1)
            if (card2.value != TCard.Value.undefined && card2.rank >= TCard.Rank.cavalier) {
                bHonneurEnMain = true
                break
            }
        }
        // The winner has trumped; an Excuse as winnerCard does not count. Plays are tried in
        // priority order, and the first defined card is returned.
        if (winnerCard.isTrump && winnerCard.value != TCard.Value.excuse) {
            // If the attack has yet to play but cuts this suit, and player is not lastPlayer,
            // overtrump with the top trump. The card from playAtoutSequenceInferieurCard is used
            // instead when it also beats the winner.
            if (!playerData.attaqueDejaJoue && playerData.attaqueCoupe[suit.value]
                && player != lastPlayer
            ) {
                val card2 = strategyPlayCard.playPlusHautAtoutCard()
                if (card2.value != TCard.Value.undefined
                    && card2.trumpRank > winnerCard.trumpRank
                ) {
                    val card3 = strategyPlayCard.playAtoutSequenceInferieurCard(card2)
                    return if (card3.value != TCard.Value.undefined
                        && card3.trumpRank > winnerCard.trumpRank
                    ) card3 else card2
                }
            }
            // The Petit is not here, not played and not shown in the taker's handful or the chien.
            // This is skipped when this hand has seven or more trumps, two or more of them majors,
            // and an attacker cuts some suit. Otherwise, a following defender who cuts, has not
            // done their Petit play and signalled a surFourniture refusal triggers the top trump,
            // if it is trump 17 or higher and beats the winner.
            if (!playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]
                && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))
                && !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1))
                && playerData.attaqueDejaJoue && !playerData.isDefenseAtoutsEpuises
                && !playerSavedData.isDefensePetitDone
            ) {
                var bAttaquantCoupe = false
                if (playerData.numOfAtouts >= 7 && playerData.numOfAtoutsMajeurs >= 2) {
                    for (suit1 in TCard.Suit.allColorValues()) {
                        if (playerData.isAttaquantCoupe[suit1.value]) {
                            bAttaquantCoupe = true
                            break
                        }
                    }
                }
                if (!bAttaquantCoupe && player != lastPlayer) {
                    var bDefenseurSurFourniture = false
                    for (autrePlayer in remainingPlayers) {
                        if (playerData.joueurType[autrePlayer.value] == JoueurType.defense
                            && playerData.playerCoupe[suit.value][autrePlayer.value]
                            && !playerData.isDefensePetitPlayerDone[autrePlayer.value]
                            && playerData.signalDefenseRefusJeuAtout[autrePlayer.value].value
                            == TStrategyRefus.Value.surFourniture
                        ) {
                            bDefenseurSurFourniture = true
                        }
                    }
                    if (bDefenseurSurFourniture) {
                        val card2 = strategyPlayCard.playPlusHautAtoutCard()
                        if (card2.value != TCard.Value.undefined
                            && card2.trumpRank >= TCard.TrumpRank.trump17
                            && card2.trumpRank > winnerCard.trumpRank
                        ) {
                            return card2
                        }
                    }
                }
            }
            // Live Petit without the end plan, a partner winning, the attack still holding trumps
            // and no overtrump here: give the low trump from playPlusBasAtoutCard(false).
            if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]
                && !playerSavedData.menerPetitAuBout && playerData.attaqueDejaJoue
                && playerData.joueurType[winnerPlayer.value] == JoueurType.defense
                && !playerData.isAttaqueAtoutsEpuises
                && strategyPlayCard.playAtoutSuperieurCard(winnerCard).value == TCard.Value.undefined
            ) {
                val card2 = strategyPlayCard.playPlusBasAtoutCard(false)
                if (card2.value != TCard.Value.undefined) {
                    return card2
                }
            }
            // Same play, but when an attacker wins, player is not lastPlayer, and some following
            // defender might still overtrump.
            if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]
                && !playerSavedData.menerPetitAuBout && playerData.attaqueDejaJoue
                && playerData.joueurType[winnerPlayer.value] != JoueurType.defense
                && !playerData.isAttaqueAtoutsEpuises && player != lastPlayer
                && strategyPlayCard.playAtoutSuperieurCard(winnerCard).value == TCard.Value.undefined
            ) {
                // A following defender may still overtrump
                var bDefenseurPeutSurcouper = false
                for (autrePlayer in remainingPlayers) {
                    // A defender counts unless all three routes are ruled out. Following suit is
                    // ruled out if cards are left outside or they have no usable trump. A real cut
                    // is ruled out if they do not cut or have no usable trump. A ready cut is
                    // ruled out if they have no usable trump, no recorded card, or this hand's top
                    // card in the suit already reaches that card.
                    if (playerData.joueurType[autrePlayer.value] == JoueurType.defense
                        && !((playerData.numOfCardsInCouleurDehors[suit.value] != 0
                                || playerData.isAtoutsEpuises[autrePlayer.value]
                                || playerData.nePeutPasMonterSurAtout[autrePlayer.value].value != TCard.Value.undefined)
                                && (!playerData.playerCoupe[suit.value][autrePlayer.value]
                                || playerData.isAtoutsEpuises[autrePlayer.value]
                                || playerData.nePeutPasMonterSurAtout[autrePlayer.value].value != TCard.Value.undefined)
                                && (!playerData.playerPretACouper[suit.value][autrePlayer.value]
                                || playerData.isAtoutsEpuises[autrePlayer.value]
                                || playerData.nePeutPasMonterSurAtout[autrePlayer.value].value != TCard.Value.undefined
                                || strategyPlayCard.getPlusHauteCouleurCard(suit).value == TCard.Value.undefined
                                || playerData.playerPretACouperCard[suit.value][autrePlayer.value].value
                                == TCard.Value.undefined
                                || strategyPlayCard.getPlusHauteCouleurCard(suit).rank
                                >= playerData.playerPretACouperCard[suit.value][autrePlayer.value].rank))
                    ) {
                        bDefenseurPeutSurcouper = true
                        break
                    }
                }
                if (bDefenseurPeutSurcouper) {
                    // The low trump is given only when getPlusHautAtoutCard outranks the winner.
                    val plusHautAtoutCard = strategyPlayCard.getPlusHautAtoutCard()
                    if (plusHautAtoutCard.value != TCard.Value.undefined
                        && plusHautAtoutCard.trumpRank > winnerCard.trumpRank
                    ) {
                        val card2 = strategyPlayCard.playPlusBasAtoutCard(false)
                        if (card2.value != TCard.Value.undefined) {
                            return card2
                        }
                    }
                }
            }
            // Live Petit, no end plan, neither the defence's trumps nor the Petit play exhausted,
            // not master outside the trick and no strong trump hand. Also, either this is not the
            // seat after the declarer, or the declarer has led nothing, or it has led trumps.
            val nextPreneur = TPlayer.NoPosition.nextNoPosition(round.declarer, game.gameType)
            if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]
                && !playerSavedData.menerPetitAuBout && !playerData.isDefenseAtoutsEpuises
                && !playerSavedData.isDefensePetitDone && !playerData.isMaitreEnAtoutHorsPli
                && !playerSavedData.isMainForteSurAtout && (player != nextPreneur
                        || playerData.numOfTimesEntamePreneur == 0
                        || playerData.numOfTimesAtoutEntame[round.declarer.value] > 0)
            ) {
                // bPlusHaut is set when player is lastPlayer, or when trumps are few. With no
                // following defender cutting, that means four or fewer held; otherwise fewer than
                // five in total, fewer than three majors and at most three held.
                var bPlusHaut = player == lastPlayer
                if (if (!unDefenseurSuivantCoupe) strategyPlayCard.numOfPlayerAtoutCards() <= 4
                    else playerData.numOfAtouts < 5 && playerData.numOfAtoutsMajeurs < 3
                            && strategyPlayCard.numOfPlayerAtoutCards() <= 3
                ) {
                    bPlusHaut = true
                }
                // Majors are trumps 17 to 21, and only unplayed ones in hand are counted. With
                // fewer than six trumps, and either under two majors or at most three trumps, the
                // top trump other than the Petit is played.
                val rangs = EnumSet.noneOf(TCard.TrumpRank::class.java)
                for (rang in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                    if (rang < TCard.TrumpRank.trump17) {
                        break
                    }
                    rangs.add(rang)
                }
                var numOfAtoutsMajeursEnMain = 0
                for (rang in rangs.reversed()) {
                    val card2 = TCard(rang)
                    if (!isCardPlayed[card2.value.value] && hasPlayerGotCard(card2)) {
                        numOfAtoutsMajeursEnMain++
                    }
                }
                if (strategyPlayCard.numOfPlayerAtoutCards() < 6
                    && (numOfAtoutsMajeursEnMain < 2 || playerData.numOfAtouts <= 3) && bPlusHaut
                ) {
                    val card2 = strategyPlayCard.playPlusHautAtoutCard()
                    if (card2.value != TCard.Value.undefined && card2.value != TCard.Value.trump1) {
                        return card2
                    }
                }
            }
            // Applies when the Excuse is held and unplayed, some trump is held, and playerIndex is
            // one of the last two seats.
            if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]
                && strategyPlayCard.numOfPlayerAtoutCards() != 0 && (playerIndex == round.numOfPlayers - 2
                        || playerIndex == round.numOfPlayers - 1)
            ) {
                // A partner wins with trump 11 or higher. The Excuse is kept when a suit the
                // attack does not cut holds only a queen whose king is unplayed, or a cut suit
                // holds a lone cavalier or better. It is also kept when there is no overtrump and
                // the attack has not played.
                if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense
                    && isAtoutCard(winnerCard)
                    && winnerCard.trumpRank >= TCard.TrumpRank.trump11
                ) {
                    var bGarderExcuse = false
                    for (suit1 in TCard.Suit.allColorValues()) {
                        if (!playerData.attaqueCoupe[suit1.value]
                            && strategyPlayCard.numOfPlayerCardsInCouleur(suit1) == 1
                            && !isCardPlayed[TCard(suit1, TCard.Rank.king).value.value]
                        ) {
                            val card2 = strategyPlayCard.playPlusHauteCouleurCard(suit1)
                            if (card2.value != TCard.Value.undefined && card2.rank == TCard.Rank.queen) {
                                bGarderExcuse = true
                            }
                        }
                        if (playerData.attaqueCoupe[suit1.value]
                            && strategyPlayCard.numOfPlayerCardsInCouleur(suit1) == 1
                        ) {
                            val card2 = strategyPlayCard.playPlusHauteCouleurCard(suit1)
                            if (card2.value != TCard.Value.undefined
                                && card2.rank >= TCard.Rank.cavalier
                            ) {
                                bGarderExcuse = true
                            }
                        }
                    }
                    val card2 = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                    val bGarder = if (card2.value == TCard.Value.undefined && !playerData.attaqueDejaJoue)
                        true else bGarderExcuse
                    val card3 = strategyPlayCard.playPlusBasAtoutCard(true)
                    // With the keep flags clear, the Excuse is played unless all of these hold: an
                    // honour in hand, exactly one trump, no overtrump, five or more trumps
                    // outside, and a defined lowest trump below 15.
                    if ((!bHonneurEnMain || strategyPlayCard.numOfPlayerAtoutCards() != 1
                                || card2.value != TCard.Value.undefined
                                || playerData.numOfAtoutsCardsDehors < 5
                                || card3.value == TCard.Value.undefined
                                || card3.trumpRank >= TCard.TrumpRank.trump15) && !bGarder
                    ) {
                        return TCard(TCard.Value.excuse)
                    }
                } else if (strategyPlayCard.playAtoutSuperieurCard(winnerCard).value == TCard.Value.undefined) {
                    // Otherwise, with no overtrump, the Excuse is kept only for the lone-queen
                    // case. It is played when no lowest trump is found or that trump is 14 or
                    // higher.
                    var bGarderExcuse = false
                    for (suit1 in TCard.Suit.allColorValues()) {
                        if (!playerData.attaqueCoupe[suit1.value]
                            && strategyPlayCard.numOfPlayerCardsInCouleur(suit1) == 1
                            && !isCardPlayed[TCard(suit1, TCard.Rank.king).value.value]
                        ) {
                            val card2 = strategyPlayCard.playPlusHauteCouleurCard(suit1)
                            if (card2.value != TCard.Value.undefined && card2.rank == TCard.Rank.queen) {
                                bGarderExcuse = true
                            }
                        }
                    }
                    val card2 = strategyPlayCard.playPlusBasAtoutCard(true)
                    if ((card2.value == TCard.Value.undefined
                                || card2.trumpRank >= TCard.TrumpRank.trump14) && !bGarderExcuse
                    ) {
                        return TCard(TCard.Value.excuse)
                    }
                }
            }
            // Final playerIndex seat with an overtrump available.
            if (playerIndex == round.numOfPlayers - 1) {
                var card2 = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                if (card2.value != TCard.Value.undefined) {
                    // With the live Petit and the same guards as the earlier Petit check, the
                    // overtrump is recomputed. card3 starts at the lowest trump and steps up
                    // through playAtoutSuperieurCard until a step outranks the winner. If none
                    // does, card3 holds the last trump reached and becomes card2.
                    if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]
                        && !playerSavedData.menerPetitAuBout && !playerData.isDefenseAtoutsEpuises
                        && (player != nextPreneur
                                || playerData.numOfTimesAtoutEntame[round.declarer.value] > 0)
                    ) {
                        // Lowest trump that still wins the trick
                        var card3 = strategyPlayCard.playPlusBasAtoutCard(true)
                        var bSuperieur = false
                        if (card3.value != TCard.Value.undefined) {
                            while (true) {
                                val card4 = strategyPlayCard.playAtoutSuperieurCard(card3)
                                if (card4.value == TCard.Value.undefined) {
                                    break
                                }
                                if (card4.trumpRank > winnerCard.trumpRank) {
                                    card2 = card4
                                    bSuperieur = true
                                    break
                                }
                                card3 = card4
                            }
                        }
                        if (!bSuperieur) {
                            card2 = card3
                        }
                        // If this hand is not master in trumps, it falls back to the top trump
                        // when trumps are few, using the same major count as before.
                        if (!playerData.isMaitreEnAtout) {
                            val rangs = EnumSet.noneOf(TCard.TrumpRank::class.java)
                            for (rang in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                                if (rang < TCard.TrumpRank.trump17) {
                                    break
                                }
                                rangs.add(rang)
                            }
                            var numOfAtoutsMajeursEnMain = 0
                            for (rang in rangs.reversed()) {
                                val card4 = TCard(rang)
                                if (!isCardPlayed[card4.value.value] && hasPlayerGotCard(card4)) {
                                    numOfAtoutsMajeursEnMain++
                                }
                            }
                            if (strategyPlayCard.numOfPlayerAtoutCards() < 6
                                && (numOfAtoutsMajeursEnMain < 2 || playerData.numOfAtouts <= 3)
                            ) {
                                card2 = strategyPlayCard.playPlusHautAtoutCard()
                            }
                        }
                    }
                    val nextPreneur1 = TPlayer.NoPosition.nextNoPosition(round.declarer, game.gameType)
                    // Parity step, when card2's value index is odd, it is not trump 21 and this is
                    // not the seat after the declarer. The scan looks upward to trump 12 at the
                    // first unplayed trump. If that trump is held elsewhere, card2 stays when it
                    // is two or more steps away or above 10. If it is held here with an even
                    // index, it is played instead; held odd ones are passed over.
                    if (card2.value.value % 2 != 0 && player != nextPreneur1
                        && card2.value != TCard.Value.trump21
                    ) {
                        val rangs = EnumSet.noneOf(TCard.TrumpRank::class.java)
                        for (rang in TCard.TrumpRank.allAscendingValuesNoExcuse()) {
                            if (rang > card2.trumpRank) {
                                if (rang > TCard.TrumpRank.trump12) {
                                    break
                                }
                                rangs.add(rang)
                            }
                        }
                        for (rang in rangs) {
                            val card3 = TCard(rang)
                            if (isCardPlayed[card3.value.value]) {
                                continue
                            }
                            if (!hasPlayerGotCard(card3)) {
                                if (card2.trumpRankDistance(card3) >= 2
                                    || card3.trumpRank > TCard.TrumpRank.trump10
                                ) {
                                    return card2
                                }
                            } else {
                                if (card3.trumpRank > TCard.TrumpRank.trump12) {
                                    return card2
                                }
                                if (card3.value.value % 2 == 0) {
                                    return card3
                                }
                            }
                        }
                        return card2
                    }
                    return card2
                }
            }
            // When the taker is not master and either the winning trump is master or an opponent
            // has already played, the same overtrump and parity step apply in any seat.
            if (!isPreneurMaitre()
                && (strategyPlayCard.isAtoutCardMaitre(winnerCard) || playerData.adversaireDejaJoue)
            ) {
                val card2 = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
                if (card2.value != TCard.Value.undefined) {
                    val nextPreneur1 = TPlayer.NoPosition.nextNoPosition(round.declarer, game.gameType)
                    if (card2.value.value % 2 != 0 && player != nextPreneur1
                        && card2.value != TCard.Value.trump21
                    ) {
                        val rangs = EnumSet.noneOf(TCard.TrumpRank::class.java)
                        for (rang in TCard.TrumpRank.allAscendingValuesNoExcuse()) {
                            if (rang > card2.trumpRank) {
                                if (rang > TCard.TrumpRank.trump12) {
                                    break
                                }
                                rangs.add(rang)
                            }
                        }
                        for (rang in rangs) {
                            val card3 = TCard(rang)
                            if (isCardPlayed[card3.value.value]) {
                                continue
                            }
                            if (!hasPlayerGotCard(card3)) {
                                if (card2.trumpRankDistance(card3) >= 2
                                    || card3.trumpRank > TCard.TrumpRank.trump10
                                ) {
                                    return card2
                                }
                            } else {
                                if (card3.trumpRank > TCard.TrumpRank.trump12) {
                                    return card2
                                }
                                if (card3.value.value % 2 == 0) {
                                    return card3
                                }
                            }
                        }
                        return card2
                    }
                    return card2
                }
                // Petit danger: one trump outside is enough. With two outside, it takes fewer than
                // three trumps here, or fewer than four when the highest outside trump beats this
                // hand's top. Example: two outside, three held, top outside 20 against 15 here
                // means danger.
                var bPetitEnDanger = false
                if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                    if (playerData.numOfAtoutsCardsDehors == 1) {
                        bPetitEnDanger = true
                    } else if (playerData.numOfAtoutsCardsDehors == 2) {
                        bPetitEnDanger = strategyPlayCard.numOfPlayerAtoutCards() < 3
                        if (getPlusHautAtoutCardDehors(player).trumpRank
                            > strategyPlayCard.playPlusHautAtoutCard().trumpRank
                            && strategyPlayCard.numOfPlayerAtoutCards() < 4
                        ) {
                            bPetitEnDanger = true
                        }
                    }
                }
                // While planning to take the Petit to the end, with a partner winning and no
                // danger, playPlusBasAtoutCard(true) is preferred; otherwise
                // playPlusBasAtoutCard(false).
                if (playerSavedData.menerPetitAuBout
                    && playerData.joueurType[winnerPlayer.value] == JoueurType.defense && !bPetitEnDanger
                ) {
                    val card3 = strategyPlayCard.playPlusBasAtoutCard(true)
                    if (card3.value != TCard.Value.undefined) {
                        return card3
                    }
                }
                val card3 = strategyPlayCard.playPlusBasAtoutCard(false)
                if (card3.value != TCard.Value.undefined) {
                    return card3
                }
            }
            // If the attack has yet to play, the trick holds 30 or more points and the led suit
            // has been played more than once, play the lowest master trump if it beats the winner.
            // Otherwise play any overtrump.
            if (!playerData.adversaireDejaJoue
                && round.tricks[pli].scorePoints >= 30
                && playerData.numOfPlisInCouleur[entameCard.suit.value] > 1
            ) {
                val card2 = strategyPlayCard.playPlusBasAtoutMaitreCard()
                if (card2.value != TCard.Value.undefined
                    && card2.trumpRank > winnerCard.trumpRank
                ) {
                    return card2
                }
            }
            val card2 = strategyPlayCard.playAtoutSuperieurCard(winnerCard)
            if (card2.value != TCard.Value.undefined) {
                return card2
            }
            // No overtrump exists at this point. With three or fewer trumps against a declared
            // handful showing three or more trumps above 15, and with this defender cutting the
            // taker's long suit, the top trump is spent if it is 15 or higher and is not the card
            // getPlusHautAtoutCard reports.
            if (playerData.numOfAtouts <= 3
                && round.getHandful(round.declarer) >= TDeclaredHandful.simple
            ) {
                val rangs = EnumSet.noneOf(TCard.TrumpRank::class.java)
                for (rang in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                    if (rang > TCard.TrumpRank.trump15) {
                        rangs.add(rang)
                    }
                }
                var numOfAtoutsMajeursPoignee = 0
                for (rang in rangs.reversed()) {
                    val card3 = TCard(rang)
                    if (strategyPlayCard.hasPreneurPoigneeGotCard(card3)) {
                        numOfAtoutsMajeursPoignee++
                    }
                }
                if (numOfAtoutsMajeursPoignee >= 3 && playerData.nPreneurLongue != TCard.Suit.undefined
                    && playerData.playerCoupe[playerData.nPreneurLongue.value][player.value]
                ) {
                    val card3 = strategyPlayCard.playPlusHautAtoutCard()
                    if (card3.value != TCard.Value.undefined
                        && card3.trumpRank >= TCard.TrumpRank.trump15
                        && card3.value != strategyPlayCard.getPlusHautAtoutCard().value
                    ) {
                        return card3
                    }
                }
            }
            // With no cavalier or higher anywhere, the Excuse is preferred to an undertrump.
            if (!bHonneurEnMain && strategyPlayCard.playPlusBasAtoutCard(false).value != TCard.Value.undefined) {
                val card3 = strategyPlayCard.playExcuseCard()
                if (card3.value != TCard.Value.undefined) {
                    return card3
                }
            }
            // Undertrump. The rest of this branch runs only when playPlusBasAtoutCard(true) found
            // no card.
            val card3 = strategyPlayCard.playPlusBasAtoutCard(true)
            if (card3.value != TCard.Value.undefined) {
                return card3
            }
            // Discards: the next-to-last-trick case while a partner wins, then a signalled discard
            // when the taker is not master and an opponent has played.
            if (bDefausseAvantDernierPli && playerData.joueurType[winnerPlayer.value] == JoueurType.defense) {
                val card4 = playDefenseDefausseCard(true, false, false, true)
                if (card4.value != TCard.Value.undefined) {
                    TStrategy.getInstance().defenseCouleurDefausse[player.value] = card4.suit
                    return card4
                }
            }
            if (!isPreneurMaitre() && playerData.adversaireDejaJoue) {
                val card4 = playDefenseDefausseCard(true, false, false, true)
                if (card4.value != TCard.Value.undefined) {
                    TStrategy.getInstance().defenseCouleurDefausse[player.value] = card4.suit
                    return playDefenseSignalisationDefausseCard(card4, playCardParams)
                }
            }
            if (playerData.adversaireDejaJoue
                && strategyPlayCard.getAtoutSuperieurCard(winnerCard).value != TCard.Value.undefined
            ) {
                // preneurDejaJoue starts from playerData and turns true once the scan passes an
                // attacker. A following defender met after that point triggers a signalled discard
                // when they cut a suit the taker never led, still have trumps and can climb over
                // the winner. Defenders always continue before the attacker check is reached.
                var preneurDejaJoue = playerData.preneurDejaJoue
                for (autrePlayer in remainingPlayers) {
                    if (playerData.joueurType[autrePlayer.value] == JoueurType.defense
                        && autrePlayer != player && preneurDejaJoue
                    ) {
                        if (playerData.playerCoupe[suit.value][autrePlayer.value]
                            && !playerData.couleurEntameeParPreneur[suit.value]
                            && !playerData.isAtoutsEpuises[autrePlayer.value]
                            && (playerData.nePeutPasMonterSurAtout[autrePlayer.value].value == TCard.Value.undefined
                                    || playerData.nePeutPasMonterSurAtout[autrePlayer.value].trumpRank
                                    > winnerCard.trumpRank)
                        ) {
                            val card4 = playDefenseDefausseCard(true, false, false, true)
                            if (card4.value != TCard.Value.undefined) {
                                TStrategy.getInstance().defenseCouleurDefausse[player.value] = card4.suit
                                return playDefenseSignalisationDefausseCard(card4, playCardParams)
                            }
                        }
                        continue
                    }
                    if (playerData.joueurType[autrePlayer.value] == JoueurType.attaque) {
                        preneurDejaJoue = true
                    }
                }
            }
        } else {
            // The winner has not trumped, or only the Excuse is winning. The live Petit is played
            // outright when the attack still has trumps, there is no plan to keep it, and either
            // an opponent has played or this is the final playerIndex seat.
            if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]
                && !playerData.isAttaqueAtoutsEpuises
                && (playerData.adversaireDejaJoue || playerIndex == round.numOfPlayers - 1)
                && !playerSavedData.menerPetitAuBout
            ) {
                return TCard(TCard.Value.trump1)
            }
            // High-points trick before the attack plays: 30 or more points, player not lastPlayer,
            // and the suit played more than once. With master trumps, an honour above jack still
            // outside (not here, not in the ecart, not played) and a defender to follow, the top
            // trump is played; otherwise the lowest master trump.
            if (!playerData.adversaireDejaJoue && player != lastPlayer
                && round.tricks[pli].scorePoints >= 30
                && playerData.numOfPlisInCouleur[suit.value] > 1 && (playerData.attaqueCoupe[suit.value]
                        || playerData.numOfPlisInCouleur[suit.value] == 0
                        || playerData.numOfPlisInCouleur[suit.value] > 3
                        || playerData.numOfCardsInCouleurDehors[suit.value] == 0
                        || playerData.numOfPlisInCouleur[suit.value] > 0
                        && playerData.numOfTimesAttaquantAFournit[suit.value] < playerData.numOfPlisInCouleur[suit.value]
                        || round.tricks[pli].scorePoints >= 50)
            ) {
                val rangs = EnumSet.noneOf(TCard.Rank::class.java)
                for (rang in TCard.Rank.allDescendingValues()) {
                    if (rang <= TCard.Rank.jack) {
                        break
                    }
                    rangs.add(rang)
                }
                var bHonneurDehors = false
                for (rang in rangs.reversed()) {
                    val card2 = TCard(suit, rang)
                    if (!hasPlayerGotCard(card2) && !strategyPlayCard.hasEcartGotCard(card2)
                        && !isCardPlayed[card2.value.value]
                    ) {
                        bHonneurDehors = true
                        break
                    }
                }
                if (playerData.isMaitreEnAtout && bHonneurDehors && unDefenseurSuivant && player != lastPlayer) {
                    val card2 = strategyPlayCard.playPlusHautAtoutCard()
                    if (card2.value != TCard.Value.undefined) {
                        return card2
                    }
                }
                val card2 = strategyPlayCard.playPlusBasAtoutMaitreCard()
                if (card2.value != TCard.Value.undefined) {
                    return card2
                }
            }
            // The attack has yet to play and either cuts the led suit or has already failed to
            // follow it, and this is not the final playerIndex seat: trump high.
            if (!playerData.attaqueDejaJoue && (playerData.attaqueCoupe[entameCard.suit.value]
                        || playerData.numOfPlisInCouleur[entameCard.suit.value] > 0
                        && !playerData.attaquantAFournit[entameCard.suit.value])
                && playerIndex != round.numOfPlayers - 1
            ) {
                // Master in trumps: play the top trump when an honour is outside and this is not
                // the second-to-last seat, or when two or more master trumps form a sequence,
                // provided the Excuse is here or gone. Without an outside honour, or with the live
                // Petit, the top trump is lowered one step by playAtoutInferieurCard unless that
                // step gives the Petit.
                if (playerData.isMaitreEnAtout) {
                    val rangs = EnumSet.noneOf(TCard.Rank::class.java)
                    for (rang in TCard.Rank.allDescendingValues()) {
                        if (rang <= TCard.Rank.jack) {
                            break
                        }
                        rangs.add(rang)
                    }
                    var bHonneurDehors = false
                    for (rang in rangs.reversed()) {
                        val card2 = TCard(suit, rang)
                        if (!hasPlayerGotCard(card2) && !strategyPlayCard.hasEcartGotCard(card2)
                            && !isCardPlayed[card2.value.value]
                        ) {
                            bHonneurDehors = true
                            break
                        }
                    }
                    if ((bHonneurDehors && playerIndex != round.numOfPlayers - 2
                                || playerData.numOfSuiteAtoutsMaitres >= 2)
                        && (playerData.hasExcuse || isCardPlayed[TCard.Value.excuse.value])
                    ) {
                        val card2 = strategyPlayCard.playPlusHautAtoutCard()
                        if (card2.value != TCard.Value.undefined) {
                            return card2
                        }
                    }
                    if (!bHonneurDehors || playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                        var card2 = strategyPlayCard.playPlusHautAtoutCard()
                        if (card2.value != TCard.Value.undefined) {
                            val card3 = strategyPlayCard.playAtoutInferieurCard(card2)
                            if (card3.value != TCard.Value.undefined && card3.value != TCard.Value.trump1) {
                                card2 = card3
                            }
                            if (card2.value != TCard.Value.undefined) {
                                return card2
                            }
                        }
                    }
                    // With no cutting follower, start from the top trump, lower it within its
                    // sequence, then one step more if that card is 14 or higher; the Petit is
                    // never returned. The last fallback is the lowest trump above the Petit.
                    if (!unDefenseurSuivantCoupe) {
                        if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
                            var card2 = strategyPlayCard.playPlusHautAtoutCard()
                            if (card2.value != TCard.Value.undefined) {
                                val card3 = strategyPlayCard.playAtoutSequenceInferieurCard(card2)
                                if (card3.value != TCard.Value.undefined && card3.value != card2.value) {
                                    card2 = card3
                                }
                                val card4 = strategyPlayCard.playAtoutInferieurCard(card2)
                                if (card4.value != TCard.Value.undefined
                                    && card4.trumpRank >= TCard.TrumpRank.trump14
                                ) {
                                    card2 = card4
                                }
                                if (card2.value != TCard.Value.trump1) {
                                    return card2
                                }
                            }
                        } else {
                            var card2 = strategyPlayCard.playPlusHautAtoutCard()
                            if (card2.value != TCard.Value.undefined) {
                                val card3 = strategyPlayCard.playAtoutSequenceInferieurCard(card2)
                                if (card3.value != TCard.Value.undefined && card3.value != card2.value) {
                                    card2 = card3
                                }
                                val card4 = strategyPlayCard.playAtoutInferieurCard(card2)
                                if (card4.value != TCard.Value.undefined
                                    && card4.trumpRank >= TCard.TrumpRank.trump14
                                ) {
                                    card2 = card4
                                }
                                if (card2.value != TCard.Value.trump1) {
                                    return card2
                                }
                            }
                        }
                    }
                    val card2 = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump1))
                    if (card2.value != TCard.Value.undefined) {
                        return card2
                    }
                } else {
                    // Not master in trumps: with a live Petit kept off the end plan, play the top
                    // trump other than the Petit.
                    if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]
                        && !playerSavedData.menerPetitAuBout
                    ) {
                        val card2 = strategyPlayCard.playPlusHautAtoutCard()
                        if (card2.value != TCard.Value.undefined && card2.value != TCard.Value.trump1) {
                            return card2
                        }
                    }
                    // Otherwise, with no cutting follower, the top trump is lowered. If the Excuse
                    // is neither here nor played, a distinct sequence card is used when there is
                    // one; if not, one step down is allowed when it is 14 or higher and at most
                    // three higher trumps remain outside. If the Excuse is here or played, a step
                    // down of at most three ranks to 14 or higher is allowed.
                    if (!unDefenseurSuivantCoupe) {
                        if (!playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
                            var card2 = strategyPlayCard.playPlusHautAtoutCard()
                            if (card2.value != TCard.Value.undefined) {
                                var card3 = strategyPlayCard.playAtoutSequenceInferieurCard(card2)
                                if (card3.value == TCard.Value.undefined || card3.value == card2.value) {
                                    card3 = strategyPlayCard.playAtoutInferieurCard(card2)
                                    if (card3.value != TCard.Value.undefined
                                        && getNumOfAtoutSuperieurCardsDehors(player, card3) <= 3
                                        && card3.trumpRank >= TCard.TrumpRank.trump14
                                    ) {
                                        card2 = card3
                                    }
                                } else {
                                    card2 = card3
                                }
                                if (card2.value != TCard.Value.trump1) {
                                    return card2
                                }
                            }
                        } else {
                            var card2 = strategyPlayCard.playPlusHautAtoutCard()
                            if (card2.value != TCard.Value.undefined) {
                                val card3 = strategyPlayCard.playAtoutSequenceInferieurCard(card2)
                                if (card3.value != TCard.Value.undefined && card3.value != card2.value) {
                                    card2 = card3
                                }
                                val card4 = strategyPlayCard.playAtoutInferieurCard(card2)
                                if (card4.value != TCard.Value.undefined && card4.trumpRankDistance(card2) <= 3
                                    && card4.trumpRank >= TCard.TrumpRank.trump14
                                ) {
                                    card2 = card4
                                }
                                if (card2.value != TCard.Value.trump1) {
                                    return card2
                                }
                            }
                        }
                    }
                }
            }
            // The seats just before and just after the declarer, both derived from the game type.
            val prevPreneur = TPlayer.NoPosition.prevNoPosition(round.declarer, game.gameType)
            val nextPreneur = TPlayer.NoPosition.nextNoPosition(round.declarer, game.gameType)
            // An attacker led, this is not the seat before the declarer, and there is no live
            // Petit here.
            if (playerData.joueurType[entamePlayer.value] != JoueurType.defense && player != prevPreneur
                && (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value])
            ) {
                // No other defender still holds trumps
                var bAutresDefenseursSansAtouts = true
                // Starts true and stays true when no trumps are outside or the defence is out of
                // trumps. Otherwise, any other defender not known to be out makes it false.
                if (playerData.numOfAtoutsCardsDehors > 0 && !playerData.isDefenseAtoutsEpuises) {
                    for (autrePlayer in allPlayers) {
                        if (playerData.joueurType[autrePlayer.value] != JoueurType.defense
                            || autrePlayer == player || playerData.isAtoutsEpuises[autrePlayer.value]
                        ) {
                            continue
                        }
                        bAutresDefenseursSansAtouts = false
                        break
                    }
                }
                // Among following defenders who cut and signalled surFourniture, card2 becomes the
                // highest second-round descending-signal card. The first such defender sets it
                // even if that card is undefined.
                var card2 = TCard(TCard.Value.undefined)
                var bDefenseurSurFourniture = false
                for (autrePlayer in remainingPlayers) {
                    if (playerData.joueurType[autrePlayer.value] == JoueurType.defense
                        && playerData.playerCoupe[suit.value][autrePlayer.value]
                        && !playerData.isDefensePetitPlayerDone[autrePlayer.value]
                        && playerData.signalDefenseRefusJeuAtout[autrePlayer.value].value
                        == TStrategyRefus.Value.surFourniture
                    ) {
                        if (card2.value == TCard.Value.undefined
                            || playerData.signalDefenseAtoutDescendant2emeTourCard[autrePlayer.value].value
                            != TCard.Value.undefined
                            && playerData.signalDefenseAtoutDescendant2emeTourCard[autrePlayer.value].trumpRank
                            > card2.trumpRank
                        ) {
                            card2 = playerData.signalDefenseAtoutDescendant2emeTourCard[autrePlayer.value]
                        }
                        bDefenseurSurFourniture = true
                    }
                }
                // A following defender cuts and the Petit is out with no known holder. Overtrump
                // that signal card if possible; otherwise play the top trump when it is above 16.
                if (unDefenseurSuivantCoupe && !playerData.isMaitreEnAtout && !playerData.hasPetit
                    && !isCardPlayed[TCard.Value.trump1.value]
                    && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))
                    && !strategyPlayCard.hasChienGotCard(TCard(TCard.Value.trump1))
                    && !playerSavedData.isDefensePetitDone && bDefenseurSurFourniture && player != lastPlayer
                ) {
                    if (card2.value != TCard.Value.undefined) {
                        val card3 = strategyPlayCard.playAtoutSuperieurCard(card2)
                        if (card3.value != TCard.Value.undefined) {
                            return card3
                        }
                    }
                    val card3 = strategyPlayCard.playPlusHautAtoutCard()
                    if (card3.value != TCard.Value.undefined
                        && card3.trumpRank > TCard.TrumpRank.trump16
                    ) {
                        return card3
                    }
                }
                // Seat right after the declarer with playerIndex 1, no follower cutting or ready
                // to cut, and another defender still holding trumps: climb some steps above the
                // lowest trump. The step count starts at 3 minus the rounds played in the suit. It
                // becomes 0 with up to three cards outside and 1 with four or five, then loses one
                // when the chien held three or more of the suit. Example: unplayed suit, seven
                // outside, chien three: 3 steps, then 2.
                if (playerData.numOfAtouts - strategyPlayCard.numOfPlayerAtoutCards() <= 2
                    && playerData.numOfPlisInCouleur[suit.value] <= 2 && !unDefenseurSuivantCoupe
                    && !unDefenseurSuivantPretACouper && !bAutresDefenseursSansAtouts
                    && player == nextPreneur && playerIndex == 1
                ) {
                    val plusHautAtoutCard = strategyPlayCard.getPlusHautAtoutCard()
                    if (playerData.numOfPlisInCouleur[suit.value] < 3) {
                        var numOfMontees = 3 - playerData.numOfPlisInCouleur[suit.value]
                        when (playerData.numOfCardsInCouleurDehors[suit.value]) {
                            0, 1, 2, 3 -> numOfMontees = 0
                            4, 5 -> numOfMontees = 1
                            else -> {}
                        }
                        if (playerData.numOfChienCardsInCouleur[suit.value] >= 3) {
                            numOfMontees--
                        }
                        if (numOfMontees > 0) {
                            var card3 = strategyPlayCard.playPlusBasAtoutCard(true)
                            if (card3.value != TCard.Value.undefined) {
                                // Each step uses playAtoutSuperieurCard and stops before the top
                                // trump or, with more than three trumps, before anything above 16.
                                // The result is passed through playAtoutSequenceInferieurCard.
                                for (i in 0 until numOfMontees) {
                                    val card4 = strategyPlayCard.playAtoutSuperieurCard(card3)
                                    if (card4.value == TCard.Value.undefined
                                        || card4.value == plusHautAtoutCard.value
                                        || card4.trumpRank > TCard.TrumpRank.trump16
                                        && playerData.numOfAtouts > 3
                                    ) {
                                        break
                                    }
                                    card3 = card4
                                }
                                return strategyPlayCard.playAtoutSequenceInferieurCard(card3)
                            }
                        }
                    }
                }
            }
            // A partner wins. With the live Petit kept off the end plan and cards of the suit
            // still outside, each of the situations below hands over the low trump from
            // playPlusBasAtoutCard.
            if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense) {
                if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]
                    && !playerSavedData.menerPetitAuBout
                    && playerData.numOfCardsInCouleurDehors[suit.value] > 0
                ) {
                    // First round of the suit, the attack not cutting it, and
                    // attaqueSExcuseSurCouleurAvecPoints set for the suit.
                    if (!playerData.attaqueCoupe[suit.value]
                        && playerData.attaqueSExcuseSurCouleurAvecPoints[suit.value]
                        && playerData.numOfPlisInCouleur[suit.value] == 0
                    ) {
                        val card2 = strategyPlayCard.playPlusBasAtoutCard(false)
                        if (card2.value != TCard.Value.undefined) {
                            return card2
                        }
                    }
                    // First round of the suit, the attack not cutting, and the suit's king shown
                    // in the chien.
                    if (!playerData.attaqueCoupe[suit.value]
                        && playerData.numOfPlisInCouleur[suit.value] == 0
                        && strategyPlayCard.hasChienGotCard(TCard(suit, TCard.Rank.king))
                    ) {
                        val card2 = strategyPlayCard.playPlusBasAtoutCard(false)
                        if (card2.value != TCard.Value.undefined) {
                            return card2
                        }
                    }
                    val nextPreneur1 = TPlayer.NoPosition.nextNoPosition(round.declarer, game.gameType)
                    // First round of the suit, four or fewer trumps including one above 16, and
                    // not the seat after the declarer.
                    if (!playerData.attaqueCoupe[suit.value]
                        && playerData.numOfPlisInCouleur[suit.value] == 0
                        && playerData.numOfAtouts <= 4
                        && strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump16)).value
                        != TCard.Value.undefined && player != nextPreneur1
                    ) {
                        val card2 = strategyPlayCard.playPlusBasAtoutCard(false)
                        if (card2.value != TCard.Value.undefined) {
                            return card2
                        }
                    }
                    // The taker led the suit, it has been played at most once, no opponent cuts it
                    // or is ready to, and trumps remain outside while the attack still has some.
                    if (!playerData.attaqueCoupe[suit.value]
                        && !playerData.adversairePretACouper[suit.value]
                        && playerData.couleurEntameeParPreneur[suit.value]
                        && playerData.numOfPlisInCouleur[suit.value] <= 1
                        && playerData.numOfAtoutsCardsDehors > 0
                        && !playerData.isAttaqueAtoutsEpuises
                    ) {
                        val card2 = strategyPlayCard.playPlusBasAtoutCard(false)
                        if (card2.value != TCard.Value.undefined) {
                            return card2
                        }
                    }
                    // The chien held more cards of the suit than rounds played so far. The flag
                    // passed is true when five or more trumps are held.
                    if (!playerData.attaqueCoupe[suit.value]
                        && !playerData.adversairePretACouper[suit.value]
                        && playerData.numOfChienCardsInCouleur[suit.value]
                        > playerData.numOfPlisInCouleur[suit.value]
                        && playerData.numOfPlisInCouleur[suit.value] > 0
                        && playerData.numOfAtoutsCardsDehors > 0
                        && !playerData.isAttaqueAtoutsEpuises
                    ) {
                        val card2 = strategyPlayCard
                            .playPlusBasAtoutCard(strategyPlayCard.numOfPlayerAtoutCards() >= 5)
                        if (card2.value != TCard.Value.undefined) {
                            return card2
                        }
                    }
                    // Counts suits already played in which the attacker followed. With under three
                    // such suits, at most three trumps here, and outside trumps at least one fewer
                    // than held (or a declared handful), the low trump goes in the suit's first
                    // round.
                    var numOfCouleursFournies = 0
                    for (suit1 in TCard.Suit.allColorValues()) {
                        if (playerData.numOfPlisInCouleur[suit1.value] != 0
                            && playerData.attaquantAFournit[suit1.value]
                        ) {
                            numOfCouleursFournies++
                        }
                    }
                    if (numOfCouleursFournies < 3 && !playerData.attaqueCoupe[suit.value]
                        && !playerData.adversairePretACouper[suit.value]
                        && playerData.numOfPlisInCouleur[suit.value] == 0
                        && playerData.numOfAtoutsCardsDehors > 0
                        && !playerData.isAttaqueAtoutsEpuises
                        && strategyPlayCard.numOfPlayerAtoutCards() <= 3
                        && (playerData.numOfAtoutsCardsDehors >= strategyPlayCard.numOfPlayerAtoutCards() - 1
                                || round.getHandful(round.declarer) >= TDeclaredHandful.simple)
                    ) {
                        val card2 = strategyPlayCard.playPlusBasAtoutCard(false)
                        if (card2.value != TCard.Value.undefined) {
                            return card2
                        }
                    }
                    // No other suit where a short hand is still useful
                    var bSansCouleurCourte = true
                    for (suit1 in TCard.Suit.allColorValues()) {
                        // Another suit still counts as short in two cases: it was played once with
                        // the attacker following and this hand is now void in it, or it is
                        // unplayed and this hand holds at most one card of it. Seven or more
                        // trumps, or five held, also clear the flag.
                        if (suit1 != suit && (playerData.numOfPlisInCouleur[suit1.value] == 1
                                    && playerData.attaquantAFournit[suit1.value]
                                    && !playerData.attaqueCoupe[suit1.value]
                                    && strategyPlayCard.numOfPlayerCardsInCouleur(suit1) == 0
                                    || playerData.numOfPlisInCouleur[suit1.value] == 0
                                    && !playerData.attaqueCoupe[suit1.value]
                                    && strategyPlayCard.numOfPlayerCardsInCouleur(suit1) <= 1)
                        ) {
                            bSansCouleurCourte = false
                            break
                        }
                    }
                    if (playerData.numOfAtouts >= 7 || strategyPlayCard.numOfPlayerAtoutCards() >= 5) {
                        bSansCouleurCourte = false
                    }
                    // With no such suit, give the low trump in the suit's second round. It is also
                    // given once the attacker has followed here, when the taker has led trumps or
                    // the suit matches nDefenseurSignalPetitEnDangerCouleur, and four or fewer
                    // trumps are held.
                    if (bSansCouleurCourte && !playerData.attaqueCoupe[suit.value]
                        && !playerData.adversairePretACouper[suit.value]
                        && playerData.numOfPlisInCouleur[suit.value] == 1
                        && playerData.numOfAtoutsCardsDehors > 0
                        && !playerData.isAttaqueAtoutsEpuises
                    ) {
                        val card2 = strategyPlayCard.playPlusBasAtoutCard(false)
                        if (card2.value != TCard.Value.undefined) {
                            return card2
                        }
                    }
                    if (bSansCouleurCourte && !playerData.attaqueCoupe[suit.value]
                        && playerData.numOfTimesAttaquantAFournit[suit.value] > 0
                        && !playerData.adversairePretACouper[suit.value]
                        && (playerData.numOfTimesAtoutEntame[round.declarer.value] > 0
                                || suit == playerData.nDefenseurSignalPetitEnDangerCouleur)
                        && strategyPlayCard.numOfPlayerAtoutCards() <= 4
                        && playerData.numOfAtoutsCardsDehors > 0
                        && !playerData.isAttaqueAtoutsEpuises
                    ) {
                        val card2 = strategyPlayCard.playPlusBasAtoutCard(false)
                        if (card2.value != TCard.Value.undefined) {
                            return card2
                        }
                    }
                }
                // Partner winning after the attack has played: play the Excuse instead of a trump
                // when the low trump is 15 or higher with five trumps besides the Excuse, or when
                // this hand is master, the attack is out of trumps, or the trump hand is strong.
                if (playerData.attaqueDejaJoue) {
                    val card2 = strategyPlayCard.playPlusBasAtoutCard(false)
                    if (card2.value != TCard.Value.undefined && (card2.trumpRank >= TCard.TrumpRank.trump15
                                && playerData.numOfAtoutsHorsExcuse >= 5 || playerData.isMaitreEnAtout
                                || playerData.isAttaqueAtoutsEpuises || playerSavedData.isMainForteSurAtout)
                    ) {
                        val card3 = strategyPlayCard.playExcuseCard()
                        if (card3.value != TCard.Value.undefined) {
                            return card3
                        }
                    }
                }
            }
            // Excuse before undertrumping. It needs a trump in hand, plus no honour in hand or one
            // of the strength tests. The trick must show a partner winning, an early seat against
            // a card below jack, or a cutting follower, and the suit must already be played or cut
            // by the attack.
            if (strategyPlayCard.playPlusBasAtoutCard(false).value != TCard.Value.undefined && (!bHonneurEnMain
                        || playerData.numOfAtoutsHorsExcuse >= 5 || playerData.isMaitreEnAtout
                        || playerData.isAttaqueAtoutsEpuises || playerSavedData.isMainForteSurAtout)
                && (playerData.joueurType[winnerPlayer.value] == JoueurType.defense
                        || playerIndex <= 1 && winnerCard.rank < TCard.Rank.jack
                        || unDefenseurSuivantCoupe) && (playerData.attaqueCoupe[suit.value]
                        || playerData.numOfPlisInCouleur[suit.value] > 0)
            ) {
                var numOfAttaqueCoupes = 0
                for (suit1 in TCard.Suit.allColorValues()) {
                    if (playerData.attaqueCoupe[suit1.value]) {
                        numOfAttaqueCoupes++
                    }
                }
                // Not when sitting just before the declarer unless the attack cuts some suit, and
                // not on a declarer lead of this suit unless it has led that suit more than once.
                if ((player != prevPreneur || numOfAttaqueCoupes > 0) && (entamePlayer != round.declarer
                            || playerData.numOfTimesCouleurEntamee[suit.value][round.declarer.value] > 1)
                ) {
                    val card2 = strategyPlayCard.playExcuseCard()
                    if (card2.value != TCard.Value.undefined) {
                        return card2
                    }
                }
            }
            // Live Petit while the attack still has trumps and either does not cut the suit or an
            // opponent has already played. The low trump is given when one trump is outside, or
            // when two are outside with too few here, and no cut suit offers a card.
            if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]
                && !playerData.isAttaqueAtoutsEpuises
                && (!playerData.attaqueCoupe[suit.value] || playerData.adversaireDejaJoue)
            ) {
                // A suit cut by the taker can still be played
                var bCoupeJouable = false
                for (suit1 in TCard.Suit.allColorValues()) {
                    if (playerData.attaqueCoupe[suit1.value]
                        && strategyPlayCard.playPlusBasseCouleurCard(suit1).value != TCard.Value.undefined
                    ) {
                        bCoupeJouable = true
                        break
                    }
                }
                var bJouePetit = false
                if (playerData.numOfAtoutsCardsDehors == 1 && !bCoupeJouable) {
                    bJouePetit = true
                } else if (playerData.numOfAtoutsCardsDehors == 2 && !bCoupeJouable) {
                    bJouePetit = strategyPlayCard.numOfPlayerAtoutCards() < 3
                    if (getPlusHautAtoutCardDehors(player).trumpRank
                        > strategyPlayCard.playPlusHautAtoutCard().trumpRank
                        && strategyPlayCard.numOfPlayerAtoutCards() < 4
                    ) {
                        bJouePetit = true
                    }
                }
                if (bJouePetit) {
                    val card2 = strategyPlayCard.playPlusBasAtoutCard(false)
                    if (card2.value != TCard.Value.undefined) {
                        return card2
                    }
                }
            }
            // Three or fewer trumps excluding the Excuse, a trump above 19 available, not master,
            // not just before the declarer, and a declared handful: spend the top trump when no
            // handful trump from 16 upward outranks it. The reversed walk goes from 21 down and
            // stops at the first trump not above the top one. Example: top 20 with 21 in the
            // handful counts one, so the 20 is kept.
            if (playerData.numOfAtoutsHorsExcuse <= 3
                && strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump19)).value != TCard.Value.undefined
                && !playerData.isMaitreEnAtout && player != prevPreneur
                && round.getHandful(round.declarer) >= TDeclaredHandful.simple
            ) {
                val card2 = strategyPlayCard.playPlusHautAtoutCard()
                if (card2.value != TCard.Value.undefined) {
                    val rangs = EnumSet.noneOf(TCard.TrumpRank::class.java)
                    for (rang in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                        if (rang < TCard.TrumpRank.trump16) {
                            break
                        }
                        rangs.add(rang)
                    }
                    var numOfAtoutsPoignee = 0
                    for (rang in rangs.reversed()) {
                        val card3 = TCard(rang)
                        if (card3.trumpRank <= card2.trumpRank) {
                            break
                        }
                        if (strategyPlayCard.hasPreneurPoigneeGotCard(card3)) {
                            numOfAtoutsPoignee++
                        }
                    }
                    if (numOfAtoutsPoignee == 0) {
                        return card2
                    }
                }
            }
            // The declarer led and no follower cuts or is ready to: same step count and climb as
            // the seat-after-declarer case.
            if (entamePlayer == round.declarer && player != lastPlayer && !unDefenseurSuivantCoupe
                && !unDefenseurSuivantPretACouper
            ) {
                val plusHautAtoutCard = strategyPlayCard.getPlusHautAtoutCard()
                if (playerData.numOfPlisInCouleur[suit.value] < 3) {
                    var numOfMontees = 3 - playerData.numOfPlisInCouleur[suit.value]
                    when (playerData.numOfCardsInCouleurDehors[suit.value]) {
                        0, 1, 2, 3 -> numOfMontees = 0
                        4, 5 -> numOfMontees = 1
                        else -> {}
                    }
                    if (playerData.numOfChienCardsInCouleur[suit.value] >= 3) {
                        numOfMontees--
                    }
                    if (numOfMontees > 0) {
                        var card2 = strategyPlayCard.playPlusBasAtoutCard(true)
                        if (card2.value != TCard.Value.undefined) {
                            for (i in 0 until numOfMontees) {
                                val card3 = strategyPlayCard.playAtoutSuperieurCard(card2)
                                if (card3.value == TCard.Value.undefined
                                    || card3.value == plusHautAtoutCard.value
                                    || card3.trumpRank > TCard.TrumpRank.trump16
                                    && playerData.numOfAtouts > 3
                                ) {
                                    break
                                }
                                card2 = card3
                            }
                            return strategyPlayCard.playAtoutSequenceInferieurCard(card2)
                        }
                    }
                }
            }
            // Plain undertrump with playPlusBasAtoutCard(true), possibly raised by two parity
            // checks.
            val card2 = strategyPlayCard.playPlusBasAtoutCard(true)
            if (card2.value != TCard.Value.undefined) {
                // Strong trump hand that never led trumps, with the Petit played and flagged as
                // played quickly by the taker, and an even-indexed low trump that is not 21. Scan
                // unplayed trumps above it up to 12: the first one held here is played, and the
                // scan ends at a trump above 11 held elsewhere.
                if (playerSavedData.isMainForteSurAtout
                    && playerData.numOfTimesAtoutEntame[player.value] == 0
                    && isCardPlayed[TCard.Value.trump1.value]
                    && playerData.bPreneurAJoueLePetitRapidement && card2.value.value % 2 == 0
                    && card2.value != TCard.Value.trump21
                ) {
                    val rangs = EnumSet.noneOf(TCard.TrumpRank::class.java)
                    for (rang in TCard.TrumpRank.allAscendingValuesNoExcuse()) {
                        if (rang > card2.trumpRank) {
                            if (rang > TCard.TrumpRank.trump12) {
                                break
                            }
                            rangs.add(rang)
                        }
                    }
                    for (rang in rangs) {
                        val card3 = TCard(rang)
                        if (isCardPlayed[card3.value.value]) {
                            continue
                        }
                        if (hasPlayerGotCard(card3)) {
                            if (card3.trumpRank > TCard.TrumpRank.trump12) {
                                break
                            }
                            return card3
                        }
                        if (card3.trumpRank > TCard.TrumpRank.trump11) {
                            break
                        }
                    }
                }
                // Applies to an odd-indexed low trump that is not 21, with no cutting follower,
                // the suit played under three times and not the seat after the declarer. It also
                // needs a two-for-one card, three or fewer trumps, or no known taker cut;
                // playDefense2Pour1Card is evaluated only when the earlier tests pass. The scan
                // goes up to 20: a held trump is played unless it is above 12 with more than three
                // trumps, and one held elsewhere above 10 with more than three trumps keeps card2.
                if (!unDefenseurSuivantCoupe && playerData.numOfPlisInCouleur[suit.value] < 3
                    && card2.value.value % 2 != 0 && player != nextPreneur
                    && card2.value != TCard.Value.trump21 && (playDefense2Pour1Card(false, playCardParams)
                        .value != TCard.Value.undefined || playerData.numOfAtouts <= 3
                            || playerData.nPreneurCoupe1 == TCard.Suit.undefined)
                ) {
                    val rangs = EnumSet.noneOf(TCard.TrumpRank::class.java)
                    for (rang in TCard.TrumpRank.allAscendingValuesNoExcuse()) {
                        if (rang > card2.trumpRank) {
                            if (rang > TCard.TrumpRank.trump20) {
                                break
                            }
                            rangs.add(rang)
                        }
                    }
                    for (rang in rangs) {
                        val card3 = TCard(rang)
                        if (isCardPlayed[card3.value.value]) {
                            continue
                        }
                        if (hasPlayerGotCard(card3)) {
                            if (card3.trumpRank > TCard.TrumpRank.trump12
                                && playerData.numOfAtouts > 3
                            ) {
                                return card2
                            }
                            return card3
                        }
                        if (card3.trumpRank > TCard.TrumpRank.trump10
                            && playerData.numOfAtouts > 3
                        ) {
                            return card2
                        }
                    }
                    return card2
                }
                return card2
            }
            // No trump was chosen: the same discard attempts as in the trumped branch, then
            // seat-dependent ones.
            if (bDefausseAvantDernierPli && playerData.joueurType[winnerPlayer.value] == JoueurType.defense) {
                val card3 = playDefenseDefausseCard(true, false, false, true)
                if (card3.value != TCard.Value.undefined) {
                    TStrategy.getInstance().defenseCouleurDefausse[player.value] = card3.suit
                    return card3
                }
            }
            if (!isPreneurMaitre() && playerData.adversaireDejaJoue) {
                val card3 = playDefenseDefausseCard(true, false, false, true)
                if (card3.value != TCard.Value.undefined) {
                    TStrategy.getInstance().defenseCouleurDefausse[player.value] = card3.suit
                    return playDefenseSignalisationDefausseCard(card3, playCardParams)
                }
            } else if (player != lastPlayer) {
                // When player is not lastPlayer, both sides have trumps, the attack cuts the suit
                // and the declarer is known unable to climb past this hand's top trump, a
                // following defender who cuts triggers a signalled discard.
                if (!playerData.isAttaqueAtoutsEpuises && !playerData.isDefenseAtoutsEpuises
                    && playerData.attaqueCoupe[suit.value]
                    && playerData.nePeutPasMonterSurAtout[round.declarer.value].value != TCard.Value.undefined
                    && playerData.nePeutPasMonterSurAtout[round.declarer.value].trumpRank
                    < strategyPlayCard.getPlusHautAtoutCard().trumpRank
                ) {
                    for (autrePlayer in remainingPlayers) {
                        if (playerData.joueurType[autrePlayer.value] == JoueurType.defense
                            && playerData.playerCoupe[suit.value][autrePlayer.value]
                            && !playerData.isAtoutsEpuises[autrePlayer.value]
                        ) {
                            val card3 = playDefenseDefausseCard(true, false, false, true)
                            if (card3.value != TCard.Value.undefined) {
                                TStrategy.getInstance().defenseCouleurDefausse[player.value] = card3.suit
                                return playDefenseSignalisationDefausseCard(card3, playCardParams)
                            }
                        }
                    }
                }
                // bDefausse is never reset inside the loop, so a reason found for one defender
                // still holds for those after. The first defender reached with it set and no
                // blocking case gets a discard attempt, which either returns or breaks the loop.
                val bCouleurSuperieureDehors = (playerData.numOfCardsInCouleurDehors[suit.value] > 0
                        && getNumOfCouleurSuperieurCardsDehors(winnerCard) > 0)
                var bDefausse = false
                for (autrePlayer in remainingPlayers) {
                    if (playerData.joueurType[autrePlayer.value] != JoueurType.defense) {
                        continue
                    }
                    if (playerData.signalDefenseSurJeuAttaquantDescendant[suit.value][autrePlayer.value]
                        && bCouleurSuperieureDehors
                    ) {
                        bDefausse = true
                    }
                    if (playerData.playerCoupe[suit.value][autrePlayer.value]
                        && !playerData.isDefenseAtoutsEpuises
                        && !playerData.isAtoutsEpuises[autrePlayer.value]
                        && (playerData.nePeutPasMonterSurAtout[autrePlayer.value].value == TCard.Value.undefined
                                || playerData.adversaireDejaJoue
                                || playerData.nePeutPasMonterSurAtout[autrePlayer.value].trumpRank
                                >= TCard.TrumpRank.trump14)
                        && (playerData.numOfAtoutsCardsDehors > 1 || playerData.isAttaqueAtoutsEpuises)
                        && (playerData.adversaireDejaJoue || playerData.isAttaqueAtoutsEpuises
                                || !playerData.adversaireCoupe[suit.value])
                    ) {
                        bDefausse = true
                    }
                    if (bCouleurSuperieureDehors && !playerData.playerCoupe[suit.value][autrePlayer.value]
                        && playerData.adversaireDejaJoue
                    ) {
                        bDefausse = true
                    }
                    if (playerData.numOfCardsInCouleurDehors[suit.value] == 0
                        && !playerData.isDefenseAtoutsEpuises
                        && !playerData.isAtoutsEpuises[autrePlayer.value]
                        && (playerData.nePeutPasMonterSurAtout[autrePlayer.value].value == TCard.Value.undefined
                                || playerData.nePeutPasMonterSurAtout[autrePlayer.value].trumpRank
                                >= TCard.TrumpRank.trump14)
                        && (playerData.numOfAtoutsCardsDehors > 1 || playerData.isAttaqueAtoutsEpuises)
                        && round.declarer != lastPlayer
                    ) {
                        bDefausse = true
                    }
                    if (playerData.playerCoupe[suit.value][autrePlayer.value]
                        && !playerData.isDefenseAtoutsEpuises
                        && !playerData.isAtoutsEpuises[autrePlayer.value]
                        && playerData.adversaireDejaJoue
                        && playerData.numOfAtoutsCardsDehors == 1
                        && pli == round.numOfCardsInHand - 2
                    ) {
                        bDefausse = true
                    }
                    // Blocked when the attack has not played, still has trumps, and an opponent
                    // cuts the suit.
                    if (!bDefausse || !playerData.attaqueDejaJoue && !playerData.isAttaqueAtoutsEpuises
                        && playerData.adversaireCoupe[suit.value]
                    ) {
                        continue
                    }
                    val card3 = playDefenseDefausseCard(true, false, false, true)
                    if (card3.value != TCard.Value.undefined) {
                        TStrategy.getInstance().defenseCouleurDefausse[player.value] = card3.suit
                        return playDefenseSignalisationDefausseCard(card3, playCardParams)
                    }
                    break
                }
                // After the scan, once the attack has played, a set flag still leads to a discard.
                if (playerData.attaqueDejaJoue && bDefausse) {
                    val card3 = playDefenseDefausseCard(true, false, false, true)
                    if (card3.value != TCard.Value.undefined) {
                        TStrategy.getInstance().defenseCouleurDefausse[player.value] = card3.suit
                        return playDefenseSignalisationDefausseCard(card3, playCardParams)
                    }
                }
                // Partner winning before the attack plays, no higher card of the suit outside, the
                // suit already played and followed by the attacker, and cards still out: a final
                // discard. With the attack still holding trumps, it is skipped before trick
                // numOfCardsInHand - 6 when three rounds were played or no trumps are here, or
                // whenever bPreneurCouleur is false.
                if (!playerData.attaqueDejaJoue
                    && playerData.joueurType[winnerPlayer.value] == JoueurType.defense && !bCouleurSuperieureDehors
                    && playerData.numOfPlisInCouleur[suit.value] > 0
                    && (!playerData.attaqueCoupe[suit.value] || playerData.isAttaqueAtoutsEpuises)
                    && playerData.attaquantAFournit[suit.value]
                    && playerData.numOfCardsInCouleurDehors[suit.value] > 0
                ) {
                    var bDefausseFinale = true
                    if (!playerData.isAttaqueAtoutsEpuises) {
                        val bCouleurRestante = (playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined
                                || playerSavedData.nPreneurCouleurRestante == suit)
                        val bPreneurCouleur = !playerData.bPreneurRemainingCardsOnlyAtouts && bCouleurRestante
                        if (pli < round.numOfCardsInHand - 6 && (playerData.numOfPlisInCouleur[suit.value] >= 3
                                    || strategyPlayCard.numOfPlayerAtoutCards() == 0) || !bPreneurCouleur
                        ) {
                            bDefausseFinale = false
                        }
                    }
                    if (bDefausseFinale) {
                        val card3 = playDefenseDefausseCard(true, false, false, true)
                        if (card3.value != TCard.Value.undefined) {
                            TStrategy.getInstance().defenseCouleurDefausse[player.value] = card3.suit
                            return playDefenseSignalisationDefausseCard(card3, playCardParams)
                        }
                    }
                }
            }
        }
        // Next-to-last trick with the attack out of trumps and a partner winning: a plain discard
        // without signalling.
        if (pli == round.numOfCardsInHand - 2 && playerData.isAttaqueAtoutsEpuises
            && playerData.joueurType[winnerPlayer.value] == JoueurType.defense
            && (playerData.attaqueDejaJoue || playerData.attaqueCoupe[suit.value] || isAtoutCard(winnerCard)
                    || isCouleurCardMaitre(winnerCard))
        ) {
            val card2 = playDefenseDefausseCard(true, false, false, true)
            if (card2.value != TCard.Value.undefined) {
                TStrategy.getInstance().defenseCouleurDefausse[player.value] = card2.suit
                return card2
            }
        }
        // Fallback chain: a discard worth 5 points or the Excuse, passing true when the taker's
        // handful showed the unplayed Excuse on the next-to-last trick; then the Excuse itself;
        // then any signalled discard; then the lowest card of any suit if it is worth 5 or is the
        // Excuse.
        val bExcusePreneur = (pli == round.numOfCardsInHand - 2 && !playerData.attaqueDejaJoue
                && !playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]
                && strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.excuse))
                && !playerData.isChelemPossible)
        val card2 = playDefenseDefausseCard(bExcusePreneur, false, false, true)
        if (card2.value != TCard.Value.undefined
            && (card2.scorePoints == 5 || card2.value == TCard.Value.excuse)
        ) {
            TStrategy.getInstance().defenseCouleurDefausse[player.value] = card2.suit
            return playDefenseSignalisationDefausseCard(card2, playCardParams)
        }
        val card3 = strategyPlayCard.playExcuseCard()
        if (card3.value != TCard.Value.undefined) {
            return card3
        }
        val card4 = playDefenseDefausseCard(false, false, false, true)
        if (card4.value != TCard.Value.undefined) {
            TStrategy.getInstance().defenseCouleurDefausse[player.value] = card4.suit
            return playDefenseSignalisationDefausseCard(card4, playCardParams)
        }
        val card5 = strategyPlayCard.playPlusBasseCouleurCard(TCard.Suit.undefined)
        if (card5.value != TCard.Value.undefined
            && (card5.scorePoints == 5 || card5.value == TCard.Value.excuse)
        ) {
            return card5
        }
        // Both sides out of trumps: a discard of 15 points or fewer; otherwise the lowest card
        // when the attack cuts its suit or this hand is not master there. Failing both,
        // playPlusBasseCard decides.
        if (playerData.isAttaqueAtoutsEpuises && playerData.isDefenseAtoutsEpuises) {
            val card6 = playDefenseDefausseCard(false, false, false, true)
            if (card6.value != TCard.Value.undefined && card6.scorePoints <= 15) {
                TStrategy.getInstance().defenseCouleurDefausse[player.value] = card6.suit
                return playDefenseSignalisationDefausseCard(card6, playCardParams)
            }
            val card7 = playPlusBasseCard()
            if (card7.value != TCard.Value.undefined && (playerData.attaqueCoupe[card7.suit.value]
                        || !playerData.isMaitreDansLaCouleur[card7.suit.value])
            ) {
                return card7
            }
        }
        return playPlusBasseCard()
    }
}
