// Stand-in for Minecraft's ServerPlayer: messages to the player are printed with the player's name.
package net.minecraft.server.level;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class ServerPlayer extends LivingEntity {
    private final ServerLevel level;
    private final GameProfile profile;

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        this.level = level;
        this.profile = profile;
    }

    public UUID getUUID() {
        return profile.id();
    }

    public ServerLevel level() {
        return level;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        System.out.println("[" + profile.name() + (overlay ? " action bar] " : "] ") + message.getString());
    }

    /**
     * This stub only broadcasts a death message, while Minecraft's kill actually kills the entity,
     * which this never does.
     */
    public void kill(ServerLevel level) {
        level.getServer().getPlayerList().broadcastSystemMessage(Component.literal(profile.name() + " died"), false);
    }
}
