// Stand-in for android.arch.lifecycle 1.1.1 (not served), only what support-fragment 28 uses.
package android.arch.lifecycle;

public abstract class ViewModel {

    protected void onCleared() {
    }
}
