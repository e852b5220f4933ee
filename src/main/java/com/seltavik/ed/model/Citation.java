/*
 * Read-only quote record built from four strings: a title, a subtitle, a description made to end
 * with a period, and an author cut from a comment string.
 */
package com.seltavik.ed.model;

public class Citation {

    private String title;
    private String subtitle;
    private String description;
    private String author;

    public Citation(String place_id, String place_label, String transliteration, String spelling_comment) {
        super();
        this.title = place_id;
        this.subtitle = place_label;
        // "Old gate" becomes "Old gate.", while "Old gate. " is kept as is; an empty or blank text
        // makes charAt(-1) throw.
        if (Character.toString(transliteration.trim().charAt(transliteration.trim().length() - 1)).equalsIgnoreCase(".")) {
            this.description = transliteration;
        } else {
            this.description = transliteration + ".";
        }
        // the author is the text after the first ", ", or the whole text when it has no comma
        int comma = spelling_comment.indexOf(",");
        // Math.min keeps a trailing comma in range: "Smith, J. Doe" gives "J. Doe", and "Smith,"
        // gives "".
        this.author = comma < 0 ? spelling_comment : spelling_comment.substring(Math.min(comma + 2, spelling_comment.length()));
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

}
