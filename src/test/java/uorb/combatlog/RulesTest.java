/*
 * Tests the rules behind the features: how command names are normalised, when blocking and
 * punishment apply, and how reload treats bad values. It also covers argument bounds, permissions
 * and failing removals. Each test starts from the defaults set by Host.reset.
 */
package uorb.combatlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.Main;

/**
 * The rules and error paths that the features rest on.
 */
class RulesTest {
	@BeforeEach
	void reset() throws IOException {
		Host.reset();
	}

	@Test
	void commandNamesAreNormalisedForAddRemoveAndBlocking() {
		// The command is added as /FLY and stored as fly. The typed /Fly high is matched by its
		// first word regardless of case. Once it is removed, /fly reaches the dispatcher and fails
		// as unknown.
		String out = Host.type("join Max", "join Ned", "combatlog blockcommands on", "combatlog blockcommands add /FLY", "hit Max Ned",
				"Max: /Fly high", "combatlog blockcommands remove /Fly", "Max: /fly");
		assertTrue(out.contains("[Max] You cannot use this command while in combat.\nRemoved /Fly from combat command block list.\n[Max] error: Unknown command: fly"));
	}

	@Test
	void commandsInCombatPassWhenBlockingIsOffUnlistedOrNotInCombat() {
		// Only Yul, the attacker, is tagged. /home passes while blocking is off, Zed is not in
		// combat, fly is not listed, and home without a slash is chat.
		String out = Host.type("join Yul", "join Zed", "hit Yul Zed", "Yul: /home", "combatlog blockcommands on", "Zed: /home", "Yul: /fly", "Yul: home");
		assertFalse(out.contains("You cannot use this command while in combat."));
		assertTrue(out.contains("[broadcast] <Yul> home"));
	}

	@Test
	void reloadKeepsMissingAndUnparsableValuesAndBlankLists() throws IOException {
		Host.type("combatlog time 20", "combatlog blockcommands on");
		// The unparsable number keeps 20, the missing blocking key keeps blocking on, and the
		// blank list keeps the old entries.
		Files.writeString(Host.CONFIG, "combatSeconds=abc\nblockedCommands=\n");
		String out = Host.type("combatlog reload", "combatlog status", "combatlog blockcommands list");
		assertTrue(out.contains("Combat duration: 20s. Command blocking: enabled."));
		assertTrue(out.contains("Blocked commands in combat: ") && out.contains("home"));
	}

	@Test
	void timeOutOfBoundsAndPlainPlayersAreRefused() {
		String out = Host.type("combatlog time 0", "combatlog time 3601", "join Oli", "Oli: /combatlog time 5", "combatlog status");
		assertTrue(out.contains("error: Integer must be between 1 and 3600, found 0\nerror: Integer must be between 1 and 3600, found 3601\n"));
		// A node whose permission check fails is not seen, so a level-0 player gets Unknown
		// command for the whole line.
		assertTrue(out.contains("[Oli] error: Unknown command: combatlog time 5"));
		assertTrue(out.contains("Combat duration: 10s."));
	}

	@Test
	void removingAnEntryThatIsNotThereFails() throws CommandSyntaxException {
		var dispatcher = Main.SERVER.getCommands().getDispatcher();
		// Called directly, a failed removal returns 0 instead of throwing, and its message goes
		// out through sendFailure.
		assertEquals(0, dispatcher.execute("combatlog blockcommands remove nope", Main.SERVER.createCommandSourceStack()));
		assertEquals(0, dispatcher.execute("combatlog logoutpunish remove say nope", Main.SERVER.createCommandSourceStack()));
		String out = Host.type("combatlog blockcommands remove nope", "combatlog logoutpunish remove say nope");
		assertEquals("error: Command nope was not in the combat block list.\nerror: Logout punishment command was not configured: say nope\n", out);
	}

	@Test
	void onlyThoseInCombatArePunishedAndOnlyAttackersWhenAsked() {
		// Quin was only hit, so attacker-only punishment spares him, while Pam, who attacked, is
		// killed.
		String out = Host.type("join Pam", "join Quin", "combatlog markboth on", "combatlog logoutpunish ifattacker on", "hit Pam Quin",
				"leave Quin", "leave Pam");
		assertFalse(out.contains("Quin died"));
		assertTrue(out.contains("Killed Pam"));
		// Tia leaves without a fight, and Rex leaves after punishment is switched off; neither
		// dies.
		out = Host.type("combatlog logoutpunish ifattacker off", "join Tia", "leave Tia", "combatlog logoutpunish off", "join Rex", "join Sam",
				"hit Rex Sam", "leave Rex");
		assertFalse(out.contains("died"));
	}

	@Test
	void playerIsKilledWhenNoPunishmentCommandRuns() {
		// With the punishment list empty, Uma still dies on leaving.
		String out = Host.type("join Uma", "join Vic", "combatlog logoutpunish remove kill %player%", "hit Uma Vic", "leave Uma");
		assertTrue(out.contains("[broadcast] Uma died"));
		// A punishment command that fails still leaves the player dead. Since kill was removed
		// above, no Killed line appears.
		out = Host.type("combatlog logoutpunish add nosuch %player%", "join Wes", "join Xan", "hit Wes Xan", "leave Wes");
		assertTrue(out.contains("Failed to execute punishment command 'nosuch Wes'"));
		assertTrue(out.contains("[broadcast] Wes died"));
		assertFalse(out.contains("Killed Wes"));
	}
}
