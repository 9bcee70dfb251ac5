package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TDeclaredHandful
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TSignaling

/**
 * Per-trick context used by the defense signaling choices below, all read from fields set outside
 * these two functions. Defaults are "undefined" positions and an empty played-card table, so a
 * caller must fill them before either function runs.
 */
class TStrategyPlayCardDefense {
    private var playerIndex = 0
    private var pli = 0
    private var player = TPlayer.NoPosition.undefined
    private var entamePlayer = TPlayer.NoPosition.undefined
    private var lastPlayer = TPlayer.NoPosition.undefined
    private var winnerPlayer = TPlayer.NoPosition.undefined
    private var winnerCard = TCard(TCard.Value.undefined)
    private var isCardPlayed = BooleanArray(0)
    private var joueurDevantPreneur = TPlayer.NoPosition.undefined
    private var joueurApresPreneur = TPlayer.NoPosition.undefined

    // Defense signaling - play when it is not the leading player
    private fun playDefenseSignalisationNonEntameCard(card: TCard, playCardParams: TStrategyPlayCardParams): TCard {
        var playCard = card

        // No signaling at all in five-player games or when signaling is switched off, whoever
        // leads.
        if (game.gameType == TGameType.players5 || game.signaling == TSignaling.none) {
            return playCard
        }

        if (card.value == TCard.Value.excuse) {
            return playCard // Rien a signaliser avec l'Excuse
        }

        TCard(TCard.Value.undefined)
        val couleur = card.suit

        // Two cases: a defender led the suit (signals to a partner), or the attacker led it
        // (signals about holding the attacker's suit).
        if (playerData.joueurType[entamePlayer.value] == JoueurType.defense) {
            // From the jack up, no partner signal is given, unless the Excuse is still held
            // unplayed. The empty branch is deliberate and falls through to `return card`.
            if (card.rank >= TCard.Rank.jack && !(playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value])) {
                // Pas de signalisation pour un joueur allié à partir du valet, sauf avec l'Excuse
            } else {
                // Descending signal in a suit the attacker ruffs. It needs at least 3 trumps, plus
                // either a trump above the 13 or at least 5 trumps. It is not given while guarding
                // an unplayed Petit with fewer than 6 trumps.
                if (card.rank <= TCard.Rank.ten && playerData.attaqueCoupe[couleur.value] && playerData.attaqueDejaJoue &&
                    strategyPlayCard.numOfPlayerAtoutCards() >= 3 &&
                    (strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump13)).value != TCard.Value.undefined ||
                            strategyPlayCard.numOfPlayerAtoutCards() >= 5) &&
                    (!(playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && strategyPlayCard.numOfPlayerAtoutCards() < 6))
                ) {
                    // Signalisation couleur non honneur descendante (couleur coupée par l'attaquant)
                    playCard = playPlusBasseCouleurNonHonneurCard(couleur)
                    // With no honor left in the suit and exactly two cards, play the higher one
                    // first so the next lower card completes a descending doubleton.
                    if (playCard.value != TCard.Value.undefined) {
                        if (strategyPlayCard.playPlusHautHonneurCouleurCard(couleur).value == TCard.Value.undefined) {
                            if (strategyPlayCard.numOfPlayerCardsInCouleur(couleur) == 2) {
                                val playCardSuperieure = strategyPlayCard.playCouleurSuperieurCard(playCard)

                                if (playCardSuperieure.value != TCard.Value.undefined) {
                                    playCardParams.assistance =
                                        "A la fourniture dans une couleur jouée par la défense et coupée par l'attaquant, l'ordre descendant annonce une fin de couleur (un Doubleton pour l'annonce FFT)"
                                    return playCardSuperieure
                                }
                            }
                        }
                        return playCard
                    }
                }
                // False doubleton that shows the Petit is being defended. It needs 4+ cards and at
                // least 3 low ones, no handful from the declarer, at most one trump in the chien,
                // and a player who is not seated just before the taker.
                if (card.rank <= TCard.Rank.ten && playerData.numOfCardsInCouleur[couleur.value] >= 4 && playerData.attaqueCoupe[couleur.value] && playerData.attaqueDejaJoue &&
                    playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] &&
                    !playerSavedData.menerPetitAuBout && playerData.numOfChienAtoutCards <= 1 &&
                    round.getHandful(round.declarer) == TDeclaredHandful.no &&
                    strategyPlayCard.numOfPlayerCartesBassesInCouleur(couleur) >= 3
                    && player != joueurDevantPreneur
                ) {
                    // Faux-doubleton: signalisation descendante pour annoncer la défense du Petit

                    // Signalisation couleur descendante pour couleur entierement jouée par la défense (hors honneur) si celle-ci a été
                    // coupée par l'attaquant
                    playCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                    // Starts with the highest card. A king or above is only accepted with 5+ cards
                    // in the suit; the card actually played is still the highest non-honor.
                    if (playCard.value != TCard.Value.undefined && (playCard.rank < TCard.Rank.king || playerData.numOfCardsInCouleur[couleur.value] >= 5)) {
                        playCard = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(couleur)
                        if (playCard.value != TCard.Value.undefined) {
                            playCardParams.assistance =
                                "A la fourniture dans une couleur jouée par la défense et coupée par l'attaquant, l'ordre descendant annonce un Doubleton (ici un faux Doubleton pour signaler le Petit)"
                            return playCard
                        }
                    }
                }
                // False doubleton that invites a lead of the suit. It is only given by the player
                // right after the taker, holding king and queen with 5+ cards, once the Petit is
                // accounted for (played, in the chien, or shown in the taker's handful).
                if (card.rank <= TCard.Rank.ten && playerData.numOfCardsInCouleur[couleur.value] >= 5 && playerData.attaqueCoupe[couleur.value] && playerData.attaqueDejaJoue &&
                    playerData.numOfChienAtoutCards <= 1 &&
                    (isCardPlayed[TCard.Value.trump1.value] ||
                            strategyPlayCard.hasChienGotCard(TCard(TCard.TrumpRank.trump1)) ||
                            strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.TrumpRank.trump1))) &&
                    round.getHandful(round.declarer) == TDeclaredHandful.no &&
                    strategyPlayCard.numOfPlayerCartesBassesInCouleur(couleur) >= 3 &&
                    playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value] &&
                    playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value] &&
                    strategyPlayCard.numOfPlayerAtoutCards() > 0
                    && player == joueurApresPreneur
                ) {
                    // Faux-doubleton: signalisation descendante pour inviter à jouer cette couleur

                    // Signalisation couleur descendante pour couleur entierement jouée par la défense (hors honneur) si celle-ci a été
                    // coupée par l'attaquant
                    playCard = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                    if (playCard.value != TCard.Value.undefined && (playCard.rank < TCard.Rank.king || playerData.numOfCardsInCouleur[couleur.value] >= 5)) {
                        playCard = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(couleur)
                        if (playCard.value != TCard.Value.undefined) {
                            playCardParams.assistance =
                                "A la fourniture dans une couleur jouée par la défense et coupée par l'attaquant, l'ordre descendant annonce un Doubleton (ici un faux Doubleton pour inviter à jouer cette couleur)"
                            return playCard
                        }
                    }
                }
                // Long suit (6+) with king or queen. Play the lowest non-honor, or the one just
                // above it when the suit has been followed only once so far (hand count equals
                // total minus one).
                if (card.rank <= TCard.Rank.ten && playerData.numOfCardsInCouleur[couleur.value] >= 6 &&
                    playerData.attaqueCoupe[couleur.value] && playerData.attaqueDejaJoue && playerData.numOfChienAtoutCards <= 1 &&
                    round.getHandful(round.declarer) == TDeclaredHandful.no &&
                    strategyPlayCard.numOfPlayerCartesBassesInCouleur(couleur) >= 3 && (
                            playerData.hasCardInCouleur[couleur.value][TCard.Rank.king.value] ||
                                    playerData.hasCardInCouleur[couleur.value][TCard.Rank.queen.value]
                            ) &&
                    strategyPlayCard.numOfPlayerAtoutCards() > 0
                    && player == joueurApresPreneur
                ) {
                    // Couleur longue avec Roi ou Dame, coupée par l'attaquant: jouer bas,
                    // ou la carte au dessus si une seule carte de la couleur a déjà été fournie
                    playCard = playPlusBasseCouleurNonHonneurCard(couleur)
                    if (playCard.value != TCard.Value.undefined) {
                        if (strategyPlayCard.numOfPlayerCardsInCouleur(couleur) == playerData.numOfCardsInCouleur[couleur.value] - 1) {
                            val playCardSuperieure = strategyPlayCard.playCouleurSuperieurCard(playCard)

                            if (playCardSuperieure.value != TCard.Value.undefined) {
                                return playCardSuperieure
                            }
                        }
                        return playCard
                    }
                }
                // With a strong hand in side suits and at most 3 cards in a suit the attacker does
                // not ruff, the highest non-honor is played to refuse a continuation.
                if (card.rank <= TCard.Rank.ten && playerSavedData.isMainForteSurCouleur && !playerData.attaqueCoupe[couleur.value] && // Couleur jouée par la défense et non coupée par l'attaquant
                    playerData.numOfCardsInCouleur[couleur.value] <= 3
                ) {
                    // Ordre descendant: refus de la continuation de la couleur
                    playCard = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(couleur)
                    if (playCard.value != TCard.Value.undefined) {
                        playCardParams.assistance =
                            "A la fourniture dans une couleur jouée par la défense et non coupée par l'attaquant, l'ordre descendant annonce un refus de la continuation de la couleur"
                        return playCard
                    }
                }
            }
        } else {
            // Signalisation si joueur adverse
            if (!playerData.isDefenseAtoutsEpuises) { // Pas de signalisation si la défense n'a plus d'atouts
                // Last five tricks: any descending signal this player started in the suit is
                // cancelled and the default card is played. The shared flag is left alone in
                // assistance-only mode.
                if (pli >= round.numOfCardsInHand - 5) {
                    // Fin de donne: lever le signal descendant en cours de ce joueur dans la couleur
                    if (TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[couleur.value] &&
                        player == TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[couleur.value] && !TStrategy.instance.assistanceOnly
                    ) {
                        TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[couleur.value] = false
                        return card
                    }
                } else {
                    // A suit counts as held to the end after 6 rounds with three players and after
                    // 5 otherwise.
                    var nTourFinDeCouleur = 6
                    when (game.gameType) {
                        TGameType.players3 -> Unit
                        else -> nTourFinDeCouleur = 5
                    }

                    // Signalisation fin de couleur au premier tour
                    if (round.declarer != TPlayer.NoPosition.undefined && playerData.numOfTimesCouleurEntamee[couleur.value][round.declarer.value] == 0) {
                        var bFinCouleurAuPremierTour = true

                        // Pas de signal si on garde le Petit
                        if (playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] &&
                            !(strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.excuse)) &&
                                    !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump21)))
                        ) {
                            bFinCouleurAuPremierTour = false
                        }
                        // Too few cards in the suit blocks the signal. One card short is allowed
                        // if the Excuse is still held.
                        if (playerData.numOfCardsInCouleur[couleur.value] < nTourFinDeCouleur &&
                            !(playerData.numOfCardsInCouleur[couleur.value] == nTourFinDeCouleur - 1 && playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value])
                        ) { // Pas assez de cartes dans la couleur considérée - sauf si détient l'Excuse
                            bFinCouleurAuPremierTour = false
                        }

                        if (bFinCouleurAuPremierTour) {
                            // Trouver la carte la plus haute de la couleur
                            val carteHaute = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                            // The top card must be at least a cavalier, and there must be a next
                            // lower card to measure length "inside" it.
                            if (carteHaute.value == TCard.Value.undefined || carteHaute.rank < TCard.Rank.cavalier) {
                                bFinCouleurAuPremierTour = false
                            } else {
                                // Carte juste en dessous de la plus haute
                                val carteInferieure = strategyPlayCard.playCouleurInferieurCard(carteHaute)
                                if (carteInferieure.value == TCard.Value.undefined) {
                                    bFinCouleurAuPremierTour = false
                                } else {
                                    // Nombre de cartes "dedans" dans la couleur
                                    var nNombreCartesDedansCouleur =
                                        strategyPlayCard.numOfPlayerCardsInferieurInCouleur(carteInferieure)

                                    // L'Excuse compte comme une carte de plus
                                    if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
                                        nNombreCartesDedansCouleur++
                                    }

                                    // Compter le nombre de cartes dehors au dela de cette carte
                                    val nNombreCartesDehorsCouleur =
                                        getNumOfCouleurSuperieurCardsDehors(carteInferieure)

                                    // Comparer le nbre de cartes dedans et au dessus
                                    if (nNombreCartesDedansCouleur < nNombreCartesDehorsCouleur) {
                                        bFinCouleurAuPremierTour = false
                                    }
                                }
                            }
                        }
                        if (bFinCouleurAuPremierTour) {
                            // Against a shown handful, the unplayed handful trumps are subtracted
                            // from the tricks left after this one. Fewer than 5 remaining blocks
                            // the signal; exactly 5 blocks it only when the chien held none of
                            // this suit.
                            if (round.getHandful(round.declarer) >= TDeclaredHandful.simple) {
                                // Le déclarant a montré une poignée

                                // Compter les atouts de sa poignée encore non joués
                                var nombreAtoutsDehors = 0
                                for (trumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                                    val trumpCard = TCard(trumpRank)
                                    if (!isCardPlayed[trumpCard.value.value] && round.isCardInHandful(
                                            round.declarer,
                                            trumpCard.value
                                        )
                                    ) {
                                        nombreAtoutsDehors++
                                    }
                                }
                                if (round.numOfCardsInHand - pli - 1 - nombreAtoutsDehors < 5) {
                                    bFinCouleurAuPremierTour = false
                                }
                                if (round.numOfCardsInHand - pli - 1 - nombreAtoutsDehors <= 5) {
                                    if (playerData.numOfChienCardsInCouleur[couleur.value] == 0) {
                                        bFinCouleurAuPremierTour = false
                                    }
                                }
                            }

                            // Puissance en honneurs dans les autres couleurs
                            var nPuissanceCouleur = 0
                            for (couleurNonPreneur in TCard.Suit.allColorValues()) {
                                if (couleurNonPreneur == couleur) { // Considerer seulement les autres couleurs
                                    continue
                                }

                                if (playerData.hasCardInCouleur[couleurNonPreneur.value][TCard.Rank.king.value]) { // Roi
                                    nPuissanceCouleur += 45
                                }
                                if (playerData.hasCardInCouleur[couleurNonPreneur.value][TCard.Rank.queen.value]) { // Dame
                                    nPuissanceCouleur += 35
                                }
                                if (playerData.hasCardInCouleur[couleurNonPreneur.value][TCard.Rank.cavalier.value]) { // Cavalier
                                    nPuissanceCouleur += 25
                                }
                                if (playerData.hasCardInCouleur[couleurNonPreneur.value][TCard.Rank.jack.value]) { // Valet
                                    nPuissanceCouleur += 15
                                }
                            }
                            if (nPuissanceCouleur >= 145) {
                                // Signaler seulement si chaque couleur est coupée par l'attaquant ou maîtresse
                                bFinCouleurAuPremierTour = true
                                for (otherCouleur in TCard.Suit.allColorValues()) {
                                    if (playerData.attaqueCoupe[otherCouleur.value] || playerData.isMaitreDansLaCouleur[otherCouleur.value]) {
                                        continue
                                    }
                                    bFinCouleurAuPremierTour = false
                                    break
                                }
                            }

                            // Pas de signal si le preneur a déjà entamé au moins deux fois sa couleur longue
                            if (playerData.nPreneurLongue != TCard.Suit.undefined && playerData.numOfPlisInCouleur[playerData.nPreneurLongue.value] >= 4 &&
                                playerData.numOfTimesCouleurEntamee[playerData.nPreneurLongue.value][round.declarer.value] >= 2
                            ) {
                                bFinCouleurAuPremierTour = false
                            }

                            // Pas de signal si la poignée (double ou plus) du preneur montre l'Excuse sans le Petit
                            if (bFinCouleurAuPremierTour && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) && strategyPlayCard.hasPreneurPoigneeGotCard(
                                    TCard(TCard.Value.excuse)
                                ) &&
                                round.getHandful(round.declarer) >= TDeclaredHandful.double
                            ) {
                                bFinCouleurAuPremierTour = false
                            }
                            // With fewer than 7 tricks left after this one, it is too late to
                            // signal.
                            if (pli > round.numOfCardsInHand - 7) { // Trop tard dans la donne pour signaler
                                bFinCouleurAuPremierTour = false
                            }

                            // Moins de 12 atouts dehors et Petit ni tombé ni montré
                            if (playerData.numOfAtoutsCardsDehors < 12 &&
                                !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) &&
                                !isCardPlayed[TCard.Value.trump1.value]
                            ) {
                                bFinCouleurAuPremierTour = false
                            }

                            // With fewer than 3 of the suit in the chien, the signal is dropped if
                            // every honor is either in hand or already played without being the
                            // taker's. It is also dropped on a 7+ card suit when the taker's first
                            // lead in it was a four or lower.
                            if (playerData.numOfChienCardsInCouleur[couleur.value] < 3) {
                                val roi = TCard(couleur, TCard.Rank.king)
                                val dame = TCard(couleur, TCard.Rank.queen)
                                val cavalier = TCard(couleur, TCard.Rank.cavalier)
                                val valet = TCard(couleur, TCard.Rank.jack)
                                // Chaque honneur est chez nous ou tombé sans être au preneur
                                if ((hasPlayerGotCard(roi) ||
                                            (isCardPlayed[roi.value.value] && !playerData.playerHasCard[round.declarer.value][roi.value.value])) &&
                                    (hasPlayerGotCard(dame) ||
                                            (isCardPlayed[dame.value.value] && !playerData.playerHasCard[round.declarer.value][dame.value.value])) &&
                                    (hasPlayerGotCard(cavalier) ||
                                            (isCardPlayed[cavalier.value.value] && !playerData.playerHasCard[round.declarer.value][cavalier.value.value])) &&
                                    (hasPlayerGotCard(valet) ||
                                            (isCardPlayed[valet.value.value] && !playerData.playerHasCard[round.declarer.value][valet.value.value]))
                                ) {
                                    bFinCouleurAuPremierTour = false
                                }
                                if (playerData.numOfCardsInCouleur[couleur.value] >= 7) {
                                    if (playerData.premiereCouleurEntameeParPreneur.value != TCard.Value.undefined && playerData.premiereCouleurEntameeParPreneur.rank <= TCard.Rank.four) {
                                        bFinCouleurAuPremierTour = false
                                    }
                                }
                            }
                        }

                        // Le Petit est tombé rapidement chez le preneur
                        if (isCardPlayed[TCard.Value.trump1.value] && playerData.bPreneurAJoueLePetitRapidement &&
                            setMainFortePetitPasseRapidement()
                        ) {
                            bFinCouleurAuPremierTour = true
                        }

                        var bMainForteOuCouleurLongue = false
                        if (playerSavedData.isMainForteSurAtout && (!playerSavedData.isMainForteSurCouleur || playerData.bPreneurAJoueLePetitRapidement) &&
                            (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value]) &&
                            playerData.numOfChienAtoutCards < 3 &&
                            playerData.numOfReprisesDeMainInCouleurs < 4 &&
                            playerData.chienCouleurLongue != TCard.Suit.undefined &&
                            playerData.numOfCardsInCouleur[playerData.chienCouleurLongue.value] > 1
                        ) {
                            bFinCouleurAuPremierTour = true
                            bMainForteOuCouleurLongue = true
                        }
                        // With no signal and no trump lead yet from this player, the strong-hand
                        // state is recorded instead.
                        if (!bFinCouleurAuPremierTour) {
                            if (playerData.numOfTimesAtoutEntame[player.value] == 0) {
                                setMainForte()
                            }
                        } else if (playerData.numOfCardsInCouleur[couleur.value] >= 5) {
                            bMainForteOuCouleurLongue = true
                        }

                        // This branch is entered unless the card is a low card that would win a
                        // non-ruffed attacker trick late in the deal with at most two higher cards
                        // out. In that unentered case the default card is kept.
                        if (card.rank > TCard.Rank.ten || playerData.joueurType[winnerPlayer.value] == JoueurType.defense ||
                            isAtoutCard(winnerCard) || card.rank <= winnerCard.rank ||
                            getNumOfCouleurSuperieurCardsDehors(winnerCard) > 2 ||
                            pli < round.numOfCardsInHand - 7
                        ) {
                            // An honor that beats the attacker's card. It is played as is, and the
                            // descending signal is recorded only when the cards inside the suit
                            // outnumber the higher ones still out. `card` itself is skipped when
                            // counting.
                            if (card.rank >= TCard.Rank.jack && playerData.joueurType[winnerPlayer.value] != JoueurType.defense &&
                                !isAtoutCard(winnerCard) && card.rank > winnerCard.rank
                            ) {
                                // Honneur qui prend la main sur l'attaque
                                if (bFinCouleurAuPremierTour) {
                                    var carteHaute = strategyPlayCard.playPlusHauteCouleurCard(couleur)
                                    if (carteHaute.value == card.value) {
                                        carteHaute = strategyPlayCard.playCouleurInferieurCard(card)
                                    }
                                    var bCartesDedansSuffisantes = false
                                    if (carteHaute.value != TCard.Value.undefined && carteHaute.rank >= TCard.Rank.cavalier) {
                                        var carteInferieure = strategyPlayCard.playCouleurInferieurCard(carteHaute)
                                        if (carteInferieure.value == card.value) {
                                            carteInferieure = strategyPlayCard.playCouleurInferieurCard(card)
                                        }
                                        if (carteInferieure.value != TCard.Value.undefined) {
                                            var nNombreCartesDedansCouleur =
                                                strategyPlayCard.numOfPlayerCardsInferieurInCouleur(carteInferieure)
                                            if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
                                                nNombreCartesDedansCouleur++
                                            }
                                            bCartesDedansSuffisantes =
                                                nNombreCartesDedansCouleur > getNumOfCouleurSuperieurCardsDehors(carteInferieure)
                                        }
                                    }
                                    if (bCartesDedansSuffisantes && !TStrategy.instance.assistanceOnly) {
                                        TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[couleur.value] =
                                            true
                                        TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[couleur.value] =
                                            player
                                        return card
                                    }
                                }
                            } else if (nTourFinDeCouleur - playerData.numOfPlisInCouleur[couleur.value] <= playerData.numOfCardsInCouleurDehors[couleur.value] &&
                                bFinCouleurAuPremierTour && pli < round.numOfCardsInHand - 5
                            ) {
                                // Signalisation couleur de tenue avec l'Excuse
                                if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value] &&
                                    playerData.numOfPlisInCouleur[couleur.value] > 0 && !bMainForteOuCouleurLongue
                                ) {
                                    playCardParams.assistance =
                                        "A la fourniture dans une couleur jouée par l'attaquant, l'ordre descendant sur des cartes basses ou l'Excuse annonce une tenue 5ème dans la couleur et invite à jouer atout"
                                    return TCard(TCard.Value.excuse)
                                }
                                // Non Honneur
                                playCard = playPlusBasseCouleurNonHonneurCard(couleur)
                                if (playCard.value != TCard.Value.undefined) {
                                    val plusHauteCarteNonHonneur =
                                        strategyPlayCard.playCouleurSuperieurCard(playCard)
                                    // The signal needs two non-honors: the one above the lowest is
                                    // played now, so that the lowest follows on the next round.
                                    if (plusHauteCarteNonHonneur.value != TCard.Value.undefined && plusHauteCarteNonHonneur.rank <= TCard.Rank.ten) { // Si on possède une carte non-honneur dessus
                                        if (!TStrategy.instance.assistanceOnly) {
                                            TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[couleur.value] =
                                                true
                                            TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[couleur.value] =
                                                player
                                        }
                                        playCardParams.assistance =
                                            "A la fourniture dans une couleur jouée par l'attaquant, l'ordre descendant sur des cartes basses ou l'Excuse annonce une tenue 5ème dans la couleur et invite à jouer atout"
                                        return plusHauteCarteNonHonneur
                                    }
                                }
                            } else if (card.rank <= TCard.Rank.ten) {
                                // No signal: when placed after the second seat and able to beat
                                // the attacker's card, follow with the second-highest non-honor.
                                // If that card would not beat the winner, play `card` instead.
                                if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense &&
                                    card.rank > winnerCard.rank &&
                                    playerData.numOfPlisInCouleur[couleur.value] > 0 &&
                                    playerIndex > 1
                                ) {
                                    playCard = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(couleur)
                                    if (playCard.value != TCard.Value.undefined) {
                                        var carteInferieure = strategyPlayCard.playCouleurInferieurCard(playCard)
                                        if (carteInferieure.value == TCard.Value.undefined || carteInferieure.rank <= winnerCard.rank) {
                                            carteInferieure = card
                                        }
                                        if (carteInferieure.value != TCard.Value.undefined) {
                                            return carteInferieure
                                        }
                                    }
                                }
                                playCard = playPlusBasseCouleurNonHonneurCard(couleur)
                                if (playCard.value != TCard.Value.undefined) {
                                    return playCard
                                }
                            }
                        }
                    } else if (round.declarer != TPlayer.NoPosition.undefined && playerData.numOfTimesCouleurEntamee[couleur.value][round.declarer.value] == 1) {

                        // Deuxième tour de la couleur entamée par le preneur
                        if (TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[couleur.value] &&
                            player == TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[couleur.value]
                        ) {
                            // Desactiver signalisation s'il ne reste plus assez de cartes dehors dans la couleur
                            if (playerData.numOfCardsInCouleurDehors[couleur.value] < nTourFinDeCouleur - playerData.numOfPlisInCouleur[couleur.value] - 1) { // On garde un marge
                                if (!TStrategy.instance.assistanceOnly) {
                                    TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[couleur.value] =
                                        false
                                }
                            }
                            // Desactiver si le joueur est dernier, que le déclarant a joué Roi puis Dame et que le pli n'est pas coupé
                            if (player == lastPlayer && playerData.preneurAJoueRoiAuPremierTour[couleur.value] && playerData.preneurAJoueDameAuDeuxiemeTour[couleur.value] &&
                                !isAtoutCard(winnerCard)
                            ) {
                                if (!TStrategy.instance.assistanceOnly) {
                                    TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[couleur.value] =
                                        false
                                }
                            }
                        }
                        if (TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[couleur.value] &&
                            player == TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[couleur.value]
                        ) {
                            if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value] && playerData.numOfPlisInCouleur[couleur.value] > 0) {
                                // Signalisation couleur de demande réjouer lorsque la défense possède l'Excuse
                                playCard = TCard(TCard.Value.excuse)
                                playCardParams.assistance =
                                    "A la fourniture dans une couleur jouée par l'attaquant, l'ordre descendant sur des cartes basses ou l'Excuse annonce une tenue 5ème dans la couleur et invite à jouer atout"
                                return playCard
                            }
                            // Non Honneur
                            playCard = playPlusBasseCouleurNonHonneurCard(couleur)
                            if (playCard.value != TCard.Value.undefined) {
                                return playCard
                            }
                        } else { // Pas de signal en cours

                            // Ordre descendant commencé au premier tour sur une carte non honneur: le poursuivre
                            if (playerData.signalDefenseSurJeuAttaquantDescendant1erTourCard[couleur.value][player.value].value != TCard.Value.undefined &&
                                !isAtoutCard(playerData.signalDefenseSurJeuAttaquantDescendant1erTourCard[couleur.value][player.value]) &&
                                playerData.signalDefenseSurJeuAttaquantDescendant1erTourCard[couleur.value][player.value].value != TCard.Value.excuse &&
                                playerData.signalDefenseSurJeuAttaquantDescendant1erTourCard[couleur.value][player.value].rank < TCard.Rank.jack &&
                                card.rank <= TCard.Rank.ten
                            ) { // Non Honneur
                                playCard =
                                    strategyPlayCard.playCouleurSuperieurCard(playerData.signalDefenseSurJeuAttaquantDescendant1erTourCard[couleur.value][player.value])
                                if (playCard.value != TCard.Value.undefined) { // On a une carte superieure
                                    if (playCard.rank <= TCard.Rank.ten || playerData.joueurType[winnerPlayer.value] == JoueurType.defense ||
                                        playCard.rank > winnerCard.rank
                                    ) {
                                        return playCard
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return card
    }

    /**
     * Discard signal, used only in odd/even mode. An even card means the king is held in the
     * Lavinthal suit linked to this one; otherwise an odd card is discarded. Once no matching card
     * exists, the suit is marked so it is not tried again, and the default card is returned.
     */
    private fun playDefenseSignalisationDefausseCard(card: TCard, @Suppress("UNUSED_PARAMETER") playCardParams: TStrategyPlayCardParams): TCard {
        var playCard = card

        if (game.gameType == TGameType.players5 || game.signaling == TSignaling.none) {
            return playCard
        }

        val couleur = card.suit

        TCard(TCard.Value.undefined)

        when (game.signaling) {
            TSignaling.oddeven -> {
                // Always true here, since five-player games already returned above.
                if (game.gameType != TGameType.players5) { // PAS en 5 joueurs
                    if (!card.isTrump && card.rank <= TCard.Rank.ten && !playerSavedData.signalDefausse1ereCarteBasse[couleur.value]) { // Ne pas jouer une carte honneur
                        val couleurFourni =
                            strategyPlayCard.lavinthalCouleur(couleur)
                        if (couleurFourni != TCard.Suit.undefined &&
                            hasPlayerGotCard(TCard(couleurFourni, TCard.Rank.king)) && !isCardPlayed[TCard(
                                couleurFourni,
                                TCard.Rank.king
                            ).value.value]
                        ) {
                            // Roi détenu dans la couleur Lavinthal: jouer une carte paire
                            playCard = playPlusBasseCouleurPaireCard(couleur)
                            if (playCard.value != TCard.Value.undefined) {
                                return playCard
                            }
                        } else {
                            // Pas de Lavinthal: jouer un impair
                            playCard = playPlusBasseCouleurImpaireCard(couleur)
                            if (playCard.value != TCard.Value.undefined) {
                                return playCard
                            }
                        }
                        playerSavedData.signalDefausse1ereCarteBasse[couleur.value] = true
                    }
                }
            }
            else -> Unit
        }
        return card
    }
}
