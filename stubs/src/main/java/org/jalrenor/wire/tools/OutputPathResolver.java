/*
 * Stand-in for the wire tools library of org.jalrenor.wire.tools, which no registry serves. It has
 * only what WireStubMappingAppender uses.
 */
package org.jalrenor.wire.tools;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves a path template for a mapping: {@code %t} becomes the mapping's time and each
 * {@code @{<JSON pointer>}} the text at that pointer in the mapping's JSON. Replaced values keep
 * only letters, digits, '.', '-' and '_'; any other character becomes '_'.
 */
public class OutputPathResolver {

    private static final Pattern POINTER = Pattern.compile("@\\{([^}]*)}");

    protected Path resolve(String path, WireStubMapping mapping) {
        String resolved = path.replace("%t", String.valueOf(mapping.getTime()));
        Matcher matcher = POINTER.matcher(resolved);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String value = mapping.getJson().at(matcher.group(1)).asText();
            matcher.appendReplacement(result, Matcher.quoteReplacement(value.replaceAll("[^A-Za-z0-9._-]", "_")));
        }
        matcher.appendTail(result);
        return Path.of(result.toString());
    }
}
