/*
 * Immutable record of one missile contact. Its helpers derive distances, altitude, bearing and
 * time-to-impact text from its fields, and it converts itself and lists of tracks to and from NBT.
 * The components come in the order impactX, impactZ, impactY, and save, load and impactPos each
 * follow that order by name.
 */
package com.selnenia.mekmissiles.common.radar;

import com.selnenia.mekmissiles.common.missile.FlightProfile;
import com.selnenia.mekmissiles.common.missile.MissileClass;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * A snapshot of one in-flight missile as a radar operator sees it: position,
 * flight profile and class, projected impact site and time to impact, with
 * derived range math and the compass-bearing label.
 */
public record RadarTrack(int id, MissileClass missileClass, FlightProfile profile,
                         double x, double y, double z, int impactX, int impactZ, int impactY,
                         int etaTicks, int signature, boolean exo) {

    /** Horizontal (X/Z) distance to a world point. */
    public double distanceTo(double px, double pz) {
        double dx = x - px;
        double dz = z - pz;
        // Ignores height, so a missile straight above the point is at distance 0.
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Horizontal distance from a world point to this missile's projected impact site. */
    public double impactDistanceTo(double px, double pz) {
        double dx = impactX - px;
        double dz = impactZ - pz;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Altitude of the missile above a given world height (e.g. the radar block). */
    public double altitudeAbove(double py) {
        return y - py;
    }

    /**
     * Compass label and bearing from a world point, clockwise from north ({@code -Z}),
     * in degrees: {@code 0/N, 90/E, 180/S, 270/W}.
     */
    public String bearingFrom(double px, double pz) {
        double dx = x - px;
        double dz = z - pz;
        // atan2 of (dx, -dz) puts 0 at north and grows clockwise: a track 10 blocks east gives 90,
        // and 10 blocks south gives 180.
        double deg = Math.toDegrees(Math.atan2(dx, -dz));
        if (deg < 0) {
            // atan2 returns values from -180 to 180, so west (-90) becomes 270.
            deg += 360;
        }
        // Rounding can give 360 for angles just under 360, for example "N 360" for 359.7.
        return compass(deg) + " " + Math.round(deg);
    }

    /** Compass label (N/NE/E/...) for the nearest of the eight octants. */
    private static String compass(double deg) {
        String[] dirs = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        // Each label covers 22.5 degrees on either side of its centre. The modulo folds 8 back to
        // N: 350 gives round(7.78) = 8, which becomes 0.
        int i = (int) Math.round(deg / 45.0) % 8;
        return dirs[i];
    }

    /** Human-readable time-to-impact, e.g. "2m14s" or "45s"; "--" when unknown. */
    public String etaText() {
        if (etaTicks < 0) {
            return "--";
        }
        // Divides by the game's 20 ticks per second and drops the remainder: 2680 ticks is 134 s,
        // shown as 2m14s, and 19 ticks shows 0s.
        int s = etaTicks / 20;
        if (s < 60) {
            return s + "s";
        }
        int m = s / 60;
        int r = s % 60;
        return m + "m" + String.format("%02d", r) + "s";
    }

    /** The projected impact site. */
    public BlockPos impactPos() {
        return new BlockPos(impactX, impactY, impactZ);
    }

    /** Serialize to NBT. */
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putInt("Id", id);
        // Enums are stored by ordinal, so reordering MissileClass or FlightProfile changes what
        // saved tags decode to.
        t.putInt("Class", missileClass.ordinal());
        t.putInt("Profile", profile.ordinal());
        t.putDouble("X", x);
        t.putDouble("Y", y);
        t.putDouble("Z", z);
        t.putInt("Ix", impactX);
        t.putInt("Iz", impactZ);
        t.putInt("Iy", impactY);
        t.putInt("Eta", etaTicks);
        t.putInt("Sig", signature);
        t.putBoolean("Exo", exo);
        return t;
    }

    /** Deserialize from NBT (enum ordinals are clamped to the valid range). */
    public static RadarTrack load(CompoundTag t) {
        MissileClass[] classes = MissileClass.values();
        FlightProfile[] profiles = FlightProfile.values();
        // Out-of-range ordinals clamp to the first or last constant instead of throwing.
        int ci = Math.max(0, Math.min(classes.length - 1, t.getInt("Class")));
        int pi = Math.max(0, Math.min(profiles.length - 1, t.getInt("Profile")));
        // Arguments follow the record order, so Iz is passed before Iy to match impactZ preceding
        // impactY.
        return new RadarTrack(t.getInt("Id"), classes[ci], profiles[pi],
                t.getDouble("X"), t.getDouble("Y"), t.getDouble("Z"),
                t.getInt("Ix"), t.getInt("Iz"), t.getInt("Iy"), t.getInt("Eta"),
                t.getInt("Sig"), t.getBoolean("Exo"));
    }

    public static ListTag saveAll(List<RadarTrack> tracks) {
        ListTag list = new ListTag();
        for (RadarTrack tr : tracks) {
            list.add(tr.save());
        }
        return list;
    }

    public static List<RadarTrack> loadAll(ListTag list) {
        List<RadarTrack> out = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            Tag tag = list.get(i);
            // Entries that are not compound tags are skipped rather than failing the whole list.
            if (tag instanceof CompoundTag t) {
                out.add(load(t));
            }
        }
        return out;
    }
}
