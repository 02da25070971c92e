package com.lanretro.itrp.shared;

import java.io.File;

public class ProductDirectory {

    public static final String HOME_PROPERTY = "itrp.home";

    public static File getConfDirectory() {
        return new File(System.getProperty(HOME_PROPERTY, System.getProperty("user.dir")), "conf");
    }
}
