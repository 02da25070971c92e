/*
 * Checks both Cassandra configurations: the static one built from constructor arguments, and the
 * dynamic one whose refresh() reads conf/db.properties under the directory named by itrp.home.
 * refreshFrom writes that file into a fresh temporary home and points itrp.home at it. clearHome
 * removes the property after each test so it does not leak into later ones. assertKeepsVertex
 * writes a vertex, closes the graph and reopens it, so the value read back must come from the
 * store.
 */
package com.lanretro.itrp.ers.graph.config;

import static com.lanretro.itrp.ers.graph.config.BaseGraphConfig.STORAGE_CASSANDRA_ASTYANAX_LOCAL_DATACENTER;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.expectThrows;

import com.thinkaurelius.titan.core.TitanFactory;
import com.thinkaurelius.titan.core.TitanGraph;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;

/** Needs the local Cassandra node that stubs/cassandra/start.sh starts (Thrift on port 9160). */
public class CassandraGraphConfigTest {

    @AfterMethod
    public void clearHome() {
        System.clearProperty("itrp.home");
    }

    @Test
    public void staticConfigKeepsVertexOnNode() {
        assertKeepsVertex(new CassandraStaticGraphConfig("localhost", 9160, "itrp_static_test"));
    }

    @Test
    public void dynamicConfigReadsDbPropertiesAndKeepsVertexOnNode() throws Exception {
        CassandraDynamicGraphConfig config = refreshFrom("rm.host=localhost\ndb.port=9160\ndb.keyspace=itrp_dynamic_test\n");
        // No db.local-datacenter line was given, so the property stays unset.
        assertNull(config.getProperty(STORAGE_CASSANDRA_ASTYANAX_LOCAL_DATACENTER));
        assertKeepsVertex(config);
    }

    @Test
    public void localDatacenterIsSetWhenGiven() throws Exception {
        // Only the configuration is read here; the made-up host and port are never contacted.
        CassandraDynamicGraphConfig config = refreshFrom("rm.host=h\ndb.port=1\ndb.keyspace=k\ndb.local-datacenter=dc2\n");
        assertEquals(config.getProperty(STORAGE_CASSANDRA_ASTYANAX_LOCAL_DATACENTER), "dc2");
    }

    @Test
    public void refreshWithoutDbPropertiesThrows() throws Exception {
        // A new empty home has no conf/db.properties, so refresh fails with FileNotFoundException.
        System.setProperty("itrp.home", Files.createTempDirectory("itrp-home").toString());
        expectThrows(FileNotFoundException.class, () -> new CassandraDynamicGraphConfig().refresh());
    }

    private CassandraDynamicGraphConfig refreshFrom(String properties) throws Exception {
        // Creates conf inside a new temporary directory; that directory, its parent, becomes
        // itrp.home below.
        Path conf = Files.createDirectories(Files.createTempDirectory("itrp-home").resolve("conf"));
        Files.write(conf.resolve("db.properties"), properties.getBytes());
        System.setProperty("itrp.home", conf.getParent().toString());
        CassandraDynamicGraphConfig config = new CassandraDynamicGraphConfig();
        config.refresh();
        return config;
    }

    private void assertKeepsVertex(BaseGraphConfig config) {
        // A HashSet value checks that collection properties round-trip through the store and
        // compare equal.
        HashSet<String> value = new HashSet<>(Arrays.asList("a", "b"));
        TitanGraph graph = TitanFactory.open(config);
        Object id = graph.addVertex("values", value).id();
        graph.tx().commit();
        graph.close();

        graph = TitanFactory.open(config);
        assertEquals(graph.vertices(id).next().value("values"), value);
        graph.close();
    }
}
