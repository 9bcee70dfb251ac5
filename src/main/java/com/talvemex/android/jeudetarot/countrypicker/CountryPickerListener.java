package com.talvemex.android.jeudetarot.countrypicker;

/**
 * Told which country the user picked in a CountryPicker.
 */
public interface CountryPickerListener {
    /**
     * CountryPicker always passes an empty dialCode. flagDrawableResID is 0 when there is no flag.
     */
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
