// Stand-in for the utility's server (test source root): the Payments/ operations (saved
// cards, card payments, refills and the use of advances).
package stubserver;

import com.google.gson.JsonObject;

public final class PaymentsHandler extends EndpointHandler {

    public PaymentsHandler(Store store) {
        super(store);
    }

    @Override
    protected JsonObject answer(String operation, JsonObject request) {
        switch (operation) {
            default:
                return null;
        }
    }
}
