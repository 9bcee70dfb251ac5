/*
 * Shows, over the game table, either the previous trick or, when no trick is set, the chien cards
 * for review, and hides them again when the view is touched. Callers set trick, positions,
 * numOfPlayers and chienCards before calling show(). show() fades in the background, sets the
 * title, creates one CardLayout child per card and animates it into place. onLayout stretches the
 * background, places the title according to the mode and re-lays each card around its current
 * center. hide() fades the background out, then sets the view GONE and removes every child except
 * the background and the title.
 */
package com.talvemex.android.jeudetarot.TViews

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView

import at.wirecube.additiveanimations.additive_animator.AdditiveAnimator

import com.talvemex.android.jeudetarot.Game.Card
import com.talvemex.android.jeudetarot.Game.GameConsts
import com.talvemex.android.jeudetarot.Game.Player
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.TGame.TCard
import com.talvemex.android.jeudetarot.TGame.TPlayer
import com.talvemex.android.jeudetarot.TGame.TTrick
import com.talvemex.android.jeudetarot.TGame.TTrickCard
import com.talvemex.android.jeudetarot.Utilities.GameSettings
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables
import com.talvemex.android.jeudetarot.Views.CardLayout

import java.util.ArrayList

/**
 * Its children are the inflated background and title plus the card views added by show(); it
 * measures its children itself inside onLayout.
 */
class TPreviousTrickLayout : ViewGroup {

    var gameContext: Context? = null
    /**
     * When null, show() switches to chien review and onLayout centers the title; otherwise the
     * trick's cards are drawn as the previous trick.
     */
    var trick: TTrick? = null
    /**
     * Passed unchanged to the angle calculations for the play position and the previous-trick
     * position.
     */
    var numOfPlayers = 4
    var declarerPosition: TPlayer.ScreenPosition = TPlayer.ScreenPosition.undefined
    /**
     * Indexed by a card's noPosition.value and by the winner's value to get that seat's screen
     * position, so it needs an entry for every seat index the trick uses, or get() throws.
     */
    var positions = ArrayList<TPlayer.ScreenPosition>()

    // Cartes du chien à revoir lorsqu'il n'y a pas de pli
    var chienCards = ArrayList<TCard>()

    /**
     * Both constructors run init, so the background and title exist before show() or hide() look
     * them up by id.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    /**
     * Each call adds new card children; hide() removes them once its fade ends, so calling show()
     * twice without hide() stacks two sets of cards.
     */
    fun show() {
        // On affiche la vue
        val titre = findViewById<TextView>(R.id.pliprecedentTitle)
        titre.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalVariables.getInstance().gBigTextSize)
        visibility = View.VISIBLE
        val pliprecedentBottomView = findViewById<View>(R.id.pliprecedentBottomView)

        // On change le timing des animations en fonction de la vitesse du jeu
        var pliprecedent_animation_duration: Long = 500
        val animpliprecedent: AnimatorSet

        // On efface la vue immédiatement
        val alpha = 0.618f
        val animpliprecedent0 = AnimatorSet()
        // This zero-length animation to alpha 0 runs first, so the background always starts
        // transparent before the 250 ms fade to partial opacity, even if an earlier fade left it
        // visible.
        animpliprecedent0.playTogether(ObjectAnimator.ofFloat(pliprecedentBottomView, "alpha", 0.0f, 0.0f).setDuration(0))

        // On affiche le fond de la vue en fondu
        animpliprecedent = AnimatorSet()
        animpliprecedent.interpolator = LinearInterpolator()
        animpliprecedent.playTogether(ObjectAnimator.ofFloat(pliprecedentBottomView, "alpha", alpha).setDuration(250))

        // On exécute l'animation
        val animations = AnimatorSet()
        // The reset set plays strictly before the fade; start() launches the whole sequence at
        // once.
        animations.play(animpliprecedent0).before(animpliprecedent)
        animations.start()


        val nombreCartes: Int

        // Cas du chien
        if(trick == null) {
            titre.setText(R.string.revoirchien_title)

            // The chosen speed sets the base duration, which is then cut to 30 %: GAMESPEED_FAST
            // gives 200 ms, then 200 * 3 / 10 = 60 ms.
            pliprecedent_animation_duration = when (GameSettings.getInstance(null).mGameSpeed) {
                GameConsts.GameSpeed.GAMESPEED_SLOW -> { 800L }
                GameConsts.GameSpeed.GAMESPEED_FAST -> { 200L }
                GameConsts.GameSpeed.GAMESPEED_REMOTE_DUPLICATE -> { 100L }
                else -> { 500L }
            }

            // On réduit la durée d'animation à 30 %
            pliprecedent_animation_duration = pliprecedent_animation_duration * 3 / 10

            nombreCartes=chienCards.size

            // Running start delay, grown after each card, so chien cards start one after another.
            // With 60 ms each step is 33 * 60 / 100 = 19 ms in integer division, so the third card
            // waits 38 ms.
            var additive_animation_duration: Long = 0
            for (i in 0 until nombreCartes) {
                val previousTrickCard = chienCards.get(i)

                val pliprecedentCard = CardLayout(gameContext)
                // The displayed Card is built from the raw value held by the TCard's value.
                pliprecedentCard.card = Card(previousTrickCard.value.value)
                // On se provoque pas se retounement à revers
                pliprecedentCard.card.selected = false
                val layoutParams = ViewGroup.LayoutParams(GlobalVariables.getInstance().gCardWidth, GlobalVariables.getInstance().gCardHeight)
                addView(pliprecedentCard, layoutParams)

                // On les place hors de l'écran
                pliprecedentCard.layout(- GlobalVariables.getInstance().gCardWidth, - GlobalVariables.getInstance().gCardHeight, GlobalVariables.getInstance().gCardWidth, GlobalVariables.getInstance().gCardHeight)

                pliprecedentCard.animateReviewChienAtPosition(i, chienCards.size, GameSettings.getInstance(null).mGameSpeed, additive_animation_duration, true)

                // On lance les animations avec un décallage d'autant de temps que sont affichées les autres cartes précedement
                additive_animation_duration += 33 * pliprecedent_animation_duration / 100
            }

            // Fin du cas du chien
        } else { // Cas d'un pli réel
            titre.setText(R.string.pliprecedent_title)

            pliprecedent_animation_duration = when (GameSettings.getInstance(null).mGameSpeed) {
                GameConsts.GameSpeed.GAMESPEED_SLOW -> { 800L }
                GameConsts.GameSpeed.GAMESPEED_FAST -> { 200L }
                GameConsts.GameSpeed.GAMESPEED_REMOTE_DUPLICATE -> { 100L }
                else -> { 500L }
            }


    // Trick cards fly for 30 % of the speed duration; slow speed gives 800 * 3 / 10 = 240 ms.
    val pliprecedentAnimation = pliprecedent_animation_duration * 3 / 10
    // A single AdditiveAnimator collects every card's animation through target() and is started
    // once after the loop, so all cards move together.
    var pliprecedentAnimator = AdditiveAnimator().withLayer()

            nombreCartes=trick!!.cards.size
            for (i in 0 until nombreCartes) {
                // The cast requires every trick card to be a TTrickCard, whose noPosition selects
                // the entry in positions for the player who played it.
                val previousTrickCard = trick!!.cards.get(i) as TTrickCard

                val pliprecedentCard = CardLayout(gameContext)
                pliprecedentCard.card = Card(previousTrickCard.value.value)
        // On se provoque pas se retounement à revers
                pliprecedentCard.card.selected = false
                val layoutParams = ViewGroup.LayoutParams(GlobalVariables.getInstance().gCardWidth, GlobalVariables.getInstance().gCardHeight)
                addView(pliprecedentCard, layoutParams)

                // On les place hors de l'écran
                pliprecedentCard.layout(- GlobalVariables.getInstance().gCardWidth, - GlobalVariables.getInstance().gCardHeight, GlobalVariables.getInstance().gCardWidth, GlobalVariables.getInstance().gCardHeight)

                // On place la carte à la position de jeu du joueur
                val playPoint = pliprecedentCard.centerForPlayerHandPosition(Player.PlayerPosition.getPlayerPosition(positions.get(previousTrickCard.noPosition.value).value), true, false)
                // playPoint is a center, so half the card size is subtracted to get the top-left x
                // and y used just below.
                val playAngle = pliprecedentCard.angleForPlayerPlayPosition(Player.PlayerPosition.getPlayerPosition(positions.get(previousTrickCard.noPosition.value).value), false, numOfPlayers)
                pliprecedentCard.x = playPoint.x - GlobalVariables.getInstance().gCardWidth / 2.0f
                pliprecedentCard.y = playPoint.y - GlobalVariables.getInstance().gCardHeight / 2.0f
                // The angle helpers return radians; multiplying by 57.295776 (180 / pi) converts
                // them to the degrees that View.rotation expects.
                pliprecedentCard.rotation = playAngle * 57.295776f

                pliprecedentCard.loadFront()
                pliprecedentCard.visibility = View.VISIBLE

                // With an undefined winner, cards get no winner aura and no move to the winner's
                // pile; they animate straight from their play positions.
                if (trick!!.winner != TPlayer.NoPosition.undefined) {
                    // On rétablie l'aura pour le vainqueur du pli
                    if (previousTrickCard.noPosition == trick!!.winner) {
                        // Only the winner's own card gets the aura, drawn for the winner's screen
                        // position with a delay argument of 0.
                        pliprecedentCard.showVainqueurPliAtPlayerPosition(Player.PlayerPosition.getPlayerPosition(positions.get(trick!!.winner.value).value), 0)
                    }

                    // On déplace la carte vers la levée du vainqueur
                    pliprecedentCard.moveCardToPlayerLeveePosition(Player.PlayerPosition.getPlayerPosition(positions.get(trick!!.winner.value).value))
                }

                // Return real draw zone point
                val pliprecedentCardPoint = pliprecedentCard.positionPliPrecedentAtPosition(Player.PlayerPosition.getPlayerPosition(positions.get(previousTrickCard.noPosition.value).value), true)

                // Rotation pour préparation à l'animation de vol
                val pliprecedentAngle = pliprecedentCard.anglePliPrecedentAtPosition(Player.PlayerPosition.getPlayerPosition(positions.get(previousTrickCard.noPosition.value).value), true, numOfPlayers)

                // On calcule le scale de la carte
                val scale = pliprecedentCard.scalePliPrecedentAtPosition(Player.PlayerPosition.getPlayerPosition(positions.get(previousTrickCard.noPosition.value).value), true)

                // Target x and y are top-left coordinates derived from the returned center, while
                // rotation, scale and duration are queued on the same animator for this card.
                pliprecedentAnimator = pliprecedentAnimator.target(pliprecedentCard).x(pliprecedentCardPoint.x - GlobalVariables.getInstance().gCardWidth / 2.toFloat())
                        .y(pliprecedentCardPoint.y - GlobalVariables.getInstance().gCardHeight / 2.toFloat())
                        .rotation(pliprecedentAngle * 57.295776f).scale(scale).setDuration(pliprecedentAnimation)

                val nextAnimationDelay = pliprecedentAnimation * 10 / 100
            }


            // Animation de construction du pli précédent
            pliprecedentAnimator.start()

            // Fin du cas du pli réel
        }


    }

    /**
     * Only the background is faded, over 250 ms. The view stays VISIBLE, and the cards stay shown,
     * until the listener runs at the end of the fade.
     */
    fun hide() {

        val animpliprecedent: AnimatorSet
        // On anime la vue
        val pliprecedentBottomView = findViewById<View>(R.id.pliprecedentBottomView)

        animpliprecedent = AnimatorSet()
        animpliprecedent.interpolator = LinearInterpolator()
        animpliprecedent.playTogether(ObjectAnimator.ofFloat(pliprecedentBottomView, "alpha", 0.0f).setDuration(250))

        val pliPrecedent = this

        animpliprecedent.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // On passe à la visibilité gone
                pliPrecedent.visibility = View.GONE

                // On efface toutes les cartes de la vue sauf le fond et le titre
                // On parcourt à l'envers car la suppression décale les indices
                val nombre_vues = pliPrecedent.childCount
                for (numCarte in nombre_vues - 1 downTo 0) {
                    val carte = pliPrecedent.getChildAt(numCarte)
                    // The background and title are kept because they come from the inflated layout
                    // and show() looks them up by id on the next call.
                    if (carte != null && carte.id != R.id.pliprecedentBottomView && carte.id != R.id.pliprecedentTitle) {
                        pliPrecedent.removeView(carte)
                    }
                }

            }
        })

        // On lance l'animation
        animpliprecedent.start()


    }

    private fun init(context: Context) {
        // On définie le contexte
        gameContext = context

        // On inflate le layout.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as root with attach set to true makes the inflated views direct children,
        // which onLayout tells apart by id.
        inflater.inflate(R.layout.tprevioustrick, this, true)

    }

    /**
     * Returning true consumes every touch, so nothing beneath gets it. Each ACTION_DOWN starts a
     * new hide(), even while a fade is already running.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_DOWN) {
            hide()
        }

        return true
    }

    /**
     * Children are both measured and placed here, within the content area inside the padding.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = getChildCount()
        val left = getPaddingLeft()
        val top = getPaddingTop()
        val right = r - l - getPaddingRight()
        val bottom = b - t - getPaddingBottom()
        val width = right - left
        val height = bottom - top

        val centerWidth = width / 2 + left
        val centerHeight = height / 2

        // Ok, now we loop through our children and arrange and size them.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {

                when(child.id) {
                    R.id.pliprecedentBottomView -> {
                        // Le fond occupe toute la vue
                        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
                            val startDrawPointX = left
                            val startDrawPointY = top
                            val endDrawPointX = startDrawPointX + width
                            val endDrawPointY = startDrawPointY + height

                            child.layout(startDrawPointX, startDrawPointY, endDrawPointX,  endDrawPointY)
                    }
                    R.id.pliprecedentTitle -> {
                            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST))

                        var titleWidth = child.measuredWidth
                        var titleHeight = child.measuredHeight

                        var startDrawPointX = centerWidth
                        // The title's top sits at 7 % of the content height; a height of 1000
                        // gives 70.
                        var startDrawPointY = 70 * height / 1000
                        // Centré pour le chien, aligné à droite pour un pli
                        if(trick == null) {
                            startDrawPointX = centerWidth + (titleWidth / 2)
                        } else {
                            startDrawPointX = 90 * width / 100
                        }

                        var endDrawPointX = startDrawPointX - titleWidth
                        var endDrawPointY = startDrawPointY + titleHeight

                        child.layout(endDrawPointX, startDrawPointY, startDrawPointX, endDrawPointY)
                    }
                    else -> {
                        // Les autres vues sont des cartes, gardées autour de leur centre actuel
                        val cardCenterX = child.left + child.width / 2
                        val cardCenterY = child.top + child.height / 2

                        var mCellWidth = GlobalVariables.getInstance().gCardWidth
                        var mCellHeight = GlobalVariables.getInstance().gCardHeight

                        // Exact specs force every card to the global card size, whatever size was
                        // measured before.
                        child.measure(MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mCellHeight, View.MeasureSpec.EXACTLY))

                            val startDrawPointX = cardCenterX - mCellWidth/2
                            val startDrawPointY = cardCenterY - mCellHeight/2
                            val endDrawPointX = cardCenterX + mCellWidth/2
                            val endDrawPointY = cardCenterY + mCellHeight/2

                            child.layout(startDrawPointX, startDrawPointY, endDrawPointX, endDrawPointY)
                    }
                }
            }
        }
    }


}
