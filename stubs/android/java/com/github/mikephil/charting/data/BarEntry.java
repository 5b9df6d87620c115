// Stand-in for MPAndroidChart's bar entry (the library is served from JitPack only, not from Maven
// Central): one bar and its value y.
package com.github.mikephil.charting.data;

public class BarEntry {

    private final float y;

    public BarEntry(float x, float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
