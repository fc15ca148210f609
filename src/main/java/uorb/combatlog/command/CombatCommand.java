/*
 * Registers the admin-only /combatlog command tree with Brigadier and turns each subcommand into a
 * call on CombatManager's static methods, followed by feedback to the sender. Literal nodes route
 * to small handlers, and argument nodes parse and validate input before a handler runs, so
 * handlers only read already-parsed values. This class keeps no state of its own, so every setting
 * is read and written through CombatManager. Every handler returns a Brigadier result count: 1 on
 * success, and 0 when a removal finds nothing to remove.
 */
package uorb.combatlog.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

import uorb.combatlog.CombatManager;

public final class CombatCommand {
    /**
     * Private so the class is only used through its static register method.
     */
    private CombatCommand() {
    }

    /**
     * Builds the whole tree in one call. The requires check on the root node covers every
     * subcommand beneath it, so a source below the admin permission level can neither see nor run
     * any of them.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext, Commands.CommandSelection selection) {
        // Argument types decide what text reaches the handlers. For example, /combatlog
        // logoutpunish add kill @s passes "kill @s" as one greedy argument. By contrast,
        // /combatlog blockcommands add home tp fails to parse, because word() stops at the first
        // space and no node accepts the trailing text.
        dispatcher.register(
            Commands.literal("combatlog")
                .requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                .then(Commands.literal("time")
                    .then(Commands.argument("seconds", IntegerArgumentType.integer(1, 3600))
                        .executes(CombatCommand::setTime)))
                .then(Commands.literal("status")
                    .executes(CombatCommand::status))
                .then(Commands.literal("reload")
                    .executes(CombatCommand::reload))
                .then(Commands.literal("blockcommands")
                    .then(Commands.literal("on").executes(context -> setCommandBlock(context, true)))
                    .then(Commands.literal("off").executes(context -> setCommandBlock(context, false)))
                    .then(Commands.literal("list").executes(CombatCommand::listBlockedCommands))
                    .then(Commands.literal("add")
                        .then(Commands.argument("command", StringArgumentType.word())
                            .executes(CombatCommand::addBlockedCommand)))
                    .then(Commands.literal("remove")
                        .then(Commands.argument("command", StringArgumentType.word())
                            .executes(CombatCommand::removeBlockedCommand))))
                .then(Commands.literal("logoutpunish")
                    .then(Commands.literal("on").executes(context -> setLogoutPunish(context, true)))
                    .then(Commands.literal("off").executes(context -> setLogoutPunish(context, false)))
                    .then(Commands.literal("list").executes(CombatCommand::listPunishmentCommands))
                    .then(Commands.literal("add")
                        .then(Commands.argument("command", StringArgumentType.greedyString())
                            .executes(CombatCommand::addPunishmentCommand)))
                    .then(Commands.literal("remove")
                        .then(Commands.argument("command", StringArgumentType.greedyString())
                            .executes(CombatCommand::removePunishmentCommand)))
                    .then(Commands.literal("ifattacker")
                        .then(Commands.literal("on").executes(context -> setPunishOnlyIfAttacker(context, true)))
                        .then(Commands.literal("off").executes(context -> setPunishOnlyIfAttacker(context, false))))
                )
                .then(Commands.literal("markboth")
                    .then(Commands.literal("on").executes(context -> setMarkBoth(context, true)))
                    .then(Commands.literal("off").executes(context -> setMarkBoth(context, false)))
                )
        );
    }

    /**
     * Takes the single-word name as typed and always reports success with result 1, without
     * checking what CombatManager did with it.
     */
    private static int addBlockedCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String command = StringArgumentType.getString(context, "command");
        CombatManager.addBlockedCommand(command);
        // The false flag keeps this feedback to the sender instead of also broadcasting it to
        // other operators.
        context.getSource().sendSuccess(() -> Component.literal("Added " + command + " to combat command block list."), false);
        return 1;
    }

    /**
     * The boolean from CombatManager chooses both the message and the result count. A removed
     * entry gives a success message and 1, and a missing entry gives a failure message and 0, so
     * /execute store can tell the cases apart.
     */
    private static int removeBlockedCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String command = StringArgumentType.getString(context, "command");
        boolean removed = CombatManager.removeBlockedCommand(command);
        if (removed) {
            context.getSource().sendSuccess(() -> Component.literal("Removed " + command + " from combat command block list."), false);
        } else {
            context.getSource().sendFailure(Component.literal("Command " + command + " was not in the combat block list."));
        }
        return removed ? 1 : 0;
    }

    /**
     * The value has already passed the 1 to 3600 range check, so it is stored without further
     * validation.
     */
    private static int setTime(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        int seconds = IntegerArgumentType.getInteger(context, "seconds");
        CombatManager.setCombatSeconds(seconds);
        context.getSource().sendSuccess(() -> Component.literal("Combat timer set to " + seconds + " seconds."), false);
        return 1;
    }

    /**
     * Reads five settings from CombatManager at the moment the command runs and turns each boolean
     * into "enabled" or "disabled". For example, with a 30-second timer and only command blocking
     * on, the output starts "Combat duration: 30s. Command blocking: enabled. Logout punishment:
     * disabled."
     */
    private static int status(CommandContext<CommandSourceStack> context) {
        String status = "Combat duration: " + CombatManager.getCombatSeconds() + "s. "
            + "Command blocking: " + (CombatManager.shouldBlockCommandsInCombat() ? "enabled" : "disabled") + ". "
            + "Logout punishment: " + (CombatManager.shouldPunishOnLogout() ? "enabled" : "disabled") + ". "
            + "Logout punish only if attacker: " + (CombatManager.shouldPunishOnlyIfAttacker() ? "enabled" : "disabled") + ". "
            + "Mark both players in combat: " + (CombatManager.shouldMarkBothPlayersInCombat() ? "enabled" : "disabled") + ".";
        // The status text is built eagerly above, so the supplier only hands back a fixed string.
        context.getSource().sendSuccess(() -> Component.literal(status), false);
        return 1;
    }

    private static int listBlockedCommands(CommandContext<CommandSourceStack> context) {
        // Joining an empty collection yields an empty string, which selects the "none" message
        // below. Entries "spawn" and "home" print as "spawn, home".
        String commands = String.join(", ", CombatManager.getBlockedCommands());
        if (commands.isEmpty()) {
            context.getSource().sendSuccess(() -> Component.literal("No commands are currently blocked in combat."), false);
        } else {
            context.getSource().sendSuccess(() -> Component.literal("Blocked commands in combat: " + commands), false);
        }
        return 1;
    }

    /**
     * Reports success as soon as CombatManager.reload returns. What is reloaded, and from where,
     * is decided inside CombatManager.
     */
    private static int reload(CommandContext<CommandSourceStack> context) {
        CombatManager.reload();
        context.getSource().sendSuccess(() -> Component.literal("Combat settings reloaded."), false);
        return 1;
    }

    /**
     * Shared by the on and off literals, whose lambdas pass a fixed boolean so one handler serves
     * both; the same pattern holds for the other toggles below.
     */
    private static int setCommandBlock(CommandContext<CommandSourceStack> context, boolean enable) {
        CombatManager.setBlockCommandsInCombat(enable);
        context.getSource().sendSuccess(() -> Component.literal("Combat command blocking " + (enable ? "enabled" : "disabled") + "."), false);
        return 1;
    }

    private static int setLogoutPunish(CommandContext<CommandSourceStack> context, boolean enable) {
        CombatManager.setPunishOnLogout(enable);
        context.getSource().sendSuccess(() -> Component.literal("Logout punishment " + (enable ? "enabled" : "disabled") + "."), false);
        return 1;
    }

    /**
     * Sets only the ifattacker flag under logoutpunish; the separate on/off logout punishment
     * switch is left unchanged.
     */
    private static int setPunishOnlyIfAttacker(CommandContext<CommandSourceStack> context, boolean enable) {
        CombatManager.setPunishOnlyIfAttacker(enable);
        context.getSource().sendSuccess(() -> Component.literal("Logout punish only if attacker " + (enable ? "enabled" : "disabled") + "."), false);
        return 1;
    }

    private static int listPunishmentCommands(CommandContext<CommandSourceStack> context) {
        // Punishment commands may contain spaces, so entries "kill @s" and "clear @s" print as
        // "kill @s, clear @s", which can be ambiguous to read.
        String commands = String.join(", ", CombatManager.getPunishmentCommands());
        if (commands.isEmpty()) {
            context.getSource().sendSuccess(() -> Component.literal("No logout punishment commands configured."), false);
        } else {
            context.getSource().sendSuccess(() -> Component.literal("Logout punishment commands: " + commands), false);
        }
        return 1;
    }

    /**
     * The greedy argument keeps the entire rest of the input, spaces included, so a full command
     * line with its arguments is stored as one entry.
     */
    private static int addPunishmentCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String command = StringArgumentType.getString(context, "command");
        CombatManager.addPunishmentCommand(command);
        context.getSource().sendSuccess(() -> Component.literal("Added logout punishment command: " + command), false);
        return 1;
    }

    /**
     * The whole remaining input, spaces included, is passed to CombatManager as the entry to
     * remove. It returns 1 or 0 in the same way as removal from the block list.
     */
    private static int removePunishmentCommand(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String command = StringArgumentType.getString(context, "command");
        boolean removed = CombatManager.removePunishmentCommand(command);
        if (removed) {
            context.getSource().sendSuccess(() -> Component.literal("Removed logout punishment command: " + command), false);
        } else {
            context.getSource().sendFailure(Component.literal("Logout punishment command was not configured: " + command));
        }
        return removed ? 1 : 0;
    }

    /**
     * Only stores the flag. Whether one or both players get marked when combat starts depends on
     * how CombatManager uses it.
     */
    private static int setMarkBoth(CommandContext<CommandSourceStack> context, boolean enable) {
        CombatManager.setMarkBothPlayersInCombat(enable);
        context.getSource().sendSuccess(() -> Component.literal("Mark both players in combat " + (enable ? "enabled" : "disabled") + "."), false);
        return 1;
    }
}
