/*
 * Shows a game's per-round scoreboard: an info label and a signaling label above a ListView that
 * has one row per round plus a header of player names and a footer of totals. updateData is the
 * entry point: it sets the two labels and swaps in the header and footer layouts that match the
 * mode and table size. It then fills them through updateHeader and updateFooter, and finally calls
 * initScoresTableData. initScoresTableData copies each TRound into a CellRoundScores and binds the
 * list to a RoundScoresArrayAdapter, whose getView draws each row. In duplicate mode each row sets
 * the game's round beside the matching round of a second game, shown as "human" and "bot" columns
 * with a percentage.
 */
package com.talvemex.android.jeudetarot.TViews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.TGame.TBid
import com.talvemex.android.jeudetarot.TGame.TBoardScore
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TGameMode
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound
import com.talvemex.android.jeudetarot.TGame.TSignaling
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import com.talvemex.android.jeudetarot.Utilities.Utilities

/**
 * Inflates its children in init and positions them itself in onLayout. headerView, footerView and
 * scoresArrayAdapter persist between updateData calls, so each call can remove the views it added
 * earlier.
 */
class TBoardGameScoresLayout : ViewGroup {

    /**
     * Stays null until initScoresTableData builds one, and is reset to null by stopGame; later
     * code tests it before use.
     */
    private var scoresArrayAdapter: RoundScoresArrayAdapter? = null

    /**
     * Kept so the next updateData can remove the previously added header and footer from the
     * ListView before adding new ones; otherwise every refresh would stack another header and
     * footer.
     */
    private var headerView : View? = null
    private var footerView : View? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    /**
     * Rebuilds the whole scoreboard for a game; round, duplicateRound and webSesssion are only
     * forwarded to updateHeader and updateFooter. The steps must run in this order: labels, then
     * header and footer inflation, then filling them, then the list data.
     */
    @SuppressLint("SetTextI18n", "InflateParams")
    fun updateData (round: TRound, game: TGame, duplicateRound: TRound?, duplicateGame: TGame?, webSesssion: Boolean) {
        var trainingMode = ""

        val globalVariables = GlobalVariables.getInstance()

        val boardInfoTV = findViewById<TextView>(R.id.boardpartieresultsInfoLabel)
        val signalTV = findViewById<TextView>(R.id.boardpartieresultsSignalLabel)

        // trainingMode stays an empty string unless the game is in training mode, so the second
        // format argument then adds no text.
        if (game.trainingMode) {
            trainingMode = resources.getString(R.string.trainingmodetext)
        }
        val boardInfoTitle = resources.getString(R.string.partieinfotext)
        // The resource string is a format taking the rounds-per-game count and the training-mode
        // text, in that order.
        boardInfoTV.text = String.format(boardInfoTitle, game.roundsPerGame, trainingMode)

        // Three-way mapping: none and oddeven have their own strings, and any other signaling
        // value falls through to the third string.
        val signaling  = game.signaling
            if (signaling == TSignaling.none) {
            signalTV.text = resources.getString(R.string.signalisationsanstext)
        }
        else if (signaling == TSignaling.oddeven) {
            signalTV.text =resources.getString(R.string.signalisationpitext)
        }
        else {
            signalTV.text = resources.getString(R.string.signalisationffttext)
        }
        // The texts have just changed, and onLayout measures these labels to size them and to
        // place the list below them, so a new layout pass is requested.
        boardInfoTV.requestLayout()
        signalTV.requestLayout()

        val libreLayoutHeaderResourceId : Int
        val libreLayoutFooterResourceId: Int
        // Duplicate mode always uses the 4-player duplicate header and footer whatever the
        // gameType; otherwise 3- and 5-player games get their own layouts and every other type
        // uses the 4-player ones.
        when {
            game.gameMode == TGameMode.duplicate -> {
                libreLayoutHeaderResourceId = R.layout.donnescores4playersdupliheader
                libreLayoutFooterResourceId = R.layout.donnescores4playersduplifooter
            }
            else -> {
                when {
                    game.gameType == TGameType.players3 -> {
                        libreLayoutHeaderResourceId = R.layout.donnescores3playersheader
                        libreLayoutFooterResourceId = R.layout.donnescores3playersfooter
                    }
                    game.gameType == TGameType.players5 -> {
                        libreLayoutHeaderResourceId = R.layout.donnescores5playersheader
                        libreLayoutFooterResourceId = R.layout.donnescores5playersfooter
                    }
                    else -> {
                        libreLayoutHeaderResourceId = R.layout.donnescores4playersheader
                        libreLayoutFooterResourceId = R.layout.donnescores4playersfooter
                    }
                }
            }
        }

        // Create the header and footer views
        val mainListView = findViewById<ListView>(R.id.boardpartieresultsListView)

        // ListView keeps every header ever added, so the one from the previous call is removed
        // first.
        if (headerView != null) {
            mainListView.removeHeaderView(headerView!!)
            headerView = null
        }
        // Inflated without a parent so the ListView can own it as a header; the footer below is
        // handled the same way.
        headerView = inflate(context, libreLayoutHeaderResourceId, null)
        mainListView.addHeaderView(headerView!!)

        if (footerView != null) {
            mainListView.removeFooterView(footerView)
            footerView = null
        }
        footerView = inflate(context, libreLayoutFooterResourceId, null)
        mainListView.addFooterView(footerView)

        // Header and footer are attached above before the fill calls run, because updateHeader and
        // updateFooter do nothing while headerView or footerView is null. initScoresTableData is
        // passed true, so it always builds and sets a fresh adapter after the header and footer
        // exist.
        updateHeader(round, game, duplicateRound, duplicateGame, webSesssion)
        updateFooter(round, game, duplicateRound, duplicateGame, webSesssion)
        initScoresTableData(true, game, duplicateGame)
    }

    /**
     * Invalidates and empties the current adapter, then drops the reference. The ListView still
     * holds that emptied adapter until the next updateData installs a new one.
     */
    fun stopGame () {
        if (scoresArrayAdapter != null) {
            scoresArrayAdapter!!.notifyDataSetInvalidated()
            scoresArrayAdapter!!.clear()
            scoresArrayAdapter= null
        }
    }

    /**
     * Writes the column titles into the current headerView, or does nothing when no header has
     * been inflated yet.
     */
    fun updateHeader (round: TRound, game: TGame, duplicateRound: TRound?, duplicateGame: TGame?, webSesssion: Boolean) {
        if (headerView != null) {
            val globalVariables = GlobalVariables.getInstance()

            // Shows the name of the player sitting at the given screen position
            fun setPlayerHeader(textViewId: Int, screenPosition: TPlayer.ScreenPosition) {
                val playerTV = headerView!!.findViewById<TextView>(textViewId)
                val player = game.playerAtScreenPosition(screenPosition)
                // When no player sits at that position, or the player has no name, the text keeps
                // whatever the header layout defines.
                if (player?.name != null) {
                    playerTV.text = player.name
                }
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size scales with the user's font
                // setting like every other setTextSize(2, ...) call here.
                playerTV.setTextSize(2, globalVariables.gNormalTextSize)
            }

            // Duplicate headers have fixed titles: the human column, the bot column and a percent
            // column. No player names are read.
            when (game.gameMode) {
                TGameMode.duplicate -> {
                    val player1TV = headerView!!.findViewById<TextView>(R.id.listheaderPlayer1TextView)
                    player1TV.text = resources.getString(R.string.button_human)
                    player1TV.setTextSize(2, globalVariables.gNormalTextSize)

                    val player2TV = headerView!!.findViewById<TextView>(R.id.listheaderPlayer2TextView)
                    player2TV.text = resources.getString(R.string.button_bot)
                    player2TV.setTextSize(2, globalVariables.gNormalTextSize)

                    val percentTV = headerView!!.findViewById<TextView>(R.id.listheaderPercentTextView)
                    percentTV.text = "%"
                    percentTV.setTextSize(2, globalVariables.gNormalTextSize)
                }
                else -> {
                    // Column order follows the seats: 3 players map to south, east, west; 5
                    // players to south, east, northEast, northWest, west; any other type to south,
                    // east, north, west.
                    when (game.gameType) {
                        TGameType.players3 -> {
                            // Indexes that match none of the listed NoPosition values are skipped,
                            // so extra players beyond the layout's columns never touch a view.
                            for (i in 0 until game.numOfPlayers) {
                                when (i) {
                                    TPlayer.NoPosition.player1.value -> setPlayerHeader(R.id.listheaderPlayer1TextView, TPlayer.ScreenPosition.south)
                                    TPlayer.NoPosition.player2.value -> setPlayerHeader(R.id.listheaderPlayer2TextView, TPlayer.ScreenPosition.east)
                                    TPlayer.NoPosition.player3.value -> setPlayerHeader(R.id.listheaderPlayer3TextView, TPlayer.ScreenPosition.west)
                                }
                            }
                        }
                        TGameType.players5 -> {
                            for (i in 0 until game.numOfPlayers) {
                                when (i) {
                                    TPlayer.NoPosition.player1.value -> setPlayerHeader(R.id.listheaderPlayer1TextView, TPlayer.ScreenPosition.south)
                                    TPlayer.NoPosition.player2.value -> setPlayerHeader(R.id.listheaderPlayer2TextView, TPlayer.ScreenPosition.east)
                                    TPlayer.NoPosition.player3.value -> setPlayerHeader(R.id.listheaderPlayer3TextView, TPlayer.ScreenPosition.northEast)
                                    TPlayer.NoPosition.player4.value -> setPlayerHeader(R.id.listheaderPlayer4TextView, TPlayer.ScreenPosition.northWest)
                                    TPlayer.NoPosition.player5.value -> setPlayerHeader(R.id.listheaderPlayer5TextView, TPlayer.ScreenPosition.west)
                                }
                            }
                        }
                        else -> {
                            for (i in 0 until game.numOfPlayers) {
                                when (i) {
                                    TPlayer.NoPosition.player1.value -> setPlayerHeader(R.id.listheaderPlayer1TextView, TPlayer.ScreenPosition.south)
                                    TPlayer.NoPosition.player2.value -> setPlayerHeader(R.id.listheaderPlayer2TextView, TPlayer.ScreenPosition.east)
                                    TPlayer.NoPosition.player3.value -> setPlayerHeader(R.id.listheaderPlayer3TextView, TPlayer.ScreenPosition.north)
                                    TPlayer.NoPosition.player4.value -> setPlayerHeader(R.id.listheaderPlayer4TextView, TPlayer.ScreenPosition.west)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the totals row of footerView, or does nothing while no footer has been inflated. Each
     * total is shown as white text on a rounded green or red background.
     */
    fun updateFooter (round: TRound, game: TGame, duplicateRound: TRound?, duplicateGame: TGame?, webSesssion: Boolean) {
        if (footerView != null) {
            val globalVariables = GlobalVariables.getInstance()
            val greenColor = Color.rgb(58, 158, 73)
            val redColor = Color.rgb(196, 40, 40)
            // Padding is a share of this view's current size: 1% of width and 0.2% of height,
            // using integer division. For example, 1080 by 1920 gives 10 and 3 px. Before the
            // first layout both are 0, so padding is 0.
            val paddingHorizontal : Int = width * 10 / 1000
            val paddingVertical : Int = height * 2 / 1000

            when (game.gameMode) {
                TGameMode.duplicate -> {
                    val totalTV = footerView!!.findViewById<TextView>(R.id.listfooterTotalTextView)
                    totalTV.setTextSize(2, globalVariables.gNormalTextSize)

                    val player1TV = footerView!!.findViewById<TextView>(R.id.listfooterPlayer1TextView)
                    player1TV.text = String.format("%.2f", game.playerDuplicatePM)
                    player1TV.setTextSize(2, globalVariables.gNormalTextSize)
                    player1TV.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
                    val player1Background = GradientDrawable()
                    player1Background.cornerRadius = globalVariables.gButtonCornerRadius
                    // Without a duplicate game, player 1's total is still written but keeps its
                    // default colors. With one, the higher or equal penalty-mark total is green.
                    // For example, 12.50 against 10.00 makes player 1 green.
                    if (duplicateGame != null) {
                        if (game.playerDuplicatePM >= duplicateGame.playerDuplicatePM) {
                            player1Background.setColor(greenColor)
                        }
                        else {
                            player1Background.setColor(redColor)
                        }
                        player1TV.setTextColor(Color.WHITE)
                        player1TV.background = player1Background
                    }

                    val player2TV = footerView!!.findViewById<TextView>(R.id.listfooterPlayer2TextView)
                    // The second column is written only when there is a duplicate game to read;
                    // otherwise it keeps the layout's text.
                    if (duplicateGame != null) {
                        player2TV.text = String.format("%.2f", duplicateGame.playerDuplicatePM)
                        player2TV.setTextSize(2, globalVariables.gNormalTextSize)
                        player2TV.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
                        val player2Background = GradientDrawable()
                        player2Background.cornerRadius = globalVariables.gButtonCornerRadius
                        // The comparison is the mirror of player 1's, with <= instead of >=. On a
                        // tie such as 8.00 against 8.00, both columns turn green.
                        if (game.playerDuplicatePM <= duplicateGame.playerDuplicatePM) {
                            player2Background.setColor(greenColor)
                        }
                        else {
                            player2Background.setColor(redColor)
                        }
                        player2TV.setTextColor(Color.WHITE)
                        player2TV.background = player2Background
                        player2TV.setTextSize(2, globalVariables.gNormalTextSize)
                        player2TV.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
                    }
                }
                else -> {
                    val totalTV = footerView!!.findViewById<TextView>(R.id.listfooterTotalTextView)
                    totalTV.setTextSize(2, globalVariables.gNormalTextSize)

                    // Number of score columns in the footer layout
                    val numOfPlayersOnTable = when (game.gameType) {
                        TGameType.players3 -> 3
                        TGameType.players5 -> 5
                        else -> 4
                    }

                    // numOfPlayersOnTable limits which columns are looked up. A 3-player layout
                    // never searches for the player 4 or 5 views, so those indexes yield null and
                    // are skipped.
                    for (i in 0 until game.numOfPlayers) {
                        val scoresTV: TextView? = when {
                            i == TPlayer.NoPosition.player1.value -> footerView!!.findViewById(R.id.listfooterPlayer1TextView)
                            i == TPlayer.NoPosition.player2.value -> footerView!!.findViewById(R.id.listfooterPlayer2TextView)
                            i == TPlayer.NoPosition.player3.value -> footerView!!.findViewById(R.id.listfooterPlayer3TextView)
                            i == TPlayer.NoPosition.player4.value && numOfPlayersOnTable >= 4 -> footerView!!.findViewById(R.id.listfooterPlayer4TextView)
                            i == TPlayer.NoPosition.player5.value && numOfPlayersOnTable >= 5 -> footerView!!.findViewById(R.id.listfooterPlayer5TextView)
                            else -> null
                        }
                        if (scoresTV != null) {
                            // "%+d" always shows the sign, so 0 is shown as "+0" and -45 as "-45".
                            scoresTV.text = String.format("%+d", game.playerScores[i])
                            scoresTV.setTextSize(2, globalVariables.gNormalTextSize)
                            scoresTV.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
                        }
                        val drawableBackground = GradientDrawable()
                        drawableBackground.cornerRadius = globalVariables.gButtonCornerRadius
                        // Zero counts as a win color, so a total of 0 is drawn green.
                        if (game.playerScores[i] >= 0) {
                            drawableBackground.setColor(greenColor)
                        }
                        else {
                            drawableBackground.setColor(redColor)
                        }
                        if (scoresTV != null) {
                            scoresTV.setTextColor(Color.WHITE)
                            scoresTV.background = drawableBackground
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds one round's displayed values for a single game. Every field starts at a neutral
     * default, so an unfilled instance renders as not played.
     */
    class RoundScores {
        var isPlayed: Boolean
        var no: Int
        var playerDuplicatePM: Float
        var declarer: TPlayer.NoPosition
        var declarerBid: TBid
        var declarerPartner: TPlayer.NoPosition
        /**
         * A zero table indexed first by a TBoardScore value and then by player index, as getView
         * reads it through [TBoardScore.marque.value][i]. initScoresTableData replaces it with the
         * round's own table.
         */
        var playerBoardScores: Array<IntArray> = arrayOf<IntArray>(
            intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
            intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
            intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
            intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
            intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
        )

        /**
         * isPlayed = false is what makes getView print "-" for a round whose data was never copied
         * in.
         */
        init {
            isPlayed = false
            no = 0
            playerDuplicatePM = 0f
            declarer = TPlayer.NoPosition.undefined
            declarerBid = TBid.undefined
            declarerPartner = TPlayer.NoPosition.undefined
        }
    }

    /**
     * One ListView row: the game's round plus, when duplicateScores is true, a second RoundScores
     * for the matching duplicate round. numOfPlayers and gameMode are copied per row so that
     * getView needs no access to the game.
     */
    class CellRoundScores(duplicateScores: Boolean) {
        var numOfPlayers : Int
        var gameMode : TGameMode
        var roundScores: RoundScores
        /**
         * Non-null only when the cell is built with duplicateScores = true. getView dereferences
         * it with !! in duplicate mode, so duplicate-mode cells must be created that way.
         */
        var duplicateRoundScores: RoundScores? = null

        init {
            numOfPlayers = 4
            gameMode = TGameMode.randomHands
            roundScores = RoundScores()
            if (duplicateScores) {
                duplicateRoundScores = RoundScores()
            }
        }
    }

    /**
     * Draws rows from the data list it was built with. clear and addAll on the adapter act on that
     * same list, and getView reads it by position.
     */
    class RoundScoresArrayAdapter (private val mContext: Context, private val mLayoutResourceId: Int, private var data: ArrayList<CellRoundScores>)
        : ArrayAdapter<CellRoundScores>(mContext, mLayoutResourceId, data) {

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            val globalVariables = GlobalVariables.getInstance()
            var view = convertView
            // A recycled convertView is reused as is; only when none is given is a new row
            // inflated from mLayoutResourceId. Because views are reused, every field and color
            // below is written on every call.
            view?.let { view}?: run {
                val inflater = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                view = inflater.inflate(mLayoutResourceId, null)
            }
            val scores = data[position]
            val textBlackColor = Color.rgb(32,32,32)
            val grayColor = Color.rgb(189,189,189)
            // Padding is derived from the parent ListView's size: 1% of its width and 0.2% of its
            // height, with integer division.
            val paddingHorizontal : Int = parent.width*(10)/1000
            val paddingVertical : Int = parent.height*(2)/1000

            // donne number
            var libreTV: TextView
            // The mode stored in the cell picks the row layout logic; it must match the layout the
            // adapter was created with, since each branch looks up different view ids.
            when (scores.gameMode) {
                TGameMode.duplicate -> {
                    val donneNoFormat = view!!.resources.getString(R.string.boardspartieresults_librerownodonne)
                    libreTV = view!!.findViewById(R.id.listrowNoDonneTextView)
                    libreTV.text = String.format(donneNoFormat, scores.roundScores.no)
                    libreTV.setTextSize(2, globalVariables.gNormalTextSize)
                    libreTV.setTextColor(textBlackColor)

                    // Duplicate = Total PM
                    libreTV = view!!.findViewById(R.id.listrowPlayer1TextView)

                    // Values are shown only when both the game's round and its duplicate round are
                    // played. If either is unplayed, all three cells show "-", so half-finished
                    // pairs are never compared.
                    var duplicateRoundIsPlayed = false
                    if (scores.roundScores.isPlayed) {
                        // This is reached only when the game's round is played, and it relies on
                        // the cell having been built with duplicate scores.
                        if (scores.duplicateRoundScores!!.isPlayed) {
                            duplicateRoundIsPlayed = true
                        }
                    }

                    if (duplicateRoundIsPlayed) {
                        libreTV.text = String.format("%.2f", scores.roundScores.playerDuplicatePM)
                    }
                    else {
                        libreTV.text = "-"
                    }
                    libreTV.setTextSize(2, globalVariables.gNormalTextSize)
                    libreTV.setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical)
                    libreTV.setTextColor(textBlackColor)

                    libreTV = view!!.findViewById(R.id.listrowPlayer2TextView)

                    if (duplicateRoundIsPlayed) {
                        libreTV.text = String.format("%.2f", scores.duplicateRoundScores!!.playerDuplicatePM)
                    }
                    else {
                        libreTV.text = "-"
                    }
                    libreTV.setTextSize(2, globalVariables.gNormalTextSize)
                    libreTV.setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical)
                    libreTV.setTextColor(textBlackColor)

                    // Duplicate = Ratio Player1
                    var percentTextView: TextView = view!!.findViewById(R.id.listrowPercentTextView)
                    if (duplicateRoundIsPlayed) {
                        // The ratio uses player 1's marque score from each side of the pair: the
                        // game's round against the duplicate round.
                        val duplicatePercent = Utilities.calcScoresRatio(
                            scores.roundScores.playerBoardScores[TBoardScore.marque.value][TPlayer.NoPosition.player1.value],
                            scores.duplicateRoundScores!!.playerBoardScores[TBoardScore.marque.value][TPlayer.NoPosition.player1.value])
                        // One decimal place is shown, so a ratio of 57.46 prints as "57.5".
                        percentTextView.text = String.format("%.01f", duplicatePercent)
                    }
                    else {
                        percentTextView.text = "-"
                    }
                    percentTextView.setTextSize(2, globalVariables.gNormalTextSize)
                    percentTextView.setTextColor(textBlackColor)
                }
                else -> {
                    val donneNoFormat = view!!.resources.getString(R.string.boardspartieresults_librerownodonne)
                    libreTV = view!!.findViewById(R.id.listrowNoDonneTextView)
                    libreTV.text = String.format(donneNoFormat, scores.roundScores.no)
                    libreTV.setTextSize(2, globalVariables.gNormalTextSize)
                    libreTV.setTextColor(textBlackColor)

                    var playerNameTextView: TextView? = null

                    var scoresTV: TextView
                    // Each index writes the column whose NoPosition value equals it, and
                    // playerNameTextView then points at that column for the highlight step below.
                    for (i in (0 until scores.numOfPlayers)) {
                        if (i == TPlayer.NoPosition.player1.value) {
                            scoresTV = view!!.findViewById(R.id.listrowPlayer1TextView)
                            playerNameTextView = scoresTV
                            if (scores.roundScores.isPlayed) {
                                scoresTV.text = String.format("%+d", scores.roundScores.playerBoardScores[TBoardScore.marque.value][i])
                            }
                            else {
                                scoresTV.text = "-"
                            }
                            scoresTV.setTextSize(2, globalVariables.gNormalTextSize)
                            scoresTV.setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical)
                        }
                        else if (i == TPlayer.NoPosition.player2.value) {
                            scoresTV = view!!.findViewById(R.id.listrowPlayer2TextView)
                            playerNameTextView = scoresTV
                            if (scores.roundScores.isPlayed) {
                                scoresTV.text = String.format("%+d", scores.roundScores.playerBoardScores[TBoardScore.marque.value][i])
                            }
                            else {
                                scoresTV.text = "-"
                            }
                            scoresTV.setTextSize(2, globalVariables.gNormalTextSize)
                            scoresTV.setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical)
                        }
                        else if (i == TPlayer.NoPosition.player3.value) {
                            scoresTV = view!!.findViewById(R.id.listrowPlayer3TextView)
                            playerNameTextView = scoresTV
                            if (scores.roundScores.isPlayed) {
                                scoresTV.text = String.format("%+d", scores.roundScores.playerBoardScores[TBoardScore.marque.value][i])
                            }
                            else {
                                scoresTV.text = "-"
                            }
                            scoresTV.setTextSize(2, globalVariables.gNormalTextSize)
                            scoresTV.setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical)
                        }
                        else if (i == TPlayer.NoPosition.player4.value) {
                            scoresTV = view!!.findViewById(R.id.listrowPlayer4TextView)
                            playerNameTextView = scoresTV
                            if (scores.roundScores.isPlayed) {
                                scoresTV.text = String.format("%+d", scores.roundScores.playerBoardScores[TBoardScore.marque.value][i])
                            }
                            else {
                                scoresTV.text = "-"
                            }
                            scoresTV.setTextSize(2, globalVariables.gNormalTextSize)
                            scoresTV.setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical)
                        }
                        else if (i == TPlayer.NoPosition.player5.value) {
                            scoresTV = view!!.findViewById(R.id.listrowPlayer5TextView)
                            playerNameTextView = scoresTV
                            if (scores.roundScores.isPlayed) {
                                scoresTV.text = String.format("%+d", scores.roundScores.playerBoardScores[TBoardScore.marque.value][i])
                            }
                            else {
                                scoresTV.text = "-"
                            }
                            scoresTV.setTextSize(2, globalVariables.gNormalTextSize)
                            scoresTV.setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical)
                        }

                        // In a played round, the declarer's column gets white text on a gray
                        // rounded background; unplayed rounds never highlight anyone.
                        if (scores.roundScores.isPlayed && i == scores.roundScores.declarer.value) {
                            val drawableBackground = GradientDrawable()
                            // Specify the shape of your Custom Drawable
                            drawableBackground.cornerRadius = globalVariables.gButtonCornerRadius
                            drawableBackground.setColor(grayColor)

                            if (playerNameTextView != null) {
                                playerNameTextView.setTextColor(Color.WHITE)
                                playerNameTextView.background = drawableBackground
                            }
                        }
                        else if (playerNameTextView != null) {
                            // Other columns are reset to black on transparent, so a recycled row
                            // does not keep the declarer highlight from the round it showed
                            // before.
                            playerNameTextView.setTextColor(textBlackColor)
                            playerNameTextView.setBackgroundColor(Color.TRANSPARENT)
                        }
                    }
                }
            }
            // By now view is set, either from convertView or from inflation, so the !! cannot fail
            // here.
            return view!!
        }
    }

    // Init data
    private fun initScoresTableData(resetListAdapter: Boolean, libreBoard: TGame, duplicateLibreBoard: TGame?) {
        // Converts libreBoard.rounds into one CellRoundScores per round, in order, then either
        // refills the existing adapter or creates and binds a new one. resetListAdapter = true
        // always forces the new one.
        val scoresData = ArrayList<CellRoundScores>(libreBoard.rounds.size)
        when {
            libreBoard.gameMode == TGameMode.duplicate -> {
                // first board
                var no: Int = 0
                // Rows are numbered from 1, so the third round shows as no = 3.
                for (round in libreBoard.rounds) {
                    no += 1
                    val scoresRound = CellRoundScores(true)
                    scoresRound.numOfPlayers = libreBoard.numOfPlayers
                    scoresRound.gameMode = libreBoard.gameMode
                    scoresRound.roundScores.no = no
                    scoresRound.roundScores.isPlayed = round.isPlayed
                    scoresRound.roundScores.declarer = round.declarer
                    scoresRound.roundScores.declarerBid = round.declarerBid
                    scoresRound.roundScores.declarerPartner = round.declarerPartner
                    scoresRound.roundScores.playerBoardScores = round.playerBoardScores
                    scoresRound.roundScores.playerDuplicatePM = round.playerDuplicatePM
                    // duplicate board
                    if (duplicateLibreBoard != null) {
                        // Duplicate rounds are paired by position: row no reads
                        // duplicateLibreBoard.rounds[no - 1]. Rows past the end of the duplicate
                        // game, or all rows when it is null, keep the default unplayed RoundScores
                        // and so show "-".
                        if (no - 1 < duplicateLibreBoard.rounds.size) {
                            val dupRound = duplicateLibreBoard.rounds[no - 1]
                            scoresRound.duplicateRoundScores!!.no = no
                            scoresRound.duplicateRoundScores!!.isPlayed = dupRound.isPlayed
                            scoresRound.duplicateRoundScores!!.declarer = dupRound.declarer
                            scoresRound.duplicateRoundScores!!.declarerBid = dupRound.declarerBid
                            scoresRound.duplicateRoundScores!!.declarerPartner = dupRound.declarerPartner
                            scoresRound.duplicateRoundScores!!.playerBoardScores = dupRound.playerBoardScores
                            scoresRound.duplicateRoundScores!!.playerDuplicatePM = dupRound.playerDuplicatePM
                        }
                    }
                    scoresData.add(scoresRound)
                }
                // ListView adapter
                val scoresArrayAdapter = this.scoresArrayAdapter
                // Reuse path: the adapter's list is replaced in place and the ListView is told to
                // redraw. It runs only when an adapter exists and no reset is asked for.
                if (scoresArrayAdapter != null && !resetListAdapter) {
                    scoresArrayAdapter.clear()
                    scoresArrayAdapter.addAll(scoresData);
                    scoresArrayAdapter.notifyDataSetChanged()
                }
                else {
                    // Duplicate rows always use the 4-player duplicate row layout, which matches
                    // the header chosen in updateData for duplicate mode.
                    this.scoresArrayAdapter = RoundScoresArrayAdapter(context, R.layout.donnescores4playersduplirow, scoresData)
                    val listView = findViewById<View>(R.id.boardpartieresultsListView) as ListView
                    listView.adapter = this.scoresArrayAdapter
                    if (resetListAdapter) {
                        this.scoresArrayAdapter!!.notifyDataSetChanged()
                    }
                    listView.invalidateViews();
                }
            }
            else -> {
                // Non-duplicate rows are built with no duplicate scores, so duplicateRoundScores
                // stays null. Only the duplicate branch of getView reads it.
                var no = 0
                for (round in libreBoard.rounds) {
                    no += 1
                    val scoresRound = CellRoundScores(false)
                    scoresRound.numOfPlayers = libreBoard.numOfPlayers
                    scoresRound.gameMode = libreBoard.gameMode
                    scoresRound.roundScores.no = no
                    scoresRound.roundScores.isPlayed = round.isPlayed
                    scoresRound.roundScores.declarer = round.declarer
                    scoresRound.roundScores.declarerBid = round.declarerBid
                    scoresRound.roundScores.declarerPartner = round.declarerPartner
                    scoresRound.roundScores.playerBoardScores = round.playerBoardScores
                    scoresRound.roundScores.playerDuplicatePM = round.playerDuplicatePM
                    scoresData.add(scoresRound)
                }
                // The row layout follows the table size in the same way as the header and footer
                // layouts in updateData, so the column ids line up.
                val layoutId =
                    when {
                    libreBoard.gameType == TGameType.players3 -> {
                        R.layout.donnescores3playersrow
                    }
                        libreBoard.gameType == TGameType.players5 -> {
                        R.layout.donnescores5playersrow
                    }
                    else -> {
                        R.layout.donnescores4playersrow
                    }
                }
                // Setup the ListView
                val scoresArrayAdapter = this.scoresArrayAdapter
                // Same reuse-or-rebuild rule as in the duplicate branch, with the layout chosen
                // above.
                if (scoresArrayAdapter != null && !resetListAdapter) {
                    scoresArrayAdapter.clear()
                    scoresArrayAdapter.addAll(scoresData)
                    scoresArrayAdapter.notifyDataSetChanged()
                }
                else {
                    this.scoresArrayAdapter = RoundScoresArrayAdapter(context, layoutId, scoresData)
                    val listView = findViewById<View>(R.id.boardpartieresultsListView) as ListView
                    listView.adapter = this.scoresArrayAdapter
                    if (resetListAdapter) {
                        this.scoresArrayAdapter!!.notifyDataSetChanged()
                    }
                    listView.invalidateViews();
                }
            }
        }
    }

    /**
     * Called by both constructors before any other method. It must run first, because every
     * findViewById in this class looks up children created here.
     */
    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot = true makes the layout's views direct children of this ViewGroup, and
        // onLayout finds them by id.
        inflater.inflate(R.layout.tboardgamescores, this, true)

        val globalVariables = GlobalVariables.getInstance()
        var currentTV: TextView

        currentTV = findViewById(R.id.boardpartieresultsTitle)
        // The title gets the big text size and the two labels get the normal size, all in sp
        // units.
        currentTV.setTextSize(2, globalVariables.gBigTextSize)

        currentTV = findViewById(R.id.boardpartieresultsInfoLabel)
        currentTV.setTextSize(2, globalVariables.gNormalTextSize)

        currentTV = findViewById(R.id.boardpartieresultsSignalLabel)
        currentTV.setTextSize(2, globalVariables.gNormalTextSize)
    }

    /**
     * Measures and places each child by id in one pass, with no onMeasure step. Children with
     * other ids, and any child that is GONE, are never measured or placed.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        val numViews = childCount
        val width = right - left
        val height = bottom - top
        var titleLabelTops = 0
        val centerX = width / 2
        val centerY = height / 2
        // Fixed gaps converted from dp to pixels: 16 dp for the list's side margins and 5 dp for
        // the spacing between rows. With a density of 2 these are 32 and 10 px.
        val viewMarginInit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, resources.displayMetrics).toInt()
        val viewMarginInterval = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, resources.displayMetrics).toInt()
        // The top 10% of the height is the title band. For example, a 1000 px tall view gives 100
        // px, and the title is centered 50 px into it.
        val titleLabelHeight = height * 10 / 100

        for (i in 0 until numViews) {
            val child = getChildAt(i)
            // titleLabelTops gathers the taller of the two label heights. The ListView branch
            // reads it, so both labels must come before the list in child order or the list starts
            // at the title band.
            if (child.visibility != View.GONE) {
                when (child.id) {
                    R.id.boardpartieresultsTitle -> {
                        // Measured with AT_MOST so the title keeps its natural size up to the full
                        // view. It is then centered horizontally and vertically at
                        // viewMarginInterval + titleLabelHeight / 2.
                        val widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST)
                        val heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                        child.measure(widthSpec, heightSpec)
                        val childW = child.measuredWidth
                        val childH = child.measuredHeight
                        val childTop = viewMarginInterval + titleLabelHeight/2
                        val childMidW = childW / 2
                        val childMidH = childH / 2
                        child.layout(centerX - childMidW, childTop - childMidH, centerX + childMidW, childTop + childMidH)
                    }
                    R.id.boardpartieresultsInfoLabel -> {
                        // The info label may take up to two thirds of the width and is
                        // left-aligned at 2% of the width, just below the title band.
                        val thirdW = width*(2) / 3
                        val widthSpec = MeasureSpec.makeMeasureSpec(thirdW, MeasureSpec.AT_MOST)
                        val heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                        child.measure(widthSpec, heightSpec)
                        val childW = child.measuredWidth
                        val childH = child.measuredHeight
                        // Keeps the larger label height, so the list starts below whichever of the
                        // two labels is taller.
                        if (childH > titleLabelTops) {
                            titleLabelTops = childH
                        }
                        val childLeft = width*(2)/100
                        val childMidH = childH / 2
                        val childTop = viewMarginInterval + titleLabelHeight + childMidH
                        child.layout(childLeft, childTop - childMidH, childLeft + childW, childTop + childMidH)
                    }
                    R.id.boardpartieresultsSignalLabel -> {
                        // The signal label may take up to one third of the width and is
                        // right-aligned at 98% of the width, on the same line as the info label.
                        val thirdW = width*(1) / 3
                        val widthSpec = MeasureSpec.makeMeasureSpec(thirdW, MeasureSpec.AT_MOST)
                        val heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                        child.measure(widthSpec, heightSpec)
                        val childW = child.measuredWidth
                        val childH = child.measuredHeight
                        if (childH > titleLabelTops) {
                            titleLabelTops = childH
                        }
                        val childRight = width*(98)/100
                        val childMidH = childH / 2
                        val childTop = viewMarginInterval + titleLabelHeight + childMidH
                        child.layout(childRight - childW, childTop - childMidH, childRight, childTop + childMidH)
                    }
                    // Forced with EXACTLY to the width minus two 16 dp margins, and to the height
                    // left under the title band and the labels.
                    R.id.boardpartieresultsListView -> {
                        val childW = width - 2*viewMarginInit
                        // The list's bottom always lands on the view's bottom edge. With height
                        // 1000, interval 10 and label height 40, the top is 10 + 100 + 40 = 150
                        // and the height is 1000 - 100 - 10 - 40 = 850, so it ends at 1000.
                        val childH = height - titleLabelHeight - viewMarginInterval - titleLabelTops
                        val widthSpec = MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY)
                        val heightSpec = MeasureSpec.makeMeasureSpec(childH, MeasureSpec.EXACTLY)
                        child.measure(widthSpec, heightSpec)
                        val childLeft = viewMarginInterval
                        val childTop = viewMarginInterval + titleLabelHeight + titleLabelTops
                        child.layout(childLeft, childTop, childLeft + childW, childTop + childH)
                    }
                    // The bottom view is stretched over the whole area of this layout, from (0, 0)
                    // to its full width and height.
                    R.id.boardpartieresultsBottomView -> {
                        val widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                        val heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                        child.measure(widthSpec, heightSpec)
                        child.layout(0, 0, width, height)
                    }
                }
            }
        }
    }
}
