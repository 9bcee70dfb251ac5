// Stand-in for the remote global game server (GS packets over TCP, ports 14010-14027), run on this
// machine in place of the host that the code names (see the jeudetarot.gameserver and
// jeudetarot.server system properties). It reads and writes packets through the project's own
// GSPacket and GSWgtPacket classes.
//   - port 14010 (OnLineWidget): one request per connection, answered, then the connection closes:
//     subscriptions (hello or reject; never a paid subscription), global infos, rankings podium.
//   - ports 14011-14027 (game rooms): a LoginRequest gets a Hello, or a Reject for a wrong
//     password; a ping gets an Ack.
// Players are the names seen since start: the first login of a name sets its password.
// Usage: java -cp <classes> servers.GlobalServerStandIn [bind address, default 127.0.0.1]
package servers;

import com.talvemex.android.jeudetarot.Networking.GlobalServer.GSPacket;
import com.talvemex.android.jeudetarot.Networking.GlobalServer.OnLineWidget.GSWgtPacket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GlobalServerStandIn {
    static final int WIDGET_PORT = 14010, LAST_PORT = 14027;
    static final int TAG_NAME = 2, TAG_PASSWORD = 3;
    // Room ids the widget clients know, with the game port that plays in each room.
    static final int[][] ROOMS = {{1, 14020}, {2, 14021}, {32, 14022}, {16384, 14027}};

    static final class Player {
        final String name;
        final String password;
        final int uniqueId;
        int logins;
        final Map<Integer, Integer> connections = new HashMap<>(); // game port -> open sessions

        Player(String name, String password, int uniqueId) {
            this.name = name;
            this.password = password;
            this.uniqueId = uniqueId;
        }
    }

    static final Map<String, Player> players = new LinkedHashMap<>();
    static final List<ServerSocket> servers = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        InetAddress address = InetAddress.getByName(args.length > 0 ? args[0] : "127.0.0.1");
        for (int port = WIDGET_PORT; port <= LAST_PORT; port++) {
            ServerSocket server = new ServerSocket(port, 50, address);
            servers.add(server);
            final int p = port;
            Thread t = new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = server.accept();
                        new Thread(() -> serve(socket, p)).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            t.start();
        }
        System.out.println("Global server stand-in listening on " + address.getHostAddress() + " ports " + WIDGET_PORT + "-" + LAST_PORT);
    }

    // Closes the listening ports (in-process runs, e.g. tests); open sessions end with their clients.
    public static void stop() throws IOException {
        for (ServerSocket server : servers) server.close();
        servers.clear();
    }

    static void serve(Socket socket, int port) {
        Player loggedIn = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] data = readPacket(in);
                if (data == null) break;
                if (port == WIDGET_PORT) {
                    WgtRequest request = new WgtRequest(data);
                    if (request.mIsValid) {
                        WgtReply reply = answerWidget(request);
                        if (reply != null) out.write(reply.getBytes(), 0, reply.getBytesLength());
                    }
                    break; // the widget clients read until the server closes
                }
                GSRequest request = new GSRequest(data);
                if (!request.mIsValid) continue;
                if (request.mCommand == GSPacket.OP_LOGINREQUEST && loggedIn == null) {
                    String name = request.string(TAG_NAME), password = request.string(TAG_PASSWORD);
                    Player player = login(name, password);
                    if (player == null) {
                        GSReply reject = new GSReply(GSPacket.OP_REJECT, r -> r.rw_appenduInt8(3)); // bad login or password
                        out.write(reject.getBytes(), 0, reject.getBytesLength());
                        continue;
                    }
                    loggedIn = player;
                    synchronized (players) {
                        player.connections.merge(port, 1, Integer::sum);
                    }
                    GregorianCalendar now = new GregorianCalendar();
                    GSReply hello = new GSReply(GSPacket.OP_HELLO, r -> {
                        r.rw_appendWBOInt32(6);
                        r.rw_appendWithIntTag(GSPacket.CT_PLAYER_TYPE, 0); // member: no subscriber, moderator or administrator bit
                        r.rw_appendWithIntTag(GSPacket.CT_PLAYER_UNIQUEID, player.uniqueId);
                        r.rw_appendWithIntTag(GSPacket.CT_PLAYER_STATUS, 0);
                        r.rw_appendWithStringTag(GSPacket.CT_HELLOMESSAGE, "Hello " + player.name + " (" + player.logins + ")", false);
                        r.rw_appendWithDateTag(GSPacket.CT_CURRENTDATE, now);
                        r.rw_appendWithDateTag(GSPacket.CT_PLAYER_SUBSCRIPTIONENDDATE, now); // no subscription time
                    });
                    out.write(hello.getBytes(), 0, hello.getBytesLength());
                } else if (request.mCommand == GSPacket.OP_PING) {
                    int tickCount = request.rw_WBOint32AtOffset(12);
                    GSReply ack = new GSReply(GSPacket.OP_ACK, r -> {
                        r.rw_appendWBOInt32(0); // round trip time
                        r.rw_appendWBOInt32(tickCount);
                    });
                    out.write(ack.getBytes(), 0, ack.getBytesLength());
                }
            }
        } catch (IOException ignored) {
        } finally {
            if (loggedIn != null) {
                synchronized (players) {
                    loggedIn.connections.merge(port, -1, Integer::sum);
                }
            }
        }
    }

    // Returns null for a wrong password; a new name is registered with the password it came with.
    static Player login(String name, String password) {
        if (name == null || name.isEmpty()) return null;
        synchronized (players) {
            Player player = players.get(name.toLowerCase());
            if (player == null) {
                player = new Player(name, password == null ? "" : password, players.size() + 1);
                players.put(name.toLowerCase(), player);
            } else if (!player.password.equals(password)) {
                return null;
            }
            player.logins++;
            return player;
        }
    }

    static WgtReply answerWidget(WgtRequest request) {
        switch (request.mCommand) {
            case GSWgtPacket.OP_WGT_SUBSCRIPTIONSREQUEST:
            case GSWgtPacket.OP_WGT_ADDSUBSCSRIPTIONDAYS: {
                // A purchase report adds no days: every account stays unsubscribed.
                String name = request.string(GSWgtPacket.CT_WGT_PSEUDO);
                Player player = login(name, request.string(GSWgtPacket.CT_WGT_PASSWORD));
                if (player == null) return new WgtReply(GSWgtPacket.OP_WGT_REJECT, r -> r.putByte(3));
                if (Integer.valueOf(1).equals(request.tags.get(GSWgtPacket.CT_WGT_DELETEACCOUNT))) {
                    synchronized (players) {
                        players.remove(name.toLowerCase());
                    }
                }
                GregorianCalendar now = new GregorianCalendar();
                return new WgtReply(GSWgtPacket.OP_WGT_HELLO, r -> {
                    r.rw_appendWBOInt32(4);
                    r.rw_appendWithIntTag(GSWgtPacket.CT_WGT_PLAYER_TYPE, 0);
                    r.rw_appendWithIntTag(GSWgtPacket.CT_WGT_PLAYER_STATUS, 0);
                    r.putDate(GSWgtPacket.CT_WGT_CURRENTDATE, now);
                    r.putDate(GSWgtPacket.CT_WGT_PLAYER_SUBSCRIPTIONENDDATE, now);
                });
            }
            case GSWgtPacket.OP_WGT_GLOBALINFOSREQUEST: {
                int total = 0;
                List<int[]> rooms = new ArrayList<>();
                synchronized (players) {
                    for (int[] room : ROOMS) {
                        int count = 0;
                        for (Player p : players.values()) count += p.connections.getOrDefault(room[1], 0);
                        rooms.add(new int[]{room[0], count});
                    }
                    for (Player p : players.values()) for (int c : p.connections.values()) total += c;
                }
                int globalPlayers = total;
                return new WgtReply(5, r -> {
                    r.rw_appendWBOInt32(3 + 3 * rooms.size());
                    r.rw_appendWithIntTag(GSWgtPacket.CT_WGT_NUMOFGLOBALPLAYERS, globalPlayers);
                    r.rw_appendWithIntTag(GSWgtPacket.CT_WGT_NEWEMAILS, 0);
                    r.rw_appendWithIntTag(GSWgtPacket.CT_WGT_TIMEZONEBIAS, 0);
                    for (int[] room : rooms) {
                        r.rw_appendWithIntTag(GSWgtPacket.CT_WGT_SALLEUNIQUEID, room[0]);
                        r.rw_appendWithIntTag(GSWgtPacket.CT_WGT_SALLENUMOFPLAYERS, room[1]);
                        r.rw_appendWithIntTag(GSWgtPacket.CT_WGT_SALLEFLAGS, 1); // opened
                    }
                });
            }
            case GSWgtPacket.OP_WGT_RANKINGSPODIUMREQUEST: {
                // One podium per room: the players seen in that room, most logins first.
                List<Object[]> podiums = new ArrayList<>();
                synchronized (players) {
                    for (int[] room : ROOMS) {
                        List<Player> seen = new ArrayList<>();
                        for (Player p : players.values()) if (p.connections.containsKey(room[1])) seen.add(p);
                        seen.sort((a, b) -> b.logins - a.logins);
                        if (!seen.isEmpty()) podiums.add(new Object[]{room[0], seen.subList(0, Math.min(7, seen.size()))});
                    }
                }
                return new WgtReply(GSWgtPacket.OP_WGT_RANKINGSPODIUM, r -> {
                    r.rw_appendWBOInt32(podiums.size());
                    for (Object[] podium : podiums) {
                        @SuppressWarnings("unchecked") List<Player> seen = (List<Player>) podium[1];
                        r.putPodium((Integer) podium[0], seen);
                    }
                });
            }
            default:
                return null;
        }
    }

    // Reads one packet: 12-byte little-endian header (size at offset 4 counts the bytes after the
    // header, plus one), then the payload. Returns null at the end of the stream.
    static byte[] readPacket(DataInputStream in) throws IOException {
        byte[] header = new byte[12];
        try {
            in.readFully(header);
        } catch (java.io.EOFException e) {
            return null;
        }
        int size = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt(4);
        byte[] data = new byte[12 + size - 1];
        System.arraycopy(header, 0, data, 0, 12);
        in.readFully(data, 12, size - 1);
        return data;
    }

    interface Payload<P> {
        void write(P packet);
    }

    // A GS packet read from a client: its tags by number (ints and strings; names and passwords
    // are sent with the two-letters-per-byte encoding).
    static final class GSRequest extends GSPacket {
        final Map<Integer, Object> tags = new HashMap<>();

        GSRequest(byte[] data) {
            super(data);
            if (!mIsValid || mCommand != OP_LOGINREQUEST) return;
            int offset = 16;
            for (int i = rw_WBOint32AtOffset(12); i > 0; i--) {
                int type = rw_uint8AtOffset(offset);
                ReadTagParam tag = new ReadTagParam();
                tag.mInOffset = offset;
                rw_tagAtOffset(tag);
                offset += tag.mOutBytesRead;
                if (type == 3) {
                    tags.put(tag.mOutTagValue, rw_WBOint32AtOffset(offset));
                    offset += 4;
                } else if (type == 2) {
                    ReadTagStringParam string = new ReadTagStringParam();
                    string.mInOffset = offset;
                    string.mInCrypted = tag.mOutTagValue == TAG_NAME || tag.mOutTagValue == TAG_PASSWORD;
                    tags.put(tag.mOutTagValue, rw_tagStringAtOffset(string));
                    offset += string.mOutBytesRead;
                } else if (type == 5) {
                    offset += 16;
                } else {
                    return;
                }
            }
        }

        String string(int tag) {
            Object value = tags.get(tag);
            return value instanceof String ? (String) value : null;
        }
    }

    static final class GSReply extends GSPacket {
        private final Payload<GSReply> payload;

        GSReply(int command, Payload<GSReply> payload) {
            super(command);
            this.payload = payload;
        }

        @Override
        public void addPayloadToData() {
            payload.write(this);
        }
    }

    // An OnLineWidget packet read from a client, tags as in GSRequest (pseudo, password, product
    // and transaction strings are encoded).
    static final class WgtRequest extends GSWgtPacket {
        final Map<Integer, Object> tags = new HashMap<>();

        WgtRequest(byte[] data) {
            super(data);
            if (!mIsValid) return;
            int offset = 16;
            for (int i = rw_WBOint32AtOffset(12); i > 0; i--) {
                int type = rw_uint8AtOffset(offset);
                ReadTagParam tag = new ReadTagParam();
                tag.mInOffset = offset;
                rw_tagAtOffset(tag);
                offset += tag.mOutBytesRead;
                if (type == 3) {
                    tags.put(tag.mOutTagValue, rw_WBOint32AtOffset(offset));
                    offset += 4;
                } else if (type == 2) {
                    ReadTagStringParam string = new ReadTagStringParam();
                    string.mInOffset = offset;
                    int t = tag.mOutTagValue;
                    string.mInCrypted = t == CT_WGT_PSEUDO || t == CT_WGT_PASSWORD
                            || t == CT_WGT_SUBSCRIPTION_PRODUCTIDENT || t == CT_WGT_SUBSCRIPTION_TRANSACTIDENT;
                    tags.put(t, rw_tagStringAtOffset(string));
                    offset += string.mOutBytesRead;
                } else {
                    return;
                }
            }
        }

        String string(int tag) {
            Object value = tags.get(tag);
            return value instanceof String ? (String) value : null;
        }
    }

    static final class WgtReply extends GSWgtPacket {
        private final Payload<WgtReply> payload;

        WgtReply(int command, Payload<WgtReply> payload) {
            super(command);
            this.payload = payload;
        }

        @Override
        public void addPayloadToData() {
            payload.write(this);
        }

        private void ensure(int more) {
            if (mBytes.position() + more >= mBytes.limit()) {
                ByteBuffer bigger = ByteBuffer.allocate(mBytes.position() + more + 128).order(ByteOrder.LITTLE_ENDIAN);
                bigger.put(mBytes.array(), 0, mBytes.position());
                mBytes = bigger;
            }
        }

        void putByte(int value) {
            ensure(1);
            mBytes.put((byte) value);
        }

        // Date tag: type 5, then year, month (0-based), day of week, day, hour, minute, second, ms.
        void putDate(int tag, GregorianCalendar date) {
            ensure(20);
            mBytes.put((byte) 5).putShort((short) 1).put((byte) tag);
            int[] fields = {GregorianCalendar.YEAR, GregorianCalendar.MONTH, GregorianCalendar.DAY_OF_WEEK, GregorianCalendar.DATE,
                    GregorianCalendar.HOUR_OF_DAY, GregorianCalendar.MINUTE, GregorianCalendar.SECOND, GregorianCalendar.MILLISECOND};
            for (int field : fields) mBytes.putShort((short) date.get(field));
        }

        // Podium record (tag 42): room id, game mode, period, number of players, 2 spare bytes,
        // 7 ranks, 7 names of 32 bytes.
        void putPodium(int roomId, List<Player> seen) {
            ensure(4 + 264);
            mBytes.put((byte) 6).putShort((short) 1).put((byte) CT_WGT_RANKINGSPODIUM);
            mBytes.putInt(roomId).putShort((short) 4).putShort((short) 0).putShort((short) seen.size()).putShort((short) 0);
            for (int i = 0; i < 7; i++) mBytes.putInt(i < seen.size() ? i : -1);
            for (int i = 0; i < 7; i++) {
                byte[] name = new byte[32];
                if (i < seen.size()) {
                    byte[] bytes = seen.get(i).name.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
                    System.arraycopy(bytes, 0, name, 0, Math.min(31, bytes.length));
                }
                mBytes.put(name);
            }
        }
    }
}
