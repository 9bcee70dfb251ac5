/*
 * Shows a remote quick game's round result and a short leaderboard as an overlay that fades in and
 * out. Both constructors run init, which inflates the child layout, turns dp sizes into pixels and
 * works out how many leaderboard rows fit on screen. show then trims the incoming rankings to that
 * many rows and keeps the selected player in view. It also builds the coloured title, refills the
 * list adapter and makes the view visible. onMeasure and onLayout size and stack the title and
 * list from the yOffset, rowHeight and numOfRankingsPlayers values that init computed.
 */
package com.talvemex.android.jeudetarot.TViews

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerLevel
import com.talvemex.android.jeudetarot.TGame.TRankingPlayer
import com.talvemex.android.jeudetarot.TGame.TRound
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables

/**
 * Lays out its three inflated children by id rather than with a standard layout, so their order
 * and sizes come only from onMeasure and onLayout below.
 */
class TRemoteQuickGameView : ViewGroup {

    /**
     * Set only by show; initRankingPlayersTableData dereferences it with !!, so the list adapter
     * can only be built once show has run.
     */
    private var activity: Activity? = null
    private var gameContext: Context? = null
    private var game: TGame? = null

    /**
     * The default of 32 is replaced in init by 40dp in pixels, and that value is never below 16dp.
     */
    private var rowHeight = 32
    /**
     * Set in init to 12dp in pixels; it is the vertical gap above the title and between the title
     * and the list.
     */
    private var yOffset = 0
    private var rank: Long = 0
    private var prevRank: Long = 0
    /**
     * Replaced in init by the number of rowHeight rows that fit under the title. It caps how many
     * rankings show keeps and sets the list's share of the height in onMeasure.
     */
    private var numOfRankingsPlayers = 8
    /**
     * Holds show's trimmed copy of the rankings; initRankingPlayersTableData copies it again into
     * the adapter.
     */
    private val rankingPlayers = ArrayList<TRankingPlayer>()

    private var rankingPlayersArrayAdapter: RankingPlayersArrayAdapter? = null

    /**
     * Points in round appear to be held in tenths, since they are divided by 10 for display and
     * checked for a remainder. Visibility and alpha are reset here, so show works whether the view
     * was hidden with or without animation.
     */
    fun show(activity: Activity, round: TRound, game: TGame, rank: Long, prevRank: Long,
             rankings: ArrayList<TRankingPlayer>, animated: Boolean, delay: Long) {

        this.activity = activity
        this.game = game
        this.rank = rank
        this.prevRank = prevRank

        // Asks for a fresh measure and layout pass, since the title text and list contents set
        // below change what is drawn.
        requestLayout()
        invalidate()

        // Keeps the first numOfRankingsPlayers entries in their given order and notes whether the
        // selected one is among them. If numOfRankingsPlayers is zero or less, the list stays
        // empty.
        rankingPlayers.clear()
        var sel = false
        for (rankPlayer in rankings) {
            if (rankingPlayers.size < numOfRankingsPlayers) {
                if (rankPlayer.selected) {
                    sel = true
                }
                rankingPlayers.add(rankPlayer)
            } else {
                break
            }
        }
        // Make sure the selected player is shown by replacing the last visible entry
        if (!sel && rankingPlayers.size > 0) {
            // Only the first selected entry is used, and it takes the last slot. For example, with
            // 8 rows and the selected player at position 12, the rows show entries 1 to 7 and then
            // that player. If no entry is selected, the list is left as it is. The size check
            // above prevents removeAt(-1) on an empty list.
            for (rankPlayer in rankings) {
                if (rankPlayer.selected) {
                    rankingPlayers.removeAt(rankingPlayers.size - 1)
                    rankingPlayers.add(rankPlayer)
                    break
                }
            }
        }

        val titleLabel = findViewById<TextView>(R.id.remoteQGTitleLabel)
        var label = ""

        // A declarer of NoPosition.undefined means nobody took the contract, so the title shows
        // the no-taker text in black.
        if (round.declarer != TPlayer.NoPosition.undefined) {
            val winColor: Int = Color.rgb(58, 158, 73)
            val loseColor: Int = Color.rgb(196, 40, 40)
            val result: String =
                    if (round.declarerPoints >= round.declarerContractPoints) {
                        titleLabel.setTextColor(winColor)
                        resources.getString(R.string.boarddonneresults_reussi)
                    } else {
                        titleLabel.setTextColor(loseColor)
                        resources.getString(R.string.boarddonneresults_chute)
                    }
            var halfpoint = ""
            // Only five-player games get the half-point suffix, and only when the points are not a
            // whole multiple of 10. For example, 415 shows as 41 with the suffix, because integer
            // division drops the 5.
            if (game.gameType == TGameType.players5 &&
                    round.declarerPoints % 10 != 0) {
                halfpoint = resources.getString(R.string.halfpointlabel)
            }
            // The format string receives four values in order: the result word, whole points, the
            // half-point suffix and the contract in whole points.
            val message = resources.getString(R.string.quickRemoteGameresults)
            label = String.format(message, result, round.declarerPoints / 10,
                    halfpoint, round.declarerContractPoints / 10)
        } else {
            titleLabel.setTextColor(Color.BLACK)
            label = resources.getString(R.string.boarddonneresults_pasdepreneur)
        }
        titleLabel.text = label

        // Must follow the trimming above, because the adapter is filled from rankingPlayers.
        initRankingPlayersTableData()

        if (animated) {
            visibility = View.VISIBLE

            // s1 snaps alpha to 0 with zero duration, and s2 then animates from the current value
            // up to 1 over 250 ms. Playing s1 before s2 makes the fade always start from fully
            // transparent, even if the view was already showing.
            val s1 = AnimatorSet()
            val animator1 = ObjectAnimator.ofFloat(this, "alpha", 0f,
                    0f).setDuration(0)
            s1.playTogether(animator1)

            val s2 = AnimatorSet()
            val animator2 = ObjectAnimator.ofFloat(this, "alpha", 1f).setDuration(250)
            s2.interpolator = LinearInterpolator()
            s2.playTogether(animator2)

            val s = AnimatorSet()
            s.play(s1).before(s2)
            s.start()
        } else {
            alpha = 1F
            visibility = View.VISIBLE
        }
    }

    /**
     * GONE is set only in onAnimationEnd, so the view stays visible while it fades. Alpha is left
     * at 0 afterwards, which show resets.
     */
    fun hide(animated: Boolean) {
        if (animated) {
            val s2 = AnimatorSet()
            val a = ObjectAnimator.ofFloat(this, "alpha", 0f).setDuration(250)
            s2.interpolator = LinearInterpolator()
            s2.playTogether(a)
            s2.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    visibility = View.GONE
                }
            })
            s2.start()
        } else {
            visibility = View.GONE
        }
    }

    /**
     * The incoming measure specs are read but never applied. Width is always 70% of the screen
     * width. Height is three yOffset gaps plus the title, twice adjustY, and one rowHeight per
     * row. For example, with yOffset 36, a title of 100, adjustY 40, rowHeight 120 and 8 rows,
     * that is 108 + 100 + 80 + 960 = 1248. Only the title is measured here; onLayout measures the
     * other children.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val globalVar = GlobalVariables.getInstance(null)

        // adjustY is 2% of the screen height, the same formula init uses for the list's top and
        // bottom padding (marginY), so the height above accounts for that padding. For example, a
        // 2000-pixel screen gives 40.
        val adjustY = (20 * globalVar.gScreenHeightPixels) / 1000

        val measuredWidth = (70 * globalVar.gScreenWidthPixels)/100
        var measuredHeight = 0
        val titleLabel = findViewById<TextView>(R.id.remoteQGTitleLabel)
        // Without the title child, the measured height stays 0.
        if (titleLabel != null) {
            val titleLabelWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                (80 * globalVar.gScreenWidthPixels)/100,
                MeasureSpec.AT_MOST
            )
            val titleLabelHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                (90 * globalVar.gScreenPlayHeightPixels)/100,
                MeasureSpec.AT_MOST
            )
            titleLabel.measure(titleLabelWidthMeasureSpec, titleLabelHeightMeasureSpec)

            measuredHeight += (yOffset * 3 + titleLabel.measuredHeight) +
                    (2 * adjustY) + (numOfRankingsPlayers * rowHeight)
        }

        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * Each child is measured again against the padded content box and centred horizontally. The
     * title and list are stacked from yTop, which starts at yOffset and not at the top padding.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val paddingRight = paddingRight
        val paddingBottom = paddingBottom
        val childLeft = paddingLeft
        val childTop = paddingTop
        val childRight = r - l - paddingRight
        val childBottom = b - t - paddingBottom
        val childWidth = childRight - childLeft
        val childHeight = childBottom - childTop

        var xStart = childLeft + (childWidth / 2)
        val yStart = childTop + (childHeight / 2)

        val globalVar = GlobalVariables.getInstance(null)
        val adjustY = (20 * globalVar.gScreenHeightPixels) / 1000

        // A 16dp margin on each side narrows the list's maximum width.
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16.0.toFloat(), resources.displayMetrics).toInt()

        var measuredWidth: Int
        var measuredHeight: Int
        var yTop = yOffset

        // Children are handled in child order. The list is placed at the yTop left by the title,
        // so if the list came before the title it would sit at yOffset. Children with other ids
        // are never laid out.
        for (i in 0..(childCount - 1)) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                when (child.id) {
                    R.id.remoteQGTitleLabel -> {
                        val titleWidthMeasuredSpec = MeasureSpec.makeMeasureSpec(
                                childWidth,
                                MeasureSpec.AT_MOST
                        )
                        val titleHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                                childHeight,
                                MeasureSpec.AT_MOST
                        )
                        child.measure(
                                titleWidthMeasuredSpec,
                                titleHeightMeasureSpec
                        )
                        measuredWidth = child.measuredWidth
                        measuredHeight = child.measuredHeight
                        xStart = childLeft + (childWidth / 2)
                        child.layout(
                                xStart - (measuredWidth / 2),
                                yTop,
                                xStart + (measuredWidth / 2),
                                yTop + measuredHeight
                        )
                        // Moves yTop past the title plus one gap, so the list starts just below
                        // it.
                        yTop += measuredHeight + yOffset
                    }
                    R.id.remoteQGRankingsListView -> {
                        val mcWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                                childWidth - (margin * 2),
                                MeasureSpec.AT_MOST
                        )
                        val mcHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                                childHeight,
                                MeasureSpec.AT_MOST
                        )
                        child.measure(
                                mcWidthMeasureSpec,
                                mcHeightMeasureSpec
                        )
                        measuredWidth = child.measuredWidth
                        measuredHeight = child.measuredHeight
                        xStart = childLeft + (childWidth / 2)
                        child.layout(
                                xStart - (measuredWidth / 2),
                                yTop,
                                xStart + (measuredWidth / 2),
                                yTop + measuredHeight
                        )
                    }
                    // The bottom view always spans the whole padded content box, whatever the
                    // title and list take, so it overlaps them.
                    R.id.remoteQGBottomView -> {
                        val footerWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                                childWidth,
                                MeasureSpec.EXACTLY
                        )
                        val footerHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                                childHeight,
                                MeasureSpec.AT_MOST
                        )
                        child.measure(
                                footerWidthMeasureSpec,
                                footerHeightMeasureSpec
                        )
                        child.layout(
                                childLeft,
                                childTop,
                                childRight,
                                childBottom
                        )
                    }
                }
            }
        }
    }

    /**
     * Inflates the layout into this view; every findViewById in this class depends on that having
     * happened first.
     */
    private fun init(context: Context) {
        gameContext = context

        (context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater).inflate(R.layout.tremotequickgame, this, true)

        val globalVar = GlobalVariables.getInstance(null)

        yOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12.0.toFloat(), resources.displayMetrics).toInt()

        rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                40.0.toFloat(), resources.displayMetrics).toInt()
        val minimumSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16.0.toFloat(), resources.displayMetrics).toInt()
        if (rowHeight < minimumSize) {
            rowHeight = minimumSize
        }

        val sepSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1.0.toFloat(), resources.displayMetrics).toInt()

        // marginX and marginY become the list's padding; marginY matches the adjustY used in
        // measuring.
        val marginX = (14 * globalVar.gScreenWidthPixels)/1000
        val marginY = (20 * globalVar.gScreenHeightPixels)/1000

        val titleView = findViewById<TextView>(R.id.remoteQGTitleLabel)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
            GlobalVariables.getInstance().gBigTextSize.toFloat())
        titleView.setPadding(sepSize, 0, sepSize, 0)
        var widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                globalVar.gScreenWidthPixels * 70 / 100,
                MeasureSpec.AT_MOST
        )
        var heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                globalVar.gScreenPlayHeightPixels * 50 / 100,
                MeasureSpec.AT_MOST
        )
        // The title is measured with whatever text the inflated layout gives it, before show sets
        // the real text.
        titleView.measure(widthMeasureSpec, heightMeasureSpec)

        // Space taken above the rows: three gaps, the title and the list's top and bottom padding.
        val rankingTableHeight = (yOffset * 3 + titleView.measuredHeight) +
                (2 * marginY)

        val availablePlayersRankingTableHeight = (globalVar.gScreenPlayHeightPixels *
                90 / 100) - rankingTableHeight
        // Rows that fit in 90% of the play height after that space, with integer division. For
        // example, a play height of 1800 gives 1620; minus 108 + 100 + 80 = 288 leaves 1332, and
        // 1332 / 120 gives 11 rows. A tall title can make this zero or negative.
        numOfRankingsPlayers = availablePlayersRankingTableHeight / rowHeight

        val listView = findViewById<ListView>(R.id.remoteQGRankingsListView)
        listView.setPadding(marginX, marginY, marginX, marginY)
        listView.isScrollContainer = false
    }

    /**
     * Copies at most min(numOfRankingsPlayers, rankingPlayers.size) entries. The first call
     * creates the adapter and attaches it to the list. Later calls refill that same adapter and
     * notify it, so the ListView keeps its adapter.
     */
    private fun initRankingPlayersTableData() {

        var maxItems = numOfRankingsPlayers
        if (maxItems > rankingPlayers.size) {
            maxItems = rankingPlayers.size
        }
        val setRankings = ArrayList<TRankingPlayer>()
        for (rankingPlayer in rankingPlayers) {
            setRankings.add(rankingPlayer)
            if (setRankings.size >= maxItems) {
                break
            }
        }
        if (this.rankingPlayersArrayAdapter == null) {
            val context: Context = activity!!
            val rankingsListView = findViewById<ListView>(R.id.remoteQGRankingsListView)
            rankingPlayersArrayAdapter = RankingPlayersArrayAdapter(context,
                    R.layout.remotequickgamerow, setRankings)
            rankingsListView.adapter = rankingPlayersArrayAdapter
        } else {
            rankingPlayersArrayAdapter!!.clear()
            rankingPlayersArrayAdapter!!.addAll(setRankings)
            rankingPlayersArrayAdapter!!.notifyDataSetChanged()
        }
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    /**
     * Builds one row per ranking entry and reuses convertView when the list offers one.
     */
    class RankingPlayersArrayAdapter (
            private val mContext: Context,
            private val mLayoutResourceId: Int,
            private var data : ArrayList<TRankingPlayer>
    ) : ArrayAdapter<TRankingPlayer> (
            mContext, mLayoutResourceId, data
    ) {

        override fun getView(position: Int, convertView: View?,
                             parent: ViewGroup) : View {
            var row = convertView
            if (row == null) {
                val inflater = (mContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE
                ) as LayoutInflater)
                row = inflater.inflate(mLayoutResourceId, null)
            }

            // Reads the list passed to the constructor, not the adapter's getItem.
            val rankingPlayerData = data[position]

            val playerColor: Int = Color.rgb(0, 0, 0);

            val rankLabel = row!!.findViewById<TextView>(R.id.listrowRankTextView)
            rankLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    GlobalVariables.getInstance().gNormalTextSize.toFloat())
            rankLabel.setTextColor(playerColor)
            // The rank is converted to Int so that it matches the %d format.
            rankLabel.text = String.format("%d", rankingPlayerData.rank.toInt())

            val playerAvatarView = row.findViewById<TAvatarLayout>(R.id.listrowAvatarLayout)
            // A positive avatar value shows the avatar; zero or a negative value hides it.
            if (rankingPlayerData.avatar > 0) {
                playerAvatarView.visibility = View.VISIBLE
                playerAvatarView.updatePlayer(
                        TPlayer.NoPosition.undefined,
                        TPlayer.PlayerType.human,
                        rankingPlayerData.avatar,
                        0,
                        TPlayerLevel.undefined,
                        true,
                        true)
            } else {
                playerAvatarView.visibility = View.GONE
            }

            val playerGamesWonLabel = row.findViewById<TextView>(R.id.listrowGamesWonTextView)
            playerGamesWonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    GlobalVariables.getInstance().gNormalTextSize.toFloat())
            playerGamesWonLabel.setTextColor(playerColor)
            playerGamesWonLabel.text = String.format("%d", rankingPlayerData.gamesWon)

            val playerGamesWonIconLabel = row.findViewById<TextView>(R.id.listrowGamesWonIconView)
            playerGamesWonIconLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    GlobalVariables.getInstance().gNormalTextSize.toFloat())
            playerGamesWonIconLabel.setTextColor(playerColor)
            // A fixed icon character shown next to the win count.
            playerGamesWonIconLabel.text = "\uD83C\uDFC6"

            val playerEloLabel = row.findViewById<TextView>(R.id.listrowEloTextView)
            playerEloLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    GlobalVariables.getInstance().gNormalTextSize.toFloat())
            playerEloLabel.setTextColor(playerColor)
            // Elo is shown with two decimals, using the device's default locale for the decimal
            // separator.
            playerEloLabel.text = String.format("%.2f", rankingPlayerData.elo)

            val playerUserNameLabel = row.findViewById<TextView>(R.id.listrowNameTextView)
            playerUserNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    GlobalVariables.getInstance().gNormalTextSize.toFloat())
            playerUserNameLabel.setTextColor(playerColor)
            playerUserNameLabel.text = rankingPlayerData.userName

            // Sets the highlight both ways on every call, so a recycled row never keeps the
            // previous entry's highlight.
            row.findViewById<View>(R.id.listrowHighlightView).visibility =
                    if (rankingPlayerData.selected) View.VISIBLE else View.GONE

            return row
        }
    }
}
