package pcalc.core.model;

import java.util.function.Predicate;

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
		return find(component, c -> c.getPara().getId() == id);
	}

	/**
	 * @return the element of the subtree with the name, null if there is none.
	 */
	public static IModelComponent findByName(final IModelComponent component, final String name) {
		return find(component, c -> name.equals(c.getPara().getName()));
	}

	private static IModelComponent find(final IModelComponent component, final Predicate<IModelComponent> match) {
		if (match.test(component)) {
			return component;
		}
		for (IModelComponent child : component.getChildren(null)) {
			final IModelComponent found = find(child, match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
