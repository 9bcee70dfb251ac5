// Stand-in for Google Nearby Connections (com.google.android.gms:play-services-nearby), which no registry serves.
// Peers are app instances on this machine, in one process or several. An advertiser listens on a
// 127.0.0.1 port and writes "<endpointId>.adv" (service id, name, port) into a registry folder
// (system property nearby.loopback.dir, default <java.io.tmpdir>/nearby-loopback); discoverers read
// that folder. The authentication token is the requester's endpoint id. A connection is a TCP
// socket carrying frames: int length, byte type, body.
// Callbacks run on the main looper, as in Play services.
package com.google.android.gms.nearby.connection;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ConnectionsClient {
    private static final byte HELLO = 1, ACCEPT = 2, REJECT = 3, DATA = 4;
    private static ConnectionsClient instance;

    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private ServerSocket advertisingSocket;
    private File advertisingFile;
    private volatile Thread discoveryThread;

    public static synchronized ConnectionsClient getInstance() {
        if (instance == null) instance = new ConnectionsClient();
        return instance;
    }

    private static File registry() {
        File dir = new File(System.getProperty("nearby.loopback.dir",
                new File(System.getProperty("java.io.tmpdir"), "nearby-loopback").getPath()));
        dir.mkdirs();
        return dir;
    }

    private String newEndpointId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 4; i++) id.append(chars.charAt(random.nextInt(chars.length())));
        return id.toString();
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ---------------------------------------------------------------- advertising

    public synchronized Task<Void> startAdvertising(String name, String serviceId,
            ConnectionLifecycleCallback callback, AdvertisingOptions options) {
        // The AdvertisingOptions argument is never read, so the strategy changes nothing here,
        // whereas Nearby uses it to choose the connection topology.
        if (advertisingSocket != null) return failure(ConnectionsStatusCodes.STATUS_ALREADY_ADVERTISING);
        try {
            ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            String endpointId = newEndpointId();
            Properties props = new Properties();
            props.setProperty("serviceId", serviceId);
            props.setProperty("name", name);
            props.setProperty("port", Integer.toString(server.getLocalPort()));
            File tmp = new File(registry(), endpointId + ".tmp");
            try (OutputStream out = new FileOutputStream(tmp)) {
                props.store(out, null);
            }
            File file = new File(registry(), endpointId + ".adv");
            if (!tmp.renameTo(file)) throw new IOException("cannot write " + file);
            file.deleteOnExit();
            advertisingSocket = server;
            advertisingFile = file;
            Thread acceptThread = new Thread(() -> acceptLoop(server, callback), "nearby-accept");
            acceptThread.setDaemon(true);
            acceptThread.start();
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    private void acceptLoop(ServerSocket server, ConnectionLifecycleCallback callback) {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> {
                    try {
                        DataInputStream in = new DataInputStream(socket.getInputStream());
                        byte[] hello = readFrame(in, HELLO);
                        String[] idAndName = new String(hello, StandardCharsets.UTF_8).split("\n", 2);
                        Endpoint ep = new Endpoint(idAndName[0], socket, callback);
                        endpoints.put(ep.id, ep);
                        ConnectionInfo info = new ConnectionInfo(idAndName[1], ep.id, true);
                        post(() -> callback.onConnectionInitiated(ep.id, info));
                        readLoop(ep, in);
                    } catch (IOException e) {
                        closeQuietly(socket);
                    }
                }, "nearby-endpoint");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    public synchronized void stopAdvertising() {
        if (advertisingSocket != null) {
            closeQuietly(advertisingSocket);
            advertisingFile.delete();
            advertisingSocket = null;
            advertisingFile = null;
        }
    }

    // ---------------------------------------------------------------- discovery

    public synchronized Task<Void> startDiscovery(String serviceId, EndpointDiscoveryCallback callback,
            DiscoveryOptions options) {
        // DiscoveryOptions is ignored here as well; discovery only polls the registry folder every
        // 300 ms, so an endpoint is reported found or lost up to that much later, not by a radio
        // scan.
        if (discoveryThread != null) return failure(ConnectionsStatusCodes.STATUS_ALREADY_DISCOVERING);
        Thread thread = new Thread(() -> discoveryLoop(serviceId, callback), "nearby-discovery");
        thread.setDaemon(true);
        discoveryThread = thread;
        thread.start();
        return Tasks.forResult(null);
    }

    private void discoveryLoop(String serviceId, EndpointDiscoveryCallback callback) {
        Map<String, String> found = new HashMap<>();
        while (discoveryThread == Thread.currentThread()) {
            Map<String, String> seen = new HashMap<>();
            File[] files = registry().listFiles((dir, name) -> name.endsWith(".adv"));
            for (File f : files == null ? new File[0] : files) {
                Properties props = readAdvertisement(f);
                if (props != null && serviceId.equals(props.getProperty("serviceId"))) {
                    seen.put(f.getName().substring(0, f.getName().length() - 4), props.getProperty("name"));
                }
            }
            for (Map.Entry<String, String> e : seen.entrySet()) {
                if (!found.containsKey(e.getKey())) {
                    DiscoveredEndpointInfo info = new DiscoveredEndpointInfo(serviceId, e.getValue());
                    post(() -> callback.onEndpointFound(e.getKey(), info));
                }
            }
            for (String id : found.keySet()) {
                if (!seen.containsKey(id)) post(() -> callback.onEndpointLost(id));
            }
            found = seen;
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static Properties readAdvertisement(File f) {
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            props.load(in);
            return props;
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void stopDiscovery() {
        Thread thread = discoveryThread;
        discoveryThread = null;
        if (thread != null) thread.interrupt();
    }

    // ---------------------------------------------------------------- connections

    public Task<Void> requestConnection(String name, String endpointId, ConnectionLifecycleCallback callback) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        Thread t = new Thread(() -> {
            Properties props = readAdvertisement(new File(registry(), endpointId + ".adv"));
            if (props == null) {
                source.setException(new IOException("unknown endpoint " + endpointId));
                return;
            }
            Socket socket = new Socket();
            try {
                socket.connect(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(),
                        Integer.parseInt(props.getProperty("port"))), 5000);
                Endpoint ep = new Endpoint(endpointId, socket, callback);
                String localId = newEndpointId();
                ep.write(HELLO, (localId + "\n" + name).getBytes(StandardCharsets.UTF_8));
                endpoints.put(endpointId, ep);
                source.setResult(null);
                // The token both sides get is the requester's random endpoint id, which the
                // advertiser also receives in HELLO, so both show the same token; in Nearby it is
                // a short code derived from the connection instead.
                ConnectionInfo info = new ConnectionInfo(props.getProperty("name"), localId, false);
                post(() -> callback.onConnectionInitiated(endpointId, info));
                readLoop(ep, new DataInputStream(socket.getInputStream()));
            } catch (IOException | RuntimeException e) {
                closeQuietly(socket);
                source.trySetException(e instanceof IOException ? (IOException) e : new IOException(e));
            }
        }, "nearby-endpoint");
        t.setDaemon(true);
        t.start();
        return source.getTask();
    }

    public Task<Void> acceptConnection(String endpointId, PayloadCallback payloadCallback) {
        Endpoint ep = endpoints.get(endpointId);
        if (ep == null) return failure(ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
        synchronized (ep) {
            ep.payloadCallback = payloadCallback;
            ep.localAccepted = true;
            send(ep, ACCEPT, new byte[0]);
            if (ep.remoteAccepted) connected(ep);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> rejectConnection(String endpointId) {
        Endpoint ep = endpoints.get(endpointId);
        if (ep == null) return failure(ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
        send(ep, REJECT, new byte[0]);
        writer.execute(() -> close(ep));
        post(() -> ep.lifecycle.onConnectionResult(ep.id,
                new ConnectionResolution(new Status(ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED))));
        return Tasks.forResult(null);
    }

    public Task<Void> sendPayload(String endpointId, Payload payload) {
        return sendPayload(Collections.singletonList(endpointId), payload);
    }

    public Task<Void> sendPayload(List<String> endpointIds, Payload payload) {
        for (String id : endpointIds) {
            Endpoint ep = endpoints.get(id);
            if (ep == null || !ep.connected) return failure(ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
        }
        for (String id : endpointIds) {
            Endpoint ep = endpoints.get(id);
            send(ep, DATA, payload.asBytes());
            PayloadCallback cb = ep.payloadCallback;
            // SUCCESS with the full byte count is posted as soon as the frame is queued, before
            // the writer thread sends it and even if that write fails, unlike Nearby, which
            // reports progress as the bytes actually go out.
            post(() -> cb.onPayloadTransferUpdate(id, new PayloadTransferUpdate(payload.getId(),
                    PayloadTransferUpdate.Status.SUCCESS, payload.asBytes().length)));
        }
        return Tasks.forResult(null);
    }

    public void disconnectFromEndpoint(String endpointId) {
        Endpoint ep = endpoints.get(endpointId);
        if (ep != null) writer.execute(() -> close(ep));
    }

    public void stopAllEndpoints() {
        stopAdvertising();
        stopDiscovery();
        for (Endpoint ep : endpoints.values()) writer.execute(() -> close(ep));
    }

    // ---------------------------------------------------------------- frames

    private void connected(Endpoint ep) {
        ep.connected = true;
        post(() -> ep.lifecycle.onConnectionResult(ep.id,
                new ConnectionResolution(new Status(ConnectionsStatusCodes.STATUS_OK))));
    }

    private void readLoop(Endpoint ep, DataInputStream in) {
        try {
            while (true) {
                int length = in.readInt();
                byte type = in.readByte();
                byte[] body = new byte[length];
                in.readFully(body);
                if (type == ACCEPT) {
                    synchronized (ep) {
                        ep.remoteAccepted = true;
                        if (ep.localAccepted && !ep.connected) connected(ep);
                    }
                } else if (type == REJECT) {
                    ep.closed = true;
                    post(() -> ep.lifecycle.onConnectionResult(ep.id,
                            new ConnectionResolution(new Status(ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED))));
                } else if (type == DATA && ep.connected) {
                    Payload payload = Payload.fromBytes(body);
                    PayloadCallback cb = ep.payloadCallback;
                    post(() -> {
                        cb.onPayloadReceived(ep.id, payload);
                        cb.onPayloadTransferUpdate(ep.id, new PayloadTransferUpdate(payload.getId(),
                                PayloadTransferUpdate.Status.SUCCESS, body.length));
                    });
                }
            }
        } catch (IOException e) {
            boolean wasClosed = ep.closed;
            close(ep);
            if (!wasClosed && ep.connected) {
                post(() -> ep.lifecycle.onDisconnected(ep.id));
            } else if (!wasClosed) {
                post(() -> ep.lifecycle.onConnectionResult(ep.id,
                        new ConnectionResolution(new Status(ConnectionsStatusCodes.STATUS_ERROR))));
            }
        }
    }

    private static byte[] readFrame(DataInputStream in, byte expectedType) throws IOException {
        int length = in.readInt();
        byte type = in.readByte();
        byte[] body = new byte[length];
        in.readFully(body);
        if (type != expectedType) throw new IOException("unexpected frame " + type);
        return body;
    }

    private void send(Endpoint ep, byte type, byte[] body) {
        writer.execute(() -> {
            try {
                ep.write(type, body);
            } catch (IOException e) {
                closeQuietly(ep.socket);
            }
        });
    }

    private void close(Endpoint ep) {
        ep.closed = true;
        endpoints.remove(ep.id, ep);
        closeQuietly(ep.socket);
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Play services fails such tasks with an ApiException carrying the status; this stub fails
     * with an IOException whose message is only the status code number, so callers cannot read it
     * through getStatusCode.
     */
    private static <T> Task<T> failure(int statusCode) {
        return Tasks.forException(new IOException(Integer.toString(statusCode)));
    }

    private static final class Endpoint {
        final String id;
        final Socket socket;
        final DataOutputStream out;
        final ConnectionLifecycleCallback lifecycle;
        volatile PayloadCallback payloadCallback;
        volatile boolean localAccepted, remoteAccepted, connected, closed;

        Endpoint(String id, Socket socket, ConnectionLifecycleCallback lifecycle) throws IOException {
            this.id = id;
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
            this.lifecycle = lifecycle;
        }

        synchronized void write(byte type, byte[] body) throws IOException {
            out.writeInt(body.length);
            out.writeByte(type);
            out.write(body);
            out.flush();
        }
    }
}
