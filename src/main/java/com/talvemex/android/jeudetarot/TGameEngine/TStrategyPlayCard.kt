package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound

import java.util.ArrayList

class TStrategyPlayCard {

    companion object {

        const val kBareme_chienFort: Int = 150

        /**
         * Each family goes strong, medium, weak with strictly decreasing values (210 > 140 > 0,
         * 130 > 70 > 0); keep that order when tuning.
         */
        const val kBaremePJ_jeuFort: Int  = 210
        const val kBaremePJ_jeuMoyen: Int = 140
        const val kBaremePJ_jeuFaible: Int = 0
        const val kBaremePJ_chienFort: Int  = 130
        const val kBaremePJ_chienMoyen: Int = 70
        const val kBaremePJ_chienFaible: Int = 0

    }

    /**
     * Both must be assigned before first use; reading either earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var game: TGame
    lateinit var round: TRound
    /**
     * Both strategies are built with every instance, whichever side ends up being used.
     */
    val strategyPlayCardAttack: TStrategyPlayCardAttack = TStrategyPlayCardAttack()
    val strategyPlayCardDefense: TStrategyPlayCardDefense = TStrategyPlayCardDefense()

    var pli = 0

    var playerIndex = 0

    var playerNo = TPlayer.NoPosition.undefined
    var player: TPlayer.NoPosition= TPlayer.NoPosition.undefined
    var allPlayers = ArrayList<TPlayer.NoPosition>()
    var remainingPlayers = ArrayList<TPlayer.NoPosition>()
    var entamePlayer = TPlayer.NoPosition.undefined
    var lastPlayer = TPlayer.NoPosition.undefined
    var winnerPlayer = TPlayer.NoPosition.undefined
    var entameCard = TCard(TCard.Value.undefined)
    var winnerCard = TCard(TCard.Value.undefined)
    var roiAppelePlayer = TPlayer.NoPosition.undefined
    var playerCards = ArrayList<TCard>()
    var playerRemainingCards = ArrayList<TCard>()
    var chienCards = ArrayList<TCard>()
    var asideCards = ArrayList<TCard>()
    /**
     * Starts empty, so any index read throws until a sized array replaces it.
     */
    var isCardPlayed = BooleanArray(0)
    var joueurDevantPreneur = TPlayer.NoPosition.undefined
    var joueurApresPreneur = TPlayer.NoPosition.undefined

}
