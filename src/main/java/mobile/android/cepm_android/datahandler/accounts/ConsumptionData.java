/*
 * Groups three ConsumptionRecord lists read from the JSON keys "Consumo", "Consumo15Min" and
 * "ConsumoDia". A list is null when its key is missing from the response. The fields are
 * package-private with public getters and setters, and a setter stores the given list itself, so
 * later changes to that list show through the getter.
 */
package mobile.android.cepm_android.datahandler.accounts;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class ConsumptionData {
    @SerializedName("Consumo")      List<ConsumptionRecord> consumption;
    @SerializedName("Consumo15Min") List<ConsumptionRecord> consumption15Min;
    @SerializedName("ConsumoDia")   List<ConsumptionRecord> consumptionDaily;

    public List<ConsumptionRecord> getConsumptionDaily() {
        return consumptionDaily;
    }

    public List<ConsumptionRecord> getConsumption15Min() {
        return consumption15Min;
    }

    public List<ConsumptionRecord> getConsumption() {
        return consumption;
    }

    public void setConsumptionDaily(List<ConsumptionRecord> consumptionDaily) {
        this.consumptionDaily = consumptionDaily;
    }

    public void setConsumption15Min(List<ConsumptionRecord> consumption15Min) {
        this.consumption15Min = consumption15Min;
    }

    public void setConsumption(List<ConsumptionRecord> consumption) {
        this.consumption = consumption;
    }
}
