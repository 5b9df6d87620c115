package model;

import com.google.gson.annotations.SerializedName;

/**
 * A kind of failure the user can report; the code is sent back as "AveriaCliente".
 */
public final class FailureType {
    @SerializedName("Nombre") private String name;
    @SerializedName("Codigo") private String code;

    public String getName() { return name; }

    public String getCode() { return code; }
}
