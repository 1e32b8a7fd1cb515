/*
 * Shows language names with a checkbox ticked on the row whose code matches the current language
 * string. It reads two parallel arrays kept by reference: text gives each row's label and sets the
 * row count, and value gives the code compared for that row. Value therefore needs at least as
 * many entries as text. A row is bound by reusing or inflating its view, setting the label and
 * then choosing the checked or unchecked look.
 */
package com.calderen.flashnotification2;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

public class AdapterLanguageList extends BaseAdapter {
    private int layout; // 주의! resource
    private Context mcontext;
    private LayoutInflater inflater;
    private String[] text;
    private String[] value;
    private String language;
    private CheckBox chk_language;
    private TextView txt_language_name;

    public AdapterLanguageList(Context context, int layout, String[] text, String[] value, String language) {
        this.mcontext = context;
        this.layout = layout;
        this.text = text;
        this.value = value;
        this.language = language;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if(convertView == null) {
                convertView = inflater.inflate(layout, null);
            }

            txt_language_name = (TextView) convertView.findViewById(R.id.txt_language_name);
            chk_language = (CheckBox) convertView.findViewById(R.id.chk_language);

            // the row handles clicks, not the checkbox
            chk_language.setClickable(false);
            chk_language.setFocusable(false);

            txt_language_name.setText(text[position]);

            // The comparison is exact and case-sensitive. For example, with value {"en","ko"} and
            // language "ko", only row 1 is checked, and a language matching no entry leaves every
            // row unchecked.
            if(language.equals(value[position])) {
                chk_language.setChecked(true);
                txt_language_name.setTextColor(Constant.TEXT_COLOR_SELECTED);
            } else {
                chk_language.setChecked(false);
                txt_language_name.setTextColor(Color.BLACK);
            }
        } catch(Exception e) {
            MyException.showErrorMsg(mcontext, e);
        }
        
        return convertView;
    }

    @Override
    public int getCount() {
        return text.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the code rather than the displayed label.
        return value[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
