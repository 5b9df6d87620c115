// Stand-in for the utility's server (test source root): the Services/ operations (the user's
// accounts with the failure types, failure reports, the service types and service requests).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ServicesHandler extends EndpointHandler {

    public ServicesHandler(Store store) {
        super(store);
    }

    @Override
    protected JsonObject answer(String operation, JsonObject request) {
        switch (operation) {
            case "CuentasParaAverias":
                return userAccounts(text(request, "Cliente"));
            case "ServiciosCliente":
                return serviceTypes(text(request, "Empresa"));
            case "InsertarServicio": {
                List<String> ids = new ArrayList<>();
                for (Store.ServiceType type : store.serviceTypes) {
                    ids.add(type.id);
                }
                return file(request, "Servicio", ids, store.serviceRequests, "Solicitud de servicio");
            }
            case "InsertarAveria": {
                List<String> codes = new ArrayList<>();
                for (Store.FailureType type : store.failureTypes) {
                    codes.add(type.code);
                }
                return file(request, "AveriaCliente", codes, store.failureReports, "Reporte de avería");
            }
            default:
                return null;
        }
    }

    /**
     * {"Cliente": email} gives the user's accounts and the failure types they can report.
     */
    private JsonObject userAccounts(String email) {
        if (email == null || !store.users.containsKey(email)) {
            return error("404", "Cliente no encontrado");
        }
        List<Store.Account> accounts = store.accountsOf(email);
        JsonObject faults = new JsonObject();
        faults.add("Cuenta", GSON.toJsonTree(accounts));
        faults.add("TipoAveria", GSON.toJsonTree(store.failureTypes));
        JsonObject reply = ok(accounts.size() + " cuentas");
        reply.add("CuentasAverias", faults);
        return reply;
    }

    /**
     * {"Empresa": company} gives the kinds of service that the company's customers can request.
     */
    private JsonObject serviceTypes(String company) {
        if (company == null || company.isEmpty()) {
            return error("400", "Empresa no indicada");
        }
        JsonObject services = new JsonObject();
        services.add("TipoServicio", GSON.toJsonTree(store.serviceTypes));
        JsonObject reply = ok(store.serviceTypes.size() + " servicios");
        reply.add("Servicios", services);
        return reply;
    }

    /**
     * {"Cuenta", "Reporta": type name, "Telefono": ten digits, "Descripcion", and under typeKey one of
     * the types offered} files a service request or failure report for the account.
     */
    private JsonObject file(JsonObject request, String typeKey, List<String> offered, List<Store.Ticket> filed,
                            String what) {
        String account = text(request, "Cuenta");
        String type = text(request, typeKey);
        String phone = text(request, "Telefono");
        String description = text(request, "Descripcion");
        if (account == null || !store.accounts.containsKey(account)) {
            return error("404", "Cuenta no encontrada");
        }
        if (type == null || !offered.contains(type)) {
            return error("400", "Tipo no disponible: " + text(request, "Reporta"));
        }
        if (phone == null || !phone.matches("[0-9]{10}")) {
            return error("400", "Teléfono no válido");
        }
        if (description == null || description.trim().isEmpty()) {
            return error("400", "Falta la descripción");
        }
        Store.Ticket ticket = new Store.Ticket();
        ticket.account = account;
        ticket.type = type;
        ticket.typeName = text(request, "Reporta");
        ticket.phone = phone;
        ticket.description = description;
        filed.add(ticket);
        return ok(what + " número " + filed.size());
    }
}
