/*
 * Round-trips parameters between the Hibernate-backed store and an XML file named model.xml in the
 * working directory. setUpBeforeClass copies every database item into the file and checks the
 * count, testUpdate renames one stored item and reads it back, and the testexceptions methods
 * overwrite the same file with read-only, truncated, malformed or non-XML content to see that the
 * XML reader copes. All tests share the static prXml reader and the one file, so the fixed name
 * order matters, and cleanUp removes the file at the end.
 */
package pcalc.core.tests.b;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import pcalc.core.common.IParameter;
import pcalc.core.persistence.ParameterDAO;
import pcalc.core.persistence.ParameterDAOUtility;
import pcalc.core.persistence.ParameterDAOXML;
import pcalc.core.tests.a.ParameterDAOTest;

/**
 * Name order runs testUpdate first, because uppercase U sorts before lowercase e, so it sees the
 * file built in setUpBeforeClass before the testexceptions methods overwrite it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ParameterDAOXMLTest {

    private static final String MODEL_XML_A = "model.xml";

    private static ParameterDAOXML prXml;

    private static ParameterDAO prdb;

    /**
     * oIst holds the items as read from the database, and oSoll holds what the XML file returned
     * after they were written; the two sizes must match.
     */
    private static List<IParameter> oIst;

    private static List<IParameter> oSoll;

    /**
     * Remove intermediate files.
     */
    @AfterClass
    public static void cleanUp() {
        deleteFile(".", "model.xml");
    }

    /**
     * Löscht Datei.
     *
     * @param aPath
     * @param aFilename
     * @return true wenn erfolgreich gelöscht
     */
    public static boolean deleteFile(final String aPath, final String aFilename) {
        File f = new File(aPath, aFilename);
        // File.delete returns false when the file does not exist, which is the normal case for the
        // first call in setUpBeforeClass; no caller uses the result.
        return f.delete();
    }

    /**
     *  Create test case for comparison.
     * @throws Exception error
     */
    @BeforeClass
    public static void setUpBeforeClass() throws Exception {
        //remove temp file.
        deleteFile(".", "model.xml");
        //read data from database.
        prdb = ParameterDAOUtility.createParameterReader(ParameterDAOUtility.Type.hibernate);
        // Needs a reachable database; an empty result still passes, since only the sizes are
        // compared.
        oIst = prdb.retriveItems();
        Assert.assertNotNull(prdb);
        int size = oIst.size();
        //create temp xml file.
        prXml = new ParameterDAOXML();
        prXml.setTarget(MODEL_XML_A);
        Assert.assertNotNull(prXml);
        // Each item is written separately through createItem, and the size check below confirms
        // that each one was stored.
        for (int i = 0; i < oIst.size(); i++) {
            prXml.createItem(oIst.get(i));
        }
        //check size.
        oSoll = prXml.retriveItems();
        // The ints widen to doubles for the delta overload; with a delta of 0.0 the counts must
        // match exactly.
        Assert.assertEquals(size, oSoll.size(), 0.0);
    }

    /**
     * None of the testexceptions methods assert anything; each passes only if the DAO call returns
     * without throwing, so the reader must handle its own I/O and parse errors.
     */
    @Test
    public void testexceptions01() {
        //delete on a read-only file.
        ParameterDAOXML pr = new ParameterDAOXML();
        pr.setTarget(MODEL_XML_A);
        Assert.assertNotNull(pr);
        File f = new File(MODEL_XML_A);
        // setReadOnly succeeds only on an existing file, which setUpBeforeClass has created.
        Assert.assertTrue(f.setReadOnly());
        // Deleting from the read-only file must fail without an exception escaping.
        pr.deleteItem(0);
        ParameterDAOTest.deleteAll(".", "model.xml");
    }

    /**
     * @throws IOException error.
     */
    @Test
    public void testexceptions02() throws IOException {
        //incomplete xml document.
        ParameterDAOXML pr = new ParameterDAOXML();
        pr.setTarget(MODEL_XML_A);
        Assert.assertNotNull(pr);
        File f = new File(MODEL_XML_A);
        FileOutputStream fos = new FileOutputStream(f);
        OutputStreamWriter out = null;
        try {
            out = new OutputStreamWriter(fos);
            out.append("<?xml version=\"1.0\" ");
            // The root element is opened but never closed, so parsing reaches the end of the input
            // in the middle of the document.
            out.append("encoding=\"UTF-8\" ?><distributions>");
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
        pr.retriveItems();
    }

    /**
     * @throws IOException error.
     */
    @Test
    public void testexceptions03() throws IOException {
        //non-numeric id in xml.
        ParameterDAOXML pr = new ParameterDAOXML();
        pr.setTarget(MODEL_XML_A);
        Assert.assertNotNull(pr);
        File f = new File(MODEL_XML_A);
        FileOutputStream fos1 = new FileOutputStream(f);
        OutputStreamWriter out = null;
        try {
            out = new OutputStreamWriter(fos1);
            out.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
            // The ID attribute is not a number, so turning it into an integer fails while the file
            // is loaded for the delete of id 1234.
            out.append("<distributions><distribution ID=\"1006.abc\" ");
            out.append("PARENT_ID=\"1002\" TYPE=\"[or]\" NAME=\"Redesign\">");
            out.append("</distribution></distributions>");
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
        pr.deleteItem(1234);
    }

    /**
     * @throws IOException error.
     */
    @Test
    public void testexceptions04() throws IOException {
        //file is no xml
        ParameterDAOXML pr = new ParameterDAOXML();
        pr.setTarget(MODEL_XML_A);
        Assert.assertNotNull(pr);
        OutputStream file = new FileOutputStream(MODEL_XML_A);
        OutputStream buffer = new BufferedOutputStream(file);
        // ObjectOutputStream writes Java serialization bytes, so the file begins with a binary
        // header that no XML parser accepts.
        ObjectOutput output = new ObjectOutputStream(buffer);
        output.writeObject("123");
        output.flush();
        output.close();
        pr.retriveItems();
    }

    /**
     * Test the update functionality.
     */
    @Test
    public void testUpdate() {
        //change 1 item.
        Assert.assertNotNull(prXml);
        // This local list hides the static oSoll field; it is filled from the shared fixtures in
        // ParameterDAOTest but never compared with the file.
        List<IParameter> oSoll = new ArrayList<IParameter>();
        ParameterDAOTest.LINE_0.init();
        ParameterDAOTest.LINE_1.init();
        ParameterDAOTest.LINE_2.init();
        ParameterDAOTest.LINE3.init();
        ParameterDAOTest.LINE4.init();
        ParameterDAOTest.LINE5.init();
        ParameterDAOTest.LINE6.init();
        //Zeile 0
        oSoll.add(ParameterDAOTest.LINE_0);
        oSoll.add(ParameterDAOTest.LINE_1);
        oSoll.add(ParameterDAOTest.LINE_2);
        oSoll.add(ParameterDAOTest.LINE3);
        oSoll.add(ParameterDAOTest.LINE4);
        oSoll.add(ParameterDAOTest.LINE5);
        oSoll.add(ParameterDAOTest.LINE6);

        // Reads the file written in setUpBeforeClass; the item with id 1007 is expected to come
        // from the database named "Szenario A". If no such item exists, both loops assert nothing
        // and the test passes.
        List<IParameter> oIst = prXml.retriveItems();
        //modify IST.
        for (int i = 0; i < oIst.size(); i++) {
            if (oIst.get(i).getId().intValue() == 1007) {
                Assert.assertEquals("Szenario A", oIst.get(i).getName());
                oIst.get(i).setName("ABC 123");
                // updateItem writes the change to the file, and the second retriveItems call reads
                // it back from there.
                prXml.updateItem(oIst.get(i));
            }
        }
        //check
        oIst = prXml.retriveItems();
        for (int i = 0; i < oIst.size(); i++) {
            if (oIst.get(i).getId().intValue() == 1007) {
                Assert.assertEquals("ABC 123", oIst.get(i).getName());
            }
        }
        //value back
        oSoll.get(1).setName("Szenario A");
    }

}
