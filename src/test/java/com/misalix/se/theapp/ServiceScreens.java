package com.misalix.se.theapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the complaint, notification and profile tests share: the phone's screen and real text metrics
 * (as stubs/host/standin/Phone.java has them), frames, the next screen, dialogs, lists.
 */
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class ServiceScreens extends ServerHarness {

    /** Like settleUntil, letting the clock run too, so that layouts and posted selections happen. */
    static void until(BooleanSupplier condition) {
        settleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** The intent of the next screen the app started. */
    static Intent nextIntent() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        until(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    /** Opens the next screen the app started, with the intent the app gave it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> expected) {
        Intent intent = nextIntent();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, intent).setup().get();
        until(() -> true);
        return screen;
    }

    /**
     * Picks a spinner item by its text as a phone does: setSelection(i, false), since Robolectric's
     * setSelection(i) calls the listener once more at once.
     */
    static void pick(Activity a, int spinner, String item) {
        Spinner s = a.findViewById(spinner);
        until(() -> s.getAdapter() != null && s.getAdapter().getCount() > 1);
        for (int i = 0; i < s.getAdapter().getCount(); i++)
            if (s.getAdapter().getItem(i).equals(item)) s.setSelection(i, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The open dialog that holds the view with this id. */
    static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** A view of a row, the list laid out first. */
    static <V extends View> V rowView(Activity a, int listId, int row, int id) {
        RecyclerView rv = a.findViewById(listId);
        rv.scrollToPosition(row);
        until(() -> rv.findViewHolderForAdapterPosition(row) != null);
        return rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    static String rowText(Activity a, int listId, int row, int id) {
        return ((TextView) rowView(a, listId, row, id)).getText().toString();
    }

    /** A user's drag to the end of the list: the list moves there, then the finger's drag starts and ends. */
    static void scrollToEnd(Activity a, int id) throws Exception {
        RecyclerView rv = a.findViewById(id);
        int last = rv.getAdapter().getItemCount() - 1;
        rv.scrollToPosition(last);
        until(() -> rv.findViewHolderForAdapterPosition(last) != null);
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(rv, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(rv, RecyclerView.SCROLL_STATE_IDLE);
    }
}
