/*
 * STAND-IN for the device's Android local sockets, which Robolectric lacks: a shadow of
 * LocalServerSocket over Java's own Unix-domain sockets, at a path under the temp directory named
 * after the socket name. Registered in robolectric.properties with ShadowLocalSocket.
 */
package com.samsung.android.sdk.professionalaudio.utility.jammonitor;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    private static final Set<String> held = ConcurrentHashMap.newKeySet();
    private ServerSocketChannel channel;
    private String name;

    static Path pathOf(String name) {
        return Paths.get(System.getProperty("java.io.tmpdir"), name);
    }

    /**
     * Like a name in Android's abstract namespace, a name that an open server holds is refused until
     * that server is closed; a file left under a free name is deleted before the bind.
     */
    @Implementation
    protected void __constructor__(String name) throws IOException {
        // Only servers in this JVM hold names here; Android's abstract namespace refuses a name
        // that any process holds.
        if (held.contains(name)) {
            throw new IOException("Address already in use");
        }
        Path path = pathOf(name);
        Files.deleteIfExists(path);
        channel = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        channel.bind(UnixDomainSocketAddress.of(path));
        this.name = name;
        held.add(name);
    }

    /** Closing ends a blocked accept() with an IOException and frees the name. */
    @Implementation
    protected void close() throws IOException {
        channel.close();
        held.remove(name);
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        LocalSocket socket = new LocalSocket();
        ((ShadowLocalSocket) Shadow.extract(socket)).channel = channel.accept();
        return socket;
    }
}
