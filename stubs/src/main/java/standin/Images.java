/*
 * Stand-in for the Telamon data management server: routes to come.
 */
package standin;

public final class Images {
    private Images() {
    }

    static void register(StandIn s) {
    }
}
