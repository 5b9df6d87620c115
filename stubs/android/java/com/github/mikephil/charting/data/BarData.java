// Stand-in for MPAndroidChart's bar chart data (the library is served from JitPack only, not from
// Maven Central): the data sets a chart shows.
package com.github.mikephil.charting.data;

public class BarData {

    private final BarDataSet[] dataSets;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = dataSets;
    }

    public BarDataSet getDataSetByIndex(int index) {
        return dataSets[index];
    }
}
