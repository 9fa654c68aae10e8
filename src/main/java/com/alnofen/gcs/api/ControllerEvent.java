/*
 * Describes one input event from a game controller so it can pass between processes as a
 * Parcelable. Each event holds a controller id, an Action, a CommonCodes value and, for analog
 * updates, a map of axis readings and bounds. Each nested enum turns an int back into a constant
 * through makeFromInt, which falls back to RESERVED when the int is outside the ordinal range.
 * writeToParcel and the private Parcel constructor must keep the same field order. Enum fields
 * travel as ordinals, not as CommonCodes code values.
 */
package com.alnofen.gcs.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * There are certain fields it will always have: action, controller-id, and
 * a common code (the normalized code for a button or other controller element).
 *
 * Optionally it carries analog data.
 */
public class ControllerEvent implements Parcelable {
    /**
     * Constants travel as ordinals, so inserting or reordering them changes what an already
     * written int decodes to.
     */
    public enum Action {
        INVALID,
        UPDATE,
        ACTION_DOWN,
        ACTION_UP,
        STROBE_TO_ON,
        STROBE_TO_OFF,
        RESERVED;

        /**
         * Maps an ordinal back to its constant. For example 3 gives ACTION_UP, while -1 or 7 (past
         * the seven constants) gives RESERVED.
         */
        public static Action makeFromInt(int codeValue) {
            if (codeValue >= 0 && codeValue < Action.values().length) {
                return Action.values()[codeValue];
            } else {
                return RESERVED;
            }
        }
    }

    /**
     * Like Action, these are sent by ordinal. Each MIN/MAX pair holds the bounds for the matching
     * DATA axis.
     */
    public enum AnalogDataType { // keys in a HashMap
        INVALID,
        X_MIN,
        X_MAX,
        Y_MIN,
        Y_MAX,
        Z_MIN,
        Z_MAX,
        TWIST_MIN,
        TWIST_MAX,
        X_DATA,
        Y_DATA,
        Z_DATA,
        TWIST_DATA,
        RESERVED;

        public static AnalogDataType makeFromInt(int codeValue) {
            if (codeValue >= 0 && codeValue < AnalogDataType.values().length) {
                return AnalogDataType.values()[codeValue];
            } else {
                return RESERVED;
            }
        }
    }

    /**
     * Each constant has a code value v() and display text n(), and several share a value. The
     * __X_BEGIN__ and __X_END__ markers repeat the first or last code of their group, and
     * __FIRST__ repeats 0. Values are not contiguous (0x9 jumps to 0xf) and differ from ordinals,
     * so keep the two apart when storing or comparing.
     */
    public enum CommonCodes {
        __FIRST__(0, "don't use"),
        INVALID(-1, "(invalid)"),

        // button codes
        __BUTTONS_BEGIN__(0x0, "don't use"),
        A_BUTTON(0x0, "A Button"),
        B_BUTTON(0x1, "B Button"),
        C_BUTTON(0x2, "C Button"),
        D_BUTTON(0x3, "D Button"),
        X_BUTTON(0x4, "X Button"),
        Y_BUTTON(0x5, "Y Button"),
        BUTTON_1(0x6, "Button 1"),
        BUTTON_2(0x7, "Button 2"),
        BUTTON_3(0x8, "Button 3"),
        BUTTON_4(0x9, "Button 4"),
        START_BUTTON(0xf, "Start Button"),
        BACK_BUTTON(0x10, "Select Button"),
        HOME_BUTTON(0x11, "Home Button"),
        R1_BUTTON(0x14, "R1 Button"),
        R2_BUTTON(0x15, "R2 Button"),
        R3_BUTTON(0x16, "R3 Button"),
        L1_BUTTON(0x17, "L1 Button"),
        L2_BUTTON(0x18, "L2 Button"),
        L3_BUTTON(0x19, "L3 Button"),
        __BUTTONS_END__(0x19, "don't use"),
        // dpad codes
        __DPAD_BEGIN__(0x1e, "don't use"),
        DPAD_UP(0x1e, "DPAD Up"),
        DPAD_RIGHT(0x1f, "DPAD Right"),
        DPAD_DOWN(0x20, "DPAD Down"),
        DPAD_LEFT(0x21, "DPAD Left"),
        __DPAD_END__(0x21, "don't use"),

        // analog as DPADs codes
        __ANALOG_DPAD_BEGIN__(0x28, "don't use"),
        LEFT_ANALOG_AS_DPAD_UP(0x28, "LEFT ANALOG-as-DPAD Up"),
        LEFT_ANALOG_AS_DPAD_RIGHT(0x29, "LEFT ANALOG-as-DPAD Right"),
        LEFT_ANALOG_AS_DPAD_DOWN(0x2a, "LEFT ANALOG-as-DPAD Down"),
        LEFT_ANALOG_AS_DPAD_LEFT(0x2b, "LEFT ANALOG-as-DPAD Left"),
        RIGHT_ANALOG_AS_DPAD_UP(0x32, "RIGHT ANALOG-as-DPAD Up"),
        RIGHT_ANALOG_AS_DPAD_RIGHT(0x33, "RIGHT ANALOG-as-DPAD Right"),
        RIGHT_ANALOG_AS_DPAD_DOWN(0x34, "RIGHT ANALOG-as-DPAD Down"),
        RIGHT_ANALOG_AS_DPAD_LEFT(0x35, "RIGHT ANALOG-as-DPAD Left"),
        __ANALOG_DPAD_END__(0x35, "don't use"),

        // just names for convenience
        __ANALOG_BEGIN__(0x3c, "don't use--convenience"),
        LEFT_ANALOG(0x3c, "LEFT ANALOG STICK"),
        RIGHT_ANALOG(0x3d, "RIGHT_ANALOG_STICK"),
        L2_ANALOG(0x3e, "L2 ANALOG"),
        R2_ANALOG(0x3f, "R2 ANALOG"),
        DIAL_ANALOG(0x40, "DIAL ANALOG"),
        __ANALOG_END__(0x40, "don't use--convenience"),

        __LAST__(0x40, "don't use"),
        RESERVED(1000, "message is too new for this API version");

        int val;
        String name;

        CommonCodes(int codeValue, String displayName) {
            val = codeValue;
            name = displayName;
        }

        /**
         * Looks up by ordinal, not by code value. For example 0 gives __FIRST__, and 3 gives
         * A_BUTTON, which comes after __FIRST__, INVALID and __BUTTONS_BEGIN__. Any int outside
         * 0..values().length-1 gives RESERVED. This matches the ordinal that writeToParcel stores.
         */
        public static CommonCodes makeFromInt(int codeValue) {
            if (codeValue >= 0 && codeValue < CommonCodes.values().length) {
                return CommonCodes.values()[codeValue];
            } else {
                return RESERVED;
            }
        }

        /**
         * Returns every constant whose code value equals codeValue, in declaration order. It
         * returns null when the value is outside __FIRST__..__LAST__ (0..0x40) or no constant has
         * it. For example 0 yields __FIRST__, __BUTTONS_BEGIN__ and A_BUTTON; 0x40 yields
         * DIAL_ANALOG, __ANALOG_END__ and __LAST__; 0xa yields null.
         */
        public static CommonCodes[] makeFromIntAllAlternatives(int codeValue) {
            CommonCodes[] codess=null;
            if (codeValue >= __FIRST__.v() && codeValue <= __LAST__.v() ) {
                ArrayList<CommonCodes>_list = new ArrayList<>();
                for( CommonCodes c : CommonCodes.values()){
                    if( codeValue == c.v() ) {
                        _list.add( c );
                    }
                }
                if(_list.size()>0) {
                    CommonCodes[] rv = new CommonCodes[_list.size()];
                    codess =  _list.toArray(rv);
                }
            }
            return codess;
        }

        public int v() {
            return val;
        }

        public String n() {
            return name;
        }

        /**
         * Compares code values rather than identity, so A_BUTTON.isEqual(__BUTTONS_BEGIN__) is
         * true. Null or any non-CommonCodes argument gives false.
         */
        public boolean isEqual(Object o) {
            if ((o != null) && (o instanceof CommonCodes)) {
                return (v() == ((CommonCodes) o).v());
            } else {
                return false;
            }
        }
    }

    // the default values for the axes, used when min/max are not specified
    protected static Double Default_X_Axis_Min = -127.0;
    protected static Double Default_Y_Axis_Min = -127.0;
    protected static Double Default_Z_Axis_Min = -127.0;
    protected static Double Default_Twist_Axis_Min = -127.0;
    protected static Double Default_X_Axis_Max = 127.0;
    protected static Double Default_Y_Axis_Max = 127.0;
    protected static Double Default_Z_Axis_Max = 127.0;
    protected static Double Default_Twist_Axis_Max = 127.0;

    protected String m_controllerId;
    protected Action m_action; // this is UPDATE if analog data present

    // a value from above
    protected CommonCodes m_cCode;

    // optionally carries analog data
    protected HashMap<AnalogDataType, Double> m_optional_analogData;

    /**
     * Not written to or read from the Parcel, so an event that crosses processes arrives with this
     * null.
     */
    protected KeyEvent m_optional_assocKeyEvent;

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, action ordinal, code
     * ordinal, analog count, then that many entries, each a key ordinal and its value. The map is
     * never null after this, though it may be empty.
     */
    private ControllerEvent(Parcel in) {
        m_controllerId = in.readString();
        m_action = Action.makeFromInt(in.readInt());
        m_cCode = CommonCodes.makeFromInt(in.readInt());

        m_optional_analogData = new HashMap<AnalogDataType, Double>();
        int analogParams = in.readInt();
        for (int i = 0; i < analogParams; i++) {
            // The key is read before its value, matching writeToParcel. An unknown key ordinal
            // becomes RESERVED, so two unknown keys end up as one entry.
            m_optional_analogData.put(AnalogDataType.makeFromInt(in.readInt()), in.readDouble());
        }
    }

    /**
     * Leaves the analog map null. For button events built this way, analogData() returns null and
     * analogValuesToString() returns an empty string.
     */
    public ControllerEvent(String controller_id, Action action, CommonCodes commonCode) {
        m_controllerId = controller_id;
        m_action = action;
        m_cCode = commonCode;
    }

    /**
     * when you construct with an analog state on a controller, the min-max values
     * are filled in by default if not specified, unless fillInRelevantMinMaxDefaults is false
     */
    public ControllerEvent(String controller_id, CommonCodes analogCode, HashMap<AnalogDataType, Double> analogValues,
                           boolean fillInRelevantMinMaxDefaults) {
        m_controllerId = controller_id;
        m_action = Action.UPDATE;
        m_cCode = analogCode;

        // Works on a shallow copy, so filling in defaults leaves the caller's map unchanged. A
        // null map becomes an empty one, which gets no defaults because it has no DATA key.
        m_optional_analogData = (analogValues != null) ? (HashMap<AnalogDataType, Double>) analogValues.clone() : new HashMap<AnalogDataType, Double>();
        if (fillInRelevantMinMaxDefaults) {
            // only fill min/max for axes we have, and only the one that is missing
            if (m_optional_analogData.containsKey(AnalogDataType.X_DATA) && (!m_optional_analogData.containsKey(AnalogDataType.X_MAX) || !m_optional_analogData.containsKey(AnalogDataType.X_MIN))) {
                m_optional_analogData.putIfAbsent(AnalogDataType.X_MIN, Default_X_Axis_Min);
                m_optional_analogData.putIfAbsent(AnalogDataType.X_MAX, Default_X_Axis_Max);
            }
            if (m_optional_analogData.containsKey(AnalogDataType.Y_DATA) && (!m_optional_analogData.containsKey(AnalogDataType.Y_MAX) || !m_optional_analogData.containsKey(AnalogDataType.Y_MIN))) {
                m_optional_analogData.putIfAbsent(AnalogDataType.Y_MIN, Default_Y_Axis_Min);
                m_optional_analogData.putIfAbsent(AnalogDataType.Y_MAX, Default_Y_Axis_Max);
            }
            if (m_optional_analogData.containsKey(AnalogDataType.Z_DATA) && (!m_optional_analogData.containsKey(AnalogDataType.Z_MAX) || !m_optional_analogData.containsKey(AnalogDataType.Z_MIN))) {
                m_optional_analogData.putIfAbsent(AnalogDataType.Z_MIN, Default_Z_Axis_Min);
                m_optional_analogData.putIfAbsent(AnalogDataType.Z_MAX, Default_Z_Axis_Max);
            }

            if (m_optional_analogData.containsKey(AnalogDataType.TWIST_DATA) && (!m_optional_analogData.containsKey(AnalogDataType.TWIST_MAX) || !m_optional_analogData.containsKey(AnalogDataType.TWIST_MIN))) {
                m_optional_analogData.putIfAbsent(AnalogDataType.TWIST_MIN, Default_Twist_Axis_Min);
                m_optional_analogData.putIfAbsent(AnalogDataType.TWIST_MAX, Default_Twist_Axis_Max);
            }
        } // end of fill-in-defaults
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Action and code name appear only when a code is set. After the separator comes the
        // analog part, which is empty when the map is null.
        sb.append("{ ControllerId: " + m_controllerId);
        if (m_cCode != null) {
            sb.append(", Action: " + m_action.toString() + " . Which: " + m_cCode.n());
        }
        sb.append(" , ");

        // this adds analog values to the mix
        sb.append(analogValuesToString());

        sb.append(" }");
        return sb.toString();
    }

    public String analogValuesToString() {
        if (m_optional_analogData != null) {
            StringBuilder sb = new StringBuilder("analog_data = { ");
            for (Map.Entry<AnalogDataType, Double> entry : m_optional_analogData.entrySet()) {
                sb.append("(");
                sb.append(entry.getKey().toString());
                sb.append(" , ");
                sb.append(entry.getValue());
                sb.append(") ");

            }
            sb.append(" }");
            return sb.toString();
        } else {
            return "";
        }
    }

    public String toCodeString() {
        return (m_cCode != null) ? "{ " + m_cCode.n() + " }" : "{}";
    }

    /**
     * Only INVALID counts as invalid. RESERVED, which an unknown ordinal decodes to, still passes.
     */
    public boolean isValid() {
        return !m_action.equals(ControllerEvent.Action.INVALID);
    }

    public String id() {
        return m_controllerId;
    }

    public Action action() {
        return m_action;
    }

    /**
     * Returns the stored map itself, so changes made by the caller alter this event and what
     * writeToParcel sends.
     */
    public HashMap<AnalogDataType, Double> analogData() {
        return m_optional_analogData;
    }

    /**
     * Gives the code value (for example 0x1e for DPAD_UP), not the ordinal the Parcel carries.
     * Returns -1 when no code is set.
     */
    public int code() {
        return (m_cCode != null) ? m_cCode.v() : ControllerEvent.CommonCodes.INVALID.v();
    }

    public CommonCodes cCode() {
        return m_cCode;
    }

    public void changeCommonCode(CommonCodes v) {
        m_cCode = v;
    }

    public KeyEvent keyEvent() {
        return m_optional_assocKeyEvent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        out.writeString(m_controllerId);
        // The reading constructor turns these ordinals back into constants with makeFromInt, so
        // the order of writes here must match its reads.
        out.writeInt(m_action.ordinal());
        out.writeInt(m_cCode.ordinal());
        int analogLen = 0;

        // A null map is sent as count 0, so the receiver gets an empty map rather than null.
        if (m_optional_analogData != null) {
            analogLen = m_optional_analogData.size();
        }
        // The count written is the size of the whole map; each entry follows as its key's ordinal
        // and its value, so every axis and bound travels.
        if (analogLen > 0) {

            out.writeInt(analogLen);
            for (Map.Entry<AnalogDataType, Double> entry : m_optional_analogData.entrySet()) {
                out.writeInt(entry.getKey().ordinal());
                out.writeDouble(entry.getValue());
            }

        } else {
            out.writeInt(0);
        }
    }

    public void setId(String bt_address) {
        m_controllerId = bt_address;
    }

    /**
     * IGTControllerCallback.Stub calls createFromParcel after reading a non-zero marker int that
     * precedes the event body.
     */
    public static final Parcelable.Creator<ControllerEvent> CREATOR
            = new Parcelable.Creator<ControllerEvent>() {
        public ControllerEvent createFromParcel(android.os.Parcel in) {
            return new ControllerEvent(in);
        }

        public ControllerEvent[] newArray(int size) {
            return new ControllerEvent[size];
        }
    };
}
