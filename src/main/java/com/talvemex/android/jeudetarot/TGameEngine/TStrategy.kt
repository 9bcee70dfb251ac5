/*
 * Prepares the shared data behind the computer players' tarot decisions and passes each request to
 * a dedicated strategy helper. Each public entry point first resets or rebuilds the per-player
 * records in playCardPlayerData, then runs commonInit, then delegates to one helper object.
 * commonInit copies the dog and the discard from the round and loads each player's hand in turn.
 * Any record not yet marked initDone is filled through initPlayerData and scored by
 * calcPJEvaluationsJeuChienCouleurs; the declarer's record is also scored by
 * calcOLEvaluationJeuApresEcart. The comparators read the record at the current player field, so
 * that field is moved before every sort and set back to the requesting player at the end. newGame
 * must run before newRound, and newRound before any entry point, because game and round are
 * lateinit and the per-round arrays are sized from game.numOfPlayers.
 */
package com.talvemex.android.jeudetarot.TGameEngine

import com.talvemex.android.jeudetarot.TGame.*
import java.util.ArrayList
import java.util.EnumSet
import com.talvemex.android.jeudetarot.TGame.TCard.Rank
import com.talvemex.android.jeudetarot.TGame.TCard.Suit
import com.talvemex.android.jeudetarot.TGame.TCard.TrumpRank

/**
 * Heuristic bidding/play evaluator for tarot hands. It keeps the cards set aside after the
 * declarer's discard and one data record per player, addressed by index.
 */
// Shared strategy state used by the computer players, reached through the singleton instance.
class TStrategy {

    /**
     * Set by newGame. Reading it earlier throws, because the property is lateinit, and newRound
     * and commonInit both read game.numOfPlayers.
     */
    lateinit var game: TGame
    /**
     * Set by newRound. commonInit reads round.chienCards and round.playerCards, so newRound has to
     * run before any entry point.
     */
    lateinit var round: TRound
    var assistanceOnly: Boolean = false
    var language: TLanguage = TLanguage.french

    enum class TLanguage { french, english }
    /**
     * Copied from the restore argument of newGame. When true, the records in playCardPlayerData
     * persist between calls and only selected ones are reset. When false, every entry point
     * replaces the whole list with new records.
     */
    var saveFullContext: Boolean = false
    var saveRound: Boolean = false
    /**
     * newRound clears this flag together with saveRoundSeriesDone.
     */
    var saveRoundSeries: Boolean = false
    var saveRoundSeriesDone: Boolean = false
    var verbose_bidding: Boolean = false
    var verbose_playcard: Boolean = false
    var verbose_setaside: Boolean = false

    /**
     * Position whose record the suit comparators read. commonInit moves it across every player
     * index while filling records, then leaves it on the player who made the request.
     */
    var player: TPlayer.NoPosition = TPlayer.NoPosition.undefined
    /**
     * Copy of one hand, sorted by card value. initPlayerData reads it as the hand of the position
     * held in player, so the two must be set together.
     */
    var playerCards: ArrayList<TCard> = ArrayList<TCard>()
    /**
     * Holds new TCard copies of round.chienCards, and asideCards of round.asideCards, made at each
     * commonInit. Changes to the round are therefore seen only at the next entry point call.
     */
    var chienCards: ArrayList<TCard> = ArrayList<TCard>()
    /**
     * Read by initPlayerData only for the declarer's own record and only for bids below
     * guardWithout. Read by calcOLEvaluationJeuApresEcart for the declarer.
     */
    var asideCards: ArrayList<TCard> = ArrayList<TCard>()
    /**
     * Helper objects that produce the actual answers. This class fills the shared records they
     * consume and forwards the request to them.
     */
    val strategyBid: TStrategyBid = TStrategyBid()
    val strategyCallKing: TStrategyCallKing = TStrategyCallKing()
    val strategySetAside: TStrategySetAside = TStrategySetAside()
    val strategyDeclareHandful: TStrategyDeclareHandful = TStrategyDeclareHandful()
    val strategyPlayCard: TStrategyPlayCard = TStrategyPlayCard()

    /**
     * Per-round arrays. This one and the other boolean arrays of four are built with four fixed
     * slots, while the card, suit and count arrays get game.numOfPlayers slots. newGame and
     * newRound both re-create all of them.
     */
    var bDefenseCouleurPoseRoiAttaquantNonEntame: BooleanArray = BooleanArray(0)
    var bDefenseCouleurPoseRoiDefenseurNonEntame: BooleanArray = BooleanArray(0)
    var cPremiereRepriseDeMainCard: Array<TCard> = arrayOf()
    var signalDefenseSurJeuAttaquantDescendant: BooleanArray = BooleanArray(0)
    var signalDefenseSurJeuAttaquantDescendantPlayer: Array<TPlayer.NoPosition> = arrayOf<TPlayer.NoPosition>()
    var defenseCouleurDefausse: Array<TCard.Suit> = arrayOf()
    var numOfTimesDefenseCoupePreneur: IntArray = IntArray(0)
    var numOfTimesDefenseAtoutMaitre: IntArray = IntArray(0)
    var refusCouleur: BooleanArray = BooleanArray(0)
    var mainForteCouleur: TCard.Suit = TCard.Suit.undefined
    /**
     * One record per player index, filled lazily by commonInit. commonInit, initPlayerData and the
     * comparators index it directly by player number, so it must hold at least game.numOfPlayers
     * entries before any entry point runs.
     */
    var playCardPlayerData: ArrayList<TStrategyPlayCardPlayerData> = ArrayList<TStrategyPlayCardPlayerData>()
    /**
     * Rebuilt with one record per player by each newGame, and reset by each newRound, whatever
     * saveFullContext is.
     */
    var playCardPlayerSavedData: ArrayList<TStrategyPlayCardPlayerSavedData> = ArrayList<TStrategyPlayCardPlayerSavedData>()

    /**
     * Starts a game. It stores the game, sets saveFullContext from restore and re-creates every
     * per-round array. playCardPlayerData is rebuilt here only when restore is true; otherwise the
     * list is left untouched, because with saveFullContext false every entry point rebuilds it
     * anyway.
     */
    fun newGame(gme: TGame, restore: Boolean)
    {
        game = gme
        saveFullContext = restore

        // Remise à zéro des structures cartesiennes
        bDefenseCouleurPoseRoiAttaquantNonEntame = booleanArrayOf(false, false, false, false)
        bDefenseCouleurPoseRoiDefenseurNonEntame = booleanArrayOf(false, false, false, false)
        // One card per player index, all built with the undefined value.
        cPremiereRepriseDeMainCard = Array(gme.numOfPlayers) { TCard(TCard.Value.undefined) }

        signalDefenseSurJeuAttaquantDescendant = booleanArrayOf(false, false, false, false)
        signalDefenseSurJeuAttaquantDescendantPlayer = Array(4) { TPlayer.NoPosition.undefined }

        defenseCouleurDefausse = Array(gme.numOfPlayers) { TCard.Suit.undefined }

        numOfTimesDefenseCoupePreneur = IntArray(gme.numOfPlayers)
        numOfTimesDefenseAtoutMaitre = IntArray(gme.numOfPlayers)

        refusCouleur = booleanArrayOf(false, false, false, false)

        mainForteCouleur = TCard.Suit.undefined

        // playCardPlayerData

        if (restore)
        {
            // Records created here get newGame and then, in newRound, newRound. The rebuilds
            // inside the entry points give new records only newRound.
            playCardPlayerData.clear()
            for (i in 0..gme.numOfPlayers - 1)
            {
                var pcData = TStrategyPlayCardPlayerData()
                pcData.newGame(gme)
                playCardPlayerData.add(pcData)
            }
        }

        // playCardPlayerSavedData

        playCardPlayerSavedData.clear()
        // Unlike playCardPlayerData, the saved records are replaced on every new game whether or
        // not restore is set.
        for (i in 0..gme.numOfPlayers - 1)
        {
            var pcData = TStrategyPlayCardPlayerSavedData()
            pcData.newGame(gme)
            playCardPlayerSavedData.add(pcData)
        }
    }

    /**
     * Starts a round. It stores the round and re-creates the per-round arrays from the game stored
     * by newGame. It then resets the per-player records and clears both round-series flags.
     */
    fun newRound(rnd: TRound)
    {
        round = rnd

        // Remise à zéro des structures cartesiennes
        bDefenseCouleurPoseRoiAttaquantNonEntame = booleanArrayOf(false, false, false, false)
        bDefenseCouleurPoseRoiDefenseurNonEntame = booleanArrayOf(false, false, false, false)
        cPremiereRepriseDeMainCard = Array(game.numOfPlayers) { TCard(TCard.Value.undefined) }

        signalDefenseSurJeuAttaquantDescendant = booleanArrayOf(false, false, false, false)
        signalDefenseSurJeuAttaquantDescendantPlayer = Array(4) { TPlayer.NoPosition.undefined }

        defenseCouleurDefausse = Array(game.numOfPlayers) { TCard.Suit.undefined }

        numOfTimesDefenseCoupePreneur = IntArray(game.numOfPlayers)
        numOfTimesDefenseAtoutMaitre = IntArray(game.numOfPlayers)

        refusCouleur = booleanArrayOf(false, false, false, false)

        mainForteCouleur = TCard.Suit.undefined

        // playCardPlayerData

        if (saveFullContext)
        {
            // With saveFullContext, the existing records are reset in place for the new round
            // rather than replaced, so the list built by newGame with restore is kept.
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

        saveRoundSeries = false
        saveRoundSeriesDone = false
    }

    // ***********
    // Mise en jeu
    // ***********

    fun bid(player: TPlayer.NoPosition, inRound: Boolean): TBid
    {
        // On peut conserver le contexte des autres joueurs
        if (saveFullContext)
        {
            // With saveFullContext, every existing record is reset through newRound. Otherwise one
            // new record per player is created and given only newRound, so commonInit then works
            // on new objects.
            for (pcData in playCardPlayerData)
            {
                pcData.newRound(round)
            }
        }
        else
        {
            // Without saveFullContext, all records are discarded on each call, so nothing gathered
            // by an earlier call survives into this decision.
            playCardPlayerData.clear()
            for (i in 0..game.numOfPlayers - 1)
            {
                var pcData = TStrategyPlayCardPlayerData()
                pcData.newRound(round)
                playCardPlayerData.add(pcData)
            }
        }

        // commonInit has to come after the list is rebuilt, since it indexes playCardPlayerData by
        // player number.
        commonInit(player, inRound)
        // inRound is forwarded unchanged. This method adds only the data preparation around
        // strategyBid.
        return strategyBid.bid(player, inRound, round, game)
    }

    /**
     * Follows the same reset and commonInit sequence as bid, with commonInit's flag false, then
     * asks strategyBid whether playerNo should announce a slam.
     */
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
            for (i in 0..game.numOfPlayers - 1)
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
            // Same record reset as in bid, so the dog evaluation sees records filled for the
            // current round.
            for (pcData in playCardPlayerData)
            {
                pcData.newRound(round)
            }
        }
        else
        {
            playCardPlayerData.clear()
            for (i in 0..game.numOfPlayers - 1)
            {
                var pcData = TStrategyPlayCardPlayerData()
                pcData.newRound(round)
                playCardPlayerData.add(pcData)
            }
        }

        commonInit(playerNo, false)
        // The pair of flags comes straight from strategyBid.dogStrength.
        return strategyBid.dogStrength(playerNo, round, game)
    }

    /**
     * Prepares the shared data the same way as bid, then lets strategyCallKing choose the king.
     * unfavorableKing is passed through untouched.
     */
    fun callKing(playerNo: TPlayer.NoPosition, unfavorableKing: Boolean): TCard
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
            for (i in 0..game.numOfPlayers - 1)
            {
                var pcData = TStrategyPlayCardPlayerData()
                pcData.newRound(round)
                playCardPlayerData.add(pcData)
            }
        }

        commonInit(playerNo, false)
        return strategyCallKing.callKing(playerNo, unfavorableKing, round, game)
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
            for (i in 0..game.numOfPlayers - 1)
            {
                var pcData = TStrategyPlayCardPlayerData()
                pcData.newRound(round)
                playCardPlayerData.add(pcData)
            }
        }

        commonInit(playerNo, false)
        // strategySetAside reads the records filled by commonInit. In those records, the chien
        // cards are already credited to the declarer when the bid is below guardWithout.
        return strategySetAside.setAside(playerNo, unfavorableAside, round, game)
    }

    // Cette methode propose une declaration
    // ou reagit sur celle d'un autre joueur
    fun declareHandful(playerNo: TPlayer.NoPosition, isPlayed: Boolean, inRound: Boolean): THandful?
    {
        // On peut conserver le contexte des autres joueurs
        if (saveFullContext)
        {
            // With saveFullContext, only the declarer's record is reset, and only when the asking
            // player is the declarer. Every other record keeps its state from earlier calls.
            if (playerNo === round.declarer) playCardPlayerData[playerNo.value].newRound(round)
        }
        else
        {
            playCardPlayerData.clear()
            for (i in 0..game.numOfPlayers - 1)
            {
                var pcData = TStrategyPlayCardPlayerData()
                pcData.newRound(round)
                playCardPlayerData.add(pcData)
            }
        }

        // commonInit gets true here, as in playCard, while the bid-time entry points pass inRound
        // or false.
        commonInit(playerNo, true)
        // The returned bid is not used. strategyBid.bid simply runs for playerNo before the
        // handful decision is taken.
        strategyBid.bid(playerNo, true, round, game)
        var eventDemandeChasserPetit: Boolean = false

        // chasserPetit is consulted only during play, and its answer is a card. Any value other
        // than undefined raises the flag passed to strategyDeclareHandful; outside play the flag
        // stays false.
        if (inRound)
        {
            // Verification pour l'evenement "Demande de chasser le Petit"
            if (strategyPlayCard.chasserPetit(playerNo, round, game).value != TCard.Value.undefined)
            {
                eventDemandeChasserPetit = true
            }
        }

        // isPlayed and the computed flag are forwarded together with the round and game.
        return strategyDeclareHandful.declareHandful(playerNo, isPlayed, eventDemandeChasserPetit, round, game)
    }

    // Cette methode propose une carte a jouer
    fun playCard(playCardParams: TStrategyPlayCardParams): TCard
    {
        // On peut conserver le contexte des autres joueurs
        if (saveFullContext)
        {
            // With saveFullContext, the declarer's record is reset only while no trick exists yet.
            // From the first trick on, records keep what earlier calls stored in them for the rest
            // of the round.
            if (round.tricks.size == 0)
            {
                playCardPlayerData[round.declarer.value].newRound(round)
            }
        }
        else
        {
            // Without saveFullContext, every card choice starts from new records that commonInit
            // fills again from the round's current hands, chien and discard.
            playCardPlayerData.clear()
            for (i in 0..game.numOfPlayers - 1)
            {
                var pcData = TStrategyPlayCardPlayerData()
                pcData.newRound(round)
                playCardPlayerData.add(pcData)
            }
        }

        // playCardParams.playerNo decides whose hand commonInit leaves in playerCards for
        // strategyPlayCard.
        commonInit(playCardParams.playerNo, true)
        return strategyPlayCard.playCard(playCardParams)
    }

    /**
     * Shared instance, taken from HOLDER when the companion is initialised. The property is a var,
     * so a caller can replace it.
     */
    companion object {
        var instance: TStrategy = HOLDER.INSTANCE
    }

    // remplit les données de stratégie d'un joueur à partir de sa main, du chien et de l'écart
    private fun initPlayerData(noIndex: Int) {
        // recherche des cartes du joueur dans sa main
        for (card in playerCards) {
            // Reads the hand of the position in player but writes into record noIndex; commonInit
            // keeps the two in step. playerHasCard is indexed first by the holder's position, then
            // by card value.
            playCardPlayerData[noIndex].playerHasCard[player.value][card.value.value] = true
        }
        // Known-card marking happens only when a declarer exists and the bid lies strictly between
        // pass and guardWithout. These are the same bids for which the chien evaluation below
        // counts the chien as seen.
        if (round.declarer != TPlayer.NoPosition.undefined) {
            if (round.declarerBid > TBid.pass && round.declarerBid < TBid.guardWithout) {
                // seul le preneur connait son écart
                if (player == round.declarer) {
                    // For the declarer's own record, every card of the declarer's
                    // playerInitialCards is marked as held by the declarer.
                    for (card in round.playerInitialCards[player.value].cards) {
                        playCardPlayerData[noIndex].playerHasCard[player.value][card.value.value] = true
                    }
                }
                // dans tous les cas le preneur connait son chien
                for (card in chienCards) {
                    // The chien cards are credited to the declarer in every player's record, not
                    // only in the declarer's.
                    playCardPlayerData[noIndex].playerHasCard[round.declarer.value][card.value.value] = true
                }
            }
        }
        // analyse des cartes de la main du joueur
        for (i: Int in 0 until playerCards.size) {
            // The loop is indexed because the trump branch below also reaches the previous card of
            // the sorted hand through i - 1.
            val card = playerCards[i]
            // Branches by exact card value. The three oudlers and the four honour ranks are listed
            // case by case, and every other trump and pip card falls through to else.
            when (card.value) {
                TCard.Value.trump21 -> {
                    // mise à jour des données d'atouts
                    playCardPlayerData[noIndex].hasCardInAtout[TCard.TrumpRank.trump21.value] = true
                    // The 21 counts as an oudler, a trump, a major trump and a middle trump. It
                    // also marks the player master in trump, both overall and outside the trick.
                    playCardPlayerData[noIndex].numOfOudlers++
                    playCardPlayerData[noIndex].numOfAtouts++
                    playCardPlayerData[noIndex].numOfAtoutsMajeurs++
                    playCardPlayerData[noIndex].numOfAtoutsMoyens++
                    playCardPlayerData[noIndex].isMaitreEnAtout = true
                    playCardPlayerData[noIndex].isMaitreEnAtoutHorsPli = true
                    playCardPlayerData[noIndex].has21 = true
                }
                TCard.Value.trump1 -> {
                    // mise à jour des données d'atouts
                    playCardPlayerData[noIndex].hasCardInAtout[TCard.TrumpRank.trump1.value] = true
                    // The Petit counts as an oudler and a trump but, unlike the 21, as neither a
                    // major nor a middle trump.
                    playCardPlayerData[noIndex].numOfOudlers++
                    playCardPlayerData[noIndex].numOfAtouts++
                    playCardPlayerData[noIndex].hasPetit = true
                }
                TCard.Value.excuse -> {
                    // mise à jour des données d'atouts
                    playCardPlayerData[noIndex].hasCardInAtout[TCard.TrumpRank.excuse.value] = true
                    // The excuse is counted among the trumps here. numOfAtoutsHorsExcuse takes it
                    // back out after the loop.
                    playCardPlayerData[noIndex].numOfOudlers++
                    playCardPlayerData[noIndex].numOfAtouts++
                    playCardPlayerData[noIndex].hasExcuse = true
                }
                // Kings raise the honour totals by their scorePoints and set the master flags for
                // their suit.
                TCard.Value.spadesKing,
                TCard.Value.heartsKing,
                TCard.Value.clubsKing,
                TCard.Value.diamondsKing -> {
                    // mise à jour des données de la couleur
                    playCardPlayerData[noIndex].numOfCardsInCouleur[card.suit.value]++
                    playCardPlayerData[noIndex].hasCardInCouleur[card.suit.value][card.rank.value] = true
                    // mise à jour des données de rois
                    playCardPlayerData[noIndex].numOfRois++
                    // mise à jour des données honneurs
                    playCardPlayerData[noIndex].numOfHonneursPoints += card.scorePoints
                    playCardPlayerData[noIndex].numOfHonneursPointsInCouleur[card.suit.value] += card.scorePoints
                    // détection des maitres
                    playCardPlayerData[noIndex].isMaitreDansLaCouleur[card.suit.value] = true
                    playCardPlayerData[noIndex].isMaitreDansLaCouleurHorsPli[card.suit.value] = true
                }
                TCard.Value.spadesQueen,
                TCard.Value.heartsQueen,
                TCard.Value.clubsQueen,
                TCard.Value.diamondsQueen -> {
                    // mise à jour des données de la couleur
                    playCardPlayerData[noIndex].numOfCardsInCouleur[card.suit.value]++
                    playCardPlayerData[noIndex].hasCardInCouleur[card.suit.value][card.rank.value] = true
                    // mise à jour des données de dames
                    playCardPlayerData[noIndex].numOfDames++
                    // mise à jour des données honneurs
                    playCardPlayerData[noIndex].numOfHonneursPoints += card.scorePoints
                    playCardPlayerData[noIndex].numOfHonneursPointsInCouleur[card.suit.value] += card.scorePoints
                }
                TCard.Value.spadesCavalier,
                TCard.Value.heartsCavalier,
                TCard.Value.clubsCavalier,
                TCard.Value.diamondsCavalier -> {
                    // mise à jour des données de la couleur
                    playCardPlayerData[noIndex].numOfCardsInCouleur[card.suit.value]++
                    playCardPlayerData[noIndex].hasCardInCouleur[card.suit.value][card.rank.value] = true
                    // mise à jour des données de cavaliers
                    playCardPlayerData[noIndex].numOfCavaliers++
                    // mise à jour des données honneurs
                    playCardPlayerData[noIndex].numOfHonneursPoints += card.scorePoints
                    playCardPlayerData[noIndex].numOfHonneursPointsInCouleur[card.suit.value] += card.scorePoints
                }
                TCard.Value.spadesJack,
                TCard.Value.heartsJack,
                TCard.Value.clubsJack,
                TCard.Value.diamondsJack -> {
                    // mise à jour des données de la couleur
                    playCardPlayerData[noIndex].numOfCardsInCouleur[card.suit.value]++
                    playCardPlayerData[noIndex].hasCardInCouleur[card.suit.value][card.rank.value] = true
                    // mise à jour des données honneurs
                    playCardPlayerData[noIndex].numOfHonneursPoints += card.scorePoints
                    playCardPlayerData[noIndex].numOfHonneursPointsInCouleur[card.suit.value] += card.scorePoints
                }
                else -> {
                    // Remaining trumps: 17 to 20 count as both major and middle, 10 to 16 as
                    // middle only, and lower ones only in numOfAtouts. Example: holding the 20, 12
                    // and 5 of trump adds 3 trumps, 1 major and 2 middle.
                    if (card.isTrump) {
                        // mise à jour des données d'atouts
                        playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value] = true
                        playCardPlayerData[noIndex].numOfAtouts++
                        if ((card.trumpRank >= TCard.TrumpRank.trump17)) {
                            playCardPlayerData[noIndex].numOfAtoutsMajeurs++
                            playCardPlayerData[noIndex].numOfAtoutsMoyens++
                        } else {
                            if ((card.trumpRank >= TCard.TrumpRank.trump10)) {
                                playCardPlayerData[noIndex].numOfAtoutsMoyens++
                            }
                        }
                        if ((card.trumpRank >= TCard.TrumpRank.trump16) && (i > 0)) {
                            playerCards[i - 1].trumpRankAdvanced(-1)
                        }
                    } else {
                        // mise à jour des données de la couleur
                        playCardPlayerData[noIndex].numOfCardsInCouleur[card.suit.value]++
                        playCardPlayerData[noIndex].hasCardInCouleur[card.suit.value][card.rank.value] = true
                    }
                }
            }
        }
        // Example: 8 trumps including the excuse give 7 here. Without the excuse, both counts stay
        // at 8.
        playCardPlayerData[noIndex].numOfAtoutsHorsExcuse = playCardPlayerData[noIndex].numOfAtouts
        if (playCardPlayerData[noIndex].hasExcuse) {
            playCardPlayerData[noIndex].numOfAtoutsHorsExcuse = playCardPlayerData[noIndex].numOfAtouts - 1
        }
        // on récupère les informations sur les cartes du chien (non atout)
        for (card in chienCards) {
            // Chien cards are tallied in every record, whichever player it belongs to. Trumps,
            // including the excuse, go to isAtoutCardInChien by trumpRank; other cards go to the
            // per-suit chien tables.
            if (!card.isTrump) {
                playCardPlayerData[noIndex].isCardInChien[card.suit.value][card.rank.value] = true
                playCardPlayerData[noIndex].numOfChienCardsInCouleur[card.suit.value]++
                if ((playCardPlayerData[noIndex].chienCouleurLongue == TCard.Suit.undefined) ||
                    (playCardPlayerData[noIndex].numOfChienCardsInCouleur[card.suit.value] > playCardPlayerData[noIndex].numOfChienCardsInCouleur[playCardPlayerData[noIndex].chienCouleurLongue.value])
                ) {
                    // chienCouleurLongue moves only on a strictly larger count, so on a tie the
                    // suit reached first keeps it. Example: a chien with hearts, spades, spades,
                    // hearts goes hearts, then spades at two, and stays spades when hearts reaches
                    // two.
                    playCardPlayerData[noIndex].chienCouleurLongue = card.suit
                }
            } else {
                // comptage des atouts du chien
                playCardPlayerData[noIndex].isAtoutCardInChien[card.trumpRank.value] = true
                playCardPlayerData[noIndex].numOfChienAtoutCards++
            }
        }
        // The discard is recorded only in the declarer's own record and only for bids below
        // guardWithout. The discard counts of other records are not updated here.
        if ((round.declarerBid < TBid.guardWithout) && (player == round.declarer)) {
            // on récupère les informations sur les cartes de l'écart (non atout)
            for (card in asideCards) {
                if (!card.isTrump) {
                    playCardPlayerData[noIndex].isCardInEcart[card.suit.value][card.rank.value] = true
                    playCardPlayerData[noIndex].numOfEcartCardsInCouleur[card.suit.value]++
                }
            }
        }
        // A suit with no card in hand adds one coupe, and a one-card suit adds one singleton.
        for (suit in TCard.Suit.allColorValues()) {
            if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] == 0) {
                playCardPlayerData[noIndex].numOfCoupes++
            } else {
                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] == 1) {
                    playCardPlayerData[noIndex].numOfSingletons++
                }
            }
            // Length including the discard. Example: 3 hearts held plus 2 hearts discarded give 5.
            playCardPlayerData[noIndex].numOfCardsInCouleurAvecEcart[suit.value] =
                playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] +
                playCardPlayerData[noIndex].numOfEcartCardsInCouleur[suit.value]

        }
        // The three order arrays start in suit order, so each suit appears exactly once before
        // sorting.
        for (suit in TCard.Suit.allColorValues()) {
            playCardPlayerData[noIndex].couleursTrieesParLongueur[suit.value] = suit
            playCardPlayerData[noIndex].couleursAvecEcartTrieesParLongueur[suit.value] = suit
            playCardPlayerData[noIndex].couleursChienTrieesParLongueur[suit.value] = suit
            // wEvaluationCouleur is scored here with one weight table.
            // calcPJEvaluationsJeuChienCouleurs later overwrites it with another, so these values
            // only break ties in the three sorts below.
            playCardPlayerData[noIndex].wEvaluationCouleur[suit.value] = 0
            // Example: a suit holding the king, queen and ten scores 30 + 25 + 5 = 60.
            val honorsSet = EnumSet.noneOf(TCard.Rank::class.java)
            for (rank in TCard.Rank.allDescendingValues()) {
                if (rank >= TCard.Rank.two) {
                    honorsSet.add(rank)
                } else {
                    break
                }
            }
            for (rank in honorsSet.reversed()) {
                if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][rank.value]) {
                    when (rank) {
                        TCard.Rank.one -> playCardPlayerData[noIndex].wEvaluationCouleur[suit.value] += 40
                        TCard.Rank.king -> playCardPlayerData[noIndex].wEvaluationCouleur[suit.value] += 30
                        TCard.Rank.queen -> playCardPlayerData[noIndex].wEvaluationCouleur[suit.value] += 25
                        TCard.Rank.cavalier -> playCardPlayerData[noIndex].wEvaluationCouleur[suit.value] += 15
                        TCard.Rank.jack -> playCardPlayerData[noIndex].wEvaluationCouleur[suit.value] += 10
                        TCard.Rank.ten, TCard.Rank.nine -> playCardPlayerData[noIndex].wEvaluationCouleur[suit.value] += 5
                        else -> {}
                    }
                }
            }
        }
        // tri des couleurs
        playCardPlayerData[noIndex].couleursTrieesParLongueur.sortWith(sorterForSuitByNumOfCards())
        // Each comparator sorts in ascending order, so the suit with the highest count ends in the
        // last slot. The comparators read the record at player rather than noIndex, which
        // commonInit has aligned.
        playCardPlayerData[noIndex].couleursAvecEcartTrieesParLongueur.sortWith(sorterForSuitByNumOfCardsWithAside())
        playCardPlayerData[noIndex].couleursChienTrieesParLongueur.sortWith(sorterForSuitByNumOfCardsInChien())
        // rechercher des reprises de main potentielles (suite de cartes en main)
        var sequenceSuit = TCard.Suit.undefined
        // Sequence scan over the sorted hand. Per suit, it counts runs of adjacent ranks of length
        // 2 or more and keeps the longest run with its starting rank.
        var sequenceRank = TCard.Rank.undefined
        var sequenceLength =0
        for (card in playerCards) {
            if (!card.isTrump) {
                // reinitialisation du compteur de la suite si on change de couleur
                if ((sequenceSuit == TCard.Suit.undefined) || (sequenceSuit != card.suit)) {
                    // A change of suit closes any pending run of 2 or more before the new suit's
                    // first card opens its own run.
                    if ((sequenceSuit != TCard.Suit.undefined) && (sequenceLength>1)) {
                        playCardPlayerData[noIndex].numOfSequencesInCouleur[sequenceSuit.value]++
                        if (sequenceLength > playCardPlayerData[noIndex].sequenceMaxInCouleur[sequenceSuit.value]) {
                            playCardPlayerData[noIndex].sequenceMaxInCouleur[sequenceSuit.value] = sequenceLength
                            playCardPlayerData[noIndex].sequenceMaxRangInCouleur[sequenceSuit.value] = sequenceRank
                        }
                    }
                    sequenceSuit=card.suit
                    sequenceLength=0
                }
                // Length 0 means no run is open, either right after a suit change or after a run
                // was closed below.
                if (sequenceLength==0) {
                    sequenceRank=card.rank
                    sequenceLength=1
                }
                when (card.rank) {
                    // Kings neither extend nor close the current run; they only add to the regain
                    // counts.
                    TCard.Rank.king -> {
                        //les rois sont forcément repris
                        playCardPlayerData[noIndex].numOfReprisesDeMainInCouleur[card.suit.value]++
                        playCardPlayerData[noIndex].numOfReprisesDeMainInCouleurs++
                        playCardPlayerData[noIndex].isRepriseDeMain[card.suit.value][card.rank.value] = true
                    }
                    else -> {
                        // rankAdvanced(1) is the next rank up. Holding it extends the run that
                        // this card belongs to.
                        if (playCardPlayerData[noIndex].hasCardInCouleur[card.suit.value][card.rankAdvanced(1).value]) {
                            //suite en cours
                            sequenceLength++
                        } else {
                            // Example: holding the 7, 8 and 9 of a suit but not the 10. The 7
                            // opens the run and both the 7 and the 8 find the next rank held. At
                            // the 9 the run of 3 is closed, with starting rank 7.
                            if (sequenceLength>1) {
                                //une suite de longueur supérieure ou égale à 2 vient de se terminer
                                playCardPlayerData[noIndex].numOfSequencesInCouleur[sequenceSuit.value]++
                                if (sequenceLength > playCardPlayerData[noIndex].sequenceMaxInCouleur[sequenceSuit.value]) {
                                    playCardPlayerData[noIndex].sequenceMaxInCouleur[sequenceSuit.value] = sequenceLength
                                    playCardPlayerData[noIndex].sequenceMaxRangInCouleur[sequenceSuit.value] = sequenceRank
                                }
                                sequenceLength = 0
                            } else {
                                sequenceRank = card.rank
                            }
                        }
                        // The set holds the ranks from the queen down to this card. The king is
                        // tested separately once the card's own rank is reached.
                        val repriseSet = EnumSet.noneOf(TCard.Rank::class.java)
                        for (testedRank in TCard.Rank.allDescendingValues()) {
                            if (testedRank <= TCard.Rank.queen) {
                                if (testedRank >= card.rank) {
                                    repriseSet.add(testedRank)
                                } else {
                                    break
                                }
                            }
                        }
                        // Walking the set, any missing rank other than the card's own ends the
                        // check. So a card counts as a regain only if every rank between it and
                        // the queen is held, and then either the king is in hand or the suit has
                        // at least two more cards than the regains already counted there.
                        for (testedRank in repriseSet.reversed()) {
                            if (testedRank == card.rank) {
                                if (playCardPlayerData[noIndex].hasCardInCouleur[card.suit.value][TCard.Rank.king.value]) {
                                    playCardPlayerData[noIndex].numOfReprisesDeMainInCouleur[card.suit.value]++
                                    playCardPlayerData[noIndex].numOfReprisesDeMainInCouleurs++
                                    playCardPlayerData[noIndex].isRepriseDeMain[card.suit.value][card.rank.value] = true
                                } else {
                                    // Example: a queen with one lower card and no king gives 2 ≥ 0
                                    // + 2, so the queen counts. A bare queen gives 1 ≥ 2 and does
                                    // not.
                                    if (playCardPlayerData[noIndex].numOfCardsInCouleur[card.suit.value] >=
                                        (playCardPlayerData[noIndex].numOfReprisesDeMainInCouleur[card.suit.value] + 2)) {
                                        playCardPlayerData[noIndex].numOfReprisesDeMainInCouleur[card.suit.value]++
                                        playCardPlayerData[noIndex].numOfReprisesDeMainInCouleurs++
                                        playCardPlayerData[noIndex].isRepriseDeMain[card.suit.value][card.rank.value] = true
                                    }
                                }
                            } else {
                                if (!playCardPlayerData[noIndex].hasCardInCouleur[card.suit.value][testedRank.value]) {
                                    break
                                }
                            }
                        }
                    }
                }
            } else {
                // on exclut l'excuse qui n'est pas une carte de reprise
                if (card.value != TCard.Value.excuse) {
                    // on recherche toutes les cartes immédiatement supérieures aux atouts en main
                    val trumpRankSet = EnumSet.noneOf(TCard.TrumpRank::class.java)
                    // For each trump except the excuse, the set holds every trump from the 21 down
                    // to that trump.
                    for (testedTrumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
                        if (testedTrumpRank >= card.trumpRank) {
                            trumpRankSet.add(testedTrumpRank)
                        } else {
                            break
                        }
                    }
                    // on parcourt les atouts à partir du plus haut tant qu'ils sont dans la main du joueur
                    for (testedTrumpRank in trumpRankSet.reversed()) {
                        // Example: holding the 21, 20 and 19 adds three trump regains, one per
                        // card. A 20 without the 21 adds none, because the walk stops at the
                        // missing 21.
                        val testedCard = TCard(testedTrumpRank)
                        if (!playCardPlayerData[noIndex].hasCardInAtout[testedTrumpRank.value]) {
                            // un atout supérieur manque : la carte d'origine n'est pas une reprise
                            break
                        }
                        // tous les atouts supérieurs sont en main : la carte d'origine constitue une reprise
                        if (testedCard.value == card.value) {
                            playCardPlayerData[noIndex].numOfReprisesDeMainInAtout++
                        }
                    }
                }
            }
        }
        // couleurLongue is chosen as follows. The first suit is provisional. A later suit replaces
        // it if it has more cards counting the discard, then more cards in hand, then by one of
        // the tie rules below.
        playCardPlayerData[noIndex].couleurLongue = TCard.Suit.undefined
        val playerSuitSet = TCard.Suit.allColorValues()
        var tmpMaxNumOfCardsInSuitWithAside = 0
        var tmpNumOfCardsInSuit = 0
        for (suit in playerSuitSet) {
            if (playCardPlayerData[noIndex].couleurLongue == TCard.Suit.undefined) {
                tmpMaxNumOfCardsInSuitWithAside = playCardPlayerData[noIndex].numOfCardsInCouleurAvecEcart[suit.value]
                tmpNumOfCardsInSuit = playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value]
                playCardPlayerData[noIndex].couleurLongue = suit
                continue
            }
            // la couleur ayant le plus grand nombre de cartes avec l'écart est la plus longue
            if (playCardPlayerData[noIndex].numOfCardsInCouleurAvecEcart[suit.value] < tmpMaxNumOfCardsInSuitWithAside) {
                continue
            }
            if (playCardPlayerData[noIndex].numOfCardsInCouleurAvecEcart[suit.value] == tmpMaxNumOfCardsInSuitWithAside) {
                // à égalité on prend celle avec le plus grand nombre de cartes sans l'écart
                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] < tmpNumOfCardsInSuit) {
                    continue
                }
                if ((playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] == tmpNumOfCardsInSuit)) {
                    // Tie rule 1, used with no chien trump and at most 7 trumps besides the
                    // excuse: the suit with strictly fewer honour points wins. Otherwise, tie rule
                    // 2 applies when the current choice holds a run of 3 or more starting at ten
                    // or above: more runs wins, then a longer run, then a higher starting rank.
                    if (playCardPlayerData[noIndex].numOfChienAtoutCards == 0 && playCardPlayerData[noIndex].numOfAtoutsHorsExcuse <= 7) {
                        // pas d'atout au chien et au plus 7 atouts en main : on prend la couleur avec le moins de points d'honneurs
                        if (playCardPlayerData[noIndex].numOfHonneursPointsInCouleur[suit.value] >= playCardPlayerData[noIndex].numOfHonneursPointsInCouleur[playCardPlayerData[noIndex].couleurLongue.value]) {
                            continue
                        }
                    } else if ((playCardPlayerData[noIndex].numOfSequencesInCouleur[playCardPlayerData[noIndex].couleurLongue.value] != 0)
                        && (playCardPlayerData[noIndex].sequenceMaxInCouleur[playCardPlayerData[noIndex].couleurLongue.value] >= 3)
                        && (playCardPlayerData[noIndex].sequenceMaxRangInCouleur[playCardPlayerData[noIndex].couleurLongue.value] >= TCard.Rank.ten)
                    ) {
                        // le joueur a une suite d'au moins 3 cartes à partir du dix dans la couleur longue pré-définie
                        if (playCardPlayerData[noIndex].numOfSequencesInCouleur[suit.value] < playCardPlayerData[noIndex].numOfSequencesInCouleur[playCardPlayerData[noIndex].couleurLongue.value]) {
                            continue
                        }
                        if (playCardPlayerData[noIndex].numOfSequencesInCouleur[suit.value] == playCardPlayerData[noIndex].numOfSequencesInCouleur[playCardPlayerData[noIndex].couleurLongue.value]) {
                            if (playCardPlayerData[noIndex].sequenceMaxInCouleur[suit.value] < playCardPlayerData[noIndex].sequenceMaxInCouleur[playCardPlayerData[noIndex].couleurLongue.value]) {
                                continue
                            }
                            if (playCardPlayerData[noIndex].sequenceMaxInCouleur[suit.value] == playCardPlayerData[noIndex].sequenceMaxInCouleur[playCardPlayerData[noIndex].couleurLongue.value]) {
                                if (playCardPlayerData[noIndex].sequenceMaxRangInCouleur[suit.value] <= playCardPlayerData[noIndex].sequenceMaxRangInCouleur[playCardPlayerData[noIndex].couleurLongue.value]) {
                                    continue
                                }
                            }
                        }
                    } else {
                        // Tie rule 3, used when neither of the first two applies: more regains
                        // wins, then strictly fewer chien cards.
                        if (playCardPlayerData[noIndex].numOfReprisesDeMainInCouleur[suit.value] < playCardPlayerData[noIndex].numOfReprisesDeMainInCouleur[playCardPlayerData[noIndex].couleurLongue.value]) {
                            continue
                        }
                        if (playCardPlayerData[noIndex].numOfReprisesDeMainInCouleur[suit.value] == playCardPlayerData[noIndex].numOfReprisesDeMainInCouleur[playCardPlayerData[noIndex].couleurLongue.value]) {
                            if (playCardPlayerData[noIndex].numOfChienCardsInCouleur[suit.value] >=
                                playCardPlayerData[noIndex].numOfChienCardsInCouleur[playCardPlayerData[noIndex].couleurLongue.value]) {
                                continue
                            }
                        }
                    }
                }
            }
            // Example: spades with 4 in hand plus 1 discarded against hearts with 5 in hand. Both
            // total 5 with the discard, so hearts, with more in hand, is chosen whichever suit
            // comes first, without reaching the tie rules.
            tmpMaxNumOfCardsInSuitWithAside=playCardPlayerData[noIndex].numOfCardsInCouleurAvecEcart[suit.value]
            tmpNumOfCardsInSuit=playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value]
            playCardPlayerData[noIndex].couleurLongue=suit
        }
        // nombre d'atouts maîtres consécutifs à partir du 21
        playCardPlayerData[noIndex].numOfSuiteInitialeAtoutsMaitres = 0
        // Counts held trumps from the 21 down and stops at the first one missing. Example: the 21,
        // 20 and 18 give 2, and a hand without the 21 gives 0.
        for (testedTrumpRank in TCard.TrumpRank.allDescendingValuesNoExcuse()) {
            val testedCard = TCard(testedTrumpRank)
            if (playCardPlayerData[noIndex].hasCardInAtout[testedCard.trumpRank.value]) {
                playCardPlayerData[noIndex].numOfSuiteInitialeAtoutsMaitres++
            } else {
                break
            }
        }
        // calcul du nombre de cartes non jouées (dehors) de chaque couleur
        for (suit in TCard.Suit.allColorValues()) {
            // Cards of the suit still outside this hand: the record's not-played count minus this
            // player's cards of the suit not yet in tricks. The player's cards are counted from
            // round.playerCards for the position in player.
            playCardPlayerData[noIndex].numOfCardsInCouleurDehors[suit.value] =
                playCardPlayerData[noIndex].numOfNotPlayedCardsInCouleur[suit.value] - numOfPlayerCardsInCouleurGlobal(player,suit)
        }
        // Trumps outside this hand: the not-played trump count minus this hand's trumps that are
        // neither the excuse nor already in a trick.
        playCardPlayerData[noIndex].numOfAtoutsCardsDehors =
            playCardPlayerData[noIndex].numOfNotPlayedAtoutsCards - numOfPlayerAtoutCards()
    }

    /**
     * Scratch record pairing a suit with its strength, sorted by calcPJEvaluationsJeuChienCouleurs
     * into wCouleursTrieesParC.
     */
    class TCouleurCTriee {
        var wEvaluation = 0
        var wCouleur: TCard.Suit = TCard.Suit.undefined
    }

    /**
     * Scratch record pairing a suit with its length and strength, sorted into
     * wCouleursTrieesParLC.
     */
    class TCouleurLCTriee {
        var wEvaluation = 0
        var wNumOfCards = 0
        var wCouleur: TCard.Suit = TCard.Suit.undefined
    }

    /**
     * Scores the hand into nEvaluationJeu and orders the suits three ways. It reads the counts and
     * flags that initPlayerData fills, so it must run after it for the same record. The chien
     * score is computed first.
     */
    private fun calcPJEvaluationsJeuChienCouleurs(noIndex: Int) {
        // Calcul des évaluations de la couleur de jeu
        calcPJEvaluationsChienCouleurs(noIndex)
        playCardPlayerData[noIndex].nEvaluationJeu = 0

        // ajout des points de jeu
        for (rank in TCard.TrumpRank.allDescendingValues()) {
            // Example: the 21, excuse, 18 and 12 of trump with the king of hearts give 70 + 20 +
            // 30 + 20 + 50 = 190 before the bonuses below.
            if (playCardPlayerData[noIndex].hasCardInAtout[rank.value]) {
                when (rank) {
                    TCard.TrumpRank.trump21 -> playCardPlayerData[noIndex].nEvaluationJeu += 70 // Le 21
                    TCard.TrumpRank.trump1 -> playCardPlayerData[noIndex].nEvaluationJeu += 40  // Le 1
                    TCard.TrumpRank.excuse -> playCardPlayerData[noIndex].nEvaluationJeu += 20  // L'excuse
                    else -> {
                        if (rank > TCard.TrumpRank.trump14)
                            playCardPlayerData[noIndex].nEvaluationJeu += 30  // Atout du 15 au 20
                        else
                            playCardPlayerData[noIndex].nEvaluationJeu += 20  // Atout du 2 au 14
                    }
                }
            }
        }
        for (color in TCard.Suit.allColorValues()) {
            for (rank in TCard.Rank.allDescendingValues()) {
                if (playCardPlayerData[noIndex].hasCardInCouleur[color.value][rank.value]) {
                    when (rank) {
                        TCard.Rank.king -> playCardPlayerData[noIndex].nEvaluationJeu += 50    // Le roi
                        TCard.Rank.queen -> playCardPlayerData[noIndex].nEvaluationJeu += 30    // La dame
                        TCard.Rank.cavalier -> playCardPlayerData[noIndex].nEvaluationJeu += 10
                        TCard.Rank.jack -> playCardPlayerData[noIndex].nEvaluationJeu += 10
                        else -> {}
                    }
                }
            }
        }

        // Ajout des points de l'atout maître en fonction du nb d'Atout
        if (playCardPlayerData[noIndex].numOfAtouts >= 6)
            // numOfAtouts includes the excuse, so 5 trumps plus the excuse already earn this 40.
            playCardPlayerData[noIndex].nEvaluationJeu += 40
        // Per suit, 5 or more cards with the king or queen add 20. Separately, 4 or more cards
        // with the king and queen, or else with the queen and cavalier, add 10. Example: five
        // hearts with king and queen add 30.
        for (color in TCard.Suit.allColorValues()) {
            // ajout des points de la dulle
            if (playCardPlayerData[noIndex].numOfCardsInCouleur[color.value] >= 5)
            {
                if ((playCardPlayerData[noIndex].hasCardInCouleur[color.value][TCard.Rank.king.value]
                     || (playCardPlayerData[noIndex].hasCardInCouleur[color.value][TCard.Rank.queen.value])))
                    playCardPlayerData[noIndex].nEvaluationJeu += 20
            }
            if (playCardPlayerData[noIndex].numOfCardsInCouleur[color.value] >= 4
                && (playCardPlayerData[noIndex].hasCardInCouleur[color.value][TCard.Rank.king.value]
                    && playCardPlayerData[noIndex].hasCardInCouleur[color.value][TCard.Rank.queen.value]))
                playCardPlayerData[noIndex].nEvaluationJeu += 10
            else if (playCardPlayerData[noIndex].numOfCardsInCouleur[color.value] >= 4
                && (playCardPlayerData[noIndex].hasCardInCouleur[color.value][TCard.Rank.queen.value]
                    && playCardPlayerData[noIndex].hasCardInCouleur[color.value][TCard.Rank.cavalier.value]))
                playCardPlayerData[noIndex].nEvaluationJeu += 10
        }
        // ajout des points des atouts dans la même main
        if (playCardPlayerData[noIndex].hasCardInAtout[TCard.TrumpRank.trump20.value]
            && playCardPlayerData[noIndex].hasCardInAtout[TCard.TrumpRank.trump19.value])
            // The three pair tests are chained with else, so holding the 20, 19 and 18 together
            // still adds only 20.
            playCardPlayerData[noIndex].nEvaluationJeu += 20
        else if (playCardPlayerData[noIndex].hasCardInAtout[TCard.TrumpRank.trump20.value]
            && playCardPlayerData[noIndex].hasCardInAtout[TCard.TrumpRank.trump18.value])
            playCardPlayerData[noIndex].nEvaluationJeu += 20
        else if (playCardPlayerData[noIndex].hasCardInAtout[TCard.TrumpRank.trump19.value]
            && playCardPlayerData[noIndex].hasCardInAtout[TCard.TrumpRank.trump18.value])
            playCardPlayerData[noIndex].nEvaluationJeu += 20

        // calcul du nb de points de la force de chaque couleur
        for (color in TCard.Suit.allColorValues()) {
            // This strength table replaces the one set in initPlayerData, and from here on readers
            // see these values. Example: the king, cavalier and eight of a suit score 40 + 25 + 5
            // = 70.
            playCardPlayerData[noIndex].wEvaluationCouleur[color.value] = 0
            for (rank in TCard.Rank.allDescendingValues()) {
                if (playCardPlayerData[noIndex].hasCardInCouleur[color.value][rank.value]) {
                    when (rank) {
                        TCard.Rank.king -> playCardPlayerData[noIndex].wEvaluationCouleur[color.value] += 40
                        TCard.Rank.queen ->
                            playCardPlayerData[noIndex].wEvaluationCouleur[color.value] += 30
                        TCard.Rank.cavalier ->
                            playCardPlayerData[noIndex].wEvaluationCouleur[color.value] += 25
                        TCard.Rank.jack ->
                            playCardPlayerData[noIndex].wEvaluationCouleur[color.value] += 15
                        TCard.Rank.ten ->
                            playCardPlayerData[noIndex].wEvaluationCouleur[color.value] += 10
                        TCard.Rank.nine, TCard.Rank.eight ->
                            playCardPlayerData[noIndex].wEvaluationCouleur[color.value] += 5
                        else -> {}
                    }
                }
            }
        }

        // Trie des couleurs par évaluation
        // et remplissage du tableau wCouleursTrieesParC
        var couleurCTriee = Array(4) { TCouleurCTriee() }
        // The scratch arrays are indexed by color.value, so each color suit's value must fall in
        // 0..3.
        for (color in TCard.Suit.allColorValues()) {
            couleurCTriee[color.value].wCouleur = color
            couleurCTriee[color.value].wEvaluation =
                playCardPlayerData[noIndex].wEvaluationCouleur[color.value]
        }
        // Ascending sort, so the strongest suit lands in the last slot. Equal strengths are
        // ordered by suit value.
        couleurCTriee.sortWith(sorterForSuitByC())
        for (color in TCard.Suit.allColorValues()) {
            playCardPlayerData[noIndex].wCouleursTrieesParC[color.value] =
                couleurCTriee[color.value].wCouleur
        }

        // Trie des couleurs par évaluation et nb de cartes
        // et remplissage du tableau wCouleursTrieesParLC
        var couleurLCTriee = Array(4) { TCouleurLCTriee() }
        for (color in TCard.Suit.allColorValues()) {
            couleurLCTriee[color.value].wCouleur = color
            couleurLCTriee[color.value].wNumOfCards =
                playCardPlayerData[noIndex].numOfCardsInCouleur[color.value]
            couleurLCTriee[color.value].wEvaluation =
                playCardPlayerData[noIndex].wEvaluationCouleur[color.value]
        }
        // Length first, then strength. Example: hearts with 5 cards worth 70 and spades with 5
        // cards worth 40 leave spades before hearts, with hearts in the last slot.
        couleurLCTriee.sortWith(sorterForSuitByLC())
        for (color in TCard.Suit.allColorValues()) {
            playCardPlayerData[noIndex].wCouleursTrieesParLC[color.value] =
                couleurLCTriee[color.value].wCouleur
        }

        // Trie des couleurs par évaluation, nb de cartes et nb de cartes du chien
        // et remplissage du tableau wCouleursTrieesParLChC
        var couleurLChCTriee = Array(4) { TCouleurLChCTriee() }
        for (color in TCard.Suit.allColorValues()) {
            couleurLChCTriee[color.value].wCouleur = color
            couleurLChCTriee[color.value].wNumOfCards =
                playCardPlayerData[noIndex].numOfCardsInCouleur[color.value]
            // At guardWithout and above, every suit gets -1. The chien key then never separates
            // suits, and length followed by strength decides the order.
            if (round.declarerBid < TBid.guardWithout)
                couleurLChCTriee[color.value].nNumOfChienCards =
                    playCardPlayerData[noIndex].numOfChienCardsInCouleur[color.value]
            else
                couleurLChCTriee[color.value].nNumOfChienCards = -1
            couleurLChCTriee[color.value].wEvaluation =
                playCardPlayerData[noIndex].wEvaluationCouleur[color.value]
        }
        couleurLChCTriee.sortWith(sorterForSuitByLChC())
        for (color in TCard.Suit.allColorValues()) {
            playCardPlayerData[noIndex].wCouleursTrieesParLChC[color.value] =
                couleurLChCTriee[color.value].wCouleur
        }
    }

    /**
     * Sets nEvaluationChien from the chien cards recorded in this record. At guardWithout and
     * above it keeps the fixed 70 and reads nothing else.
     */
    private fun calcPJEvaluationsChienCouleurs(noIndex: Int) {
        // Calcul des évaluations du chien et des couleurs

        // Valeur par défaut quand le chien n'est pas vu
        playCardPlayerData[noIndex].nEvaluationChien = 70
        // Si l'enchère est inférieure à la garde sans
        if (round.declarerBid < TBid.guardWithout) {
            // calcul du nb de points du chien
            playCardPlayerData[noIndex].nEvaluationChien = 0

            // ajout des points du chien
            for (rank in TCard.TrumpRank.allDescendingValues()) {
                // Example: a chien with the 21, the 15 of trump and a king gives 120 + 30 + 20
                // (two chien trumps) + 60 = 230.
                if (playCardPlayerData[noIndex].isAtoutCardInChien[rank.value]) {
                    when (rank) {
                        TCard.TrumpRank.trump21 -> playCardPlayerData[noIndex].nEvaluationChien += 120 // Le 21 dans le chien
                        TCard.TrumpRank.trump1 -> playCardPlayerData[noIndex].nEvaluationChien += 110 // Le 1 dans le chien
                        TCard.TrumpRank.excuse -> playCardPlayerData[noIndex].nEvaluationChien += 90 // L'excuse dans le chien
                        else -> {
                            if (rank > TCard.TrumpRank.trump14)
                                playCardPlayerData[noIndex].nEvaluationChien += 30  // Atout dans le chien du 15 au 20
                            else
                                playCardPlayerData[noIndex].nEvaluationChien += 20  // Atout dans le chien du 2 au 14
                        }
                    }
                }
            }

            // Ajout des points en fonction du nb d'Atout dans le chien
            if (playCardPlayerData[noIndex].numOfChienAtoutCards >= 2)
                playCardPlayerData[noIndex].nEvaluationChien += 20
            for (color in TCard.Suit.allColorValues()) {
                for (rank in TCard.Rank.allDescendingValues()) {
                    if (playCardPlayerData[noIndex].isCardInChien[color.value][rank.value]) {
                        when (rank) {
                            TCard.Rank.king -> playCardPlayerData[noIndex].nEvaluationChien += 60
                            TCard.Rank.queen -> playCardPlayerData[noIndex].nEvaluationChien += 40
                            TCard.Rank.cavalier -> playCardPlayerData[noIndex].nEvaluationChien += 20
                            TCard.Rank.jack -> playCardPlayerData[noIndex].nEvaluationChien += 10
                            else -> {}
                        }
                    }
                }
            }
            // Per suit, 4 or more chien cards add 30 and exactly 3 add 10.
            for (color in TCard.Suit.allColorValues()) {
                if (playCardPlayerData[noIndex].numOfChienCardsInCouleur[color.value] >= 4)
                    playCardPlayerData[noIndex].nEvaluationChien += 30
                else if (playCardPlayerData[noIndex].numOfChienCardsInCouleur[color.value] >= 3)
                    playCardPlayerData[noIndex].nEvaluationChien += 10
            }
        }
    }
    /**
     * Description : évalue le jeu lorsque les cartes de l'écart sont connues (ne fait rien tant que le déclarant
     *  n'est pas défini). Le résultat est donné sous la forme :
     *   - une estimation du nombre de points que va réaliser l'attaque.
     *   - une estimation du nombre de points laissé à la défense.
     * Ces estimations sont stockées dans les variables playCardPlayerData[noIndex].nEvaluationJeuApresEcart et
     *  playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart.
     */
    fun calcOLEvaluationJeuApresEcart(noIndex: Int) {

        // data refers to the same record that the rest of the method reaches through
        // playCardPlayerData[noIndex].
        val data = playCardPlayerData[noIndex]

        var n0 = 0

        data.nEvaluationJeuApresEcart = 0
        // Without a declarer the attack estimate stays 0. The defence estimate keeps its old
        // value, since the early return also skips its reset further down.
        if (round.declarer == TPlayer.NoPosition.undefined) return
        // Evaluer les cartes de l'écart.
        // Compter les points de l'écart.
        for (card in asideCards) {
            // n0 accumulates the attack estimate. Each discarded non-trump card first adds its
            // scorePoints.
            if (!card.isTrump) {
                n0 += card.scorePoints
            }
        }
        // keep marks, by trumpRank.value, the trumps already valued or reserved. No later step
        // scores a marked trump again.
        val keep = BooleanArray(22)
        keep.fill(false)
        // Compter 60 points pour le 21 et 40 pour l'excuse
        if (playCardPlayerData[noIndex].has21) {
            n0 += 60
            keep[TrumpRank.trump21.value] = true
        }
        if (playCardPlayerData[noIndex].hasExcuse) n0 += 40
        if (
            playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons >= 2
            && playCardPlayerData[noIndex].numOfOudlers == 2
        ) {
            if (playCardPlayerData[noIndex].has21 && playCardPlayerData[noIndex].hasExcuse)
                playCardPlayerData[noIndex].numOfAtouts
            if (playCardPlayerData[noIndex].has21 && playCardPlayerData[noIndex].hasPetit)
                playCardPlayerData[noIndex].numOfAtouts
        }
        // Compter la longueur des suite d'atouts (21 compris)
        var nLongueurSuiteAtoutCouranteEcart = if (playCardPlayerData[noIndex].has21) 1 else 0
        var nLongueurSuiteAtoutMaxEcart = nLongueurSuiteAtoutCouranteEcart
        // Compter les points de chacune des couleurs.
        for (suit in Suit.allColorValues()) {
            // Per suit, only the first matching pattern scores: king and queen with at most 5
            // cards counting the discard, then king alone, then queen and cavalier with at most 4
            // cards.
            if (
                playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value] &&
                playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value] &&
                playCardPlayerData[noIndex].numOfCardsInCouleurAvecEcart[suit.value] <= 5
            ) {
                n0 += 110
            } else if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value]) {
                n0 += 60
            } else if (
                playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value] &&
                playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.cavalier.value] &&
                playCardPlayerData[noIndex].numOfCardsInCouleurAvecEcart[suit.value] <= 4
            ) {
                n0 += 50
            }
        }
        // Compter les points des coupes.
        if (playCardPlayerData[noIndex].numOfCoupes >= 1) {
            // The value of a coupe depends on the trumps besides the excuse. With 8 or more, each
            // void is worth 140; with the Petit, one of them is worth 160 instead and the Petit is
            // reserved in keep. Example: 2 voids, 8 trumps and the Petit give 140 + 160 = 300.
            // Below 5 trumps, voids add nothing.
            if (playCardPlayerData[noIndex].numOfAtoutsHorsExcuse >= 8) {
                if (playCardPlayerData[noIndex].hasPetit) {
                    n0 += (playCardPlayerData[noIndex].numOfCoupes - 1) * 140 + 160
                    keep[TrumpRank.trump1.value] = true
                } else {
                    n0 += playCardPlayerData[noIndex].numOfCoupes * 140
                }
            } else if (playCardPlayerData[noIndex].numOfAtoutsHorsExcuse == 7) {
                if (playCardPlayerData[noIndex].hasPetit) {
                    n0 += (playCardPlayerData[noIndex].numOfCoupes - 1) * 130 + 150
                    keep[TrumpRank.trump1.value] = true
                } else {
                    n0 += playCardPlayerData[noIndex].numOfCoupes * 130
                }
            } else if (playCardPlayerData[noIndex].numOfAtoutsHorsExcuse == 6) {
                if (playCardPlayerData[noIndex].hasPetit) {
                    n0 += (playCardPlayerData[noIndex].numOfCoupes - 1) * 100 + 140
                    keep[TrumpRank.trump1.value] = true
                } else {
                    n0 += playCardPlayerData[noIndex].numOfCoupes * 100
                }
            } else if (playCardPlayerData[noIndex].numOfAtoutsHorsExcuse == 5) {
                if (playCardPlayerData[noIndex].hasPetit) {
                    n0 += (playCardPlayerData[noIndex].numOfCoupes - 1) * 80 + 120
                    keep[TrumpRank.trump1.value] = true
                } else {
                    n0 += playCardPlayerData[noIndex].numOfCoupes * 80
                }
            }
            // Retirer les points de la dame, du cavalier et du valet écartés dans une couleur
            // qui compose une coupe.
            for (suit in Suit.allColorValues()) {
                // Queens, cavaliers and jacks found in the discard of a suit now void in hand
                // reduce n0. This applies even when no void points were added above.
                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] == 0) {
                    if (playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.queen.value]) n0 -= 35
                    if (playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.cavalier.value]) n0 -= 25
                    if (playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.jack.value]) n0 -= 15
                }
            }
        }
        // Compter les points des singletons.
        if (playCardPlayerData[noIndex].numOfSingletons >= 1) {
            // Singletons are valued in two tiers. With 7 or more trumps besides the excuse, each
            // is worth 70; the first is worth 110 when the Petit is held and no suit is void. With
            // 5 or 6, each is worth 50 unless the Petit is held and no suit is void, which gives
            // 90 or 110 instead.
            if (playCardPlayerData[noIndex].numOfAtoutsHorsExcuse >= 7) {
                if (playCardPlayerData[noIndex].hasPetit && playCardPlayerData[noIndex].numOfCoupes == 0) {
                    n0 += (playCardPlayerData[noIndex].numOfSingletons - 1) * 70 + 110
                    keep[TrumpRank.trump1.value] = true
                } else {
                    n0 += playCardPlayerData[noIndex].numOfSingletons * 70
                }
            } else if (playCardPlayerData[noIndex].numOfAtoutsHorsExcuse >= 5) {
                if (playCardPlayerData[noIndex].hasPetit && playCardPlayerData[noIndex].numOfCoupes == 0) {
                    n0 += if (playCardPlayerData[noIndex].numOfOudlers == 3) 110 else 90
                    // Example: 2 singletons, 6 trumps besides the excuse, the Petit, 2 oudlers and
                    // no void give 90 + 30 = 120.
                    if (playCardPlayerData[noIndex].numOfSingletons > 1 && playCardPlayerData[noIndex].numOfAtoutsHorsExcuse >= 6) n0 += (playCardPlayerData[noIndex].numOfSingletons - 1) * 30
                    keep[TrumpRank.trump1.value] = true
                } else {
                    n0 += playCardPlayerData[noIndex].numOfSingletons * 50
                }
            }
            // Retirer les points de la dame, du cavalier et du valet écartés dans une couleur
            // qui compose un singleton.
            for (suit in Suit.allColorValues()) {
                // Discarded honours of a suit that now has one card in hand reduce n0 in the same
                // way as for voids.
                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] == 1) {
                    if (playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.queen.value]) n0 -= 35
                    if (playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.cavalier.value]) n0 -= 25
                    if (playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.jack.value]) n0 -= 15
                }
            }
        }
        // Marquer les atouts qui servent aux coupes et singletons.
        // Nombre d'atouts a compter suivant le nombre de coupes et singletons.
        val nNoOfTrumpsWant: Int =
            if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons >= 2) {
                // Trumps to reserve for short suits: 5 with two or more voids, 4 with two
                // singletons or one void and one singleton, 3 for a single void, 2 for a single
                // singleton, and none otherwise.
                if (playCardPlayerData[noIndex].numOfCoupes >= 2) {
                    5
                } else if (playCardPlayerData[noIndex].numOfSingletons >= 2) {
                    4
                } else {
                    (if (playCardPlayerData[noIndex].numOfCoupes > 0) 2 else 0) + (if (playCardPlayerData[noIndex].numOfSingletons > 0) 2 else 0)
                }
            } else if (playCardPlayerData[noIndex].numOfCoupes == 1) {
                3
            } else if (playCardPlayerData[noIndex].numOfSingletons == 1) {
                2
            } else {
                0
            }
        // Compter les atouts.
        if (nNoOfTrumpsWant > 0) {
            // Example: one void asks for 3. If the Petit was already reserved above it counts
            // toward them, so only 2 more are taken.
            var nNoOfTrumpsWantMini = nNoOfTrumpsWant
            // Enlever le petit si celui-ci a deja ete compte.
            if (playCardPlayerData[noIndex].hasPetit && keep[TrumpRank.trump1.value]) nNoOfTrumpsWantMini--
            var count = 0
            // Reserves the lowest held trumps first, without adding points. The bonus and run
            // scoring below then skips them.
            for (nValue in TrumpRank.allAscendingValuesNoExcuse()) {

                val card = TCard(nValue)
                if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value] && !keep[card.trumpRank.value]) {
                    keep[card.trumpRank.value] = true
                    count++
                    if (count >= nNoOfTrumpsWantMini) break
                }
            }
        }

        // The oudler count selects which big-trump bonus applies. Every trump the bonus scores is
        // also marked in keep.
        val numOfOudlers = playCardPlayerData[noIndex].numOfOudlers

        when (numOfOudlers) {
            0 -> {}
            // With one oudler and 10 or more trumps, each held trump from the third of an unbroken
            // run downward adds 20, and a gap restarts the count. Example: with the Petit as the
            // oudler and the 20, 19, 18 and 17 held, the 18 and 17 add 40.
            1 -> run {
                if (playCardPlayerData[noIndex].numOfAtouts >= 10) {
                    var count = 0
                    for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                        val card = TCard(nValue)
                        if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                            count++
                            if (count >= 3) {
                                if (!keep[card.trumpRank.value]) {
                                    n0 += 20
                                    keep[card.trumpRank.value] = true
                                }
                            }
                        } else
                            count = 0
                    }
                } else if (playCardPlayerData[noIndex].numOfAtouts == 9) {
                    if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons >= 0) {
                        // With 9 trumps only trumps above the 14 take part. With 8, only trumps
                        // above the 15. With 7, only trumps above the 15, and only when the hand
                        // has a void or a singleton. Within the range, the third and later trumps
                        // of a run add 20 as above.
                        val rankSet = EnumSet.noneOf(TrumpRank::class.java)
                        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                            if (nValue > TrumpRank.trump14) {
                                rankSet.add(nValue)
                            } else
                                break
                        }
                        var count = 0
                        for (nValue in rankSet.reversed()) {
                            val card = TCard(nValue)
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                count++
                                if (count >= 3) {
                                    if (!keep[card.trumpRank.value]) {
                                        n0 += 20
                                        keep[card.trumpRank.value] = true
                                    }
                                }
                            } else {
                                count = 0
                            }
                        }
                    } else {
                        val rankSet = EnumSet.noneOf(TrumpRank::class.java)
                        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                            if (nValue > TrumpRank.trump13) {
                                rankSet.add(nValue)
                            } else
                                break
                        }
                        var count = 0
                        for (nValue in rankSet.reversed()) {
                            val card = TCard(nValue)
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                count++
                                if (count >= 3) {
                                    if (!keep[card.trumpRank.value]) {
                                        n0 += 20
                                        keep[card.trumpRank.value] = true
                                    }
                                }
                            } else {
                                count = 0
                            }
                        }
                    }
                } else if (playCardPlayerData[noIndex].numOfAtouts == 8) {
                    if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons >= 0) {
                        val rankSet = EnumSet.noneOf(TrumpRank::class.java)
                        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                            if (nValue > TrumpRank.trump15) {
                                rankSet.add(nValue)
                            } else
                                break
                        }
                        var count = 0
                        for (nValue in rankSet.reversed()) {
                            val card = TCard(nValue)
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                count++
                                if (count >= 3) {
                                    if (!keep[card.trumpRank.value]) {
                                        n0 += 20
                                        keep[card.trumpRank.value] = true
                                    }
                                }
                            } else {
                                count = 0
                            }
                        }
                    } else {
                        val rankSet = EnumSet.noneOf(TrumpRank::class.java)
                        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                            if (nValue > TrumpRank.trump14) {
                                rankSet.add(nValue)
                            } else
                                break
                        }
                        var count = 0
                        for (nValue in rankSet.reversed()) {
                            val card = TCard(nValue)
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                count++
                                if (count >= 3) {
                                    if (!keep[card.trumpRank.value]) {
                                        n0 += 20
                                        keep[card.trumpRank.value] = true
                                    }
                                }
                            } else {
                                count = 0
                            }
                        }
                    }
                } else if (playCardPlayerData[noIndex].numOfAtouts == 7) {
                    val rankSet = EnumSet.noneOf(TrumpRank::class.java)
                    for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                        if (nValue > TrumpRank.trump15) {
                            rankSet.add(nValue)
                        } else
                            break
                    }
                    var count = 0
                    for (nValue in rankSet.reversed()) {
                        val card = TCard(nValue)
                        if (playCardPlayerData[noIndex].numOfCoupes != 0 || playCardPlayerData[noIndex].numOfSingletons != 0) {
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                count++
                                if (count >= 3) {
                                    if (!keep[card.trumpRank.value]) {
                                        n0 += 20
                                        keep[card.trumpRank.value] = true
                                    }
                                }
                            } else {
                                count = 0
                            }
                        }
                    }
                }
            }
            // Two oudlers with the 21 and the excuse: 9 or more trumps score 20 for each held
            // trump not yet in keep, and exactly 8 trumps add a flat 20.
            2 -> {
                if (playCardPlayerData[noIndex].has21 && playCardPlayerData[noIndex].hasExcuse) {
                    if (playCardPlayerData[noIndex].numOfAtouts >= 9) {
                        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                            val card = TCard(nValue)
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                if (!keep[card.trumpRank.value]) {
                                    n0 += 20
                                    keep[card.trumpRank.value] = true
                                }
                            }
                        }
                    } else if (playCardPlayerData[noIndex].numOfAtouts == 8) {
                        n0 += 20
                    } else if (playCardPlayerData[noIndex].numOfAtouts == 7) {
                        // estim to be improved
                    } else {
                        // estim to be improved
                    }
                } else if (playCardPlayerData[noIndex].has21 && playCardPlayerData[noIndex].hasPetit) {
                    // Two oudlers with the 21 and the Petit, 8 or more trumps: unreserved held
                    // trumps are counted and reserved.
                    if (playCardPlayerData[noIndex].numOfAtouts >= 8) {
                        var count = 0
                        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                            val card = TCard(nValue)
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                if (!keep[card.trumpRank.value]) {
                                    count++
                                    keep[card.trumpRank.value] = true
                                }
                            }
                        }
                        if (count > 6) {
                            // Scoring by that count: above 6, 20 each. Exactly 6 gives 80, and 5
                            // gives 40 with exactly 8 trumps or 60 with more. Fewer than 5 add
                            // nothing.
                            n0 += count * 20
                        } else if (count == 6) {
                            n0 += 80
                        } else if (count == 5) {
                            n0 += if (playCardPlayerData[noIndex].numOfAtouts == 8) 2 * 20 else 3 * 20
                        }
                    } else if (playCardPlayerData[noIndex].numOfAtouts == 7) {
                        // estim to be improved
                    } else if (playCardPlayerData[noIndex].numOfAtouts == 6 && playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons == 1) {
                        // With exactly 6 trumps and one void or singleton, each unreserved held
                        // trump from the 15 up adds 20.
                        val rankSet = EnumSet.noneOf(TrumpRank::class.java)
                        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                            if (nValue >= TrumpRank.trump15) {
                                rankSet.add(nValue)
                            } else
                                break
                        }
                        for (nValue in rankSet.reversed()) {
                            val card = TCard(nValue)
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                if (!keep[card.trumpRank.value]) {
                                    n0 += 20
                                    keep[card.trumpRank.value] = true
                                }
                            }
                        }
                    }
                } else if (playCardPlayerData[noIndex].has21 && playCardPlayerData[noIndex].hasExcuse) {
                    if (playCardPlayerData[noIndex].numOfAtouts >= 9) {
                        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                            val card = TCard(nValue)
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                if (!keep[card.trumpRank.value]) {
                                    n0 += 20
                                    keep[card.trumpRank.value] = true
                                }
                            }
                        }
                    } else if (playCardPlayerData[noIndex].numOfAtouts == 8) {
                        n0 += 20
                    } else if (playCardPlayerData[noIndex].numOfAtouts == 7) {
                        // estim to be improved
                    } else {
                        // estim to be improved
                    }
                }
            }
            // Three oudlers with 10 or more trumps: 80 for two voids, otherwise 60 for two short
            // suits or one void, otherwise 40 for one singleton.
            3 -> {
                if (playCardPlayerData[noIndex].numOfAtouts >= 10) {
                    if (playCardPlayerData[noIndex].numOfCoupes >= 2) {
                        n0 += 80
                    } else if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons >= 2) {
                        n0 += 60
                    } else if (playCardPlayerData[noIndex].numOfCoupes == 1) {
                        n0 += 60
                    } else if (playCardPlayerData[noIndex].numOfSingletons == 1) {
                        n0 += 40
                    }
                } else if (playCardPlayerData[noIndex].numOfAtouts == 9) {
                    // estim to be improved
                } else if (playCardPlayerData[noIndex].numOfAtouts == 8) {
                    // estim to be improved
                } else if (playCardPlayerData[noIndex].numOfAtouts == 7) {
                    // estim to be improved
                }
            }
        }
        // Starts from the oudler count and may gain one below, then indexes
        // TGameConsts.kContratPoints. Without the Petit at most two oudlers are held, so after the
        // increment the value stays within 0..3.
        var nContratAtoutCourant = playCardPlayerData[noIndex].numOfOudlers

        // Sans le petit, une suite 21-20-19 (ou 21-20-19-18) avec assez d'atouts vaut 40 points
        // et compte comme un bout de plus.
        if (!playCardPlayerData[noIndex].hasPetit) {
            // Example: the 21, 20, 19 and excuse plus six other trumps make 9 besides the excuse.
            // That adds 40, and two oudlers then count as three.
            if (playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump21.value] && playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump20.value] && playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump19.value] &&
                playCardPlayerData[noIndex].numOfAtoutsHorsExcuse >= 9 ||
                playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump21.value] && playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump20.value] && playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump19.value] && playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump18.value]
                && playCardPlayerData[noIndex].numOfAtoutsHorsExcuse >= 8
            ) {
                n0 += 40
                nContratAtoutCourant++
            }
        }
        val nContratAtoutMax = nContratAtoutCourant
        // Compter les points des suites d'atouts sous le 21.
        val suiteRankSet = EnumSet.noneOf(TrumpRank::class.java)
        // The set holds every trump below the 21 except the excuse, and the walk below goes from
        // the highest down.
        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
            if (nValue < TrumpRank.trump21) {
                suiteRankSet.add(nValue)
            }
        }
        // Nombre d'atouts manquants depuis le dernier atout compte.
        var nNoOfMissingTrumps = 0
        // A held trump scores 20 when the run since the last gap is longer than the number of
        // trumps missed before it. Example: with the 21, 20, 18 and 17 held and the 19 missing,
        // the 20 scores (run 2 > 0) and the 18 does not (run 1, 1 missing). The 17 then scores
        // (run 2 > 1), for 40 in total, and nLongueurSuiteAtoutMaxEcart ends at 3.
        for (nValue in suiteRankSet.reversed()) {
            val card = TCard(nValue)
            if (!playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                nNoOfMissingTrumps++
                nLongueurSuiteAtoutCouranteEcart = 0
            } else {
                nLongueurSuiteAtoutCouranteEcart++
                if (nLongueurSuiteAtoutCouranteEcart > nNoOfMissingTrumps) {
                    nLongueurSuiteAtoutMaxEcart++
                    if (!keep[card.trumpRank.value]) {
                        n0 += 20
                        keep[card.trumpRank.value] = true
                    }
                    nNoOfMissingTrumps = 0
                }
            }
        }
        // Retirer les points des honneurs secs.
        if (playCardPlayerData[noIndex].numOfSingletons >= 1) {
            // A suit with one card in hand that is a queen, cavalier or jack takes one deduction,
            // by that card's rank.
            for (suit in Suit.allColorValues()) {
                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] == 1) {
                    if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value]) {
                        n0 -= 35
                    } else if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.cavalier.value]) {
                        n0 -= 25
                    } else if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.jack.value]) {
                        n0 -= 15
                    }
                }
            }
        }
        // Keeps the estimate from going negative after the deductions above.
        if (n0 < 0) {
            n0 = 0
        }
        // nSureSlam collects extra value only when n0 reaches the kContratPoints entry for
        // nContratAtoutMax less 120. Only half of it is added at the end.
        var nSureSlam = 0
        if (n0 >= TGameConsts.kContratPoints[nContratAtoutMax] - 120) {
            // Per suit, the first matching pattern of king, queen, cavalier and jack with the suit
            // length adds 50, 40 or 30.
            for (suit in Suit.allColorValues()) {
                if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value] && playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value] && playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] >= 6 || !playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value] &&
                    playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value] && !playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.cavalier.value]
                ) {
                    nSureSlam += 50
                } else if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value] && !playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value] && playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.cavalier.value] && playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] <= 4
                ) {
                    nSureSlam += 40
                } else if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value] && !playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value] && playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.jack.value] && playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] <= 4
                ) {
                    nSureSlam += 30
                }
            }
            // add safe part of one singleton
            if (playCardPlayerData[noIndex].numOfSingletons >= 1) {
                // A singleton queen held with the excuse adds 50 once, however many such suits
                // there are.
                for (suit in Suit.allColorValues()) {
                    if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] == 1 && playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value] && playCardPlayerData[noIndex].hasExcuse
                    ) {
                        nSureSlam += 50
                        break
                    }
                }
            }

            // Further trump bonuses by the adjusted oudler count, limited to the 0..3 range set
            // above.
            when (nContratAtoutMax) {
                // One oudler: 40 is added once if three held trumps form an unbroken run. The
                // search covers all trumps with 10 or more trumps. Otherwise it covers only the
                // trumps above limitRank, which depends on the trump count, and none at all below
                // 7 trumps or at 7 without a short suit.
                1 -> {
                    // 40 points si le joueur possede une suite d'au moins 3 gros atouts.
                    var bHasSuiteOfThree = false
                    if (playCardPlayerData[noIndex].numOfAtouts >= 10) {
                        var count = 0
                        for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                            val card = TCard(nValue)
                            if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                count++
                                if (count >= 3) {
                                    bHasSuiteOfThree = true
                                    break
                                }
                            } else {
                                count = 0
                            }
                        }
                    } else {
                        // Seuls les atouts au-dessus de ce rang sont regardes.
                        val limitRank: TrumpRank? =
                            if (playCardPlayerData[noIndex].numOfAtouts == 9) {
                                if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons >= 0) TrumpRank.trump14 else TrumpRank.trump13
                            } else if (playCardPlayerData[noIndex].numOfAtouts == 8) {
                                if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons >= 0) TrumpRank.trump15 else TrumpRank.trump14
                            } else if (playCardPlayerData[noIndex].numOfAtouts == 7 && (playCardPlayerData[noIndex].numOfCoupes != 0 || playCardPlayerData[noIndex].numOfSingletons != 0)) {
                                TrumpRank.trump15
                            } else {
                                null
                            }
                        if (limitRank != null) {
                            val rankSet = EnumSet.noneOf(TrumpRank::class.java)
                            for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                                if (nValue > limitRank) {
                                    rankSet.add(nValue)
                                } else
                                    break
                            }
                            var count = 0
                            for (nValue in rankSet.reversed()) {
                                val card = TCard(nValue)
                                if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                    count++
                                    if (count >= 3) {
                                        bHasSuiteOfThree = true
                                        break
                                    }
                                } else {
                                    count = 0
                                }
                            }
                        }
                    }
                    if (bHasSuiteOfThree) nSureSlam += 40
                }
                // Two oudlers with the 21 and the excuse: 8 or 7 trumps add 20. At 6 trumps with
                // one short suit, each unreserved held trump from the 15 up adds 20 without being
                // reserved.
                2 -> {
                    if (playCardPlayerData[noIndex].has21 && playCardPlayerData[noIndex].hasExcuse) {
                        if (playCardPlayerData[noIndex].numOfAtouts >= 9) {
                            // estim to be improved
                        } else if (playCardPlayerData[noIndex].numOfAtouts == 8) {
                            nSureSlam += 20
                        } else if (playCardPlayerData[noIndex].numOfAtouts == 7) {
                            nSureSlam += 20
                        } else if (playCardPlayerData[noIndex].numOfAtouts == 6) {
                            if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons == 1) {
                                val rankSet = EnumSet.noneOf(TrumpRank::class.java)
                                for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                                    if (nValue >= TrumpRank.trump15) {
                                        rankSet.add(nValue)
                                    } else
                                        break
                                }
                                for (nValue in rankSet.reversed()) {
                                    val card = TCard(nValue)
                                    if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                        if (!keep[card.trumpRank.value]) {
                                            nSureSlam += 20
                                        }
                                    }
                                }
                            }
                        }
                    } else if (playCardPlayerData[noIndex].has21 && playCardPlayerData[noIndex].hasPetit) {
                        // Two oudlers with the 21 and the Petit: exactly 7 or 6 trumps add 20.
                        if (playCardPlayerData[noIndex].numOfAtouts == 7) {
                            nSureSlam += 20
                        } else if (playCardPlayerData[noIndex].numOfAtouts == 6) {
                            nSureSlam += 20
                        }
                    } else if (playCardPlayerData[noIndex].has21 && playCardPlayerData[noIndex].hasExcuse) {
                        if (playCardPlayerData[noIndex].numOfAtouts >= 9) {
                            for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                                val card = TCard(nValue)
                                if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                    if (!keep[card.trumpRank.value]) {
                                        nSureSlam += 20
                                        keep[card.trumpRank.value] = true
                                    }
                                }
                            }
                        } else if (playCardPlayerData[noIndex].numOfAtouts == 8) {
                            // estim to be improved
                        } else if (playCardPlayerData[noIndex].numOfAtouts == 7) {
                            // estim to be improved
                        } else if (playCardPlayerData[noIndex].numOfAtouts == 6) {
                            // estim to be improved
                        }
                    }
                }
                // Three: with fewer than 10 trumps, each unreserved held trump from lowestRank up
                // adds 20 and is reserved. lowestRank rises as the trump count drops and depends
                // on voids and singletons. Example: 9 trumps with one singleton and no void start
                // at the 15.
                3 -> {
                    if (playCardPlayerData[noIndex].numOfAtouts < 10) {
                        // Les atouts a partir de ce rang comptent pour 20 points.
                        val lowestRank: TrumpRank? =
                            if (playCardPlayerData[noIndex].numOfAtouts == 9) {
                                if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons >= 2) {
                                    TrumpRank.trump16
                                } else if (playCardPlayerData[noIndex].numOfCoupes == 1) {
                                    TrumpRank.trump16
                                } else if (playCardPlayerData[noIndex].numOfSingletons == 1) {
                                    TrumpRank.trump15
                                } else {
                                    null
                                }
                            } else if (playCardPlayerData[noIndex].numOfAtouts == 8) {
                                if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons >= 2) {
                                    TrumpRank.trump17
                                } else if (playCardPlayerData[noIndex].numOfCoupes == 1) {
                                    TrumpRank.trump17
                                } else if (playCardPlayerData[noIndex].numOfSingletons == 1) {
                                    TrumpRank.trump16
                                } else {
                                    null
                                }
                            } else if (playCardPlayerData[noIndex].numOfAtouts == 7) {
                                if (playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons <= 1) TrumpRank.trump16 else null
                            } else if (playCardPlayerData[noIndex].numOfAtouts == 6 && playCardPlayerData[noIndex].numOfCoupes + playCardPlayerData[noIndex].numOfSingletons <= 1) {
                                TrumpRank.trump17
                            } else {
                                null
                            }
                        if (lowestRank != null) {
                            val rankSet = EnumSet.noneOf(TrumpRank::class.java)
                            for (nValue in TrumpRank.allDescendingValuesNoExcuse()) {
                                if (nValue >= lowestRank) {
                                    rankSet.add(nValue)
                                } else
                                    break
                            }
                            for (nValue in rankSet.reversed()) {
                                val card = TCard(nValue)
                                if (playCardPlayerData[noIndex].hasCardInAtout[card.trumpRank.value]) {
                                    if (!keep[card.trumpRank.value]) {
                                        nSureSlam += 20
                                        keep[card.trumpRank.value] = true
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Une dame seche avec l'excuse.
            if (playCardPlayerData[noIndex].numOfSingletons >= 1) {
                // A singleton queen with the excuse adds 35 here, on top of the 50 added above.
                if (playCardPlayerData[noIndex].hasExcuse) {
                    for (suit in Suit.allColorValues()) {
                        if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] == 1) {
                            if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value]) {
                                nSureSlam += 35
                                break
                            }
                        }
                    }
                }
            }
        }

        // nSureSlam is halved with integer division. Example: n0 of 400 and nSureSlam of 95 give
        // 400 + 47 = 447.
        playCardPlayerData[noIndex].nEvaluationJeuApresEcart = n0 + nSureSlam / 2
        // Compter les cartes maitresses : atouts (hors excuse) et honneurs.
        var nOurOudlers = playCardPlayerData[noIndex].numOfAtouts
        // nOurOudlers counts master cards: trumps besides the excuse, plus one per king, one more
        // per king and queen pair, and one per queen and cavalier pair without the king. Example:
        // 8 such trumps, the king and queen of hearts and the king of spades give 8 + 2 + 1 = 11.
        if (playCardPlayerData[noIndex].hasExcuse) nOurOudlers--
        for (suit in Suit.allColorValues()) {
            if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value]) nOurOudlers++
            if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value] && playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value]) nOurOudlers++
            if (!playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value] && playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value] && playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.cavalier.value]) nOurOudlers++
        }

        // The defence estimate is built only when nOurOudlers reaches 11; otherwise it stays 0.
        playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart = 0
        if (nOurOudlers >= 11) {
            // A missing 21 adds 60. The excuse adds 45 when missing and 15 when held.
            if (!playCardPlayerData[noIndex].has21) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 60
            if (!playCardPlayerData[noIndex].hasExcuse) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 45
            else playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 15
            // Without the Petit, 60 is added unless the hand holds 21-20-19 with 9 trumps besides
            // the excuse, or 21-20-19-18 with 8. These are the same runs that earned the extra
            // oudler above.
            if (!playCardPlayerData[noIndex].hasPetit) {
                if (!playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump21.value] || !playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump20.value] || !playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump19.value] || playCardPlayerData[noIndex].numOfAtouts < 10 && (playCardPlayerData[noIndex].numOfAtouts < 9 || playCardPlayerData[noIndex].hasExcuse)
                ) {
                    if (!playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump21.value] || !playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump20.value] || !playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump19.value] || !playCardPlayerData[noIndex].hasCardInAtout[TrumpRank.trump18.value] || playCardPlayerData[noIndex].numOfAtouts < 9 && (playCardPlayerData[noIndex].numOfAtouts < 8 || playCardPlayerData[noIndex].hasExcuse)
                    ) {
                        playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 60
                    }
                }
            }
            // Master cards beyond nLongueurSuiteAtoutMaxEcart cost 40 per three, truncated.
            // Example: 11 master cards and a value of 3 add 8 × 40 / 3 = 106.
            if (nOurOudlers > nLongueurSuiteAtoutMaxEcart) {
                playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += (nOurOudlers - nLongueurSuiteAtoutMaxEcart) * 40 / 3
            }
            // Per non-empty suit, the amount added depends on which of king, queen and cavalier
            // are held and on the length, and an honour found in the discard adds nothing.
            // Example: king, queen and four cards, with cavalier and jack not discarded, add 25 +
            // 15 + 10 + 20 = 70.
            for (suit in Suit.allColorValues()) {
                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] >= 1) {
                    if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.king.value]) {
                        if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value]) {
                            if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] >= 3) {
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.cavalier.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 25
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.jack.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 15
                                playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 10
                                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] >= 4) {
                                    playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 20 * (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] - 3)
                                }
                            }
                        } else {
                            if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] >= 2) {
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.queen.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 35
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.cavalier.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 25
                                playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 10
                                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] >= 3) {
                                    if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.jack.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 15
                                    playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 20 * (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] - 2) - 5
                                }
                            }
                        }
                    } else {
                        if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.queen.value]) {
                            if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.cavalier.value]) {
                                playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 45
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.cavalier.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 25
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.jack.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 15
                                playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 20 * (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] - 1)
                            } else {
                                playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 45
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.queen.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 35
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.jack.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 15
                                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] >= 2) {
                                    if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.cavalier.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 25
                                    playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 20 * (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] - 1) - 5
                                }
                            }
                        } else {
                            if (playCardPlayerData[noIndex].hasCardInCouleur[suit.value][Rank.cavalier.value]) {
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.cavalier.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 85
                                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] >= 2) {
                                    playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 20 * (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] - 1) + 30
                                }
                            } else {
                                playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 45
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.cavalier.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 25
                                if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.jack.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 15
                                if (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] >= 2) {
                                    if (!playCardPlayerData[noIndex].isCardInEcart[suit.value][Rank.queen.value]) playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 35
                                    playCardPlayerData[noIndex].nEvaluationPtsLaissesALaDefApresEcart += 20 * (playCardPlayerData[noIndex].numOfCardsInCouleur[suit.value] - 1) - 5
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private members
    //
    private fun hasChienGotCard(searchCard: TCard): Boolean {
        // There is no chien knowledge without a declarer, or at guardWithout and above, so the
        // answer is false in those cases.
        if (round.declarer == TPlayer.NoPosition.undefined) {
            return false
        }
        if (round.declarerBid >= TBid.guardWithout) {
            return false
        }
        // Cards are matched by value, because chienCards holds copies and not the round's own card
        // objects.
        chienCards.forEach {
            if (it.value == searchCard.value)
                return true
        }
        return false
    }

    /**
     * Answers whether the declarer showed the given trump in a declared handful, and is false when
     * no declarer or no handful exists.
     */
    private fun hasPreneurPoigneeGotCard(atoutCard: TCard): Boolean {
        // Kotlin's assert is checked only when JVM assertions are enabled.
        assert(atoutCard.isTrump)
        if (round.declarer == TPlayer.NoPosition.undefined) {
            return false
        }
        if (round.getHandful(round.declarer) == TDeclaredHandful.no) {
            return false
        }
        return round.isCardInHandful(round.declarer, atoutCard.value)
    }

    /**
     * Counts trumps still in playerCards and not yet in any trick, leaving out the excuse. It
     * passes -1 as the second argument of isCardInTricks.
     */
    private fun numOfPlayerAtoutCards(): Int {
        var nNumOfAtoutCards = 0
        playerCards.forEach {
            if (round.isCardInTricks(it, -1)) {
                return@forEach
            }
            if (!it.isTrump)
                return@forEach
            if (it.value == TCard.Value.excuse)
                return@forEach
            nNumOfAtoutCards++
        }
        return nNumOfAtoutCards
    }

    /**
     * Counts the non-trump cards of the given suit that are still in playerCards and not yet in
     * any trick.
     */
    private fun numOfPlayerCardsInCouleur(eCouleur: TCard.Suit): Int {
        var numOfCardsInCouleur = 0
        playerCards.forEach {
            if (round.isCardInTricks(it, -1)) {
                return@forEach
            }
            if (it.isTrump)
                return@forEach
            if (it.suit != eCouleur)
                return@forEach
            numOfCardsInCouleur++
        }
        return numOfCardsInCouleur
    }

    /**
     * Reads the named player's hand from round.playerCards rather than from playerCards. The cast
     * throws ClassCastException if that entry is not a TPlayerDeckCards.
     */
    private fun numOfPlayerCardsInCouleurGlobal(idxPlayer: TPlayer.NoPosition, eCouleur: TCard.Suit): Int {
        var numOfCardsInCouleur = 0
        val globalPlayerCards = arrayListOf<TCard>()
        (round.playerCards[idxPlayer.value] as TPlayerDeckCards).cards.forEach {
            globalPlayerCards.add(TCard(it.value))
        }
        // Sorting does not change the count. The list is a new set of copies on each call.
        globalPlayerCards.sortWith(sorterForCardByValue())
        globalPlayerCards.forEach {
            if (round.isCardInTricks(it, -1)) {
                return@forEach
            }
            if (it.isTrump)
                return@forEach
            if (it.suit != eCouleur)
                return@forEach
            numOfCardsInCouleur++
        }
        return numOfCardsInCouleur
    }

    /**
     * Prepares shared state for one decision. It copies the chien and the discard, then walks
     * every player index to fill any record not yet marked initDone. Finally it leaves player and
     * playerCards on playerNo, so a single call can fill every player's record.
     */
    private fun commonInit(playerNo: TPlayer.NoPosition, bRazPlayed: Boolean) {
        player = playerNo
        chienCards.clear()
        round.chienCards.forEach {
            chienCards.add(TCard(it.value))
        }
        asideCards.clear()
        round.asideCards.forEach {
            asideCards.add(TCard(it.value))
        }
        // Initialise the strategy data of every player once, then restore the current player's cards
        (0..(game.numOfPlayers - 1)).forEach {
            // player must change before initPlayerData and the sorts, because both read it. The
            // lambda's it is the record index.
            player = TPlayer.NoPosition.from(it)
            playerCards.clear()
            (round.playerCards[it] as TPlayerDeckCards).cards.forEach {
                playerCards.add(TCard(it.value))
            }
            playerCards.sortWith(sorterForCardByValue())
            if (!playCardPlayerData[it].initDone) {
                initPlayerData(it)
                calcPJEvaluationsJeuChienCouleurs(it)
                // Only the declarer's record gets the after-discard estimate, and only once a
                // declarer exists.
                if ((round.declarer != TPlayer.NoPosition.undefined) && (player == round.declarer)) {
                    calcOLEvaluationJeuApresEcart(it)
                }
                val bPossiblyAGuard = true
                // Runs for each record filled in this pass, with true for the possible-guard flag.
                // Its result is not kept.
                strategyBid.bid(player, bPossiblyAGuard, round, game)
                playCardPlayerData[it].initDone = true
            }
        }
        // Set back last so that the helper objects see the requesting player's position and hand.
        player = playerNo
        playerCards.clear()
        (round.playerCards[playerNo.value] as TPlayerDeckCards).cards.forEach {
            playerCards.add(TCard(it.value))
        }
        playerCards.sortWith(sorterForCardByValue())
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private
    //
    private fun sorterForSuitByNumOfCards(): Comparator<TCard.Suit> {
        // Orders suits by cards held in the record at player: fewer first, then lower
        // wEvaluationCouleur, then lower suit value. Two distinct suit values never compare equal.
        return Comparator { o1, o2 ->
            if (playCardPlayerData[player.value].numOfCardsInCouleur[o1.value] > playCardPlayerData[player.value].numOfCardsInCouleur[o2.value])
                1
            else if (playCardPlayerData[player.value].numOfCardsInCouleur[o1.value] < playCardPlayerData[player.value].numOfCardsInCouleur[o2.value])
                -1
            else {
                if (playCardPlayerData[player.value].wEvaluationCouleur[o1.value] > playCardPlayerData[player.value].wEvaluationCouleur[o2.value])
                    1
                else if (playCardPlayerData[player.value].wEvaluationCouleur[o1.value] < playCardPlayerData[player.value].wEvaluationCouleur[o2.value])
                    -1
                else {
                    if (o1.value > o2.value)
                        1
                    else if (o1.value < o2.value)
                        -1
                    else
                        0
                }
            }
        }
    }

    /**
     * Same ordering, but on length counting the discard.
     */
    private fun sorterForSuitByNumOfCardsWithAside(): Comparator<TCard.Suit> {
        return Comparator { o1, o2 ->
            if (playCardPlayerData[player.value].numOfCardsInCouleurAvecEcart[o1.value] > playCardPlayerData[player.value].numOfCardsInCouleurAvecEcart[o2.value])
                1
            else if (playCardPlayerData[player.value].numOfCardsInCouleurAvecEcart[o1.value] < playCardPlayerData[player.value].numOfCardsInCouleurAvecEcart[o2.value])
                -1
            else {
                if (playCardPlayerData[player.value].wEvaluationCouleur[o1.value] > playCardPlayerData[player.value].wEvaluationCouleur[o2.value])
                    1
                else if (playCardPlayerData[player.value].wEvaluationCouleur[o1.value] < playCardPlayerData[player.value].wEvaluationCouleur[o2.value])
                    -1
                else {
                    if (o1.value > o2.value)
                        1
                    else if (o1.value < o2.value)
                        -1
                    else
                        0
                }
            }
        }
    }

    /**
     * Same ordering, but on the number of chien cards in each suit.
     */
    private fun sorterForSuitByNumOfCardsInChien(): Comparator<TCard.Suit> {
        return Comparator { o1, o2 ->
            if (playCardPlayerData[player.value].numOfChienCardsInCouleur[o1.value] > playCardPlayerData[player.value].numOfChienCardsInCouleur[o2.value])
                1
            else if (playCardPlayerData[player.value].numOfChienCardsInCouleur[o1.value] < playCardPlayerData[player.value].numOfChienCardsInCouleur[o2.value])
                -1
            else {
                if (playCardPlayerData[player.value].wEvaluationCouleur[o1.value] > playCardPlayerData[player.value].wEvaluationCouleur[o2.value])
                    1
                else if (playCardPlayerData[player.value].wEvaluationCouleur[o1.value] < playCardPlayerData[player.value].wEvaluationCouleur[o2.value])
                    -1
                else {
                    if (o1.value > o2.value)
                        1
                    else if (o1.value < o2.value)
                        -1
                    else
                        0
                }
            }
        }
    }

    /**
     * Compares strength, then suit value. Used to fill wCouleursTrieesParC.
     */
    private fun sorterForSuitByC(): Comparator<TCouleurCTriee> {
        return Comparator { o1, o2 ->
            if (o1.wEvaluation > o2.wEvaluation) {
                1
            } else if (o1.wEvaluation < o2.wEvaluation) {
                -1
            } else {
                if (o1.wCouleur.value > o2.wCouleur.value)
                    1
                else if (o1.wCouleur.value < o2.wCouleur.value)
                    -1
                else
                    0
            }
        }
    }

    /**
     * Compares length, then strength, then suit value. Used to fill wCouleursTrieesParLC.
     */
    private fun sorterForSuitByLC(): Comparator<TCouleurLCTriee> {
        return Comparator { o1, o2 ->
            if (o1.wNumOfCards > o2.wNumOfCards) {
                1
            } else if (o1.wNumOfCards < o2.wNumOfCards) {
                -1
            } else {
                if (o1.wEvaluation > o2.wEvaluation) {
                    1
                } else if (o1.wEvaluation < o2.wEvaluation) {
                    -1
                } else {
                    if (o1.wCouleur.value > o2.wCouleur.value)
                        1
                    else if (o1.wCouleur.value < o2.wCouleur.value)
                        -1
                    else
                        0
                }
            }
        }
    }

    // Fewer chien cards in the suit sorts higher
    private fun sorterForSuitByLChC(): Comparator<TCouleurLChCTriee> {
        // Length decides first, and only among equal lengths does the chien count apply, before
        // strength and then suit value.
        return Comparator { o1, o2 ->
            if (o1.wNumOfCards > o2.wNumOfCards) {
                1
            } else if (o1.wNumOfCards < o2.wNumOfCards) {
                -1
            } else {
                if (o1.nNumOfChienCards < o2.nNumOfChienCards) {
                    1
                } else if (o1.nNumOfChienCards > o2.nNumOfChienCards) {
                    -1
                } else {
                    if (o1.wEvaluation > o2.wEvaluation) {
                        1
                    } else if (o1.wEvaluation < o2.wEvaluation) {
                        -1
                    } else {
                        if (o1.wCouleur.value > o2.wCouleur.value)
                            1
                        else if (o1.wCouleur.value < o2.wCouleur.value)
                            -1
                        else
                            0
                    }
                }
            }
        }
    }

    /**
     * Ascending by card value. The sequence scan in initPlayerData walks the hand in this order.
     */
    private fun sorterForCardByValue(): Comparator<TCard> {
        return Comparator { o1, o2 ->
            if (o1.value.value > o2.value.value)
                1
            else if (o1.value.value < o2.value.value)
                -1
            else
                0
        }
    }
    /**
     * Holder-object singleton: INSTANCE is built only when HOLDER is first touched.
     */
    object HOLDER {
        val INSTANCE = TStrategy()
    }

    /**
     * Scratch record for the third suit sort. nNumOfChienCards is -1 for every suit at
     * guardWithout and above.
     */
    class TCouleurLChCTriee {
        var wCouleur: TCard.Suit = TCard.Suit.undefined
        var wEvaluation: Int = 0
        var wNumOfCards: Int = 0
        var nNumOfChienCards: Int = 0
    }
}
