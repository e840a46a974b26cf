package pcalc.core.business;

import java.util.function.DoubleUnaryOperator;

import pcalc.core.common.IDistribution;
import pcalc.core.common.IParameter;

/**
 * Erzeugt die Verteilungen der Parameter.
 */
public abstract class AbstractDistributionFactory {

    /**
     * Anzahl der Stützstellen einer Verteilung.
     */
    public static final int SIZE = 500;

    /**
     * Die Normalverteilung reicht von median - 4 sigma bis median + 4 sigma.
     */
    public static final double NORMAL_SIGMAS = 4.0;

    /**
     * xMax der leeren Verteilung.
     */
    private static final double EMPTY_MAX = 1e-10;

    /**
     * @param p a parameter.
     * @return the distribution of its type, the empty distribution for the
     *         derived types and unknown.
     */
    public static IDistribution createDistribution(final IParameter p) {
        // Only normal, equal, triangle and logistic build a shape; the derived types and unknown
        // fall through to the empty distribution.
        switch (p.getType()) {
        case normal:
            return createNormalVerteilung(p.getMedian(), p.getSigma());
        case equal:
            return createRechteckVerteilung(p.getMinimum(), p.getMaximum());
        case triangle:
            return createDreieckVerteilung(p.getMinimum(), p.getMedian(), p.getMaximum());
        case logistic:
            // The helper derives the x-range from median, sigma and xi, and its cdf gives each
            // node the probability mass of its cell.
            final DistributionFactoryLogLogisticHelper h = new DistributionFactoryLogLogisticHelper(p.getMedian(),
                    p.getSigma(), p.getXi());
            return createFromDistributionFunction(h.getMinX(), h.getMaxX(), h::cdf);
        default:
            return createLeereVerteilung();
        }
    }

    /**
     * @return the empty distribution: xMin 0, xMax 1e-10, integral 0.
     */
    public static IDistribution createLeereVerteilung() {
        // xMax is a tiny positive width above xMin, so the range is not collapsed to a single
        // point.
        return new DistributionImpl(0.0, EMPTY_MAX, SIZE);
    }

    /**
     * @param x a value.
     * @return the density of the normal distribution at x.
     */
    static double normalDensity(final double x, final double median, final double sigma) {
        final double z = (x - median) / sigma;
        return Math.exp(-0.5 * z * z) / (sigma * Math.sqrt(2.0 * Math.PI));
    }

    /**
     * Normalverteilung von median - 4 sigma bis median + 4 sigma, Integral 1.
     */
    public static IDistribution createNormalVerteilung(final double median, final double sigma) {
        // A sigma of zero would divide by zero in normalDensity, and a negative one would mirror
        // the range, so both give the empty distribution.
        if (sigma <= 0.0) {
            return createLeereVerteilung();
        }
        final DistributionImpl d = new DistributionImpl(median - NORMAL_SIGMAS * sigma,
                median + NORMAL_SIGMAS * sigma, SIZE);
        for (int i = 0; i < SIZE; i++) {
            // Nodes sit at xMin + i * delta. The 4-sigma cut drops about 0.006 % of the mass,
            // which scaleIntegral then restores.
            d.set(i, normalDensity(d.xMin() + i * d.delta(), median, sigma));
        }
        d.scaleIntegral();
        return d;
    }

    /**
     * Gleichverteilung: 1 / (max - min) an jeder Stützstelle.
     */
    public static IDistribution createRechteckVerteilung(final double min, final double max) {
        // Equal bounds would divide by zero below, and reversed bounds would give a negative
        // density.
        if (max <= min) {
            return createLeereVerteilung();
        }
        final DistributionImpl d = new DistributionImpl(min, max, SIZE);
        for (int i = 0; i < SIZE; i++) {
            // Example: min 1, max 6 gives 0.2 at every node. This is already a density, so no
            // scaleIntegral follows.
            d.set(i, 1.0 / (max - min));
        }
        return d;
    }

    /**
     * Dreiecksverteilung mit der Spitze bei median, Integral 1.
     */
    public static IDistribution createDreieckVerteilung(final double min, final double median, final double max) {
        // Bounds are inclusive. With median == max, the branch that divides by (max - median) is
        // never reached, because it needs median < x < max.
        if (max <= min || median < min || median > max) {
            return createLeereVerteilung();
        }
        return createFromDistributionFunction(min, max, x -> {
            if (x <= min) {
                return 0.0;
            } else if (x <= median) {
                // Example with (2, 7, 12): at x = 7 this gives 25 / 50 = 0.5, and the upper branch
                // also gives 0.5 there, so the cdf is continuous.
                return (x - min) * (x - min) / ((max - min) * (median - min));
            } else if (x < max) {
                return 1.0 - (max - x) * (max - x) / ((max - min) * (max - median));
            }
            return 1.0;
        });
    }

    /**
     * Jede Stützstelle erhält die Fläche ihres Intervalls [x - delta/2, x +
     * delta/2] unter der Verteilungsfunktion cdf; Integral 1. Ohne Breite
     * (log-logistisch mit Sigma 0) die leere Verteilung.
     */
    private static IDistribution createFromDistributionFunction(final double min, final double max,
            final DoubleUnaryOperator cdf) {
        if (max <= min) {
            return createLeereVerteilung();
        }
        final DistributionImpl d = new DistributionImpl(min, max, SIZE);
        for (int i = 0; i < SIZE; i++) {
            // The outer cells reach half a delta past min and max, where the cdf is flat. Dividing
            // the mass by delta turns it back into a density.
            final double x = min + i * d.delta();
            d.set(i, (cdf.applyAsDouble(x + d.delta() / 2.0) - cdf.applyAsDouble(x - d.delta() / 2.0)) / d.delta());
        }
        // The sampled masses need not sum exactly to 1 on the grid, so they are normalised here.
        d.scaleIntegral();
        return d;
    }
}
