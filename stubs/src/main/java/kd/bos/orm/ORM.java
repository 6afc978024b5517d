// Stand-in for the platform's ORM and database: one static in-memory store, entity number ->
// rows by id. A saved row keeps its instance, and queries return the kept instances.
package kd.bos.orm;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public final class ORM {

    private static final Map<String, Map<Long, DynamicObject>> STORE = new ConcurrentHashMap<>();

    /** Ids are large, like the platform's, so that JSON reads them back as long. */
    private static final AtomicLong IDS = new AtomicLong(1_700_000_000_000_000_000L);

    private ORM() {
    }

    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        return IDS.incrementAndGet();
    }

    /** Gives a row with id 0 a new id and keeps it. */
    public static void save(DynamicObject row) {
        String entityName = row.getDataEntityType().getName();
        if (row.getLong("id") == 0L) {
            row.set("id", create().genLongId(entityName));
        }
        rows(entityName).put(row.getLong("id"), row);
    }

    public static DynamicObject load(String entityName, long id) {
        return rows(entityName).get(id);
    }

    public static DynamicObject[] query(String entityName, QFilter... filters) {
        return rows(entityName).values().stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)))
                .toArray(DynamicObject[]::new);
    }

    public static void delete(String entityName, long id) {
        rows(entityName).remove(id);
    }

    /** Empties the store, for hosts and tests. */
    public static void clear() {
        STORE.clear();
    }

    private static Map<Long, DynamicObject> rows(String entityName) {
        return STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }
}
