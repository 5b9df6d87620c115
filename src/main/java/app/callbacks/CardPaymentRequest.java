package app.callbacks;

import java.util.ArrayList;

import annotations.JsonName;

/**
 * The CardPaymentRequest class contains the required attributes to make a payment request.
 */

public final class CardPaymentRequest {

  /**
   * Each field is serialized under the name given in its JsonName.
   */
  @JsonName("Cliente")
  private String customer;

  @JsonName("Cuenta")
  private ArrayList<String> accounts;

  @JsonName("Monto")
  private ArrayList<Double> amounts;

  @JsonName("Mes")
  private Integer month;

  @JsonName("Year")
  private Integer year;

  @JsonName("Cvv")
  private String cvv;

  @JsonName("Ult4")
  private String last4Digits;

  @JsonName("EsAnticipo")
  private boolean advancePayment;

  /**
   * accounts and amounts are stored as the given lists without copying, so later changes by the
   * caller show up here. month and year may be null.
   */
  public CardPaymentRequest(String customer, ArrayList accounts, ArrayList amounts, Integer month, Integer year, String cvv,
                    String last4Digits, boolean advancePayment) {
    this.customer = customer;
    this.accounts = accounts;
    this.amounts = amounts;
    this.month = month;
    this.year = year;
    this.cvv = cvv;
    this.last4Digits = last4Digits;
    this.advancePayment = advancePayment;
  }
}
