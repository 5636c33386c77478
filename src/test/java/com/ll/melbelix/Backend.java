package com.ll.melbelix;

import stubserver.StubServer;

/**
 * The stand-in backend for tests: started once, on the loopback port the build reserved (stub.server.port), where the
 * build also points the app (ftreade.api.host).
 */
public final class Backend {

    private static StubServer server;

    private Backend() {
    }

    public static synchronized StubServer start() {
        if (server == null) {
            server = StubServer.start(Integer.getInteger("stub.server.port", 0));
        }
        return server;
    }
}
