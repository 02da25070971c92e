/*
 * Builds a read-write Cassandra graph configuration on top of the static Cassandra settings. The
 * constructor clears read-only, sets QUORUM read and write consistency, and picks round-robin
 * pooling with node discovery off. refresh then fills in host, port, keyspace and an optional
 * local datacenter from db.properties in the product's conf directory. Until refresh runs, those
 * connection keys stay unset, and logConfiguration reports whatever values are current.
 */
package com.lanretro.itrp.ers.graph.config;

import com.lanretro.itrp.shared.ProductDirectory;
import com.lanretro.itrp.shared.log.ItrpLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

@SuppressWarnings("restriction")
public class CassandraDynamicGraphConfig extends CassandraStaticGraphConfig {

	private static final ItrpLogger logger = ItrpLogger.getLogger(CassandraDynamicGraphConfig.class);

    public CassandraDynamicGraphConfig(){
        super();
        this.setProperty(STORAGE_READ_ONLY, false);
        setProperty(STORAGE_CASSANDRA_READ_CONSISTENCY_LEVEL, "QUORUM");
        setProperty(STORAGE_CASSANDRA_WRITE_CONSISTENCY_LEVEL, "QUORUM");

        this.setProperty("storage.cassandra.astyanax.connection-pool-type", "ROUND_ROBIN");
        this.setProperty("storage.cassandra.astyanax.node-discovery-type", "NONE");

    }


    @Override
    public void refresh() throws FileNotFoundException, IOException {
    	Properties props = new Properties();

    	// The file is resolved on every call, so edits to db.properties take effect on the next
    	// refresh.
    	File dbConfig = new File(ProductDirectory.getConfDirectory().toString() + File.separator + "db.properties");
    	// A missing file throws FileNotFoundException, and try-with-resources closes the reader
    	// even if load fails.
    	try (FileReader fileReader = new FileReader(dbConfig)) {
            props.load(fileReader);
        }

    	this.setProperty(STORAGE_HOSTNAME, props.getProperty("rm.host"));
        // Integer.parseInt throws NumberFormatException if db.port is absent or not numeric, and
        // then the keyspace below is left unchanged.
        this.setProperty(STORAGE_PORT, Integer.parseInt(props.getProperty("db.port")));
        this.setProperty(STORAGE_CASSANDRA_KEYSPACE, props.getProperty("db.keyspace"));

        String localDc = props.getProperty("db.local-datacenter");

        // When the key is absent, no datacenter is written, so a value set earlier on this object
        // stays in place.
        if(localDc != null){
        	logger.info("Setting local datacenter to "+localDc);
        	this.setProperty(STORAGE_CASSANDRA_ASTYANAX_LOCAL_DATACENTER, localDc);
        }

    }

	@Override
	public void logConfiguration() {
		logProperty(STORAGE_HOSTNAME);
		logProperty(STORAGE_PORT);
		logProperty(STORAGE_CASSANDRA_KEYSPACE);
		logProperty(STORAGE_CASSANDRA_READ_CONSISTENCY_LEVEL);
		logProperty(STORAGE_CASSANDRA_WRITE_CONSISTENCY_LEVEL);
		logProperty(STORAGE_CASSANDRA_ASTYANAX_LOCAL_DATACENTER);
		logProperty(STORAGE_READ_ONLY);
	}

	/**
	 * Unset keys print as "null", because getProperty returns null for them.
	 */
	public void logProperty(String prop){
		logger.info(prop +" = "+getProperty(prop));
	}
}
