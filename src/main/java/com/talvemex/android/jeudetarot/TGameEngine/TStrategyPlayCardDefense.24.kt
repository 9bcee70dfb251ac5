package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TSignaling

class TStrategyPlayCardDefense {

    /**
     * Lead position of this defender relative to the taker; several honour leads are allowed only
     * from the back.
     */
    enum class TEntamePositionType(val value: Int) {
        devantPreneur(0),
        duMilieu(1),
        duFond(2)
    }

    private var pli: Int = 0
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private val allPlayers = ArrayList<TPlayer.NoPosition>()
    private var defenseEntamePosition = TEntamePositionType.devantPreneur
    /**
     * Indexed by card value; it must be sized to the full deck before any lookup, since an empty
     * array throws on access.
     */
    private var isCardPlayed = BooleanArray(0)

    private fun playDefenseSignalisationEntameCard (initialPlayedCard: TCard, playCardParams: TStrategyPlayCardParams): TCard
    {
        var playedCard = initialPlayedCard

        // Signalling is attempted only for a real proposed card, never in the five-player game,
        // and only when a signalling convention is active; in every other case the proposed card
        // is returned unchanged.
        if ((playedCard.value != TCard.Value.undefined)
            && (game.gameType != TGameType.players5)
            && (game.signaling !== TSignaling.none)) {
            // The excuse counts as a trump but carries no rank to signal with, so only numbered
            // trumps take the odd/even trump signal.
            if (playedCard.isTrump && (playedCard.value != TCard.Value.excuse)) {
                // signalisation par une carte paire/impaire à l'entame à l'atout, au premier pli ou tant que le joueur n'a pas entamé atout
                if ((pli == 0)
                    || ((pli < 6)
                        && (playerData.numOfTimesAtoutEntame[player.value] == 0))) {
                    // If a strong hand finds no odd trump up to the 12, execution falls through to
                    // the final return and the proposed card is kept.
                    if (playerSavedData.isMainForteSurAtout) {
                        // The search starts one trump rank below the proposed card, so the
                        // proposed card itself can be chosen when it already has the wanted
                        // parity.
                        val atoutImpairCard = playAtoutImpairSuperieurCard(TCard(playedCard.trumpRankAdvanced( -1)))
                        if ((atoutImpairCard.value != TCard.Value.undefined)
                            && (atoutImpairCard.trumpRank <= TCard.TrumpRank.trump12)) {
                            playCardParams.setAssistance("Signalisation d'une main forte : à l'entame à l'atout, une carte impaire demande de jouer atout")
                            return atoutImpairCard
                        }
                    } else {
                        val atoutPairCard = playAtoutPairSuperieurCard(TCard(playedCard.trumpRankAdvanced( -1)))
                        if ((atoutPairCard.value != TCard.Value.undefined)
                            && (atoutPairCard.trumpRank <= TCard.TrumpRank.trump12)) {
                            return atoutPairCard
                        }
                        return TCard(TCard.Value.undefined)
                    }
                }
            } else if (!playedCard.isTrump) {
                // signalisation des honneurs ou main forte
                val suit = playedCard.suit
                // l'attaque coupe cette couleur et le joueur a assez d'atouts
                if (playerData.attaqueCoupe[suit.value]
                    && (playedCard.rank <= TCard.Rank.jack)
                    && playerData.attaqueDejaJoue
                    && (strategyPlayCard.numOfPlayerAtoutCards() >= 3)
                    && ((strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump13)).value != TCard.Value.undefined)
                        || (strategyPlayCard.numOfPlayerAtoutCards() >= 5))
                    && (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value] || (strategyPlayCard.numOfPlayerAtoutCards() >= 6)))
                {
                    // The lowest non-honour card is the default here; a higher card is chosen only
                    // when the player holds no honour in the suit.
                    val nonHonneurCardSuit = playPlusBasseCouleurNonHonneurCard(suit)
                    if (nonHonneurCardSuit.value != TCard.Value.undefined) {
                        // sans honneur dans la couleur, jouer une carte supérieure
                        if (strategyPlayCard.playPlusHautHonneurCouleurCard(suit).value == TCard.Value.undefined) {
                            val superieurCard = strategyPlayCard.playCouleurSuperieurCard(nonHonneurCardSuit)
                            if (superieurCard.value != TCard.Value.undefined) {
                                return superieurCard
                            }
                        }
                        return nonHonneurCardSuit
                    }
                }

                val kingCard = TCard(suit, TCard.Rank.king)
                val queenCard = TCard(suit, TCard.Rank.queen)
                val cavalierCard = TCard(suit, TCard.Rank.cavalier)
                val jackCard = TCard(suit, TCard.Rank.jack)
                // Trumps that came from the chien are left out of the count. For example, 7 trumps
                // with 2 from the chien gives 5, which is not enough.
                val hasPlayerAtLeast6Atouts = ((playerData.numOfAtouts - playerData.numOfChienAtoutCards) >= 6)
                // True when some suit has 2 cards or fewer while the player holds 3 trumps or
                // fewer.
                val isPlayerCardsBadAtLeastOneColor : Boolean =
                    TCard.Suit.allColorValues().any {
                        (playerData.numOfCardsInCouleur[it.value] <= 2) && (playerData.numOfAtouts <= 3)
                    }
                // The current suit is never called bad when it has 3 cards or fewer. Above 3 cards
                // it takes the value of the any-suit test.
                val isPlayerCardsBadCurrentColor : Boolean =
                    if (playerData.numOfCardsInCouleur[suit.value] <= 3) false else isPlayerCardsBadAtLeastOneColor

                // couleur mal composé sans beaucoup d'atout
                val isPlayerCardsBadColor2 =
                    (!(hasPlayerAtLeast6Atouts || isPlayerCardsBadCurrentColor)
                    && (playerData.numOfCardsInCouleur[suit.value] < 5))

                var isDefenseAnnonceMainForte : Boolean
                val signaling = game.signaling
                when (signaling) {
                    // Under the odd/even convention, parity carries the honour signal and a card
                    // from the ace to the 4 carries the strong-hand signal. The other conventions
                    // use the low-card and 9/8 rules in the else branch.
                    TSignaling.oddeven -> {
                        // un autre défenseur a annoncé une main forte
                        isDefenseAnnonceMainForte = false
                        // Only another defender's announcement counts; the player's own earlier
                        // flag is skipped by the position check.
                        for (noPosition in allPlayers) {
                            if (((playerData.joueurType[noPosition.value] == JoueurType.defense)
                                    && (noPosition != player)
                                    && (playerData.signalDefenseAnnonceMainForteSurCouleur[noPosition.value]))) {
                                isDefenseAnnonceMainForte = true
                                break
                            }
                        }
                        // un autre défenseur a annoncé un Honneur majeur dans cette couleur
                        var isDefenseAnnonceHonneurMajeur = false
                        for (noPosition in allPlayers) {
                            if (((playerData.joueurType[noPosition.value] == JoueurType.defense)
                                    && (noPosition != player)
                                    && (playerData.signalDefenseAnnonceHonneurMajeur[suit.value][noPosition.value]))) {
                                isDefenseAnnonceHonneurMajeur = true
                                break
                            }
                        }
                        // A strong hand can be announced only on this player's very first suit
                        // lead, only while no defender has declared one, and only if no other
                        // defender has signalled it.
                        val mainForteSurCouleur =
                            ((!isDefenseAnnonceMainForte)
                                    // le joueur n'a encore entamé aucune couleur
                                    && (playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][player.value] == 0)
                                    && (playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][player.value] == 0)
                                    && (playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][player.value] == 0)
                                    && (playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][player.value] == 0)
                                    // aucun défenseur n'a encore déclaré de main forte
                                    && (playerData.nDefenseurMainForteDeclaree == TPlayer.NoPosition.undefined)
                                    && playerSavedData.isMainForteSurCouleur)

                        // le joueur annonce un Honneur majeur (Dame ou Roi) dans cette couleur
                        var honneurMajeurSurCouleur = false
                        // An honour announcement needs a suit never led before by this player and
                        // a proposed card of 10 or below, so a lead of an honour is never
                        // reinterpreted as a signal.
                        if (!isDefenseAnnonceHonneurMajeur
                            && (playerData.numOfTimesCouleurEntamee[suit.value][player.value] == 0)
                            && (playedCard.rank <= TCard.Rank.ten)) {
                            // A king counts only if the queen is not known in the chien, and a
                            // queen only if the king is not known there. Holding both unplayed
                            // always counts, whatever the chien holds.
                            honneurMajeurSurCouleur = (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value]
                                    && !strategyPlayCard.hasChienGotCard(queenCard))
                            if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                                && !strategyPlayCard.hasChienGotCard(kingCard)) {
                                honneurMajeurSurCouleur = true
                            }
                            if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value]
                                && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]) {
                                honneurMajeurSurCouleur = true
                            }
                            // devant le preneur, pas d'annonce du Roi sans la Dame si la Dame est au chien ou si le preneur a une coupe
                            if ((defenseEntamePosition == TEntamePositionType.devantPreneur)
                                && honneurMajeurSurCouleur
                                && hasPlayerGotCard(kingCard)
                                && !isCardPlayed[kingCard.value.value]
                                && !hasPlayerGotCard(queenCard)
                                && !isCardPlayed[queenCard.value.value]
                                && (strategyPlayCard.hasChienGotCard(queenCard)
                                        || (playerData.nPreneurCoupe1 != TCard.Suit.undefined))) {
                                honneurMajeurSurCouleur = false
                            }
                            // devant le preneur, sans Roi ni Dame
                            if ((defenseEntamePosition == TEntamePositionType.devantPreneur)
                                && !honneurMajeurSurCouleur
                                && ((playerData.numOfCardsInCouleur[suit.value] >= 7)
                                        || strategyPlayCard.hasChienGotCard(queenCard))
                                && ((playerData.nPreneurSinglette == TCard.Suit.undefined)
                                        || (playerData.nPreneurCoupe1 == TCard.Suit.undefined))
                                && !hasPlayerGotCard(kingCard)
                                && !hasPlayerGotCard(queenCard)
                                && !strategyPlayCard.hasChienGotCard(kingCard)
                                && !isCardPlayed[kingCard.value.value]
                                && !isCardPlayed[queenCard.value.value]) {
                                playedCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                if ((playedCard.value != TCard.Value.undefined)
                                    && (playedCard.rank <= TCard.Rank.jack)) {
                                    // une paire basse dans la couleur ?
                                    playedCard = playPlusBasseCouleurPaireCard(suit)
                                    if (playedCard.value != TCard.Value.undefined) {
                                        if (mainForteSurCouleur) {
                                            // Under a strong hand, the announcement holds only if
                                            // the original proposed lead was already the 4 or
                                            // lower; otherwise the even card found above replaces
                                            // it.
                                            if (initialPlayedCard.rank <= TCard.Rank.four) {
                                                honneurMajeurSurCouleur = true
                                            }
                                        } else {
                                            // carte paire au-dessus du quatre
                                            playedCard = playCouleurSuperieurPaireCard (TCard(
                                                suit,
                                                TCard.Rank.four
                                            ))
                                            // An even card above the 4 is used so that it cannot
                                            // be read as the ace-to-4 strong-hand signal.
                                            if (playedCard.value != TCard.Value.undefined) {
                                                honneurMajeurSurCouleur = true
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // première entame du joueur
                        if ((playerData.numOfTimesAtoutEntame[player.value] == 0)
                            && (playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][player.value] == 0)
                            && (playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][player.value] == 0)
                            && (playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][player.value] == 0)
                            && (playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][player.value] == 0)) {
                            if (mainForteSurCouleur) {
                                if (!playerData.attaqueCoupe[suit.value]) {
                                    // && binds tighter than ||, so there are two alternatives:
                                    // king-queen-cavalier with 9 or fewer cards, or king-queen
                                    // with 4 or fewer; both are relaxed when leading from the
                                    // back.
                                    if (hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                        && hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                        && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                        && ((playerData.numOfCardsInCouleur[suit.value] <= 9) || (defenseEntamePosition == TEntamePositionType.duFond))
                                        || hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                        && hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                        && ((playerData.numOfCardsInCouleur[suit.value] <= 4) || (defenseEntamePosition == TEntamePositionType.duFond))) {
                                        // entame du Roi
                                        return kingCard
                                    }
                                    // A king in a poorly held suit is led from the top rather than
                                    // kept for a signal.
                                    if (hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                        && isPlayerCardsBadColor2) {
                                        playedCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                        if (playedCard.value != TCard.Value.undefined) {
                                            return playedCard
                                        }
                                    }
                                }
                                // declaration d'honneur majeur
                                if (honneurMajeurSurCouleur) {
                                    // une paire basse dans la couleur ?
                                    playedCard = playPlusBasseCouleurPaireCard(suit)
                                    // A low even card does both jobs at once: the ace to 4 for a
                                    // strong hand and parity for the honour.
                                    if ((playedCard.value != TCard.Value.undefined)
                                        && (playedCard.rank <= TCard.Rank.four)) {
                                        playCardParams.setAssistance("Signalisation d'une main forte et d'un Honneur majeur : à l'entame dans une couleur, une carte de l'As au 4 annonce une main forte et une carte paire un Honneur majeur (Dame ou Roi)")
                                        return playedCard
                                    }
                                    playedCard = strategyPlayCard.playCouleurInferieurCard(TCard(
                                        suit,
                                        TCard.Rank.five
                                    ))
                                    // No card below the 5 exists, so the fallback is the top card
                                    // when the king is held and the suit is not ruffed, then a low
                                    // even card, then the lowest card if it is below the jack.
                                    if (playedCard.value == TCard.Value.undefined) {
                                        if (!playerData.attaqueCoupe[suit.value]
                                            && hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])) {
                                            playedCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                            if (playedCard.value != TCard.Value.undefined) {
                                                return playedCard
                                            }
                                        }
                                        // une paire basse dans la couleur ?
                                        playedCard = playPlusBasseCouleurPaireCard(suit)
                                        if (playedCard.value == TCard.Value.undefined) {
                                            playedCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                                            // A lowest card of jack rank or above would be read as
                                            // an honour lead, so undefined is returned instead.
                                            if ((playedCard.value != TCard.Value.undefined)
                                                && (playedCard.rank >= TCard.Rank.jack)) playedCard = TCard(TCard.Value.undefined)
                                        }
                                    }
                                    return playedCard
                                }
                                // une impaire basse sur cette couleur ?
                                playedCard = playPlusBasseCouleurImpaireCard(suit)
                                if ((playedCard.value != TCard.Value.undefined)
                                    && (playedCard.rank <= TCard.Rank.four)) {
                                    playCardParams.setAssistance("Signalisation d'une main forte : à l'entame dans une couleur, une carte de l'As au 4 annonce une main forte")
                                    return playedCard
                                }
                                playedCard = strategyPlayCard.playCouleurInferieurCard(TCard(
                                    suit,
                                    TCard.Rank.five
                                ))
                                // An odd card below the 5 would wrongly signal a strong hand, so
                                // it is dropped unless a partner already announced an honour.
                                if ((playedCard.value != TCard.Value.undefined) && (playedCard.rank.value % 2 != 0)
                                    && !isDefenseAnnonceHonneurMajeur) {
                                    playedCard = TCard(TCard.Value.undefined)
                                }
                                if ((playedCard.value == TCard.Value.undefined)
                                    && (!playerData.attaqueCoupe[suit.value]
                                            && hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value]))) {
                                    playedCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                    playedCard.value
                                }
                                return playedCard
                            }
                            // Honour sequences in an unruffed suit lead the bottom honour
                            // (cavalier, queen or jack), keeping the top one; the length limits
                            // decide when that is still worth it.
                            if (honneurMajeurSurCouleur) {
                                if (!playerData.attaqueCoupe[suit.value]) {
                                    if (hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                        && hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                        && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                        && ((playerData.numOfCardsInCouleur[suit.value] <= 9) || (defenseEntamePosition == TEntamePositionType.duFond))) {
                                        return cavalierCard
                                    }
                                    if (hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                        && hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                        && ((playerData.numOfCardsInCouleur[suit.value] <= 4) || (defenseEntamePosition == TEntamePositionType.duFond))) {
                                        return queenCard
                                    }
                                    if (hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                        && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                        && hasPlayerGotCard(jackCard) && (!isCardPlayed[jackCard.value.value])
                                        && ((playerData.numOfCardsInCouleur[suit.value] <= 5) || (defenseEntamePosition == TEntamePositionType.duFond))) {
                                        return jackCard
                                    }
                                    if (hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                        && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                        && !playerData.attaqueCoupe[suit.value]
                                        && (playerData.numOfCardsInCouleur[suit.value] <= 5)
                                        && (defenseEntamePosition == TEntamePositionType.duFond)
                                        || hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                        && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                        && !playerData.attaqueCoupe[suit.value]
                                        && (playerData.numOfCardsInCouleur[suit.value] <= 3)) {
                                        return cavalierCard
                                    }
                                }
                                // carte paire au-dessus du quatre
                                playedCard = playCouleurSuperieurPaireCard(TCard(suit, TCard.Rank.four))
                                if (playedCard.value == TCard.Value.undefined) {
                                    if (isDefenseAnnonceMainForte) {
                                        playedCard = playPlusBasseCouleurPaireCard(suit)
                                        // Low even and then low non-honour cards are accepted only
                                        // when a partner holds the strong hand, so the ambiguity
                                        // does not mislead.
                                        if ((playedCard.value == TCard.Value.undefined) && isDefenseAnnonceMainForte) {
                                            playedCard = playPlusBasseCouleurNonHonneurCard(suit)
                                        }
                                    }
                                    if (playedCard.value == TCard.Value.undefined) {
                                        playedCard = strategyPlayCard.playCouleurSuperieurCard(TCard(suit, TCard.Rank.four))
                                        if ((playedCard.value != TCard.Value.undefined)
                                            && (playedCard.rank > TCard.Rank.ten)) {
                                            playedCard = TCard(TCard.Value.undefined)
                                        }
                                    }
                                    return playedCard
                                }
                                playCardParams.setAssistance("Signalisation d'un Honneur majeur : à l'entame dans une couleur, une carte paire annonce un Honneur majeur (Dame ou Roi)")
                                return playedCard
                            }
                            // No honour to announce: an odd card above the 4 says so by parity.
                            if ((playedCard.value != TCard.Value.undefined) && (playedCard.rank <= TCard.Rank.ten)) {
                                // carte impaire au-dessus du quatre
                                playedCard = playCouleurSuperieurImpaireCard(TCard(suit, TCard.Rank.four))
                                if ((playedCard.value == TCard.Value.undefined) && isDefenseAnnonceMainForte) {
                                    playedCard = playPlusBasseCouleurImpaireCard(suit)
                                    if ((playedCard.value == TCard.Value.undefined) && isDefenseAnnonceMainForte) {
                                        playedCard = strategyPlayCard.playPlusBasseCouleurCard(suit)
                                    }
                                }
                                if (playedCard.value == TCard.Value.undefined) {
                                    playedCard = strategyPlayCard.playCouleurSuperieurCard(TCard(suit, TCard.Rank.four))
                                    if ((playedCard.value != TCard.Value.undefined)
                                        && (playedCard.rank.value % 2 != 0) && !isDefenseAnnonceHonneurMajeur) {
                                        playedCard = TCard(TCard.Value.undefined)
                                    }
                                }
                                return playedCard
                            }
                            // When leading from the back, an honour sequence is led from its
                            // bottom card even without a signal.
                            if (!playerData.attaqueCoupe[suit.value]) {
                                if (hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                    && hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                    && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                    && (defenseEntamePosition == TEntamePositionType.duFond)) {
                                    return cavalierCard
                                }
                                if (hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                    && hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                    && (defenseEntamePosition == TEntamePositionType.duFond)) {
                                    return queenCard
                                }
                                if (hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                    && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                    && (defenseEntamePosition == TEntamePositionType.duFond)
                                    || hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                    && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                    && !playerData.attaqueCoupe[suit.value]
                                    && (playerData.numOfCardsInCouleur[suit.value] <= 3)) {
                                    return cavalierCard
                                }
                            }
                        } else if ((playedCard.value != TCard.Value.undefined) && (playedCard.rank <= TCard.Rank.ten)) {
                            if (honneurMajeurSurCouleur) {
                                // une paire basse dans la couleur ?
                                playedCard = playPlusBasseCouleurPaireCard(suit)
                                if (playedCard.value == TCard.Value.undefined) {
                                    return playPlusBasseCouleurNonHonneurCard(suit)
                                }
                                playCardParams.setAssistance("Signalisation d'un Honneur majeur : à l'entame dans une couleur, une carte paire annonce un Honneur majeur (Dame ou Roi)")
                                return playedCard
                            }
                            if ((playerData.numOfTimesCouleurEntamee[suit.value][player.value] == 0)
                                && !playerData.attaqueCoupe[suit.value]) {
                                if (hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                    && hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                    && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                    && (defenseEntamePosition == TEntamePositionType.duFond)) {
                                    return cavalierCard
                                }
                                if (hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                    && hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                    && (defenseEntamePosition == TEntamePositionType.duFond)) {
                                    return queenCard
                                }
                                if (hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                    && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                    && (defenseEntamePosition == TEntamePositionType.duFond)) {
                                    return cavalierCard
                                }
                            }
                            // une impaire basse sur cette couleur ?
                            playedCard = playPlusBasseCouleurImpaireCard(suit)
                            if (playedCard.value == TCard.Value.undefined) {
                                playedCard = playPlusBasseCouleurNonHonneurCard(suit)
                                // An odd original card is refused when not in front of the taker,
                                // so an even fallback cannot be misread.
                                if ((playedCard.value != TCard.Value.undefined)
                                    && ((initialPlayedCard.rank.value % 2) != 0)
                                    && (defenseEntamePosition != TEntamePositionType.devantPreneur))
                                    playedCard = TCard(TCard.Value.undefined)
                            }
                            return playedCard
                        }
                        // Reached when the proposed card is above the 10 or undefined: no signal
                        // is added.
                        return playedCard
                    }
                    else -> {
                        // un autre défenseur a annoncé une main forte
                        isDefenseAnnonceMainForte = false
                        for (noPosition in allPlayers) {
                            if (((playerData.joueurType[noPosition.value] == JoueurType.defense)
                                    && (noPosition !== player)
                                    && (playerData.signalDefenseAnnonceMainForteSurCouleur[noPosition.value]))) {
                                isDefenseAnnonceMainForte = true
                                break
                            }
                        }

                        // un autre défenseur a annoncé un Honneur majeur dans cette couleur
                        var isDefenseAnnonceHonneurMajeur = false
                        for (noPosition in allPlayers) {
                            if (((playerData.joueurType[noPosition.value] == JoueurType.defense)
                                    && (noPosition !== player)
                                    && (playerData.signalDefenseAnnonceHonneurMajeur[suit.value][noPosition.value]))) {
                                isDefenseAnnonceHonneurMajeur = true
                                break
                            }
                        }

                        // Same strong-hand rule as in the odd/even branch, written as a nested if.
                        val mainForteSurCouleur: Boolean = if (!isDefenseAnnonceMainForte)
                            // le joueur n'a encore entamé aucune couleur
                            if ((playerData.numOfTimesCouleurEntamee[TCard.Suit.spades.value][player.value] == 0)
                                && (playerData.numOfTimesCouleurEntamee[TCard.Suit.hearts.value][player.value] == 0)
                                && (playerData.numOfTimesCouleurEntamee[TCard.Suit.clubs.value][player.value] == 0)
                                && (playerData.numOfTimesCouleurEntamee[TCard.Suit.diamonds.value][player.value] == 0)
                            // aucun défenseur n'a encore déclaré de main forte
                                && ((playerData.nDefenseurMainForteDeclaree == TPlayer.NoPosition.undefined))
                                && this.playerSavedData.isMainForteSurCouleur) {
                                true
                            } else {
                                false
                            }
                        else false

                        // Without odd/even parity the honour is announced by a low card (the ace
                        // to the 5); partners' announcements suppress this player's own.
                        if (!isDefenseAnnonceHonneurMajeur) {
                            if (mainForteSurCouleur && !playerData.attaqueCoupe[suit.value]) {
                                if (hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                    && hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                    && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                    && (playerData.numOfCardsInCouleur[suit.value] <= 9)
                                    || hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                    && hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                    && (playerData.numOfCardsInCouleur[suit.value] <= 4)) {
                                    // entame du Roi
                                    return kingCard
                                }
                                if (hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                    && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                    && hasPlayerGotCard(jackCard) && (!isCardPlayed[jackCard.value.value])
                                    && ((playerData.numOfCardsInCouleur[suit.value] <= 5) || (defenseEntamePosition == TEntamePositionType.duFond))) {
                                    return (jackCard)
                                }
                                if (hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                    && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                    && (playerData.numOfCardsInCouleur[suit.value] <= 5)
                                    && (defenseEntamePosition == TEntamePositionType.duFond)) {
                                    return (cavalierCard)
                                }
                                if (hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                    && (playerData.numOfCardsInCouleur[suit.value] <= 4)) {
                                    playedCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                    if (playedCard.value != TCard.Value.undefined) {
                                        return (playedCard)
                                    }
                                }
                                // signalisation par le 9 ou le 8 avec le cavalier, sans roi ni dame
                                if (hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                    && !hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value]
                                    && !hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                                    && !playerData.attaqueCoupe[suit.value]) {
                                    val signalCard = strategyPlayCard.playCouleurInferieurCard(TCard(suit, TCard.Rank.jack))
                                    if ((signalCard.value != TCard.Value.undefined)
                                        && (signalCard.rank >= TCard.Rank.eight)) {
                                        return (signalCard)
                                    }
                                }
                            }
                            if ((playerData.numOfTimesCouleurEntamee[suit.value][player.value] == 0)
                                && (initialPlayedCard.rank <= TCard.Rank.ten)) {
                                // le joueur annonce un Honneur majeur (Dame ou Roi) dans cette couleur
                                var honneurMajeurSurCouleur = (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value]
                                        && !strategyPlayCard.hasChienGotCard(queenCard))
                                if (hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]
                                    && !strategyPlayCard.hasChienGotCard(kingCard)) {
                                    honneurMajeurSurCouleur = true
                                }
                                if (hasPlayerGotCard(kingCard) && !isCardPlayed[kingCard.value.value]
                                    && hasPlayerGotCard(queenCard) && !isCardPlayed[queenCard.value.value]) {
                                    honneurMajeurSurCouleur = true
                                }
                                if ((defenseEntamePosition == TEntamePositionType.devantPreneur)
                                    && honneurMajeurSurCouleur
                                    && hasPlayerGotCard(kingCard)
                                    && !isCardPlayed[kingCard.value.value]
                                    && !hasPlayerGotCard(queenCard)
                                    && !isCardPlayed[queenCard.value.value]
                                    && (strategyPlayCard.hasChienGotCard(queenCard)
                                            || (playerData.nPreneurCoupe1 != TCard.Suit.undefined))) {
                                    honneurMajeurSurCouleur = false
                                }
                                if ((defenseEntamePosition == TEntamePositionType.devantPreneur)
                                    && !honneurMajeurSurCouleur
                                    && ((playerData.numOfCardsInCouleur[suit.value] >= 7)
                                            || strategyPlayCard.hasChienGotCard(queenCard))
                                    && ((playerData.nPreneurSinglette == TCard.Suit.undefined)
                                            || (playerData.nPreneurCoupe1 == TCard.Suit.undefined))
                                    && !hasPlayerGotCard(kingCard)
                                    && !hasPlayerGotCard(queenCard)
                                    && !strategyPlayCard.hasChienGotCard(kingCard)
                                    && !isCardPlayed[kingCard.value.value]
                                    && !isCardPlayed[queenCard.value.value]) {
                                    val plusHauteCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                    if ((plusHauteCard.value != TCard.Value.undefined)
                                        && (plusHauteCard.rank <= TCard.Rank.jack)) {
                                        val nonHonneurCard = playPlusBasseCouleurNonHonneurCard(suit)
                                        // With no king or queen, a low card of the 5 or below
                                        // still announces when the hand is long or the queen lies
                                        // in the chien.
                                        if ((nonHonneurCard.value != TCard.Value.undefined)
                                            && (nonHonneurCard.rank <= TCard.Rank.five)) {
                                            honneurMajeurSurCouleur = true
                                        }
                                    }
                                }
                                if (honneurMajeurSurCouleur) {
                                    if (!playerData.attaqueCoupe[suit.value]) {
                                        if (hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                            && hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                            && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                            && ((playerData.numOfCardsInCouleur[suit.value] <= 4) || (defenseEntamePosition == TEntamePositionType.duFond))) {
                                            return (cavalierCard)
                                        }
                                        if (hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                            && hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                            && ((playerData.numOfCardsInCouleur[suit.value] <= 4) || (defenseEntamePosition == TEntamePositionType.duFond))) {
                                            return (queenCard)
                                        }
                                        if (hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                            && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                            && hasPlayerGotCard(jackCard) && (!isCardPlayed[jackCard.value.value])
                                            && ((playerData.numOfCardsInCouleur[suit.value] <= 5) || (defenseEntamePosition == TEntamePositionType.duFond))) {
                                            return (jackCard)
                                        }
                                        if (hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                            && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                            && !playerData.attaqueCoupe[suit.value]
                                            && (playerData.numOfCardsInCouleur[suit.value] <= 5)
                                            && (defenseEntamePosition == TEntamePositionType.duFond)
                                            || hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                            && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                            && !playerData.attaqueCoupe[suit.value]
                                            && (playerData.numOfCardsInCouleur[suit.value] <= 3)) {
                                            return (cavalierCard)
                                        }
                                    }
                                    playedCard = playPlusBasseCouleurNonHonneurCard(suit)
                                    // Assistance text is set only when the card really falls from
                                    // the ace to the 5; a higher card is still returned.
                                    if ((playedCard.value != TCard.Value.undefined) && (playedCard.rank <= TCard.Rank.five)) {
                                        playCardParams.setAssistance("Signalisation d'un Honneur majeur : à l'entame dans une couleur, une carte de l'As au 5 annonce un Honneur majeur (Dame ou Roi)")
                                    }
                                    return playedCard
                                }
                                if (!playerData.attaqueCoupe[suit.value]) {
                                    if (hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                        && hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                        && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                        && (defenseEntamePosition == TEntamePositionType.duFond)) {
                                        return (cavalierCard)
                                    }
                                    if (hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                        && hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                        && (defenseEntamePosition == TEntamePositionType.duFond)) {
                                        return (queenCard)
                                    }
                                    if (hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                        && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                        && hasPlayerGotCard(jackCard) && (!isCardPlayed[jackCard.value.value])) {
                                        return (jackCard)
                                    }
                                    if (hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                        && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                        && (defenseEntamePosition == TEntamePositionType.duFond)
                                        || hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                        && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                        && !playerData.attaqueCoupe[suit.value]
                                        && (playerData.numOfCardsInCouleur[suit.value] <= 3)) {
                                        return (cavalierCard)
                                    }
                                    // signalisation par le 9 ou le 8 avec le cavalier, sans roi ni dame
                                    if (hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                        && !hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                        && !hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                        && !playerData.attaqueCoupe[suit.value]) {
                                        val signalCard = strategyPlayCard.playCouleurInferieurCard(TCard(suit, TCard.Rank.jack))
                                        if ((signalCard.value != TCard.Value.undefined) && (signalCard.rank >= TCard.Rank.eight)) {
                                            return (signalCard)
                                        }
                                    }
                                }
                                // With no honour, a card from the 6 to the 10 is wanted, so it
                                // cannot read as an announcement; a lower non-honour card is
                                // refused for the same reason.
                                playedCard = strategyPlayCard.playCouleurSuperieurCard(TCard(suit, TCard.Rank.five))
                                if ((playedCard.value != TCard.Value.undefined) && (playedCard.rank > TCard.Rank.ten)) {
                                    playedCard = TCard(TCard.Value.undefined)
                                }
                                if (playedCard.value == TCard.Value.undefined) {
                                    playedCard = playPlusBasseCouleurNonHonneurCard(suit)
                                    if ((playedCard.value != TCard.Value.undefined) && (playedCard.rank <= TCard.Rank.five)) {
                                        playedCard = TCard(TCard.Value.undefined)
                                    }
                                }
                                return playedCard
                            }
                            if (!playerData.attaqueCoupe[suit.value]) {
                                if (hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                    && hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                    && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                    && ((playerData.numOfCardsInCouleur[suit.value] <= 9) || (defenseEntamePosition == TEntamePositionType.duFond))) {
                                    return (cavalierCard)
                                }
                                if (hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                    && hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                    && ((playerData.numOfCardsInCouleur[suit.value] <= 4) || (defenseEntamePosition == TEntamePositionType.duFond))) {
                                    return (queenCard)
                                }
                                // signalisation par le 9 ou le 8 avec le cavalier, sans roi ni dame
                                if (hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                    && !hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                    && !hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                    && !playerData.attaqueCoupe[suit.value]) {
                                    val signalCard = strategyPlayCard.playCouleurInferieurCard(TCard(suit, TCard.Rank.jack))
                                    if ((signalCard.value != TCard.Value.undefined) && (signalCard.rank >= TCard.Rank.eight)) {
                                        return (signalCard)
                                    }
                                }
                            }
                            return playedCard
                        }
                        if (mainForteSurCouleur && !playerData.attaqueCoupe[suit.value]) {
                            if (hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                && hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                && (playerData.numOfCardsInCouleur[suit.value] <= 9)
                                || hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                && hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                && (playerData.numOfCardsInCouleur[suit.value] <= 4)) {
                                // entame du Roi
                                return kingCard
                            }
                            if (hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                && hasPlayerGotCard(jackCard) && (!isCardPlayed[jackCard.value.value])
                                && ((playerData.numOfCardsInCouleur[suit.value] <= 5) || (defenseEntamePosition == TEntamePositionType.duFond))) {
                                return (jackCard)
                            }
                            if (hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                                && hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                                && (playerData.numOfCardsInCouleur[suit.value] <= 5)
                                && (defenseEntamePosition == TEntamePositionType.duFond)) {
                                return (cavalierCard)
                            }
                            if (hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                                && (playerData.numOfCardsInCouleur[suit.value] <= 4)) {
                                playedCard = strategyPlayCard.playPlusHauteCouleurCard(suit)
                                if (playedCard.value != TCard.Value.undefined) {
                                    return (playedCard)
                                }
                            }
                        }
                        // Once the king or queen has been played, nothing is left to signal and
                        // the proposed card stands.
                        if (hasPlayerGotCard(kingCard) && isCardPlayed[kingCard.value.value]
                            || hasPlayerGotCard(queenCard) && isCardPlayed[queenCard.value.value]) {
                            return playedCard
                        }
                        // signalisation par le 9 ou le 8 avec le cavalier, sans roi ni dame
                        if (hasPlayerGotCard(cavalierCard) && (!isCardPlayed[cavalierCard.value.value])
                            && !hasPlayerGotCard(kingCard) && (!isCardPlayed[kingCard.value.value])
                            && !hasPlayerGotCard(queenCard) && (!isCardPlayed[queenCard.value.value])
                            && !playerData.attaqueCoupe[suit.value]) {
                            val signalCard = strategyPlayCard.playCouleurInferieurCard(TCard(suit, TCard.Rank.jack))
                            if ((signalCard.value != TCard.Value.undefined) && (signalCard.rank >= TCard.Rank.eight)) {
                                return (signalCard)
                            }
                        }
                        playedCard = strategyPlayCard.playCouleurSuperieurCard(TCard(suit, TCard.Rank.five))
                        if (playedCard.value != TCard.Value.undefined) {
                            playedCard.rank.compareTo(TCard.Rank.ten)
                        }
                        return playedCard
                    }
                }
            }
        }
        // Reached when signalling is disabled or does not apply; the caller receives the card it
        // proposed.
        return playedCard
    }
}
