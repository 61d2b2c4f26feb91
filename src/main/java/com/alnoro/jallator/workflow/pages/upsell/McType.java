/*
 * Lists the McType values, maps a name string to one of them with Baseline as the fallback, and
 * returns a fixed subset of types marked as open.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import java.util.ArrayList;
import java.util.List;

public enum McType {
    McBlanketFG,
    McPOTomorrow,
    McPOToday,
    McMask,
    McNotebook,
    McDreamy,
    McDreamyUK,
    McPopSocket,
    McMenuOthersPCU,
    McCanvasDeluxe,
    Baseline,
    McMug,
    McBlanket,
    McGiftCard,
    McGiftCardNewYear,

    McPT,
    McInk,
    McCard,
    McCardChristmas,
    McCardFatherDay,
    McCanvas,
    McBook,
    McMagnet,
    McDynamic,
    McPOWithoutHomeBanner,
    ;

    /**
     * The match on the constant name is exact and case-sensitive; null, "mcmug" or any unknown
     * name returns Baseline.
     */
    public static McType getMcTypeByName(String name) {
        McType[] types = McType.values();
        for (McType e : types) {
            if (e.name().equals(name))
                return e;
        }
        return Baseline;
    }

    /**
     * Builds a new list on each call using an anonymous ArrayList with an initializer, so callers
     * can change it without affecting one another.
     */
    public static List<McType> getOpenMcType() {
        List<McType> openMcTypes = new ArrayList<McType>(){{
            add(McPOTomorrow);
            add(McPOToday);
            add(McBlanketFG);
            add(McMagnet);
            add(McDreamy);
            add(McDreamyUK);
            add(McMask);
            add(McCanvasDeluxe);
        }};
        return openMcTypes;
    }
}
