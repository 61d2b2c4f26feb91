package com.jallator.shippingaddress.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a UK postcode lookup, read with Gson from the "info" object of the server's answer:
 * the postcode and town, and the delivery points found at that postcode.
 */
public class Crafty {

    public String postcode;

    public String town;

    public int delivery_point_count;

    public List<DeliverPoint> delivery_points = new ArrayList<>();

    public static class DeliverPoint {

        public String organisation_name;

        public String department_name;

        public String line_1;

        public String line_2;

        public String line_3;
    }
}
