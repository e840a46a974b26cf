package pcalc.core.business;

import java.util.function.DoubleUnaryOperator;

import pcalc.core.common.IDistribution;

/**
 * Verknüpft Verteilungen (UND: Summe, ODER: Alternative) und berechnet ihre
 * Kennwerte.
 */
public abstract class AbstractCalculator {

    /**
     * Schritte je Stützstelle, in denen die Momente integriert werden.
     */
    private static final int MOMENT_STEPS = 10;

    /**
     * @return the point i of d, at most xMax.
     */
    private static double x(final IDistribution d, final int i) {
        return Math.min(d.xMin() + i * d.delta(), d.xMax());
    }

    /**
     * Verteilung der Summe: die Faltung von d1 und d2, Integral 1.
     */
    public static IDistribution evaluateAnd(final IDistribution d1, final IDistribution d2) {
        final DistributionImpl d = new DistributionImpl(d1.xMin() + d2.xMin(), d1.xMax() + d2.xMax(),
                AbstractDistributionFactory.SIZE);
        for (int i = 0; i < d1.size(); i++) {
            final double x1 = x(d1, i);
            final double mass1 = d1.y(x1) * d1.delta();
            if (mass1 != 0.0) {
                for (int j = 0; j < d2.size(); j++) {
                    final double x2 = x(d2, j);
                    addMass(d, x1 + x2, mass1 * d2.y(x2) * d2.delta());
                }
            }
        }
        d.scaleIntegral();
        return d;
    }

    /**
     * Verteilung der einen oder der anderen Alternative: die Summe der Dichten.
     *
     * @param scale true: scale the result to the integral 1, the last
     *            alternative of an or; false: keep the sum, so that further
     *            alternatives weigh the same.
     */
    public static IDistribution evaluateOr(final IDistribution d1, final IDistribution d2, final boolean scale) {
        final DistributionImpl d = new DistributionImpl(Math.min(d1.xMin(), d2.xMin()),
                Math.max(d1.xMax(), d2.xMax()), AbstractDistributionFactory.SIZE);
        for (IDistribution di : new IDistribution[] {d1, d2}) {
            for (int i = 0; i < di.size(); i++) {
                final double x = x(di, i);
                addMass(d, x, di.y(x) * di.delta());
            }
        }
        if (scale) {
            d.scaleIntegral();
        }
        return d;
    }

    /**
     * Verteilt die Fläche mass bei x linear auf die beiden benachbarten
     * Stützstellen.
     */
    private static void addMass(final DistributionImpl d, final double x, final double mass) {
        final double t = Math.max(0.0, Math.min(d.size() - 1, (x - d.xMin()) / d.delta()));
        final int i = Math.min((int) t, (int) d.size() - 2);
        final double f = t - i;
        d.set(i, d.get(i) + mass * (1.0 - f) / d.delta());
        d.set(i + 1, d.get(i + 1) + mass * f / d.delta());
    }

    /**
     * Verschiebt die Verteilung um offset.
     */
    public static IDistribution addXUnits(final IDistribution d, final double offset) {
        final DistributionImpl dNew = new DistributionImpl(d.xMin() + offset, d.xMax() + offset, d.size());
        for (int i = 0; i < d.size(); i++) {
            dNew.set(i, d.y(x(d, i)));
        }
        return dNew;
    }

    /**
     * Streckt die x-Achse um factor; das Integral bleibt.
     */
    public static IDistribution multiplyXUnits(final IDistribution d, final double factor) {
        final DistributionImpl dNew = new DistributionImpl(d.xMin() * factor, d.xMax() * factor, d.size());
        for (int i = 0; i < d.size(); i++) {
            dNew.set(i, d.y(x(d, i)) / factor);
        }
        return dNew;
    }

    /**
     * Verteilungsfunktion: an jeder Stützstelle die Fläche bis einschließlich
     * dieser Stützstelle.
     */
    public static IDistribution evaluateIntegral(final IDistribution d) {
        final DistributionImpl dNew = new DistributionImpl(d.xMin(), d.xMax(), d.size());
        double sum = 0.0;
        for (int i = 0; i < d.size(); i++) {
            sum += d.y(x(d, i)) * d.delta();
            dNew.set(i, sum);
        }
        return dNew;
    }

    /**
     * Integriert f(x) * y(x) von xMin bis xMax in Schritten von delta/10.
     */
    private static double integrate(final IDistribution d, final DoubleUnaryOperator f) {
        final double step = d.delta() / MOMENT_STEPS;
        double sum = 0.0;
        for (double x = d.xMin(); x <= d.xMax(); x += step) {
            sum += f.applyAsDouble(x) * d.y(x) * step;
        }
        return sum;
    }

    /**
     * @return the expected value.
     */
    public static double mean(final IDistribution d) {
        return integrate(d, x -> x) / integrate(d, x -> 1.0);
    }

    /**
     * @return the k-th central moment.
     */
    public static double centralMoments(final IDistribution d, final int k) {
        final double mean = mean(d);
        return integrate(d, x -> Math.pow(x - mean, k));
    }

    /**
     * @return the variance.
     */
    public static double evalVarianz(final IDistribution d) {
        return centralMoments(d, 2);
    }

    /**
     * @return the skewness, the third central moment over sigma^3.
     */
    public static double skewness(final IDistribution d) {
        return centralMoments(d, 3) / Math.pow(evalVarianz(d), 1.5);
    }

    /**
     * Chi-Quadrat der Verteilung gegen die Normalverteilung mit ihrem
     * Erwartungswert und ihrer Streuung: über die Flächen der Stützstellen und
     * die Fläche der Normalverteilung außerhalb von ihnen.
     */
    public static double chiQuadrat(final IDistribution d) {
        final double mean = mean(d);
        final double sigma = Math.sqrt(evalVarianz(d));
        double chi = 0.0;
        double expectedSum = 0.0;
        for (int i = 0; i < d.size(); i++) {
            final double x = x(d, i);
            final double expected = AbstractDistributionFactory.normalDensity(x, mean, sigma) * d.delta();
            final double observed = d.y(x) * d.delta();
            chi += (observed - expected) * (observed - expected) / expected;
            expectedSum += expected;
        }
        return chi + (1.0 - expectedSum);
    }
}
