// Stand-in for the utility's server (test source root): a small HTTP server on the loopback
// address that answers the app's JSON requests from an in-memory Store, one handler per URL base
// of networking/BaseUrls. Point the app at baseUrl() with the system property cepm.baseUrl.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class StubServer {

    public final Store store = new Store();

    private final HttpServer server;

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app/v1/Users/", new UsersHandler(store));
        server.createContext("/app/v1/Accounts/", new AccountsHandler(store));
        server.createContext("/app/v1/Services/", new ServicesHandler(store));
        server.createContext("/app/v1/Payments/", new PaymentsHandler(store));
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort()
                + "/app/v1/";
    }

    public void stop() {
        server.stop(0);
    }
}
