// Stand-in for the utility's server (test source root): the Accounts/ operations (balances,
// bills, consumptions, groups).
package stubserver;

import com.google.gson.JsonObject;

import java.util.List;

public final class AccountsHandler extends EndpointHandler {

    public AccountsHandler(Store store) {
        super(store);
    }

    @Override
    protected JsonObject answer(String operation, JsonObject request) {
        switch (operation) {
            case "BalanceCuenta":
                return balance(text(request, "Cuenta"));
            default:
                return null;
        }
    }

    /**
     * {"Cuenta": number, "Tipo": "account"} gives the account's type and what it owes (postpaid) or
     * has left (prepaid), with the advance it may still take and the earliest due date of its open bills.
     */
    private JsonObject balance(String number) {
        Store.Account account = number == null ? null : store.accounts.get(number);
        if (account == null) {
            return error("404", "Cuenta no encontrada");
        }
        JsonObject details = new JsonObject();
        details.addProperty("Cuenta", account.number);
        details.addProperty("Nombre", account.name);
        details.addProperty("Direccion", account.address);
        details.addProperty("Tarifa", account.tariff);
        details.addProperty("TipoCuenta", account.prepaid ? "Prepago" : "Postpago");
        details.addProperty("Moneda", "DOP");
        details.addProperty("Balance", store.balance(account).setScale(2).toPlainString());
        details.addProperty("BalanceCartera", account.advance.setScale(2).toPlainString());
        List<Store.Bill> unpaid = store.unpaidBills(account.number);
        if (!unpaid.isEmpty()) {
            details.addProperty("FechaVence", unpaid.get(0).due);
        }
        JsonObject balances = new JsonObject();
        balances.add("Balance", details);
        JsonObject reply = ok("Balance de la cuenta " + account.number);
        reply.add("Balances", balances);
        return reply;
    }
}
