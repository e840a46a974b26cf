package pcalc.core.model;

import java.beans.PropertyChangeListener;

import pcalc.core.common.IParameter;

/**
 * Das Modell: der Baum der gespeicherten Parameter.
 */
public interface IModelController {

	IModelComponent getRootItem();

	/**
	 * Speichert den Parameter und hängt ihn mit einem gültigen Namen unter
	 * parent.
	 *
	 * @param quiet true: no property change event.
	 * @return the new element.
	 */
	IModelComponent add(IModelComponent parent, IParameter parameter, boolean quiet);

	/**
	 * Entfernt das Element und alles darunter aus dem Baum, aus allen Eltern
	 * und aus dem Speicher.
	 */
	void delete(IModelComponent item);

	void setFilter(IModelFilter filter);

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);
}
