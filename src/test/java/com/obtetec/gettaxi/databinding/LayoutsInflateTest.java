package com.obtetec.gettaxi.databinding;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obtetec.gettaxi.BaseActivity;
import com.obtetec.gettaxi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * Inflates every layout through its binding class (static inflate(LayoutInflater, ViewGroup, boolean)) in an
 * activity of the app (a BaseActivity: fragments placed in layouts need one) on the app's theme, each in a fresh
 * activity so fragments placed by id don't clash. Fails listing every binding that throws: a view that needs
 * another parent or theme, an include whose root type is not what the binding casts, a view the binding names
 * missing from its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyBindingInflates() throws Exception {
        String pkg = LayoutsInflateTest.class.getPackage().getName();
        TreeSet<String> names = new TreeSet<>();
        for (URL dir : Collections.list(getClass().getClassLoader().getResources(pkg.replace('.', '/')))) {
            for (String f : new File(dir.toURI()).list()) {
                if (f.endsWith("Binding.class") && !f.contains("$")) {
                    names.add(f.substring(0, f.length() - ".class".length()));
                }
            }
        }
        assertTrue("no binding classes found", names.size() > 100);
        List<String> failures = new ArrayList<>();
        for (String name : names) {
            Method inflate = Class.forName(pkg + "." + name)
                    .getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
            controller.get().setTheme(R.style.AppTheme);
            Host activity = controller.setup().get();
            try {
                inflate.invoke(null, activity.getLayoutInflater(), new FrameLayout(activity), false);
                controller.pause().stop().destroy();
            } catch (Throwable e) {
                Throwable top = e instanceof InvocationTargetException ? e.getCause() : e;
                Throwable root = top;
                while (root.getCause() != null && root.getCause() != root) {
                    root = root.getCause();
                }
                failures.add(name + ": " + top + (root != top ? " <- " + root : ""));
            }
        }
        assertTrue(failures.size() + " of " + names.size() + " bindings throw:\n" + String.join("\n", failures),
                failures.isEmpty());
    }

    /** A screen of the app with no content of its own. */
    public static class Host extends BaseActivity {
    }
}
