package com.jallator.shippingaddress.entity;

/**
 * A message from the view model to the address screen. The type says how it is shown: 0 loading
 * (booleanContent true shows, false hides), 1 toast, 2 dialog, 3 prison dialog, 4 prison pass
 * (booleanContent tells whether the flow goes back).
 */
public class HintContent {

    private int type;

    private String title;

    private String content;

    private boolean booleanContent;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getBooleanContent() {
        return booleanContent;
    }

    public void setBooleanContent(boolean booleanContent) {
        this.booleanContent = booleanContent;
    }
}
