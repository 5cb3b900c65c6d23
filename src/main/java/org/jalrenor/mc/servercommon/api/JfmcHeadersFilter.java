/*
 * Response filter that decides for each request whether to attach the headers from the injected
 * JfmcHeadersProvider. A node property can force them onto every response. Without it they are
 * added only for requests with an Authorization header whose status is neither 401 nor any 5xx.
 */
package org.jalrenor.mc.servercommon.api;

import jakarta.inject.Inject;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerResponseContext;
import jakarta.ws.rs.container.ContainerResponseFilter;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

import org.jalrenor.mc.common.util.StringUtils;
import org.jalrenor.mc.environment.EnvironmentProvider;

/**
 * Sets the Jfmc required headers in the server response.
 */
@Provider
public class JfmcHeadersFilter implements ContainerResponseFilter {

    private JfmcHeadersProvider headerProvider;

    @Inject
    public JfmcHeadersFilter(JfmcHeadersProvider defaultHeadersProvider) {
        this.headerProvider = defaultHeadersProvider;
    }

    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) {
        // In case of anonymous requests, prevent sending the service ID, version and other headers.
        if (isExposeAppHeadersEnabled()
            || (areJfmcHeadersNeeded(responseContext) && !isAnonymous(requestContext)) ) {
            // putSingle replaces any value already set under the same name. Without the property,
            // a 404 with an Authorization header gets the headers, while a 401, a 503, or a 200
            // with no Authorization header does not.
            headerProvider.getJfmcResponseHeaders().forEach(
                    (key, value) -> responseContext.getHeaders().putSingle(key, value));
        }
    }

    private boolean isExposeAppHeadersEnabled() {
        // parseBoolean gives false for a missing value or for anything other than true in any
        // letter case, so the stricter rule applies by default.
        return Boolean.parseBoolean(
                EnvironmentProvider.getInstance().getNodeProperties().getValue(
                        "mc.security.exposeApplicationHeaders"));
    }

    private boolean isAnonymous(ContainerRequestContext requestContext) {
        // Requests without an Authorization header are treated as anonymous
        return StringUtils.isBlank(requestContext.getHeaderString("Authorization"));
    }

    private boolean areJfmcHeadersNeeded(ContainerResponseContext response) {
        return response.getStatus() != Response.Status.UNAUTHORIZED.getStatusCode() &&
                response.getStatus() < Response.Status.INTERNAL_SERVER_ERROR.getStatusCode();
    }
}
