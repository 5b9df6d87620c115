package mobile.android.cepm_android.datahandler.accounts;

import java.io.Serializable;

import y4.b_2;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field makes instances serialized earlier unreadable. All fields are Strings, so
 * the whole object stays serializable.
 */
public final class TransactionRecord implements Serializable {
    @b_2("Cuenta")
    private String account;
    @b_2("Fecha")
    private String date;
    @b_2("Tipo")
    private String type;
    @b_2("Postpago")
    private String postpaid;
    @b_2("Prepago")
    private String prepaid;
    @b_2("Total")
    private String total;
    @b_2("Due")
    private String due;
    @b_2("id")
    private String transactionId;
    @b_2("StsToken")
    private String stsToken;
    @b_2("Medidor")
    private String meter;
    @b_2("kWh")
    private String kwh;
    /**
     * Unlike the other fields, detail carries no b_2 annotation, and in this class only setDetail
     * assigns it.
     */
    private String detail;

    /**
     * Leaves every field null.
     */
    public TransactionRecord() { }

    public String getAccount() {
        return account;
    }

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
