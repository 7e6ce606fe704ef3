/*
 * A plain data holder for one album: every field is public and mutable, and nothing is checked.
 */
package com.torrozo.videoeditor.model;

/**
 * One gallery album: a MediaStore bucket (id = its display name) or the "All" album, with its newest item as the
 * cover.
 */
public class AlbumInfo {
    public String id;
    public String albumName;
    public int itemCount;
    public int mediaType;
    public String thumbPath;
    public int rotation;
}
