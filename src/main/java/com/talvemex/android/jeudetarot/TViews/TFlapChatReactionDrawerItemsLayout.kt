/*
 * Builds a dark panel with two child views, both created in the constructor: a three-column grid
 * of reaction animations on top and a list of three ready-made messages below it. The caller
 * passes its two click listeners to initItems, and each listener receives a position.
 * getGridviewReaction or getListviewMessage turns that position back into the reaction or the
 * message text. This works because the adapters and these lookups read the same reactions list and
 * messageIds array in the same order. onLayout measures and places both children itself: the grid
 * first, then the list in the height left below it.
 */
package com.talvemex.android.jeudetarot.TViews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables

/**
 * Content of the chat reaction drawer: a grid of the reactions (three 48dp columns, each cell
 * showing the reaction's animation) above a list of ready-made messages. initItems hands each
 * its click listener; the positions they report give back the reaction or the message.
 */
class TFlapChatReactionDrawerItemsLayout : ViewGroup {
    /**
     * Shared by the grid adapter and getGridviewReaction, so a grid position names the same
     * reaction in both places.
     */
    private val reactions = TGameConsts.TextChatReaction.allValues()
    private val messageIds = intArrayOf(R.string.thankyoumsg, R.string.welldonemsg, R.string.whataluckmsg)
    /**
     * Both views are created in init, which every constructor calls, so they exist before
     * initItems or onLayout touch them.
     */
    private lateinit var reactionGridView: GridView
    private lateinit var messageListView: ListView
    /**
     * These hold the pixel sizes of 8dp and 48dp, computed once in init from the display density;
     * at density 2 they are 16 and 96.
     */
    private var padding8 = 0
    private var column48 = 0

    constructor(context: Context) : super(context) { init(context) }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { init(context) }

    fun initItems(reactionGridviewListener: AdapterView.OnItemClickListener, mesageListviewListener: AdapterView.OnItemClickListener) {
        reactionGridView.onItemClickListener = reactionGridviewListener
        messageListView.onItemClickListener = mesageListviewListener
    }

    /**
     * A position outside the range of reactions throws.
     */
    fun getGridviewReaction(position: Int): TGameConsts.TextChatReaction = reactions[position]

    /**
     * Resolves the string from its resource again; position 0 gives the first entry of messageIds,
     * which is also the first list row.
     */
    fun getListviewMessage(position: Int): String = resources.getString(messageIds[position])

    private fun init(context: Context) {
        padding8 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        column48 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics).toInt()
        setBackgroundColor(Color.rgb(48, 48, 48))

        reactionGridView = GridView(context)
        reactionGridView.numColumns = 3
        reactionGridView.columnWidth = column48
        // NO_STRETCH keeps every column at 48dp instead of widening the columns to fill the grid's
        // width.
        reactionGridView.stretchMode = GridView.NO_STRETCH
        reactionGridView.adapter = object : BaseAdapter() {
            override fun getCount() = reactions.size
            override fun getItem(position: Int) = reactions[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A recycled cell is reused as it is; a new one gets a LottieAnimationView with
                // the id that findViewById looks up below, so both paths find the view.
                val cell = convertView as TGridViewItemFlapReactionLayout? ?: TGridViewItemFlapReactionLayout(context).apply {
                    addView(LottieAnimationView(context).apply { id = R.id.flapReactionGridItemImageView })
                }
                // The animation is set on every call because a recycled cell may still show
                // another reaction.
                cell.findViewById<LottieAnimationView>(R.id.flapReactionGridItemImageView).setAnimation(animationResource(reactions[position]))
                return cell
            }
        }
        addView(reactionGridView)

        messageListView = ListView(context)
        // The message strings are resolved once here, so the rows keep the texts read at creation.
        messageListView.adapter = object : ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, messageIds.map { resources.getString(it) }) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // simple_list_item_1 is a single TextView, which is what lets this cast hold.
                val row = super.getView(position, convertView, parent) as TextView
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gNormalTextSize)
                row.setTextColor(Color.WHITE)
                return row
            }
        }
        addView(messageListView)
    }

    /**
     * Any reaction not listed below falls to the else branch and shows the smile animation.
     */
    private fun animationResource(reaction: TGameConsts.TextChatReaction): Int = when (reaction) {
        TGameConsts.TextChatReaction.party -> R.raw.party
        TGameConsts.TextChatReaction.scream -> R.raw.scream
        TGameConsts.TextChatReaction.halo -> R.raw.halo
        TGameConsts.TextChatReaction.roll -> R.raw.roll
        TGameConsts.TextChatReaction.cry -> R.raw.cry
        TGameConsts.TextChatReaction.angry -> R.raw.angry
        TGameConsts.TextChatReaction.astonished -> R.raw.astonished
        TGameConsts.TextChatReaction.yawn -> R.raw.yawn
        TGameConsts.TextChatReaction.sleep -> R.raw.sleep
        TGameConsts.TextChatReaction.clown -> R.raw.clown
        TGameConsts.TextChatReaction.thumbUp -> R.raw.thumbup
        TGameConsts.TextChatReaction.thumbDown -> R.raw.thumbdown
        else -> R.raw.smile
    }

    /**
     * The grid takes the rows its reactions need (48dp each), the message list the rest of the
     * height.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l - 2 * padding8
        // (reactions.size + 2) / 3 rounds the row count up: 7 reactions give 9 / 3 = 3 rows, so
        // 144dp. The result is capped to the height inside the top and bottom padding.
        val gridHeight = minOf(column48 * ((reactions.size + 2) / 3), b - t - 2 * padding8)
        // No onMeasure is overridden, so the children are measured here, with exact sizes, just
        // before they are placed.
        reactionGridView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(gridHeight, MeasureSpec.EXACTLY))
        reactionGridView.layout(padding8, padding8, padding8 + width, padding8 + gridHeight)

        val listTop = padding8 + gridHeight + padding8
        // When the grid fills the panel, the list gets no room. With a 500px panel and 16px
        // padding, gridHeight caps at 468 and listTop is 500. Then 500 - 16 - 500 is negative and
        // is clamped to 0.
        val listHeight = maxOf(0, b - t - padding8 - listTop)
        messageListView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(listHeight, MeasureSpec.EXACTLY))
        messageListView.layout(padding8, listTop, padding8 + width, listTop + listHeight)
    }
}
