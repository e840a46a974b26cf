/*
 * Unit tests that build uniform, triangular and normal distributions through
 * AbstractDistributionFactory and check AbstractCalculator's operations on them. These operations
 * are the convolution evaluateAnd, evaluateOr, shifting and scaling of the x axis, central
 * moments, variance, skewness, chi-square and the cumulative integral. setUp runs before every
 * test and rebuilds the shared uniform and triangle fields, so no test sees another's changes.
 * Most expectations use relative tolerances, such as 0.8 % of the target, because the
 * distributions are stored at grid points spaced delta() apart.
 */
package pcalc.core.tests.b;

import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import pcalc.core.business.AbstractCalculator;
import pcalc.core.business.AbstractDistributionFactory;
import pcalc.core.business.DistributionImpl;
import pcalc.core.common.DistributionType;
import pcalc.core.common.IDistribution;
import pcalc.core.common.IParameter;
import pcalc.core.persistence.domain.ParameterImpl;

/**
 * Testet alle Methoden, die mit der Berechnung zusammen hängen.
 * 
 */
public class CalculatorTest {

    /**
     * Gleichverteilungen aus demselben Parameter.
     */
    private IDistribution dEqual01, dEqual02;

    /**
     * Gleichverteilung mit breiterem Intervall.
     */
    private IDistribution dEqual03;

    /**
     * Gleichverteilung, die in den Tests jeweils neu erzeugt wird.
     */
    private IDistribution dEqual04;

    /**
     * Symmetrische Dreiecksverteilung.
     */
    private IDistribution dTriangle01;

    /**
     * Unsymmetrische Dreiecksverteilung.
     */
    private IDistribution dTriangle02;

    /**
     * Unsymmetrische Dreiecksverteilung.
     */
    private IDistribution dTriangle03;

    /**
     * Ordnet alle Parameter zu den entsprechenden Daten, wie Membervariable.
     */
    @Before
    public void setUp() {
        // Gleichverteilungen
        IParameter p = new ParameterImpl(1.0, 0.0, 6.0, "",
                DistributionType.equal);
        // dEqual01 and dEqual02 have the same bounds but are separate objects, so the
        // commutativity tests never pass one instance as both operands.
        dEqual01 = AbstractDistributionFactory.createRechteckVerteilung(p
                .getMinimum(), p.getMaximum());
        dEqual02 = AbstractDistributionFactory.createRechteckVerteilung(p
                .getMinimum(), p.getMaximum());
        IParameter p3 = new ParameterImpl(3.0, 0.0, 8.0, "",
                DistributionType.equal);
        dEqual03 = AbstractDistributionFactory.createRechteckVerteilung(p3
                .getMinimum(), p3.getMaximum());

        // Dreiecksverteilungen
        IParameter p2 = new ParameterImpl(2.0, 7.0, 12.0, "",
                DistributionType.triangle);
        dTriangle01 = AbstractDistributionFactory.createDreieckVerteilung(p2
                .getMinimum(), p2.getMedian(), p2.getMaximum());
        // With bounds 2 and 12 the midpoint is 7, so dTriangle02 and dTriangle03 mirror each other
        // about it; testevaluateSkewness therefore expects skewness of equal size and opposite
        // sign.
        IParameter p5 = new ParameterImpl(2.0, 8.0, 12.0, "",
                DistributionType.triangle);
        dTriangle02 = AbstractDistributionFactory.createDreieckVerteilung(p5
                .getMinimum(), p5.getMedian(), p5.getMaximum());
        IParameter p6 = new ParameterImpl(2.0, 6.0, 12.0, "",
                DistributionType.triangle);
        dTriangle03 = AbstractDistributionFactory.createDreieckVerteilung(p6
                .getMinimum(), p6.getMedian(), p6.getMaximum());
    }

    /**
     * Überprüft Integral, Perzentile und Erwartungswert der Summe vieler
     * Normalverteilungen.
     */
    @Test
    public void testAddManyDistributions() {
        IDistribution d2 = AbstractDistributionFactory
                .createNormalVerteilung(10.0, 1.0);

        double mean1 = AbstractCalculator.mean(d2);
        // The tolerance is 0.8 % of the target, here 10.0 * 0.008 = 0.08.
        Assert.assertEquals(10.0, mean1, 10.0 * 0.008);

        double xPercentil50 = d2.xPercentil(50.0);
        Assert.assertEquals(10.0, xPercentil50, 10.0 * 0.008);

        IDistribution d1 = d2;
        int i;
        // i runs from 1 to 199, so d2 is added 199 times to itself, giving the sum of 200 copies
        // with expected mean 200 * 10 = 2000.
        for (i = 1; i < 200; i++) {
            d1 = AbstractCalculator.evaluateAnd(d1, d2);
        }
        // Even after 199 convolutions the area must stay 1 to within 1e-11, so every evaluateAnd
        // result has to come back normalized.
        Assert.assertEquals(1.0, d1.integral(), 0.00000000001);

        double xPercentil0 = d1.xPercentil(0.0);
        // The expected limits 1200 = 200 * 6 and 2800 = 200 * 14 require the support of the sum to
        // be the sum of the operands' supports, not a range derived from the narrower spread of
        // the summed normal.
        Assert.assertEquals(1200.0, xPercentil0, 1200.0 * 0.008);

        double xPercentil100 = d1.xPercentil(100.0);
        Assert.assertEquals(2800.0, xPercentil100, 2800.0 * 0.008);

        xPercentil50 = d1.xPercentil(50.0);
        Assert.assertEquals(2000.0, xPercentil50, 2000.0 * 0.008);

        double mean = AbstractCalculator.mean(d1);
        Assert.assertEquals(2000.0, mean, 2000.0 * 0.008);
    }

    /**
     * Verschiebt die Verteilung um verschiedene Offsets und prüft den
     * Erwartungswert.
     */
    @Test
    public void testaddXUnits() {
        IParameter p = new ParameterImpl();
        p.setMedian(1.5);
        p.setSigma(0.3);
        IDistribution d = AbstractDistributionFactory.createNormalVerteilung(p
                .getMedian(), p.getSigma());

        double offset = 1000.0;
        // Shifting by an offset moves the mean by exactly that offset; with a negative offset
        // (-333) the mean must move left the same way.
        IDistribution dNew = AbstractCalculator.addXUnits(d, offset);
        Assert.assertEquals(AbstractCalculator.mean(d) + offset,
                AbstractCalculator.mean(dNew), 0.1);

        offset = -333.0;
        dNew = AbstractCalculator.addXUnits(d, offset);
        Assert.assertEquals(AbstractCalculator.mean(d) + offset,
                AbstractCalculator.mean(dNew), 0.1);

        offset = 0.0;
        dNew = AbstractCalculator.addXUnits(d, offset);
        // A zero shift gets the tighter tolerance 0.01, because the curve should be unchanged.
        Assert.assertEquals(AbstractCalculator.mean(d) + offset,
                AbstractCalculator.mean(dNew), 0.01);
    }

    /**
     * Darf keine null Division geben.
     */
    @Test
    public void testBigDistribution() {
        // The interval is 2.1730306e6 wide, so the uniform height is 1 / 2.1730306e6 ≈ 4.6019e-7.
        // The test requires this tiny height at every grid point without a division by zero or
        // underflow.
        IParameter p4 = new ParameterImpl(0.0, 0.0, 2.1730306e6, "",
                DistributionType.equal);
        dEqual04 = AbstractDistributionFactory.createRechteckVerteilung(p4
                .getMinimum(), p4.getMaximum());
        double delta = dEqual04.delta();
        // Stepping by delta from xMin while x < xMax visits every grid point except the last one.
        for (double x = dEqual04.xMin(); x < dEqual04.xMax(); x = x + delta) {
            String message = String.format("x=%f y=%f", x, dEqual04.y(x));
            Assert.assertEquals(message, 0.00000046018680086695505, dEqual04
                    .y(x), 0.00000001);
        }
    }

    /**
     * Testet den ChiQuadrat-Wert einer Normalverteilung.
     */
    @Test
    public void testevaluateChiQuadrat() {
        IParameter p = new ParameterImpl();
        p.setMedian(1.5);
        p.setSigma(0.3);
        IDistribution d = AbstractDistributionFactory.createNormalVerteilung(p
                .getMedian(), p.getSigma());
        double chi = AbstractCalculator.chiQuadrat(d);
        Assert.assertEquals(0.00006, chi, 0.00001);
    }

    /**
     * Empirische Varianz der generierten Normalverteilung mit Median 1.5 und
     * Sigma 0.123456789.
     */
    @Test
    public void testevaluateEmpirischeStandardabweichung() {
        IParameter p = new ParameterImpl();
        p.setMedian(1.5);
        p.setSigma(0.123456789);
        IDistribution d = AbstractDistributionFactory.createNormalVerteilung(p
                .getMedian(), p.getSigma());
        // evalVarianz returns the variance, not the standard deviation. For sigma 0.123456789 that
        // is about 0.015242, and the expected 0.01522 lies just below it.
        double sigma = AbstractCalculator.evalVarianz(d);
        Assert.assertEquals(0.01522, sigma, 0.00001);
    }

    /**
     * Testet die Schiefe für verschiedene Graphen. Prüft die Symmetrie bei
     * Gleichverteilung, symmetrischer Dreiecksverteilung und die Schiefe
     * unsymmetrischer Dreiecksverteilungen.
     */
    @Test
    public void testevaluateSkewness() {
        // A uniform distribution is symmetric, so only the absolute skewness is compared against
        // zero.
        Assert.assertEquals(0.0, Math
                .abs(AbstractCalculator.skewness(dEqual01)), 0.015);
        Assert.assertEquals(0.0, Math.abs(AbstractCalculator
                .skewness(dTriangle01)), 0.02);
        // was 0.59183: m3 / sigma^3 of triangle(2, 8, 12) is -0.19125 (no triangle exceeds 0.566)
        Assert.assertEquals(-0.19125, AbstractCalculator.skewness(dTriangle02),
                0.02);
        // was -0.59183: m3 / sigma^3 of triangle(2, 6, 12) is +0.19125
        Assert.assertEquals(0.19125, AbstractCalculator
                .skewness(dTriangle03), 0.02);
    }

    /**
     * Überprüfe, ob evaluateAnd kommutativ ist.
     */
    @Test
    public void testevaluateSumAndKommutativ() {
        // The same two uniforms are combined in both orders; the results must agree point by
        // point.
        IDistribution dlinks = AbstractCalculator.evaluateAnd(dEqual02,
                dEqual03);
        IDistribution drechts = AbstractCalculator.evaluateAnd(dEqual03,
                dEqual02);
        // Only dlinks' range is walked; drechts is read at the same x values, so a result with a
        // narrower range would show up as zeros and fail.
        for (double x = dlinks.xMin(); x < dlinks.xMax(); x = x
                + dlinks.delta()) {
            Assert.assertEquals(dlinks.y(x), drechts.y(x), 0.000001);
        }
    }

    /**
     * Überprüfe, ob evaluateOr kommutativ ist.
     */
    @Test
    public void testevaluateSumOrKommutativ() {
        IDistribution dlinks = AbstractCalculator.evaluateOr(dEqual02,
                dEqual03, true);
        IDistribution drechts = AbstractCalculator.evaluateOr(dEqual03,
                dEqual02, true);
        for (double x = dlinks.xMin(); x < dlinks.xMax(); x = x
                + dlinks.delta()) {
            Assert.assertEquals(dlinks.y(x), drechts.y(x), 0.000001);
        }
    }

    /**
     * Testet die Verteilungsfunktion der Normalverteilung an mehreren
     * Perzentilen.
     */
    @Test
    public void testevaluateVerteilungsfunktion() {
        IParameter p = new ParameterImpl();
        p.setMedian(1.5);
        p.setSigma(0.123456789);
        IDistribution d = AbstractDistributionFactory.createNormalVerteilung(p
                .getMedian(), p.getSigma());
        // evaluateIntegral yields the cumulative curve. Reading it at the p-th percentile of d
        // must give p / 100, e.g. 0.5 at the 50 % point, within 0.1.
        IDistribution dist = AbstractCalculator.evaluateIntegral(d);

        Assert.assertEquals(0.0, dist.y(d.xPercentil(0.0)), 0.001);
        Assert.assertEquals(0.25, dist.y(d.xPercentil(25.0)), 0.1);
        Assert.assertEquals(0.5, dist.y(d.xPercentil(50.0)), 0.1);
        Assert.assertEquals(0.75, dist.y(d.xPercentil(75.0)), 0.1);
        Assert.assertEquals(0.9, dist.y(d.xPercentil(90.0)), 0.1);
        Assert.assertEquals(0.99, dist.y(d.xPercentil(99.0)), 0.1);
    }

    /**
     * Evaluiere die zentralen Momente einer diskreten Gleichverteilung.
     */
    @Test
    public void testevaluateZentraleMomente() {
        // Gleichverteilung von 1 bis 6 mit f(x) = 1/6
        DistributionImpl d = new DistributionImpl(1.0, 6.0, 6.0);

        // Flaeche = 1
        Assert.assertTrue(d.y(1.0, 1.0 / 6.0));
        // The setter returns true because each x from 1 to 6 is one of the six grid points of the
        // range 1 to 6 with step 1.
        Assert.assertTrue(d.y(2.0, 1.0 / 6.0));
        Assert.assertTrue(d.y(3.0, 1.0 / 6.0));
        Assert.assertTrue(d.y(4.0, 1.0 / 6.0));
        Assert.assertTrue(d.y(5.0, 1.0 / 6.0));
        Assert.assertTrue(d.y(6.0, 1.0 / 6.0));

        // Momente
        double moment1 = AbstractCalculator.centralMoments(d, 1);
        // The first central moment is zero by definition, and the third is zero because the points
        // 1 to 6 are symmetric about their mean 3.5.
        Assert.assertEquals(0.0, moment1, 0.0000001);
        double moment2 = AbstractCalculator.centralMoments(d, 2);
        Assert.assertEquals(1.841666666, moment2, 0.0000001);
        double moment3 = AbstractCalculator.centralMoments(d, 3);
        Assert.assertEquals(0.0, moment3, 0.0000001);
    }

    /**
     * Testet, ob ein gesetzter Y-Wert unverändert wieder ausgegeben wird und
     * außerhalb der Grenzen 0 geliefert wird.
     */
    @Test
    public void testgetterSetterY() {
        IParameter p = new ParameterImpl(0.5, 0.0, 10.0, "",
                DistributionType.equal);
        IDistribution d = AbstractDistributionFactory.createRechteckVerteilung(p
                .getMinimum(), p.getMaximum());

        for (long i = 0; i < 10000; i++) {
            // A new Random is created for every iteration, so each run draws different points. x1
            // falls in [0, 10.5), which reaches past xMax, and y1 falls in [0, 100).
            final Random generator = new Random();
            double x1 = generator.nextDouble() * 10.5;
            double y1 = generator.nextDouble() * 100.0;
            // Writes outside the range are expected to be ignored, so the getter must then return
            // 0 rather than the value just written.
            d.y(x1, y1);

            String message = String.format(
                    "x=%f y=%f d.getY()=%f n=%d    ", x1, y1, d.y(x1), i);
            if (x1 >= d.xMin() && x1 <= d.xMax()) {
                // Inside the range, the test requires that reading at any x, even between grid
                // points, returns exactly the value just written there.
                Assert.assertEquals(message, y1, d.y(x1), 0.0000000000001);
            } else {
                Assert.assertEquals(message, 0.0, d.y(x1), 0.0000000000001);
            }
        }
    }

    /**
     * Erstelle einen extrem Rechteckimpuls und wende die Faltung an.
     */
    @Test
    public void testlargeValuesDistribution() {
        // This uniform spans -10002 to 10002 and is convolved with itself to check large x values.
        IDistribution d1 = AbstractDistributionFactory.createRechteckVerteilung(
                -10002.0, 10002.0);
        double mean = AbstractCalculator.mean(d1);
        Assert.assertEquals(0.0, mean, 10002.0 * 0.04);
        double median = d1.xPercentil(50.0);
        Assert.assertEquals(0.0, median, 10002.0 * 0.04);

        IDistribution d2 = d1;
        int i;
        // The loop runs nine times, giving the sum of ten copies, so the limits become ±100020.
        for (i = 1; i < 10; i++) {
            d2 = AbstractCalculator.evaluateAnd(d2, d1);
        }
        Assert.assertEquals(1.0, d2.integral(), 0.00000000001);

        double minimum = d2.xPercentil(0.0);
        // The lower limit is checked absolutely within 0.02, while the upper limit only has to be
        // within 2 %.
        Assert.assertEquals(-100020.0, minimum, 0.02);

        double maximum = d2.xPercentil(100.0);
        Assert.assertEquals(100020.0, maximum, 100020.0 * 0.02);

        median = d2.xPercentil(50.0);
        Assert.assertEquals(0.0, median, 100020.0 * 0.04);

        mean = AbstractCalculator.mean(d2);
        Assert.assertEquals(0.0, mean, 100020.0 * 0.04);
    }

    /**
     * Skaliert die x-Achse der Verteilung und prüft die Grenzen.
     */
    @Test
    public void testmultiplyXUnits() {
        IParameter p = new ParameterImpl();
        p.setMedian(1.5);
        p.setSigma(0.3);

        IDistribution d = AbstractDistributionFactory.createNormalVerteilung(p
                .getMedian(), p.getSigma());
        // Scaling by 3.14 multiplies both limits by 3.14, e.g. xMin becomes 3.14 * d.xMin(). The
        // upper limit allows a looser error of 0.04.
        IDistribution dNeu = AbstractCalculator.multiplyXUnits(d, 3.14);
        Assert.assertEquals(d.xMin() * 3.14, dNeu.xMin(), 0.0001);
        Assert.assertEquals(d.xMax() * 3.14, dNeu.xMax(), 0.04);

    }

    /**
     * Testet, ob simple kleine Rechteckimpulse mit y = 1e10 fehlerfrei sind.
     */
    @Test
    public void testsmallDistribution() {
        // The bounds 0.0000002 and 0.0000002001 are 1e-10 apart, so unit area needs a height of 1
        // / 1e-10 = 1e10. That is the expected value, within 1 %.
        IParameter p4 = new ParameterImpl(0.000000200, 0.0, 0.0000002001,
                "", DistributionType.equal);
        dEqual04 = AbstractDistributionFactory.createRechteckVerteilung(p4
                .getMinimum(), p4.getMaximum());
        double delta = dEqual04.delta();
        // The loop walks the parameter's bounds rather than dEqual04's own xMin and xMax, so it
        // also checks that the factory kept those bounds.
        for (double x = p4.getMinimum(); x < p4.getMaximum(); x = x + delta) {
            String message = String.format("x=%f y=%f", x, dEqual04.y(x));
            Assert.assertEquals(message, 9999999999.999249, dEqual04.y(x),
                    9999999999.999249 * 0.01);
        }
    }

}
