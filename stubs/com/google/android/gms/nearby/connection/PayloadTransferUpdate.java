// Stand-in for Google Nearby Connections (com.google.android.gms:play-services-nearby), which no registry serves.
package com.google.android.gms.nearby.connection;

public final class PayloadTransferUpdate {
    public @interface Status {
        int SUCCESS = 1;
        int FAILURE = 2;
        int IN_PROGRESS = 3;
        int CANCELED = 4;
    }

    private final long payloadId;
    private final int status;
    private final long totalBytes;

    public PayloadTransferUpdate(long payloadId, int status, long totalBytes) {
        this.payloadId = payloadId;
        this.status = status;
        this.totalBytes = totalBytes;
    }

    public long getPayloadId() {
        return payloadId;
    }

    public int getStatus() {
        return status;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Derived here: SUCCESS gives totalBytes, anything else 0; the library reports partial counts
     * mid-transfer.
     */
    public long getBytesTransferred() {
        return status == Status.SUCCESS ? totalBytes : 0;
    }
}
