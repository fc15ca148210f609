/*
 * Hooks the server's per-player connection so that when a player in combat sends a command on the
 * block list, they get a refusal message and the command is not handled. Injecting at the head of
 * tryHandleChat lets cancellation skip the rest of that method, including the action it would run.
 */
package uorb.combatlog.mixin;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uorb.combatlog.CombatManager;

@Mixin(ServerGamePacketListenerImpl.class)
public class CombatCommandBlockMixin {
    @Shadow
    public ServerPlayer player;

    @Inject(method = "tryHandleChat", at = @At("HEAD"), cancellable = true)
    private void onTryHandleChat(String message, boolean isCommand, Runnable action, CallbackInfo ci) {
        blockIfNeeded(message, isCommand, ci);
    }

    private void blockIfNeeded(String command, boolean isCommand, CallbackInfo ci) {
        // Exits early unless a player is attached, the input is a command, and blocking is
        // enabled. Only after that are the combat state and the block list consulted.
        if (player == null || !isCommand || !CombatManager.shouldBlockCommandsInCombat()) {
            return;
        }

        if (!CombatManager.isInCombat(player.getUUID())) {
            return;
        }

        if (CombatManager.isCommandBlocked(command)) {
            player.sendSystemMessage(Component.literal("You cannot use this command while in combat."));
            ci.cancel();
        }
    }
}
