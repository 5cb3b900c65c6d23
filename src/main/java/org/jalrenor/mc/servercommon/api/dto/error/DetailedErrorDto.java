/*
 * Builds immutable error payloads that pair a category tag, a message and optional detail objects.
 * Because the all-arguments constructor is protected, the exception mappers create them through
 * the static factories. Each factory sets the type to one of the four constants. Only the
 * validation factories pass a details array, so the other categories leave details null.
 */
package org.jalrenor.mc.servercommon.api.dto.error;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Provides detailed error message that can be used to show validation errors to the client
 */
@Getter
@EqualsAndHashCode
@ToString
@AllArgsConstructor(access = AccessLevel.PROTECTED)
public class DetailedErrorDto implements ErrorDto {
    /**
     * These values are written as the type field, so a client can tell exception, validation,
     * authentication and authorization failures apart.
     */
    public static final String TYPE_EXCEPTION = "Exception";
    public static final String TYPE_VALIDATION = "Validation";
    public static final String TYPE_AUTHENTICATION = "Authentication";
    public static final String TYPE_AUTHORIZATION = "Authorization";

    private final String type;
    private final String message;
    private final Object[] details;

    public static DetailedErrorDto validationError(String message, Object[] details) {
        return new DetailedErrorDto(TYPE_VALIDATION, message, details);
    }

    public static DetailedErrorDto validationError(Exception exception, Object[] details) {
        return validationError(exception.getMessage(), details);
    }

    public static DetailedErrorDto exception(Exception exception) {
        return exception(exception.getMessage());
    }

    public static DetailedErrorDto exception(String message) {
        return new DetailedErrorDto(TYPE_EXCEPTION, message, null);
    }

    public static DetailedErrorDto authenticationError(Exception exception) {
        return new DetailedErrorDto(TYPE_AUTHENTICATION, exception.getMessage(), null);
    }

    public static DetailedErrorDto authorizationError(Exception exception) {
        return new DetailedErrorDto(TYPE_AUTHORIZATION, exception.getMessage(), null);
    }
}
