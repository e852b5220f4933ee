// Stand-in for Cloud Firestore's Query: filters and orders the documents of one collection in memory.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Query {
    public enum Direction { DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final Predicate<Map<String, Object>> filter;
    private final Comparator<Map<String, Object>> order;

    Query(FirebaseFirestore db, String path) {
        this(db, path, fields -> true, null);
    }

    private Query(FirebaseFirestore db, String path, Predicate<Map<String, Object>> filter, Comparator<Map<String, Object>> order) {
        this.db = db;
        this.path = path;
        this.filter = filter;
        this.order = order;
    }

    /** As in Firestore, documents without the field are left out. */
    public Query orderBy(String field, Direction direction) {
        Comparator<Map<String, Object>> c = (a, b) -> compare(a.get(field), b.get(field));
        if (direction == Direction.DESCENDING) c = c.reversed();
        return new Query(db, path, filter.and(d -> d.containsKey(field)), order == null ? c : order.thenComparing(c));
    }

    /** The collection's direct documents, by document id unless ordered otherwise. */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        synchronized (db.docs) {
            // '0' sorts right after '/', so this range holds exactly the paths below "path/".
            for (Map.Entry<String, Map<String, Object>> e : db.docs.subMap(path + "/", path + "0").entrySet()) {
                if (e.getKey().indexOf('/', path.length() + 1) < 0 && filter.test(e.getValue())) {
                    found.add(new QueryDocumentSnapshot(new DocumentReference(db, e.getKey()), e.getValue()));
                }
            }
        }
        if (order != null) found.sort((a, b) -> order.compare(a.data, b.data));
        return Tasks.forResult(new QuerySnapshot(found));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        // Compared as doubles in this stub, so two longs above 2^53 can tie, while Firestore
        // compares integers exactly.
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        if (a.getClass() == b.getClass() && a instanceof Comparable) return ((Comparable) a).compareTo(b);
        if (a.equals(b)) return 0;
        // Mixed types fall back to class-name order in this stub, while Firestore uses its fixed
        // type order (null, booleans, numbers, timestamps, strings, and so on).
        int byType = a.getClass().getName().compareTo(b.getClass().getName());
        return byType != 0 ? byType : a.toString().compareTo(b.toString());
    }
}
