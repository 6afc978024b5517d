// Stand-in for the platform: a query condition (=, !=, in) evaluated on stored rows. Both sides
// are compared after one normalisation: a row is its id, a locale value its text, true/false are
// "1"/"0", the rest String.valueOf.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject row) {
        String actual = normalise(row.get(property));
        boolean match;
        if ("in".equals(cp)) {
            match = values().contains(actual);
        } else {
            // Any operator other than "=" or "in" is tested here as not-equal, so ">" or "like"
            // with 5 matches rows holding 3 or 7 alike, while the platform's QFilter applies the
            // operator given.
            match = normalise(value).equals(actual) == "=".equals(cp);
        }
        return match && ands.stream().allMatch(filter -> filter.test(row));
    }

    private List<String> values() {
        Collection<?> items = value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
        return items.stream().map(QFilter::normalise).collect(Collectors.toList());
    }

    private static String normalise(Object value) {
        if (value instanceof DynamicObject) {
            return normalise(((DynamicObject) value).get("id"));
        }
        String text = String.valueOf(value);
        return "true".equals(text) ? "1" : "false".equals(text) ? "0" : text;
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (ands.isEmpty() ? "" : " and " + ands);
    }
}
