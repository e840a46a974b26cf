/*
 * Checks that DistributionType.getType maps each of the display names Equal, Triangular, Normal
 * and Unknown to its constant. It also checks that the returned constant reports the same display
 * name back.
 */
package pcalc.core.tests.b;

import junit.framework.Assert;

import org.junit.Test;

import pcalc.core.common.DistributionType;

public class DistributionTypeTest
{
   /**
    * Test method for {@link pcalc.core.common.DistributionType#getType(java.lang.String)}.
    */
   @Test
   public void testGetTypeFromString()
   {
      DistributionType t = DistributionType.getType("Equal");
      Assert.assertEquals(DistributionType.equal, t);
      Assert.assertEquals("Equal", t.getDisplayName());

      t = DistributionType.getType("Triangular");
      Assert.assertEquals(DistributionType.triangle, t);
      Assert.assertEquals("Triangular", t.getDisplayName());

      t = DistributionType.getType("Normal");
      Assert.assertEquals(DistributionType.normal, t);
      Assert.assertEquals("Normal", t.getDisplayName());

      t = DistributionType.getType("Unknown");
      Assert.assertEquals(DistributionType.unknown, t);
      Assert.assertEquals("Unknown", t.getDisplayName());

      // An empty name matches no display name and falls back to the unknown constant, whose
      // display name is Unknown.
      t = DistributionType.getType("");
      Assert.assertEquals(DistributionType.unknown, t);
      Assert.assertEquals("Unknown", t.getDisplayName());

   }

}
