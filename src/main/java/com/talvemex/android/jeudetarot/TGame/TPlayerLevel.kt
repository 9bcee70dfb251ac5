/*
 * Player levels with stored Int values, and undefined is -1. from returns null for an unknown
 * value, while NoPosition.from throws.
 */
package com.talvemex.android.jeudetarot.TGame

enum class TPlayerLevel(val value: Int) {
    undefined(-1),
    level1(0),
    level2(1),
    level3(2);

    companion object {
        fun from(findValue: Int): TPlayerLevel? = TPlayerLevel.values().firstOrNull { it.value == findValue }
    }
}
