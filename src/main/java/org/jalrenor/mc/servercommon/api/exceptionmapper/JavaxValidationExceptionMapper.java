/*
 * Converts Bean Validation constraint failures into a 400 response with the message "Invalid
 * input" and one formatted detail string per violation. Each string names the last node of the
 * violation's property path, the constraint message and the rejected value.
 */
package org.jalrenor.mc.servercommon.api.exceptionmapper;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.ConstraintViolationException;
import jakarta.validation.Path;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

import java.text.MessageFormat;

import lombok.extern.slf4j.Slf4j;

import org.jalrenor.mc.servercommon.api.ResponseWrapper;
import org.jalrenor.mc.servercommon.api.dto.error.DetailedErrorDto;

@Slf4j
@Provider
public class JavaxValidationExceptionMapper extends BaseExceptionMapper<ConstraintViolationException> {

    @Override
    public Response toResponse(ConstraintViolationException exception) {
        log.debug("Request {} {} rejected: {}", request.getMethod(), uri.getRequestUri(), exception.getMessage(), exception);
        String[] details = exception.getConstraintViolations()
                .stream().map(this::toMessage).toArray(String[]::new);

        ResponseWrapper responseWrapper = new ResponseWrapper(
                DetailedErrorDto.validationError("Invalid input", details)
        );
        return Response.status(Response.Status.BAD_REQUEST).entity(responseWrapper).build();
    }

    private String toMessage(ConstraintViolation<?> violation) {
        // Doubled apostrophes are MessageFormat's escape for a literal quote. For example, a
        // violation on user.name with message "size must be between 3 and 20" and value "ab"
        // gives: 'name' property size must be between 3 and 20. Invalid value: 'ab'.
        return MessageFormat.format("''{0}'' property {1}. Invalid value: ''{2}''",
                getPropertyName(violation.getPropertyPath()),
                violation.getMessage(),
                violation.getInvalidValue());
    }

    private String getPropertyName(Path propertyPath) {
        // Remains "<unknown>" only when the path has no nodes. Otherwise the loop keeps the final
        // node's name, so create.arg0.email yields email.
        String lastPropertyName = "<unknown>";
        for (Path.Node p : propertyPath) {
            lastPropertyName = p.getName();
        }

        return lastPropertyName;
    }
}
