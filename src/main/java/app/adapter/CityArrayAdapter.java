package app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import ir.turboclub.app.android.R;

import java.util.List;

/** Plain text rows for the form's spinners; the layout's title_tv shows each value. */
public class CityArrayAdapter extends ArrayAdapter<String> {
    /**
     * resource is the row layout. It must contain a TextView with id title_tv, or ArrayAdapter
     * throws when a row is drawn.
     */
    public CityArrayAdapter(Context context, int resource, List<String> items) {
        super(context, resource, R.id.title_tv, items);
    }
}
