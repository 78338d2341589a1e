/*
 * Holds a list of segments, each with its options, and moves them across Android Parcels. At each
 * level the fields are written in a fixed order, and the Parcel constructor reads them back in
 * that same order, with booleans carried as one byte. Segment also decides which options count as
 * chosen: one option for a single-choice segment, and all marked options when matchAll is set.
 */
package jp.quavalor.popinfo.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PopinfoSegmentModel implements Parcelable {


    public ArrayList<Segment> segments = new ArrayList<>();

    public PopinfoSegmentModel() {
    }

    public PopinfoSegmentModel(ArrayList<Segment> segments) {
        this.segments = segments;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The segment list is the only parcel content, and the Parcel constructor reads it back
        // with Segment.CREATOR.
        dest.writeTypedList(this.segments);
    }

    protected PopinfoSegmentModel(Parcel in) {
        // Reads back the list written by writeToParcel; a list written as null comes back null,
        // not empty.
        this.segments = in.createTypedArrayList(Segment.CREATOR);
    }

    public static final Creator<PopinfoSegmentModel> CREATOR = new Creator<PopinfoSegmentModel>() {
        @Override
        public PopinfoSegmentModel createFromParcel(Parcel source) {
            return new PopinfoSegmentModel(source);
        }

        @Override
        public PopinfoSegmentModel[] newArray(int size) {
            return new PopinfoSegmentModel[size];
        }
    };

    public static class Segment implements Parcelable {
        public int segmentId;
        public String label;
        public boolean matchAll;

        public ArrayList<Option> options = new ArrayList<>();

        public Segment() {
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // This field order (id, label, matchAll byte, options) must match the Parcel
            // constructor below, or every later field is read wrongly.
            dest.writeInt(this.segmentId);
            dest.writeString(this.label);
            // A boolean is stored as one byte, 1 or 0; reading treats any nonzero byte as true.
            dest.writeByte(this.matchAll ? (byte) 1 : (byte) 0);
            dest.writeTypedList(this.options);
        }

        protected Segment(Parcel in) {
            this.segmentId = in.readInt();
            this.label = in.readString();
            this.matchAll = in.readByte() != 0;
            this.options = in.createTypedArrayList(Option.CREATOR);
        }

        public static final Creator<Segment> CREATOR = new Creator<Segment>() {
            @Override
            public Segment createFromParcel(Parcel source) {
                return new Segment(source);
            }

            @Override
            public Segment[] newArray(int size) {
                return new Segment[size];
            }
        };

        /**
         * Without matchAll, it takes the first selected option, then the first default option,
         * then the first option in the list, so a non-empty options list yields exactly one entry.
         * With matchAll, it returns every selected option, possibly none. Example: options A
         * (default) and B, with none selected, give [A].
         */
        public final ArrayList<Option> getSelectedOptions() {
            ArrayList<Option> results = new ArrayList<>();
            if (!matchAll) {
                for (Option option : options) {
                    if (option.selected) {
                        results.add(option);
                        // Stops at the first selected option, so a single-choice segment yields
                        // one option even when several are marked.
                        break;
                    }
                }
                if (results.isEmpty()) {
                    for (Option option : options) {
                        if (option.defaultOption) {
                            results.add(option);
                            break;
                        }
                    }
                }
                if (results.isEmpty()) {
                    // Last fallback when nothing is selected or default; an empty options list
                    // makes get(0) throw IndexOutOfBoundsException.
                    results.add(options.get(0));
                }
            } else {
                // Multi-choice path: collects the selected options in list order with no default
                // fallback, so the result can be empty.
                for (Option option : options) {
                    if (option.selected) {
                        results.add(option);
                    }
                }
            }
            return results;
        }
    }

    public static class Option implements Parcelable {
        public int optionId;
        public int order;
        public String value;
        public boolean selected;
        public boolean defaultOption;

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // Write order (id, order, value, selected, default) must match the Parcel constructor
            // below; changing only one side shifts every later field.
            dest.writeInt(this.optionId);
            dest.writeInt(this.order);
            dest.writeString(this.value);
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
            dest.writeByte(this.defaultOption ? (byte) 1 : (byte) 0);
        }

        public Option() {
        }

        protected Option(Parcel in) {
            this.optionId = in.readInt();
            this.order = in.readInt();
            this.value = in.readString();
            this.selected = in.readByte() != 0;
            this.defaultOption = in.readByte() != 0;
        }

        public static final Creator<Option> CREATOR = new Creator<Option>() {
            @Override
            public Option createFromParcel(Parcel source) {
                return new Option(source);
            }

            @Override
            public Option[] newArray(int size) {
                return new Option[size];
            }
        };
    }

}
