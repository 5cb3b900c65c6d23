package org.jalrenor.mc.servercommon.api;

import jakarta.ws.rs.ext.ContextResolver;
import jakarta.ws.rs.ext.Provider;

import org.glassfish.jersey.server.validation.ValidationConfig;

/**
 * Bean validation configuration with the defaults, so violation paths keep the default parameter
 * names such as "create.arg0.name".
 */
@Provider
public class ValidationConfigurationContextResolver implements ContextResolver<ValidationConfig> {

    @Override
    public ValidationConfig getContext(Class<?> type) {
        return new ValidationConfig();
    }
}
