/*
 * Picks a defender's lead card in French Tarot from per-suit counts and flags in playerData and
 * from the isCardPlayed table, which is indexed by card value. playDefenseSignalPetitEnDangerCard
 * answers a partner's signal that the trump 1 is in danger by leading the signalled suit.
 * playDefenseCouleurCourteCard walks the first four entries of couleursTrieesParLongueur in order
 * and looks for a suit worth leading. Both routines return TCard(Value.undefined) when no rule
 * picks a card, so the caller can fall through to another lead choice. The defender's entry
 * position, held in defenseEntamePosition, changes several short-suit choices.
 */
package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGame.TCard.Rank
import com.talvemex.android.jeudetarot.TGame.TCard.Value

// This file shows one part of the TStrategyPlayCardDefense class. It holds the
// defence card choices for answering a Petit-in-danger signal and for
// playing a short suit, together with the defence entry-position enum.
//
// Members used here and declared in other parts of the class:
//   val strategyPlayCard: TStrategyPlayCard
//   val round: TRound
//   val game: TGame
//   val playerData: TStrategyPlayCardPlayerData
//   private fun playDefenseSignalisationEntameCard(card: TCard, playCardParams: TStrategyPlayCardParams): TCard
//   private fun playPlusBasseCouleurNonHonneurCard(suit: TCard.Suit): TCard
//   private fun isCouleurInterdite(suit: TCard.Suit): Boolean
//   private fun hasPlayerGotCard(playerNo: TPlayer.NoPosition, searchCard: TCard): Boolean
//   private fun hasPlayerGotCard(searchCard: TCard): Boolean
class TStrategyPlayCardDefense {

    /**
     * Seat of the player whose lead is being chosen; the honour-signal scan uses it to skip this
     * player's own signals.
     */
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Seats scanned when looking for another defender's major-honour signal.
     */
    private var allPlayers = arrayListOf<TPlayer.NoPosition>()
    /**
     * Indexed by Value.value. It starts empty, so it must be sized to cover every card value
     * before either routine runs, or the first lookup throws an index error.
     */
    private var isCardPlayed: BooleanArray = BooleanArray(0)

    /**
     * Starts as devantPreneur; only the duFond case changes a choice in the routines below.
     */
    private var defenseEntamePosition = TEntamePositionType.devantPreneur

    /**
     * Ordinal codes 0 to 2 for the defender's seat in the lead order.
     */
    enum class TEntamePositionType(val value:Int) {
        devantPreneur(0),
        duMilieu(1),
        duFond(2)
    }

    /**
     * Leads the suit stored in nDefenseurSignalPetitEnDangerCouleur. It works only while the trump
     * 1 can still be in an opponent's hand, and it returns undefined whenever no rule applies.
     */
    private fun playDefenseSignalPetitEnDangerCard(playCardParams: TStrategyPlayCardParams): TCard {
        // An undefined suit means no defender has made the Petit-in-danger signal, so the routine
        // goes straight to the undefined result.
        if (playerData.nDefenseurSignalPetitEnDangerCouleur != TCard.Suit.undefined) {
            // If the trump 1 has been played, lies in the chien, or appeared in the taker's
            // poignée, it cannot still be in danger, so there is nothing to answer.
            if (!isCardPlayed[Value.trump1.value] && !strategyPlayCard.hasChienGotCard(TCard(Value.trump1)) && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(Value.trump1))) {
                var defenseurSignalPetitEnDangerCarte =
                    TCard(Value.undefined)
                val nDefenseurSignalPetitEnDangerCouleur =
                    playerData.nDefenseurSignalPetitEnDangerCouleur

                defenseurSignalPetitEnDangerCarte =
                    TCard(Value.undefined)

                // When attaqueCoupe is set for the signalled suit, the routine gives up at once
                // instead of trying a lower-priority card.
                if (playerData.attaqueCoupe[nDefenseurSignalPetitEnDangerCouleur.value]) {
                    return TCard(Value.undefined)
                }

                // Has another defender signalled a major honour in this suit?
                var signalDefenseAnnonceHonneur = false

                // Only a defender other than this player counts; the loop stops at the first such
                // signal it finds.
                for (position in allPlayers) {
                    if (playerData.joueurType[position.value] == JoueurType.defense && position != player && playerData.signalDefenseAnnonceHonneurMajeur[nDefenseurSignalPetitEnDangerCouleur.value][position.value]) {
                        signalDefenseAnnonceHonneur = true
                        break
                    }
                }

                // Leads the top card when this player is master in a suit that has already been
                // played at least once, and the attacker has followed in it or the hand holds at
                // most five cards there. Example: one trick played, master, four cards held: the
                // highest card of the suit is returned.
                if (playerData.numOfPlisInCouleur[nDefenseurSignalPetitEnDangerCouleur.value] > 0 && playerData.isMaitreDansLaCouleur[nDefenseurSignalPetitEnDangerCouleur.value] && (playerData.attaquantAFournit[nDefenseurSignalPetitEnDangerCouleur.value] || playerData.numOfCardsInCouleur[nDefenseurSignalPetitEnDangerCouleur.value] <= 5)) {
                    defenseurSignalPetitEnDangerCarte =
                        strategyPlayCard.playPlusHauteCouleurCard(
                            nDefenseurSignalPetitEnDangerCouleur
                        )
                        if (defenseurSignalPetitEnDangerCarte.value != Value.undefined) {
                            return defenseurSignalPetitEnDangerCarte
                        }
                }

                // A partner's major-honour announcement and a holding of at most five cards lead
                // to this player's highest honour in the suit. A partner's stated holding makes
                // cashing the honour a better choice than underleading it.
                if (!playerData.attaqueCoupe[nDefenseurSignalPetitEnDangerCouleur.value] && signalDefenseAnnonceHonneur && playerData.numOfCardsInCouleur[nDefenseurSignalPetitEnDangerCouleur.value] <= 5) {
                    defenseurSignalPetitEnDangerCarte =
                        strategyPlayCard.playPlusHautHonneurCouleurCard(
                            nDefenseurSignalPetitEnDangerCouleur
                        )
                        if (defenseurSignalPetitEnDangerCarte.value != Value.undefined) {
                            return defenseurSignalPetitEnDangerCarte
                        }
                }

                // These three cards are built only as lookup keys for hand and played-card checks.
                val roiCarte =
                    TCard(nDefenseurSignalPetitEnDangerCouleur, TCard.Rank.king)
                val cavalierCarte =
                    TCard(nDefenseurSignalPetitEnDangerCouleur, TCard.Rank.cavalier)
                val valetCarte =
                    TCard(nDefenseurSignalPetitEnDangerCouleur, Rank.jack)

                // The king is neither in this hand nor played, so it sits with another player.
                // Leading a middle honour then pushes it out.
                if (!(hasPlayerGotCard(roiCarte) || isCardPlayed[roiCarte.value.value])) {
                    // With both cavalier and jack, the jack is led only from three or more cards.
                    // From a doubleton cavalier-jack this branch returns nothing and control moves
                    // on to the king and lowest-card rules.
                    if (hasPlayerGotCard(cavalierCarte) && hasPlayerGotCard(
                            valetCarte
                        )
                    ) {
                        if (playerData.numOfCardsInCouleur[nDefenseurSignalPetitEnDangerCouleur.value] >= 3 && hasPlayerGotCard(
                                valetCarte
                            ))
                        {
                            if (!isCardPlayed[valetCarte.value.value]) {
                                return valetCarte
                            }
                        }
                    } else {
                        // Exactly one of cavalier or jack is held. It is led only from a holding
                        // of at most three cards, with the jack preferred.
                        if (hasPlayerGotCard(cavalierCarte) || hasPlayerGotCard(
                                valetCarte
                            )
                        ) {
                            if (playerData.numOfCardsInCouleur[nDefenseurSignalPetitEnDangerCouleur.value] <= 3) {
                                if (hasPlayerGotCard(
                                        valetCarte
                                    ))
                                {
                                    if (!isCardPlayed[valetCarte.value.value]) {
                                        return valetCarte
                                    }
                                } else if (hasPlayerGotCard(
                                        cavalierCarte
                                    ))
                                {
                                    if (!isCardPlayed[cavalierCarte.value.value]) {
                                        return cavalierCarte
                                    }
                                }
                            }
                        }
                    }
                }

                // A doubleton king is cashed at once unless adversaireCoupe marks the suit.
                // Example: king plus one small card gives a count of two, so the king is returned.
                if (playerData.numOfCardsInCouleur[nDefenseurSignalPetitEnDangerCouleur.value] == 2 && hasPlayerGotCard(
                        roiCarte
                    ))
                {
                    if (!isCardPlayed[roiCarte.value.value]) {
                        if (!playerData.adversaireCoupe[nDefenseurSignalPetitEnDangerCouleur.value]) {
                            return roiCarte
                        }
                    }
                }

                // The fallback is the lowest card of the suit. playDefenseSignalisationEntameCard
                // may swap it for a signalling card; an undefined answer from that call keeps the
                // lowest card.
                defenseurSignalPetitEnDangerCarte =
                    strategyPlayCard.playPlusBasseCouleurCard(
                        nDefenseurSignalPetitEnDangerCouleur
                    )
                if (defenseurSignalPetitEnDangerCarte.value != Value.undefined) {
                        val defenseurSignalPetitEnDangerCarte2 = playDefenseSignalisationEntameCard(
                            defenseurSignalPetitEnDangerCarte,
                            playCardParams
                        )
                        if (defenseurSignalPetitEnDangerCarte2.value != Value.undefined) {
                            return defenseurSignalPetitEnDangerCarte2
                        } else {
                            return defenseurSignalPetitEnDangerCarte
                        }
                }

                // This is reached only when playPlusBasseCouleurCard found no card, so the result
                // is undefined.
                return defenseurSignalPetitEnDangerCarte
            }
        }

        return TCard(Value.undefined)
    }

    /**
     * Tries up to four suits by index in couleursTrieesParLongueur. Each suit must pass a chain of
     * exclusion tests before any card rule is tried. The first card accepted by the final rank
     * check is returned.
     */
    private fun playDefenseCouleurCourteCard(): TCard {
        var nDefenseCouleurNumber = 0
        var couleur: TCard.Suit

        do {
            couleur = playerData.couleursTrieesParLongueur[nDefenseCouleurNumber]

            // Below a guardWithout bid, a tie in hand length is broken toward the suit with fewer
            // chien cards. The index limit of 3 keeps index + 1 within the four entries. Example:
            // entries 0 and 1 both hold two cards, and the chien holds one and zero of them, so
            // entry 1 is tried at step 0.
            if ((round.declarerBid < TBid.guardWithout) && nDefenseCouleurNumber < 3) {
                if ((playerData.numOfCardsInCouleur[playerData.couleursTrieesParLongueur[nDefenseCouleurNumber + 1].value] == playerData.numOfCardsInCouleur[playerData.couleursTrieesParLongueur[nDefenseCouleurNumber].value]) && (playerData.numOfChienCardsInCouleur[playerData.couleursTrieesParLongueur[nDefenseCouleurNumber + 1].value] < playerData.numOfChienCardsInCouleur[playerData.couleursTrieesParLongueur[nDefenseCouleurNumber].value])) {
                    couleur = playerData.couleursTrieesParLongueur[nDefenseCouleurNumber + 1]
                }
            }

            // Skips suits that isCouleurInterdite rejects, suits the taker has led, and the suit
            // stored in nPreneur4emeCouleur.
            if (!isCouleurInterdite(couleur) && (!playerData.couleurEntameeParPreneur[couleur.value]) && (playerData.nPreneur4emeCouleur == TCard.Suit.undefined || couleur != playerData.nPreneur4emeCouleur)) {
                // A king or queen seen in the chien puts this suit off limits for the short-suit
                // lead.
                if (!(playerData.isCardInChien[couleur.value][TCard.Rank.king.value] || playerData.isCardInChien[couleur.value][TCard.Rank.queen.value])) {
                    // From the duFond position a held king excludes the suit.
                    if (!(playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value] && defenseEntamePosition == TEntamePositionType.duFond)) {
                        // A held queen excludes the suit when no trick has been played in it yet
                        // and exactly two of its cards remain outside this hand.
                        if (!(playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] && playerData.numOfPlisInCouleur[couleur.value] == 0 && playerData.numOfCardsInCouleurDehors[couleur.value] == 2)) {
                            val roiCarte = TCard(couleur, TCard.Rank.king)
                            val reineCarte =
                                TCard(couleur, TCard.Rank.queen)
                            val cavalierCarte = TCard(couleur, TCard.Rank.cavalier)
                            val valetCarte = TCard(couleur, TCard.Rank.jack)

                            // If the taker played the cavalier on the first round and the queen is
                            // still unplayed, the suit is skipped.
                            if (!(playerData.preneurAJoueCavalierAuPremierTour[couleur.value] && !isCardPlayed[reineCarte.value.value])) {
                                var defenseCourteCouleurCard =
                                    TCard(Value.undefined)

                                // When the suit has been played before and this player is master,
                                // the highest honour is cashed, but only if cards remain outside
                                // and attaqueCoupe is not set.
                                if (playerData.numOfPlisInCouleur[couleur.value] > 0 && playerData.isMaitreDansLaCouleur[couleur.value]) {
                                    if (!playerData.attaqueCoupe[couleur.value] && playerData.numOfCardsInCouleurDehors[couleur.value] > 0) {
                                        defenseCourteCouleurCard =
                                            strategyPlayCard.playPlusHautHonneurCouleurCard(
                                                couleur
                                            )
                                        if (defenseCourteCouleurCard.value != Value.undefined) {
                                            return defenseCourteCouleurCard
                                        }
                                    }
                                }

                                // On the first round of the suit from duFond, with the king
                                // outstanding and an unplayed queen and cavalier in hand, a lower
                                // honour is led. The jack comes first, otherwise the cavalier.
                                if (!playerData.attaqueCoupe[couleur.value] && playerData.numOfPlisInCouleur[couleur.value] == 0 && playerData.numOfCardsInCouleurDehors[couleur.value] > 0 && !hasPlayerGotCard(
                                        roiCarte
                                    ) && !isCardPlayed[roiCarte.value.value] && hasPlayerGotCard(
                                        reineCarte
                                    ) && !isCardPlayed[reineCarte.value.value] && hasPlayerGotCard(
                                        cavalierCarte
                                    ) && !isCardPlayed[cavalierCarte.value.value] && (defenseEntamePosition == TEntamePositionType.duFond)
                                ) {
                                    if (hasPlayerGotCard(valetCarte) && !isCardPlayed[valetCarte.value.value]) {
                                        return valetCarte
                                    } else if (hasPlayerGotCard(
                                            cavalierCarte
                                        ) && !isCardPlayed[cavalierCarte.value.value]
                                    ) {
                                        return cavalierCarte
                                    }
                                }

                                // The king is outstanding, the attack is not marked as trumping,
                                // and outside cards remain. A cavalier or jack may then be led
                                // from a short holding to drive the king out.
                                if (!playerData.attaqueCoupe[couleur.value] && playerData.numOfCardsInCouleurDehors[couleur.value] > 0 && !hasPlayerGotCard(
                                        roiCarte
                                    ) && !isCardPlayed[roiCarte.value.value]
                                ) {
                                    if (hasPlayerGotCard(
                                            cavalierCarte
                                        ) && hasPlayerGotCard(valetCarte)
                                    ) {
                                        // Holding both cavalier and jack with fewer than three
                                        // cards means exactly the doubleton cavalier-jack, and the
                                        // jack is led from it.
                                        if (playerData.numOfCardsInCouleur[couleur.value] < 3 && !isCardPlayed[valetCarte.value.value]) {
                                            return valetCarte
                                        }
                                    } else if (hasPlayerGotCard(cavalierCarte) || hasPlayerGotCard(
                                            valetCarte
                                        )
                                    ) {
                                        // Only one of cavalier or jack is held and the holding is
                                        // one or two cards long. The held honour is led, with the
                                        // jack preferred.
                                        if (playerData.numOfCardsInCouleur[couleur.value] < 3) {

                                            if (hasPlayerGotCard(valetCarte)) {
                                                if (!isCardPlayed[valetCarte.value.value]) {
                                                    return valetCarte
                                                }
                                            } else if (hasPlayerGotCard(
                                                    cavalierCarte
                                                ) && !isCardPlayed[cavalierCarte.value.value]
                                            ) {
                                                return cavalierCarte
                                            }
                                        }

                                        // From duFond the limit widens to three cards when an
                                        // unplayed queen is also held. The same jack-then-cavalier
                                        // preference applies.
                                        if (defenseEntamePosition == TEntamePositionType.duFond && playerData.numOfCardsInCouleur[couleur.value] <= 3 && hasPlayerGotCard(
                                                reineCarte
                                            ) && !isCardPlayed[reineCarte.value.value]
                                        ) {
                                            if (hasPlayerGotCard(valetCarte)) {
                                                if (!isCardPlayed[valetCarte.value.value]) {
                                                    return valetCarte
                                                }
                                            } else if (hasPlayerGotCard(
                                                    cavalierCarte
                                                ) && !isCardPlayed[cavalierCarte.value.value]
                                            ) {
                                                return cavalierCarte
                                            }
                                        }
                                    }
                                }

                                // Same doubleton-king cash as in the signal routine, again held
                                // back when adversaireCoupe marks the suit.
                                if (playerData.numOfCardsInCouleur[couleur.value] == 2 && hasPlayerGotCard(
                                        roiCarte
                                    ) && !isCardPlayed[roiCarte.value.value]
                                ) {
                                    if (!playerData.adversaireCoupe[couleur.value]) {
                                        return roiCarte
                                    }
                                }

                                // Cleared so that a signaling value with no matching branch leaves
                                // the card undefined and the suit is passed over.
                                defenseCourteCouleurCard = TCard(Value.undefined)

                                // The card chosen from here on depends on game.signaling.
                                when (game.signaling) {
                                    TSignaling.none -> defenseCourteCouleurCard =
                                        playPlusBasseCouleurNonHonneurCard(
                                            couleur
                                        )
                                    // Under fft or oddeven signalling outside five-player games,
                                    // playCouleurSuperieurCard is asked for a card measured
                                    // against the five of the suit. That happens when neither king
                                    // nor queen is held, or either one sits in the chien;
                                    // otherwise the lowest non-honour is led.
                                    TSignaling.fft, TSignaling.oddeven -> {
                                        if (game.gameType != TGameType.players5) {
                                            if ((!hasPlayerGotCard(roiCarte) && !hasPlayerGotCard(
                                                    reineCarte
                                                )) || playerData.isCardInChien[couleur.value][TCard.Rank.king.value] || playerData.isCardInChien[couleur.value][TCard.Rank.queen.value]
                                            )
                                                defenseCourteCouleurCard =
                                                    strategyPlayCard.playCouleurSuperieurCard(
                                                        TCard(
                                                            couleur,
                                                            TCard.Rank.five
                                                        )
                                                    )
                                            else
                                                defenseCourteCouleurCard =
                                                    playPlusBasseCouleurNonHonneurCard(
                                                        couleur
                                                    )
                                        } else {
                                            // Five-player games always use the lowest non-honour.
                                            defenseCourteCouleurCard =
                                                playPlusBasseCouleurNonHonneurCard(
                                                    couleur
                                                )
                                        }
                                    }
                                    else -> {}
                                }

                                // Only ranks up to the jack are accepted here. A higher card, or
                                // no card, makes the loop move on to the next suit.
                                if (defenseCourteCouleurCard.value != Value.undefined && defenseCourteCouleurCard.rank <= Rank.jack) return defenseCourteCouleurCard
                            }
                        }
                    }
                }
            }
            // Indices run 0 to 3, covering four suits. A suit taken early through the tie-break
            // can be examined again when its own index comes up.
            nDefenseCouleurNumber++
        } while (nDefenseCouleurNumber <= 3)

        // None of the four suits produced an acceptable card.
        return TCard(Value.undefined)
    }
}
