package app.lifecycle;

import A.i;

import androidx.lifecycle.u_2;

public interface LifecycleHost extends u_2 {

    /**
     * Each implementer supplies this alongside what the extended interface requires.
     */
    i lifecycle();

}
