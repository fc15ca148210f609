// Stand-in for Minecraft's PlayerList: the players online.
package net.minecraft.server.players;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final Map<UUID, ServerPlayer> players = new HashMap<>();

    public ServerPlayer getPlayer(UUID id) {
        return players.get(id);
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.put(player.getUUID(), player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player.getUUID());
    }

    /**
     * Prints once and ignores overlay, while Minecraft sends the message to each online player.
     */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        System.out.println("[broadcast] " + message.getString());
    }
}
