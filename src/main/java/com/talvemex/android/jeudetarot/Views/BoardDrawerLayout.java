/*
 * Hosts a slide-in drawer panel: the constructors inflate the drawer layout into this group, and
 * onLayout stretches its two known children (the items panel and a backdrop view) over the padded
 * area. show() snaps the items panel off the right screen edge and slides it back to X=0 while the
 * backdrop fades in, and hide() reverses this and finally makes the whole group invisible. A
 * touch-down anywhere on this view calls hide(). Most public methods forward straight to the
 * BoardDrawerItemsLayout child, and init hands that child a reference to this drawer. The on...
 * relay methods pass events on to whichever single listener is registered for each kind, doing
 * nothing when none is set.
 */
package com.talvemex.android.jeudetarot.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.talvemex.android.jeudetarot.Game.Donne;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRankings;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSRoomPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTable;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.TGame.TGame;
import com.talvemex.android.jeudetarot.TGame.TRound;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import java.util.ArrayList;

public class BoardDrawerLayout extends ViewGroup {
    public interface OnBoardDrawerSelectPageListener { void onSelectPage(int iPage); }
    public interface OnBoardDrawerShowSendChatMessageLayoutListener {void onShowSendChatMessageLayout();}
    public interface OnBoardDrawerCreateLocalTableListener {void onCreateLocalTable();}
    public interface OnBoardDrawerCloseLocalTableListener {void onCloseLocalTable();}
    public interface OnBoardDrawerStartLocalTable {void onStartLocalTable();}
    public interface OnBoardDrawerKickLocalTableListener {void onKickLocalTable(int iPlayerIndex);}
    public interface OnBoardDrawerSettingsLocalTableListener {void onSettingsLocalTable();}

    /**
     * Becomes true as soon as show() starts and false as soon as hide() starts, not when their
     * animations end, so isExpanded() and onSystemUIVisibilityChanged see the target state even
     * mid-animation.
     */
    private boolean mExpanded = false;

    /**
     * Each listener slot holds at most one callback; its setter replaces any earlier one, and
     * passing null turns the matching relay method into a no-op.
     */
    private OnBoardDrawerSelectPageListener mOnBoardDrawerSelectPageListener = null;
    private OnBoardDrawerShowSendChatMessageLayoutListener mOnBoardDrawerShowSendChatMessageLayoutListener = null;
    private OnBoardDrawerCreateLocalTableListener mOnBoardDrawerCreateLocalTableListener = null;
    private OnBoardDrawerCloseLocalTableListener mOnBoardDrawerCloseLocalTableListener = null;
    private OnBoardDrawerStartLocalTable mOnBoardDrawerStartLocalTable = null;
    private OnBoardDrawerKickLocalTableListener mOnBoardDrawerKickLocalTableListener = null;
    private OnBoardDrawerSettingsLocalTableListener mOnBoardDrawerSettingsLocalTableListener = null;

    public BoardDrawerLayout(Context context) {
        super(context);
        init(context);
    }

    public BoardDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = r - l - getPaddingRight();
        final int parentBottom = b - t - getPaddingBottom();
        final int parentWidth = parentRight - parentLeft;
        final int parentLeftWidth = parentWidth / 2;
        final int parentHeight = parentBottom - parentTop;
        final int parentTopHeight = parentHeight / 2;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                switch (child.getId()) {
                    case R.id.boardDrawerItemsLayout:
                        // The main content view
                        child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
                        // The items panel is placed over the full area; its horizontal position
                        // during show and hide comes from the X property animated there, not from
                        // these bounds.
                        child.layout(parentLeft, parentTop, parentRight, parentBottom);
                        break;
                    case R.id.boardDrawerBottomView:
                        child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
                        // The backdrop covers the same full area, so its alpha dims everything
                        // behind the panel.
                        child.layout(parentLeft, parentTop, parentRight, parentBottom);
                        break;
                }
            }
        }
    }

    public boolean isExpanded() {return mExpanded;}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                hide();
                break;
        }
        return true;
    }

    /**
     * These lifecycle forwarders tolerate a missing items panel by checking for null; the later
     * forwarders call it directly.
     */
    public void setContentResolver(ContentResolver resolver) {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        if (boardDrawerItemsLayout != null) boardDrawerItemsLayout.setContentResolver(resolver);
    }

    public void setDestroy() {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        if (boardDrawerItemsLayout != null) boardDrawerItemsLayout.setDestroy();
    }

    public void setPause() {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        if (boardDrawerItemsLayout != null) boardDrawerItemsLayout.setPause();
    }

    public void setResume() {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        if (boardDrawerItemsLayout != null) boardDrawerItemsLayout.setResume();
    }

    public void removeAdView() {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        if (boardDrawerItemsLayout != null) boardDrawerItemsLayout.removeAdView();
    }


    /**
     * Runs two sets in sequence: a zero-length set that puts the panel at X = screen width (just
     * off the right edge), Y = 0 and backdrop alpha 0, then a 500 ms linear set that moves it to X
     * = 0 and fades the backdrop to 0.618.
     */
    public void show() {
        final BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);

        // The group is made visible before the animation starts, since hide() leaves it INVISIBLE.
        setVisibility(View.VISIBLE);

        final View view = findViewById(R.id.boardDrawerBottomView);

        AnimatorSet startAnimatorSet = new AnimatorSet();

        ObjectAnimator workspaceXAnimator = ObjectAnimator.ofFloat(boardDrawerItemsLayout, "X", GlobalVariables.getInstance().gScreenWidthPixels).setDuration(0);
        ObjectAnimator workspaceYAnimator = ObjectAnimator.ofFloat(boardDrawerItemsLayout, "Y", 0.0f).setDuration(0);
        // Both start and end values are given here so the backdrop is forced to 0 whatever alpha
        // it had before.
        ObjectAnimator workspaceBackgroundAlphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.0f).setDuration(0);

        startAnimatorSet.playTogether(workspaceXAnimator, workspaceYAnimator, workspaceBackgroundAlphaAnimator);

        AnimatorSet animatorSet = new AnimatorSet();

        // These single-value animators read their start value when they begin; because they run
        // after the zero-length set, they start from the off-screen position and alpha 0.
        workspaceXAnimator = ObjectAnimator.ofFloat(boardDrawerItemsLayout, "X", 0.0f).setDuration(500);
        workspaceYAnimator = ObjectAnimator.ofFloat(boardDrawerItemsLayout, "Y", 0.0f).setDuration(500);
        workspaceBackgroundAlphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.618f).setDuration(500);

        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(workspaceXAnimator, workspaceYAnimator, workspaceBackgroundAlphaAnimator);

        AnimatorSet showAnimatorSet = new AnimatorSet();
        // before() makes the slide wait until the snap set has finished.
        showAnimatorSet.play(startAnimatorSet).before(animatorSet);
        showAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel's own show() runs only after the whole sequence has ended, with the
                // panel fully in place.
                boardDrawerItemsLayout.show();
            }
        });

        showAnimatorSet.start();

        mExpanded = true;
    }

    /**
     * Slides the panel from its current X to the screen width and fades the backdrop to 0 over 500
     * ms. Calling show() during this animation starts a second set on the same properties.
     */
    public void hide() {
        mExpanded = false;
        final View view = findViewById(R.id.boardDrawerBottomView);
        // Captured because inside the anonymous listener below, this refers to the listener and
        // not to the drawer.
        final BoardDrawerLayout boardViewLayout = this;
        final BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator workspaceXAnimator = ObjectAnimator.ofFloat(boardDrawerItemsLayout, "X", GlobalVariables.getInstance().gScreenWidthPixels).setDuration(500);
        ObjectAnimator workspaceYAnimator = ObjectAnimator.ofFloat(boardDrawerItemsLayout, "Y", 0.0f).setDuration(500);
        ObjectAnimator workspaceBackgroundAlphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f).setDuration(500);

        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(workspaceXAnimator, workspaceYAnimator, workspaceBackgroundAlphaAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE keeps the group in layout but stops it drawing, and show() sets it
                // back to VISIBLE.
                boardViewLayout.setVisibility(View.INVISIBLE);
                boardDrawerItemsLayout.hide();
            }
        });
        animatorSet.start();
    }

    /**
     * When the drawer is open, X is animated back to 0 over 250 ms, so the panel returns to the
     * left edge if a system UI change has moved it. Y and the backdrop are not touched. When the
     * drawer is closed, nothing happens.
     */
    public void onSystemUIVisibilityChanged() {
        if (mExpanded) {
            BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);

            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator workspaceXAnimator = ObjectAnimator.ofFloat(boardDrawerItemsLayout, "X", 0.0f).setDuration(250);

            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.playTogether(workspaceXAnimator);
            animatorSet.start();
        }
    }

    public void updateData(TRound playerTRound, TGame playerTGame, TRound anyTRound, TGame anyTGame,
                           boolean gameMode) {
        // Data is forwarded only while the global game state is GAMESTATE_PLAYINGT. In any other
        // state the call is silently ignored and the panel keeps its previous contents.
        switch(GlobalVariables.getInstance().gGameState) {
            case GAMESTATE_PLAYINGT:
                BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
                boardDrawerItemsLayout.updateData(playerTRound, playerTGame, anyTRound, anyTGame, gameMode);
                break;
            default:
                break;
        }
    }

    /**
     * This and the following methods look up the items panel on each call and delegate with the
     * same arguments. init already dereferences the panel, so a layout without it fails at
     * construction rather than here.
     */
    public void setRoomLists(ArrayList<GSRoomPlayer> gsRoomPlayers, ArrayList<GSTable> gsTables) {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        boardDrawerItemsLayout.setRoomLists(gsRoomPlayers, gsTables);
    }

    public void initGame(int iIndex) {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        boardDrawerItemsLayout.initGame(iIndex);
    }
    public void stopGame() {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        boardDrawerItemsLayout.stopGame();
    }

    public void enableButtons(boolean bTreizieme, boolean bReussite, boolean bQuinto, boolean bLio) {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        boardDrawerItemsLayout.enableButtons(bTreizieme, bReussite, bQuinto, bLio);
    }

    public void enablePage(int iPage, boolean bEnable) {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        boardDrawerItemsLayout.enablePage(iPage, bEnable);
    }
    public void setPage(int iPage) {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        boardDrawerItemsLayout.setPage(iPage);
    }
    public void updatePartie(int iPartie) {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        boardDrawerItemsLayout.updatePartie(iPartie);
    }
    public void updateRoomPlayersList(boolean bHideScrollingTicker) {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        boardDrawerItemsLayout.updateRoomPlayersList(bHideScrollingTicker);
    }
    public void updateRoomTablesList(GSTable gsTableSrc, GSTable gsTableDst, int iAction, boolean bUpdateDstTable) {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        boardDrawerItemsLayout.updateRoomTablesList(gsTableSrc, gsTableDst, iAction, bUpdateDstTable);
    }
    public void updateRankingsList(GSPacketRankings packetRankings, boolean bHideScrollingTicker) {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        boardDrawerItemsLayout.updateRankingsList(packetRankings, bHideScrollingTicker);
    }

    public void setDuplicateTopDonne(Donne duplicateTopDonne) {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        boardDrawerItemsLayout.setDuplicateTopDonne(duplicateTopDonne);
    }
    public void selectDuplicateDonneResults() {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        boardDrawerItemsLayout.selectDuplicateDonneResults();
    }

    public void hideRoomPlayersScrollingTicker() {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        boardDrawerItemsLayout.hideRoomPlayersScrollingTicker();
    }
    public void setRoomPlayersScrollingTickerText(String playerName) {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        boardDrawerItemsLayout.setRoomPlayersScrollingTickerText(playerName);
    }
    public void displayRoomPlayersChatMessage(String sDate, String chatMessage, boolean received, boolean chatLogMessage) {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        boardDrawerItemsLayout.displayRoomPlayersChatMessage(sDate, chatMessage, received, chatLogMessage);
    }

    public void startActivityIndicator() {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        boardDrawerItemsLayout.startActivityIndicator();
    }
    public void stopActivityIndicator() {
        BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        boardDrawerItemsLayout.stopActivityIndicator();
    }


    /**
     * Stores the page-selection callback used by onSelectPage.
     */
    public void setOnBoardDrawerSelectPageListener(OnBoardDrawerSelectPageListener onBoardDrawerSelectPageListener) {
        mOnBoardDrawerSelectPageListener = onBoardDrawerSelectPageListener;
    }

    /**
     * Relays a page index to the registered listener unchanged. With no listener set, the index is
     * dropped.
     */
    public void onSelectPage(int iPage) {
        if (mOnBoardDrawerSelectPageListener != null) mOnBoardDrawerSelectPageListener.onSelectPage(iPage);
    }

    public void setOnBoardDrawerShowSendChatMessageLayoutListener(OnBoardDrawerShowSendChatMessageLayoutListener onBoardDrawerShowSendChatMessageLayoutListener) {
        mOnBoardDrawerShowSendChatMessageLayoutListener = onBoardDrawerShowSendChatMessageLayoutListener;
    }

    public void setOnBoardDrawerCreateLocalTableListener(OnBoardDrawerCreateLocalTableListener onBoardDrawerCreateLocalTableListener) {
        mOnBoardDrawerCreateLocalTableListener = onBoardDrawerCreateLocalTableListener;
    }

    public void setOnBoardDrawerCloseLocalTableListener(OnBoardDrawerCloseLocalTableListener onBoardDrawerCloseLocalTableListener) {
        mOnBoardDrawerCloseLocalTableListener = onBoardDrawerCloseLocalTableListener;
    }

    public void setOnBoardDrawerStartLocalTable(OnBoardDrawerStartLocalTable onBoardDrawerStartLocalTable) {
        mOnBoardDrawerStartLocalTable = onBoardDrawerStartLocalTable;
    }

    public void setOnBoardDrawerKickLocalTableListener(OnBoardDrawerKickLocalTableListener onBoardDrawerKickLocalTableListener) {
        mOnBoardDrawerKickLocalTableListener = onBoardDrawerKickLocalTableListener;
    }

    public void setOnBoardDrawerSettingsLocalTableListener(OnBoardDrawerSettingsLocalTableListener onBoardDrawerSettingsLocalTableListener) {
        mOnBoardDrawerSettingsLocalTableListener = onBoardDrawerSettingsLocalTableListener;
    }


    /**
     * Each relay below forwards to its own listener slot and does nothing when that slot is null.
     */
    public void onShowChatMessageLayout() {
        if (mOnBoardDrawerShowSendChatMessageLayoutListener != null) mOnBoardDrawerShowSendChatMessageLayoutListener.onShowSendChatMessageLayout();
    }
    public void onCreateLocalTable() {
        if (mOnBoardDrawerCreateLocalTableListener != null) mOnBoardDrawerCreateLocalTableListener.onCreateLocalTable();
    }
    public void onCloseLocalTable() {
        if (mOnBoardDrawerCloseLocalTableListener != null) mOnBoardDrawerCloseLocalTableListener.onCloseLocalTable();
    }
    public void onStartLocalTable() {
        if (mOnBoardDrawerStartLocalTable != null) mOnBoardDrawerStartLocalTable.onStartLocalTable();
    }
    /**
     * The player index is passed through unchanged, and no range check is made here.
     */
    public void onKickLocalTable(int iPlayerIndex) {
        if (mOnBoardDrawerKickLocalTableListener != null) mOnBoardDrawerKickLocalTableListener.onKickLocalTable(iPlayerIndex);
    }
    public void onSettingsLocalTable() {
        if (mOnBoardDrawerSettingsLocalTableListener != null) mOnBoardDrawerSettingsLocalTableListener.onSettingsLocalTable();
    }

    /**
     * Inflation attaches the drawer layout's views directly under this group (attachToRoot is
     * true), which is what lets findViewById locate the two children afterwards. The panel then
     * gets a reference back to this drawer.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.boarddrawer, this, true);
        final BoardDrawerItemsLayout boardDrawerItemsLayout = findViewById(R.id.boardDrawerItemsLayout);
        boardDrawerItemsLayout.setBoardDrawer(this);
    }

    /**
     * Copies the right-hand croppedWidth columns of the bitmap into a new ARGB_8888 bitmap of that
     * width and the full height. Example: width 1080 and croppedWidth 300 give source x 780..1080
     * drawn to 0..300. croppedWidth must be positive for createBitmap and should not exceed the
     * source width.
     */
    private Bitmap cropBitmapLeft(Bitmap bitmap, int croppedWidth) {
        Bitmap output = Bitmap.createBitmap(croppedWidth, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Rect sourceRect = new Rect(bitmap.getWidth() - croppedWidth, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect destRect = new Rect(0, 0, croppedWidth, bitmap.getHeight());

        // With a null Paint the pixels are drawn without extra filtering or alpha changes.
        canvas.drawBitmap(bitmap, sourceRect, destRect, null);
        return output;
    }
}
