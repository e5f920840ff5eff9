/*
 * Immutable record of seven strings that travels between screens inside fragment arguments as a
 * Parcelable. The adapters read it through the getters, showing the text fields and passing the
 * link on a tap.
 */
package com.selsavan.muzika;

import android.os.Parcel;
import android.os.Parcelable;

// One list entry from a site: thumbnail, title, duration, author, date, views and link.
public class ItemElement implements Parcelable {
    private final String image, title, duration, author, date, views, link;

    public ItemElement(String image, String title, String duration, String author, String date, String views, String link) {
        this.image = image;
        this.title = title;
        this.duration = duration;
        this.author = author;
        this.date = date;
        this.views = views;
        this.link = link;
    }

    /**
     * Reads the seven strings in the order writeToParcel writes them. Java evaluates arguments
     * left to right, so the first read becomes image and the last becomes link. A field added to
     * one method must go to the same position in the other.
     */
    protected ItemElement(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    /**
     * Required by Parcelable; getParcelableArrayList uses it to rebuild the items.
     */
    public static final Creator<ItemElement> CREATOR = new Creator<ItemElement>() {
        @Override
        public ItemElement createFromParcel(Parcel in) {
            return new ItemElement(in);
        }

        @Override
        public ItemElement[] newArray(int size) {
            return new ItemElement[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(duration);
        dest.writeString(author);
        dest.writeString(date);
        dest.writeString(views);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are zero.
        return 0;
    }

    public String getImage() { return image; }
    public String getTitle() { return title; }
    public String getDuration() { return duration; }
    public String getAuthor() { return author; }
    public String getDate() { return date; }
    public String getViews() { return views; }
    public String getLink() { return link; }
}
