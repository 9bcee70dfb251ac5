/*
 * Displays one card as a view group that holds the card image and two overlay images, and places
 * that card on the table using target geometry built from shared screen and card sizes. The
 * position*, angle* and scale* methods only return a target centre in pixels, a rotation in
 * radians and a scale factor. The move*, animate* and show/hide methods compute similar targets
 * and run ObjectAnimator sets on the view's X, Y, scale and rotation, or on an overlay's alpha.
 * All geometry comes from the screen width, play height, screen height and card size in
 * GlobalVariables, plus two static scale factors shared by every instance. Tracked animations set
 * mIsAnimating and keep their set in a field so that stopAnimations can cancel it. cardFileName
 * and getCardRes map a card value from 0 to 77 to an image name or drawable.
 */
package com.talvemex.android.jeudetarot.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.talvemex.android.jeudetarot.Game.Card;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.Player.PlayerPosition;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import java.util.Random;

/**
 * A card starts INVISIBLE after inflation, and most placement animations make it VISIBLE only when
 * they end, so a new card does not flash at its default layout spot before it is placed.
 */
public class CardLayout extends ViewGroup {
	/**
	 * Durations in milliseconds for each kind of card move, with variants per game speed. The
	 * animations here pass them to setDuration and use 0 instead when the mAnimateCards setting is
	 * off.
	 */
	public static final long kAnimateDealingToPlayerPositionDurationFast = 100;
	public static final long kAnimateDealingToPlayerPositionDurationNormal = 200;
	public static final long kAnimateDealingToPlayerPositionDurationSlow = 200;
	public static final long kAnimateDealingExpandPlayerHandDurationFast = 300;
	public static final long kAnimateDealingExpandPlayerHandDurationNormal = 500;
	public static final long kAnimateDealingExpandPlayerHandDurationSlow = 600;
	public static final long kAnimateDealingAlignPlayerPositionDuration = 200;
	public static final long kAnimateSelectPoigneeInPlayerHandDuration = 200;
	public static final long kAnimateShowPoigneeOnFeltDuration = 500;
	public static final long kAnimateRemovePoigneeFromFeltDuration = 500;
	public static final long kAnimateMoveChienToPlayerPositionDuration = 200;
	public static final long kAnimateMoveChienToPlayerHandDurationFast = 300;
	public static final long kAnimateMoveChienToPlayerHandDurationVeryFast = 200;
	public static final long kAnimateMoveChienToPlayerHandDurationNormal = 500;
	public static final long kAnimateMoveChienToPlayerHandDurationSlow = 500;
	public static final long kAnimateMoveEcartCardToPlayerHandDurationVeryFast = 150;
	public static final long kAnimateMoveEcartCardToPlayerHandDurationFast = 150;
	public static final long kAnimateMoveEcartCardToPlayerHandDurationNormal = 200;
	public static final long kAnimateMoveEcartCardToPlayerHandDurationSlow = 400;
	public static final long kAnimatePlayCardToPlayPositionDurationVeryFast = 100;
	public static final long kAnimatePlayCardToPlayPositionDurationFast = 200;
	public static final long kAnimatePlayCardToPlayPositionDurationNormal = 500;
	public static final long kAnimatePlayCardToPlayPositionDurationSlow = 800;
	public static final long kAnimateRamassePliToPlayerPositionDurationVeryFast = 500;
	public static final long kAnimateRamassePliToPlayerPositionDurationFast = 500;
	public static final long kAnimateRamassePliToPlayerPositionDurationNormal = 700;
	public static final long kAnimateRamassePliToPlayerPositionDurationSlow = 750;
	public static final long kAnimateRemoveCardToDeckDurationFast = 500;
	public static final long kAnimateRemoveCardToDeckDurationNormal = 600;
	public static final long kAnimateRemoveCardToDeckDurationSlow = 800;
	public static final long kHideChienAtPlayerPositionDurationVeryFast = 200;
	public static final long kHideChienAtPlayerPositionDurationFast = 400;
	public static final long kHideChienAtPlayerPositionDuration = 600;
	
	/**
	 * Caps the spacing between neighbouring cards in chien and ecart rows, as a fraction of the
	 * scaled on-felt card width. With a 100 px card and the 0.85 felt scale, the cap is 51 px.
	 */
	private static final float mCardAsideMaxOffsetRatio = 0.6f; 
	/**
	 * Caps the spacing between cards in the south hand, as a fraction of the unscaled card width.
	 * calcXPosition applies it only on its even-spread path, where xOffsetRatio is 0 or there is
	 * at most one card.
	 */
	private static final float mCardInHandMaxOffsetFactorRatio = 0.58f; 
	/**
	 * Caps the spacing in the poignee rows and the reviewed chien row, as a fraction of the
	 * unscaled card width. For a 100 px card the cap is 50 px.
	 */
	private static final float mCardOnFeltMaxOffsetFactorRatio = 0.5f;
	private static final float mCardInHandScaleFactor = 0.6f;
	/**
	 * Static and mutable, so one value is shared by every card on the table.
	 * setCardOnFeltScaleFactor keeps it at 0.75 or above, and it feeds both the scale animators
	 * and much of the table geometry.
	 */
	private static float mCardOnFeltScaleFactor = 0.85f;
	/**
	 * Static scale for cards in the south hand. calcCardInSouthPlayerHandScaleFactor sets it to
	 * 1.0, and centerForPlayerHandPosition uses it to place the south hand.
	 */
	private static float mCardInSouthPlayerHandScaleFactor = 1.0f;
	private static final float mCardOnFeltReviewChienScaleFactor = 1.0f;
	/**
	 * The card this view shows. loadFront and animateBounceCard dereference it without a null
	 * check.
	 */
	private Card mCard;

	/**
	 * Set in onAnimationStart and cleared in onAnimationEnd, only by the listeners of the
	 * animate*, moveCardToPlayerHand and bounce sets. The short 10 ms moves never change it.
	 */
	private boolean mIsAnimating = false;
	/**
	 * Holds the latest move set so stopAnimations can cancel it. The listeners that clear
	 * mIsAnimating also null this field when the set ends. The 10 ms move methods store their set
	 * here but leave it in place after it ends.
	 */
	private AnimatorSet mMoveAnimatorSet = null;
	private AnimatorSet mZoomAnimatorSet = null;
	private AnimatorSet mBounceAnimatorSet = null;
	
	private float mPrevXPos;
	private float mPrevYPos;

	/**
	 * Both constructors call init, so the child image views exist before any load, layout or
	 * animation method looks them up by id.
	 */
	public CardLayout(Context context) {
		super(context);
		init(context);
	}

	public CardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Must be called before loadFront, animateShowPoigneeOnFelt, the first-card path of
	 * animateReviewChienAtPosition, or animateBounceCard, because they all read the card's value
	 * or selection state.
	 */
	public void setCard(Card card) {
		mCard = card;
	}

	public Card getCard() {
		return mCard;
	}

	/**
	 * Writes the static factor shared by all cards and raises any value below 0.75 to 0.75. For
	 * example, 0.6 is stored as 0.75 and 0.9 is stored as is. Cards that are already placed keep
	 * their scale until their next animation.
	 */
	public static void setCardOnFeltScaleFactor(float cardOnFeltScaleFactor) {
		mCardOnFeltScaleFactor = cardOnFeltScaleFactor;
		if (mCardOnFeltScaleFactor < 0.75f)
			mCardOnFeltScaleFactor = 0.75f;
	}

	public static float getCardInHandScaleFactor() {
		return mCardInHandScaleFactor;
	}

	public static float getCardOnFeltScaleFactor() {
		return mCardOnFeltScaleFactor;
	}

	public static float getCardInSouthPlayerHandScaleFactor() {
		return mCardInSouthPlayerHandScaleFactor;
	}

	/**
	 * Returns the constant true, whatever the animation state.
	 */
	public static boolean canCancelAnimation() {
		return true;
	}

	/**
	 * Reports only the tracked animations, so a card in the middle of one of the 10 ms move sets
	 * still returns false.
	 */
	public boolean isAnimating() {
		return mIsAnimating;
	}

	/**
	 * Builds an image base name from a card value. The switch picks a root name, and the method
	 * then appends "_en" or "_fr" depending on the card set setting and the value.
	 */
	public static String cardFileName(int cardValue) {
		String cardRootFileName = null;

		// Values 0 to 20 give A21 down to A1, and 21 gives Ex. Then come four blocks of 14 values
		// (22–35, 36–49, 50–63, 64–77), each using one letter prefix followed by R, D, C, V and
		// then 10 down to 1. Any value outside 0–77 leaves the root null.
		switch (cardValue) {
		case 0:
			cardRootFileName = "A21";
			break;
		case 1:
			cardRootFileName = "A20";
			break;
		case 2:
			cardRootFileName = "A19";
			break;
		case 3:
			cardRootFileName = "A18";
			break;
		case 4:
			cardRootFileName = "A17";
			break;
		case 5:
			cardRootFileName = "A16";
			break;
		case 6:
			cardRootFileName = "A15";
			break;
		case 7:
			cardRootFileName = "A14";
			break;
		case 8:
			cardRootFileName = "A13";
			break;
		case 9:
			cardRootFileName = "A12";
			break;
		case 10:
			cardRootFileName = "A11";
			break;
		case 11:
			cardRootFileName = "A10";
			break;
		case 12:
			cardRootFileName = "A9";
			break;
		case 13:
			cardRootFileName = "A8";
			break;
		case 14:
			cardRootFileName = "A7";
			break;
		case 15:
			cardRootFileName = "A6";
			break;
		case 16:
			cardRootFileName = "A5";
			break;
		case 17:
			cardRootFileName = "A4";
			break;
		case 18:
			cardRootFileName = "A3";
			break;
		case 19:
			cardRootFileName = "A2";
			break;
		case 20:
			cardRootFileName = "A1";
			break;
		case 21:
			cardRootFileName = "Ex";
			break;
		case 22:
			cardRootFileName = "PR";
			break;
		case 23:
			cardRootFileName = "PD";
			break;
		case 24:
			cardRootFileName = "PC";
			break;
		case 25:
			cardRootFileName = "PV";
			break;
		case 26:
			cardRootFileName = "P10";
			break;
		case 27:
			cardRootFileName = "P9";
			break;
		case 28:
			cardRootFileName = "P8";
			break;
		case 29:
			cardRootFileName = "P7";
			break;
		case 30:
			cardRootFileName = "P6";
			break;
		case 31:
			cardRootFileName = "P5";
			break;
		case 32:
			cardRootFileName = "P4";
			break;
		case 33:
			cardRootFileName = "P3";
			break;
		case 34:
			cardRootFileName = "P2";
			break;
		case 35:
			cardRootFileName = "P1";
			break;
		case 36:
			cardRootFileName = "CR";
			break;
		case 37:
			cardRootFileName = "CD";
			break;
		case 38:
			cardRootFileName = "CC";
			break;
		case 39:
			cardRootFileName = "CV";
			break;
		case 40:
			cardRootFileName = "C10";
			break;
		case 41:
			cardRootFileName = "C9";
			break;
		case 42:
			cardRootFileName = "C8";
			break;
		case 43:
			cardRootFileName = "C7";
			break;
		case 44:
			cardRootFileName = "C6";
			break;
		case 45:
			cardRootFileName = "C5";
			break;
		case 46:
			cardRootFileName = "C4";
			break;
		case 47:
			cardRootFileName = "C3";
			break;
		case 48:
			cardRootFileName = "C2";
			break;
		case 49:
			cardRootFileName = "C1";
			break;
		case 50:
			cardRootFileName = "TR";
			break;
		case 51:
			cardRootFileName = "TD";
			break;
		case 52:
			cardRootFileName = "TC";
			break;
		case 53:
			cardRootFileName = "TV";
			break;
		case 54:
			cardRootFileName = "T10";
			break;
		case 55:
			cardRootFileName = "T9";
			break;
		case 56:
			cardRootFileName = "T8";
			break;
		case 57:
			cardRootFileName = "T7";
			break;
		case 58:
			cardRootFileName = "T6";
			break;
		case 59:
			cardRootFileName = "T5";
			break;
		case 60:
			cardRootFileName = "T4";
			break;
		case 61:
			cardRootFileName = "T3";
			break;
		case 62:
			cardRootFileName = "T2";
			break;
		case 63:
			cardRootFileName = "T1";
			break;
		case 64:
			cardRootFileName = "KR";
			break;
		case 65:
			cardRootFileName = "KD";
			break;
		case 66:
			cardRootFileName = "KC";
			break;
		case 67:
			cardRootFileName = "KV";
			break;
		case 68:
			cardRootFileName = "K10";
			break;
		case 69:
			cardRootFileName = "K9";
			break;
		case 70:
			cardRootFileName = "K8";
			break;
		case 71:
			cardRootFileName = "K7";
			break;
		case 72:
			cardRootFileName = "K6";
			break;
		case 73:
			cardRootFileName = "K5";
			break;
		case 74:
			cardRootFileName = "K4";
			break;
		case 75:
			cardRootFileName = "K3";
			break;
		case 76:
			cardRootFileName = "K2";
			break;
		case 77:
			cardRootFileName = "K1";
			break;
		}

		// Only the twelve values tested below can take the "_en" suffix, and only when mCardset is
		// non-zero. This is the same set that getCardRes switches to _en drawables.
		boolean useEnglishFace = false;

		// Face cards that have an English variant in the alternate card set
		if (GameSettings.getInstance(null).mCardset != 0
				&& (cardValue == 22
	  			|| cardValue == 23
	  			|| cardValue == 25
	  			|| cardValue == 39
	  			|| cardValue == 53
	  			|| cardValue == 67
	  			|| cardValue == 36
	  			|| cardValue == 37
	  			|| cardValue == 50
	  			|| cardValue == 51
	  			|| cardValue == 64
	  			|| cardValue == 65))
			useEnglishFace = true;
		// For example, value 22 gives "PR_fr" when mCardset is 0 and "PR_en" otherwise, while
		// value 24 always gives "PC_fr". An out-of-range value formats the null root as "null_fr".
		return String.format("%s%s", cardRootFileName, (useEnglishFace ? "_en" : "_fr"));
	}

	/**
	 * Maps a card value to a drawable id with the same ordering as cardFileName. The card set
	 * setting is read again for each lookup, so a change to mCardset applies to the next load.
	 */
	public static int getCardRes(int cardValue) {
		// This default is the image that loadBack shows. Any value outside 0–77 falls through the
		// switch and returns it.
		int res = R.drawable.chambordbleu;

		switch (cardValue) {
		case 0:
			res = R.drawable.a21_fr;
			break;
		case 1:
			res = R.drawable.a20_fr;
			break;
		case 2:
			res = R.drawable.a19_fr;
			break;
		case 3:
			res = R.drawable.a18_fr;
			break;
		case 4:
			res = R.drawable.a17_fr;
			break;
		case 5:
			res = R.drawable.a16_fr;
			break;
		case 6:
			res = R.drawable.a15_fr;
			break;
		case 7:
			res = R.drawable.a14_fr;
			break;
		case 8:
			res = R.drawable.a13_fr;
			break;
		case 9:
			res = R.drawable.a12_fr;
			break;
		case 10:
			res = R.drawable.a11_fr;
			break;
		case 11:
			res = R.drawable.a10_fr;
			break;
		case 12:
			res = R.drawable.a9_fr;
			break;
		case 13:
			res = R.drawable.a8_fr;
			break;
		case 14:
			res = R.drawable.a7_fr;
			break;
		case 15:
			res = R.drawable.a6_fr;
			break;
		case 16:
			res = R.drawable.a5_fr;
			break;
		case 17:
			res = R.drawable.a4_fr;
			break;
		case 18:
			res = R.drawable.a3_fr;
			break;
		case 19:
			res = R.drawable.a2_fr;
			break;
		case 20:
			res = R.drawable.a1_fr;
			break;
		case 21:
			res = R.drawable.ex_fr;
			break;
		case 22:
			// This is one of the twelve values with two faces. It uses the _fr drawable when
			// mCardset is 0 and the _en drawable otherwise, matching the suffix cardFileName would
			// produce.
			if (GameSettings.getInstance(null).mCardset == 0)
				res = R.drawable.pr_fr;
			else
				res = R.drawable.pr_en;
			break;
		case 23:
			if (GameSettings.getInstance(null).mCardset == 0)
				res = R.drawable.pd_fr;
			else
				res = R.drawable.pd_en;
			break;
		case 24:
			res = R.drawable.pc_fr;
			break;
		case 25:
			if (GameSettings.getInstance(null).mCardset == 0)
				res = R.drawable.pv_fr;
			else
				res = R.drawable.pv_en;
			break;
		case 26:
			res = R.drawable.p10_fr;
			break;
		case 27:
			res = R.drawable.p9_fr;
			break;
		case 28:
			res = R.drawable.p8_fr;
			break;
		case 29:
			res = R.drawable.p7_fr;
			break;
		case 30:
			res = R.drawable.p6_fr;
			break;
		case 31:
			res = R.drawable.p5_fr;
			break;
		case 32:
			res = R.drawable.p4_fr;
			break;
		case 33:
			res = R.drawable.p3_fr;
			break;
		case 34:
			res = R.drawable.p2_fr;
			break;
		case 35:
			res = R.drawable.p1_fr;
			break;
		case 36:
			if (GameSettings.getInstance(null).mCardset == 0)
				res = R.drawable.cr_fr;
			else
				res = R.drawable.cr_en;
			break;
		case 37:
			if (GameSettings.getInstance(null).mCardset == 0)
				res = R.drawable.cd_fr;
			else
				res = R.drawable.cd_en;
			break;
		case 38:
			res = R.drawable.cc_fr;
			break;
		case 39:
			if (GameSettings.getInstance(null).mCardset == 0)
				res = R.drawable.cv_fr;
			else
				res = R.drawable.cv_en;
			break;
		case 40:
			res = R.drawable.c10_fr;
			break;
		case 41:
			res = R.drawable.c9_fr;
			break;
		case 42:
			res = R.drawable.c8_fr;
			break;
		case 43:
			res = R.drawable.c7_fr;
			break;
		case 44:
			res = R.drawable.c6_fr;
			break;
		case 45:
			res = R.drawable.c5_fr;
			break;
		case 46:
			res = R.drawable.c4_fr;
			break;
		case 47:
			res = R.drawable.c3_fr;
			break;
		case 48:
			res = R.drawable.c2_fr;
			break;
		case 49:
			res = R.drawable.c1_fr;
			break;
		case 50:
			if (GameSettings.getInstance(null).mCardset == 0)
				res = R.drawable.tr_fr;
			else
				res = R.drawable.tr_en;
			break;
		case 51:
			if (GameSettings.getInstance(null).mCardset == 0)
				res = R.drawable.td_fr;
			else
				res = R.drawable.td_en;
			break;
		case 52:
			res = R.drawable.tc_fr;
			break;
		case 53:
			if (GameSettings.getInstance(null).mCardset == 0)
				res = R.drawable.tv_fr;
			else
				res = R.drawable.tv_en;
			break;
		case 54:
			res = R.drawable.t10_fr;
			break;
		case 55:
			res = R.drawable.t9_fr;
			break;
		case 56:
			res = R.drawable.t8_fr;
			break;
		case 57:
			res = R.drawable.t7_fr;
			break;
		case 58:
			res = R.drawable.t6_fr;
			break;
		case 59:
			res = R.drawable.t5_fr;
			break;
		case 60:
			res = R.drawable.t4_fr;
			break;
		case 61:
			res = R.drawable.t3_fr;
			break;
		case 62:
			res = R.drawable.t2_fr;
			break;
		case 63:
			res = R.drawable.t1_fr;
			break;
		case 64:
			if (GameSettings.getInstance(null).mCardset == 0)
				res = R.drawable.kr_fr;
			else
				res = R.drawable.kr_en;
			break;
		case 65:
			if (GameSettings.getInstance(null).mCardset == 0)
				res = R.drawable.kd_fr;
			else
				res = R.drawable.kd_en;
			break;
		case 66:
			res = R.drawable.kc_fr;
			break;
		case 67:
			if (GameSettings.getInstance(null).mCardset == 0)
				res = R.drawable.kv_fr;
			else
				res = R.drawable.kv_en;
			break;
		case 68:
			res = R.drawable.k10_fr;
			break;
		case 69:
			res = R.drawable.k9_fr;
			break;
		case 70:
			res = R.drawable.k8_fr;
			break;
		case 71:
			res = R.drawable.k7_fr;
			break;
		case 72:
			res = R.drawable.k6_fr;
			break;
		case 73:
			res = R.drawable.k5_fr;
			break;
		case 74:
			res = R.drawable.k4_fr;
			break;
		case 75:
			res = R.drawable.k3_fr;
			break;
		case 76:
			res = R.drawable.k2_fr;
			break;
		case 77:
			res = R.drawable.k1_fr;
			break;
		}

		return res;
	}

	// *****************************
	// Front/Back card management
	// *****************************
	public void loadBack() {
		// Shows the shared back image and hides both overlays. Its only dependency is the inflated
		// layout.
		ImageView cardImageView = (ImageView) findViewById(R.id.cardImageView);
		cardImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		cardImageView.setImageResource(R.drawable.chambordbleu);
		ImageView chienImageView = (ImageView) findViewById(R.id.chienImageView);
		// GONE rather than INVISIBLE makes onLayout skip measuring and placing these overlays
		// while the back is showing.
		chienImageView.setVisibility(View.GONE);
		ImageView pliImageView = (ImageView) findViewById(R.id.vainqueurPliImageView);
		pliImageView.setVisibility(View.GONE);
	}

	public void loadFront() {
		// Throws if setCard was never called, because the drawable comes from mCard's value.
		int res = getCardRes(mCard.getValue());

		ImageView cardImageView = (ImageView) findViewById(R.id.cardImageView);
		cardImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		cardImageView.setImageResource(res);
		ImageView chienImageView = (ImageView) findViewById(R.id.chienImageView);
		// INVISIBLE keeps the overlays measured and laid out, so the later show methods only need
		// to switch them to VISIBLE and fade their alpha.
		chienImageView.setVisibility(View.INVISIBLE);
		ImageView pliImageView = (ImageView) findViewById(R.id.vainqueurPliImageView);
		pliImageView.setVisibility(View.INVISIBLE);
	}

	// -
	// dealing
	// -
	public PointF positionDealingMoveToPlayerHand(PlayerPosition playerPosition) {
		// Gives the off-screen hand centre for every seat except south, which returns the
		// bottom-centre hand spot. No card index is involved, so every card dealt to a seat gets
		// the same point.
		return centerForPlayerHandPosition(playerPosition, false, false);
	}
	
	public float angleDealingMoveToPlayerHand(PlayerPosition playerPosition) {
		return angleForPlayerHandPosition(playerPosition);
	}

	public float scaleDealingMoveToPlayerHand(PlayerPosition playerPosition) {
		// The south hand uses its own scale, and every other seat uses the shared felt scale.
		return (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH ? getCardInSouthPlayerHandScaleFactor() : getCardOnFeltScaleFactor());
	}

	public void moveDealingInDeck(int cardIndex, int cardCount) {
		// Each card lower in the pile is nudged by a fraction of a pixel. With a 100 px wide card
		// and 0.85 scale, the step is 100 × 0.85 × 0.0007 ≈ 0.06 px.
		float xOffsetMax = GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * 0.0007f;
		float yOffsetMax = GlobalVariables.getInstance().gCardHeight * getCardOnFeltScaleFactor() * 0.0005f;
		PointF position = centerForDeck();
		float angle = angleForChien(true);

		// Offsets count down from the end, so the last index sits exactly at the deck centre and
		// index 0 of 78 cards sits 77 steps (about 4.6 px) to the right.
		position.x += (cardCount - 1 - cardIndex) * xOffsetMax;
		position.y += (cardCount - 1 - cardIndex) * yOffsetMax;

		// Animate
		AnimatorSet arrayAnimation = new AnimatorSet();

		// The animators take a centre point, but X and Y set the view's top-left corner, so half
		// the card size is subtracted. The 10 ms duration makes this an almost instant jump rather
		// than a visible move.
		Animator animatorXToPos = ObjectAnimator.ofFloat(this, "X", position.x - GlobalVariables.getInstance().gCardWidth / 2.0f).setDuration(10); 
		Animator animatorYToPos = ObjectAnimator.ofFloat(this, "Y", position.y - GlobalVariables.getInstance().gCardHeight / 2.0f).setDuration(10);
		// Both start and end values equal the felt scale, so the card simply snaps to it.
		Animator animatorScaleXToPos = ObjectAnimator.ofFloat(this, "scaleX", getCardOnFeltScaleFactor(), getCardOnFeltScaleFactor()).setDuration(10);
		Animator animatorScaleYToPos = ObjectAnimator.ofFloat(this, "scaleY", getCardOnFeltScaleFactor(), getCardOnFeltScaleFactor()).setDuration(10);
		// Rotation is animated from 0 and converted from radians to degrees. angleForChien(true)
		// returns 0, so the card ends unrotated.
		Animator animatorRotationToPos = ObjectAnimator.ofFloat(this, "rotation", 0, 180 * angle / (float)Math.PI).setDuration(10);

		arrayAnimation.playTogether(animatorXToPos, animatorYToPos,
				animatorScaleXToPos, animatorScaleYToPos, animatorRotationToPos);
		// The card only becomes visible once it has reached its spot in the pile.
		arrayAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(View.VISIBLE);
			}
		});
		arrayAnimation.start();

		return;
	}

	public void moveDealingMoveToPlayerHand(PlayerPosition playerPosition) {
		PointF position = centerForPlayerHandPosition(playerPosition, false, false);
		float angle = angleForPlayerHandPosition(playerPosition);

		// Animate
		AnimatorSet arrayAnimation = new AnimatorSet();
		
		Animator animatorXToPos = ObjectAnimator.ofFloat(this, "X", position.x - GlobalVariables.getInstance().gCardWidth / 2.0f).setDuration(10);
		Animator animatorYToPos = ObjectAnimator.ofFloat(this, "Y", position.y - GlobalVariables.getInstance().gCardHeight / 2.0f).setDuration(10);
		// Scale always runs from the south-hand factor to the felt factor, even when the target is
		// the south hand.
		Animator animatorScaleXToPos = ObjectAnimator.ofFloat(this, "scaleX", getCardInSouthPlayerHandScaleFactor(), getCardOnFeltScaleFactor()).setDuration(10);
		Animator animatorScaleYToPos = ObjectAnimator.ofFloat(this, "scaleY", getCardInSouthPlayerHandScaleFactor(), getCardOnFeltScaleFactor()).setDuration(10);
		Animator animatorRotationToPos = ObjectAnimator.ofFloat(this, "rotation", 0, 180 * angle / (float)Math.PI).setDuration(10);

		arrayAnimation.playTogether(animatorXToPos, animatorYToPos,
				animatorScaleXToPos, animatorScaleYToPos, animatorRotationToPos);
		arrayAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(View.VISIBLE);
			}
		});
		arrayAnimation.start();
	}
	
	public PointF positionDealingMoveLeftPlayerHand(PlayerPosition playerPosition, int cardIndex, float fromXPos, float toXPos) {
		// The whole screen is the spread area for calcXPosition.
		RectF spreadRect = new RectF(0, 0, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
		PointF position = centerForPlayerHandPosition(playerPosition, false, false);
		float angle = angleForPlayerHandPosition(playerPosition);

		if (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH) {
			// This passes 0 as the index and cardIndex as the count, so the card lands where the
			// first card of a hand of cardIndex cards would sit.
			position.x = calcXPosition(spreadRect, 0, cardIndex, GlobalVariables.getInstance().gCardWidth * mCardInHandMaxOffsetFactorRatio, fromXPos);
			// The second ratio lifts the south card by a third of a card height per unit. For
			// example, with a 150 px card and toXPos 1, the card moves up 49.5 px.
			position.y -= GlobalVariables.getInstance().gCardHeight * 0.33 * toXPos;
		}

		return position;
	}

	public float angleDealingMoveLeftPlayerHand(PlayerPosition playerPosition, int cardIndex) {
		return angleForPlayerHandPosition(playerPosition);
	}

	public float scaleDealingMoveLeftPlayerHand(PlayerPosition playerPosition, int cardIndex) {
		return (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH ? getCardInSouthPlayerHandScaleFactor() : getCardOnFeltScaleFactor());
	}
	
	public void moveDealingMoveLeftPlayerHand(PlayerPosition playerPosition, int cardIndex, float fromXPos, float toXPos) {
		RectF spreadRect = new RectF(0, 0, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
		PointF position = centerForPlayerHandPosition(playerPosition, false, false);
		float angle = angleForPlayerHandPosition(playerPosition);

		if (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH) {
			position.x = calcXPosition(spreadRect, 0, cardIndex, GlobalVariables.getInstance().gCardWidth * mCardInHandMaxOffsetFactorRatio, fromXPos);
			position.y -= GlobalVariables.getInstance().gCardHeight * 0.33 * toXPos;
		}

		// Animate
		AnimatorSet arrayAnimation = new AnimatorSet();
		
		Animator animatorXToPos = ObjectAnimator.ofFloat(this, "X", position.x - GlobalVariables.getInstance().gCardWidth / 2.0f).setDuration(10);
		Animator animatorYToPos = ObjectAnimator.ofFloat(this, "Y", position.y - GlobalVariables.getInstance().gCardHeight / 2.0f).setDuration(10);
		Animator animatorRotationToPos = ObjectAnimator.ofFloat(this, "rotation", 0, 180 * angle / (float)Math.PI).setDuration(10);

		// No scale animators here, so the card keeps whatever scale it already had.
		arrayAnimation.playTogether(animatorXToPos, animatorYToPos, animatorRotationToPos);
		arrayAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(View.VISIBLE);
			}
		});
		arrayAnimation.start();
	}

	public void moveDealingTurnOverForPosition(PlayerPosition playerPosition) {
		// Turning over is immediate: the face image replaces the back with no flip animation,
		// whatever the position.
		loadFront();
	}

	public PointF positionDealingToChien() {
		return centerForChien(true, false);
	}

	/**
	 * Places a card in a row starting at the left-side dog spot. The row is two on-felt card
	 * widths wide, and cards are spread evenly within it.
	 */
	public PointF positionDealingToDog(int cardIndex, int cardMax) {
		float chienOnFeltCardWidth = GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor();
		float chienAvailableWidth = chienOnFeltCardWidth * 2;
		RectF spreadRect = new RectF(0, 0, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
		PointF position = centerForDog(true, true, false);
		float angle = angleForChien(true);

		// Set card frame
		spreadRect.left = position.x;
		spreadRect.top = position.y;
		spreadRect.right = spreadRect.left + chienAvailableWidth;

		// A ratio of 0 selects calcXPosition's even-spread path with a spacing cap of 0.6 scaled
		// widths. For example, with a 1000 px screen, a 100 px card and 0.85 scale, the frame
		// starts at 140 and is 170 px wide.
		position.x = calcXPosition(spreadRect, cardIndex, cardMax, chienOnFeltCardWidth * mCardAsideMaxOffsetRatio, 0);

		return position;
	}

	public float angleDealingToChien() {
		return angleForChien(true);
	}

	public float scaleDealingToChien() {
		return getCardOnFeltScaleFactor();
	}

	public void moveDealingToChien() {
		PointF position = centerForChien(true, false);
		float angle = angleForChien(true);

		// Animate
		mMoveAnimatorSet = new AnimatorSet();

		Animator animatorXToPos = ObjectAnimator.ofFloat(this, "X", position.x - GlobalVariables.getInstance().gCardWidth / 2.0f).setDuration(10);
		Animator animatorYToPos = ObjectAnimator.ofFloat(this, "Y", position.y - GlobalVariables.getInstance().gCardHeight / 2.0f).setDuration(10);
		Animator animatorScaleXToPos = ObjectAnimator.ofFloat(this, "scaleX", getCardInSouthPlayerHandScaleFactor(), getCardOnFeltScaleFactor()).setDuration(10);
		Animator animatorScaleYToPos = ObjectAnimator.ofFloat(this, "scaleY", getCardInSouthPlayerHandScaleFactor(), getCardOnFeltScaleFactor()).setDuration(10);
		Animator animatorRotationToPos = ObjectAnimator.ofFloat(this, "rotation", 0, 180 * angle / (float)Math.PI).setDuration(10);

		mMoveAnimatorSet.playTogether(animatorXToPos, animatorYToPos,
				animatorScaleXToPos, animatorScaleYToPos, animatorRotationToPos);
		mMoveAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(View.VISIBLE);
			}
		});
		mMoveAnimatorSet.start();
	}

	// -
	// animate
	// -
	public void moveTurnOver(PlayerPosition playerPosition) {
		loadFront();
	}

	public void moveChienToPlayerPosition(PlayerPosition playerPosition) {
		// The target is the off-screen point past the player's side where tricks are collected,
		// with no rotation.
		PointF position = centerForPlayerLeveePosition(playerPosition);
		float angle = angleForPlayerLeveePosition(playerPosition);

		// Animate
		mMoveAnimatorSet = new AnimatorSet();

		Animator animatorXToPos = ObjectAnimator.ofFloat(this, "X", position.x - GlobalVariables.getInstance().gCardWidth / 2.0f).setDuration(10);
		Animator animatorYToPos = ObjectAnimator.ofFloat(this, "Y", position.y - GlobalVariables.getInstance().gCardHeight / 2.0f).setDuration(10);
		// Only an end value is given, so scale animates from the view's current scale to the
		// seat's factor.
		Animator animatorScaleXToPos = ObjectAnimator.ofFloat(this, "scaleX", (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH ? getCardInSouthPlayerHandScaleFactor() : getCardOnFeltScaleFactor())).setDuration(10);
		Animator animatorScaleYToPos = ObjectAnimator.ofFloat(this, "scaleY", (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH ? getCardInSouthPlayerHandScaleFactor() : getCardOnFeltScaleFactor())).setDuration(10);
		Animator animatorRotationToPos = ObjectAnimator.ofFloat(this, "rotation", 0, 180 * angle / (float)Math.PI).setDuration(10);

		mMoveAnimatorSet.playTogether(animatorXToPos, animatorYToPos,
				animatorScaleXToPos, animatorScaleYToPos, animatorRotationToPos);
		mMoveAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(View.VISIBLE);
			}
		});
		mMoveAnimatorSet.start();
	}
	
	public void moveCardToPlayPosition(PlayerPosition playerPosition, String playerName, int playerCount) {
		// Cards played to the trick land around the table centre at the seat's slot for this
		// player count, rotated toward that seat.
		PointF position = centerForPlayerPlayPosition(playerPosition, true, playerCount);
		float angle = angleForPlayerPlayPosition(playerPosition, false, playerCount);

		// Animate
		mMoveAnimatorSet = new AnimatorSet();

		Animator animatorXToPos = ObjectAnimator.ofFloat(this, "X", position.x - GlobalVariables.getInstance().gCardWidth / 2.0f).setDuration(10);
		Animator animatorYToPos = ObjectAnimator.ofFloat(this, "Y", position.y - GlobalVariables.getInstance().gCardHeight / 2.0f).setDuration(10);
		Animator animatorScaleXToPos = ObjectAnimator.ofFloat(this, "scaleX", getCardOnFeltScaleFactor()).setDuration(10);
		Animator animatorScaleYToPos = ObjectAnimator.ofFloat(this, "scaleY", getCardOnFeltScaleFactor()).setDuration(10);
		// The single-value rotation starts from the current angle, unlike the dealing moves, which
		// restart from 0.
		Animator animatorRotationToPos = ObjectAnimator.ofFloat(this, "rotation", 180 * angle / (float)Math.PI).setDuration(10);

		mMoveAnimatorSet.playTogether(animatorXToPos, animatorYToPos,
				animatorScaleXToPos, animatorScaleYToPos, animatorRotationToPos);
		mMoveAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(View.VISIBLE);
			}
		});
		mMoveAnimatorSet.start();
	}
	
	/**
	 * Moves a trick card off-screen toward the winner's side at felt scale with no rotation. The
	 * positionRamassePli* methods return the same targets.
	 */
	public void moveCardToPlayerLeveePosition(PlayerPosition vainqueurPlayerPosition) {
		PointF position = centerForPlayerLeveePosition(vainqueurPlayerPosition);
		float angle = angleForPlayerLeveePosition(vainqueurPlayerPosition);

		// Animate
		mMoveAnimatorSet = new AnimatorSet();

		Animator animatorXToPos = ObjectAnimator.ofFloat(this, "X", position.x - GlobalVariables.getInstance().gCardWidth / 2.0f).setDuration(10);
		Animator animatorYToPos = ObjectAnimator.ofFloat(this, "Y", position.y - GlobalVariables.getInstance().gCardHeight / 2.0f).setDuration(10);
		Animator animatorScaleXToPos = ObjectAnimator.ofFloat(this, "scaleX", getCardOnFeltScaleFactor()).setDuration(10);
		Animator animatorScaleYToPos = ObjectAnimator.ofFloat(this, "scaleY", getCardOnFeltScaleFactor()).setDuration(10);
		Animator animatorRotationToPos = ObjectAnimator.ofFloat(this, "rotation", 180 * angle / (float)Math.PI).setDuration(10);

		mMoveAnimatorSet.playTogether(animatorXToPos, animatorYToPos,
				animatorScaleXToPos, animatorScaleYToPos, animatorRotationToPos);
		mMoveAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(View.VISIBLE);
			}
		});
		mMoveAnimatorSet.start();
	}
	
	public void moveShowPoigneeOnFelt() {
		// Poignee cards gather at the centre of the play area, unrotated.
		PointF position = centerForPoignee();
		float angle = angleForPoignee();

		// Animate
		mMoveAnimatorSet = new AnimatorSet();

		Animator animatorXToPos = ObjectAnimator.ofFloat(this, "X", position.x - GlobalVariables.getInstance().gCardWidth / 2.0f).setDuration(10);
		Animator animatorYToPos = ObjectAnimator.ofFloat(this, "Y", position.y - GlobalVariables.getInstance().gCardHeight / 2.0f).setDuration(10);
		Animator animatorScaleXToPos = ObjectAnimator.ofFloat(this, "scaleX", getCardOnFeltScaleFactor()).setDuration(10);
		Animator animatorScaleYToPos = ObjectAnimator.ofFloat(this, "scaleY", getCardOnFeltScaleFactor()).setDuration(10);
		Animator animatorRotationToPos = ObjectAnimator.ofFloat(this, "rotation", 180 * angle / (float)Math.PI).setDuration(10);

		mMoveAnimatorSet.playTogether(animatorXToPos, animatorYToPos,
				animatorScaleXToPos, animatorScaleYToPos, animatorRotationToPos);
		mMoveAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(View.VISIBLE);
			}
		});
		mMoveAnimatorSet.start();
	}

	/**
	 * Returns the same stacked pile position that moveDealingInDeck animates to, without moving
	 * the view.
	 */
	public PointF positionDealingInDeck(int cardIndex, int cardCount) {
		float xOffsetMax = GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * 0.0007f;
		float yOffsetMax = GlobalVariables.getInstance().gCardHeight * getCardOnFeltScaleFactor() * 0.0005f;
		PointF position = centerForDeck();
		
		position.x += (cardCount - 1 - cardIndex) * xOffsetMax;
		position.y += (cardCount - 1 - cardIndex) * yOffsetMax;

		return position;
	}
	
	/**
	 * Splits the pile into two heaps on either side of the play-area centre. Each heap card gets a
	 * random horizontal spread, and the heap rises by a quarter pixel per card index.
	 */
	public PointF positionDealingShuffle(Boolean leftDeck, int cardIndex) {
		float cardShuffleWidth = GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor();
		float xOffsetMax = cardShuffleWidth / 2.0f;
		float yOffsetMax = -cardIndex * 1.0f / 4.0f;
		// With largeWidth false and addRandomMargin true, centerForDog returns the exact play-area
		// centre, with no jitter.
		PointF position = centerForDog(false, true, false);
		Random rand = new Random();
		
		if (leftDeck) {
			// With a 100 px card at 0.85 scale, the half width is 42.5. A left-heap card lands
			// between 42.5 and about 84.6 px left of centre, because nextInt(100) yields 0 to 99.
			position.x -= xOffsetMax + rand.nextInt(100) * xOffsetMax / 100;
		} else
			position.x += xOffsetMax + rand.nextInt(100) * xOffsetMax / 100;
		
		// yOffsetMax is negative, so card 40 ends 10 px above centre.
		position.y += yOffsetMax;

		return position;
	}

	public PointF positionDealingCutExpand(int cardIndex, int cardCount) {
		float xOffsetMax = GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * 0.0007f;
		float yOffsetMax = GlobalVariables.getInstance().gCardHeight * getCardOnFeltScaleFactor() * 0.0005f;
		PointF position = centerForDeck();

		position.x += (cardCount - 1 - cardIndex) * xOffsetMax;
		// The expanded half of the cut is shown 1.6 on-felt card widths to the left of the pile.
		position.x -= GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * 1.6f;
		position.y += (cardCount - 1 - cardIndex) * yOffsetMax;

		return position;
	}

	/**
	 * Returns the same position as positionDealingInDeck, which puts the cut cards back on the
	 * pile.
	 */
	public PointF positionDealingCutInDeck(int cardIndex, int cardCount) {
		float xOffsetMax = GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * 0.0007f;
		float yOffsetMax = GlobalVariables.getInstance().gCardHeight * getCardOnFeltScaleFactor() * 0.0005f;
		PointF position = centerForDeck();

		position.x += (cardCount - 1 - cardIndex) * xOffsetMax;
		position.y += (cardCount - 1 - cardIndex) * yOffsetMax;

		return position;
	}

	/**
	 * Only south gets a spread slot in the hand. Other seats return their off-screen hand centre.
	 */
	public PointF positionDealingToPlayerHand(PlayerPosition playerPosition, int cardIndex, int cardCount, float xFromPos, float xToPos) {
		RectF spreadRect = new RectF(0, 0, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
		PointF position = centerForPlayerHandPosition(playerPosition, false, false);

		if (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH) {
			position.x = calcXPosition(spreadRect, cardIndex, cardCount, GlobalVariables.getInstance().gCardWidth * mCardInHandMaxOffsetFactorRatio, xFromPos);
			position.y -= GlobalVariables.getInstance().gCardHeight * 0.33 * xToPos;
		} 

		return position;
	}
	
	public float angleDealingShuffe() {
		return angleForChien(true);
	}

	public float scaleDealingShuffe() {
		return getCardOnFeltScaleFactor();
	}

	public float angleDealingCut() {
		return angleForChien(true);
	}

	public float scaleDealingCut() {
		return getCardOnFeltScaleFactor();
	}

	public float angleDealingToPlayerHand(PlayerPosition playerPosition, int cardIndex) {
		// The second argument reaches angleForPlayerPlayPosition as its playerCount, which only
		// matters for east and west, when it equals 5.
		return anglePlayCardToPlayPosition(playerPosition, cardIndex);
	}
	
	public float scaleDealingToPlayerHand(PlayerPosition playerPosition) {
		return scaleExpandPlayerHand(playerPosition);
	}

	/**
	 * The same computation as positionDealingToPlayerHand, used for the hand's expand step.
	 */
	public PointF positionDealingExpandPlayerHand(PlayerPosition playerPosition, int cardIndex, int cardCount, float xFromPos, float xToPos) {
		RectF spreadRect = new RectF(0, 0, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
		PointF position = centerForPlayerHandPosition(playerPosition, false, false);
		
		if (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH) {
			position.x = calcXPosition(spreadRect, cardIndex, cardCount, GlobalVariables.getInstance().gCardWidth * mCardInHandMaxOffsetFactorRatio, xFromPos);
			position.y -= GlobalVariables.getInstance().gCardHeight * 0.33 * xToPos;
		} 

		return position;
	}
	
	public float angleDealingExpandPlayerHand(PlayerPosition playerPosition) {
		return angleForPlayerHandPosition(playerPosition);
	}

	public float scaleDealingExpandPlayerHand(PlayerPosition playerPosition) {
		return playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH ? getCardInSouthPlayerHandScaleFactor() : getCardOnFeltScaleFactor();
	}

	/**
	 * Spreads the chien in a two-card-wide frame. The frame starts at 14% of the screen width when
	 * vertical is true and at the centre otherwise, and no jitter is added.
	 */
	public PointF positionDealingExpandChien(Boolean vertical, int cardIndex, int cardCount) {
		float chienOnFeltCardWidth = GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor();
		float chienAvailableWidth = chienOnFeltCardWidth * 2;
		RectF spreadRect = new RectF(0, 0, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
		PointF position = centerForDog(vertical, true, false);

		// Set card frame
		spreadRect.left = position.x;
		spreadRect.top = position.y;
		spreadRect.right = spreadRect.left + chienAvailableWidth;

		float cardSpacingSet = 0.0f;

		// A single card keeps a spacing of 0, and the centring term then puts it in the middle of
		// the frame.
		if (cardCount > 1) {
			// The unscaled card width is subtracted here. For a 170 px frame, a 100 px card and 6
			// cards, the spacing is (170 − 100) / 5 = 14, under the 51 px cap.
			cardSpacingSet = (spreadRect.width() - GlobalVariables.getInstance().gCardWidth) / (cardCount - 1);
			if (cardSpacingSet > chienOnFeltCardWidth * mCardAsideMaxOffsetRatio) {
				cardSpacingSet = chienOnFeltCardWidth * mCardAsideMaxOffsetRatio;
			}
		}

		// This centres the row inside the frame. Continuing the example, with the frame starting
		// at 140, card 0 lands at 140 + 42.5 + 0 + (170 − 85 − 70) / 2 = 190, and card 5 at 260.
		position.x = spreadRect.left + chienOnFeltCardWidth / 2.0f + cardIndex * cardSpacingSet + (spreadRect.width() - chienOnFeltCardWidth - (cardCount - 1) * cardSpacingSet) / 2.0f;

		return position;
	}

	public float angleDealingExpandChien() {
		return angleForChien(true);
	}

	public float scaleDealingExpandChien() {
		return getCardOnFeltScaleFactor();
	}

	public PointF positionMoveChienToPlayerPosition(PlayerPosition playerPosition) {
		return centerForPlayerLeveePosition(playerPosition);
	}

	public float angleMoveChienToPlayerPosition(PlayerPosition playerPosition) {
		return angleForPlayerLeveePosition(playerPosition);
	}

	public float scaleMoveChienToPlayerPosition(PlayerPosition playerPosition) {
		return (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH ? getCardInSouthPlayerHandScaleFactor() : getCardOnFeltScaleFactor());
	}

	public PointF positionMoveChienToPlayerHand(PlayerPosition playerPosition, boolean isZoomedIn) {
		return centerForPlayerHandPosition(playerPosition, false, false);
	}
	
	public float angleMoveChienToPlayerHand(PlayerPosition playerPosition) {
		return angleForPlayerHandPosition(playerPosition);
	}

	public float scaleMoveChienToPlayerHand(PlayerPosition playerPosition) {
		return (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH ? getCardInSouthPlayerHandScaleFactor() : getCardOnFeltScaleFactor());
	}

	/**
	 * Spreads the ecart row across the whole screen around the chien centre, capping the spacing
	 * at 0.6 on-felt widths.
	 */
	public PointF positionExpandEcartInProgress(int cardIndex, int cardCount) {
		RectF spreadRect = new RectF(0, 0, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
		PointF position = centerForChien(true, false);
		
		// Set card spacing
		float cardSpacingSet = 0.0f;
		
		// For example, with a 1000 px screen, a 100 px card, 0.85 scale and 6 cards, the raw
		// spacing is 180 and the cap is 51. The centring term uses the scaled width, so card 0
		// lands at 50 + (1000 − 85 − 255) / 2 = 380.
		if (cardCount > 1) {
			cardSpacingSet = (spreadRect.width() - GlobalVariables.getInstance().gCardWidth) / (cardCount - 1);
			if (cardSpacingSet > GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * mCardAsideMaxOffsetRatio) {
				cardSpacingSet = GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * mCardAsideMaxOffsetRatio;
			}
		}

		// Set card position
		position.x = spreadRect.left + GlobalVariables.getInstance().gCardWidth / 2.0f + (cardIndex * cardSpacingSet)  + (spreadRect.width() - GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() - (cardCount - 1) * cardSpacingSet) / 2;
		
		return position;
	}

	public float angleExpandEcartInProgress() {
		return angleForChien(true);
	}

	public float scaleExpandEcartInProgress() {
		return getCardOnFeltScaleFactor();
	}

	/**
	 * Animates one ecart card into its row slot. Callers pass a growing start delay per card to
	 * stagger the row.
	 */
	public void animateExpandEcartInProgress(int cardIndex, int cardCount, long animationStartDelay) {
		RectF spreadRect = new RectF(0, 0, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
		PointF position = centerForChien(true, false);
		float angle = angleForChien(true);
		
		// Set card spacing
		float cardSpacingSet = 0.0f;
		
		if (cardCount > 1) {
			cardSpacingSet = (spreadRect.width() - GlobalVariables.getInstance().gCardWidth) / (cardCount - 1);
			if (cardSpacingSet > GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * mCardAsideMaxOffsetRatio) {
				cardSpacingSet = GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * mCardAsideMaxOffsetRatio;
			}
		}

		// Set card position
		position.x = spreadRect.left + GlobalVariables.getInstance().gCardWidth / 2.0f + (cardIndex * cardSpacingSet)  + (spreadRect.width() - GlobalVariables.getInstance().gCardWidth - (cardCount - 1) * cardSpacingSet) / 2;
		
		// A hardware layer lets the property animation redraw from a cached layer. The end
		// listener switches it back to none.
		setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// Uses 200 ms, or 0 when card animation is off, so the card still reaches its slot at
		// once.
		long duration = kAnimateDealingToPlayerPositionDurationNormal;
		if (!GameSettings.getInstance(null).mAnimateCards)
			duration = 0;
		
		// Animate position
		mMoveAnimatorSet = new AnimatorSet();
		Animator animatorXToPos = ObjectAnimator.ofFloat(this, "X", position.x - GlobalVariables.getInstance().gCardWidth / 2.0f).setDuration(duration);
		Animator animatorYToPos = ObjectAnimator.ofFloat(this, "Y", position.y - GlobalVariables.getInstance().gCardHeight / 2.0f).setDuration(duration);
		Animator animatorScaleXToPos = ObjectAnimator.ofFloat(this, "scaleX", getCardOnFeltScaleFactor()).setDuration(duration);
		Animator animatorScaleYToPos = ObjectAnimator.ofFloat(this, "scaleY", getCardOnFeltScaleFactor()).setDuration(duration);
		Animator animatorRotationToPos = ObjectAnimator.ofFloat(this, "rotation", 0, 180 * angle / (float)Math.PI).setDuration(duration);
		// Only the start moment is delayed, and the duration stays the same.
		mMoveAnimatorSet.setStartDelay(animationStartDelay);
		mMoveAnimatorSet.setInterpolator(new AccelerateInterpolator());
		mMoveAnimatorSet.playTogether(animatorXToPos, animatorYToPos,
				animatorScaleXToPos, animatorScaleYToPos, animatorRotationToPos);
		// The tracked-animation protocol: flag on at start; on end, which cancel also triggers,
		// release the layer, clear the flag and drop the set.
		mMoveAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				mIsAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Here the centring term uses the unscaled width. With the same 1000 px screen,
				// 100 px card and 6 cards, card 0 lands at 50 + (1000 − 100 − 255) / 2 = 372.5.
				setLayerType(View.LAYER_TYPE_NONE, null);
				mIsAnimating = false;
				// Nulling the set after it ends keeps stopAnimations from cancelling a finished
				// set.
				mMoveAnimatorSet = null;
			}
		});
		mMoveAnimatorSet.start();
	}

	/**
	 * Gives the south hand slot with the zoom and kitty lifts applied through
	 * centerForPlayerHandPosition. Other seats get their off-screen hand centre.
	 */
	public PointF positionExpandPlayerHand(PlayerPosition playerPosition, int cardIndex, int cardCount, boolean isZoomedIn, boolean isExpanded, float xFromPos, float xToPos) {
		RectF spreadRect = new RectF(0, 0, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
		PointF position = centerForPlayerHandPosition(playerPosition, isZoomedIn, isExpanded);

		if (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH) {
			position.x = calcXPosition(spreadRect, cardIndex, cardCount, GlobalVariables.getInstance().gCardWidth * mCardInHandMaxOffsetFactorRatio, xFromPos);
			position.y -= GlobalVariables.getInstance().gCardHeight * 0.33 * xToPos;
		} 

		return position;
	}
	
	public float angleExpandPlayerHand(PlayerPosition playerPosition) {
		return angleForPlayerHandPosition(playerPosition);
	}

	public float scaleExpandPlayerHand(PlayerPosition playerPosition) {
		return playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH ? getCardInSouthPlayerHandScaleFactor() : getCardOnFeltScaleFactor();
	}

	/**
	 * Animates a card into its hand slot in 10 ms, running the tracked-animation listener.
	 */
	public void moveCardToPlayerHand(PlayerPosition playerPosition, int cardIndex, int cardCount, boolean isZoomedIn, float xFromPos, float xToPos) {
		RectF spreadRect = new RectF(0, 0, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
		PointF position = centerForPlayerHandPosition(playerPosition, isZoomedIn, false);
		float angle = angleForPlayerHandPosition(playerPosition);

		// Unlike the position methods, this applies the south spread and lift for every seat, so a
		// non-south card gets a spread x and keeps its seat's y minus the lift.
		position.x = calcXPosition(spreadRect, cardIndex, cardCount, GlobalVariables.getInstance().gCardWidth * mCardInHandMaxOffsetFactorRatio, xFromPos);
		position.y -= GlobalVariables.getInstance().gCardHeight * 0.33 * xToPos;
		
		setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// Animate
		mMoveAnimatorSet = new AnimatorSet();
		Animator animatorXToPos = ObjectAnimator.ofFloat(this, "X", position.x - GlobalVariables.getInstance().gCardWidth / 2.0f).setDuration(10);
		Animator animatorYToPos = ObjectAnimator.ofFloat(this, "Y", position.y - GlobalVariables.getInstance().gCardHeight / 2.0f).setDuration(10);
		Animator animatorScaleXToPos = ObjectAnimator.ofFloat(this, "scaleX", (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH ? getCardInSouthPlayerHandScaleFactor() : getCardOnFeltScaleFactor())).setDuration(10);
		Animator animatorScaleYToPos = ObjectAnimator.ofFloat(this, "scaleY", (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH ? getCardInSouthPlayerHandScaleFactor() : getCardOnFeltScaleFactor())).setDuration(10);
		Animator animatorRotationToPos = ObjectAnimator.ofFloat(this, "rotation", 180 * angle / (float)Math.PI).setDuration(10);
		// The interpolator set on the AnimatorSet applies to every child animator in it.
		mMoveAnimatorSet.setInterpolator(new DecelerateInterpolator());
		mMoveAnimatorSet.playTogether(animatorXToPos, animatorYToPos,
				animatorScaleXToPos, animatorScaleYToPos, animatorRotationToPos);
		mMoveAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				mIsAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				setLayerType(View.LAYER_TYPE_NONE, null);
				mIsAnimating = false;
				mMoveAnimatorSet = null;
			}
		});
		mMoveAnimatorSet.start();
	}

	/**
	 * The animated version of positionExpandPlayerHand. It uses 500 ms, or 0 when card animation
	 * is off, and delays the start so that callers can stagger the hand.
	 */
	public void animateExpandPlayerHand(PlayerPosition playerPosition, int cardIndex, int cardCount, boolean isZoomedIn, boolean isExpanded, long animationStartDelay, float xFromPos, float xToPos) {
		long duration = kAnimateDealingExpandPlayerHandDurationNormal;
		if (!GameSettings.getInstance(null).mAnimateCards)
			duration = 0;

		RectF spreadRect = new RectF(0, 0, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
		PointF position = centerForPlayerHandPosition(playerPosition, isZoomedIn, isExpanded);
		float angle = angleForPlayerHandPosition(playerPosition);

		if (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH) {
			position.x = calcXPosition(spreadRect, cardIndex, cardCount, GlobalVariables.getInstance().gCardWidth * mCardInHandMaxOffsetFactorRatio, xFromPos);
			position.y -= GlobalVariables.getInstance().gCardHeight * 0.33 * xToPos;
		} 

		setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// Animate
		mMoveAnimatorSet = new AnimatorSet();
		Animator animatorXToPos = ObjectAnimator.ofFloat(this, "X", position.x - GlobalVariables.getInstance().gCardWidth / 2.0f).setDuration(duration);
		Animator animatorYToPos = ObjectAnimator.ofFloat(this, "Y", position.y - GlobalVariables.getInstance().gCardHeight / 2.0f).setDuration(duration);
		Animator animatorScaleXToPos = ObjectAnimator.ofFloat(this, "scaleX", (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH ? getCardInSouthPlayerHandScaleFactor() : getCardOnFeltScaleFactor())).setDuration(duration);
		Animator animatorScaleYToPos = ObjectAnimator.ofFloat(this, "scaleY", (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH ? getCardInSouthPlayerHandScaleFactor() : getCardOnFeltScaleFactor())).setDuration(duration);
		Animator animatorRotationToPos = ObjectAnimator.ofFloat(this, "rotation", 180 * angle / (float)Math.PI).setDuration(duration);
		mMoveAnimatorSet.setStartDelay(animationStartDelay);
		mMoveAnimatorSet.setInterpolator(new DecelerateInterpolator());
		mMoveAnimatorSet.playTogether(animatorXToPos, animatorYToPos,
				animatorScaleXToPos, animatorScaleYToPos, animatorRotationToPos);
		mMoveAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				mIsAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				setLayerType(View.LAYER_TYPE_NONE, null);
				mIsAnimating = false;
				mMoveAnimatorSet = null;
			}
		});
		mMoveAnimatorSet.start();
	}

	/**
	 * Moves a chien card to its slot in a full-screen row at the chien centre, using the duration
	 * the caller passes.
	 */
	public void animateExpandChienCard(int cardIndex, int cardCount, long animationDuration, long animationStartDelay) {
		PointF position = centerForChien(true, false);
		float angle = angleForChien(true);

		RectF spreadRect = new RectF(0, 0, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);

		float cardSpacingSet = 0.0f;
		
		if (cardCount > 1) {
			cardSpacingSet = (spreadRect.width() - GlobalVariables.getInstance().gCardWidth) / (cardCount - 1);
			if (cardSpacingSet > GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * mCardAsideMaxOffsetRatio) {
				cardSpacingSet = GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * mCardAsideMaxOffsetRatio;
			}
		}

		// Set card position
		position.x = spreadRect.left + GlobalVariables.getInstance().gCardWidth / 2.0f + (cardIndex * cardSpacingSet)  + (spreadRect.width() - GlobalVariables.getInstance().gCardWidth - (cardCount - 1) * cardSpacingSet) / 2;

		setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// Move animation
		mMoveAnimatorSet = new AnimatorSet();
		// Each animator checks mAnimateCards itself, so turning card animation off makes the whole
		// set finish at once.
		Animator animatorXToPos = ObjectAnimator.ofFloat(this, "X", position.x - GlobalVariables.getInstance().gCardWidth / 2.0f).setDuration(GameSettings.getInstance(null).mAnimateCards ? animationDuration : 0);
		Animator animatorYToPos = ObjectAnimator.ofFloat(this, "Y", position.y - GlobalVariables.getInstance().gCardHeight / 2.0f).setDuration(GameSettings.getInstance(null).mAnimateCards ? animationDuration : 0);
		Animator animatorScaleXToPos = ObjectAnimator.ofFloat(this, "scaleX", getCardOnFeltScaleFactor()).setDuration(GameSettings.getInstance(null).mAnimateCards ? animationDuration : 0);
		Animator animatorScaleYToPos = ObjectAnimator.ofFloat(this, "scaleY", getCardOnFeltScaleFactor()).setDuration(GameSettings.getInstance(null).mAnimateCards ? animationDuration : 0);
		Animator animatorRotationToPos = ObjectAnimator.ofFloat(this, "rotation", 0, 180 * angle / (float)Math.PI).setDuration(GameSettings.getInstance(null).mAnimateCards ? animationDuration : 0);

		mMoveAnimatorSet.setStartDelay(animationStartDelay);
		mMoveAnimatorSet.setInterpolator(new DecelerateInterpolator());
		mMoveAnimatorSet.playTogether(animatorXToPos, animatorYToPos,
				animatorScaleXToPos, animatorScaleYToPos, animatorRotationToPos);
		mMoveAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				mIsAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				setLayerType(View.LAYER_TYPE_NONE, null);
				mIsAnimating = false;
				mMoveAnimatorSet = null;
			}
		});
		mMoveAnimatorSet.start();
	}

	/**
	 * Returns the same trick-slot target that moveCardToPlayPosition animates to.
	 */
	public PointF positionPlayCardToPlayPosition(PlayerPosition playerPosition, int playerCount) {
		return centerForPlayerPlayPosition(playerPosition, true, playerCount);
	}
	
	public float anglePlayCardToPlayPosition(PlayerPosition playerPosition, int playerCount) {
		return angleForPlayerPlayPosition(playerPosition, false, playerCount);
	}
	
	public float scalePlayCardToPlayPosition(PlayerPosition playerPosition) {
		return getCardOnFeltScaleFactor();
	}

	/**
	 * Returns the off-screen collection point past the winner's side, unrotated, at felt scale.
	 */
	public PointF positionRamassePliToPlayerPosition(PlayerPosition vainqueurPlayerPosition) {
		return centerForPlayerLeveePosition(vainqueurPlayerPosition);
	}
	
	public float angleRamassePliToPlayerPosition(PlayerPosition vainqueurPlayerPosition) {
		return angleForPlayerLeveePosition(vainqueurPlayerPosition);
	}
	
	public float scaleRamassePliToPlayerPosition() {
		return getCardOnFeltScaleFactor();
	}

	/**
	 * Returns the hand slot for a card being chosen for a poignee. isZoomedIn lifts the south card
	 * by a sixth of its height.
	 */
	public PointF positionSelectPoigneeInPlayerHand(PlayerPosition playerPosition, int cardIndex, int cardCount, boolean isZoomedIn, float xFromPos, float xToPos) {
		RectF spreadRect = new RectF(0, 0, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
		PointF position = centerForPlayerHandPosition(playerPosition, isZoomedIn, false);
		
		if (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH) {
			position.x = calcXPosition(spreadRect, cardIndex, cardCount, GlobalVariables.getInstance().gCardWidth * mCardInHandMaxOffsetFactorRatio, xFromPos);
			position.y -= GlobalVariables.getInstance().gCardHeight * 0.33 * xToPos;
		}
		
		return position;
	}
	
	public float angleSelectPoigneeInPlayerHand(PlayerPosition playerPosition) {
		return angleForPlayerHandPosition(playerPosition);
	}

	public float scaleSelectPoigneeInPlayerHand(PlayerPosition playerPosition) {
		return (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH ? getCardInSouthPlayerHandScaleFactor() : getCardOnFeltScaleFactor());
	}

	/**
	 * Lays the poignee cards out as a centred row across the screen at the play-area centre. The
	 * spacing is capped at half an unscaled card width.
	 */
	public PointF positionShowPoigneeOnFelt(int cardIndex, int cardCount) {
		RectF spreadRect = new RectF(0, 0, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
		PointF position = centerForPoignee();
		
		// Set card spacing
		float cardSpacingSet = 0.0f;
		
		// For example, with a 1000 px screen, a 100 px card and 10 cards, the raw spacing is 100
		// and is capped to 50. Card 0 then lands at 50 + (900 − 450) / 2 = 275, and card 9 at 725.
		if (cardCount > 1) {
			cardSpacingSet = (spreadRect.width() - GlobalVariables.getInstance().gCardWidth) / (cardCount - 1);
			if (cardSpacingSet > GlobalVariables.getInstance().gCardWidth * mCardOnFeltMaxOffsetFactorRatio) {
				cardSpacingSet = GlobalVariables.getInstance().gCardWidth * mCardOnFeltMaxOffsetFactorRatio;
			}
		}

		// Set card position
		position.x = spreadRect.left + GlobalVariables.getInstance().gCardWidth / 2.0f + (cardIndex * cardSpacingSet)  + (spreadRect.width() - GlobalVariables.getInstance().gCardWidth - (cardCount - 1) * cardSpacingSet) / 2;
		
		return position;
	}
	
	public float angleShowPoigneeOnFelt() {
		return angleForPoignee();
	}

	public float scaleShowPoigneeOnFelt() {
		return getCardOnFeltScaleFactor();
	}

	/**
	 * Reveals a poignee card and animates it into the row computed the same way as
	 * positionShowPoigneeOnFelt.
	 */
	public void animateShowPoigneeOnFelt(int cardIndex, int cardCount, long animationStartDelay) {
		// The face is loaded before the move starts, so the card travels face up.
		loadFront();
		
		RectF spreadRect = new RectF(0, 0, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
		PointF position = centerForPoignee();
		float angle = angleForPoignee();

		// Set card spacing
		float cardSpacingSet = 0.0f;
		
		if (cardCount > 1) {
			cardSpacingSet = (spreadRect.width() - GlobalVariables.getInstance().gCardWidth) / (cardCount - 1);
			if (cardSpacingSet > GlobalVariables.getInstance().gCardWidth * mCardOnFeltMaxOffsetFactorRatio) {
				cardSpacingSet = GlobalVariables.getInstance().gCardWidth * mCardOnFeltMaxOffsetFactorRatio;
			}
		}

		// Set card position
		position.x = spreadRect.left + GlobalVariables.getInstance().gCardWidth / 2.0f + (cardIndex * cardSpacingSet)  + (spreadRect.width() - GlobalVariables.getInstance().gCardWidth - (cardCount - 1) * cardSpacingSet) / 2;

		setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// Animate
		long duration = kAnimateShowPoigneeOnFeltDuration;
		if (!GameSettings.getInstance(null).mAnimateCards)
			duration = 0;

		mMoveAnimatorSet = new AnimatorSet();
		Animator animatorXToPos = ObjectAnimator.ofFloat(this, "X", position.x - GlobalVariables.getInstance().gCardWidth / 2.0f).setDuration(duration);
		Animator animatorYToPos = ObjectAnimator.ofFloat(this, "Y", position.y - GlobalVariables.getInstance().gCardHeight / 2.0f).setDuration(duration);
		Animator animatorScaleXToPos = ObjectAnimator.ofFloat(this, "scaleX", getCardOnFeltScaleFactor()).setDuration(duration);
		Animator animatorScaleYToPos = ObjectAnimator.ofFloat(this, "scaleY", getCardOnFeltScaleFactor()).setDuration(duration);
		Animator animatorRotationToPos = ObjectAnimator.ofFloat(this, "rotation", 180 * angle / (float)Math.PI).setDuration(duration);
		mMoveAnimatorSet.setStartDelay(animationStartDelay);
		mMoveAnimatorSet.setInterpolator(new DecelerateInterpolator());
		mMoveAnimatorSet.playTogether(animatorXToPos, animatorYToPos,
				animatorScaleXToPos, animatorScaleYToPos, animatorRotationToPos);
		mMoveAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				mIsAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				setLayerType(View.LAYER_TYPE_NONE, null);
				mIsAnimating = false;
				mMoveAnimatorSet = null;
			}
		});
		mMoveAnimatorSet.start();
	}

	/**
	 * A south taker's cards go back to their hand slot with no zoom or lift. Other seats send them
	 * to their off-screen hand centre.
	 */
	public PointF positionRemovePoigneeFromFelt(PlayerPosition preneurPlayerPosition, int cardIndex, int cardCount, float xFromPos, float xToPos) {
		if (preneurPlayerPosition == PlayerPosition.PLAYERPOSITION_SOUTH)
			return positionExpandPlayerHand(preneurPlayerPosition, cardIndex, cardCount, false, false, xFromPos, xToPos);
		else
			return centerForPlayerHandPosition(preneurPlayerPosition, false, false);
	}

	public float angleRemovePoigneeFromFelt(PlayerPosition preneurPlayerPosition) {
		if (preneurPlayerPosition == PlayerPosition.PLAYERPOSITION_SOUTH)
			return angleExpandPlayerHand(preneurPlayerPosition);
		else
			return angleForPlayerHandPosition(preneurPlayerPosition);
	}

	public float scaleRemovePoigneeFromFelt(PlayerPosition preneurPlayerPosition) {
		if (preneurPlayerPosition == PlayerPosition.PLAYERPOSITION_SOUTH)
			return scaleExpandPlayerHand(preneurPlayerPosition);
		else
			return getCardOnFeltScaleFactor();
	}

	/**
	 * When at the player position, this returns a spot near the right of the screen offset toward
	 * the winner's side. Otherwise it returns a point centred one card height below the bottom
	 * edge.
	 */
	public PointF positionPliPrecedentAtPosition(PlayerPosition vainqueurPlayerPosition, boolean isAtPlayerPosition) {
		if (isAtPlayerPosition) 
			return centerForPlayerPliPrecedentPosition(vainqueurPlayerPosition, true);
		else {
			// set off-screen
			float xPos = GlobalVariables.getInstance().gScreenWidthPixels;
			float yPos = GlobalVariables.getInstance().gScreenHeightPixels;
			
			// The centre sits one full card height below the screen, so the whole card is out of
			// view.
			return new PointF(xPos / 2, yPos + GlobalVariables.getInstance().gCardHeight);
		}
	}

	/**
	 * Both branches return the same seat angle, so the flag does not change the result.
	 */
	public float anglePliPrecedentAtPosition(PlayerPosition vainqueurPlayerPosition, boolean isAtPlayerPosition, int playerCount) {
		if (isAtPlayerPosition)
			return angleForPlayerPlayPosition(vainqueurPlayerPosition, false, playerCount);
		else
			return angleForPlayerPlayPosition(vainqueurPlayerPosition, false, playerCount);
	}
	
	public float scalePliPrecedentAtPosition(PlayerPosition vainqueurPlayerPosition, boolean isAtPlayerPosition) {
		if (isAtPlayerPosition)
			return getCardOnFeltScaleFactor();
		else
			return getCardOnFeltScaleFactor();
	}

	/**
	 * Shows or clears the chien for review. The first card rises from below the screen into a
	 * centred row, and any other call sends the card back down.
	 */
	public void animateReviewChienAtPosition(int cardIndex, int cardCount, GameConsts.GameSpeed gameSpeed, long animationStartdelay, boolean isFirstCard) {
		RectF spreadRect = new RectF(0, 0, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
		float xPosStart = GlobalVariables.getInstance().gScreenWidthPixels;
		float yPosStart = GlobalVariables.getInstance().gScreenHeightPixels;
		long duration = 0;

		// The review uses the play-card durations, with 100 ms for remote duplicate games and the
		// normal duration for any other speed.
		switch (gameSpeed) {
		case GAMESPEED_SLOW:
			duration = kAnimatePlayCardToPlayPositionDurationSlow;
			break;
		case GAMESPEED_FAST:
			duration = kAnimatePlayCardToPlayPositionDurationFast;
			break;
		case GAMESPEED_REMOTE_DUPLICATE:
			duration = 100;
			break;
		default:
			duration = kAnimatePlayCardToPlayPositionDurationNormal;
			break;
		}

		// With card animation off, both paths jump straight to their end position.
		if (!GameSettings.getInstance(null).mAnimateCards)
			duration = 0;
		
		// Only this path loads the face and makes the card visible.
		if (isFirstCard) {
			// Place the card below the screen, then move it into the chien row
			PointF startPos = new PointF(xPosStart / 2, yPosStart + GlobalVariables.getInstance().gCardHeight);
			float angleStartPos = angleForChien(true);

			setLayerType(View.LAYER_TYPE_HARDWARE, null);

			AnimatorSet shuffeAnimationSet = new AnimatorSet();
			// The zero-duration set snaps the card below the screen at scale 1.0 and with no
			// rotation, since angleForChien(true) is 0. The move set that follows never changes
			// the scale.
			Animator animatorShuffeXStartPos = ObjectAnimator.ofFloat(this, "X", startPos.x - GlobalVariables.getInstance().gCardWidth / 2.0f).setDuration(0);
			Animator animatorShuffeYStartPos = ObjectAnimator.ofFloat(this, "Y", startPos.y - GlobalVariables.getInstance().gCardHeight / 2.0f).setDuration(0);
			Animator animatorShuffeScaleXStartPos = ObjectAnimator.ofFloat(this, "scaleX", 1.0f).setDuration(0);
			Animator animatorShuffeScaleYStartPos = ObjectAnimator.ofFloat(this, "scaleY", 1.0f).setDuration(0);
			Animator animatorShuffeRotationStartPos = ObjectAnimator.ofFloat(this, "rotation", 180 * angleStartPos / (float)Math.PI).setDuration(0);
			
			shuffeAnimationSet.playTogether(animatorShuffeXStartPos, animatorShuffeYStartPos,
					animatorShuffeScaleXStartPos, animatorShuffeScaleYStartPos, animatorShuffeRotationStartPos);
			// The face appears only after the snap, so the card is face up and visible as it
			// rises.
			shuffeAnimationSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					loadFront();
					setVisibility(View.VISIBLE);
				}
			});

			// Position card
			PointF position = centerForChien(true, false);

			float cardSpacingSet = 0.0f;
			
			if (cardCount > 1) {
				// For example, with a 1000 px screen, a 100 px card and 6 cards, the spacing is
				// capped from 180 to 50. Card 0 lands at 50 + (900 − 250) / 2 = 375 and card 5 at
				// 625.
				cardSpacingSet = (spreadRect.width() - GlobalVariables.getInstance().gCardWidth) / (cardCount - 1);
				if (cardSpacingSet > GlobalVariables.getInstance().gCardWidth * mCardOnFeltMaxOffsetFactorRatio) {
					cardSpacingSet = GlobalVariables.getInstance().gCardWidth * mCardOnFeltMaxOffsetFactorRatio;
				}
			}

			// Set card position
			position.x = spreadRect.left + GlobalVariables.getInstance().gCardWidth / 2.0f + (cardIndex * cardSpacingSet)  + (spreadRect.width() - GlobalVariables.getInstance().gCardWidth - (cardCount - 1) * cardSpacingSet) / 2;

			// Animate position
			AnimatorSet moveAnimationSet = new AnimatorSet();
			Animator animatorXToPos = ObjectAnimator.ofFloat(this, "X", position.x - GlobalVariables.getInstance().gCardWidth / 2.0f).setDuration(duration);
			Animator animatorYToPos = ObjectAnimator.ofFloat(this, "Y", position.y - GlobalVariables.getInstance().gCardHeight / 2.0f).setDuration(duration);
			
			moveAnimationSet.setInterpolator(new DecelerateInterpolator());
			moveAnimationSet.playTogether(animatorXToPos, animatorYToPos);
			
			// play(...).before(...) runs the snap fully before the move starts, and the outer
			// set's start delay covers both.
			AnimatorSet animationSet = new AnimatorSet();
			animationSet.setStartDelay(animationStartdelay);
			animationSet.play(shuffeAnimationSet).before(moveAnimationSet);
			animationSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					setLayerType(View.LAYER_TYPE_NONE, null);
				}
			});
			animationSet.start();
		} else {
			// Move the card below the screen
			PointF startPos = new PointF(xPosStart / 2, yPosStart + GlobalVariables.getInstance().gCardHeight);

			// No visibility change here. The card leaves the screen with whatever face and
			// visibility it had.
			setLayerType(View.LAYER_TYPE_HARDWARE, null);

			// Animate position
			AnimatorSet aSet = new AnimatorSet();
			// AccelerateInterpolator makes the card speed up as it drops off-screen.
			Animator animatorXToPos = ObjectAnimator.ofFloat(this, "X", startPos.x - GlobalVariables.getInstance().gCardWidth / 2.0f).setDuration(duration);
			Animator animatorYToPos = ObjectAnimator.ofFloat(this, "Y", startPos.y - GlobalVariables.getInstance().gCardHeight / 2.0f).setDuration(duration);
			aSet.setInterpolator(new AccelerateInterpolator());
			aSet.playTogether(animatorXToPos, animatorYToPos);
			aSet.setStartDelay(animationStartdelay);
			aSet.addListener(new AnimatorListenerAdapter() {
				@Override		
				public void onAnimationEnd(Animator animation) {
					setLayerType(View.LAYER_TYPE_NONE, null);
				}
			});
			aSet.start();
		}
	}

	/**
	 * Fades the chien overlay from 0.8 to 0 over 600 ms and then hides it, so it stops being
	 * drawn.
	 */
	public void hideChienAtPlayerPosition(long animationDelay) {
		// The variable is final so that the anonymous listener can capture it.
		final ImageView aChienImageView = (ImageView)findViewById(R.id.chienImageView);

		// Animate
		AnimatorSet aSet = new AnimatorSet();
		Animator animatorHideChienToPlayer = ObjectAnimator.ofFloat(aChienImageView, "alpha", 0.8f, 0.0f).setDuration(600);
		
		aSet.playTogether(animatorHideChienToPlayer);
		aSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Setting INVISIBLE only at the end keeps the fade visible while it runs.
				aChienImageView.setVisibility(View.INVISIBLE);
			}
		});
		aSet.start();
	}
	
	public void hideHelpMessage() {
	}
	
	/**
	 * Shows the chien overlay and fades it in to 0.8 over 600 ms.
	 */
	public void showChienAtPlayerPosition(long animationDelay) {
		ImageView aChienImageView = (ImageView)findViewById(R.id.chienImageView);

		// Animate
		AnimatorSet aSet = new AnimatorSet();
		Animator animatorShowChienToPlayer = ObjectAnimator.ofFloat(aChienImageView, "alpha", 0.0f, 0.8f).setDuration(kHideChienAtPlayerPositionDuration);
		
		// The view is made visible before the fade starts, because an INVISIBLE view draws nothing
		// whatever its alpha.
		aChienImageView.setVisibility(View.VISIBLE);
		aSet.playTogether(animatorShowChienToPlayer);
		aSet.start();
	}

	/**
	 * Shows the trick-winner overlay and fades it to full opacity over 600 ms.
	 */
	public void showVainqueurPliAtPlayerPosition(PlayerPosition vainqueurPlayerPosition, long animationDelay) {
		ImageView aVainqueurImageView = (ImageView)findViewById(R.id.vainqueurPliImageView);

		// Animate
		AnimatorSet aSet = new AnimatorSet();
		Animator animatorShowVainqueurPliToPlayer = ObjectAnimator.ofFloat(aVainqueurImageView, "alpha", 0.0f, 1.0f).setDuration(kHideChienAtPlayerPositionDuration);
		
		aVainqueurImageView.setVisibility(View.VISIBLE);
		aSet.playTogether(animatorShowVainqueurPliToPlayer);
		aSet.start();
	}
	
	/**
	 * Spreads the south hand around one zoomed card. The zoomed card keeps its evenly spread slot,
	 * and its neighbours are pushed outward by extra gaps. If the widened hand would reach the
	 * screen width, the whole layout shifts half a card inward when the zoomed card is among the
	 * first three or last three. A negative zoomedCardIndex gives the regular hand position.
	 */
	public PointF positionZoomCardInPlayerHand(PlayerPosition playerPosition, int cardIndex, int cardCount, int zoomedCardIndex, boolean isZoomedIn, boolean isExpanded, float xFromPos, float xToPos) {
		RectF spreadRect = new RectF(0, 0, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
		PointF position = centerForPlayerHandPosition(playerPosition, isZoomedIn, isExpanded);
		
		// The full-screen spacing is capped at 0.58 card widths. For example, with a 1000 px
		// screen and a 100 px card, 11 cards give min(90, 58) = 58 and 18 cards give about 52.9.
		float cardSpacingSet = calcXPositionRegularOffset(spreadRect, cardIndex, cardCount);
		if (cardSpacingSet > GlobalVariables.getInstance().gCardWidth * mCardInHandMaxOffsetFactorRatio)
			cardSpacingSet = GlobalVariables.getInstance().gCardWidth * mCardInHandMaxOffsetFactorRatio;

		// The widening check compares (cardCount − 1) × spacing + card width + 3.1 spacings with
		// the screen width. With 18 cards at 52.9 px, that is about 1164 px against 1000, so the
		// half-card correction applies.
		if (zoomedCardIndex >= 0) {
			position.x = calcXPosition(spreadRect, zoomedCardIndex, cardCount, GlobalVariables.getInstance().gCardWidth * mCardInHandMaxOffsetFactorRatio, xFromPos);
			// The lift by xToPos is kept for the zoomed layout.
			position.y -= GlobalVariables.getInstance().gCardHeight * 0.33 * xToPos;
			// The zoomed card's slot in the evenly spread, centred row. All the shifts below are
			// measured from this point.
			position.x = spreadRect.left + GlobalVariables.getInstance().gCardWidth / 2.0f + (zoomedCardIndex * cardSpacingSet) + (spreadRect.width() - GlobalVariables.getInstance().gCardWidth - cardSpacingSet * (cardCount - 1)) / 2;

			// A card d places to the right moves d spacings plus an extra gap of 1.0, 1.8, 2.4 or
			// 2.8 for d from 1 to 4, and 3.1 beyond that. For example, with a 58 px spacing, a
			// card two places right sits at 3.8 × 58 = 220.4 px from the zoomed card instead of
			// 116.
			if (cardIndex > zoomedCardIndex) {
				position.x += (cardIndex - zoomedCardIndex) * cardSpacingSet;

				if (cardIndex == zoomedCardIndex + 1) {
					position.x += cardSpacingSet * 1.0f;  
				} else if (cardIndex == zoomedCardIndex + 2) {
					position.x += cardSpacingSet * 1.8f;
				} else if (cardIndex == zoomedCardIndex + 3) {
					position.x += cardSpacingSet * 2.4f;
				} else if (cardIndex == zoomedCardIndex + 4) {
					position.x += cardSpacingSet * 2.8f;
				} else if (cardIndex == zoomedCardIndex + 4) {
					position.x += cardSpacingSet * 3.0f;
				} else {
					position.x += cardSpacingSet * 3.1f;
				}
			} else if (cardIndex < zoomedCardIndex) {
				// Mirror image of the right side, using the same gap factors, so the zoomed card
				// opens an equal gap on both sides.
				position.x -= (zoomedCardIndex - cardIndex) * cardSpacingSet;
				
				if (cardIndex == zoomedCardIndex - 1) {
					position.x -= cardSpacingSet * 1.0f;
				} else if (cardIndex == zoomedCardIndex - 2) {
					position.x -= cardSpacingSet * 1.8f;
				} else if (cardIndex == zoomedCardIndex - 3) {
					position.x -= cardSpacingSet * 2.4f;
				} else if (cardIndex == zoomedCardIndex - 4) {
					position.x -= cardSpacingSet * 2.8f;
				} else if (cardIndex == zoomedCardIndex - 4) {
					position.x -= cardSpacingSet * 3.0f;
				} else {
					position.x -= cardSpacingSet * 3.1f;
				}
			}

			// Hand is wider than the screen once the zoom gap is added
			if ((cardCount - 1) * cardSpacingSet + GlobalVariables.getInstance().gCardWidth + cardSpacingSet * 3.1f >= spreadRect.width()) {
				// Corrections
				// Start of deck
				if (zoomedCardIndex <= 2)
					position.x = position.x + (GlobalVariables.getInstance().gCardWidth) / 2.0f;
				// End of deck 
				else if (zoomedCardIndex >= cardCount - 3)
					position.x = position.x - (GlobalVariables.getInstance().gCardWidth) / 2.0f;
			}
		}
		else {
			// With no zoomed card, this is the regular south hand slot with the same lift.
			position.x = calcXPosition(spreadRect, cardIndex, cardCount, GlobalVariables.getInstance().gCardWidth * mCardInHandMaxOffsetFactorRatio, xFromPos);
			position.y -= GlobalVariables.getInstance().gCardHeight * 0.33 * xToPos;
		}

		return position;
	}
	
	/**
	 * Multiplies the caller's zoom factor by the south-hand scale. Since that scale is 1.0, a 1.2
	 * zoom stays 1.2.
	 */
	public float scaleZoomCardInPlayerHand(float scaleFactor) {
		scaleFactor *= (mCardInSouthPlayerHandScaleFactor);
		return scaleFactor;
	}

	/**
	 * Spreads the ecart row around a zoomed card, using the same growing gaps as the hand zoom but
	 * without the half-card edge correction. The spacing cap is 0.6 on-felt widths.
	 */
	public PointF positionZoomEcartCardInProgress(int cardIndex, int cardCount, int zoomedCardIndex, boolean atFlip) {
		RectF spreadRect = new RectF(0, 0, GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
		// atFlip lifts the whole row by a sixth of a card height, and there is no jitter.
		PointF position = centerForChien(true, atFlip);
		
		// Set card spacing
		float cardSpacingSet = 0.0f;
		
		if (cardCount > 1) {
			cardSpacingSet = (spreadRect.width() - GlobalVariables.getInstance().gCardWidth) / (cardCount - 1);
			if (cardSpacingSet > GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * mCardAsideMaxOffsetRatio) {
				cardSpacingSet = GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * mCardAsideMaxOffsetRatio;
			}
		}

		// Set card position
		if (zoomedCardIndex >= 0) {
			// The zoomed card's centred slot, which the neighbour shifts below are measured from.
			position.x = spreadRect.left + GlobalVariables.getInstance().gCardWidth / 2.0f + (zoomedCardIndex * cardSpacingSet) + (spreadRect.width() - GlobalVariables.getInstance().gCardWidth - (cardCount - 1) * cardSpacingSet) / 2;

			// This uses the same gap factors as positionZoomCardInPlayerHand. For a 51 px spacing,
			// the next card right sits 2 × 51 = 102 px from the zoomed card.
			if (cardIndex > zoomedCardIndex) {
				position.x += (cardIndex - zoomedCardIndex) * cardSpacingSet;

				if (cardIndex == zoomedCardIndex + 1) {
					position.x += cardSpacingSet * 1.0f;  
				} else if (cardIndex == zoomedCardIndex + 2) {
					position.x += cardSpacingSet * 1.8f;
				} else if (cardIndex == zoomedCardIndex + 3) {
					position.x += cardSpacingSet * 2.4f;
				} else if (cardIndex == zoomedCardIndex + 4) {
					position.x += cardSpacingSet * 2.8f;
				} else if (cardIndex == zoomedCardIndex + 4) {
					position.x += cardSpacingSet * 3.0f;
				} else {
					position.x += cardSpacingSet * 3.1f;
				}
			} else if (cardIndex < zoomedCardIndex) {
				position.x -= (zoomedCardIndex - cardIndex) * cardSpacingSet;
				
				if (cardIndex == zoomedCardIndex - 1) {
					position.x -= cardSpacingSet * 1.0f;
				} else if (cardIndex == zoomedCardIndex - 2) {
					position.x -= cardSpacingSet * 1.8f;
				} else if (cardIndex == zoomedCardIndex - 3) {
					position.x -= cardSpacingSet * 2.4f;
				} else if (cardIndex == zoomedCardIndex - 4) {
					position.x -= cardSpacingSet * 2.8f;
				} else if (cardIndex == zoomedCardIndex - 4) {
					position.x -= cardSpacingSet * 3.0f;
				} else {
					position.x -= cardSpacingSet * 3.1f;
				}
			}
		} else
			position.x = spreadRect.left + GlobalVariables.getInstance().gCardWidth / 2.0f + (cardIndex * cardSpacingSet)  + (spreadRect.width() - GlobalVariables.getInstance().gCardWidth - (cardCount - 1) * cardSpacingSet) / 2;
		
		return position;	
	}

	/**
	 * Multiplies the zoom factor by the felt scale. For example, a zoom of 1.5 at 0.85 felt scale
	 * gives 1.275.
	 */
	public float scaleZoomEcartCardInProgress(float scaleFactor) {
		scaleFactor *= (getCardOnFeltScaleFactor());
		return scaleFactor;
	}

	public float scaleZoomPlayedCardOnFelt(float scaleFactor) {
		scaleFactor *= (getCardOnFeltScaleFactor());
		return scaleFactor;
	}

	/**
	 * Bounces a south-hand card. It rises an eighth of a card height in 100 ms, then falls back to
	 * its rest height over animDuration with a bounce curve. Only Y changes.
	 */
	public void animateBounceCard(long animDuration, int cardCount) {
		// The card's selected state lifts its rest point by a sixth of its height, so a selected
		// card bounces around its raised spot.
		PointF position = centerForPlayerHandPosition(PlayerPosition.PLAYERPOSITION_SOUTH, mCard.getSelected(), false);

		setLayerType(View.LAYER_TYPE_HARDWARE, null);

		AnimatorSet jumpUpAnimationSet = new AnimatorSet();
		// With a 150 px card, the peak is 18.75 px above the rest top edge.
		Animator animatorSlightUpJumpMoveToPos = ObjectAnimator.ofFloat(this, "Y", position.y - GlobalVariables.getInstance().gCardHeight / 2.0f - GlobalVariables.getInstance().gCardHeight / 8.0f).setDuration(100);
		jumpUpAnimationSet.setInterpolator(new AccelerateInterpolator());
		jumpUpAnimationSet.playTogether(animatorSlightUpJumpMoveToPos);
		
		AnimatorSet bounceAnimationSet = new AnimatorSet();
		// Ending exactly at the rest height means the bounce leaves the card where it started.
		Animator animatorBounceMoveToPos = ObjectAnimator.ofFloat(this, "Y", position.y - GlobalVariables.getInstance().gCardHeight / 2.0f).setDuration(animDuration);
		bounceAnimationSet.setInterpolator(new BounceInterpolator());
		bounceAnimationSet.playTogether(animatorBounceMoveToPos);

		mBounceAnimatorSet = new AnimatorSet();
		// The jump finishes before the bounce starts. Both sets live in a field so that
		// stopBounceAnimation can cancel them.
		mBounceAnimatorSet.play(jumpUpAnimationSet).before(bounceAnimationSet);
		mBounceAnimatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				mIsAnimating = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				setLayerType(View.LAYER_TYPE_NONE, null);
				mIsAnimating = false;
				mBounceAnimatorSet = null;
			}
		});		
		mBounceAnimatorSet.start();
	}

	/**
	 * Cancelling triggers the end listener, which also clears the flag and the field. The layer is
	 * reset here as well.
	 */
	public void stopBounceAnimation() {
		if (mBounceAnimatorSet != null) {
			mBounceAnimatorSet.cancel();
			setLayerType(View.LAYER_TYPE_NONE, null);
		}
	}

	public void stopZoomAnimation() {
		if (mZoomAnimatorSet != null) {
			mZoomAnimatorSet.cancel();
			setLayerType(View.LAYER_TYPE_NONE, null);
		}
	}

	/**
	 * Cancels every stored set, then forces the layer off and the flag false. The flag is cleared
	 * even when no set was running or a set's listener would not clear it.
	 */
	public void stopAnimations() {
		if (mZoomAnimatorSet != null) {
			mZoomAnimatorSet.cancel();
		}
		if (mBounceAnimatorSet != null) {
			mBounceAnimatorSet.cancel();
		}
		if (mMoveAnimatorSet != null) {
			mMoveAnimatorSet.cancel();
		}
		setLayerType(View.LAYER_TYPE_NONE, null);
		mIsAnimating = false;
	}

	/**
	 * Inflates the card layout with this view as the attached parent, so the image views become
	 * its children, then hides the card until it is placed.
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.card, this, true);
		setVisibility(View.INVISIBLE);
	}

	/**
	 * The deck sits at the centre of the play area, which uses the play height rather than the
	 * full screen height.
	 */
	private PointF centerForDeck() {
		float xPos = GlobalVariables.getInstance().gScreenWidthPixels;
		float yPos = GlobalVariables.getInstance().gScreenPlayHeightPixels;

		return new PointF(xPos / 2, yPos / 2);
	}

	/**
	 * Gives a dog centre at 14% of the screen width when largeWidth is true and at the centre
	 * otherwise, on the play area's mid-height. It can also add jitter and lift.
	 */
	private PointF centerForDog(Boolean largeWidth, Boolean addRandomMargin, Boolean adjustLift) {
		float xPos = GlobalVariables.getInstance().gScreenWidthPixels;
		float yPos = GlobalVariables.getInstance().gScreenPlayHeightPixels;

		if (largeWidth) {
			xPos = xPos * 0.14f;
		} else {
			xPos = xPos / 2;
		}
		yPos /= 2;

		// Jitter is applied only when addRandomMargin is false. nextInt(6) − 3 gives whole offsets
		// from −3 to +2 px on each axis.
		if (!addRandomMargin) {
			Random rand = new Random(); 
			xPos += rand.nextInt(6) + -3.0f;
			yPos += rand.nextInt(6) + -3.0f;
		}

		// The lift raises the point by a sixth of an unscaled card height.
		if (adjustLift) {
			yPos -= GlobalVariables.getInstance().gCardHeight / 6.0f;
		}

		return new PointF(xPos, yPos);
	}

	/**
	 * The chien centre is the play-area centre. The same jitter rule (only when addRandomMargin is
	 * false) and the same lift option apply as in centerForDog.
	 */
	private PointF centerForChien(boolean addRandomMargin, boolean adjustLift) {
		float xPos = GlobalVariables.getInstance().gScreenWidthPixels;
		float yPos = GlobalVariables.getInstance().gScreenPlayHeightPixels;

		xPos /= 2;
		yPos /= 2;

		if (!addRandomMargin) {
			Random rand = new Random(); 
			xPos += rand.nextInt(6) + -3.0f;
			yPos += rand.nextInt(6) + -3.0f;
		}


		if (adjustLift) {
			yPos -= GlobalVariables.getInstance().gCardHeight / 6.0f;
		}

		return new PointF(xPos, yPos);
	}

	/**
	 * The south hand sits at the bottom centre. Every other seat maps to a point off-screen on its
	 * side, so cards dealt there move out of view.
	 */
	public PointF centerForPlayerHandPosition(PlayerPosition playerPosition, boolean atFlip, boolean atShowKitty) {
		float xPos = GlobalVariables.getInstance().gScreenWidthPixels;
		float yPos = GlobalVariables.getInstance().gScreenPlayHeightPixels;

		if (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH) {
			xPos /= 2;
			// With a 600 px play height and a 150 px card at scale 1.0, the south centre is 675,
			// so the card's top edge lines up with the bottom of the play area. atFlip raises it
			// by 25 px and atShowKitty by a further 12.5 px.
			yPos += (GlobalVariables.getInstance().gCardHeight * getCardInSouthPlayerHandScaleFactor()) / 2;
			if (atFlip)
				yPos -= (GlobalVariables.getInstance().gCardHeight * getCardInSouthPlayerHandScaleFactor()) / 6;
			if (atShowKitty)
				yPos -= (GlobalVariables.getInstance().gCardHeight * getCardInSouthPlayerHandScaleFactor()) / 12;
		} else if (playerPosition == PlayerPosition.PLAYERPOSITION_EAST) {
			// East and north-east sit 200 px beyond the right edge. North-east and north-west sit
			// 150 px above the top.
			xPos += 200;
			yPos /= 2;
		} else if (playerPosition == PlayerPosition.PLAYERPOSITION_NORTHEAST) {
			xPos += 200;
			yPos = -150;
		} else if (playerPosition == PlayerPosition.PLAYERPOSITION_NORTHWEST) {
			xPos = -200;
			yPos = -150;
		} else if (playerPosition == PlayerPosition.PLAYERPOSITION_WEST) {
			xPos = -200;
			yPos /= 2;
		} else {
			// Any seat not handled above, including north, goes 200 px above the top centre.
			xPos /= 2;
			yPos = -200;
		}

		return new PointF(xPos, yPos);
	}

	/**
	 * Gives each seat's slot around the play-area centre for a trick. The base height differs by
	 * player count: 46% of the play height for five players, 40% for three and 47% otherwise.
	 */
	public PointF centerForPlayerPlayPosition(PlayerPosition playerPosition, boolean applyOffset, int playerCount) {
		float xPos = GlobalVariables.getInstance().gScreenWidthPixels;
		float yPos = GlobalVariables.getInstance().gScreenPlayHeightPixels;

		// For five players, east and west sit 0.8 felt card widths from centre. North-east and
		// north-west sit 0.25 widths out and a quarter of a felt card height up.
		if(playerCount == 5)
		{
			if (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH) {
				xPos *= 0.5f;
				yPos *= 0.46f;
				yPos += GlobalVariables.getInstance().gCardHeight * getCardOnFeltScaleFactor() * 0.26f;
			} else if (playerPosition == PlayerPosition.PLAYERPOSITION_EAST) {
				xPos = xPos * 0.5f + GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * 0.8f;
				yPos *= 0.46f;
			} else if (playerPosition == PlayerPosition.PLAYERPOSITION_NORTHEAST) {
				xPos = xPos * 0.5f + GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * 0.25f;
				yPos *= .46f;
				yPos -= GlobalVariables.getInstance().gCardHeight * getCardOnFeltScaleFactor() * 0.25f;
			} else if (playerPosition == PlayerPosition.PLAYERPOSITION_NORTHWEST) {
				xPos = xPos * 0.5f - GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * 0.25f;
				yPos *= .46f;
				yPos -= GlobalVariables.getInstance().gCardHeight * getCardOnFeltScaleFactor() * 0.25f;
			} else {
				xPos = xPos * 0.5f - GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * 0.8f;
				yPos *= 0.46f;
			}
		} else if(playerCount == 3)
		{
			// With three players, any seat that is not south or east takes the left-hand slot.
			if (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH) { 
				xPos *= 0.5f;
				yPos *= 0.4f;
				yPos += GlobalVariables.getInstance().gCardHeight * getCardOnFeltScaleFactor() * 0.26f;
			} else if (playerPosition == PlayerPosition.PLAYERPOSITION_EAST) {
				xPos = xPos * 0.5f + GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * 0.8f;
				yPos *= 0.4f;
			} else {
				xPos = xPos * 0.5f - GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * 0.8f;
				yPos *= 0.4f;
			}
		} else {
			// For example, with four players, a 1000×600 play area, a 100×150 card and 0.85 scale,
			// south is at (500, 315.15), east at (568, 282) and north at (500, 243.75).
			if (playerPosition == PlayerPosition.PLAYERPOSITION_SOUTH) {
				xPos *= 0.5f;
				yPos *= 0.47f;
				yPos += GlobalVariables.getInstance().gCardHeight * getCardOnFeltScaleFactor() * 0.26f;
			} else if (playerPosition == PlayerPosition.PLAYERPOSITION_EAST) {
				xPos = xPos * 0.5f + GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * 0.8f;
				yPos *= 0.47f;
			} else if (playerPosition == PlayerPosition.PLAYERPOSITION_NORTH) {
				xPos *= 0.5f;
				yPos *= 0.47f;
				yPos -= GlobalVariables.getInstance().gCardHeight * getCardOnFeltScaleFactor() * 0.3f;
			} else {
				xPos = xPos * 0.5f - GlobalVariables.getInstance().gCardWidth * getCardOnFeltScaleFactor() * 0.8f;
				yPos *= 0.47f;
			}
		}

		return new PointF(xPos, yPos);
	}

	/**
	 * Points past the screen edges on the winner's side, a third of a screen size out. East and
	 * west use the play-area middle for their height.
	 */
	public PointF centerForPlayerLeveePosition(PlayerPosition vainqueurPlayerPosition) {
		float xPos = GlobalVariables.getInstance().gScreenWidthPixels;
		float yPos = GlobalVariables.getInstance().gScreenHeightPixels;
		float xPlateauPos = GlobalVariables.getInstance().gScreenWidthPixels;
		float yPlateauPos = GlobalVariables.getInstance().gScreenPlayHeightPixels;

		if (vainqueurPlayerPosition == PlayerPosition.PLAYERPOSITION_SOUTH) {
			xPos = xPlateauPos / 2;
			// For example, with a 1000×800 screen, south collects at (500, 1066.7) and east at
			// (1333.3, half the play height).
			yPos += yPos / 3;
		} else if (vainqueurPlayerPosition == PlayerPosition.PLAYERPOSITION_EAST) {
			xPos += xPos / 3;
			yPos = yPlateauPos / 2;
		} else if (vainqueurPlayerPosition == PlayerPosition.PLAYERPOSITION_NORTHEAST) {
			xPos += xPos / 3;
			yPos = -(yPos / 3);
		} else if (vainqueurPlayerPosition == PlayerPosition.PLAYERPOSITION_NORTHWEST) {
			xPos = -(xPos / 3);
			yPos = -(yPos / 3);
		} else if (vainqueurPlayerPosition == PlayerPosition.PLAYERPOSITION_WEST) {
			xPos = -(xPos / 3);
			yPos = yPlateauPos / 2;
		} else {
			xPos = xPlateauPos / 2;
			yPos = -(yPos / 3);
		}

		return new PointF(xPos, yPos);
	}

	/**
	 * Anchors the previous-trick display at 80% of the screen width and half the full screen
	 * height, then offsets it toward the winner's side by fractions of the card size.
	 */
	private PointF centerForPlayerPliPrecedentPosition(PlayerPosition vainqueurPlayerPosition, boolean isAtPlayerPosition) {
		float xPos = GlobalVariables.getInstance().gScreenWidthPixels;
		float yPos = GlobalVariables.getInstance().gScreenHeightPixels;

		if (vainqueurPlayerPosition == PlayerPosition.PLAYERPOSITION_SOUTH) {
			xPos = xPos * 0.8f;
			yPos = yPos / 2 + GlobalVariables.getInstance().gCardHeight * 0.5f;
		} else if (vainqueurPlayerPosition == PlayerPosition.PLAYERPOSITION_EAST) {
			xPos = xPos * 0.8f + GlobalVariables.getInstance().gCardWidth * 0.6f;
			yPos /= 2;
		} else if (vainqueurPlayerPosition == PlayerPosition.PLAYERPOSITION_NORTHEAST) {
			xPos = xPos * 0.8f + GlobalVariables.getInstance().gCardWidth * 0.3f;
			yPos = yPos / 2 - GlobalVariables.getInstance().gCardHeight * 0.6f;
		} else if (vainqueurPlayerPosition == PlayerPosition.PLAYERPOSITION_NORTHWEST) {
			xPos = xPos * 0.8f - GlobalVariables.getInstance().gCardWidth * 0.3f;
			yPos = yPos / 2 - GlobalVariables.getInstance().gCardHeight * 0.6f;
		} else if (vainqueurPlayerPosition == PlayerPosition.PLAYERPOSITION_WEST ) {
			xPos = xPos * 0.8f - GlobalVariables.getInstance().gCardWidth * 0.6f;
			yPos /= 2;
		} else {
			xPos = xPos * 0.8f;
			yPos = yPos / 2 - GlobalVariables.getInstance().gCardHeight * 0.5f;
		}

		// Jitter of −3 to +2 px is added only when the flag is false. The only caller passes true.
		if (!isAtPlayerPosition) {
			Random rand = new Random(); 

			xPos += rand.nextInt(6) + -3.0f;
			yPos += rand.nextInt(6) + -3.0f;
		}
		
		return new PointF(xPos, yPos);
	}

	/**
	 * The same point as centerForDeck: the centre of the play area.
	 */
	private PointF centerForPoignee() {
		float xPos = GlobalVariables.getInstance().gScreenWidthPixels;
		float yPos = GlobalVariables.getInstance().gScreenPlayHeightPixels;
		
		return new PointF(xPos / 2, yPos / 2);
	}

	/**
	 * Returns 0 when atFlip is true. Otherwise it returns a random tilt from −0.09 to 0.089
	 * radians in steps of 0.001. Every call in this class passes true.
	 */
	private float angleForChien(boolean atFlip) {
		float angle = 0.0f;

		if (!atFlip) {
			Random rand = new Random();

			angle += -0.09f + rand.nextInt(180) / 1000.0f;
		}

		return angle;
	}

	/**
	 * Hand cards, poignee cards and collected cards are never rotated.
	 */
	private float angleForPlayerHandPosition(PlayerPosition playerPosition) {
		return 0.0f;
	}

	private float angleForPoignee() {
		return 0.0f;
	}

	public float angleForPlayerLeveePosition(PlayerPosition playerPosition) {
		return 0.0f;
	}

	/**
	 * Only the side seats tilt. East gets a positive angle and west its negative mirror, with a
	 * wider value for five players. North-east and north-west mirror each other, and south and
	 * north stay at 0. asPliPrecedent does not affect the result.
	 */
	public float angleForPlayerPlayPosition(PlayerPosition playerPosition, boolean asPliPrecedent, int playerCount) {
		float angle = 0.0f;
		
		// Angles in radians
		switch (playerPosition) {
		case PLAYERPOSITION_EAST:
			if (playerCount == 5)
				angle = 0.7363108f;
			else
				angle = 0.5890486f;
			break;
		case PLAYERPOSITION_NORTHEAST:
			angle = 0.44178647f;
			break;
		case PLAYERPOSITION_NORTHWEST:
			angle = -0.44178647f;
			break;
		case PLAYERPOSITION_WEST:
			if (playerCount == 5)
				angle = -0.7363108f;
			else
				angle = -0.5890486f;
			break;
		default:
			break;
		}

		return angle;
	}
	
	public float scalePlayerLeveePosition(PlayerPosition vainqueurPlayerPosition) {
		return getCardOnFeltScaleFactor();
	}

	/**
	 * Returns the spacing that spreads cardCount cards edge to edge across the frame. cardIndex
	 * does not enter the result, and 0 or 1 card gives 0.
	 */
	public static float calcXPositionRegularOffset(RectF spreadRect, int cardIndex, int cardCount) {
		float cardSpacingSet;
		
		// Set card position
		if (cardCount > 1) {
			// For example, a 1000 px frame with a 100 px card and 11 cards gives 900 / 10 = 90. A
			// frame narrower than the card gives a negative spacing.
			cardSpacingSet = (spreadRect.width() - GlobalVariables.getInstance().gCardWidth) / (cardCount - 1);
		} else 
			cardSpacingSet = 0.0f;
		
		return cardSpacingSet;
	}
	
	/**
	 * Returns the x centre of one card in a row spread across spreadRect. A ratio of 0 gives an
	 * even, capped, centred spread. A positive ratio widens the spacing toward 0.94 card widths
	 * and stacks the cards that would pass the right edge 5% of a card apart. A negative ratio
	 * does the same against the left edge.
	 */
	public static float calcXPosition(RectF spreadRect, int cardIndex, int cardCount, float cardInHandMaxOffset, float xOffsetRatio) {
		float cardWidth = GlobalVariables.getInstance().gCardWidth;
		float cardSpacingSet = calcXPositionRegularOffset(spreadRect, cardIndex, cardCount);
		// Set against the card width, these give the widest spacing (94% of a card) and the step
		// between cards pressed against an edge (5%).
		float xOverlapRatio = 0.94f;
		float xOverlapOffsetRatio = 0.05f;
		
		// Without an overlap ratio the cards are spread evenly, up to the max offset
		if (xOffsetRatio == 0 || cardCount <= 1) {
			// The cap applies only on this path. For example, with 11 cards, a 90 px spacing and a
			// 58 px cap, card 0 lands at 50 + (1000 − 100 − 580) / 2 = 210 and card 10 at 790,
			// centred on 500.
			float cardSpacing = cardSpacingSet > cardInHandMaxOffset ? cardInHandMaxOffset : cardSpacingSet;
			return spreadRect.left + cardWidth / 2.0f + cardIndex * cardSpacing + (spreadRect.width() - cardWidth - (cardCount - 1) * cardSpacing) / 2.0f;
		}

		// The ratio interpolates between the regular spacing at 0 and this 0.94-card spacing at 1.
		float adjustedCardInHandMaxOffset = cardWidth * xOverlapRatio;
		float adjustedCardInHandMatinRight = cardWidth * xOverlapOffsetRatio;
		float halfCardWidth = cardWidth / 2.0f;
		float regularSpread = (cardCount - 1) * cardSpacingSet;
		int cardsPastEdge = 0;
		
		// The centring term below still uses the regular spread, so widening pushes the right end
		// of the row outward. That is why the edge cards must be stacked.
		if (xOffsetRatio > 0) {
			// offset to left
			float adjustedSpacing = (adjustedCardInHandMaxOffset - cardSpacingSet) * xOffsetRatio + cardSpacingSet;
			// For example, with 11 cards, a 1000 px screen and ratio 0.5, the spacing is (94 − 90)
			// × 0.5 + 90 = 92, so card 10 would sit at 50 + 920 = 970, past the 950 limit.
			float xEndPosition = spreadRect.left + halfCardWidth + cardIndex * adjustedSpacing + (spreadRect.width() - cardWidth - regularSpread) / 2.0f;

			// Count the cards, from the end of the hand, that pass the right edge
			for (int index = cardCount - 1; index >= 0 && spreadRect.left + halfCardWidth + index * adjustedSpacing + (spreadRect.width() - cardWidth - regularSpread) / 2.0f > spreadRect.right - halfCardWidth - cardsPastEdge * adjustedCardInHandMatinRight; cardsPastEdge++, index--) {
			}
			// cardsPastEdge is counted by the loop just before, walking back from the last card
			// while each card passes a limit that moves 5 px further left per card already
			// counted. In the example only card 10 passes, so it is pinned at 950 − 5 × 0 = 950.
			if (cardsPastEdge > 0 && cardIndex >= cardCount - cardsPastEdge) {
				xEndPosition = spreadRect.right - halfCardWidth - adjustedCardInHandMatinRight * (cardCount - 1 - cardIndex);
			}
			
			// Final clamp: no centre goes past half a card from the right edge.
			return xEndPosition > spreadRect.right - halfCardWidth ? spreadRect.right - halfCardWidth : xEndPosition;  
		} else { 
			// offset to right
			float adjustedSpacing = (adjustedCardInHandMaxOffset - cardSpacingSet) * -xOffsetRatio + cardSpacingSet;
			// This mirrors the positive case from the right edge. Card i sits (cardCount − 1 − i)
			// widened spacings left of the right end.
			float xEndPosition = spreadRect.right - halfCardWidth - (cardCount - cardIndex - 1) * adjustedSpacing - (spreadRect.width() - cardWidth - regularSpread) / 2.0f;

			// Count the cards, from the start of the hand, that pass the left edge
			while (cardsPastEdge < cardCount && spreadRect.right - halfCardWidth - (cardCount - cardsPastEdge - 1) * adjustedSpacing - (spreadRect.width() - cardWidth - regularSpread) / 2.0f < spreadRect.left + halfCardWidth + cardsPastEdge * adjustedCardInHandMatinRight)
				cardsPastEdge++;
			// The first cardsPastEdge cards stack from the left edge 5% of a card apart. For
			// example, with ratio −0.5 in the same 11-card layout, card 0 would fall at 30, so it
			// is pinned at 50.
			if (cardsPastEdge > 0 && cardIndex < cardsPastEdge) {
				xEndPosition = spreadRect.left + adjustedCardInHandMatinRight * cardIndex + halfCardWidth;
			}
			// Final clamp: no centre goes past half a card from the left edge.
			return xEndPosition < spreadRect.left + halfCardWidth ? spreadRect.left + halfCardWidth : xEndPosition;
		}
	}

	/**
	 * Lays out the children by id. Each one is measured here with EXACTLY specs before layout, so
	 * getMeasuredWidth and getMeasuredHeight return the sizes computed from this view's height.
	 * GONE children are skipped.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();

		int width = r - l;
		int height = b - t;
		int width2 = width / 2;
		int height2 = height / 2;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int id = 0;

			if (child.getVisibility() != View.GONE) {
				id = child.getId();

				if (id == R.id.cardImageView) {
					// The card image fills the whole view.
					child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
					child.layout(0, 0, width, height);
				} else if (id == R.id.chienImageView) {
					// The chien overlay is 21% by 18% of the height, placed at 10% of the width
					// and 16% of the height. For a 140×200 view that is 42×36 at (14, 32).
					child.measure(MeasureSpec.makeMeasureSpec(21 * height / 100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(18 * height / 100, MeasureSpec.EXACTLY));
					int childWidth = child.getMeasuredWidth();
					int childHeight = child.getMeasuredHeight();
					int left = 10 * width / 100;
					int top = 16 * height / 100;

					child.layout(left, top, left + childWidth, top + childHeight);
				} else if (id == R.id.vainqueurPliImageView) {
					// The trick-winner overlay is 25% by 20% of the height, centred. For a 140×200
					// view it spans (45, 80) to (95, 120).
					child.measure(MeasureSpec.makeMeasureSpec(25 * height / 100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20 * height / 100, MeasureSpec.EXACTLY));
					int childWidth2 = child.getMeasuredWidth();
					int childHeight2 = child.getMeasuredHeight();

					child.layout(width2 - childWidth2 / 2, height2 - childHeight2 / 2, width2 + childWidth2 / 2, height2 + childHeight2 / 2);
				}
			}
		}
	}

	/**
	 * Sets the shared south-hand scale to 1.0 for any card count, including 0. spreadRect does not
	 * affect the result.
	 */
	public static void calcCardInSouthPlayerHandScaleFactor(RectF spreadRect, int cardCount) {
		if (cardCount > 0) {
			mCardInSouthPlayerHandScaleFactor = 1.0f;
		} else 
			mCardInSouthPlayerHandScaleFactor = 1.0f;
	}
}
