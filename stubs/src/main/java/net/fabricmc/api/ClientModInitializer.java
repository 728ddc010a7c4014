// Stand-in for Fabric Loader, not its code.
package net.fabricmc.api;

/** A client entrypoint named in fabric.mod.json. */
public interface ClientModInitializer {
    void onInitializeClient();
}
