/*
 * Keeps parameters as attribute-bearing elements in one XML file set by setTarget, which must be
 * called before any operation. Each operation reads the whole file into a DOM document, works on
 * it and, for changes, writes the whole document back, so no state beyond the file is held between
 * calls. store and load map one parameter to one element and back. Any exception, including an
 * unreadable id, is caught and logged in the public methods instead of reaching the caller.
 */
package pcalc.core.persistence;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pcalc.core.common.DistributionType;
import pcalc.core.common.IParameter;
import pcalc.core.persistence.domain.ParameterImpl;

/**
 * Speichert die Parameter in einer XML-Datei:
 * &lt;distributions&gt;&lt;distribution ID=".." PARENT_ID=".." TYPE="[or]"
 * NAME=".." ...&gt;Beschreibung&lt;/distribution&gt;&lt;/distributions&gt;.
 * Fehler beim Lesen und Schreiben werden protokolliert.
 */
public class ParameterDAOXML implements ParameterDAO {

    private static final Logger LOGGER = Logger.getLogger(ParameterDAOXML.class);

    private static final String ROOT = "distributions";

    private static final String ITEM = "distribution";

    private static final String ID = "ID";

    private static final String PARENT_ID = "PARENT_ID";

    private static final String TYPE = "TYPE";

    private static final String NAME = "NAME";

    private static final String MINIMUM = "MINIMUM";

    private static final String MEDIAN = "MEDIAN";

    private static final String MAXIMUM = "MAXIMUM";

    private static final String SIGMA = "SIGMA";

    private static final String XI = "XI";

    private static final String ACTUAL = "ACTUAL";

    private static final String READY = "READY";

    private static final String ACTIVE = "ACTIVE";

    /**
     * Null until setTarget is called; read and write use it directly.
     */
    private File target;

    /**
     * @param fileName the XML file.
     */
    public void setTarget(final String fileName) {
        this.target = new File(fileName);
    }

    /**
     * @return the document of the file, a new one if there is no file.
     */
    private Document read() throws Exception {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // A missing file yields an empty document with only the root element; the file itself is
        // created only by a later write.
        if (!target.exists()) {
            final Document doc = factory.newDocumentBuilder().newDocument();
            doc.appendChild(doc.createElement(ROOT));
            return doc;
        }
        return factory.newDocumentBuilder().parse(target);
    }

    private void write(final Document doc) throws Exception {
        final Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // The file is written ISO-8859-1 encoded and declares that encoding, so the parser reads
        // it back the same way.
        transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
        transformer.transform(new DOMSource(doc), new StreamResult(target));
    }

    private static List<Element> items(final Document doc) {
        // getElementsByTagName returns a live list; copying it into an ArrayList keeps iteration
        // stable while deleteItem removes elements.
        final NodeList nodes = doc.getElementsByTagName(ITEM);
        final List<Element> items = new ArrayList<Element>();
        for (int i = 0; i < nodes.getLength(); i++) {
            items.add((Element) nodes.item(i));
        }
        return items;
    }

    private static int id(final Element e) {
        // Throws NumberFormatException for a missing or non-numeric ID, which the public methods
        // catch as Exception.
        return Integer.parseInt(e.getAttribute(ID));
    }

    private static void store(final Element e, final IParameter p) {
        e.setAttribute(ID, String.valueOf(p.getId()));
        e.setAttribute(PARENT_ID, String.valueOf(p.getidParent()));
        // The type is stored by its display name, which load turns back into a type through
        // DistributionType.getType.
        e.setAttribute(TYPE, p.getType().getDisplayName());
        e.setAttribute(NAME, p.getName());
        e.setAttribute(MINIMUM, String.valueOf(p.getMinimum()));
        e.setAttribute(MEDIAN, String.valueOf(p.getMedian()));
        e.setAttribute(MAXIMUM, String.valueOf(p.getMaximum()));
        e.setAttribute(SIGMA, String.valueOf(p.getSigma()));
        e.setAttribute(XI, String.valueOf(p.getXi()));
        e.setAttribute(ACTUAL, String.valueOf(p.getActual()));
        e.setAttribute(READY, String.valueOf(p.isReady()));
        e.setAttribute(ACTIVE, String.valueOf(p.isActive()));
        // The description is the element's text content, not an attribute.
        e.setTextContent(p.getDescription());
    }

    private static IParameter load(final Element e) {
        final IParameter p = new ParameterImpl(e.getAttribute(NAME), DistributionType.getType(e.getAttribute(TYPE)));
        p.setId(id(e));
        p.setidParent(Integer.parseInt(e.getAttribute(PARENT_ID)));
        // Unreadable numbers become 0.0 through str2Double, unlike the two ids, which throw.
        p.setMinimum(AbstractTools.str2Double(e.getAttribute(MINIMUM)));
        p.setMedian(AbstractTools.str2Double(e.getAttribute(MEDIAN)));
        p.setMaximum(AbstractTools.str2Double(e.getAttribute(MAXIMUM)));
        p.setSigma(AbstractTools.str2Double(e.getAttribute(SIGMA)));
        p.setXi(AbstractTools.str2Double(e.getAttribute(XI)));
        p.setActual(AbstractTools.str2Double(e.getAttribute(ACTUAL)));
        // READY is true only for the text true, in any letter case.
        p.setReady(Boolean.parseBoolean(e.getAttribute(READY)));
        // ACTIVE is false only for exactly "false"; any other text, or a missing attribute, counts
        // as active.
        p.setActive(!Boolean.FALSE.toString().equals(e.getAttribute(ACTIVE)));
        p.setDescription(e.getTextContent());
        return p;
    }

    /**
     * Ein Parameter ohne Id (0) erhält die nächste freie Id, die anderen
     * behalten ihre.
     */
    @Override
    public int createItem(final IParameter parameter) {
        try {
            final Document doc = read();
            // E.g. existing ids 3 and 7, with ROOT_ID below them, give the new parameter id 8, and
            // an empty file gives ROOT_ID + 1. A nonzero id is kept even if an element already has
            // it.
            if (parameter.getId() == 0) {
                int max = ROOT_ID;
                for (Element e : items(doc)) {
                    max = Math.max(max, id(e));
                }
                parameter.setId(max + 1);
            }
            final Element e = doc.createElement(ITEM);
            store(e, parameter);
            doc.getDocumentElement().appendChild(e);
            write(doc);
        } catch (Exception e) {
            LOGGER.error("createItem " + target, e);
        }
        return parameter.getId();
    }

    @Override
    public List<IParameter> retriveItems() {
        final List<IParameter> parameters = new ArrayList<IParameter>();
        try {
            // If one element fails to load, the loop stops there, and the parameters loaded before
            // it are still returned.
            for (Element e : items(read())) {
                parameters.add(load(e));
            }
        } catch (Exception e) {
            LOGGER.error("retriveItems " + target, e);
        }
        // Sorted by id because file order follows insertion, and ids set by the caller need not
        // increase.
        parameters.sort(Comparator.comparing(IParameter::getId));
        return parameters;
    }

    @Override
    public void deleteItem(final int id) {
        try {
            final Document doc = read();
            for (Element e : items(doc)) {
                // Every element with that id is removed; with none, the file is rewritten
                // unchanged.
                if (id(e) == id) {
                    e.getParentNode().removeChild(e);
                }
            }
            write(doc);
        } catch (Exception e) {
            LOGGER.error("deleteItem " + target, e);
        }
    }

    @Override
    public void updateItem(final IParameter parameter) {
        try {
            final Document doc = read();
            for (Element e : items(doc)) {
                // Each matching element is overwritten in full; a parameter whose id is not in the
                // file is not added.
                if (id(e) == parameter.getId()) {
                    store(e, parameter);
                }
            }
            write(doc);
        } catch (Exception e) {
            LOGGER.error("updateItem " + target, e);
        }
    }
}
