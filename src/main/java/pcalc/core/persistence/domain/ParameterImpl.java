/*
 * Holds the fields of one parameter, fills in the values its distribution type leaves open, and
 * turns itself into a tab-separated line and back. The value constructors set the given inputs and
 * then call init; after a later change of type or inputs, init must be called again to refresh the
 * derived values. toString writes the same fields, in the same order, that the token constructor
 * reads after skipping the first seven tokens. equals and hashCode compare the id, name, type and
 * the five shape values, but not the parent, description, actual, ready or active.
 */
package pcalc.core.persistence.domain;

import java.util.List;
import java.util.Objects;

import pcalc.core.business.AbstractDistributionFactory;
import pcalc.core.business.DistributionFactoryLogLogisticHelper;
import pcalc.core.common.DistributionType;
import pcalc.core.common.IParameter;
import pcalc.core.common.Meta;
import pcalc.core.persistence.AbstractTools;

/**
 * Ein Parameter, wie er gespeichert wird (Hibernate, XML).
 */
public class ParameterImpl implements IParameter {

    /**
     * Die ersten Spalten einer Zeile, die vor den Feldern des Parameters
     * stehen.
     */
    private static final int FIRST_FIELD = 7;

    private Integer id = 0;

    private Integer idParent = 0;

    private String name = "";

    private String description = "";

    private DistributionType type = DistributionType.unknown;

    private double minimum;

    private double median;

    private double maximum;

    private double sigma;

    private double xi;

    private double actual;

    private boolean ready;

    /**
     * A new parameter starts active but not ready.
     */
    private boolean active = true;

    public ParameterImpl() {
    }

    public ParameterImpl(final String name, final DistributionType type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Meant for equal and triangle types: init then derives the median and sigma for equal, or
     * only sigma for triangle. With the normal type, sigma stays 0, so init sets minimum and
     * maximum both to the median.
     */
    public ParameterImpl(final double minimum, final double median, final double maximum, final String name,
            final DistributionType type) {
        this(name, type);
        this.minimum = minimum;
        this.median = median;
        this.maximum = maximum;
        init();
    }

    /**
     * Normalverteilung.
     */
    public ParameterImpl(final double median, final double sigma, final String name) {
        this(name, DistributionType.normal);
        this.median = median;
        this.sigma = sigma;
        init();
    }

    /**
     * Log-logistische Verteilung.
     */
    public ParameterImpl(final double median, final double sigma, final double xi, final String name) {
        this(name, DistributionType.logistic);
        this.median = median;
        this.sigma = sigma;
        this.xi = xi;
        init();
    }

    /**
     * Liest die Felder, die toString schreibt, ab dem achten Token.
     *
     * @param tokens the tokens of a line.
     */
    public ParameterImpl(final List<String> tokens) {
        // Tokens 0 to 6 are skipped. Ids are written with two decimals, so "1001,00" is parsed as
        // 1001.0 and cast to 1001.
        int i = FIRST_FIELD;
        id = (int) toDouble(tokens.get(i++));
        idParent = (int) toDouble(tokens.get(i++));
        minimum = toDouble(tokens.get(i++));
        median = toDouble(tokens.get(i++));
        maximum = toDouble(tokens.get(i++));
        sigma = toDouble(tokens.get(i++));
        xi = toDouble(tokens.get(i++));
        actual = toDouble(tokens.get(i++));
        ready = Boolean.parseBoolean(tokens.get(i++));
        active = Boolean.parseBoolean(tokens.get(i++));
        type = DistributionType.getType(tokens.get(i++));
        // ein leerer Name fehlt unter den Tokens (tokenizeString überspringt ihn)
        name = tokens.size() - i > 1 ? tokens.get(i++) : "";
        // The description is always the last token, because toString writes an empty one as " ";
        // trimming turns that placeholder back into "".
        description = tokens.get(i).trim();
    }

    /**
     * toString schreibt die Zahlen im Format der Sprache ("1,73").
     */
    private static double toDouble(final String s) {
        // "1,73" becomes "1.73" and parses to 1.73. Text that still fails to parse yields 0.0
        // through str2Double, so a broken field reads as zero rather than throwing.
        return AbstractTools.str2Double(s.replace(',', '.'));
    }

    @Override
    public void init() {
        // Example for equal with minimum 0 and maximum 12: the median is 6 and sigma is 12 /
        // sqrt(12), about 3.46. Example for triangle with 0, 0, 6: (0 + 0 + 36 - 0 - 0 - 0) / 18 =
        // 2, so sigma is about 1.41. Example for normal with median 10 and sigma 2: the range is 2
        // to 18. Unknown and derived types are left unchanged.
        switch (type) {
        case equal:
            median = (minimum + maximum) / 2.0;
            sigma = (maximum - minimum) / Math.sqrt(12.0);
            break;
        case triangle:
            sigma = Math.sqrt((minimum * minimum + median * median + maximum * maximum - minimum * median
                    - minimum * maximum - median * maximum) / 18.0);
            break;
        case normal:
            minimum = median - AbstractDistributionFactory.NORMAL_SIGMAS * sigma;
            maximum = median + AbstractDistributionFactory.NORMAL_SIGMAS * sigma;
            break;
        case logistic:
            final DistributionFactoryLogLogisticHelper helper = new DistributionFactoryLogLogisticHelper(median,
                    sigma, xi);
            minimum = helper.getMinX();
            maximum = helper.getMaxX();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean isEnabled(final Meta meta) {
        // The inputs of each type decide its shape properties: equal takes P0 and P100; triangle
        // takes P0, P50 and P100; normal takes P50 and sigma; logistic takes P50, sigma and xi.
        // DIST, READY, ACTUAL and BASE fall through to the default branch, which enables them for
        // every type that is not derived, unknown included.
        final boolean derived = type == DistributionType.derived_and || type == DistributionType.derived_or
                || type == DistributionType.derived_root;
        switch (meta) {
        case DESCRIPTION:
            return true;
        case P0:
        case P100:
            return type == DistributionType.equal || type == DistributionType.triangle;
        case P50:
            return type == DistributionType.normal || type == DistributionType.triangle
                    || type == DistributionType.logistic;
        case SIGMA:
            return type == DistributionType.normal || type == DistributionType.logistic;
        case XI:
            return type == DistributionType.logistic;
        default:
            return !derived;
        }
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IParameter)) {
            return false;
        }
        final IParameter other = (IParameter) obj;
        // Any IParameter can be equal, not only a ParameterImpl. The doubles are compared exactly,
        // so values that passed through toString and back, rounded to two decimals, can differ
        // from the originals.
        return Objects.equals(id, other.getId()) && Objects.equals(name, other.getName())
                && type == other.getType() && minimum == other.getMinimum() && median == other.getMedian()
                && maximum == other.getMaximum() && sigma == other.getSigma() && xi == other.getXi();
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, type, minimum, median, maximum, sigma, xi);
    }

    /**
     * Die Felder, durch Tabulatoren getrennt; eine leere Beschreibung als " ".
     */
    @Override
    public String toString() {
        // Each number is formatted with two decimals in the default locale, so xi 0.125 is written
        // as "0.13" or "0,13". The line therefore keeps only two decimals of every value.
        return String.format("%d\t%d\t%.2f\t%.2f\t%.2f\t%.2f\t%.2f\t%.2f\t%b\t%b\t%s\t%s\t%s\t", id, idParent,
                minimum, median, maximum, sigma, xi, actual, ready, active, type.getDisplayName(), name,
                description.isEmpty() ? " " : description);
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(final Integer id) {
        this.id = id;
    }

    @Override
    public Integer getidParent() {
        return idParent;
    }

    @Override
    public void setidParent(final Integer idParent) {
        this.idParent = idParent;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public DistributionType getType() {
        return type;
    }

    /**
     * Setting the type does not run init. Derived values such as sigma or the bounds keep their
     * old values until init is called.
     */
    @Override
    public void setType(final DistributionType type) {
        this.type = type;
    }

    @Override
    public double getMinimum() {
        return minimum;
    }

    @Override
    public void setMinimum(final double minimum) {
        this.minimum = minimum;
    }

    @Override
    public double getMedian() {
        return median;
    }

    @Override
    public void setMedian(final double median) {
        this.median = median;
    }

    @Override
    public double getMaximum() {
        return maximum;
    }

    @Override
    public void setMaximum(final double maximum) {
        this.maximum = maximum;
    }

    @Override
    public double getSigma() {
        return sigma;
    }

    @Override
    public void setSigma(final double sigma) {
        this.sigma = sigma;
    }

    @Override
    public double getXi() {
        return xi;
    }

    @Override
    public void setXi(final double xi) {
        this.xi = xi;
    }

    @Override
    public double getActual() {
        return actual;
    }

    @Override
    public void setActual(final double actual) {
        this.actual = actual;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void setReady(final boolean ready) {
        this.ready = ready;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * Active is written and read back by the text line, but equals and hashCode ignore it.
     */
    @Override
    public void setActive(final boolean active) {
        this.active = active;
    }
}
