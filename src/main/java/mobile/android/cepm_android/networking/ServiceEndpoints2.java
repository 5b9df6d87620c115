/*
 * Holds the service endpoint URLs, each formed from BaseUrls.servicesBaseUrl plus a fixed path
 * segment.
 */
package mobile.android.cepm_android.networking;

public abstract class ServiceEndpoints2 {

    public static final String faultAccountsUrl = BaseUrls.servicesBaseUrl + "CuentasParaAverias";
    public static final String insertFaultUrl = BaseUrls.servicesBaseUrl + "InsertarAveria";
    public static final String servicesUrl = BaseUrls.servicesBaseUrl + "ServiciosCliente";
    public static final String insertServiceUrl = BaseUrls.servicesBaseUrl + "InsertarServicio";

}
