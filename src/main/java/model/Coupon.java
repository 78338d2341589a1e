package model;

import java.util.ArrayList;

/**
 * A coupon as the coupon SDK server sends it (JSON keys are the field names). Times are Unix
 * seconds; usableEnd 7983845999 means no end.
 */
public class Coupon {
    public String uuid = "";
    public String name = "";
    public String description = "";
    public String shortDescription = "";
    public String image = "";
    public String thumbnail = "";
    public long usableStart;
    public long usableEnd;
    /** Last time the user used it. */
    public long usedTime;
    public long usedCount;
    public long totalCount;
    public long perUserLimit;
    public long perUserCount;
    public boolean favorite;
    /** Codes the entered code is checked against; empty when the coupon takes no code. */
    public ArrayList<String> conditions = new ArrayList<>();
    /** Patterns (regular expressions) the entered code may match instead. */
    public ArrayList<String> rules = new ArrayList<>();
    public ArrayList<CouponProvider> providers = new ArrayList<>();

    /** A shop where the coupon can be used. */
    public static class CouponProvider {
        public String name = "";
        public String thumbnail = "";
        public String phone = "";
        public String hours = "";
        public String holiday = "";
        public String address = "";
        public double latitude;
        public double longitude;
    }
}
