/*
 * Shows a form built from JSON row objects in a RecyclerView, with one widget per row: a text box,
 * dropdown, checkbox set or radio group, chosen from the row's "row_type". fieldItems holds one
 * FormFieldValue per row at the same index. Each bind copies the row's key, type and flags into it
 * and seeds its value from what is already stored or else from the row's "selected" preset. The
 * widget listeners then write each user change back into that entry, and checkbox choices are kept
 * as one comma-joined string. findFirstMissingRequired scans those values and sets
 * selectedPosition, so the next bind paints the title of the row it finds red.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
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

import app.model.FormFieldValue;

import com.sytelor.app.charsoogh.utils.NumericFormatWatcher;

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

public class FormFieldsAdapter extends RecyclerView.Adapter<FormFieldsAdapter.FieldViewHolder> {
    /**
     * View-type codes returned by getItemViewType and matched again in onCreateViewHolder; they
     * only need to differ from each other.
     */
    int textType = 12, dropdownType = 14, radioType = 15, checkboxType = 16;
    /**
     * Index of the row whose title is drawn red. It starts at -2 and becomes -1 when a scan finds
     * nothing, and neither value matches any adapter position.
     */
    int selectedPosition = -2;
    Context context;
    public List<JSONObject> rows;
    /**
     * Read by adapter position in parallel with rows, so it needs at least as many entries as rows
     * has.
     */
    public List<FormFieldValue> fieldItems = new ArrayList<>();

    /**
     * Creates one fresh FormFieldValue per row, so fieldItems.get(position) in onBindViewHolder
     * has an entry for every row.
     */
    public FormFieldsAdapter(Context context, List<JSONObject> rows) {
        this.context = context;
        this.rows = rows;
        for (int i = 0; i < rows.size(); i++) {
            fieldItems.add(new FormFieldValue());
        }
    }


    @Override
    public int getItemCount() {
        return rows.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The "row_type" match ignores case. An unknown type, or a row without the key (which
        // throws and is caught), falls back to the text box.
        try {
            JSONObject ob = rows.get(position);
            if (ob.get("row_type").toString().equalsIgnoreCase("textbox"))
                return textType;
            if (ob.get("row_type").toString().equalsIgnoreCase("dropdown"))
                return dropdownType;
            if (ob.get("row_type").toString().equalsIgnoreCase("checkbox"))
                return checkboxType;
            if (ob.get("row_type").toString().equalsIgnoreCase("radio"))
                return radioType;
            else
                return textType;

        } catch (Exception e){
            return textType;
        }
    }

    /**
     * Returns the same list that the bound listeners write into, so it reflects the latest input.
     */
    public List<FormFieldValue> getFieldItems() {
        return fieldItems;
    }

    @Override
    public void onBindViewHolder(final FieldViewHolder holder, final int position) {
        // The whole bind runs inside one try. If a required key such as "meta_key", "row_name" or
        // "is_force" is missing, the bind stops at that point and the recycled view keeps whatever
        // the earlier steps did not overwrite.
        try {
            final JSONObject row = rows.get(position);
            String row_type = row.get("row_type").toString();
            final FormFieldValue fieldValue = fieldItems.get(position);
            fieldValue.metaKey = row.get("meta_key").toString();
            fieldValue.rowType = row_type;
            // Reset on every bind, so a row without "is_numeric" counts as non-numeric even if an
            // earlier bind stored something.
            fieldValue.isNumeric = "";
            if (!row.isNull("is_numeric"))
                fieldValue.isNumeric = row.get("is_numeric").toString();

            holder.titleView.setText(row.get("row_name").toString());

            //if has hint
            try {
                if (!row.isNull("hint")) {
                    String hint = row.get("hint").toString();
                    // The literal text "false" is treated like an empty hint and hides the hint
                    // area.
                    if (hint.length() > 0 && !hint.equalsIgnoreCase("false")) {
                        holder.hintView.setText(Html.fromHtml(hint));
                        // Lets links inside the HTML hint respond to taps.
                        holder.hintView.setMovementMethod(LinkMovementMethod.getInstance());
                        holder.hintLayout.setVisibility(View.VISIBLE);
                    } else
                        holder.hintLayout.setVisibility(View.GONE);
                } else
                    holder.hintLayout.setVisibility(View.GONE);
            } catch (Exception e) {
            }
            // This row matches the position last returned by findFirstMissingRequired.
            if (selectedPosition == position)
                holder.titleView.setTextColor(Color.RED);
            else
                holder.titleView.setTextColor(Color.BLACK);

            fieldValue.isForce = row.get("is_force").toString();
            // The title was reset from "row_name" above, so the star is added once per bind and
            // does not pile up.
            if (fieldValue.isForce.equalsIgnoreCase("yes"))
                holder.titleView.setText(holder.titleView.getText().toString() + " * ");


            if (getItemViewType(position) == dropdownType) {
                final SpinnerViewHolder spinnerHolder = (SpinnerViewHolder) holder;
                // For example, row 3 gets id 1027.
                spinnerHolder.spinner.setId(1024 + position);
                // The raw array is kept because the selection loop below matches against it and
                // then maps the match to an index in options.
                final JSONArray row_values = row.getJSONArray("row_values");
                List<String> options = new ArrayList<>();
                // Blank entries are dropped from the list shown, so setSelection below takes the
                // index within that list.
                for (int i = 0; i < row_values.length(); i++) {
                    if (row_values.get(i).toString().trim().length() > 0)
                        options.add(row_values.get(i).toString());
                }
                // A new adapter is built from the non-blank options on every bind.
                spinnerHolder.spinner.setAdapter(new CityArrayAdapter(context, R.layout.city_row, options));
                spinnerHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The position parameter here shadows the row position; it is the index in
                        // the options list, so the stored value is the option's text as shown.
                        fieldValue.value = spinnerHolder.spinner.getAdapter().getItem(position).toString();
                        spinnerHolder.spinner.requestFocus();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // The preset fills in the value only when nothing is stored yet.
                        if (!row.isNull("selected") && fieldValue.value.length() == 0) {
                            try {
                                fieldValue.value = row.get("selected").toString().trim();
                            } catch (Exception e) {
                            }
                        }
                        spinnerHolder.spinner.requestFocus();
                    }
                });
                // A stored value wins over the preset. For example, with row_values ["", "Red",
                // "Blue"] and stored "blue", the match is at i=2, options is ["Red","Blue"],
                // indexOf gives 1, and setSelection(1) follows.
                if (!row.isNull("selected") || fieldValue.value.length() > 0) {
                    int selectedRow = 0;
                    String selectedVal = "";
                    if (fieldValue.value.length() > 0)
                        selectedVal = fieldValue.value;
                    else
                        selectedVal = row.get("selected").toString().trim();
                    for (int i = 0; i < row_values.length(); i++) {
                        if (row_values.get(i).toString().trim().length() > 0) {
                            if (selectedVal.equalsIgnoreCase(row_values.get(i).toString().trim())) {
                                // indexOf looks up the untrimmed string, exactly as it was added
                                // to options.
                                selectedRow = options.indexOf(row_values.get(i).toString());
                                break;
                            }
                        }
                    }
                    // If nothing matches, selectedRow stays 0 and the first option is shown.
                    spinnerHolder.spinner.setSelection(selectedRow);
                    fieldValue.value = selectedVal;
                } else {
                    if (fieldValue.value.length() == 0)
                        fieldValue.value = row_values.get(0).toString();
                }

            } else if (getItemViewType(position) == checkboxType) {
                final CheckboxViewHolder checkboxHolder = (CheckboxViewHolder) holder;
                final JSONArray row_values = row.getJSONArray("row_values");
                JSONArray selectedList = null;
                // The preset applies only while nothing is stored; a stored choice wins on rebind.
                if (!row.isNull("selected") && fieldValue.value.length() == 0) {
                    // Read once before the loop, because the loop itself writes fieldValue.value.
                    // Checking per option would drop the preset after its first match.
                    selectedList = row.getJSONArray("selected");
                }
                // The first checkbox is expected at child index 2 of fieldLayout. k moves only for
                // non-blank options, so blank entries leave no gap among the shown boxes.
                int k = 2;
                for (int i = 0; i < row_values.length(); i++) {
                    if (row_values.get(i).toString().trim().length() > 0) {
                        final CheckBox cb = (CheckBox) checkboxHolder.fieldLayout.getChildAt(k);
                        cb.setText(row_values.get(i).toString());
                        // For example, option 2 of row 5 gets id 1031.
                        cb.setId(position + i + 1024);
                        cb.setVisibility(View.VISIBLE);
                        cb.setOnCheckedChangeListener(null);
                        cb.setChecked(false);

                        JSONArray selectedArray = null;
                        //for individual json element in row_values, if has selected or has typed value
                        if (!row.isNull("selected") || fieldValue.value.length() > 0) {
                            //if nothing was stored when binding began and the row has selected items -> use them
                            if (selectedList != null)
                                selectedArray = selectedList;
                            else if (fieldValue.value.length() > 0) {
                                // The stored comma list is turned into an array so it can be
                                // compared the same way as the preset.
                                selectedArray = new JSONArray();
                                String[] storedValues = fieldValue.value.split(",");
                                for (int ii = 0; ii < storedValues.length; ii++)
                                    selectedArray.put(storedValues[ii]);
                            } else
                                selectedArray = row.getJSONArray("selected");
                            //if current row value is in selected array -> show that's as selected checkbox item
                            for (int j = 0; j < selectedArray.length(); j++) {
                                // Comparison trims both sides and ignores case.
                                if (row_values.get(i).toString().trim()
                                        .equalsIgnoreCase(selectedArray.get(j).toString().trim()) ) {
                                    cb.setChecked(true);
                                    if (fieldValue.value.length() == 0)
                                        fieldValue.value = selectedArray.get(j).toString();
                                    else {
                                        String[] values = fieldValue.value.split(",");
                                        // Appends this option to the comma list, e.g. "a,b" plus
                                        // "c" becomes "a,b,c", unless it is already there.
                                        if (!ArrayUtils.contains(values, cb.getText().toString())) {
                                            String[] appended = Arrays.copyOf(values, values.length + 1);
                                            appended[values.length] = cb.getText().toString();
                                            fieldValue.value = StringUtils.join(appended, ",");
                                        }
                                    }
                                }
                            }
                            // Drops empty pieces from the comma list. For example, "a,,b" splits
                            // to ["a","","b"] and joins back as "a,b", and ",a" becomes "a".
                            String[] pieces = fieldValue.value.split(",");
                            List<String> ls = new ArrayList<>();
                            for (int a = 0; a < pieces.length; a++)
                                ls.add(pieces[a]);

                            Iterator<String> iter = ls.iterator();

                            while (iter.hasNext()) {
                                String s = iter.next();
                                if (s.trim().length() == 0 && s.trim().equalsIgnoreCase(""))
                                    iter.remove();
                            }
                            fieldValue.value = StringUtils.join(ls, ",");
                        }
                        // A new listener replaces the recycled view's previous one, which was
                        // taken off before setChecked above, so that programmatic check fires none.
                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    // A tick appends the box's label. For example, stored "a" plus
                                    // a tick on "b" gives "a,b".
                                    if (fieldValue.value.length() == 0)
                                        fieldValue.value = cb.getText().toString();
                                    else {
                                        String[] values = fieldValue.value.split(",");
                                        String[] appended = Arrays.copyOf(values, values.length + 1);
                                        appended[values.length] = cb.getText().toString();
                                        fieldValue.value = StringUtils.join(appended, ",");
                                    }
                                } else {
                                    // An untick removes every piece equal to the label after
                                    // trimming, ignoring case. For example, "a,b,A" unticking "a"
                                    // leaves "b".
                                    if (fieldValue.value.length() > 0) {
                                        String[] arr = fieldValue.value.split(",");
                                        List<String> list = new ArrayList<String>();
                                        for (int j = 0; j < arr.length; j++) {
                                            list.add(arr[j]);
                                        }
                                        Iterator<String> iter = list.iterator();
                                        while (iter.hasNext()) {
                                            String next = iter.next();
                                            if (next.trim().equalsIgnoreCase(cb.getText().toString().trim()))
                                                iter.remove();
                                        }
                                        fieldValue.value = StringUtils.join(list, ",");
                                    }
                                }

                                // The same empty-piece cleanup runs after every change.
                                String[] pieces = fieldValue.value.split(",");
                                List<String> ls = new ArrayList<>();
                                for (int a = 0; a < pieces.length; a++)
                                    ls.add(pieces[a]);

                                Iterator<String> iter = ls.iterator();

                                while (iter.hasNext()) {
                                    String s = iter.next();
                                    if (s.trim().length() == 0 || s.trim().equalsIgnoreCase(""))
                                        iter.remove();
                                }
                                fieldValue.value = StringUtils.join(ls, ",");
                            }
                        });

                        k++;
                    }
                }
                // fieldLayout and mainLayout are both looked up by R.id.linearMain, so the count
                // and the hiding act on one layout. Children from k on are hidden, because a
                // recycled row may have shown more options before.
                int childCount = checkboxHolder.fieldLayout.getChildCount();
                for (int i = k; i < childCount; i++) {
                    holder.mainLayout.getChildAt(i).setVisibility(View.GONE);
                }


            } else if (getItemViewType(position) == radioType) {
                final RadioViewHolder radioHolder = (RadioViewHolder) holder;
                final JSONArray row_values = row.getJSONArray("row_values");
                // Stays null when neither a stored value nor a preset exists, which selects the
                // branch that clears the group below.
                String selectedRadioValue = null;

                final RadioGroup radioGroup = radioHolder.radioGroup;
                if (!row.isNull("selected") || fieldValue.value.length() > 0) {
                    if (fieldValue.value.length() > 0)
                        selectedRadioValue = fieldValue.value;
                    else
                        selectedRadioValue = row.get("selected").toString().trim();
                    // The stored value wins over the preset.
                    fieldValue.value = selectedRadioValue;
                } else
                    selectedRadioValue = null;

                RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Finds the checked button under mainLayout and stores its label as the
                        // row's value.
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        RadioButton radioButton = (RadioButton) holder.mainLayout.findViewById(selectedId);
                        fieldValue.value = radioButton.getText().toString();
                    }
                };
                radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
                int k = 0;
                for (int i = 0; i < row_values.length(); i++) {
                    if (row_values.get(i).toString().trim().length() > 0) {
                        final RadioButton rb = (RadioButton) radioGroup.getChildAt(k);
                        rb.setText(row_values.get(i).toString().trim());
                        // Same id scheme as the checkboxes: option index plus position plus 1024.
                        rb.setId(i + position + 1024);
                        rb.setVisibility(View.VISIBLE);

                        if (selectedRadioValue != null) {
                            if (row_values.get(i).toString().trim().
                                    equalsIgnoreCase(selectedRadioValue.trim())) {
                                // clearCheck leaves no button checked, so the listener is taken
                                // off around that call and does not run then.
                                radioGroup.setOnCheckedChangeListener(null);
                                radioGroup.clearCheck();
                                radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
                                // The listener is attached again at this point, so checking the
                                // button also stores its trimmed label. For example, stored "blue"
                                // becomes "Blue".
                                rb.setChecked(true);
                            }
                        } else {
                            // With no choice, the group is cleared once, at the first shown
                            // option, and the value is emptied.
                            if (k == 0) {
                                radioGroup.setOnCheckedChangeListener(null);
                                radioGroup.clearCheck();
                                radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
                                fieldValue.value = "";
                            }
                        }
                        k++;
                    }
                }
                // Buttons beyond the last shown option are hidden, because they may still be
                // visible from a row bound earlier.
                int childCount = radioHolder.radioGroup.getChildCount();
                for (int i = k; i < childCount; i++) {
                    radioHolder.radioGroup.getChildAt(i).setVisibility(View.GONE);
                }
            } else {
                // The fallback branch, so rows of any unknown type also reach it.
                final TextBoxViewHolder textBoxHolder = (TextBoxViewHolder) holder;
                // The row's EditText gets id 1024 plus its position, for example 1027 for row 3.
                textBoxHolder.editText.setId(1024 + position);
                // The previous bind's watcher goes first, so it writes nothing into its old row.
                textBoxHolder.editText.removeTextChangedListener(textBoxHolder.watcher);
                // The stored value wins over the preset. The text is set before any watcher is
                // attached, so this programmatic setText writes nothing back.
                if (!row.isNull("selected") || fieldValue.value.length() > 0) {
                    String selectedTextValue = "";
                    if (fieldValue.value.length() > 0)
                        selectedTextValue = fieldValue.value;
                    else
                        selectedTextValue = row.get("selected").toString().trim();
                    fieldValue.value = selectedTextValue;
                    textBoxHolder.editText.setText(selectedTextValue.trim());
                } else
                    textBoxHolder.editText.setText("");

                if(fieldValue.isNumeric.equalsIgnoreCase("yes")){
                    // Numeric rows use NumericFieldWatcher, which stores the text through
                    // setFieldValue after its superclass has handled the edit. The watcher is
                    // saved on the holder so the next bind can remove it.
                    textBoxHolder.editText.addTextChangedListener(textBoxHolder.watcher = new NumericFieldWatcher(position, textBoxHolder.editText , Locale.ENGLISH, 0));
                } else{
                    textBoxHolder.editText.addTextChangedListener(textBoxHolder.watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Every keystroke replaces the stored value with the whole current
                            // text.
                            fieldValue.value = s.toString();
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }

                if (getItemViewType(position) != textType){
                    textBoxHolder.editText.setLines(3);
                    textBoxHolder.editText.setGravity(Gravity.TOP);
                }
            }

        }catch (Exception e){
            // Errors are only printed, and the row keeps whatever was bound before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public FieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Picks a layout by view type, and any unmatched type gets the text box layout.
        if (viewType == radioType)
            return new RadioViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.fields_get_radio, parent, false));
        else if (viewType == checkboxType)
            return new CheckboxViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.fields_get_chechbox, parent, false));
        else if (viewType == textType)
            return new TextBoxViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.fields_text_box, parent, false));
        else if (viewType == dropdownType) {
            return new SpinnerViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.fields_get_spinner, parent, false));
        } else {
            return new TextBoxViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.fields_text_box, parent, false));

        }
    }


    public void setFieldValue(int position, String value){
        // Writes straight into the entry at that position, without rebinding the view.
        fieldItems.get(position).value = value;
    }

    public int findFirstMissingRequired(){
        // Returns the index of the first row whose "is_force" is "yes" while its value is empty,
        // or -1 when there is none. optString makes a missing key count as not required. The red
        // title shows only after the rows are bound again.
        selectedPosition = -1;
        for(int i = 0; i < fieldItems.size(); i++){
            FormFieldValue ff = fieldItems.get(i);
            if(rows.get(i).optString("is_force").equalsIgnoreCase("yes") && ff.value.length() == 0){
                selectedPosition = i;
                break;
            }
        }

        return selectedPosition;
    }

    /**
     * Takes an existing list of values and a highlight index instead of making empty values. The
     * list must hold an entry for each row.
     */
    public FormFieldsAdapter(Context context, List<JSONObject> rows, List<FormFieldValue> fieldItems, int selectedPosition) {
        this.context = context;
        this.rows = rows;
        this.fieldItems = fieldItems;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Views that all four row layouts share, found by id.
     */
    public class FieldViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout, hintLayout;
        TextView titleView, hintView;

        public FieldViewHolder(View itemView) {
            super(itemView);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.linearMain);
            hintLayout = (LinearLayout) itemView.findViewById(R.id.hint_ll);
            titleView = (TextView) itemView.findViewById(R.id.title_tv);
            hintView = (TextView) itemView.findViewById(R.id.hint_tv);
        }
    }

    public class TextBoxViewHolder extends FieldViewHolder {
        LinearLayout fieldLayout;
        EditText editText;
        TextView titleLabel;
        /**
         * The watcher from the latest bind, kept so the next bind can remove it before attaching a
         * new one.
         */
        TextWatcher watcher;
        public TextBoxViewHolder(View itemView) {
            super(itemView);
            fieldLayout = (LinearLayout) itemView.findViewById(R.id.linearMain);
            titleLabel = (TextView) itemView.findViewById(R.id.title_tv);
            editText = (EditText) itemView.findViewById(R.id.edit_text);
        }
    }

    public class SpinnerViewHolder extends FieldViewHolder{
        LinearLayout fieldLayout;
        Spinner spinner;
        TextView titleLabel;
        public SpinnerViewHolder(View itemView) {
            super(itemView);
            fieldLayout = (LinearLayout) itemView.findViewById(R.id.linearMain);
            titleLabel = (TextView) itemView.findViewById(R.id.title_tv);
            spinner = (Spinner)itemView.findViewById(R.id.spinner);
        }
    }

    public class RadioViewHolder extends FieldViewHolder {
        RadioGroup radioGroup;
        LinearLayout fieldLayout;
        public RadioViewHolder(View itemView) {
            super(itemView);
            fieldLayout = (LinearLayout) itemView.findViewById(R.id.linearMain);
            radioGroup = (RadioGroup)itemView.findViewById(R.id.radioGroup);
        }
    }

    public class CheckboxViewHolder extends FieldViewHolder {
        LinearLayout fieldLayout;

        public CheckboxViewHolder(View itemView) {
            super(itemView);
            fieldLayout = (LinearLayout) itemView.findViewById(R.id.linearMain);
        }
    }

    /**
     * A numeric text watcher that also records the row's text.
     */
    public class NumericFieldWatcher extends NumericFormatWatcher {
        int position;
        public NumericFieldWatcher(int pos, EditText editText, Locale locale, int maxPrecision) {
            super(editText, locale, maxPrecision);
            position = pos;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);
            setFieldValue(position, editText.getText().toString());
        }
    }

}
