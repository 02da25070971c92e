/*
 * Persists LinkedHashMap attributes as Java-serialized bytes framed by Titan's
 * ByteArraySerializer, and restores them on read. Java serialization keeps the map's entry order,
 * so iteration order survives the round trip. BaseGraphConfig registers it for
 * java.util.LinkedHashMap.
 */
package com.quarovex.itrp.graph.serializers;

import com.thinkaurelius.titan.core.attribute.AttributeSerializer;
import com.thinkaurelius.titan.diskstorage.ScanBuffer;
import com.thinkaurelius.titan.diskstorage.WriteBuffer;
import com.thinkaurelius.titan.graphdb.database.serialize.attribute.ByteArraySerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;

public class LinkedHashMapSerializer implements AttributeSerializer<LinkedHashMap> {

    private ByteArraySerializer serializer = new ByteArraySerializer();
    
    @Override
    public LinkedHashMap read(ScanBuffer buffer) {
        LinkedHashMap attribute = null;
        // Pulls back the byte block that write stored.
        byte[] data = serializer.read(buffer);
        try (ByteArrayInputStream bais = new ByteArrayInputStream(data);
             ObjectInputStream ois = new ObjectInputStream(bais)) {
            // A stored object of another type fails this cast, and the failure is rethrown as a
            // RuntimeException.
            attribute = (LinkedHashMap)ois.readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return attribute;
    }

    @Override
    public void write(WriteBuffer buffer, LinkedHashMap attribute) {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             ObjectOutputStream oos = new ObjectOutputStream(baos)) {
            oos.writeObject(attribute);
            byte[] data = baos.toByteArray();
            serializer.write(buffer, data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
