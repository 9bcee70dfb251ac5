// Stand-in for Google Nearby Connections (com.google.android.gms:play-services-nearby), which no registry serves.
// Only BYTES payloads are carried.
package com.google.android.gms.nearby.connection;

import java.util.concurrent.atomic.AtomicLong;

public class Payload {
    public @interface Type {
        int BYTES = 1;
        int FILE = 2;
        int STREAM = 3;
    }

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final long id;
    private final byte[] bytes;

    private Payload(long id, byte[] bytes) {
        this.id = id;
        this.bytes = bytes;
    }

    public static Payload fromBytes(byte[] bytes) {
        return new Payload(NEXT_ID.getAndIncrement(), bytes);
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return Type.BYTES;
    }

    public byte[] asBytes() {
        return bytes;
    }
}
