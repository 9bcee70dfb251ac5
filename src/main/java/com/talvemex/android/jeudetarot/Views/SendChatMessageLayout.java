/*
 * Shows a chat-entry panel over the game: a text field, a send button and a grid of emoticon
 * shortcodes, where tapping a shortcode appends it to the text. init inflates the sendchatmessage
 * layout into this group and wires the button, focus and grid listeners. onLayout then sizes and
 * places the children by hand as fractions of the panel. show and hide animate the whole group in
 * and out, and hide also drops the send listener, so setOnSendChatMessageListener must be called
 * again after each hide for the next send to reach anyone.
 */
package com.talvemex.android.jeudetarot.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

public class SendChatMessageLayout extends ViewGroup implements View.OnClickListener {

    /**
     * Set once in init and used to reach the layout inflater and the input method manager.
     */
    private Context mContext;

    public static final int POSITION_CENTER = 0;
    public static final int POSITION_LEFT = 1;
    public static final int POSITION_RIGHT = 2;

    /**
     * Chooses the panel's horizontal placement among the POSITION_ constants. It is read only in
     * onLayout, so a change shows at the next layout pass, and any value other than LEFT or RIGHT
     * centres the panel.
     */
    public int mPosition = POSITION_CENTER;
    /**
     * Scratch buffer reused by isInViewBounds on each touch, so no array is allocated per event.
     */
    private int[] mLocation;

    /**
     * Receives the text of each accepted message from sendMessageAction.
     */
    public interface OnSendChatMessageListener {
        void onSendChatMessage(String message);
    }

    /**
     * Reset to null by every hide call; sends made while it is null are dropped, though the field
     * is still cleared.
     */
    private OnSendChatMessageListener mOnSendChatMessageListener = null;
    /**
     * Scratch rectangle reused by isInViewBounds; its contents are overwritten on each call.
     */
    private Rect mOutRect = new Rect();

    public SendChatMessageLayout(Context context) {
        super(context);
        init(context);
    }
    public SendChatMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnSendChatMessageListener(OnSendChatMessageListener l) {
        mOnSendChatMessageListener = l;
    }

    /**
     * Makes the group visible and moves it to X=0, Y=0. With animation it first snaps to scale 0.1
     * and alpha 0 using zero-duration animators, then grows to full size and fades in over 600 ms
     * with an overshoot, so it briefly swells past scale 1 before settling. Without animation it
     * sets alpha and scale to 1 directly, because an earlier hide(true) leaves them at 0 and 0.1.
     */
    public void show(boolean animation) {
        float xMenu = GlobalVariables.getInstance().gScreenWidthPixels;
        float yMenu = GlobalVariables.getInstance().gScreenPlayHeightPixels;

        measure(GlobalVariables.getInstance().gScreenWidthPixels, GlobalVariables.getInstance().gScreenHeightPixels);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        PointF btnPos = new PointF(xMenu / 2, yMenu / 2);

        float maxY = btnPos.y;
        float minY = h / 2 + 2 * yMenu / 100;

        if (btnPos.y < minY) {
            btnPos.y = minY;
        }

        setVisibility(View.VISIBLE);

        if (animation) {
            AnimatorSet setFalse = new AnimatorSet();
            setFalse.playTogether(
                    ObjectAnimator.ofFloat(this, "X", 0).setDuration(0),
                    ObjectAnimator.ofFloat(this, "Y", 0).setDuration(0),
                    ObjectAnimator.ofFloat(this, "scaleX", 0.1f).setDuration(0),
                    ObjectAnimator.ofFloat(this, "scaleY", 0.1f).setDuration(0),
                    ObjectAnimator.ofFloat(this, "alpha", 0, 0).setDuration(0)
            );

            AnimatorSet setTrue = new AnimatorSet();
            setTrue.setInterpolator(new OvershootInterpolator());
            setTrue.playTogether(
                    ObjectAnimator.ofFloat(this, "scaleX", 1).setDuration(600),
                    ObjectAnimator.ofFloat(this, "scaleY", 1).setDuration(600),
                    ObjectAnimator.ofFloat(this, "alpha", 0, 1).setDuration(600)
            );

            AnimatorSet set = new AnimatorSet();
            // before chains the two sets so the instant reset finishes before the grow starts.
            set.play(setFalse).before(setTrue);

            set.start();
        }
        else {
            setAlpha(1);
            setScaleX(1);
            setScaleY(1);
            AnimatorSet setTrue = new AnimatorSet();
            setTrue.playTogether(
                    ObjectAnimator.ofFloat(this, "X", 0).setDuration(0),
                    ObjectAnimator.ofFloat(this, "Y", 0).setDuration(0)
            );
            setTrue.start();
        }
    }

    /**
     * Clears the send listener at once, before any animation runs. The animated path puffs up to
     * scale 1.1 in 130 ms, then shrinks to 0.1 while fading out over 260 ms, about 390 ms in all,
     * and only then turns INVISIBLE, which keeps the group's space in layout, unlike GONE.
     */
    public void hide(boolean animation) {
        mOnSendChatMessageListener = null;
        if (animation) {
            AnimatorSet setUp = new AnimatorSet();
            setUp.setInterpolator(new DecelerateInterpolator());
            setUp.playTogether(
                    ObjectAnimator.ofFloat(this, "scaleX", 1.1f).setDuration(130),
                    ObjectAnimator.ofFloat(this, "scaleY", 1.1f).setDuration(130)
            );

            AnimatorSet setDown = new AnimatorSet();
            setDown.setInterpolator(new AccelerateInterpolator());
            setDown.playTogether(
                    ObjectAnimator.ofFloat(this, "scaleX", 0.1f).setDuration(260),
                    ObjectAnimator.ofFloat(this, "scaleY", 0.1f).setDuration(260),
                    ObjectAnimator.ofFloat(this, "alpha", 1, 0).setDuration(260)
            );

            AnimatorSet set = new AnimatorSet();
            set.play(setUp).before(setDown);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Until this runs the group stays VISIBLE and keeps taking touches, even while
                    // it is nearly transparent.
                    setVisibility(View.INVISIBLE);
                }
            });
            set.start();
        }
        else {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs from both constructors: inflates the layout as children of this group, then configures
     * the text field and the emoticon grid.
     */
    private void init(Context context) {

        mContext = context;
        mLocation = new int[2];

        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.sendchatmessage, this, true);

        GlobalVariables gv = GlobalVariables.getInstance();
        // Padding is 1.4% of the screen size on each axis. For example, a 1080-pixel-wide screen
        // gives 14 * 1080 / 1000 = 15 pixels left and right, with integer division dropping the
        // fraction.
        int padW = 14 * GlobalVariables.getInstance().gScreenWidthPixels / 1000;
        int padH = 14 * GlobalVariables.getInstance().gScreenHeightPixels / 1000;

        ImageButton imageButton = (ImageButton)this.findViewById(R.id.sendMessageButton);
        // The button's clicks go to this class's onClick, which dispatches on the view id.
        imageButton.setOnClickListener(this);

        final EditText sendMessageEditText = (EditText)this.findViewById(R.id.sendMessageEditText);
        sendMessageEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gNormalTextSize);
        sendMessageEditText.setPadding(padW, padH, padW, padH);

        setSendMessageEditText(); // Because there are several backgrounds

        // The cursor shows only while the field has focus, and losing focus also dismisses the
        // soft keyboard.
        sendMessageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                sendMessageEditText.setCursorVisible(hasFocus);
                if (!hasFocus) hideKeyboard(sendMessageEditText);
            }
        });


        // Shortcodes in grid order. Each one is both the text appended to the message and the key
        // looked up in gFontEmoticons to draw its cell.
        String[] keys = {":-)", ":-(", "++", "--", ":pp", ":cc", ":kk", ":tt", ":win", ":clap", ":muet", ":assom", ":cafe",
                ":=D", ":loud", ":premier", ":stop", ";)", ":geek", ":???", ":clown", ":pig", ":zzz",
                ":snail", ":tortue", ":canard", ":vache", ":pingouin", ":dindon", ":@#$", ":cry", ":chat", ":lang",
                ":lapin", ":diable", ":hein", ":col", ":yeux", ":cad", ":chien", ":b\u00E9b\u00E9", ":halo", ":banane"};
        GridView sendMessageGridView = (GridView)this.findViewById(R.id.sendMessageGridView);
        final EmoticonsAdapter emoticonsAdapter = new EmoticonsAdapter(this.mContext, R.layout.sendchatmessagegriditem, keys);
        sendMessageGridView.setAdapter(emoticonsAdapter);
        sendMessageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                EditText edittext = (EditText)findViewById(R.id.sendMessageEditText);
                // Appends at the end of the current text whatever the cursor position, then puts
                // the cursor after it. For example, "hi" plus ":-)" gives "hi:-)" with the
                // selection at 5.
                edittext.setText(edittext.getText().toString().concat(emoticonsAdapter.getTextViewKey(position)));
                int pos = edittext.getText().length();
                edittext.setSelection(pos, pos);
            }
        });
    }

    private View.OnClickListener getItemClickListener(final OnClickListener l){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (GameSettings.getInstance(null).mPlaySounds) {
                    if (GlobalVariables.getInstance().gSelectedSound != null) GlobalVariables.getInstance().gSelectedSound.start();
                }
                if (l != null) l.onClick(v);
            }
        };
    }

    /**
     * Only non-empty text of at most 2047 characters reaches the listener. A 2048-character
     * message is erased without being sent, and an empty field sends nothing. In every case the
     * keyboard is hidden and the panel closes; because hide runs after the callback, the listener
     * is still set when it is called.
     */
    public void sendMessageAction() {
        EditText sendMessageEditText = (EditText)this.findViewById(R.id.sendMessageEditText);
        String message = sendMessageEditText.getText().toString();
        if (message.length() > 0) {
            if (message.length() <= 2047) {
                if (mOnSendChatMessageListener != null) mOnSendChatMessageListener.onSendChatMessage(message);
            }
            sendMessageEditText.setText("");
        }
        hideKeyboard(sendMessageEditText);
        hide(true);
    }

    /**
     * Picks the field's background drawable from the current graphic theme. Any theme other than
     * Blue, Red, Yellow or Gray gets the green one.
     */
    private void setSendMessageEditText() {
        EditText sendMessageEditText = (EditText)this.findViewById(R.id.sendMessageEditText);
        switch (GameSettings.getInstance(null).mGraphicTheme) {
            default:
                sendMessageEditText.setBackgroundResource(R.drawable.edittextgreen_bg);
                break;
            case Blue:
                sendMessageEditText.setBackgroundResource(R.drawable.edittextblue_bg);
                break;
            case Red:
                sendMessageEditText.setBackgroundResource(R.drawable.edittextred_bg);
                break;
            case Yellow:
                sendMessageEditText.setBackgroundResource(R.drawable.edittextyellow_bg);
                break;
            case Gray:
                sendMessageEditText.setBackgroundResource(R.drawable.edittextgray_bg);
                break;
        }
    }

    /**
     * Asks the input method manager to hide the soft keyboard attached to the given view's window.
     */
    private void hideKeyboard(View view) {
        InputMethodManager mgr = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow (view.getWindowToken(), 0);
    }

    /**
     * Feeds the emoticon grid from the shortcode array. getItem and getItemId return placeholders,
     * so the grid's click handler reads a cell's shortcode through getTextViewKey instead.
     */
    public class EmoticonsAdapter extends BaseAdapter {

        private Context mContext;
        private int mLayoutResourceId;
        private final String[] mTextViewKeys;

        public EmoticonsAdapter(Context context, int layoutResourceId, String[] textviewKeys) {
            mContext = context;
            mLayoutResourceId = layoutResourceId;
            mTextViewKeys = textviewKeys;
        }
        public int getCount() {
            return mTextViewKeys.length;
        }
        public Object getItem(int position) {
            return null;
        }
        /**
         * Throws ArrayIndexOutOfBoundsException for a position outside 0..getCount()-1.
         */
        public String getTextViewKey(int position) {
            return mTextViewKeys[position];
        }
        public long getItemId(int position) {
            return 0;
        }
        /**
         * Reuses the recycled cell when the grid offers one and inflates a new one otherwise. It
         * then sets the big text size and the glyph stored in gFontEmoticons under this cell's
         * shortcode; when gFontEmoticons is null the text is left untouched.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            View gridView;

            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                gridView = layoutInflater.inflate(mLayoutResourceId, null);
            }
            else {
                gridView = convertView;
            }

            GlobalVariables gv = GlobalVariables.getInstance();
            TextView textView = (TextView)gridView.findViewById(R.id.sendMessageGridItemTextView);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gv.gBigTextSize);
            if (gv.gFontEmoticons != null) {
                textView.setText(gv.gFontEmoticons.get(mTextViewKeys[position]));
            }
            return gridView;
        }
    }

    /**
     * Offsets the view's drawing rectangle by the view's position on screen, then tests whether
     * (x, y) lies inside it. Both scratch fields are overwritten on each call.
     */
    private boolean isInViewBounds(View view, int x, int y){
        view.getDrawingRect(mOutRect);
        view.getLocationOnScreen(mLocation);
        mOutRect.offset(mLocation[0], mLocation[1]);
        return mOutRect.contains(x, y);
    }

    @Override
    public void onClick(View v) {
        // Only the send button is registered on this listener. It plays the selected sound when
        // sounds are enabled and one is loaded, then sends.
        switch (v.getId()) {
            case R.id.sendMessageButton:
                if (GameSettings.getInstance(null).mPlaySounds) {
                    if (GlobalVariables.getInstance().gSelectedSound != null) GlobalVariables.getInstance().gSelectedSound.start();
                }
                sendMessageAction();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View bottomView = this.findViewById(R.id.sendMessageBottomView);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int touchX = (int)event.getX();
            int touchY = (int)event.getY();
            if (!isInViewBounds(bottomView, touchX, touchY)) {
                hide(true);
            }
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int w = r-l;
        final int h = b-t;
        final int middleW = w/2;
        final int middleH = h/2;
        int left = 0, top = 0, right = 0;
        int width = 0, height = 0;
        int bottomW = 0, bottomH = 0;
        GlobalVariables gv = GlobalVariables.getInstance();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                switch (child.getId()) {
                    case R.id.sendMessageBottomView:
                        // The panel is 40% by 60% of this group. For example, with w=1000 and
                        // h=600 it is 400 by 360; when centred, left = 500 - 200 = 300 and top =
                        // 240 - 180 = 60, so its centre sits at 40% of the height.
                        bottomW = 40 * w / 100;
                        bottomH = 60 * h / 100;
                        child.measure(MeasureSpec.makeMeasureSpec(bottomW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bottomH, MeasureSpec.EXACTLY));
                        if (mPosition == POSITION_LEFT) {
                            left = 10 * w / 100;
                        }
                        else if (mPosition == POSITION_RIGHT) {
                            // The right edge lands at 90% of the width, mirroring the 10% margin
                            // used for LEFT.
                            left = 90 * w / 100 - bottomW;
                        }
                        else {
                            left = middleW - (bottomW/2);
                        }
                        top = 40 * h / 100 - bottomH/2;
                        child.layout(left, top, left + bottomW, top + bottomH);
                        break;
                    case R.id.sendMessageEditText: {
                        // Edit text fills the space left of the send button
                        int editW = 88 * bottomW / 100 - width;
                        // With bottomW=400 and a 64-pixel button, editW is 352 - 64 = 288, running
                        // from 300 + 20 = 320 to 608 and leaving an 8-pixel gap before the button
                        // at 616. Its height and vertical position copy the button's, so both sit
                        // on one row.
                        child.measure(MeasureSpec.makeMeasureSpec(editW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                        int editLeft = left + 5 * bottomW / 100;
                        int editCenterY = top + 5 * bottomH / 100 + height/2;
                        child.layout(editLeft, editCenterY - height/2, editLeft + editW, editCenterY + height/2);
                        break;
                    }
                    case R.id.sendMessageButton: {
                        // Both arrays hold the same sizes, so the button is always square.
                        int[] dim = {32, 64, 96, 128, 192};
                        int[] dimBitmaps = {32, 64, 96, 128, 192};
                        int button34 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, this.getResources().getDisplayMetrics());
                        int ms = 8 * gv.gScreenHeightPixels / 100;
                        // Picks a preset size for 8% of the screen height using the index
                        // Utilities.closestValueIndex returns. If that size is below 34 dp in
                        // pixels, the index steps up once, unless it is already at 192. For
                        // example, at 3 pixels per dp, 34 dp is 102 pixels, so an index pointing
                        // at 96 moves to 128.
                        int index = Utilities.closestValueIndex(ms, 5, dim);
                        if ((dim[index] < button34) && (index < 4)) index++;
                        width = dim[index];
                        height = dimBitmaps[index];
                        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                        // The right edge sits at 95% of the panel width, and the button top sits
                        // 5% of the panel height below the panel top.
                        right = left + 95 * bottomW / 100;
                        int buttonCenterY = top + 5 * bottomH / 100 + height/2;
                        child.layout(right - width, buttonCenterY - height/2, right, buttonCenterY + height/2);
                        break;
                    }
                    case R.id.sendMessageGridView: {
                        // The grid spans 90% of the panel width and starts 7% of the panel height
                        // plus the button height below the panel top, 2% under the button row; its
                        // height makes it end at 95% of the panel. With bottomH=360 and a 64-pixel
                        // button, gridH = 360 - 43 - 64 = 253 and gridTop = 60 + 25 + 64 = 149,
                        // ending at 402 against a panel bottom of 420.
                        int gridW = 90 * bottomW / 100;
                        int gridH = bottomH - 12 * bottomH / 100 - height;
                        child.measure(MeasureSpec.makeMeasureSpec(gridW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(gridH, MeasureSpec.EXACTLY));
                        int gridLeft = left + 5 * bottomW / 100;
                        int gridTop = top + 7 * bottomH / 100 + height;
                        child.layout(gridLeft, gridTop, gridLeft + gridW, gridTop + gridH);
                        break;
                    }
                }
            }
        }
    }
}
