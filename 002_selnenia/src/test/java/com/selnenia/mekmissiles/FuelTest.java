package com.selnenia.mekmissiles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.selnenia.mekmissiles.common.blockentity.MissileSiloBlockEntity;
import com.selnenia.mekmissiles.common.missile.Fuels;
import com.selnenia.mekmissiles.registry.ModChemicals;
import com.selnenia.mekmissiles.registry.ModItems;

import mekanism.api.Action;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;

import net.minecraft.core.Direction;

import org.junit.jupiter.api.Test;

class FuelTest extends MissileGame {
    private void pump(Chemical chemical, long amount) {
        level.getCapability(mekanism.common.capabilities.Capabilities.CHEMICAL.block(), CTRL, Direction.DOWN)
                .insertChemical(0, new ChemicalStack(chemical, amount), Action.EXECUTE);
    }

    /** Job 6: grains in the fuel slot load into the airframe while energy lasts, with the matching status lines. */
    @Test
    void solidGrainsFuelWithEnergy() {
        MissileSiloBlockEntity silo = buildSilo(1);
        assertEquals("No airframe installed", silo.fuelStatus());
        install(ModItems.ROCKET_ENGINE, ModItems.ROCKET_BODY);
        assertEquals("No fuel supplied", silo.fuelStatus());
        addFuel(ModItems.COMPOSITE_GRAIN, 2);
        tick(10);
        assertEquals("No energy", silo.fuelStatus());
        assertEquals(0.0, silo.getLoadedFuelMass());

        charge(2000);
        assertEquals("Fuelling Composite Grain", silo.fuelStatus());
        tick(10);
        assertEquals(Fuels.COMPOSITE.massPerUnit(), silo.getLoadedFuelMass(), 1e-9);
        assertEquals(1, silo.getStack(MissileSiloBlockEntity.FUEL_SLOT).getCount());
        assertEquals(1800, silo.getEnergy().getEnergyStored());
        tick(10);
        assertEquals(2 * Fuels.COMPOSITE.massPerUnit(), silo.getLoadedFuelMass(), 1e-9);
        assertEquals("Out of Composite Grain", silo.fuelStatus());
    }

    /** Mended rule: a solid load one grain short of a capacity that is no whole number of grains ends Fuelled and stops paying. */
    @Test
    void unevenSolidLoadEndsFuelled() {
        MissileSiloBlockEntity silo = buildSilo(1);
        install(ModItems.ROCKET_ENGINE, ModItems.LIGHT_AIRFRAME);
        addFuel(ModItems.COMPOSITE_GRAIN, 12);
        charge(4000);
        tick(80);
        assertEquals(9 * Fuels.COMPOSITE.massPerUnit(), silo.getLoadedFuelMass(), 1e-9);
        assertEquals(3, silo.getStack(MissileSiloBlockEntity.FUEL_SLOT).getCount());
        assertEquals("Fuelled", silo.fuelStatus());
        int energy = silo.getEnergy().getEnergyStored();
        tick(40);
        assertEquals(energy, silo.getEnergy().getEnergyStored());
    }

    /** Rule: liquid fuel from the tank, refusal of a second fuel into a load, of a fuel the engine cannot burn, and of a load without a body. */
    @Test
    void chemicalFuelStatusLines() {
        MissileSiloBlockEntity silo = buildSilo(1);
        install(ModItems.LIQUID_ENGINE, ModItems.ROCKET_BODY);
        charge(4000);
        pump(ModChemicals.KEROLOX.get(), 1000);
        assertEquals("Fuelling Kerolox", silo.fuelStatus());
        tick(20);
        assertEquals(Fuels.KEROLOX.massPerUnit(), silo.getLoadedFuelMass(), 1e-6);
        assertEquals("Out of Kerolox", silo.fuelStatus());

        pump(ModChemicals.HYPERGOLIC.get(), 500);
        tick(10);
        assertEquals("Holding Kerolox - pull the body to switch", silo.fuelStatus());
        assertEquals(500, silo.getFuelTank().getStored());

        silo.getParts().extractItem(0, 1, false);
        install(ModItems.ROCKET_ENGINE);
        assertEquals("Engine cannot burn Kerolox", silo.fuelStatus());
        silo.getParts().extractItem(0, 1, false);
        assertEquals("No engine installed", silo.fuelStatus());

        silo.getParts().extractItem(1, 1, false);
        tick(1);
        assertEquals("No airframe installed", silo.fuelStatus());
        assertEquals(0.0, silo.getLoadedFuelMass());
    }

    /** Job 6: a cryogenic load boils off on the pad once its tank runs dry. */
    @Test
    void cryogenicBoilsOff() {
        MissileSiloBlockEntity silo = buildSilo(1);
        install(ModItems.CRYO_ENGINE, ModItems.ROCKET_BODY);
        charge(2000);
        pump(ModChemicals.CRYOGENIC.get(), 1000);
        tick(20);
        assertEquals("Out of Cryogenic", silo.fuelStatus());
        double full = silo.getLoadedFuelMass();
        tick(100);
        assertEquals(full - 100 * 0.05 / 20, silo.getLoadedFuelMass(), 1e-6);
    }
}
