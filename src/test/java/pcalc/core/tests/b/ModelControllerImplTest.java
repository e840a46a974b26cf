/*
 * Tests the model controller against one shared tree that the @BeforeClass method loads once, with
 * each node of interest held in a static field. Tests run in name order and build on each other's
 * changes: testD moves Management under Implementation, testI leaves a node named "New" behind,
 * and testQ and testR delete branches and check counts against that state. The class is also a
 * property-change listener; events only set isChanged, so tests clear the flag before each step
 * they check. Names ending in "*" mark nodes that are dirty and not yet computed.
 */
package pcalc.core.tests.b;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import pcalc.core.common.DistributionType;
import pcalc.core.common.IDistribution;
import pcalc.core.model.IModelComponent;
import pcalc.core.model.IModelController;
import pcalc.core.model.IModelFilter;
import pcalc.core.model.ModelControllerHepler;
import pcalc.core.model.ModelControllerImpl;
import pcalc.core.model.ModelFilterImpl;
import pcalc.core.persistence.domain.ParameterImpl;

/**
 * Name order is required, not cosmetic: the count checks in testQ and testR only hold after testD
 * and testI have run.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ModelControllerImplTest implements PropertyChangeListener {

	/**
	 * Two views of the same controller object; modelImpl is needed to create the inner LeafImpl
	 * class and to call implementation-only methods.
	 */
	private static IModelController model = null;
	private static ModelControllerImpl modelImpl = null;
	private static IModelComponent root = null;
	private static IModelComponent result = null;
	private static IModelComponent childProject = null;
	private static IModelComponent childImplementation = null;
	private static IModelComponent childManagement = null;
	private static IModelComponent childDesign = null;
	private static IModelComponent childSzenarioA = null;
	private static IModelComponent childSzenarioB = null;
	private static IModelComponent childSzenarioC = null;
	private static IModelComponent childSzenarioCA = null;
	private static IModelComponent childSzenarioCB = null;
	private static IModelComponent childTesting = null;
	private static IModelComponent childTesting01 = null;
	private static IModelComponent childTesting02 = null;
	private static IModelComponent childReview = null;

	/**
	 * Walks the subtree depth-first and, for each node including mcRoot, sets the parameter active
	 * and stores it, with the same storeParameter(true) call that testK shows fires no event.
	 */
	private static void setAllChildrenActive(IModelComponent mcRoot) {
		mcRoot.getPara().setActive(true);
		mcRoot.storeParameter(true);
		if (mcRoot.hasChildren()) {
			for (final IModelComponent mc : mcRoot.getChildren(null)) {
				setAllChildrenActive(mc);
			}
		} else {
			return;
		}
	}

	/**
	 * Set only by propertyChange and reset by the tests themselves, so a true value means at least
	 * one event since the last reset.
	 */
	private boolean isChanged = false;

	/**
	 * Returns the descendants of the first child under the root, the node held in result, in
	 * depth-first pre-order; that node itself is not in the array.
	 */
	public Object[] getAllElements() {
		final List<Object> list = new ArrayList<Object>();
		final IModelComponent[] mc = model.getRootItem().getChildren(null);
		return getChildren(list, mc[0]).toArray();
	}

	/**
	 * Appends each child before recursing into it, so a parent always comes before its own
	 * children in l.
	 */
	private List<Object> getChildren(final List<Object> l, final IModelComponent mcl) {
		for (final IModelComponent mc : mcl.getChildren(null)) {
			l.add(mc);
			if (mc.hasChildren()) {
				getChildren(l, mc);
			}
		}
		return l;
	}

	/**
	 * Ignores the event contents; receiving any event counts as a change.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		isChanged = true;
	}

	/**
	 * Runs once before any test method, so these asserts check the tree as loaded. Every node
	 * still carries the "*" dirty marker, because compute has not yet run.
	 */
	@BeforeClass
	public static void testA1ModelBasics() {
		createModel();

		Assert.assertNotNull(model);
		Assert.assertNotNull(root);
		Assert.assertEquals("root", root.getName());
		Assert.assertEquals(true, root.hasChildren());
		Assert.assertNotNull(result);
		Assert.assertEquals(true, result.hasChildren());
		Assert.assertNotNull(childProject);
		Assert.assertEquals("Project*", childProject.getName());
		Assert.assertEquals(true, childProject.hasChildren());
		Assert.assertNotNull(childImplementation);
		Assert.assertEquals("Implementation*", childImplementation.getName());
		Assert.assertEquals(true, childImplementation.hasChildren());
		Assert.assertNotNull(childManagement);
		Assert.assertEquals("Management*", childManagement.getName());
		Assert.assertEquals(false, childManagement.hasChildren());
		Assert.assertNotNull(childDesign);
		Assert.assertEquals("Design*", childDesign.getName());
		Assert.assertEquals(true, childDesign.hasChildren());
		Assert.assertNotNull(childReview);
		Assert.assertEquals("Review*", childReview.getName());
		Assert.assertEquals(false, childReview.hasChildren());

		Assert.assertNotNull(childSzenarioA);
		Assert.assertEquals("Szenario A 01*", childSzenarioA.getName());
		Assert.assertEquals(false, childSzenarioA.hasChildren());
		Assert.assertNotNull(childSzenarioB);
		Assert.assertEquals("Szenario B 01*", childSzenarioB.getName());
		Assert.assertEquals(false, childSzenarioB.hasChildren());

		Assert.assertNotNull(childSzenarioC);
		Assert.assertEquals("Szenario C*", childSzenarioC.getName());

		Assert.assertNotNull(childSzenarioCA);
		Assert.assertEquals("Szenario A 02*", childSzenarioCA.getName());
		Assert.assertEquals(false, childSzenarioCA.hasChildren());
		Assert.assertNotNull(childSzenarioCB);
		Assert.assertEquals("Szenario B 02*", childSzenarioCB.getName());
		Assert.assertEquals(false, childSzenarioCB.hasChildren());

		Assert.assertNotNull(childTesting);
		Assert.assertEquals("Testing*", childTesting.getName());
		Assert.assertEquals(true, childTesting.hasChildren());

		Assert.assertNotNull(childTesting01);
		Assert.assertEquals("Testing 1*", childTesting01.getName());
		Assert.assertEquals(false, childTesting01.hasChildren());
		Assert.assertNotNull(childTesting02);
		Assert.assertEquals("Testing 2*", childTesting02.getName());
		Assert.assertEquals(false, childTesting02.hasChildren());
	}

	/**
	 * Picks nodes by fixed child positions, so the load order of the model must stay stable. Under
	 * Project, index 0 is Implementation, 1 is Testing, 2 is Management, 4 is Design and 6 is
	 * Review. Szenario C is the third child of Design and holds the two "02" scenarios.
	 */
	private static void createModel() {
		modelImpl = new ModelControllerImpl();
		model = modelImpl;

		root = model.getRootItem();
		result = root.getChildren(null)[0];
		childProject = result.getChildren(null)[0];

		childImplementation = childProject.getChildren(null)[0];
		childManagement = childProject.getChildren(null)[2];
		childDesign = childProject.getChildren(null)[4];
		childReview = childProject.getChildren(null)[6];

		childSzenarioA = childDesign.getChildren(null)[0];
		childSzenarioB = childDesign.getChildren(null)[1];

		childSzenarioC = childDesign.getChildren(null)[2];
		childSzenarioCA = childSzenarioC.getChildren(null)[0];
		childSzenarioCB = childSzenarioC.getChildren(null)[1];

		childTesting = childProject.getChildren(null)[1];
		childTesting01 = childTesting.getChildren(null)[0];
		childTesting02 = childTesting.getChildren(null)[1];
	}

	@Test
	public void testBGetDistribution() {
		// init model buffer
		root.compute();

		Assert.assertEquals("root", root.getName());
		Assert.assertEquals("Project", childProject.getName());
		Assert.assertEquals("Implementation", childImplementation.getName());

		// Marking Project dirty adds "*" only to Project. Its parent and child keep their names,
		// and the next compute clears the marker again.
		childProject.setDirty(true, false);

		Assert.assertEquals("root", root.getName());
		Assert.assertEquals("Project*", childProject.getName());
		Assert.assertEquals("Implementation", childImplementation.getName());

		root.compute();

		Assert.assertEquals("root", root.getName());
		Assert.assertEquals("Project", childProject.getName());
		Assert.assertEquals("Implementation", childImplementation.getName());
	}

	@Test
	public void testCGetChildren() {
		Assert.assertNotNull(childImplementation.getChildren(null));
		// Implementation has two children as loaded; testD raises this to three.
		Assert.assertEquals(2, childImplementation.getChildren(null).length);
		Assert.assertNotNull(childProject.getChildren(null));
		Assert.assertNotNull(result.getChildren(null));
		Assert.assertNotNull(root.getChildren(null));
	}

	@Test
	public void testDAddLeafChild() {
		// Management stays attached here for all later tests. The counts in testQ and testR rely
		// on this.
		childImplementation.addChild(childManagement);
		Assert.assertNotNull(childImplementation.getChildren(null));
		Assert.assertEquals(3, childImplementation.getChildren(null).length);
	}

	@Test
	public void testEAddAndRemoveChild() {
		final ParameterImpl parameter = new ParameterImpl("New", DistributionType.normal);
		// LeafImpl is an inner class, so it can only be created through a controller instance.
		final IModelComponent mcNew = modelImpl.new LeafImpl(parameter);
		result.addChild(mcNew);
		// Before the add, result had only Project as a child, so the count goes from 1 to 2. The
		// computed distribution must still integrate to 1 within 1e-9.
		Assert.assertEquals(2, result.getChildren(null).length);
		Assert.assertEquals(1, result.compute().integral(), 1.0e-9);
		result.removeComposite(mcNew);
		Assert.assertEquals(1, result.getChildren(null).length);
	}

	@Test
	public void testFCreateValidName() {
		// Expected outcomes: empty input comes back empty, "Analysis", which testH finds in the
		// tree, gets the suffix " 01", and "Analysis ABC" is returned unchanged.
		Assert.assertEquals("", ModelControllerHepler.createValidName(childProject, ""));
		Assert.assertEquals("Analysis 01", ModelControllerHepler.createValidName(childProject, "Analysis"));
		Assert.assertEquals("Analysis ABC", ModelControllerHepler.createValidName(childProject, "Analysis ABC"));
	}

	@Test
	public void testGFindItemById() {
		// init model buffer
		root.compute();

		// Id 9999 must not exist, so a null return counts as "not found". Node 1006 is expected to
		// compute to a normalized distribution.
		Assert.assertNull(ModelControllerHepler.findById(root, 9999));
		Assert.assertNotNull(ModelControllerHepler.findById(root, 1006));
		Assert.assertEquals(1.0, ModelControllerHepler.findById(root, 1006).compute().integral(), 0.001);
	}

	@Test
	public void testHFindItemByName() {
		// init model buffer
		root.compute();

		Assert.assertNull(ModelControllerHepler.findByName(root, "xyz"));
		Assert.assertNotNull(ModelControllerHepler.findByName(root, "Analysis"));
		// The name lookup must return the exact node whose parameter id is 1013.
		Assert.assertEquals(1013, ModelControllerHepler.findByName(root, "Analysis").getPara().getId().intValue());
	}

	@Test
	public void testIAddItem() {
		final int numerOfItems = childProject.getChildren(null).length;

		final ParameterImpl parameter1 = new ParameterImpl("New", DistributionType.normal);
		// This "New" node is not deleted at the end of the test. It stays under Project and counts
		// toward the totals in testQ and testR.
		final IModelComponent item = model.add(childProject, parameter1, true);

		Assert.assertNotNull(item);
		Assert.assertEquals(numerOfItems + 1, childProject.getChildren(null).length);

		final ParameterImpl parameter2 = new ParameterImpl("New A", DistributionType.derived_and);
		final IModelComponent item2 = model.add(childProject, parameter2, true);

		Assert.assertNotNull(item2);
		// A derived_and node created without children reports no children; testT computes such an
		// empty node.
		Assert.assertEquals(false, item2.hasChildren());

		model.delete(item2);
	}

	@Test
	public void testJLeaf() {
		// add null and nothing should happen
		childManagement.addChild(null);
		Assert.assertEquals(0, childManagement.getChildren(null).length);
	}

	@Test
	public void testKPropertyChangeEvent() {
		// The listener is registered on the whole model. It stays registered until testL removes
		// it.
		childImplementation.getModel().addPropertyChangeListener(this);
		// Clears the dirty flag first, so the next call is a real change to dirty.
		childImplementation.setDirty(false, false);

		this.isChanged = false;
		childImplementation.setDirty(true, false);
		Assert.assertEquals(true, this.isChanged);
		childImplementation.setDirty(false, false);
		this.isChanged = false;

		// The second argument true suppresses the event: the flag stays false even though the node
		// becomes dirty.
		childImplementation.setDirty(true, true);
		Assert.assertEquals(false, this.isChanged);
		childImplementation.setDirty(false, false);
		this.isChanged = false;

		childImplementation.setDirty(true, false);
		Assert.assertEquals(true, this.isChanged);
		childImplementation.setDirty(false, false);
		this.isChanged = false;

		// storeParameter(true) must not notify listeners, while storeParameter(false) below must.
		childImplementation.storeParameter(true);
		Assert.assertEquals(false, this.isChanged);
		childImplementation.setDirty(false, false);
		this.isChanged = false;

		childImplementation.storeParameter(false);
		Assert.assertEquals(true, this.isChanged);
	}

	@Test
	public void testLReady() {
		this.isChanged = false;
		// Removes the listener added in testK, so the many setDirty calls below do not reach this
		// instance.
		model.removePropertyChangeListener(this);

		childImplementation.getPara().setActual(0.0);
		childImplementation.getPara().setReady(true);
		// Each readiness change is followed by setDirty(true, true), which marks the node for
		// recompute without sending an event.
		childImplementation.setDirty(true, true);

		childImplementation.getPara().setReady(false);
		childImplementation.setDirty(true, true);
		Assert.assertFalse(childImplementation.isReady());
		childImplementation.getPara().setReady(true);
		childImplementation.setDirty(true, true);

		childManagement.getPara().setReady(true);
		childManagement.setDirty(true, true);
		childManagement.getPara().setReady(false);
		childManagement.setDirty(true, true);

		childProject.compute();

		// Project stays not ready after compute; at this point Management has just been set not
		// ready.
		Assert.assertFalse(childProject.isReady());

		childTesting01.getPara().setReady(true);
		childTesting01.setDirty(true, true);
		childProject.compute();
		childTesting02.getPara().setReady(true);
		childTesting02.setDirty(true, true);
		childProject.compute();

		childSzenarioA.getPara().setReady(true);
		childSzenarioA.getPara().setActive(true);
		childSzenarioA.setDirty(true, true);
		childSzenarioB.getPara().setReady(false);
		childSzenarioB.setDirty(true, true);
		childProject.compute();
		// Design counts as ready when one of its scenarios is ready. Here A is ready and B is not;
		// the next block swaps them, and Design must still be ready.
		Assert.assertTrue(childDesign.isReady());

		childSzenarioA.getPara().setReady(false);
		childSzenarioA.setDirty(true, true);
		childSzenarioB.getPara().setActive(true);
		childSzenarioB.getPara().setReady(true);
		childSzenarioB.setDirty(true, true);
		childProject.compute();
		Assert.assertTrue(childDesign.isReady());

		// Making Design inactive does not change its ready state; the flag is restored so later
		// tests see an active node.
		childDesign.getPara().setActive(false);
		Assert.assertTrue(childDesign.isReady());
		childDesign.getPara().setActive(true);
	}

	@Test
	public void testMReadyStatic() {
		// Static setReady propagates up and across the tree. The checks below show that one ready
		// scenario under Design clears its siblings and marks its ancestors ready.
		ModelControllerImpl.setReady(childSzenarioCA, true);
		ModelControllerImpl.setReady(childSzenarioCA, false);

		// reset all to false
		ModelControllerImpl.setReady(childDesign, false);
		ModelControllerImpl.setReady(childSzenarioA, false);
		ModelControllerImpl.setReady(childSzenarioB, false);
		ModelControllerImpl.setReady(childSzenarioC, false);
		ModelControllerImpl.setReady(childSzenarioCA, false);
		ModelControllerImpl.setReady(childSzenarioCB, false);
		Assert.assertFalse(childDesign.isReady());
		Assert.assertFalse(childSzenarioB.isReady());
		Assert.assertFalse(childSzenarioA.isReady());
		Assert.assertFalse(childSzenarioC.isReady());
		Assert.assertFalse(childSzenarioCA.isReady());
		Assert.assertFalse(childSzenarioCB.isReady());

		// check set sub parts ready
		ModelControllerImpl.setReady(childSzenarioA, true);
		Assert.assertTrue(childDesign.isReady());
		Assert.assertFalse(childSzenarioB.isReady());
		Assert.assertTrue(childSzenarioA.isReady());
		Assert.assertFalse(childSzenarioC.isReady());
		Assert.assertFalse(childSzenarioCA.isReady());
		Assert.assertFalse(childSzenarioCB.isReady());

		// Setting B ready clears A, which was ready from the step before: siblings under Design
		// exclude each other.
		ModelControllerImpl.setReady(childSzenarioB, true);
		Assert.assertTrue(childDesign.isReady());
		Assert.assertTrue(childSzenarioB.isReady());
		Assert.assertFalse(childSzenarioA.isReady());
		Assert.assertFalse(childSzenarioC.isReady());
		Assert.assertFalse(childSzenarioCA.isReady());
		Assert.assertFalse(childSzenarioCB.isReady());

		// Readiness propagates through two levels: CB ready makes Szenario C and Design ready, and
		// clears B.
		ModelControllerImpl.setReady(childSzenarioCB, true);
		Assert.assertTrue(childDesign.isReady());
		Assert.assertFalse(childSzenarioB.isReady());
		Assert.assertFalse(childSzenarioA.isReady());
		Assert.assertTrue(childSzenarioC.isReady());
		Assert.assertFalse(childSzenarioCA.isReady());
		Assert.assertTrue(childSzenarioCB.isReady());

		// Clearing the only ready leaf also clears its ancestors C and Design, so every node
		// checked here ends up not ready.
		ModelControllerImpl.setReady(childSzenarioCB, false);
		Assert.assertFalse(childDesign.isReady());
		Assert.assertFalse(childSzenarioB.isReady());
		Assert.assertFalse(childSzenarioA.isReady());
		Assert.assertFalse(childSzenarioC.isReady());
		Assert.assertFalse(childSzenarioCA.isReady());
		Assert.assertFalse(childSzenarioCB.isReady());

		ModelControllerImpl.setReady(childSzenarioCA, true);
		Assert.assertTrue(childDesign.isReady());
		Assert.assertFalse(childSzenarioB.isReady());
		Assert.assertFalse(childSzenarioA.isReady());
		Assert.assertTrue(childSzenarioC.isReady());
		Assert.assertTrue(childSzenarioCA.isReady());
		Assert.assertFalse(childSzenarioCB.isReady());

		// Leaves every scenario not ready for testU.
		ModelControllerImpl.setReady(childSzenarioCA, false);
	}

	@Test
	public void testNFilter() {
		final IModelFilter mf2 = new ModelFilterImpl();
		Assert.assertNotNull(mf2);
		final List<String> l = new ArrayList<String>();
		l.add("1234");
		l.add("Implementation");
		mf2.setValues(l);
		// getValues keeps insertion order, as the list's string form shows.
		Assert.assertEquals("[1234, Implementation]", mf2.getValues().toString());
		model.setFilter(mf2);

		final IModelComponent mcRoot = childProject;
		// Activates and stores every node under Project after the filter is set.
		setAllChildrenActive(mcRoot);
	}

	@Test
	public void testQDeleteItem() {
		final int numerOfItems = childProject.getChildren(null).length;
		final int numerOfAllItems = getAllElements().length;
		final IModelComponent item = ModelControllerHepler.findByName(root, "Implementation");
		model.delete(item);
		// Expects two fewer direct children under Project and five fewer nodes in total. The
		// numbers depend on the Management node that testD put under Implementation.
		Assert.assertEquals(numerOfItems - 2, childProject.getChildren(null).length);
		Assert.assertEquals(numerOfAllItems - 5, getAllElements().length);
	}

	@Test
	public void testRDeleteItemWithChildren() {
		// was 17 and 14: testQ leaves 19 - 5 = 14 nodes (17 loaded, Management added under Implementation, "New")
		Assert.assertEquals(14, getAllElements().length);
		// Testing and its two children go, so the total drops by three: 14 to 11.
		model.delete(childTesting);
		Assert.assertEquals(11, getAllElements().length);
	}

	@Test
	public void testTEmptyAndItem() {
		final int numerOfItems = childProject.getChildren(null).length;

		final ParameterImpl parameter1 = new ParameterImpl("Empty And", DistributionType.derived_and);
		final IModelComponent item = model.add(childProject, parameter1, true);

		Assert.assertNotNull(item);
		Assert.assertEquals(numerOfItems + 1, childProject.getChildren(null).length);

		Assert.assertEquals(false, item.hasChildren());
		final IDistribution distribution = item.compute();
		// An empty derived_and node computes to a distribution whose 0th, 50th and 100th
		// percentiles are all 0.
		Assert.assertEquals(0.0, distribution.xPercentil(0.0), 1.0e-9);
		Assert.assertEquals(0.0, distribution.xPercentil(50.0), 1.0e-9);
		Assert.assertEquals(0.0, distribution.xPercentil(100.0), 1.0e-9);

		model.delete(item);
		// Deleting the node brings the count back to its starting value.
		Assert.assertEquals(numerOfItems, childProject.getChildren(null).length);
	}

	@Test
	public void testUsetAllItemsNotReadyWithAndChilds() {
		childDesign.compute();
		// Design has A, B and C at this point, as loaded.
		Assert.assertEquals(3, childDesign.getChildren(null).length);

		final ParameterImpl parameter1 = new ParameterImpl("Empty And", DistributionType.derived_and);
		final IModelComponent item = model.add(childDesign, parameter1, true);
		Assert.assertNotNull(item);
		Assert.assertEquals(4, childDesign.getChildren(null).length);
		Assert.assertEquals(false, item.hasChildren());

		final ParameterImpl parameter2 = new ParameterImpl("Empty Item1", DistributionType.normal);
		final IModelComponent itemChild1 = model.add(item, parameter2, true);
		Assert.assertNotNull(itemChild1);
		// Uses the same name as the first child; the test only checks that the add succeeds.
		final ParameterImpl parameter3 = new ParameterImpl("Empty Item1", DistributionType.normal);
		final IModelComponent itemChild2 = model.add(item, parameter3, true);
		Assert.assertNotNull(itemChild2);

		ModelControllerImpl.setReady(itemChild1, true);
		ModelControllerImpl.setReady(itemChild2, true);

		// With both children of the new node ready, Design counts as ready while every scenario
		// stays not ready.
		Assert.assertTrue(childDesign.isReady());
		Assert.assertFalse(childSzenarioB.isReady());
		Assert.assertFalse(childSzenarioA.isReady());
		Assert.assertFalse(childSzenarioC.isReady());
		Assert.assertFalse(childSzenarioCA.isReady());
		Assert.assertFalse(childSzenarioCB.isReady());
		Assert.assertTrue(itemChild1.isReady());
		Assert.assertTrue(itemChild2.isReady());

		// Setting a sibling branch ready clears readiness down inside the new node's subtree, so
		// both children turn not ready.
		ModelControllerImpl.setReady(childSzenarioA, true);

		Assert.assertFalse(itemChild2.isReady());
		Assert.assertFalse(itemChild1.isReady());

		// The parent is deleted before its children; the test does not check what these later
		// calls return.
		model.delete(item);
		model.delete(itemChild1);
		model.delete(itemChild2);
	}
}
