/*
 * Parses a dotted numeric firmware version into integer segments and compares it with
 * major/minor(/revision) numbers or with another instance. Every comparison reads segments through
 * getSegment, which treats a missing segment as 0, so "2" behaves like 2.0.0. No comparison looks
 * past the third segment.
 */
package com.obtenia.miogo.device;

import android.support.annotation.Nullable;

public class FirmwareVersion {
    /**
     * The version string divided into segments.
     */
    private int[] versionSegments;

    /**
     * Splits on literal dots and parses each part as an int, so "1.10.2" gives [1, 10, 2] and 1.10
     * ranks above 1.9. An empty or non-numeric part throws NumberFormatException.
     */
    public FirmwareVersion(String version) {
        String[] segments = version.split("\\.");
        this.versionSegments = new int[segments.length];

        for (int i = 0; i < segments.length; i++) {
            this.versionSegments[i] = Integer.parseInt(segments[i]);
        }
    }

    @Override
    public String toString() {
        // Rebuilds the text from the parsed ints, so leading zeros are lost: "1.02" prints as
        // "1.2".
        StringBuilder version = new StringBuilder();
        int length = versionSegments.length;

        for (int i = 0; i <= (length - 1); i++) {
            version.append(versionSegments[i]);

            if (i != (length - 1)) {
                version.append('.');
            }
        }

        return version.toString();
    }

    /**
     * Only major and minor count here: "1.2.0" and "1.2.9" both pass isAtLeast(1, 2), while
     * "1.1.9" fails.
     */
    public boolean isAtLeast(int major, int minor) {
        return getSegment(0) > major ||
                (getSegment(0) == major && getSegment(1) >= minor);
    }

    private int getSegment(int idx) {
        return versionSegments.length > idx ? versionSegments[idx] : 0;
    }


    @Nullable
    public static FirmwareVersion valueOf(String version) {
        // Returns null for null input instead of letting split throw.
        return version == null ? null : new FirmwareVersion(version);
    }

    public boolean isLessThan(int major, int minor) {
        return getSegment(0) < major ||
                (getSegment (0) == major && getSegment(1) < minor);
    }

    public boolean isLessThan(int major, int minor, int revison) {
        return getSegment(0) < major ||
                (getSegment(0) == major && getSegment(1) < minor) ||
                (getSegment(0) == major && getSegment(1) == minor && getSegment(2) < revison);
    }

    public boolean isLessThan(FirmwareVersion that) {
        return getSegment(0) < that.getSegment(0) ||
                (getSegment(0) == that.getSegment(0) && getSegment(1) < that.getSegment(1)) ||
                (getSegment(0) == that.getSegment(0) && getSegment(1) == that.getSegment(1) && getSegment(2) < that.getSegment(2));
    }

    public boolean isEqual(FirmwareVersion that) {
        // A null argument gives false. "1.2" equals "1.2.0" because missing segments read as 0.
        return that != null &&
                (getSegment(0) == that.getSegment(0) && getSegment(1) == that.getSegment(1) && getSegment(2) == that.getSegment(2));
    }
}
