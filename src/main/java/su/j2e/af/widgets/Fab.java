/*
 * Defines a contract for wrappers around a floating action button (visibility, click and
 * long-click callbacks, and the underlying view), plus static helpers that act on
 * FloatingActionButton widgets directly. The helpers funnel every show through Util.show, so a
 * button that has not been laid out yet still gets an entry animation. switchVisible chains a hide
 * and a show, so the second button appears only after the first has finished hiding.
 */
package su.j2e.af.widgets;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;

public interface Fab {
    interface OnClickListener {
        void onFabClick();
    }

    interface OnLongClickListener {
        boolean onFabLongClick();
    }

    void setVisible(boolean isVisible);
    void show();
    void hide();
    void setOnClickListener(final OnClickListener listener);
    void setOnLongClickListener(final OnLongClickListener listener);

    View getView();

    class Util {
        @SuppressLint("NewApi")
        public static void show(final FloatingActionButton fab) {
            // A fab that is not laid out yet is animated in manually instead of using fab.show()
            if (!ViewCompat.isLaidOut(fab) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Cancels any running animation first so that it cannot overwrite the reset scale
                // and alpha below.
                fab.animate().cancel();
                // Starting from zero scale and alpha makes the button grow and fade in from
                // nothing over 200 ms.
                fab.setScaleX(0.0f);
                fab.setScaleY(0.0f);
                fab.setAlpha(0.0f);
                // Made visible before the animation starts, otherwise the animation would run on a
                // hidden view.
                fab.setVisibility(View.VISIBLE);
                fab.animate()
                        .setDuration(200)
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .alpha(1.0f)
                        .setInterpolator(new LinearOutSlowInInterpolator());
            } else {
                // Used when the button is already laid out, or on versions below Ice Cream
                // Sandwich.
                fab.show();
            }
        }

        public static void hideAll(final FloatingActionButton ... fabs) {
            for (final FloatingActionButton fab : fabs) {
                fab.hide();
            }
        }

        /**
         * If from is showing, to is shown only from the onHidden callback, so both buttons are
         * never on screen together; if from is not shown, to appears at once.
         */
        public static void switchVisible(final FloatingActionButton from, final FloatingActionButton to) {
            if (from.isShown()) {
                from.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                    @Override
                    public void onHidden(FloatingActionButton fab) {
                        show(to);
                    }
                });
            } else {
                show(to);
            }
        }

        /**
         * Showing goes through show() rather than fab.show(), so a button that is not laid out yet
         * still animates in.
         */
        public static void setVisible(final FloatingActionButton fab, final boolean isVisible) {
            if (isVisible) {
                show(fab);
            } else {
                fab.hide();
            }
        }
    }
}
