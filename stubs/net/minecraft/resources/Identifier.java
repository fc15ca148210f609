// Stand-in for Minecraft's Identifier: "namespace:path".
package net.minecraft.resources;

public final class Identifier {
    private final String id;

    private Identifier(String id) {
        this.id = id;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        // There is no character check here, unlike Minecraft, which rejects invalid ids.
        return new Identifier(namespace + ":" + path);
    }

    @Override
    public String toString() {
        return id;
    }
}
