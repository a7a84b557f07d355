/*
 * Builds caches that fill a map on a miss by calling a supplied function, and reports the app's
 * memory class in bytes. The key comes from the key function or, when that is null, the data
 * itself serves as the key. The size limit selects the behaviour: a negative limit means
 * unbounded, zero means nothing is stored, and a positive limit evicts one entry once the limit is
 * reached.
 */
package su.j2e.af.system.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.util.SimpleArrayMap;

import su.j2e.af.function.Function;

public class CacheHelper {

    public static int getAvailableMemoryBytes(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class is in megabytes, so 64 gives 64 * 1024 * 1024 = 67108864 bytes.
        return am.getMemoryClass() * 1024 * 1024;
    }

    public static <D, K, V> Cache<D, V> getCache(Function<D, V> ifNotFound, Function<D, K> dataToKey, int maxSize) {
        return new CacheImp<>(ifNotFound, dataToKey, maxSize);
    }

    public static <D, V> Cache<D, V> getCache(Function<D, V> ifNotFound) {
        return getCache(ifNotFound, null, -1);
    }

    private static class CacheImp<D, K, V> implements Cache<D, V> {

        private final Function<D, V>     mIfNotFound;
        private final Function<D, K>     mDataToKey;
        private final SimpleArrayMap<K, V> mMap;
        private final int                  mMaxSize;


        public CacheImp(Function<D, V> ifNotFound, Function<D, K> dataToKey, int maxSize) {
            mIfNotFound = ifNotFound;
            mDataToKey = dataToKey;
            mMaxSize = maxSize;
            // A non-negative limit presizes the map, while a negative one uses the default
            // capacity.
            mMap =  mMaxSize >= 0 ? new SimpleArrayMap<K, V>(mMaxSize) : new SimpleArrayMap<K, V>();
        }


        @Override
        public V get(D data) {
            synchronized (mMap) {
                // Eviction runs before the lookup and drops index 0 of the hash-ordered map. For
                // example, with a limit of 2 and two stored entries, a call evicts one of them
                // even if its own key was cached.
                if (mMaxSize > 0 && mMap.size() >= mMaxSize) mMap.removeAt(0);
                // A zero limit disables storage, so every call recomputes.
                if (mMaxSize == 0) return mIfNotFound.apply(data);

                final K key = mDataToKey == null ? (K) data : mDataToKey.apply(data);
                V v = mMap.get(key);
                // Checking containsKey lets a stored null value count as a hit instead of being
                // recomputed.
                if (!mMap.containsKey(key)) {
                    v =  mIfNotFound.apply(data);
                    mMap.put(key, v);
                }
                return v;
            }
        }

        @Override
        public void clear() {
            // Locks the same map as get, so clearing cannot interleave with a lookup.
            synchronized (mMap) {
                mMap.clear();
            }
        }
    }
}
