// Stand-in for the maker's jcplayer JcAudio: a title and a URL or file path.
package com.selsavan.jean.jcplayer;

public class JcAudio {
    private final String title;
    private final String path;

    /**
     * No origin is recorded here, unlike the library's JcAudio, which keeps whether it came from a
     * URL or a file path.
     */
    private JcAudio(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public static JcAudio createFromURL(String title, String url) {
        return new JcAudio(title, url);
    }

    public static JcAudio createFromFilePath(String title, String path) {
        return new JcAudio(title, path);
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
