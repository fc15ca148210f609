/*
 * End-to-end tests that type console commands, joins, leaves, hits, waits and chat lines into the
 * server through Host, then check the captured text. Host.reset restores the default settings
 * before each test: a 10-second timer, kill %player% as the only punishment, and home on the block
 * list.
 */
package uorb.combatlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;

import uorb.combatlog.client.CombatLogClient;

/**
 * One test per feature, each typed into the stand-in server that loaded the mod.
 */
class CombatLogTest {
	@BeforeEach
	void reset() throws IOException {
		// Only the settings are reset. Players who joined in earlier tests stay online, and each
		// test joins names used nowhere else.
		Host.reset();
	}

	@Test
	void startReadsSettingsAndLogs() {
		assertTrue(Host.STARTUP.contains("Combat Log initialized."));
		// Host wrote combatSeconds=42 before Main.start and typed status right after it, so this
		// shows the file was read when the mod started.
		assertTrue(Host.STARTUP.contains("Combat duration: 42s."));
	}

	@Test
	void clientEntrypointLoadsAndRuns() throws Exception {
		// entrypoints builds a fresh instance on each call, so this only checks that the client
		// entrypoint loads and runs without throwing.
		List<Object> client = Main.entrypoints("client");
		assertInstanceOf(CombatLogClient.class, client.get(0));
		((ClientModInitializer) client.get(0)).onInitializeClient();
	}

	@Test
	void hitTagsAttackerAndTellsMarkedVictimItMayLeave() {
		// With both marking and attacker-only punishment on, Ben is tagged but could leave
		// unpunished. He gets the may-disconnect bar and no chat notice, while Ann gets both.
		String out = Host.type("join Ann", "join Ben", "combatlog markboth on", "combatlog logoutpunish ifattacker on", "hit Ann Ben");
		assertTrue(out.contains("[Ann] You are now in combat.\n[Ann action bar] \u2694 Combat: 10s\n"));
		assertTrue(out.contains("[Ben action bar] \u2694 Combat but you can disconnect: 10s."));
		assertFalse(out.contains("[Ben] You are now in combat."));
	}

	@Test
	void timerCountsDownThenDropsCombatAndAttackerFlag() {
		// With a 2-second timer, waiting 3 seconds (60 ticks) lets the bar reach 1s and then end
		// combat.
		String out = Host.type("join Cal", "join Dee", "combatlog time 2", "hit Cal Dee", "wait 3");
		assertTrue(out.contains("[Cal action bar] \u2694 Combat: 1s\n"));
		assertTrue(out.contains("[Cal] You are no longer in combat."));
		// Now Dee hits Cal, so Cal is only a victim. Had his attacker flag from the first fight
		// survived, attacker-only punishment would kill him when he leaves.
		out = Host.type("combatlog markboth on", "combatlog logoutpunish ifattacker on", "hit Dee Cal", "leave Cal");
		assertFalse(out.contains("Cal died"));
	}

	@Test
	void leavingInCombatRunsPunishmentsAndIsAnnouncedAtJoin() {
		// The reload checks that the added command was saved and read back; its %name% and %uuid%
		// are filled per player.
		String out = Host.type("join Eve", "join Fay", "combatlog logoutpunish add tell %name% %uuid%, bye", "combatlog reload", "hit Eve Fay",
				"leave Eve");
		assertTrue(out.contains("Killed Eve"));
		// The filled command is matched between quotes, as the output prints it, and the UUID is
		// 36 hex digits and dashes.
		assertTrue(out.matches("(?s).*'tell Eve [0-9a-f-]{36}, bye'.*"));
		out = Host.type("join Eve");
		assertTrue(out.contains("[broadcast] Eve got punished for disconnecting in combat.\n[Eve action bar] You left, you got punished."));
	}

	@Test
	void listedCommandIsRefusedInCombat() {
		String out = Host.type("join Gus", "join Hal", "combatlog blockcommands on", "hit Gus Hal", "Gus: /home");
		assertTrue(out.contains("[Gus] You cannot use this command while in combat."));
		// No error line appears, so the command was stopped before the dispatcher saw it.
		assertFalse(out.contains("[Gus] error:"));
	}

	@Test
	void timeSetsTheCombatDuration() {
		String out = Host.type("combatlog time 30", "combatlog status");
		assertTrue(out.contains("Combat timer set to 30 seconds.\nCombat duration: 30s."));
	}

	@Test
	void statusShowsEverySetting() {
		assertEquals("Combat duration: 10s. Command blocking: disabled. Logout punishment: enabled. Logout punish only if attacker: disabled. "
				+ "Mark both players in combat: disabled.\n", Host.type("combatlog status"));
	}

	@Test
	void reloadReadsTheSettingsFile() throws IOException {
		// Only two keys are written, and reload keeps the other settings at their reset values.
		Files.writeString(Host.CONFIG, "combatSeconds=55\nblockCommandsInCombat=true\n");
		String out = Host.type("combatlog reload", "combatlog status");
		assertTrue(out.contains("Combat settings reloaded.\nCombat duration: 55s. Command blocking: enabled."));
	}

	@Test
	void blockcommandsSwitchesListsAddsAndRemoves() {
		String out = Host.type("combatlog blockcommands on", "combatlog blockcommands off", "combatlog blockcommands add fly",
				"combatlog blockcommands list", "combatlog blockcommands remove fly", "combatlog blockcommands list");
		// Each command prints exactly one line, so lines[i] answers the i-th command.
		String[] lines = out.split("\n");
		assertEquals("Combat command blocking enabled.", lines[0]);
		assertEquals("Combat command blocking disabled.", lines[1]);
		assertEquals("Added fly to combat command block list.", lines[2]);
		assertTrue(lines[3].startsWith("Blocked commands in combat: ") && lines[3].contains("fly") && lines[3].contains("home"));
		assertEquals("Removed fly from combat command block list.", lines[4]);
		assertFalse(lines[5].contains("fly"));
	}

	@Test
	void logoutpunishSwitchesListsAddsAndRemoves() {
		// The command is added with a leading slash and echoed with it, but it is listed and
		// removed without it.
		String out = Host.type("combatlog logoutpunish off", "combatlog logoutpunish on", "combatlog logoutpunish add /say %name% left",
				"combatlog logoutpunish list", "combatlog logoutpunish remove say %name% left", "combatlog logoutpunish list",
				"combatlog logoutpunish ifattacker on", "combatlog logoutpunish ifattacker off");
		String[] lines = out.split("\n");
		// The list order is not fixed, so either order passes; the line is then blanked for the
		// exact comparison below.
		assertTrue(lines[3].matches("Logout punishment commands: (kill %player%, say %name% left|say %name% left, kill %player%)"));
		lines[3] = "";
		assertEquals(String.join("\n", "Logout punishment disabled.", "Logout punishment enabled.", "Added logout punishment command: /say %name% left", "",
				"Removed logout punishment command: say %name% left", "Logout punishment commands: kill %player%",
				"Logout punish only if attacker enabled.", "Logout punish only if attacker disabled."), String.join("\n", lines));
	}

	@Test
	void markbothTagsTheVictimToo() {
		String out = Host.type("join Ivy", "join Jon", "combatlog markboth on", "hit Ivy Jon", "combatlog markboth off");
		assertTrue(out.contains("Mark both players in combat enabled."));
		assertTrue(out.contains("[Jon] You are now in combat.\n[Jon action bar] \u2694 Combat: 10s"));
		assertTrue(out.endsWith("Mark both players in combat disabled.\n"));
	}

	@Test
	void everyChangeRewritesTheSettingsFile() throws IOException {
		Host.type("combatlog markboth on", "combatlog blockcommands add Fly");
		Properties saved = new Properties();
		try (Reader reader = Files.newBufferedReader(Host.CONFIG)) {
			saved.load(reader);
		}
		assertEquals("true", saved.getProperty("markBothPlayersInCombat"));
		assertTrue(List.of(saved.getProperty("blockedCommands").split(",")).contains("fly"));
	}

	@Test
	void callsForOtherMods() throws Exception {
		Host.type("join Kim", "join Lou", "combatlog markboth on", "hit Kim Lou");
		ServerPlayer kim = Main.player("Kim");
		ServerPlayer lou = Main.player("Lou");
		assertTrue(CombatManager.isInCombat(kim.getUUID()) && CombatManager.isInCombat(lou.getUUID()));
		// The count is taken as a baseline because fights from earlier tests may still be running.
		int count = CombatManager.getCombatCount();
		// Clearing through the player also clears Lou, whom Kim was fighting, so the count drops
		// by two.
		CombatManager.clearCombat(kim);
		assertFalse(CombatManager.isInCombat(kim.getUUID()) || CombatManager.isInCombat(lou.getUUID()));
		assertEquals(count - 2, CombatManager.getCombatCount());
		Host.type("hit Kim Lou");
		// After a fresh hit, the UUID form clears only Kim, and Lou stays in combat.
		CombatManager.clearCombat(kim.getUUID());
		assertFalse(CombatManager.isInCombat(kim.getUUID()));
		assertTrue(CombatManager.isInCombat(lou.getUUID()));
		assertEquals("combat-log:status", CombatLog.id("status").toString());
	}
}
