/*
 * A resource under /api that stores and reads item rows through the injected DataSource, with a
 * fixed health check beside them. Each call opens its own connection and statement and closes them
 * with try-with-resources. Any SQLException becomes a JdbcDatabaseException, which the tests show
 * answered as 500 with a generic message. create is checked twice before it runs: against the JSON
 * schema through @JsonSchema, and by bean validation through @Valid, which applies the @Max on
 * stockCount. It answers 201 through @ResponseStatus.
 */
package org.jalrenor.mc.api.example;

import jakarta.inject.Inject;
import jakarta.validation.Valid;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import javax.sql.DataSource;

import org.jalrenor.mc.servercommon.api.JsonSchema;
import org.jalrenor.mc.servercommon.api.ResponseStatus;
import org.jalrenor.mc.servercommon.jdbc.JdbcDatabaseException;

@Path("/api")
public class ItemResource {

    @Inject
    private DataSource dataSource;

    @POST
    @Path("ui/items")
    @Consumes(MediaType.APPLICATION_JSON)
    @ResponseStatus(Response.Status.CREATED)
    public ItemDto create(@JsonSchema @Valid ItemDto item) {
        try (Connection connection = dataSource.getConnection();
             PreparedStatement insert = connection.prepareStatement(
                     "INSERT INTO item (name, stock_count) VALUES (?, ?)", Statement.RETURN_GENERATED_KEYS)) {
            insert.setString(1, item.getName());
            insert.setInt(2, item.getStockCount());
            insert.executeUpdate();
            try (ResultSet keys = insert.getGeneratedKeys()) {
                // The single-row insert yields one key row, and next() moves onto it; the returned
                // item carries that new id with the name and count sent in.
                keys.next();
                return new ItemDto(keys.getLong(1), item.getName(), item.getStockCount());
            }
        } catch (SQLException e) {
            throw new JdbcDatabaseException(e);
        }
    }

    @GET
    @Path("ui/items/{id}")
    public ItemDto get(@PathParam("id") long id) {
        try (Connection connection = dataSource.getConnection();
             PreparedStatement select = connection.prepareStatement(
                     "SELECT id, name, stock_count FROM item WHERE id = ?")) {
            select.setLong(1, id);
            try (ResultSet row = select.executeQuery()) {
                if (!row.next()) {
                    // This is not an SQLException, so the catch below lets it pass; the tests show
                    // it answered as 404 with this message.
                    throw new NotFoundException("No item " + id);
                }
                return new ItemDto(row.getLong("id"), row.getString("name"), row.getInt("stock_count"));
            }
        } catch (SQLException e) {
            throw new JdbcDatabaseException(e);
        }
    }

    /**
     * This path lies under /api/v1 rather than /api/ui, so the tests read status at the top level
     * of the body, with no data wrapper, and find a deprecation warning header on the response.
     */
    @GET
    @Path("v1/system/health_check/node")
    public Map<String, String> healthCheck() {
        return Map.of("status", "OK");
    }
}
