// Stand-in for android.arch.lifecycle 1.1.1 (not served), only what support-fragment 28 uses:
// a value handed to its observers while their owner is at least started; an observer counts as
// active from observe() until removeObserver(), and the owner's later state changes are not
// followed.
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {

    private final Map<Observer<? super T>, LifecycleOwner> observers = new LinkedHashMap<>();
    private T value;
    private boolean set;

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        boolean wasActive = hasActiveObservers();
        // A re-added observer just gets the new owner in this stub; real LiveData throws
        // IllegalArgumentException when the owners differ.
        observers.put(observer, owner);
        if (!wasActive) {
            onActive();
        }
        if (set) {
            dispatch(observer, owner);
        }
    }

    public void removeObserver(Observer<? super T> observer) {
        if (observers.remove(observer) != null && observers.isEmpty()) {
            onInactive();
        }
    }

    protected void setValue(T value) {
        this.value = value;
        set = true;
        for (Map.Entry<Observer<? super T>, LifecycleOwner> entry : new ArrayList<>(observers.entrySet())) {
            dispatch(entry.getKey(), entry.getValue());
        }
    }

    public boolean hasActiveObservers() {
        return !observers.isEmpty();
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }

    private void dispatch(Observer<? super T> observer, LifecycleOwner owner) {
        if (owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            observer.onChanged(value);
        }
    }
}
