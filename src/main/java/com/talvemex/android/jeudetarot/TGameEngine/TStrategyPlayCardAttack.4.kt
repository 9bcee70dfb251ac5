package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer

/**
 * Chooses the lead for the attacking side when the bid is a guard without or a guard against.
 * Rules are tried in a fixed priority order, and the first one that yields a card wins.
 */
class TStrategyPlayCardAttack {

    private var player = TPlayer.NoPosition.undefined
    private var allPlayers = ArrayList<TPlayer.NoPosition>()
    private var isCardPlayed = BooleanArray(0)

    /**
     * Returns TCard.Value.undefined when no rule applies, so the caller must fall back to another
     * strategy. When couleurAppeleeAllowed is false in a five-player game, the called suit may
     * still be led only under the partner conditions tested below.
     */
    private fun playAttaqueSurcontratsCard(couleurAppeleeAllowed: Boolean, playCardParams: TStrategyPlayCardParams): TCard {
        /*
			Attaque sur garde sans / garde contre :
			jouer la couleur longue,
			ou la plus haute carte d'une couleur non maitre,
			ou une couleur coupee par les defenseurs,
			ou une couleur maitre,
			ou une couleur sans honneur,
			ou faire les atouts
		*/

        var wCardToPlay = TCard(TCard.Value.undefined)

        // Lower bids are outside this strategy, so the method returns undefined at once and leaves
        // the choice to the caller.
        if (round.declarerBid < TBid.guardWithout) {

            // pas une garde sans ni une garde contre
            return TCard(TCard.Value.undefined)

        }

        // un defenseur a signale une main forte a l'atout : jouer la couleur longue
        if (!playerData.isDefenseAtoutsEpuises) {

            // Any single defender that has signalled strength in trumps is enough to switch to the
            // long suit. Later defenders are only reached if the long-suit lead yields nothing.
            for (noPlayer in allPlayers) {

                if (playerData.joueurType[noPlayer.value] == JoueurType.defense) {

                    if (playerData.signalDefenseAnnonceMainForteSurAtout[noPlayer.value]) {

                        wCardToPlay = playAttaqueCouleurLongueCard(false)

                        if (wCardToPlay.value != TCard.Value.undefined) {
                            return wCardToPlay
                        }

                    }

                }

            }

        }

        // jouer dans une couleur longue d'au moins 6 cartes
        if (playerData.couleurLongue != TCard.Suit.undefined) {

            // A long suit needs at least six cards here. Five cards fall through to the later
            // rules.
            if (playerData.numOfCardsInCouleur[playerData.couleurLongue.value] >= 6) {

                wCardToPlay = playAttaqueCouleurLongueCard(false)

                if (wCardToPlay.value != TCard.Value.undefined) {
                    return wCardToPlay
                }

            }

        }

        var wCardPlusHauteCouleur = TCard(TCard.Value.undefined)

        var bPlusHauteCouleurNonCavalier = false

        // plus haute carte (cavalier ou mieux) dans une couleur non maitre
        bPlusHauteCouleurNonCavalier = false
        // Picks the best candidate over the four colour suits, ignoring trumps. The result is used
        // twice: as a gate for the whole middle section, and later to decide whether to keep a
        // cavalier back.
        for (wSuit in TCard.Suit.allColorValues()) {

            // Only suits with fewer than three tricks already played are considered.
            if (playerData.numOfPlisInCouleur[wSuit.value] < 3) {

                if (!playerData.isMaitreDansLaCouleur[wSuit.value]) {

                    // Holding both queen and cavalier rules the suit out.
                    if ((!playerData.hasCardInCouleur[wSuit.value][TCard.Rank.queen.value]) ||
                        (!playerData.hasCardInCouleur[wSuit.value][TCard.Rank.cavalier.value])
                    ) {

                        val wCardToPlayTemp = strategyPlayCard.playPlusHauteCouleurCard(wSuit)

                        if (wCardToPlayTemp.value != TCard.Value.undefined) {

                            // un cavalier seulement s'il y a 2 ou 3 cartes dans la couleur
                            if (wCardToPlayTemp.rank >= TCard.Rank.cavalier) {

                                // A king or queen always qualifies. A cavalier qualifies only with
                                // two or three cards in the suit, for example cavalier plus one or
                                // two small cards.
                                if ((wCardToPlayTemp.rank != TCard.Rank.cavalier) ||
                                    ((playerData.numOfCardsInCouleur[wSuit.value] > 1) &&
                                            (playerData.numOfCardsInCouleur[wSuit.value] <= 3))
                                ) {

                                    // Redundant with the test above for a cavalier. It keeps a
                                    // bare cavalier out even if the count test changes.
                                    if ((!playerData.hasCardInCouleur[wSuit.value][TCard.Rank.cavalier.value]) ||
                                        (playerData.numOfCardsInCouleur[wSuit.value] > 1)
                                    ) {

                                        bPlusHauteCouleurNonCavalier = true

                                        // la meilleure d'entre elles
                                        if (wCardPlusHauteCouleur.value == TCard.Value.undefined) {

                                            // The first candidate found is kept. Later ones
                                            // replace it only with a strictly higher rank, so ties
                                            // keep the earlier suit.
                                            wCardPlusHauteCouleur = wCardToPlayTemp

                                        } else if (wCardToPlayTemp.rank > wCardPlusHauteCouleur.rank) {

                                            wCardPlusHauteCouleur = wCardToPlayTemp

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Every rule from here down to the trump lead runs only when a candidate was found above.
        // Without one, the code jumps straight to the no-cut section.
        if (bPlusHauteCouleurNonCavalier) {

            // Suits are tried longest first.
            for (wSuit in playerData.couleursTrieesParLongueur) {

                if (!isCouleurInterdite(wSuit)) {

                    // Outside five-player games, any suit may be led. In five-player games, the
                    // called suit is refused unless leading it is allowed, or the partner is known
                    // and no probable partner was found through trump1 or a king. This same test
                    // is repeated before every lead in this method.
                    if ((round.gameType != TGameType.players5) ||
                        couleurAppeleeAllowed ||
                        ((round.declarerPartner != TPlayer.NoPosition.undefined) &&
                                ((playerData.nPartenairePreneurProbable == TPlayer.NoPosition.undefined) ||
                                        ((playerData.cPartenairePreneurProbableCard.value != TCard.Value.trump1) &&
                                                (playerData.cPartenairePreneurProbableCard.rank != TCard.Rank.king)))) ||
                        (wSuit != round.declarerPartnerCard.suit)
                    ) {

                        // couleur non maitre
                        if (!playerData.isMaitreDansLaCouleur[wSuit.value]) {

                            // pas dans une couleur que les defenseurs coupent
                            if (!playerData.defenseCoupe[wSuit.value]) {

                                // pas dans la couleur longue
                                if (wSuit != playerData.couleurLongue) {

                                    val wCardToPlayTemp = strategyPlayCard.playPlusHauteCouleurCard(wSuit)

                                    if (wCardToPlayTemp.value != TCard.Value.undefined) {

                                        // au plus un cavalier
                                        if (wCardToPlayTemp.rank <= TCard.Rank.cavalier) {

                                            // et un cavalier seulement s'il est seul ou avec plus de 3 cartes
                                            if ((wCardToPlayTemp.rank != TCard.Rank.cavalier) ||
                                                (playerData.numOfCardsInCouleur[wSuit.value] == 1) ||
                                                (playerData.numOfCardsInCouleur[wSuit.value] > 3)
                                            ) {

                                                // dans une sequence
                                                if (playerData.numOfSequencesInCouleur[wSuit.value] != 0) {

                                                    // The sequence branch needs at least three cards in
                                                    // a row, topped at five or higher.
                                                    if (playerData.sequenceMaxInCouleur[wSuit.value] >= 3) {

                                                        if (playerData.sequenceMaxRangInCouleur[wSuit.value] >= TCard.Rank.five
                                                        ) {

                                                            // Builds the card at the top of the longest
                                                            // sequence. It then descends to that sequence's
                                                            // lowest card and takes the next card below it.
                                                            val wCardToPlayTemp2 = TCard(wSuit, playerData.sequenceMaxRangInCouleur[wSuit.value])

                                                            if (wCardToPlayTemp2.value !=
                                                                TCard.Value.undefined
                                                            ) {

                                                                val wCardToPlayTemp3 = strategyPlayCard.playPlusBasseSequenceCouleurCard(wCardToPlayTemp2)

                                                                if (wCardToPlayTemp3.value != TCard.Value.undefined) {

                                                                    val wCardToPlayTemp4 = strategyPlayCard.playCouleurInferieurCard(wCardToPlayTemp3)

                                                                    if (wCardToPlayTemp4.value !=
                                                                        TCard.Value.undefined
                                                                    ) {

                                                                        // jouer une petite (10 au plus)
                                                                        if (wCardToPlayTemp4.rank <= TCard.Rank.ten) {

                                                                            // A card at ten or lower is led directly. Anything
                                                                            // higher is swapped for the highest non-honour in
                                                                            // the suit.
                                                                            return wCardToPlayTemp4

                                                                        } else {

                                                                            wCardToPlay = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(wSuit)

                                                                            if (wCardToPlay.value != TCard.Value.undefined) {
                                                                                return wCardToPlay
                                                                            }

                                                                        }

                                                                    }

                                                                }

                                                            }

                                                        }

                                                    }

                                                }

                                                // sinon jouer au-dessus du 5, sous le valet
                                                wCardToPlay = strategyPlayCard.playCouleurSuperieurCard(TCard(wSuit, TCard.Rank.five))

                                                if (wCardToPlay.value != TCard.Value.undefined) {

                                                    // Keeps a card above the five but strictly below the
                                                    // jack. Otherwise the code falls through to the
                                                    // lowest card of the suit.
                                                    if (wCardToPlay.rank < TCard.Rank.jack) {
                                                        return wCardToPlay
                                                    }

                                                }

                                                // ou jouer la petite
                                                wCardToPlay = strategyPlayCard.playPlusBasseCouleurCard(wSuit)

                                                if (wCardToPlay.value != TCard.Value.undefined) {
                                                    // Returning the lowest card ends the method for the
                                                    // first eligible suit. Later suits in the sorted
                                                    // order are never reached.
                                                    return wCardToPlay
                                                }

                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

            // jouer dans une couleur coupee par les defenseurs
            if (!playerData.isDefenseAtoutsEpuises) {

                // joueur qui suit le preneur
                val nextPlayer: TPlayer.NoPosition = TPlayer.NoPosition.nextNoPosition(round.declarer, game.gameType)

                // compter par couleur les defenseurs qui coupent
                var nDefenseur: TPlayer.NoPosition
                // There are four entries, one per colour suit. They are overwritten in the loop
                // below.
                val arSuitNbDefenseursQuiCoupent: Array<TSuitNbDefenseursQuiCoupent> =
                    arrayOf(TSuitNbDefenseursQuiCoupent(), TSuitNbDefenseursQuiCoupent(), TSuitNbDefenseursQuiCoupent(), TSuitNbDefenseursQuiCoupent())
                var wSuitNbDefenseursQuiCoupent: TSuitNbDefenseursQuiCoupent
                // Because 0..loop is inclusive, every seat is visited once, including this player.
                // For example, with four players, i runs from 0 to 3.
                val loop = round.numOfPlayers - 1

                for (wIndexCouleur in TCard.Suit.allColorValues().indices) {

                    val wCouleurDehors = TCard.Suit.allColorValues()[wIndexCouleur]

                    wSuitNbDefenseursQuiCoupent = TSuitNbDefenseursQuiCoupent()

                    wSuitNbDefenseursQuiCoupent.wCouleur = wCouleurDehors

                    wSuitNbDefenseursQuiCoupent.wNbDefenseursQuiCoupent = 0

                    wSuitNbDefenseursQuiCoupent.nFirstPlayerIndex = -1

                    arSuitNbDefenseursQuiCoupent[wIndexCouleur] = wSuitNbDefenseursQuiCoupent

                    // Counting starts from this player's seat, so nFirstPlayerIndex is a distance
                    // in seats from self.
                    nDefenseur = this.player

                    // parcourir tous les joueurs a partir de soi
                    for (i in 0..loop) {

                        if (playerData.joueurType[nDefenseur.value] ==
                            JoueurType.defense
                        ) {

                            // A suit with no cards left outside counts as cut by every defender
                            // who still has trumps.
                            if (playerData.playerCoupe[wCouleurDehors.value][nDefenseur.value] ||
                                (playerData.numOfCardsInCouleurDehors[wCouleurDehors.value] == 0)
                            ) {

                                if (!playerData.isAtoutsEpuises[nDefenseur.value]
                                ) {

                                    wSuitNbDefenseursQuiCoupent.wNbDefenseursQuiCoupent++

                                    if (wSuitNbDefenseursQuiCoupent.nFirstPlayerIndex == -1) {
                                        // Only the first cutting defender in seat order is
                                        // recorded.
                                        wSuitNbDefenseursQuiCoupent.nFirstPlayerIndex = i
                                    }

                                }

                            }

                        }

                        nDefenseur = TPlayer.NoPosition.nextNoPosition(nDefenseur, game.gameType)

                    }

                    // moins de cartes dehors que d'adversaires : les autres coupent
                    if ((playerData.numOfCardsInCouleurDehors[wIndexCouleur] <
                                (round.numOfPlayers - 1))
                    ) {

                        // When fewer cards are out than opponents, some opponents must be void.
                        // For example, with five players and one card out, at least three cannot
                        // follow, so the count is raised to that minimum.
                        if (wSuitNbDefenseursQuiCoupent.wNbDefenseursQuiCoupent <
                            (round.numOfPlayers - 1 -
                                    playerData.numOfCardsInCouleurDehors[wIndexCouleur])
                        ) {

                            wSuitNbDefenseursQuiCoupent.wNbDefenseursQuiCoupent =
                                (round.numOfPlayers - 1 - playerData.numOfCardsInCouleurDehors[wIndexCouleur])

                            // Any value of 256 or more sets this inferred count apart from a real
                            // seat index, which is always below 256.
                            wSuitNbDefenseursQuiCoupent.nFirstPlayerIndex = wIndexCouleur + 256

                        }

                    }

                    // Clamped at zero so that a negative count never reaches the sort.
                    if (wSuitNbDefenseursQuiCoupent.wNbDefenseursQuiCoupent < 0) {
                        wSuitNbDefenseursQuiCoupent.wNbDefenseursQuiCoupent = 0
                    }

                    arSuitNbDefenseursQuiCoupent[wCouleurDehors.value] = wSuitNbDefenseursQuiCoupent

                }

                // The loops below take the suits in the order set by this comparator, not in suit
                // order.
                arSuitNbDefenseursQuiCoupent.sortWith(sorterForSuitByNumOfParDefenseursQuiCoupent())

                // un seul defenseur coupe et le joueur apres le preneur coupe
                for (wCouleurDehors in TCard.Suit.allColorValues()) {

                    val wSuit = arSuitNbDefenseursQuiCoupent[wCouleurDehors.value].wCouleur

                    if (!isCouleurInterdite(wSuit)) {

                        if ((round.gameType != TGameType.players5) ||
                            couleurAppeleeAllowed ||
                            ((round.declarerPartner != TPlayer.NoPosition.undefined) &&
                                    ((playerData.nPartenairePreneurProbable == TPlayer.NoPosition.undefined) ||
                                            ((playerData.cPartenairePreneurProbableCard.value != TCard.Value.trump1) &&
                                                    (playerData.cPartenairePreneurProbableCard.rank != TCard.Rank.king)))) ||
                            (wSuit != round.declarerPartnerCard.suit)
                        ) {

                            // Exactly one defender cuts, and it must be the player seated right
                            // after the declarer.
                            if (arSuitNbDefenseursQuiCoupent[wCouleurDehors.value]
                                    .wNbDefenseursQuiCoupent == 1
                            ) {

                                if ((playerData.playerCoupe[wSuit.value][nextPlayer.value] ||
                                            (playerData.numOfCardsInCouleurDehors[wSuit.value] ==
                                                    0))
                                ) {

                                    if (!playerData.isAtoutsEpuises[nextPlayer.value]
                                    ) {

                                        wCardToPlay = strategyPlayCard.playPlusBasseCouleurCard(wSuit)

                                        if (wCardToPlay.value != TCard.Value.undefined) {

                                            // Led only if the lowest card is at most a jack, so no
                                            // honour above the jack goes to a single cutting
                                            // defender.
                                            if (wCardToPlay.rank <= TCard.Rank.jack) {
                                                return wCardToPlay
                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }


                // sinon jouer la plus basse non honneur dans une couleur coupee
                for (wCouleurDehors in TCard.Suit.allColorValues()) {

                    val wSuit = arSuitNbDefenseursQuiCoupent[wCouleurDehors.value].wCouleur

                    if (!isCouleurInterdite(wSuit)) {

                        if ((round.gameType != TGameType.players5) ||
                            couleurAppeleeAllowed ||
                            ((round.declarerPartner != TPlayer.NoPosition.undefined) &&
                                    ((playerData.nPartenairePreneurProbable == TPlayer.NoPosition.undefined) ||
                                            ((playerData.cPartenairePreneurProbableCard.value != TCard.Value.trump1) &&
                                                    (playerData.cPartenairePreneurProbableCard.rank != TCard.Rank.king)))) ||
                            (wSuit != round.declarerPartnerCard.suit)
                        ) {

                            if (arSuitNbDefenseursQuiCoupent[wCouleurDehors.value]
                                    .wNbDefenseursQuiCoupent > 0
                            ) {

                                // Uses this class's own non-honour helper, not the
                                // strategyPlayCard one.
                                wCardToPlay = playPlusBasseCouleurNonHonneurCard(wSuit)

                                if (wCardToPlay.value != TCard.Value.undefined) {
                                    return wCardToPlay
                                }

                            }

                        }

                    }

                }

                // compter les defenseurs qui ont encore des atouts
                var wNbDefenseursQuiCouperaient = 0

                for (noPlayer in allPlayers) {

                    if (playerData.joueurType[noPlayer.value] ==
                        JoueurType.defense
                    ) {

                        if (!playerData.isAtoutsEpuises[noPlayer.value]) {
                            wNbDefenseursQuiCouperaient++
                        }

                    }

                }

                // The test against zero also guards the division below.
                if (wNbDefenseursQuiCouperaient > 0) {

                    // Compares this hand's trumps with the outside trumps each remaining defender
                    // would hold. For example, with 10 trumps out and 2 defenders, the rule
                    // applies when holding 5 trumps or fewer. Integer division rounds down, so 11
                    // out also gives 5.
                    if ((strategyPlayCard.numOfPlayerAtoutCards() <=
                                (playerData.numOfAtoutsCardsDehors / wNbDefenseursQuiCouperaient))
                    ) {

                        for (wCouleurDehors in TCard.Suit.allColorValues()) {

                            val wSuit = arSuitNbDefenseursQuiCoupent[wCouleurDehors.value]
                                .wCouleur

                            if (!isCouleurInterdite(wSuit)) {

                                if ((round.gameType != TGameType.players5) ||
                                    couleurAppeleeAllowed ||
                                    ((round.declarerPartner != TPlayer.NoPosition.undefined) &&
                                            ((playerData.nPartenairePreneurProbable == TPlayer.NoPosition.undefined) ||
                                                    ((playerData.cPartenairePreneurProbableCard.value != TCard.Value.trump1) &&
                                                            (playerData.cPartenairePreneurProbableCard.rank != TCard.Rank.king)))) ||
                                    (wSuit != round.declarerPartnerCard.suit)
                                ) {

                                    if (arSuitNbDefenseursQuiCoupent[wCouleurDehors.value]
                                            .wNbDefenseursQuiCoupent > 0
                                    ) {

                                        // Any suit with at least one cutting defender qualifies
                                        // here, with no cap on the rank of the card led.
                                        wCardToPlay = strategyPlayCard.playPlusBasseCouleurCard(wSuit)

                                        if (wCardToPlay.value != TCard.Value.undefined) {
                                            return wCardToPlay
                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

            // jouer une maitre
            wCardToPlay = playAttaqueCouleurMaitreCard(true, true)

            // The master card is kept unless it sits in the candidate cavalier's suit context. The
            // exception applies when the cavalier is held with the king, without the queen, while
            // neither king nor queen has been played and that suit is not forbidden.
            if (wCardToPlay.value != TCard.Value.undefined) {

                // sauf avec un cavalier a faire tomber sous roi (sans dame) encore en jeu
                if ((wCardPlusHauteCouleur.value == TCard.Value.undefined) ||
                    (wCardPlusHauteCouleur.rank != TCard.Rank.cavalier) ||
                    (!playerData.hasCardInCouleur[wCardToPlay.suit.value][TCard.Rank.cavalier.value]) ||
                    (!playerData.hasCardInCouleur[wCardToPlay.suit.value][TCard.Rank.king.value]) ||
                    playerData.hasCardInCouleur[wCardToPlay.suit.value][TCard.Rank.queen.value] ||
                    isCardPlayed[TCard(wCardToPlay.suit, TCard.Rank.king).value.value] ||
                    isCardPlayed[TCard(wCardToPlay.suit, TCard.Rank.queen).value.value] ||
                    isCouleurInterdite(wCardPlusHauteCouleur.suit)
                ) {

                    return wCardToPlay

                } else {

                    // In that case the lowest card of the cavalier's suit is led instead, so the
                    // cavalier stays in hand.
                    wCardToPlay = strategyPlayCard.playPlusBasseCouleurCard(wCardPlusHauteCouleur.suit)

                    if (wCardToPlay.value != TCard.Value.undefined) {
                        return wCardToPlay
                    }

                }

            }

            // jouer un atout si l'attaque ne coupe aucune couleur
            var bAttaqueCoupe = false

            // A cut by the attack in any one suit blocks the trump lead.
            for (wCouleurDehors in TCard.Suit.allColorValues()) {

                if (playerData.attaqueCoupe[wCouleurDehors.value]) {

                    bAttaqueCoupe = true
                    break

                }

            }

            if (!bAttaqueCoupe) {

                // The trump lead needs seven trumps, or six together with the excuse. It plays
                // above the 10 of trumps.
                if ((strategyPlayCard.numOfPlayerAtoutCards() >= 7) ||
                    (playerData.hasExcuse && (strategyPlayCard.numOfPlayerAtoutCards() >= 6))
                ) {

                    wCardToPlay = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump10))

                    if (wCardToPlay.value != TCard.Value.undefined) {
                        return wCardToPlay
                    }

                }

            }

        }

        // pas de coupe : jouer dans une couleur sans honneur
        if (playerData.numOfCoupes == 0) {

            var wNumOfRolGuardSec = 0
            var wNumOfHandigards = 0
            var wNumOfCouleurNonVides = 0

            wNumOfRolGuardSec = 0
            wNumOfHandigards = 0
            wNumOfCouleurNonVides = 0

            for (wSuit in TCard.Suit.allColorValues()) {

                if (strategyPlayCard.numOfPlayerCardsInCouleur(wSuit) > 0
                ) {

                    wNumOfCouleurNonVides++

                }

                // A suit with a king, or with queen plus cavalier, counts as held. The else branch
                // counts suits without honours that the defence does not cut, where a bare
                // cavalier still counts as without honour.
                if (playerData.hasCardInCouleur[wSuit.value][TCard.Rank.king.value] ||
                    (playerData.hasCardInCouleur[wSuit.value][TCard.Rank.queen.value] &&
                            playerData.hasCardInCouleur[wSuit.value][TCard.Rank.cavalier.value])
                ) {

                    wNumOfRolGuardSec++

                } else if (!playerData.hasCardInCouleur[wSuit.value][TCard.Rank.king.value] &&
                    !playerData.hasCardInCouleur[wSuit.value][TCard.Rank.queen.value] &&
                    (!playerData.hasCardInCouleur[wSuit.value][TCard.Rank.cavalier.value] ||
                            playerData.numOfCardsInCouleur[wSuit.value] == 1) &&
                    (!playerData.defenseCoupe[wSuit.value])
                ) {

                    wNumOfHandigards++

                }

            }

            // Applies when the held suits cover every non-empty suit that is not honourless.
            if (wNumOfRolGuardSec >= (wNumOfCouleurNonVides - wNumOfHandigards)) {

                if (wNumOfHandigards >= 1) {

                    // deux couleurs sans honneur
                    if (wNumOfHandigards == 2) {

                        // True when suit index 0 holds 3, 7, 11 and so on cards, that is, when the
                        // count plus one is a multiple of four.
                        if (((playerData.numOfCardsInCouleur[0] +
                                    1) % 4) == 0
                        ) {

                            // Reversing the sorted order tries the shortest suits first, limited
                            // to two cards or fewer.
                            val wCouleursTriees = playerData.couleursTrieesParLongueur.reversed()

                            // les couleurs courtes d'abord
                            for (wCouleurPlusLongue in wCouleursTriees) {

                                if (!isCouleurInterdite(wCouleurPlusLongue)) {

                                    if ((round.gameType != TGameType.players5) ||
                                        couleurAppeleeAllowed ||
                                        ((round.declarerPartner != TPlayer.NoPosition.undefined) &&
                                                ((playerData.nPartenairePreneurProbable == TPlayer.NoPosition.undefined) ||
                                                        ((playerData.cPartenairePreneurProbableCard.value != TCard.Value.trump1) &&
                                                                (playerData.cPartenairePreneurProbableCard.rank != TCard.Rank.king)))) ||
                                        (wCouleurPlusLongue != round.declarerPartnerCard.suit)
                                    ) {

                                        if ((!playerData.isMaitreDansLaCouleur[wCouleurPlusLongue.value]) &&
                                            (!playerData.defenseCoupe[wCouleurPlusLongue.value]) &&
                                            (!playerData.hasCardInCouleur[wCouleurPlusLongue.value][TCard.Rank.king.value]) &&
                                            (!playerData.hasCardInCouleur[wCouleurPlusLongue.value][TCard.Rank.queen.value] ||
                                                    !playerData.hasCardInCouleur[wCouleurPlusLongue.value][TCard.Rank.cavalier.value])
                                        ) {

                                            if ((playerData.numOfCardsInCouleur[wCouleurPlusLongue.value] <=
                                                2) &&
                                                (wCouleurPlusLongue != playerData.couleurLongue)
                                            ) {

                                                wCardToPlay = strategyPlayCard.playPlusHauteCouleurCard(wCouleurPlusLongue)

                                                if (wCardToPlay.value != TCard.Value.undefined) {

                                                    // Here a cavalier is led only when it is alone in
                                                    // the suit.
                                                    if ((wCardToPlay.rank <= TCard.Rank.cavalier) &&
                                                        ((wCardToPlay.rank != TCard.Rank.cavalier) ||
                                                                (playerData.numOfCardsInCouleur[wCouleurPlusLongue.value] == 1))
                                                    ) {

                                                        // dans une sequence
                                                        if (((playerData.numOfSequencesInCouleur[wCouleurPlusLongue.value] != 0) &&
                                                                    (playerData.sequenceMaxInCouleur[wCouleurPlusLongue.value] >= 3) &&
                                                                    (playerData.sequenceMaxRangInCouleur[wCouleurPlusLongue.value] >= TCard.Rank.five))
                                                        ) {

                                                            val wCardToPlayTemp2 = TCard(wCouleurPlusLongue, playerData.sequenceMaxRangInCouleur[wCouleurPlusLongue.value])

                                                            if (wCardToPlayTemp2.value != TCard.Value.undefined) {

                                                                val wCardToPlayTemp3 = strategyPlayCard.playPlusBasseSequenceCouleurCard(wCardToPlayTemp2)

                                                                if (wCardToPlayTemp3.value != TCard.Value.undefined) {

                                                                    val wCardToPlayTemp4 = strategyPlayCard.playCouleurInferieurCard(wCardToPlayTemp3)

                                                                    if (wCardToPlayTemp4.value != TCard.Value.undefined) {

                                                                        // jouer une petite (10 au plus)
                                                                        if (wCardToPlayTemp4.rank <= TCard.Rank.ten
                                                                        ) {
                                                                            return wCardToPlayTemp4
                                                                        } else {

                                                                            wCardToPlay = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(wCouleurPlusLongue)

                                                                            if (wCardToPlay.value != TCard.Value.undefined) {
                                                                                return wCardToPlay
                                                                            }

                                                                        }

                                                                    }

                                                                }

                                                            }

                                                        }

                                                        // ou jouer au-dessus du 5, sous le valet
                                                        wCardToPlay = strategyPlayCard.playCouleurSuperieurCard(TCard(wCouleurPlusLongue, TCard.Rank.five))

                                                        if (wCardToPlay.value != TCard.Value.undefined) {

                                                            if (wCardToPlay.rank < TCard.Rank.jack) {

                                                                return wCardToPlay

                                                            }

                                                        }

                                                        // ou jouer la petite
                                                        wCardToPlay = strategyPlayCard.playPlusBasseCouleurCard(wCouleurPlusLongue)

                                                        if (wCardToPlay.value != TCard.Value.undefined) {
                                                            return wCardToPlay
                                                        }

                                                    }

                                                }

                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                    // puis par ordre de longueur
                    val wCouleursTrieesParLongueur = playerData.couleursTrieesParLongueur

                    // The fallback goes back to longest-first order, with no limit on length.
                    for (wCouleurPlusLongue in wCouleursTrieesParLongueur) {

                        if (!isCouleurInterdite(wCouleurPlusLongue)) {

                            if ((round.gameType != TGameType.players5) ||
                                couleurAppeleeAllowed ||
                                ((round.declarerPartner != TPlayer.NoPosition.undefined) &&
                                        ((playerData.nPartenairePreneurProbable == TPlayer.NoPosition.undefined) ||
                                                ((playerData.cPartenairePreneurProbableCard.value != TCard.Value.trump1) &&
                                                        (playerData.cPartenairePreneurProbableCard.rank != TCard.Rank.king)))) ||
                                (wCouleurPlusLongue != round.declarerPartnerCard.suit)
                            ) {

                                if (!playerData.isMaitreDansLaCouleur[wCouleurPlusLongue.value]) {

                                    if (!playerData.defenseCoupe[wCouleurPlusLongue.value]) {

                                        if ((!playerData.hasCardInCouleur[wCouleurPlusLongue.value][TCard.Rank.king.value]) &&
                                            (!playerData.hasCardInCouleur[wCouleurPlusLongue.value][TCard.Rank.queen.value] ||
                                                    !playerData.hasCardInCouleur[wCouleurPlusLongue.value][TCard.Rank.cavalier.value])
                                        ) {

                                            if (wCouleurPlusLongue != playerData.couleurLongue
                                            ) {

                                                wCardToPlay = strategyPlayCard.playPlusHauteCouleurCard(wCouleurPlusLongue)

                                                if (wCardToPlay.value != TCard.Value.undefined) {

                                                    if ((wCardToPlay.rank <= TCard.Rank.cavalier) &&
                                                        ((wCardToPlay.rank != TCard.Rank.cavalier) ||
                                                                (playerData.numOfCardsInCouleur[wCouleurPlusLongue.value] == 1))
                                                    ) {

                                                        // dans une sequence
                                                        if (((playerData.numOfSequencesInCouleur[wCouleurPlusLongue.value] != 0) &&
                                                                    (playerData.sequenceMaxInCouleur[wCouleurPlusLongue.value] >= 3) &&
                                                                    (playerData.sequenceMaxRangInCouleur[wCouleurPlusLongue.value] >= TCard.Rank.five))
                                                        ) {

                                                            val wCardToPlayTemp2 = TCard(wCouleurPlusLongue, playerData.sequenceMaxRangInCouleur[wCouleurPlusLongue.value])

                                                            if (wCardToPlayTemp2.value != TCard.Value.undefined) {

                                                                val wCardToPlayTemp3 = strategyPlayCard.playPlusBasseSequenceCouleurCard(wCardToPlayTemp2)

                                                                if (wCardToPlayTemp3.value != TCard.Value.undefined) {

                                                                    val wCardToPlayTemp4 = strategyPlayCard.playCouleurInferieurCard(wCardToPlayTemp3)

                                                                    if (wCardToPlayTemp4.value != TCard.Value.undefined) {

                                                                        // jouer une petite (10 au plus)
                                                                        if (wCardToPlayTemp4.rank <= TCard.Rank.ten
                                                                        ) {

                                                                            return wCardToPlayTemp4

                                                                        } else {

                                                                            wCardToPlay = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(wCouleurPlusLongue)

                                                                            if (wCardToPlay.value != TCard.Value.undefined) {
                                                                                return wCardToPlay
                                                                            }

                                                                        }

                                                                    }

                                                                }

                                                            }

                                                        }

                                                        // ou jouer au-dessus du 5, sous le valet
                                                        wCardToPlay = strategyPlayCard.playCouleurSuperieurCard(TCard(wCouleurPlusLongue, TCard.Rank.five))

                                                        if (wCardToPlay.value != TCard.Value.undefined) {

                                                            if (wCardToPlay.rank < TCard.Rank.jack) {

                                                                return wCardToPlay

                                                            }

                                                        }

                                                        // ou jouer la petite
                                                        wCardToPlay = strategyPlayCard.playPlusBasseCouleurCard(wCouleurPlusLongue)

                                                        if (wCardToPlay.value != TCard.Value.undefined) {
                                                            return wCardToPlay
                                                        }

                                                    }

                                                }

                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

        }


        // compter les couleurs tenues (maitres ou honneurs tous tombes) et les couleurs sans honneur
        var wNumOfRolGuardSec = 0

        var wNumOfHandigards = 0

        var wNumOfKoncGagnants = 0

        wNumOfRolGuardSec = 0
        wNumOfHandigards = 0
        wNumOfKoncGagnants = 0

        // Counts the non-empty suits, then splits them into suits mastered or with all three
        // honours gone, and honourless suits. Masters are tested first, so a mastered suit is
        // never counted as honourless.
        for (wSuit in TCard.Suit.allColorValues()) {

            if (strategyPlayCard.numOfPlayerCardsInCouleur(wSuit) >= 1
            ) {

                wNumOfKoncGagnants++

                if (playerData.isMaitreDansLaCouleur[wSuit.value]) {

                    wNumOfRolGuardSec++

                } else if (!playerData.hasCardInCouleur[wSuit.value][TCard.Rank.king.value] &&
                    !playerData.hasCardInCouleur[wSuit.value][TCard.Rank.queen.value] &&
                    (!playerData.hasCardInCouleur[wSuit.value][TCard.Rank.cavalier.value] ||
                            playerData.numOfCardsInCouleur[wSuit.value] == 1) &&
                    (!playerData.defenseCoupe[wSuit.value])
                ) {

                    wNumOfHandigards++

                } else if (isCardPlayed[TCard(wSuit, TCard.Rank.king).value.value] &&
                    isCardPlayed[TCard(wSuit, TCard.Rank.queen).value.value] &&
                    isCardPlayed[TCard(wSuit, TCard.Rank.cavalier).value.value]
                ) {

                    wNumOfRolGuardSec++

                }

            }

        }

        for (wSuit in TCard.Suit.allColorValues()) {

            if (strategyPlayCard.numOfPlayerCardsInCouleur(wSuit) >= 1) {

                wNumOfKoncGagnants++

                if (playerData.isMaitreDansLaCouleur[wSuit.value]) {

                    wNumOfRolGuardSec++

                } else if (!playerData.hasCardInCouleur[wSuit.value][TCard.Rank.king.value] &&
                    !playerData.hasCardInCouleur[wSuit.value][TCard.Rank.queen.value] &&
                    (!playerData.hasCardInCouleur[wSuit.value][TCard.Rank.cavalier.value] ||
                            playerData.numOfCardsInCouleur[wSuit.value] == 1) &&
                    (!playerData.defenseCoupe[wSuit.value])
                ) {

                    wNumOfHandigards++

                } else if (isCardPlayed[TCard(wSuit, TCard.Rank.king).value.value] &&
                    isCardPlayed[TCard(wSuit, TCard.Rank.queen).value.value] &&
                    isCardPlayed[TCard(wSuit, TCard.Rank.cavalier).value.value]
                ) {

                    wNumOfRolGuardSec++

                }

            }

        }

        // Applies when every non-empty suit is either held or honourless, and at least one is
        // honourless.
        if (wNumOfKoncGagnants - wNumOfRolGuardSec == wNumOfHandigards
            &&
            wNumOfHandigards >= 1
        ) {

            // jouer la plus longue
            for (wCouleurPlusLongue in playerData.couleursTrieesParLongueur) {

                if (!isCouleurInterdite(wCouleurPlusLongue)) {

                    if ((round.gameType != TGameType.players5) ||
                        couleurAppeleeAllowed ||
                        ((round.declarerPartner != TPlayer.NoPosition.undefined) &&
                                ((playerData.nPartenairePreneurProbable == TPlayer.NoPosition.undefined) ||
                                        ((playerData.cPartenairePreneurProbableCard.value != TCard.Value.trump1) &&
                                                (playerData.cPartenairePreneurProbableCard.rank != TCard.Rank.king)))) ||
                        (wCouleurPlusLongue != round.declarerPartnerCard.suit)
                    ) {

                        if (!playerData.isMaitreDansLaCouleur[wCouleurPlusLongue.value]) {

                            if (!playerData.defenseCoupe[wCouleurPlusLongue.value]) {

                                if (!playerData.hasCardInCouleur[wCouleurPlusLongue.value][TCard.Rank.king.value]) {

                                    if (!playerData.hasCardInCouleur[wCouleurPlusLongue.value][TCard.Rank.queen.value] ||
                                        !playerData.hasCardInCouleur[wCouleurPlusLongue.value][TCard.Rank.cavalier.value]
                                    ) {

                                        // At least one of king, queen or cavalier must still be
                                        // unplayed for the suit to be worth leading.
                                        if ((!isCardPlayed[TCard(wCouleurPlusLongue, TCard.Rank.king).value.value]) ||
                                            (!isCardPlayed[TCard(wCouleurPlusLongue, TCard.Rank.queen).value.value]) ||
                                            (!isCardPlayed[TCard(wCouleurPlusLongue, TCard.Rank.cavalier).value.value])
                                        ) {

                                            if (wCouleurPlusLongue != playerData.couleurLongue
                                            ) {

                                                wCardToPlay = strategyPlayCard.playPlusHauteCouleurCard(wCouleurPlusLongue)

                                                if (wCardToPlay.value != TCard.Value.undefined) {

                                                    if ((wCardToPlay.rank <= TCard.Rank.cavalier) &&
                                                        ((wCardToPlay.rank != TCard.Rank.cavalier) ||
                                                                (playerData.numOfCardsInCouleur[wCouleurPlusLongue.value] == 1))
                                                    ) {

                                                        if (((playerData.numOfSequencesInCouleur[wCouleurPlusLongue.value] != 0) &&
                                                                    (playerData.sequenceMaxInCouleur[wCouleurPlusLongue.value] >= 3) &&
                                                                    (playerData.sequenceMaxRangInCouleur[wCouleurPlusLongue.value] >= TCard.Rank.five))
                                                        ) {

                                                            val wCardToPlayTemp2 = TCard(wCouleurPlusLongue, playerData.sequenceMaxRangInCouleur[wCouleurPlusLongue.value])

                                                            if (wCardToPlayTemp2.value != TCard.Value.undefined) {

                                                                val wCardToPlayTemp3 = strategyPlayCard.playPlusBasseSequenceCouleurCard(wCardToPlayTemp2)

                                                                if (wCardToPlayTemp3.value != TCard.Value.undefined) {

                                                                    val wCardToPlayTemp4 = strategyPlayCard.playCouleurInferieurCard(wCardToPlayTemp3)

                                                                    if (wCardToPlayTemp4.value != TCard.Value.undefined) {

                                                                        // jouer une petite (10 au plus)
                                                                        if (wCardToPlayTemp4.rank <= TCard.Rank.ten
                                                                        ) {
                                                                            return wCardToPlayTemp4
                                                                        } else {

                                                                            wCardToPlay = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(wCouleurPlusLongue)

                                                                            if (wCardToPlay.value != TCard.Value.undefined) {
                                                                                return wCardToPlay
                                                                            }

                                                                        }

                                                                    }

                                                                }

                                                            }

                                                        }

                                                        // puis au-dessus du 5 si aucun pli dans la couleur
                                                        if (playerData.numOfPlisInCouleur[wCouleurPlusLongue.value] ==
                                                            0
                                                        ) {

                                                            // The card above the five is tried only if no trick
                                                            // has been played in the suit yet. Otherwise the
                                                            // lowest card is led.
                                                            wCardToPlay = strategyPlayCard.playCouleurSuperieurCard(TCard(wCouleurPlusLongue, TCard.Rank.five))

                                                            if (wCardToPlay.value != TCard.Value.undefined) {

                                                                if (wCardToPlay.rank < TCard.Rank.jack) {
                                                                    return wCardToPlay
                                                                }

                                                            }

                                                        }

                                                        // puis la petite
                                                        wCardToPlay = strategyPlayCard.playPlusBasseCouleurCard(wCouleurPlusLongue)

                                                        if (wCardToPlay.value != TCard.Value.undefined) {
                                                            return wCardToPlay
                                                        }

                                                    }

                                                }

                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

        }

        // faire les atouts si jamais entame atout et au moins 8 atouts
        if (playerData.numOfTimesAtoutEntame[(this.player.value)] == 0
        ) {

            // The excuse is not counted here. With it, eight trumps are still needed.
            if ((playerData.numOfAtoutsHorsExcuse >= 8)
            ) {

                var bFairesAtouts = false
                var wNumOfRoisOuDames = 0

                for (wSuit in TCard.Suit.allColorValues()) {

                    // King, queen-cavalier or queen-jack each count as one strong suit, and three
                    // such suits are needed. Failing that, two kings are enough.
                    if (playerData.hasCardInCouleur[wSuit.value][TCard.Rank.king.value]
                        ||
                        ((playerData.hasCardInCouleur[wSuit.value][TCard.Rank.queen.value]) &&
                                (playerData.hasCardInCouleur[wSuit.value][TCard.Rank.cavalier.value])) ||
                        ((playerData.hasCardInCouleur[wSuit.value][TCard.Rank.queen.value]) &&
                                (playerData.hasCardInCouleur[wSuit.value][TCard.Rank.jack.value]))
                    ) {

                        wNumOfRoisOuDames++

                    }

                }

                if (wNumOfRoisOuDames >= 3) {

                    bFairesAtouts = true

                }

                // ou au moins 2 rois
                if (!bFairesAtouts) {

                    wNumOfRoisOuDames = 0

                    for (wSuit in TCard.Suit.allColorValues()) {

                        if (playerData.hasCardInCouleur[wSuit.value][TCard.Rank.king.value]
                        ) {

                            wNumOfRoisOuDames++

                        }

                    }

                    if (wNumOfRoisOuDames >= 2) {

                        bFairesAtouts = true

                    }

                }

                // Never applies while holding the petit, so the petit is not exposed by leading
                // trumps.
                if (!playerData.hasPetit &&
                    bFairesAtouts
                ) {

                    // au moins 5 atouts moyens : jouer au-dessus du 11
                    if (playerData.numOfAtoutsMoyens >= 5) {

                        // With five or more middle trumps, the lead goes above the 11.
                        wCardToPlay = strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.TrumpRank.trump11))

                        if (wCardToPlay.value != TCard.Value.undefined) {
                            return wCardToPlay
                        }

                    } else { // sinon jouer un atout inf

                        wCardToPlay = strategyPlayCard.playAtoutInferieurCard(TCard(TCard.TrumpRank.trump10))

                        if (wCardToPlay.value != TCard.Value.undefined) {

                            // Accepted only below the 15 of trumps. Otherwise the code falls
                            // through to the next try.
                            if (wCardToPlay.trumpRank < TCard.TrumpRank.trump15) {

                                return wCardToPlay

                            }

                        }

                    }

                    wCardToPlay = strategyPlayCard.playAtoutInferieurCard(TCard(TCard.TrumpRank.trump11))

                    if (wCardToPlay.value != TCard.Value.undefined) {

                        // Accepted only above the 6 of trumps, so the small trumps are kept.
                        if (wCardToPlay.trumpRank > TCard.TrumpRank.trump6) {

                            return wCardToPlay

                        }

                    }

                }

            }

        }

        // No rule applied, so the caller must choose the card.
        return TCard(TCard.Value.undefined)
    }
}
