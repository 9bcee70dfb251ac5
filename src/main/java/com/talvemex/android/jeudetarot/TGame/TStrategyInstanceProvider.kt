/*
 * Exposes a function value that returns TStrategy.HOLDER.INSTANCE each time it is invoked.
 */
package com.talvemex.android.jeudetarot.TGame

import com.talvemex.android.jeudetarot.TGameEngine.TStrategy

val singletonTStrategyInstance : ()-> TStrategy = object: ()-> TStrategy {
    override fun invoke(): TStrategy {
        return  TStrategy.HOLDER.INSTANCE
    }
}
