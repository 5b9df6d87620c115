// Stand-in for the utility's server (test source root): the Users/ operations (sign-in,
// registration, passwords, profile, push token).
package stubserver;

import com.google.gson.JsonObject;

import java.util.Random;

public final class UsersHandler extends EndpointHandler {

    private final Random random = new Random();

    public UsersHandler(Store store) {
        super(store);
    }

    @Override
    protected JsonObject answer(String operation, JsonObject request) {
        switch (operation) {
            case "UpdateToken":
                return updateToken(text(request, "Usuario"), text(request, "Token"));
            case "AutenticarClienteToken":
                return signIn(request);
            case "AltaCliente":
                return register(request);
            case "ConfirmarEmail":
                return confirmEmail(findUser(text(request, "Email")), text(request, "Token"));
            case "ResetPassword":
                return resetPassword(text(request, "Usuario"));
            case "CambioPasswordCliente":
                return changePassword(request);
            case "UpdateDatosCliente":
                return updateCustomerData(request);
            case "BajarCuentaUsuario":
                return deleteUser(findUser(text(request, "Cuenta")));
            default:
                return null;
        }
    }

    /**
     * {"Usuario": email, "Token": token, "DeviceType": ...} keeps the token the user's phone now has.
     */
    private JsonObject updateToken(String email, String token) {
        Store.User user = email == null ? null : store.users.get(email);
        if (user == null) {
            return error("404", "Usuario no encontrado");
        }
        if (token == null || token.isEmpty()) {
            return error("400", "Token requerido");
        }
        user.pushToken = token;
        return ok("Token actualizado");
    }

    private Store.User findUser(String email) {
        return email == null ? null : store.users.get(email);
    }

    /**
     * {"Usuario", "Clave", "Token", "DeviceType"} checks the password. An unconfirmed email is error
     * 1021; a password set by a reset is OK with "Cambiar Password" (it must be changed first);
     * otherwise the phone's push token is kept and the user's data (DatosCliente) comes back.
     */
    private JsonObject signIn(JsonObject request) {
        Store.User user = findUser(text(request, "Usuario"));
        if (user == null || !user.password.equals(text(request, "Clave"))) {
            return error("1001", "Usuario o contraseña incorrectos");
        }
        if (!user.confirmed) {
            return error("1021", "Debe confirmar su correo antes de iniciar sesión");
        }
        if (user.mustChangePassword) {
            return ok("Cambiar Password");
        }
        user.pushToken = text(request, "Token");
        JsonObject data = new JsonObject();
        data.addProperty("Nombres", user.names);
        data.addProperty("Apellidos", user.lastNames);
        data.addProperty("Usuario", user.email);
        data.addProperty("TelCelular", user.phone);
        data.addProperty("Direccion", user.address);
        JsonObject reply = ok("Bienvenido(a), " + user.names);
        reply.add("DatosCliente", data);
        return reply;
    }

    /**
     * The registration (NombreCliente, Documento, TelCelular, Usuario, Clave, Token, DeviceType)
     * makes an unconfirmed user and mails a six-digit code to the email.
     */
    private JsonObject register(JsonObject request) {
        String email = text(request, "Usuario");
        if (email == null || text(request, "Clave") == null || text(request, "NombreCliente") == null) {
            return error("400", "Datos de registro incompletos");
        }
        if (store.users.containsKey(email)) {
            return error("1020", "Ya existe un usuario con el correo " + email);
        }
        Store.User user = new Store.User();
        user.email = email;
        user.password = text(request, "Clave");
        user.names = text(request, "NombreCliente");
        user.lastNames = "";
        user.document = text(request, "Documento");
        user.phone = text(request, "TelCelular");
        user.address = "";
        user.pushToken = text(request, "Token");
        user.confirmed = false;
        user.confirmationCode = String.format("%06d", random.nextInt(1000000));
        store.users.put(email, user);
        return ok("Se envió un código de confirmación a " + email);
    }

    /**
     * {"Token": code, "Email": email} confirms the email when the code is the one mailed to it.
     */
    private JsonObject confirmEmail(Store.User user, String code) {
        if (user == null || user.confirmationCode == null || !user.confirmationCode.equals(code)) {
            return error("1023", "El código de confirmación no es válido");
        }
        user.confirmed = true;
        user.confirmationCode = null;
        return ok("Correo confirmado");
    }

    /**
     * {"Usuario": email} mails a temporary password, to be changed at the next sign-in.
     */
    private JsonObject resetPassword(String email) {
        Store.User user = findUser(email);
        if (user == null) {
            return error("404", "No existe un usuario con el correo " + email);
        }
        user.password = String.format("T%07d", random.nextInt(10000000));
        user.mustChangePassword = true;
        return ok("Se envió una contraseña temporal a " + email);
    }

    /**
     * {"Usuario", "ClaveActual", "ClaveNueva", "ClaveNuevaConfirmacion"} sets the new password when
     * the current one is right and the new one is confirmed.
     */
    private JsonObject changePassword(JsonObject request) {
        Store.User user = findUser(text(request, "Usuario"));
        String password = text(request, "ClaveNueva");
        if (user == null || !user.password.equals(text(request, "ClaveActual"))) {
            return error("1001", "La contraseña actual no es correcta");
        }
        if (password == null || password.isEmpty() || !password.equals(text(request, "ClaveNuevaConfirmacion"))) {
            return error("400", "La nueva contraseña y su confirmación no coinciden");
        }
        user.password = password;
        user.mustChangePassword = false;
        return ok("Su contraseña fue cambiada");
    }

    /**
     * The whole profile (Nombres, Apellidos, Usuario, TelCelular, Direccion) replaces the user's data;
     * names and last names may not be left empty.
     */
    private JsonObject updateCustomerData(JsonObject request) {
        Store.User user = findUser(text(request, "Usuario"));
        if (user == null) {
            return error("404", "Usuario no encontrado");
        }
        String names = text(request, "Nombres");
        String lastNames = text(request, "Apellidos");
        if (names == null || names.trim().isEmpty() || lastNames == null || lastNames.trim().isEmpty()) {
            return error("400", "Nombres y apellidos son requeridos");
        }
        user.names = names;
        user.lastNames = lastNames;
        user.phone = text(request, "TelCelular");
        user.address = text(request, "Direccion");
        return ok("Sus datos fueron actualizados");
    }

    /**
     * {"Cuenta": email} removes the user with the accounts and cards they hold.
     */
    private JsonObject deleteUser(Store.User user) {
        if (user == null) {
            return error("404", "Usuario no encontrado");
        }
        store.users.remove(user.email);
        store.accounts.values().removeIf(account -> account.owner.equals(user.email));
        store.cards.removeIf(card -> user.email.equals(card.owner));
        return ok("Su cuenta fue eliminada");
    }
}
