/*
 * Selects the cassandra backend with 20 lock retries; the three-argument constructor adds
 * connection details and enables query.fast-property.
 */
package com.lanretro.itrp.ers.graph.config;

public class CassandraStaticGraphConfig extends BaseGraphConfig {
    public CassandraStaticGraphConfig(){
        super();
        this.setProperty(STORAGE_BACKEND, "cassandra");
        this.setProperty(STORAGE_LOCK_RETRIES, 20);
    }


    public CassandraStaticGraphConfig(String hostname, int port, String keyspace){
        // this() runs first, so the backend, the retries and the base serializer settings are set
        // before the connection keys.
        this();
        this.setProperty(STORAGE_HOSTNAME, hostname);
        this.setProperty(STORAGE_PORT, port);
        this.setProperty(STORAGE_CASSANDRA_KEYSPACE, keyspace);
        this.setProperty(QUERY_FAST_PROPERTY, Boolean.TRUE);
    }
}
