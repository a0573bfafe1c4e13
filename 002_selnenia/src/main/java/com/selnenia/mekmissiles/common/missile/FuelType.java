/*
 * One propellant: its form (solid items or chemical), the EngineClass bit an engine must accept,
 * and the numbers fuelling and flight use. The Fuels constants are the only instances, so callers
 * compare fuels by identity. displayName is built from the id.
 */
package com.selnenia.mekmissiles.common.missile;

/**
 * A fuel. {@code massPerUnit} is the mass one item (solid) or one {@link Fuels#CHEMICAL_UNIT}
 * (chemical) adds to a load; {@code fuelingRateMultiplier} scales the silo's fuelling rate.
 */
public record FuelType(String id, FuelForm form, int classMask, double specificImpulse, double massPerUnit,
                       double thrustFactor, boolean boilsOff, double fuelingRateMultiplier) {

    /** The id in words, each capitalised: "black_powder_grain" gives "Black Powder Grain". */
    public String displayName() {
        StringBuilder name = new StringBuilder();
        for (String word : id.split("_")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }
}
