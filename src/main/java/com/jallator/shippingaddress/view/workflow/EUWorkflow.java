/*
 * Uses the navigation_uk graph, keeping all base Workflow routing unchanged.
 */
package com.jallator.shippingaddress.view.workflow;

import com.jallator.shippingaddress.R;

public class EUWorkflow extends Workflow {
    @Override
    public int getWorkflowGraph() {
        return R.xml.navigation_uk;
    }
}
