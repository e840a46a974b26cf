/*
 * JUnit tests of the Hibernate-backed ParameterDAO that run as one ordered scenario against an
 * on-disk database. The class setup deletes the database directory and derby.log so each run
 * starts empty. Test A stores 20 parameters as a parent/child tree, B checks that count, C deletes
 * one row, D changes a median and E deletes two more rows. Each test relies on the rows left by
 * the one before it, so the stages only pass in this order.
 */
package pcalc.core.tests.a;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import pcalc.core.common.DistributionType;
import pcalc.core.common.IParameter;
import pcalc.core.persistence.ParameterDAO;
import pcalc.core.persistence.ParameterDAOUtility;
import pcalc.core.persistence.domain.ParameterImpl;

/**
 * Sorting by name runs the tests in the order of the letters A to E after "testHibernate";
 * renaming a test can change that order and break the counts the later tests expect.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ParameterDAOTest {
	
    private static final Logger LOGGER = Logger.getLogger(ParameterDAOTest.class);
	/**
	 * Long filler texts, used only as descriptions so that stored rows carry long text values.
	 */
	private final static String LOREM_IPSUM_00 = "Lorem ipsum dolor sit amet, consectetuer sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua. At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren, no sea takimata sanctus est Lorem ipsum dolor sit amet.";
	private final static String LOREM_IPSUM_01 = "Consectetuer sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua. At vero eos et accusam et justo duo dolores et ea rebum. Stet clita kasd gubergren, no sea takimata sanctus est Lorem ipsum dolor sit amet.";
	private final static String LOREM_IPSUM_02 = "Stet clita kasd gubergren, no sea takimata sanctus est Lorem ipsum dolor sit amet. Lorem ipsum dolor sit amet, consectetuer sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua.";
	private final static String LOREM_IPSUM_03 = "Diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua. Stet clita kasd gubergren, no sea takimata sanctus est Lorem ipsum dolor sit amet. Lorem ipsum dolor sit amet, consectetuer sadipscing elitr.";
	private final static String LOREM_IPSUM_04 = "Ut labore et dolore magna aliquyam erat, sed diam voluptua. Stet clita kasd gubergren, no sea takimata sanctus est Lorem ipsum dolor sit amet. Lorem ipsum dolor sit amet, consectetuer sadipscing elitr.";
	private final static String LOREM_IPSUM_05 = "Sed diam voluptua. Stet clita kasd gubergren, no sea takimata sanctus est Lorem ipsum dolor sit amet. Lorem ipsum dolor sit amet, consectetuer sadipscing elitr.";
	private final static String LOREM_IPSUM_06 = "Eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua. Stet clita kasd gubergren, no sea takimata sanctus est Lorem ipsum dolor sit amet. Lorem ipsum dolor sit amet, consectetuer sadipscing elitr.";
	private final static String LOREM_IPSUM_07 = "Et dolore magna aliquyam erat, sed diam voluptua. Stet clita kasd gubergren, no sea takimata sanctus est Lorem ipsum dolor sit amet. Lorem ipsum dolor sit amet, consectetuer sadipscing elitr.";
	
	/**
	 * Shared static fixtures that test A mutates by setting parent ids and descriptions before
	 * storing them; the derived_and and derived_or entries are built from a name and type alone
	 * and act as parents for the entries that follow them.
	 */
	public static final ParameterImpl LINE_0 = new ParameterImpl("Project", DistributionType.derived_and);
	public static final ParameterImpl LINE_1 = new ParameterImpl("Implementation", DistributionType.derived_or);
	public static final ParameterImpl LINE_1A = new ParameterImpl(300.0, 320.0, 335.0, "Szenario A", DistributionType.triangle);
	public static final ParameterImpl LINE_1B = new ParameterImpl(340.0, 390.0, 445.0, "Szenario B", DistributionType.triangle);
	public static final ParameterImpl LINE_2 = new ParameterImpl("Testing", DistributionType.derived_and);	
	public static final ParameterImpl LINE2A = new ParameterImpl(-5.0, 5.0, 11.0, "Testing 1", DistributionType.triangle);
	public static final ParameterImpl LINE2B = new ParameterImpl(-10.0, 5.0, 18.0, "Testing 2", DistributionType.triangle);	
	public static final ParameterImpl LINE3 = new ParameterImpl(98.0, 1.0, 0.2, "Management");	
	public static final ParameterImpl LINE4 = new ParameterImpl(146.0, 153.0, 160.0, "Analysis", DistributionType.triangle);
	public static final ParameterImpl LINE5 = new ParameterImpl("Design", DistributionType.derived_or);
	public static final ParameterImpl LINE5A = new ParameterImpl(119.0, 121.0, 123.0, "Szenario A", DistributionType.triangle);
	public static final ParameterImpl LINE5B = new ParameterImpl(122.0, 127.0, 132.0, "Szenario B", DistributionType.triangle);	
	public static final ParameterImpl LINE5C = new ParameterImpl("Szenario C", DistributionType.derived_or);	
	public static final ParameterImpl LINE6 = new ParameterImpl(48.0, 50.0, 55.0, "Deployment", DistributionType.equal);
	public static final ParameterImpl LINE7 = new ParameterImpl(27.0, 2.0, "Review");

	// Note: The database is stored in the 'workspace' sub folder and needs to cleared between
	//       several test execution!
	public static final String DATABASE_NAME = "workspace/pcalcDB"; 
	
    /**
     * Remove database before test starts.
     */
    @BeforeClass
    public static void cleanUpBeforeClass() throws Exception {
		// Paths resolve against the working directory, so the database is only found when the
		// tests run from the project folder.
		deleteAll(".", DATABASE_NAME);		
		deleteAll(".", "derby.log");
	}

	/**
	 * Delete database or clean up the directory
	 * @param path Parent directory
	 * @param file File or directory name
	 */
	public static void deleteAll(final String path, final String file) {
		// Recursive delete: a directory is deleted only after its children, because File.delete
		// fails on a non-empty directory.
		final File f = new File(path, file);
		// directories are emptied before they are deleted
		if (f.isDirectory()) {
			// list() is called only after isDirectory() returned true; it can still return null on
			// an I/O error, which would make the loop throw.
			final String[] childList = f.list();
			final String parentName = f.getPath();
		    for(String element : childList)
		    	deleteAll(parentName, element);
		}
		// A path that does not exist, as on a first run, is logged as "not deleted" and raises no
		// error.
		LOGGER.info(file + (f.delete() ? " deleted" : " not deleted"));
	}
    
    /**
     * JUnit 4 creates a new test instance for every test method, so each test gets its own DAO and
     * state carries over only through the database.
     */
    private final ParameterDAO dao = ParameterDAOUtility.createParameterReader(ParameterDAOUtility.Type.hibernate);
    
    /**
     * Logs the message, then every stored parameter as its string form, in the order retriveItems
     * returns them.
     */
    private void outputItems(final String message) {
 		LOGGER.info(message);
 		final List<IParameter> parameterList = dao.retriveItems();
 		for(IParameter parameter : parameterList)
 			LOGGER.info(parameter); //$NON-NLS-1$
     }
    
    /**
     * Creates the test parameters.
     */
    @Test
    public void testHibernateAcreateItem() {

    	// The parent ids of para02 and para03 are read from para01 after createItem, so they
    	// depend on createItem having filled in para01's id.
    	ParameterImpl para01 = new ParameterImpl(-2.1, 0.9, 3.2, "abc", DistributionType.equal); //$NON-NLS-1$
    	Assert.assertNotNull(para01);
    	para01.setidParent(ParameterDAO.ROOT_ID);
    	dao.createItem(para01);
    	
    	ParameterImpl para02 = new ParameterImpl(8.0, 2.0, "xyz"); //$NON-NLS-1$
    	Assert.assertNotNull(para02);
    	para02.setidParent(para01.getId());
    	dao.createItem(para02);
    	
    	ParameterImpl para03 = new ParameterImpl(0.7, 1.2, 2.1, "cde", DistributionType.triangle); //$NON-NLS-1$
    	Assert.assertNotNull(para03);
    	para03.setidParent(para01.getId());
    	dao.createItem(para03);    	
    	
    	LINE_0.setidParent(ParameterDAO.ROOT_ID);
    	LINE_0.setDescription(LOREM_IPSUM_00);
    	// createItem returns the new row's id, which becomes the parent id of the project's direct
    	// children.
    	final int id = dao.createItem(LINE_0);

    	LINE_1.setidParent(id);
    	LINE_1.setDescription(LOREM_IPSUM_01);
    	final int id1 = dao.createItem(LINE_1);
    	
    	LINE_1A.setidParent(id1);
    	LINE_1A.setDescription(LOREM_IPSUM_05);
    	dao.createItem(LINE_1A);
    	
    	LINE_1B.setidParent(id1);
    	LINE_1B.setDescription(LOREM_IPSUM_06);
    	dao.createItem(LINE_1B);
    	
    	LINE_2.setidParent(id);
    	// An actual value is set on this derived_and entry.
    	LINE_2.setActual(186.0);	// Testing Derived and
    	LINE_2.setDescription(LOREM_IPSUM_02);
    	final int id2 = dao.createItem(LINE_2);
    	
    	LINE2A.setidParent(id2);
    	LINE2A.setDescription(LOREM_IPSUM_05);
    	dao.createItem(LINE2A);
    	
    	LINE2B.setidParent(id2);
    	LINE2B.setDescription(LOREM_IPSUM_06);
    	dao.createItem(LINE2B);
    	
    	LINE3.setidParent(id);
    	LINE3.setDescription(LOREM_IPSUM_03);
    	dao.createItem(LINE3);
    	
    	LINE4.setidParent(id);
    	LINE4.setDescription(LOREM_IPSUM_04);
    	dao.createItem(LINE4);
    	
    	LINE5.setidParent(id);
    	LINE5.setDescription(LOREM_IPSUM_05);
    	final int id5 = dao.createItem(LINE5);
    	
    	LINE5A.setidParent(id5);
    	LINE5A.setDescription(LOREM_IPSUM_01);
    	dao.createItem(LINE5A);

    	LINE5B.setidParent(id5);
    	LINE5B.setDescription(LOREM_IPSUM_02);
    	dao.createItem(LINE5B);
    	
    	// LINE5C is itself a derived_or node under LINE5; LINE5A and LINE5B are then re-parented
    	// to it and stored a second time.
    	LINE5C.setidParent(id5);
    	LINE5C.setDescription(LOREM_IPSUM_02);
    	final int id5c = dao.createItem(LINE5C);
    	
    	LINE5A.setidParent(id5c);
    	LINE5A.setDescription(LOREM_IPSUM_01);
    	// This second createItem of LINE5A, and the one of LINE5B below, are counted among the 20
    	// rows the next test expects.
    	dao.createItem(LINE5A);

    	LINE5B.setidParent(id5c);
    	LINE5B.setDescription(LOREM_IPSUM_02);
    	dao.createItem(LINE5B);
    	
    	LINE6.setidParent(id);
    	LINE6.setDescription(LOREM_IPSUM_06);
    	dao.createItem(LINE6);
    	
    	LINE7.setidParent(id);
    	LINE7.setDescription(LOREM_IPSUM_07);
    	dao.createItem(LINE7);
    	
    	outputItems(">> testHibernatecreateItem");
    }
    
    /**
     * Checks the number of stored parameters.
     */
    @Test
    public void testHibernateBretriveItems() {
    	
    	final List<IParameter> parameterList = dao.retriveItems();
    	// 20 = 3 rows for para01 to para03 + 17 createItem calls on the fixtures; the int size is
    	// widened to double and compared with zero tolerance.
    	Assert.assertEquals(20.0, parameterList.size(), 0.0);
    	
    	outputItems(">> testHibernateretriveItems");
    }
    
    /**
     * Deletes a parameter by id.
     */
    @Test
    public void testHibernateCdeleteItem() {
    
    	// The count must drop from 20 to 19, so a row with this id has to exist after test A.
    	dao.deleteItem(1003);
    	List<IParameter> parameterList1 = dao.retriveItems();
    	Assert.assertEquals(19.0, parameterList1.size(), 0.0);

    	// this should have no effect, since id 1234 does not exists!
    	dao.deleteItem(1234);
    	// Deleting an id with no row must neither throw nor change the count.
    	List<IParameter> parameterList2 = dao.retriveItems();
    	Assert.assertEquals(19.0, parameterList2.size(), 0.0);
    
    	outputItems(">> testHibernatedeleteItem");
    }
    
    /**
     * Updates the median of a stored parameter.
     */
    @Test
    public void testHibernateDupdateItem() {
    	
    	List<IParameter> parameterList = dao.retriveItems();
    	// Index 1 refers to the retrieval order left after test C's deletion; a change to that
    	// order or to the earlier tests changes which parameter is checked.
    	Assert.assertEquals(1.2, parameterList.get(1).getMedian(), 0.0);
    	
    	parameterList.get(1).setMedian(1.2345);
    	dao.updateItem(parameterList.get(1));
    	
       	// The median is read back from the same in-memory object that was passed to updateItem;
       	// the stored value shows up in the following outputItems log.
       	Assert.assertEquals(1.2345, parameterList.get(1).getMedian(), 0.0);
    	
    	outputItems(">> testHibernateupdateItem");
    }
    
    /**
     * Deletes the first two stored parameters.
     */
    @Test
    public void testHibernateEdeleteAllItems() {
    	
    	List<IParameter> parameterList = dao.retriveItems();

    	// Both ids are taken from the list read before either delete, so removing the first row
    	// does not shift which row is second.
    	dao.deleteItem(parameterList.get(0).getId());
    	dao.deleteItem(parameterList.get(1).getId());

    	parameterList = dao.retriveItems();
    	// 19 - 2 = 17, which holds only if each of the two deleteItem calls removes exactly one
    	// row.
    	Assert.assertEquals(17.0, parameterList.size(), 0.0);
    	
    	outputItems(">> testHibernatedeleteAllItems");
    }	
}
