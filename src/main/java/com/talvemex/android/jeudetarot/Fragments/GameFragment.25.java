package com.talvemex.android.jeudetarot.Fragments;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvemex.android.jeudetarot.Activities.CreateTableActivity;
import com.talvemex.android.jeudetarot.Activities.MainActivity;
import com.talvemex.android.jeudetarot.Activities.RequestWatchAdActivity;
import com.talvemex.android.jeudetarot.Game.GameConsts;
import com.talvemex.android.jeudetarot.Game.GameManager;
import com.talvemex.android.jeudetarot.Game.Player;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketCreateTableRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateDonneInfosRangs;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketKickLocalTablePlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketLeaveTableRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNewDonneRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomChatMessage;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTable;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSTableReservation;
import com.talvemex.android.jeudetarot.R;
import com.talvemex.android.jeudetarot.Utilities.GameSettings;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import com.talvemex.android.jeudetarot.Utilities.TableSettings;
import com.talvemex.android.jeudetarot.Views.BoardDrawerLayout;
import com.talvemex.android.jeudetarot.Views.SendChatMessageLayout;
import com.talvemex.android.jeudetarot.Views.TableChatLayout;
import java.util.HashMap;

public class GameFragment extends Fragment implements View.OnClickListener {

    // ===========================================================
    // Fields
    // ===========================================================
    public boolean mShowTableChat = false;
    private int mPlayerUniqueId;
    private MainActivity mMainActivity = null;
    private String mPlayerPseudo = null;
    private GSTable mLocalTable = null;
    private GSTable mLocalTableRemoteDonnesLibres = null;
    private int mLocalTablePositionIndex = 0;

    private InterstitialAd mInterstitialAd = null;
    private boolean mInterstitialAdRequesting = false;
    private boolean mRequestWatchAdActive = false;
    private static TextToSpeech mTts = null;

    // ===========================================================
    // Methods
    // ===========================================================
    private String leJournalierTickerText(int numDonne) {
        return String.format(getString(R.string.lejournaliernextdonnetickertext), numDonne);
    }

    private void showSendChatMessageLayout() {
        if (getView() != null) {
            SendChatMessageLayout chatLayout = getView().findViewById(R.id.sendChatMessageLayout);
            chatLayout.mPosition = 2;
            chatLayout.setOnSendChatMessageListener(new SendChatMessageLayout.OnSendChatMessageListener() {
                @Override
                public void onSendChatMessage(String message) {
                    sendChatMessage(message);
                }
            });
            chatLayout.show(true);
        }
    }

    private void sendChatMessage(String message) {
        boolean allowed = false;
        // Outside game mode 5, a player who is not chat-banned may always talk. A banned player
        // may talk only as moderator, super moderator or administrator, and a banned subscriber
        // gets the "forbidden" text instead of "not allowed".
        if (GlobalVariables.getInstance().gGameManager.getGameMode() != 5) {
            if (isChatBanned()) {
                if (isSubscriber() || isModerator() || isSuperModerator() || isAdministrator()) {
                    if (isModerator() || isSuperModerator() || isAdministrator())
                        allowed = true;
                    else
                        disPlayInfoChatMessage(getString(R.string.chatforbiddentext));
                } else
                    disPlayInfoChatMessage(getString(R.string.chatnotallowedtext));
            } else
                allowed = true;
        } else {
            // In game mode 5, chat needs a subscription or a staff role first. A ban then blocks
            // plain subscribers and lets staff through.
            if (isSubscriber() || isModerator() || isSuperModerator() || isAdministrator()) {
                if (isChatBanned()) {
                    if (isModerator() || isSuperModerator() || isAdministrator())
                        allowed = true;
                    else
                        disPlayInfoChatMessage(getString(R.string.chatforbiddentext));
                } else
                    allowed = true;
            } else
                disPlayInfoChatMessage(getString(R.string.chatneedsubscriptiontext));
        }
        // Only a message that passed the checks above reaches the server. Refused messages stay
        // local and show as an info line in the room chat.
        if (allowed) {
            sendGSPacket(new GSPacketRoomChatMessage(mPlayerUniqueId, mPlayerPseudo, message));
        }
    }

    private void createLocalTable() {

        int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();

        // Table creation, closing, starting, kicking and settings act only in game modes 2, 3 and
        // 4. Any other mode makes these methods do nothing.
        if ((gameMode == 2) ||
                (gameMode == 3) ||
                (gameMode == 4)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mMainActivity);
            if (firebaseAnalytics != null)
                firebaseAnalytics.logEvent("CreateTable", null);
            SharedPreferences settings = mMainActivity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
            String tableComments = settings.getString("TableComments", "");
            String tablePassword = settings.getString("TablePassword", "");
            // The stored speed is read as an int and mapped through GameSpeed, then sent as its
            // getValue(), so the number on the wire comes from the enum, not straight from the
            // preference.
            GameConsts.GameSpeed gameSpeed = GameConsts.GameSpeed.getGameSpeed(settings.getInt("TableGameSpeed", 1));
            int numOfPlayers = settings.getInt("TableNumOfPlayers", 4);
            int numOfDonnesInPartie = settings.getInt("TableNumOfDonnesInPartie", 10);
            boolean trainingMode = settings.getBoolean("TableTrainingMode", false);
            boolean priseInterdite = settings.getBoolean("TablePriseInterdite", false);
            boolean couleurAppeleeInterdite = settings.getBoolean("TableCouleurAppeleeInterdite", true);
            boolean priseAutoriseeOrdiReseau = settings.getBoolean("TablePriseAutoriseeOrdiReseau", true);
            boolean filterPlayers = settings.getBoolean("TableFilterPlayers", false);
            boolean forbidIgnoredPlayers = settings.getBoolean("TableForbidIgnoredPlayers", true);
            boolean allowSpectators = settings.getBoolean("TableAllowSpectators", false);
            boolean allowSpectatorsChat = settings.getBoolean("TableAllowSpectatorsChat", false);
            boolean filterSpectators = settings.getBoolean("TableFilterSpectators", true);
            boolean forbidIgnoredSpectators = settings.getBoolean("TableForbidIgnoredSpectators", true);
            boolean showSpectatorsCardsSpectators = settings.getBoolean("TableShowSpectatorsCardsSpectators", true);
            int signalisation = settings.getInt("TableSignalisation", 1);

            int tableGameSpeed = gameSpeed.getValue();
            int tableFlags = 0;
            // Each table option sets its own bit, and bits 0x2 and 0x4 are never set here. For
            // example, the defaults (calling color forbidden, network computer taking allowed,
            // ignored players forbidden, spectators filtered, ignored spectators forbidden,
            // spectators' cards shown) give 0x10|0x20|0x80|0x400|0x800|0x1000 = 0x1CB0.
            if (trainingMode) tableFlags |= 1;
            if (priseInterdite) tableFlags |= 0x8;
            if (couleurAppeleeInterdite) tableFlags |= 0x10;
            if (priseAutoriseeOrdiReseau) tableFlags |= 0x20;
            if (filterPlayers) tableFlags |= 0x40;
            if (forbidIgnoredPlayers) tableFlags |= 0x80;
            if (allowSpectators) tableFlags |= 0x100;
            if (allowSpectatorsChat) tableFlags |= 0x200;
            if (filterSpectators) tableFlags |= 0x400;
            if (forbidIgnoredSpectators) tableFlags |= 0x800;
            if (showSpectatorsCardsSpectators) tableFlags |= 0x1000;

            GSTableReservation tableReservation = new GSTableReservation();

            // Send create table request to server
            GSPacketCreateTableRequest gsPacket = new GSPacketCreateTableRequest(numOfPlayers, tableFlags, 0, numOfDonnesInPartie, tableGameSpeed, signalisation, tableComments, tablePassword, tableReservation);
            gsPacket.setPacked(true);
            sendGSPacket(gsPacket);
        }
    }

    private void closeLocalTable() {

        int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();

        if ((gameMode == 2) ||
                (gameMode == 3) ||
                (gameMode == 4)) {
            // When a game is running at the table, leaving needs a yes from the user. With no game
            // running, the leave request goes out at once.
            if (mLocalTable != null) {
                // The dialog is skipped while the activity is finishing, since a dialog built on a
                // dying activity cannot show. In that case no leave request is sent from this
                // path.
                if (!mMainActivity.isFinishing())
                    new AlertDialog.Builder(mMainActivity, AlertDialog.THEME_HOLO_DARK)
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.reallyquit_msg)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
            /* User confirmed leaving the table */
                                    if (mLocalTableRemoteDonnesLibres != null) {
                                        GSPacketLeaveTableRequest gsPacket = new GSPacketLeaveTableRequest(mLocalTableRemoteDonnesLibres.mUniqueId);
                                        sendGSPacket(gsPacket);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.no, null)
                            .create()
                            .show();
            } else {
                if (mLocalTableRemoteDonnesLibres != null) {
                    GSPacketLeaveTableRequest gsPacket = new GSPacketLeaveTableRequest(mLocalTableRemoteDonnesLibres.mUniqueId);
                    sendGSPacket(gsPacket);
                }
            }
        }
    }

    private void startLocalTable() {
        int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();

        if ((gameMode == 2) ||
                (gameMode == 3) ||
                (gameMode == 4)) {
            // With no game running, only the player whose seat is the table chief's may ask for a
            // new deal. Sending -1 leaves the deal choice to the server.
            if (mLocalTable == null) {
                if ((mLocalTableRemoteDonnesLibres != null) &&
                        (mLocalTablePositionIndex == mLocalTableRemoteDonnesLibres.mChefDeTablePlayer)) {
                    sendGSPacket(new GSPacketNewDonneRequest(mLocalTableRemoteDonnesLibres.mUniqueId, -1));
                }
            } else {
                // The game board drawer is expanded, close it
                BoardDrawerLayout drawerLayout = getView().findViewById(R.id.boardDrawerLayout);
                if (drawerLayout != null) {
                    if (drawerLayout.isExpanded())
                        drawerLayout.hide();
                }
                // The hosting side starts the next deal through the game handler (message 128),
                // and only while the game is unplayed and waiting in NextDonne. A joining side
                // asks the server instead, once the last deal has been played.
                if (GlobalVariables.getInstance().gGameManager.isServer()) {
                    if ((GlobalVariables.getInstance().gGameManager.getPartie() != null) &&
                            (!GlobalVariables.getInstance().gGameManager.getPartie().getPlayed()) &&
                            (GlobalVariables.getInstance().gGameManager.getGameState() == GameManager.GameState.NextDonne))
                        GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(128);
                } else {
                    // mLocalTableRemoteDonnesLibres is dereferenced here without a null check.
                    // This branch therefore assumes a remote table is known whenever mLocalTable
                    // is set on a non-host.
                    if ((GlobalVariables.getInstance().gGameManager.getPartie() != null) &&
                            (GlobalVariables.getInstance().gGameManager.getPartie().lastDonne().getPlayed()) &&
                            (mLocalTablePositionIndex == mLocalTableRemoteDonnesLibres.mChefDeTablePlayer)) {
                        sendGSPacket(new GSPacketNewDonneRequest(mLocalTableRemoteDonnesLibres.mUniqueId, -1));
                    }
                }
            }
        }
    }

    private void kickLocalTable(int playerNo) {
        int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
        if ((gameMode == 2) ||
                (gameMode == 3) ||
                (gameMode == 4)) {
            if (mLocalTableRemoteDonnesLibres != null) {
                if (mLocalTable == null) {
                    // Only a human seat matching playerNo is kicked, and the loop stops at the
                    // first match. Computer players and unknown seat numbers send nothing.
                    for (GSPlayer gsPlayer : mLocalTableRemoteDonnesLibres.mPlayers)
                        if ((gsPlayer.mNo == playerNo) && (gsPlayer.mHuman)) {
                            sendGSPacket(new GSPacketKickLocalTablePlayer(mLocalTableRemoteDonnesLibres.mUniqueId, gsPlayer.mUniqueId));
                            return;
                        }
                }
            }
        }
    }

    private void settingsLocalTable() {
        int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();

        if ((gameMode == 2) ||
                (gameMode == 3) ||
                (gameMode == 4)) {
            if (mLocalTableRemoteDonnesLibres != null) {
                // Settings can be edited only while no game is running at the table. Request code
                // 132 lets the activity tell this result apart from others.
                if (mLocalTable == null) {
                    TableSettings tableSettings = TableSettings.getInstance(mMainActivity);
                    Intent intent = new Intent(mMainActivity, CreateTableActivity.class);
                    intent.putExtra("TableUniqueId", mLocalTableRemoteDonnesLibres.mUniqueId);
                    intent.putExtra("TableComments", tableSettings.mTableComments);
                    intent.putExtra("TablePassword", tableSettings.mTablePassword);
                    intent.putExtra("GameSpeed", tableSettings.mGameSpeed.getValue());
                    intent.putExtra("NumOfPlayers", tableSettings.mNumOfPlayers);
                    intent.putExtra("NumOfDonnesInPartie", tableSettings.mNumOfDonnesInPartie);
                    intent.putExtra("TrainingMode", tableSettings.mTrainingMode);
                    intent.putExtra("PriseInterdite", tableSettings.mPriseInterdite);
                    intent.putExtra("CouleurAppeleeInterdite", tableSettings.mCouleurAppeleeInterdite);
                    intent.putExtra("PriseAutoriseeOrdiReseau", tableSettings.mPriseAutoriseeOrdiReseau);
                    intent.putExtra("FilterPlayers", tableSettings.mFilterPlayers);
                    intent.putExtra("ForbidIgnoredPlayers", tableSettings.mForbidIgnoredPlayers);
                    intent.putExtra("AllowSpectators", tableSettings.mAllowSpectators);
                    intent.putExtra("AllowSpectatorsChat", tableSettings.mAllowSpectatorsChat);
                    intent.putExtra("FilterSpectators", tableSettings.mFilterSpectators);
                    intent.putExtra("ForbidIgnoredSpectators", tableSettings.mForbidIgnoredSpectators);
                    intent.putExtra("ShowSpectatorsCardsSpectators", tableSettings.mShowSpectatorsCardsSpectators);
                    intent.putExtra("Signalisation", tableSettings.mSignalisation);
                    mMainActivity.startActivityForResult(intent, 132);
                }
            }
        }
    }

    private void sendTableChatMessage(String message) {
        int gameMode = GlobalVariables.getInstance().gGameManager.getGameMode();
        // Table chat is not sent in game modes 5, 6, 7 and 10. Elsewhere the text goes to the game
        // handler as message 148, with the text under "messageKey".
        if ((gameMode != 5) &&
                (gameMode != 6) &&
                (gameMode != 7) &&
                (gameMode != 10)) {
            // The manager is null-checked here only after getGameMode() has already been called on
            // it above.
            if ((GlobalVariables.getInstance().gGameManager != null) &&
                    (GlobalVariables.getInstance().gGameManager.getHandler() != null)) {
                Message msg = GlobalVariables.getInstance().gGameManager.getHandler().obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("messageKey", message);
                msg.setData(bundle);
                msg.what = 148;
                GlobalVariables.getInstance().gGameManager.getHandler().sendMessage(msg);
            }
        }
    }

    private void disPlayInfoChatMessage(String msg) {
        if (msg != null) {
            if (getView() != null) {
                BoardDrawerLayout drawerLayout = getView().findViewById(R.id.boardDrawerLayout);
                drawerLayout.displayRoomPlayersChatMessage(msg, null, true, true);
            }
        }
    }

    private void disPlayInfoTableChatMessage(String msg) {
        if (msg != null) {
            // Join and leave notices are shown only while the table chat is visible. Otherwise
            // they are dropped, not queued.
            if ((mShowTableChat) && (getView() != null)) {
                TableChatLayout tableChatLayout = getView().findViewById(R.id.tableChatLayout);
                tableChatLayout.displayChatMessage(msg, null, true, true);
            }
        }
    }

    private void showNeedSubscriptionAlert() {
        showAlert(getString(R.string.app_name), getString(R.string.needsubscription_msg));
    }

    private void showTrainingModeOnlyAlert() {
        showAlert(getString(R.string.app_name), getString(R.string.trainingmodeonly_msg));
    }

    private void show4PlayersOnlyAlert() {
        showAlert(getString(R.string.app_name), getString(R.string.fourplayersonly_msg));
    }

    private void showJoinPlayerAlert(Player player) {
        disPlayInfoTableChatMessage(String.format(getString(R.string.joinplayertext), player.getName()));
    }

    private void showLeavePlayerAlert(Player player) {
        disPlayInfoTableChatMessage(String.format(getString(R.string.leaveplayertext), player.getName()));
    }

    private void showJoinSpectatorAlert(String pseudo) {
        disPlayInfoTableChatMessage(String.format(getString(R.string.joinspectatortext), pseudo));
    }

    private void showLeaveSpectatorAlert(String pseudo) {
        disPlayInfoTableChatMessage(String.format(getString(R.string.leavespectatortext), pseudo));
    }

    private void showLeavePlayerServerAlert() {
        showAlert(getString(R.string.closedtablealert_title), getString(R.string.closedtablealert_msg));
    }

    private void showDisconnectedPlayerAlert(Player player) {
        Toast.makeText(mMainActivity.getApplicationContext(), String.format(getString(R.string.disconnectedplayertext), player.getName()), Toast.LENGTH_LONG).show();
    }

    private void showAirplaneModeAlert() {
        showAlert(getString(R.string.airplanemodealert_title), getString(R.string.airplanemodealert_msg));
    }

    public boolean isConnected() {

        ConnectivityManager cm = (ConnectivityManager) mMainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null network info means no active network, so this returns false rather than throwing.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isAvailable() && info.isConnected());
    }

    private void finishWithResult(GameConsts.QuitReason quitReason) {
        // In every network game mode, the session is closed and cleared before the game ends. In
        // other modes it is closed only for a local session, so a session left open stays
        // available to the caller.
        switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
            case 12:
                if (GlobalVariables.getInstance().gSessionManager != null) {
                    GlobalVariables.getInstance().gSessionManager.closeNetworkCommunication();
                    GlobalVariables.getInstance().gSessionManager = null;
                }
                break;
            default:
                if (GlobalVariables.getInstance().gGameManager.isLocalSession() && (GlobalVariables.getInstance().gSessionManager != null)) {
                    GlobalVariables.getInstance().gSessionManager.closeNetworkCommunication();
                    GlobalVariables.getInstance().gSessionManager = null;
                }
                break;
        }
        // endGame runs after the session teardown, so the activity sees the network already
        // closed.
        if (mMainActivity != null) {
            mMainActivity.endGame(quitReason);
        }
    }

    private void requestNewInterstitial() {
        // The flag stops a second load from starting while one is still pending. Both load
        // callbacks clear it, so a failed load can be retried.
        if (mInterstitialAdRequesting)
            return;

        AdRequest adRequest = new AdRequest.Builder()
                .addKeyword("tarot")
                .addKeyword("tarot gratuit")
                .addKeyword("tarot en ligne")
                .addKeyword("tarot sur internet")
                .addKeyword("tarot multijoueur")
                .addKeyword("tarot \u00e0 5")
                .addKeyword("jeu de cartes")
                .addKeyword("cartes")
                .addKeyword("belote")
                .addKeyword("belotte")
                .addKeyword("coinche")
                .addKeyword("skat")
                .addKeyword("poker")
                .addKeyword("rami")
                .addKeyword("crapette")
                .addKeyword("pr\u00e9sident")
                .addKeyword("whist")
                .addKeyword("solitaire")
                .build();
        mInterstitialAdRequesting = true;
        InterstitialAd.load(mMainActivity, getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The ad object is kept until it is dismissed or fails to show, and is
                        // then set to null so the same ad is never shown twice.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAdRequesting = false;
                        Log.i("GameFragment", "onAdLoaded");
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("GameFragment", "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d("GameFragment", "Ad dismissed fullscreen content.");
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e("GameFragment", "Ad failed to show fullscreen content.");
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d("GameFragment", "Ad recorded an impression.");
                                // Each recorded impression lowers the last-ad counter in
                                // GameSettings, which is the same state checkLastAd reads.
                                GameSettings.getInstance(mMainActivity).decLastAd(mMainActivity);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("GameFragment", "Ad showed fullscreen content.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("GameFragment", loadAdError.toString());
                        // After a failed load, mInterstitialAd is null, so code showing the ad
                        // must check for null.
                        mInterstitialAd = null;
                        mInterstitialAdRequesting = false;
                    }
                });
    }

    private void textToSpeech(String message) {
        // Only the API-21 style call is used, so ttsUnder20 is never reached from here.
        ttsGreater21(message);
    }

    /**
     * Speaks the text with the legacy HashMap-based API.
     */
    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        // The utterance id is fixed, so every message spoken this way shares one id. QUEUE_ADD
        // plays messages in order instead of cutting off the one already speaking.
        mTts.speak(text, TextToSpeech.QUEUE_ADD, map);
    }

    /**
     * Speaks the text with an utterance id built from this fragment's hash code.
     */
    private void ttsGreater21(String text) {
        // The id comes from this fragment's hashCode, so all utterances from one fragment share an
        // id. mTts is static and must be set up before this is called.
        String utteranceId=this.hashCode() + "";
        mTts.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId);
    }

    private void vibrate() {
        // The vibration length is 500 ms.
        Vibrator v = (Vibrator) mMainActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 500 milliseconds
        v.vibrate(500);
    }

    private void handleMessageGameShouldPlayContratReussiSound() {
    }

    private void handleMessageReceivePacket(Message msg) {
    }

    private void handleDeletePartiePacket() {
    }

    private void handleDuplicateDonneInfosRangsPacket(GSPacketDuplicateDonneInfosRangs packet) {
    }

    private boolean checkLastAd() {
        // When the ad check fails, the request-to-watch-an-ad screen opens with ad removal
        // disabled, under request code 139. mRequestWatchAdActive marks that the screen is
        // pending, and the caller gets false so it can hold its action.
        if (!GameSettings.getInstance(mMainActivity).checkLastAd(mMainActivity)) {
            Intent intent = new Intent(mMainActivity, RequestWatchAdActivity.class);
            intent.putExtra("RemoveAdsEnabled",false);
            mMainActivity.startActivityForResult(intent, 139);
            mRequestWatchAdActive = true;
            return false;
        }
        return true;
    }

    private void createCallbackToParentActivity() {
        try {
            // The host activity must be a MainActivity. Any other host is turned into a
            // ClassCastException whose message still names the listener interface.
            mMainActivity = (MainActivity) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(e.toString()
                    + " must implement OnButtonClickedListener");
        }
    }
}
