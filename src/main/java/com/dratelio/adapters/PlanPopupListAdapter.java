/*
 * Shows plan groups as checkboxes labelled with name and count, and the first entry acts as a
 * select-all toggle. Selection lives in each model's selected flag. Each click updates the flags
 * and then redraws every row, so the first entry and the others stay in step.
 */
package com.dratelio.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dratelio.R;
import com.dratelio.model.Response.PlanListPopupModel;

import java.util.ArrayList;

public class PlanPopupListAdapter extends RecyclerView.Adapter<PlanPopupListAdapter.ViewHolder> {

    private ArrayList<PlanListPopupModel> mList;
    private boolean[] checkBoxState;

    public PlanPopupListAdapter(ArrayList<PlanListPopupModel> List) {
        mList = List;
        checkBoxState = new boolean[mList.size()];
    }
    @Override
    public PlanPopupListAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_plan_group_item, null);
        return new PlanPopupListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PlanPopupListAdapter.ViewHolder holder, final int pos) {
        holder.chkSelected.setTag(mList.get(pos));
        // The label is the name followed by the count in parentheses, for example "Gold (3) ".
        holder.chkSelected.setText(mList.get(pos).getPlanName() + " (" + mList.get(pos).getCount() + ") " );
        holder.chkSelected.setChecked(mList.get(pos).isSelected());
        holder.chkSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs, so its state is the new
                // choice.
                CheckBox cb = (CheckBox) v;

                boolean isChecked = false;

                if(cb.isChecked()) {
                    isChecked = true;
                }

                // The first entry toggles every entry
                if (cb.getTag().equals(mList.get(0))) {
                    for (PlanListPopupModel model : mList) {
                        model.setSelected(isChecked);
                    }
                } else {
                    if (isChecked) {
                        mList.get(pos).setSelected(isChecked);

                        // Checking an item also checks the first entry once the selected count
                        // reaches size minus one or size; with four entries, checking the third
                        // while the second and fourth are checked gives 3, which equals 4 minus 1.
                        if (getSelectedCount() == (mList.size() - 1) || getSelectedCount() == mList.size()) {
                            mList.get(0).setSelected(isChecked);
                        }
                    } else {
                        // Unchecking any other item also unchecks the first entry.
                        mList.get(pos).setSelected(isChecked);
                        mList.get(0).setSelected(isChecked);
                    }
                }
                // Redraws all rows, since a click can change entries other than the tapped one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Returns the live list, so callers see the selected flags as the clicks left them.
     */
    public ArrayList<PlanListPopupModel> getPlanGroupList() {
        return mList;
    }

    /**
     * Counts selected models, the first entry included.
     */
    public int getSelectedCount() {
        int counter = 0;
        for (PlanListPopupModel model : mList) {
            if (model.isSelected()) {
                ++counter;
            }
        }
        return counter;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CheckBox chkSelected;

        public ViewHolder(View itemLayoutView) {

            super(itemLayoutView);
            chkSelected = (CheckBox) itemLayoutView.findViewById(R.id.chk_selected);
        }
    }
}
