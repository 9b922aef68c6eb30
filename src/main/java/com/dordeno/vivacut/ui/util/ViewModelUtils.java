/*
 * Looks up ViewModels from the ViewModelStoreOwner behind an Activity, a Fragment's context or a
 * View's context, returning null when that object is not a store owner. ViewModelProvider.get
 * hands back the same instance for a class within one store, so callers sharing an owner share the
 * model. findActivity unwraps ContextWrapper chains to reach an Activity.
 */
package com.dordeno.vivacut.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModelUtils {
    public static final <T extends ViewModel> T getActivityViewModel(Activity activity, Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(activity, "$this$getActivityViewModel");
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        if (activity instanceof ViewModelStoreOwner) {
            return new ViewModelProvider(((ViewModelStoreOwner) activity)).get(modelClass);
        }
        return null;
    }

    public static final <T extends ViewModel> T getFragmentViewModel(Fragment fragment, Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(fragment, "$this$getActivityViewModel");
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // Uses the fragment's context rather than the fragment, so the model lives in the host's
        // store and is shared with it; a detached fragment has no context and yields null.
        Context context = fragment.getContext();
        if (context instanceof ViewModelStoreOwner) {
            return new ViewModelProvider(((ViewModelStoreOwner) context)).get(modelClass);
        }
        return null;
    }

    public static final <T extends ViewModel> T getViewViewModel(View view, Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(view, "$this$getActivityViewModel");
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // The context is not unwrapped, so a context that merely wraps the activity yields null
        // here; findActivity does that unwrapping.
        Context context = view.getContext();
        if (context instanceof ViewModelStoreOwner) {
            return new ViewModelProvider(((ViewModelStoreOwner) context)).get(modelClass);
        }
        return null;
    }

    public static final Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            // Recurses through base contexts until an Activity is found; a context that is neither
            // an Activity nor a wrapper ends the search with null.
            return findActivity(((android.content.ContextWrapper) context).getBaseContext());
        }
        return null;
    }
}
