package com.tm.billing;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands each value to each observer once: a value set before an observer came is not handed to
 * it, and an observer that becomes active again gets no value twice.
 */
public class SingleMediatorLiveEvent<T> extends MediatorLiveData<T> {
    private int version = 0;
    /** The observer each caller gave, and the one registered for it. */
    private final Map<Observer<? super T>, Observer<T>> registered = new HashMap<>();

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        super.observe(owner, once(observer));
    }

    @Override
    public void observeForever(Observer<? super T> observer) {
        super.observeForever(once(observer));
    }

    @Override
    public void removeObserver(Observer<? super T> observer) {
        Observer<T> once = registered.remove(observer);
        super.removeObserver(once != null ? once : observer);
    }

    @Override
    public void setValue(T value) {
        version++;
        super.setValue(value);
    }

    private Observer<T> once(Observer<? super T> observer) {
        int[] seen = {version};
        Observer<T> once = value -> {
            if (seen[0] < version) {
                seen[0] = version;
                observer.onChanged(value);
            }
        };
        registered.put(observer, once);
        return once;
    }
}
