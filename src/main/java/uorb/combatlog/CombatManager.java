/*
 * Keeps static state about player-versus-player combat, shared across threads, and acts on it
 * through Fabric server events. A damage callback flags the attacker, links attacker and victim as
 * partners in both directions, and sets an expiry time for whoever enters combat. A pass on every
 * tick drops expired or offline entries and shows the countdown on the action bar. On disconnect,
 * a player still in combat is punished by the configured commands or by being killed, then
 * remembered and announced on their next join. Settings are read from a properties file, and every
 * change is written back to it at once.
 */
package uorb.combatlog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Tracks players who recently damaged other players, allowing the server to decide if they are
 * considered in combat and to punish disconnects that occur while in that state.
 */
public final class CombatManager {
	/**
	 * Wall-clock millisecond at which each player's combat ends. A player counts as in combat only
	 * while this lies ahead of now, so an expired entry can linger until the next tick removes it.
	 */
	private static final Map<UUID, Long> COMBAT_EXPIRY = new ConcurrentHashMap<>();
	/**
	 * Holds command roots as normalizeCommand produces them: lowercase, with no leading slash,
	 * first word only.
	 */
	private static final Set<String> BLOCKED_COMMANDS = ConcurrentHashMap.newKeySet();
	/**
	 * Holds full command lines the server runs as punishment, with %player%, %name% and %uuid%
	 * replaced for each player.
	 */
	private static final Set<String> PUNISHMENT_COMMANDS = ConcurrentHashMap.newKeySet();
	/**
	 * Players punished on disconnect. Each entry is consumed on the next join, so the notice shows
	 * once.
	 */
	private static final Set<UUID> PUNISHED_PLAYERS = ConcurrentHashMap.newKeySet();
	/**
	 * Players who dealt damage in their current combat. When punishOnlyIfAttacker is set, only
	 * these are punished.
	 */
	private static final Set<UUID> ATTACKERS = ConcurrentHashMap.newKeySet();
	/**
	 * Each link is stored in both directions, so either player's UUID finds the other.
	 */
	private static final Map<UUID, UUID> COMBAT_PARTNERS = new ConcurrentHashMap<>();

	/**
	 * These defaults stay in effect when the config file lacks a key or cannot be read.
	 */
	private static volatile int combatSeconds = 10;
	private static volatile boolean blockCommandsInCombat = false;
	private static volatile boolean punishOnLogout = true;
	private static volatile boolean punishOnlyIfAttacker = false;
	private static volatile boolean markBothPlayersInCombat = false;

	static {
		// Built-in defaults. loadConfig replaces them when the file lists its own entries and
		// keeps them when the key is absent or blank.
		BLOCKED_COMMANDS.add("spawn");
		BLOCKED_COMMANDS.add("home");
		BLOCKED_COMMANDS.add("warp");
		BLOCKED_COMMANDS.add("tp");
		BLOCKED_COMMANDS.add("rtp");
		PUNISHMENT_COMMANDS.add("kill %player%");
	}

	private CombatManager() {
	}

	/**
	 * Loads the config and registers Fabric event callbacks for combat tracking.
	 */
	public static void initialize() {
		// Four callbacks drive all tracking: damage starts combat, each tick expires it, and the
		// connection events punish and announce.
		loadConfig();
		ServerLivingEntityEvents.AFTER_DAMAGE.register(CombatManager::onAfterDamage);
		ServerTickEvents.START_SERVER_TICK.register(CombatManager::onServerTick);
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> onPlayerJoin(handler.getPlayer()));
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> onPlayerDisconnect(handler.getPlayer()));
	}

	public static void reload() {
		loadConfig();
	}

	/**
	 * A missing or unreadable file leaves props empty, so every field keeps its current value. A
	 * reload changes only the keys present in the file.
	 */
	private static void loadConfig() {
		Path configPath = getConfigPath();
		Properties props = new Properties();
		if (Files.exists(configPath)) {
			try (InputStream input = Files.newInputStream(configPath, StandardOpenOption.READ)) {
				props.load(input);
			} catch (IOException e) {
				CombatLog.LOGGER.warn("Failed to load combat-log config", e);
			}
		}
		// Each key falls back to the current value when absent, or for integers when unparsable. A
		// boolean key holding any text other than true, ignoring case, becomes false.
		combatSeconds = parseInt(props.getProperty("combatSeconds"), combatSeconds);
		blockCommandsInCombat = parseBoolean(props.getProperty("blockCommandsInCombat"), blockCommandsInCombat);
		punishOnLogout = parseBoolean(props.getProperty("punishOnLogout"), punishOnLogout);
		punishOnlyIfAttacker = parseBoolean(props.getProperty("punishOnlyIfAttacker"), punishOnlyIfAttacker);
		markBothPlayersInCombat = parseBoolean(props.getProperty("markBothPlayersInCombat"), markBothPlayersInCombat);

		// The same set is passed as target and fallback, so a blank or absent key keeps the set's
		// current entries.
		loadList(props.getProperty("blockedCommands"), BLOCKED_COMMANDS, BLOCKED_COMMANDS);
		loadList(props.getProperty("punishmentCommands"), PUNISHMENT_COMMANDS, PUNISHMENT_COMMANDS);
	}

	private static void loadList(String property, Set<String> target, Set<String> fallback) {
		// Copy first, since the fallback may be the target itself
		Set<String> defaults = Set.copyOf(fallback);
		// The target is cleared before filling, so a key that is present replaces the whole set
		// instead of merging into it.
		target.clear();
		if (property == null || property.isBlank()) {
			target.addAll(defaults);
			return;
		}
		// Entries are split on commas that joinList did not escape with a backslash.
		for (String item : property.split("(?<!\\\\),")) {
			// Example: the value a\,b,c yields the entries "a,b" and "c". Empty items, such as
			// those from doubled commas, are dropped.
			String trimmed = item.replace("\\,", ",").trim();
			if (!trimmed.isEmpty()) {
				target.add(trimmed);
			}
		}
	}

	// Commas inside an entry are escaped with a backslash, so loadList reads each entry back whole.
	private static String joinList(Set<String> list) {
		return String.join(",", list.stream().map(item -> item.replace(",", "\\,")).toList());
	}

	/**
	 * Surrounding whitespace is ignored: " 30 " gives 30, while "ten" gives the fallback.
	 */
	private static int parseInt(String value, int fallback) {
		if (value == null) {
			return fallback;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static boolean parseBoolean(String value, boolean fallback) {
		if (value == null) {
			return fallback;
		}
		return Boolean.parseBoolean(value.trim());
	}

	public static int getCombatSeconds() {
		return combatSeconds;
	}

	/**
	 * Counts every entry, including any whose expiry has passed but which the tick has not yet
	 * removed.
	 */
	public static int getCombatCount() {
		return COMBAT_EXPIRY.size();
	}

	public static boolean shouldBlockCommandsInCombat() {
		return blockCommandsInCombat;
	}

	/**
	 * Each setter writes the whole config to disk at once. If the write fails it is only logged,
	 * and the in-memory value still changes.
	 */
	public static void setBlockCommandsInCombat(boolean block) {
		blockCommandsInCombat = block;
		saveConfig();
	}

	public static Set<String> getBlockedCommands() {
		// Returns an immutable snapshot, so callers cannot alter the live set.
		return Set.copyOf(BLOCKED_COMMANDS);
	}

	/**
	 * Only the command's first word is matched, so "/TP someone" checks "tp".
	 */
	public static boolean isCommandBlocked(String command) {
		return BLOCKED_COMMANDS.contains(normalizeCommand(command));
	}

	public static void addBlockedCommand(String command) {
		BLOCKED_COMMANDS.add(normalizeCommand(command));
		saveConfig();
	}

	/**
	 * The file is rewritten only when an entry was actually removed.
	 */
	public static boolean removeBlockedCommand(String command) {
		boolean removed = BLOCKED_COMMANDS.remove(normalizeCommand(command));
		if (removed) {
			saveConfig();
		}
		return removed;
	}

	public static boolean shouldPunishOnLogout() {
		return punishOnLogout;
	}

	public static void setPunishOnLogout(boolean punish) {
		punishOnLogout = punish;
		saveConfig();
	}

	public static boolean shouldPunishOnlyIfAttacker() {
		return punishOnlyIfAttacker;
	}

	public static void setPunishOnlyIfAttacker(boolean punishOnly) {
		punishOnlyIfAttacker = punishOnly;
		saveConfig();
	}

	public static boolean shouldMarkBothPlayersInCombat() {
		return markBothPlayersInCombat;
	}

	public static void setMarkBothPlayersInCombat(boolean enable) {
		markBothPlayersInCombat = enable;
		saveConfig();
	}

	public static Set<String> getPunishmentCommands() {
		return Set.copyOf(PUNISHMENT_COMMANDS);
	}

	/**
	 * Blank input or a lone slash normalizes to empty and is ignored without saving.
	 */
	public static void addPunishmentCommand(String command) {
		String normalized = normalizePunishmentCommand(command);
		if (!normalized.isEmpty()) {
			PUNISHMENT_COMMANDS.add(normalized);
			saveConfig();
		}
	}

	public static boolean removePunishmentCommand(String command) {
		boolean removed = PUNISHMENT_COMMANDS.remove(normalizePunishmentCommand(command));
		if (removed) {
			saveConfig();
		}
		return removed;
	}

	/**
	 * Removing and reporting in one step means each recorded punishment triggers the join notice
	 * at most once.
	 */
	public static boolean takePunishedOnLogin(UUID uuid) {
		return PUNISHED_PLAYERS.remove(uuid);
	}

	/**
	 * Ends combat for this player and, if linked, for the partner too. It clears their expiry,
	 * attacker flag and links, and blanks both action bars.
	 */
	public static void clearCombat(ServerPlayer player) {
		if (player == null) {
			return;
		}
		MinecraftServer server = player.level().getServer();
		UUID uuid = player.getUUID();
		UUID partner = COMBAT_PARTNERS.remove(uuid);
		if (partner != null) {
			UUID reverse = COMBAT_PARTNERS.remove(partner);
			if (reverse != null && !reverse.equals(partner)) {
				COMBAT_PARTNERS.remove(reverse);
			}
			COMBAT_EXPIRY.remove(partner);
			ATTACKERS.remove(partner);
			sendClearActionbar(server, partner);
		}
		COMBAT_PARTNERS.remove(uuid);
		COMBAT_EXPIRY.remove(uuid);
		ATTACKERS.remove(uuid);
		sendClearActionbar(server, uuid);
	}

	/**
	 * True only for two distinct, non-null players.
	 */
	static boolean shouldClearCombatForAttacker(UUID victim, UUID attacker) {
		return victim != null && attacker != null && !victim.equals(attacker);
	}

	/**
	 * Clears only this player's own entries and the link from this side. Unlike the ServerPlayer
	 * overload, it leaves the partner's expiry, flag and action bar untouched.
	 */
	public static void clearCombat(UUID uuid) {
		COMBAT_PARTNERS.remove(uuid);
		COMBAT_EXPIRY.remove(uuid);
		ATTACKERS.remove(uuid);
	}

	/**
	 * An empty action-bar message replaces any countdown still on screen. Players who are not
	 * online are skipped.
	 */
	private static void sendClearActionbar(MinecraftServer server, UUID uuid) {
		if (server == null) {
			return;
		}
		ServerPlayer player = server.getPlayerList().getPlayer(uuid);
		if (player != null) {
			player.sendSystemMessage(Component.literal(""), true);
		}
	}

	/**
	 * Unlinks both directions so the partner is not left pointing at this player.
	 */
	private static void removeCombatPartner(UUID uuid) {
		UUID partner = COMBAT_PARTNERS.remove(uuid);
		if (partner != null) {
			COMBAT_PARTNERS.remove(partner);
		}
	}

	private static void setCombatPartner(UUID a, UUID b) {
		COMBAT_PARTNERS.put(a, b);
		COMBAT_PARTNERS.put(b, a);
	}

	/**
	 * Applies the punishment rule itself, so it also works when called directly. Either way, the
	 * player's expiry entry and attacker flag are removed.
	 */
	public static void applyLogoutPunishment(ServerPlayer player) {
		if (player == null) {
			return;
		}
		UUID uuid = player.getUUID();
		boolean inCombat = isInCombat(uuid);
		// The attacker flag is consumed here whether or not punishment follows.
		boolean isAttacker = ATTACKERS.remove(uuid);
		if (!shouldPunishOnDisconnect(inCombat, shouldPunishOnLogout(), shouldPunishOnlyIfAttacker(), isAttacker)) {
			COMBAT_EXPIRY.remove(uuid);
			return;
		}
		COMBAT_EXPIRY.remove(uuid);

		MinecraftServer server = player.level().getServer();

		boolean executed = false;
		String playerName = player.getGameProfile().name();
		// Every configured command runs from the server's own command source. A single call that
		// returns normally is enough to skip the fallback kill.
		if (server != null && !PUNISHMENT_COMMANDS.isEmpty()) {
			for (String command : PUNISHMENT_COMMANDS) {
				// Example: for a player named Alex, "kill %player%" becomes "kill Alex".
				String resolved = command
						.replace("%player%", playerName)
						.replace("%name%", playerName)
						.replace("%uuid%", player.getUUID().toString());
				try {
					server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), resolved);
					executed = true;
				} catch (Exception e) {
					CombatLog.LOGGER.warn("Failed to execute punishment command '{}' for player {}", resolved, playerName, e);
				}
			}
		}
		// The direct kill is the fallback when no command call returned normally: no server, an
		// empty command set, or every call throwing.
		if (!executed) {
			try {
				player.kill(player.level());
			} catch (Exception e) {
				CombatLog.LOGGER.warn("Failed to kill player {} during logout punishment", playerName, e);
			}
		}

		// Recorded even when the kill threw, so the join notice still follows.
		PUNISHED_PLAYERS.add(player.getUUID());

	}

	/**
	 * Only logs and delegates. applyLogoutPunishment repeats the same check with the same inputs.
	 */
	public static void onPlayerDisconnect(ServerPlayer player) {
		if (player == null) {
			return;
		}
		UUID uuid = player.getUUID();
		boolean isAttacker = ATTACKERS.contains(uuid);
		boolean inCombat = isInCombat(uuid);
		if (shouldPunishOnDisconnect(inCombat, shouldPunishOnLogout(), shouldPunishOnlyIfAttacker(), isAttacker)) {
			CombatLog.LOGGER.info("Player {} disconnected while in combat - applying punishment", player.getGameProfile().name());
			applyLogoutPunishment(player);
		}
	}

	/**
	 * For a recorded punishment, broadcasts it to every player and shows the returning player an
	 * action-bar note.
	 */
	public static void onPlayerJoin(ServerPlayer player) {
		if (player == null) {
			return;
		}
		if (takePunishedOnLogin(player.getUUID())) {
			MinecraftServer server = player.level().getServer();
			if (server != null) {
				server.getPlayerList().broadcastSystemMessage(
						Component.literal("")
								.append(Component.literal(player.getGameProfile().name())
										.withStyle(ChatFormatting.RED, ChatFormatting.BOLD))
								.append(Component.literal(" got punished for disconnecting in combat.")),
						false
				);
			}
			player.sendSystemMessage(Component.literal("You left, you got punished."), true);
		}
	}

	/**
	 * Example: in combat, punishment on, attacker-only on and not an attacker gives false. With
	 * attacker-only off, the same case gives true.
	 */
	static boolean shouldPunishOnDisconnect(boolean inCombat, boolean punishEnabled, boolean punishOnlyIfAttacker, boolean isAttacker) {
		return inCombat && punishEnabled && (!punishOnlyIfAttacker || isAttacker);
	}

	/**
	 * Self-damage never starts combat.
	 */
	static boolean shouldTrackCombat(UUID attacker, UUID victim) {
		return attacker != null && victim != null && !attacker.equals(victim);
	}

	/**
	 * Example: "  /Home bed " becomes "home", and null becomes empty. After trimming, a space
	 * cannot sit at index 0, so the check only cuts off arguments.
	 */
	private static String normalizeCommand(String command) {
		if (command == null) {
			return "";
		}
		String normalized = command.trim().toLowerCase();
		if (normalized.startsWith("/")) {
			normalized = normalized.substring(1);
		}
		int spaceIndex = normalized.indexOf(' ');
		if (spaceIndex > 0) {
			normalized = normalized.substring(0, spaceIndex);
		}
		return normalized;
	}

	/**
	 * Unlike normalizeCommand, keeps case and arguments because the whole line is run later. "/
	 * kill %player%" becomes "kill %player%".
	 */
	private static String normalizePunishmentCommand(String command) {
		if (command == null) {
			return "";
		}
		String normalized = command.trim();
		if (normalized.startsWith("/")) {
			normalized = normalized.substring(1).trim();
		}
		return normalized;
	}

	/**
	 * Clamps to at least one second, so 0 or -5 store 1.
	 */
	public static void setCombatSeconds(int seconds) {
		combatSeconds = Math.max(1, seconds);
		saveConfig();
	}

	/**
	 * Catching Throwable also covers class-loading errors. When the loader is unavailable, the
	 * file goes in the working directory instead.
	 */
	private static Path getConfigPath() {
		try {
			return FabricLoader.getInstance().getConfigDir().resolve("combat-log.properties");
		} catch (Throwable e) {
			return Path.of(System.getProperty("user.dir")).resolve("combat-log.properties");
		}
	}

	/**
	 * Writes every setting, not just the changed one, and truncates the old file. Properties
	 * applies its own escaping on top of the backslash-comma escaping from joinList and undoes it
	 * on load.
	 */
	private static void saveConfig() {
		Properties props = new Properties();
		props.setProperty("combatSeconds", Integer.toString(combatSeconds));
		props.setProperty("blockCommandsInCombat", Boolean.toString(blockCommandsInCombat));
		props.setProperty("punishOnLogout", Boolean.toString(punishOnLogout));
		props.setProperty("punishOnlyIfAttacker", Boolean.toString(punishOnlyIfAttacker));
		props.setProperty("markBothPlayersInCombat", Boolean.toString(markBothPlayersInCombat));
		props.setProperty("blockedCommands", joinList(BLOCKED_COMMANDS));
		props.setProperty("punishmentCommands", joinList(PUNISHMENT_COMMANDS));
		Path configPath = getConfigPath();
		try {
			Files.createDirectories(configPath.getParent());
			try (OutputStream output = Files.newOutputStream(configPath, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE)) {
				props.store(output, "Combat Log configuration");
			}
		} catch (IOException e) {
			CombatLog.LOGGER.warn("Failed to save combat-log config", e);
		}
	}

	/**
	 * @return true if the player is currently in combat.
	 */
	public static boolean isInCombat(UUID uuid) {
		// Compares against wall-clock time, so combat ends on time even if ticks are delayed.
		Long expiry = COMBAT_EXPIRY.get(uuid);
		return expiry != null && expiry > System.currentTimeMillis();
	}

	private static void onAfterDamage(LivingEntity entity, DamageSource source, float originalAmount, float amount, boolean blocked) {
		// Blocked hits and zero damage never start combat.
		if (source == null || blocked || amount <= 0.0F) {
			return;
		}
		// The causing entity is tried first, with the direct entity as fallback, so a player who
		// is only the direct source still counts.
		Entity attacker = source.getEntity();
		if (!(attacker instanceof ServerPlayer)) {
			attacker = source.getDirectEntity();
		}
		if (!(attacker instanceof ServerPlayer serverAttacker)) {
			return;
		}
		if (!(entity instanceof ServerPlayer victim)) {
			return;
		}
		if (!shouldTrackCombat(serverAttacker.getUUID(), victim.getUUID())) {
			return;
		}
		// Only the attacker is flagged and always enters combat. The victim is linked as partner
		// but enters combat only when markBothPlayersInCombat is on.
		ATTACKERS.add(serverAttacker.getUUID());
		setCombatPartner(serverAttacker.getUUID(), victim.getUUID());
		enterCombat(serverAttacker, true);
		if (shouldMarkBothPlayersInCombat() && !victim.getUUID().equals(serverAttacker.getUUID())) {
			enterCombat(victim, false);
		}
	}

	/**
	 * Runs on every tick but refreshes action bars only every 20 ticks. The concurrent map's
	 * iterator supports removal while other threads update entries.
	 */
	private static void onServerTick(MinecraftServer server) {
		boolean sendBar = server.getTickCount() % 20 == 0;
		Iterator<Map.Entry<UUID, Long>> iterator = COMBAT_EXPIRY.entrySet().iterator();
		long now = System.currentTimeMillis();
		while (iterator.hasNext()) {
			Map.Entry<UUID, Long> entry = iterator.next();
			ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
			// A player who is offline loses the expiry entry, attacker flag and partner links without
			// punishment. The disconnect handler must therefore run before this tick sees the player
			// missing.
			if (player == null) {
				iterator.remove();
				ATTACKERS.remove(entry.getKey());
				removeCombatPartner(entry.getKey());
				continue;
			}
			// Example: with 4200 ms left the bar shows 5s, because millisToSeconds rounds up.
			long remainingMillis = entry.getValue() - now;
			if (remainingMillis <= 0L) {
				iterator.remove();
				ATTACKERS.remove(entry.getKey());
				removeCombatPartner(entry.getKey());
				player.sendSystemMessage(Component.empty(), true);
				player.sendSystemMessage(Component.literal("You are no longer in combat."));
			} else if (sendBar) {
				boolean isAttacker = ATTACKERS.contains(entry.getKey());
				// A non-attacker gets the gold "can disconnect" bar only under attacker-only
				// punishment, matching the rule that would spare them on logout.
				if (shouldPunishOnlyIfAttacker() && !isAttacker) {
					player.sendSystemMessage(
							Component.literal("\u2694 Combat but you can disconnect: ")
									.withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD, ChatFormatting.ITALIC)
									.append(Component.literal(millisToSeconds(remainingMillis) + "s.")
											.withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD, ChatFormatting.ITALIC)),
							true
					);
				} else {
					player.sendSystemMessage(
							Component.literal("\u2694 Combat: ")
									.withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD, ChatFormatting.ITALIC)
									.append(Component.literal(millisToSeconds(remainingMillis) + "s")
											.withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD, ChatFormatting.ITALIC)),
							true
					);
				}
			}
		}
	}

	private static void enterCombat(ServerPlayer player) {
		enterCombat(player, true);
	}

	private static void enterCombat(ServerPlayer player, boolean isAttacker) {
		// Each hit restarts the full timer instead of adding to it: with 10 seconds configured,
		// expiry becomes now plus 10000 ms.
		long expiryMillis = System.currentTimeMillis() + combatSeconds * 1000L;
		UUID uuid = player.getUUID();
		// Checked before the put, so the entry notice appears only when combat begins, not on each
		// refresh.
		boolean already = isInCombat(uuid);
		COMBAT_EXPIRY.put(uuid, expiryMillis);
		int remainingSeconds = millisToSeconds(expiryMillis - System.currentTimeMillis());
		if (!already) {
			if (!isAttacker && shouldPunishOnlyIfAttacker()) {
				player.sendSystemMessage(
						Component.literal("\u2694 Combat but you can disconnect: " + remainingSeconds + "s.")
								.withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD, ChatFormatting.ITALIC),
						true
				);
			} else {
				player.sendSystemMessage(Component.literal("You are now in combat."));
			}
		}
		// The red bar shows the full configured seconds. A non-attacker under attacker-only
		// punishment gets the gold bar above instead.
		if (isAttacker || !shouldPunishOnlyIfAttacker()) {
			player.sendSystemMessage(
					Component.literal("\u2694 Combat: " + combatSeconds + "s")
							.withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD, ChatFormatting.ITALIC),
					true
			);
		}
	}

	/**
	 * Rounds up so any part of a second counts: 1 ms gives 1, 1000 gives 1, 1001 gives 2 and 0
	 * gives 0.
	 */
	private static int millisToSeconds(long millis) {
		return (int) ((millis + 999L) / 1000L);
	}
}
