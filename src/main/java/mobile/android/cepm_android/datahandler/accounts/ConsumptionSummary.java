package mobile.android.cepm_android.datahandler.accounts;

import y4.b_2;

/**
 * Public fields with no accessors. Every value, projection30Days and approximateCost included, is
 * a string, and nothing here computes any of them.
 */
public final class ConsumptionSummary {
    @b_2("FechaIni")          public String startDate;
    @b_2("FechaFin")          public String endDate;
    @b_2("LecturaIni")        public String startReading;
    @b_2("LecturaFin")        public String endReading;
    @b_2("Promedio")          public String average;
    @b_2("Consumo")           public String consumption;
    @b_2("Proyeccion30dias")  public String projection30Days;
    @b_2("CostoAprox")        public String approximateCost;
}
