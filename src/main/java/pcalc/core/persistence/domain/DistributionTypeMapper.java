/*
 * Lets Hibernate store a DistributionType in one INTEGER column as the constant's position in the
 * enum, and read it back. nullSafeSet and nullSafeGet do the column work through highToLow and
 * lowToHigh. The remaining methods treat the value as immutable, so copying, caching and merging
 * hand back the same instance.
 */
package pcalc.core.persistence.domain;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.UserType;

import pcalc.core.common.DistributionType;

/**
 * Hibernate-Mapping des DistributionType (höherer Typ) auf seinen Code als
 * Integer (tieferer Typ).
 */
public class DistributionTypeMapper implements UserType {

    public Class<?> highType() {
        return DistributionType.class;
    }

    public Class<?> lowType() {
        return Integer.class;
    }

    /**
     * @param type a type.
     * @return its code.
     */
    public Integer highToLow(final DistributionType type) {
        // The code is the ordinal, so reordering or inserting enum constants changes what stored
        // codes mean.
        return type.ordinal();
    }

    /**
     * @param code a code.
     * @return the type of the code.
     */
    public DistributionType lowToHigh(final Integer code) {
        // E.g. code 2 gives the third constant; a code outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException.
        return DistributionType.values()[code];
    }

    @Override
    public int[] sqlTypes() {
        return new int[] {Types.INTEGER};
    }

    @Override
    public Class<?> returnedClass() {
        return highType();
    }

    @Override
    public boolean equals(final Object x, final Object y) {
        return Objects.equals(x, y);
    }

    @Override
    public int hashCode(final Object x) {
        return Objects.hashCode(x);
    }

    @Override
    public Object nullSafeGet(final ResultSet rs, final String[] names,
            final SharedSessionContractImplementor session, final Object owner) throws SQLException {
        final int code = rs.getInt(names[0]);
        // getInt returns 0 for SQL NULL, so wasNull is needed to tell NULL apart from the first
        // constant.
        return rs.wasNull() ? null : lowToHigh(code);
    }

    @Override
    public void nullSafeSet(final PreparedStatement st, final Object value, final int index,
            final SharedSessionContractImplementor session) throws SQLException {
        if (value == null) {
            st.setNull(index, Types.INTEGER);
        } else {
            st.setInt(index, highToLow((DistributionType) value));
        }
    }

    @Override
    public Object deepCopy(final Object value) {
        // Enum constants can't change, so the same instance serves as the copy.
        return value;
    }

    @Override
    public boolean isMutable() {
        return false;
    }

    @Override
    public Serializable disassemble(final Object value) {
        // Enum constants are Serializable, so the cast holds for any value this mapper produces.
        return (Serializable) value;
    }

    @Override
    public Object assemble(final Serializable cached, final Object owner) {
        return cached;
    }

    @Override
    public Object replace(final Object original, final Object target, final Object owner) {
        return original;
    }
}
