/*
 * Builds app startup components listed as metadata in a Bundle and keeps one created value per
 * component class. discoverComponents gathers every key whose string value equals the
 * startup_initializer resource, loads it as a class, and initializes each Component.
 * initializeComponent first creates a component's dependencies depth-first, then calls create with
 * the application context and caches the result in discovered. getInstance supplies the single
 * shared instance.
 */
package app.startup;

import id.ralmelio.printservice.R;
import android.content.Context;
import android.os.Bundle;
import android.os.Trace;


import java.util.HashMap;
import java.util.HashSet;
import java.util.List;


public final class StartupInitializer {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    public static volatile StartupInitializer instance;

    public static final Object lock = new Object();

    public final HashSet components;
    public final HashMap discovered;
    public final Context context;

    public StartupInitializer(Context context) {
        // Only the application context is kept, so an activity passed in is not retained.
        this.context = context.getApplicationContext();
        this.components = new HashSet();
        this.discovered = new HashMap();
    }

    public final void discoverComponents(Bundle bundle) {
        String targetValue = context.getString(R.string.startup_initializer);
        if (bundle == null) {
            return;
        }
        try {
            HashSet directives = new HashSet<>();
            // Keys are read as fully qualified class names, and entries whose value differs from
            // the marker string are skipped. A name that fails to load throws a RuntimeException
            // wrapping the ClassNotFoundException.
            for (String key : bundle.keySet()) {
                String value = bundle.getString(key, null);
                if (!targetValue.equals(value)) {
                    continue;
                }

                // Resolve the component class once during discovery
                Class<?> rawClass = Class.forName(key);
                // Keep only classes that implement Component
                if (Component.class.isAssignableFrom(rawClass)) {
                    components.add(rawClass);
                }
            }
            // components is a field, so classes found by earlier calls are passed through again on
            // every call; those already created just return their cached value.
            for (Class component : (HashSet<Class>) components) {
                initializeComponent(component, directives);
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public final Object initializeComponent(Class component, HashSet directives) {
        boolean tracing = Trace.isEnabled();
        try {
            if (tracing) {
                Trace.beginSection(component.getSimpleName());
            }

            // directives holds the classes being built on the current call path, so meeting one
            // again means a cycle. For example, if A needs B and B needs A: A is added, then B is
            // added, then A is found again and the cycle is reported.
            if (directives.contains(component)) {
                throw new IllegalStateException(
                        "Cannot initialize " + component.getName() + ". Cycle detected.");
            }

            Object result;
            if (!discovered.containsKey(component)) {
                directives.add(component);
                try {
                    // Each component needs a no-argument constructor. Failures in construction, in
                    // a dependency or in create are wrapped in RuntimeException.
                    Component parent = (Component) component.getDeclaredConstructor().newInstance();
                    List createdReference = parent.getDependencies();

                    if (!createdReference.isEmpty()) {
                        for (Class dep : (List<Class>) createdReference) {
                            if (!discovered.containsKey(dep)) {
                                initializeComponent(dep, directives);
                            }
                        }
                    }

                    result = parent.create(this.context);
                    // The class is removed only after create returns, so it stays marked
                    // throughout its own dependency chain.
                    directives.remove(component);
                    discovered.put(component, result);
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
            } else {
                result = discovered.get(component);
            }
            return result;
        } finally {
            Trace.endSection();
        }
    }

    public static StartupInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new StartupInitializer(context);
                }
            }
        }
        return instance;
    }
}
