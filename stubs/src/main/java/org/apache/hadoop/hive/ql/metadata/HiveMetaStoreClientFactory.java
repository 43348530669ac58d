// Stand-in for the interface that a Hive patched with HIVE-12679 defines; no served package holds it.
package org.apache.hadoop.hive.ql.metadata;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.hadoop.hive.conf.HiveConf;
import org.apache.hadoop.hive.metastore.HiveMetaHookLoader;
import org.apache.hadoop.hive.metastore.IMetaStoreClient;
import org.apache.hadoop.hive.metastore.api.MetaException;

public interface HiveMetaStoreClientFactory {
    IMetaStoreClient createMetaStoreClient(HiveConf conf, HiveMetaHookLoader hookLoader, boolean allowEmbedded,
                                           ConcurrentHashMap<String, Long> metaCallTimeMap) throws MetaException;
}
