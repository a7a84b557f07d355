/*
 * Collects dialog settings into a Bundle and attaches it to a dialog fragment that the subclass
 * creates. Each setter writes one string, or the extra Bundle, under one of the public keys and
 * returns the builder so calls can be chained. The int overloads first resolve a string resource
 * through the context. build() asks createDialog() for a new fragment and passes it with the
 * Bundle to AfFragments.addArgs, and the dialog classes read the same keys back from
 * getArguments().
 */
package su.j2e.af.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;

import su.j2e.af.utils.AfFragments;

/**
 * Dialog builder
 */
public abstract class AbsDialogBuilder<T extends DialogFragment> {
    /**
     * The dialogs read their values back under these keys; AbsRvDialog defines the same strings
     * for the source tag and title.
     */
    public static final String KEY_ARGS_MESSAGE = "KEY_ARGS_MESSAGE";
    public static final String KEY_ARGS_TITLE = "KEY_ARGS_TITLE";
    public static final String KEY_ARGS_POSITIVE_TEXT = "KEY_ARGS_POSITIVE_TEXT";
    public static final String KEY_ARGS_NEGATIVE_TEXT = "KEY_ARGS_NEGATIVE_TEXT";
    public static final String KEY_ARGS_NEUTRAL_TEXT = "KEY_ARGS_NEUTRAL_TEXT";
    public static final String KEY_ARGS_SRC_TAG = "KEY_ARGS_SRC_TAG";
    public static final String KEY_ARGS_BUNDLE = "KEY_ARGS_BUNDLE";

    /**
     * The setters fill this Bundle; calling a setter twice for the same key keeps only the last
     * value.
     */
    protected final Bundle mArgs = new Bundle();
    protected final Context mContext;

    public AbsDialogBuilder(Context context) {
        mContext = context;
    }

    /**
     * The resource is resolved when the setter is called, so the Bundle holds the final text and
     * never the resource id.
     */
    private String getString(@StringRes int resId) {
        return mContext.getString(resId);
    }

    public AbsDialogBuilder<T> setTitle(String title) {
        mArgs.putString(KEY_ARGS_TITLE, title);
        return this;
    }

    public AbsDialogBuilder<T> setTitle(@StringRes int resId) {
        return setTitle(getString(resId));
    }

    public AbsDialogBuilder<T> setMessage(String message) {
        mArgs.putString(KEY_ARGS_MESSAGE, message);
        return this;
    }

    public AbsDialogBuilder<T> setMessage(@StringRes int resId) {
        return setMessage(getString(resId));
    }

    public AbsDialogBuilder<T> setPositiveButton(String text) {
        mArgs.putString(KEY_ARGS_POSITIVE_TEXT, text);
        return this;
    }

    public AbsDialogBuilder<T> setPositiveButton(@StringRes int resId) {
        return setPositiveButton(getString(resId));
    }

    public AbsDialogBuilder<T> setNegativeButton(String text) {
        mArgs.putString(KEY_ARGS_NEGATIVE_TEXT, text);
        return this;
    }

    public AbsDialogBuilder<T> setNegativeButton(@StringRes int resId) {
        return setNegativeButton(getString(resId));
    }

    public AbsDialogBuilder<T> setNeutralButton(String text) {
        mArgs.putString(KEY_ARGS_NEUTRAL_TEXT, text);
        return this;
    }

    public AbsDialogBuilder<T> setNeutralButton(@StringRes int resId) {
        return setNeutralButton(getString(resId));
    }

    public AbsDialogBuilder<T> setSrcTag(String srcTag) {
        mArgs.putString(KEY_ARGS_SRC_TAG, srcTag);
        return this;
    }

    public AbsDialogBuilder<T> setBundle(Bundle bundle) {
        mArgs.putBundle(KEY_ARGS_BUNDLE, bundle);
        return this;
    }

    /**
     * createDialog only decides which fragment type is built; every argument comes from mArgs.
     */
    public T build() {
        return AfFragments.addArgs(createDialog(), mArgs);
    }

    protected abstract T createDialog();
}
