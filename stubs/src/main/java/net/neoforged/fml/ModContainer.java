// Stand-in for FML's ModContainer: one loaded mod with its own mod event bus.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus = BusBuilder.builder().build();
    private final List<Object> instances = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() { return modId; }

    public IEventBus getEventBus() { return eventBus; }

    /** The constructed @Mod classes, common before client. */
    public List<Object> getInstances() { return instances; }
}
