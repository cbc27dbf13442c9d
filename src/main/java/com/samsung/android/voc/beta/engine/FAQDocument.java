/*
 * FAQ document that adds parallel lists of action links and their descriptions. addActionLink
 * appends to both lists together, so index i in each list refers to the same action.
 */
package com.samsung.android.voc.beta.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal FAQ document entity representation class.
 */
public class FAQDocument extends DocumentBase {

    private static final long serialVersionUID = -2472942161231554616L;

    protected final List<String> _actionLinkList = new ArrayList<>();
    protected final List<String> _actionDescList = new ArrayList<>();

    FAQDocument(int id) {
        super(id, VocEngine.DocumentType.FAQ);
    }

    void addActionLink(String actionLink, String desc) {
        _actionLinkList.add(actionLink);
        _actionDescList.add(desc);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getActionDescList() {
        return _actionDescList;
    }

    public List<String> getActionLinkList() {
        return _actionLinkList;
    }
}
