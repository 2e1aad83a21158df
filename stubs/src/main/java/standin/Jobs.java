/*
 * Stand-in for the Telamon data management server: routes to come.
 */
package standin;

public final class Jobs {
    private Jobs() {
    }

    static void register(StandIn s) {
    }
}
