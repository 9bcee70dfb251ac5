package com.talvemex.android.jeudetarot.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.HtmlTextView.HtmlTextView;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Table chat view that shows recent chat messages in a list, fades in when a message arrives, and
 * asks the game fragment to hide it 3 seconds after the last message.
 */
public class TableChatLayout extends ViewGroup {

    private ArrayList <ChatMessage> mTableChatArray = null;
    private TableChatMessagesAdapter mTableChatMessagesAdapter = null;
    private Context mContext;
    private Timer mTimer = null;

    public TableChatLayout(Context context) {
        super(context);
        init(context);
    }

    public TableChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * mContext is kept for building the adapter later. The paddings scale with the screen: a
     * 1080x1920 screen gives 15px horizontally and 7px vertically.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tablechat, this, true);

        // Define the paddings for the table chat list view
        GlobalVariables lGlobalVariables = GlobalVariables.getInstance();
        int paddingH = lGlobalVariables.gScreenWidthPixels * 14 / 1000;
        int paddingV = lGlobalVariables.gScreenHeightPixels * 4 / 1000;
        // Set padding
        ((ListView) findViewById(R.id.tablechatListView)).setPadding(paddingH, paddingV, paddingH, paddingV);
    }

    /**
     * Only this view's own size is set here. Children are measured later, in onLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        GlobalVariables lGlobalVariables = GlobalVariables.getInstance();

        //width is 40% of the width of the screen
        int preferredWidth =- 1, preferredHeight =- 1;
        // Example: on a 1080px wide screen, the preferred width is 432px, reduced to the parent's
        // limit under AT_MOST.
        if (widthMode == MeasureSpec.EXACTLY) {
            // Width is specified exactly, so use this value
            preferredWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // In this case the parent has specified the maximum size of our container
            // but we can choose a smaller size if we want
            preferredWidth = lGlobalVariables.gScreenWidthPixels * 40 / 100;
            if (preferredWidth > widthSize) preferredWidth = widthSize;
        } else {
            // The parent has NOT specified any size constraint to the container
            // We can choose any dimension we want based on all our visible child widgets
            preferredWidth = lGlobalVariables.gScreenWidthPixels * 40 / 100;
        }

        //height is 54dp
        if (heightMode == MeasureSpec.EXACTLY) {
            // Under AT_MOST or UNSPECIFIED the height is 54dp, for example 108px at density 2,
            // capped by the parent's limit under AT_MOST.
            preferredHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            preferredHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54, getResources().getDisplayMetrics());
            if (preferredHeight > heightSize) preferredHeight = heightSize;
        } else {
            preferredHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54, getResources().getDisplayMetrics());
        }

        setMeasuredDimension(preferredWidth, preferredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop();
        int parentRight = r - l - getPaddingRight();
        int parentBottom = b - t - getPaddingBottom();
        int parentWidth = parentRight - parentLeft;
        int parenthalfWidth = parentWidth / 2;
        int parentHeight = parentBottom - parentTop;
        int parenthalfHeight = parentHeight / 2;

        View v;

        // default x and y margins
        int defaultXMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,32, getResources().getDisplayMetrics()); // get the number of pixel for a 32dp margin
        int defaultYMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2, getResources().getDisplayMetrics()); // get the number of pixel for a 2dp margin

        for (int i = 0; i < count; i++) {
            v = getChildAt(i);
            if (v.getVisibility() != GONE) {
                switch (v.getId()) {

                    // The list is measured to the full padded area but placed 2dp inside it on
                    // every side, including left and right.
                    case R.id.tablechatListView:
                        v.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
                        v.layout(parentLeft + defaultYMargin, parentTop + defaultYMargin, parentRight - defaultYMargin, parentBottom - defaultYMargin);
                        break;
                }
            }
        }
    }

    /**
     * Both branches make the view VISIBLE and restart the 3 second hide timer.
     */
    private void show(boolean animation) {
        if (animation) {
            setVisibility(VISIBLE);

            GlobalVariables lGlobalVariables = GlobalVariables.getInstance();

            // Get width and height of the screen
            float screenWidth = lGlobalVariables.gScreenWidthPixels;
            float screenHeight = lGlobalVariables.gScreenHeightPixels;

            measure(lGlobalVariables.gScreenWidthPixels, lGlobalVariables.gScreenHeightPixels);
            // Get width and height of this view
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Sets the initial location for the message
            PointF location = new PointF(screenWidth + width / 2.0f, screenHeight * 10 / 100);

            // Prepare the animation
            // Horizontal and vertical position animators, created but not played
            ObjectAnimator.ofFloat(this, "X", location.x - width / 2.0f)
                    .setDuration(0);
            ObjectAnimator.ofFloat(this, "Y", location.y - height / 2.0f)
                    .setDuration(0);
            // Hidden
            AnimatorSet set1 = new AnimatorSet();
            // Alpha is forced to 0 first, so the 300ms fade always starts from fully transparent,
            // even if the view was still showing.
            set1.playTogether(ObjectAnimator.ofFloat(this, "alpha", 0f, 0f)
            .setDuration(0));

            AnimatorSet bouncer = new AnimatorSet();
            bouncer.setInterpolator(new AccelerateInterpolator());
            // Hidden -> Show
            bouncer.playTogether(ObjectAnimator.ofFloat(this, "alpha",0f, 1f)
                            .setDuration(300));

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(set1).before(bouncer);

            animatorSet.start();
        } else {
            setVisibility(VISIBLE);
        }
        // Start a timer for hiding the view
        startTimer();
    }

    /**
     * The timer is stopped first so that a pending hide request does not fire after this call.
     */
    public void hide(boolean animation) {
        // Stop the timer
        stopTimer();
        if (animation) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new AccelerateInterpolator());
            // Show -> Fade
            animatorSet.playTogether(ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
                            .setDuration(300)
            );

            // INVISIBLE is set only when the fade ends, so the view keeps its layout space and
            // stays drawn while fading.
            AnimatorSet animatorSetFade = new AnimatorSet();
            // play the fade animation
            animatorSetFade.play(animatorSet);

            animatorSetFade.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    setVisibility(View.INVISIBLE);
                }
            });

            animatorSetFade.start();
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must be called with a non-null list before displayChatMessage, which reads and changes this
     * list directly.
     */
    public void setTableChatList(ArrayList <ChatMessage> _tableChatArray) {
        mTableChatArray = _tableChatArray;
    }

    /**
     * Displays a chat message in the table chat list and shows the view
     * @param lMessage Specifies the text to display on the view
     * @param lFrom  Specifies who issued the message
     */
    public void displayChatMessage(String lMessage, String lFrom, boolean lHighlighted, boolean lFixed) {
        // Check if the message is not null
        if (lMessage == null ) return;
        // Drop the oldest message once more than 30 are stored
        if (mTableChatArray.size() > 30) {
            // One message is removed before adding only when there are more than 30, so the list
            // settles at 31 entries.
            mTableChatArray.remove(0);
        }
        ChatMessage tableChatMessage = new ChatMessage(lMessage, lFrom, lHighlighted, lFixed);
        // Add the message to the list
        mTableChatArray.add(tableChatMessage);

        // Updates the adapter
        initTableChatMessagesTableData(false);

        // Get the list, scrolls to the end
        ListView lListView = findViewById(R.id.tablechatListView);
        // The list is never empty here because a message was just added, so this scrolls to the
        // newest row.
        lListView.setSelection(mTableChatMessagesAdapter.getCount() - 1);

        // Show the view, with animation
        show(true);
   }

    /**
     * Adapter that renders each ChatMessage as HTML text in the tablechatrow layout.
     */
    public class TableChatMessagesAdapter extends ArrayAdapter<ChatMessage> {

        private Context mContext;
        private int layoutResourceId;
        private ArrayList<ChatMessage> data = null;

        public TableChatMessagesAdapter(Context context, int layoutResourceId, ArrayList<ChatMessage> data) {
            super(context, layoutResourceId, data);
            this.mContext = context;
            this.layoutResourceId = layoutResourceId;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Recycled rows are reused. A new row is inflated without a parent, so its layout
            // params come from the list.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResourceId, null);
            }

            ChatMessage userMessage = data.get(position);
            HtmlTextView fromTv;

            fromTv = row.findViewById(R.id.listrowMessageHtmlTextView);
            // Set its font size and color
            GlobalVariables lGlobalVariables = GlobalVariables.getInstance();
            // Size and color are set on every bind because recycled rows are reused.
            fromTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, lGlobalVariables.gNormalTextSize);
            fromTv.setTextColor(Color.rgb(168, 134, 7));

            HtmlTextView.LocalImageGetter myIG = new HtmlTextView.LocalImageGetter();
            fromTv.setHtmlFromString(userMessage.getMessage(), myIG);

            return row;
        }
    }

    // Creates the chat messages adapter, or notifies it of the new data
    private void initTableChatMessagesTableData(boolean forceNotify) {

        // The first call creates the adapter, and later calls only notify it. The adapter wraps
        // the same list object, so the notification picks up additions and removals.
        if (mTableChatMessagesAdapter != null && !forceNotify) {
            mTableChatMessagesAdapter.notifyDataSetChanged();
        } else {
            // Creates the adapter for the table
            mTableChatMessagesAdapter = new TableChatMessagesAdapter(mContext,R.layout.tablechatrow, mTableChatArray);
            // Update the adapter, and refresh the views
            ListView lListView = findViewById(R.id.tablechatListView);
            lListView.setAdapter(mTableChatMessagesAdapter);
            if (forceNotify) mTableChatMessagesAdapter.notifyDataSetChanged();
            // force the listview to be refreshed
            lListView.invalidateViews();
        }
    }

    // Starts the timer
    private void startTimer() {
        // Any previous timer is cancelled, so each new message restarts the full 3 second
        // countdown.
        stopTimer();
        TimerTask lTimerTask = new HideViewTimerTask();
        mTimer = new Timer();
        mTimer.schedule(lTimerTask, 3000);
    }

    // Stops the timer, if it's running
    private void stopTimer(){
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * This runs on the Timer's own thread, so it only sends a message to the fragment's handler
     * instead of changing views. The context must be a MainActivity for the cast to succeed.
     */
    class HideViewTimerTask extends TimerTask {
        @Override
        public void run() {
            // Ask the game fragment to hide the view when the time is elapsed
            if (((MainActivity)getContext()).getGameFragment() != null
                    && ((MainActivity)getContext()).getGameFragment().getHandler() != null) {
                ((MainActivity)getContext()).getGameFragment().getHandler().sendEmptyMessage(264);
            }
        }
    }
}
