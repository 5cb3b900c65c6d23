/*
 * Maps Everit JSON Schema validation failures to a 400 whose body wraps an array of validation
 * DTOs, one per reported problem. Each DTO's message is taken from its exception.
 */
package org.jalrenor.mc.servercommon.api.exceptionmapper;

import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.everit.json.schema.ValidationException;
import org.jalrenor.mc.servercommon.api.ResponseWrapper;
import org.jalrenor.mc.servercommon.api.dto.error.DetailedErrorDto;

@Slf4j
@Provider
public class JsonSchemaValidationExceptionMapper extends BaseExceptionMapper<ValidationException> {

    @Override
    public Response toResponse(ValidationException exception) {
        log.debug("Request {} {} rejected: {}", request.getMethod(), uri.getRequestUri(), exception.toJSON(), exception);

        List<ValidationException> errors = new ArrayList<>();
        // A single failure has no causing exceptions and is used directly. When several violations
        // are reported, they arrive as causes of one parent, so two failing fields give two
        // entries and the parent is left out.
        if (exception.getCausingExceptions().isEmpty()) {
            errors.add(exception);
        } else {
            errors.addAll(exception.getCausingExceptions());
        }
        DetailedErrorDto[] dtos = errors.stream()
                .map(validationException -> DetailedErrorDto.validationError(validationException, null))
                .toArray(DetailedErrorDto[]::new);
        return Response.status(Response.Status.BAD_REQUEST).entity(new ResponseWrapper(dtos)).type(MediaType.APPLICATION_JSON).build();
    }
}
