package com.ll.melbelix;

import stubserver.StubServer;

/**
 * The stand-in backend for tests: started once, on the loopback port the build reserved (stub.server.port), where the
 * build also points the app (ftreade.api.host).
 */
public final class Backend {

    /** Robolectric gives each test configuration its own class loader, so each has its own copy of this class. */
    private static final String OWNER = "stub.server.owner";
    private static final Runnable STOP = Backend::stop;

    private static StubServer server;

    private Backend() {
    }

    public static synchronized StubServer start() {
        Object owner = System.getProperties().get(OWNER);
        if (server == null || owner != STOP) {
            // The copy of another class loader holds the port: it gives it up to this one.
            if (owner instanceof Runnable) {
                ((Runnable) owner).run();
            }
            server = StubServer.start(Integer.getInteger("stub.server.port", 0));
            System.getProperties().put(OWNER, STOP);
        }
        return server;
    }

    private static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
