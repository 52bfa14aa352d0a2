/*
 * Pairs a package id with its bytes. The nested List is a list of packages and hides
 * java.util.List inside this class. Its copy constructor puts the given packages into a new list.
 */
package net.dalsalix.mc.model;

import java.util.ArrayList;

/** Data the server wants pushed to a lock. */
public class PushPackage {
    private String id;
    private byte[] data;

    public PushPackage() {
    }

    public PushPackage(String id, byte[] data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public byte[] getData() {
        return data;
    }

    /** The push packages stored for one lock. */
    public static class List extends ArrayList<PushPackage> {
        public List() {
        }

        public List(ArrayList<PushPackage> packages) {
            super(packages);
        }
    }
}
