/*
 * Arranges six TPlayerInfoLayout seat views, inflated from R.layout.tplayersinfo, around the play
 * area. showPlayersInfos picks the seats that a three-, four- or five-player table uses, and
 * onLayout places each non-GONE seat by percentages of the content size and the global play
 * height. Single-seat calls such as scores, player details, readiness and connection quality reach
 * one seat through getPlayerInfoLayout. Three blink cycles fade unassigned seats, sleeping icons
 * and not-ready seats out and back in: their java.util.Timer tasks only send TGameMessage ordinals
 * through uiHandler, while blinkAssigned, blinkSleeping and blinkReady run the animations, whose
 * end listeners queue the next message.
 */
package com.talvemex.android.jeudetarot.TViews

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.TGame.TGame
import com.talvemex.android.jeudetarot.TGame.TGameConsts
import com.talvemex.android.jeudetarot.TGame.TGameMode
import com.talvemex.android.jeudetarot.TGame.TGameType
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TPlayerLevel
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import java.util.Timer
import java.util.TimerTask

/**
 * There is no onMeasure override, so the seats are measured inside onLayout and, on demand, by
 * getPlayerInfoWidth and getPlayerInfoHeight.
 */
class TPlayersInfoLayout : ViewGroup {

    /**
     * Chooses which seats the progress, ready and show methods touch. It stays players4, which
     * takes the four-seat else branches, until showPlayersInfos copies it from the game.
     */
    private var gameType = TGameType.players4
    /**
     * Copied from the game and handed to each seat that showPlayersInfos makes visible; in this
     * class only showPlayersInfos reads it.
     */
    private var gameMode = TGameMode.randomHands

    /**
     * Timer for the unassigned-seat blink. Non-null means the cycle is running, and updatePlayer
     * relies on that so it does not restart the cycle. Each animation end queues its next one-shot
     * task on this same timer, so setting it to null ends the cycle once the current fade has run.
     */
    private var blinkAssignedTimer: Timer? = null
    /**
     * The set that is currently fading unassigned seats. Its own end listener clears it, and it is
     * cancelled before a replacement is built.
     */
    private var blinkAssignedAnimatorSet: AnimatorSet? = null

    /**
     * Timer for the sleeping-icon blink. It follows the same null-means-stopped rule as the
     * assigned timer.
     */
    private var blinkSleepingTimer: Timer? = null
    /**
     * The set that is currently fading the sleeping icons, which sit inside the seats; the seats
     * themselves are not faded.
     */
    private var blinkSleepingAnimatorSet: AnimatorSet? = null

    /**
     * Repeating timer for the not-ready blink. Unlike the other two, it is stopped and replaced by
     * a fresh Timer after every animation instead of being reused.
     */
    private var blinkReadyTimer: Timer? = null
    private var blinkReadyAnimatorSet: AnimatorSet? = null
    /**
     * True between showPlayersReadyPreFlight and hidePlayerReadyPostFlight. It stops a second
     * pre-flight from resetting the states, and the fade-in end listener checks it before
     * scheduling the next fade-out.
     */
    private var blinkReadyActive : Boolean = false

    /**
     * Ready state per seat number, indexed by TPlayer.NoPosition.value: -1 unassigned, 0 not
     * ready, 1 ready. It has five slots, so a value outside 0..4 throws. Both constructors replace
     * this empty initial array.
     */
    private var playersReady = IntArray(0)
    /**
     * Receives the blink message codes from the timer tasks. While it is null the ?. calls send
     * nothing, so no blink advances until a handler is set, for example by showPlayersInfos.
     */
    var uiHandler: Handler? = null


    /**
     * Both constructors set every seat to -1 before inflating the seat views, so showPlayerReady
     * can index the array straight away.
     */
    constructor(context: Context) : super(context) {
        playersReady = IntArray(5)
        for (i in 0 until 5)
            playersReady[i] = -1

        init(context)
    }

    /**
     * Used when the view is declared in XML; it sets up the same ready states and seat views as
     * the code-only constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        playersReady = IntArray(5)
        for (i in 0 until 5)
            playersReady[i] = -1

        init(context)
    }

    /**
     * Records the handler and table shape. Each seat the table uses becomes VISIBLE with the
     * game's mode when playerAtScreenPosition finds a player there; seats the table never uses are
     * set to GONE so onLayout skips them. A used seat with no player keeps whatever visibility it
     * had. Example: players5 shows south, east, north-east, north-west and west and hides north.
     */
    fun showPlayersInfos(game: TGame, uiHandler: Handler?) {
        this@TPlayersInfoLayout.uiHandler = uiHandler

        gameType = game.gameType
        gameMode = game.gameMode

        // Three-player tables use only south, east and west.
        when (gameType) {
            TGameType.players3 -> {
                // player south layout
                val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                if (game.playerAtScreenPosition(TPlayer.ScreenPosition.south) != null) {
                    playerInfoSouthLayout.gameMode = gameMode
                    playerInfoSouthLayout.visibility = View.VISIBLE
                    // requestLayout is needed because a seat coming back from GONE has to be
                    // measured and placed again by onLayout.
                    playerInfoSouthLayout.requestLayout()
                    playerInfoSouthLayout.invalidate()
                }

                // player east layout
                val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                if (game.playerAtScreenPosition(TPlayer.ScreenPosition.east) != null) {
                    playerInfoEastLayout.gameMode = gameMode
                    playerInfoEastLayout.visibility = View.VISIBLE
                    playerInfoEastLayout.requestLayout()
                    playerInfoEastLayout.invalidate()
                }

                // player north-east layout
                val playerInfoNorthELayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthELayout)
                // GONE rather than INVISIBLE takes the seat out of onLayout entirely.
                playerInfoNorthELayout.visibility = View.GONE

                // player north layout
                val playerInfoNorthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthLayout)
                playerInfoNorthLayout.visibility = View.GONE

                // player north-west layout
                val playerInfoNorthWLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthWLayout)
                playerInfoNorthWLayout.visibility = View.GONE

                // player west layout
                val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                if (game.playerAtScreenPosition(TPlayer.ScreenPosition.west) != null) {
                    playerInfoWestLayout.gameMode = gameMode
                    playerInfoWestLayout.visibility = View.VISIBLE
                    playerInfoWestLayout.requestLayout()
                    playerInfoWestLayout.invalidate()
                }
            }

            // Five-player tables replace north with the two diagonal seats.
            TGameType.players5 -> {
                // player south layout
                val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                if (game.playerAtScreenPosition(TPlayer.ScreenPosition.south) != null) {
                    playerInfoSouthLayout.gameMode = gameMode
                    playerInfoSouthLayout.visibility = View.VISIBLE
                    playerInfoSouthLayout.requestLayout()
                    playerInfoSouthLayout.invalidate()
                }

                // player east layout
                val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                if (game.playerAtScreenPosition(TPlayer.ScreenPosition.east) != null) {
                    playerInfoEastLayout.gameMode = gameMode
                    playerInfoEastLayout.visibility = View.VISIBLE
                    playerInfoEastLayout.requestLayout()
                    playerInfoEastLayout.invalidate()
                }

                // player north-east layout
                val playerInfoNorthELayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthELayout)
                if (game.playerAtScreenPosition(TPlayer.ScreenPosition.northEast) != null) {
                    playerInfoNorthELayout.gameMode = gameMode
                    playerInfoNorthELayout.visibility = View.VISIBLE
                    playerInfoNorthELayout.requestLayout()
                    playerInfoNorthELayout.invalidate()
                }

                // player north layout
                val playerInfoNorthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthLayout)
                playerInfoNorthLayout.visibility = View.GONE

                // player north-west layout
                val playerInfoNorthWLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthWLayout)
                if (game.playerAtScreenPosition(TPlayer.ScreenPosition.northWest) != null) {
                    playerInfoNorthWLayout.gameMode = gameMode
                    playerInfoNorthWLayout.visibility = View.VISIBLE
                    playerInfoNorthWLayout.requestLayout()
                    playerInfoNorthWLayout.invalidate()
                }

                // player west layout
                val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                if (game.playerAtScreenPosition(TPlayer.ScreenPosition.west) != null) {
                    playerInfoWestLayout.gameMode = gameMode
                    playerInfoWestLayout.visibility = View.VISIBLE
                    playerInfoWestLayout.requestLayout()
                    playerInfoWestLayout.invalidate()
                }
            }

            else -> {
                // player south layout
                val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                // Four-player layout, taken by players4 and by any type other than players3 and
                // players5: the cross of south, east, north and west.
                if (game.playerAtScreenPosition(TPlayer.ScreenPosition.south) != null) {
                    playerInfoSouthLayout.gameMode = gameMode
                    playerInfoSouthLayout.visibility = View.VISIBLE
                    playerInfoSouthLayout.requestLayout()
                    playerInfoSouthLayout.invalidate()
                }

                // player east layout
                val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                if (game.playerAtScreenPosition(TPlayer.ScreenPosition.east) != null) {
                    playerInfoEastLayout.gameMode = gameMode
                    playerInfoEastLayout.visibility = View.VISIBLE
                    playerInfoEastLayout.requestLayout()
                    playerInfoEastLayout.invalidate()
                }

                // player north-east layout
                val playerInfoNorthELayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthELayout)
                playerInfoNorthELayout.visibility = View.GONE

                // player north layout
                val playerInfoNorthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthLayout)
                if (game.playerAtScreenPosition(TPlayer.ScreenPosition.north) != null) {
                    playerInfoNorthLayout.gameMode = gameMode
                    playerInfoNorthLayout.visibility = View.VISIBLE
                    playerInfoNorthLayout.requestLayout()
                    playerInfoNorthLayout.invalidate()
                }

                // player north-west layout
                val playerInfoNorthWLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthWLayout)
                playerInfoNorthWLayout.visibility = View.GONE

                // player west layout
                val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                if (game.playerAtScreenPosition(TPlayer.ScreenPosition.west) != null) {
                    playerInfoWestLayout.gameMode = gameMode
                    playerInfoWestLayout.visibility = View.VISIBLE
                    playerInfoWestLayout.requestLayout()
                    playerInfoWestLayout.invalidate()
                }
            }
        }
    }

    /**
     * Sets all six seats to GONE whatever the table size. onLayout then places nothing until
     * showPlayersInfos, showPlayerReady or hidePlayerReadyPostFlight makes seats visible again.
     */
    fun hidePlayersInfos() {
        // player south layout
        val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
        playerInfoSouthLayout.visibility = View.GONE

        // player east layout
        val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
        playerInfoEastLayout.visibility = View.GONE

        // player north-east layout
        val playerInfoNorthELayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthELayout)
        playerInfoNorthELayout.visibility = View.GONE

        // player north layout
        val playerInfoNorthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthLayout)
        playerInfoNorthLayout.visibility = View.GONE

        // player north-west layout
        val playerInfoNorthWLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthWLayout)
        playerInfoNorthWLayout.visibility = View.GONE

        // player west layout
        val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
        playerInfoWestLayout.visibility = View.GONE
    }

    /**
     * Forwards the text to one seat. undefined maps to no seat, so the call then does nothing. The
     * relayout follows because new text can change the seat's measured size.
     */
    fun setPlayerScore(playerPosition : TPlayer.ScreenPosition, text : String) {
        val playerInfoLayout = getPlayerInfoLayout(playerPosition)

        playerInfoLayout?.setPlayerScore(text)

        playerInfoLayout?.requestLayout()
        playerInfoLayout?.invalidate()
    }

    /**
     * Pushes one player's details into the seat at screenPosition, then rescans every visible seat
     * to decide which blink should run. If any visible seat is unassigned, the assigned blink
     * starts or keeps running and the sleeping blink is left untouched. Only when every visible
     * seat is assigned is the sleeping blink started or stopped.
     */
    fun updatePlayer(noPosition : TPlayer.NoPosition,
                     screenPosition : TPlayer.ScreenPosition,
                     type : TPlayer.PlayerType,
                     name : String,
                     avatar : Int,
                     countryCode : Int,
                     level : TPlayerLevel,
                     isFriend : Boolean,
                     isConnected : Boolean,
                     isAssigned : Boolean,
                     isSleeping : Boolean,
                     gameMode: TGameMode) {
        val playerInfoLayout = getPlayerInfoLayout(screenPosition)
        playerInfoLayout?.updatePlayer(noPosition,
            screenPosition,
            type,
            name,
            avatar,
            countryCode,
            level,
            isFriend,
            isConnected,
            isAssigned,
            isSleeping)

        // check not-assigned/sleeping players
        var assignedNotChecked = false
        var sleepingFound = false
        val positions = TPlayer.ScreenPosition.allValues()
        for (position in positions) {
            val infoLayout = getPlayerInfoLayout(position)
            // Only VISIBLE seats count. Seats that showPlayersInfos hid, or that the ready blink
            // left INVISIBLE, never start the assigned or sleeping blink.
            if (infoLayout != null && infoLayout.visibility == View.VISIBLE) {
                if (!infoLayout.isAssigned)
                    assignedNotChecked = true

                // The scan also keeps each visible seat's sleeping icon in line with isSleeping,
                // so the icon shows even while the assigned blink is running.
                val playerSleepingImageView = infoLayout.findViewById<View>(R.id.playerSleepingImageView) as ImageView
                if (infoLayout.isSleeping) {
                    if (playerSleepingImageView.visibility != View.VISIBLE)
                        playerSleepingImageView.visibility = View.VISIBLE
                    sleepingFound = true
                } else {
                    if (playerSleepingImageView.visibility != View.GONE)
                        playerSleepingImageView.visibility = View.GONE
                }
            }
        }

        if (assignedNotChecked) {
            // It starts only when no timer exists, so repeated updates neither reset the 1 s delay
            // nor restart a cycle already under way.
            if (blinkAssignedTimer == null)
                startBlinkAssignedTimer()
        }
        else {
            // Stopping the timer before cancelling matters. Cancelling fires the set's end
            // listener, which schedules through blinkAssignedTimer?. and so finds no timer to
            // schedule on.
            if (blinkAssignedTimer != null)
                stopBlinkAssignedTimer()
            blinkAssignedAnimatorSet?.cancel()

            // A cancelled fade can leave seats partly transparent, so every visible seat is put
            // back to fully opaque.
            val infoPositions = TPlayer.ScreenPosition.allValues()
            for (position in infoPositions) {
                val infoLayout = getPlayerInfoLayout(position)
                if (infoLayout != null && infoLayout.visibility == View.VISIBLE)
                    infoLayout.alpha = 1.0f
            }

            // The sleeping cycle starts at most once here, and it stops as soon as no visible seat
            // is sleeping.
            if (sleepingFound) {
                if (blinkSleepingTimer == null)
                    startBlinkSleepingTimer()
            } else
                if (blinkSleepingTimer != null)
                    stopBlinkSleepingTimer()
        }
    }

    /**
     * Shows progress on the seat at playerPosition and hides it on every other seat of the current
     * table, so among the table's seats only that one keeps a progress view. A position the table
     * does not use, such as north at a three-player table or undefined, changes nothing, and the
     * other seats are not hidden either.
     */
    fun showProgressView(playerPosition : TPlayer.ScreenPosition, progress : Float, animated : Boolean) {
        when (gameType) {
            TGameType.players3 -> when (playerPosition) {
                TPlayer.ScreenPosition.south -> {
                    val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                    playerInfoSouthLayout.showProgressView(progress, animated)

                    val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                    playerInfoEastLayout.hideProgressView()

                    val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                    playerInfoWestLayout.hideProgressView()
                }

                TPlayer.ScreenPosition.east -> {
                    val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                    playerInfoSouthLayout.hideProgressView()

                    val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                    playerInfoEastLayout.showProgressView(progress, animated)

                    val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                    playerInfoWestLayout.hideProgressView()
                }

                TPlayer.ScreenPosition.west -> {
                    val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                    playerInfoSouthLayout.hideProgressView()

                    val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                    playerInfoEastLayout.hideProgressView()

                    val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                    playerInfoWestLayout.showProgressView(progress, animated)
                }

                TPlayer.ScreenPosition.north, TPlayer.ScreenPosition.northWest, TPlayer.ScreenPosition.northEast, TPlayer.ScreenPosition.undefined -> {}
            }

            TGameType.players5 -> when (playerPosition) {
                TPlayer.ScreenPosition.south -> {
                    val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                    playerInfoSouthLayout.showProgressView(progress, animated)

                    val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                    playerInfoEastLayout.hideProgressView()

                    val playerInfoNorthELayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthELayout)
                    playerInfoNorthELayout.hideProgressView()

                    val playerInfoNorthWLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthWLayout)
                    playerInfoNorthWLayout.hideProgressView()

                    val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                    playerInfoWestLayout.hideProgressView()
                }

                TPlayer.ScreenPosition.east -> {
                    val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                    playerInfoSouthLayout.hideProgressView()

                    val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                    playerInfoEastLayout.showProgressView(progress, animated)

                    val playerInfoNorthELayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthELayout)
                    playerInfoNorthELayout.hideProgressView()

                    val playerInfoNorthWLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthWLayout)
                    playerInfoNorthWLayout.hideProgressView()

                    val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                    playerInfoWestLayout.hideProgressView()
                }

                TPlayer.ScreenPosition.west -> {
                    val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                    playerInfoSouthLayout.hideProgressView()

                    val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                    playerInfoEastLayout.hideProgressView()

                    val playerInfoNorthELayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthELayout)
                    playerInfoNorthELayout.hideProgressView()

                    val playerInfoNorthWLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthWLayout)
                    playerInfoNorthWLayout.hideProgressView()

                    val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                    playerInfoWestLayout.showProgressView(progress, animated)
                }

                TPlayer.ScreenPosition.northEast -> {
                    val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                    playerInfoSouthLayout.hideProgressView()

                    val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                    playerInfoEastLayout.hideProgressView()

                    val playerInfoNorthELayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthELayout)
                    playerInfoNorthELayout.showProgressView(progress, animated)

                    val playerInfoNorthWLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthWLayout)
                    playerInfoNorthWLayout.hideProgressView()

                    val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                    playerInfoWestLayout.hideProgressView()
                }

                TPlayer.ScreenPosition.northWest -> {
                    val playerInfoSouthLayout: TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                    playerInfoSouthLayout.hideProgressView()

                    val playerInfoEastLayout: TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                    playerInfoEastLayout.hideProgressView()

                    val playerInfoNorthELayout: TPlayerInfoLayout = findViewById(R.id.playerInfoNorthELayout)
                    playerInfoNorthELayout.hideProgressView()

                    val playerInfoNorthWLayout: TPlayerInfoLayout = findViewById(R.id.playerInfoNorthWLayout)
                    playerInfoNorthWLayout.showProgressView(progress, animated)

                    val playerInfoWestLayout: TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                    playerInfoWestLayout.hideProgressView()
                }

                else -> {}
            }

            else -> when (playerPosition) {
                TPlayer.ScreenPosition.south -> {
                    val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                    playerInfoSouthLayout.showProgressView(progress, animated)

                    val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                    playerInfoEastLayout.hideProgressView()

                    val playerInfoNorthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthLayout)
                    playerInfoNorthLayout.hideProgressView()

                    val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                    playerInfoWestLayout.hideProgressView()
                }

                TPlayer.ScreenPosition.east -> {
                    val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                    playerInfoSouthLayout.hideProgressView()

                    val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                    playerInfoEastLayout.showProgressView(progress, animated)

                    val playerInfoNorthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthLayout)
                    playerInfoNorthLayout.hideProgressView()

                    val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                    playerInfoWestLayout.hideProgressView()
                }

                TPlayer.ScreenPosition.north -> {
                    val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                    playerInfoSouthLayout.hideProgressView()

                    val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                    playerInfoEastLayout.hideProgressView()

                    val playerInfoNorthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthLayout)
                    playerInfoNorthLayout.showProgressView(progress, animated)

                    val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                    playerInfoWestLayout.hideProgressView()
                }

                TPlayer.ScreenPosition.west -> {
                    val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                    playerInfoSouthLayout.hideProgressView()

                    val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                    playerInfoEastLayout.hideProgressView()

                    val playerInfoNorthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthLayout)
                    playerInfoNorthLayout.hideProgressView()

                    val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                    playerInfoWestLayout.showProgressView(progress, animated)
                }

                TPlayer.ScreenPosition.northWest, TPlayer.ScreenPosition.northEast, TPlayer.ScreenPosition.undefined -> {}
            }
        }
    }

    /**
     * Hides progress on every seat the current gameType uses; seats outside that set are not
     * touched.
     */
    fun hideProgressView() {
        when (gameType) {
            TGameType.players3 -> {
                val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                playerInfoSouthLayout.hideProgressView()

                val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                playerInfoEastLayout.hideProgressView()

                val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                playerInfoWestLayout.hideProgressView()
            }

            TGameType.players5 -> {
                val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                playerInfoSouthLayout.hideProgressView()

                val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                playerInfoEastLayout.hideProgressView()

                val playerInfoNorthELayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthELayout)
                playerInfoNorthELayout.hideProgressView()

                val playerInfoNorthWLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthWLayout)
                playerInfoNorthWLayout.hideProgressView()

                val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                playerInfoWestLayout.hideProgressView()
            }

            else -> {
                val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                playerInfoSouthLayout.hideProgressView()

                val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                playerInfoEastLayout.hideProgressView()

                val playerInfoNorthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthLayout)
                playerInfoNorthLayout.hideProgressView()

                val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                playerInfoWestLayout.hideProgressView()
            }
        }
    }

    /**
     * Starts the not-ready blink once per session. It resets all five seats to unassigned (-1), so
     * no seat blinks until showPlayerReady marks it 0. It then starts a timer that sends
     * playersReadyBlinkShow after 1 s and every second after that.
     */
    fun showPlayersReadyPreFlight() {
        if (!blinkReadyActive) {

            playersReady = IntArray(5)         // flags all as unassigned
            for (i in 0 until 5)
                playersReady[i] = -1

            blinkReadyActive = true
            startBlinkReadyTimer()
        }
    }

    fun showPlayerReady(playerNo : TPlayer.NoPosition, playerPosition: TPlayer.ScreenPosition, ready: Boolean) {
        // Throws if noPosition.value is outside 0..4. The stored value is what the ready blink
        // reads on its next run.
        playersReady[playerNo.value] = if (ready) 1 else 0

        val playerInfoLayout = getPlayerInfoLayout(playerPosition)
        playerInfoLayout?.showPlayerReady(ready)
        // A seat that is now ready is forced VISIBLE and opaque, because the blink may have left
        // it INVISIBLE or faded. A seat that is not ready is left for the blink to handle.
        if (ready)
            if (playerInfoLayout != null && playerInfoLayout.visibility != View.VISIBLE) {
                playerInfoLayout.visibility = View.VISIBLE
                playerInfoLayout.alpha = 1.0f
            }
    }

    /**
     * Forwards to one seat only; playersReady keeps its current value.
     */
    fun hidePlayerReady(playerPosition: TPlayer.ScreenPosition) {
        val playerInfoLayout = getPlayerInfoLayout(playerPosition)
        playerInfoLayout?.hidePlayerReady()
    }


    /**
     * Ends the ready blink. The timer is stopped first, and the fade-in runs while
     * blinkReadyActive is still true. The flag is cleared straight after, so when the 300 ms fade
     * ends its listener sees false and schedules no further fade-out.
     */
    fun hidePlayerReadyPostFlight() {
        stopBlinkReadyTimer()
        if (blinkReadyActive)
            hideBlinkReadyTimerFired()
        blinkReadyActive = false

        // Every seat of the table is then made visible and opaque at once, whether or not a player
        // sits there: south, east and west for players3, the five non-north seats for players5,
        // and the four-seat cross otherwise.
        when (gameType) {
            TGameType.players3 -> {
                // player south layout
                val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                playerInfoSouthLayout.alpha = 1.0f
                playerInfoSouthLayout.visibility = View.VISIBLE

                // player east layout
                val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                playerInfoEastLayout.alpha = 1.0f
                playerInfoEastLayout.visibility = View.VISIBLE

                // player west layout
                val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                playerInfoWestLayout.alpha = 1.0f
                playerInfoWestLayout.visibility = View.VISIBLE
            }

            TGameType.players5 -> {
                // player south layout
                val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                playerInfoSouthLayout.alpha = 1.0f
                playerInfoSouthLayout.visibility = View.VISIBLE

                // player east layout
                val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                playerInfoEastLayout.alpha = 1.0f
                playerInfoEastLayout.visibility = View.VISIBLE

                // player north-east layout
                val playerInfoNorthELayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthELayout)
                playerInfoNorthELayout.alpha = 1.0f
                playerInfoNorthELayout.visibility = View.VISIBLE

                // player north-west layout
                val playerInfoNorthWLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthWLayout)
                playerInfoNorthWLayout.alpha = 1.0f
                playerInfoNorthWLayout.visibility = View.VISIBLE

                // player west layout
                val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                playerInfoWestLayout.alpha = 1.0f
                playerInfoWestLayout.visibility = View.VISIBLE
            }

            else -> {
                // player south layout
                val playerInfoSouthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoSouthLayout)
                playerInfoSouthLayout.alpha = 1.0f
                playerInfoSouthLayout.visibility = View.VISIBLE

                // player east layout
                val playerInfoEastLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoEastLayout)
                playerInfoEastLayout.alpha = 1.0f
                playerInfoEastLayout.visibility = View.VISIBLE

                // player north layout
                val playerInfoNorthLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoNorthLayout)
                playerInfoNorthLayout.alpha = 1.0f
                playerInfoNorthLayout.visibility = View.VISIBLE

                // player west layout
                val playerInfoWestLayout : TPlayerInfoLayout = findViewById(R.id.playerInfoWestLayout)
                playerInfoWestLayout.alpha = 1.0f
                playerInfoWestLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Forwards the quality to one seat; undefined does nothing.
     */
    fun updateConnectionQuality(playerPosition: TPlayer.ScreenPosition, connectionQuality: TGameConsts.ConnectionQuality, animated : Boolean) {
        val playerInfoLayout = getPlayerInfoLayout(playerPosition)
        playerInfoLayout?.updateConnectionQuality(connectionQuality)
    }

    /**
     * Measures the seat within at most half the screen width and 30% of the play height, and
     * returns its measured width, or 0 for undefined. Example: a 1080 px wide screen with a 1600
     * px play height gives limits of 540 by 480. This overwrites the seat's measured size, and
     * onLayout measures again under its own 35% height limit.
     */
    fun getPlayerInfoWidth(playerPosition: TPlayer.ScreenPosition): Int {
        val globalVariables = GlobalVariables.getInstance()

        val playerInfoLayout = getPlayerInfoLayout(playerPosition)
        if (playerInfoLayout != null) {
            val childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(globalVariables.gScreenWidthPixels / 2, MeasureSpec.AT_MOST)
            val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(30 * globalVariables.gScreenPlayHeightPixels / 100, MeasureSpec.AT_MOST)
            playerInfoLayout.measure(childWidthMeasureSpec, childHeightMeasureSpec)

            return playerInfoLayout.measuredWidth
        }
        return 0
    }

    /**
     * Same measurement as getPlayerInfoWidth but returns the height. Each of the two calls
     * measures on its own.
     */
    fun getPlayerInfoHeight(playerPosition: TPlayer.ScreenPosition): Int {
        val globalVariables = GlobalVariables.getInstance()

        val playerInfoLayout = getPlayerInfoLayout(playerPosition)
        if (playerInfoLayout != null) {
            val childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(globalVariables.gScreenWidthPixels / 2, MeasureSpec.AT_MOST)
            val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(30 * globalVariables.gScreenPlayHeightPixels / 100, MeasureSpec.AT_MOST)
            playerInfoLayout.measure(childWidthMeasureSpec, childHeightMeasureSpec)

            return playerInfoLayout.measuredHeight
        }
        return 0
    }

    /**
     * Fade-out half of the unassigned blink. Every visible unassigned seat fades from its current
     * alpha to 0 in 300 ms, while assigned seats are snapped to opaque so a seat assigned
     * mid-cycle stops blinking. When the fade ends it clears the set and queues
     * HideBlinkAssignedTask on the timer for 1 s later.
     */
    private fun showBlinkAssignedTimer() {
        blinkAssignedAnimatorSet = AnimatorSet()
        val animatorList = ArrayList<Animator>()

        val positions = TPlayer.ScreenPosition.allValues()
        for (position in positions) {
            val infoLayout = getPlayerInfoLayout(position)
            if (infoLayout != null && infoLayout.visibility == View.VISIBLE) {
                if (!infoLayout.isAssigned) {
                    // Starting from the current alpha avoids a jump when an earlier fade was
                    // cancelled part-way.
                    val animator = ObjectAnimator.ofFloat(infoLayout, "alpha", infoLayout.alpha, 0.0f).setDuration(300)
                    animatorList.add(animator)
                }
                else infoLayout.alpha = 1.0f
            }
        }
        blinkAssignedAnimatorSet?.playTogether(animatorList)
        blinkAssignedAnimatorSet?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                blinkAssignedAnimatorSet = null

                // If the timer was stopped in the meantime, the ?. call schedules nothing and the
                // cycle ends here.
                blinkAssignedTimer?.schedule(HideBlinkAssignedTask(), 1000)
            }
        })
        blinkAssignedAnimatorSet?.start()
    }

    /**
     * Fade-in half: unassigned seats return to alpha 1 in 300 ms, then ShowBlinkAssignedTask is
     * queued 2 s later. Between fades a blinking seat therefore stays down about 1 s and up about
     * 2 s.
     */
    private fun hideBlinkAssignedTimer() {
        blinkAssignedAnimatorSet = AnimatorSet()
        val animatorList = ArrayList<Animator>()

        val positions = TPlayer.ScreenPosition.allValues()
        for (position in positions) {
            val infoLayout = getPlayerInfoLayout(position)
            if (infoLayout != null && infoLayout.visibility == View.VISIBLE) {
                if (!infoLayout.isAssigned) {
                    val animator = ObjectAnimator.ofFloat(infoLayout, "alpha", infoLayout.alpha, 1.0f).setDuration(300)
                    animatorList.add(animator)
                }
                else infoLayout.alpha = 1.0f
            }
        }
        blinkAssignedAnimatorSet?.playTogether(animatorList)
        blinkAssignedAnimatorSet?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                blinkAssignedAnimatorSet = null

                blinkAssignedTimer?.schedule(ShowBlinkAssignedTask(), 2000)
            }
        })
        blinkAssignedAnimatorSet?.start()
    }

    /**
     * Replaces any earlier timer and posts the first fade-out message 1 s later. Later messages
     * are queued by the animation end listeners, not here.
     */
    private fun startBlinkAssignedTimer() {
        stopBlinkAssignedTimer()

        blinkAssignedTimer = Timer()
        blinkAssignedTimer?.schedule(object : TimerTask() {
            override fun run() {
                uiHandler?.sendEmptyMessage(TGameConsts.TGameMessage.playersAssignedBlinkShow.ordinal)
            }
        }, 1000)
    }

    /**
     * Cancelling a java.util.Timer discards its pending tasks. Setting the field to null is what
     * the later ?. calls and updatePlayer's null checks depend on.
     */
    private fun stopBlinkAssignedTimer() {
        blinkAssignedTimer?.cancel()
        blinkAssignedTimer = null
    }

    /**
     * Entry point for the assigned blink messages: true runs the fade-out and false the fade-in.
     * The running set is cancelled first so that two sets do not animate the same alpha at once.
     */
    fun blinkAssigned(showIt : Boolean) {
        blinkAssignedAnimatorSet?.cancel()

        if (showIt)
            showBlinkAssignedTimer()
        else
            hideBlinkAssignedTimer()
    }

    /**
     * Fade-out half of the sleeping blink. On each visible sleeping seat it fades the
     * playerSleepingImageView, not the seat itself, to 0 in 300 ms, then queues
     * HideBlinkSleepingTask 1 s later. Non-sleeping seats are not touched, because updatePlayer
     * has already set their icon to GONE.
     */
    fun showBlinkSleepingTimer() {
        blinkSleepingAnimatorSet = AnimatorSet()
        val animatorList = ArrayList<Animator>()

        val positions = TPlayer.ScreenPosition.allValues()
        for (position in positions) {
            val infoLayout = getPlayerInfoLayout(position)
            if (infoLayout != null && infoLayout.visibility == View.VISIBLE) {
                if (infoLayout.isSleeping) {
                    val playerSleepingImageView = infoLayout.findViewById<View>(R.id.playerSleepingImageView) as ImageView
                    val animator = ObjectAnimator.ofFloat(playerSleepingImageView, "alpha", playerSleepingImageView.alpha, 0.0f).setDuration(300)
                    animatorList.add(animator)
                }
            }
        }
        blinkSleepingAnimatorSet?.playTogether(animatorList)
        blinkSleepingAnimatorSet?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                blinkSleepingAnimatorSet = null

                blinkSleepingTimer?.schedule(HideBlinkSleepingTask(), 1000)
            }
        })
        blinkSleepingAnimatorSet?.start()
    }

    /**
     * Fade-in half: the sleeping icons return to alpha 1 in 300 ms, then ShowBlinkSleepingTask is
     * queued 2 s later.
     */
    fun hideBlinkSleepingTimer() {
        blinkSleepingAnimatorSet = AnimatorSet()
        val animatorList = ArrayList<Animator>()

        val positions = TPlayer.ScreenPosition.allValues()
        for (position in positions) {
            val infoLayout = getPlayerInfoLayout(position)
            if (infoLayout != null && infoLayout.visibility == View.VISIBLE) {
                if (infoLayout.isSleeping) {
                    val playerSleepingImageView = infoLayout.findViewById<View>(R.id.playerSleepingImageView) as ImageView
                    val animator = ObjectAnimator.ofFloat(playerSleepingImageView, "alpha", playerSleepingImageView.alpha, 1.0f).setDuration(300)
                    animatorList.add(animator)
                }
            }
        }
        blinkSleepingAnimatorSet?.playTogether(animatorList)
        blinkSleepingAnimatorSet?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                blinkSleepingAnimatorSet = null

                blinkSleepingTimer?.schedule(ShowBlinkSleepingTask(), 2000)
            }
        })
        blinkSleepingAnimatorSet?.start()
    }

    /**
     * Same start pattern as the assigned blink: the first playersSleepingBlinkShow message comes
     * after 1 s.
     */
    private fun startBlinkSleepingTimer() {
        stopBlinkSleepingTimer()

        blinkSleepingTimer = Timer()
        blinkSleepingTimer?.schedule(object : TimerTask() {
            override fun run() {
                uiHandler?.sendEmptyMessage(TGameConsts.TGameMessage.playersSleepingBlinkShow.ordinal)
            }
        }, 1000)
    }

    /**
     * Ends the sleeping cycle after the current animation, because its end listener then has no
     * timer to schedule on.
     */
    private fun stopBlinkSleepingTimer() {
        blinkSleepingTimer?.cancel()
        blinkSleepingTimer = null
    }

    /**
     * Entry point for the sleeping blink messages. It cancels the running set before starting the
     * requested half.
     */
    fun blinkSleeping(showIt : Boolean) {
        blinkSleepingAnimatorSet?.cancel()

        if (showIt)
            showBlinkSleepingTimer()
        else
            hideBlinkSleepingTimer()
    }


    /**
     * Entry point for the ready blink messages: true fades the not-ready seats out, and false
     * brings the seats in states 0 and 1 back.
     */
    fun blinkReady(showIt : Boolean) {
        blinkReadyAnimatorSet?.cancel()

        if (showIt)
            showBlinkReadyTimerFired()
        else
            hideBlinkReadyTimerFired()
    }


    /**
     * Fade-out half of the ready blink; it does nothing without a game manager and a game. Each
     * player whose seat state is 0 fades to alpha 0 in 300 ms. When the fade ends, those seats are
     * set INVISIBLE, the old timer is stopped, and a new timer sends playersReadyBlinkHide after 1
     * s and then every second.
     */
    private fun showBlinkReadyTimerFired() {
        if (GlobalVariables.getInstance().gTGameManager == null) return
        val game = GlobalVariables.getInstance().gTGameManager.game ?: return

        // Existence check that runs its body at most once. If no seat is in state 0, nothing
        // starts; the repeating timers that send playersReadyBlinkShow are not stopped here, so
        // the check comes round again each second.
        for (i in 0 until 5) {
            if (playersReady[i] != 0)
                continue

            blinkReadyAnimatorSet = AnimatorSet()
            val animatorList = ArrayList<Animator>()

            // The inner loop walks game.players, not the five slots, so a state-0 slot with no
            // matching player animates nothing.
            for (p in game.players) {
                if (this.playersReady[p.noPosition.value] != 0)     // not-ready players only
                    continue

                val playerInfoLayout = getPlayerInfoLayout(p.screenPosition)
                if (playerInfoLayout != null) {
                    // Fades the whole seat, unlike the sleeping blink, which fades only an icon.
                    val animator = ObjectAnimator.ofFloat(playerInfoLayout, "alpha", playerInfoLayout.alpha, 0.0f).setDuration(300)
                    animatorList.add(animator)
                }
            }
            blinkReadyAnimatorSet?.playTogether(animatorList)
            blinkReadyAnimatorSet?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {

                    this@TPlayersInfoLayout.blinkReadyAnimatorSet = null
                    // Stopping the timer here also ends the repeating timer whose message started
                    // this fade.
                    this@TPlayersInfoLayout.stopBlinkReadyTimer()

                    for (p in game.players) {
                        if (this@TPlayersInfoLayout.playersReady[p.noPosition.value] != 0)      // not-ready players only
                            continue

                        val playerInfoLayout = this@TPlayersInfoLayout.getPlayerInfoLayout(p.screenPosition)
                        if (playerInfoLayout != null) {
                            playerInfoLayout.visibility = View.INVISIBLE       // hidden but still takes its room
                        }
                    }

                    // Fixed-rate repetition keeps sending playersReadyBlinkHide every second until
                    // the fade-in's end listener stops this timer.
                    blinkReadyTimer = Timer()
                    blinkReadyTimer!!.scheduleAtFixedRate(HideBlinkReadyTask(), 1000, 1000)
                }
            })
            blinkReadyAnimatorSet?.start()

            break
        }
    }

    /**
     * Brings back every seat in state 0 or 1 that is not currently VISIBLE or not opaque, fading it to opaque
     * over 300 ms. Unassigned (-1) seats are left as they are. The outer loop only checks whether
     * any such player exists and runs the body at most once.
     */
    private fun hideBlinkReadyTimerFired() {
        if (GlobalVariables.getInstance().gTGameManager == null) return
        val game = GlobalVariables.getInstance().gTGameManager.game ?: return

        for (p in game.players) {
            if (this.playersReady[p.noPosition.value] != 0 && this.playersReady[p.noPosition.value] != 1)
                continue

            blinkReadyAnimatorSet = AnimatorSet()                                   // create a new animatorSet
            val animatorList = ArrayList<Animator>()

            for (pIndex in game.players) {

                if ((this.playersReady[pIndex.noPosition.value] != 0 && this.playersReady[pIndex.noPosition.value] != 1))
                    continue

                val playerInfoLayout = getPlayerInfoLayout(pIndex.screenPosition)
                if (playerInfoLayout != null) {
                    if (playerInfoLayout.visibility != View.VISIBLE || playerInfoLayout.alpha < 1.0f) {          // layouts hidden or faded while blinking
                        // Example: a seat faded out by showBlinkReadyTimerFired is INVISIBLE at
                        // alpha 0. It is made VISIBLE here and then animated from 0 to 1, so it
                        // reappears gradually instead of appearing all at once.
                        playerInfoLayout.visibility = View.VISIBLE
                        val animator = ObjectAnimator.ofFloat(playerInfoLayout, "alpha", playerInfoLayout.alpha, 1.0f).setDuration(300)
                        animatorList.add(animator)
                    }
                }
            }

            blinkReadyAnimatorSet!!.playTogether(animatorList)
            blinkReadyAnimatorSet!!.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {

                    this@TPlayersInfoLayout.blinkReadyAnimatorSet = null
                    this@TPlayersInfoLayout.stopBlinkReadyTimer()

                    // The flag is checked when the fade ends, not when it starts, so
                    // hidePlayerReadyPostFlight clearing it during the 300 ms fade stops the
                    // cycle.
                    if (this@TPlayersInfoLayout.blinkReadyActive) {
                        blinkReadyTimer = Timer()
                        // The next fade-out message comes 2 s after this fade-in ends, then each
                        // second until that fade-out's end listener stops the timer.
                        blinkReadyTimer!!.scheduleAtFixedRate(ShowBlinkReadyTask(), 2000, 1000)
                    }
                }
            })
            blinkReadyAnimatorSet!!.start()
            break
        }
    }

    /**
     * Replaces any earlier timer. The first playersReadyBlinkShow comes after 1 s, then one every
     * second until the fade-out's end listener stops the timer.
     */
    private fun startBlinkReadyTimer() {
        stopBlinkReadyTimer()

        blinkReadyTimer = Timer()
        blinkReadyTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                uiHandler?.sendEmptyMessage(TGameConsts.TGameMessage.playersReadyBlinkShow.ordinal)
            }
        }, 1000, 1000)
    }

    /**
     * Called at each ready animation end and in hidePlayerReadyPostFlight. Setting the field to
     * null lets a fresh Timer be created next time.
     */
    private fun stopBlinkReadyTimer() {
        blinkReadyTimer?.cancel()
        blinkReadyTimer = null
    }

    /**
     * Maps a screen position to its seat view by id. It returns null only for undefined; for the
     * other six positions the non-null cast throws if the id is not in the inflated tree.
     */
    private fun getPlayerInfoLayout(playerPosition: TPlayer.ScreenPosition) : TPlayerInfoLayout? {
        when (playerPosition) {
            TPlayer.ScreenPosition.south -> return findViewById<View>(R.id.playerInfoSouthLayout) as TPlayerInfoLayout
            TPlayer.ScreenPosition.east -> return findViewById<View>(R.id.playerInfoEastLayout) as TPlayerInfoLayout
            TPlayer.ScreenPosition.west -> return findViewById<View>(R.id.playerInfoWestLayout) as TPlayerInfoLayout
            TPlayer.ScreenPosition.northEast -> return findViewById<View>(R.id.playerInfoNorthELayout) as TPlayerInfoLayout
            TPlayer.ScreenPosition.northWest -> return findViewById<View>(R.id.playerInfoNorthWLayout) as TPlayerInfoLayout
            TPlayer.ScreenPosition.north -> return findViewById<View>(R.id.playerInfoNorthLayout) as TPlayerInfoLayout
            TPlayer.ScreenPosition.undefined -> {}
        }
        return null
    }

    /**
     * Inflates the seat layout with attachToRoot set to true, so its views are added to this group
     * and the id lookups in this class search them.
     */
    private fun init(context : Context) {
        val infLayout = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)

        val inflater = infLayout as LayoutInflater
        inflater.inflate(R.layout.tplayersinfo, this, true)
    }

    /**
     * Measures and places each child whose id is one of the six seats; INVISIBLE children are
     * still placed. Each seat gets at most half the content width and 35% of the play height, then
     * is positioned from its measured size. Horizontal placement uses the content width. Vertical
     * placement uses the global play height, and for south and north also the content height.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count : Int = childCount

        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val paddingRight = paddingRight
        val paddingBottom = paddingBottom

        // childWidth and childHeight are the size inside the padding. The half-width serves both
        // as every seat's width limit and as the horizontal centre for south and north.
        val childLeft = paddingLeft
        val childTop = paddingTop
        val childRight = r - l - paddingRight
        val childBottom = b - t - paddingBottom
        val childWidth = childRight - childLeft
        val childHalfWidth = childWidth/2
        val childHeight = childBottom - childTop
        val childHalfHeight = childHeight/2

        val globalVariables = GlobalVariables.getInstance()
        // Most vertical placements use this global value rather than this view's own height.
        val screenPlayHeightPixels = globalVariables.gScreenPlayHeightPixels

        var left : Int
        var top : Int
        var heightPixels : Int
        var widthPixels  : Int

        for (i in 0 until count) {
            val v : View = getChildAt(i)
            // GONE seats, the ones unused at this table, are neither measured nor placed.
            if (v.visibility != View.GONE) {
                when (v.id) {
                    R.id.playerInfoEastLayout -> {
                        // 35% of the play height; for a 1600 px play height that is 560 px.
                        heightPixels = 35 * screenPlayHeightPixels / 100
                        widthPixels = childHalfWidth

                        val childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthPixels, MeasureSpec.AT_MOST)
                        val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightPixels, MeasureSpec.AT_MOST)
                        // AT_MOST lets the seat size itself to its content within these limits.
                        // The measured size, not the limits, then decides where it is placed.
                        v.measure(childWidthMeasureSpec, childHeightMeasureSpec)

                        widthPixels = v.measuredWidth
                        heightPixels = v.measuredHeight

                        // left and top are the child's center here
                        left = childWidth - childWidth*13/100 - widthPixels/2
                        top = screenPlayHeightPixels/2
                        // Example: childWidth 1000, measured width 200, play height 1600, measured
                        // height 300. The centre is x 1000-130-100 = 770 and y 800, and the bounds
                        // run from 670,650 to 870,950, so the right edge sits at 87% of the width.
                        v.layout(left - widthPixels / 2, top - heightPixels / 2, left + widthPixels / 2, top + heightPixels / 2)
                    }

                    R.id.playerInfoWestLayout -> {
                        heightPixels = 35 * screenPlayHeightPixels / 100
                        widthPixels = childHalfWidth

                        val childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthPixels, MeasureSpec.AT_MOST)
                        val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightPixels, MeasureSpec.AT_MOST)
                        v.measure(childWidthMeasureSpec, childHeightMeasureSpec)

                        widthPixels = v.measuredWidth
                        heightPixels = v.measuredHeight

                        // Mirror of east, with its left edge at 13% of the width. Example:
                        // childWidth 1000 and width 200 give centre 230 and horizontal bounds 130
                        // to 330.
                        left = childWidth*13/100 + widthPixels/2
                        top = screenPlayHeightPixels/2
                        v.layout(left - widthPixels / 2, top - heightPixels / 2, left + widthPixels / 2, top + heightPixels / 2)
                    }

                    R.id.playerInfoSouthLayout -> {
                        heightPixels = 35 * screenPlayHeightPixels / 100
                        widthPixels = childHalfWidth

                        val childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthPixels, MeasureSpec.AT_MOST)
                        val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightPixels, MeasureSpec.AT_MOST)
                        v.measure(childWidthMeasureSpec, childHeightMeasureSpec)

                        widthPixels = v.measuredWidth
                        heightPixels = v.measuredHeight

                        // Here top is the vertical centre, so the bottom edge lands 1% of the
                        // content height above the bottom of the play height. Example: play height
                        // 1600, childHeight 2000, height 300 give centre 1600-20-150 = 1430 and
                        // bounds 1280 to 1580.
                        top = screenPlayHeightPixels - childHeight/100 - heightPixels/2
                        // Centred horizontally. Here left is the real left edge, unlike in the
                        // east and west branches.
                        left = childHalfWidth - widthPixels/2
                        v.layout(left, top - heightPixels / 2, childHalfWidth + widthPixels / 2, top + heightPixels / 2)
                    }

                    R.id.playerInfoNorthLayout -> {
                        heightPixels = 35 * screenPlayHeightPixels / 100
                        widthPixels = childHalfWidth

                        val childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthPixels, MeasureSpec.AT_MOST)
                        val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightPixels, MeasureSpec.AT_MOST)
                        v.measure(childWidthMeasureSpec, childHeightMeasureSpec)

                        widthPixels = v.measuredWidth
                        heightPixels = v.measuredHeight

                        // Top edge at 4% of the content height. Example: childHeight 2000 and
                        // height 300 give centre 80+150 = 230 and bounds 80 to 380.
                        top = childHeight*4/100 + heightPixels/2
                        left = childHalfWidth - widthPixels/2
                        v.layout(left, top - heightPixels/2, childHalfWidth + widthPixels/2, top + heightPixels/2)
                    }

                    R.id.playerInfoNorthELayout -> {
                        heightPixels = 35 * screenPlayHeightPixels / 100
                        widthPixels = childHalfWidth

                        val childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthPixels, MeasureSpec.AT_MOST)
                        val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightPixels, MeasureSpec.AT_MOST)
                        v.measure(childWidthMeasureSpec, childHeightMeasureSpec)

                        widthPixels = v.measuredWidth
                        heightPixels = v.measuredHeight

                        // Right edge at 80% of the width and bottom edge at 33% of the play
                        // height. Example: childWidth 1000, width 200, play height 1600, height
                        // 300 give centre x 700 and centre y 528-150 = 378, and bounds 600,228 to
                        // 800,528.
                        left = childWidth- (childWidth*20)/100 - widthPixels/2
                        top = screenPlayHeightPixels*33/100 - heightPixels/2
                        v.layout(left - widthPixels / 2, top - heightPixels / 2, left + widthPixels / 2, top + heightPixels / 2)
                    }

                    R.id.playerInfoNorthWLayout -> {
                        heightPixels = 35 * screenPlayHeightPixels / 100
                        widthPixels = childHalfWidth

                        val childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthPixels, MeasureSpec.AT_MOST)
                        val childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightPixels, MeasureSpec.AT_MOST)
                        v.measure(childWidthMeasureSpec, childHeightMeasureSpec)

                        widthPixels = v.measuredWidth
                        heightPixels = v.measuredHeight

                        // Mirror of north-east: left edge at 20% of the width, at the same height.
                        // Example: childWidth 1000 and width 200 give centre 300 and horizontal
                        // bounds 200 to 400.
                        left = (childWidth*20)/100 + widthPixels/2
                        top = screenPlayHeightPixels*33/100 - heightPixels/2
                        v.layout(left - widthPixels / 2, top - heightPixels / 2, left + widthPixels / 2, top + heightPixels / 2)
                    }

                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Queued 2 s ahead by the assigned fade-in's end listener. It runs on the Timer's background
     * thread and only posts playersAssignedBlinkShow, so it touches no views itself.
     */
    private inner class ShowBlinkAssignedTask : TimerTask() {
        override fun run() {
            uiHandler?.sendEmptyMessage(TGameConsts.TGameMessage.playersAssignedBlinkShow.ordinal)
        }
    }

    /**
     * Queued 1 s after the assigned fade-out ends; it asks for the fade-in.
     */
    private inner class HideBlinkAssignedTask : TimerTask() {
        override fun run() {
            uiHandler?.sendEmptyMessage(TGameConsts.TGameMessage.playersAssignedBlinkHide.ordinal)
        }
    }

    /**
     * Queued 2 s after the sleeping icons have faded back in; it asks for the next fade-out.
     */
    private inner class ShowBlinkSleepingTask : TimerTask() {
        override fun run() {
            uiHandler?.sendEmptyMessage(TGameConsts.TGameMessage.playersSleepingBlinkShow.ordinal)
        }
    }

    /**
     * Queued 1 s after the sleeping icons have faded out; it asks for the fade-in.
     */
    private inner class HideBlinkSleepingTask : TimerTask() {
        override fun run() {
            uiHandler?.sendEmptyMessage(TGameConsts.TGameMessage.playersSleepingBlinkHide.ordinal)
        }
    }

    /**
     * Scheduled at a fixed rate by the ready fade-in's end listener. It posts again each second
     * until the next fade-out's end listener stops its timer.
     */
    private inner class ShowBlinkReadyTask : TimerTask() {
        override fun run() {
            uiHandler?.sendEmptyMessage(TGameConsts.TGameMessage.playersReadyBlinkShow.ordinal)
        }
    }

    /**
     * Fixed-rate counterpart used after the ready fade-out. It posts playersReadyBlinkHide each
     * second until the fade-in's end listener stops its timer.
     */
    private inner class HideBlinkReadyTask : TimerTask() {
        override fun run() {
            uiHandler?.sendEmptyMessage(TGameConsts.TGameMessage.playersReadyBlinkHide.ordinal)
        }
    }
}
