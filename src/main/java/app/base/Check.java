package app.base;

/** Precondition checks. */
public final class Check {
    private Check() {
    }

    /** Throws an IllegalStateException with the formatted message when the state does not hold. */
    public static void checkState(boolean expression, String errorMessageTemplate, long arg) {
        if (!expression) {
            // The long is the only format argument. Example: "size %d" with 5 gives "size 5".
            throw new IllegalStateException(String.format(errorMessageTemplate, arg));
        }
    }
}
