/*
 * Keeps the stored parameters as an in-memory tree whose distributions are computed lazily and
 * cached. The constructor picks a store from ParameterDAOUtility's name, builds root, then Result,
 * then one component per stored item, linked in a second pass under its parent. Leaves turn their
 * parameter into a distribution, and nodes fold their children's distributions with evaluateAnd or
 * evaluateOr. A dirty flag spreads upward through all parents, so compute re-evaluates only
 * changed paths. Changes fire a "dirty" property event unless quiet, and add, delete and setReady
 * write through the store.
 */
package pcalc.core.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pcalc.core.business.AbstractCalculator;
import pcalc.core.business.AbstractDistributionFactory;
import pcalc.core.common.DistributionType;
import pcalc.core.common.IDistribution;
import pcalc.core.common.IParameter;
import pcalc.core.persistence.ParameterDAO;
import pcalc.core.persistence.ParameterDAOUtility;
import pcalc.core.persistence.domain.ParameterImpl;

/**
 * Das Modell: lädt die Parameter des Speichers, den ParameterDAOUtility
 * nennt (Hibernate, solange der Name leer ist), in den Baum root -> Ergebnis
 * (Id 1001, die Summe der obersten Parameter) -> Parameter.
 */
public class ModelControllerImpl implements IModelController {

	private static final String ROOT_NAME = "root";

	private static final String RESULT_NAME = "Result";

	private static final String PROPERTY_DIRTY = "dirty";

	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	private final ParameterDAO dao;

	private final AbstractComponent root;

	private IModelFilter filter;

	/**
	 * Gemeinsamer Teil von Blatt und Knoten.
	 */
	private abstract class AbstractComponent implements IModelComponent {

		private final IParameter para;

		/**
		 * A list, so an element can hang under several nodes; setDirty marks all of them and
		 * delete detaches it from each.
		 */
		private final List<AbstractComponent> parents = new ArrayList<AbstractComponent>();

		private IDistribution distribution;

		/**
		 * Starts true so that the first compute evaluates.
		 */
		private boolean dirty = true;

		AbstractComponent(final IParameter para) {
			this.para = para;
		}

		/**
		 * @return the distribution of this element from its parameter or its
		 *         children.
		 */
		abstract IDistribution evaluate();

		@Override
		public String getName() {
			// die Wurzel ist kein Element: sie wird nie markiert
			final boolean marked = dirty && para.getType() != DistributionType.derived_root;
			return para.getName() + (marked ? "*" : "");
		}

		@Override
		public IParameter getPara() {
			return para;
		}

		@Override
		public IModelController getModel() {
			return ModelControllerImpl.this;
		}

		@Override
		public IDistribution compute() {
			if (dirty || distribution == null) {
				distribution = evaluate();
				dirty = false;
			}
			return distribution;
		}

		@Override
		public void setDirty(final boolean dirty, final boolean quiet) {
			this.dirty = dirty;
			// Only marking spreads upward: compute clears each element for itself. Parents are
			// marked quietly, so one event fires, for this element only.
			if (dirty) {
				for (AbstractComponent parent : parents) {
					parent.setDirty(true, true);
				}
			}
			if (!quiet) {
				fireChange(this);
			}
		}

		@Override
		public void storeParameter(final boolean quiet) {
			// The store is updated before marking, so the next compute sees the new values.
			dao.updateItem(para);
			setDirty(true, quiet);
		}
	}

	/**
	 * Ein Element ohne Kinder: seine Verteilung ergibt sich aus seinem
	 * Parameter.
	 */
	public class LeafImpl extends AbstractComponent {

		public LeafImpl(final IParameter para) {
			super(para);
		}

		@Override
		IDistribution evaluate() {
			return AbstractDistributionFactory.createDistribution(getPara());
		}

		@Override
		public boolean hasChildren() {
			return false;
		}

		@Override
		public IModelComponent[] getChildren(final IModelFilter modelFilter) {
			return new IModelComponent[0];
		}

		@Override
		public void addChild(final IModelComponent child) {
			// ein Blatt hat keine Kinder
		}

		@Override
		public void removeComposite(final IModelComponent child) {
			// ein Blatt hat keine Kinder
		}

		@Override
		public boolean isReady() {
			return getPara().isReady();
		}
	}

	/**
	 * Ein Knoten: UND addiert seine Kinder, ODER wählt eine der Alternativen;
	 * Kinder ohne Verteilung (Integral 0) zählen nicht.
	 */
	private class CompositeImpl extends AbstractComponent {

		private final List<AbstractComponent> children = new ArrayList<AbstractComponent>();

		CompositeImpl(final IParameter para) {
			super(para);
		}

		private boolean isOr() {
			return getPara().getType() == DistributionType.derived_or;
		}

		@Override
		IDistribution evaluate() {
			final List<IDistribution> distributions = new ArrayList<IDistribution>();
			for (AbstractComponent child : children) {
				final IDistribution d = child.compute();
				// Children with integral 0, such as empty nodes, are skipped; with none left the
				// node gets the empty distribution.
				if (d.integral() > 0.0) {
					distributions.add(d);
				}
			}
			if (distributions.isEmpty()) {
				return AbstractDistributionFactory.createLeereVerteilung();
			}
			IDistribution d = distributions.get(0);
			for (int i = 1; i < distributions.size(); i++) {
				// Folds left. For three alternatives, scaling happens only at the last step: the
				// first sum keeps integral 2, the third adds 1, then dividing by 3 gives each
				// alternative a weight of 1/3. With a single distribution the loop does not run,
				// and the child's cached object is returned.
				d = isOr() ? AbstractCalculator.evaluateOr(d, distributions.get(i), i == distributions.size() - 1)
						: AbstractCalculator.evaluateAnd(d, distributions.get(i));
			}
			return d;
		}

		@Override
		public boolean hasChildren() {
			return !children.isEmpty();
		}

		@Override
		public IModelComponent[] getChildren(final IModelFilter modelFilter) {
			final List<IModelComponent> list = new ArrayList<IModelComponent>();
			for (AbstractComponent child : children) {
				// A null filter keeps all children; otherwise a name must be held exactly.
				if (modelFilter == null || modelFilter.isInFilter(child.getPara().getName())) {
					list.add(child);
				}
			}
			return list.toArray(new IModelComponent[0]);
		}

		@Override
		public void addChild(final IModelComponent child) {
			// Only components made by this controller fit; any other IModelComponent throws
			// ClassCastException here.
			final AbstractComponent c = (AbstractComponent) child;
			children.add(c);
			c.parents.add(this);
			setDirty(true, true);
		}

		@Override
		public void removeComposite(final IModelComponent child) {
			children.remove(child);
			((AbstractComponent) child).parents.remove(this);
			setDirty(true, true);
		}

		@Override
		public boolean isReady() {
			if (isOr()) {
				// An empty or node is never ready, since anyMatch on nothing is false; an empty
				// and node is ready, since allMatch on nothing is true.
				return children.stream().anyMatch(IModelComponent::isReady);
			}
			return children.stream().allMatch(IModelComponent::isReady);
		}
	}

	/**
	 * Lädt die Parameter des Speichers, den ParameterDAOUtility nennt.
	 */
	public ModelControllerImpl() {
		final String name = ParameterDAOUtility.getName();
		dao = ParameterDAOUtility.createParameterReader(
				name.isEmpty() ? ParameterDAOUtility.Type.hibernate : ParameterDAOUtility.Type.getFromFileName(name));
		root = new CompositeImpl(new ParameterImpl(ROOT_NAME, DistributionType.derived_root));
		final IParameter resultPara = new ParameterImpl(RESULT_NAME, DistributionType.derived_and);
		// Result carries ROOT_ID so that add under Result stores children with that parent id.
		resultPara.setId(ParameterDAO.ROOT_ID);
		final AbstractComponent result = new CompositeImpl(resultPara);
		root.addChild(result);

		final List<IParameter> items = dao.retriveItems();
		final Map<Integer, AbstractComponent> components = new HashMap<Integer, AbstractComponent>();
		// All components are made first, so a child listed before its parent still finds it in the
		// second pass.
		for (IParameter item : items) {
			components.put(item.getId(), create(item));
		}
		for (IParameter item : items) {
			// A name already in the tree gets the first free suffix, e.g. a second "Work" becomes
			// "Work 01".
			item.setName(ModelControllerHepler.createValidName(root, item.getName()));
			// A parent id that matches no loaded item, such as ROOT_ID, puts the item under
			// Result.
			components.getOrDefault(item.getidParent(), result).addChild(components.get(item.getId()));
		}
	}

	/**
	 * @return a node for the derived types, else a leaf.
	 */
	private AbstractComponent create(final IParameter parameter) {
		// Derived types become nodes; every other type becomes a leaf.
		switch (parameter.getType()) {
		case derived_and:
		case derived_or:
		case derived_root:
			return new CompositeImpl(parameter);
		default:
			return new LeafImpl(parameter);
		}
	}

	private void fireChange(final IModelComponent component) {
		propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, PROPERTY_DIRTY, null, component));
	}

	@Override
	public IModelComponent getRootItem() {
		return root;
	}

	@Override
	public IModelComponent add(final IModelComponent parent, final IParameter parameter, final boolean quiet) {
		parameter.setName(ModelControllerHepler.createValidName(root, parameter.getName()));
		parameter.setidParent(parent.getPara().getId());
		// The name and parent id are set before storing, so the stored item matches its place in
		// the tree.
		dao.createItem(parameter);
		final AbstractComponent component = create(parameter);
		parent.addChild(component);
		if (!quiet) {
			fireChange(component);
		}
		return component;
	}

	@Override
	public void delete(final IModelComponent item) {
		final List<AbstractComponent> subtree = new ArrayList<AbstractComponent>();
		// The whole subtree is collected first, in preorder, and then detached.
		collect((AbstractComponent) item, subtree);
		for (AbstractComponent component : subtree) {
			dao.deleteItem(component.getPara().getId());
			// Iterates over a copy, because removeComposite changes component.parents and would
			// otherwise break the loop.
			for (AbstractComponent parent : new ArrayList<AbstractComponent>(component.parents)) {
				parent.removeComposite(component);
			}
		}
		fireChange(item);
	}

	private static void collect(final AbstractComponent component, final List<AbstractComponent> subtree) {
		subtree.add(component);
		for (IModelComponent child : component.getChildren(null)) {
			collect((AbstractComponent) child, subtree);
		}
	}

	@Override
	public void setFilter(final IModelFilter filter) {
		this.filter = filter;
	}

	@Override
	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(final PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Setzt das Element fertig oder nicht fertig. Fertig macht unter jedem
	 * ODER darüber die anderen Alternativen samt ihren Teilbäumen nicht fertig.
	 */
	public static void setReady(final IModelComponent component, final boolean ready) {
		component.getPara().setReady(ready);
		component.storeParameter(true);
		// Only setting ready clears alternatives; setting not ready touches this element alone.
		if (ready) {
			clearAlternatives((AbstractComponent) component);
		}
	}

	private static void clearAlternatives(final AbstractComponent component) {
		// Walks every ancestor path; e.g. marking "Own server" ready under an or node makes its
		// sibling "Cloud" and everything under it not ready.
		for (AbstractComponent parent : component.parents) {
			if (parent.getPara().getType() == DistributionType.derived_or) {
				for (IModelComponent alternative : parent.getChildren(null)) {
					if (alternative != component) {
						setNotReady(alternative);
					}
				}
			}
			clearAlternatives(parent);
		}
	}

	private static void setNotReady(final IModelComponent component) {
		component.getPara().setReady(false);
		// Each element is stored and marked dirty quietly, so no events fire during the recursion.
		component.storeParameter(true);
		for (IModelComponent child : component.getChildren(null)) {
			setNotReady(child);
		}
	}
}
