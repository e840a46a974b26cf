package pcalc.core.model;

import java.util.List;

/**
 * Ein Filter: die Namen der Elemente, die er enthält.
 */
public interface IModelFilter {

	List<String> getValues();

	void setValues(List<String> values);

	/**
	 * @param name a name.
	 * @return true if the filter holds exactly this name.
	 */
	boolean isInFilter(String name);

	/**
	 * Schreibt die Werte in die Datei, einen je Zeile.
	 *
	 * @return false if the file cannot be written.
	 */
	boolean exportFilter(String fileName);

	/**
	 * Liest die Werte aus der Datei, einen je Zeile.
	 *
	 * @return false if the file cannot be read.
	 */
	boolean importFilter(String fileName);
}
