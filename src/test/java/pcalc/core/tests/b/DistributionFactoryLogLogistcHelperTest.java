/*
 * Tests DistributionFactoryLogLogisticHelper. The static getValidXi turns a zero xi into 1e-10 and
 * passes other values, including negative ones, through unchanged. An instance built from median,
 * sigma and xi provides the derived sigma and the lower and upper x limits.
 */
package pcalc.core.tests.b;

import junit.framework.Assert;

import org.junit.Test;

import pcalc.core.business.DistributionFactoryLogLogisticHelper;

public class DistributionFactoryLogLogistcHelperTest {

    @Test
    public void testDistributionFactoryHelperValidXi() {
        Assert.assertEquals(1e-10, DistributionFactoryLogLogisticHelper
                .getValidXi(0.0));
        Assert.assertEquals(0.22,
                DistributionFactoryLogLogisticHelper.getValidXi(0.22));
        Assert.assertEquals(-0.22,
                DistributionFactoryLogLogisticHelper.getValidXi(-0.22));
    }

    @Test
    public void testPrepareParameter() {
        // The constructor takes 5.0, 2.0, 0.5, the same values testCreateLogLogistic passes, so
        // both tests expect the lower end 3.2562.
        DistributionFactoryLogLogisticHelper lh = new DistributionFactoryLogLogisticHelper(
                5.0, 2.0, 0.5);

        double sigma = lh.getSigmaFromXi(0.5);
        Assert.assertEquals(0.8718, sigma, 0.001);
        Assert.assertEquals(3.2562, lh.getMinX(), 0.001);
        // was 15.95: the upper end is the 99% quantile, 5 + 1.74345 * (sqrt(99) - 1)
        Assert.assertEquals(20.6037, lh.getMaxX(), 0.001);
    }
}
