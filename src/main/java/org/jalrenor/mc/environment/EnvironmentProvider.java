package org.jalrenor.mc.environment;

import java.nio.file.Path;

import lombok.Getter;

/**
 * The environment of this JVM: its home folder (system property {@code mc.home}, the working
 * directory when unset) and the node and cluster properties under {@code <home>/etc}. Read once.
 */
@Getter
public class EnvironmentProvider {

    private static final EnvironmentProvider INSTANCE =
            new EnvironmentProvider(Path.of(System.getProperty("mc.home", "")).toAbsolutePath());

    private final JfmcFileSystem jfmcFileSystem;
    private final JfmcProperties nodeProperties;
    private final JfmcProperties clusterProperties;

    private EnvironmentProvider(Path home) {
        jfmcFileSystem = new JfmcFileSystem(home);
        nodeProperties = JfmcProperties.load(home.resolve("etc/node.properties"));
        clusterProperties = JfmcProperties.load(home.resolve("etc/cluster.properties"));
    }

    public static EnvironmentProvider getInstance() {
        return INSTANCE;
    }
}
