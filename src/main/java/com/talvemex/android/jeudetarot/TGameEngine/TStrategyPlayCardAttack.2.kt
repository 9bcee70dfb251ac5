package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TAgressivity
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerDeckCards
import com.talvemex.android.jeudetarot.TGame.TRound

/**
 * Attack-side card choice for one player. Each call reloads every field from its arguments and the
 * shared TStrategy tables, so nothing carries over between calls except what is kept in
 * playerSavedData.
 */
class TStrategyPlayCardAttack {

    lateinit var round: TRound
    private var pli: Int = 0

    private var player: TPlayer.NoPosition

    private var playerIndex: Int = 0

    private var allPlayers = ArrayList<TPlayer.NoPosition>()
    private var beforePlayers = ArrayList<TPlayer.NoPosition>()
    private var remainingPlayers = ArrayList<TPlayer.NoPosition>()

    /**
     * TPlayer.NoPosition.undefined and TCard.Value.undefined mark "not yet set" until playCard or
     * chasserPetit fills these fields.
     */
    private var entamePlayer: TPlayer.NoPosition
    private var lastPlayer: TPlayer.NoPosition
    private var winnerPlayer: TPlayer.NoPosition
    private var entameCard: TCard
    private var winnerCard: TCard
    private var roiAppelePlayer: TPlayer.NoPosition

    private var playerCards = ArrayList<TCard>()
    private var playerRemainingCards = ArrayList<TCard>()

    private var chienCards = ArrayList<TCard>()
    private var asideCards = ArrayList<TCard>()

    /**
     * Indexed by card value. chasserPetit sizes it to 78 and marks every card already seen in a
     * trick.
     */
    private var isCardPlayed = BooleanArray(0)

    private var joueurDevantPreneur: TPlayer.NoPosition
    private var joueurApresPreneur: TPlayer.NoPosition
    private var joueurDuFond: TPlayer.NoPosition

    init {
        player = TPlayer.NoPosition.undefined
        entamePlayer = TPlayer.NoPosition.undefined
        lastPlayer = TPlayer.NoPosition.undefined
        winnerPlayer = TPlayer.NoPosition.undefined
        entameCard = TCard(TCard.Value.undefined)
        winnerCard = TCard(TCard.Value.undefined)
        roiAppelePlayer = TPlayer.NoPosition.undefined

        joueurDevantPreneur = TPlayer.NoPosition.undefined
        joueurApresPreneur = TPlayer.NoPosition.undefined
        joueurDuFond = TPlayer.NoPosition.undefined
    }

    fun playCard(pliP: Int,
                 entamePlayerP: TPlayer.NoPosition,
                 lastPlayerP: TPlayer.NoPosition,
                 entameCardP: TCard,
                 winnerPlayerP: TPlayer.NoPosition,
                 winnerCardP: TCard,
                 roiAppelePlayerP: TPlayer.NoPosition,
                 playerIndexP: Int,
                 strategyPlayCardP: TStrategyPlayCard,
                 playCardParams: TStrategyPlayCardParams): TCard {

        player = playCardParams.playerNo

        pli = pliP
        entamePlayer = entamePlayerP
        lastPlayer = lastPlayerP
        entameCard = entameCardP
        winnerPlayer = winnerPlayerP
        winnerCard = winnerCardP
        roiAppelePlayer = roiAppelePlayerP
        playerIndex = playerIndexP
        strategyPlayCard = strategyPlayCardP

        round = playCardParams.round
        game = playCardParams.game

        // playerData and playerSavedData are per-seat entries in the shared TStrategy instance,
        // indexed by player.value. Writes to playerSavedData last beyond this call.
        playerData = TStrategy.instance.playCardPlayerData[player.value]
        playerSavedData = TStrategy.instance.playCardPlayerSavedData[player.value]

        // commonInit must run before the partner tests below, because they read
        // playerData.joueurType and allPlayers.
        commonInit()

        joueurDevantPreneur = TPlayer.NoPosition.prevNoPosition(round.getDeclarer(), game.getGameType())
        joueurApresPreneur = TPlayer.NoPosition.nextNoPosition(round.getDeclarer(), game.getGameType())
        // With five players the seat next to the declarer may be the called partner. In that case
        // the opponent is one seat further on. Only one side is moved, so a partner on the left is
        // checked first.
        if (game.getGameType() == TGameType.players5) {
            if (playerData.joueurType[joueurDevantPreneur.value] == JoueurType.attaquePartenaire) {
                joueurDevantPreneur = TPlayer.NoPosition.prevNoPosition(joueurDevantPreneur, game.getGameType())
            }
            else {
                if (playerData.joueurType[joueurApresPreneur.value] == JoueurType.attaquePartenaire) {
                    joueurApresPreneur = TPlayer.NoPosition.nextNoPosition(joueurApresPreneur, game.getGameType())
                }
            }
        }
        joueurDuFond = joueurApresPreneur

        // The decision to lead the petit to the end is one-way here. Once saved as true, this
        // block is skipped on later tricks, and only the thresholds below or the end-of-round
        // checks can turn it back off.
        if (playerData.hasPetit &&
            !playerSavedData.menerPetitAuBout) {
            // With no long suit, 14 makes the "no opposing cards left in the long suit" test fail.
            val numOfNotPlayedCardsOfDefensePlayerLongColor =
                if (playerData.couleurLongue != TCard.Suit.undefined)
                    (playerData.numOfNotPlayedCardsInCouleur[playerData.couleurLongue.value] - strategyPlayCard.numOfPlayerCardsInCouleur(playerData.couleurLongue))
                else
                    14
            // && binds tighter than ||, so this is three separate conditions. Note that when
            // couleurLongue is undefined, the third condition still indexes isMaitreDansLaCouleur
            // with couleurLongue.value.
            if (playerData.isDefenseAtoutsEpuises ||
                playerData.numOfAtoutsCardsDehors < round.getNumOfCardsInHand() - pli && numOfNotPlayedCardsOfDefensePlayerLongColor == 0 && strategyPlayCard.numOfPlayerCardsInCouleur(playerData.couleurLongue) > 2 ||
                pli >= (round.getNumOfCardsInHand() - 6) && playerData.numOfAtoutsCardsDehors <= (strategyPlayCard.numOfPlayerAtoutCards() / 2) && playerData.isMaitreDansLaCouleur[playerData.couleurLongue.value]) {
                playerSavedData.menerPetitAuBout = true
            }

            if (playerData.isSuiteMaitreEnAtout) {
                playerSavedData.menerPetitAuBout = true
            }

            // Counts suits that some defender still able to trump is cutting while this player
            // still holds cards there. Each suit adds at most one, because the inner loop breaks
            // on the first match.
            var defensePlayerCouleurDemande = 0
            for (couleur in TCard.Suit.allColorValues()) {
                for (noPosition in allPlayers) {
                    if (playerData.joueurType[noPosition.value] == JoueurType.defense) {
                        if (playerData.defenseCoupe[couleur.value] && !playerData.isAtoutsEpuises[noPosition.value]) {
                            if (strategyPlayCard.numOfPlayerCardsInCouleur(couleur) > 0) {
                                defensePlayerCouleurDemande++
                                break
                            }
                        }
                    }
                }
            }

            if (playerData.numOfAtoutsCardsDehors <= (strategyPlayCard.numOfPlayerAtoutCards() + 1) &&
                playerData.isMaitreEnAtout &&
                defensePlayerCouleurDemande >= 1) {
                playerSavedData.menerPetitAuBout = true
            }

            if (strategyPlayCard.numOfPlayerAtoutCards() > (playerData.numOfAtoutsCardsDehors + 2)) {
                playerSavedData.menerPetitAuBout = true
            }

            // The margins widen as the round goes on. For example, with 6 trumps outside: before
            // trick 6, 4 held is enough; before 8, 5 is needed; before 10, 6 is needed.
            if (pli < 6 && (strategyPlayCard.numOfPlayerAtoutCards() >= (playerData.numOfAtoutsCardsDehors - 2))) {
                playerSavedData.menerPetitAuBout = true
            }

            if (pli < 8 && (strategyPlayCard.numOfPlayerAtoutCards() >= (playerData.numOfAtoutsCardsDehors - 1))) {
                playerSavedData.menerPetitAuBout = true
            }

            if (pli < 10 && (strategyPlayCard.numOfPlayerAtoutCards() >= (playerData.numOfAtoutsCardsDehors - 0))) {
                playerSavedData.menerPetitAuBout = true
            }

            if (pli < 10 && (strategyPlayCard.numOfPlayerAtoutCards() >= (playerData.numOfAtoutsCardsDehors - 1)) && defensePlayerCouleurDemande >= 1) {
                playerSavedData.menerPetitAuBout = true
            }

            if (pli < 12 && (strategyPlayCard.numOfPlayerAtoutCards() >= (playerData.numOfAtoutsCardsDehors + 1))) {
                playerSavedData.menerPetitAuBout = true
            }

            if (pli < 12 && (strategyPlayCard.numOfPlayerAtoutCards() >= (playerData.numOfAtoutsCardsDehors - 0)) && defensePlayerCouleurDemande >= 1) {
                playerSavedData.menerPetitAuBout = true
            }
        }

        // This block can undo the decision just made. It runs on every trick while the flag is
        // set, not only on the trick where it was set.
        if (playerData.hasPetit && playerSavedData.menerPetitAuBout) {
            // Thresholds depend on the game type's position in TGameType
            when (game.getGameType().ordinal) {
                0 -> {
                    if (pli >= round.getNumOfCardsInHand() - 18) {
                        if (playerData.numOfSuiteAtoutsMaitres < 3 &&
                            playerData.numOfAtoutsCardsDehors >= 15 &&
                            game.getAgressivity() != TAgressivity.high) {
                            playerSavedData.menerPetitAuBout = false
                        }
                        if (playerData.numOfSuiteAtoutsMaitres < 1 &&
                            playerData.numOfAtoutsCardsDehors >= 12 &&
                            pli >= round.getNumOfCardsInHand() - 12) {
                            playerSavedData.menerPetitAuBout = false
                        }
                        // Seats earlier in the trick order tolerate one fewer trump before giving
                        // up.
                        val numOfAtoutsForMenerAuBout =
                            if (playerIndex < round.getNumOfPlayers() - 2)
                                4
                            else
                                5
                        if (strategyPlayCard.numOfPlayerAtoutCards() <= numOfAtoutsForMenerAuBout &&
                            playerData.numOfAtoutsCardsDehors >= strategyPlayCard.numOfPlayerAtoutCards() - 1 &&
                            !playerData.isSuiteMaitreEnAtout &&
                            strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(2) != 0) {
                            playerSavedData.menerPetitAuBout = false
                        }
                    }
                }
                2 -> {
                    if (pli >= round.getNumOfCardsInHand() - 13) {
                        if (playerData.numOfSuiteAtoutsMaitres < 3 &&
                            playerData.numOfAtoutsCardsDehors >= 10 &&
                            game.getAgressivity() != TAgressivity.high) {
                            playerSavedData.menerPetitAuBout = false
                        }
                        if (playerData.numOfSuiteAtoutsMaitres < 1 &&
                            playerData.numOfAtoutsCardsDehors >= 8 &&
                            pli >= round.getNumOfCardsInHand() - 9) {
                            playerSavedData.menerPetitAuBout = false
                        }
                        val numOfAtoutsForMenerAuBout =
                            if (playerIndex < round.getNumOfPlayers() - 2)
                                4
                            else
                                5
                        if (strategyPlayCard.numOfPlayerAtoutCards() <= numOfAtoutsForMenerAuBout &&
                            playerData.numOfAtoutsCardsDehors >= strategyPlayCard.numOfPlayerAtoutCards() - 1 &&
                            !playerData.isSuiteMaitreEnAtout &&
                            strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(2) != 0) {
                            playerSavedData.menerPetitAuBout = false
                        }
                    }
                }
                else -> {
                    if (pli >= round.getNumOfCardsInHand() - 15) {
                        if (playerData.numOfSuiteAtoutsMaitres < 3 &&
                            playerData.numOfAtoutsCardsDehors >= 12 &&
                            game.getAgressivity() != TAgressivity.high) {
                            playerSavedData.menerPetitAuBout = false
                        }
                        if (playerData.numOfSuiteAtoutsMaitres < 1 &&
                            playerData.numOfAtoutsCardsDehors >= 10 &&
                            pli >= round.getNumOfCardsInHand() - 12) {
                            playerSavedData.menerPetitAuBout = false
                        }
                        val numOfAtoutsForMenerAuBout =
                            if (playerIndex < round.getNumOfPlayers() - 2)
                                4
                            else
                                5
                        if (strategyPlayCard.numOfPlayerAtoutCards() <= numOfAtoutsForMenerAuBout &&
                            playerData.numOfAtoutsCardsDehors >= strategyPlayCard.numOfPlayerAtoutCards() - 1 &&
                            !playerData.isSuiteMaitreEnAtout &&
                            strategyPlayCard.numOfPlayerCouleurCardsNonMaitresses(2) != 0) {
                            playerSavedData.menerPetitAuBout = false
                        }
                    }
                }
            }
        }

        // Once the defence has no trumps left, the petit can no longer be taken. This overrides
        // any reset made above.
        if (playerData.isDefenseAtoutsEpuises) {
            playerSavedData.menerPetitAuBout = true
        }

        // This flag, like the petit flag, is only ever set to true here. A score of 500 or more,
        // or reaching the last 9 tricks, switches to getting rid of the excuse quickly.
        if (!playerSavedData.passerExcuseRapidement) {
            if (playerData.score >= 500) {
                playerSavedData.passerExcuseRapidement = true
            }
            if (pli >= round.getNumOfCardsInHand() - 9) {
                playerSavedData.passerExcuseRapidement = true
            }
        }

        // Unused. Both branches return directly.
        var card = TCard(TCard.Value.undefined)
        if (player == entamePlayer) {
            return playAttaqueEntameCard(playCardParams)
        }
        else {
            return playAttaqueNonEntameCard(playCardParams)
        }
    }

    /**
     * Sets up state for hunting the petit before any trick is played. This means pli is 0 and the
     * entame player is undefined, and it does its own setup instead of calling commonInit.
     */
    fun chasserPetit(strategyPlayCardP: TStrategyPlayCard,
                     playCardParams: TStrategyPlayCardParams): TCard {
        player = playCardParams.playerNo

        pli = 0
        entamePlayer = TPlayer.NoPosition.undefined
        entameCard = TCard(TCard.Value.undefined)
        winnerPlayer = TPlayer.NoPosition.undefined
        winnerCard = TCard(TCard.Value.undefined)
        roiAppelePlayer = TPlayer.NoPosition.undefined
        playerIndex = 0

        strategyPlayCard = strategyPlayCardP

        round = playCardParams.round
        game = playCardParams.game

        playerData = TStrategy.instance.playCardPlayerData[player.value]
        playerSavedData = TStrategy.instance.playCardPlayerSavedData[player.value]

        allPlayers.clear()
        var noPosition = TPlayer.NoPosition.player1
        // Builds seats in table order, starting at player1 and following the next-seat rule for
        // the current game type.
        for (index in 0..round.getNumOfPlayers() - 1) {
            allPlayers.add(noPosition)
            noPosition = TPlayer.NoPosition.nextNoPosition(noPosition, game.getGameType())
        }
        
        playerCards.clear()
        playerRemainingCards.clear()
        val tPlayerDeckCards = round.getPlayerCards()[player.value] as TPlayerDeckCards
        for (testCard in tPlayerDeckCards.cards) {
            playerCards.add(TCard(testCard.value))
            // A -1 trick argument presumably checks every trick. Cards already played stay in
            // playerCards but are left out of playerRemainingCards.
            if (!round.isCardInTricks(testCard, -1)) {
                playerRemainingCards.add(TCard(testCard.value))
            }
        }
        playerCards.sortWith(sorterForCardByValue())
        playerRemainingCards.sortWith(sorterForCardByValue())

        chienCards.clear()
        for (testCard in round.chienCards) {
            chienCards.add(TCard(testCard.value))
        }

        asideCards.clear()
        for (testCard in round.asideCards) {
            asideCards.add(TCard(testCard.value))
        }

        isCardPlayed = BooleanArray(78)
        if (round.tricks.size > 0) {
            for (trick in round.tricks) {
                for (trickCard in trick.cards) {
                    isCardPlayed[trickCard.value.value] = true
                }
            }
        }

        // The last player is the seat just before this player, as if this player led.
        lastPlayer = TPlayer.NoPosition.prevNoPosition(player, game.getGameType())
        var gotPlayer = false
        beforePlayers.clear()
        remainingPlayers.clear()
        // Because entamePlayer was reset to undefined above, this walk starts from the undefined
        // seat, so how beforePlayers and remainingPlayers split depends on how nextNoPosition
        // handles undefined.
        var testNoPosition = entamePlayer
        for (index in 0..round.getNumOfPlayers() - 1) {
            if (testNoPosition == player) {
                gotPlayer = true
            }
            else {
                if (gotPlayer) {
                    remainingPlayers.add(testNoPosition)
                }
                else {
                    beforePlayers.add(testNoPosition)
                }
            }
            testNoPosition = TPlayer.NoPosition.nextNoPosition(testNoPosition, game.getGameType())
        }

        // Assistance text is cleared so no message left from an earlier call is shown for this
        // choice.
        playCardParams.assistance = ""
        return playAttaqueChasseDuPetitCard(false, playCardParams)
    }

}
