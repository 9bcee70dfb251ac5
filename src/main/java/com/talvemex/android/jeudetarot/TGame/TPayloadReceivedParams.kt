/*
 * Pairs an endpoint id with the bytes received from that endpoint.
 */
package com.talvemex.android.jeudetarot.TGame

class TPayloadReceivedParams {
    lateinit var endpointId: String
    lateinit var receivedBytes: ByteArray
}
