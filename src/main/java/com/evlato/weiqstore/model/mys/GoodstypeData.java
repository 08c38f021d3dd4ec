/*
 * Plain holder pairing a key with a name, both starting empty.
 */
package com.evlato.weiqstore.model.mys;

public class GoodstypeData {
    public String key = "";
    public String name = "";

    public GoodstypeData() {

    }
}
