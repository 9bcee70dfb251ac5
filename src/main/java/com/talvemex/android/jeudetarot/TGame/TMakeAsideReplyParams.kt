/*
 * Reply to making an aside: the chosen aside and whether a slam is declared.
 */
package com.talvemex.android.jeudetarot.TGame

class TMakeAsideReplyParams {
    lateinit var replyAside: TAside
    var declaredSlam: Boolean = false
}
