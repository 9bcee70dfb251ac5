package com.talvemex.android.jeudetarot.TGame

import java.util.ArrayList

class TStrategy private constructor() {

    lateinit var game: TGame
    lateinit var round: TRound

    private var saveFullContext: Boolean = false
    private var saveRound: Boolean = false
    private var saveRoundSeries: Boolean = false
    private var saveRoundSeriesDone: Boolean = false

    private var verbose_bidding: Boolean = false
    private var verbose_playcard: Boolean = false
    private var verbose_setaside: Boolean = false

    private var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined

    private var playerCards: ArrayList<TCard> = ArrayList()
    private var chienCards: ArrayList<TCard>  = ArrayList()
    private var asideCards: ArrayList<TCard> = ArrayList()

    private val strategyBid: TStrategyBid = TStrategyBid()
    private val strategyCallKing: TStrategyCallKing = TStrategyCallKing()
    private val strategySetAside: TStrategySetAside = TStrategySetAside()
    private val strategyDeclareHandful: TStrategyDeclareHandful = TStrategyDeclareHandful()
    private val strategyPlayCard: TStrategyPlayCard = TStrategyPlayCard()

    private var bDefenseCouleurPoseRoiAttaquantNonEntame: BooleanArray = BooleanArray(0)
    private var bDefenseCouleurPoseRoiDefenseurNonEntame: BooleanArray = BooleanArray(0)
    private var cPremiereRepriseDeMainCard: Array<TCard> = arrayOf()
    private var signalDefenseSurJeuAttaquantDescendant: BooleanArray = BooleanArray(0)
    private var signalDefenseSurJeuAttaquantDescendantPlayer: Array<TPlayer.NoPosition> = arrayOf()
    private var defenseCouleurDefausse: Array<TCard.Suit> = arrayOf()
    private var numOfTimesDefenseCoupePreneur: IntArray = IntArray(0)
    private var numOfTimesDefenseAtoutMaitre: IntArray = IntArray(0)
    private var refusCouleur: BooleanArray = BooleanArray(0)
    private var mainForteCouleur: TCard.Suit = TCard.Suit.undefined

    private var playCardPlayerData: ArrayList<TStrategyPlayCardPlayerData> = ArrayList()
    private var playCardPlayerSavedData: ArrayList<TStrategyPlayCardPlayerSavedData> = ArrayList()

    fun newGame(gme: TGame, svfullContext: Boolean)
    {
        game = gme
        saveFullContext = svfullContext

        // Remise à zéro des structures cartesiennes
        bDefenseCouleurPoseRoiAttaquantNonEntame = booleanArrayOf(false, false, false, false)
        bDefenseCouleurPoseRoiDefenseurNonEntame = booleanArrayOf(false, false, false, false)
        // Arrays sized by the number of players are indexed by player position, while the
        // four-entry arrays are always four long whatever the player count.
        cPremiereRepriseDeMainCard = Array(gme.getNumOfPlayers()) { TCard(TCard.Value.undefined) }

        signalDefenseSurJeuAttaquantDescendant = booleanArrayOf(false, false, false, false)
        signalDefenseSurJeuAttaquantDescendantPlayer = Array(4) { TPlayer.NoPosition.undefined }

        defenseCouleurDefausse = Array(gme.getNumOfPlayers()) { TCard.Suit.undefined }

        numOfTimesDefenseCoupePreneur = IntArray(gme.getNumOfPlayers())
        numOfTimesDefenseAtoutMaitre = IntArray(gme.getNumOfPlayers())

        refusCouleur = booleanArrayOf(false, false, false, false)

        mainForteCouleur = TCard.Suit.undefined

        // playCardPlayerData

        if (svfullContext)
        {
            playCardPlayerData.clear()
            for (i in 0..gme.getNumOfPlayers() - 1)
            {
                var pcData = TStrategyPlayCardPlayerData()
                pcData.newGame(gme)
                playCardPlayerData.add(pcData)
            }
        }

        // playCardPlayerSavedData

        playCardPlayerSavedData.clear()
        // Saved data is always created with one entry per player, whatever the full-context
        // setting.
        for (i in 0..gme.getNumOfPlayers() - 1)
        {
            var pcData = TStrategyPlayCardPlayerSavedData()
            pcData.newGame(gme)
            playCardPlayerSavedData.add(pcData)
        }
    }

    /**
     * Must be called after newGame, since it reads game for the player count and resets the lists
     * built there.
     */
    fun newRound(rnd: TRound)
    {
        round = rnd

        // Remise à zéro des structures cartesiennes
        bDefenseCouleurPoseRoiAttaquantNonEntame = booleanArrayOf(false, false, false, false)
        bDefenseCouleurPoseRoiDefenseurNonEntame = booleanArrayOf(false, false, false, false)
        cPremiereRepriseDeMainCard = Array(game.getNumOfPlayers()) { TCard(TCard.Value.undefined) }

        signalDefenseSurJeuAttaquantDescendant = booleanArrayOf(false, false, false, false)
        signalDefenseSurJeuAttaquantDescendantPlayer = Array(4) { TPlayer.NoPosition.undefined }

        defenseCouleurDefausse = Array(game.getNumOfPlayers()) { TCard.Suit.undefined }

        numOfTimesDefenseCoupePreneur = IntArray(game.getNumOfPlayers())
        numOfTimesDefenseAtoutMaitre = IntArray(game.getNumOfPlayers())

        refusCouleur = booleanArrayOf(false, false, false, false)

        mainForteCouleur = TCard.Suit.undefined

        // playCardPlayerData

        if (saveFullContext)
        {
            for (pcData in playCardPlayerData)
            {
                pcData.newRound(rnd)
            }
        }

        // playCardPlayerSavedData

        for (pcData in playCardPlayerSavedData)
        {
            pcData.newRound(rnd)
        }

        // Round-series saving flags restart with every round.
        saveRoundSeries = false
        saveRoundSeriesDone = false
    }

    // ***********
    // Mise en jeu
    // ***********

    fun bid(playerNo: TPlayer.NoPosition, withAside: Boolean): TBid
    {
        // On peut conserver le contexte des autres joueurs
        if (saveFullContext)
        {
            // With full context the existing per-player objects are kept but reset to the current
            // round, so the list must already hold one entry per player from newGame.
            for (pcData in playCardPlayerData)
            {
                pcData.newRound(round)
            }
        }
        else
        {
            // Without full context the per-player data is thrown away on every call. The new
            // objects only get newRound, not newGame, unlike the ones built in newGame.
            playCardPlayerData.clear()
            for (i in 0..game.getNumOfPlayers() - 1)
            {
                var pcData = TStrategyPlayCardPlayerData()
                pcData.newRound(round)
                playCardPlayerData.add(pcData)
            }
        }

        // commonInit is called only after the per-player data has been prepared for the round. Its
        // second argument says whether the aside is taken into account.
        commonInit(playerNo, withAside)
        return strategyBid.bid(playerNo, withAside, round, game)
    }

    fun declareSlam(playerNo: TPlayer.NoPosition): Boolean
    {
        // On peut conserver le contexte des autres joueurs
        if (saveFullContext)
        {
            for (pcData in playCardPlayerData)
            {
                pcData.newRound(round)
            }
        }
        else
        {
            playCardPlayerData.clear()
            for (i in 0..game.getNumOfPlayers() - 1)
            {
                var pcData = TStrategyPlayCardPlayerData()
                pcData.newRound(round)
                playCardPlayerData.add(pcData)
            }
        }

        commonInit(playerNo, false)
        return strategyBid.declareSlam(playerNo, round, game)
    }

    /**
     *  Evaluation de la force du chien
     */
    fun dogStrength(playerNo: TPlayer.NoPosition): Pair<Boolean, Boolean>
    {
        // On peut conserver le contexte des autres joueurs
        if (saveFullContext)
        {
            for (pcData in playCardPlayerData)
            {
                pcData.newRound(round)
            }
        }
        else
        {
            playCardPlayerData.clear()
            for (i in 0..game.getNumOfPlayers() - 1)
            {
                var pcData = TStrategyPlayCardPlayerData()
                pcData.newRound(round)
                playCardPlayerData.add(pcData)
            }
        }

        commonInit(playerNo, false)
        return strategyBid.dogStrength(playerNo, round, game)
    }

    /**
     * Returns the king chosen by the call-king strategy for this player.
     */
    fun callKing(playerNo: TPlayer.NoPosition): TCard
    {
        // On peut conserver le contexte des autres joueurs
        if (saveFullContext)
        {
            for (pcData in playCardPlayerData)
            {
                pcData.newRound(round)
            }
        }
        else
        {
            playCardPlayerData.clear()
            for (i in 0..game.getNumOfPlayers() - 1)
            {
                var pcData = TStrategyPlayCardPlayerData()
                pcData.newRound(round)
                playCardPlayerData.add(pcData)
            }
        }

        commonInit(playerNo, false)
        return strategyCallKing.callKing(playerNo, round, game)
    }

    // Cette methode propose l'ecart des cartes du chien
    fun setAside(playerNo: TPlayer.NoPosition, unfavorableAside: Boolean): TAside
    {
        // On peut conserver le contexte des autres joueurs
        if (saveFullContext)
        {
            for (pcData in playCardPlayerData)
            {
                pcData.newRound(round)
            }
        }
        else
        {
            playCardPlayerData.clear()
            for (i in 0..game.getNumOfPlayers() - 1)
            {
                var pcData = TStrategyPlayCardPlayerData()
                pcData.newRound(round)
                playCardPlayerData.add(pcData)
            }
        }

        commonInit(playerNo, false)
        return strategySetAside.setAside(playerNo, unfavorableAside, round, game)
    }

    // Cette methode propose une declaration
    // ou reagit sur celle d'un autre joueur
    fun declareHandful(playerNo: TPlayer.NoPosition, checkDeclaration: Boolean, checkChasserPetit: Boolean): THandful
    {
        // On peut conserver le contexte des autres joueurs
        if (saveFullContext)
        {
            // With full context kept, only the declarer's data is reset here, and only when the
            // asking player is the declarer; the other players' accumulated data is left as it is.
            // Without full context every player's data is rebuilt from scratch.
            if (playerNo === round.getDeclarer()) playCardPlayerData[playerNo.value].newRound(round)
        }
        else
        {
            playCardPlayerData.clear()
            for (i in 0..game.getNumOfPlayers() - 1)
            {
                var pcData = TStrategyPlayCardPlayerData()
                pcData.newRound(round)
                playCardPlayerData.add(pcData)
            }
        }

        commonInit(playerNo, true)
        // The bid is run again with the aside included before the handful is evaluated, so the bid
        // strategy's evaluation of this hand is recomputed first; the returned bid itself is
        // discarded.
        strategyBid.bid(playerNo, true, round, game)
        var eventDemandeChasserPetit: Boolean = false

        if (checkChasserPetit)
        {
            // Verification pour l'evenement "Demande de chasser le Petit"
            if (strategyPlayCard.chasserPetit(playerNo, round, game).value != TCard.Value.undefined)
            {
                eventDemandeChasserPetit = true
            }
        }

        return strategyDeclareHandful.declareHandful(playerNo, checkDeclaration, eventDemandeChasserPetit, round, game)
    }

    // Cette methode propose une carte a jouer
    fun playCard(playCardParams: TStrategyPlayCardParams): TCard
    {
        // On peut conserver le contexte des autres joueurs
        if (saveFullContext)
        {
            // When no trick has been played yet, the declarer's data is reset to the round. Once
            // the first trick is recorded, every player's data is kept so that what was observed
            // in earlier tricks carries over.
            if (round.getTricks().size == 0)
            {
                playCardPlayerData[round.getDeclarer().value].newRound(round)
            }
        }
        else
        {
            playCardPlayerData.clear()
            for (i in 0..game.getNumOfPlayers() - 1)
            {
                var pcData = TStrategyPlayCardPlayerData()
                pcData.newRound(round)
                playCardPlayerData.add(pcData)
            }
        }

        commonInit(playCardParams.getPlayerNo(), true)
        return strategyPlayCard.playCard(playCardParams)
    }

    /**
     * Single shared instance, created on first access. Every caller therefore shares the same
     * game, round and per-player state.
     */
    companion object {
        val instance: TStrategy by lazy {
            TStrategy()
        }
    }
}
