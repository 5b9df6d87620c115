/*
 * Holds the signed-in user's details in one process-wide object. Gson maps its fields to the
 * server's JSON names through the SerializedName annotations. Code fills it through setters, and
 * only the username can be read back.
 */
package session;

import com.google.gson.annotations.SerializedName;

public final class UserSession {
    /**
     * Public and mutable, so callers can read or replace it directly, bypassing getInstance.
     */
    public static UserSession instance;

    @SerializedName("NombreCliente")
    private String customerName;

    @SerializedName("Documento")
    private String documentNumber;

    @SerializedName("TelCelular")
    private String phoneNumber;

    @SerializedName("Usuario")
    private String username;

    @SerializedName("Clave")
    private String password;

    @SerializedName("Token")
    private String token;

    @SerializedName("DeviceType")
    private String deviceType;

    /**
     * The object is created lazily on the first call. Later calls return the same object until
     * instance is reassigned.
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
    public void setDeviceTypeAndroid() {
        // Sets a fixed value instead of taking an argument, so the device type can only be set to
        // ANDROID.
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
