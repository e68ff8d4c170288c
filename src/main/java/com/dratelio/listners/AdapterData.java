package com.dratelio.listners;

import com.dratelio.model.Response.PlanSubDetailsModel;

/**
 * Payload of a row tap: the row's position and what was tapped (1 category, 2 know more,
 * 3 sub-plan price, 4 report).
 */
public class AdapterData {

    private int position;
    private int type;
    private PlanSubDetailsModel planSubDetailsModel;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPlanSubDetailsModel(PlanSubDetailsModel planSubDetailsModel) {
        this.planSubDetailsModel = planSubDetailsModel;
    }
}
