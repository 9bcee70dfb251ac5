/*
 * Exercises the app's three network paths end to end in one Robolectric process: the global-server
 * login through SessionManager, the nearby pair TMatchmakingServer and TMatchmakingClient, and
 * TWebSession against QuickGameServerStandIn. Servers are started by StandIn, which reflectively
 * runs a package-private serve method for each accepted loopback socket. Clients are pointed at
 * them through system properties that setProperty sets and a finally block restores. Every
 * component reports to a Handler on the main looper; recorder copies what arrives into a list, and
 * poll and waitFor run the paused looper until a matching message shows up.
 */
package com.talvemex.android.jeudetarot.Networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.nearby.connection.Payload;
import com.talvemex.android.jeudetarot.Game.SessionManager;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketHello;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketLoginRequest;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacketReject;
import com.talvemex.android.jeudetarot.TGame.TBid;
import com.talvemex.android.jeudetarot.TGame.TGameConsts.TGameMessage;
import com.talvemex.android.jeudetarot.TGame.TPayloadReceivedParams;
import com.talvemex.android.jeudetarot.TGame.TPlayer;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

// The three network jobs, each against its stand-in on loopback, run in this process.
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest
{
    /**
     * A fresh directory for each test, handed to the nearby code as nearby.loopback.dir, so a
     * test's host and guest share a registry that is emptied when the test ends.
     */
    @Rule public TemporaryFolder nearbyRegistry = new TemporaryFolder ();

    // A stand-in's connection handler (servers.*StandIn.serve, package-private) behind a loopback
    // listener that the test closes (the stand-ins' main() binds for good).
    static final class StandIn implements Closeable
    {
        /**
         * Bound to loopback with a backlog of 50; closing it makes the blocked accept throw, which
         * ends the acceptor thread.
         */
        private final ServerSocket listener;
        /**
         * Every accepted socket is kept so close() can shut it. It is a copy-on-write list because
         * the acceptor thread adds to it while close() may iterate on the test thread.
         */
        private final List<Socket> accepted = new CopyOnWriteArrayList<> ();

        /**
         * Each extra argument must be an Integer, because serve is looked up as a static
         * serve(Socket, int, ...). For example, ("servers.GlobalServerStandIn", 14020, 14020)
         * resolves serve(Socket, int) and listens on port 14020, while port 0 lets the system pick
         * a free port.
         */
        StandIn (String standInClass, int port, Object... extraArgs) throws Exception
        {
            Class<?>[] types = new Class<?>[extraArgs.length + 1];
            types[0] = Socket.class;
            for (int i = 0; i < extraArgs.length; i++) types[i + 1] = int.class;
            // The lookup runs before the socket is bound, so a missing serve signature throws
            // without leaving a port in use.
            Method serve = Class.forName (standInClass).getDeclaredMethod ("serve", types);
            // Needed because serve is package-private in another package.
            serve.setAccessible (true);
            listener = new ServerSocket (port, 50, InetAddress.getLoopbackAddress ());
            // Loops until accept throws, which listener.close() causes; that IOException is
            // swallowed as the normal way out.
            Thread acceptor = new Thread (() -> {
                try
                {
                    while (true)
                    {
                        Socket socket = listener.accept ();
                        accepted.add (socket);
                        // A fresh array for each connection, since every serving thread keeps its
                        // own arguments.
                        Object[] args = new Object[types.length];
                        args[0] = socket;
                        System.arraycopy (extraArgs, 0, args, 1, extraArgs.length);
                        new Thread (() -> {
                            // The null receiver means serve must be static. Anything serve throws
                            // comes back wrapped in InvocationTargetException and is dropped, so
                            // one failing connection only ends its own thread.
                            try { serve.invoke (null, args); } catch (ReflectiveOperationException ignored) { }
                        }).start ();
                    }
                }
                catch (IOException closed) { }
            });
            // A daemon thread does not hold the JVM open if a test ends without closing the
            // listener.
            acceptor.setDaemon (true);
            acceptor.start ();
        }

        /**
         * With port 0 this reports the port the system chose, read back after binding.
         */
        int port () { return listener.getLocalPort (); }

        @Override public void close () throws IOException
        {
            // The listener is closed first so no new socket joins the list; closing the accepted
            // sockets then makes reads blocked inside serve throw.
            listener.close ();
            for (Socket socket : accepted) socket.close ();
        }
    }

    // Records what reaches a handler on the main looper.
    private static Handler recorder (List<Message> got)
    {
        // The callback returns true, so the message counts as handled.
        return new Handler (Looper.getMainLooper (), msg -> {
            // A copy is kept because the looper recycles the original Message after dispatch.
            Message copy = Message.obtain ();
            copy.copyFrom (msg);
            copy.obj = msg.obj;
            got.add (copy);
            return true;
        });
    }

    // Runs the main looper until a message `what` (with an obj of the given class, if any) arrived, or null after millis.
    private static Message poll (List<Message> got, int what, Class<?> objClass, long millis) throws InterruptedException
    {
        // The deadline uses wall-clock time, not the paused looper's clock. Each round dispatches,
        // scans, then sleeps 20 ms so network threads can post, which makes a 10000 ms wait about
        // 500 rounds.
        long deadline = System.currentTimeMillis () + millis;
        while (System.currentTimeMillis () < deadline)
        {
            // Dispatches every message due on the paused main looper, which fills the recorder
            // lists.
            shadowOf (Looper.getMainLooper ()).idle ();
            // The first match wins and nothing is removed, so a later wait for the same what
            // returns that same message unless a class filter tells them apart.
            for (Message m : got)
                if (m.what == what && (objClass == null || objClass.isInstance (m.obj))) return m;
            Thread.sleep (20);
        }
        // Reached only when nothing matched before the deadline; the refused-guest test relies on
        // this with a 200 ms window.
        return null;
    }

    private static Message waitFor (List<Message> got, int what, Class<?> objClass) throws InterruptedException
    {
        // A ten-second limit; the failure text gives the count received to tell silence apart from
        // the wrong messages.
        Message m = poll (got, what, objClass, 10000);
        if (m == null) fail ("no message " + what + " in " + got.size () + " received");
        return m;
    }

    // The host advertises, the guest finds it and asks to join
    private static void askToJoin (TMatchmakingServer server, List<Message> s, String hostName,
                                   TMatchmakingClient client, List<Message> c, String guestName) throws Exception
    {
        server.setMaxClients (3);
        // The guest searches only after the host has confirmed advertising, and it connects to
        // index 0, which is this host because each test's registry starts empty.
        server.startAcceptingConnectionsForServiceType ("tarot", hostName, 1);
        waitFor (s, TGameMessage.localSessionDidStartAdvertising.ordinal (), null);
        client.startSearchingForServersWithServiceType ("tarot", guestName, 2);
        waitFor (c, TGameMessage.localSessionServerBecameAvailable.ordinal (), null);
        client.connectToServerWithEndpointId (client.endpointIdForAvailableServerAtIndex (0));
    }

    // Sets a system property for one test; the returned action puts the old value back.
    private static Runnable setProperty (String key, String value)
    {
        // The old value is read before it is overwritten. A null means the key was absent, so the
        // restore clears it, since System.setProperty rejects a null value.
        String old = System.getProperty (key);
        System.setProperty (key, value);
        return () -> { if (old == null) System.clearProperty (key); else System.setProperty (key, old); };
    }

    /**
     * Uses a fresh SessionManager each time, sends the encrypted login only after message 512
     * arrives, and returns the first 515 message. The finally block closes the session even when a
     * wait fails.
     */
    private static Message loginThroughSessionManager (String name, String password) throws Exception
    {
        List<Message> got = new CopyOnWriteArrayList<> ();
        SessionManager session = new SessionManager (recorder (got));
        try
        {
            session.initNetworkCommunication (2); // game room on port 14020
            waitFor (got, 512, null);
            GSPacketLoginRequest login = new GSPacketLoginRequest (562, 897, 4, name, password, "serial", "hash", "fr", 0, 1, 33);
            login.setCrypted (true);
            session.sendGSPacket (login);
            // The caller tells success from rejection by the class of obj.
            return waitFor (got, 515, null);
        }
        finally
        {
            session.closeNetworkCommunication ();
        }
    }

    @Test
    public void globalServerLoginReachesHelloAndWrongPasswordIsRejected () throws Exception
    {
        Runnable restore = setProperty ("jeudetarot.gameserver", "127.0.0.1");
        // Gives a name such as Zoe4821; the second login reuses it with a different password and
        // is answered with a reject.
        String name = "Zoe" + System.nanoTime () % 100000;
        try (StandIn server = new StandIn ("servers.GlobalServerStandIn", 14020, 14020))
        {
            Message hello = loginThroughSessionManager (name, "right");
            assertTrue (hello.obj instanceof GSPacketHello);
            GSPacketHello packet = (GSPacketHello) hello.obj;
            assertTrue (packet.mHelloMessage, packet.mHelloMessage.startsWith ("Hello " + name));
            assertTrue (packet.mPlayerUniqueId > 0);
            assertNotNull (packet.mCurrentDate);
            // The server's date must be within one minute of the local clock.
            assertTrue (Math.abs (packet.mCurrentDate.getTimeInMillis () - System.currentTimeMillis ()) < 60000);

            Message reject = loginThroughSessionManager (name, "wrong");
            assertTrue (reject.obj instanceof GSPacketReject);
            assertEquals (3, ((GSPacketReject) reject.obj).mError); // bad login or password
        }
        finally
        {
            restore.run ();
        }
    }

    // GameFragment sends its login as soon as the connected message (512) arrives: the session's
    // sender takes that first packet, for each of five sessions in a row
    @Test
    public void globalServerGetsTheLoginSentOnTheConnectedMessage () throws Exception
    {
        Runnable restore = setProperty ("jeudetarot.gameserver", "127.0.0.1");
        ShadowPausedLooper main = Shadow.extract (Looper.getMainLooper ());
        try (StandIn server = new StandIn ("servers.GlobalServerStandIn", 14020, 14020))
        {
            for (int i = 0; i < 5; i++)
            {
                GSPacketLoginRequest login = new GSPacketLoginRequest (562, 897, 4, "Yann" + i + "_" + System.nanoTime () % 100000, "secret", "serial", "hash", "fr", 0, 1, 33);
                login.setCrypted (true);
                // One-element arrays let the handler lambda write and read these values.
                // session[0] is set before any message can arrive, because messages start only
                // after initNetworkCommunication.
                SessionManager[] session = new SessionManager[1];
                boolean[] hello = {false};
                session[0] = new SessionManager (new Handler (Looper.getMainLooper (), msg -> {
                    if (msg.what == 512) session[0].sendGSPacket (login);
                    // With |=, the flag stays true once a hello has been seen, whatever arrives
                    // after it.
                    hello[0] |= msg.obj instanceof GSPacketHello;
                    return true;
                }));
                session[0].initNetworkCommunication (2);
                // Waits up to five seconds per session and stops as soon as the hello is seen;
                // idle dispatches whatever poll woke for.
                for (long deadline = System.currentTimeMillis () + 5000; !hello[0] && System.currentTimeMillis () < deadline; main.idle ())
                    main.poll (100); // wakes as soon as a message is posted, as the main looper does
                // Closed before the assertion, so an unanswered session is still shut down.
                session[0].closeNetworkCommunication ();
                assertTrue ("login of session " + i + " answered", hello[0]);
            }
        }
        finally
        {
            restore.run ();
        }
    }

    @Test
    public void nearbyCarriesTPacketFromServerToClient () throws Exception
    {
        Runnable restore = setProperty ("nearby.loopback.dir", nearbyRegistry.getRoot ().getPath ());
        List<Message> s = new CopyOnWriteArrayList<> (), c = new CopyOnWriteArrayList<> ();
        TMatchmakingServer server = new TMatchmakingServer (recorder (s), RuntimeEnvironment.getApplication ());
        TMatchmakingClient client = new TMatchmakingClient (recorder (c), RuntimeEnvironment.getApplication ());
        try
        {
            // Both sides must report the connection before the payload is sent to all clients.
            askToJoin (server, s, "Host", client, c, "Guest");
            waitFor (c, TGameMessage.localSessionServerDidConnectToServer.ordinal (), null);
            waitFor (s, TGameMessage.localSessionClientDidConnect.ordinal (), null);

            // The bid guard and current player player3 are the two fields checked after the round
            // trip.
            TPacketSetBid sent = new TPacketSetBid (TPlayer.NoPosition.player2, TBid.guard, false,
                    TPlayer.NoPosition.player2, TBid.guard, TPlayer.NoPosition.player3, 2);
            server.sendPayloadToAllClients (Payload.fromBytes (sent.getData ()));
            Message m = waitFor (c, TGameMessage.localSessionPayloadReceived.ordinal (), null);
            // The raw received bytes are parsed back into a packet, so the test covers both
            // serialization and transport.
            TPacket received = TPacket.Companion.packetWithData (((TPayloadReceivedParams) m.obj).receivedBytes);
            assertTrue (received instanceof TPacketSetBid);
            assertEquals (TBid.guard, ((TPacketSetBid) received).getBid ());
            assertEquals (TPlayer.NoPosition.player3, ((TPacketSetBid) received).getCurrentPlayer ());
        }
        finally
        {
            // The client closes before the host, and both close before the registry property is
            // restored.
            client.closeSession ();
            server.closeSession ();
            restore.run ();
        }
    }

    @Test
    public void nearbyGuestRefusedByTheHostIsNotConnected () throws Exception
    {
        Runnable restore = setProperty ("nearby.loopback.dir", nearbyRegistry.getRoot ().getPath ());
        List<Message> s = new CopyOnWriteArrayList<> (), c = new CopyOnWriteArrayList<> ();
        TMatchmakingServer server = new TMatchmakingServer (recorder (s), RuntimeEnvironment.getApplication ());
        TMatchmakingClient client = new TMatchmakingClient (recorder (c), RuntimeEnvironment.getApplication ());
        try
        {
            // the host refuses a guest that has its own name
            askToJoin (server, s, "Joueur", client, c, "Joueur");
            waitFor (c, TGameMessage.localSessionServerDidNotConnectToServer.ordinal (), null);
            // The 200 ms check shows no connected message also arrived after the refusal.
            assertNull (poll (c, TGameMessage.localSessionServerDidConnectToServer.ordinal (), null, 200));
        }
        finally
        {
            client.closeSession ();
            server.closeSession ();
            restore.run ();
        }
    }

    @Test
    public void webSessionRankingsAnsweredByStandIn () throws Exception
    {
        // Port 0 lets the system pick a free port; the 0 is also passed on as serve's int
        // argument.
        try (StandIn backend = new StandIn ("servers.QuickGameServerStandIn", 0))
        {
            // Set inside the try because the port is known only after StandIn has bound.
            Runnable restore = setProperty ("jeudetarot.backend", "ws://127.0.0.1:" + backend.port ());
            List<Message> got = new CopyOnWriteArrayList<> ();
            TWebSession session = new TWebSession (recorder (got), false);
            try
            {
                session.openSession ();
                waitFor (got, TGameMessage.webSessionDidConnect.ordinal (), null);
                session.sendData (new AWSPacketLogin ("p-42", "Margot", 0, 0, "", "").getData ());
                // Login and rankings replies share one what, so the class filter tells them apart
                // and the hello must arrive before rankings are asked for.
                waitFor (got, TGameMessage.webSessionReceiveAWSpacket.ordinal (), AWSPacketHello.class);
                session.sendData (new AWSPacketRankings ("p-42", "Margot", 0, 0, "", "", 0L, 9L, 4).getData ());
                Message m = waitFor (got, TGameMessage.webSessionReceiveAWSpacket.ordinal (), AWSPacketRankings.class);
                AWSPacketRankings rankings = (AWSPacketRankings) m.obj;
                assertEquals ("p-42", rankings.getPlayerId ());
                AWSRankingPlayer me = null;
                // Scans the whole list, so the requester is found wherever the backend put it.
                for (AWSRankingPlayer p : rankings.getPlayers ()) if (p.getId ().equals ("p-42")) me = p;
                assertNotNull (me);
                assertEquals ("Margot", me.getUserName ());
                assertTrue (me.getSelected ());
            }
            finally
            {
                // The session closes before the backend property is restored and before StandIn
                // closes.
                session.closeSession ();
                restore.run ();
            }
        }
    }
}
