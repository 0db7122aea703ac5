/*
 * Spinner adapter over SpinnableItem lists. It builds SaTextView rows from a resource label, or
 * from a string label when the resource is 0. Placeholder items show their spinner label resource
 * in gray. The closed spinner and its drop-down each use their own layout.
 */
package com.melvelin.sagencyapp.misc.spinners;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.core.content.ContextCompat;

import com.melvelin.sagencyapp.R;
import com.melvelin.sagencyapp.views.SaTextView;

import java.util.List;

/**
 * Class provides basic Adapter for spinning view.
 * <p>
 *     Implement {@link SpinnableItem} interface to get this spinnable
 * </p>
 */
public class Adapter<T extends SpinnableItem> extends ArrayAdapter<T> {

    public Adapter(Context context, List<T> realData) {
        // Passes 0 as the resource because both view methods inflate their own layouts.
        super(context, 0, realData);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every call; convertView is not reused.
        SaTextView row = (SaTextView) LayoutInflater.from(getContext()).inflate(R.layout.view_spinner_list_item, parent, false);

        // Placeholder rows use getSpinnerLabelRes, not the list label. In the drop-down they are
        // also centered, and the method returns early so the normal label logic is skipped.
        if(getItem(position).isPlaceHolder()){
            row.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
            row.setText(getItem(position).getSpinnerLabelRes());
            row.setGravity(Gravity.CENTER);
            return row;
        }

        // A resource ID of 0 means no resource label, so the plain string label is shown instead.
        if(getItem(position).getListLabelRes() != 0){
            row.setText(getItem(position).getListLabelRes());
        }else{
            row.setText(getItem(position).getListLabel());
        }

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SaTextView row = (SaTextView) LayoutInflater.from(getContext()).inflate(R.layout.view_spinner_item, parent, false);

        // Same placeholder styling as the drop-down row, but left at the layout's default gravity.
        if(getItem(position).isPlaceHolder()){
            row.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_text));
            row.setText(getItem(position).getSpinnerLabelRes());
            return row;
        }

        if(getItem(position).getListLabelRes() != 0){
            row.setText(getItem(position).getListLabelRes());
        }else{
            row.setText(getItem(position).getListLabel());
        }

        return row;
    }
}
