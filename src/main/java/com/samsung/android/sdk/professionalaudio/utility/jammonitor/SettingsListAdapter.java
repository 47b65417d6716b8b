/*
 * Backs a single-choice list of rows, each with a title, description and radio button, where
 * parallel arrays map row positions to setting values. The adapter keeps the selected value, not
 * the selected position, and getView checks whichever row's value equals it. A click reaches
 * setSelectedItem, which unchecks every radio button handed out so far, checks the tapped one, and
 * calls notifyDataSetChanged so the observer given to the constructor learns the new value.
 * getAllItemHeight inflates and measures each row so the owner can size the list.
 */
package com.samsung.android.sdk.professionalaudio.utility.jammonitor;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Vector;

public class SettingsListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;

    /**
     * title, description and settingValues are parallel; getCount uses the length of title, so the
     * other two need at least as many entries.
     */
    private String[] title;
    private String[] description;
    private int[] settingValues;

    /**
     * Holds a value from settingValues or whatever initializeValues was given; if it matches none
     * of them, no row is checked.
     */
    int selectedSettingValue;
    /**
     * Every radio button getView has bound, so a click can clear all of them without looking up
     * each visible row.
     */
    private Vector<RadioButton> radioButtons;

    public SettingsListAdapter(Context context, String[] title, String[] description, int[] settingValues, DataSetObserver dataSetObserver){
        this.title = title;
        this.description = description;
        this.settingValues = settingValues;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        radioButtons = new Vector<RadioButton>();
        // Registered here so the owner's observer hears each selection change made through
        // changeSetting.
        this.registerDataSetObserver(dataSetObserver);
    }

    @Override
    public int getCount() {
        return this.title.length;
    }

    /**
     * Sets the selection silently: no observer is notified, unlike a click.
     */
    public void initializeValues(int settingValue){
        this.selectedSettingValue = settingValue;
    }

    private void changeSetting(int position){
        this.selectedSettingValue = this.settingValues[position];
        this.notifyDataSetChanged();
    }

    public int getSelectedSettingValue(){
        return this.selectedSettingValue;
    }

    public void setSelectedItem(View view, int position){
        if(view != null){
            for(RadioButton radioButton : radioButtons){
                radioButton.setChecked(false);
            }
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.holo_radio_id);
            if(radioButton != null){
                radioButton.setChecked(true);
            }
            // The tag is the row position set in getView and picks the value by index; position 1
            // in a low, mid, high list selects the mid value.
            changeSetting((Integer) view.getTag());
        }
    }

    @Override
    public Object getItem(int position) {
        return this.title[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    int getAllItemHeight(ViewGroup parent) {
        int height = 0;
        for (int i = 0; i < this.getCount(); i++) {
            // No convertView is passed, so each row is freshly inflated; measure(0, 0) uses
            // unspecified specs and yields each row's natural height.
            View item = this.getView(i, null, parent);
            if (item != null) {
                item.measure(0, 0);
                height += item.getMeasuredHeight();
            }
        }
        return height;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        try {
            if (vi == null) {
                // Landscape and portrait use separate row layouts; the choice is made only when a
                // new row is inflated, so a recycled view keeps the layout it was built with.
                if (parent.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if(inflater != null){
                        vi = inflater.inflate(R.layout.list_row_layout_landscape, null);
                    }
                }
                else {
                    if(inflater != null){
                        vi = inflater.inflate(R.layout.list_row_layout, null);
                    }
                }
            }
            if(vi == null){
                return null;
            }

            TextView titleTextView = (TextView) vi.findViewById(R.id.holo_radio_title_id);
            if(titleTextView != null){
                titleTextView.setText(this.title[position]);
            }
            TextView descriptionTextView = (TextView) vi.findViewById(R.id.holo_radio_description_id);
            if(descriptionTextView != null){
                descriptionTextView.setText(this.description[position]);
            }
            RadioButton radioButton = (RadioButton) vi.findViewById(R.id.holo_radio_id);
            if(radioButton != null){
                // Neither focusable nor clickable, so taps go to the list row and reach its item
                // click listener.
                radioButton.setFocusable(false);
                radioButton.setClickable(false);

                if(this.settingValues[position] == this.selectedSettingValue){
                    radioButton.setChecked(true);
                }
                else{
                    radioButton.setChecked(false);
                }
                if(radioButtons != null){
                    radioButtons.add(radioButton);
                }
            }
            // The position tag is read back by setSelectedItem to choose the setting value.
            vi.setTag(position);
        }catch (InflateException e){
            return null;
        }
        return vi;
    }
}
