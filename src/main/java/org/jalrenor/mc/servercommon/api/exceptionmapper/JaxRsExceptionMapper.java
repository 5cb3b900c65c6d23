/*
 * Handles WebApplicationExceptions that have no narrower mapper. After the base class logs them,
 * it returns a JSON exception error with the exception's message and the status from its own
 * response.
 */
package org.jalrenor.mc.servercommon.api.exceptionmapper;

import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

import lombok.extern.slf4j.Slf4j;

import org.jalrenor.mc.servercommon.api.ResponseWrapper;
import org.jalrenor.mc.servercommon.api.dto.error.DetailedErrorDto;

@Slf4j
@Provider
public class JaxRsExceptionMapper extends BaseJaxRsExceptionMapper<WebApplicationException> {
    @Override
    protected Response buildResponse(WebApplicationException exception) {
        ResponseWrapper responseWrapper = new ResponseWrapper(DetailedErrorDto.exception(exception));
        // A framework-thrown 404 therefore stays 404 instead of becoming a 500.
        return Response.status(exception.getResponse().getStatus()).entity(responseWrapper).type(MediaType.APPLICATION_JSON).build();
    }
}
