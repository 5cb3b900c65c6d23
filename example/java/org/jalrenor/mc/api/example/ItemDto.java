package org.jalrenor.mc.api.example;

import jakarta.validation.constraints.Max;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An item in stock. Its schema is ItemDto.json beside it; the schema does not check the maximum.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ItemDto {
    private Long id;
    private String name;
    @Max(1000)
    private Integer stockCount;
}
