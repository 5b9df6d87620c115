/*
 * Checks how server replies become Envelope objects on three paths: through
 * AppUtils.requestUserAccounts, which runs a background task and caches the reply in preferences;
 * through HttpRequestHandler.httpPostRequest, which is called directly; and through parseResponse
 * on bodies built in the test. TestServer.start in @Before points the app at the stub server, and
 * idleUntilRequestsDone waits for the asynchronous path before any assertion. The tests cover a
 * successful reply, a refusal, an unreachable server, a single object in place of a list, a
 * lowercase status, and a body that is not JSON.
 */
package mobile.android.cepm_android.networking;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import accounts.Account;
import app.response.Replies;
import app.notifications.NotificationList;
import app.response.Envelope;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.TestServer;
import utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RepliesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void userAccountsArriveThroughGenericAsyncTaskAndAreCached() throws Exception {
        // The accounts request is made for the stored signed-in user, so a session must exist
        // before it is sent.
        TestServer.signIn(context, "ana@example.com");
        AtomicReference<Envelope> received = new AtomicReference<>();
        AppUtils.requestUserAccounts(context, new AsyncTaskCallback() {
            @Override
            public void onTaskCompleted(Envelope envelope) {
                received.set(envelope);
            }

            @Override
            public void onTaskCancelled() {
            }
        }, false);
        // The callback fires on the main thread only after this wait, so received is empty until
        // then.
        TestServer.idleUntilRequestsDone();

        assertTrue(Replies.hasStatus(received.get(), "OK"));
        assertEquals(List.of("100200", "100201"), numbers(received.get()));
        assertEquals("Casa", received.get().getResponse().getAccountFaults().getAccounts().get(0).getAlias());
        assertEquals("Sin energía", received.get().getResponse().getAccountFaults().getTypes().get(0).getName());
        // The same reply is also saved as JSON under the user-accounts preference; parsing it back
        // must give the same account numbers.
        Envelope cached = (Envelope) Replies.parse(Envelope.class,
                AppUtils.readPreference(context, context.getString(R.string.cepm_shared_preferences_user_accounts)));
        assertEquals(List.of("100200", "100201"), numbers(cached));
    }

    @Test
    public void refusedRequestGivesItsStatusAndMessage() {
        // The store has no such customer, so the server answers with an ERROR status and its own
        // message.
        Envelope envelope = HttpRequestHandler.httpPostRequest(ServiceEndpoints2.faultAccountsUrl,
                "{\"Cliente\":\"nadie@example.com\"}");

        assertTrue(Replies.hasStatus(envelope, "ERROR"));
        assertFalse(Replies.hasStatus(envelope, "OK"));
        assertEquals("Cliente no encontrado", Replies.statusMessage(envelope));
    }

    @Test
    public void unreachableServerGivesTheErrorEnvelope() throws Exception {
        int port;
        // Binding to port 0 gets a free port, and closing the socket leaves nothing listening
        // there, so the post below is refused a connection.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        Envelope envelope = HttpRequestHandler.httpPostRequest(
                "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/app/v1/Users/X", "{}");

        assertTrue(Replies.hasStatus(envelope, "ERROR"));
        // A failed connection is turned into an error envelope with code "500" and the exception
        // name in its message.
        assertEquals("500", envelope.getResponse().getStatus().getError());
        assertTrue(Replies.statusMessage(envelope).startsWith("Exception\nName: ConnectException"));
    }

    @Test
    public void singleObjectListAndStatusFallbackAreRead() {
        // "Cuenta" is a single object here rather than an array, and it must still come back as a
        // one-element list; the lowercase "ok" must still match "OK".
        Envelope envelope = parse("{\"respuesta\":{\"EstadoRespuesta\":{\"Status\":\"ok\"},"
                + "\"CuentasAverias\":{\"Cuenta\":{\"Cuenta\":\"7\"}}}}");

        assertTrue(Replies.hasStatus(envelope, "OK"));
        assertEquals(List.of("7"), numbers(envelope));
    }

    @Test
    public void replyThatIsNotJsonIsKeptRaw() {
        // A body that is not JSON leaves the response null and keeps the raw text as the payload,
        // so the status checks give false and null.
        Envelope envelope = parse("JVBERi0xLjQK");

        assertNull(envelope.getResponse());
        assertEquals("JVBERi0xLjQK", envelope.getPayload());
        assertFalse(Replies.hasStatus(envelope, "OK"));
        assertNull(Replies.statusMessage(envelope));
        // Parsing an empty string gives null rather than an object.
        assertNull(Replies.parse(NotificationList.class, ""));
    }

    private static Envelope parse(String body) {
        // Wraps the body in a buffered stream so that parseResponse reads it as it would read a
        // network reply.
        return HttpRequestHandler.parseResponse(
                new BufferedInputStream(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))));
    }

    private static List<String> numbers(Envelope envelope) {
        List<String> numbers = new ArrayList<>();
        for (Account account : envelope.getResponse().getAccountFaults().getAccounts()) {
            numbers.add(account.getNumber());
        }
        return numbers;
    }
}
