package pcalc.core.business;

import pcalc.core.common.IDistribution;

/**
 * Verteilung mit gleichabständigen Stützstellen; jede Stützstelle hält die
 * Dichte ihres Intervalls [x - delta/2, x + delta/2].
 */
public class DistributionImpl implements IDistribution {

    /**
     * Schritte je Stützstelle, in denen xPercentil die Fläche aufsummiert.
     */
    private static final int PERCENTIL_STEPS = 20;

    private final double xMin;

    private final double xMax;

    private final double delta;

    private final double[] values;

    /**
     * @param xMin the first point.
     * @param xMax the last point.
     * @param size the number of points.
     */
    public DistributionImpl(final double xMin, final double xMax, final double size) {
        this.xMin = xMin;
        this.xMax = xMax;
        this.values = new double[(int) size];
        this.delta = (xMax - xMin) / (size - 1);
    }

    /**
     * @return the index of the point whose interval holds x.
     */
    int index(final double x) {
        final long i = Math.round((x - xMin) / delta);
        return (int) Math.max(0, Math.min(values.length - 1, i));
    }

    /**
     * @return the value of point i.
     */
    double get(final int i) {
        return values[i];
    }

    /**
     * Sets the value of point i.
     */
    void set(final int i, final double value) {
        values[i] = value;
    }

    @Override
    public double y(final double x) {
        if (x < xMin || x > xMax) {
            return 0.0;
        }
        return values[index(x)];
    }

    @Override
    public boolean y(final double x, final double value) {
        if (x < xMin || x > xMax) {
            return false;
        }
        values[index(x)] = value;
        return true;
    }

    @Override
    public double xMin() {
        return xMin;
    }

    @Override
    public double xMax() {
        return xMax;
    }

    @Override
    public double delta() {
        return delta;
    }

    @Override
    public double size() {
        return values.length;
    }

    @Override
    public double integral() {
        double sum = 0.0;
        for (double v : values) {
            sum += v;
        }
        return sum * delta;
    }

    @Override
    public void scaleIntegral() {
        final double integral = integral();
        if (integral > 0.0) {
            for (int i = 0; i < values.length; i++) {
                values[i] /= integral;
            }
        }
    }

    /**
     * Summiert die Fläche ab der unteren Grenze des ersten Intervalls in
     * Schritten von delta/20, bis sie percent/100 erreicht. Ab 100 liefert sie
     * xMax.
     */
    @Override
    public double xPercentil(final double percent) {
        if (percent >= 100.0) {
            return xMax;
        }
        final double area = percent / 100.0;
        final double step = delta / PERCENTIL_STEPS;
        double x = xMin - delta / 2.0;
        double sum = 0.0;
        while (sum < area && x < xMax) {
            sum += values[index(x)] * step;
            x += step;
        }
        return Math.max(xMin, Math.min(xMax, x));
    }

    @Override
    public double yMax() {
        double max = 0.0;
        for (double v : values) {
            max = Math.max(max, v);
        }
        return max;
    }

    /**
     * xMin, P5, P50, P95, xMax, Chi-Quadrat und Schiefe, durch Tabulatoren
     * getrennt. Die Schiefe wird vorher gerundet, damit eine symmetrische
     * Verteilung nicht als "-0,00" erscheint.
     */
    @Override
    public String toString() {
        return String.format("%.2f\t%.2f\t%.2f\t%.2f\t%.2f\t%.2f\t%.2f\t", xMin, xPercentil(5.0), xPercentil(50.0),
                xPercentil(95.0), xMax, AbstractCalculator.chiQuadrat(this),
                Math.round(AbstractCalculator.skewness(this) * 100.0) / 100.0);
    }
}
