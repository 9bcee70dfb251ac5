package com.talvemex.android.jeudetarot.Fragments;

import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPing;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPlayerAttributes;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRequestProgress;
import com.talvemex.android.jeudetarot.Utilities.GlobalVariables;
import java.util.TimerTask;

public class GameFragment extends Fragment implements View.OnClickListener {

    /**
     * This handler is static, so the timer tasks can reach it without a fragment reference. While
     * it is null, every task that posts to it drops its message.
     */
    private static Handler mHandler = null;


    /**
     * Runs on a timer thread, so it only posts message codes to handlers and does not touch views
     * directly. It signals both this fragment (256) and the game manager (128), and each target is
     * skipped when its handler is null.
     */
    class ContinueTimerTask extends TimerTask {
        public void run() {

            if (GameFragment.mHandler != null) {
                GameFragment.mHandler.sendEmptyMessage(256);
            }
            if (GlobalVariables.getInstance().gGameManager != null) {
                if (GlobalVariables.getInstance().gGameManager.getHandler() != null) {
                    GlobalVariables.getInstance().gGameManager.getHandler().sendEmptyMessage(128);
                }
            }
        }
    }

    /**
     * Posts code 260 so the zoom step runs on the handler's thread.
     */
    class ZoomTimerTask extends TimerTask {
        public void run() {

            if (mHandler != null) {
                mHandler.sendEmptyMessage(260);
            }
        }
    }

    /**
     * Posts code 261 for the card bounce step.
     */
    class BounceCardTimerTask extends TimerTask {
        public void run() {

            if (mHandler != null) {
                mHandler.sendEmptyMessage(261);
            }
        }
    }

    /**
     * Pings the global server only in the game modes listed below. Any other mode, or a null game
     * or session manager, sends nothing.
     */
    class SessionIdleTimerTask extends TimerTask {
        public void run() {

            if (GlobalVariables.getInstance().gGameManager != null) {
                switch (GlobalVariables.getInstance().gGameManager.getGameMode()) {

                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 10:
                    case 11:
                        // A ping is built per tick with argument 0 and is sent only if a session
                        // manager exists when the timer fires.
                        GSPacketPing gsPacketPing = new GSPacketPing(0);
                        if (GlobalVariables.getInstance().gSessionManager != null) {
                            GlobalVariables.getInstance().gSessionManager.sendGSPacket(gsPacketPing);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Posts code 263.
     */
    class LeJournalierTimerTask extends TimerTask {
        public void run() {

            if (mHandler != null) {
                mHandler.sendEmptyMessage(263);
            }
        }
    }

    // >>>> PACKET HANDLING
    private void handleRequestProgressPacket(GSPacketRequestProgress gsPacketRequestProgress) {
    }


    private void handlePlayerAttributesPacket(GSPacketPlayerAttributes gsPacketPlayerAttributes) {
    }
    // <<<< PACKET HANDLING


    public class OnArcMenuBloomListener {
        void onArcMenuBloom() {
        }
    }

    public class OnBoardDrawerShowChatMessageLayoutListener {
        void onShowChatMessageLayout() {
        }
    }

    public class OnBoardDrawerSelectPageListener {
        void onSelectPage(int buttonId) {
        }
    }

    public class OnBoardDrawerSendChatMessageListener {
        void onSendChatMessage(String message) {
        }
    }

    public class OnBoardDrawerCreateLocalTableListener {
        void OnCreateLocalTable() {
        }
    }

    public class OnBoardDrawerCloseLocalTableListener {
        void OnCloseLocalTable() {
        }
    }

    public class OnBoardDrawerStartLocalTable {
        void OnStartLocalTable() {
        }
    }

    public class OnBoardDrawerKickLocalTableListener {
        void OnKickLocalTable(int playerClick) {
        }
    }

    public class OnBoardDrawerSettingsLocalTableListener {
        void OnSettingsLocalTable() {
        }
    }


    /**
     * Zoom is symmetric around the card at offset 0 (2.0x), dropping to 1.8, 1.6, 1.4, 1.2 and 1.1
     * at offsets ±1 to ±5. For example, the card two places left of the touched one gets 1.6x. Any
     * offset beyond ±5 returns 1.0, so cards outside that window keep their normal size.
     */
    private float neighbouringCardsZoomFactor(int position) {

        if (position == -5) {
            return 1.1f;
        } else if (position == -4) {
            return 1.2f;
        } else if (position == -3) {
            return 1.4f;
        } else if (position == -2) {
            return 1.6f;
        } else if (position == -1) {
            return 1.8f;
        } else if (position == 0) {
            return 2.0f;
        } else if (position == 1) {
            return 1.8f;
        } else if (position == 2) {
            return 1.6f;
        } else if (position == 3) {
            return 1.4f;
        } else if (position == 4) {
            return 1.2f;
        } else if (position == 5) {
            return 1.1f;
        } else {
            return (1.0f);
        }
    }
}
