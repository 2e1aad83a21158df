/*
 * Stand-in for the Telamon data management server: routes to come.
 */
package standin;

public final class Databases {
    private Databases() {
    }

    static void register(StandIn s) {
    }
}
