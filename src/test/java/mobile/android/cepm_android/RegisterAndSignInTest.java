/*
 * Tests registration, email confirmation, sign-in, forgotten password and forced password change,
 * each as a chain of Robolectric activities backed by the stub server. Robolectric does not chain
 * activities on its own. next() therefore builds each screen from the intent its caller started,
 * after checking the class and request code, and returnTo() hands a finished screen's result back
 * by hand. Requests are detected through the progress dialog that awaitReply watches. Tests check
 * the store's users, the "CEPM_APP" preferences, field errors and dialog messages. The intro
 * activity that a test opens is kept in a field so closeIntro can destroy it afterwards.
 */
package mobile.android.cepm_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import customer.CustomerData;
import mobile.android.cepm_android.controller.ChangePasswordActivity;
import mobile.android.cepm_android.controller.ChangePasswordSuccessfulActivity;
import mobile.android.cepm_android.controller.DashboardActivity;
import mobile.android.cepm_android.controller.EmailConfirmationActivity;
import mobile.android.cepm_android.controller.EmailConfirmationSuccessfulActivity;
import mobile.android.cepm_android.controller.ForgotPasswordActivity;
import mobile.android.cepm_android.controller.ForgotPasswordSuccessfulActivity;
import mobile.android.cepm_android.controller.LoginActivity;
import mobile.android.cepm_android.controller.MainActivity;
import mobile.android.cepm_android.controller.RegisterStep1Activity;
import mobile.android.cepm_android.controller.RegisterStep2Activity;
import stubserver.Store;
import utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registration, email confirmation, sign-in, password reset and change, each from the intro
 * screen through its screens against the stub server. A hardware keyboard is attached, so Enter
 * on a form's last field submits it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "qwerty")
public class RegisterAndSignInTest {

    /**
     * The extra that carries the email into the confirmation and change-password screens.
     */
    private static final String EMAIL = "mobile.android.cepm_android.EMAIL";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The stub server's store. Tests seed users into it and read back what requests changed.
     */
    private Store store;

    /**
     * Stays null in tests that never open the intro screen, and closeIntro checks for that.
     */
    private ActivityController<MainActivity> intro;

    @Before
    public void startServer() throws Exception {
        // Only the store is kept; the server itself is not used directly after start.
        store = TestServer.start().store;
    }

    /**
     * The intro screen as the phone starts it, once its animation has played. Its tips rotate
     * while it lives, so the test closes it at the end.
     */
    private MainActivity intro() {
        // An ACTION_MAIN intent with an explicit class name, the way a launcher starts the app.
        intro = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(context, MainActivity.class.getName())).setup();
        // Fails at once if setup() left the intro content hidden.
        assertEquals(View.VISIBLE, intro.get().findViewById(R.id.view_content_container).getVisibility());
        return intro.get();
    }

    @After
    public void closeIntro() {
        // Tests that build their screens directly never set this field.
        if (intro != null) {
            // Tearing the intro down stops its tip rotation, which would otherwise keep posting
            // work for later tests.
            intro.pause().stop().destroy();
        }
    }

    /**
     * Runs the main looper until the reply to the request has arrived: its progress dialog closes
     * then. (The intro's tip task never ends while the screen lives, so this does not wait for
     * all tasks.)
     */
    private static void awaitReply() throws InterruptedException {
        // The deadline bounds only the second loop, which waits for the reply. The first loop ends
        // on its own when the looper goes idle.
        long deadline = System.currentTimeMillis() + 20000;
        // May be null, or a dialog left over from an earlier step.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A sign-in sends its request when the push token's Task delivers it on the main thread:
        // run that thread task by task until the request's progress dialog shows.
        while (!(dialog instanceof ProgressDialog && dialog.isShowing()) && !shadowOf(Looper.getMainLooper()).isIdle()) {
            // Running one task at a time lets the loop stop as soon as the progress dialog
            // appears, instead of running the endless tip task.
            shadowOf(Looper.getMainLooper()).runOneTask();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        // If the looper went idle with no progress dialog, no request was sent, for example
        // because a field error blocked it.
        assertTrue("no request was sent", dialog instanceof ProgressDialog);
        // The reply comes back on another thread. Sleeping 5 ms and then idling the looper lets
        // the reply's callback run and close the dialog.
        while (dialog.isShowing()) {
            assertTrue("no reply", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Opens the screen that the activity started, after checking its class and request code.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type, int requestCode) {
        // Holds both the intent and the request code of the latest start.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // The message includes the latest dialog's text, so a failure shows what error stopped the
        // navigation.
        assertNotNull("nothing started; dialog: " + dialogMessage(), started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // setup() runs the new screen up to resumed, so its views and listeners are ready.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /**
     * Hands the result of a finished screen to the screen that started it.
     */
    private static void returnTo(Activity caller, Activity finished) {
        // A result is only final once the screen has finished.
        assertTrue(finished.isFinishing());
        // receiveResult matches the finished screen's starting intent to the request the caller
        // made, then delivers that screen's result code and data to the caller.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    private static void pressEnter(View field) {
        // Fails if the field did not consume Enter, which it handles through the qwerty
        // hardware-keyboard configuration.
        assertTrue(field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog has been shown yet.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private String error(int message) {
        return context.getString(message);
    }

    /**
     * An address of its own (the store lives as long as the test run).
     */
    private static String unique(String name) {
        // The nanoTime suffix gives each call a different key, so tests never collide on a user in
        // the long-lived store.
        return name + "." + System.nanoTime() + "@example.com";
    }

    /**
     * Puts a user straight into the store, skipping registration. Callers change fields such as
     * confirmed or mustChangePassword afterwards.
     */
    private Store.User newUser(String name, String password) {
        Store.User user = new Store.User();
        user.email = unique(name);
        user.password = password;
        user.names = "Rosa";
        user.lastNames = "Medina";
        user.phone = "8095550303";
        user.address = "Calle 5, La Vega";
        store.users.put(user.email, user);
        return user;
    }

    private LoginActivity login(MainActivity intro, String email, String password) throws Exception {
        intro.loginButton.performClick();
        // Request code 16 is what the intro uses to start the login screen.
        LoginActivity login = next(intro, LoginActivity.class, 16);
        login.emailInput.setText(email);
        login.passwordInput.setText(password);
        login.signInButton.performClick();
        // Waits for the sign-in reply, then returns the login screen so the caller can see what it
        // started next.
        awaitReply();
        return login;
    }

    /**
     * After the login screen finished with the session saved, the intro screen opens the dashboard.
     */
    private void assertSignedIn(MainActivity intro, LoginActivity login, String email) {
        // The session as the app saves it in the "CEPM_APP" preferences.
        SharedPreferences session = context.getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE);
        assertTrue(session.getBoolean("IsLoggedIn", false));
        assertEquals(email, session.getString("KEY_USER_EMAIL", null));
        // The cached user JSON is parsed with Gson into CustomerData, and its names must match the
        // store's.
        assertEquals(store.users.get(email).names, new Gson().fromJson(
                session.getString("USER_PERSONAL_INFORMATION", null), CustomerData.class).getNames());
        // The login screen's result goes back to the intro, which then starts the dashboard and
        // finishes itself.
        returnTo(intro, login);
        assertEquals(DashboardActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    /**
     * Intro "register", both steps, and the registration request; returns the screens from the
     * intro to the email confirmation.
     */
    private Activity[] register(String email) throws Exception {
        MainActivity intro = intro();
        intro.registerButton.performClick();
        // The request codes are 14 for step one, 15 for step two and 4 for the confirmation
        // screen.
        RegisterStep1Activity step1 = next(intro, RegisterStep1Activity.class, 14);
        step1.nameInput.setText("Marta Díaz");
        step1.idInput.setText("00112345678");
        step1.cellphoneInput.setText("8095551234");
        // The phone is formatted while it is typed: "8095551234" becomes "(809) 555-1234".
        assertEquals("(809) 555-1234", step1.cellphoneInput.getText().toString());
        // Step one sends no request; Enter goes straight to step two.
        pressEnter(step1.cellphoneInput);
        RegisterStep2Activity step2 = next(step1, RegisterStep2Activity.class, 15);
        step2.emailInput.setText(email);
        step2.passwordInput.setText("Clave789");
        step2.passwordConfirmationInput.setText("Clave789");
        pressEnter(step2.passwordConfirmationInput);
        // Step two sends the registration request, and the confirmation screen opens only after
        // its reply.
        awaitReply();
        EmailConfirmationActivity confirmation = next(step2, EmailConfirmationActivity.class, 4);
        assertEquals(email, confirmation.getIntent().getStringExtra(EMAIL));
        // The order is from the intro to the confirmation, which is the order later tests use to
        // hand results back.
        return new Activity[] {intro, step1, step2, confirmation};
    }

    @Test
    public void registrationCreatesTheUserAndAsksForTheMailedCode() throws Exception {
        String email = unique("marta");
        Activity[] screens = register(email);

        Store.User user = store.users.get(email);
        assertEquals("Marta Díaz", user.names);
        assertEquals("00112345678", user.document);
        assertEquals("8095551234", user.phone);
        assertEquals("Clave789", user.password);
        // The store holds the push token from FirebaseMessaging, which the app sent with the
        // registration.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), user.pushToken);
        // A new registration is not confirmed until the mailed code is sent back.
        assertFalse(user.confirmed);
        // The confirmation message includes the email that was registered.
        assertEquals(context.getString(R.string.register_user_verification_code_sent_secondary_message,
                email), text(screens[3], R.id.email_confirmation_message_view));
    }

    @Test
    public void confirmedEmailEndsTheRegistrationAndTheIntroScreenOpensLogin() throws Exception {
        String email = unique("pablo");
        Activity[] screens = register(email);
        EmailConfirmationActivity confirmation = (EmailConfirmationActivity) screens[3];

        // A code that does not match gets the server's message in a dialog, and nothing starts.
        confirmation.codeView.setText("ABC123");
        confirmation.sendButton.performClick();
        awaitReply();
        assertEquals("El código de confirmación no es válido", dialogMessage());
        assertNull(shadowOf(confirmation).getNextStartedActivityForResult());

        // The code the server generated is read from the store, then submitted with Enter.
        confirmation.codeView.setText(store.users.get(email).confirmationCode);
        pressEnter(confirmation.codeView);
        awaitReply();
        assertTrue(store.users.get(email).confirmed);
        EmailConfirmationSuccessfulActivity confirmed = next(confirmation, EmailConfirmationSuccessfulActivity.class, 5);
        confirmed.beginButton.performClick();
        // Results are handed back from the innermost screen outward. Once the intro receives its
        // result, it starts the login screen with request code 16.
        returnTo(confirmation, confirmed);
        returnTo(screens[2], confirmation);
        returnTo(screens[1], screens[2]);
        returnTo(screens[0], screens[1]);
        next(screens[0], LoginActivity.class, 16);
    }

    @Test
    public void signInSavesTheSessionAndTheIntroScreenOpensTheDashboard() throws Exception {
        Store.User user = newUser("luis", "Clave456");
        // Saving the last signed-in user beforehand makes the login screen prefill the email.
        AppUtils.savePreference(context, context.getString(R.string.cepm_shared_preferences_last_logged_user),
                user.email);
        MainActivity intro = intro();
        intro.loginButton.performClick();
        LoginActivity login = next(intro, LoginActivity.class, 16);
        assertEquals(user.email, login.emailInput.getText().toString());
        login.passwordInput.setText("Clave456");
        pressEnter(login.passwordInput);
        awaitReply();

        // Sign-in also stores the device's current push token for the user.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), user.pushToken);
        assertSignedIn(intro, login, user.email);
    }

    @Test
    public void unconfirmedEmailIsConfirmedFromLoginAndThenSignsIn() throws Exception {
        Store.User user = newUser("ivan", "Clave999");
        // Marking the seeded user unconfirmed makes the sign-in reply send login to the
        // confirmation screen instead of finishing it.
        user.confirmed = false;
        user.confirmationCode = "246810";
        MainActivity intro = intro();
        LoginActivity login = login(intro, user.email, "Clave999");

        EmailConfirmationActivity confirmation = next(login, EmailConfirmationActivity.class, 4);
        assertEquals(user.email, confirmation.getIntent().getStringExtra(EMAIL));
        // This flag marks a confirmation that was started from login rather than from
        // registration.
        assertTrue(confirmation.getIntent().getBooleanExtra("mobile.android.cepm_android.CONFIRM_EMAIL_FROM_LOGIN", false));
        confirmation.codeView.setText("246810");
        confirmation.sendButton.performClick();
        awaitReply();
        EmailConfirmationSuccessfulActivity confirmed = next(confirmation, EmailConfirmationSuccessfulActivity.class, 5);
        confirmed.beginButton.performClick();
        returnTo(confirmation, confirmed);
        // Once login gets the confirmation result, it sends the sign-in again, which is why there
        // is a second awaitReply.
        returnTo(login, confirmation);
        awaitReply();

        assertSignedIn(intro, login, user.email);
    }

    @Test
    public void forgotPasswordMailsATemporaryPasswordToTheTypedEmail() throws Exception {
        Store.User user = newUser("rosa", "Clave321");
        MainActivity intro = intro();
        intro.loginButton.performClick();
        LoginActivity login = next(intro, LoginActivity.class, 16);
        login.emailInput.setText(user.email);
        login.forgotPasswordButton.performClick();

        // -1 is the request code Robolectric records for a plain start, where no result is
        // expected.
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class, -1);
        assertEquals(user.email, forgot.emailView.getText().toString());
        pressEnter(forgot.emailView);
        awaitReply();
        // The success screen is started with request code 0.
        ForgotPasswordSuccessfulActivity sent = next(forgot, ForgotPasswordSuccessfulActivity.class, 0);
        assertEquals(context.getString(R.string.forgot_password_successful_message, user.email),
                text(sent, R.id.forgot_password_successful_message_view));
        // The user must change the temporary password at the next sign-in.
        assertTrue(user.mustChangePassword);
        // The temporary password replaces the old one in the store. The test does not know its
        // value.
        assertNotEquals("Clave321", user.password);

        // The done item finishes the success screen, and its result makes the forgot-password
        // screen finish too.
        shadowOf(sent).clickMenuItem(R.id.item_done);
        returnTo(forgot, sent);
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void temporaryPasswordMustBeChangedAndTheNewOneSignsIn() throws Exception {
        Store.User user = newUser("elena", "T1234567");
        user.mustChangePassword = true;
        MainActivity intro = intro();
        LoginActivity login = login(intro, user.email, "T1234567");

        // With a temporary password, the sign-in does not save a session yet.
        assertFalse(context.getSharedPreferences("CEPM_APP", Context.MODE_PRIVATE).getBoolean("IsLoggedIn", false));
        // The change-password screen is started with request code 1 and receives the email.
        ChangePasswordActivity change = next(login, ChangePasswordActivity.class, 1);
        assertEquals(user.email, change.getIntent().getStringExtra(EMAIL));
        change.currentPasswordView.setText("T1234567");
        change.newPasswordView.setText("Nueva2024");
        change.newPasswordConfirmationView.setText("Nueva2024");
        pressEnter(change.newPasswordConfirmationView);
        awaitReply();
        // The store now holds the new password and no longer demands a change.
        assertEquals("Nueva2024", user.password);
        assertFalse(user.mustChangePassword);

        ChangePasswordSuccessfulActivity changed = next(change, ChangePasswordSuccessfulActivity.class, 2);
        changed.signInButton.performClick();
        returnTo(change, changed);
        returnTo(login, change);
        // When the change screen returns, login signs in again with the new password and saves the
        // session.
        awaitReply();
        assertSignedIn(intro, login, user.email);
    }

    @Test
    public void signInShowsFieldErrorsWithoutARequestAndTheServerMessageOnRefusal() throws Exception {
        // Built with no caller, since only its own checks are tested.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.emailInput.setText("ana@");
        login.passwordInput.setText("Clave123");
        login.signInButton.performClick();
        // "ana@" is refused as an email before any request is made.
        assertEquals(error(R.string.error_invalid_email), login.emailInput.getError().toString());

        login.emailInput.setText("ana@example.com");
        login.passwordInput.setText(" ");
        login.signInButton.performClick();
        // Fixing the email clears its error, and the blank password gets the required-field error.
        assertNull(login.emailInput.getError());
        assertEquals(error(R.string.error_required_field), login.passwordInput.getError().toString());
        // No request went out: its progress dialog never showed.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        login.passwordInput.setText("Clave000");
        login.signInButton.performClick();
        awaitReply();
        // With a correct form and a wrong password, the server's refusal appears in a dialog and
        // login stays open without starting anything.
        assertEquals("Usuario o contraseña incorrectos", dialogMessage());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registrationStepsShowFieldErrorsAndGoNoFurther() {
        RegisterStep1Activity step1 = Robolectric.buildActivity(RegisterStep1Activity.class).setup().get();
        // On an empty first step, the first error lands on the name field.
        step1.continueButton.performClick();
        assertEquals(error(R.string.error_required_field), step1.nameInput.getError().toString());
        step1.nameInput.setText("Marta Díaz");
        step1.idInput.setText("00112345678");
        // Six digits are not a valid phone, so the phone gets the invalid-number error and step
        // two never starts.
        step1.cellphoneInput.setText("809555");
        step1.continueButton.performClick();
        assertEquals(error(R.string.invalid_phone_number), step1.cellphoneInput.getError().toString());
        assertNull(shadowOf(step1).getNextStartedActivity());

        RegisterStep2Activity step2 = Robolectric.buildActivity(RegisterStep2Activity.class).setup().get();
        step2.emailInput.setText("marta@example.com");
        step2.continueButton.performClick();
        assertEquals(error(R.string.error_required_field), step2.passwordInput.getError().toString());
        // An email without "@" is refused even when both passwords match.
        step2.emailInput.setText("marta.example.com");
        step2.passwordInput.setText("Clave789");
        step2.passwordConfirmationInput.setText("Clave789");
        step2.continueButton.performClick();
        assertEquals(error(R.string.error_invalid_email), step2.emailInput.getError().toString());
        step2.emailInput.setText("marta@example.com");
        // Confirmation "Clave780" differs from "Clave789", so the mismatch error goes on the
        // confirmation field.
        step2.passwordConfirmationInput.setText("Clave780");
        step2.continueButton.performClick();
        assertEquals(error(R.string.error_password_mismatch_confirmation),
                step2.passwordConfirmationInput.getError().toString());
        // No progress dialog appeared on either step, so no request was sent.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void passwordAndCodeFormsShowFieldErrorsAndSendNothing() {
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        change.currentPasswordView.setText("T1234567");
        // The current password alone is not enough: the empty new password gets the required-field
        // error.
        change.changePasswordButton.performClick();
        assertEquals(error(R.string.error_required_field), change.newPasswordView.getError().toString());
        change.newPasswordView.setText("Nueva2024");
        change.newPasswordConfirmationView.setText("Nueva2025");
        change.changePasswordButton.performClick();
        assertEquals(error(R.string.error_password_mismatch_confirmation),
                change.newPasswordConfirmationView.getError().toString());

        EmailConfirmationActivity confirmation = Robolectric.buildActivity(EmailConfirmationActivity.class).setup().get();
        // An empty code is refused before sending.
        confirmation.sendButton.performClick();
        assertEquals(error(R.string.error_required_field), confirmation.codeView.getError().toString());

        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        forgot.emailView.setText("rosa@");
        forgot.sendButton.performClick();
        // "rosa@" fails the email check on the forgot-password form as it does on login.
        assertEquals(error(R.string.error_invalid_email), forgot.emailView.getError().toString());
        // None of the three forms sent a request.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
