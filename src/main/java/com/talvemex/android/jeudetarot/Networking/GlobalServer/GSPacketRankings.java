/*
 * Decodes a rankings reply whose body, after a 12-byte header, arrives zlib-compressed. The
 * constructor inflates that body and rebuilds mBytes as the header followed by the inflated bytes.
 * It then reads a game mode at offset 12, which selects the ranking tables that follow. Each table
 * is a run of fixed-size player records read back to back from one running offset, after per-table
 * counts. For a handled mode, every list the mode does not use gets an empty list, so all eleven
 * lists are non-null; the early return on invalid data, or an unhandled mode value, leaves them
 * null.
 */
package com.talvemex.android.jeudetarot.Networking.GlobalServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class GSPacketRankings extends GSPacket
{
    /**
     * Selector read as an int16 from offset 12 of the inflated data; values 2, 3, 4, 5, 6, 7, 10,
     * 11 and 12 each fill their own tables.
     */
    public int mGameMode;
    /**
     * Filled, together with mElo5RankingsPlayerList, only for modes 2, 3, 4 and 11; empty in the
     * other handled modes.
     */
    public ArrayList<GSELORankingsPlayer> mElo4RankingsPlayerList;
    public ArrayList<GSELORankingsPlayer> mElo5RankingsPlayerList;
    /**
     * This list and the next three, plus mMonthRankingsPlayerList, are filled only for mode 5.
     */
    public ArrayList<GSDuplicateAttaqueRankingsPlayer> mAttaqueRankingsPlayerList;
    public ArrayList<GSDuplicateDefenseRankingsPlayer> mDefenseRankingsPlayerList;
    public ArrayList<GSDuplicateIndiceDupliRankingsPlayer> mIndiceDupliRankingsPlayerList;
    public ArrayList<GSDuplicateVictoireDupliRankingsPlayer> mVictoireDupliRankingsPlayerList;
    public ArrayList<GSDuplicateMonthRankingsPlayer> mMonthRankingsPlayerList;
    /**
     * Both lists of this record type are filled only for modes 6 and 7.
     */
    public ArrayList<GSDiffereIndRankingsPlayer> mDiffereIndRankingsPlayerList;
    public ArrayList<GSDiffereIndRankingsPlayer> mDiffereIndMarathonRankingsPlayerList;
    /**
     * Filled only for mode 12.
     */
    public ArrayList<GSLeJournalierRankingsPlayer> mLeJournalierRankingsPlayerList;
    /**
     * Filled only for mode 10.
     */
    public ArrayList<GSDuoTournamentRankingsPlayer> mDuoTournamentRankingsPlayerList;

    public GSPacketRankings(byte[] data)
    {
        super(data);

        mGameMode = 0;
        mElo4RankingsPlayerList= null;
        mElo5RankingsPlayerList= null;
        mAttaqueRankingsPlayerList= null;
        mDefenseRankingsPlayerList= null;
        mIndiceDupliRankingsPlayerList= null;
        mVictoireDupliRankingsPlayerList= null;
        mMonthRankingsPlayerList= null;
        mDiffereIndRankingsPlayerList= null;
        mDiffereIndMarathonRankingsPlayerList= null;
        mLeJournalierRankingsPlayerList= null;
        mDuoTournamentRankingsPlayerList = null;

        // Invalid data returns before decompression, leaving mGameMode at 0 and every list null.
        if(mIsValid == false) return;

        // The first 12 bytes are an uncompressed header, kept aside so it can be placed in front
        // of the inflated body.
        final byte[] vHeaderBytes = Arrays.copyOfRange(mBytes.array(),0,12);

        Inflater vInflater = new Inflater();
        // Bytes from 12 up to the buffer's current position are the compressed body; the output
        // stream starts at the compressed size and grows as needed.
        vInflater.setInput(Arrays.copyOfRange(mBytes.array(),12,mBytes.position()));
        final int vDecompressionBufSize = mBytes.position()-12;
        ByteArrayOutputStream vDecompressionBuf = new ByteArrayOutputStream(vDecompressionBufSize);
        byte[] vBuf = new byte[1024];

        boolean vIsDecompressionOk = true;

        try
        {
            // Inflates in 1024-byte steps until the stream signals its end.
            while (!vInflater.finished())
            {
                int vCount = vInflater.inflate(vBuf);
                // A step that produces nothing and needs more input (a truncated stream) or a
                // preset dictionary cannot progress, so the loop stops here instead of spinning
                // forever.
                if(vCount == 0 && (vInflater.needsInput() || vInflater.needsDictionary()))
                {
                    vIsDecompressionOk = false;
                    break;
                }
                // Keeps the running total plus the 12 header bytes within Integer.MAX_VALUE,
                // because the rebuilt ByteBuffer allocates that sum and an int overflow there
                // would give a negative size.
                if(vDecompressionBuf.size() > Integer.MAX_VALUE - 12 - vCount)
                {
                    vIsDecompressionOk = false;
                    break;
                }
                vDecompressionBuf.write(vBuf, 0, vCount);
            }
        }
        catch(DataFormatException e)
        {
            // Corrupt compressed data ends decompression as a failure.
            vIsDecompressionOk = false;
        }
        finally
        {
            // end releases the Inflater's native resources whether or not inflation succeeded.
            vInflater.end();
        }

        try
        {
            // Closing a ByteArrayOutputStream has no effect, so the ignored IOException does not
            // arise here.
            vDecompressionBuf.close();
        }
        catch (IOException e)
        {

        }

        if(vIsDecompressionOk)
        {
            final byte[] vDecompressedArray = vDecompressionBuf.toByteArray();
            // The new buffer is exactly header plus inflated body. Little-endian order is set
            // explicitly because a freshly allocated ByteBuffer defaults to big-endian, and the
            // putInt below depends on it.
            mBytes = ByteBuffer.allocate(vDecompressedArray.length+12);
            mBytes.order(ByteOrder.LITTLE_ENDIAN);
            mBytes.put(vHeaderBytes);
            mBytes.put(vDecompressedArray);
            // The header int at offset 4 is rewritten from the inflated length: for 1000 inflated
            // bytes it becomes 989. Absolute putInt leaves the position at the end of the data.
            final int vSize = vDecompressedArray.length - 11;
            mBytes.putInt(4,vSize);
        }
        else
        {
            mIsValid = false;
        }

        // The mode is an int16 at offset 12, the first byte after the header; every offset below
        // is absolute within the rebuilt buffer.
        mGameMode = rw_WBOint16AtOffset(12);
        switch(mGameMode)
        {
            // Mode 5 has five int16 counts at offsets 14 to 22, and its records start at 24. The
            // five tables follow one another through the single running vOffset, so with 2 attack
            // records the defense table starts at 24 + 2*48 = 120.
            case 5: {
                final int vAttaqueRankingsCount = rw_WBOint16AtOffset(14);
                final int vDefenseRankingsCount = rw_WBOint16AtOffset(16);
                final int vIndiceDupliRankingsCount = rw_WBOint16AtOffset(18);
                final int vVictoireDupliRankingsCount = rw_WBOint16AtOffset(20);
                final int vMonthRankingsCount = rw_WBOint16AtOffset(22);

                // The two ELO lists are unused in this mode and get empty lists rather than null,
                // as does every unused list in each branch.
                mElo4RankingsPlayerList = new ArrayList<GSELORankingsPlayer>(1);
                mElo5RankingsPlayerList = new ArrayList<GSELORankingsPlayer>(1);

                int vOffset = 24;
                // Each attack record is 48 bytes: int32 rank at 0, name at 4 read with argument
                // 31, option byte at 36, int16 at 38 and two float32 at 40 and 44. Bit 0 of the
                // option byte is the searched flag and bits 1-2 are the trend, so 0x05 gives
                // searched true and trend 2.
                mAttaqueRankingsPlayerList = new ArrayList<GSDuplicateAttaqueRankingsPlayer>(vAttaqueRankingsCount);
                if(vAttaqueRankingsCount > 0)
                {
                    for(int i=0; i < vAttaqueRankingsCount; i++)
                    {
                        GSDuplicateAttaqueRankingsPlayer vPlayer = new GSDuplicateAttaqueRankingsPlayer();
                        vPlayer.mRank = rw_WBOint32AtOffset(vOffset);
                        vPlayer.mName = rw_stringAtOffset(vOffset+4, 31);
                        final int vRankingOptions = rw_uint8AtOffset(vOffset+36);
                        vPlayer.mIsSearched = (vRankingOptions & 0x1) != 0;
                        vPlayer.mTrend = (vRankingOptions >> 1) & 0x3;
                        vPlayer.mNumOfTournaments = rw_WBOint16AtOffset(vOffset+38);
                        vPlayer.mRatioMovingAverage = rw_float32AtOffset(vOffset+40);
                        vPlayer.mRatioMovingAverageMaxInMonth = rw_float32AtOffset(vOffset+44);
                        vOffset += 48;
                        mAttaqueRankingsPlayerList.add(vPlayer);
                    }
                }
                // Defense records use the same 48-byte layout as attack records and continue from
                // where that table ended.
                mDefenseRankingsPlayerList = new ArrayList<GSDuplicateDefenseRankingsPlayer>(vDefenseRankingsCount);
                if(vDefenseRankingsCount > 0)
                {
                    for(int i=0; i < vDefenseRankingsCount; i++)
                    {
                        GSDuplicateDefenseRankingsPlayer vPlayer = new GSDuplicateDefenseRankingsPlayer();
                        vPlayer.mRank = rw_WBOint32AtOffset(vOffset);
                        vPlayer.mName = rw_stringAtOffset(vOffset+4, 31);
                        final int vRankingOptions = rw_uint8AtOffset(vOffset+36);
                        vPlayer.mIsSearched = (vRankingOptions & 0x1) != 0;
                        vPlayer.mTrend = (vRankingOptions >> 1) & 0x3;
                        vPlayer.mNumOfTournaments = rw_WBOint16AtOffset(vOffset+38);
                        vPlayer.mRatioMovingAverage = rw_float32AtOffset(vOffset+40);
                        vPlayer.mRatioMovingAverageMaxInMonth = rw_float32AtOffset(vOffset+44);
                        vOffset += 48;
                        mDefenseRankingsPlayerList.add(vPlayer);
                    }
                }
                // These records are 44 bytes: the same first 40 bytes as the attack layout, then
                // an int32 at 40 in place of the two floats.
                mIndiceDupliRankingsPlayerList = new ArrayList<GSDuplicateIndiceDupliRankingsPlayer>(vIndiceDupliRankingsCount);
                if(vIndiceDupliRankingsCount > 0)
                {
                    for(int i=0; i < vIndiceDupliRankingsCount; i++)
                    {
                        GSDuplicateIndiceDupliRankingsPlayer vPlayer = new GSDuplicateIndiceDupliRankingsPlayer();
                        vPlayer.mRank = rw_WBOint32AtOffset(vOffset);
                        vPlayer.mName = rw_stringAtOffset(vOffset+4, 31);
                        final int vRankingOptions = rw_uint8AtOffset(vOffset+36);
                        vPlayer.mIsSearched = (vRankingOptions & 0x1) != 0;
                        vPlayer.mTrend = (vRankingOptions >> 1) & 0x3;
                        vPlayer.mNumOfTournaments = rw_WBOint16AtOffset(vOffset+38);
                        vPlayer.mIndiceDuplicate = rw_WBOint32AtOffset(vOffset+40);
                        vOffset += 44;
                        mIndiceDupliRankingsPlayerList.add(vPlayer);
                    }
                }
                // Same 44-byte layout as the previous table, with the int32 at 40 read as
                // mVictoireDuplicate.
                mVictoireDupliRankingsPlayerList = new ArrayList<GSDuplicateVictoireDupliRankingsPlayer>(vVictoireDupliRankingsCount);
                if(vVictoireDupliRankingsCount > 0)
                {
                    for(int i=0; i < vVictoireDupliRankingsCount; i++)
                    {
                        GSDuplicateVictoireDupliRankingsPlayer vPlayer = new GSDuplicateVictoireDupliRankingsPlayer();
                        vPlayer.mRank = rw_WBOint32AtOffset(vOffset);
                        vPlayer.mName = rw_stringAtOffset(vOffset+4, 31);
                        final int vRankingOptions = rw_uint8AtOffset(vOffset+36);
                        vPlayer.mIsSearched = (vRankingOptions & 0x1) != 0;
                        vPlayer.mTrend = (vRankingOptions >> 1) & 0x3;
                        vPlayer.mNumOfTournaments = rw_WBOint16AtOffset(vOffset+38);
                        vPlayer.mVictoireDuplicate = rw_WBOint32AtOffset(vOffset+40);
                        vOffset += 44;
                        mVictoireDupliRankingsPlayerList.add(vPlayer);
                    }
                }
                // Month records are 48 bytes in a different order: int16 at 36, float32 at 40 and
                // the option byte at 44, which here also holds a colour in bits 3-6. For example,
                // 0x1B gives searched true, trend 1 and colour 3; bytes 38-39 are not read.
                mMonthRankingsPlayerList = new ArrayList<GSDuplicateMonthRankingsPlayer>(vMonthRankingsCount);
                if(vMonthRankingsCount > 0)
                {
                    for(int i=0; i < vMonthRankingsCount; i++)
                    {
                        GSDuplicateMonthRankingsPlayer vPlayer = new GSDuplicateMonthRankingsPlayer();
                        vPlayer.mRank = rw_WBOint32AtOffset(vOffset);
                        vPlayer.mName = rw_stringAtOffset(vOffset+4, 31);
                        vPlayer.mNumOfTournaments = rw_WBOint16AtOffset(vOffset+36);
                        vPlayer.mMonthPercent = rw_float32AtOffset(vOffset+40);
                        final int vRankingOptions = rw_uint8AtOffset(vOffset+44);
                        vPlayer.mIsSearched = (vRankingOptions & 0x1) != 0;
                        vPlayer.mTrend = (vRankingOptions >> 1) & 0x3;
                        vPlayer.mRankingsColor = (vRankingOptions >> 3) & 0xF;
                        vOffset += 48;
                        mMonthRankingsPlayerList.add(vPlayer);
                    }
                }
                mDiffereIndRankingsPlayerList = new ArrayList<GSDiffereIndRankingsPlayer>(1);
                mDiffereIndMarathonRankingsPlayerList = new ArrayList<GSDiffereIndRankingsPlayer>(1);
                mLeJournalierRankingsPlayerList = new ArrayList<GSLeJournalierRankingsPlayer>(1);
                mDuoTournamentRankingsPlayerList = new ArrayList<GSDuoTournamentRankingsPlayer>(1);
                break;
            }
            // These four modes share one layout: counts for two ELO tables at offsets 16 and 18,
            // with bytes 14-15 not read, and records from 20.
            case 2:
            case 3:
            case 4:
            case 11:
            {
                final int vElo4RankingsCount = rw_WBOint16AtOffset(16);
                final int vElo5RankingsCount = rw_WBOint16AtOffset(18);

                int vOffset = 20;
                // ELO records are 48 bytes: rank at 0, name at 4, int32 at 36, two int16 at 40 and
                // 42, and an option byte at 44. That byte has the same flag, trend and colour bits
                // as month records, and bytes 45-47 are skipped.
                mElo4RankingsPlayerList = new ArrayList<GSELORankingsPlayer>(vElo4RankingsCount);
                if(vElo4RankingsCount > 0)
                {
                    for(int i=0; i < vElo4RankingsCount; i++)
                    {
                        GSELORankingsPlayer vPlayer = new GSELORankingsPlayer();
                        vPlayer.mRank = rw_WBOint32AtOffset(vOffset);
                        vPlayer.mName = rw_stringAtOffset(vOffset+4, 31);
                        vPlayer.mNumOfDonnesInMonth = rw_WBOint32AtOffset(vOffset+36);
                        vPlayer.mELO = rw_WBOint16AtOffset(vOffset+40);
                        vPlayer.mELOMaxInMonth = rw_WBOint16AtOffset(vOffset+42);
                        final int vRankingOptions = rw_uint8AtOffset(vOffset+44);
                        vPlayer.mIsSearched = (vRankingOptions & 0x1) != 0;
                        vPlayer.mTrend = (vRankingOptions >> 1) & 0x3;
                        vPlayer.mRankingsColor = (vRankingOptions >> 3) & 0xF;
                        vOffset += 48;
                        mElo4RankingsPlayerList.add(vPlayer);
                    }
                }
                // The second ELO table continues directly after the first, so with 3 records in
                // the first it starts at 20 + 3*48 = 164.
                mElo5RankingsPlayerList = new ArrayList<GSELORankingsPlayer>(vElo5RankingsCount);
                if(vElo5RankingsCount > 0)
                {
                    for(int i=0; i < vElo5RankingsCount; i++)
                    {
                        GSELORankingsPlayer vPlayer = new GSELORankingsPlayer();
                        vPlayer.mRank = rw_WBOint32AtOffset(vOffset);
                        vPlayer.mName = rw_stringAtOffset(vOffset+4, 31);
                        vPlayer.mNumOfDonnesInMonth = rw_WBOint32AtOffset(vOffset+36);
                        vPlayer.mELO = rw_WBOint16AtOffset(vOffset+40);
                        vPlayer.mELOMaxInMonth = rw_WBOint16AtOffset(vOffset+42);
                        final int vRankingOptions = rw_uint8AtOffset(vOffset+44);
                        vPlayer.mIsSearched = (vRankingOptions & 0x1) != 0;
                        vPlayer.mTrend = (vRankingOptions >> 1) & 0x3;
                        vPlayer.mRankingsColor = (vRankingOptions >> 3) & 0xF;
                        vOffset += 48;
                        mElo5RankingsPlayerList.add(vPlayer);
                    }
                }

                mAttaqueRankingsPlayerList = new ArrayList<GSDuplicateAttaqueRankingsPlayer>(1);
                mDefenseRankingsPlayerList = new ArrayList<GSDuplicateDefenseRankingsPlayer>(1);
                mIndiceDupliRankingsPlayerList = new ArrayList<GSDuplicateIndiceDupliRankingsPlayer>(1);
                mVictoireDupliRankingsPlayerList = new ArrayList<GSDuplicateVictoireDupliRankingsPlayer>(1);
                mMonthRankingsPlayerList = new ArrayList<GSDuplicateMonthRankingsPlayer>(1);
                mDiffereIndRankingsPlayerList = new ArrayList<GSDiffereIndRankingsPlayer>(1);
                mDiffereIndMarathonRankingsPlayerList = new ArrayList<GSDiffereIndRankingsPlayer>(1);
                mLeJournalierRankingsPlayerList = new ArrayList<GSLeJournalierRankingsPlayer>(1);
                mDuoTournamentRankingsPlayerList = new ArrayList<GSDuoTournamentRankingsPlayer>(1);
                break;
            }
            // Modes 6 and 7 have two int16 counts at 14 and 16, and records from 18.
            case 6:
            case 7:
            {
                final int vDiffereIndRankingsCount = rw_WBOint16AtOffset(14);
                final int vDiffereIndMarathonRankingsCount = rw_WBOint16AtOffset(16);

                mElo4RankingsPlayerList = new ArrayList<GSELORankingsPlayer>(1);
                mElo5RankingsPlayerList = new ArrayList<GSELORankingsPlayer>(1);
                mAttaqueRankingsPlayerList = new ArrayList<GSDuplicateAttaqueRankingsPlayer>(1);
                mDefenseRankingsPlayerList = new ArrayList<GSDuplicateDefenseRankingsPlayer>(1);
                mIndiceDupliRankingsPlayerList = new ArrayList<GSDuplicateIndiceDupliRankingsPlayer>(1);
                mVictoireDupliRankingsPlayerList = new ArrayList<GSDuplicateVictoireDupliRankingsPlayer>(1);
                mMonthRankingsPlayerList = new ArrayList<GSDuplicateMonthRankingsPlayer>(1);

                int vOffset = 18;
                // These records are 60 bytes: rank, name, int32 at 36, int16 at 40, three float32
                // at 44, 48 and 52, and an option byte at 56 of which only bit 0 is read. Bytes
                // 42-43 and 57-59 are not read.
                mDiffereIndRankingsPlayerList = new ArrayList<GSDiffereIndRankingsPlayer>(vDiffereIndRankingsCount);
                if(vDiffereIndRankingsCount > 0)
                {
                    for(int i=0; i < vDiffereIndRankingsCount; i++)
                    {
                        GSDiffereIndRankingsPlayer vPlayer = new GSDiffereIndRankingsPlayer();
                        vPlayer.mRank = rw_WBOint32AtOffset(vOffset);
                        vPlayer.mName = rw_stringAtOffset(vOffset+4, 31);
                        vPlayer.mPoints = rw_WBOint32AtOffset(vOffset+36);
                        vPlayer.mNumOfPlayedDonnes = rw_WBOint16AtOffset(vOffset+40);
                        vPlayer.mPercent = rw_float32AtOffset(vOffset+44);
                        vPlayer.mAttaquePercent = rw_float32AtOffset(vOffset+48);
                        vPlayer.mDefensePercent = rw_float32AtOffset(vOffset+52);
                        final int vRankingOptions = rw_uint8AtOffset(vOffset+56);
                        vPlayer.mIsSearched = (vRankingOptions & 0x1) != 0;
                        vOffset += 60;
                        mDiffereIndRankingsPlayerList.add(vPlayer);
                    }
                }
                // The marathon table uses the same 60-byte layout and starts where the first table
                // ended.
                mDiffereIndMarathonRankingsPlayerList = new ArrayList<GSDiffereIndRankingsPlayer>(vDiffereIndMarathonRankingsCount);
                if(vDiffereIndMarathonRankingsCount > 0)
                {
                    for(int i=0; i < vDiffereIndMarathonRankingsCount; i++)
                    {
                        GSDiffereIndRankingsPlayer vPlayer = new GSDiffereIndRankingsPlayer();
                        vPlayer.mRank = rw_WBOint32AtOffset(vOffset);
                        vPlayer.mName = rw_stringAtOffset(vOffset+4, 31);
                        vPlayer.mPoints = rw_WBOint32AtOffset(vOffset+36);
                        vPlayer.mNumOfPlayedDonnes = rw_WBOint16AtOffset(vOffset+40);
                        vPlayer.mPercent = rw_float32AtOffset(vOffset+44);
                        vPlayer.mAttaquePercent = rw_float32AtOffset(vOffset+48);
                        vPlayer.mDefensePercent = rw_float32AtOffset(vOffset+52);
                        final int vRankingOptions = rw_uint8AtOffset(vOffset+56);
                        vPlayer.mIsSearched = (vRankingOptions & 0x1) != 0;
                        vOffset += 60;
                        mDiffereIndMarathonRankingsPlayerList.add(vPlayer);
                    }
                }
                mLeJournalierRankingsPlayerList = new ArrayList<GSLeJournalierRankingsPlayer>(1);
                mDuoTournamentRankingsPlayerList = new ArrayList<GSDuoTournamentRankingsPlayer>(1);
                break;
            }
            // Mode 12 has one count at 14 and records from 16, in the same 60-byte layout as the
            // mode 6 and 7 records.
            case 12:
            {
                final int vLeJournalierRankingsCount = rw_WBOint16AtOffset(14);

                mElo4RankingsPlayerList = new ArrayList<GSELORankingsPlayer>(1);
                mElo5RankingsPlayerList = new ArrayList<GSELORankingsPlayer>(1);
                mAttaqueRankingsPlayerList = new ArrayList<GSDuplicateAttaqueRankingsPlayer>(1);
                mDefenseRankingsPlayerList = new ArrayList<GSDuplicateDefenseRankingsPlayer>(1);
                mIndiceDupliRankingsPlayerList = new ArrayList<GSDuplicateIndiceDupliRankingsPlayer>(1);
                mVictoireDupliRankingsPlayerList = new ArrayList<GSDuplicateVictoireDupliRankingsPlayer>(1);
                mMonthRankingsPlayerList = new ArrayList<GSDuplicateMonthRankingsPlayer>(1);
                mDiffereIndRankingsPlayerList = new ArrayList<GSDiffereIndRankingsPlayer>(1);
                mDiffereIndMarathonRankingsPlayerList = new ArrayList<GSDiffereIndRankingsPlayer>(1);

                int vOffset = 16;
                mLeJournalierRankingsPlayerList = new ArrayList<GSLeJournalierRankingsPlayer>(vLeJournalierRankingsCount);
                if(vLeJournalierRankingsCount > 0)
                {
                    for(int i=0; i < vLeJournalierRankingsCount; i++)
                    {
                        GSLeJournalierRankingsPlayer vPlayer = new GSLeJournalierRankingsPlayer();
                        vPlayer.mRank = rw_WBOint32AtOffset(vOffset);
                        vPlayer.mName = rw_stringAtOffset(vOffset+4, 31);
                        vPlayer.mPoints = rw_WBOint32AtOffset(vOffset+36);
                        vPlayer.mNumOfPlayedDonnes = rw_WBOint16AtOffset(vOffset+40);
                        vPlayer.mPercent = rw_float32AtOffset(vOffset+44);
                        vPlayer.mAttaquePercent = rw_float32AtOffset(vOffset+48);
                        vPlayer.mDefensePercent = rw_float32AtOffset(vOffset+52);
                        final int vRankingOptions = rw_uint8AtOffset(vOffset+56);
                        vPlayer.mIsSearched = (vRankingOptions & 0x1) != 0;
                        vOffset += 60;
                        mLeJournalierRankingsPlayerList.add(vPlayer);
                    }
                }
                mDuoTournamentRankingsPlayerList = new ArrayList<GSDuoTournamentRankingsPlayer>(1);

                break;
            }
            // Mode 10 has one count at 14 and records from 16.
            case 10:
            {
                final int vDuoTournamentRankingsCount = rw_WBOint16AtOffset(14);

                mElo4RankingsPlayerList = new ArrayList<GSELORankingsPlayer>(1);
                mElo5RankingsPlayerList = new ArrayList<GSELORankingsPlayer>(1);
                mAttaqueRankingsPlayerList = new ArrayList<GSDuplicateAttaqueRankingsPlayer>(1);
                mDefenseRankingsPlayerList = new ArrayList<GSDuplicateDefenseRankingsPlayer>(1);
                mIndiceDupliRankingsPlayerList = new ArrayList<GSDuplicateIndiceDupliRankingsPlayer>(1);
                mVictoireDupliRankingsPlayerList = new ArrayList<GSDuplicateVictoireDupliRankingsPlayer>(1);
                mMonthRankingsPlayerList = new ArrayList<GSDuplicateMonthRankingsPlayer>(1);
                mDiffereIndRankingsPlayerList = new ArrayList<GSDiffereIndRankingsPlayer>(1);
                mDiffereIndMarathonRankingsPlayerList = new ArrayList<GSDiffereIndRankingsPlayer>(1);
                mLeJournalierRankingsPlayerList = new ArrayList<GSLeJournalierRankingsPlayer>(1);

                int vOffset = 16;
                // Duo records are 56 bytes: rank, name, int32 at 36, three int16 at 40, 42 and 44,
                // a float32 at 48 and an option byte at 52. Here the colour sits in bits 1-4,
                // right after the searched bit, with no trend, so 0x0B gives searched true and
                // colour 5.
                mDuoTournamentRankingsPlayerList = new ArrayList<GSDuoTournamentRankingsPlayer>(vDuoTournamentRankingsCount);
                if(vDuoTournamentRankingsCount > 0)
                {
                    for(int i=0; i < vDuoTournamentRankingsCount; i++)
                    {
                        GSDuoTournamentRankingsPlayer vPlayer = new GSDuoTournamentRankingsPlayer();
                        vPlayer.mRank = rw_WBOint32AtOffset(vOffset);
                        vPlayer.mName = rw_stringAtOffset(vOffset+4, 31);
                        vPlayer.mPoints = rw_WBOint32AtOffset(vOffset+36);
                        vPlayer.mNumOfMatches = rw_WBOint16AtOffset(vOffset+40);
                        vPlayer.mNumOfWonMatches = rw_WBOint16AtOffset(vOffset+42);
                        vPlayer.mNumOfLostMatches = rw_WBOint16AtOffset(vOffset+44);
                        vPlayer.mPlayerELO = rw_float32AtOffset(vOffset+48);
                        final int vRankingOptions = rw_uint8AtOffset(vOffset+52);
                        vPlayer.mIsSearched = (vRankingOptions & 0x1) != 0;
                        vPlayer.mRankingsColor = (vRankingOptions >> 1) & 0xF;
                        vOffset += 56;
                        mDuoTournamentRankingsPlayerList.add(vPlayer);
                    }
                }

                break;
            }
        }
    }
}
