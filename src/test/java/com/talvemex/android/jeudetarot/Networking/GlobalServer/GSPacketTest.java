/*
 * Round-trip tests for the global-server packet classes. Each test produces bytes either from a
 * real request class or from an anonymous GSPacket that writes a hand-built payload. The bytes are
 * then parsed by the matching reader class, and the decoded fields are checked. Tag-based packets
 * keep a 32-bit tag count at offset 12 and their tags from offset 16. Fixed-layout packets (bids,
 * cards, tables, results) are written word by word at the offsets their readers expect. Helpers
 * are static, and no state is shared between tests.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;

public class GSPacketTest
{
    // Walks the tags of a login request as the server reads them: int tags (type 3) and string tags (type 2).
    private static Map<Integer, Object> readLoginTags (GSPacket packet)
    {
        Map<Integer, Object> tags = new HashMap<> ();
        // The count word follows the 12-byte header, so the first tag starts at offset 16.
        int count = packet.rw_WBOint32AtOffset (12);
        int offset = 16;
        for (int k = 0; k < count; k++)
        {
            // The type byte is peeked before rw_tagAtOffset consumes the tag header, because the
            // branch below depends on it; mOutBytesRead then says how far that header ran.
            int type = packet.rw_uint8AtOffset (offset);
            GSPacket.ReadTagParam tp = packet.new ReadTagParam ();
            tp.mInOffset = offset;
            packet.rw_tagAtOffset (tp);
            offset += tp.mOutBytesRead;
            // Every type other than 3 is read as a string, which fits a login request whose tags
            // are only ints and strings.
            if (type == 3)
            {
                tags.put (tp.mOutTagValue, packet.rw_WBOint32AtOffset (offset));
                offset += 4;
            }
            else
            {
                GSPacket.ReadTagStringParam tsp = packet.new ReadTagStringParam ();
                tsp.mInOffset = offset;
                // Only the name and password strings are read with mInCrypted set; every other
                // string is read plain.
                tsp.mInCrypted = tp.mOutTagValue == GSPacket.CT_NAME || tp.mOutTagValue == GSPacket.CT_PASSWORD;
                tags.put (tp.mOutTagValue, packet.rw_tagStringAtOffset (tsp));
                // Strings vary in length, so the offset advances by what the string reader
                // consumed rather than by a fixed size.
                offset += tsp.mOutBytesRead;
            }
        }
        return tags;
    }

    private static GSPacketLoginRequest loginRequest ()
    {
        // assertLogin expects the first int as the version (7), the third as the game mode (2) and
        // the last two as avatar (12) and country code (33).
        return new GSPacketLoginRequest (7, 3, 2, "Marcel", "secret", "serial", "hash", "fr", 1, 12, 33);
    }

    private static void assertLogin (Map<Integer, Object> tags)
    {
        assertEquals (7, tags.get (GSPacket.CT_VERSION));
        assertEquals (2, tags.get (GSPacket.CT_GAMEMODE));
        assertEquals ("Marcel", tags.get (GSPacket.CT_NAME));
        assertEquals ("secret", tags.get (GSPacket.CT_PASSWORD));
        // This string tag is looked up by its raw number rather than a named constant.
        assertEquals ("fr", tags.get (105));
        assertEquals (12, tags.get (GSPacket.CT_AVATAR));
        assertEquals (33, tags.get (GSPacket.CT_COUNTRYCODE));
    }

    @Test
    public void encryptedLoginRequestReadsBack ()
    {
        GSPacketLoginRequest request = loginRequest ();
        // The flag must be set before getBytes, since the bytes are produced at that call.
        request.setCrypted (true);
        // Parsing with the base GSPacket constructor fills mCommand from the header.
        GSPacket read = new GSPacket (request.getBytes ());
        assertEquals (GSPacket.OP_LOGINREQUEST, read.mCommand);
        assertLogin (readLoginTags (read));
    }

    @Test
    public void packedLoginRequestReadsBack ()
    {
        GSPacketLoginRequest request = loginRequest ();
        request.setPacked (true);
        byte[] bytes = request.getBytes ();
        // Java bytes are signed, so 0xa0 reads as -96; masking with 0xff gives 160 for the
        // comparison.
        assertEquals (0xa0, bytes[0] & 0xff);
        assertLogin (readLoginTags (new GSPacket (bytes)));
    }

    // A packet whose payload the given writer appends after the 12-byte header.
    private static GSPacket written (int command, Consumer<GSPacket> payload)
    {
        // The command goes into the header. Overriding addPayloadToData lets a test append any
        // payload without a dedicated writer class.
        return new GSPacket (command)
        {
            @Override
            public void addPayloadToData ()
            {
                payload.accept (this);
            }
        };
    }

    @Test
    public void helloAsTheStandInWritesItReadsBack ()
    {
        GregorianCalendar now = new GregorianCalendar (2027, GregorianCalendar.JANUARY, 31, 23, 59, 58);
        GregorianCalendar subscriptionEnd = new GregorianCalendar (2026, GregorianCalendar.DECEMBER, 1, 0, 0, 0);
        GSPacket hello = written (GSPacket.OP_HELLO, p -> {
            // The leading word is the tag count and must equal the number of tags appended below
            // (six here), or the reader stops short or runs past the end.
            p.rw_appendWBOInt32 (6);
            p.rw_appendWithIntTag (GSPacket.CT_PLAYER_TYPE, 4);
            p.rw_appendWithIntTag (GSPacket.CT_PLAYER_UNIQUEID, 0x01020304);
            p.rw_appendWithIntTag (GSPacket.CT_PLAYER_STATUS, 2);
            p.rw_appendWithStringTag (GSPacket.CT_HELLOMESSAGE, "Bonjour Zoé (1)", false);
            p.rw_appendWithDateTag (GSPacket.CT_CURRENTDATE, now);
            p.rw_appendWithDateTag (GSPacket.CT_PLAYER_SUBSCRIPTIONENDDATE, subscriptionEnd);
        });
        byte[] bytes = hello.getBytes ();
        // SessionManager's reader takes the size field plus 11 as the whole packet's length.
        assertEquals (hello.getBytesLength (), ByteBuffer.wrap (bytes).order (ByteOrder.LITTLE_ENDIAN).getInt (4) + 11);

        GSPacketHello read = new GSPacketHello (bytes);
        assertEquals (4, read.mPlayerType);
        assertEquals (0x01020304, read.mPlayerUniqueId);
        assertEquals (2, read.mPlayerStatus);
        assertEquals ("Bonjour Zoé (1)", read.mHelloMessage);
        // Dates are compared as millisecond instants, so only the moment itself has to survive the
        // round trip.
        assertEquals (now.getTimeInMillis (), read.mCurrentDate.getTimeInMillis ());
        assertEquals (subscriptionEnd.getTimeInMillis (), read.mSubscriptionEndDate.getTimeInMillis ());
    }

    @Test
    public void helloStepsOverTheTagsItDoesNotKeep ()
    {
        GregorianCalendar evaluationEnd = new GregorianCalendar (2026, GregorianCalendar.MARCH, 15, 12, 30, 5);
        GSPacket hello = written (GSPacket.OP_HELLO, p -> {
            // Eight tags follow. The first four are not kept by GSPacketHello, so it must skip
            // each by its type to reach the evaluation date and the later fields.
            p.rw_appendWBOInt32 (8);
            p.rw_appendWithIntTag (GSPacket.CT_PLAYER_LEVEL3, 7);
            p.rw_appendWithIntTag (GSPacket.CT_PLAYER_LEVEL4, 8);
            p.rw_appendWithIntTag (GSPacket.CT_PLAYER_LEVEL5, 9);
            p.rw_appendWithIntTag (GSPacket.CT_PLAYER_NEWEMAILS, 3);
            p.rw_appendWithDateTag (GSPacket.CT_PLAYER_EVALUATIONENDDATE, evaluationEnd);
            p.rw_appendWithIntTag (GSPacket.CT_PLAYER_BONUSDAYS, 12);
            p.rw_appendWithIntTag (GSPacket.CT_PLAYER_CONNECTIONTIME, 3600);
            p.rw_appendWithStringTag (GSPacket.CT_HELLOMESSAGE, "Salut", false);
        });
        GSPacketHello read = new GSPacketHello (hello.getBytes ());
        assertEquals (evaluationEnd.getTimeInMillis (), read.mEvaluationEndDate.getTimeInMillis ());
        assertEquals (12, read.mBonusDays);
        assertEquals (3600, read.mConnectionTime);
        assertEquals ("Salut", read.mHelloMessage);
    }

    @Test
    public void playerAttributesWrittenBackKeepTheSameIpFlag ()
    {
        GregorianCalendar end = new GregorianCalendar (2026, GregorianCalendar.JUNE, 1, 0, 0, 0);
        GSPacketPlayerAttributes read = new GSPacketPlayerAttributes (written (GSPacket.OP_PLAYERATTRIBUTES, p -> {
            p.rw_appendWBOInt32 (4);
            p.rw_appendWithIntTag (GSPacket.CT_PLAYER_ALLOWSAMEIP, 1);
            p.rw_appendWithStringTag (0x1a, "Zoé", false);
            p.rw_appendWithDateTag (0x6d, end);
            p.rw_appendWithDateTag (0x6c, end);
        }).getBytes ());
        // The int value 1 under the same-IP tag decodes to true.
        assertEquals (true, read.mAllowSameIP);

        // Written back, the server finds the same value under the tag: walk int (3), string (2) and date (5) tags.
        ByteBuffer back = ByteBuffer.wrap (read.getBytes ()).order (ByteOrder.LITTLE_ENDIAN);
        // Each tag header is 4 bytes, with the type at +0 and the tag value at +3. The loop skips
        // whole tags until that value matches. If the tag is never found, the loop runs off the
        // buffer and the test fails with an exception.
        int offset = 16;
        while ((back.get (offset + 3) & 0xff) != GSPacket.CT_PLAYER_ALLOWSAMEIP)
        {
            int type = back.get (offset);
            offset += 4;
            // The value after a header takes 4 bytes for an int, 16 for a date, or a 2-byte length
            // plus that many bytes for a string. For example, a 5-byte string occupies 2 + 5 = 7
            // bytes.
            offset += type == 3 ? 4 : type == 5 ? 16 : 2 + back.getShort (offset);
        }
        // The int value sits right after its 4-byte header.
        assertEquals (1, back.getInt (offset + 4));
    }

    @Test
    public void longRoomChatLineReadsBack ()
    {
        StringBuilder line = new StringBuilder ();
        while (line.length () < 300) line.append ("Bien joué, partenaire ! ");
        GSPacketRoomChatMessage read = new GSPacketRoomChatMessage (new GSPacketRoomChatMessage (7, "Zoé", line.toString ()).getBytes ());
        assertEquals ("Zoé", read.mPlayerName);
        assertEquals (line.toString (), read.mHtmlMessage);
    }

    @Test
    public void setEncheresReadsEachBid ()
    {
        // two bids of 12 bytes each: player, bid, current bid, taker's bid, next player, player counter
        GSPacketSetEncheres read = new GSPacketSetEncheres (written (0, p -> {
            // A 16-bit count of 2 precedes twelve words, six per bid. For the second bid these are
            // player 2, bid 2, current bid 2, taker's bid 2, next player 3 and counter 2, which
            // matches the assertions below.
            p.rw_appendWBOInt16 (2);
            for (int v : new int[]{1, 0, 0, 0, 2, 1, 2, 2, 2, 2, 3, 2}) p.rw_appendWBOInt16 (v);
        }).getBytes ());
        assertEquals (2, read.mEncheres.size ());
        assertEquals (1, read.mEncheres.get (0).mPlayer);
        assertEquals (2, read.mEncheres.get (1).mPlayer);
        assertEquals (2, read.mEncheres.get (1).mEnchere);
        assertEquals (3, read.mEncheres.get (1).mNextPlayer);
    }

    @Test
    public void setPlayCardsReadsEachCard ()
    {
        // two cards of 14 bytes each: trick, player, card and a spare byte, called king's player, first, next, player counter
        GSPacketSetPlayCards read = new GSPacketSetPlayCards (written (0, p -> {
            p.rw_appendWBOInt16 (2);
            // Each card is two words, a card byte, a spare byte and four words: 2 + 2 + 1 + 1 + 8
            // = 14 bytes. The second card reads as trick 0, player 2, card 55 and next player 3.
            for (int[] c : new int[][]{{0, 1, 40, 1, 1, 2, 1}, {0, 2, 55, 1, 1, 3, 2}})
            {
                p.rw_appendWBOInt16 (c[0]);
                p.rw_appendWBOInt16 (c[1]);
                p.rw_appenduInt8 (c[2]);
                p.rw_appenduInt8 (0);
                for (int k = 3; k < 7; k++) p.rw_appendWBOInt16 (c[k]);
            }
        }).getBytes ());
        assertEquals (2, read.mCards.size ());
        assertEquals (40, read.mCards.get (0).mCard);
        assertEquals (2, read.mCards.get (1).mPlayer);
        assertEquals (55, read.mCards.get (1).mCard);
        assertEquals (3, read.mCards.get (1).mNextPlayer);
        assertEquals (2, read.mCards.get (1).mPlayerCounter);
    }

    @Test
    public void tablePlayersReadEachRoleFromItsOwnBit ()
    {
        // A table record as the stand-in's putTable writes it (148 bytes, the player count in the word at +40),
        // five 52-byte player slots with the flag word at +36, 200 closing bytes; then the 4 bytes of the
        // seat that GSPacketCreateLocalTable reads. A human subscriber (0x02 | 0x04) and a human super moderator (0x02 | 0x10).
        Consumer<GSPacket> record = p -> {
            // 40 bytes, the count word and 104 bytes make the 148-byte record. The count of 2
            // matches the two flagged slots; the other three slots are all zero.
            p.rw_appendBytes (new byte[40]);
            p.rw_appendWBOInt32 (2);
            p.rw_appendBytes (new byte[104]);
            for (int flags : new int[]{0x06, 0x12, 0, 0, 0})
            {
                // 36 zero bytes, the flag word and 14 bytes make each slot 52 bytes.
                p.rw_appendBytes (new byte[36]);
                p.rw_appendWBOInt16 (flags);
                p.rw_appendBytes (new byte[14]);
            }
            // 204 bytes covers the 200 closing bytes plus the 4-byte seat.
            p.rw_appendBytes (new byte[204]);
        };
        byte[] table = written (0, record).getBytes ();
        // The list form puts a 16-bit count of 1 and one extra byte in front of the same record.
        byte[] list = written (0, p -> { p.rw_appendWBOInt16 (1); p.rw_appenduInt8 (0); record.accept (p); }).getBytes ();
        // Four readers parse the same record, so each must find the table at the same place
        // relative to its own prefix.
        for (GSTable read : new GSTable[]{new GSPacketTablesJoin (table).mTable, new GSPacketTablesLeave (table).mTable,
                new GSPacketCreateLocalTable (table).mTable, new GSPacketRoomTablesList (list).mTablesList.get (0)})
            for (int i = 0; i < 2; i++)
            {
                GSPlayer player = read.mPlayers.get (i);
                // Slot 0 (0x06) must be a subscriber only and slot 1 (0x12) a super moderator
                // only. Moderator, administrator and guest stay false, which shows each role is
                // read from its own bit.
                assertArrayEquals (new boolean[]{i == 0, false, i == 1, false, false},
                        new boolean[]{player.mSubscriber, player.mModerator, player.mSuperModerator, player.mAdministrator, player.mGuest});
            }
    }

    @Test
    public void donneAndPartieResultsReadTheRatingsAsFloats ()
    {
        // 2-byte words up to offset 204 (flags, board and scores), three rating arrays of five
        // 4-byte floats, two level arrays of five words, then the partie's winner
        byte[] bytes = written (0, p -> {
            // 96 words after the 12-byte header reach offset 12 + 192 = 204.
            for (int k = 0; k < 96; k++) p.rw_appendWBOInt16 (0);
            // Floats are stored as their raw bits, in the order ratings, previous ratings, limit
            // ratings. Index k holds 1000.5 + k, so mPreviousELO[1] is value 5 + 1 = 1006.5 and
            // mLimitELO[4] is value 10 + 4 = 1014.5.
            for (int k = 0; k < 15; k++) p.rw_appendWBOInt32 (Float.floatToIntBits (1000.5f + k));
            for (int k = 0; k < 10; k++) p.rw_appendWBOInt16 (0);
            // After the ten level words, the winner word is 2.
            p.rw_appendWBOInt16 (2);
        }).getBytes ();
        GSPacketDisplayPartieResults partie = new GSPacketDisplayPartieResults (bytes);
        // A zero delta demands exact equality. This holds because values ending in .5 in this
        // range are exact in float.
        assertEquals (1001.5f, partie.mELO[1], 0f);
        assertEquals (1006.5f, partie.mPreviousELO[1], 0f);
        assertEquals (1014.5f, partie.mLimitELO[4], 0f);
        assertEquals (2, partie.mWinPlayer);
        // The same bytes are parsed as donne results, and only the ratings are checked against
        // them.
        GSPacketDisplayDonneResults donne = new GSPacketDisplayDonneResults (bytes);
        assertEquals (1001.5f, donne.mELO[1], 0f);
        assertEquals (1006.5f, donne.mPreviousELO[1], 0f);
        assertEquals (1014.5f, donne.mLimitELO[4], 0f);
    }
}
