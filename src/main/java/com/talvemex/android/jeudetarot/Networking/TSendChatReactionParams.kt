/*
 * Holds one chat reaction; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.talvemex.android.jeudetarot.Networking

import com.talvemex.android.jeudetarot.TGame.TGameConsts

class TSendChatReactionParams {
    lateinit var reaction: TGameConsts.TextChatReaction
}
