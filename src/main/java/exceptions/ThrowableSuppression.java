/*
 * Finds Throwable.addSuppressed(Throwable) by reflection once, at class initialization, and
 * publishes it in a constant that SuppressionStrategy reads. The constant is null when no public
 * method with that exact signature exists.
 */
package exceptions;

import java.lang.reflect.Method;
import java.util.Objects;

public abstract class ThrowableSuppression {
    public static final Method addSuppressedMethod;

    static {
        Method found;
        Method[] methods = Throwable.class.getMethods();
        Objects.requireNonNull(methods, "throwableMethods");
        int length = methods.length;
        int getterIndex = 0;
        int index = 0;
        // Finds addSuppressed(Throwable), which is missing on older platforms.
        while (true) {
            // Reset on each pass, so a method named addSuppressed whose parameter count is not
            // exactly one leaves this null and does not match.
            Class parameterType = null;
            if (index >= length) {
                found = null;
                break;
            }
            Method method = methods[index];
            boolean matches = false;
            if (Objects.equals(method.getName(), "addSuppressed")) {
                Class[] parameterTypes = method.getParameterTypes();
                Objects.requireNonNull(parameterTypes, "it.parameterTypes");
                if (parameterTypes.length == 1) {
                    parameterType = parameterTypes[0];
                }
                // Only an exact parameter type of Throwable counts. An overload taking a subclass
                // or Object is passed over, and the scan moves on.
                matches = Objects.equals(parameterType, Throwable.class);
            }
            if (matches) {
                found = method;
                break;
            }
            index++;
        }
        // Assigned exactly once, either to the first matching method in getMethods order or to
        // null when the scan reaches the end.
        addSuppressedMethod = found;
        int length2 = methods.length;
        // Looks up getSuppressed; the result is not kept.
        while (getterIndex < length2 && !Objects.equals(methods[getterIndex].getName(), "getSuppressed")) {
            getterIndex++;
        }
    }
}
