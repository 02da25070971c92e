package com.lanretro.itrp.ers.graph.config;

import static org.testng.Assert.assertEquals;

import com.thinkaurelius.titan.core.TitanFactory;
import com.thinkaurelius.titan.core.TitanGraph;

import java.nio.file.Files;

import org.testng.annotations.Test;

public class LocalGraphConfigTest {

    /**
     * A fresh temporary directory means no earlier data, so a vertex found after reopening must
     * have been written by this test.
     */
    @Test
    public void vertexIsKeptInDirectoryAcrossReopen() throws Exception {
        String dir = Files.createTempDirectory("local-graph").toString();
        TitanGraph graph = TitanFactory.open(new LocalGraphConfig(dir, "test"));
        Object id = graph.addVertex("name", "kept").id();
        graph.tx().commit();
        graph.close();

        graph = TitanFactory.open(new LocalGraphConfig(dir, "test"));
        assertEquals(graph.vertices(id).next().value("name"), "kept");
        graph.close();
    }
}
