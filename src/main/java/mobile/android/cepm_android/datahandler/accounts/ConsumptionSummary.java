/*
 * Reading summary for a period: start and end dates and meter readings, daily average, amount
 * consumed, a 30-day projection and an approximate cost. All eight fields are public strings that
 * Gson fills by JSON key, with no parsing or checks.
 */
package mobile.android.cepm_android.datahandler.accounts;

import com.google.gson.annotations.SerializedName;

public final class ConsumptionSummary {
    @SerializedName("FechaIni")          public String initialReadingDate;
    @SerializedName("FechaFin")          public String finalReadingDate;
    @SerializedName("LecturaIni")        public String startReading;
    @SerializedName("LecturaFin")        public String endReading;
    @SerializedName("Promedio")          public String dailyAverage;
    @SerializedName("Consumo")           public String consumed;
    @SerializedName("Proyeccion30dias")  public String projection30Days;
    @SerializedName("CostoAprox")        public String approximateCost;
}
