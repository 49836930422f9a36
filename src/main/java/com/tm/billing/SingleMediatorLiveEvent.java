package com.tm.billing;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * Hands each value to each observer once: a value set before an observer came is not handed to
 * it, and an observer that becomes active again gets no value twice.
 */
public class SingleMediatorLiveEvent<T> extends MediatorLiveData<T> {
    private int version = 0;

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        super.observe(owner, once(observer));
    }

    @Override
    public void observeForever(Observer<? super T> observer) {
        super.observeForever(once(observer));
    }

    @Override
    public void setValue(T value) {
        version++;
        super.setValue(value);
    }

    private Observer<T> once(Observer<? super T> observer) {
        int[] seen = {version};
        return value -> {
            if (seen[0] < version) {
                seen[0] = version;
                observer.onChanged(value);
            }
        };
    }
}
