/*
 * Declares a lifecycle owner that also exposes its lifecycle through a method.
 */
package app.lifecycle;

import androidx.lifecycle.Lifecycle;

import androidx.lifecycle.LifecycleOwner;

public interface LifecycleHost extends LifecycleOwner {

    Lifecycle lifecycle();

}
