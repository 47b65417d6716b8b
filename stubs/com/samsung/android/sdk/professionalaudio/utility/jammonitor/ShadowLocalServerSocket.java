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

@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    private ServerSocketChannel channel;

    static Path pathOf(String name) {
        return Paths.get(System.getProperty("java.io.tmpdir"), name);
    }

    /** Like a name in Android's abstract namespace, the socket's name is free again for a new server. */
    @Implementation
    protected void __constructor__(String name) throws IOException {
        Path path = pathOf(name);
        Files.deleteIfExists(path);
        channel = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        channel.bind(UnixDomainSocketAddress.of(path));
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        LocalSocket socket = new LocalSocket();
        ((ShadowLocalSocket) Shadow.extract(socket)).channel = channel.accept();
        return socket;
    }
}
