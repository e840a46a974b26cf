package pcalc.core.tests.b;

import org.junit.Assert;
import org.junit.Test;

import pcalc.core.persistence.hibernate.Id;

public class IDTest
{
   /**
    * The constructor order is class name, start, size, so 5 is the start and 21 the size.
    */
   private final Id i = new Id("xyz", 5, 21);

   /**
    * Test method for {@link pcalc.core.persistence.hibernate.Id#toString()}.
    */
   @Test
   public void testToString()
   {
      // toString gives the fully qualified class name, then the fields in constructor order.
      Assert.assertEquals("pcalc.core.persistence.hibernate.Id [xyz, 5, 21]", this.i.toString());
   }

   /**
    * Test method for {@link pcalc.core.persistence.hibernate.Id#getClsName()}.
    */
   @Test
   public void testGetClsName()
   {
      Assert.assertEquals("xyz", this.i.getClsName());
   }

   /**
    * Test method for {@link pcalc.core.persistence.hibernate.Id#getSize()}.
    */
   @Test
   public void testGetSize()
   {
      // The long literal matches the long overload of assertEquals.
      Assert.assertEquals(21l, this.i.getSize());
   }

   /**
    * Test method for {@link pcalc.core.persistence.hibernate.Id#getStart()}.
    */
   @Test
   public void testGetStart()
   {
      Assert.assertEquals(5l, this.i.getStart());
   }

}
