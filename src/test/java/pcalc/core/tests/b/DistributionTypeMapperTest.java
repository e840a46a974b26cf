package pcalc.core.tests.b;

import junit.framework.Assert;

import org.junit.Test;

import pcalc.core.common.DistributionType;
import pcalc.core.persistence.domain.DistributionTypeMapper;

public class DistributionTypeMapperTest   {

    /**
     * Der höhere Datentyp des Mappers ist DistributionType.
     */
    @Test
    public void testHighType() {
        Assert.assertEquals(DistributionType.class, new DistributionTypeMapper()
                .highType());
    }

    /**
     * Der tiefere Datentyp des Mappers ist Integer.
     */
    @Test
    public void testLowType() {

        Assert
                .assertEquals(Integer.class, new DistributionTypeMapper()
                        .lowType());
    }

    /**
     * DerivedAnd ist Kodiert mit 5. highToLow erwartet einen DistributionType
     * derived_and, und liefert den Integer 5.
     */
    @Test
    public void testHighToLow() {
        // The expected value is the receiver, so a null result from highToLow makes the assertion
        // fail instead of throwing.
        Assert.assertTrue(Integer.valueOf(5).equals(
                new DistributionTypeMapper().highToLow(DistributionType.derived_and)));
    }

    /**
     * DerivedAnd ist Kodiert mit 5. lowToHigh erwartet den Integer 5 und
     * liefert den DistributionType derived_and.
     */
    @Test
    public void testLowToHigh() {
        // Together with the test above, this checks both directions of the mapping between
        // derived_and and 5.
        Assert.assertTrue(DistributionType.derived_and.equals(new DistributionTypeMapper()
                .lowToHigh(Integer.valueOf(5))));
    }

}
