/*
 * Builds the Hive metastore client that Hive uses when this factory is configured, passing on only
 * the configuration and hook loader.
 */
package com.daltetra.hive.metastore;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.hadoop.hive.conf.HiveConf;
import org.apache.hadoop.hive.metastore.HiveMetaHookLoader;
import org.apache.hadoop.hive.metastore.IMetaStoreClient;
import org.apache.hadoop.hive.metastore.api.MetaException;
import org.apache.hadoop.hive.ql.metadata.HiveMetaStoreClientFactory;

public class DSSCatalogHiveMetaStoreClientFactory implements HiveMetaStoreClientFactory {

    @Override
    public IMetaStoreClient createMetaStoreClient(HiveConf conf, HiveMetaHookLoader hookLoader, boolean allowEmbedded,
                                                  ConcurrentHashMap<String, Long> metaCallTimeMap) throws MetaException {
        // The allowEmbedded flag and metaCallTimeMap are not passed on, so the client gets only
        // conf and hookLoader.
        return new DSSCatalogHiveMetastoreClient(conf, hookLoader);
    }

}
