package app.navigation;

/**
 * One row of the payment history: when it was paid, what was paid and how much. The values are
 * kept as the server sent them; the list formats them.
 */
public final class PaymentHistoryItem
{
    public String date;
    public String description;
    public String amount;

    public PaymentHistoryItem(String date, String description, String amount)
    {
        this.date = date;
        this.description = description;
        this.amount = amount;
    }
}
