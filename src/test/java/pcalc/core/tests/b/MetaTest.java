/*
 * Checks the Meta enum: its ten constants and their valueOf lookups, the digit count each reports,
 * the choice list that only DIST carries, and the label of DESCRIPTION. It also checks how the
 * static getString formats a double. The formatting cases show a comma as decimal separator and
 * fewer decimals as the magnitude grows.
 */
package pcalc.core.tests.b;

import junit.framework.Assert;

import org.junit.Test;

import pcalc.core.common.Meta;

/**
 * @see <code>Meta</code>
 */
public class MetaTest
{

   static Meta metaDescription = Meta.DESCRIPTION;
   private static Meta metaP100 = Meta.P100;

   /**
    * Test method for {@link pcalc.core.common.Meta#values()} and {@link pcalc.core.common.Meta#valueOf(java.lang.String)}
    */
   @Test
   public void testBasics()
   {
      // The count pins the enum at ten constants, so adding or removing one fails here before any
      // of the valueOf checks below.
      Assert.assertEquals(10, Meta.values().length);
      Assert.assertEquals(Meta.DIST, Meta.valueOf("DIST"));
      Assert.assertEquals(Meta.ACTUAL, Meta.valueOf("ACTUAL"));
      Assert.assertEquals(Meta.BASE, Meta.valueOf("BASE"));
      Assert.assertEquals(Meta.P0, Meta.valueOf("P0"));
      Assert.assertEquals(Meta.P100, Meta.valueOf("P100"));
      Assert.assertEquals(Meta.P50, Meta.valueOf("P50"));
      Assert.assertEquals(Meta.READY, Meta.valueOf("READY"));
      Assert.assertEquals(Meta.XI, Meta.valueOf("XI"));
      Assert.assertEquals(Meta.DESCRIPTION, Meta.valueOf("DESCRIPTION"));
      Assert.assertEquals(Meta.SIGMA, Meta.valueOf("SIGMA"));
   }

   /**
    * Test method for {@link pcalc.core.common.Meta#getDigits()}.
    */
   @Test
   public void testGetDigits()
   {
      // SIGMA is the only constant asserted with two digits and DESCRIPTION the only one with
      // zero; every other one checked here reports one.
      Assert.assertEquals(0, metaDescription.getDigits());
      Assert.assertEquals(1, Meta.P0.getDigits());
      Assert.assertEquals(1, Meta.P50.getDigits());
      Assert.assertEquals(1, Meta.P100.getDigits());
      Assert.assertEquals(2, Meta.SIGMA.getDigits());
      Assert.assertEquals(1, Meta.ACTUAL.getDigits());

      Assert.assertEquals(1, Meta.READY.getDigits());
   }

   /**
    * Test method for {@link pcalc.core.common.Meta#getItems()}.
    */
   @Test
   public void testGetItems()
   {
      // The order of DIST's items is fixed: index 0 is Normal, then Equal, then Triangular, the
      // same strings that DistributionType uses as display names.
      Assert.assertEquals("Normal", Meta.DIST.getItems()[0]);
      Assert.assertEquals("Equal", Meta.DIST.getItems()[1]);
      Assert.assertEquals("Triangular", Meta.DIST.getItems()[2]);

      // Every constant asserted here except DIST returns an empty array rather than null, so
      // callers can check length without a null test.
      Assert.assertEquals(0, metaP100.getItems().length);
      Assert.assertEquals(0, Meta.BASE.getItems().length);
      Assert.assertEquals(0, Meta.ACTUAL.getItems().length);
      Assert.assertEquals(0, Meta.P0.getItems().length);
      Assert.assertEquals(0, Meta.P100.getItems().length);
      Assert.assertEquals(0, Meta.P50.getItems().length);
      Assert.assertEquals(0, Meta.READY.getItems().length);
      Assert.assertEquals(0, Meta.DESCRIPTION.getItems().length);
   }

   /**
    * Test method for {@link pcalc.core.common.Meta#getLabel()}.
    */
   @Test
   public void testGetLabel()
   {
      Assert.assertEquals("Description: ", metaDescription.getLabel());
   }

   /**
    * Test method for {@link pcalc.core.common.Meta#getString(double)}.
    */
   @Test
   public void testGetValue()
   {
      // Values below 100 get about three significant digits: 0.5432 gives 0,543, 1.0 gives 1,00
      // and 12.0 gives 12,0. From 123 up no decimals are shown, and 1234 keeps all four digits. A
      // minus sign leaves the digits unchanged, so -9.0 gives -9,00.
      Assert.assertEquals("0,543", Meta.getString(0.5432));
      Assert.assertEquals("-0,543", Meta.getString(-0.5432));
      Assert.assertEquals("1,00", Meta.getString(1.0));
      Assert.assertEquals("-1,00", Meta.getString(-1.0));
      Assert.assertEquals("9,00", Meta.getString(9.0));
      Assert.assertEquals("-9,00", Meta.getString(-9.0));
      Assert.assertEquals("12,0", Meta.getString(12.0));
      Assert.assertEquals("-12,0", Meta.getString(-12.0));
      Assert.assertEquals("123", Meta.getString(123.0));
      Assert.assertEquals("-123", Meta.getString(-123.0));
      Assert.assertEquals("1234", Meta.getString(1234.0));
      Assert.assertEquals("-1234", Meta.getString(-1234.0));
   }
}
