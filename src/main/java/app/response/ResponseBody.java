/*
 * Gson model for the body of a server reply, where each field maps one JSON key to a typed part
 * such as consumption data, customer data, services, transactions, balances, card responses,
 * faults or a receipt. A parsed reply fills only the keys it carries and leaves every other field
 * null, so any getter may return null. The status part holds the outcome of the call. Constructors
 * build status-only or status-plus-one-part replies in code, and only the token and services can
 * be replaced from outside afterwards.
 */
package app.response;

import cards.CardNetResponse;
import cards.CardResponses;

import receipts.SimaReceipt;

import faults.AccountFaults;
import faults.OutageReports;
import faults.ServiceList;

import customer.CustomerData;

import mobile.android.cepm_android.datahandler.accounts.BalanceWrapper;
import mobile.android.cepm_android.datahandler.accounts.ConsumptionData;
import mobile.android.cepm_android.datahandler.accounts.ConsumptionSummary;
import mobile.android.cepm_android.datahandler.accounts.MeterBalanceResponse;
import mobile.android.cepm_android.datahandler.accounts.TransactionResult;
import mobile.android.cepm_android.datahandler.accounts.TransactionsResponse;

import com.google.gson.annotations.SerializedName;

public final class ResponseBody {

    /**
     * Consumos, Consumos15m and ConsumosDias all decode into ConsumptionData, so callers tell them
     * apart only by the getter they use.
     */
    @SerializedName("Consumos")
    private ConsumptionData consumptions;

    @SerializedName("Consumos15m")
    private ConsumptionData consumptions15m;

    @SerializedName("DatosCliente")
    private CustomerData customerData;

    @SerializedName("Servicios")
    private ServiceList services;

    /**
     * Transacciones holds a TransactionsResponse while Transaccion further down holds a single
     * TransactionResult, and the two keys differ only in their last letters.
     */
    @SerializedName("Transacciones")
    private TransactionsResponse transactions;

    /**
     * The key NewDataSet1 decodes into MeterBalanceResponse and is read through getDataSet.
     */
    @SerializedName("NewDataSet1")
    private MeterBalanceResponse dataSet;

    @SerializedName("RespuestaCardNetNoPantalla")
    private CardNetResponse cardNetResponse;

    /**
     * Every constructor sets this, but in a parsed reply it stays null when EstadoRespuesta is
     * absent.
     */
    @SerializedName("EstadoRespuesta")
    private ResponseStatus status;

    @SerializedName("Proyeccion")
    private ConsumptionSummary projection;

    @SerializedName("ConsumosDias")
    private ConsumptionData dailyConsumptions;

    @SerializedName("AveriaReportes")
    private OutageReports outageReports;

    @SerializedName("Balances")
    private BalanceWrapper balances;

    /**
     * The only plain-string part, filled by parsing, by the three-argument constructor or by
     * setToken.
     */
    @SerializedName("Token")
    private String token;

    @SerializedName("RespTarjetasCliente")
    private CardResponses cardResponses;

    @SerializedName("CuentasAverias")
    private AccountFaults accountFaults;

    @SerializedName("ReciboSima")
    private SimaReceipt receipt;

    @SerializedName("Transaccion")
    private TransactionResult transaction;

    /**
     * Gson does not run these constructors while parsing, since the class has no no-argument
     * constructor. They build replies in code, and every part they don't take stays null.
     */
    public ResponseBody(ResponseStatus status) {
        this.status = status;
    }

    public ResponseBody(ResponseStatus status, AccountFaults accountFaults) {
        this.status = status;
        setAccountFaults(accountFaults);
    }

    public ResponseBody(ResponseStatus status, BalanceWrapper balanceWrapper) {
        this.status = status;
        setBalances(balanceWrapper);
    }

    /**
     * Works like the two-argument balances constructor, with the token stored as well.
     */
    public ResponseBody(ResponseStatus status, BalanceWrapper balanceWrapper, String token) {
        this.status = status;
        setBalances(balanceWrapper);
        this.token = token;
    }

    public ResponseBody(ResponseStatus status, TransactionsResponse transactionsResponse) {
        this.status = status;
        setTransactions(transactionsResponse);
    }

    private void setBalances(BalanceWrapper balances) {
        this.balances = balances;
    }

    private void setAccountFaults(AccountFaults accountFaults) {
        this.accountFaults = accountFaults;
    }

    private void setOutageReports(OutageReports outageReports) {
        this.outageReports = outageReports;
    }

    private void setStatus(ResponseStatus status) {
        this.status = status;
    }

    private void setConsumptions(ConsumptionData consumptionData) {
        this.consumptions = consumptionData;
    }

    private void setConsumptions15m(ConsumptionData consumptionData) {
        this.consumptions15m = consumptionData;
    }

    private void setTransactions(TransactionsResponse transactions) {
        this.transactions = transactions;
    }


    public final String getToken() {
        return this.token;
    }

    public final BalanceWrapper getBalances() {
        return this.balances;
    }

    public final CardNetResponse getCardNetResponse() {
        return this.cardNetResponse;
    }

    public final AccountFaults getAccountFaults() {
        return this.accountFaults;
    }

    public final OutageReports getOutageReports() {
        return this.outageReports;
    }


    public final ConsumptionSummary getProjection() {
        return this.projection;
    }

    public final CardResponses getCardResponses() {
        return this.cardResponses;
    }

    public final ResponseStatus getStatus() {
        return this.status;
    }

    public final ServiceList getServices() {
        return this.services;
    }

    /**
     * This setter and setServices are public, so callers can attach or replace these two parts
     * after parsing, while the other setters are private.
     */
    public final void setToken(String token) {
        this.token = token;
    }

    public final SimaReceipt getReceipt() {
        return this.receipt;
    }

    public final ConsumptionData getDailyConsumptions() {
        return this.dailyConsumptions;
    }

    public final ConsumptionData getConsumptions15m() {
        return this.consumptions15m;
    }

    public final CustomerData getCustomerData() {
        return this.customerData;
    }

    public final void setServices(ServiceList serviceList) {
        this.services = serviceList;
    }

    public final TransactionsResponse getTransactions() {
        return this.transactions;
    }

    public final MeterBalanceResponse getDataSet() {
        return this.dataSet;
    }

    public final ConsumptionData getConsumptions() {
        return this.consumptions;
    }

    public final TransactionResult getTransaction() {
        return this.transaction;
    }
}
