package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One requestable service; its id is sent back as "Servicio".
 */
public final class TipoServicioServicios {
    @SerializedName("Id") private String id;
    @SerializedName("Nombre") private String name;

    public String getId() { return id; }

    public String getName() { return name; }
}
