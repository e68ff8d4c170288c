package com.dratelio.adapters;

/**
 * Adapter of a plan's sub plans; PlanDetailsAdapter only declares a field of this type and adds the
 * sub plan rows itself.
 */
public class SubPlanDetailsAdapter {
}
