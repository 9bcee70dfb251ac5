/*
 * Connects the game either to a remote game server or to peers on a local network, and carries
 * packets between the socket and a UI handler. A SessionManager keeps one SessionThread in a
 * field, and each init call makes a new one. That thread opens a client socket or a listening
 * socket, then starts a ReceiverThread for each socket, which parses framed packets and posts them
 * to the UI handler. It also starts a SenderThread for each socket, whose looper writes the
 * packets that callers queue as handler messages. Closing clears the shared active and connected
 * flags, which the wait loops and the sender's handler both check.
 */
package com.talvemex.android.jeudetarot.Game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacket;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketAcceptJoinTableRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketAck;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketAppelRoiRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketCreateLocalTable;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDeleteLocalTable;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayDonneResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayEncheres;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayPartieResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayPli;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDisplayPoignee;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDonneRankings;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateDonneInfosRangs;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateDonneProgressInfos;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateDonneResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateNewBotRatio;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateNewTournament;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateNewTournamentDonne;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicatePartieResults;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateWaitForNextDonne;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketDuplicateWaitForNextTournament;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEcartRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEncapsulatedData;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEnchereRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketEncheresResult;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketErrorMessage;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketForbidChatPlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketHello;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketIdle;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNewDonne;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNewGame;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketNextPli;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPlayCardRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPlayerAttributes;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPlayersReady;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketPrivateChatMessage;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRankings;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketReject;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRequestProgress;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomChatMessage;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomInfo;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomPlayersJoin;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomPlayersLeave;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomPlayersList;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketRoomTablesList;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetAppelRoi;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetEcart;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetEncheres;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetLocalTableChefDeTable;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetLocalTablePlayer;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetLocalTableSpectator;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetPlayCards;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketSetPli;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketTableChatMessage;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketTableDonneProgress;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketTablesJoin;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketTablesLeave;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget.GSWgtPacket;
import com.talvemex.android.jeudetarot.Networking.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Session Manager
 */

public class SessionManager  {
    /**
     * Log tag used when a session is closed.
     */
    static public final String TAG="SessionManager";

    /**
     * Values for msg.what on a SenderThread's handler, selecting which write method runs. They
     * must stay distinct, because the handler switches on them.
     */
    static public final int SENDGSWGTPACKET_MSG = 1;
    static public final int SENDGSPACKET_MSG = 2;
    static public final int SENDPACKET_MSG = 3;

    /**
     * Values for mNetwork that select one of the three branches in SessionThread.run().
     */
    static private final int NETWORK_GLOBAL = 0; // Connection to the Global Server
    static private final int NETWORK_LOCALCLIENT = 1; // Connection to the local network group owner
    static private final int NETWORK_LOCALSERVER = 2; // Group owner accepting local network clients

    /**
     * The local client connects to this port and the local server listens on it, so both ends of a
     * local session must use the same value.
     */
    static private final int LOCALNETWORKPORT = 14030;

    /**
     * Size of the read buffer for the global server stream. The header read asks for 12 bytes into
     * it, and each body read is capped at this size.
     */
    static private final int READBUFFERSIZE = 1500;

    /**
     * Target for every event the threads post: 512 once connected, 513 with a "quitReasonKey" (and
     * sometimes a "peerIDKey") on failure, 514 with a local-network Packet, and 515 with a
     * GSPacket. When it is null, those events are simply not posted.
     */
    private Handler mUIHandler;

    /**
     * Null until an init method runs, and reset to null by closeNetworkCommunication. The send
     * methods check it and do nothing while it is null.
     */
    private SessionThread mSessionThread = null;

    /**
     * Owns one network session. Only one init method may start it, because a Java Thread can be
     * started only once, so SessionManager makes a new SessionThread for every session.
     */
    private class SessionThread extends Thread {
        /**
         * Set true by each init method before start(), and false by closeNetworkCommunication. The
         * sender's handler drops queued packets while it is false, and the local receiver reports
         * a dropped connection only while it is true.
         */
        private boolean mSessionActive = false; // To indicate session status
        /**
         * Keeps run() going. The client branches poll it every 100 ms, and the server branch keeps
         * accepting connections while it is true.
         */
        private boolean mConnected = false;
        private Socket mSocket;

        /**
         * Chooses the branch of run(). It is written by the init methods before start(), so run()
         * sees the final value.
         */
        private int mNetwork=NETWORK_GLOBAL;

        /**
         * The single sender and receiver used by the two client branches. The server branch leaves
         * them null and keeps one sender per peer in mClientSenderThreads.
         */
        private SenderThread mSenderThread = null;
        private ReceiverThread mReceiverThread = null;

        /**
         * Address of the local group owner, used only by the local client branch.
         */
        private InetAddress mGroupOwnerAddress;
        private int mPort;
        /**
         * True only for network code 1. It is passed to the global receiver, which then reads
         * frames but posts none of them.
         */
        private boolean mGlobalPort;

        /**
         * Closing this from closeNetworkCommunication makes the blocked accept() throw, which ends
         * the server loop.
         */
        private ServerSocket mServerSocket = null;
        /**
         * Maps each peer ID ("host:port") to its SenderThread. A concurrent map is used because
         * the accept loop adds entries, receivers remove them, and the SessionManager send methods
         * read them, each from a different thread.
         */
        private final Map<String, SenderThread> mClientSenderThreads = new ConcurrentHashMap<String, SenderThread>();

        public SessionThread() {
            mSocket = null;
        }

        /**
         * Picks the global server port for a network code and starts the thread. For example, code
         * 2 gives port 14020 with mGlobalPort false, and code 1 gives 14010 with mGlobalPort true.
         * An unknown code such as 6 returns before start(), so no thread runs, mSenderThread stays
         * null and every later send is dropped. mNetwork is set to NETWORK_GLOBAL whatever the
         * code.
         */
        public void initNetworkCommunication(int network) {
            mNetwork = NETWORK_GLOBAL;
            // Select the server port for the requested network; unknown networks do not start the session
            switch(network) {
                // This is the only case that sets mGlobalPort to true.
                case 1:
                    mPort=14010;
                    mGlobalPort = true;
                    break;
                case 2:
                    mPort=14020;
                    mGlobalPort = false;
                    break;
                case 3:
                    mPort=14021;
                    mGlobalPort = false;
                    break;
                // Codes 4 and 5 share the same port.
                case 4:
                case 5:
                    mPort=14022;
                    mGlobalPort = false;
                    break;
                case 7:
                    mPort=14025;
                    mGlobalPort = false;
                    break;
                case 8:
                    mPort=14027;
                    mGlobalPort = false;
                    break;
                case 12:
                    mPort=14026;
                    mGlobalPort = false;
                    break;
                // Leaves mSessionActive false and the thread unstarted.
                default:
                    mGlobalPort = false;
                    return ;
            }
            // Set before start() so that run() and the sender's handler already see an active
            // session.
            mSessionActive=true;
            // run() executes on the new thread. This call returns at once, and the connection is
            // made in the background.
            this.start();
        }

        /**
         * Starts a client session to the local group owner at LOCALNETWORKPORT. Its receiver uses
         * the local 14-byte big-endian packet format.
         */
        public void initLocalNetworkCommunication(InetAddress groupOwnerAddress) {
            mNetwork = NETWORK_LOCALCLIENT;
            mGroupOwnerAddress = groupOwnerAddress;
            mPort = LOCALNETWORKPORT;
            mSessionActive = true;
            this.start();
        }

        /**
         * Starts a listening session on LOCALNETWORKPORT that accepts any number of local clients,
         * each with its own sender and receiver.
         */
        public void initLocalNetworkServerCommunication() {
            mNetwork = NETWORK_LOCALSERVER;
            mPort = LOCALNETWORKPORT;
            mSessionActive = true;
            this.start();
        }

        /**
         * Synchronized on this SessionThread, like the send methods, so it cannot interleave with
         * a send in progress. Clearing mConnected ends the client wait loops, and closing the
         * server socket makes accept() fail.
         */
        public synchronized void closeNetworkCommunication() {
            Log.d(TAG, "Close network session");
            // The flags are cleared before the server socket is closed, so when accept() throws,
            // the handler already sees mConnected false and posts no quit message.
            mConnected = false;
            mSessionActive = false;
            if (mServerSocket != null) {
                try {
                    mServerSocket.close();
                } catch (IOException ioe) {
                }
            }
            // Wakes the client wait loop from its sleep so it rechecks mConnected at once instead
            // of after up to 100 ms.
            this.interrupt();
        }

        /**
         * Queues a local-network Packet on the given sender. Taking the sender as an argument lets
         * one path serve both the server connection and each client. A null sender, for example
         * one for an unknown peer, or a null handler, drops the packet silently. getHandler() may
         * block briefly while a new sender prepares its looper.
         */
        public synchronized void sendPacket(SenderThread senderThread, Packet packet) {
            if (senderThread != null) {
                Handler handler = senderThread.getHandler();
                if (handler != null) {
                    // The message comes from the sender's own handler, so it is delivered to that
                    // sender's looper thread, and the socket write happens there in queue order.
                    Message msg = handler.obtainMessage();
                    if (msg != null) {
                        msg.obj = packet;
                        msg.what = SENDPACKET_MSG;
                        handler.sendMessage(msg);
                    }
                }
            }
        }

        /**
         * Same queuing path as sendGSPacket, but tagged so the sender writes it as a GSWgtPacket.
         * It only reaches mSenderThread, which exists only in the client branches.
         */
        public synchronized void sendGSWGTPacket(GSWgtPacket packet) {
            if (mSenderThread != null) {
                Handler handler = mSenderThread.getHandler();
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    if (msg != null) {
                        msg.obj = packet;
                        msg.what = SENDGSWGTPACKET_MSG;
                        handler.sendMessage(msg);
                    }
                }
            }
        }

        /**
         * Queues a GSPacket on the single client sender. It does nothing in server mode or before
         * the connection exists, because mSenderThread is then null.
         */
        public synchronized void sendGSPacket(GSPacket packet) {
            if (mSenderThread != null) {
                Handler handler = mSenderThread.getHandler();
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    if (msg != null) {
                        msg.obj = packet;
                        msg.what = SENDGSPACKET_MSG;
                        handler.sendMessage(msg);
                    }
                }
            }
        }

        /**
         * Runs one of three branches according to mNetwork. Each branch releases its sockets and
         * threads in a finally block, whether it ends normally or fails.
         */
        public void run() {
            if(mNetwork == NETWORK_GLOBAL) {
                try {
                    // Takes the host name from the "jeudetarot.gameserver" system property, with a
                    // built-in default. The DNS lookup runs on this thread, not on the caller's.
                    InetAddress serverAddress = InetAddress.getByName(System.getProperty("jeudetarot.gameserver", "gameserver.example"));
                    // Blocks until connected. A failure throws IOException, which is reported
                    // below with the quit reason NoGlobalServer.
                    mSocket = new Socket(serverAddress, mPort);
                    // localNetwork false selects the 12-byte little-endian frame parser.
                    // mGlobalPort is passed through, and the peer ID is null because there is only
                    // one peer.
                    mReceiverThread = new ReceiverThread(mSocket, false, mGlobalPort, null);
                    // Both threads start themselves in their constructors, so sending and
                    // receiving begin here.
                    mSenderThread = new SenderThread(mSocket);

                    // Posted only after both threads exist, so the UI can start sending as soon as
                    // it sees 512.
                    if(mUIHandler != null) {
                        mUIHandler.sendEmptyMessage(512);
                    }

                    mConnected = true;

                    // This thread only waits; the receiver and sender do the work. Interrupts from
                    // closeNetworkCommunication are swallowed, and the loop exits only when
                    // mConnected is false.
                    while (mConnected) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ie) {
                        }
                    }
                } catch (UnknownHostException e) {
                    // UnknownHostException is a subclass of IOException and is caught first, so a
                    // name that does not resolve is only printed and no quit message is posted.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Posts the same 513 message that sendQuitMessage builds, without a peer ID,
                    // so the UI learns the server could not be reached.
                    if(mUIHandler != null) {
                        Message quitMsg = mUIHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putInt("quitReasonKey", GameConsts.QuitReason.NoGlobalServer.getValue());
                        quitMsg.setData(bundle);
                        quitMsg.what=513;
                        mUIHandler.sendMessage(quitMsg);
                    }
                } finally {
                    // Quits the sender's looper and interrupts the receiver. Closing the socket
                    // just after this is what actually makes a read blocked in the receiver fail.
                    if (mSenderThread != null)
                        mSenderThread.close();
                    if (mReceiverThread != null)
                        mReceiverThread.close();
                    if (mSocket != null) {
                        try {
                            mSocket.close();
                        } catch (IOException ioe) {
                        }
                        // Cleared so the socket closed here is not used again through this field.
                        mSocket = null;
                    }
                }
            } else if(mNetwork == NETWORK_LOCALCLIENT) {
                try {
                    // Connects to the group owner on LOCALNETWORKPORT. Any failure, including an
                    // unreachable owner, lands in the IOException handler below.
                    mSocket = new Socket(mGroupOwnerAddress, mPort);
                    // localNetwork true selects the 14-byte big-endian Packet parser. The peer ID
                    // is null, because a client's only peer is the server.
                    mReceiverThread = new ReceiverThread(mSocket, true, false, null);
                    mSenderThread = new SenderThread(mSocket);

                    if(mUIHandler != null) {
                        mUIHandler.sendEmptyMessage(512);
                    }

                    mConnected = true;

                    // Same polling wait as the global branch; it ends only when
                    // closeNetworkCommunication clears mConnected.
                    while (mConnected) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ie) {
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Every connect or stream failure on the client side is reported to the UI
                    // with the reason NoNetwork.
                    sendQuitMessage(GameConsts.QuitReason.NoNetwork, null);
                } finally {
                    if (mSenderThread != null)
                        mSenderThread.close();
                    if (mReceiverThread != null)
                        mReceiverThread.close();
                    if (mSocket != null) {
                        try {
                            mSocket.close();
                        } catch (IOException ioe) {
                        }
                        mSocket = null;
                    }
                }
            } else if(mNetwork == NETWORK_LOCALSERVER) {
                try {
                    // Creation and assignment happen under the lock that closeNetworkCommunication
                    // also holds, so close sees either null or a fully created server socket.
                    synchronized (this) {
                        mServerSocket = new ServerSocket(mPort);
                    }
                    mConnected = true;

                    while (mConnected) {
                        // Blocks until a client connects and returns one socket per client. When
                        // close shuts the server socket, accept() throws and the loop ends.
                        Socket socket = mServerSocket.accept();
                        String peerID = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
                        // The sender is registered before the receiver starts, so a reply to this
                        // peer's first packet already finds a sender in the map.
                        mClientSenderThreads.put(peerID, new SenderThread(socket));
                        // The receiver is not stored anywhere. It ends when its socket fails, then
                        // removes its peer from mClientSenderThreads.
                        new ReceiverThread(socket, true, false, peerID);

                        // Unlike the client branches, this 512 message carries "peerIDKey" and
                        // "hostAddressKey", so the UI can tell which client joined.
                        if(mUIHandler != null) {
                            Message msg = mUIHandler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("peerIDKey", peerID);
                            bundle.putString("hostAddressKey", socket.getInetAddress().getHostAddress());
                            msg.setData(bundle);
                            msg.what = 512;
                            mUIHandler.sendMessage(msg);
                        }
                    }
                } catch (IOException e) {
                    // Failures caused by closeNetworkCommunication find mConnected already false,
                    // so only unexpected errors post a NetworkError quit message.
                    if (mConnected) {
                        e.printStackTrace();
                        sendQuitMessage(GameConsts.QuitReason.NetworkError, null);
                    }
                } finally {
                    // Stops every client sender's looper and closes its socket, which also makes
                    // that client's blocked receiver fail and end.
                    for (SenderThread senderThread : mClientSenderThreads.values()) {
                        senderThread.close();
                        try {
                            // Reads the sender's private socket field directly, which Java allows
                            // between inner classes of the same outer class.
                            senderThread.mSocket.close();
                        } catch (IOException ioe) {
                        }
                    }
                    // Cleared after the loop. ConcurrentHashMap iteration tolerates receivers that
                    // remove their own entries while the loop runs.
                    mClientSenderThreads.clear();
                    if (mServerSocket != null) {
                        try {
                            mServerSocket.close();
                        } catch (IOException ioe) {
                        }
                    }
                }
            }
        }

        /**
         * Posts 513 with the quit reason, and adds "peerIDKey" when given, so the UI knows which
         * local client dropped rather than the whole session.
         */
        private void sendQuitMessage(GameConsts.QuitReason quitReason, String peerID) {
            if(mUIHandler != null) {
                Message quitMsg = mUIHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("quitReasonKey", quitReason.getValue());
                if (peerID != null)
                    bundle.putString("peerIDKey", peerID);
                quitMsg.setData(bundle);
                quitMsg.what=513;
                mUIHandler.sendMessage(quitMsg);
            }
        }

        /**
         * One per socket, with its own Looper. Every write to that socket runs on this thread in
         * the order the messages were posted, so callers never block on network output.
         */
        private class SenderThread extends Thread {

            /**
             * Also read by the server branch's cleanup to close each client's socket.
             */
            private Socket mSocket;
            private OutputStream mOutputStream = null;
            /**
             * Volatile because run() writes it on this thread while getHandler and close read it
             * from other threads.
             */
            private volatile Handler mHandler = null;

            /**
             * Starts itself right away, but its handler is ready only after run() has prepared the
             * looper.
             */
            public SenderThread(Socket socket) {
                mSocket = socket;
                this.start();
            }

            // run() makes the handler once its looper is prepared: a packet sent before then waits for it while this thread runs
            public synchronized Handler getHandler() {
                // Waits in 10 ms steps while the thread is alive. It returns null if run() ended
                // before making the handler, for example when getOutputStream failed, or if the
                // waiting thread is interrupted, and callers then drop the packet. The
                // synchronized modifier supplies the monitor that wait() requires.
                while (mHandler == null && isAlive()) {
                    try {
                        wait(10);
                    } catch (InterruptedException ie) {
                        break;
                    }
                }
                return (mHandler);
            }

            /**
             * Called from the session thread's cleanup, not from this thread. It flushes and
             * closes the output stream, and in java.net.Socket closing that stream also closes the
             * socket.
             */
            public void close() {
                if (mOutputStream != null) {
                    try {
                        mOutputStream.flush();
                        mOutputStream.close();
                        // Set to null so that any write still queued finds no stream and is
                        // skipped.
                        mOutputStream = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // a thread in Looper.loop() does not end on an interrupt: its looper quits
                if (mHandler != null) mHandler.getLooper().quit();
                // Once the looper has quit, Looper.loop() returns and run() ends.
                this.interrupt();
            }

            /**
             * Runs on the sender thread. A failed write is reported to the UI as
             * ConnectionDropped. If close() has already cleared the stream, the packet is skipped
             * silently.
             */
            private void sendGSPacket(Message msg) {
                GSPacket mGSpacket = (GSPacket) msg.obj;
                if (mOutputStream != null) {
                    try {
                        mOutputStream.write(mGSpacket.getBytes(), 0, mGSpacket.getBytesLength());
                    } catch (IOException e) {
                        e.printStackTrace();
                        if(mUIHandler != null) {
                            Message quitMsg = mUIHandler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putInt("quitReasonKey", GameConsts.QuitReason.ConnectionDropped.getValue());
                            quitMsg.setData(bundle);
                            quitMsg.what=513;
                            mUIHandler.sendMessage(quitMsg);
                        }
                    }
                }
            }

            /**
             * Locks the packet while its bytes are written, so a Packet object queued to several
             * clients by sendPacketToAllClients is read by one sender at a time. Write failures
             * are only printed; a lost connection is reported by the receiver instead.
             */
            private void sendPacket(Message msg) {
                Packet packet = (Packet) msg.obj;
                if (mOutputStream != null) {
                    try {
                        synchronized (packet) {
                            mOutputStream.write(packet.getBytes(), 0, packet.getBytesLength());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * Writes a widget packet. Failures are only printed, with no quit message.
             */
            private void sendGSWgtPacket(Message msg) {
                GSWgtPacket mGSpacket = (GSWgtPacket) msg.obj;
                if (mOutputStream != null) {
                    try {
                        mOutputStream.write(mGSpacket.getBytes(), 0, mGSpacket.getBytesLength());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * Order matters here. The output stream must exist before any message is handled, and
             * Looper.prepare() must come before new Handler(...), because creating a Handler on a
             * thread without a looper throws.
             */
            public void run() {
                try {
                    mOutputStream = mSocket.getOutputStream();

                    Looper.prepare();
                    mHandler = new Handler(new Handler.Callback() {
                        public boolean handleMessage(Message msg) {
                            // While the session is inactive, messages are consumed without being
                            // written, so packets still queued after a close are discarded. An
                            // unknown what code returns false.
                            if (mSessionActive) {
                                switch (msg.what) {
                                    case SENDGSPACKET_MSG:
                                        sendGSPacket(msg);
                                        break;
                                    case SENDGSWGTPACKET_MSG:
                                        sendGSWgtPacket(msg);
                                        break;
                                    case SENDPACKET_MSG:
                                        sendPacket(msg);
                                        break;
                                    default:
                                        return false;
                                }
                            }
                            return true;
                        }
                    });
                    // Blocks and dispatches queued messages until close() quits this looper.
                    Looper.loop();
                } catch (IOException e) {
                    // A failure in getOutputStream ends the thread before mHandler is set, so
                    // getHandler() then returns null.
                    e.printStackTrace();
                }
            }
        }

        /**
         * One per socket. It reads frames in one of two formats, builds packet objects and posts
         * them to the UI handler until its socket fails.
         */
        private class ReceiverThread extends Thread {

            private boolean mIsRunning = false;
            private Socket mSocket;
            private boolean mLocalNetwork;
            private boolean mGlobalPort;
            private String mPeerID; // peer of a local network client connection, null otherwise

            /**
             * The fourth argument is the peer ID stamped on every packet read, and it is null on
             * client connections. The thread starts itself.
             */
            public ReceiverThread(Socket socket, boolean localNetwork, boolean globalPort, String receiveStr) {
                mSocket = socket;
                mLocalNetwork = localNetwork;
                mGlobalPort = globalPort;
                mPeerID = receiveStr;
                this.start();
                mIsRunning = true;
            }

            /**
             * Only interrupts the thread. A read blocked on a java.net.Socket stream does not wake
             * on an interrupt, so the receiver actually stops when its socket is closed.
             */
            public void close() {
                this.interrupt();
            }

            public void run() {
                int totalReadCount = 0;
                int readCount = 0;
                // Packet buffer
                ByteArrayOutputStream packetStream = null;

                byte[] byteArray = new byte[READBUFFERSIZE];
                GSPacket incommingGSPacket;

                // Global server format; the else branch handles the local network format.
                if (!mLocalNetwork) {

                    try {
                        InputStream inputStream = mSocket.getInputStream();

                        // Each packet starts with a 12-byte little-endian header: byte count at offset 4, message type at offset 8
                        while ((readCount = GSPacket.readRestOfHeader(inputStream, byteArray, inputStream.read(byteArray, 0, 12))) != -1) {
                            // Headers shorter than 12 bytes skip body reading and dispatch
                            // entirely, and the loop goes on to the next read.
                            if (readCount == 12) {
                                int packetRemainingByteCount = 0;
                                int bytesRead = 0;
                                // A fresh buffer for each frame. The header goes in first, so
                                // packet constructors receive the whole frame.
                                packetStream = new ByteArrayOutputStream(2048);
                                packetStream.write(byteArray, 0, readCount);
                                // The header ints are little-endian, so they are decoded through
                                // an ordered ByteBuffer rather than DataInputStream.
                                ByteBuffer receivedPacketBB = ByteBuffer.allocate(12);
                                receivedPacketBB.order(ByteOrder.LITTLE_ENDIAN);
                                receivedPacketBB.put(byteArray, 0, 12);
                                int remainingByteCount = receivedPacketBB.getInt(4);
                                int msgType = receivedPacketBB.getInt(8);
                                // The frame ends at offset count + 11. For example, a count of 20
                                // gives totalReadCount 31, so 19 bytes follow the 12 already read.
                                // A count of 1 gives 12, and no body read happens.
                                totalReadCount = remainingByteCount + 11;
                                // A read may return fewer bytes than asked, so this loops until
                                // the frame is complete. A read of 0 or -1 breaks out and leaves a
                                // short frame, which is still parsed below.
                                while (readCount < totalReadCount) {
                                    packetRemainingByteCount = totalReadCount - readCount;
                                    // Caps each read at the buffer size. With 3000 bytes
                                    // remaining, for example, it asks for 1500, then for whatever
                                    // is left.
                                    if (packetRemainingByteCount >= READBUFFERSIZE) {
                                        packetRemainingByteCount = READBUFFERSIZE;
                                    }
                                    if ((bytesRead = inputStream.read(byteArray, 0, packetRemainingByteCount)) > 0) {
                                        readCount += bytesRead;
                                        packetStream.write(byteArray, 0, bytesRead);
                                    } else {
                                        break;
                                    }
                                }
                                // With mGlobalPort true (network code 1), frames are read and
                                // discarded here, so none reach the UI handler.
                                if(!mGlobalPort) {
                                    // Maps each wire type to its packet class. Each constructor is
                                    // given the full frame, header included.
                                    switch(msgType) {
                                        case 0:
                                            incommingGSPacket = new GSPacketHello(packetStream.toByteArray());
                                            break;
                                        case 1:
                                            incommingGSPacket = new GSPacketReject(packetStream.toByteArray());
                                            break;
                                        case 33:
                                            incommingGSPacket = new GSPacketIdle(packetStream.toByteArray());
                                            break;
                                        case 34:
                                            incommingGSPacket = new GSPacketTableDonneProgress(packetStream.toByteArray());
                                            break;
                                        case 39:
                                            incommingGSPacket = new GSPacketRequestProgress(packetStream.toByteArray());
                                            break;
                                        case 35:
                                            incommingGSPacket = new GSPacketNewGame(packetStream.toByteArray());
                                            break;
                                        case 37:
                                            incommingGSPacket = new GSPacketNewDonne(packetStream.toByteArray());
                                            break;
                                        case 42:
                                            incommingGSPacket = new GSPacketEnchereRequest(packetStream.toByteArray());
                                            break;
                                        case 41:
                                            incommingGSPacket = new GSPacketSetEncheres(packetStream.toByteArray());
                                            break;
                                        case 43:
                                            incommingGSPacket = new GSPacketEncheresResult(packetStream.toByteArray());
                                            break;
                                        case 40:
                                            incommingGSPacket = new GSPacketDisplayEncheres(packetStream.toByteArray());
                                            break;
                                        case 46:
                                            incommingGSPacket = new GSPacketAppelRoiRequest(packetStream.toByteArray());
                                            break;
                                        case 45:
                                            incommingGSPacket = new GSPacketSetAppelRoi(packetStream.toByteArray());
                                            break;
                                        case 58:
                                            incommingGSPacket = new GSPacketDisplayPoignee(packetStream.toByteArray());
                                            break;
                                        case 49:
                                            incommingGSPacket = new GSPacketEcartRequest(packetStream.toByteArray());
                                            break;
                                        case 50:
                                            incommingGSPacket = new GSPacketSetEcart(packetStream.toByteArray());
                                            break;
                                        case 52:
                                            incommingGSPacket = new GSPacketSetPlayCards(packetStream.toByteArray());
                                            break;
                                        case 51:
                                            incommingGSPacket = new GSPacketDisplayPli(packetStream.toByteArray());
                                            break;
                                        case 53:
                                            incommingGSPacket = new GSPacketPlayCardRequest(packetStream.toByteArray());
                                            break;
                                        case 54:
                                            incommingGSPacket = new GSPacketSetPli(packetStream.toByteArray());
                                            break;
                                        case 55:
                                            incommingGSPacket = new GSPacketNextPli(packetStream.toByteArray());
                                            break;
                                        case 59:
                                            incommingGSPacket = new GSPacketDisplayDonneResults(packetStream.toByteArray());
                                            break;
                                        case 60:
                                            incommingGSPacket = new GSPacketDisplayPartieResults(packetStream.toByteArray());
                                            break;
                                        case 61:
                                            incommingGSPacket = new GSPacketErrorMessage(packetStream.toByteArray());
                                            break;
                                        case 62:
                                            incommingGSPacket = new GSPacketAcceptJoinTableRequest(packetStream.toByteArray());
                                            break;
                                        case 18:
                                            incommingGSPacket = new GSPacketCreateLocalTable(packetStream.toByteArray());
                                            break;
                                        case 19:
                                            incommingGSPacket = new GSPacketDeleteLocalTable(packetStream.toByteArray());
                                            break;
                                        case 20:
                                            incommingGSPacket = new GSPacketSetLocalTablePlayer(packetStream.toByteArray());
                                            break;
                                        case 21:
                                            incommingGSPacket = new GSPacketSetLocalTableSpectator(packetStream.toByteArray());
                                            break;
                                        case 22:
                                            incommingGSPacket = new GSPacketSetLocalTableChefDeTable(packetStream.toByteArray());
                                            break;
                                        case 14:
                                            incommingGSPacket = new GSPacketTablesJoin(packetStream.toByteArray());
                                            break;
                                        case 15:
                                            incommingGSPacket = new GSPacketTablesLeave(packetStream.toByteArray());
                                            break;
                                        case 13:
                                            incommingGSPacket = new GSPacketRoomTablesList(packetStream.toByteArray());
                                            break;
                                        case 10:
                                            incommingGSPacket = new GSPacketRoomPlayersList(packetStream.toByteArray());
                                            break;
                                        case 11:
                                            incommingGSPacket = new GSPacketRoomPlayersJoin(packetStream.toByteArray());
                                            break;
                                        case 12:
                                            incommingGSPacket = new GSPacketRoomPlayersLeave(packetStream.toByteArray());
                                            break;
                                        case 137:
                                            incommingGSPacket = new GSPacketRoomInfo(packetStream.toByteArray());
                                            break;
                                        case 64:
                                            incommingGSPacket = new GSPacketRankings(packetStream.toByteArray());
                                            break;
                                        case 86:
                                            incommingGSPacket = new GSPacketDonneRankings(packetStream.toByteArray());
                                            break;
                                        case 24:
                                            incommingGSPacket = new GSPacketDuplicateNewTournamentDonne(packetStream.toByteArray());
                                            break;
                                        case 25:
                                            incommingGSPacket = new GSPacketDuplicateDonneProgressInfos(packetStream.toByteArray());
                                            break;
                                        case 26:
                                            incommingGSPacket = new GSPacketDuplicatePartieResults(packetStream.toByteArray());
                                            break;
                                        case 134:
                                            incommingGSPacket = new GSPacketDuplicateDonneResults(packetStream.toByteArray());
                                            break;
                                        case 80:
                                            incommingGSPacket = new GSPacketDuplicateDonneInfosRangs(packetStream.toByteArray());
                                            break;
                                        case 23:
                                            incommingGSPacket = new GSPacketDuplicateNewTournament(packetStream.toByteArray());
                                            break;
                                        case 16:
                                            incommingGSPacket = new GSPacketDuplicateWaitForNextTournament(packetStream.toByteArray());
                                            break;
                                        case 17:
                                            incommingGSPacket = new GSPacketDuplicateWaitForNextDonne(packetStream.toByteArray());
                                            break;
                                        case 75:
                                            incommingGSPacket = new GSPacketDuplicateNewBotRatio(packetStream.toByteArray());
                                            break;
                                        case 128:
                                            incommingGSPacket = new GSPacketAck(packetStream.toByteArray());
                                            break;
                                        case 132:
                                            incommingGSPacket = new GSPacketTableChatMessage(packetStream.toByteArray());
                                            break;
                                        case 131:
                                            incommingGSPacket = new GSPacketRoomChatMessage(packetStream.toByteArray());
                                            break;
                                        case 133:
                                            incommingGSPacket = new GSPacketPrivateChatMessage(packetStream.toByteArray());
                                            break;
                                        case 136:
                                            incommingGSPacket = new GSPacketForbidChatPlayer(packetStream.toByteArray());
                                            break;
                                        case 145:
                                            incommingGSPacket = new GSPacketPlayerAttributes(packetStream.toByteArray());
                                            break;
                                        case 146: {
                                            incommingGSPacket = new GSPacketEncapsulatedData(packetStream.toByteArray());
                                            break;
                                        }
                                        case 147: {
                                            incommingGSPacket = new GSPacketPlayersReady(packetStream.toByteArray());
                                            break;
                                        }
                                        case 7:
                                        case 8:
                                        case 9:
                                        case 30:
                                        case 31:
                                        case 32:
                                        case 36:
                                        case 38:
                                        case 44:
                                        case 47:
                                        case 48:
                                        case 56:
                                        case 57:
                                        case 63:
                                        case 69:
                                        case 74:
                                        case 87:
                                        case 88:
                                        case 129:
                                        case 130:
                                        case 139:
                                        case 140:
                                        case 141:
                                            // Known types without a dedicated class are delivered as a plain packet
                                            incommingGSPacket = new GSPacket(msgType);
                                            break;
                                        default:
                                            // Unknown types are dropped. The stream stays aligned,
                                            // because the body was already consumed.
                                            incommingGSPacket = null;
                                            break;
                                    }
                                    // Only packets that their own parsing marks valid are posted;
                                    // the rest are dropped silently.
                                    if (incommingGSPacket != null && incommingGSPacket.mIsValid) {
                                        if (mUIHandler != null) {
                                            Message msg = mUIHandler.obtainMessage();
                                            msg.obj = incommingGSPacket;
                                            // GSPacket objects reach the UI under what 515.
                                            msg.what = 515;
                                            mUIHandler.sendMessage(msg);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if(mUIHandler != null) {
                            Message quitMsg = mUIHandler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putInt("quitReasonKey", GameConsts.QuitReason.ConnectionDropped.getValue());
                            quitMsg.setData(bundle);
                            quitMsg.what=513;
                            mUIHandler.sendMessage(quitMsg);
                        }
                    }
                } else {
                    try {
                        // readFully either fills the whole array or throws, with EOFException at
                        // end of stream, so a frame is never returned partial.
                        DataInputStream inputStream = new DataInputStream(mSocket.getInputStream());

                        // Each packet starts with a 14-byte big-endian header: payload length + 1 at offset 8, packet type at offset 12
                        byte[] header = new byte[Packet.PACKET_HEADER_SIZE];
                        // Ends only through the IOException handler below.
                        while (true) {
                            inputStream.readFully(header);
                            ByteBuffer receivedPacketBB = ByteBuffer.wrap(header);
                            // ByteBuffer.wrap reads big-endian by default. If offset 8 holds 25,
                            // payloadLength is 24 and packetData is PACKET_HEADER_SIZE + 24 bytes
                            // long.
                            int payloadLength = receivedPacketBB.getInt(8) - 1;
                            short packetType = receivedPacketBB.getShort(12);
                            byte[] packetData = new byte[Packet.PACKET_HEADER_SIZE + payloadLength];
                            // The header is copied in front of the payload, so packet constructors
                            // see the complete frame.
                            System.arraycopy(header, 0, packetData, 0, Packet.PACKET_HEADER_SIZE);
                            inputStream.readFully(packetData, Packet.PACKET_HEADER_SIZE, payloadLength);

                            // localNetworkPacket falls back to a plain Packet, so it never returns
                            // null and no null check is needed here.
                            Packet incommingPacket = localNetworkPacket(packetType, packetData);
                            // Stamped so the server-side UI can answer with sendPacketToClient. It
                            // is null on the client side.
                            incommingPacket.mPeerID = mPeerID;
                            if (incommingPacket.mIsValid && mUIHandler != null) {
                                Message msg = mUIHandler.obtainMessage();
                                msg.obj = incommingPacket;
                                // Local-network Packet objects reach the UI under what 514.
                                msg.what = 514;
                                mUIHandler.sendMessage(msg);
                            }
                        }
                    } catch (IOException e) {
                        // Removes this peer's sender so later sends to it are dropped. The quit
                        // message is posted only while the session is active, so a deliberate
                        // close produces none, and it carries the peer ID so the UI knows which
                        // client left.
                        if (mPeerID != null)
                            mClientSenderThreads.remove(mPeerID);
                        if (mSessionActive)
                            sendQuitMessage(GameConsts.QuitReason.ConnectionDropped, mPeerID);
                    }
                }
            }

            /**
             * Maps a local packet type to its subclass. A switch on a short needs the
             * Packet.PacketType values to be compile-time constants.
             */
            private Packet localNetworkPacket(short packetType, byte[] packetData) {
                switch (packetType) {
                    case Packet.PacketTypeDeviceInfo: return new PacketDeviceInfo(packetData);
                    case Packet.PacketTypeSessionInfo: return new PacketSessionInfo(packetData);
                    case Packet.PacketTypePing: return new PacketPing(packetData);
                    case Packet.PacketTypeAck: return new PacketAck(packetData);
                    case Packet.PacketTypeVersion: return new PacketVersion(packetData);
                    case Packet.PacketTypeError: return new PacketError(packetData);
                    case Packet.PacketTypeSignInResponse: return new PacketSignInResponse(packetData);
                    case Packet.PacketTypeServerReady: return new PacketServerReady(packetData);
                    case Packet.PacketTypeDealCards: return new PacketDealCards(packetData);
                    case Packet.PacketTypeSetEnchere: return new PacketSetEnchere(packetData);
                    case Packet.PacketTypeEnchereRequest: return new PacketEnchereRequest(packetData);
                    case Packet.PacketTypeEnchereResponse: return new PacketEnchereResponse(packetData);
                    case Packet.PacketTypeSetPreneur: return new PacketSetPreneur(packetData);
                    case Packet.PacketTypeRemoveCards: return new PacketRemoveCards(packetData);
                    case Packet.PacketTypeMoveChienCards: return new PacketMoveChienCards(packetData);
                    case Packet.PacketTypeMoveChienCardsToPlayerHand: return new PacketMoveChienCardsToPlayerHand(packetData);
                    case Packet.PacketTypeSetGameState: return new PacketSetGameState(packetData);
                    case Packet.PacketTypeSetRoiAppele: return new PacketSetRoiAppele(packetData);
                    case Packet.PacketTypeRoiAppeleRequest: return new PacketRoiAppeleRequest(packetData);
                    case Packet.PacketTypeRoiAppeleResponse: return new PacketRoiAppeleResponse(packetData);
                    case Packet.PacketTypeSetEcart: return new PacketSetEcart(packetData);
                    case Packet.PacketTypeEcartRequest: return new PacketEcartRequest(packetData);
                    case Packet.PacketTypeEcartResponse: return new PacketEcartResponse(packetData);
                    case Packet.PacketTypeSetPlayCard: return new PacketSetPlayCard(packetData);
                    case Packet.PacketTypePlayCardRequest: return new PacketPlayCardRequest(packetData);
                    case Packet.PacketTypePlayCardResponse: return new PacketPlayCardResponse(packetData);
                    case Packet.PacketTypeShowVainqueurPli: return new PacketShowVainqueurPli(packetData);
                    case Packet.PacketTypeRamassePli: return new PacketRamassePli(packetData);
                    case Packet.PacketTypeSetPoignee: return new PacketSetPoignee(packetData);
                    case Packet.PacketTypeRemovePoignee: return new PacketRemovePoignee(packetData);
                    case Packet.PacketTypePoigneeRequest: return new PacketPoigneeRequest(packetData);
                    case Packet.PacketTypePoigneeResponse: return new PacketPoigneeResponse(packetData);
                    case Packet.PacketTypeDonneResults: return new PacketDonneResults(packetData);
                    case Packet.PacketTypeDuplicateDonneResults: return new PacketDuplicateDonneResults(packetData);
                    case Packet.PacketTypeDuplicatePartieScores: return new PacketDuplicatePartieScores(packetData);
                    case Packet.PacketTypeDuplicateDonneScores: return new PacketDuplicateDonneScores(packetData);
                    case Packet.PacketTypeNextDonne: return new PacketNextDonne(packetData);
                    case Packet.PacketTypeWinPlayer: return new PacketWinPlayer(packetData);
                    case Packet.PacketTypeHelpMessage: return new PacketHelpMessage(packetData);
                    case Packet.PacketTypeChatMessage: return new PacketChatMessage(packetData);
                    case Packet.PacketTypeOtherClientConnect: return new PacketOtherClientConnect(packetData);
                    case Packet.PacketTypeOtherClientQuit: return new PacketOtherClientQuit(packetData);
                    case Packet.PacketTypeResync: return new PacketResync(packetData);
                    default:
                        // Types without a dedicated class (client ready, quit...) are delivered as a plain packet
                        return new Packet(packetData);
                }
            }
        }
    }

    // constructor
    public SessionManager(Handler uiHandler) {
        // May be null; events are then not posted until setUIHandler supplies a handler.
        mUIHandler = uiHandler;
    }

    /**
     * The threads read mUIHandler each time they post, so every message after this call goes to
     * the new handler.
     */
    public synchronized void setUIHandler(Handler uiHandler) {
        mUIHandler = uiHandler;
    }

    /**
     * Makes a fresh SessionThread and replaces the field; any previous session is not closed here.
     * Nothing is started for an unknown network code.
     */
    public void initNetworkCommunication(int network) {
        mSessionThread = new SessionThread();
        mSessionThread.initNetworkCommunication(network);
    }

    /**
     * Synchronized on the manager. Setting the field to null makes later send calls on this
     * manager do nothing.
     */
    public synchronized void closeNetworkCommunication() {
        if (mSessionThread != null) {
            mSessionThread.closeNetworkCommunication();
            mSessionThread = null;
        }
    }

    /**
     * Drops the packet when no session exists; otherwise it is queued on the client sender.
     */
    public void sendGSPacket(GSPacket packet) {
        if (mSessionThread != null) {
            mSessionThread.sendGSPacket(packet);
        }
    }

    /**
     * Starts a client session to the group owner; the result arrives as 512 or 513 on the UI
     * handler.
     */
    public void initLocalNetworkCommunication(InetAddress groupOwnerAddress) {
        mSessionThread = new SessionThread();
        mSessionThread.initLocalNetworkCommunication(groupOwnerAddress);
    }

    /**
     * Starts listening for local clients; each connection arrives as 512 carrying its peer ID.
     */
    public void initLocalNetworkServerCommunication() {
        mSessionThread = new SessionThread();
        mSessionThread.initLocalNetworkServerCommunication();
    }

    /**
     * Uses the single client sender. In server mode that sender is null, so the packet is dropped.
     */
    public void sendPacketToServer(Packet packet) {
        if (mSessionThread != null) {
            mSessionThread.sendPacket(mSessionThread.mSenderThread, packet);
        }
    }

    /**
     * A null peer ID is ignored. An unknown or disconnected peer finds no sender in the map, so
     * the packet is dropped.
     */
    public void sendPacketToClient(Packet packet, String peerID) {
        if (mSessionThread != null && peerID != null) {
            mSessionThread.sendPacket(mSessionThread.mClientSenderThreads.get(peerID), packet);
        }
    }

    /**
     * Queues the same Packet object on every connected client's sender. The lock taken in
     * SenderThread.sendPacket makes their writes of that object take turns.
     */
    public void sendPacketToAllClients(Packet packet) {
        if (mSessionThread != null) {
            for (SessionThread.SenderThread senderThread : mSessionThread.mClientSenderThreads.values()) {
                mSessionThread.sendPacket(senderThread, packet);
            }
        }
    }
}
