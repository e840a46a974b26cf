package pcalc.core.common;

/**
 * Die Eigenschaften eines Parameters, wie sie dem Benutzer angezeigt werden:
 * Beschriftung, Anzahl der Nachkommastellen und Auswahlwerte.
 */
public enum Meta {
    DIST("Distribution: ", 0, DistributionType.normal.getDisplayName(), DistributionType.equal.getDisplayName(),
            DistributionType.triangle.getDisplayName(), DistributionType.logistic.getDisplayName()),
    DESCRIPTION("Description: ", 0),
    XI("Xi: ", 2),
    P0("P0: ", 1),
    P50("P50: ", 1),
    READY("Ready: ", 1),
    P100("P100: ", 1),
    SIGMA("Sigma: ", 2),
    ACTUAL("Actual: ", 1),
    BASE("Base: ", 1);

    /**
     * Anzahl der signifikanten Stellen von getString.
     */
    private static final int SIGNIFICANT_DIGITS = 3;

    private final String label;

    private final int digits;

    private final String[] items;

    private Meta(final String label, final int digits, final String... items) {
        this.label = label;
        this.digits = digits;
        this.items = items;
    }

    public String getLabel() {
        return label;
    }

    public int getDigits() {
        return digits;
    }

    /**
     * @return the values a user can choose from, empty for a free value.
     */
    public String[] getItems() {
        return items.clone();
    }

    /**
     * Formatiert einen Wert mit drei signifikanten Stellen ("0,543", "12,0",
     * "1234").
     *
     * @param value the value.
     * @return the value as text in the default locale.
     */
    public static String getString(final double value) {
        int decimals = SIGNIFICANT_DIGITS - 1;
        if (value != 0.0) {
            decimals -= (int) Math.floor(Math.log10(Math.abs(value)));
        }
        return String.format("%." + Math.max(0, decimals) + "f", value);
    }
}
