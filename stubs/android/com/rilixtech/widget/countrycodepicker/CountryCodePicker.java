// Stand-in for the country code picker view: a spinner of the ISO country codes that starts at the
// device's country.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends Spinner {

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DROPDOWN);
        List<String> countries = Arrays.asList(Locale.getISOCountries());
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, countries));
        setSelection(Math.max(0, countries.indexOf(Locale.getDefault().getCountry())));
    }

    public String getSelectedCountryNameCode() {
        return (String) getSelectedItem();
    }
}
