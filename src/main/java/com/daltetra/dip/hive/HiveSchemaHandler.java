/*
 * Maps a schema column's type name to the Hive column type used to store it, and rejects any name
 * it doesn't list.
 */
package com.daltetra.dip.hive;

import com.daltetra.dip.coremodel.SchemaColumn;

public class HiveSchemaHandler {

    public static String hiveTypeFromSchemaType(SchemaColumn column) {
        // The switch matches the exact text, so case matters, and a null type throws
        // NullPointerException before any case is tried.
        switch (column.type) {
            case "tinyint":
            case "smallint":
            case "int":
            case "bigint":
            case "float":
            case "double":
            case "boolean":
            case "string":
                return column.type;
            // A date column becomes timestamp; for example, type date yields the Hive type
            // timestamp.
            case "date":
                return "timestamp";
            // Both geo types are carried as plain text.
            case "geopoint":
            case "geometry":
                return "string";
            // Unknown names throw instead of falling back to a default type.
            default:
                throw new IllegalArgumentException("Unsupported DSS type for Hive: " + column.type);
        }
    }
}
