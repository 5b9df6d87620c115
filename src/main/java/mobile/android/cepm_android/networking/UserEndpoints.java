/*
 * Holds the user-account endpoint URLs. Each appends a fixed path segment to
 * BaseUrls.usersBaseUrl, so all of them point at whichever server BaseUrls chose when it
 * initialized.
 */
package mobile.android.cepm_android.networking;

public abstract class UserEndpoints {

    public static final String authenticateTokenUrl = BaseUrls.usersBaseUrl + "AutenticarClienteToken";
    public static final String createUserUrl = BaseUrls.usersBaseUrl + "AltaCliente";
    public static final String confirmEmailUrl = BaseUrls.usersBaseUrl + "ConfirmarEmail";
    public static final String resetPasswordUrl = BaseUrls.usersBaseUrl + "ResetPassword";
    public static final String changePasswordUrl = BaseUrls.usersBaseUrl + "CambioPasswordCliente";
    public static final String updateUserDataUrl = BaseUrls.usersBaseUrl + "UpdateDatosCliente";
    public static final String updateTokenUrl = BaseUrls.usersBaseUrl + "UpdateToken";
    public static final String deleteAccountUrl = BaseUrls.usersBaseUrl + "BajarCuentaUsuario";

}
