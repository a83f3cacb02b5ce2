// Stand-in for Android 16's android.app.wallpaper.WallpaperDescription, which SDK 35 lacks:
// Robolectric 4.18.1's WallpaperManager shadow names it in a method, and the host only has to
// find the class to set a wallpaper.
package android.app.wallpaper;

public final class WallpaperDescription {
}
