/*
 * HK2 binder that makes the supplied DataSource injectable as DataSource. It binds
 * DefaultJfmcHeadersProvider as a singleton implementation of JfmcHeadersProvider.
 */
package org.jalrenor.mc.servercommon.jersey;

import jakarta.inject.Singleton;

import javax.sql.DataSource;

import lombok.RequiredArgsConstructor;

import org.glassfish.hk2.utilities.binding.AbstractBinder;
import org.jalrenor.mc.servercommon.api.DefaultJfmcHeadersProvider;
import org.jalrenor.mc.servercommon.api.JfmcHeadersProvider;

/**
 * Configures the {@link DataSource} and other generic API beans.
 */
@RequiredArgsConstructor
public class ServerCommonBinder extends AbstractBinder {

    private final DataSource dataSource;

    @Override
    protected void configure() {
        // The given instance itself is bound, so every injection point receives the same object
        // passed to the constructor.
        bind(dataSource).to(DataSource.class);
        bind(DefaultJfmcHeadersProvider.class)
                .to(JfmcHeadersProvider.class)
                .in(Singleton.class);
    }
}
