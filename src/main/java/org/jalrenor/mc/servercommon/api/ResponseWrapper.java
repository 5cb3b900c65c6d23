/*
 * JSON envelope that puts a payload under data or error objects under errors, leaving out null
 * data and null or empty errors.
 */
package org.jalrenor.mc.servercommon.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import org.jalrenor.mc.servercommon.api.dto.error.ErrorDto;

@Getter
@AllArgsConstructor(onConstructor_ = @JsonCreator)
public class ResponseWrapper {

    @Setter
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Object data;
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private ErrorDto[] errors;

    public ResponseWrapper(Object data) {
        // An ErrorDto or an ErrorDto array goes to errors and leaves data null, so wrapping one
        // error serializes as an errors array alone; a null argument serializes as {}.
        if (data instanceof ErrorDto) {
            errors = new ErrorDto[]{(ErrorDto) data};
        } else if (data instanceof ErrorDto[]) {
            errors = (ErrorDto[]) data;
        } else {
            this.data = data;
        }
    }
}
