/*
 * Pairs a match-code action with a list of DpvField entries, each carrying its own action and its
 * own list of strings. The action enum maps the integers 0, 1 and 2. getAction scans the values in
 * order and returns null for any other integer, so callers must handle a null action.
 */
package com.jallator.shippingaddress.entity;

import java.util.ArrayList;

public class DpvProcess {
    //纠正类型
    public DpvMatchCodeActionEnum action;

    public ArrayList<DpvField> options;

    public enum DpvMatchCodeActionEnum {
        ACTION_INDEX_PASS(0),         //pass
        ACTION_INDEX_LOOP(1),    //loop
        ACTION_INDEX_JUDGE(2),    //judge
        ;

        private int index;

        DpvMatchCodeActionEnum(int index) {
            this.index = index;
        }

        public static DpvMatchCodeActionEnum getAction(int action) {
            for (DpvMatchCodeActionEnum item : DpvMatchCodeActionEnum.values()) {
                if (action == item.index) {
                    return item;
                }
            }
            return null;
        }
    }

    public DpvProcess(DpvMatchCodeActionEnum action, ArrayList<DpvField> options) {
        this.action = action;
        this.options = options;
    }

    /**
     * One option entry: a list of strings tied to the action that applies to them.
     */
    public static class DpvField {
        public ArrayList<String> fields;
        public DpvMatchCodeActionEnum action;

        public DpvField(ArrayList<String> fields, DpvMatchCodeActionEnum action) {
            this.fields = fields;
            this.action = action;
        }
    }
}
