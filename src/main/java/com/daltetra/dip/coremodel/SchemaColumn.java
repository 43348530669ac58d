/*
 * Holds one column's name, type string and comment as plain public fields.
 */
package com.daltetra.dip.coremodel;

public class SchemaColumn {
    public String name;
    public String type;
    public String comment;

    public String getName() {
        return name;
    }
}
