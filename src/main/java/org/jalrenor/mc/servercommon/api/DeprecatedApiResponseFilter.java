/*
 * Marks responses to a fixed set of deprecated endpoints by adding a warning header, and leaves
 * every other response unchanged.
 */
package org.jalrenor.mc.servercommon.api;

import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerResponseContext;
import jakarta.ws.rs.container.ContainerResponseFilter;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.UriInfo;
import jakarta.ws.rs.ext.Provider;

import java.util.Set;

@Provider
public class DeprecatedApiResponseFilter implements ContainerResponseFilter {

    private static final String WARNING_HEADER = "warning";
    private static final String WARNING_HEADER_VALUE = "Deprecated API";
    private static final String API_UI_TEST_CONNECTIVITY = "/api/ui/v1/jpds/test_connectivity";
    private static final String HEALTHCHECK_NODE = "/api/v1/system/health_check/node";

    private static final Set<String> DEPRECATED_API_PREFIXES = Set.of(
            API_UI_TEST_CONNECTIVITY,
            HEALTHCHECK_NODE
    );

    @Context
    private UriInfo uriInfo;

    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) {
        // This is a plain prefix match on the request path, so subpaths count too:
        // /api/v1/system/health_check/node/x, and even /api/v1/system/health_check/nodes, get the
        // warning.
        boolean deprecated = DEPRECATED_API_PREFIXES.stream()
                .anyMatch(prefix -> uriInfo.getRequestUri().getPath().startsWith(prefix));
        if (deprecated) {
            // add appends, so any warning value already on the response is kept next to this one.
            responseContext.getHeaders().add(WARNING_HEADER, WARNING_HEADER_VALUE);
        }
    }
}
