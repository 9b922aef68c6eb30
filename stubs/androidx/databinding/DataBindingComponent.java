// Stand-in for `androidx.databinding.DataBindingComponent`, the interface the Android Gradle plugin's
// data-binding compiler generates into every app, with one getter per class holding instance binding adapters.
// The app's layouts use no instance binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
