package faults;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.model.TipoServicioServicios;

/**
 * The "Servicios" section: the kinds of service a customer can request.
 */
public final class ServiceList {
    @SerializedName("TipoServicio") private List<TipoServicioServicios> serviceTypes;

    public List<TipoServicioServicios> getServiceTypes() { return serviceTypes; }
}
