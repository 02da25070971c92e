/*
 * Picks a graph configuration from the first argument, opens a Titan graph with it and declares
 * three keys through Indexer. It then upserts one vertex per id, commits once and prints each
 * vertex's collection properties. Any mode other than local or cassandra falls back to the
 * in-memory configuration.
 */
package com.lanretro.itrp.ers.graph;

import com.lanretro.itrp.ers.graph.config.BaseGraphConfig;
import com.lanretro.itrp.ers.graph.config.CassandraDynamicGraphConfig;
import com.lanretro.itrp.ers.graph.config.InMemoryGraphConfig;
import com.lanretro.itrp.ers.graph.config.LocalGraphConfig;
import com.lanretro.itrp.ers.graph.index.Indexer;
import com.lanretro.itrp.ers.graph.index.KeyInfo;
import com.thinkaurelius.titan.core.TitanFactory;
import com.thinkaurelius.titan.core.TitanGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.apache.tinkerpop.gremlin.structure.util.ElementHelper;

/**
 * Opens a graph, sets up its indexes, stores a vertex of collection values for each id given (or updates the one
 * stored before) and reads them back.
 * Usage: GraphExample memory ID... | GraphExample local DIR ID... | GraphExample cassandra ID...
 */
public class GraphExample {

    public static void main(String[] args) throws Exception {
        BaseGraphConfig config = new InMemoryGraphConfig();
        // Drops the mode, so at least one argument is needed; for "local /tmp/g a b" this gives
        // [/tmp/g, a, b], and the next branch trims it to [a, b].
        List<String> ids = Arrays.asList(args).subList(1, args.length);
        if (args[0].equals("local")) {
            config = new LocalGraphConfig(args[1], "example");
            ids = ids.subList(1, ids.size());
        } else if (args[0].equals("cassandra")) {
            config = new CassandraDynamicGraphConfig();
            // refresh loads the connection settings (conf/db.properties under itrp.home, per the
            // tests), so it must run before logging or opening.
            config.refresh();
            config.logConfiguration();
        }
        TitanGraph graph = TitanFactory.open(config);

        new Indexer(new HashSet<>(Arrays.asList(
                new KeyInfo("item_id", "vertex", String.class, null, true, true),
                new KeyInfo("tags", "vertex", String.class, "set", false, false),
                new KeyInfo("weight", "edge", Integer.class, null, true, false)))).setupIndexes(graph);

        for (String id : ids) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", id);
            LinkedHashMap<String, Integer> ordered = new LinkedHashMap<>();
            ordered.put(id, id.length());
            ordered.put("first", 1);
            // Reuses the vertex already holding this item_id, which is declared unique, so a rerun
            // against a stored graph updates it instead of adding a second one.
            Vertex vertex = graph.traversal().V().has("item_id", id).tryNext().orElseGet(() -> graph.addVertex("item_id", id));
            // Arguments alternate key and value; "tags" is a set key, so repeated runs keep one
            // copy of the id tag, while map, set, list and ordered are stored as whole collection
            // values.
            ElementHelper.attachProperties(vertex, "tags", id, "map", map, "set", new HashSet<>(Arrays.asList(id, "x")),
                    "list", new ArrayList<>(Arrays.asList(id, id)), "ordered", ordered);
        }
        // One commit covers every id; before it, nothing is persisted.
        graph.tx().commit();

        for (String id : ids) {
            // next() throws if no vertex matches, but each id was committed just above.
            Vertex vertex = graph.traversal().V().has("item_id", id).next();
            System.out.println(id + ": map=" + vertex.value("map") + " set=" + vertex.value("set")
                    + " list=" + vertex.value("list") + " ordered=" + vertex.value("ordered"));
        }
        graph.close();
    }
}
