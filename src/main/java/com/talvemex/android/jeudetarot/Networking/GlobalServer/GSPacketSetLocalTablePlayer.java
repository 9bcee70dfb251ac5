/*
 * Decodes a seat change at the local table. It reads a two-byte position, joined and left flags,
 * then one player record laid out like a player slot in the room table list but starting at byte
 * 16.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

public class GSPacketSetLocalTablePlayer extends GSPacket
{
    public GSPlayer  mPlayer;
    public boolean  mHasJoined;
    public boolean  mHasLeft;
    public int  mPositionIndex; // Index du Player à ajouter/retirer de la Table



    public GSPacketSetLocalTablePlayer(byte[] data)
    {
        super(data);

        // A null mPlayer and a position of -1 mark an invalid packet.
        mPlayer= null;
        mPositionIndex= -1;
        mHasJoined= false;
        mHasLeft= false;
        if (! mIsValid) return;

        mPositionIndex= rw_WBOint16AtOffset(12);

        mHasJoined= (rw_uint8AtOffset(12+2) != 0);
        mHasLeft= (rw_uint8AtOffset(12+3) != 0);

        mPlayer= new GSPlayer();

        // Offsets in the record from byte 16: name at +0, avatar at +28 (byte 44), country at +30
        // (byte 46), unique id at +32 (byte 48), flags at +36 (byte 52).
        mPlayer.mName= rw_stringAtOffset(12+4, 31);

        // Un nom de plus de 27 caractères déborde sur les champs avatar et pays
        if (mPlayer.mName.length() <= 27) {
            mPlayer.mAvatar= rw_WBOint16AtOffset(12+32);
            mPlayer.mCountryCode= rw_WBOint16AtOffset(12+34);
        }
        else {
            mPlayer.mAvatar= 0;
            mPlayer.mCountryCode= 0;
        }

        mPlayer.mUniqueId= rw_WBOint32AtOffset(12+36);

        // Only the low seven bits of the two-byte flags are decoded, one status per bit.
        int  l_flags= rw_WBOint16AtOffset(12+40);
        mPlayer.mLocal= ((l_flags & 0x0001) != 0);
        mPlayer.mHuman= ((l_flags & 0x0002) != 0);
        mPlayer.mSubscriber= ((l_flags & 0x0004) != 0);
        mPlayer.mModerator= ((l_flags & 0x0008) != 0);
        mPlayer.mSuperModerator= ((l_flags & 0x0010) != 0);
        mPlayer.mAdministrator= ((l_flags & 0x0020) != 0);
        mPlayer.mGuest= ((l_flags & 0x0040) != 0);

        mPlayer.mNo= 0;     // Pas de PlayerNo reçu pour ce player
    }
}
