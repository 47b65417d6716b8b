/*
 * STAND-IN for the device's Android local sockets, which Robolectric lacks: a shadow of
 * LocalSocket over Java's own Unix-domain sockets; see ShadowLocalServerSocket.
 */
package com.samsung.android.sdk.professionalaudio.utility.jammonitor;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;

/**
 * Backs LocalSocket with a Unix-domain channel; unlike Android, connect ignores the address
 * namespace and maps every name to a temp-directory file.
 */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    SocketChannel channel;

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        channel = SocketChannel.open(UnixDomainSocketAddress.of(ShadowLocalServerSocket.pathOf(endpoint.getName())));
    }

    @Implementation
    protected InputStream getInputStream() {
        return Channels.newInputStream(channel);
    }

    @Implementation
    protected OutputStream getOutputStream() {
        return Channels.newOutputStream(channel);
    }

    @Implementation
    protected void close() throws IOException {
        if (channel != null) {
            channel.close();
        }
    }
}
