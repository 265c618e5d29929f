/*
 * Backs a city spinner in which each city is a String array, and element 1 of that array is the
 * text shown. The closed spinner and each drop-down row inflate different layouts but fill the
 * same title view from the same list entry.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.turboclub.app.android.R;

import java.util.List;

public class CitySpinnerAdapter  extends ArrayAdapter<String[]> {


    Context context;
    public List<String[]> cities;

    public CitySpinnerAdapter(Context context, int resource, List<String[]> cities) {
        super(context, resource,cities);
        this.context = context;
        this.cities = cities;
    }




    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each call returns
        // a fresh view.
        View view = LayoutInflater.from(context).inflate(R.layout.city_row, parent, false);
        ((TextView) view.findViewById(R.id.title_tv)).setText(cities.get(position)[1]);
        return view;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.spinner_row_arrow, parent, false);
        ((TextView) view.findViewById(R.id.title_tv)).setText(cities.get(position)[1]);
        return view;
    }




}
