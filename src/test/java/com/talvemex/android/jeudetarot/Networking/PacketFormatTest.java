/*
 * Builds local-network Packets and cuts them out of their byte buffers the way the reader does. It
 * then checks the header fields and reads each packet back into a new object. A device-info packet
 * must round-trip and become invalid when its protocol word changes. A player record must keep
 * every field and store its id low byte first. A packed chat packet must use the packed protocol
 * word, get shorter and inflate back to the same text.
 */
package com.talvemex.android.jeudetarot.Networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvemex.android.jeudetarot.Game.Player;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

// The local-network Packet format: 14-byte big-endian header (protocol, number, payload length + 1, type), then the payload.
public class PacketFormatTest
{
    // Cuts the packet out of its buffer as SessionManager's local reader does: header, then (length field - 1) bytes.
    private static byte[] framed (Packet packet)
    {
        byte[] bytes = packet.getBytes ();
        // The length field at offset 8 holds the payload length plus one; for a 20-byte payload it
        // is 21, and 14 + 20 bytes are kept.
        int payloadLength = ByteBuffer.wrap (bytes).getInt (8) - 1;
        // Anything getBytes returns past the packet's end is dropped, so the length check below
        // compares only the framed packet.
        return Arrays.copyOf (bytes, Packet.PACKET_HEADER_SIZE + payloadLength);
    }

    @Test
    public void headerFramesThePacketAndNamesItsType ()
    {
        PacketDeviceInfo sent = new PacketDeviceInfo ("Pixel de Zoé", "aa:bb:cc:dd");
        byte[] bytes = framed (sent);
        assertEquals (sent.getBytesLength (), bytes.length);
        // The protocol word is at offset 0 and the type short at offset 12.
        assertEquals (Packet.PACKET_PROTOCOL, ByteBuffer.wrap (bytes).getInt (0));
        assertEquals (Packet.PacketTypeDeviceInfo, ByteBuffer.wrap (bytes).getShort (12));

        PacketDeviceInfo read = new PacketDeviceInfo (bytes);
        assertTrue (read.mIsValid);
        assertEquals ("Pixel de Zoé", read.mDeviceName);
        assertEquals ("aa:bb:cc:dd", read.mMacAddress);

        // In a big-endian int, byte 3 is the lowest byte, so flipping its low bit changes the
        // protocol word by one.
        bytes[3] ^= 1; // another protocol word
        assertFalse (new PacketDeviceInfo (bytes).mIsValid);
    }

    @Test
    public void playerRecordCarriesAvatarInNameAndIdInWindowsByteOrder ()
    {
        Player player = new Player ();
        player.mPeerID = "127.0.0.1:40000";
        player.mName = "Zoé";
        player.mAvatar = 7;
        player.mUniqueId = 0x01020304;
        player.mNo = 2;
        player.mPosition = Player.PlayerPosition.PLAYERPOSITION_NORTH;
        player.mType = Player.PlayerType.PLAYERTYPE_COMPUTER;
        byte[] bytes = framed (new PacketOtherClientConnect (player));

        // The id follows the peer id and the name written with its avatar in brackets, each
        // followed by one extra byte; stored as 4, 3, 2, 1, its lowest byte comes first.
        int idOffset = Packet.PACKET_HEADER_SIZE + "127.0.0.1:40000".length () + 1 + "Zoé[7]".length () + 1;
        assertEquals (4, bytes[idOffset]);
        assertEquals (1, bytes[idOffset + 3]);

        Player read = new PacketOtherClientConnect (bytes).mPlayer;
        assertEquals ("127.0.0.1:40000", read.mPeerID);
        assertEquals ("Zoé", read.mName);
        assertEquals (7, read.mAvatar);
        assertEquals (0x01020304, read.mUniqueId);
        assertEquals (2, read.mNo);
        assertEquals (Player.PlayerPosition.PLAYERPOSITION_NORTH, read.mPosition);
        assertEquals (Player.PlayerType.PLAYERTYPE_COMPUTER, read.mType);
    }

    @Test
    public void packedPacketInflatesBack ()
    {
        // 40 copies of one short phrase, so the packed form compresses well below the raw length.
        String message = new String (new char[40]).replace ("\0", "Bien joué ! ");
        PacketChatMessage sent = new PacketChatMessage ("Zoé", message);
        sent.setPacked (true);
        byte[] bytes = framed (sent);
        assertEquals (Packet.PACKET_PACKEDPROTOCOL, ByteBuffer.wrap (bytes).getInt (0));
        assertTrue (bytes.length < Packet.PACKET_HEADER_SIZE + message.length ());

        PacketChatMessage read = new PacketChatMessage (bytes);
        assertTrue (read.mIsValid);
        assertEquals ("Zoé", read.mFromName);
        assertEquals (message, read.mMessage);
    }
}
