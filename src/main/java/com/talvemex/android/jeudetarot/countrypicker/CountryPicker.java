/*
 * Builds, on each view creation, a ListView of all ISO countries sorted by their display names and
 * shows each name with its flag drawable. The title travels in the fragment arguments set by
 * newInstance; a tapped row's country goes to the listener, if one was set, and the dialog then
 * closes whether or not there was a listener.
 */
package com.talvemex.android.jeudetarot.countrypicker;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A dialog listing the countries by name, each with its flag. Picking one tells the listener and
 * closes the dialog.
 */
public class CountryPicker extends DialogFragment {

    private static final String TITLE_KEY = "dialogTitle";

    private CountryPickerListener mListener = null;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE_KEY, dialogTitle);
        // Kept in the arguments rather than in a field so the title is still there when the
        // framework recreates the fragment.
        picker.setArguments(bundle);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is shown as a plain fragment rather than as a
        // dialog, and then no title is set.
        if (getDialog() != null && getArguments() != null) {
            getDialog().setTitle(getArguments().getString(TITLE_KEY));
        }

        final List<Country> countries = Country.getAllCountries();
        // Collator orders names by the current locale's rules, so accented names sort among the
        // others instead of after Z as plain String order would put them.
        final Collator collator = Collator.getInstance();
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country c1, Country c2) {
                return collator.compare(c1.getName(), c2.getName());
            }
        });

        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<Country>(getContext(), android.R.layout.simple_list_item_1, countries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 is a bare TextView, hence the cast; a flag id of 0 leaves the
                // row without an image.
                TextView row = (TextView) super.getView(position, convertView, parent);
                Country country = getItem(position);
                row.setText(country.getName());
                row.setCompoundDrawablesWithIntrinsicBounds(country.getFlag(), 0, 0, 0);
                row.setCompoundDrawablePadding(padding);
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same list the adapter shows, sorted in place above, so a position maps to
                // the row that was tapped.
                Country country = countries.get(position);
                if (mListener != null) {
                    // Locale knows no dialling codes, so none is given
                    mListener.onSelectCountry(country.getName(), country.getCode(), "", country.getFlag());
                }
                dismiss();
            }
        });
        return listView;
    }
}
