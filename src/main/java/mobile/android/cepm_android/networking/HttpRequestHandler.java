/*
 * Sends HTTP GET and POST requests with HttpURLConnection and turns every outcome into an
 * Envelope. Both request methods set one-minute connect and read timeouts, hand the response
 * stream to parseResponse, and on any exception build an error Envelope with status "500" and a
 * message from formatException; the connection is disconnected in finally either way.
 * parseResponse joins the body's lines and decodes them with a Gson from buildGson, falling back
 * to an Envelope holding the raw text when decoding fails. buildGson registers JsonListAdapter
 * instances for seven list element types.
 */
package mobile.android.cepm_android.networking;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import mobile.android.cepm_android.datahandler.accounts.ConsumptionRecord;
import mobile.android.cepm_android.datahandler.accounts.MeterBalance;
import mobile.android.cepm_android.datahandler.accounts.TransactionRecord;
import accounts.Account;
import model.FailureType;
import cards.CardNetResponse;
import cards.CreditCard;
import app.response.Envelope;
import app.response.JsonListAdapter;
import app.response.ResponseBody;
import app.response.ResponseStatus;
import utils.AppUtils;

/**
 * Declared abstract and holds only static methods, so it is used without creating an instance.
 */
public abstract class HttpRequestHandler {

    /**
     * Performs an HTTP POST request on the given URL with the given JSON as body.
     *
     * @param urlString The URL to be used on the request.
     * @param json The JSON for the request.
     * @return Returns the parsed response, or an error {@link Envelope} if the request failed.
     */
    public static Envelope httpPostRequest(String urlString, String json) {
        AppUtils.log(Log.INFO, "HttpRequestHandler.httpPostRequest - urlString", urlString);
        AppUtils.log(Log.INFO, "HttpRequestHandler.httpPostRequest - json", json);
        String logString;
        HttpURLConnection urlConnection = null;
        logString = "HttpRequestHandler.httpPostRequest";

        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();

            //Request setup
            urlConnection.setReadTimeout(60 * 1000); // milliseconds

            // 60 * 1000 = 60000 ms: a server that takes over one minute to accept the connection,
            // or stalls a read for one minute, raises SocketTimeoutException, which the catch
            // turns into the error envelope.
            urlConnection.setConnectTimeout(60 * 1000);
            urlConnection.setRequestProperty("Content-Type", "application/json");

            // Needed for getOutputStream to work; as no request method is set, HttpURLConnection
            // also sends the request as POST.
            urlConnection.setDoOutput(true);

            //Stream to send information to the opened URL
            OutputStream os = urlConnection.getOutputStream();
            // The body is written as UTF-8, while the Content-Type header names no charset.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            writer.write(json);
            writer.flush();
            // Closing the writer closes the request stream and completes the body before the
            // response stream is requested.
            writer.close();

            //Response
            BufferedInputStream iStream = new BufferedInputStream(urlConnection.getInputStream());

            // HttpURLConnection.getInputStream throws IOException for error statuses such as 404
            // or 500, so those responses reach the catch instead of parseResponse and their body
            // is not read.
            return parseResponse(iStream);

        } catch (Exception e) {
            String resultString = formatException(e);
            AppUtils.log(Log.ERROR, logString, resultString);
            // Every failure, whether a bad URL, a timeout or an HTTP error status, gets status
            // "500" and "ERROR"; only the message text tells the causes apart.
            ResponseStatus status = new ResponseStatus("500", "ERROR", resultString);
            ResponseBody responseBody = new ResponseBody(status);
            return new Envelope(responseBody);
        } finally {

            if (urlConnection != null) {
                // finally runs after the return value has been computed, so parseResponse has read
                // the whole body before the connection closes.
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Performs an HTTP GET request on the given URL.
     *
     * @param urlString The URL on which the GET request is going to be performed.
     * @return Returns the parsed response, or an error {@link Envelope} if the request failed.
     */
    public static Envelope httpGetRequest(String urlString) {
        AppUtils.log(Log.INFO, "HttpRequestHandler.httpGetRequest - urlString", urlString);
        String logString;
        HttpURLConnection urlConnection = null;
        logString = "HttpRequestHandler.httpGetRequest";

        try {
            URL url = new URL(urlString);
            // No request method or output is set, so HttpURLConnection sends GET; the same
            // IOException rule for error statuses applies.
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(60 * 1000); // milliseconds
            urlConnection.setConnectTimeout(60 * 1000); // milliseconds
            BufferedInputStream is = new BufferedInputStream(urlConnection.getInputStream());
            return parseResponse(is);
        } catch (Exception e) {
            String resultString = formatException(e);
            AppUtils.log(Log.ERROR, logString, resultString);
            ResponseStatus status = new ResponseStatus("500", "ERROR", resultString);
            ResponseBody responseBody = new ResponseBody(status);
            return new Envelope(responseBody);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Retrieves the response from an HTTP request, parses it, and formats it as an {@link Envelope}.
     */
    public static Envelope parseResponse(BufferedInputStream iStream) {
        StringBuilder result = new StringBuilder();
        String inputLine;

        try {
            // No charset is given, so the platform's default charset decodes the body.
            BufferedReader reader = new BufferedReader(new InputStreamReader(iStream));
            // readLine strips line breaks and nothing is added back, so the lines "{" and "}" join
            // into "{}"; the JSON still parses, but line breaks inside string values are lost.
            while ((inputLine = reader.readLine()) != null) {
                result.append(inputLine);
            }
        } catch (Exception e) {
            // A read error is only logged; the text read so far is still parsed below, so a
            // cut-off body goes on to the JSON step.
            String resultString = e.getMessage();
            AppUtils.log(Log.ERROR, "HttpRequestHandler.getResponseFromInputStream", resultString);
        }

        String webResponse = result.toString();
        AppUtils.log(Log.INFO, "webResponse", webResponse);

        Envelope gsonResponse = null;

        /*
         * Parse the web response as an envelope. If parsing fails, wrap the raw response instead.
         */
        try {
            Gson gson = buildGson();
            // Gson returns null for an empty body, so setLabel then throws NullPointerException
            // and the catch wraps the empty text; malformed JSON ends in the same fallback.
            gsonResponse = gson.fromJson(webResponse, Envelope.class);
            gsonResponse.setLabel(webResponse);
        } catch (Exception e) {
            AppUtils.log(Log.ERROR, "Exception parsing Json", e.getMessage());
            gsonResponse = new Envelope(webResponse);
        }

        return gsonResponse;
    }

    /**
     * Describes the given exception by its class name and message.
     */
    public static String formatException(Exception e) {
        // For a SocketTimeoutException with message "timeout" this gives "Exception\nName:
        // SocketTimeoutException\nMessage: timeout"; a null message appears as "null".
        String resultString = "Exception\nName: " + e.getClass().getSimpleName();
        resultString += "\nMessage: " + e.getMessage();
        return resultString;
    }

    /**
     * A new Gson is built on each parseResponse call. Each registration maps the exact generic
     * type List<X>, captured by an anonymous TypeToken subclass, to a JsonListAdapter for X, so it
     * applies to any field in the parsed object graph declared as List<X>, but not to one declared
     * as, say, ArrayList<X>. Adding a new list element type means adding a token and a
     * registration here.
     */
    public static Gson buildGson() {

        TypeToken<List<Account>> accountListToken = new TypeToken<List<Account>>() { };
        JsonListAdapter<Account> accountFactory = new JsonListAdapter<Account>(Account.class);

        TypeToken<List<TransactionRecord>> transactionListToken = new TypeToken<List<TransactionRecord>>() { };
        JsonListAdapter<TransactionRecord> transactionFactory = new JsonListAdapter<>(TransactionRecord.class);

        TypeToken<List<CardNetResponse.Entry>> entryListToken = new TypeToken<List<CardNetResponse.Entry>>() { };
        JsonListAdapter<CardNetResponse.Entry> entryFactory = new JsonListAdapter<CardNetResponse.Entry>(CardNetResponse.Entry.class);

        TypeToken<List<CreditCard>> creditCardListToken = new TypeToken<List<CreditCard>>() { };
        JsonListAdapter<CreditCard> creditCardFactory = new JsonListAdapter<CreditCard>(CreditCard.class);

        TypeToken<List<ConsumptionRecord>> consumptionRecordListToken = new TypeToken<List<ConsumptionRecord>>() { };
        JsonListAdapter<ConsumptionRecord> consumptionRecordFactory = new JsonListAdapter<>(ConsumptionRecord.class);

        TypeToken<List<FailureType>> failureTypeListToken = new TypeToken<List<FailureType>>() { };
        JsonListAdapter<FailureType> failureTypeFactory = new JsonListAdapter<>(FailureType.class);

        TypeToken<List<MeterBalance>> meterBalanceListToken = new TypeToken<List<MeterBalance>>() {};
        JsonListAdapter<MeterBalance> meterBalanceFactory = new JsonListAdapter<>(MeterBalance.class);

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(accountListToken.getType(), accountFactory);
        gsonBuilder.registerTypeAdapter(transactionListToken.getType(), transactionFactory);
        gsonBuilder.registerTypeAdapter(entryListToken.getType(), entryFactory);
        gsonBuilder.registerTypeAdapter(creditCardListToken.getType(), creditCardFactory);
        gsonBuilder.registerTypeAdapter(consumptionRecordListToken.getType(), consumptionRecordFactory);
        gsonBuilder.registerTypeAdapter(failureTypeListToken.getType(), failureTypeFactory);
        gsonBuilder.registerTypeAdapter(meterBalanceListToken.getType(), meterBalanceFactory);

        return gsonBuilder.create();
    }
}
