package com.dravetor.pdms.telamon.client;

import standin.StandIn;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in server, started once in-process on a free port for all client tests.
 */
public final class StandInServer {
    /**
     * Gives every client a distinct workspace number, starting at 1.
     */
    private static final AtomicInteger WORKSPACES = new AtomicInteger();
    private static StandIn standIn;

    private StandInServer() {
    }

    /**
     * Synchronized so that concurrent first calls start only one server. It is never stopped.
     */
    public static synchronized String url() throws Exception {
        if (standIn == null) {
            // Port 0 lets the system choose a free port.
            standIn = new StandIn(0).start();
        }
        return standIn.baseUrl();
    }

    /**
     * A client of its own workspace, so that tests don't see each other's elements.
     */
    public static TelamonClient client() throws Exception {
        return new TelamonClient(url(), "key", WORKSPACES.incrementAndGet());
    }
}
