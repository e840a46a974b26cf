package pcalc.core.common;

/**
 * Eine diskretisierte Verteilung: size Stützstellen im Abstand delta von xMin
 * bis xMax.
 */
public interface IDistribution {

    /**
     * @param x a value.
     * @return the density at the point that holds x, 0 outside [xMin, xMax].
     */
    double y(double x);

    /**
     * Setzt die Dichte an der Stützstelle, die x enthält.
     *
     * @param x a value.
     * @param value the density.
     * @return false if x lies outside [xMin, xMax].
     */
    boolean y(double x, double value);

    double xMin();

    double xMax();

    /**
     * @return the distance of two points.
     */
    double delta();

    /**
     * @return the number of points.
     */
    double size();

    /**
     * @return sum(y) * delta.
     */
    double integral();

    /**
     * Skaliert die Dichte auf das Integral 1.
     */
    void scaleIntegral();

    /**
     * @param percent 0 to 100.
     * @return the x below which the given percentage of the area lies.
     */
    double xPercentil(double percent);

    double yMax();
}
