/*
 * Fills MissilePartRegistry and FuelRegistry with fixed data. Each part item is paired with a
 * PartStats built by the factory for its kind, and each propellant item with a Fuels constant.
 * These entries exist in the registries only after bootstrap has run, and nothing in this class
 * calls it.
 */
package com.selnenia.mekmissiles.common.missile;

import com.selnenia.mekmissiles.registry.ModItems;

/**
 * Binds every part item to its functional stats and every propellant to
 * its fuel.
 */
public final class MissileParts {

    /** The largest silo tier that exists. */
    public static final int MAX_SILO_TIER = 3;

    private MissileParts() {}

    /**
     * Registers everything in one pass, grouped as engines, airframes, guidance, fins and fuels; a
     * new part needs one register call here using the factory for its kind.
     */
    public static void bootstrap() {
        // Engines.
        MissilePartRegistry.register(ModItems.ROCKET_ENGINE,
                PartStats.engine(4, 40, 1.00, EngineClass.SOLID));
        MissilePartRegistry.register(ModItems.SOLID_MOTOR_II,
                PartStats.engine(5, 70, 1.00, EngineClass.SOLID));
        MissilePartRegistry.register(ModItems.LIQUID_ENGINE,
                PartStats.engine(6, 55, 1.00, EngineClass.LIQUID));
        // LIQUID_ENGINE_II is the only engine whose third argument differs from 1.00.
        MissilePartRegistry.register(ModItems.LIQUID_ENGINE_II,
                PartStats.engine(6.5, 70, 1.05, EngineClass.LIQUID));
        MissilePartRegistry.register(ModItems.CRYO_ENGINE,
                PartStats.engine(8, 60, 1.00, EngineClass.LIQUID | EngineClass.CRYO));
        MissilePartRegistry.register(ModItems.FUSION_DRIVE,
                PartStats.engine(10, 120, 1.00, EngineClass.EXOTIC));
        MissilePartRegistry.register(ModItems.TORCH_DRIVE,
                PartStats.engine(12, 200, 1.00, EngineClass.EXOTIC));

        // Airframes.
        MissilePartRegistry.register(ModItems.LIGHT_AIRFRAME,
                PartStats.airframe(4, 1, 3, 24, 1));
        MissilePartRegistry.register(ModItems.ROCKET_BODY,
                PartStats.airframe(6, 2, 4, 40, 1));
        MissilePartRegistry.register(ModItems.HEAVY_AIRFRAME,
                PartStats.airframe(9, 3, 6, 70, 2));
        // The airframe arguments grow together from light to silo-class, and the last one runs
        // from 1 to 3, the same top value as MAX_SILO_TIER.
        MissilePartRegistry.register(ModItems.SILO_CLASS_AIRFRAME,
                PartStats.airframe(13, 4, 8, 110, 3));

        // Guidance modules.
        MissilePartRegistry.register(ModItems.ROCKET_NOSE_CONE, PartStats.guidance(2, 12));
        MissilePartRegistry.register(ModItems.INERTIAL_GUIDANCE, PartStats.guidance(2.5, 6));
        MissilePartRegistry.register(ModItems.GPS_GUIDANCE, PartStats.guidance(3, 1.5));
        // TERMINAL_SEEKER's second argument is 0, the end of a sequence that falls from 12 across
        // the guidance modules.
        MissilePartRegistry.register(ModItems.TERMINAL_SEEKER,
                PartStats.guidance(4, 0));

        // Fins.
        MissilePartRegistry.register(ModItems.FIXED_FINS, PartStats.fins(1.00, 0.85, false));
        MissilePartRegistry.register(ModItems.GRID_FINS, PartStats.fins(1.50, 0.60, false));
        // VECTORING_VANES is the only fin set built with the flag true; across the three fin types
        // the first argument rises while the second falls.
        MissilePartRegistry.register(ModItems.VECTORING_VANES, PartStats.fins(2.50, 0.40, true));

        // Fuels (registered under the items used as grain/cells).
        FuelRegistry.register(ModItems.BLACK_POWDER_GRAIN, Fuels.BLACK_POWDER);
        FuelRegistry.register(ModItems.COMPOSITE_GRAIN, Fuels.COMPOSITE);
        FuelRegistry.register(ModItems.DT_CELL, Fuels.DEUTERIUM_TRITIUM);
        FuelRegistry.register(ModItems.ANTIMATTER_PELLET, Fuels.ANTIMATTER);
    }
}
