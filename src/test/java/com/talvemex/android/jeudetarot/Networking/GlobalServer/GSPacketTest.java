package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class GSPacketTest
{
    // Walks the tags of a login request as the server reads them: int tags (type 3) and string tags (type 2).
    private static Map<Integer, Object> readLoginTags (GSPacket packet)
    {
        Map<Integer, Object> tags = new HashMap<> ();
        int count = packet.rw_WBOint32AtOffset (12);
        int offset = 16;
        for (int k = 0; k < count; k++)
        {
            int type = packet.rw_uint8AtOffset (offset);
            GSPacket.ReadTagParam tp = packet.new ReadTagParam ();
            tp.mInOffset = offset;
            packet.rw_tagAtOffset (tp);
            offset += tp.mOutBytesRead;
            if (type == 3)
            {
                tags.put (tp.mOutTagValue, packet.rw_WBOint32AtOffset (offset));
                offset += 4;
            }
            else
            {
                GSPacket.ReadTagStringParam tsp = packet.new ReadTagStringParam ();
                tsp.mInOffset = offset;
                tsp.mInCrypted = tp.mOutTagValue == GSPacket.CT_NAME || tp.mOutTagValue == GSPacket.CT_PASSWORD;
                tags.put (tp.mOutTagValue, packet.rw_tagStringAtOffset (tsp));
                offset += tsp.mOutBytesRead;
            }
        }
        return tags;
    }

    private static GSPacketLoginRequest loginRequest ()
    {
        return new GSPacketLoginRequest (7, 3, 2, "Marcel", "secret", "serial", "hash", "fr", 1, 12, 33);
    }

    private static void assertLogin (Map<Integer, Object> tags)
    {
        assertEquals (7, tags.get (GSPacket.CT_VERSION));
        assertEquals (2, tags.get (GSPacket.CT_GAMEMODE));
        assertEquals ("Marcel", tags.get (GSPacket.CT_NAME));
        assertEquals ("secret", tags.get (GSPacket.CT_PASSWORD));
        assertEquals ("fr", tags.get (105));
        assertEquals (12, tags.get (GSPacket.CT_AVATAR));
        assertEquals (33, tags.get (GSPacket.CT_COUNTRYCODE));
    }

    @Test
    public void encryptedLoginRequestReadsBack ()
    {
        GSPacketLoginRequest request = loginRequest ();
        request.setCrypted (true);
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
        assertEquals (0xa0, bytes[0] & 0xff);
        assertLogin (readLoginTags (new GSPacket (bytes)));
    }
}
