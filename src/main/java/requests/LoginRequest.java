/*
 * Request body for sign-in; the SerializedName values are the JSON keys the server reads.
 */
package requests;

import com.google.gson.annotations.SerializedName;

/**
 * The sign-in request body: the user's credentials and this device's push token.
 */
public final class LoginRequest {
    @SerializedName("Usuario") private String email;
    @SerializedName("Clave") private String password;
    @SerializedName("Token") private String token;
    /**
     * The platform goes out under the "DeviceType" key.
     */
    @SerializedName("DeviceType") private String platform;

    public void setEmail(String email) { this.email = email; }

    public void setPassword(String password) { this.password = password; }

    public void setToken(String token) { this.token = token; }

    public void setPlatform(String platform) { this.platform = platform; }
}
