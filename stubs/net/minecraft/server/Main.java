// Stand-in for the dedicated server's start. It does the host's part for this mod and no more: loads
// the mod from fabric.mod.json, applies its mixin config, registers the commands, then reads lines
// from standard input (join, leave, hit, wait, "NAME: TEXT", or a console command; see README.md).
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;

public final class Main {
    public static final MinecraftServer SERVER = new MinecraftServer();
    /** The HEAD injectors of the applied mixins, by the class they target. */
    private static final Map<Class<?>, List<Method>> INJECTORS = new HashMap<>();

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            handle(line);
        }
    }

    public static void start() throws Exception {
        // Each entry is read as a config name, while Fabric also allows an object with config and
        // environment here.
        for (JsonElement file : readJson("fabric.mod.json").getAsJsonArray("mixins")) {
            JsonObject config = readJson(file.getAsString());
            for (String side : List.of("mixins", "server")) {
                if (config.has(side)) {
                    for (JsonElement name : config.getAsJsonArray(side)) {
                        applyMixin(Class.forName(config.get("package").getAsString() + "." + name.getAsString()));
                    }
                }
            }
        }
        for (Object entrypoint : entrypoints("main")) {
            ((ModInitializer) entrypoint).onInitialize();
        }
        CommandDispatcher<CommandSourceStack> dispatcher = SERVER.getCommands().getDispatcher();
        // This kill requires a single player name read as one word. Minecraft's kill takes an
        // entity selector and kills the sender when given none.
        dispatcher.register(Commands.literal("kill").requires(Commands.hasPermission(2))
            .then(Commands.argument("targets", StringArgumentType.word()).executes(context -> {
                ServerPlayer player = player(StringArgumentType.getString(context, "targets"));
                player.kill(player.level());
                context.getSource().sendSuccess(() -> Component.literal("Killed " + player.getGameProfile().name()), true);
                return 1;
            })));
        CommandRegistrationCallback.EVENT.fire(callback -> callback.register(dispatcher, new CommandBuildContext() { }, Commands.CommandSelection.DEDICATED));
    }

    /**
     * Constructs the entrypoints that fabric.mod.json names under the key.
     */
    public static List<Object> entrypoints(String key) throws Exception {
        List<Object> entrypoints = new ArrayList<>();
        // Only plain class names with a public no-argument constructor work, and each call builds
        // new instances. Fabric also accepts method or field references and language adapters.
        for (JsonElement name : readJson("fabric.mod.json").getAsJsonObject("entrypoints").getAsJsonArray(key)) {
            entrypoints.add(Class.forName(name.getAsString()).getConstructor().newInstance());
        }
        return entrypoints;
    }

    public static void handle(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> {
                    ServerPlayer player = new ServerPlayer(new ServerLevel(SERVER), new GameProfile(uuid(words[1]), words[1]));
                    SERVER.getPlayerList().placeNewPlayer(player);
                    ServerPlayConnectionEvents.JOIN.fire(listener -> listener.onPlayReady(new ServerGamePacketListenerImpl(player), new PacketSender() { }, SERVER));
                }
                case "leave" -> {
                    ServerPlayer player = player(words[1]);
                    ServerPlayConnectionEvents.DISCONNECT.fire(listener -> listener.onPlayDisconnect(new ServerGamePacketListenerImpl(player), SERVER));
                    SERVER.getPlayerList().remove(player);
                }
                case "hit" -> {
                    ServerPlayer attacker = player(words[1]);
                    ServerPlayer victim = player(words[2]);
                    float amount = words.length > 3 ? Float.parseFloat(words[3]) : 1.0F;
                    // Only the event fires here; nothing in this code lowers the victim's health.
                    ServerLivingEntityEvents.AFTER_DAMAGE.fire(listener -> listener.afterDamage(victim, new DamageSource(attacker, attacker), amount, amount, false));
                }
                case "wait" -> {
                    for (int tick = Integer.parseInt(words[1]) * 20; tick > 0; tick--) {
                        Thread.sleep(50);
                        SERVER.tick();
                    }
                }
                default -> {
                    if (words[0].endsWith(":")) {
                        chat(player(words[0].substring(0, words[0].length() - 1)), line.substring(line.indexOf(':') + 1).trim());
                    } else {
                        SERVER.getCommands().performPrefixedCommand(SERVER.createCommandSourceStack(), line.trim());
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("error: " + e.getMessage());
        }
    }

    private static void chat(ServerPlayer player, String text) {
        boolean isCommand = text.startsWith("/");
        String message = isCommand ? text.substring(1) : text;
        CommandSourceStack source = new CommandSourceStack(0, output -> player.sendSystemMessage(Component.literal(output)));
        new ServerGamePacketListenerImpl(player).tryHandleChat(message, isCommand, () -> {
            if (!isCommand) {
                SERVER.getPlayerList().broadcastSystemMessage(Component.literal("<" + player.getGameProfile().name() + "> " + message), false);
                return;
            }
            try {
                SERVER.getCommands().performPrefixedCommand(source, message);
            } catch (CommandSyntaxException e) {
                source.sendFailure(Component.literal(e.getMessage()));
            }
        });
    }

    /**
     * The online player of that name, whose id is derived from the name as in offline mode.
     */
    public static ServerPlayer player(String name) throws CommandSyntaxException {
        ServerPlayer player = SERVER.getPlayerList().getPlayer(uuid(name));
        if (player == null) {
            throw new CommandSyntaxException("No player was found: " + name);
        }
        return player;
    }

    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject readJson(String resource) throws Exception {
        try (Reader reader = new InputStreamReader(Main.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * Reads the target from the mixin's @Mixin, which is kept in the class file only, and records
     * its @Inject methods at HEAD.
     */
    private static void applyMixin(Class<?> mixin) throws Exception {
        Type[] target = new Type[1];
        try (InputStream bytes = mixin.getResourceAsStream(mixin.getSimpleName() + ".class")) {
            new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    return !descriptor.equals(Type.getDescriptor(Mixin.class)) ? null : new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return this;
                        }

                        @Override
                        public void visit(String name, Object value) {
                            if (value instanceof Type type) {
                                target[0] = type;
                            }
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        for (Method method : mixin.getDeclaredMethods()) {
            Inject inject = method.getAnnotation(Inject.class);
            // Only injectors at HEAD are recorded and other injection points are ignored. Target
            // methods are later matched by name alone.
            if (inject != null && inject.at()[0].value().equals("HEAD")) {
                method.setAccessible(true);
                INJECTORS.computeIfAbsent(Class.forName(target[0].getClassName()), key -> new ArrayList<>()).add(method);
            }
        }
    }

    /**
     * Runs the HEAD injectors of the target's method, each on a mixin instance holding the
     * target's @Shadow fields; returns true when one of them cancelled the method.
     */
    public static boolean injectHead(Object target, String method, Object... arguments) {
        try {
            for (Method injector : INJECTORS.getOrDefault(target.getClass(), List.of())) {
                Inject inject = injector.getAnnotation(Inject.class);
                if (!Arrays.asList(inject.method()).contains(method)) {
                    continue;
                }
                Object mixin = injector.getDeclaringClass().getConstructor().newInstance();
                for (Field field : injector.getDeclaringClass().getDeclaredFields()) {
                    if (field.isAnnotationPresent(Shadow.class)) {
                        Field shadowed = target.getClass().getDeclaredField(field.getName());
                        shadowed.setAccessible(true);
                        field.setAccessible(true);
                        // Shadow values are copied into a new mixin object on each call, so an
                        // injector that writes a @Shadow field leaves the target unchanged. Under
                        // Mixin, a shadow is the target's own field.
                        field.set(mixin, shadowed.get(target));
                    }
                }
                CallbackInfo callback = new CallbackInfo(method, inject.cancellable());
                Object[] all = Arrays.copyOf(arguments, arguments.length + 1);
                all[arguments.length] = callback;
                injector.invoke(mixin, all);
                if (callback.isCancelled()) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
