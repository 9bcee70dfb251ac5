/*
 * Displays one player's avatar as a square stack of child views taken from the tavatar layout: a
 * tinted backing, a circle, the round avatar picture and a progress ring, all centered, plus a
 * ready badge in the bottom-left corner and a country flag in the bottom-right. onMeasure and
 * onLayout choose each child's size by picking entries from fixed ladders of pixel sizes. Callers
 * push state through updatePlayer or updateConnectionQuality. These store it in the fields and
 * then redraw images, colors and visibilities through updateAvatar, updateCountry and updateLevel.
 * Every child is looked up by id on each call, so the inflated layout must contain every id used
 * here.
 */
package com.talvemex.android.jeudetarot.TViews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.talvemex.android.jeudetarot.CircleProgress.DonutProgress
import com.talvemex.android.jeudetarot.R
import com.makeramen.roundedimageview.RoundedImageView
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayer.NoPosition
import com.talvemex.android.jeudetarot.TGame.TPlayer.ScreenPosition
import com.talvemex.android.jeudetarot.TGame.TPlayerLevel
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import com.talvemex.android.jeudetarot.Utilities.Utilities
import com.talvemex.android.jeudetarot.countrypicker.Country

class TAvatarLayout : ViewGroup {

    var type = TPlayer.PlayerType.computer
    /**
     * Seat number; updateAvatar uses it to pick the backing color, with player1 to player5 each
     * mapped to its own drawable and any other seat to gray.
     */
    var noPosition = NoPosition.player1
    var position = ScreenPosition.undefined

    var level = TPlayerLevel.undefined
    var avatar = 0
    var countryCode = 0
    var isConnected = true
    var isAssigned = false
    /**
     * Starts as fast, so a player gets the plain avatar image until updateConnectionQuality
     * reports something slower.
     */
    var connectionQuality = TGameConsts.ConnectionQuality.fast

    var cornerRadius = 0f

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    /**
     * Produces a square from the width alone: the height spec can only cap the height or replace
     * it, and never enlarges the square.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // The 5 dp padding here differs from the 2 dp padding in onLayout, so the two passes can
        // pick different ladder entries for the same width.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics()).toInt()
        val strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics()).toInt()

        // Ladder entries are raw pixels and are not scaled by density, unlike the padding and
        // stroke.
        val sizes = intArrayOf(24*1,48*1,72*1,96*1,144*1)
        // Padding and stroke are removed from both sides so that only the room left for the
        // picture is compared against the ladder.
        var index = Utilities.closestValueIndex(widthSize - 2 * padding - 2 * strokeWidth, sizes.size,sizes)
        // Adds the margins back to the chosen entry; at density 2 (padding 10 px, stroke 4 px) the
        // entry 96 gives a 124 px square.
        var size = 2*padding + 2*strokeWidth + sizes[index]

        var width = size
        var height = size

        // UNSPECIFIED falls through and keeps the computed size, AT_MOST caps it at the parent's
        // limit, and EXACTLY takes the parent's size even if it is smaller than the square.
        when (widthMode) {
            MeasureSpec.AT_MOST -> width = Math.min(size, widthSize)
            MeasureSpec.EXACTLY -> width = widthSize
        }
        when (heightMode) {
            MeasureSpec.AT_MOST -> height = Math.min(size, heightSize)
            MeasureSpec.EXACTLY -> height = heightSize
        }

        setMeasuredDimension(width, height)
    }

    /**
     * Measures and places each child by hand according to its id; children with ids not listed are
     * neither measured nor laid out.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        val count = childCount
        val width = r - l
        val height = b - t
        val centerX = width/2
        val centerY = height/2


        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics()).toInt()
        val strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics()).toInt()

        val sizes = intArrayOf(24*1,48*1,72*1,96*1,144*1)
        // Only padding is removed here, not the stroke, so the picture size can come out larger
        // than the one onMeasure assumed.
        var index = Utilities.closestValueIndex(width - 2 * padding, sizes.size, sizes)
        var size = sizes[index]


        for (i in 0 until count) {

            val child = getChildAt(i)
            // GONE children are skipped, so the hidden progress ring and ready badge take no space
            // until they are shown again.
            if (child.visibility != View.GONE) {

                when(child.id) {

                    R.id.avatarBackView -> {
                        // The backing and the circle both extend one padding beyond the picture on
                        // every side.
                        child.measure(
                                MeasureSpec.makeMeasureSpec(size + 2 * padding, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(size + 2 * padding, MeasureSpec.EXACTLY))

                        // Halving uses integer division, so an odd extent loses one pixel; for
                        // example size 96 with a 4 px padding gives 104, and with centerX 62 the
                        // box spans 10 to 114.
                        var l1 = centerX - (size+2*padding)/2
                        var t1 = centerY - (size+2*padding)/2
                        var r1 = centerX + (size+2*padding)/2
                        var b1 = centerY + (size+2*padding)/2

                        child.layout(l1,t1,r1,b1)
                    }

                    R.id.avatarBackCircleView -> {
                        child.measure(
                                MeasureSpec.makeMeasureSpec(size + 2 * padding, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(size + 2 * padding, MeasureSpec.EXACTLY))

                        var l1 = centerX - (size+2*padding)/2
                        var t1 = centerY - (size+2*padding)/2
                        var r1 = centerX + (size+2*padding)/2
                        var b1 = centerY + (size+2*padding)/2

                        child.layout(l1,t1,r1,b1)
                    }

                    // A corner radius of half the side makes the square image display as a circle
                    // at whatever size was chosen.
                    R.id.avatarImageView -> {
                        (child as RoundedImageView).cornerRadius = (size/2).toFloat()

                        child.measure(
                                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY))

                        var l1 = centerX - size/2
                        var t1 = centerY - size/2
                        var r1 = centerX + size/2
                        var b1 = centerY + size/2

                        child.layout(l1,t1,r1,b1)
                    }

                    // The ready badge uses its own ladder, aimed at half the picture size, and
                    // sits flush with the bottom-left corner instead of being centered.
                    R.id.playerReadyImageView -> {

                        val sizesready = intArrayOf(16*1,32*1,48*1,64*1,96*1)
                        // Example: a 96 px picture aims at 48, and the chosen badge entry then
                        // sets both its width and its height.
                        var indexready = Utilities.closestValueIndex(size*50/100, sizesready.size,sizesready)
                        var sizeready = sizesready[indexready]
                        child.measure(
                                MeasureSpec.makeMeasureSpec(sizeready, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(sizeready, MeasureSpec.EXACTLY))

                        var l1 = 0
                        var t1 = height-sizeready
                        var r1 = sizeready
                        var b1 = height

                        child.layout(l1,t1,r1,b1)
                    }

                    // The ring is the outermost layer, adding the stroke width on top of the
                    // padding on every side so that it circles the backing.
                    R.id.avatarProgress -> {
                        child.measure(
                                MeasureSpec.makeMeasureSpec(size+2*padding+2*strokeWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(size+2*padding+2*strokeWidth, MeasureSpec.EXACTLY))

                        var l1 = centerX - (size+2*padding+2*strokeWidth)/2
                        var t1 = centerY - (size+2*padding+2*strokeWidth)/2
                        var r1 = centerX + (size+2*padding+2*strokeWidth)/2
                        var b1 = centerY + (size+2*padding+2*strokeWidth)/2

                        child.layout(l1,t1,r1,b1)
                    }

                    // The flag aims at half the picture size from the same ladder as the picture
                    // and is pinned to the bottom-right corner.
                    R.id.countryImageView -> {

                        val sizescountry = intArrayOf(24*1,48*1,72*1,96*1,144*1)
                        var indexcountry = Utilities.closestValueIndex(size*50/100, sizescountry.size,sizescountry)
                        var sizecountry = sizescountry[indexcountry]

                        if(cornerRadius==0f) {
                            cornerRadius = (sizecountry.toFloat()/2f)

                        }

                        child.measure(
                                MeasureSpec.makeMeasureSpec(sizecountry, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(sizecountry, MeasureSpec.EXACTLY))

                        var l1 = width-sizecountry
                        var t1 = height-sizecountry
                        var r1 = width
                        var b1 = height

                        child.layout(l1,t1,r1,b1)
                    }

                }

            }
        }

    }

    fun setActive(active:Boolean) {

    }

    /**
     * Every field is assigned before the refresh calls run, because updateAvatar, updateCountry
     * and updateLevel read the fields, not these parameters.
     */
    fun updatePlayer(noPosition:NoPosition, type: TPlayer.PlayerType, avatar: Int,
                     countryCode: Int, level: TPlayerLevel, isConnected: Boolean,
                     isAssigned: Boolean) {

        // True only when the player becomes assigned on this call; a player who stays assigned, or
        // becomes unassigned, gives false.
        var updateRequired = (isAssigned && !this.isAssigned)

        this.noPosition = noPosition
        this.type = type
        this.avatar = avatar
        this.countryCode = countryCode
        this.level = TPlayerLevel.undefined
        this.isConnected = isConnected
        this.isAssigned = isAssigned

        updateAvatar(updateRequired)
        updateCountry()
        updateLevel()

    }

    /**
     * Does nothing when the quality is unchanged. Otherwise a slow, very slow or unanswered link
     * shows a wifi icon in place of the avatar, and any other value restores the avatar image.
     * Unlike updateAvatar, this applies to computer players too.
     */
    fun updateConnectionQuality(connectionQuality: TGameConsts.ConnectionQuality) {
        if (connectionQuality != this.connectionQuality) {
            this.connectionQuality = connectionQuality

            var largeAvatarImageView = findViewById<RoundedImageView>(R.id.avatarImageView)

            when(connectionQuality) {
                TGameConsts.ConnectionQuality.slow -> {
                    largeAvatarImageView.setImageResource(R.drawable.wifislow)
                }
                TGameConsts.ConnectionQuality.verySlow -> {
                    largeAvatarImageView.setImageResource(R.drawable.wifiveryslow)
                }
                TGameConsts.ConnectionQuality.noAnswer -> {
                    largeAvatarImageView.setImageResource(R.drawable.wifinoanswer)
                }
                else -> {
                    largeAvatarImageView.setImageResource(this.avatarImageResource(type, avatar))
                }
            }

        }

    }

    /**
     * Chooses the picture first, then the backing color and alpha, and finally the backing's
     * visibility. A computer without an avatar number gets the generic computer icon with both
     * backgrounds hidden. Other computers get their avatar image, while humans may get a
     * connection icon instead.
     */
    fun updateAvatar(animated: Boolean) {

        var avatarBackView = findViewById<View>(R.id.avatarBackView)
        var avatarBackCircleView = findViewById<View>(R.id.avatarBackCircleView)
        var largeAvatarImageView = findViewById<RoundedImageView>(R.id.avatarImageView)

        if ((avatar == 0) && (type == TPlayer.PlayerType.computer)) {



            largeAvatarImageView.setImageResource(R.drawable.computer)

            avatarBackView.setVisibility(View.INVISIBLE)

            largeAvatarImageView.setAlpha(1.0f)
            avatarBackCircleView.setVisibility(View.INVISIBLE)

        } else {

            if (type == TPlayer.PlayerType.computer) {

                largeAvatarImageView.setImageResource(this.avatarImageResource(type, avatar))
                if (avatar == 0) {
                    avatarBackCircleView.setVisibility(View.INVISIBLE)
                } else {
                    avatarBackCircleView.setVisibility(View.VISIBLE)
                }
            } else {

                // For human players, a poor connection takes precedence over the avatar, just as
                // it does in updateConnectionQuality.
                when(connectionQuality) {

                    TGameConsts.ConnectionQuality.slow -> {
                        largeAvatarImageView.setImageResource(R.drawable.wifislow)
                    }
                    TGameConsts.ConnectionQuality.verySlow -> {
                        largeAvatarImageView.setImageResource(R.drawable.wifiveryslow)
                    }
                    TGameConsts.ConnectionQuality.noAnswer -> {
                        largeAvatarImageView.setImageResource(R.drawable.wifinoanswer)
                    }
                    else -> {
                        largeAvatarImageView.setImageResource(this.avatarImageResource(type, avatar))
                    }
                }

                avatarBackCircleView.setVisibility(View.VISIBLE)
            }

        }

        // Only an assigned and connected player gets a seat color, shown at 0.6 alpha; every other
        // player gets black at 0.7.
        if (isAssigned && isConnected) {

            when (noPosition) {

                NoPosition.player1 -> {
                    avatarBackView.setBackgroundResource(R.drawable.avatar_background_blue)
                }
                NoPosition.player2 -> {
                    avatarBackView.setBackgroundResource(R.drawable.avatar_background_red)
                }
                NoPosition.player3 -> {
                    avatarBackView.setBackgroundResource(R.drawable.avatar_background_yellow)
                }
                NoPosition.player4 -> {
                    avatarBackView.setBackgroundResource(R.drawable.avatar_background_green)
                }
                NoPosition.player5 -> {
                    avatarBackView.setBackgroundResource(R.drawable.avatar_background_orange)
                }
                else -> {
                    avatarBackView.setBackgroundResource(R.drawable.avatar_background_gray)
                }
            }

            avatarBackView.setAlpha(0.6f)

        } else {

            avatarBackView.setBackgroundResource(R.drawable.avatar_background_black)
            avatarBackView.setAlpha(0.7f)

        }

        // This step runs last, so it overrides the INVISIBLE set in the first branch only for the
        // case where it agrees; a computer with avatar 0 stays hidden, and any other player is
        // shown.
        if (type == TPlayer.PlayerType.computer) {
            avatarBackView.setVisibility(if (avatar == 0) View.INVISIBLE else View.VISIBLE)
        }
        else {
            avatarBackView.setVisibility(View.VISIBLE)
        }


    }

    /**
     * A disconnected player never shows a flag, whatever the country code is.
     */
    fun updateCountry() {

        if (isConnected == false) {
            var countryImageView = findViewById<RoundedImageView>(R.id.countryImageView)
            countryImageView.setVisibility(View.INVISIBLE)
            return
        }

        // Codes of zero or below skip the lookup. A positive code is turned into an ISO string for
        // Country, and an unknown country yields null, which leads to flag 0.
        val country = if (countryCode > 0) Country.getCountryByISO(Utilities.countryCodeToSTring(countryCode)) else null
        var flag = if (country != null) country.flag else 0
        var countryImageView = findViewById<RoundedImageView>(R.id.countryImageView)

        // A flag of 0 means no image is available, so the view is hidden but keeps its place in
        // the layout (INVISIBLE, not GONE).
        if (flag != 0) {
            countryImageView.setImageResource(flag)
            countryImageView.setVisibility(View.VISIBLE)
        }
        else {
            countryImageView.setVisibility(View.INVISIBLE)
        }

    }

    fun updateLevel() {

        if ((type == TPlayer.PlayerType.human) && isAssigned) {

            when (level) {

                TPlayerLevel.level1 -> {

                }

                else -> {
                }
            }
        }
    }

    /**
     * The fraction is scaled to a whole percent with truncation, so 0.375 becomes 37. Making the
     * ring visible from GONE lets onLayout size it again.
     */
    fun showProgressView(progress: Float, animated:Boolean) {

        var donutProgress = findViewById<DonutProgress>(R.id.avatarProgress)

        if (donutProgress.visibility != View.VISIBLE) {
            donutProgress.setVisibility(View.VISIBLE)
        }

        donutProgress.setProgress((100.0f * progress).toInt())

    }

    /**
     * GONE rather than INVISIBLE, so onLayout stops measuring the ring until showProgressView is
     * called again.
     */
    fun hideProgressView() {

        var donutProgress = findViewById<DonutProgress>(R.id.avatarProgress)
        donutProgress.setVisibility(View.GONE)

    }

    /**
     * Shows the badge if needed and then picks green for ready and red for not ready.
     */
    fun showPlayerReady(ready:Boolean) {

        var playerReadyImageView = findViewById<ImageView>(R.id.playerReadyImageView)

        if (playerReadyImageView.visibility != View.VISIBLE) {
            playerReadyImageView.setVisibility(View.VISIBLE)
        }

        if (ready) {
            playerReadyImageView.setImageResource(R.drawable.tableready_green)
        }
        else {
            playerReadyImageView.setImageResource(R.drawable.tableready_red)
        }

    }

    /**
     * The badge is GONE after this call, so onLayout skips it.
     */
    fun hidePlayerReady() {

        var playerReadyImageView = findViewById<ImageView>(R.id.playerReadyImageView)
        if (playerReadyImageView.visibility != View.GONE) {
            playerReadyImageView.setVisibility(View.GONE)
        }

    }

    /**
     * Maps a player type and avatar number to a drawable id and returns 0 when nothing applies.
     * Numbers 1 to 10 map to built-in images; larger numbers are searched in the global avatar
     * map.
     */
    private fun avatarImageResource(_type: TPlayer.PlayerType, _avatar: Int): Int {

        var ret = 0

        if (_type == TPlayer.PlayerType.computer) {

            if (_avatar > 0) {

                when (_avatar) {
                    1 -> ret = R.drawable.avatar1
                    2 -> ret = R.drawable.avatar2
                    3 -> ret = R.drawable.avatar3
                    4 -> ret = R.drawable.avatar4
                    5 -> ret = R.drawable.avatar5
                    6 -> ret = R.drawable.avatar6
                    7 -> ret = R.drawable.avatar7
                    8 -> ret = R.drawable.avatar8
                    9 -> ret = R.drawable.avatar9
                    10 -> ret = R.drawable.avatar10
                    else -> {
                        if (_avatar <= 10) {
                            ret = R.drawable.human
                        } else {

                            var gv: GlobalVariables = GlobalVariables.getInstance(null)
                            var avartars = gv.gAvatars
                            // Every entry whose value matches the number is visited, so the last
                            // match wins; if none matches, the result stays 0.
                            for ((key, value) in avartars) {
                                if ((value != null) && (value.toInt() == _avatar)) {
                                    ret = GlobalVariables.avatarImageResId(key)
                                }
                            }
                        }
                    }
                }
            } else {
                // Computers with a zero or negative avatar number use the generic computer icon.
                ret = R.drawable.computer
            }

        } else {

            // An unassigned human seat returns 0.
            if (isAssigned) {

                if (isConnected == false) {

                    // A departed human shows the exited icon whatever its avatar number is.
                    ret = R.drawable.exited

                } else {

                    if (_avatar > 0) {

                        when (_avatar) {
                            1 -> ret = R.drawable.avatar1
                            2 -> ret = R.drawable.avatar2
                            3 -> ret = R.drawable.avatar3
                            4 -> ret = R.drawable.avatar4
                            5 -> ret = R.drawable.avatar5
                            6 -> ret = R.drawable.avatar6
                            7 -> ret = R.drawable.avatar7
                            8 -> ret = R.drawable.avatar8
                            9 -> ret = R.drawable.avatar9
                            10 -> ret = R.drawable.avatar10
                            else -> {
                                if (_avatar <= 10) {
                                    ret = R.drawable.human
                                } else {

                                    var gv: GlobalVariables = GlobalVariables.getInstance(null)
                                    var avartars = gv.gAvatars
                                    for ((key, value) in avartars) {
                                        if ((value != null) && (value.toInt() == _avatar)) {
                                            ret = GlobalVariables.avatarImageResId(key)
                                        }
                                    }
                                }
                            }
                        }
                    } else if (_avatar == 0) {
                        // A human with avatar 0 gets the generic human image, while a negative
                        // number leaves 0.
                        ret = R.drawable.human
                    }
                }
            }
        }

        return ret

    }

    /**
     * The inflated views are attached directly to this group, which makes them the children that
     * onLayout walks by id. The backing and the ring start GONE and the flag starts INVISIBLE
     * until the update methods decide otherwise.
     */
    private fun init(context: Context) {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.tavatar, this, true)

        var avatarBackView = findViewById<View>(R.id.avatarBackView)
        avatarBackView.setVisibility(View.GONE)

        var donutProgress = findViewById<DonutProgress>(R.id.avatarProgress)
        // The finished part of the ring is drawn in a light gray.
        donutProgress.setFinishedStrokeColor(Color.rgb(230,230,230))
        donutProgress.setVisibility(View.GONE)

        var countryImageView = findViewById<RoundedImageView>(R.id.countryImageView)
        countryImageView.setVisibility(View.INVISIBLE)

    }

}
