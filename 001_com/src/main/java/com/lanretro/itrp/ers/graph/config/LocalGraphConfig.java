/*
 * Points graph storage at an embedded berkeleyje store in the given directory.
 */
package com.lanretro.itrp.ers.graph.config;

import org.apache.commons.configuration.Configuration;

public class LocalGraphConfig extends BaseGraphConfig {

    public LocalGraphConfig(String dbDir, String keySpace) {
        super();
        // A subset view prefixes its keys, so "backend" is written here as storage.backend.
        Configuration storConf = subset("storage");
        storConf.setProperty("backend", "berkeleyje");
        storConf.setProperty("directory", dbDir);
        storConf.setProperty("cassandra.keyspace", keySpace);
    }
}
