/*
 * Immutable holder that FragmenFlist fills from playlist maps. CustomListAdapterForDowFiles shows
 * its name and date and passes the path on a tap.
 */
package com.selsavan.muzika;

// A downloaded file: name, absolute path and modification date.
public class FileElement {
    private final String name, path, date;

    public FileElement(String name, String path, String date) {
        this.name = name;
        this.path = path;
        this.date = date;
    }

    public String getName() { return name; }
    public String getPath() { return path; }
    public String getDate() { return date; }
}
