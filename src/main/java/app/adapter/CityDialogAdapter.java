package app.adapter;

import android.app.Dialog;
import android.content.Context;

import com.sytelor.app.charsoogh.activity.ActivityFullWidthMap;

import java.util.List;

/** The searchable category list of the map's filter; a pick goes to the map's category spinner. */
public class CityDialogAdapter extends CityPickerAdapter {
    /**
     * callMode is empty because onPick is overridden, so the base class's modes are never read.
     */
    public CityDialogAdapter(Context context, List<String[]> items, Dialog dialog) {
        super(context, items, dialog, "");
    }

    /**
     * Passes the full list, not the filtered one, with the picked id.
     */
    @Override
    protected void onPick(String id) {
        ((ActivityFullWidthMap) context).selectCategory(allItems, id);
    }
}
