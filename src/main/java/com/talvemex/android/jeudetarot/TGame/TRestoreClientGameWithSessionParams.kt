/*
 * Holds an endpoint id and name, and reading either before assignment throws.
 */
package com.talvemex.android.jeudetarot.TGame

class TRestoreClientGameWithSessionParams {
    lateinit var endpointId: String
    lateinit var endpointName: String
}
