package com.jallator.shippingaddress.entity;

import java.util.ArrayList;

/**
 * 解义：<br/>
 * action: 1: 静默纠正 2: 纠正提示 3: 纠正错误提示按钮 4: 纠正错误可忽略 5: 纠正错误提示无法忽略 <br/>
 * option: 纠正的类别<br/>
 * OPTION_INDEX_NAN: 0;         "非纠正选项"<br/>
 * OPTION_INDEX_ADDRESS1: 1;    "街道"<br/>
 * OPTION_INDEX_ADDRESS2: 2;    "街区/单元"<br/>
 * OPTION_INDEX_CITY: 3;        "城区"<br/>
 * OPTION_INDEX_STATE: 4;       "省州"<br/>
 * OPTION_INDEX_ZIPCODE: 5;     "邮编"<br/>
 * OPTION_INDEX_ADDRESS2_EXISTING: 6;      "必须包含的街区/单元"<br/>
 * OPTION_INDEX_ADDRESS2_REQUIRED: 7;      "不可包含街区/单元"<br/>
 * OPTION_INDEX_INUMTE: 8;      "门牌号"
 */
public class AddressProcess {
    //纠正类型
    public AddressCorrectionActionEnum action;

    //纠正的选项 enum
    public ArrayList<AddressOptionEnum> options;

    /**
     * Keeps the list reference as passed, so later changes to that list show up here.
     */
    public AddressProcess(AddressCorrectionActionEnum action, ArrayList<AddressOptionEnum> options) {
        this.action = action;
        this.options = options;
    }

    public enum AddressCorrectionActionEnum {
        CORRECT_SILENTLY(1),   //静默纠正
        CORRECT_AND_NOTICE(2), //纠正提示
        CORRECT_ERROR_MESSAGE(3), //纠正错误提示按钮
        CORRECT_IGNORE(4), //纠正错误可忽略
        CORRECT_ERROR_MESSAGE_LOOP(5); //纠正错误提示无法忽略

        /**
         * Matched by getAction, so each code must stay unique or the first declared constant wins.
         */
        private int action;

        AddressCorrectionActionEnum(int action) {
            this.action = action;
        }

        /**
         * Maps a numeric action code to its constant; any code outside 1..5 gives null, so callers
         * must check.
         */
        public static AddressCorrectionActionEnum getAction(int action) {
            for (AddressCorrectionActionEnum item : AddressCorrectionActionEnum.values()) {
                if (action == item.action) {
                    return item;
                }
            }
            return null;
        }
    }

    public enum AddressOptionEnum {
        OPTION_INDEX_NAN(0),         //非纠正选项
        OPTION_INDEX_ADDRESS1(1),    //街道
        OPTION_INDEX_ADDRESS2(2),    //街区/单元
        OPTION_INDEX_CITY(3),        //城区
        OPTION_INDEX_STATE(4),       //省州
        OPTION_INDEX_ZIPCODE(5),     //邮编
        OPTION_INDEX_ADDRESS2_EXISTING(6),      //必须包含街区/单元
        OPTION_INDEX_ADDRESS2_REQUIRED(7),      //不可包含街区/单元
        OPTION_INDEX_INUMTE(8),     //门牌号
        ;

        /**
         * Matched by getOption, so each index must stay unique or the first declared constant
         * wins.
         */
        private int index;

        AddressOptionEnum(int index) {
            this.index = index;
        }

        /**
         * Maps a numeric option index to its constant; indexes outside 0..8 give null rather than
         * OPTION_INDEX_NAN.
         */
        public static AddressOptionEnum getOption(int index) {
            for (AddressOptionEnum item : AddressOptionEnum.values()) {
                if (index == item.index) {
                    return item;
                }
            }
            return null;
        }
    }
}
