package com.talvemex.android.jeudetarot.countrypicker;

import com.talvemex.android.jeudetarot.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A country of java.util.Locale's ISO 3166 list: its two-letter code, its name in the current
 * language and its flag, the drawable flag_<code> when the application has one (else 0).
 */
public class Country {

    private final String mCode;
    private final String mName;
    private final int mFlag;

    private Country(String code) {
        mCode = code;
        // An empty language with this country code gives the country's name in the default
        // locale's language.
        mName = new Locale("", code).getDisplayCountry();
        mFlag = flagResId(code);
    }

    private static int flagResId(String code) {
        try {
            // Looks up the drawable field flag_ plus the lower-case code by reflection; FR gives
            // flag_fr. Locale.ENGLISH keeps the case mapping the same in every default locale.
            return R.drawable.class.getField("flag_" + code.toLowerCase(Locale.ENGLISH)).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }

    /** The country of this ISO code (any case), or null when the code is no ISO country */
    public static Country getCountryByISO(String countryIsoCode) {
        // Case-folded with Locale.ENGLISH. A null code throws NullPointerException.
        String code = countryIsoCode.toUpperCase(Locale.ENGLISH);
        return Arrays.asList(Locale.getISOCountries()).contains(code) ? new Country(code) : null;
    }

    /** Every ISO country, in the order of Locale.getISOCountries() */
    static List<Country> getAllCountries() {
        List<Country> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            // Each call builds new objects whose names follow the current default locale.
            countries.add(new Country(code));
        }
        return countries;
    }

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public int getFlag() {
        return mFlag;
    }
}
