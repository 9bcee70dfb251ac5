package com.talvemex.android.jeudetarot.TGame

class TStrategyPlayCardDefense {

    private var playerIndex: Int = 0
    private var pli: Int = 0
    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var entamePlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var lastPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var winnerPlayer: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    private var winnerCard: TCard = TCard(TCard.Value.undefined)

    /**
     * Indexed by card value, as isCardPlayed[TCard.Value.excuse.value]. It starts empty, so it
     * must be filled before any signalling method reads it.
     */
    private var isCardPlayed: BooleanArray = BooleanArray(0)

    /**
     * Jouer une carte pour la Défense pouvant faire arriver une annonce pour un autre joueur
     *
     * @param chosenCard la carte choisie jusque là comme meilleure carte à jouer
     * @return la carte choisie si on ne trouve pas de carte pouvant faire arriver une annonce pour un autre joueur sinon la carte proposée
     */
    private fun playDefenseSignalisationNonEntameCard(
        chosenCard: TCard,
        playCardParams: TStrategyPlayCardParams
    ): TCard {

        // En partie à 5, on ne signale pas
        if (game.gameType != TGameType.players5 && game.signaling != TSignaling.none) {

            // This is the same object as chosenCard. Every early "return card" therefore hands
            // back the caller's choice unchanged.
            val card: TCard = chosenCard

            // Si on joue l'Excuse, on ne signale pas
            if (card.value == TCard.Value.excuse) {
                return card
            }

            // La couleur signalée sera la couleur de la carte choisie
            val suit = card.suit

            // Couleur entamée par un joueur de la défense
            if (playerData.joueurType[entamePlayer.value] == JoueurType.defense) {
                // Sur une honneur, on ne signale pas si on n'a pas l'Excuse ou si elle a déjà été jouée
                if (card.rank >= TCard.Rank.jack && (!playerData.hasExcuse || isCardPlayed[TCard.Value.excuse.value])) {
                    // A Jack or higher is only used to signal when an unplayed Excuse is in hand,
                    // so that it can still carry the later signal.
                    return card
                }

                // Sur une carte basse
                if (card.rank <= TCard.Rank.ten) {
                    // L'attaquant coupe la couleur et on a assez d'atouts : on fournit la plus basse non honneur
                    if (playerData.attaqueCoupe[suit.value] && playerData.attaqueDejaJoue && strategyPlayCard.numOfPlayerAtoutCards() >= 3 &&
                        (strategyPlayCard.playAtoutSuperieurCard(TCard(TCard.Value.trump13)).value != TCard.Value.undefined || strategyPlayCard.numOfPlayerAtoutCards() >= 5) &&
                        (!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value] || strategyPlayCard.numOfPlayerAtoutCards() >= 6)
                    ) {
                        // The descending order starts here, from the lowest non-honour card. If
                        // there is none, the code falls through to the other signals below.
                        var card2 = playPlusBasseCouleurNonHonneurCard(suit)
                        if (card2.value != TCard.Value.undefined) {

                            // Sans honneur et avec seulement deux cartes dans la couleur, on joue la carte supérieure
                            // => Annonce de la fin de Couleur par l'ordre DESCENDANT
                            if (strategyPlayCard.playPlusHautHonneurCouleurCard(suit).value == TCard.Value.undefined &&
                                strategyPlayCard.numOfPlayerCardsInCouleur(suit) == 2
                            ) {
                                // With exactly two cards and no honour, playing the higher card
                                // first makes the next card lower, which marks the end of the
                                // suit.
                                val card3 = strategyPlayCard.playCouleurSuperieurCard(card2)
                                if (card3.value != TCard.Value.undefined) {
                                    playCardParams.assistance =
                                        "A la fourniture dans une couleur jouée par la défense et coupée par l'attaquant, l'ordre descendant annonce une fin de couleur (un Doubleton pour l'annonce FFT)"

                                    // card2 is replaced only when a higher card exists. Otherwise
                                    // the lowest non-honour card is still returned.
                                    card2 = card3
                                }
                            }
                            return card2
                        }
                    }

                    // This is the seat just before the declarer. The false-Doubleton Petit signal
                    // is not used from that seat.
                    val precPlayer: TPlayer.NoPosition =
                        TPlayer.NoPosition.Companion.prevNoPosition(round.declarer, game.gameType)

                    // Annoncer le Petit par un faux Doubleton :
                    // * 4 cartes ou plus dans une couleur coupée par l'attaquant
                    // * le Petit en main, non joué et non mené au bout
                    // * au plus un atout au Chien et pas de poignée du preneur
                    // * au moins 3 cartes basses dans la couleur
                    // * et si on n'est pas le joueur qui précède le preneur
                    if (card.rank <= TCard.Rank.ten && playerData.numOfCardsInCouleur[suit.value] >= 4 &&
                        playerData.attaqueCoupe[suit.value] && playerData.attaqueDejaJoue &&
                        playerData.hasPetit && !isCardPlayed[TCard.Value.trump1.value] && !playerSavedData.menerPetitAuBout &&
                        playerData.numOfChienAtoutCards <= 1 &&
                        round.getHandful(
                            round.declarer
                        ) === TDeclaredHandful.no &&
                        strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit) >= 3 &&
                        player != precPlayer
                    ) {
                        // card2 only gates the signal: the highest card must be below King, or the
                        // suit must hold 5 or more cards. The card actually played is card3.
                        val card2 = strategyPlayCard.playPlusHauteCouleurCard(suit)
                        if (card2.value != TCard.Value.undefined && (card2.rank < TCard.Rank.king ||
                                    playerData.numOfCardsInCouleur[suit.value] >= 5)
                        ) {
                            val card3 = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(suit)
                            if (card3.value != TCard.Value.undefined) {
                                playCardParams.assistance =
                                    "A la fourniture dans une couleur jouée par la défense et coupée par l'attaquant, l'ordre descendant annonce un Doubleton (ici un faux Doubleton pour signaler le Petit)"
                                // The highest non-honour card is played first, so the later lower
                                // card reads as a descending Doubleton even though the suit is
                                // longer.
                                return card3
                            }
                        }
                    }
                    // Inviter à jouer la couleur par un faux Doubleton :
                    // * 5 cartes ou plus dans une couleur coupée par l'attaquant, avec le Roi et la Dame
                    // * le Petit déjà joué, au Chien ou dans la poignée du preneur
                    // * au plus un atout au Chien et pas de poignée du preneur
                    // * au moins 3 cartes basses dans la couleur et encore des atouts
                    // * et si on est le joueur qui suit le preneur
                    val nextPlayer: TPlayer.NoPosition =
                        TPlayer.NoPosition.Companion.nextNoPosition(round.declarer, game.gameType)
                    // The same false-Doubleton pattern as above, but it is only used from the seat
                    // just after the declarer and needs King and Queen in the suit.
                    if (card.rank <= TCard.Rank.ten && playerData.numOfCardsInCouleur[suit.value] >= 5 &&
                        playerData.attaqueCoupe[suit.value] && playerData.attaqueDejaJoue &&
                        playerData.numOfChienAtoutCards <= 1 &&
                        (isCardPlayed[TCard.Value.trump1.value] || strategyPlayCard.hasChienGotCard(
                            TCard(TCard.TrumpRank.trump1)
                        ) ||
                                strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.TrumpRank.trump1))) &&
                        round.getHandful(
                            round.declarer
                        ) === TDeclaredHandful.no &&
                        strategyPlayCard.numOfPlayerCartesBassesInCouleur(suit) >= 3 &&
                        playerData.hasCardInCouleur[suit.value][TCard.Rank.king.value] &&
                        playerData.hasCardInCouleur[suit.value][TCard.Rank.queen.value] &&
                        strategyPlayCard.numOfPlayerAtoutCards() > 0 &&
                        player == nextPlayer
                    ) {
                        // On cherche la plus haute carte dans la couleur
                        val card2 = strategyPlayCard.playPlusHauteCouleurCard(suit)
                        // King and Queen were already required above, so card2 is always at least
                        // a Queen. The 5-card minimum therefore decides this test.
                        if (card2.value != TCard.Value.undefined && (card2.rank < TCard.Rank.king ||
                                    playerData.numOfCardsInCouleur[suit.value] >= 5)
                        ) {
                            val card3 = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(suit)
                            if (card3.value != TCard.Value.undefined) {
                                playCardParams.assistance =
                                    "A la fourniture dans une couleur jouée par la défense et coupée par l'attaquant, l'ordre descendant annonce un Doubleton (ici un faux Doubleton pour inviter à jouer cette couleur)"
                                return card3
                            }
                        }
                    }

                    // Main forte : refuser la continuation d'une couleur non coupée par l'attaquant
                    if (card.rank <= TCard.Rank.ten && playerSavedData.isMainForteSurCouleur &&
                        !playerData.attaqueCoupe[suit.value] && playerData.numOfCardsInCouleur[suit.value] <= 3
                    ) {
                        // The highest non-honour card starts the descending order that refuses a
                        // continuation. It is only used with 3 or fewer cards in a suit the
                        // attacker does not trump.
                        val card2 = strategyPlayCard.playPlusHauteCouleurNonHonneurCard(suit)
                        if (card2.value != TCard.Value.undefined) {
                            playCardParams.assistance =
                                "A la fourniture dans une couleur jouée par la défense et non coupée par l'attaquant, l'ordre descendant annonce un refus de la continuation de la couleur"
                            return card2
                        }
                    }
                }
            }
            // Couleur entamée par l'attaquant, tant que la défense a encore des atouts
            else if (!playerData.isDefenseAtoutsEpuises) {
                // En fin de donne, on ne signale plus et on annule sa signalisation dans la couleur
                if (pli >= round.numOfCardsInHand - 5) {
                    // Near the end of the hand this player's signal is withdrawn, but only if this
                    // player made it. For example, with 18 cards in hand it happens from pli 13
                    // onward.
                    if (TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value]) {
                        if (player ==
                            TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[suit.value]
                        ) {
                            TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value] =
                                false
                        }
                    }
                    // No new signal is made late in the hand. The chosen card is returned as is.
                    return card
                }

                // Nombre de cartes pour une tenue dans la couleur : 6 à 3 joueurs, 5 sinon
                var nbAtout = 6
                when (game.gameType) {
                    // For 3 players the count stays at 6.
                    TGameType.players3 -> {}
                    else -> nbAtout = 5
                }

                // Premier tour de la couleur entamée par le preneur
                if (round.declarer !== TPlayer.NoPosition.undefined && playerData.numOfTimesCouleurEntamee[suit.value][round.declarer.value] == 0) {
                    // L'Excuse est dans la poignée du preneur mais pas le 21
                    val isGrosLaissee = strategyPlayCard.hasPreneurPoigneeGotCard(
                        TCard(
                            TCard.Value.excuse
                        )
                    ) &&
                            !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump21))

                    // Peut-on annoncer une tenue dans la couleur par l'ordre descendant ?
                    var canBeOk = false
                    // && binds before ||. The length test is "count >= nbAtout" or "count ==
                    // nbAtout - 1 with an unplayed Excuse". With nbAtout = 5, that means 5 cards,
                    // or 4 cards plus the Excuse.
                    if ((!playerData.hasPetit || isCardPlayed[TCard.Value.trump1.value] || isGrosLaissee) &&
                        (playerData.numOfCardsInCouleur[suit.value] >= nbAtout || playerData.numOfCardsInCouleur[suit.value] ==
                                nbAtout - 1 && playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value])
                    ) {

                        // On cherche la plus haute carte de la couleur, au moins un Cavalier
                        val card2 = strategyPlayCard.playPlusHauteCouleurCard(suit)
                        // The holding is only counted as a stopper when the top card is at least a
                        // Cavalier.
                        if (card2.value != TCard.Value.undefined && card2.rank >= TCard.Rank.cavalier) {

                            // Puis la carte juste en dessous
                            val card3 = strategyPlayCard.playCouleurInferieurCard(card2)
                            // card3 is the next card below the top card. The stopper is measured
                            // from that card downward.
                            if (card3.value != TCard.Value.undefined) {
                                // On vérifie qu'on a assez de cartes en dessous (plus l'Excuse) pour tenir la couleur
                                var numOfCards =
                                    strategyPlayCard.numOfPlayerCardsInferieurInCouleur(
                                        card3
                                    )
                                // An unplayed Excuse counts as one extra card below.
                                if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value]) {
                                    numOfCards++
                                }

                                // The player holds the suit when the cards below card3 (plus the
                                // Excuse) are at least as many as the higher cards still outside.
                                canBeOk = numOfCards >= getNumOfCouleurSuperieurCardsDehors(
                                    card3
                                )
                            }
                        }
                    }

                    // The tests from here to the Petit check can only turn canBeOk off. Their
                    // order does not matter among themselves, but they must run before the
                    // overrides that can turn it back on.
                    if (canBeOk) {
                        // Pas de signalisation sur une Garde Sans ou une Garde Contre
                        if (round.declarerBid >= TBid.guardWithout) {
                            // Garde Sans and Garde Contre compare at or above guardWithout, so no
                            // signal is made in those contracts.
                            canBeOk = false
                        }

                        // Avec une poignée, on tient compte des atouts encore en main du preneur
                        if (round.getHandful(round.declarer).ordinal >=
                            TDeclaredHandful.simple.ordinal
                        ) {
                            // This first counts the unplayed trumps (Excuse excluded) that the
                            // declarer showed in a handful.
                            var numOfCardsForDecl = 0
                            for (atoutRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                                val atout: TCard = TCard(atoutRank)
                                if (!isCardPlayed[atout.value.value] && round.isCardInHandful(
                                        round.declarer,
                                        atout.value
                                    )
                                ) {
                                    // Each trump shown in the handful and still unplayed is
                                    // counted once.
                                    numOfCardsForDecl++
                                }
                            }

                            // The variable is reused to hold the declarer's cards that are not
                            // those trumps. Example: 15 cards in hand, pli 3, 4 trumps shown gives
                            // 15 - 3 - 1 - 4 = 7.
                            numOfCardsForDecl = round.numOfCardsInHand - pli - 1 -
                                    numOfCardsForDecl
                            // Fewer than 5 such cards cancels the signal.
                            if (numOfCardsForDecl < 5) {
                                canBeOk = false
                            }
                            // Exactly 5 also cancels it when the Chien held no card of this suit.
                            if (numOfCardsForDecl <= 5 &&
                                playerData.numOfChienCardsInCouleur[suit.value] == 0
                            ) {
                                canBeOk = false
                            }
                        }

                        // Pas assez d'atouts
                        if (playerData.numOfAtoutsHorsExcuse <= 2) {
                            canBeOk = false
                        }

                        // With only 3 trumps, the hand evaluation must reach 210 to allow the
                        // signal.
                        if (playerData.numOfAtoutsHorsExcuse <= 3 && playerData.nEvaluationJeu < 210) {
                            canBeOk = false
                        }

                        // Les autres couleurs sont déjà assez fortes
                        var evaluationAutresCouleurs = 0
                        // The evaluations of every suit except this one are summed.
                        for (suit1 in TCard.Suit.allColorValues()) {
                            if (suit1 != suit) {
                                evaluationAutresCouleurs += playerData.wEvaluationCouleur[suit1.value]
                            }
                        }
                        // 180 or more in the other suits cancels the signal, on the grounds that
                        // those suits are already strong enough.
                        if (evaluationAutresCouleurs >= 180) {
                            canBeOk = false
                        }

                        // Le preneur a déjà fait beaucoup de plis dans sa longue
                        if (playerData.nPreneurLongue != TCard.Suit.undefined &&
                            playerData.numOfPlisInCouleur[playerData.nPreneurLongue.value] >= 4
                        ) {
                            canBeOk = false
                        }

                        // This applies to a double or larger handful that shows the Excuse but not
                        // the Petit.
                        if (canBeOk && !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) &&
                            strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.excuse)) &&
                            round.getHandful(round.declarer) >= TDeclaredHandful.double_
                        ) {
                            canBeOk = false
                        }

                        // Trop tard dans la donne
                        if (pli > round.numOfCardsInHand - 7) {
                            // Example: with 18 cards in hand, no signal is made after pli 11.
                            canBeOk = false
                        }

                        // With fewer than 12 trumps outside and the Petit neither shown nor
                        // played, the signal is cancelled.
                        if (playerData.numOfAtoutsCardsDehors < 12 &&
                            !strategyPlayCard.hasPreneurPoigneeGotCard(TCard(TCard.Value.trump1)) &&
                            !isCardPlayed[TCard.Value.trump1.value]
                        ) {
                            canBeOk = false
                        }

                        // Toutes les honneurs de la couleur sont chez nous ou jouées hors du preneur
                        val numOfCartesDansChien = playerData.numOfChienCardsInCouleur[suit.value]
                        // This test is only made when the Chien held fewer than 3 cards of the
                        // suit.
                        if (numOfCartesDansChien < 3) {
                            val king = TCard(suit, TCard.Rank.king)
                            val queen = TCard(suit, TCard.Rank.queen)
                            val cavalier = TCard(suit, TCard.Rank.cavalier)
                            val jack = TCard(suit, TCard.Rank.jack)

                            // If every honour is either in hand, or already played and not held by
                            // the declarer, there is nothing left to protect and the signal is
                            // cancelled.
                            if ((hasPlayerGotCard(king) ||
                                        (isCardPlayed[king.value.value] && !playerData.playerHasCard[round.declarer.value][king.value.value])) &&
                                (hasPlayerGotCard(queen) ||
                                        (isCardPlayed[queen.value.value] && !playerData.playerHasCard[round.declarer.value][queen.value.value])) &&
                                (hasPlayerGotCard(cavalier) ||
                                        (isCardPlayed[cavalier.value.value] && !playerData.playerHasCard[round.declarer.value][cavalier.value.value])) &&
                                (hasPlayerGotCard(jack) ||
                                        (isCardPlayed[jack.value.value] && !playerData.playerHasCard[round.declarer.value][jack.value.value]))
                            ) {
                                canBeOk = false
                            }
                        }
                    }

                    // Le preneur a joué le Petit rapidement
                    if (isCardPlayed[TCard.Value.trump1.value] && playerData.bPreneurAJoueLePetitRapidement) {
                        // The strong-hand flag is refreshed here before isMainForteSurAtout is
                        // read, so the override below sees the updated value.
                        setMainFortePetitPasseRapidement()

                        if (playerSavedData.isMainForteSurAtout) {
                            // This can switch canBeOk back on after all the cancellations above.
                            canBeOk = true
                        }
                    }

                    // Main forte à l'atout sans le Petit, peu d'atouts au Chien et une longue couleur au Chien
                    var mainForteFort = false
                    if (playerSavedData.isMainForteSurAtout &&
                        (!playerSavedData.isMainForteSurCouleur || playerData.bPreneurAJoueLePetitRapidement) &&
                        !playerData.hasPetit &&
                        playerData.numOfChienAtoutCards < 3 &&
                        playerData.numOfReprisesDeMainInCouleurs < 4 &&
                        playerData.chienCouleurLongue != TCard.Suit.undefined &&
                        playerData.numOfCardsInCouleur[playerData.chienCouleurLongue.value] > 1
                    ) {
                        // This override also runs after the cancellations and can restore canBeOk.
                        canBeOk = true
                        mainForteFort = true
                    }

                    if (!canBeOk) {
                        if (playerData.numOfTimesAtoutEntame[player.value] == 0) {
                            // The strong-hand flag is only reset while this player has not yet led
                            // trump.
                            setMainForte()
                        }
                    } else if (playerData.numOfCardsInCouleur[suit.value] >= 5) {
                        // With 5 or more cards in the suit, the Excuse is not used as the signal
                        // (see the Excuse test further down).
                        mainForteFort = true
                    }

                    // Fin de donne : on garde la carte choisie si elle passe au-dessus de la carte maîtresse de l'attaquant
                    if (card.rank <= TCard.Rank.ten &&
                        playerData.joueurType[winnerPlayer.value] != JoueurType.defense &&
                        !isAtoutCard(winnerCard) && card.rank > winnerCard.rank &&
                        getNumOfCouleurSuperieurCardsDehors(winnerCard) <= 2 &&
                        pli >= round.numOfCardsInHand - 7
                    ) {
                        // Late in the hand, a low card that beats a winning attacker card is kept,
                        // provided at most 2 higher cards of the suit are outside.
                        return card
                    }

                    // On prend le pli avec une honneur : on mémorise la signalisation si on tient la couleur
                    if (card.rank >= TCard.Rank.jack &&
                        playerData.joueurType[winnerPlayer.value] != JoueurType.defense &&
                        !isAtoutCard(winnerCard) && card.rank > winnerCard.rank
                    ) {
                        // When an honour takes the trick, the signal is recorded without any
                        // descending card being shown. The stopper is measured as if that honour
                        // were already gone.
                        if (canBeOk) {
                            var card2 = strategyPlayCard.playPlusHauteCouleurCard(
                                suit
                            )
                            // If the highest card is the honour being played, the test starts from
                            // the card just below it.
                            if (card2.value == card.value) {
                                card2 =
                                    strategyPlayCard.playCouleurInferieurCard(
                                        card
                                    )
                            }
                            if (card2.value != TCard.Value.undefined && card2.rank >= TCard.Rank.cavalier) {
                                var card3 =
                                    strategyPlayCard.playCouleurInferieurCard(
                                        card2
                                    )
                                // The played honour is skipped again when it is the next lower
                                // card.
                                if (card3.value == card.value) {
                                    card3 =
                                        strategyPlayCard.playCouleurInferieurCard(
                                            card
                                        )
                                }
                                if (card3.value != TCard.Value.undefined) {
                                    // This is the same stopper test as above: lower cards plus an
                                    // unplayed Excuse against the higher cards still outside.
                                    var numOfCardsherche = strategyPlayCard.numOfPlayerCardsInferieurInCouleur(card3)
                                    if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value])
                                        numOfCardsherche++
                                    val canBeOk2 =
                                        numOfCardsherche >= getNumOfCouleurSuperieurCardsDehors(
                                            card3
                                        )

                                    if (canBeOk2) {
                                        // The owner is recorded together with the flag, because
                                        // only that player may continue or withdraw the signal.
                                        TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value] =
                                            true
                                        TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[suit.value] =
                                            player
                                    }
                                }
                            }
                        }
                        // The honour is played whether or not the signal was recorded.
                        return card
                    }

                    // Signalling stops 5 tricks before the end, matching the withdrawal test
                    // above.
                    if (canBeOk && pli < round.numOfCardsInHand - 5) {
                        // On signale avec l'Excuse si on ne l'a pas déjà fait dans la couleur
                        if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value] && playerData.numOfPlisInCouleur[suit.value] > 0 &&
                            !mainForteFort
                        ) {
                            playCardParams.assistance =
                                "A la fourniture dans une couleur jouée par l'attaquant, l'ordre descendant sur des cartes basses ou l'Excuse annonce une tenue 5ème dans la couleur et invite à jouer atout"

                            return TCard(TCard.Value.excuse)
                        }

                        // Sinon on commence l'ordre descendant par la carte au-dessus de la plus basse non honneur
                        val card2 = playPlusBasseCouleurNonHonneurCard(suit)
                        if (card2.value != TCard.Value.undefined) {
                            // Only a card of rank ten or lower can continue a descending order. An
                            // honour here would end the signal.
                            val card3 = strategyPlayCard.playCouleurSuperieurCard(card2)
                            if (card3.value != TCard.Value.undefined && card3.rank <= TCard.Rank.ten) {
                                // The flag is set only when a card is returned, so the next round
                                // of this suit can continue the order.
                                TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value] =
                                    true
                                TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[suit.value] =
                                    player

                                playCardParams.assistance =
                                    "A la fourniture dans une couleur jouée par l'attaquant, l'ordre descendant sur des cartes basses ou l'Excuse annonce une tenue 5ème dans la couleur et invite à jouer atout"

                                return card3
                            }
                        }
                    }
                    // Sinon on fournit une petite carte non honneur
                    else if (card.rank <= TCard.Rank.ten) {
                        // L'attaquant est maître avec une carte plus basse : on peut fournir une carte plus haute non honneur
                        if (playerData.joueurType[winnerPlayer.value] != JoueurType.defense &&
                            card.rank > winnerCard.rank && playerData.numOfPlisInCouleur[suit.value] > 0 &&
                            playerIndex > 1
                        ) {
                            val card2 =
                                strategyPlayCard.playPlusHauteCouleurNonHonneurCard(
                                    suit
                                )

                            if (card2.value != TCard.Value.undefined) {
                                var card3 =
                                    strategyPlayCard.playCouleurInferieurCard(
                                        card2
                                    )
                                // When there is no such card, or it does not beat the winner, the
                                // chosen card is played instead.
                                if (card3.value == TCard.Value.undefined || card3.rank <= winnerCard.rank) {
                                    card3 = chosenCard
                                }
                                if (card3.value != TCard.Value.undefined) {
                                    return card3
                                }
                            }
                        }

                        // The last fallback is the lowest non-honour card. If there is none, the
                        // chosen card is returned at the end.
                        val card2 = playPlusBasseCouleurNonHonneurCard(suit)
                        if (card2.value != TCard.Value.undefined) {
                            return card2
                        }
                    }
                }
                // Second tour de la couleur entamée par le preneur
                else if (round.declarer !== TPlayer.NoPosition.undefined && playerData.numOfTimesCouleurEntamee[suit.value][round.declarer.value] == 1) {
                    // Annuler sa signalisation si elle n'est plus justifiée
                    if (TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value]) {
                        if (player ==
                            TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[suit.value]
                        ) {
                            // Plus assez de cartes dehors dans la couleur
                            if (playerData.numOfCardsInCouleurDehors[suit.value] < nbAtout - playerData.numOfPlisInCouleur[suit.value] - 1) {
                                TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value] =
                                    false
                            }

                            // Dernier à jouer alors que le preneur a joué le Roi au premier tour et la Dame au second
                            if (player == lastPlayer && playerData.preneurAJoueRoiAuPremierTour[suit.value] &&
                                playerData.preneurAJoueDameAuDeuxiemeTour[suit.value] && !isAtoutCard(winnerCard)
                            ) {
                                TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value] =
                                    false
                            }
                        }
                    }

                    // On poursuit l'ordre descendant commencé au premier tour
                    if (TStrategy.instance.signalDefenseSurJeuAttaquantDescendant[suit.value] && player ==
                        TStrategy.instance.signalDefenseSurJeuAttaquantDescendantPlayer[suit.value]
                    ) {
                        // An unplayed Excuse continues the descending order before any low card
                        // does.
                        if (playerData.hasExcuse && !isCardPlayed[TCard.Value.excuse.value] && playerData.numOfPlisInCouleur[suit.value] > 0) {
                            playCardParams.assistance =
                                "A la fourniture dans une couleur jouée par l'attaquant, l'ordre descendant sur des cartes basses ou l'Excuse annonce une tenue 5ème dans la couleur et invite à jouer atout"
                            return TCard(TCard.Value.excuse)
                        }

                        val card2 = playPlusBasseCouleurNonHonneurCard(suit)
                        if (card2.value != TCard.Value.undefined) {
                            return card2
                        }
                    }
                    // Carte basse fournie au premier tour : on joue la carte qui lui est supérieure
                    else if (playerData.signalDefenseSurJeuAttaquantDescendant1erTourCard[suit.value][player.value].value != TCard.Value.undefined &&
                        !isAtoutCard(playerData.signalDefenseSurJeuAttaquantDescendant1erTourCard[suit.value][player.value]) &&
                        playerData.signalDefenseSurJeuAttaquantDescendant1erTourCard[suit.value][player.value].value != TCard.Value.excuse &&
                        playerData.signalDefenseSurJeuAttaquantDescendant1erTourCard[suit.value][player.value].rank < TCard.Rank.jack &&
                        card.rank <= TCard.Rank.ten
                    ) {
                        val card2 = strategyPlayCard.playCouleurSuperieurCard(playerData.signalDefenseSurJeuAttaquantDescendant1erTourCard[suit.value][player.value])

                        if (card2.value != TCard.Value.undefined) {
                            if (card2.rank <= TCard.Rank.ten) {
                                return card2
                            }

                            // Une honneur seulement si la défense est maître ou si elle passe au-dessus de la carte maîtresse
                            if (playerData.joueurType[winnerPlayer.value] == JoueurType.defense || card2.rank > winnerCard.rank) {
                                return card2
                            }
                        }
                    }
                }
            }
        }
        // When no signal applies, the caller's choice is returned unchanged.
        return chosenCard
    }

    /**
     * Jouer une carte en défausse pour la Défense permettant à son partenaire de comprendre ce que le joueur veut dire
     *
     * @param currentCard la meilleure carte trouvée jusqu'à présent
     * @return la carte courante si on ne trouve pas de carte de défausse paire ou impaire pour signaler sinon la carte proposée
     */
    private fun playDefenseSignalisationDefausseCard(
        currentCard: TCard,
        playCardParams: TStrategyPlayCardParams
    ): TCard {

        // En partie à 5, on ne signale pas
        if (game.gameType != TGameType.players5 && game.signaling != TSignaling.none) {
            val suit = currentCard.suit
            var card: TCard = TCard(TCard.Value.undefined)

            // Only the odd/even signalling mode acts. Any other mode returns currentCard.
            when (game.signaling) {
                // Signalisation de Pair ou Impair
                // Sur une carte basse et si l'on n'a pas déjà signalé sur cette couleur
                TSignaling.oddeven ->
                    if (game.gameType != TGameType.players5 && !currentCard.isTrump &&
                        currentCard.rank <= TCard.Rank.ten && !playerSavedData.signalDefausse1ereCarteBasse[suit.value]
                    ) {
                        // If the Lavinthal suit is undefined, the even-card test is skipped and an
                        // odd card is tried.
                        val couleur: TCard.Suit = strategyPlayCard.lavinthalCouleur(suit)
                        run signal@{
                            if (couleur != TCard.Suit.undefined) {
                                // Si j'ai le Roi de la couleur Lavinthal et s'il n'a pas été joué, on défausse une carte paire
                                val roi = TCard(couleur, TCard.Rank.king)
                                // Holding the unplayed King of the Lavinthal suit is signalled
                                // with the lowest even card.
                                if (hasPlayerGotCard(roi) && !isCardPlayed[roi.value.value]) {
                                    card = playPlusBasseCouleurPaireCard(suit)
                                    if (card.value != TCard.Value.undefined) {
                                        return card
                                    }
                                    // Without an even card, the block is left without trying an
                                    // odd card, and the suit is then marked as signalled.
                                    return@signal
                                }
                            }

                            card = playPlusBasseCouleurImpaireCard(suit)
                            if (card.value != TCard.Value.undefined) {
                                return card
                            }
                        }

                        // This is reached only when no signal card was returned. It stops further
                        // attempts in this suit.
                        playerSavedData.signalDefausse1ereCarteBasse[suit.value] = true
                    }

                else -> {}
            }
        }
        // Without a signal card, the caller's card stands.
        return currentCard
    }
}
