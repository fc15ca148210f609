package uorb.combatlog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.Main;

/**
 * Loads the mod once per test JVM through the stand-in server, as the start does, and types lines
 * into it; what every receiver got, and the log, come back as one text.
 */
final class Host {
	static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("combat-log.properties");
	static final String STARTUP;

	static {
		// This runs in a static block so the mod starts once per JVM; a second start would run the
		// entrypoints and register the commands again.
		STARTUP = capture(() -> {
			Files.createDirectories(CONFIG.getParent());
			Files.writeString(CONFIG, "combatSeconds=42\n");
			Main.start();
			Main.handle("combatlog status");
		});
	}

	private Host() {
	}

	/**
	 * Puts every setting back to its default through the settings file and a reload.
	 */
	static void reset() throws IOException {
		// Every key is written, so no setting carries over from an earlier test.
		Files.writeString(CONFIG, "combatSeconds=10\nblockCommandsInCombat=false\npunishOnLogout=true\npunishOnlyIfAttacker=false\n"
				+ "markBothPlayersInCombat=false\nblockedCommands=spawn,home,warp,tp,rtp\npunishmentCommands=kill %player%\n");
		type("combatlog reload");
	}

	static String type(String... lines) {
		return capture(() -> {
			for (String line : lines) {
				Main.handle(line);
			}
		});
	}

	private interface Action {
		void run() throws Exception;
	}

	private static String capture(Action action) {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Output and errors share one auto-flushing stream, so they keep their order.
		PrintStream both = new PrintStream(buffer, true, StandardCharsets.UTF_8);
		System.setOut(both);
		System.setErr(both);
		try {
			action.run();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			// The streams are restored in finally so a failure never leaves the console
			// redirected.
			System.setOut(out);
			System.setErr(err);
		}
		return buffer.toString(StandardCharsets.UTF_8);
	}
}
