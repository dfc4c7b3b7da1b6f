/*
 * Moves files between devices on the same network in both directions, driven by the actions that
 * onStartCommand dispatches. startServer opens a server socket on a free port, announces that port
 * over NSD, and hands each accepted connection to its own receive thread. send connects to a
 * resolved peer on a new thread and writes a header packet, data packets and an end packet. Both
 * directions record progress in a TransferInfo put at the front of the static transfers list, and
 * call changed() after each step so observers rerun on the main thread. Stopping or removing a
 * transfer only sets its cancelled flag, which the worker checks before each data packet.
 */
package com.zenvevan.file.manager.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.zenvevan.file.manager.transfer.model.FileItem;
import com.zenvevan.file.manager.transfer.model.MessagePacket;
import com.zenvevan.file.manager.transfer.model.PeerAddress;
import com.zenvevan.file.manager.transfer.model.TransferInfo;
import com.zenvevan.file.manager.transfer.model.TransferItem;
import com.zenvevan.file.manager.transfer.model.TransferList;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Send to device" over the LAN. Receiving: a server socket announced over NSD as
 * {@value #SERVICE_TYPE} with this device's model as its name. Sending: files (content URIs) to a
 * discovered peer. The wire format is a sequence of MessagePackets: a header (type 1, JSON with the
 * device name and the files' names and sizes), the file bytes in data packets (type 2) and an end
 * packet (type 3). The list of transfers lives here; screens watch it through {@link #observers}.
 */
public final class TransferService extends Service {
    /**
     * The NSD type that peers discover and resolve in order to learn the announced host and port.
     */
    public static final String SERVICE_TYPE = "_zvfmtransfer._tcp.";
    public static final String ACTION_START_SERVER = "com.zenvevan.file.manager.action.START_TRANSFER_SERVER";
    public static final String ACTION_STOP_SERVER = "com.zenvevan.file.manager.action.STOP_TRANSFER_SERVER";
    public static final String ACTION_SEND = "com.zenvevan.file.manager.action.SEND_TRANSFER";
    public static final String ACTION_STOP_TRANSFER = "com.zenvevan.file.manager.action.STOP_TRANSFER";
    public static final String ACTION_REMOVE_TRANSFER = "com.zenvevan.file.manager.action.REMOVE_TRANSFER";
    public static final String EXTRA_TRANSFER = "EXTRA_TRANSFER";
    public static final String EXTRA_PEER = "EXTRA_PEER";
    /**
     * Packet type bytes. A stream holds one HEADER, then DATA packets for each file in header
     * order, then one END.
     */
    public static final int TYPE_HEADER = 1, TYPE_DATA = 2, TYPE_END = 3;

    /**
     * Newest first, because both send and receive insert at index 0. Worker threads add and update
     * entries while the main thread iterates, and copy-on-write iteration needs no lock for this.
     */
    public static final List<TransferInfo> transfers = new CopyOnWriteArrayList<>();
    /** Run on the main thread whenever a transfer or the server state changes. */
    public static final List<Runnable> observers = new CopyOnWriteArrayList<>();
    /**
     * Written only inside the synchronized start and stop methods, but read without the lock, so
     * volatile makes each change visible to readers.
     */
    public static volatile boolean serverRunning;
    /**
     * Shared by sent and received transfers and starting at 1, so the -1 default used by find
     * never matches an id.
     */
    private static final AtomicLong nextId = new AtomicLong(1);
    /**
     * Lets changed() be called from any thread while the observers still run on the main thread.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Non-null only while the server runs. Both synchronized methods use it to decide whether
     * there is anything to start or stop.
     */
    private ServerSocket serverSocket;
    private NsdManager.RegistrationListener registration;

    /**
     * Download/Transfer in public storage. receive creates it when it is missing.
     */
    public static File receiveFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Transfer");
    }

    /**
     * Posts instead of running the observers directly, because most calls come from worker
     * threads. Each data packet causes one post.
     */
    public static void changed() {
        main.post(() -> {
            for (Runnable observer : observers) observer.run();
        });
    }

    /**
     * A linear scan that returns null when no entry has the id.
     */
    public static TransferInfo find(long id) {
        for (TransferInfo info : transfers) {
            if (info.id == id) return info;
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated as no action, and the service just returns.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_START_SERVER.equals(action)) {
            startServer();
        } else if (ACTION_STOP_SERVER.equals(action)) {
            stopServer();
        } else if (ACTION_SEND.equals(action)) {
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            PeerAddress peer = (PeerAddress) intent.getSerializableExtra(EXTRA_PEER);
            // Both the stream list and the peer are required; without either one, the send request
            // is dropped.
            if (uris != null && peer != null) send(uris, peer);
        } else if (ACTION_STOP_TRANSFER.equals(action) || ACTION_REMOVE_TRANSFER.equals(action)) {
            TransferInfo info = find(intent.getLongExtra(EXTRA_TRANSFER, -1));
            if (info != null) {
                // The worker sees the flag before its next packet and fails with "cancelled". A
                // removed entry is also cancelled, so its thread stops even though it has left the
                // list.
                info.cancelled = true;
                if (ACTION_REMOVE_TRANSFER.equals(action)) transfers.remove(info);
                changed();
            }
        }
        // The system will not restart the service on its own after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Closes the socket and withdraws the NSD announcement together with the service.
        stopServer();
        super.onDestroy();
    }

    private synchronized void startServer() {
        // Starting twice keeps the first socket.
        if (serverSocket != null) return;
        try {
            // Port 0 lets the system pick a free port. Peers learn that port only through the NSD
            // registration below.
            serverSocket = new ServerSocket(0);
        } catch (IOException e) {
            // If the socket cannot be opened, the server stays off with serverRunning false and no
            // change event.
            return;
        }
        // The accept thread keeps this local copy because stopServer clears the field. Closing the
        // socket is what ends that thread.
        ServerSocket listening = serverSocket;
        serverRunning = true;
        changed();
        NsdServiceInfo service = new NsdServiceInfo();
        service.setServiceName(Build.MODEL);
        service.setServiceType(SERVICE_TYPE);
        service.setPort(listening.getLocalPort());
        registration = new NsdManager.RegistrationListener() {
            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
            }

            @Override
            public void onServiceRegistered(NsdServiceInfo serviceInfo) {
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
            }
        };
        NsdManager nsd = (NsdManager) getSystemService(Context.NSD_SERVICE);
        // The socket accepts connections even when NSD is not available; only discovery is lost
        // then.
        if (nsd != null) nsd.registerService(service, NsdManager.PROTOCOL_DNS_SD, registration);
        // Each accepted connection gets its own receive thread, so several senders can be handled
        // at the same time.
        new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket socket = listening.accept();
                    new Thread(() -> receive(socket), "TransferReceive").start();
                } catch (IOException e) {
                    break;
                }
            }
        }, "TransferServer").start();
    }

    private synchronized void stopServer() {
        if (serverSocket == null) return;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        serverSocket = null;
        NsdManager nsd = (NsdManager) getSystemService(Context.NSD_SERVICE);
        try {
            // NsdManager throws IllegalArgumentException for a listener it does not hold, for
            // example after a failed registration.
            if (nsd != null && registration != null) nsd.unregisterService(registration);
        } catch (IllegalArgumentException ignored) {
        }
        registration = null;
        serverRunning = false;
        changed();
    }

    /** Reads one packet: its type and payload. */
    static MessagePacket readPacket(DataInputStream in) throws IOException {
        // Wire layout: a 4-byte little-endian length that counts the type byte plus the payload,
        // then the type byte, then the payload. For example, a length of 6 means one type byte and
        // 5 payload bytes. readFully throws if the stream ends partway through.
        byte[] lengthBytes = new byte[4];
        in.readFully(lengthBytes);
        int length = ByteBuffer.wrap(lengthBytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
        // Accepts 1 to 16,777,216. A length of 0 leaves no room for the type byte, and the upper
        // bound stops a garbled length from causing a huge allocation.
        if (length < 1 || length > 16 * 1024 * 1024) throw new IOException("bad packet length " + length);
        int type = in.readUnsignedByte();
        byte[] payload = new byte[length - 1];
        in.readFully(payload);
        MessagePacket packet = new MessagePacket(type, payload);
        // The packet's constructor only writes the type into its buffer.
        packet.type = type;
        packet.complete = true;
        return packet;
    }

    /**
     * length lets send pass its reused 64 KiB buffer while sending only the bytes it just read.
     * END passes null with a length of 0.
     */
    static void writePacket(OutputStream out, int type, byte[] payload, int length) throws IOException {
        MessagePacket packet = new MessagePacket(type, payload, length);
        out.write(packet.buffer.array(), 0, packet.buffer.limit());
    }

    private void receive(Socket socket) {
        TransferInfo info = null;
        // Try-with-resources closes the socket and the stream on success, on failure and on
        // cancellation.
        try (Socket closing = socket; DataInputStream in = new DataInputStream(closing.getInputStream())) {
            MessagePacket header = readPacket(in);
            if (header.type != TYPE_HEADER) throw new IOException("no header");
            // The JSON starts 5 bytes into the packet's buffer, the same offset that the data loop
            // below uses.
            byte[] headerBytes = new byte[header.buffer.remaining() - 5];
            header.buffer.position(5);
            header.buffer.get(headerBytes);
            JSONObject json = new JSONObject(new String(headerBytes, StandardCharsets.UTF_8));
            JSONArray array = json.getJSONArray("files");
            TransferList list = new TransferList();
            for (int i = 0; i < array.length(); i++) {
                JSONObject file = array.getJSONObject(i);
                // getName() keeps only the last path part, so a sent name such as "a/b/c.txt" is
                // stored as "c.txt" directly in the receive folder.
                list.addEntry(new FileItem(new File(file.getString("name")).getName(), file.getLong("size")));
            }
            // The second argument is 1 here and 0 in send.
            info = new TransferInfo(nextId.getAndIncrement(), 1, json.optString("device"), list.size());
            info.totalBytes = list.totalSize;
            info.status = TransferInfo.TRANSFERRING;
            // The entry appears only after a valid header has been read. A connection that fails
            // before that point leaves no trace, because info is still null in the catch.
            transfers.add(0, info);
            changed();
            File folder = receiveFolder();
            if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("can't create " + folder);
            for (TransferItem item : list) {
                // Existing files are never overwritten; a numbered name is chosen instead.
                File target = uniqueFile(folder, item.getString("name"));
                long remaining = item.getLong("size", true);
                try (FileOutputStream out = new FileOutputStream(target)) {
                    // Reads packets until the declared size is used up. The sender cuts its
                    // packets at each file's size, so a 100,000-byte file arrives as 65,536 and
                    // then 34,464 bytes.
                    while (remaining > 0) {
                        if (info.cancelled) throw new IOException("cancelled");
                        MessagePacket data = readPacket(in);
                        if (data.type != TYPE_DATA) throw new IOException("unexpected packet " + data.type);
                        int count = data.buffer.limit() - 5;
                        out.write(data.buffer.array(), 5, count);
                        remaining -= count;
                        info.addBytes(count);
                        changed();
                    }
                }
                // Added only after the file is fully written. The view action opens the first file
                // in this list.
                info.files.add(target);
            }
            // The stream must end with an END packet after the last file; anything else marks the
            // transfer failed.
            if (readPacket(in).type != TYPE_END) throw new IOException("no end packet");
            info.status = TransferInfo.SUCCEEDED;
        } catch (IOException | JSONException e) {
            if (info != null) {
                info.status = TransferInfo.FAILED;
                info.errorMessage = e.getMessage();
            }
        }
        // Runs on both success and failure so observers see the final status.
        changed();
    }

    private static File uniqueFile(File folder, String name) {
        File file = new File(folder, name);
        // If "a.txt" exists, tries "(1) a.txt", then "(2) a.txt", and so on. The number is put in
        // front of the name, not before the extension.
        for (int i = 1; file.exists(); i++) file = new File(folder, "(" + i + ") " + name);
        return file;
    }

    /**
     * The entry is listed at once, before connecting, and its status becomes TRANSFERRING only
     * after the header has gone out.
     */
    private void send(List<Uri> uris, PeerAddress peer) {
        TransferInfo info = new TransferInfo(nextId.getAndIncrement(), 0, peer.host, uris.size());
        transfers.add(0, info);
        changed();
        new Thread(() -> {
            // Network I/O has to run off the main thread. The resources are closed on every path
            // out of the try.
            try (Socket socket = new Socket(peer.address, peer.port); OutputStream out = socket.getOutputStream()) {
                JSONArray files = new JSONArray();
                long total = 0;
                for (Uri uri : uris) {
                    // All sizes are gathered first because the header declares them before any
                    // data is sent. querySize may read a whole stream just to count it.
                    long size = querySize(uri);
                    total += size;
                    files.put(new JSONObject().put("name", queryName(uri)).put("size", size));
                }
                info.totalBytes = total;
                byte[] header = new JSONObject().put("device", Build.MODEL).put("files", files).toString().getBytes(StandardCharsets.UTF_8);
                writePacket(out, TYPE_HEADER, header, header.length);
                info.status = TransferInfo.TRANSFERRING;
                changed();
                byte[] buffer = new byte[64 * 1024];
                for (int i = 0; i < uris.size(); i++) {
                    // The size declared in the header limits how much is sent, so the receiver's
                    // count matches even if the stream holds more bytes than declared.
                    long remaining = files.getJSONObject(i).getLong("size");
                    try (InputStream in = getContentResolver().openInputStream(uris.get(i))) {
                        if (in == null) throw new IOException("can't open " + uris.get(i));
                        while (remaining > 0) {
                            if (info.cancelled) throw new IOException("cancelled");
                            // Each read is capped at what is left. With 100,000 bytes left, it
                            // reads at most 65,536, then at most 34,464.
                            int count = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                            // A stream that ends before its declared size fails the transfer
                            // instead of leaving the receiver waiting.
                            if (count < 0) throw new IOException("file shorter than its size");
                            writePacket(out, TYPE_DATA, buffer, count);
                            remaining -= count;
                            info.addBytes(count);
                            changed();
                        }
                    }
                }
                writePacket(out, TYPE_END, null, 0);
                // Flushed before try-with-resources closes the socket.
                out.flush();
                info.status = TransferInfo.SUCCEEDED;
            } catch (IOException | JSONException e) {
                info.status = TransferInfo.FAILED;
                info.errorMessage = e.getMessage();
            }
            changed();
        }, "TransferSend").start();
    }

    private long querySize(Uri uri) {
        // First source of the size: the provider's SIZE column. A provider that rejects the query
        // throws a RuntimeException, which falls through to the next step.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getLong(0);
        } catch (RuntimeException ignored) {
        }
        // Second source: file: URIs measured directly on disk.
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) return new File(uri.getPath()).length();
        // A provider that reports no size is read through once to count its bytes.
        long size = 0L;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[64 * 1024];
            for (int count; in != null && (count = in.read(buffer)) != -1; ) size += count;
        } catch (IOException | RuntimeException ignored) {
        }
        return size;
    }

    /**
     * Uses the provider's display name first, then the last path segment reduced to a bare name,
     * then "file" when the URI has no path.
     */
    private String queryName(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0);
        } catch (RuntimeException ignored) {
        }
        String last = uri.getLastPathSegment();
        return last == null ? "file" : new File(last).getName();
    }
}
