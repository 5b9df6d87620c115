// Stand-in for the utility's server (test source root): the Payments/ operations (saved
// cards, card payments, refills and the use of advances).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

public final class PaymentsHandler extends EndpointHandler {

    /** Wrong validation codes a card takes before it can no longer be validated. */
    public static final int MAX_TRIES = 3;

    private static final SecureRandom CODES = new SecureRandom();

    public PaymentsHandler(Store store) {
        super(store);
    }

    @Override
    protected JsonObject answer(String operation, JsonObject request) {
        switch (operation) {
            case "TarjetasCliente":
                return cards(text(request, "Cliente"));
            case "RegistrarTarjeta":
                return registerCard(request);
            case "VerificarTarjeta":
                return verifyCard(store.card(String.valueOf(text(request, "Cliente")), text(request, "Ult4Digitos")),
                        text(request, "Codigo"));
            case "EliminarTarjeta":
                return deleteCard(store.card(String.valueOf(text(request, "Cliente")), text(request, "Ult4Digitos")));
            case "CardNetNoPantalla":
                return cardPayment(request);
            case "AplicarCartera":
                return applyAdvance(request);
            default:
                return null;
        }
    }

    /**
     * {"Cliente": email} gives the user's saved cards (last four digits, alias, validated).
     */
    private JsonObject cards(String email) {
        if (email == null || !store.users.containsKey(email)) {
            return error("404", "Cliente no encontrado");
        }
        JsonArray owned = new JsonArray();
        for (Store.Card card : store.cards) {
            if (card.owner.equals(email)) {
                owned.add(GSON.toJsonTree(card));
            }
        }
        JsonObject cards = new JsonObject();
        cards.add("Tarjeta", owned);
        JsonObject reply = ok("Tarjetas del cliente");
        reply.add("RespTarjetasCliente", cards);
        return reply;
    }

    /**
     * {"Alias", "Nombre", "NumeroTarjeta", "Cvv", "Mes", "Year" (4 digits), "Cliente"} saves the card,
     * not yet validated, under its last four digits, with the code the holder must send to validate it.
     */
    private JsonObject registerCard(JsonObject request) {
        String email = text(request, "Cliente");
        String number = String.valueOf(text(request, "NumeroTarjeta"));
        if (email == null || !store.users.containsKey(email)) {
            return error("404", "Cliente no encontrado");
        }
        if (text(request, "Nombre") == null || text(request, "Nombre").trim().isEmpty()
                || !number.matches("\\d{13,19}") || !String.valueOf(text(request, "Cvv")).matches("\\d{3,4}")) {
            return error("400", "Datos de la tarjeta inválidos");
        }
        YearMonth expiry = YearMonth.of(request.get("Year").getAsInt(), request.get("Mes").getAsInt());
        if (expiry.isBefore(YearMonth.now())) {
            return error("400", "La tarjeta está vencida");
        }
        String last4 = number.substring(number.length() - 4);
        if (store.card(email, last4) != null) {
            return error("409", "Ya tiene registrada una tarjeta terminada en " + last4);
        }
        Store.Card card = new Store.Card();
        card.last4 = last4;
        card.alias = text(request, "Alias") == null ? "" : text(request, "Alias");
        card.owner = email;
        card.code = String.format("%06d", CODES.nextInt(1000000));
        store.cards.add(card);
        return ok("Tarjeta registrada");
    }

    /**
     * {"Cliente", "Ult4Digitos", "Codigo"} validates the card when the code is its own; after
     * MAX_TRIES wrong codes the card can no longer be validated ("Intentos agotados").
     */
    private JsonObject verifyCard(Store.Card card, String code) {
        if (card == null) {
            return error("404", "Tarjeta no encontrada");
        }
        if (card.tries >= MAX_TRIES) {
            return error("403", "Intentos agotados");
        }
        if (code == null || !code.equals(card.code)) {
            card.tries++;
            return card.tries >= MAX_TRIES ? error("403", "Intentos agotados")
                    : error("400", "Código de validación incorrecto");
        }
        card.validated = true;
        return ok("Tarjeta validada");
    }

    /**
     * {"Cliente", "Ult4Digitos"} removes the user's card.
     */
    private JsonObject deleteCard(Store.Card card) {
        if (card == null) {
            return error("404", "Tarjeta no encontrada");
        }
        store.cards.remove(card);
        return ok("Tarjeta eliminada");
    }
    /**
     * {"Cuenta", "Tipo", "Monto"} moves Monto from the prepaid account's advance balance onto its
     * credit, and answers with the transaction and its number. Monto must be above 0 and no larger
     * than the advance balance.
     */
    private JsonObject applyAdvance(JsonObject request) {
        Store.Account account = store.accounts.get(String.valueOf(text(request, "Cuenta")));
        if (account == null || !account.prepaid) {
            return error("404", "Cuenta prepago no encontrada");
        }
        BigDecimal amount = request.get("Monto").getAsBigDecimal();
        if (amount.signum() <= 0 || amount.compareTo(account.advance) > 0) {
            return error("400", "El monto debe ser mayor que 0 y no mayor que el balance de avance");
        }
        account.advance = account.advance.subtract(amount);
        account.credit = account.credit.add(amount);
        JsonObject transaction = new JsonObject();
        transaction.addProperty("Estatus", "OK");
        transaction.addProperty("Mensaje", "Avance aplicado");
        transaction.addProperty("Numero", String.valueOf(++store.lastTransaction));
        JsonObject reply = ok("Avance aplicado a la cuenta " + account.number);
        reply.add("Transaccion", transaction);
        return reply;
    }

    /**
     * {"Cliente", "Cuenta": [numbers], "Monto": [amounts], "Mes", "Year", "Cvv", "Ult4", "EsAnticipo"}
     * charges the user's registered and validated card ending in Ult4. Each amount pays the pending
     * bill of that amount on the user's account at the same index; unless every one can be paid,
     * nothing changes and the payment is refused with the reason. An approved payment records the
     * payments and answers one item per amount and an authorization code.
     */
    private JsonObject cardPayment(JsonObject request) {
        String email = String.valueOf(text(request, "Cliente"));
        Store.Card card = store.card(email, text(request, "Ult4"));
        if (card == null) {
            return error("403", "La tarjeta no está registrada para este cliente");
        }
        if (!card.validated) {
            return error("403", "La tarjeta no ha sido validada");
        }
        JsonArray accounts = request.getAsJsonArray("Cuenta");
        JsonArray amounts = request.getAsJsonArray("Monto");
        if (accounts == null || amounts == null || accounts.size() == 0 || accounts.size() != amounts.size()) {
            return error("400", "Solicitud de pago incompleta");
        }
        // A refill or an advance names one prepaid account; bills are paid on the others.
        Store.Account prepaid = store.accounts.get(accounts.get(0).getAsString());
        if (prepaid != null && prepaid.prepaid) {
            return refill(email, prepaid, amounts.get(0).getAsBigDecimal(), request.get("EsAnticipo").getAsBoolean());
        }
        List<Store.Bill> paying = new ArrayList<>();
        for (int i = 0; i < accounts.size(); i++) {
            Store.Account account = store.accounts.get(accounts.get(i).getAsString());
            if (account == null || !account.owner.equals(email)) {
                return error("404", "Cuenta no encontrada");
            }
            Store.Bill bill = null;
            for (Store.Bill unpaid : store.unpaidBills(account.number)) {
                if (bill == null && !paying.contains(unpaid)
                        && new BigDecimal(unpaid.amount).compareTo(amounts.get(i).getAsBigDecimal()) == 0) {
                    bill = unpaid;
                }
            }
            if (bill == null) {
                return error("404", "La cuenta " + account.number + " no tiene una factura pendiente de "
                        + amounts.get(i).getAsString());
            }
            paying.add(bill);
        }
        JsonArray items = new JsonArray();
        for (Store.Bill bill : paying) {
            bill.paid = true;
            store.payment(bill.account, store.today.toString(), "Pago de factura, tarjeta " + card.last4, bill.amount);
            JsonObject item = new JsonObject();
            item.addProperty("Estatus", "OK");
            item.addProperty("Mensaje", "Factura " + bill.id + " pagada");
            items.add(item);
        }
        return approved(items);
    }

    /**
     * A card payment to a prepaid account: a refill (EsAnticipo false) raises its credit by the
     * amount, an advance (EsAnticipo true) raises its advance balance. The amount must be above 0.
     */
    private JsonObject refill(String email, Store.Account account, BigDecimal amount, boolean advance) {
        if (!account.owner.equals(email)) {
            return error("404", "Cuenta no encontrada");
        }
        if (amount.signum() <= 0) {
            return error("400", "El monto debe ser mayor que 0");
        }
        if (advance) {
            account.advance = account.advance.add(amount);
        } else {
            account.credit = account.credit.add(amount);
        }
        JsonObject item = new JsonObject();
        item.addProperty("Estatus", "OK");
        item.addProperty("Mensaje", (advance ? "Avance" : "Recarga") + " aplicado a la cuenta " + account.number);
        JsonArray items = new JsonArray();
        items.add(item);
        return approved(items);
    }

    /**
     * The approved card payment's reply: the items' results and a new authorization code.
     */
    private JsonObject approved(JsonArray items) {
        JsonObject result = new JsonObject();
        result.add("Item", items);
        JsonObject payment = new JsonObject();
        payment.add("Resultado", result);
        payment.addProperty("CodigoAutorizacion", String.valueOf(++store.lastAuthorization));
        JsonObject reply = ok("Pago aprobado");
        reply.add("RespuestaCardNetNoPantalla", payment);
        return reply;
    }
}
