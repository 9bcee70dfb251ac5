/*
 * Models a player and the seat arithmetic around it. NoPosition numbers seats in turn order,
 * ScreenPosition says where a seat is drawn, and TGameType decides whether three, four or five
 * seats are in play. nextNoPosition and prevNoPosition wrap around that seat count, and
 * screenPositionFromNoPosition lays the seats out with player1 always at south. A TPlayer holds
 * identity, seat, rating and connection state, and its transient fields are left out of Java
 * serialization.
 */
package com.talvemex.android.jeudetarot.TGame

import android.content.Context
import com.talvemex.android.jeudetarot.R
import com.talvemex.android.jeudetarot.Utilities.GameSettings
import java.io.Serializable
import kotlin.jvm.JvmStatic
import kotlin.jvm.Transient

class TPlayer (uniqueId: UInt, no: NoPosition, position: ScreenPosition): Serializable {
    enum class PlayerSubscription(val value: Int) {
        guest(0),
        subscriber(1),
        moderator(2),
        superModerator(3),
        administrator (4)
    }

    enum class PlayerType(val value: Int) {
        human(0),
        computer(1)
    }

    enum class ScreenPosition(val value: Int) {
        south(0),
        east(1),
        northEast(2),
        north(3),
        northWest(4),
        west(5),
        undefined(-1);

        companion object {
            /**
             * Finds the constant by its stored value with first, so a number that matches no
             * constant throws NoSuchElementException; -1 gives undefined.
             */
            fun from(findValue: Int): ScreenPosition = ScreenPosition.values().first { it.value == findValue }
            fun allValues(): Array<ScreenPosition> {
                // Lists the six real positions and leaves out undefined, unlike values().
                return arrayOf(ScreenPosition.south, ScreenPosition.east, ScreenPosition.northEast, ScreenPosition.north, ScreenPosition.northWest, ScreenPosition.west)
            }
        }
    }

    enum class NoPosition(val value: Int) {
        player1(0),
        player2(1),
        player3(2),
        player4(3),
        player5(4),
        undefined(-1);

        companion object {
            fun from(findValue: Int): NoPosition = NoPosition.values().first { it.value == findValue }
            fun firstNoPosition(): NoPosition {
                return player1
            }

            /**
             * Steps one seat back and wraps player1 to the last seat; e.g. with players3, player1
             * falls to else and gives player3. Undefined and any seat beyond the table also give
             * the last seat.
             */
            fun prevNoPosition(no: NoPosition, gameType: TGameType): NoPosition {
                return when(gameType) {
                    TGameType.players3 -> when (no) {
                    player2 -> player1
                    player3 -> player2
                    else -> player3
                }
                    TGameType.players5 -> when (no) {
                        player2 -> player1
                        player3 -> player2
                        player4 -> player3
                        player5 -> player4
                        else -> player5
                    }
                    // 4 players
                    else -> when (no) {
                        player2 -> player1
                        player3 -> player2
                        player4 -> player3
                        else -> player4
                    }
                }
            }

            /**
             * Steps one seat forward and wraps the last seat to player1; e.g. in a four-player
             * game player4 gives player1. Player1, undefined and any seat beyond the table fall to
             * else and give player2.
             */
            fun nextNoPosition(no: NoPosition, gameType: TGameType): NoPosition {
                return when (gameType) {
                    TGameType.players3 -> when (no) {
                        player2 -> player3
                        player3 -> player1
                        else -> player2
                    }
                    TGameType.players5 -> when (no) {
                        player2 -> player3
                        player3 -> player4
                        player4 -> player5
                        player5 -> player1
                        else -> player2
                    }
                    // 4 players
                    else -> when (no) {
                        player2 -> player3
                        player3 -> player4
                        player4 -> player1
                        else -> player2
                    }
                }
            }

            /**
             * Any game type other than players3 or players5 is treated as four players.
             */
            fun lastNoPosition(gameType: TGameType): NoPosition {
                return when (gameType) {
                    TGameType.players3 -> player3
                    TGameType.players5 -> player5
                    else -> player4
                }
            }

            /**
             * Always returns all five seats whatever the game size, so a smaller game has to stop
             * at lastNoPosition.
             */
            fun allValues(): Array<NoPosition> {
                return arrayOf(player1, player2, player3, player4, player5)
            }

            @JvmStatic
            fun fromVal(donneur: Int): NoPosition {
                return from(donneur)
            }
        }
    }

    companion object {
        // Player attribute bit flags
        const val kAttributeConnectionBanned = 1
        const val kAttributeTableChatBanned = 2
        const val kAttributeAudioChatBanned = 4
        const val kAttributeVideoChatBanned = 8
        /**
         * Each flag is a separate power of two, so several fit in one Int; e.g. a host banned from
         * table chat holds 16 or 2 = 18.
         */
        const val kAttributeHost = 16

        /**
         * Three players use south, east and west. Five players use northEast and northWest in
         * place of north. Four players use north. A seat beyond the table size, or undefined,
         * gives ScreenPosition.undefined.
         */
        fun screenPositionFromNoPosition(noPosition: NoPosition, gameType: TGameType): ScreenPosition {
            return when (gameType) {
                TGameType.players3 -> when (noPosition) {
                    NoPosition.player1 -> ScreenPosition.south
                    NoPosition.player2 -> ScreenPosition.east
                    NoPosition.player3 -> ScreenPosition.west
                    else -> ScreenPosition.undefined
                }
                TGameType.players5 -> when (noPosition) {
                    NoPosition.player1 -> ScreenPosition.south
                    NoPosition.player2 -> ScreenPosition.east
                    NoPosition.player3 -> ScreenPosition.northEast
                    NoPosition.player4 -> ScreenPosition.northWest
                    NoPosition.player5 -> ScreenPosition.west
                    else -> ScreenPosition.undefined
                }
                // 4 players
                else -> when (noPosition) {
                    NoPosition.player1 -> ScreenPosition.south
                    NoPosition.player2 -> ScreenPosition.east
                    NoPosition.player3 -> ScreenPosition.north
                    NoPosition.player4 -> ScreenPosition.west
                    else -> ScreenPosition.undefined
                }
            }
        }
    }

    /**
     * Has no initializer; the init block at the end assigns it from the constructor argument.
     */
    var uniqueId: UInt
    var noPosition: NoPosition = NoPosition.undefined
    var screenPosition: ScreenPosition = ScreenPosition.undefined
    var avatar: Int = 0
    var type: PlayerType = PlayerType.computer
    var connected: Boolean = true
    var name: String = ""
    var endpointId: String = ""
    var countryCode: Int = 0
    var elo: Float = 1000F
    var level: TPlayerLevel = TPlayerLevel.level1
    var local: Boolean = false
    /**
     * Java serialization skips transient fields and runs no Kotlin initializers when it reads an
     * object back, so a deserialized player holds JVM defaults here (false, 0, null) rather than
     * the values written below.
     */
    @Transient
    var receivedResponse: Boolean = false
    @Transient
    var chips: Int = 0
    @Transient
    var gamesWon: Int = 0
    @Transient
    var waitingPlayer: Boolean = false
    @Transient
    var isFriend: Boolean = false
    @Transient
    var chatId: UInt = 0u
    @Transient
    var chatConnectionState: ChatConnectionState = ChatConnectionState.disconnected
    @Transient
    var lastPacketNumberReceived: Int = -1

    /**
     * Labels whatever position is passed in and reads no fields of this player. With defaultName,
     * every label is a string resource. Otherwise south keeps its resource and the other five come
     * from names stored in GameSettings. Undefined is labelled as south in both modes.
     */
    fun screenPositionName(position: ScreenPosition, context: Context, defaultName: Boolean): String {
        if (defaultName) {
            return when (position) {
                ScreenPosition.undefined -> context.getString(R.string.southpositiontext)
                ScreenPosition.south -> context.getString(R.string.southpositiontext)
                ScreenPosition.east -> context.getString(R.string.eastpositiontext)
                ScreenPosition.northEast -> context.getString(R.string.northeastpositiontext)
                ScreenPosition.north -> context.getString(R.string.northpositiontext)
                ScreenPosition.northWest -> context.getString(R.string.northwestpositiontext)
                ScreenPosition.west -> context.getString(R.string.westpositiontext)
            }
        } else {
            val jeudetarot = GameSettings.getInstance(null)
            return when (position) {
                ScreenPosition.undefined -> context.getString(R.string.southpositiontext)
                ScreenPosition.south -> context.getString(R.string.southpositiontext)
                ScreenPosition.east -> jeudetarot.mEastPlayerName
                ScreenPosition.northEast -> jeudetarot.mNorthEastPlayerName
                ScreenPosition.north -> jeudetarot.mNorthPlayerName
                ScreenPosition.northWest -> jeudetarot.mNorthWestPlayerName
                ScreenPosition.west -> jeudetarot.mWestPlayerName
            }
        }
    }

    fun description(): String {
        return " peerID = (peerID), name = (name), position = (screenPosition)"
    }

    /**
     * Kotlin runs initializers and init blocks in textual order, so this runs last and overwrites
     * the undefined defaults; the screen position is stored as given and is not checked against
     * the seat.
     */
    init {
        this.uniqueId = uniqueId
        noPosition = no
        screenPosition = position
    }
}
