/*
 * Picks the card one player puts into the current French tarot trick by running a fixed series of
 * checks, each of which can return early. playCard copies the player number, round and game from
 * the params and calls commonInit before it reads any trick state. It then tries these in order:
 * the excuse in the second-to-last trick, an unfavorable card when one is asked for, and trump
 * leads sized by how many opponents still hold trumps. Last, it hands off to the attack or defense
 * strategy object and may raise the chosen trump to a higher one the player holds. Most chosen
 * cards go through playCardPostFlight before they are returned, and all per-player knowledge is
 * read from the shared TStrategy.instance.playCardPlayerData entry for player.
 */
package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition
import java.util.EnumSet

// Chooses the card a player plays in the current trick.
class TStrategyPlayCard {
    /**
     * Compared with 0 and 1 when the excuse was led: above 0 means someone has already played in
     * this trick, and above 1 means the seat after the leader has played too.
     */
    private var playerIndex = 0                             // player index in pli

    /**
     * Counted from zero: it is compared with numOfCardsInHand - 2 for the second-to-last trick,
     * while round.getTrickCard is passed pli + 1.
     */
    private var pli = 0                                     // pli number

    /**
     * Only one of these two is consulted per call. The choice is made near the end of playCard
     * from joueurType, or from the called partner card in a five-player game.
     */
    private val strategyPlayCardAttack = TStrategyPlayCardAttack()
    private val strategyPlayCardDefense = TStrategyPlayCardDefense()

    /**
     * Taken from the params on each call and passed to commonInit and playCardPostFlight. The
     * player field is what indexes playCardPlayerData.
     */
    private var playerNo = NoPosition.undefined             // player number
    private var player = NoPosition.undefined               // player

    /**
     * Walked to count the opponents who are not yet known to be out of trumps.
     */
    private var allPlayers = ArrayList<NoPosition>()        // all players

    /**
     * Can be moved to the next seat during playCard when the trick was led with the excuse.
     */
    private var entamePlayer = NoPosition.undefined         // player qui a entame
    private var lastPlayer = NoPosition.undefined           // dernier player

    private var winnerPlayer = NoPosition.undefined
    /**
     * Re-read from the round when the excuse led and the next seat has already played.
     */
    private var entameCard = TCard(TCard.Value.undefined)   // carte jouee en premier
    private var winnerCard = TCard(TCard.Value.undefined)

    /**
     * Passed unchanged to whichever strategy object plays the card.
     */
    private var roiAppelePlayer =
        NoPosition.undefined

    /**
     * Indexed by a card's value.value, as in isCardPlayed[TCard.Value.excuse.value].
     */
    private var isCardPlayed = BooleanArray(0)              // cartes jouees

    /**
     * The order matters. commonInit gets the new playerNo before any trick field is read. The
     * special cases (excuse, unfavorable card, trump leads) run before the attack or defense
     * delegate, and the first one that finds a card wins.
     */
    fun playCard(playCardParams: TStrategyPlayCardParams) : TCard {
        playerNo = playCardParams.playerNo
        round = playCardParams.round
        game = playCardParams.game
        commonInit(playerNo, playCardParams.resumePlay, playCardParams.printContext)

        // Cleared at the start of every call on the shared singleton, so a value left by an
        // earlier call does not carry over.
        TStrategy.instance.saveRound = false

        // excuse dans l'avant derniere levee
        if (pli == game.numOfCardsInHand - 2 && (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).hasExcuse &&
            !(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isChelemPossible) {
            // Note: l'excuse ne doit pas operer lors d'un chelem possible
            val excuseCard = playExcuseCard()
            // playExcuseCard may return an undefined card, and then the normal search goes on. A
            // defined excuse is returned directly, without playCardPostFlight.
            if(excuseCard.value != TCard.Value.undefined) {
                return excuseCard
            }
        }

        // si l'entame est l'excuse, l'entame passe au joueur suivant
        if (playerIndex > 0 && entameCard.value == TCard.Value.excuse) {
            // An excuse lead passes the lead to the next seat. If playerIndex is 1, the lead card
            // stays the excuse, because only the excuse is in the trick.
            entamePlayer = NoPosition.nextNoPosition(entamePlayer, game.gameType)
            if (playerIndex > 1) {
                entameCard = round.getTrickCard(entamePlayer, pli + 1)
            }
        }

        // jouer une carte defavorable
        if (playCardParams.unfavorableCard) {
            // The unfavorable card still goes through playCardPostFlight, but with false as its
            // third argument, unlike the trump leads below.
            val unfavorableCard = playUnfavorableCard(playerNo, round, game)
            return playCardPostFlight(playerNo, unfavorableCard, false, round, game)
        }

        // compter les adversaires qui ont encore des atouts
        var numOfPlayerAtoutsMaitres = 0
        var numOfPlayerAtoutsNonMaitres = 0
        var numOfPlayerAtoutsFaibles = 0
        // Counts are nested. Each opponent not flagged isAtoutsEpuises adds one to Maitres. Those
        // with a recorded nePeutPasMonterSurAtout card also add to NonMaitres, and to Faibles when
        // that card ranks trump13 or lower. Before the cap below, Faibles <= NonMaitres <=
        // Maitres.
        for (opponent in allPlayers) {
            if (opponent == player) {
                continue
            }
            if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isAtoutsEpuises[opponent.value]) {
                continue
            }
            numOfPlayerAtoutsMaitres++
            if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).nePeutPasMonterSurAtout[opponent.value].value != TCard.Value.undefined) {
                numOfPlayerAtoutsNonMaitres++
                if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).nePeutPasMonterSurAtout[opponent.value].trumpRank <= TCard.TrumpRank.trump13) {
                    numOfPlayerAtoutsFaibles++
                }
            }
        }

        // pas plus d'adversaires comptes que d'atouts dehors
        if (numOfPlayerAtoutsMaitres > (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors) {
            // Example: three opponents counted but only two trumps outside gives
            // numOfPlayerAtoutsMaitres = 2.
            numOfPlayerAtoutsMaitres = (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors
        }

        // atouts maitres dehors qu'il faut tomber
        var numOfMaitresInTrump : Int
        // Works out how many outside trumps to draw. Example: 7 outside, 2 opponents gives 7 / 2 =
        // 3, remainder 1. The two-opponent rule raises it to 4, and Faibles is added. In defense
        // with two or more opponents it adds 1 more, giving 5 when Faibles is 0. The result is
        // then capped at numOfAtoutsCardsDehors.
        numOfMaitresInTrump = if (numOfPlayerAtoutsMaitres > 0) {
            var numOfAtoutsDehors = (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors
            // The excuse counts as an outstanding trump while it is neither held nor played.
            if (!(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
                // l'excuse est encore dehors
                numOfAtoutsDehors++
            }
            if (round.declarerBid >= TBid.guardWithout) {
                numOfAtoutsDehors--
            }

            // nombre d'atouts dehors par adversaire
            var numOfAtoutsCoupables = numOfAtoutsDehors / numOfPlayerAtoutsMaitres
            if (numOfAtoutsCoupables > 1) {
                // A remainder of 0 or 1 uses the per-count table. A larger remainder means one
                // more master trump must come out.
                if (numOfAtoutsDehors % numOfPlayerAtoutsMaitres <= 1) {
                    when (numOfPlayerAtoutsMaitres) {
                        2 -> {
                            if (numOfAtoutsCoupables >= 3) {
                                numOfAtoutsCoupables++
                            }
                        }
                        3 -> if (numOfAtoutsCoupables >= 2) {
                            numOfAtoutsCoupables++
                        }
                    }
                    if (numOfAtoutsCoupables >= 3) {
                        numOfAtoutsCoupables += numOfPlayerAtoutsFaibles
                    }
                } else {
                    // il faut tomber un atout maitre de plus
                    numOfAtoutsCoupables++
                }
            } else if (numOfPlayerAtoutsMaitres == 3) {
                // Reached with three opponents and a quotient of 0 or 1. Four outside gives 2,
                // five gives 3, and any other count gives 2.
                when (numOfAtoutsDehors) {
                    4 ->
                        numOfAtoutsCoupables = 2
                    5 ->
                        numOfAtoutsCoupables = 3
                    else ->
                        numOfAtoutsCoupables = 2
                }
            } else if (numOfAtoutsDehors % numOfPlayerAtoutsMaitres >= 1 || numOfPlayerAtoutsNonMaitres > 0 && (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).joueurType[player.value] == JoueurType.defense) {
                // Example: 2 opponents and 3 outside gives 3 / 2 = 1 with remainder 1, so 2 must
                // be drawn. A zero remainder adds one only in defense when some opponent cannot
                // overtrump.
                numOfAtoutsCoupables++
            }

            // en defense, un atout de plus a tomber s'il reste au moins deux adversaires
            if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).joueurType[player.value] == JoueurType.defense) {
                if (numOfPlayerAtoutsMaitres >= 2)
                {
                    numOfAtoutsCoupables++
                }
            }

            // je ne peux pas tomber plus d'atouts qu'il n'y a d'atouts en dehors
            if (numOfAtoutsCoupables > (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors) {
                // The cap uses the raw outside count, not the adjusted numOfAtoutsDehors, so the
                // excuse and bid adjustments do not raise it.
                numOfAtoutsCoupables = (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors
            }
            numOfAtoutsCoupables
        } else {
            0
        }

        if (!(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isAdversaireAtoutsEpuises && !(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).adversaireDejaJoue && player == entamePlayer &&
            (!(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isSuiteMaitreEnAtout || numOfPlayerAtoutCards() > (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors || !hasPliGotCard(TCard(TCard.Value.excuse)) && (isCardPlayed[TCard.Value.excuse.value] || (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).hasExcuse))) {

            // Reached only when this player leads, the petit is still out and not held, and
            // opponents still have trumps with none yet played. Beyond that, either there is no
            // master trump run, or the player holds more trumps than are outside, or the excuse is
            // not in this trick and has been played or is held.
            if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isSuiteMaitreEnAtout) {
                if (round.declarerBid >= TBid.guardWithout) {
                    // jouer une carte basse d'une couleur ou je suis court
                    for (suit in TCard.Suit.allColorValues()) {
                        if (isCouleurInterdite(suit)) {
                            continue
                        }
                        // A singleton is led only when its card is a jack or lower. Suits flagged
                        // by isCouleurInterdite are skipped.
                        if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfCardsInCouleur[suit.value] == 1) { // je suis court
                            val plusBasseCouleurCard = playPlusBasseCouleurCard(suit)
                            if (plusBasseCouleurCard.value != TCard.Value.undefined && plusBasseCouleurCard.rank <= TCard.Rank.jack) {
                                return playCardPostFlight(playerNo, plusBasseCouleurCard, true, round, game)
                            }
                        }
                    }
                }

                // jouer ses maitres en atout
                val plusBasAtoutMaitreCard = playPlusBasAtoutMaitreCard()
                // Falls back to the lowest master trump. If that returns undefined, control drops
                // to the general checks after this block.
                if (plusBasAtoutMaitreCard.value != TCard.Value.undefined) {
                    return playCardPostFlight(playerNo, plusBasAtoutMaitreCard, true, round, game)
                }
            } else {
                // un seul adversaire a encore des atouts : un atout maitre de moins a tomber
                if (numOfPlayerAtoutsMaitres == 1) {
                    // With one opponent left and at least as many trumps as are outside, one fewer
                    // master is needed. The inner test keeps the count from going below zero.
                    if (numOfPlayerAtoutCards() >= (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors) {
                        if (numOfMaitresInTrump > 0) {
                            numOfMaitresInTrump--
                        }
                    }
                }

                // ai-je une suite en atout
                if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isMaitreEnAtout
                    && (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfSuiteAtoutsMaitres >= numOfMaitresInTrump
                    && pli < round.numOfCardsInHand - 2 && (numOfPlayerAtoutCards() >= 7
                            || pli >= 3
                            || numOfPlayerAtoutsMaitres == 1)
                ) {
                    // Needs a master trump run at least as long as numOfMaitresInTrump, and a
                    // trick before the last two. It also needs seven or more trumps, or trick
                    // index 3 or later, or a single opponent. Defense then leads its highest
                    // trump, and attack leads its lowest master trump, after the singleton option.
                    if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).joueurType[player.value] == JoueurType.defense) {
                        // jouer mes maitres en atout
                        val plusHautAtoutCard = playPlusHautAtoutCard()
                        if (plusHautAtoutCard.value != TCard.Value.undefined) {
                            return playCardPostFlight(playerNo, plusHautAtoutCard, true, round, game)
                        }
                    } else {
                        if (round.declarerBid >= TBid.guardWithout) {
                            // jouer une carte basse d'une couleur ou je suis court
                            for (suit in TCard.Suit.allColorValues()) {
                                if (isCouleurInterdite(suit)) {
                                    continue
                                }
                                if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfCardsInCouleur[suit.value] == 1) { // je suis court
                                    val plusBasseCouleurCard = playPlusBasseCouleurCard(suit)
                                    if (plusBasseCouleurCard.value != TCard.Value.undefined && plusBasseCouleurCard.rank <= TCard.Rank.jack) {
                                        return playCardPostFlight(playerNo, plusBasseCouleurCard, true, round, game)
                                    }
                                }
                            }
                        }

                        val plusBasAtoutMaitreCard = playPlusBasAtoutMaitreCard()
                        if (plusBasAtoutMaitreCard.value != TCard.Value.undefined) {
                            return playCardPostFlight(playerNo, plusBasAtoutMaitreCard, true, round, game)
                        }
                    }
                }
                // Exactly two trumps outside and three or more held. The saved flag is read by
                // playerNo from playCardPlayerSavedData, not by player from playCardPlayerData.
                if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors == 2 && numOfPlayerAtoutCards() >= 3 &&
                    ((TStrategy.instance.playCardPlayerSavedData[playerNo.value] as TStrategyPlayCardPlayerSavedData).isDefensePetitDone || (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).joueurType[player.value] == JoueurType.attaque)
                ) {
                    // plus que deux atouts dehors
                    if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isMaitreEnAtout) {
                        val plusBasAtoutMaitreCard = playPlusBasAtoutMaitreCard()
                        if (plusBasAtoutMaitreCard.value != TCard.Value.undefined) {
                            return playCardPostFlight(playerNo, plusBasAtoutMaitreCard, true, round, game)
                        }
                    } else {
                        // Without a master trump, the lowest trump is led instead, through
                        // playPlusBasAtoutCard(true).
                        val plusBasAtoutCard = playPlusBasAtoutCard(true)
                        if (plusBasAtoutCard.value != TCard.Value.undefined) {
                            return playCardPostFlight(playerNo, plusBasAtoutCard, true, round, game)
                        }
                    }
                }

                // la defense aide a chasser le petit
                if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).joueurType[player.value] == JoueurType.defense && (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).bChassePetit && player != (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).nChassePetitPlayer && !(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isAtoutsEpuises[(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).nChassePetitPlayer.value]) {
                    // jouer un atout superieur au petit
                    val playPetitCard = playAtoutSuperieurCard(TCard(TCard.Value.trump1))
                    // Defense helps when bChassePetit is set, this player is not
                    // nChassePetitPlayer, and that player is not known to be out of trumps. A
                    // trump above the petit is tried first.
                    if (playPetitCard.value != TCard.Value.undefined) {
                        return playCardPostFlight(playerNo, playPetitCard, false, round, game)
                    }

                    // sinon entamer une couleur, les plus courtes d'abord
                    val suits : Array<TCard.Suit> = TCard.Suit.allColorValues()
                    // The array is sorted once with sorterForSuitByNumOfPlayerCardsInCouleur, and
                    // the three passes below all walk it in that order.
                    suits.sortWith(sorterForSuitByNumOfPlayerCardsInCouleur())
                    for (suit in suits) {
                        // First pass: only suits where playerCoupe is set for this player and
                        // attaqueCoupe is not, leading the lowest card.
                        if (!(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).playerCoupe[suit.value][player.value] ||
                            (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).attaqueCoupe[suit.value]) {
                            continue
                        }
                        val plusBasseCouleurCard = playPlusBasseCouleurCard(suit)
                        if (plusBasseCouleurCard.value != TCard.Value.undefined) {
                            return playCardPostFlight(playerNo, plusBasseCouleurCard, false, round, game)
                        }
                    }
                    // Second pass: every suit with playerCoupe set for this player, whatever
                    // attaqueCoupe says, leading the lowest non-honour card.
                    for (suit in suits) {
                        if (((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).playerCoupe[suit.value][player.value])) {
                            val plusBasseCouleurCard = playPlusBasseCouleurNonHonneurCard(suit)
                            if (plusBasseCouleurCard.value != TCard.Value.undefined) {
                                return playCardPostFlight(playerNo, plusBasseCouleurCard, false, round, game)
                            }
                        }
                    }
                    for (suit in suits) {
                        // Third pass: suits the attacker is not flagged as ruffing and has
                        // followed. Lead the highest card if master in the suit, else the lowest
                        // non-honour card when the taker has not led that suit.
                        if (!(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).attaqueCoupe[suit.value] && (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).attaquantAFournit[suit.value]) {
                            // maitre dans la couleur : jouer la plus haute
                            if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isMaitreDansLaCouleur[suit.value]) {
                                val plusHauteCouleurCard = playPlusHauteCouleurCard(suit)
                                if (plusHauteCouleurCard.value != TCard.Value.undefined) {
                                    return playCardPostFlight(playerNo, plusHauteCouleurCard, false, round, game)
                                }
                            } else if (!(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).couleurEntameeParPreneur[suit.value]) {
                                val plusBasseCouleurNonHonneurCard = playPlusBasseCouleurNonHonneurCard(suit)
                                if (plusBasseCouleurNonHonneurCard.value != TCard.Value.undefined) {
                                    return playCardPostFlight(playerNo, plusBasseCouleurNonHonneurCard, false, round, game)
                                }
                            }
                        }
                    }
                }
            }
        }

        // j'entame et ma suite d'atouts maitres suffit : jouer le plus haut atout
        if (player == entamePlayer && (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfSuiteAtoutsMaitres >= numOfMaitresInTrump && !(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).isAdversaireAtoutsEpuises &&
            numOfPlayerCouleurCardsNonMaitresses(-1) == 0 &&
            (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors > 0 && pli < round.numOfCardsInHand - 2 && (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfAtoutsCardsDehors > 1 && (isCardPlayed[TCard.Value.excuse.value] || !(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).hasExcuse) && (!(TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).hasPetit || isCardPlayed[TCard.Value.trump1.value] || numOfPlayerAtoutCards() >= 3) && (isCardPlayed[TCard.Value.excuse.value] || (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfSuiteAtoutsMaitres >= numOfMaitresInTrump + 1)
        ) {
            // All of these must hold: this player leads, and the master run covers
            // numOfMaitresInTrump. Opponents still hold trumps, and
            // numOfPlayerCouleurCardsNonMaitresses(-1) is 0. More than one trump is outside, and
            // it is before the last two tricks. The excuse is played or not held, and the petit is
            // not held, or is already played, or three or more trumps are held. Finally, the
            // excuse is played or the run is one longer than needed.
            val plusHautAtoutCard = playPlusHautAtoutCard()
            if (plusHautAtoutCard.value != TCard.Value.undefined) {
                return playCardPostFlight(playerNo, plusHautAtoutCard, true, round, game)
            }
        }

        // Filled by the attack or defense strategy. It may then be replaced by a higher held trump
        // before postflight.
        var carteEntame : TCard

        // strategie d'attaque ou de defense
        if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).joueurType[player.value] == JoueurType.attaque || game.gameType == TGameType.players5 && (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).hasCardInCouleur[round.declarerPartnerCard.suit.value][round.declarerPartnerCard.rank.value]) { // partenaire appele
            
            // Attack logic also runs in a five-player game when this player holds the called
            // partner card. Both delegates get the same arguments, including this instance.
            carteEntame = strategyPlayCardAttack.playCard(pli, entamePlayer, lastPlayer, entameCard, winnerPlayer, winnerCard, roiAppelePlayer, playerIndex, this, playCardParams)
        } else {
            
            carteEntame = strategyPlayCardDefense.playCard(pli, entamePlayer, lastPlayer, entameCard, winnerPlayer, winnerCard, roiAppelePlayer, playerIndex, this, playCardParams)
        }

        // aucune carte trouvee
        if (carteEntame.value == TCard.Value.undefined) {
            // An undefined card is returned as-is, without playCardPostFlight.
            return carteEntame
        }

        // monter aux atouts superieurs que je tiens
        if (carteEntame.isTrump && carteEntame.value != TCard.Value.excuse && carteEntame.trumpRank > TCard.TrumpRank.trump1 &&
            (player != entamePlayer || (TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).numOfTimesAtoutEntame[player.value] != 0)) {
            // Only trumps above the petit, other than the excuse, are raised. A leader qualifies
            // only if numOfTimesAtoutEntame for it is non-zero. A defender not seated right after
            // the declarer returns the chosen trump unchanged.
            if (player != entamePlayer) {
                if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).joueurType[player.value] == JoueurType.defense) {
                    val nDoublePlayer = NoPosition.nextNoPosition(round.declarer, game.gameType)
                    if (player != nDoublePlayer) {
                        carteEntame = playCardPostFlight(playerNo, carteEntame, true, round, game)
                        return carteEntame
                    }
                }
                // trump21 has nothing above it, so it is kept.
                if (carteEntame.trumpRank < TCard.TrumpRank.trump21) {
                    // EnumSet iterates in declaration order, the same order > compares by, so
                    // higher ranks are visited from the lowest up. The set is built from the
                    // original rank before the loop changes carteEntame.
                    val biggerTrumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)
                    for (trumpRank in TCard.TrumpRank.allAscendingValuesNoExcuse()) {
                        if (trumpRank > carteEntame.trumpRank) {
                            biggerTrumpRanks.add(trumpRank)
                        }
                    }
                    for (trumpRank in biggerTrumpRanks) {
                        val biggerCarteAtout = TCard(trumpRank)
                        // Example: chose 15 and holds 16, 17, 18, with 19 unplayed and not held,
                        // so 18 is played. A played rank is skipped without stopping. A held rank
                        // that hasChienGotCard also reports is taken, and the climb stops there.
                        if (!isCardPlayed[biggerCarteAtout.value.value]) {          // carte encore non jouee
                            if (hasChienGotCard(biggerCarteAtout) && hasPlayerGotCard(biggerCarteAtout)) {
                                carteEntame = biggerCarteAtout
                                break
                            } else {
                                if (hasPlayerGotCard(biggerCarteAtout)) {
                                    carteEntame = biggerCarteAtout
                                } else {
                                    break
                                }
                            }
                        }
                    }
                }
            } else
            {
                if ((TStrategy.instance.playCardPlayerData[player.value] as TStrategyPlayCardPlayerData).joueurType[player.value] == JoueurType.defense) {
                }
            }
        }

        // Every card that reaches this point goes through playCardPostFlight with true before it
        // is returned.
        carteEntame = playCardPostFlight(playerNo, carteEntame, true, round, game)

        return carteEntame
    }

}
