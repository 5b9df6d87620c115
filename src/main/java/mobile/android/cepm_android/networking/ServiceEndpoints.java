/*
 * Builds each endpoint URL by appending a fixed path name to BaseUrls.accountsBaseUrl with no
 * separator added, so any "/" needed between them must already end the base; a base ending in
 * "/api/" gives ".../api/Factura". The joins run once, when the class is initialized, and the
 * constants keep the base value read at that moment. The class is abstract and has only static
 * fields.
 */
package mobile.android.cepm_android.networking;

public abstract class ServiceEndpoints {
    public static final String transConsumo                     = BaseUrls.accountsBaseUrl + "TransConsumo";
    public static final String transConsumoPagosPorCantMeses    = BaseUrls.accountsBaseUrl + "TransConsumoPagosPorCantMeses";
    public static final String updateAlias                      = BaseUrls.accountsBaseUrl + "UpdateAlias";
    public static final String updateGroup                      = BaseUrls.accountsBaseUrl + "UpdateGrupo";
    public static final String balanceAccount                   = BaseUrls.accountsBaseUrl + "BalanceCuenta";
    public static final String facturasPorPagar                 = BaseUrls.accountsBaseUrl + "FacturasPorPagar";
    public static final String transConsumoFacturasPorCantMeses = BaseUrls.accountsBaseUrl + "TransConsumoFacturasPorCantMeses";
    public static final String factura                          = BaseUrls.accountsBaseUrl + "Factura";
    public static final String consumos15min                    = BaseUrls.accountsBaseUrl + "Consumos15min";
    public static final String balanceWeb                       = BaseUrls.accountsBaseUrl + "BalanceWeb";
    public static final String ultimaRecarga                    = BaseUrls.accountsBaseUrl + "UltimaRecarga";
}
