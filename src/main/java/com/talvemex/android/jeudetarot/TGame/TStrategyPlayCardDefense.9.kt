/*
 * Chooses the defence's opening card for a trick and, when a signalling convention applies,
 * attaches an explanation of what that card signals. The entame position stored in the class
 * selects which of three position-specific routines picks the card. The parity of the card's rank
 * value, and whether the player holds the queen or king of the led suit, then decide which
 * explanation text is written into the parameters object.
 */
package com.talvemex.android.jeudetarot.TGame

class TStrategyPlayCardDefense {
    /**
     * Index of the player whose hand is checked in playerHasCard during signalling; it starts as
     * undefined.
     */
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Selects the opening routine; it defaults to the position in front of the taker.
     */
    private var defenseEntamePosition: TEntamePositionType = TEntamePositionType.devantPreneur

    enum class TEntamePositionType(val value: Int) {
        devantPreneur(0),
        duMilieu(1),
        duFond(2)
    }

    /**
     * Returns the card chosen by the position routine and may set playCardParams.assistance as a
     * side effect. bMainForte is passed through unchanged to whichever routine runs.
     */
    private fun playDefensePJEntameCard(
        bMainForte: Boolean,
        playCardParams: TStrategyPlayCardParams,
    ): TCard {
        var card = TCard(TCard.Value.undefined)

        // Entame selon une des trois positions
        when {
            // Uses reference equality on enum constants; duMilieu has no explicit branch and is
            // handled by the else branch, as is any other value.
            defenseEntamePosition === TEntamePositionType.devantPreneur -> {
                card = playDefensePJEntameDevantPreneurCard(bMainForte, playCardParams)
            }

            defenseEntamePosition === TEntamePositionType.duFond -> {
                card = playDefensePJEntameDuFondCard(bMainForte, playCardParams)
            }

            else -> {
                card = playDefensePJEntameDuMilieuCard(bMainForte, playCardParams)
            }
        }

        // Ajoute une assistance pour signaliser la carte jouée s'il y a lieu
        if (card.value !== TCard.Value.undefined && playCardParams.assistance.isEmpty() && round.gameType !== TGameType.players5) {
            // Assistance is only added if a card was found, no earlier assistance was set, and the
            // game is not a five-player game. Any signalling mode other than fft or oddeven adds
            // nothing.
            when (game.signaling) {
                TSignaling.fft -> {
                    // The excuse is excluded from trump signalling. For example, a trump whose
                    // trumpRank.value is 7 gives 7 % 2 = 1, so the message is set, while a value
                    // of 12 sets nothing.
                    if (card.isTrump && card.value !== TCard.Value.excuse) {
                        if (card.trumpRank.value % 2 != 0) {
                            playCardParams.assistance =
                                "Signalisation d'une main forte ou anticipation de tenue : à l'entame à l'atout, une carte impaire demande de jouer atout"
                        }
                    } else {
                        // The excuse falls into this else branch, but the !card.isTrump test keeps
                        // it out of the suit-honour message.
                        if (!card.isTrump && card.rank <= TCard.Rank.five
                            && (playerData.playerHasCard[player.value][TCard(
                                card.suit,
                                TCard.Rank.queen
                            ).value.value]
                                    || playerData.playerHasCard[player.value][TCard(
                                card.suit,
                                TCard.Rank.king
                            ).value.value])
                        ) {
                            playCardParams.assistance =
                                "Signalisation d'un Honneur majeur : à l'entame dans une couleur, une carte de l'As au 5 annonce un Honneur majeur (Dame ou Roi)"
                        }
                    }
                }

                TSignaling.oddeven -> {
                    if (card.isTrump && card.value !== TCard.Value.excuse) {
                        if (card.trumpRank.value % 2 != 0) {
                            playCardParams.assistance =
                                "Signalisation d'une main forte ou anticipation de tenue : à l'entame à l'atout, une carte impaire demande de jouer atout"
                        }
                    } else if (!card.isTrump && card.rank <= TCard.Rank.four) {
                        // Builds the queen and king of the led suit and uses their value indices
                        // to look them up in this player's row of playerHasCard.
                        if (playerData.playerHasCard[player.value][TCard(
                                card.suit,
                                TCard.Rank.queen
                            ).value.value]
                            || playerData.playerHasCard[player.value][TCard(
                                card.suit,
                                TCard.Rank.king
                            ).value.value]
                        ) {
                            // An odd rank.value repeats the queen-or-king test before giving the
                            // combined message; an even value gives only the strong-hand message.
                            if (card.rank.value % 2 != 0) {
                                if (playerData.playerHasCard[player.value][TCard(
                                        card.suit,
                                        TCard.Rank.queen
                                    ).value.value]
                                    || playerData.playerHasCard[player.value][TCard(
                                        card.suit,
                                        TCard.Rank.king
                                    ).value.value]
                                ) {
                                    playCardParams.assistance =
                                        "Signalisation d'une main forte et d'un Honneur majeur : à l'entame dans une couleur, une carte de l'As au 4 annonce une main forte et une carte paire un Honneur majeur (Dame ou Roi)"
                                }
                            } else {
                                playCardParams.assistance =
                                    "Signalisation d'une main forte : à l'entame dans une couleur, une carte de l'As au 4 annonce une main forte"
                            }
                        }
                    } else if (!card.isTrump) {
                        // Applies to suit cards above four. Only an odd rank.value together with a
                        // queen or king of that suit sets the honour message.
                        if (card.rank.value % 2 != 0
                            && (playerData.playerHasCard[player.value][TCard(
                                card.suit, TCard.Rank.queen
                            ).value.value]
                                    || playerData.playerHasCard[player.value][TCard(
                                card.suit,
                                TCard.Rank.king
                            ).value.value])
                        ) {
                            playCardParams.assistance =
                                "Signalisation d'un Honneur majeur : à l'entame dans une couleur, une carte paire annonce un Honneur majeur (Dame ou Roi)"
                        }
                    }
                }

                else -> {}
            }
        }

        // Returns the card even when no assistance was added; the caller decides what to do with
        // an undefined card.
        return card
    }
}
