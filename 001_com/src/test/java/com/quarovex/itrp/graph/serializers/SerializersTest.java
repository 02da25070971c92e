/*
 * Checks the attribute serializers for HashMap, LinkedHashMap, HashSet and ArrayList through an
 * in-memory graph. Values must come back equal and of the same concrete class, a LinkedHashMap
 * must keep its insertion order, and an element that cannot be serialized must fail the commit.
 * Each serializer must also throw when reading bytes written in another format.
 */
package com.quarovex.itrp.graph.serializers;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.expectThrows;

import com.lanretro.itrp.ers.graph.config.InMemoryGraphConfig;
import com.thinkaurelius.titan.core.TitanFactory;
import com.thinkaurelius.titan.core.TitanException;
import com.thinkaurelius.titan.core.TitanGraph;
import com.thinkaurelius.titan.core.attribute.AttributeSerializer;
import com.thinkaurelius.titan.diskstorage.util.WriteByteBuffer;
import com.thinkaurelius.titan.graphdb.database.serialize.attribute.ByteArraySerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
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
        // Duplicates and unsorted order check that the list is stored as given.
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
        // Each map entry becomes a property named by its key.
        values.forEach(written::property);
        graph.tx().commit();

        // Reads the vertex again by id after the commit rather than reusing the written object.
        Vertex vertex = graph.vertices(written.id()).next();
        values.forEach((key, expected) -> {
            Object value = vertex.value(key);
            assertEquals(value, expected);
            // Map, Set and List equality ignores the concrete class, so a HashMap would equal the
            // LinkedHashMap; this line catches that.
            assertEquals(value.getClass(), expected.getClass());
        });
        // The keys are z then a, which is not sorted order, so the result proves insertion order
        // was kept.
        assertEquals(new ArrayList<>(((LinkedHashMap<?, ?>) vertex.value("ordered")).keySet()), Arrays.asList("z", "a"));
        graph.close();
    }

    @Test
    public void valueThatCannotBeSerializedFailsTheCommit() {
        Object unserializable = new Object();
        HashMap<String, Object> map = new HashMap<>();
        map.put("a", unserializable);
        LinkedHashMap<String, Object> ordered = new LinkedHashMap<>();
        ordered.put("a", unserializable);
        List<Object> values = Arrays.asList(map, ordered, new HashSet<>(Arrays.asList(unserializable)),
                new ArrayList<>(Arrays.asList(unserializable)));
        TitanGraph graph = TitanFactory.open(new InMemoryGraphConfig());
        for (Object value : values) {
            // Names the property after the collection class (HashMap, LinkedHashMap, HashSet,
            // ArrayList), so each value goes to its own key.
            graph.addVertex().property(value.getClass().getSimpleName(), value);
            expectThrows(TitanException.class, () -> graph.tx().commit());
        }
        graph.close();
    }

    @Test
    public void storedBytesThatCannotBeReadAreRefused() {
        WriteByteBuffer corrupt = new WriteByteBuffer();
        // Writes bytes in the byte-array format, not any of the four collection formats.
        new ByteArraySerializer().write(corrupt, new byte[] {1, 2, 3});
        List<AttributeSerializer<?>> serializers = Arrays.asList(new HashMapSerializer(), new LinkedHashMapSerializer(),
                new HashSetSerializer(), new ArrayListSerializer());
        for (AttributeSerializer<?> serializer : serializers) {
            // Each read gets a new read buffer over the same bytes, so every serializer starts
            // from the beginning.
            expectThrows(RuntimeException.class, () -> serializer.read(corrupt.getStaticBuffer().asReadBuffer()));
        }
    }
}
