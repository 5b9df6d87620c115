// Stand-in for the utility's server (test source root): the Users/ operations (sign-in,
// registration, passwords, profile, push token).
package stubserver;

import com.google.gson.JsonObject;

public final class UsersHandler extends EndpointHandler {

    public UsersHandler(Store store) {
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
