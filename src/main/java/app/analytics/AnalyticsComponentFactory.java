/*
 * Builds the analytics connector component by passing the given container to a static factory on
 * AnalyticsConnectorRegistrar and returning its result.
 */
package app.analytics;

import A2.f_2;
import A2.z_2;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

/** @noinspection ALL*/
public final class AnalyticsComponentFactory implements f_2 {
    @Override // A2.f_2
    public final Object b(z_2 componentContainer) {
        return AnalyticsConnectorRegistrar._lambda$getComponents$0(componentContainer);
    }
}
