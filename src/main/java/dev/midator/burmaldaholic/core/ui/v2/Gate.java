/*
 * Holds a button's label, enabled state and, when disabled, its reason. Both argument arrays are
 * copied, and a null array becomes empty.
 */
package dev.midator.burmaldaholic.core.ui.v2;

/** The button view truth. A disabled gate cannot exist without a non-empty reasonKey. */
public record Gate(String action, String labelKey, Object[] labelArgs,
                   boolean enabled, String reasonKey, Object[] reasonArgs) {
    public Gate {
        java.util.Objects.requireNonNull(action);
        java.util.Objects.requireNonNull(labelKey);
        // Copying means a later change to the caller's array does not alter the gate.
        labelArgs = labelArgs == null ? new Object[0] : labelArgs.clone();
        reasonArgs = reasonArgs == null ? new Object[0] : reasonArgs.clone();
        if (!enabled && (reasonKey == null || reasonKey.isEmpty()))
            throw new IllegalArgumentException("disabled gate '" + labelKey + "' without a reason");
        // A reason passed with an enabled gate is dropped.
        if (enabled) reasonKey = null; // enabled gates carry no reason
    }

    public static Gate on(String action, String labelKey, Object... labelArgs) {
        return new Gate(action, labelKey, labelArgs, true, null, null);
    }

    /**
     * Off gates carry no label arguments.
     */
    public static Gate off(String action, String labelKey, String reasonKey, Object... reasonArgs) {
        return new Gate(action, labelKey, null, false, reasonKey, reasonArgs);
    }
}
