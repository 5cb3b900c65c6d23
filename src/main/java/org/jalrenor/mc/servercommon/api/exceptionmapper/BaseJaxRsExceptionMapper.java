package org.jalrenor.mc.servercommon.api.exceptionmapper;

import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

import lombok.extern.slf4j.Slf4j;

/**
 * Base class for exception mappers of exceptions extending {@link WebApplicationException}.
 * This class is responsible for logging the exception message and the stack trace.
 * It also provides default handling for WebApplicationException. For errors (5xx status codes) it logs the exception
 * stack trace as well. For all other statuses the stack trace is logged only in the debug level.
 */
@Slf4j
@Provider
public abstract class BaseJaxRsExceptionMapper<T extends WebApplicationException> extends BaseExceptionMapper<T>{
    /**
     * Subclasses only build the response; the logging policy is kept in one place here.
     */
    @Override
    public Response toResponse(T exception) {
        if (exception.getResponse().getStatus() >= Response.Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
            // Server-side failures (5xx) get the full stack trace at error level.
            log.error("Request {} {} failed: {}", request.getMethod(), uri.getRequestUri(), exception.getMessage(), exception);
        } else {
            // Client errors are logged as a one-line info, and the trace is logged only at debug
            // level.
            log.info("Request {} {} failed: {}", request.getMethod(), uri.getRequestUri(), exception.getMessage());
            log.debug("Request failed: ", exception);
        }

        return buildResponse(exception);
    }

    protected abstract Response buildResponse(T exception);
}
