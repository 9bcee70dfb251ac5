package com.talvemex.android.jeudetarot.GameModeCarousel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Adapter;
import android.widget.Scroller;

import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

public class GameModeCarousel extends ViewGroup implements Runnable {

    // data adapter
    private Adapter mAdapter;
    // current horizontal position (id) of the element
    private int mSelectedItem = 0;
    private int mScrollSelectedItem = 0;
    // used to calculate the position of the current view during scrolling
    private double mStartDeltaRadians;
    private double mPrevDeltaRadians;
    private double mAdjustDeltaRadians;
    // Scroller object used for easing animations
    private final Scroller mScroller = new Scroller(getContext(), new DecelerateInterpolator());

    // selection change listeners
    private OnItemSelectedListener mOnItemSelectedListener = null;
    private OnItemClickedListener mOnItemClickedListener = null;

    private int mSlowDownCoefficient = 1;            // slowdown coeficient (default 1)
    protected int mTouchSlop;                        // minimal measurable moving distance (used to detect scrolling)
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    private double mDeltaRadians = 0; // rotation radians (used for scrolling calculations)
    private DataSetObserver mDataObserver; // data changes observer
    private boolean mIsScrolling = false; // scrolling detection flag
    private boolean mIsFlinging = false; // flinging detection flag
    private VelocityTracker mVelocityTracker;
    private int mLastXPos;   // saved X position of the last touch location (used for tap or drag detection)
    private int mLastYPos;   // saved Y position of the last touch location (used for tap or drag detection)

    public GameModeCarousel(Context context) {
        super(context);
        init(context);
    }

    public GameModeCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        applyAttrs(attrs);
    }

    // initialize GameModeCarousel
    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mAdapter = null;

        // observer watching for adapter data changes
        mDataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                reset();
            }

            @Override
            public void onInvalidated() {
                removeAllViews();
                invalidate();
            }
        };
    }

    private void applyAttrs(AttributeSet attrs) {

    }

    //--------------------------------------------------------------------------------------------
    //  INTERFACES
    //--------------------------------------------------------------------------------------------

    // interface for listening selection changes
    public interface OnItemSelectedListener {
        void onItemSelected(final int position);
    }

    // interface for listening item clicks
    public interface OnItemClickedListener {
        void onItemClicked(final int position);
    }

    // returns currently set adapter
    public Adapter getAdapter() {
        return mAdapter;
    }

    // set new adapter
    public void setAdapter(final Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }

        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataObserver);
        reset();
    }

    //--------------------------------------------------------------------------------------------
    //  POSITION MANIPULATION
    //--------------------------------------------------------------------------------------------

    // returns id of currently selected item
    public int getSelectedItem() {
        return mSelectedItem;
    }

    // sets currently selected position
    public void setSelectedItem(final int position) {
        if (mAdapter == null) {
            throw new IllegalStateException("You are trying to set selection on widget without adapter");
        }

        if (position < 0 || position > mAdapter.getCount() - 1) {
            throw new IllegalArgumentException("Position index must be in range of adapter values (0 - getCount()-1)");
        }

        // do not animate, just move items
        if (position != mSelectedItem) {
            mSelectedItem = position;
            reset();

            // notify position change
            if (mOnItemSelectedListener != null)
                mOnItemSelectedListener.onItemSelected(mSelectedItem);
        }
    }

    // returns view with specified id from child list
    public View getItemView(final int id) {
        View ret = null;
        final int itemsCount = getChildCount();

        for (int i = 0; i < itemsCount; ++i) {
            final View child = getChildAt(i);
            if (child.getId() == id) {
                ret = child;
                break;
            }
        }

        return ret;
    }

    // sets the listener for selection changes
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    // sets the listener for item clicks
    public void setOnItemClickedListener(final OnItemClickedListener listener) {
        mOnItemClickedListener = listener;
    }

    // sets slow down coeficient (by default set on 1)
    public void setSlowDownCoefficient(final int coefficient) {
        if (coefficient < 1) {
            throw new IllegalArgumentException("Slowdown coeficient must be greater than 0");
        }

        mSlowDownCoefficient = coefficient;
    }

    //--------------------------------------------------------------------------------------------
    //  ANIMATIONS
    //--------------------------------------------------------------------------------------------

    //! Shows the Game Mode Carousel
    public void show() {

        int iWidth = GlobalVariables.getInstance().gScreenWidthPixels;
        int iHeight = GlobalVariables.getInstance().gScreenHeightPixels;
        // Measures first because the target positions below depend on the measured size.
        measure(View.MeasureSpec.makeMeasureSpec(iWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(iHeight, View.MeasureSpec.AT_MOST));

        int width = getMeasuredWidth();                //the width of your view
        int height = getMeasuredHeight();              //the height of your view
        PointF mStartPoint = new PointF(GlobalVariables.getInstance().gScreenWidthPixels / 2, GlobalVariables.getInstance().gScreenHeightPixels + (height / 2));
        PointF mEndPoint = new PointF(GlobalVariables.getInstance().gScreenWidthPixels / 2,(float)GlobalVariables.getInstance().gScreenHeightPixels*0.58f);

        AnimatorSet hidePath = new AnimatorSet();
        Animator hideAnimatorX = ObjectAnimator.ofFloat(this, "X", mStartPoint.x - (width / 2f)).setDuration(0);
        Animator hideAnimatorY = ObjectAnimator.ofFloat(this, "Y", mStartPoint.y - (height / 2f)).setDuration(0);
        hidePath.playTogether(hideAnimatorX, hideAnimatorY);
        hidePath.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(VISIBLE);
            }
        });

        AnimatorSet showPath = new AnimatorSet();
        Animator showAnimatorX = ObjectAnimator.ofFloat(this, "X", mEndPoint.x - (width / 2f)).setDuration(500);
        Animator showAnimatorY = ObjectAnimator.ofFloat(this, "Y", mEndPoint.y - (height / 2f)).setDuration(500);
        showPath.setInterpolator(new OvershootInterpolator(1.5f));
        showPath.playTogether(showAnimatorX, showAnimatorY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(hidePath).before(showPath);
        animatorSet.start();
    }

    // reset structure and positioning of the children (used on data changes as well as initialisation)
    private void reset() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }

        // remove all views
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); ++i) {
            // create view on adapter position
            View view = mAdapter.getView(i, null, this);
            // set view id to reflect adapter position
            view.setId(i);
            // set transformation matrix for the view
            setTransformation(view, getItemRotation(i), getItemScale(i));
            // add view to the list
            addViewInLayout(view, -1, view.getLayoutParams(), true);
            // measure view (required for next operations)
            view.measure(
                    MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenWidthPixels, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(GlobalVariables.getInstance().gScreenHeightPixels, MeasureSpec.AT_MOST));
            // compute view postion
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            // getItemXPos uses getWidth(), which is 0 before this view's first layout; onLayout
            // sets x again afterwards.
            int xpos = getItemXPos(i, 0) - width / 2;
            int ypos = 0;
            // layout view
            view.layout(xpos, ypos, xpos + width, ypos + height);
            // add click listener (which is used to navigate views)
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (v.getId() == mSelectedItem) {
                        if (mOnItemClickedListener != null) {
                            mOnItemClickedListener.onItemClicked(mSelectedItem);
                        }
                    } else {        // change selected view by easing to selected position
                        if(!mIsFlinging) {
                            // Tapping an item other than the selected one turns the ring to it
                            // over 500 ms; ignored while a turn is still running.
                            mStartDeltaRadians = mPrevDeltaRadians = mDeltaRadians = 0;
                            mAdjustDeltaRadians = calcDeltaRadians(v.getId());
                            mScroller.startScroll(0, 0, 60, 0, 500);
                            mIsFlinging = true;
                            invalidate();
                            post(GameModeCarousel.this);
                        }
                    }
                }
            });
        }

        // need to make sure that selected view is rendered as top most
        final int itemsCount = getChildCount();
        int itemId = mSelectedItem;
        // calculate angle of the first view
        double angle = Math.PI / -2;
        for (int i = 0; i < itemsCount; ++i) {
            View view = getItemView(itemId);

            // reduce angle to 0.0 - (2 * PI) range
            double normalizedAngle = angle;
            while (normalizedAngle >= (2 * Math.PI)) {
                normalizedAngle -= 2 * Math.PI;
            }
            while (normalizedAngle < 0) {
                normalizedAngle += ((2 * Math.PI));
            }

            // angles between 0 to PI represents views from the far right up to the far left
            // their order is from bottom up
            // that means the most right view has to be drawn first while the most left has to be drawn last
            // because that we have to bring views in this order to the front of drawing result - through this their order of drawing is set
            if (normalizedAngle >= Math.PI) {
                bringChildToFront(view);
            }
            // increase angle 360 / number of views
            angle += ((2 * Math.PI) / mAdapter.getCount());

            ++itemId;
            if (itemId >= itemsCount) {
                itemId = 0;
            }
        }
    }

    // returns x coordinate of item with specified position
    private int getItemXPos(final int id, final double rotation) {
        // half of the view
        final int radius = getWidth() / 2;
        // find views position
        int itemId = mSelectedItem;
        double angle = Math.PI / -2;
        for (int i = 0; i < mAdapter.getCount(); ++i) {
            // when id found, finish searching
            if (itemId == id) {
                break;
            }

            angle += (2 * Math.PI) / mAdapter.getCount();

            ++itemId;
            if (itemId >= mAdapter.getCount()) {
                itemId = 0;
            }
        }
        return radius + (int) (radius * Math.cos(angle + rotation));
    }

    // calculate rangle of the item with specified id
    private int getItemRotation(final int id) {
        // find item rotation - based on the items base position
        int itemId = mSelectedItem;
        int rotation = 0;

        for (int i = 0; i < mAdapter.getCount(); ++i) {
            // when id found, finish searching
            if (itemId == id) {
                break;
            }

            rotation += 360 / mAdapter.getCount();

            ++itemId;
            if (itemId >= mAdapter.getCount()) {
                itemId = 0;
            }
        }

        return rotation;
    }

    /**
     * Scale falls with sin(angle/2): 1 for the selected item, 0.7 half a turn away.
     */
    private float getItemScale(final int id) {
        int itemId = mSelectedItem;
        double angle = 0;
        for (int i = 0; i < mAdapter.getCount(); ++i) {
            // when id found, finish searching
            if (itemId == id) {
                break;
            }

            angle += (2 * Math.PI) / mAdapter.getCount();

            ++itemId;
            if (itemId >= mAdapter.getCount()) {
                itemId = 0;
            }
        }

        return (1 - ((float) Math.sin(angle / 2)) * 0.3f);
    }

    // sets tranformation matrix for the view
    private void setTransformation(View view, final float rotation, final float scale) {
        // setting rotation
        view.setRotationY(rotation);

        // setting scale
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    // Scrolls the views by given radian offset
    // Lays out, rotates and scales the views
    // <delta> radian offset
    private int scrollItems(final double delta) {
        // angle between view
        final int itemsCount = getChildCount();
        int result = -1;
        double bestDistance = Double.MAX_VALUE;

        int itemId = mSelectedItem;
        // calculate angle of the first view
        double angle = Math.PI / -2;
        for (int i = 0; i < itemsCount; ++i) {
            View view = getItemView(itemId);

            // calculate scrolling
            double layoutAngle = angle + delta;
            int xpos = getWidth() / 2;
            // x runs from 0 to getWidth() along the cosine of the angle; the vertical position
            // stays 0 for every item.
            xpos += (int) (xpos * Math.cos(layoutAngle));
            double ypos = 0;
            int width = view.getWidth();
            int height = view.getHeight();

            // layout view
            view.layout(xpos - width / 2, (int) ypos, xpos - width / 2 + width, (int) ypos + height);

            // set transformation
            double transformAngle = layoutAngle + Math.PI / 2;
            setTransformation(view, (float)(180 * transformAngle / Math.PI), (1 - Math.abs((float) Math.sin(transformAngle / 2)) * 0.3f));

            // reduce angle to 0.0 - (2 * PI) range
            while (layoutAngle >= (2 * Math.PI)) {
                layoutAngle -= 2 * Math.PI;
            }
            while (layoutAngle < 0) {
                layoutAngle += ((2 * Math.PI));
            }

            // angles between 0 to PI represents views from the far right up to the far left
            // their order is from bottom up
            // that means the most right view has to be drawn first while the most left has to be drawn last
            // because that we have to bring views in this order to the front of drawing result - through this their order of drawing is set
            if (layoutAngle >= Math.PI) {
                bringChildToFront(view);
            }

            // keep the view nearest to the top most position
            double distance = Math.abs(layoutAngle - 3 * Math.PI / 2);
            if (distance > Math.PI) {
                distance = 2 * Math.PI - distance;
            }
            if (distance < bestDistance) {
                bestDistance = distance;
                result = itemId;
            }

            // increase angle 360 / number of views
            angle += ((2 * Math.PI) / mAdapter.getCount());

            ++itemId;
            if (itemId >= itemsCount) {
                itemId = 0;
            }
        }

        return result;
    }
    /**
     * Calculates delta angle needed to go from the <delta> radian offset
     * to the closest position of top most item.
     *
     * @param delta current relative position
     * @return difference to nearest target
     */
    private double calcAdjustDeltaRadians(final double delta) {
        // N is the angle between two neighbouring items; the result moves delta to the nearest
        // multiple of N. With 4 items N is π/2: delta 0.3 gives -0.3, delta 1.2 gives about +0.37.
        double N = 2 * Math.PI / mAdapter.getCount();

        double newDelta = delta;
        while (newDelta >= 2 * Math.PI)
            newDelta -= 2 * Math.PI;

        while (newDelta < 0)
            newDelta += 2 * Math.PI;

        // Leaves newDelta in [0, N), the offset past the last item slot.
        while (newDelta >= N)
            newDelta -= N;

        double remainder = newDelta;
        // delta - remainder keeps any whole turns in delta, so the correction stays small even
        // when delta is negative or above 2π.
        newDelta = delta - remainder;
        if (remainder >= N/2)
            newDelta = newDelta + N;

        newDelta = newDelta - delta;
        return newDelta;
    }

    /**
     * Returns the rotation that brings item id to the selected slot, at most π either way: with 5
     * items, id two steps after the selection gives -4π/5, three steps gives +4π/5.
     */
    private double calcDeltaRadians(int id) {

        // calculate rotating
        final int itemsCount = getChildCount();

        int itemId = mSelectedItem;
        double deltaAngle = 0;
        for (int i = 0; i < itemsCount; ++i) {
            // when id found, finish searching
            if (itemId == id) {
                break;
            }

            deltaAngle += ((2 * Math.PI) / mAdapter.getCount());

            ++itemId;
            if (itemId >= itemsCount) {
                itemId = 0;
            }
        }

        // if angle is more than PI find another way around (clockwise = inverted negative angle)
        if (deltaAngle > Math.PI) {
            deltaAngle = -(2 * Math.PI - deltaAngle);
        }

        return -deltaAngle;
    }

    // scroller run method, do scrolling using the Scroller object
    public void run() {
        // Runs on the UI thread through post(); each call advances one frame and reposts itself
        // until the Scroller ends.
        if (mScroller.isFinished()) {
            mIsFlinging = false;
            return;
        }

        boolean running = mScroller.computeScrollOffset();
        int oldItem = mScrollSelectedItem;

        // Final frame: lay out at the exact target, then fold the rotation into mSelectedItem and
        // zero mDeltaRadians so later layouts start from the new selection.
        if (mScroller.getFinalX() == mScroller.getCurrX()) {
            // The Scroller runs its X from 0 to 60, so getCurrX()/60 is the fraction done; with 5
            // items a tap on the neighbour sets mAdjustDeltaRadians to -2π/5, and at currX 30 the
            // ring has turned -π/5.
            mDeltaRadians = mStartDeltaRadians + (mAdjustDeltaRadians * mScroller.getCurrX() / 60);
            // scroll items
            mScrollSelectedItem = scrollItems(mDeltaRadians);

            // notify selection change
            if (mScrollSelectedItem != oldItem && mOnItemSelectedListener != null)
                mOnItemSelectedListener.onItemSelected(mScrollSelectedItem);
            // finish scroller
            mScroller.abortAnimation();

            mIsFlinging = false;
            mSelectedItem = mScrollSelectedItem;
            mDeltaRadians = 0;
        } else {
            mDeltaRadians = mStartDeltaRadians + (mAdjustDeltaRadians * mScroller.getCurrX() / 60);

            // Skips the relayout and listener call when the Scroller has not moved since the last
            // frame.
            if (mDeltaRadians != mPrevDeltaRadians) {
                // scroll the items based on previously calculated speed
                mScrollSelectedItem = scrollItems(mDeltaRadians);
                // notify selection change
                if (mScrollSelectedItem != oldItem && mOnItemSelectedListener != null)
                    mOnItemSelectedListener.onItemSelected(mScrollSelectedItem);
                mPrevDeltaRadians = mDeltaRadians;
            }
        }

        // post new run calculation (if scrolling not ended)
        if (running) {
            post(this);
        }
    }

    // intercepts touches used for moving the gallery
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mLastXPos = (int) ev.getX();
                mLastYPos = (int) ev.getY();

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mIsScrolling) {
                    // in move state already
                    return true;
                }

                final int pc = ev.getPointerCount();
                if (pc > 0) {
                    final int which = pc - 1;
                    if ((int) ev.getX(which) != mLastXPos || (int) ev.getY(which) != mLastYPos) {
                        Log.d("GameModeCarousel", String.format("ACTION_MOVE: xPos=%d, yPos=%d", (int) ev.getX(which), (int) ev.getY(which)));
                        // if the current pointer is too much left/right - start moving state
                        if (Math.abs((int) ev.getX(which) - mLastXPos) >= mTouchSlop/2) {
                            Log.d("GameModeCarousel", String.format("Start scrolling: xPos=%d, yPos=%d", (int) ev.getRawX(), (int) ev.getRawY()));
                            mIsScrolling = true;
                            cancelLongPress();

                            return true;
                        }
                    }
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsScrolling = false;
        }

        return false;
    }

    // touch events handler
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        mVelocityTracker.addMovement(ev);

        // getAction() keeps the pointer index bits, so ACTION_POINTER_DOWN/UP do not match these
        // cases.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (!mScroller.isFinished()) {
                    // A touch down stops any running turn where it is.
                    mScroller.forceFinished(true);
                }

                mLastXPos = (int) ev.getX();
                mLastYPos = (int) ev.getY();

                mScrollSelectedItem = mSelectedItem;
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (mIsScrolling) {
                    VelocityTracker velocityTracker = mVelocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    velocityTracker.getXVelocity();
                    velocityTracker.getYVelocity();

                    // Keeps the drag angle and adds an easing to the nearest item slot over 250
                    // ms.
                    mStartDeltaRadians = mDeltaRadians;
                    mAdjustDeltaRadians = calcAdjustDeltaRadians(mDeltaRadians);
                    mScroller.startScroll(0, 0, 60, 0, 250);
                    mIsFlinging = true;
                    invalidate();
                    Log.d("GameModeCarousel", String.format("scroller duration=%d", mScroller.getDuration()));

                    Log.d("GameModeCarousel", String.format("StartDeltaRadians=%d", (int) (mStartDeltaRadians * 100)));
                    mPrevDeltaRadians = mDeltaRadians;

                    post(this);
                    mIsScrolling = false;
                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int pc = ev.getPointerCount();
                if (pc > 0) {
                    final int which = pc - 1;
                    if ((int) ev.getX(which) == mLastXPos && (int) ev.getY(which) == mLastYPos) {
                        break;
                    }

                    if (mIsScrolling) {
                        int oldItem = mScrollSelectedItem;

                        // The angle comes from the total x offset since ACTION_DOWN, so a drag of
                        // the full view width turns the ring by π.
                        final double delta = ((double) (int) ev.getX(which) - mLastXPos) / getWidth() * Math.PI; // the rotation must be based on the drawing of elements
                        mDeltaRadians = delta;
                        mScrollSelectedItem = scrollItems(mDeltaRadians);

                        // notify selection change
                        if (mScrollSelectedItem != oldItem && mOnItemSelectedListener != null)
                            mOnItemSelectedListener.onItemSelected(mScrollSelectedItem);
                    }
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // cancel scrolling
                if (mIsScrolling) {
                    mSelectedItem = mScrollSelectedItem;
                    mDeltaRadians = 0;
                    scrollItems(mDeltaRadians);
                    mIsScrolling = false;
                }

                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }

                break;
            }
        }

        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two matching tables: the entry chosen is the width closest to one tenth of the screen
        // width. The view is three images wide and one image tall.
        int[] imageWidth = {64, 128, 192, 256, 384};
        int[] imageHeigth = {119, 236, 354, 472, 708};
        int imgIdx = Utilities.closestValueIndex(GlobalVariables.getInstance().gScreenWidthPixels * 100 / 1000, imageWidth.length, imageWidth);

        setMeasuredDimension(imageWidth[imgIdx] * 3, imageHeigth[imgIdx]);
    }

    // layout handling (arranges, scales and moves the views)
    @Override
    protected void onLayout(boolean b, int i, int i2, int i3, int i4) {
        final int childCount = getChildCount();
        final int myWidth = (i3 - i) / 2;
        final int myHeight = (i4 - i2) / 2;

        // layout child controls
        for (int j = 0; j < childCount; j++) {
            final View child = getChildAt(j);
            if (child.getVisibility() == GONE) {
                continue;
            }

            // calculate layout
            int xpos = getItemXPos(child.getId(), mDeltaRadians) - child.getWidth()/2;
            child.layout(xpos, 0, xpos + child.getWidth(), child.getHeight());
        }
    }

}
