/*
 * Immutable description of one graph property key: its name, the element type it belongs to
 * ("vertex" or "edge" in the shown callers), the Java value class, an optional cardinality and the
 * index and uniqueness flags. Indexer reads it through the getters, and toString is the text its
 * log messages embed.
 */
package com.lanretro.itrp.ers.graph.index;

public class KeyInfo {
    private final String name;
    private final String elementType;
    private final Class<?> dataType;
    /**
     * Callers pass null when no cardinality is given, or a word such as "set", "list" or "single".
     */
    private final String cardinality;
    private final boolean indexIt;
    private final boolean unique;

    public KeyInfo(String name, String elementType, Class<?> dataType, String cardinality, boolean indexIt, boolean unique) {
        this.name = name;
        this.elementType = elementType;
        this.dataType = dataType;
        this.cardinality = cardinality;
        this.indexIt = indexIt;
        this.unique = unique;
    }

    public String getName() {
        return name;
    }

    public String getElementType() {
        return elementType;
    }

    public Class<?> getDataType() {
        return dataType;
    }

    public String getCardinality() {
        return cardinality;
    }

    public boolean isIndexIt() {
        return indexIt;
    }

    public boolean isUnique() {
        return unique;
    }

    @Override
    public String toString() {
        // IndexerTest compares log lines built from this text exactly, so changing the format
        // breaks those assertions.
        return "KeyInfo[" + name + ", " + elementType + ", " + dataType + ", " + cardinality
                + ", indexIt=" + indexIt + ", unique=" + unique + "]";
    }
}
