package com.quarovex.itrp.graph.serializers;

import static org.testng.Assert.assertEquals;

import com.lanretro.itrp.ers.graph.config.InMemoryGraphConfig;
import com.thinkaurelius.titan.core.TitanFactory;
import com.thinkaurelius.titan.core.TitanGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.tinkerpop.gremlin.structure.Vertex;
import org.testng.annotations.Test;

public class SerializersTest {

    @Test
    public void collectionValuesSurviveCommitAndFreshRead() {
        TitanGraph graph = TitanFactory.open(new InMemoryGraphConfig());
        HashMap<String, Integer> map = new HashMap<>();
        map.put("a", 1);
        HashSet<String> set = new HashSet<>(Arrays.asList("x", "y"));
        ArrayList<String> list = new ArrayList<>(Arrays.asList("b", "a", "b"));
        LinkedHashMap<String, Integer> ordered = new LinkedHashMap<>();
        ordered.put("z", 1);
        ordered.put("a", 2);
        Map<String, Object> values = new HashMap<>();
        values.put("map", map);
        values.put("set", set);
        values.put("list", list);
        values.put("ordered", ordered);
        Vertex written = graph.addVertex();
        values.forEach(written::property);
        graph.tx().commit();

        Vertex vertex = graph.vertices(written.id()).next();
        values.forEach((key, expected) -> {
            Object value = vertex.value(key);
            assertEquals(value, expected);
            assertEquals(value.getClass(), expected.getClass());
        });
        assertEquals(new ArrayList<>(((LinkedHashMap<?, ?>) vertex.value("ordered")).keySet()), Arrays.asList("z", "a"));
        graph.close();
    }
}
