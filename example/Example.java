/*
 * Builds a small estimate tree in an XML store inside a temporary folder, reloads it as a model
 * through ModelControllerImpl, and prints the distribution of every element. The store name must
 * be set before the reader and the controller are created, because the controller's constructor
 * reads it to choose its store. The parameters are created with parent ids returned by earlier
 * calls, and the folder is removed at the end.
 */
import java.io.File;
import java.nio.file.Files;

import pcalc.core.business.AbstractCalculator;
import pcalc.core.common.DistributionType;
import pcalc.core.common.IDistribution;
import pcalc.core.model.IModelComponent;
import pcalc.core.model.ModelControllerImpl;
import pcalc.core.persistence.ParameterDAO;
import pcalc.core.persistence.ParameterDAOUtility;
import pcalc.core.persistence.domain.ParameterImpl;

/**
 * Example: an estimate stored in an XML file in a temporary folder, loaded as
 * a model and computed.
 */
public class Example {

    public static void main(final String[] args) throws Exception {
        final File folder = Files.createTempDirectory("pcalc").toFile();
        final File store = new File(folder, "estimate.xml");
        // A non-empty name makes ModelControllerImpl pick the store type from the file name
        // instead of its empty-name default.
        ParameterDAOUtility.setName(store.getPath());
        final ParameterDAO dao = ParameterDAOUtility.createParameterReader(ParameterDAOUtility.Type.xml);

        // Parameters whose parent id is not a loaded item, such as ROOT_ID, are attached by the
        // controller under its Result node.
        final int project = create(dao, ParameterDAO.ROOT_ID, new ParameterImpl("Project", DistributionType.derived_and));
        final int work = create(dao, project, new ParameterImpl("Work", DistributionType.derived_and));
        create(dao, work, new ParameterImpl(10.0, 12.0, 20.0, "Design", DistributionType.triangle));
        create(dao, work, new ParameterImpl(30.0, 4.0, "Coding"));
        create(dao, work, new ParameterImpl(5.0, 0.0, 9.0, "Review", DistributionType.equal));
        final int hosting = create(dao, project, new ParameterImpl("Hosting", DistributionType.derived_or));
        create(dao, hosting, new ParameterImpl(6.0, 7.0, 9.0, "Own server", DistributionType.triangle));
        create(dao, hosting, new ParameterImpl(8.0, 1.0, 0.2, "Cloud"));

        // The root's only child is the Result node, which the controller's constructor adds before
        // any loaded parameter.
        final IModelComponent result = new ModelControllerImpl().getRootItem().getChildren(null)[0];
        // Computing Result computes and caches every element below it, so the compute calls in
        // print reuse those distributions.
        result.compute();
        print(result, "");

        // The file goes first, because File.delete on a directory that is not empty returns false.
        store.delete();
        folder.delete();
    }

    /**
     * Returns what createItem returns, which main uses as the parent id of the next children.
     */
    private static int create(final ParameterDAO dao, final int parent, final ParameterImpl parameter) {
        parameter.setidParent(parent);
        return dao.createItem(parameter);
    }

    private static void print(final IModelComponent component, final String indent) {
        final IDistribution d = component.compute();
        // For P0 xPercentil stops before adding any area and clamps to xMin, and for P100 it
        // returns xMax.
        System.out.printf("%-16s P0 %7.2f   P50 %7.2f   P100 %7.2f   mean %7.2f%n", indent + component.getName(),
                d.xPercentil(0.0), d.xPercentil(50.0), d.xPercentil(100.0), AbstractCalculator.mean(d));
        // Leaves return an empty array, which ends the recursion; each level indents two more
        // spaces.
        for (IModelComponent child : component.getChildren(null)) {
            print(child, indent + "  ");
        }
    }
}
