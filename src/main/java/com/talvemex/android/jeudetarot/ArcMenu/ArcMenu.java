/*
 * Centers two children, an ArcLayout for the items and a square control image, inside a ViewGroup
 * whose size is whatever the arc layout asks for. The control's click and every item's wrapped
 * click go through switchState. switchState is the one place that opens or folds the arc: it runs
 * the bloom listener before opening, toggles the ArcLayout, then rotates the control to match the
 * new state. The item helpers reach items by their index in the ArcLayout, which is the order
 * addItem added them.
 */
package com.talvemex.android.jeudetarot.ArcMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvemex.android.jeudetarot.R;

/**
 * A round control button with an ArcLayout (id item_layout) of item buttons around it. Tapping
 * the control blooms the items out on the arc, or draws them back in. Tapping an item draws the
 * items back in and then runs its listener; a selected item runs its listener at once and the
 * menu stays open.
 */
public class ArcMenu extends ViewGroup {

    /**
     * Called from switchState only when the menu is about to open, never when it folds.
     */
    public interface OnArcMenuBloomListener {
        void onArcMenuBloom();
    }

    /**
     * Holds the items; it also drives the open/closed state that every other method reads through
     * isExpanded.
     */
    private final ArcLayout mArcLayout;
    private final ImageView mControlHint;
    private OnArcMenuBloomListener mOnArcMenuBloomListener = null;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the children draw outside this view's bounds.
        setClipChildren(false);

        mArcLayout = new ArcLayout(context);
        // Gives the arc layout a fixed id, so it can be found by R.id.item_layout.
        mArcLayout.setId(R.id.item_layout);
        addView(mArcLayout);

        mControlHint = new ImageView(context);
        mControlHint.setBackgroundResource(R.drawable.composer_button);
        mControlHint.setImageResource(R.drawable.composer_icn_plus);
        mControlHint.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mControlHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchState();
            }
        });
        // Added after the arc layout, so the control is drawn over the items and gets touches
        // first where they overlap.
        addView(mControlHint);
    }

    public void setOnArcMenuBloomListener(OnArcMenuBloomListener listener) {
        mOnArcMenuBloomListener = listener;
    }

    public void addItem(View item, final OnClickListener listener) {
        // Matches the current state, so an item added while the menu is folded stays hidden until
        // the next bloom.
        item.setVisibility(mArcLayout.isExpanded() ? VISIBLE : INVISIBLE);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Folds only an open menu, and only for an unselected item; a null listener still
                // folds.
                if (!v.isSelected() && mArcLayout.isExpanded()) {
                    switchState();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        mArcLayout.addView(item);
    }

    public void setItemResource(int index, int resId) {
        // getChildAt gives null for an index out of range, which fails the instanceof test, so a
        // bad index changes nothing.
        View item = mArcLayout.getChildAt(index);
        if (item instanceof ImageView) {
            ((ImageView) item).setImageResource(resId);
        }
    }

    public void setItemEnabled(int index, boolean enabled) {
        View item = mArcLayout.getChildAt(index);
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    public void setItemSelected(int index, boolean selected) {
        View item = mArcLayout.getChildAt(index);
        if (item != null) {
            item.setSelected(selected);
        }
    }

    /**
     * Blooms or folds the items. The bloom listener runs before the items come out, so it can
     * set their look first.
     */
    public void switchState() {
        // Reads the state before the toggle, so the listener runs only on the way to open.
        if (!mArcLayout.isExpanded() && mOnArcMenuBloomListener != null) {
            mOnArcMenuBloomListener.onArcMenuBloom();
        }
        mArcLayout.switchState(true);
        // Reads the state after the toggle: the control turns to 45 degrees when now open and back
        // to 0 when folded, over 300 ms.
        mControlHint.animate().rotation(mArcLayout.isExpanded() ? 45.0f : 0.0f).setDuration(300).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored: the arc layout measures itself unconstrained, and this
        // view takes exactly that size.
        mArcLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The control is a square whose side is the arc layout's child size.
        final int controlSpec = MeasureSpec.makeMeasureSpec(mArcLayout.getChildSize(), MeasureSpec.EXACTLY);
        mControlHint.measure(controlSpec, controlSpec);
        setMeasuredDimension(mArcLayout.getMeasuredWidth(), mArcLayout.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centers are taken in this view's own coordinates; for a width of 400 the center is x
        // 200, and a child 100 wide spans 150 to 250.
        final int centerX = (r - l) / 2;
        final int centerY = (b - t) / 2;
        for (View child : new View[]{mArcLayout, mControlHint}) {
            final int halfWidth = child.getMeasuredWidth() / 2;
            final int halfHeight = child.getMeasuredHeight() / 2;
            // Halves are truncated, so an odd size loses a pixel: a child 101 wide still gets 150
            // to 250.
            child.layout(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        }
    }
}
