/*
 * Stores parameters in a database through Hibernate, running each operation in its own session and
 * transaction via execute. One session factory, built lazily from the default Hibernate
 * configuration, is shared by all instances. New ids come from a counter row of type Id, keyed by
 * the parameter class name, which is read and advanced in the same transaction as the save.
 */
package pcalc.core.persistence;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

import pcalc.core.common.IParameter;
import pcalc.core.persistence.domain.ParameterImpl;
import pcalc.core.persistence.hibernate.Id;

/**
 * Speichert die Parameter über Hibernate in der Derby-Datenbank
 * workspace/pcalcDB (hibernate.cfg.xml).
 */
public class ParameterDAOHibernate implements ParameterDAO {

    private static SessionFactory sessionFactory;

    private static synchronized SessionFactory getSessionFactory() {
        if (sessionFactory == null) {
            // configure() without arguments reads hibernate.cfg.xml, and synchronized keeps two
            // threads from each building a factory.
            sessionFactory = new Configuration().configure().buildSessionFactory();
        }
        return sessionFactory;
    }

    /**
     * Führt work in einer Transaktion aus.
     */
    private static void execute(final Consumer<Session> work) {
        try (Session session = getSessionFactory().openSession()) {
            final Transaction transaction = session.beginTransaction();
            try {
                work.accept(session);
                transaction.commit();
            } catch (RuntimeException e) {
                // A runtime failure inside work undoes all its changes, including an advanced id
                // counter, and is rethrown to the caller; the session is still closed by
                // try-with-resources.
                transaction.rollback();
                throw e;
            }
        }
    }

    /**
     * Zählt den Zähler der Parameter um seine Schrittweite hoch; beim ersten
     * Mal legt sie ihn mit ROOT_ID an.
     */
    private static int nextId(final Session session) {
        Id id = session.get(Id.class, ParameterImpl.class.getName());
        if (id == null) {
            id = new Id(ParameterImpl.class.getName(), ROOT_ID, 1);
            session.save(id);
        }
        // The counter is a managed entity, so the new start is written back at commit; e.g. start
        // 5 and size 1 give id 6 and store 6.
        id.setStart(id.getStart() + id.getSize());
        return (int) id.getStart();
    }

    @Override
    public int createItem(final IParameter parameter) {
        execute(session -> {
            parameter.setId(nextId(session));
            session.save(parameter);
        });
        // execute rethrows on failure, so this return is reached only after a commit.
        return parameter.getId();
    }

    @Override
    public List<IParameter> retriveItems() {
        final List<IParameter> items = new ArrayList<IParameter>();
        // The list lives outside the lambda because a Consumer can't return a value.
        execute(session -> items.addAll(
                session.createQuery("from ParameterImpl order by id", ParameterImpl.class).list()));
        return items;
    }

    @Override
    public void deleteItem(final int id) {
        execute(session -> {
            final ParameterImpl parameter = session.get(ParameterImpl.class, id);
            // An unknown id is a no-op rather than an error.
            if (parameter != null) {
                session.delete(parameter);
            }
        });
    }

    @Override
    public void updateItem(final IParameter parameter) {
        execute(session -> session.update(parameter));
    }
}
