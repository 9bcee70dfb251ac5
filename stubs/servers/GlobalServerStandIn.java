// Stand-in for the remote global game server (GS packets over TCP, ports 14010-14027), run on this
// machine in place of the host that the code names (see the jeudetarot.gameserver and
// jeudetarot.server system properties). It reads and writes packets through the project's own
// GSPacket and GSWgtPacket classes.
//   - port 14010 (OnLineWidget): one request per connection, answered, then the connection closes:
//     subscriptions (hello or reject; never a paid subscription), global infos, rankings podium.
//   - ports 14011-14027 (game rooms): a LoginRequest gets a Hello, or a Reject for a wrong
//     password; a ping gets an Ack. A signed-in connection is in the room of its port: it gets the
//     room's players and tables lists, and the others in the room its arrival and its leaving. A
//     table request (create, modify by its chief, join a free seat, leave) changes the tables that
//     the room's players created, and the room gets the table as it now stands; a room chat line
//     goes to everyone in the room; a rankings request gets the players seen in the room, most
//     logins first, every score 0 (Le Journalier: those who played today's deal first, with their
//     score). A game's server is not rebuilt: the stand-in deals, and judges no play (no rules, no
//     scores: the client computes them).
//   - Simultané (port 14021): "Jouer" gets a table of the player's own (seat 0 of 4) and a tournament
//     of DUPLICATE_DEALS deals, each shuffled, in which the player bids; the client plays and scores
//     each deal with its own computer players, and its results get the next deal after a short wait,
//     then the tournament's end (the scores that the client sent) and the table's end; leaving ends
//     it at once.
//   - Le Journalier (port 14027): a login to play gets, after its hello, its own table and the day's
//     deal (one shuffled deal a day, the same for every player, the human bidding), then the end of
//     data, and the client plays it offline; a login that brings results (selector 1; selector 3, a
//     login to play that sends them first) has their score kept as the player's score of that day,
//     then gets the end of data (selector 3: what a login to play gets). A player who has a score for
//     today gets no deal again.
//   - Le Libre's tables are refereed by the game's server, deal by deal (bids, tricks, scores): it
//     is not rebuilt, so a table's "Commencer" gets no deal.
// Players are the names seen since start: the first login of a name sets its password.
// Usage: java -cp <classes> servers.GlobalServerStandIn [bind address, default 127.0.0.1]
package servers;

import com.talvemex.android.jeudetarot.Game.GameConsts;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.Deflater;

public class GlobalServerStandIn {
    static final int WIDGET_PORT = 14010, LAST_PORT = 14027;
    static final int TAG_NAME = 2, TAG_PASSWORD = 3;
    // Room ids the widget clients know, with the game port that plays in each room.
    static final int[][] ROOMS = {{1, 14020}, {2, 14021}, {32, 14022}, {16384, 14027}};
    // Simultané: deals in a tournament, and the pause before the next one
    static final int DUPLICATE_DEALS = 3, DEAL_PAUSE_MS = 10000;
    static final Random RANDOM = new Random();

    static final class Player {
        final String name;
        final String password;
        final int uniqueId;
        int logins;
        final Map<Integer, Integer> connections = new HashMap<>(); // game port -> open sessions
        int journalierDay, journalierScore; // Le Journalier: the day (year, 0-based month, day) of the last results and their score

        Player(String name, String password, int uniqueId) {
            this.name = name;
            this.password = password;
            this.uniqueId = uniqueId;
        }
    }

    // A signed-in connection to a game port (the room), with the seat it holds at a table there.
    static final class Session {
        final Player player;
        final int port, gameMode, avatar, country, selector;
        final OutputStream out;
        Table table;
        int seat;
        int deal, dealer; // Simultané: the deal in play in the session's tournament, and its first dealer
        final List<Integer> scores = new ArrayList<>(); // the scores that the client sent for its deals

        Session(Player player, int port, GSRequest login, OutputStream out) {
            this.player = player;
            this.port = port;
            this.gameMode = login.integer(GSPacket.CT_GAMEMODE);
            this.avatar = login.integer(GSPacket.CT_AVATAR);
            this.country = login.integer(GSPacket.CT_COUNTRYCODE);
            this.selector = login.integer(GSPacket.CT_SELECTOR);
            this.out = out;
        }
    }

    // A table that a player created in a room: the settings its chief sent, and its seats.
    static final class Table {
        final int uniqueId, port, number;
        final String name;
        int numOfPlayers, attributes, numOfDonnesInPartie, chronoMode, signalisation, chief;
        String comments, password;
        final Session[] seats = new Session[5];

        Table(int uniqueId, int port, int number, String name) {
            this.uniqueId = uniqueId;
            this.port = port;
            this.number = number;
            this.name = name;
        }
    }

    static final Map<String, Player> players = new LinkedHashMap<>(); // also the lock of the rooms
    static final List<Session> sessions = new ArrayList<>();
    static final List<Table> tables = new ArrayList<>();
    static int lastTableId;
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
        Session session = null;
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
                if (request.mCommand == GSPacket.OP_LOGINREQUEST && session == null) {
                    String name = request.string(TAG_NAME), password = request.string(TAG_PASSWORD);
                    Player player = login(name, password);
                    if (player == null) {
                        send(out, new GSReply(GSPacket.OP_REJECT, r -> r.rw_appenduInt8(3))); // bad login or password
                        continue;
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
                    synchronized (players) {
                        player.connections.merge(port, 1, Integer::sum);
                        session = new Session(player, port, request, out);
                        send(out, hello);
                        enterRoom(session);
                        // A Journalier login to play gets the day's deal; one that brings results waits for them;
                        // one for the rankings (selector 2) asks for them
                        if (session.gameMode == 12 && session.selector == 0) dealJournalier(session);
                    }
                } else if (request.mCommand == GSPacket.OP_PING) {
                    int tickCount = request.rw_WBOint32AtOffset(12);
                    send(out, new GSReply(GSPacket.OP_ACK, r -> {
                        r.rw_appendWBOInt32(0); // round trip time
                        r.rw_appendWBOInt32(tickCount);
                    }));
                } else if (session != null) {
                    synchronized (players) {
                        answerRoom(session, request);
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            if (session != null) {
                synchronized (players) {
                    session.player.connections.merge(port, -1, Integer::sum);
                    sessions.remove(session);
                    if (session.table != null) leaveTable(session, false);
                    toRoom(port, roomPlayer(GSPacket.OP_ROOMPLAYERSLEAVE, session));
                }
            }
        }
    }

    // One packet to one connection; the room's threads write to it too.
    static void send(OutputStream out, GSPacket packet) {
        byte[] bytes = packet.getBytes();
        int length = packet.getBytesLength();
        synchronized (out) {
            try {
                out.write(bytes, 0, length);
            } catch (IOException ignored) {
                // the connection's own thread ends it
            }
        }
    }

    static void toRoom(int port, GSPacket packet) {
        for (Session s : sessions) if (s.port == port) send(s.out, packet);
    }

    // The newcomer gets the room's players (itself too) and tables; the others get its arrival.
    static void enterRoom(Session session) {
        sessions.add(session);
        List<Session> room = new ArrayList<>();
        for (Session s : sessions) if (s.port == session.port) room.add(s);
        send(session.out, new GSReply(GSPacket.OP_ROOMPLAYERSLIST, r -> {
            r.rw_appendWBOInt16(room.size());
            r.rw_appenduInt8(1); // the client's list is replaced
            for (Session s : room) putRoomPlayer(r, s);
        }));
        List<Table> roomTables = new ArrayList<>();
        for (Table t : tables) if (t.port == session.port) roomTables.add(t);
        send(session.out, new GSReply(GSPacket.OP_ROOMTABLESLIST, r -> {
            r.rw_appendWBOInt16(roomTables.size());
            r.rw_appenduInt8(1);
            for (Table t : roomTables) putTable(r, t);
        }));
        GSReply arrival = roomPlayer(GSPacket.OP_ROOMPLAYERSJOIN, session);
        for (Session s : room) if (s != session) send(s.out, arrival);
    }

    static void answerRoom(Session session, GSRequest request) {
        switch (request.mCommand) {
            case GSPacket.OP_CREATETABLEREQUEST: {
                if (session.table != null) return;
                Table table = new Table(++lastTableId, session.port, tableNumber(session.port), session.player.name);
                setTable(table, request);
                tables.add(table);
                seat(session, table, 0);
                return;
            }
            case GSPacket.OP_MODIFYTABLEREQUEST: {
                Table table = session.table;
                if (table == null || table.uniqueId != request.integer(GSPacket.CT_TABLE_UNIQUEID) || table.chief != session.seat) return;
                setTable(table, request);
                // players on the seats that a smaller table no longer has leave it
                for (int i = table.numOfPlayers; i < table.seats.length; i++) {
                    if (table.seats[i] != null) leaveTable(table.seats[i], true);
                }
                if (tables.contains(table)) toRoom(table.port, tableReply(GSPacket.OP_TABLESJOIN, table));
                return;
            }
            case GSPacket.OP_JOINTABLEREQUEST: {
                if (session.table != null) return;
                for (Table t : tables) {
                    if (t.port != session.port || t.uniqueId != request.integer(GSPacket.CT_TABLE_UNIQUEID)) continue;
                    for (int i = 0; i < t.numOfPlayers; i++) {
                        if (t.seats[i] == null) {
                            seat(session, t, i); // the first free seat; a full table gets no answer
                            return;
                        }
                    }
                }
                return;
            }
            case GSPacket.OP_LEAVETABLEREQUEST:
                if (session.table != null && session.table.uniqueId == request.integer(GSPacket.CT_TABLE_UNIQUEID)) leaveTable(session, true);
                return;
            case GSPacket.OP_ROOMCHATMESSAGE: {
                String text = request.string(GSPacket.CT_CHATMSG_HTML);
                toRoom(session.port, new GSReply(GSPacket.OP_ROOMCHATMESSAGE, r -> {
                    r.rw_appendWBOInt32(3);
                    r.rw_appendWithIntTag(GSPacket.CT_PLAYER_UNIQUEID, session.player.uniqueId);
                    r.rw_appendWithStringTag(GSPacket.CT_CHATMSG_NAME, session.player.name, false);
                    r.rw_appendWithStringTag(GSPacket.CT_CHATMSG_HTML, text, false);
                }));
                return;
            }
            case GSPacket.OP_RANKINGSREQUEST:
                send(session.out, rankings(session, request.string(GSPacket.CT_PLAYER_PSEUDO)));
                return;
            case GSPacket.OP_DUPLICATETOURNAMENTJOINREQUEST: {
                // Simultané: a tournament of its own, the player alone at a 4-seat table (seat 0)
                if (session.table != null) return;
                Table table = new Table(++lastTableId, session.port, tableNumber(session.port), session.player.name);
                table.numOfPlayers = 4;
                table.numOfDonnesInPartie = DUPLICATE_DEALS;
                table.signalisation = request.integer(GSPacket.CT_TABLE_SIGNALISATION);
                tables.add(table);
                seat(session, table, 0);
                session.deal = 0;
                session.scores.clear();
                session.dealer = RANDOM.nextInt(4);
                send(session.out, newTournament(session, DUPLICATE_DEALS, table.signalisation, session.dealer, new GregorianCalendar(), RANDOM));
                return;
            }
            case GSPacket.OP_DUPLICATEDONNERESULTS: {
                if (session.gameMode == 12) {
                    // Le Journalier's results: the player's score (the client computed it) on the deal's day
                    session.player.journalierDay = request.integer(GSPacket.CT_CURRENTDATE); // the deal's date
                    session.player.journalierScore = request.integer(GSPacket.CT_DONNERESULTS_JOUEURMARQUE);
                    if (session.selector == 3) dealJournalier(session);
                    else send(session.out, new GSPacket(GSPacket.OP_ENDOFDATA));
                    return;
                }
                // Simultané: the client scored its deal: the next one comes after a short wait, or the tournament's end
                Table table = session.table;
                if (table == null || table.uniqueId != request.integer(GSPacket.CT_TABLE_UNIQUEID)) return;
                session.scores.add(request.integer(GSPacket.CT_DONNERESULTS_JOUEURMARQUE));
                int deal = ++session.deal;
                later(() -> {
                    if (session.table != table || session.deal != deal) return; // left meanwhile
                    if (deal < DUPLICATE_DEALS) {
                        GregorianCalendar now = new GregorianCalendar();
                        send(session.out, new GSReply(GSPacket.OP_DUPLICATENEWTOURNAMENTDONNE, r -> putDeal(r, RANDOM, DUPLICATE_DEALS, deal, (session.dealer + deal) % 4, now)));
                    } else {
                        send(session.out, partieResults(session));
                        leaveTable(session, true);
                    }
                });
                return;
            }
            case GSPacket.OP_DUPLICATETOURNAMENTLEAVEREQUEST:
                // quit or time-out: the table goes
                if (session.table != null && session.table.uniqueId == request.rw_WBOint32AtOffset(12)) leaveTable(session, true);
                return;
            default:
        }
    }

    // The lowest number that no table of the room has
    static int tableNumber(int port) {
        int number = 0;
        for (boolean taken = true; taken; ) {
            number++;
            taken = false;
            for (Table t : tables) taken |= t.port == port && t.number == number;
        }
        return number;
    }

    // Runs the action on the rooms' lock after a short wait (the pause between a tournament's deals)
    static void later(Runnable action) {
        new Thread(() -> {
            try {
                Thread.sleep(DEAL_PAUSE_MS);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (players) {
                action.run();
            }
        }).start();
    }

    // A tournament (GSPacketDuplicateNewTournament) of the given deals, in which the player bids, and its first deal
    static GSReply newTournament(Session session, int deals, int signalisation, int dealer, GregorianCalendar start, Random random) {
        return new GSReply(GSPacket.OP_DUPLICATENEWTOURNAMENT, r -> {
            for (int field : new int[]{GregorianCalendar.YEAR, GregorianCalendar.MONTH, GregorianCalendar.DATE,
                    GregorianCalendar.HOUR_OF_DAY, GregorianCalendar.MINUTE}) r.rw_appendWBOInt16(start.get(field));
            r.rw_appendWBOInt16(0);
            r.rw_appendWBOInt32(deals);
            r.rw_appendWBOInt32(4); // players
            r.rw_appendWBOInt32(GameConsts.TOURNAMENT_ATTAQUESURCONTRATS);
            r.rw_appendWBOInt16(session.gameMode);
            r.rw_appendWBOInt16(signalisation);
            r.rw_appendWBOInt16(dealer);
            r.rw_appendWBOInt16(0); // deals played
            putDeal(r, random, deals, 0, dealer, start);
        });
    }

    // A deal as GSNewDonne is read (GSPacketDuplicateNewTournament and ...NewTournamentDonne): the
    // 78 cards shuffled into 4 hands of 18 and a dog of 6. The bids are the player's, so no taker.
    static void putDeal(GSReply r, Random random, int deals, int deal, int dealer, GregorianCalendar start) {
        List<Integer> cards = new ArrayList<>();
        for (int card = 0; card < 78; card++) cards.add(card);
        Collections.shuffle(cards, random);
        r.rw_appendWBOInt32(GameConsts.TOURNAMENT_ATTAQUESURCONTRATS);
        r.rw_appendWBOInt16(deals);
        r.rw_appendWBOInt16(start.get(GregorianCalendar.HOUR_OF_DAY));
        r.rw_appendWBOInt16(start.get(GregorianCalendar.MINUTE));
        r.rw_appendWBOInt16(0);
        r.rw_appendWBOInt32(deal);
        r.rw_appendWBOInt16(4); // players
        r.rw_appendWBOInt16(18); // cards a hand
        r.rw_appendWBOInt16(6); // cards in the dog
        r.rw_appendWBOInt16(dealer);
        r.rw_appendWBOInt16(-1); // taker
        r.rw_appendWBOInt16(0); // taker's bid
        r.rw_appenduInt8(0);
        r.rw_appenduInt8(deal == 0 ? 1 : 0); // the tournament's first deal
        byte[] hands = new byte[5 * 24 + 6];
        for (int i = 0; i < 72; i++) hands[(i / 18) * 24 + i % 18] = (byte) (int) cards.get(i);
        for (int i = 0; i < 6; i++) hands[120 + i] = (byte) (int) cards.get(72 + i);
        r.rw_appendBytes(hands);
    }

    // The tournament's end: the player on the podium, and the scores that its client sent, deal by deal
    static GSReply partieResults(Session session) {
        StringBuilder text = new StringBuilder("<br>" + session.player.name + " :");
        int total = 0;
        for (int score : session.scores) {
            text.append(String.format(" %+d", score));
            total += score;
        }
        String results = text.append(String.format(" = %+d", total)).toString();
        return new GSReply(GSPacket.OP_DUPLICATEPARTIERESULTS, r -> {
            r.rw_appendWBOInt32(1); // players on the podium
            r.rw_appendWBOInt32(1);
            r.rw_appendBytes(new byte[6 * 4]);
            putString(r, session.player.name, 32);
            r.rw_appendBytes(new byte[6 * 32]);
            byte[] bytes = results.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            r.rw_appendWBOInt32(bytes.length);
            r.rw_appendBytes(bytes);
        });
    }

    // The settings of a create or modify table request, as GSPacketCreateTableRequest sends them
    static void setTable(Table table, GSRequest request) {
        table.numOfPlayers = Math.min(table.seats.length, request.integer(GSPacket.CT_TABLE_NUMOFPLAYERS));
        table.attributes = request.integer(GSPacket.CT_TABLE_ATTRIBUTES);
        table.numOfDonnesInPartie = request.integer(GSPacket.CT_TABLE_NUMOFDONNES);
        table.chronoMode = request.integer(GSPacket.CT_TABLE_CHRONOMODE);
        table.signalisation = request.integer(GSPacket.CT_TABLE_SIGNALISATION);
        table.comments = request.string(GSPacket.CT_TABLE_COMMENTS);
        table.password = request.string(GSPacket.CT_TABLE_PLAYERSPASSWORD);
    }

    // The player gets its seat (its local table), the room the table and the player's table number.
    static void seat(Session session, Table table, int seat) {
        table.seats[seat] = session;
        session.table = table;
        session.seat = seat;
        send(session.out, localTable(table, seat));
        toRoom(table.port, tableReply(GSPacket.OP_TABLESJOIN, table));
        toRoom(session.port, roomPlayer(GSPacket.OP_ROOMPLAYERSJOIN, session));
    }

    static GSReply localTable(Table table, int seat) {
        return new GSReply(GSPacket.OP_CREATELOCALTABLE, r -> {
            putTable(r, table);
            r.rw_appendWBOInt16(seat); // position index
            r.rw_appenduInt8(0); // not a spectator
            r.rw_appenduInt8(0); // no tournament
        });
    }

    static int dayKey(GregorianCalendar date) {
        return date.get(GregorianCalendar.YEAR) * 10000 + date.get(GregorianCalendar.MONTH) * 100 + date.get(GregorianCalendar.DATE);
    }

    // Le Journalier: the player's own table (CreateLocalTable), the day's deal (DuplicateNewTournament,
    // as GSPacketDuplicateNewTournament reads it), then the end of data; a player who has today's
    // score gets the end of data only.
    static void dealJournalier(Session session) {
        GregorianCalendar now = new GregorianCalendar();
        int today = dayKey(now);
        if (session.player.journalierDay != today) {
            Table table = new Table(++lastTableId, session.port, 1, session.player.name);
            table.numOfPlayers = 4;
            table.seats[0] = session;
            send(session.out, localTable(table, 0));
            Random random = new Random(today); // the same deal for everyone that day
            send(session.out, newTournament(session, 1, 0, random.nextInt(4), now, random));
        }
        send(session.out, new GSPacket(GSPacket.OP_ENDOFDATA));
    }

    // An empty table goes; a table whose chief left gets its first seated player as chief.
    static void leaveTable(Session session, boolean tellPlayer) {
        Table table = session.table;
        table.seats[session.seat] = null;
        session.table = null;
        if (tellPlayer) {
            send(session.out, new GSReply(GSPacket.OP_DELETELOCALTABLE, r -> {
                r.rw_appenduInt8(0); // not rejected by the server
                r.rw_appenduInt8(0); // no tournament
            }));
        }
        int first = -1;
        for (int i = table.seats.length - 1; i >= 0; i--) if (table.seats[i] != null) first = i;
        if (first < 0) {
            tables.remove(table);
            toRoom(table.port, tableReply(GSPacket.OP_TABLESLEAVE, table));
        } else {
            if (table.seats[table.chief] == null) table.chief = first;
            toRoom(table.port, tableReply(GSPacket.OP_TABLESJOIN, table));
        }
        if (sessions.contains(session)) toRoom(session.port, roomPlayer(GSPacket.OP_ROOMPLAYERSJOIN, session));
    }

    static GSReply roomPlayer(int command, Session session) {
        return new GSReply(command, r -> putRoomPlayer(r, session));
    }

    static GSReply tableReply(int command, Table table) {
        return new GSReply(command, r -> putTable(r, table));
    }

    // A string field of n bytes, the last one zero
    static void putString(GSReply r, String value, int n) {
        String text = value == null ? "" : value;
        r.rw_appendString(text.length() < n ? text : text.substring(0, n - 1), n);
    }

    // Room player record (128 bytes, as GSPacketRoomPlayersList reads it): name, avatar, country,
    // unique id, flags (human), table number; the Elo, levels and duplicate results stay 0.
    static void putRoomPlayer(GSReply r, Session s) {
        putString(r, s.player.name, 28);
        r.rw_appendWBOInt16(s.avatar);
        r.rw_appendWBOInt16(s.country);
        r.rw_appendWBOInt32(s.player.uniqueId);
        r.rw_appendWBOInt32(0x2);
        r.rw_appendWBOInt16(s.table == null ? 0 : s.table.number);
        r.rw_appendBytes(new byte[86]);
    }

    // Table record (608 bytes, as GSPacketRoomTablesList, GSPacketTablesJoin and
    // GSPacketCreateLocalTable read it): the flags hold the number of players, the signalling, the
    // request's prise interdite (0x8), couleur appelée interdite (0x10) and training (0x1) bits, and
    // the game speed; then five player slots of 52 bytes (a free seat is not human).
    static void putTable(GSReply r, Table t) {
        putString(r, t.name, 32);
        r.rw_appendWBOInt32(t.uniqueId);
        r.rw_appendWBOInt16(t.number);
        r.rw_appendWBOInt16(0);
        int a = t.attributes;
        r.rw_appendWBOInt32(t.numOfPlayers | t.signalisation << 3 | ((a & 0x8) != 0 ? 0x100 : 0)
                | ((a & 0x10) != 0 ? 0x200 : 0) | ((a & 0x1) != 0 ? 0x400 : 0) | t.chronoMode << 26);
        r.rw_appendWBOInt16(t.numOfDonnesInPartie);
        r.rw_appendWBOInt16(0); // no deal played
        putString(r, t.comments, 64);
        putString(r, t.password, 32);
        r.rw_appendWBOInt16(0); // deal progress
        r.rw_appendWBOInt16(t.chief);
        for (Session s : t.seats) {
            putString(r, s == null ? "" : s.player.name, 28);
            r.rw_appendWBOInt16(s == null ? 0 : s.avatar);
            r.rw_appendWBOInt16(s == null ? 0 : s.country);
            r.rw_appendWBOInt32(s == null ? 0 : s.player.uniqueId);
            r.rw_appendWBOInt16(s == null ? 0 : 0x2);
            r.rw_appendBytes(new byte[14]);
        }
        r.rw_appendBytes(new byte[180 + 20]); // reservations and five words that the client skips
    }

    // Rankings (deflated, as GSPacketRankings inflates them) in the lists that the client's game
    // mode reads: Libre, 4 and 5 players' Elo (48-byte records); Simultané, the month (48);
    // Différé and marathon (60); Journalier (60). The players seen in the room, most logins
    // first, as on the podium; the one asked for is marked. Le Journalier lists first those who
    // played today's deal, best score first, with their score and one deal played.
    static GSReply rankings(Session session, String searched) {
        List<Player> seen = new ArrayList<>();
        for (Player p : players.values()) if (p.connections.containsKey(session.port)) seen.add(p);
        seen.sort((a, b) -> b.logins - a.logins);
        int today = dayKey(new GregorianCalendar());
        if (session.gameMode == 12) seen.sort((a, b) -> Integer.compare(b.journalierDay == today ? b.journalierScore : Integer.MIN_VALUE,
                a.journalierDay == today ? a.journalierScore : Integer.MIN_VALUE));
        int n = seen.size(), size = 48, options = 44;
        int[] counts;
        switch (session.gameMode) {
            case 5:
                counts = new int[]{0, 0, 0, 0, n};
                break;
            case 6:
            case 7:
                counts = new int[]{n, n};
                size = 60;
                options = 56;
                break;
            case 12:
                counts = new int[]{n};
                size = 60;
                options = 56;
                break;
            default:
                counts = new int[]{0, n, n}; // a spare word, then the two Elo lists
                break;
        }
        ByteBuffer b = ByteBuffer.allocate(2 + 2 * counts.length + 2 * n * size).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) session.gameMode);
        for (int count : counts) b.putShort((short) count);
        for (int count : counts) {
            for (int i = 0; i < count; i++) {
                int start = b.position();
                byte[] name = seen.get(i).name.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
                b.putInt(i).put(Arrays.copyOf(name, 32), 0, 31);
                b.put(start + options, (byte) (seen.get(i).name.equalsIgnoreCase(searched) ? 1 : 0));
                if (session.gameMode == 12 && seen.get(i).journalierDay == today) b.putInt(start + 36, seen.get(i).journalierScore).putShort(start + 40, (short) 1);
                b.position(start + size);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(b.array(), 0, b.position());
        deflater.finish();
        byte[] packed = new byte[b.position() + 64];
        int length = deflater.deflate(packed);
        deflater.end();
        return new GSReply(GSPacket.OP_RANKINGS, r -> r.rw_appendBytes(Arrays.copyOf(packed, length)));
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
    // are sent with the two-letters-per-byte encoding), for the requests that send tags.
    static final List<Integer> TAGGED = Arrays.asList(GSPacket.OP_LOGINREQUEST, GSPacket.OP_CREATETABLEREQUEST,
            GSPacket.OP_MODIFYTABLEREQUEST, GSPacket.OP_JOINTABLEREQUEST, GSPacket.OP_LEAVETABLEREQUEST,
            GSPacket.OP_RANKINGSREQUEST, GSPacket.OP_ROOMCHATMESSAGE, GSPacket.OP_DUPLICATETOURNAMENTJOINREQUEST,
            GSPacket.OP_DUPLICATEDONNERESULTS);

    static final class GSRequest extends GSPacket {
        final Map<Integer, Object> tags = new HashMap<>();

        GSRequest(byte[] data) {
            super(data);
            if (!mIsValid || !TAGGED.contains(mCommand)) return;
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
                } else if (type == 5) { // a date: kept as its day (year, 0-based month, day)
                    tags.put(tag.mOutTagValue, rw_WBOint16AtOffset(offset) * 10000 + rw_WBOint16AtOffset(offset + 2) * 100
                            + rw_WBOint16AtOffset(offset + 6));
                    offset += 16;
                } else {
                    return; // a user tag (the table reservations) comes last
                }
            }
        }

        String string(int tag) {
            Object value = tags.get(tag);
            return value instanceof String ? (String) value : null;
        }

        int integer(int tag) {
            Object value = tags.get(tag);
            return value instanceof Integer ? (Integer) value : 0;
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
