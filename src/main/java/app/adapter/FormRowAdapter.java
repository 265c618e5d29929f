/*
 * Builds an input form from JSON row descriptions and keeps the answers in a parallel list of
 * FormField objects, one per row, at the same index. Each row's row_type picks one of four view
 * holders: text box, dropdown, checkbox group or radio group. On each bind, the row's key, type
 * and numeric flag are copied into its FormField, the widget is restored from field.value, and
 * listeners are attached that write user changes back into that same FormField. Answers therefore
 * survive view recycling. A checkbox row stores its picks as one comma-joined string, and
 * getValues hands the live list to the caller.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytelor.app.charsoogh.utils.NumericFormatWatcher;

import app.model.FormField;

import ir.turboclub.app.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormRowAdapter extends  RecyclerView.Adapter<FormRowAdapter.RowViewHolder>{
    Context context;
    public List<JSONObject> rows;
    /**
     * View-type codes; the four only need to differ. Any row_type not matched below falls back to
     * textType.
     */
    int textType = 12;
    int spinnerType = 14;
    int radioType = 15;
    int checkboxType = 16;
    /**
     * Indexed like rows; every bind reads values.get(position), so the list must hold at least
     * rows.size() entries.
     */
    public List<FormField> values = new ArrayList<FormField>();
    public FormRowAdapter(Context context, List<JSONObject> rows) {
        this.context = context;
        this.rows = rows;
        for (int i=0; i<rows.size(); i++) {
            this.values.add(new FormField());
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            JSONObject row = rows.get(position);
            // The match ignores case, so "DropDown" also selects the spinner. A missing row_type
            // makes get throw, and the catch falls back to textType.
            if (row.get("row_type").toString().equalsIgnoreCase("textbox")) {
                return textType;
            } else if (row.get("row_type").toString().equalsIgnoreCase("dropdown")) {
                return spinnerType;
            } else if (row.get("row_type").toString().equalsIgnoreCase("checkbox")) {
                return checkboxType;
            } else if (row.get("row_type").toString().equalsIgnoreCase("radio")) {
                return radioType;
            }
            return textType;
        } catch (Exception e) {
            return textType;
        }
    }

    @Override
    public void onBindViewHolder(final RowViewHolder holder, final int position) {
        // Any failure in this bind, such as a missing key or too few child views in a layout, is
        // printed and leaves the row partly bound.
        try {
            final JSONObject row = rows.get(position);
            final String type = row.get("row_type").toString();
            final FormField field = values.get(position);

            field.key = row.get("meta_key").toString();
            field.type = type;
            // isNumeric is reset on every bind; isNull is true for both a missing key and a JSON
            // null, so either leaves it empty.
            field.isNumeric = "";

            if (!row.isNull("is_numeric")) {
                field.isNumeric = row.get("is_numeric").toString();
            }

            holder.titleView.setText(row.get("row_name").toString());
            holder.titleView.setTextColor(Color.BLACK);

            if (getItemViewType(position) == spinnerType) {
                final SpinnerViewHolder spinnerHolder = ((SpinnerViewHolder) holder);
                spinnerHolder.spinner.setId(position + 1024);
                // Inside this branch, values is the row's JSONArray and shadows the FormField list
                // field.
                JSONArray values = row.getJSONArray("row_values");
                List<String> valuesString = new ArrayList<>();
                // The "none matter" text is always spinner index 0, and blank JSON entries are
                // skipped. For example, ["Red", "", "Blue"] becomes ["none matter", "Red",
                // "Blue"].
                valuesString.add(context.getString(R.string.none_matter));
                for (int i=0; i<values.length(); i++) {
                    if (values.get(i).toString().trim().length() > 0) {
                        valuesString.add(values.get(i).toString());
                    }
                }
                spinnerHolder.spinner.setAdapter(new CityArrayAdapter(context, R.layout.city_row, valuesString));
                spinnerHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // The shown text is stored, so picking index 0 stores the "none matter"
                        // text itself.
                        field.value = spinnerHolder.spinner.getAdapter().getItem(i).toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        // The JSON "selected" value is used only while the field is still empty.
                        if (!row.isNull("selected") && field.value.length() == 0) {
                            try {
                                field.value = row.get("selected").toString().trim();
                            } catch (Exception e) {}
                        }
                    }
                });

                // A saved answer is matched case-insensitively, ignoring surrounding spaces,
                // against the JSON entries, and the matching entry's place in the spinner list is
                // selected. With no match, counter stays 0 and "none matter" is selected.
                if (field.value.length() > 0) {
                    String selected = field.value;
                    int counter = 0;
                    for (int i=0; i<values.length(); i++) {
                        if (values.get(i).toString().trim().length() > 0) {
                            if (selected.trim().equalsIgnoreCase(values.get(i).toString().trim())) {
                                counter = valuesString.indexOf(values.get(i).toString());
                                break;
                            }
                        }
                    }
                    spinnerHolder.spinner.setSelection(counter);
                    field.value = selected;

                } else {
                    // Here values is the raw JSONArray, so the field takes its first entry. An
                    // empty row_values array throws, and the catch ends the bind.
                    field.value = values.get(0).toString();
                }


            } else if (getItemViewType(position) == checkboxType) {
                CheckBoxViewHolder checkboxHolder = ((CheckBoxViewHolder) holder);
                JSONArray values = row.getJSONArray("row_values");
                // Counts only non-blank options, so the boxes fill children 2, 3, … without gaps
                // even when blank entries are skipped.
                int count = 0;
                for (int n=0; n<values.length(); n++) {
                    if (values.get(n).toString().trim().length() > 0) {
                        // checkboxes start at child index 2 of the layout
                        final CheckBox button = (CheckBox) checkboxHolder.mainLayout.getChildAt(count + 2);
                        button.setText(values.get(n).toString());
                        button.setId(position + n + 1024);
                        button.setVisibility(View.VISIBLE);
                        // The previous bind's listener goes before the box is reset and checked.
                        button.setOnCheckedChangeListener(null);
                        button.setChecked(false);

                        // Restoring happens while the box has no listener, so setChecked(true)
                        // below does not run the append logic in the listener.
                        if (field.value.length() > 0) {
                            JSONArray selectedJAry = new JSONArray();
                            String[] selected = field.value.split(",");
                            for (int i=0; i<selected.length; i++) {
                                selectedJAry.put(selected[i]);
                            }
                            for (int i=0; i<selectedJAry.length(); i++) {
                                if (values.get(n).toString().trim().equalsIgnoreCase(selectedJAry.get(i).toString().trim())) {
                                    button.setChecked(true);
                                    String val = field.value;
                                    if (val.length() == 0) {
                                       val = selectedJAry.get(i).toString();
                                    } else {
                                        String[] parts = val.split(",");
                                        // The text is appended only if it is not already an exact
                                        // entry. For example, with saved "Red,Blue" and option
                                        // "Blue", the box is checked and the value stays
                                        // "Red,Blue".
                                        if (!ArrayUtils.contains(parts, button.getText().toString())) {

                                            int newSize = parts.length + 1;
                                            parts = Arrays.copyOf(parts, newSize);
                                            parts[newSize - 1] = button.getText().toString();
                                            val = StringUtils.join(parts, ",");
                                        }
                                    }
                                    field.value = val;
                                }
                            }
                            // Empty pieces left by the comma split are dropped. For example,
                            // ",Red" splits to ["", "Red"] and is rejoined as "Red".
                            String[] vals = field.value.split(",");
                            List<String> busy = new ArrayList<>();
                            for (int i=0; i<vals.length; i++) {
                                busy.add(vals[i]);
                            }
                            Iterator<String> iter = busy.iterator();
                            while (iter.hasNext()) {
                                String item = iter.next();
                                if (item.trim().length() == 0) {
                                    if (item.trim().equalsIgnoreCase("")) {
                                        iter.remove();
                                    }
                                }
                            }
                            field.value = StringUtils.join(busy, ",");
                        }

                        // Checking a box appends its text, for example "Red" becomes "Red,Blue".
                        // Unchecking removes every entry equal to it after trimming and ignoring
                        // case, so unchecking "Red" in "Red,Blue" gives "Blue". Empty pieces are
                        // then dropped.
                        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                if (isChecked) {
                                    String myValue = field.value;
                                    if (myValue.length() == 0) {
                                        myValue = button.getText().toString();
                                        field.value = myValue;
                                    } else {
                                        String[] val = myValue.split(",");
                                        int newSize = val.length + 1;
                                        val = Arrays.copyOf(val, newSize);
                                        val[newSize - 1] = button.getText().toString();
                                        field.value = StringUtils.join(val, ",");
                                    }

                                } else {
                                    String myValue = field.value ;
                                    if (myValue.length() > 0) {
                                        String[] val = myValue.split(",");
                                        List<String> busy = new ArrayList<>();
                                        for (int i=0; i<val.length; i++) {
                                            busy.add(val[i]);
                                        }
                                        Iterator<String> iter = busy.iterator();
                                        while (iter.hasNext()) {
                                            if (iter.next().trim().equalsIgnoreCase(button.getText().toString().trim())) {
                                                iter.remove();
                                            }
                                        }
                                        field.value = StringUtils.join(busy, ",");
                                    }
                                }
                                String[] vals = field.value.split(",");
                                List<String> busy = new ArrayList<>();
                                for (int i=0; i<vals.length; i++) {
                                    busy.add(vals[i]);
                                }
                                Iterator<String> iter = busy.iterator();
                                while (iter.hasNext()) {
                                    String item = iter.next();
                                    if (item.trim().length() == 0) {
                                        if (item.trim().equalsIgnoreCase("")) {
                                            iter.remove();
                                        }
                                    }
                                }
                                field.value = StringUtils.join(busy, ",");
                            }
                        });

                        count++;
                    }
                }

                // rowLayout and mainLayout both look up linearMain, so this hides the spare
                // checkboxes past the last option used.
                for (int i=(count + 2); i<checkboxHolder.mainLayout.getChildCount(); i++) {
                    holder.rowLayout.getChildAt(i).setVisibility(View.GONE);
                }
            } else if (getItemViewType(position) == radioType) {
                final RadioViewHolder radioHolder = ((RadioViewHolder) holder);
                JSONArray values = row.getJSONArray("row_values");
                JSONArray newValues = new JSONArray();
                // A "none matter" choice is put first, so radio child 0 is always that choice and
                // the JSON options follow it.
                newValues.put(context.getResources().getString(R.string.none_matter));
                for (int n=0; n<values.length(); n++) {
                    newValues.put(values.get(n).toString());
                }

                final RadioGroup radioGroup = radioHolder.radioGroup;
                final String selected;
                if (field.value.length() > 0) {
                    selected = field.value;
                } else {
                    selected = null;
                }
                // Reads the checked button's text into the field. It needs a real checked id, so
                // clearCheck must not reach it.
                RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        RadioButton radioButton = (RadioButton) holder.rowLayout.findViewById(selectedId);
                        field.value = radioButton.getText().toString();
                    }
                };

                radioGroup.setOnCheckedChangeListener(listener);
                int count = 0;
                for (int n=0; n<newValues.length(); n++) {
                    if (newValues.get(n).toString().trim().length() > 0) {
                        final RadioButton button = (RadioButton) radioGroup.getChildAt(count);
                        button.setText(newValues.get(n).toString().trim());
                        // RadioGroup tracks the checked child by view id, so each option in a row
                        // needs its own id; n differs for every option of the row.
                        button.setId((n + position) + 1024);
                        button.setVisibility(View.VISIBLE);
                        if (selected != null) {
                            if (newValues.get(n).toString().trim().equalsIgnoreCase(selected.trim())) {
                                // clearCheck fires the listener with no checked button, so the
                                // listener is removed around it. Then setChecked, with the
                                // listener attached again, writes the button's text into the
                                // field.
                                radioGroup.setOnCheckedChangeListener(null);
                                radioGroup.clearCheck();
                                radioGroup.setOnCheckedChangeListener(listener);
                                button.setChecked(true);
                            }
                        } else {
                            // With no saved answer, the first shown option ("none matter") is
                            // checked and stored.
                            if (count == 0) {
                                radioGroup.setOnCheckedChangeListener(null);
                                radioGroup.clearCheck();
                                radioGroup.setOnCheckedChangeListener(listener);
                                button.setChecked(true);
                                field.value = button.getText().toString();
                            }
                        }
                        count++;
                    }
                }
                // Radio children past the last option are hidden; the used ones are shown above.
                for (int i=count; i<radioHolder.radioGroup.getChildCount(); i++) {
                    radioHolder.radioGroup.getChildAt(i).setVisibility(View.GONE);
                }
            } else {
                EditTextViewHolder textViewHolder = ((EditTextViewHolder) holder);
                textViewHolder.editText.setId(position + 1024);
                // The previous bind's watcher goes first, so it writes nothing into its old row.
                textViewHolder.editText.removeTextChangedListener(textViewHolder.watcher);

                // An empty saved value empties the box.
                if (field.value.length() > 0) {
                    // The text is set before the new watcher is attached, so restoring does not
                    // feed back into the field.
                    textViewHolder.editText.setText(field.value.trim());
                } else {
                    textViewHolder.editText.setText("");
                }

                // A flag of "yes", in any case, switches to the numeric-format watcher with an
                // English locale and a maximum precision of 0. Other rows store the raw text on
                // every change.
                if (field.isNumeric.equalsIgnoreCase("yes")) {
                    // The watcher is kept in the holder so the next bind can detach it at the
                    // removal above.
                    textViewHolder.editText.addTextChangedListener(
                            textViewHolder.watcher = new PositionTextWatcher(position, textViewHolder.editText, Locale.ENGLISH, 0));
                } else {
                    textViewHolder.editText.addTextChangedListener(textViewHolder.watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            field.value = charSequence.toString();
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                }


                if (getItemViewType(position) != textType) {
                    textViewHolder.editText.setLines(3);
                    textViewHolder.editText.setGravity(Gravity.TOP);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public FormRowAdapter.RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type gets its own layout, and each layout must contain the ids its holder looks up.
        // Unknown types get the text box.
        if (viewType == radioType) {
            return new RadioViewHolder(LayoutInflater.from(context).inflate(R.layout.fields_get_radio, parent, false));
        } else if (viewType == checkboxType) {
            return new CheckBoxViewHolder(LayoutInflater.from(context).inflate(R.layout.fields_get_chechbox, parent, false));
        } else if (viewType == textType) {
            return new EditTextViewHolder(LayoutInflater.from(context).inflate(R.layout.fields_text_box, parent, false));
        } else if (viewType == spinnerType) {
            return new SpinnerViewHolder(LayoutInflater.from(context).inflate(R.layout.fields_get_spinner, parent, false));
        } else {
            return new EditTextViewHolder(LayoutInflater.from(context).inflate(R.layout.fields_text_box, parent, false));
        }
    }

    /**
     * Base holder; every type's layout needs linearMain and title_tv, because the title is set for
     * all rows.
     */
    public class RowViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        LinearLayout rowLayout;
        public RowViewHolder(View itemView) {
            super(itemView);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.linearMain);
            titleView = (TextView) itemView.findViewById(R.id.title_tv);
        }
    }

    public class EditTextViewHolder extends RowViewHolder {
        LinearLayout mainLayout;
        TextView titleLabel;
        EditText editText;
        /**
         * The watcher attached by the latest bind, kept so a rebind can remove it.
         */
        TextWatcher watcher;
        public EditTextViewHolder(View itemView) {
            super(itemView);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.linearMain);
            titleLabel = (TextView) itemView.findViewById(R.id.title_tv);
            editText = (EditText) itemView.findViewById(R.id.edit_text);
        }
    }

    public class SpinnerViewHolder extends RowViewHolder {
        LinearLayout mainLayout;
        TextView titleLabel;
        Spinner spinner;
        public SpinnerViewHolder(View itemView) {
            super(itemView);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.linearMain);
            titleLabel = (TextView) itemView.findViewById(R.id.title_tv);
            spinner = (Spinner) itemView.findViewById(R.id.spinner);
        }
    }

    public class CheckBoxViewHolder extends RowViewHolder {
        LinearLayout mainLayout;

        public CheckBoxViewHolder(View itemView) {
            super(itemView);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.linearMain);
        }
    }

    public class RadioViewHolder extends RowViewHolder {
        LinearLayout mainLayout;
        RadioGroup radioGroup;

        public RadioViewHolder(View itemView) {
            super(itemView);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.linearMain);
            radioGroup = (RadioGroup) itemView.findViewById(R.id.radioGroup);
        }
    }

    /**
     * Returns the adapter's own list, so entries keep changing as the user edits.
     */
    public List<FormField> getValues() {
        return this.values;
    }

    /**
     * Remembers the row it was bound for and writes that row's FormField after the parent's
     * afterTextChanged has run.
     */
    public class PositionTextWatcher extends NumericFormatWatcher {
        int position;
        public PositionTextWatcher(int position, EditText editText, Locale locale, int maxPrecision) {
            super(editText, locale, maxPrecision);
            this.position = position;
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            setFieldValue(this.position, editText.getText().toString());
        }
    }

    /**
     * Throws if position is outside the values list.
     */
    public void setFieldValue(int position, String value) {
        this.values.get(position).value = value;
    }

    /**
     * Uses the caller's list as is, so it must already hold one FormField per row.
     */
    public FormRowAdapter(Context context, List<JSONObject> rows, List<FormField> values) {
        this.context = context;
        this.rows = rows;
        this.values = values;
    }
}
