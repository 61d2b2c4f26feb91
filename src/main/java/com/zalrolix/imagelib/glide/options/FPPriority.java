package com.zalrolix.imagelib.glide.options;

import com.bumptech.glide.Priority;

public enum FPPriority {
    /**
     * First in the ordering, higher priority items are always started first.
     */
    IMMEDIATE,
    /**
     * Second in the ordering, higher priority.
     */
    HIGH,
    /**
     * Normal priority and the default priority set if no priority is provided.
     * Third in the order.
     */
    NORMAL,
    /**
     * Last in the order, lower priority.
     */
    LOW;


    /**
     * Null or an unmatched constant maps to NORMAL. The declaration order above matches the
     * priority order, from highest first to lowest last.
     */
    public static Priority toGlidePriority(FPPriority fpPriority) {
        Priority priority = Priority.NORMAL;
        if (fpPriority != null) {
            switch (fpPriority) {
                case IMMEDIATE:
                    priority = Priority.IMMEDIATE;
                    break;
                case HIGH:
                    priority = Priority.HIGH;
                    break;
                case NORMAL:
                    priority = Priority.NORMAL;
                    break;
                case LOW:
                    priority = Priority.LOW;
                    break;
                default:
                    priority = Priority.NORMAL;
                    break;
            }
        }
        return priority;
    }

}
