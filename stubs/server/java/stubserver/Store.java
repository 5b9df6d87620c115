// Stand-in for the utility's server (test source root): the data its endpoints read and change,
// kept in memory and seeded with two customers, their postpaid and prepaid accounts, bills,
// payments, monthly and 15-minute consumptions and saved cards. Fields with a JSON name are sent as they are.
package stubserver;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    public static final class User {
        public String email;
        public String password;
        public String names;
        public String lastNames;
        public String phone;
        public String address;
        public boolean confirmed = true;
        /** The push token its phone last sent. */
        public String pushToken;
        /** The ID document given at registration. */
        public String document;
        /** The code mailed at registration; the email is confirmed when it comes back. */
        public String confirmationCode;
        /** Set by a password reset: the mailed temporary password must be changed at the next sign-in. */
        public boolean mustChangePassword;
    }

    public static final class Account {
        @SerializedName("Cuenta") public String number;
        @SerializedName("Alias") public String alias = "";
        @SerializedName("Grupo") public String group = "";
        public transient String owner;
        public transient boolean prepaid;
        public transient String name;
        public transient String address;
        public transient String tariff;
        /** Prepaid credit left. */
        public transient BigDecimal credit = BigDecimal.ZERO;
        /** Advance balance (cartera): paid in ahead by card, moved onto the credit when used. */
        public transient BigDecimal advance = BigDecimal.ZERO;
    }

    public static final class Bill {
        @SerializedName("id") public String id;
        @SerializedName("Cuenta") public String account;
        @SerializedName("Fecha") public String date;
        @SerializedName("Due") public String due;
        @SerializedName("Postpago") public String amount;
        public transient boolean paid;
    }

    public static final class Payment {
        @SerializedName("Cuenta") public String account;
        @SerializedName("Fecha") public String date;
        @SerializedName("Tipo") public String type;
        @SerializedName("Total") public String total;
    }

    public static final class Consumption {
        @SerializedName("Cuenta") public String account;
        @SerializedName("Consumo") public String kwh;
        @SerializedName("Fecha") public String date;
        @SerializedName("Mes") public String month;
    }

    /** The kWh a meter counted in the quarter of an hour starting at time. */
    public static final class Reading {
        public String account;
        public LocalDateTime time;
        public BigDecimal kwh;
    }

    public static final class Card {
        @SerializedName("Ult4Digitos") public String last4;
        @SerializedName("Alias") public String alias;
        @SerializedName("Validada") public boolean validated;
        public transient String owner;
        /** The code the bank gives the holder to prove the card is theirs, and the wrong codes sent. */
        public transient String code;
        public transient int tries;
    }

    public static final class FailureType {
        @SerializedName("Nombre") public String name;
        @SerializedName("Codigo") public String code;
    }

    public static final class ServiceType {
        @SerializedName("Id") public String id;
        @SerializedName("Nombre") public String name;
    }

    /** A service request or a failure report, as filed for an account. */
    public static final class Ticket {
        public String account;
        /** The service id or failure code, and the name the app showed for it. */
        public String type;
        public String typeName;
        public String phone;
        public String description;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final List<Bill> bills = new ArrayList<>();
    public final List<Consumption> consumptions = new ArrayList<>();
    public final List<Card> cards = new ArrayList<>();
    public final List<FailureType> failureTypes = new ArrayList<>();
    public final List<ServiceType> serviceTypes = new ArrayList<>();
    public final List<Ticket> serviceRequests = new ArrayList<>();
    public final List<Ticket> failureReports = new ArrayList<>();
    public final List<Reading> readings = new ArrayList<>();
    /** Price of a kWh by tariff. */
    public final Map<String, BigDecimal> kwhPrices = new LinkedHashMap<>();
    /** The number of the last use of an advance. */
    public int lastTransaction = 5000;
    public final List<Payment> payments = new ArrayList<>();
    /** The store's own date, the machine's: the periods asked for ("the last n months") and new payments go by it. */
    public LocalDate today = LocalDate.now();
    /** The last authorization code given to a card payment. */
    public int lastAuthorization = 482910;

    public Store() {
        user("ana@example.com", "Clave123", "Ana", "Pérez", "8095550101", "Calle 1, Santo Domingo");
        user("luis@example.com", "Clave456", "Luis", "Gómez", "8295550202", "Av. Duarte 20, Santiago");
        account("100200", "ana@example.com", false, "Casa", "BTS-1", BigDecimal.ZERO, BigDecimal.ZERO);
        account("100201", "ana@example.com", true, "", "BTS-2", new BigDecimal("350.00"), new BigDecimal("200.00"));
        account("100300", "luis@example.com", false, "", "BTS-1", BigDecimal.ZERO, BigDecimal.ZERO);
        // Bills of the last three months, due on the 25th; Casa's last one is due 10 days from today.
        LocalDate thisMonth = today.withDayOfMonth(1);
        bill("1", "100200", thisMonth.minusMonths(3), thisMonth.minusMonths(3).plusDays(24), "1250.50", true);
        bill("2", "100200", thisMonth.minusMonths(2), thisMonth.minusMonths(2).plusDays(24), "980.00", false);
        bill("3", "100200", thisMonth.minusMonths(1), today.plusDays(10), "1105.75", false);
        bill("4", "100300", thisMonth.minusMonths(1), thisMonth.minusMonths(1).plusDays(24), "640.00", false);
        payment("100200", thisMonth.minusMonths(3).plusDays(19).toString(), "Pago de factura", "1250.50");
        String[] numbers = {"100200", "100201", "100300"};
        String[][] kwh = {{"310", "295", "342", "388", "401", "356"}, {"142", "150", "138", "161", "175", "158"},
                {"265", "248", "290", "312", "330", "301"}};
        for (int account = 0; account < numbers.length; account++) {
            for (int month = 0; month < kwh[account].length; month++) {
                Consumption consumption = new Consumption();
                consumption.account = numbers[account];
                consumption.kwh = kwh[account][month];
                consumption.date = "2024-0" + (month + 1) + "-01";
                consumption.month = String.valueOf(month + 1);
                consumptions.add(consumption);
            }
        }
        Card card = new Card();
        card.last4 = "1111";
        card.alias = "Visa personal";
        card.validated = true;
        card.owner = "ana@example.com";
        cards.add(card);
        failureType("Sin energía", "1");
        failureType("Poste caído", "2");
        failureType("Cable suelto", "3");
        serviceType("10", "Reconexión");
        serviceType("20", "Cambio de medidor");
        serviceType("30", "Revisión de instalación");
        kwhPrices.put("BTS-1", new BigDecimal("9.50"));
        kwhPrices.put("BTS-2", new BigDecimal("11.25"));
        // The meters of 100200 and 100201 sent a reading every 15 minutes for the last 31 days; 100300's none.
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
        for (LocalDateTime time = now.minusDays(31); !time.isAfter(now); time = time.plusMinutes(15)) {
            reading("100200", time, new BigDecimal("0.10").add(new BigDecimal("0.05").multiply(BigDecimal.valueOf(time.getHour() / 4))));
            reading("100201", time, new BigDecimal("0.05").add(new BigDecimal("0.02").multiply(BigDecimal.valueOf(time.getHour() / 4))));
        }
    }

    public List<Account> accountsOf(String email) {
        List<Account> owned = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (account.owner.equals(email)) {
                owned.add(account);
            }
        }
        return owned;
    }

    /**
     * The user's saved card with these last four digits, or null.
     */
    public Card card(String owner, String last4) {
        for (Card card : cards) {
            if (card.owner.equals(owner) && card.last4.equals(last4)) {
                return card;
            }
        }
        return null;
    }

    public List<Bill> unpaidBills(String account) {
        List<Bill> unpaid = new ArrayList<>();
        for (Bill bill : bills) {
            if (bill.account.equals(account) && !bill.paid) {
                unpaid.add(bill);
            }
        }
        return unpaid;
    }

    /**
     * What the account owes (postpaid) or still has (prepaid).
     */
    public BigDecimal balance(Account account) {
        if (account.prepaid) {
            return account.credit;
        }
        BigDecimal owed = BigDecimal.ZERO;
        for (Bill bill : unpaidBills(account.number)) {
            owed = owed.add(new BigDecimal(bill.amount));
        }
        return owed;
    }

    private void user(String email, String password, String names, String lastNames, String phone, String address) {
        User user = new User();
        user.email = email;
        user.password = password;
        user.names = names;
        user.lastNames = lastNames;
        user.phone = phone;
        user.address = address;
        users.put(email, user);
    }

    private void account(String number, String owner, boolean prepaid, String alias, String tariff, BigDecimal credit,
                         BigDecimal advance) {
        Account account = new Account();
        account.number = number;
        account.owner = owner;
        account.prepaid = prepaid;
        account.alias = alias;
        account.name = users.get(owner).names + " " + users.get(owner).lastNames;
        account.address = users.get(owner).address;
        account.tariff = tariff;
        account.credit = credit;
        account.advance = advance;
        accounts.put(number, account);
    }

    private void bill(String id, String account, LocalDate date, LocalDate due, String amount, boolean paid) {
        Bill bill = new Bill();
        bill.id = id;
        bill.account = account;
        bill.date = date.toString();
        bill.due = due.toString();
        bill.amount = amount;
        bill.paid = paid;
        bills.add(bill);
    }

    public void payment(String account, String date, String type, String total) {
        Payment payment = new Payment();
        payment.account = account;
        payment.date = date;
        payment.type = type;
        payment.total = total;
        payments.add(payment);
    }

    private void reading(String account, LocalDateTime time, BigDecimal kwh) {
        Reading reading = new Reading();
        reading.account = account;
        reading.time = time;
        reading.kwh = kwh;
        readings.add(reading);
    }

    private void failureType(String name, String code) {
        FailureType type = new FailureType();
        type.name = name;
        type.code = code;
        failureTypes.add(type);
    }

    private void serviceType(String id, String name) {
        ServiceType type = new ServiceType();
        type.id = id;
        type.name = name;
        serviceTypes.add(type);
    }
}
