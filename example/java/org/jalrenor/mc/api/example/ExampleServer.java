/*
 * Builds a Jersey application over an in-memory H2 database and serves it over HTTP with Grizzly.
 * createConfig makes the data source, creates the item table on it, and passes a snake-case
 * ObjectMapper and that data source to ExampleConfig. ExampleConfig hands the mapper to its base
 * class, registers a ServerCommonBinder built on the data source, and names ItemResource as the
 * only resource to add. main serves whatever createConfig returns, so each start begins with an
 * empty table.
 */
package org.jalrenor.mc.api.example;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;

import java.net.URI;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Set;

import javax.sql.DataSource;

import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.h2.jdbcx.JdbcDataSource;
import org.jalrenor.mc.servercommon.jersey.AbstractJerseyConfig;
import org.jalrenor.mc.servercommon.jersey.ServerCommonBinder;

/**
 * An example caller of the library: serves {@link ItemResource} over an in-memory H2 database.
 * Run with the port as the first argument (8080 when none).
 */
public class ExampleServer {

    public static class ExampleConfig extends AbstractJerseyConfig {

        public ExampleConfig(ObjectMapper objectMapper, DataSource dataSource) {
            super(objectMapper);
            register(new ServerCommonBinder(dataSource));
        }

        @Override
        protected Set<Class<?>> getResourcesToAdd() {
            return Set.of(ItemResource.class);
        }
    }

    /**
     * The example's application, over a new in-memory database with the item table made in it.
     */
    public static ResourceConfig createConfig() throws SQLException {
        JdbcDataSource dataSource = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive until the JVM ends; without it the
        // table made below would vanish when the try closes the last connection.
        dataSource.setURL("jdbc:h2:mem:example;DB_CLOSE_DELAY=-1");
        try (Connection connection = dataSource.getConnection()) {
            connection.createStatement().execute(
                    "CREATE TABLE item (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(100) NOT NULL, stock_count INT NOT NULL)");
        }
        // Snake case maps the JSON field stock_count to the stockCount property, which is the form
        // the requests use.
        ObjectMapper objectMapper = new ObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE);
        return new ExampleConfig(objectMapper, dataSource);
    }

    public static void main(String[] args) throws Exception {
        // A first argument that is not a number ends start-up with NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        URI uri = URI.create("http://localhost:" + port + "/");
        HttpServer server = GrizzlyHttpServerFactory.createHttpServer(uri, createConfig());
        // Stops the server when the JVM exits, for example on Ctrl-C.
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
        System.out.println("Example server listening on " + uri);
        // Joining the current thread never returns, so main blocks for as long as the process
        // runs.
        Thread.currentThread().join();
    }
}
