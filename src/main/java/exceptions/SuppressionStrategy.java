/*
 * Adds one throwable to another's suppressed list through the reflected addSuppressed method when
 * the platform provides it, and does nothing when it does not. It also hands out the calling
 * thread's shared random generator.
 */
package exceptions;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public class SuppressionStrategy {
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Objects.requireNonNull(cause, "cause");
            Objects.requireNonNull(exception, "exception");
            // The method is looked up once when ThrowableSuppression is initialized; when it is
            // null, the call is skipped without an error.
            Method method = ThrowableSuppression.addSuppressedMethod;
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable th) {
            // Any failure is rethrown unchanged and unchecked, including the null checks above and
            // the InvocationTargetException wrapper that Method.invoke uses for errors thrown
            // inside addSuppressed.
            throw rethrow(th);
        }
    }

    public Random createStrategy() {
        return ThreadLocalRandom.current();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable is thrown as is. The return type lets callers write "throw
        // rethrow(th)" so the compiler sees the path end.
        throw (T) thrown;
    }
}
