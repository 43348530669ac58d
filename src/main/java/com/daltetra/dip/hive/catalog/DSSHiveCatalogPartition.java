/*
 * Pairs a Hive partition name with the storage location of its data.
 */
package com.daltetra.dip.hive.catalog;

public class DSSHiveCatalogPartition {
    public String hivePartitionName;
    public String location;
}
