/*
 * Checks the static helper that picks a parameter storage backend: the Type enum and how a file
 * name maps to a Type, the factory that builds a reader for each Type, and a static name that
 * keeps its value between calls.
 */
package pcalc.core.tests.b;

import junit.framework.Assert;

import org.junit.Test;

import pcalc.core.persistence.ParameterDAOHibernate;
import pcalc.core.persistence.ParameterDAOUtility;
import pcalc.core.persistence.ParameterDAOXML;

/**
 * Test Helper Utility.
 * 
 */
public class ParameterDAOUtilityTest {

    /**
     * Test
     * creation,
     * naming.
     */
    @Test
    public void testBasics() {
        ParameterDAOUtility.Type[] values = ParameterDAOUtility.Type.values();
        Assert.assertEquals(3, values.length);
        // valueOf matches the exact constant name, so the lowercase "hibernate" must be the
        // declared spelling.
        Assert.assertEquals(ParameterDAOUtility.Type.hibernate, ParameterDAOUtility.Type.valueOf("hibernate"));
    }

    /**
     * Test
     * Pref based on filename.
     */
    @Test
    public void testGetFromFileName() {
        ParameterDAOUtility.Type i = ParameterDAOUtility.Type.getFromFileName("file.xml");
        Assert.assertEquals(ParameterDAOUtility.Type.xml, i);
        // The three calls cover one input per Type: a .xml name, a name with hibernate in it, and
        // "doc", which fits neither and gives unknown.
        i = ParameterDAOUtility.Type.getFromFileName("database_hibernate");
        Assert.assertEquals(ParameterDAOUtility.Type.hibernate, i);
        i = ParameterDAOUtility.Type.getFromFileName("doc");
        Assert.assertEquals(ParameterDAOUtility.Type.unknown, i);
    }

    /**
     * Test
     * create pref.
     */
    @Test
    public void testCreateParameterReader() {
        Assert.assertTrue(ParameterDAOUtility.createParameterReader(ParameterDAOUtility.Type.hibernate) instanceof ParameterDAOHibernate);
        Assert.assertTrue(ParameterDAOUtility.createParameterReader(ParameterDAOUtility.Type.xml) instanceof ParameterDAOXML);
        // For unknown the factory returns null instead of a reader, so callers must check the
        // result before using it.
        Assert.assertEquals(null, ParameterDAOUtility.createParameterReader(ParameterDAOUtility.Type.unknown));
    }

    /**
     * Test
     * setname and getname.
     */
    @Test
    public void testSetName() {
        //empty by default
        Assert.assertEquals("", ParameterDAOUtility.getName());
        // The name is static, so the empty default above holds only if nothing earlier in the same
        // run has set it; after this call every later reader sees "abc".
        ParameterDAOUtility.setName("abc");
        Assert.assertEquals("abc", ParameterDAOUtility.getName());
    }
}
