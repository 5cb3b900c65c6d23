/*
 * Turns a JAX-RS BadRequestException into a JSON validation error that keeps the exception's own
 * message and status. The base class logs it before buildResponse runs.
 */
package org.jalrenor.mc.servercommon.api.exceptionmapper;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

import lombok.extern.slf4j.Slf4j;

import org.jalrenor.mc.servercommon.api.ResponseWrapper;
import org.jalrenor.mc.servercommon.api.dto.error.DetailedErrorDto;

@Provider
@Slf4j
public class BadRequestExceptionMapper extends BaseJaxRsExceptionMapper<BadRequestException> {
    @Override
    protected Response buildResponse(BadRequestException exception) {
        if (log.isDebugEnabled()) {
            log.debug("Request {} {} failed: ", request.getMethod(), uri.getRequestUri(), exception);
        }
        ResponseWrapper responseWrapper = new ResponseWrapper(DetailedErrorDto.validationError(exception.getMessage(), null));
        // The status is read from the exception's response, which for a BadRequestException is
        // 400.
        return Response.status(exception.getResponse().getStatus()).entity(responseWrapper).type(MediaType.APPLICATION_JSON).build();
    }
}
