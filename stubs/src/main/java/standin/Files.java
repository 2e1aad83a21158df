/*
 * Stand-in for the Telamon data management server: routes to come.
 */
package standin;

public final class Files {
    private Files() {
    }

    static void register(StandIn s) {
    }
}
