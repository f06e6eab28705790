package app.startup;

import android.content.Context;

import java.util.List;

/** A part that StartupInitializer creates, after the components it depends on. */
public interface Component {
    Object create(Context context);

    List getDependencies();
}
