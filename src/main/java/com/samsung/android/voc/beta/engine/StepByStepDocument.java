/*
 * Step-by-step document that adds a single action link to the base document fields; the link stays
 * null until setActionLink is called.
 */
package com.samsung.android.voc.beta.engine;

/**
 * Internal Step by Step document entity representation class.
 */
public class StepByStepDocument extends DocumentBase {

    private static final long serialVersionUID = -3815356025657981414L;

    protected String _actionLink;

    StepByStepDocument(int id) {
        super(id, VocEngine.DocumentType.STEP_BY_STEP);
    }

    public String getActionLink() {
        return _actionLink;
    }

    void setActionLink(String actionLink) {
        _actionLink = actionLink;
    }
}
