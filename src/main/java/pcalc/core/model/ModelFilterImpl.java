/*
 * Keeps a list of text values that names are checked against, and saves it to or loads it from a
 * UTF-8 text file with one value per line. exportFilter and importFilter check the file name, open
 * the file and pass the stream to exportLines or importLines, which do the line work and log any
 * error before reporting false. The list is copied on the way in and out, so only these methods
 * change it.
 */
package pcalc.core.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Filter, der als Datei mit einem Wert je Zeile gespeichert wird.
 */
public class ModelFilterImpl implements IModelFilter {

	private static final Logger LOGGER = Logger.getLogger(ModelFilterImpl.class);

	/**
	 * Zeichen, die in Dateinamen nicht überall erlaubt sind.
	 */
	private static final String INVALID_CHARACTERS = "*?\"<>|";

	private List<String> values = new ArrayList<String>();

	@Override
	public List<String> getValues() {
		// Returns a copy, so a caller's changes don't reach the filter.
		return new ArrayList<String>(values);
	}

	@Override
	public void setValues(final List<String> values) {
		// Copies the given list, so later changes by the caller don't reach the filter; a null
		// list throws NullPointerException from the ArrayList constructor.
		this.values = new ArrayList<String>(values);
	}

	@Override
	public boolean isInFilter(final String name) {
		// Exact, case-sensitive match by equals, e.g. "Abc" does not match "abc".
		return values.contains(name);
	}

	private static boolean isValidFileName(final String fileName) {
		if (fileName == null || fileName.isEmpty()) {
			return false;
		}
		for (char c : INVALID_CHARACTERS.toCharArray()) {
			// Any one of the listed characters makes the name invalid, e.g. "a?.txt" is rejected
			// before any file is opened.
			if (fileName.indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean exportFilter(final String fileName) {
		if (!isValidFileName(fileName)) {
			return false;
		}
		try (BufferedWriter writer = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(fileName), StandardCharsets.UTF_8))) {
			// try-with-resources closes the writer after exportLines has flushed it, and the false
			// result of exportLines is passed on.
			return exportLines(writer);
		} catch (IOException e) {
			LOGGER.error("exportFilter " + fileName, e);
			return false;
		}
	}

	@Override
	public boolean importFilter(final String fileName) {
		if (!isValidFileName(fileName)) {
			return false;
		}
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8))) {
			return importLines(reader);
		} catch (IOException e) {
			LOGGER.error("importFilter " + fileName, e);
			return false;
		}
	}

	/**
	 * @param writer the target.
	 * @return false for null or a stream that cannot be written.
	 */
	public boolean exportLines(final BufferedWriter writer) {
		if (writer == null) {
			return false;
		}
		try {
			for (String value : values) {
				writer.write(value);
				writer.newLine();
			}
			writer.flush();
			return true;
		} catch (IOException e) {
			LOGGER.error("exportLines", e);
			return false;
		}
	}

	/**
	 * @param reader the source.
	 * @return false for null or a stream that cannot be read.
	 */
	public boolean importLines(final BufferedReader reader) {
		if (reader == null) {
			return false;
		}
		try {
			final List<String> lines = new ArrayList<String>();
			// Lines come without their terminators, and empty lines are kept as empty values.
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				lines.add(line);
			}
			// The list is swapped only after the whole stream was read, so a read error leaves the
			// previous values in place.
			values = lines;
			return true;
		} catch (IOException e) {
			LOGGER.error("importLines", e);
			return false;
		}
	}
}
