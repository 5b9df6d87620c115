// Stand-in for the utility's server (test source root): the Services/ operations (the user's
// accounts with the failure types, failure reports, service requests).
package stubserver;

import com.google.gson.JsonObject;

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
}
