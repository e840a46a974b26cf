package pcalc.core.tests.b;

import junit.framework.Assert;

import org.junit.Test;

import pcalc.core.business.AbstractCalculator;
import pcalc.core.business.AbstractDistributionFactory;
import pcalc.core.common.DistributionType;
import pcalc.core.common.IDistribution;
import pcalc.core.common.IParameter;
import pcalc.core.persistence.domain.ParameterImpl;

public class DistributionFactoryTest   {

    /**
     * EMPTY is the empty name of a Parameter.
     */
    public static final String EMPTY = "";

    /**
     * Create a distribution with DistributionType derived_root. The result
     * must not be null.
     */
    @Test
    public void testCreateDerivedRoot() {
        IParameter p = new ParameterImpl();
        p.setName("Test");
        p.setType(DistributionType.derived_root);
        // derived_root needs no median or sigma; the factory must still return an object.
        Assert.assertNotNull(AbstractDistributionFactory
                .createDistribution(p));
    }

    /**
     * Use an empty Parameter. The factory must still return a distribution.
     */
    @Test
    public void testCreateError() {
        // A parameter with no name, type or values set must still give a distribution rather than
        // null.
        IParameter p = new ParameterImpl();
        Assert.assertNotNull(AbstractDistributionFactory
                .createDistribution(p));
    }

    /**
     * Create a Normaldistribution with Median 1,54321 and Sigma 0,123456 and
     * check median, sigma, integral and size.
     */
    @Test
    public void testCreateNormalVerteilung() {
        IParameter p = new ParameterImpl();
        p.setMedian(1.54321);
        p.setSigma(0.123456);
        IDistribution d = AbstractDistributionFactory.createNormalVerteilung(p.getMedian(), p.getSigma());

        double sigma = Math.sqrt(AbstractCalculator.evalVarianz(d));

        Assert.assertEquals(1.54321, d.xPercentil(50.0), 0.01);
        // The tolerance 0.01 covers the gap between the sigma passed in, 0.123456, and the 0.12937
        // measured from the 500 points.
        Assert.assertEquals(0.12937, sigma, 0.01);
        Assert.assertEquals(1.0, d.integral(), 0.0001);
        // Normal, equal and triangle shapes from the factory all have 500 points.
        Assert.assertEquals(500, (int) d.size());
    }

    /**
     * Create a NormalVerteilung with negative x values and check median,
     * sigma, integral and size.
     */
    @Test
    public void testCreateNormalVerteilungNegativeWerte() {
        IParameter p = new ParameterImpl();
        p.setMedian(0.0);
        p.setSigma(0.123456);
        IDistribution d = AbstractDistributionFactory.createNormalVerteilung(p.getMedian(), p.getSigma());

        double sigma = Math.sqrt(AbstractCalculator.evalVarianz(d));
        Assert.assertEquals(0.0, d.xPercentil(50.0), 0.01);
        Assert.assertEquals(0.123456, sigma, 0.01);
        Assert.assertEquals(1.0, d.integral(), 0.0001);
        Assert.assertEquals(500, (int) d.size());
    }

    /**
     * Create a normal distribution with a Median of 10 and sigma 0. The
     * result is an empty distribution.
     */
    @Test
    public void testCreateNormalVerteilungUngueltigeWerte() {
        // Get a Median of 10 with no sigma.
        IDistribution d = AbstractDistributionFactory.createNormalVerteilung(10.0, 0.0);
        // Sigma 0 gives the empty distribution, so the median reads 0 and not the requested 10.
        Assert.assertEquals(0.0, d.xPercentil(50.0), 0.0000001);
        // The integral is zero.
        Assert.assertEquals(0.0, d.integral(), 0.00000000001);
    }

    /**
     * Create a pulse and check the integral of the area and the size.
     */
    @Test
    public void testCreateRechteckVerteilung() {
        // The arguments run minimum, median, maximum, as the triangle tests show; the equal shape
        // reads only 1 and 3.
        IParameter p = new ParameterImpl(1.0, 0.0, 3.0, EMPTY,
                DistributionType.equal);
        IDistribution d = AbstractDistributionFactory.createRechteckVerteilung(p
                .getMinimum(), p.getMaximum());

        // This tolerance is looser than the triangle's, which must hit 1 to 1e-11.
        Assert.assertEquals(1.0, d.integral(), 0.02);
        Assert.assertEquals(500, (int) d.size());
    }

    /**
     * Create a pulse with wrong intervall and prove that the x maximum value is
     * 0.0000000001.
     */
    @Test
    public void testCreateRechteckVerteilungWrongInterval() {
        // Minimum above maximum gives the empty distribution: xMin 0 and xMax 1e-10, the same
        // marker the log-logistic test checks for sigma 0.
        IDistribution d = AbstractDistributionFactory.createRechteckVerteilung(6, -6);
        Assert.assertEquals(0.0, d.xMin(), 0.0);
        Assert.assertEquals(0.0000000001, d.xMax(), 0.0);
    }

    /**
     * This Distribution lies closely on his left side.
     * Rule set minimum < median < maximum needed.
     */
    @Test
    public void testCreateUnsymetrischeDreieckVerteilungLinksLastig() {
        IParameter p = new ParameterImpl(3.0, 3.4, 4.0, EMPTY,
                DistributionType.triangle);
        IDistribution d = AbstractDistributionFactory.createDreieckVerteilung(p
                .getMinimum(), p.getMedian(), p.getMaximum());

        Assert.assertEquals(1.0, d.integral(), 0.00000000001);
        Assert.assertEquals(500, (int) d.size());
    }

    /**
     * This Distribution lies closely on his right side.
     * Rule set minimum < median < maximum needed.
     */
    @Test
    public void testCreateUnsymetrischeDreieckVerteilungRechtsLastig() {
        IParameter p = new ParameterImpl(3.0, 3.6, 4.0, EMPTY,
                DistributionType.triangle);
        IDistribution d = AbstractDistributionFactory.createDreieckVerteilung(p
                .getMinimum(), p.getMedian(), p.getMaximum());
        Assert.assertEquals(1.0, d.integral(), 0.00000000001);
        Assert.assertEquals(500, (int) d.size());
    }

    /**
     * This Distribution consists of big values for the x values. Every y value
     * within the interval must be positive.
     */
    @Test
    public void testCreatValuesDreieckVerteilung() {
        IParameter p = new ParameterImpl(30.0, 36.0, 41.0, EMPTY,
                DistributionType.triangle);
        IDistribution d = AbstractDistributionFactory.createDreieckVerteilung(p
                .getMinimum(), p.getMedian(), p.getMaximum());
        Assert.assertEquals(1.0, d.integral(), 0.00000000001);

        // The bound xMax + delta keeps the last point in the loop despite rounding in the summed
        // steps; the step past xMax is not asserted.
        for (double x = d.xMin(); x <= d.xMax() + d.delta(); x += d.delta()) {
            // Strictly positive, so even the two end points must not fall to 0.
            boolean isValid = d.y(x) > 0.0;
            if (x <= d.xMax()) {
                String s = String.format("x=%f", x);
                Assert.assertTrue(s, isValid);
            }
        }
        Assert.assertEquals(500, (int) d.size());
    }

    /**
     * A log-logistic parameter: the distribution starts at the helper's lower
     * end and has its median at the parameter's median.
     */
    @Test
    public void testCreateLogLogistic() {
        // Four arguments: median, sigma, xi and name, with no type given.
        IDistribution d = AbstractDistributionFactory.createDistribution(new ParameterImpl(5.0, 2.0, 0.5, EMPTY));
        Assert.assertEquals(3.2562, d.xMin(), 0.001);
        // The median may miss 5 by up to 0.05.
        Assert.assertEquals(5.0, d.xPercentil(50.0), 0.05);
        Assert.assertEquals(1.0, d.integral(), 0.00000000001);
        // Xi 0 (and near it): the ends stay near the median
        for (double xi : new double[] { 0.0, 0.001, -0.001 }) {
            d = AbstractDistributionFactory.createDistribution(new ParameterImpl(5.0, 2.0, xi, EMPTY));
            Assert.assertEquals(5.0, d.xPercentil(50.0), 0.05);
            // Both ends must stay within median ± 10 sigma, here the open interval from -15 to 25.
            Assert.assertTrue(d.xMin() > 5.0 - 10 * 2.0);
            Assert.assertTrue(d.xMax() < 5.0 + 10 * 2.0);
        }
        // Sigma 0 has no width: the empty distribution, as for the normal
        d = AbstractDistributionFactory.createDistribution(new ParameterImpl(5.0, 0.0, 0.5, EMPTY));
        // An xMax of 1e-10 marks the empty distribution.
        Assert.assertEquals(0.0000000001, d.xMax(), 0.0);
    }
}
