package com.seltavik.ed.utils;

public class Soundex {
    /**
     * These letters are dropped after the first letter and do not split repeated codes.
     */
    private static String[] vowels = {"a", "e", "i", "o", "u", "y", "h", "w"};
    private static String[][] consonantGroups = {{"b", "f", "p", "v"}, {"c", "g", "j", "k", "q", "s", "x", "z"}, {"d", "t"}, {"l"}, {"m", "n"}, {"r"}};

    public static String soundex(String str) {
        str = str.toLowerCase();
        String soundex = str;

        // Every character outside a to z is removed, digits and spaces included.
        for (int a = 0; a < str.length(); a++)

            if (str.charAt(a) > 'z' || str.charAt(a) < 'a') {

                soundex = soundex.replace("" + str.charAt(a), "");
            }

        // An empty string, or one with no letters, returns "".
        if (!"".equalsIgnoreCase(soundex)) {

            String firstLetter = soundex.substring(0, 1);

            String toConvert = soundex.substring(1, soundex.length());
            for (String s : vowels) toConvert = toConvert.replace(s, "");

            for (int i = 0; i < toConvert.toCharArray().length; i++) {
                for (int j = 0; j < 6; j++) {
                    for (int k = 0; k < consonantGroups[j].length; k++) {

                        if (("" + toConvert.charAt(i)).equalsIgnoreCase(consonantGroups[j][k])) {
                            for (String s : consonantGroups[j]) {

                                // Letters from the same group that follow directly are removed, so
                                // each run gives one digit.
                                if (i + 1 < toConvert.length() && s.equalsIgnoreCase("" + toConvert.charAt(i + 1))) {

                                    toConvert = toConvert.replaceFirst(s, "");
                                    k = -1;
                                }
                            }
                            // Puts the group number, 1 to 6, in place of the letter at this index.
                            toConvert = toConvert.replaceFirst("" + toConvert.charAt(i), "" + (j + 1));

                        }
                    }
                }
            }

            // At most three digits are kept after the first letter, and the result is not padded
            // with zeros. Example: "robert" gives "r163".
            String maxDigits = toConvert.length() >= 3 ? toConvert.substring(0, 3) : toConvert;

            toConvert = firstLetter + maxDigits;

            soundex = toConvert;

        } else
            soundex = "";

        return soundex;
    }
}
