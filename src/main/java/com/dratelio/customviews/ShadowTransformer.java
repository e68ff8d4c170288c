package com.dratelio.customviews;

/**
 * Page transformer of the plan cards; SelectPlanListActivity only declares a field of this type.
 */
public class ShadowTransformer {
}
