package pcalc.core.model;

/**
 * Suche und Namensvergabe in einem Teilbaum des Modells.
 */
public final class ModelControllerHepler {

	private ModelControllerHepler() {
	}

	/**
	 * @param component the root of the subtree.
	 * @param name a name.
	 * @return the name, if no element of the subtree has it, else the name
	 *         with the first free " 01", " 02", ...; "" stays "".
	 */
	public static String createValidName(final IModelComponent component, final String name) {
		if (name.isEmpty() || findByName(component, name) == null) {
			return name;
		}
		int i = 1;
		while (findByName(component, String.format("%s %02d", name, i)) != null) {
			i++;
		}
		return String.format("%s %02d", name, i);
	}

	/**
	 * @return the element of the subtree with the id, null if there is none.
	 */
	public static IModelComponent findById(final IModelComponent component, final int id) {
		if (component.getPara().getId() == id) {
			return component;
		}
		for (IModelComponent child : component.getChildren(null)) {
			final IModelComponent found = findById(child, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * @return the element of the subtree with the name, null if there is none.
	 */
	public static IModelComponent findByName(final IModelComponent component, final String name) {
		if (name.equals(component.getPara().getName())) {
			return component;
		}
		for (IModelComponent child : component.getChildren(null)) {
			final IModelComponent found = findByName(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
