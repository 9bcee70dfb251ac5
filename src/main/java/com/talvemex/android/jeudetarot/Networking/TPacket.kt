/*
 * Turns game messages into compressed bytes and back. getData serializes the packet's runtime
 * object, subclass fields included, to JSON with Gson and deflates the UTF-8 text with zlib.
 * packetWithData inflates received bytes, reads them once as a plain TPacket to learn packetType,
 * then parses the same JSON again as the matching subclass. Every subclass passes its own
 * packetType from its no-argument constructor, so the type written on send is what selects the
 * class on receipt.
 */
package com.talvemex.android.jeudetarot.Networking

import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.io.ByteArrayOutputStream
import java.io.Serializable
import java.nio.charset.Charset
import java.util.zip.Deflater
import java.util.zip.Inflater

//==============================================================================
// Packet generation and processing
//==============================================================================

open class TPacket(packetType: PacketType) : Serializable {
    /**
     * Each field here is written into the JSON by getData; number stays -1 unless a caller sets
     * it.
     */
    var number = -1
    var packetType: PacketType = PacketType.undefined
    var gameProtocol: UInt = 0u
    var sendReliably = true

    /**
     * The constructor argument is the only place the type is set here; each subclass passes its
     * own constant.
     */
    init {
        this.packetType = packetType
    }

    /**
     * toJson(this) uses the runtime class, so a TPacketBidRequest sends its own fields plus
     * number, packetType, gameProtocol and sendReliably.
     */
    fun getData(): ByteArray {
        val gson = GsonBuilder().create()
        val jsonString = gson.toJson(this)
        return jsonString.zlibCompress()
    }

    companion object {

        /**
         * Compresses the receiver's UTF-8 bytes in one deflate call into a buffer four times the
         * input size, then trims to the bytes written; for example, 100 input bytes get a 400-byte
         * buffer and, if deflate writes 60, the result is 60 bytes.
         */
        fun String.zlibCompress():ByteArray {
            val utf8       = Charset.forName("UTF-8")
            val input = this
            val inputBytes = input.toByteArray(utf8)

            val outsize = 4 * inputBytes.size
            val deflater = Deflater()
            val output = ByteArray(outsize)
            deflater.setInput(inputBytes)
            // finish() marks the input complete so deflate emits the final block and the zlib
            // trailer within this single call.
            deflater.finish()
            val numBytes = deflater.deflate(output)
            return output.copyOfRange(0, numBytes)
        }

        /**
         * Inflates in 1024-byte chunks until inflate yields no bytes; for example, 2500 bytes of
         * JSON come out as 1024, 1024 and 452, and the next call returning 0 ends the loop.
         */
        fun ByteArray.zlibDecompress(): String {
            val inflater = Inflater()
            ByteArrayOutputStream().use { outputStream ->
                val buffer = ByteArray(1024)
                inflater.setInput(this)
                var n = -1
                while (n != 0) {
                    n = inflater.inflate(buffer)
                    outputStream.write(buffer, 0, n)
                }
                // Releases the inflater's native memory once all output is collected.
                inflater.end()
                // Decoding as UTF-8 mirrors the encoding used by zlibCompress, so text round-trips
                // unchanged.
                return outputStream.toString("UTF-8")
            }
        }

        //==============================================================================
        // The factory
        //==============================================================================

        fun packetWithData(data:ByteArray):TPacket? {
            // The first parse is only to learn packetType; Gson skips the subclass fields that
            // TPacket does not declare.
            val decompressedData = data.zlibDecompress()

            // A fresh Gson per call keeps no state between packets.
            val gson = GsonBuilder().create()
            val packet:TPacket? = gson.fromJson(decompressedData, TPacket::class.java)

            // A null from Gson ends the lookup with no packet.
            if (packet == null) { return null }

            // Each type maps to one class, and the same JSON text is parsed a second time into
            // that class, whose no-argument constructor sets defaults that the JSON fields then
            // overwrite.
            when (packet.packetType) {
                // Packets carrying no extra fields are returned as plain TPacket
                TPacket.PacketType.clientReady,
                TPacket.PacketType.serverQuit,
                TPacket.PacketType.clientQuit,
                TPacket.PacketType.dealCardsReady,
                TPacket.PacketType.hideBids,
                TPacket.PacketType.showChienCards,
                TPacket.PacketType.initTricks,
                TPacket.PacketType.nextTrick,
                TPacket.PacketType.resumeGame -> return packet

                TPacket.PacketType.signInRequest  -> return gson.fromJson(decompressedData, TPacketSignInRequest::class.java)
                TPacket.PacketType.signInResponse -> return gson.fromJson(decompressedData, TPacketSignInResponse::class.java)
                TPacket.PacketType.serverReady -> return gson.fromJson(decompressedData, TPacketServerReady::class.java)
                TPacket.PacketType.dealCards  -> return gson.fromJson(decompressedData, TPacketDealCards::class.java)
                TPacket.PacketType.setGameState -> return gson.fromJson(decompressedData, TPacketSetGameState::class.java)
                TPacket.PacketType.setBid -> return gson.fromJson(decompressedData, TPacketSetBid::class.java)
                TPacket.PacketType.bidRequest -> return gson.fromJson(decompressedData, TPacketBidRequest::class.java)
                TPacket.PacketType.bidResponse -> return gson.fromJson(decompressedData, TPacketBidResponse::class.java)
                TPacket.PacketType.setDeclarer -> return gson.fromJson(decompressedData, TPacketSetDeclarer::class.java)
                TPacket.PacketType.setCalledKing -> return gson.fromJson(decompressedData, TPacketSetCalledKing::class.java)
                TPacket.PacketType.callKingRequest -> return gson.fromJson(decompressedData, TPacketCallKingRequest::class.java)
                TPacket.PacketType.callKingResponse -> return gson.fromJson(decompressedData, TPacketCallKingResponse::class.java)
                TPacket.PacketType.setAside -> return gson.fromJson(decompressedData, TPacketSetAside::class.java)
                TPacket.PacketType.makeAsideRequest -> return gson.fromJson(decompressedData, TPacketMakeAsideRequest::class.java)
                TPacket.PacketType.asideResponse -> return gson.fromJson(decompressedData, TPacketAsideResponse::class.java)
                TPacket.PacketType.setPlayCard -> return gson.fromJson(decompressedData, TPacketSetPlayCard::class.java)
                TPacket.PacketType.playCardRequest -> return gson.fromJson(decompressedData, TPacketPlayCardRequest::class.java)
                TPacket.PacketType.playCardResponse -> return gson.fromJson(decompressedData, TPacketPlayCardResponse::class.java)
                TPacket.PacketType.setHandful -> return gson.fromJson(decompressedData, TPacketSetHandful::class.java)
                TPacket.PacketType.handfulRequest -> return gson.fromJson(decompressedData, TPacketHandfulRequest::class.java)
                TPacket.PacketType.handfulResponse -> return gson.fromJson(decompressedData, TPacketHandfulResponse::class.java)
                TPacket.PacketType.removeHandful -> return gson.fromJson(decompressedData, TPacketRemoveHandful::class.java)
                TPacket.PacketType.showTrickWinner -> return gson.fromJson(decompressedData, TPacketShowTrickWinner::class.java)
                TPacket.PacketType.collectTrickCards -> return gson.fromJson(decompressedData, TPacketCollectTrickCards::class.java)
                TPacket.PacketType.roundResults -> return gson.fromJson(decompressedData, TPacketRoundResults::class.java)
                TPacket.PacketType.nextRound -> return gson.fromJson(decompressedData, TPacketNextRound::class.java)
                TPacket.PacketType.newGame -> return gson.fromJson(decompressedData, TPacketNewGame::class.java)
                TPacket.PacketType.moveChienCards -> return gson.fromJson(decompressedData, TPacketMoveChienCards::class.java)
                TPacket.PacketType.moveChienCardsToPlayerHand -> return gson.fromJson(decompressedData, TPacketMoveChienCardsToPlayerHand::class.java)
                TPacket.PacketType.removeCards -> return gson.fromJson(decompressedData, TPacketRemoveCards::class.java)
                TPacket.PacketType.resumeGameRequest -> return gson.fromJson(decompressedData, TPacketResumeGameRequest::class.java)
                TPacket.PacketType.otherClientConnect -> return gson.fromJson(decompressedData, TPacketOtherClientConnect::class.java)
                TPacket.PacketType.otherClientQuit -> return gson.fromJson(decompressedData, TPacketOtherClientQuit::class.java)
                TPacket.PacketType.error -> return gson.fromJson(decompressedData, TPacketError::class.java)
                TPacket.PacketType.gameWinner -> return gson.fromJson(decompressedData, TPacketGameWinner::class.java)
                else -> {
                    // Only version and undefined reach this branch, so such packets are logged and
                    // dropped with a null result.
                    Log.d("TPaclet", "Error: Packet has invalid type")
                    return null
                }
            }
        }
    }

    /**
     * A default Gson writes enum constants by name, so these hex values do not appear in the JSON
     * that getData produces.
     */
    enum class PacketType(val value: Int) {
        version(0x80),
        signInRequest(0x82),
        signInResponse(0x83),
        serverReady(0x100),
        clientReady(0x101),
        dealCards(0x102),
        dealCardsReady(0x103),
        setGameState(0x104),
        setBid(0x105),
        bidRequest(0x106),
        bidResponse(0x107),
        hideBids(0x108),
        setDeclarer(0x109),
        showChienCards(0x10a),
        setCalledKing(0x10b),
        callKingRequest(0x10c),
        callKingResponse(0x10d),
        setAside(0x10e),
        makeAsideRequest(0x10f),
        asideResponse(0x110),
        initTricks(0x111),
        setPlayCard(0x112),
        playCardRequest(0x113),
        playCardResponse(0x114),
        setHandful(0x115),
        handfulRequest(0x116),
        handfulResponse(0x117),
        removeHandful(0x118),
        showTrickWinner(0x119),
        collectTrickCards(0x11a),
        nextTrick(0x11b),
        roundResults(0x11c),
        nextRound(0x11d),
        newGame(0x11e),
        moveChienCards(0x11f),
        moveChienCardsToPlayerHand(0x120),
        removeCards(0x121),
        resumeGameRequest(0x122),
        resumeGame(0x123),
        serverQuit(0x124),
        clientQuit(0x125),
        otherClientConnect(0x126),
        otherClientQuit(0x127),
        error(0x128),
        gameWinner(0x129),
        undefined(0x0)
    }
}
