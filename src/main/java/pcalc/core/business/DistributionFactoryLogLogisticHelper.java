package pcalc.core.business;

/**
 * Kennwerte der log-logistischen Verteilung mit Lage median, Streuung sigma
 * und Form xi: F(x) = 1 / (1 + (1 + xi (x - median) / s)^(-1/xi)), wobei s der
 * Skalenparameter ist, der sich aus sigma und xi ergibt.
 */
public class DistributionFactoryLogLogisticHelper {

    /**
     * Kleinster Betrag von xi, damit durch xi geteilt werden kann.
     */
    private static final double XI_MIN = 1e-10;

    /**
     * Die Verteilung reicht bis zu diesem Anteil der Fläche.
     */
    private static final double P_MAX = 0.99;

    private final double median;

    private final double sigma;

    private final double xi;

    private final double scale;

    public DistributionFactoryLogLogisticHelper(final double median, final double sigma, final double xi) {
        this.median = median;
        this.sigma = sigma;
        this.xi = getValidXi(xi);
        this.scale = getSigmaFromXi(this.xi);
    }

    /**
     * @param xi the form.
     * @return xi, 1e-10 for 0.
     */
    public static double getValidXi(final double xi) {
        return xi == 0.0 ? XI_MIN : xi;
    }

    /**
     * Der Skalenparameter: der der logistischen Verteilung mit der Streuung
     * sigma (sigma * sqrt(3) / pi), verkleinert mit sqrt(1 - 1,5 xi^2).
     *
     * @param xi the form.
     * @return the scale.
     */
    public double getSigmaFromXi(final double xi) {
        return sigma * Math.sqrt(3.0 * (1.0 - 1.5 * xi * xi)) / Math.PI;
    }

    /**
     * @return the lower end: for xi > 0 the bound of the distribution, but
     *         never farther below the median than the 99% quantile lies above
     *         it (xi near 0); else the 1% quantile.
     */
    public double getMinX() {
        return xi > 0.0 ? Math.max(median - scale / xi, 2.0 * median - quantile(P_MAX)) : quantile(1.0 - P_MAX);
    }

    /**
     * @return the upper end: for xi < 0 the bound of the distribution, but
     *         never farther above the median than the 1% quantile lies below
     *         it (xi near 0); else the 99% quantile.
     */
    public double getMaxX() {
        return xi < 0.0 ? Math.min(median - scale / xi, 2.0 * median - quantile(1.0 - P_MAX)) : quantile(P_MAX);
    }

    private double quantile(final double p) {
        return median + scale * (Math.pow(p / (1.0 - p), xi) - 1.0) / xi;
    }

    /**
     * @param x a value.
     * @return the distribution function at x.
     */
    public double cdf(final double x) {
        final double t = 1.0 + xi * (x - median) / scale;
        if (t <= 0.0) {
            return xi > 0.0 ? 0.0 : 1.0;
        }
        return 1.0 / (1.0 + Math.pow(t, -1.0 / xi));
    }
}
