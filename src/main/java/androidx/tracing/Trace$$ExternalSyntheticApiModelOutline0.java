/*
 * Static helpers that each do one step with Android platform types: build a fresh builder for ad
 * measurement, topics or WebView tracing requests, cast an untyped object to a topics type, return
 * the TopicsManager class, or pass a styleable-attribute call on to a ViewPager2. None keeps
 * state, so they can be called in any order. Several overloads share one name and differ only by
 * parameter list, and four methods have empty bodies.
 */
package androidx.tracing;

import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.WebSourceParams;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerParams;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.GetTopicsResponse;
import android.adservices.topics.Topic;
import android.adservices.topics.TopicsManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.TracingConfig;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public final /* synthetic */ class Trace$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ DeletionRequest.Builder m() {
        return new DeletionRequest.Builder();
    }

    public static /* synthetic */ WebSourceParams.Builder m(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }

    /**
     * The list comes first and the uri second, matching the order the builder constructor takes
     * them in; both are passed through unchanged.
     */
    public static /* synthetic */ WebSourceRegistrationRequest.Builder m(List list, Uri uri) {
        return new WebSourceRegistrationRequest.Builder(list, uri);
    }

    public static /* synthetic */ WebTriggerParams.Builder m_3(Uri uri) {
        return new WebTriggerParams.Builder(uri);
    }

    public static /* synthetic */ WebTriggerRegistrationRequest.Builder m_4(List list, Uri uri) {
        return new WebTriggerRegistrationRequest.Builder(list, uri);
    }

    public static /* synthetic */ GetTopicsRequest.Builder m_5() {
        return new GetTopicsRequest.Builder();
    }

    /**
     * A plain cast: a null argument comes back as null, and an object of any other type throws
     * ClassCastException here rather than at the caller.
     */
    public static /* synthetic */ GetTopicsResponse m(Object obj) {
        return (GetTopicsResponse) obj;
    }

    public static /* synthetic */ Topic m_6(Object obj) {
        return (Topic) obj;
    }

    public static /* synthetic */ TopicsManager m_7(Object obj) {
        return (TopicsManager) obj;
    }

    public static /* synthetic */ TracingConfig.Builder m_8() {
        return new TracingConfig.Builder();
    }

    /**
     * Returns the class literal itself, so no TopicsManager instance is needed.
     */
    public static /* synthetic */ Class m_9() {
        return TopicsManager.class;
    }

    /**
     * Empty body; calling it has no effect.
     */
    public static /* synthetic */ void m_10() {
    }

    /**
     * Hands all six arguments unchanged to the given ViewPager2; a null viewPager2 throws
     * NullPointerException.
     */
    public static /* synthetic */ void m(ViewPager2 viewPager2, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        viewPager2.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, i2);
    }

    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m$2() {
    }

    public static /* synthetic */ void m$3() {
    }
}
