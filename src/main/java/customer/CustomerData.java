package customer;

import com.google.gson.annotations.SerializedName;

/**
 * The user's personal data: the "DatosCliente" section of the login reply, kept as JSON after
 * login and sent back whole when the profile is edited.
 */
public final class CustomerData {
    @SerializedName("Nombres") private String names;
    @SerializedName("Apellidos") private String lastNames;
    @SerializedName("Usuario") private String userName;
    @SerializedName("TelCelular") private String phoneNumber;
    @SerializedName("Direccion") private String address;

    public String getNames() { return names; }

    public void setNames(String names) { this.names = names; }

    public String getLastNames() { return lastNames; }

    public void setLastNames(String lastNames) { this.lastNames = lastNames; }

    public void setUserName(String userName) { this.userName = userName; }

    public String getPhoneNumber() { return phoneNumber; }

    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }
}
