package pcalc.core.common;

/**
 * Die Verteilungstypen eines Parameters. Die Reihenfolge bestimmt den Code,
 * unter dem der Typ gespeichert wird (ordinal).
 */
public enum DistributionType {
    unknown("Unknown"),
    normal("Normal"),
    equal("Equal"),
    triangle("Triangular"),
    logistic("Log-Logistic"),
    derived_and("[and]"),
    derived_or("[or]"),
    derived_root("[root]");

    private final String displayName;

    private DistributionType(final String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return the name shown to the user.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @param displayName the name shown to the user.
     * @return the type of this name, unknown for any other name.
     */
    public static DistributionType getType(final String displayName) {
        for (DistributionType t : values()) {
            if (t.displayName.equals(displayName)) {
                return t;
            }
        }
        return unknown;
    }
}
