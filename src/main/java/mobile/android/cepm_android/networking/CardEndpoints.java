/*
 * Holds the payment-card endpoint URLs. Each appends a fixed path segment to
 * BaseUrls.paymentsBaseUrl, so all of them follow the server that BaseUrls chose from the
 * cepm.baseUrl property or the test-server flag.
 */
package mobile.android.cepm_android.networking;

public abstract class CardEndpoints {

    public static final String clientCardsUrl = BaseUrls.paymentsBaseUrl + "TarjetasCliente";
    public static final String verifyCardUrl = BaseUrls.paymentsBaseUrl + "VerificarTarjeta";
    public static final String registerCardUrl = BaseUrls.paymentsBaseUrl + "RegistrarTarjeta";
    public static final String cardNetNoScreenUrl = BaseUrls.paymentsBaseUrl + "CardNetNoPantalla";
    public static final String deleteCardUrl = BaseUrls.paymentsBaseUrl + "EliminarTarjeta";
    public static final String applyWalletUrl = BaseUrls.paymentsBaseUrl + "AplicarCartera";

}
