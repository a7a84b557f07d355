/*
 * Checks the four source kinds together. Each source gets one consumer that appends what it
 * receives to a shared list, every source fires once, and the list must hold the values in firing
 * order. After each Item is pulled out, a second round of firing must add nothing.
 */
package su.j2e.af.function;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import su.j2e.afcommon.Item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SourcesTest {
    private final List<Object> got = new ArrayList<>();

    @Test
    public void consumersGetValuesUntilPulledOut() {
        BaseSource<String> src = new BaseSource<>();
        BaseBoolSource boolSrc = new BaseBoolSource();
        BaseIntSource intSrc = new BaseIntSource();
        BaseVoidSource voidSrc = new BaseVoidSource();
        Item<Consumer<String>> item = src.add(new Consumer<String>() {
            public void accept(String s) {
                got.add(s);
            }
        });
        Item<BoolConsumer> boolItem = boolSrc.add(new BoolConsumer() {
            public void accept(boolean b) {
                got.add(b);
            }
        });
        Item<IntConsumer> intItem = intSrc.add(new IntConsumer() {
            public void accept(int i) {
                got.add(i);
            }
        });
        Item<Runnable> voidItem = voidSrc.add(new Runnable() {
            public void run() {
                got.add("run");
            }
        });
        src.acceptAll("a");
        boolSrc.acceptAll(true);
        intSrc.acceptAll(7);
        voidSrc.acceptAll();
        assertEquals(List.of("a", true, 7, "run"), got);

        // The non-short-circuit & makes all four pullOut calls run, and each must return true; a
        // second pullOut on the same item returns false.
        assertTrue(item.pullOut() & boolItem.pullOut() & intItem.pullOut() & voidItem.pullOut());
        assertFalse(item.pullOut());
        src.acceptAll("b");
        boolSrc.acceptAll(false);
        intSrc.acceptAll(8);
        voidSrc.acceptAll();
        // The size stays at 4 because no source has a consumer left.
        assertEquals(4, got.size());
    }
}
