/*
 * Client entrypoint whose initializer does nothing when the client starts.
 */
package uorb.combatlog.client;

import net.fabricmc.api.ClientModInitializer;

public class CombatLogClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
    }
}
