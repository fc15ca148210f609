// Stand-in for Minecraft's ServerGamePacketListenerImpl: one player's connection.
package net.minecraft.server.network;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /**
     * Runs the chat line or command action, unless an injector at HEAD cancels it.
     */
    public void tryHandleChat(String message, boolean isCommand, Runnable action) {
        if (Main.injectHead(this, "tryHandleChat", message, isCommand, action)) {
            return;
        }
        action.run();
    }
}
