/*
 * Shows plan groups as checkboxes where the first list entry acts as a select-all switch. A click
 * updates the selected flags on the shared PlanStructureModel objects, keeps the first entry in
 * step with the others and redraws every row. Callers read the result back through getGroupList or
 * getSelectedCount.
 */
package com.dratelio.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dratelio.R;
import com.dratelio.model.Response.PlanStructureModel;

import java.util.ArrayList;

public class GroupPopupListAdapter extends RecyclerView.Adapter<GroupPopupListAdapter.ViewHolder> {

    private ArrayList<PlanStructureModel> mList;

    public GroupPopupListAdapter(ArrayList<PlanStructureModel> mList) {
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_plan_group_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        holder.chkSelected.setChecked(mList.get(pos).isSelected());
        // The tag lets the click handler compare the clicked model with the first entry using
        // equals.
        holder.chkSelected.setTag(mList.get(pos));
        // The label adds the count in brackets, for example "Tech (12) " with a trailing space.
        holder.chkSelected.setText(mList.get(pos).getGroupName() + " (" + mList.get(pos).getCount() + ") ");
        holder.chkSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                boolean isChecked = cb.isChecked();
                // Clicking the first entry gives every entry, itself included, that entry's new
                // checked state.
                if (cb.getTag().equals((mList.get(0)))) {

                    for (PlanStructureModel planStructureModel : mList) {
                        planStructureModel.setSelected(isChecked);
                    }
                } else {
                    if (isChecked) {
                        mList.get(pos).setSelected(isChecked);
                        // The count includes the first entry, so once all the others are on it
                        // equals either size-1 or size. For example, with 4 entries and items 1
                        // and 2 selected, checking item 3 gives 3 = 4-1, so the first entry is
                        // checked too.
                        if ((getSelectedCount() == mList.size() - 1) || getSelectedCount() == mList.size()) {
                            mList.get(0).setSelected(isChecked);
                        }
                    } else {
                        mList.get(pos).setSelected(isChecked);
                        // Unchecking any other entry also clears the first entry.
                        mList.get(0).setSelected(isChecked);
                    }
                }
                // A full refresh is needed because one click can change every checkbox.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox chkSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            chkSelected = (CheckBox) itemView.findViewById(R.id.chk_selected);
        }
    }

    public ArrayList<PlanStructureModel> getGroupList() {
        return mList;
    }

    public int getSelectedCount() {
        int selectedCount = 0;
        for (PlanStructureModel structureModel : mList) {
            if (structureModel.isSelected()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }
}
