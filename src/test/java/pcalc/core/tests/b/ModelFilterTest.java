/*
 * Tests the filter's value list, its case-sensitive membership check, and export and import
 * through files in the working directory. Method name order links the tests. The first test finds
 * no file "abc", testExportFilter writes filter_b.csv for testImportFilter to read, and
 * testExportLines creates an empty "abc" that testImportLines opens. Both files are deleted after
 * the class finishes.
 */
package pcalc.core.tests.b;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import pcalc.core.model.IModelFilter;
import pcalc.core.model.ModelFilterImpl;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ModelFilterTest {

	private static final String TEMP_FILTER_B_CSV = "filter_b.csv";
	private static final String TEMP_FILTER_A_CSV = "abc";
	private static final String TEMP_FILTER_C_CSV = "?";

	private IModelFilter modelFilter;

	/**
	 * Returns File.delete's result, which is false when the file is missing; the teardown ignores
	 * it.
	 */
	public static boolean deleteFile(final String path, final String file) {
		final File f = new File(path, file);
		return f.delete();
	}

	@AfterClass
	public static void tearDownAfterClass() {
		deleteFile(".", TEMP_FILTER_A_CSV);
		deleteFile(".", TEMP_FILTER_B_CSV);
	}

	/**
	 * JUnit creates a new test instance for each test method, so this list holds exactly the four
	 * values added in setUp, not an accumulating list.
	 */
	private final List<String> values = new ArrayList<String>();

	@Before
	public void setUp() {
		modelFilter = new ModelFilterImpl();

		values.add("Analyse");
		values.add("Design");
		values.add("Implementation");
		values.add("Szenario B");
	}

	@Test
	public void testAImportFilterError() {
		// Runs first by name, before testExportLines creates "abc", so the import has no file to
		// read and must fail.
		Assert.assertFalse(modelFilter.importFilter(TEMP_FILTER_A_CSV));
	}

	@Test
	public void testExportFilter() {
		modelFilter.setValues(values);

		Assert.assertTrue(modelFilter.exportFilter(TEMP_FILTER_B_CSV));

		Assert.assertTrue(modelFilter.importFilter(TEMP_FILTER_B_CSV));

		final List<String> result = modelFilter.getValues();
		Assert.assertArrayEquals(values.toArray(), result.toArray());

		// A null or empty file name must give false.
		Assert.assertFalse(modelFilter.exportFilter(null));
		Assert.assertFalse(modelFilter.exportFilter(""));
	}

	@Test
	public void testExportFilterError() {
		Assert.assertFalse(modelFilter.exportFilter(TEMP_FILTER_C_CSV));
	}

	@Test
	public void testExportLines() throws IOException {
		final ModelFilterImpl m = new ModelFilterImpl();
		Assert.assertFalse(m.importLines(null));
		// Creates an empty "abc" file as a side effect; testImportLines needs it to exist.
		final FileOutputStream oFileOutputStream = new FileOutputStream(new File(TEMP_FILTER_A_CSV));
		final OutputStreamWriter oOutputStreamWriter = new OutputStreamWriter(oFileOutputStream);
		final BufferedWriter oBufferedWriter = new BufferedWriter(oOutputStreamWriter);
		// The writer is closed before use, so exportLines must report failure rather than write.
		oBufferedWriter.close();
		Assert.assertFalse(m.exportLines(oBufferedWriter));
		Assert.assertFalse(m.exportLines(null));
	}

	@Test
	public void testGetValues() {
		modelFilter.setValues(values);
		Assert.assertArrayEquals(values.toArray(), modelFilter.getValues().toArray());
	}

	@Test
	public void testImportFilter() {
		// Reads the file written by testExportFilter and must give back the same four values in
		// the same order.
		Assert.assertTrue(modelFilter.importFilter(TEMP_FILTER_B_CSV));

		final List<String> result = modelFilter.getValues();
		Assert.assertArrayEquals(values.toArray(), result.toArray());

		Assert.assertFalse(modelFilter.importFilter(null));
		Assert.assertFalse(modelFilter.importFilter(""));
	}

	@Test
	public void testImportLines() throws IOException {
		final ModelFilterImpl m = new ModelFilterImpl();
		final FileInputStream oFileInputStream = new FileInputStream(new File(TEMP_FILTER_A_CSV));
		final InputStreamReader oInputStreamReader = new InputStreamReader(oFileInputStream);
		final BufferedReader oBufferedReader = new BufferedReader(oInputStreamReader);
		// Closed before the call, so importLines must report failure on a closed reader.
		oBufferedReader.close();
		Assert.assertFalse(m.importLines(oBufferedReader));
		Assert.assertFalse(m.importLines(null));
	}

	@Test
	public void testIsInFilter() {
		modelFilter.setValues(values);

		Assert.assertTrue(modelFilter.isInFilter("Design"));
		// Matching is case-sensitive: "design" does not match "Design".
		Assert.assertFalse(modelFilter.isInFilter("design"));
		Assert.assertFalse(modelFilter.isInFilter("xyz"));
	}

	@Test
	public void testSetValues() {
		// A new filter starts with an empty value list.
		Assert.assertEquals(0, modelFilter.getValues().size(), 0);

		modelFilter.setValues(values);

		Assert.assertEquals(4, modelFilter.getValues().size(), 0);
		Assert.assertArrayEquals(values.toArray(), modelFilter.getValues().toArray());
	}
}
