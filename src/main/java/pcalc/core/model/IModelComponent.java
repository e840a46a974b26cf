package pcalc.core.model;

import pcalc.core.common.IDistribution;
import pcalc.core.common.IParameter;

/**
 * Ein Element des Modells: ein Blatt oder ein Knoten (UND, ODER, Wurzel) mit
 * Kindern.
 */
public interface IModelComponent {

	/**
	 * @return the name, with "*" while the distribution is not computed.
	 */
	String getName();

	IParameter getPara();

	IModelController getModel();

	boolean hasChildren();

	/**
	 * @param filter a filter, null for all children.
	 * @return the children whose names the filter holds.
	 */
	IModelComponent[] getChildren(IModelFilter filter);

	void addChild(IModelComponent child);

	void removeComposite(IModelComponent child);

	/**
	 * Berechnet die Verteilung, wenn das Element oder eines darunter geändert
	 * wurde.
	 *
	 * @return the distribution.
	 */
	IDistribution compute();

	/**
	 * Markiert das Element (und mit dirty auch die darüber) als geändert.
	 *
	 * @param quiet true: no property change event.
	 */
	void setDirty(boolean dirty, boolean quiet);

	/**
	 * Schreibt den Parameter in den Speicher zurück und markiert das Element
	 * als geändert.
	 *
	 * @param quiet true: no property change event.
	 */
	void storeParameter(boolean quiet);

	/**
	 * @return a leaf by its parameter, an and when all its children are, an
	 *         or when one is.
	 */
	boolean isReady();
}
