// Stand-in for the host, a Hive patched with HIVE-12679: it creates the client as that Hive does, then makes the
// IMetaStoreClient call that its arguments name (a List<String> separated by ";", types but String in JSON).
package org.apache.hadoop.hive.ql.metadata;

import com.daltetra.dip.utils.JSON;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.hadoop.hive.conf.HiveConf;
import org.apache.hadoop.hive.metastore.IMetaStoreClient;

public class HiveHost {

    public static void main(String[] args) throws Exception {
        HiveConf conf = new HiveConf();
        HiveMetaStoreClientFactory factory = (HiveMetaStoreClientFactory) Class.forName(conf.get("hive.metastore.client.factory.class")).newInstance();
        // The hook loader is null here, unlike Hive, which passes one that takes meta hooks from a
        // table's storage handler.
        IMetaStoreClient client = factory.createMetaStoreClient(conf, null, false, new ConcurrentHashMap<String, Long>());
        Method method = null;
        for (Method m : IMetaStoreClient.class.getMethods()) {
            // of the overloads with as many parameters, the first by signature
            if (m.getName().equals(args[0]) && m.getParameterCount() == args.length - 1
                    && (method == null || m.toString().compareTo(method.toString()) < 0)) {
                method = m;
            }
        }
        Object[] values = new Object[args.length - 1];
        for (int i = 0; i < values.length; i++) {
            Class<?> type = method.getParameterTypes()[i];
            values[i] = type == String.class ? args[i + 1] : type == List.class ? Arrays.asList(args[i + 1].split(";")) : JSON.parse(args[i + 1], type);
        }
        try {
            System.out.println(method.invoke(client, values));
        } catch (InvocationTargetException e) {
            System.out.println(e.getCause());
        }
    }
}
