package org.jalrenor.mc.environment;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import lombok.RequiredArgsConstructor;

/**
 * Properties read from one file; a missing file gives no values.
 */
@RequiredArgsConstructor
public class JfmcProperties {

    private final Properties properties;

    static JfmcProperties load(Path file) {
        Properties properties = new Properties();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                properties.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read " + file, e);
            }
        }
        return new JfmcProperties(properties);
    }

    /**
     * @return the value, or null when the key is absent
     */
    public String getValue(String key) {
        return properties.getProperty(key);
    }
}
