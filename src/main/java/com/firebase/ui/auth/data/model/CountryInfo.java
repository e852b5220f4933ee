/*
 * Holds a country's locale and dial code, formats it as a flag-emoji label, and carries it across
 * Android parcels. Instances sort by localized country name through a per-instance collator that
 * both constructors set to primary strength. Equality and hashing use the locale and dial code, so
 * compareTo can return 0 for two objects that equals treats as different. writeToParcel and the
 * Parcel constructor must keep the same field order, or the int and the locale would be read back
 * into the wrong fields.
 */
package com.firebase.ui.auth.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.Collator;
import java.util.Locale;

/**
 * Pairs a locale with a dial code and sorts by display country name.
 */
public final class CountryInfo implements Comparable<CountryInfo>, Parcelable {

    /**
     * Android calls CREATOR to rebuild instances from a parcel; createFromParcel hands the parcel
     * to the reading constructor.
     */
    public static final Parcelable.Creator<CountryInfo> CREATOR
            = new Parcelable.Creator<CountryInfo>() {
        @Override
        public CountryInfo createFromParcel(Parcel in) {
            return new CountryInfo(in);
        }
        @Override
        public CountryInfo[] newArray(int size) {
            return new CountryInfo[size];
        }
    };

    /**
     * PRIMARY strength ignores case and accents, so "Åland" and "Aland" compare equal. Uses the
     * default locale at construction.
     */
    private final Collator collator = Collator.getInstance(Locale.getDefault());
    private final Locale locale;
    private final int dialCode;

    /**
     * Reads in the order writeToParcel writes: the locale, then the int.
     */
    protected CountryInfo(Parcel in) {
        // Field initializers run before this body, so the collator already exists here; skipping
        // this call would leave the collator at its default strength, which treats case and
        // accents as differences.
        collator.setStrength(Collator.PRIMARY);
        locale = (Locale) in.readSerializable();
        dialCode = in.readInt();
    }

    /**
     * Sets the same primary strength as the Parcel constructor; a null locale is accepted here,
     * but toString and localeToEmoji then fail.
     */
    public CountryInfo(Locale locale, int dialCode) {
        collator.setStrength(Collator.PRIMARY);
        this.locale = locale;
        this.dialCode = dialCode;
    }

    // Builds the flag emoji from the two regional indicator symbols of the country code
    public static String localeToEmoji(Locale locale) {

        String countryCode = locale.getCountry();
        // Maps 'A' to 'Z' onto regional indicators from U+1F1E6. For "DE", 0x44 gives 0x1F1E9.
        // Needs at least two characters.
        int firstLetter = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6;
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));

    }

    /**
     * The result depends on the default locale twice: once for the collator when this instance was
     * built, and again for the display names at the moment of comparison.
     */
    @Override
    public int compareTo(CountryInfo other) {
        // Entries with the same display name compare as 0 even when their dial codes differ.
        return this.collator.compare(
                this.locale.getDisplayCountry(),
                other.locale.getDisplayCountry()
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
        } else if (o != null && o.getClass() == CountryInfo.class) {
            CountryInfo other = (CountryInfo) o;
            return this.dialCode == other.dialCode &&
                    (this.locale != null ? this.locale.equals(other.locale) :
                            other.locale == null);
        } else {
            return false;
        }

    }

    public int getDialCode() {
        return this.dialCode;
    }

    public Locale getLocale() {
        return this.locale;
    }

    @Override
    public int hashCode() {
        // Example: a null locale with dial code 44 hashes to 31 * 0 + 44 = 44; both fields match
        // those in equals, so equal objects get equal hashes.
        int result = this.locale != null ? this.locale.hashCode() : 0;
        result = 31 * result + this.dialCode;
        return result;
    }

    @Override
    public String toString() {
        // Requires a non-null locale.
        return localeToEmoji(this.locale) + " "
                + this.locale.getDisplayCountry()
                + " +" + this.dialCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Locale is Serializable, so it is written as a serialized object; the collator is not
        // written, and the reading constructor creates a new one.
        dest.writeSerializable(this.locale);
        dest.writeInt(this.dialCode);
    }

}
