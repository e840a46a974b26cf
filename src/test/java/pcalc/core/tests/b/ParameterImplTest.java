/*
 * Exercises the parameter domain object: its tab-separated toString, rebuilding an object from a
 * token list, equality across each stored value, the defaults of id, parent id, description and
 * active flag, and which Meta fields each distribution type enables. Several expected strings
 * depend on init, which derives values from the type and bounds, and on numbers printed with a
 * comma as decimal separator.
 */
package pcalc.core.tests.b;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import pcalc.core.common.DistributionType;
import pcalc.core.common.IParameter;
import pcalc.core.common.Meta;
import pcalc.core.persistence.AbstractTools;
import pcalc.core.persistence.domain.ParameterImpl;

public class ParameterImplTest {

    /**
     * Boxed zero to compare with the Integer returned by getId and getidParent, which is their
     * value on a new object.
     */
    private static final Integer INTEGER_0 = Integer.valueOf(0);

    /**
     *  test hashcode.
     */
    @Test
    public void testhashCode() {
        //a is keine id.
        IParameter pA = new ParameterImpl();
        // Two default objects must hash alike; after setName only repeated calls on the same
        // object are compared, so a hash that changes with the name is neither required nor ruled
        // out.
        IParameter pB = new ParameterImpl();
        Assert.assertEquals(pA.hashCode(), pB.hashCode(), 0.0);
        pA.setName("abc");
        Assert.assertEquals(pA.hashCode(), pA.hashCode(), 0.0);
        Assert.assertEquals(pB.hashCode(), pB.hashCode(), 0.0);
    }

    /**
     *  test tostring.
     */
    @Test
    public void testtoString() {
        IParameter pC = new ParameterImpl();
        pC.setType(DistributionType.equal);
        pC.setMinimum(-4.0);
        pC.setMedian(1.0);
        pC.setMaximum(2.0);
        pC.setName("abc");
        pC.setDescription("A B C D");
        pC.setActual(4.99);
        pC.init();
        // After init the second value reads -1,00 instead of the set median 1.0: that equals (-4 +
        // 2) / 2, and 1,73 equals the range 6 divided by sqrt(12), so init derives both from
        // minimum and maximum for the equal type. Every field, the last included, ends with a tab.
        Assert.assertEquals("0\t0\t-4,00\t-1,00\t2,00\t1,73\t0,00\t4,99\tfalse\ttrue\tEqual\tabc\tA B C D\t", pC.toString());
    }

    @Test
    public void testConstructorDefault() {
        IParameter pB = new ParameterImpl();
        // A new object prints zeros, the Unknown type label, an empty name field and a single
        // space for the description, although getDescription returns an empty string.
        Assert.assertEquals("0\t0\t0,00\t0,00\t0,00\t0,00\t0,00\t0,00\tfalse\ttrue\tUnknown\t\t \t", pB.toString());
    }

    @Test
    public void testConstructorParameter() {
        IParameter pI3 = new ParameterImpl(1.1, 0.2, "xyz");
        pI3.setDescription("asdfghjkl\u00F6\u00E4");
        pI3.setActual(1.23456);
        List<String> tokenList = new ArrayList<String>();
        //test input lines..
        tokenList.add("a");
        tokenList.add("b");
        tokenList.add("c");
        tokenList.add("d");
        tokenList.add("e");
        tokenList.add("f");
        tokenList.add("a");
        // The seven filler tokens come before the 13 fields of pI3.toString(), giving the 20
        // checked below; the round trip holds only if the list constructor reads its fields after
        // those seven.
        tokenList.addAll(AbstractTools.tokenizeString(pI3.toString(), "\t"));
        Assert.assertEquals(20.0, tokenList.size(), 0.0);

        IParameter pI2 = new ParameterImpl(tokenList);
        // The description carries non-ASCII letters, so they must survive tokenizing and
        // rebuilding unchanged.
        Assert.assertEquals(pI2.toString(), pI3.toString());

        // an empty name is read back as empty
        IParameter pEmpty = new ParameterImpl();
        // Copying the seven filler tokens into a new list leaves the earlier list untouched when
        // the default object's tokens are appended.
        tokenList = new ArrayList<String>(tokenList.subList(0, 7));
        tokenList.addAll(AbstractTools.tokenizeString(pEmpty.toString(), "\t"));
        // The default object's name field is empty between two tabs, and rebuilding must keep it
        // empty instead of shifting the fields after it.
        Assert.assertEquals(pEmpty.toString(), new ParameterImpl(tokenList).toString());
    }

    @Test
    public void testEqualsObject() {
        // The constructor takes three numbers, a name and a type; each pair below differs in one
        // of these, or in sigma, type or id, and must compare unequal.
        IParameter pA = new ParameterImpl(0.1, 1.2, 2.9, "xyz", DistributionType.triangle);
        Assert.assertTrue(pA.equals(pA));
        Assert.assertFalse(pA.equals(null));
        
        ///test quality values.
        //name got wrong.
        IParameter pB = new ParameterImpl(0.3, 1.2, 2.9, "", DistributionType.triangle);
        //exception shall be handled within equals
        pB.setName(null);
        IParameter pC = new ParameterImpl(0.3, 1.2, 2.9, "xyz", DistributionType.triangle);
        Assert.assertFalse(pB.equals(pC));
        
        //name falsch.
        IParameter pD = new ParameterImpl(0.1, 1.2, 2.9, "abc", DistributionType.triangle);
        Assert.assertFalse(pA.equals(pD));
        
        //x0 falsch.
        IParameter pE = new ParameterImpl(0.2, 1.2, 2.9, "abc", DistributionType.triangle);
        // pE and pD differ only in the first number.
        Assert.assertFalse(pE.equals(pD));
        
        //y0 falsch.
        IParameter pF = new ParameterImpl(0.2, 1.2, 2.4, "abc", DistributionType.triangle);
        // pE and pF differ only in the third number.
        Assert.assertFalse(pE.equals(pF));
        
        //sx falsch.
        IParameter pG = new ParameterImpl(0.2, 1.3, 2.9, "abc", DistributionType.triangle);
        // pE and pG differ only in the second number.
        Assert.assertFalse(pE.equals(pG));

        //sigma falsch.
        IParameter pH = new ParameterImpl(0.1, 1.2, 2.9, "abc", DistributionType.triangle);
        pH.setSigma(0.444);
        // pD and pH are built alike; only the sigma set afterwards differs.
        Assert.assertFalse(pD.equals(pH));

        //type Null
        IParameter pI1 = new ParameterImpl(0.1, 1.2, 2.9, "xyz", DistributionType.equal);
        IParameter pI2 = new ParameterImpl(0.1, 1.2, 2.9, "xyz", DistributionType.equal);
        pI1.setType(null);
        // A null type on the receiving object must give false, not an exception.
        Assert.assertFalse(pI1.equals(pI2));
        
        //type falsch
        IParameter pJ = new ParameterImpl(0.1, 1.2, 2.9, "xyz", DistributionType.equal);
        // Here the null type is on the argument instead.
        Assert.assertFalse(pJ.equals(pI1));
        
        //id falsch
        IParameter pL = new ParameterImpl(0.1, 1.2, 2.9, "xyz", DistributionType.equal);
        pL.setId(1234);
        pJ.setId(6789);
        // The ids differ while every other value matches, so the id takes part in equals.
        Assert.assertFalse(pJ.equals(pL));
        
        //alles richtig.
        IParameter pI3 = new ParameterImpl(0.1, 1.2, 2.9, "xyz", DistributionType.equal);
        // pI2 was never changed, so it equals a separately built twin, which shows equals compares
        // values rather than identity.
        Assert.assertTrue(pI2.equals(pI3));
    }

    @Test
    public void testGetterAndSetter() {
        IParameter pC = new ParameterImpl();
        pC.setMedian(8.0);
        pC.setSigma(1.0);
        Assert.assertEquals("", pC.getDescription());
        // A new object has id and parent id 0 and an empty description.
        Assert.assertEquals(INTEGER_0, pC.getId());
        Assert.assertEquals(INTEGER_0, pC.getidParent());

        pC.setId(12345);
        pC.setidParent(54321);
        pC.setDescription("Description_54321");

        Assert.assertEquals(Integer.valueOf(12345), pC.getId());
        Assert.assertEquals(Integer.valueOf(54321), pC.getidParent());
        Assert.assertEquals("Description_54321", pC.getDescription());
        pC.setMedian(4.0);
        pC.setMaximum(6.0);
        // init runs once with the default Unknown type and once with equal after new bounds; no
        // assertion follows, so only the absence of exceptions is checked.
        pC.init();
        pC.setType(DistributionType.equal);
        pC.setMinimum(0.0);
        pC.setMedian(1.0);
        pC.setMaximum(2.0);
        pC.init();
    }

    @Test
    public void testInactive() {
        IParameter pA = new ParameterImpl();
        // A new object starts out active.
        Assert.assertTrue(pA.isActive());
        pA.setActive(false);
        Assert.assertFalse(pA.isActive());
        pA.setActive(true);
        Assert.assertTrue(pA.isActive());
    }

    @Test
    public void testIsEnabled() {
        IParameter pA = new ParameterImpl();
        /**
         * //Dist, descr, Xi, P0, P50, Ready, P100, Sigma, Actual
         */
        pA.setType(DistributionType.equal);
        // For equal, the bounds P0 and P100 are enabled besides DIST and ACTUAL.
        Assert.assertTrue(pA.isEnabled(Meta.DIST));
        Assert.assertTrue(pA.isEnabled(Meta.P0));
        Assert.assertFalse(pA.isEnabled(Meta.P50));
        Assert.assertFalse(pA.isEnabled(Meta.XI));
        Assert.assertTrue(pA.isEnabled(Meta.P100));
        Assert.assertFalse(pA.isEnabled(Meta.SIGMA));
        Assert.assertTrue(pA.isEnabled(Meta.ACTUAL));

        // normal enables P50 and SIGMA instead of the bounds.
        pA.setType(DistributionType.normal);
        Assert.assertTrue(pA.isEnabled(Meta.DIST));
        Assert.assertFalse(pA.isEnabled(Meta.XI));
        Assert.assertFalse(pA.isEnabled(Meta.P0));
        Assert.assertTrue(pA.isEnabled(Meta.P50));
        Assert.assertFalse(pA.isEnabled(Meta.P100));
        Assert.assertTrue(pA.isEnabled(Meta.SIGMA));
        Assert.assertTrue(pA.isEnabled(Meta.ACTUAL));

        // logistic also enables XI and READY on top of P50 and SIGMA.
        pA.setType(DistributionType.logistic);
        Assert.assertTrue(pA.isEnabled(Meta.DIST));
        Assert.assertTrue(pA.isEnabled(Meta.XI));
        Assert.assertFalse(pA.isEnabled(Meta.P0));
        Assert.assertTrue(pA.isEnabled(Meta.P50));
        Assert.assertTrue(pA.isEnabled(Meta.READY));
        Assert.assertFalse(pA.isEnabled(Meta.P100));
        Assert.assertTrue(pA.isEnabled(Meta.SIGMA));
        Assert.assertTrue(pA.isEnabled(Meta.ACTUAL));

        // triangle enables all of P0, P50 and P100, but not XI or SIGMA.
        pA.setType(DistributionType.triangle);
        Assert.assertTrue(pA.isEnabled(Meta.DIST));
        Assert.assertTrue(pA.isEnabled(Meta.P0));
        Assert.assertTrue(pA.isEnabled(Meta.P50));
        Assert.assertTrue(pA.isEnabled(Meta.P100));
        Assert.assertFalse(pA.isEnabled(Meta.XI));
        Assert.assertFalse(pA.isEnabled(Meta.SIGMA));
        Assert.assertTrue(pA.isEnabled(Meta.ACTUAL));

        // Both derived types disable every value field, DIST and ACTUAL included; of the fields
        // checked only DESCRIPTION stays enabled.
        pA.setType(DistributionType.derived_and);
        Assert.assertFalse(pA.isEnabled(Meta.DIST));
        Assert.assertTrue(pA.isEnabled(Meta.DESCRIPTION));
        Assert.assertFalse(pA.isEnabled(Meta.P0));
        Assert.assertFalse(pA.isEnabled(Meta.P50));
        Assert.assertFalse(pA.isEnabled(Meta.P100));
        Assert.assertFalse(pA.isEnabled(Meta.SIGMA));
        Assert.assertFalse(pA.isEnabled(Meta.ACTUAL));

        pA.setType(DistributionType.derived_or);
        Assert.assertFalse(pA.isEnabled(Meta.DIST));
        Assert.assertTrue(pA.isEnabled(Meta.DESCRIPTION));
        Assert.assertFalse(pA.isEnabled(Meta.P0));
        Assert.assertFalse(pA.isEnabled(Meta.P50));
        Assert.assertFalse(pA.isEnabled(Meta.P100));
        Assert.assertFalse(pA.isEnabled(Meta.SIGMA));
        Assert.assertFalse(pA.isEnabled(Meta.ACTUAL));
    }
}
