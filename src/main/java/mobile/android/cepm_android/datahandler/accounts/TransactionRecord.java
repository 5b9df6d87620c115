/*
 * One transaction entry as Gson reads it: account, date, type, postpaid and prepaid amounts,
 * total, due, id, STS token, meter and kWh, all as strings. It implements Serializable and has
 * public setters, so code can build or change a record as well as Gson.
 * HttpRequestHandler.buildGson registers a JsonListAdapter for List<TransactionRecord>, so lists
 * of these inside a parsed response are decoded through that adapter rather than by Gson's default
 * list handling.
 */
package mobile.android.cepm_android.datahandler.accounts;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public final class TransactionRecord implements Serializable {
    @SerializedName("Cuenta")
    private String account;
    @SerializedName("Fecha")
    private String date;
    @SerializedName("Tipo")
    private String type;
    @SerializedName("Postpago")
    private String postpaid;
    @SerializedName("Prepago")
    private String prepaid;
    @SerializedName("Total")
    private String total;
    @SerializedName("Due")
    private String due;
    /**
     * The key is lowercase "id", unlike the capitalized keys around it, and Gson matches keys by
     * exact case.
     */
    @SerializedName("id")
    private String transactionId;
    @SerializedName("StsToken")
    private String stsToken;
    @SerializedName("Medidor")
    private String meter;
    @SerializedName("kWh")
    private String kwh;
    /**
     * Unlike the other fields, detail carries no SerializedName annotation, and in this class only setDetail
     * assigns it.
     */
    private String detail;

    /**
     * Public no-argument constructor, used by Gson and by code that fills a record through the
     * setters.
     */
    public TransactionRecord() { }

    public String getAccount() {
        return account;
    }

    /**
     * Returns what setDetail stored or, since buildGson sets no naming policy, what Gson read from
     * a JSON key named exactly "detail"; otherwise null.
     */
    public String getDetail() {
        return detail;
    }

    public String getDate() {
        return date;
    }

    public String getDue() {
        return due;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getKwh() {
        return kwh;
    }

    public String getMeter() {
        return meter;
    }

    public String getPostpaid() {
        return postpaid;
    }

    public String getPrepaid() {
        return prepaid;
    }

    public String getStsToken() {
        return stsToken;
    }

    public String getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDue(String due) {
        this.due = due;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setKwh(String kwh) {
        this.kwh = kwh;
    }

    public void setMeter(String meter) {
        this.meter = meter;
    }

    public void setPostpaid(String postpaid) {
        this.postpaid = postpaid;
    }

    public void setPrepaid(String prepaid) {
        this.prepaid = prepaid;
    }

    public void setStsToken(String stsToken) {
        this.stsToken = stsToken;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }
}
