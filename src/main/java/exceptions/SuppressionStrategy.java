package exceptions;

import f4.j_2;

import java.lang.reflect.Method;

import r5.e_2;

public class SuppressionStrategy {
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            j_2.h(cause, "cause");
            j_2.h(exception, "exception");
            Method method = ThrowableSuppression.addSuppressedMethod;
            // When the lookup found nothing, the call is skipped and the exception is not
            // attached.
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable th) {
            // Any failure, including one from the reflective invoke, is rethrown unwrapped.
            throw rethrow(th);
        }
    }

    public e_2 createStrategy() {
        return new r5.c_2();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
