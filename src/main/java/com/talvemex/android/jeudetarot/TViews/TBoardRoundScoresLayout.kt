/*
 * Shows the scores of a finished round as either a results panel or a list of its tricks, chien
 * and aside cards, and lets the user switch between the human game and a duplicate game. Two
 * segmented groups report to onCheckedChanged, which flips the displayTricks or
 * duplicatePlayerResults flag. It then calls updateButtons to bring radio states and icons in
 * line, and either swaps which panel is visible or reloads data from the global game manager's
 * last round. updateData is the outside entry point that pushes a round and an optional duplicate
 * round. Tricks become CellRoundTrick rows shown by RoundTricksArrayAdapter, and onLayout places
 * each child by id using fractions of the view size.
 */
package com.talvemex.android.jeudetarot.TViews

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import info.hoang8f.android.segmented.SegmentedGroup
import com.talvemex.android.jeudetarot.Game.GameConsts
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TRound
import com.talvemex.android.jeudetarot.TGame.TTrick
import com.talvemex.android.jeudetarot.TGame.TTrickCard
import com.talvemex.android.jeudetarot.Utilities.GameSettings
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import com.talvemex.android.jeudetarot.Views.CardLayout

/**
 * Registered as the checked-change listener of both segmented groups, so the group id tells which
 * switch moved.
 */
class TBoardRoundScoresLayout : ViewGroup, RadioGroup.OnCheckedChangeListener {

    /**
     * Both constructors go through init, which inflates the child views that every other method
     * finds by id, so no method may run before construction ends.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    /**
     * True while the tricks list is shown instead of the results panel; updateButtons reads it to
     * set which display-mode button is checked.
     */
    private var displayTricks = false
    /**
     * True when the duplicate (bot) side is selected; updateResults, updateTricks and
     * updateButtons honour it only while duplicateModeAvailable is also true.
     */
    private var duplicatePlayerResults = false
    /**
     * Reset on every updateData call from whether a duplicate game was passed; it decides whether
     * the bot button is enabled.
     */
    private var duplicateModeAvailable = false

    /**
     * Refreshes both the results panel and the tricks list from the given round, using the
     * duplicate pair when that side is selected. If the duplicate side is selected but either
     * duplicate argument is null, neither panel is reloaded and only the buttons are updated.
     * Tricks are rebuilt with a reset, so any existing adapter is replaced by a new one.
     */
    fun updateData(round: TRound, game: TGame, duplicateRound: TRound?, duplicateGame: TGame?, webSesssion: Boolean) {
        duplicateModeAvailable = duplicateGame != null
        val resultsLayout = findViewById<TBoardRoundScoresResultsLayout>(R.id.boarddonneResultsResultatsLayout)
            if (duplicatePlayerResults) {
            if (duplicateRound != null && duplicateGame != null) {
                updateResultsData(duplicateRound, duplicateGame)
                updateTricksData(duplicateRound, duplicateGame, true)
            }
        } else {
            updateResultsData(round, game)
            updateTricksData(round, game, true)
        }

        // Runs after duplicateModeAvailable is set, so the bot button's enabled and checked state
        // follow the data just passed.
        updateButtons()
    }

    /**
     * Invalidates and empties the list adapter, then drops the reference so the next
     * updateTricksData builds a new adapter; when no adapter exists the let block is skipped and a
     * second call does nothing.
     */
    fun stopGame() {
        roundTricksArrayAdapter?.let {
            it.notifyDataSetInvalidated()
            it.clear()
            roundTricksArrayAdapter = null
        }
    }

    /**
     * Shows the results panel and sets the list to GONE; onLayout skips GONE children, so only the
     * visible panel gets measured and placed.
     */
    private fun displayRoundResultsBoard() {
        val resultsLayout = findViewById<TBoardRoundScoresResultsLayout>(R.id.boarddonneResultsResultatsLayout)
        resultsLayout.visibility = View.VISIBLE
        // Marks the results layout as needing layout again now that it is visible.
        resultsLayout.forceLayout()

        val listView = findViewById<ListView>(R.id.boarddonneResultsPlisListView)
        listView!!.visibility = View.GONE
    }

    /**
     * Reverse of displayRoundResultsBoard: hides the results panel and shows the tricks list in
     * the same box.
     */
    private fun displayRoundTricks() {
        val resultsLayout = findViewById<TBoardRoundScoresResultsLayout>(R.id.boarddonneResultsResultatsLayout)
        resultsLayout.visibility = View.GONE

        val listView = findViewById<ListView>(R.id.boarddonneResultsPlisListView)
        listView!!.visibility = View.VISIBLE
    }

    /**
     * Reloads the results panel from the game manager's current game. If the manager, the game or
     * its last round is null, nothing happens. The duplicate game's last round is used only when
     * the bot side is selected and a duplicate is available; if the duplicate game or its last
     * round is null, nothing is reloaded.
     */
    private fun updateResults() {
        val glob = GlobalVariables.getInstance()
        val gm = glob.gTGameManager
        if (gm != null) {
            val game = gm.game
            if (game != null) {
                val round = game.lastRound()
                if (null != round) {
                    if (!duplicatePlayerResults || !duplicateModeAvailable) {
                        updateResultsData(round, game)
                    } else {
                        val duplicate = gm.duplicateGame
                        if (duplicate != null) {
                            val duplicateRound = duplicate.lastRound()
                            if (null != duplicateRound) {
                                updateResultsData(duplicateRound, duplicate)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands the round and game to the results layout, which does the actual display.
     */
    private fun updateResultsData(rd: TRound, g: TGame) {
        val resultsLayout = findViewById<TBoardRoundScoresResultsLayout>(R.id.boarddonneResultsResultatsLayout)
        resultsLayout.updateData(rd, g)
    }

    /**
     * Same lookup chain as updateResults, but for the tricks list, and without a reset so an
     * existing adapter has its contents swapped in place.
     */
    private fun updateTricks() {
        val glob = GlobalVariables.getInstance()
        val gm = glob.gTGameManager
        if (gm != null) {
            val game = gm.game
            if (game != null) {
                val round = game.lastRound()
                if (null != round) {
                    if (!duplicatePlayerResults  || !duplicateModeAvailable) {
                        updateTricksData(round, game, false)
                    } else {
                        val duplicate = gm.duplicateGame
                        if (duplicate != null) {
                            val duplicateRound = duplicate.lastRound()
                            if (null != duplicateRound) {
                                updateTricksData(duplicateRound, duplicate, false)
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Builds the list rows for a played round with a defined declarer; otherwise the list is left
     * as it was. The rows are one per trick, in the round's order, followed by one chien row and
     * one aside row, so a round with 18 tricks gives 20 rows. With resetListAdapter false and an
     * adapter present, the rows replace the adapter's contents. In any other case a new adapter is
     * made and set on the list.
     */
    private fun updateTricksData(round: TRound, game: TGame, resetListAdapter: Boolean) {

        val listView = findViewById<ListView>(R.id.boarddonneResultsPlisListView)

        if (round.isPlayed && round.declarer != TPlayer.NoPosition.undefined) {
            // The size given is only the starting capacity; the list grows as rows are added.
            val result: ArrayList<CellRoundTrick> = ArrayList(round.numOfPlayers + 2)

            for (trick in round.tricks) {
                val resultTrick = CellRoundTrick(round.numOfPlayers)
                resultTrick.type = CellRoundTrickType.trick
                resultTrick.trick = trick
                result.add(resultTrick)
            }
            var resultTrick = CellRoundTrick(round.numOfPlayers)
            resultTrick.type = CellRoundTrickType.chien
            resultTrick.asideCards = ArrayList()
            for (asideTrick in round.chienCards) {
                // Each chien card is rebuilt as a TCard from its value; getView later reads these
                // values to pick card images.
                resultTrick.asideCards!!.add(TCard(asideTrick.value))
            }
            result.add(resultTrick)
            resultTrick = CellRoundTrick(round.numOfPlayers)
            resultTrick.type = CellRoundTrickType.aside
            resultTrick.asideCards = ArrayList()
            // The aside row is filled the same way from the round's aside cards.
            for (asideTrick in round.asideCards) {
                resultTrick.asideCards!!.add(TCard(asideTrick.value))
            }
            result.add(resultTrick)
            // The early return keeps the current adapter and list binding. A reset call, or a
            // first call with no adapter, falls through to build a new one.
            roundTricksArrayAdapter?.let {
                if (!resetListAdapter) {
                    it.clear()
                    it.addAll(result)
                    it.notifyDataSetChanged()
                    return
                }
            }
            // Each row picks its own layout in getView, the adapter layout is the same for every game type
            val resourceId: Int
            when (game.gameType) {
                TGameType.players3 -> {
                    resourceId = R.layout.donneplisrow4players
                }

                TGameType.players5 -> {
                    resourceId = R.layout.donneplisrow4players
                }

                else -> {
                    resourceId = R.layout.donneplisrow4players
                }
            }

            // The new adapter replaces any previous one; the old instance is no longer referenced
            // here.
            roundTricksArrayAdapter = RoundTricksArrayAdapter(
                context, resourceId, result
            )

            listView.adapter = roundTricksArrayAdapter!!

            // A brand-new adapter already holds all rows, so this notification only repeats what
            // setting the adapter did.
            if (resetListAdapter) {
                roundTricksArrayAdapter!!.notifyDataSetChanged()
            }

            // Forces the rows already on screen to be rebound from the new data.
            listView.invalidateViews()
        }

    }

    /**
     * Inflates the layout with attachToRoot true, so its views become direct children of this
     * ViewGroup, and onLayout positions them by id. It then sizes text, tints and registers both
     * segmented groups, sets equal padding on the four radio buttons, and starts on the results
     * panel with the human side selected.
     */
    private fun init(context: Context) {
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        inflater.inflate(R.layout.tboardroundscores, this, true)

        val glob = GlobalVariables.getInstance()
        val textView : TextView = findViewById(R.id.boarddonneResultsTitle)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, glob.gBigTextSize)

        // Padding is a share of screen size in pixels with integer division: on a 1080×2340
        // screen, space = 2160/100 = 21 and verticalSpace = 46800/1000 = 46.
        val space = (glob.gScreenWidthPixels * 2) / 100
        val verticalSpace = (glob.gScreenHeightPixels * 20) / 1000
        // The theme colour tints both segmented groups so they match the selected graphic theme.
        val color = GameConsts.GraphicTheme.getColor(GameSettings.getInstance(null).mGraphicTheme)

        // The same variable is reused for the display-mode group; both groups get the same tint
        // and listener.
        var btnGroupDupli : SegmentedGroup = findViewById(R.id.boarddonneResultsDuplicateSegment)!!
        btnGroupDupli.setTintColor(color)
        btnGroupDupli.setOnCheckedChangeListener(this)

        btnGroupDupli = findViewById(R.id.boarddonneResultsDisplayModeSegment)!!
        btnGroupDupli.setTintColor(color)
        btnGroupDupli.setOnCheckedChangeListener(this)
        var btn : RadioButton = findViewById(R.id.boarddonneResultsDuplicateHumanButton)
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, glob.gNormalTextSize)
        btn.setPadding(space, verticalSpace, space, verticalSpace)
        btn = findViewById(R.id.boarddonneResultsDuplicateBotButton)
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, glob.gNormalTextSize)
        btn.setPadding(space, verticalSpace, space, verticalSpace)
        btn = findViewById(R.id.boarddonneResultsDisplayModeResultsButton)
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, glob.gNormalTextSize)
        btn.setPadding(space, verticalSpace, space, verticalSpace)
        btn = findViewById(R.id.boarddonneResultsDisplayModePlisButton)
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, glob.gNormalTextSize)
        btn.setPadding(space, verticalSpace, space, verticalSpace)

        when (GameSettings.getInstance(null).mGraphicTheme) {
            GameConsts.GraphicTheme.Blue -> {}
            GameConsts.GraphicTheme.Red -> {}
            GameConsts.GraphicTheme.Yellow -> {}
            GameConsts.GraphicTheme.Gray -> {}
            else -> {}
        }

        // Brings the buttons in line with the starting flags (results shown, human side) before
        // the first layout.
        updateButtons()
        displayRoundResultsBoard()
    }

    /**
     * Plays the selection sound when sounds are on and one is loaded. It then acts only if the
     * game manager, its game and a last round all exist; otherwise neither flag changes. Each
     * branch acts only when its flag actually changes. Because of that, the isChecked writes in
     * updateButtons, which can report back here through the group, leave the state as it is.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val glob = GlobalVariables.getInstance()
        if (GameSettings.getInstance(null).mPlaySounds) {
            if (glob.gSelectedSound != null) {
                glob.gSelectedSound.start()
            }
        }

        val gm = glob.gTGameManager
        if (gm != null) {
            val game = gm.game
            if (game != null) {
                val round = game.lastRound()
                if (null != round) {
                    when (group.id) {
                        // The display-mode switch only changes which panel is visible; no data is
                        // reloaded.
                        R.id.boarddonneResultsDisplayModeSegment -> {
                            when (checkedId) {
                                R.id.boarddonneResultsDisplayModeResultsButton ->
                                    if (displayTricks) {
                                        displayTricks = false
                                        updateButtons()
                                        displayRoundResultsBoard()
                                    }

                                R.id.boarddonneResultsDisplayModePlisButton ->
                                    if (!displayTricks) {
                                        displayTricks = true
                                        updateButtons()
                                        displayRoundTricks()
                                    }
                            }
                        }

                        // The side switch reloads both panels from the manager, so whichever panel
                        // is hidden already holds the new side's data when shown.
                        R.id.boarddonneResultsDuplicateSegment -> {
                            when (checkedId) {
                                R.id.boarddonneResultsDuplicateHumanButton ->
                                    if (duplicatePlayerResults) {
                                        duplicatePlayerResults = false
                                        updateButtons()
                                        updateResults()
                                        // Trick rows are swapped into the existing adapter rather
                                        // than rebuilt, because updateTricks passes no reset.
                                        updateTricks()
                                    }

                                R.id.boarddonneResultsDuplicateBotButton ->
                                    if (!duplicatePlayerResults) {
                                        duplicatePlayerResults = true
                                        updateButtons()
                                        updateResults()
                                        updateTricks()
                                    }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the checked state and right-side icon of both display-mode buttons from displayTricks.
     * It enables the bot button only when a duplicate game is available. The bot button is shown
     * checked only when it is both selected and available, so with no duplicate the human button
     * shows as checked even if duplicatePlayerResults is still true.
     */
    private fun updateButtons() {
        if (displayTricks) {
            var button = findViewById<RadioButton>(R.id.boarddonneResultsDisplayModeResultsButton)
            button.isChecked = false
            button.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.results_unselected,
                0
            )

            button = findViewById(R.id.boarddonneResultsDisplayModePlisButton)
            button.isChecked = true
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tricks_selected, 0)
        } else {
            var button = findViewById<RadioButton>(R.id.boarddonneResultsDisplayModeResultsButton)
            button.isChecked = true
            button.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.results_selected,
                0
            )

            button = findViewById(R.id.boarddonneResultsDisplayModePlisButton)
            button.isChecked = false
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tricks_unselected, 0)
        }

        // Disabling the bot button stops the user from choosing a side with no duplicate data.
        findViewById<RadioButton>(R.id.boarddonneResultsDuplicateBotButton).isEnabled = duplicateModeAvailable

        if (duplicatePlayerResults && duplicateModeAvailable) {
            findViewById<RadioButton>(R.id.boarddonneResultsDuplicateHumanButton).isChecked = false
            findViewById<RadioButton>(R.id.boarddonneResultsDuplicateBotButton).isChecked = true
        } else {
            findViewById<RadioButton>(R.id.boarddonneResultsDuplicateHumanButton).isChecked = true
            findViewById<RadioButton>(R.id.boarddonneResultsDuplicateBotButton).isChecked = false
        }
    }

    /**
     * Measures and places each visible child by id within this view's own bounds, as a title band,
     * two segments side by side and a content box below. For a 1000×800 view, cW = 500 and
     * buttonsH = 80.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val count = childCount
        val width = right-left
        val height = bottom-top
        val cW = width/2
        val cH = height/2
        // The 16 dp and 5 dp margins are turned into pixels; at a density of 2.625 they are 42 and
        // 13.
        val padding = (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 16f,
            resources.displayMetrics
        )).toInt()
        val padding5 = (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 5f,
            resources.displayMetrics
        )).toInt()
        val buttonsH = (height*10)/100

        // Holds the duplicate segment's measured height for the display-mode segment and the
        // content box. It stays 0 for any of those placed before the duplicate segment, so the
        // child order in the inflated layout matters.
        var segH = 0


        val layoutWidth: Int = (74 * width) / 100
        val layoutHeight: Int = (66 * height) / 100

        for (i in 0 until count) {
            val child = getChildAt(i)
            run {
                if (child.visibility != GONE) {
                    when (child.id) {
                        // The bottom view is stretched over the whole area behind the other
                        // children.
                        R.id.boarddonneResultsBottomView -> {

                        child.measure(
                            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))

                        child.layout(0, 0, width, height)

                        }

                        // The side segment is centred at a quarter of the width (x = 250 when
                        // width is 1000). Its centre t is chosen so that its top edge sits at
                        // buttonsH + padding5, just under the title band.
                        R.id.boarddonneResultsDuplicateSegment -> {

                            child.measure(
                                MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST))
                            val segW = child.measuredWidth
                            segH = child.measuredHeight

                            val l = cW - (width*25)/100
                            val t = buttonsH + padding5 + (segH/2)

                            // Halving with integer division drops a pixel from odd widths or
                            // heights, so the laid-out box can be one pixel smaller than measured.
                            child.layout(l-(segW/2), t-(segH/2), l+(segW/2), t+(segH/2))
                        }

                        // The display-mode segment is forced to the side segment's height so the
                        // two line up, and it is centred at three quarters of the width (x = 750
                        // when width is 1000).
                        R.id.boarddonneResultsDisplayModeSegment -> {

                            child.measure(
                                MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(segH, MeasureSpec.EXACTLY))
                            val segW = child.measuredWidth
                            val segH2 = child.measuredHeight

                            val l = cW + (width*25)/100
                            val t = buttonsH + padding5 + (segH2/2)

                            child.layout(l-(segW/2), t-(segH2/2), l+(segW/2), t+(segH2/2))
                        }

                        // The title is centred horizontally and vertically within the top band, at
                        // padding5 + buttonsH/2 (53 with buttonsH 80 and padding5 13).
                        R.id.boarddonneResultsTitle -> {

                            child.measure(
                                MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST))
                            val textWidth = child.measuredWidth
                            val textHeight = child.measuredHeight

                            val t = padding5 + (buttonsH / 2)
                            child.layout(cW - (textWidth / 2), t - (textHeight / 2), cW + (textWidth / 2), t + (textHeight / 2))
                        }

                        // The results panel and the tricks list share one box under the segments;
                        // only one is visible at a time. For an 800-pixel height with buttonsH 80,
                        // segH 60 and padding5 13, childHeight = 647. For a 1000-pixel width with
                        // 16 dp = 42, childWidth = 916, starting at x = 13.
                        R.id.boarddonneResultsResultatsLayout, R.id.boarddonneResultsPlisListView -> {

                            val childWidth = width - 2*padding
                            val childHeight = height - buttonsH - segH - padding5
                            child.measure(
                                MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
                            )

                            val t = padding5+childHeight+buttonsH+segH

                            child.layout(padding5, buttonsH+segH+padding5, padding5+childWidth, t)
                        }
                    }
                }
            }
        }
    }

    /**
     * Caches one row's views. type is 0 for a trick row, 1 for a chien or aside row and 2 for a
     * waiting row. Image slots that the row's layout lacks stay null so binding skips them.
     */
    class RoundTricksViewHolder {
        var textView: TextView? = null
        var imageView1: ImageView? = null
        var imageView2: ImageView? = null
        var imageView3: ImageView? = null
        var imageView4: ImageView? = null
        var imageView5: ImageView? = null
        var imageView6: ImageView? = null
        var type = 0
    }

    /**
     * Binds CellRoundTrick rows. Each row's layout depends on its type and player count, and a
     * recycled view is reused only when its holder type matches.
     */
    class RoundTricksArrayAdapter(
        private val mContext: Context,
        private val mLayoutResourceId: Int,
        private var data: ArrayList<CellRoundTrick>
    ) : ArrayAdapter<CellRoundTrick>(mContext, mLayoutResourceId, data) {

        /**
         * Maps the item to a holder type (trick 0, chien or aside 1, waiting 2) and reuses
         * convertView only if its tag's type matches; otherwise it inflates a new row. Chien and
         * aside rows use the five-player chien layout when there are 5 players and the four-player
         * one otherwise. Trick rows use the 3-, 5- or 4-player layout. The tag cast expects each
         * recycled view to come from this adapter.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            val holder: RoundTricksViewHolder
            val item = data[position]
            var newType = 0
            when (item.type) {
                CellRoundTrickType.aside, CellRoundTrickType.chien -> newType = 1
                CellRoundTrickType.waitingForData -> newType = 2
                else -> {}
            }
            var view: View
            if (convertView != null) {
                if ((convertView.tag as RoundTricksViewHolder).type == newType) {
                    // existing row
                    view = convertView
                    holder = convertView.tag as RoundTricksViewHolder
                } else {
                    // new row
                    holder = RoundTricksViewHolder()
                    val inflater =
                        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    // Same inflation and holder setup as the branch below for a missing
                    // convertView, used here when the recycled row has the wrong type.
                    view = when (item.type) {
                        CellRoundTrickType.aside, CellRoundTrickType.chien -> {
                            when (item.numOfPlayers) {
                                5 -> {
                                    inflater.inflate(R.layout.donnechienrow5players, null)
                                }
                                else -> {
                                    inflater.inflate(R.layout.donnechienrow4players, null)
                                }
                            }
                        }
                        CellRoundTrickType.waitingForData -> {
                            inflater.inflate(R.layout.donnewaitingrow, null)
                        }
                        else -> {
                            when (item.numOfPlayers) {
                                3 -> {
                                    inflater.inflate(R.layout.donneplisrow3players, null)
                                }
                                5 -> {
                                    inflater.inflate(R.layout.donneplisrow5players, null)
                                }
                                else -> {
                                    inflater.inflate(R.layout.donneplisrow4players, null)
                                }
                            }
                        }
                    }
                    when (item.type) {
                        CellRoundTrickType.chien, CellRoundTrickType.aside -> {
                            holder.textView = view.findViewById(R.id.listrowPliTextView)
                            holder.imageView1 =
                                view.findViewById(R.id.listrowCard1ImageView)
                            holder.imageView2 =
                                view.findViewById(R.id.listrowCard2ImageView)
                            holder.imageView3 =
                                view.findViewById(R.id.listrowCard3ImageView)
                            // A chien or aside row binds three card slots for 5 players and six
                            // slots otherwise.
                            when (item.numOfPlayers) {
                                5 -> {
                                    holder.imageView4 = null
                                    holder.imageView5 = null
                                    holder.imageView6 = null
                                }
                                else -> {
                                    holder.imageView4 =
                                        view.findViewById(R.id.listrowCard4ImageView)
                                    holder.imageView5 =
                                        view.findViewById(R.id.listrowCard5ImageView)
                                    holder.imageView6 =
                                        view.findViewById(R.id.listrowCard6ImageView)
                                }
                            }
                            holder.type = 1
                        }
                        CellRoundTrickType.waitingForData -> {
                            holder.imageView1 = null
                            holder.imageView2 = null
                            holder.imageView3 = null
                            holder.imageView4 = null
                            holder.imageView5 = null
                            holder.imageView6 = null
                            holder.type = 2
                        }
                        else -> {
                            holder.textView = view.findViewById(R.id.listrowPliTextView)
                            holder.imageView1 =
                                view.findViewById(R.id.listrowCard1ImageView)
                            holder.imageView2 =
                                view.findViewById(R.id.listrowCard2ImageView)
                            holder.imageView3 =
                                view.findViewById(R.id.listrowCard3ImageView)
                            // A trick row binds one slot per player: slots 1–3 for 3 players, 1–5
                            // for 5 players and 1–4 for any other count.
                            when (item.numOfPlayers) {
                                3 -> {
                                    holder.imageView4 = null
                                    holder.imageView5 = null
                                    holder.imageView6 = null
                                }
                                5 -> {
                                    holder.imageView4 =
                                        view.findViewById(R.id.listrowCard4ImageView)
                                    holder.imageView5 =
                                        view.findViewById(R.id.listrowCard5ImageView)
                                    holder.imageView6 = null
                                }
                                else -> {
                                    holder.imageView4 =
                                        view.findViewById(R.id.listrowCard4ImageView)
                                    holder.imageView5 = null
                                    holder.imageView6 = null
                                }
                            }
                            holder.type = 0
                        }
                    }
                    // The holder is stored as the tag so a later call can check its type and reuse
                    // its views.
                    view.tag = holder
                }
            } else {
                // new row
                holder = RoundTricksViewHolder()
                val inflater =
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                view = when (item.type) {
                    CellRoundTrickType.aside, CellRoundTrickType.chien -> {
                        when (item.numOfPlayers) {
                            5 -> {
                                inflater.inflate(R.layout.donnechienrow5players, null)
                            }
                            else -> {
                                inflater.inflate(R.layout.donnechienrow4players, null)
                            }
                        }
                    }
                    CellRoundTrickType.waitingForData -> {
                        inflater.inflate(R.layout.donnewaitingrow, null)
                    }
                    else -> {
                        when (item.numOfPlayers) {
                            3 -> {
                                inflater.inflate(R.layout.donneplisrow3players, null)
                            }
                            5 -> {
                                inflater.inflate(R.layout.donneplisrow5players, null)
                            }
                            else -> {
                                inflater.inflate(R.layout.donneplisrow4players, null)
                            }
                        }
                    }
                }
                when (item.type) {
                    CellRoundTrickType.chien, CellRoundTrickType.aside -> {
                        holder.textView = view.findViewById(R.id.listrowPliTextView)
                        holder.imageView1 =
                            view.findViewById(R.id.listrowCard1ImageView)
                        holder.imageView2 =
                            view.findViewById(R.id.listrowCard2ImageView)
                        holder.imageView3 =
                            view.findViewById(R.id.listrowCard3ImageView)
                        when (item.numOfPlayers) {
                            5 -> {
                                holder.imageView4 = null
                                holder.imageView5 = null
                                holder.imageView6 = null
                            }
                            else -> {
                                holder.imageView4 =
                                    view.findViewById(R.id.listrowCard4ImageView)
                                holder.imageView5 =
                                    view.findViewById(R.id.listrowCard5ImageView)
                                holder.imageView6 =
                                    view.findViewById(R.id.listrowCard6ImageView)
                            }
                        }
                        holder.type = 1
                    }
                    CellRoundTrickType.waitingForData -> {
                        holder.imageView1 = null
                        holder.imageView2 = null
                        holder.imageView3 = null
                        holder.imageView4 = null
                        holder.imageView5 = null
                        holder.imageView6 = null
                        holder.type = 2
                    }
                    else -> {
                        holder.textView = view.findViewById(R.id.listrowPliTextView)
                        holder.imageView1 =
                            view.findViewById(R.id.listrowCard1ImageView)
                        holder.imageView2 =
                            view.findViewById(R.id.listrowCard2ImageView)
                        holder.imageView3 =
                            view.findViewById(R.id.listrowCard3ImageView)
                        when (item.numOfPlayers) {
                            3 -> {
                                holder.imageView4 = null
                                holder.imageView5 = null
                                holder.imageView6 = null
                            }
                            5 -> {
                                holder.imageView4 =
                                    view.findViewById(R.id.listrowCard4ImageView)
                                holder.imageView5 =
                                    view.findViewById(R.id.listrowCard5ImageView)
                                holder.imageView6 = null
                            }
                            else -> {
                                holder.imageView4 =
                                    view.findViewById(R.id.listrowCard4ImageView)
                                holder.imageView5 = null
                                holder.imageView6 = null
                            }
                        }
                        holder.type = 0
                    }
                }
                view.tag = holder
            }

            // Card resource ids default to 0 and stay 0 for slots the row's player count does not
            // use.
            val text: String?
            var card1 = 0
            var card2 = 0
            var card3 = 0
            var card4 = 0
            var card5 = 0
            var card6 = 0
            when (item.type) {
                CellRoundTrickType.aside, CellRoundTrickType.chien -> {
                    // Chien and aside rows differ only in their label string; their cards come
                    // from asideCards.
                    val id: Int = if (item.type === CellRoundTrickType.chien) {
                        R.string.boarddonneresults_chien
                    } else {
                        R.string.boarddonneresults_ecart
                    }
                    text = view.resources.getString(id)
                    if (item.asideCards != null) {
                        when (item.numOfPlayers) {
                            5 -> {
                                // Requires at least three aside cards for 5 players and six
                                // otherwise, or reading an element throws.
                                card1 = CardLayout.getCardRes(item.asideCards!![0].value.value)
                                card2 = CardLayout.getCardRes(item.asideCards!![1].value.value)
                                card3 = CardLayout.getCardRes(item.asideCards!![2].value.value)
                                card4 = 0
                                card5 = 0
                                card6 = 0
                            }
                            else -> {
                                card1 = CardLayout.getCardRes(item.asideCards!![0].value.value)
                                card2 = CardLayout.getCardRes(item.asideCards!![1].value.value)
                                card3 = CardLayout.getCardRes(item.asideCards!![2].value.value)
                                card4 = CardLayout.getCardRes(item.asideCards!![3].value.value)
                                card5 = CardLayout.getCardRes(item.asideCards!![4].value.value)
                                card6 = CardLayout.getCardRes(item.asideCards!![5].value.value)
                            }
                        }
                    }
                }
                CellRoundTrickType.waitingForData -> text =
                    view.resources.getString(R.string.boarddonneresults_noresults)
                // The label is the trick-number format string filled with the trick's no. The
                // cards are read in the trick's order, so the trick must hold at least as many
                // cards as the row has slots (3, 5 or 4).
                CellRoundTrickType.trick -> if (item.trick != null) {
                    val st = view.resources.getString(R.string.boarddonneresults_nopli)
                    text = String.format(st, item.trick!!.no)
                    when (item.numOfPlayers) {
                        3 -> {
                            card1 =
                                CardLayout.getCardRes((item.trick!!.cards[0] as TTrickCard).value.value)
                            card2 =
                                CardLayout.getCardRes((item.trick!!.cards[1] as TTrickCard).value.value)
                            card3 =
                                CardLayout.getCardRes((item.trick!!.cards[2] as TTrickCard).value.value)
                            card4 = 0
                            card5 = 0
                            card6 = 0
                        }
                        5 -> {
                            card1 =
                                CardLayout.getCardRes((item.trick!!.cards[0] as TTrickCard).value.value)
                            card2 =
                                CardLayout.getCardRes((item.trick!!.cards[1] as TTrickCard).value.value)
                            card3 =
                                CardLayout.getCardRes((item.trick!!.cards[2] as TTrickCard).value.value)
                            card4 =
                                CardLayout.getCardRes((item.trick!!.cards[3] as TTrickCard).value.value)
                            card5 =
                                CardLayout.getCardRes((item.trick!!.cards[4] as TTrickCard).value.value)
                            card6 = 0
                        }
                        else -> {
                            card1 =
                                CardLayout.getCardRes((item.trick!!.cards[0] as TTrickCard).value.value)
                            card2 =
                                CardLayout.getCardRes((item.trick!!.cards[1] as TTrickCard).value.value)
                            card3 =
                                CardLayout.getCardRes((item.trick!!.cards[2] as TTrickCard).value.value)
                            card4 =
                                CardLayout.getCardRes((item.trick!!.cards[3] as TTrickCard).value.value)
                        }
                    }
                } else {
                    text = null
                }
                else -> text = null
            }
            // Text size is reapplied on every bind so reused rows match the global normal size.
            if (holder.textView != null) {
                holder.textView!!.text = text
                holder.textView!!
                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize)
                if (item.trick != null) {
                    // For trick rows, the text view's tag stores the position value of the trick's
                    // first card.
                    holder.textView!!.tag = item.trick!!.cards[0].noPosition.value
                }
            }
            if (holder.imageView1 != null) {
                holder.imageView1!!.setImageResource(card1)
                if (item.trick != null) {
                    // For trick rows, the first image's tag stores the trick winner's value; chien
                    // and aside rows carry no trick, so they set no tag.
                    holder.imageView1!!.tag = item.trick!!.winner.value
                }
            }
            if (holder.imageView2 != null) {
                holder.imageView2!!.setImageResource(card2)
            }
            if (holder.imageView3 != null) {
                holder.imageView3!!.setImageResource(card3)
            }
            if (holder.imageView4 != null) {
                holder.imageView4!!.setImageResource(card4)
            }
            if (holder.imageView5 != null) {
                holder.imageView5!!.setImageResource(card5)
            }
            if (holder.imageView6 != null) {
                holder.imageView6!!.setImageResource(card6)
            }
            return view
        }
    }

    /**
     * Null before the first tricks build and after stopGame; updateTricksData decides from it
     * whether to reuse or create an adapter.
     */
    private var roundTricksArrayAdapter: RoundTricksArrayAdapter? = null

    /**
     * Row kinds for the tricks list. updateTricksData creates only trick, chien and aside rows,
     * while getView can also render waitingForData.
     */
    enum class CellRoundTrickType {
        trick,
        chien,
        aside,
        waitingForData
    }

    /**
     * One list row. trick is set for trick rows and asideCards for chien and aside rows, and
     * numOfPlayers picks the row layout and the number of card slots.
     */
    class CellRoundTrick(var numOfPlayers: Int) {
        var type = CellRoundTrickType.trick
        var trick: TTrick? = null
        var asideCards: ArrayList<TCard>? = null
    }
}
