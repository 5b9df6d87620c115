// Stand-in for the utility's server (test source root): the Accounts/ operations (balances,
// bills and their PDFs, payments, consumptions, groups).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Answers the Accounts/ operations of the stub server from the shared Store, which the base class
 * only lets one request use at a time. answer picks one method per operation name; each method
 * reads its fields with text, checks the account against store.accounts, and builds an ok or error
 * reply. Bill, payment and pending-bill lists share the envelope built by transactions. Periods
 * are counted back from store.today through since. Only updateAlias and updateGroup change the
 * store. The bill PDF is assembled byte by byte and sent through raw, outside the JSON envelope.
 */
public final class AccountsHandler extends EndpointHandler {

    public AccountsHandler(Store store) {
        super(store);
    }

    @Override
    protected JsonObject answer(String operation, JsonObject request) {
        // Returning null for an unknown name makes EndpointHandler answer 404. The Cuentas
        // operations here read that field with text, so it carries a single account number, not a
        // list.
        switch (operation) {
            case "BalanceCuenta":
                return balance(text(request, "Cuenta"));
            case "TransConsumo":
                return monthlyConsumptions(text(request, "Cuentas"));
            case "UpdateAlias":
                return updateAlias(text(request, "Cliente"), text(request, "Cuenta"), text(request, "Alias"));
            case "UpdateGrupo":
                return updateGroup(request);
            case "Consumos15min":
                return consumptions15min(request);
            case "TransConsumoFacturasPorCantMeses":
                return bills(text(request, "Cuentas"), text(request, "Meses"));
            case "Factura":
                return billPdf(text(request, "Cuenta"), text(request, "id"));
            case "TransConsumoPagosPorCantMeses":
                return payments(text(request, "Cuentas"), text(request, "Meses"));
            case "FacturasPorPagar":
                return pendingBills(text(request, "Cuenta"));
            default:
                return null;
        }
    }

    /**
     * {"Cuentas": number} gives the account's consumption of each month, oldest first.
     */
    private JsonObject monthlyConsumptions(String number) {
        // The existence check comes before the scan, so an unknown number gives a 404 rather than
        // an OK reply with an empty list.
        if (number == null || !store.accounts.containsKey(number)) {
            return error("404", "Cuenta no encontrada");
        }
        JsonArray monthly = new JsonArray();
        // The order is that of store.consumptions, and nothing is sorted here, so "oldest first"
        // holds only if the store keeps them that way.
        for (Store.Consumption consumption : store.consumptions) {
            if (consumption.account.equals(number)) {
                monthly.add(GSON.toJsonTree(consumption));
            }
        }
        JsonObject consumptions = new JsonObject();
        consumptions.add("Consumo", monthly);
        JsonObject reply = ok("Consumos de la cuenta " + number);
        reply.add("Consumos", consumptions);
        return reply;
    }

    /**
     * {"Cliente": email, "Cuenta": number, "Alias": alias} names the client's account; an empty
     * alias removes its name.
     */
    private JsonObject updateAlias(String email, String number, String alias) {
        Store.Account account = number == null ? null : store.accounts.get(number);
        // A foreign account gives the same 404 as a missing one. A null email or number also ends
        // here, because owner.equals(null) is false.
        if (account == null || !account.owner.equals(email)) {
            return error("404", "Cuenta no encontrada");
        }
        // Trimming means a blank alias such as "  " also removes the name, the same as a missing
        // alias.
        account.alias = alias == null ? "" : alias.trim();
        return ok("Alias actualizado");
    }

    /**
     * {"Cliente": email, "Cuenta": [numbers], "Grupo": name} puts the client's accounts in the group;
     * an empty name takes them out of their group.
     */
    private JsonObject updateGroup(JsonObject request) {
        String email = text(request, "Cliente");
        List<Store.Account> accounts = new ArrayList<>();
        // Each number is checked before any account is changed, so one unknown or foreign number
        // leaves every group as it was. A Cuenta that is missing or not an array leaves the list
        // empty and falls to the 400 below.
        if (request.has("Cuenta") && request.get("Cuenta").isJsonArray()) {
            for (JsonElement number : request.getAsJsonArray("Cuenta")) {
                Store.Account account = store.accounts.get(number.getAsString());
                if (account == null || !account.owner.equals(email)) {
                    return error("404", "Cuenta no encontrada: " + number.getAsString());
                }
                accounts.add(account);
            }
        }
        if (accounts.isEmpty()) {
            return error("400", "Seleccione las cuentas del grupo");
        }
        // A missing or blank Grupo becomes "", which takes the accounts out of their group.
        String group = text(request, "Grupo") == null ? "" : text(request, "Grupo").trim();
        for (Store.Account account : accounts) {
            account.group = group;
        }
        return ok(group.isEmpty() ? "Grupo eliminado" : "Grupo " + group + " guardado");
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
        // setScale(2) without a rounding mode only pads, for example 10.5 becomes 10.50. A value
        // with more than two decimals throws ArithmeticException, which the base class turns into
        // a 500.
        details.addProperty("Balance", store.balance(account).setScale(2).toPlainString());
        details.addProperty("BalanceCartera", account.advance.setScale(2).toPlainString());
        List<Store.Bill> unpaid = store.unpaidBills(account.number);
        if (!unpaid.isEmpty()) {
            // The due date is that of the first entry of store.unpaidBills, so it is the earliest
            // only if that list is ordered by due date. With no open bills the field is left out.
            details.addProperty("FechaVence", unpaid.get(0).due);
        }
        JsonObject balances = new JsonObject();
        balances.add("Balance", details);
        JsonObject reply = ok("Balance de la cuenta " + account.number);
        reply.add("Balances", balances);
        return reply;
    }

    /**
     * {"Cuentas": number, "Meses": "n"} gives the account's bills (paid or not) issued in the last n
     * months, counted from the first day of the month n months before the store's date.
     */
    private JsonObject bills(String number, String months) {
        // since is computed first so that a bad Meses and an unknown account give the same 404.
        LocalDate since = since(months);
        if (number == null || !store.accounts.containsKey(number) || since == null) {
            return error("404", "Cuenta o periodo no válido");
        }
        List<Store.Bill> found = new ArrayList<>();
        for (Store.Bill bill : store.bills) {
            // The comparison includes the since day. With today on the 17th of month M and Meses
            // "3", since is day 1 of month M-3, and a bill dated that day is listed. Bill dates
            // must be ISO dates or parse throws, which gives a 500.
            if (bill.account.equals(number) && !LocalDate.parse(bill.date).isBefore(since)) {
                found.add(bill);
            }
        }
        return transactions(found.size() + " facturas", found);
    }

    /**
     * {"Cuentas": number, "Meses": "n"} gives the payments made to the account in the last n months.
     */
    private JsonObject payments(String number, String months) {
        LocalDate since = since(months);
        if (number == null || !store.accounts.containsKey(number) || since == null) {
            return error("404", "Cuenta o periodo no válido");
        }
        List<Store.Payment> found = new ArrayList<>();
        for (Store.Payment payment : store.payments) {
            if (payment.account.equals(number) && !LocalDate.parse(payment.date).isBefore(since)) {
                found.add(payment);
            }
        }
        return transactions(found.size() + " pagos", found);
    }

    /**
     * {"Cuenta": number} gives the account's bills that are not paid yet.
     */
    private JsonObject pendingBills(String number) {
        if (number == null || !store.accounts.containsKey(number)) {
            return error("404", "Cuenta no encontrada");
        }
        // The reply uses the same Transacciones envelope as bills and payments, so the app reads
        // all three alike.
        List<Store.Bill> unpaid = store.unpaidBills(number);
        return transactions(unpaid.size() + " facturas por pagar", unpaid);
    }

    /**
     * {"Cuenta": number, "id": bill} answers the bill as a PDF document, Base64 encoded, as the
     * whole body.
     */
    private JsonObject billPdf(String number, String id) {
        for (Store.Bill bill : store.bills) {
            // A null number or id never matches, so it ends in the 404 after the loop.
            if (bill.account.equals(number) && bill.id.equals(id)) {
                Store.Account account = store.accounts.get(number);
                byte[] pdf = pdf("Factura " + bill.id, "Cuenta " + account.number + " - " + account.name,
                        account.address, "Fecha: " + bill.date, "Vence: " + bill.due, "Monto: RD$ " + bill.amount,
                        bill.paid ? "Pagada" : "Pendiente de pago");
                // The raw body is sent as it is, without the respuesta envelope.
                return raw(Base64.getEncoder().encodeToString(pdf));
            }
        }
        return error("404", "Factura no encontrada");
    }

    /**
     * Gives null for a count below 1 or text that is not a number. Integer.parseInt(null) also
     * throws NumberFormatException, so a missing Meses gives null too.
     */
    private LocalDate since(String months) {
        try {
            int count = Integer.parseInt(months);
            return count < 1 ? null : store.today.minusMonths(count).withDayOfMonth(1);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject transactions(String message, List<?> items) {
        JsonObject list = new JsonObject();
        // An empty list still gives an OK reply, with an empty Transaccion array.
        list.add("Transaccion", GSON.toJsonTree(items));
        JsonObject reply = ok(message);
        reply.add("Transacciones", list);
        return reply;
    }

    /**
     * A one-page PDF that shows the lines in Helvetica, with its cross-reference table.
     */
    private static byte[] pdf(String... lines) {
        // 72 740 starts the text one inch from the left near the top of the 612x792 page, with a
        // 20-point leading. Each ' operator moves to the next line and shows the string.
        // Backslashes are escaped before parentheses so the added escapes are not doubled.
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 72 740 Td 20 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        // Objects are numbered 1 to 5 by their place in this array, which the 2 0 R, 3 0 R, 4 0 R
        // and 5 0 R references rely on. Length counts chars, and these match bytes because
        // ISO-8859-1 writes one byte per char.
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            // Each offset is taken before the object is appended, so it points at its "n 0 obj"
            // line. Every entry, the free entry included, is exactly 20 bytes, as the
            // cross-reference format requires.
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // startxref must give the byte offset of the xref keyword, which is the length of
        // everything before it.
        int xrefStart = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xrefStart).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * {"Cuenta", "FechaIni", "FechaFin", "FechaIniDia", "FechaFinDia"} (ISO date-times) gives the
     * account's 15-minute readings from FechaIni to FechaFin, its daily totals from FechaIniDia to
     * FechaFinDia, and the summary of those days: first and last day, kWh used, daily average, the
     * 30-day projection and its cost at the account's tariff. A period without readings is left out.
     */
    private JsonObject consumptions15min(JsonObject request) {
        // A missing Cuenta is looked up as the text "null" through String.valueOf.
        Store.Account account = store.accounts.get(String.valueOf(text(request, "Cuenta")));
        if (account == null) {
            return error("404", "Cuenta no encontrada");
        }
        // All four times are required and need an offset. A missing one is parsed as "null" and
        // throws, which gives a 500.
        LocalDateTime from = time(request, "FechaIni");
        LocalDateTime to = time(request, "FechaFin");
        LocalDateTime dayFrom = time(request, "FechaIniDia");
        LocalDateTime dayTo = time(request, "FechaFinDia");
        List<Store.Consumption> quarters = new ArrayList<>();
        TreeMap<LocalDate, BigDecimal> days = new TreeMap<>();
        for (Store.Reading reading : store.readings) {
            if (!reading.account.equals(account.number)) {
                continue;
            }
            // Both ends are inclusive. The two windows are independent, so a reading can count in
            // both.
            if (!reading.time.isBefore(from) && !reading.time.isAfter(to)) {
                quarters.add(record(account.number, reading.time.toString(), reading.kwh));
            }
            if (!reading.time.isBefore(dayFrom) && !reading.time.isAfter(dayTo)) {
                // The TreeMap keeps days in date order, so the daily list and firstKey and lastKey
                // come out chronological. merge adds up the readings of the same day.
                days.merge(reading.time.toLocalDate(), reading.kwh, BigDecimal::add);
            }
        }
        JsonObject reply = ok("Consumos de la cuenta " + account.number);
        if (!quarters.isEmpty()) {
            JsonObject section = new JsonObject();
            section.add("Consumo15Min", GSON.toJsonTree(quarters));
            reply.add("Consumos15m", section);
        }
        if (!days.isEmpty()) {
            List<Store.Consumption> daily = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (Map.Entry<LocalDate, BigDecimal> day : days.entrySet()) {
                daily.add(record(account.number, day.getKey().toString(), day.getValue()));
                total = total.add(day.getValue());
            }
            JsonObject section = new JsonObject();
            section.add("ConsumoDia", GSON.toJsonTree(daily));
            reply.add("ConsumosDias", section);
            // The average is rounded before it is projected. For example, 3 days totalling 10 kWh
            // give 3.33, a projection of 99.90, and a cost of 99.90 times the tariff's price,
            // rounded to cents. A tariff missing from kwhPrices throws a NullPointerException,
            // which gives a 500.
            BigDecimal average = total.divide(BigDecimal.valueOf(days.size()), 2, RoundingMode.HALF_UP);
            BigDecimal projection = average.multiply(BigDecimal.valueOf(30));
            JsonObject summary = new JsonObject();
            summary.addProperty("FechaIni", days.firstKey().toString());
            summary.addProperty("FechaFin", days.lastKey().toString());
            summary.addProperty("Consumo", total.toPlainString());
            summary.addProperty("Promedio", average.toPlainString());
            summary.addProperty("Proyeccion30dias", projection.toPlainString());
            summary.addProperty("CostoAprox", projection.multiply(store.kwhPrices.get(account.tariff))
                    .setScale(2, RoundingMode.HALF_UP).toPlainString());
            reply.add("Proyeccion", summary);
        }
        return reply;
    }

    /**
     * The instant is converted to the JVM's default zone, so readings, which are kept without a
     * zone, are compared as local times of that zone.
     */
    private static LocalDateTime time(JsonObject request, String key) {
        return OffsetDateTime.parse(String.valueOf(text(request, key))).atZoneSameInstant(ZoneId.systemDefault())
                .toLocalDateTime();
    }

    /**
     * The same record serves both lists: quarters carry a date-time text in date, and days carry a
     * plain date.
     */
    private static Store.Consumption record(String account, String date, BigDecimal kwh) {
        Store.Consumption consumption = new Store.Consumption();
        consumption.account = account;
        consumption.date = date;
        consumption.kwh = kwh.toPlainString();
        return consumption;
    }
}
