/*
 * Builds paths under the home folder one step at a time: getLayout, then var, then logs(name),
 * which gives <home>/var/log/<name>. Each step makes new records and touches no files.
 */
package org.jalrenor.mc.environment;

import java.nio.file.Path;

/**
 * The folders under the home folder.
 */
public record JfmcFileSystem(Path home) {

    public Layout getLayout() {
        return new Layout(home);
    }

    public record Layout(Path home) {

        public Var var() {
            return new Var(home.resolve("var"));
        }
    }

    /**
     * {@code <home>/var}
     */
    public record Var(Path path) {

        /**
         * @return {@code <home>/var/log/<name>}
         */
        public Path logs(String name) {
            return path.resolve("log").resolve(name);
        }
    }
}
