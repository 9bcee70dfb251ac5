/*
 * Positions the children of a ranking screen container during layout by looking at each child's
 * view id and giving it a size and a box computed from percentages of the padded area. onLayout
 * both measures and places the children itself, in two passes over them. The first pass only
 * measures the children with ids loginPseudo and pseudoEditText. The second pass measures and lays
 * out the buttons, title, progress view, backgrounds, animation and ad, and skips GONE children
 * and ids it does not handle. The second pass carries a horizontal edge and the ad height from
 * child to child, so the order of children in the group changes where some of them end up.
 */
package com.talvemex.android.jeudetarot.Activities;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

/**
 * Every child size is set by measure calls inside onLayout using the bounds passed in, so sizes
 * follow the final size of this group.
 */
public class GoogleRankingsLayout extends ViewGroup {
    private void init(Context context) {
    }
    /**
     * Constructor taking an AttributeSet, the form LayoutInflater calls when this group is
     * declared in an XML layout; both constructors pass through init.
     */
    public GoogleRankingsLayout(Context ctxt, AttributeSet attr) {
        super(ctxt, attr);
        init(ctxt);
    }
    /**
     * Constructor for creating the group from code, without XML attributes.
     */
    public GoogleRankingsLayout(Context ctxt) {
        super(ctxt);
        init(ctxt);
    }
    /**
     * l, t, r and b are this group's bounds in its parent, so only their differences are used.
     * Every rectangle passed to child.layout is in this group's own coordinates, where (0,0) is
     * its top-left corner before padding.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int   count = getChildCount();

        int         paddingLeft = getPaddingLeft();
        int         paddingTop = getPaddingTop();
        // Despite their names, paddingRight and paddingBottom are the right and bottom edges of
        // the content area in local coordinates, not padding amounts. For a 1080-wide group with
        // 20px padding on each side, paddingLeft is 20, paddingRight is 1060 and paddingWidth is
        // 1040.
        int         paddingRight = r - l - getPaddingRight();
        int         paddingBottom = b - t - getPaddingBottom();
        int		paddingWidth, paddingHeight;
        paddingWidth = paddingRight - paddingLeft;
        paddingHeight = paddingBottom - paddingTop;
        int		paddingWidthHalf, paddingHeightHalf;
        // Centre of the content area in local coordinates: with paddingLeft 20 and paddingWidth
        // 1040, paddingWidthHalf is 520 + 20 = 540.
        paddingWidthHalf = paddingWidth / 2 + paddingLeft;
        paddingHeightHalf = paddingHeight / 2 + paddingTop;

        // The first pass measures only the two children below, whether or not they are GONE; their
        // measured heights are kept in locals inside each case.
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);

            switch (child.getId())
            {
                case R.id.loginPseudo:
                    // Measured up to the whole content area, so it wraps its own content.
                    child.measure(
                            MeasureSpec.makeMeasureSpec (
                                    paddingWidth,
                                    MeasureSpec.AT_MOST
                            ),
                            MeasureSpec.makeMeasureSpec (
                                    paddingHeight,
                                    MeasureSpec.AT_MOST
                            )
                    );
                    int loginPseudoHeight = child.getMeasuredHeight();
                    break;

                case R.id.pseudoEditText:
                    // Width is forced to 30% of the content width, rounded down by integer
                    // division, so 1040 gives 312 pixels; height may wrap up to the full content
                    // height.
                    child.measure(
                        MeasureSpec.makeMeasureSpec (
                            paddingWidth * 30 / 100,
                            MeasureSpec.EXACTLY
                        ),
                        MeasureSpec.makeMeasureSpec (
                            paddingHeight,
                            MeasureSpec.AT_MOST
                        )
                    );
                    int pseudoHeight = child.getMeasuredHeight();
                    break;

                default:
                    break;
            }
        }
        int		buttonSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        int		shuaInfoButtonWidth=0, shuaInfoButtonHeight=0;
        // buttonMinDP is the minimum width in dp for the sign-in button and the four ranking
        // buttons. adHeight stays 0 until a visible adView is handled, so it only lifts children
        // that come after the ad in child order.
        int		buttonMinDP = 96, adHeight = 0;
        // Horizontal edge carried between children: the 4P/5P buttons set it,
        // the 3P/Dupli buttons are placed next to it
        int		childX = 0;
        // The second pass measures and places each child in index order. Because childX and
        // adHeight are written by some cases and read by others, reordering children in the XML
        // can move the Dupli, 3P, sign-in and info buttons.
        for (int i = 0; i < count; i++)
        {
            View	child = getChildAt(i);
            int		childWidth = 0, childHeight = 0;
            int		childPadding = 0;
            int		minButtonWidth;
            int		mWidth, mHeight;
            // GONE children are neither measured nor laid out, so they never set childX or
            // adHeight.
            if (child.getVisibility() == GONE)
            {
                continue;
            }
            switch (child.getId())
            {
                case R.id.shuaInfoButton:
                {
		        // Both tables hold the same five pixel sizes, one read for height and one for
		        // width, so the button always comes out square.
		        int[]	googleSignIn = {32, 64, 96, 128, 192};
		        int[]	backgroundResourceId = {32, 64, 96, 128, 192};
		        int 	googleSignInShuaAdjusted;
		        int		authenticateButtonIndex;
		        minButtonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		        // The index comes from Utilities.closestValueIndex, given 8% of the screen height
		        // in pixels (rounded down) and the table size 5; a 1920-pixel-high screen gives a
		        // target of 153.
		        authenticateButtonIndex = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 8 / 100, 5, googleSignIn);
		        // If the chosen size is narrower than 40dp, move one step up the table, but never
		        // past index 4. On a 4x-density screen 40dp is 160px, so a pick of 128 becomes
		        // 192; at 3x density 40dp is 120px and 128 is kept. Only one step is taken, so the
		        // result can still be under 40dp.
		        if (googleSignIn[authenticateButtonIndex] < minButtonWidth)
		        {
			        if (authenticateButtonIndex < 4)
			        {
				        authenticateButtonIndex++;
			        }
		        }
		        googleSignInShuaAdjusted = googleSignIn[authenticateButtonIndex];
		        shuaInfoButtonWidth = backgroundResourceId[authenticateButtonIndex];
		        shuaInfoButtonHeight = googleSignInShuaAdjusted;
                    mWidth = MeasureSpec.makeMeasureSpec(
                            shuaInfoButtonWidth,
                            MeasureSpec.EXACTLY
                    );
                    mHeight = MeasureSpec.makeMeasureSpec(
                            shuaInfoButtonHeight,
                            MeasureSpec.EXACTLY
                    );
                    child.measure(mWidth, mHeight);
                    // The box is not offset by paddingLeft or paddingTop. Its left edge is 3% of
                    // the content width, and its bottom edge is at 97% of the content height,
                    // raised by the ad height when a visible ad came earlier. With paddingHeight
                    // 1800 and no ad, a 128px button spans 1618 to 1746 vertically.
                    int boxLeft = 3 * paddingWidth / 100;
                    int boxTop = 97 * paddingHeight / 100 - adHeight;
                    childX = boxLeft;
                    child.layout(boxLeft, boxTop - shuaInfoButtonHeight,
                            boxLeft + shuaInfoButtonWidth, boxTop);
                    break;
                }

                case R.id.googleRankingsTitle:
                {
                    mWidth = MeasureSpec.makeMeasureSpec(
                            paddingWidth,
                            MeasureSpec.AT_MOST
                    );
                    mHeight = MeasureSpec.makeMeasureSpec(
                            paddingHeight,
                            MeasureSpec.AT_MOST
                    );
                    child.measure(mWidth, mHeight);
                    childWidth = child.getMeasuredWidth();
                    childHeight = child.getMeasuredHeight();
                    // The title's top edge sits at 5% of the content height, not offset by
                    // paddingTop, and the title is centred on the content centre. Halving with
                    // integer division drops one pixel from odd sizes, so a 301-wide title gets a
                    // 300-wide box.
                    int boxCenterY = 5 * paddingHeight / 100 + childHeight / 2;
                    child.layout(paddingWidthHalf - childWidth / 2, boxCenterY - childHeight / 2,
                            paddingWidthHalf + childWidth / 2,
                            boxCenterY + childHeight / 2
                    );
                    // Resets the shared edge to the content centre, so a Dupli or 3P button
                    // handled right after the title is offset from the centre.
                    childX = paddingWidthHalf;
                    break;
                }

                case R.id.googleSigninButton:
                {
                    // The button first wraps its content; if that is narrower than 96dp it is
                    // measured again at exactly 96dp, with its height still free up to the content
                    // height.
                    minButtonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonMinDP, getResources().getDisplayMetrics());
                    mWidth = MeasureSpec.makeMeasureSpec(
                            paddingWidth,
                            MeasureSpec.AT_MOST
                    );
                    mHeight = MeasureSpec.makeMeasureSpec(
                            paddingHeight,
                            MeasureSpec.AT_MOST
                    );
                    child.measure(mWidth, mHeight);
                    childWidth = child.getMeasuredWidth();
                    childHeight = child.getMeasuredHeight();
                    if (childWidth < minButtonWidth)
                    {
                        mWidth = MeasureSpec.makeMeasureSpec(
                                minButtonWidth,
                                MeasureSpec.EXACTLY
                        );
                        mHeight = MeasureSpec.makeMeasureSpec(
                                    paddingHeight,
                                    MeasureSpec.AT_MOST
                            );
                        child.measure(mWidth, mHeight);
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                    }
                    // boxCenterY is chosen so that the bottom edge lands on the 90% line, moved up
                    // by adHeight. With paddingHeight 1800, a 150px tall button and a 100px ad,
                    // the bottom is 1620 - 100 = 1520 and the top is 1370.
                    int boxCenterY = 90 * paddingHeight / 100 - childHeight / 2 - adHeight;
                    child.layout(paddingWidthHalf - childWidth / 2,
                            boxCenterY - childHeight / 2,
                            paddingWidthHalf + childWidth / 2,
                            boxCenterY + childHeight / 2);
                    childX = paddingWidthHalf;
                    break;
                }

                case R.id.googleRankingsDupliButton :
                {
                    // Same two-step sizing as the sign-in button: wrap first, then exactly 96dp if
                    // the wrapped width is smaller.
                    minButtonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonMinDP, getResources().getDisplayMetrics());
                    mWidth = MeasureSpec.makeMeasureSpec(
                            paddingWidth,
                            MeasureSpec.AT_MOST
                    );
                    mHeight = MeasureSpec.makeMeasureSpec(
                            paddingHeight,
                            MeasureSpec.AT_MOST
                    );
                    child.measure(mWidth, mHeight);
                    childWidth = child.getMeasuredWidth();
                    childHeight = child.getMeasuredHeight();
                    if (childWidth < minButtonWidth)
                    {
                        mWidth = MeasureSpec.makeMeasureSpec(
                                minButtonWidth,
                                MeasureSpec.EXACTLY
                        );
                        mHeight = MeasureSpec.makeMeasureSpec(
                                    paddingHeight,
                                    MeasureSpec.AT_MOST
                        );
                        child.measure(mWidth, mHeight);
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                    }
                    // Starts 3% of the content width to the right of the shared edge. After the 5P
                    // button, childX is that button's right edge, so Dupli sits beside it. After a
                    // child that resets childX to the centre, it starts 3% right of centre
                    // instead. Its bottom edge sits on the 50% line, as for the other ranking
                    // buttons.
                    childX += paddingWidth * 3 / 100;
                    int boxCenterY = 50 * paddingHeight / 100 - childHeight / 2;
                    child.layout(
                        childX,
                        boxCenterY - childHeight / 2,
                        childX + childWidth,
                        boxCenterY + childHeight / 2
                    );
                    break;
                }

                case R.id.googleRankings3PButton :
                {
                    minButtonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonMinDP, getResources().getDisplayMetrics());
                    mWidth = MeasureSpec.makeMeasureSpec(
                            paddingWidth,
                            MeasureSpec.AT_MOST
                    );
                    mHeight = MeasureSpec.makeMeasureSpec(
                            paddingHeight,
                            MeasureSpec.AT_MOST
                    );
                    child.measure(mWidth, mHeight);
                    childWidth = child.getMeasuredWidth();
                    childHeight = child.getMeasuredHeight();
                    if (childWidth < minButtonWidth)
                    {
                        mWidth = MeasureSpec.makeMeasureSpec(
                                minButtonWidth,
                                MeasureSpec.EXACTLY
                        );
                        mHeight = MeasureSpec.makeMeasureSpec(
                                    paddingHeight,
                                    MeasureSpec.AT_MOST
                            );
                        child.measure(mWidth, mHeight);
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                    }
                    // Mirror of the Dupli case: moves the shared edge 3% of the content width to
                    // the left and uses it as the right edge. After the 4P button, whose left edge
                    // is childX, a 1040-wide area puts the 3P right edge 31 pixels left of the 4P
                    // button.
                    childX -= paddingWidth * 3 / 100;
                    int boxCenterY = 50 * paddingHeight / 100 - childHeight / 2;
                    child.layout(
                        childX - childWidth,
                            boxCenterY - childHeight / 2,
                        childX,
                        boxCenterY + childHeight / 2
                    );
                    break;
                }

                case R.id.googleRankings4PButton :
                {
                    minButtonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonMinDP, getResources().getDisplayMetrics());
                    mWidth = MeasureSpec.makeMeasureSpec(
                            paddingWidth,
                            MeasureSpec.AT_MOST
                    );
                    mHeight = MeasureSpec.makeMeasureSpec(
                            paddingHeight,
                            MeasureSpec.AT_MOST
                    );
                    child.measure(mWidth, mHeight);
                    childWidth = child.getMeasuredWidth();
                    childHeight = child.getMeasuredHeight();
                    if (childWidth < minButtonWidth)
                    {
                        mWidth = MeasureSpec.makeMeasureSpec(
                                minButtonWidth,
                                MeasureSpec.EXACTLY
                        );
                        mHeight = MeasureSpec.makeMeasureSpec(
                                    paddingHeight,
                                    MeasureSpec.AT_MOST
                            );
                        child.measure(mWidth, mHeight);
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                    }
                    // The 4P button's right edge is 2% of the content width left of centre, and
                    // childX becomes its left edge for a following 3P button. With centre 540,
                    // width 1040 and a 300-wide button, it spans 220 to 520 and childX is 220.
                    int boxRight = paddingWidthHalf - paddingWidth * 2 / 100;
                    int boxCenterY = 50 * paddingHeight / 100 - childHeight / 2;
                    childX = boxRight - childWidth;
                    child.layout(
                        childX,
                            boxCenterY - childHeight / 2,
                        boxRight,
                        boxCenterY + childHeight / 2
                    );
                    break;
                }

                case R.id.googleRankings5PButton :
                {
                    minButtonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonMinDP, getResources().getDisplayMetrics());
                    mWidth = MeasureSpec.makeMeasureSpec(
                            paddingWidth,
                            MeasureSpec.AT_MOST
                    );
                    mHeight = MeasureSpec.makeMeasureSpec(
                            paddingHeight,
                            MeasureSpec.AT_MOST
                    );
                    child.measure(mWidth, mHeight);
                    childWidth = child.getMeasuredWidth();
                    childHeight = child.getMeasuredHeight();
                    if (childWidth < minButtonWidth)
                    {
                        mWidth = MeasureSpec.makeMeasureSpec(
                                minButtonWidth,
                                MeasureSpec.EXACTLY
                        );
                        mHeight = MeasureSpec.makeMeasureSpec(
                                    paddingHeight,
                                    MeasureSpec.AT_MOST
                            );
                        child.measure(mWidth, mHeight);
                        childWidth = child.getMeasuredWidth();
                        childHeight = child.getMeasuredHeight();
                    }
                    // Mirror of 4P: the left edge is 2% of the content width right of centre, and
                    // childX becomes the right edge, which a following Dupli button uses. With the
                    // same numbers the button spans 560 to 860.
                    int boxLeft = paddingWidthHalf + paddingWidth * 2 / 100;
                    int boxCenterY = 50 * paddingHeight / 100 - childHeight / 2;
                    childX = boxLeft + childWidth;
                    child.layout(
                        boxLeft,
                            boxCenterY - childHeight / 2,
                        childX,
                        boxCenterY + childHeight / 2
                    );
                    break;
                }

                case R.id.googleSigninProgressView:
                {
                    // The progress view is a fixed 96dp square centred in the padded area. Its
                    // layout box uses half of its own size on every side, matching the measured
                    // one.
                    int progressSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics());
                    mWidth = MeasureSpec.makeMeasureSpec(
                            progressSize,
                            MeasureSpec.EXACTLY
                    );
                    mHeight = MeasureSpec.makeMeasureSpec(
                        progressSize,
                        MeasureSpec.EXACTLY
                    );
                    child.measure(mWidth, mHeight);
                    childWidth = child.getMeasuredWidth();
                    childHeight = child.getMeasuredHeight();
                    child.layout(
                            paddingWidthHalf - progressSize / 2,
                            paddingHeightHalf - progressSize / 2,
                            paddingWidthHalf + progressSize / 2,
                            paddingHeightHalf + progressSize / 2
                    );
                    // Like the title and sign-in button, this resets the shared edge to the
                    // centre.
                    childX = paddingWidthHalf;
                    break;
                }

                case R.id.backgroundView:
                case R.id.backgroundImageView:
                    // Both background ids fill the content area exactly and sit at the padding
                    // edges. In the default drawing order, children at higher indexes are drawn
                    // over them, so these need to come early in child order to stay behind the
                    // rest.
                    mWidth = MeasureSpec.makeMeasureSpec(
                            paddingWidth,
                            MeasureSpec.EXACTLY
                    );
                    mHeight = MeasureSpec.makeMeasureSpec(
                            paddingHeight,
                            MeasureSpec.EXACTLY
                    );
                    child.measure(mWidth, mHeight);
                    child.layout(paddingLeft, paddingTop, paddingRight, paddingBottom);

                    break;

                case R.id.homeAnimation:
                    // Same full-area box as the backgrounds.
                    mWidth = MeasureSpec.makeMeasureSpec(
                            paddingWidth,
                            MeasureSpec.EXACTLY
                    );
                    mHeight = MeasureSpec.makeMeasureSpec(
                            paddingHeight,
                            MeasureSpec.EXACTLY
                    );
                    child.measure(mWidth, mHeight);
                    child.layout(paddingLeft, paddingTop, paddingRight, paddingBottom);

                    break;

                case R.id.adView:
                    mWidth = MeasureSpec.makeMeasureSpec(
                            paddingWidth,
                            MeasureSpec.AT_MOST
                    );
                    mHeight = MeasureSpec.makeMeasureSpec(
                            paddingHeight,
                            MeasureSpec.AT_MOST
                    );
                    child.measure(mWidth, mHeight);
                    childWidth = child.getMeasuredWidth();
                    childHeight = child.getMeasuredHeight();

                    // adHeight is only taken from a VISIBLE ad. An INVISIBLE ad is still measured
                    // and laid out, but adHeight is still 0 unless set earlier, so its box has
                    // zero height at the bottom edge.
                    if (child.getVisibility() == VISIBLE)
                    {
                        adHeight = childHeight;
                    }
                    // The ad is centred horizontally and its bottom edge is the bottom of the
                    // content area; childPadding is 0 here, so it adds nothing to any coordinate.
                    child.layout(
                        paddingLeft + childPadding + paddingWidth / 2 - childWidth / 2,
                        paddingTop + childPadding + paddingHeight - adHeight,
                        paddingLeft + childPadding + paddingWidth / 2 + childWidth / 2,
                        paddingTop + childPadding + paddingHeight
                    );
                    // Resets the shared edge to the centre, as the title does.
                    childX = paddingWidthHalf;

                    break;

                default:
                    break;
            }
        }
    }
}
