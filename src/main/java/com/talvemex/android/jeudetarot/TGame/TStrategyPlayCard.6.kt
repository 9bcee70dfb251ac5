/*
 * Rebuilds, from the tricks played so far, the play-card statistics stored for one player in
 * TStrategy's shared playCardPlayerData list. actualizeTrickData first calls actualizeData. It
 * then marks suits where the defence cuts and resets every trick counter. Next it replays tricks 0
 * through trickIndex card by card from the lead, counting leads, follows, cuts, chelem chances and
 * defender suit continuations. Along the way it fills TStrategy's cPremiereRepriseDeMainCard for a
 * position only while that entry is still undefined. It ends by possibly flagging an ideal
 * declarer hand and resetting the per-trick flags.
 */
package com.talvemex.android.jeudetarot.TGame

class TStrategyPlayCard {
    /**
     * Positions whose per-player counters are zeroed before each replay.
     */
    private var allPlayers = ArrayList<TPlayer.NoPosition>()
    /**
     * In 5-player games, tricks won by this position do not clear chelemPossible.
     */
    private var roiAppelePlayer = TPlayer.NoPosition.undefined
    /**
     * Indexed by card value; only the trump1 entry is read here.
     */
    private var isCardPlayed = BooleanArray(0)

    // Recomputes the trick statistics of one player's play-card data up to the given trick.
    private fun actualizeTrickData(
        actualizePlayerIndex: Int,
        trickIndex: Int
    ) {
        // Compared with each replayed trick's winner to decide whether a chelem is still possible.
        val position =
            TPlayer.NoPosition.from(actualizePlayerIndex)
        // The entry lives in the shared TStrategy singleton, so the writes below are seen by every
        // other reader of playCardPlayerData; the cast throws ClassCastException if the entry is
        // of another type.
        val data =
            TStrategy.instance.playCardPlayerData[actualizePlayerIndex]
                    as TStrategyPlayCardPlayerData

        actualizeData(actualizePlayerIndex, trickIndex, -1)

        //now actualize defense coupé
        for (i in TCard.Suit.allColorValues()) {
            if (!data.defenseCoupe[i.value]) {
                if (data.numOfCardsInCouleurDehors[i.value] < round.numOfPlayers - 1) {
                    data.defenseCoupe[i.value] = true
                    if (data.joueurType[actualizePlayerIndex] != JoueurType.defense)
                        data.adversaireCoupe[i.value] = true
                } else if ((game.gameType == TGameType.players5) && (data.numOfCardsInCouleurDehors[i.value] < round.numOfPlayers - 2)) {
                    data.defenseCoupe[i.value] = true
                    if (data.joueurType[actualizePlayerIndex] != JoueurType.defense)
                        data.adversaireCoupe[i.value] = true
                }
            }
        }

        //now actualize chelem possible
        data.chelemPossible = true

        //now actualize tricks data
        data.numOfPlisAtout = 0
        for (i in TCard.Suit.allColorValues()) {
            data.numOfPlisInCouleur[i.value] = 0
            data.numOfPlisNonCoupesInCouleur[i.value] = 0
            data.numOfTimesAttaquantAFournit[i.value] = 0
            data.numOfTimesPreneurABloqueAtoutSurCouleur[i.value] = 0
        }
        data.numOfTimesEntameDefense = 0
        data.numOfTimesEntameDefenseAtoutPair = 0
        data.numOfTimesEntameDefenseAtoutImpair = 0
        data.numOfTimesEntameDefenseCouleur = 0
        data.numOfTimesEntamePreneur = 0
        for (entamePlayer in allPlayers) {
            data.numOfTimesEntame[entamePlayer.value] = 0
            data.numOfTimesAtoutEntame[entamePlayer.value] = 0
            for (i in TCard.Suit.allColorValues()) {
                data.numOfTimesCouleurEntamee[i.value][entamePlayer.value] = 0
                data.numOfTimesCouleurEntameeApresPetitSorti[i.value][entamePlayer.value] = 0
            }
        }
        data.nNumOfTimePreneurACoupe = 0
        // Once trump1 appears it stays true for the rest of the replay, so colour leads in later
        // tricks also count in numOfTimesCouleurEntameeApresPetitSorti.
        var bPetitSorti = false
        // A negative trickIndex, or one at or past the number of tricks, skips the replay and
        // leaves all counters at zero.
        if ((trickIndex < round.tricks.size) && (trickIndex >= 0)) {
            //get all the couleur, atout attaque
            for (myTrick in 0..trickIndex) {
                val trick = round.tricks[myTrick]
                // An unfinished trick stops the replay, so the trick in progress and anything
                // after it are never counted.
                if (trick.cards.size < round.numOfPlayers)
                    break
                var myLeadCard = TCard(TCard.Value.undefined)
                var myLastAttaqueCard = TCard(TCard.Value.undefined)
                for (i in trick.cards) { //start from the lead
                    // An undefined card ends this trick's card loop early.
                    if (i.value == TCard.Value.undefined)
                        break
                    if (i.value == TCard.Value.trump1)
                        bPetitSorti = true
                    if (data.joueurType[i.noPosition.value] == JoueurType.attaque) {
                        myLastAttaqueCard = TCard(i.value)
                    }
                    // The lead is the first card that is not the excuse: if the excuse opens, the
                    // next card (say a heart 7) becomes the lead and its player is credited with
                    // the entame.
                    if (myLeadCard.value == TCard.Value.undefined) {
                        if (i.value != TCard.Value.excuse) {
                            myLeadCard = TCard(i.value)
                            //attention si entame bouts et roi ce n'est pas les memes regles
                            if (data.joueurType[i.noPosition.value] == JoueurType.defense) {
                                data.numOfTimesEntameDefense++
                                if (!myLeadCard.isTrump) {
                                    data.numOfTimesEntameDefenseCouleur++
                                    if (myTrick == trickIndex) {
                                        val nLeaderSuit = myLeadCard.suit
                                        // The first defender colour lead fixes both the current
                                        // and the first continuation suit, plus the player who led
                                        // it.
                                        if (data.nDefenseurContinuationCouleur == TCard.Suit.undefined) {
                                            data.nDefenseurContinuationCouleur = nLeaderSuit
                                            data.nDefenseurFirstContinuationCouleur =
                                                data.nDefenseurContinuationCouleur
                                            data.nDefenseurContinuationCouleurPlayer = i.noPosition
                                        } else {
                                            // Counts suits the attack has cut, leaving out the
                                            // declarer's long suit; for example, cuts in two
                                            // suits, one of them nPreneurLongue, give 1.
                                            var nSmallAttack = 0
                                            for (cSuit in TCard.Suit.allColorValues()) {
                                                if ((data.attaqueCoupe[cSuit.value]) &&
                                                    ((data.nPreneurLongue == TCard.Suit.undefined) ||
                                                            (cSuit != data.nPreneurLongue))
                                                ) {
                                                    ++nSmallAttack
                                                }
                                            }
                                            // The continuation moves only to a different suit the
                                            // attack has not cut. The first continuation follows
                                            // it only when the declarer has already led the old
                                            // first suit.
                                            if ((nLeaderSuit != data.nDefenseurContinuationCouleur) &&
                                                (!data.attaqueCoupe[nLeaderSuit.value])
                                            ) {
                                                data.nDefenseurContinuationCouleur =
                                                    myLeadCard.suit
                                                data.nDefenseurContinuationCouleurPlayer = i.noPosition
                                                if (data.nDefenseurFirstContinuationCouleur != data.nDefenseurContinuationCouleur) {
                                                    if ((data.couleurEntameeParPreneur[data.nDefenseurFirstContinuationCouleur.value])) {
                                                        data.nDefenseurFirstContinuationCouleur =
                                                            data.nDefenseurContinuationCouleur
                                                    }
                                                }
                                            }
                                            if (!data.hasPetit && !isCardPlayed[TCard.Value.trump1.value] &&
                                                !hasChienGotCard(TCard(TCard.Value.trump1)) &&
                                                !hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1))
                                            ) {
                                                if (nSmallAttack == 1) {
                                                    if ((!data.attaqueCoupe[nLeaderSuit.value])
                                                        && (nLeaderSuit == data.nDefenseurContinuationCouleur)
                                                    ) {
                                                        data.bDefenseurSignalPetitEnDanger
                                                    }
                                                }
                                            }
                                        }

                                        // A defender who signalled a strong hand makes the suit
                                        // they just led their strong suit.
                                        if ((data.signalDefenseAnnonceMainForteSurCouleur[i.noPosition.value])) {
                                            data.nDefenseurMainForteCouleur = nLeaderSuit
                                        }
                                    }
                                } else if (myLeadCard.isTrump && myLeadCard.value != TCard.Value.excuse) {
                                    // Defender trump leads are split by whether trumpRank.value is
                                    // even or odd.
                                    if ((myLeadCard.trumpRank.value % 2) == 0) {
                                        data.numOfTimesEntameDefenseAtoutPair++
                                    } else {
                                        data.numOfTimesEntameDefenseAtoutImpair++
                                    }
                                }
                            } else if (data.joueurType[i.noPosition.value] == JoueurType.attaque) {
                                // A declarer-side colour lead also counts in
                                // numOfTimesAttaquantAFournit for that suit, just like a follow.
                                data.numOfTimesEntamePreneur++
                                if (!myLeadCard.isTrump) {
                                    val leadSuit = myLeadCard.suit
                                    data.numOfTimesAttaquantAFournit[leadSuit.value]++
                                }
                            }
                            data.numOfTimesEntame[i.noPosition.value]++
                            if (myLeadCard.isTrump && myLeadCard.value != TCard.Value.excuse) {
                                data.numOfPlisAtout++
                                data.numOfTimesAtoutEntame[i.noPosition.value]++
                            } else {
                                if (!myLeadCard.isTrump) {
                                    // we can do the analyze couleur
                                    data.numOfPlisInCouleur[myLeadCard.suit.value]++
                                    data.numOfTimesCouleurEntamee[myLeadCard.suit.value][i.noPosition.value]++
                                    if (bPetitSorti) {
                                        data.numOfTimesCouleurEntameeApresPetitSorti[myLeadCard.suit.value][i.noPosition.value]++
                                    }
                                }
                            }
                        }
                        // Set once per position: the first non-excuse lead card a position makes
                        // in the replay is kept, and later calls do not overwrite it.
                        if ((TStrategy.instance.cPremiereRepriseDeMainCard[i.noPosition.value].value == TCard.Value.undefined))
                            TStrategy.instance.cPremiereRepriseDeMainCard[i.noPosition.value] =
                                myLeadCard
                    } else {//for the other cards than the lead
                        // Excuse follows are ignored. An attack trump on a colour lead counts as a
                        // declarer cut, and an attack colour card counts as following in that
                        // suit.
                        if (i.value != TCard.Value.excuse) {
                            if (data.joueurType[i.noPosition.value] == JoueurType.attaque) {
                                if (!i.isTrump) {
                                    val attaqueSuit = i.suit
                                    data.numOfTimesAttaquantAFournit[attaqueSuit.value]++
                                } else {
                                    if (!myLeadCard.isTrump) {
                                        data.nNumOfTimePreneurACoupe++
                                    }
                                }
                            }
                        }
                    }
                }

                // A colour trick counts as uncut when its winning card is not a trump.
                if (!myLeadCard.isTrump) {
                    if (!trick.winnerCard().isTrump) {
                        data.numOfPlisNonCoupesInCouleur[myLeadCard.suit.value]++
                    }
                }
                // When the attack wins a colour trick, that suit is marked as taken by the
                // declarer side. It counts as blocked when the last attack card was a trump ranked
                // above trump18.
                if ((data.joueurType[trick.winner.value] == JoueurType.attaque)) {
                    if (!myLeadCard.isTrump) {
                        data.preneurAPrisLaMainSurCouleur[myLeadCard.suit.value] = true
                        if ((myLastAttaqueCard.isTrump) && (myLastAttaqueCard.trumpRank > TCard.TrumpRank.trump18))
                            data.numOfTimesPreneurABloqueAtoutSurCouleur[myLeadCard.suit.value]++
                    }
                }
                // In 5-player games a trick won by this player or by roiAppelePlayer keeps the
                // chelem possible; otherwise only this player's wins do.
                if (game.gameType == TGameType.players5) {
                    if ((trick.winner != position) && (trick.winner != roiAppelePlayer)
                    ) {
                        data.chelemPossible = false
                    }
                } else {
                    if (trick.winner != position) {
                        data.chelemPossible = false
                    }
                }
                if (myTrick == trickIndex)
                    break
            }
        }

        //mais ici on peut faire conclusion de jeu comme celon les petits
        if (round.declarerBid < TBid.guardWithout) {
            if (!data.bPreneurJeuIdeal) {
                if (data.numOfChienAtoutCards >= 2) {
                    if (data.nPreneurLongue != TCard.Suit.undefined) {
                        if ((data.numOfPlisInCouleur[data.nPreneurLongue.value] >= 2) &&
                            (data.numOfPlisNonCoupesInCouleur[data.nPreneurLongue.value] >= 2)
                        ) {
                            if ((data.playerHasCard[round.declarer.value][TCard(
                                    data.nPreneurLongue,
                                    TCard.Rank.king
                                ).value.value]) &&
                                (data.playerHasCard[round.declarer.value][TCard(
                                    data.nPreneurLongue,
                                    TCard.Rank.queen
                                ).value.value])
                            ) {
                                data.bPreneurJeuIdeal = true
                            }
                        }
                    }
                }
            }
        }
        // Per-trick flags are reset after the replay, with pliHasPetit set to true rather than
        // false.
        data.attaqueDejaJoue = false
        data.defenseDejaJoue = false
        data.adversaireDejaJoue = false
        data.adversaireACoupe = false
        data.pliHasPetit = true
        data.hasAttaquePlayedExcuseInPli = false
    }
}
