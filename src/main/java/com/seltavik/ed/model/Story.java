/*
 * Story model that travels between components as a Parcelable. writeToParcel and the Parcel
 * constructor must use the same order: title, author, details, description, level, rank, image,
 * status text, then the pages list. summary, subtitle and id are not written, so a story rebuilt
 * from a parcel has them null.
 */
package com.seltavik.ed.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Story implements Parcelable {

	private String title;
	private String id;
	private String summary;
	private String description;
	private String details;
	private String author;
	private int level;
	private TextHolder status;
	/**
	 * Initialised here so the Parcel constructor has a list for readList to fill; field
	 * initialisers run before its body.
	 */
	private List<Ingredient> pages = new ArrayList<Ingredient>();
	private String image, subtitle;
	private int rank;

	public Story(Parcel inParcel) {
		this.title = inParcel.readString();
		this.author = inParcel.readString();
		this.details = inParcel.readString();
		this.description = inParcel.readString();
		this.level = inParcel.readInt();
		this.rank = inParcel.readInt();
		this.image = inParcel.readString();
		// The status always comes back wrapped, holding the "0" placeholder when it had no text on
		// write.
		this.status = new TextHolder(inParcel.readString());
		inParcel.readList(pages, Ingredient.class.getClassLoader());
	}

	
	public Story() {
		super();
	}


	/**
	 * Sets summary, image, rank, author, subtitle, description and id; title, details, status and
	 * level keep their defaults.
	 */
	public Story(String summary, String image, int relevanceVOTE, String author, String subtitle, String description, String id, String words) {
		super();
		this.summary = summary;
		this.description = description;
		this.rank = relevanceVOTE;
		this.author = author;
		this.subtitle = subtitle;
		this.image = image;
		this.setId(id);
	}

	public String getImage() {
		return image;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getAuthor() {
		return author;
	}

	public List<Ingredient> getPages() {
		return pages;
	}

	/**
	 * 0 means no file descriptors are carried in the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Story createFromParcel(Parcel in) {
			return new Story(in);
		}

		public Story[] newArray(int size) {
			return new Story[size];
		}
	};

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}

	public int getLevel() {
		return rank;
	}

	public String getDescription() {
		return description;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setPages(List<Ingredient> pages) {
		this.pages = pages;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void writeToParcel(Parcel parcel, int arg1) {
		if (this.title != null) {
			parcel.writeString(this.title);
		} else {
			// A null string is written as the literal text "null", which the reader gets back as
			// that text, not as null.
			parcel.writeString("null");
		}
		if (this.author != null) {
			parcel.writeString(this.author);
		} else {
			parcel.writeString("null");
		}
		if (this.details != null) {
			parcel.writeString(this.details);
		} else {
			parcel.writeString("null");
		}
		if (this.description != null) {
			parcel.writeString(this.description);
		} else {
			parcel.writeString("null");
		}
		parcel.writeInt(this.level);
		parcel.writeInt(this.rank);
		// Parcel.writeString accepts null here, so image can round-trip as null unlike the fields
		// above.
		parcel.writeString(this.image);

		// When status or its text is null, "0" is written so that the reader stays in order.
		try {
			if (this.status != null && this.status.getText() != null) {
				parcel.writeString(this.status.getText());
			} else {
				parcel.writeString("0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each page must be a type Parcel.writeValue supports, or writing fails with a
		// RuntimeException.
		parcel.writeList(pages);
	}
}
