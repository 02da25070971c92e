/*
 * Creates the Titan schema described by a set of KeyInfo entries. For each name not yet defined as
 * a property key, it makes the key with its data type and an optional list or set cardinality.
 * Where the entry asks for it, it also builds a composite index named by_<name>, made unique on
 * request. A fixed vertex-centric edge index is added in the same management session, which is
 * committed once. The code then blocks on each new composite index until it reports ENABLED.
 */
package com.lanretro.itrp.ers.graph.index;

import com.lanretro.itrp.shared.log.ItrpLogger;
import com.thinkaurelius.titan.core.Cardinality;
import com.thinkaurelius.titan.core.EdgeLabel;
import com.thinkaurelius.titan.core.PropertyKey;
import com.thinkaurelius.titan.core.TitanGraph;
import com.thinkaurelius.titan.core.schema.PropertyKeyMaker;
import com.thinkaurelius.titan.core.schema.SchemaStatus;
import com.thinkaurelius.titan.core.schema.TitanManagement;
import com.thinkaurelius.titan.graphdb.database.management.ManagementSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.tinkerpop.gremlin.process.traversal.Order;
import org.apache.tinkerpop.gremlin.structure.Direction;
import org.apache.tinkerpop.gremlin.structure.Edge;
import org.apache.tinkerpop.gremlin.structure.Vertex;

public class Indexer {
    private static final ItrpLogger logger = ItrpLogger.getLogger(Indexer.class);
    /**
     * Kept by reference and walked once per setupIndexes call.
     */
    private Set<KeyInfo> keyInfoList;

    public Indexer(Set<KeyInfo> keyInfoList) {
        this.keyInfoList = keyInfoList;
    }

    public void setupIndexes(TitanGraph titanGraph) {
        logger.info("Creating missing indexes");
        titanGraph.tx().rollback(); //Roll back any open transaction before changing the schema
        // All schema changes go through this one session, and none persist until the commit after
        // the loop.
        TitanManagement titanMgmt = titanGraph.openManagement();

        List<String> idxToWait = new ArrayList<>();

        for(KeyInfo key : keyInfoList){
            TitanManagement.IndexBuilder indexBuilder = null;
            try {
                // Any element type other than "vertex" (case-insensitive) indexes edges. A null
                // type throws, and the catch below logs it.
                Class elem = (key.getElementType().equalsIgnoreCase("vertex"))?Vertex.class:Edge.class;
                // The skip depends only on whether the property key exists, so an existing key is
                // passed over whether or not its index exists.
                boolean skip = titanMgmt.getPropertyKey(key.getName()) != null;
                
                if(skip){
                    logger.info("Index already created for = "+key);
                    continue;
                }
                PropertyKeyMaker keyMaker = titanMgmt.makePropertyKey(key.getName()).dataType(key.getDataType());
                // A null or unrecognised cardinality leaves the builder's default in place.
                if(key.getCardinality() != null) {
                    if(key.getCardinality().equalsIgnoreCase("list"))
                        keyMaker = keyMaker.cardinality(Cardinality.LIST);
                    else if(key.getCardinality().equalsIgnoreCase("set"))
                        keyMaker = keyMaker.cardinality(Cardinality.SET);
                }
                PropertyKey createdPropertyKey = keyMaker.make();
                logger.info("Created property = " + key);
                if (key.isIndexIt()) {
                    // For example, a key named owner gets the index by_owner.
                    String idxName = "by_" + key.getName();
                    indexBuilder = titanMgmt.buildIndex(idxName, elem).addKey(createdPropertyKey);
                    if (key.isUnique()) {
                        indexBuilder = indexBuilder.unique();
                    }
                    indexBuilder.buildCompositeIndex();
                    // Only indexes built without an exception are queued for the status wait.
                    idxToWait.add(idxName);
                    logger.info("Created index = "+ key);
                }
            } catch (Exception e) {
                // A failure affects only this key and the loop continues. Anything it already made
                // in the session, such as the property key, is still committed below.
                logger.info("Failed to create index = " + key, e);
            }
        }

        // Runs after the loop but before the commit, so it shares the same session.
        createVertexCentricIndex("vrp_copy_time", Long.class, titanMgmt);
        titanMgmt.commit();
        
        for(String idxName : idxToWait){
            logger.info("Waiting for index "+ idxName +" to be enabled");
            try {
                // Blocks until Titan reports ENABLED or its wait ends. Errors are logged rather
                // than thrown, so setup continues with the next index.
                ManagementSystem.awaitGraphIndexStatus(titanGraph, idxName).status(SchemaStatus.ENABLED).call();

            } catch (Exception e) {
                logger.info("Error while waiting for index " + idxName, e);
            }
        }
        logger.info("Done creating indexes");
    }
    
    /**
     * Creates a property key of type dType and the edge label aggregate_of, then indexes those
     * edges in both directions, highest key value first. Nothing is made if the property key
     * already exists, and this index is not added to the ENABLED wait list.
     */
    private void createVertexCentricIndex(String key, @SuppressWarnings("rawtypes") Class dType, TitanManagement titanMgmt){

        boolean skip = titanMgmt.getPropertyKey(key) != null;
        if(skip){
            logger.info("Vertex centric Index already created for = " + key);
            return;
        }
    	String label = "aggregate_of";
    	PropertyKey titanKey = titanMgmt.makePropertyKey(key).dataType(dType).make();
    	EdgeLabel edgeLabel = titanMgmt.makeEdgeLabel(label).make();
    	// With the fixed label and key, the name is "by_" + "aggregate_of" + "vrp_copy_time" =
    	// by_aggregate_ofvrp_copy_time.
    	titanMgmt.buildEdgeIndex(edgeLabel, "by_" + label+key, Direction.BOTH, Order.decr, titanKey);
    	logger.info("Created Vertex centric index for = " + key);
    }

}
