package accounts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import mobile.android.cepm_android.datahandler.accounts.ConsumptionRecord;

/**
 * One of the user's service accounts as the server lists it. Accounts travel in Intent extras, so
 * the class is Serializable; two instances are equal when their account numbers are.
 */
public final class Account implements Serializable {
    @SerializedName("Cuenta") private String number;
    @SerializedName("Alias") private String alias;
    @SerializedName("Grupo") private String groupName;
    @SerializedName("Consumos") private List<ConsumptionRecord> consumptions;

    public String getNumber() { return number; }

    public String getAlias() { return alias; }

    public void setAlias(String alias) { this.alias = alias; }

    public String getGroupName() { return groupName; }

    public void setGroupName(String groupName) { this.groupName = groupName; }

    public List<ConsumptionRecord> getConsumptions() { return consumptions; }

    public void setConsumptions(List<ConsumptionRecord> consumptions) { this.consumptions = consumptions; }

    @Override
    public boolean equals(Object other) {
        return other instanceof Account && number != null && number.equals(((Account) other).number);
    }

    @Override
    public int hashCode() {
        return number == null ? 0 : number.hashCode();
    }
}
