/*
 * Replaces a 200 status with the one named by a ResponseStatus annotation on the response entity,
 * and never changes any other status.
 */
package org.jalrenor.mc.servercommon.api;

import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerResponseContext;
import jakarta.ws.rs.container.ContainerResponseFilter;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

import java.lang.annotation.Annotation;

/**
 * If defined - override the default response status code (200 OK).
 */
@Provider
public class ResponseStatusFilter implements ContainerResponseFilter {

    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) {
        // A method annotated ResponseStatus(CREATED) that yields 200 is sent as 201, but a 204 or
        // an error status stays as it is; only the first matching annotation is applied.
        if (Response.Status.OK.getStatusCode() == responseContext.getStatus()) {
            for (Annotation annotation : responseContext.getEntityAnnotations()) {
                if (annotation instanceof ResponseStatus) {
                    responseContext.setStatusInfo(((ResponseStatus) annotation).value());
                    return;
                }
            }
        }
    }
}
