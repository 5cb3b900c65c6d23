/*
 * Base Jersey ResourceConfig that combines subclass resources with a fixed set of exception
 * mappers. It keeps bean validation enabled and sends validation errors in responses. It also
 * disables WADL and registers shared filters, interceptors, multipart support and a Jackson JSON
 * provider that uses the caller's ObjectMapper. All of this setup happens in the constructor.
 */
package org.jalrenor.mc.servercommon.jersey;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jakarta.rs.json.JacksonXmlBindJsonProvider;

import java.util.HashSet;
import java.util.Set;

import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.ServerProperties;
import org.jalrenor.mc.servercommon.api.DeprecatedApiResponseFilter;
import org.jalrenor.mc.servercommon.api.GeneralWriteInterceptor;
import org.jalrenor.mc.servercommon.api.JfmcHeadersFilter;
import org.jalrenor.mc.servercommon.api.RequestSchemaValidator;
import org.jalrenor.mc.servercommon.api.ResponseStatusFilter;
import org.jalrenor.mc.servercommon.api.ValidationConfigurationContextResolver;
import org.jalrenor.mc.servercommon.api.WrappingWriteInterceptor;
import org.jalrenor.mc.servercommon.api.exceptionmapper.BadRequestExceptionMapper;
import org.jalrenor.mc.servercommon.api.exceptionmapper.CatchAllExceptionMapper;
import org.jalrenor.mc.servercommon.api.exceptionmapper.JavaxValidationExceptionMapper;
import org.jalrenor.mc.servercommon.api.exceptionmapper.JaxRsExceptionMapper;
import org.jalrenor.mc.servercommon.api.exceptionmapper.JsonMappingExceptionMapper;
import org.jalrenor.mc.servercommon.api.exceptionmapper.JsonProcessingExceptionMapper;
import org.jalrenor.mc.servercommon.api.exceptionmapper.JsonSchemaValidationExceptionMapper;

/**
 * The abstract class for all Jersey ResourceConfigs in Jfmc products.
 * <p>
 * Use the `getResourcesToAdd` method to define the resources specific to that Jersey ResourceConfig.
 */
public abstract class AbstractJerseyConfig extends ResourceConfig {
    public AbstractJerseyConfig(ObjectMapper objectMapper) {
        // Copying into a HashSet lets the mappers be added even if the subclass returns an
        // immutable set, and duplicate classes collapse. A null return throws NullPointerException
        // here.
        Set<Class<?>> resources = new HashSet<>(getResourcesToAdd());
        resources.add(BadRequestExceptionMapper.class);
        resources.add(CatchAllExceptionMapper.class);
        resources.add(JavaxValidationExceptionMapper.class);
        resources.add(JaxRsExceptionMapper.class);
        resources.add(JsonSchemaValidationExceptionMapper.class);
        resources.add(JsonProcessingExceptionMapper.class);
        resources.add(JsonMappingExceptionMapper.class);
        registerClasses(resources);

        //Bean validation configuration
        property(ServerProperties.BV_SEND_ERROR_IN_RESPONSE, true);
        // Keeps bean validation active, so constraint annotations on resource methods and
        // parameters are checked.
        property(ServerProperties.BV_FEATURE_DISABLE, false);
        // Turns off Jersey's check that rejects constraint annotations redeclared on overriding or
        // implementing methods.
        property(ServerProperties.BV_DISABLE_VALIDATE_ON_EXECUTABLE_OVERRIDE_CHECK, true);
        // Stops Jersey from generating WADL descriptions of the deployed resources.
        property(ServerProperties.WADL_FEATURE_DISABLE, true);

        register(ValidationConfigurationContextResolver.class);
        register(MultiPartFeature.class);
        register(ResponseStatusFilter.class);
        register(GeneralWriteInterceptor.class);
        register(DeprecatedApiResponseFilter.class);
        register(WrappingWriteInterceptor.class);
        register(JfmcHeadersFilter.class);
        register(RequestSchemaValidator.class);

        // The provider is registered as a configured instance so that JSON reading and writing use
        // the supplied ObjectMapper instead of a default one.
        JacksonXmlBindJsonProvider provider = new JacksonXmlBindJsonProvider();
        provider.setMapper(objectMapper);
        register(provider);
    }

    /**
     * Called from the base constructor, before the subclass constructor body and field
     * initializers run, so implementations must not depend on subclass instance fields and must
     * not return null.
     */
    protected abstract Set<Class<?>> getResourcesToAdd();
}
