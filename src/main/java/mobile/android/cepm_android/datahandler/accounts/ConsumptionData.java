package mobile.android.cepm_android.datahandler.accounts;

import java.util.List;

import y4.b_2;

/**
 * Each of the three lists is null until set. The getters return the stored list itself, not a
 * copy, so changes made through a returned list show up here.
 */
public final class ConsumptionData {
    @b_2("Consumo")      List<ConsumptionRecord> consumption;
    @b_2("Consumo15Min") List<ConsumptionRecord> consumption15Min;
    @b_2("ConsumoDia")   List<ConsumptionRecord> consumptionDaily;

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
