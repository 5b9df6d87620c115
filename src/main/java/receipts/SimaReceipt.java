package receipts;

/**
 * The "ReciboSima" section of a reply. No screen reads its content, so Gson binds no fields.
 */
public final class SimaReceipt {
}
