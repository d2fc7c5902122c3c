/*
 * Static helpers that each either return a new platform object built from their arguments or
 * forward one value to a setter on the view passed first; they keep no state and need no call
 * order.
 */
package androidx.transition;

import android.app.job.JobInfo;
import android.content.res.loader.ResourcesLoader;
import android.net.Uri;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.navigation.NavigationBarItemView;

import dalvik.system.DelegateLastClassLoader;

public final class ViewUtilsApi21$$ExternalSyntheticApiModelOutline0 {
    /**
     * The URI and flags integer go unchanged to the TriggerContentUri constructor.
     */
    public static JobInfo.TriggerContentUri m(Uri uri, int i) {
        return new JobInfo.TriggerContentUri(uri, i);
    }

    public static ResourcesLoader m() {
        return new ResourcesLoader();
    }

    /**
     * Delegate-last loading looks up classes on the given path before asking the parent loader.
     */
    public static DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    /**
     * Empty body, so calling it has no effect.
     */
    public static void m_2() {}

    public static void m(AppBarLayout appBarLayout, boolean z) {
        appBarLayout.setKeyboardNavigationCluster(z);
    }

    /**
     * The colour integer goes unchanged to the setter.
     */
    public static void m(BottomAppBar bottomAppBar, int i) {
        bottomAppBar.setOutlineAmbientShadowColor(i);
    }

    public static void m(NavigationBarItemView navigationBarItemView, boolean z) {
        navigationBarItemView.setDefaultFocusHighlightEnabled(z);
    }

    public static void m$1() {}

    public static void m$1(BottomAppBar bottomAppBar, int i) {
        bottomAppBar.setOutlineSpotShadowColor(i);
    }

    public static void m$2() {}
}
