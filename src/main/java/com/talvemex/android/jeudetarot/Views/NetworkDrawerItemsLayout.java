/*
 * Builds the network drawer panel. It inflates a fixed layout into itself, sizes and places each
 * child by id in onLayout, and fetches live data from a game server over a TCP socket. initItems
 * styles the views, stores the player's name and password, and starts a GlobalInfosRankingsTask.
 * That task's background step sends a global-infos request when a name and password are set, and a
 * rankings-podium request otherwise; it then reads packets into mNumOfPlayers or
 * mScrollingTickerText. Its UI-thread completion step shows player counts as button badges or sets
 * the ticker text, then flips mLoginSelector, starting a second task for the podium after a
 * global-infos run.
 */
package com.talvemex.android.jeudetarot.Views;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacket;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget.GSWgtPacket;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget.GSWgtPacketGlobalInfos;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget.GSWgtPacketGlobalInfosRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget.GSWgtPacketRankingsPodium;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget.GSWgtPacketRankingsPodiumRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget.GSWgtRankingsPodium;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget.GSWgtRoom;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.BadgeDrawable;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Hashtable;

/**
 * A ViewGroup with no onMeasure of its own: onLayout measures every child itself, so all sizing
 * rules live there.
 */
public class NetworkDrawerItemsLayout extends ViewGroup {

    //
    // Private constants
    //
    private static final int LOGINSELECTOR_WGT_HELLO          = 0;
    /**
     * Two-state selector values stored in mLoginSelector. They decide which request the background
     * task sends and which views its completion step updates.
     */
    private static final int LOGINSELECTOR_WGT_RANKINGSPODIUM = 1;

    //
    // Private members
    //
    private Context mContext = null;

    /**
     * Credentials read by the background task when it builds a global-infos request. They are set
     * by initItems or setSouthPlayerNameAndPassword, so a change only takes effect on the next
     * task run.
     */
    private String mSouthPlayerName     = null;
    private String mSouthPlayerPassword = null;
    /**
     * Written on the background thread by handleRankingsPodiumPacket and read on the UI thread in
     * onPostExecute; it stays null if no podium packet arrived, and that null is then passed to
     * setText.
     */
    private String mScrollingTickerText = null;

    /**
     * Maps a room id in decimal string form (for example "16384") to its player count. Each
     * global-infos packet replaces the whole map, so only the last packet read in a run is shown.
     */
    private Hashtable<String, Integer> mNumOfPlayers = null;

    /**
     * Starts at HELLO. The background task may switch it to RANKINGSPODIUM when credentials are
     * missing, and onPostExecute toggles it after each run.
     */
    private int mLoginSelector = LOGINSELECTOR_WGT_HELLO;

    //
    // Constructor from code
    //
    public NetworkDrawerItemsLayout(Context context) {

        // Both constructors end in init, so the inflated children exist before any caller can
        // reach initItems.
        super(context);

        init(context);
    }

    //
    // Constructor from XML
    //
    public NetworkDrawerItemsLayout(Context context, AttributeSet attrs) {

        super(context, attrs);

        init(context);
    }

    //
    // "NetworkDrawerItemsLayout" initializer
    //
    public void initItems(View.OnClickListener listener, String southPlayerName, String southPlayerPassword) {

        // Padding is a fixed per-mille share of the screen size. For example, a 1080x1920 screen
        // gives horizontal 1080*14/1000 = 15, vertical 1920*24/1000 = 46 and label 1920*10/1000 =
        // 19 pixels (integer division drops the fractions).
        GlobalVariables globalVariables = GlobalVariables.getInstance();

        int horizontalPadding = (globalVariables.gScreenWidthPixels  * 14) / 1000;
        int verticalPadding   = (globalVariables.gScreenHeightPixels * 24) / 1000;
        int labelPadding      = (globalVariables.gScreenHeightPixels * 10) / 1000;

        // These findViewById lookups rely on init having inflated R.layout.networkdraweritems; an
        // id missing from that layout would make the following calls fail with a null view.
        TextView title = (TextView) findViewById(R.id.jeuinternetTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gBigTextSize);
        title.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        TextView help = (TextView) findViewById(R.id.jeuinternetHelp);
        help.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gSmallTextSize);
        help.setPadding(horizontalPadding, labelPadding, horizontalPadding, labelPadding);

        TextView pseudoLabel = (TextView) findViewById(R.id.pseudoTextView);
        pseudoLabel.setPadding(horizontalPadding, labelPadding, horizontalPadding, labelPadding);
        pseudoLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        // The label shows the localized pseudo prefix, " : ", and the name as given; a null name
        // is formatted as the text "null".
        pseudoLabel.setText(String.format("%s : %s", getResources().getString(R.string.internetmenupseudolabel), southPlayerName));
        mSouthPlayerName = southPlayerName;
        mSouthPlayerPassword = southPlayerPassword;

        TextView tickerText = (TextView) findViewById(R.id.rankingsScrollingTicker);
        tickerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        tickerText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // A TextView only runs its marquee while selected, so without this the ticker text would
        // sit still.
        tickerText.setSelected(true); // to start the "marquee" scrolling

        Button currentButton = (Button) findViewById(R.id.identificationButton);
        currentButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, globalVariables.gNormalTextSize);
        currentButton.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        // Only the identification button is wrapped here so it plays the selection sound; the
        // nested scroll layout receives the caller's listener unchanged.
        currentButton.setOnClickListener(getItemClickListener(listener));

        NetworkDrawerScrollItemsLayout ddmsiLayout = (NetworkDrawerScrollItemsLayout) findViewById(R.id.jeuinternetDrawerScrollItemsLayout);
        ddmsiLayout.initItems(listener);

        // Start the "GlobalInfosRankingsTask" task
        new GlobalInfosRankingsTask().execute();
    }

    //
    // "setSouthPlayerNameAndPassword"
    //
    public void setSouthPlayerNameAndPassword(String playerName, String password) {
        // Updates only the stored credentials and the label; no network request is sent until a
        // new task runs.
        mSouthPlayerName     = playerName;
        mSouthPlayerPassword = password;
        TextView pseudoLabel = (TextView) findViewById(R.id.pseudoTextView);
        pseudoLabel.setText(String.format("%s : %s", getResources().getString(R.string.internetmenupseudolabel), playerName));
    }

    /*
        ***************************************
        **                                   **
        **          Private data             **
        **                                   **
        ***************************************
    */

    //
    // This should only be called from the constructors
    //
    private void init(Context context) {

        // Kept for the layout's own use; the lookups in this class go through findViewById and
        // getResources instead.
        mContext = context;

        // Set the background color
        setBackgroundColor(Color.rgb(48, 48, 48));

        // Inflate the layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become direct children of this ViewGroup.
        // onLayout depends on that, because it positions children by matching their ids.
        inflater.inflate(R.layout.networkdraweritems, this, true);
    }

    /*
        A "click" listener for every "button" within the drawer.
        The role of this is to generate a ding sound whenever a menu button is clicked.
        	It also calls the passed click listener's "onClick()" listener
    */
    private View.OnClickListener getItemClickListener(final View.OnClickListener listener) {

        // The sound plays only when sounds are enabled and gSelectedSound has been set; the
        // forwarded click still happens when sound is off or the player is missing. A null
        // listener is skipped rather than called.
        return new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Generating a "ding" sound on every "drawer menu" item being clicked
                if ( GameSettings.getInstance(null).mPlaySounds == true ) {
                    if ( GlobalVariables.getInstance().gSelectedSound != null )
                        GlobalVariables.getInstance().gSelectedSound.start();
                }

                if ( listener != null )
                    listener.onClick(view);
            }
        };
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Children are placed in child order, and several cases read values set by earlier cases.
        // The title must come before the icon (titleWithWidth, titleHalfHeight), the ticker before
        // the identification button (tickerHeight), and that button before the pseudo label
        // (yIdentOffset). If the order changes, those values stay 0.
        int childCount = getChildCount();

        int  titleWithWidth  = 0;
        int  titleHeight     = 0;
        int  titleHalfHeight = 0;
        int  tickerHeight    = 0;
        int  identWidth      = 0;
        int  identHalfHeight = 0;
        int  yIdentOffset    = 0;

        int left = getPaddingLeft();
        int top  = getPaddingTop();
        int right  = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();

        int viewWidth  = right  - left;
        int viewHeight = bottom - top;

        // vCenter is computed but no case below reads it.
        int hCenter = left + viewWidth / 2;
        int vCenter = viewHeight / 2;

        //
        // For the "App icon" ImageView
        //
        int imageWidthTable[]     = {13,  26,  39,  52,  78};
        int imageHeightTable[]    = {24,  48,  72,  96, 144};
        int closestValuesTable[]  = {24,  48,  72,  96, 144};

        int imageWidth   = imageWidthTable[Utilities.closestValueIndex((r - l) * 8 / 100, 5, closestValuesTable)];
        int imageHeight  = imageHeightTable[Utilities.closestValueIndex((r - l) * 8 / 100, 5, closestValuesTable)];
        // A 2dp gap converted to pixels for the current screen, kept between the icon and the left
        // edge of the title.
        int imageXOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

        // Measure the title
        View title = findViewById(R.id.jeuinternetTitle);
        // Title, help, ticker and button are measured here, before the loop, so the scroll view
        // can get its height whatever position it holds among the children. The switch below
        // measures these views again with their final specs.
        title.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST));
        int titleMeasuredHeight = title.getMeasuredHeight();

        // Measure the help text view
        View help = findViewById(R.id.jeuinternetHelp);
        help.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST));
        int helpMeasuredHeight = help.getMeasuredHeight();

        int titleAndHelpMeasuredHeight = titleMeasuredHeight + helpMeasuredHeight;

        // Measure the scrolling ticker text
        View tickerText = findViewById(R.id.rankingsScrollingTicker);
        tickerText.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST));
        int tickerTextMeasureHeight = tickerText.getMeasuredHeight();

        // Measure the "Identification" button
        View connectButton = findViewById(R.id.identificationButton);
        connectButton.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST));
        int connectButtonMeasuredHeight = connectButton.getMeasuredHeight();

        // Despite its name, this holds the ticker plus identification-button heights, which are
        // the space reserved under the scroll view.
        int titleAndTickerMeasuredHeight = tickerTextMeasureHeight + connectButtonMeasuredHeight;

        for( int i = 0; i < childCount; i++ ) {

            View child = getChildAt(i);

            // layout the visible views only
            if( child.getVisibility() == GONE )
                continue;

            switch( child.getId() ) {
                // Centres the icon horizontally at half the title width plus half its own width
                // plus the gap, left of hCenter, and vertically on the title's middle. With title
                // width 200, hCenter 300, icon 26 and gap 3: xOffset = 300-100-13-3 = 184, so the
                // icon spans 171 to 197.
                case R.id.jeuinternetImageView: {
                    // Measure the "App icon" ImageView
                    child.measure(MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY));

                    // Now move the icon individually to the left of the title block
                    int xOffset = hCenter - (titleWithWidth / 2) - (imageWidth / 2) - imageXOffset;
                    child.layout(xOffset - (imageWidth /2), titleHalfHeight - (imageHeight / 2), xOffset + (imageWidth / 2), titleHalfHeight + (imageHeight / 2));
                }
                break;

                case R.id.jeuinternetTitle: {
                    // Measure the title first
                    child.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST));
                    titleWithWidth  = child.getMeasuredWidth();
                    titleHeight     = child.getMeasuredHeight();
                    titleHalfHeight = titleHeight / 2;

                    int halfTitleWithWidth = titleWithWidth / 2;
                    // The title is centred on hCenter from the top edge. Its bottom is twice the
                    // half height, so an odd height loses one pixel.
                    child.layout(hCenter - halfTitleWithWidth, 0, hCenter + halfTitleWithWidth, titleHalfHeight + titleHalfHeight);
                }
                break;

                case R.id.jeuinternetHelp: {
                    child.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST));
                    int childMeasuredWidth  = child.getMeasuredWidth();
                    int childMeasuredHeight = child.getMeasuredHeight();

                    int midChildMeasuredHeight = childMeasuredHeight / 2;
                    // Places the help text directly under the title: its top is titleHeight, and
                    // it is centred on hCenter.
                    int yOffSet = titleHeight + midChildMeasuredHeight;
                    int midChildMeasuredWidth  = childMeasuredWidth / 2;
                    child.layout(hCenter - midChildMeasuredWidth, yOffSet - midChildMeasuredHeight, hCenter + midChildMeasuredWidth, yOffSet + midChildMeasuredHeight);
                }
                break;

                case R.id.jeuinternetContentScrollView: {
                    int childMeasuredWidth  = r - l;
                    // The scroll view fills what remains between the help text and the bottom
                    // band. For example, with viewHeight 1000, title 80, help 40, ticker 60 and
                    // button 50, its height is 1000-120-110 = 770 and it spans 120 to 890. A
                    // negative height is possible if the other views take more room than the view
                    // has.
                    int childMeasuredHeight = viewHeight - titleAndHelpMeasuredHeight - titleAndTickerMeasuredHeight;
                    child.measure(MeasureSpec.makeMeasureSpec(childMeasuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childMeasuredHeight, MeasureSpec.EXACTLY));

                    int yOffset = viewHeight - titleAndTickerMeasuredHeight;
                    child.layout(0, yOffset - childMeasuredHeight, childMeasuredWidth, yOffset);
                }
                break;

                case R.id.rankingsScrollingTicker: {
                    // The ticker is forced to the full content width and pinned to the bottom; its
                    // height is saved in tickerHeight for the button case.
                    child.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST));
                    int childMeansuredHeight = child.getMeasuredHeight();
                    int childMeansuredWidth  = viewWidth;
                    tickerHeight = childMeansuredHeight;
                    child.layout(0, viewHeight - childMeansuredHeight, childMeansuredWidth, viewHeight);
                }
                break;

                case R.id.identificationButton: {
                    // Set a minimum of 96dp for the "Identification" button
                    int minIdentWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, getResources().getDisplayMetrics());

                    // Measure the "Identification" button first
                    child.measure(MeasureSpec.makeMeasureSpec(40 *(r - l) / 100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST));
                    identWidth = child.getMeasuredWidth();
                    int identHeight = child.getMeasuredHeight();

                    if ( identWidth < minIdentWidth ) {
                        child.measure(MeasureSpec.makeMeasureSpec(minIdentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST));
                        identWidth = child.getMeasuredWidth();
                        identHeight = child.getMeasuredHeight();
                    }
                    // The right edge sits at 95% of the width (570 for a 600-pixel view). The
                    // button is centred vertically half its height above the ticker, and that
                    // centre is saved in yIdentOffset.
                    int xIdentOffset = 95 * viewWidth / 100;
                    identHalfHeight = identHeight / 2;
                    yIdentOffset = viewHeight - tickerHeight - identHalfHeight;
                    child.layout(xIdentOffset - identWidth, yIdentOffset - identHalfHeight, xIdentOffset, yIdentOffset + identHalfHeight);
                }
                break;

                case R.id.pseudoTextView: {
                    // The pseudo label gets at most 60% of the width, starts 5% in from the left,
                    // and is centred on the same line as the identification button using
                    // yIdentOffset.
                    int textMaxWidth  = 60 * viewWidth / 100;
                    child.measure(MeasureSpec.makeMeasureSpec(textMaxWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST));
                    int childWidth  = child.getMeasuredWidth();
                    int childHeight = child.getMeasuredHeight();
                    int xLeft = 5 * viewWidth / 100;
                    int childHalfHeight = childHeight / 2;
                    child.layout(xLeft, yIdentOffset - childHalfHeight, xLeft + childWidth, yIdentOffset + childHalfHeight);
                }
                break;

                default: {
                }
                break;
            }
        }
    }

    //
    // "GlobalInfosRankingsTask" declaration
    //
    @SuppressWarnings("UnnecessaryLocalVariable")
    public class GlobalInfosRankingsTask extends AsyncTask<Void, Void, Void> {

        // Private constants
        private static final int READBUFFERSIZE = 1024;

        // Private members
        InputStream mInputStream   = null;
        /**
         * Streams are stored in fields so sendGSWgtPacket can write without parameters and the
         * finally block can close them.
         */
        OutputStream mOutputStream = null;

        GlobalInfosRankingsTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Get DNS info every time
            Socket mainSocket = null;
            InetAddress serverSocketAddr;

            try {
                // The host comes from the "jeudetarot.gameserver" system property when it is set,
                // or the default name otherwise. The name is resolved again on every run.
                serverSocketAddr = InetAddress.getByName(System.getProperty("jeudetarot.gameserver", "gameserver.example"));
                mainSocket = new Socket(serverSocketAddr, 14010);

                if ( mainSocket.isConnected() ) {
                    mInputStream  = mainSocket.getInputStream();
                    mOutputStream = mainSocket.getOutputStream();

                    String deviceId     = "9999999999999999";
                    String playerName   = mSouthPlayerName;
                    String cleanPassword = mSouthPlayerPassword;

                    // A podium request is sent when the selector already asks for it or when
                    // either credential is null or empty. In that case the selector is forced to
                    // RANKINGSPODIUM so onPostExecute shows the ticker instead of the badges.
                    if ( mLoginSelector == LOGINSELECTOR_WGT_RANKINGSPODIUM ||
                        playerName == null || playerName.length() <= 0 ||
                        cleanPassword == null || cleanPassword.length() <= 0 ) {
                        // Set the current login "state"
                        mLoginSelector = LOGINSELECTOR_WGT_RANKINGSPODIUM;
                        // Send a "GSWgtPacketRankingsPodiumRequest"
                        sendGSWgtPacket(new GSWgtPacketRankingsPodiumRequest(1));
                    }
                    else {
                        // The stored device id replaces the default only when GameSettings holds
                        // one.
                        if (GameSettings.getInstance(null).mDeviceUniqueId != null )
                            deviceId = GameSettings.getInstance(null).mDeviceUniqueId;

                        // Send a "Hello" packet
                        String deviceUniqueKey = "APP_KEY_PLACEHOLDER";
                        sendGSWgtPacket(new GSWgtPacketGlobalInfosRequest(266, 897, playerName, cleanPassword, deviceId, deviceUniqueKey));
                    }

                    byte buffer[] = new byte[READBUFFERSIZE];
                    int bytesInBuffer;

                    // Each packet starts with a 12 bytes header: data length at offset 4, packet type at offset 8
                    while ((bytesInBuffer = GSPacket.readRestOfHeader(mInputStream, buffer, mInputStream.read(buffer, 0, 12))) != -1) {
                        if ( bytesInBuffer != 12 )
                            continue;

                        // Create a byte array with "READBUFFERSIZE" chunks
                        ByteArrayOutputStream packetByteArray = new ByteArrayOutputStream(2 * READBUFFERSIZE);
                        // The header is copied into packetByteArray and the ByteBuffer before the
                        // body reads, because those reads reuse and overwrite buffer.
                        packetByteArray.write(buffer, 0, bytesInBuffer);

                        ByteBuffer packetMinimalSizeByteBuffer = ByteBuffer.allocate(12);
                        packetMinimalSizeByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        packetMinimalSizeByteBuffer.put(buffer, 0, 12);

                        // Both fields are read as 32-bit little-endian ints at offsets 4 and 8.
                        int packetMinimalSizeDataLength =  packetMinimalSizeByteBuffer.getInt(4);
                        int packetMinimalSizeType       =  packetMinimalSizeByteBuffer.getInt(8);

                        // Keeps reading until bytesInBuffer reaches 11 plus the data length. Each
                        // read asks for the remainder, capped at READBUFFERSIZE. For example, with
                        // a data length of 2000 the target is 2011, so after the 12-byte header
                        // the reads ask for 1024 and then 975. A read returning 0 or -1 stops the
                        // loop, leaving a short packet that is still parsed below.
                        while (bytesInBuffer < (11 + packetMinimalSizeDataLength)) {
                            int remainingBytes = (11 + packetMinimalSizeDataLength) - bytesInBuffer;
                            int requestedBytes = READBUFFERSIZE;

                            if (remainingBytes < requestedBytes)
                                requestedBytes = remainingBytes;

                            int newBytesCount = mInputStream.read(buffer, 0, requestedBytes);
                            if (newBytesCount > 0)
                                bytesInBuffer += newBytesCount;
                            else
                                break;

                            packetByteArray.write(buffer, 0, newBytesCount);
                        }

                        // Type 5 is parsed as global infos and type 4 as a rankings podium; any
                        // other type is read in full and then dropped.
                        switch (packetMinimalSizeType) {
                            case 5: {
                                GSWgtPacketGlobalInfos globalInfosPacket = new GSWgtPacketGlobalInfos(packetByteArray.toByteArray());
                                handleGlobalInfosPacket(globalInfosPacket);
                            }
                            break;

                            case 4: {
                                GSWgtPacketRankingsPodium wgtPacketRankingsPodium = new GSWgtPacketRankingsPodium(packetByteArray.toByteArray());
                                handleRankingsPodiumPacket(wgtPacketRankingsPodium);
                            }
                            break;

                            default: {
                            }
                            break;
                        }
                    }
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Every stream and the socket are closed whether the run ended normally or by
                // exception. Close errors are only printed, so the task still completes and
                // onPostExecute runs.
                try {
                    if (mInputStream != null)
                        mInputStream.close();

                    if (mOutputStream != null)
                        mOutputStream.close();

                    if (mainSocket != null)
                        mainSocket.close();

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after doInBackground, so the view updates here are made on the
            // thread that owns the views.
            super.onPostExecute(aVoid);

            switch ( mLoginSelector ) {
                case LOGINSELECTOR_WGT_HELLO: {
                    // mNumOfPlayers is null when no global-infos packet arrived, and the buttons
                    // then keep their text.
                    if (mNumOfPlayers != null) {
                        for (String key : mNumOfPlayers.keySet()) {
                            Integer value = mNumOfPlayers.get(key);

                            if (value == null )
                                continue;

                            Button currentButton = null;
                            String buttonString  = "";

                            // Room keys map to buttons: "1" libre, "16384" le journalier, "2"
                            // simultane, "32" differe. Other keys leave currentButton null and are
                            // skipped.
                            if ( key.equals(String.format("%d", 1)) ) {
                            	currentButton = (Button) findViewById(R.id.libreButton);
                                buttonString = getResources().getString(R.string.ddmenunetwork_libre);
                            }
                            else if ( key.equals(String.format("%d", 16384)) ) {
                                currentButton = (Button) findViewById(R.id.leJournalierButton);
                                buttonString = getResources().getString(R.string.ddmenunetwork_lejournalier);
                            }
                            else if ( key.equals(String.format("%d", 2)) ) {
                                currentButton = (Button) findViewById(R.id.simultaneButton);
                                buttonString = getResources().getString(R.string.ddmenunetwork_simultane);
                            }
                            else if ( key.equals(String.format("%d", 32)) ) {
                                currentButton = (Button) findViewById(R.id.differeButton);
                                buttonString = getResources().getString(R.string.ddmenunetwork_differe);
                            }

                            if ( currentButton != null ) {
                                // A positive count appends a badge after the label and a space.
                                // Counts 1 to 9 use the numeric badge of type 1, and 10 or more
                                // use the text badge of type 2; for example 12 is shown as the
                                // text "12". A count of 0 or less restores the plain label.
                                if (value.intValue() > 0) {
                                    BadgeDrawable badge;

                                    if ( value.intValue() < 10 ) {
                                        badge = new BadgeDrawable.Builder()
                                                .type(1)
                                                .badgeColor(0xFFFFC00C)
                                                .textColor(Color.BLACK)
                                                .textSize(currentButton.getTextSize())
                                                .number(value.intValue())
                                                .build();
                                    }
                                    else {
                                        badge = new BadgeDrawable.Builder()
                                                .type(2)
                                                .badgeColor(0xFFFFC00C)
                                                .textColor(Color.BLACK)
                                                .textSize(currentButton.getTextSize())
                                                .text1(String.format("%d", value.intValue()))
                                                .build();
                                    }

                                    SpannableString spannableString = new SpannableString(TextUtils.concat(buttonString, " ", badge.toSpannable()));

                                    currentButton.setText(spannableString);
                                }
                                else {
                                    currentButton.setText(buttonString);
                                }
                            }
                        }
                    }
                }

                // After the badges are updated, the state moves to the podium and a new task is
                // started, so one initItems call with credentials makes two server connections in
                // turn.
                mLoginSelector = LOGINSELECTOR_WGT_RANKINGSPODIUM;
                new GlobalInfosRankingsTask().execute();
                break;

                case LOGINSELECTOR_WGT_RANKINGSPODIUM: {
                    TextView tickerText = (TextView) findViewById(R.id.rankingsScrollingTicker);

                    // The ticker shows whatever the last podium packet built. The selector then
                    // returns to HELLO and no further task is started, so this step ends the
                    // chain.
                    tickerText.setText(mScrollingTickerText);
                }

                mLoginSelector = LOGINSELECTOR_WGT_HELLO;
                break;

                default: {
                }
                break;
            }
        }

        /**
         * A null stream means the connection was never opened; the packet is then silently not
         * sent. Write failures are printed and not rethrown, so the read loop still runs.
         */
        private void sendGSWgtPacket(GSWgtPacket packet) {
            if (mOutputStream != null) {
                try {
                    mOutputStream.write(packet.getBytes(), 0, packet.getBytesLength());
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        private void handleGlobalInfosPacket(GSWgtPacketGlobalInfos wgtPacketGlobalInfos) {
            // A fresh map is built per packet, and only rooms 1, 2, 32 and 16384 are kept. A
            // repeated room id overwrites the earlier count.
            mNumOfPlayers = new Hashtable<String, Integer>();

            for (GSWgtRoom localRoom : wgtPacketGlobalInfos.mWgtRooms) {
                if ( localRoom.mUniqueId == 1 ||
                        localRoom.mUniqueId == 2 ||
                        localRoom.mUniqueId == 32 ||
                        localRoom.mUniqueId == 16384 )
                    mNumOfPlayers.put(String.format("%d", localRoom.mUniqueId), localRoom.mNumOfPlayers);
            }
        }

        private void handleRankingsPodiumPacket(GSWgtPacketRankingsPodium wgtPacketRankingsPodium) {
            // The ticker text starts with the localized current-rankings heading, and one section
            // is appended per podium whose room name resolves.
            String text = getResources().getString(R.string.rankingspodiumcurrentrankings);

            if ( wgtPacketRankingsPodium.mRankingsPodiumList.size() > 0 ) {
                for (GSWgtRankingsPodium wgtRankingsPodium : wgtPacketRankingsPodium.mRankingsPodiumList) {
                    // Build a string for the newly received "RankingPodium"
                    String firstRankList = null;
                    String secondRankList = null;
                    String thirdRankList = null;
                    String currentSalleName = null;

                    // Room 1 or 4096 is named by game mode 4 or 5, and room 32 by period 0 or 1.
                    // Room 2 and room 16384 have fixed names. Any other combination leaves
                    // currentSalleName null, and that podium is then skipped.
                    switch (wgtRankingsPodium.mSalleId) {
                        case 1:
                        case 4096: {
                            if (wgtRankingsPodium.mGameMode == 4)
                                currentSalleName = getResources().getString(R.string.rankingspodiumsallenamelibre4);
                            else if (wgtRankingsPodium.mGameMode == 5)
                                currentSalleName = getResources().getString(R.string.rankingspodiumsallenamelibre5);
                        }
                        break;

                        case 2: {
                            currentSalleName = getResources().getString(R.string.rankingspodiumsallenamesimultane);
                        }
                        break;

                        case 32: {
                            if (wgtRankingsPodium.mPeriod == 0)
                                currentSalleName = getResources().getString(R.string.rankingspodiumsallenamediffere);
                            else if (wgtRankingsPodium.mPeriod == 1)
                                currentSalleName = getResources().getString(R.string.rankingspodiumsallenamedifferemarathon);
                        }
                        break;

                        case 16384: {
                            currentSalleName = getResources().getString(R.string.rankingspodiumsallenamelejournalier);
                        }
                        break;

                        default: {
                        }
                        break;
                    }

                    if ( currentSalleName != null && currentSalleName.length() > 0 && wgtRankingsPodium.mNumOfPlayers > 0) {
                        // Only entries 0 to 2 are read. Later entries get rank 9999 and no name,
                        // so they are never added. Entries that share a rank are joined with " -
                        // ". For example, names A and B at rank 0 and C at rank 2 give first "A -
                        // B" and third "C".
                        for (int i = 0; i < wgtRankingsPodium.mNumOfPlayers; i++) {
                            int rank;
                            String decodedCleanName = null;

                            if (i == 0 || i == 1 || i == 2) {
                                rank = wgtRankingsPodium.mRank[i];
                                if (wgtRankingsPodium.mName[i] != null)
                                    decodedCleanName = new String(wgtRankingsPodium.mName[i]);
                            } else {
                                rank = 9999; // Only the first three entries are shown
                            }

                            if ( decodedCleanName != null ) {
                                switch (rank) {
                                    case 0: {
                                        if (firstRankList != null)
                                            firstRankList = String.format("%s - %s", firstRankList, decodedCleanName);
                                        else
                                            firstRankList = String.format("%s", decodedCleanName);
                                        break;
                                    }

                                    case 1: {
                                        if (secondRankList != null)
                                            secondRankList = String.format("%s - %s", secondRankList, decodedCleanName);
                                        else
                                            secondRankList = String.format("%s", decodedCleanName);
                                        break;
                                    }

                                    case 2: {
                                        if (thirdRankList != null)
                                            thirdRankList = String.format("%s - %s", thirdRankList, decodedCleanName);
                                        else
                                            thirdRankList = String.format("%s", decodedCleanName);
                                        break;
                                    }

                                    default: {
                                        break;
                                    }
                                }
                            }
                        }

                        String newRankingsPodiumFormat = "";

                        // The section format depends on which of the second and third lists exist.
                        // The example above gives "<room> :  1 A - B  3 C     ". The trailing
                        // spaces separate consecutive sections in the scrolling ticker.
                        if      ( secondRankList != null && thirdRankList != null )
                            newRankingsPodiumFormat = String.format("%s :  1 %s  2 %s  3 %s     ", currentSalleName, firstRankList, secondRankList, thirdRankList);
                        else if ( secondRankList != null)
                            newRankingsPodiumFormat = String.format("%s :  1 %s  2 %s     ", currentSalleName, firstRankList, secondRankList);
                        else if ( thirdRankList != null )
                            newRankingsPodiumFormat = String.format("%s :  1 %s  3 %s     ", currentSalleName, firstRankList, thirdRankList);
                        else
                            newRankingsPodiumFormat = String.format("%s :  1 %s     ", currentSalleName, firstRankList);

                        text = text.concat(newRankingsPodiumFormat);
                    }
                }
            }
            // Assigned once all podiums have been processed; onPostExecute reads this value.
            mScrollingTickerText = new String(text);
        }
    }
}
