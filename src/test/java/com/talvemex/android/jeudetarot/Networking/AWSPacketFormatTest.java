/*
 * Checks AWSPacket.Companion.packetWithData. It finds the JSON object inside a UTF-8 frame, picks
 * the packet class from the object's action, and returns the packet with an error flag. A chat
 * message survives the round trip with every field, including non-ASCII text and braces inside a
 * string. A known action that lacks its keys gives no packet and sets the flag. An unknown action
 * gives no packet and no flag.
 */
package com.talvemex.android.jeudetarot.Networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// AWSPacket's format on the websocket: one JSON object (possibly with text around it) whose "action" names the packet.
@RunWith(RobolectricTestRunner.class)
public class AWSPacketFormatTest
{
    @Test
    public void chatMessageReadsBackFromUtf8BytesWithTextAroundTheObject ()
    {
        AWSPacketChatMessage sent = new AWSPacketChatMessage ("p-1", "g-9", "Zoé", 3, 33, "Bien joué ♥ {ok}");
        // The object sits between a text prefix and a newline, and its text holds accented
        // letters, a symbol and braces, so reading must find the object and keep the string whole.
        byte[] frame = ("AWS <- " + sent.getData () + "\n").getBytes (StandardCharsets.UTF_8);

        // The first value is the packet or null; the second is true only when reading failed.
        Pair<Object, Boolean> read = AWSPacket.Companion.packetWithData (frame);
        assertFalse (read.getSecond ());
        assertTrue (read.getFirst () instanceof AWSPacketChatMessage);
        AWSPacketChatMessage chat = (AWSPacketChatMessage) read.getFirst ();
        assertEquals ("p-1", chat.getPlayerId ());
        assertEquals ("g-9", chat.getGameId ());
        assertEquals ("Zoé", chat.getFrom ());
        assertEquals (3, chat.getAvatar ());
        assertEquals (33, chat.getCountryCode ());
        assertEquals ("Bien joué ♥ {ok}", chat.getText ());
    }

    @Test
    public void knownActionMissingItsKeysIsAnErrorUnknownActionIsNot ()
    {
        // TWebSocketConnection reports an error for the first and drops the second.
        Pair<Object, Boolean> incomplete = AWSPacket.Companion.packetWithData (new AWSPacket (AWSPacket.chatMessage_action).getData ());
        assertNull (incomplete.getFirst ());
        assertTrue (incomplete.getSecond ());

        // The flag stays false for an action no packet class matches.
        Pair<Object, Boolean> unknown = AWSPacket.Companion.packetWithData (new AWSPacket ("noSuchAction").getData ());
        assertNull (unknown.getFirst ());
        assertFalse (unknown.getSecond ());
    }
}
