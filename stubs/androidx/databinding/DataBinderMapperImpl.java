// Stand-in for `androidx.databinding.DataBinderMapperImpl`, the class the Android Gradle plugin's data-binding
// compiler generates into every app for the data-binding runtime (DataBindingUtil creates it). It joins the
// app module's own generated mapper, `com.dordeno.vivacut.app.DataBinderMapperImpl`, named here by package
// (the runtime loads it by name the first time a layout is not found), so this file does not depend on it.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.dordeno.vivacut.app");
    }
}
