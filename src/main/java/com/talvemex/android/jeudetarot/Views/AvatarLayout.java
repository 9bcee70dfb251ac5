/*
 * Shows one player's avatar as a square of centred, stacked children inflated from
 * R.layout.avatar: a backing view, a back circle view, a round portrait and a progress donut, plus
 * a country flag pinned to the bottom-right corner and a ready icon pinned to the bottom-left.
 * setPlayerType stores the player's index, type, avatar and country, picks the portrait, and
 * decides which of backing, back circle and flag are shown. showProgressView, hideProgressView,
 * showPlayerReady and hidePlayerReady toggle the overlays afterwards. onMeasure and onLayout each
 * snap the available width to one of five base sizes, and onLayout sizes the other children from
 * the resulting portrait diameter.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvemex.android.jeudetarot.CircleProgress.DonutProgress;
import com.talvemex.android.jeudetarot.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;
import com.talvemex.android.jeudetarot.countrypicker.Country;

public class AvatarLayout extends ViewGroup {
    /**
     * Index given to setPlayerType that selects the backing drawable in setBackground; it stays -1
     * until then, which falls to the gray default.
     */
    private int mNo = -1;
    private com.talvemex.android.jeudetarot.Game.Player.PlayerPosition mPosition;
    private com.talvemex.android.jeudetarot.Game.Player.PlayerType mType = com.talvemex.android.jeudetarot.Game.Player.PlayerType.PLAYERTYPE_COMPUTER;
    private int mAvatar = 0;
    private int mCountryCode = 0;
    /**
     * Flag corner radius, assigned in onLayout only while it is still 0, so it keeps half of the
     * first flag size computed even if the view is later laid out at another size.
     */
    private float mCornerRadius = 0;

    public AvatarLayout(Context context) {
        super(context);
        init(context);
    }

    public AvatarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    /**
     * Maps mNo 0 to 4 onto five distinct avatar_background drawables, and any other value,
     * including the initial -1, onto the gray one; it does nothing when the backing child is
     * absent. Because it reads mNo, setPlayerType assigns mNo before calling it.
     */
    public void setBackground() {
        View avatarBackView = findViewById(R.id.avatarBackView);
        if (avatarBackView!=null) {
            switch (mNo) {
                case 0:
                    avatarBackView.setBackgroundResource(R.drawable.avatar_background_blue);
                    break;
                case 1:
                    avatarBackView.setBackgroundResource(R.drawable.avatar_background_red);
                    break;
                case 2:
                    avatarBackView.setBackgroundResource(R.drawable.avatar_background_yellow);
                    break;
                case 3:
                    avatarBackView.setBackgroundResource(R.drawable.avatar_background_green);
                    break;
                case 4:
                    avatarBackView.setBackgroundResource(R.drawable.avatar_background_orange);
                    break;
                default:
                    avatarBackView.setBackgroundResource(R.drawable.avatar_background_gray);
                    break;
            }
        }
    }

    /**
     * Inflates the avatar layout as direct children of this group, which onLayout then positions
     * by id. The backing and the donut start GONE, so onLayout skips them until setPlayerType or
     * showProgressView makes them visible; the flag starts INVISIBLE, so it is still measured and
     * placed but not drawn.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.avatar, this, true);

        GlobalVariables.getInstance();
        View avatarView = findViewById(R.id.avatarBackView);
        avatarView.setVisibility(GONE);
        DonutProgress mDonutProgress = (DonutProgress) findViewById(R.id.avatarProgress);
        mDonutProgress.setFinishedStrokeColor(Color.rgb(230,230,230));
        mDonutProgress.setVisibility(GONE);

        RoundedImageView mCountryImageView = (RoundedImageView) findViewById(R.id.countryImageView);
        mCountryImageView.setVisibility(View.INVISIBLE);

    }

    public void setPlayerPosition(com.talvemex.android.jeudetarot.Game.Player.PlayerPosition position) {
        mPosition = position;
    }

    /**
     * All four values are stored before anything else, then the portrait is resolved from type and
     * avatar, and that resource id alone decides which branch below runs.
     */
    public void setPlayerType(com.talvemex.android.jeudetarot.Game.Player.PlayerType type, int no, int avatar, int countryCode) {
        mType = type;
        mNo = no;
        mAvatar = avatar;
        mCountryCode = countryCode;

        int avatarDrawableId = avatarImageResource(type, avatar);
        View mAvatarBackView = findViewById(R.id.avatarBackView);
        View mAvatarBackCircleView = findViewById(R.id.avatarBackCircleView);
        RoundedImageView mAvatarImageView = (RoundedImageView) findViewById(R.id.avatarImageView);
        RoundedImageView mCountryImageView = (RoundedImageView) findViewById(R.id.countryImageView);
        // Placeholder portraits (the computer image, or a human without an avatar from 1 to 10)
        // hide backing, back circle and flag with INVISIBLE rather than GONE, so they keep their
        // place in onLayout; the backing alpha of 0.4 is set even though it is not drawn.
        if (avatarDrawableId == R.drawable.computer || avatarDrawableId == R.drawable.human) {
            setBackground();
            mAvatarImageView.setImageResource(avatarDrawableId);
            mAvatarImageView.setAlpha(1.0f);
            mAvatarBackView.setVisibility(INVISIBLE);
            mAvatarBackView.setAlpha(0.4f);
            mAvatarBackCircleView.setVisibility(INVISIBLE);

            mCountryImageView.setVisibility(View.INVISIBLE);

        } else {
            setBackground();
            mAvatarImageView.setImageResource(avatarDrawableId);
            mAvatarImageView.setAlpha(1.0f);
            mAvatarBackView.setVisibility(VISIBLE);
            mAvatarBackView.setAlpha(0.6f);
            mAvatarBackCircleView.setVisibility(VISIBLE);

            // The numeric country code is turned into a string for the ISO lookup; a null country
            // or a flag id of 0 or less hides the flag, so a flag set by an earlier call never
            // stays on screen.
            Country country = Country.getCountryByISO(Utilities.countryCodeToSTring(mCountryCode));
            final int flagDrawableResourceId = (country != null) ? country.getFlag() : 0;
            if (country != null) {
                if (flagDrawableResourceId>0) {
                    mCountryImageView.setImageResource(flagDrawableResourceId);
                    mCountryImageView.setVisibility(View.VISIBLE);
                } else {
                    mCountryImageView.setVisibility(View.INVISIBLE);
                }
            }else {
                mCountryImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setActive(boolean active) {
    }

    /**
     * percentage is a fraction scaled by 100 and truncated to int, so 0.456 becomes 45. Making the
     * donut VISIBLE brings it back into onLayout, which skips it while GONE.
     */
    public void showProgressView(float percentage, boolean fast) {
        DonutProgress mDonutProgress = (DonutProgress) findViewById(R.id.avatarProgress);
        if (mDonutProgress!=null) {
            if (mDonutProgress.getVisibility()!=VISIBLE) {
                mDonutProgress.setVisibility(VISIBLE);
            }
            mDonutProgress.setProgress((int) (percentage*100));
        }
    }

    /**
     * GONE rather than INVISIBLE, so onLayout stops measuring and placing the donut as well as
     * drawing it.
     */
    public void hideProgressView() {
        DonutProgress mDonutProgress = (DonutProgress) findViewById(R.id.avatarProgress);
        if (mDonutProgress!=null) {
            mDonutProgress.setVisibility(GONE);
        }
    }

    /**
     * Shows the ready icon with the green drawable for true and the red one for false; with no
     * such child the call does nothing.
     */
    public void showPlayerReady(boolean state) {
        ImageView mResumeButton = (ImageView) findViewById(R.id.playerReadyImageView);
        if (mResumeButton!=null) {
            if (mResumeButton.getVisibility() != VISIBLE) {
                mResumeButton.setVisibility(VISIBLE);
            }
            int readyIconResourceId = (state) ? R.drawable.tableready_green : R.drawable.tableready_red;

            mResumeButton.setImageResource(readyIconResourceId);
        }
    }

    public void hidePlayerReady() {
        ImageView mResumeButton = (ImageView) findViewById(R.id.playerReadyImageView);
        if (mResumeButton!=null && mResumeButton.getVisibility() != GONE) {
            mResumeButton.setVisibility(GONE);
        }
    }



    /**
     * A computer type always gets the computer image, whatever avatar holds; any other type maps
     * avatar 1 to 10 onto its images and any other value, such as 0, onto the human placeholder,
     * which setPlayerType treats like the computer one.
     */
    private int avatarImageResource(com.talvemex.android.jeudetarot.Game.Player.PlayerType playerType, int avatar) {
        if (playerType == com.talvemex.android.jeudetarot.Game.Player.PlayerType.PLAYERTYPE_COMPUTER)
            return R.drawable.computer;
        else {
            switch (avatar) {
                case 1: return R.drawable.avatar1;
                case 2: return R.drawable.avatar2;
                case 3: return R.drawable.avatar3;
                case 4: return R.drawable.avatar4;
                case 5: return R.drawable.avatar5;
                case 6: return R.drawable.avatar6;
                case 7: return R.drawable.avatar7;
                case 8: return R.drawable.avatar8;
                case 9: return R.drawable.avatar9;
                case 10: return R.drawable.avatar10;
                default: return R.drawable.human;
            }
        }
    }


    /**
     * Proposes a square whose side is a base size plus a 5 dp padding and a 2 dp margin on each
     * side: that inset is removed from the offered width before Utilities.closestValueIndex picks
     * the base size, then added back. At a density of 1 the inset is 2*5+2*2 = 14 px, so a chosen
     * base of 96 gives 110 px. EXACTLY specs override the proposal, AT_MOST caps it and
     * UNSPECIFIED keeps it; height is handled on its own, so the result need not stay square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, getResources().getDisplayMetrics());

        int baseSizes[] = {24,48,72,96,144};
        int closestIndex = Utilities.closestValueIndex(widthSize - 2*paddingPx - 2*margin, baseSizes.length, baseSizes);
        int w = baseSizes[closestIndex];
        w += 2*paddingPx + 2*margin;
        int h = w;

        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {
                w = Math.min(w, widthSize);
            }
        } else {
            w = widthSize;
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                h = Math.min(h, heightSize);
            }
        } else {
            h = heightSize;
        }
        setMeasuredDimension(w, h);

    }



    /**
     * Recomputes the diameter from the final width with only a 2 dp inset per side, so it can
     * differ from the size onMeasure assumed, then measures and places each visible child by id
     * around the centre (Wo2, Ho2). At a density of 1 with diameter 96, backing and back circle
     * get 100 px squares, the donut 104 px and the portrait 96 px. Children whose id matches no
     * case are neither measured nor placed.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();

        int W = right - left;
        int H = bottom - top;

        int Wo2 = W/2;
        int Ho2 = H/2;
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, getResources().getDisplayMetrics());
        int progressPaddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, getResources().getDisplayMetrics());
        int baseSizes[] = {24,48,72,96,144};
        int closestIndex = Utilities.closestValueIndex(W - 2*paddingPx, baseSizes.length, baseSizes);
        int diameter = baseSizes[closestIndex];


        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                switch (child.getId()) {
                    case R.id.avatarBackView:
                        child.measure(MeasureSpec.makeMeasureSpec(diameter + 2*paddingPx, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(diameter+2*paddingPx, MeasureSpec.EXACTLY));

                        child.layout(Wo2-(diameter+2*paddingPx)/2, Ho2-(diameter+2*paddingPx)/2,Wo2+(diameter+2*paddingPx)/2, Ho2+(diameter+2*paddingPx)/2);
                        break;
                    case R.id.avatarBackCircleView:
                        child.measure(MeasureSpec.makeMeasureSpec(diameter+2*paddingPx, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(diameter+2*paddingPx, MeasureSpec.EXACTLY));

                        child.layout(Wo2-(diameter+2*paddingPx)/2, Ho2-(diameter+2*paddingPx)/2,Wo2+(diameter+2*paddingPx)/2, Ho2+(diameter+2*paddingPx)/2);
                        break;
                    case R.id.avatarImageView:
                        RoundedImageView avatarRIV = (RoundedImageView)child;
                        // A corner radius of half the diameter on a square of that diameter draws
                        // the portrait as a circle.
                        avatarRIV.setCornerRadius(diameter/2);

                        child.measure(MeasureSpec.makeMeasureSpec(diameter, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(diameter, MeasureSpec.EXACTLY));
                        child.layout(Wo2-diameter/2, Ho2-diameter/2, Wo2+diameter/2, Ho2+diameter/2);
                        break;
                    case R.id.avatarProgress:
                        child.measure(MeasureSpec.makeMeasureSpec(diameter+2*paddingPx+2*progressPaddingPx, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(diameter+2*paddingPx+2*progressPaddingPx, MeasureSpec.EXACTLY));

                        child.layout(Wo2-(diameter+2*paddingPx+2*progressPaddingPx)/2, Ho2-(diameter+2*paddingPx+2*progressPaddingPx)/2,Wo2+(diameter+2*paddingPx+2*progressPaddingPx)/2, Ho2+(diameter+2*paddingPx+2*progressPaddingPx)/2);

                        break;
                    case R.id.countryImageView:
                        // The flag targets half the portrait diameter and snaps that to a base
                        // size, so diameter 96 gives a target of 48; it is pinned to the
                        // bottom-right of the whole view rather than of the portrait.
                        int baseSizes2[] = {24,48,72,96,144};

                        //now set proper size (make proportional to avatar image width (=diameter))
                        final int cf = 50; //%
                        final int closestCFIndex = Utilities.closestValueIndex(diameter * cf / 100, baseSizes2.length, baseSizes2);
                        int w = baseSizes2[closestCFIndex]; int h = w;
                        if (mCornerRadius==0) mCornerRadius = ((float)w) / 2;
                        child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                        // bottom-right corner
                        child.layout(W-w,H-h,W,H);
                        break;
                    case R.id.playerReadyImageView:
                        // The ready icon uses its own, smaller set of sizes with the same
                        // half-diameter target, and is pinned to the bottom-left corner at x 0.
                        int baseSizesReady[] = {16,32,48,64,96};
                        final int cfReady = 50; //%
                        final int closestCFIReady = Utilities.closestValueIndex(diameter * cfReady / 100, baseSizesReady.length, baseSizesReady);
                        int wr = baseSizesReady[closestCFIReady]; int hr = wr;
                        child.measure(MeasureSpec.makeMeasureSpec(wr, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(hr, MeasureSpec.EXACTLY));
                        // bottom-left corner
                        child.layout(0,H-hr,wr,H);
                        break;
                }
            }
        }
    }

}
