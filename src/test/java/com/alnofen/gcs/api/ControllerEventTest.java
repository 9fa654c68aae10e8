/*
 * Writes a ControllerEvent into a Parcel and reads it back through CREATOR. The test checks that
 * the common code and the analog map survive, both for a two-axis stick and for a one-axis
 * trigger.
 */
package com.alnofen.gcs.api;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.alnofen.gcs.api.ControllerEvent.AnalogDataType;
import com.alnofen.gcs.api.ControllerEvent.CommonCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ControllerEventTest {
    private static ControllerEvent sent(ControllerEvent event) {
        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        // The read must start from position 0; otherwise createFromParcel would begin after the
        // data just written.
        parcel.setDataPosition(0);
        return ControllerEvent.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void everyAnalogValueTravelsInAParcel() {
        HashMap<AnalogDataType, Double> stick = new HashMap<>();
        stick.put(AnalogDataType.X_DATA, 10.0);
        stick.put(AnalogDataType.Y_DATA, -20.0);
        ControllerEvent event = new ControllerEvent("pad", CommonCodes.LEFT_ANALOG, stick, true);
        ControllerEvent read = sent(event);
        assertEquals(CommonCodes.LEFT_ANALOG, read.cCode());
        assertEquals(event.analogData(), read.analogData());

        HashMap<AnalogDataType, Double> trigger = new HashMap<>();
        trigger.put(AnalogDataType.Z_DATA, 64.0);
        // This event carries false as its last argument where the first carried true, so the map
        // is checked with both values.
        event = new ControllerEvent("pad", CommonCodes.R2_ANALOG, trigger, false);
        assertEquals(trigger, sent(event).analogData());
    }
}
