/*
 * Reads the cards already laid in one trick of the current round and turns them into inferences
 * about every seat's hand, written into the shared records TStrategy.instance.playCardPlayerData
 * and playCardPlayerSavedData of the seat whose view is being updated. actualizeCoupesEtAtouts
 * walks the trick card by card, sorting each into a lead, a trump on a trump lead, a cut, an
 * Excuse, a follow in suit or a discard, and sets flags such as who cuts a suit, who is out of
 * trumps, defensive signals, calls and refusals. After the walk it rebuilds side-wide flags from
 * the per-seat ones. When the viewer defends, it also estimates the declarer's long, cut and
 * singleton suits, and it tracks which defender has a strong hand or trump1 (the Petit). game,
 * allPlayers and isCardPlayed must be filled in before the method runs, and many flags are set
 * here but not cleared, so they build up across calls.
 */
package com.talvemex.android.jeudetarot.TGame

import java.util.EnumSet

/**
 * Keeps no results of its own: each update reads the round through game and its three private
 * fields and writes into the TStrategy singleton's per-player arrays, which are indexed by seat
 * value and by suit, rank or card value.
 */
class TStrategyPlayCard {

    /**
     * Must be assigned before actualizeCoupesEtAtouts runs. gameType switches the five-player
     * rules and the seat rotation, and signaling picks between the fft and oddeven conventions or
     * none; each signal rule below is gated by both.
     */
    lateinit var game: TGame
    /**
     * Seats walked by every per-player scan in the method. With an empty list those scans do
     * nothing, so isAttaqueAtoutsEpuises and isDefenseAtoutsEpuises end up true, because no seat
     * is there to clear them.
     */
    private var allPlayers = ArrayList<TPlayer.NoPosition>()
    /**
     * Seat matched against each card's noPosition in a five-player game to set isDeclarerPartner;
     * in that game bAttaquantAJoue needs both the declarer and this seat to have played before it
     * turns true.
     */
    private var roiAppelePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Indexed by card value (value.value) to tell whether a card has already been played. It
     * starts empty, so it has to be replaced by an array that covers every card value before any
     * update, because every lookup indexes it directly.
     */
    private var isCardPlayed = BooleanArray(0)

    /**
     * Updates the view of seat actualizePlayerIndex from trick trickIndex, reading only the cards
     * before position cardIndex, or the whole trick when cardIndex is -1. Local variables follow
     * the lead card, the current master card and its seat, the seat expected to play last and
     * whether the declarer or the attack has already played, so each card is judged against the
     * cards laid before it in the same trick. The pass afterwards derives trump exhaustion and
     * refines the stored can't-climb cards; for a defending viewer it estimates the declarer's
     * suits. It may return early once the holder of trump1 is pinned down.
     */
    private fun actualizeCoupesEtAtouts(actualizePlayerIndex: Int, trickIndex: Int,
                                        cardIndex: Int) {
        // Seat form of the index, used in comparisons with card seats; the plain index is used
        // directly into joueurType, isAtoutsEpuises and playerHasCard.
        val actualizePlayerPosition = TPlayer.NoPosition.from(actualizePlayerIndex)
        // Per-seat record that takes almost every inference below; its arrays are indexed by seat
        // value, often behind suit value.
        val playerData = TStrategy.instance.playCardPlayerData[actualizePlayerIndex]
        // Record whose conclusions (baieDesCochons, isDefensePetitDone, nPreneurCouleurRestante)
        // are only written while still unset, so a conclusion reached in an earlier call is kept.
        val playerSavedData = TStrategy.instance.playCardPlayerSavedData[actualizePlayerIndex]

        // reset actualizePlayer's signals
        playerData.adversaireACoupe = false
        // Unlike most fields of the record, these describe only the trick read in this call, so
        // they start false each time.
        playerData.pliHasPetit = false
        playerData.hasAttaquePlayedExcuseInPli = false

        // Stays undefined until the first non-Excuse card is reached; being undefined is what
        // sends a card to the lead branch instead of the follow branch, which is why an Excuse
        // lead leaves the next card as the real lead.
        var pliFirstCard = TCard(TCard.Value.undefined)
        // Set after each card's analysis, so while card k is examined it tells whether the
        // declarer played among cards 0 to k-1. After the loop it tells whether the declarer
        // played at all among the cards read, which the shape estimates use to count the
        // declarer's card in the current trick.
        var isDeclarer = false
        // Set only for a seat typed attaque, not attaquePartenaire, playing the Excuse; it stops
        // the declarer's card in this trick from being counted as a follow in the shape estimates.
        var isAttaqueExcusePlayed = false

        // A trickIndex past the stored tricks skips the card walk; the pass below still runs on
        // what earlier calls gathered, with isDeclarer false and pliFirstCard undefined.
        if (trickIndex < round.tricks.size) {
            // Seat that plays just before the declarer; a defender in that seat making a false
            // honour claim does not raise signalDefenseAnomalie.
            val prevPlayer = TPlayer.NoPosition.prevNoPosition(
                    round.declarer, game.gameType)
            // Seat that made the real lead and seat expected to play last in the trick; the last
            // seat is the one before the leader, moved back once more when the Excuse opened the
            // trick.
            var pliFirstNoPosition = TPlayer.NoPosition.undefined
            var pliLastNoPosition = TPlayer.NoPosition.undefined
            // Card currently winning the trick and its seat, replaced whenever a card beats it;
            // many rules look at the owner's joueurType to tell whether the defense or the attack
            // is winning at that point.
            var pliMaitreCard = TCard(TCard.Value.undefined)
            var pliMaitreNoPosition = TPlayer.NoPosition.undefined
            // First defense trump of trump2 or above seen in this trick, the baseline for the
            // rising-trump test further down.
            var prevDefenseCardPlayed = TCard(TCard.Value.undefined)
            // Position of the card inside the trick, counting an Excuse, so it lines up with
            // cardIndex and with the numOfPlayers - 1 test for the last card.
            var playedCardIndex = 0
            // Running sum of scorePoints of the non-Excuse cards read so far in this trick.
            var pliMaxScore = 0
            // Set when the Excuse opened the trick, so the real lead that follows shifts the
            // expected last seat back by one more place.
            var bExcuseEntamee = false
            // Turns true once a suit card ranked above jack is in the trick; it is copied for the
            // suit when the attack plays the Excuse on a suit lead.
            var bCouleurAvecPoints = false
            // isDeclarerPartner marks that the called seat has played (five players only).
            // bAttaquantAJoue means the attack side has played: the declarer alone, or with five
            // players both declarer and partner. Both are updated after a card is analysed, so
            // they describe earlier cards only.
            var isDeclarerPartner = false
            var bAttaquantAJoue = false

            // Cards are read in the order they were laid, the order the master, last-seat and
            // has-played tracking depends on.
            for (playedCard in round.tricks[trickIndex].cards) {
                // An undefined card is an empty slot in an unfinished trick. With cardIndex of 0
                // or more the walk stops before that position: for example cardIndex 2 reads cards
                // 0 and 1 only, so the trick is seen as it stood before the third card.
                if (playedCard.value == TCard.Value.undefined
                        || cardIndex != -1 && playedCardIndex >= cardIndex) {
                    break
                }

                val noPosition = playedCard.noPosition

                if (playedCard.value != TCard.Value.excuse) {
                    // The Excuse is left out of the sum, so pliMaxScore counts only cards that can
                    // be won in the trick.
                    pliMaxScore = pliMaxScore + playedCard.scorePoints
                }

                // Notes, in the viewer's record, that this seat held this card; later tests such
                // as the honour checks read it by seat then card value.
                playerData.playerHasCard[noPosition.value][playedCard.value.value] = true

                // à 5 joueurs, la carte appelée désigne le partenaire du preneur
                if (game.gameType == TGameType.players5
                        && playedCard.value == round.declarerPartnerCard.value
                        && noPosition != round.declarer
                        && playerData.joueurType[noPosition.value] == JoueurType.defense) {
                    // In a five-player game the seat that plays the called card is retyped from
                    // defense to attaquePartenaire, after which every rule keyed on defense treats
                    // it as attack; the declarer playing the called card himself changes nothing.
                    playerData.joueurType[noPosition.value] = JoueurType.attaquePartenaire
                }

                // trump1 only raises pliHasPetit at this point; as a trump it still passes through
                // the trump-follow and cut rules below.
                if (playedCard.value == TCard.Value.trump1) {
                    // signale player avec petit
                    playerData.pliHasPetit = true
                } else if (playedCard.value == TCard.Value.excuse) {
                    // Only joueurType attaque counts, so a five-player partner's Excuse does not
                    // set isAttaqueExcusePlayed.
                    if (playerData.joueurType[noPosition.value] == JoueurType.attaque) {
                        isAttaqueExcusePlayed = true
                    }
                } else {
                    // A suit king laid after the lead by another seat. The lead card itself cannot
                    // qualify: pliFirstNoPosition is still undefined while the lead is examined
                    // and is only set further down in the same iteration.
                    if (!isAtoutCard(playedCard)) {
                        if (playedCard.value != TCard.Value.excuse && playedCard.rank == TCard.Rank.king
                                && pliFirstNoPosition != TPlayer.NoPosition.undefined
                                && noPosition != pliFirstNoPosition
                                && pliFirstCard.value != TCard.Value.undefined) {
                            // An attacker's king is counted whatever was led; a defender's king
                            // only when trump was led or the king follows the led suit, so a
                            // defender's king discarded on another suit is ignored.
                            if (playerData.joueurType[noPosition.value] == JoueurType.attaque) {
                                // Attaquant pose un Roi sans avoir entamé la couleur
                                TStrategy.instance.bDefenseCouleurPoseRoiAttaquantNonEntame[playedCard.suit.value] = true
                            } else if (isAtoutCard(pliFirstCard) || playedCard.suit == pliFirstCard.suit) {
                                // Défenseur pose un Roi sans avoir entamé la couleur
                                TStrategy.instance.bDefenseCouleurPoseRoiDefenseurNonEntame[playedCard.suit.value] = true
                            }
                        }
                    }

                    // Cavalier, queen and king count as point cards for bCouleurAvecPoints; trumps
                    // and the Excuse never set it.
                    if (!isAtoutCard(playedCard) && playedCard.value != TCard.Value.excuse
                            && playedCard.rank > TCard.Rank.jack) {
                        // carte de couleur avec points dans le pli
                        bCouleurAvecPoints = true
                    }
                }

                // Rising-trump test for the defense: the first defense trump of at least trump2 in
                // this trick is the baseline, and a later defense trump whose trumpRank value is
                // at least 3 higher sets demandeDefensePetit and keeps that card. Example:
                // baseline value v, a later card of value v+3 sets it, v+2 does not. Once set, the
                // stored card is not replaced by later tricks.
                if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                    if (playedCard.isTrump && playedCard.trumpRank >= TCard.TrumpRank.trump2) {
                        if (prevDefenseCardPlayed.value == TCard.Value.undefined) {
                            // premier atout joué par la défense
                            prevDefenseCardPlayed = TCard(playedCard.value)
                        } else if (!playerData.demandeDefensePetit
                                && playedCard.trumpRank > prevDefenseCardPlayed.trumpRank
                                && playedCard.trumpRank.value - prevDefenseCardPlayed.trumpRank.value >= 3) {
                            // jeu montant de la défense à l'atout (au moins 3 rangs d'écart)
                            playerData.demandeDefensePetit = true
                            playerData.demandeDefensePetitAtoutCard = TCard(playedCard.value)
                        }
                    }
                } else if (playedCard.value == TCard.Value.excuse) {
                    // Excuse from a seat not typed defense (attaque or attaquePartenaire); a
                    // defender's Excuse is not flagged here.
                    playerData.hasAttaquePlayedExcuseInPli = true
                }

                // With a real lead known, this card is a follow and is judged against the lead and
                // the current master; otherwise the lead branch further down handles it.
                if (pliFirstCard.value != TCard.Value.undefined) {
                    // Trump lead: the branches below handle a trump follow, an Excuse and a
                    // non-trump card, each updating the follower's trump inferences.
                    if (pliFirstCard.isTrump && pliFirstCard.value != TCard.Value.excuse) {
                        // atout entamé
                        if (playedCard.isTrump) {
                            if (playedCard.value != TCard.Value.excuse) {
                                // Descending-trump signal. The first time a defender follows a
                                // trump lead, across all calls, its card is kept, with the master
                                // trump it beat when it overtrumped. On a later trump follow the
                                // signal is raised if the new card is lower than that first card
                                // and above the beaten master, if any. Example: first follow A
                                // over master M; a later B with M < B < A raises it. Otherwise,
                                // also once raised, bDefenseurPossibleAyantLePetit is cleared.
                                if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                    if (playerData.signalDefenseAtoutDescendant1erTourCard[noPosition.value].value
                                            == TCard.Value.undefined) {
                                        playerData.signalDefenseAtoutDescendant1erTourCard[noPosition.value] = TCard(playedCard.value)
                                        if (pliMaitreCard.isTrump && pliMaitreCard.value != TCard.Value.excuse
                                                && playedCard.trumpRank > pliMaitreCard.trumpRank) {
                                            playerData.signalDefenseAtoutDescendant1erTourWinnerCard[noPosition.value] = pliMaitreCard
                                        } else {
                                            playerData.signalDefenseAtoutDescendant1erTourWinnerCard[noPosition.value] = TCard(TCard.Value.undefined)
                                        }
                                    } else {
                                        if (playerData.signalDefenseAtoutDescendant2emeTourCard[noPosition.value].value
                                                == TCard.Value.undefined) {
                                            playerData.signalDefenseAtoutDescendant2emeTourCard[noPosition.value] = TCard(playedCard.value)
                                        }
                                        if (!playerData.signalDefenseAtoutDescendant[noPosition.value]
                                                && playedCard.trumpRank < playerData.signalDefenseAtoutDescendant1erTourCard[noPosition.value].trumpRank
                                                && (playerData.signalDefenseAtoutDescendant1erTourWinnerCard[noPosition.value].value == TCard.Value.undefined
                                                || playedCard.trumpRank > playerData.signalDefenseAtoutDescendant1erTourWinnerCard[noPosition.value].trumpRank)) {
                                            playerData.signalDefenseAtoutDescendant[noPosition.value] = true
                                            // A defender with no refusal on trump play yet gets
                                            // surFourniture; any other existing status is kept.
                                            if (playerData.signalDefenseRefusJeuAtout[noPosition.value].value == TStrategyRefus.Value.sans) {
                                                playerData.signalDefenseRefusJeuAtout[noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surFourniture)
                                            }
                                        } else {
                                            playerData.bDefenseurPossibleAyantLePetit[noPosition.value] = false
                                        }
                                    }
                                }

                                // The follower stayed under the master trump.
                                // nePeutPasMonterSurAtout keeps the lowest master this seat has
                                // failed to beat, so it only moves down: stored master of rank r,
                                // then staying under a master r2 < r replaces it with r2.
                                if (playedCard.trumpRank < pliMaitreCard.trumpRank) {
                                    // ne peut pas monter sur l'atout maître du pli
                                    if (playerData.nePeutPasMonterSurAtout[noPosition.value].value == TCard.Value.undefined
                                            || pliMaitreCard.trumpRank < playerData.nePeutPasMonterSurAtout[noPosition.value].trumpRank) {
                                        playerData.nePeutPasMonterSurAtout[noPosition.value] = pliMaitreCard
                                        // isDefensePetitPlayerDone is set when the master is a
                                        // defender's, or when a non-defender is master, this seat
                                        // is not last and isAtoutCardMaitre reports false for that
                                        // master.
                                        if (playerData.joueurType[pliMaitreNoPosition.value] != JoueurType.defense) {
                                            if (noPosition != pliLastNoPosition && !isAtoutCardMaitre(pliMaitreCard)) {
                                                playerData.isDefensePetitPlayerDone[noPosition.value] = true
                                            }
                                        } else {
                                            playerData.isDefensePetitPlayerDone[noPosition.value] = true
                                        }
                                    }

                                    // cPlusPetitAtoutProbable: the first underplay stores the
                                    // card, a lower underplay later clears it to undefined, an
                                    // equal or higher one replaces it. Example: underplays of rank
                                    // b then a with a < b leave it undefined; a then b leave b.
                                    if (playerData.cPlusPetitAtoutProbable[noPosition.value].value == TCard.Value.undefined) {
                                        playerData.cPlusPetitAtoutProbable[noPosition.value] = TCard(playedCard.value)
                                    } else if (playedCard.trumpRank < playerData.cPlusPetitAtoutProbable[noPosition.value].trumpRank) {
                                        playerData.cPlusPetitAtoutProbable[noPosition.value] = TCard(TCard.Value.undefined)
                                    } else {
                                        playerData.cPlusPetitAtoutProbable[noPosition.value] = TCard(playedCard.value)
                                    }

                                    // Set when the defense led trump, the attack has already
                                    // played and wins, and a defender playing last stays under
                                    // that attack master.
                                    if (noPosition == pliLastNoPosition
                                            && playerData.joueurType[pliFirstNoPosition.value] == JoueurType.defense
                                            && bAttaquantAJoue
                                            && playerData.joueurType[noPosition.value] == JoueurType.defense
                                            && playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.attaque) {
                                        playerData.preneurABloqueSurJeuAtout = true
                                    }

                                    // trump1 laid under a master not held by the defense: if this
                                    // seat plays last it is taken to be out of trumps, and a
                                    // surFourniture refusal on trump is upgraded to surEntame.
                                    if (playedCard.value == TCard.Value.trump1
                                            && playerData.joueurType[pliMaitreNoPosition.value] != JoueurType.defense) {
                                        if (noPosition == pliLastNoPosition) {
                                            playerData.isAtoutsEpuises[noPosition.value] = true
                                            if (playerData.signalDefenseRefusJeuAtout[noPosition.value].value
                                                    == TStrategyRefus.Value.surFourniture) {
                                                playerData.signalDefenseRefusJeuAtout[noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                                            }
                                        } else {
                                            for (player in allPlayers) {
                                                if (player == noPosition) {
                                                    continue
                                                }
                                                playerData.joueurType[player.value] == JoueurType.defense
                                            }
                                        }
                                    }
                                } else {
                                    // A trump that beats the master takes the trick.
                                    pliMaitreCard = TCard(playedCard.value)
                                    pliMaitreNoPosition = noPosition
                                }
                            } else {
                                // Excuse sur entame atout
                                when (game.signaling) {
                                    TSignaling.none -> {
                                    }
                                    TSignaling.fft, TSignaling.oddeven -> {
                                        // Excuse on a trump lead: under fft or oddeven, outside
                                        // five-player games, a defender doing this while
                                        // numOfPlisAtout is still 0 raises
                                        // signalDefenseArretAtoutImperatif.
                                        if (game.gameType != TGameType.players5
                                                && playerData.numOfPlisAtout == 0
                                                && playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                            playerData.signalDefenseArretAtoutImperatif = true
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }
                        } else {
                            // défausse sur entame atout : le joueur n'a plus d'atout
                            playerData.isAtoutsEpuises[noPosition.value] = true
                            // Not following the trump lead means the seat holds no trump, so it is
                            // marked out of trumps; a surFourniture refusal on trump becomes
                            // surEntame, other statuses stay.
                            if (playerData.signalDefenseRefusJeuAtout[noPosition.value].value
                                    == TStrategyRefus.Value.surFourniture) {
                                playerData.signalDefenseRefusJeuAtout[noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                            }
                            // Without trumps the seat cannot hold trump1, so it leaves the list of
                            // possible holders counted at the end of the method.
                            playerData.bDefenseurPossibleAyantLePetit[noPosition.value] = false
                            // An attacker's discard sets attaquantAFournit for the discarded suit,
                            // which the shape estimates read as having played that suit.
                            if (playerData.joueurType[noPosition.value] == JoueurType.attaque) {
                                playerData.attaquantAFournit[playedCard.suit.value] = true
                            }

                            if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                // A defender discarding a cavalier or higher is read as a call in
                                // that suit: defausseSurMaitre when a defender holds the master
                                // and either getAtoutSuperieurCard finds no higher trump or the
                                // attack has already played, defausseSurNonMaitre otherwise. A new
                                // call gets a stamp one above wLastPlayerDemandeDateTime, which is
                                // then bumped: counter 4 gives stamp 5 and counter 5. Repeating
                                // the same call keeps its old stamp.
                                if (playedCard.rank >= TCard.Rank.cavalier) {
                                    playerData.defenseCouleurDefaussee[playedCard.suit.value][noPosition.value] = true
                                    if (playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.defense
                                            && (getAtoutSuperieurCard(pliMaitreCard).value == TCard.Value.undefined
                                            || bAttaquantAJoue)) {
                                        if (playerData.nPlayerDemande[playedCard.suit.value][noPosition.value].value
                                                != TStrategyAppel.Value.defausseSurMaitre) {
                                            playerData.nPlayerDemande[playedCard.suit.value][noPosition.value] =
                                                    TStrategyAppel(TStrategyAppel.Value.defausseSurMaitre)
                                            playerData.nPlayerDemande[playedCard.suit.value][noPosition.value].dateTime =
                                                    playerData.wLastPlayerDemandeDateTime + 1
                                            playerData.wLastPlayerDemandeDateTime = playerData.wLastPlayerDemandeDateTime + 1
                                        }
                                    } else if (playerData.nPlayerDemande[playedCard.suit.value][noPosition.value].value
                                            != TStrategyAppel.Value.defausseSurNonMaitre) {
                                        playerData.nPlayerDemande[playedCard.suit.value][noPosition.value] =
                                                TStrategyAppel(TStrategyAppel.Value.defausseSurNonMaitre)
                                        playerData.nPlayerDemande[playedCard.suit.value][noPosition.value].dateTime =
                                                playerData.wLastPlayerDemandeDateTime + 1
                                        playerData.wLastPlayerDemandeDateTime = playerData.wLastPlayerDemandeDateTime + 1
                                    }
                                }

                                // A king discarded while a defender holds the trick sets
                                // signalDefenseRoi for that suit.
                                if (playedCard.rank == TCard.Rank.king
                                        && playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.defense) {
                                    playerData.signalDefenseRoi[playedCard.suit.value] = true
                                }
                            }

                            // Only the first low discard (ten or below) per suit and defender is
                            // kept. Under oddeven, outside five players, an odd rank value also
                            // asks lavinthalCouleur for a suit in which this defender is credited
                            // with a major honour and the king; an undefined answer credits
                            // nothing.
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && playedCard.rank <= TCard.Rank.ten
                                    && playerData.defenseDefausse1ereCarteBasseCard[playedCard.suit.value][noPosition.value].value
                                    == TCard.Value.undefined) {
                                playerData.defenseDefausse1ereCarteBasseCard[playedCard.suit.value][noPosition.value] = TCard(playedCard.value)
                                when (game.signaling) {
                                    TSignaling.none, TSignaling.fft -> {
                                    }
                                    TSignaling.oddeven -> {
                                        if (game.gameType != TGameType.players5 && playedCard.rank.value % 2 != 0) {
                                            val lavinthalSuit = lavinthalCouleur(playedCard.suit)
                                            if (lavinthalSuit != TCard.Suit.undefined) {
                                                playerData.signalDefenseAnnonceHonneurMajeur[lavinthalSuit.value][noPosition.value] = true
                                                playerData.signalDefenseAnnonceRoi[lavinthalSuit.value][noPosition.value] = true
                                            }
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }

                            // A low discard by a defender onto a defense trick, once the attack is
                            // believed out of trumps, is recorded as
                            // bPlayerRefusAttaqueAtoutsEpuises for the discarded suit.
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && playerData.isAttaqueAtoutsEpuises
                                    && playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.defense
                                    && playedCard.rank <= TCard.Rank.ten) {
                                playerData.bPlayerRefusAttaqueAtoutsEpuises[playedCard.suit.value][noPosition.value] = true
                            }
                        }
                    } else if (!pliFirstCard.isTrump) {
                        // couleur entamée
                        val suit = pliFirstCard.suit
                        // Trump on a suit lead, a cut; the Excuse is excluded here and handled in
                        // its own branch below.
                        if (playedCard.isTrump && playedCard.value != TCard.Value.excuse) {
                            // coupe
                            playerData.playerCoupe[suit.value][noPosition.value] = true
                            // The cut is kept per seat in playerCoupe and per side in defenseCoupe
                            // or attaqueCoupe; the partner checks later in the walk read
                            // playerCoupe.
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                playerData.defenseCoupe[suit.value] = true
                            } else {
                                playerData.attaqueCoupe[suit.value] = true
                            }

                            // -1 means this seat has not cut the suit yet. Its first cut stores
                            // the trick index; the side value packs trick and position as
                            // trickIndex * 256 + playedCardIndex, so one integer orders cuts
                            // across tricks. Example: trick 3, third card (index 2) gives 770.
                            // Later tests pack the current card the same way to tell whether it
                            // comes after the attack's first cut. The side value holds the latest
                            // first cut by any seat of that side.
                            if (playerData.playerFirstTimeCoupePli[suit.value][noPosition.value] == -1) {
                                playerData.playerFirstTimeCoupePli[suit.value][noPosition.value] = trickIndex
                                if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                    playerData.defenseFirstTimeCoupePli[suit.value] = trickIndex * 256 + playedCardIndex
                                } else {
                                    playerData.attaqueFirstTimeCoupePli[suit.value] = trickIndex * 256 + playedCardIndex
                                }
                            }

                            // A defender's cut is a trump play, so the same descending-trump
                            // signal used on trump leads is followed. Here the refusals are only
                            // written while isDefensePetitPlayerDone is false for this seat, and
                            // the led suit also gets a surEntame refusal stamped with the current
                            // wLastPlayerRefusDateTime before the counter is bumped.
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                if (playerData.signalDefenseAtoutDescendant1erTourCard[noPosition.value].value
                                        == TCard.Value.undefined) {
                                    playerData.signalDefenseAtoutDescendant1erTourCard[noPosition.value] = TCard(playedCard.value)
                                    if (pliMaitreCard.isTrump && pliMaitreCard.value != TCard.Value.excuse
                                            && playedCard.trumpRank > pliMaitreCard.trumpRank) {
                                        playerData.signalDefenseAtoutDescendant1erTourWinnerCard[noPosition.value] = TCard(pliMaitreCard.value)
                                    } else {
                                        playerData.signalDefenseAtoutDescendant1erTourWinnerCard[noPosition.value] = TCard(TCard.Value.undefined)
                                    }
                                } else {
                                    if (playerData.signalDefenseAtoutDescendant2emeTourCard[noPosition.value].value
                                            == TCard.Value.undefined) {
                                        playerData.signalDefenseAtoutDescendant2emeTourCard[noPosition.value] = TCard(playedCard.value)
                                    }
                                    if (!playerData.signalDefenseAtoutDescendant[noPosition.value]
                                            && playedCard.trumpRank < playerData.signalDefenseAtoutDescendant1erTourCard[noPosition.value].trumpRank
                                            && (playerData.signalDefenseAtoutDescendant1erTourWinnerCard[noPosition.value].value == TCard.Value.undefined
                                            || playedCard.trumpRank > playerData.signalDefenseAtoutDescendant1erTourWinnerCard[noPosition.value].trumpRank)) {
                                        playerData.signalDefenseAtoutDescendant[noPosition.value] = true
                                        if (!playerData.isDefensePetitPlayerDone[noPosition.value]) {
                                            if (playerData.signalDefenseRefusJeuAtout[noPosition.value].value == TStrategyRefus.Value.sans) {
                                                playerData.signalDefenseRefusJeuAtout[noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surFourniture)
                                            }
                                            if (playerData.nPlayerRefus[suit.value][noPosition.value].value != TStrategyRefus.Value.surEntame) {
                                                playerData.nPlayerRefus[suit.value][noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                                                playerData.nPlayerRefus[suit.value][noPosition.value].dateTime = playerData.wLastPlayerRefusDateTime
                                                playerData.wLastPlayerRefusDateTime = playerData.wLastPlayerRefusDateTime + 1
                                            }
                                        }
                                    } else {
                                        playerData.bDefenseurPossibleAyantLePetit[noPosition.value] = false
                                    }
                                }
                            } else if (!pliMaitreCard.isTrump || pliMaitreCard.value == TCard.Value.excuse) {
                                // Cut by a non-defender while no trump is winning. Playing trump1
                                // on such a cut while nNumOfTimesPreneurACoupe is 0 and the trick
                                // index is below 8 sets bPreneurAJoueLePetitRapidement.
                                if (playedCard.value == TCard.Value.trump1
                                        && playerData.nNumOfTimePreneurACoupe == 0 && trickIndex < 8) {
                                    playerData.bPreneurAJoueLePetitRapidement = true
                                }
                                // preneurACoupeSansAssurerPlusHautAtout keeps the highest trump
                                // used for such a cut: from the last seat it is always compared;
                                // from an earlier seat only in the suit's first trick, when no
                                // defender has cut the suit and pliMaxScore equals five times the
                                // cards read so far. Example: as the third card (index 2) the sum
                                // must be 15.
                                if (noPosition == pliLastNoPosition) {
                                    if (playerData.preneurACoupeSansAssurerPlusHautAtout.value == TCard.Value.undefined
                                            || playedCard.trumpRank > playerData.preneurACoupeSansAssurerPlusHautAtout.trumpRank) {
                                        playerData.preneurACoupeSansAssurerPlusHautAtout = TCard(playedCard.value)
                                    }
                                } else if (playerData.numOfPlisInCouleur[suit.value] < 1) {
                                    if (pliMaxScore == (playedCardIndex + 1) * 5
                                            && !playerData.defenseCoupe[suit.value]
                                            && (playerData.preneurACoupeSansAssurerPlusHautAtout.value == TCard.Value.undefined
                                            || playedCard.trumpRank > playerData.preneurACoupeSansAssurerPlusHautAtout.trumpRank)) {
                                        playerData.preneurACoupeSansAssurerPlusHautAtout = TCard(playedCard.value)
                                    }
                                }
                            }

                            // Master update on a cut. Under a winning trump it is an undercut and
                            // feeds the same nePeutPasMonterSurAtout and cPlusPetitAtoutProbable
                            // rules as on a trump lead; otherwise the trump takes the trick.
                            if (pliMaitreCard.isTrump && pliMaitreCard.value != TCard.Value.excuse) {
                                if (playedCard.trumpRank < pliMaitreCard.trumpRank) {
                                    // sous-coupe
                                    if (playerData.nePeutPasMonterSurAtout[noPosition.value].value == TCard.Value.undefined
                                            || pliMaitreCard.trumpRank < playerData.nePeutPasMonterSurAtout[noPosition.value].trumpRank) {
                                        playerData.nePeutPasMonterSurAtout[noPosition.value] = pliMaitreCard
                                        // Only a defender's master marks isDefensePetitPlayerDone
                                        // on an undercut; an attack master does not.
                                        if (playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.defense) {
                                            playerData.isDefensePetitPlayerDone[noPosition.value] = true
                                        }
                                    }

                                    if (playerData.cPlusPetitAtoutProbable[noPosition.value].value == TCard.Value.undefined) {
                                        playerData.cPlusPetitAtoutProbable[noPosition.value] = TCard(playedCard.value)
                                    } else if (playedCard.trumpRank < playerData.cPlusPetitAtoutProbable[noPosition.value].trumpRank) {
                                        playerData.cPlusPetitAtoutProbable[noPosition.value] = TCard(TCard.Value.undefined)
                                    } else {
                                        playerData.cPlusPetitAtoutProbable[noPosition.value] = TCard(playedCard.value)
                                    }
                                } else {
                                    pliMaitreCard = TCard(playedCard.value)
                                    pliMaitreNoPosition = noPosition
                                }
                            } else {
                                // First trump on this suit trick. When the declarer played earlier
                                // in the trick, a defender cutting here gets
                                // isDefensePetitPlayerDone.
                                pliMaitreCard = TCard(playedCard.value)
                                if (isDeclarer && playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                    playerData.isDefensePetitPlayerDone[noPosition.value] = true
                                }
                                pliMaitreNoPosition = noPosition
                            }

                            // Side flags for the cut. isAttaquantCoupe is set for the suit's first
                            // trick, or its second when the attack has not followed it.
                            // adversaireCoupe and adversaireACoupe are set only when the cutter
                            // sits on the side opposite the viewer.
                            if (playerData.joueurType[noPosition.value] != JoueurType.defense) {
                                playerData.attaqueCoupe[suit.value] = true
                                if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                    playerData.isAttaquantCoupe[suit.value] = true
                                } else if (playerData.numOfPlisInCouleur[suit.value] == 1
                                        && !playerData.attaquantAFournit[suit.value]) {
                                    playerData.isAttaquantCoupe[suit.value] = true
                                }
                                if (playerData.joueurType[actualizePlayerIndex] == JoueurType.defense) {
                                    playerData.adversaireCoupe[suit.value] = true
                                    playerData.adversaireACoupe = true
                                }
                            } else {
                                playerData.defenseCoupe[suit.value] = true
                                if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                    playerData.isDefenseurCoupe[suit.value] = true
                                }
                                if (playerData.joueurType[actualizePlayerIndex] != JoueurType.defense) {
                                    playerData.adversaireCoupe[suit.value] = true
                                    playerData.adversaireACoupe = true
                                }
                                // A defender's cut ends its follow-signal sequence in the suit:
                                // the stored card for the leader's side is cleared to undefined.
                                if (playerData.joueurType[pliFirstNoPosition.value] != JoueurType.defense) {
                                    playerData.defenseFournitureCardSurJeuAttaquant[suit.value][noPosition.value] = TCard(TCard.Value.undefined)
                                } else {
                                    playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value] = TCard(TCard.Value.undefined)
                                }
                            }
                        } else if (playedCard.value == TCard.Value.excuse) {
                            // Excuse sur entame couleur
                            if (playerData.joueurType[noPosition.value] == JoueurType.attaque
                                    && !isAtoutCard(pliMaitreCard) && pliMaitreCard.rank >= TCard.Rank.cavalier) {
                                // An attacker's Excuse while a suit card of cavalier or higher
                                // wins sets preneurAJoueExcuseSurHonneur for the suit.
                                playerData.preneurAJoueExcuseSurHonneur[suit.value] = true
                            }

                            // A defender's Excuse on an attack suit lead, before the last six
                            // tricks, under fft or oddeven outside five players, is read by how
                            // often the leader had led this suit: the first time it stands for a
                            // ten, kept as both fourniture card and first-round descending card;
                            // the second time it raises the descending signal with this trick
                            // index; later it closes the sequence.
                            if (playerData.joueurType[pliFirstNoPosition.value] != JoueurType.defense) {
                                when (game.signaling) {
                                    TSignaling.none -> {
                                    }
                                    TSignaling.fft, TSignaling.oddeven -> {
                                        if (game.gameType != TGameType.players5
                                                && playerData.joueurType[noPosition.value] == JoueurType.defense
                                                && trickIndex < round.numOfCardsInHand - 6) {
                                            if (playerData.numOfTimesCouleurEntamee[suit.value][pliFirstNoPosition.value] == 0) {
                                                playerData.defenseFournitureCardSurJeuAttaquant[suit.value][noPosition.value] = TCard(suit, TCard.Rank.ten)
                                                playerData.signalDefenseSurJeuAttaquantDescendant1erTourCard[suit.value][noPosition.value] = TCard(suit, TCard.Rank.ten)
                                            } else if (playerData.numOfTimesCouleurEntamee[suit.value][pliFirstNoPosition.value] == 1) {
                                                playerData.signalDefenseSurJeuAttaquantDescendant[suit.value][noPosition.value] = true
                                                playerData.signalDefenseSurJeuAttaquantDescendantPli[suit.value][noPosition.value] = trickIndex
                                            } else {
                                                playerData.defenseFournitureCardSurJeuAttaquantDone[suit.value][noPosition.value] = true
                                            }
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }

                            // Stores, for the suit, whether point cards were already in the trick
                            // when the attack played the Excuse; the singleton estimates drop such
                            // a suit after one follow.
                            if (playerData.joueurType[noPosition.value] != JoueurType.defense) {
                                playerData.attaqueSExcuseSurCouleurAvecPoints[suit.value] = bCouleurAvecPoints
                            }

                            // A defender other than the viewer plays the Excuse on a suit lead.
                            // The walk below visits seats after it up to the last seat, at most
                            // numOfPlayers steps, looking for a defender already known to cut the
                            // suit.
                            if (noPosition != actualizePlayerPosition
                                    && playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                // un partenaire défenseur jouant après a-t-il déjà coupé la couleur ?
                                var bPartenaireACoupe = false
                                if (noPosition != pliLastNoPosition) {
                                    var nextPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
                                    for (index in 0 until round.numOfPlayers) {
                                        if (playerData.joueurType[nextPosition.value] == JoueurType.defense
                                                && nextPosition != noPosition
                                                && playerData.playerCoupe[suit.value][nextPosition.value]) {
                                            bPartenaireACoupe = true
                                            break
                                        }
                                        if (nextPosition == pliLastNoPosition) {
                                            break
                                        }
                                        nextPosition = TPlayer.NoPosition.nextNoPosition(nextPosition, game.gameType)
                                    }
                                }

                                // The Excuse counts as a surFourniture refusal of the suit when
                                // the attack has cut it and either the attack has not played yet
                                // or no later partner cuts; or when an attack suit card wins that
                                // isCouleurCardMaitre reports as master, or any attack suit card
                                // if this seat is last. The stamp is the counter before it is
                                // bumped.
                                if (playerData.attaqueCoupe[suit.value] && (!bAttaquantAJoue || !bPartenaireACoupe)) {
                                    if (playerData.nPlayerRefus[suit.value][noPosition.value].value != TStrategyRefus.Value.surFourniture) {
                                        playerData.nPlayerRefus[suit.value][noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surFourniture)
                                        playerData.nPlayerRefus[suit.value][noPosition.value].dateTime = playerData.wLastPlayerRefusDateTime
                                        playerData.wLastPlayerRefusDateTime = playerData.wLastPlayerRefusDateTime + 1
                                    }
                                } else if (playerData.joueurType[pliMaitreNoPosition.value] != JoueurType.defense
                                        && !isAtoutCard(pliMaitreCard)
                                        && (isCouleurCardMaitre(pliMaitreCard) || noPosition == pliLastNoPosition)
                                        && playerData.nPlayerRefus[suit.value][noPosition.value].value != TStrategyRefus.Value.surFourniture) {
                                    playerData.nPlayerRefus[suit.value][noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surFourniture)
                                    playerData.nPlayerRefus[suit.value][noPosition.value].dateTime = playerData.wLastPlayerRefusDateTime
                                    playerData.wLastPlayerRefusDateTime = playerData.wLastPlayerRefusDateTime + 1
                                }
                            }
                        } else {
                            // Marks the suit of the card actually laid: the led suit when
                            // following, another suit when discarding.
                            if (playerData.joueurType[noPosition.value] == JoueurType.attaque) {
                                playerData.attaquantAFournit[playedCard.suit.value] = true
                            }

                            // Following suit moves the master only while no trump is winning; a
                            // higher rank takes the trick.
                            if (playedCard.suit == suit) {
                                // fourniture dans la couleur entamée
                                playerData.lastPlayedCardInCouleur[suit.value][noPosition.value] = TCard(playedCard.value)
                                if (!pliMaitreCard.isTrump && playedCard.rank > pliMaitreCard.rank) {
                                    pliMaitreCard = TCard(playedCard.value)
                                    pliMaitreNoPosition = noPosition
                                }

                                // When the attack wins in suit and getNumOfCouleurSuperieurCards
                                // finds nothing above its card, the highest rank a defender gives
                                // is kept for the first trick and, while the defense has not cut
                                // the suit, for the second.
                                if (playerData.joueurType[pliMaitreNoPosition.value] != JoueurType.defense
                                        && playerData.joueurType[noPosition.value] == JoueurType.defense
                                        && !pliMaitreCard.isTrump
                                        && getNumOfCouleurSuperieurCards(pliMaitreCard) == 0) {
                                    if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                        if (playerData.defenseMaxRangPreneurMaitreSurCouleur1erTour[suit.value] == TCard.Rank.undefined
                                                || playedCard.rank > playerData.defenseMaxRangPreneurMaitreSurCouleur1erTour[suit.value]) {
                                            playerData.defenseMaxRangPreneurMaitreSurCouleur1erTour[suit.value] = playedCard.rank
                                        }
                                    } else if (playerData.numOfPlisInCouleur[suit.value] == 1
                                            && !playerData.defenseCoupe[suit.value]
                                            && (playerData.defenseMaxRangPreneurMaitreSurCouleur2emeTour[suit.value] == TCard.Rank.undefined
                                            || playedCard.rank > playerData.defenseMaxRangPreneurMaitreSurCouleur2emeTour[suit.value])) {
                                        playerData.defenseMaxRangPreneurMaitreSurCouleur2emeTour[suit.value] = playedCard.rank
                                    }
                                }

                                // Highest rank a defender follows with in the second trick of a
                                // suit the attack cut and now wins by trump.
                                if (playerData.isAttaquantCoupe[suit.value]
                                        && playerData.joueurType[pliMaitreNoPosition.value] != JoueurType.defense
                                        && playerData.joueurType[noPosition.value] == JoueurType.defense
                                        && pliMaitreCard.isTrump && pliMaitreCard.value != TCard.Value.excuse
                                        && playerData.numOfPlisInCouleur[suit.value] == 1
                                        && !playerData.defenseCoupe[suit.value]
                                        && (playerData.defenseMaxRangPreneurCoupeSurCouleur2emeTour[suit.value] == TCard.Rank.undefined
                                        || playedCard.rank > playerData.defenseMaxRangPreneurCoupeSurCouleur2emeTour[suit.value])) {
                                    playerData.defenseMaxRangPreneurCoupeSurCouleur2emeTour[suit.value] = playedCard.rank
                                }

                                // While an attack suit card from jack up to below king wins, the
                                // follower's nePeutPasMonterSurCouleur for the suit keeps the
                                // highest such master seen.
                                if (playerData.joueurType[pliMaitreNoPosition.value] != JoueurType.defense
                                        && !pliMaitreCard.isTrump
                                        && pliMaitreCard.rank >= TCard.Rank.jack
                                        && pliMaitreCard.rank < TCard.Rank.king
                                        && (playerData.nePeutPasMonterSurCouleur[suit.value][noPosition.value].value == TCard.Value.undefined
                                        || pliMaitreCard.rank > playerData.nePeutPasMonterSurCouleur[suit.value][noPosition.value].rank)) {
                                    playerData.nePeutPasMonterSurCouleur[suit.value][noPosition.value] = TCard(pliMaitreCard.value)
                                }

                                // An attacker following while the viewer defends: king or queen
                                // given on the suit's first trick, queen on the second, and
                                // cavalier or jack on the first trick only when not the last card,
                                // are noted for the shape estimates.
                                if (playerData.joueurType[noPosition.value] != JoueurType.defense
                                        && playerData.joueurType[actualizePlayerIndex] == JoueurType.defense) {
                                    when (playedCard.rank) {
                                        TCard.Rank.king -> {
                                            if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                                playerData.preneurAJoueRoiAuPremierTour[suit.value] = true
                                            }
                                        }
                                        TCard.Rank.queen -> {
                                            if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                                playerData.preneurAJoueDameAuPremierTour[suit.value] = true
                                            } else if (playerData.numOfPlisInCouleur[suit.value] == 1) {
                                                playerData.preneurAJoueDameAuDeuxiemeTour[suit.value] = true
                                            }
                                        }
                                        TCard.Rank.cavalier -> {
                                            if (playerData.numOfPlisInCouleur[suit.value] == 0
                                                    && playedCardIndex < round.numOfPlayers - 1) {
                                                playerData.preneurAJoueCavalierAuPremierTour[suit.value] = true
                                            }
                                        }
                                        TCard.Rank.jack -> {
                                            if (playerData.numOfPlisInCouleur[suit.value] == 0
                                                    && playedCardIndex < round.numOfPlayers - 1) {
                                                playerData.preneurAJoueValetAuPremierTour[suit.value] = true
                                            }
                                        }
                                        else -> {
                                        }
                                    }

                                    // An attacker giving a jack or better while a defender wins by
                                    // trump, with getNumOfCouleurSuperieurCardsDehorsGlobal
                                    // finding no higher card outside, is treated as having cut the
                                    // suit.
                                    if (playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.defense
                                            && pliMaitreCard.isTrump && pliMaitreCard.value != TCard.Value.excuse
                                            && playedCard.rank >= TCard.Rank.jack) {
                                        if (getNumOfCouleurSuperieurCardsDehorsGlobal(actualizePlayerPosition, playedCard) == 0) {
                                            playerData.playerCoupe[suit.value][noPosition.value] = true
                                            playerData.attaqueCoupe[suit.value] = true
                                        }
                                    }

                                    // From the third trick of the suit, an attacker not playing
                                    // last who gives a jack or better, with nothing higher outside
                                    // yet playCouleurSuperieurCardGlobal still naming a card, is
                                    // also marked as cutting the suit.
                                    if (playerData.numOfPlisInCouleur[suit.value] >= 2
                                            && !pliMaitreCard.isTrump && playedCard.rank >= TCard.Rank.jack) {
                                        if (getNumOfCouleurSuperieurCardsDehorsGlobal(actualizePlayerPosition, playedCard) == 0
                                                && playCouleurSuperieurCardGlobal(actualizePlayerPosition, playedCard).value != TCard.Value.undefined
                                                && noPosition != pliLastNoPosition) {
                                            playerData.playerCoupe[suit.value][noPosition.value] = true
                                            playerData.attaqueCoupe[suit.value] = true
                                        }
                                    }
                                }

                                // A defender other than the viewer giving a jack or better in a
                                // suit the attack has cut, before the declarer plays and while the
                                // attack still holds trumps.
                                if (noPosition != actualizePlayerPosition
                                        && playerData.joueurType[noPosition.value] == JoueurType.defense
                                        && playerData.attaqueCoupe[suit.value]
                                        && playedCard.rank >= TCard.Rank.jack
                                        && !isDeclarer && !playerData.isAttaqueAtoutsEpuises) {
                                    if (noPosition != pliLastNoPosition) {
                                        var nextPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
                                        for (index in 0 until round.numOfPlayers) {
                                            if (playerData.joueurType[nextPosition.value] == JoueurType.defense) {
                                                if (playerData.playerCoupe[suit.value][nextPosition.value]
                                                        || nextPosition == pliLastNoPosition) {
                                                    break
                                                }
                                                nextPosition = TPlayer.NoPosition.nextNoPosition(nextPosition, game.gameType)
                                            }
                                        }
                                    }

                                    // With the declarer playing last and no higher card outside,
                                    // that defender is taken to cut the suit and to refuse it
                                    // (surFourniture, stamped with the counter before the bump).
                                    if (round.declarer == pliLastNoPosition) {
                                        if (getNumOfCouleurSuperieurCardsDehorsGlobal(actualizePlayerPosition, playedCard) == 0) {
                                            playerData.playerCoupe[suit.value][noPosition.value] = true
                                            playerData.defenseCoupe[suit.value] = true
                                            if (playerData.nPlayerRefus[suit.value][noPosition.value].value != TStrategyRefus.Value.surFourniture) {
                                                playerData.nPlayerRefus[suit.value][noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surFourniture)
                                                playerData.nPlayerRefus[suit.value][noPosition.value].dateTime = playerData.wLastPlayerRefusDateTime
                                                playerData.wLastPlayerRefusDateTime = playerData.wLastPlayerRefusDateTime + 1
                                            }
                                        }
                                    }
                                }

                                // Ready-to-cut test for a defender other than the viewer giving a
                                // jack or better under a non-defense master.
                                if (noPosition != actualizePlayerPosition
                                        && playedCard.rank >= TCard.Rank.jack
                                        && playerData.joueurType[noPosition.value] == JoueurType.defense
                                        && playerData.joueurType[pliMaitreNoPosition.value] != JoueurType.defense) {
                                    // rangs du Valet au Roi
                                    val mapRanks = EnumSet.noneOf(TCard.Rank::class.java)
                                    // mapRanks collects jack up to king; an EnumSet iterates in
                                    // declaration order, which the rank comparisons here treat as
                                    // ascending, so reversed() below walks king first.
                                    for (rank in TCard.Rank.allDescendingValues()) {
                                        if (rank < TCard.Rank.jack) {
                                            break
                                        }
                                        mapRanks.add(rank)
                                    }

                                    // Each rank above the card laid is checked. If that card is in
                                    // the trick, or still live outside the chien and the viewer's
                                    // hand, the defender is flagged ready to cut (cavalier or
                                    // better) with a surFourniture refusal, unless a later
                                    // defender already cuts. If every higher card is played, in
                                    // the chien or the viewer's, the loop reaches the card laid
                                    // and falls through. Example: defender gives the queen while
                                    // the king sits in the viewer's hand, so the defender is
                                    // marked as cutting.
                                    run pretACouper@{
                                        for (rank in mapRanks.reversed()) {
                                            val higherCard = TCard(suit, rank)
                                            if (higherCard.rank <= playedCard.rank) {
                                                break
                                            }
                                            if (hasPliGotCard(higherCard)
                                                    || !isCardPlayed[higherCard.value.value] && !hasChienGotCard(higherCard)
                                                    && !playerData.playerHasCard[actualizePlayerIndex][higherCard.value.value]) {
                                                if (noPosition == pliLastNoPosition) {
                                                    if (playedCard.rank >= TCard.Rank.cavalier) {
                                                        playerData.playerPretACouper[suit.value][noPosition.value] = true
                                                        playerData.playerPretACouperCard[suit.value][noPosition.value] = TCard(playedCard.value)
                                                        if (playerData.nPlayerRefus[suit.value][noPosition.value].value != TStrategyRefus.Value.surFourniture) {
                                                            playerData.nPlayerRefus[suit.value][noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surFourniture)
                                                            playerData.nPlayerRefus[suit.value][noPosition.value].dateTime = playerData.wLastPlayerRefusDateTime
                                                            playerData.wLastPlayerRefusDateTime = playerData.wLastPlayerRefusDateTime + 1
                                                        }
                                                    }
                                                    return@pretACouper
                                                }

                                                var nextPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
                                                for (index in 0 until round.numOfPlayers) {
                                                    if (playerData.joueurType[nextPosition.value] == JoueurType.defense
                                                            && playerData.playerCoupe[suit.value][nextPosition.value]) {
                                                        return@pretACouper
                                                    }
                                                    if (nextPosition == pliLastNoPosition) {
                                                        break
                                                    }
                                                    nextPosition = TPlayer.NoPosition.nextNoPosition(nextPosition, game.gameType)
                                                }

                                                if (playedCard.rank >= TCard.Rank.cavalier) {
                                                    playerData.playerPretACouper[suit.value][noPosition.value] = true
                                                    playerData.playerPretACouperCard[suit.value][noPosition.value] = TCard(playedCard.value)
                                                    if (playerData.nPlayerRefus[suit.value][noPosition.value].value != TStrategyRefus.Value.surFourniture) {
                                                        playerData.nPlayerRefus[suit.value][noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surFourniture)
                                                        playerData.nPlayerRefus[suit.value][noPosition.value].dateTime = playerData.wLastPlayerRefusDateTime
                                                        playerData.wLastPlayerRefusDateTime = playerData.wLastPlayerRefusDateTime + 1
                                                    }
                                                }
                                                return@pretACouper
                                            }
                                        }

                                        // Past the higher ranks: the last seat is marked as
                                        // cutting directly; otherwise a later defender already
                                        // cutting cancels it, except when the master is a trump of
                                        // rank trump20 or more.
                                        if (noPosition == pliLastNoPosition) {
                                            playerData.playerCoupe[suit.value][noPosition.value] = true
                                            playerData.defenseCoupe[suit.value] = true
                                        } else {
                                            var nextPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
                                            for (index in 0 until round.numOfPlayers) {
                                                if (playerData.joueurType[nextPosition.value] == JoueurType.defense) {
                                                    if (playerData.playerCoupe[suit.value][nextPosition.value]) {
                                                        if (pliMaitreCard.isTrump && pliMaitreCard.trumpRank >= TCard.TrumpRank.trump20) {
                                                            break
                                                        }
                                                        return@pretACouper
                                                    }
                                                    if (nextPosition == pliLastNoPosition) {
                                                        break
                                                    }
                                                    nextPosition = TPlayer.NoPosition.nextNoPosition(nextPosition, game.gameType)
                                                }
                                            }
                                            playerData.playerCoupe[suit.value][noPosition.value] = true
                                            playerData.defenseCoupe[suit.value] = true
                                        }
                                    }
                                }

                                // Defender following an attack lead: during the leader's first run
                                // of the suit, a card below the master, or any card under a trump
                                // master, is kept as the first-round descending card.
                                if (playerData.joueurType[pliFirstNoPosition.value] != JoueurType.defense
                                        && playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                    if (playerData.numOfTimesCouleurEntamee[suit.value][pliFirstNoPosition.value] == 0
                                            && (isAtoutCard(pliMaitreCard) || playedCard.rank < pliMaitreCard.rank)) {
                                        playerData.signalDefenseSurJeuAttaquantDescendant1erTourCard[playedCard.suit.value][noPosition.value] = TCard(playedCard.value)
                                    }

                                    // As the last card, a defender winning with a jack or better
                                    // that isCouleurCardMaitre calls master, on a lead of ten or
                                    // below, is flagged ready to cut when getCouleurInferieurCard
                                    // names a card the viewer holds.
                                    if (noPosition != actualizePlayerPosition && playedCard.rank >= TCard.Rank.jack
                                            && playedCardIndex == round.numOfPlayers - 1) {
                                        if (isCouleurCardMaitre(playedCard)
                                                && playedCard.value == pliMaitreCard.value
                                                && pliFirstCard.rank <= TCard.Rank.ten) {
                                            val couleurInferieurCard = getCouleurInferieurCard(playedCard)
                                            if (couleurInferieurCard.value != TCard.Value.undefined
                                                    && hasPlayerGotCard(actualizePlayerPosition, couleurInferieurCard)) {
                                                playerData.playerPretACouper[suit.value][noPosition.value] = true
                                                playerData.playerPretACouperCard[suit.value][noPosition.value] = TCard(playedCard.value)
                                            }
                                        }
                                    }

                                    // A defender's cavalier under an attack king in the suit's
                                    // first trick sets defenseAJoueCavalierSurRoiAuPremierTour.
                                    if (noPosition != actualizePlayerPosition && !pliMaitreCard.isTrump
                                            && pliMaitreCard.rank == TCard.Rank.king
                                            && playedCard.rank == TCard.Rank.cavalier
                                            && playerData.numOfPlisInCouleur[suit.value] == 0
                                            && playerData.joueurType[pliMaitreNoPosition.value] != JoueurType.defense) {
                                        playerData.defenseAJoueCavalierSurRoiAuPremierTour[suit.value] = true
                                    }
                                }

                                // On a defense lead, an attacker giving a jack or better while a
                                // defense trump wins is flagged ready to cut with that card.
                                if (playerData.joueurType[pliFirstNoPosition.value] == JoueurType.defense
                                        && playerData.joueurType[noPosition.value] != JoueurType.defense
                                        && pliMaitreCard.isTrump && pliMaitreCard.value != TCard.Value.excuse
                                        && playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.defense
                                        && playedCard.rank >= TCard.Rank.jack) {
                                    playerData.playerPretACouper[suit.value][noPosition.value] = true
                                    playerData.playerPretACouperCard[suit.value][noPosition.value] = TCard(playedCard.value)
                                }

                                // Follow-signal sequence on attack leads. With a card stored: a
                                // lower card of ten or below, before the last six tricks under fft
                                // or oddeven outside five players, raises the descending signal
                                // and keeps the trick index; a higher card, or anything above ten,
                                // closes the sequence. With nothing stored, during the leader's
                                // first run, a card whose scorePoints is 5 starts it and any other
                                // card closes it.
                                if (playerData.joueurType[pliFirstNoPosition.value] != JoueurType.defense) {
                                    if (!playerData.defenseFournitureCardSurJeuAttaquantDone[suit.value][noPosition.value]
                                            && playerData.defenseFournitureCardSurJeuAttaquant[suit.value][noPosition.value].value
                                            != TCard.Value.undefined) {
                                        if (playedCard.rank <= TCard.Rank.ten) {
                                            if (playedCard.rank < playerData.defenseFournitureCardSurJeuAttaquant[suit.value][noPosition.value].rank) {
                                                if (trickIndex < round.numOfCardsInHand - 6) {
                                                    when (game.signaling) {
                                                        TSignaling.none -> {
                                                        }
                                                        TSignaling.fft, TSignaling.oddeven -> {
                                                            if (game.gameType != TGameType.players5
                                                                    && playerData.signalDefenseSurJeuAttaquantDescendant1erTourCard[suit.value][noPosition.value].value
                                                                    != TCard.Value.undefined) {
                                                                playerData.signalDefenseSurJeuAttaquantDescendant[suit.value][noPosition.value] = true
                                                                playerData.signalDefenseSurJeuAttaquantDescendantPli[suit.value][noPosition.value] = trickIndex
                                                            }
                                                        }
                                                        else -> {
                                                        }
                                                    }
                                                }
                                            } else if (playedCard.rank > playerData.defenseFournitureCardSurJeuAttaquant[suit.value][noPosition.value].rank) {
                                                playerData.defenseFournitureCardSurJeuAttaquantDone[suit.value][noPosition.value] = true
                                            }
                                        } else {
                                            playerData.defenseFournitureCardSurJeuAttaquantDone[suit.value][noPosition.value] = true
                                        }
                                    } else if (!playerData.defenseFournitureCardSurJeuAttaquantDone[suit.value][noPosition.value]
                                            && playerData.defenseFournitureCardSurJeuAttaquant[suit.value][noPosition.value].value
                                            == TCard.Value.undefined
                                            && playerData.numOfTimesCouleurEntamee[suit.value][pliFirstNoPosition.value] == 0) {
                                        if (playedCard.scorePoints == 5) {
                                            playerData.defenseFournitureCardSurJeuAttaquant[suit.value][noPosition.value] = TCard(playedCard.value)
                                        } else {
                                            playerData.defenseFournitureCardSurJeuAttaquantDone[suit.value][noPosition.value] = true
                                        }
                                    }
                                } else {
                                    // Follow-signal sequence on defense leads (fft or oddeven, not
                                    // five players). Among cards of ten or below, a lower one
                                    // after the stored card raises the descending signal when the
                                    // attack cut the suit without ever following it, otherwise it
                                    // replaces the stored card; with nothing stored it starts only
                                    // once the declarer has played and the attack has cut. Above
                                    // ten closes the sequence.
                                    when (game.signaling) {
                                        TSignaling.none -> {
                                        }
                                        TSignaling.fft, TSignaling.oddeven -> {
                                            if (game.gameType != TGameType.players5
                                                    && !playerData.defenseFournitureCardSurJeuDefenseurDone[suit.value][noPosition.value]) {
                                                if (playedCard.rank <= TCard.Rank.ten) {
                                                    if (playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value].value
                                                            != TCard.Value.undefined) {
                                                        if (playerData.isAttaquantCoupe[suit.value]
                                                                && playerData.numOfTimesAttaquantAFournit[suit.value] == 0
                                                                && playedCard.rank < playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value].rank) {
                                                            playerData.signalDefenseSurJeuDefenseurDescendant[suit.value][noPosition.value] = true
                                                        } else {
                                                            playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value] = TCard(playedCard.value)
                                                        }
                                                    } else if (isDeclarer && playerData.isAttaquantCoupe[suit.value]) {
                                                        playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value] = TCard(playedCard.value)
                                                    }
                                                } else {
                                                    playerData.defenseFournitureCardSurJeuDefenseurDone[suit.value][noPosition.value] = true
                                                }
                                            }
                                        }
                                        else -> {
                                        }
                                    }
                                }
                            } else {
                                // défausse sur entame couleur : ni la couleur ni atout
                                playerData.playerCoupe[suit.value][noPosition.value] = true
                                // Discard on a suit lead: the seat is void in the suit and has no
                                // trump, so it is marked as cutting the suit, out of trumps and
                                // unable to hold trump1.
                                if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                    playerData.defenseCoupe[suit.value] = true
                                } else {
                                    playerData.attaqueCoupe[suit.value] = true
                                }
                                playerData.isAtoutsEpuises[noPosition.value] = true
                                if (playerData.signalDefenseRefusJeuAtout[noPosition.value].value == TStrategyRefus.Value.surFourniture) {
                                    playerData.signalDefenseRefusJeuAtout[noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                                }
                                playerData.bDefenseurPossibleAyantLePetit[noPosition.value] = false

                                if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                        && playedCard.rank >= TCard.Rank.cavalier) {
                                    playerData.defenseCouleurDefaussee[playedCard.suit.value][noPosition.value] = true
                                    // Same call rule as a discard on a trump lead, except the
                                    // first clause also needs the master to be a trump: it reads
                                    // as (trump master with no higher trump) or attack already
                                    // played.
                                    if (playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.defense
                                            && (pliMaitreCard.isTrump && getAtoutSuperieurCard(pliMaitreCard).value == TCard.Value.undefined
                                            || bAttaquantAJoue)) {
                                        if (playerData.nPlayerDemande[playedCard.suit.value][noPosition.value].value
                                                != TStrategyAppel.Value.defausseSurMaitre) {
                                            playerData.nPlayerDemande[playedCard.suit.value][noPosition.value] =
                                                    TStrategyAppel(TStrategyAppel.Value.defausseSurMaitre)
                                            playerData.nPlayerDemande[playedCard.suit.value][noPosition.value].dateTime =
                                                    playerData.wLastPlayerDemandeDateTime + 1
                                            playerData.wLastPlayerDemandeDateTime = playerData.wLastPlayerDemandeDateTime + 1
                                        }
                                    } else if (playerData.nPlayerDemande[playedCard.suit.value][noPosition.value].value
                                            != TStrategyAppel.Value.defausseSurNonMaitre) {
                                        playerData.nPlayerDemande[playedCard.suit.value][noPosition.value] =
                                                TStrategyAppel(TStrategyAppel.Value.defausseSurNonMaitre)
                                        playerData.nPlayerDemande[playedCard.suit.value][noPosition.value].dateTime =
                                                playerData.wLastPlayerDemandeDateTime + 1
                                        playerData.wLastPlayerDemandeDateTime = playerData.wLastPlayerDemandeDateTime + 1
                                    }
                                }

                                // The void ends this seat's follow-signal sequence for the
                                // leader's side.
                                if (playerData.joueurType[pliFirstNoPosition.value] != JoueurType.defense) {
                                    playerData.defenseFournitureCardSurJeuAttaquant[suit.value][noPosition.value] = TCard(TCard.Value.undefined)
                                } else {
                                    playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value] = TCard(TCard.Value.undefined)
                                }

                                // Same side flags as for a cut; a defender's discarded king on a
                                // defense trick also sets signalDefenseRoi.
                                if (playerData.joueurType[noPosition.value] != JoueurType.defense) {
                                    playerData.attaqueCoupe[suit.value] = true
                                    if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                        playerData.isAttaquantCoupe[suit.value] = true
                                    } else if (playerData.numOfPlisInCouleur[suit.value] == 1
                                            && !playerData.attaquantAFournit[suit.value]) {
                                        playerData.isAttaquantCoupe[suit.value] = true
                                    }
                                    if (playerData.joueurType[actualizePlayerIndex] == JoueurType.defense) {
                                        playerData.adversaireCoupe[suit.value] = true
                                        playerData.adversaireACoupe = true
                                    }
                                } else {
                                    playerData.defenseCoupe[suit.value] = true
                                    if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                        playerData.isDefenseurCoupe[suit.value] = true
                                    }
                                    if (playerData.joueurType[actualizePlayerIndex] != JoueurType.defense) {
                                        playerData.adversaireCoupe[suit.value] = true
                                        playerData.adversaireACoupe = true
                                    }
                                    if (playedCard.rank == TCard.Rank.king
                                            && playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.defense) {
                                        playerData.signalDefenseRoi[playedCard.suit.value] = true
                                    }
                                }

                                // Same first-low-discard rule and oddeven credit as on a trump
                                // lead.
                                if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                        && playedCard.rank <= TCard.Rank.ten
                                        && playerData.defenseDefausse1ereCarteBasseCard[playedCard.suit.value][noPosition.value].value
                                        == TCard.Value.undefined) {
                                    playerData.defenseDefausse1ereCarteBasseCard[playedCard.suit.value][noPosition.value] = TCard(playedCard.value)
                                    when (game.signaling) {
                                        TSignaling.none, TSignaling.fft -> {
                                        }
                                        TSignaling.oddeven -> {
                                            if (game.gameType != TGameType.players5 && playedCard.rank.value % 2 != 0) {
                                                val lavinthalSuit = lavinthalCouleur(playedCard.suit)
                                                if (lavinthalSuit != TCard.Suit.undefined) {
                                                    playerData.signalDefenseAnnonceHonneurMajeur[lavinthalSuit.value][noPosition.value] = true
                                                    playerData.signalDefenseAnnonceRoi[lavinthalSuit.value][noPosition.value] = true
                                                }
                                            }
                                        }
                                        else -> {
                                        }
                                    }
                                }

                                // A low discard onto a defense trick after the attack is out of
                                // trumps counts as refusing the discarded suit when the attack has
                                // cut the led suit, the declarer has already played, or the master
                                // is a suit card isCouleurCardMaitre reports as master.
                                if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                        && playerData.isAttaqueAtoutsEpuises
                                        && playerData.joueurType[pliMaitreNoPosition.value] == JoueurType.defense
                                        && (playerData.attaqueCoupe[suit.value] || isDeclarer
                                        || !isAtoutCard(pliMaitreCard) && isCouleurCardMaitre(pliMaitreCard))
                                        && playedCard.rank <= TCard.Rank.ten) {
                                    playerData.bPlayerRefusAttaqueAtoutsEpuises[playedCard.suit.value][noPosition.value] = true
                                }
                            }
                        }
                    }
                } else {
                    // première carte du pli
                    var lastPosition = TPlayer.NoPosition.prevNoPosition(playedCard.noPosition, game.gameType)
                    // Lead branch. Without an Excuse lead the last seat is the one before the
                    // leader. Example with seats A, B, C, D in play order: B leads, so A plays
                    // last; if A led the Excuse and B makes the real lead, the last seat moves
                    // back once more, to D.
                    if (playedCard.value != TCard.Value.excuse) {
                        if (bExcuseEntamee) {
                            // l'Excuse entamée décale le dernier joueur du pli
                            lastPosition = TPlayer.NoPosition.prevNoPosition(lastPosition, game.gameType)
                        }
                        // The real lead fixes the leader and the last seat for the rest of the
                        // trick and becomes the first master that later cards must beat.
                        pliFirstCard = TCard(playedCard.value)
                        pliFirstNoPosition = noPosition
                        pliLastNoPosition = lastPosition
                        pliMaitreCard = TCard(pliFirstCard.value)
                        pliMaitreNoPosition = playedCard.noPosition

                        if (!pliFirstCard.isTrump) {
                            // entame couleur
                            val suit = pliFirstCard.suit
                            // The lead also counts as the leader's last card played in the suit.
                            playerData.lastPlayedCardInCouleur[suit.value][noPosition.value] = TCard(playedCard.value)

                            // The defender recorded as holding a strong hand switching to a new
                            // suit updates nDefenseurLastMainForteCouleur.
                            if (playerData.nDefenseurMainForte != TPlayer.NoPosition.undefined
                                    && noPosition == playerData.nDefenseurMainForte
                                    && suit != playerData.nDefenseurLastMainForteCouleur) {
                                playerData.nDefenseurLastMainForteCouleur = suit
                            }

                            // A defender's very first lead, into a suit no trick has used, where
                            // the chien held that suit's king or at least three of its cards, is
                            // read as announcing a strong hand; the first such defender and suit
                            // are kept and signalDefenseAnomalie is raised.
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && playerData.numOfPlisInCouleur[suit.value] == 0
                                    && playerData.numOfTimesEntame[noPosition.value] == 0
                                    && (playerData.isCardInChien[suit.value][TCard.Rank.king.value]
                                    || playerData.numOfChienCardsInCouleur[suit.value] >= 3)) {
                                playerData.signalDefenseAnnonceMainForteSurCouleur[noPosition.value] = true
                                if (playerData.nDefenseurAJoueDansLeRoiDuChien == TPlayer.NoPosition.undefined) {
                                    playerData.nDefenseurAJoueDansLeRoiDuChien = noPosition
                                    playerData.nDefenseurAJoueDansLeRoiDuChienCouleur = suit
                                }
                                playerData.nDefenseurMainForteDeclaree = noPosition
                                playerData.signalDefenseAnomalie = true
                            }

                            if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && playerData.numOfPlisInCouleur[suit.value] == 0
                                    && playerData.numOfTimesEntame[noPosition.value] == 0
                                    && playerData.numOfChienCardsInCouleur[suit.value] >= 3) {
                                playerData.signalDefenseAnomalie = true
                            }

                            // Follows the declarer side's first two different suits led; a repeat
                            // of the first suit does not fill the second slot.
                            if (playerData.joueurType[noPosition.value] == JoueurType.attaque) {
                                playerData.couleurEntameeParPreneur[suit.value] = true
                                if (playerData.premiereCouleurEntameeParPreneur.value == TCard.Value.undefined) {
                                    playerData.premiereCouleurEntameeParPreneur = pliFirstCard
                                } else if (playerData.deuxiemeCouleurEntameeParPreneur.value == TCard.Value.undefined
                                        && pliFirstCard.suit != playerData.premiereCouleurEntameeParPreneur.suit) {
                                    playerData.deuxiemeCouleurEntameeParPreneur = pliFirstCard
                                }
                            }

                            if (playerData.joueurType[noPosition.value] == JoueurType.attaque) {
                                playerData.attaquantAFournit[suit.value] = true
                            }

                            // A defender's suit lead confirms partners' signals: each defender
                            // that announced a strong trump hand, or a descending signal on an
                            // attack lead in any suit, gets surEntame on trump if it had no trump
                            // refusal, and the leader gets surFourniture if it had none.
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                for (player in allPlayers) {
                                    if (playerData.joueurType[player.value] != JoueurType.defense) {
                                        continue
                                    }
                                    if (playerData.signalDefenseAnnonceMainForteSurAtout[player.value]) {
                                        if (playerData.signalDefenseRefusJeuAtout[player.value].value == TStrategyRefus.Value.sans) {
                                            playerData.signalDefenseRefusJeuAtout[player.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                                        }
                                        if (playerData.signalDefenseRefusJeuAtout[noPosition.value].value == TStrategyRefus.Value.sans) {
                                            playerData.signalDefenseRefusJeuAtout[noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surFourniture)
                                        }
                                    }
                                    for (otherSuit in TCard.Suit.allColorValues()) {
                                        if (playerData.signalDefenseSurJeuAttaquantDescendant[otherSuit.value][player.value]) {
                                            if (playerData.signalDefenseRefusJeuAtout[player.value].value == TStrategyRefus.Value.sans) {
                                                playerData.signalDefenseRefusJeuAtout[player.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                                            }
                                            if (playerData.signalDefenseRefusJeuAtout[noPosition.value].value == TStrategyRefus.Value.sans) {
                                                playerData.signalDefenseRefusJeuAtout[noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surFourniture)
                                            }
                                        }
                                    }
                                }
                            } else if (playerData.joueurType[noPosition.value] == JoueurType.attaque) {
                                // An attacker leading honours sets the same first- and
                                // second-trick flags as when following, with no position condition
                                // on the cavalier or jack.
                                when (playedCard.rank) {
                                    TCard.Rank.king -> {
                                        if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                            playerData.preneurAJoueRoiAuPremierTour[suit.value] = true
                                        }
                                    }
                                    TCard.Rank.queen -> {
                                        if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                            playerData.preneurAJoueDameAuPremierTour[suit.value] = true
                                        } else if (playerData.numOfPlisInCouleur[suit.value] == 1) {
                                            playerData.preneurAJoueDameAuDeuxiemeTour[suit.value] = true
                                        }
                                    }
                                    TCard.Rank.cavalier -> {
                                        if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                            playerData.preneurAJoueCavalierAuPremierTour[suit.value] = true
                                        }
                                    }
                                    TCard.Rank.jack -> {
                                        if (playerData.numOfPlisInCouleur[suit.value] == 0) {
                                            playerData.preneurAJoueValetAuPremierTour[suit.value] = true
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }

                            // Signal reading for a defender's first lead of this suit, outside
                            // five-player games.
                            if (playerData.numOfTimesCouleurEntamee[suit.value][noPosition.value] == 0
                                    && playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                when (game.signaling) {
                                    TSignaling.none -> {
                                    }
                                    TSignaling.fft -> {
                                        if (game.gameType != TGameType.players5) {
                                            // Whether some defender already announced a strong
                                            // hand on a suit; under fft it blocks a second
                                            // announcement by a king lead.
                                            var bMainForteAnnoncee = false
                                            for (player in allPlayers) {
                                                if (playerData.joueurType[player.value] == JoueurType.defense
                                                        && playerData.signalDefenseAnnonceMainForteSurCouleur[player.value]) {
                                                    bMainForteAnnoncee = true
                                                    break
                                                }
                                            }

                                            // fft: a lead of five or below claims a major honour.
                                            if (pliFirstCard.rank <= TCard.Rank.five) {
                                                var bPartenaireAnnonceHonneurMajeur = false
                                                for (player in allPlayers) {
                                                    if (playerData.joueurType[player.value] == JoueurType.defense
                                                            && player != noPosition
                                                            && playerData.signalDefenseAnnonceHonneurMajeur[suit.value][player.value]) {
                                                        bPartenaireAnnonceHonneurMajeur = true
                                                        break
                                                    }
                                                }

                                                // Unless a partner already claimed one in this suit
                                                // or the trick is within the last six, the claim is
                                                // tested: it is false when hasCardInCouleur marks
                                                // both king and queen, or marks one while the other
                                                // was played but never held by this leader;
                                                // otherwise it is believed. With both already played
                                                // nothing is concluded. A false claim on the
                                                // leader's first lead, the suit not cut by the
                                                // attack and the leader not seated just before the
                                                // declarer, raises signalDefenseAnomalie.
                                                if (!bPartenaireAnnonceHonneurMajeur && trickIndex < round.numOfCardsInHand - 6) {
                                                    val kingCard = TCard(suit, TCard.Rank.king)
                                                    val queenCard = TCard(suit, TCard.Rank.queen)
                                                    if (!isCardPlayed[kingCard.value.value] || !isCardPlayed[queenCard.value.value]) {
                                                        if (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]
                                                                && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                                            playerData.signalDefenseAnnonceFauxHonneurMajeur[suit.value][noPosition.value] = true
                                                            if (playerData.numOfTimesEntame[noPosition.value] == 0
                                                                    && !playerData.attaqueCoupe[suit.value]
                                                                    && noPosition != prevPlayer) {
                                                                playerData.signalDefenseAnomalie = true
                                                            }
                                                        } else if (isCardPlayed[kingCard.value.value]
                                                                && !playerData.playerHasCard[noPosition.value][kingCard.value.value]
                                                                && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                                            playerData.signalDefenseAnnonceFauxHonneurMajeur[suit.value][noPosition.value] = true
                                                            if (playerData.numOfTimesEntame[noPosition.value] == 0
                                                                    && !playerData.attaqueCoupe[suit.value]
                                                                    && noPosition != prevPlayer) {
                                                                playerData.signalDefenseAnomalie = true
                                                            }
                                                        } else if (isCardPlayed[queenCard.value.value]
                                                                && !playerData.playerHasCard[noPosition.value][queenCard.value.value]
                                                                && playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]) {
                                                            playerData.signalDefenseAnnonceFauxHonneurMajeur[suit.value][noPosition.value] = true
                                                            if (playerData.numOfTimesEntame[noPosition.value] == 0
                                                                    && !playerData.attaqueCoupe[suit.value]
                                                                    && noPosition != prevPlayer) {
                                                                playerData.signalDefenseAnomalie = true
                                                            }
                                                        } else {
                                                            playerData.signalDefenseAnnonceHonneurMajeur[suit.value][noPosition.value] = true
                                                        }
                                                    }

                                                    // A false honour claim, while the attack has not cut
                                                    // the suit, becomes a defausseSurNonMaitre call in
                                                    // that suit, stamped like the discard calls.
                                                    if (playerData.signalDefenseAnnonceFauxHonneurMajeur[suit.value][noPosition.value]
                                                            && !playerData.attaqueCoupe[suit.value]
                                                            && playerData.nPlayerDemande[suit.value][noPosition.value].value
                                                            != TStrategyAppel.Value.defausseSurNonMaitre) {
                                                        playerData.nPlayerDemande[suit.value][noPosition.value] =
                                                                TStrategyAppel(TStrategyAppel.Value.defausseSurNonMaitre)
                                                        playerData.nPlayerDemande[suit.value][noPosition.value].dateTime =
                                                                playerData.wLastPlayerDemandeDateTime + 1
                                                        playerData.wLastPlayerDemandeDateTime = playerData.wLastPlayerDemandeDateTime + 1
                                                    }
                                                } else {
                                                    // When a partner already claimed an honour, or in
                                                    // the last six tricks, the low lead is credited as a
                                                    // claim without testing.
                                                    playerData.signalDefenseAnnonceHonneurMajeur[suit.value][noPosition.value] = true
                                                }
                                            } else if (pliFirstCard.rank == TCard.Rank.king) {
                                                // fft king lead announces a strong hand on that king
                                                // if no defender announced one: on trick 0, or
                                                // before trick 6 when the leader has led neither
                                                // trump nor any suit before and the attack has not
                                                // cut the suit.
                                                if ((trickIndex == 0 || trickIndex < 6
                                                        && playerData.numOfTimesAtoutEntame[noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][noPosition.value] == 0
                                                        && !playerData.attaqueCoupe[suit.value])
                                                        && !bMainForteAnnoncee) {
                                                    playerData.signalDefenseAnnonceMainForteSurCouleur[noPosition.value] = true
                                                    playerData.signalDefenseAnnonceMainForteSurRoi[suit.value][noPosition.value] = true
                                                    if (playerData.signalDefenseAnnonceMainForteSurRoi[suit.value][noPosition.value]) {
                                                        playerData.nDefenseurMainForteDeclaree = noPosition
                                                    }
                                                }
                                            } else if (pliFirstCard.rank == TCard.Rank.queen) {
                                                // A queen lead is credited as a major-honour claim.
                                                playerData.signalDefenseAnnonceHonneurMajeur[suit.value][noPosition.value] = true
                                            }

                                            // The leader's own card continues its follow-signal
                                            // sequence on defense leads: a lower low card after
                                            // the stored one raises the descending signal when the
                                            // attack cut without following, otherwise it replaces
                                            // it; nothing is started when no card is stored.
                                            if (!playerData.defenseFournitureCardSurJeuDefenseurDone[suit.value][noPosition.value]) {
                                                if (playedCard.rank <= TCard.Rank.ten) {
                                                    if (playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value].value
                                                            != TCard.Value.undefined) {
                                                        if (playerData.isAttaquantCoupe[suit.value]
                                                                && playerData.numOfTimesAttaquantAFournit[suit.value] == 0
                                                                && playedCard.rank < playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value].rank) {
                                                            playerData.signalDefenseSurJeuDefenseurDescendant[suit.value][noPosition.value] = true
                                                        } else {
                                                            playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value] = TCard(playedCard.value)
                                                        }
                                                    }
                                                } else {
                                                    playerData.defenseFournitureCardSurJeuDefenseurDone[suit.value][noPosition.value] = true
                                                }
                                            }
                                        }
                                    }
                                    // oddeven conventions for the same first lead.
                                    TSignaling.oddeven -> {
                                        if (game.gameType != TGameType.players5) {
                                            var bMainForteAnnoncee = false
                                            for (player in allPlayers) {
                                                if (playerData.joueurType[player.value] == JoueurType.defense
                                                        && playerData.signalDefenseAnnonceMainForteSurCouleur[player.value]) {
                                                    bMainForteAnnoncee = true
                                                    break
                                                }
                                            }

                                            // A lead of four or below announces a strong hand when
                                            // no defender announced one: on trick 0, or before
                                            // trick 8 when the leader has led nothing before.
                                            if (pliFirstCard.rank <= TCard.Rank.four) {
                                                if ((trickIndex == 0 || trickIndex < 8
                                                        && playerData.numOfTimesAtoutEntame[noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][noPosition.value] == 0)
                                                        && !bMainForteAnnoncee) {
                                                    playerData.signalDefenseAnnonceMainForteSurCouleur[noPosition.value] = true
                                                    if (playerData.signalDefenseAnnonceMainForteSurCouleur[noPosition.value]) {
                                                        playerData.nDefenseurMainForteDeclaree = noPosition
                                                    }
                                                }
                                            } else if (pliFirstCard.rank == TCard.Rank.king) {
                                                // A king lead before trick 6 with no earlier leads
                                                // and the suit not cut by the attack announces a
                                                // strong hand on that king, unless any defender
                                                // already announced one on a king in any suit.
                                                if (trickIndex == 0 || trickIndex < 6
                                                        && playerData.numOfTimesAtoutEntame[noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][noPosition.value] == 0
                                                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][noPosition.value] == 0
                                                        && !playerData.attaqueCoupe[suit.value]) {
                                                    var bMainForteSurRoiAnnoncee = false
                                                    players@ for (player in allPlayers) {
                                                        if (playerData.joueurType[player.value] == JoueurType.defense) {
                                                            for (otherSuit in TCard.Suit.allColorValues()) {
                                                                if (playerData.signalDefenseAnnonceMainForteSurRoi[otherSuit.value][player.value]) {
                                                                    bMainForteSurRoiAnnoncee = true
                                                                    continue@players
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (!bMainForteSurRoiAnnoncee) {
                                                        playerData.signalDefenseAnnonceMainForteSurCouleur[noPosition.value] = true
                                                        playerData.signalDefenseAnnonceMainForteSurRoi[suit.value][noPosition.value] = true
                                                        if (playerData.signalDefenseAnnonceMainForteSurRoi[suit.value][noPosition.value]) {
                                                            playerData.nDefenseurMainForteDeclaree = noPosition
                                                        }
                                                    }
                                                }
                                            } else if (pliFirstCard.rank == TCard.Rank.queen) {
                                                playerData.signalDefenseAnnonceHonneurMajeur[suit.value][noPosition.value] = true
                                            }

                                            // A lead of ten or below with an odd rank value claims
                                            // a major honour, tested for falseness exactly as
                                            // under fft. Example: with king and queen both marked
                                            // in hasCardInCouleur the claim is false.
                                            if (pliFirstCard.rank <= TCard.Rank.ten && pliFirstCard.rank.value % 2 != 0) {
                                                var bPartenaireAnnonceHonneurMajeur = false
                                                for (player in allPlayers) {
                                                    if (playerData.joueurType[player.value] == JoueurType.defense
                                                            && player != noPosition
                                                            && playerData.signalDefenseAnnonceHonneurMajeur[suit.value][player.value]) {
                                                        bPartenaireAnnonceHonneurMajeur = true
                                                        break
                                                    }
                                                }

                                                if (!bPartenaireAnnonceHonneurMajeur && trickIndex < round.numOfCardsInHand - 6) {
                                                    val kingCard = TCard(suit, TCard.Rank.king)
                                                    val queenCard = TCard(suit, TCard.Rank.queen)
                                                    if (!isCardPlayed[kingCard.value.value] || !isCardPlayed[queenCard.value.value]) {
                                                        if (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]
                                                                && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                                            playerData.signalDefenseAnnonceFauxHonneurMajeur[suit.value][noPosition.value] = true
                                                            if (playerData.numOfTimesEntame[noPosition.value] == 0
                                                                    && !playerData.attaqueCoupe[suit.value]
                                                                    && noPosition != prevPlayer) {
                                                                playerData.signalDefenseAnomalie = true
                                                            }
                                                        } else if (isCardPlayed[kingCard.value.value]
                                                                && !playerData.playerHasCard[noPosition.value][kingCard.value.value]
                                                                && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                                            playerData.signalDefenseAnnonceFauxHonneurMajeur[suit.value][noPosition.value] = true
                                                            if (playerData.numOfTimesEntame[noPosition.value] == 0
                                                                    && !playerData.attaqueCoupe[suit.value]
                                                                    && noPosition != prevPlayer) {
                                                                playerData.signalDefenseAnomalie = true
                                                            }
                                                        } else if (isCardPlayed[queenCard.value.value]
                                                                && !playerData.playerHasCard[noPosition.value][queenCard.value.value]
                                                                && playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]) {
                                                            playerData.signalDefenseAnnonceFauxHonneurMajeur[suit.value][noPosition.value] = true
                                                            if (playerData.numOfTimesEntame[noPosition.value] == 0
                                                                    && !playerData.attaqueCoupe[suit.value]
                                                                    && noPosition != prevPlayer) {
                                                                playerData.signalDefenseAnomalie = true
                                                            }
                                                        } else {
                                                            playerData.signalDefenseAnnonceHonneurMajeur[suit.value][noPosition.value] = true
                                                        }
                                                    }

                                                    if (playerData.signalDefenseAnnonceFauxHonneurMajeur[suit.value][noPosition.value]
                                                            && !playerData.attaqueCoupe[suit.value]
                                                            && playerData.nPlayerDemande[suit.value][noPosition.value].value
                                                            != TStrategyAppel.Value.defausseSurNonMaitre) {
                                                        playerData.nPlayerDemande[suit.value][noPosition.value] =
                                                                TStrategyAppel(TStrategyAppel.Value.defausseSurNonMaitre)
                                                        playerData.nPlayerDemande[suit.value][noPosition.value].dateTime =
                                                                playerData.wLastPlayerDemandeDateTime + 1
                                                        playerData.wLastPlayerDemandeDateTime = playerData.wLastPlayerDemandeDateTime + 1
                                                    }
                                                } else {
                                                    playerData.signalDefenseAnnonceHonneurMajeur[suit.value][noPosition.value] = true
                                                }
                                            }

                                            if (!playerData.defenseFournitureCardSurJeuDefenseurDone[suit.value][noPosition.value]) {
                                                if (playedCard.rank <= TCard.Rank.ten) {
                                                    if (playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value].value
                                                            != TCard.Value.undefined) {
                                                        if (playerData.isAttaquantCoupe[suit.value]
                                                                && playerData.numOfTimesAttaquantAFournit[suit.value] == 0
                                                                && playedCard.rank < playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value].rank) {
                                                            playerData.signalDefenseSurJeuDefenseurDescendant[suit.value][noPosition.value] = true
                                                        } else {
                                                            playerData.defenseFournitureCardSurJeuDefenseur[suit.value][noPosition.value] = TCard(playedCard.value)
                                                        }
                                                    }
                                                } else {
                                                    playerData.defenseFournitureCardSurJeuDefenseurDone[suit.value][noPosition.value] = true
                                                }
                                            }
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }

                            if (playerData.isAttaquantCoupe[suit.value]
                                    && playerData.joueurType[pliMaitreNoPosition.value] != JoueurType.defense
                                    && playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && pliMaitreCard.isTrump && pliMaitreCard.value != TCard.Value.excuse
                                    && playerData.numOfPlisInCouleur[suit.value] == 1
                                    && !playerData.defenseCoupe[suit.value]
                                    && (playerData.defenseMaxRangPreneurCoupeSurCouleur2emeTour[suit.value] == TCard.Rank.undefined
                                    || playedCard.rank > playerData.defenseMaxRangPreneurCoupeSurCouleur2emeTour[suit.value])) {
                                playerData.defenseMaxRangPreneurCoupeSurCouleur2emeTour[suit.value] = playedCard.rank
                            }

                            // A defender leading a jack or better in a suit the attack cut at an
                            // earlier packed position, with nothing higher outside and the attack
                            // still holding trumps, is marked as cutting the suit itself unless a
                            // later defender already cuts or signals descending there.
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && playedCard.rank >= TCard.Rank.jack) {
                                if (getNumOfCouleurSuperieurCardsDehorsGlobal(actualizePlayerPosition, playedCard) == 0
                                        && playerData.attaqueCoupe[suit.value]
                                        && trickIndex * 256 + playedCardIndex > playerData.attaqueFirstTimeCoupePli[suit.value]
                                        && !playerData.isAttaqueAtoutsEpuises) {
                                    var bPartenaireCoupeOuDescendant = false
                                    if (noPosition != pliLastNoPosition) {
                                        var nextPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
                                        for (index in 0 until round.numOfPlayers) {
                                            if (playerData.joueurType[nextPosition.value] == JoueurType.defense
                                                    && nextPosition != noPosition
                                                    && (playerData.playerCoupe[suit.value][nextPosition.value]
                                                    || playerData.signalDefenseSurJeuDefenseurDescendant[suit.value][nextPosition.value])) {
                                                bPartenaireCoupeOuDescendant = true
                                                break
                                            }
                                            if (nextPosition == pliLastNoPosition) {
                                                break
                                            }
                                            nextPosition = TPlayer.NoPosition.nextNoPosition(nextPosition, game.gameType)
                                        }
                                    }
                                    if (!bPartenaireCoupeOuDescendant) {
                                        playerData.playerCoupe[suit.value][noPosition.value] = true
                                        playerData.defenseCoupe[suit.value] = true
                                    }
                                }
                            }

                            // Leading one suit while the attack cuts others: each other cut suit
                            // this defender never led and had no refusal for gets a surEntame
                            // refusal, stamped with the counter before the bump.
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                for (otherSuit in TCard.Suit.allColorValues()) {
                                    if (playerData.attaqueCoupe[otherSuit.value] && suit != otherSuit) {
                                        if (playerData.nPlayerRefus[otherSuit.value][noPosition.value].value == TStrategyRefus.Value.sans
                                                && playerData.numOfTimesCouleurEntamee[otherSuit.value][noPosition.value] == 0
                                                && playerData.nPlayerRefus[otherSuit.value][noPosition.value].value != TStrategyRefus.Value.surEntame) {
                                            playerData.nPlayerRefus[otherSuit.value][noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                                            playerData.nPlayerRefus[otherSuit.value][noPosition.value].dateTime = playerData.wLastPlayerRefusDateTime
                                            playerData.wLastPlayerRefusDateTime = playerData.wLastPlayerRefusDateTime + 1
                                        }
                                    }
                                }

                                // Same later-partner check as above, reused for the ready-to-cut
                                // decision below.
                                var bPartenaireCoupeOuDescendant = false
                                if (noPosition != pliLastNoPosition) {
                                    var nextPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
                                    for (index in 0 until round.numOfPlayers) {
                                        if (playerData.joueurType[nextPosition.value] == JoueurType.defense
                                                && nextPosition != noPosition
                                                && (playerData.playerCoupe[suit.value][nextPosition.value]
                                                || playerData.signalDefenseSurJeuDefenseurDescendant[suit.value][nextPosition.value])) {
                                            bPartenaireCoupeOuDescendant = true
                                            break
                                        }
                                        if (nextPosition == pliLastNoPosition) {
                                            break
                                        }
                                        nextPosition = TPlayer.NoPosition.nextNoPosition(nextPosition, game.gameType)
                                    }
                                }

                                // Leading a high card into the attack's cut after its first cut: a
                                // king marks the leader as cutting; jack to queen set a surEntame
                                // refusal of the suit, and cavalier or queen also flag it ready to
                                // cut with that card.
                                if (playerData.attaqueCoupe[suit.value]
                                        && playerData.attaqueFirstTimeCoupePli[suit.value] != -1
                                        && trickIndex * 256 + playedCardIndex > playerData.attaqueFirstTimeCoupePli[suit.value]
                                        && playedCard.rank >= TCard.Rank.jack && !bPartenaireCoupeOuDescendant) {
                                    if (playedCard.rank == TCard.Rank.king) {
                                        playerData.playerCoupe[suit.value][noPosition.value] = true
                                        playerData.defenseCoupe[suit.value] = true
                                    } else {
                                        if (playedCard.rank >= TCard.Rank.cavalier) {
                                            playerData.playerPretACouper[suit.value][noPosition.value] = true
                                            playerData.playerPretACouperCard[suit.value][noPosition.value] = TCard(playedCard.value)
                                        }
                                        if (playerData.nPlayerRefus[suit.value][noPosition.value].value != TStrategyRefus.Value.surEntame) {
                                            playerData.nPlayerRefus[suit.value][noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                                            playerData.nPlayerRefus[suit.value][noPosition.value].dateTime = playerData.wLastPlayerRefusDateTime
                                            playerData.wLastPlayerRefusDateTime = playerData.wLastPlayerRefusDateTime + 1
                                        }
                                    }
                                }

                                // A surEntame refusal of the led suit is reset to sans by the lead
                                // itself, except for the seat recorded as nDefenseurMainForte;
                                // this includes one written just above.
                                if (playerData.nPlayerRefus[suit.value][noPosition.value].value == TStrategyRefus.Value.surEntame
                                        && (playerData.nDefenseurMainForte == TPlayer.NoPosition.undefined
                                        || noPosition != playerData.nDefenseurMainForte)) {
                                    playerData.nPlayerRefus[suit.value][noPosition.value] = TStrategyRefus(TStrategyRefus.Value.sans)
                                }
                            }

                            // la demande dans la couleur est satisfaite
                            for (player in allPlayers) {
                                // Only the leader passes this test, and only as a defender with a
                                // pending call in this suit; leading the suit turns the call into
                                // effectue with stamp 0.
                                if (playerData.joueurType[player.value] != JoueurType.defense
                                        || player != noPosition
                                        || playerData.nPlayerDemande[suit.value][player.value].value != TStrategyAppel.Value.defausseSurNonMaitre
                                        && playerData.nPlayerDemande[suit.value][player.value].value != TStrategyAppel.Value.defausseSurMaitre) {
                                    continue
                                }
                                playerData.nPlayerDemande[suit.value][player.value] = TStrategyAppel(TStrategyAppel.Value.effectue)
                                playerData.nPlayerDemande[suit.value][player.value].dateTime = 0
                            }

                            // baieDesCochons is set once when a defender leads the declarer's long
                            // suit before the last nine tricks, with one cut suit known and no
                            // second, while that cut suit's king and queen are both unplayed.
                            if (!playerSavedData.baieDesCochons
                                    && playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && trickIndex < round.numOfCardsInHand - 9
                                    && playerData.nPreneurLongue != TCard.Suit.undefined
                                    && playerData.nPreneurCoupe1 != TCard.Suit.undefined
                                    && playerData.nPreneurCoupe2 == TCard.Suit.undefined
                                    && suit == playerData.nPreneurLongue) {
                                if (!isCardPlayed[TCard(playerData.nPreneurCoupe1, TCard.Rank.king).value.value]) {
                                    if (!isCardPlayed[TCard(playerData.nPreneurCoupe1, TCard.Rank.queen).value.value]) {
                                        playerSavedData.baieDesCochons = true
                                        playerSavedData.nBaieDesCochonsCouleur = suit
                                    }
                                }
                            }

                            // Any descending signal this defender gave on an attack lead, in any
                            // suit, is withdrawn once it leads in a later trick than the one
                            // stored.
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                for (otherSuit in TCard.Suit.allColorValues()) {
                                    if (playerData.signalDefenseSurJeuAttaquantDescendant[otherSuit.value][noPosition.value]
                                            && playerData.signalDefenseSurJeuAttaquantDescendantPli[otherSuit.value][noPosition.value] >= 0
                                            && trickIndex > playerData.signalDefenseSurJeuAttaquantDescendantPli[otherSuit.value][noPosition.value]) {
                                        playerData.signalDefenseSurJeuAttaquantDescendant[otherSuit.value][noPosition.value] = false
                                    }
                                }
                            }

                            // Petit-in-danger signal: a defender's first lead, outside the
                            // declarer's first cut suit, while trump1 is unplayed, not the
                            // viewer's, not in the chien nor the declarer's handful, the leader
                            // has not cut that cut suit and it has had fewer than 2 tricks, marks
                            // the leader as probable trump1 holder; only the first such signal is
                            // kept.
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && playerData.nDefenseurSignalPetitEnDangerCouleur == TCard.Suit.undefined
                                    && !playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value]) {
                                if (!hasChienGotCard(TCard(TCard.Value.trump1))) {
                                    if (!hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))
                                            && playerData.nPreneurCoupe1 != TCard.Suit.undefined
                                            && suit != playerData.nPreneurCoupe1
                                            && !playerData.playerCoupe[playerData.nPreneurCoupe1.value][noPosition.value]
                                            && playerData.numOfTimesEntame[noPosition.value] == 0
                                            && playerData.numOfPlisInCouleur[playerData.nPreneurCoupe1.value] < 2) {
                                        playerData.bDefenseurSignalPetitEnDanger = true
                                        playerData.nDefenseurProbableAyantLePetit = noPosition
                                        playerData.nDefenseurSignalPetitEnDangerCouleur = suit
                                    }
                                }
                            }
                        } else if (pliFirstCard.isTrump && pliFirstCard.value != TCard.Value.excuse) {
                            // entame atout
                            playerData.signalDefenseRefusJeuAtout[noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                            // Every trump lead, whatever the side, records surEntame on trump for
                            // the leader. A defender leading trump is done with the trump1
                            // question, and the whole defense is when
                            // getNumOfAtoutSuperieurWithPliCards finds no higher trump for the
                            // lead.
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                playerData.isDefensePetitPlayerDone[noPosition.value] = true
                                if (!playerSavedData.isDefensePetitDone) {
                                    if (getNumOfAtoutSuperieurWithPliCards(trickIndex, playedCardIndex, pliFirstCard) == 0) {
                                        playerSavedData.isDefensePetitDone = true
                                    }
                                }
                            }

                            when (game.signaling) {
                                TSignaling.none -> {
                                }
                                TSignaling.fft, TSignaling.oddeven -> {
                                    if (game.gameType != TGameType.players5
                                            && playerData.numOfPlisAtout == 0
                                            && playerData.joueurType[noPosition.value] == JoueurType.defense
                                            && playedCard.value == TCard.Value.excuse) {
                                        playerData.signalDefenseArretAtoutImperatif = true
                                    }
                                }
                                else -> {
                                }
                            }

                            // A defender's trump lead: if a partner announced a strong trump hand
                            // and still has no trump refusal, the leader gets surEntame; partners
                            // with a descending signal in any suit get surEntame if they had none.
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                for (player in allPlayers) {
                                    if (playerData.joueurType[player.value] != JoueurType.defense) {
                                        continue
                                    }
                                    if (playerData.signalDefenseAnnonceMainForteSurAtout[player.value]
                                            && playerData.signalDefenseRefusJeuAtout[player.value].value == TStrategyRefus.Value.sans) {
                                        playerData.signalDefenseRefusJeuAtout[noPosition.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                                    }
                                    for (otherSuit in TCard.Suit.allColorValues()) {
                                        if (playerData.signalDefenseSurJeuAttaquantDescendant[otherSuit.value][player.value]) {
                                            if (playerData.signalDefenseRefusJeuAtout[player.value].value == TStrategyRefus.Value.sans) {
                                                playerData.signalDefenseRefusJeuAtout[player.value] = TStrategyRefus(TStrategyRefus.Value.surEntame)
                                            }
                                        }
                                    }
                                }
                            }

                            // Before trick 12, a defender's first trump lead between trump2 and
                            // trump15 sets the strong-trump-hand announcement under fft or oddeven
                            // to whether the led card's numeric value is even, clearing it when
                            // odd.
                            if (trickIndex < 12
                                    && playerData.numOfTimesAtoutEntame[noPosition.value] == 0
                                    && playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && pliFirstCard.trumpRank <= TCard.TrumpRank.trump15
                                    && pliFirstCard.trumpRank >= TCard.TrumpRank.trump2) {
                                when (game.signaling) {
                                    TSignaling.none -> {
                                    }
                                    TSignaling.fft, TSignaling.oddeven -> {
                                        if (game.gameType != TGameType.players5) {
                                            // atout pair entamé : main forte à l'atout
                                            playerData.signalDefenseAnnonceMainForteSurAtout[noPosition.value] =
                                                    pliFirstCard.value.value % 2 == 0
                                            if (playerData.signalDefenseAnnonceMainForteSurAtout[noPosition.value]) {
                                                playerData.nDefenseurMainForteDeclaree = noPosition
                                            }
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }

                            // Trump1 hunt: a defender other than the viewer leads trump while
                            // trump1 is unplayed, not the viewer's and no hunt is recorded, and
                            // getAtoutSuperieurCard finds a higher trump.
                            if (playerData.joueurType[noPosition.value] == JoueurType.defense
                                    && !playerData.hasPetit
                                    && !isCardPlayed[TCard.Value.trump1.value]
                                    && !playerData.bChassePetit) {
                                if (getAtoutSuperieurCard(playedCard).value != TCard.Value.undefined
                                        && noPosition != actualizePlayerPosition) {
                                    // Any defender's strong-trump announcement or descending
                                    // signal, its own or the global one in TStrategy, means the
                                    // lead is read as a signal rather than a hunt.
                                    var bSignalDefense = false
                                    players@ for (player in allPlayers) {
                                        if (playerData.joueurType[player.value] != JoueurType.defense) {
                                            continue
                                        }
                                        when (game.signaling) {
                                            TSignaling.none -> {
                                            }
                                            TSignaling.fft, TSignaling.oddeven -> {
                                                if (game.gameType != TGameType.players5) {
                                                    if (playerData.signalDefenseAnnonceMainForteSurAtout[player.value]) {
                                                        bSignalDefense = true
                                                        break@players
                                                    }
                                                    for (otherSuit in TCard.Suit.allColorValues()) {
                                                        if (playerData.signalDefenseSurJeuAttaquantDescendant[otherSuit.value][player.value]
                                                                || TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[otherSuit.value]) {
                                                            bSignalDefense = true
                                                            break
                                                        }
                                                    }
                                                }
                                            }
                                            else -> {
                                            }
                                        }
                                    }

                                    // Without such a signal the hunt starts when the other
                                    // defenders are all out of trumps, or when at most six trumps
                                    // remain outside after trick numOfCardsInHand - 6.
                                    var bAutresDefenseursSansAtout = true
                                    for (player in allPlayers) {
                                        if (playerData.joueurType[player.value] == JoueurType.defense
                                                && player != noPosition
                                                && !playerData.isAtoutsEpuises[player.value]) {
                                            bAutresDefenseursSansAtout = false
                                            break
                                        }
                                    }

                                    if (!bSignalDefense) {
                                        if (bAutresDefenseursSansAtout) {
                                            playerData.bChassePetit = true
                                            playerData.nChassePetitPlayer = noPosition
                                        } else if (playerData.numOfAtoutsCardsDehors <= 6
                                                && trickIndex > round.numOfCardsInHand - 6) {
                                            playerData.bChassePetit = true
                                            playerData.nChassePetitPlayer = noPosition
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Excuse entamée
                        when (game.signaling) {
                            // Excuse lead: under fft or oddeven, outside five players, a defender
                            // leading it while numOfPlisAtout is 0 raises
                            // signalDefenseArretAtoutImperatif.
                            TSignaling.none -> {
                            }
                            TSignaling.fft, TSignaling.oddeven -> {
                                if (game.gameType != TGameType.players5 && playerData.numOfPlisAtout == 0
                                        && playerData.joueurType[noPosition.value] == JoueurType.defense) {
                                    playerData.signalDefenseArretAtoutImperatif = true
                                }
                            }
                            else -> {
                            }
                        }
                        // No lead card is set, so the next card becomes the real lead; the last
                        // seat is taken from the Excuse player and bExcuseEntamee shifts it once
                        // the real lead arrives.
                        pliLastNoPosition = lastPosition
                        bExcuseEntamee = true
                    }
                }

                // Updated after the card is analysed, so for the next card these flags describe
                // the cards before it.
                if (playedCard.noPosition == round.declarer) {
                    isDeclarer = true
                }

                if (game.gameType == TGameType.players5 && playedCard.noPosition == roiAppelePlayer) {
                    isDeclarerPartner = true
                }

                // The attack counts as having played once the declarer has, and with five players
                // also the called partner.
                if (if (game.gameType == TGameType.players5) isDeclarer && isDeclarerPartner else isDeclarer) {
                    bAttaquantAJoue = true
                }

                // atout maître du défenseur ayant entamé atout
                if (playerData.joueurType[actualizePlayerPosition.value] == JoueurType.defense
                        && pliFirstCard.value != TCard.Value.undefined && pliFirstCard.isTrump
                        && pliFirstCard.value != TCard.Value.excuse
                        && actualizePlayerPosition != pliFirstNoPosition && noPosition != pliFirstNoPosition
                        && playerData.joueurType[pliFirstNoPosition.value] == JoueurType.defense) {
                    // The viewer defends and another defender led trump: tracks whether that
                    // leader's trump stays master and rises over successive leads. The first
                    // record needs higher trumps outside per getNumOfAtoutSuperieurCardsDehors,
                    // the declarer already played, no attack Excuse, and this card last or every
                    // later defender out of trumps. A different later lead sets the ascending flag
                    // to whether it is higher than the stored one; losing the master clears both.
                    if (pliMaitreNoPosition == pliFirstNoPosition) {
                        var bDefenseSuivanteSansAtout = false
                        if (noPosition != pliLastNoPosition) {
                            bDefenseSuivanteSansAtout = true
                            var nextPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.gameType)
                            for (index in 0 until round.numOfPlayers) {
                                if (playerData.joueurType[nextPosition.value] == JoueurType.defense
                                        && !playerData.isAtoutsEpuises[nextPosition.value]) {
                                    bDefenseSuivanteSansAtout = false
                                    break
                                }
                                if (nextPosition == pliLastNoPosition) {
                                    break
                                }
                                nextPosition = TPlayer.NoPosition.nextNoPosition(nextPosition, game.gameType)
                            }
                        }

                        if (playerData.cDefenseuAtoutMaitreSurEntameCard.value == TCard.Value.undefined) {
                            if (getNumOfAtoutSuperieurCardsDehors(actualizePlayerPosition, pliMaitreCard) > 0
                                    && isDeclarer && !isAttaqueExcusePlayed
                                    && (noPosition == pliLastNoPosition || bDefenseSuivanteSansAtout)) {
                                playerData.bDefenseuAtoutMaitreAscendantSurEntame = true
                                playerData.cDefenseuAtoutMaitreSurEntameCard = TCard(pliFirstCard.value)
                            }
                        } else if (pliFirstCard.value != playerData.cDefenseuAtoutMaitreSurEntameCard.value) {
                            playerData.bDefenseuAtoutMaitreAscendantSurEntame =
                                    pliFirstCard.trumpRank > playerData.cDefenseuAtoutMaitreSurEntameCard.trumpRank
                            playerData.cDefenseuAtoutMaitreSurEntameCard = TCard(pliFirstCard.value)
                        }
                    } else {
                        playerData.bDefenseuAtoutMaitreAscendantSurEntame = false
                        playerData.cDefenseuAtoutMaitreSurEntameCard = TCard(TCard.Value.undefined)
                    }
                }

                // Kept in step with the card position, including the Excuse, so cardIndex and
                // last-card tests stay aligned.
                playedCardIndex++
            }
        }

        for (suit in TCard.Suit.allColorValues()) {
            for (player in allPlayers) {
                if (playerData.joueurType[player.value] == JoueurType.defense) {
                    val signal = playerData.signalDefenseSurJeuAttaquantDescendant[suit.value][player.value]
                }
            }
        }

        // analise remplir adversairePretACouper et adversaireCoupe
        if (playerData.joueurType[actualizePlayerIndex] == JoueurType.defense) {
            // Gathers playerPretACouper over the viewer's opponents per suit: non-defense seats
            // for a defending viewer, defense seats otherwise.
            for (suit in TCard.Suit.allColorValues()) {
                for (player in allPlayers) {
                    if (playerData.joueurType[player.value] != JoueurType.defense) {
                        if (playerData.playerPretACouper[suit.value][player.value]) {
                            playerData.adversairePretACouper[suit.value] = true
                        }
                    }
                }
            }
        } else {
            for (suit in TCard.Suit.allColorValues()) {
                for (player in allPlayers) {
                    if (playerData.joueurType[player.value] == JoueurType.defense) {
                        if (playerData.playerPretACouper[suit.value][player.value]) {
                            playerData.adversairePretACouper[suit.value] = true
                        }
                    }
                }
            }
        }

        // A suit the opponents are already known to cut is no longer merely ready to cut.
        for (suit in TCard.Suit.allColorValues()) {
            if (playerData.adversaireCoupe[suit.value]) {
                playerData.adversairePretACouper[suit.value] = false
            }
        }

        // The viewer's own exhaustion comes straight from its trump count.
        playerData.isAtoutsEpuises[actualizePlayerIndex] =
                numOfPlayerAtoutCardsGlobal(actualizePlayerPosition) == 0

        // An opponent whose can't-climb trump has no lower trump left outside, per
        // getNumOfAtoutInferieurCardsDehors from the viewer's view, must be out of trumps.
        for (opponent in allPlayers) {
            if (opponent != actualizePlayerPosition) {
                if (!playerData.isAtoutsEpuises[opponent.value]) {
                    if (playerData.nePeutPasMonterSurAtout[opponent.value].value
                            != TCard.Value.undefined) {
                        if (getNumOfAtoutInferieurCardsDehors(actualizePlayerPosition,
                                        playerData.nePeutPasMonterSurAtout[opponent.value]) == 0) {
                            playerData.isAtoutsEpuises[opponent.value] = true
                        }
                    }
                }
            }
        }

        // Side flags start true and are cleared by any seat of that side still holding trumps.
        playerData.isAttaqueAtoutsEpuises = true
        for (player in allPlayers) {
            if (playerData.joueurType[player.value] != JoueurType.defense) {
                if (!playerData.isAtoutsEpuises[player.value]) {
                    playerData.isAttaqueAtoutsEpuises = false

                    break
                }
            }
        }

        playerData.isDefenseAtoutsEpuises = true
        for (player in allPlayers) {
            if (playerData.joueurType[player.value] == JoueurType.defense) {
                if (!playerData.isAtoutsEpuises[player.value]) {
                    playerData.isDefenseAtoutsEpuises = false

                    break
                }
            }
        }

        // The opponents' flag copies the side opposite the viewer's type.
        if (playerData.joueurType[actualizePlayerIndex] == JoueurType.defense) {
            playerData.isAdversaireAtoutsEpuises = playerData.isAttaqueAtoutsEpuises
        } else {
            playerData.isAdversaireAtoutsEpuises = playerData.isDefenseAtoutsEpuises
        }

        // With no unplayed trumps everyone is out; when the unplayed trumps are exactly the
        // viewer's, its opponents are out too.
        if (playerData.numOfNotPlayedAtoutsCards == 0) {
            playerData.isAttaqueAtoutsEpuises = true
            playerData.isDefenseAtoutsEpuises = true
            playerData.isAdversaireAtoutsEpuises = true
        } else if (playerData.numOfNotPlayedAtoutsCards ==
                numOfPlayerAtoutCardsGlobal(actualizePlayerPosition)) {
            playerData.isAdversaireAtoutsEpuises = true

            if (playerData.joueurType[actualizePlayerIndex]
                    == JoueurType.defense) {
                playerData.isAttaqueAtoutsEpuises = true

            } else {
                playerData.isDefenseAtoutsEpuises = true
            }
        }

        // tous les atouts restants sont dans la poignée du preneur
        if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
            // With a declared handful of simple or more, if every non-Excuse trump is either
            // played or shown in the declarer's handful, the defense holds none.
            var bAtoutsRestantsDansPoignee = true
            for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                val searchCard = TCard(trumpRank)

                if (!hasPreneurPoigneeGotCard(searchCard) && !isCardPlayed[searchCard.value.value]) {
                    bAtoutsRestantsDansPoignee = false
                    break
                }
            }

            if (bAtoutsRestantsDansPoignee) {
                playerData.isDefenseAtoutsEpuises = true

                if (playerData.joueurType[actualizePlayerIndex] !=
                        JoueurType.defense) {
                    playerData.isAdversaireAtoutsEpuises = true
                }
            }
        }

        // tiens à jour le defensePetitDone
        if (!playerSavedData.isDefensePetitDone) {
            // The defense is done with trump1 when trump1 is played or no other defender is still
            // pending (not done and holding trumps), provided the viewer does not still hold an
            // unplayed trump1.
            var defensePlayerPending = false
            if (!isCardPlayed[TCard.Value.trump1.value]) {
                for (defensePlayer in allPlayers) {
                    if (playerData.joueurType[defensePlayer.value] == JoueurType.defense
                            && defensePlayer != actualizePlayerPosition
                            && !playerData.isDefensePetitPlayerDone[defensePlayer.value]
                            && !playerData.isAtoutsEpuises[defensePlayer.value]) {
                        defensePlayerPending = true
                        break
                    }
                }
            }

            if (!defensePlayerPending) {
                if (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value]) {
                    playerSavedData.isDefensePetitDone = true
                }
            }
        }

        // recalcule nePeutPasMonterSurAtout et nePeutPasMonterSurCouleur avec les cartes jouées
        for (player in allPlayers) {
            // Lowers nePeutPasMonterSurAtout through the run of already-played trumps just below
            // it. Example: stored rank r, the next two lower trumps played and the third not, the
            // stored card drops two ranks.
            if (playerData.nePeutPasMonterSurAtout[player.value].value
                    != TCard.Value.undefined) {
                val mapTrumpRanks = EnumSet.noneOf(TCard.TrumpRank::class.java)

                for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                    if (trumpRank < playerData.nePeutPasMonterSurAtout[player.value].trumpRank) {
                        mapTrumpRanks.add(trumpRank)
                    }
                }

                for (trumpRank in mapTrumpRanks.reversed()) {
                    val actAtoutCard = TCard(trumpRank)

                    if (isCardPlayed[actAtoutCard.value.value]) {
                        playerData.nePeutPasMonterSurAtout[player.value] = actAtoutCard
                    } else {
                        break
                    }
                }
            }

            // For suits the stored card becomes the lowest card of the unbroken run of played
            // cards from the highest rank: king and queen played, cavalier not, gives the queen;
            // with the king unplayed it is left as is.
            for (suit in TCard.Suit.allColorValues()) {
                if (playerData.nePeutPasMonterSurCouleur[suit.value][player.value].value
                        != TCard.Value.undefined) {
                    for (rank in TCard.Rank.allDescendingValues()) {
                        val actCouleurCard = TCard(suit, rank)
                        if (!isCardPlayed[actCouleurCard.value.value]) {
                            break
                        }
                        playerData.nePeutPasMonterSurCouleur[suit.value][player.value] = actCouleurCard
                    }
                }
            }
        }

        for (player in allPlayers) {
            if (player == actualizePlayerPosition) {
                continue
            }

            for (suit in TCard.Suit.allColorValues()) {
                playerData.nPlayerRefus[suit.value][player.value].value == TStrategyRefus.Value.surEntame
            }
        }

        // Declarer shape estimates, made only for a defending viewer.
        if (playerData.joueurType[actualizePlayerIndex] == JoueurType.defense) {
            // nPreneurCoupe1 is the first suit in allColorValues order the attack cut in its first
            // trick, or in its second without following; finding it clears nPreneurCoupeProbable.
            // Once set, nPreneurCoupe2 takes the next other cut suit.
            if (playerData.nPreneurCoupe1 == TCard.Suit.undefined) {
                for (suit in TCard.Suit.allColorValues()) {
                    if (playerData.isAttaquantCoupe[suit.value] && playerData.numOfPlisInCouleur[suit.value] == 0) {
                        playerData.nPreneurCoupe1 = suit
                        playerData.nPreneurCoupeProbable = TCard.Suit.undefined

                        break
                    } else if (playerData.isAttaquantCoupe[suit.value] && playerData.numOfPlisInCouleur[suit.value] == 1 && !playerData.attaquantAFournit[suit.value]) {
                        // - memorisation coupe simple Preneur
                        playerData.nPreneurCoupe1 = suit
                        playerData.nPreneurCoupeProbable = TCard.Suit.undefined

                        break
                    }
                }
            } else if (playerData.nPreneurCoupe2 == TCard.Suit.undefined) {
                for (suit in TCard.Suit.allColorValues()) {
                    if (suit != playerData.nPreneurCoupe1 && playerData.isAttaquantCoupe[suit.value]) {
                        playerData.nPreneurCoupe2 = suit
                        break
                    }
                }
            }


            // nPreneurSinglette: a suit the attack cut after following exactly once that is
            // neither known cut suit. A probable singleton followed twice or more is dropped.
            if (playerData.nPreneurSinglette == TCard.Suit.undefined) {
                for (suit in TCard.Suit.allColorValues()) {
                    if (playerData.attaqueCoupe[suit.value] && playerData.numOfTimesAttaquantAFournit[suit.value] == 1) {
                        if (playerData.nPreneurCoupe1 == TCard.Suit.undefined || suit != playerData.nPreneurCoupe1) {
                            if (playerData.nPreneurCoupe2 == TCard.Suit.undefined || suit != playerData.nPreneurCoupe2) {
                                playerData.nPreneurSinglette = suit
                                playerData.nPreneurSingletteProbable = TCard.Suit.undefined
                            }
                        }
                    }
                    if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined) {
                        if (playerData.numOfTimesAttaquantAFournit[suit.value] >= 2) {
                            if (suit == playerData.nPreneurSingletteProbable) {
                                playerData.nPreneurSingletteProbable = TCard.Suit.undefined
                            }
                        }
                    }
                }
            }

            // A probable singleton the attack has since cut is dropped.
            if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined) {
                for (suit in TCard.Suit.allColorValues()) {
                    if (suit == playerData.nPreneurSingletteProbable) {
                        if (playerData.attaqueCoupe[suit.value]) {
                            playerData.nPreneurSingletteProbable = TCard.Suit.undefined
                        }
                    }
                }
            }

            // nPreneurLongue: among suits the declarer side led, the one it followed most; on a
            // tie the second suit it led wins. Example: first suit followed 2 times, second suit
            // led and followed 2 times, the second is taken.
            var numOfTimesAttaquantPlusLonguePeutEtre = 0
            if (playerData.nPreneurLongue != TCard.Suit.undefined) {
                numOfTimesAttaquantPlusLonguePeutEtre = playerData.numOfTimesAttaquantAFournit[playerData.nPreneurLongue.value]
            }

            for (suit in TCard.Suit.allColorValues()) {
                // memorise si Attaquant couleur Longue
                if (playerData.couleurEntameeParPreneur[suit.value]) {
                    val prevNPreneurLongue = playerData.nPreneurLongue
                    if (playerData.nPreneurLongue == TCard.Suit.undefined) {
                        numOfTimesAttaquantPlusLonguePeutEtre = playerData.numOfTimesAttaquantAFournit[suit.value]
                        playerData.nPreneurLongue = suit
                    } else if (suit != playerData.nPreneurLongue) {
                        if (playerData.numOfTimesAttaquantAFournit[suit.value] > numOfTimesAttaquantPlusLonguePeutEtre) {
                            numOfTimesAttaquantPlusLonguePeutEtre = playerData.numOfTimesAttaquantAFournit[suit.value]
                            playerData.nPreneurLongue = suit
                        } else if (playerData.numOfTimesAttaquantAFournit[suit.value]
                                == numOfTimesAttaquantPlusLonguePeutEtre
                                && playerData.deuxiemeCouleurEntameeParPreneur.value != TCard.Value.undefined
                                && suit == playerData.deuxiemeCouleurEntameeParPreneur.suit) {
                            numOfTimesAttaquantPlusLonguePeutEtre = playerData.numOfTimesAttaquantAFournit[suit.value]
                            playerData.nPreneurLongue = suit
                        }
                    }

                    // When the choice changes while the suit has had one trick and some defender
                    // cut it, bPreneurLongueImportante is set.
                    if (playerData.nPreneurLongue != prevNPreneurLongue) {
                        if (playerData.numOfPlisInCouleur[suit.value] == 1) {
                            var numOfDefensePlayerCoupes = 0
                            for (player in allPlayers) {
                                if (playerData.joueurType[player.value] == JoueurType.defense) {
                                    if (playerData.playerCoupe[suit.value][player.value]) {
                                        numOfDefensePlayerCoupes ++
                                    }
                                }
                            }

                            if (numOfDefensePlayerCoupes >= 1) {
                                playerData.bPreneurLongueImportante = true
                            }
                        }
                    }
                }
            }

            // A known long suit replaces the probable one and cannot also be the probable cut or
            // singleton; a probable cut suit the attack has followed after a trick is dropped.
            if (playerData.nPreneurLongue != TCard.Suit.undefined) {
                playerData.nPreneurLongueProbable = TCard.Suit.undefined
            }

            // nPreneurCoupe ne sera jamais égal a nPreneurLongue
            if (playerData.nPreneurLongue != TCard.Suit.undefined
                    && playerData.nPreneurLongue == playerData.nPreneurCoupeProbable) {
                playerData.nPreneurCoupeProbable = TCard.Suit.undefined
            }

            if (playerData.nPreneurCoupeProbable != TCard.Suit.undefined
                    && playerData.numOfPlisInCouleur[playerData.nPreneurCoupeProbable.value] > 0) {

                if (playerData.attaquantAFournit[playerData.nPreneurCoupeProbable.value]) {
                    playerData.nPreneurCoupeProbable = TCard.Suit.undefined
                }
            }

            if (playerData.nPreneurLongue != TCard.Suit.undefined
                    && playerData.nPreneurLongue == playerData.nPreneurSingletteProbable) {
                playerData.nPreneurSingletteProbable = TCard.Suit.undefined
            }


            // No cut and no singleton known but a long suit: the other suits are counted as
            // followed once or twice and more.
            if (playerData.nPreneurCoupe1 == TCard.Suit.undefined
                    && playerData.nPreneurSinglette == TCard.Suit.undefined) {
                if (playerData.nPreneurLongue != TCard.Suit.undefined) {
                    var couleurFourni = 0
                    var numOfCouleurLonguePeutEtrePlus2 = 0
                    for (suit in TCard.Suit.allColorValues()) {
                        if (playerData.nPreneurLongue === TCard.Suit.undefined
                                || suit !== playerData.nPreneurLongue) {
                            var numOfTimesAFournit =
                                    playerData.numOfTimesAttaquantAFournit[suit.value]
                            // The declarer's card in the current trick counts as a follow when it
                            // played, without the Excuse, in the led suit the attack has not cut.
                            if (isDeclarer
                                    && !isAttaqueExcusePlayed
                                    && suit == pliFirstCard.suit
                                    && !playerData.attaqueCoupe[suit.value]) {
                                // le preneur a fourni dans la couleur du pli en cours
                                numOfTimesAFournit++
                            }

                            if (numOfTimesAFournit >= 2) {
                                couleurFourni++
                                numOfCouleurLonguePeutEtrePlus2 ++
                            } else if (numOfTimesAFournit == 1) {
                                couleurFourni++
                            }
                        }
                    }

                    // Example: other suits followed 2, 1 and 0 times give couleurFourni 2 with one
                    // followed twice, so for bids below guardWithout the suit followed once, if
                    // its queen was not in the chien, becomes the probable singleton.
                    if (couleurFourni == 2 && numOfCouleurLonguePeutEtrePlus2 == 1) {
                        if (round.declarerBid < TBid.guardWithout) {
                            for (suit in TCard.Suit.allColorValues()) {
                                if (playerData.nPreneurLongue === TCard.Suit.undefined
                                        || suit !== playerData.nPreneurLongue) {
                                    if (!playerData.isCardInChien[suit.value][TCard.Rank.queen.value]) {
                                        var numOfTimesAFournit = playerData.numOfTimesAttaquantAFournit[suit.value]
                                        if (isDeclarer
                                                && !isAttaqueExcusePlayed
                                                && suit == pliFirstCard.suit
                                                && !playerData.attaqueCoupe[suit.value]) {
                                            numOfTimesAFournit++
                                        }

                                        if (numOfTimesAFournit == 1) {
                                            playerData.nPreneurSingletteProbable = suit

                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // When the declarer led exactly twice in two different suits, the long suit itself
                // is taken as the probable singleton for bids below guardWithout.
                if (playerData.numOfTimesEntamePreneur == 2
                        && playerData.nPreneurLongue != TCard.Suit.undefined
                        && playerData.nPreneurSingletteProbable == TCard.Suit.undefined) {
                    var numOfDifferentSuitPreneurPlayed = 0
                    for (suit in TCard.Suit.allColorValues()) {
                        if (playerData.couleurEntameeParPreneur[suit.value]) {
                            numOfDifferentSuitPreneurPlayed ++
                        }
                    }

                    if (numOfDifferentSuitPreneurPlayed == 2) {
                        if (round.declarerBid < TBid.guardWithout) {
                            playerData.nPreneurSingletteProbable = playerData.nPreneurLongue
                        }
                    }
                }

                // Otherwise a suit not led by the declarer, not cut, with one trick and one
                // follow, where numOfCardsInCouleur and hasCardInCouleur show five or more with
                // king, queen and cavalier, or six or more with king and cavalier, or with queen
                // and cavalier, is taken.
                if (playerData.nPreneurSingletteProbable == TCard.Suit.undefined
                        && round.declarerBid < TBid.guardWithout) {
                    for (suit in TCard.Suit.allColorValues()) {
                        if (playerData.nPreneurLongue === TCard.Suit.undefined
                                || suit !== playerData.nPreneurLongue) {
                            if (!playerData.couleurEntameeParPreneur[suit.value]) {
                                if (!playerData.isAttaquantCoupe[suit.value]) {
                                    if (playerData.numOfPlisInCouleur[suit.value] == 1) {
                                        if (playerData.numOfTimesAttaquantAFournit[suit.value]
                                                == 1) {
                                            if (playerData.numOfCardsInCouleur[suit.value] >= 5) {
                                                if (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]
                                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]
                                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]) {
                                                    playerData.nPreneurSingletteProbable = suit

                                                    break
                                                }
                                            }
                                        }
                                    }

                                    if (playerData.numOfPlisInCouleur[suit.value] == 1) {
                                        if (playerData.numOfTimesAttaquantAFournit[suit.value]
                                                == 1) {
                                            if (playerData.numOfCardsInCouleur[suit.value] >= 6) {
                                                if (playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]
                                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]) {
                                                    playerData.nPreneurSingletteProbable = suit

                                                    break
                                                }
                                            }
                                        }
                                    }

                                    if (playerData.numOfPlisInCouleur[suit.value] == 1) {
                                        if (playerData.numOfTimesAttaquantAFournit[suit.value]
                                                == 1) {
                                            if (playerData.numOfCardsInCouleur[suit.value] >= 6) {
                                                if (playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]
                                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]) {
                                                    playerData.nPreneurSingletteProbable = suit

                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (playerData.nPreneurCoupe1 != TCard.Suit.undefined
                    && playerData.nPreneurCoupe2 == TCard.Suit.undefined
                    && playerData.nPreneurSinglette == TCard.Suit.undefined) {
                // One cut suit known and no singleton: only when the attack has cut exactly one
                // suit are singleton candidates weighed.
                var numOfAttaquantCoupes = 0
                for (suit in TCard.Suit.allColorValues()) {
                    if (playerData.isAttaquantCoupe[suit.value]) {
                        numOfAttaquantCoupes++
                    }
                }

                if (numOfAttaquantCoupes == 1) {
                    // Candidates exclude the cut suit, the long suit, suits followed twice
                    // (counting the current trick), suits where an attack Excuse came with points
                    // after one follow, and suits where the declarer's cavalier showed on the
                    // first trick.
                    val suitsSingletteProbable = BooleanArray(4) { true }
                    var numOfSuitsSingletteProbable = 0
                    for (suit in TCard.Suit.allColorValues()) {
                        if (playerData.isAttaquantCoupe[suit.value]) {
                            suitsSingletteProbable[suit.value] = false
                        }
                        if (suit == playerData.nPreneurLongue) {
                            suitsSingletteProbable[suit.value] = false
                        }
                        if (suit == playerData.nPreneurCoupe1) {
                            suitsSingletteProbable[suit.value] = false
                        }
                        var numOfTimesAFournit = playerData.numOfTimesAttaquantAFournit[suit.value]
                        if (isDeclarer && !isAttaqueExcusePlayed && suit == pliFirstCard.suit
                                && !playerData.attaqueCoupe[suit.value]) {
                            numOfTimesAFournit++
                        }
                        if (numOfTimesAFournit >= 2) {
                            suitsSingletteProbable[suit.value] = false
                        }
                        if (playerData.numOfPlisInCouleur[suit.value] > 0 && numOfTimesAFournit == 1
                                && playerData.attaqueSExcuseSurCouleurAvecPoints[suit.value]) {
                            suitsSingletteProbable[suit.value] = false
                        }
                        if (playerData.numOfPlisInCouleur[suit.value] == 1
                                && playerData.preneurAJoueCavalierAuPremierTour[suit.value]) {
                            suitsSingletteProbable[suit.value] = false
                        }
                        if (suitsSingletteProbable[suit.value]) {
                            numOfSuitsSingletteProbable++
                        }
                    }

                    // A single candidate is taken for bids below guardWithout.
                    if (numOfSuitsSingletteProbable == 1) {
                        if (round.declarerBid < TBid.guardWithout) {
                            for (suit in TCard.Suit.allColorValues()) {
                                if (suitsSingletteProbable[suit.value]) {
                                    playerData.nPreneurSingletteProbable = suit
                                    break
                                }
                            }
                        }
                    } else if (numOfSuitsSingletteProbable == 2) {
                        // With two, candidates whose king and queen are both in the chien, or
                        // where the declarer gave queen or cavalier on the first trick, are
                        // dropped.
                        for (suit in TCard.Suit.allColorValues()) {
                            if (suitsSingletteProbable[suit.value]
                                    && hasChienGotCard(TCard(suit, TCard.Rank.king))
                                    && hasChienGotCard(TCard(suit, TCard.Rank.queen))) {
                                suitsSingletteProbable[suit.value] = false
                                numOfSuitsSingletteProbable--
                            } else if (suitsSingletteProbable[suit.value]
                                    && playerData.numOfPlisInCouleur[suit.value] == 1
                                    && playerData.preneurAJoueDameAuPremierTour[suit.value]) {
                                suitsSingletteProbable[suit.value] = false
                                numOfSuitsSingletteProbable--
                            } else if (suitsSingletteProbable[suit.value]
                                    && playerData.numOfPlisInCouleur[suit.value] == 1
                                    && playerData.preneurAJoueCavalierAuPremierTour[suit.value]) {
                                suitsSingletteProbable[suit.value] = false
                                numOfSuitsSingletteProbable--
                            }
                        }

                        if (numOfSuitsSingletteProbable == 1) {
                            if (round.declarerBid < TBid.guardWithout) {
                                for (suit in TCard.Suit.allColorValues()) {
                                    if (suitsSingletteProbable[suit.value]) {
                                        playerData.nPreneurSingletteProbable = suit
                                        break
                                    }
                                }
                            }
                        } else if (round.declarerBid < TBid.guardWithout) {
                            // Still two: the first candidate whose king, queen and cavalier are
                            // each in hasCardInCouleur or played but not flagged as the declarer's
                            // first-trick card is taken.
                            for (suit in TCard.Suit.allColorValues()) {
                                if (suitsSingletteProbable[suit.value]) {
                                    if (isCardPlayed[TCard(suit, TCard.Rank.king).value.value]
                                            && !playerData.preneurAJoueRoiAuPremierTour[suit.value]
                                            || playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]) {
                                        if (isCardPlayed[TCard(suit, TCard.Rank.queen).value.value]
                                                && !playerData.preneurAJoueDameAuPremierTour[suit.value]
                                                || playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                            if (isCardPlayed[TCard(suit, TCard.Rank.cavalier).value.value]
                                                    && !playerData.preneurAJoueCavalierAuPremierTour[suit.value]
                                                    || playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]) {
                                                playerData.nPreneurSingletteProbable = suit
                                                break
                                            }
                                        }
                                    }
                                }
                            }

                            // Failing that, a candidate where numOfCardsInCouleur is at least 7 is
                            // taken.
                            if (playerData.nPreneurSingletteProbable == TCard.Suit.undefined) {
                                for (suit in TCard.Suit.allColorValues()) {
                                    if (suitsSingletteProbable[suit.value]
                                            && playerData.numOfCardsInCouleur[suit.value] >= 7) {
                                        playerData.nPreneurSingletteProbable = suit
                                        break
                                    }
                                }
                            }
                        }
                    }
                }

                // Two declarer leads in two suits: the long suit is taken as singleton unless it
                // had one trick in which the declarer's cavalier was seen.
                if (playerData.numOfTimesEntamePreneur == 2
                        && playerData.nPreneurLongue != TCard.Suit.undefined
                        && playerData.nPreneurSingletteProbable == TCard.Suit.undefined) {
                    var numOfDifferentSuitPreneurPlayed = 0
                    for (suit in TCard.Suit.allColorValues()) {
                        if (playerData.couleurEntameeParPreneur[suit.value]) {
                            numOfDifferentSuitPreneurPlayed++
                        }
                    }

                    if (numOfDifferentSuitPreneurPlayed == 2 && round.declarerBid < TBid.guardWithout
                            && (playerData.numOfPlisInCouleur[playerData.nPreneurLongue.value] != 1
                            || !playerData.preneurAJoueCavalierAuPremierTour[playerData.nPreneurLongue.value])) {
                        playerData.nPreneurSingletteProbable = playerData.nPreneurLongue
                    }
                }

                // Last fallback, as in the no-cut case: a suit with one trick and one follow
                // showing five or more cards with king, queen and cavalier.
                if (playerData.nPreneurSingletteProbable == TCard.Suit.undefined
                        && playerData.nPreneurLongue != TCard.Suit.undefined
                        && round.declarerBid < TBid.guardWithout) {
                    for (suit in TCard.Suit.allColorValues()) {
                        if ((playerData.nPreneurLongue == TCard.Suit.undefined || suit != playerData.nPreneurLongue)
                                && !playerData.isAttaquantCoupe[suit.value]
                                && playerData.numOfPlisInCouleur[suit.value] == 1
                                && playerData.numOfTimesAttaquantAFournit[suit.value] == 1
                                && playerData.numOfCardsInCouleur[suit.value] >= 5
                                && playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]
                                && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]
                                && playerData.hasCardInCouleur[suit.value][TCard.Rank.cavalier.value]) {
                            playerData.nPreneurSingletteProbable = suit
                            break
                        }
                    }
                }
            } else if (playerData.nPreneurCoupe1 == TCard.Suit.undefined
                    && playerData.nPreneurSinglette != TCard.Suit.undefined) {
                // Singleton known but no cut: the same candidate elimination for a second
                // singleton, then the chien and first-trick honour filters, then
                // numOfCardsInCouleur of 7 or more.
                val suitsSingletteProbable = BooleanArray(4) { true }
                var numOfSuitsSingletteProbable = 0
                for (suit in TCard.Suit.allColorValues()) {
                    if (suit == playerData.nPreneurSinglette) {
                        suitsSingletteProbable[suit.value] = false
                    }
                    if (playerData.isAttaquantCoupe[suit.value]) {
                        suitsSingletteProbable[suit.value] = false
                    }
                    if (playerData.numOfTimesAttaquantAFournit[suit.value] >= 2) {
                        suitsSingletteProbable[suit.value] = false
                    }
                    if (playerData.numOfPlisInCouleur[suit.value] == 1
                            && playerData.preneurAJoueCavalierAuPremierTour[suit.value]) {
                        suitsSingletteProbable[suit.value] = false
                    }
                    if (playerData.numOfPlisInCouleur[suit.value] > 0
                            && playerData.numOfTimesAttaquantAFournit[suit.value] == 1
                            && playerData.attaqueSExcuseSurCouleurAvecPoints[suit.value]) {
                        suitsSingletteProbable[suit.value] = false
                    }
                    if (suitsSingletteProbable[suit.value]) {
                        numOfSuitsSingletteProbable++
                    }
                }

                if (numOfSuitsSingletteProbable == 1) {
                    if (round.declarerBid < TBid.guardWithout) {
                        for (suit in TCard.Suit.allColorValues()) {
                            if (suitsSingletteProbable[suit.value]) {
                                playerData.nPreneurSingletteProbable = suit
                                break
                            }
                        }
                    }
                } else if (numOfSuitsSingletteProbable == 2) {
                    for (suit in TCard.Suit.allColorValues()) {
                        if (suitsSingletteProbable[suit.value]
                                && hasChienGotCard(TCard(suit, TCard.Rank.king))
                                && hasChienGotCard(TCard(suit, TCard.Rank.queen))) {
                            suitsSingletteProbable[suit.value] = false
                            numOfSuitsSingletteProbable--
                        } else if (suitsSingletteProbable[suit.value]
                                && playerData.numOfPlisInCouleur[suit.value] == 1
                                && playerData.preneurAJoueDameAuPremierTour[suit.value]) {
                            suitsSingletteProbable[suit.value] = false
                            numOfSuitsSingletteProbable--
                        } else if (suitsSingletteProbable[suit.value]
                                && playerData.numOfPlisInCouleur[suit.value] == 1
                                && playerData.preneurAJoueCavalierAuPremierTour[suit.value]) {
                            suitsSingletteProbable[suit.value] = false
                            numOfSuitsSingletteProbable--
                        }
                    }

                    if (numOfSuitsSingletteProbable == 1) {
                        if (round.declarerBid < TBid.guardWithout) {
                            for (suit in TCard.Suit.allColorValues()) {
                                if (suitsSingletteProbable[suit.value]) {
                                    playerData.nPreneurSingletteProbable = suit
                                    break
                                }
                            }
                        }
                    } else if (round.declarerBid < TBid.guardWithout) {
                        for (suit in TCard.Suit.allColorValues()) {
                            if (suitsSingletteProbable[suit.value]
                                    && playerData.numOfCardsInCouleur[suit.value] >= 7) {
                                playerData.nPreneurSingletteProbable = suit
                                break
                            }
                        }
                    }
                }
            }


            if (playerData.nPreneurCoupe1 == TCard.Suit.undefined
                    && playerData.nPreneurCoupeProbable == TCard.Suit.undefined) {
                // couleurs où le Preneur pourrait posséder une coupe
                val suitProbablesNotPlayed = BooleanArray(4) { true }
                // Probable cut suit: candidates are suits the attack never followed, not the long
                // suit, whose king was not in the chien.
                var numOfSuitProbablesNotPlayed = 0

                for (suit in TCard.Suit.allColorValues()) {
                    if (playerData.attaquantAFournit[suit.value]) {
                        suitProbablesNotPlayed[suit.value] = false
                    }

                    if (playerData.nPreneurLongue != TCard.Suit.undefined
                            && suit == playerData.nPreneurLongue) {
                        suitProbablesNotPlayed[suit.value] = false
                    }

                    if (playerData.isCardInChien[suit.value][TCard.Rank.king.value]) {
                        suitProbablesNotPlayed[suit.value] = false
                    }

                    if (suitProbablesNotPlayed[suit.value]) {
                        numOfSuitProbablesNotPlayed ++
                    }
                }

                // One candidate is taken for bids below guardWithout.
                if (numOfSuitProbablesNotPlayed == 1) {
                    if (round.declarerBid < TBid.guardWithout) {
                        for (suit in TCard.Suit.allColorValues()) {
                            if (suitProbablesNotPlayed[suit.value]) {
                                playerData.nPreneurCoupeProbable = suit

                                break
                            }
                        }
                    }
                } else if (numOfSuitProbablesNotPlayed == 2) {
                    // With two, four or more cards with king and queen and at most two in the
                    // chien wins outright; the weaker patterns take a suit only when none was
                    // chosen yet and clear the guess on a second match.
                    if (round.declarerBid < TBid.guardWithout) {
                        for (suit in TCard.Suit.allColorValues()) {
                            if (suitProbablesNotPlayed[suit.value]) {
                                if (playerData.numOfCardsInCouleur[suit.value] >= 4
                                        && playerData.numOfChienCardsInCouleur[suit.value] <= 2
                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]
                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                    playerData.nPreneurCoupeProbable = suit

                                    break
                                }

                                if (playerData.numOfCardsInCouleur[suit.value] >= 5
                                        && playerData.numOfChienCardsInCouleur[suit.value] <= 2
                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]) {
                                    playerData.nPreneurCoupeProbable =
                                            if (playerData.nPreneurCoupeProbable
                                                    == TCard.Suit.undefined) {
                                                suit
                                            } else {
                                                TCard.Suit.undefined
                                            }
                                } else if (playerData.numOfCardsInCouleur[suit.value] >= 6
                                        && playerData.numOfChienCardsInCouleur[suit.value] <= 2
                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                    playerData.nPreneurCoupeProbable =
                                            if (playerData.nPreneurCoupeProbable
                                                    == TCard.Suit.undefined) {
                                                suit
                                            } else {
                                                TCard.Suit.undefined
                                            }
                                } else if (playerData.numOfCardsInCouleur[suit.value] >= 5
                                        && playerData.numOfChienCardsInCouleur[suit.value] <= 2
                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                    if (playerData.nPreneurCoupeProbable != TCard.Suit.undefined) {
                                        playerData.nPreneurCoupeProbable = TCard.Suit.undefined

                                        break
                                    }
                                } else if (playerData.numOfCardsInCouleur[suit.value] >= 6
                                        && playerData.numOfChienCardsInCouleur[suit.value] <= 1) {
                                    playerData.nPreneurCoupeProbable =
                                            if (playerData.nPreneurCoupeProbable
                                                    == TCard.Suit.undefined) {
                                                suit
                                            } else {
                                                TCard.Suit.undefined
                                            }
                                }
                            }
                        }
                    }
                } else if (numOfSuitProbablesNotPlayed == 3) {
                    // With three, only four or more with king and queen and none in the chien, or
                    // six or more with king and queen and at most one, count; a second match
                    // clears the guess.
                    if (round.declarerBid < TBid.guardWithout) {
                        for (suit in TCard.Suit.allColorValues()) {
                            if (suitProbablesNotPlayed[suit.value]) {
                                if (playerData.numOfCardsInCouleur[suit.value] >= 4
                                        && playerData.numOfChienCardsInCouleur[suit.value] == 0
                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]
                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                    if (playerData.nPreneurCoupeProbable != TCard.Suit.undefined) {
                                        playerData.nPreneurCoupeProbable = TCard.Suit.undefined

                                        break
                                    }
                                    playerData.nPreneurCoupeProbable = suit
                                } else if (playerData.numOfCardsInCouleur[suit.value] >= 6
                                        && playerData.numOfChienCardsInCouleur[suit.value] <= 1
                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value]
                                        && playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value]) {
                                    if (playerData.nPreneurCoupeProbable != TCard.Suit.undefined) {
                                        playerData.nPreneurCoupeProbable = TCard.Suit.undefined

                                        break
                                    }
                                    playerData.nPreneurCoupeProbable = suit
                                }
                            }
                        }
                    }
                }
            }

            // With no probable singleton, the declarer's first led suit is taken when it had one
            // trick, was led below jack and a second suit was led since; a probable singleton
            // followed twice or more is dropped.
            if (playerData.nPreneurSingletteProbable == TCard.Suit.undefined) {
                if (playerData.premiereCouleurEntameeParPreneur.value != TCard.Value.undefined
                        && playerData.numOfPlisInCouleur[playerData.premiereCouleurEntameeParPreneur.suit.value] == 1
                        && playerData.premiereCouleurEntameeParPreneur.rank < TCard.Rank.jack
                        && playerData.deuxiemeCouleurEntameeParPreneur.value != TCard.Value.undefined) {
                    playerData.nPreneurSingletteProbable = playerData.premiereCouleurEntameeParPreneur.suit
                }
            } else if (playerData.numOfTimesAttaquantAFournit[playerData.nPreneurSingletteProbable.value] >= 2) {
                playerData.nPreneurSingletteProbable = TCard.Suit.undefined
            }

            if (playerData.nPreneurSingletteProbable != TCard.Suit.undefined
                    && playerData.numOfTimesAttaquantAFournit[playerData.nPreneurSingletteProbable.value] >= 2) {
                playerData.nPreneurSingletteProbable = TCard.Suit.undefined
            }

            // A long suit that is also the probable singleton is dropped after its first trick
            // when another suit was followed as often.
            if (playerData.nPreneurLongue != TCard.Suit.undefined
                    && playerData.nPreneurSingletteProbable != TCard.Suit.undefined) {
                for (suit in TCard.Suit.allColorValues()) {
                    if (suit != playerData.nPreneurLongue
                            && playerData.numOfTimesAttaquantAFournit[suit.value]
                            == playerData.numOfTimesAttaquantAFournit[playerData.nPreneurLongue.value]
                            && playerData.numOfPlisInCouleur[playerData.nPreneurLongue.value] == 1
                            && playerData.nPreneurLongue == playerData.nPreneurSingletteProbable) {
                        playerData.nPreneurLongue = TCard.Suit.undefined
                        break
                    }
                }
            }

            // Reset and rebuilt on each defending update: with long, first cut and either second
            // cut or singleton known, it is the first suit outside those that has had no trick.
            playerData.nPreneur4emeCouleur = TCard.Suit.undefined
            if (playerData.nPreneurLongue != TCard.Suit.undefined
                    && playerData.nPreneurCoupe1 != TCard.Suit.undefined
                    && (playerData.nPreneurCoupe2 != TCard.Suit.undefined
                    || playerData.nPreneurSinglette != TCard.Suit.undefined)) {
                for (suit in TCard.Suit.allColorValues()) {
                    if (playerData.numOfPlisInCouleur[suit.value] == 0
                            && suit != playerData.nPreneurLongue
                            && suit != playerData.nPreneurCoupe1
                            && (if (playerData.nPreneurCoupe2 != TCard.Suit.undefined)
                                suit != playerData.nPreneurCoupe2 else suit != playerData.nPreneurSinglette)) {
                        playerData.nPreneur4emeCouleur = suit
                        break
                    }
                }
            }

            if (actualizePlayerPosition != round.declarer
                    && playerSavedData.nPreneurCouleurRestante == TCard.Suit.undefined) {
                // couleurs encore dehors et non coupées par l'attaque
                val suitsRestantes = BooleanArray(4)
                // For a viewer other than the declarer, while unset: the suits with cards still
                // outside that the attack has not cut.
                var numOfSuitsRestantes = 0
                for (suit in TCard.Suit.allColorValues()) {
                    if (playerData.numOfCardsInCouleurDehors[suit.value] != 0
                            && !playerData.attaqueCoupe[suit.value]) {
                        suitsRestantes[suit.value] = true
                        numOfSuitsRestantes++
                    }
                }

                // Exactly one such suit becomes nPreneurCouleurRestante.
                if (numOfSuitsRestantes == 1) {
                    for (suit in TCard.Suit.allColorValues()) {
                        if (suitsRestantes[suit.value]) {
                            playerSavedData.nPreneurCouleurRestante = suit
                            break
                        }
                    }
                } else {
                    // Counts unplayed trumps shown in the declarer's handful, to add to the long
                    // suit's outstanding cards.
                    var numOfPoigneeAtouts = 0
                    if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                        for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                            val atoutCard = TCard(trumpRank)
                            if (!isCardPlayed[atoutCard.value.value] && hasPreneurPoigneeGotCard(atoutCard)) {
                                numOfPoigneeAtouts++
                            }
                        }
                    }

                    // Only applies when the long suit is among those suits and every other
                    // defender cuts it.
                    if (playerData.nPreneurLongue != TCard.Suit.undefined
                            && suitsRestantes[playerData.nPreneurLongue.value]) {
                        var bDefenseurSansCoupe = false
                        for (player in allPlayers) {
                            if (playerData.joueurType[player.value] == JoueurType.defense
                                    && player != actualizePlayerPosition
                                    && !playerData.playerCoupe[playerData.nPreneurLongue.value][player.value]) {
                                bDefenseurSansCoupe = true
                                break
                            }
                        }

                        if (!bDefenseurSansCoupe) {
                            // Tricks left: numOfCardsInHand minus trickIndex, plus one when
                            // attaqueDejaJoue. Example: 18 cards at trick 10 gives 8, or 9.
                            val numOfCardsRestantes = round.numOfCardsInHand - trickIndex
                            val numOfPlisRestants =
                                    if (playerData.attaqueDejaJoue) numOfCardsRestantes + 1 else numOfCardsRestantes
                            if (playerData.numOfCardsInCouleurDehors[playerData.nPreneurLongue.value]
                                    + numOfPoigneeAtouts >= numOfPlisRestants) {
                                playerData.nPreneur4emeCouleur == TCard.Suit.undefined
                            }
                        }
                    }
                }
            }
        }

        // retire l'annonce main forte sur Roi si le défenseur a coupé cette couleur
        if (playerData.nDefenseurMainForteDeclaree != TPlayer.NoPosition.undefined
                && playerData.signalDefenseAnnonceMainForteSurCouleur[playerData.nDefenseurMainForteDeclaree.value]) {
            // A strong-hand announcement on a king is withdrawn, with nDefenseurMainForte, when
            // the announcer is later known to cut that suit within its first three tricks; only
            // the first king-announced suit is examined.
            for (suit in TCard.Suit.allColorValues()) {
                if (playerData.signalDefenseAnnonceMainForteSurRoi[suit.value][playerData.nDefenseurMainForteDeclaree.value]) {
                    if (playerData.playerCoupe[suit.value][playerData.nDefenseurMainForteDeclaree.value]
                            && playerData.numOfPlisInCouleur[suit.value] <= 3) {
                        playerData.signalDefenseAnnonceMainForteSurCouleur[playerData.nDefenseurMainForteDeclaree.value] = false
                        playerData.signalDefenseAnnonceMainForteSurRoi[suit.value][playerData.nDefenseurMainForteDeclaree.value] = false
                        playerData.nDefenseurMainForteDeclaree = TPlayer.NoPosition.undefined
                        playerData.nDefenseurMainForte = TPlayer.NoPosition.undefined
                    }
                    break
                }
            }
        }

        // A declared strong hand is followed until the defense runs out of trumps. With none
        // declared, from trick 6 the defender whose global trump count leads the others by two, or
        // the only one with trumps, is chosen.
        if (playerData.nDefenseurMainForteDeclaree != TPlayer.NoPosition.undefined) {
            if (playerData.isDefenseAtoutsEpuises) {
                playerData.nDefenseurMainForte = TPlayer.NoPosition.undefined
            } else if (playerData.nDefenseurMainForte
                    != playerData.nDefenseurMainForteDeclaree) {
                playerData.nDefenseurMainForte = playerData.nDefenseurMainForteDeclaree
            }
        } else {
            // Defense n'a pas annoncé de main forte
            if (playerData.isDefenseAtoutsEpuises) {
                playerData.nDefenseurMainForte = TPlayer.NoPosition.undefined
            } else if (trickIndex >= 6) {
                // défenseur ayant nettement plus d'atouts que les autres
                var nDefenseurPossibleMainForte = TPlayer.NoPosition.undefined
                // A new maximum pushes the previous leader's count into second place when larger.
                // Example: counts 3, 5, 2 give max 5 and second 3, and 5 >= 3 + 2 selects that
                // defender; counts 4 and 5 would not.
                var numOfAtoutsSecond = 0
                var numOfAtoutsMax = 0
                for (player in allPlayers) {
                    if (playerData.joueurType[player.value] == JoueurType.defense) {
                        if (numOfPlayerAtoutCardsGlobal(player) > numOfAtoutsMax) {
                            if (nDefenseurPossibleMainForte != TPlayer.NoPosition.undefined
                                    && numOfPlayerAtoutCardsGlobal(nDefenseurPossibleMainForte) > numOfAtoutsSecond) {
                                numOfAtoutsSecond = numOfPlayerAtoutCardsGlobal(nDefenseurPossibleMainForte)
                            }
                            numOfAtoutsMax = numOfPlayerAtoutCardsGlobal(player)
                            nDefenseurPossibleMainForte = player
                            continue
                        }
                        if (numOfPlayerAtoutCardsGlobal(player) > numOfAtoutsSecond) {
                            numOfAtoutsSecond = numOfPlayerAtoutCardsGlobal(player)
                        }
                    }
                }

                if ((numOfAtoutsMax >= numOfAtoutsSecond + 2 || numOfAtoutsSecond == 0)
                        && nDefenseurPossibleMainForte != TPlayer.NoPosition.undefined) {
                    playerData.nDefenseurMainForte = nDefenseurPossibleMainForte

                    // Walks back from the current trick to the last one this defender led with a
                    // suit card, skipping an Excuse lead, to set nDefenseurLastMainForteCouleur;
                    // each stored trick must hold at least one card for first().
                    for (trickIndexMemoriseCouleur in trickIndex downTo 0) {
                        if (trickIndexMemoriseCouleur < round.tricks.size) {
                            val thisTrick = round.tricks[trickIndexMemoriseCouleur]
                            var firstTrickCard = thisTrick.cards.first()

                            if (firstTrickCard.value == TCard.Value.excuse &&
                                    thisTrick.cards.size > 1) {
                                firstTrickCard = thisTrick.cards[1]
                            }

                            if (firstTrickCard.noPosition == nDefenseurPossibleMainForte
                                    && firstTrickCard.value != TCard.Value.undefined
                                    && !firstTrickCard.isTrump) {
                                playerData.nDefenseurLastMainForteCouleur =
                                        firstTrickCard.suit

                                break
                            }
                        }
                    }
                }
            }
        }

        // défenseur probable ayant le Petit
        if (!isCardPlayed[TCard.Value.trump1.value] && !playerData.hasPetit) {
            // Probable trump1 holder: counts defenders still possible as holders of trump1.
            var numOfDefenseursPossibleAyantLePetit = 0
            for (player in allPlayers) {
                if (playerData.joueurType[player.value] == JoueurType.defense
                        && playerData.bDefenseurPossibleAyantLePetit[player.value]) {
                    numOfDefenseursPossibleAyantLePetit++
                }
            }

            // With exactly one left it is recorded and the method returns; with none or several
            // the earlier value stays.
            if (numOfDefenseursPossibleAyantLePetit == 1) {
                for (player in allPlayers) {
                    if (playerData.joueurType[player.value] == JoueurType.defense
                            && playerData.bDefenseurPossibleAyantLePetit[player.value]) {
                        playerData.nDefenseurProbableAyantLePetit = player
                        return
                    }
                }
            }
        } else {
            // Once trump1 is played or the viewer holds it, no defender is marked as its probable
            // holder.
            playerData.nDefenseurProbableAyantLePetit = TPlayer.NoPosition.undefined
        }
    }
}
