/*
 * Forwards Activity.shouldShowRequestPermissionRationale for three specific activity types. Each
 * overload returns whether the system suggests explaining the permission before asking again, and
 * does nothing else.
 */
package br.com.vallavan.kuhlenbier.activity;

public final class PermissionRationale {
    public static boolean shouldShowRationale(SimpleViewActivityText simpleViewActivityText, String str) {
        return simpleViewActivityText.shouldShowRequestPermissionRationale(str);
    }

    public static boolean shouldShowRationale(AutenticationActivity autenticationActivity, String str) {
        return autenticationActivity.shouldShowRequestPermissionRationale(str);
    }

    public static boolean shouldShowRationale(MainDataActivity mainDataActivity, String str) {
        return mainDataActivity.shouldShowRequestPermissionRationale(str);
    }
}
