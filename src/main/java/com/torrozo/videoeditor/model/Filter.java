package com.torrozo.videoeditor.model;

/**
 * A colour filter of the project; pro filters need a purchase. NONE leaves the picture as it is.
 */
public class Filter {
    /**
     * The shared no-filter instance: id 0, named "None", and not pro.
     */
    public static final Filter NONE = new Filter(0, "None", false);

    private final int id;
    private final String name;
    private final boolean pro;

    /**
     * Id, name and pro flag are fixed at construction; there are no setters.
     */
    public Filter(int id, String name, boolean pro) {
        this.id = id;
        this.name = name;
        this.pro = pro;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isPro() {
        return pro;
    }
}
