/*
 * Measures and places every visible child of the game screen in one pass. For each child it picks
 * a sizing rule by view id. Sizes are percentages of the padded play area or of a global screen
 * play height. Several controls are sized from five-entry pixel tables and then widened to a dp
 * minimum. Some state carries from one child to the next: a running right edge packs the
 * bottom-right buttons leftward, and the accept-ecart button's center and height anchor the chelem
 * board above it. Results therefore depend on child order, and children whose ids have no case are
 * neither measured nor moved.
 */
package com.talvemex.android.jeudetarot.Fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;
import com.talvemex.android.jeudetarot.Views.PlayersInfoLayout;

/**
 * A ViewGroup whose children get their measure calls inside onLayout, just before they are placed,
 * so each handled child's size follows the bounds of that layout pass.
 */
public class GameLayout extends ViewGroup {

    public GameLayout(Context context) {
        super (context);
        init(context);
    }

    /**
     * Used when the view is inflated from XML; like the one-argument form it ends in init.
     */
    public GameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Read once; the loop walks children by index in this order, and that order decides how
        // the shared values below are filled.
        final int count = getChildCount();

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        // Right and bottom edges in this view's own coordinates with right and bottom padding
        // removed; for example l 0, r 1080 and right padding 20 give 1060.
        final int width = r - l - getPaddingRight();
        final int height = b - t - getPaddingBottom();

        // Play area sizes also drop the left or top padding, so 1060 minus a left padding of 20
        // gives 1040.
        final int playAreaWidth = width - paddingLeft;
        final int playAreaHalfWidth = playAreaWidth / 2;

        final int playAreaHeight = height - paddingTop;
        final int playAreaHalfHeight = playAreaHeight / 2;

        // Center of the padded area, used to center the new-game button, the center label, the
        // table chat and the expand button.
        final int centerX = paddingLeft + playAreaHalfWidth;
        final int centerY = paddingTop + playAreaHalfHeight;

        // Bottom controls and boards are placed against this global height rather than this view's
        // own height, so they follow that value even when it differs from playAreaHeight.
        final int screenPlayHeight = GlobalVariables.getInstance().gScreenPlayHeightPixels;

        // Searches this view and its descendants by id; the cast needs that view to be a
        // PlayersInfoLayout, and if none is found the null result throws on the next call.
        PlayersInfoLayout playersInfoLayout = (PlayersInfoLayout)findViewById(R.id.playersInfoLayout);
        playersInfoLayout.getPlayerInfoWidth(Player.PlayerPosition.PLAYERPOSITION_SOUTH);
        playersInfoLayout.getPlayerInfoHeight(Player.PlayerPosition.PLAYERPOSITION_SOUTH);

        // Indicator sizes in pixels; both tables share one index, so the indicators are square at
        // every step.
        final int IndicatorWidth[] = {29, 58, 87, 116, 174};
        final int IndicatorHeight[] = {29, 58, 87, 116, 174};

        // The target is 4.5% of the play width, for example 1920 * 45 / 1000 = 86, and the index
        // returned for the five-entry table sets the size of all three indicators.
        final int indicatorSizeIndex = Utilities.closestValueIndex(playAreaWidth * 45 / 1000, 5, IndicatorWidth);
        final int indicatorWidth = IndicatorWidth[indicatorSizeIndex];
        final int indicatorHeight = IndicatorHeight[indicatorSizeIndex];

        // Size table for the assistance button; only the assistanceButton case reads it and the
        // variables below.
        final int assistanceButtonStandardSize[] = {32, 64, 96, 128, 192};
        int assistanceButtonSizeIndex;
        int assistanceButtonWidth;
        int assistanceButtonHeight;

        // Right edge of the bottom-right buttons; moved left after each chat or ready button
        int buttonsRight = playAreaWidth * 95 / 100 - indicatorWidth;

        // Center and height of the accept-ecart button, written in its case and read by the chelem
        // board case; they stay 0 unless acceptEcartButton is visible and comes earlier in the
        // child order.
        int ecartBoardChelemCenterX = 0;
        int ecartBoardChelemCenterY = 0;
        int ecartButtonHeight = 0;

        // The two tables pair up by index, each width about half its height, for example 45 x 93
        // at index 2.
        final int expandBoardButtonWidth[] = {15, 30, 45, 60, 90};
        final int expandBoardButtonHeight[] = {31, 62, 93, 124, 186};

        int expandBoardButtonSizeIndex;

        int label;

        // A GONE child is skipped before any case runs, so it takes no room in the bottom-right
        // row and sets no anchor for the chelem board.
        for (label = 0; label < count; ++label) {
            final View child = getChildAt(label);
            if (child.getVisibility() != GONE) {
                // A child whose id has no case here is not measured or laid out in this pass and
                // keeps its last bounds.
                switch (child.getId()) {
                    case R.id.cardsLayout:
                    case R.id.bubblesLayout:
                    case R.id.continueButton:
                    case R.id.sendChatMessageLayout:
                    case R.id.playersInfoLayout:
                    case R.id.backToGameLayout:
                    case R.id.pliprecedentLayout:
                    case R.id.gameMenuDrawerLayout:
                    case R.id.boardDrawerLayout:
                    case R.id.blinkView: {
                        // Overlays and full-screen layers are measured at exactly the play area
                        // size and cover the padded rectangle.
                        child.measure(MeasureSpec.makeMeasureSpec(
                                playAreaWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(
                                        playAreaHeight, MeasureSpec.EXACTLY));
                        // Right and bottom are width and height, which already exclude the right
                        // and bottom padding, so the box is playAreaWidth by playAreaHeight.
                        child.layout(paddingLeft, paddingTop, width, height);
                        break;
                    }

                    case R.id.nouvellePartieButton: {
                        // The 148 dp minimum converted to pixels; at density 2 it is 296.
                        final int nouvellePartieButtonMinWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 148, getResources().getDisplayMetrics());
                        // The first pass lets the button take its natural size within the play
                        // area. If that is narrower than the minimum, it is measured again at
                        // exactly the minimum width with the same height limit, so 200 becomes
                        // 296.
                        child.measure(MeasureSpec.makeMeasureSpec(playAreaWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(playAreaHeight, MeasureSpec.AT_MOST)); //nouvellePartieButton
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        if (childWidth < nouvellePartieButtonMinWidth) {
                            child.measure(MeasureSpec.makeMeasureSpec(nouvellePartieButtonMinWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(playAreaHeight, MeasureSpec.AT_MOST)); //nouvellePartieButton
                            childWidth = child.getMeasuredWidth();
                            childHeight = child.getMeasuredHeight();
                        }
                        final int childHalfWidth = childWidth / 2;
                        // The bottom edge sits at 95% of the play height, counted from the view
                        // top, and the button is centered on centerX.
                        final int nouvellePartieButtonBottom = playAreaHeight * 95 / 100;
                        child.layout(centerX - childHalfWidth, nouvellePartieButtonBottom - childHeight, centerX + childHalfWidth, nouvellePartieButtonBottom);
                        break;
                    }

                    case R.id.chatButton: {
                        final int chatButtonStandardSize[] = {32, 64, 96, 128, 192};
                        final int chatButtonMinSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
                        int chatButtonSizeIndex;
                        int chatButtonWidth;
                        int chatButtonHeight;
                        int chatButtonTop;

                        // The target is 8% of the global screen height, for example 1080 * 8 / 100
                        // = 86, matched against the five pixel sizes.
                        chatButtonSizeIndex = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 8 / 100, 5, chatButtonStandardSize);
                        // A size below 40 dp steps up only one entry and never past index 4. At
                        // density 3 the minimum is 120, so 96 becomes 128; a size still under the
                        // minimum after one step is kept.
                        if (chatButtonStandardSize[chatButtonSizeIndex] < chatButtonMinSize && chatButtonSizeIndex < 4) {
                            ++chatButtonSizeIndex;
                        }
                        chatButtonWidth = chatButtonStandardSize[chatButtonSizeIndex];
                        chatButtonHeight = chatButtonStandardSize[chatButtonSizeIndex];

                        child.measure(MeasureSpec.makeMeasureSpec(chatButtonWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(chatButtonHeight, MeasureSpec.EXACTLY)); //chatButton
                        // The bottom sits 3% of the play height above screenPlayHeight; with both
                        // at 1000 and a 128 button, the top is 1000 - 30 - 128 = 842.
                        chatButtonTop = screenPlayHeight - playAreaHeight * 3 / 100 - chatButtonHeight;
                        // Right-aligned to the running edge of the bottom-right row.
                        child.layout(buttonsRight - chatButtonWidth, chatButtonTop, buttonsRight, chatButtonTop + chatButtonHeight);
                        // Moves the edge left by the button width plus a 1% gap so that a later
                        // chat or ready button sits to its left. With a play width of 1920 and an
                        // indicator width of 87 the edge starts at 1737, then becomes 1737 - 128 -
                        // 19 = 1590.
                        buttonsRight = buttonsRight - chatButtonWidth - playAreaWidth / 100;

                        break;
                    }

                    case R.id.readyButton: {
                        final int readyButtonMinWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics());
                        final int readyButtonBottom;
                        int readyButtonWidth;
                        int readyButtonHeight;

                        // Same pattern as the other text buttons: natural size first, then a new
                        // measure at exactly 96 dp if it came out narrower.
                        child.measure(MeasureSpec.makeMeasureSpec(playAreaWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(playAreaHeight, MeasureSpec.AT_MOST));
                        readyButtonWidth = child.getMeasuredWidth();
                        readyButtonHeight = child.getMeasuredHeight();

                        if (readyButtonWidth < readyButtonMinWidth) {
                            child.measure(MeasureSpec.makeMeasureSpec(readyButtonMinWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(playAreaHeight, MeasureSpec.AT_MOST)); //readyButton
                            readyButtonWidth = child.getMeasuredWidth();
                            readyButtonHeight = child.getMeasuredHeight();
                        }

                        // Shares the bottom line used by the chat and assistance buttons, 3% of
                        // the play height above screenPlayHeight.
                        readyButtonBottom = screenPlayHeight - playAreaHeight * 3 / 100;
                        child.layout(buttonsRight - readyButtonWidth, readyButtonBottom - readyButtonHeight, buttonsRight, readyButtonBottom);
                        // Shifts the edge like the chat button does, so whichever of the two comes
                        // first in child order sits furthest right.
                        buttonsRight = buttonsRight - readyButtonWidth - playAreaWidth / 100;

                        break;
                    }

                    case R.id.helpLabel: {
                        child.measure(MeasureSpec.makeMeasureSpec(playAreaWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(playAreaHeight, MeasureSpec.AT_MOST));
                        // The left edge is at 5% of the play width and the bottom is 4% above
                        // screenPlayHeight, slightly higher than the 3% button row.
                        final int helpLabelLeft = playAreaWidth * 5 / 100;
                        final int helpLabelBottom = screenPlayHeight - playAreaHeight * 4 / 100;
                        child.layout(helpLabelLeft, helpLabelBottom - child.getMeasuredHeight(), helpLabelLeft + child.getMeasuredWidth(), helpLabelBottom); //helpLabel
                        break;
                    }

                    case R.id.montrerPoigneeButton: {
                        // Same minimum-width rule with 192 dp. The button is then centered at
                        // three quarters of the play width and three quarters of screenPlayHeight.
                        final int montrerPoigneeButtonMinWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 192, getResources().getDisplayMetrics());
                        child.measure(MeasureSpec.makeMeasureSpec(playAreaWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(playAreaHeight, MeasureSpec.AT_MOST));
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        if (childWidth < montrerPoigneeButtonMinWidth) {
                            child.measure(MeasureSpec.makeMeasureSpec(montrerPoigneeButtonMinWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(playAreaHeight, MeasureSpec.AT_MOST)); //montrerPoigneeButton
                            childWidth = child.getMeasuredWidth();
                            childHeight = child.getMeasuredHeight();
                        }
                        final int childHalfWidth = childWidth / 2;
                        final int childHalfHeight = childHeight / 2;
                        child.layout(playAreaWidth * 3 / 4 - childHalfWidth, screenPlayHeight * 3 / 4 - childHalfHeight, playAreaWidth * 3 / 4 + childHalfWidth, screenPlayHeight * 3 / 4 + childHalfHeight);
                        break;
                    }

                    // Same 192 dp size rule as montrerPoigneeButton and the same row, but centered
                    // at one quarter of the play width, so the two buttons sit either side of the
                    // middle.
                    case R.id.nePasMontrerPoigneeButton: {
                        final int nePasMontrerPoigneeButtonMinWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 192, getResources().getDisplayMetrics());
                        child.measure(MeasureSpec.makeMeasureSpec(playAreaWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(playAreaHeight, MeasureSpec.AT_MOST));
                        int childWidth = child.getMeasuredWidth();
                        int childHeight = child.getMeasuredHeight();
                        if (childWidth < nePasMontrerPoigneeButtonMinWidth) {
                            child.measure(MeasureSpec.makeMeasureSpec(nePasMontrerPoigneeButtonMinWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(playAreaHeight, MeasureSpec.AT_MOST)); //nePasMontrerPoigneeButton
                            childWidth = child.getMeasuredWidth();
                            childHeight = child.getMeasuredHeight();
                        }
                        final int childHalfWidth = childWidth / 2;
                        final int childHalfHeight = childHeight / 2;
                        child.layout(playAreaWidth / 4 - childHalfWidth, screenPlayHeight * 3 / 4 - childHalfHeight, playAreaWidth / 4 + childHalfWidth, screenPlayHeight * 3 / 4 + childHalfHeight);
                        break;
                    }

                    case R.id.scoresView: {
                        // The top-left corner is at 4% of the play width and 5% of the play
                        // height, and the view keeps its natural size within the play area.
                        final int scoresViewLeft = playAreaWidth * 4 / 100;
                        final int scoresViewTop = playAreaHeight * 5 / 100;
                        child.measure(MeasureSpec.makeMeasureSpec(playAreaWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(playAreaHeight, MeasureSpec.AT_MOST));
                        child.layout(scoresViewLeft, scoresViewTop, child.getMeasuredWidth() + scoresViewLeft, child.getMeasuredHeight() + scoresViewTop); //scoresView
                        break;
                    }

                    case R.id.shuaInfoButton: {
                        final int shuaInfoButtonStandardSize[] = {32, 64, 96, 128, 192};
                        final int shuaInfoButtonMinSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
                        int shuaInfoButtonSizeIndex;
                        int shuaInfoButtonWidth;
                        int shuaInfoButtonHeight;

                        // Uses the same table, 8% target and one-step 40 dp rule as the chat
                        // button.
                        shuaInfoButtonSizeIndex = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 8 / 100, 5, shuaInfoButtonStandardSize);
                        if (shuaInfoButtonStandardSize[shuaInfoButtonSizeIndex] < shuaInfoButtonMinSize && shuaInfoButtonSizeIndex < 4) {
                            ++shuaInfoButtonSizeIndex;
                        }
                        shuaInfoButtonWidth = shuaInfoButtonStandardSize[shuaInfoButtonSizeIndex];
                        shuaInfoButtonHeight = shuaInfoButtonStandardSize[shuaInfoButtonSizeIndex];

                        child.measure(MeasureSpec.makeMeasureSpec(shuaInfoButtonWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(shuaInfoButtonHeight, MeasureSpec.EXACTLY)); //shuaInfoButton
                        // Placed bottom-left: the left edge is 3% of the play width, and the
                        // bottom comes from 97% of playAreaHeight rather than from
                        // screenPlayHeight as the right-hand row does.
                        child.layout(playAreaWidth * 3 / 100, playAreaHeight * 97 / 100 - shuaInfoButtonHeight, playAreaWidth * 3 / 100 + shuaInfoButtonWidth, playAreaHeight * 97 / 100);
                        break;
                    }

                    case R.id.assistanceButton: {
                        final int assistanceButtonMinSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

                        // Sized by the chat button's rule and placed at the current running edge,
                        // but the edge is not moved afterwards, so a chat or ready button laid out
                        // later shares the same right edge.
                        assistanceButtonSizeIndex = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 8 / 100, 5, assistanceButtonStandardSize);
                        if (assistanceButtonStandardSize[assistanceButtonSizeIndex] < assistanceButtonMinSize && assistanceButtonSizeIndex < 4) {
                            ++assistanceButtonSizeIndex;
                        }
                        assistanceButtonWidth = assistanceButtonStandardSize[assistanceButtonSizeIndex];
                        assistanceButtonHeight = assistanceButtonStandardSize[assistanceButtonSizeIndex];

                        child.measure(MeasureSpec.makeMeasureSpec(assistanceButtonWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(assistanceButtonHeight, MeasureSpec.EXACTLY)); //assistanceButton
                        child.layout(buttonsRight - assistanceButtonWidth, screenPlayHeight - playAreaHeight * 3 / 100 - assistanceButtonHeight, buttonsRight, screenPlayHeight - playAreaHeight * 3 / 100);
                        break;
                    }

                    case R.id.appelRoiBoardLayout: {
                        int appelRoiBoardLayoutHalfWidth;
                        int appelRoiBoardLayoutHalfHeight;
                        int appelRoiBoardLayoutCenterY;
                        child.measure(MeasureSpec.makeMeasureSpec(
                                playAreaWidth, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(
                                        playAreaHeight, MeasureSpec.AT_MOST)); //appelRoiBoardLayout
                        appelRoiBoardLayoutHalfWidth = child.getMeasuredWidth() / 2;
                        appelRoiBoardLayoutHalfHeight = child.getMeasuredHeight() / 2;
                        // The center is half of screenPlayHeight unless the board is tall, in
                        // which case it moves down so the top stays 2% below the top. With a
                        // height of 1000 and a half-height of 600, max(500, 620) = 620, so the top
                        // is at 20.
                        appelRoiBoardLayoutCenterY = Math.max(screenPlayHeight / 2, screenPlayHeight * 2 / 100 + appelRoiBoardLayoutHalfHeight);
                        // The left edge is at x 0; the right edge uses twice the half width, so an
                        // odd measured width loses a pixel, for example 501 gives 500.
                        child.layout(0, appelRoiBoardLayoutCenterY - appelRoiBoardLayoutHalfHeight, appelRoiBoardLayoutHalfWidth * 2, appelRoiBoardLayoutCenterY + appelRoiBoardLayoutHalfHeight);
                        break;
                    }

                    case R.id.chelemBoardLayout: {
                        child.measure(MeasureSpec.makeMeasureSpec(
                                playAreaWidth, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(
                                        playAreaHeight, MeasureSpec.AT_MOST)); //chelemBoardLayout
                        // Centered horizontally on the accept button. Its bottom sits 2% of the
                        // play height above the button's top; with center 750, button height 100,
                        // half-height 150 and play height 1000, the center is 750 - 50 - 150 - 20
                        // = 530.
                        final int chelemBoardLayoutHalfWidth = child.getMeasuredWidth() / 2;
                        final int chelemBoardLayoutHalfHeight = child.getMeasuredHeight() / 2;
                        // Placed just above the acceptEcartButton
                        final int chelemBoardLayoutCenterY = ecartBoardChelemCenterY - ecartButtonHeight / 2 - chelemBoardLayoutHalfHeight - playAreaHeight * 2 / 100;
                        // If acceptEcartButton has not been handled earlier in this pass, the
                        // anchor values are still 0 and the board centers on x 0.
                        child.layout(ecartBoardChelemCenterX - chelemBoardLayoutHalfWidth,
                                chelemBoardLayoutCenterY - chelemBoardLayoutHalfHeight,
                                ecartBoardChelemCenterX + chelemBoardLayoutHalfWidth,
                                chelemBoardLayoutCenterY + chelemBoardLayoutHalfHeight); //chelemBoardLayout
                        break;
                    }

                    case R.id.encheresBoardLayout: {
                        int encheresBoardLayoutHalfWidth;
                        int encheresBoardLayoutHalfHeight;
                        int encheresBoardLayoutCenterY;
                        child.measure(MeasureSpec.makeMeasureSpec(
                                playAreaWidth, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(
                                        playAreaHeight, MeasureSpec.AT_MOST)); //encheresBoardLayout
                        encheresBoardLayoutHalfWidth = child.getMeasuredWidth() / 2;
                        encheresBoardLayoutHalfHeight = child.getMeasuredHeight() / 2;
                        // Same vertical rule as appelRoiBoardLayout: centered at half of
                        // screenPlayHeight unless its top would come within 2% of the top.
                        encheresBoardLayoutCenterY = Math.max(screenPlayHeight / 2, screenPlayHeight * 2 / 100 + encheresBoardLayoutHalfHeight);
                        child.layout(0, encheresBoardLayoutCenterY - encheresBoardLayoutHalfHeight, encheresBoardLayoutHalfWidth * 2, encheresBoardLayoutCenterY + encheresBoardLayoutHalfHeight);
                        break;
                    }

                    case R.id.expandBoardButton: {
                        final int expandBoardButtonWidthWithLimit;

                        // The target is 20% of the play height matched against the height table;
                        // the index then sets both sizes, for example index 4 gives 90 x 186.
                        expandBoardButtonSizeIndex = Utilities.closestValueIndex(playAreaHeight * 20 / 100, 5, expandBoardButtonHeight);
                        expandBoardButtonWidthWithLimit = expandBoardButtonWidth[expandBoardButtonSizeIndex];
                        child.measure(MeasureSpec.makeMeasureSpec(expandBoardButtonWidthWithLimit, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(expandBoardButtonHeight[expandBoardButtonSizeIndex], MeasureSpec.EXACTLY));

                        // On a tablet the button is flush with the right of the play area,
                        // otherwise flush with the left edge; in both cases it is centered on
                        // centerY.
                        if (GlobalVariables.getInstance().gIsTablet == true) {
                            child.layout(playAreaWidth - expandBoardButtonWidthWithLimit, centerY - expandBoardButtonHeight[expandBoardButtonSizeIndex] / 2, playAreaWidth, centerY + expandBoardButtonHeight[expandBoardButtonSizeIndex] / 2); //expandBoardButton
                        } else {
                            child.layout(0, centerY - expandBoardButtonHeight[expandBoardButtonSizeIndex] / 2, expandBoardButtonWidthWithLimit, centerY + expandBoardButtonHeight[expandBoardButtonSizeIndex] / 2); //expandBoardButton
                        }
                        break;
                    }

                    case R.id.poigneesBoardLayout: {
                        child.measure(MeasureSpec.makeMeasureSpec(
                                playAreaWidth, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(
                                        playAreaHeight, MeasureSpec.AT_MOST)); //poigneesBoardLayout
                        // One sixth of screenPlayHeight is left between the board's bottom and the
                        // bottom of that height.
                        int marginHeight = screenPlayHeight / 6;
                        // A center at two thirds of its own width puts the left edge at one sixth
                        // of the width; a width of 600 gives center 400 and left 100.
                        final int poigneesBoardLayoutCenterX = child.getMeasuredWidth() * 2 / 3;
                        final int poigneesBoardLayoutHalfWidth = child.getMeasuredWidth() / 2;
                        final int poigneesBoardLayoutHalfHeight = child.getMeasuredHeight() / 2;
                        // Bottom-anchored with the same 2% top clamp. With H 1200 and half-height
                        // 200, max(800, 224) = 800, so the bottom is 1000. A tall board with
                        // half-height 600 gives max(400, 624) = 624, keeping its top at 24.
                        final int poigneesBoardLayoutCenterY = Math.max(screenPlayHeight - poigneesBoardLayoutHalfHeight - marginHeight, screenPlayHeight * 2 / 100 + poigneesBoardLayoutHalfHeight);
                        child.layout(poigneesBoardLayoutCenterX - poigneesBoardLayoutHalfWidth,
                                poigneesBoardLayoutCenterY - poigneesBoardLayoutHalfHeight,
                                poigneesBoardLayoutCenterX + poigneesBoardLayoutHalfWidth,
                                poigneesBoardLayoutCenterY + poigneesBoardLayoutHalfHeight); //poigneesBoardLayout
                        break;
                    }

                    case R.id.entameurIndicatorLayout: {
                        int indicatorLayoutCenterX;
                        int indicatorLayoutCenterY;

                        // The center comes from the indicator's current bounds, so its position is
                        // kept and only its size changes to the indicator size; if it has never
                        // been laid out its bounds are zero and the center is the view origin.
                        indicatorLayoutCenterX = child.getLeft() + child.getWidth() / 2;
                        indicatorLayoutCenterY = child.getTop() + child.getHeight() / 2;

                        child.measure(MeasureSpec.makeMeasureSpec(indicatorWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(indicatorHeight, MeasureSpec.EXACTLY)); //entameurIndicatorLayout
                        child.layout(indicatorLayoutCenterX - indicatorWidth / 2, indicatorLayoutCenterY - indicatorHeight / 2, indicatorLayoutCenterX + indicatorWidth / 2, indicatorLayoutCenterY + indicatorHeight / 2); //entameurIndicatorLayout
                        break;
                    }

                    case R.id.preneurIndicatorLayout: {
                        int indicatorLayoutCenterX;
                        int indicatorLayoutCenterY;

                        // Same center-keeping resize as entameurIndicatorLayout.
                        indicatorLayoutCenterX = child.getLeft() + child.getWidth() / 2;
                        indicatorLayoutCenterY = child.getTop() + child.getHeight() / 2;

                        child.measure(MeasureSpec.makeMeasureSpec(indicatorWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(indicatorWidth, MeasureSpec.EXACTLY)); //preneurIndicatorLayout
                        child.layout(indicatorLayoutCenterX - indicatorWidth / 2, indicatorLayoutCenterY - indicatorHeight / 2, indicatorLayoutCenterX + indicatorWidth / 2, indicatorLayoutCenterY + indicatorHeight / 2); //preneurIndicatorLayout
                        break;
                    }

                    case R.id.roiAppeleIndicatorLayout: {
                        int indicatorLayoutCenterX;
                        int indicatorLayoutCenterY;

                        // Same center-keeping resize as the other two indicators, using the shared
                        // indicator size.
                        indicatorLayoutCenterX = child.getLeft() + child.getWidth() / 2;
                        indicatorLayoutCenterY = child.getTop() + child.getHeight() / 2;

                        child.measure(MeasureSpec.makeMeasureSpec(indicatorWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(indicatorHeight, MeasureSpec.EXACTLY)); //roiAppeleIndicatorLayout
                        child.layout(indicatorLayoutCenterX - indicatorWidth / 2, indicatorLayoutCenterY - indicatorHeight / 2, indicatorLayoutCenterX + indicatorWidth / 2, indicatorLayoutCenterY + indicatorHeight / 2); //roiAppeleIndicatorLayout
                        break;
                    }

                    case R.id.centerLabel: {
                        // Natural size within the play area, centered on the play area center.
                        child.measure(MeasureSpec.makeMeasureSpec(
                                playAreaWidth, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(
                                        playAreaHeight, MeasureSpec.AT_MOST));
                        final int childHalfWidth = child.getMeasuredWidth() / 2;
                        final int childHalfHeight = child.getMeasuredHeight() / 2;
                        child.layout(centerX - childHalfWidth, centerY - childHalfHeight, centerX + childHalfWidth, centerY + childHalfHeight); //centerLabel
                        break;
                    }

                    case R.id.gameArcMenu: {
                        // The margin in dp grows with the screen's dp height: 768 dp gives 16 + 32
                        // = 48 dp, which is then converted to pixels with the display density.
                        final int gameArcMenuMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GlobalVariables.getInstance().gScreenDpHeight * 16.0f / 768.0f + 32.0f, getResources().getDisplayMetrics());
                        child.measure(MeasureSpec.makeMeasureSpec(
                                playAreaWidth, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(
                                        playAreaHeight, MeasureSpec.AT_MOST));
                        final int childHalfWidth = child.getMeasuredWidth() / 2;
                        final int childHalfHeight = child.getMeasuredHeight() / 2;
                        // Centers the menu on the top-right corner of the play area, moved inward
                        // by the margin on both axes, so a menu larger than twice the margin
                        // reaches past the padded edges.
                        child.layout(paddingLeft + playAreaWidth - childHalfWidth - gameArcMenuMargin, paddingTop - childHalfHeight + gameArcMenuMargin,
                                paddingLeft + playAreaWidth + childHalfWidth - gameArcMenuMargin, paddingTop + childHalfHeight + gameArcMenuMargin); //gameArcMenu
                        break;
                    }

                    case R.id.donneProgressBar: {
                        // Exactly the play width, with a height of at most 8% of the play height;
                        // the top is 0, so the bar starts above any top padding.
                        child.measure(MeasureSpec.makeMeasureSpec(
                                playAreaWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(
                                        playAreaHeight * 8 / 100, MeasureSpec.AT_MOST)); //donneProgressBar
                        child.layout(centerX - playAreaHalfWidth, 0, centerX + playAreaHalfWidth, child.getMeasuredHeight()); //donneProgressBar
                        break;
                    }

                    case R.id.acceptEcartButton: {
                        // Width gets a 96 dp minimum; the measured height is stored in
                        // ecartButtonHeight so the chelem board can be placed above the button.
                        final int acceptEcartButtonMinWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics());
                        child.measure(MeasureSpec.makeMeasureSpec(
                                playAreaWidth, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(
                                        playAreaHeight, MeasureSpec.AT_MOST)); //acceptEcartButton
                        int childWidth = child.getMeasuredWidth();
                        ecartButtonHeight = child.getMeasuredHeight();
                        if (childWidth < acceptEcartButtonMinWidth) {
                            child.measure(MeasureSpec.makeMeasureSpec(acceptEcartButtonMinWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(playAreaHeight, MeasureSpec.AT_MOST)); //acceptEcartButton
                            childWidth = child.getMeasuredWidth();
                            ecartButtonHeight = child.getMeasuredHeight();
                        }
                        final int childHalfWidth = childWidth / 2;
                        // The right edge sits at 90% of the play width. For 1920 and a half width
                        // of 150, that is 1728 - 150 = 1578 as the center; the vertical center is
                        // three quarters of screenPlayHeight.
                        ecartBoardChelemCenterX = playAreaWidth * 90 / 100 - childHalfWidth;
                        ecartBoardChelemCenterY = screenPlayHeight * 3 / 4;
                        child.layout(ecartBoardChelemCenterX - childHalfWidth, ecartBoardChelemCenterY - ecartButtonHeight / 2, ecartBoardChelemCenterX + childHalfWidth, ecartBoardChelemCenterY + ecartButtonHeight / 2);
                        break;
                    }

                    case R.id.tableChatLayout: {
                        child.measure(MeasureSpec.makeMeasureSpec(
                                playAreaWidth, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(
                                        playAreaHeight, MeasureSpec.AT_MOST));
                        final int childHalfWidth = child.getMeasuredWidth() / 2;
                        // Centered horizontally, with its top 10% of the play height below the top
                        // padding.
                        final int tableChatLayoutTop = paddingTop + playAreaHeight * 10 / 100;
                        child.layout(centerX - childHalfWidth, tableChatLayoutTop, centerX + childHalfWidth, tableChatLayoutTop + child.getMeasuredHeight()); //tableChatLayout
                        break;
                    }
                }
            }
        }
    }
}
