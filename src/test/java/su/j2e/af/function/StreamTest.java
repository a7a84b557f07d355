/*
 * Tests Stream from this package. Building a stream from a list or an array must leave the input
 * unchanged, and each operation must return the expected list or value. In the second test a
 * single stream is worked on in sequence, so later asserts depend on the earlier delete, sort,
 * reverse and filter having changed its contents.
 */
package su.j2e.af.function;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StreamTest {
    /**
     * Shared evenness test used by count, findFirst, filter and testAll.
     */
    private static final Predicate<Integer> EVEN = new Predicate<Integer>() {
        public boolean test(Integer i) {
            return i % 2 == 0;
        }
    };

    @Test
    public void ofCopiesInput() {
        List<Integer> input = new ArrayList<>(List.of(3, 1, 2));
        Integer[] arr = {3, 1, 2};
        // sort and delete on the stream must not touch the list it came from; likewise reverse
        // must not touch the array.
        Stream.of(input).sort(Comparator.<Integer>naturalOrder()).delete(1);
        Stream.of(arr).reverse();
        assertEquals(List.of(3, 1, 2), input);
        assertEquals(List.of(3, 1, 2), List.of(arr));
    }

    @Test
    public void operationsGiveListsAndValues() {
        Stream<Integer> s = Stream.of(new Integer[]{4, 1, 4, 3, 2, 1});
        // distinct keeps the first occurrence of each value in order, and s itself keeps all six
        // values, as the next line shows by counting three evens (4, 4, 2).
        assertEquals(List.of(4, 1, 3, 2), s.distinct().list());
        assertEquals(3, s.count(EVEN));
        assertEquals(Integer.valueOf(4), s.findFirst(EVEN));
        // reduce starts at 0 and adds each element: 4+1+4+3+2+1 = 15.
        assertEquals(Integer.valueOf(15), s.reduce(new BiFunction<Integer, Integer, Integer>() {
            public Integer apply(Integer t, Integer sum) {
                return t + sum;
            }
        }, 0));
        assertEquals(List.of("4", "1", "4", "3", "2", "1"), s.map(new Function<Integer, String>() {
            public String apply(Integer i) {
                return String.valueOf(i);
            }
        }).list());

        // delete(1) removes only the first 1: 4,1,4,3,2,1 becomes 4,4,3,2,1.
        s.delete(1);
        assertEquals(List.of(4, 4, 3, 2, 1), s.list());
        // Sorting ascending gives 1,2,3,4,4, and reverse turns that into 4,4,3,2,1.
        s.sort(Comparator.<Integer>naturalOrder()).reverse();
        assertEquals(List.of(4, 4, 3, 2, 1), s.list());
        assertEquals(Integer.valueOf(4), s.first());
        assertEquals(Integer.valueOf(1), s.last());
        s.filter(EVEN);
        assertEquals(List.of(4, 4, 2), s.list());
        assertTrue(s.testAll(EVEN));
        // With no match, findFirst gives null and contains gives false.
        assertNull(Stream.of(new Integer[]{1, 3}).findFirst(EVEN));
        assertFalse(Stream.of(new Integer[]{1, 3}).contains(EVEN));
    }
}
