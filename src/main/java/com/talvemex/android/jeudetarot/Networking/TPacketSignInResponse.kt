package com.talvemex.android.jeudetarot.Networking

/**
 * Answer to a TPacketSignInRequest; it carries no field beyond the TPacket header.
 */
class TPacketSignInResponse : TPacket(PacketType.signInResponse)
