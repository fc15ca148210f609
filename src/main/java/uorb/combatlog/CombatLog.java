/*
 * Entry point the Fabric loader runs at startup: it sets up combat tracking and its event hooks,
 * then registers the combat command on each command registration event.
 */
package uorb.combatlog;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uorb.combatlog.command.CombatCommand;

public class CombatLog implements ModInitializer {
	public static final String MOD_ID = "combat-log";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		CombatManager.initialize();
		CommandRegistrationCallback.EVENT.register(CombatCommand::register);
		LOGGER.info("Combat Log initialized.");
	}

	/**
	 * Builds identifiers in this mod's namespace, so id("timer") yields combat-log:timer.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
