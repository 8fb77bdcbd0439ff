/*
 * Stand-in for AndroidX Navigation's AppBarConfiguration, which no registry here serves. The app
 * only declares a field of this type, so it has no members.
 */
package androidx.navigation.ui;

public final class AppBarConfiguration {
}
