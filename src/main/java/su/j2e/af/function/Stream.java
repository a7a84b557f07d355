/*
 * Wraps an ArrayList and offers chained list operations. The factories copy their input into a new
 * ArrayList, so changes made in place never touch the caller's collection. list() and iterator()
 * expose the wrapped list itself, so changes made through them show in the Stream. Elements are
 * stored through add, which passes the element and the list to BaseItem; map, distinct and append
 * all depend on it.
 */
package su.j2e.af.function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import su.j2e.afcommon.BaseItem;
import su.j2e.afcommon.Container;
import su.j2e.afcommon.Item;

/**
 * List wrapper; sort, reverse, filter and delete change the wrapped list in place,
 * map and distinct return a new Stream.
 */
public class Stream<T> implements Container<T>, Iterable<T> {
    public static <T> Stream<T> of(Collection<T> col) {
        return new Stream<>(new ArrayList<>(col));
    }

    public static <T> Stream<T> of(T[] arr) {
        return of(Arrays.asList(arr));
    }

    public static <T> Stream<T> create() {
        return new Stream<>(new ArrayList<>());
    }

    final private List<T> mList;

    private Stream(List<T> list) {
        mList = list;
    }

    protected Stream() {
        this(new ArrayList<>());
    }

    public Stream<T> foreach(Consumer<T> consumer) {
        for (T t : mList) {
            consumer.accept(t);
        }
        return this;
    }

    public Stream<T> sort(Comparator<T> c) {
        Collections.sort(mList, c);
        return this;
    }

    /**
     * Folds from first to last with identity as the running value; for example, summing [1, 2, 3]
     * from 0 gives 1, then 3, then 6.
     */
    public <R> R reduce(BiFunction<T, R, R> function, R identity) {
        for (T t : mList) {
            identity = function.apply(t, identity);
        }
        return identity;
    }

    /**
     * Stops at the first element that fails; an empty stream gives true.
     */
    public boolean testAll(Predicate<T> predicate) {
        for (T t : mList) {
            if (!predicate.test(t)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty stream, and last does the same.
     */
    public T first() {
        return mList.get(0);
    }

    public T last() {
        return mList.get(mList.size() - 1);
    }


    public Stream<T> reverse() {
        Collections.reverse(mList);
        return this;
    }

    /**
     * Uses the iterator's remove so elements can be dropped while looping without a
     * ConcurrentModificationException.
     */
    public Stream<T> filter(Predicate<T> predicate) {
        Iterator<T> it = mList.iterator();
        while (it.hasNext()) {
            if (!predicate.test(it.next())) {
                it.remove();
            }
        }
        return this;
    }

    public <R> Stream<R> map(Function<T, R> function) {
        Stream<R> s = create();
        for (T t : mList) {
            s.add(function.apply(t));
        }
        return s;
    }

    /**
     * Keeps the first copy of each equal element in its original order, so [a, b, a, c] gives [a,
     * b, c]; equality comes from equals and hashCode.
     */
    public Stream<T> distinct() {
        Stream<T> s = create();
        Set<T> set = new HashSet<>(mList.size());
        for (T t : mList) {
            if (set.add(t)) {
                s.add(t);
            }
        }
        return s;
    }

    public int count(Predicate<T> predicate) {
        int res = 0;
        for (T t : mList) {
            if (predicate.test(t)) {
                res++;
            }
        }
        return res;
    }

    public boolean contains(Predicate<T> predicate) {
        return findFirst(predicate) != null;
    }

    /**
     * Returns def when nothing matches; the one-argument form uses null as the default.
     */
    public T findFirst(Predicate<T> predicate, T def) {
        for (T t : mList) {
            if (predicate.test(t)) {
                return t;
            }
        }
        return def;
    }

    public T findFirst(Predicate<T> predicate) {
        return findFirst(predicate, null);
    }

    public List<T> list() {
        return mList;
    }

    public Stream<T> append(T t) {
        add(t);
        return this;
    }

    /**
     * Removes only the first element equal to t and leaves the list unchanged if there is none.
     */
    public Stream<T> delete(T t) {
        mList.remove(t);
        return this;
    }

    public boolean isEmpty() {
        return mList.isEmpty();
    }

    public T get(int pos) {
        return mList.get(pos);
    }

    public int size() {
        return mList.size();
    }

    @Override
    public Iterator<T> iterator() {
        return mList.iterator();
    }

    @Override
    public String toString() {
        return mList.toString();
    }

    @Override
    public Item<T> add(T item) {
        return new BaseItem<>(item, mList);
    }
}
