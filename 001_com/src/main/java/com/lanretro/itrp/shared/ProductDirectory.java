package com.lanretro.itrp.shared;

import java.io.File;

public class ProductDirectory {

    /** The product directory is the system property itrp.home, the working directory when it is unset. */
    public static File getConfDirectory() {
        // With itrp.home set to H, this is H/conf. Unset, it is conf under the working directory.
        return new File(System.getProperty("itrp.home", System.getProperty("user.dir")), "conf");
    }
}
