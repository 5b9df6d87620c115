package app.callbacks;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * The CardPaymentRequest class contains the required attributes to make a payment request.
 */

public final class CardPaymentRequest {

  /**
   * Each field is serialized under the name given in its SerializedName.
   */
  @SerializedName("Cliente")
  private String customer;

  @SerializedName("Cuenta")
  private ArrayList<String> accounts;

  @SerializedName("Monto")
  private ArrayList<Double> amounts;

  @SerializedName("Mes")
  private Integer month;

  @SerializedName("Year")
  private Integer year;

  @SerializedName("Cvv")
  private String cvv;

  @SerializedName("Ult4")
  private String last4Digits;

  @SerializedName("EsAnticipo")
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
