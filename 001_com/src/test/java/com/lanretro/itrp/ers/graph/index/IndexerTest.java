/*
 * Runs Indexer once over a fixed key set against one in-memory graph that all tests share,
 * capturing Indexer's java.util.logging messages in a list. The tests then check the schema it
 * left: a unique index, an edge index, no graph index for an unindexed key, and a vertex-centric
 * index on aggregate_of. They also check that a key with an unsupported value class is skipped
 * with a logged failure, check set and list cardinality, and confirm that a second run creates
 * nothing. The graph persists between tests, so the vertex tests use different code values to
 * avoid clashing on the unique key.
 */
package com.lanretro.itrp.ers.graph.index;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.lanretro.itrp.ers.graph.config.InMemoryGraphConfig;
import com.thinkaurelius.titan.core.PropertyKey;
import com.thinkaurelius.titan.core.SchemaViolationException;
import com.thinkaurelius.titan.core.TitanEdge;
import com.thinkaurelius.titan.core.TitanFactory;
import com.thinkaurelius.titan.core.TitanGraph;
import com.thinkaurelius.titan.core.schema.TitanManagement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.apache.tinkerpop.gremlin.util.iterator.IteratorUtils;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

public class IndexerTest {

    /**
     * Thread is the value class the tests expect Indexer to refuse: no key is made and a failure
     * is logged.
     */
    private final KeyInfo refused = new KeyInfo("refused", "vertex", Thread.class, null, true, false);
    private final Set<KeyInfo> keys = new HashSet<>(Arrays.asList(refused,
            new KeyInfo("code", "vertex", String.class, null, true, true),
            new KeyInfo("tags", "vertex", String.class, "set", false, false),
            new KeyInfo("notes", "vertex", String.class, "list", false, false),
            new KeyInfo("weight", "edge", Integer.class, "single", true, false)));
    private final List<String> logged = new ArrayList<>();
    private final Logger indexerLog = Logger.getLogger(Indexer.class.getName()); // held: JUL keeps loggers weakly
    private TitanGraph graph;

    @BeforeClass
    public void setUp() {
        // Records the raw message without formatting, so assertions can compare exact strings
        // built from KeyInfo.toString.
        indexerLog.addHandler(new Handler() {
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        graph = TitanFactory.open(new InMemoryGraphConfig());
        new Indexer(keys).setupIndexes(graph);
    }

    @AfterClass
    public void tearDown() {
        graph.close();
    }

    @Test
    public void makesKeysAndIndexesAndLogsRefusedKey() {
        TitanManagement mgmt = graph.openManagement();
        // The expected index names are "by_" followed by the key name.
        assertTrue(mgmt.getGraphIndex("by_code").isUnique());
        assertEquals(mgmt.getGraphIndex("by_weight").getIndexedElement(), TitanEdge.class);
        assertNull(mgmt.getGraphIndex("by_tags"));
        // Neither aggregate_of nor vrp_copy_time is in keys; Indexer creates this relation index
        // on its own.
        assertNotNull(mgmt.getRelationIndex(mgmt.getEdgeLabel("aggregate_of"), "by_aggregate_ofvrp_copy_time"));
        assertNull(mgmt.getPropertyKey("refused"));
        // Rolls back the read-only management transaction so it is not left open.
        mgmt.rollback();
        assertTrue(logged.contains("Failed to create index = " + refused));
    }

    @Test
    public void uniqueKeyRejectsSecondVertexWithSameValue() {
        graph.addVertex("code", "same");
        graph.tx().commit();
        // The second vertex with the same code must fail, whether at addVertex or at commit.
        expectThrows(SchemaViolationException.class, () -> {
            graph.addVertex("code", "same");
            graph.tx().commit();
        });
        // Clears the failed transaction so later tests on the shared graph start clean.
        graph.tx().rollback();
    }

    @Test
    public void setKeyKeepsOneCopyAndListKeyKeepsBoth() {
        Vertex vertex = graph.addVertex("code", "cardinality");
        // Writes each property twice: the set key keeps one "t", and the list key keeps both "n"
        // values.
        for (int i = 0; i < 2; i++) {
            vertex.property("tags", "t");
            vertex.property("notes", "n");
        }
        graph.tx().commit();
        Vertex read = graph.vertices(vertex.id()).next();
        assertEquals(IteratorUtils.count(read.properties("tags")), 1);
        assertEquals(IteratorUtils.count(read.properties("notes")), 2);
    }

    @Test
    public void secondRunSkipsWhatExists() {
        TitanManagement mgmt = graph.openManagement();
        // Counts property keys before the rerun, to prove the second run adds none.
        long before = IteratorUtils.count(mgmt.getRelationTypes(PropertyKey.class).iterator());
        mgmt.rollback();
        // Clearing the list leaves only the second run's messages to check.
        logged.clear();
        new Indexer(keys).setupIndexes(graph);
        mgmt = graph.openManagement();
        assertEquals(IteratorUtils.count(mgmt.getRelationTypes(PropertyKey.class).iterator()), before);
        mgmt.rollback();
        for (KeyInfo key : keys) {
            // The refused key was never created, so it is not expected among the "already created"
            // messages.
            assertTrue(key == refused || logged.contains("Index already created for = " + key), key.toString());
        }
        assertTrue(logged.contains("Vertex centric Index already created for = vrp_copy_time"));
    }
}
