package com.firebase.ui.auth.r.a;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.Collator;
import java.util.Locale;

/**
 * Pairs a locale with a dial code and sorts by display country name.
 */
public final class a_2 implements Comparable<a_2>, Parcelable {

    public static final Parcelable.Creator<a_2> CREATOR
            = new Parcelable.Creator<a_2>() {
        @Override
        public a_2 createFromParcel(Parcel in) {
            return new a_2(in);
        }
        @Override
        public a_2[] newArray(int size) {
            return new a_2[size];
        }
    };

    /**
     * PRIMARY strength ignores case and accents, so "Åland" and "Aland" compare equal. Uses the
     * default locale at construction.
     */
    private final Collator b = Collator.getInstance(Locale.getDefault());
    private final Locale c;
    private final int d;

    /**
     * Reads in the order writeToParcel writes: the locale, then the int.
     */
    protected a_2(Parcel in) {
        b.setStrength(Collator.PRIMARY);
        c = (Locale) in.readSerializable();
        d = in.readInt();
    }

    public a_2(Locale locale, int dialCode) {
        b.setStrength(Collator.PRIMARY);
        this.c = locale;
        this.d = dialCode;
    }

    // Builds the flag emoji from the two regional indicator symbols of the country code
    public static String j(Locale locale) {

        String countryCode = locale.getCountry();
        // Maps 'A' to 'Z' onto regional indicators from U+1F1E6. For "DE", 0x44 gives 0x1F1E9.
        // Needs at least two characters.
        int firstLetter = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6;
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));

    }

    @Override
    public int compareTo(a_2 other) {
        // Entries with the same display name compare as 0 even when their dial codes differ.
        return this.b.compare(
                this.c.getDisplayCountry(),
                other.c.getDisplayCountry()
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        } else if (o != null && o.getClass() == a_2.class) {
            a_2 other = (a_2) o;
            return this.d == other.d &&
                    (this.c != null ? this.c.equals(other.c) :
                            other.c == null);
        } else {
            return false;
        }

    }

    public int f() {
        return this.d;
    }

    public Locale h() {
        return this.c;
    }

    @Override
    public int hashCode() {
        int result = this.c != null ? this.c.hashCode() : 0;
        result = 31 * result + this.d;
        return result;
    }

    @Override
    public String toString() {
        // Requires a non-null locale.
        return j(this.c) + " "
                + this.c.getDisplayCountry()
                + " +" + this.d;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.c);
        dest.writeInt(this.d);
    }

}
