/*
 * Picks the opening lead for a defender when the game uses lead signals, turning a card already
 * chosen into one whose rank or parity tells partners something about the hand. The one method
 * reads shared deal state (game, round, playerData, playerSavedData, strategyPlayCard) together
 * with the private fields pli, player, allPlayers, defenseEntamePosition and isCardPlayed. It
 * exits early for an undefined card, a five-player game or no signaling. Otherwise it goes down
 * either a trump path or a suit path, and the suit path splits again between the odd/even
 * convention and every other convention. Apart from its locals, the only thing it assigns is
 * playCardParams.assistance. It returns a concrete card, the unchanged input, or an undefined card
 * when no card fits the signal rules.
 */
package com.talvemex.android.jeudetarot.TGame

import java.util.ArrayList

/**
 * Holds the defender's lead-signalling logic; every decision reads the fields below plus the
 * shared deal objects it refers to.
 */
class TStrategyPlayCardDefense {
    /**
     * The leading defender's seat relative to the declarer. devantPreneur turns off the
     * King-without-Queen signal and turns on the long-suit case, and duFond lifts most of the
     * suit-length limits on honour-sequence leads.
     */
    enum class TEntamePositionType(val value: Int) {
        devantPreneur( 0),
        duMilieu( 1),
        duFond(2);
    }

    // Private members
    private var pli: Int = 0
    /**
     * Index of the deciding defender; its .value selects this player's slot in the per-player
     * arrays of playerData.
     */
    private var player = TPlayer.NoPosition.undefined
    /**
     * Walked twice per suit decision to find signals that the other defenders have already
     * announced; the walk skips attackers and this player.
     */
    private var allPlayers = ArrayList<TPlayer.NoPosition>()
    /**
     * Starts at devantPreneur, so the stricter front-of-declarer rules apply until it is set
     * otherwise.
     */
    private var defenseEntamePosition = TEntamePositionType.devantPreneur
    /**
     * Indexed by a card value's int; a true entry means that card is already out, so an honour the
     * player holds no longer counts for a sequence or signal. Starts with length zero.
     */
    private var isCardPlayed =BooleanArray(0)

    /**
     * Returns the card to lead. It goes through ordered rules and stops at the first one that
     * gives a card, so moving a rule changes which signal wins. Helper lookups return an undefined
     * card when nothing matches, and this method sometimes passes that on on purpose, meaning "no
     * card satisfies the signal here".
     */
    private fun playDefenseSignalisationEntameCard(card: TCard, playCardParams: TStrategyPlayCardParams ): TCard
    {
        // Starts as the input so that paths which choose nothing return it unchanged. In the
        // odd/even branch the long-suit case may overwrite it, and later tests read that new
        // value.
        var resultCard = card
        // Joue une carte d'entame d'un défenseur en fonction des signaux donnés sur la main

        if (card.value == TCard.Value.undefined) { return card }
        if (game.gameType == TGameType.players5) { return card } // Pas de signalisation en 5 joueurs
        if (game.signaling == TSignaling.none) { return card }

        // The excuse is a trump but fails both this test and the else-if below, so it always
        // reaches the final return unchanged.
        if (card.isTrump && card.value != TCard.Value.excuse) {
            // Signalisation à l'atout : au premier pli, ou avant le 6e pli si le joueur n'a pas encore entamé atout
            if (pli == 0 || pli < 6 && playerData.numOfTimesAtoutEntame[player.value] == 0) {
                // This flag splits the trump signal by parity: an even trump for a normal hand, an
                // odd trump for a strong one.
                if (!playerSavedData.isMainForteSurAtout) {
                    // Pas de main forte : joue un atout pair au-dessus de la carte choisie, au plus le 12
                    resultCard = playAtoutPairSuperieurCard(TCard(card.trumpRankAdvanced(-1)))
                    // Trumps above the 12 are never used to signal.
                    if (resultCard.value != TCard.Value.undefined && resultCard.trumpRank <= TCard.TrumpRank.trump12)
                        return resultCard
                    // Here a weak hand with no even trump up to the 12 gets an undefined card,
                    // which refuses the trump lead. The strong-hand branch instead falls through
                    // to return the original card.
                    return TCard(TCard.Value.undefined)
                } else {
                    // Main forte : un atout impair au-dessus de la carte choisie, au plus le 12, demande de jouer atout
                    resultCard = playAtoutImpairSuperieurCard(TCard(card.trumpRankAdvanced(-1)))
                    // Only a qualifying odd trump sets the assistance text; if none is found, the
                    // input card is returned at the end.
                    if (resultCard.value != TCard.Value.undefined && resultCard.trumpRank <= TCard.TrumpRank.trump12) {
                        playCardParams.assistance = "Signalisation d'une main forte : à l'entame à l'atout, une carte impaire demande de jouer atout"
                        return resultCard
                    }
                }
            }
        }
        else if (!card.isTrump)
        {
            val suit = card.suit

            // L'attaque coupe dans cette couleur : rejoue une carte basse de la couleur si le défenseur a assez d'atouts
            // (au moins 3 atouts dont un au-dessus du 13, ou au moins 5 atouts)
            if (playerData.attaqueCoupe[suit.value] && card.rank <= TCard.Rank.jack) {
                // Needs the attack to have played already and at least three trumps in hand.
                if (playerData.attaqueDejaJoue && strategyPlayCard.numOfPlayerAtoutCards() >= 3) {
                    // Also needs either a trump above the 13 (any non-undefined result from the
                    // search above the 13) or at least five trumps.
                    if (strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump13)).value != TCard.Value.undefined || strategyPlayCard.numOfPlayerAtoutCards() >= 5) {
                        // N'a pas le Petit, ou le Petit est déjà tombé, ou a au moins 6 atouts
                        if (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value] || strategyPlayCard.numOfPlayerAtoutCards() >= 6) {
                            // The base is the lowest non-honour card of the ruffed suit; with
                            // none, this rule is skipped.
                            val playCard = playPlusBasseCouleurNonHonneurCard(suit)
                            if (playCard.value != TCard.Value.undefined) {
                                // Sans honneur dans la couleur, joue la carte juste au-dessus
                                var basseCard = strategyPlayCard.playPlusHautHonneurCouleurCard(suit)
                                if (basseCard.value == TCard.Value.undefined) {
                                    basseCard = strategyPlayCard.playCouleurSuperieurCard(playCard)
                                    if (basseCard.value != TCard.Value.undefined)
                                        return basseCard
                                }
                                return playCard
                            }
                        }
                    }
                }
            }


            // Honneurs de la couleur jouée
            val kingCard = TCard(suit, TCard.Rank.king)	// Roi de la couleur
            val queenCard = TCard(suit, TCard.Rank.queen) // Dame de la couleur
            val cavalierCard = TCard(suit, TCard.Rank.cavalier) // Cavalier de la couleur
            val jackCard = TCard(suit, TCard.Rank.jack) // Valet de la couleur

            // Vérifier si défense forte en atout (au moins 6 atouts hors chien)
            val hasFortAtoutDefense = playerData.numOfAtouts - playerData.numOfChienAtoutCards >= 6

            // Une couleur d'au plus 2 cartes avec au plus 3 atouts
            var hasFortJeuCouleurDefense = false
            // The trump test does not depend on the loop variable, so with four or more trumps
            // this loop never sets the flag whatever the suit lengths. Example: 3 trumps and a
            // 2-card suit sets it.
            for (couleur in TCard.Suit.allColorValues()) {
                if (playerData.numOfCardsInCouleur[couleur.value] <= 2 && playerData.numOfAtouts <= 3) {
                    hasFortJeuCouleurDefense = true
                    break
                }
            }

            // Toujours faux si la couleur jouée compte au plus 3 cartes
            val hasCourtJeuCouleurDefense = if (playerData.numOfCardsInCouleur[suit.value] <= 3) false else hasFortJeuCouleurDefense
            // Moins de 5 cartes dans la couleur, sans atouts forts ni couleur courte
            val hasPeuJeuCouleurDefense = if (!hasFortAtoutDefense && !hasCourtJeuCouleurDefense) (playerData.numOfCardsInCouleur[suit.value] < 5) else false

            // Vérifier si défense avec au moins un Honneur majeur dans la couleur
            var canHonneurMajeurEntame = false

            // Set when another defender has already announced a strong hand in any suit.
            var defenseMainForteSurCouleur = false
            // Set when another defender has already claimed a major honour in the suit being led.
            var defenseHonneurMajeur = false

            // Signalisation :
            // - pair/impair : une carte de l'As au 4 annonce une main forte, une carte paire un Honneur majeur (Dame ou Roi)
            // - autres : une carte de l'As au 5 annonce un Honneur majeur (Dame ou Roi)
            when (game.signaling) {
                // Odd/even convention. A card from the Ace to the 4 announces a strong hand and
                // its parity shows whether a major honour is held; from the 5 up, even means a
                // major honour and odd means none.
                TSignaling.oddeven -> {
                    // Vérifier si défense est annoncée avec main forte sur une couleur
                    for (nJoueur in allPlayers) {
                        // Tous les défenseurs
                        if (playerData.joueurType[nJoueur.value] != JoueurType.defense) { continue }
                        // et sauf ...
                        if (nJoueur == player) { continue}
                        if (playerData.signalDefenseAnnonceMainForteSurCouleur[nJoueur.value]) {
                            defenseMainForteSurCouleur = true
                            break
                        }
                    }

                    // Vérifier si défense est annoncée avec au moins un Honneur majeur sur la couleur jouée
                    for (nJoueur in allPlayers) {
                        // Tous les défenseurs
                        if (playerData.joueurType[nJoueur.value] != JoueurType.defense) { continue }
                        // et sauf ...
                        if (nJoueur == player) { continue }
                        //Déjà annoncés avec un honneur majeur sur cette couleur !
                        if (playerData.signalDefenseAnnonceHonneurMajeur[suit.value][nJoueur.value]) {
                            defenseHonneurMajeur = true
                            break
                        }
                    }

                    // True once this player has led any of the four suits even once, which stops
                    // any later strong-hand signal.
                    var alreadyPlayedCarteCoupe = playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][player.value] != 0
                    if (playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][player.value] != 0)
                        alreadyPlayedCarteCoupe = true
                    if (playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][player.value] != 0)
                        alreadyPlayedCarteCoupe = true
                    if (playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][player.value] != 0)
                        alreadyPlayedCarteCoupe = true

                    // A strong-hand signal needs four things: no other defender announced one, no
                    // suit led yet by this player, no defender declared one, and the saved hand
                    // rating calls it strong.
                    var canSignalMainForteSurCouleur = !defenseMainForteSurCouleur && !alreadyPlayedCarteCoupe
                    if (playerData.nDefenseurMainForteDeclaree != TPlayer.NoPosition.undefined)
                        // Un seul défenseur peut annoncer une main forte
                        canSignalMainForteSurCouleur = false
                    if (!playerSavedData.isMainForteSurCouleur)
                        canSignalMainForteSurCouleur = false

                    // Works out the major-honour signal only on this player's first lead of the
                    // suit, only for a card at or below the 10, and only if no partner has claimed
                    // the honour already.
                    if (!defenseHonneurMajeur && playerData.numOfTimesCouleurEntamee[suit.value][player.value] == 0 && card.rank <= TCard.Rank.ten) {
                        // Aurait-il la Dame ou le Roi dans son jeu ?
                        if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value]) {
                            if (!strategyPlayCard.hasChienGotCard(queenCard))
                                canHonneurMajeurEntame = true
                        }
                        if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]) {
                            if (!strategyPlayCard.hasChienGotCard(kingCard))
                                canHonneurMajeurEntame = true
                        }

                        if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value]) {
                            if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]) {
                                canHonneurMajeurEntame = true
                            }
                        }

                        // Devant le preneur, le Roi sans la Dame ne se signale pas
                        if (defenseEntamePosition == TEntamePositionType.devantPreneur && canHonneurMajeurEntame
                            && hasPlayerGotCard(kingCard) && !hasPlayerGotCard(queenCard)) {
                            canHonneurMajeurEntame = false
                        }
                        // Long-suit case in front of the declarer: seven or more cards with no
                        // King or Queen in hand or played, and no King in the chien, can still
                        // send the major-honour parity.
                        if (defenseEntamePosition == TEntamePositionType.devantPreneur && !canHonneurMajeurEntame
                            && playerData.numOfCardsInCouleur[suit.value] >= 7) {
                            // Passes when either of the two declarer-shape markers is undefined.
                            if (playerData.nPreneurSinglette == TCard.Suit.undefined
                                || playerData.nPreneurCoupe1 == TCard.Suit.undefined) {
                                if (!hasPlayerGotCard(kingCard) && !hasPlayerGotCard(queenCard) && !strategyPlayCard.hasChienGotCard(kingCard)) {
                                    if (!isCardPlayed[kingCard.value.value] && !isCardPlayed[queenCard.value.value]) {
                                        resultCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                        // The highest card being at or below the jack means the
                                        // player holds no honour above the jack in this suit.
                                        if (resultCard.value != TCard.Value.undefined && resultCard.rank <= TCard.Rank.jack) {
                                            // The value set here stays in resultCard and decides
                                            // the later "card at or below the 10" tests, even when
                                            // the flag is not set.
                                            resultCard = playPlusBasseCouleurPaireCard(suit)
                                            if (resultCard.value != TCard.Value.undefined) {
                                                if (canSignalMainForteSurCouleur) {
                                                    // With a strong signal still available, the pretend
                                                    // honour signal applies only when the chosen card is
                                                    // at most a 4.
                                                    if (card.rank <= TCard.Rank.four) {
                                                        canHonneurMajeurEntame = true
                                                    }
                                                } else {
                                                    // Without it, an even card above the 4 is needed,
                                                    // and it replaces resultCard.
                                                    resultCard = playCouleurSuperieurPaireCard(TCard(suit, TCard.Rank.four))
                                                    if (resultCard.value != TCard.Value.undefined) {
                                                        canHonneurMajeurEntame = true
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // First lead of this deal for this player: no trump and no suit led before, so
                    // every signal is still possible.
                    if (playerData.numOfTimesAtoutEntame[player.value] == 0 && playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][player.value] == 0
                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][player.value] == 0 && playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][player.value] == 0
                        && playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][player.value] == 0) {
                        // N'a pas encore joué dans une couleur et n'a pas encore entamé à l'atout

                        if (canSignalMainForteSurCouleur) {
                            // Honour sequences take priority over parity signals while the attack
                            // still follows in this suit.
                            if (!playerData.attaqueCoupe[suit.value]) {
                                // Roi, Dame et Cavalier
                                if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                                    && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                                    && (playerData.numOfCardsInCouleur[suit.value] <= 9 || defenseEntamePosition == TEntamePositionType.duFond))
                                    // King, Queen and Cavalier lead the King if the suit has at
                                    // most 9 cards, or at any length from the back seat.
                                    return kingCard
                                // Roi et Dame
                                if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                                    && (playerData.numOfCardsInCouleur[suit.value] <= 4 || defenseEntamePosition == TEntamePositionType.duFond))
                                    // King and Queen alone need at most 4 cards unless leading
                                    // from the back seat.
                                    return kingCard
                                // Roi dans une couleur courte
                                if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && hasPeuJeuCouleurDefense) {
                                    val playCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                    if (playCard.value != TCard.Value.undefined)
                                        return playCard
                                }
                            }

                            // Both signals at once.
                            if (canHonneurMajeurEntame) {
                                // Main forte et Honneur majeur : carte paire de l'As au 4
                                val paireCard = playPlusBasseCouleurPaireCard(suit)
                                // An even card at or below the 4 carries both messages, so only
                                // this case sets the assistance text.
                                if (paireCard.value != TCard.Value.undefined && paireCard.rank <= TCard.Rank.four) {
                                    playCardParams.assistance = "Signalisation d'une main forte et d'un Honneur majeur : à l'entame dans une couleur, une carte de l'As au 4 annonce une main forte et une carte paire un Honneur majeur (Dame ou Roi)"
                                    return paireCard
                                }
                                // Otherwise a card below the 5 is tried, and it is returned
                                // whatever its parity.
                                resultCard = strategyPlayCard.playCouleurInferieurCard(TCard(suit, TCard.Rank.five))
                                if (resultCard.value == TCard.Value.undefined) {
                                    // With no card below the 5, the highest card is led if the
                                    // King is still good and the attack follows. Otherwise the
                                    // lowest even card is used, then the lowest card, though a
                                    // jack or higher gives undefined.
                                    if (!playerData.attaqueCoupe[suit.value] && hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value]) {
                                        val hauteCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                        if (hauteCard.value != TCard.Value.undefined)
                                            return hauteCard
                                    }
                                    val bassePaireCard = playPlusBasseCouleurPaireCard(suit)
                                    if (bassePaireCard.value == TCard.Value.undefined) {
                                        resultCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                                        if (resultCard.value != TCard.Value.undefined && resultCard.rank >= TCard.Rank.jack)
                                            resultCard = TCard(TCard.Value.undefined)
                                        return resultCard
                                    }
                                    return bassePaireCard
                                }
                                return resultCard
                            }

                            // Main forte seule : carte impaire de l'As au 4
                            val impaireCard = playPlusBasseCouleurImpaireCard(suit)
                            if (impaireCard.value != TCard.Value.undefined && impaireCard.rank <= TCard.Rank.four) {
                                playCardParams.assistance = "Signalisation d'une main forte : à l'entame dans une couleur, une carte de l'As au 4 annonce une main forte"
                                return impaireCard
                            }
                            resultCard = strategyPlayCard.playCouleurInferieurCard(TCard(suit, TCard.Rank.five))
                            // An odd card below the 5 is dropped unless a partner already claimed
                            // the honour.
                            if (resultCard.value != TCard.Value.undefined && resultCard.rank.value % 2 != 0 && !defenseHonneurMajeur)
                                resultCard = TCard(TCard.Value.undefined)
                            if (resultCard.value == TCard.Value.undefined) {
                                // With nothing left, the highest card is used only when the King
                                // is held, unplayed and the attack follows; otherwise undefined is
                                // returned.
                                if (playerData.attaqueCoupe[suit.value] || !hasPlayerGotCard(kingCard) || isCardPlayed[kingCard.value.value])
                                    return resultCard
                                resultCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                            }
                            return resultCard
                        }

                        // Honour signal without the strong-hand signal.
                        if (canHonneurMajeurEntame) {
                            // Sequence leads here play the second honour: Cavalier from K-Q-C,
                            // Queen from K-Q, Jack from Q-C-J. Each has a length limit that the
                            // back seat lifts, except the last Q-C rule.
                            if (!playerData.attaqueCoupe[suit.value]) {
                                // Roi, Dame et Cavalier : entame du Cavalier
                                if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                                    && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                                    && (playerData.numOfCardsInCouleur[suit.value] <= 9 || defenseEntamePosition == TEntamePositionType.duFond))
                                    return cavalierCard
                                // Roi et Dame : entame de la Dame
                                if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                                    && (playerData.numOfCardsInCouleur[suit.value] <= 4 || defenseEntamePosition == TEntamePositionType.duFond))
                                    return queenCard
                                // Dame, Cavalier et Valet : entame du Valet
                                if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value] && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                                    && hasPlayerGotCard(jackCard) && !isCardPlayed[jackCard.value.value]
                                    && (playerData.numOfCardsInCouleur[suit.value] <= 5 || defenseEntamePosition == TEntamePositionType.duFond))
                                    return jackCard
                                // Dame et Cavalier : entame du Cavalier
                                if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value] && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                                    && !playerData.attaqueCoupe[suit.value] && playerData.numOfCardsInCouleur[suit.value] <= 5 && defenseEntamePosition == TEntamePositionType.duFond)
                                    return cavalierCard
                                if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value] && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                                    && !playerData.attaqueCoupe[suit.value] && playerData.numOfCardsInCouleur[suit.value] <= 3)
                                    return cavalierCard
                            }

                            // Honneur majeur : carte paire au-dessus du 4
                            resultCard = playCouleurSuperieurPaireCard(TCard(suit, TCard.Rank.four))
                            if (resultCard.value == TCard.Value.undefined) {
                                // If a partner announced a strong hand, the lowest even card and
                                // then the lowest non-honour card are accepted as well.
                                if (defenseMainForteSurCouleur) {
                                    resultCard = playPlusBasseCouleurPaireCard(suit)
                                    if (resultCard.value == TCard.Value.undefined && defenseMainForteSurCouleur)
                                        resultCard = playPlusBasseCouleurNonHonneurCard(suit)
                                }
                                if (resultCard.value == TCard.Value.undefined) {
                                    // Last resort is the card just above the 4, refused if it is
                                    // above the 10, so an honour is never led as a spot card.
                                    resultCard = strategyPlayCard.playCouleurSuperieurCard(TCard(suit, TCard.Rank.four))
                                    if (resultCard.value != TCard.Value.undefined && resultCard.rank > TCard.Rank.ten)
                                        return TCard(TCard.Value.undefined)
                                }
                                return resultCard
                            }
                            playCardParams.assistance = "Signalisation d'un Honneur majeur : à l'entame dans une couleur, une carte paire annonce un Honneur majeur (Dame ou Roi)"
                            return resultCard
                        }

                        // Reached without either signal flag. resultCard is either the input or
                        // the long-suit card, and it must be at or below the 10.
                        if (resultCard.value != TCard.Value.undefined && resultCard.rank <= TCard.Rank.ten) {
                            // Pas d'Honneur majeur : carte impaire au-dessus du 4
                            resultCard = playCouleurSuperieurImpaireCard(TCard(suit, TCard.Rank.four))
                            if (resultCard.value == TCard.Value.undefined && defenseMainForteSurCouleur) {
                                resultCard = playPlusBasseCouleurImpaireCard(suit)
                                if (resultCard.value == TCard.Value.undefined && defenseMainForteSurCouleur)
                                    resultCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                            }
                            if (resultCard.value == TCard.Value.undefined) {
                                resultCard = strategyPlayCard.playCouleurSuperieurCard(TCard(suit, TCard.Rank.four))
                                // An odd fallback card is refused unless a partner already claimed
                                // the honour. Example: holding only 6 and 8 above the 4 keeps the
                                // even card, while holding only the 7 returns undefined.
                                if (resultCard.value != TCard.Value.undefined && resultCard.rank.value % 2 != 0 && !defenseHonneurMajeur)
                                    return TCard(TCard.Value.undefined)
                            }
                            return resultCard
                        }

                        // The first three sequence leads need the back seat; Q-C with at most
                        // three cards in the suit works from any seat.
                        if (!playerData.attaqueCoupe[suit.value]) {
                            if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                                && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value] && defenseEntamePosition == TEntamePositionType.duFond)
                                return cavalierCard
                            if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                                && defenseEntamePosition == TEntamePositionType.duFond)
                                return queenCard
                            if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value] && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                                && defenseEntamePosition == TEntamePositionType.duFond)
                                return cavalierCard
                            if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value] && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                                && !playerData.attaqueCoupe[suit.value] && playerData.numOfCardsInCouleur[suit.value] <= 3)
                                return cavalierCard
                        }
                    } else if (resultCard.value != TCard.Value.undefined && resultCard.rank <= TCard.Rank.ten) {
                        if (canHonneurMajeurEntame) {
                            // An even low card shows the honour. With no even card, the lowest
                            // non-honour card is returned without assistance text.
                            resultCard = playPlusBasseCouleurPaireCard(suit)
                            if (resultCard.value == TCard.Value.undefined)
                                return playPlusBasseCouleurNonHonneurCard(suit)
                            playCardParams.assistance = "Signalisation d'un Honneur majeur : à l'entame dans une couleur, une carte paire annonce un Honneur majeur (Dame ou Roi)"
                            return resultCard
                        }
                        // Back-seat sequence leads apply only to a first lead of this suit.
                        if (playerData.numOfTimesCouleurEntamee[suit.value][player.value] == 0 && !playerData.attaqueCoupe[suit.value]) {
                            if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                                && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value] && defenseEntamePosition == TEntamePositionType.duFond)
                                return cavalierCard
                            if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                                && defenseEntamePosition == TEntamePositionType.duFond)
                                return queenCard
                            if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value] && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                                && defenseEntamePosition == TEntamePositionType.duFond)
                                return cavalierCard
                        }
                        // Otherwise the lowest odd card denies the honour.
                        resultCard = playPlusBasseCouleurImpaireCard(suit)
                        if (resultCard.value == TCard.Value.undefined) {
                            resultCard = playPlusBasseCouleurNonHonneurCard(suit)
                            // With no odd card, the non-honour fallback is refused when the input
                            // card's rank is odd and the seat is not in front of the declarer.
                            if (resultCard.value != TCard.Value.undefined && card.rank.value % 2 != 0 && defenseEntamePosition != TEntamePositionType.devantPreneur)
                                return TCard(TCard.Value.undefined)
                        }
                        return resultCard
                    }
                    // Gives back the input or the value the long-suit case left in resultCard.
                    return resultCard
                }
                else -> {
                    TPlayer.NoPosition.prevNoPosition(round.declarer, game.gameType)

                    // Vérifier si défense est annoncée avec main forte sur une couleur
                    for (nJoueur in allPlayers) {
                        // Tous les défenseurs
                        if (playerData.joueurType[nJoueur.value] != JoueurType.defense) { continue }
                        // et sauf ...
                        if (nJoueur == player) continue

                        if (playerData.signalDefenseAnnonceMainForteSurCouleur[nJoueur.value]) {
                            defenseMainForteSurCouleur = true
                            break
                        }
                    }

                    // Vérifier si défense est annoncée avec au moins un Honneur majeur sur la couleur jouée
                    for (nJoueur in allPlayers) {
                        // Tous les défenseurs
                        if (playerData.joueurType[nJoueur.value] != JoueurType.defense) continue
                        // et sauf...
                        if (nJoueur == player) continue
                        //Déjà annoncés avec un honneur majeur sur cette couleur !
                        if (playerData.signalDefenseAnnonceHonneurMajeur[suit.value][nJoueur.value]) {
                            defenseHonneurMajeur = true
                            break
                        }
                    }

                    var alreadyPlayedCarteCoupe = playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][player.value] != 0
                    if (playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][player.value] != 0)
                        alreadyPlayedCarteCoupe = true
                    if (playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][player.value] != 0)
                        alreadyPlayedCarteCoupe = true
                    if (playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][player.value] != 0)
                        alreadyPlayedCarteCoupe = true

                    var canSignalMainForteSurCouleur = !defenseMainForteSurCouleur && !alreadyPlayedCarteCoupe
                    if (playerData.nDefenseurMainForteDeclaree != TPlayer.NoPosition.undefined)
                        // Un seul défenseur peut annoncer une main forte
                        canSignalMainForteSurCouleur = false
                    if (!playerSavedData.isMainForteSurCouleur)
                        canSignalMainForteSurCouleur = false

                    // This player signals only if no partner already claimed an honour in this
                    // suit; otherwise control goes to the partner-claimed block below.
                    if (!defenseHonneurMajeur) {
                        // Strong-hand sequence leads open with the top honour, with the King from
                        // K-Q-C or K-Q.
                        if (canSignalMainForteSurCouleur && !playerData.attaqueCoupe[suit.value]) {
                            // Roi, Dame et Cavalier
                            if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                                && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                                && playerData.numOfCardsInCouleur[suit.value] <= 9)
                                return kingCard
                            // Roi et Dame
                            if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                                && playerData.numOfCardsInCouleur[suit.value] <= 4)
                                return kingCard
                            // Dame, Cavalier et Valet
                            if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value] && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                                && hasPlayerGotCard(jackCard) && !isCardPlayed[jackCard.value.value]
                                && (playerData.numOfCardsInCouleur[suit.value] <= 5 || defenseEntamePosition == TEntamePositionType.duFond))
                                return jackCard
                            // Dame et Cavalier
                            if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value] && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                                && playerData.numOfCardsInCouleur[suit.value] <= 5 && defenseEntamePosition == TEntamePositionType.duFond)
                                return cavalierCard
                            // Roi dans une couleur courte
                            if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && playerData.numOfCardsInCouleur[suit.value] <= 4) {
                                resultCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                if (resultCard.value != TCard.Value.undefined)
                                    return resultCard
                            }
                        }

                        // Same honour detection as the odd/even branch: first lead of the suit,
                        // card at or below the 10.
                        if (playerData.numOfTimesCouleurEntamee[suit.value][player.value] == 0 && card.rank <= TCard.Rank.ten) {
                            // Aurait-il la Dame ou le Roi dans son jeu ?
                            if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value]) {
                                if (!strategyPlayCard.hasChienGotCard(queenCard))
                                    canHonneurMajeurEntame = true
                            }
                            if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]) {
                                if (!strategyPlayCard.hasChienGotCard(kingCard))
                                    canHonneurMajeurEntame = true
                            }
                            if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value]) {
                                if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]) {
                                    canHonneurMajeurEntame = true
                                }
                            }
                            // Devant le preneur, le Roi sans la Dame ne se signale pas
                            if (defenseEntamePosition == TEntamePositionType.devantPreneur && canHonneurMajeurEntame
                                && hasPlayerGotCard(kingCard) && !hasPlayerGotCard(queenCard)) {
                                canHonneurMajeurEntame = false
                            }
                            // Long-suit case here needs a lowest non-honour card at or below the 5
                            // instead of an even card.
                            if (defenseEntamePosition == TEntamePositionType.devantPreneur && !canHonneurMajeurEntame
                                && playerData.numOfCardsInCouleur[suit.value] >= 7
                                && (playerData.nPreneurSinglette == TCard.Suit.undefined || playerData.nPreneurCoupe1 == TCard.Suit.undefined)
                                && !hasPlayerGotCard(kingCard) && !hasPlayerGotCard(queenCard) && !strategyPlayCard.hasChienGotCard(kingCard)
                                && !isCardPlayed[kingCard.value.value] && !isCardPlayed[queenCard.value.value]) {
                                val hauteCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                if (hauteCard.value != TCard.Value.undefined && hauteCard.rank <= TCard.Rank.jack) {
                                    val basseCard = playPlusBasseCouleurNonHonneurCard(suit)
                                    if (basseCard.value != TCard.Value.undefined && basseCard.rank <= TCard.Rank.five)
                                        canHonneurMajeurEntame = true
                                }
                            }

                            // No honour to show: sequence leads first, then a middle card.
                            if (!canHonneurMajeurEntame) {
                                if (!playerData.attaqueCoupe[suit.value]) {
                                    if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                                        && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value] && defenseEntamePosition == TEntamePositionType.duFond)
                                        return cavalierCard
                                    if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                                        && defenseEntamePosition == TEntamePositionType.duFond)
                                        return queenCard
                                    if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value] && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                                        && hasPlayerGotCard(jackCard) && !isCardPlayed[jackCard.value.value])
                                        return jackCard
                                    if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value] && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                                        && defenseEntamePosition == TEntamePositionType.duFond)
                                        return cavalierCard
                                    if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value] && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                                        && !playerData.attaqueCoupe[suit.value] && playerData.numOfCardsInCouleur[suit.value] <= 3)
                                        return cavalierCard
                                }
                                // Sans Honneur majeur : carte au-dessus du 5, au plus le 10
                                var superieurCard = strategyPlayCard.playCouleurSuperieurCard(TCard(suit, TCard.Rank.five))
                                if (superieurCard.value != TCard.Value.undefined && superieurCard.rank > TCard.Rank.ten)
                                    superieurCard = TCard(TCard.Value.undefined)
                                if (superieurCard.value == TCard.Value.undefined) {
                                    // Une carte de l'As au 5 annoncerait à tort un Honneur majeur
                                    resultCard = playPlusBasseCouleurNonHonneurCard(suit)
                                    // In that example the 3 would falsely announce an honour, so
                                    // undefined is returned.
                                    if (resultCard.value != TCard.Value.undefined && resultCard.rank <= TCard.Rank.five)
                                        resultCard = TCard(TCard.Value.undefined)
                                    return resultCard
                                }
                                return superieurCard
                            }

                            // With an honour to show, sequence leads still come first while the
                            // attack follows.
                            if (!playerData.attaqueCoupe[suit.value]) {
                                if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                                    && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                                    && (playerData.numOfCardsInCouleur[suit.value] <= 4 || defenseEntamePosition == TEntamePositionType.duFond))
                                    return cavalierCard
                                if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                                    && (playerData.numOfCardsInCouleur[suit.value] <= 4 || defenseEntamePosition == TEntamePositionType.duFond))
                                    return queenCard
                                if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value] && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                                    && hasPlayerGotCard(jackCard) && !isCardPlayed[jackCard.value.value]
                                    && (playerData.numOfCardsInCouleur[suit.value] <= 5 || defenseEntamePosition == TEntamePositionType.duFond))
                                    return jackCard
                                if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value] && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                                    && !playerData.attaqueCoupe[suit.value] && playerData.numOfCardsInCouleur[suit.value] <= 5 && defenseEntamePosition == TEntamePositionType.duFond)
                                    return cavalierCard
                                if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value] && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                                    && !playerData.attaqueCoupe[suit.value] && playerData.numOfCardsInCouleur[suit.value] <= 3)
                                    return cavalierCard
                            }
                            // Honneur majeur : carte de l'As au 5
                            resultCard = playPlusBasseCouleurNonHonneurCard(suit)
                            if (resultCard.value != TCard.Value.undefined && resultCard.rank <= TCard.Rank.five) {
                                playCardParams.assistance = "Signalisation d'un Honneur majeur : à l'entame dans une couleur, une carte de l'As au 5 annonce un Honneur majeur (Dame ou Roi)"
                                return resultCard
                            }
                            return resultCard
                        }

                        // Reached when the card is above the 10 or the suit was led before: only
                        // K-Q sequences remain, and otherwise resultCard is returned.
                        if (!playerData.attaqueCoupe[suit.value]) {
                            if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                                && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                                && (playerData.numOfCardsInCouleur[suit.value] <= 9 || defenseEntamePosition == TEntamePositionType.duFond))
                                return cavalierCard
                            if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                                && (playerData.numOfCardsInCouleur[suit.value] <= 4 || defenseEntamePosition == TEntamePositionType.duFond))
                                return queenCard
                        }
                        return resultCard
                    }

                    // Un autre défenseur a signalé un Honneur majeur dans cette couleur
                    if (canSignalMainForteSurCouleur && !playerData.attaqueCoupe[suit.value]) {
                        if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                            && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                            && playerData.numOfCardsInCouleur[suit.value] <= 9)
                            return kingCard
                        if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                            && playerData.numOfCardsInCouleur[suit.value] <= 4)
                            return kingCard
                        if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value] && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                            && hasPlayerGotCard(jackCard) && !isCardPlayed[jackCard.value.value]
                            && (playerData.numOfCardsInCouleur[suit.value] <= 5 || defenseEntamePosition == TEntamePositionType.duFond))
                            return jackCard
                        if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value] && hasPlayerGotCard(cavalierCard) && !isCardPlayed[cavalierCard.value.value]
                            && playerData.numOfCardsInCouleur[suit.value] <= 5 && defenseEntamePosition == TEntamePositionType.duFond)
                            return cavalierCard
                        if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value] && playerData.numOfCardsInCouleur[suit.value] <= 4) {
                            val playCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                            if (playCard.value != TCard.Value.undefined)
                                return playCard
                        }
                    }
                    // Joue une carte juste supérieure au 5
                    resultCard = strategyPlayCard.playCouleurSuperieurCard(TCard(suit, TCard.Rank.five))
                    return resultCard
                }
            }
        }
        // Reached by the excuse, by trump leads outside the signal window, and by a strong hand
        // that found no odd trump, each returning the input unchanged.
        return card
    }
}
