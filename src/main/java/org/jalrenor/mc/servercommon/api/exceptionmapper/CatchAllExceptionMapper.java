/*
 * Maps any exception that no narrower mapper claims, since JAX-RS picks the mapper whose type is
 * closest to the thrown exception. Every case is logged at error level with its stack trace. A
 * Spring Security AccessDeniedException becomes a 403 authorization error, and anything else
 * becomes a 500.
 */
package org.jalrenor.mc.servercommon.api.exceptionmapper;

import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

import lombok.extern.slf4j.Slf4j;

import org.jalrenor.mc.servercommon.api.ResponseWrapper;
import org.jalrenor.mc.servercommon.api.dto.error.DetailedErrorDto;
import org.springframework.security.access.AccessDeniedException;

@Slf4j
@Provider
public class CatchAllExceptionMapper extends BaseExceptionMapper<Exception> {
    /**
     * Sent in 500 bodies in place of the exception's own message.
     */
    private static final String ERROR_MESSAGE = "Unexpected error has occurred";

    @Override
    public Response toResponse(Exception exception) {
        log.error("Request {} {} failed: {}", request.getMethod(), uri.getRequestUri(), exception.getMessage(), exception);
        if (exception instanceof AccessDeniedException) {
            return Response.status(Response.Status.FORBIDDEN).entity(new ResponseWrapper(DetailedErrorDto.authorizationError(exception))).type(MediaType.APPLICATION_JSON).build();
        }
        return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(new ResponseWrapper(DetailedErrorDto.exception(ERROR_MESSAGE))).type(MediaType.APPLICATION_JSON).build();
    }
}
