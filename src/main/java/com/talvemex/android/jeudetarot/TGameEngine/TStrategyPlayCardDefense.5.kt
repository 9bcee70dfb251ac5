package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TCard.Rank
import com.talvemex.android.jeudetarot.TGame.TCard.Suit
import com.talvemex.android.jeudetarot.TGame.TCard.Value as CValue
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition
import com.talvemex.android.jeudetarot.TGame.TSignaling

/**
 * Chooses the card this defender leads when opening a trick from the middle seat. Each rule is
 * tried in a fixed order, and the first one that yields a defined card wins. The order is the
 * policy, so moving a block changes which play takes precedence.
 */
class TStrategyPlayCardDefense {

    enum class TEntamePositionType(val value: Int) { devantPreneur(0), duMilieu(1), duFond(2) }
    private var pli: Int = 0
    private var allPlayers = arrayListOf<NoPosition>()  // tous les joueurs
    private var isCardPlayed = BooleanArray(0)
    private var player: NoPosition = NoPosition.undefined  // joueur courant
    private var defenseEntamePosition: TEntamePositionType = TEntamePositionType.devantPreneur // position du défenseur dans l'entame

    // appel d'un partenaire, trié par date/heure
    class TPlayerAppel {
        var wCouleur: Suit = Suit.undefined
        var nPlayerDemande: TStrategyAppel = TStrategyAppel(TStrategyAppel.Value.sans)
    }

    /**
     * A return of TCard(CValue.undefined) means no rule applied. Every helper here uses the same
     * undefined convention, which is why each result is tested against CValue.undefined before it
     * is returned.
     */
    private fun playDefenseEntameDuMilieuCard(playCardParams: TStrategyPlayCardParams): TCard
    {
        // jouer en défense, entame du milieu
        var card: TCard
        // Counts the suits the attack has trumped, leaving out the taker's known long suit. For
        // example, if the attack has trumped two suits and one of them is nPreneurLongue, the
        // count is 1. Later rules compare this count with 0, with 1 or less, and with exactly 2.
        var couleursAtoutJoueesParAttaquant = 0
        for (color in Suit.allColorValues()) {
            if (playerData.attaqueCoupe[color.value]) {
                // The undefined check lets every trumped suit count when the taker's long suit is
                // not known.
                if (playerData.nPreneurLongue == Suit.undefined || color != playerData.nPreneurLongue)
                    couleursAtoutJoueesParAttaquant++
            }
        }

        // 1) jouer 2 pour 1 si aiguë
        card = playDefense2Pour1Card(true, playCardParams)
        // The 2-for-1 play is tried before anything else, so it overrides every rule below it.
        if (card.value != CValue.undefined)
            return card

        // 2) jouer pour couper le préneur
        card = playDefenseCoupePreneurCard(
            arrayListOf<TStrategyRefus.Value>(
                TStrategyRefus.Value.surFourniture,
                TStrategyRefus.Value.surEntame
            ), 15, 1, playCardParams, true
        )
        // When a ruff candidate is found, a signalling card may replace it. This happens only in a
        // suit the attack has not trumped yet.
        if (card.value != CValue.undefined) {
            // voir si on peut être plus judicieux...
            if (!playerData.attaqueCoupe[card.suit.value]) {
                val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                if (signalisationCard.value != CValue.undefined)
                    card = signalisationCard
            }
            // The ruff counter is only bumped in real play, not in assistance mode, so hints shown
            // to the user do not affect the statistics.
            if (!TStrategy.instance.assistanceOnly)
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            return card
        }

        // 4) jouer dans la couleur coupe probable du préneur pour l'obliger à couper
        var nbCouleursLonguesDejaUtiliseesParLesDefenseurs: Int = 0
        for (color in Suit.allColorValues()) {
            if (playerData.numOfPlisInCouleur[color.value] > 0)
                nbCouleursLonguesDejaUtiliseesParLesDefenseurs++
        }
        // This block applies only when the taker's probable ruffing suit is known and is not the
        // taker's fourth suit.
        if ((playerData.nPreneurCoupeProbable != Suit.undefined) && ((playerData.nPreneur4emeCouleur == Suit.undefined) || (playerData.nPreneurCoupeProbable != playerData.nPreneur4emeCouleur))) {
            // maître deuxième de la couleur coupe du preneur
            if (playerData.isMaitreDansLaCouleur[playerData.nPreneurCoupeProbable.value] &&
                playerData.hasCardInCouleur[playerData.nPreneurCoupeProbable.value][Rank.king.value] &&
                playerData.hasCardInCouleur[playerData.nPreneurCoupeProbable.value][Rank.queen.value]) {

                // on va jouer au-dessous du cavalier
                card = strategyPlayCard.playCouleurInferieurCard(
                    TCard(playerData.nPreneurCoupeProbable, Rank.cavalier)
                )
                // With king and queen both held, a low card under the cavalier is led to push the
                // taker to trump while the honours are kept.
                if (card.value != CValue.undefined) {

                    // voir si on peut être plus judicieux...
                    val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                    // The signal card is accepted only if it is no higher than the jack, or if
                    // this player holds three or fewer cards in the suit, so a high card is not
                    // given up from a long holding.
                    if (signalisationCard.value != CValue.undefined && (signalisationCard.rank <= Rank.jack || playerData.numOfCardsInCouleur[playerData.nPreneurCoupeProbable.value] <= 3))
                        card = signalisationCard
                    return card
                }
            }

            // maître troisième de la couleur coupe du preneur
            if (playerData.isMaitreDansLaCouleur[playerData.nPreneurCoupeProbable.value] &&
                (playerData.numOfCardsInCouleur[playerData.nPreneurCoupeProbable.value] <= 3 || nbCouleursLonguesDejaUtiliseesParLesDefenseurs == 3)
            ) {
                card = strategyPlayCard.playPlusHauteCouleurCard(playerData.nPreneurCoupeProbable)
                if (card.value != CValue.undefined) {
                    // voir si on peut être plus judicieux...
                    val timeOutCard =
                        strategyPlayCard.playPlusBasseSequenceCouleurCard(card)
                    // The top card is replaced by the lowest card of the same sequence. Both win
                    // the same way, and this keeps the higher ranks hidden.
                    if (timeOutCard.value != CValue.undefined)
                        card = timeOutCard

                    // voir si on peut être plus judicieux...
                    val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (signalisationCard.value != CValue.undefined)
                        card = signalisationCard
                    return card
                }
            }

            // sinon jouer au-dessous du cavalier
            card = strategyPlayCard.playCouleurInferieurCard(
                TCard(playerData.nPreneurCoupeProbable, Rank.cavalier)
            )
            if (card.value != CValue.undefined) {
                // voir si on peut être plus judicieux...
                val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                // Same acceptance test as above: the signal card must be no higher than the jack,
                // or this player must hold three or fewer cards in the suit.
                if (signalisationCard.value != CValue.undefined && (signalisationCard.rank <= Rank.jack || playerData.numOfCardsInCouleur[playerData.nPreneurCoupeProbable.value] <= 3))
                    card = signalisationCard
                return card
            }
        }

        // 6) jouer la couleur singlette probable du préneur si elle n'a pas été entamée par le préneur
        if ((playerData.nPreneurSingletteProbable != Suit.undefined) && !playerData.couleurEntameeParPreneur[playerData.nPreneurSingletteProbable.value] && !isCouleurInterdite(playerData.nPreneurSingletteProbable)) {
            // couleur singlette probable du préneur que j'ai bien gardée
            var bJouerPlusBasseCouleur = (playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 1) && (playerData.numOfCardsInCouleur[playerData.nPreneurSingletteProbable.value] >= 5) && playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][Rank.king.value] && playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][Rank.queen.value]

            // la couleur du préneur n'a pas été touchée et je maîtrise
            if ((playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 0) && playerData.isMaitreDansLaCouleur[playerData.nPreneurSingletteProbable.value] && playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][Rank.king.value] && isCardPlayed[TCard(playerData.nPreneurSingletteProbable, Rank.queen).value.value])
                // On an untouched suit, holding the king after the queen has fallen means this
                // player is master, so a low lead costs nothing.
                bJouerPlusBasseCouleur = true

            // la couleur du préneur n'a pas été touchée et je maîtrise
            if ((playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 0) && playerData.isMaitreDansLaCouleur[playerData.nPreneurSingletteProbable.value] && playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][Rank.queen.value] && isCardPlayed[TCard(playerData.nPreneurSingletteProbable, Rank.king).value.value])
                bJouerPlusBasseCouleur = true

            // aucune carte de cette couleur au chien
            if (playerData.numOfChienCardsInCouleur[playerData.nPreneurSingletteProbable.value] == 0)
                // When the dog holds no card of the suit, the taker got no help in it, and the low
                // lead is always chosen.
                bJouerPlusBasseCouleur = true

            // si le préneur n'a pas coupé cette couleur et qu'elle a été jouée une fois
            if (!playerData.attaqueCoupe[playerData.nPreneurSingletteProbable.value] && playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 1) {
                // chercher s'il y a signalisation de la part d'un défenseur
                var signalDefenseurTrouve = false
                // This loop variable hides the player field, so the comparison with this.player is
                // needed to skip this player.
                for (player in allPlayers) {
                    if (playerData.joueurType[player.value] != JoueurType.defense)
                        continue
                    else if (player == this.player)
                        continue

                    // un défenseur a signalé un honneur majeur dans cette couleur
                    if (playerData.signalDefenseAnnonceHonneurMajeur[playerData.nPreneurSingletteProbable.value][player.value]) {
                        signalDefenseurTrouve = true
                        break
                    }
                }

                // le roi est tombé et la dame n'est ni jouée ni chez moi
                if (!signalDefenseurTrouve && isCardPlayed[TCard(playerData.nPreneurSingletteProbable, Rank.king).value.value] && !isCardPlayed[TCard(playerData.nPreneurSingletteProbable, Rank.queen).value.value] && !playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][Rank.queen.value])
                    // If no other defender has signalled a major honour, the king has fallen, and
                    // the queen is neither played nor held here, the taker may still hold the
                    // queen, so the low lead is cancelled.
                    bJouerPlusBasseCouleur = false
            }
            if (bJouerPlusBasseCouleur) {
                card = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurSingletteProbable)
                if (card.value != CValue.undefined) {
                    // voir si on peut être plus judicieux...
                    val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                    // If a signal card exists it is played. Otherwise the fallback below avoids
                    // leading a low card straight into the remaining honours.
                    if (signalisationCard.value != CValue.undefined) {
                        card = signalisationCard
                        return card
                    } else {
                        // le roi et la dame sont-ils joués ?
                        if (isCardPlayed[TCard(playerData.nPreneurSingletteProbable, Rank.king).value.value] && isCardPlayed[TCard(
                                playerData.nPreneurSingletteProbable,
                                Rank.queen
                            ).value.value]
                        )
                            // With both king and queen gone, a low card is enough.
                            return card
                        card = strategyPlayCard.playCouleurSuperieurCard(
                            TCard(playerData.nPreneurSingletteProbable, Rank.ten)
                        )
                        // Otherwise the card above the ten is played, but only if it is the
                        // cavalier or lower, so the king or queen is never given up here.
                        if (card.value != CValue.undefined &&
                            card.rank <= Rank.cavalier
                        )
                            return card
                    }
                }
            }
        }

        // jouer une couleur longue non touchée si le préneur n'a coupé aucune couleur
        if (couleursAtoutJoueesParAttaquant == 0 && playerData.numOfTimesEntameDefense > 0 &&
            nbCouleursLonguesDejaUtiliseesParLesDefenseurs < 3 && round.declarerBid < TBid.guardWithout
        ) {
            // chercher une couleur à roi-dame
            for (color in playerData.couleursChienTrieesParLongueur) {
                // la couleur n'est pas interdite
                if (isCouleurInterdite(color))
                    continue

                // la couleur ne doit pas avoir été jouée par le preneur
                if (playerData.couleurEntameeParPreneur[color.value])
                    continue

                // je n'ai pas joué cette couleur
                if (playerData.numOfPlisInCouleur[color.value] == 0) {
                    // moins de trois cartes de la couleur au chien
                    if (playerData.numOfChienCardsInCouleur[color.value] < 3) {
                        // au moins cinq cartes dans la couleur
                        if (playerData.numOfCardsInCouleur[color.value] >= 5) {
                            // la couleur doit avoir des honneurs
                            if (playerData.hasCardInCouleur[color.value][Rank.king.value] && playerData.hasCardInCouleur[color.value][Rank.queen.value]) {
                                // With king, queen and cavalier all held and unplayed, the
                                // cavalier is led. This needs a strong hand or a suit of four or
                                // fewer cards.
                                if (hasPlayerGotCard(TCard(color, Rank.king)) && !isCardPlayed[TCard(color, Rank.king).value.value]) {
                                    if (hasPlayerGotCard(
                                            TCard(color, Rank.queen)
                                        ) && !isCardPlayed[TCard(color, Rank.queen).value.value]) {
                                        if (hasPlayerGotCard(
                                                TCard(color, Rank.cavalier)
                                            ) && !isCardPlayed[TCard(color, Rank.cavalier).value.value]) {
                                            // The length limit of four or fewer also applies to
                                            // the queen lead below. With a longer suit and no
                                            // strong hand, the code falls through to leading a low
                                            // card.
                                            if (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur || playerData.numOfCardsInCouleur[color.value] <= 4) {
                                                card = TCard(color, Rank.cavalier)
                                                return card
                                            }
                                        }
                                    }
                                }

                                // jouer la dame
                                if (hasPlayerGotCard(TCard(color, Rank.king)) && !isCardPlayed[TCard(color, Rank.king).value.value]) {
                                    if (hasPlayerGotCard(
                                            TCard(color, Rank.queen)
                                        ) && !isCardPlayed[TCard(color, Rank.queen).value.value]) {
                                        if (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur || playerData.numOfCardsInCouleur[color.value] <= 4) {
                                            card = TCard(color, Rank.queen)
                                            return card
                                        }
                                    }
                                }

                                // jouer la plus basse non honneur
                                card = playPlusBasseCouleurNonHonneurCard(
                                    color
                                )
                                // When the suit has only honours,
                                // playPlusBasseCouleurNonHonneurCard can come back undefined. The
                                // loop then moves on to the next suit.
                                if (card.value != CValue.undefined) {
                                    // voir si on peut être plus judicieux...
                                    val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                                    if (signalisationCard.value != CValue.undefined) {
                                        card = signalisationCard
                                        return card
                                    } else
                                        return card
                                }
                            }
                        }
                    }
                }
            }

            // chercher une couleur à roi-cavalier
            for (color in playerData.couleursChienTrieesParLongueur) {
                // la couleur n'est pas interdite
                if (isCouleurInterdite(color))
                    continue

                // la couleur ne doit pas avoir été jouée par le preneur
                if (playerData.couleurEntameeParPreneur[color.value])
                    continue

                // je n'ai pas joué cette couleur
                if (playerData.numOfPlisInCouleur[color.value] == 0) {
                    // moins de trois cartes de la couleur au chien
                    if (playerData.numOfChienCardsInCouleur[color.value] < 3) {
                        // au moins cinq cartes dans la couleur
                        if (playerData.numOfCardsInCouleur[color.value] >= 5) {
                            // la couleur doit avoir des honneurs
                            if (playerData.hasCardInCouleur[color.value][Rank.king.value] && playerData.hasCardInCouleur[color.value][Rank.cavalier.value]) {
                                // jouer la plus basse non honneur
                                card = playPlusBasseCouleurNonHonneurCard(
                                    color
                                )
                                if (card.value != CValue.undefined) {
                                    // voir si on peut être plus judicieux...
                                    val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                                    if (signalisationCard.value != CValue.undefined) {
                                        card = signalisationCard
                                        return card
                                    } else
                                        return card
                                }
                            }
                        }
                    }
                }
            }

            // chercher une couleur d'au moins six cartes avec roi ou dame
            for (color in playerData.couleursChienTrieesParLongueur) {
                // la couleur n'est pas interdite
                if (isCouleurInterdite(color))
                    continue

                // la couleur ne doit pas avoir été jouée par le preneur
                if (playerData.couleurEntameeParPreneur[color.value])
                    continue

                // je n'ai pas joué cette couleur
                if (playerData.numOfPlisInCouleur[color.value] == 0) {
                    // moins de trois cartes de la couleur au chien
                    if (playerData.numOfChienCardsInCouleur[color.value] < 3) {
                        // au moins six cartes dans la couleur
                        if (playerData.numOfCardsInCouleur[color.value] >= 6) {
                            // le roi ne doit pas être au chien et il faut au moins un honneur
                            if (!playerData.isCardInChien[color.value][Rank.king.value] &&
                                (playerData.hasCardInCouleur[color.value][Rank.king.value] || playerData.hasCardInCouleur[color.value][Rank.queen.value])) {
                                card = playPlusBasseCouleurNonHonneurCard(
                                    color
                                )
                                if (card.value != CValue.undefined) {
                                    // voir si on peut être plus judicieux...
                                    val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                                    if (signalisationCard.value != CValue.undefined) {
                                        card = signalisationCard
                                        return card
                                    } else
                                        return card
                                }
                            }
                        }
                    }
                }
            }

            // chercher une couleur d'au moins huit cartes sans roi au chien
            for (color in playerData.couleursChienTrieesParLongueur) {
                // la couleur n'est pas interdite
                if (isCouleurInterdite(color))
                    continue

                // la couleur ne doit pas avoir été jouée par le preneur
                if (playerData.couleurEntameeParPreneur[color.value])
                    continue

                // je n'ai pas joué cette couleur
                if (playerData.numOfPlisInCouleur[color.value] == 0) {
                    // moins de trois cartes de la couleur au chien
                    if (playerData.numOfChienCardsInCouleur[color.value] < 3) {
                        // au moins huit cartes dans la couleur
                        if (playerData.numOfCardsInCouleur[color.value] >= 8) {
                            // le roi ne doit pas être au chien
                            if (!playerData.isCardInChien[color.value][Rank.king.value]) {
                                card = playPlusBasseCouleurNonHonneurCard(
                                    color
                                )
                                if (card.value != CValue.undefined) {
                                    // voir si on peut être plus judicieux...
                                    val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                                    if (signalisationCard.value != CValue.undefined) {
                                        card = signalisationCard
                                        return card
                                    } else
                                        return card
                                }
                            }
                        }
                    }
                }
            }

            // la continuation d'un défenseur est maîtresse : chercher la coupe du préneur
            if (playerData.nDefenseurContinuationCouleur != Suit.undefined && playerData.isMaitreDansLaCouleur[playerData.nDefenseurContinuationCouleur.value]) {
                card = playDefenseChercheCoupePreneurCard(1, playCardParams)
                if (card.value != CValue.undefined) {
                    // voir si on peut être plus judicieux...
                    val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (signalisationCard.value != CValue.undefined && signalisationCard.scorePoints <= card.scorePoints) {
                        card = signalisationCard
                        return card
                    } else
                        return card
                }
            }

            // pas de continuation possible : chercher la coupe du préneur
            if (playerData.nDefenseurContinuationCouleur != Suit.undefined &&
                playDefenseContinuationCard(false, true, playCardParams).value == CValue.undefined &&
                nbCouleursLonguesDejaUtiliseesParLesDefenseurs < 4
            ) {
                card = playDefenseChercheCoupePreneurCard(1, playCardParams)
                if (card.value != CValue.undefined) {
                    // voir si on peut être plus judicieux...
                    val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (signalisationCard.value != CValue.undefined && signalisationCard.scorePoints <= card.scorePoints) {
                        card = signalisationCard
                        return card
                    } else
                        return card
                }
            }
        }

        // rejouer la couleur singlette probable du préneur
        var bJouerSinglette = playerData.nPreneurSingletteProbable != Suit.undefined &&
                playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 0 &&
                playerData.numOfCardsInCouleur[playerData.nPreneurSingletteProbable.value] >= 5 &&
                playerData.isMaitreDansLaCouleur[playerData.nPreneurSingletteProbable.value] &&
                playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][Rank.king.value] &&
                playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][Rank.queen.value]
        // After exactly one trick in a suit the taker never led, the replay is forced on, and then
        // it can be vetoed just as in rule 6.
        if (playerData.nPreneurSingletteProbable != Suit.undefined && !playerData.couleurEntameeParPreneur[playerData.nPreneurSingletteProbable.value] && playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 1) {
            bJouerSinglette = true
            if (!playerData.attaqueCoupe[playerData.nPreneurSingletteProbable.value] && playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] == 1) {
                // chercher s'il y a signalisation de la part d'un défenseur
                var signalDefenseurTrouve = false
                for (player in allPlayers) {
                    if (playerData.joueurType[player.value] != JoueurType.defense)
                        continue
                    else if (player == this.player)
                        continue

                    if (playerData.signalDefenseAnnonceHonneurMajeur[playerData.nPreneurSingletteProbable.value][player.value]) {
                        signalDefenseurTrouve = true
                        break
                    }
                }

                // le roi est tombé et la dame n'est ni jouée ni chez moi
                if (!signalDefenseurTrouve && isCardPlayed[TCard(playerData.nPreneurSingletteProbable, Rank.king).value.value] && !isCardPlayed[TCard(playerData.nPreneurSingletteProbable, Rank.queen).value.value] && !playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][Rank.queen.value])
                    bJouerSinglette = false
            }
        }

        // la première entame du préneur était une petite carte de sa singlette probable et les honneurs sont tombés ou chez moi
        if ((playerData.nPreneurSingletteProbable != Suit.undefined &&
                    playerData.couleurEntameeParPreneur[playerData.nPreneurSingletteProbable.value] &&
                    playerData.nPreneurLongue != Suit.undefined &&
                    playerData.nPreneurLongue != playerData.nPreneurSingletteProbable &&
                    playerData.premiereCouleurEntameeParPreneur.value != CValue.undefined &&
                    playerData.premiereCouleurEntameeParPreneur.rank <= Rank.ten &&
                    playerData.premiereCouleurEntameeParPreneur.suit == playerData.nPreneurSingletteProbable &&
                    (isCardPlayed[TCard(playerData.nPreneurSingletteProbable, Rank.king).value.value] && !playerData.preneurAJoueRoiAuPremierTour[playerData.nPreneurSingletteProbable.value] ||
                            playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][Rank.king.value]) &&
                    (isCardPlayed[TCard(playerData.nPreneurSingletteProbable, Rank.queen).value.value] && !playerData.preneurAJoueDameAuPremierTour[playerData.nPreneurSingletteProbable.value] ||
                            playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][Rank.queen.value]) &&
                    (isCardPlayed[TCard(playerData.nPreneurSingletteProbable, Rank.cavalier).value.value] && !playerData.preneurAJoueCavalierAuPremierTour[playerData.nPreneurSingletteProbable.value] ||
                            playerData.hasCardInCouleur[playerData.nPreneurSingletteProbable.value][Rank.cavalier.value])) ||
            bJouerSinglette
        ) {
            // Same play as in rule 6: the signal card if there is one, otherwise a low card once
            // both honours are gone, otherwise a card above the ten that is at most the cavalier.
            card = strategyPlayCard.playPlusBasseCouleurCard(playerData.nPreneurSingletteProbable)
            if (card.value != CValue.undefined) {
                // voir si on peut être plus judicieux...
                val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                if (signalisationCard.value != CValue.undefined)
                    return signalisationCard

                // le roi et la dame sont-ils joués ?
                if (isCardPlayed[TCard(playerData.nPreneurSingletteProbable, Rank.king).value.value] && isCardPlayed[TCard(playerData.nPreneurSingletteProbable, Rank.queen).value.value])
                    return card
                card = strategyPlayCard.playCouleurSuperieurCard(
                    TCard(playerData.nPreneurSingletteProbable, Rank.ten)
                )
                if (card.value != CValue.undefined &&
                    card.rank <= Rank.cavalier
                )
                    return card
            }
        }

        // 5) jouer une couleur dont le roi est au chien si la continuation d'un défenseur est maîtresse
        if ((playerData.nPreneurLongue != Suit.undefined) && (playerData.nPreneurCoupe1 != Suit.undefined) && (playerData.nPreneurSinglette == Suit.undefined) && (playerData.nDefenseurContinuationCouleur != Suit.undefined) && (playerData.numOfPlisInCouleur[playerData.nDefenseurContinuationCouleur.value] == 1) && playerData.attaquantAFournit[playerData.nDefenseurContinuationCouleur.value] && playerData.isMaitreDansLaCouleur[playerData.nDefenseurContinuationCouleur.value] && defenseEntamePosition != TEntamePositionType.duFond) {
            for (color in Suit.allColorValues()) {
                // A suit whose king went to the dog is led only if neither the taker nor anyone
                // else has opened it yet.
                if (!playerData.couleurEntameeParPreneur[color.value] && playerData.numOfPlisInCouleur[color.value] == 0 && playerData.isCardInChien[color.value][Rank.king.value]) {
                    card = playPlusBasseCouleurNonHonneurCard(color)
                    if (card.value != CValue.undefined) {
                        // voir si on peut être plus judicieux...
                        val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (signalisationCard.value != CValue.undefined) {
                            card = signalisationCard
                            return card
                        } else
                            return card
                    }
                }
            }
        }

        // 7) jouer sa main forte si un défenseur a déjà joué sur celle-ci
        if (playerData.nDefenseurMainForte != NoPosition.undefined) {
            // je ne suis pas la main forte
            if (this.player != playerData.nDefenseurMainForte) {
                // un défenseur de la main forte a déjà joué sur celle-ci
                if (playerData.nDefenseurLastMainForteCouleur != Suit.undefined) {
                    card = playDefenseMainForteCard(playerData.nDefenseurLastMainForteCouleur, playCardParams)
                    if (card.value != CValue.undefined)
                        return card
                }
            }
        }

        // 9) jouer la continuation de la couleur du défenseur dont on est l'allié
        if (nbCouleursLonguesDejaUtiliseesParLesDefenseurs < 3) {
            card = playDefenseContinuationCard(false, false, playCardParams)
            if (card.value != CValue.undefined)
                return card
        }

        // 10) jouer la couleur singlette probable du préneur
        if ((playerData.nPreneurSingletteProbable != Suit.undefined) && !playerData.couleurEntameeParPreneur[playerData.nPreneurSingletteProbable.value] &&
            playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] > 0
        ) {
            card = playDefenseSingletteProbablePreneurCard(false, playCardParams)
            if (card.value != CValue.undefined)
                return card
        }

        // 11) jouer pour couper le préneur
        card = playDefenseCoupePreneurCard(
            arrayListOf<TStrategyRefus.Value>(
                TStrategyRefus.Value.surFourniture,
                TStrategyRefus.Value.surEntame
            ), 15, 1, playCardParams, true
        )
        if (card.value != CValue.undefined) {
            // voir si on peut être plus judicieux...
            if (!playerData.attaqueCoupe[card.suit.value]) {
                val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                if (signalisationCard.value != CValue.undefined)
                    card = signalisationCard
            }
            if (!TStrategy.instance.assistanceOnly)
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            return card
        }
        card = playDefenseCoupePreneurCard(arrayListOf<TStrategyRefus.Value>(
            TStrategyRefus.Value.surEntame
        ), 15, 1, playCardParams, true)
        if (card.value != CValue.undefined) {
            // voir si on peut être plus judicieux...
            if (!playerData.attaqueCoupe[card.suit.value]) {
                val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                if (signalisationCard.value != CValue.undefined)
                    card = signalisationCard
            }
            if (!TStrategy.instance.assistanceOnly)
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            return card
        }
        card = playDefenseCoupePreneurCard(arrayListOf<TStrategyRefus.Value>(
            TStrategyRefus.Value.sans
        ), 15, 1, playCardParams, true)
        if (card.value != CValue.undefined) {
            // voir si on peut être plus judicieux...
            if (!playerData.attaqueCoupe[card.suit.value]) {
                val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                if (signalisationCard.value != CValue.undefined)
                    card = signalisationCard
            }
            if (!TStrategy.instance.assistanceOnly)
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            return card
        }

        // 12) jouer dans la demande d'appel d'un partenaire
        val aListDesCombinaisons: ArrayList<TPlayerAppel> = ArrayList()
        for (player in allPlayers) {

            // si le joueur n'est pas défenseur
            if (playerData.joueurType[player.value] != JoueurType.defense)
                continue
            // si c'est moi
            else if (player == this.player)
                continue

            // défenseur trouvé
            for (color in Suit.allColorValues()) {

                // si la couleur est interdite
                if (isCouleurInterdite(color))
                    continue

                // la couleur ne doit pas avoir été déjà entamée par le preneur
                if (playerData.couleurEntameeParPreneur[color.value])
                    continue

                // la couleur ne doit pas être celle du quatrième du preneur
                if ((playerData.nPreneur4emeCouleur != Suit.undefined) && color == playerData.nPreneur4emeCouleur)
                    continue

                // si le joueur a demandé une défausse sur maîtresse
                if (playerData.nPlayerDemande[color.value][player.value].value == TStrategyAppel.Value.defausseSurMaitre) {
                    // le défenseur a demandé la couleur avec défausse sur maîtresse
                    val playerAppel: TPlayerAppel =
                        TPlayerAppel()
                    playerAppel.wCouleur = color
                    playerAppel.nPlayerDemande = playerData.nPlayerDemande[color.value][player.value]
                    aListDesCombinaisons.add(playerAppel)
                    // This continue is the last statement in the loop, so it has no effect.
                    continue
                }
            }
        }

        // si des combinaisons ont été trouvées
        if (aListDesCombinaisons.size >= 1) {
            // s'il y a plus d'une combinaison (tri par date)
            if (aListDesCombinaisons.size > 1) {

                // trier par date/heure
                aListDesCombinaisons.sortWith(sorterForAppelByDateTime())
            }

            // jouer en fonction des signalisations
            for (playerCombin in aListDesCombinaisons) {
                val color = playerCombin.wCouleur

                // la couleur de l'appel doit être jouable
                if (!playerData.isCardInChien[color.value][Rank.king.value] && !playerData.isCardInChien[color.value][Rank.queen.value] && playerData.numOfPlisInCouleur[color.value] == 0 && !hasPlayerGotCard(TCard(color, Rank.king))) {
                    // je n'ai pas le roi
                    if (!hasPlayerGotCard(TCard(color, Rank.king))) {
                        // le roi n'a pas été joué
                        if (!isCardPlayed[TCard(color, Rank.king).value.value]) {
                            // le valet doit être en ma possession
                            if (hasPlayerGotCard(TCard(color, Rank.jack))) {
                                // le valet n'a pas été joué
                                if (!isCardPlayed[TCard(color, Rank.jack).value.value]) {
                                    // la couleur doit être courte
                                    if ((playerData.numOfCardsInCouleur[color.value] <= 3) || ((playerData.numOfCardsInCouleur[color.value] == 4) && playerData.numOfChienCardsInCouleur[color.value] <= 1)) {
                                        // alors jouer le valet
                                        return TCard(color, Rank.jack)
                                    }
                                }
                            }
                        }
                    }

                    // selon la signalisation
                    when (game.signaling) {
                        TSignaling.none -> {
                            card = playPlusBasseCouleurNonHonneurCard(
                                color
                            )
                        }
                        TSignaling.fft -> {
                            if (game.gameType != TGameType.players5) {
                                var jouezPlusBasseCouleur = hasPlayerGotCard(TCard(color, Rank.king)) && !strategyPlayCard.hasChienGotCard(TCard(color, Rank.queen))
                                if (hasPlayerGotCard(TCard(color, Rank.queen)) && !strategyPlayCard.hasChienGotCard(TCard(color, Rank.king)))
                                    jouezPlusBasseCouleur = true

                                // jouer la plus basse ou au-dessus du cinq
                                if (jouezPlusBasseCouleur)
                                    card = playPlusBasseCouleurNonHonneurCard(
                                        color
                                    )
                                else
                                    card = strategyPlayCard.playCouleurSuperieurCard(
                                        TCard(color, Rank.five)
                                    )
                            } else
                                card = playPlusBasseCouleurNonHonneurCard(
                                    color
                                )
                        }
                        // signalisation OddEven
                        TSignaling.oddeven -> {
                            if (game.gameType != TGameType.players5) {
                                var jouezPlusBasseCouleur = hasPlayerGotCard(TCard(color, Rank.king)) && !strategyPlayCard.hasChienGotCard(TCard(color, Rank.queen))
                                if (hasPlayerGotCard(TCard(color, Rank.queen)) && !strategyPlayCard.hasChienGotCard(TCard(color, Rank.king)))
                                    jouezPlusBasseCouleur = true

                                // jouer la plus basse ou au-dessus du cinq
                                if (jouezPlusBasseCouleur)
                                    card = playPlusBasseCouleurNonHonneurCard(
                                        color
                                    )
                                else
                                    card = strategyPlayCard.playCouleurSuperieurCard(
                                        TCard(color, Rank.five)
                                    )
                            } else
                                card = playPlusBasseCouleurNonHonneurCard(
                                    color
                                )
                        }
                        else -> {}
                    }
                    // The lead is used only when it is the jack or lower, so no honour is given up
                    // on a partner's request.
                    if (card.value != CValue.undefined && card.rank <= Rank.jack) {
                        // voir si on peut être plus judicieux...
                        val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (signalisationCard.value != CValue.undefined && signalisationCard.scorePoints <= card.scorePoints) {
                            card = signalisationCard
                            return card
                        } else
                            return card
                    }
                }
            }
        }

        // 13) jouer pour couper le préneur si j'ai encore des atouts ou en fin de donne
        if ((strategyPlayCard.numOfPlayerAtoutCards() > 0) || (pli >= (round.numOfCardsInHand - 6))) {
            card = playDefenseCoupePreneurCard(
                arrayListOf<TStrategyRefus.Value>(
                    TStrategyRefus.Value.surFourniture,
                    TStrategyRefus.Value.surEntame
                ),
                25,
                1,
                playCardParams,
                true
            )
            // The limits grow looser in steps: a value of 25 with a suit of three or fewer cards,
            // then 45 with two or fewer. A longer holding makes a ruff less likely.
            if (card.value != CValue.undefined && playerData.numOfCardsInCouleur[card.suit.value] <= 3) {
                // voir si on peut être plus judicieux...
                if (!playerData.attaqueCoupe[card.suit.value]) {
                    val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (signalisationCard.value != CValue.undefined)
                        card = signalisationCard
                }
                if (!TStrategy.instance.assistanceOnly)
                    TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++

                return card
            }
            card = playDefenseCoupePreneurCard(
                arrayListOf<TStrategyRefus.Value>(
                    TStrategyRefus.Value.surFourniture,
                    TStrategyRefus.Value.surEntame
                ),
                45,
                1,
                playCardParams,
                true
            )
            if (card.value != CValue.undefined && playerData.numOfCardsInCouleur[card.suit.value] <= 2) {
                // voir si on peut être plus judicieux...
                if (!playerData.attaqueCoupe[card.suit.value]) {
                    val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (signalisationCard.value != CValue.undefined)
                        card = signalisationCard
                }
                if (!TStrategy.instance.assistanceOnly)
                    TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
                return card
            }
        }

        // 14) main faible : chercher la coupe du préneur, continuer ou jouer une couleur courte
        if (((playerData.numOfAtoutsMajeurs + playerData.numOfReprisesDeMainInCouleurs) < 5) && (playerData.numOfAtouts < 7) &&
            !playerData.isDefenseAtoutsEpuises &&
            (playerData.numOfTimesEntame[player.value] == 0) &&
            (nbCouleursLonguesDejaUtiliseesParLesDefenseurs < 3)
        ) {
            // atout dans le chien
            if (playerData.numOfChienAtoutCards >= 1) {
                card = playDefenseChercheCoupePreneurCard(
                    2,
                    playCardParams
                )
                if (card.value != CValue.undefined) {
                    // voir si on peut être plus judicieux...
                    val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (signalisationCard.value != CValue.undefined && signalisationCard.scorePoints <= card.scorePoints) {
                        card = signalisationCard
                        return card
                    } else
                        return card
                }
            } else {
                // jouer la continuation de la couleur du défenseur dont on est l'allié
                if (nbCouleursLonguesDejaUtiliseesParLesDefenseurs < 4) {
                    card = playDefenseContinuationCard(true, false, playCardParams)
                    if (card.value != CValue.undefined) {
                        // voir si on peut être plus judicieux...
                        val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (signalisationCard.value != CValue.undefined && signalisationCard.scorePoints <= card.scorePoints) {
                            card = signalisationCard
                            return card
                        } else
                            return card
                    }
                }
                card = playDefenseCouleurCourteCard()
                if ((card.value != CValue.undefined) &&
                    ((card.rank != Rank.king) || (pli != 0))
                ) {
                    // voir si on peut être plus judicieux...
                    val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (signalisationCard.value != CValue.undefined && signalisationCard.scorePoints <= card.scorePoints) {
                        card = signalisationCard
                        return card
                    } else
                        return card
                }
            }
        }

        // 15) jouer pour couper le préneur
        card = playDefenseCoupePreneurCard(arrayListOf<TStrategyRefus.Value>(
            TStrategyRefus.Value.surFourniture,
            TStrategyRefus.Value.surEntame
        ), 35, 1, playCardParams, true)
        if (card.value != CValue.undefined) {
            // voir si on peut être plus judicieux...
            if (!playerData.attaqueCoupe[card.suit.value]) {
                val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                if (signalisationCard.value != CValue.undefined)
                    card = signalisationCard
            }
            if (!TStrategy.instance.assistanceOnly)
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
            return card
        }

        // 16) jouer pour couper le préneur si j'ai une main forte en couleur
        if (playerSavedData.isMainForteSurCouleur) {
            card = playDefenseCoupePreneurCard(arrayListOf<TStrategyRefus.Value>(
                TStrategyRefus.Value.surEntame
            ), 35, 2, playCardParams, true)
            if (card.value != CValue.undefined) {
                // voir si on peut être plus judicieux...
                if (!playerData.attaqueCoupe[card.suit.value]) {
                    val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (signalisationCard.value != CValue.undefined)
                        card = signalisationCard
                }
                if (!TStrategy.instance.assistanceOnly)
                    TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++

                return card
            }
            card = playDefenseCoupePreneurCard(arrayListOf<TStrategyRefus.Value>(
                TStrategyRefus.Value.sans
            ), 35, 2, playCardParams, true)
            if (card.value != CValue.undefined) {
                // voir si on peut être plus judicieux...
                if (!playerData.attaqueCoupe[card.suit.value]) {
                    val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                    if (signalisationCard.value != CValue.undefined)
                        card = signalisationCard
                }
                if (!TStrategy.instance.assistanceOnly)
                    TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++
                return card
            }
        }

        // 17) jouer la continuation d'une couleur longue défense
        if (nbCouleursLonguesDejaUtiliseesParLesDefenseurs >= 3) {
            card = playDefenseContinuationCard(true, false, playCardParams)
            if (card.value != CValue.undefined) {
                return card
            }
        }

        // 18) jouer une couleur longue non touchée si le préneur a coupé au plus une couleur
        if ((couleursAtoutJoueesParAttaquant < 2) && round.declarerBid < TBid.guardWithout) {
            // chercher d'abord une longue couleur sans roi ni dame au chien
            for (color in playerData.couleursChienTrieesParLongueur) {
                // la couleur n'est pas interdite
                if (isCouleurInterdite(color))
                    continue

                // la couleur ne doit pas avoir été jouée par le preneur
                if (playerData.couleurEntameeParPreneur[color.value])
                    continue

                // je n'ai pas joué cette couleur
                if (playerData.numOfPlisInCouleur[color.value] == 0) {
                    // au moins sept cartes dans la couleur
                    if (playerData.numOfCardsInCouleur[color.value] >= 7) {
                        // ni le roi ni la dame au chien
                        if (!playerData.isCardInChien[color.value][Rank.king.value] && !playerData.isCardInChien[color.value][Rank.queen.value]) {
                            card = playPlusBasseCouleurNonHonneurCard(
                                color
                            )
                            if (card.value != CValue.undefined) {
                                // voir si on peut être plus judicieux...
                                val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                                if (signalisationCard.value != CValue.undefined) {
                                    card = signalisationCard
                                    return card
                                } else
                                    return card
                            }
                        }
                    }
                }
            }

            // chercher une couleur à roi-dame
            for (color in playerData.couleursChienTrieesParLongueur) {
                // la couleur n'est pas interdite
                if (isCouleurInterdite(color))
                    continue

                // la couleur ne doit pas avoir été jouée par le preneur
                if (playerData.couleurEntameeParPreneur[color.value])
                    continue

                // je n'ai pas joué cette couleur
                if (playerData.numOfPlisInCouleur[color.value] == 0) {
                    // moins de trois cartes de la couleur au chien
                    if (playerData.numOfChienCardsInCouleur[color.value] < 3) {
                        // au moins cinq cartes dans la couleur
                        if (playerData.numOfCardsInCouleur[color.value] >= 5) {
                            // la couleur doit avoir des honneurs
                            if (playerData.hasCardInCouleur[color.value][Rank.king.value] && playerData.hasCardInCouleur[color.value][Rank.queen.value]) {
                                if (hasPlayerGotCard(TCard(color, Rank.king)) && !isCardPlayed[TCard(color, Rank.king).value.value]) {
                                    if (hasPlayerGotCard(
                                            TCard(color, Rank.queen)
                                        ) && !isCardPlayed[TCard(color, Rank.queen).value.value]) {
                                        if (hasPlayerGotCard(
                                                TCard(color, Rank.cavalier)
                                            ) && !isCardPlayed[TCard(color, Rank.cavalier).value.value]) {
                                            if (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur || playerData.numOfCardsInCouleur[color.value] <= 4) {
                                                card = TCard(color, Rank.cavalier)
                                                return card
                                            }
                                        }
                                    }
                                }

                                // jouer la dame
                                if (hasPlayerGotCard(TCard(color, Rank.king)) && !isCardPlayed[TCard(color, Rank.king).value.value]) {
                                    if (hasPlayerGotCard(
                                            TCard(color, Rank.queen)
                                        ) && !isCardPlayed[TCard(color, Rank.queen).value.value]) {
                                        if (playerSavedData.isMainForteSurAtout || playerSavedData.isMainForteSurCouleur || playerData.numOfCardsInCouleur[color.value] <= 4) {
                                            card = TCard(color, Rank.queen)
                                            return card
                                        }
                                    }
                                }

                                // jouer la plus basse non honneur
                                card = playPlusBasseCouleurNonHonneurCard(
                                    color
                                )
                                if (card.value != CValue.undefined) {
                                    // voir si on peut être plus judicieux...
                                    val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                                    if (signalisationCard.value != CValue.undefined) {
                                        card = signalisationCard
                                        return card
                                    } else
                                        return card
                                }
                            }
                        }
                    }
                }
            }
        }

        // 19) chercher une couleur coupe du préneur
        card = playDefenseChercheCoupePreneurCard(2, playCardParams)
        if (card.value != CValue.undefined) {
            // voir si on peut être plus judicieux...
            val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
            if (signalisationCard.value != CValue.undefined && signalisationCard.scorePoints <= card.scorePoints) {
                card = signalisationCard
                return card
            } else
                return card
        }

        // 20) si le préneur a coupé deux couleurs, jouer une couleur maîtresse non encore jouée
        if (couleursAtoutJoueesParAttaquant == 2 &&
                playerData.nPreneurLongue != Suit.undefined
        ) {
            for (color in Suit.allColorValues()) {
                // la couleur n'est pas interdite
                if (isCouleurInterdite(color))
                    continue

                // la couleur ne doit pas avoir été jouée par le preneur
                if (playerData.couleurEntameeParPreneur[color.value])
                    continue

                // la couleur ne doit pas être celle du quatrième du preneur
                if ((playerData.nPreneur4emeCouleur != Suit.undefined) && color == playerData.nPreneur4emeCouleur)
                    continue

                // si la couleur n'a pas été coupée par le preneur
                if (!playerData.attaqueCoupe[color.value]) {
                    // si la couleur n'a pas encore été jouée
                    if (playerData.numOfPlisInCouleur[color.value] == 0) {
                        // si la couleur est maître et détient plus d'une reprise de main
                        if (playerData.isMaitreDansLaCouleur[color.value] && playerData.numOfSuiteMaitresDansLaCouleur[color.value] >= 2) {
                            // jouer sa plus haute carte
                            card = strategyPlayCard.playPlusHauteCouleurCard(color)
                            if (card.value != CValue.undefined) {
                                return card
                            }
                        }
                    }
                }
            }
        }

        // 21) jouer ma signalisation roi
        for (color in Suit.allColorValues()) {
            // Rule 21 applies to suits where this player has already shown a king signal and has
            // not played yet. The card is played only when a signalling card is available.
            if (playerData.signalDefenseRoi[color.value] &&
                    ((playerData.nPreneur4emeCouleur == Suit.undefined) || (color != playerData.nPreneur4emeCouleur))
            ) {
                // le signal roi a déjà été émis
                // je n'ai pas joué la couleur
                if (playerData.numOfPlisInCouleur[color.value] == 0) {
                    card = strategyPlayCard.playPlusBasseCouleurCard(color)
                    if (card.value != CValue.undefined) {
                        // voir si on peut être plus judicieux...
                        val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                        if (signalisationCard.value != CValue.undefined) {
                            card = signalisationCard
                            return card
                        }
                    }
                }
            }
        }

        // 22) rejouer une couleur déjà entamée
        //     (si les atouts du preneur ne sont pas épuisés
        //     et que la couleur n'a été coupée par personne
        //     et qu'elle ne doit pas continuer après un cavalier du preneur sauf si la dame est tombée)
        if (!playerData.isAttaqueAtoutsEpuises) { // les atouts du preneur ne sont pas épuisés
            for (color in playerData.couleursTrieesParLongueur) {

                // la couleur n'est pas interdite
                if (isCouleurInterdite(color))
                    continue

                // la couleur ne doit pas avoir été coupée par le preneur
                if (playerData.attaqueCoupe[color.value])
                    continue

                // la couleur ne doit pas avoir été coupée par la défense
                if (playerData.defenseCoupe[color.value])
                    continue

                // la couleur ne doit pas avoir été jouée par le preneur
                if (playerData.couleurEntameeParPreneur[color.value])
                    continue

                // si la couleur a déjà été entamée
                if (playerData.numOfPlisInCouleur[color.value] != 0) {
                    // le preneur n'a pas joué le cavalier au premier tour, ou la dame est tombée
                    if (!playerData.preneurAJoueCavalierAuPremierTour[color.value] ||
                        isCardPlayed[TCard(color, Rank.queen).value.value]
                    ) {        // je maîtrise une couleur
                        if (playerData.isMaitreDansLaCouleur[color.value]) {
                            // jouer la plus haute carte
                            card = strategyPlayCard.playPlusHauteCouleurCard(color)
                            if (card.value != CValue.undefined) {
                                // voir si on peut être plus judicieux...
                                val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                                if (signalisationCard.value != CValue.undefined) {
                                    card = signalisationCard
                                    return card
                                }
                            }
                        } else {
                            // jouer sur une faible carte non une honneur
                            card = playPlusBasseCouleurNonHonneurCard(
                                color
                            )
                            if (card.value != CValue.undefined) {
                                // voir si on peut être plus judicieux...
                                val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                                if (signalisationCard.value != CValue.undefined) {
                                    card = signalisationCard
                                    return card
                                }
                            }
                        }
                    }
                }
            }
        }

        // 23) jouer pour couper le préneur
        card = playDefenseCoupePreneurCard(arrayListOf<TStrategyRefus.Value>(
            TStrategyRefus.Value.surEntame
        ), 35, 1, playCardParams, true)
        if (card.value != CValue.undefined) {
            // voir si on peut être plus judicieux...
            if (!playerData.attaqueCoupe[card.suit.value]) {
                val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                if (signalisationCard.value != CValue.undefined)
                    card = signalisationCard
            }
            if (!TStrategy.instance.assistanceOnly)
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++

            return card
        }
        card = playDefenseCoupePreneurCard(arrayListOf<TStrategyRefus.Value>(
            TStrategyRefus.Value.sans
        ), 35, 1, playCardParams, true)
        if (card.value != CValue.undefined) {
            // voir si on peut être plus judicieux...
            if (!playerData.attaqueCoupe[card.suit.value]) {
                val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                if (signalisationCard.value != CValue.undefined)
                    card = signalisationCard
            }
            if (!TStrategy.instance.assistanceOnly)
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++

            return card
        }

        // 24) jouer pour couper le préneur dans une couleur que la défense n'a pas coupée
        card =
            playDefenseCoupePreneurCard(arrayListOf<TStrategyRefus.Value>(TStrategyRefus.Value.surEntame), 45, 1, playCardParams, true)
        // Cards returned here are rejected in suits the defence has already trumped.
        if (card.value != CValue.undefined && !playerData.defenseCoupe[card.suit.value]) {
            // voir si on peut être plus judicieux...
            if (!playerData.attaqueCoupe[card.suit.value]) {
                val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                if (signalisationCard.value != CValue.undefined)
                    card = signalisationCard
            }
            if (!TStrategy.instance.assistanceOnly)
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++

            return card
        }
        card = playDefenseCoupePreneurCard(arrayListOf<TStrategyRefus.Value>(
            TStrategyRefus.Value.sans
        ), 45, 1, playCardParams, true)
        if (card.value != CValue.undefined && !playerData.defenseCoupe[card.suit.value]) {
            // voir si on peut être plus judicieux...
            if (!playerData.attaqueCoupe[card.suit.value]) {
                val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                if (signalisationCard.value != CValue.undefined)
                    card = signalisationCard
            }
            if (!TStrategy.instance.assistanceOnly)
                TStrategy.instance.numOfTimesDefenseCoupePreneur[player.value]++

            return card
        }

        // 25) jouer une couleur maîtresse ou une petite carte
        for (color in playerData.couleursTrieesParLongueur) {
            // la couleur n'est pas interdite
            if (isCouleurInterdite(color))
                continue

            // la couleur ne doit pas être celle du quatrième du preneur
            if ((playerData.nPreneur4emeCouleur != Suit.undefined) && color == playerData.nPreneur4emeCouleur)
                continue

            // ni une couleur chargée au chien ou dont le seul écart au chien est le roi ou la dame
            if ((round.declarerBid >= TBid.guardWithout) || (
                        (playerData.numOfChienCardsInCouleur[color.value] < 2) &&
                                !((playerData.numOfChienCardsInCouleur[color.value] == 1) &&
                                        (playerData.isCardInChien[color.value][Rank.king.value] || playerData.isCardInChien[color.value][Rank.queen.value]))
                        )
            ) {

                // la couleur ne doit pas avoir été jouée par le preneur
                if (playerData.couleurEntameeParPreneur[color.value])
                    continue

                // si la couleur n'a pas été coupée par le preneur
                if (!playerData.attaqueCoupe[color.value]) {
                    // si la couleur a déjà été entamée
                    if (playerData.numOfPlisInCouleur[color.value] > 0) {
                        // je maîtrise une couleur
                        if (playerData.isMaitreDansLaCouleur[color.value]) {
                            // jouer la plus haute
                            card = strategyPlayCard.playPlusHauteCouleurCard(color)
                            if (card.value != CValue.undefined) {
                                return card
                            }
                        }
                    }
                }

                // si la couleur n'a pas été coupée par la défense
                if (!playerData.defenseCoupe[color.value]) {
                    // je maîtrise une couleur
                    if (playerData.isMaitreDansLaCouleur[color.value]) {
                        // jouer la plus haute
                        card = strategyPlayCard.playPlusHauteCouleurCard(color)
                        if (card.value != CValue.undefined) {
                            return card
                        }
                    }

                    // si le joueur n'a pas la dame seconde
                    if (!hasPlayerGotCard(TCard(color, Rank.queen)) ||
                            hasPlayerGotCard(TCard(color, Rank.king)) ||
                            hasPlayerGotCard(TCard(color, Rank.cavalier)) ||
                            (playerData.numOfCardsInCouleur[color.value] > 2)
                    ) {
                        // jouer la plus basse non une honneur
                        card = playPlusBasseCouleurNonHonneurCard(
                            color
                        )
                        if (card.value != CValue.undefined) {
                            // voir si on peut être plus judicieux...
                            val signalisationCard = playDefenseSignalisationEntameCard(card, playCardParams)
                            if (signalisationCard.value != CValue.undefined) {
                                card = signalisationCard
                                return card
                            }
                        }
                    }
                }
            }
        }

        // 26) jouer la couleur singlette probable du préneur
        if ((playerData.nPreneurSingletteProbable != Suit.undefined) &&
            (playerData.numOfPlisInCouleur[playerData.nPreneurSingletteProbable.value] > 0)
        ) {
            // The last fallback. Unlike rule 10, it passes true as the first argument.
            card = playDefenseSingletteProbablePreneurCard(true, playCardParams)
            if (card.value != CValue.undefined)
                return card
        }
        // No rule gave a card, so the caller has to handle the undefined result.
        return TCard(CValue.undefined)
    }
}
