package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGameEngine.TStrategy

class TWebSocketConnection {

    ///////////////////////////////////////////////////////////////// private data
    private var backEndGame: TGame? = null
    private var backEndStrategy: TStrategy? = null
    private var backEndGameId:String? = null
    private var backEndGameState:BackEndState? = null

    private fun backEndCallKingTimeOut(): String? {

        val currentRound = backEndGame!!.lastRound()!!

        // With no declarer yet there is no one to time out, so nothing is sent and the state stays
        // unchanged.
        if (currentRound.declarer == TPlayer.NoPosition.undefined) {
            return( null )
        }

        val p = backEndGame!!.playerAtNoPosition(currentRound.declarer)
        if (p != null) {
            // A call-king timeout drops the declarer from the game and answers with a disconnect
            // message carrying the time-out reason.
            p.connected = false
            backEndGameState = BackEndState.handleCallKing
            return(String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"reason\":\"%s\"}",
                "disconnect", backEndGameId, p.endpointId, TGameConsts.TextQuitReason.userTimeOutError.value))
        }
        else
        {
            return null
        }
    }

    private fun backEndShowDog(): String? {

        backEndGameState = BackEndState.waitShowDogReady
        return(String.format("{\"action\":\"%s\",\"gameId\":\"%s\"}",
            "showDog", backEndGameId))
    }

    private fun backEndHandleMakeAside(): String? {

        val currentRound = backEndGame!!.lastRound()!!

        if (currentRound.declarer == TPlayer.NoPosition.undefined) {
            return( null )
        }

        val p = backEndGame!!.playerAtNoPosition(currentRound.declarer)
        if (p == null) {
            return( null )
        }
        // is this a remote player
        var remoteDecl = false
        // Only a connected human seat that is not a waiting player gets to choose its own aside;
        // computer, disconnected or waiting declarers fall through and receive the strategy's
        // proposal as final.
        if ((p.type != TPlayer.PlayerType.computer) && p.connected && !p.waitingPlayer){

            remoteDecl = true
        }
        // temporarily swap in the back-end strategy to compute the aside and slam decision
        val currentStrategy = TStrategy.instance
        // The caller's strategy is restored right after the two calls; an exception from setAside
        // or declareSlam would leave backEndStrategy installed as TStrategy.instance.
        TStrategy.instance = backEndStrategy!!
        val setAside = TStrategy.instance.setAside(currentRound.declarer,false)
        val declareSlam = TStrategy.instance.declareSlam(currentRound.declarer)
        TStrategy.instance = currentStrategy
        if (remoteDecl) {

            backEndGameState = BackEndState.makeAsideWaitRemoteSelection
            var csvCardString = ""
            for( cardGroup in setAside.cardGroups ){
                for( card in cardGroup.cards ){
                    if( csvCardString.isNotEmpty() ){
                        csvCardString += " "
                    }
                    csvCardString += card.description()
                }
            }
            // The recommended aside is sent as space-separated card descriptions, e.g. three cards
            // give "a b c"; recoSlam is a bare JSON boolean, not a string.
            return(String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"recoAside\":\"%s\",\"recoSlam\":%s}",
                "asideReq", backEndGameId, p.endpointId, csvCardString, if(declareSlam) "true" else "false"))
        }
        // in case of allowed selection of an aside for a local declarer

        // set ais proposal
        currentRound.setAside(currentRound.declarer,setAside)
        // The strategy's aside and slam decision are applied to the round here, so
        // backEndInitTricks can read declaredSlam.
        currentRound.declaredSlam = declareSlam

        backEndGameState = BackEndState.waitMakeAsideResultsReady
        var csvCardString = ""
        for( cardGroup in setAside.cardGroups ){
            for( card in cardGroup.cards ){
                if( csvCardString.isNotEmpty() ){
                    csvCardString += " "
                }
                csvCardString += card.description()
            }
        }

        return(String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"aside\":\"%s\",\"declaredSlam\":%s}",
            "setAside", backEndGameId, p.endpointId, csvCardString, if(declareSlam) "true" else "false"))


    }

    private fun backEndSetAsideResults(): String? {

        // No message is sent at this step; the state only moves on to starting tricks.
        backEndGameState = BackEndState.initTricks
        return( null )
    }

    private fun backEndMakeAsideTimeOut(): String? {

        val currentRound = backEndGame!!.lastRound()!!

        if (currentRound.declarer == TPlayer.NoPosition.undefined) {
            return( null )
        }

        val p = backEndGame!!.playerAtNoPosition(currentRound.declarer)
        if (p == null) {
            return( null )
        }

        // A timed-out aside choice disconnects the declarer the same way a call-king timeout does.
        p.connected = false
        backEndGameState = BackEndState.handleCallKing
        return(String.format("{\"action\":\"%s\",\"gameId\":\"%s\",\"plyrId\":\"%s\",\"reason\":\"%s\"}",
            "disconnect", backEndGameId, p.endpointId, TGameConsts.TextQuitReason.userTimeOutError.value))

    }

    private fun backEndInitTricks(): String? {

        backEndGameState = BackEndState.handleTricks
        val currentRound = backEndGame!!.lastRound()
        backEndGame!!.currentPlayer =
            TPlayer.NoPosition.nextNoPosition(currentRound!!.dealer,backEndGame!!.gameType)

        // A declared slam overrides the usual opening seat: the declarer leads the first trick
        // instead of the player after the dealer.
        if (currentRound.declaredSlam){
            backEndGame!!.currentPlayer = currentRound.declarer
        }

        // The per-trick play count restarts from zero for the first trick.
        backEndGame!!.playerCounter = 0
        return(String.format("{\"action\":\"%s\",\"gameId\":\"%s\"}",
            "initTricks", backEndGameId))
    }
}
