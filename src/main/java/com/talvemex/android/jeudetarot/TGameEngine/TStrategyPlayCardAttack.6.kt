package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer

class TStrategyPlayCardAttack {
    // player data
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var allPlayers = arrayListOf<TPlayer.NoPosition>()
    private var isCardPlayed = BooleanArray(0)
    private var playerIndex: Int = 0
    private var pli: Int = 0
    private var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    /**
     * Picks the lead for an attacking player from their long suit; couleurAppeleeAllowed controls
     * whether, at 5 players, the called card's suit may be led. Every branch that finds nothing
     * suitable ends in a card with value undefined, so callers must test for that rather than
     * expect a playable card.
     */
    private fun playAttaqueCouleurLongueCard(couleurAppeleeAllowed: Boolean): TCard {
        var card: TCard
        var couleurLongue: TCard.Suit = playerData.couleurLongue

        // No long suit known: nothing to lead from it, so the caller must fall back on another
        // strategy.
        if (couleurLongue == TCard.Suit.undefined) {
            return TCard(TCard.Value.undefined)
        }
        if (isCouleurInterdite(couleurLongue)) {
            return TCard(TCard.Value.undefined)
        }

        // 5 joueurs: ne pas mener la couleur de la carte appelee si ce n'est pas permis
        if (round.gameType == TGameType.players5) {
            // At 5 players the called suit is avoided when not allowed and the partner is still
            // unknown, or when the probable partner was inferred from the Petit or a king; leading
            // it then could help a defender find the partner.
            if (!couleurAppeleeAllowed
                && (round.declarerPartner == TPlayer.NoPosition.undefined
                        || (playerData.nPartenairePreneurProbable != TPlayer.NoPosition.undefined
                            && (playerData.cPartenairePreneurProbableCard.value == TCard.Value.trump1
                                || playerData.cPartenairePreneurProbableCard.rank == TCard.Rank.king)))
                && couleurLongue == round.declarerPartnerCard.suit) {
                return TCard(TCard.Value.undefined)
            }
        }

        // cas ou un defenseur a signale son jeu dans la couleur longue: jouer plutot une autre couleur
        // d'au moins 3 cartes avec une reprise de main
        for (i in allPlayers) {
            // Only the first defender other than this player who signalled in the long suit is
            // considered, because the loop breaks right after handling them, whether or not a
            // switch of suit happened.
            if ((playerData.joueurType[i.value] == JoueurType.defense)
                && (i != player)
                && playerData.signalDefenseSurJeuAttaquantDescendant[couleurLongue.value][i.value]) {
                // Switch only while at least as many of the suit remain outside as this player
                // holds, and when the Petit does not need protecting (not held, already played, or
                // meant to be led to the end).
                if (playerData.numOfCardsInCouleurDehors[couleurLongue.value] >= strategyPlayCard.numOfPlayerCardsInCouleur(
                        couleurLongue
                    ) && (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value] || playerSavedData.menerPetitAuBout)) {
                    // Walks the suits in reverse order of the length-sorted list, looking for
                    // another suit with at least 3 cards counting the discard, a way back into the
                    // hand, and a card still in hand; the first match replaces the long suit for
                    // everything below.
                    for (maxReprises in playerData.couleursAvecEcartTrieesParLongueur.reversed()) {
                        if ((maxReprises != couleurLongue)
                            && (playerData.numOfCardsInCouleurAvecEcart[maxReprises.value] >= 3)
                            && (playerData.numOfReprisesDeMainInCouleur[maxReprises.value] > 0)
                            && (strategyPlayCard.numOfPlayerCardsInCouleur(maxReprises) > 0)) {
                            couleurLongue = maxReprises
                            break
                        }
                    }
                }
                break
            }
        }

        // couleur longue non maitre
        if (!playerData.isMaitreDansLaCouleur[couleurLongue.value]) {
            // Any defender ready to trump the long suit makes it risky to lead honours there.
            var isDefenseAdversairePretACoupe = false
            for (nAdv in allPlayers) {
                if (playerData.joueurType[nAdv.value] == JoueurType.defense
                    && playerData.playerPretACouper[couleurLongue.value][nAdv.value]) {
                    isDefenseAdversairePretACoupe = true
                    break
                }
            }

            // Honour-combination leads are tried only when no defender trumps or is ready to trump
            // the suit, unless the defence has run out of trumps.
            if ((!playerData.defenseCoupe[couleurLongue.value] && !isDefenseAdversairePretACoupe) || playerData.isDefenseAtoutsEpuises) {
                // 5 joueurs: couleur de la carte appelee, pas encore jouee et pas dans mon jeu
                if (game.gameType == TGameType.players5
                    && round.declarerPartnerCard.value != TCard.Value.undefined
                    && couleurLongue == round.declarerPartnerCard.suit
                    && !isCardPlayed[round.declarerPartnerCard.value.value]
                    && !hasPlayerGotCard(round.declarerPartnerCard)
                    && playerData.numOfPlisInCouleur[couleurLongue.value] == 0) {
                    // The called card is still out and not in hand: with 6 or fewer cards in the
                    // suit (discard included) or 9+ trumps, lead the top honour to draw it out;
                    // otherwise lead low, up to the jack.
                    if (playerData.numOfCardsInCouleurAvecEcart[couleurLongue.value] <= 6 || playerData.numOfAtouts >= 9) {
                        card = strategyPlayCard.playPlusHautHonneurCouleurCard(couleurLongue)
                        if (card.value != TCard.Value.undefined) {
                            return card
                        }
                    }
                    card = strategyPlayCard.playPlusBasseCouleurCard(couleurLongue)
                    if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack) {
                        return card
                    }
                }

                // Dame, Cavalier et Valet: mener le valet
                if (playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value]
                    && playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value]
                    && playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.jack.value]
                    && !isCardPlayed[TCard(couleurLongue, TCard.Rank.queen).value.value]
                    && !isCardPlayed[TCard(couleurLongue, TCard.Rank.cavalier).value.value]
                    && !isCardPlayed[TCard(
                        couleurLongue,
                        TCard.Rank.jack
                    ).value.value]) {
                    // Queen-cavalier-jack all held and unplayed: the jack leads the sequence and
                    // keeps the two higher cards.
                    return TCard(
                        couleurLongue, TCard.Rank.jack
                    )
                }

                // Dame et Cavalier: mener le cavalier
                if (playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value]
                    && playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value]
                    && playerData.numOfCardsInCouleurAvecEcart[couleurLongue.value] <= 6) {
                    // Applies only with 6 or fewer cards in the suit counting the discard; longer
                    // holdings fall through to the later rules.
                    if (!isCardPlayed[TCard(couleurLongue, TCard.Rank.queen).value.value]
                        && !isCardPlayed[TCard(
                            couleurLongue, TCard.Rank.cavalier
                        ).value.value]) {
                        return TCard(
                            couleurLongue, TCard.Rank.cavalier
                        )
                    }
                }

                // Dame et Valet: au premier tour, mener une carte du 7 au-dessous du valet, sinon le valet
                if (playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value]
                    && playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.jack.value]
                    && playerData.numOfCardsInCouleur[couleurLongue.value] <= 6) {
                    if (!isCardPlayed[TCard(
                            couleurLongue, TCard.Rank.queen
                        ).value.value]) {
                        // On the first round of the suit, lead the best card below the jack that
                        // is at least a 7 before giving up the jack.
                        if (playerData.numOfPlisInCouleur[couleurLongue.value] == 0) {
                            val brelocheJack: TCard =
                                strategyPlayCard.playCouleurInferieurCard(TCard(
                                    couleurLongue, TCard.Rank.jack
                                ))
                            if (brelocheJack.value != TCard.Value.undefined && brelocheJack.rank >= TCard.Rank.seven) {
                                return brelocheJack
                            }
                        }
                        if (!isCardPlayed[TCard(couleurLongue, TCard.Rank.jack).value.value]) {
                            return TCard(couleurLongue, TCard.Rank.jack)
                        }
                    }
                }

                // Cavalier et Valet
                if (playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value]
                    && playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.jack.value]
                    && playerData.numOfCardsInCouleur[couleurLongue.value] <= 6) {
                    if (!isCardPlayed[TCard(
                            couleurLongue, TCard.Rank.cavalier
                        ).value.value]) {
                        if (!isCardPlayed[TCard(couleurLongue, TCard.Rank.jack).value.value]) {
                            // mener 9 ou 10 seulement
                            card = strategyPlayCard.playCouleurSuperieurCard(
                                TCard(
                                    couleurLongue, TCard.Rank.eight
                                )
                            )
                            // The card found above the 8 is taken only if it is a 9 or 10; a
                            // higher result is left for the later rules.
                            if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.ten) {
                                return card
                            }
                        }
                    }
                }

                // Repeats the trump check without the ready-to-trump test, so these leads still
                // apply when only the ready-to-trump condition blocked the outer test... within
                // the outer block both hold, so it guards the same cases.
                if (!playerData.defenseCoupe[couleurLongue.value] || playerData.isDefenseAtoutsEpuises) {
                    // cas d'une sequence d'au moins 3 cartes dont la plus haute est au moins le 5
                    if ((playerData.numOfSequencesInCouleur[couleurLongue.value] != 0)
                        && (playerData.sequenceMaxInCouleur[couleurLongue.value] >= 3)
                        && (playerData.sequenceMaxRangInCouleur[couleurLongue.value] >= TCard.Rank.five)
                        && ((playerData.sequenceMaxRangInCouleur[couleurLongue.value].value + 2) - playerData.sequenceMaxInCouleur[couleurLongue.value]
                                >= 0)) {
                        // Example: a longest sequence of 3 topped by the 7 gives 7 + 2 - 3 >= 0;
                        // the lowest card of that sequence is led if it is below the jack.
                        var card3 = TCard(
                            couleurLongue,
                            playerData.sequenceMaxRangInCouleur[couleurLongue.value]
                        )
                        card = strategyPlayCard.playPlusBasseSequenceCouleurCard(card3)
                        if ((card.value != TCard.Value.undefined) && (card.rank < TCard.Rank.jack)) {
                            return card
                        } else {
                            // pas de plus basse sequence, jouer plus haute non honneur
                            card3 = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(couleurLongue)
                            if (card3.value != TCard.Value.undefined) {
                                return card3
                            }
                        }
                    }

                    // carte au-dessus du 5, jusqu'au 10
                    card = strategyPlayCard.playCouleurSuperieurCard(
                        TCard(
                            couleurLongue, TCard.Rank.five
                        )
                    )
                    // Lead a middle spot card above the 5, but never above the 10.
                    if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.ten) {
                        return card
                    }
                }

                // une seule carte superieure a ma plus haute: jouer la plus basse de la sequence au-dessous
                card = strategyPlayCard.playPlusHauteCouleurCard(couleurLongue)
                if (card.value != TCard.Value.undefined) {
                    // Exactly one outstanding card beats my highest: lead the lowest of the
                    // sequence just below it, keeping the top card, as long as that card is below
                    // the jack.
                    if (strategyPlayCard.getNumOfCouleurSuperieurCards(card) == 1) {
                        var card2 = strategyPlayCard.playCouleurInferieurCard(card)
                        if (card2.value != TCard.Value.undefined) {
                            card2 = strategyPlayCard.playPlusBasseSequenceCouleurCard(card2)
                            if ((card2.value != TCard.Value.undefined) && (card2.rank < TCard.Rank.jack)) {
                                return card2
                            }
                        }
                    }
                }
            }

            card = strategyPlayCard.playPlusBasseCouleurCard(couleurLongue)
            if (card.value != TCard.Value.undefined && card.rank <= TCard.Rank.jack) {
                return card
            }
            // With more than 3 cards in the suit the lowest is led even above the jack; with 3 or
            // fewer the method gives up and returns undefined.
            if (playerData.numOfCardsInCouleur[couleurLongue.value] > 3) {
                val card1 = strategyPlayCard.playPlusBasseCouleurCard(couleurLongue)
                if (card1.value != TCard.Value.undefined) {
                    return card1
                }
            }
        } else {
            // couleur longue maitre
            if (pli >= 8 && !playerData.isMaitreEnAtout && playerData.numOfAtoutsCardsDehors > strategyPlayCard.numOfPlayerAtoutCards()) {
                // compter les autres couleurs maitres sans suite maitre
                var numOfOtherMasterColor = 0
                for (couleur in TCard.Suit.allColorValues()) {
                    if ((couleur != couleurLongue) && strategyPlayCard.numOfPlayerCardsInCouleur(couleur) > 0) {
                        if (playerData.isMaitreDansLaCouleur[couleur.value] && !playerData.isSuiteMaitreDansLaCouleur[couleur.value]) {
                            numOfOtherMasterColor++
                        }
                    }
                }
                // Only acts when exactly one such other master suit exists, and either from trick
                // 12 on or while this player still holds trumps.
                if (numOfOtherMasterColor == 1 && (pli >= 12 || strategyPlayCard.numOfPlayerAtoutCards() > 0)) {
                    for (otherCouleur in TCard.Suit.allColorValues()) {
                        if (isCouleurInterdite(otherCouleur)) {
                            continue
                        }
                        if (playerData.isMaitreDansLaCouleur[otherCouleur.value]
                            && !playerData.isSuiteMaitreDansLaCouleur[otherCouleur.value]
                            && !playerData.defenseCoupe[otherCouleur.value]
                            && !playerData.adversairePretACouper[otherCouleur.value]) {
                            // plus d'atouts chez les adversaires: jouer la plus basse maitre
                            if (playerData.numOfAtoutsCardsDehors == 0 || playerData.isAdversaireAtoutsEpuises) {
                                card = strategyPlayCard.playPlusBasseCouleurMaitreCard(otherCouleur)
                                if (card.value != TCard.Value.undefined) {
                                    return card
                                }
                            } else {
                                card = strategyPlayCard.playPlusHauteCouleurCard(otherCouleur)
                                if (card.value != TCard.Value.undefined) {
                                    return card
                                }
                            }
                        }
                    }
                }
            }

            // examiner les defenseurs dans l'ordre du pli, a partir de l'entame
            var nPlayer = entamePlayer
            var numOfDefensesAvecAtouts = 0
            var numOfDefensesApresNonCoupe = 0
            var isDefenseCoupeAvecAtouts = false
            var isDefensePretACouperAvecAtouts = false
            // Walks every seat once, starting from the player who led the trick; index is the
            // seat's position in trick order, so index > playerIndex means the defender plays
            // after this player.
            for (index in 0 until round.numOfPlayers) {
                if (playerData.joueurType[nPlayer.value] == JoueurType.defense) {
                    if (!playerData.isAtoutsEpuises[nPlayer.value]) {
                        numOfDefensesAvecAtouts++
                    }
                    if (playerData.playerCoupe[couleurLongue.value][nPlayer.value]) {
                        if (!playerData.isAtoutsEpuises[nPlayer.value]) {
                            isDefenseCoupeAvecAtouts = true
                        }
                    } else if (index > playerIndex) {
                        // Counts defenders who still follow the suit and play after me; compared
                        // below with the cards left outside to judge if the suit will run.
                        numOfDefensesApresNonCoupe++
                    }
                    if (playerData.playerPretACouper[couleurLongue.value][nPlayer.value]
                        && !playerData.isAtoutsEpuises[nPlayer.value]) {
                        isDefensePretACouperAvecAtouts = true
                    }
                }
                nPlayer = TPlayer.NoPosition.nextNoPosition(nPlayer, game.gameType)
            }
            // Capped at the trumps left outside: with 1 trump out, at most 1 defender can really
            // hold trumps.
            if (numOfDefensesAvecAtouts > playerData.numOfAtoutsCardsDehors) {
                numOfDefensesAvecAtouts = playerData.numOfAtoutsCardsDehors
            }

            // defense sans atouts, premier tour: Roi, Cavalier et Valet sans la Dame, mener le valet
            if ((playerData.numOfAtoutsCardsDehors == 0 || playerData.isDefenseAtoutsEpuises)
                && strategyPlayCard.numOfPlayerAtoutCards() > 0
                && playerData.numOfCardsInCouleur[couleurLongue.value] >= 4
                && playerData.numOfPlisInCouleur[couleurLongue.value] == 0) {
                val kingCard = TCard(couleurLongue, TCard.Rank.king)
                val queenCard = TCard(couleurLongue, TCard.Rank.queen)
                val cavalierCard = TCard(couleurLongue, TCard.Rank.cavalier)
                val jackCard = TCard(couleurLongue, TCard.Rank.jack)
                // King, cavalier and jack held without the queen, defence out of trumps, first
                // round with 4+ cards: the jack draws out the queen while the king stays master.
                if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value]
                    && !hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                    && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                    && hasPlayerGotCard(jackCard) && !isCardPlayed[jackCard.value.value]) {
                    return jackCard
                }
            }

            // Second round after a defender played the cavalier on the king, with the queen in the
            // dog and a defender ready to trump: cash the top card now, but only with 8 or fewer
            // trumps (9 with the Excuse).
            if (playerData.numOfPlisInCouleur[couleurLongue.value] == 1
                && playerData.numOfCardsInCouleurDehors[couleurLongue.value] >= numOfDefensesApresNonCoupe
                && !isDefenseCoupeAvecAtouts
                && isDefensePretACouperAvecAtouts
                && playerData.defenseAJoueCavalierSurRoiAuPremierTour[couleurLongue.value]
                && strategyPlayCard.hasChienGotCard(TCard(couleurLongue, TCard.Rank.queen))
                && (playerData.numOfAtouts <= 8 || (playerData.hasExcuse && playerData.numOfAtouts <= 9))) {
                card = strategyPlayCard.playPlusHauteCouleurCard(couleurLongue)
                if (card.value != TCard.Value.undefined) {
                    return card
                }
            }

            // Leading honours here risks a ruff: a defender trumps or is ready to, or too few
            // cards remain outside for every later defender to follow. A queen backed by the
            // cavalier may still be led unless a defender already trumps or cards are short.
            card = strategyPlayCard.playPlusHauteCouleurCard(couleurLongue)
            if (!playerData.isDefenseAtoutsEpuises
                && (isDefenseCoupeAvecAtouts || isDefensePretACouperAvecAtouts
                        || playerData.numOfCardsInCouleurDehors[couleurLongue.value] < numOfDefensesApresNonCoupe)
                && (isDefenseCoupeAvecAtouts
                        || card.value == TCard.Value.undefined
                        || card.rank != TCard.Rank.queen
                        || !playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.queen.value]
                        || !playerData.hasCardInCouleur[couleurLongue.value][TCard.Rank.cavalier.value]
                        || playerData.numOfCardsInCouleurDehors[couleurLongue.value] < numOfDefensesApresNonCoupe)) {
                // risque de coupe: ne pas jouer les honneurs
                if (!isDefenseCoupeAvecAtouts && isDefensePretACouperAvecAtouts) {
                    val plusHauteCouleurCardDehorsGlobal = getPlusHauteCouleurCardDehorsGlobal(player, couleurLongue)
                    if (plusHauteCouleurCardDehorsGlobal.value != TCard.Value.undefined) {
                        // Lead just above the highest outstanding card of the suit, but only a 10
                        // or lower, so no honour is exposed to the ruff.
                        val card1 = strategyPlayCard.playCouleurSuperieurCard(plusHauteCouleurCardDehorsGlobal)
                        if (card1.value != TCard.Value.undefined && card1.rank <= TCard.Rank.ten) {
                            return card1
                        }
                    }
                }
                // Only one trump left outside while holding the Petit: lead low with no rank
                // limit, to draw that trump without losing an honour.
                if (playerData.numOfAtoutsCardsDehors == 1 && playerData.hasPetit
                    && !isCardPlayed[TCard.Value.trump1.value]) {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(couleurLongue)
                    if (card1.value != TCard.Value.undefined) {
                        return card1
                    }
                }
                val card1 = strategyPlayCard.playPlusBasseCouleurCard(couleurLongue)
                if (card1.value != TCard.Value.undefined && card1.rank <= TCard.Rank.jack) {
                    return card1
                }
            } else if (card.value != TCard.Value.undefined) {
                // faut-il garder l'honneur maitre et jouer une carte plus basse ?
                var isGarderHonneur: Boolean
                // Keeping the honour is weighed only while the defence has trumps and more than 6
                // tricks remain; afterwards the master card is always cashed.
                if (!playerData.isDefenseAtoutsEpuises && pli < round.numOfCardsInHand - 6) {
                    // A king is held back only with a long suit (8+ with discard), fewer than 10
                    // trumps, 8+ trumps without the Excuse, and more than one defender still able
                    // to trump.
                    isGarderHonneur = card.rank == TCard.Rank.king
                            && !playerData.isDefenseAtoutsEpuises
                            && playerData.numOfCardsInCouleurAvecEcart[couleurLongue.value] >= 8
                            && playerData.numOfAtouts < 10
                            && playerData.numOfAtoutsHorsExcuse >= 8
                            && numOfDefensesAvecAtouts > 1
                    if (card.rank == TCard.Rank.queen
                        && playerData.numOfPlisInCouleur[couleurLongue.value] >= 1) {
                        if (playerData.numOfCardsInCouleurAvecEcart[couleurLongue.value] >= 7
                            && playerData.numOfCardsInCouleurDehors[couleurLongue.value] < 4
                            && numOfDefensesAvecAtouts > 1) {
                            isGarderHonneur = true
                        }
                        if (playerData.numOfCardsInCouleurAvecEcart[couleurLongue.value] >= 6
                            && playerData.score >= 720 && playerData.numOfAtouts < 9) {
                            isGarderHonneur = true
                        }
                        val defenseMaxRang = playerData.defenseMaxRangPreneurMaitreSurCouleur1erTour[couleurLongue.value]
                        if (defenseMaxRang != TCard.Rank.undefined
                            && getNumOfCouleurSuperieurCardsDehors(TCard(couleurLongue, defenseMaxRang)) < 2
                            && defenseMaxRang >= TCard.Rank.jack) {
                            // When the defence put at least a jack on the first round with fewer
                            // than 2 cards above it outside, the queen is cashed in the listed
                            // second-round cases instead of held.
                            isGarderHonneur = !(playerData.numOfPlisInCouleur[couleurLongue.value] == 1
                                    && strategyPlayCard.hasChienGotCard(TCard(couleurLongue, TCard.Rank.queen))
                                    && getNumOfCouleurSuperieurCardsDehors(TCard(couleurLongue, TCard.Rank.ten)) > 1
                                    && (defenseMaxRang == TCard.Rank.jack || defenseMaxRang == TCard.Rank.cavalier))
                            if (playerData.numOfPlisInCouleur[couleurLongue.value] == 1
                                && getNumOfCouleurSuperieurCardsDehors(TCard(couleurLongue, TCard.Rank.ten)) >= 1
                                && defenseMaxRang == TCard.Rank.jack) {
                                isGarderHonneur = false
                            }
                        }
                        // After leading the suit, a played king not in this hand leaves the queen
                        // master over the cavalier and jack still out, so it is kept.
                        if (playerData.couleurEntameeParPreneur[couleurLongue.value]) {
                            val kingCard = TCard(couleurLongue, TCard.Rank.king)
                            val cavalierCard = TCard(couleurLongue, TCard.Rank.cavalier)
                            val jackCard = TCard(couleurLongue, TCard.Rank.jack)
                            if (isCardPlayed[kingCard.value.value] && !isCardPlayed[cavalierCard.value.value]
                                && !isCardPlayed[jackCard.value.value] && !hasPlayerGotCard(kingCard)) {
                                isGarderHonneur = true
                            }
                        }
                    }
                    if (card.rank == TCard.Rank.cavalier
                        && playerData.numOfPlisInCouleur[couleurLongue.value] >= 2) {
                        if (playerData.numOfCardsInCouleurAvecEcart[couleurLongue.value] >= 4 && numOfDefensesAvecAtouts > 1) {
                            isGarderHonneur = true
                        }
                        if (playerData.couleurEntameeParPreneur[couleurLongue.value]) {
                            val kingCard = TCard(couleurLongue, TCard.Rank.king)
                            val queenCard = TCard(couleurLongue, TCard.Rank.queen)
                            if (isCardPlayed[kingCard.value.value] && !hasPlayerGotCard(kingCard)
                                && isCardPlayed[queenCard.value.value] && !hasPlayerGotCard(queenCard)) {
                                isGarderHonneur = true
                            }
                        }
                    }
                    // At 5 players, from the second round on with 5+ cards and fewer than 9
                    // trumps, the master honour is always kept.
                    if (game.gameType == TGameType.players5
                        && playerData.numOfPlisInCouleur[couleurLongue.value] >= 1
                        && playerData.numOfCardsInCouleurAvecEcart[couleurLongue.value] >= 5
                        && playerData.numOfAtouts < 9) {
                        isGarderHonneur = true
                    }
                } else {
                    isGarderHonneur = false
                }
                if (!isGarderHonneur) {
                    return card
                }
                // Enough cards outside for every other player to follow: under-lead from the
                // sequence below the lowest honour, else the lowest card up to the jack.
                if (!playerData.defenseCoupe[couleurLongue.value]
                    && playerData.numOfCardsInCouleurDehors[couleurLongue.value] >= round.numOfPlayers - 1) {
                    val card1 = strategyPlayCard.playPlusBasHonneurCouleurCard(couleurLongue)
                    if (card1.value != TCard.Value.undefined) {
                        val card2 = strategyPlayCard.playCouleurInferieurCard(card1)
                        if (card2.value != TCard.Value.undefined) {
                            val card3 = strategyPlayCard.playPlusBasseSequenceCouleurCard(card2)
                            if (card3.value != TCard.Value.undefined) {
                                return card3
                            }
                        }
                    }
                    val card2 = strategyPlayCard.playPlusBasseCouleurCard(couleurLongue)
                    if (card2.value != TCard.Value.undefined && card2.rank <= TCard.Rank.jack) {
                        return card2
                    }
                } else {
                    val card1 = strategyPlayCard.playPlusBasseCouleurCard(couleurLongue)
                    if (card1.value != TCard.Value.undefined && card1.rank <= TCard.Rank.jack) {
                        return card1
                    }
                }
            }
        }
        return TCard(TCard.Value.undefined)
    }
}
