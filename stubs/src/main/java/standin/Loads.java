/*
 * Stand-in for the Telamon data management server: routes to come.
 */
package standin;

public final class Loads {
    private Loads() {
    }

    static void register(StandIn s) {
    }
}
