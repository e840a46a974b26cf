package pcalc.core.persistence.hibernate;

/**
 * Zähler der Ids einer Klasse: die zuletzt vergebene Id (start) und die
 * Schrittweite (size).
 */
public class Id {

    private String clsName;

    private long start;

    private long size;

    /**
     * Für Hibernate.
     */
    protected Id() {
    }

    public Id(final String clsName, final long start, final long size) {
        this.clsName = clsName;
        this.start = start;
        this.size = size;
    }

    public String getClsName() {
        return clsName;
    }

    public long getStart() {
        return start;
    }

    public void setStart(final long start) {
        this.start = start;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return getClass().getName() + " [" + clsName + ", " + start + ", " + size + "]";
    }
}
