/*
 * Writes a choice with three alternatives through the XML parameter DAO, then reads them back
 * through a fresh ModelControllerImpl and checks ids, names, the computed mean, filtering and
 * stored ready flags. The store file path is a static setting of ParameterDAOUtility, so it is set
 * before any DAO or controller is created and reset afterwards.
 */
package pcalc.core.tests.b;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import org.junit.Assert;
import org.junit.Test;

import pcalc.core.business.AbstractCalculator;
import pcalc.core.common.DistributionType;
import pcalc.core.model.IModelComponent;
import pcalc.core.model.IModelFilter;
import pcalc.core.model.ModelControllerImpl;
import pcalc.core.model.ModelFilterImpl;
import pcalc.core.persistence.ParameterDAO;
import pcalc.core.persistence.ParameterDAOUtility;
import pcalc.core.persistence.domain.ParameterImpl;

/**
 * The model on the XML store that ParameterDAOUtility names.
 */
public class ModelXMLStoreTest {

    @Test
    public void testModelOnXmlStore() throws IOException {
        // The temp file only supplies a unique path.
        final File file = File.createTempFile("pcalc", ".xml");
        // Deleting it makes the store start without a file.
        Assert.assertTrue(file.delete());
        // The path stays set for every later call, which is why the finally block resets it.
        ParameterDAOUtility.setName(file.getPath());
        try {
            final ParameterDAO dao = ParameterDAOUtility.createParameterReader(ParameterDAOUtility.Type.xml);
            final ParameterImpl choice = new ParameterImpl("Choice", DistributionType.derived_or);
            choice.setidParent(ParameterDAO.ROOT_ID);
            // The returned id becomes the parent of each alternative, nesting them under the
            // choice.
            final int idChoice = dao.createItem(choice);
            for (int i = 0; i < 3; i++) {
                // With i = 0, 1, 2 the ranges are 0–1, 10–11 and 20–21.
                final ParameterImpl alternative = new ParameterImpl(10.0 * i, 0.0, 10.0 * i + 1.0, "Alternative",
                        DistributionType.equal);
                alternative.setidParent(idChoice);
                // an item that has an id keeps it
                alternative.setId(i == 2 ? 2000 : 0);
                dao.createItem(alternative);
            }

            final IModelComponent result = new ModelControllerImpl().getRootItem().getChildren(null)[0];
            final IModelComponent node = result.getChildren(null)[0];
            Assert.assertEquals(1002, node.getPara().getId().intValue());
            Assert.assertEquals("Alternative 02", node.getChildren(null)[2].getPara().getName());
            Assert.assertEquals(2000, node.getChildren(null)[2].getPara().getId().intValue());
            // the three alternatives weigh the same: (0.5 + 10.5 + 20.5) / 3
            Assert.assertEquals(10.5, AbstractCalculator.mean(node.compute()), 0.1);

            final IModelFilter filter = new ModelFilterImpl();
            filter.setValues(Collections.singletonList("Alternative 01"));
            Assert.assertEquals(1004, node.getChildren(filter)[0].getPara().getId().intValue());

            // ready flags are stored: the second alternative makes the first not ready
            ModelControllerImpl.setReady(node.getChildren(null)[0], true);
            ModelControllerImpl.setReady(node.getChildren(null)[1], true);
            // A new controller is built so the flags are checked as read back rather than as held
            // by the old nodes.
            final IModelComponent reloaded = new ModelControllerImpl().getRootItem().getChildren(null)[0]
                    .getChildren(null)[0];
            Assert.assertFalse(reloaded.getChildren(null)[0].getPara().isReady());
            Assert.assertTrue(reloaded.getChildren(null)[1].getPara().isReady());
        } finally {
            ParameterDAOUtility.setName("");
            // The delete result is ignored, as the store may not have created the file.
            file.delete();
        }
    }
}
