/*
 * Checks TPacket on the Nearby link: getData writes the packet as Gson JSON and compresses it with
 * zlib, and packetWithData undoes both. The JSON's packetType chooses the class that is read. A
 * dealt round must come back as TPacketDealCards with its dealer, each player's initial cards and
 * the dog in order. A clientReady packet must read back as a plain TPacket that keeps its number.
 * A version packet made the same way reads back as null.
 */
package com.talvemex.android.jeudetarot.Networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talvemex.android.jeudetarot.TGame.TGameType;
import com.talvemex.android.jeudetarot.TGame.TPlayer;
import com.talvemex.android.jeudetarot.TGame.TRound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// TPacket's format on the Nearby link: the packet as Gson JSON, zlib-compressed; the type names the class to read.
@RunWith(RobolectricTestRunner.class)
public class TPacketFormatTest
{
    @Test
    public void dealtRoundGoesThroughGsonAndZlib ()
    {
        // Each player p gets the block p*18 .. p*18+17, and the dog is 72..77, so any card in the
        // wrong slot shows up in the checks.
        TRound round = new TRound (TPlayer.NoPosition.player2, TGameType.players4);
        for (int p = 0; p < 4; p++)
            for (int i = 0; i < 18; i++) round.addInitialCard (p, p * 18 + i);
        for (int c = 72; c < 78; c++) round.addChienCard (c);
        byte[] data = new TPacketDealCards (round).getData ();

        // 0x78 is the first byte of a zlib stream using deflate with a 32 KB window.
        assertEquals (0x78, data[0] & 0xff); // zlib stream header
        String json = TPacket.Companion.zlibDecompress (data);
        // The JSON is longer than its compressed bytes, so the data really went through
        // compression.
        assertTrue (json.length () > data.length);
        assertTrue (json, json.contains ("\"packetType\":\"dealCards\""));

        // The dealCards packetType selects TPacketDealCards.
        TPacket read = TPacket.Companion.packetWithData (data);
        assertTrue (read instanceof TPacketDealCards);
        TRound dealt = ((TPacketDealCards) read).getRound ();
        assertEquals (TPlayer.NoPosition.player2, dealt.getDealer ());
        for (int p = 0; p < 4; p++)
            for (int i = 0; i < 18; i++) assertEquals (p * 18 + i, dealt.getInitialCard (p, i));
        for (int c = 0; c < 6; c++) assertEquals (72 + c, dealt.getChienCard (c));
    }

    @Test
    public void typeWithoutFieldsReadsAsTPacketAndUnknownTypeAsNothing ()
    {
        TPacket ready = new TPacket (TPacket.PacketType.clientReady);
        ready.setNumber (17);
        TPacket read = TPacket.Companion.packetWithData (ready.getData ());
        // A type with no fields of its own is read as the base class, not a subclass.
        assertSame (TPacket.class, read.getClass ());
        assertEquals (TPacket.PacketType.clientReady, read.getPacketType ());
        assertEquals (17, read.getNumber ());

        assertNull (TPacket.Companion.packetWithData (new TPacket (TPacket.PacketType.version).getData ()));
    }
}
