/*
 * Tests caches from CacheHelper with a compute function that records every key it is asked for.
 * The recorded list shows which gets were served from the cache and which recomputed.
 */
package su.j2e.af.system.cache;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import su.j2e.af.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class CacheHelperTest {
    private final List<Integer> computed = new ArrayList<>();
    private final Function<Integer, String> compute = new Function<Integer, String>() {
        public String apply(Integer i) {
            computed.add(i);
            return "v" + i;
        }
    };

    @Test
    public void computesOnceAndKeeps() {
        Cache<Integer, String> cache = CacheHelper.getCache(compute);
        String v = cache.get(1);
        // The second get returns the same instance without computing again; after clear the key is
        // computed once more.
        assertSame(v, cache.get(1));
        assertEquals(List.of(1), computed);
        cache.clear();
        assertEquals("v1", cache.get(1));
        assertEquals(List.of(1, 1), computed);
    }

    @Test
    public void maxSizeZeroRecomputesAndFullCacheDropsEntry() {
        // A max size of 0 keeps nothing, so every get computes.
        Cache<Integer, String> none = CacheHelper.getCache(compute, null, 0);
        none.get(1);
        none.get(1);
        assertEquals(List.of(1, 1), computed);

        computed.clear();
        // With room for two entries, 1 is computed and then served from the cache, 2 is added, and
        // 3 arrives with the cache full. The final get of 1 computes again, so 1 is no longer
        // held, giving 1, 2, 3, 1.
        Cache<Integer, String> two = CacheHelper.getCache(compute, null, 2);
        two.get(1);
        two.get(1);
        two.get(2);
        two.get(3);
        two.get(1);
        assertEquals(List.of(1, 2, 3, 1), computed);
    }
}
