package su.j2e.af.base;

import android.content.Context;

/**
 * Gives the context it lives in.
 */
public interface ContextAware {
    /**
     * Implementations choose which context; AfActivity returns itself.
     */
    Context getContext();
}
