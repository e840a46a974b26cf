package pcalc.core.persistence;

import java.util.List;

import pcalc.core.common.IParameter;

/**
 * Speichert und liest die Parameter.
 */
public interface ParameterDAO {

    /**
     * Id der obersten Ebene: die Eltern-Id der obersten Parameter. Die Ids der
     * Parameter werden ab ihr hochgezählt.
     */
    int ROOT_ID = 1001;

    /**
     * Speichert den Parameter.
     *
     * @param parameter the parameter, its id is set.
     * @return its id.
     */
    int createItem(IParameter parameter);

    /**
     * @return all parameters, ordered by id.
     */
    List<IParameter> retriveItems();

    /**
     * Löscht den Parameter mit der Id; ohne Wirkung, wenn es ihn nicht gibt.
     */
    void deleteItem(int id);

    /**
     * Schreibt den Parameter unter seiner Id zurück.
     */
    void updateItem(IParameter parameter);
}
