/*
 * Selects the inmemory backend on top of the base graph settings.
 */
package com.lanretro.itrp.ers.graph.config;

public class InMemoryGraphConfig extends BaseGraphConfig {

    public InMemoryGraphConfig() {
        super();
        this.setProperty(STORAGE_BACKEND, "inmemory");
    }
}
