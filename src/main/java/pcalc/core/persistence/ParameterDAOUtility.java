package pcalc.core.persistence;

/**
 * Wählt den Speicher der Parameter.
 */
public final class ParameterDAOUtility {

    /**
     * Die Arten der Speicher.
     */
    public enum Type {
        hibernate, xml, unknown;

        /**
         * Name des Hibernate-Speichers.
         */
        private static final String HIBERNATE_NAME = "database_hibernate";

        private static final String XML_SUFFIX = ".xml";

        /**
         * @param fileName the name of a store.
         * @return xml for a name ending ".xml", hibernate for
         *         "database_hibernate", else unknown.
         */
        public static Type getFromFileName(final String fileName) {
            if (fileName.endsWith(XML_SUFFIX)) {
                return xml;
            }
            if (HIBERNATE_NAME.equals(fileName)) {
                return hibernate;
            }
            return unknown;
        }
    }

    /**
     * Name des Speichers, mit dem das Programm arbeitet.
     */
    private static String name = "";

    private ParameterDAOUtility() {
    }

    /**
     * @param type the kind of store.
     * @return its reader, the XML reader on the file getName(); null for
     *         unknown.
     */
    public static ParameterDAO createParameterReader(final Type type) {
        switch (type) {
        case hibernate:
            return new ParameterDAOHibernate();
        case xml:
            final ParameterDAOXML reader = new ParameterDAOXML();
            reader.setTarget(name);
            return reader;
        default:
            return null;
        }
    }

    public static String getName() {
        return name;
    }

    public static void setName(final String name) {
        ParameterDAOUtility.name = name;
    }
}
