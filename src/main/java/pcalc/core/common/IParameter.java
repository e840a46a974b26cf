package pcalc.core.common;

/**
 * Ein Parameter: ein Element des Modells mit seiner Verteilung und deren
 * Kennwerten.
 */
public interface IParameter {

    Integer getId();

    void setId(Integer id);

    /**
     * @return the id of the parent item.
     */
    Integer getidParent();

    void setidParent(Integer idParent);

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    DistributionType getType();

    void setType(DistributionType type);

    double getMinimum();

    void setMinimum(double minimum);

    double getMedian();

    void setMedian(double median);

    double getMaximum();

    void setMaximum(double maximum);

    double getSigma();

    void setSigma(double sigma);

    double getXi();

    void setXi(double xi);

    /**
     * @return the value reached so far.
     */
    double getActual();

    void setActual(double actual);

    boolean isReady();

    void setReady(boolean ready);

    boolean isActive();

    void setActive(boolean active);

    /**
     * Leitet die Kennwerte, die der Typ nicht vorgibt, aus denen ab, die er
     * vorgibt.
     */
    void init();

    /**
     * @param meta a property.
     * @return true if the type of this parameter takes the property.
     */
    boolean isEnabled(Meta meta);
}
