/*
 * Positions the login screen's children by hand inside onLayout, matching each child by its
 * resource id and leaving children with any other id unplaced. A first pass measures the pseudo
 * label and the pseudo edit text only to read their heights. Those heights then size the
 * identification image and offset the label and field rows. A second pass measures and lays out
 * every visible child using fractions of the padded area. The backgrounds and the animation fill
 * the area, the title sits near the top, and the label and field rows cluster around the vertical
 * centre. The sign-in button sits near the bottom, and the info button takes a pixel size picked
 * from the screen height stored in GlobalVariables.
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

public class LoginLayout extends ViewGroup {

    public LoginLayout(Context context) { super(context);init(context);}

    public LoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private void init(Context context) {}

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Bounds are taken relative to this view (r - l, b - t) with padding removed, and the
        // centre uses integer division, so a width of 1080 with no padding gives parentCenterX
        // 540.
        final int count = getChildCount();

        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = r - l - getPaddingRight();
        final int parentBottom = b - t - getPaddingBottom();
        final int parentWidth = parentRight - parentLeft;
        final int parentHeight= parentBottom - parentTop;
        final int parentCenterX = parentLeft + parentWidth / 2;
        final int parentCenterY = parentTop + parentHeight / 2;
        // Both heights stay 0 when the matching child is absent, so the identification image
        // height then falls back to 12% of parentHeight alone.
        int heightId = 0;
        int heightPass = 0;
        //Other children depend on loginPseudo and pseudoEditText heights, so measure them first
        for (int i = 0; i < count; i++) {
            // This pass does not skip GONE children, so their heights still count toward the image
            // size and the row offsets below.
            final View child = getChildAt(i);
            switch (child.getId()) {
                case R.id.loginPseudo:
                    child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));
                    heightPass = child.getMeasuredHeight();
                    break;
                case R.id.pseudoEditText:
                    // heightId comes from a measure at 30% of the width; the second pass measures
                    // this field again at 44% before placing it.
                    child.measure(MeasureSpec.makeMeasureSpec(parentWidth*30/100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));
                    heightId = child.getMeasuredHeight();
                    break;
            }
        }
        // 8 dp converted to pixels with the display density, so it is 24 px at density 3.0; it
        // shifts both labels right of the fields' left edge.
        int PadingLR = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // GONE children get no measure or layout in this pass, so they keep whatever bounds
            // they last had.
            if (child.getVisibility() == GONE) { continue; }
            switch (child.getId()) {
                case R.id.backgroundImageView:
                    child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
                    child.layout(parentLeft, parentTop, parentRight, parentBottom);
                    break;
                case R.id.backgroundView:
                    child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
                    child.layout(parentLeft, parentTop, parentRight, parentBottom);
                    break;
                case R.id.homeAnimation:
                    child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
                    child.layout(parentLeft, parentTop, parentRight, parentBottom);
                    break;
                case R.id.loginTitle:
                    child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));
                    int childWidth = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();
                    // The title's top edge sits at 5% of parentHeight because the added and
                    // subtracted childHeight / 2 terms cancel; with parentHeight 2000 the top is
                    // at 100.
                    int childTop = parentHeight * 5 / 100;
                    child.layout(parentCenterX - childWidth / 2, childTop + childHeight / 2 - childHeight / 2,
                            parentCenterX + childWidth / 2, childTop + childHeight / 2 + childHeight / 2);
                    break;
                case R.id.identificationImageView:
                    // Width is 48% of parentWidth, and height spans two of each row height plus
                    // 12% of parentHeight; with heights 60 and 40 and parentHeight 1000 this gives
                    // 120 + 80 + 120 = 320, centred on the parent centre.
                    int idWidth = parentWidth * 48/100;
                    int idHeight = heightId*2 + heightPass*2 + parentHeight * 12/100;
                    child.measure(MeasureSpec.makeMeasureSpec(idWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(idHeight, MeasureSpec.EXACTLY));
                    idWidth = child.getMeasuredWidth();
                    idHeight = child.getMeasuredHeight();
                    child.layout(parentCenterX - idWidth / 2, parentCenterY - idHeight / 2,
                            parentCenterX + idWidth / 2, parentCenterY + idHeight / 2);
                    break;
                case R.id.pseudoEditText:
                    int pseudoEditWidth = parentWidth * 44/100;
                    child.measure(MeasureSpec.makeMeasureSpec(pseudoEditWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));
                    int pseudoEditHeight = child.getMeasuredHeight();
                    // idTop is the field's centre, so its bottom edge lands 2% of parentHeight
                    // above parentCenterY; with centre 500 and parentHeight 1000 the bottom is at
                    // 480.
                    int idTop = parentCenterY - pseudoEditHeight/2 - parentHeight*2/100;
                    child.layout(parentCenterX - pseudoEditWidth / 2, idTop - pseudoEditHeight / 2, parentCenterX + pseudoEditWidth / 2, idTop + pseudoEditHeight / 2);
                    break;
                case R.id.loginPseudo:
                    child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));
                    int childWidth_ = child.getMeasuredWidth();
                    int childHeight_ = child.getMeasuredHeight();
                    // The label's centre is placed so its bottom edge sits heightId plus 3% of
                    // parentHeight above the centre, putting it above the pseudo field.
                    int idTopByName = parentCenterY - heightId - childHeight_ / 2 - parentHeight*3/100;
                    childWidth_ /= 2;
                    childHeight_ /= 2;
                    // offset is the label's centre X, so its left edge is parentCenterX - 22% of
                    // the width + PadingLR, which is 8 dp inside the 44%-wide fields' left edge;
                    // with width 1000 and 24 px padding the label starts at 304 and the field at
                    // 280.
                    int offset = parentCenterX + childWidth_ - parentWidth * 22 / 100 + PadingLR;
                    child.layout(offset - childWidth_, idTopByName - childHeight_, offset + childWidth_, idTopByName + childHeight_);
                    break;
                case R.id.passwordEditText:
                    int passWidth = parentWidth * 44/100;
                    child.measure(MeasureSpec.makeMeasureSpec(passWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));
                    int passHeight = child.getMeasuredHeight();
                    // The field's top edge lies heightPass plus 1% of parentHeight below
                    // parentCenterY, which leaves that band below the centre for the loginPassword
                    // label.
                    int passTop = parentCenterY + heightPass + passHeight/2 + parentHeight /100;
                    child.layout(parentCenterX - passWidth / 2, passTop - passHeight / 2, parentCenterX + passWidth / 2, passTop + passHeight / 2);
                    break;
                case R.id.loginPassword:
                    child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));
                    // childWidth_ and offset are reused from the loginPseudo case, so this label
                    // gets the same left-edge rule, 8 dp inside the fields.
                    childWidth_ = child.getMeasuredWidth();
                    childHeight_ = child.getMeasuredHeight();
                    childWidth_ /= 2;
                    childHeight_ /= 2;
                    offset = parentCenterX + childWidth_ - parentWidth * 22/100 + PadingLR;
                    // The top edge is exactly parentCenterY because the childHeight_ terms cancel;
                    // the bottom uses twice the halved height, which is one pixel short for odd
                    // heights.
                    child.layout(offset - childWidth_, parentCenterY + childHeight_ - childHeight_,
                            offset + childWidth_, parentCenterY + childHeight_ + childHeight_);
                    break;
                case R.id.signinButton:
                    final int minBWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics());
                    child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));
                    int bWidth = child.getMeasuredWidth();
                    int bHeight = child.getMeasuredHeight();
                    // A button narrower than 96 dp is measured again at exactly 96 dp, and its
                    // height is read again because the wider width can change it.
                    if (bWidth < minBWidth) {
                        child.measure(MeasureSpec.makeMeasureSpec(minBWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));
                        bWidth = child.getMeasuredWidth();
                        bHeight = child.getMeasuredHeight();
                    }
                    // bTop is the button's centre, so its bottom edge is at 90% of parentHeight.
                    int bTop = parentHeight*90/100 - bHeight/2;
                    child.layout(parentCenterX - bWidth / 2, bTop - bHeight / 2, parentCenterX + bWidth / 2, bTop + bHeight / 2);
                    break;
                case R.id.shuaInfoButton:
                    // The sizes are raw pixels, not dp, and the two tables are equal, so the
                    // button is always square.
                    int[] sizeWidth_ = {32, 64, 96, 128, 192};
                    int[] sizeHeight_ = {32, 64, 96, 128, 192};
                    final int minImageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
                    // The index comes from Utilities.closestValueIndex for 8% of the screen height
                    // that MainLayout stores; an entry below 40 dp moves up one step unless it is
                    // already the last (192) entry.
                    int index = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenHeightPixels * 8 / 100, sizeWidth_.length, sizeWidth_);
                    if (sizeWidth_[index] < minImageSize && index < 4) { index++; }
                    bWidth = sizeWidth_[index];
                    bHeight = sizeHeight_[index];
                    child.measure(MeasureSpec.makeMeasureSpec(bWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bHeight, MeasureSpec.EXACTLY));
                    int childLeft = parentWidth * 3 / 100;
                    bTop = parentHeight * 97 / 100;
                    // The bottom edge is at 97% of parentHeight and the left edge at 3% of
                    // parentWidth, so the button sits in the bottom-left corner.
                    child.layout(childLeft, bTop - bHeight, childLeft + bWidth, bTop);
                    break;
            }
        }
    }
}
