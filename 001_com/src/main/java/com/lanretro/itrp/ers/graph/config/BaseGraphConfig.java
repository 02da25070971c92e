package com.lanretro.itrp.ers.graph.config;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.configuration.BaseConfiguration;

/**
 * Titan graph settings shared by every backend. Subclasses add their storage settings on top of
 * these defaults in their own constructors.
 */
public class BaseGraphConfig extends BaseConfiguration {

    public static final String QUERY_FAST_PROPERTY = "query.fast-property";

    public static final String STORAGE_BACKEND = "storage.backend";
    public static final String STORAGE_LOCK_RETRIES = "storage.lock.retries";
    public static final String STORAGE_HOSTNAME = "storage.hostname";
    public static final String STORAGE_PORT = "storage.port";
    public static final String STORAGE_READ_ONLY = "storage.read-only";
    public static final String STORAGE_CASSANDRA_KEYSPACE = "storage.cassandra.keyspace";
    public static final String STORAGE_CASSANDRA_READ_CONSISTENCY_LEVEL = "storage.cassandra.read-consistency-level";
    public static final String STORAGE_CASSANDRA_WRITE_CONSISTENCY_LEVEL = "storage.cassandra.write-consistency-level";
    public static final String STORAGE_CASSANDRA_ASTYANAX_LOCAL_DATACENTER = "storage.cassandra.astyanax.local-datacenter";


    /**
     * Each attributeN slot pairs one collection class with the serializer Titan uses to store
     * values of that class. Reusing a slot number replaces the earlier pairing, so a new type
     * needs an unused number.
     */
    public BaseGraphConfig(){
        super();
        // Java 9+ clocks have nanoseconds; Titan's default MICRO breaks its lock check ("mismatched timestamps")
        this.setProperty("graph.timestamps", "NANO");

        //Serializers for Hash Map
        this.setProperty("attributes.custom.attribute1.attribute-class","java.util.HashMap");
        this.setProperty("attributes.custom.attribute1.serializer-class","com.quarovex.itrp.graph.serializers.HashMapSerializer");

        //Serializers for Hash Set
        this.setProperty("attributes.custom.attribute2.attribute-class","java.util.HashSet");
        this.setProperty("attributes.custom.attribute2.serializer-class","com.quarovex.itrp.graph.serializers.HashSetSerializer");

        //Serializers for Array List
        this.setProperty("attributes.custom.attribute3.attribute-class","java.util.ArrayList");
        this.setProperty("attributes.custom.attribute3.serializer-class","com.quarovex.itrp.graph.serializers.ArrayListSerializer");

        //Serializers for LinkedHashMap
        this.setProperty("attributes.custom.attribute4.attribute-class","java.util.LinkedHashMap");
        this.setProperty("attributes.custom.attribute4.serializer-class","com.quarovex.itrp.graph.serializers.LinkedHashMapSerializer");
    }

    /**
     * Reloads settings from an outside source. It is a no-op here, so a config that does not
     * override it keeps its constructor values.
     */
    public void refresh() throws FileNotFoundException, IOException {
    	// this method does nothing. It is to be implemented by subtypes
    }

    /**
     * Also a no-op here, so a config that does not override it logs nothing.
     */
    public void logConfiguration() {
    	// this method does nothing. It is to be implemented by subtypes
    }
}
