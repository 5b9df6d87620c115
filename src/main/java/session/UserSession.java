package session;

import y4.b_2;

/**
 * One shared instance holds the signed-in user's details and credentials.
 */
public final class UserSession {
    public static UserSession instance;

    @b_2("NombreCliente")
    private String customerName;

    @b_2("Documento")
    private String documentNumber;

    @b_2("TelCelular")
    private String phoneNumber;

    @b_2("Usuario")
    private String username;

    @b_2("Clave")
    private String password;

    @b_2("Token")
    private String token;

    @b_2("DeviceType")
    private String deviceType;

    /**
     * Created on first call and reused afterwards; the public field can also be set or cleared
     * directly.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    /**
     * This is the only way deviceType is assigned here, so it is either null or "ANDROID".
     */
    public void setDeviceTypeAndroid() {
        this.deviceType = "ANDROID";
    }
    public String getUsername() {
        return this.username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
    public void setPassword(String password) {
        this.password = password;
    }
}
