/*
 * Draws one player's seat as a custom ViewGroup: an avatar sub-layout stacked above a name label
 * and a score label, plus a sleeping icon. init inflates the tplayerinfo layout straight into this
 * group, so every findViewById below finds this group's own children. Callers push state in
 * through updatePlayer and the ready, progress and active methods. These mostly cache values in
 * the fields and forward them to the TAvatarLayout child. onMeasure sizes the group from the two
 * labels plus whatever height is left for the avatar. onLayout redoes that arithmetic to centre
 * each child horizontally and stack them.
 */
package com.talvemex.android.jeudetarot.TViews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.TGame.TGameMode
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerLevel
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import com.talvemex.android.jeudetarot.Utilities.Utilities

import kotlin.math.min

class TPlayerInfoLayout : ViewGroup {
    var noPosition = TPlayer.NoPosition.player1
    var type = TPlayer.PlayerType.computer
    var name = ""
    var avatar =  0
    /**
     * Read by updatePlayer to decide whether the country code and level are kept, so it must be
     * set before updatePlayer is called for those values to take effect.
     */
    var gameMode = TGameMode.randomHands
    var screenPosition = TPlayer.ScreenPosition.south
    /**
     * playerReady holds the last value passed to showPlayerReady, while shwPlayerReady tracks
     * whether the ready indicator is currently requested; hidePlayerReady clears only the latter.
     */
    var playerReady = false
    var shwPlayerReady = false
    var isFriend = false
    var isLocal = true
    var isConnected = true
    var isAssigned = true
    var isSleeping = false
    var countryCode = 0
    var level = TPlayerLevel.undefined

    /**
     * Both constructors run init, so the child views exist before any update or measure call looks
     * them up.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    fun updatePlayer(noPosition: TPlayer.NoPosition,
                     screenPosition: TPlayer.ScreenPosition,
                     type: TPlayer.PlayerType,
                     name: String,
                     avatar: Int,
                     countryCode: Int,
                     level: TPlayerLevel,
                     isFriend: Boolean,
                     isConnected: Boolean,
                     isAssigned: Boolean,
                     isSleeping: Boolean) {
        this.noPosition = noPosition
        this.screenPosition = screenPosition
        this.type = type
        this.name = name
        this.isFriend = isFriend
        this.isConnected = isConnected
        this.isAssigned = isAssigned
        this.isSleeping = isSleeping
        // Only the two remote modes keep the caller's country code and level; every other mode,
        // including the randomHands default, stores 0 and undefined instead.
        when(gameMode) {
            TGameMode.remoteRandomHands, TGameMode.remoteQuickGame -> {
                this.avatar = avatar
                this.countryCode = countryCode
                this.level = level
            }
            else -> {
                this.avatar = avatar
                this.countryCode = 0
                this.level = TPlayerLevel.undefined
            }
        }
        updatePlayerName()
        // The avatar child receives the fields just stored, not the raw arguments, so the mode
        // filter above applies to it; if the child is not found, only the labels are refreshed.
        val avatarLayout = findViewById<TAvatarLayout>(R.id.playerInfoAvatarLayout)
        avatarLayout?.updatePlayer(this.noPosition, this.type, this.avatar, this.countryCode, this.level, isConnected, isAssigned)
    }

    fun updateConnectionQuality(connectionQuality: TGameConsts.ConnectionQuality) {
        val avatarLayout = findViewById<TAvatarLayout>(R.id.playerInfoAvatarLayout)
        avatarLayout?.updateConnectionQuality(connectionQuality)
    }

    fun setPlayerScore(text: String) {
        // Unlike the avatar lookups, these casts are non-null and throw if the view is absent.
        val scoreTextView = findViewById<View>(R.id.playerInfoScoreTextView) as TextView
        // Writes only when the text differs, skipping a redundant assignment when the same score
        // is set again.
        if (text != scoreTextView.text) {
            scoreTextView.text = text
        }
    }

    fun updatePlayerName() {
        val nameTextView = findViewById<View>(R.id.playerInfoNameTextView) as TextView
        nameTextView.text = name
        val scoreTextView = findViewById<View>(R.id.playerInfoScoreTextView) as TextView
        // Friends get an opaque blue name and score, and everyone else gets white at 80% opacity.
        if(isFriend) {
            val color = Color.rgb(32, 122, 238)
            nameTextView.setTextColor(color)
            nameTextView.alpha = 1.0f
            scoreTextView.setTextColor(color)
            scoreTextView.alpha = 1.0f
        } else {
            val color = Color.rgb(255, 255, 255)
            nameTextView.setTextColor(color)
            nameTextView.alpha = 0.8f
            scoreTextView.setTextColor(color)
            scoreTextView.alpha = 0.8f
        }
    }

    fun showProgressView(progress: Float, animated: Boolean) {
        // Progress is shown only for connected human players; for anyone else the call does
        // nothing, even if a progress view is already visible.
        if(type == TPlayer.PlayerType.human && isConnected) {
            val avatarLayout = findViewById<TAvatarLayout>(R.id.playerInfoAvatarLayout)
            avatarLayout?.showProgressView(progress, animated)
        }
    }

    fun hideProgressView() {
        val avatarLayout = findViewById<TAvatarLayout>(R.id.playerInfoAvatarLayout)
        avatarLayout?.hideProgressView()
    }

    fun setActive(active: Boolean) {
        val avatarLayout = findViewById<TAvatarLayout>(R.id.playerInfoAvatarLayout)
        avatarLayout?.setActive(active)
    }

    fun showPlayerReady(ready: Boolean) {
        // The flag is set even when the avatar child cannot be found, and playerReady is recorded
        // only after forwarding.
        if(!shwPlayerReady) {
            shwPlayerReady = true
        }
        val avatarLayout = findViewById<TAvatarLayout>(R.id.playerInfoAvatarLayout)
        avatarLayout?.showPlayerReady(ready)
        playerReady = ready
    }

    fun hidePlayerReady() {
        val avatarLayout = findViewById<TAvatarLayout>(R.id.playerInfoAvatarLayout)
        avatarLayout?.hidePlayerReady()
        // playerReady is left untouched here, so it keeps the last value shown.
        shwPlayerReady = false
    }

    private fun init(context: Context) {
        val inflater = context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the inflated views become direct children of this group, which
        // is what onLayout iterates over.
        inflater.inflate(R.layout.tplayerinfo, this, true)
        val globalVariables = GlobalVariables.getInstance()
        // One dp converted to pixels and truncated by toInt; it is used as the labels' left and
        // right padding.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics)
                .toInt()
        val playerName = findViewById<View>(R.id.playerInfoNameTextView) as TextView
        playerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize.toFloat())
        playerName.setPadding(padding, 0, padding, 0)
        val playerScore = findViewById<View>(R.id.playerInfoScoreTextView) as TextView
        playerScore.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gSmallTextSize.toFloat())
        playerScore.setPadding(padding, 0, padding, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val globalVariables = GlobalVariables.getInstance()
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        var dimension = 0
        var maxWidth = 0
        val playerName = findViewById<View>(R.id.playerInfoNameTextView) as TextView
        // Both labels are bounded by half the screen's width and height from GlobalVariables, not
        // by this view's own measure spec.
        playerName.measure(MeasureSpec.makeMeasureSpec(globalVariables.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(globalVariables.gScreenHeightPixels / 2, MeasureSpec.AT_MOST))
        dimension += playerName.measuredHeight
        if (playerName.measuredWidth > maxWidth) {
            maxWidth = playerName.measuredWidth
        }
        val playerScore = findViewById<View>(R.id.playerInfoScoreTextView) as TextView
        playerScore.measure(MeasureSpec.makeMeasureSpec(globalVariables.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(globalVariables.gScreenHeightPixels / 2, MeasureSpec.AT_MOST))
        dimension += playerScore.measuredHeight
        if (playerScore.measuredWidth > maxWidth) {
            maxWidth = playerScore.measuredWidth
        }
        // dimension now holds both label heights plus a 2 dp gap. Example at density 2: heightSize
        // 200, name 40 and score 30 give dimension 74, and 200 minus 74 is 126, which beats the 32
        // px floor, so the avatar is bounded to 126 by 126.
        dimension += TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt()
        var left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        // The avatar gets whatever height remains, but never less than 16 dp; a spec with little
        // or no room, such as size 0, falls back to that floor.
        if (heightSize - dimension >= left) {
            left = heightSize - dimension
        }
        val avatarLayout = findViewById<View>(R.id.playerInfoAvatarLayout) as TAvatarLayout
        avatarLayout.measure(MeasureSpec.makeMeasureSpec(left, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(left, MeasureSpec.AT_MOST))
        dimension += avatarLayout.measuredHeight
        if (avatarLayout.measuredWidth > maxWidth) {
            maxWidth = avatarLayout.measuredWidth
        }
        // Width is the widest child: UNSPECIFIED takes it as is, AT_MOST caps it at the offered
        // size, and EXACTLY keeps the offered size.
        when (widthMode) {
            MeasureSpec.UNSPECIFIED -> widthSize = maxWidth
            MeasureSpec.AT_MOST -> widthSize = min(maxWidth, widthSize)
            MeasureSpec.EXACTLY -> {
            }
        }
        // Same rule for height, using dimension, which by now also includes the avatar's measured
        // height.
        when (heightMode) {
            MeasureSpec.UNSPECIFIED -> heightSize = dimension
            MeasureSpec.AT_MOST -> heightSize = min(dimension, heightSize)
            MeasureSpec.EXACTLY -> {
            }
        }
        setMeasuredDimension(widthSize, heightSize)
    }


    /**
     * Repeats onMeasure's avatar-size arithmetic from the real bounds, then walks the children in
     * order, measuring and placing each one again; l, t, r and b serve only to derive the width
     * and height.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        val allowedWidth = r - l
        val allowedHeight = b - t
        var centerX = allowedWidth / 2
        var left: Int
        var right = 0
        var bottom: Int
        val globalVariables = GlobalVariables.getInstance()
        var itemWidth: Int
        var itemHeight: Int
        val playerName = findViewById<View>(R.id.playerInfoNameTextView) as TextView
        playerName.measure(MeasureSpec.makeMeasureSpec(globalVariables.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(globalVariables.gScreenHeightPixels / 2, MeasureSpec.AT_MOST))
        bottom = playerName.measuredHeight
        if (playerName.measuredWidth > right) {
            right = playerName.measuredWidth
        }
        val playerScore = findViewById<View>(R.id.playerInfoScoreTextView) as TextView
        playerScore.measure(MeasureSpec.makeMeasureSpec(globalVariables.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(globalVariables.gScreenHeightPixels / 2, MeasureSpec.AT_MOST))
        bottom += playerScore.measuredHeight
        if (playerScore.measuredWidth > right) {
            right = playerScore.measuredWidth
        }
        bottom += TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt()
        val whole = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        val avatarSize: Int
        // Same rule as onMeasure: the height left after the labels and 2 dp, with a floor of 16
        // dp.
        if (allowedHeight - bottom >= whole) {
            avatarSize = allowedHeight - bottom
        } else {
            avatarSize = whole
        }
        // Icon size is the closest standard size to the available width
        val validValues = intArrayOf(24, 48, 72, 96, 144)
        val margin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt()
        // The target is the width minus a 2 dp margin on each side, in pixels; left briefly holds
        // the chosen index into validValues, and iconSize only feeds the sleeping icon's size.
        left = Utilities.closestValueIndex(allowedWidth - 2 * margin, 5, validValues)
        val iconSize = validValues[left]
        var lastBottom = 0
        // Children are handled in child order, GONE ones are skipped without advancing anything,
        // and lastBottom carries the running top edge from one child to the next.
        for (i in 0 until count) {
            val v = getChildAt(i)
            if (v.visibility != GONE) {
                when (v.id) {
                    R.id.playerInfoAvatarLayout -> {
                        v.measure(MeasureSpec.makeMeasureSpec(avatarSize, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(avatarSize, MeasureSpec.AT_MOST))
                        itemWidth = v.measuredWidth
                        itemHeight = v.measuredHeight
                        // Centring uses itemWidth / 2 on both sides, so an odd width loses one
                        // pixel: width 101 at centerX 50 gives left 0 and right 100.
                        left = centerX - itemWidth / 2
                        right = centerX + itemWidth / 2
                        // The avatar is always pinned at top 0; the name and score land below it
                        // only when they come after it in child order, because lastBottom grows by
                        // the avatar height plus 2 dp only here.
                        v.layout(left, 0, right, itemHeight)
                        lastBottom += itemHeight
                        lastBottom += TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt()
                    }
                    R.id.playerInfoNameTextView -> {
                        // The height cap here is half of this view's height, whereas onMeasure
                        // used half the screen height, so a label can measure differently at
                        // layout time.
                        v.measure(MeasureSpec.makeMeasureSpec(globalVariables.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(allowedHeight * 50 / 100, MeasureSpec.AT_MOST))
                        itemWidth = v.measuredWidth
                        itemHeight = v.measuredHeight
                        left = centerX - itemWidth / 2
                        right = centerX + itemWidth / 2
                        v.layout(left, lastBottom, right, lastBottom + itemHeight)
                        lastBottom += itemHeight
                    }
                    R.id.playerInfoScoreTextView -> {
                        v.measure(MeasureSpec.makeMeasureSpec(globalVariables.gScreenWidthPixels / 2, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(allowedHeight * 50 / 100, MeasureSpec.AT_MOST))
                        itemWidth = v.measuredWidth
                        itemHeight = v.measuredHeight
                        left = centerX - itemWidth / 2
                        right = centerX + itemWidth / 2
                        v.layout(left, lastBottom, right, lastBottom + itemHeight)
                        lastBottom += itemHeight
                    }
                    R.id.playerSleepingImageView -> {
                        var validSleepingValues = intArrayOf(16, 32, 48, 64, 96)
                        // The icon side is the sleeping size that closestValueIndex picks for half
                        // of iconSize, measured EXACTLY so the image takes that square regardless
                        // of its content.
                        left = Utilities.closestValueIndex(iconSize * 50 / 100, 5, validSleepingValues)
                        itemWidth = validSleepingValues[left]
                        v.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY))
                        // centerX and lastBottom are overwritten, so any child after this one is
                        // centred on the new centerX. The icon's horizontal centre is avatarSize /
                        // 8 and its vertical centre is allowedWidth minus that. Example:
                        // avatarSize 126, allowedWidth 150 and side 32 give centre (15, 135) and
                        // bounds -1, 119, 31, 151.
                        centerX = avatarSize / 8
                        lastBottom = allowedWidth - centerX
                        left = centerX - itemWidth / 2
                        right = centerX + itemWidth / 2
                        v.layout(left, lastBottom - itemWidth / 2, right, lastBottom + itemWidth / 2)
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
