// Stand-in for androidx.databinding.DataBindingComponent (the Android Gradle plugin's data-binding runtime, not
// served by Maven Central): the generated holder of binding adapters, passed through DataBinderMapper.
package androidx.databinding;

public interface DataBindingComponent {
}
